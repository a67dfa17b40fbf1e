/*
 * Callback that reports an adapter item position to its host.
 */
package com.welnedor.presentation.helper;

public interface AdapterCallback {
    void onMethodCallback(int position);
}
