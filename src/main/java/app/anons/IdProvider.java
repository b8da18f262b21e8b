package app.anons;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out increasing ids, starting at 1, one per call, for the whole process.
 */
public final class IdProvider {
    public static final IdProvider INSTANCE = new IdProvider();

    private final AtomicInteger lastId = new AtomicInteger();

    private IdProvider() {
    }

    public int nextId() {
        return lastId.incrementAndGet();
    }
}
