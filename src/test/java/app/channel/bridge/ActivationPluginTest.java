package app.channel.bridge;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.activation.ActivationDataReader;
import app.context.AppContextHolder;
import app.flutter.DartSide;
import app.player.host.ActivationService;
import fileup.pigeon.ActivationInfoSetup;
import fileup.pigeon.ActivationMethods;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BasicMessageChannel;
import service.ServiceLocator;

/** ActivationInfoHostApi getChannel / getInstallTime and ActivationInfoApi.onInfoReceived through ActivationPlugin. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivationPluginTest {
    @Test
    public void dartReadsTheActivationDataAndGetsTheReferrer() {
        AppContextHolder.init(RuntimeEnvironment.getApplication(), false);
        ActivationDataReader data = new ActivationDataReader();
        data.setChannel("gp");
        data.setInstallTime(1_700_000_000_000L);
        ServiceLocator.register(ActivationService.class, data);
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        ActivationPlugin plugin = new ActivationPlugin();
        engine.getPlugins().add(plugin);
        List<Object> dart = new ArrayList<>();
        new BasicMessageChannel<>(engine.getDartExecutor(), "fileup.pigeon.ActivationInfoApi.onInfoReceived", ActivationMethods.ActivationChannel.getCodec())
                .setMessageHandler((message, reply) -> {
                    dart.add(message);
                    reply.reply(null);
                });

        Map<?, ?> channel = (Map<?, ?>) DartSide.call(engine.getDartExecutor(), "fileup.pigeon.ActivationInfoHostApi.getChannel", ActivationInfoSetup.getCodec());
        Map<?, ?> installTime = (Map<?, ?>) DartSide.call(engine.getDartExecutor(), "fileup.pigeon.ActivationInfoHostApi.getInstallTime", ActivationInfoSetup.getCodec());
        // What ActivationInitializer hands its listeners when the install referrer arrives.
        plugin.onReferrer("utm_source=google&utm_medium=cpc");

        assertEquals("gp", channel.get("result"));
        assertEquals(1_700_000_000_000L, installTime.get("result"));
        Map<?, ?> info = (Map<?, ?>) ((List<?>) dart.get(0)).get(0);
        assertEquals("google", info.get("utm_source"));
        assertEquals("cpc", info.get("utm_medium"));
    }
}
