// Part of the stand-in for the game server (not the real one): what the app's background work calls.
package standin;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** The mini wallet (balances only) that FetchMiniBalancesWorker reads after a transaction push. */
class BackgroundDesk implements GameServerStandIn.Desk {
    BackgroundDesk(GameServerStandIn s) { }

    @Override
    public MockResponse route(String route, GameServerStandIn.User u, JsonObject b, RecordedRequest req) {
        if (!route.equals("GET /api/v2/wallet-mini")) return null;
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("balance", u.balance);
        w.put("coins", u.coins);
        w.put("referral_points", u.referralPoints);
        return GameServerStandIn.ok("ok", w);
    }
}
