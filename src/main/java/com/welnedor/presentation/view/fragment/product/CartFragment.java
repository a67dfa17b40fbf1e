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
import com.welnedor.domain.model.WalletMessage;
import com.welnedor.presentation.helper.ABActionHelper;
import com.welnedor.presentation.helper.AddressActionListener;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.helper.ItemOffsetDecoration;
import com.welnedor.presentation.helper.UserActionListener;
import com.welnedor.presentation.view.adapter.menucart.CartAdapter;
import com.welnedor.presentation.view.adapter.menucart.CartImpOfferAdapter;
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
 * Cart screen fragment. It handles its own clicks through View.OnClickListener and receives local
 * messages through LocalMessageCallback once onStart has registered it with LocalMessageManager.
 */
public class CartFragment extends BaseFragment implements View.OnClickListener, LocalMessageCallback {
    /**
     * Screen name constant for this fragment; TAG below is the fully qualified class name instead.
     */
    public static final String TAG_ScreenName = "Cart";
    public static final String TAG = CartFragment.class.getName();

    /**
     * Starts as an empty string rather than null, so code reading it before assignment gets "" and
     * not a null reference.
     */
    public String category_product_events_str = "";
    public String action_place_order_str = "";
    /**
     * The bottom button state starts disabled; nothing in this class enables it until cart data
     * sets it.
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
    private boolean isClubEventTrigger;
    private boolean isAddressChanged = false;
    private boolean isCartChanged = false;
    private boolean isCouponApplied = false;
    private CartViewController cartViewController;
    private CartDTO currentCart;
    /**
     * A value of 0 means the address button has not been clicked yet.
     */
    private long mLastBtnAddressClickTime = 0;
    private AddressDTO deliveryAddress;
    private CartImpOfferAdapter cartImpOfferAdapter;
    private UpsellV2Adapter upsellAdapter;
    private NestedScrollView svParentScroll;

    /**
     * Every new instance starts with isClubEventTrigger set to true. The flag is only ever set
     * here, so a fragment built through this constructor begins ready to trigger the club event.
     */
    public CartFragment() {
        isClubEventTrigger = true;
    }

    /**
     * Replaces any props set earlier. Passing null is accepted and clears the stored props.
     */
    public void setClubAddedEventProps(ClubAddedEventProps clubAddedEventProps) {
        this.clubAddedEventProps = clubAddedEventProps;
    }

    /**
     * Convenience overload that builds a fresh ClubAddedEventProps holding only the source and
     * stores it through the overload above. Each call discards the previous props object instead
     * of changing its source, so any other fields set earlier are lost.
     */
    public void setClubAddedEventProps(String source) {
        ClubAddedEventProps clubAddedEventProps = new ClubAddedEventProps();
        clubAddedEventProps.setSource(source);
        setClubAddedEventProps(clubAddedEventProps);
    }

    /**
     * mParentActivity comes from BaseFragment and must already be set when onCreate runs; if it is
     * null, the call below throws NullPointerException. The call comes after super.onCreate so the
     * base class finishes its setup first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mParentActivity.checkSimplEnabled();
    }

    /**
     * The listener is registered on every start, not once at creation. Local messages therefore
     * reach this fragment only after it has started. A fragment that stops and starts again
     * registers again each time.
     */
    @Override
    public void onStart() {
        super.onStart();
        LocalMessageManager.getInstance().addListener(this);
    }

    /**
     * This version returns nothing and always throws UnsupportedOperationException. Any caller
     * that reaches it fails immediately, so the cart view must not be inflated through this path.
     */
    @Override
    public void onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle bundle) {
        throw new UnsupportedOperationException();
    }
}
