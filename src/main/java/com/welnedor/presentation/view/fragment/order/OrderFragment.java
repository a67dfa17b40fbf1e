/*
 * Shows one order's details and keeps its progress track current. onCreateView binds the views and
 * starts the spinner, fetchOrderInfo asks OrderInfoViewController for the order, and
 * orderStatusFetched passes the result to the map fragment and to setView. setView fills items,
 * charges, taxes, payments, address and promo cards, then calls updateStatus. updateStatus maps
 * the status id to a step of the confirmed, shipped, delivered or cancelled track by calling
 * orderShipped, orderDelivered or orderCancelled. While started, the fragment listens on
 * LocalMessageManager, so status pushes and address changes redraw the screen through
 * handleMessage once setView has set isUiReady. The stored orderInfoDetailDTO is shared by the
 * click handlers, the share text, the mark-undelivered check and both status updaters, so those
 * paths expect setView to have run first.
 */
package com.welnedor.presentation.view.fragment.order;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.share.widget.ShareDialog;
import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.MessageEvent;
import com.welnedor.data.models.response.DeliveryPersonInfoDTO;
import com.welnedor.data.models.response.MarketingPopupDTO;
import com.welnedor.data.models.response.OrderInfoDetailDTO;
import com.welnedor.data.models.response.OrderItemInfoDTO;
import com.welnedor.data.models.response.OrderUpdateInfoDTO;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.AddressDTO;
import com.welnedor.domain.model.OrderAdditionalCharges;
import com.welnedor.domain.model.OrderNotDeliveredResponseDTO;
import com.welnedor.domain.model.ProductDTO;
import com.welnedor.domain.model.TaxDTO;
import com.welnedor.presentation.helper.ABActionHelper;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.helper.DialogDissmissedCallback;
import com.welnedor.presentation.view.adapter.PromotedItemAdapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.fragment.address.AddAddressFragment;
import com.welnedor.presentation.view.fragment.address.ShippingAddressFragment;
import com.welnedor.presentation.view.fragment.navbar.NavBarFaqFragment;
import com.welnedor.presentation.view.fragment.product.OrderFeedbackFragment;
import com.welnedor.presentation.view.fragment.quiz.QuizFragment;
import com.welnedor.presentation.view.viewdatacreator.AppPopupDialogAction;
import com.welnedor.presentation.view.viewdatacreator.ProductShareAction;
import com.welnedor.presentation.view.viewdatacreator.TermsAndConditionAction;
import com.welnedor.presentation.view.widget.CustomTypefaceSpan;
import com.welnedor.presentation.view.widget.DividerItemDecorator;
import com.welnedor.presentation.view.widget.ExpandCollapseAnimation;
import com.welnedor.presentation.view.widget.TypefaceSingleton;
import com.welnedor.presentation.viewcontroller.OrderInfoViewController;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.DeepLinkingDTO;
import com.welnedor.util.MapUtils;
import com.welnedor.util.SharePreferenceUtil;
import com.welnedor.util.StringUtils;
import com.welnedor.util.glide.GlideApp;
import com.welnedor.util.localmessagemanager.LocalMessage;
import com.welnedor.util.localmessagemanager.LocalMessageCallback;
import com.welnedor.util.localmessagemanager.LocalMessageManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays three roles: callback for a dismissed rating dialog, click listener for its own views, and
 * local-message listener. The three meet in onDialogDismissed, onClick and handleMessage.
 */
public class OrderFragment extends BaseFragment implements DialogDissmissedCallback, View.OnClickListener, LocalMessageCallback {

    private TextView tvOrderPaymentMode;
    /**
     * Fully qualified class name, returned by getTAG and used as this fragment's tag.
     */
    public static String TAG = OrderFragment.class.getName();
    /**
     * Screen name sent to analytics from onCreateView.
     */
    public static final String TAG_ScreenName = "Order Detail";
    private TextView tvDeliveryText;
    private TextView tvOrderNumber;
    private TextView tvOrderDate;
    private TextView tvOrderAddress;
    private TextView tvOrderMobileNumber;
    private TextView tvTotalAmount;
    private RelativeLayout rlFeedback;
    private RelativeLayout rlStatus;
    private LinearLayout llParent;
    private TextView tvPaidAmount;
    private RelativeLayout rlCoupon;
    private TextView tvCouponHeader;
    private TextView tvCouponValue;
    private RelativeLayout rlCashback;
    private TextView tvCashbackHeader;
    private TextView tvCashbackValue;
    private RelativeLayout rlFreshMoney;
    private TextView tvFreshMoneyAmount;
    private RelativeLayout rlBankOffer;
    private TextView tvBankOfferAmount;
    private RelativeLayout rlOrderDetailFinalAmount;
    private TextView tvOrderDetailFinalAmount;
    private LinearLayout llCartItemsLayout;
    private RelativeLayout llGst;
    private TextView tvGst;
    private TextView tvGstAmount;
    private LinearLayout lnOrderGstView;
    private TextView tvOrderDetailItemPrice;
    /**
     * Set through setOrderId and passed unchanged to the details request in fetchOrderInfo.
     */
    private String orderId;
    private LinearLayout llOrderDetailACSubView;
    private RelativeLayout rlOrderDetailAdditionalCharge;
    private ImageView ivOrderDetailACExpandBadge;
    private TextView tvOrderDetailACHeader;
    private TextView tvOrderDetailACFee;

    private View viewOrderDetailGstSep;
    private OrderInfoViewController orderInfoViewController;
    private TextView tvPaidAmountTitle;
    private SharePreferenceUtil sharePreferenceUtil;
    private TextView tvTerribleSelected;
    private TextView tvSadSelected;
    private TextView tvOkaySelected;
    private TextView tvGoodSelected;
    private TextView tvGreatSelected;
    private TextView tvTerrible;
    private TextView tvSad;
    private TextView tvOkay;
    private TextView tvGood;
    private TextView tvGreat;
    private ImageView ivTerrible;
    private ImageView ivSad;
    private ImageView ivOk;
    private ImageView ivGood;
    private ImageView ivGreat;
    /**
     * Stays empty until deliveryTrackUpdateState finds both a name and a number. The call button
     * hands this value to the activity.
     */
    private String deliveryPersonMobileNo = "";
    private TextView tvCallToDeliveryBoy;
    private RelativeLayout rlCallToDelAgent;
    private TextView tvDeliveryBoyName;
    private TextView tvDeliveryBoyPhoneNumber;
    /**
     * The order last given to setView. updateStatus(OrderUpdateInfoDTO) changes its status id and
     * delivered time in place, so markUndeliveredAction and later clicks see the newest state
     * without a fresh fetch.
     */
    private OrderInfoDetailDTO orderInfoDetailDTO;
    private TextView tvOrderDetail;
    private LinearLayout llOrderDetail;
    private TextView tvCancelledOrder;
    /**
     * Becomes true at the end of setView. Until then handleMessage ignores refresh and
     * address-change messages, because both update paths read orderInfoDetailDTO.
     */
    private boolean isUiReady = false;
    /**
     * Filled by getShareUrl just before each share. Stays null if the order has no items.
     */
    private String shareText;
    private String shareUrl;
    private ImageView ivOrderConfirm;
    private ImageView ivOrderShipped;
    private ImageView ivOrderDelivered;
    private TextView tvOrderConfirmed;
    private TextView tvOrderShipped;
    private TextView tvOrderDelivered;
    private View orderConfirmDeliverSeparator;
    private View orderDeliverReceivedSeparator;
    private RecyclerView rvPromotedItems;
    /**
     * Supplied from outside through setOrderMapParentFragment. orderStatusFetched calls
     * populateMap on it whenever the order carries kitchen coordinates, so it must be set before
     * an order with coordinates arrives.
     */
    private OrderMapParentFragment orderMapParentFragment;
    private RelativeLayout rlOrderDetailChangeAddress;
    private TextView tvOrderDetailChangeAddressHint;
    private TextView tvOrderDetailChangeAddressTime;
    private Button btnOrderDetailChangeAddress;
    private Button btnMarkOrderIssueAction;
    private RelativeLayout rlMarkOrderIssue;
    private RelativeLayout rlOrderDetailQuiz;
    private ImageView ivOrderDetailQuizLogo;
    private TextView tvOrderDetailQuizTitle;
    private TextView tvOrderDetailQuizSubTitle;
    private TextView orderDetailQuizCta;
    private RelativeLayout rlOrderDetailPSRating;
    private TextView tvOrderDetailPSTitle;
    private TextView btnOrderDetailPSNoThanks;
    private TextView btnOrderDetailPSOkSure;
    /**
     * Passed to QuizFragment.newInstance when the quiz card is tapped. It changes only through
     * setFromOrder.
     */
    private boolean isFromOrder = false;

    /**
     * setRetainInstance(true) keeps this object across activity re-creation, so orderId, the
     * fetched order and the flags survive a configuration change. The views are still inflated
     * again in onCreateView.
     */
    public OrderFragment() {
        setRetainInstance(true);
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    /**
     * Must be called before fetchOrderInfo, since the request reads orderId.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and removing in onStop limits handleMessage to the started period of
        // the fragment.
        LocalMessageManager.getInstance().addListener(this);
    }

    @Override
    public void onStop() {
        // Removed before super.onStop so no message is handled once the fragment begins stopping.
        LocalMessageManager.getInstance().removeListener(this);
        super.onStop();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_detail, container, false);
        mParentActivity.hideKeyBoard(mParentActivity);
        orderInfoViewController = new OrderInfoViewController();
        tvOrderDetailItemPrice = (TextView) view.findViewById(R.id.tv_order_detail_item_price);
        rlCoupon = (RelativeLayout) view.findViewById(R.id.rl_coupon);
        tvCouponHeader = (TextView) view.findViewById(R.id.tv_coupon_header);
        tvCouponValue = (TextView) view.findViewById(R.id.tv_coupon_value);
        rlCashback = (RelativeLayout) view.findViewById(R.id.rl_cashback);
        tvCashbackHeader = (TextView) view.findViewById(R.id.tv_cashback_header);
        tvCashbackValue = (TextView) view.findViewById(R.id.tv_cashback_value);
        rlOrderDetailFinalAmount = (RelativeLayout) view.findViewById(R.id.rl_order_detail_final_amount);
        tvOrderDetailFinalAmount = (TextView) view.findViewById(R.id.tv_order_detail_final_amount);
        viewOrderDetailGstSep = view.findViewById(R.id.view_order_detail_gst_sep);

        llParent = (LinearLayout) view.findViewById(R.id.ll_order_detail_main_body);
        rlStatus = (RelativeLayout) view.findViewById(R.id.rl_order_detail_status);
        rlFeedback = (RelativeLayout) view.findViewById(R.id.rl_order_detail_feedback);
        // The feedback card starts hidden. Only orderDelivered shows it, and only for an order
        // that is not yet rated.
        rlFeedback.setVisibility(View.GONE);
        llCartItemsLayout = (LinearLayout) view.findViewById(R.id.ll_order_detail_cart_items);
        tvOrderNumber = (TextView) view.findViewById(R.id.tv_order_detail_order_number);
        tvOrderDate = (TextView) view.findViewById(R.id.tv__order_detail_order_date);
        tvOrderAddress = (TextView) view.findViewById(R.id.tv_order_detail_billing_address);

        tvOrderMobileNumber = (TextView) view.findViewById(R.id.tv_order_detail_mobile_number);
        tvTotalAmount = (TextView) view.findViewById(R.id.tv_order_detail_total_amount);
        tvPaidAmountTitle = (TextView) view.findViewById(R.id.tv_order_detail_amount_paid_txt);
        tvPaidAmount = (TextView) view.findViewById(R.id.tv_order_detail_amount_paid);
        rlFreshMoney = (RelativeLayout) view.findViewById(R.id.rl_order_detail_fresh_money);
        rlBankOffer = (RelativeLayout) view.findViewById(R.id.rl_order_detail_bank_offer);
        rlOrderDetailAdditionalCharge = (RelativeLayout) view.findViewById(R.id.rl_order_detail_additional_charge);
        ivOrderDetailACExpandBadge = (ImageView) view.findViewById(R.id.iv_order_detail_additional_charge_expand_badge);
        // Both the badge and the header below toggle the additional-charge breakdown in onClick.
        ivOrderDetailACExpandBadge.setOnClickListener(this);
        tvOrderDetailACHeader = (TextView) view.findViewById(R.id.tv_order_detail_additional_charge_header);
        tvOrderDetailACHeader.setOnClickListener(this);
        tvOrderDetailACFee = (TextView) view.findViewById(R.id.tv_order_detail_additional_charge_fee);
        llOrderDetailACSubView = (LinearLayout) view.findViewById(R.id.ll_order_detail_additional_charge_sub_view);

        llGst = (RelativeLayout) view.findViewById(R.id.rl_order_detail_gst);
        tvGst = (TextView) view.findViewById(R.id.tv_order_detail_gst);
        tvGstAmount = (TextView) view.findViewById(R.id.tv_order_detail_gst_amount);
        tvFreshMoneyAmount = (TextView) view.findViewById(R.id.tv_order_detail_fresh_money_amount);
        tvBankOfferAmount = (TextView) view.findViewById(R.id.tv_order_detail_bank_offer_amount);
        sharePreferenceUtil = AppUtility.getBeanFactory().getSharePreferenceUtil();
        tvOrderPaymentMode = (TextView) view.findViewById(R.id.tv_order_detail_payment_mode);
        tvDeliveryText = (TextView) view.findViewById(R.id.tv_order_detail_delivery_txt);
        tvOrderDetail = (TextView) view.findViewById(R.id.tv_order_detail_header);
        llOrderDetail = (LinearLayout) view.findViewById(R.id.ll_order_detail_layout);
        lnOrderGstView = (LinearLayout) view.findViewById(R.id.ll_order_detail_gst_view);
        // The per-tax rows stay hidden until setView finds a non-empty tax list.
        lnOrderGstView.setVisibility(View.GONE);

        ivOrderConfirm = (ImageView) view.findViewById(R.id.iv_order_detail_status_confirmed);
        ivOrderShipped = (ImageView) view.findViewById(R.id.iv_order_detail_status_shipped);
        ivOrderDelivered = (ImageView) view.findViewById(R.id.iv_order_detail_status_delivered);
        tvOrderConfirmed = (TextView) view.findViewById(R.id.tv_order_detail_status_confirmed);
        tvOrderShipped = (TextView) view.findViewById(R.id.tv_order_detail_status_shipped);
        tvOrderDelivered = (TextView) view.findViewById(R.id.tv_order_detail_status_delivered);
        rvPromotedItems = (RecyclerView) view.findViewById(R.id.rv_order_detail_promoted_items);
        // Converts a 10 dp divider gap to pixels for this screen. At density 2.0 that is 20 px,
        // and the int cast drops any fraction.
        rvPromotedItems.addItemDecoration(new DividerItemDecorator((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics())));
        rvPromotedItems.setLayoutManager(new LinearLayoutManager(mParentActivity));
        orderConfirmDeliverSeparator = view.findViewById(R.id.view_order_detail_status_separator_1);
        orderDeliverReceivedSeparator = view.findViewById(R.id.view_order_detail_status_separator_2);


        tvCallToDeliveryBoy = (TextView) view.findViewById(R.id.tv_order_detail_call_delivery_boy);
        tvCallToDeliveryBoy.setOnClickListener(this);
        rlCallToDelAgent = (RelativeLayout) view.findViewById(R.id.rl_order_detail_delivery_details);
        tvDeliveryBoyName = (TextView) view.findViewById(R.id.tv_order_detail_delivery_boy_name);
        tvDeliveryBoyPhoneNumber = (TextView) view.findViewById(R.id.tv_order_detail_delivery_boy_phone_number);
        // The agent panel stays hidden until updateStatus reaches status 1 or 4, or orderShipped
        // receives agent details.
        rlCallToDelAgent.setVisibility(View.GONE);
        // The spinner stays on screen until setView, updateStatus with missing data, a failed
        // fetch, or fetchOrderInfo for a logged-out user hides it.
        mParentActivity.showProgressBar();


        // Each face row forwards to onItemClicked with its own face image, so the image ids decide
        // the rating there.
        view.findViewById(R.id.rl_order_detail_terrible).setOnClickListener(this);
        view.findViewById(R.id.rl_order_detail_sad).setOnClickListener(this);
        view.findViewById(R.id.rl_order_detail_ok).setOnClickListener(this);
        view.findViewById(R.id.rl_order_detail_good).setOnClickListener(this);
        view.findViewById(R.id.rl_order_detail_great).setOnClickListener(this);
        view.findViewById(R.id.iv_order_detail_share_on_facebook).setOnClickListener(this);
        view.findViewById(R.id.iv_order_detail_share_more).setOnClickListener(this);

        tvTerribleSelected = (TextView) view.findViewById(R.id.tv_order_detail_terrible_selected);
        tvSadSelected = (TextView) view.findViewById(R.id.tv_order_detail_sad_selected);
        tvOkaySelected = (TextView) view.findViewById(R.id.tv_order_detail_okay_selected);
        tvGoodSelected = (TextView) view.findViewById(R.id.tv_order_detail_good_selected);
        tvGreatSelected = (TextView) view.findViewById(R.id.tv_order_detail_great_selected);

        tvTerrible = (TextView) view.findViewById(R.id.tv_order_detail_terrible);
        tvSad = (TextView) view.findViewById(R.id.tv_order_detail_sad);
        tvOkay = (TextView) view.findViewById(R.id.tv_order_detail_okay);
        tvGood = (TextView) view.findViewById(R.id.tv_order_detail_good);
        tvGreat = (TextView) view.findViewById(R.id.tv_order_detail_great);

        ivTerrible = (ImageView) view.findViewById(R.id.iv_order_detail_terrible);
        ivSad = (ImageView) view.findViewById(R.id.iv_order_detail_sad);
        ivOk = (ImageView) view.findViewById(R.id.iv_order_detail_ok);
        ivGood = (ImageView) view.findViewById(R.id.iv_order_detail_good);
        ivGreat = (ImageView) view.findViewById(R.id.iv_order_detail_great);

        tvCancelledOrder = (TextView) view.findViewById(R.id.tv_order_detail_cancelled_order);
        // The cancelled banner is shown only by orderCancelled.
        tvCancelledOrder.setVisibility(View.GONE);

        rlOrderDetailChangeAddress = (RelativeLayout) view.findViewById(R.id.rl_order_detail_change_address);
        // The change-address card is shown only by setUIChangeAddress.
        rlOrderDetailChangeAddress.setVisibility(View.GONE);
        tvOrderDetailChangeAddressHint = (TextView) view.findViewById(R.id.tv_order_detail_change_address_hint);
        tvOrderDetailChangeAddressTime = (TextView) view.findViewById(R.id.tv_order_detail_change_address_time);
        btnOrderDetailChangeAddress = (Button) view.findViewById(R.id.btn_order_detail_change_address);
        btnOrderDetailChangeAddress.setOnClickListener(this);
        //mark as undelivered layout inits
        rlMarkOrderIssue = (RelativeLayout) view.findViewById(R.id.rl_mark_order_issue);
        // The report-issue card is shown only by markUndeliveredAction.
        rlMarkOrderIssue.setVisibility(View.GONE);
        btnMarkOrderIssueAction = (Button) view.findViewById(R.id.btn_mark_order_issue_action);
        btnMarkOrderIssueAction.setOnClickListener(this);


        //Quiz layout
        rlOrderDetailQuiz = (RelativeLayout) view.findViewById(R.id.rl_order_detail_quiz);
        // The quiz card's visibility and click listener are set in setView from the order's quiz
        // popup.
        ivOrderDetailQuizLogo = (ImageView) view.findViewById(R.id.iv_order_detail_quiz_logo);
        tvOrderDetailQuizTitle = (TextView) view.findViewById(R.id.tv_order_detail_quiz_title);
        tvOrderDetailQuizSubTitle = (TextView) view.findViewById(R.id.tv_order_detail_quiz_sub_title);
        orderDetailQuizCta = (TextView) view.findViewById(R.id.order_detail_quiz_cta);

        //Play Store rating inits
        rlOrderDetailPSRating = (RelativeLayout) view.findViewById(R.id.rl_order_detail_play_store_rating);
        // The store-rating card is revealed in setView when the order carries a message and the
        // app is not yet rated.
        rlOrderDetailPSRating.setVisibility(View.GONE);
        tvOrderDetailPSTitle = (TextView) view.findViewById(R.id.tv_order_detail_play_store_rating_title);
        btnOrderDetailPSNoThanks = (TextView) view.findViewById(R.id.btn_order_detail_play_store_rating_no_thanks);
        btnOrderDetailPSNoThanks.setOnClickListener(this);
        btnOrderDetailPSOkSure = (TextView) view.findViewById(R.id.btn_order_detail_play_store_rating_ok);
        btnOrderDetailPSOkSure.setOnClickListener(this);


        setScreenNameAnalytics(TAG_ScreenName);
        // Clears the shared flag that disables back navigation, so back works on this screen.
        AppUtility.getSharedState().setDisableBackPress(false);

        return view;
    }

    /**
     * Read when the quiz card opens QuizFragment.
     */
    public boolean isFromOrder() {
        return isFromOrder;
    }

    public void setFromOrder(boolean fromOrder) {
        isFromOrder = fromOrder;
    }

    /**
     * Shows the spinner, then requests the order by orderId for a logged-in user. A non-null
     * success goes to orderStatusFetched with isCustomerAddress false. A failure hides the spinner
     * and toasts the error message when it is not blank.
     */
    public void fetchOrderInfo() {

        mParentActivity.showProgressBar();
        // Details are only requested for a logged-in user. A failed request hides the spinner.
        if (AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn()) {
            orderInfoViewController.getOrderDetails(orderId, new CallBack() {
                @Override
                public void onSuccess(Object object) {
                    if (object != null) {
                        OrderInfoDetailDTO orderInfoDetailDTO = (OrderInfoDetailDTO) object;
                        orderStatusFetched(orderInfoDetailDTO, false);
                    }
                }

                @Override
                public void onFailure(AuthenticationRestError restError) {
                    // The callback can arrive after the fragment has lost its activity, so UI work
                    // is skipped when mParentActivity is null.
                    if (mParentActivity != null) {
                        mParentActivity.hideProgressBar();
                        if (restError != null && StringUtils.isNotBlank(restError.getMessage())) {
                            Toast.makeText(mParentActivity, restError.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } else {
            mParentActivity.hideProgressBar();
        }
    }

    @Override
    public void onDialogDismissed() {
        // Re-reads the preference helper and the order saved there, which is not necessarily
        // orderInfoDetailDTO. It then looks up the rated flag by that order's id. A null or false
        // flag leaves the feedback card as it is.
        sharePreferenceUtil = AppUtility.getBeanFactory().getSharePreferenceUtil();
        OrderInfoDetailDTO orderDTO = sharePreferenceUtil.getOrderResponse();
        Boolean orderRating = sharePreferenceUtil.getIsRated(orderDTO.getId());
        if (orderRating != null && orderRating) {
            rlFeedback.setVisibility(View.GONE);
        }
    }

    /**
     * Resets all five faces to their normal drawables and labels, then highlights the face whose
     * id matches. It opens OrderFeedbackFragment with the rating from 1 for terrible to 5 for
     * great. For example, a tap on the sad row reaches here with ivSad, so rating is 2. Any other
     * view leaves every face normal and passes rating 0.
     */
    public void onItemClicked(View view) {

        //Bounce animation
        bounceAnim(view);

        ivTerrible.setImageDrawable(ContextCompat.getDrawable(mParentActivity, R.drawable.ic_terrible_normal));
        ivSad.setImageDrawable(ContextCompat.getDrawable(mParentActivity, R.drawable.ic_sad_normal));
        ivOk.setImageDrawable(ContextCompat.getDrawable(mParentActivity, R.drawable.ic_ok_normal));
        ivGood.setImageDrawable(ContextCompat.getDrawable(mParentActivity, R.drawable.ic_good_normal));
        ivGreat.setImageDrawable(ContextCompat.getDrawable(mParentActivity, R.drawable.ic_great_normal));

        tvTerribleSelected.setVisibility(View.GONE);
        tvSadSelected.setVisibility(View.GONE);
        tvOkaySelected.setVisibility(View.GONE);
        tvGoodSelected.setVisibility(View.GONE);
        tvGreatSelected.setVisibility(View.GONE);

        tvTerrible.setVisibility(View.VISIBLE);
        tvSad.setVisibility(View.VISIBLE);
        tvOkay.setVisibility(View.VISIBLE);
        tvGood.setVisibility(View.VISIBLE);
        tvGreat.setVisibility(View.VISIBLE);

        // Stay null when no face matched, which skips the label swap below.
        TextView selectedIcon = null;
        TextView icon = null;
        int rating = 0;

        if (view.getId() == R.id.iv_order_detail_terrible) {
            ivTerrible.setImageDrawable(ContextCompat.getDrawable(mParentActivity, R.drawable.ic_terrible_selected));
            selectedIcon = tvTerribleSelected;
            icon = tvTerrible;
            rating = 1;
        } else if (view.getId() == R.id.iv_order_detail_sad) {
            ivSad.setImageDrawable(ContextCompat.getDrawable(mParentActivity, R.drawable.ic_sad_selected));
            selectedIcon = tvSadSelected;
            icon = tvSad;
            rating = 2;
        } else if (view.getId() == R.id.iv_order_detail_ok) {
            ivOk.setImageDrawable(ContextCompat.getDrawable(mParentActivity, R.drawable.ic_ok_selected));
            selectedIcon = tvOkaySelected;
            icon = tvOkay;
            rating = 3;
        } else if (view.getId() == R.id.iv_order_detail_good) {
            ivGood.setImageDrawable(ContextCompat.getDrawable(mParentActivity, R.drawable.ic_good_selected));
            selectedIcon = tvGoodSelected;
            icon = tvGood;
            rating = 4;
        } else if (view.getId() == R.id.iv_order_detail_great) {
            ivGreat.setImageDrawable(ContextCompat.getDrawable(mParentActivity, R.drawable.ic_great_selected));
            selectedIcon = tvGreatSelected;
            icon = tvGreat;
            rating = 5;
        }
        // Swaps the plain label for its selected variant only for the matched face, leaving the
        // others as they were reset above.
        if (icon != null && selectedIcon != null) {
            icon.setVisibility(View.GONE);
            selectedIcon.setVisibility(View.VISIBLE);
        }

        // Records the rating type in shared state before the feedback fragment is shown.
        AppUtility.getSharedState().setRatingType("order");
        OrderFeedbackFragment orderFeedbackFragment = new OrderFeedbackFragment();
        orderFeedbackFragment.setLoadingInfo(false, rating, null, false);
        mParentActivity.showFragment(orderFeedbackFragment, OrderFeedbackFragment.TAG);

        CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "Rate", FMApplication.getContext().getResources().getString(R.string.clever_track_order));
    }

    /**
     * Scales the view from 1 to 1.2 on both axes over 120 ms. One REVERSE repeat then plays back
     * to 1 over another 120 ms, so the bounce lasts 240 ms and ends at the original size.
     */
    private void bounceAnim(View iv) {
        //Bounce animation
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.2f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.2f);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(iv, pvhX, pvhY);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        anim.setRepeatCount(1);
        anim.setDuration(120);
        anim.start();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_order_detail_call_delivery_boy) {
            // Stores the number on the activity, then dials whatever the activity returns, so the
            // activity keeps the last agent number used.
            mParentActivity.setOrderContactInfo(deliveryPersonMobileNo);
            mParentActivity.callNumber(mParentActivity.getOrderContactInfo());

            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "call driver", getResources().getString(R.string.clever_track_order));
        } else if (view.getId() == R.id.rl_order_detail_terrible) {
            onItemClicked(ivTerrible);
        } else if (view.getId() == R.id.rl_order_detail_sad) {
            onItemClicked(ivSad);
        } else if (view.getId() == R.id.rl_order_detail_ok) {
            onItemClicked(ivOk);
        } else if (view.getId() == R.id.rl_order_detail_good) {
            onItemClicked(ivGood);
        } else if (view.getId() == R.id.rl_order_detail_great) {
            onItemClicked(ivGreat);
        } else if (view.getId() == R.id.iv_order_detail_share_on_facebook) {
            // Rebuilds shareText and shareUrl from the current items on every tap before sharing.
            getShareUrl();
            ProductShareAction.getProductShare().shareOrderOnFacebook(new ShareDialog(mParentActivity), shareText, shareUrl);
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(mParentActivity, "Clicked", "Order share", "Order confirmed", "Facebook");
        } else if (view.getId() == R.id.iv_order_detail_share_more) {
            getShareUrl();
            ProductShareAction.getProductShare().shareOrder(mParentActivity, shareText, shareUrl);
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(mParentActivity, "Clicked", "Order share", "Order confirmed", "More");
        } else if (view.getId() == R.id.btn_order_detail_change_address) {
            // A user with at least one saved address picks from the list. Otherwise the
            // add-address screen opens. Both receive this order's id.
            if (AppUtility.getSharedState().getOrderUserDTO().getUserAddresses().size() > 0) {
                ShippingAddressFragment shippingAddressFragment = new ShippingAddressFragment();
                shippingAddressFragment.setValue(orderInfoDetailDTO.getId());
                mParentActivity.showFragment(shippingAddressFragment, ShippingAddressFragment.TAG);
            } else {
                AddAddressFragment addAddressFragment = new AddAddressFragment();
                addAddressFragment.setValue(orderInfoDetailDTO.getId());
                mParentActivity.showFragment(addAddressFragment, AddAddressFragment.TAG);
                CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(mParentActivity, "Clicked", "AddressView", "Cart", "User have zero address");
            }
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "change address", "Order confirmed");
        } else if (view.getId() == R.id.btn_mark_order_issue_action) {
            mParentActivity.showProgressBar();
            // Shows the spinner and asks the order manager to report this order as not delivered.
            // Success and failure both hide the spinner when the activity is still attached.
            AppUtility.getBeanFactory().getOrderManager().getOrderNotDeliveredCall(orderInfoDetailDTO.getId(), new CallBack() {
                @Override
                public void onSuccess(Object object) {
                    if (object != null) {
                        OrderNotDeliveredResponseDTO orderNotDeliveredResponseDTO = (OrderNotDeliveredResponseDTO) object;
                        // Saves this order id as reported before markUndeliveredAction re-checks
                        // showMarkUndeliveredOption with the same id. markUndeliveredAction hides
                        // the card first either way.
                        AppUtility.getBeanFactory().getSharePreferenceUtil().setMarkUndeliveredOrderId(orderInfoDetailDTO.getId());
                        if (mParentActivity != null) {
                            mParentActivity.hideProgressBar();
                            markUndeliveredAction();
                        }
                        // Broadcast so other listeners can refresh. It is sent even when the
                        // activity is gone.
                        LocalMessageManager.getInstance().send(R.id.msg_update_report_mark_undelivered, new MessageEvent("Report mark undelivered refresh"));
                        if (mParentActivity != null && StringUtils.isNotBlank(orderNotDeliveredResponseDTO.getMessage())) {
                            Toast.makeText(mParentActivity, orderNotDeliveredResponseDTO.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(AuthenticationRestError restError) {
                    if (mParentActivity != null) {
                        mParentActivity.hideProgressBar();
                        if (restError != null && StringUtils.isNotBlank(restError.getMessage())) {
                            Toast.makeText(mParentActivity, restError.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "Report as Undelivered", "Order confirmed");
        } else if (view.getId() == R.id.tv_order_detail_additional_charge_header || view.getId() == R.id.iv_order_detail_additional_charge_expand_badge) {
            // Acts only while the badge is visible, which setView allows only when there are two
            // charges. With a single charge, tapping the header does nothing.
            if (ivOrderDetailACExpandBadge.getVisibility() == View.VISIBLE) {
                if (llOrderDetailACSubView.getVisibility() == View.VISIBLE) {
                    ExpandCollapseAnimation.collapse(llOrderDetailACSubView);
                    // The badge turns to 180 degrees after a collapse and back to 0 after an
                    // expand.
                    ivOrderDetailACExpandBadge.setRotation(180);
                } else {
                    ExpandCollapseAnimation.expand(llOrderDetailACSubView);
                    ivOrderDetailACExpandBadge.setRotation(0);
                }
            }
        } else if (view.getId() == R.id.rl_order_detail_quiz) {
            // Passes isFromOrder into the quiz screen and logs the quiz click.
            mParentActivity.showFragment(QuizFragment.newInstance(isFromOrder()), QuizFragment.TAG, 15);
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "Quiz_Prediction", "Order");
        } else if (view.getId() == R.id.btn_order_detail_play_store_rating_ok) {
            AppUtility.launchPlayStore(mParentActivity);
            // Saving the rated flag makes later setView calls keep the store-rating card hidden.
            AppUtility.getBeanFactory().getSharePreferenceUtil().setAppRatedOnPlayStore(true);
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "PlayStoreRate", getResources().getString(R.string.clever_track_order));
        } else if (view.getId() == R.id.btn_order_detail_play_store_rating_no_thanks) {
            NavBarFaqFragment navBarFaqFragment = new NavBarFaqFragment();
            // Declining the store rating opens the FAQ screen instead.
            mParentActivity.showFragment(navBarFaqFragment, NavBarFaqFragment.TAG, 15);
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "PlayStoreHelp", getResources().getString(R.string.clever_track_order));
        }
    }

    /**
     * Builds the share sentence from every item's subtitle, then appends the closing phrase. With
     * items whose subtitles are "Pasta" and "Soup", the text becomes the fixed opening, then
     * "Pasta, Soup ", then the closing phrase. Nothing changes when the order or its item list is
     * empty.
     */
    private void getShareUrl() {
        if (orderInfoDetailDTO != null && CollectionUtils.isNotEmpty(orderInfoDetailDTO.getItemInfoDetails())) {
            shareText = " I am about to relish mouth watering ";
            StringBuilder initShareText = new StringBuilder(shareText);
            for (OrderItemInfoDTO orderItemInfoDTO : orderInfoDetailDTO.getItemInfoDetails()) {
                initShareText.append(orderItemInfoDTO.getProductLiteDTO().getSubTitle());
                // Finds the last item by its index: it gets a single space before the closing
                // phrase, and every earlier item gets a comma and space.
                if (orderInfoDetailDTO.getItemInfoDetails().indexOf(orderItemInfoDTO) == orderInfoDetailDTO.getItemInfoDetails().size() - 1) {
                    initShareText.append(" ");
                } else {
                    initShareText.append(", ");
                }
            }
            initShareText.append("from Welnedor");
            shareText = initShareText.toString();
            // The share link comes only from the first item's product.
            shareUrl = orderInfoDetailDTO.getItemInfoDetails().get(0).getProductLiteDTO().getShareUrl();
        }
    }

    /**
     * Clears the stored number, then fills the agent panel and enables the call button only when
     * both the mobile number and the name are non-blank. Otherwise the panel keeps the visibility
     * updateStatus gave it, which is hidden for status 5, and the number stays empty.
     */
    private void deliveryTrackUpdateState(DeliveryPersonInfoDTO deliveryPersonInfoDTO) {
        deliveryPersonMobileNo = "";
        if (deliveryPersonInfoDTO != null
                && StringUtils.isNotBlank(deliveryPersonInfoDTO.getMobileNumber())
                && StringUtils.isNotBlank(deliveryPersonInfoDTO.getName())) {
            deliveryPersonMobileNo = deliveryPersonInfoDTO.getMobileNumber();
            String deliveryPersonName = deliveryPersonInfoDTO.getName();
            rlCallToDelAgent.setVisibility(View.VISIBLE);
            tvDeliveryText.setText(FMApplication.getContext().getResources().getString(R.string.delivery_executuive_details));
            tvCallToDeliveryBoy.setVisibility(View.VISIBLE);
            tvDeliveryBoyName.setText(deliveryPersonName);
            tvDeliveryBoyPhoneNumber.setText(deliveryPersonMobileNo);
            tvCallToDeliveryBoy.setEnabled(true);
        }
    }

    /**
     * Turns null into an empty string so the builders below never append the text "null".
     */
    private String formatString(Object o) {
        if (o == null)
            return "";
        return o.toString();
    }

    private void setBillingAddress() {

        AddressDTO address = orderInfoDetailDTO.getShippingAddress();
        StringBuilder addStr = new StringBuilder();

        String fname = address.getFirstName();
        if (StringUtils.isNotBlank(fname)) {
            // The first name carries a trailing space, so a missing last name leaves "first " on
            // the name line.
            addStr.append(fname).append(" ");
        }
        String lname = address.getLastName();
        if (StringUtils.isNotBlank(lname)) {
            addStr.append(formatString(lname));
        }

        if (StringUtils.isNotBlank(addStr)) {
            addStr.append("\n");
        }

        if (StringUtils.isNotBlank(address.getAddressLine1())) {
            addStr.append(AppUtility.camelCase(address.getAddressLine1()).trim());
        }
        if (StringUtils.isNotBlank(address.getAddressLine2())) {
            addStr.append("\n").append(AppUtility.camelCase(formatString(address.getAddressLine2())));
        }
        if (StringUtils.isNotBlank(address.getLandmark())) {
            addStr.append("\n").append(address.getLandmark());
        }

        // The account email is added on its own line every time, whatever the address fields hold.
        addStr.append("\n").append(orderInfoDetailDTO.getUser().getEmail());

        tvOrderAddress.setText(addStr.toString());
    }

    /**
     * Clears previous rows so a repeated setView call does not duplicate items. It then adds one
     * row per item in list order, all sharing one margin-free params object. A null item list
     * leaves the container empty.
     */
    private void setCartItems() {
        llCartItemsLayout.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        if (orderInfoDetailDTO.getItemInfoDetails() != null) {
            for (int i = 0; i < orderInfoDetailDTO.getItemInfoDetails().size(); i++) {
                View cartItem = getItemView(orderInfoDetailDTO.getItemInfoDetails().get(i));
                llCartItemsLayout.addView(cartItem, layoutParams);
            }
        }
    }

    /**
     * Hides the change-address card, then shows it only when the order allows address changes and
     * the status is 1 or 4. The time text is replaced only when the order has a non-blank message,
     * so otherwise the previous text stays.
     */
    private void setUIChangeAddress(int statusId) {
        rlOrderDetailChangeAddress.setVisibility(View.GONE);
        if (orderInfoDetailDTO.isAddressChangeable() && (statusId == 1 || statusId == 4)) {
            rlOrderDetailChangeAddress.setVisibility(View.VISIBLE);
            tvOrderDetailChangeAddressHint.setText(getSpanOfChangeAddress("Delivering to, ", getChangeAddressHintMessage()));
            if (StringUtils.isNotBlank(orderInfoDetailDTO.getChangeAddressMessage())) {
                tvOrderDetailChangeAddressTime.setText(orderInfoDetailDTO.getChangeAddressMessage());
            }
        }
    }

    private String getChangeAddressHintMessage() {
        StringBuilder hintMessage = new StringBuilder();
        AddressDTO address = orderInfoDetailDTO.getShippingAddress();
        if (address != null) {
            if (StringUtils.isNotBlank(address.getLabel())) {
                hintMessage.append(address.getLabel()).append(" - ");
            }
            if (StringUtils.isNotBlank(address.getAddressLine1())) {
                hintMessage.append(address.getAddressLine1());
                if (StringUtils.isNotBlank(address.getAddressLine2())) {
                    hintMessage.append(", ").append(address.getAddressLine2());
                }
            }
        }
        return hintMessage.toString();
    }

    /**
     * Sets the prefix in the regular face and the address in the semibold face. For "Delivering
     * to, ", which is 15 characters, the regular span covers 0 to 15 and the semibold span covers
     * 15 to 15 plus the address length. An empty address gives a zero-length second span.
     */
    private Spannable getSpanOfChangeAddress(String prefixStr, String changeAddStr) {
        Typeface externalFontRegular;
        Typeface externalFontSemiBold;
        externalFontRegular = TypefaceSingleton.getInstance().getRegularTypeface(mParentActivity);
        externalFontSemiBold = TypefaceSingleton.getInstance().getSemiTypeface(mParentActivity);
        SpannableString fullMessage = new SpannableString(prefixStr + changeAddStr);
        // Any exception from setSpan is caught, and the text is returned with whatever spans were
        // already applied.
        try {
            fullMessage.setSpan(new CustomTypefaceSpan("sans-serif", externalFontRegular), 0, prefixStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            fullMessage.setSpan(new CustomTypefaceSpan("sans-serif", externalFontSemiBold), prefixStr.length(), prefixStr.length() + changeAddStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
        }
        return fullMessage;
    }

    /**
     * Inflates one item row. It loads the image, lists non-blank add-on subtitles, fills name,
     * quantity and price, and wires the favourite toggle. The item's product must be non-null,
     * since its subtitle and like flag are read.
     */
    public View getItemView(final OrderItemInfoDTO orderItemInfoDTO) {

        View view = mParentActivity.getLayoutInflater().inflate(R.layout.fullfillment_cart_item, null);
        final ProductDTO itemDto = orderItemInfoDTO.getProductLiteDTO();
        // The image is loaded only while the fragment is attached and visible. Otherwise the image
        // view keeps its layout default.
        if (mParentActivity != null && isAdded() && isVisible() && !isDetached() && !isRemoving()) {
            GlideApp.with(mParentActivity).load(itemDto.getImage()).thumbnail(0.25f).into((ImageView) view.findViewById(R.id.item_image));
        }
        final TextView dishName = (TextView) view.findViewById(R.id.dish_name);
        TextView quantity = (TextView) view.findViewById(R.id.quantity);
        TextView totalPrice = (TextView) view.findViewById(R.id.total_price);
        final TextView favouriteView = (TextView) view.findViewById(R.id.favourite);
        TextView tvNoOfAddons = (TextView) view.findViewById(R.id.tv_no_of_addons);
        TextView tvNameOfAddons = (TextView) view.findViewById(R.id.tv_name_of_addons);
        tvNoOfAddons.setVisibility(View.GONE);
        tvNameOfAddons.setVisibility(View.GONE);
        if (CollectionUtils.isNotEmpty(orderItemInfoDTO.getAddONOrderItemInfoDTOS())) {
            List<String> itemAddons = new ArrayList<>();
            for (OrderItemInfoDTO addOnOrderItemInfoDTO : orderItemInfoDTO.getAddONOrderItemInfoDTOS()) {
                if (addOnOrderItemInfoDTO.getProductLiteDTO() != null && StringUtils.isNotBlank(addOnOrderItemInfoDTO.getProductLiteDTO().getSubTitle())) {
                    itemAddons.add(addOnOrderItemInfoDTO.getProductLiteDTO().getSubTitle());
                }
            }
            if (CollectionUtils.isNotEmpty(itemAddons)) {
                String addOns;
                // The label follows the count. One add-on gives "1 Add-on:", and three give "3
                // Add-ons:", with the names joined by " | ".
                if (itemAddons.size() > 1) {
                    addOns = " Add-ons:";
                } else {
                    addOns = " Add-on:";
                }
                tvNoOfAddons.setText(itemAddons.size() + addOns);
                tvNameOfAddons.setText(StringUtils.join(itemAddons, " | "));
                tvNoOfAddons.setVisibility(View.VISIBLE);
                tvNameOfAddons.setVisibility(View.VISIBLE);
            }
        }
        favouriteView.setVisibility(View.VISIBLE);
        // Ad items hide the favourite control. A null ad flag counts as not an ad.
        if (orderItemInfoDTO.getAd() != null && orderItemInfoDTO.getAd()) {
            favouriteView.setVisibility(View.GONE);
        }

        dishName.setText(orderItemInfoDTO.getProductLiteDTO().getSubTitle());
        quantity.setText(String.valueOf(orderItemInfoDTO.getQuantity()));
        totalPrice.setText(AppUtility.addRuppeSymbol(String.valueOf(orderItemInfoDTO.getTotalPrice())));
        if (itemDto.getIsLiked()) {
            favouriteView.setSelected(true);
            favouriteView.setText(AppUtility.getSELECTED());
        } else {
            favouriteView.setSelected(false);
            favouriteView.setText(AppUtility.getUNSELECTED());
        }
        // The toggle flips the like flag on the product object itself, so later taps alternate
        // between unlike and like.
        favouriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemDto.getIsLiked()) {
                    AppUtility.unlikeProduct(itemDto, favouriteView);
                    favouriteView.setSelected(false);
                    favouriteView.setText(AppUtility.getUNSELECTED());
                    itemDto.setIsLiked(false);

                    CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "unmark favourite", "Past orders");
                } else {
                    AppUtility.likeProduct(itemDto, favouriteView);
                    favouriteView.setSelected(true);
                    itemDto.setIsLiked(true);
                    favouriteView.setText(AppUtility.getSELECTED());

                    CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "mark favourite", "Past orders");
                }
            }
        });

        return view;
    }

    /**
     * Hides the report card, then shows it only for status 6 with a delivered time, when the
     * preference helper allows it for this order id and less than the allowed number of minutes
     * has passed since delivery. The limit is 60 minutes unless the "mud" config value overrides
     * it.
     */
    private void markUndeliveredAction() {
        rlMarkOrderIssue.setVisibility(View.GONE);
        int timeForToReportUndeliverable = 60;
        if (StringUtils.isNotBlank(ABActionHelper.getAbActionHelper().getConfigMapValue("mud"))) {
            // The config value is read with Integer.parseInt, so it must be a whole number of
            // minutes.
            timeForToReportUndeliverable = Integer.parseInt(ABActionHelper.getAbActionHelper().getConfigMapValue("mud"));
        }
        // The default gives 60 * 60 * 1000 = 3,600,000 ms. An order delivered 45 minutes ago,
        // 2,700,000 ms, still shows the card; one delivered 61 minutes ago does not.
        if (orderInfoDetailDTO != null
                && orderInfoDetailDTO.getStatus().getId() == 6
                && AppUtility.getBeanFactory().getSharePreferenceUtil().showMarkUndeliveredOption(orderInfoDetailDTO.getId())
                && orderInfoDetailDTO.getDeliveredTime() != null
                && (System.currentTimeMillis() - orderInfoDetailDTO.getDeliveredTime().getTime() < (timeForToReportUndeliverable * 60 * 1000))) {
            rlMarkOrderIssue.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void handleMessage(@NonNull LocalMessage localMessage) {
        if (localMessage.getId() == R.id.msg_order_detail) {
            onDialogDismissed();
        } else if (localMessage.getId() == R.id.msg_order_refresh) {
            // Skipped until setView has run and while the fragment is not added, since
            // updateStatus reads the stored order and the views.
            if (isAdded() && isUiReady) {
                updateStatus((OrderUpdateInfoDTO) localMessage.getObject());
            }
        } else if (localMessage.getId() == R.id.msg_change_address) {
            if (isAdded() && isUiReady) {
                // updateStatus redraws the track from the new order, then orderStatusFetched moves
                // the map to the customer address and re-runs setView. setView calls updateStatus
                // again.
                OrderInfoDetailDTO orderStatus = (OrderInfoDetailDTO) localMessage.getObject();
                updateStatus(orderStatus);
                orderStatusFetched(orderStatus, true);
            }
        }
    }


    /**
     * Applies a pushed status. It copies the status id into the stored order, and for status 6
     * also the action time as the delivered time, then redraws the change-address card and the
     * track. An update without a status id only hides the spinner.
     */
    public void updateStatus(OrderUpdateInfoDTO orderUpdateInfoDTO) {
        if (orderUpdateInfoDTO != null && orderUpdateInfoDTO.getCurrentStatus() != null && orderUpdateInfoDTO.getCurrentStatus().getId() != null) {
            orderInfoDetailDTO.setAddressChangeable(orderUpdateInfoDTO.isAddressChangeable());
            int statusId = orderUpdateInfoDTO.getCurrentStatus().getId().intValue();
            if (orderInfoDetailDTO != null && orderInfoDetailDTO.getStatus() != null) {
                orderInfoDetailDTO.getStatus().setId(orderUpdateInfoDTO.getCurrentStatus().getId());
                if (orderUpdateInfoDTO.getCurrentStatus().getId() == 6) {
                    // The delivered time is taken from this update so the report window in
                    // markUndeliveredAction counts from it.
                    orderInfoDetailDTO.setDeliveredTime(orderUpdateInfoDTO.getCurrentStatus().getActionTime());
                }
            }
            // Hidden first so that after the switch only statuses 1 and 4, or a shipped order with
            // agent details, show the agent panel.
            rlCallToDelAgent.setVisibility(View.GONE);
            setUIChangeAddress(statusId);
            // 1 and 4 mark the confirmed step with greyed agent fields and no call button. 5 runs
            // orderShipped with the update's agent. 6 runs orderDelivered. 3, 10 and 11 run
            // orderCancelled. Any other id leaves the track as it was.
            switch (statusId) {
                case 1:
                case 4:
                    tvOrderConfirmed.setSelected(true);
                    tvOrderConfirmed.setTypeface(tvOrderConfirmed.getTypeface(), Typeface.BOLD);
                    ivOrderConfirm.setImageDrawable(ContextCompat.getDrawable(FMApplication.getContext(), R.drawable.order_status_selected_focused));
                    rlCallToDelAgent.setVisibility(View.VISIBLE);
                    tvDeliveryBoyName.setBackgroundColor(FMApplication.getContext().getResources().getColor(R.color.color_code_1a9b9b9b));
                    tvDeliveryBoyPhoneNumber.setBackgroundColor(FMApplication.getContext().getResources().getColor(R.color.color_code_1a9b9b9b));
                    tvCallToDeliveryBoy.setVisibility(View.GONE);
                    break;
                case 5:
                    orderShipped(orderUpdateInfoDTO.getDeliveryPersonInfoDTO());
                    break;
                case 6:
                    orderDelivered();
                    break;
                case 3:
                case 10:
                case 11:
                    orderCancelled(statusId);
                    break;

                default:
                    break;
            }
        } else {
            mParentActivity.hideProgressBar();
        }
    }


    /**
     * Applies the status carried by a full order, using the same steps as the overload above. Here
     * only 3 and 10 reach orderCancelled. The status id must be non-null, since it is unboxed
     * directly.
     */
    public void updateStatus(OrderInfoDetailDTO orderInfoDTO) {
        if (orderInfoDTO != null && orderInfoDTO.getStatus() != null) {
            // When called from setView this is the stored order itself, so the copy leaves the
            // value unchanged.
            orderInfoDetailDTO.setAddressChangeable(orderInfoDTO.isAddressChangeable());
            int statusId = orderInfoDTO.getStatus().getId().intValue();
            rlCallToDelAgent.setVisibility(View.GONE);
            setUIChangeAddress(statusId);
            switch (statusId) {
                case 1:
                case 4:
                    tvOrderConfirmed.setSelected(true);
                    tvOrderConfirmed.setTypeface(tvOrderConfirmed.getTypeface(), Typeface.BOLD);
                    ivOrderConfirm.setImageDrawable(ContextCompat.getDrawable(FMApplication.getContext(), R.drawable.order_status_selected_focused));
                    rlCallToDelAgent.setVisibility(View.VISIBLE);
                    tvDeliveryBoyName.setBackgroundColor(FMApplication.getContext().getResources().getColor(R.color.color_code_1a9b9b9b));
                    tvDeliveryBoyPhoneNumber.setBackgroundColor(FMApplication.getContext().getResources().getColor(R.color.color_code_1a9b9b9b));
                    tvCallToDeliveryBoy.setVisibility(View.GONE);
                    break;
                case 5:
                    orderShipped(orderInfoDTO.getDeliveryPersonInfoDTO());
                    break;
                case 6:
                    orderDelivered();
                    break;
                case 10:
                case 3:
                    orderCancelled(statusId);
                    break;

                default:
                    break;
            }
        } else {
            mParentActivity.hideProgressBar();
        }

    }

    /**
     * Sets the banner text for 3 and 10. Any other id, such as 11 from a pushed update, keeps the
     * current text. The banner is shown, and the feedback card, the agent panel and the progress
     * track are hidden.
     */
    @SuppressLint("SetTextI18n")
    public void orderCancelled(int status) {
        switch (status) {
            case 3:
                tvCancelledOrder.setText("ORDER CANCELLED");
                break;
            case 10:
                tvCancelledOrder.setText("ORDER REFUNDED");
                break;
            default:
                break;
        }

        rlFeedback.setVisibility(View.GONE);
        tvCancelledOrder.setVisibility(View.VISIBLE);
        rlCallToDelAgent.setVisibility(View.GONE);
        rlStatus.setVisibility(View.GONE);
    }

    /**
     * Marks confirmed as done, then animates the first separator's colour over 1000 ms. When the
     * animation ends it marks the shipped step as current. The agent details are applied right
     * away, not after the animation.
     */
    public void orderShipped(DeliveryPersonInfoDTO deliveryPersonInfoDTO) {
        ivOrderConfirm.setImageDrawable(ContextCompat.getDrawable(FMApplication.getContext(), R.drawable.order_status_selected));
        tvOrderConfirmed.setSelected(true);
        final int initialBackgroundColor = FMApplication.getContext().getResources().getColor(R.color.color_code_9b9b9b);
        final int finalBackgroundColor = FMApplication.getContext().getResources().getColor(R.color.color_code_e85826);
        // ArgbEvaluator blends each colour channel separately between the two resource colours, so
        // halfway through the separator shows the channel-wise midpoint.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), initialBackgroundColor, finalBackgroundColor);
        colorAnimation.setDuration(1000);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                orderConfirmDeliverSeparator.setBackgroundColor((int) animator.getAnimatedValue());
            }

        });
        colorAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                tvOrderShipped.setSelected(true);
                tvOrderShipped.setTypeface(tvOrderConfirmed.getTypeface(), Typeface.BOLD);
                ivOrderShipped.setImageDrawable(ContextCompat.getDrawable(FMApplication.getContext(), R.drawable.order_status_selected_focused));
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        colorAnimation.start();
        deliveryTrackUpdateState(deliveryPersonInfoDTO);
    }

    /**
     * Marks every step up to delivered as done. A rated order hides the feedback card and moves
     * the order-detail header and body to the end of the page. An unrated one shows the feedback
     * card. It finishes by re-checking the report card.
     */
    public void orderDelivered() {
        if (orderInfoDetailDTO.isOrderRated) {
            rlFeedback.setVisibility(View.GONE);
            rlCallToDelAgent.setVisibility(View.GONE);
            rlStatus.setVisibility(View.VISIBLE);
            // Removing and then adding each view appends it after every other child, so the header
            // comes second to last and the detail body last.
            llParent.removeView(tvOrderDetail);
            llParent.removeView(llOrderDetail);
            llParent.addView(tvOrderDetail);
            llParent.addView(llOrderDetail);

        } else {
            rlFeedback.setVisibility(View.VISIBLE);
        }
        ivOrderConfirm.setImageDrawable(ContextCompat.getDrawable(FMApplication.getContext(), R.drawable.order_status_selected));
        ivOrderShipped.setImageDrawable(ContextCompat.getDrawable(FMApplication.getContext(), R.drawable.order_status_selected));
        tvOrderConfirmed.setSelected(true);
        tvOrderShipped.setSelected(true);
        orderConfirmDeliverSeparator.setBackgroundColor(FMApplication.getContext().getResources().getColor(R.color.color_code_e85826));
        orderDeliverReceivedSeparator.setBackgroundColor(FMApplication.getContext().getResources().getColor(R.color.color_code_e85826));
        rlCallToDelAgent.setVisibility(View.GONE);
        tvOrderDelivered.setSelected(true);
        tvOrderDelivered.setTypeface(tvOrderConfirmed.getTypeface(), Typeface.BOLD);
        ivOrderDelivered.setImageDrawable(ContextCompat.getDrawable(FMApplication.getContext(), R.drawable.order_status_selected_focused));
        // Runs last so it reads the stored order after updateStatus has set status and delivered
        // time.
        markUndeliveredAction();
    }

    public void setOrderMapParentFragment(OrderMapParentFragment orderMapParentFragment) {
        this.orderMapParentFragment = orderMapParentFragment;
    }

    /**
     * Hides the spinner, moves the map when both kitchen coordinates exist, then draws the page.
     * isCustomerAddress is false for the first fetch and true after an address change.
     */
    public void orderStatusFetched(OrderInfoDetailDTO orderInfoDTO, boolean isCustomerAddress) {
        mParentActivity.hideProgressBar();
        if (orderInfoDTO.getKitchenLat() != null && orderInfoDTO.getKitchenLong() != null) {
            orderMapParentFragment.populateMap(orderInfoDTO, isCustomerAddress);
        }
        setView(orderInfoDTO);
    }

    /**
     * Stores the order, then fills every section in place. Each optional section is hidden first
     * and shown again only when its data is present, so repeated calls never leave stale cards. It
     * ends by setting isUiReady and hiding the spinner, even for a null order.
     */
    public void setView(OrderInfoDetailDTO orderInfoDTO) {
        orderInfoDetailDTO = orderInfoDTO;
        if (orderInfoDTO != null) {
            rlOrderDetailQuiz.setVisibility(View.GONE);
            if (orderInfoDTO.getQuizPopup() != null) {
                MarketingPopupDTO quizPopup = orderInfoDTO.getQuizPopup();
                rlOrderDetailQuiz.setVisibility(View.VISIBLE);
                // The listener is cleared and set again only when the quiz popup has a CTA, so a
                // card without a CTA is not clickable.
                rlOrderDetailQuiz.setOnClickListener(null);
                orderDetailQuizCta.setVisibility(View.GONE);
                if (quizPopup.getCta() != null) {
                    rlOrderDetailQuiz.setOnClickListener(this);
                    if (StringUtils.isNotBlank(quizPopup.getCtaText())) {
                        orderDetailQuizCta.setText(quizPopup.getCtaText());
                        orderDetailQuizCta.setVisibility(View.VISIBLE);
                    }
                }
                if (mParentActivity != null && StringUtils.isNotBlank(quizPopup.getHeaderImage())) {
                    if (isAdded() && isVisible() && !isDetached() && !isRemoving()) {
                        GlideApp.with(mParentActivity).load(quizPopup.getHeaderImage()).thumbnail(0.25f).into(ivOrderDetailQuizLogo);
                    }
                }
                if (StringUtils.isNotBlank(quizPopup.getTitle())) {
                    tvOrderDetailQuizTitle.setText(quizPopup.getTitle());
                }
                if (StringUtils.isNotBlank(quizPopup.getDescription())) {
                    tvOrderDetailQuizSubTitle.setText(quizPopup.getDescription());
                }
            }
            //Play Store rating inits
            rlOrderDetailPSRating.setVisibility(View.GONE);
            if (StringUtils.isNotBlank(orderInfoDTO.getPlayStoreMessage())) {
                // The store-rating card needs a non-blank message, the shared page-rating switch
                // off, and no earlier rating from this device.
                if (!AppUtility.getSharedState().orderPageRatingDisable() && !AppUtility.getBeanFactory().getSharePreferenceUtil().isAppRatedOnPlayStore()) {
                    rlOrderDetailPSRating.setVisibility(View.VISIBLE);
                    tvOrderDetailPSTitle.setText(orderInfoDTO.getPlayStoreMessage());
                }
            }

            setCartItems();
            // The adapter is replaced only for a non-empty promo list. Otherwise any adapter set
            // earlier stays.
            if ((orderInfoDTO.getPromotedContentDTOS() != null) && (orderInfoDTO.getPromotedContentDTOS().size() > 0)) {
                PromotedItemAdapter promotedItemAdapter = new PromotedItemAdapter(mParentActivity, orderInfoDTO.getPromotedContentDTOS(), onCTAClickListener);
                rvPromotedItems.setAdapter(promotedItemAdapter);
            }
            // Clears the saved external referral code each time an order is shown.
            AppUtility.getBeanFactory().getSharePreferenceUtil().setExternalReferalCode("");
            // Shows the total with two decimals: 249.5 becomes "249.50" before the currency symbol
            // is added.
            tvOrderDetailItemPrice.setText(AppUtility.addRuppeSymbolWithOutSpace(String.format("%.02f", orderInfoDTO.getTotalAmount())));
            rlCoupon.setVisibility(View.GONE);
            if (orderInfoDTO.getOfferAmount() > 0) {
                tvCouponHeader.setText("Discount");
                tvCouponValue.setText(String.format("%s", "- " + AppUtility.addRuppeSymbolWithOutSpace(orderInfoDTO.getOfferAmount() + "")));
                rlCoupon.setVisibility(View.VISIBLE);
            }
            rlCashback.setVisibility(View.GONE);
            if (orderInfoDTO.getPromoBalance() > 0) {
                tvCashbackHeader.setText("Cashback");
                tvCashbackValue.setText(String.format("%s", "- " + AppUtility.addRuppeSymbolWithOutSpace(orderInfoDTO.getPromoBalance() + "")));
                rlCashback.setVisibility(View.VISIBLE);
            }

            rlOrderDetailAdditionalCharge.setVisibility(View.GONE);
            ivOrderDetailACExpandBadge.setVisibility(View.GONE);
            // Old breakdown rows are removed so a redraw starts empty.
            if (llOrderDetailACSubView != null && llOrderDetailACSubView.getChildCount() > 0) {
                llOrderDetailACSubView.removeAllViews();
            }
            Map<String, OrderAdditionalCharges> additionalCharges = new HashMap<>();
            BigDecimal shippingCharges = orderInfoDTO.getShippingCharge();
            // BigDecimal.intValue drops the fraction, so a charge of 0.50 counts as 0 and is not
            // listed. The shipping and packaging charges must be non-null.
            if (shippingCharges.intValue() > 0) {
                OrderAdditionalCharges shippingCharge = new OrderAdditionalCharges();
                shippingCharge.setName("Delivery Charges");
                shippingCharge.setValue(shippingCharges);
                additionalCharges.put("SHIPPING_CHARGES", shippingCharge);
            }
            BigDecimal packagingCharges = orderInfoDTO.getPackagingCharges();
            if (packagingCharges.intValue() > 0) {
                OrderAdditionalCharges packagingCharge = new OrderAdditionalCharges();
                packagingCharge.setName("Packaging Charges");
                packagingCharge.setValue(packagingCharges);
                additionalCharges.put("PACKAGING_CHARGES", packagingCharge);
            }
            if (MapUtils.isNotEmpty(additionalCharges)) {
                rlOrderDetailAdditionalCharge.setVisibility(View.VISIBLE);
                int totalAdditionalCharge = 0;
                // With one charge, its own name becomes the header and no badge or breakdown rows
                // are added.
                if (additionalCharges.size() == 1) {
                    for (Map.Entry<String, OrderAdditionalCharges> entry : additionalCharges.entrySet()) {
                        OrderAdditionalCharges ac = entry.getValue();
                        tvOrderDetailACHeader.setText(ac.getName());
                        totalAdditionalCharge += ac.getValue().intValue();
                    }
                } else {
                    // With both charges, the header uses the string resource unless the "ach"
                    // config value is non-blank. The badge is shown, and one row per charge is
                    // inflated.
                    String packagingandDeliveryCharges = FMApplication.getContext().getResources().getString(R.string.packaging_delivery_charge);
                    if (StringUtils.isNotBlank(ABActionHelper.getAbActionHelper().getConfigMapValue("ach"))) {
                        packagingandDeliveryCharges = ABActionHelper.getAbActionHelper().getConfigMapValue("ach");
                    }
                    tvOrderDetailACHeader.setText(packagingandDeliveryCharges);
                    ivOrderDetailACExpandBadge.setImageDrawable(ContextCompat.getDrawable(mParentActivity, R.drawable.icn_arrow_theme));
                    ivOrderDetailACExpandBadge.setVisibility(View.VISIBLE);
                    // HashMap iteration order is not defined, so the two rows may appear in either
                    // order.
                    for (Map.Entry<String, OrderAdditionalCharges> entry : additionalCharges.entrySet()) {
                        OrderAdditionalCharges ac = entry.getValue();
                        totalAdditionalCharge += ac.getValue().intValue();
                        RelativeLayout acView = (RelativeLayout) View.inflate(mParentActivity, R.layout.include_cart_additional_charges, null);
                        llOrderDetailACSubView.addView(acView);
                        TextView tvOrderDetailACHeader = (TextView) acView.findViewById(R.id.tv_cart_additional_charge_header);
                        TextView tvOrderDetailACFee = (TextView) acView.findViewById(R.id.tv_order_detail_charge_fee);
                        tvOrderDetailACFee.setVisibility(View.VISIBLE);
                        TextView tvCartACFee = (TextView) acView.findViewById(R.id.tv_cart_additional_charge_fee);
                        tvCartACFee.setVisibility(View.GONE);
                        ImageView ivCartACBadge = (ImageView) acView.findViewById(R.id.iv_cart_additional_charge_badge);
                        ivCartACBadge.setVisibility(View.GONE);
                        LinearLayout llDateTimeHolder = (LinearLayout) acView.findViewById(R.id.ll_cart_additional_charge_pop_up);
                        llDateTimeHolder.setVisibility(View.GONE);
                        tvOrderDetailACHeader.setText(ac.getName());
                        tvOrderDetailACFee.setText(AppUtility.addRuppeSymbolWithOutSpace(ac.getValue() + ""));
                    }
                }

                llOrderDetailACSubView.setVisibility(View.VISIBLE);
                // The header fee is the sum of the truncated charges: delivery 40.75 and packaging
                // 10 give "+ " followed by the currency-formatted 50.
                tvOrderDetailACFee.setText(String.format("+ %s", AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(totalAdditionalCharge))));
            }


            rlBankOffer.setVisibility(View.GONE);
            // Truncated to whole units like the charges, so an offer below 1 shows no row. The
            // bank offer must be non-null.
            int bankOfferAmount = orderInfoDTO.getBankOffer().intValue();
            if (bankOfferAmount > 0) {
                tvBankOfferAmount.setText(String.format("%s", "- " + AppUtility.addRuppeSymbolWithOutSpace(bankOfferAmount + "")));
                rlBankOffer.setVisibility(View.VISIBLE);
            }

            tvTotalAmount.setText(AppUtility.addRuppeSymbolWithOutSpace(orderInfoDTO.getSubTotal() + ""));
            llGst.setVisibility(View.GONE);
            lnOrderGstView.setVisibility(View.GONE);
            TaxDTO taxDTO = orderInfoDTO.getTaxDTO();
            // A non-blank tax message shows one summary row. A non-empty tax list rebuilds one row
            // per entry. Both can appear together.
            if (taxDTO != null) {
                if (StringUtils.isNotBlank(taxDTO.getMessage())) {
                    llGst.setVisibility(View.VISIBLE);
                    tvGst.setText(taxDTO.getMessage());
                    tvGstAmount.setText(String.format("+ %s", AppUtility.addRuppeSymbolWithOutSpace(String.format("%s", taxDTO.getAmount()))));
                }
                List<TaxDTO> taxDTOList = taxDTO.getTaxDTOList();
                if (taxDTOList != null && taxDTOList.size() > 0) {
                    if (lnOrderGstView != null) {
                        if (lnOrderGstView.getChildCount() > 0) {
                            lnOrderGstView.removeAllViews();
                        }
                        for (TaxDTO taxDTO1 : taxDTOList) {
                            RelativeLayout gstView = (RelativeLayout) View.inflate(mParentActivity, R.layout.include_order_gst, null);
                            lnOrderGstView.addView(gstView);
                            TextView tvGstHint = (TextView) gstView.findViewById(R.id.tv_gst_order_hint);
                            TextView tvGstAmount = (TextView) gstView.findViewById(R.id.tv_gst_order_amount);
                            tvGstHint.setText(taxDTO1.getMessage());
                            tvGstAmount.setText(AppUtility.addRuppeSymbolWithOutSpace(taxDTO1.getAmount() + ""));
                        }
                        lnOrderGstView.setVisibility(View.VISIBLE);
                    }
                }
            }


            rlOrderDetailFinalAmount.setVisibility(View.GONE);
            rlFreshMoney.setVisibility(View.GONE);
            viewOrderDetailGstSep.setVisibility(View.GONE);
            // Truncated like the other amounts. A wallet use of 1 or more also shows the
            // final-amount row and the separator above it.
            int freshTokensUsed = orderInfoDTO.getWalletAmountUsed().intValue();
            if (freshTokensUsed > 0) {
                tvFreshMoneyAmount.setText(String.format("%s", "- " + AppUtility.addRuppeSymbolWithOutSpace(freshTokensUsed + "")));
                rlFreshMoney.setVisibility(View.VISIBLE);
                tvOrderDetailFinalAmount.setText(String.format("%s", AppUtility.addRuppeSymbolWithOutSpace(orderInfoDTO.getFinalAmount().intValue() + "")));
                rlOrderDetailFinalAmount.setVisibility(View.VISIBLE);
                viewOrderDetailGstSep.setVisibility(View.VISIBLE);
            }
            // A positive amount still to collect shows the payable label, cash on delivery and
            // that amount. Otherwise the paid label, online mode and the amount paid online are
            // shown.
            if (orderInfoDTO.getAmountToBeCollected().intValue() > 0) {
                tvPaidAmountTitle.setText(FMApplication.getContext().getResources().getString(R.string.payable));
                tvOrderPaymentMode.setText(FMApplication.getContext().getResources().getString(R.string.cash_on_delivery));
                tvPaidAmount.setText(AppUtility.addRuppeSymbolWithOutSpace(orderInfoDTO.getAmountToBeCollected() + ""));
            } else {
                tvPaidAmountTitle.setText(FMApplication.getContext().getResources().getString(R.string.paid));
                tvOrderPaymentMode.setText(FMApplication.getContext().getResources().getString(R.string.online));
                tvPaidAmount.setText(AppUtility.addRuppeSymbolWithOutSpace(orderInfoDTO.getOnlineAmountPaid() + ""));
            }
            // Prefixes the external order id with "#".
            tvOrderNumber.setText(String.format("#%s", orderInfoDTO.getExternalOrderId()));
            // Shows the creation time as month name, day, year and a 12-hour time with an AM or PM
            // marker.
            tvOrderDate.setText(DateFormat.format("MMM dd, yyyy hh:mm a", orderInfoDTO.getCreatedAt()));
            setBillingAddress();
            // The shipping address must be present, since its mobile number is read directly and
            // shown after the fixed prefix.
            tvOrderMobileNumber.setText(String.format("+91 %s", AppUtility.formatPhoneNumber(orderInfoDTO.getShippingAddress().getMobileNumber(), " ")));
            // Draws the track from the order itself. Later pushes go through the update overload
            // via handleMessage.
            updateStatus(orderInfoDTO);
            String fcName = "";
            if (AppUtility.getSharedState().getFulfillmentCenterDTO() != null && AppUtility.getSharedState().getFulfillmentCenterDTO().getName() != null) {
                fcName = AppUtility.getSharedState().getFulfillmentCenterDTO().getName();
            }
            // A marketing popup is shown only when the order carries one and the preference helper
            // allows it.
            if (orderInfoDTO.getMarketingPopupDTO() != null) {
                if (AppUtility.getBeanFactory().getSharePreferenceUtil().showGlobalPopup(orderInfoDTO.getMarketingPopupDTO())) {
                    AppPopupDialogAction.getAppPopupDialogAction().showGlobalPopup(mParentActivity, orderInfoDTO.getMarketingPopupDTO());
                }
            }
            // Uses an empty fulfilment-centre name when the shared state has none.
            CleverEventPushUtility.getCleverEventPushUtility().triggerTrackOrderCleverTap(getActivity(), "Track order", "Hamburger menu",
                    orderInfoDTO.getStatus().getName(), orderInfoDTO.getId(), fcName, orderInfoDTO.getTotalAmount());
        }
        // Set even when the order is null, which lets later messages reach the update methods.
        isUiReady = true;
        mParentActivity.hideProgressBar();
    }

    /**
     * Handles a promo card tap. A CTA with a redirect URL opens that URL, and a CTA without one
     * goes to deep-link routing. Without a CTA, the media URL opens. Every non-null tap is logged
     * by widgetEvent.
     */
    public final PromotedItemAdapter.OnCTAClickListener onCTAClickListener = new PromotedItemAdapter.OnCTAClickListener() {
        @Override
        public void onCTAClicked(MarketingPopupDTO marketingPopupDTO, int positionOfView) {
            if (marketingPopupDTO != null) {
                if (marketingPopupDTO.getCta() != null) {
                    DeepLinkingDTO ctaDTO = marketingPopupDTO.getCta();
                    if (ctaDTO.getRedirectUrl() != null) {
                        showLink(marketingPopupDTO, ctaDTO.getRedirectUrl());
                    } else {
                        handleDeeplink(marketingPopupDTO);
                    }
                } else {
                    showLink(marketingPopupDTO, marketingPopupDTO.getMediaURL());
                }

                widgetEvent(marketingPopupDTO);
            }
        }
    };

    /**
     * Puts the CTA into shared state, then asks the activity to route it. Nothing happens when the
     * CTA is null.
     */
    public void handleDeeplink(MarketingPopupDTO marketingDTO) {
        if (marketingDTO.getCta() != null) {
            DeepLinkingDTO deepLinkingDTO = marketingDTO.getCta();
            AppUtility.getSharedState().setDeepLinkingDTO(deepLinkingDTO);
            mParentActivity.deepLinkingRouting();
        }
    }

    private void showLink(MarketingPopupDTO marketingPopupDTO, String url) {
        // The media type chooses how the URL opens: plain and image open a bottom sheet, video
        // opens the player, YouTube opens the YouTube player. Other or missing types and null
        // URLs do nothing.
        if (marketingPopupDTO.getBannerMediaType() == null) {
            return;
        }
        switch (marketingPopupDTO.getBannerMediaType()) {
            case PLAIN:
            case IMAGE:
                if (url != null) {
                    TermsAndConditionAction.getTermsAndConditionTask().showBottomSheet(mParentActivity, url);
                }
                break;
            case VIDEO:
                if (url != null) {
                    mParentActivity.playVideo(url);
                }
                break;
            case YOUTUBE:
                if (url != null) {
                    mParentActivity.playYoutubeVideo(url);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Logs a promo click only while the fragment is attached and visible and the media type is
     * set. The mode is the media URL, else the title, else an empty string.
     */
    private void widgetEvent(MarketingPopupDTO marketingDTo) {
        String event = "Clicked";
        if (mParentActivity != null && isAdded() && isVisible() && !isDetached() && !isRemoving()) {
            if (marketingDTo != null && marketingDTo.getBannerMediaType() != null) {
                String modes = "";
                if (StringUtils.isNotBlank(marketingDTo.getMediaURL())) {
                    modes = marketingDTo.getMediaURL();
                } else if (StringUtils.isNotBlank(marketingDTo.getTitle())) {
                    modes = marketingDTo.getTitle();
                }
                CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(mParentActivity, event, marketingDTo.getBannerMediaType().toString(), getResources().getString(R.string.clever_track_order), modes);
            }
        }
    }
}
