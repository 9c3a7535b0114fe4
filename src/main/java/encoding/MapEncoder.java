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

    /**
     * The pairs as "k=v" text joined by pairSeparator after the prefix: what toMap reads back (e.g.
     * "NMTP:pub=a`subpub=b" for NmtpReferrer).
     */
    public static String join(Map<String, String> map, String prefix, char pairSeparator, char keyValueSeparator) {
        StringBuilder sb = new StringBuilder(prefix);
        boolean first = true;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (!first) {
                sb.append(pairSeparator);
            }
            first = false;
            sb.append(entry.getKey()).append(keyValueSeparator).append(entry.getValue());
        }
        return sb.toString();
    }

    /** The map as a JSON object text: what jsonToMap reads back. Like decode, no hidden scheme. */
    public static String encode(Map<String, String> map) {
        JsonObject object = new JsonObject();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            object.addProperty(entry.getKey(), entry.getValue());
        }
        return object.toString();
    }

    private static String urlDecode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
