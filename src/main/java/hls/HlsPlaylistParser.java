package hls;

import app.download.datasource.HttpClientManager;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads m3u8 playlists over the download client: a master playlist is followed to its first
 * variant (and the variant's audio rendition), a media playlist yields its segments and key.
 */
public final class HlsPlaylistParser {
    public static final HlsPlaylistParser instance = new HlsPlaylistParser();
    private static final Pattern ATTR = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");

    public boolean isHls(String url, String contentType) {
        if (contentType != null) {
            String type = contentType.toLowerCase(Locale.ROOT);
            for (String mime : HlsMimeTypes.instance.getMimeTypes()) {
                if (type.contains(mime)) return true;
            }
        }
        if (url == null) return false;
        String path = url.toLowerCase(Locale.ROOT);
        int query = path.indexOf('?');
        if (query >= 0) path = path.substring(0, query);
        return path.endsWith(".m3u8");
    }

    /**
     * @param retries extra attempts when fetching a playlist fails
     */
    public HlsPlaylist parsePlaylist(String url, Map<String, String> headers, int retries) throws IOException {
        String text = fetch(url, headers, retries);
        if (text.contains("#EXT-X-STREAM-INF")) {
            String[] lines = text.split("\r?\n");
            String variant = null;
            String audioGroup = null;
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i].trim();
                if (line.startsWith("#EXT-X-STREAM-INF") && variant == null) {
                    audioGroup = attributes(line).get("AUDIO");
                    for (int j = i + 1; j < lines.length; j++) {
                        String next = lines[j].trim();
                        if (!next.isEmpty() && !next.startsWith("#")) {
                            variant = resolve(url, next);
                            break;
                        }
                    }
                }
            }
            HlsPlaylist audio = null;
            if (audioGroup != null) {
                for (String line : lines) {
                    line = line.trim();
                    if (line.startsWith("#EXT-X-MEDIA")) {
                        Map<String, String> attrs = attributes(line);
                        if ("AUDIO".equals(attrs.get("TYPE")) && audioGroup.equals(attrs.get("GROUP-ID")) && attrs.get("URI") != null) {
                            audio = parseMedia(resolve(url, attrs.get("URI")), fetch(resolve(url, attrs.get("URI")), headers, retries), null);
                            break;
                        }
                    }
                }
            }
            if (variant == null) throw new IOException("no variant in master playlist " + url);
            return parseMedia(variant, fetch(variant, headers, retries), audio);
        }
        return parseMedia(url, text, null);
    }

    private HlsPlaylist parseMedia(String url, String text, HlsPlaylist audio) {
        List<HlsSegment> segments = new ArrayList<>();
        String method = null;
        String key = null;
        String iv = null;
        double duration = 0;
        for (String raw : text.split("\r?\n")) {
            String line = raw.trim();
            if (line.startsWith("#EXT-X-KEY")) {
                Map<String, String> attrs = attributes(line);
                method = attrs.get("METHOD");
                key = attrs.get("URI") == null ? null : resolve(url, attrs.get("URI"));
                iv = attrs.get("IV");
            } else if (line.startsWith("#EXTINF:")) {
                String value = line.substring(8);
                int comma = value.indexOf(',');
                try {
                    duration = Double.parseDouble(comma >= 0 ? value.substring(0, comma) : value);
                } catch (NumberFormatException e) {
                    duration = 0;
                }
            } else if (!line.isEmpty() && !line.startsWith("#")) {
                segments.add(new HlsSegment(resolve(url, line), duration));
                duration = 0;
            }
        }
        return new HlsPlaylist(segments, method, key, iv, audio);
    }

    private static Map<String, String> attributes(String line) {
        Map<String, String> map = new java.util.HashMap<>();
        int colon = line.indexOf(':');
        if (colon < 0) return map;
        Matcher m = ATTR.matcher(line.substring(colon + 1));
        while (m.find()) {
            String v = m.group(2);
            if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) v = v.substring(1, v.length() - 1);
            map.put(m.group(1), v);
        }
        return map;
    }

    private static String resolve(String base, String ref) {
        try {
            return URI.create(base).resolve(ref.replace(" ", "%20")).toString();
        } catch (Exception e) {
            return ref;
        }
    }

    private static String fetch(String url, Map<String, String> headers, int retries) throws IOException {
        IOException last = null;
        for (int i = 0; i <= retries; i++) {
            Request.Builder builder = new Request.Builder().url(url);
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) builder.addHeader(e.getKey(), e.getValue());
            }
            try (Response response = HttpClientManager.getClient().newCall(builder.build()).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    return response.body().string();
                }
                last = new IOException("playlist http " + response.code() + " " + url);
            } catch (IOException e) {
                last = e;
            }
        }
        throw last;
    }
}
