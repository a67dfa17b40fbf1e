/*
 * Lets the user pick one PayPal sub-option from a list and pay with it, reporting back to the
 * PaymentFragment given in setPaypalOptionSelectionData. The adapter reports picks through
 * setSelectedPaymentMethodOptionDTO, which relabels the pay button and logs an event. Pressing pay
 * does one of three things: it hands a regular option to the payment fragment's bottom-button
 * flow, starts an order directly in the checkout flow, or first requests a linking URL and
 * redirects. After the redirect, onLinkingSuccess is called from outside; it asks the server
 * whether the option is linked and, if so, starts the order. Leaving by the back key or by
 * destruction resets the payment fragment's selection.
 */
package com.welnedor.presentation.view.fragment.payment.paypal;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.AddressDTO;
import com.welnedor.domain.model.PaymentMethodOptionDTO;
import com.welnedor.domain.model.PaymentOptionDTO;
import com.welnedor.domain.model.WalletOption;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.adapter.payment.PayPalSubOptionSelectionAdapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.fragment.payment.PaymentFragment;
import com.welnedor.presentation.view.viewdatacreator.PayPalPayAction;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.StringUtils;

import java.util.List;

public class PayPalOptionSelectionFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = PayPalOptionSelectionFragment.class.getName();
    private RecyclerView rvPosSubPaymentOption;
    private PayPalSubOptionSelectionAdapter payPalSubOptionSelectionAdapter;
    private PaymentMethodOptionDTO paymentMethodOptionDTO;
    private PaymentMethodOptionDTO selectedPaymentMethodOptionDTO;
    private PaymentFragment paymentFragment;
    private AddressDTO addressDTO;
    private TextView btnClose;
    private TextView btnPosPay;
    /**
     * When true, a deep-link option skips the linking request and goes straight to order creation.
     */
    private boolean orderCheckoutFlow;
    /**
     * Filled by a successful link request, or created empty in the checkout flow.
     * orderCreateAPICallAction marks it linked and attaches it to the selected option.
     */
    private WalletOption walletOption;

    private void initIds(View view) {
        rvPosSubPaymentOption = view.findViewById(R.id.rv_pos_sub_payment_option);
        rvPosSubPaymentOption.setLayoutManager(new LinearLayoutManager(mParentActivity));
        btnClose = view.findViewById(R.id.btn_close);
        btnPosPay = view.findViewById(R.id.btn_pos_pay);

        btnClose.setOnClickListener(this);
        btnPosPay.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_paypal_option_selection, container, false);
        initIds(view);
        // Without data from setPaypalOptionSelectionData, no adapter is set and nothing is
        // preselected, so the pay button does nothing.
        if (paymentMethodOptionDTO != null) {
            setPayPalSubPaymentOptionAdapter(paymentMethodOptionDTO.getPaymentMethodOptionDTOS());
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reinstalled on every resume, because the key listener sits on the root view and needs
        // that view focused.
        initBackPressListener();
    }

    private void initBackPressListener() {
        View view = getView();
        if (view != null) {
            // The root view must be focusable and focused to receive the back key. The listener
            // returns false, so after the payment fragment is reset the back press still goes on
            // to normal handling.
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (mParentActivity.getCurrentFragment() != null) {
                        // Acts only on the back key's down event while this fragment is current,
                        // so the reset runs once per press and not again on key up.
                        if (mParentActivity.getCurrentFragment() instanceof PayPalOptionSelectionFragment &&
                                keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (paymentFragment != null) {
                                paymentFragment.resetDataOnBackPress();
                            }
                        }
                    }
                    return false;
                }
            });
        }
    }

    public void setPaypalOptionSelectionData(PaymentFragment paymentFragment, PaymentMethodOptionDTO paymentMethodOptionDTO, AddressDTO addressDTO, boolean orderCheckoutFlow) {
        this.paymentMethodOptionDTO = paymentMethodOptionDTO;
        this.paymentFragment = paymentFragment;
        this.addressDTO = addressDTO;
        this.orderCheckoutFlow = orderCheckoutFlow;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting here also covers exits that skip the key listener, such as the close button
        // calling onBackPressed. Any exception is ignored.
        try {
            if (paymentFragment != null) {
                paymentFragment.resetDataOnBackPress();
            }
        } catch (Exception ignored){}
    }

    private void setPayPalSubPaymentOptionAdapter(List<PaymentMethodOptionDTO> paymentMethodOptionDTOS) {
        payPalSubOptionSelectionAdapter = new PayPalSubOptionSelectionAdapter(mParentActivity, this, paymentMethodOptionDTOS);
        rvPosSubPaymentOption.setAdapter(payPalSubOptionSelectionAdapter);
        // The first sub-option is preselected, so the list must hold at least one entry.
        // Preselecting also sets the button label and pushes an event.
        setSelectedPaymentMethodOptionDTO(paymentMethodOptionDTOS.get(0));
    }

    public PaymentMethodOptionDTO getSelectedPaymentMethodOptionDTO() {
        return selectedPaymentMethodOptionDTO;
    }

    public void setSelectedPaymentMethodOptionDTO(PaymentMethodOptionDTO selectedPaymentMethodOptionDTO) {
        // The label is reset to Pay, then changed to Link & Pay for deep-link options. Every call,
        // including the automatic preselection, pushes one event naming the mode.
        this.selectedPaymentMethodOptionDTO = selectedPaymentMethodOptionDTO;
        btnPosPay.setText("Pay");
        if(selectedPaymentMethodOptionDTO.isDeeplink()){
            btnPosPay.setText("Link & Pay");
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(mParentActivity, "Clicked", "paypal autopay", "paypal option selection");
        }else {
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(mParentActivity, "Clicked", "paypal regular", "paypal option selection");
        }
    }

    public void onLinkingSuccess() {
        // Asks the server whether the selected option's code is now linked; only a linked result
        // creates the order. When it is not linked, a toast appears only if the auto-close check
        // passes. Failures are silent.
        AppUtility.getBeanFactory().getPaymentManager().isPaymentMethodLinked(selectedPaymentMethodOptionDTO.getCode(), new CallBack() {
            @Override
            public void onSuccess(Object object) {
                if (object != null) {
                    WalletOption walletOption = (WalletOption) object;
                    if (walletOption.isLinked()) {
                        orderCreateAPICallAction();
                    } else {
                        if (AppUtility.isChromeAutoCloseEnabled(mParentActivity)) {
                            Toast.makeText(mParentActivity, "Your order has failed. Please check if your PayPal account is linked with another Welnedor account.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(AuthenticationRestError authenticationRestError) { }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close) {
            mParentActivity.onBackPressed();
        } else if (v.getId() == R.id.btn_pos_pay) {
            if (getSelectedPaymentMethodOptionDTO() != null) {
                // Deep-link options go straight to order creation in the checkout flow and request
                // linking otherwise. Regular options go through the payment fragment's
                // bottom-button path instead.
                if(getSelectedPaymentMethodOptionDTO().isDeeplink()) {
                    if (orderCheckoutFlow) {
                        orderCreateAPICallAction();
                    } else {
                        linkPaypalApiCall();
                    }
                }else {
                    PaymentOptionDTO paymentOptionDTO = new PaymentOptionDTO();
                    paymentOptionDTO.setPaymentGroup(getSelectedPaymentMethodOptionDTO().getPaymentGroup());
                    paymentOptionDTO.setPaymentMethodOptionDTO(getSelectedPaymentMethodOptionDTO());

                    paymentFragment.setCurrentPaymentOptionDTO(paymentOptionDTO);
                    paymentFragment.setCurrentSelection(paymentOptionDTO.getPaymentMethodOptionDTO().getPaymentGroup());
                    paymentFragment.bottomButtonClicked();

                    // The event uses the parent option's group, while the selection above uses the
                    // chosen sub-option's group.
                    paymentFragment.cleverPaymentInitiated(paymentMethodOptionDTO.getPaymentGroup(), paymentOptionDTO);
                }
            }
        }
    }

    private void orderCreateAPICallAction() {
        PaymentOptionDTO paymentOptionDTO = new PaymentOptionDTO();
        // In the checkout flow, an empty wallet option is created when no link request filled one.
        // Outside that flow, a missing one leaves the selected option's wallet untouched.
        if (orderCheckoutFlow && walletOption == null) {
            walletOption = new WalletOption();
        }
        if (walletOption != null) {
            // Both flags are forced true before the wallet is attached, so the selection carries a
            // wallet marked linked and deep-link even when it was just created empty.
            walletOption.setLinked(true);
            walletOption.setDeeplink(true);
            selectedPaymentMethodOptionDTO.setWalletOption(walletOption);
        }
        paymentOptionDTO.setPaymentGroup(selectedPaymentMethodOptionDTO.getPaymentGroup());
        paymentOptionDTO.setPaymentMethodOptionDTO(selectedPaymentMethodOptionDTO);

        // The payment fragment receives the selection before startPayment, which is given the same
        // option along with its code and group.
        paymentFragment.setCurrentPaymentOptionDTO(paymentOptionDTO);
        paymentFragment.setCurrentSelection(paymentOptionDTO.getPaymentMethodOptionDTO().getPaymentGroup());

        paymentFragment.startPayment(paymentOptionDTO, paymentOptionDTO.getPaymentMethodOptionDTO().getCode(), paymentOptionDTO.getPaymentMethodOptionDTO().getPaymentGroup());

        paymentFragment.cleverPaymentInitiated(paymentMethodOptionDTO.getPaymentGroup(), paymentOptionDTO);
    }

    private void linkPaypalApiCall() {
        mParentActivity.showProgressBar();
        // Unlike the linking sheet, this sends the address given at setup rather than the last
        // fetched one, together with the UUID from shared state.
        AppUtility.getBeanFactory().getPaymentManager().linkPayPal(new CallBack() {
            @Override
            public void onSuccess(Object object) {
                mParentActivity.hideProgressBar();
                if (object != null) {
                    // The result is kept in the field so a later order creation reuses it. A null
                    // payload leaves the field unchanged and no redirect happens.
                    PayPalOptionSelectionFragment.this.walletOption = (WalletOption) object;
                    if (PayPalOptionSelectionFragment.this.walletOption != null) {
                        PayPalPayAction.getPayPalPayAction().initiatePayPalLinkingRedirection(mParentActivity, PayPalOptionSelectionFragment.this.walletOption.getRedirectionURL());
                    }
                }
            }

            @Override
            public void onFailure(AuthenticationRestError authenticationRestError) {
                if (mParentActivity != null) {
                    mParentActivity.hideProgressBar();
                    if (authenticationRestError != null && StringUtils.isNotBlank(authenticationRestError.getMessage())) {
                        Toast.makeText(mParentActivity, authenticationRestError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, AppUtility.getSharedState().getPaypalUUID(), addressDTO);
    }

    public void postOrderCreation(boolean orderCreated) {
        // Forwards the result only while this fragment is attached and visible; otherwise the
        // result is dropped.
        if (paymentFragment != null && isAdded() && isVisible()) {
            paymentFragment.postOrderCreated(orderCreated);
        }
    }
}
