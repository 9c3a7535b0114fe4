package io;

import java.io.IOException;

/**
 * A byte source with random access, read by the encrypted-video parsers (see RandomAccessFileSource).
 */
public interface SeekableSource {
    void seek(long position) throws IOException;

    long length() throws IOException;

    int read(byte[] buffer) throws IOException;

    int read(byte[] buffer, int offset, int length) throws IOException;

    void close() throws IOException;
}
