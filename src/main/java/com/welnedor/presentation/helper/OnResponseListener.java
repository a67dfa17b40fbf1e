/*
 * Listener for success or failure, each carrying an untyped payload.
 */
package com.welnedor.presentation.helper;

public interface OnResponseListener {
    void onSuccess(Object object);

    void onFailure(Object object);
}
