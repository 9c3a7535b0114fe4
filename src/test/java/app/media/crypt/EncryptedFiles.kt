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

    private fun body(ftypSize: Int = head, tag: ByteArray? = null, thumbnail: ByteArray = ByteArray(0), video: ByteArray = plain, audioBlock: ByteArray = audio): ByteArray {
        val ftyp = ByteBuffer.allocate(ftypSize).putInt(ftypSize).put("ftyp".toByteArray())
        if (tag != null) ftyp.position(ftypSize - tag.size - 1).put(4).put(tag)
        return ftyp.array() + video.copyOfRange(ftypSize, video.size) + video.copyOfRange(0, ftypSize) + audioBlock + thumbnail
    }

    private fun fields(buf: ByteBuffer, thumbnail: Int = 0, video: Int = plain.size, audioBlock: Int = audio.size) =
        buf.putInt(head).putLong(video.toLong()).putInt(audioBlock).putInt(thumbnail)

    /** A silent 8 kHz mono 16-bit WAV of [millis] ms: media the players can open. */
    fun wav(millis: Int): ByteArray {
        val data = millis * 16
        return ByteBuffer.allocate(44 + data).order(java.nio.ByteOrder.LITTLE_ENDIAN).put("RIFF".toByteArray()).putInt(36 + data)
            .put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(data).array()
    }

    /** Footer layout ("56d3fbd2a209"): version 2 (plain index) or 3 (index reversed). */
    @JvmOverloads
    fun footer(dir: File, version: Int, thumbnail: ByteArray = ByteArray(0), video: ByteArray = plain, audioBlock: ByteArray = audio): File {
        val meta = "vmt:video/mp4;vi:v$version".toByteArray()
        val size = 4 + 4 + 8 + 4 + 4 + 20 + (if (version == 2) 32 else 0) + 4 + meta.size + 4
        val index = ByteBuffer.allocate(size).putInt(version)
        if (version == 2) {
            fields(index, thumbnail.size, video.size, audioBlock.size).putInt(5000).putInt(0).putInt(640).putInt(360).putInt(90).put(ByteArray(32))
        } else {
            fields(index.putInt(5000).putInt(0).putInt(640).putInt(360).putInt(90), thumbnail.size, video.size, audioBlock.size)
        }
        index.putInt(meta.size).put(meta).putInt(size)
        val bytes = index.array()
        if (version == 3) bytes.reverse(4, size - 4)
        val block = ByteArray(512)
        bytes.copyInto(block, 496 - size)
        MessageDigest.getInstance("MD5").digest(bytes).copyInto(block, 496)
        return File(dir, "v$version.mp4").apply { writeBytes(body(thumbnail = thumbnail, video = video, audioBlock = audioBlock) + block + "56d3fbd2a209".toByteArray()) }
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
