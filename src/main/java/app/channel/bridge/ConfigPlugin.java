/*
 * Exposes ConfigManager's remote configuration to Flutter: it answers lookups for a section, a
 * single value or the whole config, and starts a fetch or a reset on request. It also listens for
 * ConfigManager fetch results and forwards each one to Flutter through a callback channel. Attach
 * registers the request handler, the fetch listener and the callback channel, and detach undoes
 * all three. Values cross the channel after conversion by JsonConverter.toPlainObject or parsing
 * by Gson.
 */
package app.channel.bridge;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import fileup.pigeon.RemoteConfigHandlers;
import fileup.pigeon.RemoteConfigPigeon;
import app.config4.ConfigFetchListener;
import app.config4.ConfigManager;
import app.config4.ConfigValueReader;
import app.ext.JsonConverter;
import app.util.PLog;
import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Type;
import java.util.Map;

public final class ConfigPlugin implements FlutterPlugin, RemoteConfigPigeon.RemoteConfigApi, ConfigFetchListener {
    /**
     * Callback channel back to Flutter; it is null outside the attach/detach window, which
     * onFetchFinished checks before sending.
     */
    public RemoteConfigPigeon.RemoteConfigCallbackApi channel;

    @Override
    public void onConfigChanged(Map<String, Object> allConfig) {
        // The change payload is ignored; only fetch completion is forwarded to Flutter.
        Intrinsics.checkNotNullParameter(allConfig, "allConfig");
    }

    @Override
    public void onFetchFinished(boolean success) {
        // Copied to a local so that the null check and the call use the same reference.
        RemoteConfigPigeon.RemoteConfigCallbackApi channel = this.channel;
        if (channel != null) {
            channel.onFetchFinish(success, ConfigPlugin::ignoreResult);
        }
    }

    /**
     * Reply handler for onFetchFinish; the reply carries nothing to act on.
     */
    public static final void ignoreResult(Void result) {}

    @Override
    public void resetConfig() {
        ConfigManager.INSTANCE.reset();
    }

    @Override
    public Map<String, Object> getSectionConfig(String sectionKey, String functionKey) throws IllegalAccessException {
        Intrinsics.checkNotNullParameter(sectionKey, "sectionKey");
        Intrinsics.checkNotNullParameter(functionKey, "functionKey");
        Object obj = JsonConverter.toPlainObject(ConfigManager.INSTANCE.getFunction(sectionKey, functionKey).getJson());
        // A null conversion passes through as null, and a non-map result such as a JSON array or
        // primitive also becomes null, so callers get either a map or null.
        if (obj == null ? true : obj instanceof java.util.Map) {
            return (Map<String, Object>) obj;
        } else {
            return null;
        }
    }

    @Override
    public Object getConfigValue(String sectionKey, String functionKey, String key) throws IllegalAccessException {
        Intrinsics.checkNotNullParameter(sectionKey, "sectionKey");
        Intrinsics.checkNotNullParameter(functionKey, "functionKey");
        Intrinsics.checkNotNullParameter(key, "key");
        ConfigValueReader configValueReader = ConfigManager.INSTANCE.getFunction(sectionKey, functionKey).getValue(key);
        // A missing key gives a null reader, which is converted as null instead of being
        // dereferenced.
        return JsonConverter.toPlainObject(configValueReader == null ? null : configValueReader.getJsonElement());
    }

    @Override
    public Map<String, Object> getAllConfig() {
        String allConfigStr = ConfigManager.INSTANCE.getAllConfig();
        Gson gson = new Gson();
        Type type = new ConfigMapType().getType();
        Map map = null;
        try {
            // Malformed JSON is logged and yields a null map rather than an exception going back
            // across the channel.
            map = gson.fromJson(allConfigStr, type);
        } catch (Exception e) {
            PLog.errorWithThrowable("", "getAllConfig gson parse error!", e);
        }
        return map;
    }

    /**
     * Subclass of TypeToken that fixes the generic type Map<String, Object>, which Gson needs at
     * runtime because type erasure would otherwise drop it.
     */
    public static final class ConfigMapType extends TypeToken<Map<String, Object>> {

    }

    @Override
    public void fetchUpdate() {
        ConfigManager.INSTANCE.start();
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        RemoteConfigHandlers.setUp(binding.getBinaryMessenger(), this);
        ConfigManager.INSTANCE.registerFetchListener(this);
        // The callback channel is created after the fetch listener is registered, so a fetch that
        // finishes in between finds channel null and is not forwarded.
        channel = new RemoteConfigPigeon.RemoteConfigCallbackApi(binding.getBinaryMessenger());
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        RemoteConfigHandlers.setUp(binding.getBinaryMessenger(), null);
        ConfigManager.INSTANCE.unregisterFetchListener(this);
        channel = null;
    }
}
