/*
 * Runs the checkout payment screen. It builds one section for each payment group in the shared
 * payment-methods map, remembers which option the user picked, and on the bottom button creates an
 * order and hands it to the matching gateway step. Input comes from shared state: the validated
 * cart, the payment options and the stored last-used methods. initiateOrder's callback switches on
 * the payment group to open an SDK, a web sheet, a UPI app intent, a custom tab or a follow-up
 * fragment. Selection handlers set currentSelection plus either currentPaymentOptionDTO or
 * currentPaymentMethodOptionDTO, which bottomButtonClicked reads later. Gateway results end in
 * postOrderCreated, which either opens order tracking or restores the button and offers a
 * fallback.
 */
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
import com.welnedor.presentation.helper.TezSdkCallback;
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
import com.welnedor.util.WelneDorConstant;
import com.welnedor.util.localmessagemanager.LocalMessageCallback;
import com.razorpay.Razorpay;
import in.dortarix.ec.sdk.api.ExpressCheckoutService;
import java.util.HashSet;
import java.util.Set;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.welnedor.domain.model.MessageType;
import com.welnedor.presentation.view.viewdatacreator.AppHelper;
import com.welnedor.presentation.view.viewdatacreator.AppPopupDialogAction;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.glide.GlideApp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import android.util.Log;
import com.welnedor.domain.model.CreateOrderNextAction;
import com.welnedor.library.CreditCard;
import com.welnedor.presentation.view.viewdatacreator.PayZappAction;
import org.json.JSONException;
import org.json.JSONObject;
import android.net.Uri;
import android.os.Bundle;
import androidx.browser.customtabs.CustomTabsIntent;
import com.welnedor.FMApplication;
import com.welnedor.domain.model.PaypalInitiationResponse;
import com.welnedor.domain.model.PhonePeInitiationResponse;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.webkit.WebView;
import com.welnedor.data.models.MessageEvent;
import com.welnedor.data.models.request.RiskContextRequestDTO;
import com.welnedor.data.network.ApiConstants;
import com.welnedor.domain.model.CartDTO;
import com.welnedor.domain.model.JustPayInitiationResponse;
import com.welnedor.domain.model.MagnesSdkResponse;
import com.welnedor.presentation.view.viewdatacreator.PayPalPayAction;
import com.welnedor.util.localmessagemanager.LocalMessageManager;
import com.lansaro.android.sdk.Simpl;
import com.lansaro.android.sdk.SimplAuthorizeTransactionListener;
import com.lansaro.android.sdk.SimplTransactionAuthorization;
import in.dortarix.ec.sdk.api.Environment;
import in.dortarix.ec.sdk.api.core.CardPayment;
import in.dortarix.ec.sdk.api.core.NetBankingPayment;
import in.dortarix.ec.sdk.api.core.SavedCardPayment;
import in.dortarix.ec.sdk.api.core.WalletPayment;
import in.dortarix.juspaysafe.BrowserCallback;
import in.dortarix.juspaysafe.BrowserParams;
import in.dortarix.juspaysafe.DortarixSafeBrowser;
import java.util.HashMap;
import androidx.appcompat.content.res.AppCompatResources;
import com.welnedor.data.models.response.AdditionalProductDTO;
import com.welnedor.data.models.response.LazyPayEligibilityResponseDTO;
import java.math.BigDecimal;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import com.welnedor.util.localmessagemanager.LocalMessage;
import com.welnedor.presentation.helper.UserActionListener;
import com.welnedor.presentation.view.fragment.order.OrderMapParentFragment;
import com.welnedor.presentation.view.viewdatacreator.RatingAction;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Gets taps from its own views, selections from the section adapters through the
 * PaymentOptionClickListener methods, and local broadcasts through handleMessage while the
 * fragment is started. Most state lives in fields that several flows share: the current selection
 * trio, the cart snapshot, the order id, the bank-offer flag and the single web sheet. Any change
 * to one flow should be checked against the others that read the same field.
 */
public class PaymentFragment extends BaseFragment implements View.OnClickListener, PaymentOptionClickListener,LocalMessageCallback {

    /**
     * Returned by getTAG and tested by several async callbacks before they touch the activity.
     */
    public static final String TAG = PaymentFragment.class.getName();
    public static final String TAG_ScreenName = "Payment";

    /**
     * Cart snapshot taken from shared state when the fragment object is created. initPaymentView
     * reads it again on every rebuild, and the bank-offer validation callbacks replace it with
     * their response. The pay button text, the grand total, the food-card amount and most
     * analytics events read this field rather than shared state, so a newer cart in shared state
     * does not show until one of those paths runs.
     */
    private ValidateCartResponse validateCartResponse = AppUtility.getSharedState().getValidateCartResponse();

    /**
     * Lists for the saved-card, food-card, wallet, previous-method, UPI and pay-later sections.
     * Each is bound when its section is inflated, so it stays null while that section has not been
     * built.
     */
    private RecyclerView rvPaymentUPI, rvPaymentCards, rvPaymentFoodCards, rvPaymentWallets, rvPaymentPreviousMethods, rvPaymentPayLater;
    private Button btnPaymentCVVDone, btnPaymentCVVCancel,bottomButton;
    private EditText etPaymentCVVField;

    /**
     * Adapters for the list sections. resetAllAdapterSelection null-checks each one because a
     * section is only built when its group is present and passes its filters.
     */
    private SavedCardAdapter adPaymentCards;
    private FoodCardAdapter adPaymentFoodCardAdapter;
    private PayLaterAdapter adPaymentPayLater;
    private UPIAdapter adPaymentUpiAdapter;
    private WalletAdapter adPaymentWallets;
    private PreviousPaymentMethodAdapter adPaymentPrevious;
    /**
     * Header and offer views from the section layouts. They are reassigned on every rebuild
     * because initPaymentView inflates fresh layouts each time.
     */
    private TextView paymentCODHeader,tvClubCOD, paymentUpiHeader, paymentCardsHeader, paymentFoodHeader, paymentWalletsHeader, paymentGoogleTezHeader, paymentPaypalHeader, paymentPayLaterHeader, paymentNetBankingHeader;

    /**
     * The four fixed netbanking tiles. clearAllPaymentSelection unselects all of them before a
     * tile click marks one.
     */
    private RelativeLayout rlPriorityAXIS, rlPrioritySBI, rlPriorityHDFC, rlPriorityICICI;
    private TextView btnPaymentAllWallets, btnPaymentAllNetbanking, tvPaymentWalletsOffer, tvPaymentNetbankingOffer, tvPaymentUpiOffer, tvPaymentCardsOffer, tvPaymentFoodCardsOffer, tvPaymentPayLaterOffer;
    private View viewPaymentCardsDivider, viewPaymentFoodCardsDivider, viewPaymentUpiDivider, viewPaymentWalletsDivider, viewPaymentNetbankingDivider, viewPaymentPayLaterDivider;

    private LinearLayout llPaymentBase, llPaymentGoogleTezItem, llPaymentPaypalItem;
    /**
     * Radios for the single-row sections. They only show state; taps go to the surrounding row,
     * which carries the click listener.
     */
    private RadioButton rbCOD, rbGoogleTez, rbPaypal;
    private RelativeLayout rlCOD, rlPaymentCVV, rlPaymentAddCard, rlPaymentAddFoodCard;

    /**
     * Global banner, pay button labels and grand total, all bound in onCreateView.
     */
    private TextView tvPaymentGlobalError, paybuttonActionText, payButtonText, tvPaymentGrandTotal;

    private ShimmerLayout shimmerLayout;
    private RelativeLayout rlCouponApplySection, rlPaymentCashbackCouponParent;
    private TextView tvCartCouponSectionArrow, tvCartCouponSectionRemove, tvCartCouponSectionHint;
    private ImageView ivCartCouponSelection,ivCvvBg;
    /**
     * Overlay that covers the cash row while COD is disabled.
     */
    private View codOverlay;

    /**
     * The single web or Razorpay dialog on screen. showBottomSheet and showRazorPayBottomSheet
     * overwrite it, and the WebView clients, back handlers and Razorpay callbacks dismiss whatever
     * it holds when they fire.
     */
    private Dialog bottomSheetPaymentWebview;
    /**
     * Set from each created order's id before any gateway step. postOrderCreated reads it to open
     * order tracking and to record the last placed order.
     */
    private String currentOrderId;
    /**
     * Set by the link handlers, which also null currentPaymentOptionDTO. bottomButtonClicked takes
     * its link branch only when this field is set and the option DTO is null.
     */
    private PaymentMethodOptionDTO currentPaymentMethodOptionDTO;
    /**
     * The chosen option that bottomButtonClicked pays with. postOrderCreated dereferences it and
     * its method DTO on success, so a flow that can end in success needs it set.
     */
    private PaymentOptionDTO currentPaymentOptionDTO;
    /**
     * The group that bottomButtonClicked switches on. It can differ from the option's own group:
     * for previously used methods the adapter passes it in, and startPayment may be called with a
     * different group.
     */
    private PaymentGroup currentSelection;
    /**
     * True once a bank-offer cart validation has come back with the offer applied.
     * resetBankOfferValidateCall checks it, so moving to another option revalidates the cart
     * without the offer exactly once.
     */
    public boolean isValidateCallHappen;
    /**
     * Dortarix init listener. getBrowserCallback replaces it on each call, and the netbanking,
     * saved card and wallet payments pass it to the SDK.
     */
    private ExpressCheckoutService.TxnInitListener listener;
    /**
     * Vendor name set from outside through setPaymentMethod. When it is not blank,
     * cleverOrderCreationEvent reports it in place of the option code.
     */
    private String paymentMethod;
    private PaymentViewController paymentViewController;
    /**
     * Razorpay client created for each payment with the key from that order's initiation response.
     * showRazorPayBottomSheet binds its WebView and submits through it, so it must be set first.
     */
    public Razorpay razorpay;
    /**
     * Names of installed app packages, loaded in onCreateView. The UPI, Tez and previous-methods
     * sections use it to decide which app-based options show, and initiatePhonePeDebit uses it to
     * decide whether to open the app.
     */
    private Set<String> installedPackages = new HashSet<>();

    /**
     * Bottom bar that viewUpdateOnExp restyles.
     */
    public CustomRelativeLayout bottomLayout;


    /**
     * Saves the UPI transaction id in shared state, then opens the UPI app for the given package.
     * For the one package compared below, and only when the config flag enables it, the Tez SDK is
     * first asked whether it can pay. A yes opens the intent. A no re-enables the pay button and
     * resets the grand total to the validated payable amount, because the order already exists
     * while no payment has started. A null response does nothing, and any exception is caught and
     * dropped.
     */
    private void UPIIntent(String packageName, UPIInitiationResponse upiInitiationResponse) {
        try {
            if (upiInitiationResponse != null) {
                AppUtility.getSharedState().setTransactionId(upiInitiationResponse.getTransactionId());

                if (AppUtility.getSharedState().isTezEnableFromConfig() && packageName.equalsIgnoreCase("com.google.android.apps.nbu.paisa.user")) {
                    TezSDKPayAction.getTezSDKPayAction().isReadyToPay(mParentActivity, new TezSdkCallback() {
                        @Override
                        public void onResponse(boolean isSuccess) {
                            if (isSuccess) {
                                onIntent(packageName, upiInitiationResponse);
                            } else {
                                bottomButton.setEnabled(true);
                                bottomButton.setClickable(true);
                                AppUtility.getSharedState().setGrandTotal(AppUtility.getSharedState().getValidateCartResponse().getCart().getPaymentDetails().getPayableAmount());
                                if (AppUtility.getSharedState().getGrandTotal() != null) {
                                    // getFinalAmount reads the same shared cart, so the label
                                    // becomes the rupee string plus that payable amount.
                                    tvPaymentGrandTotal.setText(getResources().getString(R.string.rupee) + getFinalAmount());
                                }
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


    /**
     * Clears earlier offer marks in both card adapters, then continues only for a saved card
     * flagged as offer-enabled. That card is stored in shared state and the cart is validated
     * again. On success the response replaces validateCartResponse, any cart error goes to the
     * activity, and a returned offer message is attached to the card, both card lists are redrawn
     * and the pay button is repriced. Failures are ignored, so the adapters stay reset. A null
     * option or a card without an offer only gets the reset.
     */
    private void bankOfferValidateCall(final PaymentOptionDTO paymentOptionDTO) {
        if (paymentOptionDTO != null) {
            if (adPaymentCards != null)
                adPaymentCards.onReset();
            if (adPaymentPrevious != null)
                adPaymentPrevious.onReset();
            final SavedCardDTO savedCardDTO = paymentOptionDTO.getSavedCardDTO();
            if (savedCardDTO != null && savedCardDTO.isOfferEnabled()) {
                // Set before cartValidate runs. resetBankOfferValidateCall sets it back to null
                // before validating without the offer.
                AppUtility.getSharedState().setSavedCardDTOBankOffer(savedCardDTO);
                AppUtility.getBeanFactory().getCartManager().cartValidate(new CallBack() {
                    @Override
                    public void onFailure(AuthenticationRestError error) {
                    }


                    @Override
                    public void onSuccess(Object response) {
                        if (response != null) {
                            // From here on the pay button, the total and the events use the
                            // offer-priced cart.
                            validateCartResponse = (ValidateCartResponse) response;
                            if (validateCartResponse != null && validateCartResponse.getCart() != null) {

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
                                    // Reprices from the new validateCartResponse, so a discount
                                    // shows at once on both the button and the grand total.
                                    setPayButtonValues();
                                    // Only an applied offer sets the flag. An offer that came back
                                    // not applied leaves it false, so switching option later
                                    // triggers no revalidation.
                                    if (bankOfferMessage.isApplied()) {
                                        setValidateCallHappen(true);
                                    }
                                    // Sent whether or not the offer applied; bankOfferAvailedEvent
                                    // labels the two cases.
                                    bankOfferAvailedEvent(bankOfferMessage);
                                }
                            }
                        }
                    }
                });
            }
        }
    }


    /**
     * Styles the coupon row for the applied or unapplied state using the views bound in
     * initPaymentCoupon. In the applied state the coupon code is read from the saved cart's offer.
     * If the shared validated cart then has a payable amount whose intValue is 0, for example a
     * coupon that covers the whole order, the screen calls onBackPressed and returns before
     * anything else runs.
     */
    private void couponAction(boolean applied) {
        if (applied) {
            rlCouponApplySection.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.elevation_bg));
            rlCouponApplySection.setElevation(8f);
            ivCartCouponSelection.setVisibility(View.VISIBLE);
            tvCartCouponSectionHint.setText(AppUtility.getBeanFactory().getCartManager().getSaveCart().getOffer().getCode());
            tvCartCouponSectionArrow.setVisibility(View.GONE);
            tvCartCouponSectionRemove.setVisibility(View.VISIBLE);
            // The shimmer runs only while no coupon is applied, and it is stopped here before the
            // zero-amount check.
            shimmerLayout.stopShimmerAnimation();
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
            shimmerLayout.startShimmerAnimation();
        }
    }

    /**
     * Shows the CVV overlay above everything, clears the field and focuses it with the keyboard
     * open. Both buttons are bound again on every call, so the listeners act on the card passed in
     * this time. Done accepts a trimmed entry longer than two characters: "123" passes, "12" shows
     * a toast. The CVV is written into the saved card DTO, where the Dortarix and Razorpay
     * saved-card flows read it later. Cancel only hides the overlay and keeps the selection.
     */
    private void getCvv(final PaymentOptionDTO paymentOptionDTO) {
        final SavedCardDTO savedCardDTO = paymentOptionDTO.getSavedCardDTO();
        rlPaymentCVV.setVisibility(View.VISIBLE);
        ivCvvBg.setVisibility(View.VISIBLE);
        ivCvvBg.bringToFront();
        rlPaymentCVV.bringToFront();
        mParentActivity.showKeyBoard();
        etPaymentCVVField.requestFocus();
        etPaymentCVVField.setText("");
        btnPaymentCVVDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (etPaymentCVVField.getText().toString().trim().length() > 2) {
                    String cvv = etPaymentCVVField.getText().toString().trim();
                    savedCardDTO.setCvv(cvv);
                    rlPaymentCVV.setVisibility(View.GONE);
                    ivCvvBg.setVisibility(View.GONE);
                    mParentActivity.hideKeyBoard(mParentActivity);
                    // The group passed is CARDS whatever group the card was picked from, so
                    // startPayment takes its card branch and initiateOrder its saved-card branch,
                    // with "SAVED_CARDS" as the identifier.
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
     * Section title for a group from the shared map. Returns an empty string when the group is
     * absent or its name is blank.
     */
    private String getPaymentGroupHeaderName(PaymentGroup paymentGroup) {
        PaymentMethods paymentMethods = AppUtility.getSharedState().getPaymentMethodsHashMap().get(paymentGroup);
        if (paymentMethods != null) {
            String name = paymentMethods.getName();
            if (StringUtils.isNotBlank(name)) {
                return name;
            }
        }
        return "";
    }

    /**
     * Last four characters of the stored card number, e.g. "xxxxxxxxxxxx4321" gives "4321". The
     * number must have at least four characters. The card lists compare this value with the names
     * of last-used options to find the same card.
     */
    private String lastFourDigits(SavedCardDTO savedCardDTO) {
        return savedCardDTO.getCard_number().substring(savedCardDTO.getCard_number().length() - 4, savedCardDTO.getCard_number().length());
    }

    /**
     * Picks the UPI details the app intent needs. When the next action's gateway is PHONEPE the
     * PhonePe response is used, otherwise the generic UPI response. Returning the PhonePe object
     * as a UPIInitiationResponse relies on its type extending that one. Returns null when the
     * order, its next action or its details are absent; the gateway string itself must not be
     * null.
     */
    private UPIInitiationResponse getUPIInitiationResponse(CreateOrderResponse createOrderResponse) {
        if (createOrderResponse != null && createOrderResponse.getNextAction() != null && createOrderResponse.getNextAction().getDetails() != null) {
            if (createOrderResponse.getNextAction().getGateway().equalsIgnoreCase(PaymentGroup.PHONEPE.name())) {
                return createOrderResponse.getNextAction().getDetails().getPhonePeInitiationResponse();
            } else {
                return createOrderResponse.getNextAction().getDetails().getUpiInitiationResponse();
            }
        }
        return null;
    }

    /**
     * Refreshes wallet and saved-card data for the payable amount, then rebuilds the screen
     * whether the call failed or succeeded, so the options are drawn even without saved data.
     */
    private void getWalletSavedCardInfo() {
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

    /**
     * Handles the order for the AMAZON_PAY flow. Status "new" means no further payment step is
     * needed here, so it is treated as success straight away. Otherwise a next action is handed to
     * the AmazonPayAction helper, and an order without one is reported to the activity as a failed
     * charge. Both paths that finish here lift the back-press lock that startPayment sets for this
     * wallet.
     */
    private void initAmazonPay(CreateOrderResponse createOrderResponse) {
        if (createOrderResponse != null) {
            String statusOrderCreated = createOrderResponse.getStatus();
            if (StringUtils.isNotBlank(statusOrderCreated) && statusOrderCreated.equalsIgnoreCase("new")) {
                postOrderCreated(true);
                hideProgressView();
                CleverEventPushUtility.getCleverEventPushUtility().paymentCleverEvent(mParentActivity, AppUtility.getSharedState().getValidateCartResponse(), PaymentMode.WALLET.getValue(), "amazon", getResources().getString(R.string.success));
                AppUtility.getSharedState().setDisableBackPress(false);
            } else {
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

    /**
     * Adds the cash section. With COD enabled the row is clickable and routes to onClick.
     * Otherwise the overlay covers the row, the club message shows and the row has no listener. In
     * both cases the radio is not clickable, so a tap can only go through the row.
     */
    private void initCOD() {
        LayoutInflater mInflater = mParentActivity.getLayoutInflater();
        View v = mInflater.inflate(R.layout.payment_options_cod_item, null);
        paymentCODHeader = (TextView) v.findViewById(R.id.payment_cards_header);
        paymentCODHeader.setText(getPaymentGroupHeaderName(PaymentGroup.CASH));
        rlCOD = (RelativeLayout) v.findViewById(R.id.payment_option_item);
        rbCOD = (RadioButton) v.findViewById(R.id.payment_option_item_checkbox);
        tvClubCOD = (TextView) v.findViewById(R.id.tv_cod_with_fresh_club);
        codOverlay = (View) v.findViewById(R.id.over_lay);

        if (AppUtility.getSharedState().isCODEnabled()) {
            rlCOD.setOnClickListener(this);
            rbCOD.setClickable(false);
            codOverlay.setVisibility(View.GONE);
            tvClubCOD.setVisibility(View.GONE);
        } else {
            rlCOD.setOnClickListener(null);
            rbCOD.setClickable(false);
            codOverlay.setVisibility(View.VISIBLE);
            codOverlay.bringToFront();
            tvClubCOD.setVisibility(View.VISIBLE);
        }
        // Appended after the sections already added; the order of sections follows
        // initPaymentView's loop over the map keys.
        llPaymentBase.addView(v);
    }


    /**
     * Builds the cards section when the CARDS group exists: header, first bank offer with an
     * optional popup of all offers, the saved-card list and the add-card row. Saved cards shown
     * are those that carry a token, minus any already shown among last-used methods. Stored
     * last-used NEW_CARD entries whose name matches a saved card's last four digits are rewritten
     * in preferences as that saved card.
     */
    private void initCardList() {

        View viewPaymentCards = mParentActivity.getLayoutInflater().inflate(R.layout.payment_option_cards, null);
        tvPaymentCardsOffer = viewPaymentCards.findViewById(R.id.payment_cards_offer);
        viewPaymentCardsDivider = viewPaymentCards.findViewById(R.id.payment_cards_view_divider);
        rvPaymentCards = viewPaymentCards.findViewById(R.id.rv_payment_cards);
        rvPaymentCards.setLayoutManager(new LinearLayoutManager(mParentActivity));
        paymentCardsHeader = viewPaymentCards.findViewById(R.id.payment_cards_header);
        rlPaymentAddCard = viewPaymentCards.findViewById(R.id.rl_payment_add_new_card);

        LinearLayout llBankOfferParent = viewPaymentCards.findViewById(R.id.ll_card_bank_offer_parent);
        ImageView ivBankOffer = viewPaymentCards.findViewById(R.id.iv_card_bank_offer);
        TextView tvBankOffer = viewPaymentCards.findViewById(R.id.tv_card_bank_offer);
        View viewSep = viewPaymentCards.findViewById(R.id.view_card_bank_offer_sep);
        TextView viewAllOffers = viewPaymentCards.findViewById(R.id.view_all_offers);

        LinkedHashMap<PaymentGroup, PaymentMethods> hashMap = AppUtility.getSharedState().getPaymentMethodsHashMap();
        PaymentMethods paymentMethodsCards = hashMap.get(PaymentGroup.CARDS);

        if (paymentMethodsCards != null) {
            paymentCardsHeader.setText(getPaymentGroupHeaderName(PaymentGroup.CARDS));

            // Offer views start hidden and are revealed only when the group has bank offer
            // messages.
            llBankOfferParent.setVisibility(View.GONE);
            viewSep.setVisibility(View.GONE);
            viewAllOffers.setVisibility(View.GONE);

            final List<BankOfferMessage> paymentMethodMessageList = paymentMethodsCards.getBankOfferMessages();
            if (CollectionUtils.isNotEmpty(paymentMethodMessageList)) {
                llBankOfferParent.setVisibility(View.VISIBLE);
                // Only the first offer is shown inline; with two or more, the view-all link opens
                // a popup with the full list.
                BankOfferMessage paymentMessage = paymentMethodMessageList.get(0);

                if (StringUtils.isNotBlank(paymentMessage.getLogo())) {
                    // The Glide load is skipped unless the fragment is attached and not being
                    // removed, so a rebuild during teardown does not load into a stale context.
                    if (mParentActivity != null && isAdded() && !isDetached() && !isRemoving()) {
                        GlideApp.with(mParentActivity)
                                .load(paymentMessage.getLogo())
                                .thumbnail(0.25f)
                                .into(ivBankOffer);
                    }
                } else {
                    ivBankOffer.setVisibility(View.GONE);
                }

                tvBankOffer.setText(paymentMessage.getMessage());

                if (paymentMethodMessageList.size() > 1) {
                    viewSep.setVisibility(View.VISIBLE);
                    viewAllOffers.setVisibility(View.VISIBLE);

                    viewAllOffers.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppPopupDialogAction.getAppPopupDialogAction().showCardBankOffer(mParentActivity, paymentMethodMessageList, new CallBack() {
                                @Override
                                public void onSuccess(Object object) {

                                }

                                @Override
                                public void onFailure(AuthenticationRestError error) {

                                }
                            });

                            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(PaymentFragment.this.mParentActivity, "Clicked", "view card offer");
                        }
                    });
                }
            }


            // only cards that carry a token are shown as saved cards
            HashSet<SavedCardDTO> newList = new HashSet<>();
            // A HashSet drops entries that are equal under SavedCardDTO.equals. The displayed
            // order then follows the set's iteration order, not the server order.
            if (CollectionUtils.isNotEmpty(AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.CARDS).getSavedCardDTOS())) {
                ArrayList<SavedCardDTO> cards = new ArrayList<>(AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.CARDS).getSavedCardDTOS());
                for (SavedCardDTO card : cards) {
                    if (card.getCard_token() != null) {
                        newList.add(card);
                    }
                }
            }
            // With no tokenized card the list is hidden; the add-card row is still bound and added
            // below.
            if (newList.size() == 0) rvPaymentCards.setVisibility(View.GONE);
            else {
                rvPaymentCards.setVisibility(View.VISIBLE);
                ArrayList<SavedCardDTO> newArrayList = new ArrayList<>();
                Iterator entries = newList.iterator();
                while (entries.hasNext()) {
                    SavedCardDTO card = (SavedCardDTO) entries.next();
                    newArrayList.add(card);
                }
                // a last-used new card that is now saved is replaced by its saved version
                ArrayList<PaymentMethodOptionDTO> newCards = AppUtility.getPaymentMethodsList(PaymentGroup.NEW_CARD, getLastPaymentOptions());
                if (newCards.size() > 0)
                    for (PaymentMethodOptionDTO card : newCards) {
                        for (SavedCardDTO oldCard : newArrayList) {
                            if (card.getName().equalsIgnoreCase(lastFourDigits(oldCard))) {
                                PaymentOptionDTO paymentOptionDTO = new PaymentOptionDTO();
                                PaymentMethodOptionDTO paymentMethodOptionDTO = new PaymentMethodOptionDTO();
                                paymentMethodOptionDTO.setName(lastFourDigits(oldCard));
                                paymentOptionDTO.setSavedCardDTO(oldCard);
                                paymentOptionDTO.setPaymentMethodOptionDTO(paymentMethodOptionDTO);
                                // This rewrite runs while this section is built, before
                                // initPreviousMethods reads the stored list at the end of
                                // initPaymentView, so the previous-methods list can show the card
                                // as saved.
                                AppUtility.getBeanFactory().getSharePreferenceUtil().replaceNewCard(paymentOptionDTO);
                            }
                        }
                    }
                ArrayList<PaymentMethodOptionDTO> oldCards = new ArrayList<>(AppUtility.getPaymentMethodsList(PaymentGroup.CARDS, getLastPaymentOptions()));

                // cards already listed among the last used options are not shown again
                if (oldCards.size() > 0) {

                    // Matching compares the last-used option's name with each card's last four
                    // digits, ignoring case. Removal goes through the iterator so the list can
                    // shrink while it is walked.
                    for (PaymentMethodOptionDTO savedCardDTO : oldCards) {
                        Iterator<SavedCardDTO> itr = newArrayList.iterator();
                        while (itr.hasNext()) {
                            SavedCardDTO savedCard = itr.next();
                            if (savedCardDTO.getName().equalsIgnoreCase(lastFourDigits(savedCard))) {
                                itr.remove();
                            }
                        }
                    }
                }
                // Picks in this list come back to this fragment through onPaymentOptionSelected.
                adPaymentCards = new SavedCardAdapter(mParentActivity, newArrayList, false, this
                );
                rvPaymentCards.setAdapter(adPaymentCards);
            }
            // The offer line shows only when the group has an offer message; otherwise text and
            // divider are both hidden.
            if (AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.CARDS).getOfferMessage() != null) {
                tvPaymentCardsOffer.setText(AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.CARDS).getOfferMessage());
                viewPaymentCardsDivider.setVisibility(View.VISIBLE);
            } else {
                tvPaymentCardsOffer.setVisibility(View.GONE);
                viewPaymentCardsDivider.setVisibility(View.GONE);
            }
            // Opens AddNewCardFragment through onClick.
            rlPaymentAddCard.setOnClickListener(this);
            llPaymentBase.addView(viewPaymentCards);
        }
    }

    /**
     * Builds the food-card section. Without tokenized cards it shows an adapter with an empty list
     * and the first option's image, and hides the add-card row. With cards it lists those not
     * already among last-used methods and shows the add-card row. The payable amount reaches the
     * adapter as an int through intValue, e.g. 249.75 becomes 249.
     */
    private void initFoodCard() {

        View viewFoodWallet = mParentActivity.getLayoutInflater().inflate(R.layout.payment_option_food_wallet, null);
        tvPaymentFoodCardsOffer = viewFoodWallet.findViewById(R.id.payment_food_cards_offer);
        viewPaymentFoodCardsDivider = viewFoodWallet.findViewById(R.id.payment_food_cards_view_divider);
        rvPaymentFoodCards = viewFoodWallet.findViewById(R.id.rv_payment_food_cards);
        rlPaymentAddFoodCard = viewFoodWallet.findViewById(R.id.rl_payment_add_new_food_card);
        rvPaymentFoodCards.setLayoutManager(new LinearLayoutManager(mParentActivity));
        paymentFoodHeader = viewFoodWallet.findViewById(R.id.payment_food_header);
        if (AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.FOOD_WALLET).getOfferMessage() != null) {
            tvPaymentFoodCardsOffer.setText(AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.FOOD_WALLET).getOfferMessage());
            viewPaymentFoodCardsDivider.setVisibility(View.VISIBLE);
        } else {
            tvPaymentFoodCardsOffer.setVisibility(View.GONE);
            viewPaymentFoodCardsDivider.setVisibility(View.GONE);
        }

        if (AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.FOOD_WALLET) != null) {
            paymentFoodHeader.setText(getPaymentGroupHeaderName(PaymentGroup.FOOD_WALLET));

            HashSet<SavedCardDTO> newList = new HashSet<>();
            if (AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.FOOD_WALLET).getSavedCardDTOS() != null) {
                ArrayList<SavedCardDTO> cards = new ArrayList<>(AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.FOOD_WALLET).getSavedCardDTOS());

                for (SavedCardDTO card : cards) {
                    if (card.getCard_token() != null) {
                        newList.add(card);
                    }
                }
            }
            if (newList.size() == 0) {
                ArrayList<SavedCardDTO> newArrayList = new ArrayList<>();
                // Reads the first payment option of the group, so the group needs at least one
                // option in this branch.
                String img_url = AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.FOOD_WALLET).getPaymentOptions().get(0).getImageUrl();
                adPaymentFoodCardAdapter = new FoodCardAdapter(mParentActivity, newArrayList, this, img_url, true, validateCartResponse.getCart().getPaymentDetails().getPayableAmount().intValue());
                rvPaymentFoodCards.setAdapter(adPaymentFoodCardAdapter);
                rlPaymentAddFoodCard.setVisibility(View.GONE);
            } else {
                rvPaymentFoodCards.setVisibility(View.VISIBLE);
                ArrayList<SavedCardDTO> newArrayList = new ArrayList<>();
                Iterator entries = newList.iterator();
                while (entries.hasNext()) {
                    SavedCardDTO card = (SavedCardDTO) entries.next();
                    newArrayList.add(card);
                }
                // Food cards already shown among last-used methods are matched by last four digits
                // and left out here, like saved cards.
                ArrayList<PaymentMethodOptionDTO> newCards = new ArrayList<>(AppUtility.getPaymentMethodsList(PaymentGroup.FOOD_WALLET, getLastPaymentOptions()));
                if (newCards.size() > 0)
                    for (PaymentMethodOptionDTO card : newCards) {
                        Iterator<SavedCardDTO> itr = newArrayList.iterator();
                        while (itr.hasNext()) {
                            SavedCardDTO savedCard = itr.next();
                            if (card.getName().equalsIgnoreCase(lastFourDigits(savedCard))) {
                                itr.remove();
                            }
                        }
                    }
                // Even when every card is filtered out, the add-card row below stays visible.
                if (newArrayList.size() == 0) rvPaymentFoodCards.setVisibility(View.GONE);
                else {
                    rvPaymentFoodCards.setVisibility(View.VISIBLE);
                    adPaymentFoodCardAdapter = new FoodCardAdapter(this.mParentActivity, newArrayList, this, null, false, validateCartResponse.getCart().getPaymentDetails().getPayableAmount().intValue());
                    rvPaymentFoodCards.setAdapter(adPaymentFoodCardAdapter);
                }
                rlPaymentAddFoodCard.setVisibility(View.VISIBLE);
            }
        } else {
            ArrayList<SavedCardDTO> newArrayList = new ArrayList<>();
            adPaymentFoodCardAdapter = new FoodCardAdapter(mParentActivity, newArrayList, this, null, true, validateCartResponse.getCart().getPaymentDetails().getPayableAmount().intValue());
            rvPaymentFoodCards.setAdapter(adPaymentFoodCardAdapter);
            rlPaymentAddFoodCard.setVisibility(View.GONE);
        }
        // A tap on add-food-card selects a "Default Sodexo" option and pays at once; see onClick.
        rlPaymentAddFoodCard.setOnClickListener(this);
        llPaymentBase.addView(viewFoodWallet);
    }

    /**
     * Adds the Tez row for the first option of the group, only when that option passes the
     * installed-app check and is not already among last-used methods. The message type sets the
     * look: NORMAL is blue and tappable, ALERT is red and tappable, and CRITICAL or a disabled
     * option is dimmed to 0.36 alpha with no listener. The branches are tested in that order, and
     * the first one that matches decides.
     */
    private void initGoogleTez() {

        // initPaymentView calls this only for a GOOGLE_TEZ key it found in the map, so the group
        // lookup returns an entry.
        ArrayList<PaymentMethodOptionDTO> googleTezList = new ArrayList<>(AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.GOOGLE_TEZ).getPaymentOptions());

        if (CollectionUtils.isEmpty(googleTezList)) {
            return;
        }

        PaymentMethodOptionDTO paymentOption = googleTezList.get(0);
        if (AppUtility.isUPIPaymentOptionEnabled(paymentOption, installedPackages, true)) {

            ArrayList<PaymentMethodOptionDTO> upiUserApps = AppUtility.getPaymentMethodsList(PaymentGroup.GOOGLE_TEZ, getLastPaymentOptions());

            // Drops options equal to last-used ones, so the same app is not listed both here and
            // in the previous-methods section.
            googleTezList = AppUtility.removeElementFromSecondList(googleTezList, new ArrayList<>(upiUserApps));

            if (CollectionUtils.isNotEmpty(googleTezList)) {

                View viewGoogleTez = mParentActivity.getLayoutInflater().inflate(R.layout.payment_options_google_by_tez, null);
                paymentGoogleTezHeader = viewGoogleTez.findViewById(R.id.payment_google_tez_header);
                paymentGoogleTezHeader.setText(getPaymentGroupHeaderName(PaymentGroup.GOOGLE_TEZ));

                final TextView tvTezOffer = viewGoogleTez.findViewById(R.id.tv_tez_offer);
                View tezDivider = viewGoogleTez.findViewById(R.id.tez_view_divider);

                llPaymentGoogleTezItem = viewGoogleTez.findViewById(R.id.payment_google_tez_item);
                rbGoogleTez = viewGoogleTez.findViewById(R.id.payment_google_tez_item_checkbox);
                ImageView ivGoogleTezItemImage = viewGoogleTez.findViewById(R.id.payment_google_tez_item_image);
                TextView tvGoogleTezItemTitle = viewGoogleTez.findViewById(R.id.payment_google_tez_item_title);
                tezDivider.setVisibility(View.GONE);
                String imageUrl = paymentOption.getImageUrl();
                if (StringUtils.isNotBlank(imageUrl) && mParentActivity != null && isAdded() && !isDetached()
                        && !isRemoving()) {
                    GlideApp.with(mParentActivity)
                            .load(imageUrl)
                            .thumbnail(0.25f)
                            .into(ivGoogleTezItemImage);
                }
                tvGoogleTezItemTitle.setText(paymentOption.getName());
                tvTezOffer.setVisibility(View.GONE);
                if (StringUtils.isNotBlank(paymentOption.getMessage())) {
                    tvTezOffer.setText(paymentOption.getMessage());
                    tvTezOffer.setVisibility(View.VISIBLE);
                }

                if (paymentOption.getMessageType() == MessageType.NORMAL) {
                    tvTezOffer.setTextColor(ContextCompat.getColor(mParentActivity, R.color.color_code_468ee5));
                    llPaymentGoogleTezItem.setOnClickListener(this);
                    llPaymentGoogleTezItem.setAlpha(1.0f);
                } else if (paymentOption.getMessageType() == MessageType.ALERT) {
                    tvTezOffer.setTextColor(ContextCompat.getColor(mParentActivity, R.color.color_code_c30016));
                    llPaymentGoogleTezItem.setOnClickListener(this);
                    llPaymentGoogleTezItem.setAlpha(1.0f);
                } else if (paymentOption.getMessageType() == MessageType.CRITICAL || !paymentOption.isEnabled()) {
                    tvTezOffer.setTextColor(ContextCompat.getColor(mParentActivity, R.color.color_code_c30016));
                    llPaymentGoogleTezItem.setOnClickListener(null);
                    llPaymentGoogleTezItem.setAlpha(0.36f);
                }
                // The radio only shows state; onClick handles the row tap.
                rbGoogleTez.setClickable(false);
                llPaymentBase.addView(viewGoogleTez);
            }
        }

    }

    /**
     * Keeps pay-later options whose code is Simpl, LazyPay or PAYTM_POSTPAID and whose feature
     * flag is on; any other code is dropped. Options already among last-used methods are removed
     * before the adapter gets them, and the section is added only if something is left. Example:
     * Simpl and LazyPay enabled, LazyPay used last time, so the list holds only Simpl.
     */
    private void initPayLater() {

        View viewPayLater = mParentActivity.getLayoutInflater().inflate(R.layout.payment_option_pay_later, null);
        tvPaymentPayLaterOffer = viewPayLater.findViewById(R.id.payment_pay_later_offer);
        viewPaymentPayLaterDivider = viewPayLater.findViewById(R.id.payment_pay_later_view_divider);
        paymentPayLaterHeader = viewPayLater.findViewById(R.id.payment_pay_later_header);
        rvPaymentPayLater = viewPayLater.findViewById(R.id.rv_payment_pay_later);
        rvPaymentPayLater.setLayoutManager(new LinearLayoutManager(mParentActivity));
        ArrayList<PaymentMethodOptionDTO> newArrayList = new ArrayList<>();
        if (AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.PAY_LATER).getPaymentOptions() != null) {
            paymentPayLaterHeader.setText(getPaymentGroupHeaderName(PaymentGroup.PAY_LATER));
            for (PaymentMethodOptionDTO option : AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.PAY_LATER).getPaymentOptions()) {
                if (option.getCode().equalsIgnoreCase("Simpl")) {
                    if (AppHelper.getAppHelper().isSimplEnabled) {
                        newArrayList.add(option);
                    }
                } else if (option.getCode().equalsIgnoreCase("LazyPay")) {
                    if (AppHelper.getAppHelper().isLazyPayEnable()) {
                        newArrayList.add(option);
                    }
                } else if (option.getCode().equalsIgnoreCase("PAYTM_POSTPAID")) {
                    if (AppHelper.getAppHelper().isPaytmPostPaidEnabled()) {
                        newArrayList.add(option);
                    }
                }


            }
        }
        ArrayList<PaymentMethodOptionDTO> newCards = new ArrayList<>(AppUtility.getPaymentMethodsList(PaymentGroup.PAY_LATER, getLastPaymentOptions()));
        // The same removal is done again below to decide whether the section is added at all.
        adPaymentPayLater = new PayLaterAdapter(mParentActivity, PaymentFragment.this, AppUtility.removeElementFromSecondList(newArrayList, newCards));
        rvPaymentPayLater.setAdapter(adPaymentPayLater);

        if (AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.PAY_LATER).getOfferMessage() != null) {
            tvPaymentPayLaterOffer.setText(AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.PAY_LATER).getOfferMessage());
            viewPaymentPayLaterDivider.setVisibility(View.VISIBLE);
        } else {
            tvPaymentPayLaterOffer.setVisibility(View.GONE);
            viewPaymentPayLaterDivider.setVisibility(View.GONE);
        }
        // the section is only shown when some pay later option is left
        if (!AppUtility.removeElementFromSecondList(newArrayList, newCards).isEmpty()) {
            llPaymentBase.addView(viewPayLater);
        }

    }

    /**
     * Hands the order to the PayZapp SDK when it has a next action; otherwise only the progress
     * view is hidden.
     */
    private void initPayZapp(CreateOrderResponse createOrderResponse) {
        if (createOrderResponse != null && createOrderResponse.getNextAction() != null) {
            PayZappAction.getPayZappActionInstance().initiatePayZappSDK(mParentActivity, createOrderResponse);
        } else {
            hideProgressView();
        }
    }

    /**
     * Shows the coupon row only when coupons are allowed on this screen and no cashback coupon is
     * already on the cart; the cashback row inside it is hidden. The coupon views that
     * couponAction and onClick use are bound only in this branch.
     */
    private void initPaymentCoupon(View parentView) {
        if (!AppUtility.getSharedState().paymentCouponDisable() && !AppUtility.getSharedState().isCashBackCouponAppliedOnCart()) {
            rlPaymentCashbackCouponParent.setVisibility(View.VISIBLE);
            parentView.findViewById(R.id.rl_cashback_apply_section).setVisibility(View.GONE);
            rlCouponApplySection = parentView.findViewById(R.id.rl_coupon_apply_section);
            rlCouponApplySection.setOnClickListener(this);
            ivCartCouponSelection = parentView.findViewById(R.id.iv_cart_coupon_selection);
            tvCartCouponSectionHint = parentView.findViewById(R.id.tv_cart_coupon_section_hint);
            tvCartCouponSectionArrow = parentView.findViewById(R.id.tv_cart_coupon_section_arrow);
            tvCartCouponSectionRemove = parentView.findViewById(R.id.tv_cart_coupon_section_remove);
            tvCartCouponSectionRemove.setOnClickListener(this);
            shimmerLayout = parentView.findViewById(R.id.shimmer_cart);
            couponAction(isCouponApplied());
        }
    }

    /**
     * Adds the PayPal row when the group has options, the com.android.chrome package is installed
     * and the option is not already among last-used methods. The row shows the first option. A
     * linked deep-link wallet with an email gets an "Account:" subtitle and may take the linked
     * title. Click handling and look follow the message type, as in the Tez row.
     */
    private void initPaypal() {
        PaymentGroup paymentGroup = PaymentGroup.PAYPAL;
        ArrayList<PaymentMethodOptionDTO> list = new ArrayList<>(AppUtility.getSharedState().getPaymentMethodsHashMap().get(paymentGroup).getPaymentOptions());

        // initiateOrder's PAYPAL case opens the redirect in this same package, so the row is only
        // built when it is installed.
        if (CollectionUtils.isNotEmpty(list) && AppUtility.isPackageInstalled(mParentActivity, "com.android.chrome")) {
            // This local shadows the field of the same name; the field is not changed here.
            PaymentMethodOptionDTO currentPaymentMethodOptionDTO = list.get(0);

            ArrayList<PaymentMethodOptionDTO> alreadyShownPayments = new ArrayList<>(AppUtility.getPaymentMethodsList(paymentGroup, getLastPaymentOptions()));
            ArrayList<PaymentMethodOptionDTO> remainingPayments = AppUtility.removeElementFromSecondList(list, alreadyShownPayments);
            // An empty remainder becomes null, so the check below fails and nothing is added.
            list = CollectionUtils.isNotEmpty(remainingPayments) ? new ArrayList<>(remainingPayments) : null;

            if (CollectionUtils.isNotEmpty(list)) {
                View paypalView = mParentActivity.getLayoutInflater().inflate(R.layout.payment_options_paypal, null);
                paymentPaypalHeader = paypalView.findViewById(R.id.payment_paypal_header);
                paymentPaypalHeader.setText(getPaymentGroupHeaderName(paymentGroup));
                llPaymentPaypalItem = paypalView.findViewById(R.id.payment_paypal_item);
                rbPaypal = paypalView.findViewById(R.id.payment_paypal_item_checkbox);
                ImageView ivPaymentMethodLogo = paypalView.findViewById(R.id.payment_paypal_item_image);
                TextView tvPaymentMethodType = paypalView.findViewById(R.id.payment_paypal_item_title);
                TextView tvPaymentMethodSubTitle = paypalView.findViewById(R.id.tv_paypal_user_email);
                TextView tvPaymentMethodOffer = paypalView.findViewById(R.id.tv_paypal_offer);
                paypalView.findViewById(R.id.paypal_view_divider).setVisibility(View.GONE);

                String logoUrl = currentPaymentMethodOptionDTO.getImageUrl();

                if (StringUtils.isNotBlank(logoUrl)) {
                    if (mParentActivity != null && isAdded() && !isDetached() && !isRemoving()){
                        GlideApp
                                .with(mParentActivity)
                                .load(logoUrl)
                                .thumbnail(0.25f)
                                .into(ivPaymentMethodLogo);
                    }
                }

                //1st row
                tvPaymentMethodType.setText(currentPaymentMethodOptionDTO.getName());

                //2nd row
                tvPaymentMethodSubTitle.setVisibility(View.GONE);

                if (currentPaymentMethodOptionDTO.isDeeplink() && currentPaymentMethodOptionDTO.getWalletOption() != null && currentPaymentMethodOptionDTO.getWalletOption().isLinked() && StringUtils.isNotBlank(currentPaymentMethodOptionDTO.getWalletOption().getEmail())) {

                    String value = "Account: " + currentPaymentMethodOptionDTO.getWalletOption().getEmail();
                    tvPaymentMethodSubTitle.setText(value);
                    tvPaymentMethodSubTitle.setVisibility(View.VISIBLE);

                    if (StringUtils.isNotBlank(currentPaymentMethodOptionDTO.getLinkedTitle())) {
                        tvPaymentMethodType.setText(currentPaymentMethodOptionDTO.getLinkedTitle());
                    }
                }

                tvPaymentMethodOffer.setVisibility(View.GONE);

                //3rd row
                if (StringUtils.isNotBlank(currentPaymentMethodOptionDTO.getMessage())) {
                    tvPaymentMethodOffer.setText(currentPaymentMethodOptionDTO.getMessage());
                    tvPaymentMethodOffer.setVisibility(View.VISIBLE);
                }


                if (currentPaymentMethodOptionDTO.getMessageType() == MessageType.NORMAL) {

                    tvPaymentMethodOffer.setTextColor(ContextCompat.getColor(mParentActivity, R.color.color_code_468ee5));

                    llPaymentPaypalItem.setOnClickListener(this);
                    llPaymentPaypalItem.setAlpha(1f);

                } else if (currentPaymentMethodOptionDTO.getMessageType() == MessageType.ALERT) {

                    tvPaymentMethodOffer.setTextColor(ContextCompat.getColor(mParentActivity, R.color.color_code_c30016));

                    llPaymentPaypalItem.setOnClickListener(this);
                    llPaymentPaypalItem.setAlpha(1f);

                } else if (currentPaymentMethodOptionDTO.getMessageType() == MessageType.CRITICAL || !currentPaymentMethodOptionDTO.isEnabled()) {

                    tvPaymentMethodOffer.setTextColor(ContextCompat.getColor(mParentActivity, R.color.color_code_c30016));

                    llPaymentPaypalItem.setOnClickListener(null);
                    llPaymentPaypalItem.setAlpha(0.36f);
                }

                rbPaypal.setClickable(false);
                llPaymentBase.addView(paypalView);
            }
        }
    }

    /**
     * Builds the "previously used" section from the stored last-used methods matched to today's
     * options and inserts it at index 0, above the sections already added. Card entries get the
     * current saved-card object with the same number, so token and offer flag are current. Entries
     * that fail the installed-app check are removed. If setting the adapter throws, the stored
     * list is blanked and the whole view rebuilt; that rebuild reads the blanked list.
     */
    private void initPreviousMethods() {

        View view = mParentActivity.getLayoutInflater().inflate(R.layout.payment_option_previous_methods, null);
        rvPaymentPreviousMethods = view.findViewById(R.id.rv_payment_previous_method);
        rvPaymentPreviousMethods.setLayoutManager(new LinearLayoutManager(mParentActivity));
        List<PaymentOptionDTO> paymentOptionDTOS = null;

        if (AppUtility.getSharedState().getPaymentMethodsHashMap() != null){
            ArrayList<PaymentMethodOptionDTO> allOptions = new ArrayList<>();
            // Options from every group in the map, in enum order, feed the matching in
            // updateLastUsedPaymentOptionData.
            for (PaymentGroup paymentGroup : PaymentGroup.values()){
                PaymentMethods paymentMethods = AppUtility.getSharedState().getPaymentMethodsHashMap().get(paymentGroup);

                if (paymentMethods != null &&  CollectionUtils.isNotEmpty(paymentMethods.getPaymentOptions())){
                    allOptions.addAll(paymentMethods.getPaymentOptions());
                }
            }

            paymentOptionDTOS = updateLastUsedPaymentOptionData(allOptions);
        }

        if (CollectionUtils.isNotEmpty(paymentOptionDTOS)) {

            // A stored card entry keeps its stored copy when no current saved card has the same
            // number, ignoring case.
            if (AppUtility.getSharedState().getPaymentMethodsHashMap() != null && AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.CARDS) != null) {
                for (PaymentOptionDTO paymentOptionDTO : paymentOptionDTOS) {

                    if (paymentOptionDTO != null && paymentOptionDTO.getPaymentGroup() != null && paymentOptionDTO.getPaymentGroup() == PaymentGroup.CARDS) {

                        PaymentMethods paymentMethods = AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.CARDS);

                        if (paymentMethods != null && CollectionUtils.isNotEmpty(paymentMethods.getSavedCardDTOS())) {
                            for (SavedCardDTO savedCardDTO : paymentMethods.getSavedCardDTOS()) {

                                if (savedCardDTO != null && StringUtils.isNotBlank(savedCardDTO.getCard_number()) && paymentOptionDTO.getSavedCardDTO() != null && StringUtils.isNotBlank(paymentOptionDTO.getSavedCardDTO().getCard_number())
                                        && savedCardDTO.getCard_number().equalsIgnoreCase(paymentOptionDTO.getSavedCardDTO().getCard_number())) {

                                    paymentOptionDTO.setSavedCardDTO(savedCardDTO);
                                }
                            }
                        }
                    }
                }
            }

            Iterator<PaymentOptionDTO> iterator = paymentOptionDTOS.iterator();

            while (iterator.hasNext()) {
                // The same installed-app test as initUPI, applied to each entry whatever its
                // group.
                if (!AppUtility.isUPIPaymentOptionEnabled(iterator.next().getPaymentMethodOptionDTO(), installedPackages, true))
                    iterator.remove();
            }

            List<PaymentOptionDTO> previousPaymentMethodData = new ArrayList<>();
            previousPaymentMethodData.addAll(paymentOptionDTOS);

            try {
                if (previousPaymentMethodData.size() > 0) {
                    adPaymentPrevious = new PreviousPaymentMethodAdapter(mParentActivity, previousPaymentMethodData, PaymentFragment.this);
                    rvPaymentPreviousMethods.setAdapter(adPaymentPrevious);
                    // Index 0 puts this section first, although it is built after the group
                    // sections.
                    llPaymentBase.addView(view, 0);
                }
            } catch (Exception e) {
                AppUtility.getBeanFactory().getSharePreferenceUtil().setLastPaymentListBlank();
                initPaymentView();
            }
        }
    }


    /**
     * Adds the netbanking section with four fixed bank tiles and an all-banks link. Each tile
     * click builds its own option in onClick; the tiles carry no data here.
     */
    private void initPriorityBanks() {
        View paymentNeTBankingView = mParentActivity.getLayoutInflater().inflate(R.layout.payment_option_net_banking, null);
        tvPaymentNetbankingOffer = paymentNeTBankingView.findViewById(R.id.payment_netbanking_offer);
        viewPaymentNetbankingDivider = paymentNeTBankingView.findViewById(R.id.payment_netbanking_view_divider);
        btnPaymentAllNetbanking = paymentNeTBankingView.findViewById(R.id.btn_payment_all_banks);
        rlPriorityICICI = paymentNeTBankingView.findViewById(R.id.rl_priority_icici);
        rlPriorityHDFC = paymentNeTBankingView.findViewById(R.id.rl_priority_hdfc);
        rlPriorityAXIS = paymentNeTBankingView.findViewById(R.id.rl_priority_axis);
        rlPrioritySBI = paymentNeTBankingView.findViewById(R.id.rl_priority_sbi);

        paymentNetBankingHeader = paymentNeTBankingView.findViewById(R.id.payment_net_banking_header);
        PaymentGroup paymentGroup = PaymentGroup.NETBANKING;
        paymentNetBankingHeader.setText(getPaymentGroupHeaderName(paymentGroup));

        rlPriorityAXIS.setOnClickListener(this);
        rlPriorityICICI.setOnClickListener(this);
        rlPriorityHDFC.setOnClickListener(this);
        rlPrioritySBI.setOnClickListener(this);

        if (AppUtility.getSharedState().getPaymentMethodsHashMap().get(paymentGroup).getOfferMessage() != null) {
            tvPaymentNetbankingOffer.setText(AppUtility.getSharedState().getPaymentMethodsHashMap().get(paymentGroup).getOfferMessage());
            viewPaymentNetbankingDivider.setVisibility(View.VISIBLE);
        } else {
            tvPaymentNetbankingOffer.setVisibility(View.GONE);
            viewPaymentNetbankingDivider.setVisibility(View.GONE);
        }

        btnPaymentAllNetbanking.setOnClickListener(this);
        llPaymentBase.addView(paymentNeTBankingView);
    }

    /**
     * Pays a new card through Razorpay. Builds the options JSON from the Razorpay initiation
     * response, the order user and the card, with save set to 1. Then it creates the client with
     * the response key and opens the Razorpay sheet. A card with no number stops after the
     * progress bar is shown.
     */
    private void initRazorPayCardPayment(PaymentOptionDTO paymentOptionDTO, CreateOrderNextAction nextAction) {
        mParentActivity.showProgressBar();
        final CreditCard creditCard = paymentOptionDTO.getCurrentCard();
        if (creditCard.getCardNumber() != null) {
            JSONObject options = new JSONObject();

            try {
                options.put("order_id", nextAction.getDetails().getRazorPayInitationResponse().getId());
                options.put("amount", nextAction.getDetails().getRazorPayInitationResponse().getAmount());
                options.put("email", AppUtility.getSharedState().getOrderUserDTO().getEmail());
                options.put("contact", AppUtility.getSharedState().getOrderUserDTO().getMobileNumber());
                options.put("method", "card");
                options.put("currency", "INR");
                options.put("card[name]", "Acme Kitchen");
                options.put("card[number]", creditCard.getCardNumber());
                options.put("card[expiry_month]", creditCard.getExpMonth());
                options.put("card[expiry_year]", creditCard.getExpYear());
                options.put("card[cvv]", creditCard.getSecurityCode());
                // Asks Razorpay to save the card for the customer id sent with it.
                options.put("save", 1);
                options.put("customer_id", AppUtility.getSharedState().getOrderUserDTO().getRazorPayCustomerId());
            } catch (JSONException e) {
            }
            // Created for each payment because the key comes from this order's initiation
            // response; showRazorPayBottomSheet reads the field.
            razorpay = new Razorpay(mParentActivity, nextAction.getDetails().getRazorPayInitationResponse().getKey());
            showRazorPayBottomSheet(mParentActivity, options);
        }
    }

    /**
     * Razorpay netbanking: same flow as cards, but the bank code comes from the next action rather
     * than the option. Build errors are logged and the payment still opens.
     */
    private void initRazorPayNetBankingPayment(PaymentOptionDTO paymentOptionDTO, CreateOrderNextAction nextAction) {
        mParentActivity.showProgressBar();
        final JSONObject options = new JSONObject();
        try {
            options.put("order_id", nextAction.getDetails().getRazorPayInitationResponse().getId());
            options.put("amount", nextAction.getDetails().getRazorPayInitationResponse().getAmount());
            options.put("email", AppUtility.getSharedState().getOrderUserDTO().getEmail());
            options.put("contact", AppUtility.getSharedState().getOrderUserDTO().getMobileNumber());
            options.put("currency", "INR");
            options.put("method", "netbanking");
            options.put("bank", nextAction.getBankCode());
            options.put("customer_id", AppUtility.getSharedState().getOrderUserDTO().getRazorPayCustomerId());
        } catch (Exception e) {
            Log.e(TAG, "Error in submitting payment details", e);
        }
        razorpay = new Razorpay(mParentActivity, nextAction.getDetails().getRazorPayInitationResponse().getKey());
        showRazorPayBottomSheet(mParentActivity, options);
    }

    /**
     * Adds the UPI section with options that pass the installed-app check and are not among
     * last-used methods; nothing is added when none remain. Example: three UPI apps listed, one
     * not installed and one used last time, so one row is shown.
     */
    private void initUPI() {
        View paymentUpiView = mParentActivity.getLayoutInflater().inflate(R.layout.payment_option_upi, null);
        tvPaymentUpiOffer = paymentUpiView.findViewById(R.id.payment_upi_offer);
        viewPaymentUpiDivider = paymentUpiView.findViewById(R.id.payment_upi_view_divider);
        paymentUpiHeader = paymentUpiView.findViewById(R.id.payment_upi_header);
        rvPaymentUPI = paymentUpiView.findViewById(R.id.rv_payment_upi);
        rvPaymentUPI.setLayoutManager(new LinearLayoutManager(mParentActivity));
        PaymentGroup paymentGroup = PaymentGroup.UPI;
        paymentUpiHeader.setText(getPaymentGroupHeaderName(paymentGroup));

        ArrayList<PaymentMethodOptionDTO> list = new ArrayList<>(AppUtility.getSharedState().getPaymentMethodsHashMap().get(paymentGroup).getPaymentOptions());

        Iterator<PaymentMethodOptionDTO> iterator = list.iterator();

        while (iterator.hasNext()) {
            if (!AppUtility.isUPIPaymentOptionEnabled(iterator.next(), installedPackages, true))
                iterator.remove();
        }

        List<PaymentMethodOptionDTO> paymentOptionDTOList = new ArrayList<>(AppUtility.getPaymentMethodsList(paymentGroup, getLastPaymentOptions()));

        // removeElementFromSecondList is only called with a non-empty list; an empty or null
        // remainder becomes null below.
        ArrayList<PaymentMethodOptionDTO> remainingPayments = CollectionUtils.isNotEmpty(list) ? AppUtility.removeElementFromSecondList(list, paymentOptionDTOList) : null;
        list = CollectionUtils.isNotEmpty(remainingPayments) ? new ArrayList<>(remainingPayments) : null;

        if (CollectionUtils.isNotEmpty(list)) {

            adPaymentUpiAdapter = new UPIAdapter(mParentActivity, PaymentFragment.this, list);
            rvPaymentUPI.setAdapter(adPaymentUpiAdapter);

            // The offer text is hidden first; with an offer message, the text is set and shown
            // with the divider.
            tvPaymentUpiOffer.setVisibility(View.GONE);
            viewPaymentUpiDivider.setVisibility(View.GONE);

            if (AppUtility.getSharedState().getPaymentMethodsHashMap().get(paymentGroup).getOfferMessage() != null) {
                tvPaymentUpiOffer.setText(AppUtility.getSharedState().getPaymentMethodsHashMap().get(paymentGroup).getOfferMessage());
                tvPaymentUpiOffer.setVisibility(View.VISIBLE);
                viewPaymentUpiDivider.setVisibility(View.VISIBLE);
            }

            llPaymentBase.addView(paymentUpiView);
        }
    }

    /**
     * Shows at most three wallets that are not already among last-used methods. The all-wallets
     * link is visible only when more remain: five remaining give three rows plus the link. The
     * section is added whenever the group has options, even if all were filtered out, while the
     * adapter is set only for a non-empty list.
     */
    private void initWalletList() {

        ArrayList<PaymentMethodOptionDTO> walletList = null;

        View walletPaymentLayout = mParentActivity.getLayoutInflater().inflate(R.layout.payment_option_wallets, null);

        tvPaymentWalletsOffer = (TextView) walletPaymentLayout.findViewById(R.id.payment_wallets_offer);
        viewPaymentWalletsDivider = walletPaymentLayout.findViewById(R.id.payment_wallets_view_divider);
        rvPaymentWallets = (RecyclerView) walletPaymentLayout.findViewById(R.id.rv_payment_wallets);

        rvPaymentWallets.setLayoutManager(new LinearLayoutManager(mParentActivity));

        btnPaymentAllWallets = (TextView) walletPaymentLayout.findViewById(R.id.btn_payment_all_wallets);

        paymentWalletsHeader = (TextView) walletPaymentLayout.findViewById(R.id.payment_wallets_header);
        paymentWalletsHeader.setText(getPaymentGroupHeaderName(PaymentGroup.WALLET));

        // Read through getsPaymentOptions, while the other sections read getPaymentMethodsHashMap.
        List<PaymentMethodOptionDTO> paymentOptionDTOS = new ArrayList<PaymentMethodOptionDTO>(AppUtility.getsPaymentOptions().get(PaymentGroup.WALLET).getPaymentOptions());

        List<PaymentMethodOptionDTO> paymentMethodsList = new ArrayList<PaymentMethodOptionDTO>(AppUtility.getPaymentMethodsList(PaymentGroup.WALLET, getLastPaymentOptions()));

        if (CollectionUtils.isNotEmpty(paymentOptionDTOS)) {
            List<PaymentMethodOptionDTO> paymentOptions = AppUtility.removeElementFromSecondList(paymentOptionDTOS, paymentMethodsList);

        // subList(0, 3) takes positions 0 to 2, and it is copied into a new list.
        if(paymentOptions.size()>3) {
			walletList=new ArrayList<PaymentMethodOptionDTO>(paymentOptions.subList(0, 3));
			btnPaymentAllWallets.setVisibility(View.VISIBLE);
		}else{
			walletList=new ArrayList<PaymentMethodOptionDTO>(paymentOptions);
            btnPaymentAllWallets.setVisibility(View.GONE);
		}
        }


        if(CollectionUtils.isNotEmpty(walletList)) {
            adPaymentWallets = new WalletAdapter(mParentActivity, this, walletList);
            rvPaymentWallets.setAdapter(adPaymentWallets);
        }

        if(AppUtility.getsPaymentOptions().get(PaymentGroup.WALLET).getOfferMessage() != null){
            tvPaymentWalletsOffer.setText(AppUtility.getsPaymentOptions().get(PaymentGroup.WALLET).getOfferMessage());
            viewPaymentWalletsDivider.setVisibility(View.VISIBLE);
        }else {
            tvPaymentWalletsOffer.setVisibility(View.GONE);
            viewPaymentWalletsDivider.setVisibility(View.GONE);
        }

        btnPaymentAllWallets.setOnClickListener(this);
        if (CollectionUtils.isNotEmpty(paymentOptionDTOS))
            llPaymentBase.addView(walletPaymentLayout);
    }

    /**
     * Creates the order on the backend through the view controller and, on success, routes it by
     * payment group to the gateway step. It clears the PayPal-return flag and the order
     * transaction id first, so values from an earlier attempt are not read. The order id is stored
     * before any gateway step, since postOrderCreated reads it. The next action's gateway, blank
     * when absent, chooses between Razorpay and Dortarix for cards and netbanking.
     */
    private void initiateOrder(final PaymentOptionDTO paymentOptionDTO, final String paymentCode, final PaymentGroup paymentGroup, final String orderSource, final boolean forcePaytmOrder, final String sub_payment_mode, final String paymentName) {
        showProgressView();
        AppUtility.getSharedState().setFromPayPalProcessCompletePage(false);
        AppUtility.getSharedState().setOrderTransId("");
        paymentViewController.intiateOrder(new CallBack() {
            @Override
            public void onSuccess(Object responseBody) {
                CreateOrderResponse order = (CreateOrderResponse) responseBody;
                String orderId = String.valueOf(order.getId());

                String gateway = "";
                // Stored before the switch so every branch that ends in postOrderCreated finds the
                // id.
                setCurrentOrderId(orderId);

                if (order.getNextAction() != null && StringUtils.isNotBlank(order.getNextAction().getGateway())) {
                    gateway = order.getNextAction().getGateway();
                }
                switch (paymentGroup) {
                    // PHONEPE goes through its redirect page or the app intent; see
                    // initiatePhonePeDebit.
                    case PHONEPE:
                        initiatePhonePeDebit(order);
                        hideProgressView();
                        break;
                    // Cash needs no gateway step: the created order counts as success.
                    case CASH:
                    case COD:
                        mParentActivity.showProgressBar();
                        postOrderCreated(true);
                        CleverEventPushUtility.getCleverEventPushUtility().paymentCleverEvent(mParentActivity,validateCartResponse,PaymentMode.COD.getValue(),"Cash",mParentActivity.getResources().getString(R.string.success));
                        hideProgressView();
                        break;
                    // No hideProgressView in this case; initAmazonPay hides it on the paths that
                    // finish locally.
                    case AMAZON_PAY:
                        initAmazonPay(order);
                        break;
                    // The Sodexo page opens in the web sheet only when the gateway is SODEXO and a
                    // URL is given. Its success key and return pattern come from the order and are
                    // lowercased, matching the lowercased URLs that SodexoCustomWebViewClient
                    // tests.
                    case SODEXO:
                    case FOOD_WALLET:
                        if (gateway.equalsIgnoreCase("SODEXO") && order.getNextAction().getUrl() != null) {
                            String successKey = order.getNextAction().getDetails().getSodexoInitiationResponse().getSuccessKey().toLowerCase();
                            String redirectionRegex = order.getNextAction().getDetails().getSodexoInitiationResponse().getRedirectionRegex().toLowerCase();

                            showBottomSheet(mParentActivity, order.getNextAction().getUrl(), new SodexoCustomWebViewClient(successKey, redirectionRegex));
                        }
                        break;
                    // Wallets are routed by option code. AMAZON_PAY and PAYZAPP have their own
                    // flows; a linked deep-link wallet either has already succeeded or opens its
                    // page in the sheet; a PHONEPE code uses the PhonePe flow; any other wallet
                    // goes to the Dortarix wallet payment. The breaks inside the first two
                    // branches skip the hideProgressView at the end of this case.
                    case WALLET:
                    case MOBIKWIK:
                        if (paymentOptionDTO.getPaymentMethodOptionDTO().getCode().equalsIgnoreCase(PaymentGroup.AMAZON_PAY.name())){
                            initAmazonPay(order);
                            break;
                        }else if(paymentOptionDTO.getPaymentMethodOptionDTO().getCode().equalsIgnoreCase(PaymentGroup.PAYZAPP.name())){
                            initPayZapp(order);
                            break;
                        } else if (paymentOptionDTO.getPaymentMethodOptionDTO().getWalletOption() != null && paymentOptionDTO.getPaymentMethodOptionDTO().getWalletOption().isLinked() && paymentOptionDTO.getPaymentMethodOptionDTO().isDeeplink()) {
                            // Status "new" means the linked wallet was charged with no further
                            // step.
                            if (order.getStatus().equalsIgnoreCase("new")) {
                                postOrderCreated(true);
                                CleverEventPushUtility.getCleverEventPushUtility().paymentCleverEvent(mParentActivity,validateCartResponse, PaymentMode.WALLET.getValue(),paymentOptionDTO.getPaymentMethodOptionDTO().getName(),mParentActivity.getResources().getString(R.string.success));
                            } else if (order.getNextAction().getUrl() != null) {
                                    // The success key and return URL come from the shared payment
                                    // info, not from the order, and are lowercased for the
                                    // case-insensitive checks in CustomWebViewClient.
                                    String successKey = AppUtility.getSharedState().getPaymentOptionInfo().getSuccessKey().toLowerCase();
                                    String returnUrl = AppUtility.getSharedState().getPaymentOptionInfo().getMobileReturnUrl().toLowerCase();
                                    showBottomSheet(mParentActivity, order.getNextAction().getUrl(), new CustomWebViewClient(successKey, returnUrl));
                            }
                        } else if(paymentOptionDTO.getPaymentMethodOptionDTO().getCode().equalsIgnoreCase(PaymentGroup.PHONEPE.name())){
                            initiatePhonePeDebit(order);
                        } else {
                            // Any wallet code not matched above is paid through Dortarix with the
                            // JustPay initiation response.
                            intiateWalletPayment(paymentOptionDTO, order.getNextAction().getDetails().getJustPayInitiationResponse());
                        }
                        hideProgressView();
                        break;
                    // Saved cards: a "razorpay" gateway uses the Razorpay token flow, otherwise
                    // the Dortarix saved-card payment. Both use the CVV set in getCvv.
                    case STORED_CARD_CVV:
                    case CARDS:
                        if (gateway.equalsIgnoreCase("razorpay")) {
                            intiateSavedCardPaymentRazor(paymentOptionDTO, order.getNextAction());
                        } else {
                            intiateSavedCardPayment(paymentOptionDTO, order.getNextAction().getDetails().getJustPayInitiationResponse());
                        }
                        hideProgressView();
                        break;
                    // Netbanking follows the same gateway split as saved cards.
                    case DORTARIX_NETBANKING:
                    case NETBANKING:
                        if (gateway.equalsIgnoreCase("razorpay")) {
                            initRazorPayNetBankingPayment(paymentOptionDTO, order.getNextAction());
                        } else {
                            intiateNetbanking(paymentOptionDTO, order.getNextAction().getDetails().getJustPayInitiationResponse());
                        }
                        hideProgressView();
                        break;
                    // UPI checks in order: a VPA entered by the customer opens the UPI transition
                    // screen; otherwise an option with a package name and intent enabled launches
                    // that app; otherwise a PHONEPE code uses the PhonePe flow.
                    case UPI_COLLECT:
                    case UPI:
                        if (paymentOptionDTO != null && paymentOptionDTO.getPaymentMethodOptionDTO() != null) {
                            // onCreateView and paymentFailedToast clear this VPA, so only a VPA
                            // entered after that is used here.
                            if (StringUtils.isNotBlank(AppUtility.getBeanFactory().getPaymentManager().getCustomerVPA())) {
                                mParentActivity.showUPITransitionFragment(PaymentFragment.this, getUPIInitiationResponse(order));

                            } else if (StringUtils.isNotBlank(paymentOptionDTO.getPaymentMethodOptionDTO().getPackageName()) && AppUtility.isIntentEnabled(paymentOptionDTO.getPaymentMethodOptionDTO())) {
                                UPIIntent(paymentOptionDTO.getPaymentMethodOptionDTO().getPackageName(), getUPIInitiationResponse(order));
                            }else if (paymentOptionDTO.getPaymentMethodOptionDTO().getCode().equalsIgnoreCase(PaymentGroup.PHONEPE.name())){
                                initiatePhonePeDebit(order);
                            }
                        }
                        hideProgressView();
                        break;
                    // UPI_VPA and GOOGLE_TEZ go straight to the app intent for the option's
                    // package.
                    case UPI_VPA:
                    case GOOGLE_TEZ:
                        if (paymentOptionDTO != null && paymentOptionDTO.getPaymentMethodOptionDTO() != null && StringUtils.isNotBlank(paymentOptionDTO.getPaymentMethodOptionDTO().getPackageName()))
                            UPIIntent(paymentOptionDTO.getPaymentMethodOptionDTO().getPackageName(), getUPIInitiationResponse(order));

                        hideProgressView();
                        break;
                    // LazyPay and PAYTM_POSTPAID: status "new" is an immediate success. A LazyPay
                    // gateway in the next action opens OTP verification with the order as a
                    // serializable argument, and the pay button is enabled again before that
                    // screen shows. Simpl does not come here, because startPayment sends it to
                    // initiateSimplOrder.
                    case PAY_LATER:
                        if (paymentOptionDTO != null && paymentOptionDTO.getPaymentMethodOptionDTO() != null) {
                            if (paymentOptionDTO.getPaymentMethodOptionDTO().getCode().equalsIgnoreCase("LazyPay") || paymentOptionDTO.getPaymentMethodOptionDTO().getCode().equalsIgnoreCase("PAYTM_POSTPAID")) {

                                String status = order.getStatus();
                                if (StringUtils.isNotBlank(status) && status.equalsIgnoreCase("new")) {
                                    postOrderCreated(true);
                                    CleverEventPushUtility.getCleverEventPushUtility().paymentCleverEvent(mParentActivity,validateCartResponse, PaymentMode.PAY_LATER.getValue(),"lazy pay",mParentActivity.getResources().getString(R.string.success));
                                } else if ((order.getNextAction() != null && order.getNextAction().getGateway() != null && order.getNextAction().getGateway().equalsIgnoreCase("LazyPay"))) {
                                    PayLaterOtpVerification payLaterOtpVerification = new PayLaterOtpVerification();
                                    Bundle orderArgs = new Bundle();
                                    orderArgs.putSerializable("order", order);
                                    payLaterOtpVerification.setArguments(orderArgs);
                                    mParentActivity.showFragment(payLaterOtpVerification, PayLaterOtpVerification.TAG);
                                    bottomButton.setEnabled(true);
                                    bottomButton.setClickable(true);
                                }
                                hideProgressView();
                            }
                        }
                        break;
                    // New cards: the Razorpay direct card flow for a "razorpay" gateway, otherwise
                    // the Dortarix card payment.
                    case DORTARIX_CARD:
                    case NEW_CARD:
                        if (gateway.equalsIgnoreCase("razorpay")) {
                            initRazorPayCardPayment(paymentOptionDTO, order.getNextAction());
                        } else {
                            intiateCardPayment(paymentOptionDTO, order.getNextAction(), order.getNextAction().getDetails().getJustPayInitiationResponse());
                        }
                        hideProgressView();
                        break;
                    // PAYPAL: status "new" is success. Otherwise the redirect URL opens in a
                    // custom tab pinned to com.android.chrome, and the order id from the PayPal
                    // response is stored for when the tab returns. Without that package a toast
                    // shows and the button is enabled again.
                    case PAYPAL: {
                        String status = order.getStatus();
                        if (StringUtils.isNotBlank(status) && status.equalsIgnoreCase("new")) {
                            postOrderCreated(true);
                            CleverEventPushUtility.getCleverEventPushUtility().paymentCleverEvent(mParentActivity,validateCartResponse, PaymentMode.PAYPAL.getValue(),"paypal",mParentActivity.getResources().getString(R.string.success));
                        } else {
                            if (order.getNextAction() != null) {
                                if (order.getNextAction().getDetails() != null) {
                                    PaypalInitiationResponse paypalInitiationResponse = order.getNextAction().getDetails().getPaypalInitiationResponse();
                                    if (paypalInitiationResponse != null) {
                                        String redirectionUrl = paypalInitiationResponse.getRedirectionURL();
                                        // Checked again here because the package can have been
                                        // removed since initPaypal built the row.
                                        if (AppUtility.isPackageInstalled(mParentActivity, "com.android.chrome")) {
                                            String orderID = paypalInitiationResponse.getOrderId();
                                            AppUtility.getSharedState().setOrderTransId(orderID);
                                            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                                            customTabsIntent.intent.setPackage("com.android.chrome");
                                            AppUtility.getSharedState().setFromPayPalProcessCompletePage(false);
                                            customTabsIntent.intent.setData(Uri.parse(redirectionUrl));
                                            // Request code CHROME_INTENT is the value the host activity
                                            // gets back when the custom tab returns.
                                            mParentActivity.startActivityForResult(customTabsIntent.intent, WelneDorConstant.RequestCode.CHROME_INTENT);
                                        } else {
                                            Toast.makeText(mParentActivity, FMApplication.getContext().getResources().getString(R.string.unable_to_locate_chrome_app), Toast.LENGTH_SHORT).show();
                                            bottomButton.setEnabled(true);
                                            bottomButton.setClickable(true);
                                        }
                                    }
                                }
                            }
                        }
                        hideProgressView();
                    }
                    break;
                    // Other groups only create the order; nothing further happens here.
                    default:
                        break;
                }
            }

            // Every failure re-enables the button and lifts the back-press lock.
            @Override
            public void onFailure(AuthenticationRestError error) {
                hideProgressView();
                bottomButton.setEnabled(true);
                bottomButton.setClickable(true);
                AppUtility.getSharedState().setDisableBackPress(false);
                // Every failure restores the button and back press. Cart error handling is skipped
                // for status 500 and for a network failure, which brings no error.
                if (error != null && error.getStatus() != 500) {
                    handleCartError(error);
                }
            }
        }, validateCartResponse, orderSource, paymentCode, forcePaytmOrder, sub_payment_mode, paymentName);
    }

    /**
     * With a redirect URL the PhonePe page opens in the web sheet, and the success key is
     * lowercased for the check. Without one, the app intent is used when com.phonepe.app is
     * installed, with the generic UPI response. Both dead ends show a retry toast, enable the
     * button and lift the back-press lock.
     */
    private void initiatePhonePeDebit(CreateOrderResponse order){
        if (order != null && order.getNextAction() != null && order.getNextAction().getDetails() != null && order.getNextAction().getDetails().getPhonePeInitiationResponse() != null) {
            PhonePeInitiationResponse phonePeInitiationResponse = order.getNextAction().getDetails().getPhonePeInitiationResponse();
            String redirectionUrl = phonePeInitiationResponse.getRedirectionURL();
            if (StringUtils.isNotBlank(redirectionUrl)) {
                String successKey = phonePeInitiationResponse.getSuccessKey().toLowerCase();
                String returnUrl = phonePeInitiationResponse.getMobileReturnUrl();
                showBottomSheet(mParentActivity, redirectionUrl, new CustomWebViewClient(successKey, returnUrl));
            } else {
                if (CollectionUtils.isNotEmpty(installedPackages) && this.installedPackages.contains("com.phonepe.app") ) {
                    UPIIntent("com.phonepe.app", order.getNextAction().getDetails().getUpiInitiationResponse());
                } else {
                    Toast.makeText(mParentActivity, FMApplication.getContext().getResources().getString(R.string.something_went_wrong_please_try_again), Toast.LENGTH_SHORT).show();
                    bottomButton.setEnabled(true);
                    bottomButton.setClickable(true);
                    AppUtility.getSharedState().setDisableBackPress(false);
                }
            }
        }else {
            Toast.makeText(mParentActivity, FMApplication.getContext().getResources().getString(R.string.something_went_wrong_please_try_again), Toast.LENGTH_SHORT).show();
            bottomButton.setEnabled(true);
            bottomButton.setClickable(true);
            AppUtility.getSharedState().setDisableBackPress(false);
        }
    }

    /**
     * Places a Simpl order with the transaction token from the SDK authorization. Success goes
     * straight to postOrderCreated; failure goes to the base error handler and a failure event.
     */
    private void initiateSimplOrder(final PaymentOptionDTO paymentOptionDTO, final String orderSource, final PaymentGroup paymentGroup,final String sub_payment_mode) {
        showProgressView();
        AppUtility.getSharedState().setFromPayPalProcessCompletePage(false);
        AppUtility.getSharedState().setOrderTransId("");
        paymentViewController.intiateSimplOrder(new CallBack() {
            @Override
            public void onSuccess(Object responseBody) {

                CreateOrderResponse order = (CreateOrderResponse) responseBody;
                String orderId = String.valueOf(order.getId());
                setCurrentOrderId(orderId);

                hideProgressView();
                postOrderCreated(true);
                CleverEventPushUtility.getCleverEventPushUtility().paymentCleverEvent(mParentActivity, validateCartResponse,PaymentMode.PAY_LATER.getValue(),sub_payment_mode,mParentActivity.getResources().getString(R.string.success));
            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                PaymentFragment.this.error(error);
                CleverEventPushUtility.getCleverEventPushUtility().paymentCleverEvent(mParentActivity,validateCartResponse,PaymentMode.PAY_LATER.getValue(),sub_payment_mode,mParentActivity.getResources().getString(R.string.failure));
            }
        }, validateCartResponse, sub_payment_mode, orderSource, paymentOptionDTO.getTransactionId());
    }

    /**
     * Pays a new card through the Dortarix SDK: sets up the environment, builds a CardPayment and
     * opens the SDK browser, which ends on the mobile return URL. The month is zero-padded and the
     * year prefixed with "20", e.g. month 7 and year 27 become "07" and "2027". Success means the
     * success key appears in the end URL, and the card is then also sent to be saved with
     * Razorpay.
     */
    private void intiateCardPayment(final PaymentOptionDTO paymentOptionDTO, CreateOrderNextAction createOrderNextAction, final JustPayInitiationResponse paymentOptionInfoDTO) {
        mParentActivity.showProgressBar();
        mParentActivity.onBackPressed();
        final CreditCard c = paymentOptionDTO.getCurrentCard();

        // Every Dortarix flow configures the environment and merchant id right before it builds a
        // payment, because the merchant id comes from each initiation response.
        if (ApiConstants.production) {
            Environment.configure("https://api.dortarix.in", paymentOptionInfoDTO.getMerchant_id());

        } else {
            Environment.configure("https://sandbox.dortarix.in", paymentOptionInfoDTO.getMerchant_id());
        }
        if (c.getCardNumber() != null) {
            CardPayment cp = new CardPayment();
            cp.setOrderId(paymentOptionInfoDTO.getOrderId());
            // Only a one-character month gets the leading zero; "11" stays "11".
            String temp = c.getExpMonth().toString().trim();
            if (temp.length() == 1) {
                temp = "0" + temp;
            }
            // Spaces are stripped from the number. shouldSaveCard appears twice in the chain, and
            // the second call passes the user's choice.
            cp.setNameOnCard("").setCardNumber(c.getCardNumber().trim().replace(" ", "")).shouldSaveCard(true)
                    .setCardExpMonth(temp).setCardExpYear("20" + c.getExpYear().toString()).shouldSaveCard(paymentOptionDTO.isShouldSaveCard()).setCardSecurityCode(c.getSecurityCode());

            try {

                // The end-URL regex array holds only the mobile return URL; reaching it fires
                // endUrlReached.
                cp.setEndUrlRegexes(new String[]{paymentOptionInfoDTO.getMobileReturnUrl()}).startPayment(mParentActivity, new BrowserParams(), new BrowserCallback() {

                    @Override
                    public void endUrlReached(WebView view, JSONObject response) {
                        String url = "";
                        try {
                            url = response.getString("url");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The SDK browser is closed before the result is handled, on both
                        // outcomes.
                        DortarixSafeBrowser.exit();
                        Log.e("endUrlReached", url);
                        // Case-insensitive containment: key "Success" matches an end URL ending in
                        // "?status=success".
                        if (url.toLowerCase().contains(paymentOptionInfoDTO.getSuccessKey().toLowerCase())) {
                            if (!TAG.isEmpty() && mParentActivity != null) {
                                postOrderCreated(true);
                                try {
                                    // The card is sent on to be saved with Razorpay after a
                                    // successful Dortarix payment. Its result is ignored, and a
                                    // missing order user only ends in the catch, leaving the order
                                    // outcome as it was.
                                    paymentViewController.sendAuthRazor(c, new CallBack() {
                                        @Override
                                        public void onFailure(AuthenticationRestError restError) {

                                        }

                                        @Override
                                        public void onSuccess(Object object) {

                                        }
                                    }, AppUtility.getSharedState().getOrderUserDTO().getRazorPayCustomerId());


                                } catch (NullPointerException n) {
                                    n.getMessage();
                                } catch (Exception e) {

                                }
                                CleverEventPushUtility.getCleverEventPushUtility()
                                        .paymentCleverEvent(mParentActivity, validateCartResponse, PaymentMode.NEW_CARD.getValue(), paymentOptionDTO
                                                .getPaymentMethodOptionDTO().getName(), mParentActivity.getResources().getString(R.string.success));
                            }
                        } else {
                            postOrderCreated(false);
                            CleverEventPushUtility.getCleverEventPushUtility()
                                    .paymentCleverEvent(mParentActivity, validateCartResponse, PaymentMode.NEW_CARD.getValue(), paymentOptionDTO
                                            .getPaymentMethodOptionDTO().getName(), mParentActivity.getResources().getString(R.string.failure));
                        }


                    }


                    // A user abort counts as a failed payment.
                    @Override
                    public void onTransactionAborted(JSONObject response) {
                        postOrderCreated(false);
                        CleverEventPushUtility.getCleverEventPushUtility()
                                .paymentCleverEvent(mParentActivity, validateCartResponse, PaymentMode.NEW_CARD.getValue(), paymentOptionDTO
                                        .getPaymentMethodOptionDTO().getName(), mParentActivity.getResources().getString(R.string.failure));
                    }
                }, new ExpressCheckoutService.TxnInitListener() {
                    @Override
                    public void beforeInit() {
                    }

                    // Init errors fail the order; beforeInit and onTxnInitResponse do nothing in
                    // this card flow.
                    @Override
                    public void initError(Exception e, ExpressCheckoutService.ExpressCheckoutResponse response) {
                        postOrderCreated(false);
                        CleverEventPushUtility.getCleverEventPushUtility()
                                .paymentCleverEvent(mParentActivity, validateCartResponse, PaymentMode.NEW_CARD.getValue(), paymentOptionDTO
                                        .getPaymentMethodOptionDTO().getName(), mParentActivity.getResources().getString(R.string.failure));
                    }

                    @Override
                    public void onTxnInitResponse(ExpressCheckoutService.ExpressCheckoutResponse response) {

                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Dortarix netbanking for the bank code carried by the option, e.g. "NB_ICICI" from a priority
     * tile. getBrowserCallback assigns the listener field as a side effect, and Java evaluates
     * arguments left to right, so the listener passed last is the one just built.
     */
    private void intiateNetbanking(PaymentOptionDTO paymentOptionDTO, final JustPayInitiationResponse paymentOptionInfoDTO) {
        mParentActivity.showProgressBar();
        if (ApiConstants.production) {
            Environment.configure("https://api.dortarix.in", paymentOptionInfoDTO.getMerchant_id());
        } else {
            Environment.configure("https://sandbox.dortarix.in", paymentOptionInfoDTO.getMerchant_id());
        }
        NetBankingPayment np = new NetBankingPayment();
        np.setOrderId(paymentOptionInfoDTO.getOrderId());
        np.setBank(paymentOptionDTO.getPaymentMethodOptionDTO().getCode());
        try {
            np.setEndUrlRegexes(new String[]{paymentOptionInfoDTO.getMobileReturnUrl()}).startPayment(mParentActivity, new BrowserParams(), getBrowserCallback(paymentOptionDTO, paymentOptionInfoDTO, PaymentMode.NET_BANKING.getValue()), listener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Dortarix saved-card payment with the card token and the CVV stored by getCvv. Results are
     * handled by the callback from getBrowserCallback, which also replaces the listener passed
     * after it.
     */
    private void intiateSavedCardPayment(PaymentOptionDTO paymentOptionDTO,
                                         final JustPayInitiationResponse paymentOptionInfoDTO) {
        mParentActivity.showProgressBar();
        if (ApiConstants.production) {
            Environment.configure("https://api.dortarix.in", paymentOptionInfoDTO.getMerchant_id());
        } else {
            Environment.configure("https://sandbox.dortarix.in", paymentOptionInfoDTO.getMerchant_id());
        }

        SavedCardDTO savedCardDTO = paymentOptionDTO.getSavedCardDTO();

        SavedCardPayment savedCardPayment = new SavedCardPayment();
        savedCardPayment.setOrderId(paymentOptionInfoDTO.getOrderId());
        savedCardPayment.setCardToken(savedCardDTO.getCard_token()).setCardSecurityCode(savedCardDTO.getCvv());

        try {
            savedCardPayment.setEndUrlRegexes(new String[]{paymentOptionInfoDTO
                    .getMobileReturnUrl()}).startPayment(mParentActivity, new BrowserParams(), getBrowserCallback(paymentOptionDTO, paymentOptionInfoDTO, PaymentMode.SAVED_CARD.getValue()), listener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Razorpay payment with the saved card's token and the CVV from getCvv; amount and order id
     * come from the Razorpay initiation response. Without a saved card nothing opens after the
     * progress bar.
     */
    private void intiateSavedCardPaymentRazor(PaymentOptionDTO paymentOptionDTO, CreateOrderNextAction createOrderNextAction) {
        mParentActivity.showProgressBar();
        SavedCardDTO savedCardDTO = paymentOptionDTO.getSavedCardDTO();
        if (savedCardDTO != null) {
            //Create a new JSONObject for Razor Pay
            JSONObject options = new JSONObject();
            try {
                options.put("customer_id", AppUtility.getSharedState().getOrderUserDTO().getRazorPayCustomerId());
                options.put("order_id", createOrderNextAction.getDetails().getRazorPayInitationResponse().getId());
                options.put("currency", "INR");
                options.put("email", AppUtility.getSharedState().getOrderUserDTO().getEmail());
                options.put("contact", AppUtility.getSharedState().getOrderUserDTO().getMobileNumber());
                options.put("amount", createOrderNextAction.getDetails().getRazorPayInitationResponse().getAmount());

                options.put("customer_id", AppUtility.getSharedState().getOrderUserDTO().getRazorPayCustomerId());
                options.put("token", savedCardDTO.getCard_token());
                options.put("method", "card");
                options.put("card[cvv]", savedCardDTO.getCvv());
            } catch (JSONException e) {
            }
            razorpay = new Razorpay(mParentActivity, createOrderNextAction.getDetails().getRazorPayInitationResponse().getKey());
            showRazorPayBottomSheet(mParentActivity, options);
        }

    }

    /**
     * Asks the Simpl SDK to authorize the amount, which the caller gives in paise: a payable of
     * 249.75 is 249 after intValue and 24900 after the multiply. Callbacks are posted to the UI
     * thread. On success a new Simpl option with the transaction token goes through startPayment's
     * PAY_LATER branch to initiateSimplOrder; on error the order is failed.
     */
    private void intiateSimpl(int amount) {
        Simpl.getInstance().authorizeTransaction(getActivity(), amount).execute(new SimplAuthorizeTransactionListener() {
            @Override
            public void onError(Throwable throwable) {
                if (!TAG.isEmpty()) {

                    mParentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            postOrderCreated(false);
                            CleverEventPushUtility.getCleverEventPushUtility()
                                    .paymentCleverEvent(mParentActivity, validateCartResponse, PaymentMode.PAY_LATER.getValue(), "Simpl", mParentActivity.getResources().getString(R.string.failure));

                        }
                    });

                }
            }

            @Override
            public void onSuccess(SimplTransactionAuthorization simplTransactionAuthorization) {
                if (!TAG.isEmpty()) {
                    mParentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {


                            // This option is built fresh; startPayment still reads the saved-card
                            // vendor from the current option field, not from this object.
                            PaymentOptionDTO paymentOptionDTO = new PaymentOptionDTO();
                            PaymentMethodOptionDTO paymentMethodOptionDTO = new PaymentMethodOptionDTO();
                            paymentMethodOptionDTO.setCode("Simpl");
                            paymentMethodOptionDTO.setName("Simpl");
                            paymentOptionDTO.setPaymentMethodOptionDTO(paymentMethodOptionDTO);
                            paymentOptionDTO.setTransactionId(simplTransactionAuthorization.getTransactionToken());
                            startPayment(paymentOptionDTO, "", PaymentGroup.PAY_LATER);
                        }
                    });

                }
            }
        });
    }

    /**
     * Dortarix wallet payment for the option's wallet code. Unlike netbanking and saved cards, an
     * exception while starting also fails the order here.
     */
    private void intiateWalletPayment(PaymentOptionDTO paymentOptionDTO,
                                      final JustPayInitiationResponse paymentOptionInfoDTO) {
        mParentActivity.showProgressBar();
        // A null response is reported as a failed order before any wallet payment is built.
        if (paymentOptionInfoDTO != null) {
            if (ApiConstants.production) {
                Environment.configure("https://api.dortarix.in", paymentOptionInfoDTO.getMerchant_id());
            } else {
                Environment.configure("https://sandbox.dortarix.in", paymentOptionInfoDTO.getMerchant_id());
            }
        } else {
            postOrderCreated(false);
            return;
        }
        // Reached only with a non-null response, since the branch above returns.
        WalletPayment walletPayment = new WalletPayment();
        walletPayment.setOrderId(paymentOptionInfoDTO.getOrderId());
        walletPayment.setWallet(paymentOptionDTO.getPaymentMethodOptionDTO().getCode());
        try {
            walletPayment.setEndUrlRegexes(new String[]{paymentOptionInfoDTO.getMobileReturnUrl()}).startPayment(mParentActivity, new BrowserParams(), getBrowserCallback(paymentOptionDTO, paymentOptionInfoDTO, PaymentMode.WALLET.getValue()), listener);
        } catch (Exception ex) {
            ex.printStackTrace();
            postOrderCreated(false);
        }
    }

    /**
     * True when a listed option has the same code, ignoring case. Any exception, such as an entry
     * without a method DTO, yields false. updateLastUsedPaymentOptionData uses it to keep one
     * entry per code.
     */
    private boolean isAlreadyExist(String code, List<PaymentOptionDTO> dtos) {
        boolean exists = false;
        try {
            if (CollectionUtils.isNotEmpty(dtos)) {
                for (PaymentOptionDTO dto : dtos) {
                    if (dto.getPaymentMethodOptionDTO().getCode().equalsIgnoreCase(code)) {
                        exists = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            exists = false;
        }
        return exists;
    }

    /**
     * Only saved cards flagged offer-enabled count. The selection handlers undo an applied offer
     * for anything else.
     */
    private boolean isBankOfferEnabledCardSelected(PaymentOptionDTO selectedOptionDTO) {
        SavedCardDTO savedCardDTO = selectedOptionDTO.getSavedCardDTO();
        return savedCardDTO != null && savedCardDTO.isOfferEnabled();
    }

    /**
     * True only when the saved cart has an offer whose status is true; each link of the chain is
     * null-checked.
     */
    private boolean isCouponApplied() {
        return AppUtility.getBeanFactory().getCartManager() != null &&
                AppUtility.getBeanFactory().getCartManager().getSaveCart() != null &&
                AppUtility.getBeanFactory().getCartManager().getSaveCart().getOffer() != null &&
                AppUtility.getBeanFactory().getCartManager().getSaveCart().getOffer().getStatus();
    }

    /**
     * Starts wallet linking through authWallet with the value passed; callers pass the option
     * code. On success the OTP screen opens with the payable amount, the selection is cleared and
     * the pay text reset. A failure hides progress and shows the server message when there is one.
     */
    private void linkingAuth(final CartDTO saveCart, String phnNumber) {
        AppUtility.getBeanFactory().getPaymentManager().authWallet(new CallBack() {
            @Override
            public void onFailure(AuthenticationRestError restError) {
                if (!TAG.isEmpty() && mParentActivity != null) {
                    mParentActivity.hideProgressBar();
                    if (restError != null && StringUtils.isNotBlank(restError.getMessage())) {
                        Toast.makeText(mParentActivity, restError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onSuccess(Object object) {
                if (!TAG.isEmpty()) {
                    mParentActivity.hideProgressBar();
                    WalletOtpVerification walletOtpVerification = new WalletOtpVerification();
                    walletOtpVerification.setFinalAmount(getFinalAmount());
                    mParentActivity.showFragment(walletOtpVerification, WalletOtpVerification.TAG);
                    // Nulling the selection makes a later tap on the pay button show the
                    // choose-an-option toast until something is picked again.
                    currentSelection = null;
                    clearAllPaymentSelection(PaymentGroup.DEFAULT);
                    if (!AppUtility.getSharedState().checkoutCTAOld()) {
                        payButtonText.setText("Place Order");
                    } else {
                        payButtonText
                                .setText("Pay " + AppUtility.addRuppeSymbolWithOutSpace("" + saveCart.getPaymentDetails().getPayableAmount()));
                    }
                }
            }
        }, phnNumber);

    }

    /**
     * Collects device data through the PayPal helper and stores the returned PayPal UUID both with
     * the user manager and in shared state. It then posts a risk context with the device data
     * under the "data" key and the shipping address when one is known. The post result is ignored.
     */
    private void magnesSdkPostData() {

        MagnesSdkResponse magnesSdkResponse = PayPalPayAction.getPayPalPayAction().magnesSDKAction(mParentActivity);

        RiskContextRequestDTO riskContextRequestDTO = new RiskContextRequestDTO();

        if (AppUtility.getBeanFactory().getPaymentManager().getShippingAddress() != null) {
            riskContextRequestDTO.setAddressDTO(AppUtility.getBeanFactory().getPaymentManager().getShippingAddress());
        }
        HashMap<String, String> data = new HashMap<>();

        data.put("data", magnesSdkResponse.getDeviceInfo());
        riskContextRequestDTO.setData(data);
        AppUtility.getBeanFactory().getUserManager().updatePaypalUUID(magnesSdkResponse.getPaypalUUID());
        AppUtility.getSharedState().setPaypalUUID(magnesSdkResponse.getPaypalUUID());

        AppUtility.getBeanFactory().getPaymentManager().paypalRiskContext(riskContextRequestDTO, magnesSdkResponse.getPaypalUUID(), new CallBack() {
            @Override
            public void onFailure(AuthenticationRestError restError) {

            }

            @Override
            public void onSuccess(Object object) {

            }
        });

    }

    /**
     * Logs the web-sheet outcome for the current option. The vendor is the option name, or SODEXO
     * for the food wallet, and the group string falls back to "ONLINE" when the method DTO has no
     * group.
     */
    private void onBottomSheetEvent(boolean checkBankOrCardSuccess) {
        if (mParentActivity != null) {
            if (currentPaymentOptionDTO != null && currentPaymentOptionDTO.getPaymentMethodOptionDTO() != null) {
                String selectedCode = currentPaymentOptionDTO.getPaymentMethodOptionDTO().getName();
                if (currentPaymentOptionDTO.getPaymentGroup() == PaymentGroup.FOOD_WALLET) {
                    selectedCode = "SODEXO";
                }
                String failure = mParentActivity.getResources().getString(R.string.failure);
                String success = checkBankOrCardSuccess ? mParentActivity.getResources().getString(R.string.success) : failure;
                String paymentMethodGroup = currentPaymentOptionDTO.getPaymentMethodOptionDTO().getPaymentGroup() != null ? String.valueOf(currentPaymentOptionDTO.getPaymentMethodOptionDTO().getPaymentGroup()) : "ONLINE";
                CleverEventPushUtility.getCleverEventPushUtility()
                        .paymentCleverEvent(mParentActivity, validateCartResponse, paymentMethodGroup, selectedCode, success);
            }
        }
    }

    private void onIntent(String appPackager, UPIInitiationResponse upiInitiationResponse) {
        try {
            Intent upiSdk = new Intent(Intent.ACTION_VIEW);
            // An empty merchant code leaves the "&mc=" part out of the URI entirely.
            String mc = StringUtils.isNotBlank(upiInitiationResponse.getPayeeMerchantCode()) ? "&mc=" + upiInitiationResponse.getPayeeMerchantCode() : "";
            upiSdk.setData(Uri.parse("upi://pay?pa=" + upiInitiationResponse.getPayeeVPA() + "&pn=" + upiInitiationResponse.getPayeeName() + mc
                    + "&tr=" + upiInitiationResponse.getTransactionId() + "&tn=" + upiInitiationResponse.getTransactionNote() + "&am=" +
                    upiInitiationResponse.getAmount() + "&cu=" + upiInitiationResponse.getCurrency()));
            upiSdk.setPackage(appPackager);
            // UPI_INTENT: request code for the UPI app result
            mParentActivity.startActivityForResult(upiSdk, WelneDorConstant.RequestCode.UPI_INTENT);
        } catch (ActivityNotFoundException e) {

        }

    }

    /**
     * Removes the offer, validates the cart again and, on success, rebuilds the view and the
     * coupon row and broadcasts the promo message. This fragment also listens for that message
     * while started; its handler rebuilds again when coupons are enabled and the wallet section
     * exists. The click event goes out at once, before validation returns.
     */
    private void removeCoupon(boolean isRemove) {
        AppUtility.getBeanFactory().getCartManager().removeOffer(isRemove);
        AppUtility.getBeanFactory().getCartManager().cartValidate(new CallBack() {
            @Override
            public void onFailure(AuthenticationRestError restError) {

            }

            @Override
            public void onSuccess(Object object) {
                if (!TAG.isEmpty()) {
                    initPaymentView();
                    couponAction(isCouponApplied());
                    LocalMessageManager.getInstance().send(R.id.msg_payment_promocode, new MessageEvent("Promo"));
                }
            }
        });
        CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "Remove coupon", FMApplication.getContext().getResources().getString(R.string.clever_payment));
    }


    /**
     * Clears the selection (-1 means none) in every section except the one for the given group, so
     * the row just chosen keeps its mark. DEFAULT clears all sections, and PREVIOUS keeps the
     * previous-methods list. Groups with no case here, such as NETBANKING and CASH, clear nothing.
     */
    private void resetAllAdapterSelection(PaymentGroup paymentOptionType) {
        switch (paymentOptionType) {
            case CARDS:
                if (adPaymentWallets != null) {
                    adPaymentWallets.setSelectedItem(-1);
                }
                if (adPaymentPayLater != null) {
                    adPaymentPayLater.setSelectedItem(-1);
                }
                if (adPaymentPrevious != null) {
                    adPaymentPrevious.setSelectedItem(-1);
                }
                if (adPaymentFoodCardAdapter != null) {
                    adPaymentFoodCardAdapter.setSelectedItem(-1);
                }
                if (adPaymentUpiAdapter != null) {
                    adPaymentUpiAdapter.setSelectedItem(-1);
                }
                if (rbGoogleTez != null) {
                    rbGoogleTez.setChecked(false);
                }
                if (rbPaypal != null) {
                    rbPaypal.setChecked(false);
                }
                break;
            case FOOD_WALLET:
                if (adPaymentWallets != null) {
                    adPaymentWallets.setSelectedItem(-1);
                }
                if (adPaymentPayLater != null) {
                    adPaymentPayLater.setSelectedItem(-1);
                }
                if (adPaymentCards != null) {
                    adPaymentCards.setSelectedItem(-1);
                }
                if (adPaymentPrevious != null) {
                    adPaymentPrevious.setSelectedItem(-1);
                }
                if (adPaymentUpiAdapter != null) {
                    adPaymentUpiAdapter.setSelectedItem(-1);
                }
                if (rbGoogleTez != null) {
                    rbGoogleTez.setChecked(false);
                }
                if (rbPaypal != null) {
                    rbPaypal.setChecked(false);
                }
                break;
            case DEFAULT:
                if (adPaymentWallets != null) {
                    adPaymentWallets.setSelectedItem(-1);
                }
                if (adPaymentPayLater != null) {
                    adPaymentPayLater.setSelectedItem(-1);
                }
                if (adPaymentCards != null) {
                    adPaymentCards.setSelectedItem(-1);
                }
                if (adPaymentPrevious != null) {
                    adPaymentPrevious.setSelectedItem(-1);
                }
                if (adPaymentFoodCardAdapter != null) {
                    adPaymentFoodCardAdapter.setSelectedItem(-1);
                }
                if (adPaymentUpiAdapter != null) {
                    adPaymentUpiAdapter.setSelectedItem(-1);
                }
                if (rbGoogleTez != null) {
                    rbGoogleTez.setChecked(false);
                }
                if (rbPaypal != null) {
                    rbPaypal.setChecked(false);
                }
                break;
            case PREVIOUS:
                if (adPaymentWallets != null) {
                    adPaymentWallets.setSelectedItem(-1);
                }
                if (adPaymentPayLater != null) {
                    adPaymentPayLater.setSelectedItem(-1);
                }
                if (adPaymentCards != null) {
                    adPaymentCards.setSelectedItem(-1);
                }
                if (adPaymentFoodCardAdapter != null) {
                    adPaymentFoodCardAdapter.setSelectedItem(-1);
                }
                if (adPaymentUpiAdapter != null) {
                    adPaymentUpiAdapter.setSelectedItem(-1);
                }
                if (rbGoogleTez != null) {
                    rbGoogleTez.setChecked(false);
                }
                if (rbPaypal != null) {
                    rbPaypal.setChecked(false);
                }
                break;
            case WALLET:
                if (adPaymentPayLater != null) {
                    adPaymentPayLater.setSelectedItem(-1);
                }
                if (adPaymentCards != null) {
                    adPaymentCards.setSelectedItem(-1);
                }
                if (adPaymentPrevious != null) {
                    adPaymentPrevious.setSelectedItem(-1);
                }
                if (adPaymentFoodCardAdapter != null) {
                    adPaymentFoodCardAdapter.setSelectedItem(-1);
                }
                if (adPaymentUpiAdapter != null) {
                    adPaymentUpiAdapter.setSelectedItem(-1);
                }
                if (rbGoogleTez != null) {
                    rbGoogleTez.setChecked(false);
                }
                if (rbPaypal != null) {
                    rbPaypal.setChecked(false);
                }
                break;
            case PAY_LATER:
                if (adPaymentWallets != null) {
                    adPaymentWallets.setSelectedItem(-1);
                }
                if (adPaymentCards != null) {
                    adPaymentCards.setSelectedItem(-1);
                }
                if (adPaymentPrevious != null) {
                    adPaymentPrevious.setSelectedItem(-1);
                }
                if (adPaymentFoodCardAdapter != null) {
                    adPaymentFoodCardAdapter.setSelectedItem(-1);
                }
                if (adPaymentUpiAdapter != null) {
                    adPaymentUpiAdapter.setSelectedItem(-1);
                }
                if (rbGoogleTez != null) {
                    rbGoogleTez.setChecked(false);
                }
                if (rbPaypal != null) {
                    rbPaypal.setChecked(false);
                }
                break;
            case UPI:
                if (adPaymentWallets != null) {
                    adPaymentWallets.setSelectedItem(-1);
                }
                if (adPaymentPayLater != null) {
                    adPaymentPayLater.setSelectedItem(-1);
                }
                if (adPaymentCards != null) {
                    adPaymentCards.setSelectedItem(-1);
                }
                if (adPaymentPrevious != null) {
                    adPaymentPrevious.setSelectedItem(-1);
                }
                if (adPaymentFoodCardAdapter != null) {
                    adPaymentFoodCardAdapter.setSelectedItem(-1);
                }
                if (rbGoogleTez != null) {
                    rbGoogleTez.setChecked(false);
                }
                if (rbPaypal != null) {
                    rbPaypal.setChecked(false);
                }
                break;
            case GOOGLE_TEZ:
                if (adPaymentWallets != null) {
                    adPaymentWallets.setSelectedItem(-1);
                }
                if (adPaymentPayLater != null) {
                    adPaymentPayLater.setSelectedItem(-1);
                }
                if (adPaymentCards != null) {
                    adPaymentCards.setSelectedItem(-1);
                }
                if (adPaymentPrevious != null) {
                    adPaymentPrevious.setSelectedItem(-1);
                }
                if (adPaymentFoodCardAdapter != null) {
                    adPaymentFoodCardAdapter.setSelectedItem(-1);
                }
                if (adPaymentUpiAdapter != null) {
                    adPaymentUpiAdapter.setSelectedItem(-1);
                }
                if (rbPaypal != null) {
                    rbPaypal.setChecked(false);
                }
                break;
            case PAYPAL:
                if (adPaymentWallets != null) {
                    adPaymentWallets.setSelectedItem(-1);
                }
                if (adPaymentPayLater != null) {
                    adPaymentPayLater.setSelectedItem(-1);
                }
                if (adPaymentCards != null) {
                    adPaymentCards.setSelectedItem(-1);
                }
                if (adPaymentPrevious != null) {
                    adPaymentPrevious.setSelectedItem(-1);
                }
                if (adPaymentFoodCardAdapter != null) {
                    adPaymentFoodCardAdapter.setSelectedItem(-1);
                }
                if (adPaymentUpiAdapter != null) {
                    adPaymentUpiAdapter.setSelectedItem(-1);
                }
                if (rbGoogleTez != null) {
                    rbGoogleTez.setChecked(false);
                }
                break;
        }
    }

    /**
     * Undoes an applied bank offer: resets both card adapters, drops the offer card from shared
     * state and validates again. On success the plain cart replaces validateCartResponse, the flag
     * is cleared and the pay button repriced. On failure the flag stays set, so the next call
     * tries again.
     */
    private void resetBankOfferValidateCall() {
        if (isValidateCallHappen()) {
            if (adPaymentCards != null) {
                adPaymentCards.onReset();

            }


            if (adPaymentPrevious != null) {
                adPaymentPrevious.onReset();

            }
            AppUtility.getSharedState().setSavedCardDTOBankOffer(null);
            AppUtility.getBeanFactory().getCartManager().cartValidate(new CallBack() {
                @Override
                public void onFailure(AuthenticationRestError cause) {

                }

                @Override
                public void onSuccess(Object successArgument) {
                    if (successArgument != null) {
                        ValidateCartResponse validateCartResponse = (ValidateCartResponse) successArgument;
                        PaymentFragment.this.validateCartResponse = validateCartResponse;
                        if (PaymentFragment.this.validateCartResponse != null) {
                            setValidateCallHappen(false);
                            setPayButtonValues();
                        }
                    }

                }
            });
        }
    }

    /**
     * Sends the screen-visit event with whether the Tez option would be shown; the check matches
     * the first test in initGoogleTez. Any error, including an absent Tez group, drops the event.
     */
    private void screenVisitedEvent() {
        try {
            PaymentMethods paymentMethods = AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.GOOGLE_TEZ);
            List<PaymentMethodOptionDTO> paymentMethodOptionDTOList = new ArrayList<>(paymentMethods.getPaymentOptions());
            boolean gpayShow = false;
            if (CollectionUtils.isNotEmpty(paymentMethodOptionDTOList)) {
                PaymentMethodOptionDTO paymentMethodOptionDTO = paymentMethodOptionDTOList.get(0);
                gpayShow = AppUtility.isUPIPaymentOptionEnabled(paymentMethodOptionDTO, installedPackages, true);

            }
            if (mParentActivity != null && isAdded()) {
                CleverEventPushUtility.getCleverEventPushUtility().cleverTapPaymentScreenNameEvent(mParentActivity, getResources().getString(R.string.clever_payment), gpayShow);

            }
        } catch (Exception e) {
        }
    }

    /**
     * A blank message hides the banner.
     */
    private void showPaymentGlobalError(String error) {
        tvPaymentGlobalError.setVisibility(View.GONE);
        if (StringUtils.isNotBlank(error)) {
            tvPaymentGlobalError.setText(error);
            tvPaymentGlobalError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Matches each stored last-used option to a current option and rewrites it with current data,
     * keeping one entry per code in stored order. A match needs equal codes ignoring case, unless
     * both groups are set and differ; a stored entry with a blank code matches by equal group
     * instead. Pay-later codes are kept only while their feature flag is on.
     */
    private List<PaymentOptionDTO> updateLastUsedPaymentOptionData(List<PaymentMethodOptionDTO> paymentMethodOptionDTOs) {
        List<PaymentOptionDTO> lastPaymentOptionList = getLastPaymentOptions();
        List<PaymentOptionDTO> filteredList = new ArrayList<PaymentOptionDTO>();
        try {
            int selectedPriorityIndex = -1;
            if (CollectionUtils.isNotEmpty(lastPaymentOptionList)) {
                int index = 0;
                for (PaymentOptionDTO paymentOptionDTO : lastPaymentOptionList) {
                    PaymentMethodOptionDTO paymentMethodOptionDTO = paymentOptionDTO.getPaymentMethodOptionDTO();
                    for (PaymentMethodOptionDTO filterOptionDTO : paymentMethodOptionDTOs) {
                        if (paymentMethodOptionDTO != null && ((StringUtils.isNotBlank(paymentMethodOptionDTO.getCode()) && paymentMethodOptionDTO.getCode().equalsIgnoreCase(filterOptionDTO.getCode()) && !(paymentOptionDTO.getPaymentGroup() != null && filterOptionDTO.getPaymentGroup() != null && paymentOptionDTO.getPaymentGroup() != filterOptionDTO.getPaymentGroup())) || (StringUtils.isBlank(paymentMethodOptionDTO.getCode()) && paymentOptionDTO.getPaymentGroup() == filterOptionDTO.getPaymentGroup()))) {

                            // check for right group and fill paymentOptionDTO
                            if (filterOptionDTO.getCode().equalsIgnoreCase("LazyPay")) {
                                if (AppHelper.getAppHelper().isLazyPayEnable()) {
                                    paymentOptionDTO.setPaymentMethodOptionDTO(filterOptionDTO);
                                    if (!isAlreadyExist(filterOptionDTO.getCode(), filteredList))
                                        filteredList.add(paymentOptionDTO);
                                }
                            } else if (filterOptionDTO.getCode().equalsIgnoreCase("Simpl")) {
                                if (AppHelper.getAppHelper().isSimplEnabled) {
                                    paymentOptionDTO.setPaymentMethodOptionDTO(filterOptionDTO);
                                    if (!isAlreadyExist(filterOptionDTO.getCode(), filteredList))
                                        filteredList.add(paymentOptionDTO);
                                }
                            } else if (filterOptionDTO.getCode().equalsIgnoreCase("PAYTM_POSTPAID")) {
                                if (AppHelper.getAppHelper().isPaytmPostPaidEnabled()) {
                                    paymentOptionDTO.setPaymentMethodOptionDTO(filterOptionDTO);
                                    if (!isAlreadyExist(filterOptionDTO.getCode(), filteredList))
                                        filteredList.add(paymentOptionDTO);
                                }
                            } else {
                                // The entry matched to a CASH option is remembered by its position
                                // in the stored list.
                                if (filterOptionDTO.getPaymentGroup() == PaymentGroup.CASH)
                                    selectedPriorityIndex = index;
                                paymentOptionDTO.setPaymentMethodOptionDTO(filterOptionDTO);
                                if (!isAlreadyExist(filterOptionDTO.getCode(), filteredList))
                                    filteredList.add(paymentOptionDTO);
                            }

                            // Only the first matching current option is used for each stored
                            // entry.
                            break;
                        }
                    }
                    index += 1;
                }
            }
            // shifting selected method to top of order
            if (selectedPriorityIndex > -1) {
                // Example: stored [UPI, CASH], both match, so index 1 holds CASH and the result
                // becomes [CASH, UPI].
                PaymentOptionDTO selectedPaymentOptionDTO = filteredList.get(selectedPriorityIndex);
                filteredList.remove(selectedPriorityIndex);
                filteredList.add(0, selectedPaymentOptionDTO);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure wipes the stored list so the next build starts empty; the entries gathered
            // so far are still returned.
            AppUtility.getBeanFactory().getSharePreferenceUtil().setLastPaymentListBlank();
        }
        return filteredList;
    }

    /**
     * Applies the gradient bottom bar and the error banner colour.
     */
    private void viewUpdateOnExp() {
        bottomLayout.setVariant(AppCompatResources.getDrawable(FMApplication.getContext(), R.drawable.rectangle_gradient_orange_button_theme));
        tvPaymentGlobalError.setBackgroundColor(ContextCompat.getColor(FMApplication.getContext(), R.color.color_code_f7295a));
    }

    /**
     * Screen title from resources.
     */
    @Override
    public String getTitle() {
        return getResources().getString(R.string.PAYMENT);
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    /**
     * Reports the offer result: "eligible" when applied, "Failure" otherwise, with the discount as
     * a BigDecimal and the offer message.
     */
    public void bankOfferAvailedEvent(final BankOfferMessage bankOfferMessage) {
        if (bankOfferMessage != null) {
            int discount = bankOfferMessage.getDiscount();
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

    /**
     * Handler for the pay button. An option picked in a section or from previous methods takes the
     * first branch, switching on currentSelection. A link option set by the link handlers takes
     * the second branch and starts Amazon Pay or wallet linking. With neither, a toast asks for a
     * choice. The first branch sends the payment-initiated event after its switch even when the
     * case did nothing.
     */
    @Override
    public void bottomButtonClicked() {
        // Read from the field, so it reflects an offer-priced cart after a bank-offer validation.
        CartDTO cart = validateCartResponse.getCart();
        if (currentPaymentOptionDTO != null && currentSelection != null) {
            switch (currentSelection) {
                // COD and Amazon Pay disable the button here; other groups rely on startPayment,
                // which disables it when this fragment is on top.
                case CASH:
                case COD: {
                    bottomButton.setEnabled(false);
                    bottomButton.setClickable(false);
                    startPayment(currentPaymentOptionDTO, "COD", currentSelection);
                    break;
                }
                // Saved cards only open the CVV prompt; its Done button starts the payment. A
                // CARDS selection without a saved card does nothing.
                case SAVED_CARDS:
                case CARDS: {
                    if (currentPaymentOptionDTO.getSavedCardDTO() != null) {
                        getCvv(currentPaymentOptionDTO);
                    }
                    break;
                }
                // These groups pay with the option code as the identifier.
                case DEBIT_CARD:
                case CREDIT_CARD:
                case SOTI_WALLET:
                case WALLET: {
                    startPayment(currentPaymentOptionDTO, currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode(), currentSelection);
                    break;
                }
                // The food wallet always uses the "SODEXO" identifier.
                case FOOD_WALLET: {
                    startPayment(currentPaymentOptionDTO, "SODEXO", currentSelection);
                    break;
                }
                case NETBANKING: {
                    startPayment(currentPaymentOptionDTO, PaymentGroup.NETBANKING.toString(), currentSelection);
                    break;
                }
                // UPI goes ahead only when intent payment is enabled for the option; otherwise a
                // toast says no UPI app was found.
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
                case GPAY:
                case GOOGLE_TEZ: {
                    if (currentPaymentOptionDTO.getPaymentMethodOptionDTO() != null && StringUtils.isNotBlank(currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode())) {
                        startPayment(currentPaymentOptionDTO, currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode(), currentSelection);
                    }
                    break;
                }
                // Amazon Pay skips startPayment and calls initiateOrder directly with source
                // ONLINE and no forced order.
                case AMAZON_PAY: {
                    bottomButton.setEnabled(false);
                    bottomButton.setClickable(false);
                    showProgressView();
                    initiateOrder(currentPaymentOptionDTO, "AMAZON_PAY", currentSelection, "ONLINE", false, null, null);
                    break;
                }
                case PHONEPE: {
                    startPayment(currentPaymentOptionDTO, PaymentGroup.PHONEPE.toString(), currentSelection);
                    break;
                }
                // LazyPay needs the stored eligibility response, whose id goes to the payment
                // manager first; without it nothing happens. PAYTM_POSTPAID pays when already
                // linked and otherwise starts linking. Simpl authorizes first and only creates the
                // order from the SDK's success callback.
                case PAY_LATER: {
                    if (currentPaymentOptionDTO.getPaymentMethodOptionDTO() != null) {
                        if (currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode().equalsIgnoreCase("LazyPay")) {
                            LazyPayEligibilityResponseDTO lazyPayEligibilityResponseDTO = AppUtility.getSharedState().getLazyPayEligibilityResponseDTO();
                            if (lazyPayEligibilityResponseDTO != null) {
                                AppUtility.getBeanFactory().getPaymentManager().setLazyId(lazyPayEligibilityResponseDTO.getEligibilityResponseId());
                                startPayment(currentPaymentOptionDTO, currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode(), currentSelection);
                            }
                        } else if (currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode().equalsIgnoreCase("Simpl")) {
                            // Amount in paise for the Simpl SDK; see intiateSimpl for a worked
                            // value.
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
            cleverPaymentInitiated(currentSelection, currentPaymentOptionDTO);
        } else if (currentPaymentMethodOptionDTO != null && currentSelection != null) {
            switch (currentSelection) {
                case PAYTM:
                case WALLET: {
                    if (currentPaymentMethodOptionDTO.getCode().equalsIgnoreCase(PaymentGroup.AMAZON_PAY.name())) {
                        AmazonPayAction.gAmazonPayAction().initiateAmazonPay(mParentActivity);
                    } else {
                        linkingAuth(cart, currentPaymentMethodOptionDTO.getCode());
                    }
                    break;
                }
            }
        } else {
            // Reached when both current option fields are null or no group is selected.
            Toast.makeText(mParentActivity, "Please select a payment option", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Unselects the netbanking tiles and unchecks the COD radio every time, then clears the other
     * sections through resetAllAdapterSelection and hides the action text. Callers that want a
     * tile or the COD radio marked must set it after this call.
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
            // Only UPI and Tez options send this event. The vendor is the paymentMethod field when
            // set, else the option code. Any exception, including a null current option, drops it.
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

    /**
     * AMAZON_PAY is reported under WALLET and the food wallet under vendor SODEXO; a null group
     * sends nothing.
     */
    public void cleverPaymentInitiated(PaymentGroup group, PaymentOptionDTO paymentOptionDTO) {
        if (group != null) {
            String paymentGroup = group.toString();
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

    /**
     * Sent only once the cart with payment details is loaded, and carries the payable amount.
     */
    public void cleverPaymentVendorSelected(String vendor_name) {
        if (mParentActivity != null && validateCartResponse != null && validateCartResponse.getCart() != null && validateCartResponse.getCart().getPaymentDetails() != null) {
            CleverEventPushUtility.getCleverEventPushUtility().triggerPaymentVendor(mParentActivity, "Payment vendor selected", vendor_name, validateCartResponse.getCart().getPaymentDetails().getPayableAmount());
        }
    }

    /**
     * Builds the shared result handling for the Dortarix netbanking, saved card and wallet flows.
     * It assigns a fresh init listener to the listener field as a side effect and returns the
     * browser callback. Both report the given payment mode and option name in events. The end URL
     * counts as success when it contains the initiation's success key, ignoring case; aborts and
     * init errors fail the order.
     */
    public BrowserCallback getBrowserCallback(final PaymentOptionDTO paymentOptionDTO, final JustPayInitiationResponse justPayInitiationResponse, final String paymentMode) {
        //Handle calbacks here
        listener = new ExpressCheckoutService.TxnInitListener() {

            @Override
            public void beforeInit() {
                // The SDK calls this from its background task, so the view work is posted.
                PaymentFragment.this.mParentActivity.runOnUiThread(() -> PaymentFragment.this.mParentActivity.showProgressBar());
            }

            @Override
            public void onTxnInitResponse(final ExpressCheckoutService.ExpressCheckoutResponse response) {
                // The SDK calls back off the main thread, so the progress bar is hidden on the UI
                // thread; the SDK then opens the Dortarix browser itself.
                PaymentFragment.this.mParentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PaymentFragment.this.mParentActivity.hideProgressBar();
                    }
                });
            }

            @Override
            public void initError(Exception e, ExpressCheckoutService.ExpressCheckoutResponse response) {
                if (PaymentFragment.this.mParentActivity != null) {
                    PaymentFragment.this.mParentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PaymentFragment.this.mParentActivity.hideProgressBar();
                        }
                    });
                }
                // The SDK calls this from its background task: order-failure handling and the
                // failure event run there, after the UI hide has only been queued.
                postOrderCreated(false);

                CleverEventPushUtility.getCleverEventPushUtility().paymentCleverEvent(mParentActivity, validateCartResponse, paymentMode,
                        paymentOptionDTO.getPaymentMethodOptionDTO().getName(), mParentActivity.getResources().getString(R.string.failure));
            }
        };

        // The callback keeps the option and initiation response passed in, so each payment is
        // judged by its own success key.
        return new BrowserCallback() {
            @Override
            public void onTransactionAborted(JSONObject url) {
                postOrderCreated(false);

                CleverEventPushUtility.getCleverEventPushUtility().paymentCleverEvent(mParentActivity, validateCartResponse, paymentMode,
                        paymentOptionDTO.getPaymentMethodOptionDTO().getName(), mParentActivity.getResources().getString(R.string.failure));
            }

            @Override
            public void endUrlReached(WebView view, JSONObject url) {
                // A response without a url is logged and leaves the message empty.
                String message = "";
                try { message = url.getString("url"); } catch (JSONException e) { e.printStackTrace(); }

                // The SDK browser is closed before the outcome is handled.
                DortarixSafeBrowser.exit();
                Log.e("endUrlReached", message);

                // Example: key "paid" and an end URL ending in "?state=PAID" give success.
                if (message.toLowerCase().contains(justPayInitiationResponse.getSuccessKey().toLowerCase())) {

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
     * Payable amount from the shared validated cart, not from the field. Returns null when the
     * cart or its payment details are absent.
     */
    public BigDecimal getFinalAmount() {
        ValidateCartResponse validateCartResponse = AppUtility.getSharedState().getValidateCartResponse();
        BigDecimal finalAppliedAmount = null;
        if (validateCartResponse != null && validateCartResponse.getCart() != null && validateCartResponse.getCart().getPaymentDetails() != null) {
            finalAppliedAmount = validateCartResponse.getCart().getPaymentDetails().getPayableAmount();
        }
        return finalAppliedAmount;
    }

    /**
     * Read from preferences on every call, so it reflects rewrites made during the current build,
     * such as initCardList's replaceNewCard.
     */
    public List<PaymentOptionDTO> getLastPaymentOptions() {
        List<PaymentOptionDTO> listDTO = AppUtility.getBeanFactory().getSharePreferenceUtil().getLastPaymentMethods();
        return listDTO;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    /**
     * Reuses payment info already in shared state when it has methods; otherwise fetches it. The
     * COD flag is sent false when the first additional product has a positive price, and true when
     * there is none or it is free. Either way the global banner is set and the wallet and
     * saved-card refresh then rebuilds the view. A fetch failure shows the server-down popup.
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
                    String paymentWarningMsg = AppUtility.getSharedState().getPaymentOptionInfo().getGlobalPaymentMessage();
                    showPaymentGlobalError(paymentWarningMsg);
                    getWalletSavedCardInfo();
                }
            });
        }
    }


    @Override
    public void handleMessage(@NonNull LocalMessage message) {
        // A wallet refresh rebuilds the view, but only once the wallet section has been built.
        if(message.getId() == R.id.msg_wallet_refresh)
        {
            if(adPaymentWallets != null) {
                initPaymentView();
            }
        }

        // LazyPay completion: stores the current selection as the last method, clears UTM data and
        // saved items, and logs a pay-later success.
        if(message.getId() == R.id.msg_lazy_pay)
        {
            if(mParentActivity != null){
            // Stored before the bookkeeping below, from the current selection and option.
            AppUtility.getBeanFactory().getSharePreferenceUtil().setLastPaymentMethods(currentSelection, currentPaymentOptionDTO);
            if(validateCartResponse != null && validateCartResponse.getCart() != null && validateCartResponse.getCart().getPaymentDetails() != null) {
            if(FMApplication.getContext() != null && ApiConstants.production){
                HashMap<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_revenue", validateCartResponse.getCart().getPaymentDetails()
                        .getFinalAmount());
                eventValue.put("af_content_type", "category_a");
                eventValue.put("af_content_id", getCurrentOrderId());
                eventValue.put("af_currency", "INR");
            }
        }
        AppHelper.getAppHelper().clearUtmData();

        AppUtility.getSharedState().setSavedItemsMap(null);

        CleverEventPushUtility.getCleverEventPushUtility().paymentCleverEvent(mParentActivity, validateCartResponse, PaymentMode.PAY_LATER.getValue(),"lazy pay", mParentActivity.getResources().getString(R.string.success) );
            }
        }

        // A promo change rebuilds the view and the coupon row when coupons are enabled and the
        // wallet section exists.
        if(message.getId() == R.id.msg_payment_promocode)
        {
            if(!AppUtility.getSharedState().paymentCouponDisable() && adPaymentWallets != null) {
                initPaymentView();
                couponAction(isCouponApplied());
            }
        }

    }

    /**
     * Rebuilds the whole list: reads the cart again, removes every section, sets the total and the
     * pay text, and adds a section for each group in key order. A LinkedHashMap iterates in
     * insertion order. CASH is added only when it is not among last-used methods. Previous methods
     * are built last but placed on top. Without a cart and payment details the app returns to the
     * menu.
     */
    public void initPaymentView() {
        validateCartResponse = AppUtility.getSharedState().getValidateCartResponse();

        // Sections are appended, so old views must go first or each rebuild would stack another
        // copy.
        if (llPaymentBase.getChildCount() > 0)
            llPaymentBase.removeAllViews();

        AppHelper.getAppHelper().isSimpleEnable();
        if (validateCartResponse != null && validateCartResponse.getCart() != null && validateCartResponse.getCart().getPaymentDetails() != null) {
            CartDTO cart = validateCartResponse.getCart();
            tvPaymentGrandTotal.setText(AppUtility.addRuppeSymbolWithOutSpace(cart.getPaymentDetails().getPayableAmount()+""));
            if(!AppUtility.getSharedState().checkoutCTAOld()){
                payButtonText.setText("Place Order");
            }else{
                payButtonText.setText(String.format("Pay %s", AppUtility.addRuppeSymbolWithOutSpace(cart.getPaymentDetails().getPayableAmount()+"")) );
            }
            // Groups not listed in the switch get no section of their own.
            for (PaymentGroup key : AppUtility.getSharedState().getPaymentMethodsHashMap().keySet()) {
                switch (key) {
                    // Cash used last time already shows in the previous-methods section, so its
                    // own section is skipped.
                    case CASH:
                        if(getLastPaymentOptions() == null || AppUtility.getPaymentMethodsList(PaymentGroup.CASH, getLastPaymentOptions()).size() == 0) {
                            initCOD();
                        }
                        break;

                    case WALLET: {
                        initWalletList();
                        break;
                    }

                    case NETBANKING: {
                        initPriorityBanks();
                        break;
                    }

                    case CARDS: {
                        initCardList();
                        break;
                    }

                    case UPI_INTENT:
                    case UPI:
                    {
                        initUPI();
                        break;
                    }

                    case GOOGLE_TEZ:
                    {
                        initGoogleTez();
                        break;
                    }

                    case PAYPAL:
                    {
                        initPaypal();
                        break;
                    }

                    case FOOD_WALLET:
                    {
                        initFoodCard();
                        break;
                    }

                    case PAY_LATER:
                    {
                        // Pay later is built only if at least one of its three providers is
                        // enabled.
                        if(AppHelper.getAppHelper().isSimplEnabled || AppHelper.getAppHelper().isLazyPayEnable() || AppHelper.getAppHelper().isPaytmPostPaidEnabled()){
                            initPayLater();
                        }
                        break;
                    }
                }
            }
            // Runs after every group section so the stored list already holds initCardList's
            // replacements.
            initPreviousMethods();

        } else {
            // Cart or payment details missing: the order is invalid, go back to the menu
            mParentActivity.clearAlltoMenu();
            mParentActivity.hideProgressBar();
        }

        // Progress is hidden on both paths, then the visit event is sent.
        mParentActivity.hideProgressBar();
        screenVisitedEvent();

    }

    public boolean isValidateCallHappen() {
        return isValidateCallHappen;
    }


    /**
     * Empty: the UPI intent and the custom tab are started on the activity, so their results go to
     * the activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Routes taps on the back, coupon, remove, pay, bank-tile, COD, Tez, PayPal, all-banks,
     * all-wallets, add-card and add-food-card views. Bank tiles and COD build their option here,
     * while list rows report through the adapter callbacks instead.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_payment_back) {
            mParentActivity.onBackPressed();
        }
        else if (id == R.id.rl_coupon_apply_section) {
            PaymentCouponSection couponSection = new PaymentCouponSection();
            mParentActivity.showFragment(couponSection, PaymentCouponSection.TAG);
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "Coupons available", FMApplication.getContext().getResources().getString(R.string.clever_payment));

        } else if (id == R.id.tv_cart_coupon_section_remove) {
            removeCoupon(true);

        } else if (id == R.id.bottombutton){

            // The pay button acts only while this fragment is the current one.
            if(mParentActivity.getCurrentFragment() instanceof PaymentFragment){
                bottomButtonClicked();
            }
        }

        else if(id == R.id.rl_priority_icici) {
            // Priority tiles: onPaymentOptionSelected runs first, then everything is cleared, then
            // this tile is marked, because the clear unselects every tile.
            PaymentOptionDTO paymentOptionDTO = new PaymentOptionDTO();
            PaymentMethodOptionDTO paymentMethodOptionDTO = new PaymentMethodOptionDTO();
            paymentMethodOptionDTO.setCode("NB_ICICI");
            paymentMethodOptionDTO.setName("ICICI Bank");
            paymentMethodOptionDTO.setPaymentGroup(PaymentGroup.NETBANKING);
            paymentOptionDTO.setPaymentGroup(PaymentGroup.NETBANKING);
            paymentOptionDTO.setPaymentMethodOptionDTO(paymentMethodOptionDTO);
            onPaymentOptionSelected(paymentOptionDTO);
            clearAllPaymentSelection(PaymentGroup.DEFAULT);
            rlPriorityICICI.setSelected(true);

        } else if(id == R.id.rl_priority_axis){
            PaymentOptionDTO paymentOptionDTO = new PaymentOptionDTO();
            PaymentMethodOptionDTO paymentMethodOptionDTO = new PaymentMethodOptionDTO();
            paymentMethodOptionDTO.setCode("NB_AXIS");
            paymentMethodOptionDTO.setName("AXIS Bank");
            paymentMethodOptionDTO.setPaymentGroup(PaymentGroup.NETBANKING);
            paymentOptionDTO.setPaymentGroup(PaymentGroup.NETBANKING);
            paymentOptionDTO.setPaymentMethodOptionDTO(paymentMethodOptionDTO);
            onPaymentOptionSelected(paymentOptionDTO);
            clearAllPaymentSelection(PaymentGroup.DEFAULT);
            rlPriorityAXIS.setSelected(true);

        } else if(id == R.id.rl_priority_hdfc) {
            PaymentOptionDTO paymentOptionDTO = new PaymentOptionDTO();
            PaymentMethodOptionDTO paymentMethodOptionDTO = new PaymentMethodOptionDTO();
            paymentMethodOptionDTO.setCode("NB_HDFC");
            paymentMethodOptionDTO.setName("HDFC Bank");
            paymentOptionDTO.setPaymentMethodOptionDTO(paymentMethodOptionDTO);
            paymentMethodOptionDTO.setPaymentGroup(PaymentGroup.NETBANKING);
            paymentOptionDTO.setPaymentGroup(PaymentGroup.NETBANKING);
            onPaymentOptionSelected(paymentOptionDTO);
            clearAllPaymentSelection(PaymentGroup.DEFAULT);
            rlPriorityHDFC.setSelected(true);

        } else if(id == R.id.rl_priority_sbi){
            PaymentOptionDTO paymentOptionDTO = new PaymentOptionDTO();
            PaymentMethodOptionDTO paymentMethodOptionDTO = new PaymentMethodOptionDTO();
            paymentMethodOptionDTO.setCode("NB_SBI");
            paymentMethodOptionDTO.setName("SBI Bank");
            paymentMethodOptionDTO.setPaymentGroup(PaymentGroup.NETBANKING);
            paymentOptionDTO.setPaymentGroup(PaymentGroup.NETBANKING);
            paymentOptionDTO.setPaymentMethodOptionDTO(paymentMethodOptionDTO);
            onPaymentOptionSelected(paymentOptionDTO);
            clearAllPaymentSelection(PaymentGroup.DEFAULT);
            rlPrioritySBI.setSelected(true);

        } else if(id == R.id.payment_option_item){
            // COD: the option is built here, the wallet, card and pay-later adapters are cleared,
            // then clearAllPaymentSelection runs, then the radio is checked, since that clear
            // unchecks it. The on-delivery text shows only in the old CTA style.
            PaymentOptionDTO paymentOptionDTO = new PaymentOptionDTO();
            PaymentMethodOptionDTO paymentMethodOptionDTO = new PaymentMethodOptionDTO();
            paymentMethodOptionDTO.setCode("COD");
            paymentMethodOptionDTO.setName("CASH");
            paymentMethodOptionDTO.setPaymentGroup(PaymentGroup.CASH);
            paymentOptionDTO.setPaymentGroup(PaymentGroup.CASH);
            paymentOptionDTO.setPaymentMethodOptionDTO(paymentMethodOptionDTO);
            onPaymentOptionSelected(paymentOptionDTO);
            if (adPaymentWallets != null) {
                adPaymentWallets.setSelectedItem(-1);
            }
            if (adPaymentCards != null) {
                adPaymentCards.setSelectedItem(-1);
            }
            if (adPaymentPayLater != null) {
                adPaymentPayLater.setSelectedItem(-1);
            }
            paybuttonActionText.setText(FMApplication.getInstance().getResources().getString(R.string.on_delivery));
            clearAllPaymentSelection(PaymentGroup.DEFAULT);
            if (rbCOD != null) {
                rbCOD.setChecked(true);
            }
            
            if(!AppUtility.getSharedState().checkoutCTAOld()){
                paybuttonActionText.setVisibility(View.GONE);
            }else{
                paybuttonActionText.setVisibility(View.VISIBLE);
            }

        }else if(id == R.id.payment_google_tez_item){

            // The first Tez option is selected as it is, with its own group.
            ArrayList<PaymentMethodOptionDTO> list = new ArrayList<>(AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.GOOGLE_TEZ).getPaymentOptions());

            if(CollectionUtils.isNotEmpty(list)) {

                PaymentMethodOptionDTO paymentMethodOptionDTO = list.get(0);

                PaymentOptionDTO paymentOptionDTO = new PaymentOptionDTO();
                paymentOptionDTO.setPaymentGroup(paymentMethodOptionDTO.getPaymentGroup());
                paymentOptionDTO.setPaymentMethodOptionDTO(paymentMethodOptionDTO);


                onPaymentOptionSelected(paymentOptionDTO);
            }
        }else if (id == R.id.payment_paypal_item){

            // PayPal: a deep-link option that is not linked opens the PayPal options screen
            // instead of selecting; a linked option or one without a deep link is selected
            // directly.
            ArrayList<PaymentMethodOptionDTO> list = new ArrayList<>(AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.PAYPAL).getPaymentOptions());
            if(CollectionUtils.isNotEmpty(list)) {

                PaymentMethodOptionDTO paymentOptionDTO = list.get(0);

                if(paymentOptionDTO.isDeeplink()) {

                    if(paymentOptionDTO.getWalletOption() != null && paymentOptionDTO.getWalletOption().isLinked()){

                        PaymentOptionDTO paymentOption = new PaymentOptionDTO();
                        paymentOption.setPaymentGroup(paymentOptionDTO.getPaymentGroup());
                        paymentOption.setPaymentMethodOptionDTO(paymentOptionDTO);


                        onPaymentOptionSelected(paymentOption);
                    }
                    else
                    {
                        PayPalPayAction.getPayPalPayAction().showPayPalOptionSelectionFragment(mParentActivity, this, paymentOptionDTO, AppUtility.getBeanFactory().getPaymentManager().getShippingAddress(), true);
                    }

                }
                else {
                    PaymentOptionDTO paymentOption = new PaymentOptionDTO();
                    paymentOption.setPaymentGroup(paymentOptionDTO.getPaymentGroup());
                    paymentOption.setPaymentMethodOptionDTO(paymentOptionDTO);
                    onPaymentOptionSelected(paymentOption);
                }
            }
        }else if (id == R.id.btn_payment_all_banks) {
            // The bank list screen gets a reference to this fragment.
            NetBankingFragment netBankingFragment = new NetBankingFragment();
            netBankingFragment.setPaymentFragment(this);
            mParentActivity.showFragment(netBankingFragment, NetBankingFragment.TAG, 14);
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", FMApplication.getContext().getResources().getString(R.string.banks_all), "");

        } else if (id == R.id.btn_payment_all_wallets) {
            // The wallet list screen gets the payable amount and a reference to this fragment.
            WalletFragment walletFragment = new WalletFragment();
            walletFragment.setFinalAmount(getFinalAmount());
            walletFragment.setPaymentFragment(this);
            mParentActivity.showFragment(walletFragment, WalletFragment.TAG, 14);
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", FMApplication.getContext().getResources().getString(R.string.wallets_all), "");

        } else if (id == R.id.rl_payment_add_new_card) {
            // The add-card screen gets a reference to this fragment and the flag true.
            AddNewCardFragment addNewCardFragment = new AddNewCardFragment();
            addNewCardFragment.setPaymentFragment(this, true);
            mParentActivity.showFragment(addNewCardFragment, AddNewCardFragment.TAG, 14);
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", FMApplication.getContext().getResources().getString(R.string.add_new_card), "");

        }else if (id == R.id.rl_payment_add_new_food_card) {

            // Food card without a saved card: a "Default Sodexo" option is selected and paid at
            // once. postOrderCreated skips storing it as a last-used method because of that name.
            PaymentOptionDTO paymentOptionDTO = new PaymentOptionDTO();
            PaymentMethodOptionDTO paymentMethodOptionDTO = new PaymentMethodOptionDTO();
            paymentMethodOptionDTO.setPaymentGroup(PaymentGroup.FOOD_WALLET);
            paymentOptionDTO.setPaymentGroup(PaymentGroup.FOOD_WALLET);
            paymentMethodOptionDTO.setName("Default Sodexo");
            paymentOptionDTO.setPaymentMethodOptionDTO(paymentMethodOptionDTO);

            onPaymentOptionSelected(paymentOptionDTO);
            resetAllAdapterSelection(PaymentGroup.DEFAULT);
            bottomButtonClicked();
        }

    }

    /**
     * The controller is created with the fragment, before onCreateView starts any loading that can
     * lead to an order.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paymentViewController = new PaymentViewController();
    }

    /**
     * Binds the views, resets order flags in shared state, starts loading payment options, clears
     * the stored customer VPA, loads installed packages, optionally posts PayPal risk data, and
     * sets up the coupon row. The sections are built later by getPaymentOptions' callbacks, not in
     * this method.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment, container, false);
        rlPaymentCashbackCouponParent = (RelativeLayout) view.findViewById(R.id.rl_payment_cashback_coupon_parent);
        rlPaymentCashbackCouponParent.setVisibility(View.GONE);
        TextView btnPaymentBack = (TextView) view.findViewById(R.id.btn_payment_back);
        tvPaymentGlobalError = (TextView) view.findViewById(R.id.tv_payment_global_error);
        tvPaymentGrandTotal = (TextView) view.findViewById(R.id.tv_payment_grand_total);
        llPaymentBase = (LinearLayout) view.findViewById(R.id.payment_base);
        bottomButton = (Button) view.findViewById(R.id.bottombutton);
        payButtonText = (TextView) view.findViewById(R.id.tv_payment_pay_value);
        paybuttonActionText = (TextView) view.findViewById(R.id.tv_payment_pay_desc);
        rlPaymentCVV = (RelativeLayout) view.findViewById(R.id.cvv_layout);
        ivCvvBg = (ImageView) view.findViewById(R.id.iv_cvv_bg);
        etPaymentCVVField = (EditText) view.findViewById(R.id.cvv);
        btnPaymentCVVCancel = (Button) view.findViewById(R.id.btn_cancel_cvv);
        btnPaymentCVVDone = (Button) view.findViewById(R.id.btn_done_cvv);
        bottomLayout = (CustomRelativeLayout) view.findViewById(R.id.bottomLayout);

        setScreenNameAnalytics("Payment");
        view.findViewById(R.id.btn_payment_back).setOnClickListener(this);
        btnPaymentBack.setOnClickListener(this);
        bottomButton.setOnClickListener(this);
        viewUpdateOnExp();
        // These shared flags may hold values from an earlier payment attempt; they are reset on
        // every view creation.
        AppUtility.getSharedState().setFromPayPalProcessCompletePage(false);
        AppUtility.getSharedState().setOrderTransId("");
        AppUtility.getSharedState().setDisableBackPress(false);

        getPaymentOptions();

        // Cleared so initiateOrder's UPI branch does not send orders to the transition screen with
        // a VPA from an earlier visit.
        AppUtility.getBeanFactory().getPaymentManager().setCustomerVPA(null);

        // The UPI, Tez, previous-methods and PhonePe code read this set.
        installedPackages = AppUtility.getAllInstalledPackageNames();
        try {

            // Risk data is posted only when the config enables it and com.android.chrome is
            // installed; errors are logged.
            if(AppUtility.getSharedState().isMagnesCallEnableFromConfig() &&
                    AppUtility.isPackageInstalled(mParentActivity,
                            "com.android.chrome")) {

                magnesSdkPostData();
            }

        } catch (
                Exception e) {
            Log.e("Error", String.valueOf(e.getMessage()));
        }

        // Coupon views are bound last, after the payment options load has started.
        initPaymentCoupon(view);
        return view;

    }

    /**
     * Selects an option that needs linking first. The option DTO is nulled so bottomButtonClicked
     * takes its link branch, and the button reads "link wallet". The wallet groups use
     * adPaymentWallets without a null check, so that section must exist.
     */
    @Override
    public void onPaymentLinkOptionSelected(PaymentMethodOptionDTO item) {
        currentPaymentOptionDTO = null;
        currentPaymentMethodOptionDTO = item;
        payButtonText.setText(FMApplication.getContext().getResources().getString(R.string.link_wallet));
        currentSelection = item.getPaymentGroup();

        switch (item.getPaymentGroup()) {
            case WALLET:
            case AMAZON_PAY:
            case PAYTM:
                // Applies the adapter's own selected position again; clearAllPaymentSelection for
                // this group leaves the wallet adapter alone.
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

    /**
     * Main selection handler. Picking anything other than an offer-enabled saved card first undoes
     * an applied bank offer. Each group applies its adapter's own selected row again and clears
     * the other sections. Cards also show the CVV hint and check the bank offer. The shared
     * previous-method flag is set false here and true in onPaymentPreviousOptionSelected.
     */
    @Override
    public void onPaymentOptionSelected(PaymentOptionDTO item) {

        // resetBankOfferValidateCall does nothing unless a validation has applied an offer.
        if(!isBankOfferEnabledCardSelected(item)){
            resetBankOfferValidateCall();
        }

        AppUtility.getSharedState().setPreviousMethod(false);
        currentPaymentOptionDTO = item;
        currentSelection = item.getPaymentGroup();

        if (!AppUtility.getSharedState().checkoutCTAOld()) {
            payButtonText.setText("Place Order");
        } else {
            payButtonText.setText(String.format("Pay %s", AppUtility.addRuppeSymbolWithOutSpace(""+validateCartResponse.getCart().getPaymentDetails().getPayableAmount())));
        }


        // Groups with no case here, such as CASH, leave the other sections' selections as they
        // are.
        switch (item.getPaymentGroup()) {

            case CARDS:
                if (adPaymentCards != null) {
                    adPaymentCards.setSelectedItem(adPaymentCards.getSelectedItem());
                }

                clearAllPaymentSelection(PaymentGroup.CARDS);
                paybuttonActionText.setText(FMApplication.getInstance().getResources().getString(R.string.enter_cvv));
                paybuttonActionText.setVisibility(View.VISIBLE);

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

    /**
     * A previous method that needs linking: same null-option rule as onPaymentLinkOptionSelected,
     * with the group passed by the adapter. The other sections are cleared only for wallets.
     */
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

        if (item.getPaymentGroup() == PaymentGroup.WALLET) {
            clearAllPaymentSelection(PaymentGroup.PREVIOUS);
        }
    }

    /**
     * Selects a previously used method with the group the adapter reports. Cards show the CVV hint
     * and check the bank offer. Cash shows the on-delivery text in the old CTA style. An unlinked
     * deep-link PayPal option opens the PayPal options screen.
     */
    @Override
    public void onPaymentPreviousOptionSelected(PaymentOptionDTO item, PaymentGroup paymentGroup) {

        if(!isBankOfferEnabledCardSelected(item)){
            resetBankOfferValidateCall();
        }

        AppUtility.getSharedState().setPreviousMethod(true);
        currentPaymentOptionDTO = item;
        currentSelection = paymentGroup;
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
            case CASH:
                if (!AppUtility.getSharedState().checkoutCTAOld()) {

                    paybuttonActionText.setVisibility(View.GONE);
                } else {
                    paybuttonActionText.setText(FMApplication.getInstance().getResources().getString(R.string.on_delivery));
                    paybuttonActionText.setVisibility(View.VISIBLE);
                }
                break;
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
     * Opens UPI verification for the option with this fragment, then logs the vendor when it has a
     * name.
     */
    @Override
    public void onShowUPISection(boolean enabled, PaymentMethodOptionDTO paymentMethodOptionDTO) {
        mParentActivity.showUPIVerificationFragment(paymentMethodOptionDTO, this);
        if (StringUtils.isNotBlank(paymentMethodOptionDTO.getName())) {
            cleverPaymentVendorSelected(paymentMethodOptionDTO.getName());
        }
    }

    /**
     * Broadcasts reach handleMessage only between onStart and onStop.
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

    /**
     * Shown after a failed payment. With COD enabled the popup offers cash; confirming builds a
     * COD option and presses the pay button, which places a cash order. Without COD the popup only
     * informs. In both cases a toast shows, the CVV overlay is hidden and the stored customer VPA
     * cleared. Yes and No answers are both logged.
     */
    public void paymentFailedToast() {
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
                    // The option is built in full before bottomButtonClicked, whose COD case reads
                    // both fields.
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

        if (rlPaymentCVV.getVisibility() == View.VISIBLE) {
            rlPaymentCVV.setVisibility(View.GONE);
            ivCvvBg.setVisibility(View.GONE);
        }

        AppUtility.getBeanFactory().getPaymentManager().setCustomerVPA(null);
    }

    /**
     * Where the payment flows end. It starts a thread that only posts to the UI thread, so SDK
     * callbacks on background threads can call it. Success clears the cart, opens order tracking
     * with the current order id, stores the last method unless it is "Default Sodexo", and resets
     * checkout state. Failure undoes a bank offer, shows the failure popup and enables the pay
     * button. Both then log the order event and hide progress.
     */
    public void postOrderCreated(boolean success) {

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

                                // currentPaymentOptionDTO and its method DTO must be set when a
                                // success arrives.
                                if (StringUtils.isNotBlank(currentPaymentOptionDTO.getPaymentMethodOptionDTO().getName()) && currentPaymentOptionDTO.getPaymentMethodOptionDTO().getName().equalsIgnoreCase("Default Sodexo"))
                                    Log.e(PaymentGroup.FOOD_WALLET.toString(), "Default Sodexo");
                                else
                                    AppUtility.getBeanFactory().getSharePreferenceUtil().setLastPaymentMethods(currentSelection, currentPaymentOptionDTO);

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
                                // The offer is undone before the failure popup, whose COD choice
                                // places a new order.
                                resetBankOfferValidateCall();
                                paymentFailedToast();
                                bottomButton.setEnabled(true);
                                bottomButton.setClickable(true);
                                RatingAction.getRatingAction().setLastPlacedOrderId(null);
                            }

                            // Sent for both outcomes; cleverOrderCreationEvent filters to UPI and
                            // Tez itself.
                            cleverOrderCreationEvent(success);
                            mParentActivity.hideProgressBar();
                        }
                    });
                }
            }
        };
        t.start();
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setCurrentOrderId(String currentOrderId) {
        this.currentOrderId = currentOrderId;
    }

    public void setCurrentPaymentMethodOptionDTO(PaymentMethodOptionDTO currentPaymentMethodOptionDTO) {
        this.currentPaymentMethodOptionDTO = currentPaymentMethodOptionDTO;
    }

    public void setCurrentPaymentOptionDTO(PaymentOptionDTO currentPaymentOptionDTO) {
        this.currentPaymentOptionDTO = currentPaymentOptionDTO;
    }

    public void setCurrentSelection(PaymentGroup currentSelection) {
        this.currentSelection = currentSelection;
    }

    /**
     * Shows "Pay" plus the amount in the old CTA style, else "Place Order", and sets the grand
     * total, both from the field's cart. The cart and its payment details must be present once the
     * field is non-null.
     */
    public void setPayButtonValues() {
        if (this.validateCartResponse != null) {
            if (AppUtility.getSharedState().checkoutCTAOld()) {
                payButtonText.setText(String.format("Pay %s", AppUtility.addRuppeSymbolWithOutSpace("" + this.validateCartResponse.getCart().getPaymentDetails().getPayableAmount())));
            } else {
                payButtonText.setText("Place Order");
            }
            tvPaymentGrandTotal.setText(AppUtility.addRuppeSymbolWithOutSpace("" + this.validateCartResponse.getCart().getPaymentDetails().getPayableAmount()));
        }

    }

    /**
     * Clears the selection and all three current fields while the fragment is added, so a return
     * to this screen starts with nothing chosen.
     */
    public void resetDataOnBackPress() {
        if (isAdded()) {
            clearAllPaymentSelection(PaymentGroup.DEFAULT);
            setCurrentSelection(null);
            setCurrentPaymentOptionDTO(null);
            setCurrentPaymentMethodOptionDTO(null);
        }

    }

    public void setValidateCallHappen(boolean validateCallHappen) {
        isValidateCallHappen = validateCallHappen;
    }

    /**
     * Lets another screen hand over a newer cart without a rebuild.
     */
    public void updateValidateCartResponse(ValidateCartResponse validateCartResponse) {
        this.validateCartResponse = validateCartResponse;
    }

    /**
     * Watches the web sheet's navigation for the return URL. The field defaults read the shared
     * payment info when the client is built, and the constructor then overwrites both, so that
     * info must exist even when both values are passed. mobileReturnUrl is used as a regular
     * expression that must match the whole lowercased URL; the success key is then searched for
     * inside it.
     */
    public class CustomWebViewClient extends WebViewClient {

        public String succKey = AppUtility.getSharedState().getPaymentOptionInfo().getSuccessKey().toLowerCase();
        public String mobileReturnUrl = AppUtility.getSharedState().getPaymentOptionInfo().getMobileReturnUrl().toLowerCase();


        public CustomWebViewClient(String succKey, String mobileReturnUrl) {
            this.succKey = succKey;
            this.mobileReturnUrl = mobileReturnUrl;

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            return handleUri(uri);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            return handleUri(uri);
        }

        // Closes the sheet once the return URL is reached and reports success or failure
        private boolean handleUri(final Uri uri) {
            // Handles both shouldOverrideUrlLoading forms, so older and newer WebView versions
            // take the same path.
            String url = uri.toString();
            // Whole-string match: a return URL with no wildcards matches only that exact URL, with
            // nothing after it.
            Pattern pattern = Pattern.compile(mobileReturnUrl);
            Matcher matcher = pattern.matcher(url.toLowerCase());
            boolean isMatch = matcher.matches();
            if (isMatch) {
                bottomSheetPaymentWebview.dismiss();
                // The sheet is dismissed before the outcome is posted, on both paths.
                if (url.toLowerCase().contains(succKey)) {
                    postOrderCreated(true);
                    onBottomSheetEvent(true);
                } else {
                    postOrderCreated(false);
                    onBottomSheetEvent(false);
                }
            }

            // false lets the WebView keep loading the URL in both cases.
            return false;
        }

        /**
         * Defers to WebViewClient's default handling, which cancels the load on an SSL error.
         */
        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler,
                                       final SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

    }

    /**
     * The same end detection for the Sodexo page, except that the return pattern is wrapped in
     * ".*" on both sides and so matches anywhere in the URL. Example: "pay/done" matches
     * "host/pay/done?s=ok". initiateOrder passes both values already lowercased.
     */
    public class SodexoCustomWebViewClient extends WebViewClient {

        public String succKey = "";
        public String mobileReturnUrl = "";

        public SodexoCustomWebViewClient(String succKey, String mobileReturnUrl) {
            this.succKey = succKey;
            this.mobileReturnUrl = mobileReturnUrl;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            return handleUri(uri);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            return handleUri(uri);
        }

        // Matches the return URL anywhere in the loaded URL
        private boolean handleUri(final Uri uri) {
            String url = uri.toString();
            // The pattern is still read as a regex, so characters such as "." or "?" in the return
            // URL keep their regex meaning.
            String patrn = ".*" + mobileReturnUrl + ".*";
            Pattern pattern = Pattern.compile(patrn);
            Matcher matcher = pattern.matcher(url.toLowerCase());
            boolean isMatch = matcher.matches();
            if (isMatch) {
                bottomSheetPaymentWebview.dismiss();
                if (url.toLowerCase().contains(succKey)) {
                    postOrderCreated(true);
                    onBottomSheetEvent(true);
                } else {
                    postOrderCreated(false);
                    onBottomSheetEvent(false);
                }
            }

            return false;
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler,
                                       final SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

    }

    /**
     * Opens a bottom dialog whose WebView loads the URL with JavaScript and DOM storage on and
     * shows load progress. The client passed in decides when the page has ended. The back view and
     * the back key both dismiss the sheet and fail the order. The key listener returns true for
     * every key, so the dialog consumes all of them.
     */
    public void showBottomSheet(Activity ctx, String url, WebViewClient webViewClient) {
        View view = ctx.getLayoutInflater().inflate(R.layout.dialog_privacy, null);
        TextView back = view.findViewById(R.id.back);
        TextView title = view.findViewById(R.id.title);
        ProgressBar progressBar = view.findViewById(R.id.progressBar);
        WebView webView = view.findViewById(R.id.webview);
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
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
        // The client is set before loading, so even the first redirect goes through its handleUri.
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(url);
        // Overwrites the shared field that the WebView clients dismiss.
        bottomSheetPaymentWebview = new Dialog(ctx, R.style.MaterialDialogSheet);
        bottomSheetPaymentWebview.setContentView(view);
        bottomSheetPaymentWebview.setCancelable(true);
        bottomSheetPaymentWebview.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
        bottomSheetPaymentWebview.getWindow().setGravity(Gravity.BOTTOM);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetPaymentWebview.dismiss();
                postOrderCreated(false);
                onBottomSheetEvent(false);
            }
        });

        if (mParentActivity != null && bottomSheetPaymentWebview != null) {
            bottomSheetPaymentWebview.setOnKeyListener(new Dialog.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        bottomSheetPaymentWebview.dismiss();

                        postOrderCreated(false);
                        onBottomSheetEvent(false);
                    }
                    return true; // pretend we've processed it
                }
            });
        }
        bottomSheetPaymentWebview.show();
    }


    /**
     * Same dialog as showBottomSheet, but the Razorpay client drives its WebView, so razorpay must
     * already be set. The sheet is shown before submit. Success dismisses it, sends the Razorpay
     * order and payment ids to the backend and completes the order; an error toasts the message
     * with the payment data and fails it.
     */
    public void showRazorPayBottomSheet(Activity ctx, JSONObject razorpayData) {


        View view = ctx.getLayoutInflater().inflate(R.layout.dialog_privacy, null);
        TextView back = view.findViewById(R.id.back);
        TextView title = view.findViewById(R.id.title);
        ProgressBar progressBar = view.findViewById(R.id.progressBar);
        WebView webView = view.findViewById(R.id.webview);

        // Binds Razorpay to this sheet's WebView before the dialog is shown and before submit.
        razorpay.setWebView(webView);
        bottomSheetPaymentWebview = new Dialog(ctx, R.style.MaterialDialogSheet);
        bottomSheetPaymentWebview.setContentView(view);
        bottomSheetPaymentWebview.setCancelable(true);
        bottomSheetPaymentWebview.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
        bottomSheetPaymentWebview.getWindow().setGravity(Gravity.BOTTOM);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetPaymentWebview.dismiss();
                postOrderCreated(false);
                onBottomSheetEvent(false);

            }
        });
        if (mParentActivity != null && bottomSheetPaymentWebview != null) {
            bottomSheetPaymentWebview.setOnKeyListener(new Dialog.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        bottomSheetPaymentWebview.dismiss();
                        postOrderCreated(false);
                        onBottomSheetEvent(false);
                    }
                    return true; // pretend we've processed it
                }
            });
        }
        bottomSheetPaymentWebview.show();
        try {
            // An exception from submit is printed and the sheet stays open.
            razorpay.submit(razorpayData, new PaymentResultWithDataListener() {
                @Override
                public void onPaymentSuccess(String s, PaymentData paymentData) {
                    if (mParentActivity != null) {
                        bottomSheetPaymentWebview.dismiss();
                        paymentViewController.sendKeyToBackend(paymentData.getOrderId(), paymentData.getPaymentId());
                        postOrderCreated(true);
                    }
                }

                @Override
                public void onPaymentError(int i, String s, PaymentData paymentData) {
                    Toast.makeText(getActivity(), s + paymentData, Toast.LENGTH_LONG).show();
                    postOrderCreated(false);
                    bottomSheetPaymentWebview.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts the order for the given payment option and payment group.
     *
     * @param currentPaymentOptionDTO
     * @param paymentOptionIdentifier
     * @param group
     */
    public void startPayment(PaymentOptionDTO currentPaymentOptionDTO, String paymentOptionIdentifier, final PaymentGroup group) {
        // Disables the pay button only while this fragment is the current one. The vendor is read
        // from the saved card of the current option field, and a "razorpay" vendor for cards and
        // netbanking is passed through with the option code. The current option field must be set,
        // since it is read before the switch.
        if (mParentActivity.getCurrentFragment() instanceof PaymentFragment) {
            bottomButton.setEnabled(false);
            bottomButton.setClickable(false);
        }
        String paymentVendor = null;
        if (getCurrentPaymentOptionDTO().getSavedCardDTO() != null) {
            paymentVendor = getCurrentPaymentOptionDTO().getSavedCardDTO().getPaymentGateway();
        }
        mParentActivity.showProgressBar();

        switch (group) {
            case WALLET:
            case PAYTM:
                // Linked deep-link wallets create the order with forcePaytmOrder true. For
                // AMAZON_PAY the back press is locked here, and initAmazonPay lifts it on its
                // local endings.
                if (currentPaymentOptionDTO.getPaymentMethodOptionDTO() != null && currentPaymentOptionDTO.getPaymentMethodOptionDTO().getWalletOption() != null && currentPaymentOptionDTO.getPaymentMethodOptionDTO().getWalletOption().isLinked() && currentPaymentOptionDTO.getPaymentMethodOptionDTO().isDeeplink()) {
                    if (StringUtils.isNotBlank(currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode())
                            && currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode().equalsIgnoreCase(PaymentGroup.AMAZON_PAY.name())) {
                        AppUtility.getSharedState().setDisableBackPress(true);
                    }
                    initiateOrder(currentPaymentOptionDTO, paymentOptionIdentifier, group, "ONLINE", true, null, null);
                } else {
                    initiateOrder(currentPaymentOptionDTO, paymentOptionIdentifier, group, "ONLINE", false, null, null);
                }
                break;
            // NEW_CARD, CARDS and NETBANKING pass the option code as the sub payment mode, plus
            // the vendor when it is "razorpay".
            case NEW_CARD:
            case CARDS:
            case NETBANKING:
                if (paymentVendor != null && paymentVendor.equalsIgnoreCase("razorpay")) {
                    initiateOrder(currentPaymentOptionDTO, paymentOptionIdentifier, group, "ONLINE", false, currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode(), paymentVendor);
                } else {
                    initiateOrder(currentPaymentOptionDTO, paymentOptionIdentifier, group, "ONLINE", false, currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode(), null);
                }

                break;
            // Simpl uses its own order call with sub-mode "SIMPL". A pay-later code other than the
            // three handled creates no order.
            case PAY_LATER:
                if (currentPaymentOptionDTO != null && currentPaymentOptionDTO.getPaymentMethodOptionDTO() != null) {
                    if (currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode().equalsIgnoreCase("LazyPay")) {
                        initiateOrder(currentPaymentOptionDTO, paymentOptionIdentifier, group, "ONLINE", false, null, null);
                    } else if (currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode().equalsIgnoreCase("Simpl")) {
                        initiateSimplOrder(currentPaymentOptionDTO, paymentOptionIdentifier, group, "SIMPL");
                    } else if (currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode().equalsIgnoreCase("PAYTM_POSTPAID")) {
                        initiateOrder(currentPaymentOptionDTO, paymentOptionIdentifier, group, "ONLINE", true, null, null);
                    }
                }
                break;
            // Only CASH uses the "COD" source; every other group, including a COD group reaching
            // default, uses "ONLINE".
            case CASH:
                initiateOrder(currentPaymentOptionDTO, paymentOptionIdentifier, group, "COD", false, null, null);
                break;
            // The Sodexo id is the saved food card's token, or empty for a new card.
            case FOOD_WALLET:
                if (currentPaymentOptionDTO != null && currentPaymentOptionDTO.getSavedCardDTO() != null
                        && currentPaymentOptionDTO.getSavedCardDTO().getCard_token() != null && currentPaymentOptionDTO.getSavedCardDTO().getCard_token() != null) {
                    AppUtility.getBeanFactory().getPaymentManager().setSodexoid(currentPaymentOptionDTO.getSavedCardDTO().getCard_token());
                } else {
                    AppUtility.getBeanFactory().getPaymentManager().setSodexoid("");
                }
                initiateOrder(currentPaymentOptionDTO, paymentOptionIdentifier, group, "ONLINE", false, null, null);
                break;
            case UPI:
                initiateOrder(currentPaymentOptionDTO, paymentOptionIdentifier, group, "ONLINE", false, null, null);
                break;

            case GOOGLE_TEZ:
                initiateOrder(currentPaymentOptionDTO, paymentOptionIdentifier, group, "ONLINE", false, null, null);
                break;

            case PAYPAL:
                if (currentPaymentOptionDTO.getPaymentMethodOptionDTO() != null && currentPaymentOptionDTO.getPaymentMethodOptionDTO().getWalletOption() != null && currentPaymentOptionDTO.getPaymentMethodOptionDTO().getWalletOption().isLinked() && currentPaymentOptionDTO.getPaymentMethodOptionDTO().isDeeplink()) {
                    initiateOrder(currentPaymentOptionDTO, paymentOptionIdentifier, group, "ONLINE", true, null, null);
                } else {
                    initiateOrder(currentPaymentOptionDTO, paymentOptionIdentifier, group, "ONLINE", false, null, null);
                }
                break;

            case PHONEPE:
                initiateOrder(currentPaymentOptionDTO, paymentOptionIdentifier, group, "ONLINE", false, null, null);
                break;

            // Groups without their own case create an ONLINE order with no forced flag.
            default:
                initiateOrder(currentPaymentOptionDTO, paymentOptionIdentifier, group, "ONLINE", false, null, null);
                break;
        }
    }
}
