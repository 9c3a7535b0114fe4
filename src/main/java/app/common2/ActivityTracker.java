package app.common2;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities in creation order (fed by FileUpApplication.ActivityLogger) and the
 * resumed one. The top activity is the resumed one, else the last created.
 */
public final class ActivityTracker {
    public static final ActivityTracker instance = new ActivityTracker();
    public static final ActivityTrackerCompanion Companion = new ActivityTrackerCompanion();

    private final List<Activity> activityList = new ArrayList<>();
    private Activity currentActivity;

    public static ActivityTracker getInstance() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activityList.remove(activity);
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    public synchronized void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }

    public synchronized List<Activity> getActivityList() {
        return new ArrayList<>(activityList);
    }

    public synchronized Activity getTopActivity() {
        if (currentActivity != null) {
            return currentActivity;
        }
        return activityList.isEmpty() ? null : activityList.get(activityList.size() - 1);
    }

    /** The tracker as it stands now, for a lookup by activity class. */
    public ActivityTracker current() {
        return this;
    }

    /** The most recent live activity of the given class, or null. */
    public synchronized <T extends Activity> T getActivity(Class<T> type) {
        for (int i = activityList.size() - 1; i >= 0; i--) {
            Activity activity = activityList.get(i);
            if (type.isInstance(activity)) {
                return type.cast(activity);
            }
        }
        return null;
    }

    public static final class ActivityTrackerCompanion {
        public ActivityTracker getInstance() {
            return instance;
        }
    }
}
