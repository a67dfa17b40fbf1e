/*
 * Stand-in for com.google.android.gms.common.GoogleApiAvailability of Google Play services' base
 * library (play-services-base, not in this build). The real one asks the device's Play services
 * app, which these machines lack; here the device is taken as having Play services, so every
 * check answers ConnectionResult.SUCCESS. AppsFlyer (a served library in the build) links
 * against getInstance and isGooglePlayServicesAvailable too.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** As the real one: the errors that updating or enabling Play services mends. */
    public boolean isUserResolvableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING
                || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == ConnectionResult.SERVICE_DISABLED
                || errorCode == ConnectionResult.SERVICE_INVALID;
    }

    /** A plain dialog naming the error; null for SUCCESS, as the real one. */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        if (errorCode == ConnectionResult.SUCCESS) {
            return null;
        }
        // The real dialog has a button that starts the repair, using requestCode for its result;
        // this one has only OK, which just dismisses it, and ignores requestCode.
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services: " + new ConnectionResult(errorCode))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
