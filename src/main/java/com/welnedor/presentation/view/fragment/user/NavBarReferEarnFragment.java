/*
 * Builds a two-tab Refer/Rewards screen. onCreateView inflates the layout and then calls
 * initViewPager, which reads every child view from that inflated root, so the inflate must come
 * first. Tabs and pager are linked both ways: swiping moves the tab indicator, and tapping a tab
 * moves the pager. Tapping a tab also logs an analytics screen event and shows the terms link only
 * on the Refer tab. The hamburger icon hides the keyboard and then toggles the navigation drawer,
 * and onResume marks this screen in the nav bar.
 */
package com.welnedor.presentation.view.fragment.user;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.welnedor.R;
import com.welnedor.presentation.view.activity.BaseActivity;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.adapter.user.ReferViewPagerAdapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.viewdatacreator.TermsAndConditionAction;
import com.welnedor.util.CleverEventPushUtility;
import com.google.android.material.tabs.TabLayout;

public class NavBarReferEarnFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = NavBarReferEarnFragment.class.getCanonicalName();
    /**
     * Passed to handleNavbarItems on every resume to mark this screen in the nav bar.
     */
    public static final String TAG_ScreenName = "Refer and Earn";
    /**
     * Inflated root, set in onCreateView before initViewPager runs; all findViewById lookups below
     * depend on it being non-null.
     */
    private View referEarnView;
    private ViewPager viewPager;
    private TextView termsAndCondition;
    private void initViewPager() {
        TabLayout tabLayout = referEarnView.findViewById(R.id.tb_refer_earn_tab);
        viewPager = referEarnView.findViewById(R.id.vp_refer_earn);
        termsAndCondition=referEarnView.findViewById(R.id.tv_refer_earn_terms_and_condition);
        termsAndCondition.setOnClickListener(this);

        // Tab order must match the adapter's page order, because a tab's position is used directly
        // as the pager index.
        tabLayout.addTab(tabLayout.newTab().setText("Refer"));
        tabLayout.addTab(tabLayout.newTab().setText("Rewards"));

        ReferViewPagerAdapter adapter=new ReferViewPagerAdapter(getChildFragmentManager());
        // Moves the tab indicator when the user swipes pages; the tab listener below handles the
        // reverse direction.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        viewPager.setAdapter(adapter);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The pager switches page before the analytics call and the terms visibility
                // change.
                viewPager.setCurrentItem(tab.getPosition());
                // PAGE_REFER is the Refer tab; any other position is treated as Rewards.
                if(tab.getPosition()==ReferViewPagerAdapter.PAGE_REFER){
                    CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameWithSourceEvent(mParentActivity,getResources().getString(R.string.clever_Referral),"profile section");
                    // The terms link is shown only on the Refer tab and hidden on any other tab.
                    termsAndCondition.setVisibility(View.VISIBLE);
                }
                else {
                    CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameWithSourceEvent(mParentActivity,getResources().getString(R.string.clever_Rewards),"profile section");
                    termsAndCondition.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        referEarnView.findViewById(R.id.tv_refer_earn_ham_icon).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignores taps while the app is in the background.
                if (!BaseActivity.isInBackground()) {
                    mParentActivity.hideKeyBoard(mParentActivity);
                    // The no-argument Handler posts to the current (main) thread's looper, so the
                    // drawer toggles 50 ms after the keyboard-hide request.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mParentActivity.toggleNavBar();
                        }
                    },50);
                }

            }
        });
        mParentActivity.hideProgressBar();
    }

    @Override
    public void onClick(View view) {
        // Only the terms view is registered with this listener, so every other id is ignored.
        if (view.getId() == R.id.tv_refer_earn_terms_and_condition) {
            TermsAndConditionAction.getTermsAndConditionTask().showBottomSheet(mParentActivity,"https://shop.example/referral-terms-and-conditions");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        referEarnView = inflater.inflate(R.layout.fragment_refer_earn, container, false);
        initViewPager();
        return referEarnView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null-guarded because the fragment may be resumed without a parent activity set.
        if (mParentActivity != null)
            mParentActivity.handleNavbarItems(TAG_ScreenName);
    }
}
