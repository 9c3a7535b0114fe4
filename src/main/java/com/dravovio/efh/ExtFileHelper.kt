package com.dravovio.efh

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.os.storage.StorageManager
import android.provider.DocumentsContract
import androidx.documentfile.provider.DocumentFile
import fileaccess.StorageType
import java.io.File

/**
 * Storage roots and file operations that fall back to the Storage Access Framework for files on a
 * removable volume (a file there is reached through the persisted tree grant of its volume).
 */
object ExtFileHelper {
    @JvmStatic
    val externalStoragePath: String
        get() = Environment.getExternalStorageDirectory().absolutePath

    /** Root paths of the mounted volumes (primary first). */
    @JvmStatic
    fun getStorageRoots(context: Context): List<String> {
        val sm = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        return sm.storageVolumes.mapNotNull { it.directory?.absolutePath }
    }

    /** Root paths of the removable volumes, null when the system lists none. */
    @JvmStatic
    fun getSdCardPaths(): List<String>? {
        val context = app.context.AppContextHolder.getAppContext() ?: return null
        return getStoragePaths(context, StorageType.SD)
    }

    /** Root paths of the removable volumes (SD and USB alike: the platform does not tell them apart here). */
    @JvmStatic
    fun getStoragePaths(context: Context, type: StorageType): List<String>? {
        val sm = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        val paths = sm.storageVolumes.filter { it.isRemovable }.mapNotNull { it.directory?.absolutePath }
        return paths.ifEmpty { null }
    }

    fun isExternalSd(file: File, context: Context): Boolean {
        val path = file.absolutePath
        return getStoragePaths(context, StorageType.SD)?.any { path.startsWith(it) } == true
    }

    /** True for a file on a removable volume, which the app can only write through SAF. */
    fun needsDocumentAccess(file: File, context: Context): Boolean = isExternalSd(file, context)

    /**
     * The DocumentFile of a file on a removable volume, under the persisted tree grant of the
     * volume; null without a grant.
     */
    fun getDocumentFile(file: File, context: Context, isDirectory: Boolean): DocumentFile? {
        val root = getStoragePaths(context, StorageType.SD)?.firstOrNull { file.absolutePath.startsWith(it) } ?: return null
        val volumeId = File(root).name
        val grant = context.contentResolver.persistedUriPermissions.firstOrNull {
            DocumentsContract.getTreeDocumentId(it.uri) == "$volumeId:"
        } ?: return null
        var document = DocumentFile.fromTreeUri(context, grant.uri) ?: return null
        val parts = file.absolutePath.removePrefix(root).split(File.separator).filter { it.isNotEmpty() }
        parts.forEachIndexed { index, name ->
            val last = index == parts.size - 1
            document = document.findFile(name)
                ?: if (last && !isDirectory) document.createFile("application/octet-stream", name) ?: return null
                else document.createDirectory(name) ?: return null
        }
        return document
    }

    fun deleteFileOrDocument(context: Context, file: File): Boolean {
        if (file.delete() || !file.exists()) return true
        return needsDocumentAccess(file, context) && getDocumentFile(file, context, file.isDirectory)?.delete() == true
    }

    fun ensureDirectory(context: Context, file: File): Boolean {
        if (file.isDirectory || file.mkdirs()) return true
        return needsDocumentAccess(file, context) && getDocumentFile(file, context, true) != null
    }

    fun moveFile(context: Context, file: File, dest: File): Boolean {
        if (file.renameTo(dest)) return true
        if (!needsDocumentAccess(file, context) || file.parentFile != dest.parentFile) return false
        return getDocumentFile(file, context, file.isDirectory)?.renameTo(dest.name) == true
    }
}
