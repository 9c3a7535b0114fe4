/*
 * Answers the PlayerOptions queries from the SDK configuration held by the ActivationManager
 * singleton. Each getter fetches the current config through currentConfig and forwards one of its
 * values, falling back to an empty string, false or null when no config has been set.
 */
package activation;

import android.content.Context;

import app.playerapi.PlayerOptions;

import config.SdkConfig;

import app.context.AppContextHolder;

import track.TrackProvider;

public class ActivationInfoProvider implements PlayerOptions {

    @Override
    public Context getContext() {
        // The context comes from the shared holder, not from the config, so this getter has no
        // null-config branch.
        return AppContextHolder.getContext();
    }

    @Override
    public String getUserAgent() {
        SdkConfig config = currentConfig();
        // Config stays null until ActivationManager.init stores one, so every config-backed getter
        // checks it first.
        if (null != config) {
            return config.getChannel();
        }
        return "";
    }

    @Override
    public boolean isMuted() {
        SdkConfig config = currentConfig();
        if (null != config) {
            return config.isEnableCache();
        }
        return false;
    }

    @Override
    public boolean isPrefetch() {
        SdkConfig config = currentConfig();
        if (null != config) {
            return config.isEnableLog();
        }
        return false;
    }

    @Override
    public boolean isAutoPlay() {
        SdkConfig config = currentConfig();
        if (null != config) {
            return config.isEnableSsl();
        }
        return false;
    }

    @Override
    public boolean isLoopEnabled() {
        SdkConfig config = currentConfig();
        if (null != config) {
            return config.isEnableTrace();
        }
        return false;
    }

    @Override
    public TrackProvider getDataSource() {
        SdkConfig config = currentConfig();
        if (null != config) {
            // Null is also returned when no config exists, so callers must handle a missing
            // TrackProvider.
            return config.getNetworkMonitor();
        }
        return null;
    }

    @Override
    public boolean isCacheEnabled() {
        SdkConfig config = currentConfig();
        if (null != config) {
            return config.isDebug();
        }
        return false;
    }

    /**
     * Looks the config up on every call instead of caching it, so a config stored by a later init
     * is picked up.
     */
    public final SdkConfig currentConfig() {
        return ActivationManager.getInstance().getConfig();
    }
}
