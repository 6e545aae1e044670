/*
 * Keeps one topic-based WebSocket link for the logged-in user: it opens the socket through
 * SocketManager, turns incoming envelopes into calls on one shared SocketClientListener, and
 * builds outgoing envelopes for game, presence and blitz-lobby actions. Every envelope is a
 * GenericSocketObject whose numeric type marks it as open, join, leave, their acks and errors, a
 * data message, ping or pong. Its data map carries a "topic" of the form "name:id", an "event" and
 * a nested "data" payload. Incoming data is routed by the part of the topic before the first colon
 * and re-parsed with Gson into the matching model class. A ping task, scheduled when the server's
 * OPEN frame supplies an interval, keeps the link alive, and a static map records which topics the
 * app believes it has joined. Connection state is published through a LiveData, and most send
 * methods return false without sending unless the static authentication flag is set.
 */
package com.garlalia.app.network;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.tinder.scarlet.WebSocket;
import com.app.resources.MyApplication;
import com.garlalia.app.model.BlitzLobbyMessage;
import com.garlalia.app.model.BlitzLobbySocialProofMessage;
import com.garlalia.app.model.BlitzLobbyStatsMessage;
import com.garlalia.app.model.BlitzRainMessage;
import com.garlalia.app.model.BlitzStakeRange;
import com.garlalia.app.model.BlitzWinner;
import com.garlalia.app.model.ConnectionDisconnectedEvent;
import com.garlalia.app.model.GameInvite;
import com.garlalia.app.model.GameMessage;
import com.garlalia.app.model.GameState;
import com.garlalia.app.model.GenericSocketObject;
import com.garlalia.app.model.MyCard;
import com.garlalia.app.model.ServiceSocketMessage;

import connection.ConnectionErrorType;

import app.datetime.DateUtils2;

import logging.Logger;

import app.util.FormatUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A logged-in user gets one shared instance: getInstance creates it lazily, and resetInstance
 * tears it down and builds another. The listener, socket, ping schedule, authentication flag and
 * subscription map are all static, so they are shared by every instance this class creates. That
 * includes the throwaway instances returned when nobody is logged in.
 */
public class SocketClient {

    private static SocketClient instance;
    /**
     * Each call of the no-argument constructor replaces this with a new socket, so every instance
     * sends and subscribes through whichever socket was created last.
     */
    private static Socket mSocket;
    private Disposable disposableDataEvent;
    private Disposable disposableConnection;

    /**
     * Set to true by getInstance while logged in and to false by the one-argument constructor. It
     * gates most send methods, topic lookups and the ping task.
     */
    private static Boolean isAuthenticated = false;
    /**
     * Written with postValue because the lifecycle events arrive on an io thread. It holds true
     * after an open event and false after a failure, close or stream error, and it has no value
     * before the first event.
     */
    private MutableLiveData isConnected = new MutableLiveData();
    /**
     * The argument is ignored and the shared flag is always cleared. No socket is opened and
     * nothing is subscribed here. Because the flag is static, the shared instance's guarded
     * methods also return false until getInstance runs again while a user is logged in.
     */
    public SocketClient(Boolean isAuthenticated) {
        this.isAuthenticated = false;
    }

    /**
     * While logged in, this sets the shared flag, then returns the stored instance, constructing
     * and connecting it on the first call. Otherwise it returns a new unauthenticated client that
     * is not stored, so every such call yields a different object.
     */
    public static SocketClient getInstance() {
        if (MyApplication.isLoggedIn()) {
            isAuthenticated = true;
            if (instance == null) {
                Logger.log("SocketClient isNull");
                instance = new SocketClient();
            } else {
                Logger.log("SocketClient isCreated status");
            }

            return instance;
        } else {
            return new SocketClient(false);
        }
    }

    /**
     * dispose stops the old instance's subscriptions and ping schedule, and clearing the field
     * makes getInstance build a new client with a new socket from the current token. The static
     * subscription map is not touched here, so it survives the reset; clearAllSubscriptions
     * empties it.
     */
    public static SocketClient resetInstance() {
        if (instance != null) {
            Logger.log("SocketClient Reset");
            instance.dispose();
            instance = null;
        }

        return getInstance();
    }


    /**
     * A single-thread scheduler shared by all instances. Only the most recent ping schedule is
     * kept in pingExecutorFuture.
     */
    private static ScheduledExecutorService pingExecutor = Executors
            .newScheduledThreadPool(1);
    private static long intervalPeriod = 10000;       //Default ping interval; the ping task skips runs closer together than 80% of it
    /**
     * Handle of the current ping schedule. It is cancelled with interruption on every OPEN frame,
     * in the disconnect callback and in dispose.
     */
    private static ScheduledFuture<?> pingExecutorFuture = null;
    /**
     * Time the last ping was sent. It starts at construction, so the first ping goes out only once
     * more than 80% of intervalPeriod has passed since the client was built.
     */
    long pingExecutorLastExecute = System.currentTimeMillis();
    /**
     * Identifies the only ping schedule allowed to send. A TCPPingTask whose id differs from this
     * does nothing.
     */
    long pingExecutorTaskID = System.currentTimeMillis();

    /**
     * Callbacks fall into join acks per topic, leave acks per topic, typed data per topic, and
     * connection open, failure and disconnect events. Most are invoked on socket or io threads
     * rather than the main thread.
     */
    public interface SocketClientListener {
        void onReceiveGameStateData(GameState gameState);

        void onReceiveGameStateDataError(Exception e);

        void onReceiveGameMessage(GameMessage message);

        void onReceiveServiceSocketData(ServiceSocketMessage serviceSocketMessage);

        void onJoinACKGameMessage();

        void onJoinACKSelfExitGame();

        void onJoinACKRearrangeOwnCards();

        void onJoinACKPlayCard();

        void onJoinACKPickCard();

        void onJoinACKGameState();

        void onJoinACKGameRequest();

        void onJoinACKAppInForeground();

        void onJoinACKPresence();

        void onJoinACKAppService();

        void onJoinACKSwitchPlayer();

        void onJoinACKGameTimeOut();

        void onJoinACKBlitzLobbyRains();

        void onJoinACKBlitzLobbyWinners();

        void onJoinACKBlitzLobbyStats();

        void onJoinACKBlitzLobbySocialProof();

        void onJoinACKBlitzLobby();

        void onLeaveACKGameMessage();

        void onLeaveACKSelfExitGame();

        void onLeaveACKRearrangeOwnCards();

        void onLeaveACKPlayCard();

        void onLeaveACKPickCard();

        void onLeaveACKGameState();

        void onLeaveACKGameRequest();

        void onLeaveACKAppInForeground();

        void onLeaveACKPresence();

        void onLeaveACKAppService();

        void onLeaveACKSwitchPlayer();

        void onLeaveACKGameTimeOut();

        void onLeaveACKBlitzLobbyRains();

        void onLeaveACKBlitzLobbySocialProof();

        void onLeaveACKBlitzLobby();

        void onLeaveACKBlitzLobbyStats();

        void onReceiveGameRequestData(GameInvite gameInvite);

        void onConnectionDisconnected(ConnectionDisconnectedEvent connectionDisconnectedEvent);

        void onConnectionFailed();

        void onReceiveBlitzLobbyWinner(BlitzWinner winner);

        void onReceiveBlitzLobbyRains(BlitzRainMessage blitzLobbyMessage);

        void onReceiveBlitzLobbyStatsMessage(BlitzLobbyStatsMessage blitzLobbyMessage);

        void onReceiveBlitzLobbySocialProofMessage(BlitzLobbySocialProofMessage blitzLobbyMessage);

        void onReceiveBlitzLobbyMessage(BlitzLobbyMessage blitzLobbyMessage);

        void onLeaveACKBlitzLobbyWinners();

        void onConnectionOpened();

        void onGetMpesaDepositedEvent();
    }

    /**
     * Static, so one listener receives events for every instance. Setting a new one replaces the
     * previous one. Most paths check it for null before use, but the ack and data dispatchers
     * below assume it is set.
     */
    private static SocketClientListener listener = null;

    /**
     * Assigns the static field, so calling this on any instance, including an unauthenticated one,
     * changes who receives the shared client's events.
     */
    public void setSocketListener(SocketClientListener listener) {
        this.listener = listener;
    }

    /**
     * Lets other code forward a deposit event to the current listener without holding a client.
     * The event is dropped when no listener is set.
     */
    public static void sendMpesaDepositedEvent() {
        if (listener != null)
            listener.onGetMpesaDepositedEvent();
    }

    /**
     * Maps a topic name, meaning the part before the colon, to its join-ack callback. For example,
     * "play-card:g42" is passed here as "play-card" and calls onJoinACKPlayCard. The listener is
     * called without a null check, so every caller tests it first. Unlisted names are only logged.
     */
    private void sendSpecificACKEvents(String topic) {
        switch (topic) {
            case "game-state":
                listener.onJoinACKGameState();
                break;
            case "game-message":
                listener.onJoinACKGameMessage();
                break;
            case "self-exit-game":
                listener.onJoinACKSelfExitGame();
                break;
            case "rearrange-own-cards":
                listener.onJoinACKRearrangeOwnCards();
                break;
            case "play-card":
                listener.onJoinACKPlayCard();
                break;
            case "pick-card":
                listener.onJoinACKPickCard();
                break;
            case "game-request":
                listener.onJoinACKGameRequest();
                break;
            case "app-in-foreground":
                listener.onJoinACKAppInForeground();
                break;
            case "presence":
                listener.onJoinACKPresence();
                break;
            case "app-service":
                listener.onJoinACKAppService();
                break;

            case "switch-player":
                listener.onJoinACKSwitchPlayer();
                break;
            case "game-time-out":
                listener.onJoinACKGameTimeOut();
                break;
            case "blitz-lobby-winners":
                Logger.log("JOIN_ACK blitz-lobby-winners");
                listener.onJoinACKBlitzLobbyWinners();
                break;
            case "blitz-lobby-social-proof":
                Logger.log("JOIN_ACK blitz-lobby-social-proof");
                listener.onJoinACKBlitzLobbySocialProof();
                break;
            // Rain callbacks are keyed by "blitz-lobby-social-rains", the same name that
            // sendBlitzRainJoin uses as its topic prefix and that the data dispatcher uses for
            // rain payloads.
            case "blitz-lobby-social-rains":
                Logger.log("JOIN_ACK blitz-lobby-social-rains");
                listener.onJoinACKBlitzLobbyRains();
                break;
            case "blitz-lobby-stats":
                Logger.log("JOIN_ACK blitz-lobby-stats");
                listener.onJoinACKBlitzLobbyStats();
                break;
            case "blitz-lobby":
                Logger.log("JOIN_ACK blitz-lobby");
                listener.onJoinACKBlitzLobby();
                break;
            default:
                Logger.log("Topic:%s not configured", topic);
                break;
        }
    }

    /**
     * Mirrors sendSpecificACKEvents for LEAVE_ACK frames, with the same topic-name keys and the
     * same requirement that the listener is non-null. Unknown names are logged and ignored.
     */
    private void sendSpecificLeaveACKEvents(String topic) {
        switch (topic) {
            case "game-state":
                Logger.log("LEAVE_ACK game-state");
                listener.onLeaveACKGameState();
                break;
            case "game-message":
                Logger.log("LEAVE_ACK game-message");
                listener.onLeaveACKGameMessage();
                break;
            case "self-exit-game":
                Logger.log("LEAVE_ACK self-exit-game");
                listener.onLeaveACKSelfExitGame();
                break;
            case "rearrange-own-cards":
                Logger.log("LEAVE_ACK rearrange-own-cards");
                listener.onLeaveACKRearrangeOwnCards();
                break;
            case "play-card":
                Logger.log("LEAVE_ACK play-card");
                listener.onLeaveACKPlayCard();
                break;
            case "pick-card":
                Logger.log("LEAVE_ACK pick-card");
                listener.onLeaveACKPickCard();
                break;
            case "game-request":
                Logger.log("LEAVE_ACK game-request");
                listener.onLeaveACKGameRequest();
                break;
            case "app-in-foreground":
                Logger.log("LEAVE_ACK app-in-foreground");
                listener.onLeaveACKAppInForeground();
                break;
            case "presence":
                Logger.log("LEAVE_ACK presence");
                listener.onLeaveACKPresence();
                break;
            case "app-service":
                Logger.log("LEAVE_ACK app-service");
                listener.onLeaveACKAppService();
                break;
            case "switch-player":
                Logger.log("LEAVE_ACK switch-player");
                listener.onLeaveACKSwitchPlayer();
                break;
            case "game-time-out":
                Logger.log("LEAVE_ACK game-time-out");
                listener.onLeaveACKGameTimeOut();
                break;
            case "blitz-lobby-winners":
                Logger.log("LEAVE_ACK blitz-lobby-winners");
                listener.onLeaveACKBlitzLobbyWinners();
                break;
            case "blitz-lobby-social-proof":
                Logger.log("LEAVE_ACK blitz-lobby-social-proof");
                listener.onLeaveACKBlitzLobbySocialProof();
                break;
            case "blitz-lobby-social-rains":
                Logger.log("LEAVE_ACK blitz-lobby-social-rains");
                listener.onLeaveACKBlitzLobbyRains();
                break;
            case "blitz-lobby-stats":
                Logger.log("LEAVE_ACK blitz-lobby-stats");
                listener.onLeaveACKBlitzLobbyStats();
                break;
            case "blitz-lobby":
                Logger.log("LEAVE_ACK blitz-lobby-stats");
                listener.onLeaveACKBlitzLobby();
                break;
            default:
                Logger.log("Topic:%s not configured", topic);
                break;
        }
    }


    /**
     * Subscribes to the socket's lifecycle events on the io scheduler and translates open, failure
     * and close into LiveData values and listener calls. mSocket must already be assigned, which
     * is why the constructor obtains the socket before calling this. It returns the same LiveData
     * that isConnected() exposes.
     */
    public MutableLiveData connectToServer() {
        Logger.logEvent("SocketClientEvent initied");
        disposableConnection = mSocket.
                observeWebsocketEvent().
                subscribeOn(Schedulers.io()).
                subscribeWith(new DisposableSubscriber<WebSocket.Event>() {
                    @Override
                    public void onNext(WebSocket.Event webSocketEvent) {
                        Logger.logEvent("SocketClientEvent onNext: %s", webSocketEvent);
                        if (webSocketEvent instanceof WebSocket.Event.OnConnectionOpened) {
                            isConnected.postValue(true);
                            if (listener != null)
                                listener.onConnectionOpened();
                        } else if (webSocketEvent instanceof WebSocket.Event.OnConnectionFailed) {
                            isConnected.postValue(false);

                            if (listener != null)
                                listener.onConnectionFailed();

                        } else if (webSocketEvent instanceof WebSocket.Event.OnConnectionClosed) {
                            // Every close is reported to the listener as a SERVER_ERROR
                            // disconnect, whatever the close reason was.
                            isConnected.postValue(false);

                            if (listener != null)
                                listener.onConnectionDisconnected(new ConnectionDisconnectedEvent(ConnectionErrorType.SERVER_ERROR));
                        }
                    }

                    // A stream error only updates the LiveData; the listener is not told. After
                    // onError this subscription delivers no further events.
                    @Override
                    public void onError(Throwable t) {
                        Logger.logEvent("SocketClientEvent onError %s", t.getMessage());
                        t.printStackTrace();
                        isConnected.postValue(false);
                    }

                    @Override
                    public void onComplete() {
                        Logger.logEvent("SocketClientEvent onComplete");
                    }
                });
        return isConnected;
    }

    public MutableLiveData isConnected() {
        return isConnected;
    }


    /**
     * Needs a logged-in user, because the socket is created with the token from the current user
     * data. The order matters: the disconnect callback is built, the socket is obtained, the
     * lifecycle events are subscribed, and only then are incoming messages subscribed.
     */
    public SocketClient() {
        // Runs when SocketManager reports a disconnect. It tells the listener and cancels the ping
        // schedule so no pings go to a dead link. Pinging restarts only when the next OPEN frame
        // arrives.
        Consumer<ConnectionErrorType> disconnectedCallback = (errorType) -> {
            if (listener != null)
                listener.onConnectionDisconnected(new ConnectionDisconnectedEvent(errorType));


            if (pingExecutorFuture != null) {
                pingExecutorFuture.cancel(true);
                Logger.logNotice("Canceled pingExecutorFuture on Error");
            }
            Logger.logAlert("Disconnect Error:%s", errorType.name());
        };
        mSocket = SocketManager.getSocket(MyApplication.getUserData().getToken(), disconnectedCallback);

        connectToServer();

        // The message stream has no subscribeOn, so accept runs on whatever thread the socket
        // delivers frames on. Each frame is dispatched on its numeric type, whose meaning the log
        // text for each case shows.
        disposableDataEvent = mSocket.receiveMessage().
                subscribe(new Consumer<GenericSocketObject>() {
                    @Override
                    public void accept(GenericSocketObject socketMessage) {
                        switch (socketMessage.getT()) {
                            case 0:
                                Logger.log("OPEN " + socketMessage.getData().toString());
                                // The server's "clientInterval" value is used as the ping period
                                // in milliseconds. It is parsed from its string form with
                                // parseIntSafe.
                                long serverIntervalPeriod = FormatUtils.parseIntSafe(socketMessage.getData().get("clientInterval").toString());
                                Logger.log("serverIntervalPeriod: %s, intervalPeriod:%s", serverIntervalPeriod, intervalPeriod);

                                // The old schedule is cancelled before a new one starts, so
                                // repeated OPEN frames leave only one ping schedule running.
                                if (pingExecutorFuture != null) {
                                    pingExecutorFuture.cancel(true);
                                    Logger.logNotice("Canceled pingExecutorFuture on Open");
                                }
                                try {


                                    // A fresh id is stored before scheduling. Any older task that
                                    // still runs after cancellation then fails the id check in
                                    // TCPPingTask and sends nothing.
                                    pingExecutorTaskID = System.currentTimeMillis();
                                    // With clientInterval 20000, the first run comes after 10000
                                    // ms and later runs every 20000 ms. A period of zero or less
                                    // makes scheduleAtFixedRate throw IllegalArgumentException,
                                    // which is caught and logged below and leaves no ping schedule
                                    // running.
                                    pingExecutorFuture = pingExecutor.scheduleAtFixedRate(new TCPPingTask(pingExecutorTaskID), serverIntervalPeriod / 2, serverIntervalPeriod, TimeUnit.MILLISECONDS);
                                    Logger.logNotice("pingExecutorFuture rescheduled");
                                } catch (Exception ex) {
                                    Logger.logException(ex);
                                }
                                break;
                            case 1:
                                Logger.log("JOIN " + socketMessage.getData().toString());
                                break;
                            case 3:
                                Logger.log("JOIN_ACK " + socketMessage.getData().toString());
                                // A JOIN_ACK is routed by the topic name before the colon. A
                                // missing topic raises an exception here, which is caught and
                                // logged, and no callback fires.
                                if (listener != null) {
                                    try {
                                        String[] topicList = socketMessage.getData().get("topic").toString().split(":");
                                        sendSpecificACKEvents(topicList[0]);
                                    } catch (Exception ex) {
                                        Logger.logException(ex);
                                    }
                                }
                                break;
                            case 4:
                                Logger.logAlert("JOIN_ERROR " + socketMessage.getData().toString());
                                // For a JOIN_ERROR, the server's "message" field is logged as well
                                // when present. No listener callback exists for join errors.
                                HashMap<String, Object> datam = socketMessage.getData();
                                if (datam.containsKey("message")) {
                                    Logger.logAlert(datam.get("message").toString());
                                }
                                break;
                            case 2:
                                Logger.logAlert("LEAVE " + socketMessage.getData().toString());
                                break;
                            case 5:
                                // A LEAVE_ACK is dispatched the same way as a JOIN_ACK, before it
                                // is logged.
                                if (listener != null) {
                                    try {
                                        String[] topicList = socketMessage.getData().get("topic").toString().split(":");
                                        sendSpecificLeaveACKEvents(topicList[0]);
                                    } catch (Exception ex) {
                                        Logger.logException(ex);
                                    }
                                }
                                Logger.logAlert("LEAVE_ACK " + socketMessage.getData().toString());
                                break;
                            case 6:
                                Logger.logAlert("LEAVE_ERROR " + socketMessage.getData().toString());
                                break;
                            case 7:
                                // A data frame is dispatched only when a listener exists;
                                // otherwise it is dropped with a log line.
                                if (listener != null)
                                    sendSpecificReceiveDataEvent(socketMessage);
                                else{
                                    Logger.logAlert("listener is null");
                                }

                                break;
                            case 8:
                                Logger.log("PING Received from server");
                                break;
                            case 9:
                                // Each server PONG is answered with a presence report through
                                // pongReceivedACK, which quietly does nothing when the client is
                                // not authenticated.
                                Logger.log("PONG Received from server");

                                //Notify on PONG
                                pongReceivedACK();
                                break;
                            default:
                                Logger.log("UNKNOWN ERROR " + socketMessage.getData().toString());
                        }
                    }
                });
    }

    /**
     * Takes the topic name and, for each known name, converts the nested "data" value, already
     * parsed into generic maps, back to JSON with Gson and parses it again into the model class
     * for that topic. Each case catches its own parse errors. Only game-state and game-message
     * report failures to the listener; the others log a warning. The outer catch covers a missing
     * topic.
     */
    private void sendSpecificReceiveDataEvent(GenericSocketObject socketMessage) {

        try {
            String[] topicList = socketMessage.getData().get("topic").toString().split(":");
            // Dereferences the listener, so the caller must have checked that it is non-null.
            Logger.log(listener.toString());

            switch (topicList[0]) {
                case "game-state":
                    try {
                        Gson gson = new Gson();
                        Logger.log(gson.toJson(socketMessage));
                        // When the payload has no "data", toJson yields "null" and fromJson
                        // returns null. That case is reported as an error with a bare Exception
                        // instead of passing null on.
                        GameState gameState = gson.fromJson(gson.toJson(socketMessage.getData().get("data")), GameState.class);
                        if (gameState != null) {
                            listener.onReceiveGameStateData(gameState);
                        } else {
                            listener.onReceiveGameStateDataError(new Exception());
                        }
                    } catch (Exception ex) {
                        listener.onReceiveGameStateDataError(ex);

                        Logger.logFailure(ex);
                    }
                    break;
                case "game-message":
                    try {
                        Gson gson = new Gson();
                        Logger.log(gson.toJson(socketMessage));
                        // A null result is silently ignored. Parse failures are reported through
                        // the game-state error callback, because the interface has no separate one
                        // for messages.
                        GameMessage gameMessage = gson.fromJson(gson.toJson(socketMessage.getData().get("data")), GameMessage.class);
                        if (gameMessage != null) {
                            listener.onReceiveGameMessage(gameMessage);
                        }
                    } catch (Exception ex) {
                        listener.onReceiveGameStateDataError(ex);
                        Logger.logFailure(ex);
                    }
                    break;

                case "app-service":
                    try {
                        Gson gson = new Gson();
                        Logger.log(gson.toJson(socketMessage));
                        // There is no null check, so a frame without "data" reaches the listener
                        // as null. The same holds for the remaining blitz and invite cases.
                        ServiceSocketMessage serviceSocketMessage = gson.fromJson(gson.toJson(socketMessage.getData().get("data")), ServiceSocketMessage.class);
                        listener.onReceiveServiceSocketData(serviceSocketMessage);
                    } catch (Exception ex) {
                        Logger.logWarning(ex);
                    }
                    break;
                case "game-request":
                    try {
                        Gson gson = new Gson();
                        Logger.log(gson.toJson(socketMessage));
                        GameInvite gameInvite = gson.fromJson(gson.toJson(socketMessage.getData().get("data")), GameInvite.class);
                        listener.onReceiveGameRequestData(gameInvite);
                    } catch (Exception ex) {
                        Logger.logWarning(ex);
                    }
                    break;
                case "blitz-lobby-social-proof":
                    try {
                        Gson gson = new Gson();
                        Logger.log(gson.toJson(socketMessage));
                        BlitzLobbySocialProofMessage blitzLobbyMessage = gson.fromJson(gson.toJson(socketMessage.getData().get("data")), BlitzLobbySocialProofMessage.class);
                        listener.onReceiveBlitzLobbySocialProofMessage(blitzLobbyMessage);
                    } catch (Exception ex) {
                        Logger.logWarning(ex);
                    }
                    break;
                case "blitz-lobby-social-rains":
                    try {
                        Gson gson = new Gson();
                        Logger.log(gson.toJson(socketMessage));
                        BlitzRainMessage blitzLobbyMessage = gson.fromJson(gson.toJson(socketMessage.getData().get("data")), BlitzRainMessage.class);
                        listener.onReceiveBlitzLobbyRains(blitzLobbyMessage);
                    } catch (Exception ex) {
                        Logger.logWarning(ex);
                    }
                    break;
                case "blitz-lobby-stats":
                    try {
                        Gson gson = new Gson();
                        Logger.log(gson.toJson(socketMessage));
                        BlitzLobbyStatsMessage blitzLobbyMessage = gson.fromJson(gson.toJson(socketMessage.getData().get("data")), BlitzLobbyStatsMessage.class);
                        listener.onReceiveBlitzLobbyStatsMessage(blitzLobbyMessage);
                    } catch (Exception ex) {
                        Logger.logWarning(ex);
                    }

                    break;

            case "blitz-lobby":
                    try {
                        Gson gson = new Gson();
                        Logger.log(gson.toJson(socketMessage));
                        BlitzLobbyMessage blitzLobbyMessage = gson.fromJson(gson.toJson(socketMessage.getData().get("data")), BlitzLobbyMessage.class);
                        listener.onReceiveBlitzLobbyMessage(blitzLobbyMessage);
                    } catch (Exception ex) {
                        Logger.logWarning(ex);
                    }

                    break;
                case "blitz-lobby-winners":
                    try {
                        Gson gson = new Gson();
                        Logger.log(gson.toJson(socketMessage));
                        BlitzWinner blitzWinner = gson.fromJson(gson.toJson(socketMessage.getData().get("data")), BlitzWinner.class);
                        listener.onReceiveBlitzLobbyWinner(blitzWinner);
                    } catch (Exception ex) {
                        Logger.logWarning(ex);
                    }
                    break;
                default:
                    // Topic names with no case are only logged.
                    Logger.log(topicList[0]);
                    break;
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }

    }

    /**
     * Sends a data envelope (type 7) on "switch-player:<gameStateId>"; for example, id "g5" gives
     * the topic "switch-player:g5". Unlike most senders, it does not check the authentication
     * flag. The result is whatever emitMessage reports.
     */
    public boolean switchPlay(String gameStateId, int playCount, String gameType) {
        GenericSocketObject appService = new GenericSocketObject();
        appService.setMessage(7);
        HashMap<String, Object> dataObj = new HashMap<>();
        dataObj.put("gameStateID", gameStateId);
        dataObj.put("play_count", playCount);
        dataObj.put("gameType", gameType);
        dataObj.put("date", DateUtils2.getCurrentUtcDateTime());


        HashMap<String, Object> dataMessage = new HashMap<>();
        dataMessage.put("topic", "switch-player:" + gameStateId);
        dataMessage.put("event", "message");
        dataMessage.put("data", dataObj);
        appService.setData(dataMessage);

        Gson gson = new Gson();
        Logger.log(gson.toJson(appService));

        return mSocket.emitMessage(appService);
    }

    /**
     * Reports the device and app state on the user's own presence topic. The "pong" event keeps
     * this apart from changePresence's "message" event on the same topic. Device state is read
     * fresh on every call.
     */
    public boolean pongReceivedACK() {
        if (!isAuthenticated) return false;

        GenericSocketObject appService = new GenericSocketObject();
        appService.setMessage(7);
        HashMap<String, Object> dataObj = new HashMap<>();
        dataObj.put("isPhoneUnlocked", MyApplication.isDeviceUnlocked(MyApplication.getAppContext()));
        dataObj.put("isAppInForeGround", MyApplication.isActivityVisible());
        dataObj.put("isGameNotInDND", MyApplication.isNotDoNotDisturb());

        HashMap<String, Object> dataMessage = new HashMap<>();
        dataMessage.put("topic", "presence:" + MyApplication.getUserData().getUuid());
        dataMessage.put("event", "pong");
        dataMessage.put("data", dataObj);
        appService.setData(dataMessage);


        Logger.log("PONG ACK Sent");
        return mSocket.emitMessage(appService);
    }


    /**
     * Returns false when unauthenticated. If the map already marks the topic as joined, no frame
     * is sent; the join ack is replayed locally so callers continue as if the server had
     * acknowledged it. Otherwise a JOIN frame (type 1) is sent and its send result is stored. The
     * map therefore records whether sending succeeded, and the server's own ack arrives later as a
     * type 3 frame.
     */
    public boolean subscribeToTopic(String topic) {
        Logger.log("Listener sockets subscribeToTopic %s", topic);
        if (!isAuthenticated) return false;

        if (isSubscribedToTopic(topic)) {
            Logger.logNotice("Already subscribed to %s", topic);

            if (listener != null) {
                try {
                    // The topic name is split the same way as for incoming acks, so
                    // "game-state:g1" replays onJoinACKGameState.
                    String[] topicList = topic.split(":");
                    sendSpecificACKEvents(topicList[0]);
                } catch (Exception ex) {
                    Logger.logException(ex);
                }
            }


            return true;
        }

        GenericSocketObject appService = new GenericSocketObject();
        appService.setMessage(1);
        HashMap<String, Object> dataMessage = new HashMap<>();
        dataMessage.put("topic", topic);
        appService.setData(dataMessage);
        Gson gson = new Gson();
        Logger.log(gson.toJson(appService));
        boolean subscribeStatus = mSocket.subscribeToTopic(appService);
        Logger.log("%s subscribeStatus %s", topic, subscribeStatus);
        if (subscribeStatus) {
            subscriptionHashMap.put(topic, true);
        } else {
            subscriptionHashMap.put(topic, false);
        }
        return subscribeStatus;
    }


    /**
     * Returns true without sending when the map does not mark the topic as joined; this always
     * happens while unauthenticated, because the lookup then returns false. Otherwise a LEAVE
     * frame (type 2) is sent.
     */
    public boolean unSubscribeToTopic(String topic) {
        if (!isSubscribedToTopic(topic)) {
            Logger.log("Already unsubscribed to %s", topic);
            return true;
        }

        GenericSocketObject appService = new GenericSocketObject();
        appService.setMessage(2);
        HashMap<String, Object> dataMessage = new HashMap<>();
        dataMessage.put("topic", topic);
        appService.setData(dataMessage);
        Gson gson = new Gson();
        Logger.log(gson.toJson(appService));
        // The same socket call used for joining sends this frame; the envelope's type 2 marks it
        // as a leave.
        boolean unSubscribeStatus = mSocket.subscribeToTopic(appService);
        Logger.log("%s unSubscribeStatus %s", topic, unSubscribeStatus);

        // The topic is marked as not joined whatever the send returned, so a second call returns
        // true at once.
        subscriptionHashMap.put(topic, false);
        return unSubscribeStatus;
    }

    /**
     * Maps full topic strings, id included, to the result of the last join or leave. Being static,
     * it is shared across instances and survives resetInstance, and only clearAllSubscriptions
     * empties it.
     */
    private static final HashMap<String, Boolean> subscriptionHashMap = new HashMap<>();

    /**
     * Returns false while unauthenticated or for a topic never recorded. The catch covers unboxing
     * of a missing map value.
     */
    public boolean isSubscribedToTopic(String topic) {
        if (isAuthenticated) {
            boolean value = false;
            if (subscriptionHashMap.containsKey(topic)) {
                try {
                    value = subscriptionHashMap.get(topic);
                } catch (Exception ex) {
                    Logger.logException(ex);
                }
            }

            Logger.log("Topic: %s Status:%s", topic, value);

            return value;
        } else {
            return false;
        }
    }

    /**
     * Builds "pick-card:<gameId>" with pickStack carrying which pile to draw from. For example,
     * pickCard("g7", true, type) sends pickStack true on "pick-card:g7". Every game action is
     * stamped with the current UTC time.
     */
    public boolean pickCard(String gameId, boolean cardPickDeckStatus, String gameType) {

        if (!isAuthenticated) return false;

        GenericSocketObject appService = new GenericSocketObject();
        appService.setMessage(7);

        HashMap<String, Object> dataObj = new HashMap<>();
        dataObj.put("gameStateID", gameId);
        dataObj.put("date", DateUtils2.getCurrentUtcDateTime());
        dataObj.put("gameType", gameType);
        dataObj.put("pickStack", cardPickDeckStatus);

        HashMap<String, Object> dataMessage = new HashMap<>();
        dataMessage.put("topic", "pick-card:" + gameId);
        dataMessage.put("event", "message");
        dataMessage.put("data", dataObj);
        appService.setData(dataMessage);

        Gson gson = new Gson();
        Logger.logAlert(gson.toJson(appService));

        return mSocket.emitMessage(appService);
    }

    /**
     * Sends a single MyCard under "playedCards". Gson serializes it with the rest of the envelope
     * when it is emitted.
     */
    public boolean playCard(String gameId, MyCard myCard, String gameType) {

        if (!isAuthenticated) return false;

        GenericSocketObject appService = new GenericSocketObject();
        appService.setMessage(7);

        HashMap<String, Object> dataObj = new HashMap<>();
        dataObj.put("playedCards", myCard);
        dataObj.put("gameStateID", gameId);
        dataObj.put("gameType", gameType);
        dataObj.put("date", DateUtils2.getCurrentUtcDateTime());

        HashMap<String, Object> dataMessage = new HashMap<>();
        dataMessage.put("topic", "play-card:" + gameId);
        dataMessage.put("event", "message");
        dataMessage.put("data", dataObj);
        appService.setData(dataMessage);

        Gson gson = new Gson();
        Logger.logAlert(gson.toJson(appService));

        return mSocket.emitMessage(appService);
    }

    /**
     * Reports a turn timeout for "game-time-out:<gameId>", with the play count and whether the
     * tournament ends, so the server can resolve the turn.
     */
    public boolean playTimeOut(String gameId, int playCount, boolean endTournament, String gameType) {

        if (!isAuthenticated) return false;

        GenericSocketObject appService = new GenericSocketObject();
        appService.setMessage(7);

        HashMap<String, Object> dataObj = new HashMap<>();
        dataObj.put("gameStateID", gameId);
        dataObj.put("play_count", playCount);
        dataObj.put("end_of_tournament", endTournament);
        dataObj.put("gameType", gameType);
        dataObj.put("date", DateUtils2.getCurrentUtcDateTime());

        HashMap<String, Object> dataMessage = new HashMap<>();
        dataMessage.put("topic", "game-time-out:" + gameId);
        dataMessage.put("event", "message");
        dataMessage.put("data", dataObj);
        appService.setData(dataMessage);

        Gson gson = new Gson();
        Logger.logNotice(gson.toJson(appService));

        return mSocket.emitMessage(appService);
    }

    /**
     * The caller supplies the full topic. The payload flags continue=true for the given invite.
     */
    public boolean emitContinueMessage(String topic, String inviteId) {
        if (!isAuthenticated) return false;

        GenericSocketObject appService = new GenericSocketObject();
        appService.setMessage(7);

        HashMap<String, Object> dataObj = new HashMap<>();
        dataObj.put("continue", true);
        dataObj.put("inviteID", inviteId);

        HashMap<String, Object> msg = new HashMap<>();
        msg.put("topic", topic);
        msg.put("event", "message");
        msg.put("data", dataObj);
        appService.setData(msg);

        Gson gson = new Gson();
        Logger.log(gson.toJson(appService));

        return mSocket.emitMessage(appService);
    }

    /**
     * Sends free-text extra information tied to an invite on the topic the caller supplies.
     */
    public boolean emitUpdateExtraInfo(String topic, String inviteId, String message) {
        if (!isAuthenticated) return false;

        GenericSocketObject appService = new GenericSocketObject();
        appService.setMessage(7);

        HashMap<String, Object> dataObj = new HashMap<>();
        dataObj.put("updateExtraInfo", true);
        dataObj.put("inviteID", inviteId);
        dataObj.put("message", message);


        HashMap<String, Object> msg = new HashMap<>();
        msg.put("topic", topic);
        msg.put("event", "message");
        msg.put("data", dataObj);
        appService.setData(msg);

        Gson gson = new Gson();
        Logger.log(gson.toJson(appService));

        return mSocket.emitMessage(appService);
    }


    /**
     * Sends the given ring status string for an invite on the topic the caller supplies.
     */
    public boolean emitRingStatusMessage(String topic, String inviteId, String ringStatus) {
        if (!isAuthenticated) return false;

        GenericSocketObject appService = new GenericSocketObject();
        appService.setMessage(7);

        HashMap<String, Object> dataObj = new HashMap<>();
        dataObj.put("status", ringStatus);
        dataObj.put("inviteID", inviteId);

        HashMap<String, Object> msg = new HashMap<>();
        msg.put("topic", topic);
        msg.put("event", "message");
        msg.put("data", dataObj);
        appService.setData(msg);

        Gson gson = new Gson();
        Logger.log(gson.toJson(appService));

        return mSocket.emitMessage(appService);
    }

    /**
     * Unlike the other senders, this logs both the refusal when unauthenticated and the attempt to
     * emit.
     */
    public boolean emitRingingMessage(String topic, String inviteId) {
        if (!isAuthenticated) {
            Logger.log("emitRingingMessage not authenticated");
            return false;
        }

        GenericSocketObject appService = new GenericSocketObject();
        appService.setMessage(7);

        HashMap<String, Object> dataObj = new HashMap<>();
        dataObj.put("online", true);
        dataObj.put("inviteID", inviteId);

        HashMap<String, Object> msg = new HashMap<>();
        msg.put("topic", topic);
        msg.put("event", "message");
        msg.put("data", dataObj);
        appService.setData(msg);

        Gson gson = new Gson();
        Logger.log(gson.toJson(appService));
        Logger.log("emitRingingMessage emitting");
        return mSocket.emitMessage(appService);
    }


    /**
     * The topic argument is only the id part: "game-message:" is prefixed here. For example, "g9"
     * gives "game-message:g9", the same name the incoming data dispatcher routes to
     * onReceiveGameMessage.
     */
    public boolean emitGameMessage(String topic, String msgType, String msgData) {
        if (!isAuthenticated) return false;

        GenericSocketObject appService = new GenericSocketObject();
        appService.setMessage(7);

        HashMap<String, Object> dataObj = new HashMap<>();
        dataObj.put("messageType", msgType);
        dataObj.put("messageData", msgData);
        dataObj.put("date", DateUtils2.getCurrentUtcDateTime());

        HashMap<String, Object> msg = new HashMap<>();
        msg.put("topic", "game-message:" + topic);
        msg.put("event", "message");
        msg.put("data", dataObj);
        appService.setData(msg);

        Gson gson = new Gson();
        Logger.log(gson.toJson(appService));

        Logger.log("Listener;  emitGameMessage message sent: %s", topic);

        return mSocket.emitMessage(appService);
    }

    /**
     * Publishes a presence state on the user's own "presence:<uuid>" topic, the same topic
     * pongReceivedACK uses.
     */
    public boolean changePresence(String state) {
        if (!isAuthenticated) return false;

        GenericSocketObject appService = new GenericSocketObject();
        appService.setMessage(7);

        HashMap<String, Object> dataObj = new HashMap<>();
        dataObj.put("state", state);
        dataObj.put("date", DateUtils2.getCurrentUtcDateTime());

        HashMap<String, Object> msg = new HashMap<>();
        msg.put("topic", "presence:" + MyApplication.getUserData().getUuid());
        msg.put("event", "message");
        msg.put("data", dataObj);
        appService.setData(msg);

        Gson gson = new Gson();
        Logger.log(gson.toJson(appService));

        Logger.log("Listener;  changePresence message sent: %s", state);
        return mSocket.emitMessage(appService);
    }

    /**
     * Sends the player's whole card list in its new order on "rearrange-own-cards:<gameId>".
     */
    public boolean emmitRearrangeOwnCardsMessage(String gameId, ArrayList<MyCard> myCards, String gameType) {
        if (!isAuthenticated) return false;

        GenericSocketObject appService = new GenericSocketObject();
        appService.setMessage(7);

        HashMap<String, Object> dataObj = new HashMap<>();
        dataObj.put("myCards", myCards);
        dataObj.put("gameStateID", gameId);
        dataObj.put("gameType", gameType);
        dataObj.put("date", DateUtils2.getCurrentUtcDateTime());


        HashMap<String, Object> msg = new HashMap<>();
        msg.put("topic", "rearrange-own-cards:" + gameId);
        msg.put("event", "message");
        msg.put("data", dataObj);
        appService.setData(msg);

        Gson gson = new Gson();
        Logger.log(gson.toJson(appService));

        return mSocket.emitMessage(appService);
    }


    /**
     * Announces that the player is leaving the game, on "self-exit-game:<gameId>".
     */
    public boolean emmitSelfExitGame(String gameId, String gameType) {
        if (!isAuthenticated) return false;

        GenericSocketObject appService = new GenericSocketObject();
        appService.setMessage(7);

        HashMap<String, Object> dataObj = new HashMap<>();
        dataObj.put("gameStateID", gameId);
        dataObj.put("gameType", gameType);
        dataObj.put("date", DateUtils2.getCurrentUtcDateTime());


        HashMap<String, Object> msg = new HashMap<>();
        msg.put("topic", "self-exit-game:" + gameId);
        msg.put("event", "message");
        msg.put("data", dataObj);
        appService.setData(msg);

        Gson gson = new Gson();
        Logger.log(gson.toJson(appService));

        return mSocket.emitMessage(appService);
    }

    /**
     * Sends accept or decline for an invite. Emitting comes before logging, so the send status is
     * known when the log line is written.
     */
    public boolean respondToGameRequest(String topic, String inviteId, Boolean accepted) {

        if (!isAuthenticated) return false;

        GenericSocketObject appService = new GenericSocketObject();
        appService.setMessage(7);

        HashMap<String, Object> dataObj = new HashMap<>();
        dataObj.put("accepted", accepted);
        dataObj.put("inviteID", inviteId);

        HashMap<String, Object> msg = new HashMap<>();
        msg.put("topic", topic);
        msg.put("event", "message");
        msg.put("data", dataObj);
        appService.setData(msg);

        Gson gson = new Gson();

        boolean status = mSocket.emitMessage(appService);

        Logger.log(gson.toJson(appService), status);

        return status;
    }


    /**
     * The envelope carries only topic and event, with no nested "data".
     */
    public boolean channelPing(String topic) {
        if (!isAuthenticated) return false;

        GenericSocketObject appService = new GenericSocketObject();
        appService.setMessage(7);

        HashMap<String, Object> msg = new HashMap<>();
        msg.put("topic", topic);
        msg.put("event", "message");
        appService.setData(msg);

        Gson gson = new Gson();
        Logger.log(gson.toJson(appService));

        return mSocket.emitMessage(appService);
    }


    /**
     * blitzStakeRange must be non-null, because its stake and mode values are copied into the
     * payload together with the lobby's play, join and timeout flags.
     */
    public boolean pingBlitzLobbySocket(String topic, String gameRef, BlitzStakeRange blitzStakeRange, boolean playStatus, boolean joinedStatus, boolean tTimeOut) {
        if (!isAuthenticated) return false;

        GenericSocketObject appService = new GenericSocketObject();
        appService.setMessage(7);

        HashMap<String, Object> dataObj = new HashMap<>();
        dataObj.put("ping", true);
        dataObj.put("gameRef", gameRef);
        dataObj.put("minStake", blitzStakeRange.getMinimumStake());
        dataObj.put("maxStake", blitzStakeRange.getMaximumStake());
        dataObj.put("fixedStake", blitzStakeRange.getFixedStake());
        dataObj.put("playMode", blitzStakeRange.getPlayerMode());
        dataObj.put("stakeMode", blitzStakeRange.getStakeMode());
        dataObj.put("playActive", playStatus);
        dataObj.put("joined", joinedStatus);
        dataObj.put("timeOut", tTimeOut);

        HashMap<String, Object> msg = new HashMap<>();
        msg.put("topic", topic);
        msg.put("event", "message");
        msg.put("data", dataObj);
        appService.setData(msg);

        Gson gson = new Gson();
        Logger.log(gson.toJson(appService));

        return mSocket.emitMessage(appService);
    }

    /**
     * The argument serves both as the id in "blitz-lobby-social-proof:<topic>" and as gameRef.
     */
    public boolean sendBlitzLobbySocialProof(String topic, boolean joinedStatus) {
        if (!isAuthenticated) return false;

        GenericSocketObject appService = new GenericSocketObject();
        appService.setMessage(7);

        HashMap<String, Object> dataObj = new HashMap<>();
        dataObj.put("ping", true);
        dataObj.put("gameRef", topic);
        dataObj.put("joined", joinedStatus);


        HashMap<String, Object> msg = new HashMap<>();
        msg.put("topic", "blitz-lobby-social-proof:" + topic);
        msg.put("event", "message");
        msg.put("data", dataObj);
        appService.setData(msg);

        Gson gson = new Gson();
        Logger.log(gson.toJson(appService));

        return mSocket.emitMessage(appService);
    }

    /**
     * The topic is built from the user's uuid, "blitz-lobby-social-rains:<uuid>"; the argument
     * only fills gameRef.
     */
    public boolean sendBlitzRainJoin(String topic, boolean joinedStatus) {
        if (!isAuthenticated) return false;

        GenericSocketObject appService = new GenericSocketObject();
        appService.setMessage(7);

        HashMap<String, Object> dataObj = new HashMap<>();
        dataObj.put("ping", true);
        dataObj.put("gameRef", topic);
        dataObj.put("joined", joinedStatus);

        HashMap<String, Object> msg = new HashMap<>();
        msg.put("topic", "blitz-lobby-social-rains:" + MyApplication.getUserData().getUuid());
        msg.put("event", "message");
        msg.put("data", dataObj);
        appService.setData(msg);

        Gson gson = new Gson();
        Logger.log(gson.toJson(appService));

        return mSocket.emitMessage(appService);
    }

    /**
     * Requests lobby stats on "blitz-lobby-stats:<topic>", with the argument also sent as gameRef.
     */
    public boolean sendBlitzLobbyStats(String topic) {
        if (!isAuthenticated) return false;

        GenericSocketObject appService = new GenericSocketObject();
        appService.setMessage(7);

        HashMap<String, Object> dataObj = new HashMap<>();
        dataObj.put("ping", true);
        dataObj.put("gameRef", topic);

        HashMap<String, Object> msg = new HashMap<>();
        msg.put("topic", "blitz-lobby-stats:" + topic);
        msg.put("event", "message");
        msg.put("data", dataObj);
        appService.setData(msg);

        Gson gson = new Gson();
        Logger.log(gson.toJson(appService));

        return mSocket.emitMessage(appService);
    }

    /**
     * Sends the join status on "blitz-lobby-winners:<topic>", with the argument also sent as
     * gameRef.
     */
    public boolean sendBlitzWinnersJoin(String topic, boolean joinedStatus) {
        if (!isAuthenticated) return false;

        GenericSocketObject appService = new GenericSocketObject();
        appService.setMessage(7);

        HashMap<String, Object> dataObj = new HashMap<>();
        dataObj.put("ping", true);
        dataObj.put("gameRef", topic);
        dataObj.put("joined", joinedStatus);


        HashMap<String, Object> msg = new HashMap<>();
        msg.put("topic", "blitz-lobby-winners:" + topic);
        msg.put("event", "message");
        msg.put("data", dataObj);
        appService.setData(msg);

        Gson gson = new Gson();
        Logger.log(gson.toJson(appService));

        return mSocket.emitMessage(appService);
    }


    /**
     * Stops message and lifecycle delivery for this instance and cancels the ping schedule. The
     * static listener, socket and subscription map are left as they are.
     */
    public void dispose() {
        if (disposableDataEvent != null)
            disposableDataEvent.dispose();

        if (disposableConnection != null)
            disposableConnection.dispose();

        if (pingExecutorFuture != null) {
            pingExecutorFuture.cancel(true);
            Logger.logNotice("Canceled pingExecutorFuture on destroy");
        }
    }

    /**
     * Empties the shared map, so the next subscribeToTopic for any topic sends a real JOIN frame
     * again instead of replaying an ack.
     */
    public void clearAllSubscriptions() {
        subscriptionHashMap.clear();
    }

    /**
     * An inner class, so each task reads and updates the enclosing instance's last-send time and
     * current task id.
     */
    class TCPPingTask implements Runnable {
        long id;

        public TCPPingTask(long id) {
            this.id = id;
        }

        @Override
        public void run() {
            // A run sends only when authenticated, when more than 0.8 × intervalPeriod (8000 ms at
            // the default) has passed since the last send, and when its id is current. For
            // example, with clientInterval 6000 the runs come 6000 ms apart, so a run just after a
            // send is skipped and a ping goes out about every 12000 ms.
            if (isAuthenticated && ((System.currentTimeMillis() - pingExecutorLastExecute) > (intervalPeriod * .8)) && pingExecutorTaskID == id) {
                Long currentExecute = System.currentTimeMillis();
                Logger.log("PING last execute: %s currentExecute: %s, Server delay: %s, ID %s", pingExecutorLastExecute, currentExecute, (System.currentTimeMillis() - pingExecutorLastExecute), id);
                pingExecutorLastExecute = currentExecute;

                GenericSocketObject appService = new GenericSocketObject();
                // A bare PING (type 8) with no data map. The send result is ignored, and the next
                // eligible run simply tries again.
                appService.setMessage(8);
                mSocket.emitMessage(appService);
            }
        }
    }
}
