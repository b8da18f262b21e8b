package app.util;

import kotlin.jvm.internal.Intrinsics;

/* Object pool whose acquire and release are guarded by a lock. */
public class SynchronizedPool<T> extends SimplePool<T> {
    /**
     * A private lock means outside code that synchronizes on the pool cannot stall acquire or
     * release.
     */
    private final Object lock;

    public SynchronizedPool(int maxPoolSize) {
        super(maxPoolSize);
        this.lock = new Object();
    }

    @Override
    public boolean release(T instance) {
        Intrinsics.checkNotNullParameter(instance, "instance");
        boolean released;
        synchronized (this.lock) {
            released = super.release(instance);
        }
        return released;
    }

    @Override
    public T acquire() {
        T acquired;
        synchronized (this.lock) {
            acquired = super.acquire();
        }
        return acquired;
    }
}
