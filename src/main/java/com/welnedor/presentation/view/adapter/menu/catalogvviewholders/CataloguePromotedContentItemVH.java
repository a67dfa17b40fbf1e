/*
 * Holds the views of a promotion card: an image, a title, a description, CTA text, an expand
 * toggle and the container found by R.id.ll_promoted_hide_show. The constructor only looks the
 * views up and sets no listeners, so click and expand behaviour for parent, expand and cta is
 * attached by whoever binds the holder.
 */
package com.welnedor.presentation.view.adapter.menu.catalogvviewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;

/**
 *  Renders Promotion content card
 * */
public class CataloguePromotedContentItemVH extends RecyclerView.ViewHolder {

    public RelativeLayout parent;
    public ImageView image;
    public TextView title,desc,cta;
    public TextView expand;
    public LinearLayout ll_promoted_hide_show;

    public CataloguePromotedContentItemVH(View itemView) {
        super(itemView);
        parent = itemView.findViewById(R.id.promoted_section_click);
        ll_promoted_hide_show = itemView.findViewById(R.id.ll_promoted_hide_show);
        image = itemView.findViewById(R.id.iv_promoted_image);
        title = itemView.findViewById(R.id.tv_promoted_title);
        expand = itemView.findViewById(R.id.iv_promoted_expand);
        desc = itemView.findViewById(R.id.tv_promoted_desc);
        cta = itemView.findViewById(R.id.tv_promoted_cta);
    }

}
