/*
 * Binds a mixed catalogue list to a RecyclerView. getItemViewType maps each ItemModelMenu's
 * ItemType to one of five view-type codes, onCreateViewHolder inflates the matching layout and
 * holder, and onBindViewHolder dispatches to a per-type init method. Large and small product rows
 * show price, offers and tags, and wire a quantity stepper whose changes go through
 * MenuViewController to add to or remove from the cart. Products flagged by isIca are sent to
 * customization screens in the activity instead. Product holders call back into the adapter
 * through CatalogProductItemAction for add, detail and video taps, and per-view offer animators
 * are kept in a map that is cancelled on rebind and recycle.
 */
package com.welnedor.presentation.view.adapter.menu;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.response.ExploreDTO;
import com.welnedor.data.models.response.FilterDTO;
import com.welnedor.data.models.response.MarketingPopupDTO;
import com.welnedor.data.models.response.ValidateCartResponse;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.ActionType;
import com.welnedor.domain.model.CartItemDTO;
import com.welnedor.domain.model.ICARemovalItemInfoDTO;
import com.welnedor.domain.model.ProductDTO;
import com.welnedor.domain.model.catalog.ItemModelMenu;
import com.welnedor.domain.model.catalog.ItemType;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.helper.UserActionListener;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.adapter.menu.catalogvviewholders.CatalogProductItemAction;
import com.welnedor.presentation.view.adapter.menu.catalogvviewholders.CatalogueExploreSectionItemVH;
import com.welnedor.presentation.view.adapter.menu.catalogvviewholders.CatalogueLargeItemVH;
import com.welnedor.presentation.view.adapter.menu.catalogvviewholders.CataloguePromotedContentItemVH;
import com.welnedor.presentation.view.adapter.menu.catalogvviewholders.CatalogueSmallItemVH;
import com.welnedor.presentation.view.adapter.menu.catalogvviewholders.HeaderViewHolder;
import com.welnedor.presentation.view.fragment.product.MenuFragment;
import com.welnedor.presentation.view.fragment.product.NewExploreFragment;
import com.welnedor.presentation.view.fragment.product.NewProductDetailFragment;
import com.welnedor.presentation.view.viewdatacreator.AppHelper;
import com.welnedor.presentation.view.viewdatacreator.AppPopupDialogAction;
import com.welnedor.presentation.view.viewdatacreator.CatalogueFetchAction;
import com.welnedor.presentation.view.widget.CustomNumberButton;
import com.welnedor.presentation.viewcontroller.MenuViewController;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.DeepLinkingDTO;
import com.welnedor.util.MapUtils;
import com.welnedor.util.StringUtils;
import com.welnedor.util.glide.GlideApp;

import java.util.HashMap;
import java.util.List;

/**
 * The adapter is also the CatalogProductItemAction handed to each product holder, so taps in a
 * holder reach addToCart, pdpAction and play with the row position. Each of those three does its
 * work only when mParentActivity.isMerlinsBeard() returns true.
 */
public class CatalogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CatalogProductItemAction {

    /**
     * These are the view-type codes returned by getItemViewType and matched in onCreateViewHolder
     * and onBindViewHolder: 1 header, 2 large product, 3 small product, 4 promoted content, 5
     * explore section. Any other ItemType yields -1, which onCreateViewHolder rejects with a
     * RuntimeException.
     */
    private static final int TYPE_ONE = 1;
    private static final int TYPE_TWO = 2;
    private static final int TYPE_THREE = 3;
    private static final int TYPE_FOUR = 4;
    private static final int TYPE_FIVE = 5;




    /**
     * The host activity serves Glide requests, explore-button inflation, fragment navigation,
     * progress UI, vibration and cart error handling. Several image loads test it for null, but
     * the click handlers and button styling call it directly.
     */
    MainActivity mParentActivity;
    /**
     * This is the caller's list, stored by reference in the constructor. Every position passed to
     * the init methods and action callbacks indexes into it, and getItemCount treats null as
     * empty.
     */
    private List<ItemModelMenu> itemList;
    /**
     * Performs the cart calls (getAddOns, addToCart, removeFromCart), shows or hides the cart, and
     * exposes the cart manager that is checked after a removal.
     */
    private MenuViewController menuViewController;
    /**
     * Maps each large row's ivOfferImage to its running alpha animator, so a rebind or recycle can
     * cancel it. Entries are removed as they are cancelled, and small rows never add entries.
     */
    private final HashMap<View, ValueAnimator> offerAnimators = new HashMap<>();


    /**
     * Category, action and label for the remove-from-cart analytics event. Category and action
     * come from string resources in the constructor. The label is shared by all rows: it is
     * overwritten with the subtitle of the last product removed down to zero, and it keeps its old
     * value when that subtitle is null.
     */
    private String category_product_events_str = "";
    private String action_remove_from_cart_str = "";
    private String label_product_removed_str = "";

    /**
     * Category and action for the product-info analytics event sent by pdpAction; both are loaded
     * once in the constructor.
     */
    private String category_catalogue_events_str = "";
    private String action_catalogue_info_str = "";


    /**
     * The header row shows the category name and its item count. The count goes through
     * String.valueOf so that setText receives text rather than an int, which would be taken as a
     * resource id.
     */
    private void initLayoutCategoryHeader(HeaderViewHolder holder, int position){

        holder.tvCategoryHeader.setText(itemList.get(position).getCategoryName());
        holder.tvCategoryNoOfProduct.setText(String.valueOf(itemList.get(position).getNoOfItemsInCategory()));

    }

    /**
     * The explore row sets the title, then appends one button per FilterDTO while llExploreParent
     * holds fewer than three children, so at most three buttons exist in total. Children already
     * present count toward that limit, so a reused holder that already has three gets none added.
     * Each button gets layout weight 0.3, so the buttons share any extra row width equally.
     */
    private void initLayoutExploreSection(CatalogueExploreSectionItemVH holder, int position){

        ExploreDTO exploreDTO=itemList.get(position).getExploreDTO();
        holder.tvExploreTitle.setText(exploreDTO.getTitle());

        for(FilterDTO filterDTO:exploreDTO.getFilterDTOS()){
            if (holder.llExploreParent.getChildCount() < 3) {
                View view=createExploreButton(filterDTO);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.3f));
                holder.llExploreParent.addView(view);
            }
        }

    }

    /**
     * Returns a large row to its not-in-cart look. The add button and shine are shown, and the
     * stepper is hidden as INVISIBLE so it keeps its layout space. The stepper is then reset to 0,
     * and the button is styled again for the product's availability and action type.
     */
    private void collapseSelection(CatalogueLargeItemVH holder, ProductDTO menuModel) {
        holder.tvAddToCart.setVisibility(View.VISIBLE);
        holder.rlAddtoCart.setVisibility(View.VISIBLE);
        holder.ivShine.setVisibility(View.VISIBLE);
        holder.nbProductQty.setVisibility(View.INVISIBLE);
        holder.nbProductQty.setNumber("0");
        setAddButtonStatus(holder, menuModel);
    }

    /**
     * Shows the stepper in place of the add button. The shine is set GONE rather than INVISIBLE,
     * so it gives up its layout space; collapseSelection makes it VISIBLE again.
     */
    private void expandSelection(CatalogueLargeItemVH holder) {
        holder.tvAddToCart.setVisibility(View.INVISIBLE);
        holder.rlAddtoCart.setVisibility(View.INVISIBLE);
        holder.ivShine.setVisibility(View.GONE);
        holder.nbProductQty.setVisibility(View.VISIBLE);
    }

    /**
     * Styles a large row's add button. An available product gets a clickable button whose text,
     * background, stepper ColorState and shine color come from its ActionType. Club-exclusive
     * products swap in the club background and CLUB state but keep that action type's text and
     * shine color. Any action type other than ADD_TO_CART or PRE_ORDER leaves empty text, a null
     * background, a null ColorState and shine color 0. A non-blank global CTA button text replaces
     * the chosen text. An unavailable product is shown sold out, with both button views
     * unclickable.
     */
    private void setAddButtonStatus(CatalogueLargeItemVH holder, ProductDTO menuModel) {
        String buttonText = "";
        Drawable background = null;
        CustomNumberButton.ColorState colorState = null;
        int shineColor = 0;

        if (menuModel.getIsAvailable()) {
            holder.ivShine.setShimmerAnimationDuration(3000);
            holder.ivShine.setShimmerAngle(0);
            holder.nbProductQty.hideInlineLoader();
            holder.rlAddtoCart.setClickable(true);
            switch (menuModel.getActionType()) {
                case ADD_TO_CART:

                    // Large rows use the add_to_Cart_hint string here, whereas small rows use
                    // add_now.
                    buttonText = FMApplication.getContext().getResources().getString(R.string.add_to_Cart_hint);
                    background = ContextCompat.getDrawable(mParentActivity, R.drawable.curved_gradient_orange_theme);
                    colorState = CustomNumberButton.ColorState.DEFAULT;
                    shineColor = Color.parseColor("#e85826");

                    if (menuModel.isProductClubExclusive()) {
                        background = ContextCompat.getDrawable(mParentActivity, R.drawable.curved_gradient_club_theme);
                        colorState = CustomNumberButton.ColorState.CLUB;
                    }

                    break;
                case PRE_ORDER:
                    buttonText = FMApplication.getContext().getResources().getString(R.string.pre_order_hint);
                    background = ContextCompat.getDrawable(mParentActivity, R.drawable.curved_gradient_preorder_theme);
                    colorState = CustomNumberButton.ColorState.PREORDER;
                    shineColor = Color.parseColor("#deb116");

                    if (menuModel.isProductClubExclusive()) {
                        background = ContextCompat.getDrawable(mParentActivity, R.drawable.curved_gradient_club_theme);
                        colorState = CustomNumberButton.ColorState.CLUB;
                    }

                    break;
            }

            // The global CTA overrides only the text. Example: a pre-order product whose global
            // CTA has button text "Join" shows "Join" on the pre-order background with the
            // PREORDER state.
            if (menuModel.getGlobalCTA() != null && StringUtils.isNotBlank(menuModel.getGlobalCTA().getButtonText())) {
                buttonText = menuModel.getGlobalCTA().getButtonText();
            }
            holder.tvAddToCart.setText(buttonText);
            holder.rlAddtoCart.setBackground(background);
            holder.ivShine.setShimmerColor(shineColor);
            holder.nbProductQty.setColorState(colorState);

            // Club-exclusive products get the club icon to the left of the text with 2 dp padding.
            // Text size is 14 sp in both branches.
            if (menuModel.isProductClubExclusive()) {
                holder.tvAddToCart.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fresh_club, 0, 0, 0);
                holder.tvAddToCart.setCompoundDrawablePadding(AppUtility.dpToPx(2));
                holder.tvAddToCart.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                holder.tvAddToCart.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }

        } else {
            // In the sold-out case the shimmer color becomes white, while the stepper's ColorState
            // and inline loader are left as they were.
            holder.tvAddToCart.setText(FMApplication.getContext().getResources().getString(R.string.sold_out_hint));
            holder.rlAddtoCart.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.curved_gradient_sold_out_theme));
            holder.tvAddToCart.setClickable(false);
            holder.rlAddtoCart.setClickable(false);
            holder.ivShine.setShimmerColor(Color.WHITE);
        }
    }

    /**
     * Small-row counterpart of the large-row expandSelection, with the same visibility rules.
     */
    private void expandSelection(CatalogueSmallItemVH holder) {
        holder.tvAddToCart.setVisibility(View.INVISIBLE);
        holder.rlAddtoCart.setVisibility(View.INVISIBLE);
        holder.ivShine.setVisibility(View.GONE);
        holder.nbProductQty.setVisibility(View.VISIBLE);
    }

    /**
     * Small-row counterpart of the large-row collapseSelection: it resets the stepper to 0 and
     * re-applies setAddButtonStatus.
     */
    private void collapseSelection(CatalogueSmallItemVH holder, ProductDTO menuModel) {
        holder.tvAddToCart.setVisibility(View.VISIBLE);
        holder.rlAddtoCart.setVisibility(View.VISIBLE);
        holder.ivShine.setVisibility(View.VISIBLE);
        holder.nbProductQty.setVisibility(View.INVISIBLE);
        holder.nbProductQty.setNumber("0");
        setAddButtonStatus(holder, menuModel);
    }

    /**
     * Small-row button styling. It matches the large-row version except that ADD_TO_CART uses the
     * add_now string.
     */
    private void setAddButtonStatus(CatalogueSmallItemVH holder, ProductDTO menuModel) {
        String buttonText = "";
        Drawable background = null;
        CustomNumberButton.ColorState colorState = null;
        int shineColor = 0;

        if (menuModel.getIsAvailable()) {
                holder.ivShine.setShimmerAnimationDuration(3000);
                holder.ivShine.setShimmerAngle(0);
                holder.nbProductQty.hideInlineLoader();
                holder.rlAddtoCart.setClickable(true);
                switch (menuModel.getActionType()) {
                    case ADD_TO_CART:
                        buttonText = FMApplication.getContext().getResources().getString(R.string.add_now);
                        background = ContextCompat.getDrawable(mParentActivity, R.drawable.curved_gradient_orange_theme);
                        colorState = CustomNumberButton.ColorState.DEFAULT;
                        shineColor = Color.parseColor("#e85826");

                        if (menuModel.isProductClubExclusive()) {
                            background = ContextCompat.getDrawable(mParentActivity, R.drawable.curved_gradient_club_theme);
                            colorState = CustomNumberButton.ColorState.CLUB;
                        }
                        break;

                    case PRE_ORDER:
                        buttonText = FMApplication.getContext().getResources().getString(R.string.pre_order_hint);
                        background = ContextCompat.getDrawable(mParentActivity, R.drawable.curved_gradient_preorder_theme);
                        colorState = CustomNumberButton.ColorState.PREORDER;
                        shineColor = Color.parseColor("#deb116");

                        if (menuModel.isProductClubExclusive()) {
                            background = ContextCompat.getDrawable(mParentActivity, R.drawable.curved_gradient_club_theme);
                            colorState = CustomNumberButton.ColorState.CLUB;
                        }

                        break;
            }

            if (menuModel.getGlobalCTA() != null && StringUtils.isNotBlank(menuModel.getGlobalCTA().getButtonText())) {
                buttonText = menuModel.getGlobalCTA().getButtonText();
            }
            holder.tvAddToCart.setText(buttonText);
            holder.rlAddtoCart.setBackground(background);
            holder.ivShine.setShimmerColor(shineColor);
            holder.nbProductQty.setColorState(colorState);

            if (menuModel.isProductClubExclusive()) {
                holder.tvAddToCart.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fresh_club, 0, 0, 0);
                holder.tvAddToCart.setCompoundDrawablePadding(AppUtility.dpToPx(2));
                holder.tvAddToCart.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                holder.tvAddToCart.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
        } else {
            holder.tvAddToCart.setText(FMApplication.getContext().getResources().getString(R.string.sold_out_hint));
            holder.rlAddtoCart.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.curved_gradient_sold_out_theme));
            holder.tvAddToCart.setClickable(false);
            holder.rlAddtoCart.setClickable(false);
            holder.ivShine.setShimmerColor(Color.WHITE);
        }
    }

    /**
     * Returns the order_now label unless the action type is PRE_ORDER, in which case it returns
     * pre_order; a null action type also yields order_now. The result is passed as the order type
     * of the product added and deleted events.
     */
    private String checkForOrderType(ProductDTO product) {
        String orderType;
        orderType = FMApplication.getContext().getResources().getString(R.string.order_now);
        if (product.getActionType() != null && product.getActionType() == ActionType.PRE_ORDER) {
            orderType = FMApplication.getContext().getResources().getString(R.string.pre_order);
        }
        return orderType;
    }




    /**
     * Binds a large product row and installs its stepper listener. Holders are reused across
     * positions, so each optional view is reset at the start of its section before being turned
     * on. The listener captures holder, menuModel and position from this bind, so it always acts
     * on the product bound most recently to this holder.
     */
    private void initLayoutProductLargeItem(CatalogueLargeItemVH holder, int position){
        ProductDTO menuModel = itemList.get(position).getProductDTO();
        holder.tvProductTitle.setText(menuModel.getSubTitle());

        // The stepper range is 0 to 15. The listener's onMaxRangeReached handles the upper bound
        // by offering the bulk-order dialog.
        holder.nbProductQty.setRange(0, 15);
        holder.nbProductQty.setNumber(""+menuModel.getQuantity());

        // Food types 0, 1 and 2 pick the veg, egg and non-veg icons. Any other value leaves
        // whatever drawable the reused view already had.
        int foodType = menuModel.getFoodtype();
        switch (foodType) {
            case 0:
                holder.tvProductCuisine.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_veg, 0, 0, 0);
                break;
            case 1:
                holder.tvProductCuisine.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_egg, 0, 0, 0);
                break;
            case 2:
                holder.tvProductCuisine.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nonveg, 0, 0, 0);
                break;
        }

        // The cuisine label stays hidden unless both the cuisine DTO and its name are present; the
        // name goes through AppUtility.camelCase before display.
        holder.tvProductCuisine.setVisibility(View.GONE);
        if (menuModel.getCuisineDTO() != null && menuModel.getCuisineDTO().getName() != null) {

            holder.tvProductCuisine.setVisibility(View.VISIBLE);
            holder.tvProductCuisine.setText(AppUtility.camelCase(menuModel.getCuisineDTO().getName()));
        }


        // Only a null video URL hides the play button. A non-null but blank URL still shows it,
        // and a tap then makes play send its click event without playing anything.
        if (menuModel.getVideoUrl() != null) {
            holder.ivPlayButton.setVisibility(View.VISIBLE);
        } else {
            holder.ivPlayButton.setVisibility(View.GONE);
        }


        // The shimmer placeholder stays visible until Glide reports the image ready or failed.
        // Both listener methods return false, so Glide still delivers the result to ivProductImage
        // itself. thumbnail(0.25f) requests a quarter-size version to show first.
        if (mParentActivity != null) {
            holder.rlShimmer.setVisibility(View.VISIBLE);
            GlideApp.with(mParentActivity).load(menuModel.getImage())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.rlShimmer.setVisibility(View.GONE);
                            return false;
                        }
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.rlShimmer.setVisibility(View.GONE);
                            return false;
                        }
                    }).thumbnail(0.25f).into(holder.ivProductImage);
        }


        // The badge is hidden first and is shown and loaded only when a non-blank badge image URL
        // exists and the activity is set.
        holder.ivProductBadge.setVisibility(View.GONE);
        if (mParentActivity != null && StringUtils.isNotBlank(menuModel.getBadgeImage())) {
            holder.ivProductBadge.setVisibility(View.VISIBLE);
            GlideApp.with(mParentActivity).load(menuModel.getBadgeImage()).into(holder.ivProductBadge);
        }


        // The availability/custom info line appears only when AppUtility builds non-blank text.
        // For club products with a promo message, the promo message replaces it just below.
        holder.tvPreorderTime.setVisibility(View.GONE);
        StringBuilder dynamicString = AppUtility.getProductAvailableAndCustomInfo(menuModel);
        if (StringUtils.isNotBlank(dynamicString)) {
            holder.tvPreorderTime.setText(dynamicString);
            holder.tvPreorderTime.setVisibility(View.VISIBLE);
        }

        // isPromoShown records whether tvProductOfferMessage already carries a promo or new-user
        // message; when it is true, the offer strip further down is skipped. Club products put
        // their promo message in tvPreorderTime, with the club text color and triangle, so for
        // them isPromoShown stays false.
        boolean isPromoShown = false;
        holder.tvProductOfferMessage.setVisibility(View.GONE);
        holder.rlClubTriangle.setVisibility(View.GONE);

        if (menuModel.isProductClubExclusive()) {

            if (menuModel.getPromoMessage() != null && StringUtils.isNotBlank(menuModel.getPromoMessage())) {
                holder.tvPreorderTime.setVisibility(View.VISIBLE);
                holder.tvPreorderTime.setText(menuModel.getPromoMessage());
                holder.tvPreorderTime.setTextColor(Color.parseColor("#5a2c69"));
                holder.rlClubTriangle.setVisibility(View.VISIBLE);
            } else {
                if (holder.tvPreorderTime.getVisibility() != View.VISIBLE) {
                    holder.tvPreorderTime.setVisibility(View.GONE);
                }
            }

        } else {

            // Non-club promo messages go into tvProductOfferMessage with the club-offer
            // background, and they block the offer strip.
            if (menuModel.getPromoMessage() != null && StringUtils.isNotBlank(menuModel.getPromoMessage())) {
                isPromoShown = true;
                holder.tvProductOfferMessage.setVisibility(View.VISIBLE);
                holder.tvProductOfferMessage.setText(menuModel.getPromoMessage());
                holder.tvProductOfferMessage.setBackground(mParentActivity.getResources().getDrawable(R.drawable.bg_product_club_offer));
            }
        }


        holder.tvMRP.setVisibility(View.GONE);
        holder.tvPriceDiscount.setVisibility(View.GONE);

        // The displayed price is a positive new-user price if there is one, otherwise a positive
        // regular price, otherwise 0. Example: newUserPricing 99 with price 149 shows 99 and flags
        // the new-user offer; newUserPricing null or 0 with price 149 shows 149; both missing
        // shows 0.
        int price = 0;
        int discount = 0;
        boolean isNewUserOfferActive = false;
        if (menuModel.getNewUserPricing() != null && menuModel.getNewUserPricing() > 0) {
            price = menuModel.getNewUserPricing();
            isNewUserOfferActive = true;
        } else if (menuModel.getPrice() != null && menuModel.getPrice() > 0) {
            price = menuModel.getPrice();
        }

        holder.tvPrice.setText(AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(price)));

        // The new-user offer text and background replace any promo message set above in the same
        // view.
        if (isNewUserOfferActive) {
            isPromoShown = true;
            holder.tvProductOfferMessage.setText(FMApplication.getContext().getResources().getString(R.string.new_user_offer));
            holder.tvProductOfferMessage.setBackground(mParentActivity.getResources().getDrawable(R.drawable.bg_product_new_user_offer));
            holder.tvProductOfferMessage.setVisibility(View.VISIBLE);
        }

        // The MRP is shown struck through. The discount percentage is computed against the
        // new-user price when that offer is active, otherwise against the regular price. When the
        // MRP is null, discount stays 0 and both views stay hidden.
        if (menuModel.getMrp() != null) {
            holder.tvMRP.setText(AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(menuModel.getMrp())));
            holder.tvMRP.setPaintFlags(holder.tvMRP.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            if (isNewUserOfferActive) {
                discount = AppUtility.getDiscountPercentage(menuModel.getMrp(), menuModel.getNewUserPricing());
                holder.tvPriceDiscount.setText(discount + "% OFF");
            } else {
                discount = AppUtility.getDiscountPercentage(menuModel.getMrp(), menuModel.getPrice());
                holder.tvPriceDiscount.setText(discount + "% OFF");
            }


            holder.tvMRP.setVisibility(View.VISIBLE);
            holder.tvPriceDiscount.setVisibility(View.VISIBLE);
        }

        // The background resource is cleared first because a reused holder may still carry the
        // express background. An express time from 1 to 30 replaces the discount text with "30 Min
        // Delivery" and shows the view even without an MRP. A time of 0, a negative value or one
        // over 30 leaves the view as it is. The local discount is unchanged, so the offer strip
        // below still uses it.
        holder.tvPriceDiscount.setBackgroundResource(0);
        if (menuModel.getExpressDeliveryTime() > 0 && menuModel.getExpressDeliveryTime() <= 30) {
            holder.tvPriceDiscount.setBackgroundResource(R.drawable.iv_express_delivery);
            holder.tvPriceDiscount.setVisibility(View.VISIBLE);
            holder.tvPriceDiscount.setText("30 Min Delivery");
        }


        // Offer strip: when no promo was shown and the shared offer strip value is non-blank, that
        // value is parsed as an int threshold. Example: discount 25 with threshold 20 shows "25%
        // OFF" in tvProductOfferMessage and sets tvPriceDiscount INVISIBLE, keeping its space.
        // Discount 15, or 0 when there is no MRP, shows nothing.
        if (!isPromoShown && StringUtils.isNotBlank(AppUtility.getSharedState().getOfferStripValue())){
            int offerStripValue = Integer.parseInt(AppUtility.getSharedState().getOfferStripValue());
            if (discount>0 && discount >= offerStripValue ){
                holder.tvProductOfferMessage.setText(discount + "% OFF");
                holder.tvProductOfferMessage.setBackground(mParentActivity.getResources().getDrawable(R.drawable.bg_product_for_offer));
                holder.tvProductOfferMessage.setVisibility(View.VISIBLE);
                holder.tvPriceDiscount.setVisibility(View.INVISIBLE);
            }
        }

        // Tags are drawn from the shared markers map. Each tag id found in the map adds one
        // button, the first with true and later ones with false for createProductTagButton's flag;
        // ids missing from the map are skipped. Old buttons are removed first because views are
        // reused. The container is made visible even if no id matches.
        holder.flMarkers.setVisibility(View.GONE);
        if (CollectionUtils.isNotEmpty(menuModel.getTagsList())){

            holder.flMarkers.setVisibility(View.VISIBLE);
            holder.flMarkers.removeAllViews();

            HashMap<Integer, String> markersMap = AppUtility.getSharedState().getMarkersMap();
            for (Integer tagId : menuModel.getTagsList()) {
                if (MapUtils.isNotEmpty(markersMap) && markersMap.containsKey(tagId)) {

                    if (holder.flMarkers.getChildCount() == 0) {
                        holder.flMarkers.addView(AppUtility.createProductTagButton(mParentActivity, markersMap.get(tagId), true));
                    } else {
                        holder.flMarkers.addView(AppUtility.createProductTagButton(mParentActivity, markersMap.get(tagId), false));
                    }

                }
            }

        }


        // Any animator from a previous bind of this holder is cancelled and dropped before the
        // offer views are reset, so only one animator drives a given image.
        ValueAnimator previousAnimator = offerAnimators.remove(holder.ivOfferImage);
        if (previousAnimator != null) {
            previousAnimator.cancel();
        }
        holder.ivOfferImage.setVisibility(View.GONE);
        holder.ivOfferImageGrey.setVisibility(View.GONE);
        holder.tvOfferText.setVisibility(View.GONE);
        holder.tvOfferPercentage.setVisibility(View.GONE);

        // When there is an offer message, ivOfferImage fades its alpha from 0 to 1 over 500 ms and
        // back again, repeating forever, which gives one full cycle per second. The animator is
        // stored under the image view so that onViewRecycled or the next bind can cancel it.
        if (menuModel.getOfferMessage() != null) {
            holder.ivOfferImage.setVisibility(View.VISIBLE);
            holder.ivOfferImageGrey.setVisibility(View.VISIBLE);
            holder.tvOfferPercentage.setVisibility(View.VISIBLE);

            ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            animator.addUpdateListener(animation -> holder.ivOfferImage.setAlpha((Float) animation.getAnimatedValue()));
            animator.setDuration(500);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.start();
            offerAnimators.put(holder.ivOfferImage, animator);

            holder.tvOfferText.setVisibility(View.VISIBLE);
            holder.tvOfferText.setText(menuModel.getOfferMessage());
            // Prefixes the current discount text with "+": for example, "20% OFF" becomes "+20%
            // OFF", and an express item shows "+30 Min Delivery". This happens even when
            // tvPriceDiscount is hidden.
            holder.tvPriceDiscount.setText("+" + holder.tvPriceDiscount.getText().toString());
        }


        // Quantity 0 shows the add button; any other quantity shows the stepper.
        if (menuModel.getQuantity() == 0) {
            collapseSelection(holder, menuModel);
        }else {
            expandSelection(holder);
        }

        setAddButtonStatus(holder, menuModel);
        // Stepper listener: every change vibrates the device. An increase adds to the cart and a
        // decrease removes from it, as traced below.
        holder.nbProductQty.setOnValueChangeListener(new CustomNumberButton.OnValueChangeListener() {
            // At the stepper's upper bound the bulk-order dialog is shown: confirming calls
            // callPhoneBulkOrder and cancelling does nothing. Unlike onValueChange, this path does
            // not check isMerlinsBeard().
            @Override public void onMaxRangeReached(CustomNumberButton view) {
                AppPopupDialogAction.getAppPopupDialogAction().showBulkOrderDialog(mParentActivity, new UserActionListener() {
                    @Override
                    public void onCancel() {
                    }

                    @TargetApi(23) @Override public void onConfirm() {
                        mParentActivity.callPhoneBulkOrder();
                    }
                });
            }

            @Override
            public void onValueChange(CustomNumberButton view, int oldValue, int newValue) {

                mParentActivity.vibrate();

                // When isMerlinsBeard() returns false, the stepper is put back to oldValue and no
                // cart call is made.
                if(!mParentActivity.isMerlinsBeard()) {
                    holder.nbProductQty.setNumber(String.valueOf(oldValue));
                    return;
                }

                // ICA products are not added directly. The add-ons for this product id are fetched
                // for the last fetched catalogue address, and on success the returned list and the
                // product go to the customization fragment. This callback hides the inline loader
                // only on failure.
                if(newValue>oldValue) {
                    boolean isIca = menuModel.isIca();
                    if(isIca) {
                        holder.nbProductQty.showInlineLoader();
                        mParentActivity.showProgressBar();
                        menuViewController.getAddOns(
                                CatalogueFetchAction.getCatalogueFetchAction().getLastFetchedCatalogAddress(), 
                                menuModel.getId() ,new CallBack() {
                                    @Override public void onSuccess(Object object) {
                                        mParentActivity.hideProgressBar();
                                        List dto= (List)object;
                                        mParentActivity.showProductCustomizationFragment(dto,menuModel);
                                    }
                                    @Override public void onFailure(AuthenticationRestError error) {
                                        mParentActivity.hideProgressBar();
                                        holder.nbProductQty.hideInlineLoader();
                                    }
                        });
                    } else {
                        // Plain products switch to the stepper at once, before the server answers,
                        // and show the loader while addToCart runs. On success the cart is shown,
                        // and a ValidateCartResponse that carries an error message is still passed
                        // to cartErrorHandler. On failure the loader is hidden and the error goes
                        // to cartErrorHandler.
                        holder.nbProductQty.showInlineLoader();
                        expandSelection(holder);
                        menuViewController.addToCart(menuModel,new CallBack() {
                            @Override
                            public void onSuccess(Object object) {
                                menuViewController.showCart();
                                holder.nbProductQty.hideInlineLoader();

                                ValidateCartResponse validateCartResponse = (ValidateCartResponse) object;
                                if (validateCartResponse.getError() != null && validateCartResponse.getError().getMessage() != null) {
                                    mParentActivity.cartErrorHandler(validateCartResponse.getError());
                                }
                            }
                            @Override
                            public void onFailure(AuthenticationRestError error) {
                                holder.nbProductQty.hideInlineLoader();
                                mParentActivity.cartErrorHandler(error);
                            }
                        });

                        // The added event and addToCartAppFlyer run right after the request is
                        // sent, without waiting for its result. The last event argument is false
                        // for large rows and true for small rows.
                        CleverEventPushUtility.getCleverEventPushUtility()
                                .triggerOnProductUserEvent(mParentActivity, "Product added", menuModel,
                                        checkForOrderType(menuModel), String.valueOf(position),
                                        "Menu catalog", false);

                        AppUtility.addToCartAppFlyer(mParentActivity, menuModel.getPrice());
                    }
                } else {
                    // For a decrease on an ICA product, the cart manager is asked whether the
                    // removal screen should be shown for this id. If so, the customization removal
                    // fragment opens with the loader showing. Otherwise the matching cart item's
                    // add-ons are copied onto menuModel before removeFromCart runs, and they are
                    // left unchanged when getCartItemDTO() is null.
                    boolean isIca = menuModel.isIca();
                    boolean isShowCustomization = false;
                    if(isIca) {
                        ICARemovalItemInfoDTO icaRemovalItemInfoDTO = AppUtility.getBeanFactory().getCartManager()
                                .onShowProductRemovalFragment(String.valueOf(menuModel.getId()));
                        if(icaRemovalItemInfoDTO.isShow()) {
                            isShowCustomization = true;
                        } else {
                            if(icaRemovalItemInfoDTO.getCartItemDTO() != null)
                                menuModel.setAddons(icaRemovalItemInfoDTO.getCartItemDTO().getAddons());
                        }
                    }

                    if(isShowCustomization) {
                        holder.nbProductQty.showInlineLoader();
                        mParentActivity.showProductCustomizationRemoveItemFragment(menuModel);
                    }
                    else {
                        // The quantity is read before the request so the success callback can tell
                        // whether this removal took the product to zero. Example: with currentQty
                        // 1 the row collapses and the deleted event is sent; with currentQty 3
                        // only the loader is hidden.
                        int currentQty = menuModel.getQuantity();
                        holder.nbProductQty.showInlineLoader();
                        menuViewController.removeFromCart(menuModel,new CallBack() {
                            @Override
                            public void onSuccess(Object object) {
                                holder.nbProductQty.hideInlineLoader();
                                if (currentQty == 1) {
                                    if (menuModel.getSubTitle() != null) {
                                        label_product_removed_str = menuModel.getSubTitle();
                                    }
                                    collapseSelection(holder, menuModel);

                                    CleverEventPushUtility.getCleverEventPushUtility()
                                            .triggerOnProductUserEvent(mParentActivity, "Product deleted", menuModel,
                                                    checkForOrderType(menuModel), String.valueOf(position),
                                                    "Menu catalog", false);

                                    // This uses the shared label field set just above, so a null
                                    // subtitle sends the previous removed product's label.
                                    AppHelper.getAppHelper().setEventsGAnalyticsParams(category_product_events_str, action_remove_from_cart_str, label_product_removed_str);
                                }

                                // After every successful removal, the saved cart is cleared if
                                // none of its items is visible; an empty items list also counts as
                                // no visible item. The cart bar is then hidden if the cart is
                                // empty and shown otherwise.
                                boolean isVisible =false;
                                for (CartItemDTO cartItemDTO : menuViewController.getCartManager().getSaveCart().getItems()) {
                                    if(cartItemDTO.isVisible()) {
                                        isVisible = true;
                                        break;
                                    }
                                }
                                if(!isVisible) {
                                    menuViewController.getCartManager().clearCart();
                                }

                                if (menuViewController.getCartManager().isCartEmpty()) {
                                    menuViewController.hideCart();
                                } else {
                                    menuViewController.showCart();
                                }
                            }

                            @Override
                            public void onFailure(AuthenticationRestError error) {
                                holder.nbProductQty.hideInlineLoader();
                                // The stepper number changed before the request, so on failure it
                                // is put back to oldValue.
                                holder.nbProductQty.setNumber(String.valueOf(oldValue));
                                mParentActivity.cartErrorHandler(error);
                            }
                        });
                    }
                }
            }
        });

    }


    /**
     * Binds a small product row the same way as a large one, but without the image shimmer, badge,
     * play button, club triangle, offer animation and offer strip. Its promo message uses a fixed
     * text color instead of a background, and its new-user offer sets only the text.
     */
    private void initLayoutProductSmallItem(CatalogueSmallItemVH holder, int position){

        ProductDTO menuModel = itemList.get(position).getProductDTO();
        holder.tvProductTitle.setText(menuModel.getSubTitle());

        holder.nbProductQty.setRange(0, 15);
        holder.nbProductQty.setNumber(""+menuModel.getQuantity());

        int foodType = menuModel.getFoodtype();
        switch (foodType) {
            case 0:
                holder.tvProductCuisine.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_veg, 0, 0, 0);
                break;
            case 1:
                holder.tvProductCuisine.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_egg, 0, 0, 0);
                break;
            case 2:
                holder.tvProductCuisine.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nonveg, 0, 0, 0);
                break;
        }

        holder.tvProductCuisine.setVisibility(View.GONE);
        if (menuModel.getCuisineDTO() != null && menuModel.getCuisineDTO().getName() != null) {

            holder.tvProductCuisine.setVisibility(View.VISIBLE);
            holder.tvProductCuisine.setText(AppUtility.camelCase(menuModel.getCuisineDTO().getName()));
        }

        // The image loads without a listener or placeholder; thumbnail(0.25f) again shows a
        // quarter-size version first.
        if (mParentActivity != null) {
            GlideApp.with(mParentActivity).load(menuModel.getImage())
                    .thumbnail(0.25f).into(holder.ivProductImage);
        }



        holder.tvPreorderTime.setVisibility(View.GONE);
        StringBuilder dynamicString = AppUtility.getProductAvailableAndCustomInfo(menuModel);
        if (StringUtils.isNotBlank(dynamicString)) {
            holder.tvPreorderTime.setText(dynamicString);
            holder.tvPreorderTime.setVisibility(View.VISIBLE);
        }

        holder.tvProductOfferMessage.setVisibility(View.GONE);

        if (menuModel.isProductClubExclusive()) {

            // A club promo replaces the availability line and recolors it; unlike large rows, no
            // club triangle is shown.
            if (menuModel.getPromoMessage() != null && StringUtils.isNotBlank(menuModel.getPromoMessage())) {
                holder.tvPreorderTime.setVisibility(View.VISIBLE);
                holder.tvPreorderTime.setText(menuModel.getPromoMessage());
                holder.tvPreorderTime.setTextColor(Color.parseColor("#5a2c69"));

            } else {
                if (holder.tvPreorderTime.getVisibility() != View.VISIBLE) {
                    holder.tvPreorderTime.setVisibility(View.GONE);
                }
            }

        } else {

            if (menuModel.getPromoMessage() != null && StringUtils.isNotBlank(menuModel.getPromoMessage())) {
                holder.tvProductOfferMessage.setVisibility(View.VISIBLE);
                holder.tvProductOfferMessage.setText(menuModel.getPromoMessage());
                holder.tvProductOfferMessage.setTextColor(Color.parseColor("#603b6d"));
            }
        }

        holder.tvMRP.setVisibility(View.GONE);
        holder.tvPriceDiscount.setVisibility(View.GONE);

        // Same price choice as large rows: a positive new-user price, else a positive regular
        // price, else 0.
        int price = 0;
        boolean isNewUserOfferActive = false;
        if (menuModel.getNewUserPricing() != null && menuModel.getNewUserPricing() > 0) {
            price = menuModel.getNewUserPricing();
            isNewUserOfferActive = true;
        } else if (menuModel.getPrice() != null && menuModel.getPrice() > 0) {
            price = menuModel.getPrice();
        }

        holder.tvPrice.setText(AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(price)));

        if (isNewUserOfferActive) {
            holder.tvProductOfferMessage.setText(FMApplication.getContext().getResources().getString(R.string.new_user_offer));
            holder.tvProductOfferMessage.setVisibility(View.VISIBLE);
        }

        // discount is local to each branch here, since small rows have no offer strip that needs
        // it later.
        if (menuModel.getMrp() != null) {
            holder.tvMRP.setText(AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(menuModel.getMrp())));
            holder.tvMRP.setPaintFlags(holder.tvMRP.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            if (isNewUserOfferActive) {
                int discount = AppUtility.getDiscountPercentage(menuModel.getMrp(), menuModel.getNewUserPricing());
                holder.tvPriceDiscount.setText(discount + "% OFF");
            } else {
                int discount = AppUtility.getDiscountPercentage(menuModel.getMrp(), menuModel.getPrice());
                holder.tvPriceDiscount.setText(discount + "% OFF");
            }
            holder.tvMRP.setVisibility(View.VISIBLE);
            holder.tvPriceDiscount.setVisibility(View.VISIBLE);
        }

        holder.tvPriceDiscount.setBackgroundResource(0);
        if (menuModel.getExpressDeliveryTime() > 0 && menuModel.getExpressDeliveryTime() <= 30) {
            holder.tvPriceDiscount.setBackgroundResource(R.drawable.iv_express_delivery);
            holder.tvPriceDiscount.setVisibility(View.VISIBLE);
            holder.tvPriceDiscount.setText("30 Min Delivery");
        }

        // Quantity 0 shows the add button; any other quantity shows the stepper.
        if (menuModel.getQuantity() == 0) {
            collapseSelection(holder, menuModel);
        }else {
            expandSelection(holder);
        }

        setAddButtonStatus(holder, menuModel);
        // Same listener logic as the large row. Only the last argument of the product added and
        // deleted events differs: it is true here.
        holder.nbProductQty.setOnValueChangeListener(new CustomNumberButton.OnValueChangeListener() {
            @Override public void onMaxRangeReached(CustomNumberButton view) {
                AppPopupDialogAction.getAppPopupDialogAction().showBulkOrderDialog(mParentActivity, new UserActionListener() {
                    @Override
                    public void onCancel() {
                    }

                    @TargetApi(23) @Override public void onConfirm() {
                        mParentActivity.callPhoneBulkOrder();
                    }
                });
            }

            @Override
            public void onValueChange(CustomNumberButton view, int oldValue, int newValue) {

                mParentActivity.vibrate();

                if(!mParentActivity.isMerlinsBeard()) {
                    holder.nbProductQty.setNumber(String.valueOf(oldValue));
                    return;
                }

                if(newValue>oldValue) {
                    boolean isIca = menuModel.isIca();
                    if(isIca) {
                        holder.nbProductQty.showInlineLoader();
                        mParentActivity.showProgressBar();
                        menuViewController.getAddOns(
                            CatalogueFetchAction.getCatalogueFetchAction().getLastFetchedCatalogAddress(), 
                            menuModel.getId() ,new CallBack() {
                                @Override public void onSuccess(Object object) {
                                    mParentActivity.hideProgressBar();
                                    List dto= (List)object;
                                    mParentActivity.showProductCustomizationFragment(dto,menuModel);
                                }
                                @Override public void onFailure(AuthenticationRestError error) {
                                    mParentActivity.hideProgressBar();
                                    holder.nbProductQty.hideInlineLoader();
                                }
                        });
                    } else {
                        holder.nbProductQty.showInlineLoader();
                        expandSelection(holder);
                        menuViewController.addToCart(menuModel,new CallBack() {
                            @Override
                            public void onSuccess(Object object) {
                                menuViewController.showCart();
                                holder.nbProductQty.hideInlineLoader();

                                ValidateCartResponse validateCartResponse = (ValidateCartResponse) object;
                                if (validateCartResponse.getError() != null && validateCartResponse.getError().getMessage() != null) {
                                    mParentActivity.cartErrorHandler(validateCartResponse.getError());
                                }
                            }
                            @Override
                            public void onFailure(AuthenticationRestError error) {
                                holder.nbProductQty.hideInlineLoader();
                                mParentActivity.cartErrorHandler(error);
                            }
                        });

                        CleverEventPushUtility.getCleverEventPushUtility()
                                .triggerOnProductUserEvent(mParentActivity, "Product added", menuModel,
                                        checkForOrderType(menuModel), String.valueOf(position),
                                        "Menu catalog", true);

                        AppUtility.addToCartAppFlyer(mParentActivity, menuModel.getPrice());
                    }
                } else {
                    boolean isIca = menuModel.isIca();
                    boolean isShowCustomization = false;
                    if(isIca) {
                        ICARemovalItemInfoDTO icaRemovalItemInfoDTO = AppUtility.getBeanFactory().getCartManager()
                                .onShowProductRemovalFragment(String.valueOf(menuModel.getId()));
                        if(icaRemovalItemInfoDTO.isShow()) {
                            isShowCustomization = true;
                        } else {
                            if(icaRemovalItemInfoDTO.getCartItemDTO() != null)
                                menuModel.setAddons(icaRemovalItemInfoDTO.getCartItemDTO().getAddons());
                        }
                    }

                    if(isShowCustomization) {
                        holder.nbProductQty.showInlineLoader();
                        mParentActivity.showProductCustomizationRemoveItemFragment(menuModel);
                    }
                    else {
                        int currentQty = menuModel.getQuantity();
                        holder.nbProductQty.showInlineLoader();
                        menuViewController.removeFromCart(menuModel,new CallBack() {
                            @Override
                            public void onSuccess(Object object) {
                                holder.nbProductQty.hideInlineLoader();
                                if (currentQty == 1) {
                                    if (menuModel.getSubTitle() != null) {
                                        label_product_removed_str = menuModel.getSubTitle();
                                    }
                                    collapseSelection(holder, menuModel);

                                    CleverEventPushUtility.getCleverEventPushUtility()
                                            .triggerOnProductUserEvent(mParentActivity, "Product deleted", menuModel,
                                                    checkForOrderType(menuModel), String.valueOf(position),
                                                    "Menu catalog", true);

                                    AppHelper.getAppHelper().setEventsGAnalyticsParams(category_product_events_str, action_remove_from_cart_str, label_product_removed_str);
                                }

                                boolean isVisible =false;
                                for (CartItemDTO cartItemDTO : menuViewController.getCartManager().getSaveCart().getItems()) {
                                    if(cartItemDTO.isVisible()) {
                                        isVisible = true;
                                        break;
                                    }
                                }
                                if(!isVisible) {
                                    menuViewController.getCartManager().clearCart();
                                }

                                if (menuViewController.getCartManager().isCartEmpty()) {
                                    menuViewController.hideCart();
                                } else {
                                    menuViewController.showCart();
                                }
                            }

                            @Override
                            public void onFailure(AuthenticationRestError error) {
                                holder.nbProductQty.hideInlineLoader();
                                holder.nbProductQty.setNumber(String.valueOf(oldValue));
                                mParentActivity.cartErrorHandler(error);
                            }
                        });
                    }
                }
            }
        });

    }


    /**
     * Promoted content row: the image, title, subtitle and CTA text are bound directly. The
     * hide/show section is made visible, with expand text "D", only when both the CTA text and the
     * subtitle are non-blank. Otherwise its visibility stays as the layout or a previous bind left
     * it.
     */
    private void initLayoutPromotedContent(CataloguePromotedContentItemVH holder, int position){
        MarketingPopupDTO promotedContentDTO=itemList.get(position).getPromotedContentDTO();

        if (mParentActivity != null) {
            GlideApp.with(mParentActivity).load(promotedContentDTO.getHeaderImage()).thumbnail(0.25f).into(holder.image);
        }

        holder.title.setText(promotedContentDTO.getTitle());
        holder.desc.setText(promotedContentDTO.getSubtitle());
        holder.cta.setText(promotedContentDTO.getCtaText());

        if (StringUtils.isNotBlank(promotedContentDTO.getCtaText()) && StringUtils.isNotBlank(promotedContentDTO.getSubtitle())) {
            holder.expand.setText("D");
            holder.ll_promoted_hide_show.setVisibility(View.VISIBLE);
        }

        // Tapping the row follows the CTA deep link when there is one; otherwise it toggles the
        // hide/show section, setting expand to "A" when hiding and "D" when showing. A click event
        // with the CTA text and title is sent in both cases.
        holder.parent.setOnClickListener(v -> {

            if (promotedContentDTO.getCta() != null) {
                handleDeeplink(promotedContentDTO);
            } else {

                if (holder.ll_promoted_hide_show.getVisibility() == View.VISIBLE) {
                    holder.expand.setText("A");
                    holder.ll_promoted_hide_show.setVisibility(View.GONE);
                } else {
                    holder.expand.setText("D");
                    holder.ll_promoted_hide_show.setVisibility(View.VISIBLE);
                }

            }

            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(mParentActivity, "Clicked", promotedContentDTO.getCtaText(), FMApplication.getContext().getResources().getString(R.string.clever_menu_catalog), promotedContentDTO.getTitle());
        });


        // The expand control always toggles, even on rows that have a CTA, and logs a fixed
        // promotional-banner label.
        holder.expand.setOnClickListener(v -> {
            if (holder.ll_promoted_hide_show.getVisibility() == View.VISIBLE) {
                holder.expand.setText("A");
                holder.ll_promoted_hide_show.setVisibility(View.GONE);
            } else {
                holder.expand.setText("D");
                holder.ll_promoted_hide_show.setVisibility(View.VISIBLE);
            }

            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(mParentActivity, "Clicked", "promotional banner clicked", FMApplication.getContext().getResources().getString(R.string.clever_menu_catalog), promotedContentDTO.getTitle());
        });
    }



    /**
     * Stores the collaborators and resolves the analytics strings once through the application
     * context, so binds only read these fields.
     */
    public CatalogAdapter(MainActivity mParentActivity, List<ItemModelMenu> itemModelList, MenuViewController menuViewController) {
        this.mParentActivity = mParentActivity;
        this.itemList = itemModelList;
        this.menuViewController = menuViewController;


        category_product_events_str = FMApplication.getContext().getResources().getString(R.string.conversion_event);
        action_remove_from_cart_str = FMApplication.getContext().getResources().getString(R.string.remove_from_cart);

        category_catalogue_events_str = FMApplication.getContext().getResources().getString(R.string.catalogue_event);
        action_catalogue_info_str = FMApplication.getContext().getResources().getString(R.string.fetch_event);

    }

    /**
     * Builds one explore button. It is inflated without a parent, so its root gets the
     * LinearLayout params assigned by initLayoutExploreSection, while the inner click target gets
     * 20 dp horizontal and 5 dp vertical margins. The icon uses the default banner image as both
     * placeholder and error image.
     */
    private View createExploreButton(FilterDTO filterDTO) {


        View view = mParentActivity.getLayoutInflater().inflate(R.layout.view_explore_new_item, null);
        View layout = view.findViewById(R.id.explore_click);
        TextView filterTitle = view.findViewById(R.id.filter_title);
        ImageView filterImage = view.findViewById(R.id.filter_image);


        if (mParentActivity != null) {

            GlideApp.with(mParentActivity).
                    load(filterDTO.getIcon())
                    .error(R.drawable.img_banner_default)
                    .placeholder(R.drawable.img_banner_default)
                    .thumbnail(0.25f)
                    .into(filterImage);
        }
        filterTitle.setText(filterDTO.getName());



        // A click on a filter with a null or blank name does nothing. Otherwise a new explore
        // fragment receives the filter and is shown, and a click event with the filter name is
        // sent.
        layout.setOnClickListener(v -> {
            FilterDTO selectedFilter = filterDTO;

            if (selectedFilter == null || !StringUtils.isNotBlank(selectedFilter.getName())){
                return;
            }

            NewExploreFragment newExploreFragment = new NewExploreFragment();
            newExploreFragment.setSelectedFilter(selectedFilter);

            mParentActivity.showFragment(newExploreFragment, NewExploreFragment.TAG);

            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(mParentActivity, "Clicked", "Menu explore", FMApplication.getContext().getResources()
                    .getString(R.string.clever_menu_catalog), selectedFilter.getName()
            );

        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(AppUtility.dpToPx(20), AppUtility.dpToPx(5), AppUtility.dpToPx(20), AppUtility.dpToPx(5));
        layout.setLayoutParams(lp);

        return view;
    }



    /**
     * Maps the row's ItemType to a view-type code; an unknown type gives -1, which
     * onCreateViewHolder turns into a RuntimeException.
     */
    @Override
    public int getItemViewType(int position) {


        ItemModelMenu obj = itemList.get(position);
        if (obj.getType() == ItemType.HEADER) {
            return TYPE_ONE;
        }
        else if (obj.getType() == ItemType.LARGE) {
            return TYPE_TWO;
        }
        else if (obj.getType() == ItemType.SMALL) {
            return TYPE_THREE;
        }
        else if (obj.getType() == ItemType.PROMOTED_CONTENT) {
            return TYPE_FOUR;
        }
        else if (obj.getType() == ItemType.EXPLORE_SECTION) {
            return TYPE_FIVE;
        }
        else {
            return -1;
        }
    }


    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }

    /**
     * Cancels and drops the offer animator of a recycled large row, so the image is not animated
     * while unbound and the map does not keep holding the view.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof CatalogueLargeItemVH) {
            ValueAnimator animator = offerAnimators.remove(((CatalogueLargeItemVH) holder).ivOfferImage);
            if (animator != null) {
                animator.cancel();
            }
        }
    }


    /**
     * Does nothing when there is no CTA. Otherwise the deep link DTO is placed in shared state
     * before deepLinkingRouting is called.
     */
    public void handleDeeplink(MarketingPopupDTO promotedContentDTO) {
        if (promotedContentDTO.getCta() != null) {
            DeepLinkingDTO deepLinkingDTO = promotedContentDTO.getCta();

            AppUtility.getSharedState().setDeepLinkingDTO(deepLinkingDTO);
            mParentActivity.deepLinkingRouting();
        }
    }

    /**
     * Dispatch uses the holder's own view type, which for a bound item equals
     * getItemViewType(position). A type outside 1 to 5 is skipped, though onCreateViewHolder never
     * creates such a holder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        switch (holder.getItemViewType()) {

            case TYPE_ONE:
                initLayoutCategoryHeader((HeaderViewHolder) holder, position);
                break;
            case TYPE_TWO:
                initLayoutProductLargeItem((CatalogueLargeItemVH) holder, position);
                break;
            case TYPE_THREE:
                initLayoutProductSmallItem((CatalogueSmallItemVH) holder, position);
                break;
            case TYPE_FOUR:
                initLayoutPromotedContent((CataloguePromotedContentItemVH) holder, position);
                break;
            case TYPE_FIVE:
                initLayoutExploreSection((CatalogueExploreSectionItemVH) holder, position);
                break;
        }

    }

    /**
     * Inflates with attachToRoot false, since RecyclerView attaches item views itself. The large
     * and small product holders receive this adapter as their CatalogProductItemAction; the
     * header, promoted and explore holders do not.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;
        View v;
        if (viewType == TYPE_ONE) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_catalog_category_header, parent, false);
            vh =  new HeaderViewHolder(v);
        }
        else if(viewType == TYPE_TWO){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_catalog_large_item, parent, false);
            vh = new CatalogueLargeItemVH(v, this);
        }
        else if(viewType == TYPE_THREE){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_catalog_small_item, parent, false);
            vh = new CatalogueSmallItemVH(v, this);
        }
        else if(viewType == TYPE_FOUR){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_catalog_promoted_content, parent, false);
            vh = new CataloguePromotedContentItemVH(v);
        }
        else if(viewType == TYPE_FIVE){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_catalog_explore_section, parent, false);
            vh = new CatalogueExploreSectionItemVH(v);
        }
        else {
            throw new RuntimeException("");
        }

        return vh;
    }

    /**
     * Handles an add tap from a product holder. When the isMerlinsBeard() check passes, hideGift
     * is called and the device vibrates. Products with a global CTA open the club product page and
     * log a click with the CTA's button text instead of changing the quantity. Other products set
     * the stepper to quantity + 1, for example 2 becomes "3", passing true as the second argument
     * of setNumber.
     */
    @Override
    public void addToCart(CustomNumberButton customNumberButton, int position) {

        if(mParentActivity.isMerlinsBeard()) {
            ProductDTO menuModel = itemList.get(position).getProductDTO();
            mParentActivity.hideGift();
            mParentActivity.vibrate();
            if(menuModel.getGlobalCTA()!=null) {
                mParentActivity.setMode("club product");
                mParentActivity.showClubPDP(true);
                CleverEventPushUtility.getCleverEventPushUtility()
                        .triggerClickedWithModeEvent(mParentActivity, "Clicked", menuModel.getGlobalCTA().getButtonText(), FMApplication.getContext().getResources()
                        .getString(R.string.clever_menu_catalog), "club product");
            }
            else {
                customNumberButton.setNumber("" + (menuModel.getQuantity() + 1), true);
            }
        }
    }

    /**
     * Opens the product detail fragment for the tapped row with its club-exclusive flag, then logs
     * the analytics event and the info-tapped event. A null subtitle is tracked as an empty name.
     */
    @Override
    public void pdpAction(int position) {

        if(mParentActivity.isMerlinsBeard()) {

            ProductDTO menuModel = itemList.get(position).getProductDTO();

            String productTrackingName = "";
            if (menuModel.getSubTitle() != null) {
                productTrackingName = menuModel.getSubTitle();
            }
            NewProductDetailFragment newProductDetailFragment = new NewProductDetailFragment();
            newProductDetailFragment.setProductDTO(menuModel);
            newProductDetailFragment.setClubExclusive(menuModel.isProductClubExclusive());
            mParentActivity.showFragment(newProductDetailFragment, NewProductDetailFragment.TAG , 14);

            AppHelper.getAppHelper().setEventsGAnalyticsParams(category_catalogue_events_str, action_catalogue_info_str, productTrackingName);

            CleverEventPushUtility.getCleverEventPushUtility()
                    .triggerMenuInfoActionCleverTap(mParentActivity, "InfoTapped", menuModel, String.valueOf(position));
        }
    }

    /**
     * Video tap: a URL containing "youtube" in any letter case plays through playYoutubeVideo, and
     * if a MenuFragment is current its refreshCatalogue flag is set first. A URL containing "mp4"
     * plays through playVideo, and a "youtube" match takes precedence over "mp4". Other or blank
     * URLs play nothing, but the click event is still sent whenever the isMerlinsBeard() check
     * passes.
     */
    @Override
    public void play(int position) {

        if(mParentActivity.isMerlinsBeard()) {
            ProductDTO menuModel = itemList.get(position).getProductDTO();
            String videoUrl=menuModel.getVideoUrl();
            if (StringUtils.isNotBlank(videoUrl)){
                if (videoUrl.toLowerCase().contains("youtube")){
                    if (mParentActivity.getCurrentFragment() != null && mParentActivity.getCurrentFragment() instanceof MenuFragment) {
                        ((MenuFragment) mParentActivity.getCurrentFragment()).refreshCatalogue = true;
                    }
                    mParentActivity.playYoutubeVideo(menuModel.getVideoUrl());
                } else if (videoUrl.toLowerCase().contains("mp4")){
                    mParentActivity.playVideo(videoUrl);
                }

            }
            CleverEventPushUtility.getCleverEventPushUtility()
                    .triggerClickedEvent(mParentActivity, "Clicked", "view video", FMApplication.getContext().getResources().getString(R.string.clever_menu_catalog));
        }
    }


}
