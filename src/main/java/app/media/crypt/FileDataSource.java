package app.media.crypt;

import com.dravovio.library.encrypt.EncryptIndex;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads an encrypted video file as the plain video: bytes [0, encryptVideoLen) come from the
 * encrypted head stored at videoLen and are decrypted, the rest is read in place, up to videoLen. A
 * file without an index is read as it is. In pure audio mode the embedded audio block (audioAddLen
 * bytes after the encrypted head) is served instead.
 */
public class FileDataSource implements IndexedStream {
    public final boolean pureAudioMode;
    public RandomAccessFile file;
    public EncryptIndex index;
    public long position;

    public FileDataSource(boolean pureAudioMode) {
        this.pureAudioMode = pureAudioMode;
    }

    @Override
    public void open(String url) throws IOException {
        this.file = new RandomAccessFile(wi.PathResolver.resolvePath(url), "r");
        if (this.index == null) {
            this.index = VideoIndexUtil.readIndexFile(this.file);
        }
        this.position = 0L;
    }

    @Override
    public void setIndex(EncryptIndex index) {
        this.index = index;
    }

    public long totalLength() {
        try {
            if (this.index == null) {
                return this.file != null ? this.file.length() : 0L;
            }
            return this.pureAudioMode ? this.index.getAudioAddLen() : this.index.getVideoLen();
        } catch (IOException e) {
            return 0L;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        long remaining = totalLength() - this.position;
        if (this.file == null || remaining <= 0) {
            return -1;
        }
        int size = (int) Math.min(length, remaining);
        int read;
        if (this.index == null) {
            this.file.seek(this.position);
            read = this.file.read(buffer, offset, size);
        } else if (this.pureAudioMode) {
            this.file.seek(this.index.getVideoLen() + this.index.getEncryptVideoLen() + this.position);
            read = this.file.read(buffer, offset, size);
        } else if (this.position < this.index.getEncryptVideoLen()) {
            // Stop at the end of the encrypted head; the next read continues in place.
            size = (int) Math.min(size, this.index.getEncryptVideoLen() - this.position);
            this.file.seek(this.index.getVideoLen() + this.position);
            read = this.file.read(buffer, offset, size);
            if (read > 0) {
                VideoIndexUtil.decryptVideoData(this.index, buffer, offset, read);
            }
        } else {
            this.file.seek(this.position);
            read = this.file.read(buffer, offset, size);
        }
        if (read > 0) {
            this.position += read;
        }
        return read;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        long skipped = Math.max(0L, Math.min(byteCount, totalLength() - this.position));
        this.position += skipped;
        return skipped;
    }

    @Override
    public long available() {
        return Math.max(0L, totalLength() - this.position);
    }

    @Override
    public void close() throws IOException {
        if (this.file != null) {
            this.file.close();
            this.file = null;
        }
    }
}
