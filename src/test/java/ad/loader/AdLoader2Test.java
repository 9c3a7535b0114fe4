package ad.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dravovio.ad.mediator.entity.AdPlacement;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import ad.AdTestSupport;
import ads.AdExtras;
import ads.AdLoader;
import ads.AdRequest2;
import ads2.BaseAd;
import app.ad.mediator.AdRequestHelper;
import app.config.AppConfig;

/** The waterfall loader's rules: order and skip codes, cache order and expiry, special_one_platform. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdLoader2Test {
    private final FakeNetworks networks = new FakeNetworks();
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        AdTestSupport.setUp(RuntimeEnvironment.getApplication());
        AppConfig.applyConfig(new AdRequest2.Builder().setTimeout(0).build());
    }

    static AdPlacement placement(String... requests) {
        StringBuilder json = new StringBuilder("{\"id\":\"p1\",\"format\":\"interstitial\",\"adRequests\":[");
        for (int i = 0; i < requests.length; i++) {
            String[] r = requests[i].split("\\|");
            json.append(i == 0 ? "" : ",").append("{\"platform\":\"").append(r[0]).append("\",\"unitid\":\"").append(r[1])
                    .append("\",\"ext\":").append(r.length > 2 ? new Gson().toJson(r[2]) : "\"\"").append(",\"count\":1,\"priority\":").append(i).append("}");
        }
        return new Gson().fromJson(json.append("]}").toString(), AdPlacement.class);
    }

    private AdLoader2 loader(AdPlacement placement) {
        AdLoader2 loader = new AdLoader2(RuntimeEnvironment.getApplication(), placement, networks, "v1");
        loader.setAdEventListener(new AdLoader.AdEventListener() {
            public void onAdClosed(BaseAd ad, boolean rewarded) { }
            public void onAdFailed(int code, String message) { results.add("fail:" + code); }
            public void onAdClicked(BaseAd ad) { }
            public void onLoadSuccess() { results.add("loaded"); }
        });
        return loader;
    }

    private List<String> pullErrors() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> codes = new ArrayList<>();
        for (Map<String, String> e : AdTestSupport.events("ad_mediator_pull")) {
            if ("fail".equals(e.get("result"))) codes.add(e.get("errmsg"));
        }
        return codes;
    }

    @Test
    public void waterfallGoesDownTheUnitsInOrder() {
        AdLoader2 loader = loader(placement("none|u1", "boom|u2", "nofill|u3", "fill|u4", "fill|u5"));
        loader.loadAd();

        assertEquals(Arrays.asList("boom:u2", "nofill:u3", "fill:u4"), networks.starts);
        assertEquals(Arrays.asList("loaded"), results);
        assertEquals("u4", loader.getAd().getAdId());
        // no adapter 7, the adapter throws 11, no fill from the network 3
        assertEquals(Arrays.asList("7", "11", "3"), pullErrors());
    }

    @Test
    public void waterfallEndsWithNoFillWhenEveryUnitFails() {
        AdLoader2 loader = loader(placement("nofill|u1", "nofill|u2"));
        loader.loadAd();

        assertEquals(Arrays.asList("fail:3"), results);
        assertNull(loader.getAd());
        // the next load starts again from the first unit
        loader.loadAd();
        assertEquals(Arrays.asList("nofill:u1", "nofill:u2", "nofill:u1", "nofill:u2"), networks.starts);
    }

    @Test
    public void cachedAdsGoOutOldestFirstAndExpire() {
        AppConfig.applyConfig(new AdRequest2.Builder().setTimeout(1).build());
        AdLoader2 loader = loader(placement("fill|u1"));
        loader.loadAd();
        ShadowSystemClock.advanceBy(Duration.ofMillis(400));
        loader.loadAd();
        BaseAd older = loader.cachedAds.get(0).getFirst();

        assertSame(older, loader.getAd());
        // the newer one is 1001 ms old now: expired with a timeout of 1 s
        ShadowSystemClock.advanceBy(Duration.ofMillis(1001));
        assertNull(loader.getAd());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AdTestSupport.events("ad_cache_timeout").size());
        assertEquals("get_ad", AdTestSupport.events("ad_cache_timeout").get(0).get("from"));
    }

    @Test
    @Config(application = com.dravovio.app.FileUpApplication.class)
    public void aPriceLevelThatKeepsFailingIsSkippedForADay() {
        AdLoader2 loader = loader(placement("admob|u1|{\"price\":\"high\"}", "fill|u2"));
        for (int i = 0; i < 8; i++) {
            loader.loadAd();
        }
        networks.starts.clear();
        loader.loadAd();

        assertEquals(Arrays.asList("fill:u2"), networks.starts);
        assertEquals("9", pullErrors().get(8));
        Map<String, String> skip = AdTestSupport.events("ad_request").get(0);
        assertEquals("skip", skip.get("act"));
        assertEquals("fail:8,skip:1", skip.get("object"));
        long end = AdRequestHelper.INSTANCE.getSkipLoadEndTime("high");
        assertTrue(Math.abs(end - System.currentTimeMillis() - 24L * 3600 * 1000) < 60_000);
    }

    @Test
    public void impressionClickAndCloseAreReportedAndMappedOntoTheListener() {
        List<String> seen = new ArrayList<>();
        AdLoader2 loader = new AdLoader2(RuntimeEnvironment.getApplication(), placement("hold|u1"), networks, "v1");
        loader.setAdEventListener(new AdLoader.AdEventListener() {
            public void onAdClosed(BaseAd ad, boolean rewarded) { seen.add("close " + rewarded); }
            public void onAdFailed(int code, String message) { seen.add("fail"); }
            public void onAdClicked(BaseAd ad) { seen.add("click"); }
            public void onLoadSuccess() { seen.add("loaded"); }
        });
        loader.impressionListener = ad -> seen.add("impression");
        loader.loadAd();
        BaseAd ad = new FakeNetworks.FakeAd("u1", "interstitial");
        List<BaseAd> ads = new ArrayList<>();
        ads.add(ad);
        networks.held.get(0).onListLoaded(ads);
        networks.held.get(0).onPaused(ad);
        networks.held.get(0).onStarted(ad);
        networks.held.get(0).onComplete(ad, true);

        assertEquals(Arrays.asList("loaded", "impression", "click", "close true"), seen);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> acts = new ArrayList<>();
        for (Map<String, String> e : AdTestSupport.events("ad_mediator_action")) acts.add(e.get("act") + " " + e.get("placeid") + " " + e.get("unitid"));
        assertEquals(Arrays.asList("imp p1 u1", "click p1 u1", "close p1 u1"), acts);
        List<String> pulls = new ArrayList<>();
        for (Map<String, String> e : AdTestSupport.events("ad_mediator_pull")) pulls.add(e.get("result") + " " + e.get("platform"));
        assertEquals(Arrays.asList("start mediator", "start hold", "suc mediator", "suc hold"), pulls);
    }

    @Test
    public void specialOnePlatformPinsTheUnitsOfThatPlatform() {
        AdLoader2 loader = loader(placement("nofill|u1", "fill|u2", "hold|u3"));
        loader.setAdExtras(new AdExtras.Builder().addParam("special_one_platform", "hold").build());

        assertEquals(Arrays.asList("hold:u3"), networks.starts);
    }
}
