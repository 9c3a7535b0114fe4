package nativead;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravovio.ad.admob.adapter.activity.FullAdActivity;
import com.dravovio.app.android.R;
import com.dravovio.recg.ConfigPresenter;
import com.google.android.gms.ads.AdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ad.AdTestSupport;
import ad.admob2.AdmobInterstitialLoader;
import ads.admob.AdMobBannerLoader;
import ads.admob2.AdmobRewardLoader;
import ads2.BannerAd;
import ads2.BaseAd;
import ads2.ConsentAd;
import ads2.InterstitialAd;
import app.transfer.task.TaskRecord;
import app.transfer.task.TaskStarter;

/** Showing: the AdMob "fake full ad" screen with its close countdown, a rewarded ad, a banner. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShowingAdsTest {
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        AdTestSupport.setUp(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private BaseAd load(TaskStarter starter, String path) {
        List<BaseAd> loaded = new ArrayList<>();
        starter.start(activity, new TaskRecord.Builder().url("unit-1").path(path).build(), new TaskStarter.TaskListener() {
            public void onStarted(BaseAd ad) { events.add("click"); }
            public void onPaused(BaseAd ad) { events.add("impression"); }
            public void onComplete(BaseAd ad, boolean rewarded) { events.add("close " + rewarded); }
            public void onError(int code, String msg) { events.add("error " + code); }
            public void onListLoaded(List<BaseAd> list) { loaded.addAll(list); }
        });
        return loaded.get(0);
    }

    @Test
    public void fakeFullAdShowsTheNativeAdFullScreenWithTheCloseCountdown() {
        ConfigPresenter.INSTANCE.handleRemoteDataAndNotify("{\"buss\":{\"data\":{\"full_native_control\":{\"show_close_time\":2}}}}");
        InterstitialAd ad = (InterstitialAd) load(new AdmobInterstitialLoader(null), "{\"fake_full_ad\":true}");
        ad.showAd(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullAdActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<FullAdActivity> screen = Robolectric.buildActivity(FullAdActivity.class, started).setup();
        TextView headline = screen.get().findViewById(R.id.ad_headline);
        assertEquals("Test Ad: unit-1", headline.getText().toString());
        assertEquals("[impression]", events.toString());

        TextView closeTime = screen.get().findViewById(R.id.ad_close_time);
        View close = screen.get().findViewById(R.id.ad_close);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("2", closeTime.getText().toString());
        assertEquals(View.GONE, close.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertEquals("[impression, close false]", events.toString());
    }

    @Test
    public void rewardedAdTellsWhetherTheRewardWasEarned() {
        ConsentAd ad = (ConsentAd) load(new AdmobRewardLoader(), "");
        List<Boolean> rewarded = new ArrayList<>();
        ad.requestConsent(activity, earned -> {
            rewarded.add(earned);
            return kotlin.Unit.INSTANCE;
        });
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(AdActivity.class, started).setup().pause().stop().destroy();

        assertEquals("[true]", rewarded.toString());
        assertEquals("[impression, close true]", events.toString());
    }

    @Test
    public void bannerIsShownIntoTheContainer() {
        BannerAd ad = (BannerAd) load(new AdMobBannerLoader(), "");
        FrameLayout container = new FrameLayout(activity);
        ad.showInto(activity, container);

        // the first show is the impression
        assertEquals(1, container.getChildCount());
        container.getChildAt(0).performClick();
        assertEquals("[impression, click]", events.toString());
    }
}
