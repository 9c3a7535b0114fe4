package app.channel.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.context.AppContextHolder;
import app.flutter.DartSide;
import fileup.pigeon.HttpClientHandlers;
import fileup.pigeon.HttpClientPigeon;
import io.flutter.embedding.engine.FlutterEngine;

/** HttpClientApi.get from Dart through HttpClientPlugin's OkHttp client, against a loopback server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpClientPluginTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // the plugin reads the api settings from MMKV, and the app's context (the common params'
        // store, DeviceInfo, too), which the app's start initialises
        com.tencent.mmkv.MMKV.initialize(RuntimeEnvironment.getApplication());
        AppContextHolder.init(RuntimeEnvironment.getApplication(), false);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers {"status":1,"msg":"ok","data":{"query": <the request's query>}} on /echo, 500 elsewhere.
        server.createContext("/", exchange -> {
            boolean echo = exchange.getRequestURI().getPath().equals("/echo");
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            byte[] body = ("{\"status\":1,\"msg\":\"ok\",\"data\":{\"query\":\"" + query + "\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(echo ? 200 : 500, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private HttpClientPigeon.HttpResponse2 get(String path) {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        engine.getPlugins().add(new HttpClientPlugin());
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        Map<?, ?> reply = (Map<?, ?>) DartSide.call(engine.getDartExecutor(), "fileup.pigeon.HttpClientApi.get", HttpClientHandlers.getCodec(),
                url, Collections.singletonMap("X-Test", "1"), Collections.singletonMap("q", 5));
        return (HttpClientPigeon.HttpResponse2) reply.get("result");
    }

    @Test
    public void getAnswersWithTheServersData() {
        HttpClientPigeon.HttpResponse2 response = get("/echo");

        assertEquals(HttpClientPigeon.HttpStatus.ok, response.status);
        assertEquals("ok", response.msg);
        assertEquals(true, String.valueOf(((Map<?, ?>) response.data).get("query")).contains("q=5"));
    }

    @Test
    public void serverErrorIsAnsweredAsHttpFailed() {
        HttpClientPigeon.HttpResponse2 response = get("/missing");

        assertEquals(HttpClientPigeon.HttpStatus.httpFailed, response.status);
        assertEquals(Long.valueOf(500), response.errorCode);
    }

    // Dart's addBaseParams: the uid and channel go with the plugin's next request
    @Test
    public void baseParamsFromDartGoWithTheRequests() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        engine.getPlugins().add(new HttpClientPlugin());
        Map<String, Object> params = new HashMap<>();
        params.put("uid", "u7");
        params.put("channel", "c1");
        DartSide.call(engine.getDartExecutor(), "fileup.pigeon.HttpClientApi.addBaseParams", HttpClientHandlers.getCodec(), params);

        String query = String.valueOf(((Map<?, ?>) get("/echo").data).get("query"));
        assertTrue(query, query.contains("uid=u7") && query.contains("channel=c1"));
    }
}
