package app.media.scan

import java.util.Locale

object CollectionUtils {
    /**
     * Splits the list into (items whose path is not stored yet, items whose path is stored). The
     * lookup gets lower-cased paths, 100 at a time, and returns the stored ones.
     */
    fun <T> partitionWithLookup(
        list: List<T>,
        getPath: (T) -> String,
        lookup: (List<String>) -> List<String>
    ): Pair<List<T>, List<T>> {
        val stored = HashSet<String>()
        list.map { getPath(it).lowercase(Locale.ENGLISH) }.distinct().chunked(100).forEach { paths ->
            lookup(paths).forEach { stored.add(it.lowercase(Locale.ENGLISH)) }
        }
        return list.partition { getPath(it).lowercase(Locale.ENGLISH) !in stored }
    }
}
