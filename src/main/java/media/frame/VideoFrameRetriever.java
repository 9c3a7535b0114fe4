/*
 * Extracts single video frames as Bitmaps from a local video file that may carry an encryption
 * index. init2 saves the path and index, then opens a source. If the FFmpeg class can be loaded,
 * it creates that retriever by reflection; otherwise it uses the platform MediaMetadataRetriever,
 * reading through EncryptedMediaDataSource over a RandomAccessFile. fetchFrame reads from
 * whichever retriever is set and switches to FFmpeg when the platform one returns null. release()
 * closes the file and frees both retrievers.
 */
package media.frame;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dravovio.library.encrypt.EncryptIndex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Objects;

import retriever.FFmpegFrameRetriever;

import app.media.crypt.VideoIndexUtil;
import app.media.crypt.EncryptedMediaDataSource;
import app.util2.ClassLoaders;
import device.Logger2;

/**
 * 视频帧获取：存在 FFmpeg 实现时优先使用，否则使用系统 MediaMetadataRetriever
 */
public class VideoFrameRetriever {
    /**
     * getFrameScaled uses retriever whenever it is non-null and uses ffmpegRetriever only
     * otherwise.
     */
    public MediaMetadataRetriever retriever;
    public RandomAccessFile dataFile;
    public ByteArrayOutputStream outputBuffer;
    /**
     * init2 saves videoPath and encryptIndex so that fetchFrame can reopen the same file with
     * FFmpeg after releasing the platform retriever.
     */
    public String videoPath;
    public EncryptIndex encryptIndex;
    public FFmpegFrameRetriever ffmpegRetriever;

    /**
     * 获取指定时间的视频帧；
     * 获取失败且存在 FFmpeg 实现时会释放资源并改用 FFmpeg 重新读取
     *
     * @return 返回值有可能是空的
     */
    public Bitmap fetchFrame(Context context, long time) throws IllegalArgumentException {
        // Integer.MIN_VALUE for both sizes requests an unscaled frame, and OPTION_CLOSEST asks for
        // the frame nearest to time rather than a sync frame.
        Bitmap bitmap = getFrameScaled(time, Integer.MIN_VALUE, Integer.MIN_VALUE, MediaMetadataRetriever.OPTION_CLOSEST);
        // The fallback runs only on a null result, not when getFrameScaled throws. It also
        // requires that no FFmpeg retriever exists yet and that its class can be loaded. Any
        // failure during the switch yields null.
        if (bitmap == null && ffmpegRetriever == null && ClassLoaders.isClassPresent(FFMPEG_CLASS_NAME)) {
            try {
                release();
                setFfmpegDataSource(context, this.videoPath, encryptIndex);
                bitmap = getFrameScaled(time, Integer.MIN_VALUE, Integer.MIN_VALUE, MediaMetadataRetriever.OPTION_CLOSEST);
            } catch (Exception e) {
                bitmap = null;
            }
        }
        return bitmap;
    }

    public Bitmap getFrameScaled(long time, int targetWidth, int targetHeight, int option) throws IllegalArgumentException {
        // With neither retriever set, requireNonNull throws NullPointerException; this happens
        // before the try, so it reaches the caller unwrapped.
        if (retriever == null) {
            Objects.requireNonNull(ffmpegRetriever, "must call init() first");
        }

        // Valid options are the platform constants 0 to 3 (OPTION_PREVIOUS_SYNC through
        // OPTION_CLOSEST); for example, -1 or 7 becomes OPTION_CLOSEST_SYNC.
        if (option < 0 || option > MediaMetadataRetriever.OPTION_CLOSEST) {
            option = MediaMetadataRetriever.OPTION_CLOSEST_SYNC;
        }
        try {
            if (retriever != null) {
                return extractFrame(retriever, time, targetWidth, targetHeight, option);
            } else {
                if (Integer.MIN_VALUE == targetWidth || Integer.MIN_VALUE == targetHeight) {
                    return this.ffmpegRetriever.getFrameAtTime(time, option);
                } else {
                    return this.ffmpegRetriever.getScaledFrameAtTime(time, option, targetWidth, targetHeight);
                }
            }
        } catch (Exception e) {
            // Any failure from either retriever reaches the caller as an IllegalArgumentException
            // with the original exception as its cause.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * 基于android原生接口MediaMetadataRetriever
     */
    public static Bitmap extractFrame(MediaMetadataRetriever retriever,
                                      long timeUs, int targetWidth, int targetHeight, int option) {
        Bitmap frame = null;
        // Scaling needs API 27, where getScaledFrameAtTime exists, and both target sizes.
        // Otherwise, or when the scaled attempt returns null, the frame comes back at full size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 &&
                targetWidth != Integer.MIN_VALUE && targetHeight != Integer.MIN_VALUE) {
            frame = getScaledFrameOreo(retriever, timeUs, targetWidth, targetHeight, option);
        }
        if (frame == null) {
            frame = getFrame(retriever, timeUs, option);
        }
        return frame;
    }

    public static Bitmap getFrame(final MediaMetadataRetriever retriever,
                                  final long time, final int option) {
        return retriever.getFrameAtTime(time, option);
    }

    @TargetApi(Build.VERSION_CODES.O_MR1)
    public static Bitmap getScaledFrameOreo(final MediaMetadataRetriever retriever,
                                            final long time, final int dstWidth, final int dstHeight,
                                            final int option) {
        try {
            // Metadata values are strings; a missing key gives null, parseInt throws, and the
            // catch logs it and returns null, so extractFrame falls back to the unscaled frame.
            final int originalWidth =
                    Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            final int originalHeight =
                    Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            final int rotation =
                    Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // Rotations of 90 or 270 swap width and height so the scale fits the displayed
            // orientation; for example, 1920x1080 with rotation 90 is treated as 1080x1920.
            final boolean isPortrait = rotation == 90 || rotation == 270;
            final int actualWidth = isPortrait ? originalHeight : originalWidth;
            final int actualHeight = isPortrait ? originalWidth : originalHeight;
            // The smaller ratio keeps the aspect ratio: a 1920x1080 frame in a 320x320 box gives
            // min(0.1667, 0.2963) = 0.1667, so 320x180 is requested.
            final float scale = computeScale(actualWidth, actualHeight, dstWidth, dstHeight);
            return retriever.getScaledFrameAtTime(time, option, Math.round(scale * actualWidth),
                    Math.round(scale * actualHeight));
        } catch (Throwable e) {
            Log.e("VideoThumbnail", "Exception trying to decode frame on oreo+", e);
            return null;
        }
    }

    public static float computeScale(final int originalWidth, final int originalHeight,
                                     final int targetWidth, final int targetHeight) {
        return Math.min((float) targetWidth / originalWidth, (float) targetHeight / originalHeight);
    }

    /**
     * 记录视频路径并读取加密信息，然后设置数据源
     */
    public void init2(String videoPath, Context context) throws IllegalArgumentException {
        // Checked before videoPath is assigned, so an empty path never replaces the saved one.
        if (TextUtils.isEmpty(videoPath)) {
            throw new IllegalArgumentException("video path is empty!");
        }
        this.videoPath = videoPath;
        // When the index is null, setFfmpegDataSource opens the file with the one-argument
        // setDataSource.
        this.encryptIndex = VideoIndexUtil.loadIndexFromPath(videoPath, context);
        setDataSource(context, videoPath, encryptIndex);
    }

    /**
     * 存在 FFmpeg 实现时优先使用，否则用系统接口读取本地文件
     */
    public void setDataSource(Context context, String videoPath, EncryptIndex encryptIndex) throws IllegalArgumentException {
        if (TextUtils.isEmpty(videoPath)) {
            throw new IllegalArgumentException("video path is empty!");
        }
        try {
            boolean ffmpegPresent = ClassLoaders.isClassPresent(FFMPEG_CLASS_NAME);
            if (ffmpegPresent) {
                setFfmpegDataSource(context, videoPath, encryptIndex);
            } else if (Build.VERSION.SDK_INT < 23 ||
                    videoPath.startsWith("http") || videoPath.startsWith("content")) {
                // The platform path needs API 23 for setDataSource(MediaDataSource) and a local
                // path for RandomAccessFile, so http and content strings are rejected. The outer
                // catch wraps this exception again.
                throw new IllegalArgumentException("System retriever unsupport!");
            } else {
                // dataFile stays open after this method, even if setDataSource below fails, and
                // only release() closes it.
                dataFile = new RandomAccessFile(videoPath, "r");
                EncryptedMediaDataSource dataSource = new EncryptedMediaDataSource(encryptIndex, dataFile);
                if (retriever == null) {
                    retriever = new MediaMetadataRetriever();
                }
                try {
                    retriever.setDataSource(dataSource);
                } catch (Exception e) {
                    // Frees and nulls the retriever so getFrameScaled never reads from a
                    // half-configured instance.
                    releaseMediaRetriever();
                    throw e;
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static final String FFMPEG_CLASS_NAME = "com.google.android.exoplayer2.ext.ffmpeg.metadata.FFmpegMetadataRetriever";

    public final void setFfmpegDataSource(Context context, String videoPath, EncryptIndex encryptIndex) throws ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Loading by name keeps the code working when the FFmpeg extension is absent. The loaded
        // class needs a public Context constructor and must be castable to FFmpegFrameRetriever.
        Class<?> ffmpegClass = ClassLoaders.loadClass(FFMPEG_CLASS_NAME);
        Constructor<?> constructor = ffmpegClass.getConstructor(Context.class);
        this.ffmpegRetriever = (FFmpegFrameRetriever) constructor.newInstance(context);
        // Masking each value with 0xFF stops a negative byte from sign-extending into the other
        // fields; for example, key 0x12, type 0x01 and version 0x03 pack to 0x120103.
        if (encryptIndex != null) {
            // key、type、版本各占一个字节
            long key = (encryptIndex.getKey() & 0xFFL) << 16 |
                    (encryptIndex.getType() & 0xFFL) << 8 | (encryptIndex.getEncryptVersion() & 0xFFL);
            this.ffmpegRetriever.setDataSource(videoPath, encryptIndex.getEncryptVideoLen(), encryptIndex.getVideoLen(), encryptIndex.getAudioAddLen(), key);
        } else {
            this.ffmpegRetriever.setDataSource(videoPath);
        }
    }

    /**
     * Each resource field is nulled only after it closes without error, so a failed close leaves
     * that field set. Every step checks for null first, so repeated calls are harmless.
     */
    public void release() {
        if (dataFile != null) {
            try {
                dataFile.close();
                dataFile = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        releaseMediaRetriever();
        if (ffmpegRetriever != null) {
            try {
                ffmpegRetriever.destroy();
                ffmpegRetriever = null;
            } catch (Exception e) {
                Logger2.logError("VideoFrameRetriever", Logger2.stackTraceToString(e));
            }
        }
        if (outputBuffer != null) {
            try {
                outputBuffer.close();
                outputBuffer = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The finally block nulls retriever even when release() throws, so setDataSource then creates
     * a fresh instance.
     */
    public final void releaseMediaRetriever() {
        if (retriever != null) {
            try {
                retriever.release();
            } catch (Exception e) {
                Logger2.logError("VideoFrameRetriever", "releaseMediaRetriever error=" + e.toString());
            } finally {
                retriever = null;
            }
        }
    }
}
