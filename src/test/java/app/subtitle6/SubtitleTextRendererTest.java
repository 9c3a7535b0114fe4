package app.subtitle6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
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

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import image.ImageOutput;

/** The embedded-subtitle renderer as ExoPlayer runs it (text type 3), on a SubRip track a test writes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubtitleTextRendererTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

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
        SubtitleTextRenderer renderer = new SubtitleTextRenderer(app, callback, Looper.getMainLooper(), null, null);
        ExoPlayer player = new ExoPlayer.Builder(app, (handler, video, audio, text, metadata) -> new Renderer[]{renderer}).build();
        MediaItem.SubtitleConfiguration track = new MediaItem.SubtitleConfiguration.Builder(Uri.fromFile(srt))
                .setMimeType(MimeTypes.APPLICATION_SUBRIP).setSelectionFlags(C.SELECTION_FLAG_DEFAULT).build();
        player.setMediaSource(new SingleSampleMediaSource.Factory(new DefaultDataSource.Factory(app)).createMediaSource(track, 2_500_000));
        player.prepare();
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
    public void withoutLibassAnAssTrackIsLeftToAnotherRenderer() throws Exception {
        SubtitleTextRenderer renderer = new SubtitleTextRenderer(app, new RenderCallback() {
            public void attachRenderers(List<ContentDataSource> cues) { }
            public void submitOverlay2(ImageOutput.ImageBuffer buffer) { }
        }, null, null, null);
        Format ass = new Format.Builder().setSampleMimeType(MimeTypes.TEXT_SSA).build();
        Format srt = new Format.Builder().setSampleMimeType(MimeTypes.APPLICATION_SUBRIP).build();
        assertEquals(C.FORMAT_UNSUPPORTED_SUBTYPE, RendererCapabilities.getFormatSupport(renderer.supportsFormat(ass)));
        assertEquals(C.FORMAT_HANDLED, RendererCapabilities.getFormatSupport(renderer.supportsFormat(srt)));
        assertFalse(com.google.android.exoplayer2.ext.libass.AssLibrary.isAvailable());
    }
}
