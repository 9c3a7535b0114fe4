/*
 * Routes two event-reporting channels from Flutter to a StatisticsApi; they differ only in which
 * api method they call. Each handler expects a list holding an event name and an optional
 * properties map. It calls the api synchronously and replies with a null result or the error map
 * from StatisticsMessages. A null api clears both handlers.
 */
package fileup.pigeon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

public final class StatisticsApiSetup {
    public static MessageCodec<Object> getCodec() {
        return StatisticsMessages.StatisticsApiCodec.INSTANCE;
    }

    public static void handleReportNormal(StatisticsMessages.StatisticsApi api, Object message, BasicMessageChannel.Reply reply) {
        Map<String, Object> wrapped = new HashMap();
        try {
            ArrayList<Object> args = (ArrayList<Object>)message;
            String eventArg = (String)args.get(0);
            // A null event name is refused before anything is reported, which produces an error
            // reply.
            if(eventArg == null) {
                throw new NullPointerException("eventArg unexpectedly null.");
            }
            // properties may be null. The unchecked cast lets any map through, so entry types are
            // checked only when the api reads them as strings.
            Map<String, String> propertiesArg = (Map)args.get(1);
            api.reportNormal(eventArg, propertiesArg);
            wrapped.put("result", null);
        } catch (Error | RuntimeException e) {
            wrapped.put("error", StatisticsMessages.wrapError(e));
        }
        // The reply sits outside the try, so each message receives exactly one answer.
        reply.reply(wrapped);
    }

    public static void handleReportHigh(StatisticsMessages.StatisticsApi api, Object message, BasicMessageChannel.Reply reply) {
        Map<String, Object> wrapped = new HashMap();
        try {
            ArrayList<Object> args = (ArrayList<Object>)message;
            String eventArg = (String)args.get(0);
            if(eventArg == null) {
                throw new NullPointerException("eventArg unexpectedly null.");
            }
            Map<String, String> propertiesArg = (Map)args.get(1);
            // Decoding is identical to handleReportNormal; only the api method differs.
            api.reportHigh(eventArg, propertiesArg);
            wrapped.put("result", null);
        } catch (Error | RuntimeException e) {
            wrapped.put("error", StatisticsMessages.wrapError(e));
        }
        reply.reply(wrapped);
    }

    /**
     * Calling setUp again on the same messenger replaces both handlers.
     */
    public static void setUp(BinaryMessenger binaryMessenger, StatisticsMessages.StatisticsApi api) {
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(binaryMessenger, "fileup.pigeon.StatisticsApi.reportNormal", getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) ->
                        handleReportNormal(api, message, reply));
            } else {
                channel.setMessageHandler(null);
            }
        }
        {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(binaryMessenger, "fileup.pigeon.StatisticsApi.reportHigh", getCodec());
            if (api != null) {
                channel.setMessageHandler((message, reply) ->
                        handleReportHigh(api, message, reply));
            } else {
                channel.setMessageHandler(null);
            }
        }
    }
}
