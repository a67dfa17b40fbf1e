// Stand-in for Amazon Pay silentpay's GetBalanceResponse (amazonpay.silentpay is not served on
// this machine): the linked account's Amazon Pay balance, read from the callback's Bundle.
package amazonpay.silentpay;

import android.os.Bundle;

public class GetBalanceResponse {
    static final String KEY_BALANCE = "balance";

    private final String balance;

    private GetBalanceResponse(String balance) {
        this.balance = balance;
    }

    /** Null when the bundle carries no balance. */
    public static GetBalanceResponse fromBundle(Bundle bundle) {
        if (bundle == null || !bundle.containsKey(KEY_BALANCE)) {
            return null;
        }
        return new GetBalanceResponse(bundle.getString(KEY_BALANCE));
    }

    public String getBalance() {
        return balance;
    }
}
