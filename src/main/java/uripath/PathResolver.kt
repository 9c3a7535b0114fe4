/*
 * Resolves file paths and document URI strings into a file handler or a filesystem path.
 * findHandler chooses the SAF handler for document URIs and the local handler for existing,
 * readable files, and isReadable delegates to it. uriToPath builds a path under primary external
 * storage or a matching SD card volume.
 */
package uripath

import android.net.Uri
import android.os.Environment
import androidx.core.net.UriCompat
import app.context.AppContextHolder
import app.file.LocalFileApi
import app.file.SafFileApi
import app.file.FileCopier
import app.prisaza.isDocumentUri
import app.prisaza.logDebug
import com.dravovio.efh.ExtFileHelper
import fileaccess.StorageType
import java.io.File

object PathResolver {
    fun isReadable(filePath: String): Boolean {
        val da = filePath.findHandler()
        return da?.isAccessible(filePath) ?: false
    }

    /**
     * Returns null for a plain path that does not exist or cannot be read, which isReadable treats
     * as false.
     */
    fun String.findHandler(): FileCopier? {
        return if (this.isDocumentUri()) {
            SafFileApi
        } else {
            val f = File(this)
            if (f.exists() && f.canRead()) {
                LocalFileApi
            } else {
                null
            }
        }
    }

    fun uriToPath(uri: Uri): String? {
        val uriStr = UriCompat.toSafeString(uri)
        // Starts from primary external storage; an SD path replaces this prefix when the string
        // begins, ignoring case, with "/<volume dir name>:", and later matches overwrite earlier
        // ones.
        var prefix = Environment.getExternalStorageDirectory().absolutePath + File.separator
        var extPaths = ExtFileHelper.getSdCardPaths()
        if (extPaths == null)
            extPaths = ExtFileHelper.getStoragePaths(AppContextHolder.getAppContext(), StorageType.SD)
        logDebug("uriToPath extPaths = $extPaths")
        if (extPaths != null) {
            for (path in extPaths) {
                val extPath = File.separator + File(path).name + ":"
                if (extPath.isNotEmpty() && uriStr.startsWith(extPath, true)) {
                    prefix = path + File.separator//path for external storage,not extPath
                }
            }
        }
        // Text after the first colon is appended to the prefix, e.g. "/ABCD-1234:Music/a.mp3" with
        // SD path /storage/ABCD-1234 gives /storage/ABCD-1234/Music/a.mp3; no colon, or one at
        // index 0, gives null.
        val index = uriStr.indexOf(":")
        var result: String? = null
        if (index > 0) {
            val relativePath = uriStr.substring(index + 1)
            result = prefix + relativePath
        }
        return result
    }

    fun resolveUriString(uriStr: String): String? {
        var path: String? = uriStr
        // Only document URIs are converted, and any other string is returned unchanged.
        if (uriStr.isDocumentUri()) {
            val uri = Uri.parse(uriStr)
            path = uriToPath(uri)
        }
        return path
    }
}
