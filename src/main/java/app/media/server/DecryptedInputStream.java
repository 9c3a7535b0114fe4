/*
 * Adapts a FileDataSource, opened on the path in the constructor, to the InputStream API so
 * HttpCore can stream decrypted bytes. Every read, skip and length call forwards to it. After
 * close() the source is released and set to null, so later reads return 0 and skip reports n as
 * skipped. mark and reset do nothing.
 */
package app.media.server;

import java.io.IOException;
import java.io.InputStream;

import app.media.crypt.FileDataSource;

public class DecryptedInputStream extends InputStream {

    public static final String TAG = CacheManager.class.getSimpleName() + "_" + DecryptedInputStream.class.getSimpleName();

    public FileDataSource decoder;
    public byte[] singleByteBuffer = new byte[1];

    public DecryptedInputStream(String encryptedFilePath, boolean pureAudioMode) throws IOException {
        decoder = new FileDataSource(pureAudioMode);
        decoder.open(encryptedFilePath);
    }

    @Override
    public int available() {
        if (decoder == null) {
            return 0;
        }
        // The source's count is clamped to Integer.MAX_VALUE before it is narrowed to int.
        return decoder.available() >= Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) decoder.available();
    }

    public long getTotalLength() {
        return decoder != null ? decoder.totalLength() : 0L;
    }

    @Override
    public void close() throws IOException {
        if (decoder != null) {
            decoder.close();
            decoder = null;
        }
    }

    @Override
    public synchronized void mark(int readlimit) {

    }

    @Override
    public int read() throws IOException {
        if (decoder == null) {
            return 0;
        }
        // The one-byte buffer is reused across calls, and a count of 0 or -1 passes through
        // unchanged.
        int count = decoder.read(singleByteBuffer, 0, singleByteBuffer.length);
        // Return the byte itself, not the number of bytes read
        return count > 0 ? singleByteBuffer[0] & 0xFF : count;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return decoder != null ? decoder.read(buffer, 0, buffer.length) : 0;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return decoder != null ? decoder.read(buffer, offset, length) : 0;
    }

    @Override
    public synchronized void reset() {

    }

    @Override
    public long skip(long n) throws IOException {
        return decoder != null ? decoder.skip(n) : n;
    }
}
