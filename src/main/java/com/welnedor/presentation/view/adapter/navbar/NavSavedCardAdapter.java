/*
 * Lists the user's saved payment cards, each showing a brand icon, a masked number and an expiry,
 * with a delete button that asks for confirmation. The constructor gets a LayoutInflater from the
 * given Context, and onCreateViewHolder depends on that inflater. Delete taps capture the card at
 * the current position, show a confirm dialog through AppHelper and, on confirm, pass the card and
 * position to the caller's OnDeleteItemClickListener, which handles the removal. A selected-item
 * index is stored separately, and setting it redraws every row.
 */
package com.welnedor.presentation.view.adapter.navbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.domain.model.SavedCardDTO;
import com.welnedor.presentation.helper.UserActionListener;
import com.welnedor.presentation.view.viewdatacreator.AppHelper;
import com.welnedor.util.CleverEventPushUtility;

import java.util.ArrayList;

public class NavSavedCardAdapter extends RecyclerView.Adapter<NavSavedCardAdapter.SavedCardViewHolder> {
    /**
     * A raw list holding SavedCardDTO objects, cast back on each read; the constructor replaces
     * the initial empty list with the caller's list.
     */
    public ArrayList savedCardDTOArrayList = new ArrayList();
    private LayoutInflater mInflater;
    private Context mActivity;
    private int selectedItem = -1;
    private OnDeleteItemClickListener itemClickListener;


    public NavSavedCardAdapter(Context activity, ArrayList<SavedCardDTO> savedCardDTOArrayList, OnDeleteItemClickListener itemClickListener) {
        this.savedCardDTOArrayList = savedCardDTOArrayList;
        this.mActivity = activity;
        if (activity != null) {
            // When no Context is given, the inflater stays null and onCreateViewHolder returns
            // null.
            mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        this.itemClickListener = itemClickListener;
    }

    public ArrayList<SavedCardDTO> getDtoArrayList() {
        return savedCardDTOArrayList;
    }

    @Override
    public int getItemCount() {
        return savedCardDTOArrayList != null ? savedCardDTOArrayList.size() : 0;
    }

    @Override
    public void onBindViewHolder(SavedCardViewHolder holder, int position) {
        SavedCardDTO savedCardDTO = (SavedCardDTO) savedCardDTOArrayList.get(position);

        if (savedCardDTO.getCard_brand() != null) {
            // The brand match ignores case, so "mastercard" and "MasterCard" both get the
            // Mastercard icon; any other non-null brand gets the Visa icon.
            if (savedCardDTO.getCard_brand().toUpperCase().equals("MASTERCARD")) {
                holder.cardTitle.setImageResource(R.drawable.ic_mastercard);
            } else if (savedCardDTO.getCard_brand().toUpperCase().equals("AMEX")) {
                holder.cardTitle.setImageResource(R.drawable.ic_cardamex);
            } else {
                if (savedCardDTO.getCard_brand().toUpperCase().equals("MASTERCARD") || savedCardDTO.getCard_brand().toUpperCase().equals("AMEX")) {

                } else {
                    holder.cardTitle.setImageResource(R.drawable.ic_ccvisa);
                }

            }
        }
        // Keeps only the last four characters, so "4111111111111111" is shown as "XXXX 1111"; the
        // card number must be non-null with at least four characters for substring to succeed.
        String valueCardNumber = "XXXX " + savedCardDTO.getCard_number().substring((savedCardDTO.getCard_number().length() - 4), savedCardDTO.getCard_number().length());
        holder.cardNumber.setText(valueCardNumber);
        // Month and year are joined with a slash exactly as stored, with no padding added.
        String valueExpiryDetails = savedCardDTO.getCard_exp_month() + "/" + savedCardDTO.getCard_exp_year();
        holder.cardExpiry.setText(valueExpiryDetails);


        holder.viewSep.setVisibility(View.VISIBLE);
        // Hides the separator on the last row only: with 3 cards, position 2 gives 2 + 1 == 3.
        if (getItemCount() == position + 1)
            holder.viewSep.setVisibility(View.GONE);
    }

    @Override
    public SavedCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mInflater != null) {
            View vi = mInflater.inflate(
                    R.layout.nav_item_saved_card, parent, false);
            return new SavedCardViewHolder(vi);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The item id is the row position, so ids change when cards are removed or reordered.
        return position;
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(int position) {
        selectedItem = position;
        // Rebinds all rows, since every row could be affected by the change of selection.
        notifyDataSetChanged();
    }

    /**
     * Implemented by the owner of the list, which does the actual removal after the user confirms.
     */
    public interface OnDeleteItemClickListener {
        void onDeleteItemClicked(SavedCardDTO card, int position);
    }

    public class SavedCardViewHolder extends RecyclerView.ViewHolder {

        public final ImageView cardTitle;
        public final TextView cardNumber;
        public final TextView cardExpiry;
        private View viewSep;

        public SavedCardViewHolder(View view) {
            super(view);
            cardNumber = (TextView) view.findViewById(R.id.saved_card_number);
            cardExpiry = (TextView) view.findViewById(R.id.saved_card_expiry);
            cardTitle = (ImageView) view.findViewById(R.id.card_image);
            Button btnDelete = (Button) view.findViewById(R.id.btn_delete_card);
            viewSep = (View) view.findViewById(R.id.view_sep);

            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The card is captured when the button is tapped, while the position passed on
                    // confirm is read again when the dialog is answered.
                    final SavedCardDTO savedCardDTO = (SavedCardDTO) savedCardDTOArrayList.get(getAdapterPosition());
                    AppHelper.getAppHelper()
                            .showConfirmationDialog(mActivity, FMApplication.getContext().getResources().getString(R.string.title_delete_card), mActivity.getResources().getString(R.string.delete_card_message),
                                    new UserActionListener() {
                                        @Override
                                        public void onConfirm() {
                                            itemClickListener.onDeleteItemClicked(savedCardDTO, getAdapterPosition());
                                            // The removal event is logged only on confirm;
                                            // cancelling leaves both the list and the analytics
                                            // untouched.
                                            CleverEventPushUtility.getCleverEventPushUtility().triggerCards(mActivity, "cards", "removed");
                                        }

                                        @Override
                                        public void onCancel() {
                                            // Do nothing.
                                        }
                                    });
                }
            });
        }
    }
}
