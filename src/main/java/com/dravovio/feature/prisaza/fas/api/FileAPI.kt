/*
 * Copies a file into a directory on the IO dispatcher, where the source is either a filesystem
 * path or a document tree URI string, and reports (copied, total) progress. isAccessible checks
 * plain paths only.
 */
package com.dravovio.feature.prisaza.fas.api

import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import app.context.AppContextHolder
import app.file.FileCopier
import app.prisaza.copyStreamWithProgress
import app.prisaza.openInputStreamOrDocument
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import java.io.File
import java.io.InputStream
import java.io.OutputStream

object FileAPI : FileCopier {

    override suspend fun copyFileToDir(
        src: String,
        destDir: String,
        name: String?,
        onProgress: ((Long, Long) -> Unit)?
    ): String? {
        return withContext(Dispatchers.IO) {
            val srcFile = File(src)
            var srcDf: DocumentFile? = null
            // The source is treated as a tree URI only when no file exists at that path; srcDf
            // stays null for plain files and later decides the name, length and stream.
            if (!srcFile.exists()) {
                val uri = Uri.parse(src)
                srcDf = DocumentFile.fromTreeUri(AppContextHolder.getAppContext(), uri)
                if (srcDf == null || !srcDf.exists()) {
                    return@withContext null
                }
            }
            // The result of mkdirs is ignored, and the exists check below decides instead.
            val destDirFile = File(destDir).apply { mkdirs() }
            if (!destDirFile.exists()) {
                return@withContext null
            }
            // The explicit name comes first, then the document's name, then the file's name.
            val filename: String = name ?: srcDf?.name ?: srcFile.name
            val dest = File(destDir, filename)
            val total: Long = srcDf?.length() ?: srcFile.length()

            // Reports 0 of total before any byte is copied.
            onProgress?.invoke(0, total)

            val inputStream: InputStream
            val outputStream: OutputStream
            inputStream = srcFile.openInputStreamOrDocument(srcDf)
            outputStream = dest.outputStream()


            copyStreamWithProgress(
                this,
                inputStream,
                outputStream,
                1024,
                onProgress = { bytesCopied: Long ->
                    onProgress?.invoke(bytesCopied, total)
                }
            )

            // isActive reads the withContext coroutine, so a cancellation during the copy deletes
            // the partial destination file.
            if (!isActive) {
                // 取消：删除不完整的目标文件
                dest.delete()
            }
            dest.absolutePath
        }
    }

    override fun isAccessible(file: String): Boolean {
        return File(file).exists()
    }
}
