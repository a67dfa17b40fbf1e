/*
 * Collects a 16-character gift card code and a 6-character PIN, redeems them through the payment
 * manager, then refreshes the wallet balance and swaps this screen for a success screen showing
 * it. Validation, the redeem request and the wallet request run in that order, each starting the
 * next only on success. Two text watchers clear the error styling as the user types. The eye icon
 * toggles the PIN between masked and plain numeric input.
 */
package com.welnedor.presentation.view.fragment.navbar;

import android.os.Bundle;
import android.os.Handler;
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
import com.welnedor.data.models.response.WalletResponse;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.OrderUserDTO;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.activity.BaseActivity;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.fragment.freshmoney.FreshMoneySuccessFragment;
import com.welnedor.util.AppUtility;
import com.welnedor.util.StringUtils;

public class GifCardQwikSilverFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = GifCardQwikSilverFragment.class.getName();

    private TextView btnRedeem;
    /**
     * showHidePinCode sets this true when it masks the PIN and false when it shows plain digits.
     */
    private boolean pinVisible = false;

    private EditText etEnterGiftCode;
    private EditText etPinCode;
    private ImageView ivQSShowPassword;
    private TextView tvErrorField;

    /**
     * Non-blank PIN text clears error colours and message and reveals the eye icon. An empty field
     * hides the icon as INVISIBLE, so it keeps its layout space.
     */
    public final TextWatcher textChangePinWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (StringUtils.isNotBlank(s.toString())) {
                hideErrorViews();
                tvErrorField.setVisibility(View.GONE);
                ivQSShowPassword.setVisibility(View.VISIBLE);
            } else {
                ivQSShowPassword.setVisibility(View.INVISIBLE);
            }

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * start is the offset where the edit happened, so the first character typed (start 0) leaves
     * errors shown; a field holding two characters receives its third at start 2, which clears
     * them.
     */
    public final TextWatcher textChangeCodeWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (start > 0) {
                hideErrorViews();
                tvErrorField.setVisibility(View.GONE);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_gift_card_quick_silver, container, false);
        btnRedeem = layout.findViewById(R.id.btn_redeem);
        btnRedeem.setOnClickListener(this);
        etEnterGiftCode = layout.findViewById(R.id.et_enter_gift_code);
        etPinCode = layout.findViewById(R.id.et_pin_code);
        etEnterGiftCode.addTextChangedListener(textChangeCodeWatcher);
        etPinCode.addTextChangedListener(textChangePinWatcher);
        tvErrorField = layout.findViewById(R.id.tv_error_field);
        tvErrorField.setVisibility(View.GONE);
        ivQSShowPassword = layout.findViewById(R.id.iv_qs_show_password);
        ivQSShowPassword.setVisibility(View.INVISIBLE);
        ivQSShowPassword.setOnClickListener(this);
        View backButton = layout.findViewById(R.id.btn_gift_card_qs_back);
        backButton.setOnClickListener(this);

        // First call runs with pinVisible false, so the PIN field starts masked with the matching
        // icon.
        showHidePinCode();
        hideErrorViews();

        return layout;
    }

    /**
     * Restores normal text and hint colours on both fields; tvErrorField is left to callers, which
     * hide it separately.
     */
    private void hideErrorViews() {
        etEnterGiftCode.setTextColor(ContextCompat.getColor(mParentActivity, android.R.color.black));
        etPinCode.setTextColor(ContextCompat.getColor(mParentActivity, android.R.color.black));
        etEnterGiftCode.setHintTextColor(ContextCompat.getColor(mParentActivity, R.color.color_code_9b9b9b));
        etPinCode.setHintTextColor(ContextCompat.getColor(mParentActivity, R.color.color_code_9b9b9b));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_redeem) {
            validate();
        } else if (v.getId() == R.id.iv_qs_show_password) {
            showHidePinCode();
        } else if (v.getId() == R.id.btn_gift_card_qs_back) {
            // Does nothing while the activity is in background. The keyboard hide request goes
            // first and the back press is posted 50 ms later, so the pop runs after it rather than
            // within the same click.
            if (!BaseActivity.isInBackground()) {
                final MainActivity activity = mParentActivity;
                activity.hideKeyBoard(activity);
                new Handler().postDelayed(() -> mParentActivity.onBackPressed(), 50);
            }
        }
    }

    /**
     * The code is checked before the PIN, so only one error shows at a time. A 15-character code
     * reports the card number whatever the PIN holds. A 16-character code with a 5-character PIN
     * reports the PIN. Only lengths and blankness are checked here.
     */
    private void validate() {
        String code = etEnterGiftCode.getText().toString();
        String pinCode = etPinCode.getText().toString();
        if (StringUtils.isNotBlank(code) && code.length() == 16) {
            if (StringUtils.isNotBlank(pinCode) && pinCode.length() == 6) {
                redeemCall(code, pinCode);
            } else {
                etPinCode.setHintTextColor(getResources().getColor(R.color.error_text));
                etPinCode.setTextColor(getResources().getColor(R.color.error_text));
                Toast.makeText(mParentActivity, "Please enter 6 digit valid pin code.", Toast.LENGTH_SHORT).show();
                tvErrorField.setVisibility(View.VISIBLE);
                tvErrorField.setText("Please enter 6 digit valid pin code.");
            }
        } else {
            etEnterGiftCode.setHintTextColor(getResources().getColor(R.color.error_text));
            etEnterGiftCode.setTextColor(getResources().getColor(R.color.error_text));
            Toast.makeText(mParentActivity, "Please enter 16 digit valid card number.", Toast.LENGTH_SHORT).show();
            tvErrorField.setVisibility(View.VISIBLE);
            tvErrorField.setText("Please enter 16 digit valid card number");
        }
    }

    /**
     * The progress bar stays up on success while getWalletAmount runs. On failure the bar is
     * hidden, and the server message goes to a toast and the error field only when the error
     * object and a non-blank message exist.
     */
    private void redeemCall(String code, String pinCode) {
        mParentActivity.showProgressBar();
        AppUtility.getBeanFactory().getPaymentManager().redeemQS(code, pinCode, new CallBack() {
            @Override
            public void onSuccess(Object object) {
                getWalletAmount();
            }

            @Override
            public void onFailure(AuthenticationRestError authenticationRestError) {
                mParentActivity.hideProgressBar();
                if (authenticationRestError != null && StringUtils.isNotBlank(authenticationRestError.getMessage())) {
                    Toast.makeText(mParentActivity, authenticationRestError.getMessage(), Toast.LENGTH_SHORT).show();
                    tvErrorField.setVisibility(View.VISIBLE);
                    tvErrorField.setText(authenticationRestError.getMessage());
                }
            }
        });
    }

    /**
     * On a non-null response, writes the new balance into the shared order user and stores it
     * back, hides the keyboard and progress bar, rebuilds the drawer, pops this screen and shows
     * the success screen with the balance passed as a string argument.
     */
    private void getWalletAmount() {
        AppUtility.getBeanFactory().getWalletManager().getWalletAmount(new CallBack() {
            @Override
            public void onSuccess(Object object) {
                if (object != null) {
                    OrderUserDTO orderUserDTO = AppUtility.getSharedState().getOrderUserDTO();
                    WalletResponse response = (WalletResponse) object;
                    orderUserDTO.setWalletBalance(response.freshMoneyWallet);
                    AppUtility.getSharedState().setOrderUserDTO(orderUserDTO);

                    mParentActivity.hideKeyBoard(mParentActivity);
                    mParentActivity.hideProgressBar();
                    mParentActivity.prepareDrawer();
                    // Popping before showFragment means the success screen replaces this one
                    // instead of stacking on it.
                    mParentActivity.onBackPressed();
                    FreshMoneySuccessFragment successFragment = new FreshMoneySuccessFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("wallet_balance", String.valueOf(response.freshMoneyWallet));
                    successFragment.setArguments(bundle);
                    mParentActivity.showFragment(successFragment, FreshMoneySuccessFragment.TAG);
                    // The keyboard is hidden a second time after the new fragment is shown.
                    mParentActivity.hideKeyBoard(mParentActivity);
                }
            }

            @Override
            public void onFailure(AuthenticationRestError authenticationRestError) {
                mParentActivity.hideProgressBar();
            }
        });
    }

    private void showHidePinCode() {
        if (pinVisible) {
            // Plain numeric input shows the digits. The selection call after it puts the cursor
            // back at the end, because changing the input type can move it.
            etPinCode.setInputType(InputType.TYPE_CLASS_NUMBER);
            ivQSShowPassword.setImageDrawable(ContextCompat.getDrawable(mParentActivity, R.drawable.ic_remove_red_eye_24_px_copy));
            etPinCode.setSelection(etPinCode.getText().length());
            pinVisible = false;
        } else {
            // The password variation on numeric input masks the digits.
            etPinCode.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER);
            ivQSShowPassword.setImageDrawable(ContextCompat.getDrawable(mParentActivity, R.drawable.grey_600));
            etPinCode.setSelection(etPinCode.getText().length());
            pinVisible = true;
        }
    }
}
