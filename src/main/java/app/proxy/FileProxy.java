/*
 * Serves a local file path as a byte source for the player codec through a read-only
 * RandomAccessFile, whose file pointer serves as the read position. open creates the file handle
 * once. The read, size, seek and getPosition methods return -1 while no file is open and also when
 * an IOException occurs.
 */
package app.proxy;

import app.util2.Logger2;

import player.codec.BufferReader;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class FileProxy implements BufferReader {
    public RandomAccessFile file;

    @Override // player.codec.BufferReader
    public long read(byte[] buffer, long offset, long size) {
        try {
            RandomAccessFile randomAccessFile = this.file;
            if (randomAccessFile != null) {
                return randomAccessFile.read(buffer, (int) offset, (int) size);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1L;
    }

    @Override // player.codec.BufferReader
    public long read(ByteBuffer buffer, long offset, long size) {
        RandomAccessFile randomAccessFile = this.file;
        if (randomAccessFile == null) {
            return -1L;
        }
        int bytes_read = -1;
        byte[] buff = new byte[(int) size];
        try {
            bytes_read = randomAccessFile.read(buff, 0, (int) size);
            if (bytes_read > 0) {
                Logger2.logInfo("FFmpegFileProxyImpl", "proxy_read read=" + bytes_read);
                buffer.put(buff, 0, bytes_read);
            } else {
                Logger2.logError("FFmpegFileProxyImpl", "proxy_read read=" + bytes_read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes_read;
    }

    @Override // player.codec.BufferReader
    public long size() {
        try {
            RandomAccessFile randomAccessFile = this.file;
            if (randomAccessFile != null) {
                return randomAccessFile.length();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1L;
    }

    @Override // player.codec.BufferReader
    public int getStatus() {
        // Returns a fixed status of 0, unlike the content URI reader's 2.
        return 0;
    }

    @Override // player.codec.BufferReader
    public long seek(long offset) {
        try {
            RandomAccessFile randomAccessFile = this.file;
            if (randomAccessFile != null) {
                // RandomAccessFile allows seeking past the end of the file, so the returned
                // pointer is the requested offset and is not clamped to the file length.
                randomAccessFile.seek(offset);
                return this.file.getFilePointer();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1L;
    }

    @Override // player.codec.BufferReader
    public long getPosition() {
        try {
            RandomAccessFile randomAccessFile = this.file;
            if (randomAccessFile != null) {
                return randomAccessFile.getFilePointer();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1L;
    }

    @Override // player.codec.BufferReader
    public int open(String url) {
        try {
            // A second open while a file is held keeps the first file and still returns 0, even
            // when the path differs.
            if (this.file == null) {
                this.file = new RandomAccessFile(url, "r");
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override // player.codec.BufferReader
    public int close() {
        try {
            RandomAccessFile randomAccessFile = this.file;
            // The field is cleared only after a successful close. When no file is held, close
            // simply returns 0.
            if (randomAccessFile != null) {
                randomAccessFile.close();
                this.file = null;
            }
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
