// Stand-in for the YouTube Android Player API's YouTubeInitializationResult (that API is not
// served on this machine): whether the YouTube service can play, and the dialog shown when not.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING,
    SERVICE_VERSION_UPDATE_REQUIRED,
    SERVICE_DISABLED,
    INTERNAL_ERROR;

    /** The missing, outdated or disabled YouTube app is something the user can fix. */
    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING || this == SERVICE_VERSION_UPDATE_REQUIRED || this == SERVICE_DISABLED;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        String message;
        switch (this) {
            case SERVICE_MISSING:
                message = "The YouTube app is not installed.";
                break;
            case SERVICE_VERSION_UPDATE_REQUIRED:
                message = "The YouTube app needs to be updated.";
                break;
            case SERVICE_DISABLED:
                message = "The YouTube app is disabled.";
                break;
            default:
                message = "The video could not be played.";
                break;
        }
        // Shows only a message and an OK button and ignores requestCode; the real dialog leads to
        // installing, updating or enabling the app.
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
