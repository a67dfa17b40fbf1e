/*
 * Connection failure listener with an empty body, so the ConnectionResult is discarded and no
 * recovery or report follows.
 */
package com.welnedor.presentation.view.activity;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

class MainActivity$38 implements GoogleApiClient.OnConnectionFailedListener {
    public MainActivity$38() {
    }

    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }
}
