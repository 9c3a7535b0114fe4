package com.dravovio.pl.base.dialog;

import android.content.Context;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatActivity;

import app.common2.ContextExtensionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * A player menu as a dialog fragment: full screen while it is opened from the video player
 * (bottom in portrait, side in landscape, like BaseMenuDialog).
 */
public abstract class BaseMenuDialogFragment extends BaseDialogFragment {
    private boolean fullScreen;

    public final boolean getFullScreen() {
        return this.fullScreen;
    }

    public final void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public final boolean isPortrait() {
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Shows this fragment on the activity behind the context, from the video player (full screen).
     */
    public final void showDialogFragment(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        AppCompatActivity activity = ContextExtensionsKt.findAppCompatActivity(context);
        if (activity == null) {
            return;
        }
        this.fullScreen = true;
        show(activity.getSupportFragmentManager(), getClass().getSimpleName());
    }
}
