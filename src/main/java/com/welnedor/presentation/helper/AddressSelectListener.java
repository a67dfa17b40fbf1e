/*
 * Listener notified once an address has been selected.
 */
package com.welnedor.presentation.helper;

public interface AddressSelectListener {
    void onAddressSelected();
}
