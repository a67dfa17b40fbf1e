/*
 * Lists recent search strings and forwards the tapped string to
 * SearchProductFragment.onClickRecentSearchedItem. notifyCall replaces the list and redraws every
 * row. A tap looks up the string through the holder's current adapter position.
 */
package com.welnedor.presentation.view.adapter.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.fragment.product.SearchProductFragment;
import com.welnedor.util.CollectionUtils;

import java.util.List;

public class RecentSearchAdapter extends RecyclerView.Adapter<RecentSearchAdapter.RecViewHolder>{

    private MainActivity mParentActivity;
    private List<String> recentSearchResultList;
    private LayoutInflater mInflater;
    private SearchProductFragment fragment;

    public RecentSearchAdapter(MainActivity activity, SearchProductFragment fragment, List<String> values){
        this.mParentActivity = activity;
        this.fragment = fragment;
        this.recentSearchResultList = values;
        this.mInflater = LayoutInflater.from(mParentActivity);
    }

    @NonNull
    @Override
    public RecViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_recent_search_result, parent, false);
        return new RecViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecViewHolder holder, int position) {
        // This tag is set, but the click listener below uses getAdapterPosition instead of reading
        // it.
        holder.rlRecentSearchBase.setTag(R.string.app_name,position);
        String searchItem = recentSearchResultList.get(position);
        holder.tvRecentSearchName.setText(searchItem);
    }

    @Override
    public int getItemCount() {
        // A null or empty list shows zero rows, so notifyCall may pass null.
        return CollectionUtils.isNotEmpty(recentSearchResultList) ? recentSearchResultList.size() : 0;
    }

    public class RecViewHolder extends RecyclerView.ViewHolder {

        public final RelativeLayout rlRecentSearchBase;
        public final TextView tvRecentSearchName;
        public RecViewHolder(View view) {
            super(view);
            rlRecentSearchBase = view.findViewById(R.id.rl_recent_search_base);
            tvRecentSearchName = view.findViewById(R.id.tv_recent_search_name);

            rlRecentSearchBase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap does nothing without a fragment, or while the holder has no position,
                    // such as during a data change.
                    if (fragment != null){
                        int pos = getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            fragment.onClickRecentSearchedItem(recentSearchResultList.get(pos));
                        }
                    }
                }
            });
        }
    }

    /**
     * The given list replaces the old one by reference. Every row is then rebound because no
     * per-item change is known.
     */
    public void notifyCall(List<String> resultList) {
        this.recentSearchResultList = resultList;
        this.notifyDataSetChanged();
    }
}
