/*
 * Declares the app's REST endpoints for Retrofit, which turns each method into a request against
 * the base URL set in SocketManager.getRetrofit; a returned Call sends nothing until it is
 * executed or enqueued. Most methods take the caller's token as the raw Authorization header value
 * and a HashMap body that the Gson converter writes as a JSON object. Results come back as
 * GenericAPIResponse, GenericAPIArrayResponse or a few typed models, and every request passes
 * through SocketManager's header interceptor.
 */
package com.garlalia.app.network;

import com.garlalia.app.model.FriendsListRequest;
import com.garlalia.app.model.GameRequest;
import com.garlalia.app.model.GenericAPIArrayResponse;
import com.garlalia.app.model.GenericAPIResponse;
import com.garlalia.app.model.TimeStampPOJO;
import com.garlalia.app.model.dao.ActivityViewLog;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import okhttp3.RequestBody;

public interface API {

    /**
     * Login, register, verify and the password-reset steps carry no Authorization header, so they
     * can be called before any token is stored.
     */
    @POST("v1/login")
    Call<GenericAPIResponse> login(@Body HashMap<String, Object> body);

    @POST("v1/register")
    Call<GenericAPIResponse> register(@Body HashMap<String, Object> body);

    @POST("v1/verify")
    Call<GenericAPIResponse> verify(@Body HashMap<String, Object> body);

    @POST("v1/forgot")
    Call<GenericAPIResponse> forgotPassword(@Body HashMap<String, Object> body);

    @POST("v1/verify-password-reset")
    Call<GenericAPIResponse> verifyPasswordReset(@Body HashMap<String, Object> body);

    @POST("v1/reset-password")
    Call<GenericAPIResponse> resetPassword(@Body HashMap<String, Object> body);

    /**
     * Refresh sends the current token in the header and the body map alongside it, unlike the
     * account calls above.
     */
    @POST("v1/refresh")
    Call<GenericAPIResponse> refreshToken(@Header("Authorization") String token, @Body HashMap<String, Object> body);

    /**
     * Takes a typed GameRequest rather than a map; Gson serialises its fields, and the explicit
     * Content-type header is added before the interceptor appends its own headers.
     */
    @POST("v1/game-request")
    @Headers("Content-type: application/json")
    Call<GenericAPIResponse> sendGameRequest(@Header("Authorization") String token, @Body GameRequest segment);


    /**
     * The five referral actions share the same shape (token header plus JSON map) and differ only
     * in the final path segment, so the server tells them apart by URL alone.
     */
    @POST("v1/advocacy/referral/send")
    Call<GenericAPIResponse> sendReferral(@Header("Authorization") String token, @Body HashMap<String, Object> body);

    @POST("v1/advocacy/referral/debit")
    Call<GenericAPIResponse> debitReferral(@Header("Authorization") String token, @Body HashMap<String, Object> body);

    @POST("v1/advocacy/referral/ignore")
    Call<GenericAPIResponse> ignoreReferral(@Header("Authorization") String token, @Body HashMap<String, Object> body);

    @POST("v1/advocacy/referral/claim")
    Call<GenericAPIResponse> claimReferral(@Header("Authorization") String token, @Body HashMap<String, Object> body);

    @POST("v1/advocacy/referral/deny")
    Call<GenericAPIResponse> denyReferral(@Header("Authorization") String token, @Body HashMap<String, Object> body);

    /**
     * Gift actions mirror the referral group, with claim, ignore, deny and send under the gift
     * path.
     */
    @POST("v1/advocacy/gift/claim")
    Call<GenericAPIResponse> claimGift(@Header("Authorization") String token, @Body HashMap<String, Object> body);

    @POST("v1/advocacy/gift/ignore")
    Call<GenericAPIResponse> ignoreGift(@Header("Authorization") String token, @Body HashMap<String, Object> body);

    @POST("v1/advocacy/gift/deny")
    Call<GenericAPIResponse> denyGift(@Header("Authorization") String token, @Body HashMap<String, Object> body);

    @POST("v1/advocacy/gift/send")
    Call<GenericAPIResponse> sendGift(@Header("Authorization") String token, @Body HashMap<String, Object> body);

    /**
     * The query string is fixed inside the relative URL, so every call sends category=consolidated
     * and the caller cannot change it.
     */
    @GET("v1/players/?category=consolidated")
    Call<GenericAPIArrayResponse> getPlaymates(@Header("Authorization") String token);

    @GET("v1/advocacy/data")
    Call<GenericAPIResponse> getAdvocacyData(@Header("Authorization") String token);

    /**
     * The misspelled method name is what callers must use; the path itself is spelled correctly.
     */
    @GET("v1/referral-incentives")
    Call<GenericAPIArrayResponse> getRefferralIncentives(@Header("Authorization") String token);


    /**
     * The argument is a plain string substituted and URL-encoded into {user-id}; no Authorization
     * header is sent, and the Cacheable header goes out as an ordinary header that SocketManager's
     * interceptor neither reads nor removes.
     */
    @GET("v1/friends/{user-id}")
    @Headers({"Cacheable: true"})
    Call<FriendsListRequest> getFriends(@Path("user-id") String friendsListRequest);


    @Headers({"Cacheable: true"})
    @GET("v1/html-content/{page-id}")
    Call<GenericAPIResponse> getHTMLPage(@Path("page-id") String id);


    @GET("v1/none-play-mates/?contacts=contacts")
    Call<GenericAPIArrayResponse> getContactNonePlaymates(@Header("Authorization") String token);

    /**
     * Unlike the neighbouring player lists, this one is parsed as GenericAPIResponse, so the list
     * must sit inside that response's fields rather than at the array level.
     */
    @GET("v1/players/?category=community&status=online")
    Call<GenericAPIResponse> getCommunityPlayers(@Header("Authorization") String token);

    @GET("v1/play-mates/?contacts=community")
    Call<GenericAPIArrayResponse> getAllPlaymates(@Header("Authorization") String token);

    @POST("v1/settings/update")
    Call<GenericAPIResponse> updateSettings(@Header("Authorization") String token, @Body HashMap<String, Object> body);

    /**
     * A POST that answers with the array form of the response.
     */
    @POST("v1/tutorials/update")
    Call<GenericAPIArrayResponse> tutorialView(@Header("Authorization") String token, @Body HashMap<String, Object> body);

    /**
     * The only PUT here; it sends a partial user map to the users resource.
     */
    @PUT("v1/users")
    Call<GenericAPIResponse> appendUser(@Header("Authorization") String token, @Body HashMap<String, Object> body);


    @POST("v1/message-token")
    @Headers("Content-type: application/json")
    Call<GenericAPIResponse> setMessageToken(@Header("Authorization") String token, @Body HashMap<String, Object> body);


    @GET("v1/game-options")
    Call<GenericAPIResponse> getGameOptions(@Header("Authorization") String token);

    @GET("v1/user-game-status")
    Call<GenericAPIResponse> getGameStatus(@Header("Authorization") String token);

    /**
     * The two appOpen overloads differ only by the token parameter: this one reaches the
     * unauthenticated path, the next the authenticated one.
     */
    @POST("v1/app-open")
    Call<GenericAPIResponse> appOpen(@Body HashMap<String, Object> body);

    @POST("v1/app-open-authenticated")
    Call<GenericAPIResponse> appOpen(@Header("Authorization") String token, @Body HashMap<String, Object> body);

    @POST("v1/ring-request-log")
    Call<GenericAPIResponse> ringRequestLog(@Header("Authorization") String token, @Body HashMap<String, Object> body);

    @POST("v1/nudge/click")
    Call<GenericAPIResponse> nudgeClick(@Header("Authorization") String token, @Body HashMap<String, Object> body);

    @POST("v1/nudge/view")
    Call<GenericAPIResponse> nudgeView(@Header("Authorization") String token, @Body HashMap<String, Object> body);

    /**
     * The body is an OkHttp RequestBody passed through without the Gson converter, so the caller
     * sets the media type and bytes, such as an audio upload.
     */
    @POST("v1/upload-audio-message")
    Call<GenericAPIResponse> uploadAudioMessage(@Header("Authorization") String token, @Body RequestBody body);

    @GET("v1/new-app-release")
    Call<GenericAPIResponse> getAppUpdates(@Header("Authorization") String token);

    /**
     * A v2 path resolved against the same base URL as the v1 calls.
     */
    @POST("v2/wallet/fix-transaction")
    Call<GenericAPIResponse> fixTransactions(@Header("Authorization") String token, @Body HashMap<String, Object> body);

    @GET("v1/game-state")
    Call<GenericAPIResponse> getGameState(@Header("Authorization") String token);

    @GET("v1/reward")
    Call<GenericAPIResponse> getDailyReward(@Header("Authorization") String token);

    @GET("v1/settings")
    Call<GenericAPIArrayResponse> getSettings(@Header("Authorization") String token);

    /**
     * Needs no token and parses into TimeStampPOJO instead of the generic wrapper.
     */
    @GET("v1/current-time")
    Call<TimeStampPOJO> getUTCTime();


    /**
     * Click tracing takes no token, so events can be logged before login.
     */
    @POST("v1/click-trace")
    Call<GenericAPIResponse> logEvent(@Body HashMap<String, Object> body);

    /**
     * Both view-log calls send the List as a JSON array; choose this one when a token exists and
     * the anonymous path below otherwise.
     */
    @POST("v1/activity-view-logs")
    Call<GenericAPIResponse> logActivityViews(@Header("Authorization") String token, @Body List<ActivityViewLog> logs);

    @POST("v1/anon-activity-view-logs")
    Call<GenericAPIResponse> logAnonActivityViews(@Body List<ActivityViewLog> logs);

    @GET("v1/game-request/{id}")
    Call<GenericAPIResponse> getGamesRequestObject(@Header("Authorization") String token, @Path("id") String id);

    @GET("v2/wallet-mini")
    Call<GenericAPIResponse> getMiniWallet(@Header("Authorization") String token);

    @GET("v2/wallet")
    Call<GenericAPIResponse> getWallet(@Header("Authorization") String token);

    @POST("v1/contacts")
    Call<GenericAPIResponse> uploadContacts(@Header("Authorization") String token, @Body HashMap<String, Object> body);

    @POST("v1/swap")
    Call<GenericAPIResponse> swapUnits(@Header("Authorization") String token, @Body HashMap<String, Object> body);

    @POST("v1/purchase/coins")
    Call<GenericAPIResponse> purchaseUnits(@Header("Authorization") String token, @Body HashMap<String, Object> body);

    @POST("v1/purchase/tournament-ticket")
    Call<GenericAPIResponse> purchaseTournamentTicket(@Header("Authorization") String token, @Body HashMap<String, Object> body);

    @POST("v1/redeem")
    Call<GenericAPIResponse> redeemUnits(@Header("Authorization") String token, @Body HashMap<String, Object> body);

    @POST("v1/withdraw")
    Call<GenericAPIResponse> withdrawCash(@Header("Authorization") String token, @Body HashMap<String, Object> body);

    @GET("v1/play-history")
    Call<GenericAPIResponse> getPlayHistory(@Header("Authorization") String token);

    /**
     * Sends two headers: the usual Authorization token and a separate integrity-token value
     * supplied by the caller.
     */
    @GET("v1/user-data")
    Call<GenericAPIResponse> getUserData(@Header("Authorization") String token, @Header("integrity-token") String integrityToken);

    /**
     * Privacy policy and terms are fetched without a token.
     */
    @GET("v1/privacy-policy")
    Call<GenericAPIResponse> privacyPolicy();

    @GET("v1/terms-and-conditions")
    Call<GenericAPIResponse> termsAndConditions();

    @POST("v1/game/exit")
    Call<GenericAPIResponse> exitGame(@Header("Authorization") String token, @Body HashMap<String, Object> body);

    @POST("v1/share")
    Call<GenericAPIResponse> shareLink(@Header("Authorization") String token, @Body HashMap<String, Object> body);

    /**
     * The blitz paths have no version prefix; gameRef fills the path and the token goes in the
     * header, and parameter order does not change the request.
     */
    @GET("blitz/leaderboard/{gameRef}")
    Call<GenericAPIResponse> getBlitzLeaderboard(@Path("gameRef") String gameRef, @Header("Authorization") String token);

    @GET("blitz/last-24-rains/{gameRef}")
    Call<GenericAPIResponse> getLast24Rains(@Path("gameRef") String gameRef, @Header("Authorization") String token);

    @GET("blitz/last-three-winners/{gameRef}")
    Call<GenericAPIResponse> getLastThreeWinners(@Path("gameRef") String gameRef, @Header("Authorization") String token);
}
