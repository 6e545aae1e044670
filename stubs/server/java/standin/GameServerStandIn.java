// A plain STAND-IN for the game server (not the real one): keeps what the app sends in memory and answers from it.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * REST under /api/ (envelope {"message": "...", "data": {...}}; errors are non-2xx with the same
 * envelope and an empty data object) and the websocket under /ws/?token=... with the frames
 * {"t": type, "d": {...}} of the app's SocketClient (0 OPEN, 1 JOIN, 2 LEAVE, 3 JOIN_ACK,
 * 5 LEAVE_ACK, 7 EVENT, 8 PING, 9 PONG). Everything lives in memory and is lost on shutdown.
 */
public class GameServerStandIn {

    /** One account, as the app's register/verify/login screens create it. */
    static class User {
        int id;
        String uuid = UUID.randomUUID().toString();
        String phone, name, region, password, code, messageToken;
        boolean verified, resetAllowed, loggedInBefore;
        long balance, coins, referralPoints;
        boolean deposited;
        JsonObject contacts;   // the phone book the app uploaded: name -> number
    }

    /** What an issued access token stands for. */
    record Session(int uid, long exp) {}

    /**
     * A part of the server that answers a signed-in user: route returns null for a route it does
     * not serve; onEvent sees each socket event (t:7) the user's app sends.
     */
    interface Desk {
        MockResponse route(String route, User u, JsonObject b, RecordedRequest req);

        default void onEvent(User u, String topic, JsonObject data) { }
    }

    private static final long TOKEN_LIFETIME_SECONDS = 3600;
    private static final int CLIENT_INTERVAL_MS = 20000;

    private static final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final MockWebServer server = new MockWebServer();

    final Map<String, User> usersByPhone = new HashMap<>();   // key: phone digits
    final Map<Integer, User> usersById = new HashMap<>();
    private final Map<Integer, List<WebSocket>> socketsByUser = new HashMap<>();
    final List<Desk> desks = new ArrayList<>();
    private final Map<String, Session> accessTokens = new HashMap<>();
    private final Map<String, Integer> refreshTokens = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();    // phone digits -> code
    private final List<String> appOpens = new ArrayList<>();
    private final List<String> socketMessages = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();          // "METHOD /api/path", in order
    Map<String, Object> appUpdate;               // the release the server announces in user data, if any
    private Map<String, Object> roadBlockPromo;  // the full-screen promo it announces, if any
    private int nextUserId = 1;
    int turnTimeLimit = 30000;                   // ms a player has for a turn
    final Map<String, List<String>> stackedDecks = new HashMap<>();   // invite id -> the deck's top cards
    int blitzLockTime = 1000;                    // ms before a blitz round in which play is locked
    java.util.function.Function<User, Object> referralData = u -> new LinkedHashMap<>();   // UserData.referral_data
    java.util.function.Function<User, Object> ticketPromo = u -> null;                     // PromoData.tournament_inline_deposit_promo

    public static GameServerStandIn start(int port) throws Exception {
        GameServerStandIn s = new GameServerStandIn();
        s.desks.add(new FriendsDesk(s));
        s.desks.add(new GameDesk(s));
        s.desks.add(new WalletDesk(s));
        s.desks.add(new AdvocacyDesk(s));
        s.desks.add(new BlitzDesk(s));
        s.desks.add(new TournamentDesk(s));
        s.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return s.handle(request);
            }
        });
        s.server.start(InetAddress.getByName("127.0.0.1"), port);
        return s;
    }

    public String apiUrl() { return "http://127.0.0.1:" + server.getPort() + "/api/"; }

    public String wsUrl() { return "ws://127.0.0.1:" + server.getPort() + "/ws/?token="; }

    public void shutdown() throws Exception { server.shutdown(); }

    /** The last verification or reset code "sent by SMS" to this phone, or null. */
    public synchronized String lastCodeSentTo(String phone) { return lastCodes.get(digits(phone)); }

    public synchronized List<String> socketMessages() { return new ArrayList<>(socketMessages); }

    public synchronized List<String> requests() { return new ArrayList<>(requests); }

    /** Announces a release in every user's data (null: none), as an operator would publish one. */
    public synchronized void setAppUpdate(Map<String, Object> update) { appUpdate = update; }

    /** Sets the time a player has for a turn (ms), as an operator would configure it. */
    public synchronized void setTurnTimeLimit(int ms) { turnTimeLimit = ms; }

    /**
     * Deals the game of this invite with these cards on top of the shuffled deck, in order: the
     * seats' hands (4 cards each, the requester first), then the starter and the picks. A card is its
     * rank (1 Ace to 13 King) and suit letter (s, h, c, d): "7h", "13s".
     */
    public synchronized void stackDeck(String inviteId, String... cards) { stackedDecks.put(inviteId, List.of(cards)); }

    /** Sets how long before each blitz round play is locked (ms), as an operator would configure it. */
    public synchronized void setBlitzLockTime(int ms) { blitzLockTime = ms; }

    /** Announces a road-block promo in every user's data (null: none). */
    public synchronized void setRoadBlockPromo(Map<String, Object> promo) { roadBlockPromo = promo; }

    public static void main(String[] args) throws Exception {
        GameServerStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Game-server stand-in (not the real server)");
        System.out.println("API: " + s.apiUrl());
        System.out.println("WS:  " + s.wsUrl());
        new CountDownLatch(1).await();
    }

    // ------------------------------------------------------------------ routing

    private synchronized MockResponse handle(RecordedRequest req) {
        String path = req.getRequestUrl() == null ? "" : req.getRequestUrl().encodedPath();
        if (path.equals("/ws/") || path.equals("/ws")) {
            requests.add(req.getMethod() + " /ws/");
            return webSocket(req);
        }
        MockResponse res;
        try {
            res = route(req.getMethod() + " " + path, req, body(req));
        } catch (Exception e) {
            res = error(500, "Server error: " + e);
        }
        System.out.println(req.getMethod() + " " + path + " -> " + res.getStatus());
        requests.add(req.getMethod() + " " + path);
        return res;
    }

    private MockResponse route(String route, RecordedRequest req, JsonObject b) {
        switch (route) {
            case "POST /api/v1/app-open":
            case "POST /api/v1/app-open-authenticated":
                appOpens.add(b.toString());
                return ok("ok", new LinkedHashMap<>());
            case "POST /api/v1/register": return register(b);
            case "POST /api/v1/verify": return verify(b);
            case "POST /api/v1/login": return login(b);
            case "POST /api/v1/forgot": return forgot(b);
            case "POST /api/v1/verify-password-reset": return verifyReset(b);
            case "POST /api/v1/reset-password": return resetPassword(b);
            case "POST /api/v1/refresh": return refresh(b);
            case "GET /api/v1/privacy-policy":   // the legal pages need no token
                return ok("ok", Map.of("html", "<h2>Privacy policy</h2><p>The stand-in keeps what the app sends in memory, for this run only.</p>"));
            case "GET /api/v1/terms-and-conditions":
                return ok("ok", Map.of("html", "<h2>Terms and conditions</h2><p>Stakes are play money on the stand-in.</p>"));
            case "GET /api/v1/current-time": {
                String now = utcNow();
                return json(200, Map.of("message", "ok", "data", Map.of("timestamp", now), "timestamp", now));
            }
            default: break;
        }
        User u = userOf(req.getHeader("Authorization"));
        if (u == null) return error(401, "Unauthenticated");
        for (Desk desk : desks) {
            MockResponse res = desk.route(route, u, b, req);
            if (res != null) return res;
        }
        switch (route) {
            case "GET /api/v1/user-data":
                return ok("ok", Map.of("user", userJson(u, false)));
            case "POST /api/v1/message-token":
                u.messageToken = str(b, "token");
                return ok("Message token saved", new LinkedHashMap<>());
            case "GET /api/v1/game-options":
                return ok("ok", gameOptions());
            case "GET /api/v1/settings":
                return json(200, Map.of("message", "ok", "data", List.of()));
            default:
                return error(404, "Not found");
        }
    }

    // ------------------------------------------------------------------ auth endpoints

    MockResponse register(JsonObject b) {
        String phone = digits(str(b, "phone"));
        String password = str(b, "password");
        if (phone.isEmpty() || empty(str(b, "name")) || empty(password))
            return error(422, "Phone, name and password are required");
        if (usersByPhone.containsKey(phone)) return error(422, "The phone has already been taken");
        if (!password.equals(str(b, "password_confirmation")))
            return error(422, "The password confirmation does not match");
        User u = new User();
        u.id = nextUserId++;
        u.phone = str(b, "phone");
        u.name = str(b, "name");
        u.region = str(b, "app_region");
        u.password = password;
        usersByPhone.put(phone, u);
        usersById.put(u.id, u);
        sendCode(u);
        return ok("Registered. Verification code sent", new LinkedHashMap<>());
    }

    private MockResponse verify(JsonObject b) {
        User u = usersByPhone.get(digits(str(b, "phone")));
        if (u == null) return error(404, "No account with this phone number");
        if (u.code == null || !u.code.equals(str(b, "verification_code")))
            return error(422, "Invalid verification code");
        u.verified = true;
        u.code = null;
        return ok("Phone number verified", new LinkedHashMap<>());
    }

    private MockResponse login(JsonObject b) {
        User u = usersByPhone.get(digits(str(b, "phone")));
        if (u == null || !u.password.equals(str(b, "password")))
            return error(401, "Wrong phone number or password");
        if (!u.verified) return error(403, "Phone number not verified");
        Map<String, Object> user = userJson(u, !u.loggedInBefore);
        u.loggedInBefore = true;
        String[] pair = issueTokens(u);
        user.put("token", pair[0]);
        user.put("refreshToken", pair[1]);
        return ok("Login successful", Map.of("user", user));
    }

    private MockResponse forgot(JsonObject b) {
        User u = usersByPhone.get(digits(str(b, "phone")));
        if (u == null) return error(404, "No account with this phone number");
        sendCode(u);
        return ok("Code sent", new LinkedHashMap<>());
    }

    private MockResponse verifyReset(JsonObject b) {
        User u = usersByPhone.get(digits(str(b, "phone")));
        if (u == null) return error(404, "No account with this phone number");
        if (u.code == null || !u.code.equals(str(b, "password_reset_code")))
            return error(422, "Invalid password reset code");
        u.resetAllowed = true;
        u.verified = true;          // the code proves the phone
        u.code = null;
        return ok("Code verified", new LinkedHashMap<>());
    }

    private MockResponse resetPassword(JsonObject b) {
        User u = usersByPhone.get(digits(str(b, "phone")));
        if (u == null) return error(404, "No account with this phone number");
        if (!u.resetAllowed) return error(403, "Verify the password reset code first");
        String password = str(b, "password");
        if (empty(password)) return error(422, "Password is required");
        if (!password.equals(str(b, "password_confirmation")))
            return error(422, "The password confirmation does not match");
        u.password = password;
        u.resetAllowed = false;
        return ok("Password changed", new LinkedHashMap<>());
    }

    /** The access token may have expired; the refresh token alone decides. It is used up. */
    private MockResponse refresh(JsonObject b) {
        Integer uid = refreshTokens.remove(str(b, "refresh_token"));
        if (uid == null || !usersById.containsKey(uid)) return error(401, "Invalid refresh token");
        String[] pair = issueTokens(usersById.get(uid));
        return ok("Token refreshed", Map.of("refreshed", Map.of("token", pair[0], "refreshToken", pair[1])));
    }

    // ------------------------------------------------------------------ tokens

    /** JWT header.payload.signature, base64url without padding; the signature is a fixed string. */
    private String[] issueTokens(User u) {
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("exp", now + TOKEN_LIFETIME_SECONDS);
        payload.put("iat", now);
        payload.put("uid", u.id);
        // A standard HS256 token carries an HMAC-SHA256 of its header and payload as the third
        // part, but here every token ends in the same encoded text. Any check of the signature
        // with a key would therefore reject these tokens. userOf looks tokens up in accessTokens
        // and checks their expiry, so it does not rely on the signature.
        String token = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}") + "." + b64(gson.toJson(payload))
                + "." + b64("stand-in-signature");
        // two tokens issued in the same second to the same user are equal: that is fine
        accessTokens.put(token, new Session(u.id, now + TOKEN_LIFETIME_SECONDS));
        String refresh = UUID.randomUUID().toString();
        refreshTokens.put(refresh, u.id);
        return new String[]{token, refresh};
    }

    /** The user of a token this server issued and that has not expired ("Bearer " prefix optional). */
    private User userOf(String header) {
        if (header == null) return null;
        String token = header.startsWith("Bearer ") ? header.substring(7).trim() : header.trim();
        Session s = accessTokens.get(token);
        if (s == null || s.exp() <= System.currentTimeMillis() / 1000) return null;
        return usersById.get(s.uid());
    }

    private void sendCode(User u) {
        u.code = String.format("%06d", random.nextInt(1_000_000));
        lastCodes.put(digits(u.phone), u.code);
        System.out.println("SMS to " + u.phone + ": " + u.code);
    }

    // ------------------------------------------------------------------ data the app reads

    /** The UserData JSON (keys of com.garlalia.app.model.UserData). */
    private Map<String, Object> userJson(User u, boolean firstLogin) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uuid", u.uuid);
        m.put("name", u.name);
        m.put("phone", u.phone);
        m.put("app_region", u.region);
        m.put("type", "user");
        m.put("segment", "default");
        m.put("first_login", firstLogin);
        m.put("referral_code", "REF" + u.id);
        if (u.messageToken != null) m.put("message_access_token", u.messageToken);
        m.put("app_update", appUpdate != null ? appUpdate : Map.of("mandatory_update", false));
        Map<String, Object> promo = new LinkedHashMap<>();
        if (roadBlockPromo != null) promo.put("road_block_promo", roadBlockPromo);
        else if (!u.deposited) promo.put("first_deposit_promo", WalletDesk.FIRST_DEPOSIT_PROMO);
        Object ticket = ticketPromo.apply(u);
        if (ticket != null) promo.put("tournament_inline_deposit_promo", ticket);
        if (!promo.isEmpty()) m.put("promo_data", promo);
        m.put("game_status", Map.of("gameStatus", "idle", "timestamp", utcNow()));   // not playing
        m.put("referral_data", referralData.apply(u));
        m.put("tutorials", List.of());
        return m;
    }

    /** The blitz games and tournaments on offer; their desks fill them. */
    final List<Map<String, Object>> blitzGames = new ArrayList<>(), tournaments = new ArrayList<>();

    /** GamesOptions: two normal games, the blitz games and the tournaments. */
    private Map<String, Object> gameOptions() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("games", List.of(game("kadi", "Kadi", "The classic Kenyan card game."),
                game("ak47", "AK47", "Pick and play: the first to play out wins.")));
        m.put("server_time", utcNow());
        m.put("sports", false);
        m.put("blitz_games", blitzGames);
        m.put("tournaments", tournaments);
        m.put("Country", "KE");
        m.put("Currency", List.of("Kash", "Coins"));
        return m;
    }

    private static Map<String, Object> game(String ref, String title, String description) {
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("game_ref", ref);
        g.put("game_title", title);
        g.put("game_description", description);
        g.put("game_how_to_play", description);
        g.put("game_art", "");
        g.put("game_icon", "");
        g.put("jackpot_game", false);
        g.put("min_players_to_invite", 2);
        g.put("max_players_to_invite", 3);
        g.put("min_players_to_start", 2);
        g.put("max_players_to_start", 4);
        g.put("stake_array", List.of(10, 20, 50, 100));
        g.put("stake_array_coins", List.of(100, 200, 500, 1000));
        return g;
    }

    // ------------------------------------------------------------------ websocket

    private MockResponse webSocket(RecordedRequest req) {
        User u = userOf(req.getRequestUrl().queryParameter("token"));
        if (u == null) {
            System.out.println("WS upgrade refused: unknown or expired token");
            return error(401, "Unauthenticated");
        }
        System.out.println("WS upgrade for user " + u.uuid);
        // answered after a short pause, as over a real network: the app's socket library starts
        // listening for the open only after it has asked for the connection
        return new MockResponse().setHeadersDelay(200, java.util.concurrent.TimeUnit.MILLISECONDS).withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                synchronized (GameServerStandIn.this) {
                    socketsByUser.computeIfAbsent(u.id, k -> new ArrayList<>()).add(ws);
                }
                send(ws, 0, Map.of("clientInterval", CLIENT_INTERVAL_MS));
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                onFrame(u, ws, text);
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(code, null);   // answer the app's close, so its socket is let go
                drop(ws);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                System.out.println("WS failure: " + t);
                drop(ws);
            }

            private void drop(WebSocket ws) {
                synchronized (GameServerStandIn.this) {
                    socketsByUser.getOrDefault(u.id, new ArrayList<>()).remove(ws);
                }
            }
        });
    }

    private void onFrame(User u, WebSocket ws, String text) {
        JsonObject frame;
        try {
            frame = JsonParser.parseString(text).getAsJsonObject();
        } catch (Exception e) {
            System.out.println("WS unreadable frame: " + text);
            return;
        }
        int t = frame.has("t") ? frame.get("t").getAsInt() : -1;
        JsonObject d = frame.has("d") && frame.get("d").isJsonObject() ? frame.getAsJsonObject("d") : new JsonObject();
        String topic = str(d, "topic");
        switch (t) {
            case 1 -> send(ws, 3, Map.of("topic", topic == null ? "" : topic));  // JOIN -> JOIN_ACK
            case 2 -> send(ws, 5, Map.of("topic", topic == null ? "" : topic));  // LEAVE -> LEAVE_ACK
            case 8 -> send(ws, 9, Map.of());                                      // PING -> PONG
            default -> {                                                          // EVENT and others: keep
                System.out.println("WS message: " + text);
                JsonObject data = d.has("data") && d.get("data").isJsonObject() ? d.getAsJsonObject("data") : new JsonObject();
                synchronized (this) {
                    socketMessages.add(text);
                    if (t == 7 && topic != null) for (Desk desk : desks) desk.onEvent(u, topic, data);
                }
            }
        }
    }

    private void send(WebSocket ws, int t, Map<String, Object> d) {
        ws.send(gson.toJson(Map.of("t", t, "d", d)));
    }

    /** Sends an event on a topic to each socket the user has open. */
    synchronized void push(User u, String topic, Object data) {
        for (WebSocket ws : socketsByUser.getOrDefault(u.id, List.of())) send(ws, 7, Map.of("topic", topic, "event", "message", "data", data));
    }

    synchronized boolean online(User u) { return !socketsByUser.getOrDefault(u.id, List.of()).isEmpty(); }

    /** A service message on the user's app-service topic, as PushHandler reads it (data is a JSON string). */
    void pushService(User u, String messageTopic, Object data) {
        push(u, "app-service:" + u.uuid, Map.of("messageID", UUID.randomUUID().toString(),
                "data", Map.of("message_topic", messageTopic, "data", gson.toJson(data))));
    }

    /** A service message to the user of this phone, as the server's own events send them. */
    public synchronized void serviceMessage(String phone, String messageTopic, Object data) { pushService(usersByPhone.get(digits(phone)), messageTopic, data); }

    // ------------------------------------------------------------------ helpers

    static MockResponse ok(String message, Map<String, Object> data) {
        return json(200, Map.of("message", message, "data", data));
    }

    static MockResponse error(int code, String message) {
        return json(code, Map.of("message", message, "data", Map.of()));
    }

    static MockResponse json(int code, Object body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(gson.toJson(body));
    }

    private static JsonObject body(RecordedRequest req) {
        String text = req.getBody().readUtf8();
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (Exception ex) {
            return new JsonObject();
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static boolean empty(String s) { return s == null || s.isEmpty(); }

    private static String digits(String phone) { return phone == null ? "" : phone.replaceAll("\\D", ""); }

    private static String b64(String s) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    static String utcNow() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }
}
