/*
 * Lets the user set a new password at the end of the forgot-password flow and submits it through
 * the user manager's reset-password call. Typing in the password field drives two things: whether
 * the show/hide icon is visible, and whether the submit button has a gray or orange background. A
 * submit click sends a request only when the field is not blank. Success and the skip button both
 * hand control back to the activity's onSuccessForgotPassword. Analytics events place userData,
 * supplied through setValues, in either an email or a phone slot.
 */
package com.welnedor.presentation.view.fragment.user.forgotpassword;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.welnedor.R;
import com.welnedor.data.models.request.ResetPasswordV1RequestDTO;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.LoginMode;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.activity.BaseActivity;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.widget.TypefaceSingleton;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.StringUtils;

public class CreatePasswordFragment extends BaseFragment implements
    View.OnClickListener, TextWatcher {
    public static final String TAG = CreatePasswordFragment.class.getName();
    private TextView createPasswordLogin;
    private EditText etCreatePassword;
    private ImageView mShowHidePassword;
    /**
     * Starts empty, so if setValues is never called the reset event sends an empty value in the
     * number slot, because a blank value fails the email check.
     */
    private String userData = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_passwod, container, false);
        initIds(view);
        // The button starts gray because the field starts empty and onTextChanged has not fired
        // yet.
        loginButtonState(false);
        return view;
    }

    private void initIds(View view) {
        etCreatePassword = view.findViewById(R.id.et_create_password);
        etCreatePassword.addTextChangedListener(this);
        createPasswordLogin = view.findViewById(R.id.create_password_login);
        createPasswordLogin.setOnClickListener(this);
        mShowHidePassword = view.findViewById(R.id.iv_create_password_show_hide);
        mShowHidePassword.setOnClickListener(this);
        // The eye icon stays hidden until the field holds non-blank text; onTextChanged shows and
        // hides it from then on.
        mShowHidePassword.setVisibility(View.INVISIBLE);
        view.findViewById(R.id.btn_skip_and_login).setOnClickListener(this);
        view.findViewById(R.id.tv_create_password_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_create_password_show_hide) {
            showHidePassword(view);
        } else if (view.getId() == R.id.create_password_login) {
            // The gray background does not disable the button, so this check is what stops an
            // empty or whitespace-only password from being sent.
            if (StringUtils.isNotBlank(etCreatePassword.getText())) {
                resetPasswordV1Call();
            }
        } else if (view.getId() == R.id.btn_skip_and_login) {
            CleverEventPushUtility.getCleverEventPushUtility()
                .triggerClickedEvent(mParentActivity,
                    "Clicked", "skip & login");
            mParentActivity.onSuccessForgotPassword();
        } else if (view.getId() == R.id.tv_create_password_back) {
            // Back clicks are ignored while BaseActivity reports the app as in the background.
            if (!BaseActivity.isInBackground()) {
                mParentActivity.onBackPressed();
            }
        }
    }

    private void resetPasswordV1Call() {
        mParentActivity.hideKeyBoard(mParentActivity);
        mParentActivity.showProgressBar();
        ResetPasswordV1RequestDTO requestDTO = new ResetPasswordV1RequestDTO();
        requestDTO.setPassword(String.valueOf(etCreatePassword.getText()));
        AppUtility.getBeanFactory().getUserManager().postResetPasswordV1(requestDTO, new CallBack() {
            @Override
            public void onSuccess(Object object) {
                mParentActivity.hideProgressBar();
                resetPasswordEventTrigger("");
                mParentActivity.onSuccessForgotPassword();
            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                mParentActivity.hideProgressBar();
                // The progress bar is hidden first in every case, but views are touched only while
                // the fragment is still added and visible. Clearing the field runs onTextChanged,
                // which turns the button gray again and hides the eye icon.
                if (mParentActivity != null && isAdded() && isVisible()) {
                    mParentActivity.hideKeyBoard(mParentActivity);
                    etCreatePassword.setText("");
                    // If the error has no message, the field is cleared with no toast and no
                    // analytics event.
                    if (error != null && StringUtils.isNotBlank(error.getMessage())) {
                        resetPasswordEventTrigger(error.getMessage());
                        Toast.makeText(mParentActivity, error.getMessage(), Toast.LENGTH_SHORT).show();
                        mParentActivity.triggerUserIdentifiedEvent("Forgot password", LoginMode.RESET, null,
                            "Failure", error.getMessage(), "");
                    }
                }
            }
        });
    }

    private void resetPasswordEventTrigger(String message) {
        String email = "";
        String number = "";
        if (StringUtils.isNotBlank(userData) && AppUtility.isValidEmailId(userData)) {
            email = userData;
            number = "";
        } else {
            number = userData;
            email = "";
        }
        CleverEventPushUtility.getCleverEventPushUtility()
            .triggerResetCleverTap(mParentActivity,
                "Reset password",
                "Success", message, email, number);
    }

    /**
     * The clicked view is the eye icon, so its selected flag records the current mode. Selected
     * means visible, and a click switches to masked; unselected switches to visible. Each switch
     * moves the cursor to the end of the text and then reapplies the regular typeface, because
     * password input types change the font.
     */
    private void showHidePassword(View view) {

        Typeface typeface = TypefaceSingleton.getInstance()
            .getRegularTypeface(mParentActivity);
        if (view.isSelected()) {
            mShowHidePassword.setSelected(false);
            etCreatePassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            etCreatePassword.setSelection(etCreatePassword.getText().length());
        } else {
            mShowHidePassword.setSelected(true);
            etCreatePassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            etCreatePassword.setSelection(etCreatePassword.getText().length());
        }
        etCreatePassword.setTypeface(typeface);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field itself rather than s; both hold the same text at this point.
        if (StringUtils.isNotBlank(etCreatePassword.getText())) {
            mShowHidePassword.setVisibility(View.VISIBLE);
            loginButtonState(true);
        } else {
            mShowHidePassword.setVisibility(View.INVISIBLE);
            loginButtonState(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Only the background changes; the click listener stays active in both states.
     */
    private void loginButtonState(boolean state) {
        if (state) {
            createPasswordLogin.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.rectangle_gradient_orange_button_theme));
        } else {
            createPasswordLogin.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.rectangle_gradient_gray_theme));
        }
    }

    /**
     * Holds the phone number or email the user entered earlier; here it is used only to fill the
     * analytics event.
     */
    public void setValues(String userData) {
        this.userData = userData;
    }
}
