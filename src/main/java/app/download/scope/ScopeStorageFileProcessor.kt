/*
 * Moves a finished download into scoped storage and returns a File naming where it ended up.
 * processFile takes the task and the downloaded file from its argument and passes them to
 * processToFile. processToFile blocks the calling thread in runBlocking while the storage call
 * runs, then wraps the resulting path or URI string in a File.
 */
package app.download.scope

import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import app.context.AppContextHolder
import app.download2.DownloadFilePostProcessor
import app.download2.DownloadTask
import app.download3.FileUtils
import app.download3.logDebug
import kotlinx.coroutines.runBlocking
import xmedia.storage.ScopedStorageManager
import java.io.File

class ScopeStorageFileProcessor : DownloadFilePostProcessor {

    public override fun processFile(chain: DownloadFile): File {
        val taskInfo = chain.task
        val finalFile = chain.file
        return processToFile(taskInfo, finalFile)
    }

    fun processToFile(
            taskInfo: DownloadTask,
            finalFile: File,
    ): File {
        logDebug("taskInfo:$taskInfo finalFile:$finalFile")
        val newPath = runBlocking {
            // A document target dir gets a copy through the SAF api, anything else is inserted into the media store
            if (DocumentFile.isDocumentUri(
                    AppContextHolder.getAppContext(), Uri.parse(taskInfo.fileDir)
            )
            ) {
                // The !! throws a NullPointerException when the SAF copy yields null, so a failed
                // copy ends in an exception instead of a null path.
                ScopedStorageManager.getSafApi().copyFileToDir(
                        finalFile.absolutePath,
                        taskInfo.fileDir,
                        taskInfo.fileName
                )!!
            } else {
                val uri = ScopedStorageManager.getMediaStoreApi().insert(
                        FileUtils.getFileType(taskInfo.fileName),
                        finalFile.absolutePath,
                        // the media store api takes a non-null write path: the task's own folder
                        taskInfo.fileDir,
                        null,
                        false,
                        null
                )
                // When the media store gives no path for the inserted URI, the URI's own string
                // becomes the result, so the returned File may hold a content URI rather than a
                // filesystem path.
                val path =
                    ScopedStorageManager.getMediaStoreApi().queryMediaDataByUri(uri)?.path
                        ?: uri.toString()
                path
            }
        }
        return File(newPath)
    }
}
