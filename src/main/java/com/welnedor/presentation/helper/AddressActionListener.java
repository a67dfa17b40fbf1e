/*
 * Listener for confirming the current address or choosing another.
 */
package com.welnedor.presentation.helper;

public interface AddressActionListener {
    void onConfirm();
    void onChangeAddress();
}
