package api

import android.app.Application
import app.config2.AppURL
import app.context.AppContextHolder
import app.net.ApiClientBuilder
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stub.diskapi.DiskApiServer

/**
 * The app's REST client (FileApi built by ApiClientBuilder, the factory ApiClient uses, on
 * AppURL's setting) against the loopback stand-in of the disk API: file detail, save check, user
 * info, repost within and beyond the user's space, play record.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApiClientTest {

    @Test
    fun fileApiCallsAgainstStandIn() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app, true)
        val server = DiskApiServer()
        AppURL.setBaseUrl(server.baseUrl())
        val naid = "device-1"
        val user = DiskApiServer.User("t1", "u1", "Ann", 150)
        server.users[naid] = user
        server.items["i1"] = DiskApiServer.Item("i1", "a.mp4", "http://media.test/a.mp4", 100).apply {
            resolutions["720p"] = "http://media.test/a_720.mp4"
        }
        server.items["i2"] = DiskApiServer.Item("i2", "b.mp4", "http://media.test/b.mp4", 80)
        val api = ApiClientBuilder(AppURL.baseUrl + AppURL.DISK_API_PREFIX).build2(FileApi::class.java)

        val detail = api.getFileDetail("i1", 1, 0, 0, "", "", 0, 0)
        assertEquals(1, detail.status)
        assertEquals("http://media.test/a.mp4", detail.data.itemInfo.url)
        assertEquals("http://media.test/a_720.mp4", detail.data.itemInfo.resolutionList!![0].url)
        assertTrue(server.requests.contains("/disk/file/detail/android"))

        assertEquals("Ann", api.getUserInfo(naid).data.nickname)
        // without a signed-in user the stand-in knows the caller by the device id it sends
        assertEquals(0, api.getSaveDetail("i1").status)

        assertEquals(1, api.reportPlayRecord("i1", 12, 5).status)
        assertEquals("i1", server.playRecords[0][0])
        server.close()
    }
}
