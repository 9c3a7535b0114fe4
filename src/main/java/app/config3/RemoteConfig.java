/*
 * Serves typed config values for one section and function from a JSON element. Each lookup goes
 * through findValue, which wraps the key's JSON in a JsonConfigValue and keeps it in a lazily
 * created map, so repeated reads reuse one reader; the typed getters fall back to the caller's
 * default when the key cannot be found.
 */
package app.config3;

import com.google.gson.JsonElement;

import app.config4.Config;
import app.config4.ConfigValueReader;
import kotlin.Lazy;
import kotlin.LazyKt;
import app.util.PLog;

import java.lang.reflect.Type;
import java.util.HashMap;

public final class RemoteConfig implements Config{
    public final JsonElement remoteJson;
    /**
     * Kotlin lazy holder whose map is created by ValueCacheInitializer on the first call to
     * getValueCache.
     */
    public final Lazy valueCache$delegate;
    @Override
    public JsonElement getJson() {
        return this.remoteJson;
    }

    // 读取值的缓存
    public final HashMap<String, ConfigValueReader> getValueCache() {
        Lazy valueCache$delegate = this.valueCache$delegate;
        return (HashMap) valueCache$delegate.getValue();

    }

    public final ConfigValueReader findValue(String key) {
        ConfigValueReader value;
        // Only keys found in the JSON are cached, so each miss reads the JSON again and logs a
        // verbose line.
        if(getValueCache().containsKey(key)) {
            value = (ConfigValueReader)getValueCache().get(key);
        } else {

            synchronized(this.getValueCache()){
                // A null element, a non-object element such as an array or primitive, or an absent
                // key all count as not found.
                if (remoteJson==null || (!remoteJson.isJsonObject()) ||(!remoteJson.getAsJsonObject().has(key))) {
                    value = null;
                    PLog.verbose("config","can not find the value by " + key + "!");
                } else {
                    JsonElement valueElement = remoteJson.getAsJsonObject().get(key);
                    value = new JsonConfigValue(valueElement);
                    getValueCache().put(key, value);
                }
            }
        }

        return value;
    }

    // 下面是 Config 中的接口
    @Override
    public <T> T getObject(String key, Type typeOfT, T defaultValue) {
        ConfigValueReader value = this.findValue(key);
        if (value != null) {
            Object result = value.getValue(typeOfT);
            // A null conversion result also falls back, so defaultValue is returned both for a
            // missing key and for a key whose reader returns null.
            if (result != null) {
                defaultValue = (T) result;
            }
        }

        return defaultValue;
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        ConfigValueReader value = this.findValue(key);
        // A present key returns the reader's conversion directly; getObject and getString differ
        // by also falling back on a null result.
        return value != null ? value.getBoolean() : defaultValue;
    }
    @Override
    public int getInt(String key, int defaultValue) {
        ConfigValueReader value = this.findValue(key);
        return value != null ? value.getInt() : defaultValue;
    }
    @Override
    public double getDouble(String key, double defaultValue) {
        ConfigValueReader value = this.findValue(key);
        return value != null ? value.getDouble() : defaultValue;
    }
    @Override
    public long getLong(String key, long defaultValue) {
        ConfigValueReader value = this.findValue(key);
        return value != null ? value.getLong() : defaultValue;
    }
    @Override
    public String getString(String key, String defaultValue) {
        ConfigValueReader value = this.findValue(key);
        if (value != null) {
            String result = value.getString();
            if (result != null) {
                defaultValue = result;
            }
        }

        return defaultValue;
    }

    @Override
    public ConfigValueReader getValue(String key) {
        return this.findValue(key);
    }

    // 构造函数
    public RemoteConfig(String sectionKey, String functionKey, JsonElement remoteJsonElement) {
        super();
        this.remoteJson = remoteJsonElement;
        // A null element is accepted; the object then answers every lookup with the defaults.
        if (remoteJsonElement == null) {
            PLog.verbose("config","sectionKey="+sectionKey+", functionKey="+functionKey+", remoteJsonElement is empty!");
        }

        this.valueCache$delegate = LazyKt.lazy(ValueCacheInitializer.INSTANCE);
    }

}
