package com.garlalia.app.network;

import com.garlalia.app.model.FriendsListRequest;
import com.garlalia.app.model.GameRequest;
import com.garlalia.app.model.GenericAPIArrayResponse;
import com.garlalia.app.model.GenericAPIResponse;
import com.garlalia.app.model.TimeStampPOJO;
import com.garlalia.app.model.dao.ActivityViewLog;

import java.util.HashMap;
import java.util.List;

import mj.d_2;

import oj.f_2;
import oj.i_2;
import oj.k_2;
import oj.o_2;
import oj.p_2;
import oj.s_2;

import okhttp3.RequestBody;

/**
 * Endpoint declarations bound in SocketManager.getApi. Paths have no leading slash and are
 * relative to the base URL given in SocketManager.getRetrofit. Most take the caller's token as
 * "Authorization", and nothing here adds a prefix to it.
 */
public interface API {

    /**
     * The account endpoints from here to resetPassword take no token, only the body map, so they
     * can be called before a user has one.
     */
    @o_2("v1/login")
    d_2<GenericAPIResponse> login(@oj.a_2 HashMap<String, Object> body);

    @o_2("v1/register")
    d_2<GenericAPIResponse> register(@oj.a_2 HashMap<String, Object> body);

    @o_2("v1/verify")
    d_2<GenericAPIResponse> verify(@oj.a_2 HashMap<String, Object> body);

    @o_2("v1/forgot")
    d_2<GenericAPIResponse> forgotPassword(@oj.a_2 HashMap<String, Object> body);

    @o_2("v1/verify-password-reset")
    d_2<GenericAPIResponse> verifyPasswordReset(@oj.a_2 HashMap<String, Object> body);

    @o_2("v1/reset-password")
    d_2<GenericAPIResponse> resetPassword(@oj.a_2 HashMap<String, Object> body);

    /**
     * Unlike login, this takes the current token as well as the body.
     */
    @o_2("v1/refresh")
    d_2<GenericAPIResponse> refreshToken(@i_2("Authorization") String token, @oj.a_2 HashMap<String, Object> body);

    /**
     * Only this method and setMessageToken declare "Content-type" here. The header interceptor in
     * SocketManager also adds "Content-Type: application/json" to every request.
     */
    @o_2("v1/game-request")
    @k_2("Content-type: application/json")
    d_2<GenericAPIResponse> sendGameRequest(@i_2("Authorization") String token, @oj.a_2 GameRequest segment);


    @o_2("v1/advocacy/referral/send")
    d_2<GenericAPIResponse> sendReferral(@i_2("Authorization") String token, @oj.a_2 HashMap<String, Object> body);

    @o_2("v1/advocacy/referral/debit")
    d_2<GenericAPIResponse> debitReferral(@i_2("Authorization") String token, @oj.a_2 HashMap<String, Object> body);

    @o_2("v1/advocacy/referral/ignore")
    d_2<GenericAPIResponse> ignoreReferral(@i_2("Authorization") String token, @oj.a_2 HashMap<String, Object> body);

    @o_2("v1/advocacy/referral/claim")
    d_2<GenericAPIResponse> claimReferral(@i_2("Authorization") String token, @oj.a_2 HashMap<String, Object> body);

    @o_2("v1/advocacy/referral/deny")
    d_2<GenericAPIResponse> denyReferral(@i_2("Authorization") String token, @oj.a_2 HashMap<String, Object> body);

    @o_2("v1/advocacy/gift/claim")
    d_2<GenericAPIResponse> claimGift(@i_2("Authorization") String token, @oj.a_2 HashMap<String, Object> body);

    @o_2("v1/advocacy/gift/ignore")
    d_2<GenericAPIResponse> ignoreGift(@i_2("Authorization") String token, @oj.a_2 HashMap<String, Object> body);

    @o_2("v1/advocacy/gift/deny")
    d_2<GenericAPIResponse> denyGift(@i_2("Authorization") String token, @oj.a_2 HashMap<String, Object> body);

    @o_2("v1/advocacy/gift/send")
    d_2<GenericAPIResponse> sendGift(@i_2("Authorization") String token, @oj.a_2 HashMap<String, Object> body);

    /**
     * getPlaymates and getCommunityPlayers hit the same "v1/players/" path and differ only in the
     * fixed query string. getPlaymates expects the array response type, and getCommunityPlayers
     * the single one.
     */
    @f_2("v1/players/?category=consolidated")
    d_2<GenericAPIArrayResponse> getPlaymates(@i_2("Authorization") String token);

    @f_2("v1/advocacy/data")
    d_2<GenericAPIResponse> getAdvocacyData(@i_2("Authorization") String token);

    @f_2("v1/referral-incentives")
    d_2<GenericAPIArrayResponse> getRefferralIncentives(@i_2("Authorization") String token);


    /**
     * getFriends and getHTMLPage send no token and carry "Cacheable: true". The header interceptor
     * in SocketManager does not read that value.
     */
    @f_2("v1/friends/{user-id}")
    @k_2({"Cacheable: true"})
    d_2<FriendsListRequest> getFriends(@s_2("user-id") String friendsListRequest);


    @k_2({"Cacheable: true"})
    @f_2("v1/html-content/{page-id}")
    d_2<GenericAPIResponse> getHTMLPage(@s_2("page-id") String id);


    /**
     * Query strings are part of the path literal and nothing is added per call, so changing a
     * filter means editing the string.
     */
    @f_2("v1/none-play-mates/?contacts=contacts")
    d_2<GenericAPIArrayResponse> getContactNonePlaymates(@i_2("Authorization") String token);

    @f_2("v1/players/?category=community&status=online")
    d_2<GenericAPIResponse> getCommunityPlayers(@i_2("Authorization") String token);

    @f_2("v1/play-mates/?contacts=community")
    d_2<GenericAPIArrayResponse> getAllPlaymates(@i_2("Authorization") String token);

    @o_2("v1/settings/update")
    d_2<GenericAPIResponse> updateSettings(@i_2("Authorization") String token, @oj.a_2 HashMap<String, Object> body);

    /**
     * Although it posts an update, tutorialView expects the array response type, as getSettings
     * does.
     */
    @o_2("v1/tutorials/update")
    d_2<GenericAPIArrayResponse> tutorialView(@i_2("Authorization") String token, @oj.a_2 HashMap<String, Object> body);

    @p_2("v1/users")
    d_2<GenericAPIResponse> appendUser(@i_2("Authorization") String token, @oj.a_2 HashMap<String, Object> body);


    @o_2("v1/message-token")
    @k_2("Content-type: application/json")
    d_2<GenericAPIResponse> setMessageToken(@i_2("Authorization") String token, @oj.a_2 HashMap<String, Object> body);


    @f_2("v1/game-options")
    d_2<GenericAPIResponse> getGameOptions(@i_2("Authorization") String token);

    @f_2("v1/user-game-status")
    d_2<GenericAPIResponse> getGameStatus(@i_2("Authorization") String token);

    /**
     * The two appOpen overloads are chosen by arity. Without a token the call goes to
     * "v1/app-open", and with one to "v1/app-open-authenticated".
     */
    @o_2("v1/app-open")
    d_2<GenericAPIResponse> appOpen(@oj.a_2 HashMap<String, Object> body);

    @o_2("v1/app-open-authenticated")
    d_2<GenericAPIResponse> appOpen(@i_2("Authorization") String token, @oj.a_2 HashMap<String, Object> body);

    @o_2("v1/ring-request-log")
    d_2<GenericAPIResponse> ringRequestLog(@i_2("Authorization") String token, @oj.a_2 HashMap<String, Object> body);

    @o_2("v1/nudge/click")
    d_2<GenericAPIResponse> nudgeClick(@i_2("Authorization") String token, @oj.a_2 HashMap<String, Object> body);

    @o_2("v1/nudge/view")
    d_2<GenericAPIResponse> nudgeView(@i_2("Authorization") String token, @oj.a_2 HashMap<String, Object> body);

    /**
     * Takes a prebuilt okhttp RequestBody instead of a map, so the caller decides the body bytes
     * and media type.
     */
    @o_2("v1/upload-audio-message")
    d_2<GenericAPIResponse> uploadAudioMessage(@i_2("Authorization") String token, @oj.a_2 RequestBody body);

    @f_2("v1/new-app-release")
    d_2<GenericAPIResponse> getAppUpdates(@i_2("Authorization") String token);

    /**
     * fixTransactions, getMiniWallet and getWallet are the only v2 paths.
     */
    @o_2("v2/wallet/fix-transaction")
    d_2<GenericAPIResponse> fixTransactions(@i_2("Authorization") String token, @oj.a_2 HashMap<String, Object> body);

    @f_2("v1/game-state")
    d_2<GenericAPIResponse> getGameState(@i_2("Authorization") String token);

    @f_2("v1/reward")
    d_2<GenericAPIResponse> getDailyReward(@i_2("Authorization") String token);

    @f_2("v1/settings")
    d_2<GenericAPIArrayResponse> getSettings(@i_2("Authorization") String token);

    /**
     * Takes no token, so it can be called before login.
     */
    @f_2("v1/current-time")
    d_2<TimeStampPOJO> getUTCTime();


    @o_2("v1/click-trace")
    d_2<GenericAPIResponse> logEvent(@oj.a_2 HashMap<String, Object> body);

    /**
     * logActivityViews and logAnonActivityViews send the same ActivityViewLog list; only the
     * authenticated one takes a token.
     */
    @o_2("v1/activity-view-logs")
    d_2<GenericAPIResponse> logActivityViews(@i_2("Authorization") String token, @oj.a_2 List<ActivityViewLog> logs);

    @o_2("v1/anon-activity-view-logs")
    d_2<GenericAPIResponse> logAnonActivityViews(@oj.a_2 List<ActivityViewLog> logs);

    @f_2("v1/game-request/{id}")
    d_2<GenericAPIResponse> getGamesRequestObject(@i_2("Authorization") String token, @s_2("id") String id);

    @f_2("v2/wallet-mini")
    d_2<GenericAPIResponse> getMiniWallet(@i_2("Authorization") String token);

    @f_2("v2/wallet")
    d_2<GenericAPIResponse> getWallet(@i_2("Authorization") String token);

    @o_2("v1/contacts")
    d_2<GenericAPIResponse> uploadContacts(@i_2("Authorization") String token, @oj.a_2 HashMap<String, Object> body);

    @o_2("v1/swap")
    d_2<GenericAPIResponse> swapUnits(@i_2("Authorization") String token, @oj.a_2 HashMap<String, Object> body);

    @o_2("v1/purchase/coins")
    d_2<GenericAPIResponse> purchaseUnits(@i_2("Authorization") String token, @oj.a_2 HashMap<String, Object> body);

    @o_2("v1/purchase/tournament-ticket")
    d_2<GenericAPIResponse> purchaseTournamentTicket(@i_2("Authorization") String token, @oj.a_2 HashMap<String, Object> body);

    @o_2("v1/redeem")
    d_2<GenericAPIResponse> redeemUnits(@i_2("Authorization") String token, @oj.a_2 HashMap<String, Object> body);

    @o_2("v1/withdraw")
    d_2<GenericAPIResponse> withdrawCash(@i_2("Authorization") String token, @oj.a_2 HashMap<String, Object> body);

    @f_2("v1/play-history")
    d_2<GenericAPIResponse> getPlayHistory(@i_2("Authorization") String token);

    /**
     * Needs a second value, passed as "integrity-token", alongside the usual token.
     */
    @f_2("v1/user-data")
    d_2<GenericAPIResponse> getUserData(@i_2("Authorization") String token, @i_2("integrity-token") String integrityToken);

    @f_2("v1/privacy-policy")
    d_2<GenericAPIResponse> privacyPolicy();

    @f_2("v1/terms-and-conditions")
    d_2<GenericAPIResponse> termsAndConditions();

    @o_2("v1/game/exit")
    d_2<GenericAPIResponse> exitGame(@i_2("Authorization") String token, @oj.a_2 HashMap<String, Object> body);

    @o_2("v1/share")
    d_2<GenericAPIResponse> shareLink(@i_2("Authorization") String token, @oj.a_2 HashMap<String, Object> body);

    /**
     * The blitz paths have no "v1/" prefix and take gameRef before the token, unlike every other
     * method here.
     */
    @f_2("blitz/leaderboard/{gameRef}")
    d_2<GenericAPIResponse> getBlitzLeaderboard(@s_2("gameRef") String gameRef, @i_2("Authorization") String token);

    @f_2("blitz/last-24-rains/{gameRef}")
    d_2<GenericAPIResponse> getLast24Rains(@s_2("gameRef") String gameRef, @i_2("Authorization") String token);

    @f_2("blitz/last-three-winners/{gameRef}")
    d_2<GenericAPIResponse> getLastThreeWinners(@s_2("gameRef") String gameRef, @i_2("Authorization") String token);
}
