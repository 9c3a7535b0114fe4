/*
 * Holds the parts used for cast-status messaging between Android and Flutter: an outbound channel
 * that tells Flutter whether casting is active, a listener that inbound calls drive, two standard
 * codecs and an error-map builder. CastChannel makes a new channel for each call. CastRegistrar
 * uses the native codec and the listener, and it places createErrorMap's output under the key
 * error.
 */
package fileup.pigeon;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

public class CastMethods {
    public static class CastChannel {
        public final BinaryMessenger binaryMessenger;
        public CastChannel(BinaryMessenger argBinaryMessenger) {
            this.binaryMessenger = argBinaryMessenger;
        }

        public interface Reply<T> {
            void reply(T t);
        }

        /**
         * @return Codec used by CastChannel to
         *     communicate with the remote API.
         */
        public static MessageCodec<Object> getCodec() {
            return FlutterCastScreenApiCodec.INSTANCE;
        }
        /**
         * The reply content is ignored, so the callback only signals that Flutter answered, always
         * with null.
         */
        public static void replyVoid(Reply callback, Object __pigeon_replyList) {
            callback.reply(null);
        }

        public void updateCastStatus(@NonNull Boolean isCasting, Reply<Void> callback) {
            BasicMessageChannel<Object> channel =
                new BasicMessageChannel<Object>(
                    binaryMessenger, "fileup.pigeon.FlutterCastScreenApi.updateCastStatus", getCodec());
            // Sent as a one-element list, so the receiving side reads isCasting at index 0.
            channel.send(new ArrayList<Object>(Arrays.asList(isCasting)), channelReply -> replyVoid(callback, channelReply));
        }
    }

    public static class FlutterCastScreenApiCodec extends StandardMessageCodec {
        public static final FlutterCastScreenApiCodec INSTANCE = new FlutterCastScreenApiCodec();
    }

    public static class NativeCastScreenApiCodec extends StandardMessageCodec {
        public static final NativeCastScreenApiCodec INSTANCE = new NativeCastScreenApiCodec();
    }

    public interface CastListener {
        void showCastController();
    }

    public static Map wrapError(Throwable exception) {
        return createErrorMap(exception);
    }

    /**
     * For an IllegalStateException, code is IllegalStateException and message is its toString
     * form. details adds the cause, printed as null when absent, and the full stack trace.
     */
    public static Map<String, Object> createErrorMap(Throwable exception) {
        Map<String, Object> errorMap = new HashMap<>();
        errorMap.put("message", exception.toString());
        errorMap.put("code", exception.getClass().getSimpleName());
        errorMap.put(
                "details",
                "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
        return errorMap;
    }
}
