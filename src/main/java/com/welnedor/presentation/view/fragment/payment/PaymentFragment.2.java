package com.welnedor.presentation.view.fragment.payment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.data.models.response.ValidateCartResponse;
import com.welnedor.domain.model.BankOfferMessage;
import com.welnedor.domain.model.MessageType;
import com.welnedor.domain.model.PaymentGroup;
import com.welnedor.domain.model.PaymentMethodOptionDTO;
import com.welnedor.domain.model.PaymentMethods;
import com.welnedor.domain.model.PaymentOptionDTO;
import com.welnedor.domain.model.SavedCardDTO;
import com.welnedor.presentation.helper.PaymentOptionClickListener;
import com.welnedor.presentation.view.adapter.payment.FoodCardAdapter;
import com.welnedor.presentation.view.adapter.payment.PayLaterAdapter;
import com.welnedor.presentation.view.adapter.payment.SavedCardAdapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.viewdatacreator.AppHelper;
import com.welnedor.presentation.view.viewdatacreator.AppPopupDialogAction;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.StringUtils;
import com.welnedor.util.glide.GlideApp;
import com.welnedor.util.localmessagemanager.LocalMessageCallback;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class PaymentFragment extends BaseFragment implements View.OnClickListener, PaymentOptionClickListener, LocalMessageCallback {

    public static final String TAG;

    private LinearLayout llPaymentBase;

    private View viewPaymentCardsDivider;
    private TextView tvPaymentCardsOffer;
    /**
     * Read once when the fragment instance is created, so a cart validated later is not seen here
     * until a new instance is made.
     */
    private ValidateCartResponse validateCartResponse = AppUtility.getSharedState().getValidateCartResponse();
    private View viewPaymentFoodCardsDivider;
    private TextView tvPaymentFoodCardsOffer;
    private View viewPaymentPayLaterDivider;
    private TextView tvPaymentPayLaterOffer;

    private TextView paymentCardsHeader;
    private RecyclerView rvPaymentCards;
    private SavedCardAdapter adPaymentCards;
    private RelativeLayout rlPaymentAddCard;

    private LinearLayout llPaymentGoogleTezItem;
    private RadioButton rbGoogleTez;

    private TextView paymentPayLaterHeader;
    private RecyclerView rvPaymentPayLater;
    private PayLaterAdapter adPaymentPayLater;

    private TextView paymentFoodHeader;
    private RecyclerView rvPaymentFoodCards;
    private RelativeLayout rlPaymentAddFoodCard;
    private FoodCardAdapter adPaymentFoodCardAdapter;

    private TextView paymentGoogleTezHeader;
    private Set<String> installedPackages = new HashSet<>();


    private void initCardList() {

        // Inflated with no parent and attached to llPaymentBase only at the end, and only when the
        // CARDS group is present.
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

            // The offer strip, separator and "view all" link start hidden, and only a non-empty
            // bank offer list shows them.
            llBankOfferParent.setVisibility(View.GONE);
            viewSep.setVisibility(View.GONE);
            viewAllOffers.setVisibility(View.GONE);

            final List<BankOfferMessage> paymentMethodMessageList = paymentMethodsCards.getBankOfferMessages();
            if (CollectionUtils.isNotEmpty(paymentMethodMessageList)) {
                llBankOfferParent.setVisibility(View.VISIBLE);
                // Only the first bank offer is shown inline, and the rest are reached through
                // "view all".
                BankOfferMessage paymentMessage = paymentMethodMessageList.get(0);

                if (StringUtils.isNotBlank(paymentMessage.getLogo())) {
                    // The logo is loaded only while the fragment is attached and not being
                    // removed, because Glide is bound to the activity.
                    if (mParentActivity != null && isAdded() && !isDetached() && !isRemoving()) {
                        GlideApp.with(mParentActivity)
                                .load(paymentMessage.getLogo())
                                .thumbnail(0.25f)
                                .into(ivBankOffer);
                    }
                } else {
                    // Without a logo the icon is hidden so that no empty image takes up space.
                    ivBankOffer.setVisibility(View.GONE);
                }

                tvBankOffer.setText(paymentMessage.getMessage());

                // "View all" appears only when there are at least two offers, since one offer is
                // already fully shown.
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
                                public void onFailure(String error) {

                                }
                            });

                            // The click event is sent as soon as the popup opens, whatever the
                            // user then does in it.
                            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(PaymentFragment.this.mParentActivity, "Clicked", "view card offer");
                        }
                    });
                }
            }


            // only cards that carry a token are shown as saved cards
            HashSet<SavedCardDTO> newList = new HashSet<>();
            if (CollectionUtils.isNotEmpty(AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.CARDS).getSavedCardDTOS())) {
                ArrayList<SavedCardDTO> cards = new ArrayList<>(AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.CARDS).getSavedCardDTOS());
                for (SavedCardDTO card : cards) {
                    if (card.getCard_token() != null) {
                        newList.add(card);
                    }
                }
            }
            if (newList.size() == 0) rvPaymentCards.setVisibility(View.GONE);
            else {
                rvPaymentCards.setVisibility(View.VISIBLE);
                ArrayList<SavedCardDTO> newArrayList = new ArrayList<>();
                // Copies the set into a list for the adapter, so the displayed order is the set's
                // iteration order.
                Iterator entries = newList.iterator();
                while (entries.hasNext()) {
                    SavedCardDTO card = (SavedCardDTO) entries.next();
                    newArrayList.add(card);
                }
                // a last-used new card that is now saved is replaced by its saved version
                ArrayList<PaymentMethodOptionDTO> newCards = AppUtility.getPaymentMethodsList(PaymentGroup.NEW_CARD, getLastPaymentOptionDTOHashMap());
                // A last used new card is matched to a saved card by comparing its name with the
                // saved card's label, ignoring case.
                if (newCards.size() > 0)
                    for (PaymentMethodOptionDTO card : newCards) {
                        for (SavedCardDTO oldCard : newArrayList) {
                            if (card.getName().equalsIgnoreCase(getString(oldCard))) {
                                PaymentOptionDTO paymentOptionDTO = new PaymentOptionDTO();
                                PaymentMethodOptionDTO paymentMethodOptionDTO = new PaymentMethodOptionDTO();
                                paymentMethodOptionDTO.setName(getString(oldCard));
                                paymentOptionDTO.setSavedCardDTO(oldCard);
                                paymentOptionDTO.setPaymentMethodOptionDTO(paymentMethodOptionDTO);
                                // Writes the replacement to shared preferences once for every
                                // matching pair, so duplicate labels cause repeated writes.
                                AppUtility.getBeanFactory().getSharePreferenceUtil().replaceNewCard(paymentOptionDTO);
                            }
                        }
                    }
                ArrayList<PaymentMethodOptionDTO> oldCards = new ArrayList<>(AppUtility.getPaymentMethodsList(PaymentGroup.CARDS, getLastPaymentOptionDTOHashMap()));

                // cards already listed among the last used options are not shown again
                if (oldCards.size() > 0) {

                    // Saved cards are removed through the iterator because removing from the list
                    // inside a for-each would throw ConcurrentModificationException.
                    for (PaymentMethodOptionDTO savedCardDTO : oldCards) {
                        Iterator<SavedCardDTO> itr = newArrayList.iterator();
                        while (itr.hasNext()) {
                            SavedCardDTO savedCard = itr.next();
                            if (savedCardDTO.getName().equalsIgnoreCase(getString(savedCard))) {
                                itr.remove();
                            }
                        }
                    }
                }
                // Built from what is left after last used cards are removed, and this list may be
                // empty.
                adPaymentCards = new SavedCardAdapter(mParentActivity, newArrayList, false, this
                );
                rvPaymentCards.setAdapter(adPaymentCards);
            }
            if (AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.CARDS).getOfferMessage() != null) {
                tvPaymentCardsOffer.setText(AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.CARDS).getOfferMessage());
                viewPaymentCardsDivider.setVisibility(View.VISIBLE);
            } else {
                tvPaymentCardsOffer.setVisibility(View.GONE);
                viewPaymentCardsDivider.setVisibility(View.GONE);
            }
            rlPaymentAddCard.setOnClickListener(this);
            // Sections are stacked in llPaymentBase in the order their init methods are called.
            llPaymentBase.addView(viewPaymentCards);
        }
    }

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
            // With no tokenised food card, the adapter gets an empty list, the first food wallet
            // option's image and the true flag, and the add new food card row stays hidden.
            if (newList.size() == 0) {
                ArrayList<SavedCardDTO> newArrayList = new ArrayList<>();
                String img_url = AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.FOOD_WALLET).getPaymentOptions().get(0).getImageUrl();
                // intValue drops the fraction, so a payable amount of 249.75 reaches the adapter
                // as 249.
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
                ArrayList<PaymentMethodOptionDTO> newCards = new ArrayList<>(AppUtility.getPaymentMethodsList(PaymentGroup.FOOD_WALLET, getLastPaymentOptionDTOHashMap()));
                // Food cards already shown among the last used options are removed so that they do
                // not appear twice.
                if (newCards.size() > 0)
                    for (PaymentMethodOptionDTO card : newCards) {
                        Iterator<SavedCardDTO> itr = newArrayList.iterator();
                        while (itr.hasNext()) {
                            SavedCardDTO savedCard = itr.next();
                            if (card.getName().equalsIgnoreCase(getString(savedCard))) {
                                itr.remove();
                            }
                        }
                    }
                // The list is hidden when removal leaves nothing, but the add new food card row is
                // still shown.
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
            // Without tokenised food cards no image URL is passed, and the true flag is used as it
            // is in the empty saved-list case.
            adPaymentFoodCardAdapter = new FoodCardAdapter(mParentActivity, newArrayList, this, null, true, validateCartResponse.getCart().getPaymentDetails().getPayableAmount().intValue());
            rvPaymentFoodCards.setAdapter(adPaymentFoodCardAdapter);
            rlPaymentAddFoodCard.setVisibility(View.GONE);
        }
        rlPaymentAddFoodCard.setOnClickListener(this);
        llPaymentBase.addView(viewFoodWallet);
    }

    private void initGoogleTez() {

        // Only the first GOOGLE_TEZ option is rendered, so any further options only decide whether
        // the section appears at all.
        ArrayList<PaymentMethodOptionDTO> googleTezList = new ArrayList<>(AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.GOOGLE_TEZ).getPaymentOptions());

        // With no options the method returns before inflating, so no Tez section is added.
        if (CollectionUtils.isEmpty(googleTezList)) {
            return;
        }

        PaymentMethodOptionDTO paymentOption = googleTezList.get(0);
        // The option is shown only when AppUtility accepts it against the installed package names
        // collected in installedPackages.
        if (AppUtility.isUPIPaymentOptionEnabled(paymentOption, installedPackages, true)) {

            ArrayList<PaymentMethodOptionDTO> upiUserApps = AppUtility.getPaymentMethodsList(PaymentGroup.GOOGLE_TEZ, getLastPaymentOptionDTOHashMap());

            // Apps already listed among the last used UPI options are dropped, and when none are
            // left the section is skipped.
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
                // The divider always stays hidden in this section.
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
                // The offer text is hidden by default and shown only when the option carries a
                // non-blank message.
                tvTezOffer.setVisibility(View.GONE);
                if (StringUtils.isNotBlank(paymentOption.getMessage())) {
                    tvTezOffer.setText(paymentOption.getMessage());
                    tvTezOffer.setVisibility(View.VISIBLE);
                }

                // NORMAL and ALERT are checked first and keep the row clickable even when
                // isEnabled is false, while CRITICAL or a disabled option of any other type
                // removes the click listener and dims the row to 0.36 alpha.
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
                // The radio button ignores taps so that selection always goes through the row's
                // click listener, handled in onClick.
                rbGoogleTez.setClickable(false);
                llPaymentBase.addView(viewGoogleTez);
            }
        }

    }

    private void initPayLater() {

        View viewPayLater = mParentActivity.getLayoutInflater().inflate(R.layout.payment_option_pay_later, null);
        tvPaymentPayLaterOffer = viewPayLater.findViewById(R.id.payment_pay_later_offer);
        viewPaymentPayLaterDivider = viewPayLater.findViewById(R.id.payment_pay_later_view_divider);
        paymentPayLaterHeader = viewPayLater.findViewById(R.id.payment_pay_later_header);
        rvPaymentPayLater = viewPayLater.findViewById(R.id.rv_payment_pay_later);
        rvPaymentPayLater.setLayoutManager(new LinearLayoutManager(mParentActivity));
        // Only pay later options whose code is recognised and whose feature flag is on are
        // collected, and codes are compared ignoring case.
        ArrayList<PaymentMethodOptionDTO> newArrayList = new ArrayList<>();
        if (AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.PAY_LATER).getPaymentOptions() != null) {
            paymentPayLaterHeader.setText(getPaymentGroupHeaderName(PaymentGroup.PAY_LATER));
            for (PaymentMethodOptionDTO option : AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.PAY_LATER).getPaymentOptions()) {
                // A code that matches none of the three known codes is skipped.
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
        ArrayList<PaymentMethodOptionDTO> newCards = new ArrayList<>(AppUtility.getPaymentMethodsList(PaymentGroup.PAY_LATER, getLastPaymentOptionDTOHashMap()));
        // The adapter gets the options that remain after the last used ones are removed, the same
        // list that the visibility check below recomputes.
        adPaymentPayLater = new PayLaterAdapter(mParentActivity, PaymentFragment.this, AppUtility.removeElementFromSecondList(newArrayList, newCards));
        rvPaymentPayLater.setAdapter(adPaymentPayLater);

        // The offer line and divider are shown together or hidden together.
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

}
