// Stand-in for the Dortarix Express Checkout SDK's DortarixInvalidFieldException (the SDK is not
// served on this machine; the tree holds part of it): a payment field that is missing or wrong.
// Unchecked, as the tree's startPayment throws its subclass without declaring it.
package in.dortarix.ec.sdk.exceptions;

public class DortarixInvalidFieldException extends IllegalArgumentException {

    public DortarixInvalidFieldException(String message) {
        super(message);
    }
}
