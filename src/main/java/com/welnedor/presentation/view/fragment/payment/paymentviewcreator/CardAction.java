/*
 * Builds the cards section of the native payment screen and starts new-card and saved-card
 * payments through the dortarix express checkout SDK. initCardList reads the CARDS entry of the
 * shared payment-methods map, fills a saved-card list and appends the inflated view to the
 * fragment's llNativePaymentBase container. The two payment methods set up the SDK environment,
 * build a payment object for the order in paymentInitiation, and pass it to startPayment together
 * with a browser callback and an init listener. Every outcome the SDK reports ends in
 * nativePaymentPayFragment.postOrderCreated, which gets true only when the end URL contains the
 * success key. State is shared through the fragment's public fields and AppUtility's shared state.
 */
package com.welnedor.presentation.view.fragment.payment.paymentviewcreator;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.data.network.ApiConstants;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.CreateOrderNextAction;
import com.welnedor.domain.model.JustPayInitiationResponse;
import com.welnedor.domain.model.PaymentGroup;
import com.welnedor.domain.model.PaymentMethods;
import com.welnedor.domain.model.PaymentOptionDTO;
import com.welnedor.domain.model.SavedCardDTO;
import com.welnedor.library.CreditCard;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.helper.PaymentOptionClickListener;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.adapter.payment.SavedCardAdapter;
import com.welnedor.presentation.view.fragment.payment.NativePaymentPayFragment;
import com.welnedor.presentation.viewcontroller.PaymentViewController;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CollectionUtils;

import in.dortarix.ec.sdk.api.Environment;
import in.dortarix.ec.sdk.api.ExpressCheckoutService;
import in.dortarix.ec.sdk.api.core.CardPayment;
import in.dortarix.ec.sdk.api.core.SavedCardPayment;
import in.dortarix.juspaysafe.BrowserCallback;
import in.dortarix.juspaysafe.DortarixSafeBrowser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CardAction implements Serializable {

    /**
     * Shared instance, created lazily by getCardAction on first use.
     */
    public static CardAction cardAction;

    public static CardAction getCardAction() {
        if (cardAction == null) {
            cardAction = new CardAction();
        }
        return cardAction;
    }

    /**
     * The cards section is added only when the shared map holds a CARDS entry; without one nothing
     * is inflated into the base layout and adPaymentCards is left as it was.
     */
    public void initCardList(final MainActivity mainActivity,
                             final NativePaymentPayFragment nativePaymentPayFragment,
                             final PaymentOptionClickListener paymentOptionClickListener,
                             final View.OnClickListener onCreditAddNewCardClickListener) {

        // With a null root the XML layout attributes of the root view are not applied; addView at
        // the end gives it the container's default layout params.
        final View cardView = mainActivity.getLayoutInflater().inflate(R.layout.payment_option_cards, null);
        final TextView offerMessage = cardView.findViewById(R.id.payment_cards_offer);
        final View view_offer = cardView.findViewById(R.id.payment_cards_view_divider);
        RecyclerView rvCardsList = cardView.findViewById(R.id.rv_payment_cards);
        rvCardsList.setLayoutManager(new LinearLayoutManager(mainActivity));
        TextView tvPaymentHeaderCard = cardView.findViewById(R.id.payment_cards_header);
        RelativeLayout addNewCard = cardView.findViewById(R.id.rl_payment_add_new_card);
        LinearLayout linearLayout = cardView.findViewById(R.id.ll_card_bank_offer_parent);
        // The bank-offer row is always hidden here, and nothing in this method shows it again.
        linearLayout.setVisibility(View.GONE);
        PaymentMethods paymentMethods = AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.CARDS);

        if (paymentMethods != null) {
            tvPaymentHeaderCard.setText(AppUtility.getPaymentGroupHeaderName(PaymentGroup.CARDS));
            // A HashSet drops duplicates according to SavedCardDTO's equals and hashCode, and its
            // iteration order is not the list order, so the adapter may show cards in a different
            // order than getSavedCardDTOS returns them.
            Set<SavedCardDTO> savedCardDTOS = new HashSet<>();

            List<SavedCardDTO> savedCardsList = paymentMethods.getSavedCardDTOS();
            if (CollectionUtils.isNotEmpty(savedCardsList)) {
                // Iterates over a copy, so the loop reads a snapshot of the list. Cards without a
                // token are skipped because intiateSavedCardPayment pays by passing that token to
                // setCardToken.
                for (SavedCardDTO card : new ArrayList<>(savedCardsList)) {
                    if (card.getCard_token() != null) {
                        savedCardDTOS.add(card);
                    }
                }
            }
            // Empty here covers a null list, an empty list, and a list whose cards all lack
            // tokens; in each case the RecyclerView is hidden and no adapter is set.
            if (CollectionUtils.isEmpty(savedCardDTOS)) {
                rvCardsList.setVisibility(View.GONE);
            } else {
                rvCardsList.setVisibility(View.VISIBLE);
                // Copies the set into a list for the adapter; for example, three tokened cards of
                // which two are equal give a two-element list.
                Iterator<SavedCardDTO> it = savedCardDTOS.iterator();
                ArrayList<SavedCardDTO> cards = new ArrayList<>();
                while (it.hasNext()) {
                    SavedCardDTO card = it.next();
                    cards.add(card);
                }

                // The adapter is kept on the fragment so code there can reach it later; the true
                // flag and the click listener are passed to SavedCardAdapter unchanged.
                nativePaymentPayFragment.adPaymentCards = new SavedCardAdapter(mainActivity, cards, true, paymentOptionClickListener);
                rvCardsList.setAdapter(nativePaymentPayFragment.adPaymentCards);
            }


            // Repeats the CARDS lookup made above. Any non-null message, even an empty one, shows
            // the divider; offerMessage's own visibility is left as the layout defines it.
            if (AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.CARDS).getOfferMessage() != null) {
                offerMessage.setText(AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.CARDS).getOfferMessage());
                view_offer.setVisibility(View.VISIBLE);

            } else {
                offerMessage.setVisibility(View.GONE);
                view_offer.setVisibility(View.GONE);
            }
            // The add-new-card row only forwards to the caller's listener; entering a new card is
            // handled there.
            addNewCard.setOnClickListener(onCreditAddNewCardClickListener);
            // Appends after any views already in llNativePaymentBase, so the order in which the
            // action classes are called sets the order of sections on screen.
            nativePaymentPayFragment.llNativePaymentBase.addView(cardView);
        }
    }



    /**
     * Pays with the newly entered card from paymentOption.getCurrentCard(); createOrderNextAction
     * is not read. If the card number is null the method returns after showing the progress bar
     * and running back handling, and postOrderCreated is not called.
     */
    public void intiateCardPayment(final MainActivity mainActivity, final NativePaymentPayFragment nativePaymentPayFragment,
                                   final PaymentViewController paymentViewController,
                                   final PaymentOptionDTO paymentOption,
                                   final CreateOrderNextAction createOrderNextAction,
                                   final JustPayInitiationResponse paymentInitiation) {


        mainActivity.showProgressBar();
        // Runs the activity's back handling before the payment starts; what it closes depends on
        // MainActivity's back stack.
        mainActivity.onBackPressed();
        final CreditCard creditCard = paymentOption.getCurrentCard();
        // The SDK environment is configured from paymentInitiation before any payment object is
        // built.
        AppUtility.setDortaRixEnv(paymentInitiation);
        if (creditCard.getCardNumber() != null) {
            CardPayment cardPayment = new CardPayment();
            cardPayment.setOrderId(paymentInitiation.getOrderId());
            // Single-digit months are padded to two digits: a month of 7 becomes 07, while 12
            // stays 12.
            String expiryMonth = creditCard.getExpMonth().toString().trim();
            if (expiryMonth.length() == 1) {
                expiryMonth = "0".concat(expiryMonth);
            }
            // The year is prefixed with 20, so a stored two-digit year of 27 becomes 2027. Spaces
            // are stripped from the number, so 1234 5678 becomes 12345678. The name on card is
            // sent empty and the card is always marked to be saved.
            cardPayment.setNameOnCard("")
                    .setCardNumber(creditCard.getCardNumber().trim().replace(" ", ""))
                    .shouldSaveCard(true).setCardExpMonth(expiryMonth)
                    .setCardExpYear("20" + creditCard.getExpYear().toString())
                    .setCardSecurityCode(creditCard.getSecurityCode());

            try {
                // The mobile return URL is the only end-URL pattern; when the SDK browser reaches
                // a matching URL it calls endUrlReached. Exceptions thrown while setting up or
                // starting are caught below and reported as a failed order.
                cardPayment.setEndUrlRegexes(new String[]{paymentInitiation.getMobileReturnUrl()})

                        .startPayment(mainActivity, new BrowserCallback() {
                                    // An aborted transaction is reported as an order not created.
                                    @Override
                                    public void onTransactionAborted(JSONObject orderDetails) {
                                        nativePaymentPayFragment.postOrderCreated(false);
                                    }

                                    @Override
                                    public void endUrlReached(WebView view, JSONObject orderDetails) {
                                        // If orderDetails has no url entry, the exception is
                                        // printed and status stays an empty string.
                                        String status = "";
                                        try {
                                            status = orderDetails.getString("url");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // Closes the SDK browser before the result is handed to
                                        // the fragment.
                                        DortarixSafeBrowser.exit();
                                        Log.e("endUrlReached", status);
                                        // Both sides are lowercased so the match ignores case: a
                                        // URL containing STATUS=SUCCESS matches a success key of
                                        // success. The success key must be non-null.
                                        status = status.toLowerCase();
                                        final String successKey = paymentInitiation.getSuccessKey().toLowerCase();
                                        if (status.contains(successKey)) {
                                            if (mainActivity != null) {
                                                // The order is reported as successful before
                                                // sendAuthRazor runs, so nothing that happens there
                                                // changes the result. Both callbacks are empty, and
                                                // any exception, including a null order user from
                                                // the shared state, is caught and dropped.
                                                nativePaymentPayFragment.postOrderCreated(true);
                                                try {
                                                    paymentViewController.sendAuthRazor(creditCard, new CallBack() {
                                                        @Override
                                                        public void onSuccess(Object object) {

                                                        }

                                                        @Override
                                                        public void onFailure(AuthenticationRestError e) {

                                                        }
                                                    }, AppUtility.getSharedState().getOrderUserDTO().getRazorPayCustomerId());
                                                } catch (NullPointerException e) {
                                                    e.getMessage();

                                                } catch (Exception e) {

                                                }
                                            }
                                        } else {
                                            // Any end URL without the success key counts as a
                                            // failed payment.
                                            nativePaymentPayFragment.postOrderCreated(false);
                                        }
                                    }


                                },
                                new ExpressCheckoutService.TxnInitListener() {
                                    // beforeInit and onTxnInitResponse do nothing; only initError
                                    // changes the outcome.
                                    @Override
                                    public void beforeInit() {
                                    }

                                    @Override
                                    public void onTxnInitResponse(@Nullable ExpressCheckoutService.ExpressCheckoutResponse expressCheckoutResponse) {

                                    }

                                    @Override
                                    public void initError(Exception e, @Nullable ExpressCheckoutService.ExpressCheckoutResponse expressCheckoutResponse) {
                                        // An SDK initialization error is reported as an order not
                                        // created.
                                        nativePaymentPayFragment.postOrderCreated(false);
                                    }
                                });
            } catch (Exception e) {
                // Exceptions from setup or startPayment end the same way as SDK-reported failures.
                e.printStackTrace();
                nativePaymentPayFragment.postOrderCreated(false);
            }
        }
    }


    /**
     * Pays with a saved card token and the CVV held on the SavedCardDTO. Unlike the new-card path
     * it calls neither onBackPressed nor sendAuthRazor, and it chooses the SDK environment itself
     * from ApiConstants.production instead of through AppUtility.setDortaRixEnv.
     */
    public void intiateSavedCardPayment(final MainActivity mainActivity, final NativePaymentPayFragment nativePaymentPayFragment,
                                        final PaymentViewController paymentViewController, final PaymentOptionDTO paymentOption,
                                        final JustPayInitiationResponse paymentInitiation) {


        mainActivity.showProgressBar();
        final SavedCardDTO savedCardDTO = paymentOption.getSavedCardDTO();
        // production selects the live API host, otherwise the sandbox host; both use the merchant
        // id from paymentInitiation.
        if (ApiConstants.production) {
            Environment.configure("https://api.dortarix.in", paymentInitiation.getMerchant_id());
        } else {
            Environment.configure("https://sandbox.dortarix.in", paymentInitiation.getMerchant_id());
        }
        SavedCardPayment savedCardPayment = new SavedCardPayment();
        savedCardPayment.setOrderId(paymentInitiation.getOrderId());
        // initCardList lists only cards with a non-null token, so a card picked from that list
        // reaches here with one.
        savedCardPayment.setCardToken(savedCardDTO.getCard_token()).setCardSecurityCode(savedCardDTO.getCvv());

        try {
            savedCardPayment.setEndUrlRegexes(new String[]{paymentInitiation.getMobileReturnUrl()})

                    .startPayment(mainActivity, new BrowserCallback() {
                                @Override
                                public void onTransactionAborted(JSONObject orderDetails) {
                                    nativePaymentPayFragment.postOrderCreated(false);
                                }

                                @Override
                                public void endUrlReached(WebView view, JSONObject orderDetails) {
                                    // Here the browser is closed before the url is read; the
                                    // result logic below matches the new-card path.
                                    DortarixSafeBrowser.exit();
                                    String status = "";
                                    try {
                                        status = orderDetails.getString("url");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    Log.e("endUrlReached", status);
                                    status = status.toLowerCase();
                                    final String successKey = paymentInitiation.getSuccessKey().toLowerCase();
                                    // Same case-insensitive substring test as the new-card path:
                                    // success only when the lowercased end URL contains the
                                    // lowercased success key.
                                    if (status.contains(successKey)) {
                                        if (mainActivity != null) {
                                            nativePaymentPayFragment.postOrderCreated(true);
                                        }
                                    } else {
                                        nativePaymentPayFragment.postOrderCreated(false);
                                    }
                                }


                            },
                            new ExpressCheckoutService.TxnInitListener() {
                                @Override
                                public void beforeInit() {
                                }

                                @Override
                                public void onTxnInitResponse(@Nullable ExpressCheckoutService.ExpressCheckoutResponse expressCheckoutResponse) {

                                }

                                @Override
                                public void initError(Exception e, @Nullable ExpressCheckoutService.ExpressCheckoutResponse expressCheckoutResponse) {
                                    // An SDK initialization error is reported as an order not
                                    // created.
                                    nativePaymentPayFragment.postOrderCreated(false);
                                }
                            });
        } catch (
                Exception e) {
            e.printStackTrace();
            // Exceptions from setup or startPayment are reported as a failed order too.
            nativePaymentPayFragment.postOrderCreated(false);
        }

    }
}
