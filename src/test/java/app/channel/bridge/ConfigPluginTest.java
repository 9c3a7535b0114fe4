package app.channel.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.config4.ConfigManager;
import app.flutter.DartSide;
import com.dravovio.recg.ConfigPresenter;
import com.dravovio.recg.publish.ConfigSetting;
import fileup.pigeon.RemoteConfigHandlers;
import fileup.pigeon.RemoteConfigPigeon;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BasicMessageChannel;

/** RemoteConfigApi.getAllConfig and RemoteConfigCallbackApi.onFetchFinish through ConfigPlugin on ConfigManager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigPluginTest {
    @Test
    public void fetchedConfigReachesDart() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        engine.getPlugins().add(new ConfigPlugin());
        List<Object> fetchFinished = new ArrayList<>();
        new BasicMessageChannel<>(engine.getDartExecutor(), "fileup.pigeon.RemoteConfigCallbackApi.onFetchFinish", RemoteConfigPigeon.RemoteConfigCallbackApi.getCodec())
                .setMessageHandler((message, reply) -> {
                    fetchFinished.add(message);
                    reply.reply(null);
                });

        ConfigPresenter.INSTANCE.handleRemoteDataAndNotify("{\"app_ad_control\":{\"data\":{\"app_back_interstitial\":{\"stay_time\":20}}}}");
        Map<?, ?> all = (Map<?, ?>) DartSide.call(engine.getDartExecutor(), "fileup.pigeon.RemoteConfigApi.getAllConfig", RemoteConfigHandlers.getCodec());

        assertEquals("[[true]]", fetchFinished.toString());
        // (other sections may stand in the process-wide config from earlier tests)
        assertEquals("{app_back_interstitial={stay_time=20.0}}", ((Map<?, ?>) all.get("result")).get("app_ad_control").toString());
        engine.destroy();
    }

    @Test
    public void fractionalValueKeepsItsFraction() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        engine.getPlugins().add(new ConfigPlugin());
        ConfigManager.INSTANCE.init(new ConfigSetting.Builder(RuntimeEnvironment.getApplication()).setHost("http://127.0.0.1:9").setPath("/config").build());
        ConfigPresenter.INSTANCE.handleRemoteDataAndNotify("{\"app_ad_control\":{\"data\":{\"app_back_interstitial\":{\"stay_time\":20,\"show_ratio\":0.5}}}}");

        Map<?, ?> reply = (Map<?, ?>) DartSide.call(engine.getDartExecutor(), "fileup.pigeon.RemoteConfigApi.getFunction", RemoteConfigHandlers.getCodec(), "app_ad_control", "app_back_interstitial");

        Map<?, ?> function = (Map<?, ?>) reply.get("result");
        assertEquals(0.5, function.get("show_ratio"));
        assertEquals(20L, function.get("stay_time"));
        engine.destroy();
    }

    private static void setSetting(ConfigSetting setting) throws ReflectiveOperationException {
        java.lang.reflect.Field field = ConfigPresenter.class.getDeclaredField("setting");
        field.setAccessible(true);
        field.set(null, setting);
    }

    @Test
    public void lookupBeforeInitIsAnsweredWithAnError() throws Exception {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        engine.getPlugins().add(new ConfigPlugin());
        // the config is process-wide: another test may have set it up
        ConfigSetting setting = ConfigPresenter.INSTANCE.getSetting();
        setSetting(null);

        Map<?, ?> reply = (Map<?, ?>) DartSide.call(engine.getDartExecutor(), "fileup.pigeon.RemoteConfigApi.getFunction", RemoteConfigHandlers.getCodec(), "app_ad_control", "app_back_interstitial");
        setSetting(setting);

        assertTrue(reply.get("error") instanceof Map);
        engine.destroy();
    }
}
