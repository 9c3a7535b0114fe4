/*
 * Registers two Flutter message channels whose handlers ask a Messages.LongHolder for its
 * downloading and downloaded counts. Each handler replies with a map that holds either "result" or
 * "error". Both channels use Messages.PlainCodec. The handlers exist only after register runs with
 * the messenger, and passing a null api removes both.
 */
package fileup.pigeon;

import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.BasicMessageChannel;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;

/** Binds the native download count handlers to their Flutter message channels. */
public final class DownloadCountApi {
    /** The codec used by Messages.PlainCodec. */
    public static MessageCodec<Object> getCodec() {
        return Messages.PlainCodec.INSTANCE;
    }

    /** Sets `api` as the handler of the download count channels, or clears the handlers when it is null. */
    public static void register(BinaryMessenger binaryMessenger, Messages.LongHolder api) {
        {
            // The channel name is the key the messenger dispatches on, so a message sent under any
            // other name never reaches this handler.
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(binaryMessenger, "fileup.pigeon.NativeDownloadCountApi.downloadingCount", getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> {
                    // The incoming message is ignored because the count calls take no arguments.
                    Map<String, Object> wrapped = new HashMap<>();
                    try {
                        Long output = api.downloadingCount();
                        wrapped.put("result", output);
                    }
                    catch (Error | RuntimeException exception) {
                        wrapped.put("error", Messages.createErrorMap(exception));
                    }
                    reply.reply(wrapped);
                });
            } else {
                // With a null api the handler is cleared, and messages on this channel are no
                // longer dispatched here.
                channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(binaryMessenger, "fileup.pigeon.NativeDownloadCountApi.downloadedCount", getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> {
                    Map<String, Object> wrapped = new HashMap<>();
                    try {
                        Long output = api.downloadedCount();
                        wrapped.put("result", output);
                    }
                    catch (Error | RuntimeException exception) {
                        wrapped.put("error", Messages.createErrorMap(exception));
                    }
                    reply.reply(wrapped);
                });
            } else {
                channel.setMessageHandler(null);
            }
        }
    }
}
