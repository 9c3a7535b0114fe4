/*
 * Copies a file at a plain filesystem path into a target directory and reports progress during the
 * copy. It deletes the source afterwards when asked to, so the copy acts as a move. The result is
 * null when there is no target directory, no source file or a failed copy. Otherwise a media-store
 * notification is made for every type but DOWNLOADS, which yields null.
 */
package app.media5

import android.net.Uri
import app.prisaza.copyFile
import app.prisaza.logDebug
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import xmedia.storage.MediaType2
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

class DefaultMediaStoreApi(
    override val mediaType: MediaType2
) : MediaStoreApi {

    /**
     * Decides at the end whether the written file is announced to the media store.
     */
    val isNotDownloads: Boolean
        get() = mediaType != MediaType2.DOWNLOADS

    override suspend fun insertMedia(
        sourcePath: String,
        writePath: String?,
        displayName: String?,
        isCurFile: Boolean,
        onProgress: ((nowProgress: Long, maxProgress: Long) -> Unit)?
    ): Uri? {

        logDebug("DefaultMediaStoreApi -> insert $sourcePath  isCurFile = $isCurFile  writePath = $writePath")

        // Without a target directory nothing is copied, and null is returned before switching to
        // the IO dispatcher.
        if (writePath == null) return null;

        return withContext(Dispatchers.IO) {
            val sourceFile = File(sourcePath);

            if (!sourceFile.exists()) {
                logDebug("DefaultMediaStoreApi -> insert !sourceFile.exists()")
                return@withContext null
            }

            val writeDir = File(writePath);
            writeDir.mkdirs();
            // displayName, when given, replaces the source file's own name.
            val writeFile = File(writeDir, displayName ?: File(sourcePath).name);

            if (writeFile.exists()) {
                writeFile.delete();
            }

            val fileLen = sourceFile.length()

            // Each progress value is paired with the source length, read once before the copy, as
            // the maximum.
            val success = FileInputStream(sourceFile).copyFile(FileOutputStream(writeFile), 1024) {
                onProgress?.invoke(it, fileLen)
            }

            if (success) {
                // The source is deleted only after a successful copy, so a failed copy leaves it
                // in place.
                if (isCurFile) {
                    sourceFile.delete();
                }
            } else {
                return@withContext null;
            }

            // For DOWNLOADS the result is null even after a successful copy.
            if (isNotDownloads) {
                MediaStoreApi.MediaStoreNotifier.notifyMediaAdd(this@DefaultMediaStoreApi, writeFile.absolutePath)
            } else {
                null
            }
        }
    }
}
