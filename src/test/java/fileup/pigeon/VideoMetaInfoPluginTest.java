package fileup.pigeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import app.flutter.DartSide;
import io.flutter.embedding.engine.FlutterEngine;

/** VideoMetaApi.meta / thumbnailData from Dart, answered by VideoMetaInfoPlugin from the video's retriever data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoMetaInfoPluginTest {
    private FlutterEngine engine() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        engine.getPlugins().add(new VideoMetaInfoPlugin());
        return engine;
    }

    @Test
    public void metaAndThumbnailOfAVideo() {
        String path = "/sdcard/Movies/clip.mp4";
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        ShadowMediaMetadataRetriever.addFrame(path, 2_000_000L, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        FlutterEngine engine = engine();

        Map<?, ?> meta = (Map<?, ?>) DartSide.call(engine.getDartExecutor(), "fileup.pigeon.VideoMetaApi.meta", VideoMetaApi2.getCodec(), path);
        Map<?, ?> thumb = (Map<?, ?>) DartSide.call(engine.getDartExecutor(), "fileup.pigeon.VideoMetaApi.thumbnailData", VideoMetaApi2.getCodec(), path, 32, 18, 2000);

        VideoMetaApi.VideoMetaInfo info = (VideoMetaApi.VideoMetaInfo) meta.get("result");
        assertEquals("{width=1920, height=1080, duration=65000, rotation=90}",
                "{width=" + info.width + ", height=" + info.height + ", duration=" + info.duration + ", rotation=" + info.rotation + "}");
        assertTrue(((byte[]) thumb.get("result")).length > 0);
    }

    @Test
    public void unreadableVideoIsAnsweredWithAnError() {
        String path = "/sdcard/Movies/broken.mp4";
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(path), new IllegalArgumentException("bad file"));

        Map<?, ?> reply = (Map<?, ?>) DartSide.call(engine().getDartExecutor(), "fileup.pigeon.VideoMetaApi.meta", VideoMetaApi2.getCodec(), path);

        assertEquals("IllegalArgumentException", ((Map<?, ?>) reply.get("error")).get("code"));
    }

    @Test
    public void missingFrameIsAnsweredWithAnError() {
        String path = "/sdcard/Movies/empty.mp4";
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");

        Map<?, ?> reply = (Map<?, ?>) DartSide.call(engine().getDartExecutor(), "fileup.pigeon.VideoMetaApi.thumbnailData", VideoMetaApi2.getCodec(), path, 32, 18, 500);

        assertEquals("IllegalStateException", ((Map<?, ?>) reply.get("error")).get("code"));
    }
}
