/*
 * Shows a list of saved cards as selectable rows in a RecyclerView. Each row has a brand icon, the
 * card's last four digits and an optional bank offer line. Binding and the row click handler share
 * one selectedItem index. A click records the position and rebinds every row, so only that row's
 * radio button stays checked. It then hands the PaymentOptionClickListener a CARDS payment option
 * that wraps the card. onReset blanks each card's applied offer text and rebinds, so rows fall
 * back to the plain bank message.
 */
package com.welnedor.presentation.view.adapter.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.domain.model.PaymentGroup;
import com.welnedor.domain.model.PaymentMethodOptionDTO;
import com.welnedor.domain.model.PaymentOptionDTO;
import com.welnedor.domain.model.SavedCardDTO;
import com.welnedor.presentation.helper.PaymentOptionClickListener;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.StringUtils;

import java.util.ArrayList;

public class SavedCardAdapter extends RecyclerView.Adapter<SavedCardAdapter.SavedCardViewHolder> {
    /**
     * Null when the adapter is built with a null context; onCreateViewHolder then has nothing to
     * inflate with.
     */
    private LayoutInflater mInflater;
    private Context mActivity;
    /**
     * When true, the bank offer line is never shown, whatever the card carries.
     */
    private boolean isNativePayment;

    /**
     * Returns the adapter's own list reference, so changes made through it need a notify call
     * before the rows reflect them.
     */
    public ArrayList<SavedCardDTO> getDtoArrayList() {
        return savedCardDTOArrayList;
    }

    /**
     * Replaced by the constructor argument; getItemCount treats a null list as zero rows.
     */
    public ArrayList<SavedCardDTO> savedCardDTOArrayList = new ArrayList<>();
    private PaymentOptionClickListener itemClickListener;
    /**
     * Position of the checked row, or -1 when no card is selected.
     */
    private int selectedItem = -1;

    /**
     * Keeps the passed list itself rather than a copy, and gets the layout inflater once from the
     * given context.
     */
    public SavedCardAdapter(Context activity, ArrayList<SavedCardDTO> dtoList, boolean isNativePayment, PaymentOptionClickListener itemClickListener) {
        this.savedCardDTOArrayList = dtoList;
        this.mActivity = activity;
        if (mActivity != null)
            mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.isNativePayment = isNativePayment;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public SavedCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null when no inflater exists, so a non-null context is needed before the adapter
        // is attached.
        SavedCardViewHolder holder = null;
        if (mInflater != null) {
            holder = new SavedCardViewHolder(mInflater.inflate(R.layout.payment_card_item, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final SavedCardViewHolder holder, final int position) {
        String checkCardImage = "";
        final SavedCardDTO savedCardDTO = savedCardDTOArrayList.get(position);
        // Brand matching ignores case, so a brand of mastercard picks the same icon as MASTERCARD;
        // any brand not matched by the first two checks gets the icon in the final else. With a
        // null brand no icon is set here.
        if (null != savedCardDTO.getCard_brand()) {
            if (savedCardDTO.getCard_brand().toUpperCase().equals("MASTERCARD")) {
                holder.cardImage.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_mastercard));
            } else if (savedCardDTO.getCard_brand().toUpperCase().equals("AMEX")) {
                holder.cardImage.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_cardamex));
            } else if ((savedCardDTO.getCard_brand().toUpperCase().equals("MASTERCARD")) || savedCardDTO.getCard_brand().toUpperCase().equals("AMEX")) {
                holder.cardImage.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_emptycard));
            } else {
                holder.cardImage.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_ccvisa));
            }
        }

        // Keeps the last four characters, so 4111111111111111 becomes XXXX 1111; the card number
        // must be non-null and at least four characters long, or substring throws.
        checkCardImage = "XXXX " + savedCardDTO.getCard_number().substring(savedCardDTO.getCard_number().length() - 4, savedCardDTO.getCard_number().length());
        holder.cardTitle.setText(checkCardImage);
        // The checked state comes only from selectedItem, so a recycled row shows the check only
        // if its new position is the selected one.
        if (selectedItem == position) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // Hidden first because holders are recycled; it is shown again below only when a non-blank
        // message is found.
        holder.cardOfferMessage.setVisibility(View.GONE);
        if(!isNativePayment && savedCardDTO.getBankOfferMessage() != null) {
            String message = "";
            int color = FMApplication.getContext().getResources().getColor(R.color.color_code_468ee5);
            // An applied offer with non-blank text wins and uses the second colour. Otherwise a
            // non-blank general message uses the default colour. If neither has text, message
            // stays empty and the line stays hidden.
            if(savedCardDTO.getBankOfferMessage().isApplied() && StringUtils.isNotBlank(savedCardDTO.getBankOfferMessage().getOfferMessage())) {
                message = savedCardDTO.getBankOfferMessage().getOfferMessage();
                 color = FMApplication.getContext().getResources().getColor(R.color.color_code_2ebd59);
            } else if(StringUtils.isNotBlank(savedCardDTO.getBankOfferMessage().getMessage())) {
                message = savedCardDTO.getBankOfferMessage().getMessage();
                 color = FMApplication.getContext().getResources().getColor(R.color.color_code_468ee5);
            }
            if(StringUtils.isNotBlank(message)) {
                holder.cardOfferMessage.setVisibility(View.VISIBLE);
                holder.cardOfferMessage.setText(message);
                holder.cardOfferMessage.setTextColor(color);
            }
        }
        AppUtility.rippleEffectOnView(mActivity, holder.checkBox);
    }


    @Override
    public int getItemCount() {
        return (savedCardDTOArrayList != null) ? savedCardDTOArrayList.size() : 0;
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    /**
     * Rebinds every row so the previously checked row loses its check; passing -1 clears the
     * selection.
     */
    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
        notifyDataSetChanged();
    }

    public class SavedCardViewHolder extends RecyclerView.ViewHolder {
        public final ImageView cardImage;
        public final TextView cardTitle, cardOfferMessage;
        public final RadioButton checkBox;

        public SavedCardViewHolder(View itemView) {
            super(itemView);
            RelativeLayout baseCardItemLayout = itemView.findViewById(R.id.base_card_item_layout);
            cardImage = itemView.findViewById(R.id.card_image);
            cardTitle = itemView.findViewById(R.id.card_title);
            checkBox = itemView.findViewById(R.id.btn_selected);
            cardOfferMessage = itemView.findViewById(R.id.card_offer_message);
            // The whole row, not just the radio button, acts as the place to tap to select the
            // card.
            baseCardItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignores clicks that arrive while the row has no adapter position, such as
                    // during removal or before layout.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;

                    SavedCardDTO cardDTO = getAdapter().savedCardDTOArrayList.get(getAdapterPosition());
                    // Same last-four rule as binding; this bare four-digit string becomes the
                    // payment method name.
                    String checkCardImage = cardDTO.getCard_number().substring(cardDTO.getCard_number().length() - 4, cardDTO.getCard_number().length());

                    PaymentOptionDTO paymentOptionDTO = new PaymentOptionDTO();
                    PaymentMethodOptionDTO paymentMethod = new PaymentMethodOptionDTO();
                    paymentMethod.setName(checkCardImage);
                    paymentMethod.setPaymentGroup(PaymentGroup.CARDS);
                    paymentOptionDTO.setSavedCardDTO(cardDTO);
                    paymentOptionDTO.setPaymentGroup(PaymentGroup.CARDS);
                    paymentOptionDTO.setPaymentMethodOptionDTO(paymentMethod);
                    // setSelectedItem records the choice and rebinds all rows. The radio button is
                    // also checked directly so this row shows the change at once. The listener is
                    // told last, after the selection is stored.
                    getAdapter().setSelectedItem(getAdapterPosition());
                    checkBox.setChecked(true);
                    getAdapter().itemClickListener.onPaymentOptionSelected(paymentOptionDTO);

                }
            });

        }

        private SavedCardAdapter getAdapter() {
            return SavedCardAdapter.this;
        }

    }

    /**
     * Setting offerMessage to empty makes the applied branch in onBindViewHolder fail its
     * non-blank check, so each card then shows its plain message, if any. Null cards and cards
     * without an offer are skipped, and nothing is rebound for an empty or null list.
     */
    public void onReset() {
        ArrayList<SavedCardDTO> savedCardDTOS = this.savedCardDTOArrayList;
        if (CollectionUtils.isNotEmpty(savedCardDTOS)) {
            for(SavedCardDTO savedCardDTO : savedCardDTOS) {
                if(savedCardDTO != null && savedCardDTO.getBankOfferMessage() != null) {
                    savedCardDTO.getBankOfferMessage().setOfferMessage("");
                }
            }
            notifyDataSetChanged();
        }
    }
}
