/*
 * Binds a list of ProductDTO recommendations to fixed-width horizontal cards, each showing an
 * image, title, food-type icon, price, struck-through MRP, an optional play button and an
 * add-to-cart control. Each card toggles between an add button and a CustomNumberButton quantity
 * stepper: zero quantity shows the button, any other quantity shows the stepper. Stepper changes
 * go through MenuViewController's addToCart and removeFromCart, or, for products whose isIca() is
 * true, through add-on fetching and customization fragments on MainActivity, and failure callbacks
 * put the card back as it was. Binding stores each card's adapter position in view tags, and the
 * holder's click listeners read those tags back to find the current ProductDTO. The button shimmer
 * starts on attach and on collapse, and stops on detach and on expand.
 */
package com.welnedor.presentation.view.adapter.menu;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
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
import com.welnedor.domain.model.ActionType;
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
import com.welnedor.util.ShimmerLayout;
import com.welnedor.util.StringUtils;
import com.welnedor.util.glide.GlideApp;

import java.util.List;

public class RecommendationsAdapter extends RecyclerView.Adapter<RecommendationsAdapter.RecViewHolder> {

    private LayoutInflater mInflater;
    /**
     * Held by reference from the constructor; every position lookup and getItemCount read it
     * directly, and the adapter never notifies itself of changes to it.
     */
    private List<ProductDTO> productDTOS;
    private MainActivity mParentActivity;
    private MenuViewController menuViewController;
    //AppHelper
    private String category_product_events_str = "", action_remove_from_cart_str = "", label_product_removed_str = "";
    //Catalog
    private String action_catalogue_info_str = "", category_catalogue_events_str = "";

    /**
     * The inflater is derived from the activity here, so the activity must be non-null when the
     * adapter is built.
     */
    public RecommendationsAdapter(MainActivity mParentActivity, List<ProductDTO> productDTOS, MenuViewController menuViewController) {
        this.productDTOS = productDTOS;
        this.mParentActivity = mParentActivity;
        this.menuViewController = menuViewController;
        mInflater = LayoutInflater.from(mParentActivity);
    }

    @Override
    public RecViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mInflater != null) {
            // attachToRoot is false because RecyclerView adds the item view itself; passing the
            // parent still gives the root RecyclerView.LayoutParams, which onBindViewHolder casts
            // to.
            View view = mInflater.inflate(R.layout.view_recommended_item, parent, false);
            RecViewHolder holder = new RecViewHolder(view);
            return holder;
        }
        return null;
    }

    @Override
    public void onViewAttachedToWindow(RecViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        startAnimation(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        stopAnimation(holder);
    }

    /**
     * Returns a card to its add-button state: the stepper becomes INVISIBLE rather than GONE so it
     * keeps its layout space, is reset to "0", and the shimmer and button styling are reapplied so
     * a recycled or reverted card loses any earlier look.
     */
    private void collapseSelection(final RecViewHolder holder, ProductDTO mProductDOT) {
        holder.rlAddToCart.setVisibility(View.VISIBLE);
        holder.nbProductQty.setVisibility(View.INVISIBLE);
        holder.nbProductQty.setNumber("0");
        startAnimation(holder);
        setAddButtonStatus(holder, mProductDOT);
    }

    /**
     * Switches a card to the stepper and stops the shimmer, because the shimmer sits on the hidden
     * add button.
     */
    private void expandSelection(final RecViewHolder holder) {
        holder.rlAddToCart.setVisibility(View.INVISIBLE);
        holder.nbProductQty.setVisibility(View.VISIBLE);
        stopAnimation(holder);
    }

    /**
     * Always applies the default orange look first and then overrides it for pre-order products,
     * so a holder recycled from a pre-order card is reset. It also hides the stepper's inline
     * loader. Example: ActionType.PRE_ORDER gives the text "Pre-Order", the pre-order background
     * and shimmer colour, and ColorState.PREORDER on the stepper.
     */
    private void setAddButtonStatus(final RecViewHolder holder, ProductDTO mProductDOT) {
        holder.tvAddToCart.setText("Add to Cart");
        holder.nbProductQty.setColorState(CustomNumberButton.ColorState.DEFAULT);
        holder.nbProductQty.hideInlineLoader();
        Drawable background = ContextCompat.getDrawable(mParentActivity, R.drawable.curved_gradient_orange_theme);
        holder.rlAddToCart.setBackground(background);
        holder.ivShine.setShimmerAnimationDuration(3000);
        holder.ivShine.setShimmerColor(Color.parseColor("#e85826"));
        holder.ivShine.setShimmerAngle(0);
        if (mProductDOT.getActionType() != null && mProductDOT.getActionType() == ActionType.PRE_ORDER) {
            holder.tvAddToCart.setText("Pre-Order");
            background = ContextCompat.getDrawable(mParentActivity, R.drawable.curved_gradient_preorder_theme);
            holder.rlAddToCart.setBackground(background);
            holder.ivShine.setShimmerColor(Color.parseColor("#deb116"));
            holder.nbProductQty.setColorState(CustomNumberButton.ColorState.PREORDER);
        }
    }

    @Override
    public void onBindViewHolder(final RecViewHolder holder, final int position) {
        // position and menuModel are final because the value-change listener below captures them;
        // position is also sent as a string in its analytics events.
        final ProductDTO menuModel = productDTOS.get(position);
        // Positions go into view tags so the listeners made once in RecViewHolder can find the
        // product currently bound; the image view uses a keyed tag, which must be read back with
        // the same R.string.app_name key.
        holder.tvAddToCart.setTag(position);
        holder.rlAddToCart.setTag(position);
        holder.ivProductImage.setTag(R.string.app_name, position);
        holder.ivPlayButton.setTag(position);
        holder.nbProductQty.setTag(position);

        String title = menuModel.getSubTitle();
        holder.tvTitle.setText(title);

        // Bounds the stepper to 0–15; onMaxRangeReached in the listener below handles reaching the
        // upper end by offering a bulk-order call.
        holder.nbProductQty.setRange(0, 15);
        holder.nbProductQty.setNumber(menuModel.getQuantity() + "");

        int foodType = menuModel.getFoodtype();
        // Values 0, 1 and 2 pick the veg, egg and non-veg icons; any other value leaves the left
        // drawable as it already was.
        switch (foodType) {
            case 0:
                holder.tvCuisine.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_veg, 0, 0, 0);
                break;
            case 1:
                holder.tvCuisine.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_egg, 0, 0, 0);
                break;
            case 2:
                holder.tvCuisine.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nonveg, 0, 0, 0);
                break;
            default:
                break;
        }

        // MRP starts hidden on every bind so a recycled holder shows it only when this product has
        // an MRP.
        holder.tvMRP.setVisibility(View.GONE);
        // The price shown is newUserPricing when it is above zero, otherwise price when above
        // zero, otherwise 0. Example: newUserPricing 199 and price 249 shows 199; newUserPricing
        // null and price 249 shows 249.
        int actualPrice = 0;
        if (menuModel.getNewUserPricing() != null && menuModel.getNewUserPricing().intValue() > 0) {
            actualPrice = menuModel.getNewUserPricing().intValue();
        } else if (menuModel.getPrice() != null && menuModel.getPrice().intValue() > 0) {
            actualPrice = menuModel.getPrice().intValue();
        }
        String price = AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(actualPrice));
        holder.tvPrice.setText(price);

        if (menuModel.getMrp() != null) {
            String mrp = AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(menuModel.getMrp()));
            holder.tvMRP.setText(mrp);
            // Strike-through is OR'd into the existing paint flags so other text flags are kept.
            holder.tvMRP.setPaintFlags(holder.tvMRP.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tvMRP.setVisibility(View.VISIBLE);
        }

        String mProductImageURL = null;

        if (menuModel.getImage() != null) {
            mProductImageURL = menuModel.getImage();
        }

        // A null URL gets the default catalog drawable, which is set as both error and
        // placeholder; thumbnail(0.25f) loads a quarter-size preview first.
        if (mParentActivity != null) {
            GlideApp.with(mParentActivity).load(mProductImageURL)
                    .error(R.drawable.img_catalog_default)
                    .placeholder(R.drawable.img_catalog_default)
                    .thumbnail(0.25f)
                    .into(holder.ivProductImage);
        }

        if (menuModel.getCuisineDTO() != null && menuModel.getCuisineDTO().getName() != null) {
            holder.tvCuisine.setText(menuModel.getCuisineDTO().getName());
            holder.tvCuisine.setVisibility(View.VISIBLE);
        } else {
            // This hides the cuisine text; the branch above makes it visible again when a recycled
            // holder is bound to a product with a cuisine name.
            holder.tvCuisine.setVisibility(View.GONE);
        }

        // The button shows for any non-null URL, blank ones included; the click handler checks for
        // a blank URL separately.
        if (menuModel.getVideoUrl() != null) {
            holder.ivPlayButton.setVisibility(View.VISIBLE);
        } else {
            holder.ivPlayButton.setVisibility(View.GONE);
        }

        if (menuModel.getQuantity() == 0) {
            collapseSelection(holder, menuModel);
        } else {
            expandSelection(holder);
        }
        // Availability is applied after collapse or expand, so it decides the button's final
        // styling. A sold-out card gets the sold-out text and background, a white shimmer and a
        // non-clickable button, while the stepper keeps whatever state the quantity gave it.
        boolean isAvailable = menuModel.getIsAvailable();
        if(isAvailable) {
            setAddButtonStatus(holder, menuModel);
            holder.rlAddToCart.setClickable(true);
        } else {
            holder.tvAddToCart.setText("Sold Out");
            Drawable background = ContextCompat.getDrawable(mParentActivity, R.drawable.curved_gradient_sold_out_theme);
            holder.rlAddToCart.setBackground(background);
            holder.rlAddToCart.setClickable(false);
            holder.ivShine.setShimmerColor(Color.WHITE);
        }

        // Applied last, so a global CTA's text and club background win over both the sold-out and
        // pre-order looks; clickability still follows the availability branch.
        if(menuModel.getGlobalCTA() != null){
            holder.tvAddToCart.setText(menuModel.getGlobalCTA().getButtonText());
            Drawable background = ContextCompat.getDrawable(mParentActivity, R.drawable.curved_gradient_club_theme);
            holder.rlAddToCart.setBackground(background);
        }

        // A new listener is set on every bind so its closures refer to this bind's product,
        // position and holder.
        holder.nbProductQty.setOnValueChangeListener(new CustomNumberButton.OnValueChangeListener() {

            @Override
            public void onMaxRangeReached(CustomNumberButton view) {
                // Confirming the dialog starts the bulk-order phone call; cancelling does nothing.
                AppPopupDialogAction.getAppPopupDialogAction().showBulkOrderDialog(mParentActivity, new UserActionListener() {
                    @Override
                    @TargetApi(23)
                    public void onConfirm() {
                        mParentActivity.callPhoneBulkOrder();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }


            @Override
            public void onValueChange(CustomNumberButton view, final int oldValue, final int newValue) {
                // When isMerlinsBeard() is false, no cart request is made and the stepper is put
                // back to oldValue.
                if (mParentActivity.isMerlinsBeard()) {
                    boolean showRemovalFragment = false;
                    // An increase takes the add path; any other change, an equal value included,
                    // takes the removal path.
                    if (newValue > oldValue) {
                        if (menuModel.isIca()) {
                            holder.nbProductQty.showInlineLoader();
                            mParentActivity.showProgressBar();
                            // Add-on groups are fetched for the last fetched catalogue address and
                            // the product id. On success, the customization fragment receives the
                            // list and the product; on failure, only the loaders are hidden.
                            menuViewController.getAddOns(CatalogueFetchAction.getCatalogueFetchAction().getLastFetchedCatalogAddress(), menuModel.getId(), new CallBack() {
                                @Override
                                public void onSuccess(Object obj) {
                                    mParentActivity.hideProgressBar();
                                    List listAddonGroupDTO = (List) obj;
                                    mParentActivity.showProductCustomizationFragment(listAddonGroupDTO, menuModel);
                                }

                                @Override
                                public void onFailure(AuthenticationRestError error) {
                                    mParentActivity.hideProgressBar();
                                    holder.nbProductQty.hideInlineLoader();
                                }


                            });

                        } else {
                            holder.nbProductQty.showInlineLoader();
                            // The card expands before the server answers so the stepper shows at
                            // once; onFailure undoes this.
                            expandSelection(holder);
                            menuViewController.addToCart(menuModel, new CallBack() {
                                @Override
                                public void onSuccess(Object obj) {
                                    menuViewController.showCart();
                                    holder.nbProductQty.hideInlineLoader();

                                    // The success payload is cast to ValidateCartResponse, and an
                                    // error message inside it is still passed to cartErrorHandler
                                    // even though the request succeeded.
                                    ValidateCartResponse validateCartResponse = (ValidateCartResponse) obj;
                                    if (validateCartResponse.getError() != null && validateCartResponse.getError().getMessage() != null) {
                                        mParentActivity.cartErrorHandler(validateCartResponse.getError());
                                    }

                                }

                                @Override
                                public void onFailure(AuthenticationRestError error) {
                                    holder.nbProductQty.hideInlineLoader();
                                    // Example: a failed 0→1 add collapses the card back to its add
                                    // button, while a failed 2→3 add puts the stepper back to 2.
                                    if (oldValue == 0) {
                                        collapseSelection(holder, menuModel);
                                    } else {
                                        holder.nbProductQty.setNumber(String.valueOf(oldValue));
                                    }
                                    mParentActivity.cartErrorHandler(error);
                                }


                            });

                            // These events fire as soon as the request is sent, without waiting
                            // for the outcome; the add-to-cart tracking helper gets the product's
                            // price.
                            CleverEventPushUtility.getCleverEventPushUtility().triggerOnProductUserEvent(mParentActivity, "Product added",
                                    menuModel, AppUtility.checkForOrderType(menuModel),
                                    String.valueOf(position), "Recommended section",false);

                            AppUtility.addToCartAppFlyer(mParentActivity, menuModel.getPrice());
                        }
                    } else {

                        if (menuModel.isIca()) {
                            // The cart manager decides, from the product id as a string, whether
                            // removal needs the removal fragment; when it doesn't, the cart item's
                            // add-ons are copied onto menuModel so the removal request carries
                            // them.
                            ICARemovalItemInfoDTO itemInfoDTO = AppUtility.getBeanFactory().getCartManager().onShowProductRemovalFragment(String.valueOf(menuModel.getId()));
                            if (itemInfoDTO.isShow())
                                showRemovalFragment = true;
                            else {
                                if (itemInfoDTO.getCartItemDTO() != null) {
                                    menuModel.setAddons(itemInfoDTO.getCartItemDTO().getAddons());
                                }
                                showRemovalFragment = false;
                            }
                        }
                        if (showRemovalFragment) {
                            holder.nbProductQty.showInlineLoader();
                            // The removal fragment takes over from here; the stepper's inline
                            // loader stays on until something else hides it.
                            mParentActivity.showProductCustomizationRemoveItemFragment(menuModel);
                        } else {
                            // Read before the request is sent; in the success callback a value of
                            // 1 means this removal took the product to zero, so the card collapses
                            // and the delete events fire.
                            final int quantityBeforeRemoval = menuModel.getQuantity();
                            holder.nbProductQty.showInlineLoader();
                            menuViewController.removeFromCart(menuModel, new CallBack() {
                                @Override
                                public void onSuccess(Object obj) {
                                    holder.nbProductQty.hideInlineLoader();


                                    if (quantityBeforeRemoval == 1) {
                                        if (menuModel.getSubTitle() != null) {
                                            label_product_removed_str = menuModel.getSubTitle();
                                        }

                                        collapseSelection(holder, menuModel);
                                        CleverEventPushUtility.getCleverEventPushUtility().triggerOnProductUserEvent(mParentActivity, "Product deleted",
                                                menuModel, AppUtility.checkForOrderType(menuModel),
                                                String.valueOf(position), "Recommended section",false);

                                        // The analytics label is the product subtitle when it has
                                        // one; otherwise it keeps its earlier value.
                                        AppHelper.getAppHelper().setEventsGAnalyticsParams(category_product_events_str, action_remove_from_cart_str, label_product_removed_str);
                                    }

                                    // Clear the cart when none of its items is visible
                                    List<CartItemDTO> items = menuViewController.getCartManager().getSaveCart().getItems();
                                    boolean anyVisibleItem = false;

                                    for (CartItemDTO cartItemDTO : items) {
                                        if (cartItemDTO.isVisible()) {
                                            anyVisibleItem = true;
                                            break;
                                        }
                                    }
                                    if (!anyVisibleItem) {
                                        menuViewController.getCartManager().clearCart();
                                    }
                                    // The cart bar follows the cart's emptiness after any clear
                                    // above. Example: a cart holding only non-visible items is
                                    // cleared and the bar is hidden.
                                    if (menuViewController.getCartManager().isCartEmpty()) {
                                        menuViewController.hideCart();
                                    } else {
                                        menuViewController.showCart();
                                    }
                                }

                                @Override
                                public void onFailure(AuthenticationRestError error) {
                                    holder.nbProductQty.hideInlineLoader();
                                    // The card stays expanded on failure; only the number is put
                                    // back to oldValue.
                                    holder.nbProductQty.setNumber(String.valueOf(oldValue));
                                    mParentActivity.cartErrorHandler(error);
                                }

                            });

                        }
                    }
                } else {
                    holder.nbProductQty.setNumber(String.valueOf(oldValue));
                }

            }

        });
        View parentLayout = holder.rvRecBaseLayout;
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams)parentLayout.getLayoutParams();
        // The first card has no left margin and a 10dp right margin, while every later card has
        // 10dp on both sides; the width is fixed at 266dp on each bind.
        if(position == 0){
            lp.setMargins(0, 0, AppUtility.dpToPx(10), 0);
        } else {
            lp.setMargins(AppUtility.dpToPx(10), 0, AppUtility.dpToPx(10), 0);
        }
        lp.width = AppUtility.dpToPx(266);
        parentLayout.setLayoutParams(lp);
    }

    @Override
    public int getItemCount() {
        // One card per product; a null list would throw here.
        return (productDTOS.size());
    }

    /**
     * Public so the attach, detach, collapse and expand paths and any outside caller can start the
     * shimmer the same way.
     */
    public void startAnimation(RecViewHolder holder) {
        holder.ivShine.startShimmerAnimation();
    }

    public void stopAnimation(RecViewHolder holder) {
        holder.ivShine.stopShimmerAnimation();
    }


    /**
     * Inner, not static, so its click listeners can read productDTOS and mParentActivity from the
     * adapter.
     */
    public class RecViewHolder extends RecyclerView.ViewHolder {

        public final RelativeLayout rvRecBaseLayout;
        public final ImageView ivProductImage;
        public final TextView tvTitle;
        public final TextView tvCuisine;
        public final TextView tvPrice;
        public final TextView tvMRP;
        public final ImageView ivPlayButton;
        public final TextView tvAddToCart;
        public final CustomNumberButton nbProductQty;
        public final ShimmerLayout ivShine;
        public final RelativeLayout rlAddToCart;


        /**
         * Views are looked up once per holder. The listeners are made once as well and read the
         * position tags set during binding, since the same holder is reused for many positions.
         */
        public RecViewHolder(final View itemView) {
            super(itemView);

            rvRecBaseLayout = itemView.findViewById(R.id.base_rec_layout);
            ivProductImage = itemView.findViewById(R.id.iv_product_image);
            tvTitle = itemView.findViewById(R.id.tv_product_detail_title);
            tvCuisine = itemView.findViewById(R.id.tv_product_cuisine);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvMRP = itemView.findViewById(R.id.tv_mrp);
            ivPlayButton = itemView.findViewById(R.id.iv_play_button);

            tvAddToCart = itemView.findViewById(R.id.tv_add_cart);
            nbProductQty = itemView.findViewById(R.id.nb_product_detail_qty);
            ivShine = itemView.findViewById(R.id.shimmer);

            rlAddToCart = itemView.findViewById(R.id.rl_add_cart);
            rlAddToCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the last bound position, which is parsed back from its string
                    // form to pick the product.
                    ProductDTO product = productDTOS.get(Integer.parseInt(rlAddToCart.getTag().toString()));

                    // The gift view is hidden before either branch runs.
                    mParentActivity.hideGift();
                    // Club products open FreshClubPDP in "club product" mode and send a click
                    // event named after the CTA text, instead of changing the quantity.
                    if (product.getGlobalCTA() != null) {
                        mParentActivity.setMode("club product");
                        mParentActivity.showFragment(new FreshClubPDP(), FreshClubPDP.TAG, 11);
                        CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(mParentActivity,
                                "Clicked", product.getGlobalCTA().getButtonText(),
                                FMApplication.getContext().getResources().getString(R.string.clever_menu_catalog), "club product");
                    } else {
                        // Sets the stepper to one more than the stored quantity and passes true as
                        // the second argument. Example: quantity 0 sets it to "1".
                        nbProductQty.setNumber((product.getQuantity() + 1) + "", true);
                    }
                }
            });
            ivProductImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reads the keyed tag written in onBindViewHolder; a plain getTag() would not
                    // return it.
                    ProductDTO mProductDOT = productDTOS.get(Integer.parseInt(ivProductImage.getTag(R.string.app_name).toString()));

                    // The subtitle becomes the analytics action label, or an empty string when it
                    // is null.
                    String action_ = "";
                    if (mProductDOT.getSubTitle() != null) {
                        action_ = mProductDOT.getSubTitle();
                    }

                    NewProductDetailFragment fragment = new NewProductDetailFragment();
                    fragment.setProductDTO(mProductDOT);
                    mParentActivity.showFragment(fragment, NewProductDetailFragment.TAG, 14);
                    AppHelper.getAppHelper().setEventsGAnalyticsParams(category_catalogue_events_str, action_catalogue_info_str, action_);
                    CleverEventPushUtility.getCleverEventPushUtility().triggerMenuInfoActionCleverTap(mParentActivity, "InfoTapped", mProductDOT,
                            String.valueOf(ivProductImage.getTag(R.string.app_name)));

                }
            });

            ivPlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A blank URL plays nothing. A URL containing "youtube" (case-insensitive)
                    // first sets refreshCatalogue on a current MenuFragment and then plays through
                    // the YouTube path. A URL containing "mp4" plays through playVideo, and any
                    // other URL plays nothing.
                    ProductDTO mProductDTO = productDTOS.get(Integer.parseInt(ivPlayButton.getTag().toString()));
                    String videoUrl = mProductDTO.getVideoUrl();
                    if (StringUtils.isNotBlank(videoUrl)) {
                        if (videoUrl.toLowerCase().contains("youtube")) {

                            if (mParentActivity.getCurrentFragment() != null && mParentActivity.getCurrentFragment() instanceof MenuFragment) {
                                ((MenuFragment) mParentActivity.getCurrentFragment()).refreshCatalogue = true;
                            }

                            mParentActivity.playYoutubeVideo(mProductDTO.getVideoUrl());

                        } else if (videoUrl.toLowerCase().contains("mp4")) {

                            mParentActivity.playVideo(videoUrl);

                        }
                    }
                    // The click event is sent even when no video was played.
                    CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity,
                            "Clicked", "view video", FMApplication.getContext().getResources().getString(R.string.clever_menu_catalog));
                }
            });

        }
    }


}
