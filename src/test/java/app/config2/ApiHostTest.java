package app.config2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravovio.app.AppStartup;
import com.dravovio.recg.ConfigPresenter;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import analytics.AnalyticsManager;
import app.channel.bridge.EventBusPlugin;
import app.flutter.DartSide;
import fileup.pigeon.EventChannels;
import fileup.pigeon.GlobalEventBusSetup;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * Settings and URLs: the api host Dart stores under flutter.link_box.kHost is where the servers
 * are reached; after Dart's "update_api_host" event the log upload and the remote config go there.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiHostTest {

    @Test
    public void theHostDartStoresIsUsedAfterUpdateApiHost() {
        AppStartup.runInitializers();
        assertFalse(AppSettings.isUseTestApi());
        String host = "127.0.0.1:9";
        // what Dart's mmkv writes into the default instance
        MMKV.h().m("flutter.link_box.kHost", host);
        assertEquals("https://" + host, ApiUrls.INSTANCE.getFullBaseUrl());

        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        engine.getPlugins().add(new EventBusPlugin());
        EventChannels.PluginEvent event = new EventChannels.PluginEvent.EventMessageBuilder().setEventKey("update_api_host").build();
        Map<?, ?> reply = (Map<?, ?>) DartSide.call(engine.getDartExecutor(), "fileup.pigeon.GlobalEventBusSender.fire", GlobalEventBusSetup.getMessageCodec(), event);
        engine.destroy();

        assertTrue(reply.containsKey("result"));
        assertEquals("https://" + host, AnalyticsManager.getConfig().getUploadHost());
        assertEquals("https://" + host, ConfigPresenter.INSTANCE.getSetting().getServerHost());
    }
}
