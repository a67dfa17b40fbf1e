/*
 * Lets the user change their password: the submit control is enabled only while both password
 * fields have text, and tapping it sends the current and new passwords to the user manager behind
 * a progress bar. One shared text watcher re-checks both fields on every edit, sets the submit
 * control's selected and clickable states together, and hides any earlier error. On success a
 * toast is shown and the screen is popped. On failure both fields are emptied and the server's
 * message is shown. A separate label switches the new-password field between hidden and visible
 * characters.
 */
package com.welnedor.presentation.view.fragment.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.welnedor.R;
import com.welnedor.data.models.request.ChangePasswordRequestDto;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.activity.BaseActivity;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.widget.WelneDorEditText;
import com.welnedor.presentation.view.widget.WelneDorTextViewSemiBold;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.StringUtils;

public class ChangePasswordFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = ChangePasswordFragment.class.getName();

    private TextView tvChangePasswordShowHide;
    private TextView tvErrorMessage;
    private WelneDorTextViewSemiBold tvSubmit;
    private WelneDorEditText etCurrentPassword;
    private WelneDorEditText etNewPassword;


    /**
     * One instance is attached to both password fields, so an edit in either re-runs the enable
     * check and also hides a previously shown error message.
     */
    public final TextWatcher textChangeWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            enableActionOfVerifyButton(isEnabled());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    /**
     * Selected and clickable are always set as a pair, so the control's look matches whether it
     * responds. For example, emptying the new-password field makes isEnabled false and taps on
     * submit stop reaching onClick. The error label is hidden on every call, whichever branch
     * runs.
     */
    private void enableActionOfVerifyButton(boolean isEnabled) {
        if (isEnabled) {
            tvSubmit.setSelected(true);
            tvSubmit.setClickable(true);
        } else {
            tvSubmit.setSelected(false);
            tvSubmit.setClickable(false);
        }

        tvErrorMessage.setVisibility(View.GONE);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        initIds(view);

        CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(MainActivity.getInstance(),getResources().getString(R.string.clever_change_password));

        return view;
    }

    private void initIds(View view) {
        etCurrentPassword = (WelneDorEditText) view.findViewById(R.id.et_change_password_current_password);
        etNewPassword = (WelneDorEditText) view.findViewById(R.id.et_change_password_new_password);
        etCurrentPassword.addTextChangedListener(textChangeWatcher);
        etNewPassword.addTextChangedListener(textChangeWatcher);
        tvChangePasswordShowHide = (TextView) view.findViewById(R.id.tv_change_password_show_hide);
        tvChangePasswordShowHide.setOnClickListener(this);
        tvChangePasswordShowHide.setText(getResources().getString(R.string.show));
        tvErrorMessage = (TextView) view.findViewById(R.id.tv_change_password_error_message);
        tvErrorMessage.setVisibility(View.GONE);
        tvSubmit = (WelneDorTextViewSemiBold) view.findViewById(R.id.tv_change_password_submit);
        tvSubmit.setOnClickListener(this);
        view.findViewById(R.id.tv_change_password_back).setOnClickListener(this);
        // Must run after the listeners are set, because setOnClickListener makes a view clickable.
        // Without this call, submit would accept taps while both fields are still empty. It also
        // needs tvSubmit and tvErrorMessage to be found first, since it touches both.
        enableActionOfVerifyButton(isEnabled());
    }

    private boolean isEnabled() {
        // Only length is tested, so any single character in each field, including a space, enables
        // submission.
        return (etCurrentPassword.length() > 0 && etNewPassword.length() > 0);
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tv_change_password_back) {
            // Back navigation is skipped while BaseActivity reports the app as in the background.
            if(!BaseActivity.isInBackground()){
                mParentActivity.onBackPressed();
            }
        } else if (v.getId() == R.id.tv_change_password_submit) {
            changePasswordAPICall();
        } else if (v.getId() == R.id.tv_change_password_show_hide) {
            showHidePassword(v);
        }
    }

    /**
     * The label's selected state records the mode: selected means the characters are visible, and
     * each tap flips it. Only the new-password field changes input type; the current-password
     * field keeps its own.
     */
    private void showHidePassword(View v) {
        if (v.isSelected()) {
            tvChangePasswordShowHide.setText(getResources().getString(R.string.show));
            tvChangePasswordShowHide.setSelected(false);
            // text | textPassword
            etNewPassword.setInputType(129);
            // Moves the caret after the last character once the input type has changed.
            etNewPassword.setSelection(etNewPassword.getText().length());
        } else {
            tvChangePasswordShowHide.setText(getResources().getString(R.string.hide));
            tvChangePasswordShowHide.setSelected(true);
            // text | textVisiblePassword
            etNewPassword.setInputType(145);
            etNewPassword.setSelection(etNewPassword.getText().length());
        }
    }

    private void changePasswordAPICall() {
        ChangePasswordRequestDto bean = new ChangePasswordRequestDto();
        bean.setOldPassword(String.valueOf(etCurrentPassword.getText()));
        bean.setPassword(String.valueOf(etNewPassword.getText()));
        // The progress bar stays up until a callback hides it, which both branches do even if the
        // fragment is gone by then.
        mParentActivity.showProgressBar();
        AppUtility.getBeanFactory()
                .getUserManager()
                .changeUserPassword(
                        bean
                        ,
                        new CallBack() {


                            // The result object is not read; reaching this callback is enough.
                            public void  onSuccess(Object result) {
                                if (mParentActivity != null) {
                                    mParentActivity.hideProgressBar();
                                }
                                // The response may arrive after the user left the screen, so other
                                // UI work happens only while the fragment is still attached and
                                // visible.
                                if(mParentActivity!=null && isAdded() && isVisible()) {
                                    // Popping the screen and sending the event both happen only
                                    // inside this guard, which keeps the fragment-level
                                    // getResources call on the next lines within the attached
                                    // state.
                                    Toast.makeText(mParentActivity, mParentActivity.getResources().getString(R.string.password_change_Success_message), Toast.LENGTH_SHORT).show();
                                    mParentActivity.onBackPressed();
                                    CleverEventPushUtility.getCleverEventPushUtility().triggerEditProfileEvent(mParentActivity,"Profile edited","password",getResources().getString(R.string.success),"");
                                }
                            }

                            // Clearing the fields fires the text watcher, which disables submit
                            // and hides the error label. The message is therefore made visible
                            // only after both setText calls; reversing the order would hide it
                            // again straight away. If the error or its message is blank, the
                            // fields are still cleared, but no message is shown and no event is
                            // sent.
                            public void onFailure(AuthenticationRestError error) {
                                if (mParentActivity != null) {
                                    mParentActivity.hideProgressBar();
                                }
                                if(mParentActivity!=null && isAdded() && isVisible()) {
                                    mParentActivity.hideKeyBoard(mParentActivity);
                                    etNewPassword.setText("");
                                    etCurrentPassword.setText("");
                                    if (error != null && StringUtils.isNotBlank(error.getMessage())) {
                                        tvErrorMessage.setVisibility(View.VISIBLE);
                                        tvErrorMessage.setText(error.getMessage());
                                        CleverEventPushUtility.getCleverEventPushUtility().triggerEditProfileEvent(mParentActivity,"Profile edited","password",mParentActivity.getResources().getString(R.string.failure),error.getMessage());
                                    }
                                }
                            }
                        }
                );
    }

}
