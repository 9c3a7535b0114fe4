package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.channel.bridge.HttpClientPlugin;
import app.context.AppContextHolder;
import app.flutter.DartSide;
import fileup.pigeon.HttpClientHandlers;
import fileup.pigeon.HttpClientPigeon;
import com.tencent.mmkv.MMKV;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * A body POST from Dart (HttpClientApi.postBody) passes ParamsInterceptor: its query parameters
 * and the config parameters leave the URL and travel in the one request_data parameter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParamsInterceptorTest {

    @Test
    public void bodyPostSendsItsParametersOnlyInRequestData() throws Exception {
        List<String> queries = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            queries.add(String.valueOf(exchange.getRequestURI().getRawQuery()));
            byte[] body = "{\"status\":1,\"msg\":\"ok\",\"data\":{}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            // the plugin reads its API-encoding setting from MMKV; the request interceptors read the app context
            MMKV.initialize(RuntimeEnvironment.getApplication());
            AppContextHolder.init(RuntimeEnvironment.getApplication(), true);
            FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
            engine.getPlugins().add(new HttpClientPlugin());
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/report";
            Map<?, ?> reply = (Map<?, ?>) DartSide.call(engine.getDartExecutor(), "fileup.pigeon.HttpClientApi.postBody", HttpClientHandlers.getCodec(),
                    url, Collections.emptyMap(), Collections.singletonMap("q", 5), "{}".getBytes(StandardCharsets.UTF_8));
            assertNotNull(reply);
            HttpClientPigeon.HttpResponse2 response = (HttpClientPigeon.HttpResponse2) reply.get("result");
            assertEquals(response.errorCode + " " + response.msg + " " + queries, HttpClientPigeon.HttpStatus.ok, response.status);
            engine.destroy();
        } finally {
            server.stop(0);
        }

        String query = queries.get(0);
        // the key table of the tree is empty (its keys are withheld), so the payload itself stays empty here
        assertTrue(query, query.startsWith("request_data"));
        assertFalse(query, query.contains("q=5") || query.contains("os_ver="));
    }
}
