package stub.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The HTTP/1.1 exchange of the loopback stand-in servers in stubs/ (danmaku API, disk API): one
 * request read off a socket (its target and body), and a JSON answer written back.
 */
public final class StandInHttp {
    private StandInHttp() {
    }

    /** The request's target (path and query) and body, or null when the client sent nothing. */
    public static String[] read(InputStream in) throws IOException {
        String requestLine = line(in);
        if (requestLine == null) return null;
        int length = 0;
        String header;
        while ((header = line(in)) != null && !header.isEmpty()) {
            if (header.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(header.substring(15).trim());
        }
        byte[] body = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(body, read, length - read);
            if (n < 0) break;
            read += n;
        }
        return new String[]{requestLine.split(" ")[1], new String(body, 0, read, StandardCharsets.UTF_8)};
    }

    public static void writeJson(OutputStream os, byte[] out) throws IOException {
        os.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: " + out.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        os.write(out);
        os.flush();
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') break;
            if (b != '\r') out.write(b);
        }
        if (b == -1 && out.size() == 0) return null;
        return out.toString("ISO-8859-1");
    }
}
