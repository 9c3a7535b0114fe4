package player.danmaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import jk.AppConfig;
import service.ServiceLocator;

/**
 * Danmaku model against a loopback stand-in of the danmaku HTTP API: the full list is fetched
 * through app.movie.MovieRequest (URL from jk.AppConfig in the service registry), parsed and
 * handed to the PlayerBridge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DanmakuModelTest {
    private HttpServer server;
    private final CopyOnWriteArrayList<String> paths = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<String> bodies = new CopyOnWriteArrayList<>();

    private static final String LIST_JSON = "{\"status\":\"1\",\"size\":2,\"total\":2,"
            + "\"start_time\":0,\"end_time\":60000,\"data\":["
            + "{\"id\":\"a1\",\"offset_time\":1500,\"msg\":\"first comment here\",\"role\":0},"
            + "{\"id\":\"b2\",\"offset_time\":3200,\"msg\":\"second comment here\",\"role\":1}]}";

    @Before
    public void setUp() throws Exception {
        // The app's HTTP client keeps its cache under the app context.
        app.context.AppContextHolder.init(org.robolectric.RuntimeEnvironment.getApplication(), true);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().toString());
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
                bodies.add(bo.toString("UTF-8"));
            }
            String path = exchange.getRequestURI().getPath();
            byte[] out = (path.startsWith("/comment") ? "{\"status\":\"1\"}" : LIST_JSON)
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        ServiceLocator.register(AppConfig.class, new AppConfig() {
            @Override public String getMovieUrl() { return base + "/movie"; }
            @Override public String getCheckTypeUrl() { return base + "/checktype"; }
            @Override public String getCommentUrl() { return base + "/comment"; }
            @Override public String getUsername() { return "tester"; }
        });
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    @Test
    public void cacheAllDanmaku_fetchesFromServerAndParsesItems() throws Exception {
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicReference<DanmakuList> got = new AtomicReference<>();
        DanmakuModel.cacheAllDanmaku("movie42", new PlayerBridge() {
            @Override public long getCurrentPosition() { return 0; }
            @Override public int getPlayerState() { return 0; }
            @Override public void onDanmakuData(DanmakuList list) {
                got.set(list);
                latch.countDown();
            }
        });
        // The HTTP callback may be posted to the main looper; pump it while waiting.
        long deadline = System.currentTimeMillis() + 10_000;
        while (latch.getCount() > 0 && System.currentTimeMillis() < deadline) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            latch.await(50, TimeUnit.MILLISECONDS);
        }
        DanmakuList list = got.get();
        assertNotNull("no danmaku data delivered; requests seen: " + paths, list);
        assertTrue(paths.get(0).startsWith("/movie"));
        String sent = paths.get(0) + " " + bodies.get(0);
        assertTrue("movie_id not sent: " + sent, sent.contains("movie42"));
        assertEquals(2, list.items.size());
        assertEquals("first comment here", list.items.get("a1").msg);
        assertEquals(3200L, list.items.get("b2").offsetTime);
        assertEquals(1, list.items.get("b2").role);
        assertEquals(60000L, list.endTime);
    }
}
