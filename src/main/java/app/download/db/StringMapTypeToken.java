/*
 * Carries the Map<String, String> generic type to StringMapConverter's parsing.
 */
package app.download.db;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public final class StringMapTypeToken extends TypeToken<Map<String, ? extends String>> {
}
