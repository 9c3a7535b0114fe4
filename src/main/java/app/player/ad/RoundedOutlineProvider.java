package app.player.ad;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

import kotlin.jvm.internal.Intrinsics;

/**
 * Clips a view to a rounded rectangle whose size is taken from the view's full width and height,
 * with the radius given in pixels.
 */
public final class RoundedOutlineProvider
        extends ViewOutlineProvider {

    public final int radius;

    public RoundedOutlineProvider(int i) {
        this.radius = i;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(outline, "outline");
        Rect rect = new Rect();
        // A view that is only partly on screen still gets an outline the size of the whole view.
        rect.set(0, 0, view.getWidth(), view.getHeight());
        int i = rect.right - rect.left;
        int i2 = rect.bottom - rect.top;
        outline.setRoundRect(new Rect(0, 0, i - 0, i2 - 0), this.radius);
    }
}
