package app.subtitle6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.util.MimeTypes;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import image.ImageOutput;
import player.SurfaceInfo;

/** The embedded-subtitle renderer as ExoPlayer runs it (text type 3), on subtitle tracks a test writes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubtitleTextRendererTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private static final RenderCallback NO_OUTPUT = new RenderCallback() {
        public void attachRenderers(List<ContentDataSource> cues) { }
        public void submitOverlay2(ImageOutput.ImageBuffer buffer) { }
    };

    @Test
    public void textCuesReachTheRenderCallbackAtTheirTimes() throws Exception {
        File srt = dir.newFile("movie.srt");
        Files.write(srt.toPath(), "1\n00:00:00,500 --> 00:00:01,000\nHello\n\n2\n00:00:01,500 --> 00:00:02,000\nBye\n"
                .getBytes(StandardCharsets.UTF_8));
        List<String> shown = Collections.synchronizedList(new ArrayList<>());
        RenderCallback callback = new RenderCallback() {
            @Override
            public void attachRenderers(List<ContentDataSource> cues) {
                shown.add(cues.isEmpty() ? "" : String.valueOf(cues.get(0).text));
            }

            @Override
            public void submitOverlay2(ImageOutput.ImageBuffer buffer) {
            }
        };
        ExoPlayer player = prepare(new SubtitleTextRenderer(app, callback, Looper.getMainLooper(), null, null),
                srt, MimeTypes.APPLICATION_SUBRIP, 2_500_000);
        player.play();
        long end = System.currentTimeMillis() + 15_000;
        while (!shown.contains("Bye") && System.currentTimeMillis() < end) {
            // the fake clock moves with real time: decoding runs on real threads
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            Thread.sleep(5);
        }
        player.release();
        List<String> seen = new ArrayList<>(shown);
        seen.removeIf(String::isEmpty);
        assertEquals(List.of("Hello", "Bye"), new ArrayList<>(new LinkedHashSet<>(seen)));
    }

    @Test
    public void theOverlayRendererOfAPgsTrackDrawsWhilePlayingAndPausesWithThePlayer() throws Exception {
        File pgs = dir.newFile("movie.sup");
        // one display set holding only its end segment
        Files.write(pgs.toPath(), new byte[]{(byte) 0x80, 0, 0});
        SubtitleTextRenderer renderer = new SubtitleTextRenderer(app, NO_OUTPUT, Looper.getMainLooper(), null, null);
        ExoPlayer player = prepare(renderer, pgs, MimeTypes.APPLICATION_PGS, 60_000_000);
        until(() -> player.getPlaybackState() == Player.STATE_READY);
        // the output surface the image formats draw on
        player.createMessage(renderer).setType(1000009).setPayload(new SurfaceInfo(new Surface(new SurfaceTexture(0)))).send();
        until(() -> renderer.eglRender != null);
        player.play();
        until(() -> renderer.getState() == Renderer.STATE_STARTED);
        player.pause();
        until(() -> renderer.eglRender.renderThread.paused);
        player.play();
        until(() -> !renderer.eglRender.renderThread.paused);
        player.release();
    }

    /** An ExoPlayer whose only renderer is the one given, prepared on the file as a subtitle track. */
    private ExoPlayer prepare(SubtitleTextRenderer renderer, File file, String mimeType, long durationUs) {
        ExoPlayer player = new ExoPlayer.Builder(app, (handler, video, audio, text, metadata) -> new Renderer[]{renderer}).build();
        MediaItem.SubtitleConfiguration track = new MediaItem.SubtitleConfiguration.Builder(Uri.fromFile(file))
                .setMimeType(mimeType).setSelectionFlags(C.SELECTION_FLAG_DEFAULT).build();
        player.setMediaSource(new SingleSampleMediaSource.Factory(new DefaultDataSource.Factory(app)).createMediaSource(track, durationUs));
        player.prepare();
        return player;
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void withoutLibassAnAssTrackIsLeftToAnotherRenderer() throws Exception {
        SubtitleTextRenderer renderer = new SubtitleTextRenderer(app, NO_OUTPUT, null, null, null);
        Format ass = new Format.Builder().setSampleMimeType(MimeTypes.TEXT_SSA).build();
        Format srt = new Format.Builder().setSampleMimeType(MimeTypes.APPLICATION_SUBRIP).build();
        assertEquals(C.FORMAT_UNSUPPORTED_SUBTYPE, RendererCapabilities.getFormatSupport(renderer.supportsFormat(ass)));
        assertEquals(C.FORMAT_HANDLED, RendererCapabilities.getFormatSupport(renderer.supportsFormat(srt)));
        assertFalse(com.google.android.exoplayer2.ext.libass.AssLibrary.isAvailable());
    }
}
