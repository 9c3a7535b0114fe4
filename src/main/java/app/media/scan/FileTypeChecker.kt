package app.media.scan

import android.content.Context
import app.query.MediaConfig
import java.io.File
import java.util.Locale

object FileTypeChecker {
    private fun hasExtension(name: String, extensions: Array<String>): Boolean {
        val lower = name.lowercase(Locale.ENGLISH)
        return extensions.any { lower.endsWith(".$it") }
    }

    /** An existing, non-empty file. */
    fun isValid(file: File): Boolean = file.isFile && file.length() > 0

    fun isVideoFile(file: File): Boolean = isValid(file) && hasExtension(file.name, MediaConfig.videoExtensions)

    fun isAudioFile(file: File): Boolean = isValid(file) && hasExtension(file.name, MediaConfig.audioExtensions)

    /** Media kept inside an app package: not a plain media file on disk. */
    fun isAPkExtFile(path: String): Boolean = path.lowercase(Locale.ENGLISH).endsWith(".apk")

    /** Media kept inside an archive: not a plain media file on disk. */
    fun isARarExtFile(path: String): Boolean = path.lowercase(Locale.ENGLISH).endsWith(".rar")

    /** A transport-stream file (a recording or a downloaded stream). */
    fun isTsExtFile(file: File): Boolean = file.name.lowercase(Locale.ENGLISH).endsWith(".ts")

    fun isRemotePath(path: String): Boolean = wi.PathResolver.isRemote(path)

    fun isContentPath(path: String): Boolean = path.startsWith("content://")

    /** The parent folder of a path, "" when it has none. */
    fun getFileFolder(path: String): String = File(path).parent ?: ""

    /**
     * The paths of the folder trees the user granted through SAF (persisted read grants), at most
     * [limit] of them.
     */
    fun listFilePaths(context: Context, limit: Int): List<String> =
        context.contentResolver.persistedUriPermissions.filter { it.isReadPermission }.take(limit)
            .mapNotNull { it.uri.path }
}
