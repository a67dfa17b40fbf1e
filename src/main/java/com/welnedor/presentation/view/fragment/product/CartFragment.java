/*
 * Shows the cart screen and keeps it in step with the server. On view creation it shows a shimmer
 * placeholder and asks the cart view controller to validate the cart; each answer runs refresh(),
 * which reads the controller's cart and the validate-cart response in the app's shared state and
 * redraws every section in a fixed order. User actions (address pick, wallet checkbox, club
 * toggle, coupon removal) change shared state or the controller, then validate again, while other
 * screens report back through local messages received between onStart and onStop. Going to payment
 * runs local checks, then one more validation, before the payment screen opens.
 */
package com.welnedor.presentation.view.fragment.product;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.helpers.ObjectToJsonStringConverter;
import com.welnedor.data.models.MenuMessageEvent;
import com.welnedor.data.models.response.GetUserAddressResponse;
import com.welnedor.data.models.request.CutleryRequestDto;
import com.welnedor.data.models.response.AdditionalProductDTO;
import com.welnedor.data.models.response.CreateOrderResponse;
import com.welnedor.data.models.response.DeliveryTime;
import com.welnedor.data.models.response.MarketingPopupDTO;
import com.welnedor.data.models.response.TimeSlot;
import com.welnedor.data.models.response.ValidateCartResponse;
import com.welnedor.data.network.ApiConstants;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.AddressDTO;
import com.welnedor.domain.model.BackEnum;
import com.welnedor.domain.model.CartDTO;
import com.welnedor.domain.model.CartItemDTO;
import com.welnedor.domain.model.ClubAddedEventProps;
import com.welnedor.domain.model.DeliverySlotTiming;
import com.welnedor.domain.model.DialogDataDTO;
import com.welnedor.domain.model.LocationAddressEnum;
import com.welnedor.domain.model.OrderAdditionalCharges;
import com.welnedor.domain.model.OrderPaymentDetailsDTO;
import com.welnedor.domain.model.OrderUserDTO;
import com.welnedor.domain.model.ProductDTO;
import com.welnedor.domain.model.ProductDeliveryTimingLiteDTO;
import com.welnedor.domain.model.TaxDTO;
import com.welnedor.presentation.helper.AddressSelectListener;
import com.welnedor.domain.model.WalletMessage;
import com.welnedor.presentation.helper.ABActionHelper;
import com.welnedor.presentation.helper.AddressActionListener;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.helper.ItemOffsetDecoration;
import com.welnedor.presentation.helper.UserActionListener;
import com.welnedor.presentation.view.adapter.menucart.CartAdapter;
import com.welnedor.presentation.view.adapter.menucart.CartImpOfferAdapter;
import com.welnedor.presentation.view.adapter.menucart.CartShippingAddressAdapter;
import com.welnedor.presentation.view.adapter.menucart.TaxAdapter;
import com.welnedor.presentation.view.adapter.menucart.UpsellV2Adapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.fragment.address.AddAddressFragment;
import com.welnedor.presentation.view.fragment.address.ShippingAddressFragment;
import com.welnedor.presentation.view.fragment.freshmoney.FreshPassFragment;
import com.welnedor.presentation.view.fragment.order.OrderMapParentFragment;
import com.welnedor.presentation.view.fragment.payment.PaymentCouponSection;
import com.welnedor.presentation.view.fragment.payment.PaymentFragment;
import com.welnedor.presentation.view.fragment.payment.PromoCodeFragment;
import com.welnedor.presentation.view.viewdatacreator.AppHelper;
import com.welnedor.presentation.view.viewdatacreator.AppPopupDialogAction;
import com.welnedor.presentation.view.viewdatacreator.CatalogueFetchAction;
import com.welnedor.presentation.view.viewdatacreator.RatingAction;
import com.welnedor.presentation.view.widget.CustomLinearLayout;
import com.welnedor.presentation.view.widget.CustomTypefaceSpan;
import com.welnedor.presentation.view.widget.ExpandCollapseAnimation;
import com.welnedor.presentation.view.widget.TypefaceSingleton;
import com.welnedor.presentation.viewcontroller.CartViewController;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.FMTokenHelper;
import com.welnedor.util.MapUtils;
import com.welnedor.util.ShimmerLayout;
import com.welnedor.util.StringUtils;
import com.welnedor.util.localmessagemanager.LocalMessage;
import com.welnedor.util.localmessagemanager.LocalMessageCallback;
import com.welnedor.util.localmessagemanager.LocalMessageManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own click listener for every tappable view set up in initView and its own
 * local-message callback, so onClick and handleMessage are the two entry points for user and
 * cross-screen events.
 */
public class CartFragment extends BaseFragment implements View.OnClickListener, LocalMessageCallback {
    /**
     * Screen name passed to both analytics calls in onCreateView and to the clicked events fired
     * from the club toggle and from proceeding to payment.
     */
    public static final String TAG_ScreenName = "Cart";
    /**
     * The fully qualified class name, returned by getTAG().
     */
    public static final String TAG = CartFragment.class.getName();

    public String category_product_events_str = "";
    public String action_place_order_str = "";
    /**
     * Mirrors cartViewController.isCartAvailable() as of the last redraw and drives the bottom
     * button's selected look; proceedToPayment asks the controller again rather than reading this
     * flag.
     */
    private boolean isBottomButtonEnabled = false;
    private RecyclerView rvCartItems, rvCartImportantOffer;
    private TextView tvAddress, tvCartAmount, tvCartTotal, tvSelectedSchedule, tvGrandTotal, tvCouponTotal, tvCouponHeader, tvCartNewSub, tvCartNewClubPrice, tvCartNewClubAdd, tvCartNewClubSubDays, tvCartNewClubMessage, tvFreshClubDiscount, tvCartCouponSectionArrow;
    private TextView tvChangeAddress, tvGlobalMessage, tvCrossSellHeader, tvCrossSellMessage, tvPopUpCta, tvPopUpText, tvClubAddedMessage, tvFreshPassHeaderSingle, tvFreshPassOfferSingle, tvCartCashbackSectionHint;
    private RelativeLayout rlNoAddressPopup, rlFreshPassSingle, rlCartNewClubAdditional, rlCartFmOptionalItem, rlCashbackApplySection, rlCartImportantOffer, rlCouponApplySection;
    private RelativeLayout rlCartAdditionalChargeParent, rlACHeader;
    private TextView tvCartAdditionalChargeParentHeader, tvCartAdditionalChargeParentFee, tvCartAdditionalChargeParentPromoFee, tvCartAdditionalChargeParentPromoAppliedMsg;
    private ImageView ivCartCashbackSelection, ivCartAdditionalChargeParentExpandBadge, ivCartCashbackInfoBadge, ivCartCouponSelection;
    private CheckBox cbCartFmOptional;
    private CustomLinearLayout bottomButton;
    private TextView tvCartCashbackPopUpMessage;
    private TextView tvCartCouponSectionHint, tvCartCouponSectionRemove;
    private ShimmerLayout shimmerLayout;
    private TextView tvCartFmOptionalAmount, tvCartFreshmoneyUsedHeader, tvCartFreshmoneyUsedValue;
    private RecyclerView rvCrossSell;
    private LinearLayout llCartNewClubAdded, llCartCashbackInfoPopUp, llCartAdditionalSubView;
    private ClubAddedEventProps clubAddedEventProps;
    /**
     * True from construction and cleared after the first successful club add, so the "Club added"
     * event is sent at most once per fragment instance however often the user toggles.
     */
    private boolean isClubEventTrigger;
    /**
     * Set when an address is picked in the pop-up list or an address-change message arrives;
     * nothing in this class resets it.
     */
    private boolean isAddressChanged = false;
    private boolean isCartChanged = false;
    /**
     * Recomputed by setCoupon on every refresh from the cart's offer.
     */
    private boolean isCouponApplied = false;
    private CartViewController cartViewController;
    /**
     * Snapshot of the controller's cart taken at each refresh; null until the first refresh, which
     * is why openDeliveryTime and proceedToPayment check it first.
     */
    private CartDTO currentCart;
    /**
     * Time of the last bottom-button tap that got past the one-second debounce, in
     * SystemClock.elapsedRealtime() milliseconds.
     */
    private long mLastBtnAddressClickTime = 0;
    /**
     * The last catalogue address as read by setDeliveryAddress; proceedToPayment only continues
     * when it is non-null and has an id.
     */
    private AddressDTO deliveryAddress;
    private CartImpOfferAdapter cartImpOfferAdapter;
    private UpsellV2Adapter upsellAdapter;
    private NestedScrollView svParentScroll;
    private RecyclerView rvCartTaxes, rvCartAddressList;
    private CartAdapter cartAdapter;
    private CartShippingAddressAdapter cartShippingAddressAdapter;
    /**
     * One list object for the whole fragment: it is cleared and refilled on each redraw and handed
     * to the address adapter, so the adapter's selected position and onCartAddressSelected index
     * the same entries.
     */
    private final List<AddressDTO> userAddresses = new ArrayList<>();

    public CartFragment() {
        // Arms the one-time club-added event for this instance.
        isClubEventTrigger = true;
    }

    public void setClubAddedEventProps(ClubAddedEventProps clubAddedEventProps) {
        this.clubAddedEventProps = clubAddedEventProps;
    }

    /**
     * Wraps a bare source string in a new props object and stores it through the other overload.
     */
    public void setClubAddedEventProps(String source) {
        ClubAddedEventProps clubAddedEventProps = new ClubAddedEventProps();
        clubAddedEventProps.setSource(source);
        setClubAddedEventProps(clubAddedEventProps);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs the host activity's check before any view exists; mParentActivity is taken from
        // BaseFragment.
        mParentActivity.checkSimplEnabled();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so handleMessage only runs while the fragment is
        // started.
        LocalMessageManager.getInstance().addListener(this);
    }

    @Override
    public void onStop() {
        // Unregistered before super.onStop() so no message reaches the fragment once it starts
        // stopping.
        LocalMessageManager.getInstance().removeListener(this);
        super.onStop();
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle bundle) {
        // The controller is built with this fragment before initView, and the first validation
        // starts here, so the screen shows the shimmer until the server answers.
        View view = inflater.inflate(R.layout.fragment_cart, parent, false);
        cartViewController = new CartViewController(this);
        initView(view);
        setScreenNameAnalytics(TAG_ScreenName);
        CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(mParentActivity, TAG_ScreenName);
        // The shimmer runs until the first validation answers; refresh() stops it.
        showShimmer(true);
        validateCartAPICall();
        return view;
    }

    private void initView(View view) {
        // Finds every view once and wires taps to onClick; vertical lists have nested scrolling
        // turned off so the outer NestedScrollView scrolls them as one page.
        svParentScroll = view.findViewById(R.id.sv_cart_parent);
        shimmerLayout = view.findViewById(R.id.shimmer_cart);
        tvGlobalMessage = view.findViewById(R.id.tv_cart_global_message);

        rvCartItems = view.findViewById(R.id.rv_cart_items);
        rvCartItems.setLayoutManager(new LinearLayoutManager(mParentActivity));
        rvCartItems.setItemAnimator(new DefaultItemAnimator());
        rvCartItems.setNestedScrollingEnabled(false);

        rlCartImportantOffer = view.findViewById(R.id.rl_cart_important_offer);
        rvCartImportantOffer = view.findViewById(R.id.rv_cart_important_offer);
        // Offers and cross-sell products scroll sideways in their own rows.
        rvCartImportantOffer.setLayoutManager(new LinearLayoutManager(mParentActivity, LinearLayoutManager.HORIZONTAL, false));

        tvCrossSellHeader = view.findViewById(R.id.tv_cart_cross_sell_header);
        tvCrossSellMessage = view.findViewById(R.id.tv_cart_cross_sell_message);
        rvCrossSell = view.findViewById(R.id.rv_cart_cross_sell);
        rvCrossSell.setLayoutManager(new LinearLayoutManager(mParentActivity, LinearLayoutManager.HORIZONTAL, false));

        tvAddress = view.findViewById(R.id.tv_cart_address);
        tvChangeAddress = view.findViewById(R.id.tv_cart_change_address);
        tvChangeAddress.setOnClickListener(this);
        rlNoAddressPopup = view.findViewById(R.id.rl_cart_no_address_popup);
        tvPopUpText = view.findViewById(R.id.tv_cart_popup_text);
        tvPopUpCta = view.findViewById(R.id.tv_cart_popup_cta);
        tvPopUpCta.setOnClickListener(this);
        rvCartAddressList = view.findViewById(R.id.rv_cart_address_list);
        rvCartAddressList.setLayoutManager(new LinearLayoutManager(mParentActivity));
        rvCartAddressList.setNestedScrollingEnabled(false);

        tvSelectedSchedule = view.findViewById(R.id.tv_cart_selected_schedule);
        tvSelectedSchedule.setOnClickListener(this);

        rlCouponApplySection = view.findViewById(R.id.rl_cart_coupon_apply_section);
        rlCouponApplySection.setOnClickListener(this);
        tvCouponHeader = view.findViewById(R.id.tv_cart_coupon_header);
        tvCartCouponSectionHint = view.findViewById(R.id.tv_cart_coupon_section_hint);
        tvCartCouponSectionRemove = view.findViewById(R.id.tv_cart_coupon_section_remove);
        tvCartCouponSectionRemove.setOnClickListener(this);
        ivCartCouponSelection = view.findViewById(R.id.iv_cart_coupon_selection);

        tvCartAmount = view.findViewById(R.id.tv_cart_amount);
        tvCouponTotal = view.findViewById(R.id.tv_cart_coupon_total);
        rlCartAdditionalChargeParent = view.findViewById(R.id.rl_cart_additional_charge_parent);
        rlACHeader = view.findViewById(R.id.rl_cart_ac_header);
        rlACHeader.setOnClickListener(this);
        tvCartAdditionalChargeParentHeader = view.findViewById(R.id.tv_cart_additional_charge_parent_header);
        tvCartAdditionalChargeParentFee = view.findViewById(R.id.tv_cart_additional_charge_parent_fee);
        ivCartAdditionalChargeParentExpandBadge = view.findViewById(R.id.iv_cart_additional_charge_parent_expand_badge);
        llCartAdditionalSubView = view.findViewById(R.id.ll_cart_additional_sub_view);
        rvCartTaxes = view.findViewById(R.id.rv_cart_taxes);
        rvCartTaxes.setLayoutManager(new LinearLayoutManager(mParentActivity));
        rvCartTaxes.setNestedScrollingEnabled(false);
        tvCartFreshmoneyUsedHeader = view.findViewById(R.id.tv_cart_freshmoney_used_header);
        tvCartFreshmoneyUsedValue = view.findViewById(R.id.tv_cart_freshmoney_used_value);
        rlCartFmOptionalItem = view.findViewById(R.id.rl_cart_fm_optional_item);
        cbCartFmOptional = view.findViewById(R.id.cb_cart_fm_optional);
        cbCartFmOptional.setOnClickListener(this);
        tvCartFmOptionalAmount = view.findViewById(R.id.tv_cart_fm_optional_amount);
        tvGrandTotal = view.findViewById(R.id.tv_cart_grand_total);

        rlCartNewClubAdditional = view.findViewById(R.id.rl_cart_new_club_additional);
        tvCartNewSub = view.findViewById(R.id.tv_cart_new_club_sub);
        tvCartNewClubPrice = view.findViewById(R.id.tv_cart_new_club_price);
        tvCartNewClubMessage = view.findViewById(R.id.tv_cart_new_club_message);
        tvCartNewClubAdd = view.findViewById(R.id.tv_cart_new_club_add);
        tvCartNewClubAdd.setOnClickListener(this);
        llCartNewClubAdded = view.findViewById(R.id.ll_cart_new_club_added);
        tvClubAddedMessage = view.findViewById(R.id.tv_cart_club_added_message);

        bottomButton = view.findViewById(R.id.ll_cart_bottom_button);
        bottomButton.setOnClickListener(this);
        tvCartTotal = view.findViewById(R.id.tv_cart_total);
        // The back view has no field because only its click is needed.
        view.findViewById(R.id.tv_cart_back).setOnClickListener(this);
    }

    private void showShimmer(boolean show) {
        // Guards a call made before initView has found the shimmer.
        if (shimmerLayout == null) {
            return;
        }
        if (show) {
            // Shimmer and content are shown alternately: exactly one of the two is visible after
            // each call.
            shimmerLayout.setVisibility(View.VISIBLE);
            shimmerLayout.startShimmerAnimation();
            svParentScroll.setVisibility(View.GONE);
        } else {
            shimmerLayout.stopShimmerAnimation();
            shimmerLayout.setVisibility(View.GONE);
            svParentScroll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Validates the cart with the server and redraws the screen from the answer. Called on open,
     * after the phone number is verified (OTPVerificationFragment) and whenever a choice on this
     * screen changes what the server prices.
     */
    public void validateCartAPICall() {
        // Nothing to validate before onCreateView has built the controller.
        if (cartViewController == null) {
            return;
        }
        cartViewController.saveCart(new CallBack() {
            @Override
            public void onSuccess(Object object) {
                // The result is cast to the validate-cart response; refresh() runs first so the
                // screen matches the cart even when the answer carries an error.
                ValidateCartResponse response = (ValidateCartResponse) object;
                refresh();
                // An error with a non-blank message goes to the inherited cart error handler; only
                // an error-free answer lets the controller make its follow-up eligibility call.
                if (response != null && response.getError() != null && StringUtils.isNotBlank(response.getError().getMessage())) {
                    handleCartError(response.getError());
                } else {
                    cartViewController.lazyPayEligibilityCall();
                }
            }

            @Override
            public void onFailure(AuthenticationRestError authenticationRestError) {
                // Network or server failures share onError with every other callback in this
                // class.
                onError(authenticationRestError);
            }
        });
    }

    /**
     * Redraws every section from the cart the cart manager holds and the last validate-cart
     * response in shared state. An empty cart closes the screen.
     */
    public void refresh() {
        // Callbacks and messages can arrive after the view is destroyed or the fragment detached;
        // redrawing then would touch views that no longer exist.
        if (!isAdded() || getView() == null || cartViewController == null) {
            return;
        }
        // Any spinner or shimmer started before the call is cleared on every redraw, including the
        // empty-cart path below.
        hideProgressView();
        showShimmer(false);
        currentCart = cartViewController.getCart();
        // A null cart is treated the same as an empty one.
        if (currentCart == null || cartViewController.isCartEmpty()) {
            onCartEmpty();
            return;
        }
        // May be null before the first validation; every section setter below accepts a null
        // response and falls back to the cart alone.
        ValidateCartResponse response = AppUtility.getSharedState().getValidateCartResponse();
        // The section order matters only in that setBill stores the grand total before
        // updateBottomButton repeats it, and setDeliveryAddress sets deliveryAddress, which
        // proceedToPayment reads.
        setCartItems();
        setGlobalMessage(response);
        setDeliveryAddress();
        setDeliverySlot(response);
        setOffers(response);
        setCoupon();
        setBill();
        setClubAddOn(response);
        setUpsell(response);
        updateBottomButton();
    }

    /**
     * Shows the server's failure: the activity's cart error handler for a known error (which
     * calls refresh() while this screen is on top), otherwise a toast over the unchanged cart.
     */
    public void onError(AuthenticationRestError authenticationRestError) {
        // A failure that arrives after the fragment has left the activity is dropped.
        if (mParentActivity == null || !isAdded()) {
            return;
        }
        hideProgressView();
        // A non-null error goes to the inherited handler; a null one means no details, so the last
        // good cart is redrawn and a generic toast shown.
        if (authenticationRestError != null) {
            handleCartError(authenticationRestError);
        } else {
            refresh();
            Toast.makeText(mParentActivity, getString(R.string.something_went_wrong_please_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    private void onCartEmpty() {
        hideProgressView();
        final View view = getView();
        // Posted, so the back stack does not change while a message or callback is being
        // delivered to this screen.
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    // Re-checked inside the posted task: if another screen was pushed on top in
                    // the meantime, back is not pressed, so only this screen is removed.
                    if (isAdded() && mParentActivity.getCurrentFragment() == CartFragment.this) {
                        mParentActivity.onBackPressed();
                    }
                }
            });
        }
    }

    private void setCartItems() {
        // Only items flagged visible are listed, then freebies that carry a message; for example
        // three cart items with one hidden plus two freebies of which one has a message give three
        // rows, freebie last.
        ArrayList<CartItemDTO> items = new ArrayList<>();
        for (CartItemDTO item : currentCart.getItems()) {
            if (item.isVisible()) {
                items.add(item);
            }
        }
        if (currentCart.getFreebieItems() != null) {
            for (CartItemDTO freebie : currentCart.getFreebieItems()) {
                if (freebie.getFreebieMessage() != null) {
                    items.add(freebie);
                }
            }
        }
        // The adapter is created once and fed new lists after that, so the RecyclerView keeps its
        // adapter across refreshes.
        if (cartAdapter == null) {
            cartAdapter = new CartAdapter(mParentActivity, items, cartViewController);
            rvCartItems.setAdapter(cartAdapter);
        } else {
            cartAdapter.setValues(items);
        }
    }

    private void setGlobalMessage(ValidateCartResponse response) {
        // The server's top message is shown only when non-blank and hidden otherwise, so a stale
        // message disappears on the next answer.
        if (response != null && StringUtils.isNotBlank(response.getMessage())) {
            tvGlobalMessage.setVisibility(View.VISIBLE);
            tvGlobalMessage.setText(response.getMessage());
        } else {
            tvGlobalMessage.setVisibility(View.GONE);
        }
    }

    /**
     * The cart is delivered to the address the catalogue was last fetched for. Only a saved
     * address (one with an id) can take an order; otherwise the pop-up lists the user's saved
     * addresses to pick from and offers to add one.
     */
    private void setDeliveryAddress() {
        deliveryAddress = CatalogueFetchAction.getCatalogueFetchAction().getLastFetchedCatalogAddress();
        // A saved address shows in full with a "change" link and hides the pop-up.
        if (deliveryAddress != null && deliveryAddress.getId() != null) {
            tvAddress.setText(getAddressText(deliveryAddress));
            tvChangeAddress.setText(getString(R.string.change));
            rlNoAddressPopup.setVisibility(View.GONE);
            return;
        }
        // An address without an id still shows its text above the pop-up; with no address at all
        // the line is blank.
        tvAddress.setText(deliveryAddress != null ? getAddressText(deliveryAddress) : "");
        rlNoAddressPopup.setVisibility(View.VISIBLE);
        // Cleared before refilling so repeated refreshes do not stack duplicate addresses.
        userAddresses.clear();
        OrderUserDTO orderUserDTO = AppUtility.getSharedState().getOrderUserDTO();
        if (orderUserDTO != null && orderUserDTO.getUserAddresses() != null) {
            userAddresses.addAll(orderUserDTO.getUserAddresses());
        }
        // The adapter compares each row with the last catalogue address, so it is only used
        // when there is one.
        if (deliveryAddress != null && !userAddresses.isEmpty()) {
            tvPopUpText.setText(getString(R.string.cart_select_delivery_address));
            rvCartAddressList.setVisibility(View.VISIBLE);
            // A new adapter is made on each refresh that reaches this branch, around the same
            // userAddresses list.
            cartShippingAddressAdapter = new CartShippingAddressAdapter(mParentActivity, userAddresses, new AddressSelectListener() {
                @Override
                public void onAddressSelected() {
                    onCartAddressSelected();
                }
            });
            rvCartAddressList.setAdapter(cartShippingAddressAdapter);
        } else {
            tvPopUpText.setText(getString(R.string.cart_add_delivery_address));
            // With no saved addresses, or no catalogue address, the pop-up offers only to add one
            // through its CTA.
            rvCartAddressList.setVisibility(View.GONE);
        }
    }

    /**
     * Called on a tap and again each time the chosen row is bound, so an address that is already
     * the delivery address is not sent again.
     */
    private void onCartAddressSelected() {
        // Nothing to act on before the adapter exists.
        if (cartShippingAddressAdapter == null) {
            return;
        }
        // A position outside the list, such as a negative value, is ignored rather than indexed.
        int position = cartShippingAddressAdapter.getSelPos();
        if (position < 0 || position >= userAddresses.size()) {
            return;
        }
        AddressDTO selectedAddress = userAddresses.get(position);
        AddressDTO current = CatalogueFetchAction.getCatalogueFetchAction().getLastFetchedCatalogAddress();
        // Matched by id; an address whose id is null never matches, so it always goes on to
        // validation.
        if (current != null && selectedAddress.getId() != null && selectedAddress.getId().equals(current.getId())) {
            return;
        }
        // The choice is written to the catalogue action, the shared address map and the user
        // manager before validating, so the validation and later screens see the new address.
        isAddressChanged = true;
        CatalogueFetchAction.getCatalogueFetchAction().setUserAddressSelection(true);
        AppUtility.getSharedState().setAddressDTOHashMap(LocationAddressEnum.USER_ADDRESS, selectedAddress);
        AppUtility.getBeanFactory().getUserManager().setCurrentAddressDTO(selectedAddress);
        showProgressView();
        validateCartAPICall();
    }

    private String getAddressText(AddressDTO address) {
        StringBuilder text = new StringBuilder();
        if (StringUtils.isNotBlank(address.getLabel())) {
            text.append(address.getLabel().trim()).append("\n");
        }
        if (StringUtils.isNotBlank(address.getAddressLine1())) {
            text.append(address.getAddressLine1().trim());
        }
        if (address.getLocality() != null && StringUtils.isNotBlank(address.getLocality().getName())) {
            text.append(text.length() > 0 ? ", " : "").append(address.getLocality().getName());
        } else if (StringUtils.isNotBlank(address.getAddressLine2())) {
            text.append(text.length() > 0 ? ", " : "").append(address.getAddressLine2().trim());
        }
        return text.toString();
    }

    private void setDeliverySlot(ValidateCartResponse response) {
        // Three cases: the cart offers slots, so the line is tappable and shows the chosen slot,
        // the server's delivery text or a prompt, in that order of preference; no slots but
        // delivery text, so the text shows without a tap; neither, so the line is hidden.
        List<DeliveryTime> deliveryTimes = currentCart.getDeliveryTimes();
        TimeSlot selectedSlot = AppUtility.getSharedState().getUserSelectedTimeSlot();
        String deliveryText = response != null ? response.getDeliveryText() : null;
        if (CollectionUtils.isNotEmpty(deliveryTimes)) {
            tvSelectedSchedule.setVisibility(View.VISIBLE);
            tvSelectedSchedule.setClickable(true);
            if (selectedSlot != null && StringUtils.isNotBlank(selectedSlot.getMessage())) {
                tvSelectedSchedule.setText(selectedSlot.getMessage());
            } else if (StringUtils.isNotBlank(deliveryText)) {
                tvSelectedSchedule.setText(deliveryText);
            } else {
                tvSelectedSchedule.setText(getString(R.string.cart_choose_delivery_time));
            }
        } else if (StringUtils.isNotBlank(deliveryText)) {
            tvSelectedSchedule.setVisibility(View.VISIBLE);
            // Not clickable here because openDeliveryTime has no slots to offer.
            tvSelectedSchedule.setClickable(false);
            tvSelectedSchedule.setText(deliveryText);
        } else {
            tvSelectedSchedule.setVisibility(View.GONE);
        }
    }

    /**
     * At most two offers are shown; with more, a last "see more" row opens the offers screen.
     */
    private void setOffers(ValidateCartResponse response) {
        // A null response and an empty list both hide the offers row.
        List<MarketingPopupDTO> offers = response != null ? response.getBankOfferList() : null;
        if (CollectionUtils.isEmpty(offers)) {
            rlCartImportantOffer.setVisibility(View.GONE);
            return;
        }
        rlCartImportantOffer.setVisibility(View.VISIBLE);
        List<MarketingPopupDTO> shown = new ArrayList<>(offers);
        boolean seeMore = false;
        // For example five offers give the first two plus an empty MarketingPopupDTO as the third
        // row with seeMore true; two offers are shown as they are with seeMore false.
        if (offers.size() > 2) {
            shown = new ArrayList<>(offers.subList(0, 2));
            shown.add(new MarketingPopupDTO());
            seeMore = true;
        }
        // Created once, then updated in place with both the list and the see-more flag.
        if (cartImpOfferAdapter == null) {
            cartImpOfferAdapter = new CartImpOfferAdapter(mParentActivity, shown, cartViewController, seeMore);
            rvCartImportantOffer.setAdapter(cartImpOfferAdapter);
        } else {
            cartImpOfferAdapter.setValues(shown, seeMore);
        }
    }

    private void setCoupon() {
        com.welnedor.domain.model.OfferDTO offer = currentCart.getOffer();
        // Counted as applied only when the offer exists, its status is true and it has a non-blank
        // code; the remove link is shown only in that case.
        isCouponApplied = offer != null && offer.getStatus() && StringUtils.isNotBlank(offer.getCode());
        ivCartCouponSelection.setSelected(isCouponApplied);
        if (isCouponApplied) {
            tvCouponHeader.setText(offer.getCode());
            tvCartCouponSectionHint.setText(StringUtils.isNotBlank(offer.getMessage()) ? offer.getMessage() : getString(R.string.cart_coupon_applied));
            tvCartCouponSectionRemove.setVisibility(View.VISIBLE);
        } else {
            // When no coupon is applied the header asks the user to apply one and the hint falls
            // back to a default text.
            tvCouponHeader.setText(getString(R.string.cart_apply_coupon));
            // A coupon that did not apply keeps the server's reason on screen.
            if (offer != null && StringUtils.isNotBlank(offer.getCode()) && StringUtils.isNotBlank(offer.getMessage())) {
                tvCartCouponSectionHint.setText(offer.getMessage());
            } else {
                tvCartCouponSectionHint.setText(getString(R.string.cart_coupon_hint));
            }
            tvCartCouponSectionRemove.setVisibility(View.GONE);
        }
    }

    /**
     * Turns a missing amount into zero so the sign checks and sums in the bill code never meet
     * null.
     */
    private static BigDecimal amount(BigDecimal value) {
        return value != null ? value : BigDecimal.ZERO;
    }

    /**
     * Trailing zeros are stripped and plain notation kept, so 45.50 shows as "45.5" and 100.00 as
     * "100" rather than "1E+2", before the rupee symbol is added without a space.
     */
    private static String rupee(BigDecimal value) {
        return AppUtility.addRuppeSymbolWithOutSpace(amount(value).stripTrailingZeros().toPlainString());
    }

    private void setBill() {
        OrderPaymentDetailsDTO paymentDetails = currentCart.getPaymentDetails();
        // Without payment details every bill line is cleared or hidden, so no figure from an
        // earlier cart stays on screen.
        if (paymentDetails == null) {
            tvCartAmount.setText("");
            tvCouponTotal.setVisibility(View.GONE);
            rlCartAdditionalChargeParent.setVisibility(View.GONE);
            rvCartTaxes.setVisibility(View.GONE);
            rlCartFmOptionalItem.setVisibility(View.GONE);
            tvCartFreshmoneyUsedHeader.setVisibility(View.GONE);
            tvCartFreshmoneyUsedValue.setVisibility(View.GONE);
            tvGrandTotal.setText("");
            return;
        }
        tvCartAmount.setText(rupee(paymentDetails.getSubTotalAmount()));

        BigDecimal discount = amount(paymentDetails.getDiscount());
        // The discount line appears only for a positive amount and is prefixed "- ".
        if (discount.signum() > 0) {
            tvCouponTotal.setVisibility(View.VISIBLE);
            tvCouponTotal.setText(String.format("- %s", rupee(discount)));
        } else {
            tvCouponTotal.setVisibility(View.GONE);
        }

        setAdditionalCharges(paymentDetails.getTaxAndCharges());

        // Taxes come either from the breakdown list (entries with a null amount dropped) or, when
        // the list is empty, from the single top-level tax if its amount is positive; for example
        // a breakdown of 9 and 9 shows two rows, while a bare total of 0 shows none.
        TaxDTO taxDTO = paymentDetails.getTaxDTO();
        List<TaxDTO> taxes = new ArrayList<>();
        if (taxDTO != null) {
            if (CollectionUtils.isNotEmpty(taxDTO.getTaxDTOList())) {
                for (TaxDTO tax : taxDTO.getTaxDTOList()) {
                    if (tax.getAmount() != null) {
                        taxes.add(tax);
                    }
                }
            } else if (taxDTO.getAmount() != null && taxDTO.getAmount().signum() > 0) {
                taxes.add(taxDTO);
            }
        }
        if (taxes.isEmpty()) {
            rvCartTaxes.setVisibility(View.GONE);
        } else {
            rvCartTaxes.setVisibility(View.VISIBLE);
            // A fresh TaxAdapter is set on every refresh.
            rvCartTaxes.setAdapter(new TaxAdapter(taxes));
        }

        BigDecimal walletAmount = amount(paymentDetails.getWalletAmount());
        // Wallet money already used is shown as a deduction only when positive.
        if (walletAmount.signum() > 0) {
            tvCartFreshmoneyUsedHeader.setVisibility(View.VISIBLE);
            tvCartFreshmoneyUsedValue.setVisibility(View.VISIBLE);
            tvCartFreshmoneyUsedValue.setText(String.format("- %s", rupee(walletAmount)));
        } else {
            tvCartFreshmoneyUsedHeader.setVisibility(View.GONE);
            tvCartFreshmoneyUsedValue.setVisibility(View.GONE);
        }

        WalletMessage walletMessage = paymentDetails.getWalletMessage();
        BigDecimal totalWallet = amount(paymentDetails.getTotalWalletAmount());
        // The optional wallet row appears when there is a wallet message or a positive wallet
        // balance; its checkbox follows the user's choice kept in shared state, not a server flag.
        if (walletMessage != null || totalWallet.signum() > 0) {
            rlCartFmOptionalItem.setVisibility(View.VISIBLE);
            cbCartFmOptional.setChecked(AppUtility.getSharedState().isApplyFreshmoney());
            // The message's info text wins over the plain balance figure.
            if (walletMessage != null && StringUtils.isNotBlank(walletMessage.getInfo())) {
                tvCartFmOptionalAmount.setText(walletMessage.getInfo());
            } else {
                tvCartFmOptionalAmount.setText(rupee(totalWallet));
            }
        } else {
            rlCartFmOptionalItem.setVisibility(View.GONE);
        }

        // The payable amount is shown and also stored in shared state for other screens.
        tvGrandTotal.setText(rupee(paymentDetails.getPayableAmount()));
        AppUtility.getSharedState().setGrandTotal(paymentDetails.getPayableAmount());
    }

    /**
     * One row per charge under a combined header; a row with a message gets a badge that opens
     * the message, and a tap on the open message closes it.
     */
    private void setAdditionalCharges(OrderAdditionalCharges taxAndCharges) {
        // Rows are rebuilt on every refresh, so the container is emptied first or rows would pile
        // up.
        llCartAdditionalSubView.removeAllViews();
        List<OrderAdditionalCharges> charges = new ArrayList<>();
        if (taxAndCharges != null) {
            // A list of charges is used when present; otherwise the parent itself counts as one
            // charge if its value is positive.
            if (CollectionUtils.isNotEmpty(taxAndCharges.getAdditionalCharges())) {
                charges.addAll(taxAndCharges.getAdditionalCharges());
            } else if (amount(taxAndCharges.getValue()).signum() > 0) {
                charges.add(taxAndCharges);
            }
        }
        if (charges.isEmpty()) {
            rlCartAdditionalChargeParent.setVisibility(View.GONE);
            return;
        }
        rlCartAdditionalChargeParent.setVisibility(View.VISIBLE);
        BigDecimal total = BigDecimal.ZERO;
        // For example charges of 20 and 15 give two rows and a total of 35, shown on the header as
        // "+ " followed by the rupee amount 35.
        for (OrderAdditionalCharges charge : charges) {
            total = total.add(amount(charge.getValue()));
            // Each row is inflated without a parent and added to the sub-view at the end of the
            // loop; the order-detail fee view in the shared layout is hidden here.
            RelativeLayout acView = (RelativeLayout) View.inflate(mParentActivity, R.layout.include_cart_additional_charges, null);
            TextView tvHeader = acView.findViewById(R.id.tv_cart_additional_charge_header);
            TextView tvFee = acView.findViewById(R.id.tv_cart_additional_charge_fee);
            acView.findViewById(R.id.tv_order_detail_charge_fee).setVisibility(View.GONE);
            ImageView ivBadge = acView.findViewById(R.id.iv_cart_additional_charge_badge);
            final LinearLayout llCartAdditionalChargePopUp = acView.findViewById(R.id.ll_cart_additional_charge_pop_up);
            llCartAdditionalChargePopUp.setVisibility(View.GONE);
            tvHeader.setText(charge.getName());
            tvFee.setText(rupee(charge.getValue()));
            // Only a charge with a message gets the info badge; tapping the badge shows the
            // message and tapping the message hides it again.
            if (StringUtils.isNotBlank(charge.getMessage())) {
                TextView tvMessage = new TextView(mParentActivity);
                tvMessage.setText(charge.getMessage());
                llCartAdditionalChargePopUp.addView(tvMessage);
                ivBadge.setVisibility(View.VISIBLE);
                ivBadge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        llCartAdditionalChargePopUp.setVisibility(View.VISIBLE);
                    }
                });
                llCartAdditionalChargePopUp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        llCartAdditionalChargePopUp.setVisibility(View.GONE);
                    }
                });
            } else {
                ivBadge.setVisibility(View.GONE);
            }
            llCartAdditionalSubView.addView(acView);
        }
        // A single charge is named on the header itself and its sub-row stays hidden with no
        // expand badge, which also disables the header toggle in onClick.
        if (charges.size() == 1) {
            tvCartAdditionalChargeParentHeader.setText(charges.get(0).getName());
            ivCartAdditionalChargeParentExpandBadge.setVisibility(View.GONE);
            llCartAdditionalSubView.setVisibility(View.GONE);
        } else {
            // With several charges the header text comes from the "ach" config value if set, else
            // the parent charge's name, else the default string.
            String header = getString(R.string.packaging_delivery_charge);
            if (StringUtils.isNotBlank(ABActionHelper.getAbActionHelper().getConfigMapValue("ach"))) {
                header = ABActionHelper.getAbActionHelper().getConfigMapValue("ach");
            } else if (taxAndCharges != null && StringUtils.isNotBlank(taxAndCharges.getName())) {
                header = taxAndCharges.getName();
            }
            tvCartAdditionalChargeParentHeader.setText(header);
            ivCartAdditionalChargeParentExpandBadge.setVisibility(View.VISIBLE);
        }
        tvCartAdditionalChargeParentFee.setText(String.format("+ %s", rupee(total)));
    }

    /**
     * The club add-on: the server lists what can be added ("ap") and what is added ("apa"); the
     * button sends the opposite choice for that product type.
     */
    private void setClubAddOn(ValidateCartResponse response) {
        List<AdditionalProductDTO> added = currentCart.getAdditionalProductResultDTO();
        List<AdditionalProductDTO> available = currentCart.getAdditionalProductDTOS();
        // what is added goes with the order (PaymentManager.getCartItems) and turns cash on delivery off
        AppUtility.getSharedState().setAdditionalProductDTO(added);
        // An added product wins over an available one, and only the first of either list is shown;
        // isAdded decides the button's label and selected state.
        AdditionalProductDTO clubProduct = null;
        boolean isAdded = false;
        if (CollectionUtils.isNotEmpty(added)) {
            clubProduct = added.get(0);
            isAdded = true;
        } else if (CollectionUtils.isNotEmpty(available)) {
            clubProduct = available.get(0);
        }
        // With neither list holding a product both club views are hidden.
        if (clubProduct == null) {
            rlCartNewClubAdditional.setVisibility(View.GONE);
            llCartNewClubAdded.setVisibility(View.GONE);
            return;
        }
        rlCartNewClubAdditional.setVisibility(View.VISIBLE);
        tvCartNewSub.setText(StringUtils.isNotBlank(clubProduct.getProductType()) ? clubProduct.getProductType() : getString(R.string.cart_club_title));
        // The price is shown with String.valueOf, not the rupee helper used for the bill, so its
        // digits are not stripped of trailing zeros.
        tvCartNewClubPrice.setText(clubProduct.getPrice() != null ? AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(clubProduct.getPrice())) : "");
        if (response != null && StringUtils.isNotBlank(response.getPsm())) {
            tvCartNewClubMessage.setVisibility(View.VISIBLE);
            tvCartNewClubMessage.setText(response.getPsm());
        } else {
            tvCartNewClubMessage.setVisibility(View.GONE);
        }
        // The tag carries the product type and the selected state carries whether it is added;
        // onClubAddOnClicked reads both back instead of keeping fields.
        tvCartNewClubAdd.setTag(clubProduct.getProductType());
        tvCartNewClubAdd.setSelected(isAdded);
        tvCartNewClubAdd.setText(getString(isAdded ? R.string.remove : R.string.cart_club_add));
        llCartNewClubAdded.setVisibility(isAdded ? View.VISIBLE : View.GONE);
        if (isAdded) {
            tvClubAddedMessage.setText(getString(R.string.cart_club_added));
        }
    }

    private void onClubAddOnClicked() {
        // No product type means setClubAddOn never found a product, so there is nothing to send.
        Object productType = tvCartNewClubAdd.getTag();
        if (productType == null) {
            return;
        }
        // Sends the opposite of the current state for the one product type; for example type "X"
        // not yet added sends {X=true}, and once added the next tap sends {X=false}.
        final boolean add = !tvCartNewClubAdd.isSelected();
        Map<String, Boolean> clubSubscription = new HashMap<>();
        clubSubscription.put(productType.toString(), add);
        cartViewController.saveCartClubSub(new CallBack() {
            @Override
            public void onSuccess(Object object) {
                // The redraw takes the new lists from the controller's cart, which flips the
                // button's label and selected state.
                refresh();
                // Only an add, not a removal, can fire the event, and only the first one per
                // fragment instance.
                if (add && isClubEventTrigger) {
                    isClubEventTrigger = false;
                    CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "Club added", TAG_ScreenName);
                }
            }

            @Override
            public void onFailure(AuthenticationRestError authenticationRestError) {
                onError(authenticationRestError);
            }
        }, clubSubscription);
    }

    private void setUpsell(ValidateCartResponse response) {
        List<ProductDTO> upsellProducts = currentCart.getUpsellProducts();
        // No upsell products hides the header, message and list together.
        if (CollectionUtils.isEmpty(upsellProducts)) {
            tvCrossSellHeader.setVisibility(View.GONE);
            tvCrossSellMessage.setVisibility(View.GONE);
            rvCrossSell.setVisibility(View.GONE);
            return;
        }
        tvCrossSellHeader.setVisibility(View.VISIBLE);
        rvCrossSell.setVisibility(View.VISIBLE);
        // The cross-sell message needs both the response's isIcsm flag and a non-blank csm text.
        if (response != null && response.isIcsm() && StringUtils.isNotBlank(response.getCsm())) {
            tvCrossSellMessage.setVisibility(View.VISIBLE);
            tvCrossSellMessage.setText(response.getCsm());
        } else {
            tvCrossSellMessage.setVisibility(View.GONE);
        }
        // Created once and then updated in place, like the cart and offer adapters.
        if (upsellAdapter == null) {
            upsellAdapter = new UpsellV2Adapter(mParentActivity, upsellProducts, cartViewController);
            rvCrossSell.setAdapter(upsellAdapter);
        } else {
            upsellAdapter.setValues(upsellProducts);
        }
    }

    private void updateBottomButton() {
        OrderPaymentDetailsDTO paymentDetails = currentCart.getPaymentDetails();
        // Repeats the payable amount on the button; blank when there are no payment details.
        tvCartTotal.setText(paymentDetails != null ? rupee(paymentDetails.getPayableAmount()) : "");
        isBottomButtonEnabled = cartViewController.isCartAvailable();
        bottomButton.setSelected(isBottomButtonEnabled);
    }

    /**
     * Saved addresses are listed to pick from; a user with none adds one first. Either screen
     * comes back here.
     */
    private void openAddressSelection() {
        OrderUserDTO orderUserDTO = AppUtility.getSharedState().getOrderUserDTO();
        // Decided from the shared user data each time, so an address added elsewhere changes which
        // screen opens.
        if (orderUserDTO != null && CollectionUtils.isNotEmpty(orderUserDTO.getUserAddresses())) {
            ShippingAddressFragment shippingAddressFragment = new ShippingAddressFragment();
            shippingAddressFragment.setBackEnum(BackEnum.CART);
            mParentActivity.showFragment(shippingAddressFragment, ShippingAddressFragment.TAG);
        } else {
            openAddAddress();
        }
    }

    private void openAddAddress() {
        AddAddressFragment addAddressFragment = new AddAddressFragment();
        // BackEnum.CART is set on both address screens so they return to this screen.
        addAddressFragment.setBackEnum(BackEnum.CART);
        mParentActivity.showFragment(addAddressFragment, AddAddressFragment.TAG);
    }

    private void openDeliveryTime() {
        // Without slots there is nothing to choose; setDeliverySlot also makes the line untappable
        // in that case.
        if (currentCart == null || CollectionUtils.isEmpty(currentCart.getDeliveryTimes())) {
            return;
        }
        DeliveryTimeFragment deliveryTimeFragment = new DeliveryTimeFragment();
        Bundle bundle = new Bundle();
        // The slots are copied into an ArrayList so they can be put in the bundle as Serializable
        // under "delivery_times"; the choice comes back through the delivery-slot refresh message.
        bundle.putSerializable("delivery_times", new ArrayList<>(currentCart.getDeliveryTimes()));
        deliveryTimeFragment.setArguments(bundle);
        mParentActivity.showFragment(deliveryTimeFragment, DeliveryTimeFragment.TAG, 12);
    }

    private void openOffers() {
        PromoCodeFragment promoCodeFragment = new PromoCodeFragment();
        // The offers screen gets this screen's controller so it works on the same cart.
        promoCodeFragment.setCartViewController(cartViewController, false);
        mParentActivity.showFragment(promoCodeFragment, PromoCodeFragment.TAG);
    }

    private void removeCoupon() {
        // Asks for confirmation first; cancel leaves the coupon in place.
        DialogDataDTO dialogDataDTO = new DialogDataDTO(getString(R.string.are_you_sure), getString(R.string.cart_remove_coupon_message), getString(R.string.remove), getString(R.string.cancel), true);
        AppPopupDialogAction.getAppPopupDialogAction().verificationDialog(mParentActivity, dialogDataDTO, new UserActionListener() {
            @Override
            public void onConfirm() {
                // The offer is dropped through the controller and the cart is then saved again, so
                // the redraw shows the server's new totals.
                cartViewController.removeOffer(true);
                cartViewController.saveCart(new CallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        refresh();
                    }

                    @Override
                    public void onFailure(AuthenticationRestError error) {
                        onError(error);
                    }
                });
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Goes on to payment once the cart is orderable: every item available, a saved delivery
     * address, a verified phone number, and a fresh validation without error.
     */
    private void proceedToPayment() {
        // One-second debounce: with taps at 5000 ms and 5600 ms the second is dropped; a tap at
        // 6100 ms passes because it is measured from the last accepted tap.
        if (SystemClock.elapsedRealtime() - mLastBtnAddressClickTime < 1000) {
            return;
        }
        // The time is stored before the checks below, so a tap that a check then stops still
        // starts a new one-second window.
        mLastBtnAddressClickTime = SystemClock.elapsedRealtime();
        // Stops when there is no cart yet or the activity's isMerlinsBeard check fails.
        if (currentCart == null || !mParentActivity.isMerlinsBeard()) {
            return;
        }
        // Unavailable items block the order with a dialog whose buttons both just close it.
        if (!cartViewController.isCartAvailable()) {
            DialogDataDTO dialogDataDTO = new DialogDataDTO("Oops!", getString(R.string.cart_items_unavailable), "Okay", "", false);
            AppPopupDialogAction.getAppPopupDialogAction().verificationDialog(mParentActivity, dialogDataDTO, new UserActionListener() {
                @Override
                public void onConfirm() {
                }

                @Override
                public void onCancel() {
                }
            });
            return;
        }
        // An address without an id cannot take an order, so the user is sent to pick or add one.
        if (deliveryAddress == null || deliveryAddress.getId() == null) {
            Toast.makeText(mParentActivity, getString(R.string.cart_add_delivery_address), Toast.LENGTH_SHORT).show();
            openAddressSelection();
            return;
        }
        OrderUserDTO orderUserDTO = AppUtility.getSharedState().getOrderUserDTO();
        // Only a known user with an unverified number is sent to verification; a null user passes
        // this check.
        if (orderUserDTO != null && !orderUserDTO.isMobileNumberVerified()) {
            mParentActivity.verifyUserWithOTP(orderUserDTO.getMobileNumber());
            return;
        }
        TimeSlot timeSlot = AppUtility.getSharedState().getUserSelectedTimeSlot();
        // The chosen slot id is passed on only when the cart actually offers slots.
        if (timeSlot != null && CollectionUtils.isNotEmpty(currentCart.getDeliveryTimes())) {
            cartViewController.setCreateOrderDeliverySlotId(timeSlot.getId());
        }
        cartViewController.saveCart(new CallBack() {
            @Override
            public void onSuccess(Object object) {
                // The answer may arrive after the fragment has left the activity.
                if (!isAdded()) {
                    return;
                }
                ValidateCartResponse response = (ValidateCartResponse) object;
                refresh();
                if (response != null && response.getError() != null && StringUtils.isNotBlank(response.getError().getMessage())) {
                    handleCartError(response.getError());
                    return;
                }
                // Checked again after the redraw because the server's answer can empty the cart or
                // mark items unavailable.
                if (cartViewController.isCartEmpty() || !cartViewController.isCartAvailable()) {
                    return;
                }
                CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "Proceed to pay", TAG_ScreenName);
                // The payment screen opens only after every check above has passed on the fresh
                // answer.
                mParentActivity.showFragment(new PaymentFragment(), PaymentFragment.TAG, 14);
            }

            @Override
            public void onFailure(AuthenticationRestError authenticationRestError) {
                onError(authenticationRestError);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id to the handlers for every view wired in initView.
        int id = v.getId();
        if (id == R.id.tv_cart_back) {
            mParentActivity.onBackPressed();
        } else if (id == R.id.ll_cart_bottom_button) {
            proceedToPayment();
        } else if (id == R.id.tv_cart_change_address) {
            openAddressSelection();
        } else if (id == R.id.tv_cart_popup_cta) {
            openAddAddress();
        } else if (id == R.id.tv_cart_selected_schedule) {
            openDeliveryTime();
        } else if (id == R.id.rl_cart_coupon_apply_section) {
            openOffers();
        } else if (id == R.id.tv_cart_coupon_section_remove) {
            removeCoupon();
        } else if (id == R.id.rl_cart_ac_header) {
            // The header toggles the charge breakdown only when the expand badge is visible, that
            // is when there are several charges.
            if (ivCartAdditionalChargeParentExpandBadge.getVisibility() == View.VISIBLE) {
                llCartAdditionalSubView.setVisibility(llCartAdditionalSubView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        } else if (id == R.id.cb_cart_fm_optional) {
            // A CheckBox changes its checked state before the click listener runs, so isChecked()
            // is the new choice; it is stored and the cart revalidated so the server reprices the
            // wallet use.
            AppUtility.getSharedState().setApplyFreshmoney(cbCartFmOptional.isChecked());
            showProgressView();
            validateCartAPICall();
        } else if (id == R.id.tv_cart_new_club_add) {
            onClubAddOnClicked();
        }
    }

    @Override
    public void handleMessage(@NonNull LocalMessage localMessage) {
        int id = localMessage.getId();
        if (id == R.id.msg_address_change || id == R.id.msg_payment_promocode) {
            // The sender has validated the cart already.
            isAddressChanged = isAddressChanged || id == R.id.msg_address_change;
            refresh();
        } else if (id == R.id.msg_delivery_slot_refresh) {
            // A new slot does not revalidate: its id goes to both the controller and the cart
            // manager and its text replaces the schedule line directly.
            TimeSlot timeSlot = AppUtility.getSharedState().getUserSelectedTimeSlot();
            if (timeSlot != null) {
                cartViewController.setCreateOrderDeliverySlotId(timeSlot.getId());
                AppUtility.getBeanFactory().getCartManager().setDeliverySlotId(timeSlot.getId());
                tvSelectedSchedule.setText(timeSlot.getMessage());
            }
        } else if (id == R.id.msg_fresh_club_joined || id == R.id.msg_wallet_refresh || id == R.id.msg_address_refresh) {
            // These events change what the server prices, so the cart is validated again.
            validateCartAPICall();
        } else if (id == R.id.msg_menu_refresh) {
            // The cart manager sends this when it has cleared the cart.
            if (cartViewController != null && (cartViewController.getCart() == null || cartViewController.isCartEmpty())) {
                onCartEmpty();
            }
        }
    }
}
