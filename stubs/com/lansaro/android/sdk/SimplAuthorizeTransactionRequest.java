// Stand-in for the request that the Simpl SDK's Simpl.authorizeTransaction returns (the Simpl SDK
// is not served on this machine): running it asks the user to approve the transaction.
package com.lansaro.android.sdk;

import androidx.annotation.NonNull;

public interface SimplAuthorizeTransactionRequest {

    void execute(@NonNull SimplAuthorizeTransactionListener listener);
}
