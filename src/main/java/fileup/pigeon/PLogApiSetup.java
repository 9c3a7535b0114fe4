/*
 * Routes five logging channels from Flutter to a PLogApi, one per level, or clears them when the
 * api is null. Every handler expects a list of strings and rejects a null tag or content with an
 * error reply. Otherwise it calls the api synchronously and replies with a map that holds either a
 * null result or the error map from PLogApiMessages. Each message gets exactly one reply because
 * the reply call sits after the try block.
 */
package fileup.pigeon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

public final class PLogApiSetup {
    public static MessageCodec<Object> getCodec() {
        return PLogApiMessages.PLogApiCodec.INSTANCE;
    }

    /**
     * Serves channel v. Handler names follow the channel letters, and this one calls logVerbose.
     */
    public static void handleV(PLogApiMessages.PLogApi api, Object message, BasicMessageChannel.Reply reply) {
        Map<String, Object> wrapped = new HashMap();
        try {
            // A message that is not a list, or that has fewer than two elements, throws inside the
            // try and becomes an error reply instead of escaping the channel.
            ArrayList<Object> args = (ArrayList<Object>)message;
            String tagArg = (String)args.get(0);
            // The null checks run before any logging, so a message with a null tag and content x
            // logs nothing and gets a NullPointerException error reply.
            if(tagArg == null) {
                throw new NullPointerException("tagArg unexpectedly null.");
            }
            // logContent is read from index 1 only after the tag passes its check.
            String logContentArg = (String)args.get(1);
            if(logContentArg == null) {
                throw new NullPointerException("logContentArg unexpectedly null.");
            }
            api.logVerbose(tagArg, logContentArg);
            // A void call reports success as a result mapped to null.
            wrapped.put("result", null);
        } catch (Error | RuntimeException e) {
            wrapped.put("error", PLogApiMessages.wrapError(e));
        }
        reply.reply(wrapped);
    }

    /**
     * Serves channel d with the same decoding as handleV, and calls logDebug.
     */
    public static void handleD(PLogApiMessages.PLogApi api, Object message, BasicMessageChannel.Reply reply) {
        Map<String, Object> wrapped = new HashMap();
        try {
            ArrayList<Object> args = (ArrayList<Object>)message;
            String tagArg = (String)args.get(0);
            if(tagArg == null) {
                throw new NullPointerException("tagArg unexpectedly null.");
            }
            String logContentArg = (String)args.get(1);
            if(logContentArg == null) {
                throw new NullPointerException("logContentArg unexpectedly null.");
            }
            api.logDebug(tagArg, logContentArg);
            wrapped.put("result", null);
        } catch (Error | RuntimeException e) {
            wrapped.put("error", PLogApiMessages.wrapError(e));
        }
        reply.reply(wrapped);
    }

    /**
     * Serves channel i and calls logInfo.
     */
    public static void handleI(PLogApiMessages.PLogApi api, Object message, BasicMessageChannel.Reply reply) {
        Map<String, Object> wrapped = new HashMap();
        try {
            ArrayList<Object> args = (ArrayList<Object>)message;
            String tagArg = (String)args.get(0);
            if(tagArg == null) {
                throw new NullPointerException("tagArg unexpectedly null.");
            }
            String logContentArg = (String)args.get(1);
            if(logContentArg == null) {
                throw new NullPointerException("logContentArg unexpectedly null.");
            }
            api.logInfo(tagArg, logContentArg);
            wrapped.put("result", null);
        } catch (Error | RuntimeException e) {
            wrapped.put("error", PLogApiMessages.wrapError(e));
        }
        reply.reply(wrapped);
    }

    /**
     * Serves channel w and calls logWarning.
     */
    public static void handleW(PLogApiMessages.PLogApi api, Object message, BasicMessageChannel.Reply reply) {
        Map<String, Object> wrapped = new HashMap();
        try {
            ArrayList<Object> args = (ArrayList<Object>)message;
            String tagArg = (String)args.get(0);
            if(tagArg == null) {
                throw new NullPointerException("tagArg unexpectedly null.");
            }
            String logContentArg = (String)args.get(1);
            if(logContentArg == null) {
                throw new NullPointerException("logContentArg unexpectedly null.");
            }
            api.logWarning(tagArg, logContentArg);
            wrapped.put("result", null);
        } catch (Error | RuntimeException e) {
            wrapped.put("error", PLogApiMessages.wrapError(e));
        }
        reply.reply(wrapped);
    }

    /**
     * Serves channel e, the only handler that reads a third element.
     */
    public static void handleE(PLogApiMessages.PLogApi api, Object message, BasicMessageChannel.Reply reply) {
        Map<String, Object> wrapped = new HashMap();
        try {
            ArrayList<Object> args = (ArrayList<Object>)message;
            String tagArg = (String)args.get(0);
            if(tagArg == null) {
                throw new NullPointerException("tagArg unexpectedly null.");
            }
            String logContentArg = (String)args.get(1);
            if(logContentArg == null) {
                throw new NullPointerException("logContentArg unexpectedly null.");
            }
            // additional is not null-checked, so the list [tag, msg, null] reaches
            // logErrorWithDetail with additional as null. A two-element list throws
            // IndexOutOfBoundsException and gets an error reply.
            String additionalArg = (String)args.get(2);
            api.logErrorWithDetail(tagArg, logContentArg, additionalArg);
            wrapped.put("result", null);
        } catch (Error | RuntimeException e) {
            wrapped.put("error", PLogApiMessages.wrapError(e));
        }
        reply.reply(wrapped);
    }

    /**
     * The messenger keeps one handler per channel name, so a second setUp call replaces the first
     * api, and setUp with null unregisters all five.
     */
    public static void setUp(BinaryMessenger binaryMessenger, PLogApiMessages.PLogApi api) {
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(binaryMessenger, "fileup.pigeon.PLogApi.v", getCodec());
            if (api != null) {
                // No task queue is given, so these handlers run on the platform thread, and a slow
                // api call holds up other messages on that thread.
                channel.setMessageHandler((message, reply) ->
                        handleV(api, message, reply));
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(binaryMessenger, "fileup.pigeon.PLogApi.d", getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) ->
                        handleD(api, message, reply));
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(binaryMessenger, "fileup.pigeon.PLogApi.i", getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) ->
                        handleI(api, message, reply));
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(binaryMessenger, "fileup.pigeon.PLogApi.w", getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) ->
                        handleW(api, message, reply));
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            // Channel e is wired to handleE, which accepts the optional third argument.
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(binaryMessenger, "fileup.pigeon.PLogApi.e", getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) ->
                        handleE(api, message, reply));
            } else {
                channel.setMessageHandler(null);
            }
        }
    }
}
