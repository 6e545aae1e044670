/*
 * Collects static entry points, one per socket, connection or topic event, each taking a
 * SocketClient listener and, for payload events, the decoded model object. Every body is empty, so
 * a call returns at once with no effect and nothing reaches the listener. The class is abstract
 * and has no fields, so there is no shared state and no call order to keep; callers use the
 * methods statically without any instance.
 */
package com.garlalia.app.network;

import com.garlalia.app.model.BlitzLobbyMessage;
import com.garlalia.app.model.BlitzLobbySocialProofMessage;
import com.garlalia.app.model.BlitzLobbyStatsMessage;
import com.garlalia.app.model.BlitzRainMessage;
import com.garlalia.app.model.BlitzWinner;
import com.garlalia.app.model.GameInvite;
import com.garlalia.app.model.GameMessage;
import com.garlalia.app.model.GameState;
import com.garlalia.app.model.ServiceSocketMessage;

public abstract class SocketEventDispatcher {

    /**
     * Connection lifecycle events from connecting through reconnecting take only the listener,
     * because they carry no payload.
     */
    public static void onConnecting(SocketClient.SocketClientListener listener) {
    }

    public static void onConnected(SocketClient.SocketClientListener listener) {
    }

    public static void onDisconnecting(SocketClient.SocketClientListener listener) {
    }

    public static void onDisconnected(SocketClient.SocketClientListener listener) {
    }

    public static void onReconnecting(SocketClient.SocketClientListener listener) {
    }

    /**
     * Subscription and start/stop events likewise pass only the listener, so nothing about which
     * topic or reason is available here.
     */
    public static void onSubscribed(SocketClient.SocketClientListener listener) {
    }

    public static void onUnsubscribed(SocketClient.SocketClientListener listener) {
    }

    public static void onStarted(SocketClient.SocketClientListener listener) {
    }

    public static void onStopped(SocketClient.SocketClientListener listener) {
    }

    /**
     * Blitz lobby handlers each take the matching decoded message type, so a caller must already
     * have parsed the socket payload into that model before calling.
     */
    public static void onBlitzLobbyMessage(SocketClient.SocketClientListener listener, BlitzLobbyMessage message) {
    }

    public static void onBlitzRainMessage(SocketClient.SocketClientListener listener, BlitzRainMessage message) {
    }

    public static void onBlitzLobbySocialProofMessage(SocketClient.SocketClientListener listener, BlitzLobbySocialProofMessage message) {
    }

    public static void onBlitzLobbyStatsMessage(SocketClient.SocketClientListener listener, BlitzLobbyStatsMessage message) {
    }

    public static void onBlitzWinner(SocketClient.SocketClientListener listener, BlitzWinner message) {
    }

    /**
     * Game message, invite and state handlers take typed payloads in the same way as the blitz
     * ones.
     */
    public static void onGameMessage(SocketClient.SocketClientListener listener, GameMessage message) {

    }

    public static void onGameInvite(SocketClient.SocketClientListener listener, GameInvite message) {

    }

    public static void onGameState(SocketClient.SocketClientListener listener, GameState message) {

    }

    /**
     * The exception is accepted but not rethrown or logged, so a caller relying on this call for
     * error reporting gets none.
     */
    public static void onError(SocketClient.SocketClientListener listener, Exception e) {

    }

    /**
     * Service messages arrive as ServiceSocketMessage, the one payload type here that is not tied
     * to games or blitz.
     */
    public static void onServiceMessage(SocketClient.SocketClientListener listener, ServiceSocketMessage message) {

    }

    /**
     * Authentication state changes come without a token or reason, only the listener.
     */
    public static void onAuthenticated(SocketClient.SocketClientListener listener) {

    }

    public static void onUnauthenticated(SocketClient.SocketClientListener listener) {

    }

    /**
     * Topic join and leave events here take no topic name; the per-topic acknowledgements further
     * down are separate methods.
     */
    public static void onJoinedTopic(SocketClient.SocketClientListener listener) {

    }

    public static void onLeftTopic(SocketClient.SocketClientListener listener) {

    }

    /**
     * Send/receive and ping/pong events carry no message or timing data, so these calls cannot be
     * used to measure latency or inspect content.
     */
    public static void onMessageSent(SocketClient.SocketClientListener listener) {

    }

    public static void onMessageReceived(SocketClient.SocketClientListener listener) {

    }

    public static void onPingSent(SocketClient.SocketClientListener listener) {

    }

    public static void onPongReceived(SocketClient.SocketClientListener listener) {

    }

    /**
     * Network wait and availability events take only the listener.
     */
    public static void onWaitingForNetwork(SocketClient.SocketClientListener listener) {

    }

    public static void onNetworkAvailable(SocketClient.SocketClientListener listener) {

    }

    /**
     * Blitz and game start, end and exit events are separate from the typed payload handlers above
     * and pass no game data.
     */
    public static void onBlitzStarted(SocketClient.SocketClientListener listener) {

    }

    public static void onBlitzEnded(SocketClient.SocketClientListener listener) {

    }

    public static void onGameStarted(SocketClient.SocketClientListener listener) {

    }

    public static void onGameEnded(SocketClient.SocketClientListener listener) {

    }

    public static void onGameExited(SocketClient.SocketClientListener listener) {

    }

    /**
     * Request, accept and decline take no GameInvite, unlike onGameInvite, so the invite involved
     * cannot be identified from these calls.
     */
    public static void onGameRequested(SocketClient.SocketClientListener listener) {

    }

    public static void onGameAccepted(SocketClient.SocketClientListener listener) {

    }

    public static void onGameDeclined(SocketClient.SocketClientListener listener) {

    }

    /**
     * Balance, notification, friend presence and tournament events pass no amounts, ids or
     * contents.
     */
    public static void onBalanceUpdated(SocketClient.SocketClientListener listener) {

    }

    public static void onNotificationReceived(SocketClient.SocketClientListener listener) {

    }

    public static void onFriendOnline(SocketClient.SocketClientListener listener) {

    }

    public static void onFriendOffline(SocketClient.SocketClientListener listener) {

    }

    public static void onTournamentUpdated(SocketClient.SocketClientListener listener) {

    }

    /**
     * Chat and typing events carry no text or sender.
     */
    public static void onChatMessage(SocketClient.SocketClientListener listener) {

    }

    public static void onTyping(SocketClient.SocketClientListener listener) {

    }

    public static void onStopTyping(SocketClient.SocketClientListener listener) {

    }

    /**
     * Payload and error handlers named after the listener callbacks that forward to them. Like the
     * ones above, they ignore their arguments.
     */
    public static void onReceiveGameRequestData(SocketClient.SocketClientListener listener, GameInvite message) {

    }

    /**
     * These typed handlers duplicate the payload types of onGameState, onGameMessage and
     * onServiceMessage under different names; since all are empty, calling either name has the
     * same effect.
     */
    public static void onReceiveGameStateData(SocketClient.SocketClientListener listener, GameState message) {

    }

    public static void onReceiveGameMessage(SocketClient.SocketClientListener listener, GameMessage message) {

    }

    public static void onReceiveServiceSocketData(SocketClient.SocketClientListener listener, ServiceSocketMessage message) {

    }

    /**
     * The two game-state error handlers both take an Exception and behave identically.
     */
    public static void onGameStateDataError(SocketClient.SocketClientListener listener, Exception e) {

    }

    public static void onGameStateError(SocketClient.SocketClientListener listener, Exception e) {

    }

    /**
     * Join and leave acknowledgements, one per topic, and the M-Pesa deposit event. They take only
     * the listener, so nothing is forwarded.
     */
    public static void onJoinACKAppInForeground(SocketClient.SocketClientListener listener) {

    }

    /**
     * Each join acknowledgement has a matching leave acknowledgement below with the same topic
     * suffix, so adding a topic means adding both methods.
     */
    public static void onJoinACKAppService(SocketClient.SocketClientListener listener) {

    }

    public static void onJoinACKBlitzLobby(SocketClient.SocketClientListener listener) {

    }

    public static void onJoinACKBlitzLobbyRains(SocketClient.SocketClientListener listener) {

    }

    public static void onJoinACKBlitzLobbySocialProof(SocketClient.SocketClientListener listener) {

    }

    public static void onJoinACKBlitzLobbyStats(SocketClient.SocketClientListener listener) {

    }

    public static void onJoinACKBlitzLobbyWinners(SocketClient.SocketClientListener listener) {

    }

    public static void onJoinACKGameMessage(SocketClient.SocketClientListener listener) {

    }

    public static void onJoinACKGameRequest(SocketClient.SocketClientListener listener) {

    }

    public static void onJoinACKGameState(SocketClient.SocketClientListener listener) {

    }

    public static void onJoinACKGameTimeOut(SocketClient.SocketClientListener listener) {

    }

    public static void onJoinACKPickCard(SocketClient.SocketClientListener listener) {

    }

    public static void onJoinACKPlayCard(SocketClient.SocketClientListener listener) {

    }

    public static void onJoinACKPresence(SocketClient.SocketClientListener listener) {

    }

    public static void onJoinACKRearrangeOwnCards(SocketClient.SocketClientListener listener) {

    }

    public static void onJoinACKSelfExitGame(SocketClient.SocketClientListener listener) {

    }

    public static void onJoinACKSwitchPlayer(SocketClient.SocketClientListener listener) {

    }

    /**
     * Leave acknowledgements mirror the join list in the same topic order.
     */
    public static void onLeaveACKAppInForeground(SocketClient.SocketClientListener listener) {

    }

    public static void onLeaveACKAppService(SocketClient.SocketClientListener listener) {

    }

    public static void onLeaveACKBlitzLobby(SocketClient.SocketClientListener listener) {

    }

    public static void onLeaveACKBlitzLobbyRains(SocketClient.SocketClientListener listener) {

    }

    public static void onLeaveACKBlitzLobbySocialProof(SocketClient.SocketClientListener listener) {

    }

    public static void onLeaveACKBlitzLobbyStats(SocketClient.SocketClientListener listener) {

    }

    public static void onLeaveACKBlitzLobbyWinners(SocketClient.SocketClientListener listener) {

    }

    public static void onLeaveACKGameMessage(SocketClient.SocketClientListener listener) {

    }

    public static void onLeaveACKGameRequest(SocketClient.SocketClientListener listener) {

    }

    public static void onLeaveACKGameState(SocketClient.SocketClientListener listener) {

    }

    public static void onLeaveACKGameTimeOut(SocketClient.SocketClientListener listener) {

    }

    public static void onLeaveACKPickCard(SocketClient.SocketClientListener listener) {

    }

    public static void onLeaveACKPlayCard(SocketClient.SocketClientListener listener) {

    }

    public static void onLeaveACKPresence(SocketClient.SocketClientListener listener) {

    }

    public static void onLeaveACKRearrangeOwnCards(SocketClient.SocketClientListener listener) {

    }

    public static void onLeaveACKSelfExitGame(SocketClient.SocketClientListener listener) {

    }

    public static void onLeaveACKSwitchPlayer(SocketClient.SocketClientListener listener) {

    }

    /**
     * The two M-Pesa deposit methods both take only the listener and behave identically.
     */
    public static void onMpesaDeposited(SocketClient.SocketClientListener listener) {

    }

    public static void onGetMpesaDepositedEvent(SocketClient.SocketClientListener listener) {

    }

}
