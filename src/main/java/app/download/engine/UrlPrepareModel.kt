/*
 * Turns a download URL into a CheckResult before a task is created. It picks a path in this order:
 * the registered download source, then http(s), then magnet, then any other scheme. HTTP URLs are
 * opened once with an 8-second limit to read headers. They go to BT handling when the response or
 * the address points to a torrent, may then be probed, and otherwise report size, MIME type and a
 * suggested file name. Code 10000 marks success and -1 marks failure, and both carry the task key.
 */
package app.download.engine

import app.download.datasource.DataSource
import app.download.datasource.HttpDataSource2
import app.download2.CheckResult
import app.download2.DownloadUrl
import app.download3.FileUtils
import app.download3.getIgnoreCase
import app.util3.Md5Util
import download.bt.BtDownloadManager
import filetype.FileTypeChecker
import kotlinx.coroutines.withTimeout

object UrlPrepareModel {
    // URL检查前的建模类，用于判断http, content, magnet等url
    suspend fun resolve(url: DownloadUrl): CheckResult {
        // The registered source comes first, so a URL it supports never reaches the http or magnet
        // checks.
        return if (DownloadRegistry.instance.getDownloadSource()?.isSupported(url) == true) {
            resolveCached(url)
        } else if (isHttpUrl(url)) {
            prepareHttp(url)
        } else if (isMagnetLink(url)) {
            BtDownloadManager.INSTANCE.checkBtUrl(url.url, true)
        } else {
            BtDownloadManager.INSTANCE.checkUrl(url.url)
        }
    }

    private suspend fun prepareHttp(url: DownloadUrl): CheckResult {
        val taskKey = TaskKeyProvider.generateTaskKey(url)
        val ds = HttpDataSource2("", url.url, 0, -1, url.requestHeader)
        var result: DataSource.OpenResult? = null
        try {
            // 添加超时保护
            result = withTimeout(8000L) {
                ds.open()
            }
        } catch (e: Exception) {
            result = null
        }

        // 服务器返回种子类型、Content-Disposition 含 .torrent 或地址以 .torrent 结尾时交给 BT 处理
        if ((result?.contentType == "application/x-bittorrent")
            || result?.ext?.getIgnoreCase("Content-Disposition")?.contains(".torrent") == true
            || url.url.endsWith(".torrent")
        ) {
            FileUtils.closeQuietly(ds)
            return BtDownloadManager.INSTANCE.checkUrl(url.url)
        }

        FileUtils.closeQuietly(ds)
        var contentType = result?.contentType ?: ""
        var responseUrl = result?.actualUrl ?: ""

        // When the checker asks for a probe and the probe fails, the open result is dropped, so
        // the URL reports failure.
        if (FileTypeChecker.needsProbe(
                responseUrl,
                contentType
            )
            && !FileTypeChecker.probe(
                responseUrl,
                url.requestHeader,
                2
            ).isSuccess()
        ) {
            result = null
        }
        if (result == null) {
            return CheckResult(-1, "check fail", taskKey, -1, "", "")
        } else {
            DownloadMetadataStore.recordOpenResult(url, result)
            val contentDisposition = result?.ext?.getIgnoreCase("Content-Disposition")
            var suggestName: String? = FileUtils.guessFileName(result.actualUrl, contentDisposition, result.contentType)
            // When no name can be guessed, the MD5 of the final URL's UTF-8 bytes is used, so the
            // name is never null.
            if (suggestName == null) {
                suggestName = Md5Util.md5(result.actualUrl.toByteArray(Charsets.UTF_8))
            }
            contentType =
                FileUtils.resolveMimeType(suggestName, result.contentType)
            return CheckResult(10000, "OK", taskKey, result.contentLength, contentType, suggestName)
        }
    }

    // http开始的url
    fun isHttpUrl(url: DownloadUrl): Boolean {
        return url.url.startsWith("https://") ||
                url.url.startsWith("http://")
    }

    fun resolveCached(url: DownloadUrl): CheckResult {
        val key = TaskKeyProvider.generateTaskKey(url)
        val ds =
            DownloadRegistry.instance.getDownloadSource()!!.createDataSource(
                key,
                url,
                0, -1
            )

        val result = try {
            ds.open()
        } catch (t: Exception) {
            null
        }
        FileUtils.closeQuietly(ds)

        return if (result == null) {
            CheckResult(-1, "check fail", key, -1, "", "")
        } else {
            val token =
                DownloadRegistry.instance.getDownloadSource()!!.getTaskKey(url)

            // On this path the content length is always -1, and the source's own task key goes in
            // the slot that the http path fills with the file name.
            CheckResult(10000, "OK", key, -1, result.contentType, token)
        }
    }

    // magnet:?xt= 开头磁力链接
    fun isMagnetLink(url: DownloadUrl): Boolean {
        return url.url.startsWith("magnet:?xt=")
    }

}
