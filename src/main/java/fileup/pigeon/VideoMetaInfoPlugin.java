package fileup.pigeon;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.ByteArrayOutputStream;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import kotlin.jvm.internal.Intrinsics;

/**
 * Answers the VideoMetaApi channels (set up by VideoMetaApi2 on background task queues): a frame
 * of a video as JPEG bytes, and the video's width, height, duration and rotation.
 */
public final class VideoMetaInfoPlugin implements FlutterPlugin, VideoMetaApi.ThumbnailApi {
    public Context context;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        this.context = binding.getApplicationContext();
        VideoMetaApi2.setUp(binding.getBinaryMessenger(), this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        VideoMetaApi2.setUp(binding.getBinaryMessenger(), null);
        this.context = null;
    }

    /** A content:// uri is opened through the resolver, anything else as a file path. */
    public final MediaMetadataRetriever open(String uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        if (uri.startsWith("content:") && context != null) {
            retriever.setDataSource(context, Uri.parse(uri));
        } else {
            retriever.setDataSource(uri);
        }
        return retriever;
    }

    /**
     * The frame nearest to position (ms), scaled to width x height when both are positive.
     */
    @Override
    public void generateThumbnail(String uri, Long width, Long height, Long position, VideoMetaApi.Result<byte[]> result) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        MediaMetadataRetriever retriever = null;
        try {
            retriever = open(uri);
            Bitmap frame = retriever.getFrameAtTime(position * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null) {
                throw new IllegalStateException("no frame at " + position + " ms: " + uri);
            }
            if (width > 0 && height > 0) {
                frame = Bitmap.createScaledBitmap(frame, width.intValue(), height.intValue(), true);
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            result.success(stream.toByteArray());
        } catch (Exception e) {
            result.error(e);
        } finally {
            release(retriever);
        }
    }

    /** Missing keys read as 0. */
    @Override
    public void getVideoInfo(String path, VideoMetaApi.Result<VideoMetaApi.VideoMetaInfo> result) {
        Intrinsics.checkNotNullParameter(path, "path");
        MediaMetadataRetriever retriever = null;
        try {
            retriever = open(path);
            result.success(new VideoMetaApi.VideoMetaInfo.Builder()
                    .setWidth(readLong(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH))
                    .setHeight(readLong(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))
                    .setDuration(readLong(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION))
                    .setRotation(readLong(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION))
                    .build());
        } catch (Exception e) {
            result.error(e);
        } finally {
            release(retriever);
        }
    }

    public static Long readLong(MediaMetadataRetriever retriever, int key) {
        String value = retriever.extractMetadata(key);
        return value == null ? 0L : Long.parseLong(value.trim());
    }

    public static void release(MediaMetadataRetriever retriever) {
        if (retriever == null) {
            return;
        }
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }
}
