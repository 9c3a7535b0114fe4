/*
 * Crash and analytics backend built on Firebase Crashlytics and Analytics. Every reporting method
 * is a no-op until init has run, since the enabled flag is set only as the last step of init. init
 * tags Crashlytics with app config parameters, a user id and a missing-splits flag, sets Analytics
 * user properties, and turns collection on. Logger2 builds this reporter by default and calls init
 * from its own init.
 */
package logging.crash;

import app.common.ProcessUtils;
import app.common.UserManager;
import androidx.multidex.MultiDex;
import com.google.android.play.core.missingsplits.MissingSplitsManagerFactory;
import app.util.PLog;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dravovio.app.FileUpApplication;
import com.dravovio.app.bean.User;

import java.util.Map;

import network.NetworkManager;
import service.ServiceLocator;
import app.player.host.ActivationService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FirebaseReporter implements CrashReporter {

    public final String tag = "FirebaseWrapper";
    public FirebaseAnalytics analytics;
    /**
     * Set only at the end of init, so logs, exceptions and events sent earlier are dropped instead
     * of reaching a half-configured SDK.
     */
    public boolean enabled;

    @Override
    public void log2(@NotNull String msg) {
        if (!enabled) {
            return;
        }
        FirebaseCrashlytics.getInstance().log(msg);
    }

    @Override
    public void recordException2(@NotNull Throwable e) {
        if (!enabled) {
            return;
        }
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    @Override
    public void logEvent(@NotNull Context context, @NotNull String eventName, @Nullable Bundle params) {
        if (!enabled) {
            return;
        }

        // Events also need the Analytics instance, which init stores.
        FirebaseAnalytics mFirebaseAnalytics = this.analytics;
        if (mFirebaseAnalytics == null) {
            return;
        }
        mFirebaseAnalytics.logEvent(eventName, params);
    }

    @Override
    public void init() {
        FirebaseCrashlytics fc;
        // Outside the main process MultiDex is installed before any Firebase class is touched.
        if (!ProcessUtils.isMainProcess()) {
            PLog.verbose(this.tag, "other process");
            MultiDex.install(FileUpApplication.Companion.getApplication());
        }

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(FileUpApplication.Companion.getApplication());

        fc = FirebaseCrashlytics.getInstance();
        fc.setCustomKey("debug", false);

        Map<String, String> appMap = NetworkManager.getConfigParams();

        // With no config params, the custom keys, both user ids and the user properties are all
        // skipped.
        if (appMap != null) {
            for (Map.Entry<String, String> entry : appMap.entrySet()) {
                fc.setCustomKey(entry.getKey(), entry.getValue());
            }
            String aid = appMap.get("aid");
            // Prefers the "aid" parameter as the Crashlytics user id and falls back to the device
            // id from ActivationService.
            fc.setUserId(aid == null ? ServiceLocator.get(ActivationService.class).getDeviceId() : aid);

            User user = UserManager.INSTANCE.getCurrentUser();
            // With no signed-in user the Analytics user id is set to null.
            mFirebaseAnalytics.setUserId(user != null ? user.getUid() : null);
            mFirebaseAnalytics.setUserProperty("cha", appMap.get("cha"));
            mFirebaseAnalytics.setUserProperty("sub", appMap.get("sub"));
        }

        // The split check may throw; the exception is swallowed and the key is left unset.
        try {
            fc.setCustomKey("miss_required_splits",
                    MissingSplitsManagerFactory.create(FileUpApplication.Companion.getApplication()).isMissingRequiredSplits());
        } catch (Exception e) {
            // do nothing
        }

        fc.setCrashlyticsCollectionEnabled(true);

        enabled = true;
        this.analytics = mFirebaseAnalytics;
    }
}
