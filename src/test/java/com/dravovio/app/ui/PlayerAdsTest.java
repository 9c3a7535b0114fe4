package com.dravovio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import li.PlayerEventListener;
import java.util.Collections;

import ad.AdTestSupport;
import ad.DartAdLayer;
import stub.adconfig.AdConfigServer;
import ads2.InterstitialAd;
import app.channel.bridge.PluginHolder;
import app.flutter.FlutterEngineHost;
import app.player2.PlayerParamWrapper;
import com.dravovio.app.ad.SkinNativeAdView;
import com.dravovio.app.android.R;
import com.dravovio.md.database.entity.video.VideoInfo;
import io.flutter.embedding.engine.FlutterEngineCache;
import nativead.AdRepository;
import player.model.PlayerParam;
import player.model.PlayerUiEntity;

/**
 * PlayerAdImpl in the player screen: on the video it preloads the pause native ad and the exit
 * interstitial (shown by Flutter after exit_player); the user's pause shows the pause ad in the
 * ad layer's container.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerAdsTest {
    static final String ADS = "{\"versioncode\":\"1\",\"adPlacements\":["
            + "{\"id\":\"video_pause_native\",\"format\":\"native\",\"parallelCount\":1,\"adRequests\":[{\"platform\":\"admob\",\"unitid\":\"pause-unit\",\"count\":1,\"priority\":0}]},"
            + "{\"id\":\"video_exit_interstitial\",\"format\":\"interstitial\",\"parallelCount\":1,\"adRequests\":[{\"platform\":\"admob\",\"unitid\":\"exit-unit\",\"count\":1,\"priority\":0}]}]}";

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private AdConfigServer server;
    private FlutterEngineHost host;
    private ActivityController<PlayerActivity> screen;

    @Before
    public void startApp() throws Exception {
        PlayerLaunch.startApp();
        Application app = RuntimeEnvironment.getApplication();
        AdTestSupport.setUp(app);
        server = new AdConfigServer();
        server.publish(ADS);
        app.getSharedPreferences("ad_sp", Context.MODE_PRIVATE).edit().putString("ad_config_key", ADS).commit();
        // the main engine as MainActivity makes it: the app's plugins, and PluginHolder
        host = new FlutterEngineHost(app, "main", null, null, false, "player_ads_test");
        host.getEngine().getPlugins().add(new PluginHolder());
    }

    @After
    public void tearDown() {
        if (screen != null) screen.destroy();
        host.getEngine().destroy();
        FlutterEngineCache.getInstance().remove("player_ads_test");
        server.close();
    }

    @Test
    public void theVideoPreloadsItsAdsAndAPauseShowsThePauseAd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DartAdLayer dart = new DartAdLayer(host.getEngine().getDartExecutor(), server.url());
        VideoInfo info = new VideoInfo("clip");
        info.setPath(dir.newFile("clip.mp4").getPath());
        info.setTitle("clip");
        PlayerActivity.Companion.start(app, new PlayerParamWrapper(
                new PlayerParam(Collections.singletonList(new PlayerUiEntity(info, null, null)), 0, "test", ""), "", 0, false));
        Intent intent = PlayerLaunch.awaitStarted(shadowOf(app)::getNextStartedActivity);
        assertNotNull(intent);
        screen = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        FullScreenVideoView view = (FullScreenVideoView) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);

        // the session tells its layers that the video's info is ready: the player's ads are preloaded
        String exitKey = dart.awaitKey("video_exit_interstitial");
        String pauseKey = dart.awaitKey("video_pause_native");
        assertNotNull(pauseKey);
        assertEquals("[preload video_pause_native native, preload video_exit_interstitial interstitial]", dart.asked.toString());
        assertTrue(AdRepository.getInstance().getAd(exitKey) instanceof InterstitialAd);

        // the user pauses: the pause ad shows in the ad layer
        // (the play button sets user_pause, then the player reports the pause; the test's empty
        // file never plays, so both are done as they would be)
        view.getAssistPlay().getReceiverGroup().getGroupValue().putBoolean("user_pause", true);
        view.getAssistPlay().dispatchPlayerEvent(PlayerEventListener.EVENT_PAUSE, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ViewGroup adContainer = view.findViewById(R.id.flAdContainer);
        assertEquals(View.VISIBLE, adContainer.getVisibility());
        assertTrue(adContainer.findViewById(R.id.nativeAdView) instanceof SkinNativeAdView);
        // the preloaded pause ad is the one bound
        assertSame(AdRepository.getInstance().getAd(pauseKey), adContainer.getTag());
        assertEquals("Test Ad: pause-unit", ((android.widget.TextView) adContainer.findViewById(R.id.ad_headline)).getText().toString());
    }
}

