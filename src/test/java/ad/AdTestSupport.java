package ad;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import analytics.AnalyticsManager;
import app.ad.mediator.AdRequestHelper;
import app.ads.FbAdUtils;
import app.config4.ConfigManager;
import app.context.AppContextHolder;
import app.player.host.AppHost;
import app.player.host.StringResolver;
import app.stats.log.LogIpcHelper;
import com.dravovio.recg.ConfigPresenter;
import com.dravovio.recg.publish.ConfigSetting;
import com.dravovio.st.publish.LogConfig;
import network.NetworkConfig;
import network.NetworkManager;
import service.ServiceLocator;

/**
 * What the app start provides to the ads (app context, AppHost, the
 * statistics pipeline), and the events the ads report, as the statistics callback sees them.
 */
public final class AdTestSupport {
    /** action -> params of every event reported, in order (read after idling the main looper). */
    public static final List<Map.Entry<String, Map<String, String>>> events = new ArrayList<>();

    private AdTestSupport() {
    }

    public static void setUp(final Application app) {
        AppContextHolder.init(app, false);
        ServiceLocator.register(AppHost.class, new AppHost() {
            @Override
            public Context getContext() {
                return app;
            }

            @Override
            public StringResolver getStore() {
                return null;
            }
        });
        // the app's HTTP stack (what the app start sets up): system SSL, no decryption
        if (NetworkManager.requireConfig() == null) {
            NetworkManager.init(new NetworkConfig(null, null, true, false, false));
        }
        LogConfig.Builder builder = new LogConfig.Builder().setUploadHost("http://127.0.0.1:9");
        builder.callback = (action, params) -> events.add(new java.util.AbstractMap.SimpleEntry<>(action, new HashMap<>(params)));
        AnalyticsManager.init(app, builder.build());
        // the statistics' per-process answers (which process this is, its context) start over with
        // this test's app, as in a new process
        LogIpcHelper.appContext = null;
        LogIpcHelper.initialized = false;
        // the remote config the ad controls read (no server: every function answers its defaults)
        ConfigManager.INSTANCE.init(new ConfigSetting.Builder(app).setHost("http://127.0.0.1:9").setPath("/config").build());
        // Facebook's back-off counts error 1011 (the SDK stand-in's answer to an empty id); set
        // before anything reads buss/fb_ad, and every test starts with no Facebook back-off running
        ConfigPresenter.INSTANCE.handleRemoteDataAndNotify(
                "{\"buss\":{\"data\":{\"fb_ad\":{\"err_code_to_stat\":\"1011\",\"first_check_count\":2,\"first_skip_day\":3}}}}");
        FbAdUtils.recordLoadSuccess();
        // AdRequestHelper keeps the "ad_sp" preferences it opened first for the whole process: every
        // test starts with no per-price failures counted and no price level skipped
        AdRequestHelper.INSTANCE.getPrefs().edit().clear().commit();
        events.clear();
    }

    public static List<Map<String, String>> events(String action) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> e : events) {
            if (e.getKey().equals(action)) found.add(e.getValue());
        }
        return found;
    }
}
