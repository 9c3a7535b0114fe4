package nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dravovio.app.ui.AdSplashActivity;
import com.google.android.gms.ads.AdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ad.AdTestSupport;
import ad.admob2.AdmobInterstitialLoader;
import ads2.BaseAd;
import app.transfer.task.TaskRecord;
import app.transfer.task.TaskStarter;

/** The back-to-app splash (under the app's own Application): it shows the ad kept under its key, then closes. */
@RunWith(RobolectricTestRunner.class)
public class AdSplashActivityTest {
    @Test
    public void splashShowsTheInterstitialThenCloses() {
        Application app = RuntimeEnvironment.getApplication();
        AdTestSupport.setUp(app);
        List<BaseAd> loaded = new ArrayList<>();
        new AdmobInterstitialLoader(null).start(app, new TaskRecord.Builder().url("back-unit").build(), new TaskStarter.TaskListener() {
            public void onStarted(BaseAd ad) { }
            public void onPaused(BaseAd ad) { }
            public void onComplete(BaseAd ad, boolean isNew) { }
            public void onError(int code, String msg) { }
            public void onListLoaded(List<BaseAd> list) { loaded.addAll(list); }
        });
        String adKey = AdRepository.getInstance().putAd(loaded.get(0));

        ActivityController<AdSplashActivity> splash = Robolectric.buildActivity(AdSplashActivity.class,
                new Intent(app, AdSplashActivity.class).putExtra("ad_key", adKey)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        Intent shown = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), shown.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertTrue(splash.get().isFinishing());
    }
}
