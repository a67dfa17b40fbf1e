/*
 * Shows a list of product offers. Each row gets a product image, a subtitle, a selling price and,
 * when the product has one, a struck-through MRP. The image is loaded through Glide from a base
 * URL held in shared preferences joined with the product's image path. onCreateViewHolder inflates
 * each row and wraps it in an OrderFeedbackOfferHolder, and onBindViewHolder fills it from the
 * list given to the constructor, read by position. The constructor stores the caller's list
 * reference, so both the binding and the row count read that same list.
 */
package com.welnedor.presentation.view.adapter.navbar;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.welnedor.R;
import com.welnedor.domain.model.ProductDTO;
import com.welnedor.presentation.helper.viewpager.ViewPagerItemClickInterface;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.glide.GlideApp;

import java.util.List;

public class OrderFeedbackOfferAdapter extends RecyclerView.Adapter<OrderFeedbackOfferAdapter.OrderFeedbackOfferHolder> {
    /**
     * Rows come from this list by adapter position. getItemCount reports zero instead of calling
     * size() when the list check fails.
     */
    private List<ProductDTO> productDTOList;
    /**
     * Built once in the constructor from the activity. onCreateViewHolder needs it to inflate
     * every row and returns null without it.
     */
    private LayoutInflater mInflater;
    private MainActivity mParentActivity;
    private ViewPagerItemClickInterface listener;


    /**
     * The list is stored by reference, not copied, so changes the caller makes show up after a
     * notify call on this adapter.
     */
    public OrderFeedbackOfferAdapter(MainActivity parentActivity, List<ProductDTO> obj, ViewPagerItemClickInterface listener) {
        this.productDTOList = obj;
        this.mParentActivity = parentActivity;
        this.listener = listener;
        mInflater = LayoutInflater.from(parentActivity);
    }

    @Override
    public OrderFeedbackOfferHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mInflater != null) {
            // Passing false for attachToRoot lets RecyclerView add the row itself, while parent
            // still supplies the layout params for the inflated root.
            View view = mInflater.inflate(R.layout.view_tomorrrows_menu, parent, false);
            return new OrderFeedbackOfferHolder(view);
        } else {
            return null;
        }
    }


    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(final OrderFeedbackOfferHolder viewHolder, final int position) {
        ProductDTO productDTO = productDTOList.get(position);
        // Stores the row position on the image view under a resource-id key. Each bind overwrites
        // it, so a recycled holder carries the position it now shows.
        viewHolder.ivTmProductImage.setTag(R.string.app_name, position);
        if (mParentActivity != null) {
            // The request is skipped when no activity was passed. thumbnail(0.25f) first shows a
            // quarter-size version of the same image while the full one loads.
            GlideApp.with(mParentActivity)
                    .load(AppUtility.getBeanFactory().getSharePreferenceUtil().getImageBaseUrl() + productDTO.getImage())
                    .listener(new RequestListener<Drawable>() {
                        // Both callbacks return false, so Glide still does its normal handling: it
                        // sets the drawable on success or the error placeholder on failure.
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .thumbnail(0.25f)
                    .into(viewHolder.ivTmProductImage);

        }
        String subTitle = productDTO.getSubTitle();
        viewHolder.tvTmProductDetailTitle.setText(subTitle);
        // Hiding the MRP first keeps a recycled row from showing an old MRP when this product has
        // none. It becomes visible again only in the branch below.
        viewHolder.tvTmMrp.setVisibility(View.GONE);
        // Prefer the new-user price, then the regular price, otherwise 0
        String price = "";
        // For example, newUserPricing 49 with price 60 gives "49". newUserPricing 0 or null with
        // price 60 gives "60". Both null or not positive give "0".
        price = String.valueOf(productDTO.getNewUserPricing() != null && productDTO.getNewUserPricing() > 0 ? productDTO.getNewUserPricing() : (productDTO.getPrice() != null && productDTO.getPrice() > 0 ? productDTO.getPrice() : 0));

        viewHolder.tvTmPrice.setText(AppUtility.addRuppeSymbolWithOutSpace(price));
        if (productDTO.getMrp() != null) {
            viewHolder.tvTmMrp.setText(AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(productDTO.getMrp())));
            // OR-ing adds strike-through while keeping every other paint flag the view already
            // had.
            viewHolder.tvTmMrp.setPaintFlags(viewHolder.tvTmMrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.tvTmMrp.setVisibility(View.VISIBLE);
        }
        // The cast only holds while base_tm_layout is the row's root, because only views placed
        // directly in the RecyclerView carry RecyclerView.LayoutParams.
        RecyclerView.LayoutParams baseLayout = (RecyclerView.LayoutParams) viewHolder.baseTmLayout.getLayoutParams();

        // The first item gets no left margin. Every item gets 10 dp on the right, so in a
        // horizontal list two neighbours sit 20 dp apart.
        if (position == 0) {
            baseLayout.setMargins(0, 0, AppUtility.dpToPx(10), 0);
        } else {
            baseLayout.setMargins(AppUtility.dpToPx(10), 0, AppUtility.dpToPx(10), 0);

        }

        // Setting the params back requests a new layout, which is what applies the changed
        // margins.
        viewHolder.baseTmLayout.setLayoutParams(baseLayout);

    }


    @Override
    public int getItemCount() {
        return CollectionUtils.isNotEmpty(productDTOList) ? productDTOList.size() : 0;
    }

    /**
     * Finds the row's views once per holder, so binding does no view lookups.
     */
    public class OrderFeedbackOfferHolder extends RecyclerView.ViewHolder {
        public final ImageView ivTmProductImage;
        public final TextView tvTmProductDetailTitle, tvTmPrice, tvTmMrp;
        public final RelativeLayout baseTmLayout;

        public OrderFeedbackOfferHolder(View itemView) {
            super(itemView);
            ivTmProductImage = itemView.findViewById(R.id.iv_tm_product_image);
            baseTmLayout = itemView.findViewById(R.id.base_tm_layout);
            tvTmProductDetailTitle = itemView.findViewById(R.id.tv_tm_product_detail_title);
            tvTmPrice = itemView.findViewById(R.id.tv_tm_price);
            tvTmMrp = itemView.findViewById(R.id.tv_tm_mrp);


        }
    }

}
