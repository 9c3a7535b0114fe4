package app.preview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.SurfaceTexture;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import com.google.android.exoplayer2.Format;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Seek-bar preview as MediaPlayerManager.startFrameCapture drives it: PreviewController opens the
 * video (FrameExtractor, its video track), takes the player's video format and the preview
 * TextureView, and on a seek CodecVideoRenderer feeds the key frame to a decoder for that format
 * and renders its output to the view, telling the caller's handler of the first frame (what -2).
 * The decoder is Robolectric's MediaCodec stand-in, which hands back what it is fed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PreviewControllerTest {
    private static final String DECODER = "c2.test.avc.decoder";

    @After
    public void tearDown() {
        ShadowMediaExtractor.reset();
        DataSource.reset();
        ShadowMediaCodec.clearCodecs();
        ShadowMediaCodecList.reset();
    }

    @Test
    public void seekRendersTheKeyFrameOfTheVideoToThePreviewView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = new File(app.getCacheDir(), "seek.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[4096]);
        }
        byte[] keyFrame = new byte[]{0, 0, 0, 1, 0x65, (byte) 0x88, 0x40, 0x11, 0x22, 0x33};
        MediaFormat avc = MediaFormat.createVideoFormat("video/avc", 320, 240);
        DataSource source = DataSource.toDataSource(video.getAbsolutePath());
        ShadowMediaExtractor.addTrack(source, MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), new byte[]{7, 7, 7});
        ShadowMediaExtractor.addTrack(source, avc, keyFrame);

        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel4;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(DECODER).setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc)
                        .setIsEncoder(false).setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level})
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build())
                .build());
        List<byte[]> decoded = new CopyOnWriteArrayList<>();
        ShadowMediaCodec.addDecoder(DECODER, new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, (in, out) -> {
            byte[] sample = new byte[in.remaining()];
            in.get(sample);
            if (sample.length > 0) decoded.add(sample);
            out.put(sample);
        }));

        List<Integer> events = new CopyOnWriteArrayList<>();
        Handler callback = new Handler(Looper.getMainLooper(), msg -> {
            events.add(msg.what);
            return true;
        });
        TextureView view = new TextureView(app);
        view.setSurfaceTexture(new SurfaceTexture(0));

        PreviewController preview = new PreviewController(callback);
        preview.sendFormat(new Format.Builder().setSampleMimeType("video/avc").setWidth(320).setHeight(240).build());
        preview.open(video.getAbsolutePath(), "", null);
        preview.setView(view);
        preview.seek(2_000_000L);
        preview.start();

        for (int i = 0; i < 500 && !events.contains(-2) && !events.contains(-1); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("events " + events, events.contains(-2));
        assertArrayEquals(keyFrame, decoded.get(0));
        preview.stop();
    }
}
