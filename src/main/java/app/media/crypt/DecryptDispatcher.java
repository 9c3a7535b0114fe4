/*
 * Picks the index handler for an encrypted media file by checking three markers in turn: a version
 * tag in the last 12 bytes of a leading ftyp box, a 12-byte footer marker with a 512-byte footer
 * before it, and a 12-byte tail-index marker. A SeekableSource is checked with random seeks. An
 * InputStream can only be read forward, so its ftyp tail and footer body are copied into buffers
 * and passed to the detectors. Each constructor sets one input and detect() chooses the path; null
 * at any step means no known scheme.
 */
package app.media.crypt;

import io.DecryptHandler;
import io.SeekableSource;
import device.Logger2;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.channels.FileChannel;

/**
 * Top-level dispatcher: given a file (as InputStream or SeekableSource), detects
 * the decryption scheme of encrypted media and returns the matching
 * DecryptHandler.
 */
public class DecryptDispatcher {

    public InputStream stream;
    public SeekableSource source;

    public static final String LOG_TAG = "i";

    public DecryptDispatcher(InputStream stream) {
        this.stream = stream;
    }

    public DecryptDispatcher(SeekableSource source) {
        this.source = source;
    }

    /**
     * When both fields are set the source is used; when neither is set the result is null.
     */
    public DecryptHandler detect() throws Exception {
        if (source != null) {
            return detectFromSource(source);
        }
        if (stream != null) {
            return detectFromStream(stream);
        }
        return null;
    }

    public final DecryptHandler detectFromSource(SeekableSource source) throws Exception {
        long length = source.length();
        if (length < 16) {
            return null;
        }

        // Read the ftyp box size
        byte[] tmpData = new byte[4];
        source.read(tmpData);
        int boxSize = ByteUtils.readLeadingInt(tmpData);

        // Box type must be "ftyp" (0x66747970)
        source.read(tmpData);
        int boxType = ByteUtils.readLeadingInt(tmpData);
        if (boxType != 1718909296) {
            return null;
        }

        // Version tag sits in the last 12 bytes of the ftyp box
        int offset = boxSize - 12;
        String tag = null;
        // Requiring offset > 8 keeps the 12-byte tag fully after the 8-byte box header. For
        // example, boxSize 32 gives offset 20, so bytes 20–31 are read. A box of 20 bytes or fewer
        // gives no tag.
        if (offset > 8) {
            byte[] tagData = new byte[12];
            source.seek(offset);
            source.read(tagData);
            tag = ByteUtils.decodeUtf8(tagData);
        }

        // Version tag embedded in the ftyp box
        if ("we31to41get0".equals(tag)) {
            VersionTagDetector strategy = new VersionTagDetector();
            DecryptHandler parser = strategy.detectFromSource(source, boxSize);
            // Any other handler, such as an error provider for a version other than 4, is dropped
            // and detection goes on to the tail markers.
            if (parser instanceof NativeIndexParser) {
                return parser;
            }
        }

        // Footer marker at the tail
        source.seek(length - 12);
        byte[] tailData = new byte[12];
        source.read(tailData);
        String tailString = ByteUtils.decodeUtf8(tailData);

        if ("56d3fbd2a209".equals(tailString)) {
            FooterDetector strategy = new FooterDetector();
            return strategy.detectFromSource(source);
        }

        // Tail index at file end
        if ("NEMO ENCRYPT".equals(tailString)) {
            TailIndexFactory factory = new TailIndexFactory();
            return factory.createFromSource(source);
        }

        return null;
    }

    public final DecryptHandler detectFromStream(InputStream stream) throws Exception {
        // Only a FileInputStream gets the ftyp probe and the seek to the tail; any other stream
        // goes straight to the footer read, and its next 524 bytes are taken as footer plus
        // marker.
        if (stream instanceof FileInputStream) {
            FileChannel channel = ((FileInputStream) stream).getChannel();
            long fileLength = channel != null ? channel.size() : 0;
            // 524 is the 512-byte footer plus the 12-byte marker, so a file this short or shorter
            // is rejected.
            if (fileLength <= 524) {
                return null;
            }

            // Read first 8 bytes to check header
            byte[] headerBuf = new byte[8];
            stream.read(headerBuf);
            int boxSize = ByteUtils.readLeadingInt(headerBuf);
            // skipLen = boxSize - 280, the bytes between the 8-byte header already read and the
            // last 272 bytes of the box. For example, boxSize 1000 skips 720 and then reads 272,
            // which uses exactly the 1000 bytes of the box.
            long skipLen = boxSize - 272;
            skipLen -= 8;

            String tagCheck = ByteUtils.decodeUtf8Range(headerBuf, 4, 4);

            // Version tag embedded in the ftyp box
            if ("ftyp".equals(tagCheck) && skipLen > 0) {
                // A short skip means the stream ended inside the ftyp box.
                if (stream.skip(skipLen) != skipLen) {
                    return null;
                }
                // Read the last 272 bytes of the ftyp box
                byte[] gapData = new byte[272];
                int readCount = 0;
                // The loop is needed because read can return fewer bytes than asked; at end of
                // stream it stops and the rest of gapData stays zero.
                while (readCount != 272) {
                    int n = stream.read(gapData, readCount, 272 - readCount);
                    if (n < 0) {
                        break;
                    }
                    readCount += n;
                }
                // Last 12 bytes of the 272-byte gap are the version tag
                byte[] versionTagBuf = new byte[12];
                System.arraycopy(gapData, 260, versionTagBuf, 0, 12);
                String versionTag = ByteUtils.decodeUtf8(versionTagBuf);

                // The first 260 bytes go to VersionTagDetector: readVersion takes their last byte
                // as the version, and NativeIndexParser keeps the whole block for decoding.
                byte[] indexData = new byte[260];
                System.arraycopy(gapData, 0, indexData, 0, 260);

                if ("we31to41get0".equals(versionTag)) {
                    VersionTagDetector vt = new VersionTagDetector();
                    IndexParser parser = vt.detectFromStream(stream, indexData);
                    if (parser instanceof NativeIndexParser) {
                        return parser;
                    }
                }
            }

            // Skip to the end and read footer (512 bytes before 12-byte marker)
            int consumedAhead = 0;
            // Counts the bytes already consumed: the whole ftyp box when it was skipped through,
            // otherwise only the 8-byte header.
            if ("ftyp".equals(tagCheck) && skipLen > 0) {
                consumedAhead = boxSize;
            } else {
                consumedAhead = 8;
            }
            // Puts the stream 524 bytes before the end. For example, fileLength 5000 with boxSize
            // 1000 skips 5000 - 1000 - 524 = 3476.
            skipLen = fileLength - consumedAhead - 512 - 12;
            long skipped = stream.skip(skipLen);
            if (skipped != skipLen) {
                Logger2.logError(LOG_TAG,
                        "skipLen=" + skipLen + "--hasSkip=" + skipped);
                return null;
            }
        }

        // Read footer (512 bytes) + 12-byte tag at tail
        int totalLen = 512 + 12;
        byte[] footerData = new byte[totalLen];
        int pos = 0;
        while (pos != totalLen) {
            int n = stream.read(footerData, pos, totalLen - pos);
            if (n < 0) {
                break;
            }
            pos += n;
        }

        // A short read means the stream ended before the full footer and marker arrived, so
        // detection stops.
        if (pos != totalLen) {
            Logger2.logError(LOG_TAG,
                    "tailData.length=" + totalLen + "--hasRead=" + pos);
            return null;
        }

        // Last 12 bytes = tail marker
        byte[] markerData = new byte[12];
        System.arraycopy(footerData, 512, markerData, 0, 12);
        String marker = ByteUtils.decodeUtf8(markerData);

        // Extract the 512 bytes that precede the marker
        byte[] footerBody = new byte[512];
        System.arraycopy(footerData, 0, footerBody, 0, 512);

        // Tail index (512 bytes of index data)
        if ("NEMO ENCRYPT".equals(marker)) {
            TailIndexFactory factory = new TailIndexFactory();
            return factory.createFromBytes(stream, footerBody);
        }

        // Footer carrying the encrypt version
        if ("56d3fbd2a209".equals(marker)) {
            FooterDetector strategy = new FooterDetector();
            return strategy.detectFromStream(stream, footerBody);
        }

        return null;
    }
}
