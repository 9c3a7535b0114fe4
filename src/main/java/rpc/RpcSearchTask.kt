package rpc

import android.os.Handler
import android.os.Looper
import com.dravovio.subt.model.OSStatus
import com.dravovio.subt.model.OSubtitle

/**
 * Runs one search over XML-RPC on its own thread: LogIn when it has no session key, then
 * SearchSubtitles. The callback gets the result on the main thread, or null when the service could
 * not be reached; a task cancelled meanwhile reports nothing.
 */
class RpcSearchTask(private val callback: SearchCallback) : Thread("rpc_search") {

    interface SearchCallback {
        fun onResult(rpcResult: RpcResult?)
    }

    var sessionKey: String = ""
    private var request: SearchRequest? = null

    @Volatile
    private var cancelled = false

    init {
        current = this
    }

    fun setRequest(request: SearchRequest) {
        this.request = request
    }

    override fun run() {
        val result = try {
            search(request!!)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        Handler(Looper.getMainLooper()).post {
            if (!cancelled) {
                callback.onResult(result)
            }
        }
    }

    private fun search(request: SearchRequest): RpcResult {
        var token = sessionKey
        if (token.isEmpty()) {
            val login = RpcClient.call("LogIn", "", "", "en", RpcClient.userAgent) as Map<*, *>
            val status = OSStatus(login["status"].toString())
            if (!status.isSuccess) {
                return RpcResult(status, null)
            }
            token = login["token"].toString()
            sessionKey = token
        }
        val answer = RpcClient.call("SearchSubtitles", token, listOf(request.toStruct())) as Map<*, *>
        // the service sends data = false when nothing matched
        val subtitles = (answer["data"] as? List<*>)?.map {
            val item = it as Map<*, *>
            OSubtitle(
                subFileName = item["SubFileName"]?.toString() ?: "",
                subFormat = item["SubFormat"]?.toString(),
                subSize = item["SubSize"]?.toString(),
                languageName = item["LanguageName"]?.toString(),
                subLanguageId = item["SubLanguageID"]?.toString(),
                movieTimeMS = item["MovieTimeMS"]?.toString()?.toLongOrNull() ?: 0L,
                subDownloadLink = item["SubDownloadLink"]?.toString()
            )
        }
        return RpcResult(OSStatus(answer["status"].toString()), subtitles)
    }

    companion object {
        private var current: RpcSearchTask? = null

        /** Cancels the last task started, if it has not reported yet. */
        @JvmStatic
        fun cancel() {
            current?.cancelled = true
            current = null
        }
    }
}
