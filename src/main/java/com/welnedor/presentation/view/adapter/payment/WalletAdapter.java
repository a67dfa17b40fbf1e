/*
 * Lists wallet payment methods as selectable rows with an icon, a name and an offer or status
 * line. Linked deep-link wallets also show their current balance. A click on an active row sets
 * the shared selectedItem, passes the position to onSelectWallet and rebinds the whole list.
 * onSelectWallet normally reports the wallet to the listener as the chosen payment option. An
 * unlinked deep-link wallet, while the shared app state allows wallet deep links, is instead sent
 * to the listener to start linking. Critical or disabled rows are dimmed, relabelled as
 * unavailable and not clickable.
 */
package com.welnedor.presentation.view.adapter.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.domain.model.MessageType;
import com.welnedor.domain.model.PaymentMethodOptionDTO;
import com.welnedor.domain.model.PaymentOptionDTO;
import com.welnedor.presentation.helper.PaymentOptionClickListener;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.util.AppUtility;
import com.welnedor.util.StringUtils;
import com.welnedor.util.glide.GlideApp;

import java.util.ArrayList;

public class WalletAdapter extends RecyclerView.Adapter<WalletAdapter.WalletViewHolder> {
    /**
     * Held by reference; a null list means zero rows.
     */
    private ArrayList<PaymentMethodOptionDTO> wallets;
    private LayoutInflater mInflater;
    private MainActivity mActivity;

    private PaymentOptionClickListener itemClickListener;
    /**
     * -1 until a row is clicked or a position is set from outside.
     */
    private int selectedItem = -1;

    public WalletAdapter(MainActivity activity, PaymentOptionClickListener itemClickListener, ArrayList<PaymentMethodOptionDTO> wallets) {
        this.mActivity = activity;
        if (mActivity != null)
            mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemClickListener = itemClickListener;
        this.wallets = wallets;
    }

    @Override
    public WalletViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Null when no inflater was created because the activity was null.
        WalletViewHolder holder = null;
        if (mInflater != null) {
            holder = new WalletViewHolder(mInflater.inflate(R.layout.payment_wallet_item, parent, false));
        }
        return holder;
    }
    @Override
    public void onBindViewHolder(final WalletViewHolder holder, final int position) {
        final PaymentMethodOptionDTO paymentMethodOptionDTO = wallets.get(position);

        // Hidden first so a recycled row does not keep the icon of a wallet that has no image URL.
        holder.walletImage.setVisibility(View.GONE);
        if (StringUtils.isNotBlank(paymentMethodOptionDTO.getImageUrl())) {
            holder.walletImage.setVisibility(View.VISIBLE);
            // Glide first shows a quarter-size thumbnail, then the full image.
            if (mActivity != null)
                GlideApp.with(mActivity)
                        .load(paymentMethodOptionDTO.getImageUrl())
                        .thumbnail(0.25f)
                        .into(holder.walletImage);
        }

        if (StringUtils.isNotBlank(paymentMethodOptionDTO.getName())) {
            holder.tvWalletName.setText(paymentMethodOptionDTO.getName());
        }

        // A non-null message, even an empty one, keeps the offer line visible.
        if (null != paymentMethodOptionDTO.getMessage()) {
            holder.walletOffer.setText(paymentMethodOptionDTO.getMessage());
            holder.walletOffer.setVisibility(View.VISIBLE);
        } else {
            holder.walletOffer.setVisibility(View.GONE);
        }

        // ALERT and CRITICAL share one colour and NORMAL gets another; other message types keep
        // the colour already on the view.
        if (paymentMethodOptionDTO.getMessageType() == MessageType.ALERT || paymentMethodOptionDTO.getMessageType() == MessageType.CRITICAL) {
            holder.walletOffer.setTextColor(ContextCompat.getColor(mActivity, R.color.color_code_c30016));
        } else if (paymentMethodOptionDTO.getMessageType() == MessageType.NORMAL) {
            holder.walletOffer.setTextColor(ContextCompat.getColor(mActivity, R.color.color_code_468ee5));
        }
        // The unavailable text replaces any offer message set above. The click handler is cleared
        // because holders are reused between positions.
        if(paymentMethodOptionDTO.getMessageType() == MessageType.CRITICAL || !paymentMethodOptionDTO.isEnabled()) {
            holder.walletItemLayout.setAlpha(0.36f);
            holder.walletOffer.setText(FMApplication.getInstance().getResources().getString(R.string.currently_unavailable));
            holder.walletOffer.setTextColor(ContextCompat.getColorStateList(mActivity, R.color.color_code_f00000));
            holder.walletItemLayout.setOnClickListener(null);
        } else {
            holder.walletItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The whole list is rebound, so the row checked before loses its check.
                    selectedItem = position;
                    // onSelectWallet runs before the rebind, so the listener learns of the choice
                    // during the click itself.
                    onSelectWallet(position);
                    notifyDataSetChanged();
                    paymentMethodOptionDTO.setSelected(true);
                }
            });
            holder.walletItemLayout.setAlpha(1.0f);
        }

        // The DTO's selected flag is overwritten on each bind to match selectedItem.
        if (selectedItem == position) {
            holder.checkBox.setChecked(true);
            paymentMethodOptionDTO.setSelected(true);
        } else {
            holder.checkBox.setChecked(false);
            paymentMethodOptionDTO.setSelected(false);
        }
        // The balance shows only for a deep-link wallet whose wallet option exists and is linked,
        // and never for the one postpaid code excluded by name. In every other case it is hidden,
        // so recycled rows drop an old balance.
        if(paymentMethodOptionDTO.isDeeplink() && null != paymentMethodOptionDTO.getWalletOption()) {
            if (null != paymentMethodOptionDTO.getWalletOption() && paymentMethodOptionDTO.getWalletOption().isLinked() && !paymentMethodOptionDTO.getCode().equalsIgnoreCase("PAYTM_POSTPAID")) {
                holder.walletBalance.setVisibility(View.VISIBLE);
                // The numeric balance is turned into a string with String.valueOf before the
                // AppUtility helper formats it for display.
                holder.walletBalance.setText(AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(paymentMethodOptionDTO.getWalletOption().getCurrent_balance())));
            } else {
                holder.walletBalance.setVisibility(View.GONE);
            }
        } else {
            holder.walletBalance.setVisibility(View.GONE);
        }
        AppUtility.rippleEffectOnView(mActivity, holder.checkBox);
    }

    @Override
    public int getItemCount() {
        return (wallets != null) ? wallets.size() : 0;
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    /**
     * Rebinds all rows; -1 clears every check.
     */
    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
        notifyDataSetChanged();
    }

    public class WalletViewHolder extends RecyclerView.ViewHolder {
        public final TextView tvWalletName;
        public final TextView walletOffer;
        public final TextView walletBalance;
        public final RadioButton checkBox;
        public final ImageView walletImage;
        public final LinearLayout walletItemLayout;

        public WalletViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.btn_selected);
            walletImage = itemView.findViewById(R.id.btn_image);
            walletItemLayout = itemView.findViewById(R.id.rl_wallet_item_layout);
            walletOffer = itemView.findViewById(R.id.wallet_offer);
            tvWalletName = itemView.findViewById(R.id.tv_wallet_name);
            walletBalance = itemView.findViewById(R.id.wallet_balance);
        }
    }

    /**
     * Deep-link handling applies only when the method is a deep link and the shared state does not
     * disable wallet deep links. In that case a linked wallet is chosen directly, and an unlinked
     * one goes to onPaymentLinkOptionSelected instead of being chosen. Any other wallet, including
     * deep-link wallets while deep links are disabled, is chosen directly.
     */
    public void onSelectWallet(int position) {
        PaymentMethodOptionDTO paymentMethodOptionDTO = wallets.get(position);
        if (paymentMethodOptionDTO != null && paymentMethodOptionDTO.isDeeplink() && !AppUtility.getSharedState().getWalletDeepLinkDisabled()) {
            if (paymentMethodOptionDTO.getWalletOption() != null && paymentMethodOptionDTO.getWalletOption().isLinked()) {
                selectWallet(paymentMethodOptionDTO);
            } else {
                itemClickListener.onPaymentLinkOptionSelected(paymentMethodOptionDTO);
            }
        } else {
            selectWallet(paymentMethodOptionDTO);
        }
    }

    /**
     * Builds a fresh option with the wallet's own payment group and hands it to the listener.
     */
    private void selectWallet(PaymentMethodOptionDTO paymentMethodOptionDTO) {
        PaymentOptionDTO paymentOptionDTO = new PaymentOptionDTO();
        paymentOptionDTO.setPaymentGroup(paymentMethodOptionDTO.getPaymentGroup());
        paymentOptionDTO.setPaymentMethodOptionDTO(paymentMethodOptionDTO);
        itemClickListener.onPaymentOptionSelected(paymentOptionDTO);
    }

}
