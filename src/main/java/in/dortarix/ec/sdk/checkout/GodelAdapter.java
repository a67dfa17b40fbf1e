/*
 * Prepares and launches the in-app payment browser for checkout flows. The
 * generateBasicBrowserParams overloads copy the order id, the merchant id and the target URL into
 * a caller-supplied BrowserParams, add an ecBasedIntegration flag, and optionally attach
 * form-encoded POST data. The second overload only unpacks the URL and POST parameters from a
 * checkout response. startBrowser refuses to open unless end-URL patterns were already set on
 * DortarixSafeBrowser, so those must be registered before calling it.
 */
package in.dortarix.ec.sdk.checkout;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import in.dortarix.ec.sdk.api.Environment;
import in.dortarix.ec.sdk.api.ExpressCheckoutService;
import in.dortarix.ec.sdk.api.core.AbstractPayment;
import in.dortarix.ec.sdk.exceptions.DortarixMissingFieldException;
import in.dortarix.ec.sdk.netutils.NetUtils;
import in.dortarix.godel.ui.DortarixBrowserFragment;
import in.dortarix.juspaysafe.BrowserCallback;
import in.dortarix.juspaysafe.BrowserParams;
import in.dortarix.juspaysafe.DortarixSafeBrowser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * This class encapsulates all the functionality required for using Godel
 * browser
 */
public class GodelAdapter {

    private static final String TAG = GodelAdapter.class.getSimpleName();

    /**
     * Generates basic DortarixSafeBrowser params
     */
    public static BrowserParams generateBasicBrowserParams(
            @NonNull BrowserParams params,
            @NonNull AbstractPayment payment,
            @NonNull String url,
            @Nullable Map<String, String> postParams) throws IOException {

        // Mutates and returns the caller's params object rather than building a new one. The
        // client id is the merchant id with an _android suffix.
        params.setUrl(url);
        params.setOrderId(payment.getOrderId());
        params.setClientId(Environment.MERCHANT_ID + "_android");
        params.setMerchantId(Environment.MERCHANT_ID);

        Map<String, String> customParams = params.getCustomParameters();
        // Existing custom parameters are kept and only the flag is added. A new map is created
        // when none were set.
        if (customParams == null) {
            customParams = new HashMap<>();
        }
        customParams.put("ecBasedIntegration", "true");
        params.setCustomParameters(customParams);

        // With null postParams, any post data already on params is left as it was.
        if (postParams != null) {
            params.setPostData(NetUtils.generateQueryString(postParams));
        }
        return params;
    }

    /**
     * Generates basic DortarixSafeBrowser params
     */
    public static BrowserParams generateBasicBrowserParams(
            @NonNull BrowserParams params,
            @NonNull AbstractPayment payment,
            @NonNull ExpressCheckoutService.ExpressCheckoutResponse response) throws IOException {

        return generateBasicBrowserParams(params, payment, response.paymentUrl, response.postParameters);
    }

    /**
     * Opens the browser and starts loading requested url
     */
    public static void startBrowser(
            @NonNull Activity activity,
            @NonNull BrowserCallback callback,
            @NonNull BrowserParams params) {
        // End-URL patterns are read from static state on DortarixSafeBrowser, so they must be set
        // before starting. The exception names endUrls as the missing field.
        if (DortarixSafeBrowser.endUrlRegexes == null) {
            throw new DortarixMissingFieldException("endUrls");
        }

        DortarixBrowserFragment.openDortarixConnection(activity);
        DortarixSafeBrowser.start(activity, params, callback);
    }
}
