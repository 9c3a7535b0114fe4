package app.media.server

import android.app.Application
import android.os.Environment
import app.media.crypt.EncryptedFiles
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DecryptServerTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private fun get(query: String, range: String?): HttpURLConnection =
        (URL("http://127.0.0.1:59999/?$query").openConnection() as HttpURLConnection).apply {
            range?.let { setRequestProperty("Range", it) }
        }

    @Test
    fun servesTheDecryptedVideoFromTheRangeStart() {
        CacheManager.getInstance().start()
        val file = EncryptedFiles.footer(Environment.getExternalStorageDirectory(), 2)
        val query = "type=decrypt&path=" + URLEncoder.encode(file.path, "UTF-8")

        val ranged = get(query, "bytes=100-")
        assertEquals(206, ranged.responseCode)
        assertEquals("bytes 100-299/300", ranged.getHeaderField("Content-Range"))
        assertArrayEquals(EncryptedFiles.plain.copyOfRange(100, 300), ranged.inputStream.use { it.readBytes() })

        val whole = get(query, null)
        assertEquals("bytes 0-299/300", whole.getHeaderField("Content-Range"))
        assertArrayEquals(EncryptedFiles.plain, whole.inputStream.use { it.readBytes() })
    }

    @Test
    fun refusesOtherRequests() {
        CacheManager.getInstance().start()
        assertEquals(417, get("type=play&path=/x", null).responseCode)
        assertEquals(417, get("type=decrypt&path=" + URLEncoder.encode(tmp.root.path + "/missing.mp4", "UTF-8"), null).responseCode)
        // A file outside the storage volumes and the app's download folder is not served
        assertEquals(417, get("type=decrypt&path=" + URLEncoder.encode(EncryptedFiles.footer(tmp.root, 2).path, "UTF-8"), null).responseCode)
    }
}
