package com.welnedor.presentation.view.fragment.payment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.AccessToken$$ExternalSyntheticOutline0;
import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.MessageEvent;
import com.welnedor.data.models.request.RiskContextRequestDTO;
import com.welnedor.data.models.response.ValidateCartResponse;
import com.welnedor.data.network.ApiConstants;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.CartDTO;
import com.welnedor.domain.model.CreateOrderNextAction;
import com.welnedor.domain.model.JustPayInitiationResponse;
import com.welnedor.domain.model.MagnesSdkResponse;
import com.welnedor.domain.model.PaymentGroup;
import com.welnedor.domain.model.PaymentMethodOptionDTO;
import com.welnedor.domain.model.PaymentMode;
import com.welnedor.domain.model.PaymentOptionDTO;
import com.welnedor.domain.model.SavedCardDTO;
import com.welnedor.domain.model.UPIInitiationResponse;
import com.welnedor.library.CreditCard;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.helper.PaymentOptionClickListener;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.viewdatacreator.PayPalPayAction;
import com.welnedor.presentation.viewcontroller.PaymentViewController;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.StringUtils;
import com.welnedor.util.localmessagemanager.LocalMessageCallback;
import com.welnedor.util.localmessagemanager.LocalMessageManager;
import com.razorpay.Razorpay;
import com.lansaro.android.sdk.Simpl;
import com.lansaro.android.sdk.SimplAuthorizeTransactionListener;
import com.lansaro.android.sdk.SimplTransactionAuthorization;

import in.dortarix.ec.sdk.api.Environment;
import in.dortarix.ec.sdk.api.ExpressCheckoutService;
import in.dortarix.ec.sdk.api.core.CardPayment;
import in.dortarix.ec.sdk.api.core.NetBankingPayment;
import in.dortarix.ec.sdk.api.core.SavedCardPayment;
import in.dortarix.ec.sdk.api.core.WalletPayment;
import in.dortarix.juspaysafe.BrowserCallback;
import in.dortarix.juspaysafe.BrowserParams;
import in.dortarix.juspaysafe.DortarixSafeBrowser;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentFragment extends BaseFragment implements View.OnClickListener, PaymentOptionClickListener, LocalMessageCallback {

    public static final String TAG = PaymentFragment.class.getSimpleName();
    private TextView payButtonText;
    private PaymentViewController paymentViewController;
    private PaymentGroup currentSelection;
    private PaymentOptionDTO currentPaymentOptionDTO;
    private ValidateCartResponse validateCartResponse = AppUtility.getSharedState().getValidateCartResponse();

    public Razorpay razorpay;

    private ExpressCheckoutService.TxnInitListener listener;

    private void intiateCardPayment(final PaymentOptionDTO paymentOptionDTO, CreateOrderNextAction createOrderNextAction, final JustPayInitiationResponse paymentOptionInfoDTO) {
        mParentActivity.showProgressBar();
        // The back press runs before the payment browser opens, so the current screen is already
        // popped when the card flow begins.
        mParentActivity.onBackPressed();
        final CreditCard c = paymentOptionDTO.getCurrentCard();

        // Every Dortarix flow configures the environment and merchant id right before it builds a
        // payment, because the merchant id comes from each initiation response.
        if (ApiConstants.production) {
            Environment.configure("https://api.dortarix.in", paymentOptionInfoDTO.getMerchant_id());

        } else {
            Environment.configure("https://sandbox.dortarix.in", paymentOptionInfoDTO.getMerchant_id());
        }
        // With no card number nothing is started, yet the progress bar shown above stays up and
        // the back press has already happened.
        if (c.getCardNumber() != null) {
            CardPayment cp = new CardPayment();
            cp.setOrderId(paymentOptionInfoDTO.getOrderId());
            String temp = c.getExpMonth().toString().trim();
            // Card payment needs a two-digit expiry month, so a single digit gets a leading zero,
            // e.g. 3 becomes "03"; a month already two digits long is left as is.
            if (temp.length() == 1) {
                temp = "0" + temp;
            }
            // Spaces are stripped from the card number, so "4111 1111 1111 1111" goes out as
            // sixteen digits.
            cp.setNameOnCard("").setCardNumber(c.getCardNumber().trim().replace(" ", "")).shouldSaveCard(true)
                    .setCardExpMonth(temp).setCardExpYear("20" + c.getExpYear().toString()).shouldSaveCard(paymentOptionDTO.isShouldSaveCard()).setCardSecurityCode(c.getSecurityCode());

            try {

                // The return URL is the only end pattern, so the browser callback fires once the
                // gateway redirects there.
                cp.setEndUrlRegexes(new String[]{paymentOptionInfoDTO.getMobileReturnUrl()}).startPayment(mParentActivity, new BrowserParams(), new BrowserCallback() {

                    @Override
                    public void endUrlReached(WebView view, JSONObject response) {
                        String url = "";
                        try {
                            url = response.getString("url");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The safe browser is exited before the outcome is handled, so the payment
                        // screen is closed whether or not the payment succeeded.
                        DortarixSafeBrowser.exit();
                        Log.e("endUrlReached", url);
                        // Success is decided only by whether the end URL contains the success key,
                        // compared case-insensitively. Any other end URL, including an empty one
                        // when "url" is missing, counts as failure.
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


                    @Override
                    public void onTransactionAborted(JSONObject response) {
                        // An aborted transaction is reported the same way as a failed end URL:
                        // order not created and a failure event.
                        postOrderCreated(false);
                        CleverEventPushUtility.getCleverEventPushUtility()
                                .paymentCleverEvent(mParentActivity, validateCartResponse, PaymentMode.NEW_CARD.getValue(), paymentOptionDTO
                                        .getPaymentMethodOptionDTO().getName(), mParentActivity.getResources().getString(R.string.failure));
                    }
                }, new ExpressCheckoutService.TxnInitListener() {
                    @Override
                    public void onTxnInitiateFailure(JSONObject jsonObject) {
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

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
            // Net banking, saved card and wallet share the listener field and one browser callback
            // builder, and differ only in the payment object and the mode reported.
            np.setEndUrlRegexes(new String[]{paymentOptionInfoDTO.getMobileReturnUrl()}).startPayment(mParentActivity, new BrowserParams(), getBrowserCallback(paymentOptionDTO, paymentOptionInfoDTO, PaymentMode.NET_BANKING.getValue()), listener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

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

    private void intiateSavedCardPaymentRazor(PaymentOptionDTO paymentOptionDTO, CreateOrderNextAction createOrderNextAction) {
        mParentActivity.showProgressBar();
        SavedCardDTO savedCardDTO = paymentOptionDTO.getSavedCardDTO();
        // Without a saved card the progress bar stays shown and no checkout opens.
        if (savedCardDTO != null) {
            //Create a new JSONObject for Razor Pay
            JSONObject options = new JSONObject();
            try {
                // The "customer_id" key is put twice with the same value. The second put just
                // overwrites the first, so removing one changes nothing.
                options.put("customer_id", AppUtility.getSharedState().getOrderUserDTO().getRazorPayCustomerId());
                options.put("order_id", createOrderNextAction.getDetails().getRazorPayInitationResponse().getId());
                options.put("currency", "INR");
                options.put("email", AppUtility.getSharedState().getOrderUserDTO().getEmail());
                options.put("contact", AppUtility.getSharedState().getOrderUserDTO().getMobileNumber());
                // The amount is passed on exactly as the Razorpay order response gave it, with no
                // conversion here.
                options.put("amount", createOrderNextAction.getDetails().getRazorPayInitationResponse().getAmount());

                options.put("customer_id", AppUtility.getSharedState().getOrderUserDTO().getRazorPayCustomerId());
                options.put("token", savedCardDTO.getCard_token());
                options.put("method", "card");
                // Razorpay takes the saved card's CVV under the literal key "card[cvv]", together
                // with the token and method "card".
                options.put("card[cvv]", savedCardDTO.getCvv());
            } catch (JSONException e) {
            }
            // A new Razorpay client is built for each payment, using the key from the order
            // response.
            razorpay = new Razorpay(mParentActivity, createOrderNextAction.getDetails().getRazorPayInitationResponse().getKey());
            showRazorPayBottomSheet(mParentActivity, options);
        }

    }

    private void intiateSimpl(int amount) {
        // Simpl reports back off the UI thread, so both results hop onto the UI thread before they
        // touch views or start the order.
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


                            // On success a synthetic "Simpl" option carrying the transaction token
                            // is built, and the order goes on through startPayment in the
                            // pay-later group.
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

    private void intiateWalletPayment(PaymentOptionDTO paymentOptionDTO,
                                      final JustPayInitiationResponse paymentOptionInfoDTO) {
        mParentActivity.showProgressBar();
        // Only environment setup is guarded against a null response. The order id read below still
        // needs a non-null response.
        if (paymentOptionInfoDTO != null) {
            if (ApiConstants.production) {
                Environment.configure("https://api.dortarix.in", paymentOptionInfoDTO.getMerchant_id());
            } else {
                Environment.configure("https://sandbox.dortarix.in", paymentOptionInfoDTO.getMerchant_id());
            }
        }
        WalletPayment walletPayment = new WalletPayment();
        walletPayment.setOrderId(paymentOptionInfoDTO.getOrderId());
        walletPayment.setWallet(paymentOptionDTO.getPaymentMethodOptionDTO().getCode());
        try {
            walletPayment.setEndUrlRegexes(new String[]{paymentOptionInfoDTO.getMobileReturnUrl()}).startPayment(mParentActivity, new BrowserParams(), getBrowserCallback(paymentOptionDTO, paymentOptionInfoDTO, PaymentMode.WALLET.getValue()), listener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private boolean isAlreadyExist(String code, List<PaymentOptionDTO> dtos) {
        boolean exists = false;
        try {
            if (CollectionUtils.isNotEmpty(dtos)) {
                for (PaymentOptionDTO dto : dtos) {
                    // Codes are compared case-insensitively. Any failure in the loop, such as a
                    // null code, makes the answer false rather than throwing.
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

    private boolean isBankOfferEnabledCardSelected(PaymentOptionDTO selectedOptionDTO) {
        SavedCardDTO savedCardDTO = selectedOptionDTO.getSavedCardDTO();
        // This is true only when a saved card is attached and its offer flag is set; a newly
        // entered card never counts.
        return savedCardDTO != null && savedCardDTO.isOfferEnabled();
    }

    private boolean isCouponApplied() {
        // Each step of the cart manager, saved cart and offer chain is null-checked, so a missing
        // part simply means no coupon.
        return AppUtility.getBeanFactory().getCartManager() != null &&
                AppUtility.getBeanFactory().getCartManager().getSaveCart() != null &&
                AppUtility.getBeanFactory().getCartManager().getSaveCart().getOffer() != null &&
                AppUtility.getBeanFactory().getCartManager().getSaveCart().getOffer().getStatus();
    }

    private void linkingAuth(final CartDTO saveCart, String phnNumber) {
        AppUtility.getBeanFactory().getPaymentManager().authWallet(new CallBack() {
            @Override
            public void onFailure(AuthenticationRestError restError) {
                if (!TAG.isEmpty() && mParentActivity != null) {
                    mParentActivity.hideProgressBar();
                    if (restError != null && StringUtils.isNotBlank(restError.getMessage())) {
                        // The error is shown only when it has a non-blank message, and only while
                        // the activity is still attached.
                        AccessToken$$ExternalSyntheticOutline0.m(restError, mParentActivity, 0);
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
                    // After linking succeeds the OTP screen opens and the selection is cleared, so
                    // the pay button falls back to its default text.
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

    private void magnesSdkPostData() {

        MagnesSdkResponse magnesSdkResponse = PayPalPayAction.getPayPalPayAction().magnesSDKAction(mParentActivity);

        RiskContextRequestDTO riskContextRequestDTO = new RiskContextRequestDTO();

        if (AppUtility.getBeanFactory().getPaymentManager().getShippingAddress() != null) {
            riskContextRequestDTO.setAddressDTO(AppUtility.getBeanFactory().getPaymentManager().getShippingAddress());
        }
        HashMap<String, String> data = new HashMap<>();

        // The device info goes under the single key "data".
        data.put("data", magnesSdkResponse.getDeviceInfo());
        riskContextRequestDTO.setData(data);
        // The same PayPal UUID is stored both on the user and in shared state, then sent along
        // with the risk context. The result of that call is ignored.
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

    private void onBottomSheetEvent(boolean checkBankOrCardSuccess) {
        if (mParentActivity != null) {
            if (currentPaymentOptionDTO != null && currentPaymentOptionDTO.getPaymentMethodOptionDTO() != null) {
                String selectedCode = currentPaymentOptionDTO.getPaymentMethodOptionDTO().getName();
                if (currentPaymentOptionDTO.getPaymentGroup() == PaymentGroup.FOOD_WALLET) {
                    // Food wallet options are always reported as "SODEXO", whatever the option is
                    // named.
                    selectedCode = "SODEXO";
                }
                String failure = mParentActivity.getResources().getString(R.string.failure);
                String success = checkBankOrCardSuccess ? mParentActivity.getResources().getString(R.string.success) : failure;
                // When the option has no payment group, the event falls back to "ONLINE".
                String paymentMethodGroup = currentPaymentOptionDTO.getPaymentMethodOptionDTO().getPaymentGroup() != null ? String.valueOf(currentPaymentOptionDTO.getPaymentMethodOptionDTO().getPaymentGroup()) : "ONLINE";
                CleverEventPushUtility.getCleverEventPushUtility()
                        .paymentCleverEvent(mParentActivity, validateCartResponse, paymentMethodGroup, selectedCode, success);
            }
        }
    }

    private void onIntent(String appPackager, UPIInitiationResponse upiInitiationResponse) {
        try {
            Intent upiSdk = new Intent(Intent.ACTION_VIEW);
            // The merchant code parameter is added only when it isn't blank. The other fields go
            // into the UPI URI without encoding.
            String mc = StringUtils.isNotBlank(upiInitiationResponse.getPayeeMerchantCode()) ? "&mc=" + upiInitiationResponse.getPayeeMerchantCode() : "";
            upiSdk.setData(Uri.parse("upi://pay?pa=" + upiInitiationResponse.getPayeeVPA() + "&pn=" + upiInitiationResponse.getPayeeName() + mc
                    + "&tr=" + upiInitiationResponse.getTransactionId() + "&tn=" + upiInitiationResponse.getTransactionNote() + "&am=" +
                    upiInitiationResponse.getAmount() + "&cu=" + upiInitiationResponse.getCurrency()));
            // Pinning the package sends the intent straight to the chosen UPI app. If that app is
            // missing, the catch swallows the error with no feedback.
            upiSdk.setPackage(appPackager);
            // 302: request code for the UPI app result
            mParentActivity.startActivityForResult(upiSdk, 302);
        } catch (ActivityNotFoundException e) {

        }

    }

    private void removeCoupon(boolean isRemove) {
        // The offer is dropped locally first, then the cart is validated again. The payment view
        // and coupon state refresh only when validation succeeds.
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


}
