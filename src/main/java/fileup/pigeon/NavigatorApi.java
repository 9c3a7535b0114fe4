/*
 * Registers six Flutter message channels that forward navigation requests from Dart to a
 * Navigator.PlayerHostApi: opening the player, pushing or replacing a route, popping, asking
 * whether a pop is possible and closing. Each handler unpacks the positional argument list,
 * rejects null required arguments with a NullPointerException, calls the host, and replies with a
 * map holding "result" (null for void calls) or "error" built by Navigator.wrapError. All channels
 * share Navigator.PigeonCodec, and passing a null api clears every handler.
 */
package fileup.pigeon;

import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.BasicMessageChannel;
import com.dravovio.app.plugin.Navigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;

/** Binds the native navigator handlers to their Flutter message channels. */
public final class NavigatorApi {
    /** The codec used by the navigator channels. */
    public static MessageCodec<Object> getCodec() {
        return Navigator.PigeonCodec.INSTANCE;
    }

    /** Sets `api` as the handler of every navigator channel, or clears the handlers when it is null. */
    public static void register(BinaryMessenger binaryMessenger, Navigator.PlayerHostApi api) {
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(binaryMessenger, "fileup.pigeon.NativeNavigatorApi.onPushPlayerPage", getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> {
                    Map<String, Object> wrapped = new HashMap<>();
                    try {
                        // The message must be a list of positional arguments. A non-list, null or
                        // empty message throws ClassCastException, NullPointerException or
                        // IndexOutOfBoundsException, which are all RuntimeExceptions and end up in
                        // the "error" entry.
                        ArrayList<Object> args = (ArrayList<Object>) message;
                        // The codec has to decode argument 0 into a Navigator.PlayRequest, or this
                        // cast fails and the call is answered with an error.
                        Navigator.PlayRequest taskInfoArg = (Navigator.PlayRequest) args.get(0);
                        if (taskInfoArg == null) {
                            throw new NullPointerException("paramArg unexpectedly null.");
                        }
                        api.openPlayer(taskInfoArg);
                        // openPlayer returns nothing, so a null "result" is how the caller learns
                        // the call succeeded.
                        wrapped.put("result", null);
                    }
                    catch (Error | RuntimeException exception) {
                        // A failure still produces exactly one reply, carrying the wrapped
                        // exception instead of a result.
                        wrapped.put("error", Navigator.wrapError(exception));
                    }
                    reply.reply(wrapped);
                });
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(binaryMessenger, "fileup.pigeon.NativeNavigatorApi.onPush", getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> {
                    Map<String, Object> wrapped = new HashMap<>();
                    try {
                        ArrayList<Object> args = (ArrayList<Object>) message;
                        // Arguments are read by position: 0 is the route name, 1 is the string map
                        // of route arguments and 2 is the previous route name, and all three are
                        // required.
                        String routeNameArg = (String) args.get(0);
                        if (routeNameArg == null) {
                            throw new NullPointerException("routeNameArg unexpectedly null.");
                        }
                        // The Map cast does not check element types, so non-string entries pass
                        // this line unnoticed.
                        Map<String, String> argsArg = (Map<String, String>) args.get(1);
                        if (argsArg == null) {
                            throw new NullPointerException("argsArg unexpectedly null.");
                        }
                        String preRouteNameArg = (String) args.get(2);
                        if (preRouteNameArg == null) {
                            throw new NullPointerException("preRouteNameArg unexpectedly null.");
                        }
                        // The "onPush" channel calls openPageReplace.
                        api.openPageReplace(routeNameArg, argsArg, preRouteNameArg);
                        wrapped.put("result", null);
                    }
                    catch (Error | RuntimeException exception) {
                        wrapped.put("error", Navigator.wrapError(exception));
                    }
                    reply.reply(wrapped);
                });
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(binaryMessenger, "fileup.pigeon.NativeNavigatorApi.onPop", getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> {
                    Map<String, Object> wrapped = new HashMap<>();
                    try {
                        ArrayList<Object> args = (ArrayList<Object>) message;
                        // This takes the same three positional arguments as the onPush channel,
                        // but it calls openPage.
                        String routeNameArg = (String) args.get(0);
                        if (routeNameArg == null) {
                            throw new NullPointerException("routeNameArg unexpectedly null.");
                        }
                        Map<String, String> argsArg = (Map<String, String>) args.get(1);
                        if (argsArg == null) {
                            throw new NullPointerException("argsArg unexpectedly null.");
                        }
                        String preRouteNameArg = (String) args.get(2);
                        if (preRouteNameArg == null) {
                            throw new NullPointerException("preRouteNameArg unexpectedly null.");
                        }
                        api.openPage(routeNameArg, argsArg, preRouteNameArg);
                        wrapped.put("result", null);
                    }
                    catch (Error | RuntimeException exception) {
                        wrapped.put("error", Navigator.wrapError(exception));
                    }
                    reply.reply(wrapped);
                });
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(binaryMessenger, "fileup.pigeon.NativeNavigatorApi.pop", getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> {
                    Map<String, Object> wrapped = new HashMap<>();
                    try {
                        ArrayList<Object> args = (ArrayList<Object>) message;
                        // The engine id is not null-checked, so a null id is handed straight to
                        // pop.
                        String engineIdArg = (String) args.get(0);
                        api.pop(engineIdArg);
                        wrapped.put("result", null);
                    }
                    catch (Error | RuntimeException exception) {
                        wrapped.put("error", Navigator.wrapError(exception));
                    }
                    reply.reply(wrapped);
                });
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(binaryMessenger, "fileup.pigeon.NativeNavigatorApi.canPop", getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> {
                    Map<String, Object> wrapped = new HashMap<>();
                    try {
                        // The Boolean is sent as returned, and a null return goes out as a null
                        // result rather than an error.
                        Boolean output = api.canPop();
                        wrapped.put("result", output);
                    }
                    catch (Error | RuntimeException exception) {
                        wrapped.put("error", Navigator.wrapError(exception));
                    }
                    reply.reply(wrapped);
                });
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(binaryMessenger, "fileup.pigeon.NativeNavigatorApi.popIOSToMainEngine", getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> {
                    Map<String, Object> wrapped = new HashMap<>();
                    try {
                        api.close();
                        wrapped.put("result", null);
                    }
                    catch (Error | RuntimeException exception) {
                        wrapped.put("error", Navigator.wrapError(exception));
                    }
                    reply.reply(wrapped);
                });
            } else {
                channel.setMessageHandler(null);
            }
        }
    }
}
