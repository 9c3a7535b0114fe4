/*
 * Adds chainable wrappers over MaxNativeAdViewBinder.Builder setters that return this subclass.
 * This lets the icon, media and options ids be set in one chain with the base builder's own
 * setters before build.
 */
package app.nativead;

import android.view.View;

import androidx.annotation.IdRes;

import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;

public final class ViewBinderBuilder extends MaxNativeAdViewBinder.Builder {

    public ViewBinderBuilder(View mainView) {
        super(mainView);
    }

    public final ViewBinderBuilder withIconView(@IdRes int value) {
        setIconContentViewId(value);
        return this;
    }

    /**
     * The media and options ids go to the frame-layout setters, not the content-view-group
     * setters.
     */
    public final ViewBinderBuilder withMediaView(@IdRes int value) {
        setMediaContentFrameLayoutId(value);
        return this;
    }

    public final ViewBinderBuilder withOptionsView(@IdRes int value) {
        setOptionsContentFrameLayoutId(value);
        return this;
    }
}
