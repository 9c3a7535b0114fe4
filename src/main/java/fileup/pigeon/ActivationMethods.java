package fileup.pigeon;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nn.b_2;
import nn.d;
import nn.i_2;
import nn.n_2;

/**
 * Types and codecs of the ActivationInfoApi channel.
 */
public class ActivationMethods {

    /**
     * Same error map layout as the other pigeon classes: "message", "code" as the simple class
     * name, and "details" with cause and stack trace.
     */
    public static Map<String, Object> errorToMap(Throwable error) {
        Map<String, Object> errorMap = new HashMap<>();
        errorMap.put("message", error.toString());
        errorMap.put("code", error.getClass().getSimpleName());
        errorMap.put("details", "Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error));
        return errorMap;
    }

    public static Map<String, Object> wrapError(Throwable exception) {
        return errorToMap(exception);
    }

    /**
     * Host-side source of activation data.
     */
    public interface ActivationListener {

        @NonNull Long getTimestamp();

        @Nullable String getSource();

        @NonNull String getChannel();

        void store(
            @NonNull String channel,
            @NonNull String source,
            @NonNull String info
        );
    }
    /**
     * Sends activation info over the fileup.pigeon.ActivationInfoApi channel.
     */
    public static class ActivationChannel {

        public final @NonNull d binaryMessenger;

        public ActivationChannel(@NonNull d argBinaryMessenger) {
            this.binaryMessenger = argBinaryMessenger;
        }

        public interface ActivationInfoCallback<T> {
            void reply(T reply);
        }

        /** The codec used by ActivationChannel. */
        public static @NonNull i_2<Object> getCodec() {
            return ActivationInfoApiCodec.INSTANCE;
        }

        /**
         * Sends the info map as the only element of an argument list. callback.reply always gets
         * null, and whatever comes back in channelReply is ignored.
         */
        public void onInfoReceived(@NonNull Map<String,String> infoArg,
                                   @NonNull ActivationInfoCallback<Void> callback) {
            b_2<Object> channel =
                    new b_2<>(
                            binaryMessenger, "fileup.pigeon.ActivationInfoApi.onInfoReceived", getCodec());
            // Arrays.asList with one Map gives a one-element list, and copying it into an
            // ArrayList makes that list mutable.
            List<Object> inputs = new ArrayList<>(Arrays.asList(infoArg));
            channel.d(
                    inputs,
                    channelReply -> callback.reply(null));
        }
    }
    /**
     * Adds no types of its own, so it behaves as the base codec.
     */
    public static class ActivationInfoApiCodec extends n_2 {
        public static final ActivationInfoApiCodec INSTANCE = new ActivationInfoApiCodec();
    }

    public static class ActivationInfoCodec extends n_2 {
        public static final ActivationInfoCodec INSTANCE = new ActivationInfoCodec();
    }
}
