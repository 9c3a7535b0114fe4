/*
 * Writes an HTTP/1.1 response onto a stream the caller supplies. Callers set a status line and
 * fill the header map through the setters, then call writeHeaders once. That joins the status line
 * and the formatted headers into UTF-8 bytes and streams them. Body bytes follow through write or
 * writeStream, and close flushes and closes the stream. The static table maps status codes to full
 * status lines for use with setStatusLine.
 */
package app.http;

import android.util.SparseArray;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.text.Charsets;
import app.download3.FileUtils;
import headers.StringMap;
import app.format.HeaderFormatter;

/**
 * HTTP响应
 */
public final class HttpResponse {
    public static final class Companion {
        public final SparseArray<String> getStatusLines() {
            return HttpResponse.getStatusLines();
        }

        /**
         * Codes missing from the table fall back to a line with no reason phrase, so 418 becomes
         * "HTTP/1.1 418".
         */
        public final String getStatusLine(int status) {
            String statusLine = getStatusLines().get(status);
            return statusLine == null ? "HTTP/1.1 " + status : statusLine;
        }

        public Companion() {
        }
    }

    public final OutputStream output;
    public final HeaderFormatter headerFormatter;
    /**
     * Set once headers have been written; a second writeHeaders call then throws.
     */
    public boolean headersCommitted;

    public String statusLine;
    public StringMap headers;

    public HttpResponse(OutputStream output) {
        this.output = output;
        this.headerFormatter = new HeaderFormatter();
        this.headers = new StringMap();
    }

    public static final SparseArray<String> STATUS_LINES;
    static {
        SparseArray<String> sparseArray = new SparseArray<String>();
        sparseArray.put(200, "HTTP/1.1 200 OK");
        sparseArray.put(206, "HTTP/1.1 206 Partial Content");
        sparseArray.put(404, "HTTP/1.1 404 Not Found");
        sparseArray.put(503, "HTTP/1.1 503 Service Unavailable");
        sparseArray.put(505, "HTTP/1.1 505 HTTP Version Not Supported");
        sparseArray.put(405, "HTTP/1.1 405 Method Not Allowed");
        sparseArray.put(500, "HTTP/1.1 500 Internal Server Error");
        sparseArray.put(403, "HTTP/1.1 403 Forbidden");
        sparseArray.put(301, "HTTP/1.1 301 Moved Permanently");
        sparseArray.put(304, "HTTP/1.1 304 Not Modified");
        sparseArray.put(501, "HTTP/1.1 501 Not Implemented");
        sparseArray.put(414, "HTTP/1.1 414 URI Too Long");
        sparseArray.put(413, "HTTP/1.1 413 Request Entity Too Large");
        sparseArray.put(400, "HTTP/1.1 400 Bad Request");
        sparseArray.put(411, "HTTP/1.1 411 Length Required");
        sparseArray.put(416, "HTTP/1.1 416 Range Not Satisfiable");
        STATUS_LINES = sparseArray;
    }

    public static final SparseArray getStatusLines() {
        return STATUS_LINES;
    }

    public static final Companion Companion = new Companion();

    /**
     * Flushing before closing pushes out any bytes from write, which does not flush on its own.
     */
    public void close() throws IOException {
        this.output.flush();
        this.output.close();
    }

    /**
     * 写入状态行与响应头
     */
    public void writeHeaders() throws IllegalStateException, IOException {
        // Stops the status line and headers from being written twice; the flag is set before any
        // bytes go out, so a write that fails still counts as committed.
        if (!(!this.headersCommitted)) throw new IllegalStateException("Headers should not be committed more than once.".toString());
        this.headersCommitted = true;
        // The CRLF ends the status line, and HeaderFormatter decides how the header lines are laid
        // out; header changes made after this point never reach the stream.
        byte[] bytes = (this.statusLine + "\r\n" + this.headerFormatter.format(getHeaders())).getBytes(Charsets.UTF_8);
        InputStream responseStream = new ByteArrayInputStream(bytes);
        writeStream(responseStream);
        FileUtils.INSTANCE.closeQuietly(responseStream);
    }

    public StringMap getHeaders() {
        return this.headers;
    }

    /**
     * Copies in chunks of at most 512 bytes until read returns -1, flushing after each chunk so
     * data goes out as it is read; the caller still owns readStream and must close it.
     */
    public void writeStream(InputStream readStream) throws IOException {
        byte[] buffer = new byte[512];
        while (true) {
            int length = readStream.read(buffer);
            if (length == -1) {
                return;
            }
            output.write(buffer, 0, length);
            output.flush();
        }
    }

    public void write(byte[] byteArray, int offset, int length) throws IOException {
        this.output.write(byteArray, offset, length);
    }

    /**
     * Stored as a decimal string, so 1024 becomes "1024"; it only reaches the client if set before
     * writeHeaders.
     */
    public void setContentLength(long length) {
        StringMap headers = getHeaders();
        String valueOf = String.valueOf(length);
        headers.put("Content-Length", valueOf);
    }

    public void setContentType(String contentType) {
        StringMap headers = getHeaders();
        headers.put("Content-Type", contentType);
    }

    public void setHeader(String name, String value) {
        StringMap headers = getHeaders();
        headers.put(name, value);
    }

    public void setKeepAlive(boolean keepAlive) {
        StringMap headers = getHeaders();
        String str = keepAlive ? "keep-alive" : "close";
        headers.put("Connection", str);
    }

    public void setStatusLine(String statusLine) {
        this.statusLine = statusLine;
    }
}
