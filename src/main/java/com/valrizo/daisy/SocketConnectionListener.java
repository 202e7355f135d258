package com.valrizo.daisy;

/**
 * Told by SocketManager each time its socket is set, also when it is set to null.
 */
public interface SocketConnectionListener {
    void onSocketConnected();
}
