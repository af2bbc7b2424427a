/*
 * Asks the system ConnectivityManager for the active network and returns true only when one exists
 * and reports itself connected; it is one static call that keeps no state.
 */
package com.user.society_security_system.Check_Internet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class InternetConnection {

    public static boolean checkConnection(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, so the null test must come
        // first to short-circuit.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
