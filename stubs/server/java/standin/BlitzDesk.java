// Part of the plain STAND-IN for the game server (not the real one): the blitz ("kwikie") lobby, its winners, leaderboard and rains.
package standin;

import static standin.GameServerStandIn.error;
import static standin.GameServerStandIn.ok;
import static standin.GameServerStandIn.str;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * One blitz game, "kadi_kwikie", played in rounds every ROUND_MS. An app in the lobby pings
 * "blitz-lobby:&lt;uuid&gt;" with its stakes and whether play is active, and is answered there with the
 * next round's time. At each round the players with play active, a socket open and the Kash (Coins
 * count 1,000 to the Kash) for the stake sit together where their stake ranges meet (two at most
 * for "two_players_only", else up to max_players_to_start), at the lowest stake all take; the
 * stakes are taken, GameDesk deals, and each gets "m": true (a player
 * left alone is told so). The winner takes the pot; the win goes
 * to the lobby on "blitz-lobby-winners:&lt;ref&gt;" and into the day's leaderboard (days start at 00:00
 * UTC). Every RAIN_EVERY-th round money rains on the lobby: each player hears of it on
 * "blitz-lobby-social-rains:&lt;uuid&gt;" and those with play active get the bonus Coins.
 */
class BlitzDesk implements GameServerStandIn.Desk {
    static final String REF = "kadi_kwikie";
    static final long ROUND_MS = 5000, DAY_MS = 86_400_000L;
    static final int RAIN_EVERY = 3;

    record Win(String uuid, String name, String phone, long amount, long at) {}

    private final GameServerStandIn s;
    private final Map<String, Object> game = new LinkedHashMap<>();
    private final Map<GameServerStandIn.User, JsonObject> lobby = new LinkedHashMap<>();   // the last ping of each player in it
    private final Set<GameServerStandIn.User> playing = new HashSet<>();
    private final List<Map<String, Object>> winners = new ArrayList<>(), rains = new ArrayList<>();
    private final List<Win> wins = new ArrayList<>();
    private int rounds, tables;

    BlitzDesk(GameServerStandIn s) {
        this.s = s;
        game.put("game_ref", REF);
        game.put("game_title", "Kadi Kwikie");
        game.put("game_description", "Quick Kadi games every few seconds: set your stakes and play.");
        game.put("game_how_to_play", "Choose the stakes you will play for and tap Play. At the end of the countdown you are seated with players whose stakes meet yours.");
        game.put("game_art", "");
        game.put("game_icon", "");
        game.put("currency", "Kash");
        game.put("count_down_text", "Next game starts in");
        game.put("stake_array", List.of(5, 10, 20, 50, 100));
        game.put("default_minimum", 10);
        game.put("default_maximum", 50);
        game.put("maximum_minimum", 50);
        game.put("minimum_maximum", 10);
        game.put("min_players_to_start", 2);
        game.put("max_players_to_start", 4);
        game.put("show_leaderboard", true);
        game.put("show_rains", true);
        game.put("show_help", true);
        game.put("show_balance_after_loss", true);
        game.put("rains_config", Map.of("title", "Money Rains", "description", "Money rains on the lobby now and then: keep play active to catch it.",
                "road_block_description", "Stay in the lobby with play active and catch the next rain of bonus Coins.",
                "terms_and_conditions_title", "Rains Terms", "terms_and_conditions", "<p>Bonus Coins of a rain go to players with play active.</p>",
                "show_rains_activity_on_exit_after_minute", 1, "max_stake_award", 20));
        s.blitzGames.add(game);
        long yesterday = dayStart(System.currentTimeMillis()) - DAY_MS / 2;   // the server's history: yesterday's winners
        String[] names = {"Achieng", "Baraka", "Chebet", "Kiprono", "Mwangi", "Nafula"};
        for (int i = 0; i < names.length; i++) {   // each an account, with no phone connected
            s.register(new com.google.gson.Gson().toJsonTree(Map.of("phone", "+25470000000" + i, "name", names[i], "password", "winner", "password_confirmation", "winner")).getAsJsonObject());
            GameServerStandIn.User w = s.usersByPhone.get("25470000000" + i);
            wins.add(new Win(w.uuid, w.name, w.phone, 900 - 150L * i, yesterday));
        }
        Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "stand-in blitz rounds");
            t.setDaemon(true);
            return t;
        }).scheduleAtFixedRate(this::round, nextRound() - System.currentTimeMillis(), ROUND_MS, TimeUnit.MILLISECONDS);
    }

    @Override
    public MockResponse route(String route, GameServerStandIn.User u, JsonObject b, RecordedRequest req) {
        if (!route.startsWith("GET /api/blitz/")) return null;
        String[] p = route.substring("GET /api/blitz/".length()).split("/");
        if (p.length != 2 || !p[1].equals(REF)) return error(404, "No such blitz game");
        long now = System.currentTimeMillis();
        return switch (p[0]) {
            case "last-three-winners" -> ok("ok", Map.of("winners", winners.subList(Math.max(0, winners.size() - 3), winners.size())));
            case "last-24-rains" -> ok("ok", Map.of("rains", rains.stream().filter(r -> (long) r.get("at") > now - DAY_MS).map(r -> {
                Map<String, Object> m = new LinkedHashMap<>(r);
                m.remove("at");
                return m;
            }).toList()));
            case "leaderboard" -> ok("ok", leaderboard(u, now));
            default -> error(404, "Not found");
        };
    }

    @Override
    public void onEvent(GameServerStandIn.User u, String topic, JsonObject d) {
        if (topic.equals("blitz-lobby:" + u.uuid)) {
            if (d.has("joined") && d.get("joined").getAsBoolean()) lobby.put(u, d); else lobby.remove(u);
            s.push(u, topic, lobbyMessage(false, "silent", ""));
        } else if (topic.equals("blitz-lobby-stats:" + REF)) {
            List<GameServerStandIn.User> here = lobby.keySet().stream().filter(s::online).toList();
            long active = here.stream().filter(p -> lobby.get(p).get("playActive").getAsBoolean()).count();
            s.push(u, topic, Map.of("game_ref", REF, "online", here.size(), "playing", active, "active_game", playing.size()));
        } else if (topic.equals("blitz-lobby-social-proof:" + REF)) {
            boolean joined = d.has("joined") && d.get("joined").getAsBoolean();
            for (GameServerStandIn.User other : lobby.keySet()) {
                if (other != u) s.push(other, topic, Map.of("game_ref", REF, "joined", joined, "player_uuid", u.uuid));
            }
        }
    }

    private static long nextRound() { return (System.currentTimeMillis() / ROUND_MS + 1) * ROUND_MS; }

    private static long dayStart(long t) { return t / DAY_MS * DAY_MS; }

    private static String iso(long t) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(t));
    }

    /** BlitzLobbyMessage: m says the player's game has started. Play locks for the lock time (a second) before a round. */
    private Map<String, Object> lobbyMessage(boolean started, String type, String message) {
        long next = nextRound();
        return Map.of("m", started, "interval", (int) (ROUND_MS / 1000), "next_blitz_game", iso(next), "server_time", iso(System.currentTimeMillis()),
                "play_locked", next - System.currentTimeMillis() < s.blitzLockTime, "message_type", type, "message", message);
    }

    private static int stake(JsonObject ping, String key) {
        return ping.has(key) && !ping.get(key).isJsonNull() ? ping.get(key).getAsInt() : 0;
    }

    private static boolean affords(GameServerStandIn.User u, long stake) { return u.balance * 1000 + u.coins >= stake * 1000; }

    /** Seats the players with play active at tables where their stakes meet, and starts each table of two or more. */
    private void round() {
        synchronized (s) {
            rounds++;
            List<List<GameServerStandIn.User>> seated = new ArrayList<>();
            List<int[]> ranges = new ArrayList<>();   // each table's lowest and highest stake, and its size limit
            for (Map.Entry<GameServerStandIn.User, JsonObject> e : lobby.entrySet()) {
                GameServerStandIn.User u = e.getKey();
                JsonObject ping = e.getValue();
                if (!ping.get("playActive").getAsBoolean() || !s.online(u) || playing.contains(u)) continue;
                boolean fixed = "fixed".equals(str(ping, "stakeMode"));
                int lo = stake(ping, fixed ? "fixedStake" : "minStake"), hi = stake(ping, fixed ? "fixedStake" : "maxStake");
                int size = "two_players_only".equals(str(ping, "playMode")) ? 2 : (int) game.get("max_players_to_start");
                int t = 0;
                for (; t < seated.size(); t++) {
                    int[] r = ranges.get(t);
                    int from = Math.max(r[0], lo), to = Math.min(r[1], hi), limit = Math.min(r[2], size);
                    if (from <= to && seated.get(t).size() < limit && affords(u, from)
                            && seated.get(t).stream().allMatch(p -> affords(p, from))) {
                        ranges.set(t, new int[]{from, to, limit});
                        break;
                    }
                }
                if (t == seated.size()) {
                    if (!affords(u, lo)) continue;
                    seated.add(new ArrayList<>());
                    ranges.add(new int[]{lo, hi, size});
                }
                seated.get(t).add(u);
            }
            for (int t = 0; t < seated.size(); t++) {
                GameServerStandIn.User u = seated.get(t).get(0);
                if (seated.get(t).size() > 1) start(seated.get(t), ranges.get(t)[0]);
                else s.push(u, "blitz-lobby:" + u.uuid, lobbyMessage(false, "info", "No other player is ready at your stakes: you play in the next round"));
            }
            if (rounds % RAIN_EVERY == 0 && !lobby.isEmpty()) rain();
        }
    }

    private void start(List<GameServerStandIn.User> seats, int stake) {
        GameDesk.Invite invite = new GameDesk.Invite();
        invite.id = "blitz-" + ++tables;
        invite.gameType = "kadi";
        invite.stakeType = "Kash";
        invite.stakeAmount = String.valueOf(stake);
        invite.from = seats.get(0);
        invite.status = "accepted";
        invite.blitzGame = game;
        invite.over = winner -> won(seats, stake, winner);
        for (GameServerStandIn.User p : seats) {
            long kash = Math.min(p.balance, stake);
            p.balance -= kash;
            p.coins -= (stake - kash) * 1000;
            invite.answers.put(p, "accepted");
            playing.add(p);
        }
        for (GameServerStandIn.Desk d : s.desks) if (d instanceof GameDesk g) g.start(invite);
        for (GameServerStandIn.User p : seats) s.push(p, "blitz-lobby:" + p.uuid, lobbyMessage(true, "silent", ""));
    }

    private void won(List<GameServerStandIn.User> seats, int stake, GameServerStandIn.User winner) {
        playing.removeAll(seats);
        winner.balance += (long) stake * seats.size();
        long now = System.currentTimeMillis();
        wins.add(new Win(winner.uuid, winner.name, winner.phone, (long) stake * (seats.size() - 1), now));
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("player_uuid", winner.uuid);
        w.put("name", winner.name);
        w.put("profile_image", "");
        w.put("game_ref", REF);
        w.put("amount", stake * (seats.size() - 1));
        w.put("currency", "Kash");
        w.put("multiplier", (double) seats.size());
        w.put("created_at", iso(now));
        winners.add(w);
        for (GameServerStandIn.User p : lobby.keySet()) s.push(p, "blitz-lobby-winners:" + REF, w);
    }

    /** A rain of twice the minimum stake (at most max_stake_award Kash), in bonus Coins, for each player with play active. */
    private void rain() {
        long now = System.currentTimeMillis();
        Map<String, Object> rain = new LinkedHashMap<>(Map.of("uuid", UUID.randomUUID().toString(), "game_ref", REF,
                "multiplier", 2.0, "type", "minimum", "created_at", iso(now)));
        rains.add(0, new LinkedHashMap<>(rain));
        rains.get(0).put("at", now);
        for (Map.Entry<GameServerStandIn.User, JsonObject> e : lobby.entrySet()) {
            GameServerStandIn.User u = e.getKey();
            long value = 2L * Math.min(stake(e.getValue(), "minStake"), 20) * 1000;
            if (e.getValue().get("playActive").getAsBoolean()) u.coins += value;
            s.push(u, "blitz-lobby-social-rains:" + u.uuid, Map.of("blitz_rain_data", rain, "value", value,
                    "wallet_data", Map.of("balance", u.balance, "coins", u.coins, "referral_points", u.referralPoints, "bonus_coins", 0, "referral_points_name", "Points")));
        }
    }

    /** BlitzLobbyLeaderboard: today's and yesterday's top ten by Kash won, and this player's place. */
    private Map<String, Object> leaderboard(GameServerStandIn.User u, long now) {
        long today = dayStart(now);
        List<Map<String, Object>> todays = top(today, now + 1, false), yesterdays = top(today - DAY_MS, today, true);
        SimpleDateFormat day = new SimpleDateFormat("d MMM");
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("query_time", GameServerStandIn.utcNow());
        m.put("utc_start_hour", 0);
        m.put("leaderboard_window_in_hours", 24);
        m.put("leaderboard_time_today", "Today, " + day.format(new Date(today)) + ".");
        m.put("leaderboard_time_yesterday", "Yesterday, " + day.format(new Date(today - DAY_MS)) + ".");
        m.put("todays_top_10", todays.subList(0, Math.min(10, todays.size())));
        m.put("yesterdays_top_10", yesterdays.subList(0, Math.min(10, yesterdays.size())));
        m.put("my_rank_today", rank(todays, u.uuid));
        m.put("my_rank_yesterday", rank(yesterdays, u.uuid));
        return m;
    }

    private List<Map<String, Object>> top(long from, long to, boolean rewards) {
        Map<String, Win> totals = new LinkedHashMap<>();
        for (Win w : wins) {
            if (w.at() < from || w.at() >= to) continue;
            Win t = totals.get(w.uuid());
            totals.put(w.uuid(), new Win(w.uuid(), w.name(), w.phone(), w.amount() + (t == null ? 0 : t.amount()), w.at()));
        }
        List<Win> sorted = new ArrayList<>(totals.values());
        sorted.sort(Comparator.comparingLong(Win::amount).reversed());
        List<Map<String, Object>> out = new ArrayList<>();
        for (Win w : sorted) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("uuid", w.uuid());
            m.put("name", w.name());
            m.put("phone_masked", w.phone().substring(0, 7) + "***" + w.phone().substring(w.phone().length() - 3));
            m.put("profile_image", "");
            m.put("rank", out.size() + 1);
            if (rewards) {
                m.put("reward", w.amount());
                m.put("reward_currency", "Kash");
            }
            out.add(m);
        }
        return out;
    }

    private static String rank(List<Map<String, Object>> top, String uuid) {
        int r = 1;
        while (r <= top.size() && !top.get(r - 1).get("uuid").equals(uuid)) r++;
        return r > top.size() || r > 50 ? "50+" : r <= 10 ? String.valueOf(r) : "Top" + ((r + 9) / 10 * 10);
    }
}
