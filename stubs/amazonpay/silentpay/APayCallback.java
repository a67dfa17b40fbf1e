// Stand-in for Amazon Pay silentpay's APayCallback (amazonpay.silentpay is not served on this
// machine): the answer of a balance or charge-status call, as a Bundle on success.
package amazonpay.silentpay;

import android.os.Bundle;

public interface APayCallback {

    void onSuccess(Bundle bundle);

    void onError(APayError error);
}
