/*
 * Holds a category header row: a base layout, the category title and a product-count text, each
 * found by id once in the constructor. It sets no listeners and keeps no state beyond these public
 * view references.
 */
package com.welnedor.presentation.view.adapter.menu.catalogvviewholders;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;

/**
 * Header in item list
 * */

public class HeaderViewHolder extends RecyclerView.ViewHolder {
   public RelativeLayout llBase;
    public TextView tvCategoryHeader;
    public TextView tvCategoryNoOfProduct;
    public HeaderViewHolder(View itemView) {
        super(itemView);
        llBase =  itemView.findViewById(R.id.ll_base);
        tvCategoryHeader =  itemView.findViewById(R.id.tv_header);
        tvCategoryNoOfProduct =  itemView.findViewById(R.id.tv_category_no_of_product);

    }
}
