package app.channel.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import java.util.ArrayList;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.flutter.DartSide;
import com.dravovio.app.plugin.Navigator;
import com.dravovio.app.ui.PlayerActivity;
import com.dravovio.app.ui.PlayerLaunch;
import app.common2.ActivityTracker;
import fileup.pigeon.NavigatorApi;
import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;

/** NativeNavigatorApi onPushPlayerPage / canPop / pop through NavigatorPlugin on a Flutter page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NavigatorPluginTest {
    /** The plugin's cast check starts the cast stack (Fling discovery among it): a later test's main looper would get its reports. */
    @After
    public void stopCast() throws ReflectiveOperationException {
        com.dravovio.app.ui.PlayerLaunch.resetCast();
    }

    @Test
    public void playerOpensAndThePagePopsWithItsResult() throws Exception {
        // a new process tracks no activities: drop those that earlier tests in this JVM left behind
        ActivityTracker tracker = ActivityTracker.Companion.getInstance();
        for (android.app.Activity left : tracker.getActivityList()) {
            tracker.removeActivity(left);
        }
        FlutterFragmentActivity activity = Robolectric.buildActivity(FlutterFragmentActivity.class).setup().get();
        FlutterEngine engine = activity.getFlutterEngine();
        engine.getPlugins().add(new NavigatorPlugin());
        Navigator.PlayRequest request = new Navigator.PlayRequest();
        request.setPlayIndex(0L);
        request.setPlayList(new ArrayList<>());
        request.setFrom("home");
        request.setShowVideoLoading(false);

        Map<?, ?> pushed = (Map<?, ?>) DartSide.call(engine.getDartExecutor(), "fileup.pigeon.NativeNavigatorApi.onPushPlayerPage", NavigatorApi.getCodec(), request);
        Map<?, ?> canPop = (Map<?, ?>) DartSide.call(engine.getDartExecutor(), "fileup.pigeon.NativeNavigatorApi.canPop", NavigatorApi.getCodec());
        DartSide.call(engine.getDartExecutor(), "fileup.pigeon.NativeNavigatorApi.pop", NavigatorApi.getCodec(), "done");

        assertTrue(pushed.containsKey("result"));
        assertEquals(PlayerActivity.class.getName(), PlayerLaunch.awaitStarted(shadowOf(activity)::getNextStartedActivity).getComponent().getClassName());
        assertEquals(false, canPop.get("result"));
        assertEquals("done", shadowOf(activity).getResultIntent().getStringExtra("flutter_result"));
        assertTrue(activity.isFinishing());
    }
}
