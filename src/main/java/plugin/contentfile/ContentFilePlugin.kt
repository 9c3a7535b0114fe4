/*
 * Dispatches Flutter method-channel calls for content files and keeps open ContentFileBuffer
 * instances in a map keyed by the call's id argument. "open" must come first: it creates and
 * caches a buffer for the id, and "readInMemory", "releaseBuffer" and "close" look that buffer up,
 * throwing IllegalArgumentException when the id is unknown. "length" and "exists" instead build a
 * new buffer from the arguments and do not cache it.
 */
package plugin.contentfile

import android.content.Context

import filebuffer.ContentFileBuffer
import filebuffer.readLong

import fileinfo.ContentFileInfo

import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodCall

import java.io.IOException

object ContentFilePlugin {

    /**
     * Lives as long as the process, since the object is a singleton; an entry stays until close
     * removes it.
     */
    private val fileCache: MutableMap<String, ContentFileBuffer> = mutableMapOf()
    @Throws(IOException::class)
    fun onMethodCall(context: Context, call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "open" -> {
                // Opening an id that is already cached reuses the existing buffer instead of
                // replacing it, then calls open on it again.
                openFile(context, call)
                getFile(call).open(result)
            }
            "close" -> {
                // close runs before removal; if getFile throws for an unknown id, nothing is
                // removed.
                getFile(call).close(result)
                removeFile(call)
            }
            "length" -> {
                buildFileInfo(call).let {
                    ContentFileBuffer(context, it).length(result)
                }
            }
            "exists" -> {
                buildFileInfo(call).let {
                    ContentFileBuffer(context, it).exists(result)
                }
            }
            "readInMemory" -> {
                // The whole argument map is forwarded, so the buffer can read keys other than id.
                getFile(call).readInMemory(result, call.arguments as Map<String, Any>)
            }
            "releaseBuffer" -> {
                getFile(call).release(result, call.arguments as Map<String, Any>)
            }
            else -> result.notImplemented()
        }
    }

    private fun removeFile(call: MethodCall) {
        fileCache.remove(getId(call))
    }

    private fun getFile(call: MethodCall): ContentFileBuffer {
        return fileCache[getId(call)] ?: throw IllegalArgumentException("ContentFile is not find!")
    }

    private fun openFile(context: Context, call: MethodCall) {
        val info = buildFileInfo(call)
        if (!fileCache.containsKey(info.id)) {
            val contentFileBuffer = ContentFileBuffer(context, info)
            fileCache[info.id] = contentFileBuffer
        }

    }

    private fun getId(call: MethodCall): String {
        // A missing or null id throws IllegalArgumentException, and an id that is not a string
        // throws ClassCastException.
        return (call.arguments as Map<String, Any>)["id"] as String? ?: throw IllegalArgumentException("id is null!")
    }
    private fun buildFileInfo(call: MethodCall): ContentFileInfo {
        // Arguments are passed by position as end, fileUri, start, id; a missing fileUri or id
        // fails the non-null cast and throws.
        val arguments = call.arguments as Map<String, Any>
        return ContentFileInfo(
            arguments.readLong("end"),
            arguments["fileUri"] as String,
            arguments.readLong("start"),
            arguments["id"] as String,
        )
    }
}
