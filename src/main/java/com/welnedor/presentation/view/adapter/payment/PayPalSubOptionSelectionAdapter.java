/*
 * Lists PayPal sub-options as rows with a radio button, a name, optional meta info and an optional
 * offer message. While nothing is chosen, the first row bound is checked and stored in selPos;
 * this default is not reported to PayPalOptionSelectionFragment. A tap stores the new position,
 * passes that item to the fragment and redraws all rows, so only the tapped radio ends up checked.
 * getSelPos exposes the current choice.
 */
package com.welnedor.presentation.view.adapter.payment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.domain.model.PaymentMethodOptionDTO;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.fragment.payment.paypal.PayPalOptionSelectionFragment;
import com.welnedor.util.StringUtils;

import java.util.List;

public class PayPalSubOptionSelectionAdapter extends RecyclerView.Adapter<PayPalSubOptionSelectionAdapter.PayPalSubOptionViewHolder> {
    private final MainActivity mParentActivity;
    private PayPalOptionSelectionFragment payPalOptionSelectionFragment;
    private List<PaymentMethodOptionDTO> paypalSubPaymentOptionList;
    /**
     * Stays -1 until the first bind or tap; onBindViewHolder treats -1 as leave to take the row
     * being bound.
     */
    private int selPos = -1;

    public PayPalSubOptionSelectionAdapter(MainActivity mainActivity, PayPalOptionSelectionFragment payPalOptionSelectionFragment, List<PaymentMethodOptionDTO> paypalSubPaymentOptionList) {
        this.mParentActivity = mainActivity;
        this.payPalOptionSelectionFragment = payPalOptionSelectionFragment;
        this.paypalSubPaymentOptionList = paypalSubPaymentOptionList;
    }

    @Override
    public PayPalSubOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View subView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_pos_sub_option_item, null);
        return new PayPalSubOptionViewHolder(subView);
    }

    @Override
    public void onBindViewHolder(PayPalSubOptionViewHolder holder, int position) {
        PaymentMethodOptionDTO paypalSubWallet = paypalSubPaymentOptionList.get(position);
        // Example: with three items and nothing chosen, if row 0 is bound first it is checked and
        // becomes selPos, and rows 1 and 2 are then drawn unchecked.
        if (selPos == -1) {
            holder.rbPosPayWithPaypal.setChecked(true);
            selPos = position;
        } else if (selPos == position) {
            holder.rbPosPayWithPaypal.setChecked(true);
        } else
            holder.rbPosPayWithPaypal.setChecked(false);
        holder.tvPosPayWithPaypalHeader.setText(paypalSubWallet.getName());
        // Meta and offer lines are hidden before each bind and shown only for non-blank text,
        // because holders are reused across rows.
        holder.tvPosPayWithPaypalMetaMessage.setVisibility(View.GONE);
        if (StringUtils.isNotBlank(paypalSubWallet.getMetaInfo())) {
            holder.tvPosPayWithPaypalMetaMessage.setText(paypalSubWallet.getMetaInfo());
            holder.tvPosPayWithPaypalMetaMessage.setVisibility(View.VISIBLE);
        }

        holder.tvPosPayWithPaypalOfferMessage.setVisibility(View.GONE);
        if (StringUtils.isNotBlank(paypalSubWallet.getMessage())) {
            holder.tvPosPayWithPaypalOfferMessage.setText(paypalSubWallet.getMessage());
            holder.tvPosPayWithPaypalOfferMessage.setVisibility(View.VISIBLE);
        }
        // Refreshed on every bind since holders move between positions; the third row, for
        // instance, gets "tag2".
        holder.rlPosPayWithPaypal.setTag("tag" + position);
    }

    @Override
    public int getItemCount() {
        return paypalSubPaymentOptionList.size();
    }

    public class PayPalSubOptionViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlPosPayWithPaypal;
        public RadioButton rbPosPayWithPaypal;
        public TextView tvPosPayWithPaypalHeader, tvPosPayWithPaypalOfferMessage, tvPosPayWithPaypalMetaMessage;

        public PayPalSubOptionViewHolder(View itemView) {
            super(itemView);
            rlPosPayWithPaypal = itemView.findViewById(R.id.rl_pos_pay_with_paypal);
            rbPosPayWithPaypal = itemView.findViewById(R.id.rb_pos_pay_with_paypal);
            tvPosPayWithPaypalHeader = itemView.findViewById(R.id.tv_pos_pay_with_paypal_header);
            tvPosPayWithPaypalMetaMessage = itemView.findViewById(R.id.tv_pos_pay_with_paypal_message);
            tvPosPayWithPaypalOfferMessage = itemView.findViewById(R.id.tv_pos_pay_with_paypal_offer_message);

            rlPosPayWithPaypal.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // getAdapterPosition() gives NO_POSITION while the holder is being removed or
                // awaiting layout; such taps are ignored rather than indexing the list with -1.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                selPos = position;
                PaymentMethodOptionDTO paymentMethodOptionDTO = paypalSubPaymentOptionList.get(position);
                payPalOptionSelectionFragment.setSelectedPaymentMethodOptionDTO(paymentMethodOptionDTO);
                // A full redraw is what unchecks the earlier row, because each bind compares its
                // position with selPos.
                notifyDataSetChanged();
            });
        }
    }

    /**
     * Returns -1 until some row has been bound or tapped.
     */
    public int getSelPos() {
        return selPos;
    }
}
