package com.dravovio.md.database

import android.app.Application
import androidx.room.Room
import app.context.AppContextHolder
import com.dravovio.md.database.entity.Playlist
import com.dravovio.md.database.entity.PlaylistCrossRef
import com.dravovio.md.database.entity.video.VideoHistoryInfo
import com.dravovio.md.database.entity.video.VideoInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaDatabaseTest {
    @Before
    fun setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication(), false)
    }

    /** Room refuses queries on the main thread, which is the test thread here. */
    private fun <T> onWorker(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    @Test
    fun storesVideosHistoryPlaylistsAndIgnoreRules() = onWorker {
        // The same database in memory: the process-wide one (MediaDatabase.getInstance(), which the
        // library tests use) keeps the rows of other tests, and the library holds its DAOs.
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), MediaDatabase::class.java).build()
        val video = VideoInfo("v1", durationTime = 60_000, parentFolder = "/sdcard/Movies").apply {
            path = "/sdcard/Movies/A.mp4"
            title = "A.mp4"
            putExtMapInfo(mapOf("key_ext_video_type" to "0"))
        }
        db.videoInfoDao().insertVideos(video)
        // Paths are compared lower-cased; the ext column carries the ext map.
        val stored = db.videoInfoDao().getVideoByPath("/sdcard/movies/a.mp4")!!
        assertEquals("A.mp4", stored.title)
        assertEquals("0", stored.extMapInfo["key_ext_video_type"])

        db.historyVideoInfoDao().insert(VideoHistoryInfo("v1").apply { currentPos = 30_000 })
        assertEquals(30_000L, db.historyVideoInfoDao().getVideoHistory("v1")!!.currentPos)

        val playlists = db.videoPlaylistDao()
        playlists.insertPlaylist(Playlist("collection_palylist_id", "My Favorite Videos"))
        playlists.insertCrossRefs(PlaylistCrossRef("collection_palylist_id", "v1"))
        assertEquals("v1", playlists.getVideosInPlaylist("collection_palylist_id").single().videoInfo.id)
        // Deleting the playlist removes its links (foreign key cascade).
        playlists.deletePlaylistById("collection_palylist_id")
        assertNull(playlists.getCrossRef("collection_palylist_id", "v1"))

        // A path_type 0 row ignores that one file.
        db.openHelper.writableDatabase.execSQL(
            "INSERT INTO ignore_path (path, path_type, add_date) VALUES (?, ?, ?)", arrayOf<Any>("/sdcard/movies/a.mp4", 0, 1L)
        )
        assertEquals(listOf("v1"), db.videoInfoDao().getVideosWithIgnorePathType().map { it.id })
        assertTrue(db.videoInfoDao().getVideoFoldersFiltered(listOf(0), emptyList(), listOf(0), emptyList()).isEmpty())
        db.close()
    }
}
