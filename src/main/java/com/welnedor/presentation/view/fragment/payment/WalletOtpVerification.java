/*
 * Verifies the SMS code for the wallet that shared state holds as its auth wallet. At view
 * creation it shows that wallet's name with the order user's mobile number and its image. It then
 * sends the typed code, the wallet id and finalAmount to verifyWallet. On success it broadcasts
 * msg_wallet_refresh and returns to NavBarPayment if that is on the back stack, otherwise one step
 * back. Resend calls authWallet again, and an empty code shows an inline error that clears once
 * text is typed.
 */
package com.welnedor.presentation.view.fragment.payment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.WalletOption;
import com.welnedor.navigationhelper.Navigator;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.fragment.navbar.NavBarPayment;
import com.welnedor.presentation.view.widget.WelneDorButtonDrawable;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.StringUtils;
import com.welnedor.util.glide.GlideApp;
import com.welnedor.util.localmessagemanager.LocalMessageManager;

import java.math.BigDecimal;

public class WalletOtpVerification extends BaseFragment implements View.OnClickListener {
    public static final String TAG = WalletOtpVerification.class.getName();
    private WelneDorButtonDrawable verifyButton;
    private Button resendCode;
    private TextView btnClose;
    private EditText otpEditText;
    private TextView screenTitle;
    private TextView userDesc;
    private TextView tvErrorMessage;
    private ImageView walletImage;
    /**
     * Read once in onCreateView and not refreshed afterwards.
     */
    private WalletOption selectedWallet;
    /**
     * Passed as-is to verifyWallet, so it is null there unless setFinalAmount ran before the view
     * was used.
     */
    private BigDecimal finalAmount = null;

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet_otp_verification, container, false);

        verifyButton = view.findViewById(R.id.verifyotp);
        resendCode = view.findViewById(R.id.btn_resend_sms);
        btnClose = view.findViewById(R.id.btn_close);
        screenTitle = view.findViewById(R.id.screen_title);
        userDesc = view.findViewById(R.id.wallet_desc);
        otpEditText = view.findViewById(R.id.wallet_otp);
        tvErrorMessage = view.findViewById(R.id.tv_error_message);
        walletImage = view.findViewById(R.id.wallet_image);

        verifyButton.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        resendCode.setOnClickListener(this);
        otpEditText.addTextChangedListener(textChangeWatcher);

        screenTitle.setText(FMApplication.getContext().getResources().getString(R.string.wallet_otp_verification));
        // When the auth wallet or its name is null, the description and image are left unset.
        // verifyOtp and resend do nothing when the auth wallet is null.
        selectedWallet = AppUtility.getSharedState().getAuthWallet();
        if (selectedWallet != null && selectedWallet.getWallet() != null) {
            userDesc.setText(selectedWallet.getWallet() + " has sent a verification code to " + AppUtility.getSharedState().getOrderUserDTO().getMobileNumber() + " via SMS. Please enter it below.");
            // The Glide load starts only while the fragment is attached and not being removed;
            // thumbnail(0.25f) shows a quarter-size version while the full image loads.
            if (mParentActivity != null && isAdded() && !isDetached() && !isRemoving()) {
                GlideApp.with(mParentActivity).load(selectedWallet.getImageUrl()).thumbnail(0.25f).into(walletImage);
            }
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btn_close) {
            mParentActivity.onBackPressed();
        }else if(view.getId() == R.id.verifyotp){
            if (isOTPEntered()) {
                verifyOtp();
            } else {
                tvErrorMessage.setVisibility(View.VISIBLE);
            }
        } else if(view.getId() == R.id.btn_resend_sms){
            resubmitOtpRequest();
        }
    }

    public void setFinalAmount(BigDecimal finalAmount) {
        this.finalAmount = finalAmount;
    }

    public final TextWatcher textChangeWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            // count is the number of characters just inserted, so typing hides the error while a
            // deletion (count 0) leaves it as it is.
            if (count > 0) {
                tvErrorMessage.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Returns true only when the field exists and StringUtils.isNotBlank accepts its text.
     */
    private boolean isOTPEntered() {
        if (otpEditText != null && StringUtils.isNotBlank(otpEditText.getText())) {
            return true;
        }
        return false;

    }

    private void verifyOtp() {
        if (selectedWallet == null) {
            return;
        }
        mParentActivity.showProgressBar();
        AppUtility.getBeanFactory().getPaymentManager().verifyWallet(new CallBack() {
            @Override
            public void onSuccess(Object dto) {
                WalletOtpVerification.this.mParentActivity.hideProgressBar();
                mParentActivity.hideKeyBoard(mParentActivity);
                // Broadcast before navigating, so a started WalletFragment can redraw and relabel
                // its button.
                LocalMessageManager.getInstance().send(R.id.msg_wallet_refresh, "WalletRefresh");
                // Pops to NavBarPayment when it can be reached in the main frame's back stack;
                // otherwise a single back press is made.
                if(Navigator.with(mParentActivity).utils().canGoBackToSpecificPoint(NavBarPayment.TAG, R.id.activity_main_mainframe, mParentActivity.getSupportFragmentManager())){
                    Navigator.with(mParentActivity).utils().goBackToSpecificPoint(NavBarPayment.TAG);
                }else {
                    mParentActivity.onBackPressed();
                }
                // Fixed analytics labels, sent after navigation has been requested.
                CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(mParentActivity, "Clicked", "link", "Payments screen", "Paytm");
            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                // The UI is touched only while attached and visible. The field is cleared so the
                // user must type the code again.
                if (mParentActivity != null && isAdded() && isVisible()) {
                    mParentActivity.hideProgressBar();
                    mParentActivity.hideKeyBoard(mParentActivity);
                    otpEditText.setText("");
                    if (error != null && StringUtils.isNotBlank(error.getMessage())) {
                        Toast.makeText(mParentActivity, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, selectedWallet.getId(), otpEditText.getText().toString(), finalAmount);
    }

    /**
     * Sends the wallet name (getWallet), not the id used by verifyOtp. Both callbacks only hide
     * progress, so a failed resend shows no message.
     */
    private void resubmitOtpRequest() {
        if (selectedWallet == null) {
            return;
        }
        mParentActivity.showProgressBar();
        AppUtility.getBeanFactory().getPaymentManager().authWallet(new CallBack() {
            @Override
            public void onSuccess(Object o) {
                mParentActivity.hideProgressBar();
            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                mParentActivity.hideProgressBar();
            }
        }, selectedWallet.getWallet());
    }
}
