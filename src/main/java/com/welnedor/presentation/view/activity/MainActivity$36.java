/*
 * Dialog button callback that dismisses the dialog it is attached to on any action and performs no
 * other work.
 */
package com.welnedor.presentation.view.activity;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class MainActivity$36 implements MaterialDialog.SingleButtonCallback {
    public MainActivity$36() {
    }

    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        dialog.dismiss();
    }
}
