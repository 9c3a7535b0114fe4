/*
 * Maps a DownloadUrl to the MD5 string of its uuid, or of its url when uuid is null, and memoizes
 * the result per source string.
 */
package app.download2;

import java.util.HashMap;
import java.util.Map;

import app.util3.Md5Util;

/**
 * 将 uuid（没有时用 url）的md5作为key
 */
public final class Md5TaskKeyFactory implements UrlMapper {

    public final HashMap<String, String> keyCache = new HashMap<>();

    @Override
    public String mapUrl(DownloadUrl downloadUrl) {
        String key = downloadUrl.getUuid();
        if (key == null) {
            key = downloadUrl.getUrl();
        }
        String k = key;
        Map cache = this.keyCache;
        Object obj = cache.get(k);
        // The first use of a string hashes its UTF-8 bytes and caches the result. The cache
        // belongs to this instance, and nothing in this class removes entries.
        if (obj == null) {
            byte[] bytes = k.getBytes(kotlin.text.Charsets.UTF_8);
            obj = Md5Util.getMd5String(bytes);
            cache.put(k, obj);
        }
        return (String) obj;
    }
}
