package filetype;

import app.download.datasource.HttpClientManager;

import java.io.InputStream;
import java.util.Locale;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Guards the URL check against links that answer with a web page instead of a file: such an answer
 * (an HTML type) is probed by reading its first bytes, and only data that is not an HTML document
 * passes.
 */
public final class FileTypeChecker {
    private static final int PROBE_BYTES = 1024;

    private FileTypeChecker() {
    }

    public static boolean needsProbe(String url, String contentType) {
        return contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("text/html");
    }

    /**
     * @param retries extra attempts when the request itself fails
     */
    public static ProbeResult probe(String url, Map<String, String> headers, int retries) {
        for (int i = 0; i <= retries; i++) {
            Request.Builder builder = new Request.Builder().url(url).header("Range", "bytes=0-" + (PROBE_BYTES - 1));
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) builder.header(e.getKey(), e.getValue());
            }
            try (Response response = HttpClientManager.getClient().newCall(builder.build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    return new ProbeResult(false, "http " + response.code());
                }
                byte[] head = new byte[PROBE_BYTES];
                int read = 0;
                InputStream in = body.byteStream();
                while (read < PROBE_BYTES) {
                    int n = in.read(head, read, PROBE_BYTES - read);
                    if (n < 0) break;
                    read += n;
                }
                String text = new String(head, 0, read, "ISO-8859-1").trim().toLowerCase(Locale.ROOT);
                boolean page = text.startsWith("<!doctype html") || text.startsWith("<html") || text.startsWith("<?xml");
                return new ProbeResult(!page, page ? "html page" : "data");
            } catch (Exception e) {
                if (i == retries) return new ProbeResult(false, String.valueOf(e));
            }
        }
        return new ProbeResult(false, "no probe");
    }

    public static final class ProbeResult {
        private final boolean success;
        private final String message;

        public ProbeResult(boolean success, String message) {
            this.success = success;
            this.message = message;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }
    }
}
