// Part of the stand-in for the game server (not the real one): referrals and gifts (v1/advocacy/...).
package standin;

import static standin.GameServerStandIn.error;
import static standin.GameServerStandIn.ok;
import static standin.GameServerStandIn.str;
import static standin.GameServerStandIn.utcNow;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Suggestions come from the phone book the app uploaded (v1/contacts): numbers with an account can
 * be gifted, the others referred. A gift or referral sent is pending for the sender until its
 * receiver claims it; the receiver sees it among gifters or referrers; a claim credits both.
 */
class AdvocacyDesk implements GameServerStandIn.Desk {
    static final int GIFT_COINS = 100, REFERRAL_POINTS = 50, DAILY_COINS = 20;
    static final String MESSAGE = "Hi {name}, play Kadi with me: {url-base}{referral-code}<boost> for double points</boost><no-boost>!</no-boost>";

    /** A gift (to an account) or a referral (to a phone without one). */
    static class Item {
        String uuid = UUID.randomUUID().toString(), toPhone, toName;
        String createdAt = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(java.time.ZoneOffset.UTC).format(java.time.Instant.now());
        boolean gift, claimed, ignored, debited;
        GameServerStandIn.User from;
    }

    private final GameServerStandIn s;
    private final List<Item> items = new ArrayList<>();
    private final Map<Integer, List<String>> denied = new LinkedHashMap<>();   // user id -> phones
    private final Map<Integer, Integer> links = new LinkedHashMap<>();         // user id -> links shared
    private final Map<Integer, String> rewarded = new LinkedHashMap<>();       // user id -> day of the last daily gift

    AdvocacyDesk(GameServerStandIn s) {
        this.s = s;
        s.referralData = this::data;
        s.ticketPromo = this::ticketPromo;
    }

    /** A referral to this user not yet used for a tournament ticket: the details screen's promo button. */
    private Object ticketPromo(GameServerStandIn.User u) {
        for (Item i : items) {
            if (!i.gift && !i.ignored && !i.debited && digits(i.toPhone).equals(digits(u.phone))) {
                return Map.of("uuid", i.uuid, "primary_title", "Use your referral ticket", "primary_subtitle", "From " + i.from.name,
                        "primary_suffix", TournamentDesk.TICKET_COST + " Kash", "secondary_title", "Or deposit", "secondary_subtitle", "Pay by M-Pesa");
            }
        }
        return null;
    }

    @Override
    public MockResponse route(String route, GameServerStandIn.User u, JsonObject b, RecordedRequest req) {
        if (route.equals("GET /api/v1/reward")) {                // the daily gift: once a day
            if (utcNow().substring(0, 10).equals(rewarded.put(u.id, utcNow().substring(0, 10)))) return error(406, "Gift already claimed");
            u.coins += DAILY_COINS;
            return ok("Daily gift", Map.of("amount", DAILY_COINS, "type", "Coins", "description", "Daily gift"));
        }
        if (route.equals("POST /api/v1/share")) {                // a link shared: counted, answered with the current release
            links.merge(u.id, 1, Integer::sum);
            return ok("Shared", Map.of("release", s.appUpdate != null ? s.appUpdate : Map.of("mandatory_update", false)));
        }
        if (!route.contains("/api/v1/advocacy/")) return null;
        String uuid = str(b, "uuid");
        switch (route) {
            case "GET /api/v1/advocacy/data": return ok("ok", data(u));
            case "POST /api/v1/advocacy/gift/send":
            case "POST /api/v1/advocacy/referral/send": {
                boolean gift = route.contains("gift");
                Item item = find(uuid, u, null);             // a retry names the pending item
                if (item == null) {
                    Map<String, Object> c = suggestions(u, gift).stream().filter(m -> m.get("uuid").equals(uuid)).findFirst().orElse(null);
                    if (c == null) return error(404, "No such contact");
                    item = new Item();
                    item.gift = gift;
                    item.from = u;
                    item.toPhone = (String) c.get("phone");
                    item.toName = (String) c.get("name");
                    items.add(item);
                }
                return answer(u, item.uuid, gift ? "Gift sent" : "Referral sent");
            }
            case "POST /api/v1/advocacy/gift/deny":
            case "POST /api/v1/advocacy/referral/deny":
                for (Map<String, Object> c : suggestions(u, route.contains("gift")))
                    if (c.get("uuid").equals(uuid)) denied.computeIfAbsent(u.id, k -> new ArrayList<>()).add((String) c.get("phone"));
                return answer(u, null, "Suggestion removed");
            case "POST /api/v1/advocacy/gift/ignore":
            case "POST /api/v1/advocacy/referral/ignore":
                for (Item i : items)
                    if (i.gift == route.contains("gift") && !i.claimed && digits(i.toPhone).equals(digits(str(b, "msisdn")))) i.ignored = true;
                return answer(u, null, "Ignored");
            case "POST /api/v1/advocacy/gift/claim":
            case "POST /api/v1/advocacy/referral/claim": {
                boolean gift = route.contains("gift");
                Item item = find(uuid, null, u);
                if (item == null || item.gift != gift) return error(404, gift ? "Gift does not exist" : "No active referral found");
                if (item.claimed) return error(409, "Already claimed");
                item.claimed = true;
                if (gift) {
                    u.coins += GIFT_COINS;
                    return ok("Gift claimed", Map.of("amount", GIFT_COINS, "type", "Coins", "description", "Gift from " + item.from.name));
                }
                item.from.referralPoints += REFERRAL_POINTS;
                return answer(u, item.uuid, "Referral accepted");
            }
            case "POST /api/v1/advocacy/referral/debit": {
                Item item = find(uuid, null, u);
                if (item == null || item.gift || !item.claimed) return error(404, "No active referral found");
                if (item.debited) return error(409, "Referral ticket already used");
                item.debited = true;
                u.balance += TournamentDesk.TICKET_COST;   // worth a ticket, told as a wallet update
                s.pushService(u, "update-wallet", Map.of("balance", u.balance, "coins", u.coins, "referral_points", u.referralPoints, "bonus_coins", 0, "transactions", List.of()));
                return answer(u, item.uuid, "Referral ticket used");
            }
            default: return error(404, "Not found");
        }
    }

    /** An item by uuid, sent by from (if given) or to to (if given). */
    private Item find(String uuid, GameServerStandIn.User from, GameServerStandIn.User to) {
        for (Item i : items)
            if (i.uuid.equals(uuid) && (from == null || i.from == from) && (to == null || digits(i.toPhone).equals(digits(to.phone)))) return i;
        return null;
    }

    private MockResponse answer(GameServerStandIn.User u, String uuid, String message) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("referral_data", data(u));
        if (uuid != null) d.put("uuid", uuid);
        return ok(message, d);
    }

    private GameServerStandIn.User account(String phone) {
        for (GameServerStandIn.User a : s.usersById.values()) if (digits(a.phone).equals(digits(phone))) return a;
        return null;
    }

    /** Phone-book contacts with (gift) or without (referral) an account, not yet sent to or denied. */
    private List<Map<String, Object>> suggestions(GameServerStandIn.User u, boolean gift) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (u.contacts == null) return out;
        for (String name : u.contacts.keySet()) {
            String phone = "+254" + digits(u.contacts.get(name).getAsString()).replaceFirst("^(254|0)", "");
            GameServerStandIn.User a = account(phone);
            if ((a != null) != gift || (a != null && a.id == u.id) || denied.getOrDefault(u.id, List.of()).contains(phone)) continue;
            if (items.stream().anyMatch(i -> i.from == u && i.gift == gift && i.toPhone.equals(phone))) continue;
            out.add(contact(a != null ? a.uuid : "c-" + digits(phone), name, phone));
        }
        return out;
    }

    private static Map<String, Object> contact(String uuid, String name, String phone) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("uuid", uuid);
        c.put("name", name);
        c.put("phone", phone);
        c.put("profile_image", "");
        c.put("message_uuid", "m1");
        return c;
    }

    private static Map<String, Object> section(String title, String description, String cta, List<?> contacts) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("title", title);
        m.put("description", description.replace("{name}", "A friend"));   // {name}: the one opened
        m.put("open_description", description);
        m.put("base_url", "https://www.kadi.example/r/");
        m.put("cta_text", cta);
        m.put("cta_icon", "gift");
        m.put("advocacy_contacts", contacts);
        return m;
    }

    /** ReferralData as the app reads it (model/advocacy/ReferralData). */
    Map<String, Object> data(GameServerStandIn.User u) {
        List<Object> gifters = new ArrayList<>(), referrers = new ArrayList<>(), pending = new ArrayList<>(), earned = new ArrayList<>();
        int shares = links.getOrDefault(u.id, 0), downloads = 0, earnings = 0;
        for (Item i : items) {
            if (digits(i.toPhone).equals(digits(u.phone)) && !i.claimed && !i.ignored)
                (i.gift ? gifters : referrers).add(contact(i.uuid, i.from.name, i.from.phone));
            if (i.from != u) continue;
            shares++;
            if (!i.claimed) {
                Map<String, Object> p = contact(i.uuid, i.toName, i.toPhone);
                p.put("type", i.gift ? "re-gift" : "re-refer");
                p.put("created_at", i.createdAt);
                pending.add(p);
            } else if (!i.gift) {
                downloads++;
                earnings += REFERRAL_POINTS;
                earned.add(Map.of("uuid", i.uuid, "amount", REFERRAL_POINTS, "created_at", i.createdAt, "currency_type", "referral_points",
                        "transaction_action_type", "referral_bonus", "transaction_type", "deposit", "advocacy_contact", contact(i.uuid, i.toName, i.toPhone)));
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("title", "Rafiki");
        d.put("terms_and_conditions", "<p>Points are credited when your friend accepts.</p>");
        d.put("referral_stats", Map.of("shares", shares, "clicks", 0, "downloads", downloads, "earnings", earnings, "currency", "Points"));
        Map<String, Object> refer = section("Refer friends", "Earn <strong>" + REFERRAL_POINTS + " Points</strong> for each friend who joins", "Refer", suggestions(u, false));
        refer.put("referral_boost_data", Map.of("title", "Referral boost", "description", "Double points this week", "total_boosted_referrals", 5, "used_boosted_referrals", 0));
        d.put("referral_to_contacts", refer);
        d.put("gift_to_get_gifted", section("Gift friends", "Gift <strong>" + GIFT_COINS + " Coins</strong> to get gifted", "Gift", suggestions(u, true)));
        d.put("gifters", section("You have a gift", "<strong>{name}</strong> sent you a gift", "Open", gifters));
        d.put("referrers", section("You were referred", "<strong>{name}</strong> invited you to play", "Accept", referrers));
        d.put("referral_earned", Map.of("description", "Your <strong>referral</strong> earnings", "advocacy_transactions", earned));
        d.put("pending_advocacy_items", Map.of("description", "Waiting for <strong>your friends</strong>", "pending_advocacy_contacts", pending,
                "pending_advocacy_types", List.of(Map.of("type", "re-gift", "cta_text", "Remind", "cta_icon", "gift", "base_url", "https://www.kadi.example/r/"),
                        Map.of("type", "re-refer", "cta_text", "Remind", "cta_icon", "share", "base_url", "https://www.kadi.example/r/"))));
        d.put("referral_messages", List.of(Map.of("uuid", "m1", "message", MESSAGE)));
        return d;
    }

    private static String digits(String phone) { return phone == null ? "" : phone.replaceAll("\\D", ""); }
}
