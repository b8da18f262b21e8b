/*
 * Wraps SimplePool so that acquire and release each run while holding one private lock object,
 * letting several threads share a pool. release also throws on a null instance before taking the
 * lock.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;

/* Object pool whose acquire and release are guarded by a lock. */
public class SynchronizedPool<T> extends SimplePool<T> {
    private final Object lock;

    public SynchronizedPool(int maxPoolSize) {
        super(maxPoolSize);
        this.lock = new Object();
    }

    @Override
    public boolean release(T instance) {
        Intrinsics.checkNotNullParameter(instance, "instance");
        synchronized (this.lock) {
            return super.release(instance);
        }
    }

    @Override
    public T acquire() {
        synchronized (this.lock) {
            return super.acquire();
        }
    }
}
