package app.speedlimit

import android.os.SystemClock
import app.download.datasource.DataSource
import app.download.datasource.FileDataSource
import app.download.datasource.MixCacheDataSource
import app.download.engine.DownloadMetadataStore
import app.download.engine.TaskKeyProvider
import app.download2.DownloadUrl
import app.download2.UrlProxyParam
import app.download3.FileUtils
import app.download3.logError
import app.download3.logInfo
import app.http.ByteRange
import app.http.HttpResponse
import java.io.BufferedInputStream
import java.io.File
import java.io.InputStream
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * The local streaming proxy behind DownloadManager.createProxyUrl: a small HTTP server that hands
 * the player (or, with exportLan, a cast device on the LAN) a URL of its own for a remote file or
 * a local path. Remote files are read through the download cache (MixCacheDataSource, as the
 * blocking reader), so what a download task already fetched is played from disk and what the
 * player fetches is kept for the download; local paths are read from the file. GET and HEAD are
 * answered, with Range (206 / 416).
 */
object ProxyManager {
    private const val TAG = "ProxyManager"
    private const val BUFFER_SIZE = 16 * 1024

    private class Entry(val downloadUrl: DownloadUrl, val param: UrlProxyParam?)

    private val entries = ConcurrentHashMap<String, Entry>()
    private val executor = Executors.newCachedThreadPool { r -> Thread(r, "download-proxy").apply { isDaemon = true } }
    private var serverSocket: ServerSocket? = null

    @Synchronized
    private fun ensureServer(): Int {
        serverSocket?.let { if (!it.isClosed) return it.localPort }
        // Bound to every interface so that exported URLs are reachable from the LAN; connections
        // from other hosts are only served for entries made with exportLan.
        val socket = ServerSocket(0, 50, null)
        serverSocket = socket
        executor.execute {
            while (!socket.isClosed) {
                val client = try {
                    socket.accept()
                } catch (e: Exception) {
                    break
                }
                executor.execute { serve(client) }
            }
        }
        logInfo("$TAG listening on ${socket.localPort}")
        return socket.localPort
    }

    /**
     * @return http://127.0.0.1:port/key/name, or the device's LAN address with exportLan
     */
    fun createProxyUrl(downloadUrl: DownloadUrl, param: UrlProxyParam?): String {
        if (param != null && (param.btHash != null || param.btIndex > 0)) {
            throw IllegalStateException("not install bt module")
        }
        val key = TaskKeyProvider.generateTaskKey(downloadUrl)
        entries[key] = Entry(downloadUrl, param)
        val port = ensureServer()
        val host = if (param?.exportLan == true) lanAddress() ?: "127.0.0.1" else "127.0.0.1"
        val name = downloadUrl.url.substringBefore('?').substringAfterLast('/').ifEmpty { "video" }
        return "http://$host:$port/$key/${java.net.URLEncoder.encode(name, "UTF-8")}"
    }

    /** Whether the URL is one this proxy hands out (a player asks before proxying it again). */
    fun isCached(url: String?): Boolean {
        if (url == null) return false
        val port = serverSocket?.takeIf { !it.isClosed }?.localPort ?: return false
        val rest = url.substringAfter("://", "")
        val hostPort = rest.substringBefore('/')
        if (!hostPort.endsWith(":$port")) return false
        return entries.containsKey(rest.substringAfter('/', "").substringBefore('/'))
    }

    private fun lanAddress(): String? {
        return try {
            NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
                .filter { it.isUp && !it.isLoopback }
                .flatMap { it.inetAddresses.toList() }
                .firstOrNull { it is Inet4Address && !it.isLoopbackAddress }?.hostAddress
        } catch (e: Exception) {
            null
        }
    }

    /** bytes=a-b, bytes=a- and bytes=-n (the last n bytes); null when absent or unreadable. */
    fun parseRange(header: String?, total: Long): ByteRange? {
        if (header == null || !header.startsWith("bytes=")) return null
        val spec = header.substring(6).substringBefore(',').trim()
        val from = spec.substringBefore('-').trim()
        val to = spec.substringAfter('-', "").trim()
        return try {
            if (from.isEmpty()) {
                if (to.isEmpty() || total < 0) null
                else ByteRange(maxOf(0L, total - to.toLong()), total - 1)
            } else {
                val end = if (to.isEmpty()) -1L else to.toLong()
                ByteRange(from.toLong(), if (total >= 0 && (end == -1L || end >= total)) total - 1 else end)
            }
        } catch (e: NumberFormatException) {
            null
        }
    }

    private fun serve(socket: Socket) {
        socket.use { client ->
            var response: HttpResponse? = null
            try {
                val input = BufferedInputStream(client.getInputStream())
                val requestLine = readLine(input) ?: return
                val headers = HashMap<String, String>()
                while (true) {
                    val line = readLine(input) ?: break
                    if (line.isEmpty()) break
                    val colon = line.indexOf(':')
                    if (colon > 0) headers[line.substring(0, colon).trim().lowercase()] = line.substring(colon + 1).trim()
                }
                val parts = requestLine.split(' ')
                response = HttpResponse(client.getOutputStream())
                response.setKeepAlive(false)
                val method = parts.getOrNull(0) ?: ""
                val key = URLDecoder.decode(parts.getOrNull(1) ?: "", "UTF-8").trimStart('/').substringBefore('/')
                val entry = entries[key]
                val remote = !client.inetAddress.isLoopbackAddress
                when {
                    method != "GET" && method != "HEAD" -> answerEmpty(response, 405)
                    entry == null || (remote && entry.param?.exportLan != true) -> answerEmpty(response, 404)
                    else -> answer(response, entry, method == "HEAD", headers["range"])
                }
                response.close()
            } catch (e: Exception) {
                logError("$TAG serve error, $e")
                // The origin failed before the answer began: the player gets an error status, not a
                // dropped connection.
                if (response != null && !response.headersCommitted) {
                    try {
                        answerEmpty(response, 503)
                        response.close()
                    } catch (ignored: Exception) {
                    }
                }
            }
        }
    }

    private fun statusLine(status: Int): String = HttpResponse.getStatusLines().get(status) as String? ?: "HTTP/1.1 $status"

    private fun answerEmpty(response: HttpResponse, status: Int) {
        response.setStatusLine(statusLine(status))
        response.setContentLength(0)
        response.writeHeaders()
    }

    private fun isLocal(url: DownloadUrl) = url.url.startsWith("file://") || url.url.startsWith("/")

    private fun localFile(url: DownloadUrl) = File(if (url.url.startsWith("file://")) url.url.substring(7) else url.url)

    /** The total size of the resource, opening it once from 0 when nothing is known yet. */
    private fun totalLength(url: DownloadUrl): Long {
        if (isLocal(url)) return localFile(url).length()
        val known = DownloadMetadataStore.getTotalSize(url)
        if (known != -1L) return known
        val probe = MixCacheDataSource(url, 0, -1, true, false, -1, true)
        try {
            return probe.open().contentLength
        } finally {
            FileUtils.closeQuietly(probe)
        }
    }

    private fun answer(response: HttpResponse, entry: Entry, headOnly: Boolean, rangeHeader: String?) {
        val url = entry.downloadUrl
        val total = totalLength(url)
        val range = parseRange(rangeHeader, total)
        if (range != null && total >= 0 && range.from >= total) {
            response.setStatusLine(statusLine(416))
            response.setHeader("Content-Range", "bytes */$total")
            response.setContentLength(0)
            response.writeHeaders()
            return
        }
        val from = range?.from ?: 0L
        val length = when {
            range != null && range.to != -1L -> range.length
            total >= 0 -> total - from
            else -> -1L
        }
        val source: DataSource = if (isLocal(url)) {
            FileDataSource(TaskKeyProvider.generateTaskKey(url), localFile(url), from, length)
        } else {
            // true: gaps are fetched through HttpCacheDataSource, which keeps them as cache spans.
            MixCacheDataSource(url, from, length, true, false, -1, true)
        }
        try {
            val opened = source.open()
            val type = opened.contentType.ifEmpty { FileUtils.guessMimeType(url.url.substringBefore('?')) }
            response.setStatusLine(statusLine(if (range != null) 206 else 200))
            response.setHeader("Accept-Ranges", "bytes")
            response.setContentType(type)
            if (length >= 0) response.setContentLength(length)
            if (range != null) {
                val end = if (length >= 0) from + length - 1 else total - 1
                response.setHeader("Content-Range", "bytes $from-$end/${if (total >= 0) total.toString() else "*"}")
            }
            response.writeHeaders()
            if (!headOnly) copy(source, response, length, entry.param?.limitBytesPerSec ?: 0L)
        } finally {
            FileUtils.closeQuietly(source)
        }
    }

    private fun copy(source: DataSource, response: HttpResponse, length: Long, limitBytesPerSec: Long) {
        val buffer = ByteArray(BUFFER_SIZE)
        var left = length
        val start = SystemClock.elapsedRealtime()
        var sent = 0L
        while (left != 0L) {
            val want = if (left > 0) minOf(left, buffer.size.toLong()).toInt() else buffer.size
            val read = source.read(buffer, 0, want)
            if (read == -1) break
            response.write(buffer, 0, read)
            sent += read
            if (left > 0) left -= read
            if (limitBytesPerSec > 0) {
                // Holds the answer to the allowed rate: sleep until the bytes sent fit the time.
                val due = sent * 1000 / limitBytesPerSec - (SystemClock.elapsedRealtime() - start)
                if (due > 0) Thread.sleep(due)
            }
        }
    }

    private fun readLine(input: InputStream): String? {
        val sb = StringBuilder()
        while (true) {
            val c = input.read()
            if (c == -1) return if (sb.isEmpty()) null else sb.toString()
            if (c == '\n'.code) return sb.toString().trimEnd('\r')
            sb.append(c.toChar())
        }
    }
}
