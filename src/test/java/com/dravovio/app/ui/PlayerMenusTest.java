package com.dravovio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static ebml.MkvExtractorTest.cat;
import static ebml.MkvExtractorTest.el;
import static ebml.MkvExtractorTest.flt;
import static ebml.MkvExtractorTest.str;
import static ebml.MkvExtractorTest.uint;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import app.player2.PlayerParamWrapper;
import app.player4.SuperContainer;
import app.subtitle3.RestSubtitleSource;
import ci.GroupValues;
import com.google.android.exoplayer2.ExoPlayer;
import media.mp4.PlayableClip;
import com.dravovio.app.android.R;
import com.dravovio.bpl.MediaPlayerCoreTest;
import com.dravovio.ff.app.player.entity.SubtitleCustomization;
import com.dravovio.ff.app.player.core.controller.subtitle.ui.SubtitleLoadingDialog;
import com.dravovio.ff.app.player.core.controller.subtitle.ui.SubtitleOnlineSelectDialog;
import com.dravovio.md.database.entity.video.VideoHistoryInfo;
import com.dravovio.md.database.entity.video.VideoInfo;
import device.PrefsUtils;
import media.ContainerTestOutput;
import com.dravovio.pl.base.equalizer.EqualizerDialogFragment;
import di.AssistPlay2;
import player.model.PlayerParam;
import player.model.PlayerUiEntity;
import rpc.RpcClient;
import stub.server.SubtitleServer;

/**
 * From the player's settings menu (the controls' "more" button) as a person uses
 * them: the subtitle menu (a file from the video's folder, the sync offset, size and colour, an
 * online search on the loopback subtitle service), the audio track list and the equalizer with its
 * reverb picker.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerMenusTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<PlayerActivity> screen;
    private FullScreenVideoView view;
    private File video;

    @Before
    public void startApp() throws Exception {
        PlayerLaunch.startApp();
    }

    @After
    public void close() {
        if (screen != null) {
            screen.destroy();
        }
    }

    private AssistPlay2 open() throws Exception {
        return open(false);
    }

    /** The player opened on clip.mp4: a short clip with two audio tracks, or (playable) a minute that ExoPlayer plays on its clock. */
    private AssistPlay2 open(boolean playable) throws Exception {
        video = playable ? dir.newFile("clip.mp4") : PlayableClip.write(dir.newFile("clip.mp4"), 2, 60);
        if (playable) {
            // a minute-long Matroska file with one text track (its cue near the end): ExoPlayer
            // plays it on its own clock, which the test's looper moves
            Files.write(video.toPath(), cat(el(0x1A45DFA3, str(0x4282, "matroska")), el(0x18538067, cat(
                    el(0x1549A966, cat(uint(0x2AD7B1, 1000000), flt(0x4489, 60000f))),
                    el(0x1654AE6B, el(0xAE, cat(uint(0xD7, 1), uint(0x83, 17), str(0x86, "S_TEXT/UTF8")))),
                    el(0x1F43B675, cat(uint(0xE7, 59000), el(0xA0, cat(
                            el(0xA1, new ContainerTestOutput.Bytes().be(0x81, 1).be(0, 2).be(0, 1).raw("end".getBytes(StandardCharsets.UTF_8)).bytes()),
                            uint(0x9B, 500)))))))));
        }
        VideoInfo info = new VideoInfo("clip");
        info.setPath(video.getPath());
        info.setTitle("clip");
        // a video played before: its history keeps the subtitle choices
        info.setHistoryInfo(new VideoHistoryInfo("clip"));
        PlayerActivity.Companion.start(app, new PlayerParamWrapper(
                new PlayerParam(Collections.singletonList(new PlayerUiEntity(info, null, null)), 0, "test", ""), "", 0, false));
        Intent intent = PlayerLaunch.awaitStarted(shadowOf(app)::getNextStartedActivity);
        assertNotNull(intent);
        screen = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        view = (FullScreenVideoView) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
        return view.getAssistPlay();
    }

    /** A tap on the video shows the controls; their "more" button opens the settings menu. */
    private Dialog openSettings() {
        SuperContainer container = (SuperContainer) view.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        container.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 200, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 160, 200, 0));
        idle(1000);
        View more = view.findViewById(R.id.video_More);
        assertTrue(more.isShown());
        more.performClick();
        idle(100);
        return ShadowDialog.getLatestDialog();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // runs what is due without moving the clock: a loading animation would keep idleFor busy
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Taps the row of a list whose text view (textId) shows the text. */
    private static void tapRow(Dialog dialog, int listId, int textId, String text) throws InterruptedException {
        RecyclerView list = dialog.findViewById(listId);
        View[] row = new View[1];
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 320, list.getMeasuredHeight());
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView label = list.getChildAt(i).findViewById(textId);
                if (label != null && text.contentEquals(label.getText())) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        row[0].performClick();
        idle(300);
    }

    /** Row `position` of a list as its adapter makes it (whatever height the rows take). */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static void tap(View target) {
        long now = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(400);
    }

    @Test
    public void subtitleMenuTakesAFileFromTheVideosFolderItsOffsetAndStyle() throws Exception {
        AssistPlay2 session = open();
        GroupValues values = session.getReceiverGroup().getGroupValue();
        VideoHistoryInfo history = session.getVideoInfo().getVideoInfo().getHistoryInfo();
        File srt = new File(dir.getRoot(), "clip.srt");
        Files.write(srt.toPath(), "1\n00:00:01,000 --> 00:00:03,000\nHello\n".getBytes(StandardCharsets.UTF_8));
        String subtitleItem = app.getString(R.string.video_setting_subtitle);

        // a tap on "+" moves the subtitles half a second later
        tapRow(openSettings(), R.id.recyclerView, R.id.tv, subtitleItem);
        Dialog subtitles = ShadowDialog.getLatestDialog();
        tap(subtitles.findViewById(R.id.pvPlus));
        assertEquals("0.5s", ((TextView) subtitles.findViewById(R.id.tvSyncTime)).getText().toString());
        assertEquals(Long.valueOf(500), history.getSubbtitleOffset());

        // "open file" lists the video's folder; the subtitle file tapped is the video's subtitle
        subtitles.findViewById(R.id.tvOpenFile).performClick();
        idle(100);
        tapRow(ShadowDialog.getLatestDialog(), R.id.recyclerView, R.id.tvName, "clip.srt");
        assertEquals(srt.getAbsolutePath(), values.getString("subtitle_path"));
        assertEquals(srt.getAbsolutePath(), history.getSubbtitlePath());
        // the playing video's engine reads it
        waitFor(() -> session.getPlayer().getSubtitles() != null);

        // the menu shows it; "customization" picks the colour, kept for the video and the next time
        tapRow(openSettings(), R.id.recyclerView, R.id.tv, subtitleItem);
        subtitles = ShadowDialog.getLatestDialog();
        assertEquals("clip.srt", ((TextView) subtitles.findViewById(R.id.tvCurSubtitleName)).getText().toString());
        assertEquals("0.5s", ((TextView) subtitles.findViewById(R.id.tvSyncTime)).getText().toString());
        subtitles.findViewById(R.id.tvCustomization).performClick();
        idle(100);
        Dialog style = ShadowDialog.getLatestDialog();
        RecyclerView colours = style.findViewById(R.id.recyclerView);
        colours.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        colours.layout(0, 0, 320, colours.getMeasuredHeight());
        colours.getChildAt(2).performClick();
        SubtitleCustomization chosen = (SubtitleCustomization) values.get("subtitle_customization");
        assertEquals(Integer.valueOf(chosen.getColor()), history.getSubttitleColor());
        assertEquals(chosen.getColor(), PrefsUtils.getInt("key_subtitle_text_color", -1));
    }

    @Test
    public void subtitleFileTakenInTheMenuShowsAsTheVideoPlays() throws Exception {
        AssistPlay2 session = open(true);
        MediaPlayerCoreTest.runUntil(session::isPlaying);
        Files.write(new File(dir.getRoot(), "clip.srt").toPath(),
                "1\n00:00:00,500 --> 00:00:08,000\nHello\n".getBytes(StandardCharsets.UTF_8));
        tapRow(openSettings(), R.id.recyclerView, R.id.tv, app.getString(R.string.video_setting_subtitle));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOpenFile).performClick();
        idle(100);
        tapRow(ShadowDialog.getLatestDialog(), R.id.recyclerView, R.id.tvName, "clip.srt");

        // the cue thread reads ExoPlayer's position (on the player's thread) and shows the first cue
        ViewGroup subtitles = view.findViewById(R.id.subtitle_layout);
        Supplier<String> shown = () -> subtitles.getChildCount() == 0 ? null : ((TextView) subtitles.getChildAt(0)).getText().toString();
        MediaPlayerCoreTest.runUntil(() -> "Hello".equals(shown.get()));
        // paused and played with the player's button, the cues play on: the file's last cue
        // clears at its end (its closing marker runs to the video's end)
        view.findViewById(R.id.play_btn).performClick();
        idle(100);
        view.findViewById(R.id.play_btn).performClick();
        MediaPlayerCoreTest.runUntil(() -> "".equals(shown.get()));
    }

    @Test
    public void onlineSubtitleIsSearchedChosenDownloadedAndTaken() throws Exception {
        try (SubtitleServer server = new SubtitleServer("PLAYit")) {
            server.add("clip.srt", "eng", "English", 0, "1\n00:00:01,000 --> 00:00:02,000\nHi\n");
            RestSubtitleSource.setBaseUrl(server.url("/rest"));
            RpcClient.setEndpoint(server.url("/xml-rpc"));
            PrefsUtils.putString2("subtitle_language", "en");
            // plain storage paths (no scoped-storage copy) on the test device
            ShadowEnvironment.addExternalDir("sdcard");
            ShadowEnvironment.setIsExternalStorageLegacy(true);
            AssistPlay2 session = open();
            GroupValues values = session.getReceiverGroup().getGroupValue();

            // subtitle menu -> "online": the keyword is the video's title; Search shows the loader
            tapRow(openSettings(), R.id.recyclerView, R.id.tv, app.getString(R.string.video_setting_subtitle));
            ShadowDialog.getLatestDialog().findViewById(R.id.tvOnLineSubtitle).performClick();
            idle(100);
            Dialog online = ShadowDialog.getLatestDialog();
            assertEquals("clip", ((TextView) online.findViewById(R.id.etSubtitle)).getText().toString());
            online.findViewById(R.id.tvSearch).performClick();
            SubtitleLoadingDialog searching = (SubtitleLoadingDialog) ShadowDialog.getLatestDialog();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof SubtitleOnlineSelectDialog);
            // the loader is gone with its spinner: it no longer redraws
            assertFalse(searching.isShowing());
            View spinner = searching.getBinding().stateView;
            idle(100);
            shadowOf(spinner).clearWasInvalidated();
            idle(3000);
            assertFalse(shadowOf(spinner).wasInvalidated());

            // the result picked and OK: downloaded, then the player's track view-model takes it
            Dialog results = ShadowDialog.getLatestDialog();
            tapRow(results, R.id.recyclerView, R.id.tvSubtitle, "clip.srt");
            results.findViewById(R.id.tvOK).performClick();
            waitFor(() -> values.getString("subtitle_path") != null);
            File srt = new File(values.getString("subtitle_path"));
            assertEquals("clip.srt", srt.getName());
            assertEquals("1\n00:00:01,000 --> 00:00:02,000\nHi\n", new String(Files.readAllBytes(srt.toPath()), StandardCharsets.UTF_8));
            assertEquals(srt.getPath(), session.getVideoInfo().getVideoInfo().getHistoryInfo().getSubbtitlePath());
        }
    }

    @Test
    public void searchAgainOnTheNoSubtitleTipPausesTheVideoAndShowsTheSearch() throws Exception {
        try (SubtitleServer server = new SubtitleServer("PLAYit")) {
            RestSubtitleSource.setBaseUrl(server.url("/rest"));
            RpcClient.setEndpoint(server.url("/xml-rpc"));
            AssistPlay2 session = open(true);
            PrefsUtils.putString2("subtitle_language", "en");
            MediaPlayerCoreTest.runUntil(session::isPlaying);
            tapRow(openSettings(), R.id.recyclerView, R.id.tv, app.getString(R.string.video_setting_subtitle));
            ShadowDialog.getLatestDialog().findViewById(R.id.tvOnLineSubtitle).performClick();
            idle(100);
            Dialog online = ShadowDialog.getLatestDialog();
            online.findViewById(R.id.tvSearch).performClick();
            // nothing found: the video plays on under the tip
            waitFor(() -> session.isPlaying() && screen.get().findViewById(R.id.searchAgain) != null);
            screen.get().findViewById(R.id.searchAgain).performClick();
            assertFalse(session.isPlaying());
            assertTrue(online.isShowing());
        }
    }

    @Test
    public void equalizerOpensFromTheSettingsAndItsSwitchTurnsTheEffectsOn() throws Exception {
        PlayerLaunch.saveEqualizerBands(false);
        open();
        tapRow(openSettings(), R.id.recyclerView, R.id.tv, app.getString(R.string.video_setting_equalizer));
        EqualizerDialogFragment equalizer = null;
        for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof EqualizerDialogFragment) {
                equalizer = (EqualizerDialogFragment) f;
            }
        }
        assertNotNull(equalizer);
        assertTrue(equalizer.getDialog().isShowing());

        equalizer.getBinding().switchEqualizer.performClick();
        assertTrue(app.getSharedPreferences("equalizer", Context.MODE_PRIVATE).getBoolean("enabled", false));
        assertEquals(app.getString(R.string.video_on), equalizer.getBinding().tvSwitch.getText().toString());

        // the reverb picker shows every preset in a row of its own
        equalizer.getBinding().llSpinner.performClick();
        idle(100);
        RecyclerView reverbs = (RecyclerView) shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(app.getResources().getStringArray(R.array.player_reverb).length, reverbs.getChildCount());
    }

    @Test
    public void audioTrackMenuMarksThePlayingTrackAndSwitchesTheEngines() throws Exception {
        AssistPlay2 session = open();
        for (int i = 0; i < 100 && session.getDuration() <= 0; i++, Thread.sleep(20)) {
            idle(50);
        }
        tapRow(openSettings(), R.id.recyclerView, R.id.tv, app.getString(R.string.video_setting_audio_track));
        Dialog tracks = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.video_setting_audio_track), ((TextView) tracks.findViewById(R.id.tvTitle)).getText().toString());
        // the clip's two audio tracks (ids 1 and 2), the one playing marked
        RecyclerView list = tracks.findViewById(R.id.video_track_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ivSelect).getVisibility());
        assertTrue(row(list, 1).findViewById(R.id.ivSelect).getVisibility() != View.VISIBLE);

        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.scrollToPosition(1);
        list.layout(0, 0, 320, 2000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(500);
        assertFalse(tracks.isShowing());
        // the engine switches on its own thread
        ExoPlayer engine = PlayableClip.engine(session.getPlayer());
        for (int i = 0; i < 100 && (engine.getAudioFormat() == null || !"2".equals(engine.getAudioFormat().id)); i++, Thread.sleep(20)) {
            idle(50);
        }
        assertEquals("2", engine.getAudioFormat().id);
    }
}
