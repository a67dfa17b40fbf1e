// Stand-in for Amazon Pay silentpay's APayError (amazonpay.silentpay is not served on this
// machine): why a balance or charge-status call failed.
package amazonpay.silentpay;

public class APayError extends Exception {

    public APayError(String message) {
        super(message);
    }
}
