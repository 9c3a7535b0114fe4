/*
 * Binds seven channels under the FeatureLoginAuthApi prefix to an AuthHostApi, or clears their
 * handlers when the api is null. Each handler decodes its argument list, calls one api method and
 * answers with a map that carries either result or error. getAllUserInfo and authBy are
 * asynchronous: their reply is sent from the api's Result callback, so the caller gets an answer
 * only once the api calls success. The other five handlers reply as soon as the api method
 * returns. Error maps come from AuthPigeon.buildErrorMap.
 */
package fileup.pigeon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

public final class FeatureLoginAuthApiSetup {
    public static MessageCodec<Object> getCodec() {
        return AuthPigeon.AuthMessageCodec.INSTANCE;
    }

    /**
     * The incoming message is not read. The wrapped map is captured by the callback and filled
     * only when success runs, which can happen after this method has returned.
     */
    public static void handleGetAllUserInfo(AuthPigeon.AuthHostApi api, Object message, BasicMessageChannel.Reply reply) {
        Map<String, Object> wrapped = new HashMap();
        try {
            api.getUserInfo(new AuthPigeon.Result<AuthPigeon.UserInfo>() {
                @Override
                public void success(AuthPigeon.UserInfo result) {
                    wrapped.put("result", result);
                    reply.reply(wrapped);
                }
            });
        } catch (Error|RuntimeException e) {
            // A throw from getUserInfo before it calls success is answered here with the error map
            // instead of a result.
            wrapped.put("error", AuthPigeon.buildErrorMap(e));
            reply.reply(wrapped);
        }
    }

    public static void handleAuthBy(AuthPigeon.AuthHostApi api, Object message, BasicMessageChannel.Reply reply) {
        Map<String, Object> wrapped = new HashMap();
        try {
            // The message must be a list whose first element the codec has already decoded into an
            // AuthTypeResult. Any other type throws ClassCastException, which the catch turns into
            // an error reply.
            ArrayList<Object> args = (ArrayList<Object>)message;
            AuthPigeon.AuthTypeResult paramArg = (AuthPigeon.AuthTypeResult)args.get(0);
            // A null argument is rejected before the api sees it, which produces an error reply.
            if(paramArg == null) {
                throw new NullPointerException("paramArg unexpectedly null.");
            }
            // The reply waits until authorize calls success with the AuthResult, and the codec
            // must be able to encode that result.
            api.authorize(paramArg, new AuthPigeon.Result<AuthPigeon.AuthResult>() {
                @Override
                public void success(AuthPigeon.AuthResult result) {
                    wrapped.put("result", result);
                    reply.reply(wrapped);
                }
            });
        } catch (Error|RuntimeException e) {
            wrapped.put("error", AuthPigeon.buildErrorMap(e));
            reply.reply(wrapped);
        }
    }

    /**
     * Passes paramArg to logoutAuthBy synchronously and replies with a null result once it returns.
     */
    public static void handleLogoutAuthBy(AuthPigeon.AuthHostApi api, Object message, BasicMessageChannel.Reply reply) {
        Map<String, Object> wrapped = new HashMap();
        try {
            // Decoding matches handleAuthBy: element 0 must be a non-null AuthTypeResult.
            ArrayList<Object> args = (ArrayList<Object>)message;
            AuthPigeon.AuthTypeResult paramArg = (AuthPigeon.AuthTypeResult)args.get(0);
            if(paramArg == null) {
                throw new NullPointerException("paramArg unexpectedly null.");
            }
            api.logoutAuthBy(paramArg);
            wrapped.put("result", null);
        } catch (Error|RuntimeException e) {
            wrapped.put("error", AuthPigeon.buildErrorMap(e));
        }
        // The reply comes after the try block, so every logoutAuthBy message gets exactly one
        // answer, whether it is a result or an error.
        reply.reply(wrapped);
    }

    /**
     * The message is not read. The reply follows loginSuccess returning, or carries the error it
     * threw.
     */
    public static void handleLoginSuccess(AuthPigeon.AuthHostApi api, Object message, BasicMessageChannel.Reply reply) {
        Map<String, Object> wrapped = new HashMap();
        try {
            api.loginSuccess();
            wrapped.put("result", null);
        } catch (Error|RuntimeException e) {
            wrapped.put("error", AuthPigeon.buildErrorMap(e));
        }
        reply.reply(wrapped);
    }

    /**
     * Serves the logoutSuccess channel by calling clearAuth. The message is not read, and the
     * reply follows clearAuth returning or carries the error it threw.
     */
    public static void handleLogoutSuccess(AuthPigeon.AuthHostApi api, Object message, BasicMessageChannel.Reply reply) {
        Map<String, Object> wrapped = new HashMap();
        try {
            api.clearAuth();
            wrapped.put("result", null);
        } catch (Error|RuntimeException e) {
            wrapped.put("error", AuthPigeon.buildErrorMap(e));
        }
        reply.reply(wrapped);
    }

    /**
     * The result is whatever isExistGoogleService returns. It is sent as soon as that call completes.
     */
    public static void handleIsExistGoogleService(AuthPigeon.AuthHostApi api, Object message, BasicMessageChannel.Reply reply) {
        Map<String, Object> wrapped = new HashMap();
        try {
            wrapped.put("result", api.isExistGoogleService());
        } catch (Error|RuntimeException e) {
            wrapped.put("error", AuthPigeon.buildErrorMap(e));
        }
        reply.reply(wrapped);
    }

    /**
     * The message is not read. The reply follows onContentChangeNotifyNative returning, or carries
     * the error it threw.
     */
    public static void handleOnContentChangeNotifyNative(AuthPigeon.AuthHostApi api, Object message, BasicMessageChannel.Reply reply) {
        Map<String, Object> wrapped = new HashMap();
        try {
            api.onContentChangeNotifyNative();
            wrapped.put("result", null);
        } catch (Error|RuntimeException e) {
            wrapped.put("error", AuthPigeon.buildErrorMap(e));
        }
        reply.reply(wrapped);
    }

    /**
     * A second setUp call on the same messenger replaces the handlers, and passing null removes
     * all seven. Each block builds its own channel object because only the name and the handler
     * differ.
     */
    public static void setUp(BinaryMessenger binaryMessenger, AuthPigeon.AuthHostApi api) {
        {
            BasicMessageChannel<Object> channel =
                new BasicMessageChannel<>(binaryMessenger, "fileup.pigeon.FeatureLoginAuthApi" + ".getAllUserInfo", getCodec());
            if (api != null) {
                // No task queue is passed, so these handlers run on the platform thread.
                channel.setMessageHandler((message, reply) -> {
                    handleGetAllUserInfo(api, message, reply);
                });
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel<Object> channel =
                new BasicMessageChannel<>(binaryMessenger, "fileup.pigeon.FeatureLoginAuthApi" + ".authBy", getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> {
                    handleAuthBy(api, message, reply);
                });
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel<Object> channel =
                new BasicMessageChannel<>(binaryMessenger, "fileup.pigeon.FeatureLoginAuthApi" + ".logoutAuthBy", getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> {
                    handleLogoutAuthBy(api, message, reply);
                });
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel<Object> channel =
                new BasicMessageChannel<>(binaryMessenger, "fileup.pigeon.FeatureLoginAuthApi" + ".loginSuccess", getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> {
                    handleLoginSuccess(api, message, reply);
                });
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel<Object> channel =
                new BasicMessageChannel<>(binaryMessenger, "fileup.pigeon.FeatureLoginAuthApi" + ".logoutSuccess", getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> {
                    handleLogoutSuccess(api, message, reply);
                });
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel<Object> channel =
                new BasicMessageChannel<>(binaryMessenger, "fileup.pigeon.FeatureLoginAuthApi" + ".isExistGoogleService", getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> {
                    handleIsExistGoogleService(api, message, reply);
                });
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel<Object> channel =
                new BasicMessageChannel<>(binaryMessenger, "fileup.pigeon.FeatureLoginAuthApi" + ".onContentChangeNotifyNative", getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) -> {
                    handleOnContentChangeNotifyNative(api, message, reply);
                });
            } else {
                channel.setMessageHandler(null);
            }
        }
    }
}
