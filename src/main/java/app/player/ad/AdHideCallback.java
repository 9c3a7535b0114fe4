/*
 * Wraps a FrameLayout as a Kotlin one-argument function that hides the container and removes its
 * children, whatever Boolean it is given.
 */
package app.player.ad;

import android.view.View;
import android.widget.FrameLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class AdHideCallback extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public final FrameLayout container;

    public AdHideCallback(FrameLayout container) {
        super(1);
        this.container = container;
    }

    public final void hide(boolean hide) {
        container.setVisibility(View.GONE);
        container.removeAllViews();
    }

    @Override
    public Unit invoke(Boolean hide) {
        hide(hide);
        return Unit.INSTANCE;
    }
}
