/*
 * Registers four channel handlers on a BinaryMessenger. Each handler passes Flutter messages to an
 * ActivationMethods.ActivationListener and returns the answer as a map that holds either a
 * "result" entry or an "error" entry. Every block builds a BasicMessageChannel with the shared
 * codec and calls the listener synchronously. It catches any Error or RuntimeException, so each
 * message that reaches a handler gets a reply. Passing a null listener clears all four handlers.
 */
package fileup.pigeon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

public final class ActivationInfoSetup {
  /**
   * The codec used by ActivationInfoHostApi.
   */
  static public MessageCodec<Object> getCodec() {
    // Every channel below is built with this codec, so values the listener returns must be types
    // it can write.
    return ActivationMethods.ActivationInfoCodec.INSTANCE;
  }


  /**
   * Sets up an instance of `ActivationInfoHostApi` to handle messages through the `binaryMessenger`.
   */
  static public void setUp(BinaryMessenger binaryMessenger,
    ActivationMethods.ActivationListener api) {
    {
      final BasicMessageChannel<Object> channel =
        new BasicMessageChannel<>(
          binaryMessenger, "fileup.pigeon.ActivationInfoHostApi.lastVersion", getCodec());
      // A null listener removes the handler, so calling setUp again with null detaches the channel
      // from any earlier listener.
      if (api != null) {
        channel.setMessageHandler(
          (message, reply) -> {
            Map<String, Object> wrapped = new HashMap<String, Object>();
            try {
              // The lastVersion channel answers with api.getReferrer() and ignores the content of
              // the incoming message.
              String output = api.getReferrer();
              wrapped.put("result", output);
            } catch (Error | RuntimeException exception) {
              // A failure goes into the "error" entry and no "result" key is set, so the Dart side
              // can tell a failure apart from a null result.
              wrapped.put("error", ActivationMethods.errorToMap(exception));
            }
            reply.reply(wrapped);
          });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      final BasicMessageChannel<Object> channel = new BasicMessageChannel<>(
        binaryMessenger,
        "fileup.pigeon.ActivationInfoHostApi.correctChannelInfo", getCodec());
      if (api != null) {
        channel.setMessageHandler(
          (message, reply) -> {
            Map<String, Object> wrapped = new HashMap<String, Object>();
            try {
              // The message must be a list of three strings in the order channel, subChannel,
              // installInfo. A non-list message or a non-string element throws ClassCastException,
              // and a shorter list throws IndexOutOfBoundsException; both are caught below and
              // returned as an error.
              ArrayList<Object> args = (ArrayList<Object>) message;
              String channelArg = (String) args.get(0);
              // A null argument is raised as a NullPointerException before saveInstallInfo runs,
              // so it is reported through the same error entry as other failures.
              if (channelArg == null) {
                throw new NullPointerException("channelArg unexpectedly null.");
              }
              String subChannelArg = (String) args.get(1);
              if (subChannelArg == null) {
                throw new NullPointerException("subChannelArg unexpectedly null.");
              }
              String installInfoArg = (String) args.get(2);
              if (installInfoArg == null) {
                throw new NullPointerException("installInfoArg unexpectedly null.");
              }
              api.saveInstallInfo(channelArg, subChannelArg, installInfoArg);
              // saveInstallInfo returns nothing, so success is signalled by a "result" key mapped
              // to null.
              wrapped.put("result", null);
            } catch (Error | RuntimeException exception) {
              wrapped.put("error", ActivationMethods.errorToMap(exception));
            }
            reply.reply(wrapped);
          });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      final BasicMessageChannel<Object> channel =
        new BasicMessageChannel<>(binaryMessenger,
          "fileup.pigeon.ActivationInfoHostApi.getInstallTime", getCodec());
      if (api != null) {
        channel.setMessageHandler(
          (message, reply) -> {
            Map<String, Object> wrapped = new HashMap<String, Object>();
            try {
              // A null Long from getInstallTime is sent as a null result, not as an error.
              Long output = api.getInstallTime();
              wrapped.put("result", output);
            } catch (Error | RuntimeException exception) {
              wrapped.put("error", ActivationMethods.errorToMap(exception));
            }
            reply.reply(wrapped);
          });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      final BasicMessageChannel<Object> channel = new BasicMessageChannel<>(
        binaryMessenger,
        "fileup.pigeon.ActivationInfoHostApi.getChannel", getCodec());
      if (api != null) {
        channel.setMessageHandler(
          (message, reply) -> {
            Map<String, Object> wrapped = new HashMap<String, Object>();
            try {
              String output = api.getChannel();
              wrapped.put("result", output);
            } catch (Error | RuntimeException exception) {
              wrapped.put("error", ActivationMethods.errorToMap(exception));
            }
            reply.reply(wrapped);
          });
      } else {
        channel.setMessageHandler(null);
      }
    }
  }
}
