/*
 * Reads the one-byte encrypt version stored next to the ftyp version tag and turns it into a
 * handler: version 4 gets NativeIndexParser, and any other value gets an ErrorIndexProvider, with
 * versions above 4 reported as -2.
 */
package app.media.crypt;

import io.DecryptHandler;
import io.SeekableSource;
import device.Logger2;

import java.io.InputStream;

public class VersionTagDetector {

    public DecryptHandler detectFromSource(SeekableSource source, int boxSize) throws Exception {
        int encryptVersion = readVersionAt(source, boxSize);
        // Header data is null on this path, so NativeIndexParser later reads the ftyp tail from
        // the source itself.
        return createParser(encryptVersion, null);
    }

    public IndexParser detectFromStream(InputStream stream, byte[] headerData) throws Exception {
        int encryptVersion = readVersion(stream, headerData);
        return createParser(encryptVersion, headerData);
    }

    public final IndexParser createParser(int encryptVersion, byte[] headerData) {
        Logger2.logInfo("DecryptTagStrategyV4", "encryptVersion=" + encryptVersion);

        if (encryptVersion == 4) {
            return new NativeIndexParser(headerData);
        } else {
            if (encryptVersion > 4) {
                encryptVersion = -2;
            }
            return new ErrorIndexProvider(encryptVersion);
        }
    }

    public final int readVersion(InputStream stream, byte[] data) throws Exception {
        // Takes the last byte of the 260-byte block from the dispatcher, which is the byte right
        // before the 12-byte tag; a null block or one shorter than 256 bytes gives 0.
        if (data != null && data.length >= 256) {
            int lastIndex = data.length - 1;
            return data[lastIndex] & 0xFF;
        }
        return 0;
    }

    public final int readVersionAt(SeekableSource source, int boxSize) throws Exception {
        // Version byte sits just before the 12-byte tag
        int offset = boxSize - 12;
        offset -= 1;
        source.seek(offset);
        byte[] buf = new byte[1];
        source.read(buf);
        return buf[0] & 0xFF;
    }
}
