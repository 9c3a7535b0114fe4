package com.google.android.exoplayer2.extractor.avi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import media.ContainerTestOutput;
import media.ContainerTestOutput.Bytes;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AviExtractorTest {
    static final byte[][] FRAMES = {{1, 2, 3, 4, 5}, {6, 7, 8, 9, 10}, {11, 12, 13, 14, 15}};
    static final byte[] AUDIO = {21, 22, 23, 24};

    /** An MJPG + 16-bit PCM AVI with an idx1 index, written by the RIFF rules (odd chunks padded). */
    static byte[] avi() {
        return avi("MJPG", FRAMES);
    }

    static byte[] avi(String codec, byte[][] frames) {
        Bytes strlV = new Bytes().fourcc("strl")
                .fourcc("strh").le32(56).fourcc("vids").fourcc(codec).le32(0).le32(0).le32(0)
                .le32(1).le32(25).le32(0).le32(3).le32(0).le32(0).le32(0).zeros(8)
                .fourcc("strf").le32(40).le32(40).le32(320).le32(240).le16(1).le16(24).fourcc("MJPG").zeros(20);
        Bytes strlA = new Bytes().fourcc("strl")
                .fourcc("strh").le32(56).fourcc("auds").le32(0).le32(0).le32(0).le32(0)
                .le32(1).le32(8000).le32(0).le32(2).le32(0).le32(0).le32(4).zeros(8)
                .fourcc("strf").le32(16).le16(1).le16(1).le32(8000).le32(16000).le16(2).le16(16);
        Bytes hdrl = new Bytes().fourcc("hdrl")
                .fourcc("avih").le32(56).le32(40000).le32(0).le32(0).le32(0x10).le32(3).le32(0).le32(2)
                .le32(0).le32(320).le32(240).zeros(16)
                .fourcc("LIST").le32(strlV.size()).raw(strlV.bytes())
                .fourcc("LIST").le32(strlA.size()).raw(strlA.bytes());
        Bytes movi = new Bytes().fourcc("movi");
        int[] offsets = new int[4];
        String[] ids = {"00dc", "01wb", "00dc", "00dc"};
        byte[][] data = {frames[0], AUDIO, frames[1], frames[2]};
        for (int i = 0; i < 4; i++) {
            offsets[i] = movi.size();
            movi.fourcc(ids[i]).le32(data[i].length).raw(data[i]);
            if (data[i].length % 2 == 1) movi.zeros(1);
        }
        Bytes idx1 = new Bytes();
        int[] keys = {0x10, 0x10, 0, 0x10};
        for (int i = 0; i < 4; i++) {
            idx1.fourcc(ids[i]).le32(keys[i]).le32(offsets[i]).le32(data[i].length);
        }
        Bytes body = new Bytes().fourcc("AVI ")
                .fourcc("LIST").le32(hdrl.size()).raw(hdrl.bytes())
                .fourcc("LIST").le32(movi.size()).raw(movi.bytes())
                .fourcc("idx1").le32(idx1.size()).raw(idx1.bytes());
        return new Bytes().fourcc("RIFF").le32(body.size()).raw(body.bytes()).bytes();
    }

    static Extractor aviFromPlayerFactory() {
        for (Extractor e : new DefaultExtractorsFactory().createExtractors()) {
            if (e instanceof AviExtractor) return e;
        }
        return null;
    }

    // ExoPlayer's extractor factory (the player's) builds this reader; it reads the tracks, samples and index.
    @Test
    public void playerFactoryReadsTracksSamplesAndIndex() throws Exception {
        Extractor extractor = aviFromPlayerFactory();
        assertNotNull(extractor);
        ContainerTestOutput out = ContainerTestOutput.extract(extractor, avi());
        assertNotNull(out);
        assertTrue(out.tracksEnded);
        ContainerTestOutput.Track video = out.tracks.get(0);
        assertEquals(C.TRACK_TYPE_VIDEO, video.type);
        assertEquals("video/mjpg", video.format.sampleMimeType);
        assertEquals(320, video.format.width);
        assertEquals(25f, video.format.frameRate, 0.01f);
        ContainerTestOutput.Track audio = out.tracks.get(1);
        assertEquals("audio/raw", audio.format.sampleMimeType);
        assertEquals(C.ENCODING_PCM_16BIT, audio.format.pcmEncoding);
        assertEquals(8000, audio.format.sampleRate);
        // padding bytes after the odd chunks are skipped: the samples are the chunk bodies exactly
        byte[] all = new byte[15];
        System.arraycopy(FRAMES[0], 0, all, 0, 5);
        System.arraycopy(FRAMES[1], 0, all, 5, 5);
        System.arraycopy(FRAMES[2], 0, all, 10, 5);
        assertArrayEquals(all, video.data.toByteArray());
        assertArrayEquals(AUDIO, audio.data.toByteArray());
        assertEquals(Arrays.asList(40000L, 80000L, 120000L), video.timesUs);
        // key flags come from idx1's AVIIF_KEYFRAME bits
        assertEquals(Arrays.asList(1, 0, 1), video.flags);
        assertEquals(120000L, out.seekMap.getDurationUs());
        assertTrue(out.seekMap.isSeekable());
    }

    // idx1 entries become the seek table: a time between two frames gives both points.
    @Test
    public void indexBuildsSeekPointsAndSeekGoesToPreviousKeyframe() throws Exception {
        byte[] file = avi();
        AviExtractor extractor = new AviExtractor();
        ContainerTestOutput out = ContainerTestOutput.extract(extractor, file);
        SeekMap.SeekPoints points = out.seekMap.getSeekPoints(50000);
        assertEquals(40000, points.first.timeUs);
        assertEquals(80000, points.second.timeUs);
        assertEquals("00dc", new String(file, (int) points.second.position, 4, "US-ASCII"));

        // seeking at frame 1 (not a key frame) goes back to key frame 0's chunk
        extractor.seek(0, 50000);
        PositionHolder holder = new PositionHolder();
        int result = extractor.read(ContainerTestOutput.open(file, file.length - 10), holder);
        assertEquals(Extractor.RESULT_SEEK, result);
        assertEquals(out.seekMap.getSeekPoints(0).first.position, holder.position);
    }

    // A 320x240 MJPG stream has square pixels: the frame's aspect ratio is not its pixel ratio.
    @Test
    public void videoFormatHasSquarePixels() throws Exception {
        ContainerTestOutput out = ContainerTestOutput.extract(new AviExtractor(), avi());
        assertEquals(1f, out.tracks.get(0).format.pixelWidthHeightRatio, 0f);
    }

    // An H.264 chunk (start code + NAL unit) becomes start code + the whole NAL unit, header byte included.
    @Test
    public void h264SamplesKeepTheNalHeaderByte() throws Exception {
        byte[][] nals = {{0, 0, 0, 1, 0x65, 1, 2}, {0, 0, 0, 1, 0x41, 3, 4}, {0, 0, 0, 1, 0x41, 5, 6}};
        ContainerTestOutput out = ContainerTestOutput.extract(new AviExtractor(), avi("H264", nals));
        ContainerTestOutput.Track video = out.tracks.get(0);
        assertEquals("video/avc", video.format.sampleMimeType);
        byte[] all = new byte[21];
        for (int i = 0; i < 3; i++) System.arraycopy(nals[i], 0, all, 7 * i, 7);
        assertArrayEquals(all, video.data.toByteArray());
        assertEquals(Arrays.asList(1, 0, 0), video.flags);
    }

    @Test
    public void sniffRejectsOtherRiffFiles() throws Exception {
        byte[] wave = new Bytes().fourcc("RIFF").le32(4).fourcc("WAVE").bytes();
        assertFalse(new AviExtractor().sniff(ContainerTestOutput.open(wave, 0)));
        assertTrue(new AviExtractor().sniff(ContainerTestOutput.open(avi(), 0)));
    }
}
