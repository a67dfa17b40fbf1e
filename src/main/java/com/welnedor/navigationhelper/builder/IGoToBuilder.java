package com.welnedor.navigationhelper.builder;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Activity overloads produce an Intent; fragment overloads prepare a fragment for a transaction.
 */
public interface IGoToBuilder<A extends IActivityBuilder, F extends IFragmentBuilder> {
    /**
     * Loads the intent with the provided activity
     *
     * @param activity - name of activity to be launched
     * @return - {@link IActivityBuilder} for further use
     */
    A goTo(Class<?> activity);

    /**
     * <p>Creates an Intent for the corresponding activity</p>
     *
     * @param activity - activity class
     * @param bundle   - bundle to be passed to the activity as extras
     * @return - {@link IActivityBuilder} for further use
     */
    A goTo(Class<?> activity, Bundle bundle);

    /**
     * <p>Creates an Intent for the corresponding activity</p>
     *
     * @param activity - activity class
     * @param bundle   - bundle to be passed to the activity
     * @param tag      - extra key under which the bundle is put
     * @return - {@link IActivityBuilder} for further use
     */
    A goTo(Class<?> activity, Bundle bundle, String tag);

    /**
     * <p>Instantiates a {@link Fragment} with the provided class name and
     * prepares it for a fragment transaction</p>
     *
     * @param fragment    - {@link Fragment} class full package name
     * @param containerId - container id on the layout
     * @return - {@link IFragmentBuilder} for further use
     */
    F goTo(String fragment, int containerId);

    /**
     * <p>Instantiates a {@link Fragment} with the provided class name and
     * prepares it for a fragment transaction</p>
     *
     * @param fragment    - {@link Fragment} class full package name
     * @param bundle      - bundle to be passed to the {@link Fragment}
     * @param containerId - container id on the layout
     * @return - {@link IFragmentBuilder} for further use
     */
    F goTo(String fragment, Bundle bundle, int containerId);

    /**
     * <p>Prepares the {@link Fragment} for a fragment transaction</p>
     *
     * @param fragment    - {@link Fragment} instance
     * @param containerId - container id on the layout
     * @return - {@link IFragmentBuilder} for further use
     */
    F goTo(Fragment fragment, int containerId);

    /**
     * <p>Prepares the {@link Fragment} for a fragment transaction</p>
     *
     * @param fragment    - {@link Fragment} instance
     * @param bundle      - bundle to be passed to the {@link Fragment}
     * @param containerId - container id on the layout
     * @return - {@link IFragmentBuilder} for further use
     */
    F goTo(Fragment fragment, Bundle bundle, int containerId);
}
