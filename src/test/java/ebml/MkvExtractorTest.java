package ebml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.ChunkIndex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import media.ContainerTestOutput;
import media.ContainerTestOutput.Bytes;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MkvExtractorTest {
    static final byte[] FONT = {9, 8, 7, 6, 5};
    long cluster2;

    /** An EBML element: its id bytes, an 8-byte size varint, the body. */
    public static byte[] el(int id, byte[] body) {
        Bytes b = new Bytes();
        int n = id > 0xFFFFFF ? 4 : id > 0xFFFF ? 3 : id > 0xFF ? 2 : 1;
        b.be(id, n).be(0x0100000000000000L | body.length, 8).raw(body);
        return b.bytes();
    }

    public static byte[] uint(int id, long v) {
        return el(id, new Bytes().be(v, 4).bytes());
    }

    public static byte[] str(int id, String s) {
        return el(id, s.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] flt(int id, float f) {
        return el(id, new Bytes().be(Float.floatToIntBits(f), 4).bytes());
    }

    public static byte[] cat(byte[]... parts) {
        Bytes b = new Bytes();
        for (byte[] p : parts) b.raw(p);
        return b.bytes();
    }

    static byte[] block(int track, int timecode, boolean key, byte[] frame) {
        return el(0xA3, new Bytes().be(0x80 | track, 1).be(timecode, 2).be(key ? 0x80 : 0, 1).raw(frame).bytes());
    }

    /** VP8 + AC-3 tracks, a font attachment, two clusters and cues at the end (by the Matroska rules). */
    byte[] mkv() {
        byte[] ebml = el(0x1A45DFA3, cat(str(0x4282, "matroska"), uint(0x4287, 4)));
        byte[] info = el(0x1549A966, cat(uint(0x2AD7B1, 1000000), flt(0x4489, 2000f)));
        byte[] tracks = el(0x1654AE6B, cat(
                el(0xAE, cat(uint(0xD7, 1), uint(0x83, 1), str(0x86, "V_VP8"), el(0xE0, cat(uint(0xB0, 320), uint(0xBA, 240))))),
                el(0xAE, cat(uint(0xD7, 2), uint(0x83, 2), str(0x86, "A_AC3"), str(0x22B59C, "fre"),
                        el(0xE1, cat(uint(0x9F, 2), flt(0xB5, 48000f)))))));
        byte[] attachments = el(0x1941A469, el(0x61A7, cat(str(0x466E, "font.ttf"), str(0x4660, "font/ttf"), el(0x465C, FONT))));
        byte[] c1 = el(0x1F43B675, cat(uint(0xE7, 0), block(1, 0, true, new byte[]{1, 1}), block(2, 0, true, new byte[]{2}),
                block(1, 40, false, new byte[]{3, 3, 3})));
        byte[] c2 = el(0x1F43B675, cat(uint(0xE7, 1000), block(1, 0, true, new byte[]{4})));
        long c1Pos = info.length + tracks.length + attachments.length;
        cluster2 = c1Pos + c1.length;
        byte[] cues = el(0x1C53BB6B, cat(
                el(0xBB, cat(uint(0xB3, 0), el(0xB7, cat(uint(0xF7, 1), uint(0xF1, c1Pos))))),
                el(0xBB, cat(uint(0xB3, 1000), el(0xB7, cat(uint(0xF7, 1), uint(0xF1, cluster2)))))));
        byte[] segment = el(0x18538067, cat(info, tracks, attachments, c1, c2, cues));
        cluster2 += ebml.length + 12; // absolute: after the EBML header and the segment's id and size
        return cat(ebml, segment);
    }

    // The Matroska reader gives tracks, samples, attachments, and the cues (parsed in the background) as the seek map.
    @Test
    public void readsTracksSamplesAttachmentsAndCues() throws Exception {
        MkvExtractor extractor = new MkvExtractor();
        ContainerTestOutput out = ContainerTestOutput.extract(extractor, mkv());
        assertNotNull(out);
        ContainerTestOutput.Track video = out.tracks.get(1);
        assertEquals(C.TRACK_TYPE_VIDEO, video.type);
        assertEquals("video/x-vnd.on2.vp8", video.format.sampleMimeType);
        assertEquals(240, video.format.height);
        ContainerTestOutput.Track audio = out.tracks.get(2);
        assertEquals("audio/ac3", audio.format.sampleMimeType);
        assertEquals(48000, audio.format.sampleRate);
        assertEquals("fr", audio.format.language); // ExoPlayer normalizes ISO 639-2 codes
        assertEquals(Arrays.asList(0L, 40000L, 1000000L), video.timesUs);
        assertEquals(Arrays.asList(C.BUFFER_FLAG_KEY_FRAME, 0, C.BUFFER_FLAG_KEY_FRAME), video.flags);
        assertArrayEquals(new byte[]{1, 1, 3, 3, 3, 4}, video.data.toByteArray());
        assertArrayEquals(new byte[]{2}, audio.data.toByteArray());

        Attachment font = extractor.getAttachments().get(0);
        assertEquals("font.ttf", font.label);
        assertEquals("font/ttf", font.mimeType);
        assertArrayEquals(FONT, font.buffer.getData());

        for (int i = 0; i < 100 && !(out.seekMap instanceof ChunkIndex); i++) Thread.sleep(50);
        assertTrue(out.seekMap instanceof ChunkIndex);
        assertEquals(2000000L, out.seekMap.getDurationUs());
        assertEquals(cluster2, out.seekMap.getSeekPoints(1200000).first.position);
        assertEquals(1000000L, out.seekMap.getSeekPoints(1200000).first.timeUs);
    }

    // A subtitle track's BlockGroup goes out as a SubRip cue that ends after its BlockDuration; laced
    // frames (EBML lacing: sizes 2, 2-1, the rest) come apart by the default duration; PCM has its encoding.
    @Test
    public void readsBlockGroupsLacesAndTextAsSubRip() throws Exception {
        byte[] tracks = el(0x1654AE6B, cat(
                el(0xAE, cat(uint(0xD7, 1), uint(0x83, 2), str(0x86, "A_PCM/INT/LIT"), uint(0x23E383, 10000000),
                        el(0xE1, cat(uint(0x9F, 1), flt(0xB5, 8000f), uint(0x6264, 16))))),
                el(0xAE, cat(uint(0xD7, 2), uint(0x83, 17), str(0x86, "S_TEXT/UTF8")))));
        byte[] laced = el(0xA3, new Bytes().be(0x81, 1).be(0, 2).be(0x86, 1).be(2, 1).be(0x82, 1).be(0xBE, 1).raw(new byte[]{1, 1, 2, 3, 3, 3}).bytes());
        byte[] group = el(0xA0, cat(el(0xA1, new Bytes().be(0x82, 1).be(500, 2).be(0, 1).raw("Hello".getBytes(StandardCharsets.UTF_8)).bytes()), uint(0x9B, 1500)));
        byte[] mkv = cat(el(0x1A45DFA3, str(0x4282, "matroska")),
                el(0x18538067, cat(el(0x1549A966, uint(0x2AD7B1, 1000000)), tracks, el(0x1F43B675, cat(uint(0xE7, 0), laced, group)))));
        ContainerTestOutput out = ContainerTestOutput.extract(new MkvExtractor(), mkv);

        ContainerTestOutput.Track pcm = out.tracks.get(1);
        assertEquals(C.ENCODING_PCM_16BIT, pcm.format.pcmEncoding);
        assertEquals(Arrays.asList(0L, 10000L, 20000L), pcm.timesUs);
        assertEquals(Arrays.asList(2, 1, 3), pcm.sizes);
        assertArrayEquals(new byte[]{1, 1, 2, 3, 3, 3}, pcm.data.toByteArray());
        ContainerTestOutput.Track text = out.tracks.get(2);
        assertEquals(Arrays.asList(500000L), text.timesUs);
        assertEquals("1\n00:00:00,000 --> 00:00:01,500\nHello", text.data.toString("UTF-8"));
    }

    // A track number above 127 is a two-byte varint in the block header.
    @Test
    public void readsBlocksOfATrackNumberAbove127() throws Exception {
        byte[] tracks = el(0x1654AE6B, el(0xAE, cat(uint(0xD7, 200), uint(0x83, 2), str(0x86, "A_AC3"),
                el(0xE1, cat(uint(0x9F, 2), flt(0xB5, 48000f))))));
        byte[] block = el(0xA3, new Bytes().be(0x4000 | 200, 2).be(0, 2).be(0x80, 1).raw(new byte[]{7, 7}).bytes());
        byte[] mkv = cat(el(0x1A45DFA3, str(0x4282, "matroska")),
                el(0x18538067, cat(el(0x1549A966, uint(0x2AD7B1, 1000000)), tracks, el(0x1F43B675, cat(uint(0xE7, 0), block)))));
        ContainerTestOutput out = ContainerTestOutput.extract(new MkvExtractor(), mkv);

        assertArrayEquals(new byte[]{7, 7}, out.tracks.get(200).data.toByteArray());
    }

    // Zero bytes before an element are skipped by the resync, which lands on the element's id.
    @Test
    public void resyncSkipsZeroPaddingToTheNextBlock() throws Exception {
        byte[] tracks = el(0x1654AE6B, el(0xAE, cat(uint(0xD7, 1), uint(0x83, 2), str(0x86, "A_AC3"),
                el(0xE1, cat(uint(0x9F, 2), flt(0xB5, 48000f))))));
        byte[] cluster = el(0x1F43B675, cat(uint(0xE7, 0), block(1, 0, true, new byte[]{1}), new byte[3],
                block(1, 40, true, new byte[]{2, 2})));
        byte[] mkv = cat(el(0x1A45DFA3, str(0x4282, "matroska")),
                el(0x18538067, cat(el(0x1549A966, uint(0x2AD7B1, 1000000)), tracks, cluster)));
        ContainerTestOutput out = ContainerTestOutput.extract(new MkvExtractor(), mkv);

        assertArrayEquals(new byte[]{1, 2, 2}, out.tracks.get(1).data.toByteArray());
        assertEquals(Arrays.asList(0L, 40000L), out.tracks.get(1).timesUs);
    }

    // The sniffer finds the EBML header id within the first bytes, and only peeks.
    @Test
    public void sniffFindsEbmlHeaderWithoutConsuming() throws Exception {
        com.google.android.exoplayer2.extractor.DefaultExtractorInput input = ContainerTestOutput.open(mkv(), 0);
        assertTrue(new MkvExtractor().sniff(input));
        assertEquals(0, input.getPosition());
        assertFalse(new MkvExtractor().sniff(ContainerTestOutput.open(new byte[64], 0)));
    }

    // EBML varints: the leading zeros give the length; the marker bit is removed for sizes, kept for ids.
    @Test
    public void varintsKeepOrDropTheMarker() {
        byte[] twoBytes = {0x42, (byte) 0x82};
        assertEquals(2, VarintReader.getVarintLength(twoBytes[0] & 0xFF));
        assertEquals(0x4282, VarintReader.parseVarint(twoBytes, 2, false, 0));
        assertEquals(0x0282, VarintReader.parseVarint(twoBytes, 2, true, 0));
        assertEquals(-1, VarintReader.getVarintLength(0));
    }
}
