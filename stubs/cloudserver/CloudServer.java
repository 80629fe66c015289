// Stand-in for the cloud sync server that the app's sync tasks talk to (no registry serves it): a small
// in-memory HTTP server on 127.0.0.1 answering only the calls that the app's sync code makes.
package cloudserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The cloud: users (accounts and contacts), each with the events that happened to them (their revision
 * is the count) and the objects shared with them; each account's contacts; uploaded files.
 * GET /contacts?account&offset, POST /upload?account&document&type&file&length, PUT /files/..., POST /sync.
 */
public class CloudServer {

    public static class User {
        public final String name;
        public final List<String> events = new ArrayList<>();
        public final Map<String, String> objects = new LinkedHashMap<>();

        public User(String name) {
            this.name = name;
        }
    }

    public final HttpServer http;
    public final Map<Integer, User> users = new ConcurrentHashMap<>();
    public final Map<Integer, List<Integer>> contacts = new ConcurrentHashMap<>();
    /** Uploaded files by account/document/type/file name. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public int pageSize = 20;
    /** Bytes that the files of all accounts may take. */
    public long quota = Long.MAX_VALUE;
    /** When above 0, the event limit sent with each sync answer. */
    public int eventLimit;
    public final Gson gson = new Gson();

    public CloudServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/contacts", answer(this::contacts));
        http.createContext("/upload", answer(this::upload));
        http.createContext("/sync", answer(this::sync));
        http.createContext("/files/", answer(q -> {
            files.put(q.get("path").substring("/files/".length()), q.get("body").getBytes(StandardCharsets.ISO_8859_1));
            return Map.of();
        }));
    }

    public static CloudServer start() throws IOException {
        CloudServer server = new CloudServer();
        server.http.start();
        return server;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public User user(int uuid) {
        return users.computeIfAbsent(uuid, k -> new User("user " + k));
    }

    public void addContact(int account, int uuid, String name) {
        users.put(uuid, new User(name));
        contacts.computeIfAbsent(account, k -> new ArrayList<>()).add(uuid);
    }

    interface Handler {
        Map<String, ?> handle(Map<String, String> params);
    }

    /** Passes the query and form parameters, the path and the raw body to the handler; its map is the JSON answer. */
    HttpHandler answer(Handler handler) {
        return exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String text = new String(body, StandardCharsets.ISO_8859_1);
            Map<String, String> params = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            if (String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded")) {
                parse(text, params);
            }
            params.put("path", exchange.getRequestURI().getPath());
            params.put("body", text);
            reply(exchange, gson.toJson(handler.handle(params)));
        };
    }

    static void parse(String query, Map<String, String> params) {
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
    }

    static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    Map<String, ?> contacts(Map<String, String> q) {
        List<Integer> all = contacts.getOrDefault(Integer.parseInt(q.get("account")), List.of());
        int offset = Math.min(Integer.parseInt(q.get("offset")), all.size());
        int end = Math.min(offset + pageSize, all.size());
        List<Map<String, ?>> page = new ArrayList<>();
        for (int uuid : all.subList(offset, end)) {
            page.add(Map.of("uuid", uuid, "name", user(uuid).name, "updateCount", user(uuid).events.size()));
        }
        return Map.of("contacts", page, "last", end == all.size());
    }

    Map<String, ?> upload(Map<String, String> q) {
        String key = q.get("account") + "/" + q.get("document") + "/" + q.get("type") + "/" + q.get("file");
        long length = Long.parseLong(q.get("length"));
        long used = 0;
        for (byte[] file : files.values()) {
            used += file.length;
        }
        if (used + length > quota) {
            return Map.of("status", Map.of("code", 1, "message", "Quota exceeded"));
        }
        byte[] present = files.get(key);
        if (present != null && present.length == length) {
            return Map.of("status", Map.of("code", 0), "uploadStatus", Map.of("uploadRequired", false, "status", "PRESENT"));
        }
        return Map.of("status", Map.of("code", 0), "uploadStatus", Map.of("uploadRequired", true, "url",
                getUrl() + "/files/" + URLEncoder.encode(key, StandardCharsets.UTF_8).replace("+", "%20")));
    }

    /** Keeps the message for its user (the contact it names, else the account), whose revision goes up by one. */
    Map<String, ?> sync(Map<String, String> q) {
        int account = Integer.parseInt(q.get("account"));
        JsonObject message = gson.fromJson(q.get("message"), JsonObject.class);
        String kind = message.get("kind").getAsString();
        User user = user(message.has("userId") ? message.get("userId").getAsInt() : account);
        String key = kind + ":" + ("file".equals(kind) ? message.get("documentUuid") + "/" + message.get("type").getAsString() : message.get("uuid"));
        user.objects.put(key, q.get("message"));
        user.events.add(("true".equals(q.get("update")) ? "update " : "new ") + key + " from " + account + " at revision " + q.get("revision"));
        int revision = user.events.size();
        int known = Math.min(Integer.parseInt(q.get("revision")), revision);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", Map.of("code", 0));
        answer.put("revision", revision);
        if (eventLimit > 0) {
            answer.put("eventLimit", eventLimit);
        }
        answer.put("userEvents", Map.of("revision", revision, "commands", new ArrayList<>(user.events.subList(known, revision))));
        return answer;
    }
}
