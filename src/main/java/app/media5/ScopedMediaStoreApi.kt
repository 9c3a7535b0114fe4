/*
 * Writes a source, given as a plain path or as a document URI, into MediaStore and returns the new
 * content URI or null. It first inserts a pending row carrying a display name of bounded length
 * and, for video, audio and image, a wildcard MIME type. If the provider rejects those values, it
 * inserts again with only the pending flag. Bytes are then streamed into the row's file
 * descriptor. When the copy completes and the coroutine is still active, the pending flag is
 * cleared and the source may be deleted. Otherwise the row is deleted.
 */
package app.media5

import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import app.context.AppContextHolder
import app.util3.FileExtensions
import app.prisaza.copyStreamWithProgress
import app.prisaza.isDocumentUri
import app.prisaza.logDebug
import app.prisaza.logError
import app.prisaza.subPathAfterSeparator
import app.prisaza.toDocumentFileFromPath
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import xmedia.storage.MediaStoreUris
import xmedia.storage.MediaType2
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

class ScopedMediaStoreApi(
    override val mediaType: MediaType2
) : MediaStoreApi {

    @RequiresApi(Build.VERSION_CODES.R)
    override suspend fun insertMedia(
        sourcePath: String,
        writePath: String?,
        displayName: String?,
        isCurFile: Boolean,
        onProgress: ((nowProgress: Long, maxProgress: Long) -> Unit)?
    ): Uri? {

        logDebug("ScopedMediaStoreApi -> insert $sourcePath  isCurFile = $isCurFile")

        return withContext(Dispatchers.IO) {
            val sourceFile = File(sourcePath);
            // Document sources are read through the content resolver, and sourceFile is read only
            // when no document was resolved.
            val sourceDocument = if (sourcePath.isDocumentUri()) sourcePath.toDocumentFileFromPath() else null
            val isDocument = sourceDocument != null;

            // The result is null when the path is neither an existing file nor a resolvable
            // document.
            if (!File(sourcePath).exists() && sourceDocument == null) return@withContext null;

            var name = displayName ?: sourcePath.subPathAfterSeparator();
            val index = name.indexOf(".")
            // The base name stops at the first dot, so "a.b.mp4" gives "a". A name starting with a
            // dot is kept whole.
            val fileName = if (index > 0) name.substring(0, index) else name;

            // 名称（不含扩展名）过长时截断为 60 个字符并保留扩展名
            if (fileName.length > 60) {
                val suffix = FileExtensions.fileExtension(name)
                // A 70-character base name with extension "mp4" becomes its first 60 characters
                // plus ".mp4". When no extension is found, no dot is added.
                name = fileName.substring(0, 60) + "${if (suffix == null) "" else ".$suffix"}"
            }

            val context = AppContextHolder.getAppContext()
            val resolver = context.contentResolver
            val mediaUri = MediaStoreUris.INSTANCE.getContentUri(sourcePath, mediaType)
            val values = ContentValues().apply {
                put(MediaStoreUris.INSTANCE.getDisplayNameColumn(mediaType), name) // 设置名称
                put(MediaStoreUris.INSTANCE.getPendingColumn(mediaType), 1) // 设置 IS_PENDING=1 写入数据  1 代表数据待处理
                // Types other than VIDEO, AUDIO and IMAGE get no MIME value, leaving the choice to
                // the provider.
                when (mediaType) {
                    MediaType2.VIDEO -> put(MediaStore.Video.Media.MIME_TYPE, "video/*")
                    MediaType2.AUDIO -> put(MediaStore.Audio.Media.MIME_TYPE, "audio/*")
                    MediaType2.IMAGE -> put(MediaStore.Images.Media.MIME_TYPE, "image/*")
                    else -> {}
                }
            }

            // 向 MediaStore 系统中插入一个当前要写入的媒体文件
            val url = try {
                resolver.insert(mediaUri, values) ?: return@withContext null
            } catch (e: IllegalArgumentException) {
                logError("MIME type cannot be inserted!!!!!!  " + "displayName = $name", e)

                // The retry drops both the display name and the MIME type. A null insert at either
                // attempt returns null.
                val values = ContentValues().apply {
                    put(MediaStoreUris.INSTANCE.getPendingColumn(mediaType), 1) // 设置 IS_PENDING=1 写入数据  1 代表数据待处理
                }
                resolver.insert(mediaUri, values) ?: return@withContext null
            }

            // Open a specific media item using ParcelFileDescriptor.
            // 打开插入条目的文件描述符 准备写入
            val isCompleted = resolver.openFileDescriptor(url, "w", null)?.use { pfd ->
                // 这里不断对 MediaStore 写入数据
                // Write data into the pending media file.
                val inputStream = if (isDocument) {
                    resolver.openInputStream(sourceDocument!!.uri)
                } else {
                    FileInputStream(sourceFile)
                };
                // A source stream that cannot be opened counts as an incomplete write.
                if (inputStream == null) {
                    false
                } else {
                    // Progress uses the document's length when there is a document, otherwise the
                    // file's length.
                    val fileLen = sourceDocument?.length() ?: sourceFile.length()
                    // The coroutine scope is passed along, and the Boolean result of the copy
                    // becomes isCompleted.
                    copyStreamWithProgress(
                        this@withContext,
                        inputStream,
                        FileOutputStream(pfd.fileDescriptor),
                        1024,
                        { onProgress?.invoke(it, fileLen) }
                    )
                }
            } ?: false

            // 结束写入：协程仍活跃且写入完成时设置 IS_PENDING=0，否则删除插入的条目
            if (isActive && isCompleted) {
                // The values are cleared so that the update changes only the pending column.
                values.clear()
                values.put(MediaStoreUris.INSTANCE.getPendingColumn(mediaType), 0)
                resolver.update(url, values, null, null);
                // The source is removed only after the row is finalized. For a document source,
                // both the document and the plain File are deleted.
                if (isCurFile && isCompleted) {
                    sourceDocument?.delete();
                    sourceFile.delete()
                }
            } else {
                // A cancelled or failed write deletes the inserted row so that no pending entry is
                // left behind.
                resolver.delete(url, null, null);
                return@withContext null
            }

            // The returned URI refers to the row whose pending flag is now 0.
            url
        }
    }
}
