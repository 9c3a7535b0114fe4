// Stand-in for the online subtitle search service (XML-RPC and REST) on a loopback JDK HTTP server.
package stub.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the subtitle service on 127.0.0.1. It holds the subtitle files a test adds and
 * searches them by the words of the query sent (all must be in the file name) and the languages
 * sent, over XML-RPC (LogIn, SearchSubtitles at /xml-rpc) and REST (/rest/search/query-Q/sublanguageid-L,
 * a JSON array). Only the user agents it is told to accept may log in or search; files download
 * gzipped from /download/N.
 */
public final class SubtitleServer implements AutoCloseable {
    private final HttpServer server;
    private final List<Map<String, Object>> files = new ArrayList<>();
    private final List<String> contents = new ArrayList<>();
    private final Set<String> agents = new HashSet<>();
    private final Set<String> tokens = new HashSet<>();
    /** The XML-RPC methods called, each with the user agent it came with ("LogIn PLAYit"). */
    public final List<String> calls = new ArrayList<>();

    public SubtitleServer(String... acceptedAgents) throws IOException {
        agents.addAll(Arrays.asList(acceptedAgents));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/xml-rpc", this::rpc);
        server.createContext("/rest/search/", this::rest);
        server.createContext("/download/", this::download);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public synchronized void add(String fileName, String languageId, String languageName, long movieTimeMs, String content) {
        Map<String, Object> file = new LinkedHashMap<>();
        file.put("SubFileName", fileName);
        file.put("SubFormat", fileName.substring(fileName.lastIndexOf('.') + 1));
        file.put("SubSize", String.valueOf(content.getBytes(StandardCharsets.UTF_8).length));
        file.put("LanguageName", languageName);
        file.put("SubLanguageID", languageId);
        file.put("MovieTimeMS", String.valueOf(movieTimeMs));
        file.put("SubDownloadLink", url("/download/" + files.size()));
        files.add(file);
        contents.add(content);
    }

    private synchronized List<Map<String, Object>> search(String query, String languages) {
        List<String> words = new ArrayList<>();
        for (String word : query.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) words.add(word);
        }
        List<String> langs = Arrays.asList(languages.split(","));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> file : files) {
            String name = ((String) file.get("SubFileName")).toLowerCase(Locale.ROOT);
            boolean all = langs.contains((String) file.get("SubLanguageID"));
            for (String word : words) all &= name.contains(word);
            if (all) found.add(file);
        }
        return found;
    }

    private void rpc(HttpExchange exchange) throws IOException {
        String agent = exchange.getRequestHeaders().getFirst("User-Agent");
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            Element call = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(exchange.getRequestBody()).getDocumentElement();
            String method = call.getElementsByTagName("methodName").item(0).getTextContent().trim();
            List<Object> params = new ArrayList<>();
            for (Node p = first(call, "params").getFirstChild(); p != null; p = p.getNextSibling()) {
                if (p instanceof Element) params.add(value(first((Element) p, "value")));
            }
            synchronized (this) {
                calls.add(method + " " + agent);
            }
            if (method.equals("LogIn")) {
                // the agent is the 4th parameter
                if (agents.contains(String.valueOf(params.get(3)))) {
                    String token = UUID.randomUUID().toString();
                    synchronized (this) {
                        tokens.add(token);
                    }
                    answer.put("token", token);
                    answer.put("status", "200 OK");
                } else {
                    answer.put("status", "414 Unknown User Agent");
                }
            } else if (method.equals("SearchSubtitles")) {
                boolean known;
                synchronized (this) {
                    known = tokens.contains(String.valueOf(params.get(0)));
                }
                if (!known) {
                    answer.put("status", "401 Unauthorized");
                } else {
                    Map<?, ?> query = (Map<?, ?>) ((List<?>) params.get(1)).get(0);
                    List<Map<String, Object>> found = search(String.valueOf(query.get("query")), String.valueOf(query.get("sublanguageid")));
                    answer.put("status", "200 OK");
                    answer.put("data", found.isEmpty() ? Boolean.FALSE : found);
                }
            } else {
                answer.put("status", "405 Method not allowed");
            }
        } catch (Exception e) {
            answer.put("status", "400 " + e);
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><methodResponse><params><param>");
        write(xml, answer);
        send(exchange, 200, xml.append("</param></params></methodResponse>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private void rest(HttpExchange exchange) throws IOException {
        // /rest/search/query-<q>/sublanguageid-<ids>
        String[] parts = exchange.getRequestURI().getRawPath().split("/");
        String query = URLDecoder.decode(parts[3].substring("query-".length()), "UTF-8");
        String languages = parts[4].substring("sublanguageid-".length());
        if (!agents.contains(exchange.getRequestHeaders().getFirst("X-User-Agent"))) {
            send(exchange, 401, "{}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, new Gson().toJson(search(query, languages)).getBytes(StandardCharsets.UTF_8));
    }

    private void download(HttpExchange exchange) throws IOException {
        int index = Integer.parseInt(exchange.getRequestURI().getPath().substring("/download/".length()));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            String content;
            synchronized (this) {
                content = contents.get(index);
            }
            gzip.write(content.getBytes(StandardCharsets.UTF_8));
        }
        send(exchange, 200, out.toByteArray());
    }

    private static Element first(Element parent, String name) {
        return (Element) parent.getElementsByTagName(name).item(0);
    }

    /** An XML-RPC value: string, int, boolean, struct or array. */
    private static Object value(Element value) {
        for (Node n = value.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) continue;
            Element typed = (Element) n;
            switch (typed.getTagName()) {
                case "struct": {
                    Map<String, Object> map = new LinkedHashMap<>();
                    for (Node m = typed.getFirstChild(); m != null; m = m.getNextSibling()) {
                        if (m instanceof Element) {
                            map.put(first((Element) m, "name").getTextContent(), value(first((Element) m, "value")));
                        }
                    }
                    return map;
                }
                case "array": {
                    List<Object> list = new ArrayList<>();
                    for (Node v = first(typed, "data").getFirstChild(); v != null; v = v.getNextSibling()) {
                        if (v instanceof Element) list.add(value((Element) v));
                    }
                    return list;
                }
                case "int":
                case "i4":
                    return Long.parseLong(typed.getTextContent().trim());
                case "boolean":
                    return typed.getTextContent().trim().equals("1");
                default:
                    return typed.getTextContent();
            }
        }
        return value.getTextContent();
    }

    private static void write(StringBuilder xml, Object value) {
        xml.append("<value>");
        if (value instanceof Boolean) {
            xml.append("<boolean>").append((Boolean) value ? 1 : 0).append("</boolean>");
        } else if (value instanceof Map) {
            xml.append("<struct>");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                xml.append("<member><name>").append(e.getKey()).append("</name>");
                write(xml, e.getValue());
                xml.append("</member>");
            }
            xml.append("</struct>");
        } else if (value instanceof List) {
            xml.append("<array><data>");
            for (Object v : (List<?>) value) write(xml, v);
            xml.append("</data></array>");
        } else {
            xml.append("<string>").append(String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")).append("</string>");
        }
        xml.append("</value>");
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
