package filebuffer

import android.content.Context
import android.net.Uri
import fileinfo.ContentFileInfo
import io.flutter.plugin.common.MethodChannel
import java.io.InputStream

/** A number argument of a method call as a Long; a missing one reads as 0. */
fun Map<String, Any>.readLong(key: String): Long = (this[key] as? Number)?.toLong() ?: 0L

/**
 * Reads one content uri for ContentFilePlugin. open keeps a stream positioned at info.start;
 * readInMemory reads the rest of the range into memory and answers the bytes; releaseBuffer drops
 * them; close closes the stream. Every method answers through the channel result.
 */
class ContentFileBuffer(private val context: Context, private val info: ContentFileInfo) {
    private var stream: InputStream? = null
    private var buffer: ByteArray? = null

    private fun openStream(): InputStream =
        context.contentResolver.openInputStream(Uri.parse(info.fileUri))
            ?: throw java.io.FileNotFoundException(info.fileUri)

    fun open(result: MethodChannel.Result) {
        try {
            if (stream == null) {
                val opened = openStream()
                var skipped = 0L
                while (skipped < info.start) {
                    val n = opened.skip(info.start - skipped)
                    if (n <= 0) break
                    skipped += n
                }
                stream = opened
            }
            result.success(true)
        } catch (e: Exception) {
            result.error("open", e.message, null)
        }
    }

    fun close(result: MethodChannel.Result) {
        try {
            stream?.close()
        } catch (e: Exception) {
            // already closed
        }
        stream = null
        buffer = null
        result.success(true)
    }

    fun length(result: MethodChannel.Result) {
        try {
            val size = context.contentResolver.openAssetFileDescriptor(Uri.parse(info.fileUri), "r")?.use { it.length } ?: -1L
            result.success(size)
        } catch (e: Exception) {
            result.error("length", e.message, null)
        }
    }

    fun exists(result: MethodChannel.Result) {
        val found = try {
            openStream().close()
            true
        } catch (e: Exception) {
            false
        }
        result.success(found)
    }

    fun readInMemory(result: MethodChannel.Result, arguments: Map<String, Any>) {
        val input = stream
        if (input == null) {
            result.error("readInMemory", "ContentFile ${info.id} is not open", null)
            return
        }
        try {
            val bytes = if (info.end > info.start) {
                val out = ByteArray((info.end - info.start).toInt())
                var read = 0
                while (read < out.size) {
                    val n = input.read(out, read, out.size - read)
                    if (n < 0) break
                    read += n
                }
                out.copyOf(read)
            } else {
                input.readBytes()
            }
            buffer = bytes
            result.success(bytes)
        } catch (e: Exception) {
            result.error("readInMemory", e.message, null)
        }
    }

    fun release(result: MethodChannel.Result, arguments: Map<String, Any>) {
        buffer = null
        result.success(true)
    }
}
