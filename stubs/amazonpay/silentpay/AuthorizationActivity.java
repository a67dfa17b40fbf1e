// Stand-in for the screen where Amazon Pay silentpay signs the customer in to link the account
// (amazonpay.silentpay is not served on this machine). It shows nothing: it links the account
// set with AmazonPay.setAccountToLink and finishes with AUTH_STATUS SUCCESS, or, with none set,
// finishes with AUTH_STATUS CANCELLED, which APayAuthorizationResult.fromIntent reads.
package amazonpay.silentpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AuthorizationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean linked = AmazonPay.link();
        Intent result = new Intent().putExtra("AUTH_STATUS",
                linked ? APayAuthorizationResult.Status.SUCCESS : APayAuthorizationResult.Status.CANCELLED);
        setResult(linked ? RESULT_OK : RESULT_CANCELED, result);
        finish();
    }
}
