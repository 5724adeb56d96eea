// Stand-in for the app's API server: serves the RequestAPITemplate endpoints over /stubserver/api-data.json on 127.0.0.1.
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * Local HTTP server answering the app's API calls from its data file. Collections and episodes are derived
 * from each series' "seasons" (episode count per season); ids: collection = series_id + season,
 * media = collection_id + episode. Sessions and auth tokens live in memory.
 */
public class ApiServer {
    private static final Gson G = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final int wantedPort;
    private HttpServer http;
    private final JsonObject db;
    private final List<JsonObject> popular = new ArrayList<>();
    private final Map<String, List<JsonObject>> collections = new HashMap<>(), media = new HashMap<>();
    private final Map<String, JsonObject> mediaById = new HashMap<>();
    /** session id -> auth token attached to it ("" = anonymous). */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** auth token -> account. */
    private final Map<String, JsonObject> auths = new ConcurrentHashMap<>();

    private static class Fail extends RuntimeException {
        final String code;
        Fail(String code, String message) { super(message); this.code = code; }
    }

    public ApiServer(int port) {
        wantedPort = port;
        try (Reader r = new InputStreamReader(ApiServer.class.getResourceAsStream("/stubserver/api-data.json"), StandardCharsets.UTF_8)) {
            db = G.fromJson(r, JsonObject.class);
        } catch (IOException e) { throw new UncheckedIOException(e); }
        List<JsonObject> raw = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray("series")) raw.add(e.getAsJsonObject());
        raw.sort((a, b) -> b.get("popularity").getAsInt() - a.get("popularity").getAsInt());
        for (JsonObject s : raw) {
            String id = s.get("series_id").getAsString(), name = s.get("name").getAsString();
            List<JsonObject> cl = new ArrayList<>();
            int count = 0, season = 0;
            for (JsonElement n : s.getAsJsonArray("seasons")) {
                String cid = id + (++season);
                cl.add(obj("collection_id", cid, "series_id", id, "name", "Season " + season, "season", "" + season));
                List<JsonObject> ml = new ArrayList<>();
                for (int ep = 1; ep <= n.getAsInt(); ep++, count++) {
                    String mid = cid + ep;
                    JsonObject v = obj("media_id", mid, "collection_id", cid, "series_id", id, "series_name", name,
                            "name", "Episode " + ep, "episode_number", "" + ep, "media_type", "anime", "available", true,
                            "duration", 1440, "url", "http://127.0.0.1/watch/" + mid, "screenshot_image", image("media/" + mid));
                    ml.add(v);
                    mediaById.put(mid, v);
                }
                media.put(cid, ml);
            }
            collections.put(id, cl);
            JsonArray genres = new JsonArray();
            for (JsonElement g : s.getAsJsonArray("genres")) genres.add(obj("value", g.getAsString()));
            popular.add(obj("series_id", id, "name", name, "media_count", count, "description", s.get("description"),
                    "rating", s.get("rating"), "portrait_image", image("series/" + id), "genres", genres));
        }
    }

    public void start() {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", wantedPort), 0);
        } catch (IOException e) { throw new UncheckedIOException(e); }
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() { if (http != null) http.stop(0); }

    public int getPort() { return http.getAddress().getPort(); }

    public String getUrl() { return "http://127.0.0.1:" + getPort() + "/"; }

    /** Forgets every issued session, so the next call with an old session id gets bad_session. */
    public void expireSessions() { sessions.clear(); }

    public static void main(String[] a) {
        ApiServer s = new ApiServer(a.length > 0 ? Integer.parseInt(a[0]) : 8585);
        s.start();
        System.out.println(s.getUrl());
    }

    private void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath(), type = "application/json; charset=utf-8", body;
        int status = 200;
        String mid = path.startsWith("/stream/") && path.endsWith(".m3u8") ? path.substring(8, path.length() - 5) : null;
        if (mid != null && mediaById.containsKey(mid)) {
            type = "application/vnd.apple.mpegurl";
            body = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:10.0,\n"
                    + mid + "-0.ts\n#EXT-X-ENDLIST\n";
        } else {
            JsonObject out;
            try {
                JsonElement data = api(path.substring(1), query(x.getRequestURI().getRawQuery()));
                if (data == null) { status = 404; throw new Fail("not_found", "no such endpoint: " + path); }
                out = obj("data", data, "error", false, "code", "ok");
            } catch (Fail f) {
                out = obj("error", true, "code", f.code, "message", f.getMessage());
            }
            body = G.toJson(out);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, bytes.length);
        try (OutputStream o = x.getResponseBody()) { o.write(bytes); }
    }

    /** Answers one endpoint; null when the endpoint does not exist. */
    private JsonElement api(String name, Map<String, String> q) {
        if (name.equals("start_session.0.json")) {
            checkToken(q);
            String auth = q.get("auth");
            JsonObject acc = auth == null ? null : auths.get(auth);
            if (acc == null) auth = null;
            String sid = newId();
            sessions.put(sid, auth == null ? "" : auth);
            return obj("session_id", sid, "country_code", "US", "auth", auth, "user", acc == null ? null : user(acc));
        }
        if (name.equals("list_locales.1.json")) {
            checkToken(q);
            return obj("locales", db.get("locales"));
        }
        String sid = q.get("session_id");
        boolean known = Arrays.asList("login.0.json", "categories.0.json", "list_series.0.json", "autocomplete.0.json",
                "list_collections.0.json", "list_media.0.json", "info.0.json").contains(name);
        if (!known) return null;
        if (sid == null || !sessions.containsKey(sid)) throw new Fail("bad_session", "unknown or expired session");
        switch (name) {
            case "login.0.json":
                for (JsonElement e : db.getAsJsonArray("accounts")) {
                    JsonObject acc = e.getAsJsonObject();
                    if (acc.get("account").getAsString().equals(q.get("account"))
                            && acc.get("password").getAsString().equals(q.get("password"))) {
                        String auth = newId();
                        auths.put(auth, acc);
                        sessions.put(sid, auth);
                        return obj("user", user(acc), "auth", auth, "expires", "2030-01-01T00:00:00Z");
                    }
                }
                throw new Fail("bad_login", "wrong account or password");
            case "categories.0.json":
                return obj("genre", db.get("categories"));
            case "list_series.0.json": {
                String f = q.getOrDefault("filter", "");
                if (f.equals("popular")) return page(popular, a -> true, q);
                if (!f.startsWith("tag:") || f.length() == 4) throw new Fail("bad_request", "unknown filter: " + f);
                JsonObject genre = obj("value", f.substring(4));
                return page(popular, a -> a.getAsJsonArray("genres").contains(genre), q);
            }
            case "autocomplete.0.json": {
                String k = need(q, "q").toLowerCase(Locale.ROOT);
                return page(popular, a -> a.get("name").getAsString().toLowerCase(Locale.ROOT).contains(k), q);
            }
            case "list_collections.0.json":
                return page(sorted(found(collections, need(q, "series_id")), "season", q), c -> true, q);
            case "list_media.0.json":
                return page(sorted(found(media, need(q, "collection_id")), "episode_number", q), v -> true, q);
            default: { // info.0.json
                JsonObject v = mediaById.get(need(q, "media_id"));
                if (v == null) throw new Fail("not_found", "no such media");
                String id = v.get("media_id").getAsString();
                JsonArray streams = new JsonArray();
                streams.add(obj("quality", "adaptive", "url", getUrl() + "stream/" + id + ".m3u8"));
                return obj("media_id", id, "name", v.get("name"), "stream_data", obj("streams", streams));
            }
        }
    }

    private void checkToken(Map<String, String> q) {
        if (!db.get("access_token").getAsString().equals(q.get("access_token")))
            throw new Fail("bad_request", "invalid access_token");
    }

    private static <T> T found(Map<String, T> m, String id) {
        T t = m.get(id);
        if (t == null) throw new Fail("not_found", "no such id: " + id);
        return t;
    }

    /** Copy sorted by the numeric field, descending when sort=desc. */
    private static List<JsonObject> sorted(List<JsonObject> in, String field, Map<String, String> q) {
        List<JsonObject> l = new ArrayList<>(in);
        boolean desc = "desc".equalsIgnoreCase(q.get("sort"));
        l.sort((a, b) -> (desc ? -1 : 1) * Integer.compare(a.get(field).getAsInt(), b.get(field).getAsInt()));
        return l;
    }

    /** Items matching p, skipping `offset` of them and returning at most `limit` (all when missing). */
    private static JsonArray page(List<JsonObject> in, Predicate<JsonObject> p, Map<String, String> q) {
        int offset = num(q, "offset", 0), limit = num(q, "limit", Integer.MAX_VALUE);
        JsonArray out = new JsonArray();
        for (JsonObject o : in) if (p.test(o) && offset-- <= 0 && out.size() < limit) out.add(o);
        return out;
    }

    private static int num(Map<String, String> q, String k, int dflt) {
        String v = q.get(k);
        if (v == null) return dflt;
        try {
            int n = Integer.parseInt(v);
            if (n >= 0) return n;
        } catch (NumberFormatException ignored) { }
        throw new Fail("bad_request", "bad " + k + ": " + v);
    }

    private static String need(Map<String, String> q, String k) {
        String v = q.get(k);
        if (v == null) throw new Fail("bad_request", "missing " + k);
        return v;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) for (String part : raw.split("&")) {
            int i = part.indexOf('=');
            if (part.isEmpty()) continue;
            try {
                m.put(URLDecoder.decode(i < 0 ? part : part.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(part.substring(i + 1), "UTF-8"));
            } catch (IllegalArgumentException | UnsupportedEncodingException e) {
                throw new Fail("bad_request", "bad query: " + part);
            }
        }
        return m;
    }

    private static JsonObject user(JsonObject acc) { return obj("user_id", acc.get("user_id"), "username", acc.get("username")); }

    private static JsonObject image(String p) {
        return obj("thumb_url", "http://127.0.0.1/img/" + p + "_thumb.jpg", "full_url", "http://127.0.0.1/img/" + p + "_full.jpg");
    }

    private static String newId() { return UUID.randomUUID().toString().replace("-", ""); }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : G.toJsonTree(kv[i + 1]));
        return o;
    }
}
