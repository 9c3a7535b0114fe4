/*
 * Turns device orientation changes into RotationCallback calls, but only while the system
 * auto-rotate setting is on or lockedFlag is set. OrientationMonitor reports state changes, and
 * each one is stored in lastState and re-arms a 500 ms check on the main thread. A settings
 * observer follows the auto-rotate setting and turns the sensor on or off when the setting flips.
 * start() and stop() are paired through the rotating flag, and each does nothing on a repeat call.
 */
package rotation;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

public class AutoRotateController {
    public Context context;
    public RotationCallback callback;
    public RotationCheckTask checkTask = new RotationCheckTask();
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts at the same 79999 value OrientationMonitor starts with, so the first state the
     * monitor reports always counts as a change.
     */
    public int lastState = 79999;
    public boolean lockedFlag = false;
    public OrientationMonitor orientationMonitor;
    public boolean rotating = false;
    public SettingsObserverRegistry settingsRegistry;
    /**
     * Cached result of the last setting read; isAutoRotateEnabled(false) returns it without
     * touching the system setting.
     */
    public boolean autoRotateOn = false;

    public SettingsObserverRegistry.SettingChangeListener settingListener = new SettingsObserverRegistry.SettingChangeListener() {
        @Override
        public boolean shouldDeliverSelfNotifications() {
            return false;
        }

        @Override
        public void onChange(boolean selfChange) {
        }

        @Override
        public void onSettingUri(boolean selfChange, Uri uri) {
            if (Settings.System.getUriFor("accelerometer_rotation").toString().equals(uri.toString())) {
                // The cached value is read before isAutoRotateEnabled(true) overwrites it with the
                // new one, which is what makes the before and after comparison possible.
                boolean hasRotateBeforeChange = autoRotateOn;
                boolean hasRotateAfterChange = isAutoRotateEnabled(true);
                // Acts only when the setting actually flipped: the sensor is enabled when it
                // turned on and disabled when it turned off, unless lockedFlag is set.
                if ((!hasRotateBeforeChange || !hasRotateAfterChange) && (hasRotateBeforeChange || hasRotateAfterChange)) {
                    // Setting rotating here lets a later stop() tear the sensor down even if
                    // start() was never called.
                    if (hasRotateAfterChange) {
                        rotating = true;
                        enableOrientationSensor();
                    } else if (!lockedFlag) {
                        disableOrientationSensor();
                    }
                }
            }
        }
    };

    public interface RotationCallback {
        void onReverseLandscapeRotated();

        void onReversePortraitRotated();

        void onLandscapeRotated();

        void onPortraitRotated();
    }

    public OrientationMonitor.OrientationStateListener stateListener = new OrientationMonitor.OrientationStateListener() {
        @Override
        public void onStateChanged(int previousState, int currentState) {
            if (lastState == currentState) {
                return;
            }
            lastState = currentState;
            // Removing before posting means a burst of changes yields one check, 500 ms after the
            // last of them.
            handler.removeCallbacks(checkTask);
            handler.postDelayed(checkTask, 500L);
        }
    };

    /**
     * Debounced check run on the main looper; after the guards below it maps the monitor's state,
     * when it still equals lastState, to one RotationCallback method.
     */
    public class RotationCheckTask implements Runnable {

        @Override
        public void run() {
            if (orientationMonitor == null) {
                return;
            }
            if (!isAutoRotateEnabled(true) && !lockedFlag) {
                return;
            }
            if (context == null) {
                return;
            }
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            if (callback == null) {
                return;
            }
            // Any state outside the four handled values, such as the initial 79999, triggers no
            // callback.
            int currentState = orientationMonitor.getState();
            if (currentState == lastState) {
                if (currentState == 80002) {
                    callback.onReverseLandscapeRotated();
                } else if (currentState == 80003) {
                    callback.onLandscapeRotated();
                } else if (currentState == 80000) {
                    callback.onPortraitRotated();
                } else if (currentState == 80001) {
                    callback.onReversePortraitRotated();
                }
            }
        }
    }

    public AutoRotateController(Context context) {
        this.context = context.getApplicationContext();
        orientationMonitor = new OrientationMonitor(this.context);
        orientationMonitor.setListener(stateListener);
        settingsRegistry = new SettingsObserverRegistry(this.context);
    }

    public final void disableOrientationSensor() {
        if (orientationMonitor == null) {
            return;
        }
        this.orientationMonitor.disable();
    }

    public final void enableOrientationSensor() {
        if (orientationMonitor == null) {
            return;
        }
        this.orientationMonitor.enable();
    }

    /**
     * With true, re-reads the system auto-rotate setting (a value of 1 counts as on) and caches
     * it, with a missing setting counting as off; with false, returns the cached value.
     */
    public boolean isAutoRotateEnabled(boolean checkSystemSetting) {
        if (!checkSystemSetting) {
            return autoRotateOn;
        }
        try {
            autoRotateOn = Settings.System.getInt(context.getContentResolver(), "accelerometer_rotation") == 1;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            autoRotateOn = false;
        }
        return autoRotateOn;
    }

    /**
     * Does nothing unless rotating; otherwise turns the sensor off and unregisters the observer,
     * so later setting changes cannot re-enable it.
     */
    public void stop() {
        if (!rotating) {
            return;
        }
        this.rotating = false;
        disableOrientationSensor();
        unregisterSettingsObserver();
    }

    /**
     * Enables the sensor only if auto-rotate is on or lockedFlag is set, but always registers the
     * observer so that a later switch-on can enable it.
     */
    public void start() {
        if (rotating) {
            return;
        }
        this.rotating = true;
        if (isAutoRotateEnabled(true) || this.lockedFlag) {
            enableOrientationSensor();
        }
        registerSettingsObserver();
    }

    public final void registerSettingsObserver() {
        if (this.settingsRegistry != null) {
            this.settingsRegistry.registerListener("accelerometer_rotation", this.settingListener);
        }
    }

    public void setCallback(RotationCallback callback) {
        this.callback = callback;
    }

    public final void unregisterSettingsObserver() {
        if (this.settingsRegistry != null) {
            this.settingsRegistry.unregisterListener("accelerometer_rotation");
        }
    }
}
