/*
 * Registers three channel handlers that pass Flutter messages to a ShareKitHostApi and answer
 * asynchronously. Each handler decodes its arguments, calls the API with a ShareCallback, and
 * sends the reply map only when the callback's success is called, so the API decides when the Dart
 * side gets its answer. An Error or RuntimeException thrown during the call is caught and sent at
 * once as an "error" entry. A null api clears all three handlers.
 */
package fileup.pigeon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

public final class ShareKitSetup {
  /**
   * The codec used by ShareKitHostApi.
   */
  static public MessageCodec<Object> getCodec() {
    // A plain StandardMessageCodec instance, so arguments arrive as a list of standard values.
    return ShareKitApi.ShareKitCodec.INSTANCE;
  }

  /**
   * Sets up an instance of `ShareKitHostApi` to handle messages through the `binaryMessenger`.
   */
  static public void setUp(BinaryMessenger binaryMessenger, ShareKitApi.ShareKitHostApi api) {
    {
      final BasicMessageChannel<Object> channel =
        new BasicMessageChannel<>(
          binaryMessenger, "fileup.pigeon.LinkBoxShareKitApi.shareToFacebook", getCodec());
      if (api != null) {
        channel.setMessageHandler(
          (message, reply) -> {
            Map<String, Object> wrapped = new HashMap<String, Object>();
            try {
              // The message must be a list with the title first and the link second; a wrong shape
              // throws, and the catch below reports it.
              ArrayList<Object> args = (ArrayList<Object>) message;
              String titleArg = (String) args.get(0);
              // A null title or link is reported as a NullPointerException before the API is
              // called.
              if (titleArg == null) {
                throw new NullPointerException("titleArg unexpectedly null.");
              }
              String linkStringArg = (String) args.get(1);
              if (linkStringArg == null) {
                throw new NullPointerException("linkStringArg unexpectedly null.");
              }
              api.shareToFacebook(
                titleArg,
                linkStringArg,
                new ShareKitApi.ShareCallback<Boolean>() {
                  // The reply is sent from inside the callback, so the Dart call gets no reply
                  // until the API calls success.
                  public void success(Boolean result) {
                    wrapped.put("result", result);
                    reply.reply(wrapped);
                  }
                });
            } catch (Error | RuntimeException exception) {
              // Reached when the handler throws synchronously, so the error reply is sent here
              // instead of from the callback.
              wrapped.put("error", ShareKitApi.buildErrorMap(exception));
              reply.reply(wrapped);
            }
          });
      } else {
        // With no handler set, messages on this channel are no longer delivered to any earlier
        // api.
        channel.setMessageHandler(null);
      }
    }
    {
      final BasicMessageChannel<Object> channel =
        new BasicMessageChannel<>(
          binaryMessenger, "fileup.pigeon.LinkBoxShareKitApi.shareToMessenger", getCodec());
      if (api != null) {
        channel.setMessageHandler(
          (message, reply) -> {
            Map<String, Object> wrapped = new HashMap<String, Object>();
            try {
              ArrayList<Object> args = (ArrayList<Object>) message;
              String titleArg = (String) args.get(0);
              if (titleArg == null) {
                throw new NullPointerException("titleArg unexpectedly null.");
              }
              String linkStringArg = (String) args.get(1);
              if (linkStringArg == null) {
                throw new NullPointerException("linkStringArg unexpectedly null.");
              }
              // Uses the same argument order and checks as the Facebook channel, then passes the
              // values to shareToMessenger.
              api.shareToMessenger(
                titleArg,
                linkStringArg,
                new ShareKitApi.ShareCallback<Boolean>() {
                  public void success(Boolean result) {
                    wrapped.put("result", result);
                    reply.reply(wrapped);
                  }
                });
            } catch (Error | RuntimeException exception) {
              wrapped.put("error", ShareKitApi.buildErrorMap(exception));
              reply.reply(wrapped);
            }
          });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      // Messages on checkMessengerAppInstalledForShare call checkMessengerInstalled, and the
      // content of the message is ignored.
      final BasicMessageChannel<Object> channel =
        new BasicMessageChannel<>(
          binaryMessenger,
          "fileup.pigeon.LinkBoxShareKitApi.checkMessengerAppInstalledForShare",
          getCodec());
      if (api != null) {
        channel.setMessageHandler(
          (message, reply) -> {
            Map<String, Object> wrapped = new HashMap<String, Object>();
            try {
              api.checkMessengerInstalled(
                new ShareKitApi.ShareCallback<Boolean>() {
                  public void success(Boolean result) {
                    wrapped.put("result", result);
                    reply.reply(wrapped);
                  }
                });
            } catch (Error | RuntimeException exception) {
              wrapped.put("error", ShareKitApi.buildErrorMap(exception));
              reply.reply(wrapped);
            }
          });
      } else {
        channel.setMessageHandler(null);
      }
    }
  }
}
