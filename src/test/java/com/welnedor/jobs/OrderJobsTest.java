/*
 * Robolectric tests that drive the app's order screens the way a user does and check both the
 * screen and the fake server's record. Each test first sets up accounts, addresses and orders by
 * calling the server directly, through http(), account() and order(). It then starts the app and
 * signs in through the drawer with signIn(). After that it moves only by clicks and back presses,
 * using openHistory(), openOrder() and pickAddress(). Every wait goes through await(), which runs
 * the app until a condition holds and fails with a description of the screen otherwise. Each test
 * uses its own email and mobile number, so the orders it finds in the history are only the ones it
 * placed.
 */
package com.welnedor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.tabs.TabLayout;
import com.welnedor.AppStart;
import com.welnedor.R;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.adapter.user.OrderViewPagerAdapter;
import com.welnedor.presentation.view.fragment.address.ShippingAddressFragment;
import com.welnedor.presentation.view.fragment.navbar.NavbarOrdersFragment;
import com.welnedor.presentation.view.fragment.order.OrderFragment;
import com.welnedor.presentation.view.fragment.order.OrderMapParentFragment;
import com.welnedor.presentation.view.fragment.product.OrderFeedbackFragment;
import com.welnedor.presentation.view.fragment.product.OrderFeedbackOfferFragment;
import com.welnedor.presentation.view.fragment.user.LoginFragment;
import com.welnedor.presentation.view.fragment.user.WelcomeFragment;
import com.welnedor.server.WelneDorServer;
import com.welnedor.util.AppUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Track a placed order, the order history, change an order's address, rate an order. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * The address every order is placed to. Tests also expect it back as the "Delivering to" text
     * and as the server's shippingAddress line, until the address is changed.
     */
    private static final String HOME = "Forum Mall, Hosur Road";

    // ------------------------------------------------------------------ helpers

    private static WelneDorServer server() {
        // All setup calls and all server-side checks go through this one server object, which the
        // app under test also talks to.
        return AppStart.server();
    }

    /** Calls the server directly (setup, not the app's path); the answer's JSON. */
    private static JsonNode http(String method, String path, String json, String token) throws IOException {
        // The path is appended to the base URL as given, so callers pass it without a leading
        // slash, for example "api/users/".
        HttpURLConnection c = (HttpURLConnection) new URL(server().getBaseUrl() + path).openConnection();
        c.setRequestMethod(method);
        // The JSON content type is set on every request, GETs included. The token header is added
        // only for calls made as a signed-in user.
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            c.setRequestProperty("x-auth-token", token);
        }
        // Only a request with a body opens the output stream. A GET passes null here, so nothing
        // is written.
        if (json != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Any status other than 200 fails the test at once, with the path as the message, before
        // the body is read.
        assertEquals(path, 200, c.getResponseCode());
        return new ObjectMapper().readTree(c.getInputStream());
    }

    /** Creates an account; returns its session token. */
    private static String account(String email, String mobile) throws IOException {
        // Values are spliced into the JSON without escaping, so emails and mobiles must not
        // contain a double quote. Every account gets the same password that signIn() types.
        return http("POST", "api/users/", "{\"firstName\":\"Meera\",\"lastName\":\"Iyer\",\"email\":\"" + email
                + "\",\"mobileNumber\":\"" + mobile + "\",\"password\":\"secret123\"}", null).path("accessToken").asText();
    }

    /** Creates an account with a verified phone and saved addresses (label, line, lat, lon each). */
    private static void accountWithAddresses(String email, String mobile, String... addresses) throws IOException {
        String token = account(email, mobile);
        // These two calls must run in this order: the first asks the server for a code, and the
        // second reads that code back with getLastOtp() and submits it.
        http("GET", "api/v1/users/mobile/verification/googleformat/" + mobile, null, token);
        http("GET", "api/v1/users/mobile/verify/" + mobile + "/" + server().getLastOtp(), null, token);
        // The varargs come in groups of four: label, line, latitude, longitude. One address is
        // four strings and runs the loop once with i = 0. A count that is not a multiple of four
        // throws on the missing index.
        for (int i = 0; i < addresses.length; i += 4) {
            http("POST", "api/users/v2/address", "{\"label\":\"" + addresses[i] + "\",\"addressLine1\":\"" + addresses[i + 1]
                    + "\",\"lat\":\"" + addresses[i + 2] + "\",\"lon\":\"" + addresses[i + 3] + "\"}", token);
        }
    }

    /** A cash order placed for the account, at the served address the device is at. */
    private static long order(String email, long productId, int quantity) {
        // The order is placed on the server directly, not through the app, at HOME and at the
        // coordinates the test device reports. Cash payment means no payment screen is involved.
        return server().placeCashOrder(email, HOME, AppStart.LAT, AppStart.LON, productId, quantity);
    }

    private static void await(MainActivity activity, BooleanSupplier condition) {
        // The condition runs with AppStart.runUntil, with a limit of 40. If it never holds, the
        // failure message is the activity's description, which shows where the flow got stuck.
        assertTrue(AppStart.describe(activity), AppStart.runUntil(condition, 40));
    }

    private static String shown(MainActivity activity) {
        // Collects every text in the whole window, dialogs excluded, one per line. shows() then
        // does a substring match on this joined string.
        return String.join("\n", AppStart.texts(activity.getWindow().getDecorView()));
    }

    private static boolean shows(MainActivity activity, String text) {
        return shown(activity).contains(text);
    }

    /** Starts the app and signs in from the drawer header, as a user does. */
    private static MainActivity signIn(String email) {
        // Sign-in goes header, then welcome screen, then login screen. Each step waits for the
        // next fragment, because the clicks only schedule the transaction.
        MainActivity activity = AppStart.launch();
        activity.findViewById(R.id.rl_activity_main_header_layout).performClick();
        await(activity, () -> activity.getCurrentFragment() instanceof WelcomeFragment);
        activity.getCurrentFragment().getView().findViewById(R.id.tv_welcome_login).performClick();
        await(activity, () -> activity.getCurrentFragment() instanceof LoginFragment);
        View login = activity.getCurrentFragment().getView();
        ((TextView) login.findViewById(R.id.et_login_username)).setText(email);
        ((TextView) login.findViewById(R.id.et_login_password)).setText("secret123");
        login.findViewById(R.id.tv_login_sign_in).performClick();
        // Both checks are needed. The preference flips when the session is saved, and the fragment
        // check makes sure the login screen has actually gone before the test taps anything else.
        await(activity, () -> AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn()
                && !(activity.getCurrentFragment() instanceof LoginFragment));
        return activity;
    }

    /** Drawer "Track order": the order history. */
    private static void openHistory(MainActivity activity) {
        activity.findViewById(R.id.tv_main_activity_track_order).performClick();
        // Because && binds tighter than ||, this waits for either the history fragment showing its
        // empty view, for an account with no orders, or the tab bar being shown, once there are
        // orders.
        await(activity, () -> activity.getCurrentFragment() instanceof NavbarOrdersFragment
                && activity.getCurrentFragment().getView().findViewById(R.id.rl_order_empty_view).isShown()
                || activity.findViewById(R.id.tl_order_tab).isShown());
    }

    /** From the history, a tap on the order's row (in either tab): its tracking screen. */
    private static OrderFragment openOrder(MainActivity activity, long orderId) {
        // The history is always opened afresh, so openOrder() also works after a back press from
        // another order.
        openHistory(activity);
        NavbarOrdersFragment history = (NavbarOrdersFragment) activity.getCurrentFragment();
        // Rows arrive after the history request returns, so the wait is on the row itself, not
        // just on the list.
        await(activity, () -> row(history, orderId) != null);
        row(history, orderId).performClick();
        // Waiting for the order's number as well as the fragment type makes sure the tracking
        // screen has loaded this order's data.
        await(activity, () -> activity.getCurrentFragment() instanceof OrderMapParentFragment && shows(activity, "#WD" + orderId));
        return detail(activity);
    }

    private static View row(NavbarOrdersFragment history, long orderId) {
        // Searches every tab page of the history, so a current or a past order is found without
        // selecting its tab. Pages whose view has not been created yet are skipped.
        for (Fragment f : history.getChildFragmentManager().getFragments()) {
            RecyclerView list = f.getView() == null ? null : f.getView().findViewById(R.id.rv_order_list);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                // List.contains matches a whole text, so a row matches only when one of its texts
                // is exactly "Order #WD" plus the id. Only rows the RecyclerView has laid out are
                // searched.
                if (AppStart.texts(list.getChildAt(i)).contains("Order #WD" + orderId)) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    private static OrderFragment detail(MainActivity activity) {
        // Assumes the current fragment is the tracking parent. The order details live in its child
        // with id order_fragment.
        return (OrderFragment) activity.getCurrentFragment().getChildFragmentManager().findFragmentById(R.id.order_fragment);
    }

    private static GoogleMap map(MainActivity activity) {
        // Returns the GoogleMap behind the tracking screen's map fragment. The tests count its
        // markers and polylines to tell which stage of delivery is drawn.
        Fragment map = activity.getCurrentFragment().getChildFragmentManager().findFragmentById(R.id.map);
        return ((SupportMapFragment) map).getStandInMap();
    }

    private static View view(Fragment fragment, int id) {
        // Asserting here turns a missing view id into a clear failure instead of a
        // NullPointerException later on.
        View v = fragment.getView().findViewById(id);
        assertNotNull(v);
        return v;
    }

    // ------------------------------------------------------------------ order history

    @Test
    public void orderHistoryShowsCurrentAndPastOrdersInTheirTabs() throws IOException {
        account("meera23@example.com", "9100000023");
        // The past order is dispatched and then delivered 90 minutes back. The current one is
        // placed afterwards and left confirmed, so each belongs in a different tab.
        long past = order("meera23@example.com", 1005, 1);
        server().dispatchOrder(past);
        server().deliverOrder(past, 90);
        long current = order("meera23@example.com", 1001, 2);
        MainActivity activity = signIn("meera23@example.com");

        openHistory(activity);
        NavbarOrdersFragment history = (NavbarOrdersFragment) activity.getCurrentFragment();
        // Waits only for the current tab. The later checks read both pages straight away, since
        // both are filled from the same history load.
        await(activity, () -> page(history, true).contains("Order #WD" + current));
        // page() returns a list and contains() needs an exact text, so the line item must read
        // exactly name, " x ", quantity. Here product 1001 with quantity 2 reads "Chicken Dum
        // Biryani x 2".
        assertTrue(page(history, true).toString(), page(history, true).contains("Chicken Dum Biryani x 2"));
        assertFalse(page(history, true).contains("Order #WD" + past));
        assertTrue(page(history, false).toString(), page(history, false).contains("Order #WD" + past));
        assertTrue(page(history, false).contains("Gulab Jamun (2 pcs) x 1"));

        ((TabLayout) activity.findViewById(R.id.tl_order_tab)).getTabAt(OrderViewPagerAdapter.PAGE_PAST).select();
        // Tab selection scrolls the pager through the main looper. Settling first lets
        // getCurrentItem() reflect the selection.
        AppStart.settle();
        assertEquals(OrderViewPagerAdapter.PAGE_PAST, ((ViewPager) activity.findViewById(R.id.vp_order)).getCurrentItem());
    }

    /** The texts of the history's tab of current or past orders. */
    private static List<String> page(NavbarOrdersFragment history, boolean current) {
        // Tells the two tab pages apart by isCurrentOrders(), not by position. An empty list is
        // returned when the page has no view, so the caller's assertion fails instead of throwing.
        for (Fragment f : history.getChildFragmentManager().getFragments()) {
            if (f instanceof OrderViewPagerAdapter.OrderListFragment && f.getView() != null
                    && ((OrderViewPagerAdapter.OrderListFragment) f).isCurrentOrders() == current) {
                return AppStart.texts(f.getView());
            }
        }
        return Collections.emptyList();
    }

    // ------------------------------------------------------------------ tracking an order

    @Test
    public void trackingShowsStatusRiderAndMapAndCallsTheRider() throws IOException {
        account("meera22@example.com", "9100000022");
        long id = order("meera22@example.com", 1003, 1);
        MainActivity activity = signIn("meera22@example.com");
        OrderFragment detail = openOrder(activity, id);
        // The detail header uses the "Order - #" form, while the history row uses "Order #WD".
        assertTrue(shown(activity), shows(activity, "Order - #" + id));
        assertTrue(shows(activity, "Paneer Tikka Bowl"));
        // confirmed: the kitchen and the home on the map, no rider yet
        await(activity, () -> map(activity).getMarkers().size() == 2);
        assertFalse(view(detail, R.id.tv_order_detail_call_delivery_boy).isShown());

        // the kitchen hands it to a rider; the next poll shows the rider, the route and the call button
        server().dispatchOrder(id);
        // Moves the rider to a location. The rider's name is read back from the server's order,
        // not written into the test, so the test holds for whichever rider the server assigns.
        server().riderAt(id, 12.9350, 77.6200);
        String rider = server().order(id).path("deliveryPersonInfoDTO").path("name").asText();
        // Nothing here triggers a refresh. The name appears only through the screen's own polling,
        // which is what this wait checks.
        await(activity, () -> shows(activity, rider));
        assertEquals(3, map(activity).getMarkers().size());
        assertFalse(map(activity).getPolylines().isEmpty());

        // The call permission is granted before the tap, so the call button starts the dial intent
        // at once instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        view(detail, R.id.tv_order_detail_call_delivery_boy).performClick();
        AppStart.settle();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertNotNull(call);
        // The dial intent's data must be "tel:" followed by the rider's mobile number as the
        // server reports it.
        assertEquals("tel:" + server().order(id).path("deliveryPersonInfoDTO").path("mobileNumber").asText(), call.getDataString());

        view(detail, R.id.iv_order_detail_share_more).performClick();
        AppStart.settle();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertNotNull(share);
        // The share text may come wrapped in a chooser under EXTRA_INTENT or come directly, so
        // both forms are accepted. The text must name the ordered dish.
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(String.valueOf((sent == null ? share : sent).getStringExtra(Intent.EXTRA_TEXT)),
                String.valueOf((sent == null ? share : sent).getStringExtra(Intent.EXTRA_TEXT)).contains("Paneer Tikka Bowl"));

        view(detail, R.id.iv_order_detail_share_on_facebook).performClick();
        AppStart.settle();
        // This share button starts its activity for a result, so it is read from the for-result
        // queue, and only the target class is checked.
        Intent facebook = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(com.facebook.FacebookActivity.class.getName(), facebook.getComponent().getClassName());
    }

    @Test
    public void anOrdersDeepLinkOpensItsTrackingForAUserSignedInByEmail() throws IOException {
        account("meera228@example.com", "9100000228");
        long id = order("meera228@example.com", 1003, 1);
        MainActivity activity = signIn("meera228@example.com");
        // the order's push notification, tapped with the app running: deep link 8
        activity.onNewIntent(new Intent(activity, MainActivity.class).putExtra("wzrk_pn", "1")
                .putExtra("pageId", "8").putExtra("orderId", String.valueOf(id)));
        await(activity, () -> activity.getCurrentFragment() instanceof OrderMapParentFragment && shows(activity, "Order - #" + id));
        assertTrue(shown(activity), shows(activity, "Paneer Tikka Bowl"));
    }

    @Test
    public void historyWithoutOrdersShowsTheEmptyView() throws IOException {
        account("meera230@example.com", "9100000230");
        MainActivity activity = signIn("meera230@example.com");
        openHistory(activity);
        View history = activity.getCurrentFragment().getView();
        // This is the first branch of openHistory()'s wait. With no orders the tab bar stays
        // hidden.
        assertTrue(AppStart.describe(activity), history.findViewById(R.id.rl_order_empty_view).isShown());
        assertFalse(history.findViewById(R.id.tl_order_tab).isShown());
    }

    @Test
    public void deliveredOrderCanBeReportedNotDeliveredOnceWithinTheHour() throws IOException {
        account("meera220@example.com", "9100000220");
        // The "late" order was delivered 90 minutes ago and the other only 5 minutes ago. Those
        // times put one outside the hour and one inside it.
        long late = order("meera220@example.com", 1004, 1);
        server().dispatchOrder(late);
        server().deliverOrder(late, 90);
        long id = order("meera220@example.com", 1002, 1);
        server().dispatchOrder(id);
        server().deliverOrder(id, 5);
        MainActivity activity = signIn("meera220@example.com");

        OrderFragment detail = openOrder(activity, id);
        await(activity, () -> view(detail, R.id.rl_mark_order_issue).isShown());
        // delivered: the map shows the delivered home, the rider is gone
        assertFalse(view(detail, R.id.rl_order_detail_delivery_details).isShown());
        view(detail, R.id.btn_mark_order_issue_action).performClick();
        // The report succeeds only when the server opens a ticket. The toast carries its number
        // and the order record gains "_ticket".
        await(activity, () -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("Ticket #"));
        assertTrue(server().order(id).has("_ticket"));
        // The issue row hides after a report, which is what makes the report possible only once.
        assertFalse(view(detail, R.id.rl_mark_order_issue).isShown());

        // an order delivered an hour and a half ago can no longer be reported
        activity.onBackPressed();
        OrderFragment older = openOrder(activity, late);
        // Settling is needed here because the row's visibility is checked once, not awaited.
        AppStart.settle();
        assertFalse(view(older, R.id.rl_mark_order_issue).isShown());
    }

    @Test
    public void cancelledOrderShowsCancelledWithoutTheMap() throws IOException {
        account("meera221@example.com", "9100000221");
        long id = order("meera221@example.com", 1001, 1);
        server().cancelOrder(id);
        MainActivity activity = signIn("meera221@example.com");
        openOrder(activity, id);
        // A cancelled order shows the cancelled label and hides the whole map container.
        await(activity, () -> shows(activity, "ORDER CANCELLED"));
        assertFalse(activity.findViewById(R.id.mapparent).isShown());
    }

    // ------------------------------------------------------------------ changing a placed order's address

    @Test
    public void changeTheAddressOfAPlacedOrder() throws IOException {
        // The saved address gets the label "Office". The shipping address list shows that label,
        // and the tracking screen later shows it as "Office - " followed by the address line.
        accountWithAddresses("meera24@example.com", "9100000024",
                "Office", "Koramangala 5th Block", "12.9350", "77.6150");
        long id = order("meera24@example.com", 1001, 1);
        MainActivity activity = signIn("meera24@example.com");
        OrderFragment detail = openOrder(activity, id);
        await(activity, () -> shows(activity, "Delivering to, " + HOME));

        pickAddress(activity, detail, "Office");
        // After proceeding, the app returns to tracking. The new label and line show only after
        // the change has saved and the order has reloaded.
        await(activity, () -> activity.getCurrentFragment() instanceof OrderMapParentFragment
                && shows(activity, "Delivering to, Office - Koramangala 5th Block"));
        // The server record is checked as well, so a change shown only on screen would not pass.
        assertEquals("Koramangala 5th Block", server().order(id).path("shippingAddress").path("addressLine1").asText());
    }

    @Test
    public void changeAddressRefusesAnotherKitchensAreaAndEndsAtDispatch() throws IOException {
        accountWithAddresses("meera240@example.com", "9100000240",
                "Friend", "100 Feet Road, Indiranagar", "12.9719", "77.6412");
        long id = order("meera240@example.com", 1003, 1);
        MainActivity activity = signIn("meera240@example.com");
        OrderFragment detail = openOrder(activity, id);
        // The change-address button shows only while the order is still undispatched, so the test
        // waits for it before picking.
        await(activity, () -> view(detail, R.id.btn_order_detail_change_address).isShown());

        // an address that another kitchen serves: the server's reason, the order keeps its address
        pickAddress(activity, detail, "Friend");
        // The refusal comes as a dialog holding the server's reason. Its text is read from the
        // dialog's own window, because shown() covers only the activity.
        await(activity, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString(),
                AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("Koramangala Kitchen can't deliver to Indiranagar"));
        assertEquals(HOME, server().order(id).path("shippingAddress").path("addressLine1").asText());

        // once the rider has it, the address can't change any more
        ShadowDialog.getLatestDialog().dismiss();
        activity.onBackPressed();
        server().dispatchOrder(id);
        OrderFragment again = openOrder(activity, id);
        // Waiting for the rider's name makes sure the screen has loaded the dispatched state
        // before it checks that the change-address section is hidden.
        await(activity, () -> shows(activity, server().order(id).path("deliveryPersonInfoDTO").path("name").asText()));
        assertFalse(view(again, R.id.rl_order_detail_change_address).isShown());
    }

    /** The order screen's change-address button, then the saved address with this label, then proceed. */
    private static void pickAddress(MainActivity activity, OrderFragment detail, String label) {
        // This only performs the taps. It does not wait for the result, so callers wait for the
        // tracking screen or the dialog themselves.
        view(detail, R.id.btn_order_detail_change_address).performClick();
        await(activity, () -> activity.getCurrentFragment() instanceof ShippingAddressFragment && addressRow(activity, label) != null);
        // The tap has to land on rl_address inside the row, not on the row itself, to select it.
        addressRow(activity, label).findViewById(R.id.rl_address).performClick();
        AppStart.settle();
        // view() is called on whatever fragment is current after the selection settles, which is
        // expected to still be the shipping address screen with its bottom button.
        view(activity.getCurrentFragment(), R.id.tv_shipping_address_bottombutton).performClick();
        AppStart.settle();
    }

    private static View addressRow(MainActivity activity, String label) {
        RecyclerView list = activity.getCurrentFragment().getView().findViewById(R.id.rv_shipping_address_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // The label must equal one of the row's texts exactly. Only rows that have been laid
            // out are searched.
            if (AppStart.texts(list.getChildAt(i)).contains(label)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ rating an order

    @Test
    public void rateADeliveredOrderAndSeeTheThanks() throws IOException {
        account("meera25@example.com", "9100000025");
        long id = order("meera25@example.com", 1001, 1);
        server().dispatchOrder(id);
        // Delivered 10 minutes ago, so the rating faces are offered.
        server().deliverOrder(id, 10);
        MainActivity activity = signIn("meera25@example.com");
        OrderFragment detail = openOrder(activity, id);
        await(activity, () -> view(detail, R.id.rl_order_detail_feedback).isShown());

        view(detail, R.id.rl_order_detail_great).performClick();
        // The top face leads to the feedback screen with the delivery question. Submitting from
        // there, with no changes, records full marks.
        await(activity, () -> activity.getCurrentFragment() instanceof OrderFeedbackFragment && shows(activity, "How was the delivery?"));
        view(activity.getCurrentFragment(), R.id.tv_order_feedback_bottom_button).performClick();
        await(activity, () -> activity.getCurrentFragment() instanceof OrderFeedbackOfferFragment && shows(activity, "Thank you, Meera!"));
        assertEquals("Thanks for the great feedback :)", ShadowToast.getTextOfLatestToast());
        // The thank-you screen also shows a dish, which comes from the app or server and not from
        // this order.
        assertTrue(shown(activity), shows(activity, "Veg Dum Biryani"));
        JsonNode rating = server().order(id).path("_rating");
        // The top face stores 5 for both food and delivery, with source "order", on the server's
        // "_rating".
        assertEquals(5, rating.path("food").asInt());
        assertEquals(5, rating.path("delivery").asInt());
        assertEquals("order", rating.path("source").asText());

        // back on the order: rated, so no faces any more
        view(activity.getCurrentFragment(), R.id.close).performClick();
        await(activity, () -> activity.getCurrentFragment() instanceof OrderMapParentFragment);
        assertFalse(view(detail, R.id.rl_order_detail_feedback).isShown());
    }

    @Test
    public void lowRatingRatesEachDishAndOffersTheHelpCentre() throws IOException {
        account("meera250@example.com", "9100000250");
        // Quantity 2 of one product still gives one product entry, which the rating is checked
        // against at index 0.
        long id = order("meera250@example.com", 1003, 2);
        server().dispatchOrder(id);
        server().deliverOrder(id, 10);
        MainActivity activity = signIn("meera250@example.com");
        OrderFragment detail = openOrder(activity, id);
        await(activity, () -> view(detail, R.id.rl_order_detail_feedback).isShown());

        view(detail, R.id.rl_order_detail_terrible).performClick();
        // The lowest face opens the screen listing dishes and improvement choices. "Food was cold"
        // marks that the choices have rendered.
        await(activity, () -> activity.getCurrentFragment() instanceof OrderFeedbackFragment && shows(activity, "Food was cold"));
        Fragment feedback = activity.getCurrentFragment();
        assertTrue(shown(activity), shows(activity, "Paneer Tikka Bowl"));
        // The first improvement choice is picked before submitting. Its text must then appear in
        // the remarks the server stores.
        view(feedback, R.id.tv_order_feedback_how_can_improve_1).performClick();
        view(feedback, R.id.tv_order_feedback_bottom_button).performClick();
        await(activity, () -> activity.getCurrentFragment() instanceof OrderFeedbackOfferFragment && shows(activity, "We're sorry, Meera"));
        assertTrue(view(activity.getCurrentFragment(), R.id.btn_order_feedback_offer_help_center).isShown());
        JsonNode rating = server().order(id).path("_rating");
        assertEquals(1, rating.path("food").asInt());
        // With the lowest face, the food rating and the first dish's own rating are both 1.
        assertEquals(1, rating.path("products").get(0).path("rating").asInt());
        assertTrue(rating.path("remarks").toString(), rating.path("remarks").toString().contains("Food was cold"));
    }

    @Test
    public void trackingGoesOnPollingAfterThePollDueWhileOffline() throws IOException {
        account("meera223@example.com", "9100000223");
        long id = order("meera223@example.com", 1003, 1);
        MainActivity activity = signIn("meera223@example.com");
        openOrder(activity, id);
        await(activity, () -> map(activity).getMarkers().size() == 2);

        // the network is gone while the next poll is due, then back
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back once the offline interval ends.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        // Advances the main looper by 31 seconds with no active network, so the poll that falls
        // due runs offline.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        // The network comes back before dispatch, so the rider can only appear if polling
        // continues after the missed poll.
        shadowOf(network).setActiveNetworkInfo(online);

        // the kitchen hands it to a rider; a later poll still brings the rider to the screen
        server().dispatchOrder(id);
        server().riderAt(id, 12.9350, 77.6200);
        String rider = server().order(id).path("deliveryPersonInfoDTO").path("name").asText();
        // Only a poll that runs after the offline interval can bring the rider's name to the
        // screen.
        await(activity, () -> shows(activity, rider));
    }
}
