/*
 * Shows the net-banking options as rows with a bank name and a radio button. The list is read once
 * from the shared state's payment-method map under the NETBANKING group when the adapter is built.
 * A row tap only reports the position and bank name to OnBankItemClickListener. Which row is
 * checked changes only through setSelectedItem, which redraws just the rows whose check state
 * changes.
 */
package com.welnedor.presentation.view.adapter.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.domain.model.PaymentGroup;
import com.welnedor.domain.model.PaymentMethodOptionDTO;
import com.welnedor.util.AppUtility;

import java.util.ArrayList;

public class NetBankingAdapter extends RecyclerView.Adapter<NetBankingAdapter.NetBankingViewHolder> {

    private int selectedItem = -1;
    private LayoutInflater mInflater;
    private OnBankItemClickListener itemClickListener;
    private Context mActivity;
    /**
     * Runs as a field initializer, before the constructor body, so the shared map must already
     * hold a NETBANKING entry, because getPaymentOptions is called straight on the lookup result.
     */
    private ArrayList<PaymentMethodOptionDTO> netBanks = AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.NETBANKING).getPaymentOptions();
    /**
     * Row last drawn as checked, kept so setSelectedItem can redraw it unchecked; -1 means no such
     * row.
     */
    private int previousSelected = -1;

    @Override
    public NetBankingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // mInflater exists only when the constructor got a non-null context; without it no holder
        // is made and null is returned.
        if (mInflater != null) {
            View convertView = mInflater.inflate(R.layout.payment_netbanking_item, parent, false);
            return new NetBankingViewHolder(convertView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(NetBankingViewHolder holder, int position) {
        if (selectedItem == position) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        holder.netBank.setText(netBanks.get(position).getName());
        AppUtility.rippleEffectOnView(mActivity, holder.checkBox);
    }

    public class NetBankingViewHolder extends RecyclerView.ViewHolder {
        public final RadioButton checkBox;
        public final TextView netBank;

        public NetBankingViewHolder(View convertView) {
            super(convertView);
            checkBox = convertView.findViewById(R.id.btn_selected);
            RelativeLayout layout = convertView.findViewById(R.id.base_net_banking_item_layout);
            netBank = convertView.findViewById(R.id.bankTitle);
            // Position is read when the tap happens, so the reported name follows the row's
            // current place in the list; the tap itself does not change the check state.
            layout.setOnClickListener(v -> itemClickListener.onBankItemClicked(getAdapterPosition(), netBanks.get(getAdapterPosition()).getName()));
        }
    }

    public NetBankingAdapter(Context context, OnBankItemClickListener listener) {
        mActivity = context;
        if (mActivity != null) mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return netBanks.size();
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    /**
     * Example: with nothing tracked, selecting 2 redraws row 2 and tracks it; selecting 5 next
     * redraws rows 5 and 2, so row 2 loses its check; selecting 5 again redraws only row 5. The
     * value 999 takes its own path: only the tracked row is redrawn and tracking goes back to -1.
     */
    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;

        if (previousSelected != -1 && previousSelected != selectedItem) {
            if (selectedItem == 999) {
                notifyItemChanged(previousSelected);
                previousSelected = -1;
            } else {
                notifyItemChanged(selectedItem);
                notifyItemChanged(previousSelected);
                previousSelected = this.selectedItem;
            }
        } else {
            notifyItemChanged(selectedItem);
            previousSelected = this.selectedItem;
        }
    }

    public interface OnBankItemClickListener {
        void onBankItemClicked(int position, String bankName);
    }
}
