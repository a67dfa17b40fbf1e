/*
 * Lists cross-sell products in the cart and lets the user add one with a single tap.
 * onBindViewHolder draws the food-type icon, image, title and price, choosing between an offer
 * price with the regular price struck out or a struck-out MRP. Each holder's add button reads the
 * product at its current adapter position from the shared values list, so setValues changes what
 * later taps add. A tap either becomes a bulk-order phone prompt or goes to CartViewController,
 * and errors are routed back to MainActivity's cartErrorHandler.
 */
package com.welnedor.presentation.view.adapter.menucart;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Paint;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.response.ValidateCartResponse;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.ProductDTO;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.helper.UserActionListener;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.viewdatacreator.AppPopupDialogAction;
import com.welnedor.presentation.view.widget.WelneDorTextViewSemiBold;
import com.welnedor.presentation.viewcontroller.CartViewController;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.glide.GlideApp;

import java.util.List;

public class UpsellV2Adapter extends RecyclerView.Adapter<UpsellV2Adapter.UpsellViewHolder> {
    /**
     * Backing list; it may be null, and getItemCount then reports zero.
     */
    List<ProductDTO> values;
    MainActivity mParentActivity;
    CartViewController cartViewController;

    public UpsellV2Adapter(MainActivity mainActivity, List<ProductDTO> values, CartViewController cartViewController) {
        mParentActivity = mainActivity;
        this.values = values;
        this.cartViewController = cartViewController;
    }

    @NonNull
    @Override
    public UpsellV2Adapter.UpsellViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams") final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_upsell_item, null);
        return new UpsellViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UpsellViewHolder holder, int i) {

        final ProductDTO productDTO = values.get(i);

        // Food types 0, 1 and 2 map to the veg, egg and non-veg icons. Any other value sets
        // nothing, so the icon stays whatever the reused holder last showed.
        switch (productDTO.getFoodtype()) {
            case 0: {
                holder.foodType.setImageResource(R.drawable.ic_veg);
                break;
            }
            case 1: {
                holder.foodType.setImageResource(R.drawable.ic_egg);
                break;
            }
            case 2: {
                holder.foodType.setImageResource(R.drawable.ic_nonveg);
                break;

            }
        }
        // The image is loaded only when an activity is present. The default catalog image shows
        // while loading and on error, and a quarter-size thumbnail is requested first.
        if (mParentActivity != null) {
            GlideApp.with(mParentActivity).load(productDTO.getImage()).error(R.drawable.img_catalog_default).placeholder(R.drawable.img_catalog_default).centerCrop().thumbnail(0.25f).into(holder.imageView);
        }
        holder.title.setText(productDTO.getSubTitle());
        // Default layout: the regular price with no MRP line. The branches below may override
        // both.
        holder.totalPrice.setText(AppUtility.addRuppeSymbol(productDTO.getPrice().toString()));
        holder.mrp.setVisibility(View.GONE);

        // A bmsm price that differs from the price is shown as an offer. For example, price 200
        // and bmsm price 180 show "Now: " with 180 in blue, and 200 struck through in the mrp
        // view. Otherwise a non-null MRP alone is shown struck through.
        if (!productDTO.getBmsmPrice().equals(productDTO.getPrice())) {

            holder.totalPrice.setText(String.format("Now: %s", AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(productDTO.getBmsmPrice()))));
            holder.totalPrice.setTextColor(ContextCompat.getColor(mParentActivity, R.color.color_code_468ee5));
            holder.mrp.setVisibility(View.VISIBLE);
            holder.mrp.setText(AppUtility.addRuppeSymbolWithOutSpace(productDTO.getPrice().toString()));
            // The strike-through flag is OR-ed onto the view's existing paint flags, so any other
            // flags are kept.
            holder.mrp.setPaintFlags(holder.mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        } else if (productDTO.getMrp() != null) {
            holder.mrp.setVisibility(View.VISIBLE);
            holder.mrp.setText(AppUtility.addRuppeSymbolWithOutSpace(productDTO.getMrp().toString()));
            holder.mrp.setPaintFlags(holder.mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

    }

    @Override
    public int getItemCount() {
        return values != null ? values.size() : 0;
    }

    /**
     * Replaces the whole list and redraws every row. Click handlers read this field at tap time,
     * so they see the new list.
     */
    public void setValues(List<ProductDTO> dtos) {
        values = dtos;
        notifyDataSetChanged();
    }

    public class UpsellViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        /**
         * Add button. Its background variant and click listener are set once per holder here, not
         * on each bind.
         */
        WelneDorTextViewSemiBold order;
        private ImageView imageView;
        private TextView totalPrice;
        private ImageView foodType;
        private TextView mrp;

        public UpsellViewHolder(View convertView) {
            super(convertView);
            imageView = convertView.findViewById(R.id.iv_photo_upsell_item);
            title = convertView.findViewById(R.id.title_upsell_item);
            totalPrice = convertView.findViewById(R.id.price_upsell_item);
            foodType = convertView.findViewById(R.id.foodtype_upsell_item);
            mrp = convertView.findViewById(R.id.mrp_upsell_item);
            order = convertView.findViewById(R.id.upsell_add);
            order.setVariant(AppCompatResources.getDrawable(FMApplication.getContext(), R.drawable.curved_gradient_orange_theme));
            order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder may be detached or in the middle of an update, in which case
                    // there is no row to act on.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    final ProductDTO productDTO = values.get(getAdapterPosition());
                    final WelneDorTextViewSemiBold holder = order;
                    // Block repeated taps for a second
                    holder.setClickable(false);
                    // Both clickable and focusable are turned off. A Runnable posted on the same
                    // button view turns them back on 1000 ms later.
                    holder.setFocusable(false);
                    holder.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.setFocusable(true);
                            holder.setClickable(true);
                        }
                    }, 1000L);

                    // Larger quantities are offered as a bulk order by phone
                    if (productDTO.getQuantity() > 14) {
                        // A quantity of 15 or more opens the bulk-order dialog and makes no cart
                        // request. Confirming calls callPhoneBulkOrder, and cancelling does
                        // nothing.
                        AppPopupDialogAction.getAppPopupDialogAction().showBulkOrderDialog(mParentActivity, new UserActionListener() {
                            @Override
                            public void onCancel() {

                            }

                            @TargetApi(Build.VERSION_CODES.M)
                            @Override
                            public void onConfirm() {
                                mParentActivity.callPhoneBulkOrder();
                            }
                        });
                    } else {
                        mParentActivity.showProgressBar();
                        // The product goes to the cart controller. A success response can still
                        // carry an error, which is passed to cartErrorHandler only when it has a
                        // message, while every failure is passed on.
                        cartViewController.addCrossellProduct(productDTO, new CallBack() {
                            @Override
                            public void onSuccess(Object result) {
                                final ValidateCartResponse cartResponse = (ValidateCartResponse) result;
                                if (cartResponse.getError() != null && cartResponse.getError().getMessage() != null) {
                                    mParentActivity.cartErrorHandler(cartResponse.getError());
                                }
                            }

                            @Override
                            public void onFailure(AuthenticationRestError error) {
                                mParentActivity.cartErrorHandler(error);
                            }
                        });
                        mParentActivity.showProgressBar();
                        // These tracking calls run once addCrossellProduct returns, whatever its
                        // callback reports. The event records a quantity of "1" under the "cross
                        // sell" source, and addToCartAppFlyer gets the regular price, not the bmsm
                        // price.
                        CleverEventPushUtility.getCleverEventPushUtility().triggerOnProductUserEvent(mParentActivity, "Product added", productDTO, FMApplication.getContext().getResources().getString(R.string.order_now), String.valueOf(1), "cross sell", false);
                        AppUtility.addToCartAppFlyer(mParentActivity, productDTO.getPrice());
                    }
                }
            });
        }

    }

}
