// Stand-in for the app's disk API server (AppURL.baseUrl + AppURL.DISK_API_PREFIX): a loopback
// HTTP server answering the form POSTs of api.FileApi from the items, users and records it holds.
package stub.diskapi;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import stub.http.StandInHttp;

/**
 * Answers {"status":1,"data":...} like the disk API: file/detail (an item it holds, with its
 * resolutions, video group, owner, subscribers-only or shared-folder mark and whether the user
 * joined that folder: the fields of the app's ItemInfo), file/check_item_save (whether the user
 * saved the item), user/info (the user of the request's token), file/repost (saves items while the
 * user's space allows it, else status 2 with the sizes), view/report_play_record (keeps the
 * record). Unknown items or users: status 0.
 */
public final class DiskApiServer implements AutoCloseable {
    public static final class Item {
        public final String itemId;
        public final String name;
        public final String url;
        public final long size;
        public final Map<String, String> resolutions = new LinkedHashMap<>();
        /** The item's video group, its owner, its cover and length (seconds). */
        public String vgroup = "";
        public String ownerUid = "";
        public String cover = "";
        public int duration;
        /** "g_vip_limit": subscribers only. */
        public String opType = "";
        /** An item of the shared folder tpid (a user who has not joined it gets a preview). */
        public boolean fromSdir;
        public int tpid;
        public boolean hideShare;
        public int vLb;

        public Item(String itemId, String name, String url, long size) {
            this.itemId = itemId;
            this.name = name;
            this.url = url;
            this.size = size;
        }
    }

    public static final class User {
        public final String token;
        public final String uid;
        public final String nickname;
        public final long sizeCap;
        public long sizeUsed;
        public final Set<String> saved = ConcurrentHashMap.newKeySet();
        /** The shared folders (tpid) the user joined. */
        public final Set<Integer> joinedFolders = ConcurrentHashMap.newKeySet();

        public User(String token, String uid, String nickname, long sizeCap) {
            this.token = token;
            this.uid = uid;
            this.nickname = nickname;
            this.sizeCap = sizeCap;
        }
    }

    private final ServerSocket socket;
    private final Gson gson = new Gson();
    public final Map<String, Item> items = new ConcurrentHashMap<>();
    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** item_id, play_time, play_pos of each play record sent. */
    public final List<String[]> playRecords = new CopyOnWriteArrayList<>();
    /** The paths asked, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public DiskApiServer() throws IOException {
        this(0);
    }

    /** On the given loopback port (0: any free one). */
    public DiskApiServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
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
        }, "disk-api-stand-in");
        accept.setDaemon(true);
        accept.start();
    }

    /** The base URL to give AppURL (the API prefix is added by the client). */
    public String baseUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            String[] request = StandInHttp.read(in);
            if (request == null) return;
            String path = request[0];
            requests.add(path);
            Map<String, List<String>> form = parseForm(request[1]);
            String json = gson.toJson(answer(path.replaceFirst("^/disk/", ""), form));
            byte[] out = json.getBytes(StandardCharsets.UTF_8);
            StandInHttp.writeJson(c.getOutputStream(), out);
        } catch (Exception ignored) {
        }
    }

    private static String first(Map<String, List<String>> form, String key) {
        List<String> values = form.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private Map<String, Object> response(int status, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("status", status);
        map.put("data", data);
        return map;
    }

    private Map<String, Object> answer(String path, Map<String, List<String>> form) {
        // the user of the request: by its token, else by its device id (naid)
        User user = users.get(String.valueOf(first(form, "token")));
        if (user == null) user = users.get(String.valueOf(first(form, "naid")));
        switch (path) {
            case "file/detail/android": {
                Item item = items.get(String.valueOf(first(form, "itemId")));
                if (item == null) return response(0, null);
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("item_id", item.itemId);
                info.put("name", item.name);
                info.put("url", item.url);
                info.put("size", item.size);
                info.put("vgroup", item.vgroup);
                info.put("owner_uid", item.ownerUid);
                info.put("cover", item.cover);
                info.put("duration", item.duration);
                info.put("op_type", item.opType);
                info.put("fromSdir", item.fromSdir);
                info.put("tpid", item.tpid);
                info.put("alreadyJoin", item.fromSdir && user != null && user.joinedFolders.contains(item.tpid));
                info.put("hide_share", item.hideShare);
                info.put("v_lb", item.vLb);
                List<Map<String, Object>> resolutions = new ArrayList<>();
                for (Map.Entry<String, String> e : item.resolutions.entrySet()) {
                    Map<String, Object> r = new LinkedHashMap<>();
                    r.put("vgroup", e.getKey());
                    r.put("url", e.getValue());
                    r.put("type", e.getKey());
                    r.put("def", e.getKey());
                    resolutions.add(r);
                }
                info.put("resolutionList", resolutions);
                Map<String, Object> detail = new LinkedHashMap<>();
                detail.put("itemInfo", info);
                return response(1, detail);
            }
            case "file/check_item_save/android": {
                String itemId = first(form, "itemId");
                if (user == null || !items.containsKey(String.valueOf(itemId))) return response(0, null);
                Map<String, Object> save = new LinkedHashMap<>();
                save.put("saveFlag", user.saved.contains(itemId));
                return response(1, save);
            }
            case "user/info/android": {
                if (user == null) return response(0, null);
                Map<String, Object> u = new LinkedHashMap<>();
                u.put("uid", user.uid);
                u.put("nickname", user.nickname);
                u.put("token", user.token);
                u.put("size_cap", user.sizeCap);
                u.put("size_curr", user.sizeUsed);
                return response(1, u);
            }
            case "file/repost/android": {
                if (user == null) return response(0, null);
                List<String> ids = form.containsKey("itemIds") ? form.get("itemIds") : new ArrayList<>();
                long need = 0;
                for (String id : ids) {
                    Item item = items.get(id);
                    if (item == null) return response(0, null);
                    if (!user.saved.contains(id)) need += item.size;
                }
                long free = user.sizeCap - user.sizeUsed;
                Map<String, Object> sizes = new LinkedHashMap<>();
                sizes.put("sizeNeed", need);
                sizes.put("sizeDiff", need - free);
                if (need > free) return response(2, sizes);
                user.saved.addAll(ids);
                user.sizeUsed += need;
                return response(1, sizes);
            }
            case "view/report_play_record/android": {
                String itemId = first(form, "item_id");
                if (!items.containsKey(String.valueOf(itemId))) return response(0, null);
                playRecords.add(new String[]{itemId, first(form, "play_time"), first(form, "play_pos")});
                return response(1, "ok");
            }
            default:
                return response(0, null);
        }
    }

    private static Map<String, List<String>> parseForm(String body) throws IOException {
        Map<String, List<String>> form = new LinkedHashMap<>();
        if (body.isEmpty()) return form;
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            form.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return form;
    }


    @Override
    public void close() throws IOException {
        socket.close();
    }
}
