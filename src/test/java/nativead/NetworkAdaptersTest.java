package nativead;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ad.AdTestSupport;
import ads2.InterstitialAd;
import ads2.BaseAd;
import app.transfer.task.TaskRecord;
import app.transfer.task.TaskStarter;
import app.transfer.task.TaskStarterFactory;
import com.bytedance.sdk.openadsdk.activity.TTFullScreenVideoActivity;

/**
 * Every network and format the mediation config can name, through the adapter factory that
 * initialize builds: a unit id answers one ad of the format, an empty unit id an error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkAdaptersTest {
    static final String[][] FORMATS = {
            {"admob", "open_ad", "banner", "native_banner", "native", "reward", "reward_interstitial", "interstitial"},
            {"pangle", "interstitial", "native", "native_banner", "reward", "open_ad", "banner"},
            {"vungle", "interstitial", "reward", "banner"},
            {"facebook", "interstitial", "banner", "native", "native_banner", "reward"},
            {"applovin", "interstitial", "banner", "native", "reward"},
    };

    private TaskStarterFactory factory;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AdTestSupport.setUp(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        factory = new AdLoaderImpl().createAdapterFactory(app, true, () -> activity);
    }

    private String load(String platform, String format, String unitId) {
        TaskStarter starter = factory.createStarter(platform, format);
        if (starter == null) {
            return "no adapter";
        }
        List<String> outcome = new ArrayList<>();
        TaskRecord.Builder record = new TaskRecord.Builder().url(unitId).name("p").extra("req-1").tag("v1").state(1);
        starter.start(RuntimeEnvironment.getApplication(), record.path("{}").build(), new TaskStarter.TaskListener() {
            public void onStarted(BaseAd ad) { }
            public void onPaused(BaseAd ad) { }
            public void onComplete(BaseAd ad, boolean isNew) { }
            public void onError(int code, String msg) { outcome.add("error"); }
            public void onListLoaded(List<BaseAd> list) { outcome.add(list.size() + " " + list.get(0).getFormat()); }
        });
        return outcome.toString();
    }

    @Test
    public void everyNetworkAnswersALoadWithAnAdAndABadRequestWithAnError() {
        List<String> wrong = new ArrayList<>();
        for (String[] network : FORMATS) {
            for (int i = 1; i < network.length; i++) {
                String format = network[i];
                String filled = load(network[0], format, "unit-" + format);
                if (!filled.startsWith("[1 ")) wrong.add(network[0] + "/" + format + " filled " + filled);
                String refused = load(network[0], format, "");
                if (!refused.equals("[error]")) wrong.add(network[0] + "/" + format + " empty id " + refused);
            }
        }
        assertEquals("[]", wrong.toString());
        assertEquals("no adapter", load("unknown", "banner", "u"));
    }

    @Test
    public void pangleFullScreenAdsShowOutsideDebugToo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        factory = new AdLoaderImpl().createAdapterFactory(RuntimeEnvironment.getApplication(), false, () -> activity);
        for (String format : new String[]{"open_ad", "interstitial"}) {
            List<BaseAd> loaded = new ArrayList<>();
            factory.createStarter("pangle", format).start(RuntimeEnvironment.getApplication(),
                    new TaskRecord.Builder().url("unit-" + format).name("p").extra("req-1").tag("v1").state(1).path("{}").build(),
                    new TaskStarter.TaskListener() {
                        public void onStarted(BaseAd ad) { }
                        public void onPaused(BaseAd ad) { }
                        public void onComplete(BaseAd ad, boolean isNew) { }
                        public void onError(int code, String msg) { }
                        public void onListLoaded(List<BaseAd> list) { loaded.addAll(list); }
                    });
            ((InterstitialAd) loaded.get(0)).showAd(activity);

            Intent shown = Shadows.shadowOf(activity).getNextStartedActivity();
            assertEquals(format, TTFullScreenVideoActivity.class.getName(), shown == null ? null : shown.getComponent().getClassName());
        }
    }
}
