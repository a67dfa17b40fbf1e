/*
 * Screen for adding money to a linked wallet payment option, and for unlinking that wallet.
 * onCreateView reads the serialized payment option from the arguments, stores its balance and
 * requests the recharge config. When the config arrives it fills the three preset amounts, the
 * maximum-amount label and a default amount. Each edit of the amount field is checked against the
 * config maximum minus the current balance, which enables or disables Continue. Continue sends a
 * top-up request and opens the returned payment link in a bottom sheet, whose outcome shows a
 * success or failure fragment. Unlink asks for confirmation, delinks the wallet and sends a
 * wallet-refresh message.
 */
package com.welnedor.presentation.view.fragment.navbar;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.response.TopUpResponse;
import com.welnedor.data.models.response.WalletRechargeConfigDTO;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.DialogDataDTO;
import com.welnedor.domain.model.PaymentMethodOptionDTO;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.helper.OnResponseListener;
import com.welnedor.presentation.helper.UserActionListener;
import com.welnedor.presentation.view.activity.BaseActivity;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.fragment.freshmoney.FreshMoneyFailureFragment;
import com.welnedor.presentation.view.fragment.freshmoney.FreshMoneySuccessFragment;
import com.welnedor.presentation.view.viewdatacreator.AppPopupDialogAction;
import com.welnedor.presentation.view.viewdatacreator.WebClientAction;
import com.welnedor.presentation.view.widget.WelneDorTextViewSemiBold;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.StringUtils;
import com.welnedor.util.localmessagemanager.LocalMessageManager;

/**
 * The fragment is its own click listener and text watcher, so every tappable view routes into
 * onClick and each edit of the amount field runs onTextChanged.
 */
public class WalletRechargeMoneyFragment extends BaseFragment implements View.OnClickListener, TextWatcher {
    public static final String TAG = WalletRechargeMoneyFragment.class.getCanonicalName();
    private TextView tvPaytmWalletBalance;
    private TextView tvWalletRechargeAmtExceeded,tvWalletRechargeMaxRechargeAmt;
    private EditText etAmount;
    private TextView tvAmount1, tvAmount2, tvAmount3;
    private WelneDorTextViewSemiBold tvContinue;
    /**
     * Current wallet balance from the payment option, or 0 when the option has no wallet data; it
     * sets the balance colour and reduces the headroom in onTextChanged.
     */
    private int walletAmount;
    /**
     * Stays null until the config request succeeds; the preset taps and onTextChanged check for
     * null before reading it.
     */
    private WalletRechargeConfigDTO walletRechargeConfigDTO;
    /**
     * elapsedRealtime of the last accepted Continue tap; it starts at 0 and is updated only when
     * the amount is non-blank.
     */
    private long mLastContinueBtnClickTime;
    /**
     * Set only from the "payment_option" argument; the unlink dialog, the delink request and the
     * top-up request read its name, wallet id and code.
     */
    private PaymentMethodOptionDTO paymentMethodOptionDTO;
    private Button btnWalletRechargeUnlink;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet_recharge, container, false);
        // Views must be bound here first, because viewUpdateOnExp and the later callbacks use
        // tvContinue and the other fields.
        initIds(view);
        viewUpdateOnExp();
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("payment_option")) {
                paymentMethodOptionDTO = (PaymentMethodOptionDTO) arguments.getSerializable("payment_option");
                // Balance and config load only when the option carries wallet data; otherwise the
                // config stays null, presets do nothing and any non-blank amount enables Continue.
                if (paymentMethodOptionDTO != null && paymentMethodOptionDTO.getWalletOption() != null) {
                    setWalletAmount(paymentMethodOptionDTO.getWalletOption().getCurrent_balance());
                    fetchWalletConfigDetails();
                }
            }
        }
        // Sends an analytics screen-name event each time the view is created.
        CleverEventPushUtility.getCleverEventPushUtility().
                cleverTapScreenNameEvent(MainActivity.getInstance(), getResources().getString(R.string.clever_add_paytm_money));
        return view;
    }

    private void initIds(View view) {
        etAmount = view.findViewById(R.id.et_wallet_recharge_amount);
        tvContinue = view.findViewById(R.id.tv_wallet_recharge_continue);
        tvPaytmWalletBalance = view.findViewById(R.id.tv_wallet_recharge_balance);
        tvWalletRechargeAmtExceeded = view.findViewById(R.id.tv_wallet_recharge_amt_exceeded);
        // The over-limit warning starts hidden and is shown only by onTextChanged.
        tvWalletRechargeAmtExceeded.setVisibility(View.GONE);
        tvAmount1 = view.findViewById(R.id.tv_wallet_recharge_amount_1);
        tvAmount2 = view.findViewById(R.id.tv_wallet_recharge_amount_2);
        tvAmount3 = view.findViewById(R.id.tv_wallet_recharge_amount_3);
        btnWalletRechargeUnlink = view.findViewById(R.id.btn_wallet_recharge_unlink);
        tvWalletRechargeMaxRechargeAmt = view.findViewById(R.id.tv_wallet_recharge_max_recharge_amt);

        // Because the watcher is registered here, the setText calls in initAmounts and in the
        // preset taps also run the amount validation.
        etAmount.addTextChangedListener(this);
        tvAmount1.setOnClickListener(this);
        tvAmount2.setOnClickListener(this);
        tvAmount3.setOnClickListener(this);
        View tvBack = view.findViewById(R.id.tv_wallet_recharge_back);
        tvBack.setOnClickListener(this);
        tvContinue.setOnClickListener(this);
        btnWalletRechargeUnlink.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the payment bottom sheet or a result
        // fragment.
        mParentActivity.hideKeyBoard(mParentActivity);
    }

    private void fetchWalletConfigDetails() {
        // The request is skipped when the fragment is not attached, so no progress bar is shown
        // and no config is loaded.
        if (null != mParentActivity && isAdded()) {
            mParentActivity.showProgressBar();
            AppUtility.getBeanFactory().getPaymentManager().getWalletRechargeConfig(new CallBack() {
                @Override
                public void onFailure(AuthenticationRestError restError) {
                    // On failure only the progress bar is hidden; the config stays null, so the
                    // limit check never applies.
                    mParentActivity.hideProgressBar();
                }

                @Override
                public void onSuccess(Object response) {
                    mParentActivity.hideProgressBar();
                    // The response is cast directly, so the payment manager must deliver a
                    // WalletRechargeConfigDTO or null here.
                    walletRechargeConfigDTO = (WalletRechargeConfigDTO) response;
                    if (walletRechargeConfigDTO != null) {
                        initAmounts();
                        // Blank success or failure messages are not stored, leaving any value
                        // already in shared state unchanged.
                        if (StringUtils.isNotBlank(walletRechargeConfigDTO.getSuccessMessage())) {
                            AppUtility.getSharedState().setFreshMoneySuccessMessage(walletRechargeConfigDTO.getSuccessMessage());
                        }
                        if (StringUtils.isNotBlank(walletRechargeConfigDTO.getFailureMessage())) {
                            AppUtility.getSharedState().setFreshMoneyFailureMessage(walletRechargeConfigDTO.getFailureMessage());
                        }
                    }
                }

            });
        }
    }

    /**
     * Reads indices 0, 1 and 2, so the config amounts list needs at least three entries. For
     * example, a maximum of 10000 gives the formatted label with a rupee-prefixed "10000" inserted
     * into the max_rechargeable_amount string.
     */
    private void initAmounts() {
        tvAmount1.setText(AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(walletRechargeConfigDTO.getAmounts().get(0))));
        tvAmount2.setText(AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(walletRechargeConfigDTO.getAmounts().get(1))));
        tvAmount3.setText(AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(walletRechargeConfigDTO.getAmounts().get(2))));
        String wltMaxRecAmt =  String.format(FMApplication.getContext()
                .getResources().getString(R.string.max_rechargeable_amount),
                AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(walletRechargeConfigDTO.getMaxAmountCanbeAdded())));
        tvWalletRechargeMaxRechargeAmt.setText(wltMaxRecAmt);
        // This setText runs onTextChanged with the config now set, so the default amount is
        // checked against the headroom immediately.
        etAmount.setText(String.valueOf(walletRechargeConfigDTO.getDefaultAmount()));
        // Clearing focus after filling the field keeps the keyboard from being tied to the
        // programmatic update.
        etAmount.clearFocus();
        initWalletAmount();
    }

    public int getWalletAmount() {
        return walletAmount;
    }

    public void setWalletAmount(int walletAmount) {
        this.walletAmount = walletAmount;
    }

    /**
     * Both branches show the same rupee-prefixed balance; only the colour differs, green for a
     * positive balance and red for zero or negative.
     */
    private void initWalletAmount() {
        if (getWalletAmount() > 0) {
            tvPaytmWalletBalance.setText(AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(getWalletAmount())));
            tvPaytmWalletBalance.setTextColor(FMApplication.getContext().getResources().getColor(R.color.color_code_2ebd59));
        } else {
            tvPaytmWalletBalance.setText(AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(getWalletAmount())));
            tvPaytmWalletBalance.setTextColor(FMApplication.getContext().getResources().getColor(R.color.color_code_d0021b));
        }
    }

    /**
     * Blank text disables Continue. Without a config any non-blank text enables it. Otherwise the
     * amount must not exceed the config maximum minus the balance.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String strStr = s.toString();
        if (StringUtils.isNotBlank(strStr)) {
            if (walletRechargeConfigDTO == null) {
                tvContinue.setSelected(true);
                tvContinue.setEnabled(true);
                return;
            }
            // Headroom example: a maximum of 10000 and a balance of 2500 give 7500, so entering
            // 8000 shows the warning with 7500 and disables Continue, while 7500 itself passes.
            int maxAmtToBeAdd = walletRechargeConfigDTO.getMaxAmountCanbeAdded() - getWalletAmount();
            // Continue is enabled first and then disabled again only in the over-limit branch
            // below.
            tvContinue.setSelected(true);
            tvContinue.setEnabled(true);
            // The comparison is strict, so an amount equal to the headroom is accepted.
            if (Integer.parseInt(strStr) > maxAmtToBeAdd) {
                tvWalletRechargeAmtExceeded.setVisibility(View.VISIBLE);
                String amtExceedMsg = String.format(FMApplication.getContext().getString(R.string.wallet_amt_exeeded), maxAmtToBeAdd);
                tvWalletRechargeAmtExceeded.setText(amtExceedMsg);
                tvContinue.setSelected(false);
                tvContinue.setEnabled(false);
            } else {
                // Hiding the warning here clears it once the user lowers an amount that was over
                // the limit.
                tvWalletRechargeAmtExceeded.setVisibility(View.GONE);

            }
        } else {
            tvContinue.setSelected(false);
            tvContinue.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_wallet_recharge_back) {
            // Taps are ignored while the activity is in the background.
            if (BaseActivity.isInBackground()) {
                return;
            }
            mParentActivity.hideKeyBoard(mParentActivity);
            // The back press is posted 50 ms after the keyboard is hidden rather than run
            // immediately.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mParentActivity.onBackPressed();
                }
            }, 50);

        } else if (view.getId() == R.id.tv_wallet_recharge_amount_1 && walletRechargeConfigDTO != null) {
            etAmount.setText(String.valueOf(walletRechargeConfigDTO.getAmounts().get(0)));
            mParentActivity.hideKeyBoard(mParentActivity);
        } else if (view.getId() == R.id.tv_wallet_recharge_amount_2 && walletRechargeConfigDTO != null) {
            etAmount.setText(String.valueOf(walletRechargeConfigDTO.getAmounts().get(1)));
            mParentActivity.hideKeyBoard(mParentActivity);
        } else if (view.getId() == R.id.tv_wallet_recharge_amount_3 && walletRechargeConfigDTO != null) {
            etAmount.setText(String.valueOf(walletRechargeConfigDTO.getAmounts().get(2)));
            mParentActivity.hideKeyBoard(mParentActivity);
        } else if (view.getId() == R.id.tv_wallet_recharge_continue) {
            // Taps within 1000 ms of the last accepted one are dropped: with an accepted tap at
            // 5000 ms, a tap at 5600 ms is ignored and a tap at 6000 ms goes through.
            if (SystemClock.elapsedRealtime() - mLastContinueBtnClickTime < 1000){
                return;
            }
            String strAmonut = etAmount.getText().toString().trim();
            if (StringUtils.isNotBlank(strAmonut)) {
                // The timestamp is taken before the request, so even a failed top-up starts the
                // one-second window.
                mLastContinueBtnClickTime = SystemClock.elapsedRealtime();
                mParentActivity.hideKeyBoard(mParentActivity);
                proceedToRecharge();
                /**
                 * Triggering clever-tap event
                 */
                CleverEventPushUtility.getCleverEventPushUtility()
                        .triggerClickedWithModeEvent(mParentActivity, "Clicked",
                                "paytm add money", mParentActivity.getResources()
                                        .getString(R.string.clever_add_paytm_money),
                                String.valueOf(etAmount.getText()));
            }
        } else if (view.getId() == R.id.btn_wallet_recharge_unlink) {
            // The confirmation text inserts the payment option's display name; the final false is
            // passed to the dialog data along with the title and the yes/no labels.
            String strMsg = String.format(FMApplication.getContext().getString(R.string.are_you_sure_unlink_wallet),
                    paymentMethodOptionDTO.getName());
            DialogDataDTO dialogData = new DialogDataDTO(
                    FMApplication.getContext().getString(R.string.unlink_wallet),
                    strMsg,
                    FMApplication.getContext().getString(R.string.yes),
                    FMApplication.getContext().getString(R.string.no),
                    false);

            AppPopupDialogAction.getAppPopupDialogAction().verificationDialog(
                    mParentActivity, dialogData, new UserActionListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            // The unlink analytics event is sent before the delink request, so it
                            // is logged even if the request fails.
                            CleverEventPushUtility.getCleverEventPushUtility()
                                    .triggerClickedWithModeEvent(mParentActivity, "Clicked",
                                            "Unlink", FMApplication.getInstance().getResources()
                                                    .getString(R.string.clever_add_paytm_money),
                                            paymentMethodOptionDTO.getName());
                            deLinkWallet(paymentMethodOptionDTO);
                        }
                    });

        }
    }

    /**
     * Shows progress and asks the payment manager to delink the wallet identified by the option's
     * wallet id.
     */
    private void deLinkWallet(PaymentMethodOptionDTO paymentMethodOptionDTO) {
        showProgressView();
        AppUtility.getBeanFactory().getPaymentManager().deLinkWallet(new CallBack() {
            @Override
            public void onFailure(AuthenticationRestError restError) {
                // Failure is handled only while the fragment is attached and visible; a toast
                // appears only when the error has a non-blank message.
                if (mParentActivity != null && isAdded() && isVisible()) {
                    mParentActivity.hideProgressBar();
                    mParentActivity.hideKeyBoard(mParentActivity);
                    if (restError != null && StringUtils.isNotBlank(restError.getMessage())) {
                        Toast.makeText(mParentActivity, restError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onSuccess(Object response) {
                // On success it sends the wallet-refresh message and leaves this screen through
                // the activity's back handling.
                LocalMessageManager.getInstance().send(R.id.msg_wallet_refresh, "WalletRefresh");
                mParentActivity.onBackPressed();
            }
        }, paymentMethodOptionDTO.getWalletOption().getId());
    }

    /**
     * Hides the keyboard and strips the rupee sign from the entered text. A non-blank amount is
     * sent with the option code. The returned payment link and success key open a bottom sheet
     * whose result shows a success or failure fragment.
     */
    private void proceedToRecharge() {
        mParentActivity.hideKeyBoard(mParentActivity);
        // Removing the rupee sign leaves only the digits, which are sent as the amount and parsed
        // again after payment succeeds.
        String strAmount = etAmount.getText().toString().trim().replace("\u20B9","");
        if (StringUtils.isNotBlank(strAmount)) {
            AppUtility.getBeanFactory().getPaymentManager().addTopUp(strAmount, paymentMethodOptionDTO.getCode(),
                    new CallBack() {
                        @Override
                        public void onFailure(AuthenticationRestError restError) {
                            // Failures show the error's message without checking whether the
                            // fragment is still attached.
                            if (restError != null) {
                                Toast.makeText(mParentActivity, restError.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onSuccess(Object response) {
                            // The response is used only while the fragment is still attached to
                            // the activity.
                            if (mParentActivity != null && isAdded()) {
                                mParentActivity.hideKeyBoard(mParentActivity);
                                TopUpResponse topUpResponse = (TopUpResponse) response;
                                // A null response skips the bottom sheet, so nothing but the
                                // keyboard handling below happens.
                                if (topUpResponse != null) {

                                    WebClientAction.getWebClientAction().showBottomSheet(
                                            mParentActivity, topUpResponse.getPaymentLink(),
                                            topUpResponse.getSuccessKey(),
                                            FMApplication.getContext().getResources().getString(R.string.paytm),
                                            new OnResponseListener() {
                                                @Override
                                                public void onFailure(Object response) {
                                                    // A failed payment shows the failure fragment on top
                                                    // of this screen.
                                                    mParentActivity.showFragment(new FreshMoneyFailureFragment(), FreshMoneyFailureFragment.TAG);
                                                }

                                                @Override
                                                public void onSuccess(Object response) {
                                                    LocalMessageManager.getInstance().send(R.id.msg_wallet_refresh, "WalletRefresh");
                                                    // This screen is left first, then the success
                                                    // fragment is shown.
                                                    mParentActivity.onBackPressed();
                                                    FreshMoneySuccessFragment successFragment = new FreshMoneySuccessFragment();
                                                    if (paymentMethodOptionDTO != null && paymentMethodOptionDTO.getWalletOption() != null) {
                                                        int currentBal = paymentMethodOptionDTO.getWalletOption().getCurrent_balance();
                                                        // The new balance is the entered amount plus the
                                                        // option's stored balance, for example 500 + 2500 =
                                                        // "3000"; without wallet data the success fragment
                                                        // gets no arguments.
                                                        String addedAmt = String.valueOf(Integer.parseInt(strAmount)+currentBal);
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("wallet_balance", addedAmt);
                                                        successFragment.setArguments(bundle);
                                                    }
                                                    mParentActivity.showFragment(successFragment, FreshMoneySuccessFragment.TAG);
                                                }
                                            });
                                }
                                // Runs whether or not a response arrived, after the bottom sheet
                                // has been requested.
                                mParentActivity.hideKeyBoard(mParentActivity);
                            }
                        }
                    });
        } else {
            // Reached only when the amount is blank once the rupee sign is removed and the text is
            // trimmed.
            Toast.makeText(mParentActivity, FMApplication.getContext().getResources()
                    .getString(R.string.enter_valid_amount), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Applies the orange rounded gradient as the Continue button's variant drawable; it needs
     * tvContinue bound, so it runs after initIds.
     */
    private void viewUpdateOnExp() {
        tvContinue.setVariant(ContextCompat.getDrawable(FMApplication.getContext(), R.drawable.curved_gradient_orange_theme_25_corner));
    }

}
