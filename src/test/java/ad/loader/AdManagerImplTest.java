package ad.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import ad.AdTestSupport;
import ads.AdRequest2;
import stub.adconfig.AdConfigServer;

/**
 * The mediation config: stored prefs first, else the bundled default asset, then the config
 * server's form POST (loopback stand-in), whose answer is saved and handed to live loaders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdManagerImplTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AdTestSupport.setUp(app);
        prefs = app.getSharedPreferences("ad_sp", Context.MODE_PRIVATE);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static String config(String version, int parallelCount) {
        return "{\"versioncode\":\"" + version + "\",\"adPlacements\":[{\"id\":\"home_native\",\"format\":\"native\",\"parallelCount\":" + parallelCount
                + ",\"adRequests\":[{\"platform\":\"admob\",\"unitid\":\"second\",\"priority\":2},{\"platform\":\"pangle\",\"unitid\":\"first\",\"priority\":1}]}]}";
    }

    @Test
    public void defaultAssetThenTheServersConfig() throws Exception {
        try (AdConfigServer server = new AdConfigServer()) {
            server.publish(config("9", 2));
            AdManagerImpl manager = new AdManagerImpl();
            manager.init(new AdRequest2.Builder().setConfigUrl(server.url()).setEnabled(false).setAdapterFactory(new FakeNetworks()).build());

            // nothing stored: the bundled default placements
            assertEquals("default", manager.config.getVersioncode());
            assertTrue(manager.createLoader(RuntimeEnvironment.getApplication(), "app_back_interstitial") instanceof AdLoader2);

            waitFor(() -> "9".equals(manager.config.getVersioncode()));
            assertEquals(1, server.requests.size());
            // sorted by priority, saved for the next start, parallelCount 2 picks the parallel loader
            assertEquals("first", manager.findPlacement("home_native").getAdRequests().get(0).getUnitid());
            assertTrue(prefs.getString("ad_config_key", "").contains("\"versioncode\":\"9\""));
            assertTrue(manager.createLoader(RuntimeEnvironment.getApplication(), "home_native") instanceof AdLoaderParallel);
        }
    }

    @Test
    public void storedConfigComesFirstAndAFailedAnswerKeepsIt() throws Exception {
        prefs.edit().putString("ad_config_key", config("5", 1)).commit();
        try (AdConfigServer server = new AdConfigServer()) {
            AdManagerImpl manager = new AdManagerImpl();
            manager.init(new AdRequest2.Builder().setConfigUrl(server.url()).setEnabled(false).setAdapterFactory(new FakeNetworks()).build());

            assertEquals("5", manager.config.getVersioncode());
            waitFor(() -> !manager.loading && server.requests.size() == 1);
            shadowOf(Looper.getMainLooper()).idle();
            // the server has no config (status 0): the stored one stays
            assertEquals("5", manager.config.getVersioncode());
            assertEquals("first", manager.findPlacement("home_native").getAdRequests().get(0).getUnitid());
        }
    }

    @Test
    public void aServersConfigWithANullPlacementIsTakenWhileALoaderIsLive() throws Exception {
        try (AdConfigServer server = new AdConfigServer()) {
            server.publish(config("9", 1).replace("\"adPlacements\":[", "\"adPlacements\":[null,"));
            AdManagerImpl manager = new AdManagerImpl();
            manager.init(new AdRequest2.Builder().setConfigUrl(server.url()).setEnabled(false).setAdapterFactory(new FakeNetworks()).build());
            // a loader made from the default config is live when the server's answer comes
            assertTrue(manager.createLoader(RuntimeEnvironment.getApplication(), "app_back_interstitial") instanceof AdLoader2);

            waitFor(() -> "9".equals(manager.config.getVersioncode()));
            assertEquals("9", manager.config.getVersioncode());
            assertEquals("first", manager.findPlacement("home_native").getAdRequests().get(0).getUnitid());
        }
    }
}
