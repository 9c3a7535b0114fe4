/*
 * Gives Coil thumbnails for video files that may be encrypted. `Factory` accepts only files that
 * exist and whose extension is in its suffix list, ignoring case. `fetch` first tries to load an
 * encrypted-video index that carries a thumbnail. It uses the index's ready bitmap or, failing
 * that, decodes its stored bytes, and returns the image as an in-memory drawable. When no index
 * loads, the file is handed back to Coil's normal decoders.
 */
package app.video

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.webkit.MimeTypeMap
import app.media.crypt.VideoIndexUtil
import app.util.PLog
import coil.ImageLoader
import coil.decode.DataSource
import coil.decode.ImageSource
import coil.fetch.DrawableResult
import coil.fetch.FetchResult
import coil.fetch.Fetcher
import coil.fetch.SourceResult
import coil.request.Options
import java.io.File
import okio.Path.Companion.toOkioPath

class VideoDecryptFetcher(
    private val data: File,
    private val options: Options
) : Fetcher {

    override suspend fun fetch(): FetchResult? {
        var time = System.currentTimeMillis()
        val encryptIndex = VideoIndexUtil.loadIndexWithThumbnail(data.path, true, options.context)
        PLog.verbose("VideoDecryptFetcher", "encrypt time  = ${System.currentTimeMillis() - time}")
        // A null index is treated as a plain, unencrypted file, not as an error.
        if (encryptIndex != null) {
            time = System.currentTimeMillis()
            val bitmap = encryptIndex.thumbnailBitmap ?: encryptIndex.thumbnailByteArray?.let {
                BitmapFactory.decodeByteArray(it, 0, it.size)
            }
            PLog.verbose("VideoDecryptFetcher", "encrypt bitmap time  = ${System.currentTimeMillis() - time}}")
            // Returns null when the index has neither a bitmap nor bytes, or when the bytes fail
            // to decode.
            return bitmap?.let {
                // The `true` argument marks the drawable as sampled.
                DrawableResult(BitmapDrawable(options.context.resources, it), true, DataSource.DISK)
            }
        } else {
            // Not an encrypted file: hand the plain file to the regular decoders
            return SourceResult(
                source = ImageSource(data.toOkioPath()),
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(data.extension),
                dataSource = DataSource.DISK
            )
        }
    }

    class Factory(private val videoSuffix: List<String>) : Fetcher.Factory<File> {
        override fun create(data: File, options: Options, imageLoader: ImageLoader): Fetcher? {
            // Returning null lets Coil try its other fetchers for this `File`.
            if (!isSupportedVideo(data)) return null
            return VideoDecryptFetcher(data, options)
        }

        fun isSupportedVideo(file: File): Boolean {
            if (file.exists()) {
                // For example, the suffixes ["MP4"] accept "clip.mp4" but reject "clip.mkv".
                val suffixList = videoSuffix.map { it.lowercase() }
                val suffix = file.extension.lowercase()
                if (suffixList.contains(suffix)) {
                    return true
                }
            }
            return false
        }

    }

}
