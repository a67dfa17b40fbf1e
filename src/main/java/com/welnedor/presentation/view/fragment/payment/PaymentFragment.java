package com.welnedor.presentation.view.fragment.payment;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.AccessToken$$ExternalSyntheticOutline0;
import com.welnedor.R;
import com.welnedor.data.models.response.CreateOrderResponse;
import com.welnedor.data.models.response.ValidateCartResponse;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.BankOfferMessage;
import com.welnedor.domain.model.PaymentGroup;
import com.welnedor.domain.model.PaymentMethodOptionDTO;
import com.welnedor.domain.model.PaymentMethods;
import com.welnedor.domain.model.PaymentMode;
import com.welnedor.domain.model.PaymentOptionDTO;
import com.welnedor.domain.model.SavedCardDTO;
import com.welnedor.domain.model.UPIInitiationResponse;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.helper.PaymentOptionClickListener;
import com.welnedor.presentation.view.adapter.payment.FoodCardAdapter;
import com.welnedor.presentation.view.adapter.payment.PayLaterAdapter;
import com.welnedor.presentation.view.adapter.payment.PreviousPaymentMethodAdapter;
import com.welnedor.presentation.view.adapter.payment.SavedCardAdapter;
import com.welnedor.presentation.view.adapter.payment.UPIAdapter;
import com.welnedor.presentation.view.adapter.payment.WalletAdapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.viewdatacreator.AmazonPayAction;
import com.welnedor.presentation.view.viewdatacreator.TezSDKPayAction;
import com.welnedor.presentation.view.widget.CustomRelativeLayout;
import com.welnedor.presentation.viewcontroller.PaymentViewController;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.ShimmerLayout;
import com.welnedor.util.StringUtils;
import com.welnedor.util.localmessagemanager.LocalMessageCallback;
import com.razorpay.Razorpay;
import in.dortarix.ec.sdk.api.ExpressCheckoutService;
import java.util.HashSet;
import java.util.Set;

/**
 * Payment screen: lists the payment options, runs bank-offer cart validation for saved cards, asks
 * for the CVV, and hands created orders on to UPI or Amazon Pay.
 */
public class PaymentFragment extends BaseFragment implements View.OnClickListener, PaymentOptionClickListener,LocalMessageCallback {

    public static final String TAG = PaymentFragment.class.getName();
    public static final String TAG_ScreenName = "Payment";

    /**
     * Read once when the fragment is created. bankOfferValidateCall replaces it with each newer
     * validate response, so it can differ from the copy held in shared state.
     */
    private ValidateCartResponse validateCartResponse = AppUtility.getSharedState().getValidateCartResponse();

    private RecyclerView rvPaymentUPI, rvPaymentCards, rvPaymentFoodCards, rvPaymentWallets, rvPaymentPreviousMethods, rvPaymentPayLater;
    private Button btnPaymentCVVDone, btnPaymentCVVCancel,bottomButton;
    private EditText etPaymentCVVField;

    private SavedCardAdapter adPaymentCards;
    private FoodCardAdapter adPaymentFoodCardAdapter;
    private PayLaterAdapter adPaymentPayLater;
    private UPIAdapter adPaymentUpiAdapter;
    private WalletAdapter adPaymentWallets;
    private PreviousPaymentMethodAdapter adPaymentPrevious;
    private TextView paymentCODHeader,tvClubCOD, paymentUpiHeader, paymentCardsHeader, paymentFoodHeader, paymentWalletsHeader, paymentGoogleTezHeader, paymentPaypalHeader, paymentPayLaterHeader, paymentNetBankingHeader;

    private RelativeLayout rlPriorityAXIS, rlPrioritySBI, rlPriorityHDFC, rlPriorityICICI;
    private TextView btnPaymentAllWallets, btnPaymentAllNetbanking, tvPaymentWalletsOffer, tvPaymentNetbankingOffer, tvPaymentUpiOffer, tvPaymentCardsOffer, tvPaymentFoodCardsOffer, tvPaymentPayLaterOffer;
    private View viewPaymentCardsDivider, viewPaymentFoodCardsDivider, viewPaymentUpiDivider, viewPaymentWalletsDivider, viewPaymentNetbankingDivider, viewPaymentPayLaterDivider;

    private LinearLayout llPaymentBase, llPaymentGoogleTezItem, llPaymentPaypalItem;
    private RadioButton rbCOD, rbGoogleTez, rbPaypal;
    private RelativeLayout rlCOD, rlPaymentCVV, rlPaymentAddCard, rlPaymentAddFoodCard;

    private TextView tvPaymentGlobalError, paybuttonActionText, payButtonText, tvPaymentGrandTotal;

    private ShimmerLayout shimmerLayout;
    private RelativeLayout rlCouponApplySection, rlPaymentCashbackCouponParent;
    private TextView tvCartCouponSectionArrow, tvCartCouponSectionRemove, tvCartCouponSectionHint;
    private ImageView ivCartCouponSelection,ivCvvBg;
    private View codOverlay;

    private Dialog bottomSheetPaymentWebview;
    private String currentOrderId;
    private PaymentMethodOptionDTO currentPaymentMethodOptionDTO;
    private PaymentOptionDTO currentPaymentOptionDTO;
    private PaymentGroup currentSelection;
    public boolean isValidateCallHappen;
    private ExpressCheckoutService.TxnInitListener listener;
    private String paymentMethod;
    private PaymentViewController paymentViewController;
    public Razorpay razorpay;
    private Set<String> installedPackages = new HashSet<>();

    public CustomRelativeLayout bottomLayout;


    private void UPIIntent(String packageName, UPIInitiationResponse upiInitiationResponse) {
        try {
            if (upiInitiationResponse != null) {
                // The transaction id is stored before any branch, so it is set even when the Tez
                // readiness check later fails.
                AppUtility.getSharedState().setTransactionId(upiInitiationResponse.getTransactionId());

                // The Tez SDK path is used only when config enables it and the chosen app is
                // exactly that package, compared without case. Every other UPI app goes straight
                // to onIntent.
                if (AppUtility.getSharedState().isTezEnableFromConfig() && packageName.equalsIgnoreCase("com.google.android.apps.nbu.paisa.user")) {
                    TezSDKPayAction.getTezSDKPayAction().isReadyToPay(mParentActivity, new TezSDKPayAction.ReadyToPayListener() {
                        @Override
                        public void onSucess() {
                            onIntent(packageName, upiInitiationResponse);
                        }

                        @Override
                        public void onFailure() {
                            // If the SDK is not ready to pay, no intent is fired. The grand total
                            // is reset from the shared validate response's payable amount, and the
                            // label is refreshed only when that total is non-null.
                            AppUtility.getSharedState().setGrandTotal(((ValidateCartResponse) AppUtility.getSharedState().getValidateCartResponse()).getCart().getPaymentDetails().getPayableAmount());
                            if (AppUtility.getSharedState().getGrandTotal() != null) {
                                tvPaymentGrandTotal.setText(getResources().getString(R.string.rupee) + getFinalAmount());
                            }
                        }
                    });
                } else {
                    onIntent(packageName, upiInitiationResponse);
                }
            }
        } catch (Exception e) {

        }
    }


    private void bankOfferValidateCall(final PaymentOptionDTO paymentOptionDTO) {
        if (paymentOptionDTO != null) {
            // Both adapters are reset before the offer check. Picking any option therefore clears
            // earlier card selections, even one with no saved card or no offer.
            if (adPaymentCards != null)
                adPaymentCards.onReset();
            if (adPaymentPrevious != null)
                adPaymentPrevious.onReset();
            final SavedCardDTO savedCardDTO = paymentOptionDTO.getSavedCardDTO();
            // Validation runs only for saved cards whose bank offer is enabled. The card is put in
            // shared state first so the cart validate call can use it.
            if (savedCardDTO != null && savedCardDTO.isOfferEnabled()) {
                AppUtility.getSharedState().setSavedCardDTOBankOffer(savedCardDTO);
                AppUtility.getBeanFactory().getCartManager().cartValidate(new CallBack() {
                    @Override
                    public void onFailure(AuthenticationRestError error) {
                    }


                    @Override
                    public void onSuccess(Object response) {
                        if (response != null) {
                            // The validate response overwrites the fragment's copy even when the
                            // cart turns out to be null.
                            validateCartResponse = (ValidateCartResponse) response;
                            if (validateCartResponse != null && validateCartResponse.getCart() != null) {

                                // A cart error is reported, but processing still goes on to the
                                // bank offer message.
                                if (validateCartResponse.getError() != null && validateCartResponse.getError().getMessage() != null) {
                                    mParentActivity.cartErrorHandler(validateCartResponse.getError());
                                }

                                BankOfferMessage bankOfferMessage = validateCartResponse.getCart().getBankOfferMessage();
                                if (bankOfferMessage != null) {
                                    savedCardDTO.setBankOfferMessage(bankOfferMessage);
                                    if (adPaymentCards != null)
                                        adPaymentCards.notifyDataSetChanged();
                                    if (adPaymentPrevious != null)
                                        adPaymentPrevious.notifyDataSetChanged();
                                    // Pay button values are recomputed after the offer message is
                                    // attached, so the shown amount can reflect the discount.
                                    setPayButtonValues();
                                    // The validate-done flag is set only when the offer was
                                    // actually applied. It is never cleared here.
                                    if (bankOfferMessage.isApplied()) {
                                        setValidateCallHappen(true);
                                    }
                                    bankOfferAvailedEvent(bankOfferMessage);
                                }
                            }
                        }
                    }
                });
            }
        }
    }


    private void couponAction(boolean applied) {
        if (applied) {
            rlCouponApplySection.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.elevation_bg));
            rlCouponApplySection.setElevation(8f);
            ivCartCouponSelection.setVisibility(View.VISIBLE);
            // This assumes the saved cart has an offer whenever applied is true.
            tvCartCouponSectionHint.setText(AppUtility.getBeanFactory().getCartManager().getSaveCart().getOffer().getCode());
            tvCartCouponSectionArrow.setVisibility(View.GONE);
            tvCartCouponSectionRemove.setVisibility(View.VISIBLE);
            shimmerLayout.stopShimmerAnimation();
            // A coupon that brings the payable amount to exactly 0 (by intValue, so for example
            // 0.4 counts as 0) leaves this screen, since there is nothing to pay. Each link in the
            // chain is null-checked except getPayableAmount itself.
            if (AppUtility.getSharedState().getValidateCartResponse() != null && AppUtility.getSharedState().getValidateCartResponse().getCart() != null && AppUtility.getSharedState().getValidateCartResponse().getCart().getPaymentDetails() != null && AppUtility.getSharedState().getValidateCartResponse().getCart().getPaymentDetails().getPayableAmount().intValue() == 0) {
                mParentActivity.onBackPressed();
                return;
            }
        } else {
            rlCouponApplySection.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.curved_corner_e7e9e9_white_bg));
            rlCouponApplySection.setElevation(0f);
            ivCartCouponSelection.setVisibility(View.GONE);
            tvCartCouponSectionHint.setText("View/Apply coupons");
            tvCartCouponSectionArrow.setVisibility(View.VISIBLE);
            tvCartCouponSectionRemove.setVisibility(View.GONE);
            // The shimmer runs only while no coupon is applied, drawing attention to the apply
            // section.
            shimmerLayout.startShimmerAnimation();
        }
    }

    private void getCvv(final PaymentOptionDTO paymentOptionDTO) {
        final SavedCardDTO savedCardDTO = paymentOptionDTO.getSavedCardDTO();
        rlPaymentCVV.setVisibility(View.VISIBLE);
        ivCvvBg.setVisibility(View.VISIBLE);
        // The background is brought forward first and the CVV panel after it, so the panel ends up
        // on top of the background.
        ivCvvBg.bringToFront();
        rlPaymentCVV.bringToFront();
        mParentActivity.showKeyBoard();
        etPaymentCVVField.requestFocus();
        // The field is cleared on each open so an earlier CVV is never reused.
        etPaymentCVVField.setText("");
        // The listeners are replaced on each call, so Done always acts on the card passed in most
        // recently.
        btnPaymentCVVDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At least 3 characters are needed after trimming. The upper length and digit-only
                // content are not checked here.
                if (etPaymentCVVField.getText().toString().trim().length() > 2) {
                    String cvv = etPaymentCVVField.getText().toString().trim();
                    savedCardDTO.setCvv(cvv);
                    rlPaymentCVV.setVisibility(View.GONE);
                    ivCvvBg.setVisibility(View.GONE);
                    mParentActivity.hideKeyBoard(mParentActivity);
                    // The CVV is stored on the shared SavedCardDTO before payment starts with the
                    // "SAVED_CARDS" method.
                    startPayment(paymentOptionDTO, "SAVED_CARDS", PaymentGroup.CARDS);

                } else {
                    Toast.makeText(getActivity(), "Enter your cvv", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnPaymentCVVCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlPaymentCVV.setVisibility(View.GONE);
                ivCvvBg.setVisibility(View.GONE);
                mParentActivity.hideKeyBoard(mParentActivity);
            }
        });
    }

    /**
     * Returns "" when the group has no methods or a blank name, so headers never show null.
     */
    private String getPaymentGroupHeaderName(PaymentGroup paymentGroup) {
        PaymentMethods paymentMethods = (PaymentMethods) AccessToken$$ExternalSyntheticOutline0.m(paymentGroup);
        if (paymentMethods != null) {
            String name = paymentMethods.getName();
            if (StringUtils.isNotBlank(name)) {
                return name;
            }
        }
        return "";
    }

    private String getString(SavedCardDTO savedCardDTO) {
        // Returns the last four characters of the card number, for example "4111111111111111"
        // gives "1111". Numbers shorter than 4 characters throw.
        return savedCardDTO.getCard_number().substring(savedCardDTO.getCard_number().length() - 4, savedCardDTO.getCard_number().length());
    }

    private UPIInitiationResponse getUPIInitiationResponse(CreateOrderResponse createOrderResponse) {
        if (createOrderResponse != null && createOrderResponse.getNextAction() != null && createOrderResponse.getNextAction().getDetails() != null) {
            // The PhonePe gateway carries its own initiation payload, and every other gateway uses
            // the generic UPI one. getGateway is not null-checked.
            if (createOrderResponse.getNextAction().getGateway().equalsIgnoreCase(PaymentGroup.PHONEPE.name())) {
                return createOrderResponse.getNextAction().getDetails().getPhonePeInitiationResponse();
            } else {
                return createOrderResponse.getNextAction().getDetails().getUpiInitiationResponse();
            }
        }
        return null;
    }

    private void getWalletSavedCardInfo() {
        // The view is built whether the fetch succeeds or fails, so a failed fetch still shows the
        // options without wallets or saved cards.
        AppUtility.getBeanFactory().getPaymentManager().getWalletAndSavedCards(new CallBack() {
            @Override
            public void onFailure(AuthenticationRestError error) {
                initPaymentView();
            }

            @Override
            public void onSuccess(Object response) {
                initPaymentView();
            }

        }, false, getFinalAmount());

    }

    private void initAmazonPay(CreateOrderResponse createOrderResponse) {
        if (createOrderResponse != null) {
            String statusOrderCreated = createOrderResponse.getStatus();
            // Status "new" (any case) means the order is already created with no further Amazon
            // step, so it is treated as success and back press is re-enabled.
            if (StringUtils.isNotBlank(statusOrderCreated) && statusOrderCreated.equalsIgnoreCase("new")) {
                postOrderCreated(true);
                hideProgressView();
                CleverEventPushUtility.getCleverEventPushUtility().paymentCleverEvent(mParentActivity, AppUtility.getSharedState().getValidateCartResponse(), PaymentMode.WALLET.getValue(), "amazon", getResources().getString(R.string.success));
                AppUtility.getSharedState().setDisableBackPress(false);
            } else {
                // A next action means encryption and checkout go through Amazon Pay. With no next
                // action the charge is reported as failed.
                if (createOrderResponse.getNextAction() != null) {
                    AmazonPayAction.gAmazonPayAction().getEncryptionFromBackendData(mParentActivity, createOrderResponse);
                } else {
                    mParentActivity.chargeAction(false, "amazon");
                    hideProgressView();
                    AppUtility.getSharedState().setDisableBackPress(false);
                }


            }

        }
    }

    private void initCOD() {
        // Inflated with a null parent, so the root layout params from XML are dropped until
        // addView.
        LayoutInflater mInflater = (LayoutInflater) mParentActivity.getLayoutInflater();
        View v = mInflater.inflate(R.layout.payment_options_cod_item, null);
        paymentCODHeader = (TextView) v.findViewById(R.id.payment_cards_header);
        paymentCODHeader.setText(getPaymentGroupHeaderName(PaymentGroup.CASH));
        rlCOD = (RelativeLayout) v.findViewById(R.id.payment_option_item);
        rbCOD = (RadioButton) v.findViewById(R.id.payment_option_item_checkbox);
        tvClubCOD = (TextView) v.findViewById(R.id.tv_cod_with_fresh_club);
        codOverlay = (View) v.findViewById(R.id.over_lay);

        if (AppUtility.getSharedState().isCODEnabled()) {
            rlCOD.setOnClickListener(this);
            // The radio button itself is never clickable. Selection is driven only by the row
            // listener.
            rbCOD.setClickable(false);
            codOverlay.setVisibility(View.GONE);
            tvClubCOD.setVisibility(View.GONE);
        } else {
            // When COD is disabled the row gets no click handler, and an overlay with a club note
            // covers it.
            rlCOD.setOnClickListener(null);
            rbCOD.setClickable(false);
            codOverlay.setVisibility(View.VISIBLE);
            codOverlay.bringToFront();
            tvClubCOD.setVisibility(View.VISIBLE);
        }
        llPaymentBase.addView(v);
    }
}
