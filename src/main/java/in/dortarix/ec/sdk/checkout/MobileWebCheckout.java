package in.dortarix.ec.sdk.checkout;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;

import in.dortarix.ec.sdk.api.Environment;
import in.dortarix.ec.sdk.api.PaymentInstrument;
import in.dortarix.juspaysafe.BrowserCallback;
import in.dortarix.juspaysafe.BrowserParams;
import in.dortarix.juspaysafe.DortarixSafeBrowser;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Kept from shrinking so the public API stays reachable by name.
 */
@Keep
public class MobileWebCheckout {

    private static final String TAG = MobileWebCheckout.class.getName();

    private static final String endpoint = "/merchant/ipay";

    private String uri;

    private String orderId;

    /**
     * Computed once in the constructor from the instruments, so the order of options is fixed per
     * instance.
     */
    private final String instrumentOpts;

    /**
     * Constructor for this class needs a minimum of these 3 parameters
     *
     * @param orderId           : Order Id used for the transaction
     * @param endUrls           : List of endUrls Dortarix Checkout needs to monitor
     * @param payment_methods : List of payment instruments available for the transaction
     */
    public MobileWebCheckout(
            @NonNull String orderId,
            @Size(min = 1) String[] endUrls,
            @Size(min = 1) PaymentInstrument[] payment_methods) {
        this.orderId = orderId;
        this.instrumentOpts = getInstrumentOpts(payment_methods);
        // End URLs are set on the shared browser state, so a later instance replaces those of an
        // earlier one.
        DortarixSafeBrowser.setEndUrls(endUrls);
    }

    /**
     * Generate Payment URL
     */
    private void generateUrl() {
        String query;

        try {
            // Order id and merchant id are URL-encoded; the instrument list is inserted as is,
            // relying on lowercase names joined by "|".
            query = String.format(
                    "?order_id=%s&merchant_id=%s&payment_options=%s&mobile=true",
                    URLEncoder.encode(this.orderId, "UTF-8"),
                    URLEncoder.encode(Environment.MERCHANT_ID, "UTF-8"),
                    this.instrumentOpts);

            this.uri = Environment.getUrlString() + endpoint + query;
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "Failed to generate URL for parameters.", ex.getCause());
            // On failure uri is cleared and the error is passed on to the caller.
            this.uri = null;
            throw new IllegalStateException("Failed to generate URL for parameters.", ex);
        }
    }

    /**
     * Helper to generate suitable instrument options string
     */
    private static String getInstrumentOpts(PaymentInstrument[] options) {
        StringBuilder instrumentOptions = new StringBuilder();
        int optionsCount, idx;

        instrumentOptions.append(options[0].getPaymentInstrument());
        optionsCount = options.length;
        idx = 1;
        while (idx < optionsCount) {
            instrumentOptions.append("|");
            instrumentOptions.append(options[idx].getPaymentInstrument());
            idx += 1;
        }

        return instrumentOptions.toString().toLowerCase();
    }

    /**
     * Opens the browser and loads the payment url
     */
    public void startPayment(@NonNull Activity activity, @Nullable BrowserParams params, @NonNull BrowserCallback callback) {
        generateUrl();
        if (params == null) {
            params = new BrowserParams();
        }
        // The order id is also used as the transaction id.
        params.setOrderId(orderId);
        params.setMerchantId(Environment.MERCHANT_ID);
        params.setTransactionId(orderId);
        params.setUrl(uri);

        // Existing custom parameters are kept; only the integration flag is added.
        Map<String, String> customParams = params.getCustomParameters();
        if (customParams == null) {
            customParams = new HashMap<>();
        }
        customParams.put("ecBasedIntegration", "true");
        params.setCustomParameters(customParams);

        // Throws the missing-field exception if no end URLs are registered.
        GodelAdapter.startBrowser(activity, callback, params);
    }
}
