package app.media.crypt

import android.app.Application
import app.media.server.DecryptedInputStream
import io.RandomAccessFileSource
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.io.FileInputStream
import java.io.RandomAccessFile

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EncryptLayoutTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private val context get() = RuntimeEnvironment.getApplication()

    private fun readAll(file: File): ByteArray = DecryptedInputStream(file.path, false).use { it.readBytes() }

    @Test
    fun detectsAndParsesTheThreeLayouts() {
        for (file in listOf(EncryptedFiles.footer(tmp.root, 2), EncryptedFiles.footer(tmp.root, 3), EncryptedFiles.tail(tmp.root))) {
            assertTrue(file.name, VideoIndexUtil.isMp4Source(file.path, context))
            val index = VideoIndexUtil.loadIndexFromPath(file.path, context)!!
            assertEquals(file.name, EncryptedFiles.head, index.encryptVideoLen)
            assertEquals(300L, index.videoLen)
            assertEquals(EncryptedFiles.audio.size, index.audioAddLen)
            assertEquals(640, index.videoWidth)
            assertEquals(90, index.videoDegree)
            assertEquals("video/mp4", index.videoMimeType)
            // The decrypting reader gives back the plain video: the head from videoLen, the rest in place.
            assertArrayEquals(file.name, EncryptedFiles.plain, readAll(file))
        }
        assertEquals(3, VideoIndexUtil.loadIndexFromPath(EncryptedFiles.footer(tmp.root, 3).path, context)!!.encryptVersion)
    }

    @Test
    fun aContentUrisStreamFindsTheMarkerAtTheEnd() {
        // A content uri is checked through a stream over its descriptor; these layouts end with the marker.
        for (file in listOf(EncryptedFiles.footer(tmp.root, 2), EncryptedFiles.tail(tmp.root))) {
            assertTrue(file.name, FileInputStream(file).use { VideoIndexUtil.isMp4Stream(it) })
        }
    }

    @Test
    fun v4IsDetectedButItsIndexNeedsTheNativeEngine() {
        val file = EncryptedFiles.v4(tmp.root)
        assertTrue(VideoIndexUtil.isMp4Source(file.path, context))
        assertNull(VideoIndexUtil.loadIndexFromPath(file.path, context))
        // A footer may declare version 4 as well: its index also goes to the native parser
        val footer = EncryptedFiles.footer(tmp.root, 4)
        assertTrue(RandomAccessFile(footer, "r").use { DecryptDispatcher(RandomAccessFileSource(it)).detect() } is NativeIndexParser)
        assertTrue(FileInputStream(footer).use { DecryptDispatcher(it).detect() } is NativeIndexParser)
    }

    @Test
    fun plainFilesAreNotEncrypted() {
        val file = File(tmp.root, "plain.mp4").apply { writeBytes(EncryptedFiles.plain) }
        assertFalse(VideoIndexUtil.isMp4Source(file.path, context))
        assertNull(VideoIndexUtil.loadIndexFromPath(file.path, context))
        assertArrayEquals(EncryptedFiles.plain, readAll(file))
        assertFalse(VideoIndexUtil.isKnownKey("ftypisom0000"))
    }
}
