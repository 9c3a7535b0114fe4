package com.dravovio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import app.common2.ToastUtils;
import app.ext.VideoInfoExtKt;
import app.isp.CastPermissionHandler;
import app.player2.PlayerParamWrapper;
import ci.GroupValues;
import com.dravovio.app.android.R;
import com.dravovio.app.bean.Resolution;
import com.dravovio.app.ui.video_controller.ResolutionInfo;
import com.dravovio.app.ui.video_controller.VideoResolutionDialog;
import com.dravovio.app.ui.video_controller.VideoSettingAdapter;
import com.dravovio.app.ui.video_controller.VideoSettingDialog;
import com.dravovio.app.ui.video_controller.VideoSpeedDialog;
import com.dravovio.ff.app.player.core.controller.dialog.PlayerUIUpgradeDialog;
import com.dravovio.ff.app.player.core.controller.dialog.VideoListDialog;
import com.dravovio.ff.app.player.core.controller.dialog.VideoModeDialog;
import com.dravovio.ff.app.player.core.viewmodel.PlayerViewModel;
import com.dravovio.md.database.entity.video.VideoHistoryInfo;
import com.dravovio.md.database.entity.video.VideoInfo;
import di.AssistPlay2;
import li.PlayerEventListener;
import media.mp4.PlayableClip;
import player.model.PlayerParam;
import player.model.PlayerUiEntity;

/**
 * The player's dialogs, opened as a person opens them from the full-screen controller of a
 * PlayerActivity playing videos the test makes.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerDialogsTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private ActivityController<PlayerActivity> screen;
    private FullScreenVideoView view;

    @Before
    public void startApp() throws Exception {
        PlayerLaunch.startApp();
        // process-wide too: the toast de-duplication of an earlier test's clock, and the cast
        // state the screen's rotation reads (PlayerFeatureHost: screenOrientation, retryCount)
        ToastUtils.lastMessage = null;
        ToastUtils.lastShowTime = 0;
        CastPermissionHandler.castStatus = -1;
        CastPermissionHandler.castEnabled = null;
    }

    @After
    public void closeScreen() throws ReflectiveOperationException {
        if (screen != null) {
            screen.destroy();
        }
        ShadowMediaPlayer.resetStaticState();
        PlayerLaunch.resetCast();
    }

    private AssistPlay2 open(int index, String... names) throws Exception {
        return open(index, names, entity -> { });
    }

    private AssistPlay2 open(int index, String name, Consumer<PlayerUiEntity> edit) throws Exception {
        return open(index, new String[]{name}, edit);
    }

    /** Opens the player as the app does on video files named so (empty ones unless the test wrote them). */
    private AssistPlay2 open(int index, String[] names, Consumer<PlayerUiEntity> edit) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<PlayerUiEntity> list = new ArrayList<>();
        for (String name : names) {
            VideoInfo info = new VideoInfo(name);
            File file = new File(dir.getRoot(), name + ".mp4");
            file.createNewFile();
            info.setPath(file.getPath());
            info.setTitle(name);
            PlayerUiEntity entity = new PlayerUiEntity(info, null, null);
            edit.accept(entity);
            list.add(entity);
        }
        // the system player (the engine's fallback when ExoPlayer can't read the clip) plays anything
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        PlayerActivity.Companion.start(app, new PlayerParamWrapper(new PlayerParam(list, index, "test", ""), "", 0, false));
        Intent intent = PlayerLaunch.awaitStarted(shadowOf(app)::getNextStartedActivity);
        assertNotNull(intent);
        screen = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        view = (FullScreenVideoView) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
        return view.getAssistPlay();
    }

    /** Taps a controller button (its single-tap guard wants half a second between taps). */
    private void tap(int id) {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(view.findViewById(id).performClick());
        ShadowLooper.idleMainLooper();
    }

    /** The dialog of that class the screen shows last (the player may show others, e.g. a plugin tip). */
    private static <T extends Dialog> T shown(Class<T> type) {
        T dialog = find(type);
        if (dialog == null) {
            throw new AssertionError("no " + type.getSimpleName() + " shown");
        }
        return dialog;
    }

    private static <T extends Dialog> T find(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i))) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds: a switch looks the history up on a worker. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.nanoTime() + 5_000_000_000L; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("dialogs " + ShadowDialog.getShownDialogs(), System.nanoTime() < end);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Plays on (the clock moving 100 ms a step) until the condition holds. */
    private static void playUntil(BooleanSupplier done) throws InterruptedException {
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return done.getAsBoolean();
        });
    }

    private static void clickItem(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        assertTrue(list.findViewHolderForAdapterPosition(position).itemView.performClick());
        ShadowLooper.idleMainLooper();
    }

    private GroupValues values() {
        return view.getAssistPlay().getReceiverGroup().getGroupValue();
    }

    @Test
    public void playlistPanelSwitchesLoopModeAndVideo() throws Exception {
        AssistPlay2 play = open(0, "a", "b", "c");
        tap(R.id.ivPlaylist);
        VideoListDialog dialog = shown(VideoListDialog.class);
        assertTrue(dialog.isShowing());
        RecyclerView list = dialog.getBinding().recyclerView;
        assertEquals(3, list.getAdapter().getItemCount());

        // the loop button goes from "in order" (2, the default) to "repeat current" (0)
        dialog.getBinding().tvLoop.performClick();
        assertEquals(0, values().getInt("loop_mode"));
        assertEquals(app().getString(R.string.video_repeat_current), dialog.getBinding().tvLoop.getText().toString());

        clickItem(list, 2);
        await(() -> values().getInt("playing_index") == 2);
        assertEquals("c", play.getVideoInfo().getVideoInfo().getId());

        // previous / next of the controller walk the list; at its end "next" only tells so
        tap(R.id.previous_btn);
        await(() -> values().getInt("playing_index") == 1);
        assertEquals("b", play.getVideoInfo().getVideoInfo().getId());
        tap(R.id.next_btn);
        await(() -> values().getInt("playing_index") == 2);
        tap(R.id.next_btn);
        assertEquals("c", play.getVideoInfo().getVideoInfo().getId());
        assertEquals(app().getString(R.string.no_next_video), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void zoomPickerAndScaleButtonSetTheVideoMode() throws Exception {
        open(0, "a");
        assertTrue(view.findViewById(R.id.scale_button).performLongClick());
        ShadowLooper.idleMainLooper();
        VideoModeDialog dialog = shown(VideoModeDialog.class);
        ViewGroup rows = dialog.getBinding().llVideoZoom;
        assertEquals(PlayerViewModel.getVideoModeIds().length, rows.getChildCount());
        // one mode under the other
        assertTrue(rows.getChildAt(1).getTop() >= rows.getChildAt(0).getBottom() && rows.getChildAt(1).getHeight() > 0);

        rows.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("crop", ((PlayerViewModel.VideoMode) values().get("video_mode")).getName());
        assertFalse(dialog.isShowing());

        // a tap on the scale button takes the next mode
        view.findViewById(R.id.scale_button).performClick();
        assertEquals("16_9", ((PlayerViewModel.VideoMode) values().get("video_mode")).getName());
    }

    @Test
    public void speedResolutionAndSettingDialogs() throws Exception {
        // a net-disk video that comes in two resolutions
        PlayableClip.write(new File(dir.getRoot(), "a.mp4"), 1, 30);
        File hd = PlayableClip.write(dir.newFile("a720.mp4"), 1, 30);
        AssistPlay2 play = open(0, "a", entity -> {
            entity.getVideoInfo().setHistoryInfo(new VideoHistoryInfo("a"));
            VideoInfoExtKt.setCachedResolutionInfo(entity, new ResolutionInfo("480p",
                    Arrays.asList(new Resolution("", "480p", entity.getVideoInfo().getPath(), "", 1, null),
                            new Resolution("", "720p", hd.getPath(), "", 2, null))));
        });

        // speed: 1.5x, the engine's too
        tap(R.id.rate_video);
        VideoSpeedDialog speed = shown(VideoSpeedDialog.class);
        clickItem(speed.getBinding().rv, 4);
        assertEquals(1.5f, values().getFloat("speed"), 0f);
        assertEquals(1.5f, PlayableClip.engine(play.getPlayer()).getPlaybackParameters().speed, 0f);
        assertEquals("1.5x", ((TextView) view.findViewById(R.id.rate_video)).getText().toString());
        assertFalse(speed.isShowing());

        // resolution: 720p opens the other file and plays on from where the first one was
        TextView resolution = view.findViewById(R.id.tvResolution);
        assertEquals("480p", resolution.getText().toString());
        playUntil(() -> play.getCurrentPosition() >= 2000);
        int position = play.getCurrentPosition();
        tap(R.id.tvResolution);
        VideoResolutionDialog pick = shown(VideoResolutionDialog.class);
        clickItem(pick.getBinding().rv, 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(hd.getPath(), play.getVideoInfo().getVideoInfo().getPath());
        assertEquals("720p", resolution.getText().toString());
        playUntil(play::isPlaying);
        assertTrue(play.getCurrentPosition() >= position);
        playUntil(() -> play.getCurrentPosition() > position + 1000);
        assertTrue(play.isPlaying());

        // the settings dialog's brightness bar sets the window's brightness to its level
        tap(R.id.video_More);
        shown(VideoSettingDialog.class).getBinding().pbBrightness.setProgress(64);
        assertEquals(64 / 255f, screen.get().getWindow().getAttributes().screenBrightness, 0.001f);

        // settings: the screenshot pauses the player and asks the engine for its frame, which it
        // saves (the engine has no picture surface here: the test hands the frame on)
        List<Object> captured = new ArrayList<>();
        play.addOnPlayerEventListener(null, (code, bundle) -> {
            if (code == PlayerEventListener.EVENT_THUMBNAIL) {
                captured.add(bundle);
            }
        });
        VideoSettingDialog setting = shown(VideoSettingDialog.class);
        RecyclerView items = setting.getBinding().recyclerView;
        List<VideoSettingAdapter.SettingItem> data = ((VideoSettingAdapter) items.getAdapter()).getData();
        int shot = -1;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getDisplayName().equals(app().getString(R.string.video_setting_screenshot))) {
                shot = i;
            }
        }
        ViewGroup controller = (ViewGroup) view.findViewById(R.id.root).getParent();
        int views = controller.getChildCount();
        clickItem(items, shot);
        assertFalse(play.isPlaying());
        // the controller flashes a white layer over the picture
        assertEquals(views + 1, controller.getChildCount());
        assertEquals(Color.WHITE, ((ColorDrawable) controller.getChildAt(views).getBackground()).getColor());
        await(() -> !captured.isEmpty());
        Bundle frame = new Bundle();
        frame.putParcelable("parcelable_data", Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        play.dispatchPlayerEvent(PlayerEventListener.EVENT_THUMBNAIL, frame);
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(app().getContentResolver()).getInsertStatements().stream()
                .anyMatch(insert -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(insert.getUri())));
        String saved = ShadowToast.getTextOfLatestToast();
        assertTrue(saved, saved.startsWith(app().getString(R.string.video_saved_to) + "/"));
        assertTrue(new File(saved.substring(app().getString(R.string.video_saved_to).length())).length() > 0);
    }

    @Test
    public void windowStateFollowsTheScreenAndTheRotateButton() throws Exception {
        open(0, "a");
        PlayerActivity activity = screen.get();
        // the full screen draws under the navigation bar and into the display cutout
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        // the rotate button turns the portrait screen to landscape
        tap(R.id.orientation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        // leaving the screen gives the window back as it was
        screen.pause().stop();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    /** An encrypted video whose index footer names this version; a wrong checksum marks it corrupted. */
    private void writeEncrypted(String name, int version, boolean intact) throws Exception {
        ByteBuffer file = ByteBuffer.allocate(1024);
        file.putInt(16).put("ftyp".getBytes(StandardCharsets.US_ASCII));
        byte[] metadata = ByteBuffer.allocate(8).putInt(version).putInt(8).array();
        byte[] md5 = MessageDigest.getInstance("MD5").digest(metadata);
        md5[0] ^= intact ? 0 : 1;
        file.position(1024 - 524 + 488);
        file.put(metadata).put(md5).put("56d3fbd2a209".getBytes(StandardCharsets.US_ASCII));
        Files.write(dir.getRoot().toPath().resolve(name + ".mp4"), file.array());
    }

    @Test
    public void castModuleInstallTipShowsOnTheScreen() throws Exception {
        open(0, "a");
        // what the cast button asks for while the cast module is not loaded
        playback2.CastManager.INSTANCE.ensureCastReady(screen.get(), ready -> kotlin.Unit.INSTANCE);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals(app().getString(R.string.install_cast_plugin), ((TextView) tip.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void errorHandlerClosesOnACorruptedVideoAndAsksForTheUpgradeOnANewerOne() throws Exception {
        Consumer<PlayerUiEntity> encrypted = entity -> entity.getVideoInfo().getExtMapInfo().put("key_ext_muted", "true");
        writeEncrypted("broken", 3, false);
        open(0, "broken", encrypted);
        await(() -> screen.get().isFinishing());
        assertEquals(app().getString(R.string.player_ui_corrupted), ShadowToast.getTextOfLatestToast());
        screen.destroy();

        writeEncrypted("new", 5, true);
        open(0, "new", encrypted);
        await(() -> find(PlayerUIUpgradeDialog.class) != null);
        assertEquals(app().getString(R.string.player_ui_upgrade), ShadowToast.getTextOfLatestToast());
        shown(PlayerUIUpgradeDialog.class).getBinding().ivClose.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.get().isFinishing());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
