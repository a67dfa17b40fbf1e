/*
 * Builds a saved-card payment request in the inherited apiRequestFields. The constructor sets the
 * instrument type, and setCardToken, setCardSecurityCode and setAuthType each add one field.
 * Through the parent, validate requires only card_token, so a request with no security code or
 * auth type still passes this check. The overridden setters only delegate and return this, which
 * keeps chained calls typed as SavedCardPayment.
 */
package in.dortarix.ec.sdk.api.core;

import androidx.annotation.NonNull;
import androidx.annotation.Size;

import in.dortarix.ec.sdk.api.PaymentInstrument;
import in.dortarix.ec.sdk.exceptions.DortarixMissingFieldException;

public class SavedCardPayment extends AbstractPayment {

    private String [] requiredKeys = new String [] {
            "card_token"
    };

    @Override
    public SavedCardPayment setAuthMethod(@NonNull String method) {
        super.setAuthMethod(method);
        return this;
    }

    @Override
    public SavedCardPayment setEndUrlRegexes(@NonNull @Size(min = 1) String[] endUrls) {
        super.setEndUrlRegexes(endUrls);
        return this;
    }

    @Override
    public SavedCardPayment setOrderId(@NonNull String orderId) {
        super.setOrderId(orderId);
        return this;
    }

    @Override
    public SavedCardPayment setRedirect(boolean redirect) {
        super.setRedirect(redirect);
        return this;
    }

    @Override
    public SavedCardPayment useJsonFormat(boolean json) {
        super.useJsonFormat(json);
        return this;
    }

    public SavedCardPayment() {
        super();
        apiRequestFields.put("payment_method_type", PaymentInstrument.SAVED_CARD.getPaymentInstrument());
    }

    public SavedCardPayment setAuthType(@NonNull String authType) {
        apiRequestFields.put("auth_type", authType);
        return this;
    }

    /**
     * The three-to-four character size is only an annotation hint for tooling. The value is stored
     * as given, with no length check here.
     */
    public SavedCardPayment setCardSecurityCode(@NonNull @Size(max = 4, min = 3) String cvv) {
        apiRequestFields.put("card_security_code", cvv);
        return this;
    }

    public SavedCardPayment setCardToken(@NonNull @Size(max = 40) String token) {
        apiRequestFields.put("card_token", token);
        return this;
    }

    @Override
    public void validate() throws DortarixMissingFieldException {
        super.validate(requiredKeys);
    }
}
