/*
 * Lists bank offer messages. Each row shows the message text, a logo loaded through Glide when the
 * message has a non-blank logo, and a separator line under every row except the last.
 */
package com.welnedor.presentation.view.adapter.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.domain.model.BankOfferMessage;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.StringUtils;
import com.welnedor.util.glide.GlideApp;

import java.util.List;

public class BankCardOfferAdapter extends RecyclerView.Adapter<BankCardOfferAdapter.BankCardOfferVH> {

    private Context mActivity;
    private LayoutInflater mInflater;
    /**
     * The caller's list reference. It is read by position in binding and its size drives the
     * last-row test, so it must not change without notifying the adapter.
     */
    private List<BankOfferMessage> bankOfferMessages;

    @Override
    public BankCardOfferVH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mInflater != null) {
            // With attachToRoot false, the RecyclerView attaches the row itself.
            View view = mInflater.inflate(R.layout.rv_card_bank_offer_dialog_item, parent, false);
            return new BankCardOfferVH(view);
        } else {
            return null;
        }
    }

    public BankCardOfferAdapter(Context context, List<BankOfferMessage> bankOfferMessages) {
        this.mActivity = context;
        // The inflater comes from the context's system service. A null context throws a
        // NullPointerException here rather than later.
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.bankOfferMessages = bankOfferMessages;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isNotEmpty(bankOfferMessages) ? bankOfferMessages.size() : 0;
    }

    @Override
    public void onBindViewHolder(BankCardOfferVH viewHolder, int position) {
        BankOfferMessage message = bankOfferMessages.get(position);
        viewHolder.tvCardBankOfferDialog.setText(message.getMessage());
        // Hiding the logo before the check stops a recycled row from keeping an old logo when this
        // message has a blank one.
        viewHolder.ivCardBankOfferDialog.setVisibility(View.GONE);
        if (StringUtils.isNotBlank(message.getLogo())) {
            viewHolder.ivCardBankOfferDialog.setVisibility(View.VISIBLE);
            // Glide ties the request to the stored context's lifecycle. thumbnail(0.25f) shows a
            // quarter-size image first.
            GlideApp.with(mActivity).load(message.getLogo()).thumbnail(0.25f).into(viewHolder.ivCardBankOfferDialog);
        }
        // No separator after the last item
        viewHolder.viewCardBankOfferSep.setVisibility(View.VISIBLE);
        // With 3 messages, position 2 gives 2 + 1 == 3 and hides the separator, while positions 0
        // and 1 keep it. Setting VISIBLE just before this undoes a hide left on a recycled holder.
        if (position + 1 == bankOfferMessages.size()) {
            viewHolder.viewCardBankOfferSep.setVisibility(View.GONE);
        }
    }

    /**
     * The constructor is private, so only this adapter creates these holders. The fields cache the
     * row's views for binding.
     */
    public class BankCardOfferVH extends RecyclerView.ViewHolder {
        private ImageView ivCardBankOfferDialog;
        private TextView tvCardBankOfferDialog;
        private View viewCardBankOfferSep;

        private BankCardOfferVH(View itemView) {
            super(itemView);

            ivCardBankOfferDialog = itemView.findViewById(R.id.iv_card_bank_offer_dialog);
            tvCardBankOfferDialog = itemView.findViewById(R.id.tv_card_bank_offer_dialog);
            viewCardBankOfferSep = itemView.findViewById(R.id.view_card_bank_offer_sep);


        }
    }
}
