package app.subtitle4

import android.os.Looper
import app.config2.ApiUrls
import app.config4.ConfigManager
import app.subtitle3.OpenSubtitlesClient
import app.subtitle3.RestSubtitleSource
import com.dravovio.app.AppStartup
import com.dravovio.recg.publish.ConfigSetting
import com.dravovio.subt.language.SubLanguage
import com.dravovio.subt.model.OSubtitle
import com.google.gson.reflect.TypeToken
import java.io.File
import kotlinx.coroutines.runBlocking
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
import org.robolectric.Shadows.shadowOf
import rpc.RpcClient
import stub.server.ConfigServer
import stub.server.SubtitleServer

/** Online subtitles: search over the configured sources of the loopback subtitle service, then download. */
@RunWith(RobolectricTestRunner::class)
class SubtitleHelperTest {
    @get:Rule
    val dir = TemporaryFolder()

    private val english = SubLanguage("eng", "en", "English", true, true)
    private val srt = "1\n00:00:01,000 --> 00:00:02,000\nHi\n"

    @Before
    fun start() {
        AppStartup.runInitializers()
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun search(provider: (String, List<SubLanguage>, (List<OSubtitle>, Boolean) -> Unit) -> Unit): Pair<List<OSubtitle>, Boolean> {
        var answer: Pair<List<OSubtitle>, Boolean>? = null
        provider("big buck bunny", listOf(english)) { list, ok -> answer = list to ok }
        waitFor { answer != null }
        return answer!!
    }

    private fun SubtitleServer.addFiles() {
        add("Big.Buck.Bunny.2008.srt", "eng", "English", 596000, srt)
        add("Big.Buck.Bunny.2008.fre.srt", "fre", "French", 596000, "x")
        add("Other.Movie.srt", "eng", "English", 0, "y")
    }

    // the agents the configured list may start with (another test of this class configures "OldAgent" first)
    private fun server() = SubtitleServer("PLAYit", "OldAgent")

    @Test
    fun theFirstSourceAnswersTheSearchAndTheChosenFileDownloadsUnzipped() {
        server().use { server ->
            server.addFiles()
            RestSubtitleSource.baseUrl = server.url("/rest")
            RpcClient.endpoint = server.url("/xml-rpc")
            var languages: List<SubLanguage>? = null
            SubtitleHelper.loadLanguages(RuntimeEnvironment.getApplication()) { languages = it }
            assertTrue(languages!!.contains(english))

            val (found, ok) = search(SubtitleHelper::search)
            assertTrue(ok)
            assertEquals(listOf("Big.Buck.Bunny.2008.srt"), found.map { it.subFileName })
            assertEquals(596000L, found[0].movieTimeMS)
            assertEquals("English", found[0].languageName)
            // "rest" comes first in the default order and answered: the XML-RPC service was not asked
            assertEquals(emptyList<String>(), server.calls)

            val file = File(dir.root, "movie.srt")
            assertTrue(runBlocking { SubtitleHelper.download(file.path, found[0]) })
            assertEquals(srt, file.readText())
        }
    }

    @Test
    fun aFailingSourceHandsTheSearchToTheNextOne() {
        server().use { server ->
            server.addFiles()
            // the REST address answers 404: "rest" fails, "rpc" is asked next
            RestSubtitleSource.baseUrl = server.url("/none")
            RpcClient.endpoint = server.url("/xml-rpc")

            val (found, ok) = search(SubtitleHelper::search)
            assertTrue(ok)
            assertEquals(listOf("Big.Buck.Bunny.2008.srt"), found.map { it.subFileName })
            assertEquals(listOf("LogIn", "SearchSubtitles"), server.calls.map { it.substringBefore(' ') })
        }
    }

    @Test
    fun rpcTriesTheNextUserAgentOnlyWhileTheServiceRejectsTheAgent() {
        ConfigServer().use { config ->
            config.putSection("player_ui", 100, "{\"subtitle\":{\"user_agent_list\":[\"OldAgent\",\"PLAYit\"]}}")
            ConfigManager.INSTANCE.init(ConfigSetting.Builder(RuntimeEnvironment.getApplication())
                .setHost(config.http.baseUrl()).setPath(ApiUrls.INSTANCE.appConfigPath).build())
            ConfigManager.INSTANCE.start()
            val type = object : TypeToken<List<String>>() {}.type
            waitFor { ConfigManager.getFunction("player_ui", "subtitle").getObject<List<String>>("user_agent_list", type, null) != null }

            SubtitleServer("PLAYit").use { server ->
                server.addFiles()
                RpcClient.endpoint = server.url("/xml-rpc")
                val (found, ok) = search(OpenSubtitlesClient::search)
                assertTrue(ok)
                assertEquals(listOf("Big.Buck.Bunny.2008.srt"), found.map { it.subFileName })
                assertEquals(listOf("LogIn OldAgent", "LogIn PLAYit", "SearchSubtitles PLAYit"), server.calls)
            }
            SubtitleServer().use { server ->
                RpcClient.endpoint = server.url("/xml-rpc")
                val (found, ok) = search(OpenSubtitlesClient::search)
                assertFalse(ok)
                assertTrue(found.isEmpty())
                assertEquals(listOf("LogIn OldAgent", "LogIn PLAYit"), server.calls)
            }
        }
    }
}
