package com.welnedor.navigationhelper.builder;

import androidx.fragment.app.FragmentManager;

/**
 * Back stack helpers. The pop methods work on the FragmentManager of the activity the Navigator
 * was created with.
 */
public interface INavigatorUtils<U extends INavigatorUtils> {

    /**
     * @return true when the back stack of the given manager holds at least one entry
     */
    boolean canGoBack(FragmentManager fragmentManager);

    /**
     * @param tag         - back stack name (the tag the fragment was added with)
     * @param containerId - container the fragment must sit in
     * @return true when an entry named tag is on the back stack and its fragment belongs to
     * containerId
     */
    boolean canGoBackToSpecificPoint(String tag, int containerId, FragmentManager fragmentManager);

    /**
     * Pops every entry above the one named tag; the tagged entry stays.
     */
    void goBackToSpecificPoint(String tag);

    /**
     * Pops the top back stack entry.
     */
    void goToPreviousBackStack();
}
