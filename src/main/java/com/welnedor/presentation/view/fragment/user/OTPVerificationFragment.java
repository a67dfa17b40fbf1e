/*
 * Handles entering and verifying a one-time code for the phone number held in shared state.
 * onCreateView binds the views, starts a 60-second resend countdown through initEvent, and binds
 * an SMS reader. A code arrives either by typing a full PIN, which calls verifyOTP at once, or
 * through otpReceived, which pulls the digits out of an SMS and fills the PIN view. verifyOTP
 * sends OTPpin to the user manager; on success it routes by the activity's login action or a
 * pending deep link, then fires analytics and a profile-refresh message, and on failure it clears
 * the PIN for another try. The resend button calls generateOTP, which requests a fresh code and
 * starts the SMS Retriever.
 */
package com.welnedor.presentation.view.fragment.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.MessageEvent;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.helper.OTPListener;
import com.welnedor.presentation.helper.OtpReader;
import com.welnedor.presentation.view.activity.BaseActivity;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.adapter.user.OfferAndGiftViewPagerAdapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.fragment.product.CartFragment;
import com.welnedor.presentation.view.fragment.product.MenuFragment;
import com.welnedor.presentation.view.widget.CountDownTimerView;
import com.welnedor.presentation.view.widget.PinEntryView;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.localmessagemanager.LocalMessageManager;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class OTPVerificationFragment extends BaseFragment implements View.OnClickListener, OTPListener {

    public static final String TAG = OTPVerificationFragment.class.getCanonicalName();
    public static final String TAG_ScreenName = "OTP Verification";
    private TextView ivBack;
    private Button btnResendSms;
    private TextView btnDone;
    private PinEntryView otpCodeView;
    private CountDownTimerView smsTimer;
    private String mTitle;
    /**
     * Last code typed or parsed from an SMS; it stays empty until one of those happens and is sent
     * as-is by verifyOTP.
     */
    private String OTPpin = "";
    /**
     * Set true in onCreateView and on PIN entry; it gates otpReceived and is passed as the final
     * argument to verifyUserOTP.
     */
    private boolean toverify = false;
    /**
     * Guards the Done button; verifyOTP clears it while a request is in flight, and both callbacks
     * set it back to true.
     */
    private boolean isEnabled = true;
    private LinearLayout enterOTPView;

    /**
     * Shows progress first, then requests a new code only if the shared phone number has at least
     * 10 characters; a shorter number shows a toast instead of calling the server.
     */
    private void generateOTP() {
        mParentActivity.showProgressBar();
        if (!BaseActivity.isInBackground()) {
            if (AppUtility.getSharedState().getOtpPhoneNumber().length() >= 10) {
                AppUtility.getBeanFactory().getUserManager().getOTPForMobile(AppUtility.getSharedState().getOtpPhoneNumber(), new CallBack() {
                    @Override
                    public void onSuccess(Object object) {
                        mParentActivity.hideProgressBar();
                        // Once the server accepts the request, the SMS Retriever is started so an
                        // incoming code SMS can be delivered to the app; both its outcomes only
                        // hide progress.
                        Task<Void> task = SmsRetriever.getClient(mParentActivity).startSmsRetriever();
                        task.addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                mParentActivity.hideProgressBar();
                            }
                        });

                        task.addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                mParentActivity.hideProgressBar();
                            }
                        });
                        CleverEventPushUtility.getCleverEventPushUtility().triggerMobileVerificationCleverTap(mParentActivity, "Mobile verification initialised", "Login", AppUtility.getSharedState().getOtpPhoneNumber());

                    }

                    @Override
                    public void onFailure(AuthenticationRestError error) {
                        mParentActivity.hideProgressBar();
                    }
                });
            } else {
                Toast.makeText(mParentActivity, this.getResources().getString(R.string.please_provide_a_valid_mobile_number), Toast.LENGTH_LONG).show();
                mParentActivity.hideProgressBar();
            }
        }
    }

    /**
     * Sends OTPpin for the shared phone number. It is called both from the PIN listener and from
     * the Done button; isEnabled is false while a sent verification is pending and set back to
     * true on both success and failure, so Done can be pressed again.
     */
    private void verifyOTP() {
        mParentActivity.showProgressBar();
        if (!BaseActivity.isInBackground()) {
            // Requires a non-null number of at least 10 characters; for example, a 10-digit number
            // is sent, while a 9-digit one falls through to the toast branch below.
            if (AppUtility.getSharedState().getOtpPhoneNumber() != null && AppUtility.getSharedState().getOtpPhoneNumber().length() >= 10) {
                isEnabled = false;
                AppUtility.getBeanFactory().getUserManager().verifyUserOTP(AppUtility.getSharedState().getOtpPhoneNumber(), OTPpin, new CallBack() {

                    @Override
                    public void onSuccess(Object object) {
                        // The callback may arrive after the fragment loses its activity, so all UI
                        // work is skipped when mParentActivity is null.
                        if (mParentActivity != null) {
                            mParentActivity.hideProgressBar();
                            mParentActivity.hideKeyBoard(mParentActivity);
                            // Any exception thrown in this success path falls back to
                            // postUserVerification on the activity.
                            try {
                                Toast.makeText(mParentActivity, "Sign up successful!", Toast.LENGTH_LONG).show();
                                mParentActivity.updateSidepane();
                                isEnabled = true;
                                // clearAlltoMenu runs before any login-action routing, so each
                                // destination below is opened after it.
                                mParentActivity.clearAlltoMenu();
                                if (mParentActivity.getLoginAction() != null) {
                                    // A null login action skips the switch and goes to the
                                    // deep-link check instead.
                                    switch (mParentActivity.getLoginAction()) {
                                        case GIFT:
                                            mParentActivity.showGiftSection(OfferAndGiftViewPagerAdapter.PAGE_GIFTS);
                                            break;
                                        case FRESHCLUB:
                                            mParentActivity.showClubPDP(true);
                                            break;
                                        case NAVBAR_PAYMENT:

                                            // Four actions (NAVBAR_PAYMENT, QWIK_SILVER,
                                            // PURCHASE_GIFT_CARD, FRESH_PASS) are deferred by 1000
                                            // ms on the main-thread Handler, while GIFT and
                                            // FRESHCLUB open immediately.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mParentActivity.showNavBarPayment();
                                                }
                                            }, 1000);

                                            break;
                                        case QWIK_SILVER:

                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mParentActivity.showGiftCardQwikSilver();
                                                }
                                            }, 1000);

                                            break;
                                        case PURCHASE_GIFT_CARD:

                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mParentActivity.showPurchaseGiftCard();
                                                }
                                            }, 1000);

                                            break;
                                        case FRESH_PASS:

                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mParentActivity.showFreshPass();
                                                }
                                            }, 1000);

                                            break;
                                        default:
                                            break;
                                    }
                                } else {
                                    // Deep-link routing is checked only when no login action is
                                    // set.
                                    if (AppUtility.getSharedState().isDeeplinkRouting()) {
                                        mParentActivity.callActionLinkAfterLogin();
                                    }
                                }

                                // The countdown's current text is sent as one of the event values.
                                CleverEventPushUtility.getCleverEventPushUtility().triggerMobileVerifiedCleverTap(mParentActivity, "Mobile verified", "SMS", AppUtility.getSharedState().getOtpPhoneNumber(), smsTimer.getText().toString(),
                                        FMApplication.getContext().getResources().getString(R.string.success));
                                CleverEventPushUtility.getCleverEventPushUtility().triggerEditProfileEvent(mParentActivity, "Profile edited", "phone", getResources().getString(R.string.success), "");
                                // Broadcasts a profile refresh to any listener registered for
                                // msg_profile_refresh.
                                LocalMessageManager.getInstance().send(R.id.msg_profile_refresh, new MessageEvent("RefreshProfile"));
                                // If the cart is on screen, it is revalidated now that the user is
                                // verified.
                                if (mParentActivity.getCurrentFragment() instanceof CartFragment) {
                                    ((CartFragment) mParentActivity.getCurrentFragment()).validateCartAPICall();
                                }
                            } catch (Exception e) {
                                mParentActivity.postUserVerification();
                            }
                        }
                    }

                    @Override
                    public void onFailure(AuthenticationRestError error) {

                        if (mParentActivity != null) {
                            mParentActivity.hideProgressBar();
                            isEnabled = true;
                            try {
                                Toast.makeText(mParentActivity, getResources().getString(R.string.please_retry), Toast.LENGTH_LONG).show();
                                // Clears the wrong PIN so the user can type a new one.
                                otpCodeView.clearText();
                                CleverEventPushUtility.getCleverEventPushUtility().triggerMobileVerifiedCleverTap(mParentActivity, "Mobile verified", "SMS", AppUtility.getSharedState().getOtpPhoneNumber(), smsTimer.getText().toString(),
                                        FMApplication.getContext().getResources().getString(R.string.failure));
                                if (error != null) {
                                    CleverEventPushUtility.getCleverEventPushUtility().triggerEditProfileEvent(mParentActivity, "Profile edited", "phone", mParentActivity.getResources().getString(R.string.failure), error.toString());
                                }
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, toverify);
            } else if (mParentActivity != null &&
                    isAdded() &&
                    isVisible() &&
                    !isDetached() &&
                    !isRemoving()) {
                Toast.makeText(mParentActivity, this.getResources().getString(R.string.please_provide_a_valid_mobile_number), Toast.LENGTH_LONG).show();
                mParentActivity.hideProgressBar();
            }
        }
    }

    /**
     * The resend button starts disabled and grey, and becomes usable only when the 60-second timer
     * finishes.
     */
    private void initEvent() {
        ivBack.setOnClickListener(this);
        btnResendSms.setOnClickListener(this);
        btnResendSms.setEnabled(false);
        btnResendSms.setTextColor(mParentActivity.getResources().getColor(R.color.grey));
        otpCodeView.requestFocus();
        // A complete PIN reveals the input area and Done button, stores the code, and verifies it
        // at once without waiting for Done.
        otpCodeView.setOnPinEnteredListener(new PinEntryView.OnPinEnteredListener() {
            @Override
            public void onPinEntered(String str) {
                enterOTPView.setVisibility(View.VISIBLE);
                OTPpin = str;
                toverify = true;
                btnDone.setVisibility(View.VISIBLE);
                verifyOTP();
            }
        });

        smsTimer.setOnTimerListener(new CountDownTimerView.TimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                btnResendSms.setEnabled(true);
                btnResendSms.setTextColor(Color.parseColor("#e85826"));
                smsTimer.setVisibility(View.GONE);
            }
        });
        // 60000 ms gives a 60-second wait before a resend is allowed.
        smsTimer.setTime(60000);
        smsTimer.startCountDown();
    }


    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_otp_verification_back) {
            // Back is disabled on the first tap, even when the app is in the background, so repeat
            // taps do nothing.
            ivBack.setEnabled(false);
            if (mParentActivity != null && !BaseActivity.isInBackground()) {
                mParentActivity.hideKeyBoard(mParentActivity);
                // If the menu is underneath, it is told to refetch the catalogue and resumed
                // before popping this screen.
                if (mParentActivity.getCurrentFragment() instanceof MenuFragment) {
                    MenuFragment fragment = (MenuFragment) mParentActivity.getCurrentFragment();
                    AppUtility.getSharedState().setShouldFetchCatalogue(true);
                    fragment.onResume();
                }
                mParentActivity.onBackPressed();
            }
        } else if (v.getId() == R.id.btn_otp_verification_resend_sms) {
            // Resend restarts the same 60-second disabled, grey state as initEvent, then requests
            // a fresh code and shows the timer again.
            btnResendSms.setEnabled(false);
            smsTimer.setTime(60000);
            smsTimer.startCountDown();
            btnResendSms.setTextColor(mParentActivity.getResources().getColor(R.color.grey));
            generateOTP(); //do generate otp to resend
            smsTimer.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_otp_verification, container, false);

        ivBack = (TextView) fragmentView.findViewById(R.id.tv_otp_verification_back);
        btnResendSms = (Button) fragmentView.findViewById(R.id.btn_otp_verification_resend_sms);

        btnDone = (TextView) fragmentView.findViewById(R.id.tv_otp_verification_done);
        enterOTPView = (LinearLayout) fragmentView.findViewById(R.id.ll_otp_verification_enter_otp_view);
        otpCodeView = (PinEntryView) fragmentView.findViewById(R.id.pin);
        TextView updateText = (TextView) fragmentView.findViewById(R.id.tv_otp_verification_update);
        smsTimer = (CountDownTimerView) fragmentView.findViewById(R.id.sms_timer);
        // Set before initEvent so an SMS that arrives right away is accepted by otpReceived.
        toverify = true;
        initEvent();

        // Done stays hidden until a full PIN is entered.
        btnDone.setVisibility(View.GONE);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // verifyOTP itself clears isEnabled only when it sends a request, and this line
                // clears it in every case; the server callbacks re-enable it.
                if (isEnabled) {
                    verifyOTP();
                    isEnabled = false;
                }
            }
        });
        // Fills the shared phone number into the we_texted_you_a_code string resource.
        updateText.setText(FMApplication.getContext().getString(R.string.we_texted_you_a_code,
                AppUtility.getSharedState().getOtpPhoneNumber()));
        mParentActivity.showKeyBoard();
        // Registers this fragment as the OTPListener, so matching SMS text reaches otpReceived.
        OtpReader.bind(this, "FRZMNU");

        // Local copy that shadows the field, with the same value.
        final String TAG_ScreenName = "OTP Verification";
        setScreenNameAnalytics(TAG_ScreenName);
        CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(MainActivity.getInstance(),getResources().getString(R.string.clever_enter_otp_screen));
        mParentActivity.setSourceScreen(getResources().getString(R.string.clever_enter_otp_screen));
        return fragmentView;
    }

    @Override
    public void otpReceived(String messageText) {
        if (toverify) {
            // Removes the "[#]" marker and a fixed token, then strips every non-digit; for
            // example, "[#] Your code is 12345" gives "12345".
            String otp = messageText.replace("[#]", "").replace("Rzp9QKCQPff", "").replaceAll("\\D+", "");
            // Keeps only the last five digits; for example, "1234567" becomes "34567", while codes
            // of five or fewer digits are kept whole.
            if (otp.length() > 5) {
                otp = otp.substring(otp.length() - 5);
            }
            Toast.makeText(mParentActivity, "OTP : " + otp, Toast.LENGTH_LONG).show();
            OTPpin = otp;
            // Fills the PIN view and stores the code in OTPpin, so Done or PIN completion verifies
            // this value.
            otpCodeView.setText(otp);
            otpCodeView.requestFocus();
        }
    }

    /**
     * Stores the title on the fragment.
     */
    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }
}
