/*
 * Singleton facade over a config presenter and a remote config manager. init hands the same
 * setting object to both. start, reset and getFunction then use require to check that the
 * presenter holds a setting before they act, so init must run first. start asks the remote manager
 * to fetch, and reset asks it to reset and notify. Lookups and listener registration go to the
 * presenter.
 */
package app.config4;

import com.dravovio.recg.ConfigPresenter;
import com.dravovio.recg.publish.ConfigSetting;

import app.config3.ConfigFilesKt;
import remoteconfig.RemoteConfigManager;
import kotlin.jvm.internal.Intrinsics;

public final class ConfigManager {
    public static final ConfigManager INSTANCE = new ConfigManager();
    // Java callers reach the manager under both names.
    public static final ConfigManager instance = INSTANCE;

    public final void start() {
        ConfigFilesKt.require(ConfigPresenter.INSTANCE.getSetting(), "please call init method first");
        RemoteConfigManager.INSTANCE.requestFetch();
    }

    public final String getAllConfig() {
        return ConfigPresenter.INSTANCE.getAllConfigString();
    }

    /**
     * Both keys must be non-null, and init must have run before any lookup.
     */
    // Static: Kotlin callers use ConfigManager.getFunction(..), Java ones INSTANCE.getFunction(..).
    public static final Config getFunction(String sectionKey, String functionKey) {
        Intrinsics.checkNotNullParameter(sectionKey, "sectionKey");
        Intrinsics.checkNotNullParameter(functionKey, "functionKey");
        ConfigPresenter configPresenter = ConfigPresenter.INSTANCE;
        // Uses the same init check as start and reset before the presenter resolves the section
        // and function pair.
        ConfigFilesKt.require(configPresenter.getSetting(), "please call init method first");
        return configPresenter.getFunctionByKey(sectionKey, functionKey);
    }

    public final void init(ConfigSetting configSetting) {
        Intrinsics.checkNotNullParameter(configSetting, "configSetting");
        // The remote manager is set up before the presenter, and both receive the same setting
        // instance.
        RemoteConfigManager.INSTANCE.init(configSetting);
        ConfigPresenter.INSTANCE.init(configSetting);
    }

    public final void registerFetchListener(ConfigFetchListener fetchListener) {
        Intrinsics.checkNotNullParameter(fetchListener, "fetchListener");
        // Unlike start, reset and getFunction, this runs no init check; the listener goes straight
        // to the presenter.
        ConfigPresenter.INSTANCE.registerFetchListener(fetchListener);
    }

    public final void registerFunctionUpdateListener(String sectionKey, String functionKey, FunctionUpdateListener updateListener) {
        Intrinsics.checkNotNullParameter(sectionKey, "sectionKey");
        Intrinsics.checkNotNullParameter(functionKey, "functionKey");
        Intrinsics.checkNotNullParameter(updateListener, "updateListener");
        // The listener is keyed by the same section and function pair that getFunction looks up.
        ConfigPresenter.INSTANCE.registerFunctionUpdateListener(sectionKey, functionKey, updateListener);
    }

    public final void reset() {
        ConfigFilesKt.require(ConfigPresenter.INSTANCE.getSetting(), "please call init method first");
        // Needs init first, like start; the reset and any notification happen inside the remote
        // manager.
        RemoteConfigManager.INSTANCE.resetAndNotify();
    }

    public final void unregisterFetchListener(ConfigFetchListener fetchListener) {
        Intrinsics.checkNotNullParameter(fetchListener, "fetchListener");
        // No init check here either; removal is handled entirely by the presenter.
        ConfigPresenter.INSTANCE.unregisterFetchListener(fetchListener);
    }
}
