package com.welnedor.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.clevertap.android.sdk.CleverTapAPI;

public class InstallReferrer extends BroadcastReceiver {
    public InstallReferrer() { }

    /**
     * Forwards the install-referrer broadcast to CleverTap. Without CleverTap
     * meta-data nothing is sent, so the receiver never crashes.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(context);
        // getDefaultInstance gives null, rather than throwing, when CleverTap's meta-data is missing.
        if (cleverTapAPI != null) {
            cleverTapAPI.pushInstallReferrer(intent.getStringExtra("referrer"));
        }
    }
}
