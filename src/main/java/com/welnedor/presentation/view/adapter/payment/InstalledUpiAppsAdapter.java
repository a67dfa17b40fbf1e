/*
 * Lists UPI payment method options. Each row shows the option's name and, when an activity is
 * present and the image URL is not blank, an icon loaded through Glide. Tapping a row passes that
 * row's PaymentMethodOptionDTO to the listener's onPaymentLinkOptionSelected. The holder finds
 * that DTO by its current adapter position in the list given to the constructor.
 */
package com.welnedor.presentation.view.adapter.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.domain.model.PaymentMethodOptionDTO;
import com.welnedor.presentation.helper.PaymentOptionClickListener;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.StringUtils;
import com.welnedor.util.glide.GlideApp;

import java.util.List;

public class InstalledUpiAppsAdapter extends RecyclerView.Adapter<InstalledUpiAppsAdapter.InstalledUpiAppsViewHolder> {
    private MainActivity mActivity;
    private LayoutInflater mInflater;
    private PaymentOptionClickListener itemClickListener;
    /**
     * Read by position both when binding and on click, so changes to it need a notify call to keep
     * rows and clicks in step.
     */
    private List<PaymentMethodOptionDTO> installedActiveUPIOptionList;

    @Override
    public InstalledUpiAppsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mInflater != null) {
            View view = mInflater.inflate(R.layout.rv_installed_upi_item, parent, false);
            return new InstalledUpiAppsViewHolder(view);
        } else {
            return null;
        }
    }

    /**
     * Without an activity the inflater stays null, and onCreateViewHolder then returns null
     * instead of a holder.
     */
    public InstalledUpiAppsAdapter(MainActivity mainActivity, PaymentOptionClickListener paymentOptionClickListener, List<PaymentMethodOptionDTO> installedActiveUPIOptionList) {
        this.mActivity = mainActivity;
        if (mActivity != null) {
            this.mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        this.itemClickListener = paymentOptionClickListener;
        this.installedActiveUPIOptionList = installedActiveUPIOptionList;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isNotEmpty(installedActiveUPIOptionList) ? installedActiveUPIOptionList.size() : 0;
    }

    @Override
    public void onBindViewHolder(InstalledUpiAppsViewHolder viewHolder, int position) {
        PaymentMethodOptionDTO paymentMethodOptionDTO = installedActiveUPIOptionList.get(position);
        viewHolder.tvUpiOptionName.setText(paymentMethodOptionDTO.getName());
        // Glide is bound to the activity so the request follows its lifecycle. thumbnail(0.25f)
        // shows a quarter-size icon first.
        if (StringUtils.isNotBlank(paymentMethodOptionDTO.getImageUrl()) && mActivity != null) {
            GlideApp.with(mActivity).load(paymentMethodOptionDTO.getImageUrl()).thumbnail(0.25f).into(viewHolder.ivUpiOption);
        }
    }

    public class InstalledUpiAppsViewHolder extends RecyclerView.ViewHolder {
        public final ImageView ivUpiOption;
        public final TextView tvUpiOptionName;

        public InstalledUpiAppsViewHolder(View itemView) {
            super(itemView);
            ivUpiOption = itemView.findViewById(R.id.iv_upi_option);
            tvUpiOptionName = itemView.findViewById(R.id.tv_upi_option_name);
            RelativeLayout rlInstalledUpiItem = itemView.findViewById(R.id.rl_upi_item);
            // The listener is set once per holder rather than on each bind. It reads the adapter
            // position at tap time, so it reports the option this holder currently shows.
            rlInstalledUpiItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onPaymentLinkOptionSelected(installedActiveUPIOptionList.get(getAdapterPosition()));
                }
            });
        }
    }
}
