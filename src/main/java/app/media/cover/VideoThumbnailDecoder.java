/*
 * Glide decoder that turns a VideoCoverModel into a thumbnail Bitmap by trying sources in a fixed
 * order. decode first loads an EncryptIndex for the path. When one exists, stored thumbnail bytes
 * are decoded through the Downsampler, and failing that, a stored or loaded thumbnail bitmap is
 * used. Without an index, API 27 and above try the platform MediaMetadataRetriever. Whenever no
 * bitmap results, loadThumbnailForFfmpeg extracts a frame with a retriever built by reflection,
 * and the reflected constructor is cached in a static field that all instances share.
 */
package app.media.cover;

import com.dravovio.feature.cover.model.VideoCoverModel;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import androidx.annotation.RequiresApi;

import app.media.crypt.VideoIndexUtil;
import app.thumb.BitmapLoader;
import app.util.PLog;
import app.util2.ClassLoaders;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.google.android.exoplayer2.ext.ffmpeg.metadata.FFmpegMetadataRetriever;
import com.dravovio.library.encrypt.EncryptIndex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;
import kotlin.text.StringsKt;

import retriever.FFmpegFrameRetriever;

public final class VideoThumbnailDecoder implements ResourceDecoder<VideoCoverModel, Bitmap> {

    /**
     * Companion holder whose lookupConstructor fills and returns the static ffmpegConstructor.
     */
    public static final FfmpegConstructorLookup Companion = new FfmpegConstructorLookup(null);

    /**
     * Set on the first successful lookup and reused afterwards. If loading the class or
     * constructor throws, it stays null and the next call tries again.
     */
    public static Constructor<Object> ffmpegConstructor;
    public final BitmapPool bitmapPool;
    public final Context context;
    public final Downsampler downsampler;

    public VideoThumbnailDecoder(Context context, BitmapPool bitmapPool, Downsampler downsampler) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(bitmapPool, "bitmapPool");
        Intrinsics.checkNotNullParameter(downsampler, "downsampler");
        this.context = context;
        this.bitmapPool = bitmapPool;
        this.downsampler = downsampler;
    }

    public static final class FfmpegConstructorLookup {
        public FfmpegConstructorLookup() {
        }

        public FfmpegConstructorLookup(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Looks the class up by name through ClassLoaders and takes its public constructor with a
         * single Context parameter; ClassNotFoundException and NoSuchMethodException reach the
         * caller.
         */
        public final Constructor<Object> lookupConstructor() throws ClassNotFoundException, NoSuchMethodException {
            if (VideoThumbnailDecoder.ffmpegConstructor == null) {
                Class<?> retrieverClass = ClassLoaders.loadClass("com.google.android.exoplayer2.ext.ffmpeg.metadata.FFmpegMetadataRetriever");
                VideoThumbnailDecoder.ffmpegConstructor = (Constructor<Object>) retrieverClass.getConstructor(Context.class);
            }
            return VideoThumbnailDecoder.ffmpegConstructor;
        }
    }

    @Override
    public Resource<Bitmap> decode(VideoCoverModel source, int width, int height, Options options) throws IOException {
        Intrinsics.checkNotNullParameter(source, "source");
        Intrinsics.checkNotNullParameter(options, "options");
        // Integer.MIN_VALUE requests the original size; use 720 for the frame extraction instead.
        int targetWidth;
        if (width == Integer.MIN_VALUE) {
            targetWidth = 720;
        } else {
            targetWidth = width;
        }
        int targetHeight;
        if (height == Integer.MIN_VALUE) {
            targetHeight = 720;
        } else {
            targetHeight = height;
        }
        // A non-null index selects the index branches below; a null one skips straight to the
        // platform or ffmpeg paths.
        EncryptIndex encryptIndex = VideoIndexUtil.loadIndexWithThumbnail(source.getPath(), false, this.context);
        if (encryptIndex != null) {
            byte[] thumbnailBytes = encryptIndex.getThumbnailByteArray();
            if (thumbnailBytes == null) {
                thumbnailBytes = BitmapLoader.readThumbnail(source.getPath(), this.context);
            }
            // Stored bytes go through the Downsampler with the raw width and height, not the 720
            // fallback, so an original-size request stays an original-size request there. Null or
            // empty bytes fall through to the bitmap branch.
            if (thumbnailBytes != null && thumbnailBytes.length != 0) {
                return this.downsampler.decode(new ByteArrayInputStream(thumbnailBytes), width, height, options);
            }
        }
        // Indexed files get a second chance here: a bitmap from the index, then
        // BitmapLoader.loadThumbnail. Without an index, only API 27 and above try the platform
        // retriever, and older versions go straight to ffmpeg.
        Bitmap thumbnailBitmap;
        if (encryptIndex != null) {
            thumbnailBitmap = encryptIndex.getThumbnailBitmap();
            if (thumbnailBitmap == null) {
                thumbnailBitmap = BitmapLoader.loadThumbnail(source.getPath(), this.context);
            }
        } else if (Build.VERSION.SDK_INT >= 27) {
            thumbnailBitmap = loadThumbnailForSystem(source, targetWidth, targetHeight, options);
        } else {
            thumbnailBitmap = null;
        }
        // Any null bitmap so far, including a platform retriever failure, falls back to ffmpeg
        // with the index passed along. If that also gives null, BitmapResource.obtain returns
        // null.
        return BitmapResource.obtain(thumbnailBitmap == null
                ? loadThumbnailForFfmpeg(source, targetWidth, targetHeight, options, encryptIndex)
                : thumbnailBitmap, this.bitmapPool);
    }

    @Override
    public boolean handles(VideoCoverModel source, Options options) {
        Intrinsics.checkNotNullParameter(source, "source");
        Intrinsics.checkNotNullParameter(options, "options");
        // Accepts every source; decode covers each case through its fallbacks.
        return true;
    }

    /**
     * Creates a retriever through the cached reflected constructor and casts it to
     * FFmpegFrameRetriever, so the looked-up class must be one. Lookup and reflection errors, and
     * the IOException that wraps any retrieval error, are rethrown unchecked by sneakyThrow.
     */
    public final Bitmap loadThumbnailForFfmpeg(VideoCoverModel source, int width, int height, Options options, EncryptIndex encryptIndex) throws IOException {
        try {
            boolean rotated;
            DownsampleStrategy strategy;
            Constructor<Object> lookupConstructor;
            FFmpegFrameRetriever retriever;
            PLog.verbose("CustomVideoDecoder", Intrinsics.stringPlus("loadThumbForFfmpeg url=", source.getPath()));
            DownsampleStrategy requestedStrategy = options.get(DownsampleStrategy.OPTION);
            if (requestedStrategy == null) {
                strategy = DownsampleStrategy.DEFAULT;
            } else {
                strategy = requestedStrategy;
            }
            Integer frameTime = null;
            Object newInstance = (lookupConstructor = Companion.lookupConstructor()) != null ? lookupConstructor.newInstance(this.context) : null;
            retriever = (FFmpegFrameRetriever) newInstance;
            if (retriever == null) {
                return null;
            }
            try {
                // With an index, the retriever also receives the index's length fields and a key
                // that concatKey builds from its type, key and encrypt version; otherwise it gets
                // only the path.
                if (encryptIndex != null) {
                    retriever.setDataSource(source.getPath(), encryptIndex.getEncryptVideoLen(), encryptIndex.getVideoLen(), encryptIndex.getAudioAddLen(), FFmpegMetadataRetriever.concatKey(encryptIndex.getType(), encryptIndex.getKey(), encryptIndex.getEncryptVersion()));
                } else {
                    retriever.setDataSource(source.getPath());
                }
                String widthText = retriever.extractMetadata("video_width");
                Integer videoWidth = widthText == null ? null : StringsKt.toIntOrNull(widthText);
                String heightText = retriever.extractMetadata("video_height");
                Integer videoHeight = heightText == null ? null : StringsKt.toIntOrNull(heightText);
                String rotationText = retriever.extractMetadata("rotate");
                Integer rotation = rotationText == null ? null : StringsKt.toIntOrNull(rotationText);
                String durationText = retriever.extractMetadata("duration");
                Long duration = durationText == null ? null : StringsKt.toLongOrNull(durationText);
                // Rotations of 90 or 270 swap the dimensions so that scaling uses the displayed
                // shape; a 1920x1080 stream rotated 90 is treated as 1080x1920.
                if ((rotation == null || rotation.intValue() != 90) && (rotation == null || rotation.intValue() != 270)) {
                    rotated = false;
                } else {
                    rotated = true;
                }
                if (rotated) {
                    Integer swap = videoHeight;
                    videoHeight = videoWidth;
                    videoWidth = swap;
                }
                // If any of width, height, rotation or duration is missing or non-numeric, the
                // frame is taken at -1 at the requested size, without scaling by the strategy.
                if (videoWidth == null || videoHeight == null || rotation == null || duration == null) {
                    return retriever.getScaledFrameAtTime(-1, 2, width, height);
                }
                // The scale comes from the requested or default DownsampleStrategy; a factor of
                // 0.5 on 1080x1920 requests a 540x960 frame.
                float scale = strategy.getScaleFactor(videoWidth.intValue(), videoHeight.intValue(), width, height);
                int scaledWidth = MathKt.roundToInt(((float) videoWidth.intValue()) * scale);
                int scaledHeight = MathKt.roundToInt(scale * ((float) videoHeight.intValue()));
                // Take the frame at 10 s for videos longer than that, otherwise let the retriever choose.
                if (duration.longValue() * 1000 > 10000000) {
                    // Otherwise frameTime stays null and becomes -1 below; a duration of 8000
                    // gives 8,000,000, which is not above the limit.
                    frameTime = 10000000;
                }
                return retriever.getScaledFrameAtTime(frameTime == null ? -1 : frameTime.intValue(), 2, scaledWidth, scaledHeight);
            } catch (Exception e) {
                // Retrieval errors are wrapped in IOException, and the finally block destroys the
                // retriever after either a return or a throw.
                throw new IOException(e);
            } finally {
                retriever.destroy();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Reads the width, height, rotation and duration metadata with the platform retriever, treats
     * a missing value as 0, and requests a scaled frame. A parse or retrieval exception is printed
     * and yields null, which sends decode on to the ffmpeg path. The retriever is released in
     * every case.
     */
    @RequiresApi(27)
    public final Bitmap loadThumbnailForSystem(VideoCoverModel source, int width, int height, Options options) throws IOException {
        Integer parsedWidth;
        PLog.verbose("CustomVideoDecoder", Intrinsics.stringPlus("loadThumbForSystem url=", source.getPath()));
        DownsampleStrategy strategy = options.get(DownsampleStrategy.OPTION);
        if (strategy == null) {
            strategy = DownsampleStrategy.DEFAULT;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            retriever.setDataSource(source.getPath());
            String widthText = retriever.extractMetadata(18);
            if (widthText == null) {
                parsedWidth = null;
            } else {
                parsedWidth = Integer.valueOf(Integer.parseInt(widthText));
            }
            int rotation = 0;
            int videoWidth = parsedWidth == null ? 0 : parsedWidth.intValue();
            String heightText = retriever.extractMetadata(19);
            Integer parsedHeight = heightText == null ? null : Integer.valueOf(Integer.parseInt(heightText));
            int videoHeight = parsedHeight == null ? 0 : parsedHeight.intValue();
            String rotationText = retriever.extractMetadata(24);
            Integer parsedRotation = rotationText == null ? null : Integer.valueOf(Integer.parseInt(rotationText));
            if (parsedRotation != null) {
                rotation = parsedRotation.intValue();
            }
            String durationText = retriever.extractMetadata(9);
            Long parsedDuration = durationText == null ? null : Long.valueOf(Long.parseLong(durationText));
            long duration = 0;
            if (parsedDuration != null) {
                duration = parsedDuration.longValue();
            }
            // Same orientation swap as the ffmpeg path, so the scale and output size follow the
            // displayed shape.
            if (rotation == 90 || rotation == 270) {
                int swap = videoHeight;
                videoHeight = videoWidth;
                videoWidth = swap;
            }
            // Duration is in milliseconds, so multiplying by 1000 gives microseconds for
            // getScaledFrameAtTime. For example, 12000 ms becomes 12,000,000, which is above the
            // 10,000,000 limit, so the frame at 10,000,000 is requested; anything at or below the
            // limit picks -1.
            float scale = strategy.getScaleFactor(videoWidth, videoHeight, width, height);
            // Take the frame at 10 s for videos longer than that, otherwise let the retriever choose.
            bitmap = retriever.getScaledFrameAtTime((((long) 1000) * duration > ((long) 10000000) ? 1 : (((long) 1000) * duration == ((long) 10000000) ? 0 : -1)) <= 0 ? -1 : 10000000, 2, MathKt.roundToInt(((float) videoWidth) * scale), MathKt.roundToInt(scale * ((float) videoHeight)));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Released in finally so that a failed read still frees the retriever.
            retriever.release();
        }
        return bitmap;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
