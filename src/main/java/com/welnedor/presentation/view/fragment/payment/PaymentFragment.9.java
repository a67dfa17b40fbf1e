package com.welnedor.presentation.view.fragment.payment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.response.ValidateCartResponse;
import com.welnedor.data.network.ApiConstants;
import com.welnedor.domain.model.PaymentGroup;
import com.welnedor.domain.model.PaymentMethodOptionDTO;
import com.welnedor.domain.model.PaymentOptionDTO;
import com.welnedor.presentation.helper.PaymentOptionClickListener;
import com.welnedor.presentation.helper.UserActionListener;
import com.welnedor.presentation.view.adapter.payment.FoodCardAdapter;
import com.welnedor.presentation.view.adapter.payment.PayLaterAdapter;
import com.welnedor.presentation.view.adapter.payment.PreviousPaymentMethodAdapter;
import com.welnedor.presentation.view.adapter.payment.SavedCardAdapter;
import com.welnedor.presentation.view.adapter.payment.UPIAdapter;
import com.welnedor.presentation.view.adapter.payment.WalletAdapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.fragment.order.OrderMapParentFragment;
import com.welnedor.presentation.view.viewdatacreator.AppHelper;
import com.welnedor.presentation.view.viewdatacreator.PayPalPayAction;
import com.welnedor.presentation.view.viewdatacreator.RatingAction;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.StringUtils;
import com.welnedor.util.localmessagemanager.LocalMessageCallback;
import com.welnedor.util.localmessagemanager.LocalMessageManager;
import java.util.HashMap;

public class PaymentFragment extends BaseFragment implements View.OnClickListener, PaymentOptionClickListener, LocalMessageCallback {
    public static final String TAG;
    private UPIAdapter adPaymentUpiAdapter;
    private WalletAdapter adPaymentWallets;
    private SavedCardAdapter adPaymentCards;
    private FoodCardAdapter adPaymentFoodCardAdapter;
    private PreviousPaymentMethodAdapter adPaymentPrevious;
    private PayLaterAdapter adPaymentPayLater;

    private PaymentOptionDTO currentPaymentOptionDTO;
    private PaymentGroup currentSelection;
    private PaymentMethodOptionDTO currentPaymentMethodOptionDTO;
    private RelativeLayout rlPaymentCVV;
    private ImageView ivCvvBg;
    private Button bottomButton;
    private TextView payButtonText;
    private TextView paybuttonActionText;
    private ValidateCartResponse validateCartResponse = AppUtility.getSharedState().getValidateCartResponse();
    private RadioButton rbGoogleTez;
    private RadioButton rbPaypal;

    @Override
    public void onPaymentLinkOptionSelected(PaymentMethodOptionDTO item) {
        // Linking a wallet is not a payable option yet, so the current option is cleared. The
        // button asks the user to link instead of pay.
        currentPaymentOptionDTO = null;
        currentPaymentMethodOptionDTO = item;
        payButtonText.setText(FMApplication.getContext().getResources().getString(R.string.link_wallet));
        currentSelection = item.getPaymentGroup();

        switch (item.getPaymentGroup()) {
            case WALLET:
            case AMAZON_PAY:
            case PAYTM:
                // Setting the adapter's own selected item again refreshes its view so the new
                // choice is drawn.
                adPaymentWallets.setSelectedItem(adPaymentWallets.getSelectedItem());
                clearAllPaymentSelection(item.getPaymentGroup());
                break;
            case PAY_LATER:
                if (adPaymentPayLater != null) adPaymentPayLater.setSelectedItem(adPaymentPayLater.getSelectedItem());
                clearAllPaymentSelection(item.getPaymentGroup());
                break;

            default:
                break;

        }

        if (StringUtils.isNotBlank(item.getName())) {
            cleverPaymentVendorSelected(item.getName());
        }

    }

    @Override
    public void onPaymentOptionSelected(PaymentOptionDTO item) {

        // Any selection that is not a bank-offer card drops an earlier offer check first. This
        // keeps a discount from one card from staying applied to a different method.
        if(!isBankOfferEnabledCardSelected(item)){
            resetBankOfferValidateCall();
        }

        // Marks this as a fresh selection, not one from the previous-methods list.
        // onPaymentPreviousOptionSelected sets the same flag to true.
        AppUtility.getSharedState().setPreviousMethod(false);
        currentPaymentOptionDTO = item;
        currentSelection = item.getPaymentGroup();

        // The button label depends on the checkout CTA mode. The new mode shows a fixed "Place
        // Order", and the old mode shows the payable amount with the rupee symbol. For example, a
        // payableAmount of 250 gives "Pay " followed by the formatted 250.
        if (!AppUtility.getSharedState().checkoutCTAOld()) {
            payButtonText.setText("Place Order");
        } else {
            payButtonText.setText(String.format("Pay %s", AppUtility.addRuppeSymbolWithOutSpace(""+validateCartResponse.getCart().getPaymentDetails().getPayableAmount())));
        }


        // Each case marks its own control as selected and then clears every other group through
        // clearAllPaymentSelection. This way only one method across all sections looks selected at
        // a time. Wallet, Paytm and Amazon Pay share the wallet list, so they all clear as WALLET.
        switch (item.getPaymentGroup()) {

            case CARDS:
                if (adPaymentCards != null) {
                    adPaymentCards.setSelectedItem(adPaymentCards.getSelectedItem());
                }

                clearAllPaymentSelection(PaymentGroup.CARDS);
                paybuttonActionText.setText(FMApplication.getInstance().getResources().getString(R.string.enter_cvv));
                paybuttonActionText.setVisibility(View.VISIBLE);

                // Only card selections start the bank offer check, after the CVV hint is shown.
                bankOfferValidateCall(item);

                break;

            case WALLET:
            case PAYTM:
            case AMAZON_PAY:
                adPaymentWallets.setSelectedItem(adPaymentWallets.getSelectedItem());
                clearAllPaymentSelection(PaymentGroup.WALLET);
                break;

            case GOOGLE_TEZ:
                if (rbGoogleTez != null) rbGoogleTez.setChecked(true);
                clearAllPaymentSelection(PaymentGroup.GOOGLE_TEZ);

                break;
            case PAY_LATER:
                if (adPaymentPayLater != null) adPaymentPayLater.setSelectedItem(adPaymentPayLater.getSelectedItem());
                clearAllPaymentSelection(PaymentGroup.PAY_LATER);
                break;
            case NETBANKING:
                clearAllPaymentSelection(PaymentGroup.NETBANKING);
                break;
            case FOOD_WALLET:
                if (adPaymentFoodCardAdapter != null) {
                    adPaymentFoodCardAdapter.setSelectedItem(adPaymentFoodCardAdapter.getSelectedItem());
                }
                clearAllPaymentSelection(PaymentGroup.FOOD_WALLET);
                break;
            case PAYPAL:
                if (rbPaypal != null) {
                    rbPaypal.setChecked(true);
                }
                clearAllPaymentSelection(PaymentGroup.PAYPAL);
                break;
            case UPI:
                if (adPaymentUpiAdapter != null) {
                    adPaymentUpiAdapter.setSelectedItem(adPaymentUpiAdapter.getSelectedItem());
                }
                clearAllPaymentSelection(PaymentGroup.UPI);
                break;
            default:
                break;

        }

        if (item.getPaymentMethodOptionDTO() != null && StringUtils.isNotBlank(item.getPaymentMethodOptionDTO().getName())) {
            cleverPaymentVendorSelected(item.getPaymentMethodOptionDTO().getName());
        }
    }

    @Override
    public void onPaymentPreviousLinkOptionSelected(PaymentMethodOptionDTO item, PaymentGroup paymentGroup) {

        currentPaymentOptionDTO = null;
        currentPaymentMethodOptionDTO = item;
        adPaymentPrevious.setSelectedItem(adPaymentPrevious.getSelectedItem());
        payButtonText.setText(FMApplication.getContext().getResources().getString(R.string.link_wallet));
        currentSelection = paymentGroup;
        paybuttonActionText.setVisibility(View.GONE);

        if (item != null && StringUtils.isNotBlank(item.getName())) {
            cleverPaymentVendorSelected(item.getName());
        }

        // Only wallet links clear the other sections. For other groups from the previous list,
        // selections elsewhere are left as they are.
        if (item.getPaymentGroup() == PaymentGroup.WALLET) {
            clearAllPaymentSelection(PaymentGroup.PREVIOUS);
        }
    }

    @Override
    public void onPaymentPreviousOptionSelected(PaymentOptionDTO item, PaymentGroup paymentGroup) {

        if(!isBankOfferEnabledCardSelected(item)){
            resetBankOfferValidateCall();
        }

        AppUtility.getSharedState().setPreviousMethod(true);
        currentPaymentOptionDTO = item;
        currentSelection = paymentGroup;
        // Every option from the previous list is cleared as the PREVIOUS group, whatever its real
        // payment group is.
        adPaymentPrevious.setSelectedItem(adPaymentPrevious.getSelectedItem());
        clearAllPaymentSelection(PaymentGroup.PREVIOUS);
        if (!AppUtility.getSharedState().checkoutCTAOld()) {
            payButtonText.setText("Place Order");
        } else {
            payButtonText.setText(String.format("Pay %s", AppUtility.addRuppeSymbolWithOutSpace(""+validateCartResponse.getCart().getPaymentDetails().getPayableAmount())));
        }

        switch (paymentGroup) {

            case CARDS:
                paybuttonActionText.setText(FMApplication.getInstance().getResources().getString(R.string.enter_cvv));
                paybuttonActionText.setVisibility(View.VISIBLE);
                bankOfferValidateCall(item);
                break;
            // Cash shows an "on delivery" hint only in the old CTA mode. The new mode hides the
            // hint because the button already reads "Place Order".
            case CASH:
                if (!AppUtility.getSharedState().checkoutCTAOld()) {

                    paybuttonActionText.setVisibility(View.GONE);
                } else {
                    paybuttonActionText.setText(FMApplication.getInstance().getResources().getString(R.string.on_delivery));
                    paybuttonActionText.setVisibility(View.VISIBLE);
                }
                break;
            // An unlinked PayPal deeplink option opens the PayPal option screen straight away so
            // the user can link it before paying.
            case PAYPAL:
                if (item.getPaymentMethodOptionDTO() != null
                        && item.getPaymentMethodOptionDTO().isDeeplink()
                        && item.getPaymentMethodOptionDTO().getWalletOption() != null
                        && !item.getPaymentMethodOptionDTO().getWalletOption().isLinked()) {
                    PayPalPayAction.getPayPalPayAction().showPayPalOptionSelectionFragment(mParentActivity, PaymentFragment.this, item.getPaymentMethodOptionDTO(), AppUtility.getBeanFactory().getPaymentManager().getShippingAddress(), true);
                }
                break;
            default:
                paybuttonActionText.setVisibility(View.GONE);
                break;
        }

        if (item != null && item.getPaymentMethodOptionDTO() != null && StringUtils.isNotBlank(item.getPaymentMethodOptionDTO().getName())) {
            cleverPaymentVendorSelected(item.getPaymentMethodOptionDTO().getName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * UPI verification opens in a separate fragment, with this fragment as the callback target.
     */
    @Override
    public void onShowUPISection(boolean enabled, PaymentMethodOptionDTO paymentMethodOptionDTO) {
        mParentActivity.showUPIVerificationFragment(paymentMethodOptionDTO, this);
        if (StringUtils.isNotBlank(paymentMethodOptionDTO.getName())) {
            cleverPaymentVendorSelected(paymentMethodOptionDTO.getName());
        }
    }

    /**
     * The local message listener is registered only while the fragment is started. onStop removes
     * it before calling super, which keeps the add and remove calls paired.
     */
    @Override
    public void onStart() {
        super.onStart();
        LocalMessageManager.getInstance().addListener(this);
    }

    @Override
    public void onStop() {
        LocalMessageManager.getInstance().removeListener(this);
        super.onStop();
    }

    public void paymentFailedToast() {
        // Shows one of two popups. If COD is enabled, the user is offered a switch to cash on
        // delivery. Otherwise only an info popup appears, and its confirm action does nothing.
        if (AppUtility.getSharedState().isCODEnabled()) {
            AppHelper.getAppHelper().showCodPopup(mParentActivity, mParentActivity.getResources().getString(R.string.pay_cod_title), "Your payment failed because we did not receive any response from the payment gateway. Please report this issue in our Help Center. Do you want to place the order by using <b>Cash on delivery</b> option?", new UserActionListener() {
                @Override
                public void onCancel() {
                    CleverEventPushUtility.getCleverEventPushUtility().
                            triggerPaymentFailureEvent(mParentActivity, "Payment failure",
                                    mParentActivity.getResources().getString(R.string.no));
                    CleverEventPushUtility.getCleverEventPushUtility().
                            triggerNormalPopupEvent(mParentActivity, "pop up",
                                    mParentActivity.getResources().getString(R.string.pay_cod_title),
                                    mParentActivity.getResources().getString(R.string.no), "alert");
                }

                @Override
                public void onConfirm() {
                    // Accepting the fallback builds a synthetic cash option with code "COD" and
                    // name "CASH". It then places the order again through the normal bottom button
                    // path, so the order goes through the same flow as a user-picked cash option.
                    currentSelection = PaymentGroup.CASH;
                    currentPaymentOptionDTO = new PaymentOptionDTO();
                    PaymentMethodOptionDTO methodOptionDTO = new PaymentMethodOptionDTO();
                    methodOptionDTO.setCode("COD");
                    methodOptionDTO.setName("CASH");
                    methodOptionDTO.setPaymentGroup(currentSelection);
                    currentPaymentOptionDTO.setPaymentGroup(currentSelection);
                    currentPaymentOptionDTO.setPaymentMethodOptionDTO(methodOptionDTO);
                    bottomButtonClicked();
                    CleverEventPushUtility.getCleverEventPushUtility().
                            triggerPaymentFailureEvent(mParentActivity, "Payment failure",
                                    mParentActivity.getResources().getString(R.string.yes));
                    CleverEventPushUtility.getCleverEventPushUtility().
                            triggerNormalPopupEvent(mParentActivity, "pop up",
                                    mParentActivity.getResources().getString(R.string.pay_cod_title),
                                    mParentActivity.getResources().getString(R.string.yes), "alert");
                }
            }, true);

        } else {
            AppHelper.getAppHelper().showCodPopup(mParentActivity, mParentActivity.getResources().getString(R.string.pay_cod_title), " Your payment failed because we did not receive any response from the payment gateway. Please report this issue in our Help Center. \n\n" + "You can try an alternative payment method.", new UserActionListener() {
                @Override
                public void onCancel() {
                    CleverEventPushUtility.getCleverEventPushUtility().
                            triggerPaymentFailureEvent(mParentActivity, "Payment failure",
                                    mParentActivity.getResources().getString(R.string.no));
                    CleverEventPushUtility.getCleverEventPushUtility().
                            triggerNormalPopupEvent(mParentActivity, "pop up",
                                    mParentActivity.getResources().getString(R.string.pay_cod_title),
                                    mParentActivity.getResources().getString(R.string.no), "alert");
                }

                @Override
                public void onConfirm() {

                }
            }, false);
        }
        Toast.makeText(mParentActivity, "We were unable to get a successful payment!", Toast.LENGTH_LONG).show();

        // Hides a CVV entry panel left open from a card attempt so it does not stay over the
        // screen after a failure.
        if (rlPaymentCVV.getVisibility() == View.VISIBLE) {
            rlPaymentCVV.setVisibility(View.GONE);
            ivCvvBg.setVisibility(View.GONE);
        }

        // Clears the entered VPA so a failed UPI attempt does not reuse the same address on the
        // next try.
        AppUtility.getBeanFactory().getPaymentManager().setCustomerVPA(null);
    }

    public void postOrderCreated(boolean success) {

        // Posts the result back to the UI thread through a short-lived thread. The lock on the
        // thread object guards nothing shared, since each call makes its own thread, and all view
        // and cart work still runs on the main thread through runOnUiThread.
        Thread t = new Thread() {
            @Override
            public void run() {
                synchronized (this) {
                    mParentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (success) {
                                AppUtility.getBeanFactory().getCartManager().clearCart();
                                AppUtility.getBeanFactory().getSharePreferenceUtil().setSegmentedNotificationResponse(null);
                                AppUtility.getSharedState().setFreebieToastShown(false);
                                OrderMapParentFragment orderMapParentFragment = new OrderMapParentFragment();
                                orderMapParentFragment.setOrderId(getCurrentOrderId());
                                orderMapParentFragment.calledFromPayment();
                                mParentActivity.showFragment(orderMapParentFragment, OrderMapParentFragment.TAG);

                                // A successful order with the "Default Sodexo" method is only
                                // logged and never stored as a last payment method. Every other
                                // method is saved with its group so it can be offered again. This
                                // assumes currentPaymentOptionDTO and its method option are set by
                                // the time an order succeeds.
                                if (StringUtils.isNotBlank(currentPaymentOptionDTO.getPaymentMethodOptionDTO().getName()) && currentPaymentOptionDTO.getPaymentMethodOptionDTO().getName().equalsIgnoreCase("Default Sodexo"))
                                    Log.e(PaymentGroup.FOOD_WALLET.toString(), "Default Sodexo");
                                else
                                    AppUtility.getBeanFactory().getSharePreferenceUtil().setLastPaymentMethods(currentSelection, currentPaymentOptionDTO);

                                // The revenue values are only built when the cart has payment
                                // details, a context exists and the build targets production. The
                                // finalAmount here is the amount charged for the order, unlike the
                                // payableAmount shown on the pay button.
                                if (validateCartResponse != null && validateCartResponse.getCart() != null && validateCartResponse.getCart().getPaymentDetails() != null
                                        && FMApplication.getContext() != null && ApiConstants.production) {
                                    HashMap<String, Object> eventValues = new HashMap<String, Object>();
                                    eventValues.put("af_revenue", validateCartResponse.getCart().getPaymentDetails().getFinalAmount());
                                    eventValues.put("af_content_type", "category_a");
                                    eventValues.put("af_content_id", getCurrentOrderId());
                                    eventValues.put("af_currency", "INR");
                                }

                                AppHelper.getAppHelper().clearUtmData();
                                AppUtility.getSharedState().setUserSelectedTimeSlot(null);
                                AppUtility.getSharedState().setApplyFreshmoney(true);
                                RatingAction.getRatingAction().setLastPlacedOrderId(getCurrentOrderId());
                                AppUtility.getSharedState().setSavedItemsMap(null);

                            } else {
                                // On failure the bank offer state is reset before the failure
                                // popup, so a retry with another method does not carry the old
                                // offer. The bottom button is re-enabled so the user can try
                                // again.
                                resetBankOfferValidateCall();
                                paymentFailedToast();
                                bottomButton.setEnabled(true);
                                bottomButton.setClickable(true);
                                RatingAction.getRatingAction().setLastPlacedOrderId(null);
                            }

                            // The order creation event fires for both success and failure, and the
                            // progress bar is hidden on both paths.
                            cleverOrderCreationEvent(success);
                            mParentActivity.hideProgressBar();
                        }
                    });
                }
            }
        };
        t.start();
    }

}
