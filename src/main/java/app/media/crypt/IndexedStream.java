/*
 * Contract for a stream opened from a URL that supports reading, skipping and closing, and that
 * receives an EncryptIndex through setIndex.
 */
package app.media.crypt;

import com.dravovio.library.encrypt.EncryptIndex;

import java.io.IOException;

public interface IndexedStream {

    void open(String url) throws IOException;

    int read(byte[] buffer, int offset, int length) throws IOException;

    long skip(long byteCount) throws IOException;

    long available();

    void close() throws IOException;

    void setIndex(EncryptIndex index);
}
