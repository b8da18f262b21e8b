/*
 * Keeps up to maxSize released instances in a fixed array and hands them back last-in, first-out.
 * Only the first size slots hold items, and acquire clears the slot it empties.
 */
package app.util

// clearly not thread safe
open class SimplePool<T : Any>(maxSize: Int): Pool<T> {

    private var size: Int
    private val items: Array<Any?>

    init {
        if (maxSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        }
        size = 0
        items = arrayOfNulls(maxSize)
    }

    private operator fun contains(obj: T): Boolean {
        // Compares by identity (===) over the occupied slots only, so an equal but distinct object
        // may still be released.
        for (o in items.take(size)) {
            if (o === obj) {
                return true
            }
        }
        return false
    }

    override fun release(instance: T): Boolean {
        if (instance in this) {
            throw IllegalStateException("Already in the pool!")
        }
        val len = size
        // A full pool drops the instance and returns false. For example, with maxSize 2, releasing
        // a and b fills it, releasing c returns false, and acquire then yields b.
        if (len < items.size) {
            items[len] = instance
            size = len + 1
            return true
        }
        return false
    }

    @Suppress("UNCHECKED_CAST")
    override fun acquire(): T? {
        val len = size
        if (len > 0) {
            val lastIndex = len - 1
            return (items[lastIndex] as T?).also {
                items[lastIndex] = null
                size = len - 1
            }
        }
        return null
    }

}
