/*
 * Builds an empty array with a reference array's runtime element type, and rejects end indices
 * larger than a given size.
 */
package arrayutil

object ArrayHelpers {
    @JvmStatic
    fun <T> newTypedArray(reference: Array<T>, newSize: Int): Array<T> {
        val componentType = reference::class.java.componentType
        @Suppress("UNCHECKED_CAST")
        return java.lang.reflect.Array.newInstance(componentType, newSize) as Array<T>
    }

    @JvmStatic
    fun checkToIndex(toIndex: Int, size: Int) {
        // toIndex equal to size passes; only larger values throw.
        if (toIndex > size) {
            throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
        }
    }
}
