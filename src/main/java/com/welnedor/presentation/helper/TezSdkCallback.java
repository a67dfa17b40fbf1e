/*
 * Callback reporting whether an SDK operation succeeded.
 */
package com.welnedor.presentation.helper;

public interface TezSdkCallback {
    void onResponse( boolean isSuccess);
}
