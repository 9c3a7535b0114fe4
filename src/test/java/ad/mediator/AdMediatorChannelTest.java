package ad.mediator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import ad.AdTestSupport;
import app.ad.mediator.AdRequestHelper;
import com.dravovio.app.FileUpApplication;
import com.dravovio.recg.ConfigPresenter;
import com.facebook.ads.AudienceNetworkActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import stub.adconfig.AdConfigServer;

/**
 * The "ad_mediator" channel as Dart uses it: initialize with the config server, preload an
 * interstitial (AdMob stand-in), show it, the click coming back on "yike_ad_mediator_event" of the
 * engine that preloaded it; a priced unit (back-off thresholds from the remote config through the
 * app's settings store), a Facebook rewarded ad's show, and the plugin's own answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdMediatorChannelTest {
    static final String CONFIG = "{\"versioncode\":\"7\",\"adPlacements\":[{\"id\":\"app_back_interstitial\",\"format\":\"interstitial\","
            + "\"parallelCount\":1,\"adRequests\":[{\"platform\":\"admob\",\"unitid\":\"unit-1\",\"count\":1,\"priority\":0}]},"
            + "{\"id\":\"priced\",\"format\":\"interstitial\",\"parallelCount\":1,\"adRequests\":[{\"platform\":\"admob\",\"unitid\":\"unit-2\",\"count\":1,\"ext\":\"{\\\"price\\\":\\\"high\\\"}\"}]},"
            + "{\"id\":\"fb_reward\",\"format\":\"reward\",\"parallelCount\":1,\"adRequests\":[{\"platform\":\"facebook\",\"unitid\":\"fb-unit\",\"count\":1}]}]}";

    private FlutterEngine engine;
    private AdConfigServer server;
    private final List<Object> clicks = new ArrayList<>();
    private final AtomicReference<Object> reply = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdTestSupport.setUp(app);
        server = new AdConfigServer();
        server.publish(CONFIG);
        app.getSharedPreferences("ad_sp", Context.MODE_PRIVATE).edit().putString("ad_config_key", CONFIG).commit();
        // the ads' engine is process-wide: it starts over with this test's app (whose prefs hold CONFIG)
        AdMediatorPlugin.getAdLoader().setManager(null);
        AdMediatorPlugin.getAdLoader().setAdapterFactory(null);
        engine = new FlutterEngine(app);
        engine.getPlugins().add(new AdMediatorPlugin());
        new MethodChannel(engine.getDartExecutor(), "yike_ad_mediator_event").setMethodCallHandler((call, result) -> {
            clicks.add(call.method + " " + call.arguments);
            result.success(null);
        });
    }

    @After
    public void tearDown() {
        engine.destroy();
        server.close();
    }

    private Object call(String method, Object args) {
        reply.set("no reply");
        new MethodChannel(engine.getDartExecutor(), "ad_mediator").invokeMethod(method, args, new MethodChannel.Result() {
            public void success(Object result) { reply.set(result); }
            public void error(String code, String message, Object details) { reply.set("error " + code); }
            public void notImplemented() { reply.set("notImplemented"); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return reply.get();
    }

    private static Map<String, Object> args(Object... kv) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    @Test
    public void preloadShowAndClickAnInterstitial() {
        assertEquals(true, call("initialize", args("configUrl", server.url(), "isDebug", false)));

        Map<?, ?> loaded = (Map<?, ?>) call("preloadAd", args("placementId", "app_back_interstitial", "format", "interstitial", "ext", args("from", "test")));
        assertEquals(0, loaded.get("resultCode"));
        String adKey = (String) loaded.get("adKey");
        assertNotNull(adKey);
        // not a debug build: its pulls are reported whole, not sampled
        assertNull(AdTestSupport.events("ad_mediator_pull").get(0).get("percent_report"));
        // a second engine preloads too: the first engine's ad still reports to the first engine
        FlutterEngine second = new FlutterEngine(RuntimeEnvironment.getApplication());
        second.getPlugins().add(new AdMediatorPlugin());
        new MethodChannel(second.getDartExecutor(), "ad_mediator").invokeMethod("preloadAd", args("placementId", "app_back_interstitial"));
        shadowOf(Looper.getMainLooper()).idle();

        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        engine.attachToActivity(host.get());
        Map<?, ?> shown = (Map<?, ?>) call("showFullScreenAd", args("adKey", adKey));
        assertEquals(0, shown.get("resultCode"));

        Intent started = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class, started).setup();
        ((android.view.ViewGroup) ad.get().findViewById(android.R.id.content)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[ad_click {ad_key=" + adKey + "}]", clicks.toString());
        second.destroy();

        ad.pause().stop().destroy();
        // closed: the key is spent
        assertEquals(-1, ((Map<?, ?>) call("showFullScreenAd", args("adKey", adKey))).get("resultCode"));
    }

    @Test
    @Config(application = FileUpApplication.class)
    public void aPricedUnitLoadsAndItsLevelCountsByTheRemoteConfig() {
        ConfigPresenter.INSTANCE.handleRemoteDataAndNotify("{\"buss\":{\"data\":{\"ad_request\":{\"high_first_check_count\":2}}}}");
        assertEquals(true, call("initialize", args("configUrl", server.url(), "isDebug", false)));

        assertEquals(0, ((Map<?, ?>) call("preloadAd", args("placementId", "priced"))).get("resultCode"));
        // the level's failure threshold, reset on the success, comes from buss/ad_request
        assertEquals(2, AdRequestHelper.INSTANCE.getCheckCount("high"));
    }

    @Test
    public void aFacebookRewardedAdAnswersItsShowWhenItCloses() {
        assertEquals(true, call("initialize", args("configUrl", server.url(), "isDebug", false)));
        String adKey = (String) ((Map<?, ?>) call("preloadAd", args("placementId", "fb_reward", "format", "reward"))).get("adKey");
        engine.attachToActivity(Robolectric.buildActivity(Activity.class).setup().get());

        assertEquals("no reply", call("showFullScreenAd", args("adKey", adKey)));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(AudienceNetworkActivity.class, started).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // closed after the video completed: rewarded
        assertEquals(0, ((Map<?, ?>) reply.get()).get("resultCode"));
    }

    @Test
    public void answersOfThePluginItself() {
        assertEquals(true, call("isReady", null));
        assertEquals(-8, ((Map<?, ?>) call("showFullScreenAd", null)).get("resultCode"));
        assertEquals(-9, ((Map<?, ?>) call("showFullScreenAd", args("adKey", "k"))).get("resultCode"));
        assertEquals(true, call("initialize", args("configUrl", server.url(), "isDebug", false)));
        assertEquals(-2, ((Map<?, ?>) call("preloadAd", args("placementId", "nothing"))).get("resultCode"));
        assertEquals(true, call("removeAd", args("ad_key_list", new ArrayList<>())));
        assertEquals(false, call("removeAd", null));
        assertEquals("notImplemented", call("other", null));
    }
}
