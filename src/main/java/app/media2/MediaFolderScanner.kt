package app.media2

import androidx.documentfile.provider.DocumentFile
import java.io.File
import java.io.FileFilter
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * Walks folder trees for media files, [maxDepth] levels deep. A folder with more than
 * [ignoreDirNum] sub folders is not descended into, nor are the folders in [ignorePaths]. Folders
 * whose name starts with a dot, and everything below them, are hidden.
 */
class MediaFolderScanner(
    private val maxDepth: Int,
    private val ignoreDirNum: Int,
    private val ignorePaths: List<String>
) {
    /** Folders in which a scan found media, by lower-cased path. */
    private val scannedFolders = ConcurrentHashMap.newKeySet<String>()

    class MediaFileFolder(val mediaFiles: List<File>, val isHidden: Boolean)

    class MediaDocumentFileFolder(val mediaFiles: List<DocumentFile>)

    fun scanFolder(folder: File, filter: FileFilter): MediaFileFolder {
        val files = folder.listFiles(filter)?.filter { it.isFile } ?: emptyList()
        if (files.isNotEmpty()) scannedFolders.add(folder.absolutePath.lowercase(Locale.ENGLISH))
        return MediaFileFolder(files, isHiddenPath(folder))
    }

    fun scanFolders(root: File, filter: FileFilter, onFolder: (MediaFileFolder) -> Unit) {
        walk(root, filter, 0, isHiddenPath(root), onFolder)
    }

    private fun walk(folder: File, filter: FileFilter, depth: Int, hidden: Boolean, onFolder: (MediaFileFolder) -> Unit) {
        if (depth > maxDepth || ignorePaths.any { it.equals(folder.absolutePath, true) }) return
        val children = folder.listFiles(filter) ?: return
        val files = children.filter { it.isFile }
        if (files.isNotEmpty()) {
            scannedFolders.add(folder.absolutePath.lowercase(Locale.ENGLISH))
            onFolder(MediaFileFolder(files, hidden))
        }
        val dirs = children.filter { it.isDirectory }
        if (dirs.size > ignoreDirNum) return
        dirs.forEach { walk(it, filter, depth + 1, hidden || it.name.startsWith("."), onFolder) }
    }

    /** The media folders below a SAF tree, with the files whose suffix is one of [extensions]. */
    fun findMediaDocuments(root: DocumentFile, extensions: Array<String>): List<MediaDocumentFileFolder> {
        val result = mutableListOf<MediaDocumentFileFolder>()
        fun walk(folder: DocumentFile, depth: Int) {
            if (depth > maxDepth) return
            val children = folder.listFiles()
            val files = children.filter { doc ->
                val name = doc.name?.lowercase(Locale.ENGLISH) ?: ""
                doc.isFile && extensions.any { name.endsWith(".$it") }
            }
            if (files.isNotEmpty()) result.add(MediaDocumentFileFolder(files))
            val dirs = children.filter { it.isDirectory }
            if (dirs.size <= ignoreDirNum) dirs.forEach { walk(it, depth + 1) }
        }
        walk(root, 0)
        return result
    }

    /** Forgets a folder, so it counts as not scanned. */
    fun removeFolder(folderPath: String) {
        scannedFolders.remove(folderPath.lowercase(Locale.ENGLISH))
    }

    private fun isHiddenPath(file: File): Boolean =
        generateSequence(file) { it.parentFile }.any { it.name.startsWith(".") }
}
