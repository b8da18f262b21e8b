package app.util

/**
 * A pool of instances: [acquire] hands one out (null when none is pooled), [release] takes one
 * back and says whether it was kept.
 */
interface Pool<T : Any> {
    fun acquire(): T?

    fun release(instance: T): Boolean
}
