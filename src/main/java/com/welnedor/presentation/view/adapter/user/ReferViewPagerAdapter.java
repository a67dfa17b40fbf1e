/*
 * Supplies the two pages of the Refer and Earn tabs to a ViewPager. It makes a new fragment each
 * time the pager asks for a page, and it labels the tabs from one title array.
 */
package com.welnedor.presentation.view.adapter.user;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.welnedor.presentation.view.fragment.user.ReferralFragment;
import com.welnedor.presentation.view.fragment.user.RewardsFragment;

/**
 * Pages of the Refer and Earn screen, in the order of its tabs: 0 the referral code and share
 * (ReferralFragment), 1 the rewards earned (RewardsFragment). Only the page on screen is resumed.
 */
public class ReferViewPagerAdapter extends FragmentPagerAdapter {

    public static final int PAGE_REFER = 0;
    public static final int PAGE_REWARDS = 1;
    private static final String[] TITLES = {"Refer", "Rewards"};

    public ReferViewPagerAdapter(@NonNull FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Any position other than PAGE_REFER gets the rewards page. The pager only asks for 0 and
        // 1, because getCount is 2.
        return position == PAGE_REFER ? new ReferralFragment() : new RewardsFragment();
    }

    @Override
    public int getCount() {
        // The count comes from TITLES, so a title added there also needs a branch in getItem.
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
