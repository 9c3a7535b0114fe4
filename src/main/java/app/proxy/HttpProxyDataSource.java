/*
 * Streams an HTTP resource as a BufferReader, seeking by reopening with a byte range. open issues
 * a ranged GET at offset, derives the total and expected body sizes, and wraps gzip bodies. Each
 * read first discards bytes the server sent before offset, then reads at most the remaining body.
 * seek closes and reopens at the new offset, and close resets every counter.
 */
package app.proxy;

import android.net.Uri;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPInputStream;

import app.util2.Logger2;
import player.codec.BufferReader;

public class HttpProxyDataSource implements BufferReader {

    /**
     * Shared by all instances; getAndSet(null) hands the 4 KB skip buffer to one caller at a time.
     * It is returned only after a finished skip, so a skip that throws drops it and a later skip
     * allocates anew.
     */
    public static final AtomicReference<byte[]> bufferPool = new AtomicReference<>();

    public final String url;

    public HttpURLConnection mConnection;
    public InputStream mInputStream;

    /**
     * The number of bytes to skip to get to the good data
     */
    public long skipTarget;

    /**
     * Body bytes expected after skipping, -1 when unknown; caps reads and separates a clean end
     * from a truncated one.
     */
    public long contentSize;
    /**
     * The number of bytes read from the response
     */
    public long position;

    public long bytesSkipped;

    /**
     * Absolute start of the current request; set by seek and reset to 0 by close.
     */
    public long offset = 0L;

    /**
     * Bytes to request from offset, -1 meaning to the end.
     */
    public long requestedLength = -1L;

    public long fileLength;

    public HttpProxyDataSource(String url) {
        this.url = url;
    }

    /**
     * read data.
     *
     * @param offset read data starting buffer offset.
     * @param size     read data length
     * @return success return \"read data length\"; fail return \"-1\"
     */
    @Override
    public long read(byte[] buffer, long offset, long size) {
        if (mInputStream == null) {
            return -1;
        }

        int read;
        try {
            // Skipping precedes every read so data before offset is never returned; a truncated
            // body or IO error becomes -1.
            skipBytes();
            read = readFromStream(buffer, (int)offset, (int)size);
            if (read <= 0) {
                Logger2.logError("FFmpegHttpProxyImpl", "proxy_read read=" + read + " offset=" + offset + " size=" + size);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }

        return read;
    }

    @Override
    public long read(ByteBuffer buffer, long offset, long size) {
        if (mInputStream == null) {
            return -1;
        }

        int read;
        // The offset argument is only logged; data goes through a temporary array to buffer's
        // current position.
        byte[] buf = new byte[(int)size];
        try {
            skipBytes();
            read = readFromStream(buf, 0, (int)size);
            if (read <= 0) {
                Logger2.logError("FFmpegHttpProxyImpl", "proxy_read read=" + read + " offset=" + offset + " size=" + size);
                return read;
            }
            buffer.put(buf, 0, read);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }

        return read;
    }

    @Override
    public long size() {
        if (mConnection != null) {
            return fileLength;
        }
        return -1;
    }

    @Override
    public int getStatus() {
        return 1;
    }

    /**
     * Seek to a position.
     *
     * @param position .
     * @return The current position if the seek was successful; otherwise <code>-1</code>.
     */
    @Override
    public long seek(long position) {
        if (mInputStream == null) {
            return -1;
        }

        long current = getPosition();
        if (position == current) {
            return current;
        }

        // close zeroes offset, so the new offset must be set afterwards. requestedLength is -1
        // after close, so the reopened request runs to the end.
        close();

        offset = position;
        int ret = open(url);
        if (ret == 0) {
            return getPosition();
        }
        return -1;
    }

    @Override
    public long getPosition() {
        if (mConnection != null) {
            // Absolute position is the request offset plus bytes handed to the caller; bytes
            // discarded by skipping lie before offset and are not counted again.
            return offset + position;
        }
        return -1;
    }

    /**
     * 打开连接
     */
    @Override
    public int open(String url) {
        // An open connection is reported as success; url is used only for a new connection.
        if (mConnection != null) {
            return 0;
        }

        skipTarget = 0;
        contentSize = 0;
        position = 0;
        bytesSkipped = 0;
        fileLength = 0;

        HttpURLConnection connection;

        try {
            connection = mConnection = HttpConnections.openRangeConnection(Uri.parse(url), offset, requestedLength);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

        final int responseCode;
        try {
            responseCode = connection.getResponseCode();
        } catch (IOException e) {
            HttpConnections.disconnectQuietly(mConnection);
            return -1;
        }

        // Check for a valid response code.
        if (responseCode < 200 || responseCode > 299) {
            HttpConnections.disconnectQuietly(mConnection);
            return -1;
        }

        if (responseCode == 200 && offset != 0) {
            // http返回200:表示range参数无效，那么skip对应字节数
            skipTarget = offset;
        } else {
            skipTarget = 0;
        }

        // For offset 1000 with a 206 reply "bytes 1000-4999/5000", contentLength is 4000 and
        // fileLength 1000 - 0 + 4000 = 5000. A 200 reply with a 5000-byte body gives 1000 - 1000 +
        // 5000 = 5000 as well.
        long contentLength = HttpConnections.getContentLength(connection);

        // If the length is unknown (-1), this becomes offset - skipTarget - 1 rather than a true size.
        fileLength = offset - skipTarget + contentLength;


        Logger2.logWarning("FFmpegHttpProxyImpl", "proxy_open mFileLength=" + fileLength);

        final boolean isCompressed = HttpConnections.isGzipEncoded(connection);
        // For gzip, the header length counts compressed bytes, so it is not used as the limit. The
        // 200 example gives 5000 - 1000 = 4000.
        if (!isCompressed && requestedLength != -1) {
            contentSize = requestedLength;
        } else if (!isCompressed && contentLength != -1) {
            contentSize = contentLength - skipTarget;
        } else {
            contentSize = requestedLength;
        }



        try {
            mInputStream = connection.getInputStream();
            if (isCompressed) {
                mInputStream = new GZIPInputStream(mInputStream);
            }
        } catch (IOException e) {
            HttpConnections.disconnectQuietly(mConnection);
            return -1;
        }

        return 0;
    }

    /**
     * 关闭连接
     */
    @Override
    public int close() {
        // The workaround gets the bytes still expected before the stream closes. The finally block
        // always resets offset and requestedLength too, so a later open starts at byte 0 unless
        // offset is set again. Returns -1 only if closing threw.
        try {
            if (mInputStream == null) {
                return 0;
            }

            HttpConnections.workAroundOkHttpEof(mConnection, getRemaining());
            try {
                mInputStream.close();
                return 0;
           } catch (IOException e) {
           }
        } finally {
            mInputStream = null;
            HttpConnections.disconnectQuietly(mConnection);
            mConnection = null;
            offset = 0;
            requestedLength = -1;
            skipTarget = 0;
            contentSize = 0;
            bytesSkipped = 0;
            position = 0;
            fileLength = 0;
        }
        return -1;
    }


    /**
     * For example, contentSize 4000 and position 1500 leave 2500; -1 when the size is unknown.
     */
    public long getRemaining() {
        if (contentSize != -1) {
            return this.contentSize - this.position;
        }
        return contentSize;
    }

    public final int readFromStream(byte[] buffer, int offset, int readLength) throws IOException {
        // With a known size, reads are capped at what remains and -1 marks a clean end, while an
        // early stream end throws EOFException. With an unknown size the stream's own -1 ends the
        // data.
        if (readLength == 0 || mInputStream == null) {
            return 0;
        }
        if (contentSize != -1) {
            long remaining = this.contentSize - this.position;
            if (remaining == 0) {
                return -1;
            }
            readLength = (int)Math.min(readLength, remaining);
        }
        int read = mInputStream.read(buffer, offset, readLength);
        if (read == -1) {
            if (this.contentSize == -1L) {
                return -1;
            } else {
                throw new EOFException();
            }
        } else {
            this.position += read;
            return read;
        }
    }

    public final void skipBytes() throws IOException {
        if (bytesSkipped == skipTarget) {
            return;
        }

        //4KB buffer
        byte[] skipBuffer = bufferPool.getAndSet(null);
        if (skipBuffer == null) {
            skipBuffer = new byte[1024 * 4];
        }

        // Chunks of at most 4 KB are discarded, checking for interruption after each read; an
        // early stream end throws EOFException.
        while (bytesSkipped != skipTarget) {
            int read = (int) Math.min(skipTarget - bytesSkipped, skipBuffer.length);
            read = mInputStream.read(skipBuffer, 0, read);
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedIOException();
            }
            if (read == -1) {
                throw new EOFException();
            }
            bytesSkipped += read;
        }
        bufferPool.set(skipBuffer);
    }
}
