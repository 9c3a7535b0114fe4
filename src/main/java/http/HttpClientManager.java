/*
 * Holds the process-wide HttpClient and builds it on demand. createClient assembles an OkHttp
 * client with a disk cache, timeouts, an in-memory cookie jar and a fixed interceptor chain.
 * getClient hands out the shared instance and rebuilds it when its cache is closed or cannot be
 * checked. Global hooks come from HttpUtils statics, which are read at build time, so they must be
 * set before the first client is created.
 */
package http;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import app.context.AppContextHolder;
import interceptors.CommonParamsInterceptor;
import interceptors.ErrorInterceptor;
import interceptors.HeaderInterceptor;
import interceptors.LoggingInterceptor;
import interceptors.ReportInterceptor;

public class HttpClientManager {
    public static String baseUrl;
    public static HttpClientManager instance;

    public HttpClient client;


    /**
     * Lazily creates the singleton, re-checking inside the class lock so concurrent first calls
     * create it only once.
     */
    public static HttpClientManager getInstance() {
        if (instance == null) {
            synchronized (HttpClientManager.class) {
                if (instance == null) {
                    instance = new HttpClientManager();
                }
            }
        }
        return instance;
    }

    public void applyConfigurer(OkHttpClient.Builder builder) {
        if (HttpUtils.clientConfigurer != null) {
            HttpUtils.clientConfigurer.configure(builder);
        }
    }

    public synchronized HttpClient getClient() {
        if (this.client == null) {
            this.client = createClient(null);
        } else {
            try {
                // A closed disk cache makes the client unusable for caching, so the client is
                // dropped and rebuilt. Any exception during this check also forces a rebuild.
                if (this.client.getClient().cache().isClosed()) {
                    this.client = null;
                    return getClient();
                }
            } catch (Exception e) {
                this.client = null;
                return getClient();
            }
        }
        return this.client;
    }

    /**
     * Only loggingEnabled is read from the builder. getClient passes null, so the shared client
     * never logs.
     */
    public synchronized HttpClient createClient(BaseCacheRequest.Builder builder) {
        OkHttpClient.Builder builder2;
        builder2 = new OkHttpClient.Builder();

        String cacheDir = HttpUtils.getCacheDirPath();
        if (cacheDir != null) {
            // Without a cache directory the client is built with no disk cache.
            builder2.cache(new Cache(new File(cacheDir, "httpCache"), (long) HttpClient.cacheSize));
        }
        builder2.connectTimeout((long) HttpClient.connectTimeout, TimeUnit.SECONDS);
        builder2.writeTimeout((long) HttpClient.writeTimeout, TimeUnit.SECONDS);
        builder2.readTimeout((long) HttpClient.readTimeout, TimeUnit.SECONDS);
        // Keeps cookies in memory per host. Each response replaces the host's whole list, and the
        // store is lost when the client is rebuilt.
        builder2.cookieJar(new CookieJar() {
            public final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();

            @Override
            public List<Cookie> loadForRequest(HttpUrl httpUrl) {
                List<Cookie> list = (List) this.cookieStore.get(httpUrl.host());
                return list == null ? new ArrayList() : list;
            }

            @Override
            public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
                this.cookieStore.put(httpUrl.host(), list);
            }
        });
        addCacheInterceptor(builder2);
        applyConfigurer(builder2);
        // Application interceptors run in the order added: reporting, then configurer-added ones,
        // header, error, logging, and finally common params.
        builder2.addInterceptor(new HeaderInterceptor());
        builder2.addInterceptor(new ErrorInterceptor());
        if (!(builder == null || !builder.loggingEnabled)) {
            builder2.addInterceptor(new LoggingInterceptor());
        }
        builder2.addInterceptor(new CommonParamsInterceptor());
        return new HttpClient(builder2.build());
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public void addCacheInterceptor(OkHttpClient.Builder builder) {
        // Adds the reporting interceptor when a reporter is set or the context holder is enabled.
        // In the latter case the reporter passed may be null.
        if (HttpUtils.reporter != null || AppContextHolder.isEnabled()) {
            builder.addInterceptor(new ReportInterceptor(HttpUtils.reporter));
        }
    }
}
