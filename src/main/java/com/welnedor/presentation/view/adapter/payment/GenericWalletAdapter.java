/*
 * RecyclerView adapter that lists payment wallets as single-choice radio rows and turns a tap into
 * a payment selection. selectedItem holds the checked row index. A tap stores that index, routes
 * the item through onSelectWallet, and then rebinds every row, so only that row shows as checked.
 * Binding also writes each item's selected flag. onSelectWallet takes one of two paths. Normally
 * it reports the wallet to the listener as a PaymentOptionDTO carrying its payment group. For a
 * deep-link wallet that is not yet linked, while deep linking is enabled in shared state, it asks
 * the listener to start linking instead. Rows that are disabled or carry a critical message are
 * dimmed and cannot be tapped.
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

public class GenericWalletAdapter extends RecyclerView.Adapter<GenericWalletAdapter.WalletViewHolder> {

    private MainActivity mActivity;

    private LayoutInflater mInflater;

    private PaymentOptionClickListener itemClickListener;

    private ArrayList<PaymentMethodOptionDTO> wallets;

    /**
     * Index into wallets of the checked row; -1 matches no bound position, so no row is checked at
     * first.
     */
    private int selectedItem = -1;

    public GenericWalletAdapter(MainActivity mActivity, PaymentOptionClickListener itemClickListener, ArrayList<PaymentMethodOptionDTO> wallets) {
        this.mActivity = mActivity;
        // The inflater is only obtained when an activity is given; otherwise it stays null and
        // onCreateViewHolder does not inflate.
        if (this.mActivity != null) {
            this.mInflater = (LayoutInflater) this.mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        this.itemClickListener = itemClickListener;
        this.wallets = wallets;
    }

    @Override
    public int getItemCount() {
        return wallets != null ? this.wallets.size() : 0;
    }

    @Override
    public WalletViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mInflater != null) {
            View view = mInflater.inflate(R.layout.payment_wallet_item, parent, false);
            return new WalletViewHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(WalletViewHolder holder, final int position) {

        final PaymentMethodOptionDTO paymentMethod = wallets.get(position);
        // Reset first because holders are recycled; without this, a row with no image URL would
        // keep the previous row's image visible.
        holder.walletImage.setVisibility(View.GONE);
        if (StringUtils.isNotBlank(paymentMethod.getImageUrl())) {
            holder.walletImage.setVisibility(View.VISIBLE);
            if (mActivity != null) {
                GlideApp.with(mActivity)
                        .load(paymentMethod.getImageUrl())
                        .thumbnail(0.25f)
                        .into(holder.walletImage);
            }
        }

        if (StringUtils.isNotBlank(paymentMethod.getName())) {
            holder.tvWalletName.setText(paymentMethod.getName());
        }

        if (paymentMethod.getMessage() != null) {
            holder.walletOffer.setText(paymentMethod.getMessage());
            holder.walletOffer.setVisibility(View.VISIBLE);
        } else {
            holder.walletOffer.setVisibility(View.GONE);
        }


        // Colour order: ALERT and CRITICAL use one colour, NORMAL another, and any other type
        // keeps whatever colour the recycled view had. The block below can still override this.
        if (paymentMethod.getMessageType() == MessageType.ALERT || paymentMethod.getMessageType() == MessageType.CRITICAL) {
            holder.walletOffer
                    .setTextColor(ContextCompat.getColor(mActivity, R.color.color_code_c30016));
        } else if (paymentMethod.getMessageType() == MessageType.NORMAL) {
            holder.walletOffer
                    .setTextColor(ContextCompat.getColor(mActivity, R.color.color_code_468ee5));
        }

        // Runs after the message text is set, so it overwrites it. Example: an enabled item with a
        // CRITICAL message gets alpha 0.36 and the unavailable text, and its click listener is
        // removed, so taps do nothing.
        if (paymentMethod.getMessageType() == MessageType.CRITICAL || !paymentMethod.isEnabled()) {
            holder.walletItemLayout.setAlpha(0.36f);
            holder.walletOffer.setText(FMApplication.getInstance().getResources().getString(R.string.currently_unavailable));
            holder.walletOffer.setTextColor(ContextCompat.getColorStateList(mActivity, R.color.color_code_f00000));
            holder.walletItemLayout.setOnClickListener(null);
        } else {
            // The listener captures the position and item from this bind; each rebind replaces it
            // with a fresh one.
            holder.walletItemLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    selectedItem = position;
                    onSelectWallet(position);
                    // Every row is rebound so the previously checked row is cleared.
                    notifyDataSetChanged();
                    // notifyDataSetChanged does not rebind synchronously, so the flag is set now;
                    // the later rebind sets it again from selectedItem.
                    paymentMethod.setSelected(true);
                }
            });
            // Restored because a recycled holder may previously have shown a dimmed row.
            holder.walletItemLayout.setAlpha(1f);
            holder.walletImage.setAlpha(1f);
        }

        // Both the radio state and the item's selected flag follow selectedItem, so each rebind
        // clears the flag on every bound row except the selected one.
        if (selectedItem == position) {
            holder.checkBox.setChecked(true);
            paymentMethod.setSelected(true);
        } else {
            holder.checkBox.setChecked(false);
            paymentMethod.setSelected(false);
        }

        // The balance is shown only for a deep-link wallet that has a wallet option, is linked,
        // and whose code is not the single code excluded here (compared ignoring case). In every
        // other case the balance view is hidden.
        if(paymentMethod!=null && paymentMethod.isDeeplink() && paymentMethod.getWalletOption()!=null) {
            if (paymentMethod.getWalletOption().isLinked()
                    && !paymentMethod.getCode().equalsIgnoreCase("PAYTM_POSTPAID")) {
                holder.walletBalance.setVisibility(View.VISIBLE);
                holder.walletBalance.setText(AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(paymentMethod.getWalletOption().getCurrent_balance())));
            } else {
                holder.walletBalance.setVisibility(View.GONE);
            }
        }else{
            holder.walletBalance.setVisibility(View.GONE);
        }

        AppUtility.rippleEffectOnView(mActivity, holder.checkBox);

    }

    public int getSelectedItem() {
        return selectedItem;
    }

    /**
     * Moves the check mark by rebinding all rows; it does not call onSelectWallet, so the listener
     * is not notified.
     */
    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
        notifyDataSetChanged();
    }

    /**
     * Deep-link wallets, while deep linking is not disabled in shared state, go to selectWallet
     * only if a linked wallet option exists; otherwise the listener is asked to link them. Every
     * other wallet goes straight to selectWallet.
     */
    public void onSelectWallet(int position) {
        PaymentMethodOptionDTO dto = wallets.get(position);
        if (dto != null && dto.isDeeplink() && !AppUtility.getSharedState().getWalletDeepLinkDisabled()) {
            if(dto.getWalletOption()!=null && dto.getWalletOption().isLinked()) {
                selectWallet(dto);
            } else {
                itemClickListener.onPaymentLinkOptionSelected(dto);
            }
        } else {
            selectWallet(dto);
        }
    }

    /**
     * Wraps the wallet in a new PaymentOptionDTO, together with its payment group, for the
     * listener.
     */
    private void selectWallet(PaymentMethodOptionDTO dto){
        PaymentOptionDTO paymentOption = new PaymentOptionDTO();
        paymentOption.setPaymentGroup(dto.getPaymentGroup());
        paymentOption.setPaymentMethodOptionDTO(dto);
        itemClickListener.onPaymentOptionSelected(paymentOption);
    }

    public class WalletViewHolder extends RecyclerView.ViewHolder {

        /**
         * A RadioButton despite the field name; onBindViewHolder sets its checked state from
         * selectedItem.
         */
        protected RadioButton checkBox;

        protected ImageView walletImage;

        protected LinearLayout walletItemLayout;

        protected TextView walletOffer;

        protected TextView tvWalletName;

        protected TextView walletBalance;


        public WalletViewHolder(View itemView) {
            super(itemView);
            this.checkBox = (RadioButton) itemView.findViewById(R.id.btn_selected);

            this.walletImage = (ImageView) itemView.findViewById(R.id.btn_image);

            this.walletItemLayout = (LinearLayout) itemView.findViewById(R.id.rl_wallet_item_layout);

            this.walletOffer = (TextView) itemView.findViewById(R.id.wallet_offer);

            this.tvWalletName = (TextView) itemView.findViewById(R.id.tv_wallet_name);

            this.walletBalance = (TextView) itemView.findViewById(R.id.wallet_balance);
        }
    }
}
