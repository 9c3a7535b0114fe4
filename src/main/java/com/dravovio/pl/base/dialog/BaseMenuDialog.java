package com.dravovio.pl.base.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import kotlin.jvm.internal.Intrinsics;

/**
 * A player menu: at the bottom across the screen in portrait, at the end side over the full
 * height in landscape. A full-screen menu keeps the status bar hidden like the player.
 */
public abstract class BaseMenuDialog extends BaseDialog {
    private boolean fullScreen;

    public BaseMenuDialog(Context context, boolean fullScreen) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        this.fullScreen = fullScreen;
    }

    public final boolean getFullScreen() {
        return this.fullScreen;
    }

    public final void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public final boolean isPortrait() {
        return getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public int getWidth() {
        return isPortrait() ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getHeight() {
        return isPortrait() ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public int getGravity() {
        return isPortrait() ? Gravity.BOTTOM : Gravity.END;
    }

    /**
     * Places the menu again for the current orientation (after a rotation).
     */
    public void updateOrientation() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(getGravity());
            window.setLayout(getWidth(), getHeight());
        }
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(getGravity());
            if (this.fullScreen) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        super.show();
    }
}
