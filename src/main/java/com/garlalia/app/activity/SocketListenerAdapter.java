/*
 * Gives every callback of MyApplication.AppSocketListener an empty body, so anonymous listeners
 * built from it override only the callbacks they use. InvitePendingActivity, for example,
 * overrides only onReceiveGameRequestData and onConnectionOpened. It installs its listener in
 * onResume and removes it in onPause. The class declares nothing abstract, so a callback added to
 * the interface must get a stub here, or every subclass that does not override it fails to
 * compile.
 */
package com.garlalia.app.activity;

import com.app.resources.MyApplication;
import com.garlalia.app.model.BlitzLobbyMessage;
import com.garlalia.app.model.BlitzLobbySocialProofMessage;
import com.garlalia.app.model.BlitzLobbyStatsMessage;
import com.garlalia.app.model.BlitzRainMessage;
import com.garlalia.app.model.BlitzWinner;
import com.garlalia.app.model.ConnectionDisconnectedEvent;
import com.garlalia.app.model.GameInvite;
import com.garlalia.app.model.GameMessage;
import com.garlalia.app.model.GameState;
import com.garlalia.app.model.ServiceSocketMessage;

/**
 * A socket listener that ignores everything; the invite and game screens override the few
 * callbacks they need.
 */
abstract class SocketListenerAdapter implements MyApplication.AppSocketListener {
    /**
     * Game state pushes and their parse errors are dropped unless a subclass overrides these.
     */
    @Override
    public void onReceiveGameStateData(GameState gameState) {
    }

    @Override
    public void onReceiveGameStateDataError(Exception e) {
    }

    @Override
    public void onReceiveGameMessage(GameMessage message) {
    }

    @Override
    public void onReceiveServiceSocketData(ServiceSocketMessage serviceSocketMessage) {
    }

    /**
     * Join acknowledgements for each topic are ignored, from here through onJoinACKBlitzLobby.
     */
    @Override
    public void onJoinACKGameMessage() {
    }

    @Override
    public void onJoinACKSelfExitGame() {
    }

    @Override
    public void onJoinACKRearrangeOwnCards() {
    }

    @Override
    public void onJoinACKPlayCard() {
    }

    @Override
    public void onJoinACKPickCard() {
    }

    @Override
    public void onJoinACKGameState() {
    }

    @Override
    public void onJoinACKGameRequest() {
    }

    @Override
    public void onJoinACKAppInForeground() {
    }

    @Override
    public void onJoinACKPresence() {
    }

    @Override
    public void onJoinACKAppService() {
    }

    @Override
    public void onJoinACKSwitchPlayer() {
    }

    @Override
    public void onJoinACKGameTimeOut() {
    }

    @Override
    public void onJoinACKBlitzLobbyRains() {
    }

    @Override
    public void onJoinACKBlitzLobbyWinners() {
    }

    @Override
    public void onJoinACKBlitzLobbyStats() {
    }

    @Override
    public void onJoinACKBlitzLobbySocialProof() {
    }

    @Override
    public void onJoinACKBlitzLobby() {
    }

    /**
     * Leave acknowledgements do nothing either. onLeaveACKBlitzLobbyWinners, further down, belongs
     * to the same group.
     */
    @Override
    public void onLeaveACKGameMessage() {
    }

    @Override
    public void onLeaveACKSelfExitGame() {
    }

    @Override
    public void onLeaveACKRearrangeOwnCards() {
    }

    @Override
    public void onLeaveACKPlayCard() {
    }

    @Override
    public void onLeaveACKPickCard() {
    }

    @Override
    public void onLeaveACKGameState() {
    }

    @Override
    public void onLeaveACKGameRequest() {
    }

    @Override
    public void onLeaveACKAppInForeground() {
    }

    @Override
    public void onLeaveACKPresence() {
    }

    @Override
    public void onLeaveACKAppService() {
    }

    @Override
    public void onLeaveACKSwitchPlayer() {
    }

    @Override
    public void onLeaveACKGameTimeOut() {
    }

    @Override
    public void onLeaveACKBlitzLobbyRains() {
    }

    @Override
    public void onLeaveACKBlitzLobbySocialProof() {
    }

    @Override
    public void onLeaveACKBlitzLobby() {
    }

    @Override
    public void onLeaveACKBlitzLobbyStats() {
    }

    /**
     * InvitePendingActivity overrides this to pass each invite update to its main-thread handler.
     */
    @Override
    public void onReceiveGameRequestData(GameInvite gameInvite) {
    }

    /**
     * Disconnects and connection failures are ignored by default. The waiting screen leaves them
     * as they are and keeps polling.
     */
    @Override
    public void onConnectionDisconnected(ConnectionDisconnectedEvent connectionDisconnectedEvent) {
    }

    @Override
    public void onConnectionFailed() {
    }

    /**
     * Blitz lobby messages of every kind are dropped here.
     */
    @Override
    public void onReceiveBlitzLobbyWinner(BlitzWinner winner) {
    }

    @Override
    public void onReceiveBlitzLobbyRains(BlitzRainMessage blitzLobbyMessage) {
    }

    @Override
    public void onReceiveBlitzLobbyStatsMessage(BlitzLobbyStatsMessage blitzLobbyMessage) {
    }

    @Override
    public void onReceiveBlitzLobbySocialProofMessage(BlitzLobbySocialProofMessage blitzLobbyMessage) {
    }

    @Override
    public void onReceiveBlitzLobbyMessage(BlitzLobbyMessage blitzLobbyMessage) {
    }

    @Override
    public void onLeaveACKBlitzLobbyWinners() {
    }

    /**
     * InvitePendingActivity overrides this to subscribe to its invite topic again after the
     * connection opens.
     */
    @Override
    public void onConnectionOpened() {
    }

    /**
     * Deposit and socket-state notifications also do nothing by default.
     */
    @Override
    public void onGetMpesaDepositedEvent() {
    }

    @Override
    public void onSocketStateChanged() {
    }
}
