/*
 * Supplies the two pages of the Offer and Gift tabs to a ViewPager. It makes a new fragment each
 * time the pager asks for a page, and it labels the tabs from one title array.
 */
package com.welnedor.presentation.view.adapter.user;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.welnedor.presentation.view.fragment.navbar.NavBarGiftFragment;
import com.welnedor.presentation.view.fragment.navbar.NavBarOfferFragment;

/**
 * Pages of the Offer and Gift screen, in the order of its tabs: 0 the offers (NavBarOfferFragment),
 * 1 the gift cards (NavBarGiftFragment). Only the page on screen is resumed.
 */
public class OfferAndGiftViewPagerAdapter extends FragmentPagerAdapter {

    public static final int PAGE_OFFERS = 0;
    public static final int PAGE_GIFTS = 1;
    private static final String[] TITLES = {"OFFERS", "GIFTS"};

    public OfferAndGiftViewPagerAdapter(@NonNull FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Any position other than PAGE_OFFERS gets the gift page. The pager only asks for 0 and 1,
        // because getCount is 2.
        return position == PAGE_OFFERS ? new NavBarOfferFragment() : new NavBarGiftFragment();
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
