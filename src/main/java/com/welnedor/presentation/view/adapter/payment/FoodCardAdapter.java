/*
 * Lists food-card payment choices in one of two modes chosen at construction. When isDefault is
 * true it shows a single generic row with the given image URL. Otherwise it shows one row per
 * saved card, with a masked number, logo and balance, and dims cards whose balance is below
 * totalAmount. Both modes keep one checked position in selectedItem. A row click sets it through
 * setSelectedItem, which rebinds all rows, and then reports a FOOD_WALLET PaymentOptionDTO to the
 * PaymentOptionClickListener. getItemCount, onCreateViewHolder and onBindViewHolder all branch on
 * the same isDefault, which only the constructor sets, so the holder cast in binding matches the
 * layout that was inflated.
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

import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.domain.model.PaymentGroup;
import com.welnedor.domain.model.PaymentMethodOptionDTO;
import com.welnedor.domain.model.PaymentOptionDTO;
import com.welnedor.domain.model.SavedCardDTO;
import com.welnedor.presentation.helper.PaymentOptionClickListener;
import com.welnedor.util.AppUtility;
import com.welnedor.util.glide.GlideApp;

import java.util.ArrayList;

public class FoodCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The rows in saved-card mode. The constructor replaces the empty initial list with the
     * caller's reference; if that is null, getItemCount reports zero rows in that mode.
     */
    public ArrayList<SavedCardDTO> savedCardDTOArrayList = new ArrayList<>();
    /**
     * Adapter position of the checked row, or -1 for none. While it is -1, every bind unchecks its
     * radio button.
     */
    private int selectedItem = -1;
    /**
     * Fixed by the constructor. When true there is exactly one row, and no saved-card data is read
     * for binding or clicks.
     */
    private boolean isDefault = true;
    /**
     * Minimum balance a saved card needs to stay selectable. It is compared with the balance
     * truncated to an int.
     */
    private int totalAmount = 0;
    private Context mActivity;
    /**
     * Image for the single default row. When it is null, no request is made for that row.
     */
    private String imageUrl;
    private LayoutInflater mInflater;
    private PaymentOptionClickListener itemClickListener;

    public FoodCardAdapter(Context activity, ArrayList<SavedCardDTO> savedCardDTOArrayList, PaymentOptionClickListener paymentOptionClickListener, String imageUrl, boolean isDefault, int totalAmount) {
        this.savedCardDTOArrayList = savedCardDTOArrayList;
        this.mActivity = activity;
        this.imageUrl = imageUrl;
        // Without an activity the inflater stays null, and onCreateViewHolder then returns null.
        if (mActivity != null) {
            this.mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        this.itemClickListener = paymentOptionClickListener;
        this.isDefault = isDefault;
        this.totalAmount = totalAmount;
    }

    @Override
    public int getItemCount() {
        // Default mode reports 1 even when the card list is empty or null.
        if (isDefault)
            return 1;
        else
            return savedCardDTOArrayList != null ? savedCardDTOArrayList.size() : 0;
    }

    /**
     * Returns the checked position: -1 before any tap, 0 after the default row is tapped.
     */
    public int getSelectedItem() {
        return selectedItem;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(isDefault){
            DefaultCardViewHolder defaultCardViewHolder  = (DefaultCardViewHolder) holder;
            if (this.selectedItem == position) {
                defaultCardViewHolder.checkBox.setChecked(true);
            } else
                defaultCardViewHolder.checkBox.setChecked(false);
            if(imageUrl!=null) {
                GlideApp.with(mActivity).load(imageUrl).thumbnail(0.25f).into(defaultCardViewHolder.cardImage);
            }
            AppUtility.rippleEffectOnView(mActivity, defaultCardViewHolder.checkBox);
        }else {
            SavedCardViewHolder savedCardViewHolder = (SavedCardViewHolder) holder;
            // Show only the last four digits of the saved card number
            SavedCardDTO card = savedCardDTOArrayList.get(position);

            // For a card number "1234567812345678" of length 16, this slices from 12 to 16, giving
            // "5678" and the title "XXXX 5678".
            String card_number_end = card.getCard_number().substring(card.getCard_number().length() - 4, card.getCard_number().length());
            String str_saved_card = "XXXX " + card_number_end;
            savedCardViewHolder.cardTitle.setText(str_saved_card);

            String logo = null;

            if (card.getLogo() != null) {
                logo = card.getLogo();
            }

            GlideApp.with(mActivity).load(logo).thumbnail(0.25f).into(savedCardViewHolder.cardImage);

            // toPlainString avoids exponent notation; a balance of 1E+3 prints as 1000.
            if (card.getBalance() != null) {
                savedCardViewHolder.balance.setText(AppUtility.addRuppeSymbolWithOutSpace(card.getBalance().toPlainString()));
            } else {
                savedCardViewHolder.balance.setVisibility(View.GONE);
            }

            if (this.selectedItem == position) {
                savedCardViewHolder.checkBox.setChecked(true);
            } else
                savedCardViewHolder.checkBox.setChecked(false);

            // Cards that cannot cover the total are dimmed and not selectable
            if (card.getBalance() != null && card.getBalance().intValue() < totalAmount) {
                // intValue drops the fraction before the comparison, so a balance of 99.90 against
                // a total of 100 is dimmed, while 100.90 against 100 is not. Making the layout
                // unclickable blocks the holder's selection handler for this row.
                RelativeLayout baselayout =    savedCardViewHolder.baselayout;
                baselayout.setClickable(false);
                baselayout.setAlpha(0.36f);
            } else {
                // Click state and alpha are both reset because holders are recycled. Without this,
                // a row dimmed for a low-balance card would stay dimmed and unclickable for a card
                // that can pay.
                savedCardViewHolder.baselayout.setClickable(true);
                savedCardViewHolder.baselayout.setAlpha(1f);
            }
            AppUtility.rippleEffectOnView(mActivity, savedCardViewHolder.checkBox);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mInflater != null) {
            if(isDefault) {
                View view = mInflater.inflate(R.layout.payment_food_card_item_default, parent, false);
                return new DefaultCardViewHolder(view);
            }else {
                View view = mInflater.inflate(R.layout.payment_food_card_item, parent, false);
                return new SavedCardViewHolder(view);
            }
        } else {
            return null;
        }
    }

    /**
     * notifyDataSetChanged rebinds every row, so whichever radio button was checked before is
     * unchecked and only this position stays checked.
     */
    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
        notifyDataSetChanged();
    }

    public class DefaultCardViewHolder extends RecyclerView.ViewHolder {
        public final RadioButton checkBox;
        public final ImageView cardImage;

        public DefaultCardViewHolder(View view) {
            super(view);
            RelativeLayout baseLayout =  (RelativeLayout)view.findViewById(R.id.base_food_card_item_layout);
            checkBox =  (RadioButton)view.findViewById(R.id.btn_selected);
            cardImage =  (ImageView)view.findViewById(R.id.food_card_image);
            baseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click that arrives while the row has no adapter position, for example
                    // during removal, is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    PaymentOptionDTO paymentOptionDTO = new PaymentOptionDTO();
                    PaymentMethodOptionDTO paymentMethodOptionDTO = new PaymentMethodOptionDTO();
                    paymentMethodOptionDTO.setPaymentGroup(PaymentGroup.FOOD_WALLET);
                    paymentOptionDTO.setPaymentGroup(PaymentGroup.FOOD_WALLET);
                    // The default row reports the name DNTSAVE and no saved card. Saved-card rows
                    // instead report the card's last four digits and the card itself.
                    paymentMethodOptionDTO.setName("DNTSAVE");
                    paymentOptionDTO.setPaymentMethodOptionDTO(paymentMethodOptionDTO);
                    // The selection is stored before the callback, so a listener calling
                    // getSelectedItem sees the new position. Checking the radio here gives
                    // feedback at once, before the rebind runs.
                    setSelectedItem(getAdapterPosition());
                    checkBox.setChecked(true);
                    itemClickListener.onPaymentOptionSelected(paymentOptionDTO);
                }
            });
        }
    }

    public class SavedCardViewHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout baselayout;
        public final TextView cardTitle, balance;
        public final RadioButton checkBox;
        public final ImageView cardImage;

        public SavedCardViewHolder(View view) {
            super(view);
            baselayout =  (RelativeLayout)view.findViewById(R.id.base_food_card_item_layout);
            cardTitle =  (TextView)view.findViewById(R.id.food_card_title);
            checkBox =  (RadioButton)view.findViewById(R.id.btn_selected);
            balance =  (TextView)view.findViewById(R.id.food_card_balance);
            cardImage =  (ImageView)view.findViewById(R.id.food_card_image);
            baselayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The card is read at the current adapter position, not the bind-time one, so
                    // inserts or removals since binding still pick the card this row shows.
                    SavedCardDTO paymentOption = savedCardDTOArrayList.get(getAdapterPosition());
                    // The same last-four slice used for the title, which becomes the option name,
                    // such as "5678".
                    String cardId = paymentOption.getCard_number().substring(paymentOption.getCard_number().length() - 4, paymentOption.getCard_number().length());
                    PaymentOptionDTO paymentOptionDTO = new PaymentOptionDTO();
                    PaymentMethodOptionDTO paymentMethodOptionDTO = new PaymentMethodOptionDTO();
                    paymentMethodOptionDTO.setName(cardId);
                    paymentMethodOptionDTO.setPaymentGroup(PaymentGroup.FOOD_WALLET);
                    paymentOptionDTO.setSavedCardDTO(paymentOption);
                    paymentOptionDTO.setPaymentGroup(PaymentGroup.FOOD_WALLET);
                    paymentOptionDTO.setPaymentMethodOptionDTO(paymentMethodOptionDTO);
                    setSelectedItem(getAdapterPosition());
                    checkBox.setChecked(true);
                    itemClickListener.onPaymentOptionSelected(paymentOptionDTO);
                }
            });
        }
    }
}
