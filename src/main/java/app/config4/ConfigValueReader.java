/*
 * Typed accessors for one config value, from primitives to a Gson element or any reflective Type.
 */
package app.config4;

import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public interface ConfigValueReader {
    boolean getBoolean();

    double getDouble();

    int getInt();

    JsonElement getJsonElement();

    long getLong();

    <T> T getValue(Type type);

    String getString();
}
