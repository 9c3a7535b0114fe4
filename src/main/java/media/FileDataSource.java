package media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import app.media.crypt.EncryptedMediaDataSource;

import com.dravovio.library.encrypt.EncryptIndex;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import retriever.FFmpegFrameRetriever;

/**
 * The platform retriever behind the FFmpeg retriever's interface, used when the FFmpeg extension is
 * not there (metadata.MetadataRetriever). An encrypted file is read through EncryptedMediaDataSource,
 * with the index rebuilt from the lengths and the packed key (key, type, version bytes).
 */
public final class FileDataSource implements FFmpegFrameRetriever {
    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    private File file;
    private RandomAccessFile encryptedFile;

    @Override
    public void setDataSource(String path) {
        this.file = new File(path);
        retriever.setDataSource(path);
    }

    @Override
    public void setDataSource(String path, int encryptVideoLen, long videoLen, int audioAddLen, long key) {
        this.file = new File(path);
        EncryptIndex index = new EncryptIndex();
        index.setEncryptVideoLen(encryptVideoLen);
        index.setVideoLen(videoLen);
        index.setAudioAddLen(audioAddLen);
        index.setKey((byte) (key >> 16));
        index.setType((byte) (key >> 8));
        index.setEncryptVersion((int) (key & 0xff));
        try {
            encryptedFile = new RandomAccessFile(path, "r");
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        retriever.setDataSource(new EncryptedMediaDataSource(index, encryptedFile));
    }

    @Override
    public String extractMetadata(String key) {
        switch (key) {
            case "mime_type":
                return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            case "duration":
                return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            case "rotate":
                return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            case "video_width":
                return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            case "video_height":
                return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            case "filesize":
                return file != null ? String.valueOf(file.length()) : null;
            default:
                // The platform retriever names no codecs.
                return null;
        }
    }

    @Override
    public Bitmap getFrameAtTime(long timeUs, int option) {
        return retriever.getFrameAtTime(timeUs, option);
    }

    @Override
    public Bitmap getScaledFrameAtTime(long timeUs, int option, int width, int height) {
        return retriever.getScaledFrameAtTime(timeUs, option, width, height);
    }

    @Override
    public void destroy() {
        try {
            retriever.release();
            if (encryptedFile != null) {
                encryptedFile.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
