// Stand-in for Amazon Pay silentpay's Validator (amazonpay.silentpay is not served on this
// machine): refuses a blank required request value.
package amazonpay.silentpay;

final class Validator {

    private Validator() {
    }

    static void validate(String value, String name) {
        if (value == null || value.trim().isEmpty()) {
            throw new IllegalArgumentException(name + " must not be empty");
        }
    }
}
