package fileup.pigeon;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.StandardMessageCodec;

/**
 * Types of the StatisticsApi channels set up by StatisticsApiSetup.
 */
public class StatisticsMessages {

    /** Same error map layout as the other pigeon classes. */
    public static Map<String, Object> wrapError(Throwable exception) {
        Map<String, Object> errorMap = new HashMap<>();
        errorMap.put("message", exception.toString());
        errorMap.put("code", exception.getClass().getSimpleName());
        errorMap.put("details", "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
        return errorMap;
    }

    /** Events from Dart: reportNormal is batched, reportHigh is sent at once. */
    public interface StatisticsApi {
        void reportNormal(@NonNull String event, @Nullable Map<String, String> properties);

        void reportHigh(@NonNull String event, @Nullable Map<String, String> properties);
    }

    /** Adds no types: the arguments are a string and a string map. */
    public static class StatisticsApiCodec extends StandardMessageCodec {
        public static final StatisticsApiCodec INSTANCE = new StatisticsApiCodec();
    }
}
