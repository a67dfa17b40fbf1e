/*
 * Shows BannerDTO entries as rows of rv_fresh_pass_feature. getText goes into tv_offer, and
 * getImageURL is loaded into iv_offer with Glide.
 */
package com.welnedor.presentation.view.adapter.navbar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.domain.model.BannerDTO;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.util.glide.GlideApp;

import java.util.List;

public class FreshPassFeaturesAdapter extends RecyclerView.Adapter<FreshPassFeaturesAdapter.OfferViewHolder> {

    private List<BannerDTO> listFeatures;
    private MainActivity mParentActivity;

    @Override
    public void onBindViewHolder(OfferViewHolder featureViewHolder, int i) {

        BannerDTO couponResponseDTO = listFeatures.get(i);
        featureViewHolder.featureName.setText(couponResponseDTO.getText());

        // The image load needs the activity for Glide's lifecycle, so with a null activity only
        // the text is bound. A failed load shows img_catalog_default, and a quarter-size thumbnail
        // appears first.
        if (mParentActivity != null) {
            GlideApp.with(mParentActivity)
                    .load(couponResponseDTO.getImageURL())
                    .error(R.drawable.img_catalog_default)
                    .thumbnail(0.25f)
                    .into(featureViewHolder.featureImage);
        }
    }

    @Override
    public OfferViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_fresh_pass_feature, null);
        OfferViewHolder viewHolder = new OfferViewHolder(view);
        return viewHolder;
    }

    public FreshPassFeaturesAdapter(MainActivity activity, List<BannerDTO> listFeatures) {
        this.listFeatures = listFeatures;
        this.mParentActivity = activity;
    }

    @Override
    public int getItemCount() {
        return listFeatures.size();
    }


    public class OfferViewHolder extends RecyclerView.ViewHolder {

        private TextView featureName;
        private ImageView featureImage;

        public OfferViewHolder(View itemView) {
            super(itemView);

            // Both views are looked up once here and reused every time the holder is rebound to
            // another banner.
            featureName = itemView.findViewById(R.id.tv_offer);
            featureImage = itemView.findViewById(R.id.iv_offer);
        }
    }
}
