/*
 * Dialog button listener that, on any click, cancels the SslErrorHandler given at construction, so
 * the WebView stops the request that hit the SSL error.
 */
package com.welnedor.presentation.view.fragment.payment;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

class SslCancelClickListener implements DialogInterface.OnClickListener {
    private final SslErrorHandler handler;

    public SslCancelClickListener(final SslErrorHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        handler.cancel();
    }
}
