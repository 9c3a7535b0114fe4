/*
 * Intercepts download responses and treats any 4xx code other than 416 as an expired link. It
 * first retries with a replacement URL cached for the item and vgroup. Failing that, it fetches
 * fresh file detail from the API, retries with the new URL, and caches that URL when the retry
 * succeeds. Requests without a DownloadTask read the item id, vgroup and share token from headers.
 * Task requests read them from the task's extMap, and the task's stored URL is then updated
 * through DownloadManager. The shared cache is cleared on any onTrimMemory call.
 */
package download

import android.app.Application
import android.content.ComponentCallbacks2
import android.content.res.Configuration
import api.ApiClient
import app.context.AppContextHolder
import app.download2.DownloadInterceptor as BaseDownloadHttpInterceptor
import app.download2.DownloadManager
import app.download2.DownloadTask
import app.util.PLog
import com.dravovio.app.bean.FileDetail
import com.dravovio.app.plugin.DownloadPlugin
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

class DownloadInterceptor : BaseDownloadHttpInterceptor() {
    private val tag = "DownloadHttpInterceptorImpl"

    companion object {
        /**
         * Shared by all instances. Maps DownloadPlugin.taskKey(itemId, vgroup) to the last
         * replacement URL that worked. Stays null until the first successful refresh.
         */
        private var cachedUrls: ConcurrentHashMap<String, String>? = null
    }

    /**
     * Each instance registers its own callback object. Every trim level clears the whole URL
     * cache.
     */
    init {
        (AppContextHolder.getAppContext().applicationContext as Application).registerComponentCallbacks(object :
            ComponentCallbacks2 {
            override fun onConfigurationChanged(newConfig: Configuration) {

            }

            @Deprecated("Deprecated in Java")
            override fun onLowMemory() {

            }

            override fun onTrimMemory(level: Int) {
                cachedUrls?.clear()
            }
        })
    }

    override fun interceptWithTask(
        chain: Interceptor.Chain,
        task: DownloadTask?
    ): Response {
        val url = chain.request().url.toString()
        val request = chain.request()
        // The original request always goes out first. The replacement logic below only runs after
        // seeing its status code.
        val response = chain.proceed(request)
        //判断是否使用自己已有的downloadUrl
        val isSelf = (task == null)
        var shareToken = request.headers["share_token"] ?: ""
        val requestUrl: String?
        val vgroup: String
        if (isSelf) {
            requestUrl = request.headers["item_id"]
            vgroup = request.headers["vgroup"] ?: ""
        } else {
            // task is non-null on this branch. When extMap has no item_id, the task's current
            // download URL is used as the lookup value.
            val extMap: MutableMap<String, String>? = task!!.extMap
            requestUrl = extMap?.get("item_id") ?: task.downloadUrl.url
            vgroup = extMap?.get("vgroup") ?: ""
        }
        // Examples: 403 or 404 enter the refresh path, while 416, 200 or 500 return the original
        // response unchanged. Without a request id there is no refresh at all.
        if ((response.code in 400..499) and (response.code != 416) && requestUrl != null) {
            val cacheKey = DownloadPlugin.taskKey(requestUrl, vgroup)
            PLog.debug(tag, "found link expired! code=${response.code}, url=$url")
            //优先使用已有的url
            val cachedUrl = cachedUrls?.get(cacheKey)
            if (cachedUrl != null) {
                PLog.debug(tag, "found cached new url: $cachedUrl")
                //需要判断自己已有的url是否成功
                response.close()
                val newResponse = chain.proceed(request.newBuilder().url(cachedUrl).build())
                val code = newResponse.code
                //自己已有的url执行失败
                if ((code in 400..499) and (code != 416)) {
                    //移除已有的url
                    cachedUrls?.remove(cacheKey)
                } else {
                    //自己已有的url执行成功
                    PLog.debug(tag, "use cache new url: $cachedUrl")
                }
                return newResponse
            }
            //针对使用自己已有的url执行直接获取新的FileDetail
            //针对使用目前request请求成功后获取的itemId，使用downloadUrl
            val newFileDetail = requestNewFileDetail(requestUrl, shareToken, isSelf)
            PLog.debug(tag, "new fileDetail=$newFileDetail")
            if (newFileDetail != null) {
                var newUrl: String
                if (isSelf) {
                    val resolutionList = newFileDetail.itemInfo.resolutionList
                    // For header-driven requests, the URL comes from the resolution entry whose
                    // vgroup matches. It falls back to itemInfo.url when vgroup or the resolution
                    // list is empty, or when no entry matches.
                    if (vgroup.isNullOrEmpty() || resolutionList.isNullOrEmpty()) {
                        newUrl = newFileDetail.itemInfo.url
                    } else {
                        val downloadFile = resolutionList.find { it.vgroup ==  vgroup}
                        newUrl = downloadFile?.url ?: newFileDetail.itemInfo.url
                    }
                } else {
                    newUrl = newFileDetail.itemInfo.url
                    // The task's downloadUrl is mutated in place and then persisted. The
                    // updateTaskUrl callback only logs the result.
                    task!!.downloadUrl.url = newFileDetail.itemInfo.url
                    //更新task的downloadUrl字段
                    DownloadManager.updateTaskUrl(task.taskKey, task.downloadUrl){
                        PLog.debug(tag, "updateTaskUrl result:$it")
                    }
                }
                response.close()
                val newResponse = chain.proceed(request.newBuilder().url(newUrl).build())
                val code = newResponse.code
                //说明刷新后的新url成功的
                if (((code !in 400..499) or (code == 416))) {
                    PLog.debug(tag, "use new url: $newUrl")
                    if(cachedUrls == null) {
                        cachedUrls = ConcurrentHashMap()
                    }
                    cachedUrls?.put(cacheKey, newUrl)
                }
                // Returns the retry response whatever its code. If the detail was null, execution
                // falls through to the original response.
                return newResponse
            }
        }
        return response
    }

    /**
     * 当原链接失败后，可以请求新的链接
     */
    private fun requestNewFileDetail(itemId: String, shareToken: String, isSelf: Boolean): FileDetail? {
        // Blocks the OkHttp calling thread until the API call finishes. Any exception, or a
        // missing data field, yields null, so no retry happens.
        return runBlocking {
            try {
                val fileDetail =
                    ApiClient.service
                        .getFileDetail(itemId, 1, 0, 0, "", shareToken, 0, 0)?.data
                fileDetail
            } catch (e: Exception) {
                null
            }
        }
    }
}
