/*
 * Renders the pay-later options handed to the constructor as rows with an optional image, a name,
 * an optional message coloured by its type, and a radio button. Each bind decides whether the row
 * can be chosen; unavailable rows show a fixed notice, a dimmed image and no click handler.
 * Tapping an available row records its position, checks its radio and sends a PaymentOptionDTO of
 * group PAY_LATER to the PaymentOptionClickListener. setSelectedItem moves the check from outside
 * and redraws every row.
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.domain.model.MessageType;
import com.welnedor.domain.model.PaymentGroup;
import com.welnedor.domain.model.PaymentMethodOptionDTO;
import com.welnedor.domain.model.PaymentOptionDTO;
import com.welnedor.presentation.helper.PaymentOptionClickListener;
import com.welnedor.presentation.view.viewdatacreator.AppHelper;
import com.welnedor.util.AppUtility;
import com.welnedor.util.StringUtils;
import com.welnedor.util.glide.GlideApp;

import java.util.ArrayList;

public class PayLaterAdapter extends RecyclerView.Adapter<PayLaterAdapter.PayLaterViewHolder> {

    private PaymentOptionClickListener itemClickListener;
    /**
     * Position of the checked row, or -1 for none; set both by row taps and by setSelectedItem.
     */
    private int selectedItem = -1;
    private Context mActivity;
    private ArrayList<PaymentMethodOptionDTO> payLaterOptionList;
    private LayoutInflater mInflater;

    @NonNull
    @Override
    public PayLaterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mInflater != null) {
            View convertView = mInflater.inflate(R.layout.payment_pay_later_item, parent, false);
            return new PayLaterViewHolder(convertView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(PayLaterViewHolder holder, int position) {
        final PaymentMethodOptionDTO paymentMethod = payLaterOptionList.get(position);

        ImageView ivPayLaterOption = holder.ivPayLaterOption;
        // Holders are reused, so the image is hidden first and shown only when this item has a
        // non-blank URL. Glide first shows a thumbnail at a quarter of the full size while the
        // full image loads.
        ivPayLaterOption.setVisibility(View.GONE);
        // optionImage
        if (StringUtils.isNotBlank(paymentMethod.getImageUrl())) {
            ivPayLaterOption.setVisibility(View.VISIBLE);
            GlideApp
                    .with(mActivity)
                    .load(paymentMethod.getImageUrl())
                    .thumbnail(0.25f)
                    .into(ivPayLaterOption);
        }

        // tvPayLaterOptionName
        if (StringUtils.isNotBlank(paymentMethod.getName())) {
            String optionName = paymentMethod.getName();
            TextView tvPayLaterOptionName = holder.tvPayLaterOptionName;
            tvPayLaterOptionName.setText(optionName);
            tvPayLaterOptionName.setVisibility(View.VISIBLE);
        }

        // lazyPayOffer / simplOffer / paytm_postpaid
        TextView payLaterOffer = holder.payLaterOffer;
        // Reset for the same reuse reason. ALERT and CRITICAL messages get one colour and NORMAL
        // another; any other type keeps whatever colour the view already had.
        payLaterOffer.setVisibility(View.GONE);
        if (StringUtils.isNotBlank(paymentMethod.getMessage())) {
            payLaterOffer.setText(paymentMethod.getMessage());
            payLaterOffer.setVisibility(View.VISIBLE);
            if (paymentMethod.getMessageType() == MessageType.ALERT
                    || paymentMethod.getMessageType() == MessageType.CRITICAL
            ) {
                payLaterOffer.setTextColor(ContextCompat.getColor(mActivity, R.color.color_code_c30016));
            } else if (paymentMethod.getMessageType() == MessageType.NORMAL) {
                payLaterOffer.setTextColor(ContextCompat.getColor(mActivity, R.color.color_code_468ee5));
            }
        }

        LinearLayout payLaterItemLayout = holder.payLaterItemLayout;
        // A row is unavailable in any of these cases: its code matches Simpl, LazyPay or
        // PAYTM_POSTPAID (ignoring case) while AppHelper's switch for that provider is off, its
        // message is CRITICAL, or the item is not enabled. For example, code "lazypay" with
        // isLazyPayEnable() false is unavailable even if isEnabled() is true. getCode() is
        // dereferenced directly, so every item needs a code.
        if (
                ((paymentMethod.getCode().equalsIgnoreCase("Simpl")) &&
                        !(AppHelper.getAppHelper().isSimplEnabled)) ||
                        ((paymentMethod.getCode().equalsIgnoreCase("LazyPay")) &&
                                !(AppHelper.getAppHelper().isLazyPayEnable())) ||
                        ((paymentMethod.getCode().equalsIgnoreCase("PAYTM_POSTPAID")) &&
                                !(AppHelper.getAppHelper().isPaytmPostPaidEnabled())) || (paymentMethod.getMessageType() == MessageType.CRITICAL) || !(paymentMethod.isEnabled())
        ) {
            // Replaces any message text and colour set above, so a CRITICAL message shows the
            // unavailable notice instead of its own text; removing the listener keeps taps from
            // selecting the row.
            payLaterOffer.setVisibility(View.VISIBLE);
            payLaterOffer.setText(FMApplication.getInstance().getResources().getString(R.string.currently_unavailable));
            payLaterOffer.setTextColor(ContextCompat.getColorStateList(mActivity, R.color.color_code_f00000));
            ivPayLaterOption.setAlpha(.36f);
            payLaterItemLayout.setOnClickListener(null);
        } else {
            payLaterItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // paymentMethod is the item captured at bind time, and a new DTO is built on
                    // every tap.
                    PaymentOptionDTO paymentOption = new PaymentOptionDTO();
                    paymentOption.setPaymentGroup(PaymentGroup.PAY_LATER);
                    paymentOption.setPaymentMethodOptionDTO(paymentMethod);
                    // Only this holder's radio button is checked here; the screen's
                    // onPaymentOptionSelected then redraws the list, so a row checked earlier
                    // loses its check.
                    selectedItem = holder.getAdapterPosition();
                    holder.checkBox.setChecked(true);
                    itemClickListener.onPaymentOptionSelected(paymentOption);
                }
            });
            // Restores full opacity, since this holder may earlier have shown an unavailable row
            // dimmed to 0.36.
            ivPayLaterOption.setAlpha(1f);
        }

        // Re-applied on every bind so a reused holder does not keep another row's check.
        if (selectedItem == position) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        // INVISIBLE rather than GONE, so the last row's divider keeps its space but is not drawn.
        if (position == getItemCount() - 1) {
            holder.payLaterSeparator.setVisibility(View.INVISIBLE);
        }
        AppUtility.rippleEffectOnView(mActivity, holder.checkBox);
    }

    public class PayLaterViewHolder extends RecyclerView.ViewHolder {
        public final RadioButton checkBox;
        public final ImageView ivPayLaterOption;
        public final TextView payLaterOffer;
        public final TextView tvPayLaterOptionName;
        public final LinearLayout payLaterItemLayout;
        public final View payLaterSeparator;

        public PayLaterViewHolder(View convertView) {
            super(convertView);
            payLaterItemLayout = convertView.findViewById(R.id.rl_pay_later_item_layout);
            ivPayLaterOption = convertView.findViewById(R.id.btn_image);
            checkBox = convertView.findViewById(R.id.btn_selected);
            payLaterOffer = convertView.findViewById(R.id.pay_later_offer);
            tvPayLaterOptionName = convertView.findViewById(R.id.tv_pay_later_name);
            payLaterSeparator = convertView.findViewById(R.id.view_divider);
        }
    }

    public PayLaterAdapter(Context context, PaymentOptionClickListener listener, ArrayList<PaymentMethodOptionDTO> payLaterList) {
        this.mActivity = context;
        if (mActivity != null)
            mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemClickListener = listener;
        this.payLaterOptionList = payLaterList;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        if (payLaterOptionList != null)
            return payLaterOptionList.size();
        return 0;
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    /**
     * Redraws every row rather than only the old and new one; passing -1 clears the check.
     */
    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
        notifyDataSetChanged();
    }
}
