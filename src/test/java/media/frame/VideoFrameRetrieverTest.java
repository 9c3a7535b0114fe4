package media.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.google.android.exoplayer2.Format;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

import device.MediaUtils;
import media.format.TrackFormat;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoFrameRetrieverTest {

    // A thumbnail request goes through VideoFrameRetriever; the FFmpeg retriever class is in the
    // tree, so it is chosen, and without its native library it yields no frame (null, no crash).
    @Test
    public void thumbnailOfLocalFileUsesFfmpegWhenPresent() throws Exception {
        File file = File.createTempFile("clip", ".mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[256]);
        }
        assertNull(MediaUtils.getVideoFrame(file.getPath(), 1000, RuntimeEnvironment.getApplication()));
    }

    // The system retriever path: a frame of the requested time, unscaled when no target size is given.
    @Test
    public void systemRetrieverGivesTheFrameAndScaleKeepsAspect() {
        Bitmap frame = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addFrame("/sdcard/a.mp4", 2000000, frame);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource("/sdcard/a.mp4");
        Bitmap got = VideoFrameRetriever.extractFrame(retriever, 2000000, Integer.MIN_VALUE, Integer.MIN_VALUE,
                MediaMetadataRetriever.OPTION_CLOSEST);
        assertEquals(4, got.getWidth());
        assertEquals(2, got.getHeight());
        // 1920x1080 into a 480x480 box: the tighter axis gives 0.25
        assertEquals(0.25f, VideoFrameRetriever.computeScale(1920, 1080, 480, 480), 0.0001f);
    }

    // The track model: a reader's Format flattened for the player's track lists.
    @Test
    public void trackFormatFlattensAReaderFormat() {
        Format format = new Format.Builder().setId("1").setSampleMimeType("video/avc").setWidth(320).setHeight(240)
                .setContainerMimeType("avi").build();
        TrackFormat track = TrackFormat.fromFormat(format, null);
        assertEquals("320x240", track.resolution);
        assertEquals("video/avc", track.sampleMimeType);
        assertEquals(1.0f, track.pixelAspectRatio, 0f);
        assertNull(TrackFormat.fromFormat(null, null));
    }
}
