/*
 * Builds TailIndexParser handlers: stream callers pass the buffered 512-byte footer body, and
 * source callers get a parser that reads the file again.
 */
package app.media.crypt;

import io.DecryptHandler;
import io.SeekableSource;

import java.io.InputStream;

public class TailIndexFactory {

    public DecryptHandler createFromBytes(InputStream stream, byte[] tailData) {
        return new TailIndexParser(tailData);
    }

    public DecryptHandler createFromSource(SeekableSource source) {
        return new TailIndexParser();
    }
}
