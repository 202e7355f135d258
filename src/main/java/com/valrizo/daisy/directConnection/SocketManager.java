/*
 * Holds the single socket used for the direct connection and keeps the application's at-home flag
 * in step with it. The constructor registers this object with the given WifiConnectionManager, and
 * each reported Wi-Fi loss then closes and clears the socket. openSocket only builds and connects
 * a socket. The caller must pass it to setSocket for it to become the held socket, which updates
 * the flag and notifies the listener.
 */
package com.valrizo.daisy.directConnection;

import android.content.Context;

import com.valrizo.daisy.DaisyApplication;
import com.valrizo.daisy.SocketConnectionListener;

import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketManager implements WifiConnectionListener {

    private Socket socket;
    /**
     * Held weakly, so the manager does not keep the listener reachable; a listener that has been
     * collected is skipped in setSocket.
     */
    private WeakReference<SocketConnectionListener> socketConnectionListenerWeakReference;
    private final Context context;

    public SocketManager(Context context, WifiConnectionManager wifiConnectionManager){
        this.context = context;
        wifiConnectionManager.setWifiConnectionListener(this);
    }

    public void setSocketConnectionListener(SocketConnectionListener socketConnectionListener){
        this.socketConnectionListenerWeakReference = new WeakReference<>(socketConnectionListener);
    }

    /**
     * Returns a connected socket, or null when resolving or connecting fails or takes longer than
     * timeout milliseconds; the result is not stored in the field.
     */
    public Socket openSocket(String ip, int port, int timeout){
        Socket newSocket = null;
        try {
            newSocket = new Socket();
            newSocket.connect(new InetSocketAddress(ip, port), timeout);
        } catch(Exception e){
            System.out.println("DIRECTCONN: failed open socket " + ip + " " + e.getLocalizedMessage());
            return null;
        }
        return newSocket;
    }

    public void closeSocket(){
        try{
            if(socket != null){
                socket.close();
                socket = null;
                System.out.println("DIRECTCONN: socket closed");
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    public Socket getSocket() {
        return socket;
    }

    public void setSocket(Socket socket) {
        // The at-home flag is true exactly when a non-null socket is set.
        this.socket = socket;

        ((DaisyApplication)context.getApplicationContext()).setIsAtHome(socket != null);

        // onSocketConnected runs on every call, including when the socket is cleared to null.
        if(socketConnectionListenerWeakReference != null &&
            socketConnectionListenerWeakReference.get() != null)
            socketConnectionListenerWeakReference.get().onSocketConnected();

    }

    @Override
    public void onWifiDisconnected() {
        // closeSocket already nulls the field, but setSocket(null) is still needed to clear the
        // at-home flag and notify the listener.
        closeSocket();
        this.setSocket(null);
    }
}
