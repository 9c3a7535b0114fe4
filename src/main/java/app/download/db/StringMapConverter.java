/*
 * Room type converter between the ext string map and JSON text, using the shared JsonUtils.gson
 * instance.
 */
package app.download.db;

import androidx.room.TypeConverter;

import java.util.Map;

import app.util3.JsonUtils;
import kotlin.jvm.internal.Intrinsics;

public final class StringMapConverter {

    @TypeConverter
    public final String toJson(Map<String, String> map) {
        String json = JsonUtils.gson.toJson(map);
        Intrinsics.checkNotNullExpressionValue(json, "gson.toJson(map)");
        return json;
    }

    @TypeConverter
    public final Map<String, String> fromJson(String string) {
        Intrinsics.checkNotNullParameter(string, "string");
        // The type token keeps the Map<String, String> generics that a class literal would lose.
        return (Map) JsonUtils.gson.fromJson(string, new StringMapTypeToken().getType());
    }
}
