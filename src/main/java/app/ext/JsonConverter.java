/*
 * Turns a Gson element tree into plain Java values. Objects become insertion-ordered maps, arrays
 * become lists, and numbers become Long when whole or Double otherwise. Other primitives yield the
 * raw value stored inside JsonPrimitive, and anything else, such as JsonNull, gives null. Nested
 * objects and arrays are converted recursively, and the raw value is read through a private field
 * found by reflection once, when the class loads.
 */
package app.ext;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class JsonConverter {

    /**
     * Made accessible in the static block; if the lookup fails, class initialization throws the
     * original error without wrapping it.
     */
    public static final Field valueField;

    static {
        try {
            Field declaredField = JsonPrimitive.class.getDeclaredField("value");
            declaredField.setAccessible(true);
            valueField = declaredField;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public static final Object toPlainObject(JsonElement element) throws IllegalAccessException {
        Object result;
        if (element instanceof JsonObject) {
            // LinkedHashMap keeps keys in the order the JsonObject iterates them.
            Map map = new LinkedHashMap();
            for (String key : ((JsonObject) element).keySet()) {
                JsonElement it = ((JsonObject) element).get(key);
                map.put(key, JsonConverter.toPlainObject(it));
            }
            result = map;
        } else {
            if (element instanceof JsonArray) {
                List list = new ArrayList();
                int i = 0;
                int size = ((JsonArray) element).size();
                while (i < size) {
                    list.add(JsonConverter.toPlainObject(((JsonArray) element).get(i)));
                    ++i;
                }
                return list;
            }
            if (element instanceof JsonPrimitive) {
                if (((JsonPrimitive) element).isNumber()) {
                    Number number = ((JsonPrimitive) element).getAsNumber();
                    try {
                        // longValue does not throw for standard Number types, so a value with a
                        // fractional part is kept as a double here: 2.7 stays 2.7. The double
                        // fallback in the catch runs only if longValue throws.
                        long longValue = number.longValue();
                        // Example: 3.0 gives long 3, which equals 3.0, so the result is Long 3;
                        // 2.7 gives long 2, which differs, so the result stays Double 2.7.
                        if (longValue == number.doubleValue()) {
                            number = longValue;
                        } else {
                            number = number.doubleValue();
                        }
                    } catch (Exception ignored) {
                        number = number.doubleValue();
                    }
                    result = number;
                } else {
                    // For strings and booleans, the value stored in the primitive is returned as
                    // it is, for example a String or a Boolean.
                    result = valueField.get(element);
                }
            } else {
                result = null;
            }
        }
        return result;
    }

    // rethrows the original throwable without wrapping it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to a type parameter lets a checked exception escape without a throws
        // clause. The declared RuntimeException return type only lets callers write throw in front
        // of the call.
        throw (T) thrown;
    }
}
