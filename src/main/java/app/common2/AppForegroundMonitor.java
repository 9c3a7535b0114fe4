package app.common2;

import android.app.Activity;
import android.app.Application;

/**
 * Tells the app going to the foreground (first started activity) and to the background (last
 * stopped activity) by counting started activities.
 */
public final class AppForegroundMonitor extends ActivityLifecycleAdapter {
    public static final AppForegroundMonitor instanceHolder = new AppForegroundMonitor();

    private int startedCount;
    private boolean foreground;
    private ForegroundListener listener;
    private Application application;

    public static AppForegroundMonitor getInstanceHolder() {
        return instanceHolder;
    }

    public void init(Application application, ForegroundListener listener) {
        this.listener = listener;
        if (this.application != application) {
            this.application = application;
            this.startedCount = 0;
            this.foreground = false;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public boolean isForeground() {
        return foreground;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (startedCount == 1 && !foreground) {
            foreground = true;
            if (listener != null) {
                listener.onFront();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
        }
        // A stop caused by a configuration change is followed by a new start, so it is not a
        // trip to the background.
        if (startedCount == 0 && foreground && !activity.isChangingConfigurations()) {
            foreground = false;
            if (listener != null) {
                listener.onBackground();
            }
        }
    }

    public interface ForegroundListener {
        void onFront();

        void onBackground();
    }
}
