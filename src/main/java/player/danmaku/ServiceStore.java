package player.danmaku;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravovio.bpl.MediaPlayerCore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import device.Logger2;

/**
 * The danmaku layer of the player: a transparent overlay on the player core in which each comment
 * crosses the screen right to left when playback reaches its offset. Comments arrive in windows
 * (onDanmakuData) and are shown once each; buffering and pauses halt the layer, a seek restarts
 * it from the new position.
 */
public class ServiceStore {
    private static final String TAG = "QT_DanmakuController";
    /** How often the playback position is checked, and how long a comment takes to cross. */
    private static final long TICK_MS = 100;
    private static final long CROSS_MS = 6000;
    private static final int LANES = 6;

    public Context context;
    public MediaPlayerCore player;
    public PanelListener panelListener;
    public FrameLayout layer;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final List<DanmakuItem> pending = new ArrayList<>();
    public final Set<String> shown = new HashSet<>();
    public final List<ObjectAnimator> running = new ArrayList<>();
    public long lastPosition = -1;
    public int nextLane;
    public boolean started;
    public boolean paused;

    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (!paused && player != null) {
                showDue(player.getCurrentPosition());
            }
            handler.postDelayed(this, TICK_MS);
        }
    };

    /**
     * Puts the layer over the player; without a player or context there is nothing to draw on.
     */
    public boolean init(Context context, MediaPlayerCore player, PanelListener panelListener) {
        if (context == null || player == null) {
            return false;
        }
        this.context = context;
        this.player = player;
        this.panelListener = panelListener;
        layer = new FrameLayout(context);
        layer.setClickable(false);
        layer.setVisibility(View.GONE);
        player.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return true;
    }

    public void onOpen() {
        if (layer != null) {
            layer.setVisibility(View.VISIBLE);
        }
    }

    public void onClose() {
        onStop();
        if (layer != null) {
            layer.setVisibility(View.GONE);
        }
    }

    public void onStart() {
        Logger2.logInfo(TAG, "onStart");
        if (layer != null) {
            layer.setVisibility(View.VISIBLE);
        }
        started = true;
        paused = false;
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void onStop() {
        Logger2.logInfo(TAG, "onStop");
        started = false;
        handler.removeCallbacks(tick);
        clearScreen();
    }

    /**
     * A new window of comments (possibly delivered off the main thread); ones already shown stay
     * shown only once.
     */
    public void onDanmakuData(final DanmakuList list) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(() -> onDanmakuData(list));
            return;
        }
        if (list.items == null) {
            return;
        }
        for (DanmakuItem item : list.items.values()) {
            if (item != null && item.msg != null && !shown.contains(item.id) && !pending.contains(item)) {
                pending.add(item);
            }
        }
        Collections.sort(pending, (a, b) -> Long.compare(a.offsetTime, b.offsetTime));
    }

    public void onBufferingStart() {
        paused = true;
        for (ObjectAnimator animator : running) {
            animator.pause();
        }
    }

    public void onBufferingEnd() {
        paused = false;
        for (ObjectAnimator animator : running) {
            animator.resume();
        }
    }

    /**
     * After a seek the screen is cleared and comments are due again from the new position.
     */
    public void onSeek(long position, boolean playFrameNow) {
        clearScreen();
        shown.clear();
        lastPosition = position - 1;
    }

    public void setControllerVisibility(boolean visible) {
        if (layer != null && started) {
            layer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        clearScreen();
    }

    public void onClick(View view) {
    }

    /**
     * Shows every pending comment whose offset lies between the previous check and now.
     */
    public final void showDue(long position) {
        if (lastPosition < 0 || position < lastPosition) {
            lastPosition = position - TICK_MS;
        }
        List<DanmakuItem> due = new ArrayList<>();
        for (DanmakuItem item : pending) {
            if (item.offsetTime > lastPosition && item.offsetTime <= position) {
                due.add(item);
            }
        }
        pending.removeAll(due);
        for (DanmakuItem item : due) {
            shown.add(item.id);
            show(item);
        }
        lastPosition = position;
    }

    public final void show(DanmakuItem item) {
        if (layer == null || layer.getWidth() == 0) {
            return;
        }
        TextView view = new TextView(context);
        view.setText(item.msg);
        view.setSingleLine(true);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(DanmakuStyles.getHighlightColor(item.role));
        int background = DanmakuStyles.getAdminBackgroundRes(item.role);
        if (background != 0) {
            view.setBackgroundResource(background);
        }
        int icon = DanmakuStyles.getAdminIconRes(item.role);
        if (icon != 0) {
            view.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        }
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int laneHeight = layer.getHeight() / 2 / LANES;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = laneHeight * nextLane;
        nextLane = (nextLane + 1) % LANES;
        layer.addView(view, params);
        final ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, layer.getWidth(), -view.getMeasuredWidth());
        animator.setDuration(CROSS_MS);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running.remove(animator);
                layer.removeView(view);
            }
        });
        running.add(animator);
        animator.start();
        if (paused) {
            animator.pause();
        }
    }

    public final void clearScreen() {
        for (ObjectAnimator animator : new ArrayList<>(running)) {
            animator.cancel();
        }
        running.clear();
        if (layer != null) {
            layer.removeAllViews();
        }
    }
}
