// Stand-in for the activation server (get_did2 / install2 / signin2) on LoopbackServer.
package stub.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the activation server (get_did2 / install2 / signin2). It gives each device ("di")
 * one id and keeps it, records install reports per device id, and asks a device that signs in
 * without an install on record to install again (reinstall=1).
 */
public final class ActivationServer implements AutoCloseable {
    public final LoopbackServer http;
    private final Map<String, String> didByDevice = new HashMap<>();
    private final Map<String, Map<String, String>> installByDid = new HashMap<>();
    public final List<String> calls = new ArrayList<>();

    public ActivationServer() throws IOException {
        http = new LoopbackServer();
        http.route("/api/dev/device/get_did2", this::getDid);
        http.route("/api/dev/device/install2", this::install);
        http.route("/api/dev/device/signin2", this::signin);
    }

    private synchronized String getDid(Map<String, String> params) {
        calls.add("get_did");
        String di = params.get("di");
        if (di == null || di.isEmpty()) {
            return "{\"status\":0,\"msg\":\"missing di\"}";
        }
        String did = didByDevice.computeIfAbsent(di, k -> "did" + (didByDevice.size() + 1));
        return "{\"status\":1,\"msg\":\"ok\",\"data\":" + didJson(did, params) + "}";
    }

    private synchronized String install(Map<String, String> params) {
        calls.add("install:" + params.get("who"));
        String did = didByDevice.get(params.get("di"));
        if (did == null) {
            return "{\"status\":0,\"msg\":\"unknown device\"}";
        }
        installByDid.put(did, params);
        return "{\"status\":1,\"msg\":\"ok\",\"data\":" + didJson(did, params) + "}";
    }

    private synchronized String signin(Map<String, String> params) {
        calls.add("signin");
        String did = didByDevice.get(params.get("di"));
        if (did == null) {
            return "{\"status\":0,\"msg\":\"unknown device\"}";
        }
        int reinstall = installByDid.containsKey(did) ? 0 : 1;
        String body = didJson(did, params);
        body = body.substring(0, body.length() - 1) + ",\"ipcountry\":\"LO\",\"reinstall\":" + reinstall + "}";
        return "{\"status\":1,\"msg\":\"ok\",\"data\":" + body + "}";
    }

    private static String didJson(String did, Map<String, String> params) {
        String installTime = params.getOrDefault("insttime", "0");
        return "{\"did\":\"" + did + "\",\"genTime\":1000,\"abslot\":\"a1\",\"installTime\":" + installTime + "}";
    }

    public synchronized Map<String, String> installOf(String did) {
        return installByDid.get(did);
    }

    @Override
    public void close() {
        http.close();
    }
}
