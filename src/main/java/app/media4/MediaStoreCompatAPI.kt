/*
 * Chooses a media store implementation and routes inserts and URI lookups through it. Inserts go
 * through a strategy chosen per call by createStrategy, while lookups go straight to
 * MediaStoreReader, and both log their inputs.
 */
package app.media4

import android.net.Uri
import app.media5.DefaultMediaStoreApi
import app.media5.MediaStoreApi
import app.media5.ScopedMediaStoreApi
import app.media.store.MediaStoreReader
import app.prisaza.isFileWritable
import app.prisaza.logDebug
import app.prisaza.needsScopedStorageAccess
import xmedia.storage.MediaStoreData
import xmedia.storage.MediaType2

object MediaStoreCompatAPI {
    // If every given path is writable, use the default API; otherwise use scoped storage where required.
    fun createStrategy(mediaType: MediaType2, vararg paths: String): MediaStoreApi {
        return when {
            // With no paths this branch is skipped, so the choice falls to the scoped-storage
            // check.
            paths.isNullOrEmpty().not() && paths.all { it.isFileWritable() } -> {
                DefaultMediaStoreApi(mediaType)
            }
            needsScopedStorageAccess() -> {
                ScopedMediaStoreApi(mediaType)
            }
            else -> {
                DefaultMediaStoreApi(mediaType)
            }
        }
    }

    suspend fun insert(
        mediaType: MediaType2,
        sourceFile: String,
        writePath: String,
        fileName: String? = null,
        isCurFile: Boolean = true,
        progress: ((current: Long, total: Long) -> Unit)? = null

    ): Uri? {
        logDebug("MediaStoreCompatApi -> insert mediaType = $mediaType sourceFile = $sourceFile  writePath = $writePath fileName = $fileName  isCurFile = $isCurFile")

        // No paths are passed here, so the scoped-storage check alone decides the strategy, and a
        // new one is built on every call.
        return createStrategy(mediaType).insertMedia(sourceFile, writePath, fileName, isCurFile, progress)
    }

    suspend fun queryMediaDataByUri(uri: Uri?): MediaStoreData? {
        // apply returns the query result unchanged, including null, so logging never alters what
        // callers receive.
        return MediaStoreReader.queryMediaDataByUri(uri).apply {
            logDebug("MediaStoreCompatAPI-> queryMediaDataByUri uri = $uri result = $this ")
        }
    }
}
