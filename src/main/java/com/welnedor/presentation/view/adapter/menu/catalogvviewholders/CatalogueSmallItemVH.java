/*
 * Holds the views of one small catalogue product row, reading the _small variants of the large
 * row's view ids. It reports add-to-cart and image taps to the CatalogProductItemAction passed in;
 * this row has no play button. Positions are read with getAdapterPosition at click time, so
 * recycled holders report their current row.
 */
package com.welnedor.presentation.view.adapter.menu.catalogvviewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.presentation.view.widget.CustomNumberButton;
import com.welnedor.util.ShimmerLayout;

// Small catalog item
public class CatalogueSmallItemVH extends RecyclerView.ViewHolder {
    public RelativeLayout rlBase;
    public ImageView ivProductImage;
    public TextView tvProductOfferMessage, tvProductCuisine, tvProductTitle;
    public RelativeLayout rlAddtoCart;
    public TextView tvAddToCart;
    public CustomNumberButton nbProductQty;
    public TextView tvPrice, tvMRP, tvPriceDiscount, tvPreorderTime;
    public ShimmerLayout ivShine;

    /**
     * Shares CatalogProductItemAction with CatalogueLargeItemVH, but play is never called from
     * this row.
     */
    public CatalogueSmallItemVH(final View itemView, final CatalogProductItemAction catalogProductItemAction) {
        super(itemView);

        rlBase = itemView.findViewById(R.id.base_menu_item);
        ivProductImage = itemView.findViewById(R.id.iv_product_image_small);
        tvProductOfferMessage = itemView.findViewById(R.id.tv_product_offer_message_small);
        tvProductCuisine = itemView.findViewById(R.id.tv_product_cuisine_small);
        tvProductTitle = itemView.findViewById(R.id.tv_product_title_small);

        rlAddtoCart = itemView.findViewById(R.id.rl_add_cart_small);
        tvAddToCart = itemView.findViewById(R.id.tv_add_cart_small);
        nbProductQty = itemView.findViewById(R.id.nb_product_detail_qty_small);

        tvPrice = itemView.findViewById(R.id.tv_price_small);
        tvMRP = itemView.findViewById(R.id.tv_mrp_small);
        tvPriceDiscount = itemView.findViewById(R.id.tv_price_discount_small);
        tvPreorderTime = itemView.findViewById(R.id.tv_preorder_time_small);

        ivShine = itemView.findViewById(R.id.shimmer_small);

        rlAddtoCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomNumberButton numberButton = nbProductQty;
                // The position may be RecyclerView.NO_POSITION (-1) if the row is being rebound or
                // removed; addToCart receives it as is, together with this row's quantity button.
                int position = getAdapterPosition();
                catalogProductItemAction.addToCart(numberButton, position);
            }
        });

        ivProductImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Image taps open product detail through pdpAction, the same as in the large row.
                int position = getAdapterPosition();
                catalogProductItemAction.pdpAction(position);
            }
        });
    }
}
