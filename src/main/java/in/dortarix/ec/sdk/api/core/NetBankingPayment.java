/*
 * Builds a net-banking payment request by filling the inherited apiRequestFields: the constructor
 * fixes the instrument type, setBank adds the chosen bank, and validate passes this class's
 * required keys to the parent's check. The overridden setters only call the parent and return
 * this, so chained calls keep the NetBankingPayment type.
 */
package in.dortarix.ec.sdk.api.core;

import androidx.annotation.NonNull;
import androidx.annotation.Size;

import in.dortarix.ec.sdk.api.PaymentInstrument;
import in.dortarix.ec.sdk.exceptions.DortarixMissingFieldException;

public class NetBankingPayment extends AbstractPayment {

    /**
     * Keys that validate requires. The type key is not listed because the constructor always puts
     * it.
     */
    private static final String [] requiredKeys = new String [] {
            "payment_method"
    };

    @Override
    public NetBankingPayment setAuthMethod(@NonNull String method) {
        super.setAuthMethod(method);
        return this;
    }

    @Override
    public NetBankingPayment setEndUrlRegexes(@NonNull @Size(min = 1) String[] endUrls) {
        super.setEndUrlRegexes(endUrls);
        return this;
    }

    @Override
    public NetBankingPayment setOrderId(@NonNull String orderId) {
        super.setOrderId(orderId);
        return this;
    }

    @Override
    public NetBankingPayment setRedirect(boolean redirect) {
        super.setRedirect(redirect);
        return this;
    }

    @Override
    public NetBankingPayment useJsonFormat(boolean json) {
        super.useJsonFormat(json);
        return this;
    }

    public NetBankingPayment() {
        super();
        apiRequestFields.put("payment_method_type", PaymentInstrument.NB.getPaymentInstrument());
    }

    /**
     * The bank id is the one caller-supplied value validate insists on.
     */
    public NetBankingPayment setBank(@NonNull String bankId) {
        apiRequestFields.put("payment_method", bankId);
        return this;
    }

    @Override
    public void validate() throws DortarixMissingFieldException {
        super.validate(requiredKeys);
    }

}
