// Part of the plain stand-in for the game server (not the real one): tournaments and their tickets.
package standin;

import static standin.GameServerStandIn.error;
import static standin.GameServerStandIn.ok;
import static standin.GameServerStandIn.str;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * One quick Kadi tournament, run in rounds: a round starts LEAD_MS after its first ticket (before
 * that, its start shows LEAD_MS ahead). A ticket costs TICKET_COST Kash, taken from the Kash
 * balance, else from Coins (1 Kash = 1,000 Coins). At the start, the holders are grouped by
 * purchase time into games of max_players, dealt by the GameDesk; a holder left alone is refunded.
 */
class TournamentDesk implements GameServerStandIn.Desk {
    static final String UUID = "kadi-tournament-1";
    static final int TICKET_COST = 50, MAX_PLAYERS = 2;
    static final long LEAD_MS = 20000;
    private final GameServerStandIn s;
    private final List<GameServerStandIn.User> holders = new ArrayList<>();
    private long startAt;   // 0: no ticket yet this round
    private int round = 1;
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stand-in tournament");
        t.setDaemon(true);
        return t;
    });

    TournamentDesk(GameServerStandIn s) {
        this.s = s;
        s.tournaments.add(tournament(null));
    }

    @Override
    public MockResponse route(String route, GameServerStandIn.User u, JsonObject b, RecordedRequest req) {
        if (route.equals("GET /api/v1/game-options")) {   // the list shows this user's view; the options are answered after
            s.tournaments.clear();
            s.tournaments.add(tournament(u));
            return null;
        }
        if (!route.equals("POST /api/v1/purchase/tournament-ticket")) return null;
        if (!UUID.equals(str(b, "tournament_uuid"))) return error(404, "No such tournament");
        if (holders.contains(u)) return error(422, "You already hold a ticket for this tournament");
        if (u.balance >= TICKET_COST) u.balance -= TICKET_COST;
        else if (u.coins >= TICKET_COST * 1000L) u.coins -= TICKET_COST * 1000L;
        else return error(402, "Insufficient balance");
        holders.add(u);
        if (startAt == 0) {
            startAt = System.currentTimeMillis() + LEAD_MS;
            clock.schedule(this::begin, LEAD_MS, TimeUnit.MILLISECONDS);
        }
        return ok("Ticket purchased", Map.of("tournaments", List.of(tournament(u))));
    }

    /** The round starts: a game for each full group; the next ticket opens a new round. */
    private void begin() {
        synchronized (s) {
            GameDesk games = (GameDesk) s.desks.stream().filter(d -> d instanceof GameDesk).findFirst().orElseThrow();
            while (holders.size() >= MAX_PLAYERS) {
                List<GameServerStandIn.User> group = new ArrayList<>(holders.subList(0, MAX_PLAYERS));
                holders.subList(0, MAX_PLAYERS).clear();
                GameDesk.Invite invite = new GameDesk.Invite();
                invite.id = "tn-" + round + "-" + group.get(0).id;
                invite.gameType = "kadi";
                invite.stakeType = "Kash";
                invite.stakeAmount = String.valueOf(TICKET_COST);
                invite.from = group.get(0);
                invite.tournament = tournament(group.get(0));
                for (GameServerStandIn.User p : group) invite.answers.put(p, "accepted");
                games.start(invite);
            }
            for (GameServerStandIn.User alone : holders) alone.balance += TICKET_COST;   // no one to play: refunded
            holders.clear();
            round++;
            startAt = 0;
        }
    }

    /** The Tournament JSON the app reads (model/Tournament, TournamentLevel), as this user sees it. */
    private Map<String, Object> tournament(GameServerStandIn.User u) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("uuid", UUID);
        t.put("ref", "kadi_tournament");
        t.put("title", "Kadi Tournament");
        t.put("description", "Kadi Tournament");
        t.put("tournament_type", "kadi");
        t.put("game_art", "");
        t.put("game_art_type", "image");
        t.put("currency", "Kash");
        t.put("prize_money_currency", "Kash");
        t.put("ticket_cost", TICKET_COST);
        t.put("max_give_away", 5000);
        t.put("max_players", MAX_PLAYERS);
        t.put("max_levels", 3);
        t.put("batch_max_level", 3);
        t.put("current_level", 1);
        t.put("level_duration", 300);
        t.put("max_level_play_duration", 240);
        t.put("start_at", f.format(new Date(startAt != 0 ? startAt : System.currentTimeMillis() + LEAD_MS)));
        t.put("tournament_levels", List.of(Map.of("step_number", 1, "prize_money", 0),
                Map.of("step_number", 2, "prize_money", 500), Map.of("step_number", 3, "prize_money", 5000)));
        t.put("purchased_ticket", u != null && holders.contains(u));
        return t;
    }
}
