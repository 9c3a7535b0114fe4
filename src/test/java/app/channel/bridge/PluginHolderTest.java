package app.channel.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import fileup.pigeon.AdManager;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BasicMessageChannel;

/** FlutterAdManager.getAdKey / preloadAd: native asks the Dart ad layer of the main engine through PluginHolder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginHolderTest {
    @Test
    public void nativeAdCallsAreAnsweredByDart() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        engine.getPlugins().add(new PluginHolder());
        List<Object> dartGot = new ArrayList<>();
        new BasicMessageChannel<>(engine.getDartExecutor(), "fileup.pigeon.FlutterAdManager.getAdKey", AdManager.getCodec())
                .setMessageHandler((message, reply) -> {
                    dartGot.add(message);
                    reply.reply("pid_" + ((List<?>) message).get(0));
                });
        new BasicMessageChannel<>(engine.getDartExecutor(), "fileup.pigeon.FlutterAdManager.preloadAd", AdManager.getCodec())
                .setMessageHandler((message, reply) -> {
                    dartGot.add(message);
                    reply.reply(Boolean.TRUE);
                });
        List<Object> answers = new ArrayList<>();

        PluginHolder.getChannel().getAdKey("app_back_interstitial", "interstitial", answers::add);
        PluginHolder.getChannel().preloadAd("video_pause_native", "native", Collections.singletonMap("from", "player"), answers::add);

        assertEquals("[[app_back_interstitial, interstitial], [video_pause_native, native, {from=player}]]", dartGot.toString());
        assertEquals("[pid_app_back_interstitial, true]", answers.toString());
        engine.destroy();
        assertNull(PluginHolder.getChannel());
    }
}
