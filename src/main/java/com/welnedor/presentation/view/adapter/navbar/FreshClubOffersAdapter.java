/*
 * Lists club offers from string maps, showing the "offer" entry as text and loading the "icon"
 * entry with Glide. A separator view is drawn under every row except the last.
 */
package com.welnedor.presentation.view.adapter.navbar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.util.glide.GlideApp;

import java.util.List;
import java.util.Map;

public class FreshClubOffersAdapter extends RecyclerView.Adapter<FreshClubOffersAdapter.OfferViewHolder> {

    private final List<Map<String, String>> featList;
    private MainActivity mParentActivity;

    @Override
    public void onBindViewHolder(OfferViewHolder featureViewHolder, int i) {

        Map<String, String> couponResponseDTO = featList.get(i);
        featureViewHolder.featureName.setText(couponResponseDTO.get("offer"));

        if (mParentActivity != null) {
            // A failed load falls back to img_catalog_default, and a quarter-size thumbnail is
            // shown first. The whole request is skipped when there is no activity.
            GlideApp.with(mParentActivity)
                    .load(couponResponseDTO.get("icon"))
                    .error(R.drawable.img_catalog_default)
                    .thumbnail(0.25f)
                    .into(featureViewHolder.featureImage);
        }
        // The last row hides its separator. With 3 offers, index 2 gets GONE while indexes 0 and 1
        // get VISIBLE. The else branch is needed because holders are recycled, and a holder once
        // used for the last row would otherwise stay hidden.
        if (i == featList.size() - 1) {
            featureViewHolder.view.setVisibility(View.GONE);
        } else {
            featureViewHolder.view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public OfferViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_club_offer, null);
        OfferViewHolder viewHolder = new OfferViewHolder(view);
        return viewHolder;
    }

    public FreshClubOffersAdapter(MainActivity activity, List<Map<String, String>> featList) {
        this.featList = featList;
        this.mParentActivity = activity;
    }

    @Override
    public int getItemCount() {
        return featList.size();
    }


    public class OfferViewHolder extends RecyclerView.ViewHolder {

        private TextView featureName;
        private ImageView featureImage;
        private View view;

        public OfferViewHolder(View itemView) {
            super(itemView);

            featureName = itemView.findViewById(R.id.tv_offer);
            featureImage = itemView.findViewById(R.id.iv_offer);
            // R.id.view is the separator that onBindViewHolder toggles.
            view = itemView.findViewById(R.id.view);

        }
    }
}
