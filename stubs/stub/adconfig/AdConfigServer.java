// Stand-in for the ad mediation config host (/api/adserver/mediation/get/) on a loopback JDK HTTP server.
package stub.adconfig;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loopback stand-in for the mediation config server: holds the config JSON the test publishes
 * and answers a form POST to /api/adserver/mediation/get/ with {"status":1,"data":<config>}, or
 * status 0 while nothing is published; any other method or path gets 404. Records the bodies.
 */
public final class AdConfigServer implements AutoCloseable {
    private final HttpServer server;
    private volatile String config;
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public AdConfigServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body;
            int code;
            if ("POST".equals(exchange.getRequestMethod()) && exchange.getRequestURI().getPath().equals("/api/adserver/mediation/get/")) {
                try (InputStream in = exchange.getRequestBody()) {
                    requests.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
                String published = config;
                body = (published == null ? "{\"status\":0,\"msg\":\"no config\"}" : "{\"status\":1,\"data\":" + published + "}").getBytes(StandardCharsets.UTF_8);
                code = 200;
            } else {
                body = new byte[0];
                code = 404;
            }
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public void publish(String configJson) {
        this.config = configJson;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/adserver/mediation/get/";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
