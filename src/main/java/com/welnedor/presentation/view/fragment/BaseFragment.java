/*
 * Base class for the app's screens hosted in MainActivity. When attached, it casts the context to
 * MainActivity and keeps it. On resume and stop it uses that activity to hide the keyboard, and on
 * resume also to turn the navigation drawer on or off depending on the concrete type of the
 * activity's current fragment. Subclasses use the same reference to route REST errors and show or
 * hide the progress bar, and can report screen views and events to a Google Analytics tracker
 * taken from the application. Subclasses override getTAG, getTitle, isRetainState and
 * bottomButtonClicked to change the defaults given here.
 */
package com.welnedor.presentation.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.welnedor.FMApplication;
import com.welnedor.data.network.ApiConstants;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.BackEnum;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.fragment.address.AddAddressFragment;
import com.welnedor.presentation.view.fragment.address.ShippingAddressFragment;
import com.welnedor.presentation.view.fragment.error.NoServiceFragment;
import com.welnedor.presentation.view.fragment.navbar.AddFreshMoneyFragment;
import com.welnedor.presentation.view.fragment.navbar.FaqFragment;
import com.welnedor.presentation.view.fragment.navbar.FreshClubPDP;
import com.welnedor.presentation.view.fragment.navbar.NavBarAddressFragment;
import com.welnedor.presentation.view.fragment.navbar.NavBarFaqFragment;
import com.welnedor.presentation.view.fragment.navbar.NavBarFavouritesFragment;
import com.welnedor.presentation.view.fragment.navbar.NavBarNotificationFragment;
import com.welnedor.presentation.view.fragment.navbar.NavBarOfferAndGiftSectionFragment;
import com.welnedor.presentation.view.fragment.navbar.NavBarPayment;
import com.welnedor.presentation.view.fragment.navbar.NavbarOrdersFragment;
import com.welnedor.presentation.view.fragment.navbar.OrderFaqFragment;
import com.welnedor.presentation.view.fragment.navbar.WalletRechargeMoneyFragment;
import com.welnedor.presentation.view.fragment.order.OrderMapParentFragment;
import com.welnedor.presentation.view.fragment.payment.AddNewCardFragment;
import com.welnedor.presentation.view.fragment.payment.NetBankingFragment;
import com.welnedor.presentation.view.fragment.payment.PayLaterOtpVerification;
import com.welnedor.presentation.view.fragment.payment.PaymentFragment;
import com.welnedor.presentation.view.fragment.payment.PromoCodeFragment;
import com.welnedor.presentation.view.fragment.product.CartFragment;
import com.welnedor.presentation.view.fragment.product.FilterFragment;
import com.welnedor.presentation.view.fragment.product.InlineUpsellFragment;
import com.welnedor.presentation.view.fragment.product.MenuFragment;
import com.welnedor.presentation.view.fragment.product.NewExploreFragment;
import com.welnedor.presentation.view.fragment.product.NewProductDetailFragment;
import com.welnedor.presentation.view.fragment.product.OrderFeedbackFragment;
import com.welnedor.presentation.view.fragment.product.ProductCustomizationFragment;
import com.welnedor.presentation.view.fragment.product.ProductCustomizationRemoveItemFragment;
import com.welnedor.presentation.view.fragment.search.DefaultSearchFragment;
import com.welnedor.presentation.view.fragment.search.SearchFragment;
import com.welnedor.presentation.view.fragment.user.ChangePasswordFragment;
import com.welnedor.presentation.view.fragment.user.EditUserProfileFragment;
import com.welnedor.presentation.view.fragment.user.LoginFragment;
import com.welnedor.presentation.view.fragment.user.NavBarReferEarnFragment;
import com.welnedor.presentation.view.fragment.user.SignUpFragment;
import com.welnedor.presentation.view.fragment.user.UserProfileFragment;
import com.welnedor.presentation.view.fragment.user.WelcomeFragment;
import com.welnedor.presentation.view.fragment.user.forgotpassword.CreatePasswordFragment;
import com.welnedor.presentation.view.fragment.user.forgotpassword.ForgotPasswordFragment;
import com.welnedor.presentation.view.fragment.user.forgotpassword.VerifyWithOtpFragment;
import com.welnedor.util.AppUtility;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Abstract only so that each screen must be a subclass; it declares no abstract methods, just
 * defaults to override.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set only in onAttach(Context) and null before then; onResume, onStop, the progress methods
     * and enableNavBar dereference it without a null check, so they must run only while attached.
     */
    public MainActivity mParentActivity;
    /**
     * Fetched again from the application on every analytics call, so it only caches the tracker
     * used last.
     */
    private Tracker mTracker;
    /**
     * Starts empty; no method in this class reads or writes it.
     */
    public String title = "";
    private BackEnum backEnum = BackEnum.DEFAULT;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host context is not a MainActivity, so these fragments
        // can only be attached to that activity.
        mParentActivity = (MainActivity) context;
    }

    /**
     * Only delegates to super; the Context overload above is where the parent activity is
     * captured.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    /**
     * Override with the tag
     */
    public String getTAG() {
        return "basefragment";
    }

    /**
     * Default false makes onResume call setRetainInstance(true) again; a subclass returning true
     * skips that call, though onCreate has already set it.
     */
    public boolean isRetainState() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps this fragment object across configuration changes, and
        // onAttach then points mParentActivity at the new activity.
        setRetainInstance(true);
    }

    /**
     * Empty and does not call super, so nothing is added to outState for this fragment.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * For the screen name using in the Google Analytics
     */
    public void setScreenNameAnalytics(String name) {
        // Replacing null with an empty string keeps the screen name as "Android Screen : " instead
        // of "Android Screen : null".
        if (name == null) {
            name = "";
        }
        mTracker = FMApplication.getInstance().getDefaultTracker();
        // Screen views are sent only when ApiConstants.production is true; otherwise the tracker
        // is still fetched but no hit is sent.
        if (ApiConstants.production) {
            mTracker.setScreenName("Android Screen : " + name);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    public void setEventsGAnalyticsParams(String category, String action,
                                          String label) {
        mTracker = FMApplication.getInstance().getDefaultTracker();
        // Each null argument becomes an empty string before the hit is built; for example, (null,
        // "tap", null) sends category "", action "tap" and label "".
        if (category == null) {
            category = "";
        }

        if (action == null) {
            action = "";
        }

        if (label == null) {
            label = "";
        }

        // Unlike screen views, events are sent without checking ApiConstants.production.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category).setAction(action)
                .setLabel(label).build());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first.
        if (!isRetainState()) {
            setRetainInstance(true);
        }

        // When MainActivity's static instance is null the splash view is refreshed through the
        // host activity; the lines after this block still run and use mParentActivity.
        if(MainActivity.getInstance() == null) {
            AppUtility.refreshSplashView(getActivity());
        }

        // The keyboard is hidden both here and in onStop, so it is dismissed on entering and on
        // leaving the screen.
        mParentActivity.hideKeyBoard(mParentActivity);
        // The drawer state is recomputed on every resume, so returning to a screen restores its
        // own setting.
        enableNavBar();
    }

    @Override
    public void onStop() {
        super.onStop();
        mParentActivity.hideKeyBoard(mParentActivity);
    }

    /**
     * No-op hook; subclasses override it to react to the bottom button.
     */
    public void bottomButtonClicked() {

    }

    public BackEnum getBackEnum() {
        return backEnum;
    }

    /**
     * Returns an empty string unless a subclass overrides it.
     */
    public String getTitle() {
        return "";
    }

    public void setBackEnum(BackEnum backEnum) {
        this.backEnum = backEnum;
    }

    public void error(AuthenticationRestError authenticationRestError) {
        // Both the activity and the error must be non-null, otherwise the error is ignored without
        // any message.
        if (mParentActivity != null && authenticationRestError != null) {
            mParentActivity.failedErrorHandler(authenticationRestError);
        }
    }

    public void handleCartError(AuthenticationRestError authenticationRestError) {
        // Same guard as error(), but the error goes to the activity's cart handler instead of the
        // general failure handler.
        if (mParentActivity != null && authenticationRestError != null) {
            mParentActivity.cartErrorHandler(authenticationRestError);
        }
    }

    public void showProgressView() {
        // No null check, so calling this before onAttach throws NullPointerException.
        mParentActivity.showProgressBar();
    }

    public void hideProgressView() {
        // Like showProgressView, this requires an attached parent activity.
        mParentActivity.hideProgressBar();
    }

    /**
     * Enables or disables the navigation drawer depending on the current screen.
     */
    public void enableNavBar() {
        // Uses the fragment the activity reports as current rather than this instance. The
        // instanceof chain stops at the first match, so a subclass of a listed type takes the
        // branch of the earliest listed ancestor. For example, CartFragment disables the drawer
        // and MenuFragment enables it. If the current fragment is null or matches none of the
        // types, enableNavDrawer is not called and the drawer keeps its previous state.
        BaseFragment currentFragment = mParentActivity.getCurrentFragment();
        if(currentFragment instanceof AddAddressFragment) {
            mParentActivity.enableNavDrawer(false);
        }else if(currentFragment instanceof ShippingAddressFragment){
            mParentActivity.enableNavDrawer(false);
        }else if(currentFragment instanceof NoServiceFragment){
            // The error screen for an unavailable service keeps the drawer enabled.
            mParentActivity.enableNavDrawer(true);
        }else if(currentFragment instanceof AddFreshMoneyFragment){
            mParentActivity.enableNavDrawer(false);
        }else if(currentFragment instanceof FaqFragment){
            mParentActivity.enableNavDrawer(false);
        }else if(currentFragment instanceof NavBarAddressFragment){
            mParentActivity.enableNavDrawer(true);
        }else if(currentFragment instanceof NavBarFaqFragment){
            mParentActivity.enableNavDrawer(false);
        }else if(currentFragment instanceof NavBarFavouritesFragment){
            mParentActivity.enableNavDrawer(true);
        }else if(currentFragment instanceof FreshClubPDP){
            mParentActivity.enableNavDrawer(true);
        }else if(currentFragment instanceof NavBarNotificationFragment){
            mParentActivity.enableNavDrawer(false);
        }else if(currentFragment instanceof NavBarOfferAndGiftSectionFragment){
            mParentActivity.enableNavDrawer(true);
        }else if(currentFragment instanceof PaymentFragment){
            // Payment and checkout screens in this chain disable the drawer.
            mParentActivity.enableNavDrawer(false);
        }else if(currentFragment instanceof NavbarOrdersFragment){
            mParentActivity.enableNavDrawer(true);
        }else if(currentFragment instanceof NavBarPayment){
            mParentActivity.enableNavDrawer(true);
        }else if(currentFragment instanceof OrderFaqFragment){
            mParentActivity.enableNavDrawer(false);
        }else if(currentFragment instanceof WalletRechargeMoneyFragment){
            mParentActivity.enableNavDrawer(false);
        }else if(currentFragment instanceof OrderMapParentFragment){
            mParentActivity.enableNavDrawer(false);
        }else if(currentFragment instanceof AddNewCardFragment){
            mParentActivity.enableNavDrawer(false);
        }else if(currentFragment instanceof NetBankingFragment){
            mParentActivity.enableNavDrawer(false);
        }else if(currentFragment instanceof PayLaterOtpVerification){
            mParentActivity.enableNavDrawer(false);
        }else if(currentFragment instanceof PromoCodeFragment){
            mParentActivity.enableNavDrawer(false);
        }else if(currentFragment instanceof CartFragment){
            mParentActivity.enableNavDrawer(false);
        }else if(currentFragment instanceof MenuFragment){
            // Among the product screens in this chain, only the menu enables the drawer.
            mParentActivity.enableNavDrawer(true);
        }else if(currentFragment instanceof NewExploreFragment){
            mParentActivity.enableNavDrawer(false);
        }else if(currentFragment instanceof FilterFragment){
            mParentActivity.enableNavDrawer(false);
        }else if(currentFragment instanceof InlineUpsellFragment){
            mParentActivity.enableNavDrawer(false);
        }else if(currentFragment instanceof OrderFeedbackFragment){
            mParentActivity.enableNavDrawer(false);
        }else if(currentFragment instanceof ProductCustomizationFragment){
            mParentActivity.enableNavDrawer(false);
        }else if(currentFragment instanceof ProductCustomizationRemoveItemFragment){
            mParentActivity.enableNavDrawer(false);
        }else if(currentFragment instanceof NewProductDetailFragment){
            mParentActivity.enableNavDrawer(false);
        }else if(currentFragment instanceof DefaultSearchFragment){
            mParentActivity.enableNavDrawer(false);
        }else if(currentFragment instanceof SearchFragment){
            mParentActivity.enableNavDrawer(false);
        }else if(currentFragment instanceof CreatePasswordFragment){
            // The password, login, sign-up, profile and welcome screens that follow all disable
            // the drawer, except NavBarReferEarnFragment, which enables it.
            mParentActivity.enableNavDrawer(false);
        }else if(currentFragment instanceof ForgotPasswordFragment){
            mParentActivity.enableNavDrawer(false);
        }else if(currentFragment instanceof VerifyWithOtpFragment){
            mParentActivity.enableNavDrawer(false);
        }else if(currentFragment instanceof ChangePasswordFragment){
            mParentActivity.enableNavDrawer(false);
        }else if(currentFragment instanceof EditUserProfileFragment){
            mParentActivity.enableNavDrawer(false);
        }else if(currentFragment instanceof LoginFragment){
            mParentActivity.enableNavDrawer(false);
        }else if(currentFragment instanceof NavBarReferEarnFragment){
            mParentActivity.enableNavDrawer(true);
        }else if(currentFragment instanceof SignUpFragment){
            mParentActivity.enableNavDrawer(false);
        }else if(currentFragment instanceof UserProfileFragment){
            mParentActivity.enableNavDrawer(false);
        }else if(currentFragment instanceof WelcomeFragment){
            mParentActivity.enableNavDrawer(false);
        }
    }
}
