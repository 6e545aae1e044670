// Part of the plain stand-in for the game server (not the real one): the wallet.
package standin;

import static standin.GameServerStandIn.error;
import static standin.GameServerStandIn.ok;
import static standin.GameServerStandIn.str;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Each user's Kash (balance), Coins and referral points, and the transactions that changed them.
 * A deposit prompt is credited at once, as the M-Pesa callback would credit it; 1 Kash = 1,000
 * Coins = 1,000 referral points (referral points swap into Coins one for one).
 */
class WalletDesk implements GameServerStandIn.Desk {
    static final Map<String, Object> FIRST_DEPOSIT_PROMO = Map.of("uuid", "first-deposit", "title", "Your first deposit",
            "description", "Deposit now and get <strong>100 bonus Coins</strong>", "cta_text", "Deposit",
            "benefits", List.of(Map.of("message", "Play Kadi for <strong>Kash</strong>"), Map.of("message", "Withdraw to M-Pesa")));
    private final GameServerStandIn s;
    private final Map<Integer, List<Map<String, Object>>> transactions = new HashMap<>();
    private final Map<Integer, List<String>> codesToCheck = new HashMap<>();

    WalletDesk(GameServerStandIn s) { this.s = s; }

    @Override
    public MockResponse route(String route, GameServerStandIn.User u, JsonObject b, RecordedRequest req) {
        long amount = b.has("amount") ? b.get("amount").getAsLong() : 0;
        String type = String.valueOf(str(b, "type")).toLowerCase();
        switch (route) {
            case "GET /api/v2/wallet": return ok("ok", wallet(u, true));
            case "GET /api/v2/wallet-mini": return ok("ok", wallet(u, false));
            case "POST /api/v2/wallet/fix-transaction": {
                String code = str(b, "transaction_code");
                if (code == null || code.isBlank()) return error(422, "The transaction code is required");
                codesToCheck.computeIfAbsent(u.id, k -> new ArrayList<>()).add(code.trim());
                return ok("Checking transactions", wallet(u, false));
            }
            case "POST /api/v1/purchase/coins": {
                if (amount < 1 || !(type.equals("kash") || type.equals("coins"))) return error(422, "Invalid amount");
                System.out.println("M-Pesa prompt of " + amount + " KES to " + u.phone + " (paid)");
                if (type.equals("kash")) u.balance += amount; else u.coins += amount * 1000;
                u.deposited = true;
                record(u, "deposit", str(b, "action_type"), type.equals("kash") ? amount : amount * 1000, type);
                s.pushService(u, "update-wallet", wallet(u, true));
                return ok("M-pesa prompt sent", new LinkedHashMap<>());
            }
            case "POST /api/v1/withdraw":
                if (amount < 1) return error(422, "Invalid amount");
                if (amount > u.balance) return error(422, "Insufficient Kash balance");
                u.balance -= amount;
                record(u, "withdrawal", "withdraw_kash", amount, "kash");
                return ok("Withdrawal sent to M-Pesa", wallet(u, false));
            case "POST /api/v1/redeem":
                return convert(u, type, type.equals("kash") ? "coins" : "kash", amount, "redeem", "redeem_" + type);
            case "POST /api/v1/swap":
                return convert(u, String.valueOf(str(b, "from")).toLowerCase(), String.valueOf(str(b, "to")).toLowerCase(), amount, "swap", "swap");
            default: return null;
        }
    }

    /** Takes amount of one unit and gives its worth in another. */
    private MockResponse convert(GameServerStandIn.User u, String from, String to, long amount, String kind, String action) {
        if (amount < 1 || from.equals(to) || to.startsWith("referral")) return error(422, "Invalid " + kind);
        long have = from.equals("kash") ? u.balance : from.equals("coins") ? u.coins : from.startsWith("referral") ? u.referralPoints : -1;
        if (have < 0) return error(422, "Invalid " + kind);
        if (amount > have) return error(422, "Insufficient " + from + " balance");
        long worth = from.equals("kash") ? amount * 1000 : to.equals("kash") ? amount / 1000 : amount;
        if (worth < 1) return error(422, "Amount too small");
        if (from.equals("kash")) u.balance -= amount; else if (from.equals("coins")) u.coins -= amount; else u.referralPoints -= amount;
        if (to.equals("kash")) u.balance += worth; else u.coins += worth;
        if (kind.equals("swap")) record(u, kind, action, worth, to); else record(u, kind, action, amount, from);
        return ok(kind + " done", wallet(u, false));
    }

    private void record(GameServerStandIn.User u, String type, String action, long amount, String unit) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("uuid", UUID.randomUUID().toString());
        t.put("amount", amount);
        t.put("created_at", f.format(new Date()));
        t.put("currency_type", unit.equals("kash") ? "Kash" : unit.equals("coins") ? "Coins" : "Points");
        t.put("transaction_type", type);
        t.put("transaction_action_type", action == null ? "unknown_action" : action);
        transactions.computeIfAbsent(u.id, k -> new ArrayList<>()).add(0, t);
    }

    /** The Wallet JSON the app reads; the promo asks for a first deposit until there is one. */
    private Map<String, Object> wallet(GameServerStandIn.User u, boolean full) {
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("balance", u.balance);
        w.put("coins", u.coins);
        w.put("referral_points", u.referralPoints);
        w.put("referral_points_name", "Points");
        w.put("bonus_coins", 0);
        if (!full) return w;
        w.put("transactions", transactions.getOrDefault(u.id, List.of()));
        w.put("wallet_promo", u.deposited
                ? promo("invite_and_earn", "Invite and earn", "Earn Points for each friend who joins", "Invite")
                : promo("deposit_bonus", "Deposit bonus", "Get bonus Coins on your first deposit", "Deposit"));
        return w;
    }

    private static Map<String, Object> promo(String type, String title, String description, String button) {
        return Map.of("type", type, "title", title, "description", description, "buttonText", button,
                "titleColor", "#FFFFFF", "descriptionColor", "#E8F5E9", "gradientStart", "#1B5E20", "gradientEnd", "#43A047",
                "buttonTextColor", "#1B5E20", "buttonBackgroundColor", "#FFC107");
    }
}
