package app.config;

import ads.AdRequest2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds static settings; applyConfig overwrites all three from one request, and debug starts true
 * until the first apply.
 */
public final class AppConfig {
    public static boolean enabled;
    public static boolean debug = true;
    public static int timeoutMs;

    public static final AppConfig instance = new AppConfig();


    public static final int getTimeoutMs() {
        return timeoutMs;
    }

    public static final boolean getEnabled() {
        return enabled;
    }

    public static final boolean getDebug() {
        return debug;
    }

    /**
     * Precondition: config must be non-null or the check throws before any field changes.
     */
    public static final void applyConfig(AdRequest2 config) {
        Intrinsics.checkNotNullParameter(config, "config");
        enabled = config.isEnabled();
        // The request's enabled flag is the caller's debug flag (AdLoaderImpl sets it from isDebug).
        debug = config.isEnabled();
        // The configured timeout is given in seconds.
        timeoutMs = config.getTimeout() * 1000;
    }
}
