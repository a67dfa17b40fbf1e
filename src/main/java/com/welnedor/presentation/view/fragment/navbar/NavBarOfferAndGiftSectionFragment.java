/*
 * Hosts a two-tab pager of offers and gifts with swiping turned off, so the page changes only
 * through a tab tap or from code. setValues must run before the view is built, because
 * onCreateView reads the catalogue flag and the starting tab. When the gifts tab is chosen while
 * this fragment is the current one, showWelcome routes by login state. A logged-in user whose
 * mobile number is unverified goes to OTP verification, and a user who is not logged in goes to
 * the welcome screen. Both of those paths record a gift login action and send the pager back to
 * offers, and every path pushes an analytics screen event.
 */
package com.welnedor.presentation.view.fragment.navbar;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.welnedor.R;
import com.welnedor.domain.model.BackEnum;
import com.welnedor.domain.model.LoginAction;
import com.welnedor.presentation.view.activity.BaseActivity;
import com.welnedor.presentation.view.adapter.user.OfferAndGiftViewPagerAdapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.fragment.user.WelcomeFragment;
import com.welnedor.presentation.view.widget.CustomViewPager;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.google.android.material.tabs.TabLayout;

public class NavBarOfferAndGiftSectionFragment extends BaseFragment implements View.OnClickListener{

    public final static String TAG = NavBarOfferAndGiftSectionFragment.class.getCanonicalName();

    public static final String TAG_SCREEN_NAME = "Offer and Gift";

    private CustomViewPager vpOfferAndGift;

    private TabLayout tlOfferAndGIftTab;

    /**
     * Set only through setValues; when true, onCreateView asks the shared state to fetch the
     * catalogue and sets the back behaviour to MENU.
     */
    private boolean isCatalogueCallRequired;

    /**
     * Starts at PAGE_OFFERS unless setValues replaces it, and is applied once the adapter is in
     * place in onCreateView.
     */
    private int defaultPositionOfTab = OfferAndGiftViewPagerAdapter.PAGE_OFFERS;

    private void initIds(View view){
        vpOfferAndGift = (CustomViewPager) view.findViewById(R.id.vp_offer_and_gift);
        // With paging off a swipe cannot move the pager, so tab selection and setCurrentItem calls
        // are the only ways to change page.
        vpOfferAndGift.setPagingEnabled(false);
        tlOfferAndGIftTab = (TabLayout) view.findViewById(R.id.tl_offer_and_gift_tab);
        // Tab positions are passed straight to setCurrentItem as page indices, so the order these
        // tabs are added must match the adapter's page order.
        tlOfferAndGIftTab.addTab(tlOfferAndGIftTab.newTab().setText("OFFERS"));
        tlOfferAndGIftTab.addTab(tlOfferAndGIftTab.newTab().setText("GIFTS"));
        view.findViewById(R.id.tv_offer_and_gift_ham_icon).setOnClickListener(this);
    }

    private void setAdapter(){
        OfferAndGiftViewPagerAdapter viewPagerAdapter = new OfferAndGiftViewPagerAdapter(getChildFragmentManager());
        // Keeps the tab indicator in step when the page is changed from code, such as the reset to
        // PAGE_OFFERS after a gift redirect.
        vpOfferAndGift.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tlOfferAndGIftTab));
        vpOfferAndGift.setAdapter(viewPagerAdapter);

        // The tab listener is attached only while the fragment is added, since the listener works
        // through mParentActivity.
        if(isAdded()) {
            tlOfferAndGIftTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    try {
                        vpOfferAndGift.setCurrentItem(tab.getPosition());
                        // Acts only when this fragment is the activity's current fragment, so a
                        // tab selection made while another screen is on top triggers no redirect
                        // or event.
                        if(mParentActivity.getCurrentFragment() instanceof NavBarOfferAndGiftSectionFragment) {
                            // Any position other than PAGE_OFFERS is treated as the gifts tab.
                            if(tab.getPosition() == OfferAndGiftViewPagerAdapter.PAGE_OFFERS){
                                CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(mParentActivity,mParentActivity.getResources().getString(R.string.clever_offers));
                            }else {
                                showWelcome();
                            }
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }


            });
        }
    }

    /**
     * Clears any sign-in action and marks the next login as a gift flow, then moves the pager back
     * to offers so the gifts page is left behind while the user signs in or verifies.
     */
    private void setGiftProps(){
        mParentActivity.setSignInAction(null);
        mParentActivity.setLoginAction(LoginAction.GIFT);
        vpOfferAndGift.setCurrentItem(OfferAndGiftViewPagerAdapter.PAGE_OFFERS);
    }

    private void showWelcome(){
        // A user who is logged in but has no order user in the shared state falls to the else
        // branch and is sent to the welcome screen like a logged-out user.
        if (AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn() && AppUtility.getSharedState().getOrderUserDTO() != null) {
            if (!AppUtility.getSharedState().getOrderUserDTO().isMobileNumberVerified()) {
                mParentActivity.verifyUserWithOTP(AppUtility.getSharedState().getOrderUserDTO().getMobileNumber());
                setGiftProps();
                CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameWithSourceEvent(mParentActivity,getResources().getString(R.string.clever_sign_up),"gift section");
            } else {
                CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(mParentActivity,mParentActivity.getResources().getString(R.string.clever_gift_card));
            }
        } else {
            mParentActivity.showFragment(new WelcomeFragment(), WelcomeFragment.TAG);
            setGiftProps();
            CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameWithSourceEvent(mParentActivity,getResources().getString(R.string.clever_sign_up),"gift section");
        }
    }

    @Override
    public void onClick(final View view) {
        // Clicks are ignored while the app is in the background.
        if (view.getId() == R.id.tv_offer_and_gift_ham_icon && !BaseActivity.isInBackground()) {
            mParentActivity.hideKeyBoard(mParentActivity);
            // Short delay so the keyboard is hidden before the nav bar opens
            new Handler().postDelayed(() -> mParentActivity.toggleNavBar(), 50);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offer_and_gift_section, container, false);

        if (isCatalogueCallRequired) {
            AppUtility.getSharedState().setShouldFetchCatalogue(true);
            setBackEnum(BackEnum.MENU);
        }

        initIds(view);
        setAdapter();

        vpOfferAndGift.setCurrentItem(defaultPositionOfTab);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mParentActivity != null) {
            mParentActivity.handleNavbarItems(TAG_SCREEN_NAME);
        }

    }

    /**
     * Has effect only if called before onCreateView, the one place both values are read.
     */
    public void setValues(boolean isCatalogueCallRequired, int defaultPositionOfTab){
        this.isCatalogueCallRequired = isCatalogueCallRequired;
        this.defaultPositionOfTab = defaultPositionOfTab;
    }
}
