/*
 * Shows the user's previously used payment options as a single-choice RecyclerView list, with one
 * row layout per kind of payment, and reports the chosen row to a PaymentOptionClickListener. The
 * constructor reverses the given list in place. getItemViewType then maps each entry's
 * PaymentGroup to one of nine TYPE_ ids, onCreateViewHolder inflates the matching layout and
 * holder, and onBindViewHolder fills that holder from the entry at its position. All rows share
 * the selectedItem index: a row click stores its adapter position there and usually passes the
 * entry to the listener, and most binds check a row's radio button exactly when its position
 * equals selectedItem. setSelectedItem and onReset change that state, or the card offers, from
 * outside and then rebind every row.
 */
package com.welnedor.presentation.view.adapter.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.domain.model.MessageType;
import com.welnedor.domain.model.PaymentGroup;
import com.welnedor.domain.model.PaymentMethodOptionDTO;
import com.welnedor.domain.model.PaymentOptionDTO;
import com.welnedor.domain.model.SavedCardDTO;
import com.welnedor.presentation.helper.PaymentOptionClickListener;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.StringUtils;
import com.welnedor.util.glide.GlideApp;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Suppresses the warnings from deprecated calls used below, such as Resources.getColor(int) and
 * ViewHolder.getAdapterPosition().
 */
@SuppressWarnings("deprecation")
public class PreviousPaymentMethodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Created in the constructor from the context and left null when the context is null, so
     * onCreateViewHolder needs a non-null context to inflate any row.
     */
    private LayoutInflater mInflater;
    /**
     * After the constructor runs, this is the same list object the caller passed in, not a copy,
     * and it is already reversed; clicks, binds and selectedItem all index into this reversed
     * order.
     */
    private List<PaymentOptionDTO> lastPaymentOptions = new ArrayList<>();

    /**
     * Receives the selections made by row clicks; the UPI and wallet holders may call its other
     * callbacks instead of onPaymentPreviousOptionSelected.
     */
    private PaymentOptionClickListener itemClickListener;
    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder. Both
     * switches must agree, and each id must stay distinct so that RecyclerView reuses a holder
     * only for rows of the same layout.
     */
    private static final int TYPE_CASH = 0;
    private static final int TYPE_NETBANKING = 1;
    private static final int TYPE_WALLET = 2;
    private static final int TYPE_PAY_LATER = 3;
    private static final int TYPE_CARDS = 4;
    private static final int TYPE_FOOD_CARDS = 5;
    private static final int TYPE_UPI = 6;
    private static final int TYPE_GOOGLE_TEZ = 7;
    private static final int TYPE_PAYPAL = 8;
    /**
     * Context used for Glide loads, drawables, colours and toasts, as well as for obtaining the
     * inflater.
     */
    private Context mActivity;
    /**
     * Adapter position of the chosen row, or -1 when nothing is chosen; positions start at 0, so
     * -1 matches no row during binding.
     */
    private int selectedItem = -1;

    /**
     * Collections.reverse reorders the caller's list in place, so the last input entry appears at
     * the top: [A, B, C] is displayed as C, B, A, and the caller's own list reads C, B, A
     * afterwards as well.
     */
    public PreviousPaymentMethodAdapter(Context context, List<PaymentOptionDTO> lastPaymentOptions, PaymentOptionClickListener _paymentOptionClickListener) {
        this.lastPaymentOptions = lastPaymentOptions;
        Collections.reverse(lastPaymentOptions);
        mActivity = context;
        // The inflater is fetched only when a context is present, and rows cannot be created
        // without it.
        if(mActivity !=null) {
            mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        itemClickListener = _paymentOptionClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both report zero rows.
        return (lastPaymentOptions != null && lastPaymentOptions.size() > 0) ? lastPaymentOptions.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {

        // The entry's PaymentGroup must not be null here, because a switch on a null enum throws
        // NullPointerException.
        PaymentOptionDTO paymentOptionDTO = lastPaymentOptions.get(position);
        int viewtype;

        switch (paymentOptionDTO.getPaymentGroup()) {
            // Several wallet-like groups share one wallet layout, and NEW_CARD shares the
            // saved-card layout with CARDS.
            case PAYTM:
            case AMAZON_PAY:
            case PHONEPE:
            case WALLET:
                viewtype = TYPE_WALLET;
                break;
            case NETBANKING:
               viewtype = TYPE_NETBANKING;
               break;
            case PAY_LATER:
                viewtype=TYPE_PAY_LATER;
                break;
            case NEW_CARD:
            case CARDS:
                viewtype = TYPE_CARDS;
                break;
            case FOOD_WALLET:
                viewtype = TYPE_FOOD_CARDS;
                break;
            case UPI:
                viewtype = TYPE_UPI;
                break;
            case GOOGLE_TEZ:
                viewtype = TYPE_GOOGLE_TEZ;
                break;
            case PAYPAL:
                viewtype = TYPE_PAYPAL;
                break;
            // CASH and any group not listed above fall through to TYPE_CASH. An unlisted group is
            // therefore drawn as the cash row, and when clicked, CODViewHolder reports it as
            // PaymentGroup.CASH.
            case CASH:
            default:
                viewtype = TYPE_CASH;
                break;
        }
        return viewtype;
    }

    /**
     * Lets callers read the current selection; -1 means no row has been chosen.
     */
    public int getSelectedItem() {
        return selectedItem;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if(holder instanceof SavedFoodCardViewHolder){
            SavedFoodCardViewHolder savedFoodCardViewHolder = (SavedFoodCardViewHolder)holder;
            // A food-card row is filled only when a saved card is attached; without one, the
            // holder keeps whatever it showed before.
            if(lastPaymentOptions.get(position).getSavedCardDTO()!=null) {
                SavedCardDTO savedCardDTO = lastPaymentOptions.get(position).getSavedCardDTO();
                // Masks the card number down to its last four characters, so "12345678" becomes
                // "XXXX 5678". The number must be non-null and at least four characters long, or
                // substring throws.
                String card_title = "XXXX " + savedCardDTO.getCard_number().substring(savedCardDTO.getCard_number().length() - 4, savedCardDTO.getCard_number().length()) ;
                savedFoodCardViewHolder.cardTitle.setText(card_title);
                // toPlainString avoids exponent notation, so a balance stored as 1E+3 is shown as
                // 1000 before the currency symbol is added.
                BigDecimal balance = savedCardDTO.getBalance();
                if(balance!=null)
                    savedFoodCardViewHolder.balance.setText(AppUtility.addRuppeSymbolWithOutSpace(savedCardDTO.getBalance().toPlainString()));
                else
                    savedFoodCardViewHolder.balance.setVisibility(View.GONE);
                // The radio button reflects only the shared selectedItem, not any flag stored on
                // the entry.
                if (selectedItem == position) {
                    savedFoodCardViewHolder.checkBox.setChecked(true);
                } else {
                    savedFoodCardViewHolder.checkBox.setChecked(false);
                }
                // When there is no logo, the model stays null and is handed to Glide unchanged.
                String logo = null;
                if (savedCardDTO.getLogo() != null) {
                    logo = savedCardDTO.getLogo();
                }
                // thumbnail(0.25f) lets Glide show a quarter-size version of the image while the
                // full image loads.
                GlideApp.with(mActivity)
                        .load(logo)
                        .thumbnail(0.25f)
                        .into(savedFoodCardViewHolder.cardImage);

                AppUtility.rippleEffectOnView(mActivity,savedFoodCardViewHolder.checkBox);
                // A single row has nothing below it to separate, so its divider is hidden; with
                // two or more entries the divider is shown.
                if(lastPaymentOptions.size() == 1) {
                    savedFoodCardViewHolder.separator.setVisibility(View.GONE);
                }else{
                    savedFoodCardViewHolder.separator.setVisibility(View.VISIBLE);
                }
            }
        }else if(holder instanceof SavedCardViewHolder){
            SavedCardViewHolder savedCardViewHolder = (SavedCardViewHolder)holder;
            PaymentOptionDTO paymentOptionDTO = lastPaymentOptions.get(position);
            // Saved-card rows assume the entry carries a SavedCardDTO; a null one would throw at
            // the first getter call.
            SavedCardDTO savedCardDTO = paymentOptionDTO.getSavedCardDTO();
            // The brand string is upper-cased before comparison, so a lower-case brand matches the
            // same upper-case literal. Any other non-null brand gets ic_ccvisa, and a null brand
            // leaves the image as it was.
            if(savedCardDTO.getCard_brand() != null) {
                if(savedCardDTO.getCard_brand().toUpperCase().equals("MASTERCARD")){
                    savedCardViewHolder.cardImage.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_mastercard));
                }else if(savedCardDTO.getCard_brand().toUpperCase().equals("AMEX")){
                    savedCardViewHolder.cardImage.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_cardamex));
                }else if(savedCardDTO.getCard_brand().toUpperCase().equals("MASTERCARD") || savedCardDTO.getCard_brand().toUpperCase().equals("AMEX")){
                    savedCardViewHolder.cardImage.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_emptycard));
                }else{
                    savedCardViewHolder.cardImage.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_ccvisa));
                }
            }
            String card_title = "XXXX " + savedCardDTO.getCard_number().substring(savedCardDTO.getCard_number().length() - 4, savedCardDTO.getCard_number().length()) ;
            savedCardViewHolder.cardTitle.setText(card_title);
            String msgBankOfferNotApplied = "";
            savedCardViewHolder.cardTitle.setText(card_title);

            // The offer line is hidden first and shown again only when non-blank text is found
            // below.
            savedCardViewHolder.cardOfferMessage.setVisibility(View.GONE);
            if (savedCardDTO.getBankOfferMessage() != null) {
                // The colour starts at color_code_468ee5 and is replaced according to which
                // message is used.
                int offerColor = FMApplication.getContext().getResources().getColor(R.color.color_code_468ee5);
                String bankOfferMessageTxt = "";
                // An applied offer with non-blank offer text wins and uses color_code_2ebd59;
                // otherwise the general message is used if it is non-blank. For example, with
                // applied set to true but offer text "", the row falls back to the message, which
                // is how onReset's clearing of offer texts switches rows back to the general
                // message.
                if (savedCardDTO.getBankOfferMessage().isApplied() && StringUtils.isNotBlank(savedCardDTO.getBankOfferMessage().getOfferMessage())) {
                    bankOfferMessageTxt = savedCardDTO.getBankOfferMessage().getOfferMessage();
                    offerColor = FMApplication.getContext().getResources().getColor(R.color.color_code_2ebd59);
                } else if (StringUtils.isNotBlank(savedCardDTO.getBankOfferMessage().getMessage())) {
                    bankOfferMessageTxt = savedCardDTO.getBankOfferMessage().getMessage();
                    offerColor = FMApplication.getContext().getResources().getColor(R.color.color_code_468ee5);
                }
                // If neither text is non-blank, the line stays hidden.
                if (StringUtils.isNotBlank(bankOfferMessageTxt)) {
                    msgBankOfferNotApplied = bankOfferMessageTxt;
                    savedCardViewHolder.cardOfferMessage.setText(msgBankOfferNotApplied);
                    savedCardViewHolder.cardOfferMessage.setTextColor(offerColor);
                    savedCardViewHolder.cardOfferMessage.setVisibility(View.VISIBLE);
                }
            }

            if (selectedItem == position) {
                savedCardViewHolder.checkBox.setChecked(true);
            } else {
                savedCardViewHolder.checkBox.setChecked(false);
            }

            // Same one-row rule as the food card: the divider shows only when the list has two or
            // more entries.
            if(lastPaymentOptions.size() == 1) {
                savedCardViewHolder.separator.setVisibility(View.GONE);
            }else{
                savedCardViewHolder.separator.setVisibility(View.VISIBLE);
            }

            AppUtility.rippleEffectOnView(mActivity,savedCardViewHolder.checkBox);

        } else if (holder instanceof CODViewHolder) {
	    final CODViewHolder codViewHolder = (CODViewHolder) holder;
            // Whether the cash row can be selected comes from shared app state, not from the entry
            // itself.
            if(AppUtility.getSharedState().isCODEnabled()) {
                if(selectedItem == position){
                    codViewHolder.rbCOD.setChecked(true);
                }else{
                    codViewHolder.rbCOD.setChecked(false);
                }
                // In the enabled state, the overlay and the explanatory text are both hidden.
                codViewHolder.overlay.setVisibility(View.GONE);
                codViewHolder.tvFreshClubWithCod.setVisibility(View.GONE);
            } else {
                // In the disabled state, the click listener installed by CODViewHolder is removed
                // and the row is made unclickable, so a tap cannot make the cash entry the
                // selectedItem.
                codViewHolder.rlCOD.setOnClickListener(null);
                codViewHolder.rlCOD.setClickable(false);
                codViewHolder.tvFreshClubWithCod.setVisibility(View.VISIBLE);
                // Size the overlay to the measured row height once layout is done
                codViewHolder.rlCOD.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on its first call, so the sizing runs once
                        // per bind instead of on every later layout pass of the tree.
                        codViewHolder.rlCOD.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // The row's measured height is known only after layout, which is why the
                        // overlay is sized in this callback rather than right after inflation.
                        codViewHolder.overlay.getLayoutParams().height = codViewHolder.rlCOD.getMeasuredHeight();
                        codViewHolder.overlay.setVisibility(View.VISIBLE);
                        // bringToFront draws the overlay above the row's other children so that it
                        // covers them.
                        codViewHolder.overlay.bringToFront();
                    }
                });
            }
            // The section header inside the cash layout is hidden on every cash bind in this list.
            codViewHolder.header.setVisibility(View.GONE);
        }else if(holder instanceof NetBankingViewHolder) {
            NetBankingViewHolder netBankingViewHolder = (NetBankingViewHolder) holder;
            if (selectedItem == position) {
                netBankingViewHolder.checkBox.setChecked(true);
            } else {
                netBankingViewHolder.checkBox.setChecked(false);
            }

            // The bank name must be non-null, since it is set as text and then compared with
            // equalsIgnoreCase below.
            String nbName = lastPaymentOptions.get(position).getPaymentMethodOptionDTO().getName();
            netBankingViewHolder.netBank.setText(nbName);

            netBankingViewHolder.ivBank.setVisibility(View.VISIBLE);
            // Four fixed names are compared, ignoring case, to pick a bundled logo. Any other
            // name, even one that differs only in spacing, gets defaultbankicon.
            if (nbName.equalsIgnoreCase("ICICI bank")) {
                netBankingViewHolder.ivBank.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_icici));
            } else if (nbName.equalsIgnoreCase("Axis Bank")) {
                netBankingViewHolder.ivBank.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_axis));
            } else if (nbName.equalsIgnoreCase("HDFC bank")) {
                netBankingViewHolder.ivBank.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_hdfc));
            } else if (nbName.equalsIgnoreCase("SBI Bank")) {
                netBankingViewHolder.ivBank.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_sbi));
            } else {
                netBankingViewHolder.ivBank.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.defaultbankicon));
            }
        } else if(holder instanceof WalletViewHolder) {
            WalletViewHolder walletViewHolder = (WalletViewHolder) holder;
            PaymentOptionDTO paymentWalletOptionDTO = lastPaymentOptions.get(position);
            // The logo is hidden first and shown only when a non-blank URL exists, so a recycled
            // row does not keep an earlier wallet's visibility.
            walletViewHolder.walletImage.setVisibility(View.GONE);
            if(StringUtils.isNotBlank(paymentWalletOptionDTO.getPaymentMethodOptionDTO().getImageUrl())){
                walletViewHolder.walletImage.setVisibility(View.VISIBLE);
                GlideApp.with(mActivity)
                        .load(paymentWalletOptionDTO.getPaymentMethodOptionDTO().getImageUrl())
                        .thumbnail(0.25f)
                        .into(walletViewHolder.walletImage);
            }
            // A blank name leaves the previous text in place.
            if(StringUtils.isNotBlank(paymentWalletOptionDTO.getPaymentMethodOptionDTO().getName())){
                String walletName=paymentWalletOptionDTO.getPaymentMethodOptionDTO().getName();
                walletViewHolder.tvWalletName.setText(walletName);
            }
            // Only null hides the offer line here; an empty message still makes the line visible.
            if (paymentWalletOptionDTO.getPaymentMethodOptionDTO().getMessage() != null) {
                walletViewHolder.walletOffer.setText(paymentWalletOptionDTO.getPaymentMethodOptionDTO().getMessage());
                walletViewHolder.walletOffer.setVisibility(View.VISIBLE);
            } else {
                walletViewHolder.walletOffer.setVisibility(View.GONE);
            }
            // ALERT and CRITICAL use color_code_c30016 and NORMAL uses color_code_468ee5; any
            // other message type keeps the colour the view already had.
            if(paymentWalletOptionDTO.getPaymentMethodOptionDTO().getMessageType()==MessageType.ALERT || paymentWalletOptionDTO.getPaymentMethodOptionDTO().getMessageType()==MessageType.CRITICAL){
                walletViewHolder.walletOffer.setTextColor(ContextCompat.getColor(mActivity,R.color.color_code_c30016));
            }
            else if(paymentWalletOptionDTO.getPaymentMethodOptionDTO().getMessageType()==MessageType.NORMAL){
                walletViewHolder.walletOffer.setTextColor(ContextCompat.getColor(mActivity,R.color.color_code_468ee5));
            }
            // A critical or disabled wallet is dimmed to 36% opacity and made unclickable, so
            // it cannot be selected.
            if(paymentWalletOptionDTO.getPaymentMethodOptionDTO().getMessageType()==MessageType.CRITICAL || !(paymentWalletOptionDTO.getPaymentMethodOptionDTO().isEnabled()) ) {
                walletViewHolder.walletImage.setAlpha(0.36f);
                walletViewHolder.walletItemLayout.setClickable(false);
            } else {
                walletViewHolder.walletImage.setAlpha(1.0f);
                walletViewHolder.walletItemLayout.setClickable(true);
            }
            if(selectedItem == position){
                walletViewHolder.checkBox.setChecked(true);
            } else {
                walletViewHolder.checkBox.setChecked(false);
            }

            // The balance appears only for a deeplink option whose wallet option exists and is
            // linked, and whose code is not the hard-coded postpaid code compared ignoring case.
            if(paymentWalletOptionDTO.getPaymentMethodOptionDTO().isDeeplink() && paymentWalletOptionDTO.getPaymentMethodOptionDTO().getWalletOption() != null) {
                if (paymentWalletOptionDTO.getPaymentMethodOptionDTO().getWalletOption().isLinked() && !paymentWalletOptionDTO.getPaymentMethodOptionDTO().getCode().equalsIgnoreCase("PAYTM_POSTPAID")) {
                    walletViewHolder.walletBalance.setVisibility(View.VISIBLE);
                    // String.valueOf turns the stored balance into text before AppUtility adds the
                    // currency symbol.
                    walletViewHolder.walletBalance.setText(AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(paymentWalletOptionDTO.getPaymentMethodOptionDTO().getWalletOption().getCurrent_balance())));
                } else {
                    walletViewHolder.walletBalance.setVisibility(View.GONE);
                }
            } else {
                walletViewHolder.walletBalance.setVisibility(View.GONE);
            }
            AppUtility.rippleEffectOnView(mActivity,walletViewHolder.checkBox);
        } else if(holder instanceof PayLaterViewHolder){
            PayLaterViewHolder payLaterViewHolder = (PayLaterViewHolder) holder;
            PaymentOptionDTO payLaterOptionDTO = lastPaymentOptions.get(position);
            // Same hide-then-show pattern as the wallet logo.
            payLaterViewHolder.ivPayLaterOption.setVisibility(View.GONE);
            if(StringUtils.isNotBlank(payLaterOptionDTO.getPaymentMethodOptionDTO().getImageUrl())){
                payLaterViewHolder.ivPayLaterOption.setVisibility(View.VISIBLE);
                GlideApp.with(mActivity)
                        .load(payLaterOptionDTO.getPaymentMethodOptionDTO().getImageUrl())
                        .thumbnail(0.25f)
                        .into(payLaterViewHolder.ivPayLaterOption);
            }
            // The name view is made visible only when a name exists; a blank name leaves both its
            // text and its visibility as they were.
            if(StringUtils.isNotBlank(payLaterOptionDTO.getPaymentMethodOptionDTO().getName())){

                String name = payLaterOptionDTO.getPaymentMethodOptionDTO().getName() ;
                payLaterViewHolder.tvPayLaterOptionName.setText(name);
                payLaterViewHolder.tvPayLaterOptionName.setVisibility(View.VISIBLE);
            }
            // Here the message colour is set only inside the non-blank check, so a hidden message
            // is not recoloured.
            payLaterViewHolder.payLaterOffer.setVisibility(View.GONE);
            if(StringUtils.isNotBlank(payLaterOptionDTO.getPaymentMethodOptionDTO().getMessage())){
                payLaterViewHolder.payLaterOffer.setText(payLaterOptionDTO.getPaymentMethodOptionDTO().getMessage());
                payLaterViewHolder.payLaterOffer.setVisibility(View.VISIBLE);
                if(payLaterOptionDTO.getPaymentMethodOptionDTO().getMessageType()==MessageType.ALERT || payLaterOptionDTO.getPaymentMethodOptionDTO().getMessageType()==MessageType.CRITICAL){
                    payLaterViewHolder.payLaterOffer.setTextColor(ContextCompat.getColor(mActivity,R.color.color_code_c30016));
                }
                else if(payLaterOptionDTO.getPaymentMethodOptionDTO().getMessageType()==MessageType.NORMAL){
                    payLaterViewHolder.payLaterOffer.setTextColor(ContextCompat.getColor(mActivity,R.color.color_code_468ee5));
                }
            }
            // Same dimming rule as the wallet row: a CRITICAL type or a disabled option gives the
            // logo 0.36 alpha and makes the row unclickable.
            if(payLaterOptionDTO.getPaymentMethodOptionDTO().getMessageType()==MessageType.CRITICAL || !(payLaterOptionDTO.getPaymentMethodOptionDTO().isEnabled()) ) {
                payLaterViewHolder.ivPayLaterOption.setAlpha(0.36f);
                payLaterViewHolder.payLaterItemLayout.setClickable(false);
            } else {
                payLaterViewHolder.ivPayLaterOption.setAlpha(1.0f);
                payLaterViewHolder.payLaterItemLayout.setClickable(true);
            }
            if (selectedItem == position) {
                payLaterViewHolder.checkBox.setChecked(true);
            } else {
                payLaterViewHolder.checkBox.setChecked(false);
            }
            AppUtility.rippleEffectOnView(mActivity,payLaterViewHolder.checkBox);
        } else if (holder instanceof UPIViewHolder) {
            UPIViewHolder upiIViewHolder = (UPIViewHolder) holder;
            PaymentOptionDTO paymentUPIOptionDTO = lastPaymentOptions.get(position);
            // The UPI row repeats the wallet row's rules for logo, name, message colour and
            // dimming, without the balance line.
            upiIViewHolder.ivUpiPaymentOption.setVisibility(View.GONE);
            if(StringUtils.isNotBlank(paymentUPIOptionDTO.getPaymentMethodOptionDTO().getImageUrl())) {
                upiIViewHolder.ivUpiPaymentOption.setVisibility(View.VISIBLE);
                GlideApp.with(mActivity)
                        .load(paymentUPIOptionDTO.getPaymentMethodOptionDTO().getImageUrl())
                        .thumbnail(0.25f)
                        .into(upiIViewHolder.ivUpiPaymentOption);
            }
            if(StringUtils.isNotBlank(paymentUPIOptionDTO.getPaymentMethodOptionDTO().getName())){
                String upiName=paymentUPIOptionDTO.getPaymentMethodOptionDTO().getName();
                upiIViewHolder.tvUpiPaymentOptionName.setText(upiName);
            }
            if (paymentUPIOptionDTO.getPaymentMethodOptionDTO().getMessage() != null) {
                upiIViewHolder.tvUpiPaymentOptionOffer.setText(paymentUPIOptionDTO.getPaymentMethodOptionDTO().getMessage());
                upiIViewHolder.tvUpiPaymentOptionOffer.setVisibility(View.VISIBLE);
            } else {
                upiIViewHolder.tvUpiPaymentOptionOffer.setVisibility(View.GONE);
            }
            if(paymentUPIOptionDTO.getPaymentMethodOptionDTO().getMessageType()==MessageType.ALERT|| paymentUPIOptionDTO.getPaymentMethodOptionDTO().getMessageType()==MessageType.CRITICAL){
                upiIViewHolder.tvUpiPaymentOptionOffer.setTextColor(ContextCompat.getColor(mActivity,R.color.color_code_c30016));
            }
            else if(paymentUPIOptionDTO.getPaymentMethodOptionDTO().getMessageType()==MessageType.NORMAL){
                upiIViewHolder.tvUpiPaymentOptionOffer.setTextColor(ContextCompat.getColor(mActivity,R.color.color_code_468ee5));
            }
            if(paymentUPIOptionDTO.getPaymentMethodOptionDTO().getMessageType()==MessageType.CRITICAL || !(paymentUPIOptionDTO.getPaymentMethodOptionDTO().isEnabled()) ) {
                upiIViewHolder.ivUpiPaymentOption.setAlpha(0.36f);
                upiIViewHolder.upiItemLayout.setClickable(false);
            } else {
                upiIViewHolder.ivUpiPaymentOption.setAlpha(1.0f);
                upiIViewHolder.upiItemLayout.setClickable(true);
            }
            if (selectedItem == position) {
                upiIViewHolder.checkBox.setChecked(true);
            } else {
                upiIViewHolder.checkBox.setChecked(false);
            }
            AppUtility.rippleEffectOnView(mActivity,upiIViewHolder.checkBox);
        } else if (holder instanceof GoogleTezPreviouslyUsedViewHolder) {
            GoogleTezPreviouslyUsedViewHolder googleTezPreviouslyUsedViewHolder = (GoogleTezPreviouslyUsedViewHolder) holder;
            PaymentOptionDTO paymentOptionDTO = lastPaymentOptions.get(position);
            // Both the entry and its method option are null-checked, and if either is null the row
            // is left as it was.
            if (paymentOptionDTO != null) {
                PaymentMethodOptionDTO paymentMethodOptionDTO = paymentOptionDTO.getPaymentMethodOptionDTO();
                if (paymentMethodOptionDTO != null) {
                    if (selectedItem == position) {
                        googleTezPreviouslyUsedViewHolder.rbPUGoogleTez.setChecked(true);
                    } else {
                        googleTezPreviouslyUsedViewHolder.rbPUGoogleTez.setChecked(false);
                    }
                    // The header is hidden again on each bind, in addition to the constructor
                    // hiding it once.
                    googleTezPreviouslyUsedViewHolder.tvPUPaymentGoogleTezHeader.setVisibility(View.GONE);
                    // The divider is made visible first and hidden only for a one-row list, so a
                    // recycled holder does not keep a hidden divider.
                    googleTezPreviouslyUsedViewHolder.tezViewDivider.setVisibility(View.VISIBLE);
                    if(lastPaymentOptions.size() == 1) {
                        googleTezPreviouslyUsedViewHolder.tezViewDivider.setVisibility(View.GONE);
                    }
                    String googleTezLogoURL = paymentMethodOptionDTO.getImageUrl();
                    if (StringUtils.isNotBlank(googleTezLogoURL)) {
                        GlideApp.with(mActivity)
                                .load(googleTezLogoURL)
                                .thumbnail(0.25f)
                                .into(googleTezPreviouslyUsedViewHolder.ivPUTezLogo);
                    }
                    String googleTezName = paymentMethodOptionDTO.getName();
                    googleTezPreviouslyUsedViewHolder.tvPUTezItemTitle.setText(googleTezName);
                    googleTezPreviouslyUsedViewHolder.tvPUTezOffer.setVisibility(View.GONE);
                    if (StringUtils.isNotBlank(paymentMethodOptionDTO.getMessage())) {
                        googleTezPreviouslyUsedViewHolder.tvPUTezOffer.setText(paymentMethodOptionDTO.getMessage());
                        googleTezPreviouslyUsedViewHolder.tvPUTezOffer.setVisibility(View.VISIBLE);
                    }
                    // Clickability is reset to true before the type checks, so only the third
                    // branch can turn it off.
                    googleTezPreviouslyUsedViewHolder.llPUPaymentGoogleTezItem.setClickable(true);
                    // The branches are exclusive, so the isEnabled test is reached only when the
                    // type is neither NORMAL nor ALERT. For example, ALERT with isEnabled false
                    // stays at full opacity and clickable, while a null type with isEnabled false
                    // is dimmed to 0.36 and made unclickable. Any other enabled type keeps the
                    // holder's previous alpha. Here the whole item layout is dimmed, not just the
                    // logo.
                    if (paymentMethodOptionDTO.getMessageType() == MessageType.NORMAL) {
                        googleTezPreviouslyUsedViewHolder.tvPUTezOffer.setTextColor(ContextCompat.getColor(mActivity, R.color.color_code_468ee5));
                        googleTezPreviouslyUsedViewHolder.llPUPaymentGoogleTezItem.setAlpha(1.0f);
                    } else if (paymentMethodOptionDTO.getMessageType() == MessageType.ALERT) {
                       googleTezPreviouslyUsedViewHolder.tvPUTezOffer.setTextColor(ContextCompat.getColor(mActivity, R.color.color_code_c30016));
                       googleTezPreviouslyUsedViewHolder.llPUPaymentGoogleTezItem.setAlpha(1.0f);
                    } else if (paymentMethodOptionDTO.getMessageType() == MessageType.CRITICAL || !(paymentMethodOptionDTO.isEnabled())) {
                        googleTezPreviouslyUsedViewHolder.tvPUTezOffer.setTextColor(ContextCompat.getColor(mActivity, R.color.color_code_c30016));
                        googleTezPreviouslyUsedViewHolder.llPUPaymentGoogleTezItem.setAlpha(0.36f);
                        googleTezPreviouslyUsedViewHolder.llPUPaymentGoogleTezItem.setClickable(false);
                    }
                }
            }
        } else if (holder instanceof PaypalPreviouslyUsedViewHolder) {
            PaypalPreviouslyUsedViewHolder paypalPreviouslyUsedViewHolder = (PaypalPreviouslyUsedViewHolder) holder;
            PaymentOptionDTO paymentOptionDTO = lastPaymentOptions.get(position);
            if (paymentOptionDTO != null) {
                PaymentMethodOptionDTO paymentMethodOptionDTO = paymentOptionDTO.getPaymentMethodOptionDTO();
                if (paymentMethodOptionDTO != null) {
                    if (selectedItem == position) {
                        paypalPreviouslyUsedViewHolder.rbPUPaypal.setChecked(true);
                    } else {
                        paypalPreviouslyUsedViewHolder.rbPUPaypal.setChecked(false);
                    }
                    paypalPreviouslyUsedViewHolder.tvPUPaymentPaypalHeader.setVisibility(View.GONE);
                    paypalPreviouslyUsedViewHolder.paypalViewDivider.setVisibility(View.VISIBLE);
                    if(lastPaymentOptions.size() == 1) {
                        paypalPreviouslyUsedViewHolder.paypalViewDivider.setVisibility(View.GONE);
                    }
                    String paypalLogoURL = paymentMethodOptionDTO.getImageUrl();
                    if (StringUtils.isNotBlank(paypalLogoURL)) {
                        GlideApp.with(mActivity)
                                .load(paypalLogoURL)
                                .thumbnail(0.25f)
                                .into(paypalPreviouslyUsedViewHolder.ivPUPaypalLogo);
                    }
                    String paypalName = paymentMethodOptionDTO.getName();
                    paypalPreviouslyUsedViewHolder.tvPUPaypalItemTitle.setText(paypalName);
                    // The account line is hidden first. It is shown, with the email prefixed by
                    // "Account: ", only for a deeplink option whose wallet option exists, is
                    // linked and has a non-blank email.
                    paypalPreviouslyUsedViewHolder.tvPUPaypalUserEmail.setVisibility(View.GONE);
                    if (paymentMethodOptionDTO.isDeeplink() && paymentMethodOptionDTO.getWalletOption() != null){
                        if (paymentMethodOptionDTO.getWalletOption().isLinked() && StringUtils.isNotBlank(paymentMethodOptionDTO.getWalletOption().getEmail())) {
                            paypalPreviouslyUsedViewHolder.tvPUPaypalUserEmail.setText("Account: " + paymentMethodOptionDTO.getWalletOption().getEmail());
                            paypalPreviouslyUsedViewHolder.tvPUPaypalUserEmail.setVisibility(View.VISIBLE);
                            // In that linked case only, a non-blank linked title replaces the
                            // plain name set just above.
                            if (StringUtils.isNotBlank(paymentMethodOptionDTO.getLinkedTitle())) {
                                paypalPreviouslyUsedViewHolder.tvPUPaypalItemTitle.setText(paymentMethodOptionDTO.getLinkedTitle());
                            }
                        }
                    }
                    paypalPreviouslyUsedViewHolder.tvPUPaypalOffer.setVisibility(View.GONE);
                    if (StringUtils.isNotBlank(paymentMethodOptionDTO.getMessage())) {
                        paypalPreviouslyUsedViewHolder.tvPUPaypalOffer.setText(paymentMethodOptionDTO.getMessage());
                        paypalPreviouslyUsedViewHolder.tvPUPaypalOffer.setVisibility(View.VISIBLE);
                    }
                    paypalPreviouslyUsedViewHolder.llPUPaymentPaypalItem.setClickable(true);
                    // Same exclusive chain as the Tez row: a disabled option whose type is NORMAL
                    // or ALERT stays clickable at full opacity.
                    if (paymentMethodOptionDTO.getMessageType() == MessageType.NORMAL) {
                        paypalPreviouslyUsedViewHolder.tvPUPaypalOffer.setTextColor(ContextCompat.getColor(mActivity, R.color.color_code_468ee5));
                        paypalPreviouslyUsedViewHolder.llPUPaymentPaypalItem.setAlpha(1.0f);
                    } else if (paymentMethodOptionDTO.getMessageType() == MessageType.ALERT) {
                        paypalPreviouslyUsedViewHolder.tvPUPaypalOffer.setTextColor(ContextCompat.getColor(mActivity, R.color.color_code_c30016));
                        paypalPreviouslyUsedViewHolder.llPUPaymentPaypalItem.setAlpha(1.0f);
                    } else if (paymentMethodOptionDTO.getMessageType() == MessageType.CRITICAL || !(paymentMethodOptionDTO.isEnabled())) {
                        paypalPreviouslyUsedViewHolder.tvPUPaypalOffer.setTextColor(ContextCompat.getColor(mActivity, R.color.color_code_c30016));
                        paypalPreviouslyUsedViewHolder.llPUPaymentPaypalItem.setAlpha(0.36f);
                        paypalPreviouslyUsedViewHolder.llPUPaymentPaypalItem.setClickable(false);
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder viewHolder;

        // Builds a holder for each of the nine ids and relies on mInflater, so the adapter must
        // have been given a non-null context.
        switch (viewType) {
            case TYPE_CASH:
                // Each layout is inflated with attachToRoot false because RecyclerView attaches
                // the row itself; the parent is still passed so that the layout's own size
                // parameters apply.
                v = mInflater.inflate(R.layout.payment_options_cod_item, parent, false);
                viewHolder = new CODViewHolder(v);
                break;
            case TYPE_NETBANKING:
                v = mInflater.inflate(R.layout.payment_netbanking_item, parent, false);
                viewHolder = new NetBankingViewHolder(v);
                break;
            case TYPE_WALLET:
                v = mInflater.inflate(R.layout.payment_wallet_item, parent, false);
                viewHolder = new WalletViewHolder(v);
                break;
            case TYPE_PAY_LATER:
                v= mInflater.inflate(R.layout.payment_pay_later_item, parent, false);
                viewHolder = new PayLaterViewHolder(v);
                break;
            case TYPE_CARDS:
                v = mInflater.inflate(R.layout.payment_card_item, parent, false);
                viewHolder = new SavedCardViewHolder(v);
                break;
            case TYPE_FOOD_CARDS:
                v = mInflater.inflate(R.layout.payment_food_card_item, parent, false);
                viewHolder = new SavedFoodCardViewHolder(v);
                break;
            case TYPE_UPI:
                v = mInflater.inflate(R.layout.payment_upi_item, parent, false);
                viewHolder = new UPIViewHolder(v);
                break;
            case TYPE_GOOGLE_TEZ:
                v = mInflater.inflate(R.layout.payment_options_google_by_tez, parent, false);
                viewHolder = new GoogleTezPreviouslyUsedViewHolder(v);
                break;
            case TYPE_PAYPAL:
                v = mInflater.inflate(R.layout.payment_options_paypal, parent, false);
                viewHolder = new PaypalPreviouslyUsedViewHolder(v);
                break;
            // Reached only if getItemViewType returns an id that this switch does not handle.
            default:
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return viewHolder;
    }

    /**
     * Holds the pay-later row's views; its click passes the list entry itself, together with the
     * entry's own group, to the listener.
     */
    public class PayLaterViewHolder extends RecyclerView.ViewHolder{

        public final RadioButton checkBox;
        public final ImageView ivPayLaterOption;
        public final TextView payLaterOffer;
        public final TextView tvPayLaterOptionName;
        public final LinearLayout payLaterItemLayout;

        public PayLaterViewHolder(View rootView) {
            super(rootView);
            payLaterItemLayout = (LinearLayout) rootView.findViewById(R.id.rl_pay_later_item_layout);
            this.ivPayLaterOption = (ImageView) rootView.findViewById(R.id.btn_image);
            this.checkBox = (RadioButton) rootView.findViewById(R.id.btn_selected);
            this.payLaterOffer = (TextView) rootView.findViewById(R.id.pay_later_offer);
            this.tvPayLaterOptionName = (TextView) rootView.findViewById(R.id.tv_pay_later_name);
            payLaterItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION while the holder is being removed or
                    // before its data is laid out; indexing the list with that value would throw,
                    // so the click is dropped.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The position is stored before the listener is called, so a listener that
                    // reads getSelectedItem sees the new row. Other rows' radio buttons are not
                    // refreshed here; they change only when rebound, for example after
                    // setSelectedItem.
                    selectedItem = getAdapterPosition();
                    checkBox.setChecked(true);
                    PaymentOptionDTO payLaterOptionDTO = lastPaymentOptions.get(selectedItem);
                    itemClickListener.onPaymentPreviousOptionSelected(payLaterOptionDTO, payLaterOptionDTO.getPaymentGroup());
                }
            });
        }
    }

    /**
     * Holds the UPI row's views; unlike the simpler rows, a UPI click goes through onSelectUPI,
     * which may open a sub-list, select directly or show a toast.
     */
    public class UPIViewHolder extends RecyclerView.ViewHolder {

        public final RadioButton checkBox;
        public final ImageView ivUpiPaymentOption;
        public final TextView tvUpiPaymentOptionOffer;
        public final TextView tvUpiPaymentOptionName;
        public final LinearLayout upiItemLayout;

        public UPIViewHolder(View rootView) {
            super(rootView);
            this.checkBox = (RadioButton) rootView.findViewById(R.id.btn_selected);
            this.ivUpiPaymentOption = (ImageView) rootView.findViewById(R.id.btn_image);
            this.upiItemLayout = (LinearLayout) rootView.findViewById(R.id.rl_upi_item_layout);
            this.tvUpiPaymentOptionOffer = (TextView) rootView.findViewById(R.id.upi_payment_option_offer);
            this.tvUpiPaymentOptionName = (TextView) rootView.findViewById(R.id.tv_upi_payment_option_name);
            upiItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    selectedItem = getAdapterPosition();
                    checkBox.setChecked(true);
                    // The selection index and the radio button are updated before onSelectUPI
                    // runs, so they change even when the toast branch reports nothing to the
                    // listener.
                    onSelectUPI(selectedItem);
                }
            });
        }

        /**
         * Wraps the method option in a new PaymentOptionDTO that carries only that option, so
         * other fields of the original list entry are not passed on; the group sent is the method
         * option's own group.
         */
        private void selectUPI(PaymentMethodOptionDTO _PaymentMethodOptionDTO){
            PaymentOptionDTO paywalletOptionDTO = new PaymentOptionDTO();
            paywalletOptionDTO.setPaymentMethodOptionDTO(_PaymentMethodOptionDTO);
            itemClickListener.onPaymentPreviousOptionSelected(paywalletOptionDTO, _PaymentMethodOptionDTO.getPaymentGroup());

        }
        /**
         * Has three outcomes. A method with its own non-empty sub-option list asks the listener to
         * show the UPI section for it. Otherwise, one that AppUtility.isIntentEnabled accepts, or
         * whose code equals PaymentGroup.PHONEPE's name ignoring case, is selected. Anything else
         * shows the unable_to_locate_upi_app toast. A null method option does nothing.
         */
        public void onSelectUPI(int position){
            PaymentOptionDTO paymentUPIOptionDTO = lastPaymentOptions.get(position);
            PaymentMethodOptionDTO  _PaymentMethodOptionDTO = paymentUPIOptionDTO.getPaymentMethodOptionDTO();
            if (_PaymentMethodOptionDTO != null) {
                if(CollectionUtils.isNotEmpty(_PaymentMethodOptionDTO.getPaymentMethodOptionDTOS())) {
                    itemClickListener.onShowUPISection(true,_PaymentMethodOptionDTO);
                } else if(AppUtility.isIntentEnabled(_PaymentMethodOptionDTO) || _PaymentMethodOptionDTO.getCode().equalsIgnoreCase(PaymentGroup.PHONEPE.name())) {
                    selectUPI(_PaymentMethodOptionDTO);
                } else {
                    Toast.makeText(mActivity,FMApplication.getContext().getResources().getString(R.string.unable_to_locate_upi_app),Toast.LENGTH_SHORT).show();
                }
            }

        }

    }

    /**
     * Holds the wallet row's views; a wallet click goes through onSelectWallet, which may ask the
     * listener to link an account instead of selecting the wallet.
     */
    public class WalletViewHolder extends  RecyclerView.ViewHolder{

        public final RadioButton checkBox;
        public final TextView walletOffer;
        public final TextView walletBalance;
        public final ImageView walletImage;
        public final TextView tvWalletName;
        public final LinearLayout walletItemLayout;

        public WalletViewHolder(View rootView) {
            super(rootView);
            this.checkBox = (RadioButton) rootView.findViewById(R.id.btn_selected);
            this.walletImage = (ImageView) rootView.findViewById(R.id.btn_image);
            this.walletItemLayout = (LinearLayout) rootView.findViewById(R.id.rl_wallet_item_layout);
            this.walletOffer = (TextView) rootView.findViewById(R.id.wallet_offer);
            this.tvWalletName = (TextView) rootView.findViewById(R.id.tv_wallet_name);
            this.walletBalance = (TextView) rootView.findViewById(R.id.wallet_balance);
            walletItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    selectedItem = getAdapterPosition();
                    checkBox.setChecked(true);
                    onSelectWallet(selectedItem);
                }
            });
        }

        /**
         * Same wrapping as selectUPI: only the method option and its group reach the listener.
         */
        private void selectWallet(PaymentMethodOptionDTO _PaymentMethodOptionDTO){
            PaymentOptionDTO paywalletOptionDTO = new PaymentOptionDTO();
            paywalletOptionDTO.setPaymentMethodOptionDTO(_PaymentMethodOptionDTO);
            itemClickListener.onPaymentPreviousOptionSelected(paywalletOptionDTO, _PaymentMethodOptionDTO.getPaymentGroup());
        }

        /**
         * Deeplink options take the link path only while shared state leaves wallet deeplinks on:
         * a linked wallet is selected, and an unlinked or option-less one goes to
         * onPaymentPreviousLinkOptionSelected. Non-deeplink options, and every option while
         * deeplinks are switched off, are selected directly. For example, a deeplink option for an
         * unlinked wallet with deeplinks switched off is selected with no link callback.
         */
        public void onSelectWallet(int position){
            PaymentOptionDTO payWalletOptionDTO = lastPaymentOptions.get(position);
            PaymentMethodOptionDTO  _PaymentMethodOptionDTO = payWalletOptionDTO.getPaymentMethodOptionDTO();
            if (_PaymentMethodOptionDTO != null && _PaymentMethodOptionDTO.isDeeplink()  && !AppUtility.getSharedState().getWalletDeepLinkDisabled()) {
                if(_PaymentMethodOptionDTO.getWalletOption() != null && _PaymentMethodOptionDTO.getWalletOption().isLinked()){
                    selectWallet(_PaymentMethodOptionDTO);
                } else {
                         itemClickListener.onPaymentPreviousLinkOptionSelected(_PaymentMethodOptionDTO, _PaymentMethodOptionDTO.getPaymentGroup());
                }
            } else {
                selectWallet(_PaymentMethodOptionDTO);
            }

        }

    }

    /**
     * Holds the food-card row's views; the click target is the base RelativeLayout, which is
     * looked up here and kept only through its listener.
     */
    public class SavedFoodCardViewHolder extends RecyclerView.ViewHolder {

        public final ImageView cardImage;
        public final RadioButton checkBox;
        public final TextView cardTitle;
        public final TextView balance;
        public final View separator;

        public SavedFoodCardViewHolder(View rootView) {
            super(rootView);
            RelativeLayout savedFoodCardView = (RelativeLayout) rootView.findViewById(R.id.base_food_card_item_layout);
            this.cardTitle = (TextView) rootView.findViewById(R.id.food_card_title);
            this.checkBox = (RadioButton) rootView.findViewById(R.id.btn_selected);
            this.balance = (TextView) rootView.findViewById(R.id.food_card_balance);
            this.cardImage = (ImageView) rootView.findViewById(R.id.food_card_image);
            this.separator=rootView.findViewById(R.id.view_divider);
            savedFoodCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    selectedItem = getAdapterPosition();
                    checkBox.setChecked(true);
                    PaymentOptionDTO foodCardDTO = lastPaymentOptions.get(selectedItem);
                    itemClickListener.onPaymentPreviousOptionSelected(foodCardDTO, foodCardDTO.getPaymentGroup());
                }
            });
        }

    }

    /**
     * Holds the saved-card row's views; like the food card, it listens on the base RelativeLayout
     * and passes the list entry with its own group.
     */
    public class SavedCardViewHolder extends RecyclerView.ViewHolder{

        public final ImageView cardImage;
        public final RadioButton checkBox;
        public final TextView cardTitle;
        public final TextView cardOfferMessage;
        public final View separator;

        public SavedCardViewHolder(View rootView) {
            super(rootView);
            RelativeLayout savedCardView = (RelativeLayout) rootView.findViewById(R.id.base_card_item_layout);
            this.cardImage = (ImageView) rootView.findViewById(R.id.card_image);
            this.cardTitle = (TextView) rootView.findViewById(R.id.card_title);
            this.cardOfferMessage = (TextView) rootView.findViewById(R.id.card_offer_message);
            this.checkBox = (RadioButton) rootView.findViewById(R.id.btn_selected);
            this.separator=rootView.findViewById(R.id.view_divider);
            savedCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    selectedItem = getAdapterPosition();
                    checkBox.setSelected(true);
                    PaymentOptionDTO paymentCardViewDTO = lastPaymentOptions.get(selectedItem);
                    itemClickListener.onPaymentPreviousOptionSelected(paymentCardViewDTO, paymentCardViewDTO.getPaymentGroup());
                }
            });
        }
    }


    /**
     * Holds the views of the row for the Tez group and hides the layout's header at creation; each
     * bind hides it again.
     */
    public class GoogleTezPreviouslyUsedViewHolder extends RecyclerView.ViewHolder {
        public final RadioButton rbPUGoogleTez;
        public final ImageView ivPUTezLogo;
        public final TextView tvPUTezItemTitle;
        public final TextView tvPUTezOffer;
        public final TextView tvPUPaymentGoogleTezHeader;
        public final LinearLayout llPUPaymentGoogleTezItem;
        public final View tezViewDivider;

        public GoogleTezPreviouslyUsedViewHolder(View googleTezRootView) {
            super(googleTezRootView);
            this.llPUPaymentGoogleTezItem = (LinearLayout) googleTezRootView.findViewById(R.id.payment_google_tez_item);
            this.rbPUGoogleTez = (RadioButton) googleTezRootView.findViewById(R.id.payment_google_tez_item_checkbox);
            this.ivPUTezLogo = (ImageView) googleTezRootView.findViewById(R.id.payment_google_tez_item_image);
            this.tvPUTezItemTitle = (TextView) googleTezRootView.findViewById(R.id.payment_google_tez_item_title);
            this.tvPUTezOffer = (TextView) googleTezRootView.findViewById(R.id.tv_tez_offer);
            this.tvPUPaymentGoogleTezHeader = (TextView) googleTezRootView.findViewById(R.id.payment_google_tez_header);
            this.tvPUPaymentGoogleTezHeader.setVisibility(View.GONE);
            this.tezViewDivider = googleTezRootView.findViewById(R.id.tez_view_divider);
            llPUPaymentGoogleTezItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Checks the radio button before setting selectedItem, the reverse of most
                    // other rows; the order does not change what the listener receives.
                    rbPUGoogleTez.setChecked(true);
                    selectedItem = getAdapterPosition();
                    PaymentOptionDTO googleTezOptionDTO = lastPaymentOptions.get(selectedItem);
                    itemClickListener.onPaymentPreviousOptionSelected(googleTezOptionDTO, googleTezOptionDTO.getPaymentGroup());
                }
            });
        }

    }

    /**
     * Holds the PayPal row's views, including an extra line that shows the linked account's email
     * when one is available.
     */
    public class PaypalPreviouslyUsedViewHolder extends RecyclerView.ViewHolder {
        public final RadioButton rbPUPaypal;
        public final ImageView ivPUPaypalLogo;
        public final TextView tvPUPaypalItemTitle;
        public final TextView tvPUPaypalOffer;
        public final TextView tvPUPaymentPaypalHeader;
        public final View paypalViewDivider;
        public final TextView tvPUPaypalUserEmail;
        public final LinearLayout llPUPaymentPaypalItem;

        public PaypalPreviouslyUsedViewHolder(View paypalRootView) {
            super(paypalRootView);
            this.llPUPaymentPaypalItem = (LinearLayout) paypalRootView.findViewById(R.id.payment_paypal_item);
            this.rbPUPaypal = (RadioButton) paypalRootView.findViewById(R.id.payment_paypal_item_checkbox);
            this.ivPUPaypalLogo = (ImageView) paypalRootView.findViewById(R.id.payment_paypal_item_image);
            this.tvPUPaypalItemTitle = (TextView) paypalRootView.findViewById(R.id.payment_paypal_item_title);
            this.tvPUPaypalOffer = (TextView) paypalRootView.findViewById(R.id.tv_paypal_offer);
            this.tvPUPaymentPaypalHeader = (TextView) paypalRootView.findViewById(R.id.payment_paypal_header);
            this.tvPUPaymentPaypalHeader.setVisibility(View.GONE);
            this.paypalViewDivider = paypalRootView.findViewById(R.id.paypal_view_divider);
            this.tvPUPaypalUserEmail = (TextView) paypalRootView.findViewById(R.id.tv_paypal_user_email);
            llPUPaymentPaypalItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    rbPUPaypal.setChecked(true);
                    selectedItem = getAdapterPosition();
                    PaymentOptionDTO paypalOptionDTO = lastPaymentOptions.get(selectedItem);
                    itemClickListener.onPaymentPreviousOptionSelected(paypalOptionDTO, paypalOptionDTO.getPaymentGroup());
                }
            });
        }

    }

    /**
     * Holds the net-banking row's views; its click passes the list entry with its own group.
     */
    public class NetBankingViewHolder extends RecyclerView.ViewHolder {

        public final RadioButton checkBox;
        public final TextView netBank;
        public final ImageView ivBank;

        public NetBankingViewHolder(View rootView) {
            super(rootView);
            this.checkBox = (RadioButton) rootView.findViewById(R.id.btn_selected);
            RelativeLayout netBankingView = (RelativeLayout) rootView.findViewById(R.id.base_net_banking_item_layout);
            this.netBank = (TextView) rootView.findViewById(R.id.bankTitle);
            this.ivBank = (ImageView) rootView.findViewById(R.id.iv_net_bank);
            netBankingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    selectedItem = getAdapterPosition();
                    checkBox.setChecked(true);
                    PaymentOptionDTO paymentNBOptionDTO = lastPaymentOptions.get(selectedItem);
                    itemClickListener.onPaymentPreviousOptionSelected(paymentNBOptionDTO, paymentNBOptionDTO.getPaymentGroup());
                }
            });
        }
    }

    /**
     * Holds the cash row's views; the disabled branch of onBindViewHolder removes the click
     * listener set up here.
     */
    public class CODViewHolder extends RecyclerView.ViewHolder {

        public final RadioButton rbCOD;
        public final TextView header;
        public final TextView tvFreshClubWithCod;
        public final RelativeLayout rlCOD;
        public final ImageView overlay;

        public CODViewHolder(View rootView) {
            super(rootView);
            this.rlCOD = (RelativeLayout) rootView.findViewById(R.id.payment_option_item);
            this.rbCOD = (RadioButton) rootView.findViewById(R.id.payment_option_item_checkbox);
            this.header = (TextView) rootView.findViewById(R.id.payment_cards_header);
            this.tvFreshClubWithCod = (TextView) rootView.findViewById(R.id.tv_cod_with_fresh_club);
            this.overlay = (ImageView) rootView.findViewById(R.id.over_lay);
            rlCOD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    rbCOD.setChecked(true);
                    selectedItem = getAdapterPosition();
                    PaymentOptionDTO codOptionDTO = lastPaymentOptions.get(selectedItem);
                    // The group is fixed to CASH rather than read from the entry, so any entry
                    // drawn with the cash layout is reported as cash.
                    itemClickListener.onPaymentPreviousOptionSelected(codOptionDTO, PaymentGroup.CASH);

                }
            });
        }
    }

    /**
     * Blanks the offer message of each bank offer on CARDS entries and then rebinds all rows.
     * Because the saved-card bind needs non-blank offer text to show an applied offer, each such
     * row falls back to its general message in color_code_468ee5, or hides the line if that
     * message is blank. NEW_CARD entries, though drawn with the same layout, are not touched, and
     * the selection is kept.
     */
    public void onReset(){
        for( int i =0; i< lastPaymentOptions.size(); i++){
            if(lastPaymentOptions.get(i).getPaymentGroup() == PaymentGroup.CARDS){
                SavedCardDTO savedCardDTO = lastPaymentOptions.get(i).getSavedCardDTO();
                if(savedCardDTO !=null && savedCardDTO.getBankOfferMessage() != null){
                    savedCardDTO.getBankOfferMessage().setOfferMessage("");

                }
            }

        }
        // Rebinds every visible row so that the cleared offers and the current selection are
        // drawn.
        notifyDataSetChanged();
    }

    /**
     * Sets the chosen row from outside and rebinds all rows. The row at that position then shows
     * checked, and other rows whose bind sets a radio button show unchecked; -1 or a position past
     * the end leaves none of those checked.
     */
    public void setSelectedItem(int _selectedItem){
        selectedItem = _selectedItem;
        notifyDataSetChanged();
    }

}
