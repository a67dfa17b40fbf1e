/*
 * Builds a UPI collect request. The constructor fixes the payment method, the method type and the
 * transaction type, so the caller only has to supply the VPA through setVpa. validate then checks
 * for that key through the parent's key list. The overrides delegate and return this for chaining.
 */
package in.dortarix.ec.sdk.api.core;

import androidx.annotation.NonNull;
import androidx.annotation.Size;

import in.dortarix.ec.sdk.exceptions.DortarixInvalidFieldException;

public class UpiPayment extends AbstractPayment {

    private String [] requiredKeys = new String [] {
            "upi_vpa"
    };

    @Override
    public UpiPayment setEndUrlRegexes(@NonNull @Size(min = 1) String[] endUrls) {
        super.setEndUrlRegexes(endUrls);
        return this;
    }

    @Override
    public UpiPayment setMerchantId(@NonNull String merchantId) {
        super.setMerchantId(merchantId);
        return this;
    }

    @Override
    public UpiPayment setOrderId(@NonNull String orderId) {
        super.setOrderId(orderId);
        return this;
    }

    public UpiPayment() {
        super();
        apiRequestFields.put("payment_method_type", "UPI");
        apiRequestFields.put("payment_method", "UPI");
        apiRequestFields.put("txn_type", "UPI_COLLECT");
    }

    /**
     * Sets the only caller-supplied field that validate requires.
     */
    public UpiPayment setVpa(@NonNull String vpa) {
        apiRequestFields.put("upi_vpa", vpa);
        return this;
    }

    @Override
    public void validate() throws DortarixInvalidFieldException {
        super.validate(requiredKeys);
    }
}
