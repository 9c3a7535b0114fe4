/*
 * Random-access byte source: open a URI, read into arrays or ByteBuffers at offsets, seek, query
 * size and status, close.
 */
package player.codec;

import java.nio.ByteBuffer;

public interface BufferReader {
    long read(byte[] b, long offset, long length);

    long read(ByteBuffer buffer, long offset, long length);

    long size();

    int getStatus();

    long seek(long offset);

    long getPosition();

    int open(String uri);

    int close();
}
