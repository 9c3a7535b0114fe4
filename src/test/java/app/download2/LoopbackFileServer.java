package app.download2;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A loopback HTTP file server for the download tests: serves the files it holds with Range (206),
 * logs every Range asked, can slow its answers down and can fail a run of requests with a given
 * status.
 */
public final class LoopbackFileServer implements AutoCloseable {
    /**
     * What the download engine reads from the process, set afresh for this test's app. Robolectric
     * keeps static state between tests: a proxy read's time in MixCacheDataSource (its clock starts
     * again with each test, so a download would wait for that read to end) and the network monitor,
     * which reads the network of the app it was started on (maybe an earlier test's, whose network is
     * gone: a failed request then waits for a network). The event tracker reports through the
     * statistics pipeline, which needs its context; storage paths are plain (no scoped-storage copy).
     */
    public static void prepare(android.app.Application application) {
        app.download.datasource.MixCacheDataSource.lastDirectReadTime = -1L;
        app.context.AppContextHolder.init(application, true);
        com.dravovio.dl.model.NetworkMonitor.INSTANCE.init(application);
        analytics.AnalyticsManager.init(application, new com.dravovio.st.publish.LogConfig.Builder().setUploadHost("http://127.0.0.1:1").build());
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        org.robolectric.shadows.ShadowEnvironment.setIsExternalStorageLegacy(true);
    }

    public static final class Served {
        final byte[] data;
        final String type;

        Served(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }
    }

    private final ServerSocket socket;
    private final Map<String, Served> files = new ConcurrentHashMap<>();
    public final List<String> ranges = new CopyOnWriteArrayList<>();
    public volatile long bytesPerSecond = 0;
    /** Requests answered normally before failCount requests fail with failStatus. */
    public volatile int okBeforeFail = 0;
    public volatile int failCount = 0;
    public volatile int failStatus = 503;
    /** Answers every request with the whole file (200), as a server without Range support does. */
    public volatile boolean ignoreRange = false;
    private final AtomicInteger requestCount = new AtomicInteger();

    public LoopbackFileServer() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    Thread worker = new Thread(() -> serve(client));
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    public String put(String path, byte[] data, String type) {
        files.put(path, new Served(data, type));
        return "http://127.0.0.1:" + socket.getLocalPort() + path;
    }

    public static byte[] bytes(int size, int seed) {
        byte[] data = new byte[size];
        java.util.Random random = new java.util.Random(seed);
        random.nextBytes(data);
        return data;
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            String requestLine = line(in);
            if (requestLine == null) return;
            String range = null;
            String header;
            while ((header = line(in)) != null && !header.isEmpty()) {
                if (header.toLowerCase().startsWith("range:")) range = header.substring(6).trim();
            }
            String path = requestLine.split(" ")[1];
            Served served = files.get(path);
            OutputStream out = c.getOutputStream();
            if (served == null) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            ranges.add(String.valueOf(range));
            if (ignoreRange) range = null;
            int index = requestCount.getAndIncrement();
            if (index >= okBeforeFail && index < okBeforeFail + failCount) {
                out.write(("HTTP/1.1 " + failStatus + " Fail\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            long total = served.data.length;
            long from = 0;
            long to = total - 1;
            if (range != null && range.startsWith("bytes=")) {
                String spec = range.substring(6);
                from = Long.parseLong(spec.substring(0, spec.indexOf('-')));
                String end = spec.substring(spec.indexOf('-') + 1);
                if (!end.isEmpty()) {
                    to = Math.min(Long.parseLong(end), total - 1);
                }
            }
            if (from >= total) {
                out.write(("HTTP/1.1 416 Range Not Satisfiable\r\nContent-Range: bytes */" + total + "\r\nContent-Length: 0\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            long length = to - from + 1;
            String head = (range != null ? "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + from + "-" + to + "/" + total + "\r\n" : "HTTP/1.1 200 OK\r\n")
                    + "Content-Type: " + served.type + "\r\nAccept-Ranges: bytes\r\nContent-Length: " + length + "\r\nConnection: close\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            if (requestLine.startsWith("HEAD")) return;
            int chunk = 8192;
            for (long pos = from; pos <= to; pos += chunk) {
                int n = (int) Math.min(chunk, to - pos + 1);
                out.write(served.data, (int) pos, n);
                if (bytesPerSecond > 0) Thread.sleep(n * 1000L / bytesPerSecond);
            }
            out.flush();
        } catch (Exception ignored) {
            // the client closed early (a probe open, a pause)
        }
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') return sb.toString().replace("\r", "");
            sb.append((char) c);
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
