/*
 * First step of the forgot-password flow: the user types a phone number or an email address, and
 * continue sends it to the user manager's OTP-generation call. The continue button turns orange
 * once the trimmed input passes either the mobile-number check or the email check, and every edit
 * hides the error label. When the OTP request succeeds, the SMS Retriever is started, and
 * VerifyWithOtpFragment is shown with the same input only after the retriever starts successfully.
 * A server error message is shown in the label under the field.
 */
package com.welnedor.presentation.view.fragment.user.forgotpassword;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.welnedor.R;
import com.welnedor.data.models.request.GenerateMobileOtpRequestDTO;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.activity.BaseActivity;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.widget.CustomTypefaceSpan;
import com.welnedor.presentation.view.widget.WelneDorTextViewSemiBold;
import com.welnedor.presentation.view.widget.TypefaceSingleton;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.StringUtils;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class ForgotPasswordFragment extends BaseFragment implements
    View.OnClickListener, TextWatcher {
    public static final String TAG = ForgotPasswordFragment.class.getName();
    private WelneDorTextViewSemiBold forgotContinue;
    private EditText etEnterForgotId;
    private TextView tvForgotUserdataError;
    private TextView tvForgotPasswordHeader;
    /**
     * Snapshot of the field taken when continue is accepted; the async callbacks pass this value
     * on rather than the live field text.
     */
    private String userData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        initIds(view);
        // Starts with the error hidden and the button gray, since the field is empty.
        errorView(false, "");
        resetContinueButtonState(false);
        // The header is built from three parts, and only the middle part is semi-bold.
        Spannable forgotPasswordText = getSpanOfForgotPassword("Type in your ",
            "registered phone number or\nemail ID ", " and we\u2019ll send you an OTP to reset your password.");
        tvForgotPasswordHeader.setText(forgotPasswordText);
        CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(MainActivity.getInstance(),
            getResources().getString(R.string.clever_forgot_password));
        return view;
    }

    /**
     * Applies three adjacent spans that together cover the whole string. With the header text, the
     * first part "Type in your " is 13 characters, so it is regular over 0 to 13. The middle part
     * is 37 characters, so it is semi-bold over 13 to 50, and the rest is regular from 50 to the
     * end. If setSpan throws, the exception is swallowed and the text is returned with only the
     * spans applied so far.
     */
    private Spannable getSpanOfForgotPassword(String s, String semiBoldTextfirst, String s2) {
        Typeface airlockAppFontTypeFaceRegular = TypefaceSingleton.getInstance().getRegularTypeface(mParentActivity);
        Typeface airlockAppFontTypeFaceSemiBold = TypefaceSingleton.getInstance().getSemiTypeface(mParentActivity);

        CharSequence contentTemplate = s + semiBoldTextfirst + s2;

        SpannableString span = new SpannableString(contentTemplate);
        try {
            span.setSpan(new CustomTypefaceSpan("sans-serif", airlockAppFontTypeFaceRegular), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new CustomTypefaceSpan("sans-serif", airlockAppFontTypeFaceSemiBold), s.length(), s.length() + semiBoldTextfirst.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new CustomTypefaceSpan("sans-serif", airlockAppFontTypeFaceRegular), s.length() + semiBoldTextfirst.length(),
                s.length() + semiBoldTextfirst.length() + s2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } catch (Exception e) {
        }
        return span;
    }

    private void initIds(View view) {
        tvForgotPasswordHeader = view.findViewById(R.id.tv_forgot_password_header);
        tvForgotUserdataError = view.findViewById(R.id.tv_forgot_userdata_error);
        forgotContinue = view.findViewById(R.id.forgot_continue);
        forgotContinue.setOnClickListener(this);
        view.findViewById(R.id.tv_forgot_password_back).setOnClickListener(this);
        etEnterForgotId = view.findViewById(R.id.et_enter_forgot_id);
        etEnterForgotId.addTextChangedListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.forgot_continue) {
            // validEmail is checked again to choose the analytics mode: a 10-digit number fails
            // the email check and is logged as "phone". userData keeps the raw text, not the
            // trimmed text that was validated.
            if (validMobileNumber() || validEmail()) {
                userData = etEnterForgotId.getText().toString();
                generateOTPCall();
                if (validEmail()) {
                    CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(mParentActivity,
                        "Clicked", "send otp",
                        getResources().getString(R.string.clever_forgot_password), "email");
                } else {
                    CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(mParentActivity,
                        "Clicked", "send otp",
                        getResources().getString(R.string.clever_forgot_password), "phone");
                }
            }
        } else if (view.getId() == R.id.tv_forgot_password_back) {
            if (!BaseActivity.isInBackground()) {
                mParentActivity.onBackPressed();
            }
        }
    }

    private void generateOTPCall() {
        mParentActivity.hideKeyBoard(mParentActivity);
        mParentActivity.showProgressBar();
        GenerateMobileOtpRequestDTO requestDTO = new GenerateMobileOtpRequestDTO();
        requestDTO.setUserData(userData);
        AppUtility.getBeanFactory().getUserManager().postGenerateMobileOTP(requestDTO, new CallBack() {
            @Override
            public void onSuccess(Object object) {
                mParentActivity.hideProgressBar();
                // Starting the SMS Retriever, and the fragment change that follows it, are posted
                // to the UI thread.
                if (mParentActivity != null) {
                    mParentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            retrieveSms();
                        }
                    });
                }
            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                mParentActivity.hideProgressBar();
                // Shows the server message inline only while the fragment is still added and
                // visible; a missing or blank message leaves the error label hidden.
                if (mParentActivity != null && isAdded() && isVisible()) {
                    mParentActivity.hideKeyBoard(mParentActivity);
                    if (error != null && StringUtils.isNotBlank(error.getMessage())) {
                        errorView(true, error.getMessage());
                    }
                }
            }
        });
    }

    /**
     * The move to the verification screen happens only if the retriever starts. If the app is in
     * the background, nothing happens and the user stays on this screen. If the retriever fails to
     * start, the progress bar is hidden and the user also stays here.
     */
    private void retrieveSms() {
        if (!BaseActivity.isInBackground()) {
            SmsRetrieverClient client = SmsRetriever.getClient(mParentActivity);
            Task<Void> task = client.startSmsRetriever();

            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    if (mParentActivity != null) {
                        mParentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                VerifyWithOtpFragment verifyWithOtpFragment = new VerifyWithOtpFragment();
                                // Passes the same userData snapshot on, so the verification step
                                // uses the exact text the OTP was requested for.
                                verifyWithOtpFragment.setValues(userData);
                                mParentActivity.showFragment(verifyWithOtpFragment, VerifyWithOtpFragment.TAG);
                            }
                        });
                    }
                }
            });

            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    mParentActivity.hideProgressBar();
                }
            });
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An empty field skips both checks and turns the button gray. Hiding the error on every
        // change means a server message disappears as soon as the user edits the input.
        if (s.length() > 0) {
            if (validMobileNumber() || validEmail()) {
                resetContinueButtonState(true);
            } else {
                resetContinueButtonState(false);
            }
        } else {
            resetContinueButtonState(false);
        }
        errorView(false, "");
    }

    private void resetContinueButtonState(boolean state) {
        if (state) {
            forgotContinue.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.rectangle_gradient_orange_button_theme));
        } else {
            forgotContinue.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.rectangle_gradient_gray_theme));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void errorView(boolean state, String text) {
        if (state) {
            tvForgotUserdataError.setText(text);
            tvForgotUserdataError.setVisibility(View.VISIBLE);
        } else {
            tvForgotUserdataError.setVisibility(View.GONE);
        }
    }

    /**
     * Requires exactly 10 characters after trimming, on top of AppUtility's mobile check. For
     * example, "9876543210" meets the length rule, while "+919876543210" has 13 characters and
     * fails whatever AppUtility returns.
     */
    private boolean validMobileNumber() {
        return AppUtility.isValidMobileNumber(etEnterForgotId.getText().toString().trim()) && etEnterForgotId.getText().toString().trim().length() == 10;
    }

    private boolean validEmail() {
        // The blank check runs first, so whitespace-only input fails before the email check is
        // reached.
        return StringUtils.isNotBlank(etEnterForgotId.getText()) && AppUtility.isValidEmailId(etEnterForgotId.getText().toString().trim());
    }
}
