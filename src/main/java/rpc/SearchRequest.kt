package rpc

/**
 * One SearchSubtitles query: key is the session token (empty: the task logs in first), languages
 * are the service's sub-language ids.
 */
class SearchRequest(val key: String, val query: String, val imdbId: String?, val languages: Array<String>) {

    fun toStruct(): Map<String, Any> {
        val struct = LinkedHashMap<String, Any>()
        struct["sublanguageid"] = languages.joinToString(",")
        struct["query"] = query
        if (imdbId != null) {
            struct["imdbid"] = imdbId
        }
        return struct
    }
}
