// Stands in for the utilities of the ad-verification measurement SDK (not served) that app/setup and
// app/tasks call: init keeps the application context, jsonEquals compares two JSON objects.
package common;

import android.content.Context;

import org.json.JSONObject;

public final class ObjectUtils {
    public static Context context;

    public static void init(Context context) {
        ObjectUtils.context = context.getApplicationContext();
    }

    public static boolean jsonEquals(JSONObject first, JSONObject second) {
        if (first == null || second == null) {
            return first == second;
        }
        return first.toString().equals(second.toString());
    }
}
