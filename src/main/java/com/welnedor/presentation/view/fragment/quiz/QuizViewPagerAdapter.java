/*
 * Serves a prebuilt list of question pages to the quiz pager by index, so the list alone decides
 * the page count and order.
 */
package com.welnedor.presentation.view.fragment.quiz;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class QuizViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> childFragments;

    public QuizViewPagerAdapter(FragmentManager fragmentManager,List<Fragment> childFragments) {
        super(fragmentManager);
        this.childFragments = childFragments;
    }

    @Override
    public int getCount() {
        return childFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return childFragments.get(position);
    }

    /**
     * Titles a page by its class's simple name, for example QuizRadioQuestionFragment for a
     * two-option page.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        String name = getItem(position).getClass().getName();
        return name.subSequence(name.lastIndexOf(".") + 1, name.length());
    }

}
