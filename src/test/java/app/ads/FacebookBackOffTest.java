package app.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ad.AdTestSupport;
import ads2.BaseAd;
import app.ads.facebook.FacebookNativeAdLoader;
import app.transfer.task.TaskRecord;
import app.transfer.task.TaskStarter;

/** Facebook's own back-off (buss/fb_ad): counted error codes stop every Facebook load for first_skip_day days. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FacebookBackOffTest {
    @Test
    public void countedFailuresStopFacebookLoads() {
        Application app = RuntimeEnvironment.getApplication();
        AdTestSupport.setUp(app);
        // buss/fb_ad (AdTestSupport): err_code_to_stat 1011, first_check_count 2, first_skip_day 3
        List<String> outcome = new ArrayList<>();
        TaskStarter.TaskListener listener = new TaskStarter.TaskListener() {
            public void onStarted(BaseAd ad) { }
            public void onPaused(BaseAd ad) { }
            public void onComplete(BaseAd ad, boolean isNew) { }
            public void onError(int code, String msg) { outcome.add(String.valueOf(code)); }
            public void onListLoaded(List<BaseAd> list) { outcome.add("ad"); }
        };
        // an empty placement id is refused by the SDK with 1011, a counted code
        for (int i = 0; i < 3; i++) {
            new FacebookNativeAdLoader().start(app, new TaskRecord.Builder().url("").build(), listener);
        }
        new FacebookNativeAdLoader().start(app, new TaskRecord.Builder().url("fb-unit").build(), listener);

        assertEquals("[1011, 1011, 9, 9]", outcome.toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("failCount:2, checkCount:2->3, skipDays:3->6",
                AdTestSupport.events("fb_ad_controller").get(0).get("object"));
    }
}
