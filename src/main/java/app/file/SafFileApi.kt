/*
 * Wraps the Storage Access Framework: it opens the system document picker, keeps a lasting
 * read/write grant on the chosen URI, and copies files into a document tree. requestFilePermission
 * builds an ACTION_OPEN_DOCUMENT intent and passes it to requestDirPermission. That method sets
 * the starting location on newer APIs, waits for the picker result on the main thread and persists
 * the grant. copyFileToDir runs on the IO dispatcher and reads the source as a plain File, falling
 * back to a DocumentFile. It creates a target with a free name through makeUniqueName and streams
 * the bytes while reporting progress.
 */
package app.file

import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.FragmentActivity
import app.context.AppContextHolder
import app.prisaza.awaitActivityResult
import app.prisaza.copyStreamWithProgress
import app.prisaza.logDebug
import app.prisaza.openInputStreamOrDocument
import app.prisaza.toDocumentFileFromPath
import app.prisaza.toDocumentFileFromUri
import java.io.File
import java.net.URLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

object SafFileApi: FileCopier {

    suspend fun requestFilePermission(activity: FragmentActivity,mimeType : Array<String>?,openDir : String) : DocumentFile? {
        logDebug("FASCompatApi -> permissionFile  openDir = $openDir mimeType = ${mimeType.contentToString()}")
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            if(mimeType != null && mimeType.isNotEmpty()){
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                val sRegExp = StringBuilder()
                for (i in mimeType.indices) {
                    sRegExp.append(mimeType[i])
                    if (i != mimeType.size - 1) {
                        sRegExp.append("|")
                    }
                }
                intent.type = sRegExp.toString()
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeType)
            }else{
                intent.type = "*/*"
            }
            requestDirPermission(activity,openDir,intent)
        } else {
            null
        }
    }

    /**
     * 请求授权目录
     */
    suspend fun requestDirPermission(activity: FragmentActivity,openDir: String,intent: Intent) : DocumentFile? = withContext(Dispatchers.Main) {
        logDebug("FASCompatApi -> permissionDirForPath openDir = $openDir")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Only on API 26 and up does the picker start at the document built from openDir on
            // the external storage provider.
            val uri: Uri = DocumentsContract.buildDocumentUri(
                "com.android.externalstorage.documents",buildVolumePath(path = openDir)
            );
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri)
        }
        // If the user cancels, the result intent has no data, so null is returned and no grant is
        // persisted.
        val result: Uri? = activity.awaitActivityResult(intent).second?.data
        logDebug("FASCompatApi -> permissionDirForPath result uri = $result")
        return@withContext if (result == null) {
            null
        } else {

            // The grant is persisted before the DocumentFile is built, so the URI can still be
            // used after a restart.
            persistUriPermission(AppContextHolder.appContext.contentResolver,result);
            result.toDocumentFileFromUri()
        }
    }

    /**
     * Does nothing below API 19; it asks for both read and write, matching what copyFileToDir
     * needs later.
     */
    fun persistUriPermission(resolver: ContentResolver,pathUri : Uri){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            resolver.takePersistableUriPermission(
                pathUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
        }
    }

    override suspend fun copyFileToDir(
        srcPath: String,
        destPathDir: String,
        destName : String?,
        onProgress: ((bytesRead: Long, bytesTotal: Long) -> Unit)?
    ): String? = withContext(Dispatchers.IO) {
        // If the destination does not resolve or does not exist, the method returns null before it
        // creates anything.
        val des = destPathDir.toDocumentFileFromPath() ?: return@withContext null
        val src = File(srcPath)
        if (!des.exists()) {
            return@withContext null
        }
        var srcDoc: DocumentFile? = null
        // srcDoc stays null when the path is a real file, so the name and length below fall back
        // to the File.
        if (!src.exists()) {
            srcDoc = srcPath.toDocumentFileFromPath()
            if (srcDoc == null || !srcDoc.exists()) {
                return@withContext null
            }
        }
        // Name priority: destName first, then the document's name, then the file's name.
        var fileName = destName ?: srcDoc?.name ?: src.name;
        // Guessed only from the extension; an unknown type is created as a plain binary file
        // (createFile does not take null).
        val mimeType: String? = URLConnection.guessContentTypeFromName(fileName)
        val desDoc: DocumentFile =
            des.createFile(mimeType ?: "application/octet-stream", makeUniqueName(des, fileName)) ?: return@withContext null
        val outputStream =
                AppContextHolder.appContext.contentResolver.openOutputStream(desDoc.uri)?: return@withContext null
        // The total size is reported once with 0 bytes before copying starts, so the UI can set
        // its range.
        val srcLength : Long = srcDoc?.length() ?: src.length();
        onProgress?.invoke(0L, srcLength)
        val input = src.openInputStreamOrDocument(srcDoc)
        // Copies in 1024-byte chunks; each callback passes the chunk count value together with the
        // fixed total.
        copyStreamWithProgress(
            scope = this,
            ips = input,
            out = outputStream,
            bufferSize = 1024
        ){ l ->
            onProgress?.invoke(l, srcLength)
        }
        // On cancellation the partly written document is deleted, but its URI string is still
        // returned.
        if(!isActive){
            desDoc.delete()
        }
        return@withContext desDoc.uri.toString()
    }

    /**
     * Each suffix is built from the original fileName, so numbers replace each other instead of
     * piling up. For example, "a.txt" becomes "a(1).txt", then "a(2).txt". A name with no dot, or
     * only a leading dot, becomes "name.(1)".
     */
    fun makeUniqueName(target: DocumentFile, fileName: String): String {
        var newName = fileName
        var num = 1
        while (true) {
            if (target.findFile(newName) != null) {
                var suffix = "($num)"
                val index = fileName.lastIndexOf(".")
                if (index > 0) {
                    val front = fileName.substring(0, index)
                    val back = fileName.substring(index)
                    newName = "$front$suffix$back"
                } else {
                    newName = "$fileName.$suffix"
                }
                num++
            } else return newName
        }
    }

    fun buildVolumePath(volumeId: String = "primary", path:String?): String {
        // A null or empty path gives only the volume id and a colon, for example "primary:".
        val relativePath : String =  if(path.isNullOrEmpty()) "" else File(path) .relativeTo(Environment.getExternalStorageDirectory()).absolutePath.replace("/","")
        return "$volumeId:${relativePath}"
    }

     override fun isAccessible(path: String): Boolean {
        // Returns false when the path does not resolve to a document, as well as when the document
        // is missing.
        return path.toDocumentFileFromPath()?.exists() ?: false
    }

}
