package app.config4;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.dravovio.app.AppStartup;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config2.ApiUrls;
import com.dravovio.recg.ConfigPresenter;
import com.dravovio.recg.publish.ConfigSetting;
import stub.server.ConfigServer;

/**
 * Remote config against the loopback config server. The ConfigSetting is the one RemoteInitializer
 * builds (ApiUrls config path), with its host pointed at the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Before
    public void startApp() {
        AppStartup.runInitializers();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static ConfigSetting settingFor(ConfigServer server) {
        Context context = RuntimeEnvironment.getApplication();
        return new ConfigSetting.Builder(context).setHost(server.http.baseUrl()).setPath(ApiUrls.INSTANCE.getAppConfigPath()).build();
    }

    @Test
    public void fetchedSectionsAreReadAndTheirListenersTold() throws Exception {
        try (ConfigServer server = new ConfigServer()) {
            server.putSection("app_ui", 100, "{\"in_app_update\":{\"update_type\":1,\"update_req_count\":3}}");
            ConfigManager.INSTANCE.init(settingFor(server));
            List<String> updated = new ArrayList<>();
            ConfigManager.INSTANCE.registerFunctionUpdateListener("app_ui", "in_app_update",
                    (section, function, config) -> updated.add(section + "/" + function + "=" + config.getInt("update_req_count", 0)));

            ConfigManager.INSTANCE.start();
            waitFor(() -> !updated.isEmpty());

            assertEquals("[app_ui/in_app_update=3]", updated.toString());
            assertEquals(1, ConfigManager.getFunction("app_ui", "in_app_update").getInt("update_type", 0));
            assertEquals(7, ConfigManager.getFunction("app_ui", "missing").getInt("x", 7));
        }
    }

    @Test
    public void aLaterFetchMergesNewerSectionsAndTheCacheSurvivesARestart() throws Exception {
        try (ConfigServer server = new ConfigServer()) {
            server.putSection("player_ui", 5, "{\"core\":{\"mp4_parse_enable\":false}}");
            ConfigSetting setting = settingFor(server);
            ConfigManager.INSTANCE.init(setting);
            List<Boolean> fetches = new ArrayList<>();
            // only successful fetches count: the start-up fetch to the placeholder host may fail meanwhile
            ConfigManager.INSTANCE.registerFetchListener(result -> {
                if (result) {
                    fetches.add(result);
                }
            });
            ConfigPresenter.INSTANCE.fetchConfig();
            waitFor(() -> fetches.size() == 1);
            server.putSection("app_ui", 9, "{\"save_control\":{\"is_show\":true}}");

            ConfigPresenter.INSTANCE.fetchConfig();
            waitFor(() -> fetches.size() == 2);
            // a new start reads what the cache file holds
            ConfigPresenter.INSTANCE.init(setting);

            assertEquals("{\"player_ui\":{\"core\":{\"mp4_parse_enable\":false}},\"app_ui\":{\"save_control\":{\"is_show\":true}}}",
                    ConfigManager.INSTANCE.getAllConfig());
        }
    }
}
