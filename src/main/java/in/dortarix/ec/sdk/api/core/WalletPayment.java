/*
 * Builds a wallet payment request in the inherited apiRequestFields. The constructor sets the
 * wallet instrument type, and setWallet stores the chosen wallet under payment_method, the one key
 * validate requires through the parent's check. Unlike the net-banking class, it also re-exposes
 * setMerchantId. Each override just calls the parent and returns this, so chained calls keep the
 * WalletPayment type.
 */
package in.dortarix.ec.sdk.api.core;

import androidx.annotation.NonNull;
import androidx.annotation.Size;

import in.dortarix.ec.sdk.api.PaymentInstrument;
import in.dortarix.ec.sdk.exceptions.DortarixMissingFieldException;

public class WalletPayment extends AbstractPayment {

    private String [] requiredKeys = new String [] {
            "payment_method"
    };

    @Override
    public WalletPayment setAuthMethod(@NonNull String method) {
        super.setAuthMethod(method);
        return this;
    }

    @Override
    public WalletPayment setEndUrlRegexes(@NonNull @Size(min = 1) String[] endUrls) {
        super.setEndUrlRegexes(endUrls);
        return this;
    }

    @Override
    public WalletPayment setMerchantId(@NonNull String merchantId) {
        super.setMerchantId(merchantId);
        return this;
    }

    @Override
    public WalletPayment setOrderId(@NonNull String orderId) {
        super.setOrderId(orderId);
        return this;
    }

    @Override
    public WalletPayment setRedirect(boolean redirect) {
        super.setRedirect(redirect);
        return this;
    }

    @Override
    public WalletPayment useJsonFormat(boolean json) {
        super.useJsonFormat(json);
        return this;
    }

    public WalletPayment() {
        super();
        apiRequestFields.put("payment_method_type", PaymentInstrument.WALLET.getPaymentInstrument());
    }

    /**
     * Uses the same payment_method key that the net-banking class fills with a bank id. Here it
     * holds the wallet, and validate fails without it.
     */
    public WalletPayment setWallet(@NonNull String wallet) {
        apiRequestFields.put("payment_method", wallet);
        return this;
    }

    @Override
    public void validate() throws DortarixMissingFieldException {
        super.validate(requiredKeys);
    }

}
