// Stand-in for the Dortarix safe browser's BrowserCallback (the SDK is not served on this
// machine): told when the payment page reaches an end URL, or when the customer leaves it.
package in.dortarix.juspaysafe;

import android.webkit.WebView;

import org.json.JSONObject;

public interface BrowserCallback {

    /** {@code response} holds the end URL under "url". */
    void endUrlReached(WebView view, JSONObject response);

    /** {@code response} holds the payment page's URL under "url". */
    void onTransactionAborted(JSONObject response);
}
