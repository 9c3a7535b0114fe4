/*
 * A Kotlin Function1 handed to PangleBannerAd.render as the callback that receives the rendered
 * view. invoke casts its argument to View. attach detaches the view from its current parent and
 * then adds it to the captured layout. With a null layout, the view is only detached.
 */
package app.ads.pangle;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

// Moves the rendered banner view into the target layout.
public final class ViewAttacher extends Lambda implements Function1 {
    public final void attach(View view) {
        Intrinsics.checkNotNullParameter(view, "it");
        ViewParent viewParent = view.getParent();
        ViewGroup parent = (ViewGroup) (!(viewParent instanceof ViewGroup) ? null : viewParent);
        if (parent != null) {
            parent.removeView(view);
        }

        if (layout != null) {
            layout.addView(view);
        }

    }

    public final FrameLayout layout;

    public ViewAttacher(FrameLayout frameLayout) {
        super(1);
        this.layout = frameLayout;
    }

    @Override
    public Object invoke(Object p1) {
        attach((View) p1);
        return Unit.INSTANCE;
    }
}
