/*
 * Renders payment method options as rows, each with a logo, a name, a link or unlink action and an
 * optional offer message, and reports taps on the action to a listener. The constructor builds
 * walletStateMap from the response's wallet list. Each bind reads that map first to decide whether
 * a row counts as linked, and otherwise falls back to the option's own wallet data. The linked
 * flag chosen at bind time sets the action label and colour, and the click handler passes that
 * same flag to the listener.
 */
package com.welnedor.presentation.view.adapter.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.data.models.response.WalletAndSavedCardResponse;
import com.welnedor.domain.model.PaymentGroup;
import com.welnedor.domain.model.PaymentMethodOptionDTO;
import com.welnedor.domain.model.WalletOption;
import com.welnedor.util.AppUtility;
import com.welnedor.util.StringUtils;
import com.welnedor.util.glide.GlideApp;

import java.util.HashMap;
import java.util.List;

public class WalletDeepLinkAdapter extends RecyclerView.Adapter<WalletDeepLinkAdapter.WalletDeepLinkViewHolder> {

    /**
     * Used for inflation, image loading, colours and strings; when null no inflater is created and
     * logos are not loaded.
     */
    private Context mActivity;
    private LayoutInflater mInflater;
    private List<PaymentMethodOptionDTO> paymentMethodOptionDTOs;
    private OnWalletItemClickListener itemClickListener;
    private int selectedItem = -1;
    private WalletAndSavedCardResponse walletAndSavedCardResponse;
    /**
     * Linked state keyed by WalletOption.getWallet(); if two wallet entries share a key, the later
     * one overwrites the earlier. Binding looks it up by the option's code, so the match is
     * case-sensitive.
     */
    public final HashMap<String, Boolean> walletStateMap = new HashMap<>();

    public int getSelectedItem() {
        return selectedItem;
    }

    /**
     * notifyDataSetChanged rebinds every row, not just the old and new selection.
     */
    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
        notifyDataSetChanged();
    }

    public WalletDeepLinkAdapter(Context activity, List<PaymentMethodOptionDTO> paymentMethodOptionDTOs,
                                 WalletAndSavedCardResponse walletAndSavedCardResponse, OnWalletItemClickListener itemClickListener) {
        this.mActivity = activity;
        if (mActivity != null) {
            this.mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        this.itemClickListener = itemClickListener;
        this.paymentMethodOptionDTOs = paymentMethodOptionDTOs;
        this.walletAndSavedCardResponse = walletAndSavedCardResponse;
        // The response itself is read without a null check, so callers must pass one. A missing
        // wallet section or list only leaves the map empty.
        if (walletAndSavedCardResponse.getWALLET() != null && walletAndSavedCardResponse.getWALLET().getList() != null) {
            for (WalletOption option : walletAndSavedCardResponse.getWALLET().getList()) {
                walletStateMap.put(option.getWallet(), option.isLinked());
            }
        }
    }

    @Override
    @NonNull
    public WalletDeepLinkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (mInflater != null) {
            view = mInflater.inflate(R.layout.wallet_deeplink_item, parent, false);
            return new WalletDeepLinkViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull final WalletDeepLinkViewHolder holder, final int position) {
        final PaymentMethodOptionDTO paymentMethodOptionDTO = paymentMethodOptionDTOs.get(position);
        if (mActivity != null) {
            GlideApp.with(mActivity)
                    .load(paymentMethodOptionDTO.getImageUrl())
                    .thumbnail(0.25f)
                    .into(holder.ivLogo);
        }
        holder.tvLinkActionWalletName.setText(paymentMethodOptionDTO.getName());

        // A map entry always wins, even when it is false. Without one, the row is linked only if
        // its code equals the PaymentGroup.AMAZON_PAY name ignoring case and its wallet option is
        // both a deeplink and linked. For example, a code absent from the map with no wallet
        // option resolves to false.
        final boolean isLinked = walletStateMap.containsKey(paymentMethodOptionDTO.getCode()) ? walletStateMap.get(paymentMethodOptionDTO.getCode()) :
                ((paymentMethodOptionDTO.getCode().equalsIgnoreCase(PaymentGroup.AMAZON_PAY.name())) && (paymentMethodOptionDTO.getWalletOption() != null && paymentMethodOptionDTO.getWalletOption().isDeeplink()) && paymentMethodOptionDTO.getWalletOption().isLinked() ? paymentMethodOptionDTO.getWalletOption().isLinked() : false);

        // Linked rows get the unlink string and other rows get the link string; the colour is
        // reset on every bind because a recycled holder may still carry the balance colour.
        holder.linkAction.setText(walletDeepLinButtonState(isLinked));
        holder.linkAction.setTextColor(ContextCompat.getColor(mActivity, R.color.color_code_e0411e));

        // For a linked "PAYTM" code (any case) that has a wallet option, the label shows the
        // current balance with a rupee symbol instead of unlink. The listener still receives
        // isLinked as true.
        if (paymentMethodOptionDTO.getWalletOption() != null &&
                paymentMethodOptionDTO.getCode().equalsIgnoreCase("PAYTM") &&
                isLinked) {
            holder.linkAction.setText(AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(paymentMethodOptionDTO.getWalletOption().getCurrent_balance())));
            holder.linkAction.setTextColor(ContextCompat.getColor(mActivity, R.color.color_code_2ebd59));
        }

        // Hidden first so that a recycled row with no message does not keep the previous row's
        // offer.
        holder.tvOffer.setVisibility(View.GONE);
        if (StringUtils.isNotBlank(paymentMethodOptionDTO.getMessage())) {
            holder.tvOffer.setText(paymentMethodOptionDTO.getMessage());
            holder.tvOffer.setVisibility(View.VISIBLE);
        }

        // The listener gets the isLinked value and position captured at this bind, not values
        // recomputed at tap time.
        holder.rlLinkAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onWalletItemClicked(paymentMethodOptionDTO, isLinked, position);
            }
        });

        // Reset to visible before the check so a recycled holder that was last shown as the final
        // row gets its separator back; only the last row hides it.
        holder.viewSep.setVisibility(View.VISIBLE);
        if (position == paymentMethodOptionDTOs.size() - 1) {
            holder.viewSep.setVisibility(View.GONE);
        }
    }

    private String walletDeepLinButtonState(boolean link) {
        return link ? mActivity.getResources().getString(R.string.unlink) : mActivity.getResources().getString(R.string.link);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return paymentMethodOptionDTOs != null ? paymentMethodOptionDTOs.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever it moves.
        return position;
    }

    public class WalletDeepLinkViewHolder extends RecyclerView.ViewHolder {
        public final TextView tvLinkActionWalletName;
        public final TextView linkAction;
        public final RelativeLayout rlLinkAction;
        public final View viewSep;
        public final ImageView ivLogo;
        public final TextView tvOffer;

        public WalletDeepLinkViewHolder(View itemView) {
            super(itemView);
            tvLinkActionWalletName = itemView.findViewById(R.id.tv_link_action_wallet_name);
            linkAction = itemView.findViewById(R.id.link_action);
            rlLinkAction = itemView.findViewById(R.id.rl_link_action);
            viewSep = itemView.findViewById(R.id.view_sep);
            ivLogo = itemView.findViewById(R.id.iv_logo);
            tvOffer = itemView.findViewById(R.id.tv_offer);
        }
    }

    public interface OnWalletItemClickListener {
        void onWalletItemClicked(PaymentMethodOptionDTO paymentMethodOptionDTO, boolean isLinked, int position);
    }
}
