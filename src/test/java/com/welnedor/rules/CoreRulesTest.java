/*
 * Checks the shared helpers against a running app. The Navigator's back-stack queries are tested
 * along with its jump back to the menu. LocalMessageManager must deliver a message sent from
 * another thread later and on the main thread, only to listeners still registered. AppUtility is
 * checked for rupee formatting, discount percentages and month names.
 */
package com.welnedor.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import androidx.fragment.app.FragmentManager;

import com.welnedor.AppStart;
import com.welnedor.R;
import com.welnedor.navigationhelper.Navigator;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.fragment.navbar.NavBarFaqFragment;
import com.welnedor.presentation.view.fragment.product.MenuFragment;
import com.welnedor.util.AppUtility;
import com.welnedor.util.localmessagemanager.LocalMessage;
import com.welnedor.util.localmessagemanager.LocalMessageCallback;
import com.welnedor.util.localmessagemanager.LocalMessageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rules of the shared classes that every screen leans on: navigation, messages, money and dates. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void theNavigatorStacksScreensAndGoesBackToANamedOne() {
        MainActivity activity = AppStart.launchToMenu();
        FragmentManager fragments = activity.getSupportFragmentManager();
        // The FAQ screen is pushed above the menu so that the back stack holds the menu's tag; the
        // switch is polled for rather than assumed done after the call.
        activity.showFragment(new NavBarFaqFragment(), NavBarFaqFragment.TAG);
        assertTrue(AppStart.runUntil(() -> activity.getCurrentFragment() instanceof NavBarFaqFragment, 5));

        assertTrue(Navigator.with(activity).utils().canGoBack(fragments));
        // The menu's tag is found in the main frame's back stack, and an unknown name is not.
        assertTrue(Navigator.with(activity).utils().canGoBackToSpecificPoint(MenuFragment.TAG, R.id.activity_main_mainframe, fragments));
        assertFalse(Navigator.with(activity).utils().canGoBackToSpecificPoint("no such screen", R.id.activity_main_mainframe, fragments));
        Navigator.with(activity).utils().goBackToSpecificPoint(MenuFragment.TAG);
        // settle lets the pending pop back to the menu run before the current fragment is read.
        AppStart.settle();
        assertTrue(activity.getCurrentFragment() instanceof MenuFragment);
    }

    @Test
    public void messagesReachTheListenersOfTheMomentOnTheMainThread() throws Exception {
        AppStart.host();
        List<String> heard = new ArrayList<>();
        // Each delivery records the message id, its object and whether it ran on the main looper,
        // so one string checks all three.
        LocalMessageCallback listener = message -> heard.add(message.getId() + ":" + message.getObject()
                + (Looper.myLooper() == Looper.getMainLooper() ? ":main" : ":other"));
        LocalMessageCallback gone = message -> heard.add("removed listener");
        LocalMessageManager.getInstance().addListener(listener);
        LocalMessageManager.getInstance().addListener(gone);
        // A listener removed before the send must never hear the message.
        LocalMessageManager.getInstance().removeListener(gone);

        Thread sender = new Thread(() -> LocalMessageManager.getInstance().send(R.id.msg_address_change, "home"));
        sender.start();
        // join makes sure send has returned on the other thread before the list is checked.
        sender.join();
        assertTrue("delivered later, not inside send()", heard.isEmpty());
        // Running the main looper's queued work delivers the message, once, to the one remaining
        // listener.
        AppStart.settle();
        assertEquals(List.of(R.id.msg_address_change + ":home:main"), heard);
        // LocalMessageManager is one shared instance, so the listener is removed to keep later
        // tests from hearing it.
        LocalMessageManager.getInstance().removeListener(listener);
    }

    @Test
    public void moneyAndDatesAreWrittenAsTheScreensShowThem() {
        AppStart.host();
        assertEquals("₹ 250", AppUtility.addRuppeSymbol("250"));
        assertEquals("₹249", AppUtility.addRuppeSymbolWithOutSpace("249"));
        // (279 - 249) / 279 is 10.75%, and the result is 10, so the percentage is cut, not rounded
        // to 11.
        assertEquals(10, AppUtility.getDiscountPercentage(279, 249));
        // A zero original price gives 0 instead of dividing by zero.
        assertEquals(0, AppUtility.getDiscountPercentage(0, 249));
        // A price that rose, from 189 to 199, also gives 0 rather than a negative discount.
        assertEquals(0, AppUtility.getDiscountPercentage(189, 199));
        assertEquals("January", AppUtility.theMonth(0));
        assertEquals("December", AppUtility.theMonth(11));
        // Months are zero-based with January at 0, and an index past 11 gives an empty string.
        assertEquals("", AppUtility.theMonth(12));
    }
}
