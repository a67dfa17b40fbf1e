package com.welnedor.presentation.view.activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;
import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.AccessToken;
import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.MenuMessageEvent;
import com.welnedor.data.models.response.FilterDTO;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.LoginAction;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.fragment.navbar.AddFreshMoneyFragment;
import com.welnedor.presentation.view.fragment.navbar.NavBarFaqFragment;
import com.welnedor.presentation.view.fragment.navbar.NavBarNotificationFragment;
import com.welnedor.presentation.view.fragment.navbar.NavbarOrdersFragment;
import com.welnedor.presentation.view.fragment.order.OrderMapParentFragment;
import com.welnedor.presentation.view.fragment.product.MenuFragment;
import com.welnedor.presentation.view.fragment.product.NewExploreFragment;
import com.welnedor.presentation.view.fragment.product.OrderFeedbackFragment;
import com.welnedor.presentation.view.fragment.quiz.QuizFragment;
import com.welnedor.presentation.view.fragment.user.LoginFragment;
import com.welnedor.presentation.view.fragment.user.NavBarReferEarnFragment;
import com.welnedor.presentation.view.fragment.user.SignUpFragment;
import com.welnedor.presentation.view.fragment.user.UserProfileFragment;
import com.welnedor.presentation.view.fragment.user.WelcomeFragment;
import com.welnedor.presentation.view.viewdatacreator.AppPopupDialogAction;
import com.welnedor.presentation.view.viewdatacreator.TermsAndConditionAction;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.DeepLinkingDTO;
import com.welnedor.util.StringUtils;
import com.welnedor.util.localmessagemanager.LocalMessageManager;
import com.google.android.apps.nbu.paisa.inapp.client.api.PaymentsClient;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener, ViewSwitcher.ViewFactory {

    public LoginAction loginAction;
    public PaymentsClient paymentsClient;

    private String signInAction;
    private String mode;
    private String orderContactInfo;
    private String productSource = "";
    private String menuVersion;
    private DrawerLayout drawerLayout;
    private RelativeLayout splashLayout;
    private MaterialDialog dialog;
    private String sourceScreen = "";

    /**
     * Unlocks the drawer when true; otherwise locks it closed so it can't be swiped open. Does
     * nothing before the drawer is set.
     */
    public void enableNavDrawer(boolean actionEvent) {
        if (drawerLayout != null) {
            if (actionEvent) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            } else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        }
    }


    /**
     * With a network connection, a non-null error sends the user back to the menu with a dialog
     * and marks the catalogue for refetch. Without a connection it goes to the network handler.
     * The progress bar is hidden in both cases.
     */
    public void failedErrorHandler(AuthenticationRestError authenticationRestError) {
        if (isMerlinsBeard()) {
            if (authenticationRestError != null) {
                AppUtility.getSharedState().setShouldFetchCatalogue(true);
                clearAlltoMenu();
                String appErrorMessage = getResources().getString(R.string.we_are_currently_not_servicing_this_location);
                // The server message replaces the default "not servicing this location" text only
                // if it holds non-whitespace characters.
                if (StringUtils.isNotBlank(authenticationRestError.getMessage()) && authenticationRestError.getMessage().trim().length() > 0) {
                    appErrorMessage = authenticationRestError.getMessage();
                }
                // autoDismiss is off and the dialog can't be cancelled, so only the OK button
                // closes it.
                dialog = new MaterialDialog.Builder(this)
                        .autoDismiss(false)
                        .content(appErrorMessage)
                        .neutralText(getResources().getString(R.string.ok))
                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                // The progress bar is hidden again when OK is pressed, so it stays
                                // hidden after the dialog closes.
                                MainActivity.this.hideProgressBar();
                            }
                        })
                        .build();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                if (dialog != null && !dialog.isShowing())
                    dialog.show();
            }
        } else {
            networkAction(isMerlinsBeard());
        }
        hideProgressBar();
    }

    /**
     * Returns whatever fragment sits in the main frame, or null if none; a fragment there that is
     * not a BaseFragment causes a ClassCastException.
     */
    public BaseFragment getCurrentFragment() {
        return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.activity_main_mainframe);
    }

    public LoginAction getLoginAction() {
        return loginAction;
    }

    public PaymentsClient getPaymentsClient() {
        return paymentsClient;
    }

    public String getSignInAction() {
        return signInAction;
    }

    public String getMode() {
        return mode;
    }

    public String getOrderContactInfo() {
        return orderContactInfo;
    }


    public String getProductSource() {
        return productSource;
    }


    public String getMenuVersion() {
        return menuVersion;
    }


    /**
     * Reverse-geocodes the coordinates. The caller's callback runs only on success and only while
     * the activity is not finishing; failures are dropped, so the callback may never be called.
     */
    public void getAddressFromGoogleApi(LatLng locationCoordinates, final CallBack callBack) {
        AppUtility.getBeanFactory().getGeocodeManager().getAddressFromLatLong(locationCoordinates, new CallBack() {
            @Override
            public void onSuccess(Object addressToConfirm) {
                if (!isFinishing()) {
                    if (callBack != null) callBack.onSuccess(addressToConfirm);
                }
            }

            @Override
            public void onFailure(AuthenticationRestError authenticationRestError) {

            }
        });
    }

    public String getSourceScreen() {
        return sourceScreen;
    }

    /**
     * Returns the empty string, not null, when the key is missing or not convertible to a string;
     * the JSONException is only printed.
     */
    public String getString(JSONObject jsonObject,String key){
        String value = "";
        try {
            value =jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  value;
    }

    /**
     * Routes the pending deep link held in shared state by its page id, only once the splash
     * layout is gone; while the splash is visible it re-posts itself every 1000 ms until the link
     * is consumed or cleared.
     */
    public void deepLinkingRouting() {
        if (splashLayout.getVisibility() == View.GONE) {

            if (drawerLayout != null) {
                drawerLayout.closeDrawers();
            }
            hideKeyBoard(MainActivity.this);
            boolean shouldDeepLinkNavigation = true;

            if (AppUtility.getSharedState().getDeepLinkingDTO() != null) {
                switch (AppUtility.getSharedState().getDeepLinkingDTO().getPageId()) {
                    case "1":
                        if (AccessToken.getCurrentAccessToken() != null) {
                            // User Profile
                            showFragment(new UserProfileFragment(), UserProfileFragment.TAG, 11);
                        } else {
                            // Signin page
                            setLoginAction(LoginAction.DEFAULT);
                            // Without a Facebook access token the user is sent to login and the
                            // routing flag is set, keeping the link so it can be replayed after
                            // sign-in.
                            showFragment(new LoginFragment(), LoginFragment.TAG, 11);
                            AppUtility.getSharedState().setDeeplinkRouting(true);
                            shouldDeepLinkNavigation = false;
                        }
                        // Profile, signup, welcome, fresh money, notification and FAQ routes
                        // switch off catalogue fetching, while opening order tracking switches it
                        // on.
                        AppUtility.getSharedState().setShouldFetchCatalogue(false);
                        break;
                    case "2":
                        //Signup Page
                        if (AccessToken.getCurrentAccessToken() != null) {
                            //User Profile
                            showFragment(new UserProfileFragment(), UserProfileFragment.TAG, 11);
                        } else {
                            //Signup page
                            showFragment(new SignUpFragment(), SignUpFragment.TAG, 11);
                        }
                        AppUtility.getSharedState().setShouldFetchCatalogue(false);
                        break;

                    case "3":
                        //navbar refer and Earn section -  with Referral code
                        if (AppUtility.getSharedState().getDeepLinkingDTO().getReferralCode() != null) {
                            AppUtility.getBeanFactory().getSharePreferenceUtil().setReferralCode(AppUtility.getSharedState().getDeepLinkingDTO().getReferralCode());
                            AppUtility.getBeanFactory().getSharePreferenceUtil().setReferralLine1(AppUtility.getSharedState().getDeepLinkingDTO().getLine1());
                            AppUtility.getBeanFactory().getSharePreferenceUtil().setReferralLine2(AppUtility.getSharedState().getDeepLinkingDTO().getLine2());
                            AppUtility.getBeanFactory().getSharePreferenceUtil().setReferralLine3(AppUtility.getSharedState().getDeepLinkingDTO().getLine3());
                            shouldDeepLinkNavigation = false;
                        } else if (AccessToken.getCurrentAccessToken() != null &&
                                AppUtility.getBeanFactory().getSharePreferenceUtil().getIsUserVerifiedMobile()) {
                            showFragment(new NavBarReferEarnFragment(), NavBarReferEarnFragment.TAG, 11);
                        } else {

                            // This branch calls drawerLayout without the null check used above, so
                            // it relies on the drawer having been set up.
                            drawerLayout.openDrawer(Gravity.START);

                        }
                        break;
                    case "4":
                        if (AccessToken.getCurrentAccessToken() != null) {
                            showFragment(new UserProfileFragment(), UserProfileFragment.TAG, 11);
                        } else {
                            setSignInAction(null);
                            showFragment(new WelcomeFragment(), WelcomeFragment.TAG, 11);
                            AppUtility.getSharedState().setDeeplinkRouting(true);
                            shouldDeepLinkNavigation = false;
                        }
                        AppUtility.getSharedState().setShouldFetchCatalogue(false);
                        break;

                    case "5":
                        // Let the menu handle the deep link, going back to it first if needed
                        if (getCurrentFragment() instanceof MenuFragment) {
                            ((MenuFragment) getCurrentFragment()).deeplinkHandling();
                            shouldDeepLinkNavigation = false;
                        } else {
                            // The 100 ms delay lets the current transaction settle before the
                            // stack is cleared back to the menu; the link stays stored so the menu
                            // can handle it after it appears.
                            new Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            // Read inside the runnable, not before posting, so the
                                            // value seen is the one current when the delay ends.
                                            boolean isRemoveTopLayout = AppUtility.getSharedState().isRemoveTopLayerToMenu();
                                            clearAllToMenuDeeplink(isRemoveTopLayout);
                                        }
                                    },
                                    100L);
                            shouldDeepLinkNavigation = false;
                        }
                        break;

                    // Case "6" has no break and falls through to "19", so both ids share the same
                    // menu handling.
                    case "6":
                        // Menu
                    case "19":
                        // If the menu is already on top nothing is posted, yet the link is still
                        // kept because shouldDeepLinkNavigation is set false for both cases.
                        if (!(getCurrentFragment() instanceof MenuFragment)) {
                            new Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            clearAlltoMenu();
                                        }
                                    },
                                    100L);
                        }
                        shouldDeepLinkNavigation = false;
                        break;

                    case "7":
                        // Show Cart page if the user has items in Cart when he opens the app via deep link
                        if (!AppUtility.getBeanFactory().getCartManager().isCartEmpty()) {
                            onViewCartClickAction();
                        }
                        break;
                    case "8":
                        if (AccessToken.getCurrentAccessToken() != null) {
                            // With an order id, a tracking screen already on top is reused and
                            // only given the new id instead of stacking a second one.
                            if (AppUtility.getSharedState().getDeepLinkingDTO().getOrderId() != null) {

                                if (getCurrentFragment() instanceof OrderMapParentFragment) {
                                    ((OrderMapParentFragment) getCurrentFragment()).setOrderId(AppUtility.getSharedState().getDeepLinkingDTO().getOrderId());
                                } else {
                                    OrderMapParentFragment orderMapParentFragment = new OrderMapParentFragment();
                                    orderMapParentFragment.setOrderId(AppUtility.getSharedState().getDeepLinkingDTO().getOrderId());
                                    showFragment(orderMapParentFragment, OrderMapParentFragment.TAG, 11);
                                    AppUtility.getSharedState().setShouldFetchCatalogue(true);
                                }
                            } else {
                                // This call passes no third argument, unlike most routes here,
                                // which pass 11.
                                showFragment(new NavbarOrdersFragment(), NavbarOrdersFragment.TAG);
                            }
                        } else {
                            // Order links need a logged-in user; otherwise the app falls back to
                            // the menu.
                            clearAlltoMenu();
                        }
                        break;
                    case "9":
                        // TNC
                        if ((AppUtility.getSharedState().getDeepLinkingDTO().getLink()) != null) {
                            TermsAndConditionAction.getTermsAndConditionTask().showBottomSheet(MainActivity.this, AppUtility.getSharedState().getDeepLinkingDTO().getLink());
                        }
                        break;

                    case "10":
                        // Feedback needs both an order id and a logged-in user; if either is
                        // missing nothing is shown and the link is cleared.
                        if (AppUtility.getSharedState().getDeepLinkingDTO().getOrderId() != null && (AccessToken.getCurrentAccessToken() != null)) {
                            // The order id goes through shared preferences, not the fragment,
                            // because OrderFeedbackFragment is created with no arguments.
                            AppUtility.getBeanFactory().getSharePreferenceUtil().setOrderId(AppUtility.getSharedState().getDeepLinkingDTO().getOrderId());
                            showFragment(new OrderFeedbackFragment(), OrderFeedbackFragment.TAG, 11);
                        }
                        break;

                    case "11":
                        // Fresh Money
                        if (AccessToken.getCurrentAccessToken() != null) {
                            showFragment(new AddFreshMoneyFragment(), AddFreshMoneyFragment.TAG, 11);

                        } else {
                            setSignInAction(null);
                            showFragment(new WelcomeFragment(), WelcomeFragment.TAG, 11);
                            AppUtility.getSharedState().setDeeplinkRouting(true);
                            shouldDeepLinkNavigation = false;
                        }
                        AppUtility.getSharedState().setShouldFetchCatalogue(false);
                        break;
                    case "13":
                        //Notification
                        showFragment(new NavBarNotificationFragment(), NavBarNotificationFragment.TAG, 11);
                        AppUtility.getSharedState().setShouldFetchCatalogue(false);
                        break;

                    case "14":
                        showGiftSection(0);
                        CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(MainActivity.this, "Clicked", "view offers", "deeplink", "");
                        break;

                    case "15":
                        showFragment(new NavBarFaqFragment(), NavBarFaqFragment.TAG, 11);
                        AppUtility.getSharedState().setShouldFetchCatalogue(false);
                        break;

                    case "16":
                        setMode("deeplink");
                        if (AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn()) {

                            // The club screen opens whether the sync succeeds or fails; the sync
                            // only tries to refresh user data first.
                            AppUtility.getBeanFactory().getUserManager().syncUserData(true, new CallBack() {

                                @Override
                                public void onSuccess(Object object) {
                                    showClubPDP(false);
                                }

                                @Override
                                public void onFailure(AuthenticationRestError authenticationRestError) {
                                    showClubPDP(false);
                                }
                            });
                        } else {
                            showClubPDP(false);
                        }
                        break;

                    case "17":
                        showGiftSection(1);
                        CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(MainActivity.this, "Clicked", "view gifts", "deeplink", "");
                        break;
                    case "18":
                        //magic screen
                        DeepLinkingDTO deepLinkingDTO = AppUtility.getSharedState().getDeepLinkingDTO();
                        if (deepLinkingDTO != null) {
                            String filterName = deepLinkingDTO.getFilterName();
                            String filterId = deepLinkingDTO.getFilterId();
                            // Both filter fields must be non-blank; the id must parse as a long or
                            // Long.valueOf throws NumberFormatException.
                            if (StringUtils.isNotBlank(filterName) && StringUtils.isNotBlank(filterId)) {
                                FilterDTO filterDTO = new FilterDTO();
                                filterDTO.setName(filterName);
                                filterDTO.setId(Long.valueOf(filterId));
                                NewExploreFragment newExploreFragment = new NewExploreFragment();
                                newExploreFragment.setSelectedFilter(filterDTO);
                                showFragment(newExploreFragment, NewExploreFragment.TAG);
                            }
                        }
                        break;
                    case "20":
                        showFreshPass();
                        break;
                    case "21":
                        showNavBarPayment();
                        break;
                    case "22":
                        //Show qwik silver
                        showGiftCardQwikSilver();
                        break;
                    case "23":
                        if (AccessToken.getCurrentAccessToken() != null) {
                            // The quiz is shown only to users with an access token; other users
                            // get no screen and the link is cleared.
                            showFragment(QuizFragment.newInstance(false), QuizFragment.TAG, 15);
                            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(FMApplication.getContext(), "Clicked", "Quiz_Prediction", "Menu");
                        }
                        break;
                    case "24":
                        showMenuOfferSection();
                        break;
                    case "25":
                        showPurchaseGiftCard();
                        break;
                    case "26":
                        AppUtility.launchPlayStore(this);
                        CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(FMApplication.getContext(), "Clicked", "PlayStoreRate", "Menu");
                        break;
                    default:
                        // An unknown page id is treated as a link this build cannot handle, so the
                        // user is asked to update the app and the popup is logged.
                        AppPopupDialogAction.getAppPopupDialogAction().forceUpdate(MainActivity.this, true, false, FMApplication.getInstance().getResources().getString(R.string.deeplink_update_app));
                        CleverEventPushUtility.getCleverEventPushUtility().triggerNormalPopupEvent(FMApplication.getContext(), "pop up", "Deeplink not available", "displayed", "alert");
                        break;
                }
            }
            // Only routes that finished their work clear the stored link; routes that set
            // shouldDeepLinkNavigation to false keep it so a later screen (login, welcome, the
            // menu) can pick it up again.
            if (shouldDeepLinkNavigation) {
                AppUtility.getSharedState().setDeepLinkingDTO(null);
            }
            // The menu refresh message is sent on every pass after the splash, even when no link
            // was stored or the page id hit the default branch.
            LocalMessageManager.getInstance().send(R.id.msg_menu_refresh, new MenuMessageEvent(MenuMessageEvent.MessageEnum.DEEPLINK, "Deeplink", "MainActivity"));

        } else {
            // Splash still showing: retry the routing later
            splashLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The retry stops by itself once some other path has cleared the stored link,
                    // so a link consumed elsewhere is not routed twice.
                    if (AppUtility.getSharedState().getDeepLinkingDTO() != null) {
                        deepLinkingRouting();
                    }
                }
            }, 1000);
        }
    }

}
