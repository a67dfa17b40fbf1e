/*
 * Runs a native checkout screen for three kinds of purchase: club subscription, wallet top-up and
 * gift card. It loads payment options, lets the user pick one, creates an order on the backend,
 * and then follows whichever next step the order response asks for. Data moves from
 * getPaymentOptions through getWalletSavedCardInfo into initPaymentView, which has per-group
 * helpers build the sections; selection callbacks store the choice in currentPaymentOptionDTO or
 * currentPaymentMethodOptionDTO plus currentSelection. The pay button runs bottomButtonClicked,
 * then startPayment, initiateOrder and onOrderCreationSuccess, which opens a Razorpay sheet, a web
 * sheet, a UPI intent, a custom tab or a helper action. Every route ends in postOrderCreated,
 * which shows the section's success screen or the failure popup, so setValues must run before the
 * fragment is shown.
 */
package com.welnedor.presentation.view.fragment.payment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.MenuMessageEvent;
import com.welnedor.data.models.request.ClubSubscribeDTO;
import com.welnedor.data.models.request.GCPurchaseRequestDTO;
import com.welnedor.data.models.request.RiskContextRequestDTO;
import com.welnedor.data.models.response.CreateOrderResponse;
import com.welnedor.data.models.response.WalletResponse;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.CreateOrderNextAction;
import com.welnedor.domain.model.MagnesSdkResponse;
import com.welnedor.domain.model.OrderUserDTO;
import com.welnedor.domain.model.PaymentGroup;
import com.welnedor.domain.model.PaymentMethodOptionDTO;
import com.welnedor.domain.model.PaymentOptionDTO;
import com.welnedor.domain.model.PaypalInitiationResponse;
import com.welnedor.domain.model.PhonePeInitiationResponse;
import com.welnedor.domain.model.SavedCardDTO;
import com.welnedor.domain.model.UPIInitiationResponse;
import com.welnedor.library.CreditCard;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.helper.UserActionListener;
import com.welnedor.presentation.helper.TezSdkCallback;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.adapter.payment.SavedCardAdapter;
import com.welnedor.presentation.view.adapter.payment.UPIAdapter;
import com.welnedor.presentation.view.adapter.payment.WalletAdapter;
import com.welnedor.presentation.view.fragment.freshmoney.FreshMoneySuccessFragment;
import com.welnedor.presentation.view.fragment.navbar.PurchaseGiftCardSuccessFragment;
import com.welnedor.presentation.view.fragment.payment.paymentviewcreator.CardAction;
import com.welnedor.presentation.view.fragment.payment.paymentviewcreator.GoogleTezAction;
import com.welnedor.presentation.view.fragment.payment.paymentviewcreator.NetBankingAction;
import com.welnedor.presentation.view.fragment.payment.paymentviewcreator.ResetSelectedPaymentAction;
import com.welnedor.presentation.view.fragment.payment.paymentviewcreator.UPIAction;
import com.welnedor.presentation.view.fragment.payment.paymentviewcreator.WalletAction;
import com.welnedor.presentation.view.viewdatacreator.AmazonPayAction;
import com.welnedor.presentation.view.viewdatacreator.AppHelper;
import com.welnedor.presentation.view.viewdatacreator.AppPopupDialogAction;
import com.welnedor.presentation.view.viewdatacreator.PayPalPayAction;
import com.welnedor.presentation.view.viewdatacreator.TezSDKPayAction;
import com.welnedor.presentation.view.widget.CustomRelativeLayout;
import com.welnedor.presentation.viewcontroller.PaymentViewController;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.StringUtils;
import com.welnedor.util.WelneDorConstant;
import com.welnedor.util.localmessagemanager.LocalMessage;
import com.welnedor.util.localmessagemanager.LocalMessageManager;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.razorpay.Razorpay;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment screen that is also the callback target for the helpers and sub-fragments it launches.
 * They receive this instance and call back into onPaymentOptionSelected, startPayment,
 * postOrderCreated and the selection getters and setters, so those methods must keep working while
 * another fragment is on top.
 */
public class NativePaymentPayFragment extends PaymentFragment {

    /**
     * Log tag for Razorpay setup errors; its value is PaymentFragment's canonical name, not this
     * class's.
     */
    public static final String TAG = PaymentFragment.class.getCanonicalName();
    /**
     * Entry point that opened the screen, set by setValues. initiateOrder picks the backend call
     * from it, postOrderCreated picks the success screen, and getInitiateAction and
     * cleverOrderCreationEvent pick the analytics names; a null value sends no order request at
     * all.
     */
    public enum NativePaymentEntrySection {
        CLUB,
        ADD_MONEY,
        GIFT_CARD
    }
    private View mParentView;
    /**
     * Razorpay client, created afresh for each payment by the three Razorpay init methods with the
     * key from the order response. showRazorPayBottomSheet calls setWebView and submit on it, so
     * it must be assigned before that method runs.
     */
    public Razorpay razorpay;
    private RelativeLayout rlPaymentCVV;
    private EditText etPaymentCVVField;
    private Button btnPaymentCVVDone;
    private Button btnPaymentCVVCancel;
    private ImageView ivCvvBg;
    /**
     * Purchase context copied in by setValues and null until then. amountToBePaid is unboxed by
     * cleverPaymentVendorSelected and sent with every order, so those paths need setValues to have
     * run first.
     */
    private NativePaymentEntrySection selectedAction;
    private Long amountToBePaid;
    private ClubSubscribeDTO clubSubscribeDTO;
    private GCPurchaseRequestDTO gcPurchaseRequestDTO;
    private String ctaMode;
    /**
     * These adapters and views are public and are not assigned in this class; the null checks
     * before each use cover groups whose section did not set them.
     */
    public SavedCardAdapter adPaymentCards;
    public WalletAdapter adPaymentWallets;
    public UPIAdapter adPaymentUpiAdapter;
    private PaymentViewController paymentViewController;
    /**
     * Package names of installed apps, reloaded in each onCreateView. The UPI and GOOGLE_TEZ
     * sections, screenVisitedEvent and initiatePhonePeDebit use it to decide whether an app-intent
     * route is possible.
     */
    private Set<String> installedPackages = new HashSet<>();
    public CustomRelativeLayout bottomLayout;
    public TextView paybuttonActionText;
    private Button bottomButton;
    /**
     * Group of the current choice; bottomButtonClicked switches on it. It pairs with
     * currentPaymentOptionDTO in the pay flow or currentPaymentMethodOptionDTO in the link-wallet
     * flow. bottomButtonClicked checks the option first, so the link flow runs only after
     * onPaymentLinkOptionSelected has nulled it.
     */
    private PaymentGroup currentSelection;
    public LinearLayout llPaymentGoogleTezItem;
    public LinearLayout llPaymentPaypalItem;
    public RadioButton rbGoogleTez;
    public RadioButton rbPaypal;
    /**
     * The one open web sheet, shared by showBottomSheet, showRazorPayBottomSheet and
     * CustomWebViewClient. Each new sheet replaces this reference, so every dismiss call acts on
     * the most recently created dialog.
     */
    private Dialog bottomSheetPaymentWebview;
    public LinearLayout llNativePaymentBase;
    private PaymentMethodOptionDTO currentPaymentMethodOptionDTO;
    private PaymentOptionDTO currentPaymentOptionDTO;
    private TextView payButtonText;
    /**
     * Risk response stored by magnesSdkPostData. getUUID sends its UUID with each order request,
     * or an empty string when it is null.
     */
    public MagnesSdkResponse magnesSDKAction;
    private TextView tvNativePaymentGlobalError;
    public RelativeLayout rlPriorityICICI, rlPriorityHDFC, rlPriorityAXIS, rlPrioritySBI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One controller per fragment instance. It is used for all three order-creation calls, for
        // sending Razorpay ids to the backend, and by the card and net-banking helpers.
        paymentViewController = new PaymentViewController();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.fragment_native_payment_pay, container, false);
        initIds(mParentView);
        // Clears any VPA left from an earlier attempt. onOrderCreationSuccess sends UPI to the VPA
        // transition screen whenever a VPA is set, so a stale one would skip the app-intent route.
        AppUtility.getBeanFactory().getPaymentManager().setCustomerVPA(null);
        // Refreshed every time the view is created, so an app installed since the last visit is
        // seen.
        installedPackages = AppUtility.getAllInstalledPackageNames();
        // amountToBePaid stays null if setValues has not run, and then the layout's default text
        // is kept. With a price of 499, the button reads "Pay " followed by the rupee-formatted
        // 499.
        if (amountToBePaid != null){
            payButtonText.setText("Pay " + AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(amountToBePaid)));
        }
        // Starts the load chain: options, then wallets and saved cards, then initPaymentView.
        // initPaymentView hides the progress bar that getPaymentOptions shows.
        getPaymentOptions();
        try {
            // Risk data is posted only when the config flag is on and the com.android.chrome
            // package is installed. Any exception is swallowed, so a failure here never stops the
            // screen from opening.
            if (AppUtility.getSharedState().isMagnesCallEnableFromConfig() && AppUtility.isPackageInstalled(mParentActivity, "com.android.chrome")){
                magnesSdkPostData();
            }
        } catch (Exception e){ }

        CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(mParentActivity, getResources().getString(R.string.clever_native_payment));
        return mParentView;
    }

    /**
     * Runs only after options have loaded. Both outcomes build the view, so a failed wallet or
     * saved-card fetch still shows the other groups. Only the failure path hides the progress bar
     * itself; on success, initPaymentView does it.
     */
    private void getWalletSavedCardInfo() {
        AppUtility.getBeanFactory().getPaymentManager().getWalletAndSavedCards(new CallBack() {
            @Override
            public void onFailure(AuthenticationRestError restError) {
                initPaymentView();
                mParentActivity.hideProgressBar();
            }

            @Override
            public void onSuccess(Object result) {
                initPaymentView();
            }
        }, true, null);
    }

    @Override
    public void initPaymentView() {
        // Removes earlier sections first because this method runs again on a wallet refresh
        // through handleMessage. Without this step, every section would be appended a second time.
        if (llNativePaymentBase.getChildCount() > 0) {
            llNativePaymentBase.removeAllViews();
        }
        // One section per group key in the shared map. Groups without a case here, such as
        // AMAZON_PAY or PHONEPE, add no section in this loop.
        for (PaymentGroup paymentGroup : AppUtility.getSharedState().getPaymentMethodsHashMap().keySet()) {
            switch (paymentGroup) {

                case CARDS:
                    CardAction.getCardAction().initCardList(mParentActivity, this, this, this);
                    break;

                case WALLET:
                    WalletAction.getWalletAction().initWalletList(mParentActivity, this, this, this);
                    break;

                case NETBANKING:
                    NetBankingAction.getNetBankingAction().initPriorityBanks(mParentActivity, this, this);
                    break;

                case UPI:
                    UPIAction.getUpiAction().initUPI(mParentActivity, this, installedPackages, this);
                    break;

                case GOOGLE_TEZ:
                    GoogleTezAction.getGoogleTezAction().initGoogleTez(mParentActivity, this, installedPackages, this);
                    break;

                case PAYPAL:
                    PayPalPayAction.getPayPalPayAction().initPayPal(mParentActivity, this, this);
                    break;
            }
        }
        // Ends the loading state started in getPaymentOptions and sends the screen-visited event
        // once the sections exist.
        mParentActivity.hideProgressBar();
        screenVisitedEvent();
    }

    private void screenVisitedEvent() {
        try {
            // Computes a flag for the screen event: whether the first GOOGLE_TEZ option can be
            // paid by UPI deep link with the installed apps. A missing GOOGLE_TEZ entry throws,
            // lands in the empty catch, and no event is sent.
            boolean upiDeeplinkEnabled = false;
            ArrayList<PaymentMethodOptionDTO> googleTez = new ArrayList<PaymentMethodOptionDTO>(AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.GOOGLE_TEZ).getPaymentOptions());
            if (CollectionUtils.isNotEmpty(googleTez)){
                upiDeeplinkEnabled = AppUtility.isUPIPaymentOptionEnabled(googleTez.get(0), installedPackages, true);
            }
            // Skips the event once the fragment is detached or being removed, since getResources
            // needs the fragment attached to its activity.
            if (mParentActivity != null && this.isAdded() && !this.isDetached() && !isRemoving()) {
                CleverEventPushUtility.getCleverEventPushUtility().cleverTapPaymentScreenNameEvent(MainActivity.getInstance(),
                        getResources().getString(R.string.clever_native_payment), upiDeeplinkEnabled);
            }
        } catch (Exception e){

        }
    }

    private void initIds(View root) {
        tvNativePaymentGlobalError = root.findViewById(R.id.tv_native_payment_global_error);
        llNativePaymentBase = root.findViewById(R.id.ll_native_payment_base);
        rlPaymentCVV = root.findViewById(R.id.cvv_layout);
        ivCvvBg = root.findViewById(R.id.iv_cvv_bg);
        etPaymentCVVField = root.findViewById(R.id.cvv);
        btnPaymentCVVCancel = root.findViewById(R.id.btn_cancel_cvv);
        btnPaymentCVVDone = root.findViewById(R.id.btn_done_cvv);
        bottomLayout = root.findViewById(R.id.bottomLayout);
        bottomButton = root.findViewById(R.id.bottombutton);
        payButtonText = root.findViewById(R.id.tv_payment_pay_value);
        paybuttonActionText = root.findViewById(R.id.tv_payment_pay_desc);
        root.findViewById(R.id.btn_native_payment_back).setOnClickListener(this);
        // Needs bottomLayout and tvNativePaymentGlobalError, so it must stay after the
        // findViewById calls above. It applies the gradient button drawable and the error banner
        // colour.
        viewUpdateOnExp();
        bottomButton.setOnClickListener(this);
    }

    private void viewUpdateOnExp() {
        bottomLayout.setVariant(ContextCompat.getDrawable(FMApplication.getContext(),R.drawable.rectangle_gradient_orange_button_theme));
        tvNativePaymentGlobalError.setBackgroundColor(ContextCompat.getColor(FMApplication.getContext(),R.color.color_code_f7295a));
    }

    /**
     * Must be called before the fragment is shown. price fills the pay button and every order
     * request, and actionFrom picks the flow. Only the DTO matching actionFrom is read:
     * clubSubscribeDTOrequest for CLUB, gcPurchaseRequest for GIFT_CARD. actionUrl is kept as
     * ctaMode for the club Subscribed analytics event.
     */
    public void setValues(long price, NativePaymentEntrySection actionFrom, ClubSubscribeDTO clubSubscribeDTOrequest
            , GCPurchaseRequestDTO gcPurchaseRequest, String actionUrl) {
        amountToBePaid = price;
        selectedAction = actionFrom;
        clubSubscribeDTO = clubSubscribeDTOrequest;
        gcPurchaseRequestDTO = gcPurchaseRequest;
        ctaMode = actionUrl;
    }

    /**
     * Shows the CVV overlay for a saved card and starts payment only from its Done button. The CVV
     * is written into the card DTO, and initSavedCardPaymentRazor later puts it into the Razorpay
     * options.
     */
    private void getCvv(final PaymentOptionDTO paymentOptionDTO) {
        final SavedCardDTO savedCardDTO = paymentOptionDTO.getSavedCardDTO();
        rlPaymentCVV.setVisibility(View.VISIBLE);
        ivCvvBg.setVisibility(View.VISIBLE);
        // The backdrop and then the overlay are raised, so the overlay sits above both the
        // backdrop and the payment list.
        ivCvvBg.bringToFront();
        rlPaymentCVV.bringToFront();
        mParentActivity.showKeyBoard();
        etPaymentCVVField.requestFocus();
        // Clears any CVV typed during an earlier attempt.
        etPaymentCVVField.setText("");
        // Listeners are replaced on every call, so Done always pays with the card passed this
        // time, not an earlier one.
        btnPaymentCVVDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed length must exceed 2. "123" or "1234" passes; "12" or "  1 " shows
                // the toast and keeps the overlay open.
                if (etPaymentCVVField.getText().toString().trim().length() > 2) {
                    String enteredCvv = etPaymentCVVField.getText().toString().trim();
                    savedCardDTO.setCvv(enteredCvv);
                    rlPaymentCVV.setVisibility(View.GONE);
                    ivCvvBg.setVisibility(View.GONE);
                    mParentActivity.hideKeyBoard(mParentActivity);
                    // The method string is fixed to SAVED_CARDS and the group to CARDS, whatever
                    // currentSelection holds.
                    startPayment(paymentOptionDTO, "SAVED_CARDS", PaymentGroup.CARDS);
                } else {
                    Toast.makeText(getActivity(), "Enter your cvv", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnPaymentCVVCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlPaymentCVV.setVisibility(View.GONE);
                ivCvvBg.setVisibility(View.GONE);
                mParentActivity.hideKeyBoard(mParentActivity);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_native_payment_back) {
            mParentActivity.onBackPressed();
        }
        else if (v.getId() == R.id.bottombutton && mParentActivity.getCurrentFragment() instanceof NativePaymentPayFragment) {
            bottomButtonClicked();
        }

        else if (v.getId() == R.id.rl_priority_icici) {
            onPriorityNeBankSelection(rlPriorityICICI, "NB_ICICI", "ICICI Bank", PaymentGroup.NETBANKING);
        }

        else if (v.getId() == R.id.rl_priority_axis) {
            onPriorityNeBankSelection(rlPriorityAXIS, "NB_AXIS", "AXIS Bank", PaymentGroup.NETBANKING);
        }

        else if (v.getId() == R.id.rl_priority_hdfc) {
            onPriorityNeBankSelection(rlPriorityHDFC, "NB_HDFC", "HDFC Bank", PaymentGroup.NETBANKING);
        }

        else if (v.getId() == R.id.rl_priority_sbi) {
            onPriorityNeBankSelection(rlPrioritySBI, "NB_SBI", "SBI Bank", PaymentGroup.NETBANKING);
        }
        else if (v.getId() == R.id.payment_google_tez_item){
            // GOOGLE_TEZ always pays with the first option of its group. An empty list leaves the
            // current selection unchanged.
            ArrayList<PaymentMethodOptionDTO> googleTez = new ArrayList<PaymentMethodOptionDTO>(AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.GOOGLE_TEZ).getPaymentOptions());
            if (CollectionUtils.isNotEmpty(googleTez)) {
                PaymentMethodOptionDTO googleTezOption = googleTez.get(0);
                PaymentOptionDTO paymentOptionDTO = new PaymentOptionDTO();
                paymentOptionDTO.setPaymentGroup(googleTezOption.getPaymentGroup());
                paymentOptionDTO.setPaymentMethodOptionDTO(googleTezOption);
                onPaymentOptionSelected(paymentOptionDTO);
            }
        }

        else if (v.getId() == R.id.payment_paypal_item){
            ArrayList<PaymentMethodOptionDTO> paypal = new ArrayList<PaymentMethodOptionDTO>(AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.PAYPAL).getPaymentOptions());
            if (CollectionUtils.isNotEmpty(paypal)) {
                PaymentMethodOptionDTO paypalOption = paypal.get(0);
                // Three cases. A deep-link option that is linked is selected for payment. A
                // deep-link option that is not linked opens the option-selection screen instead of
                // being selected. A non-deep-link option is selected directly.
                if (paypalOption.isDeeplink()) {
                    if (paypalOption.getWalletOption() !=  null && paypalOption.getWalletOption().isLinked()) {
                        PaymentOptionDTO paymentOptionDTO = new PaymentOptionDTO();
                        paymentOptionDTO.setPaymentGroup(paypalOption.getPaymentGroup());
                        paymentOptionDTO.setPaymentMethodOptionDTO(paypalOption);
                        onPaymentOptionSelected(paymentOptionDTO);
                    } else {
                        PayPalPayAction.getPayPalPayAction().showPayPalOptionSelectionFragment(mParentActivity, this, paypalOption, AppUtility.getLastFetchedCatlogAddressDto(mParentActivity), false);
                    }
                } else {
                    PaymentOptionDTO paymentOptionDTO = new PaymentOptionDTO();
                    paymentOptionDTO.setPaymentGroup(paypalOption.getPaymentGroup());
                    paymentOptionDTO.setPaymentMethodOptionDTO(paypalOption);
                    onPaymentOptionSelected(paymentOptionDTO);
                }
            }
        }


        else if (v.getId() == R.id.btn_payment_all_banks) {
            // Sub-screens receive this fragment as their payment fragment, so their choices call
            // back into this class. The value 14 is passed through to showFragment as given.
            NetBankingFragment fragment = new NetBankingFragment();
            fragment.setPaymentFragment(this);
            mParentActivity.showFragment(fragment, NetBankingFragment.TAG, 14);
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", FMApplication.getContext().getResources().getString(R.string.banks_all), "");
        }

        else if (v.getId() == R.id.btn_payment_all_wallets) {
            WalletFragment fragment = new WalletFragment();
            fragment.setPaymentFragment(this);
            mParentActivity.showFragment(fragment, WalletFragment.TAG, 14);
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", FMApplication.getContext().getResources().getString(R.string.wallets_all), "");
        }

        else if (v.getId() == R.id.rl_payment_add_new_card) {
            AddNewCardFragment fragment = new AddNewCardFragment();
            fragment.setPaymentFragment(this, false);
            mParentActivity.showFragment(fragment, AddNewCardFragment.TAG, 14);
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", FMApplication.getContext().getResources().getString(R.string.add_new_card), "");
        }
    }

    /**
     * Builds a net-banking option from a code and name alone. onPaymentOptionSelected clears the
     * other groups, then DEFAULT clears every selection including the priority tiles, and only
     * then is the tapped tile marked. Swapping the last two steps would wipe the new highlight.
     */
    private void onPriorityNeBankSelection(View v, String code, String name, PaymentGroup group) {
        PaymentOptionDTO option = new PaymentOptionDTO();
        PaymentMethodOptionDTO methodOption = new PaymentMethodOptionDTO();
        methodOption.setCode(code);
        methodOption.setName(name);
        option.setPaymentMethodOptionDTO(methodOption);
        methodOption.setPaymentGroup(group);
        option.setPaymentGroup(group);
        onPaymentOptionSelected(option);
        clearAllPaymentSelection(PaymentGroup.DEFAULT);
        v.setSelected(true);
    }

    @Override
    public void getPaymentOptions() {
        mParentActivity.showProgressBar();
        AppUtility.getBeanFactory().getCartManager().getPaymentOptions(false, true, false, new CallBack() {
            @Override
            public void onFailure(AuthenticationRestError restError) {
                AppPopupDialogAction.getAppPopupDialogAction().showServerDownPopup();
                mParentActivity.hideProgressBar();
            }

            @Override
            public void onSuccess(Object result) {
                String globalMessage = AppUtility.getSharedState().getPaymentOptionInfo().getGlobalPaymentMessage();
                showPaymentGlobalError(globalMessage);
                getWalletSavedCardInfo();
            }
        });
    }

    /**
     * Hides the banner first, so a blank message on a reload also removes an old one.
     */
    private void showPaymentGlobalError(String globalMessage) {
        tvNativePaymentGlobalError.setVisibility(View.GONE);
        if (StringUtils.isNotBlank(globalMessage)) {
            tvNativePaymentGlobalError.setText(globalMessage);
            tvNativePaymentGlobalError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The previous-method callbacks do nothing on this screen.
     */
    @Override
    public void onPaymentPreviousLinkOptionSelected(PaymentMethodOptionDTO paymentMethodOptionDTO, PaymentGroup paymentGroup) {

    }

    @Override
    public void onPaymentPreviousOptionSelected(PaymentOptionDTO paymentOption, PaymentGroup paymentGroup) {

    }

    /**
     * Link-wallet selection. Nulling currentPaymentOptionDTO sends the next pay-button tap into
     * the link branch of bottomButtonClicked, and the button text changes to the link-wallet
     * label.
     */
    @Override
    public void onPaymentLinkOptionSelected(PaymentMethodOptionDTO currentOption) {
        currentPaymentOptionDTO = null;
        currentPaymentMethodOptionDTO = currentOption;
        payButtonText.setText(FMApplication.getContext().getResources().getString(R.string.link_wallet));
        currentSelection = currentPaymentMethodOptionDTO.getPaymentGroup();
        // Only wallet-like groups update their list here. UPI and NETBANKING leave the selection
        // as it is, and other groups match no case.
        switch (currentPaymentMethodOptionDTO.getPaymentGroup()) {
            case WALLET:
            case AMAZON_PAY:
            case PAYTM:
                // Re-applies the adapter's own current selection, then clears the other groups'
                // selections.
                adPaymentWallets.setSelectedItem(adPaymentWallets.getSelectedItem());
                clearAllPaymentSelection(currentOption.getPaymentGroup());
                break;
            case UPI:
                break;
            case NETBANKING:
                break;
        }
        if (StringUtils.isNotBlank(currentOption.getName())) {
            cleverPaymentVendorSelected(currentOption.getName());
        }
    }

    @Override
    public void onPaymentOptionSelected(PaymentOptionDTO currentOption) {
        // Clears the shared previous-method flag for this new selection.
        AppUtility.getSharedState().setPreviousMethod(false);
        currentPaymentOptionDTO = currentOption;
        this.currentSelection = currentPaymentOptionDTO.getPaymentGroup();
        payButtonText.setText(String.format("Pay %s", AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(amountToBePaid))));
        switch (currentPaymentOptionDTO.getPaymentGroup()) {
            case WALLET:
            case AMAZON_PAY:
            case PAYTM:
                adPaymentWallets.setSelectedItem(adPaymentWallets.getSelectedItem());
                // All three wallet-like groups clear the others as WALLET, so AMAZON_PAY and PAYTM
                // share one wallet section.
                clearAllPaymentSelection(PaymentGroup.WALLET);
                break;

            case UPI:
                if (adPaymentUpiAdapter != null) {
                    adPaymentUpiAdapter.setSelectedItem(adPaymentUpiAdapter.getSelectedItem());
                }
                clearAllPaymentSelection(PaymentGroup.UPI);
                break;
            case GOOGLE_TEZ:
                if (rbGoogleTez != null) {
                    rbGoogleTez.setChecked(true);
                }
                clearAllPaymentSelection(PaymentGroup.GOOGLE_TEZ);
                break;
            case PAYPAL:
                if (rbPaypal != null) {
                    rbPaypal.setChecked(true);
                }
                clearAllPaymentSelection(PaymentGroup.PAYPAL);
                break;

            case NETBANKING:
                clearAllPaymentSelection(PaymentGroup.NETBANKING);
                break;
            case CARDS:
                if (adPaymentCards != null) {
                    adPaymentCards.setSelectedItem(adPaymentCards.getSelectedItem());
                }
                clearAllPaymentSelection(PaymentGroup.CARDS);
                // Cards show the enter-CVV hint because paying a saved card first opens the CVV
                // overlay in getCvv.
                paybuttonActionText.setText(FMApplication.getInstance().getResources().getString(R.string.enter_cvv));
                paybuttonActionText.setVisibility(View.VISIBLE);
                break;
        }
        if (currentOption.getPaymentMethodOptionDTO() != null && StringUtils.isNotBlank(currentOption.getPaymentMethodOptionDTO().getName())) {
            cleverPaymentVendorSelected(currentOption.getPaymentMethodOptionDTO().getName());
        }
    }

    @Override
    public void bottomButtonClicked() {
        if (currentPaymentOptionDTO != null && currentSelection != null) {
            switch (currentSelection) {
                case PHONEPE:
                    startPayment(currentPaymentOptionDTO, PaymentGroup.PHONEPE.toString(), currentSelection);
                    break;
                case CARDS:
                    // Only saved cards go on. Payment then starts from getCvv's Done button, not
                    // from here.
                    if (currentPaymentOptionDTO.getSavedCardDTO() != null) {
                        getCvv(currentPaymentOptionDTO);
                    }
                    break;
                case PAYPAL:
                    if (currentPaymentOptionDTO != null && currentPaymentOptionDTO.getPaymentMethodOptionDTO() != null && StringUtils.isNotBlank(currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode())) {
                        startPayment(currentPaymentOptionDTO, currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode(), currentSelection);
                    }
                    break;
                case WALLET:
                    startPayment(currentPaymentOptionDTO, currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode(), currentSelection);
                    break;
                case AMAZON_PAY:
                    // AMAZON_PAY skips startPayment and calls initiateOrder directly, with its
                    // group name as the method. As a result, the pay button is not disabled on
                    // this path.
                    showProgressView();
                    initiateOrder(currentPaymentOptionDTO, PaymentGroup.AMAZON_PAY.name(), currentSelection, "ONLINE", false, null, null);
                    break;
                case UPI:
                    if (currentPaymentOptionDTO != null && currentPaymentOptionDTO.getPaymentMethodOptionDTO() != null && StringUtils.isNotBlank(currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode())) {
                        startPayment(currentPaymentOptionDTO, currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode(), currentSelection);
                    }
                    break;
                case NETBANKING:
                    startPayment(currentPaymentOptionDTO, PaymentGroup.NETBANKING.toString(), currentSelection);
                    break;
                case PAYTM:
                    startPayment(currentPaymentOptionDTO, currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode(), currentSelection);
                    break;
                case GOOGLE_TEZ:
                    if (currentPaymentOptionDTO != null && currentPaymentOptionDTO.getPaymentMethodOptionDTO() != null && StringUtils.isNotBlank(currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode())) {
                        // Proceeds only when the option allows an app intent; otherwise a toast
                        // says no UPI app was found.
                        if (AppUtility.isIntentEnabled(currentPaymentOptionDTO.getPaymentMethodOptionDTO())) {
                            startPayment(currentPaymentOptionDTO, currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode(), currentSelection);
                        } else {
                            Toast.makeText(mParentActivity, FMApplication.getContext().getResources().getString(R.string.unable_to_locate_upi_app), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
            // The initiated event fires for every group, even when a check above stopped the
            // payment.
            cleverPaymentInitiated(currentSelection, currentPaymentOptionDTO);
        } else if (currentPaymentMethodOptionDTO != null && currentSelection != null) {
            switch (currentSelection) {
                case WALLET:
                case PAYTM:
                    // A link option with the AMAZON_PAY code goes to AmazonPayAction. Any other
                    // wallet is authorised on the backend; on success, the OTP screen opens and
                    // the selection is reset.
                    if (currentPaymentMethodOptionDTO.getCode().equalsIgnoreCase(PaymentGroup.AMAZON_PAY.name())) {
                        AmazonPayAction.gAmazonPayAction().initiateAmazonPay(mParentActivity);
                    } else {
                        mParentActivity.showProgressBar();
                        AppUtility.getBeanFactory().getPaymentManager().authWallet(new CallBack() {
                            @Override
                            public void onFailure(AuthenticationRestError restError) {
                                // Guarded because the callback can arrive after the activity
                                // reference is gone. The error text is shown only when it is not
                                // blank.
                                if (mParentActivity != null) {
                                    mParentActivity.hideProgressBar();
                                    if (restError != null && StringUtils.isNotBlank(restError.getMessage())) {
                                        Toast.makeText(mParentActivity, restError.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onSuccess(Object result) {
                                mParentActivity.hideProgressBar();
                                WalletOtpVerification verification = new WalletOtpVerification();
                                mParentActivity.showFragment(verification, WalletOtpVerification.TAG);
                                // With currentSelection null, the next tap falls to the "select a
                                // payment option" toast until a new choice is made. The button
                                // label goes back to the amount.
                                currentSelection = null;
                                clearAllPaymentSelection(PaymentGroup.DEFAULT);
                                payButtonText.setText("Pay " + AppUtility.addRuppeSymbolWithOutSpace("" + amountToBePaid));
                            }
                        }, currentPaymentMethodOptionDTO.getCode());
                    }
                    break;
            }
        } else {
            Toast.makeText(mParentActivity, "Please select a payment option", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void clearAllPaymentSelection(PaymentGroup selectedGroup) {
        // Delegates the reset. Callers pass the group just chosen, or DEFAULT when every selection
        // should go.
        ResetSelectedPaymentAction.getResetSelectedPaymentAction().clearAllPaymentSelection(this, selectedGroup);
    }

    /**
     * Analytics event name for the entry section. An unset section gives an empty string.
     */
    private String getInitiateAction() {
        if (selectedAction == NativePaymentEntrySection.CLUB) {
            return "freshclub_payment_initiated";
        } else if (selectedAction == NativePaymentEntrySection.ADD_MONEY) {
            return "freshmoney_payment_initiated";
        } else if (selectedAction == NativePaymentEntrySection.GIFT_CARD) {
            return "giftcard_payment_initiated";
        }
        return "";
    }

    @Override
    public void cleverPaymentInitiated(PaymentGroup selectedGroup, PaymentOptionDTO selectedPaymentOption) {
        if (selectedGroup != null) {
            String paymentGroup = selectedGroup.toString();
            if (selectedGroup == PaymentGroup.AMAZON_PAY) {
                paymentGroup = PaymentGroup.WALLET.toString();
            }
            String paymentVender = (selectedPaymentOption != null && selectedPaymentOption.getPaymentMethodOptionDTO() != null && StringUtils.isNotBlank(selectedPaymentOption.getPaymentMethodOptionDTO().getName())) ? selectedPaymentOption.getPaymentMethodOptionDTO().getName() : "";
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedChargedEvent(mParentActivity, "Clicked",
                    getInitiateAction(), FMApplication.getContext().getResources().getString(R.string.clever_native_payment), paymentGroup, paymentVender);
        }
    }

    @Override
    public void cleverPaymentVendorSelected(String payVendor) {
        if (mParentActivity != null && StringUtils.isNotBlank(payVendor)) {
            CleverEventPushUtility.getCleverEventPushUtility().triggerPaymentVendor(mParentActivity, "Payment vendor selected", payVendor, BigDecimal.valueOf(amountToBePaid));
        }
    }

    @Override
    public void cleverOrderCreationEvent(boolean isSuccess) {
        try {
            String paymentVendorName = currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode();
            String paymentGroupName = currentPaymentOptionDTO.getPaymentMethodOptionDTO().getPaymentGroup().name();
            String paymentMethod = paymentVendorName;
            if (StringUtils.isNotBlank(getPaymentMethod())) {
                paymentMethod = getPaymentMethod();
            }
            if (selectedAction == NativePaymentEntrySection.CLUB) {
                if (isSuccess) {
                    CleverEventPushUtility.getCleverEventPushUtility().triggerNativePaymentOnTransition(mParentActivity, "FreshClub Payment successful", paymentMethod, paymentGroupName, amountToBePaid);
                    AppUtility.afClubPaidPurchaseEvent();
                } else {
                    CleverEventPushUtility.getCleverEventPushUtility().triggerNativePaymentOnTransition(mParentActivity, "FreshClub Payment failure", paymentMethod, paymentGroupName, amountToBePaid);
                }
                // The Subscribed event goes out for both outcomes, carrying the success flag and
                // the ctaMode from setValues.
                CleverEventPushUtility.getCleverEventPushUtility().triggerClubSubscribedCleverTap(mParentActivity, "Subscribed", isSuccess, ctaMode);
            } else if (selectedAction == NativePaymentEntrySection.ADD_MONEY) {
                if (isSuccess) {
                    CleverEventPushUtility.getCleverEventPushUtility().triggerNativePaymentOnTransition(mParentActivity, "Freshmoney Payment successful", paymentMethod, paymentGroupName, amountToBePaid);
                } else {
                    CleverEventPushUtility.getCleverEventPushUtility().triggerNativePaymentOnTransition(mParentActivity, "Freshmoney Payment failure", paymentMethod, paymentGroupName, amountToBePaid);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void paymentFailedToast() {
        AppHelper.getAppHelper().showCodPopup(mParentActivity, mParentActivity.getResources().getString(R.string.pay_cod_title),
                " Your payment failed because we did not receive any response from the payment gateway. Please report this issue in our Help Center. \n\nYou can try an alternative payment method.", new UserActionListener() {
                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void onCancel() {
                        CleverEventPushUtility.getCleverEventPushUtility().triggerPaymentFailureEvent(mParentActivity, "Payment failure",
                                mParentActivity.getResources().getString(R.string.no));
                        CleverEventPushUtility.getCleverEventPushUtility().triggerNormalPopupEvent(mParentActivity, "pop up",
                                mParentActivity.getResources().getString(R.string.pay_cod_title), mParentActivity.getResources().getString(R.string.no), "alert");
                    }
                }, false);
        Toast.makeText(mParentActivity, "We were unable to get a successful payment!", Toast.LENGTH_LONG).show();
        if (rlPaymentCVV.getVisibility() == View.VISIBLE) {
            rlPaymentCVV.setVisibility(View.GONE);
            ivCvvBg.setVisibility(View.GONE);
        }
        AppUtility.getBeanFactory().getPaymentManager().setCustomerVPA(null);
    }

    /**
     * Left empty. The UPI and custom-tab launches in this class use the activity's
     * startActivityForResult, so their results reach the activity's own onActivityResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Routes a created order by paymentGroup. The gateway name from nextAction, or an empty string
     * when it is absent, decides between Razorpay and the helpers that use
     * getJustPayInitiationResponse for cards and net banking. Most branches hide the progress view
     * at the end; AMAZON_PAY leaves that to initAmazonPay.
     */
    private void onOrderCreationSuccess(Object result, final PaymentOptionDTO paymentOptionDTO,
                                       String paymentMethod, PaymentGroup paymentGroup, final String type, final boolean isDeepLink,
                                       final String packageName, final String gateWay) {
        String gatewayResponse = "";
        CreateOrderResponse createOrderResponse = (CreateOrderResponse) result;
        if (createOrderResponse != null && createOrderResponse.getNextAction() != null && StringUtils.isNotBlank(createOrderResponse.getNextAction().getGateway())) {
            gatewayResponse = createOrderResponse.getNextAction().getGateway();
        }
        switch (paymentGroup) {
            case GOOGLE_TEZ:
                if (paymentOptionDTO != null && paymentOptionDTO.getPaymentMethodOptionDTO() != null && StringUtils.isNotBlank(paymentOptionDTO.getPaymentMethodOptionDTO().getPackageName())) {
                    // Launches the UPI app named by the option. With no package name, only the
                    // progress view is hidden.
                    UPIIntent(paymentOptionDTO.getPaymentMethodOptionDTO().getPackageName(), getUPIInitiationResponse(createOrderResponse));
                }
                hideProgressView();
                break;
            case UPI:
                if (paymentOptionDTO != null && paymentOptionDTO.getPaymentMethodOptionDTO() != null) {
                    // A VPA entered by the user takes priority and opens the UPI transition
                    // screen. Otherwise an allowed app intent is used, or a PHONEPE code goes to
                    // initiatePhonePeDebit; any other case does nothing.
                    if (StringUtils.isNotBlank(AppUtility.getBeanFactory().getPaymentManager().getCustomerVPA())) {
                        mParentActivity.showUPITransitionFragment(this, getUPIInitiationResponse(createOrderResponse));
                    } else {
                        if (StringUtils.isNotBlank(paymentOptionDTO.getPaymentMethodOptionDTO().getPackageName()) && AppUtility.isIntentEnabled(paymentOptionDTO.getPaymentMethodOptionDTO())) {
                            UPIIntent(paymentOptionDTO.getPaymentMethodOptionDTO().getPackageName(), getUPIInitiationResponse(createOrderResponse));
                        } else if (paymentOptionDTO.getPaymentMethodOptionDTO().getCode().equalsIgnoreCase(PaymentGroup.PHONEPE.name())) {
                            initiatePhonePeDebit(createOrderResponse);
                        }
                    }
                }
                hideProgressView();
                break;
            case PAYPAL:
                if (createOrderResponse != null) {
                    String status = createOrderResponse.getStatus();
                    // Status "new", in any case, is treated as paid at once. Otherwise, the
                    // redirect URL opens in a custom tab bound to the com.android.chrome package.
                    if (StringUtils.isNotBlank(status) && status.equalsIgnoreCase("new")) {
                        postOrderCreated(true);
                    } else {
                        if (createOrderResponse.getNextAction() != null && createOrderResponse.getNextAction().getDetails() != null) {
                            PaypalInitiationResponse paypalInitiationResponse = createOrderResponse.getNextAction().getDetails().getPaypalInitiationResponse();
                            if (paypalInitiationResponse != null) {
                                if (AppUtility.isPackageInstalled(mParentActivity, "com.android.chrome")) {
                                    String url = paypalInitiationResponse.getRedirectionURL();
                                    String transactionId = paypalInitiationResponse.getOrderId();
                                    // The order id goes into shared state and the complete-page
                                    // flag is reset before the tab opens. The result comes back
                                    // under request code CHROME_INTENT.
                                    AppUtility.getSharedState().setOrderTransId(transactionId);
                                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                                    CustomTabsIntent customTabsIntent = builder.build();
                                    customTabsIntent.intent.setPackage("com.android.chrome");
                                    AppUtility.getSharedState().setFromPayPalProcessCompletePage(false);
                                    customTabsIntent.intent.setData(Uri.parse(url));
                                    mParentActivity.startActivityForResult(customTabsIntent.intent, WelneDorConstant.RequestCode.CHROME_INTENT);
                                } else {
                                    Toast.makeText(mParentActivity, FMApplication.getContext().getResources().getString(R.string.unable_to_locate_chrome_app), Toast.LENGTH_SHORT).show();
                                    // Without that package, the button is re-enabled so the user
                                    // can choose another option.
                                    bottomButton.setEnabled(true);
                                    bottomButton.setClickable(true);
                                }
                            }
                        }
                    }
                }
                hideProgressView();
                break;
            case AMAZON_PAY:
                initAmazonPay(createOrderResponse);
                break;
            case NEW_CARD:
                // A "razorpay" gateway, in any case, uses the in-app Razorpay sheet. Any other
                // gateway, including none, goes to CardAction.
                if (gatewayResponse.equalsIgnoreCase("razorpay")) {
                    initRazorPayCardPayment(paymentOptionDTO, createOrderResponse.getNextAction());
                } else {
                    CardAction.getCardAction().intiateCardPayment(mParentActivity, NativePaymentPayFragment.this, paymentViewController, paymentOptionDTO, createOrderResponse.getNextAction(), createOrderResponse.getNextAction().getDetails().getJustPayInitiationResponse());
                }
                hideProgressView();
                break;
            case CARDS:
                if (gatewayResponse.equalsIgnoreCase("razorpay")) {
                    initSavedCardPaymentRazor(paymentOptionDTO, createOrderResponse.getNextAction());
                } else {
                    CardAction.getCardAction().intiateSavedCardPayment(mParentActivity, NativePaymentPayFragment.this, paymentViewController, paymentOptionDTO, createOrderResponse.getNextAction().getDetails().getJustPayInitiationResponse());
                }
                hideProgressView();
                break;
            case WALLET:
            case PAYTM:
                // A wallet with the AMAZON_PAY code reuses the AMAZON_PAY flow. This break leaves
                // the switch before hideProgressView.
                if (paymentOptionDTO.getPaymentMethodOptionDTO().getCode().equalsIgnoreCase(PaymentGroup.AMAZON_PAY.name())) {
                    initAmazonPay(createOrderResponse);
                    break;
                } else {
                    // For linked deep-link wallets, status "new" means already paid. Otherwise,
                    // nextAction's URL opens in a web sheet that watches for the shared success
                    // key and return URL. The PHONEPE code uses its own debit flow, and all other
                    // wallets go to WalletAction.
                    if (paymentOptionDTO.getPaymentMethodOptionDTO().getWalletOption() != null && paymentOptionDTO.getPaymentMethodOptionDTO().getWalletOption().isLinked() && paymentOptionDTO.getPaymentMethodOptionDTO().isDeeplink()) {
                        if (createOrderResponse.getStatus().equalsIgnoreCase("new")) {
                            postOrderCreated(true);
                        } else if (createOrderResponse.getNextAction().getUrl() != null) {
                            String succKey = AppUtility.getSharedState().getPaymentOptionInfo().getSuccessKey().toLowerCase();
                            String mobileReturnUrl = AppUtility.getSharedState().getPaymentOptionInfo().getMobileReturnUrl().toLowerCase();
                            showBottomSheet(mParentActivity, createOrderResponse.getNextAction().getUrl(), new CustomWebViewClient(succKey, mobileReturnUrl));
                        }
                    } else if (paymentOptionDTO.getPaymentMethodOptionDTO().getCode().equalsIgnoreCase(PaymentGroup.PHONEPE.name())) {
                        initiatePhonePeDebit(createOrderResponse);
                    } else {
                        WalletAction.getWalletAction().intiateWalletPayment(mParentActivity, NativePaymentPayFragment.this, paymentOptionDTO, createOrderResponse.getNextAction().getDetails().getJustPayInitiationResponse());
                    }
                }
                hideProgressView();
                break;
            case PHONEPE:
                initiatePhonePeDebit(createOrderResponse);
                hideProgressView();
                break;
            case NETBANKING:
                if (gatewayResponse.equalsIgnoreCase("razorpay")) {
                    initRazorPayNetBankingPayment(paymentOptionDTO, createOrderResponse.getNextAction());
                } else {
                    NetBankingAction.getNetBankingAction().intiateNetbanking(mParentActivity, NativePaymentPayFragment.this, paymentViewController, paymentOptionDTO, createOrderResponse.getNextAction().getDetails().getJustPayInitiationResponse());
                }
                hideProgressView();
                break;
        }
    }

    /**
     * Tries three routes in order: a redirection URL opens in a web sheet; otherwise the UPI
     * intent goes to the com.phonepe.app package if it is installed; otherwise a toast appears. A
     * response without PhonePe details also gets the toast.
     */
    private void initiatePhonePeDebit(CreateOrderResponse createOrderResponse) {
        if (createOrderResponse != null && createOrderResponse.getNextAction() != null && createOrderResponse.getNextAction().getDetails() != null
                && createOrderResponse.getNextAction().getDetails().getPhonePeInitiationResponse() != null) {
            PhonePeInitiationResponse phonePeInitiationResponse = createOrderResponse.getNextAction().getDetails().getPhonePeInitiationResponse();
            String redirectionURL = phonePeInitiationResponse.getRedirectionURL();
            if (StringUtils.isNotBlank(redirectionURL)) {
                // The success key is lowercased to match the lowercased URL that handleUri checks.
                // The return URL is passed as it arrives.
                String succKey = phonePeInitiationResponse.getSuccessKey().toLowerCase();
                String mobileReturnUrl = phonePeInitiationResponse.getMobileReturnUrl();
                showBottomSheet(mParentActivity, redirectionURL, new CustomWebViewClient(succKey, mobileReturnUrl));
            } else if (CollectionUtils.isNotEmpty(installedPackages) && installedPackages.contains("com.phonepe.app")) {
                UPIIntent("com.phonepe.app", createOrderResponse.getNextAction().getDetails().getUpiInitiationResponse());
            } else {
                Toast.makeText(mParentActivity, FMApplication.getContext().getResources().getString(R.string.something_went_wrong_please_try_again), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mParentActivity, FMApplication.getContext().getResources().getString(R.string.something_went_wrong_please_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs after a top-up succeeds. It refreshes the wallet balance, writes it into the shared
     * OrderUserDTO, rebuilds the drawer, and opens the success screen with the balance under
     * "wallet_balance".
     */
    private void getWalletAmount() {
        mParentActivity.showProgressBar();
        AppUtility.getBeanFactory().getWalletManager().getWalletAmount(new CallBack() {
            @Override
            public void onFailure(AuthenticationRestError restError) {

            }

            @Override
            public void onSuccess(Object result) {
                if (result != null) {
                    OrderUserDTO orderUserDTO = AppUtility.getSharedState().getOrderUserDTO();
                    WalletResponse walletResponse = (WalletResponse) result;
                    orderUserDTO.setWalletBalance(walletResponse.freshMoneyWallet);
                    AppUtility.getSharedState().setOrderUserDTO(orderUserDTO);
                    mParentActivity.hideKeyBoard(mParentActivity);
                    mParentActivity.hideProgressBar();
                    mParentActivity.prepareDrawer();
                    FreshMoneySuccessFragment freshMoneySuccessFragment = new FreshMoneySuccessFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("wallet_balance", String.valueOf(walletResponse.freshMoneyWallet));
                    freshMoneySuccessFragment.setArguments(bundle);
                    freshMoneySuccessFragment.calledFromNativePayment();
                    mParentActivity.showFragment(freshMoneySuccessFragment, FreshMoneySuccessFragment.TAG);
                    mParentActivity.hideKeyBoard(mParentActivity);
                }
            }
        });
    }

    /**
     * Builds Razorpay options for net banking: order id and amount from the gateway order, user
     * email and contact, INR, the bank code from nextAction, and the Razorpay customer id. An
     * exception while building is only logged, so the sheet still opens with the keys already put.
     */
    private void initRazorPayNetBankingPayment(PaymentOptionDTO paymentOptionDTO, CreateOrderNextAction nextAction) {
        mParentActivity.showProgressBar();
        JSONObject options = new JSONObject();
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
        // The client needs the gateway key and must exist before showRazorPayBottomSheet attaches
        // its WebView.
        razorpay = new Razorpay(mParentActivity, nextAction.getDetails().getRazorPayInitationResponse().getKey());
        showRazorPayBottomSheet(mParentActivity, options);
    }

    /**
     * Builds card options from the entered card, plus the same order, user and customer fields as
     * net banking, and opens the Razorpay sheet. It runs only when the card number is non-null.
     */
    private void initRazorPayCardPayment(PaymentOptionDTO paymentOptionDTO,
                                         CreateOrderNextAction nextAction) {
        mParentActivity.showProgressBar();
        CreditCard currentCard = paymentOptionDTO.getCurrentCard();
        if (currentCard.getCardNumber() != null) {
            JSONObject options = new JSONObject();

            try {
                options.put("order_id", nextAction.getDetails().getRazorPayInitationResponse().getId());
                options.put("amount", nextAction.getDetails().getRazorPayInitationResponse().getAmount());
                options.put("email", AppUtility.getSharedState().getOrderUserDTO().getEmail());
                options.put("contact", AppUtility.getSharedState().getOrderUserDTO().getMobileNumber());
                options.put("method", "card");
                options.put("currency", "INR");

                // Card details use bracketed key names. The cardholder name is a fixed string, not
                // taken from the card.
                options.put("card[name]", "Welnedor");
                options.put("card[number]", currentCard.getCardNumber());
                options.put("card[expiry_month]", currentCard.getExpMonth());
                options.put("card[expiry_year]", currentCard.getExpYear());
                options.put("card[cvv]", currentCard.getSecurityCode());
                options.put("save", 1);
                options.put("customer_id", AppUtility.getSharedState().getOrderUserDTO().getRazorPayCustomerId());
            } catch (JSONException e) {

            }

            razorpay = new Razorpay(mParentActivity, nextAction.getDetails().getRazorPayInitationResponse().getKey());
            showRazorPayBottomSheet(mParentActivity, options);
        }
    }

    /**
     * Pays a saved card with its stored token plus the CVV that getCvv put into the DTO. It does
     * nothing further when the option has no saved card.
     */
    private void initSavedCardPaymentRazor(PaymentOptionDTO paymentOptionDTO, CreateOrderNextAction nextAction) {
        mParentActivity.showProgressBar();
        SavedCardDTO savedCardDTO = paymentOptionDTO.getSavedCardDTO();
        if (savedCardDTO != null) {
            JSONObject options = new JSONObject();
            try {
                options.put("customer_id", AppUtility.getSharedState().getOrderUserDTO().getRazorPayCustomerId());
                options.put("order_id", nextAction.getDetails().getRazorPayInitationResponse().getId());
                options.put("currency", "INR");
                options.put("email", AppUtility.getSharedState().getOrderUserDTO().getEmail());
                options.put("contact", AppUtility.getSharedState().getOrderUserDTO().getMobileNumber());
                options.put("amount", nextAction.getDetails().getRazorPayInitationResponse().getAmount());
                options.put("customer_id", AppUtility.getSharedState().getOrderUserDTO().getRazorPayCustomerId());
                options.put("token", savedCardDTO.getCard_token());
                options.put("method", "card");
                options.put("card[cvv]", savedCardDTO.getCvv());
            } catch (JSONException e) {

            }
            razorpay = new Razorpay(mParentActivity, nextAction.getDetails().getRazorPayInitationResponse().getKey());
            showRazorPayBottomSheet(mParentActivity, options);
        }
    }

    @Override
    public void showRazorPayBottomSheet(Activity context, JSONObject options) {
        View bottomSheet = context.getLayoutInflater().inflate(R.layout.dialog_privacy, null);

        TextView back = (TextView) bottomSheet.findViewById(R.id.back);
        TextView title = (TextView) bottomSheet.findViewById(R.id.title);
        ProgressBar progressBar = bottomSheet.findViewById(R.id.progressBar);
        WebView wv_tc = (WebView) bottomSheet.findViewById(R.id.webview);
        razorpay.setWebView(wv_tc);
        bottomSheetPaymentWebview = new Dialog(context, R.style.MaterialDialogSheet);
        bottomSheetPaymentWebview.setContentView(bottomSheet);
        bottomSheetPaymentWebview.setCancelable(true);
        bottomSheetPaymentWebview.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomSheetPaymentWebview.getWindow().setGravity(Gravity.BOTTOM);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetPaymentWebview.dismiss();
                postOrderCreated(false);
            }
        });
        if (mParentActivity != null) {
            if (bottomSheetPaymentWebview != null) {
                bottomSheetPaymentWebview.setOnKeyListener(new Dialog.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            bottomSheetPaymentWebview.dismiss();
                            postOrderCreated(false);
                        }
                        return true;
                    }
                });
            }
        }
        // The sheet is shown before submit, so the WebView is on screen while the gateway loads
        // into it.
        bottomSheetPaymentWebview.show();
        try {
            razorpay.submit(options, new PaymentResultWithDataListener() {
                @Override
                public void onPaymentError(int i, String s, PaymentData paymentData) {
                    // Errors are acted on only while the fragment is added and visible. Then the
                    // code text and payment data are toasted, failure is reported, and the sheet
                    // closes.
                    if (mParentActivity != null && NativePaymentPayFragment.this.isAdded() && NativePaymentPayFragment.this.isVisible()) {
                        Toast.makeText(NativePaymentPayFragment.this.getActivity(), s + paymentData, Toast.LENGTH_LONG).show();
                        postOrderCreated(false);
                        bottomSheetPaymentWebview.dismiss();
                    }
                }

                @Override
                public void onPaymentSuccess(String s, PaymentData paymentData) {
                    if (mParentActivity != null) {
                        bottomSheetPaymentWebview.dismiss();
                        // Success sends the order and payment ids to the backend through the
                        // controller, then runs the success flow.
                        paymentViewController.sendKeyToBackend(paymentData.getOrderId(), paymentData.getPaymentId());
                        postOrderCreated(true);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Status "new" counts as paid: it finishes the flow and re-enables back press. Otherwise, with
     * a nextAction, AmazonPayAction fetches the encrypted payload and carries on. Without one, the
     * activity's chargeAction gets failure with "amazon". A null response does nothing.
     */
    private void initAmazonPay(CreateOrderResponse createOrderResponse) {
        if (createOrderResponse != null) {
            String status = createOrderResponse.getStatus();
            if (StringUtils.isNotBlank(status) && status.equalsIgnoreCase("new")) {
                postOrderCreated(true);
                hideProgressView();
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
     * Empty string when no risk response was stored, so order requests still get a non-null value.
     */
    private String getUUID() {
        if (getMagnesSDKAction() != null) {
            return getMagnesSDKAction().getPaypalUUID();
        }
        return "";
    }

    /**
     * Resets the complete-page flag and the order transaction id, then calls the controller method
     * matching selectedAction. That call carries the method, amount, package name, deep-link flag,
     * gateway and risk UUID. Nothing is sent when selectedAction is null. Success passes the same
     * arguments on to onOrderCreationSuccess.
     */
    private void initiateOrder(PaymentOptionDTO paymentOption, String paymentMethod, PaymentGroup
            paymentGroup, String type, boolean isDeepLink, String packageName, String gateWay) {
        showProgressView();
        AppUtility.getSharedState().setFromPayPalProcessCompletePage(false);
        AppUtility.getSharedState().setOrderTransId("");
        if (selectedAction == NativePaymentEntrySection.CLUB) {
            paymentViewController.intiateClubSubscribeNativePayment(new CallBack() {
                @Override
                public void onFailure(AuthenticationRestError restError) {
                    // Each failure path undoes the in-progress state: hides progress, re-enables
                    // the pay button, and allows back press again. handleCartError runs only for
                    // errors whose status is not 500.
                    hideProgressView();
                    bottomButton.setEnabled(true);
                    bottomButton.setClickable(true);
                    AppUtility.getSharedState().setDisableBackPress(false);
                    if (restError != null && restError.getStatus() != 500) {
                        handleCartError(restError);
                    }
                }

                @Override
                public void onSuccess(Object result) {
                    onOrderCreationSuccess(result, paymentOption, paymentMethod, paymentGroup, type, isDeepLink, packageName, gateWay);
                }
            }, clubSubscribeDTO, paymentMethod, amountToBePaid, packageName, isDeepLink, gateWay, getUUID());
        } else if (selectedAction == NativePaymentEntrySection.ADD_MONEY) {
            paymentViewController.intiateNativePayment(new CallBack() {
                @Override
                public void onFailure(AuthenticationRestError restError) {
                    hideProgressView();
                    bottomButton.setEnabled(true);
                    bottomButton.setClickable(true);
                    AppUtility.getSharedState().setDisableBackPress(false);
                    if (restError != null && restError.getStatus() != 500) {
                        handleCartError(restError);
                    }
                }

                @Override
                public void onSuccess(Object result) {
                    onOrderCreationSuccess(result, paymentOption, paymentMethod, paymentGroup, type, isDeepLink, packageName, gateWay);
                }
            }, paymentMethod, amountToBePaid, packageName, isDeepLink, gateWay, getUUID());
        } else if (selectedAction == NativePaymentEntrySection.GIFT_CARD) {
            paymentViewController.intiateGCPurchaseNativePayment(new CallBack() {
                @Override
                public void onFailure(AuthenticationRestError restError) {
                    hideProgressView();
                    bottomButton.setEnabled(true);
                    bottomButton.setClickable(true);
                    AppUtility.getSharedState().setDisableBackPress(false);
                    if (restError != null && restError.getStatus() != 500) {
                        handleCartError(restError);
                    }
                }

                @Override
                public void onSuccess(Object result) {
                    onOrderCreationSuccess(result, paymentOption, paymentMethod, paymentGroup, type, isDeepLink, packageName, gateWay);
                }
            }, gcPurchaseRequestDTO, paymentMethod, amountToBePaid, packageName, isDeepLink, gateWay, getUUID());
        }
    }

    @Override
    public void startPayment(PaymentOptionDTO paymentOptionDTO, String paymentMethod, PaymentGroup paymentGroup) {
        if (mParentActivity.getCurrentFragment() instanceof NativePaymentPayFragment) {
            bottomButton.setEnabled(false);
            bottomButton.setClickable(false);
        }
        String savedCardGateway = getCurrentPaymentOptionDTO().getSavedCardDTO() != null ? getCurrentPaymentOptionDTO().getSavedCardDTO().getPaymentGateway() : null;
        mParentActivity.showProgressBar();
        switch (paymentGroup) {
            case CARDS:
            case NETBANKING:
            case NEW_CARD:
                // A saved card whose gateway is "RazorPay" passes it on as gateWay. A new card, or
                // net banking with no saved card, passes null. The option code is sent as
                // packageName.
                if (savedCardGateway != null && savedCardGateway.equalsIgnoreCase("razorpay")) {
                    initiateOrder(paymentOptionDTO, paymentMethod, paymentGroup, "ONLINE", false, paymentOptionDTO.getPaymentMethodOptionDTO().getCode(), savedCardGateway);
                } else {
                    initiateOrder(paymentOptionDTO, paymentMethod, paymentGroup, "ONLINE", false, paymentOptionDTO.getPaymentMethodOptionDTO().getCode(), null);
                }
                break;
            case WALLET:
            case PAYTM:
                // Linked deep-link wallets are ordered with isDeepLink true. The AMAZON_PAY code
                // also blocks back press until the flow ends.
                if (paymentOptionDTO.getPaymentMethodOptionDTO() != null && paymentOptionDTO.getPaymentMethodOptionDTO().getWalletOption() != null
                        && paymentOptionDTO.getPaymentMethodOptionDTO().getWalletOption().isLinked() && paymentOptionDTO.getPaymentMethodOptionDTO().isDeeplink()) {
                    if (StringUtils.isNotBlank(paymentOptionDTO.getPaymentMethodOptionDTO().getCode())
                            && paymentOptionDTO.getPaymentMethodOptionDTO().getCode().equalsIgnoreCase(PaymentGroup.AMAZON_PAY.name())) {
                        AppUtility.getSharedState().setDisableBackPress(true);
                    }
                    initiateOrder(paymentOptionDTO, paymentMethod, paymentGroup, "ONLINE", true, null, null);
                } else {
                    initiateOrder(paymentOptionDTO, paymentMethod, paymentGroup, "ONLINE", false, null, null);
                }
                break;
            case PAYPAL:
                if (paymentOptionDTO.getPaymentMethodOptionDTO() != null && paymentOptionDTO.getPaymentMethodOptionDTO().getWalletOption() != null
                        && paymentOptionDTO.getPaymentMethodOptionDTO().getWalletOption().isLinked() && paymentOptionDTO.getPaymentMethodOptionDTO().isDeeplink()) {
                    initiateOrder(paymentOptionDTO, paymentMethod, paymentGroup, "ONLINE", true, null, null);
                } else {
                    initiateOrder(paymentOptionDTO, paymentMethod, paymentGroup, "ONLINE", false, null, null);
                }
                break;
            default:
                initiateOrder(paymentOptionDTO, paymentMethod, paymentGroup, "ONLINE", false, null, null);
                break;
        }
    }

    @Override
    public void showBottomSheet(Activity context, String url, final WebViewClient webViewClient) {
        View bottomSheet = context.getLayoutInflater().inflate(R.layout.dialog_privacy, null);

        TextView back = (TextView) bottomSheet.findViewById(R.id.back);
        TextView title = (TextView) bottomSheet.findViewById(R.id.title);
        ProgressBar progressBar = bottomSheet.findViewById(R.id.progressBar);
        WebView wv_tc = (WebView) bottomSheet.findViewById(R.id.webview);
        wv_tc.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The progress bar tracks loading and is hidden at 100; it is not shown again for
                // later pages.
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        WebSettings webSettings = wv_tc.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        wv_tc.setScrollbarFadingEnabled(false);
        webSettings.setDomStorageEnabled(true);
        wv_tc.setWebViewClient(webViewClient);
        // Loading starts before the dialog exists; setContentView attaches the WebView afterwards.
        wv_tc.loadUrl(url);
        bottomSheetPaymentWebview = new Dialog(context, R.style.MaterialDialogSheet);
        bottomSheetPaymentWebview.setContentView(bottomSheet);
        bottomSheetPaymentWebview.setCancelable(true);
        bottomSheetPaymentWebview.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomSheetPaymentWebview.getWindow().setGravity(Gravity.BOTTOM);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetPaymentWebview.dismiss();
                postOrderCreated(false);
            }
        });

        if (mParentActivity != null) {
            if (bottomSheetPaymentWebview != null) {
                bottomSheetPaymentWebview.setOnKeyListener(new Dialog.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            bottomSheetPaymentWebview.dismiss();
                            postOrderCreated(false);
                        }
                        return true;
                    }
                });
            }
        }
        bottomSheetPaymentWebview.show();
    }

    @Override
    public void postOrderCreated(boolean status) {
        final boolean success = status;
        new Thread() {
            @Override
            public void run() {
                synchronized (this) {
                    mParentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (success) {
                                if (selectedAction == NativePaymentEntrySection.CLUB) {
                                    // Club success waits 1000 ms, then marks the catalogue for
                                    // refetch, returns to the menu, and broadcasts
                                    // msg_fresh_club_joined with a location-refresh event.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            AppUtility.getSharedState().setClubHeaderDismissed(false);
                                            AppUtility.getSharedState().setShouldFetchCatalogue(true);
                                            mParentActivity.clearAlltoMenu();
                                            LocalMessageManager.getInstance().send(R.id.msg_fresh_club_joined,
                                                    new MenuMessageEvent(MenuMessageEvent.MessageEnum.LOCATIONREFRESH, "Location Update", "You’ve joined FreshClub!"));
                                            mParentActivity.hideProgressBar();
                                        }
                                    }, 1000);
                                } else if (selectedAction == NativePaymentEntrySection.ADD_MONEY) {
                                    getWalletAmount();
                                } else if (selectedAction == NativePaymentEntrySection.GIFT_CARD) {
                                    mParentActivity.hideKeyBoard(mParentActivity);
                                    mParentActivity.hideProgressBar();
                                    PurchaseGiftCardSuccessFragment giftCardSuccessFragment = new PurchaseGiftCardSuccessFragment();
                                    giftCardSuccessFragment.calledFromNativePayment();
                                    // The gift-card success screen is opened under
                                    // FreshMoneySuccessFragment's tag.
                                    mParentActivity.showFragment(giftCardSuccessFragment, FreshMoneySuccessFragment.TAG);
                                    mParentActivity.hideKeyBoard(mParentActivity);
                                }
                            } else {
                                paymentFailedToast();
                                bottomButton.setEnabled(true);
                                bottomButton.setClickable(true);
                            }
                            cleverOrderCreationEvent(success);
                            mParentActivity.hideProgressBar();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Watches web-sheet navigation for the return URL and uses the success key to decide the
     * result. The field initialisers read the shared payment info before the constructor
     * overwrites them, so that info and its key and URL must be non-null whenever an instance is
     * made.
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
            return handleUri(Uri.parse(url));
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUri(request.getUrl());
        }

        private boolean handleUri(final Uri uri) {
            String url = uri.toString();
            // mobileReturnUrl is treated as a regular expression that must match the whole
            // lowercased URL. With pattern "abc.*", "ABCdef" matches and closes the sheet, but
            // "xabc" does not. A matching URL then reports success if it contains succKey, and
            // failure otherwise.
            Pattern pattern = Pattern.compile(mobileReturnUrl);
            if (pattern.matcher(url.toLowerCase()).matches()) {
                bottomSheetPaymentWebview.dismiss();
                if (url.toLowerCase().contains(succKey)) {
                    postOrderCreated(true);
                } else {
                    postOrderCreated(false);
                }
            }
            // Returns false on every path, so the WebView still loads the URL itself.
            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler,
                                       SslError error) {
            // On a certificate error, a dialog is shown. Both buttons call cancel on the handler,
            // so the page load stops either way.
            AlertDialog.Builder builder = new AlertDialog.Builder(mParentActivity);
            String message = mParentActivity.getString(R.string.notification_error_ssl_cert_invalid);
            builder.setMessage(message);
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    public void handleMessage(@NonNull LocalMessage msg) {
        // Rebuilds all sections on a wallet-refresh message, but only once the wallet adapter
        // exists.
        if (msg.getId() == R.id.msg_wallet_refresh && adPaymentWallets != null) {
            initPaymentView();
        }
    }

    /**
     * Saves the transaction id first. For the one package name checked below, and only with the
     * config flag on, it asks TezSDKPayAction whether it is ready; if ready and installed, it pays
     * through that SDK, and otherwise falls back to onIntent. A null response does nothing, and an
     * exception reports failure.
     */
    private void UPIIntent(String packageName, UPIInitiationResponse upiInitiationResponse) {
        if (upiInitiationResponse != null) {
            try {
                AppUtility.getSharedState().setTransactionId(upiInitiationResponse.getTransactionId());
                if (AppUtility.getSharedState().isTezEnableFromConfig() && packageName.equalsIgnoreCase("com.google.android.apps.nbu.paisa.user")) {
                    TezSDKPayAction.getTezSDKPayAction().isReadyToPay(mParentActivity, new TezSdkCallback() {
                        @Override
                        public void onResponse(boolean isReady) {
                            if (isReady) {
                                if (AppUtility.isPackageInstalled(mParentActivity, packageName)) {
                                    TezSDKPayAction.getTezSDKPayAction().startIntentToTezSDK(mParentActivity, TezSDKPayAction.getTezSDKPayAction().createTezSdkUPIRequest(upiInitiationResponse));
                                } else {
                                    onIntent(packageName, upiInitiationResponse);
                                }
                            } else {
                                onIntent(packageName, upiInitiationResponse);
                            }
                        }
                    });
                } else {
                    onIntent(packageName, upiInitiationResponse);
                }
            } catch (Exception e) {
                postOrderCreated(false);
            }
        }
    }

    final void onIntent(String packageName, UPIInitiationResponse upiInitiationResponse) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            String merchantCode = (StringUtils.isNotBlank(upiInitiationResponse.getPayeeMerchantCode())) ? "&mc=" + upiInitiationResponse.getPayeeMerchantCode() : "";
            i.setData(Uri.parse("upi://pay?pa=" + upiInitiationResponse.getPayeeVPA() + "&pn=" + upiInitiationResponse.getPayeeName() + merchantCode +
                    "&tr=" + upiInitiationResponse.getTransactionId() + "&tn=" + upiInitiationResponse.getTransactionNote() +
                    "&am=" + upiInitiationResponse.getAmount() + "&cu=" + upiInitiationResponse.getCurrency()));
            i.setPackage(packageName);
            mParentActivity.startActivityForResult(i, WelneDorConstant.RequestCode.UPI_INTENT);
        } catch (ActivityNotFoundException e) {
            postOrderCreated(false);
        }
    }

    @Override
    public void onShowUPISection(boolean showVPAEntry, PaymentMethodOptionDTO paymentMethodOptionDTO) {
        mParentActivity.showUPIVerificationFragment(paymentMethodOptionDTO, this);
        if (StringUtils.isNotBlank(paymentMethodOptionDTO.getName())) {
            cleverPaymentVendorSelected(paymentMethodOptionDTO.getName());
        }
    }

    /**
     * A PHONEPE gateway returns the PhonePe response, which the return type shows is a
     * UPIInitiationResponse. Any other gateway returns the UPI response. The result is null when
     * the response, nextAction or details is missing.
     */
    private UPIInitiationResponse getUPIInitiationResponse(CreateOrderResponse createOrderResponse) {
        if (createOrderResponse != null && createOrderResponse.getNextAction() != null && createOrderResponse.getNextAction().getDetails() != null) {
            if (createOrderResponse.getNextAction().getGateway().equalsIgnoreCase(PaymentGroup.PHONEPE.name())) {
                return createOrderResponse.getNextAction().getDetails().getPhonePeInitiationResponse();
            } else {
                return createOrderResponse.getNextAction().getDetails().getUpiInitiationResponse();
            }
        } else {
            return null;
        }
    }

    /**
     * Helpers and sub-fragments use these accessors to read and replace the same fields that
     * onPaymentOptionSelected and bottomButtonClicked rely on.
     */
    @Override
    public PaymentOptionDTO getCurrentPaymentOptionDTO() {
        return currentPaymentOptionDTO;
    }

    @Override
    public void setCurrentPaymentOptionDTO(PaymentOptionDTO currentPaymentOptionDTO) {
        this.currentPaymentOptionDTO = currentPaymentOptionDTO;
    }

    @Override
    public PaymentMethodOptionDTO getCurrentPaymentMethodOptionDTO() {
        return currentPaymentMethodOptionDTO;
    }

    @Override
    public void setCurrentPaymentMethodOptionDTO(PaymentMethodOptionDTO currentPaymentMethodOptionDTO) {
        this.currentPaymentMethodOptionDTO = currentPaymentMethodOptionDTO;
    }

    @Override
    public PaymentGroup getCurrentSelection() {
        return currentSelection;
    }

    @Override
    public void setCurrentSelection(PaymentGroup currentSelection) {
        this.currentSelection = currentSelection;
    }

    /**
     * Gets device-risk data, then posts it with its UUID and, when known, the last catalogue
     * address. Both callbacks are empty, so the result never changes the flow. The stored response
     * also supplies getUUID for later orders.
     */
    private void magnesSdkPostData() {
        setMagnesSDKAction(PayPalPayAction.getPayPalPayAction().magnesSDKAction(mParentActivity));
        if (getMagnesSDKAction() != null) {
            RiskContextRequestDTO riskContextRequestDTO = new RiskContextRequestDTO();
            if (AppUtility.getLastFetchedCatlogAddressDto(mParentActivity) != null) {
                riskContextRequestDTO.setAddressDTO(AppUtility.getLastFetchedCatlogAddressDto(mParentActivity));
            }
            HashMap<String, String> riskData = new HashMap<String, String>();
            riskData.put("data", getMagnesSDKAction().getDeviceInfo());
            riskContextRequestDTO.setData(riskData);
            AppUtility.getBeanFactory().getPaymentManager().paypalRiskContext(riskContextRequestDTO, getMagnesSDKAction().getPaypalUUID(), new CallBack() {
                @Override
                public void onFailure(AuthenticationRestError restError) {

                }

                @Override
                public void onSuccess(Object result) {

                }
            });
        }
    }

    public MagnesSdkResponse getMagnesSDKAction() {
        return magnesSDKAction;
    }

    public void setMagnesSDKAction(MagnesSdkResponse magnesSDKAction) {
        this.magnesSDKAction = magnesSDKAction;
    }
}
