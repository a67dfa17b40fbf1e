/*
 * Collects a mobile number, requests a one-time password for it and, once SMS listening has
 * started, moves on to the OTP verification screen. A tap on the verify button runs generateOTP,
 * which checks the length, stores the number in shared state and calls the user manager. Its
 * success callback calls retrieveSms, and the retriever's own success opens
 * OTPVerificationFragment. The verify button is disabled while a request is in flight and
 * re-enabled when the reply arrives. The fragment is registered with LocalMessageManager only
 * between onStart and onStop.
 */
package com.welnedor.presentation.view.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.OrderUserDTO;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.activity.BaseActivity;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.widget.WelneDorTextViewSemiBold;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.localmessagemanager.LocalMessage;
import com.welnedor.util.localmessagemanager.LocalMessageCallback;
import com.welnedor.util.localmessagemanager.LocalMessageManager;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class PhoneNumberFragment extends BaseFragment implements View.OnClickListener, LocalMessageCallback {
    /**
     * Screen name passed to setScreenNameAnalytics in onCreateView.
     */
    public static final String TAG_ScreenName = "Phone Number OTP";
    public static final String TAG = PhoneNumberFragment.class.getCanonicalName();
    private TextView ivBack;
    private EditText etPhone;
    private WelneDorTextViewSemiBold tvVerifyOtp;
    private String mTitle;
    @Override
    public String getTAG() {
        return TAG;
    }

    /**
     * The progress bar is shown first. The request is skipped while BaseActivity reports the app
     * as in the background. The length check counts every character typed, not only digits: 9
     * characters give the invalid-number toast and re-enable the button, while 10 or more go on to
     * the request.
     */
    private void generateOTP() {
        mParentActivity.showProgressBar();
        if (!BaseActivity.isInBackground()) {
            if (etPhone.getText().length() >= 10) {
                // Disabled before the request so that further taps are ignored until a reply
                // arrives; each callback path turns it back on.
                tvVerifyOtp.setEnabled(false);
                // The number is saved to shared state before the call, so it is kept even if the
                // request then fails.
                AppUtility.getSharedState().setOtpPhoneNumber(etPhone.getText().toString());
                AppUtility.getBeanFactory().getUserManager().getOTPForMobile(etPhone.getText().toString(), new CallBack() {
                    @Override
                    public void onFailure(AuthenticationRestError error) {
                        mParentActivity.hideProgressBar();
                        // Stops here if the fragment has been detached, since getResources and the
                        // views are no longer usable; the progress bar has already been hidden
                        // above.
                        if (!isAdded()) return;
                        // The server's message is preferred; when there is no error or no message,
                        // the generic invalid-number text is shown.
                        if (error != null && error.getMessage() != null) {
                            Toast.makeText(mParentActivity, error.getMessage(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mParentActivity, getResources().getString(R.string.please_provide_a_valid_mobile_number), Toast.LENGTH_LONG).show();
                        }
                        if (isAdded()) {
                            tvVerifyOtp.setEnabled(true);
                        }
                    }

                    @Override
                    public void onSuccess(Object object) {
                        if (mParentActivity != null) {
                            // Only retrieveSms is posted to the UI thread. The button, progress
                            // bar and analytics event below run straight away, before the SMS
                            // retriever has started.
                            mParentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    retrieveSms();
                                }
                            });
                            tvVerifyOtp.setEnabled(true);
                            mParentActivity.hideProgressBar();
                            // Analytics event that records the start of mobile verification with
                            // the typed number.
                            CleverEventPushUtility.getCleverEventPushUtility().triggerMobileVerificationCleverTap(mParentActivity, "Mobile verification initialised", "Login", etPhone.getText().toString());
                        }
                    }
                });
            } else {
                Toast.makeText(mParentActivity, getResources().getString(R.string.please_provide_a_valid_mobile_number), Toast.LENGTH_LONG).show();
                mParentActivity.hideProgressBar();
                tvVerifyOtp.setEnabled(true);
            }
        }
    }

    private void initEvent() {
        OrderUserDTO orderUserDTO = AppUtility.getSharedState().getOrderUserDTO();
        if (orderUserDTO != null) {
            etPhone.setText(orderUserDTO.getMobileNumber());
        }
        ivBack.setOnClickListener(this);
        tvVerifyOtp.setOnClickListener(this);
        etPhone.requestFocus();
    }

    /**
     * Starts Play services SMS retrieval, which listens for a matching incoming message, and shows
     * the OTP screen only once listening has begun. On failure only the progress bar is hidden and
     * the user stays on this screen. Nothing runs while the app is in the background.
     */
    private void retrieveSms() {
        if (!BaseActivity.isInBackground()) {
            SmsRetrieverClient smsRetrieverClient = SmsRetriever.getClient(mParentActivity);
            Task<Void> smsRetriverTask = smsRetrieverClient.startSmsRetriever();
            smsRetriverTask.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    if (mParentActivity != null) {
                        mParentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mParentActivity.showFragment(new OTPVerificationFragment(), OTPVerificationFragment.TAG);
                            }
                        });
                    }
                }
            });
            smsRetriverTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    mParentActivity.hideProgressBar();
                }
            });
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // viewUpdateOnExp must come after the findViewById calls because it styles tvVerifyOtp.
        // initEvent then pre-fills the field from the shared order user, when one exists, before
        // wiring the click listeners.
        View view = inflater.inflate(R.layout.fragment_phone_number, container, false);
        ivBack = (TextView) view.findViewById(R.id.tv_phone_number_back);
        etPhone = (EditText) view.findViewById(R.id.et_phone_number_mobile_number);
        tvVerifyOtp = (WelneDorTextViewSemiBold) view.findViewById(R.id.tv_phone_number_verify_otp);
        viewUpdateOnExp();
        initEvent();
        setScreenNameAnalytics(TAG_ScreenName);
        CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(mParentActivity, getResources().getString(R.string.clever_mobile_verification_initialised));
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_phone_number_back) {
            // Back is ignored while the app is in the background; otherwise any progress bar is
            // hidden before leaving.
            if (mParentActivity != null && !BaseActivity.isInBackground()) {
                mParentActivity.hideProgressBar();
                mParentActivity.onBackPressed();
            }
        } else if (v.getId() == R.id.tv_phone_number_verify_otp) {
            generateOTP();

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started and removed in onStop, so messages never reach a stopped
        // fragment.
        LocalMessageManager.getInstance().addListener(this);
    }

    @Override
    public void onStop() {
        LocalMessageManager.getInstance().removeListener(this);
        super.onStop();
    }

    @Override
    public void handleMessage(@NonNull LocalMessage localMessage) {
        // The switch has no cases, so every message delivered here is ignored.
        switch (localMessage.getId()) {

        }
    }
    /**
     * Sets the orange rounded gradient drawable as the verify button's variant.
     */
    private void viewUpdateOnExp(){
        tvVerifyOtp.setVariant(ContextCompat.getDrawable(FMApplication.getContext(), R.drawable.curved_gradient_orange_theme_25_corner));
    }
}
