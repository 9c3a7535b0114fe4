/*
 * Holds the SDK's settings: the API host and the DID, install and sign-in paths, result callbacks,
 * an OkHttp interceptor, a header provider, reporting hooks and a set of feature flags. The
 * private constructor leaves the nested Builder as the only way to create one. Builder.build
 * checks that the host and all three paths are non-empty, then copies each builder field into a
 * new instance. The config has getters only, so its values are fixed once built.
 */
package config;

import android.app.Activity;
import android.text.TextUtils;

import com.dravovio.act.publish.entity.DidEntity;
import com.dravovio.act.publish.entity.SigninEntity;

import okhttp3.Interceptor;
import track.TrackListener;
import track.TrackProvider;

@SuppressWarnings({"unused", "WeakerAccess"})
public class SdkConfig {

    private String apiHost;
    private String didPath;
    private String installPath;
    private String signinPath;
    // Wildcard generics let each callback use its own entity subtype; the getters return them as
    // DidCallback<?> and the like, so a caller needs a cast to reach the subtype.
    private DidCallback<? extends DidEntity> didCallback;
    private InstallCallback<? extends DidEntity> installCallback;
    private SigninCallback<? extends SigninEntity> signinCallback;
    private String channel;
    private TrackListener reporter;
    private boolean verbose;
    private String userAgent;
    private Interceptor interceptor;
    private HeaderProvider headerProvider;
    private Class<? extends Activity> loginActivity;
    private boolean debug;
    private boolean useCache;
    private TrackProvider networkMonitor;
    private LegacyConfig legacyConfig;
    // The four enable flags start true here and in the builder, so they stay on unless a builder
    // setter turns them off.
    private boolean enableSsl = true;
    private boolean enableLog = true;
    private boolean enableCache = true;
    private boolean enableTrace = true;

    // These defaults do not survive build, which overwrites every field with the builder's value;
    // userAgent, for one, ends up as the builder's value, which starts null.
    private SdkConfig() {
        channel = "";
        verbose = true;
        userAgent = "";
        useCache = true;
    }

    public boolean isEnableTrace() {
        return enableTrace;
    }

    public Class<? extends Activity> getLoginActivity() {
        return loginActivity;
    }

    /** Values of an earlier app version to migrate, or null. */
    public LegacyConfig getLegacyConfig() {
        return legacyConfig;
    }

    public Interceptor getInterceptor() {
        return interceptor;
    }

    public HeaderProvider getHeaderProvider() {
        return headerProvider;
    }

    public String getApiHost() {
        return apiHost;
    }

    public TrackProvider getNetworkMonitor() {
        return networkMonitor;
    }

    public DidCallback<?> getDidCallback() {
        return didCallback;
    }

    public String getDidPath() {
        return didPath;
    }

    public InstallCallback<?> getInstallCallback() {
        return installCallback;
    }

    public TrackListener getReporter() {
        return reporter;
    }

    public String getInstallPath() {
        return installPath;
    }

    public String getChannel() {
        return channel;
    }

    public SigninCallback<?> getSigninCallback() {
        return signinCallback;
    }

    public String getSigninPath() {
        return signinPath;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public boolean isEnableSsl() {
        return enableSsl;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isEnableCache() {
        return enableCache;
    }

    // Builder fields start at the same defaults as the config: channel empty, verbose, useCache
    // and the enable flags true, everything else null or false.
    public static final class Builder {
        private String apiHost;
        private DidCallback<? extends DidEntity> didCallback;
        private String didPath;
        private String installPath;
        private String signinPath;
        private InstallCallback<? extends DidEntity> installCallback;
        private SigninCallback<? extends SigninEntity> signinCallback;
        private String channel = "";
        private TrackListener reporter;
        private TrackProvider networkMonitor;
        private LegacyConfig legacyConfig;
        private boolean verbose = true;
        private String userAgent;
        private Interceptor interceptor;
        private HeaderProvider headerProvider;
        private Class<? extends Activity> loginActivity;
        private boolean debug;
        private boolean useCache = true;
        private boolean enableSsl = true;
        private boolean enableLog = true;
        private boolean enableCache = true;
        private boolean enableTrace = true;

        public Builder setApiHost(String apiHost) {
            this.apiHost = apiHost;
            return this;
        }

        /**
         * Stored without a null check; passing null leaves getDidCallback returning null.
         */
        public Builder setDidCallback(DidCallback<? extends DidEntity> didCallback) {
            this.didCallback = didCallback;
            return this;
        }

        public Builder setDidPath(String didPath) {
            this.didPath = didPath;
            return this;
        }

        public Builder setEnableSsl(boolean enableSsl) {
            this.enableSsl = enableSsl;
            return this;
        }

        public Builder setEnableLog(boolean enableLog) {
            this.enableLog = enableLog;
            return this;
        }

        public Builder setInstallCallback(InstallCallback<? extends DidEntity> installCallback) {
            this.installCallback = installCallback;
            return this;
        }

        public Builder setReporter(TrackListener reporter) {
            this.reporter = reporter;
            return this;
        }

        public Builder setInstallPath(String installPath) {
            this.installPath = installPath;
            return this;
        }

        public Builder setVerbose(boolean verbose) {
            this.verbose = verbose;
            return this;
        }

        public Builder setSigninPath(String signinPath) {
            this.signinPath = signinPath;
            return this;
        }

        public Builder setEnableCache(boolean enableCache) {
            this.enableCache = enableCache;
            return this;
        }

        public Builder setLegacyConfig(LegacyConfig legacyConfig) {
            this.legacyConfig = legacyConfig;
            return this;
        }

        public Builder setEnableTrace(boolean enableTrace) {
            this.enableTrace = enableTrace;
            return this;
        }

        public SdkConfig build() {
            SdkConfig sdkConfig = new SdkConfig();
            // TextUtils.isEmpty is true for null or "", so an unset or empty host or path fails;
            // for example apiHost "h" with didPath "" throws, and the message lists all four
            // values to show which one is missing.
            if (TextUtils.isEmpty(apiHost)
                    || TextUtils.isEmpty(didPath)
                    || TextUtils.isEmpty(installPath)
                    || TextUtils.isEmpty(signinPath)) {
                throw new IllegalArgumentException("host/path can not be empty! apiHost: " + apiHost + ", getDidPath: " + didPath
                        + ", installPath: " + installPath + ", signinPath: " + signinPath);
            }
            // Fields are copied only after validation; a new builder field must be copied here
            // too, or the built config keeps the constructor's default.
            sdkConfig.verbose = verbose;
            sdkConfig.apiHost = apiHost;
            sdkConfig.didPath = didPath;
            sdkConfig.installPath = installPath;
            sdkConfig.signinPath = signinPath;
            sdkConfig.headerProvider = headerProvider;
            sdkConfig.interceptor = interceptor;
            sdkConfig.enableSsl = enableSsl;
            sdkConfig.debug = debug;
            sdkConfig.enableLog = enableLog;
            sdkConfig.channel = channel;
            sdkConfig.enableCache = enableCache;
            sdkConfig.enableTrace = enableTrace;
            sdkConfig.didCallback = didCallback;
            sdkConfig.installCallback = installCallback;
            sdkConfig.signinCallback = signinCallback;
            sdkConfig.loginActivity = loginActivity;
            sdkConfig.userAgent = userAgent;
            sdkConfig.useCache = useCache;
            sdkConfig.reporter = reporter;
            sdkConfig.networkMonitor = networkMonitor;
            sdkConfig.legacyConfig = legacyConfig;
            return sdkConfig;
        }
    }
}
