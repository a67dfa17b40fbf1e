package com.welnedor.presentation.view.fragment.payment;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.response.CreateOrderResponse;
import com.welnedor.data.models.response.ValidateCartResponse;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.PaymentGroup;
import com.welnedor.domain.model.PaymentMode;
import com.welnedor.domain.model.PaymentOptionDTO;
import com.welnedor.domain.model.PaypalInitiationResponse;
import com.welnedor.domain.model.PhonePeInitiationResponse;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.helper.PaymentOptionClickListener;
import com.welnedor.presentation.view.adapter.payment.WalletAdapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.viewcontroller.PaymentViewController;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.StringUtils;
import com.welnedor.util.localmessagemanager.LocalMessageCallback;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PaymentFragment extends BaseFragment implements View.OnClickListener, PaymentOptionClickListener, LocalMessageCallback {

    public static final String TAG;

    private LinearLayout llPaymentBase;
    /**
     * Read once when the fragment instance is created, so later changes to the shared cart
     * response are not seen here; the same object is sent with every order request below.
     */
    private ValidateCartResponse validateCartResponse = AppUtility.getSharedState().getValidateCartResponse();
    private WalletAdapter adPaymentWallets;
    private RecyclerView rvPaymentWallets;
    private Button bottomButton;
    private PaymentViewController paymentViewController;
    private Set<String> installedPackages = new HashSet<>();
    private TextView tvPaymentWalletsOffer, btnPaymentAllWallets, paymentWalletsHeader;

    private View viewPaymentWalletsDivider;

    /**
     * Builds the wallet section: a header, up to three wallets not already listed among the
     * last-used methods, an optional offer line, and an "all wallets" button when more remain.
     */
    private void initWalletList() {

        List<PaymentOptionDTO> walletList = null;

        View walletPaymentLayout = mParentActivity.getLayoutInflater().inflate(R.layout.payment_option_wallets, null);

        tvPaymentWalletsOffer = (TextView) walletPaymentLayout.findViewById(R.id.payment_wallets_offer);
        viewPaymentWalletsDivider = walletPaymentLayout.findViewById(R.id.payment_wallets_view_divider);
        rvPaymentWallets = (RecyclerView) walletPaymentLayout.findViewById(R.id.rv_payment_wallets);

        rvPaymentWallets.setLayoutManager(new LinearLayoutManager(mParentActivity));

        btnPaymentAllWallets = (TextView) walletPaymentLayout.findViewById(R.id.btn_payment_all_wallets);

        paymentWalletsHeader = (TextView) walletPaymentLayout.findViewById(R.id.payment_wallets_header);
        paymentWalletsHeader.setText(getPaymentGroupHeaderName(PaymentGroup.WALLET));

        // Both lists are copied into new ArrayLists, so filtering and sublisting here work on
        // local lists.
        List<PaymentOptionDTO> paymentOptionDTOS = new ArrayList<PaymentOptionDTO>(AppUtility.getsPaymentOptions().get(PaymentGroup.WALLET).getPaymentOptions());

        List<PaymentOptionDTO> paymentMethodsList = new ArrayList<PaymentOptionDTO>(AppUtility.getPaymentMethodsList(PaymentGroup.WALLET, getLastPaymentOptionDTOHashMap()));

        if (CollectionUtils.isNotEmpty(paymentOptionDTOS)) {
            // Wallets already present in the last-used methods list are dropped, so one wallet is
            // not offered twice on the page.
            List<PaymentOptionDTO> paymentOptions = AppUtility.removeElementFromSecondList(paymentOptionDTOS, paymentMethodsList);

        // Only the first three wallets are shown inline. With 5 remaining, indexes 0 to 2 are
        // listed and the button opens the rest; with 3 or fewer, all are listed and the button is
        // hidden.
        if(paymentOptions.size()>3) {
			walletList=new ArrayList<PaymentOptionDTO>(paymentOptions.subList(0, 3));
			btnPaymentAllWallets.setVisibility(View.VISIBLE);
		}else{
			walletList=new ArrayList<PaymentOptionDTO>(paymentOptions);
            btnPaymentAllWallets.setVisibility(View.GONE);
		}
        }


        // With no wallets left after filtering, no adapter is set and the list stays empty.
        if(CollectionUtils.isNotEmpty(walletList)) {
            adPaymentWallets = new WalletAdapter(mParentActivity, this, walletList);
            rvPaymentWallets.setAdapter(adPaymentWallets);
        }

        // The divider is shown only together with an offer message; without one, both are hidden.
        if(AppUtility.getsPaymentOptions().get(PaymentGroup.WALLET).getOfferMessage() != null){
            tvPaymentWalletsOffer.setText(AppUtility.getsPaymentOptions().get(PaymentGroup.WALLET).getOfferMessage());
            viewPaymentWalletsDivider.setVisibility(View.VISIBLE);
        }else {
            tvPaymentWalletsOffer.setVisibility(View.GONE);
            viewPaymentWalletsDivider.setVisibility(View.GONE);
        }

        btnPaymentAllWallets.setOnClickListener(this);
        // The section is attached only when the wallet group has options at all; otherwise the
        // inflated layout is discarded.
        if (CollectionUtils.isNotEmpty(paymentOptionDTOS))
            llPaymentBase.addView(walletPaymentLayout);
    }

    /**
     * Creates the order on the server, then routes the response by payment group to the matching
     * gateway flow. Every failure path re-enables the bottom button so the user can retry.
     */
    private void initiateOrder(final PaymentOptionDTO paymentOptionDTO, final String paymentCode, final PaymentGroup paymentGroup, final String orderSource, final boolean forcePaytmOrder, final String sub_payment_mode, final String paymentName) {
        showProgressView();
        // Clears the PayPal return flag and transaction id from any earlier attempt before the new
        // order starts, so a stale value cannot be matched against this order.
        AppUtility.getSharedState().setFromPayPalProcessCompletePage(false);
        AppUtility.getSharedState().setOrderTransId("");
        paymentViewController.intiateOrder(new CallBack() {
            @Override
            public void onSuccess(Object responseBody) {
                CreateOrderResponse order = (CreateOrderResponse) responseBody;
                String orderId = String.valueOf(order.getId());

                // Stays empty when the response has no next action or no gateway, so every
                // "razorpay" or "SODEXO" check below is false and falls to its other branch.
                String gateway = "";
                orderId=""+orderId;
                // Stored before any gateway step starts, so later callbacks can refer to this
                // order.
                setCurrentOrderId(orderId);

                if (order.getNextAction() != null && StringUtils.isNotBlank(order.getNextAction().getGateway())) {
                    gateway = order.getNextAction().getGateway();
                }
                switch (paymentGroup) {
                    case PHONEPE:
                        initiatePhonePeDebit(order);
                        hideProgressView();
                        break;
                    case COD:
                        mParentActivity.showProgressBar();
                        postOrderCreated(true);
                        CleverEventPushUtility.getCleverEventPushUtility().paymentCleverEvent(mParentActivity,validateCartResponse,PaymentMode.COD.getValue(),"Cash",mParentActivity.getResources().getString(R.string.success));
                        hideProgressView();
                        break;
                    case AMAZON_PAY:
                        initAmazonPay(order);
                        break;
                    case SODEXO:
                        // The Sodexo sheet opens only when the server chose that gateway and sent
                        // a URL; otherwise nothing happens here.
                        if (gateway.equalsIgnoreCase("SODEXO") && order.getNextAction().getUrl() != null) {
                            String successKey = order.getNextAction().getDetails().getSodexoInitiationResponse().getSuccessKey().toLowerCase();
                            String redirectionRegex = order.getNextAction().getDetails().getSodexoInitiationResponse().getRedirectionRegex().toLowerCase();

                            showBottomSheet(mParentActivity, order.getNextAction().getUrl(), new SodexoCustomWebViewClient(successKey, redirectionRegex));
                        }
                        break;
                    case WALLET:
                    case MOBIKWIK:
                        // A wallet code is checked against Amazon Pay and PayZapp first, so those
                        // two always use their own flows even when linked as deeplink wallets.
                        if (paymentOptionDTO.getPaymentMethodOptionDTO().getCode().equalsIgnoreCase(PaymentGroup.AMAZON_PAY.name())){
                            initAmazonPay(order);
                            break;
                        }else if(paymentOptionDTO.getPaymentMethodOptionDTO().getCode().equalsIgnoreCase(PaymentGroup.PAYZAPP.name())){
                            initPayZapp(order);
                            break;
                        } else if (paymentOptionDTO.getPaymentMethodOptionDTO().getWalletOption() != null && paymentOptionDTO.getPaymentMethodOptionDTO().getWalletOption().isLinked() && paymentOptionDTO.getPaymentMethodOptionDTO().isDeeplink()) {
                            if (order.getStatus().equalsIgnoreCase("new")) {
                                postOrderCreated(true);
                                CleverEventPushUtility.getCleverEventPushUtility().paymentCleverEvent(mParentActivity,validateCartResponse, PaymentMode.WALLET.getValue(),paymentOptionDTO.getPaymentMethodOptionDTO().getName(),mParentActivity.getResources().getString(R.string.success));
                            } else if (order.getNextAction().getUrl() != null) {
                                    // Success key and return URL come from the shared payment
                                    // option info, not from this order response.
                                    String successKey = AppUtility.getSharedState().getPaymentOptionInfo().getSuccessKey().toLowerCase();
                                    String returnUrl = AppUtility.getSharedState().getPaymentOptionInfo().getMobileReturnUrl().toLowerCase();
                                    showBottomSheet(mParentActivity, order.getNextAction().getUrl(), new CustomWebViewClient(successKey, returnUrl));
                            }
                        } else if(paymentOptionDTO.getPaymentMethodOptionDTO().getCode().equalsIgnoreCase(PaymentGroup.PHONEPE.name())){
                            initiatePhonePeDebit(order);
                        } else {
                            intiateWalletPayment(paymentOptionDTO, order.getNextAction().getDetails().getJustPayInitiationResponse());
                        }
                        hideProgressView();
                        break;
                    case STORED_CARD_CVV:
                        if (gateway.equalsIgnoreCase("razorpay")) {
                            intiateSavedCardPaymentRazor(paymentOptionDTO, order.getNextAction());
                        } else {
                            intiateSavedCardPayment(paymentOptionDTO, order.getNextAction().getDetails().getJustPayInitiationResponse());
                        }
                        hideProgressView();
                        break;
                    case DORTARIX_NETBANKING:
                        if (gateway.equalsIgnoreCase("razorpay")) {
                            initRazorPayNetBankingPayment(paymentOptionDTO, order.getNextAction());
                        } else {
                            intiateNetbanking(paymentOptionDTO, order.getNextAction().getDetails().getJustPayInitiationResponse());
                        }
                        hideProgressView();
                        break;
                    case UPI_COLLECT:
                        if (paymentOptionDTO != null && paymentOptionDTO.getPaymentMethodOptionDTO() != null) {
                            // A VPA the customer entered takes priority over launching a UPI app.
                            // The app intent is used only when a package name is known and intents
                            // are enabled for that method.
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
                    case UPI_VPA:
                        if (paymentOptionDTO != null && paymentOptionDTO.getPaymentMethodOptionDTO() != null && StringUtils.isNotBlank(paymentOptionDTO.getPaymentMethodOptionDTO().getPackageName()))
                            UPIIntent(paymentOptionDTO.getPaymentMethodOptionDTO().getPackageName(), getUPIInitiationResponse(order));

                        hideProgressView();
                        break;
                    case PAY_LATER:
                        if (paymentOptionDTO != null && paymentOptionDTO.getPaymentMethodOptionDTO() != null) {
                            // Only LazyPay and PAYTM_POSTPAID are handled. Status "new" is treated
                            // as a completed order; a LazyPay gateway instead needs OTP entry on a
                            // separate screen.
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
                                    // The user leaves this screen for OTP entry, so the button is
                                    // re-enabled for when they come back.
                                    bottomButton.setEnabled(true);
                                    bottomButton.setClickable(true);
                                }
                                hideProgressView();
                            }
                        }
                        break;
                    case DORTARIX_CARD:
                        if (gateway.equalsIgnoreCase("razorpay")) {
                            initRazorPayCardPayment(paymentOptionDTO, order.getNextAction());
                        } else {
                            intiateCardPayment(paymentOptionDTO, order.getNextAction(), order.getNextAction().getDetails().getJustPayInitiationResponse());
                        }
                        hideProgressView();
                        break;
                    case PAYPAL: {
                        String status = order.getStatus();
                        // Status "new" means PayPal needs no redirect. Otherwise the PayPal
                        // redirection URL opens in a Chrome custom tab.
                        if (StringUtils.isNotBlank(status) && status.equalsIgnoreCase("new")) {
                            postOrderCreated(true);
                            CleverEventPushUtility.getCleverEventPushUtility().paymentCleverEvent(mParentActivity,validateCartResponse, PaymentMode.PAYPAL.getValue(),"paypal",mParentActivity.getResources().getString(R.string.success));
                        } else {
                            if (order.getNextAction() != null) {
                                if (order.getNextAction().getDetails() != null) {
                                    PaypalInitiationResponse paypalInitiationResponse = order.getNextAction().getDetails().getPaypalInitiationResponse();
                                    if (paypalInitiationResponse != null) {
                                        String redirectionUrl = paypalInitiationResponse.getRedirectionURL();
                                        // The tab is pinned to the Chrome package, so Chrome must
                                        // be installed. Without it a toast is shown and the button
                                        // is re-enabled.
                                        if (AppUtility.isPackageInstalled(mParentActivity, "com.android.chrome")) {
                                            String orderID = paypalInitiationResponse.getOrderId();
                                            // The PayPal order id is kept in shared state so the
                                            // return from the custom tab can be matched to this
                                            // payment.
                                            AppUtility.getSharedState().setOrderTransId(orderID);
                                            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                                            customTabsIntent.intent.setPackage("com.android.chrome");
                                            AppUtility.getSharedState().setFromPayPalProcessCompletePage(false);
                                            customTabsIntent.intent.setData(Uri.parse(redirectionUrl));
                                            // Request code 303 is the value the host activity gets
                                            // back when the custom tab returns.
                                            mParentActivity.startActivityForResult(customTabsIntent.intent, 303);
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
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                hideProgressView();
                bottomButton.setEnabled(true);
                bottomButton.setClickable(true);
                AppUtility.getSharedState().setDisableBackPress(false);
                // Every failure restores the button and back press. Cart error handling is skipped
                // for status 500.
                if (error.getStatus() != 500) {
                    handleCartError(error);
                }
            }
        }, validateCartResponse, orderSource, paymentCode, forcePaytmOrder, sub_payment_mode, paymentName);
    }

    /**
     * Starts PhonePe from the order's PhonePe initiation response. A redirection URL opens in a
     * sheet. Without one, the PhonePe app is launched by UPI intent if it is in installedPackages.
     * Every other case shows a retry toast and restores the button and back press.
     */
    private void initiatePhonePeDebit(CreateOrderResponse order){
        if (order != null && order.getNextAction() != null && order.getNextAction().getDetails() != null && order.getNextAction().getDetails().getPhonePeInitiationResponse() != null) {
            PhonePeInitiationResponse phonePeInitiationResponse = order.getNextAction().getDetails().getPhonePeInitiationResponse();
            String redirectionUrl = phonePeInitiationResponse.getRedirectionURL();
            if (StringUtils.isNotBlank(redirectionUrl)) {
                // Only the success key is lowercased; the return URL is passed as received.
                String successKey = phonePeInitiationResponse.getSuccessKey().toLowerCase();
                String returnUrl = phonePeInitiationResponse.getMobileReturnUrl();
                showBottomSheet(mParentActivity, redirectionUrl, new CustomWebViewClient(successKey, returnUrl));
            } else {
                // An empty installedPackages set always leads to the error toast, even when
                // PhonePe is actually installed.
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
     * Places a Simpl pay-later order. There is no redirect step: success marks the order created
     * straight away, and both outcomes are logged as PAY_LATER events tagged with the sub payment
     * mode.
     */
    private void initiateSimplOrder(final PaymentOptionDTO paymentOptionDTO, final String orderSource, final PaymentGroup paymentGroup,final String sub_payment_mode) {
        showProgressView();
        AppUtility.getSharedState().setFromPayPalProcessCompletePage(false);
        // Same reset of PayPal flag and transaction id as in initiateOrder, for the same reason.
        AppUtility.getSharedState().setOrderTransId("");
        paymentViewController.intiateSimplOrder(new CallBack() {
            @Override
            public void onSuccess(Object responseBody) {

                CreateOrderResponse order = (CreateOrderResponse) responseBody;
                String orderId = String.valueOf(order.getId());
                orderId=""+orderId;
                setCurrentOrderId(orderId);

                hideProgressView();
                postOrderCreated(true);
                CleverEventPushUtility.getCleverEventPushUtility().paymentCleverEvent(mParentActivity, validateCartResponse,PaymentMode.PAY_LATER.getValue(),sub_payment_mode,mParentActivity.getResources().getString(R.string.success));
            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                // Failure handling is left to the shared error handler before the failure event is
                // logged.
                PaymentFragment.this.error(error);
                CleverEventPushUtility.getCleverEventPushUtility().paymentCleverEvent(mParentActivity,validateCartResponse,PaymentMode.PAY_LATER.getValue(),sub_payment_mode,mParentActivity.getResources().getString(R.string.failure));
            }
        }, validateCartResponse, sub_payment_mode, orderSource, paymentOptionDTO.getTransactionId());
    }

}
