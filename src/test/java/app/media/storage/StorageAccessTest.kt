package app.media.storage

import android.app.Application
import androidx.documentfile.provider.DocumentFile
import app.context.AppContextHolder
import fileaccess.FileCompatKt
import fileaccess.RandomAccessFileCompat
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import storage.scan.DocumentScanner
import xmedia.storage.ScopedStorageManager
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StorageAccessTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun readsWritesMovesAndDeletesFiles() {
        val context = RuntimeEnvironment.getApplication()
        AppContextHolder.init(context, false)
        val dir = File(tmp.root, "a/b")
        assertTrue(FileCompatKt.mkdirsCompat(dir, context))
        val file = File(dir, "x.bin")
        RandomAccessFileCompat(context, file, "rw").use { it.write(byteArrayOf(1, 2, 3, 4, 5), 0, 5) }
        RandomAccessFileCompat(context, file, "r").use {
            it.seek(2)
            val buf = ByteArray(3)
            assertEquals(3, it.read(buf, 0, 3))
            assertArrayEquals(byteArrayOf(3, 4, 5), buf)
        }
        val moved = File(dir, "y.bin")
        assertTrue(FileCompatKt.renameToCompat(file, context, moved))
        assertTrue(ScopedStorageManager.getFileApi().isReadable(moved.path))
        assertTrue(FileCompatKt.deleteCompat(moved, context))
        assertFalse(moved.exists())
    }

    @Test
    fun scansAPenDriveFolderForVideosAudiosAndFolders() {
        AppContextHolder.init(RuntimeEnvironment.getApplication(), false)
        File(tmp.root, "movie.mp4").writeBytes(ByteArray(16))
        File(tmp.root, "song.mp3").writeBytes(ByteArray(16))
        File(tmp.root, "notes.txt").writeBytes(ByteArray(16))
        File(tmp.root, "Sub").mkdir()
        val entry = DocumentScanner.INSTANCE.scanDocument(DocumentFile.fromFile(tmp.root))
        assertEquals(listOf("movie.mp4"), entry.videos.map { it.title })
        assertTrue(entry.videos.single().isPenDeviceVideo)
        assertEquals(listOf("song.mp3"), entry.audios.map { it.title })
        assertEquals(listOf("Sub"), entry.folders.map { it.name })
    }
}
