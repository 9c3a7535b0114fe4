package tj;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import app.context.AppContextHolder;
import app.util3.Md5Util;

/**
 * The legacy request stack's own answer cache (HttpCallRequest): answers are kept by a key made
 * of the URL path and the sorted parameters, in cache/http_response. It is on once init has run.
 */
public final class ResponseCache {
    private static final ResponseCache INSTANCE = new ResponseCache();
    private volatile CacheStore store;

    private ResponseCache() {
    }

    public static ResponseCache getInstance() {
        return INSTANCE;
    }

    public void init(File dir) {
        store = new CacheStore(dir);
    }

    public boolean isEnabled() {
        return store != null;
    }

    public CacheStore getStore() {
        if (store == null) {
            init(new File(AppContextHolder.getAppContext().getCacheDir(), "http_response"));
        }
        return store;
    }

    public String buildKey(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        if (params != null) {
            for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
                sb.append('&').append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return Md5Util.md5(sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    public void put(String key, String value, long maxAgeMillis) {
        if (value != null) {
            getStore().put(key, value.getBytes(StandardCharsets.UTF_8));
        }
    }
}
