package app.media2

import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import app.context.AppContextHolder
import app.util.PLog

/**
 * The audio side of MediaVideoSource: finds an audio row of MediaStore by its id, in the volume
 * that holds the given path.
 */
class AudioMediaQuery {
    class AudioMediaData(val path: String, val mediaId: String)

    fun queryMediaById(mediaId: String, path: String): AudioMediaData? {
        return try {
            AppContextHolder.getAppContext().contentResolver.query(
                parseAudioExternalUri(path), arrayOf("_id", "_data"), "_id = ?", arrayOf(mediaId), null
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    AudioMediaData(cursor.getString(cursor.getColumnIndexOrThrow("_data")) ?: "", mediaId)
                } else null
            }
        } catch (e: Exception) {
            PLog.error("xmedia", e.toString())
            null
        }
    }

    private fun parseAudioExternalUri(path: String): Uri {
        if (Build.VERSION.SDK_INT >= 29) {
            for (volumeName in MediaStore.getExternalVolumeNames(AppContextHolder.getAppContext())) {
                if (path.contains("/$volumeName/", true)) return MediaStore.Audio.Media.getContentUri(volumeName)
            }
            return MediaStore.Audio.Media.getContentUri("external")
        }
        return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
    }
}
