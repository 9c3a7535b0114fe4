package activation;

import android.app.Activity;

import app.common2.ActivityLifecycleAdapter;

/**
 * Registered when the SDK config names a login activity: each time that activity comes to the
 * front, the device signs in again (ActivationManager skips it while one is running or after one
 * succeeded).
 */
public class ActivityCallback extends ActivityLifecycleAdapter {

    @Override
    public void onActivityResumed(Activity activity) {
        ActivationManager manager = ActivationManager.getInstance();
        if (manager == null || manager.getConfig() == null) {
            return;
        }
        Class<? extends Activity> loginActivity = manager.getConfig().getLoginActivity();
        if (loginActivity != null && loginActivity.isInstance(activity)) {
            manager.invokeSignin();
        }
    }
}
