/*
 * Listener for a user's confirm or cancel choice.
 */
package com.welnedor.presentation.helper;

public interface UserActionListener {
    void onConfirm();
    void onCancel();
}
