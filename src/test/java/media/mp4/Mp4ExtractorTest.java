package media.mp4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.DefaultExtractorInput;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.util.MimeTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.Arrays;

import media.ContainerTestOutput;
import media.ContainerTestOutput.Bytes;

/** The MP4/MOV reader on a file written by the box rules (ftyp, moov/trak/stbl, mdat). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class Mp4ExtractorTest {
    static final int[] VIDEO_SIZES = {10, 20, 30, 40};
    static final int[] AUDIO_SIZES = {4, 8, 4, 8};

    public static byte[] box(String type, byte[]... parts) {
        Bytes b = new Bytes();
        int size = 8;
        for (byte[] p : parts) size += p.length;
        b.be(size, 4).fourcc(type);
        for (byte[] p : parts) b.raw(p);
        return b.bytes();
    }

    public static byte[] fullBox(String type, Bytes payload) {
        return box(type, new Bytes().be(0, 4).bytes(), payload.bytes());
    }

    public static byte[] matrix() {
        return new Bytes().be(0x10000, 4).be(0, 4).be(0, 4).be(0, 4).be(0x10000, 4).be(0, 4).be(0, 4).be(0, 4).be(0x40000000, 4).bytes();
    }

    /** One trak: a sample of 1 s (timescale 1000) per size, in one chunk at chunkOffset; stss null = all sync. */
    public static byte[] trak(int id, String handler, byte[] sampleEntry, int[] sizes, int chunkOffset, int[] stss) {
        int n = sizes.length;
        byte[] tkhd = fullBox("tkhd", new Bytes().be(0, 8).be(id, 4).be(0, 4).be(n * 1000, 4).zeros(8).be(0, 8).raw(matrix()).be(0, 8));
        byte[] mdhd = fullBox("mdhd", new Bytes().be(0, 8).be(1000, 4).be(n * 1000, 4).be(0x55c4, 2).be(0, 2));
        byte[] hdlr = fullBox("hdlr", new Bytes().be(0, 4).fourcc(handler).zeros(12).zeros(1));
        byte[] stsd = fullBox("stsd", new Bytes().be(1, 4).raw(sampleEntry));
        byte[] stts = fullBox("stts", new Bytes().be(1, 4).be(n, 4).be(1000, 4));
        byte[] stsc = fullBox("stsc", new Bytes().be(1, 4).be(1, 4).be(n, 4).be(1, 4));
        Bytes sz = new Bytes().be(0, 4).be(sizes.length, 4);
        for (int s : sizes) sz.be(s, 4);
        byte[] stco = fullBox("stco", new Bytes().be(1, 4).be(chunkOffset, 4));
        byte[] stbl;
        if (stss != null) {
            Bytes ss = new Bytes().be(stss.length, 4);
            for (int s : stss) ss.be(s, 4);
            stbl = box("stbl", stsd, stts, fullBox("stss", ss), stsc, fullBox("stsz", sz), stco);
        } else {
            stbl = box("stbl", stsd, stts, stsc, fullBox("stsz", sz), stco);
        }
        return box("trak", tkhd, box("mdia", mdhd, hdlr, box("minf", stbl)));
    }

    /** ftyp, moov (audio trak, video trak), a 64-bit-size free box, then mdat (size 0: to the end): audio chunk, video chunk. */
    static byte[] file() {
        byte[] ftyp = box("ftyp", new Bytes().fourcc("isom").be(0x200, 4).fourcc("isom").fourcc("mp41").bytes());
        // VisualSampleEntry 'H263' 176x144 (no child boxes needed), AudioSampleEntry '.mp3' 1 ch, 16 bit, 8000 Hz.
        byte[] h263 = box("H263", new Bytes().zeros(6).be(1, 2).zeros(16).be(176, 2).be(144, 2).be(0x480000, 4).be(0x480000, 4)
                .be(0, 4).be(1, 2).zeros(32).be(24, 2).be(0xffff, 2).bytes());
        byte[] mp3 = box(".mp3", new Bytes().zeros(6).be(1, 2).zeros(8).be(1, 2).be(16, 2).zeros(4).be(8000L << 16, 4).bytes());
        byte[] free = new Bytes().be(1, 4).fourcc("free").be(24, 8).zeros(8).bytes();
        byte[] moov = null;
        int dataStart = 0;
        for (int pass = 0; pass < 2; pass++) {
            int audioOffset = dataStart;
            int videoOffset = dataStart + Arrays.stream(AUDIO_SIZES).sum();
            byte[] mvhd = fullBox("mvhd", new Bytes().be(0, 8).be(1000, 4).be(4000, 4).be(0x10000, 4).be(0x100, 2).zeros(10)
                    .raw(matrix()).zeros(24).be(3, 4));
            moov = box("moov", mvhd, trak(1, "soun", mp3, AUDIO_SIZES, audioOffset, null),
                    trak(2, "vide", h263, VIDEO_SIZES, videoOffset, new int[]{1, 3}));
            dataStart = ftyp.length + moov.length + free.length + 8;
        }
        Bytes f = new Bytes().raw(ftyp).raw(moov).raw(free).be(0, 4).fourcc("mdat");
        for (int i = 0; i < 4; i++) f.raw(fill(AUDIO_SIZES[i], 0x40 + i));
        for (int i = 0; i < 4; i++) f.raw(fill(VIDEO_SIZES[i], 0x10 + i));
        return f.bytes();
    }

    public static byte[] fill(int n, int v) {
        byte[] b = new byte[n];
        Arrays.fill(b, (byte) v);
        return b;
    }

    @Test
    public void readsTracksSamplesAndSeekPoints() throws IOException {
        byte[] file = file();
        Extractor extractor = Mp4Extractor.FACTORY.createExtractors()[0];
        ContainerTestOutput out = ContainerTestOutput.extract(extractor, file);
        assertTrue(out.tracksEnded);
        assertEquals(2, out.tracks.size());
        ContainerTestOutput.Track audio = out.tracks.get(0);
        ContainerTestOutput.Track video = out.tracks.get(1);
        assertEquals(C.TRACK_TYPE_VIDEO, video.type);
        assertEquals(MimeTypes.VIDEO_H263, video.format.sampleMimeType);
        assertEquals(176, video.format.width);
        assertEquals(MimeTypes.VIDEO_MP4, video.format.containerMimeType);
        // maxInputSize: the largest sample + 30
        assertEquals(70, video.format.maxInputSize);
        assertEquals(MimeTypes.AUDIO_MPEG, audio.format.sampleMimeType);
        assertEquals(8000, audio.format.sampleRate);
        // Samples in file order with stts times; stss marks samples 1 and 3 of the video as sync; the table
        // flags its last sample.
        assertEquals(Arrays.asList(0L, 1000000L, 2000000L, 3000000L), video.timesUs);
        assertEquals(Arrays.asList(1, 0, 1, C.BUFFER_FLAG_LAST_SAMPLE), video.flags);
        assertEquals(Arrays.asList(10, 20, 30, 40), video.sizes);
        assertArrayEquals(fill(30, 0x12), Arrays.copyOfRange(video.data.toByteArray(), 30, 60));
        assertEquals(Arrays.asList(1, 1, 1, 1 | C.BUFFER_FLAG_LAST_SAMPLE), audio.flags);
        assertEquals(24, audio.data.size());

        SeekMap seekMap = out.seekMap;
        assertTrue(seekMap.isSeekable());
        assertEquals(4000000L, seekMap.getDurationUs());
        int audioStart = file.length - 124;
        // 2.5 s: the video sync sample at 2 s decides the time; the audio sample at 2 s lies earlier in the file
        // and lowers the position. No later sync sample: one point.
        SeekMap.SeekPoints points = seekMap.getSeekPoints(2500000L);
        assertEquals(2000000L, points.first.timeUs);
        assertEquals(audioStart + 8 + 4, points.first.position);
        assertEquals(points.first, points.second);
        // 0.5 s: sync samples on both sides (0 s and 2 s).
        points = seekMap.getSeekPoints(500000L);
        assertEquals(0L, points.first.timeUs);
        assertEquals(audioStart, points.first.position);
        assertEquals(2000000L, points.second.timeUs);

        // Seeking moves each track to its sync sample at or before the time; reading goes on from there.
        extractor.seek(audioStart + 12, 2500000L);
        ContainerTestOutput.Track videoAfter = readRest(extractor, file, out, audioStart + 12);
        assertEquals(Arrays.asList(0L, 1000000L, 2000000L, 3000000L, 2000000L, 3000000L), videoAfter.timesUs);
    }

    static ContainerTestOutput.Track readRest(Extractor extractor, byte[] file, ContainerTestOutput out, long position) throws IOException {
        PositionHolder holder = new PositionHolder();
        DefaultExtractorInput input = ContainerTestOutput.open(file, position);
        int result = Extractor.RESULT_CONTINUE;
        for (int i = 0; i < 100 && result != Extractor.RESULT_END_OF_INPUT; i++) {
            result = extractor.read(input, holder);
            if (result == Extractor.RESULT_SEEK) {
                input = ContainerTestOutput.open(file, holder.position);
            }
        }
        return out.tracks.get(1);
    }

    @Test
    public void sniffTakesOnlyUnfragmentedMp4() throws IOException {
        Extractor extractor = new Mp4Extractor();
        assertTrue(extractor.sniff(ContainerTestOutput.open(file(), 0)));
        byte[] riff = new Bytes().fourcc("RIFF").le32(4).fourcc("AVI ").zeros(32).bytes();
        assertFalse(extractor.sniff(ContainerTestOutput.open(riff, 0)));
        // moov with mvex: a fragmented file is left to ExoPlayer's FragmentedMp4Extractor.
        byte[] fragmented = new Bytes().raw(box("ftyp", new Bytes().fourcc("isom").be(0, 4).fourcc("isom").bytes()))
                .raw(box("moov", box("mvex", fullBox("trex", new Bytes().zeros(20))))).bytes();
        assertFalse(extractor.sniff(ContainerTestOutput.open(fragmented, 0)));
    }

    @Test
    public void boxSmallerThanItsHeaderIsMalformed() throws IOException {
        byte[] file = new Bytes().raw(box("ftyp", new Bytes().fourcc("isom").be(0, 4).bytes())).be(4, 4).fourcc("moov").bytes();
        Extractor extractor = new Mp4Extractor();
        extractor.init(new ContainerTestOutput());
        DefaultExtractorInput input = ContainerTestOutput.open(file, 0);
        PositionHolder holder = new PositionHolder();
        // ftyp is read, then the 4-byte moov size fails.
        assertThrows(ParserException.class, () -> extractor.read(input, holder));
    }
}
