/*
 * Runs a subtitle search through a prioritised list of providers, moving on to the next provider
 * whenever one reports failure. Provider names are read once from remote config when the object
 * initialises, with "rest" then "rpc" as the default, and become the shared `sources` list.
 * `search` records a start event and begins at index 0. Each provider answers through a
 * `SearchCallback`, which either records success and passes the results on, or retries at the next
 * index. Downloads always go to `OpenSubtitlesClient`, whatever the configured list contains.
 */
package app.subtitle4

import android.content.Context
import analytics.EventTracker
import app.config4.ConfigManager
import app.language.LanguageLoader
import app.subtitle3.OpenSubtitlesClient
import app.subtitle3.RestSubtitleSource
import app.subtitle3.SubtitleProvider
import com.dravovio.subt.language.SubLanguage
import com.dravovio.subt.model.OSubtitle
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object SubtitleHelper {

    /**
     * List order is try order; a name repeated in config adds the same provider twice, so it gets
     * queried twice.
     */
    private val sources = mutableListOf<SubtitleProvider>()

    init {
        val defaultDataSourceList = listOf("rest", "rpc")
        (ConfigManager.getFunction("player_ui", "subtitle")
            .getObject<List<String>>("data_source_list", object : TypeToken<List<String>>() {}.type, defaultDataSourceList)
            ?: defaultDataSourceList)
            .forEach {
                // Names other than "rpc" and "rest" are ignored, so an empty or all-unknown list
                // makes every search fail at once.
                when (it) {
                    "rpc" -> sources += OpenSubtitlesClient
                    "rest" -> sources += RestSubtitleSource
                }
            }
    }

    suspend fun download(subLink: String, subtitle: OSubtitle): Boolean {
        // The download runs on the IO dispatcher rather than on the caller's context.
        return withContext(Dispatchers.IO) {
            OpenSubtitlesClient.download(subLink, subtitle)
        }
    }

    @JvmStatic
    fun loadLanguages(cxt: Context, callBack: (List<SubLanguage>) -> Unit) {
        LanguageLoader.loadLanguages(cxt, callBack)
    }

    @JvmStatic
    fun search(queryKey: String, languages: List<SubLanguage>, callBack: (List<OSubtitle>, Boolean) -> Unit) {
        EventTracker.event("open_subtitle_request")
            .put("act", "search_start")
            .report()
        searchAt(queryKey, languages, 0, callBack)
    }

    private fun searchAt(query: String, languages: List<SubLanguage>, index: Int, callBack: (List<OSubtitle>, Boolean) -> Unit) {
        // Reached when every source has failed, or when none is configured; for example, with two
        // sources, index 2 means both have failed.
        if (index >= sources.size) {
            EventTracker.event("open_subtitle_request")
                .put("act", "search_result")
                .put("state", "fail")
                .report()
            callBack(arrayListOf(), false)
        } else {
            sources[index].search(query, languages, SearchCallback(callBack, query, languages, index))
        }
    }

    // On failure, falls through to the next configured source
    private class SearchCallback(
        val callBack: (List<OSubtitle>, Boolean) -> Unit,
        val query: String,
        val languages: List<SubLanguage>,
        val index: Int
    ) : (List<OSubtitle>, Boolean) -> Unit {
        /**
         * Only a failure advances to the next index, so a success with an empty list still ends
         * the search.
         */
        override fun invoke(subs: List<OSubtitle>, suc: Boolean) {
            if (suc) {
                EventTracker.event("open_subtitle_request")
                    .put("act", "search_result")
                    .put("state", "suc")
                    .report()
                callBack(subs, suc)
            } else {
                SubtitleHelper.searchAt(query, languages, index + 1, callBack)
            }
        }
    }
}
