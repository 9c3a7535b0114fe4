/*
 * Reads MediaStore rows into MediaStoreData objects that hold the file path column and the row id.
 * When a base content URI is given, they also hold that URI with the id appended.
 * queryMediaDataByUri runs its query on the IO dispatcher and closes the cursor in every case. It
 * returns the first row, or null on null input, no cursor, no rows or any exception.
 */
package app.media.store

import android.content.ContentUris
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import app.context.AppContextHolder
import app.prisaza.logError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import xmedia.storage.MediaStoreData

object MediaStoreReader {

    fun readAll(cursor: Cursor, contentUri: Uri?): List<MediaStoreData> {
        val list = mutableListOf<MediaStoreData>()
        // Reading starts from the cursor's current position, so a cursor that has already moved
        // forward yields only the rows that remain.
        while (cursor.moveToNext()) {
            val data = readOne(cursor, contentUri)
            list.add(data)
        }

        return list
    }

    fun readOne(cursor: Cursor, contentUri: Uri?): MediaStoreData {
        // If the cursor lacks the _data or _id column this throws, and queryMediaDataByUri catches
        // and logs that.
        val fileIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
        val idIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
        val data = cursor.getString(fileIndex)
        val id = cursor.getLong(idIndex)
        val u = contentUri?.let { ContentUris.withAppendedId(it, id) }
        return MediaStoreData(data, id, u)
    }

    suspend fun queryMediaDataByUri(uri: Uri?): MediaStoreData? {
        return withContext(Dispatchers.IO) {
            var cursor: Cursor? = null
            try {
                if (uri == null) {
                    return@withContext null
                }
                cursor =
                    AppContextHolder.getAppContext().applicationContext.contentResolver.query(
                        uri, null, null, null, null
                    )
                if (cursor != null) {
                    // The queried uri, less any trailing row id, is the base, so the result's URI
                    // is that base with the row id appended.
                    val base = if (uri.lastPathSegment?.toLongOrNull() != null) {
                        // For example, .../video/media/42 becomes .../video/media, and readOne
                        // then appends the row's id to it.
                        uri.buildUpon().encodedPath(uri.encodedPath?.substringBeforeLast('/')).build()
                    } else {
                        uri
                    }
                    val list = readAll(cursor, base)
                    return@withContext list.firstOrNull()
                }
            } catch (e: Exception) {
                logError("queryMediaDataByUri error")
            } finally {
                cursor?.close()
            }
            return@withContext null
        }
    }

}
