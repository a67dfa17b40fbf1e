/*
 * Binds a list of products into large catalogue cards, each with an image, badge, pricing, tag
 * markers, an offer animation and an add button that gives way to a quantity stepper.
 * onBindViewHolder fills every view from the product at its position and tags the clickable views
 * with that position. The click listeners, created once per holder, read that tag to look the
 * product back up. The stepper's value-change listener sends increases and decreases to the view
 * controller's add-on, add or remove calls and updates the card from their callbacks.
 * collapseSelection and expandSelection switch between the button and the stepper and start or
 * stop the button shimmer, which attach and detach also start and stop.
 */
package com.welnedor.presentation.view.adapter.menu;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.welnedor.data.models.response.ValidateCartResponse;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.CartItemDTO;
import com.welnedor.domain.model.ICARemovalItemInfoDTO;
import com.welnedor.domain.model.ProductDTO;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.helper.UserActionListener;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.fragment.navbar.FreshClubPDP;
import com.welnedor.presentation.view.fragment.product.MenuFragment;
import com.welnedor.presentation.view.fragment.product.NewProductDetailFragment;
import com.welnedor.presentation.view.viewdatacreator.AppHelper;
import com.welnedor.presentation.view.viewdatacreator.AppPopupDialogAction;
import com.welnedor.presentation.view.viewdatacreator.CatalogueFetchAction;
import com.welnedor.presentation.view.widget.CustomNumberButton;
import com.welnedor.presentation.viewcontroller.MenuViewController;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.FlowLayout;
import com.welnedor.util.ShimmerLayout;
import com.welnedor.util.StringUtils;
import com.welnedor.util.glide.GlideApp;

import java.util.HashMap;
import java.util.List;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

public class NewExploreAdapter extends RecyclerView.Adapter<NewExploreAdapter.ExploreViewHolder> {

    /**
     * Held by reference, not copied: getItemCount and every position lookup in bind and click
     * handlers read this same list, so any change to it needs a matching adapter notify.
     */
    private List<ProductDTO> productDTOList;
    /**
     * Read only by sectionName, which passes it as the section label on product add and delete
     * events.
     */
    private String screenName;
    MainActivity mParentActivity;
    private LayoutInflater mInflater;
    MenuViewController menuViewController;
    /**
     * These three are the category, action and label sent to setEventsGAnalyticsParams when a
     * product's last unit is removed; the label is overwritten with the product subtitle at that
     * point.
     */
    String category_product_events_str = "";
    String action_remove_from_cart_str = "";
    String label_product_removed_str = "";

    /**
     * Action and category sent with the product subtitle when a card image is tapped to open the
     * detail screen.
     */
    private String action_catalogue_info_str = "";
    private String category_catalogue_events_str = "";



    /**
     * The inflater is taken from the activity, so card views get the activity's theme.
     */
    public NewExploreAdapter(MainActivity parentActivity, List<ProductDTO> productDTOList, MenuViewController menuViewController, String screenName) {
        this.productDTOList = productDTOList;
        this.mParentActivity = parentActivity;
        this.menuViewController = menuViewController;
        this.mInflater = LayoutInflater.from(parentActivity);
        this.screenName = screenName;
    }

    @Override
    public ExploreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every card uses the same layout, so viewType is not consulted.
        if (mInflater != null) {
            View view = mInflater.inflate(R.layout.rv_item_catalog_large_item, parent, false);
            return new ExploreViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final ExploreViewHolder holder, int position) {
        // The same position is stored as a tag on each clickable view, because the listeners are
        // made once in the holder constructor and must find the product now bound after the holder
        // is recycled.
        final ProductDTO dto = productDTOList.get(position);
        holder.tvAddToCart.setTag(position);
        holder.rlAddtoCart.setTag(position);
        // The image uses a keyed tag with R.string.app_name only as the key; its click listener
        // reads back with the same key.
        holder.ivProductImage.setTag(R.string.app_name, position);
        holder.ivPlayButton.setTag(position);
        holder.nbProductQty.setTag(position);
        holder.ivShine.setTag(position);
        holder.tvProductTitle.setText(dto.getSubTitle());

        // Quantity is kept within 0 to 15; hitting the upper bound is handled by onMaxRangeReached
        // below, which offers a bulk order.
        holder.nbProductQty.setRange(0, 15);
        holder.nbProductQty.setNumber("" + dto.getQuantity());
        // Food type 0, 1 and 2 pick the veg, egg and non-veg icon; any other value sets no icon,
        // so the recycled view keeps the drawable it had before.
        switch (dto.getFoodtype()) {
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

        // Hidden first so a recycled card never keeps the previous product's cuisine; shown only
        // when a cuisine name exists, camel-cased for display.
        holder.tvProductCuisine.setVisibility(GONE);
        if (dto.getCuisineDTO() != null && dto.getCuisineDTO().getName() != null) {
            holder.tvProductCuisine.setVisibility(VISIBLE);
            holder.tvProductCuisine.setText(AppUtility.camelCase(dto.getCuisineDTO().getName()));
        }

        // The play button appears for any non-null video URL; the click handler later accepts only
        // non-blank URLs.
        if (dto.getVideoUrl() != null) {
            holder.ivPlayButton.setVisibility(VISIBLE);
        } else {
            holder.ivPlayButton.setVisibility(GONE);
        }

        if (mParentActivity != null) {
            // The image loads with a quarter-size thumbnail first. When a resource is ready the
            // shimmer placeholder is hidden; returning false still lets Glide put the drawable
            // into the view. On failure the placeholder stays visible.
            GlideApp.with(mParentActivity)
                    .load(dto.getImage())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.rlShimmer.setVisibility(GONE);
                            return false;
                        }
                    }).thumbnail(0.25f)
                    .into(holder.ivProductImage);
        }

        holder.ivProductBadge.setVisibility(GONE);
        // The badge is reset to hidden on every bind and is shown and loaded only for a non-blank
        // badge URL.
        if (mParentActivity != null && StringUtils.isNotBlank(dto.getBadgeImage())) {
            holder.ivProductBadge.setVisibility(VISIBLE);
            GlideApp.with(mParentActivity)
                    .load(dto.getBadgeImage())
                    .into(holder.ivProductBadge);
        }

        holder.tvPreorderTime.setVisibility(GONE);
        // Availability and custom info text fills the preorder line; later promo handling may
        // reuse the same line.
        final StringBuilder productAvailableAndCustomInfo = AppUtility.getProductAvailableAndCustomInfo(dto);
        if (StringUtils.isNotBlank(productAvailableAndCustomInfo)) {
            holder.tvPreorderTime.setText(productAvailableAndCustomInfo);
            holder.tvPreorderTime.setVisibility(VISIBLE);
        }

        //Setting up offer message if valid
        holder.tvProductOfferMessage.setVisibility(GONE);
        // Club-exclusive products show the promo message in the preorder line with the club
        // triangle. Other products show it in the offer pill, which the new-user pricing step
        // below may overwrite.
        holder.rlClubTriangle.setVisibility(GONE);
        if (dto.isProductClubExclusive()) {
            if (dto.getPromoMessage() != null && StringUtils.isNotBlank(dto.getPromoMessage())) {
                holder.tvPreorderTime.setVisibility(VISIBLE);
                holder.tvPreorderTime.setText(dto.getPromoMessage());
                holder.tvPreorderTime.setTextColor(Color.parseColor("#5a2c69"));
                holder.rlClubTriangle.setVisibility(VISIBLE);
            } else if (holder.tvPreorderTime.getVisibility() != VISIBLE) {
                holder.tvPreorderTime.setVisibility(GONE);
            }
        } else {
            if (dto.getPromoMessage() != null && StringUtils.isNotBlank(dto.getPromoMessage())) {
                holder.tvProductOfferMessage.setVisibility(VISIBLE);
                holder.tvProductOfferMessage.setText(dto.getPromoMessage());
                holder.tvProductOfferMessage.setBackground(mParentActivity.getResources().getDrawable(R.drawable.bg_product_club_offer));
            }
        }

        //Product pricing check, new user pricing takes precedence
        Integer pricing = 0;
        // Picks the shown price: a positive new-user price wins, else a positive regular price,
        // else 0. For example new-user 99 and price 149 shows 99 with the new-user pill; both null
        // shows 0.
        Boolean newUserConfig = FALSE;
        holder.tvMRP.setVisibility(GONE);
        holder.tvPriceDiscount.setVisibility(GONE);
        if (dto.getNewUserPricing() != null && dto.getNewUserPricing() > 0) {
            newUserConfig = TRUE;
            pricing = dto.getNewUserPricing();
        } else if (dto.getPrice() != null && dto.getPrice() > 0) {
            newUserConfig = FALSE;
            pricing = dto.getPrice();
        }
        holder.tvPrice.setText(AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(pricing)));

        // The new-user pill replaces any promo text and background put in the same view above.
        if (newUserConfig) {
            holder.tvProductOfferMessage.setText(FMApplication.getContext().getResources().getString(R.string.new_user_offer));
            holder.tvProductOfferMessage.setBackground(mParentActivity.getResources().getDrawable(R.drawable.bg_product_new_user_offer));
            holder.tvProductOfferMessage.setVisibility(VISIBLE);
        }

        // The struck-through MRP and the discount both use the price chosen above, so MRP 200 with
        // new-user price 99 computes the discount from (200, 99), not from the regular price.
        if (dto.getMrp() != null) {
            holder.tvMRP.setText(AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(dto.getMrp())));
            holder.tvMRP.setPaintFlags(holder.tvMRP.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            if (newUserConfig) {
                holder.tvPriceDiscount.setText(AppUtility.getDiscountPercentage(dto.getMrp(),dto.getNewUserPricing()) + "% OFF");
            } else {
                holder.tvPriceDiscount.setText(AppUtility.getDiscountPercentage(dto.getMrp(),dto.getPrice()) + "% OFF");
            }
            holder.tvMRP.setVisibility(VISIBLE);
            holder.tvPriceDiscount.setVisibility(VISIBLE);
        }
        // Runs for every product after the club block, so a non-blank promo always ends in the
        // preorder line with the triangle shown. Without a promo the triangle is hidden and the
        // preorder line stays as the availability step left it.
        holder.rlClubTriangle.setVisibility(GONE);
        if (dto.getPromoMessage() != null && StringUtils.isNotBlank(dto.getPromoMessage())) {
            holder.tvPreorderTime.setVisibility(VISIBLE);
            holder.tvPreorderTime.setText(dto.getPromoMessage());
            holder.tvPreorderTime.setTextColor(Color.parseColor("#5a2c69"));
            holder.rlClubTriangle.setVisibility(VISIBLE);
        } else {
            if(holder.tvPreorderTime.getVisibility()!=VISIBLE) {
                holder.tvPreorderTime.setVisibility(GONE);
            }
            holder.rlClubTriangle.setVisibility(GONE);
        }

        // The container is cleared before adding because holders are reused. Only tag ids found in
        // the shared markers map produce a button: the first added gets TRUE, later ones FALSE. If
        // no id matches, the container is visible but empty.
        if (CollectionUtils.isNotEmpty(dto.getTagsList())) {
            holder.flMarkers.setVisibility(VISIBLE);
            holder.flMarkers.removeAllViews();
            HashMap<Integer, String> markersMap = AppUtility.getSharedState().getMarkersMap();
            for (Integer s : dto.getTagsList()) {
                if (markersMap.containsKey(s)) {
                    if (holder.flMarkers.getChildCount() == 0) {
                        holder.flMarkers.addView(AppUtility.createProductTagButton(mParentActivity, markersMap.get(s), TRUE));
                    } else {
                        holder.flMarkers.addView(AppUtility.createProductTagButton(mParentActivity, markersMap.get(s), FALSE));
                    }
                }
            }
        } else {
            holder.flMarkers.setVisibility(GONE);
        }

        // Quantity 0 shows the add button; any other quantity shows the stepper with the number
        // set above.
        if (dto.getQuantity() == 0) {
            collapseSelection(holder, dto);
        } else {
            expandSelection(holder);
        }

        // Runs in both states so the stepper's color state and the button text match the product,
        // even while the button is hidden.
        setAddButtonStatus(holder, dto);

        // A global call-to-action restyles the button after setAddButtonStatus, with the club
        // icon, club gradient and shimmer color, whatever the product's action type.
        if (dto.getGlobalCTA() != null) {
            holder.tvAddToCart.setText(dto.getGlobalCTA().getButtonText());
            holder.tvAddToCart.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fresh_club, 0, 0, 0);
            holder.rlAddtoCart.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.curved_gradient_club_theme));
            holder.ivShine.setShimmerColor(Color.parseColor("#5a2c69"));
        }
        // The background is cleared first so a reused view does not keep the delivery badge. An
        // express time from 1 to 30 replaces the discount text and shows it even without an MRP;
        // 25 shows the badge, while 0 or 45 does not.
        holder.tvPriceDiscount.setBackgroundResource(0);
        if (dto.getExpressDeliveryTime()>0 && dto.getExpressDeliveryTime()<=30){
            holder.tvPriceDiscount.setBackgroundResource(R.drawable.iv_express_delivery);
            holder.tvPriceDiscount.setVisibility(VISIBLE);
            holder.tvPriceDiscount.setText("30 Min Delivery");
        }

        // The animator repeats forever, so the one from this holder's previous bind is cancelled.
        // Otherwise it would keep changing the alpha of a view that now shows another product.
        if (holder.offerAnimator != null) {
            holder.offerAnimator.cancel();
            holder.offerAnimator = null;
        }
        holder.ivOfferImage.setVisibility(GONE);
        holder.ivOfferImageGrey.setVisibility(GONE);
        holder.tvOfferText.setVisibility(GONE);
        holder.tvOfferPercentage.setVisibility(GONE);
        // With an offer message the offer image fades from 0 to 1 over 1500 ms and back, repeating
        // without end, so one full pulse takes 3000 ms.
        if (dto.getOfferMessage() != null) {
            holder.ivOfferImage.setVisibility(VISIBLE);
            holder.ivOfferImageGrey.setVisibility(VISIBLE);
            holder.tvOfferPercentage.setVisibility(VISIBLE);

            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1.0f);
            holder.offerAnimator = animator;
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float currentValue = (float) animation.getAnimatedValue();
                    holder.ivOfferImage.setAlpha(currentValue);
                }
            });
            animator.setDuration(1500);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.start();

            holder.tvOfferText.setVisibility(VISIBLE);
            holder.tvOfferText.setText(dto.getOfferMessage());
            // Prefixes whatever the discount view now holds, so "30% OFF" becomes "+30% OFF" and
            // the express text becomes "+30 Min Delivery".
            holder.tvPriceDiscount.setText("+" + holder.tvPriceDiscount.getText().toString());
        }

        // A new listener replaces the old one on each bind, capturing this bind's product and
        // holder; oldValue and newValue come from the stepper.
        holder.nbProductQty.setOnValueChangeListener(new CustomNumberButton.OnValueChangeListener() {
            @Override
            public void onValueChange(CustomNumberButton view, int oldValue, int newValue) {
                mParentActivity.vibrate();
                // Every change vibrates, but cart work proceeds only when isMerlinsBeard returns
                // true.
                if (mParentActivity.isMerlinsBeard()) {
                    boolean isShow = true;
                    if (newValue > oldValue) {
                        // Products flagged isIca fetch their add-ons for the last fetched
                        // catalogue address before anything is added. On success the customization
                        // screen gets the add-on list and this product, and the cart change is
                        // left to that screen.
                        if (dto.isIca()) {
                            holder.nbProductQty.showInlineLoader();
                            mParentActivity.showProgressBar();
                            menuViewController.getAddOns(CatalogueFetchAction.getCatalogueFetchAction().getLastFetchedCatalogAddress(), dto.getId(), new CallBack() {

                                @Override
                                public void onFailure(AuthenticationRestError errorResponse) {
                                    mParentActivity.hideProgressBar();
                                    holder.nbProductQty.hideInlineLoader();
                                }

                                @Override
                                public void onSuccess(Object object) {
                                    mParentActivity.hideProgressBar();
                                    List productAddOnDTOS = (List) object;

                                    mParentActivity.showProductCustomizationFragment(productAddOnDTOS,dto);
                                }
                            });
                        } else {
                            holder.nbProductQty.showInlineLoader();
                            // The stepper is expanded before the server answers, and the inline
                            // loader covers the wait. On failure the loader is hidden, the card
                            // returns to its previous quantity and the error is handled.
                            expandSelection(holder);

                            // On success the cart bar is shown and any error inside the response
                            // is still passed to the error handler. On failure a card that started
                            // at 0 collapses back to the add button; otherwise the stepper returns
                            // to its old number.
                            menuViewController.addToCart(dto, new CallBack() {

                                @Override
                                public void onFailure(AuthenticationRestError errorResponse) {
                                    holder.nbProductQty.hideInlineLoader();
                                    if (oldValue == 0) {
                                        collapseSelection(holder, dto);
                                    } else {
                                        holder.nbProductQty.setNumber("" + oldValue);
                                    }
                                    mParentActivity.cartErrorHandler(errorResponse);
                                }

                                @Override
                                public void onSuccess(Object object) {
                                    menuViewController.showCart();
                                    holder.nbProductQty.hideInlineLoader();
                                    ValidateCartResponse validateCartResponse = (ValidateCartResponse) object;
                                    if (validateCartResponse.getError() != null && validateCartResponse.getError().getMessage() != null) {
                                        mParentActivity.cartErrorHandler(validateCartResponse.getError());
                                    }
                                }
                            });
                            // Both events fire as soon as the request is sent, not from its
                            // callbacks, so they are recorded even if the add later fails. The
                            // position is the holder's adapter position at that moment.
                            CleverEventPushUtility.getCleverEventPushUtility().triggerOnProductUserEvent(mParentActivity, "Product added", dto, AppUtility.checkForOrderType(dto), String.valueOf(holder.getAdapterPosition()), sectionName(), false);
                            AppUtility.addToCartAppFlyer(mParentActivity, dto.getPrice());
                        }
                    }else {
                        // For isIca products the cart manager decides whether the removal screen
                        // is needed. If not, the cart item's add-ons are copied onto the product,
                        // so the product passed to removeFromCart carries them. Other products
                        // always go straight to removal.
                        if (dto.isIca()) {
                            ICARemovalItemInfoDTO removalItemInfoDTO = AppUtility.getBeanFactory().getCartManager().onShowProductRemovalFragment(String.valueOf(dto.getId()));
                            if (removalItemInfoDTO.isShow()) {
                                isShow = true;
                            } else {
                                isShow = false;
                                dto.setAddons(removalItemInfoDTO.getCartItemDTO().getAddons());

                            }
                        } else {
                            isShow = false;
                        }
                        if(isShow){
                            // The inline loader is started here and not hidden in this method; the
                            // removal screen takes over the change.
                            holder.nbProductQty.showInlineLoader();
                            mParentActivity.showProductCustomizationRemoveItemFragment(dto);
                        }else
                        {
                            // The quantity is read before the call. A value of 1 means this
                            // removal leaves none, so success collapses the card and records the
                            // deletion event and analytics.
                            final int quantity = dto.getQuantity();
                            holder.nbProductQty.showInlineLoader();
                            menuViewController.removeFromCart(dto, new CallBack() {

                                @Override
                                public void onFailure(AuthenticationRestError errorResponse) {
                                    holder.nbProductQty.hideInlineLoader();
                                    // On failure the stepper shows the value it had before the
                                    // decrease.
                                    holder.nbProductQty.setNumber("" + oldValue);
                                    mParentActivity.cartErrorHandler(errorResponse);
                                }

                                @Override
                                public void onSuccess(Object object) {
                                    holder.nbProductQty.hideInlineLoader();
                                    boolean flush = true;
                                    if (quantity == 1) {
                                        if (null != dto.getSubTitle()) {
                                            label_product_removed_str = dto.getSubTitle();
                                        }
                                        collapseSelection(holder, dto);
                                        CleverEventPushUtility.getCleverEventPushUtility().triggerOnProductUserEvent(mParentActivity, "Product deleted", dto, AppUtility.checkForOrderType(dto), String.valueOf(holder.getAdapterPosition()), sectionName(), false);
                                        AppHelper.getAppHelper().setEventsGAnalyticsParams(category_product_events_str, action_remove_from_cart_str, label_product_removed_str);
                                    }
                                    // Clear the cart when no visible items remain
                                    for (CartItemDTO item : menuViewController.getCartManager().getSaveCart().getItems()) {
                                        if (item.isVisible()) {
                                            flush = false;
                                            break;
                                        }
                                    }
                                    if (flush) {
                                        menuViewController.getCartManager().clearCart();
                                    }

                                    // After the possible clear, an empty cart hides the cart bar;
                                    // otherwise the bar is shown so it reflects the new totals.
                                    if (menuViewController.getCartManager().isCartEmpty()) {
                                        menuViewController.hideCart();
                                    } else {
                                        menuViewController.showCart();
                                    }

                                }
                            });

                        }
                    }

                }
            }

            @Override
            public void onMaxRangeReached(CustomNumberButton view) {
                // Reaching the stepper's maximum opens the bulk order dialog; confirming starts a
                // phone call and cancelling does nothing.
                AppPopupDialogAction.getAppPopupDialogAction().showBulkOrderDialog(mParentActivity, new UserActionListener() {
                    // Tells lint to check onConfirm against API level M.
                    @TargetApi(Build.VERSION_CODES.M)
                    @Override
                    public void onConfirm() {
                        mParentActivity.callPhoneBulkOrder();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
    }

    /**
     * Shows the add button and hides the stepper as INVISIBLE, which keeps its layout space, so
     * the card does not change size. It resets the stepper to 0, restarts the shimmer and restyles
     * the button for the product's state.
     */
    final void collapseSelection(ExploreViewHolder holder, ProductDTO dto) {
        holder.rlAddtoCart.setVisibility(VISIBLE);
        holder.nbProductQty.setVisibility(INVISIBLE);
        holder.nbProductQty.setNumber("0");
        startAnimation(holder);
        setAddButtonStatus(holder, dto);
    }

    /**
     * The reverse of collapseSelection: the button is hidden but keeps its space, and its shimmer
     * stops while the stepper is in use.
     */
    final void expandSelection(ExploreViewHolder holder) {
        holder.rlAddtoCart.setVisibility(INVISIBLE);
        holder.nbProductQty.setVisibility(VISIBLE);
        stopAnimation(holder);
    }

    /**
     * Styles the add button and stepper from the product's availability, action type and club
     * flag. It is called on every bind and again from collapseSelection.
     */
    private void setAddButtonStatus(ExploreViewHolder holder, ProductDTO dto) {
        if (dto.getIsAvailable() == true) {
            holder.ivShine.setShimmerAnimationDuration(3000);
            holder.ivShine.setShimmerAngle(0);
            holder.rlAddtoCart.setClickable(true);
            holder.nbProductQty.hideInlineLoader();
            String buttonHint = "";
            Drawable drawable = null;
            int color = 0;
            CustomNumberButton.ColorState colorState = null;
            String buttonText = "";
            // Only ADD_TO_CART and PRE_ORDER are handled. Any other action type leaves the
            // drawable and color state null and the shimmer color 0. In both handled cases a
            // club-exclusive product takes the club gradient and club color state but keeps the
            // case's shimmer color.
            switch (dto.getActionType()) {
                case ADD_TO_CART:
                    buttonHint = FMApplication.getContext().getResources().getString(R.string.add_to_Cart_hint);
                    drawable = ContextCompat.getDrawable(mParentActivity, R.drawable.curved_gradient_orange_theme);
                    color = Color.parseColor("#e85826");
                    colorState = CustomNumberButton.ColorState.DEFAULT;
                    if (dto.isProductClubExclusive()) {
                        drawable = ContextCompat.getDrawable(mParentActivity, R.drawable.curved_gradient_club_theme);
                        colorState = CustomNumberButton.ColorState.CLUB;
                    }
                    break;
                case PRE_ORDER:
                    buttonHint = FMApplication.getContext().getResources().getString(R.string.pre_order_hint);
                    drawable = ContextCompat.getDrawable(mParentActivity, R.drawable.curved_gradient_preorder_theme);
                    color = Color.parseColor("#deb116");
                    colorState = CustomNumberButton.ColorState.PREORDER;
                    if (dto.isProductClubExclusive()) {
                        drawable = ContextCompat.getDrawable(mParentActivity, R.drawable.curved_gradient_club_theme);
                        colorState = CustomNumberButton.ColorState.CLUB;
                    }
                    break;
            }
            // A non-blank call-to-action text wins over the hint for the action type; a blank one
            // falls back to the hint.
            if (dto.getGlobalCTA() != null && StringUtils.isNotBlank(dto.getGlobalCTA().getButtonText())) {
                buttonText = dto.getGlobalCTA().getButtonText();
            } else {
                buttonText = buttonHint;
            }
            holder.tvAddToCart.setText(buttonText);
            holder.rlAddtoCart.setBackground(drawable);
            holder.ivShine.setShimmerColor(color);
            holder.nbProductQty.setColorState(colorState);
            // Both branches set 14 sp; only club-exclusive products add the club icon with 2 dp
            // padding.
            if (dto.isProductClubExclusive()) {
                holder.tvAddToCart.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fresh_club, 0, 0, 0);
                holder.tvAddToCart.setCompoundDrawablePadding(AppUtility.dpToPx(2));
                holder.tvAddToCart.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                holder.tvAddToCart.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
        } else {
            // Sold-out items make the button non-clickable. The available branch above makes the
            // button container clickable again when a recycled holder is rebound.
            holder.tvAddToCart.setText(FMApplication.getContext().getResources().getString(R.string.sold_out_hint));
            holder.rlAddtoCart.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.curved_gradient_sold_out_theme));
            // The text view and its container are both made non-clickable, so taps on a sold-out
            // card's button do nothing.
            holder.tvAddToCart.setClickable(false);
            holder.rlAddtoCart.setClickable(false);
            holder.ivShine.setShimmerColor(Color.WHITE);
        }
    }

    @Override
    public int getItemCount() {
        return productDTOList.size();
    }

    public String sectionName() {
        // A blank or null screen name falls back to "explore" as the label sent with product
        // events.
        return StringUtils.isNotBlank(screenName) ? screenName : "explore";
    }

    /**
     * Finds its views once and sets click listeners that never capture a product. Each listener
     * reads the position tag written by the last bind and looks the product up in the adapter's
     * shared list.
     */
    public class ExploreViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlBase;
        private ImageView ivProductImage;
        private TextView tvProductOfferMessage;
        private TextView tvProductCuisine;
        private TextView tvProductTitle;
        private RelativeLayout rlAddtoCart;
        private TextView tvAddToCart;
        CustomNumberButton nbProductQty;
        private TextView tvPrice;
        private TextView tvMRP;
        private TextView tvPriceDiscount;
        private TextView tvPreorderTime;
        private FlowLayout flMarkers;
        private ImageView ivPlayButton;
        private ShimmerLayout ivShine;
        private RelativeLayout rlClubTriangle;
        private ImageView ivProductBadge;
        private TextView tvOfferText;
        ImageView ivOfferImage;
        private ImageView ivOfferImageGrey;
        private TextView tvOfferPercentage;
        private ShimmerLayout shimmerLayout;
        RelativeLayout rlShimmer;
        /**
         * Holds the offer pulse started by the current bind, so the next bind can cancel it; it
         * stays null when the product has no offer message.
         */
        ValueAnimator offerAnimator;


        public ExploreViewHolder(View itemView) {
            super(itemView);
            rlBase = (RelativeLayout) itemView.findViewById(R.id.base_menu_item);
            ivProductImage = (ImageView) itemView.findViewById(R.id.iv_product_image);
            tvProductOfferMessage = (TextView) itemView.findViewById(R.id.tv_product_offer_message);
            tvProductCuisine = (TextView) itemView.findViewById(R.id.tv_product_cuisine);
            tvProductTitle = (TextView) itemView.findViewById(R.id.tv_product_title);
            rlAddtoCart = (RelativeLayout) itemView.findViewById(R.id.rl_add_cart);
            tvAddToCart = (TextView) itemView.findViewById(R.id.tv_add_cart);
            nbProductQty = (CustomNumberButton) itemView.findViewById(R.id.nb_product_detail_qty);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            tvMRP = (TextView) itemView.findViewById(R.id.tv_mrp);
            tvPriceDiscount = (TextView) itemView.findViewById(R.id.tv_price_discount);
            tvPreorderTime = (TextView) itemView.findViewById(R.id.tv_preorder_time);
            flMarkers = (FlowLayout) itemView.findViewById(R.id.fl_marker_items);
            ivPlayButton = (ImageView) itemView.findViewById(R.id.iv_play_button);
            ivShine = (ShimmerLayout) itemView.findViewById(R.id.shimmer);
            rlClubTriangle = (RelativeLayout) itemView.findViewById(R.id.rl_club_triangle);
            ivProductBadge = (ImageView) itemView.findViewById(R.id.iv_product_badge);
            tvOfferText = (TextView) itemView.findViewById(R.id.tv_offer_text);
            ivOfferImage = (ImageView) itemView.findViewById(R.id.iv_offer_image);
            ivOfferImageGrey = (ImageView) itemView.findViewById(R.id.iv_offer_image_grey);
            tvOfferPercentage = (TextView) itemView.findViewById(R.id.tv_offer_percent);
            shimmerLayout = (ShimmerLayout) itemView.findViewById(R.id.shimmer_layout);
            rlShimmer = (RelativeLayout) itemView.findViewById(R.id.rl_shimmer);

            // Call-to-action products open the club detail screen and record the click with the
            // button text. Other products set the stepper one above the stored quantity, for
            // example 0 to "1", so adding goes through the stepper's value-change path.
            rlAddtoCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag holds the position as an Integer and is turned back into an index
                    // through its string form.
                    final ProductDTO productDTO = productDTOList.get(Integer.parseInt(rlAddtoCart.getTag().toString()));
                    mParentActivity.hideGift();
                    mParentActivity.vibrate();
                    if (productDTO.getGlobalCTA() != null) {
                        mParentActivity.setMode("club product");
                        mParentActivity.showFragment(new FreshClubPDP(), FreshClubPDP.TAG, 11);
                        CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(mParentActivity, "Clicked", productDTO.getGlobalCTA().getButtonText(), FMApplication.getContext().getResources().getString(R.string.clever_menu_catalog), "club product");
                    } else {
                        nbProductQty.setNumber("" + (productDTO.getQuantity() + 1), true);
                    }
                }
            });

            ivProductImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the detail screen for the tagged product, then records the tap with
                    // its subtitle as the label and the position tag as a string.
                    final ProductDTO productDTO = productDTOList.get(Integer.parseInt(ivProductImage.getTag(R.string.app_name).toString()));
                    String label = "";
                    if (productDTO.getSubTitle() != null) {
                        label = productDTO.getSubTitle();
                    }
                    NewProductDetailFragment productDetailFragment = new NewProductDetailFragment();
                    productDetailFragment.setProductDTO(productDTO);
                    mParentActivity.showFragment(productDetailFragment, NewProductDetailFragment.TAG, 14);
                    AppHelper.getAppHelper().setEventsGAnalyticsParams(category_catalogue_events_str, action_catalogue_info_str, label);
                    CleverEventPushUtility.getCleverEventPushUtility().triggerMenuInfoActionCleverTap(mParentActivity, "InfoTapped", productDTO, String.valueOf(ivProductImage.getTag(R.string.app_name)));
                }
            });

            ivPlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final ProductDTO productDTO = productDTOList.get(Integer.parseInt(ivPlayButton.getTag().toString()));
                    String videoUrl = productDTO.getVideoUrl();
                    // URLs containing "youtube", checked without regard to case, are tried first.
                    // When the current fragment is the menu fragment, its refreshCatalogue flag is
                    // set before playback. Other URLs play only when they contain "mp4". The click
                    // is recorded even when nothing plays.
                    if (StringUtils.isNotBlank(videoUrl)) {
                        if (videoUrl.toLowerCase().contains("youtube")) {
                            if(mParentActivity.getCurrentFragment()!=null && mParentActivity.getCurrentFragment() instanceof  MenuFragment){
                                ((MenuFragment) mParentActivity.getCurrentFragment()).refreshCatalogue = true;
                            }
                            mParentActivity.playYoutubeVideo(productDTO.getVideoUrl());
                        } else if (videoUrl.toLowerCase().contains("mp4")) {
                            mParentActivity.playVideo(videoUrl);
                        }
                    }
                    CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "view video", FMApplication.getContext().getResources().getString(R.string.clever_menu_catalog));
                }
            });


        }
    }

    @Override
    public void onViewAttachedToWindow(ExploreViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The shimmer runs only while a card is on screen; detaching stops it, and attaching
        // starts it again whether the card shows the button or the stepper.
        startAnimation(holder);
    }

    @Override
    public void onViewDetachedFromWindow(ExploreViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        stopAnimation(holder);
    }

    /**
     * Used by collapseSelection and attach to run the add-button shimmer; stopAnimation undoes it
     * on expand and detach.
     */
    public void startAnimation(ExploreViewHolder holder) {
        holder.ivShine.startShimmerAnimation();
    }

    public void stopAnimation(ExploreViewHolder holder) {
        holder.ivShine.stopShimmerAnimation();
    }
}
