package com.welnedor.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;

public class InstallReferrer extends BroadcastReceiver {
    public InstallReferrer() { }

    /**
     * Forwards the install-referrer broadcast to CleverTap. Metadata or permission failures are
     * swallowed so the receiver never crashes.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            CleverTapAPI.getInstance(context).pushInstallReferrer(intent);
        } catch (CleverTapMetaDataNotFoundException | CleverTapPermissionsNotSatisfied ignored) {
        }
    }
}
