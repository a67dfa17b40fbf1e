package com.welnedor.presentation.view.fragment.payment;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.response.AdditionalProductDTO;
import com.welnedor.data.models.response.LazyPayEligibilityResponseDTO;
import com.welnedor.data.models.response.ValidateCartResponse;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.BankOfferMessage;
import com.welnedor.domain.model.CartDTO;
import com.welnedor.domain.model.JustPayInitiationResponse;
import com.welnedor.domain.model.PaymentGroup;
import com.welnedor.domain.model.PaymentInitiateResponse;
import com.welnedor.domain.model.PaymentMethodOptionDTO;
import com.welnedor.domain.model.PaymentOptionDTO;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.helper.PaymentOptionClickListener;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.viewdatacreator.AmazonPayAction;
import com.welnedor.presentation.view.viewdatacreator.AppHelper;
import com.welnedor.presentation.view.viewdatacreator.AppPopupDialogAction;
import com.welnedor.presentation.view.widget.CustomRelativeLayout;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.StringUtils;
import com.welnedor.util.localmessagemanager.LocalMessageCallback;
import in.dortarix.ec.sdk.api.ExpressCheckoutService;
import in.dortarix.ec.sdk.api.DortarixResponseHandler;
import in.dortarix.juspaysafe.BrowserCallback;
import in.dortarix.juspaysafe.DortarixSafeBrowser;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentFragment extends BaseFragment implements View.OnClickListener, PaymentOptionClickListener, LocalMessageCallback {
    public static final String TAG;

    public CustomRelativeLayout bottomLayout;

    private PaymentGroup currentSelection;

    private PaymentOptionDTO currentPaymentOptionDTO;

    private PaymentMethodOptionDTO currentPaymentMethodOptionDTO;

    private Button bottomButton;

    private TextView tvPaymentGlobalError;

    private RadioButton rbCOD;

    private RelativeLayout rlPriorityAXIS, rlPrioritySBI, rlPriorityHDFC, rlPriorityICICI;

    private String currentOrderId;

    private String paymentMethod;

    private TextView paybuttonActionText;

    private ValidateCartResponse validateCartResponse = AppUtility.getSharedState().getValidateCartResponse();

    private ExpressCheckoutService.TxnInitListener listener;

    private void viewUpdateOnExp() {
        bottomLayout.setVariant(AppCompatResources.getDrawable(FMApplication.getContext(), R.drawable.rectangle_gradient_orange_button_theme));
        tvPaymentGlobalError.setBackgroundColor(ContextCompat.getColor(FMApplication.getContext(), R.color.color_code_f7295a));
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.PAYMENT);
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    public void bankOfferAvailedEvent(final BankOfferMessage bankOfferMessage) {
        if (bankOfferMessage != null) {
            int discount = bankOfferMessage.getDiscount();
            // An applied offer is logged as "eligible" and anything else as "Failure". A null
            // message sends no event.
            String eligibility = "";
            if (bankOfferMessage.isApplied()) {
                eligibility = "eligible";
            } else {
                eligibility = "Failure";
            }
            CleverEventPushUtility.getCleverEventPushUtility().triggerPaymentOfferCleverTap(mParentActivity, "Offer Availed", "card offer",
                    BigDecimal.valueOf(discount), eligibility, bankOfferMessage.getOfferMessage());
        }
    }

    @Override
    public void bottomButtonClicked() {
        // The cart is read before any null check. It is used only by the Simpl and linking
        // branches, and a null validateCartResponse throws even when another method is chosen.
        CartDTO cart = validateCartResponse.getCart();
        // A full payment option takes priority over a bare method option. Only when no option is
        // held does the PAYTM/WALLET linking path run, and with neither selected the user sees a
        // toast.
        if (currentPaymentOptionDTO != null && currentSelection != null) {
            switch (currentSelection) {
                case COD: {
                    // COD and Amazon Pay disable the button before starting, so a second tap
                    // cannot start a second order. The other groups leave it enabled.
                    bottomButton.setEnabled(false);
                    bottomButton.setClickable(false);
                    startPayment(currentPaymentOptionDTO, "COD", currentSelection);
                    break;
                }
                case SAVED_CARDS: {
                    if (currentPaymentOptionDTO.getSavedCardDTO() != null) {
                        getCvv(currentPaymentOptionDTO);
                    }
                    break;
                }
                case DEBIT_CARD:
                case CREDIT_CARD:
                case SOTI_WALLET: {
                    startPayment(currentPaymentOptionDTO, currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode(), currentSelection);
                    break;
                }
                case FOOD_WALLET: {
                    startPayment(currentPaymentOptionDTO, "SODEXO", currentSelection);
                    break;
                }
                case NETBANKING: {
                    startPayment(currentPaymentOptionDTO, PaymentGroup.NETBANKING.toString(), currentSelection);
                    break;
                }
                case UPI: {
                    if (currentPaymentOptionDTO.getPaymentMethodOptionDTO() != null && StringUtils.isNotBlank(currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode())) {
                        if (AppUtility.isIntentEnabled(currentPaymentOptionDTO.getPaymentMethodOptionDTO())) {
                            startPayment(currentPaymentOptionDTO, currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode(), currentSelection);
                        } else {
                            Toast.makeText(mParentActivity, FMApplication.getContext().getResources().getString(R.string.unable_to_locate_upi_app), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case PAYPAL: {
                    if (currentPaymentOptionDTO.getPaymentMethodOptionDTO() != null && StringUtils.isNotBlank(currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode())) {
                        startPayment(currentPaymentOptionDTO, currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode(), currentSelection);
                    }
                    break;
                }
                case GPAY: {
                    if (currentPaymentOptionDTO.getPaymentMethodOptionDTO() != null && StringUtils.isNotBlank(currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode())) {
                        startPayment(currentPaymentOptionDTO, currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode(), currentSelection);
                    }
                    break;
                }
                case AMAZON_PAY: {
                    bottomButton.setEnabled(false);
                    bottomButton.setClickable(false);
                    showProgressView();
                    // Amazon Pay skips startPayment and goes straight to order creation with the
                    // "ONLINE" mode. It shows a progress view first, so the screen blocks while
                    // the order is created.
                    initiateOrder(currentPaymentOptionDTO, "AMAZON_PAY", currentSelection, "ONLINE", false, null, null);
                    break;
                }
                case PHONEPE: {
                    startPayment(currentPaymentOptionDTO, PaymentGroup.PHONEPE.toString(), currentSelection);
                    break;
                }
                case PAY_LATER: {
                    if (currentPaymentOptionDTO.getPaymentMethodOptionDTO() != null) {
                        // The vendor code is compared case-insensitively against three names. Any
                        // other pay-later code falls through silently, and a null code throws
                        // here, unlike the UPI, PayPal and GPay branches, which check for blank
                        // first.
                        if (currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode().equalsIgnoreCase("LazyPay")) {
                            // Without a stored LazyPay eligibility response nothing happens on
                            // tap. No toast, no payment start and no button change, though the
                            // initiated event below still fires.
                            LazyPayEligibilityResponseDTO lazyPayEligibilityResponseDTO = AppUtility.getSharedState().getLazyPayEligibilityResponseDTO();
                            if (lazyPayEligibilityResponseDTO != null) {
                                AppUtility.getBeanFactory().getPaymentManager().setLazyId(lazyPayEligibilityResponseDTO.getEligibilityResponseId());
                                startPayment(currentPaymentOptionDTO, currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode(), currentSelection);
                            }
                        } else if (currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode().equalsIgnoreCase("Simpl")) {
                            // Simpl is given the payable amount times 100, and intValue() drops
                            // the fraction first. So 249.75 becomes 249 and then 24900, not 24975.
                            // A negative or null payable amount is not guarded here.
                            intiateSimpl(cart.getPaymentDetails().getPayableAmount().intValue() * 100);
                        } else if (currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode().equalsIgnoreCase("PAYTM_POSTPAID")) {
                            if (AppHelper.getAppHelper().isPaytmPostPaidLinked()) {
                                startPayment(currentPaymentOptionDTO, currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode(), currentSelection);

                            } else {
                                linkingAuth(cart, currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode());
                            }
                        }
                    }
                    break;
                }
            }
            // This runs for every group in the first switch, including a saved card with no card,
            // a UPI option with no installed app, and an ineligible LazyPay. The event records the
            // tap, not a started payment.
            cleverPaymentInitiated(currentSelection, currentPaymentOptionDTO);
        } else if (currentPaymentMethodOptionDTO != null && currentSelection != null) {
            switch (currentSelection) {
                case PAYTM:
                case WALLET: {
                    // A wallet method whose code matches AMAZON_PAY by name, ignoring case, opens
                    // Amazon Pay directly. Every other wallet or Paytm method goes through account
                    // linking.
                    if (currentPaymentMethodOptionDTO.getCode().equalsIgnoreCase(PaymentGroup.AMAZON_PAY.name())) {
                        AmazonPayAction.gAmazonPayAction().initiateAmazonPay(mParentActivity);
                    } else {
                        linkingAuth(cart, currentPaymentMethodOptionDTO.getCode());
                    }
                    break;
                }
            }
        } else {
            Toast.makeText(mParentActivity, "Please select a payment option", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * This clears the bank shortcuts and COD views that exist, then resets the adapters.
     * paybuttonActionText is not null-checked, so it must already be bound.
     */
    public void clearAllPaymentSelection(PaymentGroup selection) {
        if (rlPriorityAXIS != null) {
            rlPriorityAXIS.setSelected(false);
        }
        if (rlPrioritySBI != null) {
            rlPrioritySBI.setSelected(false);
        }
        if (rlPriorityHDFC != null) {
            rlPriorityHDFC.setSelected(false);
        }
        if (rlPriorityICICI != null) {
            rlPriorityICICI.setSelected(false);
        }
        if (rbCOD != null) {
            rbCOD.setChecked(false);
        }
        resetAllAdapterSelection(selection);
        paybuttonActionText.setVisibility(View.GONE);
    }

    /**
     * Clever Tap event for order creation
     */
    public void cleverOrderCreationEvent(boolean isSucess) {
        try {
            // Only UPI and GOOGLE_TEZ payments send an order-creation event. A paymentMethod value
            // set on this fragment overrides the option's vendor code. Any exception, such as a
            // null option or method, is swallowed so analytics cannot break the order flow.
            if (currentPaymentOptionDTO.getPaymentGroup() == PaymentGroup.UPI || currentPaymentOptionDTO.getPaymentGroup() == PaymentGroup.GOOGLE_TEZ) {
                String vendorName = currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode();
                String paymentMethod = currentPaymentOptionDTO.getPaymentMethodOptionDTO().getPaymentGroup().name();
                vendorName = StringUtils.isNotBlank(getPaymentMethod()) ? getPaymentMethod() : vendorName;
                if (isSucess) {
                    CleverEventPushUtility.getCleverEventPushUtility().paymentCleverEvent(mParentActivity, AppUtility.getSharedState().getValidateCartResponse(), paymentMethod, vendorName,
                            getResources().getString(R.string.success));

                } else {
                    CleverEventPushUtility.getCleverEventPushUtility().paymentCleverEvent(mParentActivity, AppUtility.getSharedState().getValidateCartResponse(), paymentMethod, vendorName,
                            getResources().getString(R.string.failure));
                }

            }
        } catch (Exception e) {
        }
    }

    public void cleverPaymentInitiated(PaymentGroup group, PaymentOptionDTO paymentOptionDTO) {
        if (group != null) {
            String paymentGroup = group.toString();
            // Analytics report Amazon Pay under the WALLET group, and food wallet payments always
            // use the vendor name SODEXO, whatever the method name is.
            if (group == PaymentGroup.AMAZON_PAY) {
                paymentGroup = PaymentGroup.WALLET.toString();
            }
            String vendorName = "";
            if (paymentOptionDTO != null && paymentOptionDTO.getPaymentMethodOptionDTO() != null && StringUtils.isNotBlank(paymentOptionDTO.getPaymentMethodOptionDTO().getName())) {
                vendorName = paymentOptionDTO.getPaymentMethodOptionDTO().getName();
            }
            if (group == PaymentGroup.FOOD_WALLET) {
                vendorName = "SODEXO";
            }
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedChargedEvent(mParentActivity, "Clicked", "payment initiated", FMApplication.getContext().getResources().getString(R.string.payment), paymentGroup, vendorName);
        }
    }

    public void cleverPaymentVendorSelected(String vendor_name) {
        if (mParentActivity != null && validateCartResponse != null && validateCartResponse.getCart() != null && validateCartResponse.getCart().getPaymentDetails() != null) {
            CleverEventPushUtility.getCleverEventPushUtility().triggerPaymentVendor(mParentActivity, "Payment vendor selected", vendor_name, validateCartResponse.getCart().getPaymentDetails().getPayableAmount());
        }
    }

    /**
     * Building the browser callback also replaces the shared transaction listener as a side
     * effect. Only the most recently built pair is live, and both report against the same option
     * and payment mode.
     */
    public BrowserCallback getBrowserCallback(final PaymentOptionDTO paymentOptionDTO, final JustPayInitiationResponse justPayInitiationResponse, final String paymentMode) {
        //Handle calbacks here
        listener = new ExpressCheckoutService.TxnInitListener() {

            @Override
            public void initiateTransaction() {
                PaymentFragment.this.mParentActivity.showProgressBar();
            }

            @Override
            public void onTxnSuccess(final PaymentInitiateResponse response) {
                // The SDK may call back off the main thread, so view work is posted to the UI
                // thread before the progress bar is hidden and the Dortarix view is shown.
                PaymentFragment.this.mParentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PaymentFragment.this.mParentActivity.hideProgressBar();
                        PaymentFragment.this.mParentActivity.showDortaRixView();
                        AppUtility.getBeanFactory().getDortaRixManager().hyperInitiate(response);
                    }
                });
            }

            @Override
            public void onTxnFailure(final DortarixResponseHandler handler) {
                if (PaymentFragment.this.mParentActivity != null) {
                    PaymentFragment.this.mParentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PaymentFragment.this.mParentActivity.hideProgressBar();
                        }
                    });
                }
                // Error processing, order-failure handling and the failure event run on the
                // calling thread, after the UI hide has only been queued.
                AppUtility.getBeanFactory().getDortaRixManager().processError(handler);
                postOrderCreated(false);

                CleverEventPushUtility.getCleverEventPushUtility().paymentCleverEvent(mParentActivity, validateCartResponse, paymentMode,
                        paymentOptionDTO.getPaymentMethodOptionDTO().getName(), mParentActivity.getResources().getString(R.string.failure));
            }
        };

        return new BrowserCallback() {
            @Override
            public void onTransactionAborted(JSONObject url) {
                postOrderCreated(false);

                CleverEventPushUtility.getCleverEventPushUtility().paymentCleverEvent(mParentActivity, validateCartResponse, paymentMode,
                        paymentOptionDTO.getPaymentMethodOptionDTO().getName(), mParentActivity.getResources().getString(R.string.failure));
            }

            @Override
            public void endUrlReached(WebView view, JSONObject url) {
                String message = "";
                // If the JSON has no "url" key, message stays empty. The success-key check below
                // then fails, and the result is treated as a failed payment.
                try { message = url.getString("url"); } catch (JSONException e) { e.printStackTrace(); }

                // The safe browser is closed before the outcome is decided, so the result is
                // handled in the app either way.
                DortarixSafeBrowser.exit();
                Log.e("endUrlReached", message);

                // Success means the end URL contains the success key from the initiation response,
                // ignoring case. A null success key throws here.
                if (message.toLowerCase().contains(justPayInitiationResponse.getSuccessKey().toLowerCase())) {

                    // On success, the order result is posted only while the activity is still
                    // attached. If it is gone, nothing is posted, whereas failure is always
                    // posted.
                    if (PaymentFragment.this.mParentActivity != null) {
                        postOrderCreated(true);
                        CleverEventPushUtility.getCleverEventPushUtility().paymentCleverEvent(mParentActivity, validateCartResponse, paymentMode,
                                paymentOptionDTO.getPaymentMethodOptionDTO().getName(), mParentActivity.getResources().getString(R.string.success));
                    }
                } else {
                    postOrderCreated(false);
                    CleverEventPushUtility.getCleverEventPushUtility().paymentCleverEvent(mParentActivity, validateCartResponse, paymentMode,
                            paymentOptionDTO.getPaymentMethodOptionDTO().getName(), mParentActivity.getResources().getString(R.string.failure));
                }
            }

        };
    }

    public String getCurrentOrderId() {
        return currentOrderId;
    }

    public PaymentMethodOptionDTO getCurrentPaymentMethodOptionDTO() {
        return currentPaymentMethodOptionDTO;
    }

    public PaymentOptionDTO getCurrentPaymentOptionDTO() {
        return currentPaymentOptionDTO;
    }

    public PaymentGroup getCurrentSelection() {
        return currentSelection;
    }

    /**
     * This returns null when the shared cart, or its payment details, is absent. It reads shared
     * state fresh, not the cached field.
     */
    public BigDecimal getFinalAmount() {
        ValidateCartResponse validateCartResponse = AppUtility.getSharedState().getValidateCartResponse();
        BigDecimal finalAppliedAmount = null;
        if (validateCartResponse != null && validateCartResponse.getCart() != null && validateCartResponse.getCart().getPaymentDetails() != null) {
            finalAppliedAmount = validateCartResponse.getCart().getPaymentDetails().getPayableAmount();
        }
        return finalAppliedAmount;
    }

    public List<PaymentOptionDTO> getLastPaymentOptionDTOHashMap() {
        List<PaymentOptionDTO> listDTO = AppUtility.getBeanFactory().getSharePreferenceUtil().getLastPaymentMethods();
        return listDTO;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    /**
     * The progress bar is shown on entry. Cached payment options are reused when present.
     * Otherwise they are fetched with COD allowed only when there is no priced additional product,
     * for example a first additional product priced at 0 keeps COD on. A failed fetch shows the
     * server-down popup.
     */
    public void getPaymentOptions() {
        mParentActivity.showProgressBar();
        JustPayInitiationResponse justPayInitiationResponse = AppUtility.getSharedState().getPaymentOptionInfo();
        if (justPayInitiationResponse != null && justPayInitiationResponse.getPaymentMethods() != null) {
            String paymentWarningMsg = justPayInitiationResponse.getGlobalPaymentMessage();
            showPaymentGlobalError(paymentWarningMsg);
            getWalletSavedCardInfo();
        } else {
            AdditionalProductDTO additionalProduct = CollectionUtils.isNotEmpty(AppUtility.getSharedState().getAdditionalProductDTO()) ? AppUtility.getSharedState().getAdditionalProductDTO().get(0) : null;
            boolean COD = true;
            if (additionalProduct != null && additionalProduct.getPrice().intValue() > 0) {
                COD = false;
            }
            AppUtility.getBeanFactory().getCartManager().getPaymentOptions(COD, false, false, new CallBack() {
                @Override
                public void onFailure(AuthenticationRestError authenticationRestError) {
                    AppPopupDialogAction.getAppPopupDialogAction().showServerDownPopup();
                }

                @Override
                public void onSuccess(Object object) {
                    // This assumes a successful fetch has stored the payment option info in shared
                    // state. If it has not, this line throws.
                    String paymentWarningMsg = AppUtility.getSharedState().getPaymentOptionInfo().getGlobalPaymentMessage();
                    showPaymentGlobalError(paymentWarningMsg);
                    getWalletSavedCardInfo();
                }
            });
        }
    }
}
