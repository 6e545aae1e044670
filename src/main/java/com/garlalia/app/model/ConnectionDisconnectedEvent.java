/*
 * Event object that carries the ConnectionErrorType given to its constructor. There is no setter,
 * so the type cannot change after creation.
 */
package com.garlalia.app.model;

import connection.ConnectionErrorType;

public class ConnectionDisconnectedEvent {

    private ConnectionErrorType errorType;

    public ConnectionDisconnectedEvent(ConnectionErrorType errorType) {
        this.errorType = errorType;
    }

    public ConnectionErrorType getErrorType() {
        return errorType;
    }
}
