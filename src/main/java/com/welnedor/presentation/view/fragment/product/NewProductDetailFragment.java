/*
 * Shows one product's detail screen in a full-screen fragment and lets the user change that
 * product's cart quantity from it. The caller passes a ProductDTO through setProductDTO before the
 * view is created. onCreateView binds the views, fills them from that DTO through init, and asks
 * NewProductDetailController for fuller data, which comes back through onSuccessProductDetailCall.
 * Quantity changes on the number button drive cart-manager add and remove calls, and their
 * callbacks update the DTO, the bottom cart bar and analytics. LocalMessageManager messages,
 * handled between onStart and onStop, re-run init or refresh the quantity, and AppBarLayout scroll
 * offsets restyle the header.
 */
package com.welnedor.presentation.view.fragment.product;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.MenuMessageEvent;
import com.welnedor.data.models.response.ValidateCartResponse;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.ActionType;
import com.welnedor.domain.model.ICARemovalItemInfoDTO;
import com.welnedor.domain.model.NutritionDTO;
import com.welnedor.domain.model.ProductDTO;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.helper.UserActionListener;
import com.welnedor.presentation.view.activity.BaseActivity;
import com.welnedor.presentation.view.adapter.menucart.NewNutritionAdapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.viewdatacreator.AppPopupDialogAction;
import com.welnedor.presentation.view.viewdatacreator.CatalogueFetchAction;
import com.welnedor.presentation.view.viewdatacreator.ProductShareAction;
import com.welnedor.presentation.view.widget.CustomNumberButton;
import com.welnedor.presentation.view.widget.SpacesItemDecoration;
import com.welnedor.presentation.viewcontroller.NewProductDetailController;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.FlowLayout;
import com.welnedor.util.ShimmerLayout;
import com.welnedor.util.StringUtils;
import com.welnedor.util.glide.GlideApp;
import com.welnedor.util.localmessagemanager.LocalMessage;
import com.welnedor.util.localmessagemanager.LocalMessageCallback;
import com.welnedor.util.localmessagemanager.LocalMessageManager;
import com.google.android.material.appbar.AppBarLayout;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as its own click listener, app bar offset listener and local message callback, so one
 * instance handles all three kinds of events. productDTO is the state every handler reads, and
 * most of them also write it.
 */
public class NewProductDetailFragment extends BaseFragment implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener,
        LocalMessageCallback {

    /**
     * Collapse percentage of the app bar at or above which onOffsetChanged switches the header to
     * its compact style. For example, an offset of 360 within a 400 px scroll range gives 90 and
     * triggers it.
     */
    private static final int PERCENTAGE_TO_SHOW_IMAGE = 90;
    public static final String TAG = NewProductDetailFragment.class.getName();
    public static final String TAG_ScreenName = "Product Detail";
    /**
     * Created in onCreateView with this fragment; the detail fetch it starts reports back through
     * onSuccessProductDetailCall.
     */
    private NewProductDetailController productDetailController;
    private TextView tvClose;
    private ImageView ivProductImage;

    private ImageView ivProductBadge;
    private TextView tvProductTitle;
    private CustomNumberButton nbQtyBtn;
    private RelativeLayout rlAddtoCart, rlAnim;
    private TextView tvProductBoughtCount, tvAddToCart, tvProductCuisine;
    /**
     * Product being shown. setProductDTO sets it and onSuccessProductDetailCall replaces it with
     * the fetched detail. Every handler reads it, and the cart callbacks write its quantity, BMSM
     * price and add-ons.
     */
    private ProductDTO productDTO;
    /**
     * Keeps the DTO passed to setProductDTO after productDTO is replaced, so its category name can
     * be copied onto the current DTO before the add and remove analytics events.
     */
    private ProductDTO categoryProductDto;
    private FlowLayout flMarkers;
    private ShimmerLayout ivShine;

    /**
     * Set by any value change on the number button. The close button and the back key read it to
     * decide whether to send the menu refresh message.
     */
    private boolean isItemValueUpdated;
    private TextView tvProductTag;
    private TextView tvProductMrp;
    private TextView tvProductPrice;
    private TextView tvProductDiscount;
    private TextView tvProductPreorder;
    private AppBarLayout appBarLayout;
    private ImageView ivBlackGradient;
    private LinearLayout llProductCalories;
    private RecyclerView rvNutrients;
    private TextView tvProductDesc;
    private TextView tvProductIngredients;
    private TextView tvShareWithFriends;
    private TextView tvOfferText;
    private TextView tvOfferPercentage;
    private ImageView ivPlayBtn;
    /**
     * Whether the header is in its collapsed style; it lets onOffsetChanged restyle only when the
     * scroll crosses the threshold, not on every offset callback.
     */
    private boolean mIsImageHidden;
    /**
     * Total scroll range of the app bar. It is read on the first offset callback while still zero
     * and reused after that.
     */
    private int mMaxScrollSize;
    private ImageView ivOfferImage;
    private ImageView ivOfferImageGrey;
    private RelativeLayout rlPdpCartContainer, rlPdpCartParentDefault;
    private TextView tvPdpItemCountDefault;
    private boolean isClubExclusive;
    /**
     * Time of the last accepted cart-bar click, taken from SystemClock.elapsedRealtime and
     * compared against the next click to drop repeats within one second.
     */
    private long mLastClickTime = 0;
    /**
     * Pulsing alpha animator of the offer image, kept so it can be cancelled when init runs again
     * or when the view is destroyed.
     */
    private ValueAnimator offerAnimator;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_detail_new, container, false);
        // Enters full screen on arrival. The close button, the back key, cart errors and the
        // view-cart action each call toggleFullscreen(false) when leaving.
        mParentActivity.toggleFullscreen(true);
        productDetailController = new NewProductDetailController(this);
        tvClose = view.findViewById(R.id.tv_product_detail_close);
        ivBlackGradient = view.findViewById(R.id.iv_black_gradient);
        rlAnim = view.findViewById(R.id.rl_anim);
        ivProductImage = view.findViewById(R.id.iv_product_image);
        tvProductTitle = view.findViewById(R.id.tv_product_detail_title);
        nbQtyBtn = view.findViewById(R.id.nb_product_detail_qty);
        rlAddtoCart = view.findViewById(R.id.rl_add_cart);
        tvProductBoughtCount = view.findViewById(R.id.tv_product_bought_count);
        tvAddToCart = view.findViewById(R.id.tv_add_cart);
        tvProductCuisine = view.findViewById(R.id.tv_product_cuisine);
        ivShine = view.findViewById(R.id.shimmer);
        tvProductTag = view.findViewById(R.id.tv_product_offer_message);
        tvProductMrp = view.findViewById(R.id.tv_mrp);
        tvProductPrice = view.findViewById(R.id.tv_price);
        tvProductDiscount = view.findViewById(R.id.tv_price_discount);
        tvProductPreorder = view.findViewById(R.id.tv_preorder_time);
        flMarkers = view.findViewById(R.id.fl_marker_items);
        llProductCalories = view.findViewById(R.id.ll_grey);
        rvNutrients = view.findViewById(R.id.rv_product_detail_nutrition);
        tvProductDesc = view.findViewById(R.id.tv_product_description);
        tvProductIngredients = view.findViewById(R.id.tv_product_ingredients);
        tvShareWithFriends = view.findViewById(R.id.tv_share_friends);
        ivPlayBtn = view.findViewById(R.id.iv_play_button);
        appBarLayout = view.findViewById(R.id.abl_view);
        // Registers this fragment for app bar scroll offsets, which are handled in
        // onOffsetChanged.
        appBarLayout.addOnOffsetChangedListener(this);

        ivProductBadge = view.findViewById(R.id.iv_product_badge);
        tvOfferText = view.findViewById(R.id.tv_offer_text);
        ivOfferImage = view.findViewById(R.id.iv_offer_image);
        ivOfferImageGrey = view.findViewById(R.id.iv_offer_image_grey);
        tvOfferPercentage = view.findViewById(R.id.tv_offer_percent);
        cartButtonInitiation(view);

        // Images load only when setProductDTO ran before the view was created; with a null DTO the
        // image views keep what the layout gives them.
        if (productDTO != null) {

            // Glide requests are made only while the fragment is added and is neither detached nor
            // being removed.
            if (mParentActivity != null && isAdded() && !isDetached() && !isRemoving()) {
                GlideApp.with(mParentActivity).load(productDTO.getImage()).placeholder(R.drawable.img_catalog_default)
                        .centerInside().thumbnail(0.25f).into(ivProductImage);
            }

            String badgeImage = null;
            if (productDTO.getBadgeImage() != null) {
                badgeImage = productDTO.getBadgeImage();
            }

            // The badge starts hidden and is shown only when the DTO carries a non-null badge
            // image URL.
            ivProductBadge.setVisibility(View.GONE);
            if (badgeImage != null) {
                ivProductBadge.setVisibility(View.VISIBLE);
                if (mParentActivity != null && isAdded() && !isDetached() && !isRemoving()) {
                    GlideApp.with(mParentActivity).load(badgeImage).into(ivProductBadge);
                }
            }

        }

        mParentActivity.setSourceScreen("Product detail");
        // The progress view stays up until onSuccessProductDetailCall hides it.
        showProgressView();
        // init fills the views from the DTO passed in, so basic data shows before the detail
        // response arrives.
        init();
        fetchProductDetailCall();
        // Sends the screen-view analytics event with the product source and the DTO as passed in.
        CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameProductDetailEvent(mParentActivity,
                FMApplication.getContext().getResources().getString(R.string.clever_product_detail),
                mParentActivity.getProductSource(), productDTO);
        return view;

    }

    /**
     * Looks up the bottom cart bar and starts its default row hidden. showCart makes it visible,
     * and onResume decides between showCart and hideCart from the cart's state.
     */
    private void cartButtonInitiation(View view) {
        rlPdpCartContainer = view.findViewById(R.id.rl_pdp_cart_parent);
        rlPdpCartParentDefault = view.findViewById(R.id.rl_pdp_cart_parent_default);
        rlPdpCartParentDefault.setOnClickListener(this);
        tvPdpItemCountDefault = view.findViewById(R.id.tv_pdp_cart_items_default);
        rlPdpCartParentDefault.setVisibility(View.GONE);
    }

    /**
     * Requests the full product detail only when both the DTO and its id are non-null.
     */
    private void fetchProductDetailCall() {
        // Fetch product Detail from API
        if (productDTO != null) {
            Long productId = productDTO.getId();

            if (productId != null) {
                productDetailController.fetchProductDetailResponse(productId);
            }

        }

    }

    /**
     * Binds every view that depends on productDTO. It is re-run from handleMessage, so most blocks
     * both show and hide their views rather than rely on layout defaults. When productDTO is null,
     * only the click listeners are set.
     */
    private void init() {
        tvClose.setOnClickListener(this);
        tvAddToCart.setOnClickListener(this);
        tvShareWithFriends.setOnClickListener(this);

        if (this.productDTO != null) {
            this.tvProductTitle.setText(productDTO.getSubTitle());

            // Food type codes 0, 1 and 2 each pick a left icon for the cuisine text; any other
            // value leaves the icon unchanged.
            switch (this.productDTO.getFoodtype()) {
                case 0:
                    this.tvProductCuisine.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_veg, 0, 0, 0);

                    break;
                case 1:
                    this.tvProductCuisine.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_egg, 0, 0, 0);

                    break;
                case 2:
                    this.tvProductCuisine.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nonveg, 0, 0, 0);

                    break;
            }
            if (this.productDTO.getCuisineDTO() != null) {
                this.tvProductCuisine.setText(this.productDTO.getCuisineDTO().getName());
            }
            setAddButtonStatus();
            // For available products the preorder text starts hidden and is shown only when the
            // availability text built by AppUtility is not blank.
            if (productDTO.getIsAvailable()) {
                this.tvProductPreorder.setVisibility(View.GONE);
                StringBuilder productAvailableAndCustomInfo = AppUtility.getProductAvailableAndCustomInfo(productDTO);
                if (StringUtils.isNotBlank(productAvailableAndCustomInfo)) {
                    this.tvProductPreorder.setText(productAvailableAndCustomInfo);
                    tvProductPreorder.setVisibility(View.VISIBLE);
                }
            }

            // The purchase-history text is a MessageFormat pattern, looked up in the shared
            // default message map by the DTO's history key and filled with the DTO's args. With a
            // history key but null args, the view is shown with an empty string.
            if (AppUtility.getSharedState().getDefaultMessageMap() != null) {
                String defaultMsgPreviousPurchase = "";
                if (productDTO.getPreviousPurchaseHistory() != null) {

                    if (productDTO.getPreviousPurchaseHistoryArgs() != null) {
                        defaultMsgPreviousPurchase = MessageFormat.format(AppUtility.getSharedState().getDefaultMessageMap().get(this.productDTO.getPreviousPurchaseHistory()),
                                this.productDTO.getPreviousPurchaseHistoryArgs());
                    }
                    tvProductBoughtCount.setVisibility(View.VISIBLE);
                    tvProductBoughtCount.setText(defaultMsgPreviousPurchase);

                } else {
                    tvProductBoughtCount.setVisibility(View.GONE);
                }
            } else {
                tvProductBoughtCount.setVisibility(View.GONE);
            }


            // An available product already in the cart shows the number button set to that
            // quantity. With zero, the add button shows instead and the number button stays
            // INVISIBLE, keeping its space. Unavailable products leave both views as they were.
            if (productDTO.getIsAvailable()) {
                if (productDTO.getQuantity() > 0) {
                    this.nbQtyBtn.setVisibility(View.VISIBLE);
                    this.rlAddtoCart.setVisibility(View.GONE);
                    this.nbQtyBtn.setNumber(String.valueOf(productDTO.getQuantity()));
                } else {
                    this.nbQtyBtn.setVisibility(View.INVISIBLE);
                    this.rlAddtoCart.setVisibility(View.VISIBLE);
                }
            }

            // A non-null video URL shows the play button. On click the URL is checked
            // case-insensitively for "youtube" first and "mp4" second; a URL containing neither
            // only sends the click event.
            if (productDTO.getVideoUrl() != null) {
                ivPlayBtn.setVisibility(View.VISIBLE);
                ivPlayBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (productDTO != null) {
                            String videoUrl = productDTO.getVideoUrl();
                            if (StringUtils.isNotBlank(videoUrl)) {
                                if (videoUrl.toLowerCase().contains("youtube")) {
                                    mParentActivity.playYoutubeVideo(videoUrl);
                                } else if (videoUrl.toLowerCase().contains("mp4")) {
                                    mParentActivity.playVideo(videoUrl);
                                }

                            }
                            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked",
                                    "view video", FMApplication.getContext().getResources().
                                            getString(R.string.clever_product_detail));
                        }
                    }
                });
            } else {
                ivPlayBtn.setVisibility(View.GONE);
            }

            // Each tag id found in the shared markers map adds one tag button, and only the first
            // added button gets true as the last createProductTagButton argument. Ids missing from
            // the map are skipped, so the layout can be visible yet empty.
            if (CollectionUtils.isNotEmpty(productDTO.getTagsList())) {
                flMarkers.setVisibility(View.VISIBLE);
                flMarkers.removeAllViews();
                HashMap<Integer, String> markersMap = AppUtility.getSharedState().getMarkersMap();
                for (Integer integer : productDTO.getTagsList()) {
                    if (markersMap.containsKey(integer)) {
                        if (flMarkers.getChildCount() == 0) {
                            flMarkers.addView(AppUtility.createProductTagButton(this.mParentActivity, markersMap.get(integer), true));
                        } else {
                            flMarkers.addView(AppUtility.createProductTagButton(this.mParentActivity, markersMap.get(integer), false));
                        }
                    }
                }
            } else {
                flMarkers.setVisibility(View.GONE);
            }


            // A positive new-user price wins over the regular price; if neither is positive, the
            // price shows 0. For example, newUserPricing 149 and price 199 show 149 and set
            // isNewUserPricing, which also picks the price used for the discount below.
            int pFinalPrice = 0;
            boolean isNewUserPricing = false;
            if (productDTO.getNewUserPricing() != null && productDTO.getNewUserPricing() > 0) {
                pFinalPrice = productDTO.getNewUserPricing();
                isNewUserPricing = true;
            } else if (productDTO.getPrice() != null && productDTO.getPrice() > 0) {
                pFinalPrice = productDTO.getPrice();
            }


            tvProductPrice.setText(AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(pFinalPrice)));

            // The tag first shows the new-user offer text in black. A non-blank promo message set
            // just after overwrites its text and colour, so a promo takes precedence when both
            // apply.
            if (productDTO.getNewUserPricing() != null && productDTO.getNewUserPricing() > 0) {
                tvProductTag.setVisibility(View.VISIBLE);
                tvProductTag.setText(FMApplication.getContext().getResources().getString(R.string.new_user_offer));
                tvProductTag.setTextColor(Color.BLACK);

            } else {
                tvProductTag.setVisibility(View.GONE);
            }


            if (productDTO.getPromoMessage() != null && StringUtils.isNotBlank(productDTO.getPromoMessage())) {
                tvProductTag.setVisibility(View.VISIBLE);
                tvProductTag.setText(productDTO.getPromoMessage());
                tvProductTag.setTextColor(Color.parseColor("#603b6d"));
            }

            // MRP and discount start hidden. A non-null MRP is shown struck through, beside a
            // discount that AppUtility.getDiscountPercentage computes from the MRP and the price
            // chosen above, followed by "% OFF".
            tvProductMrp.setVisibility(View.GONE);
            tvProductDiscount.setVisibility(View.GONE);

            if (productDTO.getMrp() != null) {
                tvProductMrp.setText(AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(productDTO.getMrp())));
                tvProductMrp.setPaintFlags(tvProductMrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                if (isNewUserPricing) {
                    tvProductDiscount.setText(AppUtility.getDiscountPercentage(productDTO.getMrp(), productDTO.getNewUserPricing()) + "% OFF");
                } else {
                    tvProductDiscount.setText(AppUtility.getDiscountPercentage(productDTO.getMrp(), productDTO.getPrice()) + "% OFF");
                }

                tvProductMrp.setVisibility(View.VISIBLE);
                tvProductDiscount.setVisibility(View.VISIBLE);

            }

            // An express delivery time from 1 to 30 replaces the discount text with "30 Min
            // Delivery" plus a background, and shows it even when there is no MRP. The background
            // reset just before this clears that background when init runs again.
            tvProductDiscount.setBackgroundResource(0);

            if (productDTO.getExpressDeliveryTime() > 0 && productDTO.getExpressDeliveryTime() <= 30) {
                tvProductDiscount.setBackgroundResource(R.drawable.iv_express_delivery);
                tvProductDiscount.setVisibility(View.VISIBLE);
                tvProductDiscount.setText("30 Min Delivery");
            }


            ivOfferImage.setVisibility(View.GONE);
            ivOfferImageGrey.setVisibility(View.GONE);
            tvOfferText.setVisibility(View.GONE);
            tvOfferPercentage.setVisibility(View.GONE);

            // Any earlier pulsing animator is cancelled first, because init can run more than once
            // on the same views.
            if (offerAnimator != null) {
                offerAnimator.cancel();
                offerAnimator = null;
            }

            // An offer message shows the offer views and pulses ivOfferImage's alpha from 0 to 1
            // and back, 500 ms each way, with no end. It also puts "+" before the discount text,
            // so "30 Min Delivery" becomes "+30 Min Delivery".
            if (productDTO.getOfferMessage() != null) {
                ivOfferImage.setVisibility(View.VISIBLE);
                ivOfferImageGrey.setVisibility(View.VISIBLE);
                tvOfferPercentage.setVisibility(View.VISIBLE);
                ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
                offerAnimator = animator;
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        ivOfferImage.setAlpha((Float) animation.getAnimatedValue());
                    }
                });
                animator.setDuration(500);
                animator.setRepeatMode(ValueAnimator.REVERSE);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.start();
                tvOfferText.setVisibility(View.VISIBLE);
                tvOfferText.setText(productDTO.getOfferMessage());
                tvProductDiscount.setText("+" + tvProductDiscount.getText().toString());
            }
            // Ends the fill by installing the quantity range and change listener on the number
            // button.
            qtyChange();
        }
    }

    /**
     * Returns the pre-order label only for ActionType.PRE_ORDER, and the order-now label
     * otherwise, including for a null action type. The result is the order type passed to the
     * analytics events.
     */
    private String checkForOrderType(ProductDTO productDTO) {
        String orderType = FMApplication.getContext().getResources().getString(R.string.order_now);

        if (productDTO.getActionType() != null) {
            orderType = (productDTO.getActionType() == ActionType.PRE_ORDER) ? FMApplication.getContext().getResources().getString(R.string.pre_order) : FMApplication.getContext().getResources().getString(R.string.order_now);
        }
        return orderType;
    }

    /**
     * Limits the number button to the range 0 to 15 and handles its changes. A rise adds to the
     * cart, a fall removes from it, and reaching the top offers a bulk order. Each value change
     * first sets isItemValueUpdated.
     */
    public void qtyChange() {
        this.nbQtyBtn.setRange(0, 15);
        this.nbQtyBtn.setOnValueChangeListener(new CustomNumberButton.OnValueChangeListener() {
            @Override
            public void onValueChange(final CustomNumberButton view, final int oldValue, final int newValue) {
                isItemValueUpdated = true;
                if (newValue > oldValue) {
                    // The cart is called only when mParentActivity.isMerlinsBeard() is true.
                    // Otherwise the matching else branch puts the button back to oldValue, undoing
                    // the user's change.
                    if (mParentActivity.isMerlinsBeard()) {
                        mParentActivity.vibrate();
                        // With 15 or more already in the cart, the add is refused and the
                        // bulk-order dialog offers a phone call instead; cancelling it does
                        // nothing.
                        if (productDTO.getQuantity() >= 15) {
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
                            // isIca products go through add-on selection. The add-ons for the last
                            // fetched catalogue address are passed with the DTO to the
                            // customization fragment, and the quantity is not changed here. A
                            // failure only hides the progress bar.
                            if (productDTO.isIca()) {
                                mParentActivity.showProgressBar();
                                AppUtility.getBeanFactory().getCartManager().getAddOn(CatalogueFetchAction.getCatalogueFetchAction().getLastFetchedCatalogAddress(), productDTO.getId(),
                                        new CallBack() {

                                            @Override
                                            public void onSuccess(Object responseObject) {

                                                mParentActivity.hideProgressBar();
                                                List productAddonDTOList = (List) responseObject;
                                                mParentActivity.showProductCustomizationFragment(productAddonDTOList, productDTO);
                                            }

                                            @Override
                                            public void onFailure(AuthenticationRestError error) {
                                                mParentActivity.hideProgressBar();
                                            }
                                        });
                            } else {
                                // Plain products show the inline loader on the number button, and
                                // the button takes the add button's place before the add request
                                // is sent.
                                nbQtyBtn.showInlineLoader();
                                nbQtyBtn.setVisibility(View.VISIBLE);
                                rlAddtoCart.setVisibility(View.GONE);
                                AppUtility.getBeanFactory().getCartManager().addProduct(getProductDTO(), new CallBack() {

                                    @Override
                                    public void onSuccess(Object responseObject) {
                                        // On success the quantity is re-read from the cart manager
                                        // by product id instead of being incremented locally, so
                                        // the button matches the cart.
                                        productDTO.setQuantity(AppUtility.getBeanFactory().getCartManager().onICAApplicable(productDTO.getId()));
                                        nbQtyBtn.hideInlineLoader();
                                        ValidateCartResponse validateCartResponse = (ValidateCartResponse) responseObject;
                                        // Stores the response's BMSM map in shared state, and
                                        // records this product's id as the BMSM product when the
                                        // map has it as a string key.
                                        AppUtility.getSharedState().setBmsmProductMap(validateCartResponse.getBmsmProductMap());

                                        if (validateCartResponse.getBmsmProductMap() != null && validateCartResponse.getBmsmProductMap().containsKey(productDTO.getId().toString())) {
                                            AppUtility.getSharedState().setBmsmProductId(productDTO.getId().toString());
                                        }

                                        showCart();
                                        // A successful response can still carry an error. When
                                        // that error has a message, it is handled the same way as
                                        // a failure: the error is shown, full screen ends and the
                                        // screen is left.
                                        if (validateCartResponse.getError() != null && validateCartResponse.getError().getMessage() != null) {
                                            mParentActivity.cartErrorHandler(validateCartResponse.getError());
                                            mParentActivity.toggleFullscreen(false);
                                            mParentActivity.onBackPressed();

                                        }

                                        nbQtyBtn.setNumber(String.valueOf(productDTO.getQuantity()));
                                        // The promo animation plays only when the quantity after
                                        // the add is below 2, that is for the first unit. The
                                        // product must also have a non-blank promo message or a
                                        // positive new-user price.
                                        if (productDTO.getQuantity() < 2 && ((productDTO.getPromoMessage() != null && StringUtils.isNotBlank(productDTO.getPromoMessage()))
                                                || (productDTO.getNewUserPricing() != null && productDTO.getNewUserPricing() > 0))) {
                                          addAnimLayout(productDTO);
                                        }

                                        // The add analytics event and the add-to-cart tracking run
                                        // only when the DTO first passed in has a non-blank
                                        // category name, which is copied onto the current DTO
                                        // first.
                                        if (productDTO != null
                                                && categoryProductDto != null
                                                && StringUtils
                                                .isNotBlank(categoryProductDto.getCategoryName())) {
                                            productDTO.setCategoryName(categoryProductDto
                                                    .getCategoryName());
                                            CleverEventPushUtility
                                                    .getCleverEventPushUtility()
                                                    .triggerOnProductUserEvent(
                                                            mParentActivity,
                                                            "Product added",
                                                            productDTO,
                                                            checkForOrderType(productDTO),
                                                            String.valueOf(1),
                                                            "Product detail", false);

                                            AppUtility.addToCartAppFlyer(mParentActivity, productDTO.getPrice());
                                        }

                                    }

                                    @Override
                                    public void onFailure(AuthenticationRestError error) {
                                        // A failed add hides the loader, lets the activity handle
                                        // the error, ends full screen and leaves the screen.
                                        nbQtyBtn.hideInlineLoader();
                                        mParentActivity.cartErrorHandler(error);
                                        mParentActivity.toggleFullscreen(false);
                                        mParentActivity.onBackPressed();
                                    }
                                });
                            }
                        }
                    } else {
                        nbQtyBtn.setNumber(String.valueOf(oldValue));
                    }

                } else {
                    if (mParentActivity.isMerlinsBeard()) {
                        boolean showRemovalFlag = false;
                        // For isIca products the cart manager decides whether a removal screen is
                        // needed. If not, the cart item's add-ons are copied onto the DTO, so the
                        // remove call receives them through getProductDTO.
                        if (productDTO.isIca()) {
                            ICARemovalItemInfoDTO iCARemovalItemInfoDTO = AppUtility.getBeanFactory().getCartManager().onShowProductRemovalFragment(String.valueOf(productDTO.getId()));
                            if (iCARemovalItemInfoDTO.isShow()) {
                                showRemovalFlag = true;
                            } else {
                                productDTO.setAddons(iCARemovalItemInfoDTO.getCartItemDTO().getAddons());
                            }
                        }
                        // When the removal screen is needed it opens with the number button's
                        // loader showing, and no remove call is made here.
                        if (showRemovalFlag) {
                            nbQtyBtn.showInlineLoader();
                            mParentActivity.showProductCustomizationRemoveItemFragment(productDTO);
                        } else {
                            mParentActivity.vibrate();
                            nbQtyBtn.showInlineLoader();
                            // The remove call gets the current productDTO; its callbacks refresh
                            // the quantity and the BMSM price.
                            AppUtility.getBeanFactory().getCartManager().removeProduct(getProductDTO(), new CallBack() {

                                @Override
                                public void onSuccess(Object responseObject) {
                                    // On success the quantity is re-read from the cart manager by
                                    // product id, the same way as after an add.
                                    productDTO.setQuantity(AppUtility.getBeanFactory().getCartManager().onICAApplicable(productDTO.getId()));
                                    nbQtyBtn.hideInlineLoader();

                                    ValidateCartResponse validateCartResponse = (ValidateCartResponse) responseObject;
                                    AppUtility.getSharedState().setBmsmProductMap(validateCartResponse.getBmsmProductMap());
                                    // An empty cart resets the BMSM price to the regular price and
                                    // the BMSM discount to 0. Otherwise the BMSM price comes from
                                    // the shared map entry for this product id, if there is one.
                                    if (AppUtility.getBeanFactory().getCartManager().isCartEmpty()){
                                        productDTO.setBmsmPrice(productDTO.getPrice());
                                        productDTO.setBmsmDiscount(0);
                                    }
                                    else  if (AppUtility.getSharedState().getBmsmProductMap() != null) {
                                        if (AppUtility.getSharedState().getBmsmProductMap().containsKey(String.valueOf(productDTO.getId()))) {
                                            productDTO.setBmsmPrice(AppUtility.getSharedState().getBmsmProductMap().get(String.valueOf(productDTO.getId())).getBmsmPrice());

                                        }
                                    }
                                }

                                @Override
                                public void onFailure(AuthenticationRestError error) {
                                    // A failed remove uses the same BMSM price rule, but leaves
                                    // the BMSM discount untouched.
                                    nbQtyBtn.hideInlineLoader();
                                    if (AppUtility.getBeanFactory().getCartManager().isCartEmpty()){
                                        productDTO.setBmsmPrice(productDTO.getPrice());
                                    }
                                    else  if (AppUtility.getSharedState().getBmsmProductMap() != null) {
                                        if (AppUtility.getSharedState().getBmsmProductMap().containsKey(String.valueOf(productDTO.getId()))) {
                                            productDTO.setBmsmPrice(AppUtility.getSharedState().getBmsmProductMap().get(String.valueOf(productDTO.getId())).getBmsmPrice());

                                        }
                                    }
                                }
                            });
                            // These lines run straight after the remove request is sent, not
                            // inside its callbacks, so they use the quantity productDTO holds at
                            // that moment. At 0 the add button returns with its look reset, the
                            // cart bar follows whether the cart is empty, and a removal event is
                            // sent; otherwise the cart bar is refreshed.
                            nbQtyBtn.setNumber(String.valueOf(productDTO.getQuantity()));
                            if (productDTO.getQuantity() == 0) {
                                nbQtyBtn.setVisibility(View.INVISIBLE);
                                rlAddtoCart.setVisibility(View.VISIBLE);
                                setAddButtonStatus();
                                if (AppUtility.getBeanFactory().getCartManager().isCartEmpty()){
                                    hideCart();
                                }
                                else {
                                    showCart();
                                }
                                productRemoveEvent();
                            }
                            else {
                                showCart();
                            }
                        }
                    } else {
                        nbQtyBtn.setNumber(String.valueOf(oldValue));
                    }
                }
            }

            @Override
            public void onMaxRangeReached(final CustomNumberButton view) {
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
     * Styles the add button from availability, action type and club status. ADD_TO_CART and
     * PRE_ORDER each set a label, background, shimmer colour and number-button colour state, and
     * club-exclusive products switch to the club background and state. A null or other action type
     * leaves an empty label, no background, colour 0 and a null state. Unavailable products get
     * the sold-out look and stop taking clicks.
     */
    private void setAddButtonStatus() {

        if (productDTO.getIsAvailable()) {
            String actionBtnText = null;
            Drawable drawable = null;
            int color = 0;
            CustomNumberButton.ColorState colorState = null;

            // Sets the shimmer to 3000 ms at angle 0 and hides the number button's inline loader,
            // so a loader left showing is cleared whenever this runs for an available product.
            ivShine.setShimmerAnimationDuration(3000);
            ivShine.setShimmerAngle(0);
            nbQtyBtn.hideInlineLoader();

            ActionType actionType = productDTO.getActionType();

            if (actionType == null) {
                actionBtnText = "";
            } else switch (actionType) {
                case ADD_TO_CART:
                    actionBtnText = FMApplication.getContext().getResources().getString(R.string.add_to_Cart_hint);

                    drawable = ContextCompat.getDrawable(this.mParentActivity, R.drawable.curved_gradient_orange_theme);
                    colorState = CustomNumberButton.ColorState.DEFAULT;
                    color = Color.parseColor("#e85826");

                    if (productDTO.isProductClubExclusive()) {
                        drawable = ContextCompat.getDrawable(this.mParentActivity, R.drawable.curved_gradient_club_theme);
                        colorState = CustomNumberButton.ColorState.CLUB;
                    }

                    break;
                case PRE_ORDER:
                    actionBtnText = FMApplication.getContext().getResources().getString(R.string.pre_order_hint);

                    drawable = ContextCompat.getDrawable(this.mParentActivity, R.drawable.curved_gradient_preorder_theme);
                    colorState = CustomNumberButton.ColorState.PREORDER;
                    color = Color.parseColor("#deb116");

                    if (productDTO.isProductClubExclusive()) {
                        drawable = ContextCompat.getDrawable(this.mParentActivity, R.drawable.curved_gradient_club_theme);
                        colorState = CustomNumberButton.ColorState.CLUB;
                    }

                    break;
                default:
                    actionBtnText = "";
                    drawable = null;
                    break;
            }

            // A non-blank global CTA button text overrides whichever label was chosen above.
            if (productDTO.getGlobalCTA() != null && StringUtils.isNotBlank(productDTO.getGlobalCTA().getButtonText())) {
                actionBtnText = productDTO.getGlobalCTA().getButtonText();
            }

            tvAddToCart.setText(actionBtnText);
            rlAddtoCart.setBackground(drawable);
            ivShine.setShimmerColor(color);
            nbQtyBtn.setColorState(colorState);

            // Club-exclusive products get the club icon left of the label, with 2 dp padding. The
            // text size is 14 sp in both branches.
            if (productDTO.isProductClubExclusive()) {
                tvAddToCart.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fresh_club, 0, 0, 0);
                tvAddToCart.setCompoundDrawablePadding(AppUtility.dpToPx(2));

                tvAddToCart.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 14);
            } else {
                tvAddToCart.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 14);
            }
        } else {
            this.tvAddToCart.setText(FMApplication.getContext().getResources().getString(R.string.sold_out_hint));

            this.rlAddtoCart.setBackground(ContextCompat.getDrawable(this.mParentActivity, R.drawable.curved_gradient_sold_out_theme));

            this.tvAddToCart.setClickable(false);
            this.rlAddtoCart.setClickable(false);
            this.ivShine.setShimmerColor(Color.WHITE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_product_detail_close) {
            // Close is ignored while BaseActivity reports being in the background. Before going
            // back, it tells the menu to refresh if any quantity changed on this screen.
            if (!BaseActivity.isInBackground()) {
                if (isItemValueUpdated) {
                    LocalMessageManager.getInstance().send(R.id.msg_menu_refresh, new MenuMessageEvent(MenuMessageEvent.MessageEnum.PRODUCTREFRESH, "Product Detail", "Add"));
                }
                this.mParentActivity.toggleFullscreen(false);
                this.mParentActivity.onBackPressed();
            }
        } else if (v.getId() == R.id.tv_add_cart) {

            if (mParentActivity.isMerlinsBeard()) {
                // If the DTO has a global CTA, the add button opens the club screen in "club
                // product" mode instead of adding. Otherwise it sets the number button to one more
                // than the stored quantity, for example 2 to 3.
                if (this.productDTO.getGlobalCTA() != null) {
                    mParentActivity.setMode("club product");
                    mParentActivity.showClubPDP(true);
                    CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(mParentActivity, "Clicked",
                            this.productDTO.getGlobalCTA().getButtonText(), FMApplication.getContext().getResources().getString(R.string.clever_menu_catalog), "club product");
                } else {
                    nbQtyBtn.setNumber(productDTO.getQuantity() + 1 + "", true);
                }
            }
        } else if (v.getId() == R.id.tv_share_friends) {
            // Sharing happens only when the DTO has a non-blank share URL, and sends a share
            // analytics event with a count of 1.
            if (productDTO != null && StringUtils.isNotBlank(productDTO.getShareUrl())) {
                ProductShareAction.getProductShare().shareTextUrl(this.mParentActivity, productDTO.getShareUrl());
                CleverEventPushUtility.getCleverEventPushUtility().
                        triggerProductShareEvent(mParentActivity, "product shared", productDTO, checkForOrderType(productDTO), String.valueOf(1), mParentActivity.getProductSource(), "More");
            }
        } else if (v.getId() == R.id.rl_pdp_cart_parent_default) {

            // mis-clicking prevention, using threshold of 1000 ms
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            // An empty cart shows a toast and hides the bar instead of opening the cart. Otherwise
            // the cart view opens and full screen ends.
            if (mParentActivity.isMerlinsBeard()) {
                if (AppUtility.getBeanFactory().getCartManager().isCartEmpty()) {

                    Toast.makeText(this.mParentActivity, "No Items in your Cart!", Toast.LENGTH_SHORT).show();
                    hideCart();
                } else {
                    mParentActivity.onViewCartClickAction();
                    this.mParentActivity.toggleFullscreen(false);
                }
            }
        }

    }

    /**
     * Replaces anything in rlAnim with a fresh view from createAnimView, then clears it 2000 ms
     * later. That covers the 1100 ms the last animator in that view needs to finish.
     */
    public void addAnimLayout(ProductDTO productDTO) {
        rlAnim.setVisibility(View.VISIBLE);
        rlAnim.removeAllViews();
        rlAnim.addView(createAnimView(productDTO));
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rlAnim.setVisibility(View.GONE);
                rlAnim.removeAllViews();
            }
        }, 2000);
    }

    /**
     * Builds the promo animation view and starts all its animators at once, staggered by start
     * delays. The base fades in over 0–300 ms, the oval fades and grows from nothing over 300–600
     * ms, the title and description run over 400–700 ms, and the two oval images and the slash run
     * over 800–1100 ms.
     */
    public View createAnimView(ProductDTO productDTO) {

        View view = mParentActivity.getLayoutInflater().inflate(R.layout.view_anim_menu, null);

        RelativeLayout rlAnimBase = (RelativeLayout) view.findViewById(R.id.rl_anim_base);
        RelativeLayout rlOval = (RelativeLayout) view.findViewById(R.id.rl_oval);
        ImageView ivOrangeOval = (ImageView) view.findViewById(R.id.anim_oval_orange);
        ImageView ivSlash = (ImageView) view.findViewById(R.id.anim_slash);
        ImageView ivOrangeOvalLower = (ImageView) view.findViewById(R.id.anim_oval_orange_lower);
        TextView tvAnimTitle = (TextView) view.findViewById(R.id.tv_anim_title);
        TextView tvAnimDesc = (TextView) view.findViewById(R.id.tv_anim_desc);


        // A non-blank promo message switches to the club background, blue ovals, the club slash
        // and the club title. A positive new-user price then sets the orange background, which
        // overrides the club background when both apply.
        if (productDTO.getPromoMessage() != null && StringUtils.isNotBlank(productDTO.getPromoMessage())) {
            rlAnimBase.setBackgroundDrawable(mParentActivity.getResources().getDrawable(R.drawable.anim_gradient_club_theme));
            ivOrangeOval.setImageDrawable(mParentActivity.getResources().getDrawable(R.drawable.ic_anim_oval_blue));
            ivOrangeOvalLower.setImageDrawable(mParentActivity.getResources().getDrawable(R.drawable.ic_anim_oval_blue));
            ivSlash.setImageDrawable(mParentActivity.getResources().getDrawable(R.drawable.ic_anim_slash_club));
            tvAnimTitle.setText("FRESHCLUB");
        }

        if (productDTO.getNewUserPricing() != null && productDTO.getNewUserPricing() > 0) {
            rlAnimBase.setBackgroundDrawable(mParentActivity.getResources().getDrawable(R.drawable.anim_gradient_orange_theme));
        }

        // Initialize and Define alpha values
        ObjectAnimator rlAnimBaseAnima = ObjectAnimator.ofPropertyValuesHolder((Object) rlAnimBase,
                PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f));
        ObjectAnimator rlOvalAnimator = ObjectAnimator.ofPropertyValuesHolder((Object) rlOval,
                PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f));

        // These translation holders, like the rotation holder below, have a single target value of
        // 0, so their animators move each view from where it is to 0. Their listeners make each
        // view visible at start and at end.
        PropertyValuesHolder propertyValuesHolder1 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0);
        PropertyValuesHolder propertyValuesHolder2 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0);

        ObjectAnimator TitleAnim = ObjectAnimator.ofPropertyValuesHolder(tvAnimTitle, propertyValuesHolder1);
        ObjectAnimator DescAnim = ObjectAnimator.ofPropertyValuesHolder(tvAnimDesc, propertyValuesHolder2);


        PropertyValuesHolder propertyValuesHolder3 = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f);
        PropertyValuesHolder propertyValuesHolder4 = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f);
        PropertyValuesHolder propertyValuesHolder5 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0);
        PropertyValuesHolder propertyValuesHolder6 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0);

        ObjectAnimator ivOrangOvalAnim = ObjectAnimator.ofPropertyValuesHolder(ivOrangeOval, propertyValuesHolder3, propertyValuesHolder5);
        ObjectAnimator ivOrangOvalLower = ObjectAnimator.ofPropertyValuesHolder(ivOrangeOvalLower, propertyValuesHolder4, propertyValuesHolder6);


        ivOrangOvalAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ivOrangeOval.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                ivOrangeOval.setVisibility(View.VISIBLE);
            }
        });

        ivOrangOvalLower.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ivOrangeOvalLower.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                ivOrangeOvalLower.setVisibility(View.VISIBLE);
            }
        });

        PropertyValuesHolder propertyValuesHolder7 = PropertyValuesHolder.ofFloat(View.ROTATION, 0f);
        ObjectAnimator ivOrangOvalLowerAnim = ObjectAnimator.ofPropertyValuesHolder(ivSlash, propertyValuesHolder7);

        TitleAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                tvAnimTitle.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                tvAnimTitle.setVisibility(View.VISIBLE);
            }
        });

        DescAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                tvAnimDesc.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                tvAnimDesc.setVisibility(View.VISIBLE);
            }
        });

        rlAnimBaseAnima.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rlAnimBase.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                rlAnimBase.setVisibility(View.VISIBLE);
            }
        });

        // set the animations
        rlAnimBaseAnima.setDuration(300);
        rlAnimBaseAnima.start();

        rlOvalAnimator.setStartDelay(300);
        rlOvalAnimator.setDuration(300);
        rlOvalAnimator.start();

        TitleAnim.setStartDelay(400);
        TitleAnim.setDuration(300);
        TitleAnim.start();

        DescAnim.setStartDelay(400);
        DescAnim.setDuration(300);
        DescAnim.start();

        ivOrangOvalAnim.setStartDelay(800);
        ivOrangOvalAnim.setDuration(300);
        ivOrangOvalAnim.start();

        ivOrangOvalLower.setStartDelay(800);
        ivOrangOvalLower.setDuration(300);
        ivOrangOvalLower.start();

        ivOrangOvalLowerAnim.setStartDelay(800);
        ivOrangOvalLowerAnim.setDuration(300);
        ivOrangOvalLowerAnim.start();


        // The view was inflated without a parent, so it is given match-parent layout params before
        // rlAnim adds it.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * Uses the fetched product only when a DTO was already set and the fragment is added, visible,
     * not detached and not being removed. Otherwise the response is dropped, but the progress view
     * is hidden in both cases.
     */
    public void onSuccessProductDetailCall(ProductDTO productDTO) {
        if (this.productDTO != null && mParentActivity != null
                && isAdded() && isVisible() && !isDetached() && !isRemoving()) {
            // The fetched DTO replaces the current one, but the cart quantity and the
            // club-exclusive flag are carried over from the current one. init is not re-run here,
            // so the views it filled keep the earlier DTO's values.
            int qty = this.productDTO.getQuantity();
            productDTO.setProductClubExclusive(this.productDTO.isProductClubExclusive());
            this.productDTO = productDTO;
            this.productDTO.setQuantity(qty);

            if (null != this.productDTO.getIngredients() && this.productDTO.getIngredients().size() > 0) {
                List<Object> ingredientList = this.productDTO.getIngredients();
                // Each ingredient is cast to String and the results are joined with ", ", so
                // ["rice", "salt"] becomes "rice, salt". A non-String entry would throw
                // ClassCastException.
                String[] ingredients = new String[ingredientList.size()];
                int i = 0;
                for (Object item : ingredientList) {
                    ingredients[i] = (String) item;
                    i++;
                }
                tvProductIngredients.setVisibility(View.VISIBLE);
                String lingredient = TextUtils.join(", ", ingredients);
                tvProductIngredients.setText(lingredient);
            } else {
                tvProductIngredients.setVisibility(View.GONE);
            }

            if (this.productDTO.getNutrition() != null) {

                if (this.productDTO.getNutrition().getNutritionalDetails() != null && this.productDTO.getNutrition().getNutritionalDetails().size() > 0) {

                    // An energy entry, built from the nutrition's own name and quantity, is
                    // appended after the detailed nutrients, so it shows last in the horizontal
                    // list.
                    ArrayList<NutritionDTO> nutritionDTOS = this.productDTO.getNutrition().getNutritionalDetails();
                    NutritionDTO nutritionEnergyDTO = new NutritionDTO();
                    nutritionEnergyDTO.setName(this.productDTO.getNutrition().getName());
                    nutritionEnergyDTO.setQuantity(this.productDTO.getNutrition().getQuantity());
                    nutritionDTOS.add(nutritionEnergyDTO);

                    NewNutritionAdapter newNutritionAdapter = new NewNutritionAdapter(nutritionDTOS);
                    final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mParentActivity, LinearLayoutManager.HORIZONTAL, false);
                    int newListSize = this.productDTO.getNutrition().getNutritionalDetails().size();
                    int spacing = getResources().getDimensionPixelSize(R.dimen.dimen_10_dp);
                    rvNutrients.addItemDecoration(new SpacesItemDecoration(spacing));
                    rvNutrients.setLayoutManager(linearLayoutManager);
                    rvNutrients.setAdapter(newNutritionAdapter);
                    // The nutrition panel shows only when there is at least one detailed nutrient;
                    // a null nutrition or an empty list hides it.
                    llProductCalories.setVisibility(View.VISIBLE);
                } else {
                    llProductCalories.setVisibility(View.GONE);
                }
            } else {
                llProductCalories.setVisibility(View.GONE);
            }

            // The description is hidden unless the fetched DTO has a non-blank one.
            tvProductDesc.setVisibility(View.GONE);
            if (StringUtils.isNotBlank(this.productDTO.getDescription())) {
                tvProductDesc.setText(this.productDTO.getDescription());
                tvProductDesc.setVisibility(View.VISIBLE);
            }


        }
        hideProgressView();
    }

    @Override
    public void onResume() {
        super.onResume();
        cartVisible(!AppUtility.getBeanFactory().getCartManager().isCartEmpty());
        View view = getView();

        if (view != null) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            // When the back key is released, it sends the menu refresh if any quantity changed,
            // resets the source screen to "Catalogue" and ends full screen. Returning false lets
            // the back press carry on to the activity.
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (isItemValueUpdated) {
                                LocalMessageManager.getInstance().send(R.id.msg_menu_refresh, new MenuMessageEvent(MenuMessageEvent.MessageEnum.PRODUCTREFRESH, "Product Detail", "Add"));
                            }
                            if (mParentActivity != null) {
                                mParentActivity.setSourceScreen("Catalogue");
                            }
                            mParentActivity.toggleFullscreen(false);
                        }
                    }
                    return false;
                }
            });


        }
    }

    @Override
    public void onDestroyView() {
        if (offerAnimator != null) {
            offerAnimator.cancel();
            offerAnimator = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        // Messages are received only between onStart and onStop, where the listener is added and
        // removed.
        super.onStart();
        LocalMessageManager.getInstance().addListener(this);
    }

    @Override
    public void onStop() {
        LocalMessageManager.getInstance().removeListener(this);
        super.onStop();
    }

    /**
     * Must be called before onCreateView for the screen to be filled. Both fields start as the
     * same object and part ways once onSuccessProductDetailCall replaces productDTO.
     */
    public void setProductDTO(ProductDTO productDTO) {
        this.productDTO = productDTO;
        this.categoryProductDto = productDTO;
    }

    /**
     * Shows the cart bar for true and hides it for false; callers pass whether the cart manager's
     * cart is not empty.
     */
    public void cartVisible(boolean value) {
        if (value) {

            showCart();
        } else {
            hideCart();
        }
    }

    /**
     * The removal analytics event is sent only when the DTO first passed in has a non-blank
     * category name, which is copied onto the current DTO first.
     */
    private void productRemoveEvent() {
        if (productDTO != null) {
            if (categoryProductDto != null && StringUtils.isNotBlank(categoryProductDto.getCategoryName())) {
                productDTO.setCategoryName(categoryProductDto.getCategoryName());
                CleverEventPushUtility.getCleverEventPushUtility().
                        triggerOnProductUserEvent(mParentActivity, "Product deleted", productDTO, checkForOrderType(productDTO),
                                String.valueOf(1), "Product detail", false);
            }
        }
    }

    @Override
    public void handleMessage(@NonNull LocalMessage message) {
        if (message.getId() == R.id.msg_menu_refresh) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    init();
                }
            }, 500);
        } else if (message.getId() == R.id.msg_product_detail_refresh) {
            if (productDTO != null) {
                if (productDTO.isIca()) {
                    productDTO.setQuantity(AppUtility.getBeanFactory().getCartManager().onICAApplicable(productDTO.getId()));
                    cartVisible(!AppUtility.getBeanFactory().getCartManager().isCartEmpty());
                }
            }
        }
    }


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (mMaxScrollSize == 0) {
            mMaxScrollSize = appBarLayout.getTotalScrollRange();
        }

        int currentScrollPercentage = (Math.abs(verticalOffset)) * 100
                / mMaxScrollSize;

        int currentScrollPercentage1 = (Math.abs(verticalOffset)) * 100
                / mMaxScrollSize;

        if (currentScrollPercentage1 >= 80) {
            ivBlackGradient.setVisibility(View.GONE);
        } else if (currentScrollPercentage1 < 80) {
            ivBlackGradient.setVisibility(View.VISIBLE);
        }

        if (currentScrollPercentage >= PERCENTAGE_TO_SHOW_IMAGE) {

            if (!mIsImageHidden) {
                mIsImageHidden = true;
                ivBlackGradient.setVisibility(View.GONE);
                tvClose.setTextColor(Color.parseColor("#4a4a4a"));
                tvProductTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            }
        }

        if (currentScrollPercentage < PERCENTAGE_TO_SHOW_IMAGE) {

            if (mIsImageHidden) {
                mIsImageHidden = false;
                tvClose.setTextColor(Color.parseColor("#ffffff"));
                ivBlackGradient.setVisibility(View.VISIBLE);
                tvProductTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

            }
        }
    }


    /**
     * Shows the cart bar with the cart manager's item count. The singular string is used only for
     * exactly 1, so a count of 3 uses the items_in_cart text.
     */
    public void showCart() {
        String cartCountDefaultText;
        rlPdpCartContainer.setVisibility(View.VISIBLE);
        int cartCount = AppUtility.getBeanFactory().getCartManager().getCartCount();
        cartCountDefaultText = cartCount == 1 ? FMApplication.getContext().getString(R.string.item_in_cart, String.valueOf(cartCount)) :
                FMApplication.getContext().getString(R.string.items_in_cart, String.valueOf(cartCount));

        rlPdpCartParentDefault.setVisibility(View.VISIBLE);
        tvPdpItemCountDefault.setText(cartCountDefaultText);

    }

    /**
     * Hides the cart bar and tells the menu through a CARTSHOW message labelled "Hide Cart".
     */
    public void hideCart() {
        rlPdpCartContainer.setVisibility(View.GONE);

        LocalMessageManager.getInstance().send(R.id.msg_menu_refresh, new MenuMessageEvent(
                MenuMessageEvent.MessageEnum.CARTSHOW, "Product Detail", "Hide Cart"));
    }


    /**
     * Returns the current productDTO, which the add and remove calls receive, including any
     * add-ons copied onto it.
     */
    public ProductDTO getProductDTO() {
        return productDTO;
    }

    public void setClubExclusive(boolean clubExclusive) {
        isClubExclusive = clubExclusive;
    }


}
