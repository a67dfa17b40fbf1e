/*
 * Activity that, on creation, shows a completion layout, records in shared state that the PayPal
 * completion page was reached, and immediately starts MainActivity with CUSTOM_TAB_REDIRECT_ACTION
 * and request code 2.
 */
package com.welnedor.presentation.view.fragment.payment;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welnedor.R;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.util.AppUtility;

public class PaypalProcessComplete extends AppCompatActivity {
    private static final int CUSTOM_TAB_REDIRECT_REQUEST_CODE = 2;
    public static final String CUSTOM_TAB_REDIRECT_ACTION = "PaypalProcessComplete.action_customTabRedirect";

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.process_complete);
        AppUtility.getSharedState().setFromPayPalProcessCompletePage(true);
        final Intent intent = new Intent(this, MainActivity.class);
        intent.setAction(CUSTOM_TAB_REDIRECT_ACTION);
        // With CLEAR_TOP and SINGLE_TOP, a MainActivity already in the task is brought forward,
        // the activities above it are cleared, and the intent reaches it through onNewIntent
        // instead of a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, CUSTOM_TAB_REDIRECT_REQUEST_CODE);
    }
}
