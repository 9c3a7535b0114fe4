package app.download.scope

import app.context.AppContextHolder
import app.download.engine.DownloadSettings
import app.download2.DownloadTask
import app.download3.FileUtils
import app.download3.logInfo
import com.dravovio.dl.exception.DownloadFileException
import fileaccess.FileCompatKt
import java.io.File

/**
 * A finished task's file on its way out of the engine: resolveFile renames the downloaded
 * `<name>.xdl` data (and the named attachments) to their final names and then hands the file to
 * each configured post-processor in turn; [file] is the file as the last step left it.
 */
class DownloadFile(val task: DownloadTask) {
    var file: File = File(task.filePath, task.fileName)
        private set

    /**
     * @throws DownloadFileException with errorType 1 when the data cannot be found or renamed.
     */
    fun resolveFile(): File {
        val workDir = task.filePath
        rename(workDir, task.fileName)
        task.downloadUrl.attachmentUrls?.forEach { attachment ->
            attachment.filename?.let { rename(workDir, it) }
        }
        file = File(workDir, task.fileName)
        // The app registers its processors on the config (MediaFileMover; ScopeStorageFileProcessor
        // where the scoped copy is wanted).
        for (processor in DownloadSettings.downloadFilePostProcessors) {
            file = processor.processFile(this)
            logInfo("DownloadFile ${processor.javaClass.simpleName} -> $file")
        }
        return file
    }

    private fun rename(dir: String, name: String) {
        val target = File(dir, name)
        val data = FileUtils.getDownloadFile(dir, name)
        if (data.exists()) {
            if (target.exists()) FileCompatKt.deleteCompat(target, AppContextHolder.getAppContext())
            if (!FileCompatKt.renameToCompat(data, AppContextHolder.getAppContext(), target)) {
                throw DownloadFileException(target, "rename ${data.name} failed", null, 1)
            }
        } else if (!target.exists()) {
            throw DownloadFileException(target, "download file not found: $data", null, 1)
        }
    }
}
