/*
 * Shows a list of products as RecyclerView rows, each with image, title, food-type icon, cuisine,
 * prices and either an add button or a quantity counter. onBindViewHolder fills a row and stores
 * its position in view tags. The click listeners, built once per row in RecViewHolder, read those
 * tags to find the product in the adapter's current list. Counter changes go through
 * MenuViewController to add to or remove from the cart, and products with add-ons are sent to
 * customization screens on MainActivity. The add button's label and colour come from availability,
 * a club call-to-action, and whether the current time falls inside one of the product's delivery
 * windows.
 */
package com.welnedor.presentation.view.adapter.menu;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.response.ValidateCartResponse;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.CartItemDTO;
import com.welnedor.domain.model.ICARemovalItemInfoDTO;
import com.welnedor.domain.model.ProductDTO;
import com.welnedor.domain.model.ProductDeliveryTimingLiteDTO;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.helper.UserActionListener;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.fragment.navbar.FreshClubPDP;
import com.welnedor.presentation.view.fragment.product.NewProductDetailFragment;
import com.welnedor.presentation.view.viewdatacreator.AppPopupDialogAction;
import com.welnedor.presentation.view.viewdatacreator.CatalogueFetchAction;
import com.welnedor.presentation.view.widget.CustomNumberButton;
import com.welnedor.presentation.viewcontroller.MenuViewController;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.ShimmerLayout;
import com.welnedor.util.glide.GlideApp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.RecViewHolder> {

    /**
     * Read by index from both onBindViewHolder and the row click listeners, so the tag positions
     * only hold while this list matches what was last bound.
     */
    private List<ProductDTO> productDTOS;
    private LayoutInflater mInflater;
    private MainActivity mParentActivity;
    private MenuViewController menuViewController;

    /**
     * Swaps in the new list by reference and calls notifyDataSetChanged, so every visible row is
     * rebound and its position tags are rewritten.
     */
    public void updateList(ArrayList<ProductDTO> productDTOS) {
        this.productDTOS = productDTOS;
        this.notifyDataSetChanged();
    }




    /**
     * Holds one row's views. Its click listeners are created once here and outlive rebinding, so
     * they look up the product through the position tag rather than capturing a ProductDTO.
     */
    public class RecViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rlBase;
        private ImageView ivProductImage;
        private TextView tvProductTitle;
        private TextView tvProductCuisine;
        private TextView tvMRP;
        private TextView tvPrice;
        private CustomNumberButton nbProductQty;
        private RelativeLayout rlAddToCart;
        private TextView tvAddToCart;
        private ShimmerLayout ivShine;
        private LinearLayout llSmallMenuBase;
        private TextView tvPriceDiscountSearch;

        public RecViewHolder(View itemView) {
            super(itemView);
            rlBase = itemView.findViewById(R.id.base_menu_item);
            ivProductImage = itemView.findViewById(R.id.iv_product_image_small);
            tvProductCuisine = itemView.findViewById(R.id.tv_product_cuisine_small);
            tvProductTitle = itemView.findViewById(R.id.tv_product_title_small);
            rlAddToCart = itemView.findViewById(R.id.rl_add_cart_small);
            tvAddToCart = itemView.findViewById(R.id.tv_add_cart_small);
            nbProductQty = itemView.findViewById(R.id.nb_product_detail_qty_small);
            tvPrice = itemView.findViewById(R.id.tv_price_small);
            tvMRP = itemView.findViewById(R.id.tv_mrp_small);
            ivShine = itemView.findViewById(R.id.shimmer_small);
            llSmallMenuBase = itemView.findViewById(R.id.ll_small_menu_base);
            tvPriceDiscountSearch = itemView.findViewById(R.id.tv_price_discount_small);

            // If the product has a club call-to-action, a tap opens the club product page and logs
            // the click instead of touching the cart. Otherwise the tap sets the counter to the
            // stored quantity plus one, so a product at 0 shows 1.
            rlAddToCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is the Integer position written in onBindViewHolder; toString plus
                    // parseInt turns it back into an index into the current list.
                    ProductDTO productDTO = getSearchAdapter().productDTOS
                            .get(Integer.parseInt(rlAddToCart.getTag().toString()));

                    mParentActivity.hideGift();
                    if(productDTO.getGlobalCTA()!=null) {
                        mParentActivity.setMode("club product");
                        mParentActivity.showFragment(new FreshClubPDP(),FreshClubPDP.TAG,11);
                        CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(mParentActivity,"Clicked",productDTO.getGlobalCTA().getButtonText(),FMApplication.getContext().getResources().getString(R.string.clever_menu_catalog),"club product");
                    }else {
                        nbProductQty.setNumber(productDTO.getQuantity() + 1 + "", true);
                    }
                }
            });

            // Tapping the image opens the product detail screen for the product at the tagged
            // position and logs an info-tap event.
            ivProductImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProductDTO productDTO = getSearchAdapter().productDTOS
                            .get(Integer.parseInt(ivProductImage.getTag(R.string.app_name).toString()));
                    String tag = null;
                    if (productDTO.getSubTitle()!= null)
                        tag = productDTO.getSubTitle();

                    NewProductDetailFragment newProductDetailFragment = new NewProductDetailFragment();
                    newProductDetailFragment.setProductDTO(productDTO);

                    mParentActivity.showFragment(newProductDetailFragment, NewProductDetailFragment.TAG, 14);
                    CleverEventPushUtility.getCleverEventPushUtility().
                            triggerMenuInfoActionCleverTap(mParentActivity,"InfoTapped",productDTO,String.valueOf(ivProductImage.getTag()));
                }
            });

            // Tapping the row body does the same as tapping the image. It reads the position from
            // the image's keyed tag, which onBindViewHolder sets to the same value as this
            // layout's own tag.
            llSmallMenuBase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProductDTO productDTO = getSearchAdapter().productDTOS
                            .get(Integer.parseInt(ivProductImage.getTag(R.string.app_name).toString()));
                    String tag = null;
                    if (productDTO.getSubTitle()!= null)
                        tag = productDTO.getSubTitle();

                    NewProductDetailFragment newProductDetailFragment = new NewProductDetailFragment();
                    newProductDetailFragment.setProductDTO(productDTO);

                    mParentActivity.showFragment(newProductDetailFragment, NewProductDetailFragment.TAG, 14);
                    CleverEventPushUtility.getCleverEventPushUtility().
                            triggerMenuInfoActionCleverTap(mParentActivity,"InfoTapped",productDTO,String.valueOf(ivProductImage.getTag()));
                }
            });

        }
        /**
         * Gives the anonymous listeners the enclosing adapter, so they always read its current
         * productDTOS field.
         */
        final SearchAdapter getSearchAdapter() {
            return SearchAdapter.this;
        }
    }

    @Override
    public SearchAdapter.RecViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflates without attaching, as RecyclerView requires, and every row uses the same layout
        // whatever the view type.
        final View view = mInflater.inflate(R.layout.item_small_recom, parent, false);
        SearchAdapter.RecViewHolder holder = new SearchAdapter.RecViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecViewHolder holder, int position) {

        // The ProductDTO, holder and position captured here are used by the value-change listener
        // set below, which is replaced on every bind.
        final ProductDTO menuModel = productDTOS.get(position);

        // Row views are reused, so these tags must be rewritten on each bind. The image and
        // row-body tags use the R.string.app_name key, and the click listeners read them back with
        // that key.
        holder.tvAddToCart.setTag(position);
        holder.rlAddToCart.setTag(position);
        holder.ivProductImage.setTag(R.string.app_name, position);
        holder.llSmallMenuBase.setTag(R.string.app_name,position);
        holder.nbProductQty.setTag(position);


        holder.tvProductTitle.setText(menuModel.getSubTitle());
        // The counter runs from 0 to 15. Reaching 15 calls onMaxRangeReached below, which offers a
        // bulk order by phone.
        holder.nbProductQty.setRange(0, 15);
        holder.nbProductQty.setNumber(menuModel.getQuantity() + "");

        // Food type: 0 = veg, 1 = egg, 2 = non-veg
        switch (menuModel.getFoodtype()) {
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

        if (menuModel.getCuisineDTO() != null && menuModel.getCuisineDTO().getName() != null) {
            holder.tvProductCuisine.setText(menuModel.getCuisineDTO().getName());
            holder.tvProductCuisine.setVisibility(View.VISIBLE);
        } else {
            holder.tvProductCuisine.setVisibility(View.GONE);
        }

        // Both labels are hidden first because a reused row may still show them from an earlier
        // product. They are shown again only when this product has an MRP.
        holder.tvMRP.setVisibility(View.GONE);
        holder.tvPriceDiscountSearch.setVisibility(View.GONE);

        int priceToShow = 0;
        boolean hasNewUserPricing = false;
        // The new-user price wins when it is set and positive; otherwise a positive regular price
        // is used; if neither holds, 0 is shown. For example, newUserPricing 199 and price 249
        // show 199 and mark hasNewUserPricing.
        if (menuModel.getNewUserPricing() != null && menuModel.getNewUserPricing() > 0) { // New User Price is there
            priceToShow = menuModel.getNewUserPricing();
            hasNewUserPricing = true;
        } else if (menuModel.getPrice() != null && menuModel.getPrice() > 0) { // Old Price is there
            priceToShow = menuModel.getPrice();
            hasNewUserPricing = false;
        }

        holder.tvPrice.setText(AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(priceToShow)));

        if (menuModel.getMrp() != null) {
            holder.tvMRP.setText(AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(menuModel.getMrp())));
            holder.tvMRP.setPaintFlags(holder.tvMRP.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tvMRP.setVisibility(View.VISIBLE);
            // The discount is computed from the MRP and whichever price was chosen above. With MRP
            // 299 and new-user price 199, the percentage comes from 299 and 199, not from the
            // regular price.
            if (hasNewUserPricing) {
                holder.tvPriceDiscountSearch.setText(AppUtility.getDiscountPercentage(menuModel.getMrp(),
                        menuModel.getNewUserPricing()) + "% OFF");
            } else {
                holder.tvPriceDiscountSearch.setText(AppUtility.getDiscountPercentage(menuModel.getMrp(),
                        menuModel.getPrice()) + "% OFF");
            }
            holder.tvPriceDiscountSearch.setVisibility(View.VISIBLE);
        }

        // Stays null when the product has no image, and Glide then shows the default catalog
        // drawable set as error and placeholder.
        String imagePath = null;

        if (menuModel.getImage() != null) {
            imagePath = menuModel.getImage();
        }

        if (mParentActivity != null)
            GlideApp.with(mParentActivity).load(imagePath).error(R.drawable.img_catalog_default)
                    .placeholder(R.drawable.img_catalog_default).thumbnail(0.25f).into(holder.ivProductImage);

        // Quantity decides the row's shape: 0 shows the add button with its shimmer, and anything
        // higher shows the counter.
        if (menuModel.getQuantity() == 0) {
            collapseSelection(holder, menuModel);
        } else {
            expandSelection(holder);
        }

        // For available products, setAddButtonStatus picks "Add Now" or "Pre-Order". Sold-out
        // products get a grey button that ignores taps and a white shimmer.
        if (menuModel.getIsAvailable()) {
            setAddButtonStatus(holder, menuModel);
            holder.rlAddToCart.setClickable(true);
        } else {
            holder.tvAddToCart.setText("Sold Out");
            holder.rlAddToCart.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.curved_gradient_sold_out_theme));
            holder.rlAddToCart.setClickable(false);
            holder.ivShine.setShimmerColor(Color.WHITE);

        }

        // Runs after the availability branch, so a club product's button text and background
        // replace whatever that branch set. Clickability is left as that branch set it.
        if(menuModel.getGlobalCTA()!=null){
            holder.tvAddToCart.setText(menuModel.getGlobalCTA().getButtonText());
            holder.rlAddToCart.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.curved_gradient_club_theme));
        }

        holder.nbProductQty.setOnValueChangeListener(new CustomNumberButton.OnValueChangeListener() {
            @Override
            public void onValueChange(CustomNumberButton view, int oldValue, int newValue) {
                // When mParentActivity.isMerlinsBeard() returns false, the counter is put back to
                // oldValue and no cart request is sent.
                if (!mParentActivity.isMerlinsBeard()) {
                    holder.nbProductQty.setNumber(String.valueOf(oldValue));
                    return;
                }
                // A higher value means an add. A value at or below oldValue takes the removal path
                // in the else branch.
                if (newValue > oldValue) {
                    final boolean isWithAddons = menuModel.isIca();

                    // For products with add-ons, nothing is added here. The add-ons for the last
                    // fetched catalogue address are loaded and handed to the customization screen.
                    // On failure only the loaders are hidden.
                    if (isWithAddons) {
                        holder.nbProductQty.showInlineLoader();
                        mParentActivity.showProgressBar();
                        menuViewController.getAddOns(CatalogueFetchAction.getCatalogueFetchAction().
                                getLastFetchedCatalogAddress(), menuModel.getId(), new CallBack() {
                            @Override
                            public void onSuccess(Object response) {
                                mParentActivity.hideProgressBar();
                                List list = (List) response;
                                mParentActivity.showProductCustomizationFragment(list, menuModel);
                            }

                            @Override
                            public void onFailure(AuthenticationRestError error) {
                                mParentActivity.hideProgressBar();
                                holder.nbProductQty.hideInlineLoader();
                            }
                        });
                    } else {
                        holder.nbProductQty.showInlineLoader();
                        // The row switches to the counter before the server answers, so the user
                        // sees the change at once; a failed add puts it back.
                        expandSelection(holder);
                        // On success the cart is shown and the loader hidden. An error carried
                        // inside the ValidateCartResponse is still passed to cartErrorHandler,
                        // even though the request itself succeeded.
                        menuViewController.addToCart(menuModel, new CallBack() {
                            @Override
                            public void onSuccess(Object response) {
                                menuViewController.showCart();
                                holder.nbProductQty.hideInlineLoader();

                                ValidateCartResponse validateCartResponse = (ValidateCartResponse) response;
                                if (validateCartResponse.getError() != null && validateCartResponse.getError().getMessage() != null)
                                    mParentActivity.cartErrorHandler(validateCartResponse.getError());
                            }

                            @Override
                            public void onFailure(AuthenticationRestError error) {
                                holder.nbProductQty.hideInlineLoader();
                                // A failed first add (from 0) folds the row back to the add
                                // button. A failed later add puts the counter back to its previous
                                // number.
                                if (oldValue == 0) {
                                    collapseSelection(holder, menuModel);
                                } else {
                                    holder.nbProductQty.setNumber(String.valueOf(oldValue));
                                }
                                mParentActivity.cartErrorHandler(error);
                            }
                        });

                        // The analytics and AppsFlyer events fire as soon as the request is sent,
                        // not in onSuccess, so they are logged even when the add later fails.
                        CleverEventPushUtility.getCleverEventPushUtility().
                                triggerOnProductUserEvent(mParentActivity,"Product added",menuModel, AppUtility.checkForOrderType(menuModel),String.valueOf(position),"Recommended section"
                                ,false);

                        AppUtility.addToCartAppFlyer(mParentActivity, menuModel.getPrice());
                    }


                } else {
                    boolean hasRemovalItems = false;
                    // For add-on products, the cart manager decides whether a removal chooser is
                    // needed. If not, the cart item's add-ons are copied onto the model so the
                    // removal request carries them.
                    if (menuModel.isIca()) {
                        ICARemovalItemInfoDTO icaRemovalItemInfoDTO = AppUtility.getBeanFactory().getCartManager().onShowProductRemovalFragment(String.valueOf(menuModel.getId()));
                        if (icaRemovalItemInfoDTO.isShow()) {
                            hasRemovalItems = true;
                        } else {
                            menuModel.setAddons(icaRemovalItemInfoDTO.getCartItemDTO().getAddons());
                        }
                    }

                    // When the chooser is shown, the inline loader stays on and the removal is
                    // handed to MainActivity's removal fragment instead of being sent from here.
                    if (hasRemovalItems) {
                        holder.nbProductQty.showInlineLoader();
                        mParentActivity.showProductCustomizationRemoveItemFragment(menuModel);
                    } else {
                        // The quantity is read before the request is sent. A value of 1 therefore
                        // means this removal takes the product out of the cart, which folds the
                        // row back to the add button.
                        final int value = menuModel.getQuantity();
                        holder.nbProductQty.showInlineLoader();
                        menuViewController.removeFromCart(menuModel, new CallBack() {
                            @Override
                            public void onSuccess(Object response) {
                                holder.nbProductQty.hideInlineLoader();

                                if (value == 1) {
                                    collapseSelection(holder, menuModel);

                                    CleverEventPushUtility.getCleverEventPushUtility().
                                            triggerOnProductUserEvent(mParentActivity,"Product deleted",menuModel, AppUtility.checkForOrderType(menuModel),String.valueOf(position),
                                                    "Recommended section",false);
                                }
                                // True when at least one cart item is visible
                                boolean invisibleCart = false;

                                // Scans the saved cart for any visible item. When none is left,
                                // the whole cart is cleared, and the cart bar is then hidden or
                                // shown by isCartEmpty.
                                for (CartItemDTO cartItemDTO : menuViewController.getCartManager().getSaveCart().getItems()) {
                                    if (cartItemDTO.isVisible()) {
                                        invisibleCart = true;
                                        break;
                                    }
                                }

                                if (!invisibleCart) {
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
                                // A failed removal restores the counter to oldValue, so the row
                                // keeps showing the quantity the cart still holds.
                                holder.nbProductQty.setNumber(String.valueOf(oldValue));
                                mParentActivity.cartErrorHandler(error);
                            }
                        });
                    }
                }
            }

            @Override
            public void onMaxRangeReached(CustomNumberButton view) {
                // Cancel does nothing. Confirm asks MainActivity to start the bulk-order phone
                // call.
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
            }
        });
    }

    /**
     * Shimmer runs only while a row is on screen. Attaching starts it and detaching stops it, so
     * off-screen rows do not keep animating.
     */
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

    public void startAnimation(RecViewHolder holder) {
        holder.ivShine.startShimmerAnimation();
    }

    public void stopAnimation(RecViewHolder holder) {
        holder.ivShine.stopShimmerAnimation();
    }

    /**
     * The inflater is taken from the activity, so rows are inflated with the activity's theme.
     */
    public SearchAdapter(MainActivity mainActivity, List<ProductDTO> productDTOS, MenuViewController menuViewController) {
        this.productDTOS = productDTOS;
        this.mParentActivity = mainActivity;
        this.menuViewController = menuViewController;
        this.mInflater = LayoutInflater.from(mainActivity);
    }

    /**
     * Shows the add button, hides the counter, resets it to 0 and restarts the shimmer. It then
     * reapplies the button's label and colour, since the row may have shown the counter before.
     */
    private void collapseSelection(RecViewHolder holder, ProductDTO productDTO) {
        holder.rlAddToCart.setVisibility(View.VISIBLE);
        holder.nbProductQty.setVisibility(View.INVISIBLE);
        holder.nbProductQty.setNumber("0");
        startAnimation(holder);
        setAddButtonStatus(holder, productDTO);
    }

    /**
     * The counter is made visible and the add button INVISIBLE rather than GONE, so the row keeps
     * its layout size when switching.
     */
    private void expandSelection(RecViewHolder holder) {
        holder.rlAddToCart.setVisibility(View.INVISIBLE);
        holder.nbProductQty.setVisibility(View.VISIBLE);
        stopAnimation(holder);
    }

    /**
     * Converts the current time to minutes since midnight and returns true if it falls in any
     * window, with the start included and the end excluded. For example, 13:45 is 825, which lies
     * inside 720–900. An empty list returns false.
     */
    private boolean checkDeliveryCondition(ArrayList<ProductDeliveryTimingLiteDTO> productDeliveryTimingLiteDTOS) {
        int currentHour, currentMin = 0, currentTime;
        Calendar calendar = Calendar.getInstance();

        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        currentMin = calendar.get(Calendar.MINUTE);

        currentTime = (currentHour * 60) + currentMin;

        for (ProductDeliveryTimingLiteDTO menuCategoryTimingDTO : productDeliveryTimingLiteDTOS) {

            if (menuCategoryTimingDTO.getStartTime() <= currentTime &&
                    currentTime < menuCategoryTimingDTO.getEndTime()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Turns minutes since midnight into a 12-hour string. For example, 870 gives hours 14, which
     * becomes 2, and minutes 870 − 840 = 30, so "02:30 PM". 720 keeps hours 12 because only values
     * above 12 are reduced, giving "12:00 PM".
     */
    private String getTimeFormatted(int time) {
        String meridiaan;
        int hours = time / 60;
        if (hours > 12) {
            hours -= 12;
        }
        // This is the remainder of time divided by 60, so 605 gives 5 and is padded to "05".
        int minutes = (time - ((time / 60) * 60));
        String minutesString;
        if (minutes == 0) {
            minutesString = "00";
        } else if (minutes < 10) {
            minutesString = "0" + minutes;
        } else {
            minutesString = "" + minutes;
        }
        String timeOutput;
        if (hours < 10) {
            timeOutput = "0" + hours + ":" + minutesString;
        } else {
            timeOutput = hours + ":" + minutesString;
        }
        // AM or PM is chosen from the unreduced hour, so the value before the subtraction above
        // decides it.
        if (time / 60 < 12) {
            meridiaan = " AM";
        } else {
            meridiaan = " PM";
        }
        timeOutput = timeOutput + meridiaan;

        return timeOutput;
    }

    /**
     * Returns the start time of the first window, in list order, that begins after the current
     * time, or null if there is none. When isTodaysMenu() is false, the current time counts as 0,
     * so windows starting at minute 0 also give their start time.
     */
    private String nextDeliverTime(ArrayList<ProductDeliveryTimingLiteDTO> productDeliveryTimingLiteDTOS) {
        int currentHour, currentMin = 0, currentTime;
        Calendar calendar = Calendar.getInstance();

        String nextTimeStringFormatted = null;

        currentTime = 0;
        if (AppUtility.getBeanFactory().getSharePreferenceUtil().isTodaysMenu()) {
            currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            currentMin = calendar.get(Calendar.MINUTE);
            currentTime = (currentHour * 60) + currentMin;
        }

        // With today's menu, a window that already contains the current time sets nothing and the
        // loop goes on. The first window starting later sets the result and stops the loop, so the
        // order of the list decides which time is returned.
        for (ProductDeliveryTimingLiteDTO menuCategoryTimingDTO : productDeliveryTimingLiteDTOS) {

            if (menuCategoryTimingDTO.getStartTime() <= currentTime &&
                    currentTime < menuCategoryTimingDTO.getEndTime()) {
                if (!AppUtility.getBeanFactory().getSharePreferenceUtil().isTodaysMenu()) {
                    nextTimeStringFormatted = getTimeFormatted(menuCategoryTimingDTO.getStartTime());
                }
            } else if (currentTime < menuCategoryTimingDTO.getStartTime()) {
                if (((menuCategoryTimingDTO.getStartTime()) / 60) > 12) {
                    nextTimeStringFormatted = getTimeFormatted(menuCategoryTimingDTO.getStartTime());
                } else if (((menuCategoryTimingDTO.getStartTime()) / 60) == 12) {
                    nextTimeStringFormatted = getTimeFormatted(menuCategoryTimingDTO.getStartTime());
                } else {
                    nextTimeStringFormatted = getTimeFormatted(menuCategoryTimingDTO.getStartTime());
                }
                break;
            }
        }

        return nextTimeStringFormatted;
    }

    /**
     * Starts from the default orange "Add Now" look with a 3-second shimmer. It switches to the
     * yellow "Pre-Order" look only when now is outside every delivery window and a later start
     * time exists.
     */
    private void setAddButtonStatus(RecViewHolder holder, ProductDTO menuModel) {
        holder.tvAddToCart.setText("Add Now");
        holder.nbProductQty.setColorState(CustomNumberButton.ColorState.DEFAULT);
        holder.nbProductQty.hideInlineLoader();
        holder.rlAddToCart.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.curved_gradient_orange_theme));
        holder.ivShine.setShimmerAnimationDuration(3000);
        holder.ivShine.setShimmerColor(Color.parseColor("#e85826"));
        holder.ivShine.setShimmerAngle(0);

        boolean isCurrentTimeInRange = checkDeliveryCondition(menuModel.getProductDeliveryTimingLiteDTOList());

        if (!isCurrentTimeInRange) {

            // A null result means no later window was found, and the button then keeps the "Add
            // Now" look even though now is outside every window.
            String minStartTimeAsString = nextDeliverTime(menuModel.getProductDeliveryTimingLiteDTOList());

            if (minStartTimeAsString != null) {
                holder.tvAddToCart.setText("Pre-Order");
                holder.rlAddToCart.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.curved_gradient_preorder_theme));
                holder.ivShine.setShimmerColor(Color.parseColor("#deb116"));
                holder.nbProductQty.setColorState(CustomNumberButton.ColorState.PREORDER);
            }

        }
    }

    /**
     * Counts the list given to the constructor or to the last updateList call.
     */
    @Override
    public int getItemCount() {
        return productDTOS.size();
    }

}
