/*
 * Defines the subtitle provider contract. Implementers supply an asynchronous search, while the
 * default download fetches a gzip-compressed subtitle over HTTP, decompresses it into a local file
 * and sends progress events. download blocks the calling thread and returns whether the whole
 * stream was written.
 */
package app.subtitle3

import analytics.EventTracker
import com.dravovio.subt.language.SubLanguage
import com.dravovio.subt.model.OSubtitle
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.GZIPInputStream

interface SubtitleProvider {

    fun download(filePath:String, subtitle: OSubtitle):Boolean {
        var success = false
        var errorType:String? = null

        EventTracker.event("open_subtitle_action").put("act","download_start").apply()

        var bos: BufferedOutputStream? = null
        var gzipInput: InputStream? = null
        var conn: HttpURLConnection? = null
        val urlStr = subtitle.subDownloadLink
        try {
            val url = URL(urlStr)
            val file = File(filePath)
            if (!file.exists()) {
                file.createNewFile()
            }
            // Opening the stream overwrites any existing content at this path.
            bos = BufferedOutputStream(FileOutputStream(filePath))
            conn = url.openConnection() as HttpURLConnection
            // Connecting and reading each time out after 15 seconds, and a timeout throws into the
            // catch below, which makes the result false.
            conn.connectTimeout = 15000
            conn.readTimeout = 15000
            // The constructor reads the gzip header at once, so a body that is not gzip throws
            // here.
            gzipInput = GZIPInputStream(BufferedInputStream(
                    conn.inputStream))
            val b = ByteArray(1024)
            var len = 0
            var firstCall = true
            while ((len) != -1) {
                gzipInput.read(b).also { len = it }
                if (len != -1) {
                    bos.write(b, 0, len)
                    // This event is sent once, on the first non-empty chunk, which tells responses
                    // that delivered data apart from empty ones.
                    if(firstCall){
                        EventTracker.event("open_subtitle_action").put("act","download_has_content").apply()
                        firstCall = false
                    }
                }
            }
            success = true

        } catch (e: Exception) {
            e.printStackTrace()
            errorType = e.javaClass.simpleName
            success = false
        }finally {
            bos?.flush()
            bos?.close()
            gzipInput?.close()
            conn?.disconnect()
        }
        if (success)
            EventTracker.event("open_subtitle_action").put("act","download_end").put("state","suc").apply()
        else if(!errorType.isNullOrEmpty())
            EventTracker.event("open_subtitle_action").put("act","download_end").put("state","fail").put("type",errorType).apply()
        return success
    }

    fun search(queryKey: String, languages : List<SubLanguage>, callBack: (List<OSubtitle>, Boolean) -> Unit)

}
