package amazonpay.silentpay;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * Response for CustomerInfo.
 */
public class GetCustomerInfoResponse {
    /**
     * Nothing in this class assigns isPrime, so getIsPrime returns null.
     */
    private String isPrime;
    
    /**
     * Parses the customer info JSON from the bundle.
     *
     * @return the parsed JSON, or null if it is absent or cannot be parsed
     */
    public static synchronized JSONObject fromBundle(Bundle bundle) {
        JSONObject value = null;
        try {
            if (bundle != null && bundle.containsKey("GET_CUSTOMER_INFO_RESPONSE")) {
                 // A key present with a null string or text that is not a JSON object throws, and
                 // the catch leaves the result null.
                 value = new JSONObject(bundle.getString("GET_CUSTOMER_INFO_RESPONSE"));
            }
        } catch (Exception ex) {
            LogUtils.logError("GetCustomerInfoResponse", "Error while parsing GetCustomerInfoResponse", ex);
            MetricsRecorder.record(MetricsEvents.Event.GET_CUSTOMER_INFO_RESPONSE_PARSING_FAILED);
        }
        return value;
    }

    public String getIsPrime() {
        return isPrime;
    }
}
