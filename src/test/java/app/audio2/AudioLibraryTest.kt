package app.audio2

import android.app.Application
import analytics.AnalyticsManager
import app.audio.AudioRepository as AudioStore
import app.audio.PlaylistCache
import app.context.AppContextHolder
import app.migrate.AudioModel
import app.query.MediaKind
import com.dravovio.st.publish.LogConfig
import app.query.AudioQueryCondition
import app.query.SortType
import com.dravovio.md.database.MediaDatabase
import com.dravovio.md.database.entity.audio.AudioHistoryInfo
import com.dravovio.md.database.entity.audio.AudioInfo
import kotlinx.coroutines.runBlocking
import md.data.DataManagerProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AudioLibraryTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private fun <T> onWorker(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    private fun condition(type: AudioQueryCondition.QueryType, keyword: String? = null, album: String? = null) =
        AudioQueryCondition(type, SortType.NAME, true, keyword, null, 9999, null, album, null)

    @Test
    fun listsSearchesAndCountsStoredAudio() = onWorker {
        AppContextHolder.init(RuntimeEnvironment.getApplication(), false)
        // The library logs its scans and queries through the app's event tracker.
        AnalyticsManager.init(RuntimeEnvironment.getApplication(), LogConfig.Builder().build())
        val long = File(tmp.root, "Long Song.mp3").apply { writeBytes(ByteArray(3000)) }
        val short = File(tmp.root, "Ring.mp3").apply { writeBytes(ByteArray(1000)) }
        MediaDatabase.getInstance().audioInfoDao().insertAudios(
            AudioInfo("a1", durationTime = 180_000, parentFolder = tmp.root.path, album = "Blue").apply { path = long.path; title = long.name },
            // Shorter than the one-minute minimum: left out of the lists.
            AudioInfo("a2", durationTime = 20_000, parentFolder = tmp.root.path).apply { path = short.path; title = short.name }
        )
        val repo = AudioRepository()
        val all = repo.queryAudioInfoList(condition(AudioQueryCondition.QueryType.ALL), true).map { it.id }
        assertTrue("a1" in all && "a2" !in all)
        assertEquals(listOf("a1"), repo.queryAudioInfoList(condition(AudioQueryCondition.QueryType.KEYWORD, "Long"), true).map { it.id })
        assertEquals(listOf("a1"), repo.queryAudioInfoList(condition(AudioQueryCondition.QueryType.ALBUM, album = "Blue"), true).map { it.id })
        assertEquals(3000L, runBlocking { DataManagerProvider.getAudioDataManager().countAudioSpace(tmp.root.path, false) })

        // Audio favourites: the playlist under its fixed id, made on first use.
        val audios = DataManagerProvider.getAudioDataManager()
        PlaylistCache.ensureAudioLoaded()
        runBlocking {
            audios.addFileToPlaylist("collection_audio_palylist_id", "a1")!!.join()
            assertTrue("a1" in audios.queryPlaylistDetailById("collection_audio_palylist_id")!!.audioList!!.map { it.id })
        }
        assertEquals("a1", PlaylistCache.getAudioRef("a1")!!.videoId)
    }

    @Test
    fun playedAudioCarriesItsHistory() = onWorker {
        AppContextHolder.init(RuntimeEnvironment.getApplication(), false)
        val file = File(tmp.root, "played.mp3").apply { writeBytes(ByteArray(3000)) }
        val audio = AudioInfo("h1", durationTime = 180_000, parentFolder = tmp.root.path).apply { path = file.path; title = file.name }
        MediaDatabase.getInstance().audioInfoDao().insertAudios(audio)
        AudioStore.historyInfoDaoWrapper.insertHistory(AudioHistoryInfo("h1", 5L))
        assertEquals(5L, AudioStore.refreshAudioInfo(audio)!!.historyInfo!!.playTime)
    }

    @Test
    fun migrationGoesOnPastAPlaylistWithoutFiles() = onWorker {
        AppContextHolder.init(RuntimeEnvironment.getApplication(), false)
        AnalyticsManager.init(RuntimeEnvironment.getApplication(), LogConfig.Builder().build())
        val song = File(tmp.root, "old song.mp3").apply { writeBytes(ByteArray(3000)) }
        MediaDatabase.getInstance().audioInfoDao().insertAudios(
            AudioInfo("m1", durationTime = 180_000, parentFolder = tmp.root.path).apply { path = song.path; title = song.name })
        val legacy = object : AudioModel {
            override fun open() {}
            override fun close() {}
            override fun getAudioEntries() = emptyList<AudioModel.AudioEntry>()
            // The legacy store may hold a playlist with no file list.
            override fun getPlaylists() = listOf(
                AudioModel.PlaylistEntry("empty", "", 1, 0, false, null, null, false, null),
                AudioModel.PlaylistEntry("kept", "", 2, 0, false, null, null, false, listOf(AudioModel.PlaylistFile(song.path, 3, 0))))
            override fun getMp3Entries() = emptyList<AudioModel.Mp3Entry>()
        }
        AudioRepository().migrate(legacy)
        val kept = PlaylistCache.getCachedDao().getPlaylistsByFileType(MediaKind.AUDIO.value).single { it.name == "kept" }
        assertEquals(listOf("m1"), PlaylistCache.getCachedDao().getCrossRefsByPlaylistId(kept.id).map { it.videoId })
    }
}
