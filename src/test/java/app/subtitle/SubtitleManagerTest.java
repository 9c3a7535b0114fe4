package app.subtitle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovio.app.android.R;
import com.dravovio.md.database.entity.video.VideoHistoryInfo;
import com.dravovio.md.database.entity.video.VideoInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.isp.CastPermissionHandler;
import app.subtitle2.SubtitleObject;
import app.subtitle2.SubtitleParseResult;
import app.subtitle2.SubtitleParseThread;
import device.PrefsUtils;
import player.model.PlayerUiEntity;
import player.proxy.PlayerFeatureHost;
import service.ServiceLocator;

/** External subtitle files shown by SubtitleManager as the player's SubtitleController drives it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubtitleManagerTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private VideoHistoryInfo history;
    private PlayerUiEntity entity;

    @Before
    public void video() throws Exception {
        PrefsUtils.init(app);
        File video = dir.newFile("movie.mp4");
        VideoInfo info = new VideoInfo("v1");
        info.setPath(video.getPath());
        history = new VideoHistoryInfo("v1");
        info.setHistoryInfo(history);
        entity = new PlayerUiEntity(info, null, null);
    }

    @After
    public void release() {
        SubtitleManager.release();
    }

    private static String textOf(LinearLayout layout) {
        return layout.getChildCount() == 0 ? null : String.valueOf(((TextView) layout.getChildAt(0)).getText());
    }

    private static void waitFor(String expected, Supplier<String> actual) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!expected.equals(actual.get()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(expected, actual.get());
    }

    @Test
    public void aSiblingFileIsFoundAndItsCuesShownAtThePositionShiftedByTheSavedOffset() throws Exception {
        File srt = new File(dir.getRoot(), "movie.srt");
        Files.write(srt.toPath(), "1\n00:00:01,000 --> 00:00:03,000\nHello\n\n2\n00:00:04,000 --> 00:00:06,000\nBye\n"
                .getBytes(StandardCharsets.UTF_8));
        String path = SubtitleManager.findSubtitlePath(entity, null);
        assertEquals(srt.getAbsolutePath(), path);
        assertEquals(path, history.getSubbtitlePath());

        SubtitleParseResult[] parsed = new SubtitleParseResult[1];
        new SubtitleParseThread(path, result -> parsed[0] = result).run();
        AtomicLong position = new AtomicLong(2000);
        LinearLayout layout = new LinearLayout(app);
        SubtitleHost player = new SubtitleHost() {
            public boolean isPlaying() { return true; }
            public long getDuration() { return position.get(); }
            public long getOffset() { return position.get(); }
            public SubtitleObject getSubtitle() { return parsed[0].subtitle; }
            public void setSubtitle(String text, long start, String end) { }
        };
        SubtitleManager.setup(entity, parsed[0].subtitle, app, layout, player);
        waitFor("Hello", () -> textOf(layout));

        // 3 s later in the subtitle: at 7.5 s the second cue (4 s..6 s) is on screen
        history.setSubbtitleOffset(3000L);
        position.set(7500);
        SubtitleManager.syncOffset(entity);
        waitFor("Bye", () -> textOf(layout));

        SubtitleManager.release();
        assertEquals(0, layout.getChildCount());
    }

    @Test
    public void aSiblingFileIsFoundBesideAVideoWithDotsInItsFolderAndName() throws Exception {
        // as the application registers it
        ServiceLocator.register(PlayerFeatureHost.class, new CastPermissionHandler());
        File folder = dir.newFolder("tv.shows");
        entity.getVideoInfo().setPath(new File(folder, "show.s01e01.mp4").getPath());
        File smi = new File(folder, "show.s01e01.smi");
        Files.write(smi.toPath(), "<SAMI><BODY><SYNC Start=1000><P>Hello</SAMI>".getBytes(StandardCharsets.UTF_8));
        assertEquals(smi.getAbsolutePath(), SubtitleManager.findSubtitlePath(entity, null));
    }

    @Test
    public void linesOfASelectedTrackShowInTheSavedStyleAndClearAfterEightSeconds() {
        history.setSelectSubtitleIdOrPath("2");
        history.setSubbtitleTextSize(30);
        history.setSubttitleColor(0xffffff00);
        LinearLayout layout = new LinearLayout(app);
        // on screen, so that the view's delayed clear runs
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(layout);
        SubtitleManager.applyCustomization(history, layout);

        SubtitleManager.showSubtitles(entity, new String[]{"first", "", "second"}, layout, false);
        TextView view = layout.findViewById(R.id.player_ui_subtitle);
        assertEquals("first\nsecond", view.getText().toString());
        assertEquals(30f, view.getTextSize() / app.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        assertEquals(0xffffff00, view.getCurrentTextColor());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals("", view.getText().toString());

        // on a third screen the text is scaled to the layout's width, in the same colour
        LinearLayout thirdScreen = new LinearLayout(app);
        SubtitleManager.showSubtitles(entity, new String[]{"first"}, thirdScreen, true);
        assertEquals(0xffffff00, ((TextView) thirdScreen.findViewById(R.id.player_ui_subtitle)).getCurrentTextColor());
    }
}
