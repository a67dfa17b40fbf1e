/*
 * Lists plain strings, one per row, in the recycler_view_club_more_details layout. Each string
 * goes straight into the tv_feature_title view, which is found once per holder.
 */
package com.welnedor.presentation.view.adapter.navbar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.presentation.view.activity.MainActivity;

import java.util.List;

public class FreshClubMoreDetailsAdapter extends RecyclerView.Adapter<FreshClubMoreDetailsAdapter.FeatureViewHolder> {

    /**
     * The list is held by reference, so changes made outside the adapter show only after the
     * adapter is notified.
     */
    private final List<String> featList;
    private MainActivity mParentActivity;

    @Override
    public void onBindViewHolder(FeatureViewHolder featureViewHolder, int i) {

        final String feature = featList.get(i);
        featureViewHolder.featureName.setText(feature);
    }

    @Override
    public FeatureViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view;
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_view_club_more_details, null);
        FeatureViewHolder viewHolder = new FeatureViewHolder(view);
        return viewHolder;
    }

    public FreshClubMoreDetailsAdapter(MainActivity activity, List<String> featList) {
        this.featList = featList;
        this.mParentActivity = activity;
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, so an empty list yields no rows.
        return featList.size();
    }


    public class FeatureViewHolder extends RecyclerView.ViewHolder {

        private TextView featureName;

        public FeatureViewHolder(View itemView) {
            super(itemView);
            featureName = itemView.findViewById(R.id.tv_feature_title);
        }
    }
}
