/*
 * Connects a host HttpClientApi to five Flutter message channels. setUp registers one handler per
 * channel, or removes all of them when api is null. Each handler unpacks the argument list Dart
 * sent, rejects missing required arguments, calls the api, and replies with a map that holds
 * either a result key or an error key built by HttpClientPigeon.wrapError. addBaseParams and
 * getBaseParams reply as soon as the api call returns. get, post and postBody reply later from the
 * ResultCallback2 they pass in, or at once if the call throws.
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

/** Binds an HttpClientApi implementation to its message channels. */
public final class HttpClientHandlers {
    /**
     * Uses HttpClientCodec so that HttpResponse2 results placed in reply maps are written under
     * type byte 128 rather than rejected as an unknown type by StandardMessageCodec.
     */
    @NonNull
    public static MessageCodec<Object> getCodec() {
        return HttpClientPigeon.HttpClientCodec.INSTANCE;
    }

    /**
     * Expects message to be a list whose first element is the params map. A non-list message
     * throws ClassCastException and an empty list throws IndexOutOfBoundsException; the catch
     * turns either into an error reply, like any api failure.
     */
    public static void handleAddBaseParams(
            @NonNull HttpClientPigeon.HttpClientApi api, Object message, @NonNull BasicMessageChannel.Reply reply) {
        Map<String, Object> wrapped = new HashMap<>();
        try {
            ArrayList<Object> args = (ArrayList<Object>) message;
            Map<String, Object> paramsArg = (Map<String, Object>) args.get(0);
            if (paramsArg == null) {
                throw new NullPointerException("paramsArg unexpectedly null.");
            }
            api.addBaseParams(paramsArg);
            // A void call still stores result with a null value, so Dart sees a map with a result
            // key rather than an empty map.
            wrapped.put("result", null);
        }
        catch (Error | RuntimeException exception) {
            wrapped.put("error", HttpClientPigeon.wrapError(exception));
        }
        reply.reply(wrapped);
    }

    public static void handleGetBaseParams(
            @NonNull HttpClientPigeon.HttpClientApi api, Object message, @NonNull BasicMessageChannel.Reply reply) {
        Map<String, Object> wrapped = new HashMap<>();
        try {
            // Takes no arguments, so message is not read at all.
            Map<String, Object> output = api.getBaseParams();
            wrapped.put("result", output);
        }
        catch (Error | RuntimeException exception) {
            wrapped.put("error", HttpClientPigeon.wrapError(exception));
        }
        reply.reply(wrapped);
    }

    /**
     * Arguments by index: 0 is the url and is required; 1 is headers and 2 is params, and either
     * may be null and is passed on as null. On the normal path the reply is not sent here; it
     * waits for the callback.
     */
    public static void handleGet(
            @NonNull HttpClientPigeon.HttpClientApi api, Object message, @NonNull BasicMessageChannel.Reply reply) {
        Map<String, Object> wrapped = new HashMap<>();
        try {
            ArrayList<Object> args = (ArrayList<Object>) message;
            String urlArg = (String) args.get(0);
            if (urlArg == null) {
                throw new NullPointerException("urlArg unexpectedly null.");
            }
            Map<String, String> headersArg = (Map<String, String>) args.get(1);
            Map<String, Object> paramsArg = (Map<String, Object>) args.get(2);
            // Shares the wrapped map with this method. Whichever of success or onError runs fills
            // one key and sends the reply.
            HttpClientPigeon.ResultCallback2<HttpClientPigeon.HttpResponse2> callback =
                    new HttpClientPigeon.ResultCallback2<HttpClientPigeon.HttpResponse2>() {
                        @Override
                        public void success(HttpClientPigeon.HttpResponse2 result) {
                            // The HttpResponse2 is stored as an object, not as a map; the codec
                            // converts it with toMap when the reply is written.
                            wrapped.put("result", result);
                            reply.reply(wrapped);
                        }

                        @Override
                        public void onError(Throwable error) {
                            wrapped.put("error", HttpClientPigeon.wrapError(error));
                            reply.reply(wrapped);
                        }
                    };
            // If api.get throws before returning, the catch below replies with the error. Once it
            // returns normally, sending the reply is left entirely to the callback.
            api.get(urlArg, headersArg, paramsArg, callback);
        }
        catch (Error | RuntimeException exception) {
            wrapped.put("error", HttpClientPigeon.wrapError(exception));
            reply.reply(wrapped);
        }
    }

    /**
     * Same argument layout and reply flow as handleGet, but dispatches to api.post.
     */
    public static void handlePost(
            @NonNull HttpClientPigeon.HttpClientApi api, Object message, @NonNull BasicMessageChannel.Reply reply) {
        Map<String, Object> wrapped = new HashMap<>();
        try {
            ArrayList<Object> args = (ArrayList<Object>) message;
            String urlArg = (String) args.get(0);
            if (urlArg == null) {
                throw new NullPointerException("urlArg unexpectedly null.");
            }
            Map<String, String> headersArg = (Map<String, String>) args.get(1);
            Map<String, Object> paramsArg = (Map<String, Object>) args.get(2);
            HttpClientPigeon.ResultCallback2<HttpClientPigeon.HttpResponse2> callback =
                    new HttpClientPigeon.ResultCallback2<HttpClientPigeon.HttpResponse2>() {
                        @Override
                        public void success(HttpClientPigeon.HttpResponse2 result) {
                            wrapped.put("result", result);
                            reply.reply(wrapped);
                        }

                        @Override
                        public void onError(Throwable error) {
                            wrapped.put("error", HttpClientPigeon.wrapError(error));
                            reply.reply(wrapped);
                        }
                    };
            api.post(urlArg, headersArg, paramsArg, callback);
        }
        catch (Error | RuntimeException exception) {
            wrapped.put("error", HttpClientPigeon.wrapError(exception));
            reply.reply(wrapped);
        }
    }

    /**
     * Adds a required fourth argument, the request body as a byte array. A Dart Uint8List arrives
     * as byte[] through StandardMessageCodec, so any other type fails the cast and becomes an
     * error reply.
     */
    public static void handlePostBody(
            @NonNull HttpClientPigeon.HttpClientApi api, Object message, @NonNull BasicMessageChannel.Reply reply) {
        Map<String, Object> wrapped = new HashMap<>();
        try {
            ArrayList<Object> args = (ArrayList<Object>) message;
            String urlArg = (String) args.get(0);
            if (urlArg == null) {
                throw new NullPointerException("urlArg unexpectedly null.");
            }
            Map<String, String> headersArg = (Map<String, String>) args.get(1);
            Map<String, Object> paramsArg = (Map<String, Object>) args.get(2);
            byte[] httpBodyArg = (byte[]) args.get(3);
            if (httpBodyArg == null) {
                throw new NullPointerException("httpBodyArg unexpectedly null.");
            }
            HttpClientPigeon.ResultCallback2<HttpClientPigeon.HttpResponse2> callback =
                    new HttpClientPigeon.ResultCallback2<HttpClientPigeon.HttpResponse2>() {
                        @Override
                        public void success(HttpClientPigeon.HttpResponse2 result) {
                            wrapped.put("result", result);
                            reply.reply(wrapped);
                        }

                        @Override
                        public void onError(Throwable error) {
                            wrapped.put("error", HttpClientPigeon.wrapError(error));
                            reply.reply(wrapped);
                        }
                    };
            api.postBody(urlArg, headersArg, paramsArg, httpBodyArg, callback);
        }
        catch (Error | RuntimeException exception) {
            wrapped.put("error", HttpClientPigeon.wrapError(exception));
            reply.reply(wrapped);
        }
    }

    /** Sets up an instance of `HttpClientApi` to handle messages from the `binaryMessenger`. */
    public static void setUp(
            @NonNull BinaryMessenger binaryMessenger, @Nullable HttpClientPigeon.HttpClientApi api) {
        {
            // Each block binds one channel named fileup.pigeon.HttpClientApi plus the method name.
            // Dart must call the same names with the same codec for messages to reach these
            // handlers.
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "fileup.pigeon.HttpClientApi.addBaseParams", getCodec());
            if (api != null) {
                channel.setMessageHandler(
                        (message, reply) -> handleAddBaseParams(api, message, reply));
            } else {
                // Passing a null api clears the handler, so no host handler answers calls on this
                // channel afterwards.
                channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "fileup.pigeon.HttpClientApi.getBaseParams", getCodec());
            if (api != null) {
                channel.setMessageHandler(
                        (message, reply) -> handleGetBaseParams(api, message, reply));
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "fileup.pigeon.HttpClientApi.get", getCodec());
            if (api != null) {
                channel.setMessageHandler(
                        (message, reply) -> handleGet(api, message, reply));
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "fileup.pigeon.HttpClientApi.post", getCodec());
            if (api != null) {
                channel.setMessageHandler(
                        (message, reply) -> handlePost(api, message, reply));
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "fileup.pigeon.HttpClientApi.postBody", getCodec());
            if (api != null) {
                channel.setMessageHandler(
                        (message, reply) -> handlePostBody(api, message, reply));
            } else {
                channel.setMessageHandler(null);
            }
        }
    }
}
