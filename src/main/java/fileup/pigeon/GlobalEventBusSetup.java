/*
 * Receives a single event object from the Dart side on one message channel and hands it to an
 * EventChannels.EventHandler, replying with a map that holds either a null "result" or an "error"
 * entry built by EventChannels.wrapError. Passing null instead of a handler clears that channel's
 * handler, so nothing answers messages sent to it afterwards.
 */
package fileup.pigeon;

import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.BasicMessageChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"unused", "unchecked", "CodeBlock2Expr", "RedundantSuppression"})
public final class GlobalEventBusSetup {
  /** The codec used by GlobalEventBusSender. */
  public static MessageCodec<Object> getMessageCodec() {
    return EventChannels.EventCodec.INSTANCE;
  }

  /**
   * Sets up an instance of `GlobalEventBusSender` to handle messages through the `binaryMessenger`.
   * Pass null in the `api` field to unregister the handler.
   */
  public static void register(BinaryMessenger binaryMessenger, EventChannels.EventHandler api) {
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, "fileup.pigeon.GlobalEventBusSender.fire", getMessageCodec());
      if (api != null) {
        channel.setMessageHandler(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                ArrayList<Object> args = (ArrayList<Object>) message;
                // A wrong payload type, an empty argument list or the null check below each raise
                // a RuntimeException, which the catch turns into an "error" reply, so
                // dispatchEvent only ever sees a non-null event.
                EventChannels.PluginEvent eventArg = (EventChannels.PluginEvent) args.get(0);
                if (eventArg == null) {
                  throw new NullPointerException("eventArg unexpectedly null.");
                }
                api.dispatchEvent(eventArg);
                wrapped.put("result", null);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", EventChannels.wrapError(exception));
              }
              // One reply goes out per message whichever branch ran, so the sender's pending call
              // completes even when dispatching fails.
              reply.reply(wrapped);
            });
      } else {
        channel.setMessageHandler(null);
      }
    }
  }
}
