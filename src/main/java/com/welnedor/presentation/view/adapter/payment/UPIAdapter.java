/*
 * Lists UPI payment methods as selectable rows. Each row has an optional remote icon, a name, and
 * an offer or status line coloured by its message type. Rows that are critical or disabled are
 * dimmed and get no click handler. A click on an active row updates the shared selectedItem index,
 * refreshes the old and new rows, and passes the position to onSelectUPI. That method opens a
 * nested section for methods with sub-options, shows a toast when the method cannot be used, or
 * reports a payment option to the listener. Each bind copies the selection back into the DTO's
 * selected flag.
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
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.domain.model.MessageType;
import com.welnedor.domain.model.PaymentGroup;
import com.welnedor.domain.model.PaymentMethodOptionDTO;
import com.welnedor.domain.model.PaymentOptionDTO;
import com.welnedor.presentation.helper.PaymentOptionClickListener;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.StringUtils;
import com.welnedor.util.glide.GlideApp;

import java.util.ArrayList;

public class UPIAdapter extends RecyclerView.Adapter<UPIAdapter.UPIViewHolder> {
    /**
     * Held by reference; a null list gives zero rows.
     */
    private ArrayList<PaymentMethodOptionDTO> upiPaymentMethodOptionDTOS;
    private LayoutInflater mInflater;
    private MainActivity mActivity;
    private PaymentOptionClickListener itemClickListener;
    /**
     * -1 means no row is selected.
     */
    private int selectedItem = -1;

    public UPIAdapter(MainActivity activity, PaymentOptionClickListener itemClickListener, ArrayList<PaymentMethodOptionDTO> upiPaymentMethodOptionDTOS) {

        this.mActivity = activity;
        if (mActivity != null)
            mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemClickListener = itemClickListener;
        this.upiPaymentMethodOptionDTOS = upiPaymentMethodOptionDTOS;
    }

    @Override
    public UPIViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Null when there is no inflater, which happens only when the activity passed in was null.
        UPIViewHolder holder = null;
        if (mInflater != null) {
            holder = new UPIViewHolder(mInflater.inflate(R.layout.payment_upi_item, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final UPIViewHolder holder, final int position) {
        final PaymentMethodOptionDTO paymentMethodOptionDTO = upiPaymentMethodOptionDTOS.get(position);

        // Hidden by default so a recycled row loses its old icon when this method has no image
        // URL.
        holder.ivUpiPaymentOption.setVisibility(View.GONE);
        if (StringUtils.isNotBlank(paymentMethodOptionDTO.getImageUrl())) {
            holder.ivUpiPaymentOption.setVisibility(View.VISIBLE);
            // thumbnail(0.25f) has Glide show a quarter-size version of the image while the full
            // one loads.
            if (mActivity != null)
                GlideApp.with(mActivity)
                        .load(paymentMethodOptionDTO.getImageUrl())
                        .thumbnail(0.25f)
                        .into(holder.ivUpiPaymentOption);
        }

        if (StringUtils.isNotBlank(paymentMethodOptionDTO.getName())) {
            holder.tvUpiPaymentOptionName.setText(paymentMethodOptionDTO.getName());
        }

        // Only null hides the line; an empty message still leaves it visible.
        if (null != paymentMethodOptionDTO.getMessage()) {
            holder.tvUpiPaymentOptionOffer.setText(paymentMethodOptionDTO.getMessage());
            holder.tvUpiPaymentOptionOffer.setVisibility(View.VISIBLE);
        } else {
            holder.tvUpiPaymentOptionOffer.setVisibility(View.GONE);
        }

        // ALERT and CRITICAL share one colour and NORMAL gets another; any other message type
        // leaves the colour as it was.
        if (paymentMethodOptionDTO.getMessageType() == MessageType.ALERT || paymentMethodOptionDTO.getMessageType() == MessageType.CRITICAL) {
            holder.tvUpiPaymentOptionOffer.setTextColor(ContextCompat.getColor(mActivity, R.color.color_code_c30016));
        } else if (paymentMethodOptionDTO.getMessageType() == MessageType.NORMAL) {
            holder.tvUpiPaymentOptionOffer.setTextColor(ContextCompat.getColor(mActivity, R.color.color_code_468ee5));
        }
        // Critical or disabled rows override the colour set above and are drawn at 36% opacity.
        // Their click handler is cleared, so a recycled row does not keep a handler from an
        // earlier bind.
        if (paymentMethodOptionDTO.getMessageType() == MessageType.CRITICAL || !paymentMethodOptionDTO.isEnabled()) {
            holder.upiItemLayout.setAlpha(0.36f);
            holder.tvUpiPaymentOptionOffer.setTextColor(ContextCompat.getColorStateList(mActivity, R.color.color_code_f00000));
            holder.upiItemLayout.setOnClickListener(null);
        } else {
            holder.upiItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The clicked row and the row checked before are both refreshed.
                    int previousItem = selectedItem;
                    selectedItem = position;
                    // The bounds check skips -1 and any index past the end of the list, for
                    // example after the list has shrunk.
                    if (previousItem != position && previousItem >= 0 && previousItem < getItemCount()) {
                        upiPaymentMethodOptionDTOS.get(previousItem).setSelected(false);
                        notifyItemChanged(previousItem);
                    }
                    // onSelectUPI also runs when the already selected row is tapped again, so a
                    // repeat tap reaches the listener or toast again.
                    onSelectUPI(position);
                    notifyItemChanged(position);
                    paymentMethodOptionDTO.setSelected(true);
                }
            });
            holder.upiItemLayout.setAlpha(1.0f);
        }

        // The DTO's selected flag is rewritten on every bind to match selectedItem, so the index
        // decides which row counts as selected.
        if (selectedItem == position) {
            holder.checkBox.setChecked(true);
            paymentMethodOptionDTO.setSelected(true);
        } else {
            holder.checkBox.setChecked(false);
            paymentMethodOptionDTO.setSelected(false);
        }
        AppUtility.rippleEffectOnView(mActivity, holder.checkBox);
    }

    @Override
    public int getItemCount() {
        return (upiPaymentMethodOptionDTOS != null) ? upiPaymentMethodOptionDTOS.size() : 0;
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    /**
     * Rebinds all rows; -1 clears the check from every row.
     */
    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
        notifyDataSetChanged();
    }

    public class UPIViewHolder extends RecyclerView.ViewHolder {
        public final TextView tvUpiPaymentOptionName;
        public final TextView tvUpiPaymentOptionOffer;
        public final RadioButton checkBox;
        public final ImageView ivUpiPaymentOption;
        public final LinearLayout upiItemLayout;

        public UPIViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.btn_selected);
            ivUpiPaymentOption = itemView.findViewById(R.id.btn_image);
            upiItemLayout = itemView.findViewById(R.id.rl_upi_item_layout);
            tvUpiPaymentOptionOffer = itemView.findViewById(R.id.upi_payment_option_offer);
            tvUpiPaymentOptionName = itemView.findViewById(R.id.tv_upi_payment_option_name);
        }

    }

    /**
     * Sub-options come first: such a method opens a nested section instead of being chosen.
     * Otherwise the method is chosen when AppUtility reports its intent as enabled, or when its
     * code equals, ignoring case, the name of a particular PaymentGroup constant. If neither
     * holds, a short toast is shown and no option is reported. getCode must be non-null whenever
     * the intent check fails.
     */
    public void onSelectUPI(int position) {
        PaymentMethodOptionDTO paymentMethodOptionDTO = upiPaymentMethodOptionDTOS.get(position);
        if (paymentMethodOptionDTO != null) {
                if (CollectionUtils.isNotEmpty(paymentMethodOptionDTO.getPaymentMethodOptionDTOS())) {
                    itemClickListener.onShowUPISection(true, paymentMethodOptionDTO);
                } else {
                    if (!AppUtility.isIntentEnabled(paymentMethodOptionDTO)
                            && !paymentMethodOptionDTO.getCode().equalsIgnoreCase(PaymentGroup.PHONEPE.name())) {
                        Toast.makeText(mActivity, FMApplication.getContext().getResources().getString(R.string.unable_to_locate_upi_app), Toast.LENGTH_SHORT).show();
                    }else {
                        selectUPI(paymentMethodOptionDTO);
                    }
                }
        }
    }

    /**
     * Wraps the method in a new PaymentOptionDTO that carries the method's own payment group.
     */
    private void selectUPI(PaymentMethodOptionDTO paymentMethodOptionDTO) {
        PaymentOptionDTO paymentOptionDTO = new PaymentOptionDTO();
        paymentOptionDTO.setPaymentGroup(paymentMethodOptionDTO.getPaymentGroup());
        paymentOptionDTO.setPaymentMethodOptionDTO(paymentMethodOptionDTO);
        itemClickListener.onPaymentOptionSelected(paymentOptionDTO);
    }
}
