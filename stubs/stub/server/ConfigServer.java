// Stand-in for the remote-config server (/api/appconfig/config/get) on LoopbackServer.
package stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the remote-config server: it holds sections, each with an update time and its
 * functions, and answers a fetch with the sections newer than the "section_utimes" the app sends.
 * The answer's "data" field carries them as a JSON string.
 */
public final class ConfigServer implements AutoCloseable {
    public final LoopbackServer http;
    private final Map<String, JsonObject> sections = new LinkedHashMap<>();
    public int fetches;

    public ConfigServer() throws IOException {
        http = new LoopbackServer();
        http.route("/api/appconfig/config/get", this::fetch);
    }

    /** Puts a section: functionsJson is {"function": {...}}. */
    public synchronized void putSection(String name, long utime, String functionsJson) {
        JsonObject section = new JsonObject();
        section.addProperty("utime", utime);
        section.add("data", JsonParser.parseString(functionsJson));
        sections.put(name, section);
    }

    private synchronized String fetch(Map<String, String> params) {
        fetches++;
        String utimesText = params.get("section_utimes");
        JsonObject known = utimesText == null || utimesText.isEmpty() ? new JsonObject() : JsonParser.parseString(utimesText).getAsJsonObject();
        JsonObject newer = new JsonObject();
        for (Map.Entry<String, JsonObject> entry : sections.entrySet()) {
            long utime = entry.getValue().get("utime").getAsLong();
            if (!known.has(entry.getKey()) || known.get(entry.getKey()).getAsLong() < utime) {
                newer.add(entry.getKey(), entry.getValue());
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 1);
        answer.addProperty("msg", "ok");
        answer.addProperty("data", newer.toString());
        return answer.toString();
    }

    @Override
    public void close() {
        http.close();
    }
}
