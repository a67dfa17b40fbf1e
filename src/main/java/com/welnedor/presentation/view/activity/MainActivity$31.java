/*
 * Maps a UPI status-check reply to a true or false result for the given fragment through the
 * activity, then hides the progress bar.
 */
package com.welnedor.presentation.view.activity;

import androidx.fragment.app.Fragment;

import com.welnedor.data.models.response.UPITransactionResponse;
import com.welnedor.data.models.response.UPITransactionStatus;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.fragment.BaseFragment;

class MainActivity$31 implements CallBack {
    /**
     * Kept as Fragment, though the constructor only accepts a BaseFragment.
     */
    public final Fragment currentFragment;
    public final MainActivity activity;

    public MainActivity$31(MainActivity activity, BaseFragment currentFragment) {
        this.activity = activity;
        this.currentFragment = currentFragment;
    }

    public void onSuccess(Object object) {
        // A null reply skips onUPICheckStatusAction entirely, so the fragment gets no result,
        // though the progress bar is still hidden.
        if (object != null) {
            UPITransactionResponse upiTransactionResponse = (UPITransactionResponse) object;
            if (upiTransactionResponse.getUpiTransactionStatus() != null) {
                // Only SUCCESS reports true; any other status, or a missing status, reports false.
                if (upiTransactionResponse.getUpiTransactionStatus() == UPITransactionStatus.SUCCESS) {
                    this.activity.onUPICheckStatusAction(this.currentFragment, true);
                } else {
                    this.activity.onUPICheckStatusAction(this.currentFragment, false);
                }
            } else {
                this.activity.onUPICheckStatusAction(this.currentFragment, false);
            }
        }
        // Runs on every success path, so the progress bar never stays visible after a reply
        // arrives.
        this.activity.hideProgressBar();
    }

    /**
     * Any REST error is reported to the fragment as a failed status check.
     */
    public void onFailure(AuthenticationRestError authenticationRestError) {
        this.activity.onUPICheckStatusAction(this.currentFragment, false);
        this.activity.hideProgressBar();
    }
}
