/*
 * Reads the active network from the system connectivity service through the application context
 * and reports whether it is connected. It falls back to false whenever the context or the service
 * is missing.
 */
package com.welnedor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welnedor.FMApplication;

/**
 * Connectivity check against the application context, for code that holds no context of its own.
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    /**
     * True when the device has an active, connected network. False before the application has
     * started.
     */
    public static boolean isNetworkAvailable() {
        Context context = FMApplication.getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        // getActiveNetworkInfo returns null when no network is up, which counts as unavailable.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
