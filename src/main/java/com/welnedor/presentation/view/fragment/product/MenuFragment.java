/*
 * Runs the main product menu screen. refreshCataloguePage either asks MenuViewController to fetch
 * the catalogue for an address chosen by priority, or re-filters the products it already holds.
 * loadFetchedCatalogue stores a fetched catalogue and passes it through FilteredDataAction and
 * MenuDataCreator. initMenuLoad then binds the category tabs, the sectioned list, banners,
 * recommendations and the header widget. Shared state from AppUtility.getSharedState(), above all
 * the shouldFetchCatalogue flag, decides which path a refresh takes, and the refreshCatalogue
 * field marks a load in progress. LocalMessageManager messages, received only between onStart and
 * onStop, drive refreshes, deep links and cart updates, and the bottom popups are picked by
 * priority after each load.
 */
package com.welnedor.presentation.view.fragment.product;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.facebook.AccessToken;
import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.MenuMessageEvent;
import com.welnedor.data.models.response.AppUpdateAction;
import com.welnedor.data.models.response.FilterDTO;
import com.welnedor.data.models.response.GoogleGeocodeResponse;
import com.welnedor.data.models.response.MarketingPopupDTO;
import com.welnedor.data.models.response.OrderInfoDetailDTO;
import com.welnedor.data.models.response.RatingResponseDTO;
import com.welnedor.data.models.response.WidgetDTO;
import com.welnedor.data.models.response.WidgetType;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.AddressDTO;
import com.welnedor.domain.model.BackEnum;
import com.welnedor.domain.model.BannerDTO;
import com.welnedor.domain.model.CategoryNameWithPositionDTO;
import com.welnedor.domain.model.CustomCollection;
import com.welnedor.domain.model.DailyCoupon;
import com.welnedor.domain.model.LocalityDTO;
import com.welnedor.domain.model.LocationAddressEnum;
import com.welnedor.domain.model.LoginAction;
import com.welnedor.domain.model.ProductDTO;
import com.welnedor.domain.model.StickyMessageInfoDTO;
import com.welnedor.domain.model.catalog.ItemModelMenu;
import com.welnedor.presentation.helper.ABActionHelper;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.helper.RatingPopupCallback;
import com.welnedor.presentation.helper.UserActionListener;
import com.welnedor.presentation.helper.viewpager.ViewPagerItemClickInterface;
import com.welnedor.presentation.view.activity.BaseActivity;
import com.welnedor.presentation.view.adapter.menu.CatalogAdapter;
import com.welnedor.presentation.view.adapter.menu.NewBannerAdapter;
import com.welnedor.presentation.view.adapter.menu.NewTabAdapter;
import com.welnedor.presentation.view.adapter.menu.RecommendationsAdapter;
import com.welnedor.presentation.view.adapter.menu.TickerOfferAdapter;
import com.welnedor.presentation.view.adapter.user.OfferAndGiftViewPagerAdapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.fragment.error.NoServiceFragment;
import com.welnedor.presentation.view.fragment.navbar.AddFreshMoneyFragment;
import com.welnedor.presentation.view.fragment.navbar.FreshClubPDP;
import com.welnedor.presentation.view.fragment.navbar.NavBarFaqFragment;
import com.welnedor.presentation.view.fragment.navbar.NavBarNotificationFragment;
import com.welnedor.presentation.view.fragment.order.OrderMapParentFragment;
import com.welnedor.presentation.view.fragment.payment.PromoCodeFragment;
import com.welnedor.presentation.view.fragment.quiz.QuizFragment;
import com.welnedor.presentation.view.fragment.search.SearchFragment;
import com.welnedor.presentation.view.fragment.user.LoginFragment;
import com.welnedor.presentation.view.fragment.user.SignUpFragment;
import com.welnedor.presentation.view.fragment.user.UserProfileFragment;
import com.welnedor.presentation.view.fragment.user.WelcomeFragment;
import com.welnedor.presentation.view.viewdatacreator.AppHelper;
import com.welnedor.presentation.view.viewdatacreator.AppPopupDialogAction;
import com.welnedor.presentation.view.viewdatacreator.CatalogueFetchAction;
import com.welnedor.presentation.view.viewdatacreator.DailyCouponAction;
import com.welnedor.presentation.view.viewdatacreator.FilteredDataAction;
import com.welnedor.presentation.view.viewdatacreator.GiftCardAction;
import com.welnedor.presentation.view.viewdatacreator.RatingAction;
import com.welnedor.presentation.view.viewdatacreator.TermsAndConditionAction;
import com.welnedor.presentation.view.widget.ExpandCollapseAnimation;
import com.welnedor.presentation.view.widget.StartOffsetItemDecorator;
import com.welnedor.presentation.viewcontroller.MenuDataCreator;
import com.welnedor.presentation.viewcontroller.MenuViewController;
import com.welnedor.util.AppUtility;
import com.welnedor.util.AutoScrollViewPager;
import com.welnedor.util.CategoryRangeHelper;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.CustomLinearLayoutManager;
import com.welnedor.util.DeepLinkingDTO;
import com.welnedor.util.MapUtils;
import com.welnedor.util.StringUtils;
import com.welnedor.util.WelneDorConstant;
import com.welnedor.util.localmessagemanager.LocalMessage;
import com.welnedor.util.localmessagemanager.LocalMessageCallback;
import com.welnedor.util.localmessagemanager.LocalMessageManager;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.appbar.AppBarLayout;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

/**
 * One object plays four listener roles: click handler for most menu views, LocalMessageCallback
 * for app-wide messages, filter reload listener handed to FilterFragment, and app bar offset
 * listener that tracks the collapse State.
 */
public class MenuFragment extends BaseFragment implements View.OnClickListener, LocalMessageCallback, FilterFragment.OnReloadClickListener, AppBarLayout.OnOffsetChangedListener {

    /**
     * Canonical class name used as the fragment tag; getTAG returns it and BaseFragment code can
     * identify this screen by it.
     */
    public static String TAG = MenuFragment.class.getCanonicalName();
    public static final String TAG_ScreenName = "Menu";
    /**
     * Stays null until the app bar reports its first offset; scrollToNewMenu skips collapsing the
     * bar while it is null, and the list scroll listener reads it to decide whether to show
     * back-to-top.
     */
    private State state = null;
    private RecyclerView rvMenu;
    /**
     * Raw list filled by initMenuLoad from MenuDataCreator; the search button opens product search
     * only when it is non-empty and otherwise asks the user to pull to refresh.
     */
    public ArrayList searchProductsList;
    /**
     * True while a catalogue load or a screen opened from here (deep link, filter) is in progress;
     * onCreateView and onResume start a new load only while it is false, and initMenuCommonAction
     * clears it when a load finishes.
     */
    public boolean refreshCatalogue = false;
    /**
     * First visible adapter position, refreshed on every scroll event and read when scrolling goes
     * idle to pick the matching category tab.
     */
    private int currentVisibleItemPosition;
    private TextView tvLocation;
    private ImageView ivLocChange;
    /**
     * Rebuilt from tabsList on each initMenuLoad and maps a list position to its category name;
     * null before the first load, which the idle scroll check guards against.
     */
    private CategoryRangeHelper selectedCategoryRangeHelper;
    private AppBarLayout mainAppbar;
    private RelativeLayout rlChefCrafted, rlPersonalized;
    private RelativeLayout rlWidget;
    private TextView tvWidgetTitle;
    private ImageView ivWidgetTitle;
    private TextView tvWidgetDesc;
    private TextView tvWidgetCta;
    private ImageView ivWidgetBgTheme;
    private TextView tvWidgetClose;
    private RecyclerView rvTabs;
    private TextView tvPersonalised, tvPersonalisedDesc;
    private RecyclerView rvPersonalizedMenu;
    private NewTabAdapter tabAdapter;
    private CatalogAdapter catalogAdapter;
    private RelativeLayout rlBanners;
    private RecyclerView rvBanners;
    private String lastSelectedCategory = "none";
    private LinearLayoutManager layoutManager;
    private CustomLinearLayoutManager horizontalLayoutManager;
    /**
     * Unfiltered catalogue from the last fetch. Null means nothing has loaded yet, and onResume,
     * refresh, deeplinkHandling and the filter button all test for that. Filtered views are
     * derived from it on each rebuild and not stored back.
     */
    public LinkedHashMap<String, ArrayList<ProductDTO>> fetchedProducts;
    /**
     * Banners and custom collections from the last fetch, kept so a filter-only rebuild can call
     * initMenuLoad again without going to the network.
     */
    private List<BannerDTO> bannerDTOs;
    private List<CustomCollection> prcCustomCollectionDTOList;
    private ArrayList<String> tabsList;
    private TextView tvFullMenu;
    private TextView tvFullMenuDesc;
    private ImageView ivSmallLogo;
    private RelativeLayout rlBackToTop;
    private RelativeLayout rlSearch;
    private RelativeLayout rlGiftMinimizedView;
    private TextView tvGiftCardText;
    private TextView tvViewGifts;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView menuOffer;
    /**
     * Counts automatic refetches after a failed catalogue load; showFailedFetching retries while
     * it is below 4.
     */
    private int retryCount = 0;
    /**
     * Set once the server-down popup has been shown, so further failures past the retry limit do
     * not stack more popups.
     */
    private boolean isErrorDialogVisible;
    private ImageView ivFilterIconCollapsed;
    private RecommendationsAdapter recommendationsAdapter;
    /**
     * Order detail of the last placed order, stored when the lookup in loadFetchedCatalogue
     * succeeds and handed to the feedback screen when a rating face is tapped.
     */
    private OrderInfoDetailDTO lastOrderInfoDetail;
    /**
     * Coupon from the last fetch; showDailyCouponPopup shows it only when set, and tapping the
     * coupon copies its code.
     */
    private DailyCoupon dailyCoupon;
    private RelativeLayout rlMenuOrderTrackingPopup;
    private TextView tvMenuOrderTrackingHeader;
    private TextView closeMenuTracking;
    private TextView closeMenuDailyCoupon;
    private RelativeLayout rlMenuFeedbackPopup;
    private RelativeLayout rlMenuTickerOffer;
    /**
     * True while a ticker drag is in progress; it lets the page listener re-arm checkDirection
     * only at the first dragging state of each gesture.
     */
    private boolean scrollStarted;
    private RelativeLayout rlMenuDailyCoupon;
    private RelativeLayout rlMenuDcParent;
    private TextView tvMenuDailyCouponCode, tvMenuDailyCouponMessage;
    private RelativeLayout rlMenuCartParentDefault;
    private TextView tvCartItemCountDefault;
    private TickerOfferAdapter tickerOfferAdapter;
    private TextView tvMenuStickyBannerVariant;
    private WormDotsIndicator waWormDotsIndicator;
    /**
     * Offers for the auto-scrolling ticker from the last fetch; an empty or null list keeps the
     * ticker hidden.
     */
    private List<MarketingPopupDTO> tickerOfferList;
    private MenuViewController menuViewController;

    /**
     * True while a sticky message is meant to be on screen; onOffsetChanged uses it to show the
     * banner only when the app bar is fully expanded or fully collapsed.
     */
    private boolean isStickyShow = false;

    /**
     * Swipe tests for the ticker: a page offset under 0.5 with more than 1 pixel moved counts as a
     * swipe toward the next page.
     */
    private static final float thresholdOffset = 0.5f;
    private static final int thresholdOffsetPixels = 1;
    private AutoScrollViewPager vpMenuTickerOffer;
    /**
     * Lets the ticker react to swipe direction only once per drag; cleared after the first
     * onPageScrolled and set again when a new drag starts.
     */
    private boolean checkDirection = true;

    /**
     * App bar position as last reported by onOffsetChanged: EXPANDED at offset 0, COLLAPSED at or
     * past the total scroll range, IDLE anywhere between.
     */
    public enum State {
        EXPANDED,

        COLLAPSED,

        IDLE
    }

    public MenuFragment() {

        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached here; the container attaches it, so passing false avoids adding
        // it twice.
        View rootView = inflater.inflate(R.layout.fragment_menu, container, false);
        initIds(rootView);
        // Must run after initIds, because it hides popup views that initIds looks up; it also
        // clears the shared popup flags left over from an earlier visit.
        resetPopupInMenu();
        // A load already marked in progress, for example one started by a deep link or the filter
        // screen, is not started again when the view is recreated.
        if (!refreshCatalogue) {
            refreshCataloguePage();
        }
        return rootView;
    }

    private void initIds(View rootView) {

        // Created first because refreshCataloguePage and every adapter built later use this
        // controller; refreshCataloguePage checks it for null before fetching.
        menuViewController = new MenuViewController(this);
        rootView.findViewById(R.id.rl_menu_ham_icon).setOnClickListener(this);
        tvLocation = (TextView) rootView.findViewById(R.id.tv_menu_loc);
        ivLocChange = (ImageView) rootView.findViewById(R.id.iv_loc_change);
        mainAppbar = (AppBarLayout) rootView.findViewById(R.id.main_appbar);
        rlWidget = rootView.findViewById(R.id.rl_widget);
        tvWidgetClose = rootView.findViewById(R.id.btn_widget_close);
        tvWidgetTitle = rootView.findViewById(R.id.tv_widget_title);
        ivWidgetTitle = rootView.findViewById(R.id.iv_widget_title);
        ivWidgetBgTheme = rootView.findViewById(R.id.iv_widget_bg_theme);
        tvWidgetDesc = rootView.findViewById(R.id.tv_widget_desc);
        tvWidgetCta = rootView.findViewById(R.id.tv_widget_cta);
        tvMenuStickyBannerVariant = rootView.findViewById(R.id.tv_menu_sticky_banner_variant);
        // Hidden until onShowStickyVariantMenu finds a message; the expand animation runs only
        // when the banner goes from hidden to visible.
        tvMenuStickyBannerVariant.setVisibility(GONE);
        rlChefCrafted = rootView.findViewById(R.id.rl_chef_crafted);
        rlPersonalized = rootView.findViewById(R.id.rl_personalized);
        tvPersonalised = rootView.findViewById(R.id.tv_personal);
        tvPersonalisedDesc = rootView.findViewById(R.id.tv_personal_desc);
        rvPersonalizedMenu = rootView.findViewById(R.id.rv_personalized_items);
        rlBanners = rootView.findViewById(R.id.rl_banners);
        rvBanners = rootView.findViewById(R.id.rv_banner_items);
        rvTabs = rootView.findViewById(R.id.rv_tabs);
        menuOffer = rootView.findViewById(R.id.iv_menu_offer);
        ivFilterIconCollapsed = rootView.findViewById(R.id.iv_filter_icon_collapsed);
        rvMenu = rootView.findViewById(R.id.rv_menu);
        tvFullMenu = rootView.findViewById(R.id.tv_full_menu);
        tvFullMenuDesc = rootView.findViewById(R.id.tv_full_menu_desc);
        ivSmallLogo = rootView.findViewById(R.id.iv_small_logo);
        rlBackToTop = rootView.findViewById(R.id.rl_back_to_top);
        // Back-to-top stays hidden until the user scrolls up while the app bar is collapsed.
        rlBackToTop.setVisibility(GONE);
        rlBackToTop.setOnClickListener(this);
        rlSearch = (RelativeLayout) rootView.findViewById(R.id.rl_search);
        // The search bar is hidden and gets no click listener unless shared state enables product
        // search.
        rlSearch.setVisibility(GONE);
        if (AppUtility.getSharedState().isSearchProductEnabled()) {
            rlSearch.setVisibility(VISIBLE);
            rlSearch.setOnClickListener(this);
        }
        rlGiftMinimizedView = (RelativeLayout) rootView.findViewById(R.id.rl_gift_inline);
        tvGiftCardText = rootView.findViewById(R.id.tv_gift_card_text);
        tvViewGifts = rootView.findViewById(R.id.tv_view_gifts);
        mSwipeRefreshLayout = rootView.findViewById(R.id.mSwipeRefreshLayout);
        // Closing the small gift bar records the time; loadFetchedCatalogue reads it to keep the
        // bar away for 15 minutes (900,000 ms).
        rootView.findViewById(R.id.btn_gift_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rlGiftMinimizedView.setVisibility(GONE);
                AppUtility.getSharedState().setLastGiftShownTime(System.currentTimeMillis());
                CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(mParentActivity, "Clicked", "Close small gift pop up", "menu", "action");
            }
        });

        // The vertical manager drives the sectioned catalogue and the horizontal one drives the
        // tab strip; the scroll listener and scrollToNewMenu keep the two in step.
        layoutManager = new LinearLayoutManager(mParentActivity);
        horizontalLayoutManager = new CustomLinearLayoutManager(mParentActivity, LinearLayoutManager.HORIZONTAL, false);


        ivLocChange.setOnClickListener(this);

        rvMenu.setLayoutManager(layoutManager);

        rvTabs.setLayoutManager(horizontalLayoutManager);

        rvMenu.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    //scroll down
                    backToTopAction(false);
                } else if (state == State.COLLAPSED) {
                    //scrolling up with the app bar collapsed
                    backToTopAction(true);
                }
                // For example, once position 2 is first on screen the shared back-to-top flag
                // becomes true; at position 0 or 1 it is false.
                currentVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                if (currentVisibleItemPosition > 1) AppUtility.getSharedState().setBackToTopFirst(true);
                else AppUtility.getSharedState().setBackToTopFirst(false);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 1 is RecyclerView.SCROLL_STATE_DRAGGING. A user drag clears the last pushed
                // category name and asks for a scroll analytics event, so the next category
                // reached is reported again.
                if (1 == newState) {
                    AppUtility.getSharedState().setEventPushedCategoryName("");
                    AppUtility.getSharedState().setScrollMenuEventNeedTobeTrigger(true);
                }

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops, the tab of the category owning the first visible item
                    // is selected. For tabs [A, B, C], if that item belongs to B then index 1 is
                    // scrolled to the strip start and selected.
                    if (selectedCategoryRangeHelper != null &&
                            lastSelectedCategory != null && !lastSelectedCategory.equalsIgnoreCase(selectedCategoryRangeHelper.getCategory(currentVisibleItemPosition))) {
                        int selectedItemPosition = tabsList.indexOf(selectedCategoryRangeHelper.getCategory(currentVisibleItemPosition));
                        horizontalLayoutManager.scrollToPositionWithOffset(selectedItemPosition, 0);
                        tabAdapter.setSelectedItem(selectedItemPosition);
                    }
                    // Reaching the very top with the bar still collapsed expands it, so the header
                    // is not left hidden above the first item.
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0 && state == State.COLLAPSED) {
                        mainAppbar.setExpanded(true, true);
                    }
                }

            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        if (mParentActivity.isMerlinsBeard()) {

                            // The swipe spinner is stopped at once and the full-screen progress
                            // view takes over while the catalogue is fetched again.
                            mSwipeRefreshLayout.setRefreshing(false);
                            AppUtility.getSharedState().setShouldFetchCatalogue(true);
                            showProgressView();

                            // A refresh reuses the address of the last fetch when there is one;
                            // otherwise refreshCataloguePage picks an address by priority.
                            if (CatalogueFetchAction.getCatalogueFetchAction().getLastFetchedCatalogAddress() != null)
                                menuViewController.fetchCatalogue(CatalogueFetchAction.getCatalogueFetchAction().getLastFetchedCatalogAddress());
                            else refreshCataloguePage();

                            refreshCatalogue = false;
                        }

                    }
                }
        );
        mainAppbar.addOnOffsetChangedListener(this);
        tvViewGifts.setOnClickListener(this);
        rlGiftMinimizedView.setOnClickListener(this);
        menuOffer.setOnClickListener(this);
        ivFilterIconCollapsed.setOnClickListener(this);

        // Each helper finds its popup views and hides them; the views must exist before
        // onCreateView calls resetPopupInMenu.
        tickerOfferUIInitiation(rootView);
        feedbackUIInitiation(rootView);
        trackingUIInitiation(rootView);
        dailyCouponUIInitiation(rootView);
        cartButtonInitiation(rootView);

        // Reports the menu screen name to the analytics utility each time the view is built.
        CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(mParentActivity, FMApplication.getContext().getResources().getString(R.string.clever_menu_catalog));
    }

    /**
     * The ticker container stays hidden until tickerOfferAction has a non-empty offer list.
     */
    private void tickerOfferUIInitiation(View rootView) {
        rlMenuTickerOffer = rootView.findViewById(R.id.rl_menu_ticker_offer);
        vpMenuTickerOffer = rootView.findViewById(R.id.vp_menu_ticker_offer);
        waWormDotsIndicator = rootView.findViewById(R.id.worm_dots_indicator);

        rlMenuTickerOffer.setVisibility(GONE);

    }

    /**
     * All five rating faces and the comment hint share onFeedbackClick, which maps the view id to
     * a score; only the close button goes through onClick.
     */
    private void feedbackUIInitiation(View rootView) {
        rlMenuFeedbackPopup = (RelativeLayout) rootView.findViewById(R.id.rl_menu_feedback_popup);
        rlMenuFeedbackPopup.setVisibility(GONE);

        rootView.findViewById(R.id.iv_menu_terrible).setOnClickListener(onFeedbackClick);
        rootView.findViewById(R.id.iv_menu_sad).setOnClickListener(onFeedbackClick);
        rootView.findViewById(R.id.iv_menu_ok).setOnClickListener(onFeedbackClick);
        rootView.findViewById(R.id.iv_menu_good).setOnClickListener(onFeedbackClick);
        rootView.findViewById(R.id.iv_menu_great).setOnClickListener(onFeedbackClick);
        rootView.findViewById(R.id.tv_menu_popup_comment_entry_hint).setOnClickListener(onFeedbackClick);
        rootView.findViewById(R.id.close_menu_feedback_popup).setOnClickListener(this);
    }

    /**
     * The cart bar starts hidden; cartVisible shows it with the item count once the cart has
     * items.
     */
    private void cartButtonInitiation(View rootView) {
        rlMenuCartParentDefault = (RelativeLayout) rootView.findViewById(R.id.rl_menu_cart_parent_default);
        rlMenuCartParentDefault.setOnClickListener(this);
        tvCartItemCountDefault = (TextView) rootView.findViewById(R.id.tv_menu_cart_items_default);
        rlMenuCartParentDefault.setVisibility(GONE);

    }

    /**
     * Tapping the coupon body copies the code, and the close button removes the scheduled coupon
     * trigger as well as hiding the popup.
     */
    private void dailyCouponUIInitiation(View rootView) {
        rlMenuDailyCoupon = (RelativeLayout) rootView.findViewById(R.id.rl_menu_daily_coupon);
        rlMenuDcParent = (RelativeLayout) rootView.findViewById(R.id.rl_dc_parent);
        rlMenuDcParent.setOnClickListener(this);

        // Elevation of 8 (pixels, as ViewCompat.setElevation takes them) lifts the coupon card
        // above the list content.
        ViewCompat.setElevation(rlMenuDailyCoupon, 8);
        closeMenuDailyCoupon = (TextView) rootView.findViewById(R.id.close_menu_daily_coupon);
        closeMenuDailyCoupon.setOnClickListener(this);
        tvMenuDailyCouponCode = rootView.findViewById(R.id.tv_dc_code);
        tvMenuDailyCouponMessage = rootView.findViewById(R.id.tv_dc_message);
        rlMenuDailyCoupon.setOnClickListener(this);
        rlMenuDailyCoupon.setVisibility(GONE);
    }

    private void trackingUIInitiation(View rootView) {
        rlMenuOrderTrackingPopup = (RelativeLayout) rootView.findViewById(R.id.rl_menu_order_tracking_popup);
        // Same elevation as the coupon card; the whole tracking card opens the order map, while
        // its close button only hides it.
        ViewCompat.setElevation(rlMenuOrderTrackingPopup, 8);
        tvMenuOrderTrackingHeader = (TextView) rootView.findViewById(R.id.tv_menu_order_tracking_header);
        closeMenuTracking = (TextView) rootView.findViewById(R.id.close_menu_tracking);
        closeMenuTracking.setOnClickListener(this);
        rlMenuOrderTrackingPopup.setOnClickListener(this);
        rlMenuOrderTrackingPopup.setVisibility(GONE);
    }

    /**
     * Going back from the menu exits rather than popping to another screen.
     */
    @Override
    public BackEnum getBackEnum() {
        return BackEnum.EXIT;
    }

    @Override
    public String getTitle() {

        AddressDTO address = CatalogueFetchAction.getCatalogueFetchAction().getLastFetchedCatalogAddress();

        if (address == null)
            return FMApplication.getContext().getResources().getString(R.string.tap_to_select_your_location);
        else {
            LocalityDTO localityDTO = address.getLocality();
            if (localityDTO != null && StringUtils.isNotBlank(localityDTO.getName()))
                return localityDTO.getName();
            else if (StringUtils.isNotBlank(address.getAddressLine1()))
                return address.getAddressLine1();
            else if (address.getLat() != null && address.getLon() != null) {
                // The placeholder is kept as the return value in case geocoding from coordinates
                // throws.
                String value = FMApplication.getContext().getResources().getString(R.string.tap_to_select_your_location);
                try {
                    // Lat and lon are stored as strings and parsed here; a successful local lookup
                    // returns the locality at once.
                    value = AppUtility.getLocalityFromGeoPoints(mParentActivity, Double.parseDouble(address.getLat()), Double.parseDouble(address.getLon()));
                    return value;
                } catch (IOException e) {
                    e.printStackTrace();
                    // When the local lookup fails, an asynchronous geocode request is sent and its
                    // first formatted address is written to tvLocation later, while this call
                    // still returns the placeholder.
                    AppUtility.getBeanFactory().getGeocodeManager().getAddressFromLatLong(new LatLng(Double.parseDouble(address.getLat()), Double.parseDouble(address.getLon())), new CallBack() {
                        @Override
                        public void onSuccess(final Object object) {
                            GoogleGeocodeResponse response = (GoogleGeocodeResponse) object;
                            // An empty address list from the geocoder leaves the label as it was.
                            if (tvLocation != null && !response.getGeocodeAddresses().isEmpty()) {
                                tvLocation.setText(response.getGeocodeAddresses().get(0).getFormattedAddress());
                            }
                        }

                        @Override
                        public void onFailure(final AuthenticationRestError error) {

                        }
                    });
                }
                return value;
            } else
                return FMApplication.getContext().getResources().getString(R.string.tap_to_select_your_location);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registering here and removing in onStop means menu messages are handled only while the
        // fragment is started.
        LocalMessageManager.getInstance().addListener(this);
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public void onStop() {
        // Removed before super.onStop so no message arrives during teardown.
        LocalMessageManager.getInstance().removeListener(this);
        super.onStop();
    }

    @Override
    public void handleMessage(@NonNull LocalMessage localMessage) {
        // Messages with id msg_menu_refresh carry a MenuMessageEvent whose enum selects the
        // action; the other two ids are handled after the switch.
        if (localMessage.getId() == R.id.msg_menu_refresh) {
            switch (((MenuMessageEvent) localMessage.getObject()).getMessageEnum()) {
                case MENUREFRESH:
                    // A plain refresh request is ignored while the menu itself is on screen,
                    // unless its message text is "SaveCart" (any case); from any other screen it
                    // reloads the catalogue.
                    if (mParentActivity.getCurrentFragment() instanceof MenuFragment && !((MenuMessageEvent) localMessage.getObject()).getMessage().equalsIgnoreCase("SaveCart")) {
                    } else {
                        refreshCataloguePage();
                    }

                    break;
                case LOCATIONREFRESH:
                    tvLocation.setText(((MenuMessageEvent) localMessage.getObject()).getValue());
                    break;
                case DEEPLINK:
                    // Deep links are applied only when the menu is the current fragment; otherwise
                    // they stay in shared state for a later deeplinkHandling call.
                    if (mParentActivity.getCurrentFragment() != null && mParentActivity.getCurrentFragment() instanceof MenuFragment) {
                        deeplinkHandling();
                    }

                    break;
                case PRODUCTREFRESH:
                    // Reloads saved cart quantities into the products, updates the cart bar, then
                    // redraws both the catalogue and the recommendations lists.
                    notifyAdapter();
                    cartVisible(!menuViewController.getCartManager().isCartEmpty());

                    if (catalogAdapter != null)
                        catalogAdapter.notifyDataSetChanged();
                    if (recommendationsAdapter != null)
                        recommendationsAdapter.notifyDataSetChanged();
                    break;

                // An address change and a new UTM source both force a fresh network fetch.
                case ADDRESSCHANGED:
                case UTMSOURCE:
                    AppUtility.getSharedState().setShouldFetchCatalogue(true);
                    refreshCataloguePage();
                    break;
                case CARTSHOW:
                    cartVisible(!menuViewController.getCartManager().isCartEmpty());
                    break;
            }
        } else if (localMessage.getId() == R.id.msg_menu_address_change) {
            AppUtility.getSharedState().setShouldFetchCatalogue(true);
            refreshCataloguePage();
        } else if (localMessage.getId() == R.id.msg_fresh_club_joined) {
            // Stores the club success text as the success sticky message, which
            // getStickyMessageVariantMenu shows with auto dismissal.
            AppUtility.getBeanFactory().getSharePreferenceUtil().setSuccessStickyMessage(((MenuMessageEvent) localMessage.getObject()).getValue());
            onShowStickyVariantMenu(true);
        }
    }

    /**
     * Public entry point used by handleMessage; it only calls refresh.
     */
    public void notifyAdapter() {
        refresh();
    }

    /**
     * With products and an adapter in place, saved cart quantities are copied onto the products
     * and the list redrawn; otherwise a full fetch is forced.
     */
    private void refresh() {
        if (fetchedProducts != null && catalogAdapter != null) {
            menuViewController.loadFromSavedCart(fetchedProducts);
            catalogAdapter.notifyDataSetChanged();
        } else {
            AppUtility.getSharedState().setShouldFetchCatalogue(true);
            refreshCataloguePage();
        }
    }

    /**
     * Applies a pending deep link once products are loaded. Branches are tried in order: referral
     * code, product shown in the menu, product detail page, then category. Each matched branch
     * clears the link so it runs once; a link that matches none stays in shared state.
     */
    public void deeplinkHandling() {

        // Without a link there is nothing to do, and without products no product or category can
        // be found, so the link is kept for after the load.
        if (AppUtility.getSharedState().getDeepLinkingDTO() == null || fetchedProducts == null)
            return;

        // Marks work in progress so onResume does not start another load while a popup or screen
        // from the link is opening.
        refreshCatalogue = true;

        if (AppUtility.getSharedState().getDeepLinkingDTO().getReferralCode() != null) {

            // For a signed-in user (a current Facebook access token or the app's own sign-in) the
            // referral is applied at once. Otherwise the referral lines are stored for after
            // sign-in, and the marketing popup is suppressed so it does not cover the referral popup.
            if (AccessToken.getCurrentAccessToken() != null || AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn()) {
                mParentActivity.applyReferralCode();
                AppUtility.getBeanFactory().getSharePreferenceUtil().setIsUserAlreadyLoggedIn(true);
            } else {
                AppUtility.getSharedState().setShowMarketingPopup(false);
                AppUtility.getBeanFactory().getSharePreferenceUtil().setReferralCode(AppUtility.getSharedState().getDeepLinkingDTO().getReferralCode());
                AppUtility.getBeanFactory().getSharePreferenceUtil().setReferralLine1(AppUtility.getSharedState().getDeepLinkingDTO().getLine1());
                AppUtility.getBeanFactory().getSharePreferenceUtil().setReferralLine2(AppUtility.getSharedState().getDeepLinkingDTO().getLine2());
                AppUtility.getBeanFactory().getSharePreferenceUtil().setReferralLine3(AppUtility.getSharedState().getDeepLinkingDTO().getLine3());
                AppPopupDialogAction.getAppPopupDialogAction().showReferralPopUpVariant(mParentActivity, new UserActionListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        // Confirming the referral popup sends the user to sign in with the
                        // referral action set, so the stored referral lines can be used
                        // afterwards.
                        mParentActivity.setSignInAction(FMApplication.getContext().getResources().getString(R.string.referral_action));
                        mParentActivity.showFragment(new WelcomeFragment(), WelcomeFragment.TAG);
                    }
                });
            }
            clearDeeplink();

        } else if (AppUtility.getSharedState().getDeepLinkingDTO().getProductId() != null && AppUtility.getSharedState().getDeepLinkingDTO().getPageId() != null && AppUtility.getSharedState().getDeepLinkingDTO().getPageId().equalsIgnoreCase("19")) { //Open Product
            final DeepLinkingDTO deepLinkingDTO = AppUtility.getSharedState().getDeepLinkingDTO();
            Map<String, CategoryNameWithPositionDTO> categoryNameWithPositionDTOHashMap = AppUtility.getSharedState().getCategoryNameWithPositionDTOHashMap();
            // The product must appear in the product-to-category map; otherwise nothing happens
            // and the link is still cleared.
            if (MapUtils.isNotEmpty(categoryNameWithPositionDTOHashMap) && categoryNameWithPositionDTOHashMap.containsKey(deepLinkingDTO.getProductId())) {
                if (fetchedProducts != null) {
                    for (String key : fetchedProducts.keySet()) {
                        for (final ProductDTO product : fetchedProducts.get(key)) {
                            if (product.getId().toString().equalsIgnoreCase(deepLinkingDTO.getProductId())) {
                                // The cart action is compared case-insensitively with the
                                // ADD_TO_CART constant; on success the cart bar is refreshed, on
                                // failure the activity's cart error handler runs.
                                if (deepLinkingDTO.getCartAction() != null && deepLinkingDTO.getCartAction().equalsIgnoreCase(WelneDorConstant.DeepLinkCartActions.ADD_TO_CART)) {
                                    menuViewController.addToCart(product, new CallBack() {
                                        @Override
                                        public void onSuccess(final Object object) {
                                            showCart();
                                        }

                                        @Override
                                        public void onFailure(final AuthenticationRestError error) {
                                            mParentActivity.cartErrorHandler(error);
                                        }
                                    });

                                }
                                // The map entry gives the section position and category name, used
                                // to scroll the list and select the tab.
                                CategoryNameWithPositionDTO categoryNameWithPositionDTO = categoryNameWithPositionDTOHashMap.get(deepLinkingDTO.getProductId());
                                if (categoryNameWithPositionDTO != null && StringUtils.isNotBlank(categoryNameWithPositionDTO.getCategoryName()))
                                    scrollToNewMenu(categoryNameWithPositionDTO.getPosition(), categoryNameWithPositionDTO.getCategoryName());
                            }
                        }
                    }
                }
            }
            clearDeeplink();
        } else if (AppUtility.getSharedState().getDeepLinkingDTO().getProductId() != null) { // Open PDP
            final DeepLinkingDTO deepLinkingDTO = AppUtility.getSharedState().getDeepLinkingDTO();
            for (String key : fetchedProducts.keySet()) {
                for (final ProductDTO product : fetchedProducts.get(key)) {
                    if (product.getId().toString().equalsIgnoreCase(deepLinkingDTO.getProductId())) {
                        if (deepLinkingDTO.getCartAction() != null && deepLinkingDTO.getCartAction().equalsIgnoreCase(WelneDorConstant.DeepLinkCartActions.ADD_TO_CART)) {
                            menuViewController.addToCart(product, new CallBack() {
                                @Override
                                public void onSuccess(final Object object) {
                                }

                                @Override
                                public void onFailure(final AuthenticationRestError error) {
                                    mParentActivity.cartErrorHandler(error);
                                }
                            });
                        }
                        productDetail(product);
                    }
                }
            }
            clearDeeplink();
        } else if (AppUtility.getSharedState().getDeepLinkingDTO().getCategory() != null && AppUtility.getSharedState().getCategoryMap() != null && AppUtility.getSharedState().getCategoryToPositionMap() != null) {
            // The category id is parsed with Long.valueOf and must be present in both the category
            // map and the id-to-name map; its name then gives the section position for scrolling.
            if (AppUtility.getSharedState().getCategoryMap().containsKey(Long.valueOf(AppUtility.getSharedState().getDeepLinkingDTO().getCategory())) && AppUtility.getSharedState().getCategoryIdToNameMap().containsKey(Long.valueOf(AppUtility.getSharedState().getDeepLinkingDTO().getCategory()))) {
                scrollToNewMenu(AppUtility.getSharedState().getCategoryToPositionMap().getValue(
                        AppUtility.getSharedState().getCategoryIdToNameMap().get(
                                Long.valueOf(AppUtility.getSharedState().getDeepLinkingDTO().getCategory()))), AppUtility.getSharedState().getCategoryIdToNameMap().get(
                        Long.valueOf(AppUtility.getSharedState().getDeepLinkingDTO().getCategory())));
            }
            clearDeeplink();
        }

        // Handling ends by allowing new loads and updating the cart bar, since a link may have
        // added an item.
        refreshCatalogue = false;
        cartVisible(!menuViewController.getCartManager().isCartEmpty());
    }

    /**
     * Clearing the shared link is what prevents the same link from being applied again after the
     * next load.
     */
    private void clearDeeplink() {
        AppUtility.getSharedState().setDeepLinkingDTO(null);
    }

    /**
     * Hides the feedback card, tags the rating as coming from the menu, and opens the feedback
     * screen preloaded with the score, the order and whether the comment box is open.
     */
    private void onMenuRatingOptionAction(final OrderInfoDetailDTO infoDetailDTO, int ratingOption, boolean commentBoxShow) {
        rlMenuFeedbackPopup.setVisibility(GONE);
        AppUtility.getSharedState().setRatingType("menu");
        OrderFeedbackFragment feedbackFragment = new OrderFeedbackFragment();
        feedbackFragment.setLoadingInfo(true, ratingOption, infoDetailDTO, commentBoxShow);
        mParentActivity.showFragment(feedbackFragment, OrderFeedbackFragment.TAG, 12);
        CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "Rate", FMApplication.getContext().getResources().getString(R.string.clever_track_order));
    }

    /**
     * Main load entry point. When mParentActivity.isMerlinsBeard() is false it refreshes the
     * splash view instead. Otherwise a true shouldFetchCatalogue starts a network fetch, while a
     * false one re-filters the products already held and rebuilds the list.
     */
    public void refreshCataloguePage() {

        if (mParentActivity.isMerlinsBeard()) {
            // Set before anything else so onResume and onCreateView do not start a parallel load
            // while this one runs.
            refreshCatalogue = true;

            if (menuViewController != null && AppUtility.getSharedState().isShouldFetchCatalogue()) {


                showProgressView();

                // Pending addresses are used by priority: user address, then default address, then
                // current location. The used entry is removed from the shared map, so each pending
                // address drives one fetch only.
                HashMap<LocationAddressEnum, AddressDTO> addressDTOHashMap = AppUtility.getSharedState().getAddressDTOHashMap();
                if (addressDTOHashMap != null && addressDTOHashMap.size() > 0) {

                    if (addressDTOHashMap.containsKey(LocationAddressEnum.USER_ADDRESS)) {
                        menuViewController.fetchCatalogue(addressDTOHashMap.get(LocationAddressEnum.USER_ADDRESS));
                        AppUtility.getSharedState().getAddressDTOHashMap().remove(LocationAddressEnum.USER_ADDRESS);

                    } else if (addressDTOHashMap.containsKey(LocationAddressEnum.DEFAULT_ADDRESS)) {
                        menuViewController.fetchCatalogue(addressDTOHashMap.get(LocationAddressEnum.DEFAULT_ADDRESS));
                        AppUtility.getSharedState().getAddressDTOHashMap().remove(LocationAddressEnum.DEFAULT_ADDRESS);

                    } else if (addressDTOHashMap.containsKey(LocationAddressEnum.CURRENT_LOCATION)) {
                        menuViewController.fetchCatalogue(addressDTOHashMap.get(LocationAddressEnum.CURRENT_LOCATION));
                        AppUtility.getSharedState().getAddressDTOHashMap().remove(LocationAddressEnum.CURRENT_LOCATION);
                    }

                } else if (AppUtility.getSharedState().isPermissionDenied() || !mParentActivity.isGpsActivated() || CatalogueFetchAction.getCatalogueFetchAction().getLastFetchedCatalogAddress() != null) {
                    menuViewController.fetchCatalogue(CatalogueFetchAction.getCatalogueFetchAction().getLastFetchedCatalogAddress());
                } else {
                    // No pending or previous address and working location services: the location
                    // search screen opens so the user can pick one.
                    onLocationChangeAction();
                }


            } else {
                // Filter-only path: saved cart quantities are applied, then the held products are
                // filtered and the whole menu is rebuilt from the result.
                refresh();
                showProgressView();
                if (fetchedProducts != null) {
                    FilteredDataAction.getFilteredDataAction().getFilteredData(fetchedProducts, new FilteredDataAction.OnFilterApplied() {
                        @Override
                        public void onDataChange(final LinkedHashMap<String, ArrayList<ProductDTO>> filterFetchedData, final int itemSizeCount, final int count, boolean isFilterApplicable, int skippedCount) {
                            // The filter callback may arrive after the fragment is detached, so
                            // views are touched only while it is still attached.
                            if (mParentActivity != null && !isDetached()) {

                                // An active filter shows the selected filter icon and turns
                                // explore and promo off; without one both are turned back on.
                                if (isFilterApplicable) {
                                    ivFilterIconCollapsed.setImageResource(R.drawable.ic_filter_selected);
                                    AppUtility.getSharedState().setIsExploreEnabled(false);
                                    AppUtility.getSharedState().setIsPromoEnabled(false);
                                } else {
                                    ivFilterIconCollapsed.setImageResource(R.drawable.ic_filter);
                                    AppUtility.getSharedState().setIsExploreEnabled(true);
                                    AppUtility.getSharedState().setIsPromoEnabled(true);
                                }

                                initMenuLoad(filterFetchedData, bannerDTOs, prcCustomCollectionDTOList);
                            }
                        }

                    });
                } else {
                    // Nothing cached to filter, so the flag is forced and the method calls itself
                    // to take the fetch path instead.
                    AppUtility.getSharedState().setShouldFetchCatalogue(true);
                    refreshCataloguePage();
                    refreshCatalogue = false;
                }
            }

        } else {
            AppUtility.refreshSplashView(mParentActivity);
        }
        // When the version stored for a forced update equals the running version name, the update
        // has been installed and the stored value is cleared to "".
        String currentVersionName = AppUtility.appVersionName();
        String appVersion = AppUtility.getBeanFactory().getSharePreferenceUtil().getAppVersionOnForceUpdate();
        if (StringUtils.isNotBlank(appVersion) && currentVersionName.equalsIgnoreCase(appVersion))
            AppUtility.getBeanFactory().getSharePreferenceUtil().setAppVersionOnForceUpdate("");
    }

    /**
     * Stores the referral success text where getStickyMessageVariantMenu reads success messages,
     * then shows it.
     */
    public void showReferralSuccessVariant(String value) {
        AppUtility.getBeanFactory().getSharePreferenceUtil().setSuccessStickyMessage(value);
        onShowStickyVariantMenu(true);
    }

    /**
     * Shows or hides the sticky banner. For true, the message comes from
     * getStickyMessageVariantMenu and nothing changes if it is blank; for false, the banner is
     * hidden and isStickyShow cleared.
     */
    public void onShowStickyVariantMenu(boolean isShow) {

        if (isShow) {
            StickyMessageInfoDTO stickyMessageVariantMenu = getStickyMessageVariantMenu();
            if (stickyMessageVariantMenu != null && StringUtils.isNotBlank(stickyMessageVariantMenu.getMessage())) {
                isStickyShow = true;
                if (tvMenuStickyBannerVariant.getVisibility() != VISIBLE) {
                    tvMenuStickyBannerVariant.setVisibility(VISIBLE);
                    ExpandCollapseAnimation.expand(tvMenuStickyBannerVariant);
                }
                // The message is HTML and rendered with FROM_HTML_MODE_LEGACY, the flag form of
                // Html.fromHtml added in API 24.
                tvMenuStickyBannerVariant.setText(Html.fromHtml(stickyMessageVariantMenu.getMessage(), Html.FROM_HTML_MODE_LEGACY));

                if (stickyMessageVariantMenu.getStickyBannerBackground() != null)
                    tvMenuStickyBannerVariant.setBackground(stickyMessageVariantMenu.getStickyBannerBackground());

                // A TextView with marquee ellipsizing only scrolls while it is selected, so a long
                // message can run across the banner.
                tvMenuStickyBannerVariant.setSelected(true);
                // Only success messages set auto dismissal; they disappear after 7000 ms (7
                // seconds).
                if (stickyMessageVariantMenu.isAutoTimerDismiss()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // The timer can fire after the user has left, so the banner is hidden
                            // and the message cleared only if the menu is still the current
                            // fragment.
                            if (mParentActivity.getCurrentFragment() instanceof MenuFragment) {
                                tvMenuStickyBannerVariant.setVisibility(GONE);
                                isStickyShow = false;
                                // "NA" is the marker the getters treat as no message, so the same
                                // success text is not chosen again.
                                AppUtility.getBeanFactory().getSharePreferenceUtil().setSuccessStickyMessage("NA");
                            }
                        }
                    }, 7000);
                }
            }
        } else {
            tvMenuStickyBannerVariant.setVisibility(GONE);
            isStickyShow = false;
        }
    }

    /**
     * Picks the sticky message by priority: rain message (blue background), then sticky banner
     * (red background), then success message (green background, auto dismiss). A stored value of
     * null or "NA" counts as absent.
     */
    private StickyMessageInfoDTO getStickyMessageVariantMenu() {
        StickyMessageInfoDTO stickyMessageInfoDTO = new StickyMessageInfoDTO();
        if (AppUtility.getBeanFactory().getSharePreferenceUtil().getRainMessage() != null && !AppUtility.getBeanFactory().getSharePreferenceUtil().getRainMessage().equalsIgnoreCase("NA")) {
            stickyMessageInfoDTO.setMessage(AppUtility.getBeanFactory().getSharePreferenceUtil().getRainMessage());
            stickyMessageInfoDTO.setStickyBannerBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.curved_corner_4a90e2));

            // The rain popup event is pushed once while the shared rainEventTriggered flag stays
            // true, not on every rebuild.
            if (!AppUtility.getSharedState().isRainEventTriggered()) {
                CleverEventPushUtility.getCleverEventPushUtility().triggerNormalPopupEvent(mParentActivity, "pop up", AppUtility.getBeanFactory().getSharePreferenceUtil().getRainMessage(), "displayed", "toast");
                AppUtility.getSharedState().setRainEventTriggered(true);
            }
            return stickyMessageInfoDTO;
        } else if (AppUtility.getBeanFactory().getSharePreferenceUtil().getStickyBanner() != null && !AppUtility.getBeanFactory().getSharePreferenceUtil().getStickyBanner().equalsIgnoreCase("NA")) {
            stickyMessageInfoDTO.setMessage(AppUtility.getBeanFactory().getSharePreferenceUtil().getStickyBanner());
            stickyMessageInfoDTO.setStickyBannerBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.curved_corner_f7295a));
            return stickyMessageInfoDTO;
        } else if (AppUtility.getBeanFactory().getSharePreferenceUtil().getSuccessStickyMessage() != null && !AppUtility.getBeanFactory().getSharePreferenceUtil().getSuccessStickyMessage().equalsIgnoreCase("NA")) {
            stickyMessageInfoDTO.setMessage(AppUtility.getBeanFactory().getSharePreferenceUtil().getSuccessStickyMessage());
            stickyMessageInfoDTO.setStickyBannerBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.curved_corner_83cb34));
            stickyMessageInfoDTO.setAutoTimerDismiss(true);
            return stickyMessageInfoDTO;
        } else
            return stickyMessageInfoDTO;
    }

    /**
     * Rebuilds every list from filtered data: MenuDataCreator returns list items, the search
     * product list and the tab names, and the callback binds tabs, catalogue, banners and
     * recommendations before initMenuCommonAction finishes the load.
     */
    private void initMenuLoad(LinkedHashMap<String, ArrayList<ProductDTO>> filterFetchedData, List<BannerDTO> bannerDTOs, List<CustomCollection> customCollectionDTOList) {
        MenuDataCreator.getMenuDataCreator().getCatalogAdapterData(filterFetchedData, new MenuDataCreator.OnCatalogDataLoad() {
            @Override
            public void onDataChange(final List<ItemModelMenu> listItems, final ArrayList<ProductDTO> searchProductslist, final ArrayList<String> tabsList) {

                MenuFragment.this.searchProductsList = searchProductslist;
                MenuFragment.this.tabsList = tabsList;
                // The location label is recomputed on each rebuild, since the last fetched address
                // may have changed.
                tvLocation.setText(getTitle());

                if (StringUtils.isNotBlank(getStickyMessageVariantMenu().getMessage())) {
                    onShowStickyVariantMenu(true);
                } else {
                    onShowStickyVariantMenu(false);
                }
                // The range helper is built from the same tab list as the tab adapter, so the
                // category it returns for a list position can be found in tabsList.
                selectedCategoryRangeHelper = new CategoryRangeHelper(tabsList);
                tabAdapter = new NewTabAdapter(mParentActivity, tabsList, new NewTabAdapter.OnItemClickListener() {
                    @Override
                    public void OnItemClickListener(int position, String category) {
                        // A tab tap turns off the scroll analytics event, so the jump it causes is
                        // not reported as a user scroll through categories.
                        AppUtility.getSharedState().setScrollMenuEventNeedTobeTrigger(false);
                        final Integer sectionPosition = AppUtility.getSharedState().getCategoryToPositionMap().getValue(category);
                        // An empty category skips tab syncing inside scrollToNewMenu, because the
                        // strip scroll and selection for the tapped tab are done right after.
                        scrollToNewMenu(sectionPosition, "");
                        horizontalLayoutManager.scrollToPositionWithOffset(position, 0);
                        tabAdapter.setSelectedItem(position);

                        CleverEventPushUtility.getCleverEventPushUtility().triggerMenuCategoryChangedCleverTap(mParentActivity, "Menu category changed", category, "category bar");
                    }
                });

                // All old decorations are removed before adding one, because each rebuild adds a
                // new decorator and they would stack extra spacing.
                while (rvTabs.getItemDecorationCount() > 0 && rvTabs.getItemDecorationAt(0) != null)
                    rvTabs.removeItemDecoration(rvTabs.getItemDecorationAt(0));
                // A 20 dp start offset is added through StartOffsetItemDecorator; the same value
                // is used for banners and recommendations.
                int spacing = AppUtility.dpToPx(20);
                StartOffsetItemDecorator itemDecoration = new StartOffsetItemDecorator(spacing);
                rvTabs.addItemDecoration(itemDecoration);
                rvTabs.setAdapter(tabAdapter);
                if (rvMenu != null) {
                    // Section heading texts come from the AB config map keys "me1" and "me2".
                    tvFullMenu.setText(ABActionHelper.getAbActionHelper().getConfigMapValue("me1"));
                    tvFullMenuDesc.setText(ABActionHelper.getAbActionHelper().getConfigMapValue("me2"));
                    catalogAdapter = new CatalogAdapter(mParentActivity, listItems, menuViewController);
                    rvMenu.setAdapter(catalogAdapter);
                }
                // The banner block is reset to wrap content on each rebuild, then shrunk to height
                // 0 below when there are no banners.
                rlBanners.setVisibility(VISIBLE);
                rlBanners.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (rvBanners != null && CollectionUtils.isNotEmpty(bannerDTOs)) {

                    NewBannerAdapter bannerAdapter = new NewBannerAdapter(mParentActivity, bannerDTOs, new ViewPagerItemClickInterface() {
                        @Override
                        public void onClubCloseClickListener() {

                        }

                        @Override
                        public void onBannerClickListener(BannerDTO bannerDTO, int position) {
                            onBannerClickAction(bannerDTO, position);
                        }

                        @Override
                        public void onOtherBrandCL(CustomCollection otherCollectionDTO) {

                        }
                    });


                    rvBanners.setClipToPadding(false);
                    LinearLayoutManager manager = new LinearLayoutManager(mParentActivity, LinearLayoutManager.HORIZONTAL, false);
                    rvBanners.setLayoutManager(manager);
                    // Item count changes between loads, so the list is not treated as fixed size.
                    rvBanners.setHasFixedSize(false);
                    while (rvBanners.getItemDecorationCount() > 0 && rvBanners.getItemDecorationAt(0) != null)
                        rvBanners.removeItemDecoration(rvBanners.getItemDecorationAt(0));
                    int bannerSpacing = AppUtility.dpToPx(20);
                    StartOffsetItemDecorator itemDecorator = new StartOffsetItemDecorator(bannerSpacing);
                    rvBanners.addItemDecoration(itemDecorator);
                    rvBanners.setAdapter(bannerAdapter);


                    try {

                        rvBanners.setOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);
                            }

                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                                // horizontal banner swipes disable pull to refresh
                                if (dx > 5 || dx < -5)
                                {
                                    pullToRefreshAction(false);
                                }

                            }
                        });
                    } catch (Exception ex) {

                    }
                } else {
                    // Height 0 keeps the banner block in the layout but takes no space when the
                    // fetch returned no banners.
                    rlBanners.getLayoutParams().height = 0;
                }

                // Recommendations follow the same pattern as banners, using the recommended list
                // from shared state rather than the fetch result.
                rlPersonalized.setVisibility(VISIBLE);
                ViewGroup.LayoutParams layoutParams = rlPersonalized.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (rvPersonalizedMenu != null && CollectionUtils.isNotEmpty(AppUtility.getSharedState().getRecommendedList())) {

                    recommendationsAdapter = new RecommendationsAdapter(mParentActivity, AppUtility.getSharedState().getRecommendedList(), menuViewController);

                    rvPersonalizedMenu.setClipToPadding(false);
                    LinearLayoutManager manager = new LinearLayoutManager(mParentActivity, LinearLayoutManager.HORIZONTAL, false);
                    rvPersonalizedMenu.setLayoutManager(manager);
                    rvPersonalizedMenu.setHasFixedSize(false);
                    while (rvPersonalizedMenu.getItemDecorationCount() > 0 && rvPersonalizedMenu.getItemDecorationAt(0) != null)
                        rvPersonalizedMenu.removeItemDecoration(rvPersonalizedMenu.getItemDecorationAt(0));
                    int bannerSpacing = AppUtility.dpToPx(20);
                    StartOffsetItemDecorator itemDecorator = new StartOffsetItemDecorator(bannerSpacing);
                    rvPersonalizedMenu.addItemDecoration(itemDecorator);
                    rvPersonalizedMenu.setAdapter(recommendationsAdapter);

                    // Both titles come from the AB config map; if either key is blank both title
                    // views are hidden and the list shows without a heading.
                    if (StringUtils.isNotBlank(ABActionHelper.getAbActionHelper().getConfigMapValue("recm1")) && StringUtils.isNotBlank(ABActionHelper.getAbActionHelper().getConfigMapValue("recm2"))) {
                        tvPersonalised.setText(ABActionHelper.getAbActionHelper().getConfigMapValue("recm1"));
                        tvPersonalisedDesc.setText(ABActionHelper.getAbActionHelper().getConfigMapValue("recm2"));
                    } else {
                        tvPersonalised.setVisibility(GONE);
                        tvPersonalisedDesc.setVisibility(GONE);
                    }


                } else {
                    layoutParams.height = 0;
                }
                // Each rebuild starts with the first tab selected, matching the list, which the
                // new adapter shows from the top.
                tabAdapter.setSelectedItem(0);
                initMenuCommonAction();
            }
        });
    }

    /**
     * Routes a banner tap by the page id of its CTA to a screen, a list scroll or an action; a
     * banner without a CTA page id can still play its video. Every banner with an id is reported
     * with its position.
     */
    private void onBannerClickAction(BannerDTO bannerDTO, int position) {
        if (bannerDTO.getCta() != null && bannerDTO.getCta().getPageId() != null) {
            switch (bannerDTO.getCta().getPageId()) {
                case WelneDorConstant.DeepLinkPageId.SIGN_IN:
                    // Signed in means a current Facebook access token or the app's own logged-in
                    // flag; this test is repeated for every page that needs an account.
                    if (AccessToken.getCurrentAccessToken() != null || AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn()) {
                        mParentActivity.showFragment(new UserProfileFragment(), UserProfileFragment.TAG);
                    } else {
                        mParentActivity.setLoginAction(LoginAction.DEFAULT);
                        mParentActivity.showFragment(new LoginFragment(), LoginFragment.TAG);
                    }
                    // Opening another screen sets shouldFetchCatalogue to false, so coming back
                    // triggers a filter-only rebuild instead of a network fetch.
                    AppUtility.getSharedState().setShouldFetchCatalogue(false);
                    break;

                case WelneDorConstant.DeepLinkPageId.SIGN_UP:
                    if (AccessToken.getCurrentAccessToken() != null || AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn()) {
                        mParentActivity.showFragment(new UserProfileFragment(), UserProfileFragment.TAG);
                    } else {
                        mParentActivity.showFragment(new SignUpFragment(), SignUpFragment.TAG);
                    }
                    AppUtility.getSharedState().setShouldFetchCatalogue(false);
                    break;

                case WelneDorConstant.DeepLinkPageId.PROFILE:
                    if (AccessToken.getCurrentAccessToken() != null || AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn()) {
                        mParentActivity.showFragment(new UserProfileFragment(), UserProfileFragment.TAG);
                    } else {
                        mParentActivity.setSignInAction(null);
                        mParentActivity.showFragment(new WelcomeFragment(), WelcomeFragment.TAG);
                    }
                    AppUtility.getSharedState().setShouldFetchCatalogue(false);
                    break;

                case WelneDorConstant.DeepLinkPageId.MENU:

                    // A menu banner scrolls to its category only when the category id is in the
                    // id-to-name map; the name then gives both the section position and the tab.
                    if (bannerDTO.getCta().getCategory() != null && MapUtils.isNotEmpty(AppUtility.getSharedState().getCategoryIdToNameMap()) && AppUtility.getSharedState().getCategoryIdToNameMap().containsKey(Long.valueOf(bannerDTO.getCta().getCategory()))) {
                        scrollToNewMenu(AppUtility.getSharedState().getCategoryToPositionMap().getValue(AppUtility.getSharedState().getCategoryIdToNameMap().get(Long.valueOf(bannerDTO.getCta().getCategory()))),
                                AppUtility.getSharedState().getCategoryIdToNameMap().get(Long.valueOf(bannerDTO.getCta().getCategory())));
                    }
                    break;

                case WelneDorConstant.DeepLinkPageId.PRODUCT_DETAIL:
                    if (bannerDTO.getCta().getProductId() != null) {
                        // Banners only exist after a load, so fetchedProducts is set here; every
                        // product with a matching id is opened, after an optional add to cart.
                        for (String key : fetchedProducts.keySet()) {
                            for (final ProductDTO product : fetchedProducts.get(key)) {
                                if (product.getId().toString().equalsIgnoreCase(bannerDTO.getCta().getProductId())) {
                                    if (bannerDTO.getCta().getCartAction() != null && bannerDTO.getCta().getCartAction().equalsIgnoreCase(WelneDorConstant.DeepLinkCartActions.ADD_TO_CART)) {
                                        menuViewController.addToCart(product, new CallBack() {
                                            @Override
                                            public void onSuccess(final Object object) {
                                            }

                                            @Override
                                            public void onFailure(final AuthenticationRestError error) {
                                                mParentActivity.cartErrorHandler(error);
                                            }
                                        });
                                    }
                                    productDetail(product);
                                }
                            }
                        }
                    }

                    break;

                case WelneDorConstant.DeepLinkPageId.CART:
                    // The cart opens only when it has items; a banner tap with an empty cart does
                    // nothing.
                    if (!AppUtility.getBeanFactory().getCartManager().isCartEmpty())
                        mParentActivity.onViewCartClickAction();
                    break;

                case WelneDorConstant.DeepLinkPageId.TRACK_ORDER:
                    // Order tracking needs an account; a signed-out tap does nothing and the fetch
                    // flag is left as it was.
                    if (AccessToken.getCurrentAccessToken() != null || AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn()) {
                        OrderMapParentFragment orderMapParentFragment = new OrderMapParentFragment();
                        orderMapParentFragment.setOrderId(bannerDTO.getCta().getOrderId());
                        mParentActivity.showFragment(orderMapParentFragment, OrderMapParentFragment.TAG);

                        AppUtility.getSharedState().setShouldFetchCatalogue(false);
                    }
                    break;

                case WelneDorConstant.DeepLinkPageId.PROMOTIONAL_PAGE:
                    if (bannerDTO.getCta().getLink() != null) {
                        TermsAndConditionAction
                                .getTermsAndConditionTask()
                                .showBottomSheet(mParentActivity, bannerDTO.getCta().getLink());
                    }
                    break;

                case WelneDorConstant.DeepLinkPageId.FRESHMONEY:
                    if (AccessToken.getCurrentAccessToken() != null || AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn()) {
                        mParentActivity.showFragment(new AddFreshMoneyFragment(), AddFreshMoneyFragment.TAG);
                    } else {
                        mParentActivity.setSignInAction(null);
                        mParentActivity.showFragment(new WelcomeFragment(), WelcomeFragment.TAG);
                    }
                    AppUtility.getSharedState().setShouldFetchCatalogue(false);
                    break;

                case WelneDorConstant.DeepLinkPageId.NOTIFICATION:
                    mParentActivity.showFragment(new NavBarNotificationFragment(), NavBarNotificationFragment.TAG);
                    AppUtility.getSharedState().setShouldFetchCatalogue(false);
                    break;

                case WelneDorConstant.DeepLinkPageId.OFFERS:
                    mParentActivity.showGiftSection(OfferAndGiftViewPagerAdapter.PAGE_OFFERS);
                    CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(mParentActivity, "Clicked", "view offers", "deeplink", "");
                    break;

                case WelneDorConstant.DeepLinkPageId.HELP_CENTER:
                    mParentActivity.showFragment(new NavBarFaqFragment(), NavBarFaqFragment.TAG);
                    AppUtility.getSharedState().setShouldFetchCatalogue(false);
                    break;

                case WelneDorConstant.DeepLinkPageId.FRESH_CLUB:
                    mParentActivity.setMode("banner");
                    // A logged-in user's data is synced first so the club page shows current
                    // status; the page opens whether the sync succeeds or fails.
                    if (AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn()) {
                        AppUtility.getBeanFactory().getUserManager().syncUserData(true, new CallBack() {
                            @Override
                            public void onSuccess(final Object object) {
                                mParentActivity.showClubPDP(false);
                            }

                            @Override
                            public void onFailure(final AuthenticationRestError error) {
                                mParentActivity.showClubPDP(false);
                            }
                        });
                    } else {
                        mParentActivity.showClubPDP(false);

                    }
                    break;

                case WelneDorConstant.DeepLinkPageId.GIFT:
                    mParentActivity.showGiftSection(OfferAndGiftViewPagerAdapter.PAGE_GIFTS);
                    CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(mParentActivity, "Clicked", "view gifts", "deeplink", "");
                    break;

                case WelneDorConstant.DeepLinkPageId.EXPLORE: //Open Filter
                    String filterName = bannerDTO.getCta().getFilterName();
                    String filterId = bannerDTO.getCta().getFilterId();
                    // An explore filter needs both name and id; the id is parsed with Long.valueOf
                    // and the explore screen opens with that filter preselected.
                    if (StringUtils.isNotBlank(filterName) && StringUtils.isNotBlank(filterId)) {

                        FilterDTO filterDTO = new FilterDTO();
                        filterDTO.setName(filterName);
                        filterDTO.setId(Long.valueOf(filterId));
                        NewExploreFragment newExploreFragment = new NewExploreFragment();
                        newExploreFragment.setSelectedFilter(filterDTO);
                        mParentActivity.showFragment(newExploreFragment, NewExploreFragment.TAG);
                    }

                    break;

                case WelneDorConstant.DeepLinkPageId.MENU_PRODUCT: //Open Product
                    if (bannerDTO.getCta().getProductId() != null) {
                        Map<String, CategoryNameWithPositionDTO> categoryNameWithPositionDTOHashMap = AppUtility.getSharedState().getCategoryNameWithPositionDTOHashMap();
                        // Same flow as the deep link branch: the product must be in the
                        // product-to-category map, is optionally added to the cart, and the list
                        // scrolls to its section.
                        if (MapUtils.isNotEmpty(categoryNameWithPositionDTOHashMap) && categoryNameWithPositionDTOHashMap.containsKey(bannerDTO.getCta().getProductId())) {
                            for (String key : fetchedProducts.keySet()) {
                                for (final ProductDTO product : fetchedProducts.get(key)) {
                                    if (product.getId().toString().equalsIgnoreCase(bannerDTO.getCta().getProductId())) {
                                        if (bannerDTO.getCta().getCartAction() != null && bannerDTO.getCta().getCartAction().equalsIgnoreCase(WelneDorConstant.DeepLinkCartActions.ADD_TO_CART)) {
                                            menuViewController.addToCart(product, new CallBack() {
                                                @Override
                                                public void onSuccess(final Object object) {
                                                    showCart();
                                                }

                                                @Override
                                                public void onFailure(final AuthenticationRestError error) {
                                                    mParentActivity.cartErrorHandler(error);
                                                }
                                            });

                                        }
                                        CategoryNameWithPositionDTO categoryNameWithPositionDTO = categoryNameWithPositionDTOHashMap.get(bannerDTO.getCta().getProductId());
                                        if (categoryNameWithPositionDTO != null && StringUtils.isNotBlank(categoryNameWithPositionDTO.getCategoryName()))
                                            scrollToNewMenu(categoryNameWithPositionDTO.getPosition(), categoryNameWithPositionDTO.getCategoryName());
                                    }
                                }
                            }
                        }
                    }
                    break;
                case WelneDorConstant.DeepLinkPageId.FRESH_PASS: //FreshPass
                    mParentActivity.showFreshPass();
                    break;
                case WelneDorConstant.DeepLinkPageId.NAV_BAR_PAYMENT: //Payment
                    mParentActivity.showNavBarPayment();
                    break;
                case WelneDorConstant.DeepLinkPageId.GIFT_CARD_QWIK_SILVER: //GiftCard
                    mParentActivity.showGiftCardQwikSilver();
                    break;
                case WelneDorConstant.DeepLinkPageId.QUIZ://Quiz
                    if (AccessToken.getCurrentAccessToken() != null || AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn()) {
                        // The quiz needs an account; for signed-out users the tap is ignored.
                        mParentActivity.showFragment(QuizFragment.newInstance(false), QuizFragment.TAG, 15);
                        CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "Quiz_Prediction", "Menu");
                    }
                    break;
                case WelneDorConstant.DeepLinkPageId.MENU_OFFER://Offer
                    mParentActivity.showMenuOfferSection();
                    break;

                case WelneDorConstant.DeepLinkPageId.PURCHASE_GIFT_CARD: //PurchaseGiftCard
                    mParentActivity.showPurchaseGiftCard();
                    break;
                case WelneDorConstant.DeepLinkPageId.RATE_FM_ON_PLAY_STORE: //RateUs
                    AppUtility.launchPlayStore(mParentActivity);
                    CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "PlayStoreRate", "Banner");
                    break;
            }
        } else if (bannerDTO.getVideoUrl() != null && bannerDTO.getMt().equalsIgnoreCase("VIDEO")) {
            mParentActivity.playVideo(bannerDTO.getVideoUrl());
        }

        if (bannerDTO.getId() != null)
            CleverEventPushUtility.getCleverEventPushUtility().triggerBannerClickedEvent(mParentActivity, "Banner clicked", bannerDTO.getId(), position);

    }

    /**
     * Scrolls the catalogue so the section at sectionPosition sits at the top, collapsing the app
     * bar first unless it is already collapsed or its state is unknown. A null position does
     * nothing; the tab strip is synced only for a non-blank category present in tabsList.
     */
    private void scrollToNewMenu(Integer sectionPosition, String category) {
        if (sectionPosition != null) {
            if (state != null && state != State.COLLAPSED) {
                mainAppbar.setExpanded(false);
            }
            layoutManager.scrollToPositionWithOffset(sectionPosition, 0);
            if (StringUtils.isNotBlank(category) && CollectionUtils.isNotEmpty(tabsList) && tabsList.contains(category)) {
                int selectedItemPosition = tabsList.indexOf(category);
                horizontalLayoutManager.scrollToPositionWithOffset(selectedItemPosition, 0);
                tabAdapter.setSelectedItem(selectedItemPosition);
            }
        }
    }

    /**
     * Finishes every rebuild: updates the cart bar, applies any deep link now that products exist,
     * loads the header widget, hides the progress view and allows new loads.
     */
    private void initMenuCommonAction() {
        cartVisible(!menuViewController.getCartManager().isCartEmpty());
        // Deep links have to wait for this point because deeplinkHandling returns early while
        // fetchedProducts is null.
        deeplinkHandling();
        loadMenuWidget();
        hideProgressView();
        refreshCatalogue = false;
        if (CollectionUtils.isNotEmpty(tickerOfferList)) {
            try {
                // Ticker setup is wrapped so a failure there cannot stop the rest of the load from
                // completing.
                tickerOfferAction();
            } catch (Exception ex) {

            }
        }

    }

    /**
     * Binds the offer ticker: an adapter whose confirm callback hides the ticker, auto scrolling,
     * and the worm dots indicator. A custom page listener turns each manual drag into a one-page
     * step in the swipe direction.
     */
    private void tickerOfferAction() {
        if (CollectionUtils.isNotEmpty(tickerOfferList)) {
            tickerOfferAdapter = new TickerOfferAdapter(mParentActivity, tickerOfferList, new UserActionListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    rlMenuTickerOffer.setVisibility(GONE);
                }
            });

            vpMenuTickerOffer.setAdapter(tickerOfferAdapter);
            vpMenuTickerOffer.startAutoScroll();
            waWormDotsIndicator.setViewPager(vpMenuTickerOffer);
            rlMenuTickerOffer.setVisibility(VISIBLE);

            vpMenuTickerOffer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // check the swipe direction once per drag
                    if (checkDirection) {
                        // For example, a drag reported with positionOffset 0.2 and 40 pixels moves
                        // to the next offer; an offset of 0.7, or 0 pixels, moves to the previous
                        // one unless the current page is the first.
                        if (thresholdOffset > positionOffset && positionOffsetPixels > thresholdOffsetPixels) {
                            // right to left
                            if (vpMenuTickerOffer.getCurrentItem() != vpMenuTickerOffer.getChildCount()) {
                                int currentItem = vpMenuTickerOffer.getCurrentItem() + 1;
                                vpMenuTickerOffer.setCurrentItem(currentItem, true);
                            }
                        } else {
                            // left to right
                            if (vpMenuTickerOffer.getCurrentItem() != 0) {
                                int currentItem = vpMenuTickerOffer.getCurrentItem() - 1;
                                vpMenuTickerOffer.setCurrentItem(currentItem, true);
                            }

                        }
                        checkDirection = false;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    if (!scrollStarted && state == ViewPager.SCROLL_STATE_DRAGGING) {
                        // a drag has started, the direction needs checking
                        scrollStarted = true;
                        checkDirection = true;
                    } else {
                        scrollStarted = false;
                    }
                }

                @Override
                public void onPageSelected(int position) {

                }
            });
        } else rlMenuTickerOffer.setVisibility(GONE);
    }


    /**
     * Updates the nav bar for the menu and reloads in two cases: the menu is current and more than
     * 15 minutes have passed since the last location update, or no load is in progress and no
     * products are held.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mParentActivity != null) {
            mParentActivity.handleNavbarItems("Menu");
            if (mParentActivity.getCurrentFragment() instanceof MenuFragment) {
                // For example, a last update 20 minutes ago gives 1,200,000 ms, above 900,000, so
                // a fresh fetch starts and the timestamp is reset to now.
                long diff = new Date().getTime() - AppUtility.getSharedState().getLastLocationUpdate().getTime();
                if (diff > 15 * 60 * 1000) {
                    AppUtility.getSharedState().setShouldFetchCatalogue(true);
                    refreshCataloguePage();
                    AppUtility.getSharedState().setLastLocationUpdate(new Date());
                }
            }
        }
        if (!refreshCatalogue && fetchedProducts == null) {
            AppUtility.getSharedState().setShouldFetchCatalogue(true);
            refreshCataloguePage();
        }

        try {
            // Returning from the feedback screen hides a feedback card that is still showing, so
            // the order is not asked for a rating twice.
            if (AppUtility.getSharedState().isComingFromFeedback() && rlMenuFeedbackPopup.getVisibility() == VISIBLE) {
                rlMenuFeedbackPopup.setVisibility(GONE);
            }
        } catch (Exception e) {

        }

    }


    /**
     * The filter screen has changed the filter selection, so only the held products are
     * re-filtered; false skips the network fetch.
     */
    @Override
    public void onFilterReload() {
        CleverEventPushUtility.getCleverEventPushUtility().triggerFilterEvent(mParentActivity, "Filter", AppUtility.getSharedState().getMultiFilterMap());
        AppUtility.getSharedState().setShouldFetchCatalogue(false);
        refreshCataloguePage();
    }

    /**
     * Resetting filters forces a full network fetch rather than a local re-filter.
     */
    @Override
    public void onFilterReset() {
        CleverEventPushUtility.getCleverEventPushUtility().triggerFilterEvent(mParentActivity, "Filter", AppUtility.getSharedState().getMultiFilterMap());
        AppUtility.getSharedState().setShouldFetchCatalogue(true);
        refreshCataloguePage();
    }

    /**
     * Derives the State from the bar offset and shows the collapsed filter icon only when fully
     * collapsed. Pull to refresh may be enabled only when fully expanded.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == 0) {
            ivFilterIconCollapsed.setVisibility(GONE);
            menuOffer.setVisibility(VISIBLE);
            state = State.EXPANDED;
            backToTopAction(false);
            pullToRefreshAction(true);
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            ivFilterIconCollapsed.setVisibility(VISIBLE);
            menuOffer.setVisibility(GONE);
            state = State.COLLAPSED;
            pullToRefreshAction(false);
        } else {
            ivFilterIconCollapsed.setVisibility(GONE);
            menuOffer.setVisibility(VISIBLE);
            state = State.IDLE;
            pullToRefreshAction(false);
        }

        // While a sticky message is active it shows only at either end of the collapse, and is
        // hidden while the bar is part-way.
        if (isStickyShow) {
            if (state == State.EXPANDED || state == State.COLLAPSED) {
                tvMenuStickyBannerVariant.setVisibility(VISIBLE);
            } else {
                tvMenuStickyBannerVariant.setVisibility(GONE);
            }
        }
    }

    private void backToTopAction(boolean isShowRequired) {
        if (isShowRequired) {
            // Showing back-to-top first hides all bottom popups and clears their shared flags, so
            // they do not overlap the button.
            resetPopupInMenu();
            if (rlBackToTop.getVisibility() == View.GONE)
                rlBackToTop.setVisibility(VISIBLE);
        } else {
            if (rlBackToTop.getVisibility() == View.VISIBLE)
                rlBackToTop.setVisibility(GONE);
        }
    }

    private void pullToRefreshAction(boolean isRefreshRequired) {
        // Enabled only when asked and when the AB config value "pullToRefreshEnabled" equals
        // "true" in any case.
        mSwipeRefreshLayout.setEnabled(isRefreshRequired && ABActionHelper.getAbActionHelper().getConfigMapValue("pullToRefreshEnabled").equalsIgnoreCase("true"));
    }

    /**
     * Fills the header widget. A club widget is shown for an eligible user who has not dismissed
     * it; only when the club condition fails is the new-user widget tried. With no widget, the
     * header collapses after 10 seconds.
     */
    public void loadMenuWidget() {

        ivWidgetTitle.setVisibility(GONE);
        tvWidgetTitle.setVisibility(GONE);
        rlChefCrafted.setVisibility(VISIBLE);
        ((RelativeLayout.LayoutParams) rlChefCrafted.getLayoutParams()).height = RelativeLayout.LayoutParams.WRAP_CONTENT;

        Drawable drawable = null;
        int bgTheme = 0;
        boolean widgetShown = false;
        // The club widget needs the feature enabled, a prime widget and order user in shared
        // state, a non-blank prime status other than "not_eligible", and a header that has not
        // been dismissed.
        if (AppUtility.getSharedState().isFreshClubWidgetEnabled() && AppUtility.getSharedState().getPrimeWidgetDTO() != null && AppUtility.getSharedState().getOrderUserDTO() != null
                && StringUtils.isNotBlank(AppUtility.getSharedState().getOrderUserDTO().getPrimeStatus())
                && !AppUtility.getSharedState().getOrderUserDTO().getPrimeStatus().equalsIgnoreCase("not_eligible")
                && !AppUtility.getSharedState().isClubHeaderDismissed()) {

            // Even when the outer test passes, a null type, the NEW_USER_ELIGIBLE type or a
            // negative AppHelper check shows no widget, and the new-user branch is not tried.
            if (AppUtility.getSharedState().getPrimeWidgetDTO().getWidgetType() != null && AppUtility.getSharedState().getPrimeWidgetDTO().getWidgetType() != WidgetType.NEW_USER_ELIGIBLE && AppHelper.getAppHelper().isClubWidgetShouldVisible()) {
                drawable = ContextCompat.getDrawable(mParentActivity, R.drawable.widget_bg_club);
                bgTheme = R.drawable.icn_widget_bg_club;
                final WidgetDTO widgetDTO = AppUtility.getSharedState().getPrimeWidgetDTO();
                ivWidgetTitle.setImageDrawable(ContextCompat.getDrawable(mParentActivity, R.drawable.icn_club_widget_title));
                ivWidgetTitle.setVisibility(VISIBLE);
                tvWidgetDesc.setText(widgetDTO.getDescription());
                tvWidgetCta.setVisibility(GONE);

                if (widgetDTO.getCtaText() != null) {
                    tvWidgetCta.setVisibility(VISIBLE);
                    tvWidgetCta.setText(widgetDTO.getCtaText());
                }
                tvWidgetClose.setVisibility(VISIBLE);
                // Subscribed members get no close button.
                if (widgetDTO.getWidgetType().equals(WidgetType.PRIME_SUBSCRIBED))
                    tvWidgetClose.setVisibility(GONE);

                rlWidget.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mParentActivity.setMode("widget");
                        CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(mParentActivity, "Clicked", widgetDTO.getCtaText(), FMApplication.getContext().getResources().getString(R.string.clever_menu_catalog), "widget");
                        mParentActivity.showFragment(new FreshClubPDP(), FreshClubPDP.TAG, 15);
                    }
                });
                tvWidgetClose.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissal stores the widget type as a user preference and the dismissal
                        // time, hides the widget, then collapses the header 10 seconds later over
                        // 1000 ms.
                        AppUtility.getBeanFactory().getUserManager().setUserPref(widgetDTO.getWidgetType().toString());
                        AppUtility.getBeanFactory().getSharePreferenceUtil().setClubDismissActionTime(System.currentTimeMillis());
                        CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(mParentActivity, "Clicked", "dismiss club widget", FMApplication.getContext().getResources().getString(R.string.clever_menu_catalog), "widget");
                        rlWidget.setVisibility(GONE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppUtility.collapse(rlChefCrafted, 1000, 0, new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(final Animator animation) {
                                        super.onAnimationEnd(animation);
                                        rlChefCrafted.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }, 10000);

                    }
                });
                widgetShown = true;
            }
        } else {

            if (AppUtility.getSharedState().getNewUserWidgetDTO() != null && AppUtility.getSharedState().getNewUserWidgetDTO().getWidgetType() != null) {
                drawable = ContextCompat.getDrawable(mParentActivity, R.drawable.widget_bg_new_user);
                bgTheme = R.drawable.icn_widget_bg_new_user;
                final WidgetDTO newUserWidgetDTO = AppUtility.getSharedState().getNewUserWidgetDTO();
                tvWidgetTitle.setText(newUserWidgetDTO.getTitle());
                tvWidgetTitle.setVisibility(VISIBLE);
                tvWidgetDesc.setText(newUserWidgetDTO.getDescription());
                rlWidget.setVisibility(VISIBLE);
                tvWidgetCta.setVisibility(GONE);
                // Only a new-user widget with a CTA gets a tap action, which opens sign in with
                // the new user action; the close button works in either case.
                if (newUserWidgetDTO.getCta() != null) {
                    tvWidgetCta.setText(newUserWidgetDTO.getCtaText());
                    tvWidgetCta.setVisibility(VISIBLE);
                    rlWidget.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtility.getSharedState().setNewUserText(newUserWidgetDTO.getDescription());
                            mParentActivity.setSignInAction(FMApplication.getContext().getResources().getString(R.string.new_user_action));
                            mParentActivity.showFragment(new WelcomeFragment(), WelcomeFragment.TAG, 15);
                            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "Sign in", "NUP widget");
                        }
                    });

                }
                tvWidgetClose.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rlWidget.setVisibility(GONE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppUtility.collapse(rlChefCrafted, 1000, 0, new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(final Animator animation) {
                                        super.onAnimationEnd(animation);
                                        rlChefCrafted.setVisibility(View.GONE);
                                        CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "Sign in", "dismiss NUP widget");
                                    }
                                });
                            }
                        }, 10000);

                    }
                });
                widgetShown = true;
            }
        }
        // The splash is hidden here whether or not a widget was shown, so it stays up until the
        // first load ends.
        mParentActivity.hidesplash();
        if (drawable != null) {
            ivSmallLogo.setVisibility(VISIBLE);
            rlWidget.setBackground(drawable);
            rlWidget.setVisibility(VISIBLE);
            // The 20 dp bottom padding keeps the widget content clear of the rounded background.
            rlWidget.setPadding(0, 0, 0, AppUtility.dpToPx(20));

            // Animates translationX back to 0 after a 500 ms delay over 1000 ms, sliding the
            // widget into place from any offset set earlier.
            final PropertyValuesHolder pivotRight = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0);
            final ObjectAnimator animPivotRight = ObjectAnimator.ofPropertyValuesHolder(rlWidget, pivotRight);
            animPivotRight.setStartDelay(500);
            animPivotRight.setDuration(1000);
            animPivotRight.start();

            ivWidgetBgTheme.setImageResource(bgTheme);

        }
        // No widget: the header collapses after 10 seconds over 1000 ms and is then set to GONE.
        if (!widgetShown) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUtility.collapse(rlChefCrafted, 1000, 0, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(final Animator animation) {
                            super.onAnimationEnd(animation);
                            rlChefCrafted.setVisibility(View.GONE);
                        }
                    });
                }
            }, 10000);
        }
    }

    /**
     * Takes a fetched catalogue and its extras, stores them on the fragment and in shared state,
     * then filters the products. The callback rebuilds the menu, shows the marketing or gift
     * popup, looks up the last order to choose a tracking or rating card, then starts the daily
     * coupon and ticker.
     */
    public void loadFetchedCatalogue(final LinkedHashMap<String, ArrayList<ProductDTO>> fetchedProducts, final List<BannerDTO> bannerDTOS,
                                     final String versionNumber, final AppUpdateAction appUpdateAction, String url, final MarketingPopupDTO marketingPopupDTO,
                                     boolean isHeavyLocality, Long promoId, MarketingPopupDTO marketingPopupDTOWidget,
                                     List<CustomCollection> customCollectionDTOList, DailyCoupon dailyCoupon, final List<MarketingPopupDTO> tickerOfferList) {
        // Cards from a previous load are cleared first, so only the ones chosen for this catalogue
        // appear.
        resetPopupInMenu();

        mParentActivity.setMenuVersion(versionNumber);

        this.fetchedProducts = fetchedProducts;
        this.bannerDTOs = bannerDTOS;
        this.prcCustomCollectionDTOList = customCollectionDTOList;
        this.dailyCoupon = dailyCoupon;
        this.tickerOfferList = tickerOfferList;
        // The unfiltered products are shared through AppUtility so other parts of the app can read
        // the same map.
        AppUtility.getSharedState().setProductsMap(this.fetchedProducts);
        FilteredDataAction.getFilteredDataAction().getFilteredData(this.fetchedProducts, new FilteredDataAction.OnFilterApplied() {
            @Override
            public void onDataChange(final LinkedHashMap<String, ArrayList<ProductDTO>> filterFetchedData, final int itemSizeCount, final int count, boolean isFilterApplicable, int skippedCount) {
                // The filter callback can arrive after the user has navigated away. Touching views
                // or starting popups on a detached fragment or one without a view must be avoided,
                // so every such state returns early.
                if (mParentActivity == null || !isAdded() || getView() == null || isDetached() || isRemoving())
                    return;

                if (isFilterApplicable) {
                    ivFilterIconCollapsed.setImageResource(R.drawable.ic_filter_selected);
                    AppUtility.getSharedState().setIsExploreEnabled(false);
                    AppUtility.getSharedState().setIsPromoEnabled(false);
                } else {
                    ivFilterIconCollapsed.setImageResource(R.drawable.ic_filter);
                    AppUtility.getSharedState().setIsExploreEnabled(true);
                    AppUtility.getSharedState().setIsPromoEnabled(true);
                }

                // A marketing popup appears only when shared state allows it (a referral deep link
                // turns this off) and the preferences say it may show.
                if (AppUtility.getSharedState().isShowMarketingPopup() && marketingPopupDTO != null && AppUtility.getBeanFactory().getSharePreferenceUtil().showGlobalPopup(marketingPopupDTO)) {
                    // A popup of type "GIFT_CARDS" opens as a scratch card; any other type opens
                    // as a global popup and may also turn on the small gift bar.
                    if (marketingPopupDTO.getPopupType().equalsIgnoreCase("GIFT_CARDS")) {
                        GiftCardAction.giftCardAction().showGiftScratchCard(mParentActivity, marketingPopupDTO, "Menu catalog", null);
                    } else {

                        AppPopupDialogAction.getAppPopupDialogAction().showGlobalPopup(mParentActivity, marketingPopupDTO);
                        if (marketingPopupDTOWidget != null && marketingPopupDTOWidget.getPopupType().equalsIgnoreCase("GIFT_CARDS")) {
                            if (marketingPopupDTOWidget.getDefaultMessage() != null && StringUtils.isNotBlank(marketingPopupDTOWidget.getDefaultMessage().getHeader()))
                                tvGiftCardText.setText(marketingPopupDTOWidget.getDefaultMessage().getHeader());
                            AppUtility.getSharedState().setGiftPopupEnabled(true);
                            AppUtility.getSharedState().setRatingActionShow(false);
                            AppUtility.getBeanFactory().getSharePreferenceUtil().setIsNewHamburgerOptionViewed(false);
                            AppUtility.getBeanFactory().getSharePreferenceUtil().setIsNewGiftViewed(false);
                            CleverEventPushUtility.getCleverEventPushUtility().triggerNormalPopupEvent(mParentActivity, "pop up", "yellow gift popup", "displayed", "alert");
                        }

                    }
                } else {
                    // When no gift bar has been shown yet, the gap defaults to exactly 15 minutes
                    // so the first check passes. For example, a bar closed 10 minutes ago gives
                    // 600,000 ms, under 900,000, and the bar stays hidden.
                    long diff;
                    if (AppUtility.getSharedState().getLastGiftShownTime() > 0) {
                        diff = System.currentTimeMillis() - AppUtility.getSharedState().getLastGiftShownTime();
                    } else {
                        diff = 15 * 60 * 1000;
                    }

                    if (diff >= 15 * 60 * 1000 && marketingPopupDTOWidget != null && marketingPopupDTOWidget.getPopupType().equalsIgnoreCase("GIFT_CARDS")) {
                        if (marketingPopupDTOWidget.getDefaultMessage() != null && StringUtils.isNotBlank(marketingPopupDTOWidget.getDefaultMessage().getHeader()))
                            tvGiftCardText.setText(marketingPopupDTOWidget.getDefaultMessage().getHeader());
                        AppUtility.getSharedState().setGiftPopupEnabled(true);
                        AppUtility.getSharedState().setRatingActionShow(false);
                        AppUtility.getBeanFactory().getSharePreferenceUtil().setIsNewHamburgerOptionViewed(false);
                        AppUtility.getBeanFactory().getSharePreferenceUtil().setIsNewGiftViewed(false);
                        CleverEventPushUtility.getCleverEventPushUtility().triggerNormalPopupEvent(mParentActivity, "pop up", "yellow gift popup", "displayed", "alert");
                    }

                }
                initMenuLoad(filterFetchedData, bannerDTOs, prcCustomCollectionDTOList);
                // After the rebuild, a shared refresh request also copies saved cart quantities
                // onto the products.
                if (AppUtility.getSharedState().isRefreshCall()) {
                    refresh();
                }

                //fetch the order detail of the last placed order to decide which popup to show
                try {
                    String lastPlacedOrderId = RatingAction.getRatingAction().getLastPlacedOrderId();
                    if (StringUtils.isNotBlank(lastPlacedOrderId)) {

                        RatingAction.getRatingAction().getOrderDetailByOrderId(lastPlacedOrderId, new RatingPopupCallback() {
                            @Override
                            public void onSuccess(final String responseTo, OrderInfoDetailDTO orderInfoDetailDTO, RatingResponseDTO ratingResponseDTO) {
                                // The order detail is kept for the rating screen whichever card
                                // the lookup chooses.
                                setLastOrderInfoDetail(orderInfoDetailDTO);

                                switch (responseTo) {
                                    case "rating":
                                        AppUtility.getSharedState().setFeedbackPopupEnabled(true);
                                        AppUtility.getSharedState().setRatingResponseDTO(ratingResponseDTO);
                                        break;
                                    case "tracking":
                                        AppUtility.getSharedState().setTrackingPopupEnable(true);
                                        // The tracking header is chosen by RatingAction from the
                                        // order's status name.
                                        tvMenuOrderTrackingHeader.setText(RatingAction.getRatingAction().getTrackingHeader(orderInfoDetailDTO.getStatus().getName()));
                                        break;
                                }
                                // The popup choice runs on every outcome, success, failure or
                                // exception, so a gift bar enabled above is still shown.
                                showPopupBasedOnPriority();
                            }

                            @Override
                            public void onFailure(final AuthenticationRestError error) {
                                showPopupBasedOnPriority();
                            }
                        });
                    } else {
                        showPopupBasedOnPriority();
                    }
                } catch (Exception ex) {
                    showPopupBasedOnPriority();
                }

                //Daily Coupon
                try {
                    // The coupon card is hidden first; couponHandler runs only when this catalogue
                    // brought a coupon, and showDailyCouponPopup decides later whether it appears.
                    rlMenuDailyCoupon.setVisibility(GONE);
                    if (dailyCoupon != null)
                        DailyCouponAction.getDailyCouponAction().couponHandler(mParentActivity);
                } catch (Exception e) {

                }

                //Ticker Offer
                try {
                    tickerOfferAction();
                } catch (Exception e) {

                }
            }
        });

    }


    /**
     * Shows at most one card, and only while the cart is empty: tracking first, then gift bar,
     * then feedback. Each hides the daily coupon. A non-empty cart clears all three flags and
     * hides their views.
     */
    private void showPopupBasedOnPriority() {

        if (AppUtility.getBeanFactory().getCartManager().getCartCount() == 0) {

            if (AppUtility.getSharedState().isTrackingPopupEnable()) {
                rlMenuOrderTrackingPopup.setVisibility(View.VISIBLE);
                rlMenuDailyCoupon.setVisibility(GONE);
            } else if (AppUtility.getSharedState().isGiftPopupEnabled()) {
                rlGiftMinimizedView.setVisibility(View.VISIBLE);
                rlMenuDailyCoupon.setVisibility(GONE);

            } else if (AppUtility.getSharedState().isFeedbackPopupEnabled()) {
                rlMenuFeedbackPopup.setVisibility(VISIBLE);
                rlMenuDailyCoupon.setVisibility(GONE);
                // Records which order the rating card was shown for, through the RatingAction last
                // placed order id.
                AppUtility.getBeanFactory().getSharePreferenceUtil().setRatingPopupShowedOrderId(RatingAction.getRatingAction().getLastPlacedOrderId());
            }
        } else {
            resetPopupInMenu();
        }
    }

    /**
     * Clears the three shared popup flags and hides their views; the daily coupon card is left as
     * it is.
     */
    private void resetPopupInMenu() {
        AppUtility.getSharedState().setFeedbackPopupEnabled(false);
        AppUtility.getSharedState().setTrackingPopupEnable(false);
        AppUtility.getSharedState().setGiftPopupEnabled(false);
        rlMenuFeedbackPopup.setVisibility(GONE);
        rlMenuOrderTrackingPopup.setVisibility(GONE);
        rlGiftMinimizedView.setVisibility(GONE);
    }

    /**
     * Public way to hide the gift bar and clear its shared flag, without touching the other
     * popups.
     */
    public void hideGift() {
        rlGiftMinimizedView.setVisibility(GONE);
        AppUtility.getSharedState().setGiftPopupEnabled(false);
    }

    /**
     * Opens the location search screen, used both by the location icon and when no usable address
     * exists.
     */
    private void onLocationChangeAction() {

        SearchFragment searchFragment = new SearchFragment();
        mParentActivity.showFragment(searchFragment, SearchFragment.TAG, 12);

    }

    /**
     * Opens product detail for the given product; the only difference between the two branches is
     * the number passed to showFragment, 15 when a detail page is already current and 14
     * otherwise.
     */
    private void productDetail(final ProductDTO product) {
        if (mParentActivity.getCurrentFragment() instanceof NewProductDetailFragment) {
            NewProductDetailFragment newProductDetailFragment = new NewProductDetailFragment();
            newProductDetailFragment.setProductDTO(product);
            mParentActivity.showFragment(newProductDetailFragment, NewProductDetailFragment.TAG, 15);
        } else {
            NewProductDetailFragment newProductDetailFragment = new NewProductDetailFragment();
            newProductDetailFragment.setProductDTO(product);
            mParentActivity.showFragment(newProductDetailFragment, NewProductDetailFragment.TAG, 14);
        }

        HashMap<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("af_content_id", product.getSubTitle());
        eventValues.put("af_currency", "INR");
    }

    /**
     * Shows the cart bar with a singular or plural count label. For example, 1 gives the
     * item_in_cart text and 3 gives items_in_cart with "3". All popups are also cleared so the bar
     * is not covered.
     */
    public void showCart() {
        int itemCount = AppUtility.getBeanFactory().getCartManager().getCartCount();
        String text = "";
        if (itemCount == 1)
            text = FMApplication.getContext().getString(R.string.item_in_cart, String.valueOf(itemCount));
        else text = FMApplication.getContext().getString(R.string.items_in_cart, String.valueOf(itemCount));

        rlMenuCartParentDefault.setVisibility(VISIBLE);
        tvCartItemCountDefault.setText(text);

        resetPopupInMenu();
        // The daily coupon card is hidden only when the cart really has items.
        if (itemCount > 0) rlMenuDailyCoupon.setVisibility(GONE);
    }

    public void hideCart() {
        rlMenuCartParentDefault.setVisibility(GONE);

        // An empty cart also clears the user's chosen delivery time slot from shared state.
        if (menuViewController != null && menuViewController.getCartManager() != null && menuViewController.getCartManager().isCartEmpty())
            AppUtility.getSharedState().setUserSelectedTimeSlot(null);
    }


    /**
     * Single switch used after cart changes; hiding also resets the shared freebie toast flag so
     * the toast can appear again.
     */
    public void cartVisible(boolean isVisible) {
        if (isVisible) {
            showCart();
        } else {
            hideCart();
            AppUtility.getSharedState().setFreebieToastShown(false);
        }
    }


    /**
     * The first four failures (retryCount 0 to 3) refetch with the same address; after that, the
     * server-down popup is shown once.
     */
    public void showFailedFetching(final String message, final AddressDTO addressDTOHashMap) {
        if (retryCount < 4) {
            menuViewController.fetchCatalogue(addressDTOHashMap);
            retryCount++;
        } else if (!isErrorDialogVisible) {
            isErrorDialogVisible = true;
            AppPopupDialogAction.getAppPopupDialogAction().showServerDownPopup();
        }
    }

    public void cantProvideService() {
        try {
            // Nothing is shown while the app is in the background, and the no-service screen is
            // not stacked on itself.
            if (mParentActivity != null && !BaseActivity.isInBackground()) {
                if (!(mParentActivity.getCurrentFragment() instanceof NoServiceFragment)) {
                    mParentActivity.showFragment(new NoServiceFragment(), NoServiceFragment.TAG, 11);
                }
                refreshCatalogue = false;
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Expands the app bar and scrolls both the catalogue and the tab strip to the start, selecting
     * the first tab; the list part is skipped if the menu has not loaded yet.
     */
    public void navigateToTop() {
        if (mParentActivity != null && mainAppbar != null) {
            mainAppbar.setExpanded(true);

            if (layoutManager != null && horizontalLayoutManager != null && tabAdapter != null) {
                layoutManager.scrollToPosition(0);
                tabAdapter.setSelectedItem(0);
                horizontalLayoutManager.scrollToPosition(0);
            }

            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "back to top", "Menu");
        }
    }

    public OrderInfoDetailDTO getLastOrderInfoDetail() {
        return lastOrderInfoDetail;
    }

    public void setLastOrderInfoDetail(OrderInfoDetailDTO lastOrderInfoDetail) {
        this.lastOrderInfoDetail = lastOrderInfoDetail;
    }

    public void showDailyCouponPopup() {

        // The coupon card appears only with an empty cart, no other card active and a coupon from
        // the last fetch.
        if (AppUtility.getBeanFactory().getCartManager().getCartCount() == 0 && !AppUtility.getSharedState().isTrackingPopupEnable() && !AppUtility.getSharedState().isGiftPopupEnabled() && !AppUtility.getSharedState().isFeedbackPopupEnabled() && dailyCoupon != null) {
            resetPopupInMenu();
            tvMenuDailyCouponCode.setText(dailyCoupon.getCoupon());
            tvMenuDailyCouponMessage.setText(dailyCoupon.getMessage());
            rlMenuDailyCoupon.setVisibility(VISIBLE);
        }
        // The coupon handler is removed whether or not the card was shown.
        DailyCouponAction.getDailyCouponAction().removeCouponHandler();
    }

    /**
     * Dispatches clicks by view id for every view that registered this fragment as its listener.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tv_view_gifts || v.getId() == R.id.rl_gift_inline) {
            if (mParentActivity.isMerlinsBeard()) {
                mParentActivity.showGiftAction();
                mParentActivity.setOfferSelectionOnSPAction();
                CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(mParentActivity, "Clicked", "view gifts", "yellow pop up", "");

            }
        } else if (v.getId() == R.id.iv_filter_icon_collapsed) {
            if (mParentActivity.isMerlinsBeard()) {
                // The filter screen opens only when products and a shared filter list exist; this
                // fragment is passed as the reload listener, so onFilterReload or onFilterReset
                // runs on return.
                if (fetchedProducts != null && fetchedProducts.keySet().size() > 0 && CollectionUtils.isNotEmpty(AppUtility.getSharedState().getFilterList())) {
                    FilterFragment filterFragment = new FilterFragment();
                    filterFragment.setFilterList(AppUtility.getSharedState().getFilterList());
                    filterFragment.setReloadClickListener(this);
                    mParentActivity.showFragment(filterFragment, FilterFragment.TAG);
                    // Marks work in progress so the trip to the filter screen does not trigger a
                    // reload in onResume.
                    refreshCatalogue = true;
                }
            }

        } else if (v.getId() == R.id.rl_menu_ham_icon) {
            AppUtility.getBeanFactory().getSharePreferenceUtil().setIsNewHamburgerOptionViewed(true);
            if (mParentActivity != null && !mParentActivity.isFinishing())
                mParentActivity.toggleNavBar();
        } else if (v.getId() == R.id.iv_loc_change) {
            onLocationChangeAction();
        } else if (v.getId() == R.id.rl_menu_cart_parent_default) {
            // A stale bar over an empty cart shows a toast and is hidden instead of opening the
            // cart.
            if (AppUtility.getBeanFactory().getCartManager().isCartEmpty()) {
                Toast.makeText(mParentActivity, "No Items in your Cart!", Toast.LENGTH_SHORT).show();
                hideCart();
            } else {
                mParentActivity.onViewCartClickAction();
            }

        } else if (v.getId() == R.id.rl_menu_order_tracking_popup) {
            OrderMapParentFragment orderMapParentFragment = new OrderMapParentFragment();
            // The tracking card opens the order map for the last placed order id held by
            // RatingAction.
            orderMapParentFragment.setOrderId(RatingAction.getRatingAction().getLastPlacedOrderId());
            mParentActivity.showFragment(orderMapParentFragment, OrderMapParentFragment.TAG);

            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", " track order");
        } else if (v.getId() == R.id.close_menu_tracking) {
            rlMenuOrderTrackingPopup.setVisibility(GONE);
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "dismiss track order");
        } else if (v.getId() == R.id.close_menu_daily_coupon) {
            rlMenuDailyCoupon.setVisibility(GONE);
            DailyCouponAction.getDailyCouponAction().removeCouponHandler();
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "dismiss daily coupon");
        } else if (v.getId() == R.id.rl_dc_parent) {
            // Copies only when a coupon is held; the copy event is reported either way.
            if (dailyCoupon != null)
                AppUtility.copyToClipBoard(mParentActivity, dailyCoupon.getCoupon());
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "copy daily coupon");
        } else if (v.getId() == R.id.rl_back_to_top) {
            navigateToTop();
        } else if (v.getId() == R.id.close_menu_feedback_popup) {
            rlMenuFeedbackPopup.setVisibility(GONE);
        } else if (v.getId() == R.id.iv_menu_offer) {
            PromoCodeFragment promoCodeFragment = new PromoCodeFragment();
            // Opened from the menu with no cart view controller and true as the second argument.
            promoCodeFragment.setCartViewController(null, true);
            mParentActivity.showFragment(promoCodeFragment, PromoCodeFragment.TAG);
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "menu offer");
        } else if (v.getId() == R.id.rl_search) {
            // Search needs the product list built by the last load; without it the user is asked
            // to pull to refresh.
            if (CollectionUtils.isNotEmpty(searchProductsList)) {
                SearchProductFragment searchProductFragment = new SearchProductFragment();
                searchProductFragment.setProductDTOArrayList(searchProductsList);
                mParentActivity.showFragment(searchProductFragment, SearchProductFragment.TAG);
            } else
                Toast.makeText(mParentActivity, "Something went wrong, please pull to refresh menu", Toast.LENGTH_SHORT).show();
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "search product");
        }
    }


    /**
     * Turns a tap on the feedback card into a score and opens the feedback screen for the last
     * order.
     */
    public final View.OnClickListener onFeedbackClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int id = v.getId();
            //Scores run from 1 (most negative) to 5 (most positive); 0 when no rating option was clicked
            int score = 0;
            boolean comment = false;

            if (id == R.id.iv_menu_terrible) {
                score = 1;
            } else if (v.getId() == R.id.iv_menu_sad) {
                score = 2;
            } else if (v.getId() == R.id.iv_menu_ok) {
                score = 3;
            } else if (v.getId() == R.id.iv_menu_good) {
                score = 4;
            } else if (v.getId() == R.id.iv_menu_great) {
                score = 5;
            } else if (v.getId() == R.id.tv_menu_popup_comment_entry_hint) {
                // The comment hint opens the feedback screen with a middle score of 3 and the
                // comment box open.
                score = 3;
                comment = true;
            }
            // An unmatched view id passes a score of 0, and the order detail may be null if the
            // last order lookup did not succeed.
            onMenuRatingOptionAction(getLastOrderInfoDetail(), score, comment);

        }
    };

}
