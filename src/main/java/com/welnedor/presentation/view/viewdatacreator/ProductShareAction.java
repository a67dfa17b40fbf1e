/*
 * Sends share content out of the app through a shared instance. The text methods and shareOrder
 * all end in startShare, which builds a plain-text send intent and always opens the system
 * chooser. The Facebook path instead fills a link post for a ShareDialog that the caller created.
 * Blank text or a missing target ends a call quietly.
 */
package com.welnedor.presentation.view.viewdatacreator;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.welnedor.util.StringUtils;

/**
 * Shares a product link, a referral message, a quiz result or an order through the apps that the
 * device offers for plain text (Android's share chooser), or an order as a Facebook link post.
 */
public class ProductShareAction {

    /**
     * Title shown on the system chooser for every share.
     */
    private static final String CHOOSER_TITLE = "Share via";

    /**
     * Lazily created shared instance with no locking; call it from the main thread.
     */
    private static ProductShareAction productShareAction;

    private ProductShareAction() {
    }

    public static ProductShareAction getProductShare() {
        if (productShareAction == null) {
            productShareAction = new ProductShareAction();
        }
        return productShareAction;
    }

    /** Shares the text (a link or a message) as it is. */
    public void shareTextUrl(Activity activity, String text) {
        startShare(activity, null, text);
    }

    /** Shares the message with the title as its subject, for apps that use one (mail). */
    public void shareTextUrl(Activity activity, String title, String message) {
        startShare(activity, title, message);
    }

    /** Shares the order text followed, on a new line, by the product link when there is one. */
    public void shareOrder(Activity activity, String shareText, String shareUrl) {
        // For example, text "My order " and link "L" give "My order", a newline, then "L".
        startShare(activity, null, joinTextAndUrl(shareText, shareUrl));
    }

    /**
     * Opens Facebook's share dialog with the product link and the order text as its quote; when
     * the dialog can't show a link post (no link, no Facebook) nothing happens.
     */
    public void shareOrderOnFacebook(ShareDialog shareDialog, String shareText, String shareUrl) {
        // A link post needs a URL, so a blank link returns before any content is built.
        if (shareDialog == null || StringUtils.isBlank(shareUrl)) {
            return;
        }
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(shareUrl))
                .setQuote(shareText)
                .build();
        if (shareDialog.canShow(content)) {
            shareDialog.show(content);
        }
    }

    static String joinTextAndUrl(String shareText, String shareUrl) {
        // Only the text is trimmed; the link is passed on as given. Null text with a link gives
        // just the link, and a blank link gives just the trimmed text, which may be empty.
        String text = shareText == null ? "" : shareText.trim();
        if (StringUtils.isBlank(shareUrl)) {
            return text;
        }
        return text.isEmpty() ? shareUrl : text + "\n" + shareUrl;
    }

    private void startShare(Activity activity, String subject, String text) {
        // Blank text ends here, so an order with neither text nor link opens no chooser.
        if (activity == null || StringUtils.isBlank(text)) {
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The subject is added only when non-blank, so apps that read it never get an empty one.
        if (StringUtils.isNotBlank(subject)) {
            share.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        share.putExtra(Intent.EXTRA_TEXT, text);
        try {
            // Wrapping in a chooser shows the app list every time rather than going straight to a
            // default app.
            activity.startActivity(Intent.createChooser(share, CHOOSER_TITLE));
        } catch (ActivityNotFoundException e) {
            // No app on the device takes shared text; there is nothing else to offer.
        }
    }
}
