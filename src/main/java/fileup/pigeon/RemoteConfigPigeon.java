/*
 * Declares the remote config contract in both directions. RemoteConfigApi is what the host
 * implements for calls from Dart, served through RemoteConfigHandlers with RemoteConfigApiCodec.
 * RemoteConfigCallbackApi goes the other way, posting a fetch result to Dart on its own channel.
 * Both codecs add nothing to StandardMessageCodec, and errorToMap builds the same message, code
 * and details map as the other channel helpers.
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
 * Types and codecs of the RemoteConfigApi and RemoteConfigCallbackApi channels.
 */
public class RemoteConfigPigeon {

    /**
     * For a NullPointerException with no message, message is java.lang.NullPointerException and
     * code is NullPointerException; details begins with Cause: null when there is no cause.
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
     * Host-side handler for RemoteConfigApi calls.
     */
    public interface RemoteConfigApi {
        // Named as ConfigPlugin implements them. RemoteConfigHandlers pairs them with the
        // channels by what they do: updateConfig -> onConfigChanged,
        // getFunction -> getSectionConfig, getValue -> getConfigValue.

        void fetchUpdate();

        void onConfigChanged(@NonNull Map<String, Object> allConfig);

        void resetConfig();

        /**
         * May throw the checked IllegalAccessException, which the getFunction handler does not
         * convert into an error reply.
         */
        @Nullable Map<String, Object> getSectionConfig(
            @NonNull String sectionKey,
            @NonNull String functionKey
        ) throws IllegalAccessException;

        @Nullable Object getConfigValue(
            @NonNull String sectionKey,
            @NonNull String functionKey,
            @NonNull String key
        ) throws IllegalAccessException;

        @Nullable Map<String, Object> getAllConfig();
    }

    /**
     * Sends remote config callbacks over the fileup.pigeon.RemoteConfigCallbackApi channels.
     */
    public static class RemoteConfigCallbackApi {

        public final @NonNull BinaryMessenger binaryMessenger;

        public RemoteConfigCallbackApi(@NonNull BinaryMessenger argBinaryMessenger) {
            this.binaryMessenger = argBinaryMessenger;
        }

        public interface RemoteConfigCallback<T> {
            void reply(T reply);
        }

        /** The codec used by RemoteConfigCallbackApi. */
        public static @NonNull MessageCodec<Object> getCodec() {
            return RemoteConfigCallbackCodec.INSTANCE;
        }

        /**
         * Builds a new channel on each call and sends the flag as the single list element. Dart's
         * reply content is dropped and the callback gets null, so the callback only marks that the
         * message was answered.
         */
        public void onFetchFinish(@NonNull Boolean successArg,
                                  @NonNull RemoteConfigCallback<Void> callback) {
            BasicMessageChannel<Object> channel =
                    new BasicMessageChannel<>(
                            binaryMessenger, "fileup.pigeon.RemoteConfigCallbackApi.onFetchFinish", getCodec());
            List<Object> inputs = new ArrayList<>(Arrays.asList(successArg));
            channel.send(
                    inputs,
                    channelReply -> callback.reply(null));
        }
    }
    /**
     * Has no overrides, so it encodes only the standard types; these cover the Boolean argument
     * that onFetchFinish sends.
     */
    public static class RemoteConfigCallbackCodec extends StandardMessageCodec {
        public static final RemoteConfigCallbackCodec INSTANCE = new RemoteConfigCallbackCodec();
    }

    /**
     * The codec used by the RemoteConfigApi channels.
     */
    public static class RemoteConfigApiCodec extends StandardMessageCodec {
        public static final RemoteConfigApiCodec INSTANCE = new RemoteConfigApiCodec();
    }
}
