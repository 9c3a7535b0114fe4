package app.channel.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.cast.model.CastDeviceModel;
import app.flutter.DartSide;
import com.dravovio.app.ui.PlayerActivity;
import com.dravovio.app.ui.PlayerLaunch;
import fileup.pigeon.CastMethods;
import fileup.pigeon.CastRegistrar;
import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BasicMessageChannel;

/** NativeCastScreenApi.showCastController opens the player; FlutterCastScreenApi.updateCastStatus follows the cast connection. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CastPluginTest {
    /** The process-wide cast state (media routers, controllers) neither comes from an earlier test nor stays for a later one. */
    @Before
    @After
    public void resetCast() throws ReflectiveOperationException {
        com.dravovio.app.ui.PlayerLaunch.resetCast();
    }

    @Test
    public void castControllerAndStatus() throws Exception {
        FlutterFragmentActivity activity = Robolectric.buildActivity(FlutterFragmentActivity.class).setup().get();
        FlutterEngine engine = activity.getFlutterEngine();
        CastPlugin plugin = new CastPlugin();
        engine.getPlugins().add(plugin);
        List<Object> dart = new ArrayList<>();
        new BasicMessageChannel<>(engine.getDartExecutor(), "fileup.pigeon.FlutterCastScreenApi.updateCastStatus", CastMethods.CastChannel.getCodec())
                .setMessageHandler((message, reply) -> {
                    dart.add(message);
                    reply.reply(null);
                });

        Map<?, ?> reply = (Map<?, ?>) DartSide.call(engine.getDartExecutor(), "fileup.pigeon.NativeCastScreenApi.showCastController", CastRegistrar.getCodec());
        plugin.connectListener.onConnected(new CastDeviceModel("tv1", "Living room", "", 1, Uri.EMPTY));
        plugin.connectListener.onDisconnected(new CastDeviceModel("tv1", "Living room", "", 1, Uri.EMPTY));

        assertEquals(true, reply.containsKey("result"));
        assertEquals(PlayerActivity.class.getName(), PlayerLaunch.awaitStarted(shadowOf(activity)::getNextStartedActivity).getComponent().getClassName());
        assertEquals("[[true], [false]]", dart.toString());
    }
}
