package analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.ConditionVariable;
import android.provider.Settings;

import com.dravovio.st.publish.LogConfig;

import app.player.host.ActivationService;
import app.util3.NetworkUtils2;
import service.ServiceLocator;

/**
 * State of the statistics pipeline: its LogConfig and context (set by StatisticsInitializer) and
 * the environment every log reads (network type, device id). initLatch opens once init has run,
 * so work queued before that (StatisticsProvider inserts) waits for it.
 */
public final class AnalyticsManager {
    public static final ConditionVariable initLatch = new ConditionVariable();

    @SuppressLint("StaticFieldLeak")
    private static volatile Context context;
    private static volatile LogConfig config;
    private static final Environment environment = new Environment();

    private AnalyticsManager() {
    }

    public static void init(Context appContext, LogConfig logConfig) {
        context = appContext;
        config = logConfig;
        environment.setNetType(NetworkUtils2.getNetworkType(appContext));
        initLatch.open();
    }

    public static boolean isReady() {
        return config != null;
    }

    public static LogConfig getConfig() {
        return config;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    public static Environment getEnvironment() {
        return environment;
    }

    public static final class Environment {
        private volatile String netType = "";
        private final DeviceInfo deviceInfo = new DeviceInfo();

        /** Logs are reported once the pipeline has its config. */
        public boolean isReportEnabled() {
            return config != null;
        }

        public String getNetType() {
            return netType;
        }

        public void setNetType(String netType) {
            this.netType = netType;
        }

        public DeviceInfo getDeviceInfo() {
            return deviceInfo;
        }
    }

    public static final class DeviceInfo {
        /** The device id activation got from the server, or null before that. */
        public String getDeviceId() {
            ActivationService service = ServiceLocator.get(ActivationService.class);
            if (service == null) {
                return null;
            }
            String did = service.getDeviceId();
            return did == null || did.isEmpty() ? null : did;
        }

        /** The Android id, used while there is no device id. */
        @SuppressLint("HardwareIds")
        public String getBackupId() {
            String id = context == null ? null : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        }
    }
}
