/*
 * Declares the Scarlet WebSocket service built by SocketManager.getSocket: two @Send methods write
 * a GenericSocketObject and return Scarlet's boolean send result, and two @Receive streams give
 * connection events and decoded messages as RxJava Flowables.
 */
package com.garlalia.app.network;

import com.tinder.scarlet.WebSocket;
import com.tinder.scarlet.ws.Receive;
import com.tinder.scarlet.ws.Send;
import com.garlalia.app.model.GenericSocketObject;

import io.reactivex.Flowable;

public interface Socket {

    @Send
    boolean emitMessage(GenericSocketObject genericSocketObject);

    @Send
    boolean subscribeToTopic(GenericSocketObject genericSocketObject);

    @Receive
    Flowable<WebSocket.Event> observeWebsocketEvent();

    @Receive
    Flowable<GenericSocketObject> receiveMessage();

}
