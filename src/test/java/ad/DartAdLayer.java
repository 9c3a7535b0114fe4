package ad;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fileup.pigeon.AdManager;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

/**
 * Plays the Dart ad layer on an engine: native's FlutterAdManager.preloadAd preloads the placement
 * through "ad_mediator" (unless it holds one for it) and keeps the ad key it answers; getAdKey
 * hands that key out (once).
 */
public final class DartAdLayer {
    /** "placement format" of every native request, in order. */
    public final List<String> asked = new ArrayList<>();
    public final Map<String, String> keys = new HashMap<>();
    private final MethodChannel mediator;

    public DartAdLayer(BinaryMessenger messenger, String configUrl) {
        mediator = new MethodChannel(messenger, "ad_mediator");
        mediator.invokeMethod("initialize", map("configUrl", configUrl, "isDebug", false));
        new BasicMessageChannel<>(messenger, "fileup.pigeon.FlutterAdManager.preloadAd", AdManager.getCodec())
                .setMessageHandler((message, reply) -> {
                    List<?> args = (List<?>) message;
                    String placement = (String) args.get(0);
                    asked.add("preload " + placement + " " + args.get(1));
                    if (keys.containsKey(placement)) {
                        reply.reply(true);
                        return;
                    }
                    mediator.invokeMethod("preloadAd", map("placementId", placement, "format", args.get(1), "ext", args.get(2)), new MethodChannel.Result() {
                        public void success(Object result) {
                            String adKey = (String) ((Map<?, ?>) result).get("adKey");
                            if (adKey != null) keys.put(placement, adKey);
                            reply.reply(adKey != null);
                        }
                        public void error(String code, String msg, Object details) { reply.reply(false); }
                        public void notImplemented() { reply.reply(false); }
                    });
                });
        new BasicMessageChannel<>(messenger, "fileup.pigeon.FlutterAdManager.getAdKey", AdManager.getCodec())
                .setMessageHandler((message, reply) -> {
                    String placement = (String) ((List<?>) message).get(0);
                    asked.add("getAdKey " + placement);
                    reply.reply(keys.remove(placement));
                });
    }

    /** Runs the main looper until the placement has a key (preloads end on the loaders' threads). */
    public String awaitKey(String placement) throws InterruptedException {
        for (int i = 0; i < 250 && !keys.containsKey(placement); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return keys.get(placement);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }
}
