/*
 * Shows payment-method offers as rows of the same rv_club_offer layout used for club offers.
 * getMessage is shown as text, getImageUrl is loaded by Glide, and a separator appears under each
 * row except the last.
 */
package com.welnedor.presentation.view.adapter.navbar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.domain.model.PaymentMethodOptionDTO;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.util.glide.GlideApp;

import java.util.List;

public class FreshPassOffersAdapter extends RecyclerView.Adapter<FreshPassOffersAdapter.OfferViewHolder> {

    private final List<PaymentMethodOptionDTO> offerPaymentOptions;
    private MainActivity mParentActivity;

    @Override
    public void onBindViewHolder(OfferViewHolder featureViewHolder, int i) {

        PaymentMethodOptionDTO couponResponseDTO = offerPaymentOptions.get(i);
        featureViewHolder.featureName.setText(couponResponseDTO.getMessage());

        // The Glide request runs only when an activity is present. It falls back to
        // img_catalog_default on failure and shows a quarter-size thumbnail first.
        if (mParentActivity != null) {
            GlideApp.with(mParentActivity)
                    .load(couponResponseDTO.getImageUrl())
                    .error(R.drawable.img_catalog_default)
                    .thumbnail(0.25f)
                    .into(featureViewHolder.featureImage);
        }
        // The separator is hidden only on the final row; with a single option, index 0 is also the
        // last and shows no separator. Setting VISIBLE on every other row undoes a GONE left over
        // in a recycled holder.
        if (i == offerPaymentOptions.size() - 1) {
            featureViewHolder.view.setVisibility(View.GONE);
        } else {
            featureViewHolder.view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public OfferViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Because this inflates rv_club_offer, the holder's ids tv_offer, iv_offer and view must
        // stay present in that layout.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_club_offer, null);
        OfferViewHolder viewHolder = new OfferViewHolder(view);
        return viewHolder;
    }

    public FreshPassOffersAdapter(MainActivity activity, List<PaymentMethodOptionDTO> offerPaymentOptions) {
        this.offerPaymentOptions = offerPaymentOptions;
        this.mParentActivity = activity;
    }

    @Override
    public int getItemCount() {
        return offerPaymentOptions.size();
    }


    public class OfferViewHolder extends RecyclerView.ViewHolder {

        private TextView featureName;
        private ImageView featureImage;
        private View view;

        public OfferViewHolder(View itemView) {
            super(itemView);

            featureName = itemView.findViewById(R.id.tv_offer);
            featureImage = itemView.findViewById(R.id.iv_offer);
            view = itemView.findViewById(R.id.view);
        }
    }
}
