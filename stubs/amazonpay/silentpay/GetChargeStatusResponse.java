// Stand-in for Amazon Pay silentpay's GetChargeStatusResponse (amazonpay.silentpay is not served
// on this machine): a charge's status, read from the callback's Bundle, with the parameters the
// app's server verifies.
package amazonpay.silentpay;

import android.os.Bundle;

import java.util.Map;

public class GetChargeStatusResponse {
    static final String KEY_TRANSACTION_STATUS = "transactionStatus";

    private final String transactionId;
    private final TransactionStatus transactionStatus;
    private final Map<String, String> verificationParameters;

    private GetChargeStatusResponse(String transactionId, TransactionStatus transactionStatus,
                                    Map<String, String> verificationParameters) {
        this.transactionId = transactionId;
        this.transactionStatus = transactionStatus;
        this.verificationParameters = verificationParameters;
    }

    /** Null when the bundle carries no known status. */
    public static GetChargeStatusResponse fromBundle(Bundle bundle) {
        if (bundle == null || bundle.getString(KEY_TRANSACTION_STATUS) == null) {
            return null;
        }
        TransactionStatus status;
        try {
            status = TransactionStatus.valueOf(bundle.getString(KEY_TRANSACTION_STATUS));
        } catch (IllegalArgumentException e) {
            return null;
        }
        return new GetChargeStatusResponse(bundle.getString(ProcessChargeResponse.KEY_TRANSACTION_ID), status,
                ProcessChargeResponse.toMap(bundle.getBundle(ProcessChargeResponse.KEY_VERIFICATION_PARAMETERS)));
    }

    public String getTransactionId() {
        return transactionId;
    }

    public TransactionStatus getTransactionStatus() {
        return transactionStatus;
    }

    public Map<String, String> getVerificationParameters() {
        return verificationParameters;
    }

    public enum TransactionStatus {
        SUCCESS, FAILURE, PENDING
    }
}
