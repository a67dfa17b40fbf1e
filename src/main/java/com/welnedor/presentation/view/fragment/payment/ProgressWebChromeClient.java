/*
 * Copies a WebView's load progress, from 0 to 100, into the given progress bar and hides the bar
 * when loading finishes.
 */
package com.welnedor.presentation.view.fragment.payment;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

class ProgressWebChromeClient extends WebChromeClient {
    private final ProgressBar progressBar;

    public ProgressWebChromeClient(ProgressBar progressBar) {
        super();
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        progressBar.setProgress(progress);
        // Only exactly 100 hides the bar, and nothing here shows it again, so a later page load
        // leaves it hidden.
        if (progress == 100) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
