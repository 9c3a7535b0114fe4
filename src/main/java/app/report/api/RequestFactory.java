/*
 * Assembles cached HTTP request builders for the three report types: each type selects its default
 * params from DeviceInfoParams and its path from SdkConfig, and caller params are merged over the
 * defaults. Every builder uses method code 2, unsigned params, the default cache control, and a
 * RetryCallback wrapping the caller's callback.
 */
package app.report.api;

import app.retry.RetryCallback;
import activation.ActivationManager;
import config.SdkConfig;
import http.BaseCacheRequest;
import http.CacheControlFactory;
import http.HttpCallRequest;

import java.util.HashMap;
import java.util.Map;

public class RequestFactory {

    public static final int TYPE_DID = 50000;
    public static final int TYPE_INFO = 50001;
    public static final int TYPE_SIGNIN = 50002;

    /**
     * Read each time a builder is made, so a change affects only requests built afterwards.
     */
    public static int retryCount = 3;

    public static Map<String, String> getDefaultParams(int type) {
        switch (type) {
            case TYPE_DID:
                return DeviceInfoParams.getPrimaryParams();
            case TYPE_INFO:
                return DeviceInfoParams.getSecondaryParams();
            case TYPE_SIGNIN:
                return DeviceInfoParams.getTertiaryParams();
            default:
                // Unknown types get an empty mutable map, so merging caller params still works;
                // their path is the empty string.
                return new HashMap<>();
        }
    }

    public static String getPath(SdkConfig config ,int type) {
        switch (type) {
            case TYPE_DID:
                return config.getDidPath();
            case TYPE_INFO:
                return config.getInstallPath();
            case TYPE_SIGNIN:
                return config.getSigninPath();
            default:
                return "";
        }
    }

    public static BaseCacheRequest.Builder buildRequest(int type, Map<String, String> params, HttpCallRequest.ResponseCallback callback) {
        SdkConfig sdkConfig = ActivationManager.getInstance().getConfig();
        Map<String, String> defaultParams = getDefaultParams(type);
        // Caller params override defaults with the same key, so passing di replaces the generated
        // device id; null or empty params leave the defaults as they are.
        if (params != null && !params.isEmpty()) {
            defaultParams.putAll(params);
        }

        BaseCacheRequest.Builder builder = new BaseCacheRequest.Builder<>();
        builder.setBaseUrl(sdkConfig.getApiHost())
                .setPath(getPath(sdkConfig, type))
                .setMethod(2)
                .setParams(defaultParams)
                .setCallback(new RetryCallback<>(retryCount, callback))
                .setSignParams(false)
                .setCacheControl(CacheControlFactory.defaultCacheControl());
        return builder;
    }
}
