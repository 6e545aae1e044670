// Part of the STAND-IN for the game server (not the real one): contacts, players, play history and settings.
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** Matches the contacts a user uploads with the accounts; keeps each user's settings and past games. */
public class FriendsDesk implements GameServerStandIn.Desk {
    private final GameServerStandIn s;
    private final Map<Integer, List<Map<String, Object>>> settings = new HashMap<>();
    private final Map<Integer, List<Map<String, Object>>> history = new HashMap<>();

    FriendsDesk(GameServerStandIn s) { this.s = s; }

    /** A finished game between two accounts, as the game server records it in both histories. */
    public static void played(GameServerStandIn s, String phoneA, String phoneB, String gameType, int stake, String stakeType) {
        synchronized (s) {
            FriendsDesk d = (FriendsDesk) s.desks.stream().filter(x -> x instanceof FriendsDesk).findFirst().get();
            GameServerStandIn.User a = d.byPhone(phoneA), b = d.byPhone(phoneB);
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("activity_type", "game_play");
            g.put("created_at", iso());
            g.put("game_request_id", java.util.UUID.randomUUID().toString());
            g.put("game_type", gameType);
            g.put("initiated_by_uuid", a.uuid);
            g.put("players", List.of(Map.of("uuid", a.uuid, "name", a.name, "status", "accepted"), Map.of("uuid", b.uuid, "name", b.name, "status", "accepted")));
            g.put("stake_amount", stake);
            g.put("stake_type", stakeType);
            g.put("status", "completed");
            g.put("win_amount", stake * 2);
            g.put("winner_id", a.uuid);
            for (GameServerStandIn.User u : List.of(a, b)) {
                Map<String, Object> mine = new LinkedHashMap<>(g);
                mine.put("my_status", u == a ? "won" : "lost");
                d.history.computeIfAbsent(u.id, k -> new ArrayList<>()).add(0, mine);
            }
        }
    }

    @Override
    public MockResponse route(String route, GameServerStandIn.User u, JsonObject b, RecordedRequest req) {
        String category = req.getRequestUrl().queryParameter("category");
        switch (route) {
            case "POST /api/v1/contacts": {
                u.contacts = b.has("contacts") && b.get("contacts").isJsonObject() ? b.getAsJsonObject("contacts") : new JsonObject();
                return GameServerStandIn.ok("Contacts saved", Map.of("count", u.contacts.size()));
            }
            case "GET /api/v1/players/":
                if ("community".equals(category)) {
                    List<Object> players = new ArrayList<>();
                    for (GameServerStandIn.User o : s.usersById.values())
                        if (o != u && o.verified) players.add(player(o, u, false));
                    return GameServerStandIn.ok("ok", Map.of("players", players));
                }
                return list(mates(u, true));
            case "GET /api/v1/play-mates/": return list(mates(u, false));
            case "GET /api/v1/none-play-mates/": {
                List<Object> out = new ArrayList<>();
                book(u).forEach((name, number) -> {
                    if (byPhone(number) == null) out.add(Map.of("contact_name", name, "phone", number, "uuid", "", "online_status", ""));
                });
                return list(out);
            }
            case "GET /api/v1/play-history":
                return GameServerStandIn.ok("ok", Map.of("activities", history.getOrDefault(u.id, List.of())));
            case "GET /api/v1/settings": return list(new ArrayList<>(settingsOf(u)));
            case "POST /api/v1/settings/update": {
                String key = GameServerStandIn.str(b, "key"), value = GameServerStandIn.str(b, "value");
                for (Map<String, Object> e : settingsOf(u))
                    if (e.get("key").equals(key)) {
                        e.put("value", value);
                        if (b.has("expiry")) e.put("expiry", GameServerStandIn.str(b, "expiry"));
                        return GameServerStandIn.ok("Setting updated", Map.of("key", key, "value", value));
                    }
                if (key == null || !key.contains(":")) return GameServerStandIn.error(422, "Unknown setting " + key);
                String[] parts = key.split(":", 2);   // a row the tree does not show yet is kept too
                settingsOf(u).add(entry(parts[0], parts[1], "Settings", "plain", parts[1], null, value, null));
                return GameServerStandIn.ok("Setting updated", Map.of("key", key, "value", value));
            }
            case "PUT /api/v1/users":
                if (GameServerStandIn.str(b, "name") != null) u.name = GameServerStandIn.str(b, "name");
                return GameServerStandIn.ok("Profile updated", new LinkedHashMap<>());
            default: return null;
        }
    }

    private static String iso() {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return f.format(new java.util.Date());
    }

    private static MockResponse list(List<Object> data) {
        return GameServerStandIn.json(200, Map.of("message", "ok", "data", data));
    }

    private GameServerStandIn.User byPhone(String number) {
        String d = number.replaceAll("\\D", "");
        String tail = d.length() > 9 ? d.substring(d.length() - 9) : d;
        for (GameServerStandIn.User o : s.usersById.values()) if (o.verified && o.phone.endsWith(tail) && tail.length() == 9) return o;
        return null;
    }

    /** Accounts in the user's contacts and those the user has played with (consolidated: also with is_playmate). */
    private List<Object> mates(GameServerStandIn.User u, boolean consolidated) {
        Map<Integer, Object> out = new LinkedHashMap<>();
        book(u).values().forEach(n -> {
            GameServerStandIn.User o = byPhone(n);
            if (o != null && o != u) out.put(o.id, player(o, u, true));
        });
        for (Map<String, Object> g : history.getOrDefault(u.id, List.of()))
            for (Object p : (List<?>) g.get("players"))
                for (GameServerStandIn.User o : s.usersById.values())
                    if (o != u && o.uuid.equals(((Map<?, ?>) p).get("uuid"))) out.putIfAbsent(o.id, player(o, u, false));
        return new ArrayList<>(out.values());
    }

    /** The phone book the user's app uploaded last: name -> number. */
    private static Map<String, String> book(GameServerStandIn.User u) {
        Map<String, String> book = new LinkedHashMap<>();
        if (u.contacts != null) u.contacts.entrySet().forEach(e -> book.put(e.getKey(), e.getValue().getAsString()));
        return book;
    }

    private Map<String, Object> player(GameServerStandIn.User o, GameServerStandIn.User u, boolean contact) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uuid", o.uuid);
        m.put("name", o.name);
        m.put("phone", o.phone);
        m.put("is_contact", contact ? 1 : 0);
        m.put("is_playmate", 1);
        m.put("is_verified", 1);
        m.put("online", "online");
        m.put("is_in_service", s.online(o) ? 1 : 0);     // its app has the socket open
        m.put("is_on_foreground", s.online(o) ? 1 : 0);
        m.put("status", "idle");
        m.put("app_version", "3.0.43");
        m.put("version_code", 143);
        m.put("created_at", iso());
        m.put("last_interaction_at", iso());
        return m;
    }

    /** A new account's settings tree: the root's rows and the nodes' rows, keyed "parent:name". */
    private List<Map<String, Object>> settingsOf(GameServerStandIn.User u) {
        return settings.computeIfAbsent(u.id, k -> new ArrayList<>(List.of(
                entry("root", "general", "Header", "plain", "General", null, "", null),
                entry("root", "theme", "Settings", "plain", "Theme", "Switch between the day and night looks", "light", "theme"),
                entry("root", "receive_game_requests", "Settings", "switch", "Game requests", "Others can challenge you", "true", "notification"),
                entry("root", "do_not_disturb", "Settings", "node", "Do Not Disturb", "Pause challenges for a while", "", "notification"),
                entry("do_not_disturb", "main_setting", "Settings", "switch", "Do not disturb", "Others can reach you", "false", null),
                entry("root", "background_connection_new", "Settings", "background_connection_switch", "Background connection", "Keep ringing for tournaments when the app is closed", "false", "notification"),
                entry("root", "notifications_and_sounds", "Settings", "node", "Notifications and Sounds", "Sounds of the game table", "", "notification"),
                entry("notifications_and_sounds", "game_sounds", "Settings", "switch", "Game sounds", "Cards can be heard", "true", null),
                entry("root", "root_privacy_policy", "Settings", "html", "Privacy policy", "What is kept of what you send", "privacy_policy", "document"),
                entry("root", "root_terms_and_conditions", "Settings", "html", "Terms and conditions", "The rules of play for stakes", "terms_and_conditions", "document"),
                entry("root", "app_version", "BodyText", "app_version", "app_version", null, "", null))));
    }

    private static Map<String, Object> entry(String parent, String name, String type, String subType, String heading, String sub, String value, String icon) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("parent", parent);
        e.put("key", parent + ":" + name);
        e.put("type", type);
        e.put("sub_type", subType);
        e.put("heading", heading);
        if (sub != null) e.put("subheading", sub);
        e.put("value", value);
        e.put("value_type", "String");
        if (icon != null) e.put("icon", icon);
        e.put("dependency", "");
        e.put("expiry", "");
        e.put("version_from", 1);
        e.put("version_to", 1000);
        return e;
    }
}
