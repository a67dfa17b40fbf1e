/*
 * Shows club features from a list of string maps. The "name" entry is rendered as HTML into the
 * title, and the "icon" entry is loaded as an image with Glide. The isVertical flag chosen at
 * construction picks between two row layouts, and the same holder wraps either one.
 */
package com.welnedor.presentation.view.adapter.navbar;

import android.text.Html;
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

public class FreshClubFeatureAdapter extends RecyclerView.Adapter<FreshClubFeatureAdapter.FeatureViewHolder> {

    private final List<Map<String,String>> featList;
    private MainActivity mParentActivity;
    private boolean isVertical;

    @Override
    public void onBindViewHolder(FeatureViewHolder featureViewHolder, int i) {

        final Map<String,String> couponResponseDTO = featList.get(i);
        // The name is parsed as HTML in compact mode, so markup in the value is rendered rather
        // than shown as literal text.
        featureViewHolder.featureName.setText(Html.fromHtml(couponResponseDTO.get("name"), Html.FROM_HTML_MODE_COMPACT));

        if(mParentActivity != null) {
            // The image loads only when an activity is present. A failed load shows
            // img_catalog_default, and thumbnail(0.25f) displays a quarter-size version first
            // while the full image loads.
            GlideApp.with(mParentActivity)
                    .load(couponResponseDTO.get("icon"))
                    .error(R.drawable.img_catalog_default)
                    .thumbnail(0.25f)
                    .into(featureViewHolder.featureImage);
        }
    }

    @Override
    public FeatureViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view;
        // Both layouts must contain tv_feature_title and iv_feature_image, because
        // FeatureViewHolder looks up the same ids in either one.
        if(isVertical) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_view_club_status, null);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_view_club_feature, null);
        }
        FeatureViewHolder viewHolder = new FeatureViewHolder(view);
        return viewHolder;
    }

    public FreshClubFeatureAdapter(MainActivity activity, List<Map<String,String>> featList, boolean isVertical) {
        this.featList = featList;
        this.mParentActivity = activity;
        this.isVertical = isVertical;
    }

    @Override
    public int getItemCount() {
        return featList.size();
    }


    public class FeatureViewHolder extends RecyclerView.ViewHolder {

        private TextView featureName;
        private ImageView featureImage;

        public FeatureViewHolder(View itemView) {
            super(itemView);

            featureName = itemView.findViewById(R.id.tv_feature_title);
            featureImage = itemView.findViewById(R.id.iv_feature_image);
        }
    }
}
