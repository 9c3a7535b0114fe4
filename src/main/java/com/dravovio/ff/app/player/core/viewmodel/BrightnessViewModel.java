/*
 * Drives screen brightness for the player. Gesture and set events from the private channel change
 * the activity window's brightness, then store the level in a static field and in the group
 * values. The level is persisted when auto-play is disabled and broadcast both as a receiver event
 * and as a percentage to the "gesture" group. saveBrightness captures the window's original
 * brightness and restoreBrightness puts it back; the lifecycle observer and the hidden flag
 * trigger both. The saved value survives recreation through the saved state registry under
 * "brightness". onExtensionBind needs the lifecycle and saved state owners bound first.
 */
package com.dravovio.ff.app.player.core.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

import androidx.savedstate.SavedStateRegistry;

import app.common2.ContextExtensionsKt;
import app.common2.PreferenceUtils;

import service.ServiceLocator;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.Delegates;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import playback2.PlaybackConfig;

import di.PlayerEvents;

import li.EventBundles;

import player.proxy.PlayerFeatureHost;

public final class BrightnessViewModel extends BaseViewModel {
    /**
     * Static, so the level carries over between instances. -1 means not yet known; the constructor
     * reloads it while it is negative or when the preference applies.
     */
    private static int sCurrentBrightness = -1;
    /**
     * Window screenBrightness captured by saveBrightness or restored from saved state; 1.0 applies
     * only if neither has run.
     */
    private float _originalBrightness = 1.0f;
    private final ReadWriteProperty hiddenDelegate;
    public static final KProperty<?>[] $$delegatedProperties = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(BrightnessViewModel.class, "isHidden", "isHidden()Z", 0))};

    public static final Companion Companion = new Companion(null);
    /**
     * Level at the start of the current gesture. It is -1 between gestures so the next
     * EVENT_BRIGHTNESS_CHANGE takes a fresh base.
     */
    private int _brightnessWhenStartChange = -1;

    /**
     * Lazy, so the same observer instance is added in onExtensionBind and removed in
     * onExtensionUnbind.
     */
    private final Lazy lifecycleEventObserverDelegate = LazyKt.lazy(new Function0<BrightnessLifecycleObserver>() {
        @Override
        public final BrightnessLifecycleObserver invoke() {
            return new BrightnessLifecycleObserver(BrightnessViewModel.this);
        }
    });

    public BrightnessViewModel(Context context) {
        super(context, null, 2, null);
        PlayerFeatureHost playerFeatureHost = ServiceLocator.get(PlayerFeatureHost.class);
        // With auto-play disabled the stored preference wins, even over a level already held in
        // the static field.
        if (playerFeatureHost != null && playerFeatureHost.isAutoPlayDisabled()) {
            sCurrentBrightness = PreferenceUtils.getInt("player_screen_brightness", -1);
        }
        // Falls back to the system setting when no level is known; it stays -1 if that setting is
        // absent.
        if (sCurrentBrightness < 0) {
            sCurrentBrightness = Settings.System.getInt(get_context().getContentResolver(), "screen_brightness", -1);
        }
        Delegates delegates = Delegates.INSTANCE;
        // Starts shown (false); setHidden sends changes through HiddenProperty to onHiddenChanged.
        this.hiddenDelegate = new HiddenProperty(Boolean.FALSE, this);
    }

    private final BrightnessLifecycleObserver getLifecycleEventObserver() {
        return (BrightnessLifecycleObserver) this.lifecycleEventObserverDelegate.getValue();
    }

    /**
     * Hiding puts the original brightness back and showing captures the current window value
     * again. Any exception is dropped, so setHidden does not throw from here.
     */
    final void onHiddenChanged() {
        try {
            if (isHidden()) {
                restoreBrightness();
            } else {
                saveBrightness();
            }
        } catch (Exception ignored) {
        }
    }

    final void saveBrightness() {
        Activity findActivity = ContextExtensionsKt.findActivity(get_context());
        this._originalBrightness = findActivity.getWindow().getAttributes().screenBrightness;
    }

    private final void setWindowBrightnessByProgress(int i) {
        // Progress is a percentage offset from the gesture's start level, clamped to [0, max]. If
        // the maximum were 255, a start of 100 with progress 20 gives 100 + 5100/100 = 151.
        // Progress -50 gives 100 + (-127) = -27, which is clamped to 0.
        int maxBrightness = this._brightnessWhenStartChange + ((PlaybackConfig.getMaxBrightness() * i) / 100);
        if (maxBrightness > PlaybackConfig.getMaxBrightness()) {
            maxBrightness = PlaybackConfig.getMaxBrightness();
        }
        if (maxBrightness < 0) {
            maxBrightness = 0;
        }
        setWindowBrightness(maxBrightness);
    }

    private final void setWindowBrightness(int maxBrightness) {
        // The static field, the group value and the optional preference all get the same level.
        sCurrentBrightness = maxBrightness;
        getGroupValue().putInt("brightness", maxBrightness);
        // The level goes on this activity's window (screenBrightness = level / max, as
        // restoreBrightness puts the saved one back): nothing took up EVENT_BRIGHTNESS_LEVEL, so
        // the gesture left the screen as it was.
        Activity activity = ContextExtensionsKt.findActivity(get_context());
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.screenBrightness = maxBrightness / (float) PlaybackConfig.getMaxBrightness();
        activity.getWindow().setAttributes(attributes);
        PlayerFeatureHost playerFeatureHost = ServiceLocator.get(PlayerFeatureHost.class);
        // Persisted only under the same condition that makes the constructor read the preference
        // back.
        if (playerFeatureHost != null && playerFeatureHost.isAutoPlayDisabled()) {
            PreferenceUtils.putInt("player_screen_brightness", sCurrentBrightness);
        }
        int brightnessEvent = PlayerEvents.EVENT_BRIGHTNESS_LEVEL;
                Bundle obtain = EventBundles.obtain();
        obtain.putInt("int_data", sCurrentBrightness);
        Unit unit = Unit.INSTANCE;
        notifyReceiverEvent(brightnessEvent, obtain);
        int gestureEvent = PlayerEvents.EVENT_BRIGHTNESS_CHANGED;
        Bundle obtain2 = EventBundles.obtain();
        // Sent as a percentage of the maximum; with a maximum of 255, level 151 gives 15100 / 255
        // = 59, truncated.
        obtain2.putInt("int_data", (sCurrentBrightness * 100) / PlaybackConfig.getMaxBrightness());
        notifyReceiverPrivateEvent("gesture", gestureEvent, obtain2);
    }

    public final int getCurrentBrightness() {
        return sCurrentBrightness;
    }

    @Override
    public String getTag() {
        return "brightness_vm";
    }

    public final boolean isHidden() {
        return (Boolean) this.hiddenDelegate.getValue(this, $$delegatedProperties[0]);
    }

    @Override
    public void onExtensionBind() {
        super.onExtensionBind();
        saveBrightness();
        getGroupValue().putInt("brightness", sCurrentBrightness);
        // Requires bindLifecycleOwner; otherwise requireLifecycleOwner throws before the observer
        // is added.
        requireLifecycleOwner().getLifecycle().addObserver(getLifecycleEventObserver());
        // saveBrightness ran first, so a value restored from before recreation replaces the one
        // just captured. The registry hands restored state out once, so a later bind finds null.
        Bundle consumeRestoredStateForKey = requireSavedStateRegistryOwner().getSavedStateRegistry().consumeRestoredStateForKey("brightness");
        if (consumeRestoredStateForKey != null) {
            this._originalBrightness = consumeRestoredStateForKey.getFloat("_originalBrightness");
        }
        final BrightnessViewModel brightnessViewModel = this;
        // SavedStateRegistry rejects a second provider under the same key, so onExtensionUnbind
        // must run before this binds again.
        requireSavedStateRegistryOwner().getSavedStateRegistry().registerSavedStateProvider("brightness", new SavedStateRegistry.SavedStateProvider() {
            @Override
            public final Bundle saveState() {
                Bundle bundle = new Bundle();
                bundle.putFloat("_originalBrightness", brightnessViewModel._originalBrightness);
                return bundle;
            }
        });
    }

    @Override
    public void onExtensionUnbind() {
        super.onExtensionUnbind();
        requireLifecycleOwner().getLifecycle().removeObserver(getLifecycleEventObserver());
        requireSavedStateRegistryOwner().getSavedStateRegistry().unregisterSavedStateProvider("brightness");
    }

    @Override
    public Bundle onPrivateEvent(int i, Bundle bundle) {
        if (i == PlayerEvents.EVENT_BRIGHTNESS_CHANGE) {
            // Only the first change of a gesture sets the base; later changes are offsets from
            // that base, not from each other.
            if (this._brightnessWhenStartChange == -1) {
                this._brightnessWhenStartChange = sCurrentBrightness;
            }
            setWindowBrightnessByProgress(bundle.getInt("int_data"));
        } else if (i == PlayerEvents.EVENT_BRIGHTNESS_SET) {
            // An absolute level, applied without the clamping used on the change path.
            setWindowBrightness(bundle.getInt("int_data"));
        } else if (i == PlayerEvents.EVENT_BRIGHTNESS_END) {
            this._brightnessWhenStartChange = -1;
        }
        // Every event, handled or not, still goes to the delegate.
        return super.onPrivateEvent(i, bundle);
    }

    public final void restoreBrightness() {
        Activity findActivity = ContextExtensionsKt.findActivity(get_context());
        WindowManager.LayoutParams attributes = findActivity.getWindow().getAttributes();
        attributes.screenBrightness = this._originalBrightness;
        findActivity.getWindow().setAttributes(attributes);
    }

    public final void setHidden(boolean z) {
        this.hiddenDelegate.setValue(this, $$delegatedProperties[0], Boolean.valueOf(z));
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
