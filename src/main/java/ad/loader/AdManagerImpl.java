/*
 * Keeps the ad mediation config: placement definitions and a version code, cached in shared
 * preferences, and builds ad loaders from it. init stores the settings and loads the cached JSON,
 * or the bundled asset when AppConfig.getEnabled() is false and nothing is cached. It then waits
 * for connectivity and fetches a fresh copy. A successful fetch is sorted, saved and pushed into
 * every loader already made for a matching placement id, so existing loaders pick up changes.
 * createLoader returns null until init has stored settings and some config has loaded.
 */
package ad.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import ads.AdError2;
import ads.AdLoader;
import ads.AdLoaderFactory;
import ads.AdRequest2;

import app.ad.mediator.AdLog;
import app.ad.mediator.AdStatReporter;
import app.ad.mediator.TextUtils2;
import app.config.AppConfig;
import app.context.AppContextHolder;
import service.ServiceLocator;
import app.net.ApiClientBuilder;
import app.player.host.AppHost;
import app.common2.PreferenceUtils;
import app.transfer.task.TaskStarterFactory;
import app.util3.JsonUtils;

import com.dravovio.ad.mediator.entity.AdPlacement;
import com.dravovio.ad.mediator.entity.PlacementListEntity;
import com.dravovio.ad.mediator.util.NetworkStateHelper;
import com.dravovio.bs.entity.BaseRequestEntity;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdManagerImpl implements AdLoaderFactory {

    /**
     * Preference key that holds the last fetched config, serialized as JSON.
     */
    private static final String AD_CONFIG_KEY = "ad_config_key";

    public final int schemaVersion = 1;
    /**
     * Most recent loader created for each placement id; persistConfig uses it to push updated
     * placements into live loaders.
     */
    public final ArrayMap<String, AdLoader> placements;
    public final SharedPreferences prefs;
    /**
     * Count of retries after network failures; it chooses between "start" and "restart" in reports
     * and stops after two retries.
     */
    public int retryCount;
    /**
     * Guards against overlapping fetches; both callbacks clear it.
     */
    public boolean loading;
    public PlacementListEntity config;
    public AdRequest2 settings;

    public AdManagerImpl() {
        this.placements = new ArrayMap<>();
        this.prefs = PreferenceUtils.getSharedPreferences(ServiceLocator.get(AppHost.class).getContext(), "ad_sp");
    }

    @Override
    public void init(AdRequest2 settings) {
        this.settings = settings;
        AppConfig.applyConfig(settings);
        loadConfig(ServiceLocator.get(AppHost.class).getContext());
        updateConfig();
    }

    /**
     * Returns null when the context is null, the id is empty, init has not run, or the id is not
     * in the current config. A non-null placement implies config is non-null, so reading the
     * version code below is reached only with a config present.
     */
    @Override
    public synchronized AdLoader createLoader(Context context, String placementId) {
        if (context == null || TextUtils.isEmpty(placementId) || settings == null) {
            return null;
        }
        AdPlacement placement = findPlacement(placementId);
        if (placement == null) {
            return null;
        }
        TaskStarterFactory adapterFactory = settings.getAdapterFactory();
        String versionCode = this.config.getVersioncode();
        AdLoader handler;
        int parallelLen = placement.getParallelCount();
        // Placements with a parallel count above 1 share the config's own placement object. Single
        // loaders get a clone, so later edits to the config object do not reach them except
        // through resetPlacementInfo.
        if (parallelLen > 1) {
            handler = new AdLoaderParallel(placement, adapterFactory, versionCode);
        } else {
            handler = new AdLoader2(context, placement.clone(), adapterFactory, versionCode);
        }
        // Replaces any earlier loader for the same id; only the newest one receives config
        // updates.
        placements.put(placementId, handler);
        return handler;
    }

    /**
     * Linear scan that returns the first entry whose id equals placementId, skipping null entries
     * and entries with an empty id.
     */
    public final AdPlacement findPlacement(String placementId) {
        if (config == null || config.getAdPlacements() == null || config.getAdPlacements().isEmpty()) {
            return null;
        }
        int count = config.getAdPlacements().size();
        for (int i = 0; i < count; i++) {
            AdPlacement placement = config.getAdPlacements().get(i);
            if (placement == null || TextUtils.isEmpty(placement.getId())) {
                continue;
            }
            if (placement.getId().equals(placementId)) {
                return placement;
            }
        }
        return null;
    }

    public final void loadConfig(Context context) {
        // With AppConfig enabled the fallback is empty, so nothing loads until a fetch succeeds.
        // Otherwise the bundled asset stands in when nothing is cached. An empty result leaves
        // config as it was.
        String config = prefs.getString(AD_CONFIG_KEY, AppConfig.getEnabled() ? "" : getDefaultConfig(context));
        if (TextUtils.isEmpty(config)) {
            return;
        }
        this.config = JsonUtils.fromJson(config, PlacementListEntity.class);
        sortAdRequests(this.config);
    }

    /**
     * Reports only when a config exists, because the report carries its version code.
     */
    public final void reportFailure(AdError2 adError) {
        if (adError != null && config != null) {
            AdStatReporter.reportConfigUpdate("fail", this.config.getVersioncode(), adError.getCode());
        }
    }

    public final void requestConfig(boolean enabled) {
        AdLog.logLong("ad-manager", "reqConfig:" + enabled);
        String url;
        // A non-empty configured URL wins; otherwise the enabled flag picks one of two fixed
        // endpoints, true choosing the test host.
        if (settings != null && !TextUtils.isEmpty(settings.getConfigUrl())) {
            url = settings.getConfigUrl();
        } else if (enabled) {
            url = "https://api.test.adconfig.example/api/adserver/mediation/get/";
        } else {
            url = "https://api.apk.adconfig.example/api/adserver/mediation/get/";
        }

        // Sent before the loading check, so a call made while a fetch is in flight still reports
        // start or restart and then "loading" with code 101.
        if (config != null) {
            AdStatReporter.reportConfigUpdate(retryCount == 0 ? "start" : "restart", this.config.getVersioncode(), 0);
        }

        if (loading) {
            if (config != null) {
                AdStatReporter.reportConfigUpdate("loading", this.config.getVersioncode(), 101);
            }
            return;
        }

        loading = true;
        AdLog.logLong("ad-manager", "reqConfig, start load");
        // Retrofit replaces this base when @Url receives an absolute URL, so the URL chosen above
        // decides the endpoint. The empty map sends a form body with no fields.
        AdConfigApi configApi = new ApiClientBuilder("https://api.test.adconfig.example/").build2(AdConfigApi.class);
        configApi.fetchConfig(url, new HashMap<>()).enqueue(new Callback<BaseRequestEntity<PlacementListEntity>>() {
            @Override
            public void onResponse(@NonNull Call<BaseRequestEntity<PlacementListEntity>> call,
                                   @NonNull Response<BaseRequestEntity<PlacementListEntity>> response) {
                loading = false;
                retryCount = 0;
                // A fetch counts as a success only on an HTTP 2xx, a non-null body, status 1 and
                // non-null data. Any other result keeps the current config and reports error code
                // 4.
                if (response.isSuccessful() && response.body() != null
                        && response.body().getStatus() == 1 && response.body().getData() != null) {
                    PlacementListEntity entity = response.body().getData();
                    sortAdRequests(entity);
                    AdStatReporter.reportConfigUpdate("suc", entity.getVersioncode(), 0);
                    // Persisting first pushes the new placements into live loaders before config
                    // is swapped for later createLoader calls.
                    persistConfig(entity);
                    config = entity;
                    AdLog.logLong("AdManagerImp", "init config success:" + JsonUtils.toJson(config));
                } else {
                    AdLog.logError("AdManagerImp", "init config onResponse failed:");
                    reportFailure(new AdError2(4, "response error"));
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseRequestEntity<PlacementListEntity>> call, @NonNull Throwable t) {
                loading = false;
                AdLog.logError("AdManagerImp", "init config failed:" + t.getMessage());
                reportFailure(new AdError2(2, "network error"));
                // retry up to twice, then reset the counter
                if (retryCount < 2) {
                    retryCount++;
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateConfig();
                        }
                    }, 1000L);
                } else {
                    retryCount = 0;
                }
            }
        });
    }

    public final String getDefaultConfig(Context context) {
        return TextUtils2.readAsset(context, "ad_mediation_default_config");
    }

    /**
     * apply writes the preferences asynchronously. If no loaders exist yet, only the cache is
     * updated.
     */
    public final void persistConfig(PlacementListEntity entity) {
        if (entity == null || prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(AD_CONFIG_KEY, JsonUtils.toJson(entity));
        editor.apply();

        if (placements.isEmpty() || entity.getAdPlacements() == null) {
            return;
        }
        List<AdPlacement> adPlacements = entity.getAdPlacements();
        for (AdPlacement placement : adPlacements) {
            if (placement == null) {
                continue;
            }
            AdLoader handler = placements.get(placement.getId());
            if (handler != null) {
                AdLog.logLong("ad-manager", "resetPlacementInfo: " + placement.getId());
                handler.resetPlacementInfo(placement, entity.getVersioncode());
            }
        }
    }

    /**
     * Sorts each placement's ad requests in place, by the natural order of their element type.
     * Both cached and fetched configs go through here, so loaders always see the sorted order.
     */
    public final void sortAdRequests(PlacementListEntity entity) {
        if (entity == null || entity.getAdPlacements() == null || entity.getAdPlacements().isEmpty()) {
            return;
        }

        List<AdPlacement> adPlacements = entity.getAdPlacements();
        int count = adPlacements.size();
        for (int i = 0; i < count; i++) {
            AdPlacement placement = adPlacements.get(i);
            if (placement == null) {
                continue;
            }
            Collections.sort(placement.getAdRequests());
        }
    }

    public void updateConfig() {
        AdLog.logLong("ad-manager", "update-config");
        NetworkStateHelper.runWhenConnected(AppContextHolder.getAppContext(), new Runnable() {
            @Override
            public void run() {
                AdLog.logLong("ad-manager", "onNetworkConnected");
                // Without settings the flag defaults to true, which selects the test endpoint
                // unless a URL is configured.
                boolean enabled = true;
                if (settings != null) {
                    enabled = settings.isEnabled();
                }
                requestConfig(enabled);
            }
        });
    }
}
