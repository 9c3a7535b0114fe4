/*
 * Connects the native showCastController channel to a CastListener, or detaches it when the
 * listener is null. Each incoming message runs the listener and replies with a map that holds
 * either a null result or an error map built by CastMethods.
 */
package fileup.pigeon;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

public final class CastRegistrar {
    public static MessageCodec<Object> getCodec() {
        return CastMethods.NativeCastScreenApiCodec.INSTANCE;
    }
    public static void handleShowCastController(CastMethods.CastListener handler, Object message, BasicMessageChannel.Reply reply) {
        Map<String, Object> wrapped = new HashMap();
        try {
            handler.showCastController();
            wrapped.put("result", null);
        } catch (Error | RuntimeException e) {
            wrapped.put("error", CastMethods.wrapError(e));
        }
        reply.reply(wrapped);
    }
    public static void setUp(BinaryMessenger binaryMessenger, CastMethods.CastListener api) {
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(binaryMessenger, "fileup.pigeon.NativeCastScreenApi.showCastController", getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) ->
                        handleShowCastController(api, message, reply));
            } else {
                channel.setMessageHandler(null);
            }
        }
    }
}
