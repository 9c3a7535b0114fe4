package nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravovio.app.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import ad.AdTestSupport;
import ads2.BaseAd;
import app.transfer.task.TaskRecord;
import app.transfer.task.TaskStarter;
import app.transfer.task.TaskStarterFactory;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

/**
 * The native ad platform view: an AdMob native ad (stand-in) kept under an ad key, shown in the
 * layout Dart names with Dart's colours; "refresh" on platform_ad_view_<id>, and a click going back
 * as onAdAction. Every network's native ad shows in each layout Dart names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeAdPlatformViewTest {
    private FlutterEngine engine;
    private String adKey;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AdTestSupport.setUp(app);
        engine = new FlutterEngine(app);
        adKey = AdRepository.getInstance().putAd(load(new NativeAdLoader(false), "native-unit"));
    }

    private static BaseAd load(TaskStarter starter, String unit) {
        List<BaseAd> loaded = new ArrayList<>();
        starter.start(RuntimeEnvironment.getApplication(), new TaskRecord.Builder().url(unit).path("{}").build(), new TaskStarter.TaskListener() {
            public void onStarted(BaseAd ad) { }
            public void onPaused(BaseAd ad) { }
            public void onComplete(BaseAd ad, boolean isNew) { }
            public void onError(int code, String msg) { }
            public void onListLoaded(List<BaseAd> list) { loaded.addAll(list); }
        });
        return loaded.get(0);
    }

    @Test
    public void everyNetworksNativeAdShowsInEveryLayoutDartNames() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TaskStarterFactory networks = new AdLoaderImpl().createAdapterFactory(activity, true, () -> activity);
        List<String> blank = new ArrayList<>();
        int viewId = 10;
        for (String network : new String[]{"admob", "facebook", "pangle", "applovin"}) {
            for (String layout : new String[]{"home_card_ad_layout", "download_native_ad_layout", "file_native_ad_layout", "file_native_ad_layout_2", "recent_native_ad_layout"}) {
                Map<String, String> params = new HashMap<>();
                params.put("ad_key", AdRepository.getInstance().putAd(load(networks.createStarter(network, "native"), network)));
                params.put("layout_name", layout);
                View shown = new NativeAdViewFactory(engine.getDartExecutor()).create(activity, viewId++, params).getView();
                TextView headline = shown.findViewById(R.id.ad_headline);
                if (headline == null || !headline.getText().toString().equals("Test Ad: " + network)) blank.add(network + " in " + layout);
            }
        }
        assertEquals("[]", blank.toString());
    }

    @Test
    public void nativeAdIsShownInTheNamedLayoutAndReportsClicks() {
        Map<String, String> params = new HashMap<>();
        params.put("ad_key", adKey);
        params.put("placement_id", "home_native");
        params.put("layout_name", "home_card_ad_layout");
        params.put("text_secondary_color", "FF0000");
        PlatformView view = new NativeAdViewFactory(engine.getDartExecutor()).create(RuntimeEnvironment.getApplication(), 5, params);
        TextView headline = view.getView().findViewById(R.id.ad_headline);
        assertEquals("Test Ad: native-unit", headline.getText().toString());
        assertEquals(Color.RED, headline.getCurrentTextColor());

        AtomicReference<Object> refreshed = new AtomicReference<>();
        new MethodChannel(engine.getDartExecutor(), "platform_ad_view_5").invokeMethod("refresh", null, new MethodChannel.Result() {
            public void success(Object result) { refreshed.set(result); }
            public void error(String code, String message, Object details) { }
            public void notImplemented() { }
        });
        assertEquals(true, refreshed.get());

        // Dart's end of the view's channel (the stand-in messenger keeps one handler per name,
        // so it is set after the refresh call)
        List<Object> actions = new ArrayList<>();
        new MethodChannel(engine.getDartExecutor(), "platform_ad_view_5").setMethodCallHandler((call, result) -> {
            actions.add(call.method + " " + call.arguments);
            result.success(null);
        });
        view.getView().findViewById(R.id.ad_call_to_action).performClick();
        assertEquals("[onAdAction {act=click}]", actions.toString());
        // one view per ad key: Dart asking again gets the same view
        assertSame(view, new NativeAdViewFactory(engine.getDartExecutor()).create(RuntimeEnvironment.getApplication(), 6, params));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("home_native", AdTestSupport.events("native_show").get(0).get("plm"));
    }

    @Test
    public void aLayoutNameThatNamesNoLayoutGivesAnEmptyView() {
        Map<String, String> params = new HashMap<>();
        params.put("ad_key", adKey);
        params.put("layout_name", "no_such_ad_layout");
        View shown = new NativeAdViewFactory(engine.getDartExecutor()).create(RuntimeEnvironment.getApplication(), 7, params).getView();
        assertEquals(0, ((ViewGroup) shown).getChildCount());
    }
}
