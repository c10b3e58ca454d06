/*
 * Stand-in for the back ends the SDK talks to, which can't be had here: the music API (token,
 * profile, track and match_song calls), the report server and the ad server, plus the audio files
 * their urls point at. Runs reach it as the JVM's HTTP proxy (http.proxyHost / http.proxyPort), so
 * it routes by path whatever the host. Each reply is computed from the request and the table below.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

    private static final long TOKEN_LIFE_MS = 2 * 60 * 60 * 1000L;
    /** error_code for unknown credentials or an unknown refresh token. */
    private static final int ERR_REFUSED = -10001;
    /** error_code of a 401 for a missing, unknown or expired token. */
    private static final int ERR_TOKEN = -40102;

    private record User(String openId, String sessionKey, String ticketToken, String nickname, String country,
                        String language, String gender, String birthday, boolean vip, String vipExpireTime) {
    }

    private record Track(String id, String name, String artist, String album, String albumId, int seconds,
                         boolean canDownload, int[] qualities, int vipQuality) {
    }

    private record Session(User user, long expiresMs) {
    }

    private record Reply(int code, JsonObject json) {
    }

    private static final User[] USERS = {
            new User("u1001", "sk-1001", "tk-1001", "Ann", "id", "en", "f", "1990-01-01", false, ""),
            new User("u2002", "sk-2002", "tk-2002", "Bo", "hk", "zh", "m", "1985-06-15", true, "2099-12-31"),
    };

    private static final Track[] TRACKS = {
            new Track("t1", "Hello", "Adele", "25", "al1", 5, true, new int[]{1, 2, 4}, 4),
            new Track("t2", "Skyfall", "Adele", "Skyfall", "al2", 4, false, new int[]{1}, 0),
    };

    private static final String AD_ID = "ad1";
    private static final int AD_SECONDS = 3;

    private final HttpServer mServer;
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "standin");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Session> mSessions = new ConcurrentHashMap<>();
    private final List<String> mReports = Collections.synchronizedList(new ArrayList<>());

    private StandInServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.setExecutor(mExecutor);
        mServer.start();
    }

    /** Starts a server on 127.0.0.1 at a free port. */
    public static StandInServer start() {
        try {
            return new StandInServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** The report bodies received so far, in order. */
    public List<String> getReports() {
        synchronized (mReports) {
            return new ArrayList<>(mReports);
        }
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServer server = start();
        System.out.println("stand-in server on 127.0.0.1:" + server.getPort() + " (use it as the HTTP proxy)");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null || host.isEmpty()) {
                host = "127.0.0.1:" + getPort();
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.startsWith("/audio/")) {
                byte[] wav = audio(path.split("/"));
                if (wav != null) {
                    send(ex, 200, "audio/wav", wav);
                    return;
                }
                send(ex, 404, "application/json", status(404).toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String bearer = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
            Reply reply = route(path, query, bearer, body, host);
            send(ex, reply.code(), "application/json; charset=utf-8",
                    reply.json().toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Reply route(String path, Map<String, String> query, String bearer, String body, String host) {
        switch (path) {
            case "/v2/authorize":
                return issue(findUser(query.get("openid"), query.get("session_key"), null));
            case "/v1/get_access_token":
                return issue(findUser(null, null, query.get("ticket_token")));
            case "/v1/refresh_token": {
                String old = query.getOrDefault("access_token", "");
                Session session = mSessions.remove(old.isEmpty() ? bearer : old);
                return issue(session == null ? null : session.user());
            }
            case "/v2/user/me/profile": {
                User user = validUser(bearer);
                return user == null ? unauthorized() : new Reply(200, profile(user));
            }
            case "/v1/match_song": {
                User user = validUser(bearer);
                return user == null ? unauthorized() : match(body);
            }
            case "/joox_sdk_report/report_logid": {
                mReports.add(body);
                JsonObject json = status(200);
                json.addProperty("count", mReports.size());
                return new Reply(200, json);
            }
            case "/v1/audio_ad":
                return ad(body, host);
            default:
                if (path.startsWith("/v1/track/")) {
                    User user = validUser(bearer);
                    return user == null ? unauthorized() : track(path.substring("/v1/track/".length()), user, host);
                }
                return new Reply(404, status(404));
        }
    }

    private static User findUser(String openId, String sessionKey, String ticketToken) {
        for (User user : USERS) {
            boolean byOpenId = user.openId().equals(openId) && user.sessionKey().equals(sessionKey);
            if (byOpenId || user.ticketToken().equals(ticketToken)) {
                return user;
            }
        }
        return null;
    }

    private static Track findTrack(String id) {
        for (Track track : TRACKS) {
            if (track.id().equals(id)) {
                return track;
            }
        }
        return null;
    }

    /** A fresh token for the user, or a 200 reply holding an error_code when there is none. */
    private Reply issue(User user) {
        JsonObject json = new JsonObject();
        if (user == null) {
            json.addProperty("error_code", ERR_REFUSED);
            json.addProperty("error_msg", "invalid credentials");
            return new Reply(200, json);
        }
        String token = UUID.randomUUID().toString();
        long expiresMs = System.currentTimeMillis() + TOKEN_LIFE_MS;
        mSessions.put(token, new Session(user, expiresMs));
        json.addProperty("access_token", token);
        json.addProperty("expires_time", expiresMs / 1000);
        return new Reply(200, json);
    }

    private User validUser(String token) {
        Session session = mSessions.get(token);
        return session == null || System.currentTimeMillis() > session.expiresMs() ? null : session.user();
    }

    private static Reply unauthorized() {
        JsonObject json = status(401);
        json.addProperty("error_code", ERR_TOKEN);
        return new Reply(401, json);
    }

    private static JsonObject status(int code) {
        JsonObject json = new JsonObject();
        json.addProperty("status", code);
        return json;
    }

    private static JsonObject profile(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("openid", user.openId());
        json.addProperty("nickname", user.nickname());
        json.addProperty("country", user.country());
        json.addProperty("language", user.language());
        json.addProperty("gender", user.gender());
        json.addProperty("birthday", user.birthday());
        json.addProperty("description", "");
        json.addProperty("picture", "");
        json.addProperty("vip", user.vip());
        json.addProperty("kvip", false);
        json.addProperty("vvip", false);
        json.addProperty("vipExpiretime", user.vipExpireTime());
        return json;
    }

    private static Reply track(String id, User user, String host) {
        Track track = findTrack(id);
        if (track == null) {
            return new Reply(404, status(404));
        }
        JsonArray urls = new JsonArray();
        for (int quality : track.qualities()) {
            boolean blocked = quality == track.vipQuality() && !user.vip();
            JsonObject url = new JsonObject();
            url.addProperty("quality", quality);
            url.addProperty("url", blocked ? "" : "http://" + host + "/audio/" + track.id() + "/" + quality);
            url.addProperty("code", blocked ? -1 : 0);
            urls.add(url);
        }
        JsonObject json = describe(track);
        json.addProperty("can_download", track.canDownload());
        json.add("play_url", urls);
        return new Reply(200, json);
    }

    private static JsonObject describe(Track track) {
        JsonObject json = new JsonObject();
        json.addProperty("song_id", track.id());
        json.addProperty("song_name", track.name());
        json.addProperty("artist_name", track.artist());
        json.addProperty("album_name", track.album());
        json.addProperty("album_id", track.albumId());
        json.addProperty("duration", track.seconds());
        return json;
    }

    /** The track whose name and artist match the body's meta_data, case folded. */
    private static Reply match(String body) {
        JsonObject request = parse(body);
        JsonObject meta = request == null ? null : object(request, "meta_data");
        if (meta != null) {
            String name = text(meta, "song_name").toLowerCase(Locale.ROOT);
            String artist = text(meta, "artist_name").toLowerCase(Locale.ROOT);
            for (Track track : TRACKS) {
                if (track.name().toLowerCase(Locale.ROOT).equals(name)
                        && track.artist().toLowerCase(Locale.ROOT).equals(artist)) {
                    return new Reply(200, describe(track));
                }
            }
        }
        return new Reply(404, status(404));
    }

    /** The ad, for a signed AdRequest body with an open id; anything else (e.g. "null") gets 400. */
    private static Reply ad(String body, String host) {
        JsonObject request = parse(body);
        JsonObject head = request == null ? null : object(request, "head");
        if (head == null || text(request, "openId").isEmpty() || text(head, "nonce").isEmpty()
                || text(head, "timestamp").isEmpty() || text(head, "signature").isEmpty()) {
            return new Reply(400, status(400));
        }
        JsonObject json = new JsonObject();
        json.addProperty("ad_id", AD_ID);
        json.addProperty("audio_url", "http://" + host + "/audio/ad/" + AD_ID);
        json.addProperty("duration", AD_SECONDS);
        return new Reply(200, json);
    }

    /** parts of /audio/<trackId>/<quality> or /audio/ad/<adId>; null when there is no such file. */
    private static byte[] audio(String[] parts) {
        if (parts.length != 4) {
            return null;
        }
        if (parts[2].equals("ad")) {
            return parts[3].equals(AD_ID) ? wav(8000, AD_SECONDS, 330) : null;
        }
        for (int i = 0; i < TRACKS.length; i++) {
            for (int quality : TRACKS[i].qualities()) {
                if (TRACKS[i].id().equals(parts[2]) && String.valueOf(quality).equals(parts[3])) {
                    return wav(8000 * quality, TRACKS[i].seconds(), 440 + 220 * i);
                }
            }
        }
        return null;
    }

    /** An 8-bit mono PCM WAV holding a sine tone; the same bytes for the same arguments. */
    private static byte[] wav(int rate, int seconds, int tone) {
        int samples = rate * seconds;
        ByteBuffer buffer = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate)
                .putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        for (int i = 0; i < samples; i++) {
            buffer.put((byte) (128 + (int) (100 * StrictMath.sin(2 * StrictMath.PI * tone * i / rate))));
        }
        return buffer.array();
    }

    private static JsonObject parse(String body) {
        try {
            JsonElement element = JsonParser.parseString(body);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject object(JsonObject json, String key) {
        JsonElement element = json.get(key);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    private static String text(JsonObject json, String key) {
        JsonElement element = json.get(key);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : "";
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static void send(HttpExchange ex, int code, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
