package app.media5

import android.content.ContentValues
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import app.context.AppContextHolder
import app.prisaza.logDebug
import app.prisaza.logError
import xmedia.storage.MediaStoreUris
import xmedia.storage.MediaType2
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Puts a file into one public MediaStore collection. Kotlin again (it was kept as its decompiled
 * Java form, whose Continuation parameters Kotlin implementations cannot override as suspend
 * functions).
 */
interface MediaStoreApi {
    val mediaType: MediaType2

    suspend fun insertMedia(
        sourcePath: String,
        writePath: String?,
        displayName: String?,
        isCurFile: Boolean,
        onProgress: ((nowProgress: Long, maxProgress: Long) -> Unit)?
    ): Uri?

    object MediaStoreNotifier {
        // Registers the file with the media store and the media scanner; resumes with the scanned Uri, or null if the insert is rejected.
        suspend fun notifyMediaAdd(mediaStoreApi: MediaStoreApi, path: String): Uri? = suspendCoroutine { continuation ->
            logDebug("DefaultMediaStoreApi -> notifyMediaAdd path = $path")
            val contentValues = ContentValues()
            contentValues.put("_data", path)
            val context = AppContextHolder.getAppContext()
            val uri: Uri? = try {
                // The content URI is picked from the path and this API's media type, and "_data"
                // carries the full path for the new row.
                context.contentResolver.insert(MediaStoreUris.INSTANCE.getContentUri(path, mediaStoreApi.mediaType), contentValues)
            } catch (e: IllegalArgumentException) {
                // An IllegalArgumentException ends the call with a null Uri; on API 29+ the known
                // external volume names are logged to show why the URI was refused.
                if (Build.VERSION.SDK_INT >= 29) {
                    logError("volumeNames = ${MediaStore.getExternalVolumeNames(context)}  parseVideoExternalUri = " +
                            MediaStoreUris.INSTANCE.getContentUri(path, mediaStoreApi.mediaType))
                } else {
                    logError("parseVideoExternalUri = " + MediaStoreUris.INSTANCE.getContentUri(path, mediaStoreApi.mediaType), e)
                }
                continuation.resume(null)
                return@suspendCoroutine
            }
            // The broadcast carries the inserted Uri, which may be null if the resolver rejected
            // the insert without throwing.
            context.sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri))
            // The coroutine resumes only when the scanner calls back, so the result is the
            // scanner's Uri, not the one from insert.
            MediaScannerConnection.scanFile(context, arrayOf(path), null) { scannedPath, scannedUri ->
                continuation.resume(scannedUri)
                logDebug("DefaultMediaStoreApi ->notifyMediaAdd sucess result  path  = $scannedPath  uri = $scannedUri")
            }
        }
    }
}
