package app.media.cover

import android.content.Context
import app.fetcher.FileSourceFetcher
import app.query.MediaConfig
import app.video.VideoDecryptFetcher
import coil.ImageLoader
import cover.filter.VideoCoverKeyFilter
import suffix.filter.MusicCoverSuffixFilter
import suffix.filter.StringSuffixFilter

/**
 * The app's Coil image loader: encrypted-video thumbnails and plain files, keys for video covers,
 * and audio paths / music covers mapped to their files.
 */
object MediaImageLoaders {
    fun newImageLoader(context: Context): ImageLoader {
        val videoSuffix = MediaConfig.videoExtensions.toList()
        val audioSuffix = MediaConfig.audioExtensions.toList()
        return ImageLoader.Builder(context)
            .components {
                add(VideoDecryptFetcher.Factory(videoSuffix))
                add(FileSourceFetcher.FileSourceFetcherFactory())
                add(VideoCoverKeyFilter(videoSuffix))
                add(MusicCoverSuffixFilter(audioSuffix))
                add(StringSuffixFilter(audioSuffix))
            }
            .build()
    }
}
