package media.asf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.android.exoplayer2.extractor.SeekMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import media.ContainerTestOutput;
import media.ContainerTestOutput.Bytes;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AsfExtractorTest {
    static final int PACKET = 64;
    static final int HEADER = 359;

    static Bytes object(byte[] guid, Bytes body) {
        return new Bytes().raw(guid).le64(24 + body.size()).raw(body.bytes());
    }

    static Bytes streamProperties(byte[] type, int number, Bytes typeData) {
        return object(IndexProbe.STREAM_PROPERTIES_GUID, new Bytes().raw(type).zeros(16).le64(0).le32(typeData.size()).le32(0)
                .le16(number).le32(0).raw(typeData.bytes()));
    }

    /** One multiple-payload packet (error correction data, byte padding length, dword offsets, word payload lengths). */
    static Bytes packet(int[] streams, boolean[] keys, int[] times, byte[][] data) {
        Bytes payloads = new Bytes();
        for (int i = 0; i < streams.length; i++) {
            payloads.be(streams[i] | (keys[i] ? 0x80 : 0), 1).be(i, 1).le32(0).be(8, 1).le32(data[i].length).le32(times[i])
                    .le16(data[i].length).raw(data[i]);
        }
        int used = 13 + payloads.size();
        return new Bytes().be(0x82, 1).le16(0).be(0x09, 1).be(0x5D, 1).be(PACKET - used, 1).le32(0).le16(0)
                .be(0x80 | streams.length, 1).raw(payloads.bytes()).zeros(PACKET - used);
    }

    /** A WMV3 + WMA2 file: header objects, two data packets and a simple index, by the ASF rules. */
    static byte[] asf() {
        return asf(object(IndexProbe.SIMPLE_INDEX_GUID, new Bytes().zeros(16).le64(10000000).le32(1).le32(2)
                .le32(0).le16(1).le32(1).le16(1)));
    }

    static byte[] asf(Bytes index) {
        Bytes fileProps = object(IndexProbe.FILE_PROPERTIES_GUID, new Bytes().zeros(16).le64(0).le64(0).le64(2)
                .le64(11000000).le64(0).le64(100).le32(2).le32(PACKET).le32(PACKET).le32(0));
        Bytes video = streamProperties(IndexProbe.VIDEO_MEDIA_GUID, 1, new Bytes().le32(320).le32(240).be(2, 1).le16(40)
                .le32(40).le32(320).le32(240).le16(1).le16(24).fourcc("WMV3").zeros(20));
        Bytes audio = streamProperties(IndexProbe.AUDIO_MEDIA_GUID, 2, new Bytes().le16(0x161).le16(2).le32(44100)
                .le32(16000).le16(2973).le16(16).le16(0));
        Bytes header = new Bytes().raw(IndexProbe.HEADER_GUID).le64(HEADER).le32(3).be(1, 1).be(2, 1)
                .raw(fileProps.bytes()).raw(video.bytes()).raw(audio.bytes());
        assertEquals(HEADER, header.size());
        Bytes packets = new Bytes()
                .raw(packet(new int[]{1, 2}, new boolean[]{true, true}, new int[]{100, 100}, new byte[][]{{1, 2, 3}, {7, 7}}).bytes())
                .raw(packet(new int[]{1}, new boolean[]{false}, new int[]{140}, new byte[][]{{4, 5}}).bytes());
        Bytes data = new Bytes().raw(IndexProbe.DATA_GUID).le64(50 + packets.size()).zeros(16).le64(2).le16(0x0101).raw(packets.bytes());
        return new Bytes().raw(header.bytes()).raw(data.bytes()).raw(index.bytes()).bytes();
    }

    // Header objects give the tracks, packets and payloads the samples, the simple index the seek table.
    @Test
    public void readsHeaderPacketsPayloadsAndIndex() throws Exception {
        ContainerTestOutput out = ContainerTestOutput.extract(new AsfExtractor(), asf());
        ContainerTestOutput.Track video = out.tracks.get(2);
        ContainerTestOutput.Track audio = out.tracks.get(1);
        assertEquals("video/wmv3", video.format.sampleMimeType);
        assertEquals(320, video.format.width);
        assertEquals("audio/wmav2", audio.format.sampleMimeType);
        assertEquals(44100, audio.format.sampleRate);
        assertEquals(2, audio.format.channelCount);
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, video.data.toByteArray());
        // presentation times less the 100 ms preroll; key flags from the stream-number byte
        assertEquals(Arrays.asList(0L, 40000L), video.timesUs);
        assertEquals(Arrays.asList(1, 0), video.flags);
        assertArrayEquals(new byte[]{7, 7}, audio.data.toByteArray());
        assertEquals(1000000L, out.seekMap.getDurationUs());
        // simple index: one entry per second, packet number -> position of that packet
        SeekMap.SeekPoints points = out.seekMap.getSeekPoints(1500000);
        assertEquals(1000000L, points.first.timeUs);
        assertEquals(HEADER + 50 + PACKET, points.first.position);
    }

    // Without a simple index, the Index object's byte offsets (one entry a second) make the seek table.
    @Test
    public void indexObjectGivesTheSeekTable() throws Exception {
        Bytes index = object(IndexProbe.INDEX_GUID, new Bytes().le32(1000).le16(1).le32(1).le16(1).le16(1)
                .le32(2).le64(0).le32(0).le32(PACKET));
        ContainerTestOutput out = ContainerTestOutput.extract(new AsfExtractor(), asf(index));
        SeekMap.SeekPoints points = out.seekMap.getSeekPoints(500000);
        assertEquals(0, points.first.timeUs);
        assertEquals(HEADER + 50, points.first.position);
        assertEquals(HEADER + 50 + PACKET, points.second.position);
    }

    // Past 2^31 us (about 36 minutes) the samples keep their times.
    @Test
    public void lateSamplesKeepTheirTimes() throws Exception {
        byte[] file = asf();
        ByteBuffer buf = ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN);
        buf.putLong(94, 30_000_000_000L); // play duration: 3000 s in 100 ns units
        int time = HEADER + 50 + 13 + 11; // the first payload's presentation time (ms)
        buf.putInt(time, 2_200_100).putInt(time + 20, 2_200_100).putInt(time + PACKET, 2_200_140);
        ContainerTestOutput out = ContainerTestOutput.extract(new AsfExtractor(), file);
        assertEquals(Arrays.asList(2_200_000_000L, 2_200_040_000L), out.tracks.get(2).timesUs);
        assertEquals(Arrays.asList(2_200_000_000L), out.tracks.get(1).timesUs);
    }

    // A single-payload packet of compressed sub-payloads is skipped to its end; the next packet is read.
    @Test
    public void compressedPayloadPacketIsSkippedToItsEnd() throws Exception {
        byte[] file = asf();
        byte[] packet = new Bytes().be(0x82, 1).le16(0).be(0x08, 1).be(0x5D, 1).be(40, 1).le32(0).le16(0)
                .be(0x81, 1).be(0, 1).le32(0).be(1, 1).be(10, 1).be(3, 1).raw(new byte[]{9, 9, 9}).zeros(40).bytes();
        assertEquals(PACKET, packet.length);
        System.arraycopy(packet, 0, file, HEADER + 50, PACKET);
        ContainerTestOutput out = ContainerTestOutput.extract(new AsfExtractor(), file);
        assertArrayEquals(new byte[]{4, 5}, out.tracks.get(2).data.toByteArray());
    }

    @Test
    public void sniffNeedsTheHeaderGuid() throws Exception {
        assertTrue(new AsfExtractor().sniff(ContainerTestOutput.open(asf(), 0)));
        byte[] other = asf();
        other[0] ^= 1;
        assertFalse(new AsfExtractor().sniff(ContainerTestOutput.open(other, 0)));
    }

    // WAVE format tags become MIME types; an unknown tag is x-unknown.
    @Test
    public void audioTagsMapToMimeTypes() throws Exception {
        byte[] file = asf();
        // the audio stream's WAVEFORMATEX (18 bytes) ends the header; its format tag comes first
        int tagAt = HEADER - 18;
        file[tagAt] = 0x55;
        file[tagAt + 1] = 0;
        ContainerTestOutput out = ContainerTestOutput.extract(new AsfExtractor(), file);
        assertEquals("audio/mpeg-L2", out.tracks.get(1).format.sampleMimeType);
        file[tagAt] = 0x77;
        out = ContainerTestOutput.extract(new AsfExtractor(), file);
        assertEquals("audio/x-unknown", out.tracks.get(1).format.sampleMimeType);
    }
}
