/*
 * Binds a list of products into recycler rows that each show a food-type icon, image, subtitle,
 * price and a struck-through MRP, plus either an add button or a quantity stepper. A row whose
 * product quantity is above zero shows the stepper; any other row shows the add button with a
 * shimmer that starts after a delay. Tapping add either opens the club product page, when the
 * product has a global CTA, or hands quantity plus one to the stepper. The stepper's value-change
 * listener then asks the menu view controller to add or remove the item, and on each reply hides
 * the loader and calls the OnProductUpdate callback so the owner can reload. The activity,
 * controller and callback passed to the constructor are shared by all rows, and the list is
 * swapped through setValues.
 */
package com.welnedor.presentation.view.adapter.menucart;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.welnedor.presentation.view.fragment.navbar.FreshClubPDP;
import com.welnedor.presentation.view.viewdatacreator.AppPopupDialogAction;
import com.welnedor.presentation.view.widget.CustomNumberButton;
import com.welnedor.presentation.viewcontroller.MenuViewController;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.ShimmerLayout;
import com.welnedor.util.glide.GlideApp;

import java.util.List;

public class NewUpsellInlineAdapter extends RecyclerView.Adapter<NewUpsellInlineAdapter.UpsellViewHolder> {

    /**
     * Rows are read from this list by adapter position; setValues may empty the previous list
     * object before replacing it.
     */
    private List<ProductDTO> values;

    private MainActivity mParentActivity;

    private MenuViewController menuViewController;
    /**
     * Called after every add or remove reply, success or failure, so the owner can reload the
     * product data.
     */
    private NewUpsellInlineAdapter.OnProductUpdate productUpdate;

    /**
     * Caches the row's views once so binding does not look them up again for each position.
     */
    public class UpsellViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        public final TextView title;
        private TextView totalPrice;
        private ImageView foodType;
        private TextView mrp;
        private RelativeLayout rlAddtoCart;
        private TextView tvAddToCart;
        private CustomNumberButton nbProductQty;
        public final ShimmerLayout ivShine;

        public UpsellViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.iv_photo_upsell_item);
            title = view.findViewById(R.id.tv_dish_name);
            totalPrice = view.findViewById(R.id.tv_final_price);
            foodType = view.findViewById(R.id.iv_foodtype);
            mrp = (TextView) view.findViewById(R.id.tv_mrp_upsell_item);
            rlAddtoCart = (RelativeLayout) itemView.findViewById(R.id.rl_add_cart);
            tvAddToCart = (TextView) itemView.findViewById(R.id.tv_add_cart);
            nbProductQty = (CustomNumberButton) itemView.findViewById(R.id.nb_product_detail_qty);
            ivShine = (ShimmerLayout) itemView.findViewById(R.id.shimmer);
        }
    }

    @Override
    public NewUpsellInlineAdapter.UpsellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_view_new_inline_crossell_item, parent, false);

        NewUpsellInlineAdapter.UpsellViewHolder vh = new NewUpsellInlineAdapter.UpsellViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final NewUpsellInlineAdapter.UpsellViewHolder upsellViewHolder, int position) {
        final ProductDTO item = values.get(position);
        // The bound position is stored as a tag so the click listener can read the current row's
        // position at click time instead of capturing it.
        upsellViewHolder.rlAddtoCart.setTag(position);
        upsellViewHolder.nbProductQty.setTag(position);
        // Food type codes 0, 1 and 2 pick the veg, egg and non-veg icons; any other code leaves
        // whatever icon the recycled view already had.
        switch (item.getFoodtype()) {
            case 0:
                upsellViewHolder.foodType.setImageResource(R.drawable.ic_veg);
                break;
            case 1:
                upsellViewHolder.foodType.setImageResource(R.drawable.ic_egg);
                break;
            case 2:
                upsellViewHolder.foodType.setImageResource(R.drawable.ic_nonveg);
                break;
        }
        if (mParentActivity != null) {
            GlideApp.with(mParentActivity).load(item.getImage())
                    .error(R.drawable.img_catalog_default).placeholder(R.drawable.img_catalog_default)
                    .centerCrop().thumbnail(0.25f).into(upsellViewHolder.imageView);
        }

        upsellViewHolder.title.setText(item.getSubTitle());

        // The price is converted with toString, so a product bound here needs a non-null price.
        upsellViewHolder.totalPrice.setText(AppUtility.addRuppeSymbol(item.getPrice().toString()));
        // apply strike mark over mrp price
        upsellViewHolder.mrp.setVisibility(View.GONE);
        // The MRP view is hidden first so a recycled row from a product with an MRP does not keep
        // showing it; when shown, the strike-through flag is OR-ed into the existing paint flags.
        if (item.getMrp() != null) {
            upsellViewHolder.mrp.setVisibility(View.VISIBLE);
            upsellViewHolder.mrp.setText(AppUtility.addRuppeSymbolWithOutSpace(item.getMrp().toString()));
            upsellViewHolder.mrp.setPaintFlags(upsellViewHolder.mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        upsellViewHolder.totalPrice.setTextColor(ContextCompat.getColor(mParentActivity, R.color.color_code_343534));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) upsellViewHolder.totalPrice.getLayoutParams();
        upsellViewHolder.totalPrice.setLayoutParams(params);

        // Every bind replaces the previous row's click listener, so a recycled view acts only on
        // its current product.
        upsellViewHolder.rlAddtoCart.setOnClickListener(view -> {
            // The product is looked up again from the list through the tag, so a list changed by
            // setValues is read at click time.
            ProductDTO crossSell = values.get(Integer.parseInt(upsellViewHolder.rlAddtoCart.getTag()
                    .toString()));
            mParentActivity.hideGift();
            // A product with a global CTA opens the club product page and logs a click event; any
            // other product passes its quantity plus one to the stepper with the flag set to true.
            if (crossSell.getGlobalCTA() != null) {
                mParentActivity.setMode("club product");
                mParentActivity.showFragment(new FreshClubPDP(), FreshClubPDP.TAG, 11);
                CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(mParentActivity,
                        "Clicked", crossSell.getGlobalCTA().getButtonText(),
                        FMApplication.getContext().getResources()
                                .getString(R.string.clever_menu_catalog), "club product");
            } else {
                upsellViewHolder.nbProductQty.setNumber((crossSell.getQuantity() + 1) + "", true);
            }
        });

        upsellViewHolder.nbProductQty
                .setOnValueChangeListener(new CustomNumberButton.OnValueChangeListener() {
                    @Override
                    public void onValueChange(CustomNumberButton view, int oldValue,
                                              final int newValue) {
                        // The loader appears at once; each branch below that does not reach the
                        // server hides it again.
                        upsellViewHolder.nbProductQty.showInlineLoader();
                        // Uses the product captured when the row was bound, not the tag lookup
                        // used by the click listener.
                        final ProductDTO crossSell = item;
                        // Any new value that is not larger than the old one, including an equal
                        // one, goes to the remove branch; for example, 2 to 2 is treated as a
                        // removal.
                        if (newValue > oldValue) {
                            // Both add and remove only reach the server when isMerlinsBeard() is
                            // true; otherwise the loader shown above is hidden again.
                            if (mParentActivity.isMerlinsBeard()) {
                                mParentActivity.vibrate();
                                // At a quantity of 15 or more, a bulk-order dialog replaces the
                                // add request; for example, 15 going to 16 shows it, cancel only
                                // hides the loader, and confirm starts the hotline call and then
                                // hides it.
                                if (crossSell.getQuantity() >= 15) {
                                    //cannot modify more than 15 -> call hotline
                                    AppPopupDialogAction.getAppPopupDialogAction()
                                            .showBulkOrderDialog(mParentActivity, new UserActionListener() {
                                                @Override
                                                public void onCancel() {
                                                    upsellViewHolder.nbProductQty.hideInlineLoader();
                                                }

                                                @TargetApi(Build.VERSION_CODES.M)
                                                @Override
                                                public void onConfirm() {
                                                    mParentActivity.callPhoneBulkOrder();
                                                    upsellViewHolder.nbProductQty.hideInlineLoader();
                                                }
                                            });
                                } else {
                                    upsellViewHolder.nbProductQty.showInlineLoader();
                                    menuViewController
                                            .addToCartCrossell(crossSell, new CallBack() {
                                                @Override
                                                public void onSuccess(Object object) {
                                                    // The reply object is cast to ValidateCartResponse;
                                                    // its error goes to cartErrorHandler only when both
                                                    // the error and its message are non-null, and the
                                                    // loader hide and refresh happen either way.
                                                    ValidateCartResponse validateCartResponse = (ValidateCartResponse) object;
                                                    if (validateCartResponse.getError() != null && validateCartResponse.getError()
                                                            .getMessage() != null) {
                                                        mParentActivity.cartErrorHandler(validateCartResponse.getError());
                                                    }
                                                    upsellViewHolder.nbProductQty.hideInlineLoader();
                                                    productUpdate.refresh();
                                                }

                                                @Override
                                                public void onFailure(AuthenticationRestError e) {
                                                    mParentActivity.cartErrorHandler(e);
                                                    upsellViewHolder.nbProductQty.hideInlineLoader();
                                                    productUpdate.refresh();
                                                }

                                            });

                                    // The "Product added" event is pushed right after the request
                                    // is sent, before any reply, with a fixed quantity string of
                                    // "1".
                                    CleverEventPushUtility.getCleverEventPushUtility().triggerOnProductUserEvent(mParentActivity, "Product added", item,
                                            FMApplication.getContext().getResources().getString(R.string.order_now), String.valueOf(1),
                                            "inline cross sell", false);
                                }
                            } else {
                                upsellViewHolder.nbProductQty.hideInlineLoader();
                            }

                        } else {
                            // Unlike the add branch, the device vibrates before the isMerlinsBeard
                            // check.
                            mParentActivity.vibrate();
                            if (mParentActivity.isMerlinsBeard()) {
                                upsellViewHolder.nbProductQty.showInlineLoader();
                                menuViewController
                                        .removeFromCrosssell(crossSell, new CallBack() {
                                            @Override
                                            public void onSuccess(Object object) {
                                                // A removal reply is not inspected; success and
                                                // failure both just hide the loader and refresh.
                                                upsellViewHolder.nbProductQty.hideInlineLoader();
                                                productUpdate.refresh();
                                            }

                                            @Override
                                            public void onFailure(AuthenticationRestError e) {
                                                upsellViewHolder.nbProductQty.hideInlineLoader();
                                                productUpdate.refresh();
                                            }
                                        });
                            } else {
                                upsellViewHolder.nbProductQty.hideInlineLoader();
                            }
                            // The "Product deleted" event is pushed whether or not the removal
                            // request was sent.
                            CleverEventPushUtility.getCleverEventPushUtility().triggerOnProductUserEvent(mParentActivity, "Product deleted", item,
                                    FMApplication.getContext().getResources().getString(R.string.order_now), String.valueOf(1),
                                    "inline cross sell", false);
                        }

                    }

                    // When the stepper reports its upper limit, the same bulk-order dialog
                    // appears; cancel does nothing here, and confirm starts the hotline call.
                    @Override
                    public void onMaxRangeReached(CustomNumberButton view) {
                        AppPopupDialogAction.getAppPopupDialogAction()
                                .showBulkOrderDialog(mParentActivity, new UserActionListener() {
                                    @Override
                                    public void onCancel() {

                                    }

                                    @TargetApi(Build.VERSION_CODES.M)
                                    @Override
                                    public void onConfirm() {
                                        mParentActivity.callPhoneBulkOrder();
                                    }
                                });
                    }
                });

        // The product's current quantity decides the row layout, so a refreshed list that has a
        // new quantity switches between the add button and the stepper.
        if (item.getQuantity() > 0) {
            expandSelection(upsellViewHolder, item);
        } else
            collapseSelection(upsellViewHolder, item);
    }

    /**
     * Keeps references to the caller's activity, list, controller and callback; setValues can
     * later clear that same list object.
     */
    public NewUpsellInlineAdapter(MainActivity parentActivity, List<ProductDTO> values,
                                  MenuViewController menuViewController, NewUpsellInlineAdapter.OnProductUpdate productUpdate) {
        mParentActivity = parentActivity;
        this.values = values;
        this.menuViewController = menuViewController;
        this.productUpdate = productUpdate;
    }

    /**
     * Shows the add button and shimmer, hides the stepper while keeping its number in sync,
     * restyles the button and schedules the shimmer start.
     */
    private void collapseSelection(UpsellViewHolder upsellViewHolder, ProductDTO item) {
        upsellViewHolder.tvAddToCart.setVisibility(View.VISIBLE);
        upsellViewHolder.rlAddtoCart.setVisibility(View.VISIBLE);
        upsellViewHolder.ivShine.setVisibility(View.VISIBLE);

        upsellViewHolder.nbProductQty.setVisibility(View.INVISIBLE);
        upsellViewHolder.nbProductQty.setNumber(item.getQuantity() + "");
        setAddButtonStatus(upsellViewHolder, item);
        startAnimation(upsellViewHolder);
    }

    /**
     * Hides the add button, stops the shimmer and shows the stepper holding the product's
     * quantity.
     */
    private void expandSelection(UpsellViewHolder upsellViewHolder, ProductDTO item) {
        upsellViewHolder.tvAddToCart.setVisibility(View.INVISIBLE);
        upsellViewHolder.rlAddtoCart.setVisibility(View.INVISIBLE);
        upsellViewHolder.ivShine.setVisibility(View.GONE);
        stopAnimation(upsellViewHolder);

        upsellViewHolder.nbProductQty.setVisibility(View.VISIBLE);
        upsellViewHolder.nbProductQty.setNumber(item.getQuantity() + "");

    }

    /**
     * Resets the label, stepper colour state, loader and button background on every collapse, so a
     * recycled row starts from the default look, then sets the shimmer angle, colour and a 3000 ms
     * duration.
     */
    private void setAddButtonStatus(UpsellViewHolder upsellViewHolder, ProductDTO item) {
        upsellViewHolder.tvAddToCart.setText("Add");
        upsellViewHolder.nbProductQty.setColorState(CustomNumberButton.ColorState.DEFAULT);
        upsellViewHolder.nbProductQty.hideInlineLoader();
        upsellViewHolder.rlAddtoCart.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.curved_gradient_orange_theme));

        upsellViewHolder.ivShine.setShimmerAngle(0);
        upsellViewHolder.ivShine.setShimmerColor(Color.parseColor("#e85826"));
        upsellViewHolder.ivShine.setShimmerAnimationDuration(3000);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return values != null ? values.size() : 0;
    }

    /**
     * Implemented by the owner to reload products after an add or remove reply.
     */
    public interface OnProductUpdate {
        void refresh();
    }

    /**
     * Clears the old list before replacing it, unless the caller passed that same list object.
     */
    public void setValues(List<ProductDTO> freshClubProducts) {
        if (this.values != null && this.values != freshClubProducts) {
            this.values.clear();
        }
        this.values = freshClubProducts;
        // Every row is rebound, so each one picks its layout again from the new quantities.
        notifyDataSetChanged();
    }

    public void startAnimation(UpsellViewHolder upsellViewHolder) {
        // The Handler is tied to the calling thread's looper, and the shimmer starts 1000 ms after
        // the row collapses.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                upsellViewHolder.ivShine.startShimmerAnimation();
            }
        }, 1000);
    }

    /**
     * Stops the shimmer at once, with no delay, when a row expands.
     */
    public void stopAnimation(UpsellViewHolder upsellViewHolder) {
        upsellViewHolder.ivShine.stopShimmerAnimation();
    }
}
