/*
 * Copies a collection's elements into an array and copes with a collection whose size changes
 * during iteration. Both overloads size the array from size() and then fill it from the iterator.
 * If the iterator runs out early, the result is trimmed; if it keeps going past the end, the array
 * grows and filling continues.
 */
package util.collection

val EMPTY_ARRAY = arrayOfNulls<Any?>(0)

fun Collection<*>.toArray(): Array<Any?> {
    val collection = this
    val size = collection.size
    // An empty collection gets the shared zero-length array, so callers must not count on a fresh
    // instance.
    if (size == 0) return EMPTY_ARRAY
    val it = collection.iterator()
    if (!it.hasNext()) return EMPTY_ARRAY
    @Suppress("UNCHECKED_CAST")
    var result = arrayOfNulls<Any?>(size) as Array<Any?>
    var i = 0
    while (true) {
        result[i++] = it.next()
        if (i >= result.size) {
            if (!it.hasNext()) return result
            // The collection grew while iterating: enlarge by half, capped near the maximum array size
            val newSize = (i * 3 + 1) ushr 1
            val capacity = when {
                newSize > i -> newSize
                i < Int.MAX_VALUE - 2 -> Int.MAX_VALUE - 2
                else -> throw OutOfMemoryError()
            }
            result = result.copyOf(capacity)
        } else if (!it.hasNext()) {
            // The iterator gave fewer elements than size() reported, so the array is trimmed to
            // the count actually read: 7 elements read into 10 slots give a 7-element copy.
            return result.copyOf(i)
        }
    }
}

@Suppress("UNCHECKED_CAST")
fun Collection<*>.toArray(array: Array<Any?>): Array<Any?> {
    val collection = this
    val size = collection.size
    if (size == 0) {
        // In a caller array with room to spare, a null in slot 0 marks that no elements were
        // written.
        if (array.size > 0) array[0] = null
        return array
    }
    val it = collection.iterator()
    if (!it.hasNext()) {
        if (array.size > 0) array[0] = null
        return array
    }
    // A caller array that is large enough is filled in place. Otherwise reflection makes a new
    // array with the same component type, so the result has the caller's runtime array type.
    var result = if (size <= array.size) array else
        java.lang.reflect.Array.newInstance(array.javaClass.componentType!!, size) as Array<Any?>
    var i = 0
    while (true) {
        result[i++] = it.next()
        if (i >= result.size) {
            if (!it.hasNext()) return result
            // The collection grew while iterating: enlarge by half, capped near the maximum array size
            val newSize = (i * 3 + 1) ushr 1
            val capacity = when {
                newSize > i -> newSize
                i < Int.MAX_VALUE - 2 -> Int.MAX_VALUE - 2
                else -> throw OutOfMemoryError()
            }
            result = result.copyOf(capacity)
        } else if (!it.hasNext()) {
            // Only a newly allocated array is trimmed. The caller's own array keeps its length and
            // gets a null just after the last element written.
            if (result !== array) {
                return result.copyOf(i)
            } else {
                array[i] = null
                return array
            }
        }
    }
}
