// Stand-in for the Dortarix Express Checkout SDK's PaymentInstrument (the SDK is not served on
// this machine; the tree holds part of it): the payment_method_type each payment sends.
package in.dortarix.ec.sdk.api;

public enum PaymentInstrument {
    CARD("CARD"),
    /** A saved card is paid as a card, by its token. */
    SAVED_CARD("CARD"),
    NB("NB"),
    WALLET("WALLET");

    private final String paymentInstrument;

    PaymentInstrument(String paymentInstrument) {
        this.paymentInstrument = paymentInstrument;
    }

    public String getPaymentInstrument() {
        return paymentInstrument;
    }
}
