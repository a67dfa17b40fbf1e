/*
 * Lets the user top up a wallet. A fetched configuration fills three preset amounts, the balance
 * breakdown, a maximum-recharge line and an optional pop-up that points at one preset, and the
 * typed amount is checked against a minimum and against the room left under the maximum. Continue
 * either passes the amount to NativePaymentPayFragment when an experiment variant is on, or
 * requests a top-up, keeps the returned success key and opens the payment link in a bottom-sheet
 * WebView. The inner web client compares each navigation with that key and with failure markers to
 * pick the success or failure screen, while keyboard state inferred from root-view height changes
 * drives the pop-up.
 */
package com.welnedor.presentation.view.fragment.navbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.response.FreshmoneyConfigDTO;
import com.welnedor.data.models.response.TopUpResponse;
import com.welnedor.data.models.response.WalletResponse;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.ABExperimentConfig;
import com.welnedor.domain.model.OrderUserDTO;
import com.welnedor.presentation.helper.ABActionHelper;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.activity.BaseActivity;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.fragment.freshmoney.FreshMoneyFailureFragment;
import com.welnedor.presentation.view.fragment.freshmoney.FreshMoneySuccessFragment;
import com.welnedor.presentation.view.fragment.freshmoney.FreshmoneyHistoryFragment;
import com.welnedor.presentation.view.fragment.payment.NativePaymentPayFragment;
import com.welnedor.presentation.view.widget.ExpandCollapseAnimation;
import com.welnedor.presentation.view.widget.WelneDorTextViewSemiBold;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.MapUtils;
import com.welnedor.util.StringUtils;
import com.welnedor.util.localmessagemanager.LocalMessageManager;

/**
 * Registered as both the click listener for every tappable view and the text watcher on the amount
 * field, so onClick and onTextChanged receive all of the user's input on this screen.
 */
public class AddFreshMoneyFragment extends BaseFragment implements View.OnClickListener, TextWatcher {
    public static final String TAG = AddFreshMoneyFragment.class.getName();
    private EditText etAmount;
    private WelneDorTextViewSemiBold tvContinue;
    private TextView tvAmount1;
    private TextView tvAmount2;
    private TextView tvAmount3;
    private TextView tvWalletAmtExceeded;
    private TextView tvWalletBalance;
    private TextView tvFreshMoneyBalance;
    private TextView tvCashBackBalance;
    private TextView tvMaxRechargeableAmount;
    private TextView tvCashBackExpMsg;
    private TextView tvPopUpText;
    private TextView tvPopUpArrow;
    private TextView tvFreshPassOffer;
    private ScrollView svParentScroll;
    private RelativeLayout rlFreshMoneyPopUp;
    private RelativeLayout rlFreshPass;
    /**
     * Set to true by initAmounts only when the first fpc entry has a positive minimum equal to one
     * of the three presets; the click and text handlers re-expand the pop-up only while it is
     * true.
     */
    private boolean shouldShowPopUp = false;
    /**
     * Updated only by the global layout listener in onCreateView; onTextChanged collapses the
     * pop-up only while this is true and the amount field has focus.
     */
    private boolean isKeyBoardVisible = false;
    /**
     * Null until fetchDetails succeeds; while it is null, preset clicks return early,
     * isUserCanProceed skips its limits and onTextChanged treats the maximum as 0.
     */
    private FreshmoneyConfigDTO freshmoneyConfigDTO;
    /**
     * Timestamps from SystemClock.elapsedRealtime, used to ignore taps within one second of the
     * last accepted one; mLastHistoryBtnClickTime is shared by the history and pass buttons, so an
     * accepted tap on either blocks both for that second.
     */
    private long mLastContinueBtnClickTime;
    private long mLastHistoryBtnClickTime;
    /**
     * Set from the top-up response before the payment page loads; handleUri tests every navigated
     * URL for it, so it must be assigned before showBottomSheet calls loadUrl.
     */
    private String successKey;
    /**
     * The payment dialog most recently shown; each showBottomSheet call replaces it, and the
     * cancel button, the back key and the web client all dismiss whatever this field holds.
     */
    private Dialog mBottomSheetWebView;

    /**
     * Shows the fragment's progress view and asks the fresh-money manager for the configuration;
     * on success the result is stored, rendered through initAmounts and its non-blank success and
     * failure messages are copied into shared state for the result screens. On failure the
     * progress view is hidden and the config stays as it was. Also rerun after a successful
     * payment to refresh the balances.
     */
    private void fetchDetails() {
        showProgressView();
        CallBack callBack = new CallBack() {
            @Override
            public void onSuccess(Object objectResponse) {
                hideProgressView();
                // The callback's Object result is cast to FreshmoneyConfigDTO, and the field must
                // be assigned before initAmounts, which reads it.
                freshmoneyConfigDTO = (FreshmoneyConfigDTO) objectResponse;
                initAmounts();
                // A blank message is not written, so the shared state keeps whatever message it
                // held before.
                if (StringUtils.isNotBlank(freshmoneyConfigDTO.getSuccessMessage())) {
                    AppUtility.getSharedState().setFreshMoneySuccessMessage(freshmoneyConfigDTO.getSuccessMessage());
                }
                if (StringUtils.isNotBlank(freshmoneyConfigDTO.getFailureMessage())) {
                    AppUtility.getSharedState().setFreshMoneyFailureMessage(freshmoneyConfigDTO.getFailureMessage());
                }
            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                hideProgressView();
            }
        };
        AppUtility.getBeanFactory().getFreshMoneyManager().fetchFreshmoneyDetails(callBack);
    }

    /**
     * Runs after a successful payment: reloads the wallet balance, writes it into the shared
     * OrderUserDTO, rebuilds the drawer and opens FreshMoneySuccessFragment with the balance under
     * the wallet_balance argument.
     */
    private void getWalletAmount() {
        mParentActivity.showProgressBar();
        AppUtility.getBeanFactory().getWalletManager().getWalletAmount(new CallBack() {

            @Override
            public void onSuccess(Object objectResponse) {
                // A null response leaves the progress bar showing and opens no screen.
                if (objectResponse != null) {
                    OrderUserDTO orderUserDTO = AppUtility.getSharedState().getOrderUserDTO();
                    WalletResponse walletResponse = (WalletResponse) objectResponse;
                    orderUserDTO.setWalletBalance(walletResponse.freshMoneyWallet);
                    // The updated user is written back so prepareDrawer and later reads of shared
                    // state see the new balance.
                    AppUtility.getSharedState().setOrderUserDTO(orderUserDTO);
                    mParentActivity.hideKeyBoard(mParentActivity);
                    mParentActivity.hideProgressBar();
                    mParentActivity.prepareDrawer();
                    FreshMoneySuccessFragment freshMoneySuccessFragment = new FreshMoneySuccessFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("wallet_balance", String.valueOf(walletResponse.freshMoneyWallet));
                    freshMoneySuccessFragment.setArguments(bundle);
                    mParentActivity.showFragment(freshMoneySuccessFragment, FreshMoneySuccessFragment.TAG);
                    mParentActivity.hideKeyBoard(mParentActivity);
                }
            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                mParentActivity.hideProgressBar();
                // The payment has already succeeded when this runs, so a failed balance read still
                // lands on the success screen, only without the wallet_balance argument.
                mParentActivity.showFragment(new FreshMoneySuccessFragment(), FreshMoneySuccessFragment.TAG);
                mParentActivity.hideKeyBoard(mParentActivity);
            }
        });
    }

    /**
     * Renders the config into the views. getAmounts must hold at least three entries, since
     * indices 0 to 2 are read unconditionally. The balance breakdown is shown only when a
     * WalletBalanceDTO with a non-empty entry-type map exists; otherwise each balance reads zero
     * and the expiry line is hidden.
     */
    private void initAmounts() {
        tvAmount1.setText(AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(freshmoneyConfigDTO.getAmounts().get(0))));
        tvAmount2.setText(AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(freshmoneyConfigDTO.getAmounts().get(1))));
        tvAmount3.setText(AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(freshmoneyConfigDTO.getAmounts().get(2))));
        if (freshmoneyConfigDTO.getWalletBalanceDTO() != null && MapUtils.isNotEmpty(freshmoneyConfigDTO.getWalletBalanceDTO().getWalletEntryTypeIntegerMap())) {
            // A zero or negative total is shown and stored as 0, so this branch never puts a
            // negative balance into shared state for isUserCanProceed and onTextChanged to
            // subtract.
            if (freshmoneyConfigDTO.getWalletBalanceDTO().getBalance() > 0) {
                tvWalletBalance.setText(AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(freshmoneyConfigDTO.getWalletBalanceDTO().getBalance())));
                AppUtility.getSharedState().getOrderUserDTO().setWalletBalance(freshmoneyConfigDTO.getWalletBalanceDTO().getBalance());
            } else {
                tvWalletBalance.setText(AppUtility.addRuppeSymbolWithOutSpace("0"));
                AppUtility.getSharedState().getOrderUserDTO().setWalletBalance(0);
            }
            // The USER entry is shown as the fresh-money part and the PROMOTION entry as the
            // cashback part; a missing key shows 0.
            if (freshmoneyConfigDTO.getWalletBalanceDTO().getWalletEntryTypeIntegerMap().containsKey("USER")) {
                tvFreshMoneyBalance.setText(AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(
                        freshmoneyConfigDTO.getWalletBalanceDTO().getWalletEntryTypeIntegerMap().get("USER"))));
            } else {
                tvFreshMoneyBalance.setText(AppUtility.addRuppeSymbolWithOutSpace("0"));
            }
            if (freshmoneyConfigDTO.getWalletBalanceDTO().getWalletEntryTypeIntegerMap().containsKey("PROMOTION")) {
                tvCashBackBalance.setText(AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(
                        freshmoneyConfigDTO.getWalletBalanceDTO().getWalletEntryTypeIntegerMap().get("PROMOTION"))));
            } else {
                tvCashBackBalance.setText(AppUtility.addRuppeSymbolWithOutSpace("0"));
            }
            if (StringUtils.isNotBlank(freshmoneyConfigDTO.getWalletBalanceDTO().getExpiryMessage())) {
                tvCashBackExpMsg.setVisibility(View.VISIBLE);
                // The expiry message may carry HTML markup, which Html.fromHtml turns into styled
                // text.
                tvCashBackExpMsg.setText(Html.fromHtml(freshmoneyConfigDTO.getWalletBalanceDTO().getExpiryMessage()));
            } else {
                tvCashBackExpMsg.setVisibility(View.GONE);
            }
        } else {
            tvWalletBalance.setText(AppUtility.addRuppeSymbolWithOutSpace("0"));
            tvFreshMoneyBalance.setText(AppUtility.addRuppeSymbolWithOutSpace("0"));
            tvCashBackBalance.setText(AppUtility.addRuppeSymbolWithOutSpace("0"));
            tvCashBackExpMsg.setVisibility(View.GONE);
        }
        // The max_rechargeable_amount resource must contain one %s placeholder, which receives the
        // maximum with the rupee sign prepended.
        String maxMessage = String.format(FMApplication.getContext().getResources().getString(R.string.max_rechargeable_amount), AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(freshmoneyConfigDTO.getMaxAmountCanbeAdded())));
        tvMaxRechargeableAmount.setText(maxMessage);
        // The pop-up is offered only when the first fpc entry has a positive minimum. The amount
        // field is then prefilled with that minimum behind a rupee sign, which is why every parser
        // of the field strips the ₹ character. getDescriptionDto must be non-null on this path.
        // For example, presets 500, 1000 and 2000 with a minimum of 1000 centre the arrow under
        // the second preset.
        if (freshmoneyConfigDTO.getFpc() != null && !freshmoneyConfigDTO.getFpc().isEmpty() && freshmoneyConfigDTO.getFpc().get(0).getMinAmount() > 0) {
            shouldShowPopUp = true;
            rlFreshMoneyPopUp.setVisibility(View.VISIBLE);
            tvPopUpText.setText(freshmoneyConfigDTO.getDescriptionDto().getDescription());
            etAmount.setText(AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(freshmoneyConfigDTO.getFpc().get(0).getMinAmount())));
            etAmount.clearFocus();
            // Point the pop-up arrow at the preset amount that matches the cashback minimum
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvPopUpArrow.getLayoutParams();
            // The Integer values are compared with equals; a minimum that matches none of the
            // presets hides the pop-up again and clears shouldShowPopUp, but the field keeps the
            // prefilled amount.
            if (freshmoneyConfigDTO.getFpc().get(0).getMinAmount().equals(freshmoneyConfigDTO.getAmounts().get(0))) {
                params.addRule(RelativeLayout.ALIGN_PARENT_START);
                params.leftMargin = AppUtility.dpToPx(30);
            } else if (freshmoneyConfigDTO.getFpc().get(0).getMinAmount().equals(freshmoneyConfigDTO.getAmounts().get(1))) {
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else if (freshmoneyConfigDTO.getFpc().get(0).getMinAmount().equals(freshmoneyConfigDTO.getAmounts().get(2))) {
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                params.rightMargin = AppUtility.dpToPx(30);
            } else {
                rlFreshMoneyPopUp.setVisibility(View.GONE);
                shouldShowPopUp = false;
            }
            // Reassigning the params makes the arrow request a new layout with the added rule and
            // margin.
            tvPopUpArrow.setLayoutParams(params);
        } else {
            rlFreshMoneyPopUp.setVisibility(View.GONE);
            shouldShowPopUp = false;
        }
        // Focus is cleared again after the text changes, so the prefilled field is not left
        // focused.
        etAmount.clearFocus();
    }

    /**
     * Binds every view, takes the pass offer text from the freshPassMessage config value when it
     * is non-blank, registers this fragment as listener, and only then starts fetchDetails, so the
     * fetch callback finds every view bound.
     */
    private void initViews(View view) {
        etAmount = view.findViewById(R.id.et_fresh_money_amount);
        tvContinue = view.findViewById(R.id.tv_fresh_money_continue);
        tvWalletBalance = view.findViewById(R.id.tv_fresh_money_wallet_balance);
        tvAmount1 = view.findViewById(R.id.tv_fresh_money_amount_1);
        tvAmount2 = view.findViewById(R.id.tv_fresh_money_amount_2);
        tvAmount3 = view.findViewById(R.id.tv_fresh_money_amount_3);
        rlFreshMoneyPopUp = view.findViewById(R.id.rl_fresh_money_pop_up);
        tvPopUpText = view.findViewById(R.id.tv_fresh_money_pop_up_text);
        tvPopUpArrow = view.findViewById(R.id.tv_fresh_money_arrow_down);
        svParentScroll = view.findViewById(R.id.sv_fresh_money_parent);
        tvWalletAmtExceeded = view.findViewById(R.id.tv_fresh_money_wallet_amt_exceeded);
        tvMaxRechargeableAmount = view.findViewById(R.id.tv_fresh_money_max_recharge_amt);
        tvFreshMoneyBalance = view.findViewById(R.id.tv_fresh_money_balance);
        tvCashBackBalance = view.findViewById(R.id.tv_fresh_money_cashback);
        tvCashBackExpMsg = view.findViewById(R.id.tv_fresh_money_cashback_expiry);
        rlFreshPass = view.findViewById(R.id.rl_fresh_pass);
        tvFreshPassOffer = view.findViewById(R.id.tv_fresh_pass_offer);

        if (StringUtils.isNotBlank(ABActionHelper.getAbActionHelper().getConfigMapValue("freshPassMessage"))) {
            tvFreshPassOffer.setText(ABActionHelper.getAbActionHelper().getConfigMapValue("freshPassMessage"));
        }
        etAmount.addTextChangedListener(this);
        tvAmount1.setOnClickListener(this);
        tvAmount2.setOnClickListener(this);
        tvAmount3.setOnClickListener(this);
        rlFreshPass.setOnClickListener(this);
        view.findViewById(R.id.tv_fresh_money_back).setOnClickListener(this);
        view.findViewById(R.id.tv_fresh_money_history).setOnClickListener(this);
        tvContinue.setOnClickListener(this);
        fetchDetails();
    }

    /**
     * Returns true without any checks when the config or either limit is missing. Otherwise the
     * cap is the maximum minus the current shared wallet balance: with a maximum of 10000 and a
     * balance of 9000, an amount of 1500 is refused with a toast, 1000 passes, and any amount
     * below the minimum shows a different toast.
     */
    private boolean isUserCanProceed(int amount) {
        if (freshmoneyConfigDTO != null && freshmoneyConfigDTO.getMinAmountCanbeAdded() != null && freshmoneyConfigDTO.getMaxAmountCanbeAdded() != null) {
            // The shared balance is truncated to int before the subtraction.
            int maxWalletAmount = (int) AppUtility.getSharedState().getOrderUserDTO().getWalletBalance();
            if (amount > freshmoneyConfigDTO.getMaxAmountCanbeAdded() - maxWalletAmount) {
                Toast.makeText(mParentActivity, String.format("You can add max %s to your wallet", freshmoneyConfigDTO.getMaxAmountCanbeAdded()),
                        Toast.LENGTH_SHORT).show();

                return false;
            } else if (amount >= freshmoneyConfigDTO.getMinAmountCanbeAdded()) {
                return true;
            } else {
                // Printing the minimum minus one with "greater than" states the same inclusive
                // bound: a minimum of 100 reads "greater than 99".
                Toast.makeText(mParentActivity, String.format("Payable amount should be greater than %s", freshmoneyConfigDTO.getMinAmountCanbeAdded() - 1), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Strips spaces and the rupee sign from the field. With the native-payment variant on, the
     * amount goes to NativePaymentPayFragment as a long; otherwise the manager creates a top-up
     * from the string amount, and its success opens the payment sheet while its failure toasts the
     * error message when one is given. Empty text only shows the enter_valid_amount toast.
     */
    private void proceedToPayment() {
        mParentActivity.hideKeyBoard(mParentActivity);
        String amount = etAmount.getText().toString().trim().replace("₹", "");
        if (StringUtils.isNotBlank(amount)) {
            if (ABActionHelper.getAbActionHelper().isVariantEnabled(ABExperimentConfig.NATIVE_PAYMENT_EXPERIMENT,
                    "VARIANT")) {
                NativePaymentPayFragment payFragment = new NativePaymentPayFragment();
                payFragment.setValues(Long.parseLong(amount), NativePaymentPayFragment.NativePaymentEntrySection.ADD_MONEY,
                        null, null, null);
                mParentActivity.showFragment(payFragment, NativePaymentPayFragment.TAG, 15);
            } else {
                AppUtility.getBeanFactory().getFreshMoneyManager().addFreshmoney(amount, new CallBack() {
                    @Override
                    public void onSuccess(Object objectResponse) {
                        TopUpResponse topUpResponse = (TopUpResponse) objectResponse;
                        String key = topUpResponse.getSuccessKey();
                        // Must be stored before showBottomSheet loads the link, because handleUri
                        // reads it on every navigation.
                        successKey = key;
                        showBottomSheet(mParentActivity,topUpResponse.getPaymentLink());
                    }

                    @Override
                    public void onFailure(AuthenticationRestError error) {
                        if (error != null) {
                            Toast.makeText(mParentActivity, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        } else {
            Toast.makeText(mParentActivity, FMApplication.getContext().getResources().getString(R.string.enter_valid_amount), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Gives the continue button the orange curved gradient drawable through the custom view's
     * setVariant; called once from onCreateView after the views are bound.
     */
    private void viewUpdateOnExp() {
        tvContinue.setVariant(ContextCompat.getDrawable(FMApplication.getContext(), R.drawable.curved_gradient_orange_theme_25_corner));
    }

    /**
     * Dispatches on view id. Back is ignored while BaseActivity reports the app in the background;
     * otherwise it hides the keyboard and calls onBackPressed 50 ms later. Each preset writes its
     * plain number into the field and, 300 ms later, hides the keyboard and re-expands the pop-up
     * if it is hidden and shouldShowPopUp is set.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_fresh_money_back) {
            if (BaseActivity.isInBackground()) return;
            mParentActivity.hideKeyBoard(mParentActivity);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mParentActivity.onBackPressed();
                }
            }, 50);
        } else if (v.getId() == R.id.tv_fresh_money_amount_1) {
            if (freshmoneyConfigDTO == null) return;
            // The preset is written without the rupee sign; onTextChanged fires at once and
            // refreshes the exceeded warning for the new amount.
            etAmount.setText(String.valueOf(freshmoneyConfigDTO.getAmounts().get(0)));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mParentActivity.hideKeyBoard(mParentActivity);
                    if (rlFreshMoneyPopUp.getVisibility() == View.GONE && shouldShowPopUp) {
                        rlFreshMoneyPopUp.setVisibility(View.VISIBLE);
                        ExpandCollapseAnimation.expand(rlFreshMoneyPopUp);
                    }
                }
            }, 300);
        } else if (v.getId() == R.id.tv_fresh_money_amount_2) {
            if (freshmoneyConfigDTO == null) return;
            etAmount.setText(String.valueOf(freshmoneyConfigDTO.getAmounts().get(1)));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mParentActivity.hideKeyBoard(mParentActivity);
                    if (rlFreshMoneyPopUp.getVisibility() == View.GONE && shouldShowPopUp) {
                        rlFreshMoneyPopUp.setVisibility(View.VISIBLE);
                        ExpandCollapseAnimation.expand(rlFreshMoneyPopUp);
                    }
                }
            }, 300);
        } else if (v.getId() == R.id.tv_fresh_money_amount_3) {
            if (freshmoneyConfigDTO == null) return;
            // The delayed task is posted before setText here, but it still runs after the text has
            // changed because it waits 300 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mParentActivity.hideKeyBoard(mParentActivity);
                    if (rlFreshMoneyPopUp.getVisibility() == View.GONE && shouldShowPopUp) {
                        rlFreshMoneyPopUp.setVisibility(View.VISIBLE);
                        ExpandCollapseAnimation.expand(rlFreshMoneyPopUp);
                    }
                }
            }, 300);
            etAmount.setText(String.valueOf(freshmoneyConfigDTO.getAmounts().get(2)));
        } else if (v.getId() == R.id.tv_fresh_money_continue) {
            // Taps within 1000 ms of the last accepted Continue are dropped; the timestamp is
            // updated only when validation passes, so a refused amount starts no lockout.
            if (SystemClock.elapsedRealtime() - mLastContinueBtnClickTime < 1000) {
                return;
            }
            if (StringUtils.isNotBlank(etAmount.getText().toString().trim()) &&
                    isUserCanProceed(Integer.parseInt(etAmount.getText().toString().trim().replace("₹", "")))) {
                mLastContinueBtnClickTime = SystemClock.elapsedRealtime();
                mParentActivity.hideKeyBoard(mParentActivity);
                proceedToPayment();
                // The event carries the raw field text, which still includes the rupee sign when
                // the prefilled minimum was kept.
                CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(mParentActivity, "Clicked", "add freshmoney", mParentActivity.getResources().getString(R.string.clever_add_freshmoney), String.valueOf(etAmount.getText()));
            }
        } else if (v.getId() == R.id.rl_fresh_pass) {
            if (SystemClock.elapsedRealtime() - mLastHistoryBtnClickTime < 1000) {
                return;
            }
            mLastHistoryBtnClickTime = SystemClock.elapsedRealtime();
            mParentActivity.hideKeyBoard(mParentActivity);
            mParentActivity.showFreshPass();
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(mParentActivity, "Clicked", "add freshpass", mParentActivity.getResources().getString(R.string.clever_add_freshmoney));
        } else if (v.getId() == R.id.tv_fresh_money_history) {
            if (SystemClock.elapsedRealtime() - mLastHistoryBtnClickTime < 1000) {
                return;
            }
            mLastHistoryBtnClickTime = SystemClock.elapsedRealtime();
            mParentActivity.hideKeyBoard(mParentActivity);
            mParentActivity.showFragment(new FreshmoneyHistoryFragment(), FreshmoneyHistoryFragment.TAG);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout, binds views and starts the config fetch through initViews, styles
        // Continue, then installs the keyboard-detecting layout listener and reports the screen
        // name.
        final View view = inflater.inflate(R.layout.fragment_add_freshmoney, container, false);
        initViews(view);
        viewUpdateOnExp();
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int mPreviousHeight;

            // A shrinking root view means the soft keyboard opened, a growing one that it closed
            public void onGlobalLayout() {
                int newHeight = view.getHeight();
                // The first layout only records a baseline, because mPreviousHeight starts at 0.
                if (mPreviousHeight != 0) {
                    if (mPreviousHeight > newHeight) {
                        tvPopUpArrow.setTextColor(FMApplication.getContext().getResources().getColor(R.color.color_code_b5b5b5));
                        tvPopUpText.setBackground(ContextCompat.getDrawable(FMApplication.getContext(), R.drawable.curved_corner_filled_b5b5b5));
                        // Opening the keyboard clears the field, which calls onTextChanged with
                        // empty text and re-expands the pop-up when shouldShowPopUp is set.
                        etAmount.setText("");
                        isKeyBoardVisible = true;
                        // The scroll waits 150 ms so the resized layout is in place before
                        // scrolling down to the cashback expiry line.
                        svParentScroll.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                svParentScroll.scrollTo(0, tvCashBackExpMsg.getBottom());
                            }
                        }, 150);
                    } else if (mPreviousHeight < newHeight) {
                        isKeyBoardVisible = false;
                        tvPopUpArrow.setTextColor(FMApplication.getContext().getResources().getColor(R.color.color_code_4990e2));
                        tvPopUpText.setBackground(ContextCompat.getDrawable(FMApplication.getContext(), R.drawable.curved_corner_filled_4990e2));
                    }
                }
                mPreviousHeight = newHeight;
            }
        });
        // The screen-name event is sent through the singleton MainActivity instance rather than
        // this fragment's activity.
        CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(MainActivity.getInstance(), getResources().getString(R.string.clever_add_freshmoney));
        return view;
    }


    @Override
    public void onPause() {
        etAmount.setOnFocusChangeListener(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Each return to the foreground clears focus and hides the keyboard so the amount field
        // does not reopen it.
        super.onResume();
        etAmount.clearFocus();
        mParentActivity.hideKeyBoard(mParentActivity);
    }

    @Override
    public void onStart() {
        super.onStart();
        etAmount.setOnFocusChangeListener(null);
        etAmount.clearFocus();
    }

    @Override
    public void onStop() {
        // Hides the progress view so it does not stay visible when fetchDetails has not answered
        // by the time the fragment stops.
        hideProgressView();
        etAmount.setOnFocusChangeListener(null);
        super.onStop();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Non-empty text marks Continue selected and recomputes the room left as the maximum minus
        // the shared balance, or 0 minus the balance with no config. For example, a maximum of
        // 10000 and a balance of 2500 give 7500, so typing 8000 shows the wallet_amt_exeeded
        // message with 7500, and typing 7000 hides it.
        if (s.length() > 0) {
            tvContinue.setSelected(true);
            int maxWalletAmount = freshmoneyConfigDTO != null && freshmoneyConfigDTO.getMaxAmountCanbeAdded() != null ? freshmoneyConfigDTO.getMaxAmountCanbeAdded() : 0;
            maxWalletAmount = maxWalletAmount - (int) AppUtility.getSharedState().getOrderUserDTO().getWalletBalance();
            String amount = s.toString().trim().replace("₹", "");
            if (StringUtils.isNotBlank(amount)) {
                int currentAmount = Integer.parseInt(amount);
                if (currentAmount > maxWalletAmount) {
                    tvWalletAmtExceeded.setVisibility(View.VISIBLE);
                    String message = String.format(FMApplication.getContext().getString(R.string.wallet_amt_exeeded), maxWalletAmount);
                    tvWalletAmtExceeded.setText(message);
                } else {
                    tvWalletAmtExceeded.setVisibility(View.GONE);
                }
            } else {
                tvWalletAmtExceeded.setVisibility(View.GONE);
            }
            // The pop-up is collapsed only while the user types with the keyboard open; visibility
            // becomes GONE 200 ms later, after the collapse animation.
            if (etAmount.hasFocus() && isKeyBoardVisible && rlFreshMoneyPopUp.getVisibility() == View.VISIBLE) {
                ExpandCollapseAnimation.collapse(rlFreshMoneyPopUp);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rlFreshMoneyPopUp.setVisibility(View.GONE);
                    }
                }, 200);
            }
        } else {
            // Empty text deselects Continue and re-expands the pop-up only when shouldShowPopUp is
            // set; without it, Continue keeps its selected state.
            if (shouldShowPopUp) {
                tvContinue.setSelected(false);
                rlFreshMoneyPopUp.setVisibility(View.VISIBLE);
                ExpandCollapseAnimation.expand(rlFreshMoneyPopUp);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Inflates the dialog_privacy layout, sets up a WebView with JavaScript, DOM storage, file and
     * content access and a wide viewport, loads the payment URL, and shows it in a full-width
     * dialog at the bottom of the screen. The cancel button and the back key both dismiss the
     * dialog and open the failure screen.
     */
    public void showBottomSheet(final Activity activity, String payUrl) {


        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_privacy, null);

        TextView cancel = view.findViewById(R.id.back);
        final ProgressBar bar = view.findViewById(R.id.progressBar);

        WebView webView = view.findViewById(R.id.webview);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // The bar tracks page load and hides at 100; nothing here shows it again for later
                // pages in the same sheet.
                bar.setProgress(progress);
                if (progress == 100) {
                    bar.setVisibility(View.GONE);
                }
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webView.setScrollbarFadingEnabled(false);
        webSettings.setDomStorageEnabled(true);

        // The custom client is attached before loadUrl so that every redirect of the payment page
        // passes through handleUri.
        webView.setWebViewClient(new CustomWebViewClient());

        webView.loadUrl(payUrl);

        mBottomSheetWebView = new Dialog(activity, R.style.MaterialDialogSheet);
        mBottomSheetWebView.setContentView(view);
        mBottomSheetWebView.setCancelable(true);
        // The window is stretched to full width and anchored to the bottom, which gives the dialog
        // its bottom-sheet shape.
        mBottomSheetWebView.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetWebView.getWindow().setGravity(Gravity.BOTTOM);


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetWebView.dismiss();
                mParentActivity.showFragment(new FreshMoneyFailureFragment(), FreshMoneyFailureFragment.TAG);
                mParentActivity.hideKeyBoard(mParentActivity);
            }
        });

        if (mParentActivity != null && mBottomSheetWebView != null) {
            mBottomSheetWebView.setOnKeyListener(new Dialog.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes every key, so the dialog's own cancel-on-back never
                    // runs; back instead leads to the failure screen, like the cancel button.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mBottomSheetWebView.dismiss();
                        mParentActivity.showFragment(new FreshMoneyFailureFragment(), FreshMoneyFailureFragment.TAG);
                        mParentActivity.hideKeyBoard(mParentActivity);
                    }
                    return true;
                }
            });
        }
        mBottomSheetWebView.show();
    }


    /**
     * Both overrides funnel into handleUri; the WebResourceRequest form is the one the platform
     * calls from API 24, the String form on earlier versions.
     */
    public class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUri(Uri.parse(url));
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            return handleUri(uri);
        }

        // The payment page redirects to a URL containing the success key once the top-up succeeds
        private boolean handleUri(Uri uri) {
            String urlNew = uri.toString();
            // A plain substring test: any URL containing successKey counts as success. The action
            // then depends on the screen currently shown: this fragment refetches config and
            // balance and dismisses the sheet after 1.5 s, while NavBarPayment broadcasts a wallet
            // refresh and opens the success screen with the stored balance.
            if (urlNew.contains(successKey)) {
                if (mParentActivity.getCurrentFragment() instanceof AddFreshMoneyFragment) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fetchDetails();
                            getWalletAmount();
                            mBottomSheetWebView.dismiss();
                        }
                    }, 1500);
                    // The event records the field text at redirect time, before the delayed
                    // refresh runs.
                    CleverEventPushUtility.getCleverEventPushUtility().triggerFreshMoneyUtilized(mParentActivity, "Freshmoney utilized", "", getResources().getString(R.string.added), String.valueOf(etAmount.getText()));
                } else if (mParentActivity.getCurrentFragment() instanceof NavBarPayment) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The refresh is broadcast through LocalMessageManager under
                            // msg_wallet_refresh, so receivers registered for that id can reload
                            // the wallet.
                            LocalMessageManager.getInstance().send(R.id.msg_wallet_refresh, "WalletRefresh");
                            FreshMoneySuccessFragment freshMoneySuccessFragment = new FreshMoneySuccessFragment();
                            OrderUserDTO orderUserDTO = AppUtility.getSharedState().getOrderUserDTO();
                            if (orderUserDTO != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("wallet_balance", String.valueOf(orderUserDTO.getWalletBalance()));
                                freshMoneySuccessFragment.setArguments(bundle);
                            }
                            mParentActivity.showFragment(freshMoneySuccessFragment, FreshMoneySuccessFragment.TAG);
                            mParentActivity.hideKeyBoard(mParentActivity);
                        }
                    }, 1500);
                }
            } else if (urlNew.contains("AUTHORIZATION_FAILED") || urlNew.contains("AUTHENTICATION_FAILED")) {
                mBottomSheetWebView.dismiss();
                mParentActivity.showFragment(new FreshMoneyFailureFragment(), FreshMoneyFailureFragment.TAG);
                mParentActivity.hideKeyBoard(mParentActivity);
            }
            // Returning false lets the WebView load every URL itself, including the pages that
            // carry the success key or a failure marker.
            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Invalid certificates are never accepted; the user can only cancel the load
            AlertDialog.Builder builder = new AlertDialog.Builder(mParentActivity);
            builder.setMessage(R.string.notification_error_ssl_cert_invalid);
            builder.setCancelable(false);
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();

                }
            });
            // The dialog cannot be dismissed by tapping outside and offers only the cancel button,
            // so the user has to choose it.
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

}
