package remote;

import com.dravovio.dl.exception.DownloadException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A remote file read over HTTP with byte ranges: seek(position) moves the read position, the next
 * read opens "Range: bytes=position-" and streams from there. getLength() is the size from the
 * server (Content-Range total or Content-Length of a full response), null when unknown.
 */
public class RemoteFile {
    private final String url;
    private long position;
    private Long length;
    private boolean lengthProbed;
    private HttpURLConnection connection;
    private InputStream stream;
    private long streamPosition = -1;

    public RemoteFile(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public synchronized Long getLength() {
        if (!lengthProbed) {
            lengthProbed = true;
            try {
                openAt(position);
            } catch (IOException e) {
                length = null;
            }
        }
        return length;
    }

    public synchronized void seek(long position) throws DownloadException {
        if (position < 0) {
            throw new DownloadException("negative seek position " + position);
        }
        this.position = position;
    }

    /** Reads up to size bytes at the current position; -1 at the end of the file. */
    public synchronized Integer read(byte[] buffer, int offset, int size) throws DownloadException {
        try {
            if (stream == null || streamPosition != position) {
                openAt(position);
            }
            int n = stream.read(buffer, offset, size);
            if (n > 0) {
                position += n;
                streamPosition = position;
            }
            return n;
        } catch (IOException e) {
            closeStream();
            throw new DownloadException("read " + url + " at " + position + " failed", e);
        }
    }

    public synchronized void close() {
        closeStream();
    }

    private void openAt(long from) throws IOException {
        closeStream();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("Range", "bytes=" + from + "-");
        c.connect();
        int code = c.getResponseCode();
        if (code != 200 && code != 206) {
            c.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        InputStream in = c.getInputStream();
        if (code == 206) {
            String range = c.getHeaderField("Content-Range");
            int slash = range == null ? -1 : range.lastIndexOf('/');
            if (slash >= 0 && !range.endsWith("*")) {
                length = Long.parseLong(range.substring(slash + 1).trim());
            }
        } else {
            long total = c.getContentLengthLong();
            if (total >= 0) length = total;
            // A server without ranges answers the whole file: skip to the position.
            long skip = from;
            while (skip > 0) {
                long s = in.skip(skip);
                if (s <= 0) break;
                skip -= s;
            }
        }
        lengthProbed = true;
        connection = c;
        stream = in;
        streamPosition = from;
    }

    private void closeStream() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
        if (connection != null) connection.disconnect();
        stream = null;
        connection = null;
        streamPosition = -1;
    }
}
