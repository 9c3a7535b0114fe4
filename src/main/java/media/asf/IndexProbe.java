package media.asf;

import com.google.android.exoplayer2.extractor.ExtractorInput;

import java.io.IOException;
import java.util.Arrays;

/**
 * ASF object GUIDs (as stored in the file: the first three fields little-endian) and the
 * little-endian readers AsfExtractor and the ASF objects use. The header is only peeked (the
 * extractor then skips it whole); packets and index objects are read.
 */
public final class IndexProbe {
    public static final byte[] HEADER_GUID = guid("75B22630-668E-11CF-A6D9-00AA0062CE6C");
    public static final byte[] DATA_GUID = guid("75B22636-668E-11CF-A6D9-00AA0062CE6C");
    public static final byte[] SIMPLE_INDEX_GUID = guid("33000890-E5B1-11CF-89F4-00A0C90349CB");
    public static final byte[] INDEX_GUID = guid("D6E229D3-35DA-11D1-9034-00A0C90349BE");
    public static final byte[] FILE_PROPERTIES_GUID = guid("8CABDCA1-A947-11CF-8EE4-00C00C205365");
    public static final byte[] STREAM_PROPERTIES_GUID = guid("B7DC0791-A9B7-11CF-8EE6-00C00C205365");
    public static final byte[] AUDIO_MEDIA_GUID = guid("F8699E40-5B4D-11CF-A8FD-00805F5C442B");
    public static final byte[] VIDEO_MEDIA_GUID = guid("BC19EFC0-5B4D-11CF-A8FD-00805F5C442B");

    private IndexProbe() {
    }

    public static byte[] guid(String text) {
        String hex = text.replace("-", "");
        byte[] b = new byte[16];
        for (int i = 0; i < 16; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        // Data1 (4 bytes), Data2 and Data3 (2 bytes each) are stored little-endian
        byte[] out = b.clone();
        for (int i = 0; i < 4; i++) out[i] = b[3 - i];
        out[4] = b[5];
        out[5] = b[4];
        out[6] = b[7];
        out[7] = b[6];
        return out;
    }

    public static boolean matchesGuid(byte[] guid, byte[] expected) {
        return Arrays.equals(guid, expected);
    }

    /** Peeks the GUID at the peek position (the sniffer's read). */
    public static void readGuid(ExtractorInput input, byte[] guid) throws IOException {
        input.peekFully(guid, 0, 16);
    }

    /** Reads the next object's GUID; false at the end of the input. */
    public static boolean peekGuid(ExtractorInput input, byte[] guid) throws IOException {
        return input.readFully(guid, 0, 16, true);
    }

    /** Peeks an object size (8 bytes) while the header is walked. */
    public static long readObjectSize(ExtractorInput input) throws IOException {
        byte[] b = new byte[8];
        input.peekFully(b, 0, 8);
        return littleEndian(b, 0, 8);
    }

    public static long readLong(ExtractorInput input) throws IOException {
        return read(input, 8);
    }

    public static int readInt(ExtractorInput input) throws IOException {
        return (int) read(input, 4);
    }

    public static short readShort(ExtractorInput input) throws IOException {
        return (short) read(input, 2);
    }

    /** A field whose size (0, 1, 2 or 4 bytes) a packet's length-type flags give. */
    public static int readVarLength(ExtractorInput input, int size) throws IOException {
        return size == 0 ? 0 : (int) read(input, size);
    }

    public static long read(ExtractorInput input, int size) throws IOException {
        byte[] b = new byte[size];
        input.readFully(b, 0, size);
        return littleEndian(b, 0, size);
    }

    public static long littleEndian(byte[] b, int offset, int size) {
        long v = 0;
        for (int i = size - 1; i >= 0; i--) {
            v = (v << 8) | (b[offset + i] & 0xFF);
        }
        return v;
    }
}
