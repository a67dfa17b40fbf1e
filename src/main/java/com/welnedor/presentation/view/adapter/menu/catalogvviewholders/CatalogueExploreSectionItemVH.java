/*
 * Holds an explore section row: a header title view and the LinearLayout found by
 * R.id.explore_items. Both are public so the binder can set the title and fill the container. No
 * listeners are attached here.
 */
package com.welnedor.presentation.view.adapter.menu.catalogvviewholders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;

/*
 * Renders explore items section.
 */
public class CatalogueExploreSectionItemVH extends RecyclerView.ViewHolder {
    public TextView tvExploreTitle;
    public LinearLayout llExploreParent;

    public CatalogueExploreSectionItemVH(final View itemView) {
        super(itemView);
        tvExploreTitle = itemView.findViewById(R.id.tv_explore_header);
        llExploreParent = itemView.findViewById(R.id.explore_items);
    }
}
