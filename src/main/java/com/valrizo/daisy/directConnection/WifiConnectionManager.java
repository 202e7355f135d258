/*
 * Joins a named Wi-Fi network and reports when it is lost. connect returns true at once when the
 * current SSID already matches. Otherwise it uses newConnect on Android Q and later, which
 * requests the network and blocks until mNetworkCallback records an outcome, or oldConnect on
 * older versions, which adds a saved configuration and polls for about thirty seconds. When the
 * network becomes available, the callback binds the whole process to it. When the network is lost,
 * the callback unregisters itself and tells the listener, which SocketManager sets to itself.
 * removeConnection undoes the binding and the registration.
 */
package com.valrizo.daisy.directConnection;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.SystemClock;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

public class WifiConnectionManager {

    protected Context context;
    private final ConnectivityManager cm;
    protected final WifiManager wm;
    private WeakReference<WifiConnectionListener> wifiConnectionListenerWeakReference;

    /**
     * Three states: null while a request is pending, true once the network is available, false on
     * timeout or loss. It is volatile because the callback writes it on another thread while
     * newConnect polls it.
     */
    private volatile Boolean mWifiConnected = null;

    public WifiConnectionManager(Context context){
        this.context = context;
        wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void setWifiConnectionListener(WifiConnectionListener wifiConnectionListener){
        this.wifiConnectionListenerWeakReference = new WeakReference<>(wifiConnectionListener);
    }

    public Boolean connect(String SSID){
        return connect(SSID, null);
    }

    public Boolean connect(String SSID, String pwd) {
        System.out.println("DIRECTCONN: SSID " + SSID);
        // WifiManager reports the SSID wrapped in double quotes, so for SSID home the value
        // compared is "home" with the quote characters.
        if(!wm.getConnectionInfo().getSSID().equals("\"" + SSID + "\"")) {
            if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q){
                return newConnect(SSID, pwd);
            }
            else {
                return oldConnect(SSID, pwd);
            }
        }
        else {
            System.out.println("DIRECTCONN: already connected");
            return true;
        }
    }

    public Boolean oldConnect(String SSID, String pwd) {
        System.out.println("DIRECTCONN: Connection...");
        // Calls setWifiEnabled repeatedly until isWifiEnabled returns true.
        while(!wm.isWifiEnabled())
            wm.setWifiEnabled(true);

        if(!wm.getConnectionInfo().getSSID().equals("\"" + SSID + "\"")) {
            System.out.println("DIRECTCONN: SSID is not " + SSID);
            WifiConfiguration wc = new WifiConfiguration();

            // A null password gives an open network with no key management; otherwise the password
            // is quoted and used as the WPA pre-shared key.
            if(pwd == null){
                wc.allowedKeyManagement.set(KeyMgmt.NONE);
            } else {
                // for WPA:
                wc.preSharedKey = "\"" + pwd + "\"";
            }
            wc.SSID = "\"" + SSID + "\"";
            wm.addNetwork(wc);
            // Without location permission, or when no saved configuration matches, the method
            // returns false.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                for (WifiConfiguration i : wm.getConfiguredNetworks()) {
                    System.out.println("DIRECTCONN: List<WifiConfiguration> list cycle");
                    // Only the first saved entry whose quoted SSID matches is tried; its result
                    // ends the method.
                    if (i.SSID != null && i.SSID.equals("\"" + SSID + "\"")) {
                        System.out.println("DIRECTCONN: i.SSID != null && i.SSID.equals(\"\\\"\" + SSID + \"\\\"\")");
                        wm.disconnect();
                        // Makes up to 30 attempts, each re-enabling the network, reconnecting and
                        // checking that Wi-Fi is connected to the wanted SSID. A failed check is
                        // followed by a one-second sleep, so this gives up with false after about
                        // 30 seconds.
                        for(int j = 0; j < 30; j++) {
                            wm.enableNetwork(i.networkId, true);
                            wm.reconnect();
                            System.out.println("DIRECTCONN: connection request " + j);
                            if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected() && wm.getConnectionInfo().getSSID().equals("\"" + SSID + "\"")) {
                                System.out.println("DIRECTCONN: connected!");
                                return true;
                            } else {
                                try {
                                    Thread.sleep(1000);
                                    System.out.println("DIRECTCONN: sleep");
                                } catch (Exception e) {
                                    // An interrupted sleep ends the attempt with false.
                                    System.out.println("DIRECTCONN: connection error " + e.getLocalizedMessage());
                                    return false;
                                }
                            }
                        }
                        System.out.println("DIRECTCONN: end connection for cycle");
                        return false;
                    }
                }
            }
            return false;
        }
        return true;
    }

    public void removeConnection(){
        // Passing null restores default routing for the process; unregistering throws when the
        // callback is not registered, hence the ignored catch.
        cm.bindProcessToNetwork(null);
        try {
            cm.unregisterNetworkCallback(mNetworkCallback);
        }
        catch (Exception ignored) {}
    }

    /**
     * One callback instance is shared by every request, so it must be unregistered before it is
     * registered again, as newConnect does first.
     */
    private final ConnectivityManager.NetworkCallback mNetworkCallback = new ConnectivityManager.NetworkCallback() {

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            System.out.println("DIRECTCONN: onAvailable");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From here, new sockets in this process, including those opened by SocketManager,
                // go through the requested Wi-Fi network.
                cm.bindProcessToNetwork(network);
            }

            mWifiConnected = true;
        }

        @Override
        public void onUnavailable() {
            System.out.println("DIRECTCONN: onUnavailable");
            super.onUnavailable();
            // Called when the 30000 ms request timeout passes without a match, which releases the
            // wait in newConnect with false.
            mWifiConnected = false;
        }

        @Override
        public void onLost(Network network) {
            System.out.println("DIRECTCONN: onLost");
            super.onLost(network);
            // Unregistering ends the request before the listener is told and the flag is set to
            // false.
            cm.unregisterNetworkCallback(mNetworkCallback);

            if (wifiConnectionListenerWeakReference != null &&
                wifiConnectionListenerWeakReference.get() != null)
                wifiConnectionListenerWeakReference.get().onWifiDisconnected();

            mWifiConnected = false;
        }
    };

    public Boolean newConnect(String ssid, String pwd) {

        try {
            // The ignored exception covers the case where the callback is not currently
            // registered.
            cm.unregisterNetworkCallback(mNetworkCallback);
        }
        catch (Exception ignored) {}

        WifiNetworkSpecifier.Builder builder = new WifiNetworkSpecifier
                .Builder();
        builder.setSsid(ssid);
        if (pwd != null){
            //WPA2
            builder.setWpa2Passphrase(pwd);
        }
        WifiNetworkSpecifier wifiSpec = builder.build();

        NetworkRequest.Builder nwBuilder = new
                NetworkRequest.Builder();
        nwBuilder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        nwBuilder.setNetworkSpecifier(wifiSpec);
        NetworkRequest nwRequest = nwBuilder.build();

        // Reset to pending before the request, so the wait below sees only this request's outcome.
        mWifiConnected = null;
        System.out.println("DIRECTCONN: requestConnection");
        cm.requestNetwork(nwRequest,
                mNetworkCallback,
                30000);
        System.out.println("DIRECTCONN: request done!");
        // Wait until the network callback reports the outcome
        while (mWifiConnected == null) {
            // Polls every 500 ms on the caller's thread; if the network never appears,
            // onUnavailable after the 30-second timeout ends the loop.
            SystemClock.sleep(500);
        }
        return mWifiConnected;
    }
}
