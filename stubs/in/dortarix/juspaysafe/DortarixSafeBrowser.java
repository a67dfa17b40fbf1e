// Stand-in for the Dortarix safe browser (the SDK is not served on this machine), which opens the
// gateway's payment page and watches for the end URLs. The stand-in opens no page: the customer
// leaves it (onTransactionAborted) unless a test's own call to setNextEndUrl gives the URL the
// page ends at; when one of the end URL patterns is found in that URL, the browser loads it (as
// the gateway sends the customer back to the merchant's return URL) and endUrlReached gets it (the
// app then decides from it whether the payment went through). Answers come back on the main
// thread.
package in.dortarix.juspaysafe;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Pattern;

public final class DortarixSafeBrowser {
    public static String[] endUrlRegexes;

    private static String nextEndUrl;
    private static BrowserParams lastParams;
    private static BrowserCallback activeCallback;

    private DortarixSafeBrowser() {
    }

    /**
     * Test hook, never called by the app: the URL that the next payment page ends at (the gateway
     * adds order_id=<the order's id> to it); null to leave it.
     */
    public static void setNextEndUrl(String url) {
        nextEndUrl = url;
    }

    /** Test hook: what the last payment page was opened with, or null. */
    public static BrowserParams getLastParams() {
        return lastParams;
    }

    public static void setEndUrls(String[] endUrls) {
        endUrlRegexes = endUrls;
    }

    public static void start(final Activity activity, final BrowserParams params, final BrowserCallback callback) {
        lastParams = params;
        activeCallback = callback;
        // the gateway sends the customer back with the order's id
        final String endUrl = nextEndUrl == null ? null
                : nextEndUrl + (nextEndUrl.contains("?") ? "&" : "?") + "order_id=" + params.getOrderId();
        nextEndUrl = null;
        final String[] patterns = endUrlRegexes;
        final Runnable answer = new Runnable() {
            @Override
            public void run() {
                if (activeCallback != callback) {
                    return;
                }
                activeCallback = null;
                try {
                    if (endUrl != null && matchesAny(endUrl, patterns)) {
                        callback.endUrlReached(new WebView(activity), new JSONObject().put("url", endUrl));
                    } else {
                        callback.onTransactionAborted(new JSONObject().put("url", params.getUrl()));
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        // the page ends by sending the customer to the end URL (the merchant's return URL), which
        // is how the merchant's server learns the payment's result
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (endUrl != null && endUrl.startsWith("http") && matchesAny(endUrl, patterns)) {
                    load(endUrl);
                }
                new Handler(Looper.getMainLooper()).post(answer);
            }
        }).start();
    }

    private static void load(String url) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            c.getResponseCode();
            c.disconnect();
        } catch (java.io.IOException e) {
            // the customer's browser could not reach the return page; the app still gets the end URL
        }
    }

    /** Closes the browser; an answer not yet given is dropped. */
    public static void exit() {
        activeCallback = null;
    }

    private static boolean matchesAny(String url, String[] patterns) {
        if (patterns != null) {
            for (String pattern : patterns) {
                if (pattern != null && Pattern.compile(pattern).matcher(url).find()) {
                    return true;
                }
            }
        }
        return false;
    }
}
