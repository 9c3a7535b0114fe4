/*
 * Builds and parses the config download request: the builder fills a request from the initialised
 * ConfigSetting and the section update times, and parseData turns the response body into a
 * decrypted config string.
 */
package app.config3;

import com.google.gson.JsonElement;
import com.dravovio.recg.ConfigPresenter;
import com.dravovio.recg.publish.ConfigSetting;

import java.util.Map;

import http.BaseCacheRequest;
import http.CacheControlFactory;
import http.HttpCallRequest;
import app.net.NetCallback;
import app.retry.RetryCallback;

public final class ConfigRequest extends NetCallback<String> {
    public static final ConfigRequestBuilder BUILDER = new ConfigRequestBuilder();

    public ConfigRequest(BaseCacheRequest.Builder<String> builder) {
        super(builder);
    }

    @Override
    public String parseData(String data) {
        // The body must be a JSON object whose data field is a string; a missing field makes get
        // return null and getAsString throw.
        JsonElement jsonElement = jsonParser.parse(data);
        String dataEncode = jsonElement.getAsJsonObject().get("data").getAsString();
        return decryptField(dataEncode);
    }

    public static final class ConfigRequestBuilder {
        public final ConfigRequest buildRequest(String sectionUpdateTime
                , HttpCallRequest.ResponseCallback<String> listener) {
            BaseCacheRequest.Builder<String> builder = new BaseCacheRequest.Builder<>();

            ConfigSetting setting = ConfigPresenter.INSTANCE.getSetting();
            // Fails with AssertionError before any request exists if no setting has been set.
            ConfigFilesKt.require(setting, "please call init method first");

            builder.setBaseUrl(setting.getServerHost())
                .setPath(setting.getServerPath());
            builder.setMethod(2);

            builder.setCallback(new RetryCallback<>(2, listener));
            builder.setSignParams(false);

            // The map from getCommonHeaders is reused as the request parameters, with
            // section_utimes added from the caller's argument.
            Map<String, String> params = getCommonHeaders();
            params.put("section_utimes", sectionUpdateTime);
            builder.setParams(params);
            builder.setCacheControl(CacheControlFactory.defaultCacheControl());
            return new ConfigRequest(builder);
        }
    }

}
