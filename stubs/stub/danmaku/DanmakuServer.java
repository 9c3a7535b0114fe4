// Stand-in for the danmaku (bullet comment) HTTP API that app.movie.MovieRequest calls through the
// URLs of jk.AppConfig: a loopback HTTP server answering the form POSTs from the comments it holds.
package stub.danmaku;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import stub.http.StandInHttp;
import java.util.concurrent.atomic.AtomicInteger;

import jk.AppConfig;

/**
 * Routes: /movie (movie_id) = every comment of the movie; /checktype (movie_id, start_time,
 * end_time, size) = the comments whose offset lies in [start_time, end_time), at most size of
 * them; /comment (msg, movie_id, offset_time, role, username) = keeps a new comment. Answers are
 * {"status":1,...} as the danmaku model reads them; an empty message or unknown route: status 0.
 */
public final class DanmakuServer implements AutoCloseable {
    public static final class Comment {
        public final String id;
        public final String movieId;
        public final long offsetTime;
        public final String msg;
        public final int role;
        public final String username;

        public Comment(String id, String movieId, long offsetTime, String msg, int role, String username) {
            this.id = id;
            this.movieId = movieId;
            this.offsetTime = offsetTime;
            this.msg = msg;
            this.role = role;
            this.username = username;
        }
    }

    private final ServerSocket socket;
    private final AtomicInteger ids = new AtomicInteger();
    public final List<Comment> comments = new CopyOnWriteArrayList<>();
    /** Each request as "path?form", in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The delay_time told with each window (ms); 0 tells none. */
    public volatile long delayTime;

    public DanmakuServer() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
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
        }, "danmaku-stand-in");
        accept.setDaemon(true);
        accept.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    /** The host setting (jk.AppConfig) pointed at this server, posting as the given user. */
    public AppConfig appConfig(final String username) {
        final String base = baseUrl();
        return new AppConfig() {
            @Override
            public String getMovieUrl() {
                return base + "/movie";
            }

            @Override
            public String getCheckTypeUrl() {
                return base + "/checktype";
            }

            @Override
            public String getCommentUrl() {
                return base + "/comment";
            }

            @Override
            public String getUsername() {
                return username;
            }
        };
    }

    public Comment add(String movieId, long offsetTime, String msg, int role, String username) {
        Comment comment = new Comment(movieId + "-" + ids.incrementAndGet(), movieId, offsetTime, msg, role, username);
        comments.add(comment);
        return comment;
    }

    public List<Comment> commentsOf(String movieId, long start, long end) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) {
            if (c.movieId.equals(movieId) && c.offsetTime >= start && c.offsetTime < end) {
                list.add(c);
            }
        }
        list.sort((a, b) -> Long.compare(a.offsetTime, b.offsetTime));
        return list;
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            String[] request = StandInHttp.read(in);
            if (request == null) return;
            String target = request[0];
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            String form = request[1];
            if (q >= 0) form = target.substring(q + 1) + (form.isEmpty() ? "" : "&" + form);
            requests.add(path + "?" + form);
            byte[] out = answer(path, parseForm(form)).toString().getBytes(StandardCharsets.UTF_8);
            StandInHttp.writeJson(c.getOutputStream(), out);
        } catch (Exception ignored) {
        }
    }

    private JSONObject answer(String path, Map<String, String> form) throws JSONException {
        JSONObject json = new JSONObject();
        String movieId = String.valueOf(form.get("movie_id"));
        switch (path) {
            case "/movie":
            case "/checktype": {
                boolean window = path.equals("/checktype");
                long start = window ? number(form.get("start_time"), 0) : 0;
                long end = window ? number(form.get("end_time"), Long.MAX_VALUE) : Long.MAX_VALUE;
                List<Comment> list = commentsOf(movieId, start, end);
                int total = list.size();
                long size = window ? number(form.get("size"), total) : total;
                JSONArray data = new JSONArray();
                for (Comment c : list) {
                    if (data.length() >= size) break;
                    data.put(new JSONObject().put("id", c.id).put("offset_time", c.offsetTime)
                            .put("msg", c.msg).put("role", c.role).put("username", c.username));
                }
                json.put("status", 1).put("size", data.length()).put("total", total).put("start_time", start)
                        .put("end_time", window ? end : (list.isEmpty() ? 0 : list.get(total - 1).offsetTime))
                        .put("data", data);
                if (window && delayTime > 0) json.put("delay_time", delayTime);
                return json;
            }
            case "/comment": {
                String msg = form.get("msg");
                if (msg == null || msg.trim().isEmpty()) return json.put("status", 0);
                Comment c = add(movieId, number(form.get("offset_time"), 0), msg, (int) number(form.get("role"), 0), form.get("username"));
                return json.put("status", 1).put("data", new JSONObject().put("id", c.id));
            }
            default:
                return json.put("status", 0);
        }
    }

    private static long number(String s, long fallback) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return fallback;
        }
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) return map;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            map.put(key, value);
        }
        return map;
    }


    @Override
    public void close() throws IOException {
        socket.close();
    }
}
