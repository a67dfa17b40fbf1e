/*
 * Launches the app through AppStart to its menu screen, checks that the main activity's current
 * fragment is a MenuFragment, then waits for a dish name from the server's menu to appear among
 * the texts of the window.
 */
package com.welnedor.jobs;

import static org.junit.Assert.assertTrue;

import com.welnedor.AppStart;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.fragment.product.MenuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The program starts, runs its splash and shows the menu of the server's data. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @Test
    public void startShowsTheMenuFromTheServer() {
        MainActivity activity = AppStart.launchToMenu();
        assertTrue(AppStart.describe(activity), activity.getCurrentFragment() instanceof MenuFragment);
        // The dish name shows up only after the fragment is in place, so runUntil polls for it
        // rather than reading the views once.
        assertTrue(AppStart.runUntil(() -> AppStart.texts(activity.getWindow().getDecorView()).contains("Chicken Dum Biryani"), 20));
    }
}
