package media;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.DefaultExtractorInput;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.upstream.ByteArrayDataSource;
import com.google.android.exoplayer2.upstream.DataReader;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.util.ParsableByteArray;

import android.net.Uri;
import android.util.SparseArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** What the container readers hand to ExoPlayer, recorded for the tests; and the load loop ExoPlayer runs. */
public final class ContainerTestOutput implements ExtractorOutput {
    public final SparseArray<Track> tracks = new SparseArray<>();
    public SeekMap seekMap;
    public boolean tracksEnded;

    @Override
    public TrackOutput track(int id, int type) {
        Track t = new Track(type);
        tracks.put(id, t);
        return t;
    }

    @Override
    public void endTracks() {
        tracksEnded = true;
    }

    @Override
    public void seekMap(SeekMap seekMap) {
        this.seekMap = seekMap;
    }

    /** Reads the whole file as ProgressiveMediaPeriod does: sniff, then read, reopening at RESULT_SEEK. */
    public static ContainerTestOutput extract(Extractor extractor, byte[] file) throws IOException {
        ContainerTestOutput output = new ContainerTestOutput();
        if (!extractor.sniff(open(file, 0))) {
            return null;
        }
        extractor.init(output);
        PositionHolder holder = new PositionHolder();
        DefaultExtractorInput input = open(file, 0);
        int result = Extractor.RESULT_CONTINUE;
        for (int i = 0; i < 10000 && result != Extractor.RESULT_END_OF_INPUT; i++) {
            result = extractor.read(input, holder);
            if (result == Extractor.RESULT_SEEK) {
                input = open(file, holder.position);
            }
        }
        return output;
    }

    public static DefaultExtractorInput open(byte[] file, long position) throws IOException {
        ByteArrayDataSource source = new ByteArrayDataSource(file);
        source.open(new DataSpec.Builder().setUri(Uri.EMPTY).setPosition(position).build());
        return new DefaultExtractorInput(source, position, file.length);
    }

    public static final class Track implements TrackOutput {
        public final int type;
        public Format format;
        public final ByteArrayOutputStream data = new ByteArrayOutputStream();
        public final List<Long> timesUs = new ArrayList<>();
        public final List<Integer> flags = new ArrayList<>();
        public final List<Integer> sizes = new ArrayList<>();

        Track(int type) {
            this.type = type;
        }

        @Override
        public void format(Format format) {
            this.format = format;
        }

        @Override
        public int sampleData(DataReader input, int length, boolean allowEndOfInput, int sampleDataPart) throws IOException {
            byte[] buf = new byte[length];
            int n = input.read(buf, 0, length);
            if (n > 0) {
                data.write(buf, 0, n);
            }
            return n;
        }

        @Override
        public void sampleData(ParsableByteArray source, int length, int sampleDataPart) {
            byte[] buf = new byte[length];
            source.readBytes(buf, 0, length);
            data.write(buf, 0, length);
        }

        @Override
        public void sampleMetadata(long timeUs, int flags, int size, int offset, CryptoData cryptoData) {
            timesUs.add(timeUs);
            this.flags.add(flags);
            sizes.add(size);
        }
    }

    /** Little-endian writer for RIFF/ASF files; big-endian helpers for boxes and EBML. */
    public static final class Bytes {
        public final ByteArrayOutputStream out = new ByteArrayOutputStream();

        public Bytes fourcc(String s) {
            for (int i = 0; i < 4; i++) out.write(s.charAt(i));
            return this;
        }

        public Bytes le32(long v) {
            for (int i = 0; i < 4; i++) out.write((int) (v >> (8 * i)));
            return this;
        }

        public Bytes le16(int v) {
            out.write(v);
            out.write(v >> 8);
            return this;
        }

        public Bytes le64(long v) {
            return le32(v).le32(v >>> 32);
        }

        public Bytes be(long v, int n) {
            for (int i = n - 1; i >= 0; i--) out.write((int) (v >> (8 * i)));
            return this;
        }

        public Bytes raw(byte[] b) {
            out.write(b, 0, b.length);
            return this;
        }

        public Bytes zeros(int n) {
            return raw(new byte[n]);
        }

        public int size() {
            return out.size();
        }

        public byte[] bytes() {
            return out.toByteArray();
        }
    }
}
