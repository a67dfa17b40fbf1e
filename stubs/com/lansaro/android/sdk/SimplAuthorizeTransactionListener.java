// Stand-in for the Simpl SDK's SimplAuthorizeTransactionListener (the Simpl SDK is not served on
// this machine; the tree holds part of it): the answer to a transaction the user is asked to approve.
package com.lansaro.android.sdk;

public interface SimplAuthorizeTransactionListener {

    void onSuccess(SimplTransactionAuthorization transactionAuthorization);

    void onError(Throwable throwable);
}
