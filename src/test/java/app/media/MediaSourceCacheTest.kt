package app.media

import android.app.Application
import android.net.Uri
import android.os.Environment
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowStatFs
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

/** The player's media sources (HLS or progressive) and the EXO_CACHE cache under a stream. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaSourceCacheTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Before
    fun setUp() {
        // The cache is one per process and lies in the data dir of the test that opened it.
        CacheHolder.instance = null
        CacheHolder.cache = null
        CacheHolder.cacheDir = null
        // The cache takes 10 % of the free storage: about 195 MB free here.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000)
    }

    @After
    fun tearDown() {
        CacheHolder.cache?.release()
        CacheHolder.instance = null
        CacheHolder.cache = null
        CacheHolder.cacheDir = null
    }

    @Test
    fun streamsAreCachedAndLocalPlaylistsNeedTheirHeader() {
        val app = RuntimeEnvironment.getApplication()
        val factory = MediaSourceFactory(app)
        val body = ByteArray(50_000) { it.toByte() }
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/v.mp4") { ex ->
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        val url = Uri.parse("http://127.0.0.1:${server.address.port}/v.mp4")
        val read = {
            val source = factory.buildCacheDataSourceFactory(app, true, null).createDataSource()
            source.open(DataSpec(url))
            val out = ByteArrayOutputStream()
            val buf = ByteArray(8192)
            while (true) {
                val n = source.read(buf, 0, buf.size)
                if (n < 0) break
                out.write(buf, 0, n)
            }
            source.close()
            out.toByteArray()
        }
        try {
            // Only network streams go through the cache, and only when asked.
            assertTrue(factory.shouldUseCache(url, true))
            assertFalse(factory.shouldUseCache(url, false))
            assertFalse(factory.shouldUseCache(Uri.fromFile(File(tmp.root, "a.mp4")), true))
            assertArrayEquals(body, read())
        } finally {
            server.stop(0)
        }
        // The stream now lies in EXO_CACHE: read again with the server gone.
        assertEquals(File(app.cacheDir, "EXO_CACHE"), CacheHolder.cacheDir)
        assertArrayEquals(body, read())

        // A local .m3u8 is played as HLS only when it starts with #EXTM3U.
        val playlist = File(tmp.root, "a.m3u8").apply { writeText("#EXTM3U\n#EXT-X-ENDLIST\n") }
        val notPlaylist = File(tmp.root, "b.m3u8").apply { writeText("hello\n") }
        assertTrue(factory.buildMediaSource(app, Uri.fromFile(playlist), false, false, null, null) is HlsMediaSource)
        assertTrue(factory.buildMediaSource(app, Uri.fromFile(notPlaylist), false, false, null, null) is ProgressiveMediaSource)
    }
}
