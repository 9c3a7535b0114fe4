/*
 * Connects three shortcut channels from Flutter to a MessageHostApi. createOrUpdateShortcut runs
 * on a background task queue created in setUp and answers later through the api's Result callback.
 * hasShortcut and isRequestPinShortcutSupported run on the platform thread and reply as soon as
 * the api returns. Every reply is a map with either a result or an error map from
 * MessagePigeon.buildErrorMap. A null api clears all three handlers.
 */
package fileup.pigeon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

public final class ShortcutApiSetup {
    public static MessageCodec<Object> getCodec() {
        return MessagePigeon.PigeonCodec.INSTANCE;
    }
    /**
     * The wrapped map is filled and sent from success, so the reply can come after this method
     * returns and on whatever thread the api calls success from.
     */
    public static void createOrUpdateShortcut(MessagePigeon.MessageHostApi handler, Object message, BasicMessageChannel.Reply reply) throws InterruptedException {
        Map<String, Object> wrapped = new HashMap();
        try {
            ArrayList<Object> args = (ArrayList<Object>)message;
            // Element 0 must already be decoded by MessagePigeon's codec into a Notification. A
            // null is rejected before the api is called.
            MessagePigeon.Notification notificationArg = (MessagePigeon.Notification)args.get(0);
            if(notificationArg == null) {
                throw new NullPointerException("shortcutInfoArg unexpectedly null.");
            }
            handler.createOrUpdateShortcut(notificationArg, new MessagePigeon.Result<Boolean>() {
                @Override
                public void success(Boolean result) {
                    wrapped.put("result", result);
                    reply.reply(wrapped);
                }
            });
        } catch (Error | RuntimeException e) {
            // Only a throw during decoding or during the api call itself lands here, and it is
            // answered at once.
            wrapped.put("error", MessagePigeon.buildErrorMap(e));
            reply.reply(wrapped);
        }
    }
    public static void hasShortcut(MessagePigeon.MessageHostApi handler, Object message, BasicMessageChannel.Reply result) {
        Map<String, Object> wrapped = new HashMap();
        try {
            // Three strings are required at indexes 0, 1 and 2, in the order id, name, action. Any
            // null stops the call with an error reply.
            ArrayList<Object> args = (ArrayList<Object>)message;
            String idArg = (String)args.get(0);
            if(idArg == null) {
                throw new NullPointerException("idArg unexpectedly null.");
            }
            String nameArg = (String)args.get(1);
            if(nameArg == null) {
                throw new NullPointerException("nameArg unexpectedly null.");
            }
            String actionArg = (String)args.get(2);
            if(actionArg == null) {
                throw new NullPointerException("actionArg unexpectedly null.");
            }
            // The reply is sent only after hasShortcut returns, on the thread running this
            // handler.
            wrapped.put("result", handler.hasShortcut(idArg, nameArg, actionArg));
        } catch (Error | RuntimeException e) {
            wrapped.put("error", MessagePigeon.buildErrorMap(e));
        }
        result.reply(wrapped);
    }
    public static void isRequestPinShortcutSupported(MessagePigeon.MessageHostApi handler, Object message, BasicMessageChannel.Reply result) {
        Map<String, Object> wrapped = new HashMap();
        try {
            // No argument is read; the reply carries whatever the api returns.
            wrapped.put("result", handler.isRequestPinShortcutSupported());
        } catch (Error | RuntimeException e) {
            wrapped.put("error", MessagePigeon.buildErrorMap(e));
        }
        result.reply(wrapped);
    }
    public static void setUp(BinaryMessenger binaryMessenger, MessagePigeon.MessageHostApi api) {
        // One queue serves only the createOrUpdateShortcut channel. The other two channels take no
        // queue and so run on the platform thread.
        BinaryMessenger.TaskQueue taskQueue = binaryMessenger.makeBackgroundTaskQueue();
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(binaryMessenger, "fileup.pigeon.ShortcutApi.createOrUpdateShortcut", getCodec(), taskQueue);
            if (api != null) {
                channel.setMessageHandler((message, reply) -> {
                    try {
                        createOrUpdateShortcut(api, message, reply);
                    } catch (InterruptedException e) {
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
                    new BasicMessageChannel<>(binaryMessenger, "fileup.pigeon.ShortcutApi.hasShortcut", getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) ->
                        hasShortcut(api, message, reply));
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(binaryMessenger, "fileup.pigeon.ShortcutApi.isRequestPinShortcutSupported", getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) ->
                        isRequestPinShortcutSupported(api, message, reply));
            } else {
                channel.setMessageHandler(null);
            }
        }
    }
}
