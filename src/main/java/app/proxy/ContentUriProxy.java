/*
 * Serves a content URI as a byte source for the player codec. It opens the URI with the
 * ContentResolver as an AssetFileDescriptor and reads through a FileInputStream on that
 * descriptor. Because the stream has no position of its own, the class tracks the position by
 * counting bytes read and skipped. open must succeed before reads, size, getPosition and seek
 * return anything but -1. Forward seeks skip ahead, while backward seeks close and reopen, using
 * seekOffset to start the new stream at the target, and close resets all state.
 */
package app.proxy;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import app.util2.Logger2;

import player.codec.BufferReader;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class ContentUriProxy implements BufferReader {
    public final Context context;
    public AssetFileDescriptor descriptor;
    /**
     * The total length of the content in bytes, or -1 when it cannot be found.
     */
    public long fileLength;
    public long position;
    /**
     * The start offset for the next open. seek sets it before reopening, and close clears it.
     */
    public long seekOffset;
    public FileInputStream stream;
    public final String uri;

    public ContentUriProxy(Context context, String url) {
        this.uri = url;
        this.context = context;
    }

    @Override // player.codec.BufferReader
    public long read(byte[] buffer, long offset, long size) {
        FileInputStream stream = this.stream;
        if (stream == null) {
            return -1L;
        }
        int bytes_read = -1;
        try {
            bytes_read = stream.read(buffer, (int) offset, (int) size);
            if (bytes_read > 0) {
                Logger2.logInfo("FFmpegContentProxyImpl", "proxy_read read=" + bytes_read);
                this.position += bytes_read;
            } else {
                Logger2.logError("FFmpegContentProxyImpl", "proxy_read read=" + bytes_read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes_read;
    }

    @Override // player.codec.BufferReader
    public long read(ByteBuffer buffer, long offset, long size) {
        FileInputStream stream = this.stream;
        if (stream == null) {
            return -1L;
        }
        int bytes_read = -1;
        byte[] buff = new byte[(int) size];
        try {
            bytes_read = stream.read(buff, 0, (int) size);
            if (bytes_read > 0) {
                Logger2.logInfo("FFmpegContentProxyImpl", "proxy_read read=" + bytes_read);
                this.position += bytes_read;
                buffer.put(buff, 0, bytes_read);
            } else {
                Logger2.logError("FFmpegContentProxyImpl", "proxy_read read=" + bytes_read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes_read;
    }

    @Override // player.codec.BufferReader
    public long size() {
        if (this.stream != null) {
            return this.fileLength;
        }
        return -1L;
    }

    @Override // player.codec.BufferReader
    public int getStatus() {
        // Returns a fixed status of 2 for this reader, where FileProxy returns 0.
        return 2;
    }

    @Override // player.codec.BufferReader
    public long seek(long offset) {
        long result = -1;
        if (this.stream == null) {
            return -1L;
        }
        long position = getPosition();
        // A seek to the current position does no I/O.
        if (offset == position) {
            return position;
        }
        FileInputStream stream = this.stream;
        long skipped = 0;
        if (stream != null && offset > position) {
            try {
                long skip = stream.skip(offset - position);
                skipped = skip;
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A short skip, for example near the end of the content, makes the seek return -1.
            if (skipped != offset - position) {
                return -1L;
            }
            this.position += skipped;
            return getPosition();
        } else {
            // Seeking backwards: reopen the content and skip to the requested offset
            close();
            // seekOffset must be set after close, because close resets it to 0. open then skips
            // straight to this offset.
            this.seekOffset = offset;
            int open_result = open(this.uri);
            if (open_result == 0) {
                result = getPosition();
            } else {
                // A failed reopen reports -1; the stream is then closed and getPosition returns -1.
                result = -1;
            }
        }
        return result;
    }

    @Override // player.codec.BufferReader
    public long getPosition() {
        if (this.stream != null) {
            return this.position;
        }
        return -1L;
    }

    @Override // player.codec.BufferReader
    public int open(String url) {
        // When a stream is already open, open returns success without moving the position, so a
        // caller must close first to reopen.
        if (this.stream != null) {
            return 0;
        }
        this.fileLength = 0L;
        this.position = 0L;
        Uri mUri = Uri.parse(url);
        ContentResolver resolver = this.context.getContentResolver();
        AssetFileDescriptor assetFileDescriptor = null;
        try {
            assetFileDescriptor = resolver.openAssetFileDescriptor(mUri, "r");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (assetFileDescriptor == null) {
            return -1;
        }
        this.descriptor = assetFileDescriptor;
        this.stream = new FileInputStream(assetFileDescriptor.getFileDescriptor());
        long startOffset = assetFileDescriptor.getStartOffset();
        long skip = 0;
        try {
            // The descriptor may start partway into a shared file, so the stream skips startOffset
            // plus seekOffset and startOffset is then subtracted back out. For example,
            // startOffset 100 and seekOffset 4000 skip 4100 bytes and leave skip = 4000.
            skip = this.stream.skip(this.seekOffset + startOffset) - startOffset;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // A short skip leaves the stream at an unexpected place, so the stream is closed (which
        // also clears seekOffset) and open fails.
        if (skip != this.seekOffset) {
            close();
            return -1;
        }
        this.position += skip;
        long length = assetFileDescriptor.getLength();
        this.fileLength = length;
        // A length of -1 means the descriptor does not know its length, so the length is read from
        // the file channel. For example, a 10000-byte file after a skip of 4000 has channel
        // position 4000, giving 10000 - 4000 + 4000 = 10000. A channel size of 0 gives -1, meaning
        // unknown.
        if (length == -1) {
            FileChannel fc = this.stream.getChannel();
            try {
                long mLength = fc.size();
                if (mLength == 0) {
                    this.fileLength = -1L;
                } else {
                    this.fileLength = (mLength - fc.position()) + skip;
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        } else {
            // The descriptor length already counts from startOffset.
            this.fileLength = length;
        }
        Logger2.logWarning("FFmpegContentProxyImpl", "proxy_open mFileLength=" + this.fileLength);
        return 0;
    }

    @Override // player.codec.BufferReader
    public int close() {
        // Returns -1 only when closing the stream throws. The descriptor is closed and all fields
        // are reset either way, and the outer catch repeats that reset before rethrowing any
        // unchecked error.
        int result = 0;
        try {
            try {
                FileInputStream fileInputStream = this.stream;
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                result = -1;
            }
            this.stream = null;
            try {
                AssetFileDescriptor assetFileDescriptor = this.descriptor;
                if (assetFileDescriptor != null) {
                    assetFileDescriptor.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            this.descriptor = null;
            this.seekOffset = 0L;
            this.fileLength = 0L;
            this.position = 0L;
            return result;
        } catch (Throwable th) {
            this.stream = null;
            try {
                AssetFileDescriptor assetFileDescriptor2 = this.descriptor;
                if (assetFileDescriptor2 != null) {
                    assetFileDescriptor2.close();
                }
            } catch (IOException ex2) {
                ex2.printStackTrace();
            }
            this.descriptor = null;
            this.seekOffset = 0L;
            this.fileLength = 0L;
            this.position = 0L;
            throw th;
        }
    }
}
