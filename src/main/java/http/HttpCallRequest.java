/*
 * Runs one HTTP request and routes its outcome through two caches: OkHttp's disk cache and the
 * app-level ResponseCache. startRequest is the entry point. It either answers from ResponseCache
 * or calls enqueue, whose OkHttp callbacks land in onResponse or onFailure. Success bodies are
 * parsed and may be written back to ResponseCache. Failures first try loadFromCache before
 * reporting an error. Every callback invocation is posted through the dispatcher's main-thread
 * handler, and exceptions thrown by the callback are logged rather than propagated.
 */
package http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.dravovio.nw.okhttp.CustomRequestException;
import com.dravovio.nw.okhttp.NoCacheException;

import java.io.IOException;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

import app.util.PLog;
import tj.CacheStore;
import tj.ResponseCache;
import app.util3.GzipUtils;

public abstract class HttpCallRequest<T> extends BaseRequest<T> {
    public static final MediaType HTML_MEDIA_TYPE = MediaType.parse("text/html; charset=utf-8");
    public boolean clearCache;
    public CacheControl cacheControl;
    public Map<String, String> params;
    public ResponseCallback<T> callback;
    /**
     * Only set by startRequest when ResponseCache is enabled and the policy is not no-cache. A
     * non-empty key therefore implies cacheControl is non-null.
     */
    public String cacheKey;
    public Request request;
    public HttpUtils utils = new HttpUtils();
    /**
     * Set once the call is handed to OkHttp, and cleared when onResponse finishes.
     */
    public boolean executing;
    /**
     * When true, a delivered cache hit is followed by a network call, so the callback can fire
     * twice: first from cache, then from the network.
     */
    public boolean fallbackToNetwork;
    public final Gson gson = new Gson();
    public final JsonParser jsonParser = new JsonParser();


    public interface ResponseCallback<T> {
        /**
         * The Object argument is the request's self tag. onSuccess's boolean is true when the data
         * came from a cache.
         */
        void onError(Exception exc, Object obj);

        void onSuccess(T t, Object obj, boolean z);
    }



    public HttpCallRequest(int i, String str, HttpClient httpClient, ResponseCallback<T> responseCallback) {
        super(i, str, httpClient);
        this.callback = responseCallback;
    }

    public void addGlobalHeaders(Map<String, String> map) {
        if (map != null && !map.isEmpty()) {
            // Guards the shared headers map against concurrent writers while merging.
            synchronized (this.headers) {
                this.headers.putAll(map);
            }
        }
    }

    public void enqueue() {
        try {
            Request.Builder builder = new Request.Builder();
            builder.url(this.url);
            builder.tag(this.self);
            // Only method 2 gets a form body. Entries with a null key or value are dropped, and
            // any other method sends the URL alone.
            if (2 == this.method && this.params != null) {
                FormBody.Builder builder2 = new FormBody.Builder();
                for (Map.Entry next : this.params.entrySet()) {
                    if (!(next.getValue() == null || next.getKey() == null)) {
                        builder2.add((String) next.getKey(), String.valueOf(next.getValue()));
                    }
                }
                builder.post(builder2.build());
            }
            if (buildHeaders() != null) {
                builder.headers(buildHeaders());
            }
            // With ResponseCache enabled, caching is decided in startRequest, so the OkHttp
            // Cache-Control header is only attached when that cache is off.
            if (!(this.cacheControl == null || ResponseCache.getInstance().isEnabled())) {
                builder.cacheControl(this.cacheControl);
            }
            this.request = builder.build();
            this.dispatcher.enqueue(this.request, this);
            this.executing = true;
        } catch (Exception e) {
            onFailure((Call) null, (IOException) null);
        }
    }

    public String charsetOf(Response response) {
        return this.utils.getCharset(response);
    }

    public boolean loadFromCache() {
        // The cacheKey check short-circuits before cacheControl is read. An empty key means
        // cacheControl may be null.
        if (ResponseCache.getInstance().isEnabled() && !TextUtils.isEmpty(this.cacheKey) && this.cacheControl.maxAgeSeconds() > 0) {
            ResponseCache cache = ResponseCache.getInstance();
            CacheStore.CacheEntry cacheEntry = cache.getStore().get(this.cacheKey);
            if (!(cacheEntry == null || cacheEntry.data == null || cacheEntry.data.length == 0)) {
                boolean fallback = this.fallbackToNetwork;
                // Clears fallbackToNetwork for the duration, because deliverCachedResponse's
                // finally would otherwise enqueue again after a network failure and could retry in
                // a loop. The finally restores the flag.
                this.fallbackToNetwork = false;
                try {
                    deliverCachedResponse(this.cacheKey, new String(cacheEntry.data));
                } finally {
                    this.fallbackToNetwork = fallback;
                }
                return true;
            }
        }
        return false;
    }

    public final void deliverCachedResponse(String str, String str2) {
        try {
            T obj = null;
            if (str2 != null) {
                // A null body, as startRequest passes for an expired entry, skips parsing. The
                // null result then evicts the entry, and onSuccess still runs with null.
                obj = parse(null, str2);
            }
            if (obj == null) {
                ResponseCache.getInstance().getStore().remove(str);
            }
            if (this.callback != null) {
                final T obj2 = obj;
                this.dispatcher.post(new Runnable() {
                    @Override
                    public void run() {
                        if (HttpCallRequest.this.callback != null) {
                            try {
                                HttpCallRequest.this.callback.onSuccess(obj2, HttpCallRequest.this.self, true);
                            } catch (Exception e) {
                                PLog.error("http_log_tag", "cache response exception=" + e.getMessage());
                            }
                        }
                    }
                });
            }
        } catch (final Exception exc) {
            PLog.error("http_log_tag", "cache response exception=" + exc.getMessage());
            if (this.callback != null) {
                this.dispatcher.post(new Runnable() {
                    @Override
                    public void run() {
                        if (HttpCallRequest.this.callback != null) {
                            try {
                                HttpCallRequest.this.callback.onError(exc, HttpCallRequest.this.self);
                            } catch (Exception e) {
                                PLog.error("http_log_tag", "cache response exception=" + e.getMessage());
                            }
                        }
                    }
                });
            }
        } finally {
            // Runs after success and error alike, so fallbackToNetwork always triggers a network
            // refresh after a cache delivery.
            if (this.fallbackToNetwork) {
                enqueue();
            }
        }
    }

    public T parseResponse(Response response) throws Exception {
        if (response == null || response.body() == null) {
            return null;
        }
        byte[] bArr;
        // The default headers request gzip explicitly, so a compressed body is inflated here. A
        // failed gunzip yields null.
        if ("gzip".equals(response.headers().get("Content-Encoding"))) {
            bArr = GzipUtils.gunzip(response.body().bytes());
            if (bArr == null) {
                return null;
            }
        } else {
            bArr = response.body().bytes();
        }
        if (bArr == null) {
            return null;
        }
        try {
            String str = new String(bArr, charsetOf(response));
            PLog.verbose("http_log_tag", str);
            T parse = parse(response, str);
            // Stores only a parsed, non-null result, with a cache key, while ResponseCache is
            // enabled and the policy allows storing.
            if (!(this.cacheControl == null || this.cacheControl.noStore() || parse == null || TextUtils.isEmpty(this.cacheKey) || !ResponseCache.getInstance().isEnabled())) {
                if (this.cacheControl.maxAgeSeconds() != 0) {
                    // The lifetime is max-age in milliseconds (60 gives 60000). max-stale is used
                    // only when max-age is 0.
                    ResponseCache.getInstance().put(this.cacheKey, str, this.cacheControl.maxAgeSeconds() * 1000);
                } else if (this.cacheControl.maxStaleSeconds() != 0) {
                    ResponseCache.getInstance().put(this.cacheKey, str, this.cacheControl.maxStaleSeconds() * 1000);
                }
            }
            return parse;
        } catch (Error e) {
            e.printStackTrace();
            return null;
        }
    }

    public void startRequest() {
        PLog.verbose("http_log_tag", "getUrl==" + this.url);
        if (this.clearCache) {
            // Evicts OkHttp disk-cache entries whose URL contains this URL, before any cache
            // lookup.
            this.dispatcher.clearCache(this.self);
        }
        if (ResponseCache.getInstance().isEnabled() && this.cacheControl != null && !this.cacheControl.noCache()) {
            String str = this.url;
            if (this.url.indexOf("?") > 0) {
                str = this.url.substring(0, this.url.indexOf("?"));
            }
            this.cacheKey = ResponseCache.getInstance().buildKey(str, this.params);
            if (this.clearCache) {
                ResponseCache.getInstance().getStore().remove(this.cacheKey);
            }
            CacheStore.CacheEntry cacheEntry = ResponseCache.getInstance().getStore().get(this.cacheKey);
            // only-if-cached never reaches the network from here. With no entry it returns with no
            // callback at all, and an expired entry is delivered as null, which evicts it.
            if (this.cacheControl.onlyIfCached()) {
                if (cacheEntry == null || cacheEntry.data == null || cacheEntry.data.length == 0) {
                    return;
                }
                if (cacheEntry.isExpired(this.cacheControl.maxAgeSeconds() * 1000)) {
                    deliverCachedResponse(this.cacheKey, null);
                } else {
                    deliverCachedResponse(this.cacheKey, new String(cacheEntry.data));
                }
            } else if (this.cacheControl.maxAgeSeconds() > 0 || this.cacheControl.maxStaleSeconds() > 0) {
                // Prefers max-age over max-stale: max-age 0 with max-stale 30 gives a 30000 ms
                // freshness window.
                int maxAgeSeconds = this.cacheControl.maxAgeSeconds() > 0 ? this.cacheControl.maxAgeSeconds() : this.cacheControl.maxStaleSeconds();
                if (cacheEntry == null || cacheEntry.data == null || cacheEntry.data.length == 0 || cacheEntry.isExpired(maxAgeSeconds * 1000)) {
                    enqueue();
                } else {
                    deliverCachedResponse(this.cacheKey, new String(cacheEntry.data));
                }
            } else {
                enqueue();
            }
        } else {
            enqueue();
        }
    }

    @Override
    public void onFailure(Call call, final IOException iOException) {
        if (this.callback != null) {
            // A cached body, when present, is delivered instead of the error. Without a callback
            // nothing is loaded or reported.
            if (!loadFromCache()) {
                this.dispatcher.post(new Runnable() {
                    @Override
                    public void run() {
                        if (HttpCallRequest.this.callback != null) {
                            try {
                                HttpCallRequest.this.callback.onError(iOException, HttpCallRequest.this.self);
                            } catch (Exception e) {
                                PLog.error("http_log_tag", "network onFailure exception=" + e.getMessage());
                            }
                        }
                    }
                });
            } else {
                return;
            }
        }
    }

    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        try {
            if (!response.isSuccessful()) {
                if (!loadFromCache() && this.callback != null) {
                    this.dispatcher.post(new Runnable() {
                        @Override
                        public void run() {
                            // OkHttp answers an only-if-cached miss with a synthetic 504 carrying
                            // this message, which is reported as NoCacheException rather than an
                            // HTTP error.
                            if (response.code() != 504 || !"Unsatisfiable Request (only-if-cached)".equals(response.message())) {
                                if (HttpCallRequest.this.callback != null) {
                                    try {
                                        HttpCallRequest.this.callback.onError(new CustomRequestException(response.headers(), response.code(), response.message()), HttpCallRequest.this.self);
                                    } catch (Exception e) {
                                        PLog.error("http_log_tag", "network response exception=" + e.getMessage());
                                    }
                                }
                            } else if (HttpCallRequest.this.callback != null) {
                                try {
                                    HttpCallRequest.this.callback.onError(new NoCacheException("Unexpected: No local cache"), HttpCallRequest.this.self);
                                } catch (Exception e2) {
                                    PLog.error("http_log_tag", "network response exception=" + e2.getMessage());
                                }
                            }
                        }
                    });
                }
            } else {
                final T parseResponse = parseResponse(response);
                if (parseResponse == null) {
                    // A body that parses to null also evicts the matching OkHttp cache entries, so
                    // the same response is not replayed from disk.
                    this.dispatcher.clearCache(this.self);
                }
                if (this.callback != null) {
                    this.dispatcher.post(new Runnable() {
                        @Override
                        public void run() {
                            if (HttpCallRequest.this.callback != null) {
                                try {
                                    // The fromCache flag reflects OkHttp's own cache: it is true
                                    // when OkHttp served or validated the response from disk.
                                    HttpCallRequest.this.callback.onSuccess(parseResponse, HttpCallRequest.this.self, response.cacheResponse() != null);
                                } catch (Exception e) {
                                    PLog.error("http_log_tag", "network response exception=" + e.getMessage());
                                }
                            }
                        }
                    });
                }
            }
        } catch (final Exception e2) {
            PLog.error("http_log_tag", "network response exception=" + e2.getMessage());
            if (this.callback != null) {
                this.dispatcher.post(new Runnable() {
                    @Override
                    public void run() {
                        if (HttpCallRequest.this.callback != null) {
                            try {
                                HttpCallRequest.this.callback.onError(e2, HttpCallRequest.this.self);
                            } catch (Exception e) {
                                PLog.error("http_log_tag", "network response exception=" + e.getMessage());
                            }
                        }
                    }
                });
            }
        } finally {
            this.executing = false;
            if (response != null) {
                // The body is closed in every path, including errors, which releases the
                // connection.
                response.body().close();
            }
        }
    }
}
