package app.audio2

import android.app.Application
import android.content.ContentValues
import android.provider.MediaStore
import app.audio.PlaylistCache
import app.audio.VideoRepository
import app.config.ignore.IgnorePathConfig
import app.config.ignore.MediaPrefs
import analytics.AnalyticsManager
import app.context.AppContextHolder
import com.dravovio.st.publish.LogConfig
import app.media2.MediaVideoSource
import app.query.MediaKind
import app.query.QueryCondition
import app.query.ScanSource
import app.query.SortType
import com.dravovio.md.database.MediaDatabase
import com.dravovio.md.database.entity.Playlist
import com.dravovio.md.database.entity.video.VideoHistoryInfo
import com.dravovio.md.database.entity.video.VideoInfo
import kotlinx.coroutines.runBlocking
import md.data.DataManagerProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.util.UUID
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VideoLibraryTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private lateinit var store: FakeMediaStore

    @Before
    fun setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication(), false)
        store = FakeMediaStore.install()
        // The library logs its scans and queries through the app's event tracker.
        AnalyticsManager.init(RuntimeEnvironment.getApplication(), LogConfig.Builder().build())
    }

    /** Room refuses queries on the main thread, which is the test thread here. */
    private fun <T> onWorker(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    /** A video file over the 10 KB "too small" limit, in its own folder. */
    private fun video(name: String): File =
        File(tmp.newFolder(), name).apply { writeBytes(ByteArray(20_000)) }

    private fun row(file: File, parent: String = file.parent!!, id: String = UUID.randomUUID().toString()) =
        VideoInfo(id, parentFolder = parent).apply { path = file.path; title = file.name }

    @Test
    fun syncsNewMediaStoreVideosAndSavesOpenedOnes() = onWorker {
        val file = video("a.mp4")
        store.insert(MediaStore.Video.Media.getContentUri("external_primary"), ContentValues().apply {
            put("_data", file.path); put("duration", 5000); put("mime_type", "video/mp4")
            put("resolution", "640x360"); put("width", 640); put("height", 360)
        })
        assertEquals(listOf(file.path), VideoRepo().loadMediaVideos().map { it.path })
        val library = DataManagerProvider.getDataManager()
        val stored = library.getVideoInfoByPath(file.path)!!
        assertEquals("1", stored.mediaId)
        // A file the player opens that MediaStore does not list yet is added and found by id.
        val opened = library.saveVideoByPath(video("b.mkv").path, false, "Movie B", "")!!
        assertEquals("Movie B", library.getVideoById(opened.id)!!.title)
    }

    @Test
    fun contentRowThePlayerSavedStaysOnTheNextRead() = onWorker {
        val library = DataManagerProvider.getDataManager()
        val saved = library.saveVideoByPath("content://media/external/video/media/42", false, "Clip", "")!!
        assertEquals("Clip", library.getVideoById(saved.id)?.title)
    }

    @Test
    fun classifiesMediaRowsAsInsertUpdateOrRename() = onWorker {
        val (known, moved, fresh) = listOf("known.mp4", "moved.mp4", "fresh.mp4").map { video(it) }
        val dao = MediaDatabase.getInstance().videoInfoDao()
        dao.insertVideos(row(known))
        // Stored earlier as a document: same folder and title under another path form.
        dao.insertVideos(row(moved, moved.parent!!.lowercase()).apply { path = "content://docs/tree/moved" })
        val data = listOf(known, moved, fresh).mapIndexed { i, f ->
            MediaVideoSource.MediaVideoData(f.path, "$i", "", f.length(), 0, 0, "video/mp4", 0, 0)
        }
        val result = VideoRepository.classifyMedia(data)
        assertEquals(listOf(fresh.path), result.insertList.map { it.path })
        assertEquals(listOf(known.path), result.updateList.map { it.path })
        assertEquals(listOf(moved.path), result.documentFileToMediaList.map { it.path })
    }

    @Test
    fun ignoreRulesKeepHiddenNoMediaAndExcludedVideosOut() = onWorker {
        val (shown, hidden, noMedia, excluded, inIgnored) = listOf("shown.mp4", "hidden.mp4", "nomedia.mp4", "excluded.mp4", "in.mp4").map { video(it) }
        MediaDatabase.getInstance().videoInfoDao().insertVideos(
            row(shown), row(hidden).apply { isHidden = 1 }, row(noMedia).apply { noMeida = 1 }, row(excluded), row(inIgnored)
        )
        // The user's ignore rules: a file, a folder and a hidden video's folder.
        listOf(arrayOf<Any>(excluded.path, ScanSource.VIDEO_FILE.value), arrayOf<Any>(inIgnored.parent!!, ScanSource.VIDEO_FOLDER.value),
            arrayOf<Any>(hidden.parent!!, ScanSource.VIDEO_FOLDER.value)).forEach {
            MediaDatabase.getInstance().openHelper.writableDatabase.execSQL("INSERT INTO ignore_path (path, path_type, add_date) VALUES (?, ?, 1)", it)
        }
        val repo = VideoRepo()
        val all = QueryCondition(QueryCondition.SourceType.ALL, SortType.NAME, true, null, null, 9999, null, true)
        val paths = repo.queryVideoList(all, true).map { it.path }
        assertTrue(shown.path in paths)
        assertTrue(paths.none { it == hidden.path || it == noMedia.path || it == excluded.path || it == inIgnored.path })
        // Without the filter the excluded path is listed again.
        assertTrue(excluded.path in repo.queryVideoList(all, false).map { it.path })
        // The folder list leaves the ignored folders out, the hidden one among them.
        val folders = repo.getAllFolderList().map { it.path }
        assertTrue(shown.parent in folders)
        assertTrue(inIgnored.parent !in folders && hidden.parent !in folders)
    }

    @Test
    fun historyMakesTheWatchedListsAndSizeTheLargest() = onWorker {
        val (big, small) = listOf("big", "small").map { UUID.randomUUID().toString() }
        VideoRepository.getVideoInfoProxy().insertVideos(
            row(video("big.mp4"), id = big).apply { durationTime = 100_000; size = 9_000_000 },
            row(video("small.mp4"), id = small).apply { durationTime = 100_000; size = 1_000 }
        )
        val library = DataManagerProvider.getDataManager()
        library.addOrUpdateHistory(VideoHistoryInfo(small).apply { currentPos = 95_000 })
        runBlocking {
            val until = System.currentTimeMillis() + 5000
            while (library.getHistoryInfo(small) == null && System.currentTimeMillis() < until) Thread.sleep(10)
            assertEquals(95_000L, library.getHistoryInfo(small)!!.currentPos)
            // Played to 95 % counts as watched; a video never played is not watched.
            val mine = { list: List<VideoInfo> -> list.map { it.id }.filter { it == big || it == small } }
            assertEquals(listOf(small), mine(library.loadWatchedVideos()))
            assertEquals(listOf(big), mine(library.loadNotWatchedVideos()))
            assertEquals(listOf(big, small), mine(library.loadLargestVideos()))
        }
    }

    @Test
    fun scanSettingsAndIgnoreLists() = onWorker {
        val noMedia = video("nomedia.mp4")
        VideoRepository.getVideoInfoProxy().insertVideos(row(noMedia).apply { noMeida = 1 })
        val all = QueryCondition(QueryCondition.SourceType.ALL, SortType.NAME, true, null, null, 9999, null, true)
        assertTrue(VideoRepo().queryVideoList(all, true).none { it.path == noMedia.path })
        // With "ignore .nomedia" turned off in the scan settings, the video is listed.
        MediaPrefs.INSTANCE.editor.putBoolean(MediaPrefs.INSTANCE.getIgnoreNoMediaKey(MediaKind.VIDEO), false).commit()
        assertTrue(VideoRepo().queryVideoList(all, true).any { it.path == noMedia.path })

        // An ignore list holds the paths of its own type, newest first.
        val (old, new, file) = listOf("old", "new", "a.mp4").map { File(tmp.root, it).path }
        val db = MediaDatabase.getInstance().openHelper.writableDatabase
        listOf(arrayOf<Any>(old, ScanSource.VIDEO_FOLDER.value, 1L), arrayOf<Any>(new, ScanSource.VIDEO_FOLDER.value, 2L),
            arrayOf<Any>(file, ScanSource.VIDEO_FILE.value, 3L)).forEach {
            db.execSQL("INSERT INTO ignore_path (path, path_type, add_date) VALUES (?, ?, ?)", it)
        }
        val folders = IgnorePathConfig(ScanSource.VIDEO_FOLDER).apply { getLiveData() }
        val until = System.currentTimeMillis() + 5000
        while (folders.paths == null && System.currentTimeMillis() < until) Thread.sleep(10)
        assertEquals(listOf(new, old), folders.paths!!.filter { it.startsWith(tmp.root.path) })
    }

    @Test
    fun playlistsAndFavourites() = onWorker {
        val file = video("fav.mp4")
        MediaDatabase.getInstance().videoInfoDao().insertVideos(row(file, id = "fav"))
        val library = DataManagerProvider.getDataManager()
        runBlocking {
            library.addPlaylist(Playlist("p1", "Mine")).join()
            library.addFileToPlaylist("p1", "fav")!!.join()
            assertEquals(listOf("fav"), library.queryPlaylistDetailById("p1")!!.videoList!!.map { it.id })
            // The favourites playlist exists under its fixed id, and a video added to it is a favourite.
            PlaylistCache.ensureVideoLoaded()
            library.addFileToPlaylist("collection_palylist_id", "fav")!!.join()
            assertEquals("fav", PlaylistCache.getVideoRef("fav")!!.videoId)
        }
    }
}
