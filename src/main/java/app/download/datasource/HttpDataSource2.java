/*
 * Fetches one byte range of a URL over HTTP as a DataSource. open() builds a GET with a Range
 * header from the start position and length, runs it on the shared client from HttpClientManager
 * and rejects non-2xx responses. It then works out both the content length to report and the
 * number of bytes this range should deliver. read() pulls from the response body stream through
 * readData(), which caps each read at the bytes still expected and advances the position; close()
 * releases the body. open() must come before read(), since the stream is set only there.
 */
package app.download.datasource;

import com.dravovio.dl.exception.DownloadHttpException;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.text.StringsKt;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class HttpDataSource2 extends DataSource {
    public final Map<String, String> requestHeaders;
    public Response response;
    public InputStream inputStream;
    public boolean opened;
    /**
     * Bytes this request should deliver, or -1 when unknown; set by open() and used by readData()
     * to stop at the end of the range and to detect a short body.
     */
    public long length2;
    public long bytesRead;

    public HttpDataSource2(String taskKey, String url, long position, long length, Map<String, String> requestHeaders) {
        super(taskKey, url, position, length);
        this.requestHeaders = requestHeaders;
    }

    /**
     * Example: with length2 = 100 and bytesRead = 90, a request for 64 bytes is cut to 10, and
     * once bytesRead reaches 100 it returns -1 without touching the stream. A zero-length request
     * returns 0 before the stream is checked.
     */
    public final int readData(byte[] buffer, int offset, int readLength) throws IOException {
        long bytesRemaining;
        if (readLength == 0) {
            return 0;
        } else {
            if (this.length2 != -1L) {
                bytesRemaining = this.length2 - this.bytesRead;
                if (bytesRemaining == 0L) {
                    return -1;
                }

                readLength = (int) Math.min(bytesRemaining, (long) readLength);
            }

            InputStream stream = this.inputStream;
            if (stream == null) {
                throw new IllegalStateException("Required value was null.");
            } else {
                int read = stream.read(buffer, offset, readLength);
                if (read == -1) {
                    if (this.length2 != -1L) {
                        throw new EOFException("not read sufficient data.");
                    } else {
                        return -1;
                    }
                } else {
                    this.bytesRead += (long) read;
                    return read;
                }
            }
        }
    }

    @Override
    public void close() throws DownloadHttpException {
        // The opened flag alone guards closing, so a second close() does nothing; an IOException
        // while closing the body is rethrown as an http_close error.
        if (this.opened) {
            try {
                this.closeResponse();
            } catch (IOException e) {
                throw new DownloadHttpException("http_close", -1, this.getUrl(), e);
            }

            this.opened = false;
        }
    }

    @Override
    public DataSource.OpenResult open() throws DownloadHttpException {
        Request request = this.buildRequest();

        ResponseBody body;
        try {
            // Any IOException from connecting or executing is reported as http_open with status
            // -1, so callers can tell it apart from an HTTP error status.
            Call call = HttpClientManager.getClient().newCall(request);
            this.response = call.execute();
            Response response = this.response;
            if (response != null) {
                body = response.body();
            } else {
                body = null;
            }

            if (body == null) {
                throw new IllegalStateException("Required value was null.");
            }

            this.inputStream = body.byteStream();
        } catch (IOException e) {
            String action = "http_open";
            String url = this.getUrl();
            int statusCode = -1;
            String msg = "Unable to connect to " + this.getUrl();
            throw new DownloadHttpException(action, statusCode, url, msg, e);
        }

        int responseCode = this.response.code();
        // The real status code is carried in the exception; MixCacheDataSource looks for 416 there
        // when the length is open-ended.
        if (!this.response.isSuccessful()) {
            body.close();
            throw new DownloadHttpException("http_open", responseCode, this.getUrl(), "code=" + responseCode + ", msg=" + this.response.message() + ", position=" + this.getStartPosition() + ", length=" + this.getLength() + ", url=" + this.getUrl());
        }

        Headers headers = this.response.headers();
        long contentLength = body.contentLength();
        long expectedLength = contentLength;
        // When the body length is unknown, the total from Content-Range is used: for bytes
        // 500-999/2000 at start position 500, contentLength becomes 2000 and expectedLength 1500.
        // A total of "*", a missing slash or a non-numeric total leaves the length unknown.
        if (contentLength == -1L) {
            CharSequence contentRange = headers.get("content-range");
            if (contentRange != null && contentRange.length() != 0) {
                // "content-range: bytes start-end/total", the total may be "*"
                String range = headers.get("content-range");
                List<String> parts = StringsKt.split(range, new String[]{"/"}, false, 0);
                if (parts.size() > 1 && !Objects.equals(parts.get(1), "*")) {
                    Long total = StringsKt.toLongOrNull(parts.get(1));
                    if (total == null) {
                        contentLength = -1L;
                    } else {
                        contentLength = total;
                        expectedLength = total - this.getStartPosition();
                    }
                }
            }
        }

        // Any other negative value is normalised to -1, the unknown marker.
        if (contentLength < 0L) {
            contentLength = -1L;
        }

        // Opened is set only after a successful response, so close() is a no-op when open threw.
        // An open that threw on a non-2xx status closes the response before throwing.
        this.length2 = this.getLength() == -1L ? (expectedLength < 0L ? -1L : expectedLength) : this.getLength();
        this.opened = true;
        // Range support is inferred from a 206 status or an Accept-Ranges: bytes header, and
        // finalUrl comes from the request that produced the response, so it reflects any redirect
        // the client followed.
        boolean supportRange = responseCode == 206 || Objects.equals(headers.get("Accept-Ranges"), "bytes");
        String finalUrl = this.response.request().url().toString();
        // String.valueOf turns a missing content type into the text "null".
        String contentType = String.valueOf(body.contentType());
        HashMap<String, String> responseHeaders = this.parseHeaders(headers);
        return new DataSource.OpenResult(contentLength, supportRange, finalUrl, contentType, responseHeaders);
    }

    @Override
    public int read(byte[] buffer, int offset, int size) throws DownloadHttpException {
        // Stream errors, including the EOFException for a body shorter than length2, surface as
        // http_read with status -1.
        try {
            int bytesRead = this.readData(buffer, offset, size);
            this.setPosition(this.getPosition() + (long) bytesRead);
            return bytesRead;
        } catch (IOException e) {
            throw new DownloadHttpException("http_read", -1, this.getUrl(), e);
        }
    }

    @Override
    public String getName() {
        return "HttpDataSource";
    }

    /**
     * Example: start 1000 and length 500 give Range: bytes=1000-1499, while length -1 gives
     * bytes=1000-, an open-ended range.
     */
    public final Request buildRequest() {
        Request.Builder builder = new Request.Builder().get().url(this.getUrl());
        String rangeStr = "bytes=" + this.getStartPosition() + '-';
        if (this.getLength() != -1L) {
            long rangeEnd = this.getStartPosition() + this.getLength() - 1L;
            rangeStr = rangeStr + rangeEnd;
        }

        builder.addHeader("Range", rangeStr);
        builder.addHeader("User-Agent", HttpClientManager.INSTANCE.getUserAgent());
        Map<String, String> map = this.requestHeaders;
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // a caller supplied User-Agent replaces the default one
                if (Objects.equals(entry.getKey(), "User-Agent")) {
                    builder.removeHeader("User-Agent");
                }

                // The Range header is always the one built from the start position and length; a
                // caller-supplied Range is dropped.
                if (!Objects.equals(entry.getKey(), "Range")) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }

        builder.tag(this.getTaskKey());
        return builder.build();
    }

    /**
     * Clears response and inputStream even when there was no body, so a later readData() call that
     * reaches the stream throws IllegalStateException.
     */
    public final void closeResponse() throws IOException {
        Response response = this.response;
        if (response != null) {
            ResponseBody body = response.body();
            if (body != null) {
                body.close();
            }
        }

        this.response = null;
        this.inputStream = null;
    }

    /**
     * Example: two Set-Cookie headers a and b become one entry "a|b". Keys are compared
     * case-sensitively by the HashMap, so names that differ only in case stay separate.
     */
    public final HashMap<String, String> parseHeaders(Headers headers) {
        if (headers == null) {
            return null;
        } else {
            HashMap<String, String> mapHeaders = new HashMap<>();
            int headerCount = headers.size();
            if (headerCount > 0) {
                for (int i = 0; i < headerCount; ++i) {
                    String key = headers.name(i);
                    String value = headers.value(i);
                    // repeated headers are joined with '|'
                    if (mapHeaders.containsKey(key)) {
                        value = mapHeaders.get(key) + '|' + value;
                    }

                    mapHeaders.put(key, value);
                }
            }

            return mapHeaders;
        }
    }
}
