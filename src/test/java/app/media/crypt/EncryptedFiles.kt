package app.media.crypt

import java.io.File
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * Builds encrypted-video files in the layouts the parsers read (the keys in the tree are zero
 * placeholders, so the XOR masks leave bytes as they are). The plain video [plain] is stored as:
 * an ftyp box of [head] bytes in place of its head, the rest of the video in place, the head
 * (the "encrypted" part) at videoLen, an audio block, then the index.
 */
object EncryptedFiles {
    const val head = 32
    val plain = ByteArray(300) { (it % 251).toByte() }
    val audio = "audio-block-0001".toByteArray()

    private fun body(ftypSize: Int = head, tag: ByteArray? = null, thumbnail: ByteArray = ByteArray(0)): ByteArray {
        val ftyp = ByteBuffer.allocate(ftypSize).putInt(ftypSize).put("ftyp".toByteArray())
        if (tag != null) ftyp.position(ftypSize - tag.size - 1).put(4).put(tag)
        return ftyp.array() + plain.copyOfRange(ftypSize, plain.size) + plain.copyOfRange(0, ftypSize) + audio + thumbnail
    }

    private fun fields(buf: ByteBuffer, thumbnail: Int = 0) = buf.putInt(head).putLong(plain.size.toLong()).putInt(audio.size).putInt(thumbnail)

    /** Footer layout ("56d3fbd2a209"): version 2 (plain index) or 3 (index reversed). */
    fun footer(dir: File, version: Int, thumbnail: ByteArray = ByteArray(0)): File {
        val meta = "vmt:video/mp4;vi:v$version".toByteArray()
        val size = 4 + 4 + 8 + 4 + 4 + 20 + (if (version == 2) 32 else 0) + 4 + meta.size + 4
        val index = ByteBuffer.allocate(size).putInt(version)
        if (version == 2) {
            fields(index, thumbnail.size).putInt(5000).putInt(0).putInt(640).putInt(360).putInt(90).put(ByteArray(32))
        } else {
            fields(index.putInt(5000).putInt(0).putInt(640).putInt(360).putInt(90), thumbnail.size)
        }
        index.putInt(meta.size).put(meta).putInt(size)
        val bytes = index.array()
        if (version == 3) bytes.reverse(4, size - 4)
        val block = ByteArray(512)
        bytes.copyInto(block, 496 - size)
        MessageDigest.getInstance("MD5").digest(bytes).copyInto(block, 496)
        return File(dir, "v$version.mp4").apply { writeBytes(body(thumbnail = thumbnail) + block + "56d3fbd2a209".toByteArray()) }
    }

    /** Tail layout ("NEMO ENCRYPT"). */
    fun tail(dir: File): File {
        val meta = "vmt:video/mp4".toByteArray()
        val size = 4 + 8 + 4 + 4 + 20 + 4 + meta.size + 4
        val index = fields(ByteBuffer.allocate(size)).putInt(5000).putInt(0).putInt(640).putInt(360).putInt(90)
            .putInt(meta.size).put(meta).putInt(size)
        return File(dir, "tail.mp4").apply { writeBytes(body() + index.array() + "NEMO ENCRYPT".toByteArray()) }
    }

    /** v4 layout: the index (260 bytes), version and tag end the ftyp box; the native engine reads the index. */
    fun v4(dir: File): File =
        File(dir, "v4.mp4").apply { writeBytes(body(280, "we31to41get0".toByteArray()) + ByteArray(600)) }
}
