package fileup.pigeon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Unchecked warnings come from casting the decoded message to a typed argument list.
 */
@SuppressWarnings({"unused", "unchecked", "CodeBlock2Expr", "RedundantSuppression"})
public final class GlobalEventBusSetup {
  /** The codec used by GlobalEventBusSender. */
  public static nn.i_2<Object> getMessageCodec() {
    // The sender must use this codec so that PluginEvent values decode to that type.
    return EventChannels.EventCodec.INSTANCE;
  }

  /**
   * Sets up an instance of `GlobalEventBusSender` to handle messages through the `binaryMessenger`.
   * Pass null in the `api` field to unregister the handler.
   */
  public static void register(nn.d binaryMessenger, EventChannels.EventHandler api) {
    {
      // One channel per message name. Passing a null api clears this handler.
      nn.b_2 channel =
          new nn.b_2<>(
              binaryMessenger, "fileup.pigeon.GlobalEventBusSender.fire", getMessageCodec());
      if (api != null) {
        channel.e(
            (message, reply) -> {
              Map<String, Object> wrapped = new HashMap<>();
              try {
                ArrayList<Object> args = (ArrayList<Object>) message;
                // The event is the only argument, at index 0. A missing or null event is answered
                // with an error reply.
                EventChannels.PluginEvent eventArg = (EventChannels.PluginEvent) args.get(0);
                if (eventArg == null) {
                  throw new NullPointerException("eventArg unexpectedly null.");
                }
                // A synchronous call. A throw from the handler becomes an "error" reply instead of
                // escaping the channel.
                api.handle(eventArg);
                wrapped.put("result", null);
              } catch (Error | RuntimeException exception) {
                wrapped.put("error", EventChannels.wrapError(exception));
              }
              // Exactly one reply is sent per message, whether the call succeeded or failed.
              reply.a(wrapped);
            });
      } else {
        channel.e(null);
      }
    }
  }
}
