/*
 * Static helpers and global settings for the HTTP layer: URL assembly, parameter merging and
 * serialization, signing, charset detection, cache-dir lookup and default headers. Every parameter
 * map starts as a key-sorted copy of commonParams with caller values laid over it. Serialization
 * therefore sees keys in sorted order, so equal inputs produce equal strings and signatures.
 */
package http;

import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import app.context.AppContextHolder;
import app.util3.Md5Util;
import device.DeviceUtils;

public final class HttpUtils {
    public static String cacheDirPath;
    /**
     * Appended to the serialized parameters before MD5 hashing whenever no headerProvider is set.
     */
    public static String signSalt = "SIGN_SALT_PLACEHOLDER";
    public static ValueReporter reporter;
    public static HeaderProvider headerProvider;
    public static ClientConfigurer clientConfigurer;
    /**
     * Merged into every parameter map first, so a caller's value for the same key overrides it.
     */
    public static final Map<String, String> commonParams = new HashMap<>();
    public static Map<String, String> defaultHeaders;

    public static void setSignSalt(String str) {
        signSalt = str;
    }

    public static void setClientConfigurer(ClientConfigurer clientConfigurer2) {
        clientConfigurer = clientConfigurer2;
    }

    public String getCharset(Response response) {
        String str;
        Headers headers = response.headers();
        if (!(headers == null || TextUtils.isEmpty(str = headers.get("Content-Type")))) {
            try {
                // A Content-Type without a charset makes charset() return null, and the resulting
                // exception falls through to UTF-8, e.g. "text/html" gives UTF-8.
                return MediaType.parse(str).charset().name();
            } catch (Exception e) {
            }
        }
        return "UTF-8";
    }

    public static String joinUrl(String str, String str2) {
        if (TextUtils.isEmpty(str)) {
            str = HttpClientManager.getBaseUrl();
        }
        return str + str2;
    }

    public static String buildFullUrl(String str, String str2, Map<String, String> map) {
        if (TextUtils.isEmpty(str)) {
            str = HttpClientManager.getBaseUrl();
        }
        String str3 = str + str2;
        String encodeQuery = encodeQuery(map);
        if (TextUtils.isEmpty(encodeQuery)) {
            return str3;
        }
        return str3 + "?" + encodeQuery;
    }

    public static Map<String, String> buildParams(Map<String, String> map, boolean z) {
        TreeMap<String, String> newSortedParams = newSortedParams();
        if (map != null) {
            newSortedParams.putAll(map);
        }
        if (!z) {
            return newSortedParams;
        }
        // With z set, all parameters collapse into one "data" entry holding JSON. For example
        // {b=2,a=1} becomes {data={"a":"1","b":"2"}} (assuming no common params), and no signature
        // is added here.
        String serialized = serializeParams(newSortedParams, true);
        Map<String, String> response = new TreeMap<>();
        response.put("data", serialized);
        return response;
    }

    public static TreeMap<String, String> newSortedParams() {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.putAll(commonParams);
        return treeMap;
    }

    public static Map<String, String> signParams(Map<String, String> map, boolean z) {
        TreeMap<String, String> newSortedParams = newSortedParams();
        if (map != null) {
            newSortedParams.putAll(map);
        }
        if (!z) {
            // In form mode the signature covers "a=1&b=2"-style text. Provider params, or "sign",
            // are added beside the original parameters.
            String serializeParams = serializeParams(newSortedParams, false);
            HeaderProvider provider = headerProvider;
            if (provider != null) {
                newSortedParams.putAll(provider.getParams(serializeParams));
            } else {
                newSortedParams.put("sign", Md5Util.getMd5String((serializeParams + signSalt).getBytes()));
            }
            return newSortedParams;
        }
        // In JSON mode the result holds only the provider's non-null entries, or "sign", plus
        // "data". The original parameters appear only inside data.
        String serializeParams2 = serializeParams(newSortedParams, true);
        Map<String, String> response = new TreeMap<>();
        HeaderProvider provider = headerProvider;
        if (provider != null) {
            Map<String, String> params = provider.getParams(serializeParams2);
            for (Map.Entry<String, String> next : params.entrySet()) {
                if (!(next.getKey() == null || next.getValue() == null)) {
                    response.put(next.getKey(), next.getValue());
                }
            }
        } else {
            response.put("sign", Md5Util.getMd5String((serializeParams2 + signSalt).getBytes()));
        }
        response.put("data", serializeParams2);
        return response;
    }

    public static String serializeParams(Map<String, String> map, boolean z) {
        StringBuilder sb = new StringBuilder();
        JSONObject jSONObject = new JSONObject();
        if (z) {
            if (map != null) {
                for (Map.Entry<String, String> next : map.entrySet()) {
                    try {
                        if (!(next.getKey() == null || next.getValue() == null)) {
                            jSONObject.put(next.getKey(), next.getValue());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            sb.append(jSONObject.toString());
        } else if (map != null) {
            for (Map.Entry<String, String> next2 : map.entrySet()) {
                if (!(next2.getKey() == null || next2.getValue() == null)) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(next2.getKey());
                    sb2.append("=");
                    sb2.append(next2.getValue());
                    sb.append(sb2.toString() + "&");
                }
            }
            int length = sb.length() - 1;
            // Guards the trim of the trailing '&' when nothing was appended, keeping the length at
            // 0.
            if (length < 0) {
                length = 0;
            }
            sb.setLength(length);
        }
        return sb.toString();
    }

    public static String encodeQuery(Map<String, String> map) {
        return QueryEncoder.encode(map);
    }

    public static String getCacheDirPath() {
        // The resolved path is remembered. This may still return null if the context reports no
        // cache dir.
        if (TextUtils.isEmpty(cacheDirPath)) {
            File cacheDir = AppContextHolder.getAppContext().getCacheDir();
            if (cacheDir != null) {
                cacheDirPath = cacheDir.getAbsolutePath();
            }
        }
        return cacheDirPath;
    }

    public static synchronized Map<String, String> getDefaultHeaders() {
        Map<String, String> map;
        synchronized (HttpUtils.class) {
            // Rebuilt when missing or emptied. The shared map itself is returned, so callers that
            // modify it change the defaults for every later request.
            if (defaultHeaders == null || defaultHeaders.isEmpty()) {
                defaultHeaders = new HashMap<>();
                defaultHeaders.put("User-Agent", DeviceUtils.getUserAgent(AppContextHolder.getAppContext()));
                defaultHeaders.put("Accept-Encoding", "gzip");
            }
            map = defaultHeaders;
        }
        return map;
    }
}
