/*
 * Builds the wallet section of the native payment screen and starts a wallet payment through the
 * SDK's WalletPayment. initWalletList copies the WALLET options from shared state. Only if there
 * are any does it inflate the section, install a WalletAdapter in the fragment's adPaymentWallets
 * and append the view to llNativePaymentBase. intiateWalletPayment shows a progress bar, sets the
 * SDK environment from the initiation response and opens the payment in the SDK browser. Every
 * path ends in nativePaymentPayFragment.postOrderCreated, which receives true only when the
 * returned url contains the response's success key.
 */
package com.welnedor.presentation.view.fragment.payment.paymentviewcreator;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.domain.model.JustPayInitiationResponse;
import com.welnedor.domain.model.PaymentGroup;
import com.welnedor.domain.model.PaymentMethodOptionDTO;
import com.welnedor.domain.model.PaymentOptionDTO;
import com.welnedor.presentation.helper.PaymentOptionClickListener;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.adapter.payment.WalletAdapter;
import com.welnedor.presentation.view.fragment.payment.NativePaymentPayFragment;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CollectionUtils;

import in.dortarix.ec.sdk.api.ExpressCheckoutService;
import in.dortarix.ec.sdk.api.core.WalletPayment;
import in.dortarix.juspaysafe.BrowserCallback;
import in.dortarix.juspaysafe.DortarixSafeBrowser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WalletAction implements Serializable {
    /**
     * Returns one shared instance, creating it only on the first call; the static field may sit
     * below this method because Java does not depend on member order.
     */
    public static WalletAction getWalletAction() {
        if (null == walletAction) {
            walletAction = new WalletAction();
        }
        return walletAction;
    }

    public static WalletAction walletAction;

    /**
     * Precondition: shared state must hold a WALLET entry, since its options are read without a
     * null check. Unlike initUPI, no option is filtered out here.
     */
    public void initWalletList(MainActivity activity, NativePaymentPayFragment nativePaymentPayFragment, PaymentOptionClickListener pay, View.OnClickListener paymentWalletsClickListener) {
        PaymentGroup paymentGroup = PaymentGroup.WALLET;

        // A new list is built, so the adapter works on its own list rather than the one held in
        // shared state.
        ArrayList<PaymentMethodOptionDTO> walletPaymentOptions = new ArrayList<>(AppUtility.getSharedState().getPaymentMethodsHashMap().get(paymentGroup)
                .getPaymentOptions());
        // Nothing is inflated for an empty group, so adPaymentWallets keeps its previous value and
        // the reset code skips it if that value is null.
        if (CollectionUtils.isNotEmpty(walletPaymentOptions)) {
            View paymentWalletContentView = activity.getLayoutInflater().inflate(R.layout.payment_option_wallets, null);
            RecyclerView recyclerViewWallets = paymentWalletContentView.findViewById(R.id.rv_payment_wallets);
            recyclerViewWallets.setLayoutManager(new LinearLayoutManager(activity));
            TextView walletsOfferMessage = paymentWalletContentView.findViewById(R.id.payment_wallets_offer);
            TextView walletsHeader = paymentWalletContentView.findViewById(R.id.payment_wallets_header);
            TextView allWallets = paymentWalletContentView.findViewById(R.id.btn_payment_all_wallets);
            View walletHeaderDivider = paymentWalletContentView.findViewById(R.id.payment_wallets_view_divider);
            walletsHeader.setText(AppUtility.getPaymentGroupHeaderName(paymentGroup));
            allWallets.setVisibility(View.GONE);
            // The all-wallets button shows only above three options: with 3 it stays hidden, with
            // 4 it appears. Every option is still passed to the adapter.
            if (walletPaymentOptions.size() > 3) {
                allWallets.setVisibility(View.VISIBLE);
            }
            walletsOfferMessage.setVisibility(View.GONE);
            walletHeaderDivider.setVisibility(View.GONE);
            if (AppUtility.getSharedState().getPaymentMethodsHashMap().get(paymentGroup).getOfferMessage() != null) {
                walletsOfferMessage.setText(AppUtility.getSharedState().getPaymentMethodsHashMap().get(paymentGroup).getOfferMessage());
                walletsOfferMessage.setVisibility(View.VISIBLE);
                walletHeaderDivider.setVisibility(View.VISIBLE);
            }
            nativePaymentPayFragment.adPaymentWallets = new WalletAdapter(activity, pay, walletPaymentOptions);
            recyclerViewWallets.setAdapter(nativePaymentPayFragment.adPaymentWallets);
            // Attached even when the button is GONE; a GONE view takes no taps, so the listener
            // only fires when more than three options exist.
            allWallets.setOnClickListener(paymentWalletsClickListener);
            nativePaymentPayFragment.llNativePaymentBase.addView(paymentWalletContentView);
        }

    }

    /**
     * The result is reported only through the callbacks below or the catch block, each of which
     * calls postOrderCreated. onTxnInitResponse and beforeInit report nothing.
     */
    public void intiateWalletPayment(MainActivity activity, NativePaymentPayFragment nativePaymentPayFragment, PaymentOptionDTO paymentOption, JustPayInitiationResponse paymentInitResponse) {
        activity.showProgressBar();
        // The environment is set from the response before the payment is built and started.
        AppUtility.setDortaRixEnv(paymentInitResponse);
        WalletPayment walletPayment = new WalletPayment();
        walletPayment.setOrderId(paymentInitResponse.getOrderId());
        // The wallet is identified by the code of the chosen option's PaymentMethodOptionDTO.
        walletPayment.setWallet(paymentOption.getPaymentMethodOptionDTO().getCode());
        try {
            // The mobile return URL is the only end-URL entry passed in; the callback handles
            // reaching it, aborting, and init errors.
            walletPayment.setEndUrlRegexes(new String[]{paymentInitResponse.getMobileReturnUrl()}).startPayment(activity, new BrowserCallback() {
                @Override
                public void endUrlReached(WebView webView, JSONObject responseJson) {
                    String txnStatus;
                    try {
                        txnStatus = responseJson.getString("url");
                    } catch (JSONException e) {
                        txnStatus = "";
                        e.printStackTrace();
                    }
                    // The SDK browser is closed before the outcome is passed to the fragment.
                    DortarixSafeBrowser.exit();
                    Log.e("endUrlReached", txnStatus);
                    // Case-insensitive substring test, and getSuccessKey must be non-null.
                    // Example: a url ending status=CHARGED with success key charged lowercases
                    // both sides and matches, giving true; a url without the key gives false.
                    boolean paymentSuccess = txnStatus.toLowerCase().contains(paymentInitResponse.getSuccessKey().toLowerCase());
                    if (paymentSuccess) {
                        if (null != activity) {
                            nativePaymentPayFragment.postOrderCreated(true);
                        }
                    } else {
                        nativePaymentPayFragment.postOrderCreated(false);
                    }
                }

                @Override
                public void onTransactionAborted(JSONObject responseJson) {
                    nativePaymentPayFragment.postOrderCreated(false);
                }

            }, new ExpressCheckoutService.TxnInitListener() {

                // Nothing is done here; the outcome comes from the browser callback instead.
                @Override
                public void onTxnInitResponse(ExpressCheckoutService.ExpressCheckoutResponse response) {
                }

                // Init errors also reach postOrderCreated(false), so this path reports a result
                // too.
                @Override
                public void initError(Exception exception, @Nullable ExpressCheckoutService.ExpressCheckoutResponse response) {
                    nativePaymentPayFragment.postOrderCreated(false);
                }

                @Override
                public void beforeInit() {
                }
            });
        } catch (Exception e) {
            // Any exception thrown while building or starting the payment is reported as a
            // failure, so the fragment still receives a result.
            e.printStackTrace();
            nativePaymentPayFragment.postOrderCreated(false);
        }
    }
}
