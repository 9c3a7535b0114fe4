package playback

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.dravovio.md.database.entity.video.VideoInfo

/**
 * Loads a video's cover into an image view with rounded corners: its thumbnail when it has one,
 * else a frame of the video file itself.
 */
object CoverLoader {

    @JvmStatic
    fun load(imageView: ImageView, videoInfo: VideoInfo, radius: Int) {
        val cover = videoInfo.thumbnailPath?.takeIf { it.isNotEmpty() } ?: videoInfo.path
        Glide.with(imageView).load(cover).transform(CenterCrop(), RoundedCorners(radius)).into(imageView)
    }
}
