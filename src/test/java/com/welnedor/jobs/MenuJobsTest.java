/*
 * Drives the app's menu screens through their real views in Robolectric and checks the results
 * both on screen and in the records of the test server reached through AppStart.server(). Every
 * test starts with menu(), which launches the app, confirms the location and waits for the
 * server's dishes. After that, the helpers find a dish's row by scrolling a RecyclerView one
 * position at a time and settling, then tap views inside it. Cart checks read the last cart the
 * server recorded rather than the cart bar, so prices and quantities are those the server
 * computed. The activity menu() started is kept in a static field so that the @After method can
 * detach that activity's fragments from the app-wide LocalMessageManager.
 */
package com.welnedor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.welnedor.AppStart;
import com.welnedor.R;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.fragment.navbar.NavBarFavouritesFragment;
import com.welnedor.presentation.view.fragment.product.FilterFragment;
import com.welnedor.presentation.view.fragment.product.MenuFragment;
import com.welnedor.presentation.view.fragment.product.NewExploreFragment;
import com.welnedor.presentation.view.fragment.product.NewProductDetailFragment;
import com.welnedor.presentation.view.fragment.product.ProductCustomizationFragment;
import com.welnedor.presentation.view.fragment.product.ProductCustomizationRemoveItemFragment;
import com.welnedor.presentation.view.fragment.product.SearchProductFragment;
import com.welnedor.presentation.view.fragment.user.LoginFragment;
import com.welnedor.presentation.view.fragment.user.WelcomeFragment;
import com.welnedor.presentation.view.widget.NumberButton;
import com.welnedor.util.AppUtility;
import com.welnedor.util.localmessagemanager.LocalMessageCallback;
import com.welnedor.util.localmessagemanager.LocalMessageManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The menu, search and filters, product details, customisation, the cart from the menu, favourites. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

    /**
     * Set only by menu(), before its first assertion, and set back to null by leaveTheApp; it is
     * null whenever no test is running.
     */
    private static MainActivity started;

    /**
     * Robolectric never stops a test's activity, so its screens would stay registered with the
     * app-wide message bus and take the next test's messages (a deep link, say): unregister them.
     */
    @After
    public void leaveTheApp() {
        // Null when a test failed before menu() stored an activity, for example inside
        // AppStart.launch(); in that case there is nothing to unregister.
        if (started != null) {
            // Only fragments still held by the fragment manager are visited, and only those that
            // implement LocalMessageCallback are removed as listeners.
            for (Fragment fragment : started.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof LocalMessageCallback) {
                    LocalMessageManager.getInstance().removeListener((LocalMessageCallback) fragment);
                }
            }
            // Cleared so that the next test's cleanup cannot reach fragments of an activity that
            // has already been handled.
            started = null;
        }
    }

    /** Starts the app and confirms the location as a user does, until the menu shows the server's dishes. */
    private static MainActivity menu() {
        MainActivity activity = AppStart.launch();
        // Stored before any wait or assertion, so the @After cleanup still runs for this activity
        // if the menu never loads.
        started = activity;
        View confirm = activity.findViewById(R.id.btn_curr_loc_confirm);
        // The confirm button is tapped only when the app has not already reached MenuFragment and
        // the button is on screen; otherwise the launch went straight to the menu.
        if (!(activity.getCurrentFragment() instanceof MenuFragment) && confirm != null && confirm.isShown()) {
            confirm.performClick();
        }
        // "Chicken Dum Biryani" marks that the server's menu has arrived and been drawn; on
        // timeout, the message is AppStart.describe's account of the screen.
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> shows(activity, "Chicken Dum Biryani"), 20));
        return activity;
    }

    /**
     * Matches a whole text exactly, because List.contains compares entire strings; "Raita" does
     * not match a longer label that contains it.
     */
    private static boolean shows(MainActivity activity, String text) {
        return AppStart.texts(activity.getWindow().getDecorView()).contains(text);
    }

    /** The row of a dish in a list of the screen, scrolled into view. */
    private static View row(MainActivity activity, int listId, String dish) {
        // Searches the current fragment's view, so the list must belong to the screen in front; a
        // fragment without a view throws a NullPointerException here.
        RecyclerView list = activity.getCurrentFragment().getView().findViewById(listId);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is scrolled to and settled before the lookup, because
            // findViewHolderForAdapterPosition returns null for a position that has no bound
            // holder.
            list.scrollToPosition(i);
            AppStart.settle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // A row matches when one of its texts equals the dish name exactly; the first such
            // position is returned.
            if (holder != null && AppStart.texts(holder.itemView).contains(dish)) {
                return holder.itemView;
            }
        }
        // Reached only when no row carries the name, for example a dish the server left out or one
        // the current filter hid.
        throw new AssertionError(dish + " is not listed: " + AppStart.describe(activity));
    }

    /**
     * Depth-first search that returns the first TextView, in child order, whose text equals the
     * given text; it returns null when there is none. Callers call performClick on the result
     * directly, so a missing text ends the test with a NullPointerException.
     */
    private static View childWithText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = childWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when the server has recorded no cart yet, or when no line has this product id.
     * A missing "items" node iterates as empty, and a missing "productId" reads as 0.
     */
    private static JsonNode cartLine(long productId) {
        JsonNode cart = AppStart.server().getLastCart();
        if (cart != null) {
            for (JsonNode line : cart.path("items")) {
                if (line.path("productId").asLong() == productId) {
                    return line;
                }
            }
        }
        return null;
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Yields "" when no dialog was ever shown or the latest one is dismissed. Otherwise it
        // joins all of the dialog's texts with " | ", so a test can look for any message in one
        // contains call.
        return dialog == null || !dialog.isShowing() ? "" : String.join(" | ", AppStart.texts(dialog.getWindow().getDecorView()));
    }

    @Test
    public void browseTheMenuWithItsBanners() {
        MainActivity activity = menu();
        assertTrue(activity.getCurrentFragment() instanceof MenuFragment);
        List<String> texts = AppStart.texts(activity.getWindow().getDecorView());
        // "₹249" is the biryani's price, the same 249 the customisation test adds its add-on to.
        assertTrue(texts.toString(), texts.contains("Biryani") && texts.contains("₹249"));
        RecyclerView banners = activity.findViewById(R.id.rv_banner_items);
        // The server sends three banners; the positions used below are 1 for the veg collection
        // and 2 for the video.
        assertEquals(3, banners.getAdapter().getItemCount());
        // the kitchen banner plays its video in the app's player
        bannerImage(activity, 2).performClick();
        AppStart.settle();
        // Video playback is shown in a layout of the main activity, not in a fragment, so the
        // lookup runs on the activity.
        assertTrue(activity.findViewById(R.id.rl_activity_main_video_player).isShown());
    }

    /** The image of the banner at this position, scrolled into view. */
    private static View bannerImage(MainActivity activity, int position) {
        RecyclerView banners = activity.findViewById(R.id.rv_banner_items);
        // Scrolled and settled first so the holder exists; an index with no holder makes
        // findViewHolderForAdapterPosition return null, which throws here.
        banners.scrollToPosition(position);
        AppStart.settle();
        return banners.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_banner_image);
    }

    @Test
    public void exploreTheVegDishesFromABanner() {
        MainActivity activity = menu();
        bannerImage(activity, 1).performClick();
        assertExploresTheVegDishes(activity);

        // the same collection from a notification's link
        activity.onBackPressed();
        assertTrue(AppStart.runUntil(() -> activity.getCurrentFragment() instanceof MenuFragment, 5));
        Intent link = new Intent(activity, MainActivity.class);
        // With these extras, the assertion that follows expects the same veg collection that
        // banner 1 opened.
        link.putExtra("wzrk_pn", "true");
        link.putExtra("pageId", "18");
        link.putExtra("filterName", "Veg");
        link.putExtra("filterId", "50");
        // Called directly, as when the running activity receives a notification's intent.
        activity.onNewIntent(link);
        assertExploresTheVegDishes(activity);
    }

    private static void assertExploresTheVegDishes(MainActivity activity) {
        assertTrue(AppStart.runUntil(() -> activity.getCurrentFragment() instanceof NewExploreFragment, 5));
        // the explore screen's own list, which attaches after a short delay
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> AppStart.texts(activity.getCurrentFragment().getView()).contains("Veg Dum Biryani"), 5));
        List<String> texts = AppStart.texts(activity.getCurrentFragment().getView());
        // The filter counts only if non-veg dishes of the menu are absent from this list.
        assertTrue(texts.toString(), !texts.contains("Chicken Dum Biryani") && !texts.contains("Egg Curry Bowl"));
    }

    @Test
    public void addAndRemoveADishWithTheCartPricedByTheServer() {
        MainActivity activity = menu();
        // The Paneer Tikka Bowl, product 1003, has its add button on the row and goes straight
        // into the cart, with no customisation screen in between.
        row(activity, R.id.rv_menu, "Paneer Tikka Bowl").findViewById(R.id.rl_add_cart).performClick();
        assertTrue(AppStart.runUntil(() -> cartLine(1003) != null, 10));
        JsonNode cart = AppStart.server().getLastCart();
        assertEquals(189, cart.path("paymentDetails").path("subTotalAmount").asInt());
        // Worked example: subtotal 189, tax 5% of 189 = 9.45 recorded as 9, plus delivery 30
        // because 189 is below 299, giving 228.
        assertEquals(189 + 9 + 30, cart.path("paymentDetails").path("finalAmount").asInt()); // 5% tax, delivery below Rs 299
        assertTrue(AppStart.describe(activity), activity.findViewById(R.id.rl_menu_cart_parent_default).isShown());

        // a second one: Rs 378 is above the free delivery limit of Rs 299
        View number = row(activity, R.id.rv_menu, "Paneer Tikka Bowl").findViewById(R.id.nb_product_detail_qty);
        // "+" is a child TextView of the NumberButton in the row.
        childWithText(number, "+").performClick();
        assertTrue(AppStart.runUntil(() -> cartLine(1003).path("quantity").asInt() == 2, 10));
        // Worked example: 2 × 189 = 378, tax 18.9 recorded as 19, and no delivery charge because
        // 378 is above 299, giving 397.
        assertEquals(378 + 19, AppStart.server().getLastCart().path("paymentDetails").path("finalAmount").asInt());

        // Two decrements, from 2 to 1 and then from 1 to 0; at 0 the line leaves the server cart
        // instead of staying there with quantity 0.
        for (int left = 1; left >= 0; left--) {
            // The row is looked up again on each pass, not reused from an earlier step, since the
            // list may have been redrawn after the cart changed.
            number = row(activity, R.id.rv_menu, "Paneer Tikka Bowl").findViewById(R.id.nb_product_detail_qty);
            childWithText(number, "\u2212").performClick();
            // Copied into a local so that the lambda captures an effectively final value.
            int quantity = left;
            assertTrue(AppStart.runUntil(() -> quantity == 0 ? cartLine(1003) == null : cartLine(1003).path("quantity").asInt() == quantity, 10));
        }
        // The cart bar goes away once the cart is empty.
        assertTrue(AppStart.runUntil(() -> !activity.findViewById(R.id.rl_menu_cart_parent_default).isShown(), 5));
    }

    @Test
    public void customiseADishWithAnAddOn() {
        MainActivity activity = menu();
        // left once without adding, the dish can be tapped again
        row(activity, R.id.rv_menu, "Chicken Dum Biryani").findViewById(R.id.rl_add_cart).performClick();
        // Tapping add on the biryani opens the customisation screen instead of adding the dish,
        // because it has add-ons.
        assertTrue(AppStart.runUntil(() -> activity.getCurrentFragment() instanceof ProductCustomizationFragment, 10));
        activity.findViewById(R.id.tv_pc_back).performClick();
        assertTrue(AppStart.runUntil(() -> activity.getCurrentFragment() instanceof MenuFragment, 5));
        // Tapping the same dish a second time must open the customisation screen again.
        row(activity, R.id.rv_menu, "Chicken Dum Biryani").findViewById(R.id.rl_add_cart).performClick();
        assertTrue(AppStart.runUntil(() -> activity.getCurrentFragment() instanceof ProductCustomizationFragment && shows(activity, "Raita"), 10));
        View raita = childWithText(row(activity, R.id.rv_pc_addons, "Raita"), "Raita");
        // Climbs from the "Raita" label up to the nearest ancestor that holds the checkbox, which
        // is the add-on's own row.
        while (raita.findViewById(R.id.check_addon_multiple) == null) {
            raita = (View) raita.getParent();
        }
        raita.findViewById(R.id.check_addon_multiple).performClick();
        // 249 for the biryani plus 30 for Raita gives the button's "Add item ₹279".
        assertTrue(AppStart.runUntil(() -> shows(activity, "Add item ₹279"), 5));
        activity.findViewById(R.id.tv_pc_add_item).performClick();
        assertTrue(AppStart.runUntil(() -> cartLine(1001) != null, 10));
        JsonNode line = cartLine(1001);
        // The line's selling price already includes the add-on, so 249 + 30 = 279.
        assertEquals(249 + 30, line.path("sellingPrice").asInt());
        assertEquals(2001, line.path("addons").path(0).path("id").asLong());
        assertTrue(AppStart.runUntil(() -> activity.getCurrentFragment() instanceof MenuFragment, 5));
        // Adding the item must not leave an error dialog on screen.
        assertEquals("", dialogText());
    }

    @Test
    public void seeADishsDetailsAndShareIt() {
        MainActivity activity = menu();
        row(activity, R.id.rv_menu, "Chicken Dum Biryani").findViewById(R.id.iv_product_image).performClick();
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof NewProductDetailFragment
                && shows(activity, "Slow-cooked basmati rice with spiced chicken."), 10));
        activity.findViewById(R.id.tv_share_friends).performClick();
        // Sharing starts a chooser; the real share intent travels inside it as
        // Intent.EXTRA_INTENT.
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(chooser);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must carry the dish's link, which contains its product id 1001.
        assertTrue(String.valueOf(share), share != null && share.getStringExtra(Intent.EXTRA_TEXT).contains("products/1001"));
    }

    @Test
    public void aNotificationsDeepLinkOpensADishsDetails() {
        MainActivity activity = menu();
        Intent link = new Intent(activity, MainActivity.class); // the tapped push notification
        link.putExtra("wzrk_pn", "true");
        link.putExtra("pageId", "6");
        link.putExtra("productId", "1003");
        // With pageId "6" and a productId, the assertion expects the details page of that product
        // to open.
        activity.onNewIntent(link);
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof NewProductDetailFragment
                && shows(activity, "Grilled paneer on jeera rice with makhani gravy."), 10));
        // The ingredients are part of the details the server sends for product 1003.
        assertTrue(shows(activity, "Onion, Capsicum, Coriander"));
    }

    @Test
    public void searchTheMenu() {
        MainActivity activity = menu();
        activity.findViewById(R.id.rl_search).performClick();
        assertTrue(AppStart.runUntil(() -> activity.getCurrentFragment() instanceof SearchProductFragment, 5));
        EditText query = activity.findViewById(R.id.et_search_query);
        // Setting the text runs the screen's query. "bowl" matches Paneer Tikka Bowl and Egg Curry
        // Bowl, so the results read "Search Results(2)".
        query.setText("bowl");
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> shows(activity, "Search Results(2)"), 5));
        query.setText("pizza");
        // A query that matches no dish shows the empty-results view instead of a list.
        assertTrue(AppStart.runUntil(() -> activity.findViewById(R.id.rl_no_dishes).isShown(), 5));
    }

    @Test
    public void aDishThatSoldOutIsRefusedAndTheErrorShown() {
        MainActivity activity = menu();
        // Server state outlives this test, so the finally block restores the dish whatever
        // happens.
        AppStart.server().setSoldOut(1003, true);
        try {
            row(activity, R.id.rv_menu, "Paneer Tikka Bowl").findViewById(R.id.rl_add_cart).performClick();
            assertTrue(AppStart.runUntil(() -> dialogText().contains("Paneer Tikka Bowl is not available now"), 10));
            // The same dialog shows both the dish's own message and the server's error text.
            assertTrue(dialogText(), dialogText().contains("Product out of stock"));
            // A refused add leaves no line for the dish in the server's cart.
            assertEquals(null, cartLine(1003));
        } finally {
            AppStart.server().setSoldOut(1003, false);
        }
    }
    /** The names of the dishes of a list of the screen, all rows scrolled through. */
    private static List<String> dishes(MainActivity activity, int listId) {
        // Collects the tv_product_title text of every row. Rows without that view, such as
        // headings, and positions with no holder are skipped.
        RecyclerView list = activity.getCurrentFragment().getView().findViewById(listId);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppStart.settle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView title = holder == null ? null : holder.itemView.findViewById(R.id.tv_product_title);
            if (title != null) {
                names.add(title.getText().toString());
            }
        }
        return names;
    }

    @Test
    public void filterTheMenuToVegDishes() {
        MainActivity activity = menu();
        activity.findViewById(R.id.iv_filter_icon_collapsed).performClick();
        assertTrue(AppStart.runUntil(() -> activity.getCurrentFragment() instanceof FilterFragment, 5));
        // Taps the first view, in tree order, whose text is exactly "Veg".
        childWithText(activity.getCurrentFragment().getView(), "Veg").performClick();
        // The view-dishes button appears once a filter has been picked.
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.findViewById(R.id.tv_filter_view_dishes).isShown(), 5));
        activity.findViewById(R.id.rl_filter_bottom_button).performClick();
        assertTrue(AppStart.runUntil(() -> activity.getCurrentFragment() instanceof MenuFragment, 5));
        AppStart.settle();
        List<String> names = dishes(activity, R.id.rv_menu);
        // Sorted so the check does not depend on the order of the menu's sections.
        Collections.sort(names);
        // Only these three veg dishes remain once the filter is applied.
        assertEquals("[Gulab Jamun (2 pcs), Paneer Tikka Bowl, Veg Dum Biryani]", names.toString());
    }

    /** Adds the biryani twice with different add-ons, then opens the removal of its lines. */
    private static MainActivity twoCustomisedLinesOpenForRemoval() {
        MainActivity activity = menu();
        // Each pass opens the customisation screen afresh and ticks a different add-on, so the
        // server keeps two separate lines of product 1001.
        for (String addOn : new String[]{"Raita", "Mirchi ka Salan"}) {
            row(activity, R.id.rv_menu, "Chicken Dum Biryani").findViewById(R.id.rl_add_cart).performClick();
            assertTrue(AppStart.runUntil(() -> activity.getCurrentFragment() instanceof ProductCustomizationFragment && shows(activity, addOn), 10));
            View box = childWithText(row(activity, R.id.rv_pc_addons, addOn), addOn);
            while (box.findViewById(R.id.check_addon_multiple) == null) {
                box = (View) box.getParent();
            }
            box.findViewById(R.id.check_addon_multiple).performClick();
            // Settled after ticking the box so that the price and the selection are updated before
            // the dish is added.
            AppStart.settle();
            activity.findViewById(R.id.tv_pc_add_item).performClick();
            assertTrue(AppStart.runUntil(() -> activity.getCurrentFragment() instanceof MenuFragment, 10));
        }
        // Expects exactly two cart lines, both for the biryani.
        assertTrue(AppStart.runUntil(() -> AppStart.server().getLastCart().path("items").size() == 2, 5));
        View number = row(activity, R.id.rv_menu, "Chicken Dum Biryani").findViewById(R.id.nb_product_detail_qty);
        // Minus on a dish with more than one customised line opens a screen for choosing which
        // line to remove, instead of lowering a quantity.
        childWithText(number, "\u2212").performClick();
        assertTrue(AppStart.runUntil(() -> activity.getCurrentFragment() instanceof ProductCustomizationRemoveItemFragment, 5));
        return activity;
    }

    @Test
    public void removeOneOfTwoCustomisedLinesOfADish() {
        MainActivity activity = twoCustomisedLinesOpenForRemoval();
        View salan = row(activity, R.id.rv_pc_remove_items, "Mirchi ka Salan");
        // Lowers the Mirchi ka Salan line from 1 to 0, which drops that line from the cart.
        childWithText(salan.findViewById(R.id.quantity_pc), "\u2212").performClick();
        assertTrue(AppStart.runUntil(() -> AppStart.server().getLastCart().path("items").size() == 1, 10));
        // What remains is the Raita line, whose add-on id 2001 matches the one the customisation
        // test saw.
        assertEquals(2001, cartLine(1001).path("addons").path(0).path("id").asLong());
    }

    @Test
    public void favouriteDishesAreListedAndRemoved() {
        // Seeded before launch, for user 1, who is the account that signs in below, so the list is
        // already on the server when the app asks for it.
        AppStart.server().addFavourite(1, 1003);
        MainActivity activity = menu();
        // The header opens the welcome screen for a guest, which leads on to the login.
        activity.findViewById(R.id.rl_activity_main_header_layout).performClick();
        assertTrue(AppStart.runUntil(() -> activity.getCurrentFragment() instanceof WelcomeFragment, 5));
        activity.findViewById(R.id.tv_welcome_login).performClick();
        assertTrue(AppStart.runUntil(() -> activity.getCurrentFragment() instanceof LoginFragment, 5));
        ((EditText) activity.findViewById(R.id.et_login_username)).setText("asha@example.com");
        ((EditText) activity.findViewById(R.id.et_login_password)).setText("secret123");
        activity.findViewById(R.id.tv_login_sign_in).performClick();
        // Waits until the app counts the user as logged in and has moved off the login screen.
        assertTrue(AppStart.runUntil(() -> AppUtility.isUserLoggedIn() && !(activity.getCurrentFragment() instanceof LoginFragment), 20));
        AppStart.settle();

        View favourites = activity.findViewById(R.id.tv_main_activity_product_favourites);
        // The favourites entry is checked right after signing in, without a wait, so it must
        // already be visible by then.
        assertTrue(AppStart.describe(activity), favourites.getVisibility() == View.VISIBLE);
        favourites.performClick();
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof NavBarFavouritesFragment
                && shows(activity, "Paneer Tikka Bowl"), 10));
        // A long press selects the row and brings up the delete action.
        row(activity, R.id.rv_favourite, "Paneer Tikka Bowl").performLongClick();
        AppStart.settle();
        activity.findViewById(R.id.tv_favourite_delete).performClick();
        assertTrue(AppStart.runUntil(() -> activity.findViewById(R.id.tv_favourite_empty).isShown(), 10));
        // The deletion must reach the server and leave this user's favourites empty.
        assertTrue(AppStart.server().getFavourites(1).isEmpty());
    }

    @Test
    public void aCustomisedLineThatCannotBeRemovedIsNotLeftLoading() {
        MainActivity activity = twoCustomisedLinesOpenForRemoval();
        // Marking the dish sold out makes the server refuse the removal that follows.
        AppStart.server().setSoldOut(1001, true);
        try {
            childWithText(row(activity, R.id.rv_pc_remove_items, "Mirchi ka Salan").findViewById(R.id.quantity_pc), "\u2212").performClick();
            RecyclerView lines = activity.getCurrentFragment().getView().findViewById(R.id.rv_pc_remove_items);
            // Passes only when no attached row's NumberButton still shows its inline loader, so a
            // refused update must clear the loader. Rows that are not attached are not checked.
            assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> {
                for (int i = 0; i < lines.getChildCount(); i++) {
                    if (((NumberButton) lines.getChildAt(i).findViewById(R.id.quantity_pc)).isInlineLoaderShown()) {
                        return false;
                    }
                }
                return true;
            }, 10));
        } finally {
            AppStart.server().setSoldOut(1001, false);
        }
    }
}
