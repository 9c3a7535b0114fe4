/*
 * Adapts a RandomAccessFile to SeekableSource by forwarding each call directly to the wrapped
 * file. Reads therefore advance, and seek moves, the file's own pointer.
 */
package io;

import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomAccessFileSource implements SeekableSource {
    public final RandomAccessFile file;

    public RandomAccessFileSource(RandomAccessFile randomAccessFile2) {
        this.file = randomAccessFile2;
    }

    @Override
    public void seek(long j) throws IOException {
        this.file.seek(j);
    }

    @Override
    public void close() throws IOException {
        // Closing the source closes the wrapped file, so the adapter owns it.
        this.file.close();
    }

    @Override
    public long length() throws IOException {
        return this.file.length();
    }

    @Override
    public int read(byte[] bArr) throws IOException {
        // Follows RandomAccessFile: it returns the count read, or -1 at end of file.
        return this.file.read(bArr);
    }

    @Override
    public int read(byte[] bArr, int i, int i2) throws IOException {
        return this.file.read(bArr, i, i2);
    }
}
