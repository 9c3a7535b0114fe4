/*
 * Connects a host RemoteConfigApi to six Flutter message channels, one handler per call. Each
 * handler unpacks the argument list, requires its string or map arguments to be non-null, calls
 * the api, and replies with a map holding a result or error key. Every reply is sent synchronously
 * once the api call returns. getFunction and getValue differ from the rest because their api
 * methods can throw the checked IllegalAccessException, which setUp's lambdas rethrow as
 * RuntimeException.
 */
package fileup.pigeon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

/**
 * Binds a RemoteConfigApi implementation to its message channels.
 */
public final class RemoteConfigHandlers {

    /**
     * RemoteConfigApiCodec adds no custom types, so results must be values StandardMessageCodec
     * can already write, such as maps, lists, strings and numbers.
     */
    @NonNull
    public static MessageCodec<Object> getCodec() {
        return RemoteConfigPigeon.RemoteConfigApiCodec.INSTANCE;
    }

    /**
     * Arguments by index: 0 is the section key and 1 is the function key, and both are required
     * strings. An IllegalAccessException from the api is not caught here, so it leaves the method
     * before reply.reply runs.
     */
    public static void handleGetFunction(
            @NonNull RemoteConfigPigeon.RemoteConfigApi api, Object message, @NonNull BasicMessageChannel.Reply reply) throws IllegalAccessException {
        Map<String, Object> wrapped = new HashMap<>();
        try {
            // A message that is not a list, or that has fewer than two elements, throws an
            // unchecked exception, and the catch reports it as an error reply.
            ArrayList<Object> args = (ArrayList<Object>) message;
            String sectionKeyArg = (String) args.get(0);
            if (sectionKeyArg == null) {
                throw new NullPointerException("sectionKeyArg unexpectedly null.");
            }
            String functionKeyArg = (String) args.get(1);
            if (functionKeyArg == null) {
                throw new NullPointerException("functionKeyArg unexpectedly null.");
            }
            // getSectionConfig may return null; the reply then carries a result key with a null
            // value.
            Map<String, Object> output = api.getSectionConfig(sectionKeyArg, functionKeyArg);
            wrapped.put("result", output);
        } catch (Error | RuntimeException exception) {
            // Only Error and RuntimeException are reported here, turned into message, code and
            // details by RemoteConfigPigeon.wrapError.
            wrapped.put("error", RemoteConfigPigeon.wrapError(exception));
        }
        // Runs after either branch, so each call that does not throw a checked exception gets
        // exactly one reply.
        reply.reply(wrapped);
    }

    /**
     * Same as handleGetFunction, plus a third required argument, the key inside the section, which
     * is passed to getConfigValue.
     */
    public static void handleGetValue(
            @NonNull RemoteConfigPigeon.RemoteConfigApi api, Object message, @NonNull BasicMessageChannel.Reply reply) throws IllegalAccessException {
        Map<String, Object> wrapped = new HashMap<>();
        try {
            ArrayList<Object> args = (ArrayList<Object>) message;
            String sectionKeyArg = (String) args.get(0);
            if (sectionKeyArg == null) {
                throw new NullPointerException("sectionKeyArg unexpectedly null.");
            }
            String functionKeyArg = (String) args.get(1);
            if (functionKeyArg == null) {
                throw new NullPointerException("functionKeyArg unexpectedly null.");
            }
            String keyArg = (String) args.get(2);
            if (keyArg == null) {
                throw new NullPointerException("keyArg unexpectedly null.");
            }
            // The value is sent as it is, so it must be a type StandardMessageCodec supports. Any
            // other type fails when the reply is encoded, after this method's catch has already
            // finished.
            Object output = api.getConfigValue(sectionKeyArg, functionKeyArg, keyArg);
            wrapped.put("result", output);
        } catch (Error | RuntimeException exception) {
            wrapped.put("error", RemoteConfigPigeon.wrapError(exception));
        }
        reply.reply(wrapped);
    }

    /**
     * Replies once fetchUpdate returns; the message carries no arguments and is ignored.
     */
    public static void handleFetchUpdate(
            @NonNull RemoteConfigPigeon.RemoteConfigApi api, Object message, @NonNull BasicMessageChannel.Reply reply) {
        Map<String, Object> wrapped = new HashMap<>();
        try {
            api.fetchUpdate();
            // A void call still puts result with a null value, so Dart always receives one of the
            // two keys.
            wrapped.put("result", null);
        } catch (Error | RuntimeException exception) {
            wrapped.put("error", RemoteConfigPigeon.wrapError(exception));
        }
        reply.reply(wrapped);
    }

    public static void handleResetConfig(
            @NonNull RemoteConfigPigeon.RemoteConfigApi api, Object message, @NonNull BasicMessageChannel.Reply reply) {
        Map<String, Object> wrapped = new HashMap<>();
        try {
            // Same synchronous flow as fetchUpdate: the reply only reports whether resetConfig
            // threw.
            api.resetConfig();
            wrapped.put("result", null);
        } catch (Error | RuntimeException exception) {
            wrapped.put("error", RemoteConfigPigeon.wrapError(exception));
        }
        reply.reply(wrapped);
    }

    /**
     * Returns the whole configuration map, or null as the result if the api returns none.
     */
    public static void handleGetAllConfig(
            @NonNull RemoteConfigPigeon.RemoteConfigApi api, Object message, @NonNull BasicMessageChannel.Reply reply) {
        Map<String, Object> wrapped = new HashMap<>();
        try {
            Map<String, Object> output = api.getAllConfig();
            wrapped.put("result", output);
        } catch (Error | RuntimeException exception) {
            wrapped.put("error", RemoteConfigPigeon.wrapError(exception));
        }
        reply.reply(wrapped);
    }

    /**
     * Argument 0 is the full configuration map and must be non-null; it is handed to
     * onConfigChanged as received.
     */
    public static void handleUpdateConfig(
            @NonNull RemoteConfigPigeon.RemoteConfigApi api, Object message, @NonNull BasicMessageChannel.Reply reply) {
        Map<String, Object> wrapped = new HashMap<>();
        try {
            ArrayList<Object> args = (ArrayList<Object>) message;
            Map<String, Object> allConfigArg = (Map<String, Object>) args.get(0);
            if (allConfigArg == null) {
                throw new NullPointerException("allConfigArg unexpectedly null.");
            }
            api.onConfigChanged(allConfigArg);
            wrapped.put("result", null);
        } catch (Error | RuntimeException exception) {
            wrapped.put("error", RemoteConfigPigeon.wrapError(exception));
        }
        reply.reply(wrapped);
    }

    /**
     * Sets up an instance of `RemoteConfigApi` to handle messages from the `binaryMessenger`.
     */
    public static void setUp(
            @NonNull BinaryMessenger binaryMessenger, @Nullable RemoteConfigPigeon.RemoteConfigApi api) {
        {
            // Channel names are fileup.pigeon.RemoteConfigApi plus the Dart-side method name. A
            // null api clears the handler, so the channel stops being answered.
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "fileup.pigeon.RemoteConfigApi.getFunction", getCodec());
            if (api != null) {
                channel.setMessageHandler(
                        (message, reply) -> {
                            try {
                                handleGetFunction(api, message, reply);
                            } catch (IllegalAccessException e) {
                                // The handler interface cannot declare the checked exception, so it is rethrown unchecked
                                throw new RuntimeException(e);
                            }
                        });
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "fileup.pigeon.RemoteConfigApi.getValue", getCodec());
            if (api != null) {
                channel.setMessageHandler(
                        (message, reply) -> {
                            try {
                                handleGetValue(api, message, reply);
                            } catch (IllegalAccessException e) {
                                // The handler interface cannot declare the checked exception, so it is rethrown unchecked
                                throw new RuntimeException(e);
                            }
                        });
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "fileup.pigeon.RemoteConfigApi.fetchUpdate", getCodec());
            if (api != null) {
                channel.setMessageHandler(
                        (message, reply) -> handleFetchUpdate(api, message, reply));
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "fileup.pigeon.RemoteConfigApi.resetConfig", getCodec());
            if (api != null) {
                channel.setMessageHandler(
                        (message, reply) -> handleResetConfig(api, message, reply));
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "fileup.pigeon.RemoteConfigApi.getAllConfig", getCodec());
            if (api != null) {
                channel.setMessageHandler(
                        (message, reply) -> handleGetAllConfig(api, message, reply));
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "fileup.pigeon.RemoteConfigApi.updateConfig", getCodec());
            if (api != null) {
                channel.setMessageHandler(
                        (message, reply) -> handleUpdateConfig(api, message, reply));
            } else {
                channel.setMessageHandler(null);
            }
        }
    }
}
