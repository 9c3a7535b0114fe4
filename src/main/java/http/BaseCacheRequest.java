/*
 * Builds a cached HTTP request from a fluent Builder, turning the builder's settings into the
 * request's cache policy, parameter map, final URL and default headers. Callers fill a Builder
 * (cacheEnabled and clearCache are set directly, having no setters), then pass it to a subclass
 * constructor. The constructor resolves everything once, so later Builder changes do not affect a
 * built request.
 */
package http;

import java.util.Map;

public abstract class BaseCacheRequest<T> extends HttpCallRequest<T> {
    public boolean cacheable;

    public static class Builder<T> {
        public String baseUrl = "";
        /**
         * Resolved when each Builder is created, so every builder shares the manager's current
         * client unless setClient replaces it.
         */
        public HttpClient client = HttpClientManager.getInstance().getClient();
        public boolean signParams;
        public CacheControlFactory.CacheControlBuilder cacheControl;
        public ResponseCallback<T> callback;
        public boolean cacheEnabled;
        public boolean loggingEnabled;
        public boolean clearCache;
        public Map<String, String> params;
        public String path = "";
        /**
         * Defaults to 1. The value 2 is the one enqueue sends as a form POST and buildUrl keeps
         * query-free.
         */
        public int method = 1;


        public Builder<T> setCacheControl(CacheControlFactory.CacheControlBuilder cacheControlBuilder) {
            this.cacheControl = cacheControlBuilder;
            return this;
        }

        public Builder<T> setClient(HttpClient httpClient) {
            this.client = httpClient;
            return this;
        }

        public Builder setCallback(ResponseCallback<T> responseCallback) {
            this.callback = responseCallback;
            return this;
        }

        public Builder<T> setMethod(int i) {
            this.method = i;
            return this;
        }

        public Builder<T> setSignParams(boolean z) {
            this.signParams = z;
            return this;
        }

        public Builder<T> setParams(Map<String, String> map) {
            this.params = map;
            return this;
        }

        public Builder<T> setLoggingEnabled(boolean z) {
            this.loggingEnabled = z;
            return this;
        }

        public Builder<T> setBaseUrl(String str) {
            this.baseUrl = str;
            return this;
        }

        public Builder<T> setPath(String str) {
            this.path = str;
            return this;
        }
    }

    public BaseCacheRequest(Builder<T> builder) {
        super(builder.method, "", builder.client, builder.callback);
        // cacheControl must be set on the builder before construction, because it is dereferenced
        // here and again for fallbackToNetwork.
        cacheControl = builder.cacheControl.build();
        clearCache = builder.clearCache;
        fallbackToNetwork = builder.cacheControl.fallbackToNetwork;
        // params must be assigned before buildUrl, which reads this.params to build the query
        // string for non-POST requests.
        params = HttpUtils.buildParams(builder.params, builder.signParams);
        cacheable = builder.cacheEnabled;
        url = buildUrl(builder);
        addGlobalHeaders(HttpUtils.getDefaultHeaders());
    }

    public String buildUrl(Builder<T> builder) {
        return method == 2 ? HttpUtils.joinUrl(builder.baseUrl, builder.path) : HttpUtils.buildFullUrl(builder.baseUrl, builder.path, this.params);
    }


}
