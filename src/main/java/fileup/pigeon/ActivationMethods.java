/*
 * Builds what the activation feature uses to talk to Dart: a helper that turns a Throwable into an
 * error map, a host-side listener interface, a sender that posts a string map on the
 * onInfoReceived channel, and two codecs that add no custom types. ActivationChannel creates its
 * channel on every call and passes callers only a completion signal, never Dart's reply.
 */
package fileup.pigeon;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

/**
 * Types and codecs of the ActivationInfoApi channel.
 */
public class ActivationMethods {

    /**
     * Produces the three-key error shape used on these channels: message from toString, code from
     * the simple class name, and details from the cause plus the full stack trace. For an
     * IllegalStateException with message x and no cause, code is IllegalStateException and details
     * starts with Cause: null.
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

        // Named as ActivationPlugin implements them; ActivationInfoSetup pairs them with the
        // channels lastVersion, correctChannelInfo, getInstallTime and getChannel.
        @NonNull Long getInstallTime();

        @Nullable String getReferrer();

        @NonNull String getChannel();

        void saveInstallInfo(
            @NonNull String channel,
            @NonNull String subChannel,
            @NonNull String installInfo
        );
    }
    /**
     * Sends activation info over the fileup.pigeon.ActivationInfoApi channel.
     */
    public static class ActivationChannel {

        public final @NonNull BinaryMessenger binaryMessenger;

        public ActivationChannel(@NonNull BinaryMessenger argBinaryMessenger) {
            this.binaryMessenger = argBinaryMessenger;
        }

        public interface ActivationInfoCallback<T> {
            void reply(T reply);
        }

        /** The codec used by ActivationChannel. */
        public static @NonNull MessageCodec<Object> getCodec() {
            return ActivationInfoApiCodec.INSTANCE;
        }

        /**
         * Wraps the map as the single argument of the call and sends it. The callback always
         * receives null, so it only tells the caller that Dart answered, not what Dart answered.
         */
        public void onInfoReceived(@NonNull Map<String,String> infoArg,
                                   @NonNull ActivationInfoCallback<Void> callback) {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "fileup.pigeon.ActivationInfoApi.onInfoReceived", getCodec());
            // Arrays.asList with one map yields a one-element list, and copying it into an
            // ArrayList hands the codec a plain list.
            List<Object> inputs = new ArrayList<>(Arrays.asList(infoArg));
            channel.send(
                    inputs,
                    channelReply -> callback.reply(null));
        }
    }
    /**
     * Adds no readValueOfType or writeValue overrides, so it encodes exactly what
     * StandardMessageCodec does. INSTANCE is the shared object that getCodec returns.
     */
    public static class ActivationInfoApiCodec extends StandardMessageCodec {
        public static final ActivationInfoApiCodec INSTANCE = new ActivationInfoApiCodec();
    }

    public static class ActivationInfoCodec extends StandardMessageCodec {
        public static final ActivationInfoCodec INSTANCE = new ActivationInfoCodec();
    }
}
