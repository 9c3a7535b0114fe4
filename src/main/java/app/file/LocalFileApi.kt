package app.file

import app.prisaza.copyStreamWithProgress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * FileCopier for plain file paths (PathResolver hands it out for readable files).
 */
object LocalFileApi : FileCopier {
    override suspend fun copyFileToDir(
        sourcePath: String,
        targetDir: String,
        fileName: String?,
        onProgress: ((bytesRead: Long, bytesTotal: Long) -> Unit)?
    ): String? = withContext(Dispatchers.IO) {
        val src = File(sourcePath)
        val dir = File(targetDir)
        if (!src.isFile || !(dir.isDirectory || dir.mkdirs())) return@withContext null
        val target = File(dir, fileName ?: src.name)
        val total = src.length()
        onProgress?.invoke(0L, total)
        val ok = copyStreamWithProgress(this, src.inputStream(), target.outputStream(), 8192) { onProgress?.invoke(it, total) }
        if (ok) target.absolutePath else null
    }

    override fun isAccessible(path: String): Boolean = File(path).let { it.exists() && it.canRead() }
}
