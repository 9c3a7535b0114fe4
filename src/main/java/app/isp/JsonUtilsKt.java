/*
 * Parses a JSON object string into a string map with the shared Gson instance, returning null for
 * malformed input or any other throwable.
 */
package app.isp;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

import app.util3.JsonUtils;

import kotlin.jvm.internal.Intrinsics;

public final class JsonUtilsKt {
    public static final Map<String, String> toStringMap(String json) {
        Intrinsics.checkNotNullParameter(json, "<this>");
        try {
            return (Map) JsonUtils.gson.fromJson(json, new TypeToken<Map<String, ? extends String>>() {}.getType());
        } catch (Throwable ignore) {
            return null;
        }
    }
}
