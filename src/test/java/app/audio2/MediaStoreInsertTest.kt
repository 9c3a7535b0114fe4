package app.audio2

import android.app.Application
import android.app.AppOpsManager
import android.content.ContentUris
import android.os.Process
import app.context.AppContextHolder
import app.media.store.MediaStoreReader
import app.media4.MediaStoreCompatAPI
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import xmedia.storage.MediaType2
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaStoreInsertTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun putsADownloadedFileIntoTheVideoCollection() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app, false)
        val store = FakeMediaStore.install()
        // Scoped storage (no legacy access): the file goes through a pending MediaStore row.
        ShadowEnvironment.setIsExternalStorageLegacy(false)
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
        val source = File(tmp.root, "clip.mp4").apply { writeBytes(ByteArray(4096) { it.toByte() }) }

        val uri = runBlocking { MediaStoreCompatAPI.insert(MediaType2.VIDEO, source.path, tmp.newFolder("Movies").path, "clip.mp4") }!!

        store.query(uri, arrayOf("_display_name", "is_pending", "mime_type"), null, null, null).use {
            it.moveToFirst()
            assertEquals("clip.mp4", it.getString(0))
            assertEquals(0, it.getInt(1))
            assertEquals("video/*", it.getString(2))
        }
        assertArrayEquals(ByteArray(4096) { it.toByte() }, File(app.cacheDir, "media-" + ContentUris.parseId(uri)).readBytes())
        // isCurFile (default true) moves the file: the source is gone.
        assertFalse(source.exists())
        assertEquals(ContentUris.parseId(uri), runBlocking { MediaStoreReader.queryMediaDataByUri(uri) }!!.mediaId)
    }
}
