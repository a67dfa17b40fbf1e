/*
 * Builds the net banking section of the native payment screen and starts a net banking payment
 * through the dortarix express checkout SDK. initPriorityBanks wires four fixed bank rows and the
 * all-banks button to one click listener and publishes the rows on the fragment's fields.
 * intiateNetbanking sends the selected option's code as the bank, opens the SDK browser, and
 * reports the outcome to nativePaymentPayFragment.postOrderCreated. That call gets true only when
 * the end URL contains the success key, and false on abort, on an initialization error, or on an
 * exception while starting.
 */
package com.welnedor.presentation.view.fragment.payment.paymentviewcreator;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welnedor.R;
import com.welnedor.domain.model.JustPayInitiationResponse;
import com.welnedor.domain.model.PaymentGroup;
import com.welnedor.domain.model.PaymentOptionDTO;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.fragment.payment.NativePaymentPayFragment;
import com.welnedor.presentation.viewcontroller.PaymentViewController;
import com.welnedor.util.AppUtility;

import in.dortarix.ec.sdk.api.ExpressCheckoutService;
import in.dortarix.ec.sdk.api.core.NetBankingPayment;
import in.dortarix.juspaysafe.BrowserCallback;
import in.dortarix.juspaysafe.DortarixSafeBrowser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class NetBankingAction implements Serializable {

    /**
     * Shared instance, created lazily by getNetBankingAction on first use.
     */
    public static NetBankingAction netBankingAction;

    public static NetBankingAction getNetBankingAction() {
        if (netBankingAction == null) {
            netBankingAction = new NetBankingAction();
        }
        return netBankingAction;
    }

    /**
     * Precondition: the shared payment-methods map must hold a NETBANKING entry, since its offer
     * message is read without a null check. Unlike initCardList, this section is always added.
     */
    public void initPriorityBanks(MainActivity mainActivity, NativePaymentPayFragment nativePaymentPayFragment,
                                  View.OnClickListener onNetBankingClickListener
    ) {
        View netBankingView = mainActivity.getLayoutInflater().inflate(R.layout.payment_option_net_banking, null);
        final TextView offerMessage = netBankingView.findViewById(R.id.payment_netbanking_offer);
        final View view_offer = netBankingView.findViewById(R.id.payment_netbanking_view_divider);
        View btnAllBanks = netBankingView.findViewById(R.id.btn_payment_all_banks);
        // The four priority bank rows are kept on the fragment, so code there can tell them apart
        // or restyle them after this method returns.
        nativePaymentPayFragment.rlPriorityICICI = netBankingView.findViewById(R.id.rl_priority_icici);
        nativePaymentPayFragment.rlPriorityHDFC = netBankingView.findViewById(R.id.rl_priority_hdfc);
        nativePaymentPayFragment.rlPriorityAXIS = netBankingView.findViewById(R.id.rl_priority_axis);
        nativePaymentPayFragment.rlPrioritySBI = netBankingView.findViewById(R.id.rl_priority_sbi);

        TextView tvPaymentHeader = netBankingView.findViewById(R.id.payment_net_banking_header);
        tvPaymentHeader.setText(AppUtility.getPaymentGroupHeaderName(PaymentGroup.NETBANKING));
        // All four rows and the all-banks button share one listener, which therefore has to branch
        // on the clicked view.
        nativePaymentPayFragment.rlPriorityAXIS.setOnClickListener(onNetBankingClickListener);
        nativePaymentPayFragment.rlPriorityICICI.setOnClickListener(onNetBankingClickListener);
        nativePaymentPayFragment.rlPriorityHDFC.setOnClickListener(onNetBankingClickListener);
        nativePaymentPayFragment.rlPrioritySBI.setOnClickListener(onNetBankingClickListener);


        // A non-null offer message shows the text and its divider; a null message hides both.
        if (AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.NETBANKING).getOfferMessage() != null) {
            offerMessage.setText(AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.NETBANKING).getOfferMessage());
            view_offer.setVisibility(View.VISIBLE);

        } else {
            offerMessage.setVisibility(View.GONE);
            view_offer.setVisibility(View.GONE);
        }

        btnAllBanks.setOnClickListener(onNetBankingClickListener);
        nativePaymentPayFragment.llNativePaymentBase.addView(netBankingView);
    }



    /**
     * Pays by net banking for the order in paymentInitiation, using the code of the selected
     * PaymentMethodOptionDTO as the bank; paymentViewController is not used here.
     */
    public void intiateNetbanking(final MainActivity mainActivity, final NativePaymentPayFragment nativePaymentPayFragment,
                                  final PaymentViewController paymentViewController,
                                  final PaymentOptionDTO paymentOption,
                                  final JustPayInitiationResponse paymentInitiation) {


        mainActivity.showProgressBar();
        // Sets the SDK environment before the payment object is built and started.
        AppUtility.setDortaRixEnv(paymentInitiation);
        final NetBankingPayment netBankingPayment = new NetBankingPayment();
        netBankingPayment.setOrderId(paymentInitiation.getOrderId());

        netBankingPayment.setBank(paymentOption.getPaymentMethodOptionDTO().getCode());
        try {
            // The mobile return URL is the only end-URL pattern; when the browser reaches a
            // matching URL, endUrlReached decides the result.
            netBankingPayment.setEndUrlRegexes(new String[]{paymentInitiation.getMobileReturnUrl()})
                    .startPayment(mainActivity, new BrowserCallback() {
                                @Override
                                public void onTransactionAborted(JSONObject orderDetails) {
                                    nativePaymentPayFragment.postOrderCreated(false);
                                }

                                @Override
                                public void endUrlReached(WebView view, JSONObject orderDetails) {
                                    String status = "";
                                    try {
                                        // If orderDetails has no url entry, the exception is
                                        // printed and status stays an empty string.
                                        status = orderDetails.getString("url");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Closes the SDK browser before the result is reported.
                                    DortarixSafeBrowser.exit();
                                    Log.e("endUrlReached", status);
                                    // Lowercasing both strings makes the test case-insensitive: a
                                    // URL containing STATUS=SUCCESS matches a success key of
                                    // success. The success key must be non-null.
                                    status = status.toLowerCase();
                                    final String successKey = paymentInitiation.getSuccessKey().toLowerCase();
                                    if (status.contains(successKey)) {
                                        if (mainActivity != null) {
                                            nativePaymentPayFragment.postOrderCreated(true);
                                        }
                                    } else {
                                        // Any other end URL is reported as a failed order.
                                        nativePaymentPayFragment.postOrderCreated(false);
                                    }
                                }


                            },
                            new ExpressCheckoutService.TxnInitListener() {
                                // beforeInit and onTxnInitResponse are empty; only initError
                                // affects the outcome.
                                @Override
                                public void beforeInit() {
                                }

                                @Override
                                public void onTxnInitResponse(@Nullable ExpressCheckoutService.ExpressCheckoutResponse expressCheckoutResponse) {

                                }

                                @Override
                                public void initError(Exception e, @Nullable ExpressCheckoutService.ExpressCheckoutResponse expressCheckoutResponse) {
                                    nativePaymentPayFragment.postOrderCreated(false);
                                }
                            });
        } catch (Exception e) {
            // Exceptions from setting up or starting the payment are reported as a failed order as
            // well.
            e.printStackTrace();
            nativePaymentPayFragment.postOrderCreated(false);
        }


    }
}
