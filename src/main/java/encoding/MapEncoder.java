package encoding;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import track.TrackOption;

/**
 * Turns referrer strings into key/value maps: "k=v" pairs with a given separator, or a JSON
 * object. Encoded referrers are not decoded here: isEncoded recognizes none and decode hands the
 * text on as it is.
 */
public final class MapEncoder {
    private MapEncoder() {
    }

    public static boolean isEncoded(String text) {
        return false;
    }

    public static String decode(String text) {
        return text;
    }

    /**
     * Splits "k1=v1&k2=v2" style text (pairSeparator '&', keyValueSeparator '='); with urlDecode
     * each value is URL-decoded. A pair without a separator is skipped. Null for empty text.
     */
    public static Map<String, String> toMap(String text, char pairSeparator, char keyValueSeparator, boolean urlDecode,
                                            List<TrackOption> options) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        for (String pair : TextUtils.split(text, java.util.regex.Pattern.quote(String.valueOf(pairSeparator)))) {
            int index = pair.indexOf(keyValueSeparator);
            if (index <= 0) {
                continue;
            }
            String key = pair.substring(0, index).trim();
            String value = pair.substring(index + 1).trim();
            map.put(key, urlDecode ? urlDecode(value) : value);
        }
        return map;
    }

    /** The string values of a JSON object; null when the text is not a JSON object. */
    public static Map<String, String> jsonToMap(String json, boolean urlDecode, List<TrackOption> options) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            if (!element.isJsonObject()) {
                return null;
            }
            JsonObject object = element.getAsJsonObject();
            Map<String, String> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                JsonElement value = entry.getValue();
                String text = value.isJsonPrimitive() ? value.getAsString() : value.toString();
                map.put(entry.getKey(), urlDecode ? urlDecode(text) : text);
            }
            return map;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String urlDecode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
