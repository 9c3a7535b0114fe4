package retriever;

import android.graphics.Bitmap;

/**
 * A frame and metadata reader backed by FFmpeg (the ffmpeg extension's FFmpegMetadataRetriever,
 * loaded by reflection): open a file (plain, or encrypted with the lengths and key of its index),
 * read metadata and frames, then destroy it.
 */
public interface FFmpegFrameRetriever {
    void setDataSource(String path);

    void setDataSource(String path, int encryptVideoLen, long videoLen, int audioAddLen, long key);

    String extractMetadata(String key);

    Bitmap getFrameAtTime(long timeUs, int option);

    Bitmap getScaledFrameAtTime(long timeUs, int option, int width, int height);

    void destroy();
}
