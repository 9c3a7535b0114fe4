/*
 * Declares the logging calls Flutter can make into Android, the standard codec their channels use,
 * and the error map returned when a call fails. PLogApiSetup decodes each channel's arguments and
 * calls the matching method.
 */
package fileup.pigeon;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.StandardMessageCodec;

public class PLogApiMessages {
  public interface PLogApi {
    // Named as LogPlugin implements them; PLogApiSetup pairs them with the channels d, i, w, v, e.
    void logDebug(@NonNull String tag, @NonNull String logContent);
    void logInfo(@NonNull String tag, @NonNull String logContent);
    void logWarning(@NonNull String tag, @NonNull String logContent);
    void logVerbose(@NonNull String tag, @NonNull String logContent);
    /**
     * additional is the only argument allowed to be null; handleE passes it through without a
     * check.
     */
    void logErrorWithDetail(@NonNull String tag, @NonNull String logContent, @Nullable String additional);
  }
    public static class PLogApiCodec extends StandardMessageCodec {
      public static final PLogApiCodec INSTANCE = new PLogApiCodec();
  }

    public static Map wrapError(Throwable exception) {
        return createErrorMap(exception);
    }

    /**
     * code is the simple class name, so a null tag yields NullPointerException. details holds the
     * cause, printed as null when absent, and the stack trace.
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
