package app.config4;

import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * One remote-config function (a section/function pair of ConfigManager.getFunction): typed reads
 * of its keys, each falling back to the given default when the key is absent.
 */
public interface Config {

    JsonElement getJson();

    <T> T getObject(String key, Type typeOfT, T defaultValue);

    boolean getBoolean(String key, boolean defaultValue);

    int getInt(String key, int defaultValue);

    double getDouble(String key, double defaultValue);

    long getLong(String key, long defaultValue);

    String getString(String key, String defaultValue);

    ConfigValueReader getValue(String key);
}
