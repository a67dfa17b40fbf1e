/*
 * Shows each FilterDTO as a row with its name and a rounded icon, and hands the tapped row's
 * FilterDTO to SearchProductFragment.onClickTopCategoriesItem. onBindViewHolder stores the bound
 * position as a tag on the row container, and the click listener set up in RecViewHolder reads
 * that tag back to find the item. A row must therefore be bound before a tap on it can resolve.
 * Both steps index into the same list that was passed to the constructor.
 */
package com.welnedor.presentation.view.adapter.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.welnedor.R;
import com.welnedor.data.models.response.FilterDTO;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.fragment.product.SearchProductFragment;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.glide.GlideApp;

import java.util.List;

public class DefaultSearchTopCategoriesAdapter extends RecyclerView.Adapter<DefaultSearchTopCategoriesAdapter.RecViewHolder>{

    private MainActivity mParentActivity;
    /**
     * The list handed in by the caller is kept as is. The bind and click lookups both index into
     * this same list.
     */
    private List<FilterDTO> valuesFilterDTOS;
    private LayoutInflater mInflater;
    private SearchProductFragment searchProductFragment;

    public DefaultSearchTopCategoriesAdapter(MainActivity activity, SearchProductFragment searchProductFragment, List<FilterDTO> values){
        this.mParentActivity = activity;
        this.searchProductFragment = searchProductFragment;
        this.mInflater = LayoutInflater.from(mParentActivity);
        this.valuesFilterDTOS = values;
    }

    @NonNull
    @Override
    public RecViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is only present when the constructor obtained one from the activity.
        if(mInflater != null) {
            View itemView = mInflater.inflate(R.layout.rv_default_searched_item, parent, false);
            return new RecViewHolder(itemView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecViewHolder holder, int position) {
        FilterDTO item = valuesFilterDTOS.get(position);
        // The position is stored under the R.string.app_name key. The click listener turns it back
        // into an index with toString and Integer.parseInt. For example, a row bound at position 3
        // stores 3, and a tap then reads valuesFilterDTOS.get(3).
        holder.rlDsCategory.setTag(R.string.app_name,position);
        String itemName = item.getName();
        holder.tvDsCategory.setText(itemName);
        // Glide is tied to the activity, so no load happens without one. The URL is the stored
        // image base URL followed by the icon path. The default banner drawable shows while
        // loading and on error, corners are rounded by 4dp, and a quarter-size thumbnail appears
        // first.
        if(mParentActivity != null) {
            GlideApp.with(mParentActivity).asBitmap()
                    .load(AppUtility.getBeanFactory().getSharePreferenceUtil().getImageBaseUrl() + item.getIcon())
                    .error(R.drawable.img_banner_default)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(AppUtility.dpToPx(4))))
                .placeholder(R.drawable.img_banner_default)
                .thumbnail(0.25f)
                .into(holder.ivDsCategory);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as zero rows, so onBindViewHolder is never asked to index
        // into it.
        return CollectionUtils.isNotEmpty(valuesFilterDTOS) ? valuesFilterDTOS.size() : 0;
    }

    public class RecViewHolder extends RecyclerView.ViewHolder {

        public final RelativeLayout rlDsCategory;
        public final ImageView ivDsCategory;
        public final TextView tvDsCategory;

        public RecViewHolder(View view) {
            super(view);
            rlDsCategory = view.findViewById(R.id.rl_ds_category);
            ivDsCategory = view.findViewById(R.id.iv_ds_category);
            tvDsCategory = view.findViewById(R.id.tv_ds_category);

            rlDsCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is found through the position tag from the last bind, not through
                    // getAdapterPosition.
                    FilterDTO item = valuesFilterDTOS.get(Integer.parseInt(rlDsCategory.getTag(R.string.app_name).toString()));
                    searchProductFragment.onClickTopCategoriesItem(item);
                }
            });
        }
    }
}
