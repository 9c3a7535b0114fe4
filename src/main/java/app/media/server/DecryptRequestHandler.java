/*
 * Serves a local media file over HTTP as a stream of decrypted bytes, starting at the offset in a
 * Range header. handle accepts GET, HEAD and POST and parses the query string into a map. It
 * proceeds only when type is "decrypt" and path is non-empty. Otherwise, or when the file is
 * missing or lies outside the allowed storage roots, it answers with a short XML error body. An
 * opened stream is kept in the calling thread's session from CacheManager.SESSION and is set as
 * the entity of a 206 response.
 */
package app.media.server;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.MethodNotSupportedException;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

import app.context.AppContextHolder;
import com.dravovio.efh.ExtFileHelper;
import device.Logger2;

public class DecryptRequestHandler implements HttpRequestHandler {

    /**
     * The log tag joins the two simple class names, giving "CacheManager_DecryptRequestHandler".
     */
    public static final String TAG = CacheManager.class.getSimpleName() + "_" + DecryptRequestHandler.class.getSimpleName();

    @Override
    public void handle(HttpRequest httpRequest, HttpResponse httpResponse, HttpContext httpContext) throws HttpException, IOException {
        // Upper-casing with the English locale keeps the comparison stable under locales such as
        // Turkish, where "i" does not upper-case to "I".
        String method = httpRequest.getRequestLine().getMethod().toUpperCase(Locale.ENGLISH);
        if (!method.equals("GET") && !method.equals("HEAD") && !method.equals("POST")) {
            throw new MethodNotSupportedException(method + " method not supported");
        }
        String uri = httpRequest.getRequestLine().getUri();
        Map<String, String> params = parseQuery(uri);
        // A request such as ?type=decrypt with no path, or one with path= and an empty value,
        // falls to the error branch.
        if (params.containsKey("type") && params.containsKey("path") && "decrypt".equals(params.get("type")) && !TextUtils.isEmpty(params.get("path"))) {
            serveDecryptedFile(httpRequest, httpResponse, httpContext, method, uri, params);
        } else {
            sendError(httpResponse, method, uri, "Condition does not match!");
        }
    }

    /**
     * Every failure gets status 417 (Expectation Failed). The arguments go into the XML body as
     * given: str is the method, str2 the request URI and str3 the message.
     */
    public final void sendError(HttpResponse httpResponse, String str, String str2, String str3) throws UnsupportedEncodingException {
        httpResponse.setStatusCode(HttpStatus.SC_EXPECTATION_FAILED);
        StringEntity stringEntity = new StringEntity("<xml><method>" + str + "</method><url>" + str2 + "</url><msg>" + str3 + "</msg></xml>");
        httpResponse.setEntity(stringEntity);
    }

    /**
     * Splits the URI at its first "?", then splits each "&"-separated item at its first "=" and
     * URL-decodes the key and value as UTF-8. A later duplicate key replaces the earlier value.
     * For example, "/x?type=decrypt&path=%2Fsdcard%2Fa.mp4" yields {type=decrypt,
     * path=/sdcard/a.mp4}.
     */
    public final Map<String, String> parseQuery(final String uri) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        String queryStr;
        int splitterIndex = uri.indexOf("?");
        if (splitterIndex < 0) {
            queryStr = "";
        } else {
            queryStr = uri.substring(splitterIndex + 1);
        }
        // A URI with no "?", or one ending in "?", gives an empty map.
        if (queryStr.length() > 0) {
            String[] items = queryStr.split("&");
            if (items != null && items.length > 0) {
                for (String item : items) {
                    int splitIndex = item.indexOf("=");
                    String key = item.substring(0, splitIndex);
                    String value = item.substring(splitIndex + 1);
                    params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                }
            }
        }
        return params;
    }

    public final void serveDecryptedFile(HttpRequest httpRequest, HttpResponse httpResponse, HttpContext httpContext, String method, String uri, Map<String, String> params) throws HttpException, IOException {
        String decryptFilePath = params.get("path");
        File decryptFile = new File(decryptFilePath);
        if (!decryptFile.exists()) {
            sendError(httpResponse, method, uri, "File not exists!");
        } else if (!isInMediaFolder(decryptFile)) {
            sendError(httpResponse, method, uri, "File not in a media folder!");
        } else {
            try {
                String fileName = decryptFile.getName();
                // Only the first number of the Range value is used, so "bytes=1000-" and
                // "bytes=1000-1999" both give start 1000 and the end is ignored.
                long start = 0L;
                Header rangeHeader = httpRequest.getFirstHeader("Range");
                if (rangeHeader != null) {
                    String rangeValue = rangeHeader.getValue();
                    if (rangeValue != null && rangeValue != null) {
                        String range = rangeValue.substring(rangeValue.indexOf("=") + 1);
                        String[] vals = range.split("-");
                        if (vals != null && vals.length > 0) {
                            start = Long.valueOf(vals[0]);
                        }
                    }
                }
                // Pure audio mode is on only for the exact value "1".
                boolean pureAudioMode = "1".equals(params.get("pure_audio_mode"));
                DecryptedInputStream decryptIs = new DecryptedInputStream(decryptFilePath, pureAudioMode);
                // Kept in the thread's session so the stream is closed when the connection ends
                getSession().stream = decryptIs;
                // The skip happens before the headers and length are computed, so the entity
                // begins at start and available() below is read after the skip.
                decryptIs.skip(start);
                // With start 1000 and a total length of 5000 this gives "bytes 1000-4999/5000".
                // With no Range header, start stays 0.
                String contentRangeValue = "bytes " + start + "-" + (decryptIs.getTotalLength() - 1L) + "/" + decryptIs.getTotalLength();

                // The 206 status and Content-Range header are sent even when the request had no
                // Range header.
                httpResponse.setStatusCode(HttpStatus.SC_PARTIAL_CONTENT);
                httpResponse.setHeader("Accept-Ranges", "bytes");
                httpResponse.setHeader("Content-Range", contentRangeValue);
                httpResponse.addHeader("Content-Disposition", "attachment;filename=" + fileName);
                httpResponse.addHeader("Connection", "keep-alive");

                BasicHttpEntity entity = new BasicHttpEntity();
                entity.setContent(decryptIs);
                entity.setContentLength(decryptIs.available());
                httpResponse.setEntity(entity);
            } catch (Exception e) {
                sendError(httpResponse, method, uri, Logger2.stackTraceToString(e));
            }
        }
    }

    /**
     * The player hands this server videos from the storage volumes and from the app's download
     * folder (private files under scoped storage): only a file whose canonical path lies inside one
     * of them is served.
     */
    public final boolean isInMediaFolder(File file) throws IOException {
        List<String> roots = new ArrayList<>();
        roots.add(ExtFileHelper.getExternalStoragePath());
        Context context = AppContextHolder.getAppContext();
        // Without an app context, only the external storage path is an allowed root.
        if (context != null) {
            roots.addAll(ExtFileHelper.getStorageRoots(context));
            roots.add(new File(context.getFilesDir(), "download").getPath());
        }
        // Both sides are compared as canonical paths, which resolves ".." segments and symbolic
        // links. The root gets a trailing separator, so "/storage/a" does not match
        // "/storage/ab/x", and the root folder itself is never matched.
        String path = file.getCanonicalPath();
        for (String root : roots) {
            if (path.startsWith(new File(root).getCanonicalPath() + File.separator)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates the calling thread's session on first use and stores it, so later requests on the
     * same thread reuse it.
     */
    public final CacheManager.Session getSession() {
        CacheManager.Session session = CacheManager.SESSION.get();
        if (session == null) {
            session = new CacheManager.Session();
            CacheManager.SESSION.set(session);
        }
        return session;
    }
}
