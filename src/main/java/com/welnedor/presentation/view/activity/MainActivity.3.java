package com.welnedor.presentation.view.activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import androidx.drawerlayout.widget.DrawerLayout;
import com.facebook.AccessToken$$ExternalSyntheticOutline0;
import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.presentation.view.fragment.error.NoServiceFragment;
import com.welnedor.presentation.view.fragment.navbar.AddFreshMoneyFragment;
import com.welnedor.presentation.view.fragment.navbar.NavBarAddressFragment;
import com.welnedor.presentation.view.fragment.navbar.NavBarFaqFragment;
import com.welnedor.presentation.view.fragment.navbar.NavBarFavouritesFragment;
import com.welnedor.presentation.view.fragment.navbar.NavBarNotificationFragment;
import com.welnedor.presentation.view.fragment.navbar.NavBarOfferAndGiftSectionFragment;
import com.welnedor.presentation.view.fragment.navbar.NavBarPayment;
import com.welnedor.presentation.view.fragment.navbar.NavbarOrdersFragment;
import com.welnedor.presentation.view.fragment.navbar.PurchaseGiftCardFragment;
import com.welnedor.presentation.view.fragment.product.MenuFragment;
import com.welnedor.presentation.view.fragment.user.NavBarReferEarnFragment;
import com.welnedor.presentation.view.fragment.user.UserProfileFragment;
import com.welnedor.presentation.view.fragment.user.WelcomeFragment;
import com.welnedor.presentation.view.viewdatacreator.TermsAndConditionAction;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.google.android.material.navigation.NavigationView;

public class MainActivity extends BaseActivity implements View.OnClickListener,ViewSwitcher.ViewFactory{

    private DrawerLayout drawerLayout;

    private RelativeLayout userLayout,rlForGuestUser,rlFreshClub;

    private TextView drawerName;
    private TextView drawerEmail;
    private ImageView userProfile;

    private TextView tvMenu,tvPayment, tvAddresses, tvTrackOrder,  tvFavourites,
            tvNotification, tvOffers, tvGiftCard,tvVoteUp,tvFreshClubOffer;

    private TextView tvRefer;
    private TextView  tvReferOffer;
    private TextView tvFreshmoney;
    private TextView tvFreshmoneyAmount;
    private TextView tvFreshmoneyOffer;

    private TextView icnMenu,icnPayment, icnAddresses,icnTrackOrder,icnFavourites,icnRefer,icnOffers,
            icnVoteUp,icnNotifications,icnGiftCard;

    private TextView tvHelpCenter;

    private ImageView icnFreshmoney;
    private boolean isHamburgerDrawableEnabled = true;

    private View viewNewNotificationIndicator,viewNewGiftIndicator;

    
     /**
      * Looks up every drawer view and wires one shared click listener to all items. It must run
      * after the layout containing activity_main_navigation_view is set, since every lookup
      * assumes a non-null view.
      */
     private void initNavigationDrawer() {

        NavigationView activityMainNavigationView = findViewById(R.id
                .activity_main_navigation_view);
        tvMenu = activityMainNavigationView.findViewById(R.id.tv_main_activity_menu);
        tvPayment = activityMainNavigationView.findViewById(R.id.tv_main_activity_payment);
        tvAddresses = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_addresses);
        tvTrackOrder = activityMainNavigationView
                .findViewById(R.id.tv_main_activity_track_order);

        tvRefer = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_refer_and_earn);
        tvReferOffer = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_refer_offer);
        // The refer-offer label starts hidden.
        tvReferOffer.setVisibility(View.GONE);

        RelativeLayout rlRefer = activityMainNavigationView.findViewById(R.id
                .rl_main_activity_refer);
        tvFavourites = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_product_favourites);
        tvNotification = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_notifications);
        tvOffers = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_offers);
        tvGiftCard = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_gift_card_offers);

        tvVoteUp = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_vote_up);
        tvFreshmoney = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_fresh_money);
        tvFreshmoneyAmount = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_fresh_money_amount);
        tvFreshmoneyOffer = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_fresh_money_offer);
        tvFreshClubOffer = activityMainNavigationView.findViewById(R.id.tv_main_activity_fresh_club_offer);

        tvHelpCenter = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_help_center);

        icnMenu = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_menu_icn);
        icnPayment = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_payment_icn);
        icnAddresses = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_addresses_icn);
        icnTrackOrder = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_track_order_icn);
        icnFavourites = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_favourites_icn);
        icnRefer = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_refer_and_earn_icn);
        icnVoteUp = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_vote_up_icn);
        icnNotifications = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_notification_icn);
        icnOffers = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_offers_icn);
        icnGiftCard = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_gift_card_icn);

        icnFreshmoney = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_fresh_money_icn);

        viewNewNotificationIndicator = activityMainNavigationView.findViewById(R.id
                .view_main_activity_new_notification_indicator);
        // The new-notification and new-gift dots start hidden. They are cleared again when their
        // screens are opened.
        viewNewNotificationIndicator.setVisibility(View.GONE);
        viewNewGiftIndicator = activityMainNavigationView.findViewById(R.id
                .view_main_activity_new_gift_indicator);
        viewNewGiftIndicator.setVisibility(View.GONE);


        LinearLayout llOurBlog = activityMainNavigationView.findViewById(R.id
                .ll_main_activity_our_blog);

        LinearLayout llAboutUs = activityMainNavigationView.findViewById(R.id
                .ll_main_activity_about_us);

        LinearLayout llPrivacyPolicy = activityMainNavigationView.findViewById(R.id
                .ll_main_activity_privacy_policy);

        rlFreshClub = activityMainNavigationView.findViewById(R.id
                .rl_main_activity_fresh_club);

        
        // A single listener dispatches on view id. Any view registered below with no matching case
        // still closes the drawer.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every item is a no-op while isHamburgerDrawableEnabled is false: nothing
                // navigates, no event is pushed and the drawer is not closed.
                if(isHamburgerDrawableEnabled) {
                    MainActivity.access$1702(MainActivity.this);
                    switch (view.getId()) {
                        case R.id.tv_main_activity_menu:
                            // The menu is rebuilt only when neither the no-service screen nor the
                            // menu is already showing. This avoids clearing the stack onto itself
                            // or leaving the no-service state.
                            if (!(getCurrentFragment() instanceof NoServiceFragment) && !(getCurrentFragment() instanceof MenuFragment)) {
                                clearAlltoMenu();
                                enableNavDrawer(true);
                            }
                            // Highlighting and the event happen on every tap, even when no
                            // navigation occurred.
                            setNavItemSelected(tvMenu, icnMenu);
                            CleverEventPushUtility.getCleverEventPushUtility().triggerTodayMenuClickedEvent(MainActivity.this, "Todays menu clicked", "Hamburger menu",getResources().getString(R.string.success));
                            break;

                        case R.id.tv_main_activity_payment:

                            // Each guarded case skips navigation, highlighting and tracking when
                            // its fragment is already current. This prevents stacking a duplicate
                            // copy.
                            if (!(getCurrentFragment() instanceof NavBarPayment)) {
                                setNavItemSelected(tvPayment, icnPayment);
                                enableNavDrawer(true);
                                showFragment(new NavBarPayment(), NavBarPayment.TAG, 15);
                                // Leaving the menu for a drawer screen marks the catalogue as not
                                // needing a refetch.
                                AppUtility.getSharedState().setShouldFetchCatalogue(false);
                                CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(MainActivity.this, "Clicked", "Payments title", "Hamburger");
                            }
                            break;

                        case R.id.tv_main_activity_addresses:
                            if (!(getCurrentFragment() instanceof NavBarAddressFragment)) {
                                NavBarAddressFragment navBarAddressFragment = new NavBarAddressFragment();
                                showFragment(navBarAddressFragment, NavBarAddressFragment.TAG, 15);
                                setNavItemSelected(tvAddresses, icnAddresses);
                                AppUtility.getSharedState().setShouldFetchCatalogue(false);
                                enableNavDrawer(true);
                                CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(MainActivity.this, "Clicked", "Address title", "Hamburger");
                            }
                            break;

                        case R.id.tv_main_activity_track_order:
                            if (!(getCurrentFragment() instanceof NavbarOrdersFragment)) {
                                setNavItemSelected(tvTrackOrder, icnTrackOrder);
                                enableNavDrawer(true);
                                NavbarOrdersFragment navbarOrdersFragment = new NavbarOrdersFragment();
                                showFragment(navbarOrdersFragment, NavbarOrdersFragment.TAG, 15);
                                AppUtility.getSharedState().setShouldFetchCatalogue(false);
                                CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(MainActivity.this, "Clicked", "Order info title", "Hamburger");
                            }
                            break;

                        case R.id.rl_main_activity_refer:
                            // The refer item is highlighted and the nav drawer enabled before the
                            // login checks. Both can still be overridden by the sign-in branch
                            // below.
                            setNavItemSelected(tvRefer, icnRefer);
                            enableNavDrawer(true);

                            // Refer-and-earn needs a logged-in user with a loaded order user.
                            // Otherwise it goes to the welcome screen with the refer sign-in
                            // action and the nav drawer disabled.
                            if (AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn()
                                    && AppUtility.getSharedState().getOrderUserDTO() != null) {
                                // An unverified mobile number starts OTP verification instead of
                                // opening refer-and-earn.
                                if (AppUtility.getSharedState().getOrderUserDTO().isMobileNumberVerified()) {
                                    if (!(getCurrentFragment() instanceof NavBarReferEarnFragment)) {
                                        showFragment(new NavBarReferEarnFragment(), NavBarReferEarnFragment.TAG, 15);
                                    }
                                } else {
                                    verifyUserWithOTP(AppUtility.getSharedState().getOrderUserDTO().getMobileNumber());
                                }
                            } else {
                                setSignInAction(FMApplication.getContext().getResources().getString(R
                                        .string.refer_default_actoin));
                                showFragment(new WelcomeFragment(), WelcomeFragment.TAG);
                                enableNavDrawer(false);
                            }
                            AppUtility.getSharedState().setShouldFetchCatalogue(false);
                            // The refer item is highlighted again after any branch. The catalogue
                            // flag and event are applied whichever path was taken.
                            setNavItemSelected(tvRefer, icnRefer);
                            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(MainActivity.this, "Clicked", "Refer and earn title", "Hamburger");
                            break;


                        case R.id.tv_main_activity_notifications:
                            if (!(getCurrentFragment() instanceof NavBarNotificationFragment)) {
                                NavBarNotificationFragment navBarNotificationFragment = new NavBarNotificationFragment();
                                showFragment(navBarNotificationFragment, NavBarNotificationFragment.TAG, 15);
                                setNavItemSelected(tvNotification, icnNotifications);
                                AppUtility.getSharedState().setShouldFetchCatalogue(false);
                                CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(MainActivity.this, "Clicked", getResources().getString(R.string.clever_notification), "Hamburger");
                                // Opening notifications records them as viewed and hides the
                                // new-item dot. The dot is hidden by default in
                                // initNavigationDrawer.
                                AppUtility.getBeanFactory().getSharePreferenceUtil().setIsNewNotificationViewed(true);
                                viewNewNotificationIndicator.setVisibility(View.GONE);
                                enableNavDrawer(true);
                            }
                            break;

                        case R.id.tv_main_activity_product_favourites:
                            if (!(getCurrentFragment() instanceof NavBarFavouritesFragment)) {
                                setNavItemSelected(tvFavourites, icnFavourites);
                                enableNavDrawer(true);
                                NavBarFavouritesFragment navBarFavouritesFragment = new NavBarFavouritesFragment();
                                showFragment(navBarFavouritesFragment, NavBarFavouritesFragment.TAG, 15);
                                AppUtility.getSharedState().setShouldFetchCatalogue(false);
                                CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(MainActivity.this, "Clicked", "Favourites title", "Catalog");
                            }
                            break;

                        // FreshClub sets the mode before showing the club page, so the page reads
                        // "Hamburger" as its source.
                        case R.id.rl_main_activity_fresh_club:
                            setMode("Hamburger");
                            showClubPDP(false);
                            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(MainActivity.this, "Clicked", "FreshClub", "Hamburger");
                            break;

                        case R.id.tv_main_activity_offers:
                            if (!(getCurrentFragment() instanceof NavBarOfferAndGiftSectionFragment)) {
                                NavBarOfferAndGiftSectionFragment navBarOfferAndGiftSectionFragment = new NavBarOfferAndGiftSectionFragment();
                                // The first value is true when the user is not verified.
                                navBarOfferAndGiftSectionFragment.setValues(!AppUtility.isUserIsVerified(),0);
                                showFragment(navBarOfferAndGiftSectionFragment, NavBarOfferAndGiftSectionFragment.TAG, 15);
                                setNavItemSelected(tvOffers, icnOffers);
                                AppUtility.getSharedState().setShouldFetchCatalogue(false);
                                // Opening offers records gifts as viewed and hides the new-gift
                                // dot.
                                AppUtility.getBeanFactory().getSharePreferenceUtil().setIsNewGiftViewed(true);
                                viewNewGiftIndicator.setVisibility(View.GONE);
                                enableNavDrawer(true);
                            }
                            // The view-gifts event fires even when the offers screen is already
                            // showing.
                            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(MainActivity.this, "Clicked","view gifts","hamburger","");
                            break;

                        case R.id.tv_main_activity_gift_card_offers:
                            if (!(getCurrentFragment() instanceof PurchaseGiftCardFragment)) {
                                enableNavDrawer(true);
                                setNavItemSelected(tvGiftCard, icnGiftCard);
                                showPurchaseGiftCard();
                                AppUtility.getSharedState().setShouldFetchCatalogue(false);
                                CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(MainActivity.this, "Clicked", "GiftCard", "Hamburger");
                            }
                            break;

                        // The drawer header opens the profile or the welcome screen. The drawer is
                        // disabled for either, and no duplicate check is made here.
                        case R.id.rl_activity_main_header_layout:

                            if (AccessToken$$ExternalSyntheticOutline0.m()) {
                                showFragment(new UserProfileFragment(), UserProfileFragment.TAG);
                            } else {
                                setSignInAction(null);
                                showFragment(new WelcomeFragment(), WelcomeFragment.TAG);
                            }
                            // The nav drawer stays disabled on profile, welcome and help-center
                            // screens. Drawer screens re-enable it.
                            enableNavDrawer(false);
                            AppUtility.getSharedState().setShouldFetchCatalogue(false);
                            break;

                        case R.id.tv_main_activity_sign_up:
                            if (!(getCurrentFragment() instanceof WelcomeFragment)) {
                                setSignInAction(null);
                                enableNavDrawer(false);
                                showFragment(new WelcomeFragment(), WelcomeFragment.TAG);
                                CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(MainActivity.this, "Clicked", "Sign up title", "Hamburger");
                            }
                            break;

                        case R.id.tv_main_activity_help_center:
                            if (!(getCurrentFragment() instanceof NavBarFaqFragment)) {
                                setHelpCenterSelected();
                                enableNavDrawer(false);
                                showFragment(new NavBarFaqFragment(), NavBarFaqFragment.TAG, 15);
                                CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(MainActivity.this, "Clicked", FMApplication.getContext().getResources().getString(R.string.clever_help_center), "Catalog");
                                AppUtility.getSharedState().setShouldFetchCatalogue(false);
                            }
                            break;

                        case R.id.ll_main_activity_our_blog:
                            // Blog, about and privacy links open in a bottom sheet without
                            // changing the current fragment or nav selection.
                            TermsAndConditionAction.getTermsAndConditionTask().showBottomSheet(MainActivity.this, "http://www.blog.foodco.example/");
                            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(MainActivity.this, "Clicked", "Our blog title", "Hamburger");
                            break;

                        case R.id.ll_main_activity_about_us:
                            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(MainActivity.this, "Clicked", "About us title", "Hamburger");
                            TermsAndConditionAction.getTermsAndConditionTask().showBottomSheet(MainActivity.this, "https://foodco.example/about");
                            break;

                        case R.id.ll_main_activity_privacy_policy:
                            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(MainActivity.this, "Clicked", "privacy policy title", "Hamburger");
                            TermsAndConditionAction.getTermsAndConditionTask().showBottomSheet(MainActivity.this, "https://foodco.example/privacy");
                            break;

                        // Fresh money only navigates and logs. It sets no highlight, drawer state
                        // or catalogue flag.
                        case R.id.tv_main_activity_fresh_money:
                            if (!(getCurrentFragment() instanceof AddFreshMoneyFragment)) {
                                showFragment(new AddFreshMoneyFragment(),AddFreshMoneyFragment.TAG,15);
                                CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(MainActivity.this, "Clicked", "Freshmoney", "Hamburger");
                            }
                            break;

                    }

                    // Close the drawer after a short delay
                    Handler handler = new Handler();
                    // The 200 ms delay lets the new fragment and selected-item highlight show
                    // before the drawer slides shut. The Handler is bound to the thread that
                    // handles the click, so the close runs on the UI thread too.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // drawerLayout is assigned near the end of initNavigationDrawer, after
                            // this listener is created. That works only because the listener runs
                            // later, on a user click.
                            drawerLayout.closeDrawer(Gravity.START);
                        }
                    }, 200 );
                }
            }
        };

        tvMenu.setOnClickListener(onClickListener);
        tvPayment.setOnClickListener(onClickListener);
        tvAddresses.setOnClickListener(onClickListener);
        tvTrackOrder.setOnClickListener(onClickListener);
        rlRefer.setOnClickListener(onClickListener);
        tvFavourites.setOnClickListener(onClickListener);
        tvOffers.setOnClickListener(onClickListener);
        tvGiftCard.setOnClickListener(onClickListener);
        tvNotification.setOnClickListener(onClickListener);
        tvHelpCenter.setOnClickListener(onClickListener);
        llOurBlog.setOnClickListener(onClickListener);
        llAboutUs.setOnClickListener(onClickListener);
        llPrivacyPolicy.setOnClickListener(onClickListener);
        // tvVoteUp has no case in the switch, so tapping it only closes the drawer.
        tvVoteUp.setOnClickListener(onClickListener);
        tvFreshmoney.setOnClickListener(onClickListener);

        userProfile = activityMainNavigationView.findViewById(R.id.iv_main_activity_profile_image);
        drawerEmail = activityMainNavigationView.findViewById(R.id.tv_activity_main_email);
        drawerName = activityMainNavigationView.findViewById(R.id.tv_activity_main_name);

        // drawerLayout is found on the activity, not inside the navigation view.
        drawerLayout = (DrawerLayout) findViewById(R.id.activity_main_drawer);

        userLayout = activityMainNavigationView.findViewById(R.id.rl_main_activity_user_layout);
        rlForGuestUser = activityMainNavigationView.findViewById(R.id.rl_main_activity_guest_user);

        RelativeLayout rlActivityMainHeaderLayout = activityMainNavigationView.findViewById(R.id.rl_activity_main_header_layout);
        // The header and sign-up views use the same listener, so they also respect
        // isHamburgerDrawableEnabled and close the drawer.
        rlActivityMainHeaderLayout.setOnClickListener(onClickListener);

        TextView tvSignUo = activityMainNavigationView.findViewById(R.id.tv_main_activity_sign_up);
        tvSignUo.setOnClickListener(onClickListener);
        rlFreshClub.setOnClickListener(onClickListener);
    }
}
