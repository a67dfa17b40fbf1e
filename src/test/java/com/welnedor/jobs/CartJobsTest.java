/*
 * End-to-end Robolectric tests that drive the whole app from launch through the menu, sign-in and
 * cart to the payment screen. They check the totals and labels shown against the prices the test
 * server computes. Every test starts with openCartSignedIn, which leaves the activity field on a
 * priced cart. The steps then go through small helpers that find views by id or by visible text.
 * Each helper that taps ends with AppStart.settle, so the next assertion sees the screen after the
 * tap's work has run. Waits go through AppStart.runUntil with a bound, so a screen that never
 * arrives fails the assertion and does not hang.
 */
package com.welnedor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.welnedor.AppStart;
import com.welnedor.R;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.fragment.address.AddAddressFragment;
import com.welnedor.presentation.view.fragment.address.ShippingAddressFragment;
import com.welnedor.presentation.view.fragment.payment.PaymentCouponSection;
import com.welnedor.presentation.view.fragment.payment.PaymentFragment;
import com.welnedor.presentation.view.fragment.payment.PromoCodeFragment;
import com.welnedor.presentation.view.fragment.product.CartFragment;
import com.welnedor.presentation.view.fragment.product.DeliveryTimeFragment;
import com.welnedor.presentation.view.fragment.product.MenuFragment;
import com.welnedor.presentation.view.fragment.search.CurrLocationMapFragment;
import com.welnedor.presentation.view.fragment.user.LoginFragment;
import com.welnedor.presentation.view.fragment.user.WelcomeFragment;
import com.welnedor.util.AppUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.concurrent.TimeUnit;

/**
 * The cart (reached from the menu's cart bar, through the sign-in screen for a guest),
 * its club add-on and delivery slot, its delivery address, and coupons and bank offers, all priced
 * by the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest {

    /** Paneer Tikka Bowl: Rs 189, 5% tax (9), Rs 30 delivery below Rs 299. */
    private static final String DISH = "Paneer Tikka Bowl";

    /**
     * The activity under test. openCartSignedIn sets it at the start of each test, and every
     * helper below reads views from its window.
     */
    private MainActivity activity;

    // ------------------------------------------------------------------ the cart, its club add-on and slot

    @Test
    public void guestSignsInFromTheCartBarAndSeesTheCartPricedWithClubAndSlot() {
        // Starts as a guest, adds one bowl, signs in through the cart bar and returns on the cart
        // screen.
        openCartSignedIn();
        // One bowl is priced at 189 + 9 tax + 30 delivery = 228 before the wallet is applied.
        assertTrue(shown(DISH));
        // FreshMoney (Rs 150 of the seeded user) pays part of the bill: 189 + 9 tax + 30 delivery - 150
        assertEquals("- \u20b9150", text(R.id.tv_cart_freshmoney_used_value));
        // With the wallet applied: 228 - 150 = 78.
        assertEquals("\u20b978", text(R.id.tv_cart_grand_total));
        // pay later is offered for this cart: a verified user and an amount within the limit
        assertTrue(AppStart.runUntil(() -> AppUtility.getSharedState().getLazyPayEligibilityResponseDTO() != null
                && AppUtility.getSharedState().getLazyPayEligibilityResponseDTO().isEligible(), 10));
        // Unticks the wallet, so the total goes back to 189 + 9 + 30 = 228. The later club total
        // of 247 relies on the wallet staying off from here on.
        click(R.id.cb_cart_fm_optional);
        // The total changes only after the server reprices the cart, so the test polls for the new
        // value rather than reading it right after the click.
        assertTrue(AppStart.runUntil(() -> "\u20b9228".equals(text(R.id.tv_cart_grand_total)), 20));

        // the club add-on: its price is added and the delivery charge waived (189 + 9 + 49)
        click(R.id.tv_cart_new_club_add);
        // The club price is 247 - 198 = 49, and the 30 delivery charge is dropped.
        assertTrue(AppStart.runUntil(() -> "\u20b9247".equals(text(R.id.tv_cart_grand_total)), 20));
        // Once the add-on is in the cart, the same link shows the remove label, which shows the
        // button toggles between adding and removing.
        assertEquals(activity.getString(R.string.remove), text(R.id.tv_cart_new_club_add));

        // a delivery slot of the server's list
        click(R.id.tv_cart_selected_schedule);
        // The slot list is its own screen; picking a row and confirming brings back the cart with
        // the chosen slot label.
        assertTrue(AppStart.runUntil(() -> activity.getCurrentFragment() instanceof DeliveryTimeFragment, 10));
        // The row is matched by its exact trimmed text, and the tap goes to the row's clickable
        // child.
        clickRowWith("Today, 8:00 PM - 9:00 PM", R.id.delivery_time_item_click);
        click(R.id.tv_delivery_time_choose);
        assertTrue(AppStart.runUntil(() -> activity.getCurrentFragment() instanceof CartFragment
                && "Today, 8:00 PM - 9:00 PM".equals(text(R.id.tv_cart_selected_schedule)), 10));

        // on to pay, with the address the cart asks for: cash on delivery can't be chosen for a club cart
        click(R.id.tv_cart_popup_cta);
        assertTrue(AppStart.runUntil(() -> activity.getCurrentFragment() instanceof AddAddressFragment, 10));
        // Saving returns to the cart, where the address line starts with the label that was typed.
        saveAddress("Home", "12 Hosur Road");
        assertTrue(AppStart.runUntil(() -> activity.getCurrentFragment() instanceof CartFragment && text(R.id.tv_cart_address).startsWith("Home"), 20));
        click(R.id.ll_cart_bottom_button);
        // The first argument is a dump of the screen, so a failed wait reports what was showing.
        // The wait also requires the food card row, because it is tapped later.
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof PaymentFragment
                && shownById(R.id.base_food_card_item_layout), 20));
        // The payment screen shows the same club total as the cart, with two decimals.
        assertEquals("\u20b9247.00", text(R.id.tv_payment_grand_total));
        click(R.id.payment_option_item);
        // Tapping this option does not select it for a club cart; the radio button stays unticked.
        assertFalse(((RadioButton) activity.findViewById(R.id.payment_option_item_checkbox)).isChecked());
        // the order (paid with the food card) holds the club add-on, the slot and that total
        click(R.id.base_food_card_item_layout);
        // Places the order with the food card chosen.
        click(R.id.bottombutton);
        // A showing dialog is the sign that the order request has come back.
        assertTrue(AppStart.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20));
        // The order id comes from the app's shared preferences and is used to read the stored
        // order straight from the test server.
        JsonNode order = AppStart.server().order(Long.parseLong(AppUtility.getBeanFactory().getSharePreferenceUtil().getOrderId()));
        assertEquals("FreshClub", order.path("_additionalProducts").path(0).path("productType").asText());
        assertEquals(247, order.path("onlineAmountPaid").asInt());
        // The slot id the server stored for the slot labelled 8:00 PM - 9:00 PM today.
        assertEquals("today-2000", order.path("_deliverySlotId").asText());
        // The delivery time is today at 20:00 in the device's default zone, in epoch milliseconds.
        // Any other slot, or a time-zone mismatch, changes this number.
        assertEquals(LocalDate.now().atTime(20, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), order.path("deliveryTime").asLong());
    }

    // ------------------------------------------------------------------ the delivery address (and on to payment)

    @Test
    public void addressAddedFromTheCartIsDeliveredToThenChosenAndThePaymentScreenOpens() {
        // A fresh launch with no saved address, so the cart shows the no-address popup.
        openCartSignedIn();
        // no saved address yet: the cart asks for one
        assertTrue(shownById(R.id.rl_cart_no_address_popup));
        click(R.id.tv_cart_popup_cta);
        assertTrue(AppStart.runUntil(() -> activity.getCurrentFragment() instanceof AddAddressFragment, 10));

        // a harmless mistake: no house and street, so nothing is saved
        type(R.id.et_add_address_line1, "");
        click(R.id.tv_add_address_save);
        // Settles before the check, so any screen change the save might trigger would already have
        // happened.
        AppStart.settle();
        assertTrue(activity.getCurrentFragment() instanceof AddAddressFragment);
        assertNotNull(((EditText) activity.findViewById(R.id.et_add_address_line1)).getError());

        // saveAddress waits a second first, because the first tap on save happened less than a
        // second earlier.
        saveAddress("Home", "12 Hosur Road");
        assertTrue(AppStart.runUntil(() -> activity.getCurrentFragment() instanceof CartFragment
                && text(R.id.tv_cart_address).startsWith("Home"), 20));
        // Once an address exists, the no-address popup is hidden.
        assertFalse(shownById(R.id.rl_cart_no_address_popup));

        // a second address through the change link, then the first one chosen again
        click(R.id.tv_cart_change_address);
        // Waits for the list to contain the first saved address before adding another.
        assertTrue(AppStart.runUntil(() -> activity.getCurrentFragment() instanceof ShippingAddressFragment && shown("Home"), 20));
        click(R.id.tv_shipping_address_add);
        assertTrue(AppStart.runUntil(() -> activity.getCurrentFragment() instanceof AddAddressFragment, 10));
        saveAddress("Office", "3 Forum Mall");
        // saved, it is the delivery address, back on the cart
        assertTrue(AppStart.runUntil(() -> activity.getCurrentFragment() instanceof CartFragment
                && text(R.id.tv_cart_address).startsWith("Office"), 20));

        click(R.id.tv_cart_change_address);
        assertTrue(AppStart.runUntil(() -> activity.getCurrentFragment() instanceof ShippingAddressFragment && shown("Home") && shown("Office"), 20));
        // Picks the first address again by its label row and confirms it with the bottom button.
        clickRowWith("Home", R.id.rl_address);
        click(R.id.tv_shipping_address_bottombutton);
        assertTrue(AppStart.runUntil(() -> activity.getCurrentFragment() instanceof CartFragment
                && text(R.id.tv_cart_address).startsWith("Home"), 20));
        // Checks the cart manager's stored address as well as the label, so both the view and the
        // model follow the choice.
        assertEquals("12 Hosur Road", AppUtility.getBeanFactory().getCartManager().getDeliveryAddress().getAddressLine1());

        click(R.id.ll_cart_bottom_button);
        // With an address set, the same bottom button now leads to the payment screen.
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof PaymentFragment, 20));

        // the bank offer of the saved HDFC card, applied when the card is chosen: 10% of 189
        assertTrue(AppStart.runUntil(() -> shownById(R.id.base_card_item_layout), 20));
        click(R.id.base_card_item_layout);
        // The offer message appears only once the saved card is chosen.
        assertTrue(AppStart.runUntil(() -> shownText(R.id.card_offer_message).equals("10% off up to Rs 75 with HDFC Bank cards"), 20));
        // 10% of 189 is 18.9; the server's discount, read as an int, is 18.
        assertEquals(18, AppUtility.getSharedState().getValidateCartResponse().getCart().getPaymentDetails().getDiscount().intValue());

        // the payment screen's own coupon section: a coupon this cart is too small for
        assertTrue(AppStart.runUntil(() -> shownById(R.id.rl_coupon_apply_section), 20));
        click(R.id.rl_coupon_apply_section);
        // The payment screen's coupon section opens its own list, in which FLAT50 is listed.
        assertTrue(AppStart.runUntil(() -> activity.getCurrentFragment() instanceof PaymentCouponSection && shown("FLAT50"), 20));
        clickRowWith("FLAT50", R.id.tv_coupon_apply);
        // FLAT50 needs 399 and this cart has one bowl at 189, so 399 - 189 = 210 more is asked
        // for.
        assertTrue(AppStart.runUntil(() -> shownText(R.id.tv_promo_status_field).contains("Add items worth Rs 210 more to use FLAT50"), 20));
    }

    // ------------------------------------------------------------------ coupons and bank offers

    @Test
    public void couponAppliedFromTheOffersScreenLowersTheTotalAndComesOffAgain() {
        openCartSignedIn();
        // 2 x 189 = 378, which is 21 short of FLAT50's 399 minimum.
        addOneMore(); // two bowls: 378, below FLAT50's minimum of 399
        click(R.id.rl_cart_coupon_apply_section);
        assertTrue(AppStart.runUntil(() -> activity.getCurrentFragment() instanceof PromoCodeFragment && shown("FLAT50"), 20));
        // the user's coupons (no first-order coupon after two orders) and the bank offer
        assertFalse(shown("WELCOME20"));
        assertTrue(shown("HDFC Bank offer"));

        // a listed coupon whose minimum the cart misses: the server says why
        clickRowWith("FLAT50", R.id.tv_coupon_apply);
        // 399 - 378 = 21, matching the server's message.
        assertTrue(AppStart.runUntil(() -> shownText(R.id.tv_promo_status_field).contains("Add items worth Rs 21 more to use FLAT50"), 20));

        // a typed first-order coupon: refused under the field
        type(R.id.et_promo_code_apply_coupon, "welcome20");
        click(R.id.tv_promo_code_coupon_apply);
        assertTrue(AppStart.runUntil(() -> shownText(R.id.tv_promo_code_coupon_desc).contains("WELCOME20 is valid on your first order only"), 20));

        // a bank offer's code without the bank's card: refused, and the offer's terms can be read
        click(R.id.tv_promo_code_coupon_apply); // "clear"
        type(R.id.et_promo_code_apply_coupon, "HDFC10");
        click(R.id.tv_promo_code_coupon_apply);
        assertTrue(AppStart.runUntil(() -> shownText(R.id.tv_promo_code_coupon_desc).contains("HDFC10 applies when you pay with a HDFC Bank card"), 20));
        // Opens the offer's terms in a dialog; the row is found by its title text.
        clickRowWith("HDFC Bank offer", R.id.tv_bo_offer_details);
        AppStart.settle();
        assertNotNull(ShadowDialog.getLatestDialog());
        // The terms are read from the texts drawn in the dialog's window.
        assertTrue(AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("\u2022 Maximum discount Rs 75"));
        // Dismissed so that the later confirmLatestDialog acts on the removal dialog, not on this
        // one.
        ShadowDialog.getLatestDialog().dismiss();

        // a third bowl (567) and FLAT50 applies: 567 - 50 = 517, 5% tax 26, free delivery, less 150 FreshMoney
        activity.onBackPressed();
        assertTrue(AppStart.runUntil(() -> activity.getCurrentFragment() instanceof CartFragment, 10));
        // 3 x 189 = 567, above both the 399 minimum and the 299 free-delivery mark.
        addOneMore();
        click(R.id.rl_cart_coupon_apply_section);
        assertTrue(AppStart.runUntil(() -> activity.getCurrentFragment() instanceof PromoCodeFragment && shown("FLAT50"), 20));
        type(R.id.et_promo_code_apply_coupon, "FLAT50");
        click(R.id.tv_promo_code_coupon_apply);
        // 567 - 50 = 517; 5% tax on 517 is 25.85, shown as 26; 517 + 26 - 150 = 393.
        assertTrue(AppStart.runUntil(() -> activity.getCurrentFragment() instanceof CartFragment
                && "\u20b9393".equals(text(R.id.tv_cart_grand_total)), 20));
        // A coupon typed and applied on the offers screen sends the user back to the cart, which
        // shows the code as its header.
        assertEquals("FLAT50", text(R.id.tv_cart_coupon_header));
        assertEquals("- \u20b950", text(R.id.tv_cart_coupon_total));

        // and off again, confirmed in the dialog: 567 + 28 tax - 150
        click(R.id.tv_cart_coupon_section_remove);
        AppStart.settle();
        confirmLatestDialog();
        // Without the coupon: 5% tax on 567 is 28.35, shown as 28; 567 + 28 - 150 = 445.
        assertTrue(AppStart.runUntil(() -> "\u20b9445".equals(text(R.id.tv_cart_grand_total)), 20));
        // The header falls back to the apply-coupon label.
        assertEquals(activity.getString(R.string.cart_apply_coupon), text(R.id.tv_cart_coupon_header));
    }

    // ------------------------------------------------------------------ the way in

    /** From the start to the cart: the dish added on the menu, the cart bar, and sign-in as the seeded user. */
    private void openCartSignedIn() {
        // AppStart.launch starts a fresh app for the test.
        activity = AppStart.launch();
        // The location screen appears only on some launches, so the confirm tap is made only when
        // it is showing.
        if (activity.getCurrentFragment() instanceof CurrLocationMapFragment) {
            click(R.id.btn_curr_loc_confirm); // the user confirms where they are
        }
        // Waits for both the menu screen and a visible add button, since the dish rows load after
        // the screen itself.
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof MenuFragment && shown("Add to cart"), 30));
        clickRowWith(DISH, R.id.rl_add_cart);
        // The cart bar appears only once the cart manager holds an item, so both are checked
        // before it is tapped.
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> shownById(R.id.rl_menu_cart_parent_default)
                && !AppUtility.getBeanFactory().getCartManager().isCartEmpty(), 20));
        click(R.id.rl_menu_cart_parent_default);
        // A guest who taps the cart bar is sent to the welcome screen before the cart.
        assertTrue(AppStart.runUntil(() -> activity.getCurrentFragment() instanceof WelcomeFragment, 10));
        click(R.id.tv_welcome_login);
        assertTrue(AppStart.runUntil(() -> activity.getCurrentFragment() instanceof LoginFragment, 10));
        type(R.id.et_login_username, "asha@example.com");
        type(R.id.et_login_password, "secret123");
        click(R.id.tv_login_sign_in);
        // After sign-in the app goes back to the cart. A non-empty grand total shows the cart has
        // been priced for the signed-in user.
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof CartFragment
                && text(R.id.tv_cart_grand_total).length() > 0, 30));
    }

    private void saveAddress(String label, String line1) {
        // Runs the main looper for a second, so tapping save again soon after an earlier save is
        // not ignored.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the screen drops a second tap within a second
        type(R.id.et_add_address_label, label);
        type(R.id.et_add_address_line1, line1);
        click(R.id.tv_add_address_save);
    }

    /** One more of the first cart line, with its "+" button. */
    private void addOneMore() {
        // Stores the total first, so the wait below can tell when the server has repriced the
        // cart.
        String before = text(R.id.tv_cart_grand_total);
        ViewGroup stepper = activity.findViewById(R.id.quantity_cart);
        // Taps the last child of the first quantity stepper.
        stepper.getChildAt(stepper.getChildCount() - 1).performClick();
        // Waits until the total changes, so callers see the repriced cart before their next step.
        assertTrue(AppStart.runUntil(() -> !before.equals(text(R.id.tv_cart_grand_total)), 20));
    }

    /**
     * Confirms whatever dialog is showing last, whichever kind it is.
     */
    private void confirmLatestDialog() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        } else if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            // When the dialog is not an AlertDialog, taps the first view whose text equals the
            // remove label, ignoring case.
            clickText(dialog.getWindow().getDecorView(), activity.getString(R.string.remove));
        }
        // Settles so the removal's request and repricing get to run.
        AppStart.settle();
    }

    // ------------------------------------------------------------------ screen helpers

    private void click(int id) {
        // Searches the whole activity window, so the id must be unique among the views that are
        // showing.
        View view = activity.findViewById(id);
        // The failure message names the missing id and dumps the screen, to show which screen was
        // up instead.
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id) + "\n" + AppStart.describe(activity), view);
        view.performClick();
        // Every tap is followed by settle, so callers can check the result at once or start a
        // bounded wait.
        AppStart.settle();
    }

    /**
     * Focuses the field and sets its text. It does not settle; the next click does that.
     */
    private void type(int id, String value) {
        EditText field = activity.findViewById(id);
        field.requestFocus();
        field.setText(value);
    }

    private String text(int id) {
        TextView view = activity.findViewById(id);
        // Returns an empty string for a missing view, so polling conditions can compare text
        // without null checks while a screen is still loading.
        return view == null || view.getText() == null ? "" : view.getText().toString().trim();
    }

    /**
     * Returns the text only when the view is showing. A hidden status field therefore fails a
     * contains check instead of matching stale text.
     */
    private String shownText(int id) {
        return shownById(id) ? text(id) : "";
    }

    /**
     * isShown is true only if the view and all its ancestors are visible and attached to a window.
     */
    private boolean shownById(int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /**
     * A partial match against every text drawn in the window. For example, "Home" also matches
     * "Home, 12 Hosur Road".
     */
    private boolean shown(String text) {
        for (String t : AppStart.texts(activity.getWindow().getDecorView())) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clicks, in the list row that shows the text, the view with the id (0: the row itself),
     * scrolling the lists until the row is laid out.
     */
    private void clickRowWith(String text, int id) {
        // Makes up to 30 passes; each pass that finds nothing scrolls every shown list down by 400
        // pixels.
        View row = null;
        for (int tries = 0; tries < 30 && row == null; tries++) {
            row = rowWith(activity.getWindow().getDecorView(), text);
            if (row == null) {
                scrollLists(activity.getWindow().getDecorView());
                // A one-second wait whose condition is always true, used to let one frame run.
                AppStart.runUntil(() -> true, 1); // a frame, so the lists lay out
            }
        }
        // Fails with the screen dump once all 30 passes miss.
        assertNotNull("no row with " + text + "\n" + AppStart.describe(activity), row);
        // An id of 0 clicks the row itself; otherwise the child with that id inside the row is
        // clicked.
        View target = id == 0 ? row : row.findViewById(id);
        assertNotNull(target);
        target.performClick();
        AppStart.settle();
    }

    /** The child of a RecyclerView that holds a shown TextView with the text. */
    private static View rowWith(View view, String text) {
        // Only a RecyclerView's direct children count as rows; other groups are searched through.
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                // The row must hold a shown TextView whose whole trimmed text equals the given
                // text.
                if (holds(child, text)) {
                    // Looks inside the matched row for a nested list, so an inner list's row is
                    // returned ahead of the outer row that holds it.
                    View inner = rowWith(child, text);
                    return inner != null ? inner : child;
                }
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = rowWith(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null means no laid-out row holds the text; rows scrolled off screen are not children and
        // are not seen.
        return null;
    }

    private static boolean holds(View view, String text) {
        // An exact trimmed match, unlike shown: "Home" does not match "Home, 12 Hosur Road".
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().trim().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (holds(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Scrolls every shown RecyclerView in the tree, nested lists included, by 400 pixels.
     */
    private static void scrollLists(View view) {
        if (view instanceof RecyclerView && view.isShown()) {
            view.scrollBy(0, 400);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scrollLists(group.getChildAt(i));
            }
        }
    }

    /**
     * A case-insensitive, untrimmed whole-text match; only the first match in tree order is
     * clicked, and the search stops there.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(text)) {
            view.performClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
