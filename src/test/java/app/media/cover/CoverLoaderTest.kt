package app.media.cover

import android.app.Application
import app.context.AppContextHolder
import app.media.crypt.EncryptedFiles
import app.video.VideoDecryptFetcher
import coil.fetch.DrawableResult
import coil.request.Options
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.Downsampler
import com.dravovio.feature.cover.model.VideoCoverModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoverLoaderTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private fun png(width: Int, height: Int): ByteArray =
        ByteArrayOutputStream().also { ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()

    @Test
    fun encryptedVideosGetTheirEmbeddedThumbnail() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app, false)
        val file = EncryptedFiles.footer(tmp.root, 2, png(32, 18))

        // Glide: the manifest module registers the video path loader and the thumbnail decoder.
        val glide = Glide.get(app)
        assertTrue(glide.registry.getModelLoaders(file.path).any { it is FileLoader })
        val downsampler = Downsampler(glide.registry.imageHeaderParsers, app.resources.displayMetrics, glide.bitmapPool, glide.arrayPool)
        val bitmap = VideoThumbnailDecoder(app, glide.bitmapPool, downsampler)
            .decode(VideoCoverModel(file.path), 32, 18, com.bumptech.glide.load.Options())!!.get()
        assertEquals(32, bitmap.width)

        // Coil: the video fetcher answers the same file with the embedded thumbnail.
        val loader = MediaImageLoaders.newImageLoader(app)
        val options = Options(app)
        val fetcher = VideoDecryptFetcher.Factory(listOf("mp4")).create(file, options, loader)!!
        assertTrue(runBlocking { fetcher.fetch() } is DrawableResult)
    }
}
