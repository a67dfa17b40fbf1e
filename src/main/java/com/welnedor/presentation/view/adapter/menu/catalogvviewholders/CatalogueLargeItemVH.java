/*
 * Holds the views of one large catalogue product row and wires three click targets to a
 * CatalogProductItemAction given by the adapter. Views are looked up once and exposed as public
 * fields so the adapter can fill them on bind. Each listener reads getAdapterPosition at click
 * time instead of capturing a position, so a recycled holder reports the row it currently shows.
 */
package com.welnedor.presentation.view.adapter.menu.catalogvviewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.presentation.view.widget.CustomNumberButton;
import com.welnedor.util.FlowLayout;
import com.welnedor.util.ShimmerLayout;

/**
 *  Catalogue item
 * */
public class CatalogueLargeItemVH extends RecyclerView.ViewHolder {
    public RelativeLayout rlBase;
    public ImageView ivProductImage;
    public TextView tvProductOfferMessage, tvProductCuisine, tvProductTitle;
    public RelativeLayout rlAddtoCart;
    public TextView tvAddToCart;
    public CustomNumberButton nbProductQty;
    public TextView tvPrice, tvMRP, tvPriceDiscount, tvPreorderTime;
    public FlowLayout flMarkers;
    public ImageView ivPlayButton;
    public ShimmerLayout ivShine;
    public RelativeLayout rlClubTriangle;
    public RelativeLayout rlAnim;
    public ImageView ivProductBadge;
    public TextView tvOfferText;
    public ImageView ivOfferImage;
    public ImageView ivOfferImageGrey;
    public TextView tvOfferPercentage;
    public RelativeLayout rlShimmer;

    /**
     * catalogProductItemAction must not be null, since every listener calls it directly.
     */
    public CatalogueLargeItemVH(final View itemView, final CatalogProductItemAction catalogProductItemAction) {
        super(itemView);

        rlBase = itemView.findViewById(R.id.base_menu_item);
        ivProductImage = itemView.findViewById(R.id.iv_product_image);
        tvProductOfferMessage = itemView.findViewById(R.id.tv_product_offer_message);
        tvProductCuisine = itemView.findViewById(R.id.tv_product_cuisine);
        tvProductTitle = itemView.findViewById(R.id.tv_product_title);

        rlAddtoCart = itemView.findViewById(R.id.rl_add_cart);
        tvAddToCart = itemView.findViewById(R.id.tv_add_cart);
        nbProductQty = itemView.findViewById(R.id.nb_product_detail_qty);

        tvPrice = itemView.findViewById(R.id.tv_price);
        tvMRP = itemView.findViewById(R.id.tv_mrp);
        tvPriceDiscount = itemView.findViewById(R.id.tv_price_discount);
        tvPreorderTime = itemView.findViewById(R.id.tv_preorder_time);

        flMarkers = itemView.findViewById(R.id.fl_marker_items);

        ivPlayButton = itemView.findViewById(R.id.iv_play_button);
        ivShine = itemView.findViewById(R.id.shimmer);
        rlClubTriangle =  itemView.findViewById(R.id.rl_club_triangle);
        rlAnim =  itemView.findViewById(R.id.rl_anim);
        ivProductBadge = itemView.findViewById(R.id.iv_product_badge);
        tvOfferText =  itemView.findViewById(R.id.tv_offer_text);
        ivOfferImage =  itemView.findViewById(R.id.iv_offer_image);
        ivOfferImageGrey =  itemView.findViewById(R.id.iv_offer_image_grey);
        tvOfferPercentage =  itemView.findViewById(R.id.tv_offer_percent);
        rlShimmer =  itemView.findViewById(R.id.rl_shimmer);

        ivProductImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder has no
                // current adapter position, and that value is passed on unchanged, so
                // implementations need to handle -1.
                int position = getAdapterPosition();
                catalogProductItemAction.pdpAction(position);
            }
        });

        ivPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                // Taps on the play icon go to play, separate from image taps, which open product
                // detail through pdpAction.
                catalogProductItemAction.play(position);
            }
        });

        rlAddtoCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's own quantity button is passed with the position so the callback can
                // update this row's widget.
                CustomNumberButton numberButton = nbProductQty;
                int position = getAdapterPosition();
                catalogProductItemAction.addToCart(numberButton, position);
            }
        });

    }
}
