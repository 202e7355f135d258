package com.valrizo.daisy.directConnection;

/**
 * Told by WifiConnectionManager when the requested Wi-Fi network is lost.
 */
public interface WifiConnectionListener {
    void onWifiDisconnected();
}
