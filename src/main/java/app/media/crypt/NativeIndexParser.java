/*
 * Builds an EncryptIndex for version-4 files by passing ftyp tail bytes to EngineTool.pauseJni,
 * which fills the index. An InputStream cannot be rewound, so it uses the bytes saved at
 * detection, the data field holding the first 260 bytes of the ftyp tail. Other inputs re-read the
 * last 272 bytes of the box through readHeader and readAt. Failures reach callers of parseStream
 * and parseSource as IOException.
 */
package app.media.crypt;

import com.euler.engine.EngineTool;
import com.dravovio.library.encrypt.EncryptIndex;
import io.SeekableSource;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

/**
 * Native-based index parser (version 4).
 */
public class NativeIndexParser extends IntParser implements IndexParser {

    public final byte[] data;

    public NativeIndexParser(byte[] data) {
        this.data = data;
    }

    @Override
    public EncryptIndex parseStream(InputStream stream) throws Exception {
        try {
            return decodeNative(stream);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    @Override
    public EncryptIndex parseSource(SeekableSource source) throws Exception {
        try {
            return decodeNative(source);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public final byte[] readHeader(Object input) throws IOException {
        byte[] prefix = new byte[8];
        if (!readAt(input, prefix, 0, 8)) {
            return null;
        }

        int boxSize = ByteUtils.readLeadingInt(prefix);
        String boxType = ByteUtils.decodeUtf8Range(prefix, 4, 4);
        if (!"ftyp".equals(boxType)) {
            return null;
        }

        int gapSize = 272;
        byte[] gapBuf = new byte[gapSize];
        // boxSize - 272 is the absolute offset of the ftyp tail. For example, boxSize 1000 reads
        // bytes 728–999.
        if (!readAt(input, gapBuf, boxSize - gapSize, gapSize)) {
            return null;
        }
        return gapBuf;
    }

    public final EncryptIndex decodeNative(Object input) throws IOException {
        if (input == null) {
            return null;
        }

        byte[] headerBytes;
        // Every InputStream uses data, even a FileInputStream that readAt could seek; a parser
        // built on the source path has null data, so this returns null.
        if (input instanceof InputStream) {
            headerBytes = data;
        } else {
            headerBytes = readHeader(input);
        }

        if (headerBytes == null) {
            return null;
        }

        EncryptIndex result = new EncryptIndex();
        EngineTool.pauseJni(headerBytes, result);
        return result;
    }

    /**
     * Seeks to an absolute offset and reads once, ignoring the count that read returns. It returns
     * false only when the input is not a RandomAccessFile, FileInputStream or SeekableSource.
     */
    public final boolean readAt(Object input, byte[] buf, int off, int len) throws IOException {
        if (input instanceof RandomAccessFile) {
            RandomAccessFile raf = (RandomAccessFile) input;
            raf.seek(off);
            raf.read(buf, 0, len);
            return true;
        }

        if (input instanceof FileInputStream) {
            FileInputStream fis = (FileInputStream) input;
            FileChannel ch = fis.getChannel();
            // Setting the channel position also moves the stream's read position, because the
            // channel and the stream share one file position.
            ch.position(off);
            fis.read(buf, 0, len);
            return true;
        }

        if (input instanceof SeekableSource) {
            SeekableSource src = (SeekableSource) input;
            src.seek(off);
            src.read(buf, 0, len);
            return true;
        }

        return false;
    }
}
