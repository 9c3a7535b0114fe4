/*
 * Runs an RPC subtitle search that falls through a list of user agents. search loads the list from
 * remote config into the shared userAgentList field and starts at index 0. searchWithUserAgent
 * selects that agent on RpcClient and starts an RpcSearchTask; on an auth or user-agent failure it
 * recurses with the next index. The caller receives a result list and a success flag.
 */
package app.subtitle3

import analytics.EventTracker
import app.config4.Config
import app.config4.ConfigManager
import app.util.PLog
import com.google.gson.reflect.TypeToken
import com.dravovio.subt.language.SubLanguage
import com.dravovio.subt.model.OSStatus
import com.dravovio.subt.model.OSubtitle
import java.lang.reflect.Type
import java.net.URLEncoder
import rpc.RpcClient
import rpc.RpcResult
import rpc.RpcSearchTask
import rpc.SearchRequest

/**
 * 字幕文件搜索客户端接口
 *
 */
object OpenSubtitlesClient : SubtitleProvider {


    /**
     * This is the fallback passed to the config lookup, and each non-empty configured list
     * replaces it, so that list becomes the fallback for later searches.
     */
    private var userAgentList = listOf("PLAYit")

    override fun search(queryKey: String, languages : List<SubLanguage>, callBack: (List<OSubtitle>, Boolean) -> Unit) {
        val config: Config = ConfigManager.getFunction("player_ui", "subtitle")
        val type: Type = object : TypeToken<List<String>>() {}.type
        val userAgentList = config.getObject<List<String>>("user_agent_list", type, this.userAgentList)
        // The check is true for both a null list and an empty list, and the caller then gets an
        // empty failed result without any request being made.
        if (userAgentList?.isEmpty() != false) {
            callBack(ArrayList(), false)
            return
        }
        // This must be stored before searchWithUserAgent runs, because that method and its
        // callback index into this field rather than into a parameter.
        this.userAgentList = userAgentList
        PLog.debug("opensubtitle_rpc_subtitle", "start search userAgentList = $userAgentList queryKey = $queryKey languages = $languages")
        searchWithUserAgent(languages, URLEncoder.encode(queryKey), 0, callBack)
    }

    private fun searchWithUserAgent(languages : List<SubLanguage>, queryKey : String, index: Int, callBack: (List<OSubtitle>, Boolean) -> Unit) {
        RpcClient.selectUserAgent(userAgentList[index])
        val request = SearchRequest("", queryKey, null, languages.map { it.idSubLanguage }.toTypedArray())
        EventTracker.event("open_subtitle_action").put("act","search_start").put("type", "rpc").apply()
        RpcSearchTask(object : RpcSearchTask.SearchCallback {

            override fun onResult(rpcResult: RpcResult?) {
                // When there is no result or status, the state falls back to "net_work".
                EventTracker.event("open_subtitle_action").put("act","search_end").put("state",rpcResult?.osStatus?.code ?: "net_work").put("from", userAgentList[index]).put("type", "rpc").apply()
                if (rpcResult?.osStatus?.isSuccess == true) {
                    PLog.debug("opensubtitle_rpc_subtitle", "search success  defalutUserAgent[index] = ${userAgentList[index]}")
                    callBack(rpcResult.subtitles ?: ArrayList(), true)
                } else {
                    PLog.debug("opensubtitle_rpc_subtitle", "search fail  defalutUserAgent[index] = ${userAgentList[index]}  rpcResult?.osStatus = ${rpcResult?.osStatus}")
                    // For example, with three agents, index 0 and index 1 return UNAUTHORIZED and
                    // recurse. When index 2 also fails, nextIndex is 3, which is not below 3, so
                    // the task is cancelled and an empty failed result is returned.
                    val nextIndex = index + 1
                    // Only auth / user-agent errors are retried with the next user agent
                    if ((OSStatus.UNAUTHORIZED == rpcResult?.osStatus
                                    || OSStatus.UNKNOWN_USER_AGENT == rpcResult?.osStatus)
                            && nextIndex < userAgentList.size) {
                        searchWithUserAgent(languages, queryKey, nextIndex, callBack)
                    } else {
                        RpcSearchTask.cancel()
                        callBack(ArrayList(), false)
                    }
                }
            }
        }).apply {
            sessionKey = request.key
            setRequest(request)
            start()
        }
    }

}
