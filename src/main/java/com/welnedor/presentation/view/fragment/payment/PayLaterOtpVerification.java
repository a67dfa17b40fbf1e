/*
 * One-time-code verification screen for a pay-later order. onCreateView reads a serialized
 * CreateOrderResponse from the "order" argument. It fills in the title, a message with the user's
 * mobile number, and a terms sentence showing the payable amount and due date. The verify button
 * is active only when a code has been typed and the terms box is checked. Verify sends the order
 * id and the code to the payment manager. On success it clears cart and session state and opens
 * the order map screen. Resend asks for a new code for the same order id. Without the "order"
 * argument, both actions return at once.
 */
package com.welnedor.presentation.view.fragment.payment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.response.CreateOrderResponse;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.OrderPaymentDetailsDTO;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.fragment.order.OrderMapParentFragment;
import com.welnedor.presentation.view.viewdatacreator.AppHelper;
import com.welnedor.presentation.view.viewdatacreator.RatingAction;
import com.welnedor.presentation.view.viewdatacreator.TermsAndConditionAction;
import com.welnedor.presentation.view.widget.CustomTypefaceSpan;
import com.welnedor.presentation.view.widget.WelneDorButtonDrawable;
import com.welnedor.presentation.view.widget.TypefaceSingleton;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.StringUtils;
import com.welnedor.util.localmessagemanager.LocalMessageManager;

import java.util.Calendar;

public class PayLaterOtpVerification extends BaseFragment implements View.OnClickListener {

    public static final String TAG = PayLaterOtpVerification.class.getName();

    /**
     * Set only from the "order" argument. While it is null, verify and resend do nothing.
     */
    private CreateOrderResponse createOrderResponse;
    private EditText etOrpEnter;
    private WelneDorButtonDrawable btnVerifyPayment;
    private Button btnResendSms;
    private TextView tvTerm, btnClose, screenTitle, tvOTPMessage;
    private CheckBox checkboxTerms;
    /**
     * Re-checks the verify button state on every edit of the code field.
     */
    public final TextWatcher textChangeWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

            enableActionOfVerifyButton(isEnabled());
        }

        public void afterTextChanged(Editable s) {
        }
    };


    /**
     * Enabled state is shown through the button's selected state and enforced through clickable,
     * so a disabled button ignores taps.
     */
    private void enableActionOfVerifyButton(boolean enabled) {
        if (enabled) {
            btnVerifyPayment.setSelected(true);
            btnVerifyPayment.setClickable(true);
        } else {
            btnVerifyPayment.setSelected(false);
            btnVerifyPayment.setClickable(false);

        }
    }

    /**
     * Builds the due date from today's date. Days 1–15 give day 18 of the current month. Later
     * days give day 3 of the next month. In month index 11 (the last month), it wraps to
     * theMonth(0) with the year plus one, since Calendar months start at 0.
     */
    private String getDeliveredByDate() {
        String finalDate;
        Calendar c = Calendar.getInstance();
        int date = c.get(Calendar.DAY_OF_MONTH);
        if (date <= 15) {
            finalDate = AppUtility.theMonth(c.get(Calendar.MONTH)) + " " + 18 + ", " + c.get(Calendar.YEAR) + ".";
        } else {
            if (c.get(Calendar.MONTH) < 11) {
                finalDate = AppUtility.theMonth(c.get(Calendar.MONTH) + 1) + " " + 3 + ", " + c.get(Calendar.YEAR) + ".";
            } else {
                finalDate = AppUtility.theMonth(0) + " " + 3 + ", " + (c.get(Calendar.YEAR) + 1) + ".";

            }
        }
        return finalDate;
    }

    private void initIds(View inflate) {
        btnVerifyPayment = (WelneDorButtonDrawable) inflate.findViewById(R.id.btnVerifyPayment);
        btnVerifyPayment.setOnClickListener(this);
        btnResendSms = (Button) inflate.findViewById(R.id.btnResendSms);
        btnResendSms.setOnClickListener(this);
        btnClose = (TextView) inflate.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this);
        screenTitle = (TextView) inflate.findViewById(R.id.screen_title);
        tvOTPMessage = (TextView) inflate.findViewById(R.id.tvOTPMessage);
        tvTerm = (TextView) inflate.findViewById(R.id.tv_term);
        tvTerm.setOnClickListener(this);
        etOrpEnter = (EditText) inflate.findViewById(R.id.etOrpEnter);
        etOrpEnter.addTextChangedListener(textChangeWatcher);
        checkboxTerms = (CheckBox) inflate.findViewById(R.id.checkboxTerms);
        // The box starts checked, so at first the button state depends only on whether the code
        // field is empty.
        checkboxTerms.setChecked(true);
        // Uses a click listener rather than a checked-change listener, and re-evaluates the button
        // state after each tap.
        checkboxTerms.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                enableActionOfVerifyButton(isEnabled());
            }
        });


    }

    /**
     * Checks only that the code is non-empty; its length or format is not validated.
     */
    private boolean isEnabled() {
        return etOrpEnter.length() > 0 && checkboxTerms.isChecked();
    }

    /**
     * Joins four segments and gives them alternating regular and semi-bold typefaces. Each
     * boundary is the running total of the earlier segment lengths. For the sentence built in
     * onCreateView, s1 is 49 characters, so an amount such as "Rs 250" is bold over offsets 49–55.
     */
    private void spanTerms(String s1, String s2, String s3, String s4) {
        Typeface regular = TypefaceSingleton.getInstance().getRegularTypeface(mParentActivity);
        Typeface semi = TypefaceSingleton.getInstance().getSemiTypeface(mParentActivity);
        String statement = s1 + s2 + s3 + s4;
        SpannableString span = new SpannableString(statement);
        span.setSpan(new CustomTypefaceSpan("sans-serif", regular), 0, s1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new CustomTypefaceSpan("sans-serif", semi), s1.length(), s1.length() + s2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new CustomTypefaceSpan("sans-serif", regular), s1.length() + s2.length(), s1.length() + s2.length() + s3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new CustomTypefaceSpan("sans-serif", semi), s1.length() + s2.length() + s3.length(), s1.length() + s2.length() + s3.length() + s4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The fixed range 15–20 covers the five characters "T&C's" in the sentence from
        // onCreateView. Tapping those characters opens the terms sheet.
        span.setSpan(new ClickableSpan() {


            public void onClick(View view) {
                TermsAndConditionAction.getTermsAndConditionTask().showBottomSheet(mParentActivity, "https://www.lazypay.in/tnc.html");
            }

        }, 15, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTerm.setText(span);
    }

    /**
     * Does nothing without an order. Otherwise it shows progress and verifies the current text of
     * the code field against the order id.
     */
    private void verifyPayment() {
        if (createOrderResponse == null) {
            return;
        }

        mParentActivity.showProgressBar();
        AppUtility.getBeanFactory().getPaymentManager().verifyLazy(new CallBack() {

            public void onFailure(AuthenticationRestError e) {

                // Returns early if the fragment is detached or hidden, so views are not touched.
                // The progress bar is hidden first in either case.
                if (mParentActivity != null) {
                    // The progress bar is hidden before the detached or hidden check, so the
                    // spinner clears even if the screen has gone.
                    mParentActivity.hideProgressBar();
                }
                if (mParentActivity == null || !(isAdded() && isVisible())) {
                    return;
                }
                mParentActivity.hideKeyBoard(mParentActivity);
                // Clears the entered code after a failed attempt. Because of this, the text
                // watcher turns the verify button off again.
                etOrpEnter.setText("");
                if (e != null && StringUtils.isNotBlank(e.getMessage())) {
                    Toast.makeText(mParentActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    CleverEventPushUtility.getCleverEventPushUtility().triggerLazyPayEvent(mParentActivity, "Lazy pay", "verification failed", e.getMessage());
                }

            }

            @Override
            public void onSuccess(Object data) {
                // Only checks that the fragment is still attached. Unlike the failure path, it
                // does not require the fragment to be visible.
                if (mParentActivity == null || !isAdded()) {
                    return;
                }

                // The order is paid, so per-order session state is reset: time slot, notification
                // response, cart, freebie toast flag, and (further down) saved items and tracking
                // data.
                AppUtility.getSharedState().setUserSelectedTimeSlot(null);
                AppUtility.getSharedState().setApplyFreshmoney(true);
                AppUtility.getBeanFactory().getSharePreferenceUtil().setSegmentedNotificationResponse(null);
                AppUtility.getBeanFactory().getCartManager().clearCart();
                AppUtility.getSharedState().setFreebieToastShown(false);
                mParentActivity.hideProgressBar();
                mParentActivity.hideKeyBoard(mParentActivity);

                // Broadcasts success through LocalMessageManager under msg_lazy_pay so that other
                // listeners can react.
                LocalMessageManager.getInstance().send(R.id.msg_lazy_pay, "LazyPaySuccess");
                OrderMapParentFragment orderPlacingAndMapFragment = new OrderMapParentFragment();
                // createOrderResponse cannot be null here, because verifyPayment returns early
                // when it is.
                String orderId = createOrderResponse.getId()
                                                    .toString();
                orderPlacingAndMapFragment.setOrderId(orderId);
                // Marks the order map screen as opened from payment before showing it. The same
                // order id is also stored as the last placed order.
                orderPlacingAndMapFragment.calledFromPayment();
                mParentActivity.showFragment(orderPlacingAndMapFragment, OrderMapParentFragment.TAG);
                RatingAction.getRatingAction().setLastPlacedOrderId(orderId);
                AppHelper.getAppHelper().clearUtmData();
                AppUtility.getSharedState().setSavedItemsMap(null);
                CleverEventPushUtility.getCleverEventPushUtility().triggerLazyPayEvent(mParentActivity, "Lazy pay", "verified", "success");

            }
        }, createOrderResponse.getId(), etOrpEnter.getText().toString());
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close) {
            mParentActivity.onBackPressed();
        } else
            if (v.getId() == R.id.tv_term) {
                TermsAndConditionAction.getTermsAndConditionTask().showBottomSheet(mParentActivity, "https://www.lazypay.in/tnc.html");
            } else
                if (v.getId() == R.id.btnVerifyPayment) {
                    verifyPayment();
                    // The click event is recorded after verifyPayment is called, even when no
                    // order was present and nothing was sent.
                    CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "verify", FMApplication.getContext()
                                                                                                                                                     .getResources()
                                                                                                                                                     .getString(R.string.clever_lazy_pay_verification));
                } else
                    if (v.getId() == R.id.btnResendSms) {
                        if (createOrderResponse == null) {
                            return;
                        }

                        // Resend reuses the same order id, and both callbacks only hide the
                        // progress bar. No message is shown on success or failure.
                        mParentActivity.showProgressBar();
                        AppUtility.getBeanFactory().getPaymentManager().resendOtpLazy(new CallBack() {

                            @Override
                            public void onFailure(AuthenticationRestError e) {
                                mParentActivity.hideProgressBar();

                            }

                            @Override
                            public void onSuccess(Object data) {
                                mParentActivity.hideProgressBar();

                            }
                        }, createOrderResponse.getId());
                        CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "resend sms", FMApplication.getContext()
                                                                                                                                                         .getResources()
                                                                                                                                                         .getString(R.string.clever_lazy_pay_verification));
                    }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_pay_later_otp, container, false);
        initIds(inflate);
        Bundle bundle = getArguments();
        // Everything that depends on the order is filled in only when the "order" key is present.
        // Without it, the title and messages keep their layout defaults.
        if (bundle != null && bundle.containsKey("order")) {
            createOrderResponse = (CreateOrderResponse) bundle.getSerializable("order");
            if (createOrderResponse != null) {
                OrderPaymentDetailsDTO orderPaymentDetailsDTO = createOrderResponse.getPaymentDetails();
                if (orderPaymentDetailsDTO != null) {
                    String tAndC = "I agree to the T&C's of Lazypay and agree to pay ";
                    // intValue drops any fraction of the payable amount, so 249.75 is shown as "Rs
                    // 249".
                    String amount = String.format("Rs %d", orderPaymentDetailsDTO.getPayableAmount()
                                                                                 .intValue());
                    spanTerms(tAndC, amount, " by ", getDeliveredByDate());
                }

            }
            screenTitle.setText(FMApplication.getContext().getResources().getString(R.string.lazy_pay));
            String otpMessage = "LazyPay has sent a verification code to \n%s via SMS. Please enter it below.";
            // Fills %s with the mobile number from the shared order user. This requires that user
            // object to be set in shared state.
            tvOTPMessage.setText(String.format(otpMessage, AppUtility.getSharedState().getOrderUserDTO().getMobileNumber()));
        }

        // Records a screen-name event each time the view is created, whether or not an order was
        // passed in.
        CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(mParentActivity, FMApplication.getContext().getResources().getString(R.string.clever_lazy_pay_verification));
        return inflate;
    }

}
