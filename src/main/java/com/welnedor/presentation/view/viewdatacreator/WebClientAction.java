/*
 * Opens the payment link inside a full-size bottom dialog built from the dialog_privacy layout,
 * and hands a PaymentPageClient both the dialog and the listener. The client checks every page
 * start and every navigation request for the success key and records the last address seen. Its
 * finished flag makes the first outcome final, so the dismissal caused by success is ignored. The
 * instance is shared, but each call builds its own dialog and client.
 */
package com.welnedor.presentation.view.viewdatacreator;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welnedor.R;
import com.welnedor.presentation.helper.OnResponseListener;
import com.welnedor.util.StringUtils;

/**
 * Runs a web payment page (a wallet top-up link) in a bottom dialog with a WebView. The page has
 * succeeded when it reaches an address that contains the success key the server gave with the
 * link: the dialog then closes and the listener hears onSuccess with that address. Closing the
 * dialog in any other way (its back view, the back key) is a failed or cancelled payment:
 * onFailure with the last address loaded. The listener hears exactly one of the two.
 */
public class WebClientAction {

    /**
     * Lazily created shared instance with no locking; call it from the main thread.
     */
    private static WebClientAction webClientAction;

    private WebClientAction() {
    }

    public static WebClientAction getWebClientAction() {
        if (webClientAction == null) {
            webClientAction = new WebClientAction();
        }
        return webClientAction;
    }

    public Dialog showBottomSheet(Activity self, String link, final String successKey, String title, final OnResponseListener listener) {
        // Inflated with no parent; the dialog becomes its parent at setContentView.
        View view = self.getLayoutInflater().inflate(R.layout.dialog_privacy, null);
        TextView back = view.findViewById(R.id.back);
        TextView titleView = view.findViewById(R.id.title);
        WebView webView = view.findViewById(R.id.webview);
        // A missing title view or a null title keeps the layout's own title text.
        if (titleView != null && title != null) {
            titleView.setText(title);
        }

        final Dialog dialog = new Dialog(self, R.style.MaterialDialogSheet);
        // The client gets the dialog so that finish(true) can close it.
        final PaymentPageClient client = new PaymentPageClient(dialog, successKey, listener);
        webView.setWebViewClient(client);
        WebSettings settings = webView.getSettings();
        // Scripts and DOM storage are switched on for the pages loaded in this view.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Every dismissal reports failure, including the one finish(true) causes. By then the
        // finished flag is already set, so that call does nothing.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                client.finish(false);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Shown before the check below, so a success link opens the dialog and then closes it at
        // once through finish(true).
        dialog.show();
        if (client.isSuccessUrl(link)) {
            // The link itself already marks success; nothing to load.
            client.lastUrl = link;
            client.finish(true);
        } else {
            webView.loadUrl(link);
        }
        return dialog;
    }

    /**
     * One per dialog. It holds whether an outcome has been reported and which address was last
     * loaded.
     */
    static final class PaymentPageClient extends WebViewClient {
        private final Dialog dialog;
        private final String successKey;
        private final OnResponseListener listener;
        private boolean finished;
        /**
         * Package-visible so showBottomSheet can set it for a link that succeeds without loading.
         * It is null until a page starts, so a dismissal before that reports onFailure(null).
         */
        String lastUrl;

        PaymentPageClient(Dialog dialog, String successKey, OnResponseListener listener) {
            this.dialog = dialog;
            this.successKey = successKey;
            this.listener = listener;
        }

        boolean isSuccessUrl(String url) {
            // A null or blank success key never matches, so such a sheet can only end in failure.
            // For example, key "status=ok" matches any address that contains it.
            return url != null && StringUtils.isNotBlank(successKey) && url.contains(successKey);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the success address; the address
            // itself is the result.
            if (isSuccessUrl(url)) {
                lastUrl = url;
                finish(true);
                return true;
            }
            // Returning false lets the WebView load the address itself.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Every started page updates lastUrl, so failure reports where the user left off. The
            // key check here also covers loads that never pass through shouldOverrideUrlLoading,
            // such as the first loadUrl.
            lastUrl = url;
            if (isSuccessUrl(url)) {
                finish(true);
            }
        }

        /** Reports the outcome once; success also closes the dialog. */
        void finish(boolean success) {
            if (finished) {
                return;
            }
            // Set before dismiss, because dismiss fires the dialog's dismiss listener, which calls
            // finish(false) again.
            finished = true;
            // Failure leaves the dialog alone, because it only comes from a dismissal already
            // under way.
            if (success && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (listener != null) {
                if (success) {
                    listener.onSuccess(lastUrl);
                } else {
                    listener.onFailure(lastUrl);
                }
            }
        }
    }
}
