/*
 * Shows a countdown while a UPI collect request is pending and polls the payment manager for its
 * status until success, failure or timeout. The caller supplies the PaymentFragment and initiation
 * response through setUPITransactionStatusFragment before the view is created; without a non-blank
 * transaction id, neither polling nor the timer starts. Each PENDING reply schedules another check
 * five seconds later on a Handler, with five seconds taken off the remaining budget. Timer finish,
 * close, back key and reported failure all go through onCollectCallStatusAction, which cancels
 * queued polls, stops the timer and reports the result to paymentFragment.
 */
package com.welnedor.presentation.view.fragment.payment;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.request.UPITransitionStatusRequest;
import com.welnedor.data.models.response.UPITransactionResponse;
import com.welnedor.data.models.response.UPITransactionStatus;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.PaymentGroup;
import com.welnedor.domain.model.UPIInitiationResponse;
import com.welnedor.presentation.helper.ABActionHelper;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.widget.CountDownTimerView;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.StringUtils;

/*
 *	Description: UPI Transaction screen status, after initiate request
  */
public class UPITransactionStatusFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = UPITransactionStatusFragment.class.getName();
    private PaymentFragment paymentFragment;
    private CountDownTimerView countDownUpi;
    private UPIInitiationResponse upiInitiationResponse;
    private String transactionId;
    /**
     * The default is 3 * 60 * 1000 = 180000 ms; a non-blank "vpaDuration" config value replaces it
     * and is read as milliseconds.
     */
    private long vpaDurationInMilliseconds = 3 * 60 * 1000;
    /**
     * Holds the latest status so onResume can leave the screen when a FAILURE arrived while the
     * fragment was detached.
     */
    private UPITransactionStatus lastFetchedStatus;
    /**
     * Created in onCreateView; it queues the delayed poll runnables, which
     * onCollectCallStatusAction removes.
     */
    private Handler handler;

    public UPITransactionStatusFragment() {
        // Required empty public constructor
    }

    private void initBackPressListener() {
        View paymentScreen = getView();
        if (paymentScreen != null) {
            paymentScreen.setFocusableInTouchMode(true);
            paymentScreen.requestFocus();
            paymentScreen.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (mParentActivity.getCurrentFragment() != null && (mParentActivity.getCurrentFragment() instanceof UPITransactionStatusFragment)) {
                        // The back key reports failure to paymentFragment; the listener still
                        // returns false, so the normal back handling runs afterwards.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                            onCollectCallStatusAction(false);
                        }
                    }
                    return false;
                }
            });
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transaction_status, container, false);
        CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(FMApplication.getContext(), FMApplication.getContext().getResources().getString(R.string.clever_upi_timer));
        initIds(view);
        handler = new Handler();
        if (upiInitiationResponse != null && StringUtils.isNotBlank(upiInitiationResponse.getTransactionId())) {
            transactionId = upiInitiationResponse.getTransactionId();
            String duration = ABActionHelper.getAbActionHelper().getConfigMapValue("vpaDuration");
            if (StringUtils.isNotBlank(duration)) {
                vpaDurationInMilliseconds = Long.parseLong(duration);
            }
            // Polling and the countdown share the same duration. For example, 180000 gives a check
            // now and then, while PENDING, checks every 5 s with budgets 175000, 170000 and so on
            // down to 0, after which no further check is scheduled.
            checkVPACollectCall(vpaDurationInMilliseconds);
            setCountDownTimer(vpaDurationInMilliseconds);
        }
        return view;
    }

    private void setCountDownTimer(long durationInMilliseconds) {
        countDownUpi.setTime(durationInMilliseconds);
        countDownUpi.startCountDown();
    }

    private void initIds(View view) {
        countDownUpi = view.findViewById(R.id.count_down_upi);
        view.findViewById(R.id.btn_close).setOnClickListener(this);
        countDownUpi.setOnTimerListener(new CountDownTimerView.TimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            // Timer expiry is treated as failure: the result is reported and the screen is popped.
            @Override
            public void onFinish() {
                onCollectCallStatusAction(false);
                mParentActivity.onBackPressed();
            }
        });
    }

    public void setUPITransactionStatusFragment(PaymentFragment paymentFragment, UPIInitiationResponse upiInitiationResponse) {
        this.paymentFragment = paymentFragment;
        this.upiInitiationResponse = upiInitiationResponse;
    }

    private void checkVPACollectCall(final long duration) {
        UPITransitionStatusRequest upiTransitionStatusRequest = new UPITransitionStatusRequest();
        upiTransitionStatusRequest.setTransactionId(transactionId);
        AppUtility.getBeanFactory().getPaymentManager().checkVPAStatus(upiTransitionStatusRequest, new CallBack() {
            @Override
            public void onFailure(AuthenticationRestError error) {
                // Failure callbacks arriving after detach are ignored; otherwise failure is
                // reported and the screen is popped.
                if (!isAdded()) {
                    return;
                }
                onCollectCallStatusAction(false);
                mParentActivity.onBackPressed();
            }

            @Override
            public void onSuccess(Object object) {
                if (object != null) {
                    UPITransactionResponse upiTransactionResponse = (UPITransactionResponse) object;
                    if (upiTransactionResponse.getUpiTransactionStatus() != null) {
                        UPITransactionStatus upiTransactionStatus = upiTransactionResponse.getUpiTransactionStatus();
                        lastFetchedStatus = upiTransactionStatus;
                        switch (upiTransactionResponse.getUpiTransactionStatus()) {
                            case PENDING:
                                // The next check is scheduled only while attached and while budget
                                // remains above zero.
                                if (duration > 0 && isAdded()) {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            checkVPACollectCall(duration - (5 * 1000));
                                        }
                                    }, 5 * 1000);
                                }
                                break;
                            case FAILURE:
                                // When detached, the FAILURE stays in lastFetchedStatus, so
                                // onResume pops the screen later.
                                if (!isAdded()) {
                                    break;
                                }
                                AppUtility.getBeanFactory().getPaymentManager().setCustomerVPA(null);
                                onCollectCallStatusAction(false);
                                mParentActivity.onBackPressed();
                                break;
                            case SUCCESS:
                                // Success reports the result and saves the payment manager's
                                // customer VPA as the last used one, which the verification screen
                                // prefills next time; this branch does not pop the screen itself.
                                onCollectCallStatusAction(true);
                                AppUtility.getBeanFactory().getSharePreferenceUtil().setLastUsedVPAHandler(AppUtility.getBeanFactory().getPaymentManager().getCustomerVPA());
                                break;
                        }
                    }
                }
            }
        });

    }

    private void onCollectCallStatusAction(boolean isSuccess) {
        // Acts only with a PaymentFragment set and while attached. Removing all handler callbacks
        // stops queued polls once an outcome is reported, and failure clears the selection to
        // DEFAULT before posting.
        if (paymentFragment != null && isAdded()) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (countDownUpi != null) {
                countDownUpi.stopCountDown();
            }
            if (!isSuccess) {
                paymentFragment.clearAllPaymentSelection(PaymentGroup.DEFAULT);
            }
            paymentFragment.postOrderCreated(isSuccess);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close) {
            onCollectCallStatusAction(false);
            mParentActivity.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Leaves the screen on resume when a failure was fetched while detached, clearing the
        // status first so this happens only once.
        if (lastFetchedStatus != null && lastFetchedStatus == UPITransactionStatus.FAILURE) {
            lastFetchedStatus = null;
            try {
                mParentActivity.onBackPressed();
            }catch (Exception e){}
        }
        initBackPressListener();
    }
}
