package app.file

/**
 * Copies a file into a folder (a plain folder or a SAF tree) and tells whether a path can be read.
 * Kotlin again (it was kept as its decompiled Java form, whose Continuation parameter Kotlin
 * implementations cannot override as a suspend function).
 */
interface FileCopier {
    suspend fun copyFileToDir(
        sourcePath: String,
        targetDir: String,
        fileName: String?,
        onProgress: ((bytesRead: Long, bytesTotal: Long) -> Unit)? = null
    ): String?

    fun isAccessible(path: String): Boolean
}
