/*
 * Declares the sharing API implemented on the Android side, its callback type, its codec and an
 * error-map helper, all used by ShareKitSetup.
 */
package fileup.pigeon;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.StandardMessageCodec;

public class ShareKitApi {

  public interface ShareKitHostApi {
    void shareToMessenger(@NonNull String title, @NonNull String linkString,
      ShareCallback<Boolean> result);

    void shareToFacebook(@NonNull String title, @NonNull String linkString,
      ShareCallback<Boolean> result);

    void checkMessengerInstalled(ShareCallback<Boolean> result);
  }

  /**
   * Adds no custom types, so only values that StandardMessageCodec already supports, such as
   * strings and booleans, can cross these channels.
   */
  public static class ShareKitCodec extends StandardMessageCodec {
    public static final ShareKitApi.ShareKitCodec INSTANCE = new ShareKitApi.ShareKitCodec();
  }

  public interface ShareCallback<T> {
    void success(T result);
  }

  /**
   * Produces the map placed under "error": toString(), the simple class name, and the cause plus
   * the stack trace.
   */
  public static Map<String, Object> buildErrorMap(Throwable error) {
    Map<String, Object> errorMap = new HashMap<String, Object>();
    errorMap.put("message", error.toString());
    errorMap.put("code", error.getClass().getSimpleName());
    errorMap.put(
      "details", "Cause: " + error.getCause() + ", Stacktrace: " + Log.getStackTraceString(error));
    return errorMap;
  }

}
