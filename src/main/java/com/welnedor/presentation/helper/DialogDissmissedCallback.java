/*
 * Callback invoked when a dialog has been dismissed.
 */
package com.welnedor.presentation.helper;

public interface DialogDissmissedCallback {
    void onDialogDismissed();
}
