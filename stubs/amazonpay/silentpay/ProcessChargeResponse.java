// Stand-in for Amazon Pay silentpay's ProcessChargeResponse (amazonpay.silentpay is not served on
// this machine): the charge result that comes back in the intent of the charge PendingIntent,
// with the parameters the app's server verifies.
package amazonpay.silentpay;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class ProcessChargeResponse {
    static final String KEY_TRANSACTION_ID = "transactionId";
    static final String KEY_VERIFICATION_PARAMETERS = "verificationParameters";

    private final String transactionId;
    private final Map<String, String> verificationParameters;

    private ProcessChargeResponse(String transactionId, Map<String, String> verificationParameters) {
        this.transactionId = transactionId;
        this.verificationParameters = verificationParameters;
    }

    /** Null when the intent carries no charge result. */
    public static ProcessChargeResponse fromIntent(Intent intent) {
        if (intent == null || intent.getStringExtra(KEY_TRANSACTION_ID) == null) {
            return null;
        }
        return new ProcessChargeResponse(intent.getStringExtra(KEY_TRANSACTION_ID),
                toMap(intent.getBundleExtra(KEY_VERIFICATION_PARAMETERS)));
    }

    static Map<String, String> toMap(Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                map.put(key, bundle.getString(key));
            }
        }
        return map;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public Map<String, String> getVerificationParameters() {
        return verificationParameters;
    }
}
