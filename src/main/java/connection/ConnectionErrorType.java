/*
 * SERVER_ERROR is the only value, so every disconnect reports that same cause.
 */
package connection;

/**
 * Why the socket connection was lost. SocketClient reports it to its listener inside a
 * ConnectionDisconnectedEvent, and MyApplication raises the same value when it drops the socket
 * itself.
 */
public enum ConnectionErrorType {
    SERVER_ERROR
}
