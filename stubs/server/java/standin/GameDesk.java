// Part of the plain STAND-IN for the game server (not the real one): game requests, invites and the games.
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static standin.GameServerStandIn.error;
import static standin.GameServerStandIn.ok;
import static standin.GameServerStandIn.str;

/**
 * A game request rings the invited players (service message "ring"); their answers come on their
 * app-service topic ({accepted, inviteID}, {status, inviteID}, {continue, inviteID}) and each change
 * goes out on "game-request:&lt;invite id&gt;". When every player accepted, the game is dealt from a
 * shuffled deck and each player gets "gameStarted". The game follows the moves the apps send
 * (play-card, pick-card, switch-player, game-time-out, self-exit-game) and answers each with the
 * next state on "game-state:&lt;id&gt;"; the rules stay the app's: the server only applies the move,
 * keeps the turn where a Kadi 8 or Q must be followed or a multi-play can go on, adds up a 2 or 3
 * penalty, passes a Jack's jump, and ends the game when a hand is empty. A seat whose player has
 * no socket open is played by the server with a plain move (a matching card, else a pick).
 * Suits are 0 spades, 1 hearts, 2 clubs, 3 diamonds; ranks 1 (Ace) to 13 (King).
 */
class GameDesk implements GameServerStandIn.Desk {
    private static final String[] SUITS = {"spades", "hearts", "clubs", "diamonds"};

    static class Invite {
        String id, gameType, stakeType, stakeAmount, status = "pending";
        GameServerStandIn.User from;
        final Map<GameServerStandIn.User, String> answers = new LinkedHashMap<>();
        boolean rematch;
        Map<String, Object> blitzGame;                              // the blitz game it is a round of, if any
        java.util.function.Consumer<GameServerStandIn.User> over;   // told the winner at the end, if set
        Map<String, Object> tournament;   // the tournament a tournament game is played for
    }

    static class Card {
        int suit, rank, playCount;
        String action = "", meta = "", player;
        boolean pickStack = true;

        Card(int suit, int rank) { this.suit = suit; this.rank = rank; }
    }

    static class Game {
        String id, type;
        Invite invite;
        final List<GameServerStandIn.User> seats = new ArrayList<>();
        final Map<Integer, List<Card>> hands = new HashMap<>();
        final List<Card> deck = new ArrayList<>(), played = new ArrayList<>(), picked = new ArrayList<>();
        final List<Boolean> playing = new ArrayList<>();
        int playCount, current, penalty, blockCount, shuffles, shuffledAt = -1, turns;
        boolean pickedThisTurn, playedThisTurn, over;
        Card pileCard;
        String winner, origin, target, destination;
    }

    private final GameServerStandIn s;
    private final Map<String, Invite> invites = new HashMap<>();
    private final Map<String, Game> games = new HashMap<>();
    private final Map<Integer, Game> gameOfUser = new HashMap<>();
    private final ScheduledExecutorService seatsPlayed = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stand-in seats");
        t.setDaemon(true);
        return t;
    });
    private int next = 1;

    GameDesk(GameServerStandIn s) { this.s = s; }

    @Override
    public MockResponse route(String route, GameServerStandIn.User u, JsonObject b, RecordedRequest req) {
        if (route.equals("POST /api/v1/game-request")) return request(u, b);
        if (route.startsWith("GET /api/v1/game-request/")) {
            Invite invite = invites.get(route.substring("GET /api/v1/game-request/".length()));
            return invite == null ? error(404, "No such game request") : ok("ok", Map.of("invite", inviteJson(invite)));
        }
        if (route.equals("GET /api/v1/game-state")) {
            Game g = gameOfUser.get(u.id);
            return g == null ? error(404, "You are not in a game") : ok("ok", Map.of("gameState", state(g, u, null)));
        }
        if (route.equals("POST /api/v1/game/exit")) {
            Game g = gameOfUser.get(u.id);
            if (g != null) exit(g, u, "self_exit");
            return ok("ok", new LinkedHashMap<>());
        }
        return null;
    }

    private MockResponse request(GameServerStandIn.User u, JsonObject b) {
        Invite invite = new Invite();
        invite.id = "gr-" + next++;
        invite.from = u;
        invite.gameType = str(b, "gameType") == null ? "kadi" : str(b, "gameType");
        invite.stakeType = str(b, "stakeType");
        invite.stakeAmount = str(b, "stakeAmount");
        invite.rematch = b.has("is_rematch") && b.get("is_rematch").getAsBoolean();
        if (parse(invite.stakeAmount) > ("Coins".equalsIgnoreCase(invite.stakeType) ? u.coins : u.balance)) {
            return error(422, "You don't have enough " + invite.stakeType + " for this stake");
        }
        invite.answers.put(u, "accepted");
        if (b.has("players") && b.get("players").isJsonArray()) {
            for (var p : b.getAsJsonArray("players")) {
                GameServerStandIn.User other = byUuid(str(p.getAsJsonObject(), "userId"));
                if (other == null) return error(422, "Player not found");
                if (other != u) invite.answers.put(other, "pending");
            }
        }
        if (invite.answers.size() < 2) return error(422, "Choose at least one player to challenge");
        invites.put(invite.id, invite);
        for (GameServerStandIn.User other : invite.answers.keySet()) {
            if (other != u) s.pushService(other, "ring", inviteJson(invite));
        }
        return ok("Game request sent", Map.of("invite", inviteJson(invite)));
    }

    @Override
    public void onEvent(GameServerStandIn.User u, String topic, JsonObject d) {
        String[] parts = topic.split(":", 2);
        if (parts.length < 2) return;
        if (parts[0].equals("app-service") && d.has("inviteID")) {
            answer(u, invites.get(str(d, "inviteID")), d);
            return;
        }
        if (parts[0].equals("game-message")) {
            Game g = gameOfUser.get(u.id);
            if (g == null) return;
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("messageType", str(d, "messageType"));
            message.put("messageData", str(d, "messageData"));
            message.put("userId", u.uuid);
            message.put("gameStateID", g.id);
            message.put("date", GameServerStandIn.utcNow());
            for (GameServerStandIn.User seat : g.seats) s.push(seat, topic, message);
            return;
        }
        Game g = games.get(parts[1]);
        if (g == null) return;
        switch (parts[0]) {
            case "game-state" -> s.push(u, topic, state(g, u, null));
            case "play-card" -> play(g, u, d.has("playedCards") ? d.getAsJsonObject("playedCards") : new JsonObject());
            case "pick-card" -> pick(g, u, !d.has("pickStack") || d.get("pickStack").getAsBoolean());
            case "switch-player" -> { if (isTurn(g, u)) { passTurn(g); broadcast(g); } }
            case "game-time-out" -> { if (isTurn(g, u)) { draw(g, u, Math.max(1, g.penalty)); passTurn(g); broadcast(g); } }
            case "self-exit-game" -> exit(g, u, "self_exit");
            default -> { }
        }
    }

    // ------------------------------------------------------------------ invites

    private void answer(GameServerStandIn.User u, Invite invite, JsonObject d) {
        if (invite == null || !invite.status.equals("pending")) return;
        if (d.has("accepted")) {
            invite.answers.put(u, d.get("accepted").getAsBoolean() ? "accepted" : "rejected");
        } else if (d.has("status")) {
            String status = str(d, "status");
            if (u == invite.from && status.equals("cancelled")) invite.status = "cancelled";
            else if (!status.equals("ringing")) invite.answers.put(u, status);
        } else if (d.has("continue") && u == invite.from) {
            invite.answers.values().removeIf(a -> !a.equals("accepted"));
        } else {
            return;
        }
        long accepted = invite.answers.values().stream().filter("accepted"::equals).count();
        long pending = invite.answers.values().stream().filter("pending"::equals).count();
        if (invite.status.equals("pending") && pending == 0) invite.status = accepted > 1 ? "accepted" : "rejected";
        for (GameServerStandIn.User p : invite.answers.keySet()) s.push(p, "game-request:" + invite.id, inviteJson(invite));
        if (invite.status.equals("accepted")) start(invite);
    }

    private Map<String, Object> inviteJson(Invite invite) {
        List<Map<String, Object>> players = new ArrayList<>();
        invite.answers.forEach((p, status) -> players.add(Map.of("uuid", p.uuid, "name", p.name, "status", status,
                "profile_image", "", "app_version", "", "version_code", 143)));
        Map<String, Object> m = new LinkedHashMap<>();
        long now = System.currentTimeMillis() / 1000;
        m.put("id", invite.id);
        m.put("initiated_by", invite.from.uuid);
        m.put("initiated_by_name", invite.from.name);
        m.put("game_type", invite.gameType);
        m.put("stake_type", invite.stakeType);
        m.put("stake_amount", invite.stakeAmount);
        m.put("status", invite.status);
        m.put("players", players);
        m.put("min_players", 2);
        m.put("max_players", 4);
        m.put("ring_type", "normal");
        m.put("invite_type", "normal");
        m.put("is_rematch", invite.rematch);
        m.put("is_auto_match_up", false);
        m.put("created_at", Map.of("_seconds", now, "_nanoseconds", 0));
        m.put("invite_expiry", Map.of("_seconds", now + 60, "_nanoseconds", 0));
        return m;
    }

    // ------------------------------------------------------------------ dealing

    void start(Invite invite) {
        Game g = new Game();
        g.id = "gs-" + next++;
        g.type = invite.gameType;
        g.invite = invite;
        for (int suit = 0; suit < 4; suit++) for (int rank = 1; rank <= 13; rank++) g.deck.add(new Card(suit, rank));
        Collections.shuffle(g.deck);
        List<String> stacked = s.stackedDecks.remove(invite.id);
        for (int i = stacked == null ? -1 : stacked.size() - 1; i >= 0; i--) {   // the stacked cards on top, in order
            String code = stacked.get(i);
            int suit = "shcd".indexOf(code.charAt(code.length() - 1)), rank = Integer.parseInt(code.substring(0, code.length() - 1));
            g.deck.removeIf(c -> c.suit == suit && c.rank == rank);
            g.deck.add(0, new Card(suit, rank));
        }
        invite.answers.forEach((p, status) -> { if (status.equals("accepted")) g.seats.add(p); });
        for (GameServerStandIn.User p : g.seats) {
            List<Card> hand = new ArrayList<>();
            for (int i = 0; i < 4; i++) hand.add(g.deck.remove(0));
            g.hands.put(p.id, hand);
            g.playing.add(true);
            gameOfUser.put(p.id, g);
        }
        // the starter is a plain card: no Ace, 2, 3, 8, Jack, Queen or King
        int i = 0;
        while (List.of(1, 2, 3, 8, 11, 12, 13).contains(g.deck.get(i).rank)) i++;
        Card starter = g.deck.remove(i);
        starter.player = null;
        g.played.add(starter);
        games.put(g.id, g);
        for (GameServerStandIn.User p : g.seats) s.pushService(p, "gameStarted", Map.of("gameStateId", g.id, "inviteId", invite.id));
        seatPlays(g);
    }

    // ------------------------------------------------------------------ moves

    private boolean isTurn(Game g, GameServerStandIn.User u) {
        return !g.over && g.seats.get(g.current) == u;
    }

    private void play(Game g, GameServerStandIn.User u, JsonObject c) {
        if (!isTurn(g, u)) { refuse(g, u, "It is not your turn"); return; }
        int suit = c.has("suit") ? c.get("suit").getAsInt() : -1, rank = c.has("rank") ? c.get("rank").getAsInt() : -1;
        List<Card> hand = g.hands.get(u.id);
        Card card = hand.stream().filter(h -> h.suit == suit && h.rank == rank).findFirst().orElse(null);
        if (card == null) { refuse(g, u, "That card is not in your hand"); return; }
        hand.remove(card);
        card.player = u.uuid;
        card.playCount = ++g.playCount;
        card.action = str(c, "cardAction") == null ? "" : str(c, "cardAction");
        card.meta = str(c, "cardActionMetadata") == null ? "" : str(c, "cardActionMetadata");
        g.played.add(card);
        g.playedThisTurn = true;
        if (hand.isEmpty()) {
            end(g, u);
            return;
        }
        boolean ak47 = g.type.equalsIgnoreCase("ak47");
        if (ak47) {
            passTurn(g);
        } else if (rank == 11) {
            GameServerStandIn.User origin = u;
            if (g.target != null && g.target.equals(u.uuid)) { g.blockCount++; } else { g.blockCount = 0; }
            g.origin = origin.uuid;
            int target = nextSeat(g, g.current);
            g.target = g.seats.get(target).uuid;
            g.destination = g.seats.get(nextSeat(g, target)).uuid;
            g.current = target;
            g.pickedThisTurn = g.playedThisTurn = false;
        } else {
            if (rank == 2 || rank == 3) g.penalty += rank;
            if (rank == 1) g.penalty = 0;
            boolean follow = rank == 8 || rank == 12;
            boolean multi = List.of(2, 3, 4, 5, 6, 7, 9, 10, 13).contains(rank) && hand.stream().anyMatch(h -> h.rank == rank);
            if (!follow && !multi) passTurn(g);
        }
        broadcast(g);
    }

    private void pick(Game g, GameServerStandIn.User u, boolean fromDeck) {
        if (!isTurn(g, u)) { refuse(g, u, "It is not your turn"); return; }
        boolean ak47 = g.type.equalsIgnoreCase("ak47");
        if (!fromDeck) {
            if (g.played.size() < 2) { refuse(g, u, "You can not pick the first card"); return; }
            Card card = g.played.remove(g.played.size() - 1);   // the last card played
            g.playCount++;
            g.hands.get(u.id).add(card);
            g.picked.add(picked(card, u, g.playCount, false));
            g.pileCard = card;
        } else {
            draw(g, u, ak47 ? 1 : Math.max(1, g.penalty));
        }
        g.pickedThisTurn = true;
        if (!ak47 || g.playedThisTurn) passTurn(g);
        broadcast(g);
    }

    /** Cards from the pick stack into the hand; each card drawn counts as a play, as the app counts them. */
    private void draw(Game g, GameServerStandIn.User u, int count) {
        for (int i = 0; i < count; i++) {
            if (g.deck.isEmpty() && g.played.size() > 1) {   // the played cards but the top one are shuffled back
                for (Card c : g.played.subList(0, g.played.size() - 1)) g.deck.add(new Card(c.suit, c.rank));
                g.played.subList(0, g.played.size() - 1).clear();
                Collections.shuffle(g.deck);
                g.shuffles++;
                g.shuffledAt = g.playCount + 1;   // the play count of the card drawn next
            }
            if (g.deck.isEmpty()) break;
            g.playCount++;
            Card card = g.deck.remove(0);
            g.hands.get(u.id).add(card);
            g.picked.add(picked(card, u, g.playCount, true));
        }
        g.penalty = 0;
    }

    private static Card picked(Card card, GameServerStandIn.User u, int playCount, boolean pickStack) {
        Card p = new Card(card.suit, card.rank);
        p.player = u.uuid;
        p.playCount = playCount;
        p.pickStack = pickStack;
        return p;
    }

    private void passTurn(Game g) {
        if (g.target != null && g.seats.get(g.current).uuid.equals(g.target)) {
            g.current = g.seats.indexOf(byUuid(g.destination));
        } else {
            g.current = nextSeat(g, g.current);
        }
        g.origin = g.target = g.destination = null;
        g.blockCount = 0;
        g.pickedThisTurn = g.playedThisTurn = false;
        g.pileCard = null;
        g.turns++;
    }

    private int nextSeat(Game g, int seat) {
        int n = (seat + 1) % g.seats.size();
        while (!g.playing.get(n) && n != seat) n = (n + 1) % g.seats.size();
        return n;
    }

    private void exit(Game g, GameServerStandIn.User u, String reason) {
        int seat = g.seats.indexOf(u);
        if (seat < 0 || g.over) return;
        g.playing.set(seat, false);
        s.push(u, "game-state:" + g.id, state(g, u, null, reason));
        gameOfUser.remove(u.id);
        List<GameServerStandIn.User> left = new ArrayList<>();
        for (int i = 0; i < g.seats.size(); i++) if (g.playing.get(i)) left.add(g.seats.get(i));
        if (left.size() == 1) { end(g, left.get(0)); return; }
        if (g.current == seat) passTurn(g);
        broadcast(g);
    }

    private void end(Game g, GameServerStandIn.User winner) {
        g.over = true;
        g.winner = winner.uuid;
        if (g.invite.over != null) g.invite.over.accept(winner);
        broadcast(g);
        for (GameServerStandIn.User p : g.seats) gameOfUser.remove(p.id);
    }

    private void refuse(Game g, GameServerStandIn.User u, String message) {
        s.push(u, "game-state:" + g.id, state(g, u, message));
    }

    private void broadcast(Game g) {
        for (int i = 0; i < g.seats.size(); i++) {
            if (g.playing.get(i)) s.push(g.seats.get(i), "game-state:" + g.id, state(g, g.seats.get(i), null));
        }
        seatPlays(g);
    }

    // ------------------------------------------------------------------ a seat nobody plays

    /**
     * After a short pause, the server plays the turn of a player whose app is not connected; a turn
     * nobody plays within the turn limit times out: one card (or the penalty) is picked and the turn passes.
     */
    private void seatPlays(Game g) {
        if (g.over) return;
        int turn = g.turns, moves = g.playCount;
        seatsPlayed.schedule(() -> {
            synchronized (s) {
                if (g.over || g.turns != turn || g.playCount != moves) return;
                draw(g, g.seats.get(g.current), Math.max(1, g.penalty));
                passTurn(g);
                broadcast(g);
            }
        }, s.turnTimeLimit, TimeUnit.MILLISECONDS);
        if (s.online(g.seats.get(g.current))) return;
        GameServerStandIn.User seat = g.seats.get(g.current);
        int count = g.playCount;
        seatsPlayed.schedule(() -> {
            synchronized (s) {
                if (!g.over && g.playCount == count && g.seats.get(g.current) == seat) plainMove(g, seat);
            }
        }, 400, TimeUnit.MILLISECONDS);
    }

    private void plainMove(Game g, GameServerStandIn.User u) {
        List<Card> hand = g.hands.get(u.id);
        Card top = g.played.get(g.played.size() - 1);
        if (g.type.equalsIgnoreCase("ak47")) {
            if (!g.pickedThisTurn) { pick(g, u, true); return; }
            play(g, u, cardJson(hand.get(0), "", ""));
            return;
        }
        if (g.target != null) {
            Card jack = hand.stream().filter(c -> c.rank == 11).findFirst().orElse(null);
            if (jack != null) play(g, u, cardJson(jack, "", "")); else { passTurn(g); broadcast(g); }
            return;
        }
        boolean followOn = top.player != null && top.player.equals(u.uuid) && top.playCount == g.playCount;
        if (followOn && top.rank != 8 && top.rank != 12) { passTurn(g); broadcast(g); return; }
        int suit = top.action.equals("suit-chosen") ? List.of(SUITS).indexOf(top.meta) : top.suit;
        for (Card c : hand) {
            boolean matches = g.penalty > 0 ? c.rank == top.rank || (c.suit == top.suit && (c.rank == 2 || c.rank == 3))
                    : c.rank != 1 && (c.suit == suit || (c.rank == top.rank && !top.action.equals("suit-chosen")));
            if (matches) { play(g, u, cardJson(c, "", "")); return; }
        }
        Card ace = hand.stream().filter(c -> c.rank == 1).findFirst().orElse(null);
        if (ace != null) {
            String chosen = SUITS[hand.stream().filter(c -> c != ace).findFirst().orElse(ace).suit];
            play(g, u, cardJson(ace, "suit-chosen", g.penalty > 0 ? SUITS[top.suit] : chosen));
            return;
        }
        pick(g, u, true);
    }

    private static JsonObject cardJson(Card c, String action, String meta) {
        JsonObject o = new JsonObject();
        o.addProperty("suit", c.suit);
        o.addProperty("rank", c.rank);
        o.addProperty("cardAction", action);
        o.addProperty("cardActionMetadata", meta);
        return o;
    }

    // ------------------------------------------------------------------ the state each player sees

    private Map<String, Object> state(Game g, GameServerStandIn.User u, String error) {
        return state(g, u, error, null);
    }

    private Map<String, Object> state(Game g, GameServerStandIn.User u, String error, String exitReason) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", g.id);
        m.put("game_state_id", g.id);
        m.put("sharedGameStateId", "sgs:" + g.id);
        m.put("invite_id", g.invite.id);
        m.put("game_request_id", g.invite.id);
        m.put("game_type", g.type);
        m.put("currency", g.invite.stakeType);
        m.put("stake", g.invite.stakeAmount);
        m.put("play_count", g.playCount);
        m.put("currentPlayer", g.current);
        m.put("currentPlayerId", g.seats.get(g.current).uuid);
        m.put("nextPlayerId", g.seats.get(nextSeat(g, g.current)).uuid);
        m.put("playerIndex", g.seats.indexOf(u));
        m.put("playTurnTimeLimit", s.turnTimeLimit);
        m.put("topUnpickedIndex", g.deck.size() - 1);
        m.put("unPickedCardAction", g.penalty > 0 ? "pick-multiple-cards" : "");
        m.put("unPickedCardActionMetadata", String.valueOf(g.penalty));
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("picked", g.pickedThisTurn);
        meta.put("played", g.playedThisTurn);
        if (g.pileCard != null && g.seats.get(g.current) == u) meta.put("pickedPlayStackCard", cardMap(g.pileCard));
        m.put("currentPlayerMetaData", meta);
        List<Map<String, Object>> history = new ArrayList<>();
        for (int i = 0; i < g.shuffles; i++) history.add(Map.of("playCount", g.shuffledAt));
        m.put("shuffleMetaData", Map.of("shuffle", g.shuffledAt == g.playCount, "shuffleHistory", history));
        if (g.target != null) {
            m.put("skipPlayerMetaData", Map.of("skipPlayerCount", 1, "skipPlayerBlockCount", g.blockCount,
                    "skipPlayerOrigin", g.origin, "skipPlayerTarget", g.target, "skipPlayerDestination", g.destination));
        }
        List<Map<String, Object>> played = new ArrayList<>();
        for (Card c : g.played) played.add(cardMap(c));
        m.put("playedCards", played);
        List<Map<String, Object>> picked = new ArrayList<>();
        for (Card c : g.picked) {
            Map<String, Object> p = cardMap(c);
            p.put("pick_stack", c.pickStack);
            picked.add(p);
        }
        m.put("pickedCards", picked);
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Card c : g.hands.getOrDefault(u.id, List.of())) mine.add(cardMap(c));
        m.put("myCards", mine);
        List<Map<String, Object>> players = new ArrayList<>();
        for (int i = 0; i < g.seats.size(); i++) {
            GameServerStandIn.User p = g.seats.get(i);
            Map<String, Object> pm = new LinkedHashMap<>();
            pm.put("uuid", p.uuid);
            pm.put("name", p.name);
            pm.put("phone", p.phone);
            pm.put("index", i);
            pm.put("cards", g.hands.get(p.id).size());
            pm.put("playing", g.playing.get(i));
            pm.put("exitReason", p == u && exitReason != null ? exitReason : "");
            pm.put("gameStateID", g.id);
            if (g.over) {
                List<Map<String, Object>> hand = new ArrayList<>();
                for (Card c : g.hands.get(p.id)) hand.add(cardMap(c));
                pm.put("myCards", hand);
            }
            players.add(pm);
        }
        m.put("players", players);
        m.put("gameOver", g.over);
        m.put("paid", true);
        m.put("blitzMode", g.invite.blitzGame != null);
        if (g.invite.blitzGame != null) m.put("blitzGame", g.invite.blitzGame);
        if (g.invite.tournament != null) m.put("tournament", g.invite.tournament);
        m.put("kickback", false);
        if (g.over) {
            m.put("winnerId", g.winner);
            long stake = parse(g.invite.stakeAmount);
            m.put("won_amount", stake * (g.seats.size() - 1));
        }
        if (error != null) m.put("errorMessage", error);
        return m;
    }

    private static Map<String, Object> cardMap(Card c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("suit", c.suit);
        m.put("rank", c.rank);
        m.put("cardAction", c.action);
        m.put("cardActionMetadata", c.meta);
        m.put("play_count", c.playCount);
        if (c.player != null) m.put("player_uuid", c.player);
        return m;
    }

    private static long parse(String amount) {
        try {
            return amount == null ? 0 : (long) Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private GameServerStandIn.User byUuid(String uuid) {
        for (GameServerStandIn.User u : s.usersById.values()) if (u.uuid.equals(uuid)) return u;
        return null;
    }
}
