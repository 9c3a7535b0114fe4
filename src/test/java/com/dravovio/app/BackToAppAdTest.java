package com.dravovio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.ads.AdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

import ad.AdTestSupport;
import ad.DartAdLayer;
import ad.control.AdControlHelper;
import stub.adconfig.AdConfigServer;
import ad.mediator.AdMediatorPlugin;
import app.channel.bridge.PluginHolder;
import app.config4.ConfigManager;
import app.flutter.FlutterEngineHost;
import com.dravovio.app.ui.AdSplashActivity;
import com.dravovio.recg.ConfigPresenter;
import io.flutter.embedding.engine.FlutterEngineCache;

/**
 * The back-to-app interstitial (FileUpApplication): the app preloads app_back_interstitial when it
 * goes to the background; back after more than stay_time it opens AdSplashActivity on the ad's
 * key, which shows the interstitial; AdControlHelper (registered by the ads' initialize) closes
 * the ad screen auto_close_time seconds later (probability_to_close 1).
 */
@RunWith(RobolectricTestRunner.class)
public class BackToAppAdTest {
    static final String ADS = "{\"versioncode\":\"1\",\"adPlacements\":[{\"id\":\"app_back_interstitial\",\"format\":\"interstitial\","
            + "\"parallelCount\":1,\"adRequests\":[{\"platform\":\"admob\",\"unitid\":\"back-unit\",\"count\":1,\"priority\":0}]}]}";

    private AdConfigServer server;
    private FlutterEngineHost host;

    @Before
    public void startApp() throws Exception {
        AppStartup.runInitializers();
        Application app = RuntimeEnvironment.getApplication();
        AdTestSupport.setUp(app);
        FileUpApplication.Companion.setSuppressInterstitial(false);
        ConfigPresenter.INSTANCE.handleRemoteDataAndNotify("{\"app_ad_control\":{\"data\":{\"app_back_interstitial\":{\"stay_time\":1}}},"
                + "\"ad_ctr_control\":{\"data\":{\"interstitial_auto_close\":{\"auto_close_time\":3,\"probability_to_close\":1}}}}");
        resetAdControl();
        server = new AdConfigServer();
        server.publish(ADS);
        app.getSharedPreferences("ad_sp", Context.MODE_PRIVATE).edit().putString("ad_config_key", ADS).commit();
        // the main engine as MainActivity makes it: the app's plugins, and PluginHolder
        host = new FlutterEngineHost(app, "main", null, null, false, "back_to_app_test");
        host.getEngine().getPlugins().add(new PluginHolder());
    }

    /**
     * Process-wide: the ads' AdControlHelper is registered on the Application of the first
     * initialize, and reads its remote config once (lazy). Start over as in a new process.
     */
    static void resetAdControl() throws Exception {
        AdMediatorPlugin.getAdLoader().setAdapterFactory(null);
        Object config = ConfigManager.getFunction("ad_ctr_control", "interstitial_auto_close");
        setLazy("adConfig$delegate", config);
        setLazy("autoCloseTime$delegate", ((app.config4.Config) config).getInt("auto_close_time", 0));
    }

    private static void setLazy(String name, Object value) throws Exception {
        Field field = AdControlHelper.class.getDeclaredField(name);
        field.setAccessible(true);
        Object lazy = field.get(null);
        Field held = lazy.getClass().getDeclaredField("_value");
        held.setAccessible(true);
        held.set(lazy, value);
    }

    @After
    public void tearDown() throws Exception {
        host.getEngine().destroy();
        FlutterEngineCache.getInstance().remove("back_to_app_test");
        server.close();
        ConfigPresenter.INSTANCE.handleRemoteDataAndNotify("{\"app_ad_control\":{},\"ad_ctr_control\":{}}");
        resetAdControl();
    }

    @Test
    public void backAfterStayTimeShowsTheInterstitialWhichClosesItself() throws Exception {
        DartAdLayer dart = new DartAdLayer(host.getEngine().getDartExecutor(), server.url());
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));

        // away for a moment (< stay_time 1 s): the ad is preloaded, but not shown
        screen.pause().stop();
        screen.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
        String adKey = dart.awaitKey("app_back_interstitial");
        assertNotNull(adKey);

        // away for over 1 s (the app measures it on the wall clock): back, the splash opens on the
        // preloaded ad's key
        screen.pause().stop();
        Thread.sleep(1100);
        screen.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        Intent splashIntent = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(AdSplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        assertEquals(adKey, splashIntent.getStringExtra("ad_key"));
        assertEquals("[preload app_back_interstitial interstitial, preload app_back_interstitial interstitial, getAdKey app_back_interstitial]",
                dart.asked.toString());

        // the splash shows the interstitial; the ad screen closes itself after auto_close_time
        ActivityController<AdSplashActivity> splash = Robolectric.buildActivity(AdSplashActivity.class, splashIntent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        Intent adIntent = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), adIntent.getComponent().getClassName());
        ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class, adIntent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ad.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(ad.get().isFinishing());
        assertEquals("probability", AdTestSupport.events("auto_close").get(0).get("from"));
    }
}

