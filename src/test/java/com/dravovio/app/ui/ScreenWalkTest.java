package com.dravovio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSeekBar;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.flutter.DartSide;
import com.dravovio.app.android.R;
import com.dravovio.app.plugin.Navigator;
import fileup.pigeon.NavigatorApi;
import io.flutter.embedding.engine.FlutterEngineCache;
import media.mp4.PlayableClip;

/**
 * The way in from the start on a 360 x 740 dp phone, by touch: the launcher, a video played from Dart's list, the
 * player's controls, each screen that a control opens and each row of the settings sheet. On every screen each control
 * and label that shows has a size, lies on the screen and, if it takes touches, gets a touch at its centre.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-port-xhdpi")
public class ScreenWalkTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> faults = new ArrayList<>();

    @After
    public void stopCast() throws ReflectiveOperationException {
        PlayerLaunch.resetCast();
    }

    @Test
    public void everyControlWithinThreeTouchesOfTheStartIsOnTheScreenAndTakesATouch() throws Exception {
        PlayerLaunch.startApp();
        // the equalizer on (off, its panel lies under a cover that takes the touches)
        PlayerLaunch.saveEqualizerBands(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).setAction(Intent.ACTION_MAIN)).setup().visible().get();
        usable(main.getWindow().getDecorView());

        // a video tapped in Dart's list: its play request on the navigator channel
        Navigator.VideoResolutionInfo resolution = new Navigator.VideoResolutionInfo();
        resolution.setVUrl(PlayableClip.write(dir.newFile("clip.mp4"), 2, 3600).getPath());
        Navigator.VideoInfo2 item = new Navigator.VideoInfo2();
        item.setVideoFileId("");
        item.setSavedMyDisk(false);
        item.setTitle("clip");
        item.setCurrentResolution(resolution);
        List<Navigator.VideoInfo2> list = new ArrayList<>();
        list.add(item);
        list.add(item);
        Navigator.PlayRequest request = new Navigator.PlayRequest();
        request.setPlayIndex(0L);
        request.setPlayList(list);
        request.setFrom("home");
        request.setShowVideoLoading(false);
        DartSide.call(FlutterEngineCache.getInstance().get(main.getCachedEngineId()).getDartExecutor(),
                "fileup.pigeon.NativeNavigatorApi.onPushPlayerPage", NavigatorApi.getCodec(), request);
        Intent started = PlayerLaunch.awaitStarted(shadowOf(main)::getNextStartedActivity);
        assertNotNull(started);
        View player = Robolectric.buildActivity(PlayerActivity.class, started).setup().visible().get().getWindow().getDecorView();
        idle(1000);

        // a touch on the video shows the controls; each control that opens a screen is touched in turn (the cast and
        // float buttons open one only where the device has no cast route or no overlay permission)
        int[] opening = {R.id.video_More, R.id.ivPlaylist, R.id.rate_video, R.id.ivCast, R.id.ivFloat};
        for (int id : opening) {
            Dialog sheet = open(player, id);
            assertTrue(name(player.findViewById(id)) + " opens nothing", sheet != null || id == R.id.ivCast || id == R.id.ivFloat);
            if (id == R.id.video_More) {
                // each row of the settings sheet, and the screen it opens
                RecyclerView items = sheet.findViewById(R.id.recyclerView);
                for (int row = 0; row < items.getAdapter().getItemCount(); row++) {
                    items.scrollToPosition(row);
                    idle(100);
                    touch(items.findViewHolderForAdapterPosition(row).itemView);
                    Dialog next = ShadowDialog.getLatestDialog();
                    if (next != sheet && next.isShowing()) {
                        usable(next.getWindow().getDecorView());
                        next.dismiss();
                    }
                    sheet = open(player, R.id.video_More);
                    items = sheet.findViewById(R.id.recyclerView);
                }
            }
            if (sheet != null) {
                sheet.dismiss();
            }
        }
        assertEquals(new ArrayList<String>(), faults);
    }

    /** Shows the controls (a touch on the video if they are hidden), checks them and touches the control: the dialog it opens, checked. */
    private Dialog open(View player, int id) {
        if (!player.findViewById(id).isShown()) {
            touchAt(player, player.getWidth() / 2, player.getHeight() / 2);
        }
        usable(player);
        Dialog before = ShadowDialog.getLatestDialog();
        touch(player.findViewById(id));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || dialog == before || !dialog.isShowing()) {
            return null;
        }
        usable(dialog.getWindow().getDecorView());
        return dialog;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void touch(View target) {
        Rect at = bounds(target);
        touchAt(target.getRootView(), at.centerX(), at.centerY());
    }

    /** A tap at a point of the window, as the screen hands it in; the single-tap guards want half a second between taps. */
    private static void touchAt(View window, int x, int y) {
        idle(600);
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(400);
    }

    /** Each control or label that shows in the window has a size, lies on the screen, and a touch at its centre reaches it. */
    private void usable(View window) {
        Rect screen = new Rect(0, 0, window.getResources().getDisplayMetrics().widthPixels, window.getResources().getDisplayMetrics().heightPixels);
        check(window, window, screen, false);
    }

    /** In a list or a scroll view (scrolled), a row may stand partly out of view: it is checked where it shows whole. */
    private void check(View root, View view, Rect visible, boolean scrolled) {
        if (!view.isShown() || view.getAlpha() == 0f) {
            return;
        }
        Rect at = bounds(view);
        boolean isControl = takesTouch(view) || view instanceof TextView && ((TextView) view).getText().length() > 0
                || view instanceof ImageView && ((ImageView) view).getDrawable() != null;
        if (isControl && at.isEmpty()) {
            fault(name(view) + " is " + at.width() + " x " + at.height() + " px", false);
        } else if (isControl && !visible.contains(at)) {
            fault(name(view) + " at " + at + " is off the screen " + visible, scrolled);
        } else if (isControl && takesTouch(view)) {
            View hit = target(root, at.centerX(), at.centerY());
            fault(name(view) + " is covered by " + (hit == null ? "nothing" : name(hit)), hit != null && isWithin(hit, view));
        }
        if (view instanceof ViewGroup) {
            Rect inner = new Rect(visible);
            if (scrolls(view) && !inner.intersect(at)) {
                fault(name(view) + " at " + at + " shows none of its " + ((ViewGroup) view).getChildCount() + " rows", ((ViewGroup) view).getChildCount() == 0);
                return;
            }
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(root, ((ViewGroup) view).getChildAt(i), inner, scrolled || scrolls(view));
            }
        }
    }

    private void fault(String what, boolean holds) {
        if (!holds && !faults.contains(what)) {
            faults.add(what);
        }
    }

    private static boolean scrolls(View view) {
        return view instanceof RecyclerView || view instanceof ScrollView || view instanceof NestedScrollView;
    }

    /** The view's place in its window, through each parent's scroll and each transform (a rotated seek bar). */
    private static Rect bounds(View view) {
        RectF at = new RectF(0, 0, view.getWidth(), view.getHeight());
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            v.getMatrix().mapRect(at);
            at.offset(v.getLeft(), v.getTop());
            if (v.getParent() instanceof View) {
                at.offset(-((View) v.getParent()).getScrollX(), -((View) v.getParent()).getScrollY());
            }
        }
        return new Rect(Math.round(at.left), Math.round(at.top), Math.round(at.right), Math.round(at.bottom));
    }

    /** A view that handles touches: a click, a long press, its own touch listener, or a seek bar. */
    private static boolean takesTouch(View view) {
        if (view.isClickable() || view.isLongClickable() || view instanceof AbsSeekBar) {
            return true;
        }
        try {
            java.lang.reflect.Field info = View.class.getDeclaredField("mListenerInfo");
            info.setAccessible(true);
            Object listeners = info.get(view);
            if (listeners == null) {
                return false;
            }
            java.lang.reflect.Field touch = listeners.getClass().getDeclaredField("mOnTouchListener");
            touch.setAccessible(true);
            return touch.get(listeners) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The view that a touch at the point goes to, as ViewGroup hands it on: the topmost child under it that takes it. */
    private static View target(View view, int x, int y) {
        if (!view.isShown() || !bounds(view).contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View hit = target(group.getChildAt(i), x, y);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return takesTouch(view) ? view : null;
    }

    private static boolean isWithin(View view, View ancestor) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == ancestor) {
                return true;
            }
        }
        return false;
    }

    private static String name(View view) {
        String id = "";
        try {
            id = view.getId() > 0 ? " " + view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (android.content.res.Resources.NotFoundException generated) {
        }
        return view.getClass().getSimpleName() + id;
    }
}
