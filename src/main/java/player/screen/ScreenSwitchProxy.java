/*
 * Tracks a player's screen mode as an int in screenState and moves between portrait, full,
 * floating and original modes. onScreenChanged reads bits of screenState to pick a switch. Each
 * switch decides whether to start or pause the host player, notifies the screenListener in the
 * host params, then records the new state. The switch methods dereference the host, its params and
 * the listener without null checks, so all three must be set first.
 */
package player.screen;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import app.ixsavia.MediaPlayerManager;

import device.Logger2;

public class ScreenSwitchProxy {
    /**
     * Told of each screen switch; shouldResume says whether playback goes on after it.
     */
    public interface ScreenListener {
        boolean shouldResume();

        void onFloatScreen();

        void onFullScreen();

        void onNormalScreen();
    }

    public Context context;
    /**
     * The float and original switches compare it against 3 to decide whether playback may resume;
     * this class never writes it.
     */
    public int lastScreenState;
    public MediaPlayerManager playerHost;
    // 2 = portrait, 3 = full screen, 513 = floating, 514 = original screen
    public int screenState;

    public ScreenSwitchProxy(@NonNull Context context, @NonNull MediaPlayerManager host) {
        this.context = context;
        this.playerHost = host;
    }

    public final int getLastScreenState() {
        return this.lastScreenState;
    }

    /**
     * True only in state 3 with landscape or vertical full screen set in the host params; state 3
     * with neither flag counts as not full screen, so onScreenChanged would switch to full screen
     * again.
     */
    public boolean isFullScreen() {
        return this.screenState == 3 && this.playerHost != null && this.playerHost.getParams() != null && (this.playerHost.getParams().landscapeFullScreen || this.playerHost.getParams().verticalFullScreen);
    }

    public void onScreenChanged() {
        int i = this.screenState;
        // Bit 256 or 512 set: a value with bits 256 and 1 (e.g. 257) goes floating, and one with
        // bits 256 and 2 (e.g. 258) goes original. 513 and 514 enter this branch but match neither
        // test, so only the video area is reset.
        if ((i & 256) == 256 || (i & 512) == 512) {
            if ((i & 257) == 257) {
                switch2FloatScreen();
            } else if ((i & 258) == 258) {
                switch2OriginalScreen();
            }
            this.playerHost.setVideoAreaSize(-1, -1);
            return;
        }
        if (isFullScreen()) {
            // Only landscape full screen drops back to portrait, and not while the core state is 5
            // or 6; vertical full screen and those core states leave the mode unchanged.
            if (this.playerHost != null && this.playerHost.getParams().landscapeFullScreen && this.playerHost.getPlayerCore().getCurrState() != 6 && this.playerHost.getPlayerCore().getCurrState() != 5) {
                switch2PortraitScreen();
                return;
            }
            return;
        }
        switch2FullScreen();
    }

    public void exitFullScreen() {
        if (isFullScreen()) {
            // Only landscape full screen is undone: the container is emptied and set to GONE (8),
            // FLAG_FULLSCREEN (1024) is cleared and orientation becomes sensor portrait (7). The
            // context must be an Activity, and screenState is left unchanged.
            if (this.playerHost != null && this.playerHost.getParams() != null && this.playerHost.getParams().landscapeFullScreen) {
                if (this.playerHost.getParams().fullScreenContainer != null) {
                    this.playerHost.getParams().fullScreenContainer.removeAllViews();
                    this.playerHost.getParams().fullScreenContainer.setVisibility(8);
                }
                ((Activity) this.context).getWindow().clearFlags(1024);
                ((Activity) this.context).setRequestedOrientation(7);
                return;
            }
            return;
        }
    }
    public final void switch2FloatScreen() {
        Logger2.logInfo("QT_ScreenSwitchProxy", "switch2FloatScreen mScreenState=" + this.screenState);
        // If both bits of 513 are already set this is a no-op, so a repeat call neither touches
        // playback nor notifies the listener again.
        if ((this.screenState & 513) == 513) {
            return;
        }
        // While buffering, the player is left alone if the listener wants to resume and is paused
        // otherwise; when not buffering, it starts only if lastScreenState is at most 3, the
        // screen is on and the listener agrees.
        if (this.playerHost.isBuffering()) {
            if (!this.playerHost.getParams().screenListener.shouldResume()) {
                this.playerHost.pausePlayer();
            }
        } else if (getLastScreenState() <= 3 && this.playerHost.isScreenOn() && this.playerHost.getParams().screenListener.shouldResume()) {
            this.playerHost.startPlayer();
        } else {
            this.playerHost.pausePlayer();
        }
        // The listener runs before screenState is updated, so it still sees the previous mode.
        this.playerHost.getParams().screenListener.onFloatScreen();
        this.screenState = 513;
    }
    public final void switch2OriginalScreen() {
        Logger2.logInfo("QT_ScreenSwitchProxy", "switch2OriginalScreen mScreenState=" + this.screenState);
        if ((this.screenState & 514) == 514) {
            return;
        }
        if (this.playerHost.isBuffering()) {
            if (!this.playerHost.getParams().screenListener.shouldResume()) {
                this.playerHost.pausePlayer();
            }
        } else if (getLastScreenState() <= 3 && this.playerHost.isScreenOn() && this.playerHost.getParams().screenListener.shouldResume()) {
            this.playerHost.startPlayer();
        } else {
            this.playerHost.pausePlayer();
        }
        this.playerHost.getParams().screenListener.onNormalScreen();
        this.screenState = 514;
    }
    public final void switch2FullScreen() {
        // Playback changes only when the player is not buffering and landscape mode is set: it
        // starts if the host's previous state is at most 3 and pauses otherwise. There is no early
        // return, so a repeat call notifies the listener again.
        if (!this.playerHost.isBuffering() && this.playerHost.getParams().landscapeFullScreen) {
            if (this.playerHost.getPrevState() <= 3) {
                this.playerHost.startPlayer();
            } else {
                this.playerHost.pausePlayer();
            }
        }
        this.playerHost.getParams().screenListener.onFullScreen();
        this.screenState = 3;
    }
    public final void switch2PortraitScreen() {
        if (!this.playerHost.isBuffering() && this.playerHost.getParams().landscapeFullScreen) {
            if (this.playerHost.getPrevState() <= 3) {
                this.playerHost.startPlayer();
            } else {
                this.playerHost.pausePlayer();
            }
        }
        this.playerHost.getParams().screenListener.onNormalScreen();
        this.screenState = 2;
    }
}
