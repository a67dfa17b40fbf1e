/*
 * Robolectric tests that drive the real MainActivity through each payment method and check both
 * the screen and the test server's record of the order. Every test first calls paymentScreen to
 * reach PaymentFragment with one dish in the cart, then chooses a method and taps the pay button.
 * The SDK classes' static setters, such as setNextEndUrl, setNextResultPaid and setUserApproved,
 * decide how the next external payment turns out. Most tests try a failing payment first, dismiss
 * the failure dialog with retry, and then pay again. Each attempt stores a new order id, which
 * currentOrderId reads back. The helpers find, rowPart and started locate views and started
 * activities, and failurePopup reads and dismisses the failure dialog.
 */
package com.welnedor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.google.android.material.textfield.TextInputLayout;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lansaro.android.sdk.Simpl;
import com.meltelix.elvevio.sdk.ElvevioSDK;
import com.welnedor.AppStart;
import com.welnedor.R;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.fragment.address.AddAddressFragment;
import com.welnedor.presentation.view.fragment.order.OrderMapParentFragment;
import com.welnedor.presentation.view.fragment.payment.AddNewCardFragment;
import com.welnedor.presentation.view.fragment.payment.PayLaterOtpVerification;
import com.welnedor.presentation.view.fragment.payment.PaymentFragment;
import com.welnedor.presentation.view.fragment.payment.PaypalProcessComplete;
import com.welnedor.presentation.view.fragment.payment.UPIPaymentVerificationFragment;
import com.welnedor.presentation.view.fragment.payment.UPITransactionStatusFragment;
import com.welnedor.presentation.view.fragment.payment.WalletOtpVerification;
import com.welnedor.presentation.view.fragment.payment.paypal.PayPalOptionSelectionFragment;
import com.welnedor.presentation.view.fragment.product.CartFragment;
import com.welnedor.presentation.view.fragment.product.MenuFragment;
import com.welnedor.presentation.view.fragment.search.CurrLocationMapFragment;
import com.welnedor.util.AppUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import amazonpay.silentpay.AmazonPay;

import in.dortarix.juspaysafe.DortarixSafeBrowser;

/** Paying for an order from the payment screen. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {

    /**
     * As a user: starts the app, confirms the location, adds a dish from the menu, opens the cart
     * from the cart bar, signs in as the seeded account, adds the delivery address the cart asks
     * for, and proceeds from the cart to the payment screen.
     */
    private static MainActivity paymentScreen() {
        // Every later step polls with AppStart.runUntil and passes AppStart.describe(activity) as
        // the failure message, so a timeout reports the screen the app had actually reached.
        MainActivity activity = AppStart.launch();
        // The launch may or may not stop on the location map first, so the confirm button is
        // tapped only when that fragment is current. Tapping it when the map is absent would fail
        // on a missing view.
        if (activity.getCurrentFragment() instanceof CurrLocationMapFragment) {
            activity.findViewById(R.id.btn_curr_loc_confirm).performClick();
        }
        // The wait covers both the fragment switch and a visible row for the dish. dishRow scrolls
        // on each poll, so a dish further down the list is reached within the 30 polls' time.
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof MenuFragment
                && dishRow(activity) != null, 30));
        // Adding the dish is what makes the cart bar appear, so the next wait is for that bar and
        // not for any fragment.
        dishRow(activity).findViewById(R.id.rl_add_cart).performClick();
        // Opening the cart while signed out leads to the welcome prompt, so the test signs in here
        // rather than at launch.
        assertTrue(AppStart.runUntil(() -> shown(activity, R.id.rl_menu_cart_parent_default), 20));
        activity.findViewById(R.id.rl_menu_cart_parent_default).performClick();
        assertTrue(AppStart.runUntil(() -> shown(activity, R.id.tv_welcome_login), 10));
        activity.findViewById(R.id.tv_welcome_login).performClick();
        assertTrue(AppStart.runUntil(() -> shown(activity, R.id.et_login_username), 10));
        ((EditText) activity.findViewById(R.id.et_login_username)).setText("asha@example.com");
        ((EditText) activity.findViewById(R.id.et_login_password)).setText("secret123");
        // Signing in as the seeded account returns to the cart. The wait needs both CartFragment
        // and the popup call to action, because the cart asks for an address before it can
        // proceed.
        activity.findViewById(R.id.tv_login_sign_in).performClick();
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof CartFragment
                && shown(activity, R.id.tv_cart_popup_cta), 30));
        activity.findViewById(R.id.tv_cart_popup_cta).performClick();
        // The call to action opens AddAddressFragment. Only the label and first line are filled,
        // which the save must accept for this path to work.
        assertTrue(AppStart.runUntil(() -> activity.getCurrentFragment() instanceof AddAddressFragment, 10));
        ((EditText) activity.findViewById(R.id.et_add_address_label)).setText("Home");
        ((EditText) activity.findViewById(R.id.et_add_address_line1)).setText("12 Hosur Road");
        // After saving, the cart must show no missing-address popup and must show its bottom
        // button. Tapping the button while the popup is still up would not reach the payment
        // screen.
        activity.findViewById(R.id.tv_add_address_save).performClick();
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof CartFragment
                && !shown(activity, R.id.rl_cart_no_address_popup) && shown(activity, R.id.ll_cart_bottom_button), 20));
        // The payment screen counts as ready only once payment_option_item is shown. Tests that
        // tap that id or bottombutton straight away rely on this wait.
        activity.findViewById(R.id.ll_cart_bottom_button).performClick();
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof PaymentFragment
                && shown(activity, R.id.payment_option_item), 20));
        // The activity is returned still running with the order-id preference not yet set. The
        // first call to currentOrderId must therefore come after a pay attempt.
        return activity;
    }

    /** The menu's row of a dish without add-ons (Paneer Tikka Bowl, Rs 189), scrolled into view. */
    private static View dishRow(MainActivity activity) {
        // A row is a direct child of a RecyclerView that holds an add button and whose text
        // includes the dish name. Requiring the add button skips headers that merely mention the
        // name.
        View row = find(root(activity), v -> v.getParent() instanceof RecyclerView && v.findViewById(R.id.rl_add_cart) != null
                && AppStart.texts(v).contains("Paneer Tikka Bowl"));
        // When no row is visible yet, every shown RecyclerView is scrolled down 400 pixels and
        // null is returned. The caller's polling then looks again after the scroll has been laid
        // out.
        if (row == null) {
            // The predicate always answers false, so find visits every shown view and scrolls each
            // list it meets. Any nested list is scrolled as well.
            find(root(activity), v -> {
                if (v instanceof RecyclerView) {
                    v.scrollBy(0, 400);
                }
                return false;
            });
        }
        return row;
    }

    /**
     * The decor view is the root of the window, so searches from it also see views outside the
     * current fragment's container.
     */
    private static View root(MainActivity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Both conditions matter. findViewById gives null when the current layout lacks the id, and
     * isShown is false when the view or any ancestor is hidden or detached.
     */
    private static boolean shown(MainActivity activity, int id) {
        View v = activity.findViewById(id);
        return v != null && v.isShown();
    }

    /** Cash on delivery places the order on the server and goes on to its tracking. */
    @Test
    public void cashOnDeliveryPlacesTheOrderAndShowsTracking() {
        // The cash-on-delivery option is the one carrying the payment_option_item id that
        // paymentScreen waited for.
        MainActivity activity = paymentScreen();
        activity.findViewById(R.id.payment_option_item).performClick();
        activity.findViewById(R.id.bottombutton).performClick();
        // Tracking appearing is the signal that the order was placed. The server record is read
        // only after this wait, when the stored order id belongs to that order.
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof OrderMapParentFragment, 20));
        ObjectNode order = AppStart.server().order(currentOrderId());
        assertNotNull(order);
        // The server stores the chosen method as "COD" and marks the order confirmed at once, with
        // no payment step.
        assertEquals("COD", order.path("_paymentMode").asText());
        assertTrue(order.path("_confirmed").asBoolean());
        // A positive amount to collect means the wallet did not cover the whole bill. With the
        // dish at 189 and 150 taken from the wallet, at least 39 is left to collect.
        assertTrue(order.path("amountToBeCollected").asInt() > 0);
        // the seeded Rs 150 of FreshMoney paid part of it, taken off the balance once
        assertEquals(150, order.path("walletAmountUsed").asInt());
        // The balance of user 1 is read after the order, so an amount taken twice or not taken at
        // all shows up as a non-zero balance.
        assertEquals(0, AppStart.server().moneyBalance(1));
    }

    /** Pays with the food card on the card issuer's page, opened in a sheet; returns the sheet's page. */
    private static android.webkit.WebView payWithFoodCard(MainActivity activity) {
        // The food-card row may take time to appear after the payment screen loads, so its
        // visibility is polled before the tap.
        assertTrue(AppStart.runUntil(() -> shown(activity, R.id.base_food_card_item_layout), 10));
        activity.findViewById(R.id.base_food_card_item_layout).performClick();
        activity.findViewById(R.id.bottombutton).performClick();
        // The sheet counts as open only when the latest dialog is showing and holds a webview.
        // Reading the page earlier would find no webview or the wrong dialog.
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.webview) != null, 20));
        android.webkit.WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.webview);
        // The sheet loads the test server's gateway page for the order just placed. The URL is
        // built from the base URL plus the stored order id, so a page for a stale order fails
        // here.
        assertEquals(AppStart.server().getBaseUrl() + "api/payments/gateway/pay/" + currentOrderId(), shadowOf(page).getLastLoadedUrl());
        // The page is returned so the caller can reach its WebViewClient or close its sheet.
        return page;
    }

    /**
     * The food card: the card issuer's page opens for the order; leaving it shows the
     * failure, and the page ending at the return URL as charged confirms the order.
     */
    @Test
    public void foodCardPaysOnTheIssuersPage() throws Exception {
        MainActivity activity = paymentScreen();
        android.webkit.WebView left = payWithFoodCard(activity);
        long unpaid = currentOrderId();
        ((View) left.getParent()).getRootView().findViewById(R.id.back).performClick();
        // settle lets the back press be handled, so the failure dialog exists before failurePopup
        // reads the latest dialog.
        AppStart.settle();
        assertTrue(failurePopup().contains("Your payment failed"));
        // The abandoned order stays on the server unconfirmed. Its id was read before the retry,
        // because the retry stores a new id.
        assertFalse(AppStart.server().order(unpaid).path("_confirmed").asBoolean());

        android.webkit.WebView page = payWithFoodCard(activity);
        // The second attempt places a new order. Its id is read now and built into the return URL
        // so the server can tell which order was charged.
        long paid = currentOrderId();
        String end = AppStart.server().getBaseUrl() + "api/payments/gateway/return?order_id=" + paid + "&status=CHARGED";
        new java.net.URL(end).openStream().close(); // the issuer's page ends at the merchant's return URL
        // The app's WebViewClient is handed the return URL as if the page had navigated there. The
        // server request on the line above happens first, so the server has already been asked
        // when the app reacts.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, end);
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof OrderMapParentFragment, 20));
        assertTrue(AppStart.server().order(paid).path("_confirmed").asBoolean());
    }

    /** The failure popup that the payment screen shows on an unpaid answer, dismissed with "retry". */
    private static String failurePopup() {
        // This takes the latest dialog, so callers first wait until a dialog is showing. Otherwise
        // an older, already dismissed dialog could be read.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // All texts in the dialog's window are joined with spaces, so callers can match a phrase
        // with contains whatever view it sits in.
        String text = String.join(" ", AppStart.texts(dialog.getWindow().getDecorView()));
        ((MaterialDialog) dialog).getActionButton(DialogAction.NEGATIVE).performClick();
        AppStart.settle();
        // The text is read before the dismissal, since the views go away once the dialog closes.
        return text;
    }

    /**
     * The pay button on a selected saved card opens the CVV panel on the same screen rather than a
     * new fragment. The assertion fails if the panel is missing.
     */
    private static void payWithCvv(MainActivity activity, String cvv) {
        activity.findViewById(R.id.bottombutton).performClick();
        assertTrue(shown(activity, R.id.cvv_layout));
        ((EditText) activity.findViewById(R.id.cvv)).setText(cvv);
        // With a valid CVV, done starts the card payment. With one that is too short, it only
        // shows a toast.
        activity.findViewById(R.id.btn_done_cvv).performClick();
    }

    /**
     * A saved card asks for its CVV (too short is refused), goes to the card gateway with
     * the order, shows the failure on unpaid, and confirms the order when the gateway is paid.
     */
    @Test
    public void savedCardAsksForCvvAndHandlesBothAnswers() {
        MainActivity activity = paymentScreen();
        // The saved-card row comes from an account lookup, so it is polled before being tapped.
        assertTrue(AppStart.runUntil(() -> shown(activity, R.id.base_card_item_layout), 10));
        activity.findViewById(R.id.base_card_item_layout).performClick();
        // A two-digit CVV is refused with the "Enter your cvv" toast, and no payment starts.
        payWithCvv(activity, "12");
        assertEquals("Enter your cvv", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btn_done_cvv).performClick();
        ((EditText) activity.findViewById(R.id.cvv)).setText("123");
        activity.findViewById(R.id.btn_done_cvv).performClick();
        // The failure dialog is the sign that the gateway session ended unpaid. No end URL was set
        // for this first session, and the test expects it to fail.
        assertTrue(AppStart.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20));
        long unpaid = currentOrderId();
        // The gateway gets the app's order id with "FM" in front. If the stored id is 1042, the
        // gateway order id must be "FM1042".
        assertEquals("FM" + unpaid, DortarixSafeBrowser.getLastParams().getOrderId());
        assertTrue(failurePopup().contains("Your payment failed"));
        assertFalse(AppStart.server().order(unpaid).path("_confirmed").asBoolean());

        // The end URL is set before the session starts. It makes the next gateway session finish
        // at the server's return URL with status CHARGED.
        DortarixSafeBrowser.setNextEndUrl(AppStart.server().getBaseUrl() + "api/payments/gateway/return?status=CHARGED");
        payWithCvv(activity, "123");
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof OrderMapParentFragment, 20));
        long paid = currentOrderId();
        // The retry must have placed a new order rather than reusing the failed one.
        assertTrue(paid != unpaid);
        assertTrue(AppStart.server().order(paid).path("_confirmed").asBoolean());
        // A card-paid order leaves nothing to collect on delivery, unlike the cash order whose
        // amount to collect was above zero.
        assertEquals(0, AppStart.server().order(paid).path("amountToBeCollected").asInt());
    }

    /** In the shown list row that names the method, the view with the id (the part the user taps). */
    private static View rowPart(MainActivity activity, String name, int id) {
        // A row is matched when it is a direct RecyclerView child that contains the wanted view id
        // and whose texts include the name. The first shown match in tree order wins, so rows with
        // the same name and id are not told apart.
        View row = find(root(activity), v -> v.getParent() instanceof RecyclerView && v.findViewById(id) != null
                && AppStart.texts(v).contains(name));
        // The method returns null both when no row is shown and when a row is found. Callers can
        // therefore poll it with runUntil until the row has loaded.
        return row == null ? null : row.findViewById(id);
    }

    /**
     * Wallet rows are told apart by name, and the tappable part is rl_wallet_item_layout inside
     * the matching row.
     */
    private static View walletRow(MainActivity activity, String name) {
        return rowPart(activity, name, R.id.rl_wallet_item_layout);
    }

    /**
     * This is a depth-first, pre-order search that returns the first view matching the predicate.
     * Hidden views and their whole subtrees are skipped, and a parent that matches is returned
     * before its children are looked at.
     */
    private static View find(View view, java.util.function.Predicate<View> which) {
        // A view that is not shown, whether gone, invisible or under a hidden ancestor, ends the
        // search in that branch, so off-screen recycled rows never match.
        if (!view.isShown()) {
            return null;
        }
        if (which.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched in index order and the search stops at the first hit. The
            // predicate may change views, as dishRow's scroll does, and the search still runs over
            // the whole shown tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), which);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A wallet that is not linked is linked by the OTP sent to the phone (a wrong OTP is
     * refused), and the linked wallet then pays the order at once.
     */
    @Test
    public void walletIsLinkedByOtpAndThenPays() {
        MainActivity activity = paymentScreen();
        // The row is tapped without polling, so this wallet's row must already be shown when the
        // payment screen is ready.
        walletRow(activity, "Paytm").performClick();
        activity.findViewById(R.id.bottombutton).performClick();
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof WalletOtpVerification, 10));
        // The OTP the server last sent is read back from the test server, because the test has no
        // phone. It must be non-empty for charAt(0) below.
        String otp = AppStart.server().getLastOtp();
        ((EditText) activity.findViewById(R.id.wallet_otp)).setText(otp.charAt(0) == '1' ? "2" + otp.substring(1) : "1" + otp.substring(1));
        activity.findViewById(R.id.verifyotp).performClick();
        // The toast is polled for, because verification goes to the server first and the refusal
        // arrives later.
        assertTrue(AppStart.runUntil(() -> "The OTP you entered is incorrect".equals(ShadowToast.getTextOfLatestToast()), 10));

        ((EditText) activity.findViewById(R.id.wallet_otp)).setText(otp);
        activity.findViewById(R.id.verifyotp).performClick();
        // A correct OTP links the wallet and goes back to PaymentFragment. The row is then looked
        // up again, because the list is rebuilt and the old view may have been replaced.
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof PaymentFragment
                && walletRow(activity, "Paytm") != null, 10));
        walletRow(activity, "Paytm").performClick();
        // Once linked, the same pay button charges the wallet with no OTP step and goes straight
        // to tracking.
        activity.findViewById(R.id.bottombutton).performClick();
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof OrderMapParentFragment, 20));
        long orderId = currentOrderId();
        assertTrue(AppStart.server().order(orderId).path("_confirmed").asBoolean());
        // A wallet payment is stored with the mode "ONLINE", unlike the "COD" of cash on delivery.
        assertEquals("ONLINE", AppStart.server().order(orderId).path("_paymentMode").asText());
    }

    /** A priority bank pays through the net banking page, the order confirmed when the bank pays. */
    @Test
    public void netBankingPaysThroughTheBankPage() {
        MainActivity activity = paymentScreen();
        // The bank is one of the shortcut tiles on the payment screen, selected by its own id
        // rather than found by name in a list.
        activity.findViewById(R.id.rl_priority_hdfc).performClick();
        // The end URL is set before the pay tap because the gateway session starts from that tap.
        // It is needed for this single attempt to end charged.
        DortarixSafeBrowser.setNextEndUrl(AppStart.server().getBaseUrl() + "api/payments/gateway/return?status=CHARGED");
        activity.findViewById(R.id.bottombutton).performClick();
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof OrderMapParentFragment, 20));
        long orderId = currentOrderId();
        // The gateway's order id is the app's order id with the "FM" prefix, the same rule the
        // card paths use.
        assertEquals("FM" + orderId, DortarixSafeBrowser.getLastParams().getOrderId());
        assertTrue(AppStart.server().order(orderId).path("_confirmed").asBoolean());
    }

    /**
     * LazyPay places the order and asks for the OTP that LazyPay sends; a wrong OTP is
     * refused, the right one confirms the order and shows its tracking.
     */
    @Test
    public void lazyPayConfirmsTheOrderWithItsOtp() {
        MainActivity activity = paymentScreen();
        // The pay-later rows may load after the screen is ready, so the row is polled for by name.
        assertTrue(AppStart.runUntil(() -> rowPart(activity, "LazyPay", R.id.rl_pay_later_item_layout) != null, 10));
        rowPart(activity, "LazyPay", R.id.rl_pay_later_item_layout).performClick();
        activity.findViewById(R.id.bottombutton).performClick();
        // Unlike the wallet flow, this pay-later method places the order first and then asks for
        // the OTP. The order id can therefore be read here, before any OTP is entered.
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof PayLaterOtpVerification, 20));
        long orderId = currentOrderId();
        // The order exists on the server but stays unconfirmed until the OTP is checked.
        assertFalse(AppStart.server().order(orderId).path("_confirmed").asBoolean());

        String otp = AppStart.server().getLastOtp();
        ((EditText) activity.findViewById(R.id.etOrpEnter)).setText(otp.charAt(0) == '1' ? "2" + otp.substring(1) : "1" + otp.substring(1));
        activity.findViewById(R.id.btnVerifyPayment).performClick();
        assertTrue(AppStart.runUntil(() -> "The OTP you entered is incorrect".equals(ShadowToast.getTextOfLatestToast()), 10));

        ((EditText) activity.findViewById(R.id.etOrpEnter)).setText(otp);
        // The correct OTP both confirms the order and leaves for tracking. The order id read
        // before the OTP step is checked afterwards, so no new order is placed.
        activity.findViewById(R.id.btnVerifyPayment).performClick();
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof OrderMapParentFragment, 20));
        assertTrue(AppStart.server().order(orderId).path("_confirmed").asBoolean());
    }

    /**
     * The package name the app's Google Pay option targets. payInUpiApp checks that the UPI
     * request goes to this package.
     */
    private static final String GOOGLE_PAY = "com.google.android.apps.nbu.paisa.user";

    /** The device has the UPI app installed, taking upi://pay intents. */
    private static void installUpiApp(String packageName) throws Exception {
        // The package must be installed with applicationInfo set, because the package manager's
        // shadow exposes applicationInfo for installed packages.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        // The activity name is the package plus ".Pay". It only has to exist and be distinct so
        // that the intent filter below can be attached to it.
        ComponentName pay = new ComponentName(packageName, packageName + ".Pay");
        pm.addActivityIfNotPresent(pay);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("upi");
        pm.addIntentFilterForActivity(pay, filter);
    }

    /** Pays with the selected UPI app, which answers the request with the status given. */
    private static long payInUpiApp(MainActivity activity, String app, String status) {
        activity.findViewById(R.id.bottombutton).performClick();
        // The app starts the UPI app for a result, so the test waits on the queue of activities
        // started for result and not the plain one.
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, 20));
        // getNext removes the request from the queue. A second attempt's request is therefore the
        // one seen next time and not this one.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(app, request.getPackage());
        Uri upi = request.getData();
        long orderId = currentOrderId();
        // The amount parameter "am" must equal, as text, the amount the server stores as paid
        // online. A server value of "39.00" and a request value of "39" would not match.
        assertEquals(AppStart.server().order(orderId).path("onlineAmountPaid").asText(), upi.getQueryParameter("am"));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("response", "txnId=UPI1&responseCode=00&Status=" + status + "&txnRef=" + upi.getQueryParameter("tr")));
        return orderId;
    }

    /**
     * Google Pay gets the order's UPI request (payee, transaction and amount); a declined
     * payment shows the failure, a paid one confirms the order on the server and shows tracking.
     */
    @Test
    public void googlePayAnswersThroughItsUpiRequest() throws Exception {
        // The app must be installed before the payment screen is built, or the screen would have
        // no installed UPI app to offer.
        installUpiApp(GOOGLE_PAY);
        MainActivity activity = paymentScreen();
        assertTrue(AppStart.runUntil(() -> shown(activity, R.id.payment_google_tez_item), 10));
        activity.findViewById(R.id.payment_google_tez_item).performClick();

        // The declined answer comes first, and the retry goes through the same row without
        // selecting it again.
        long declined = payInUpiApp(activity, GOOGLE_PAY, "FAILURE");
        assertTrue(AppStart.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20));
        assertTrue(failurePopup().contains("Your payment failed"));
        assertFalse(AppStart.server().order(declined).path("_confirmed").asBoolean());

        long paid = payInUpiApp(activity, GOOGLE_PAY, "SUCCESS");
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof OrderMapParentFragment, 20));
        assertTrue(AppStart.server().order(paid).path("_confirmed").asBoolean());
    }

    /** PhonePe: the installed PhonePe app gets the order's UPI request and its answer decides the order. */
    @Test
    public void phonePePaysThroughItsUpiRequest() throws Exception {
        // The same upi handler setup is used with the PhonePe package name, which payInUpiApp also
        // checks as the request's target package.
        installUpiApp("com.phonepe.app");
        MainActivity activity = paymentScreen();
        assertTrue(AppStart.runUntil(() -> rowPart(activity, "PhonePe", R.id.rl_upi_item_layout) != null, 10));
        // This row is found by name among the UPI rows, unlike the Google Pay tile, which has its
        // own id.
        rowPart(activity, "PhonePe", R.id.rl_upi_item_layout).performClick();

        long declined = payInUpiApp(activity, "com.phonepe.app", "FAILURE");
        assertTrue(AppStart.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20));
        assertTrue(failurePopup().contains("Your payment failed"));
        assertFalse(AppStart.server().order(declined).path("_confirmed").asBoolean());

        long paid = payInUpiApp(activity, "com.phonepe.app", "SUCCESS");
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof OrderMapParentFragment, 20));
        assertTrue(AppStart.server().order(paid).path("_confirmed").asBoolean());
    }

    /**
     * Simpl: its row shows only for a user Simpl approved; Simpl's approval answers after
     * the payment screen is built, so the row follows it when the screen is opened again. Simpl is
     * asked for the payable amount; a cancelled transaction shows the failure, an authorised one
     * places the order confirmed.
     */
    @Test
    public void simplPlacesTheOrderOnlyWhenAuthorised() {
        MainActivity activity = paymentScreen();
        // Approval is switched on only after the first payment screen is built. Per the test's
        // comment, the first reopening below is expected not to show the Simpl row yet.
        Simpl.setUserApproved(true);
        // opened again after Simpl's answer for the user it did not approve: no Simpl row
        activity.onBackPressed();
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof CartFragment
                && shown(activity, R.id.ll_cart_bottom_button), 20));
        activity.findViewById(R.id.ll_cart_bottom_button).performClick();
        // The LazyPay row serves as a sign that the pay-later list has loaded, so the absence
        // check below is not just a list still loading.
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof PaymentFragment
                && rowPart(activity, "LazyPay", R.id.rl_pay_later_item_layout) != null, 20));
        assertTrue(rowPart(activity, "Simpl", R.id.rl_pay_later_item_layout) == null);
        // and again after its answer for the approved user
        activity.onBackPressed();
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof CartFragment
                && shown(activity, R.id.ll_cart_bottom_button), 20));
        activity.findViewById(R.id.ll_cart_bottom_button).performClick();
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof PaymentFragment
                && rowPart(activity, "Simpl", R.id.rl_pay_later_item_layout) != null, 20));
        // The stored order id is kept so the test can show that the cancelled attempt placed no
        // order.
        String before = AppUtility.getBeanFactory().getSharePreferenceUtil().getOrderId();
        rowPart(activity, "Simpl", R.id.rl_pay_later_item_layout).performClick();
        activity.findViewById(R.id.bottombutton).performClick();
        assertTrue(AppStart.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20));
        // The payable amount comes from the app's shared cart response, truncated to whole rupees.
        // It is turned into paise for the comparison below, so a payable of 189 must reach Simpl
        // as 18900.
        int payable = AppUtility.getSharedState().getValidateCartResponse().getCart().getPaymentDetails().getPayableAmount().intValue();
        assertEquals(payable * 100L, Simpl.getLastAmountInPaise());
        assertTrue(failurePopup().contains("Your payment failed"));
        // An unchanged stored order id shows that no order was placed for the cancelled
        // transaction, unlike the card and wallet failures, which leave an unconfirmed order.
        assertEquals(before, AppUtility.getBeanFactory().getSharePreferenceUtil().getOrderId());

        // This only affects the next Simpl transaction. The row is tapped again because the
        // failure popup's retry leaves no method chosen for the pay button.
        Simpl.setNextResultPaid(true);
        rowPart(activity, "Simpl", R.id.rl_pay_later_item_layout).performClick();
        activity.findViewById(R.id.bottombutton).performClick();
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof OrderMapParentFragment, 20));
        assertTrue(AppStart.server().order(currentOrderId()).path("_confirmed").asBoolean());
        // Approval is set back so that later tests see an unapproved user. The reset is skipped if
        // an assertion above fails first.
        Simpl.setUserApproved(false);
    }

    /**
     * Paytm Postpaid: the account is linked first with the OTP sent to the phone; the
     * linked account then pays the order at once.
     */
    @Test
    public void paytmPostpaidIsLinkedByOtpAndThenPays() {
        MainActivity activity = paymentScreen();
        assertTrue(AppStart.runUntil(() -> rowPart(activity, "Paytm Postpaid", R.id.rl_pay_later_item_layout) != null, 10));
        rowPart(activity, "Paytm Postpaid", R.id.rl_pay_later_item_layout).performClick();
        activity.findViewById(R.id.bottombutton).performClick();
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof WalletOtpVerification, 10));
        ((EditText) activity.findViewById(R.id.wallet_otp)).setText(AppStart.server().getLastOtp());
        activity.findViewById(R.id.verifyotp).performClick();
        // After linking, the row is looked up again in the rebuilt list before the second tap that
        // pays.
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof PaymentFragment
                && rowPart(activity, "Paytm Postpaid", R.id.rl_pay_later_item_layout) != null, 10));
        rowPart(activity, "Paytm Postpaid", R.id.rl_pay_later_item_layout).performClick();
        activity.findViewById(R.id.bottombutton).performClick();
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof OrderMapParentFragment, 20));
        assertTrue(AppStart.server().order(currentOrderId()).path("_confirmed").asBoolean());
    }

    /** PayZapp gets the order's transaction; a cancelled payment shows the failure, a paid one confirms the order. */
    @Test
    public void payZappChargesTheOrderOnlyWhenPaid() {
        MainActivity activity = paymentScreen();
        // The row may load late, so its presence is polled before the tap.
        assertTrue(AppStart.runUntil(() -> walletRow(activity, "PayZapp") != null, 10));
        walletRow(activity, "PayZapp").performClick();
        activity.findViewById(R.id.bottombutton).performClick();
        assertTrue(AppStart.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20));
        long cancelled = currentOrderId();
        // The request handed to the SDK carries the app's order id with "TXN" in front as the
        // merchant transaction id. For order 1042 that would be "TXN1042".
        assertEquals("TXN" + cancelled, ElvevioSDK.getLastRequest().getMerTxnId());
        assertTrue(failurePopup().contains("Your payment failed"));
        assertFalse(AppStart.server().order(cancelled).path("_confirmed").asBoolean());

        // The result is switched to paid before the retry, which taps only the pay button. This
        // relies on the wallet staying selected after the failure dialog is dismissed.
        ElvevioSDK.setNextResultPaid(true);
        activity.findViewById(R.id.bottombutton).performClick();
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof OrderMapParentFragment, 20));
        // The id is read after tracking appears, so it is that of the order the paid attempt
        // placed.
        long paid = currentOrderId();
        assertTrue(AppStart.server().order(paid).path("_confirmed").asBoolean());
    }

    /** The pay button with no method chosen asks for one and places nothing. */
    @Test
    public void payingWithoutAMethodAsksForOne() {
        MainActivity activity = paymentScreen();
        activity.findViewById(R.id.bottombutton).performClick();
        // settle gives the click time to be handled before the latest toast is read.
        AppStart.settle();
        assertEquals("Please select a payment option", ShadowToast.getTextOfLatestToast());
        // The screen stays on PaymentFragment, and no dialog or other fragment appears.
        assertTrue(activity.getCurrentFragment() instanceof PaymentFragment);
    }

    /**
     * Expiry and CVV are fixed at a future date and a three-digit code, so only the number decides
     * whether the card passes.
     */
    private static void payWithNewCard(MainActivity activity, String number) {
        AppStart.runUntil(() -> false, 2); // the screen takes one tap a second
        ((EditText) activity.findViewById(R.id.et_add_card_number)).setText(number);
        ((EditText) activity.findViewById(R.id.et_add_card_expiry)).setText("12/39");
        ((EditText) activity.findViewById(R.id.et_add_card_cvv)).setText("123");
        // The pay button on this screen checks the fields locally first and only then starts the
        // gateway.
        activity.findViewById(R.id.tv_add_card_pay).performClick();
    }

    /**
     * A new card: a number failing the Luhn check is refused on the screen; a valid card
     * goes to the gateway, shows the failure on unpaid and confirms the order when paid.
     */
    @Test
    public void newCardIsCheckedAndPaysOnlyWhenTheGatewayPays() {
        MainActivity activity = paymentScreen();
        assertTrue(AppStart.runUntil(() -> shown(activity, R.id.rl_payment_add_new_card), 10));
        activity.findViewById(R.id.rl_payment_add_new_card).performClick();
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof AddNewCardFragment, 10));
        String before = AppUtility.getBeanFactory().getSharePreferenceUtil().getOrderId();
        // This number fails the Luhn check. Summing 4111111111111111 with every second digit from
        // the right doubled gives 30, a multiple of 10, and changing the last digit to 2 makes it
        // 31.
        payWithNewCard(activity, "4111111111111112");
        AppStart.settle();
        assertEquals("Please enter a valid card number",
                String.valueOf(((TextInputLayout) activity.findViewById(R.id.til_add_card_number)).getError()));
        assertTrue(activity.getCurrentFragment() instanceof AddNewCardFragment);
        // No order was placed for the refused card, because the stored order id has not changed.
        assertEquals(before, AppUtility.getBeanFactory().getSharePreferenceUtil().getOrderId());

        // The spaced form of the valid number is expected to pass the same check as the plain form
        // and reach the gateway.
        payWithNewCard(activity, "4111 1111 1111 1111");
        assertTrue(AppStart.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20));
        long unpaid = currentOrderId();
        // The gateway gets the "FM"-prefixed order id here too, and the session fails because no
        // end URL is set.
        assertEquals("FM" + unpaid, DortarixSafeBrowser.getLastParams().getOrderId());
        assertTrue(failurePopup().contains("Your payment failed"));
        assertFalse(AppStart.server().order(unpaid).path("_confirmed").asBoolean());

        // Dismissing the failure returns to the payment screen. The add-card screen is opened
        // again, because the failure does not keep it.
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> shown(activity, R.id.rl_payment_add_new_card), 10));
        activity.findViewById(R.id.rl_payment_add_new_card).performClick();
        assertTrue(AppStart.runUntil(() -> activity.getCurrentFragment() instanceof AddNewCardFragment, 10));
        // The end URL is set only for this attempt, so it is the one that ends charged.
        DortarixSafeBrowser.setNextEndUrl(AppStart.server().getBaseUrl() + "api/payments/gateway/return?status=CHARGED");
        payWithNewCard(activity, "4111111111111111");
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof OrderMapParentFragment, 20));
        long paid = currentOrderId();
        assertTrue(paid != unpaid);
        assertTrue(AppStart.server().order(paid).path("_confirmed").asBoolean());
    }

    /**
     * UPI collect: a UPI ID the server finds invalid is refused on the screen; a valid one
     * places the order and waits on the status screen until the payer approves the collect request.
     */
    @Test
    public void upiCollectWaitsForThePayerToApprove() {
        MainActivity activity = paymentScreen();
        assertTrue(AppStart.runUntil(() -> rowPart(activity, "Pay by UPI ID", R.id.rl_upi_item_layout) != null, 10));
        rowPart(activity, "Pay by UPI ID", R.id.rl_upi_item_layout).performClick();
        // Tapping the row opens the UPI ID screen directly, with no pay-button tap. No order is
        // placed yet.
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof UPIPaymentVerificationFragment, 10));
        String before = AppUtility.getBeanFactory().getSharePreferenceUtil().getOrderId();
        ((EditText) activity.findViewById(R.id.et_enter_vpa)).setText("asha@1");
        activity.findViewById(R.id.rl_vpa_continue).performClick();
        // The refusal is shown in the holder-name text view, which is used here for the error
        // message rather than a name.
        assertTrue(AppStart.runUntil(() -> shown(activity, R.id.tv_vpa_holder_name), 10));
        assertEquals("Please enter a valid UPI ID (like name@bank)",
                ((android.widget.TextView) activity.findViewById(R.id.tv_vpa_holder_name)).getText().toString());
        // The refused UPI ID placed no order, because the stored order id is unchanged.
        assertEquals(before, AppUtility.getBeanFactory().getSharePreferenceUtil().getOrderId());

        ((EditText) activity.findViewById(R.id.et_enter_vpa)).setText("asha@okbank");
        activity.findViewById(R.id.rl_vpa_continue).performClick();
        // A valid UPI ID places the order and moves to the status screen straight away, before the
        // payer has acted.
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof UPITransactionStatusFragment, 20));
        long orderId = currentOrderId();
        // The condition never holds, so about six seconds pass and the result is ignored. This
        // shows the status screen stays put and the order stays unconfirmed while nothing is
        // approved.
        AppStart.runUntil(() -> false, 6);
        assertTrue(activity.getCurrentFragment() instanceof UPITransactionStatusFragment);
        assertFalse(AppStart.server().order(orderId).path("_confirmed").asBoolean());

        // Approval is given only on the server. The app is expected to reach tracking with no
        // further taps.
        AppStart.server().approveUpiCollect(orderId);
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof OrderMapParentFragment, 20));
        assertTrue(AppStart.server().order(orderId).path("_confirmed").asBoolean());
    }

    /** The next activity the app started that matches, as the system would deliver it. */
    private static Intent started(MainActivity activity, java.util.function.Predicate<Intent> which) {
        // A one-element array holds the match, because the lambda cannot assign a local variable.
        // Each poll drains the started-activity queue until a match is found, and intents that do
        // not match are dropped for good.
        Intent[] found = new Intent[1];
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> {
            // The loop stops at an empty queue or at the first match. Intents started after the
            // match stay queued for later calls.
            for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null && found[0] == null; i = shadowOf(activity).getNextStartedActivity()) {
                found[0] = which.test(i) ? i : null;
            }
            return found[0] != null;
        }, 20));
        return found[0];
    }

    /**
     * Long.parseLong throws NumberFormatException when the stored id is null or not numeric, for
     * example before any pay attempt has stored one.
     */
    private static long currentOrderId() {
        return Long.parseLong(AppUtility.getBeanFactory().getSharePreferenceUtil().getOrderId());
    }

    /** Pays with the linked Amazon Pay; Amazon's answer comes back to MainActivity as a new intent. */
    private static long payWithAmazon(MainActivity activity) {
        // The intent carrying "paymentMode" is what the app started for the charge. Handing it to
        // onNewIntent stands in for the answer coming back to MainActivity.
        activity.findViewById(R.id.bottombutton).performClick();
        activity.onNewIntent(started(activity, i -> i.hasExtra("paymentMode")));
        // The order id is read after the answer has been delivered, so it is that of the attempt
        // just made.
        return currentOrderId();
    }

    /**
     * Amazon Pay is charged with the server's encrypted request for the order: an unpaid
     * charge shows the failure, a paid one is verified with the server, confirms the order and
     * shows tracking.
     */
    @Test
    public void amazonPayConfirmsTheOrderOnlyWhenPaid() {
        MainActivity activity = paymentScreen();
        assertTrue(AppStart.runUntil(() -> walletRow(activity, "Amazon Pay") != null, 10));
        walletRow(activity, "Amazon Pay").performClick();

        long unpaid = payWithAmazon(activity);
        // A charge request must have reached the SDK, showing that the server's request for the
        // order was passed on before any result.
        assertTrue(AmazonPay.getLastChargeRequest() != null);
        assertTrue(AppStart.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20));
        assertTrue(failurePopup().contains("Your payment failed"));
        assertFalse(AppStart.server().order(unpaid).path("_confirmed").asBoolean());

        // Only the next charge is set to paid. The retry reuses the selected wallet and taps the
        // pay button again.
        AmazonPay.setNextResultPaid(true);
        long paid = payWithAmazon(activity);
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof OrderMapParentFragment, 20));
        // The paid attempt placed a new order rather than confirming the one that failed.
        assertTrue(paid != unpaid);
        assertTrue(AppStart.server().order(paid).path("_confirmed").asBoolean());
    }

    /**
     * From the PayPal option screen to PayPal's page for the order (approved there or not), and back
     * into the app through PaypalProcessComplete, which hands the return to MainActivity.
     */
    private static long payWithPayPal(MainActivity activity, boolean approved) {
        // After a failed attempt the app may already show the PayPal option screen. The row is
        // tapped only when it is not current, because a second tap would need the payment screen.
        if (!(activity.getCurrentFragment() instanceof PayPalOptionSelectionFragment)) {
            activity.findViewById(R.id.payment_paypal_item).performClick();
        }
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof PayPalOptionSelectionFragment
                && shown(activity, R.id.btn_pos_pay), 10));
        activity.findViewById(R.id.btn_pos_pay).performClick();
        // The order page is opened as an intent for the browser package the test installed. Its
        // data must be the server's gateway URL for the current order.
        Intent tab = started(activity, i -> "com.android.chrome".equals(i.getPackage()));
        long orderId = currentOrderId();
        assertEquals(AppStart.server().getBaseUrl() + "api/payments/gateway/pay/" + orderId, tab.getData().toString());
        if (approved) {
            // The server is told of the approval before the app comes back, so the capture the app
            // asks for after the return can succeed. Without it, the return is treated as not
            // approved.
            AppStart.server().approvePayPal(orderId);
        }
        // A freshly created landing activity forwards the return to MainActivity as a started
        // activity. That intent is read from its shadow and delivered with onNewIntent, as the
        // system would do.
        PaypalProcessComplete landing = Robolectric.buildActivity(PaypalProcessComplete.class).create().get();
        activity.onNewIntent(shadowOf(landing).getNextStartedActivity());
        return orderId;
    }

    /**
     * PayPal sends the buyer to PayPal's page for the order; back in the app, a payment not
     * approved there shows the failure, an approved one is captured, confirms the order and shows tracking.
     */
    @Test
    public void payPalConfirmsTheOrderOnlyWhenApproved() {
        // The browser package must be installed before paymentScreen, so the app finds it when
        // opening PayPal's page. payWithPayPal checks that the page goes to this package.
        PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        chrome.applicationInfo = new ApplicationInfo();
        chrome.applicationInfo.packageName = chrome.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(chrome);
        MainActivity activity = paymentScreen();
        assertTrue(AppStart.runUntil(() -> shown(activity, R.id.payment_paypal_item), 10));

        // The first return comes without approval and must end in the failure dialog with the
        // order unconfirmed.
        long declined = payWithPayPal(activity, false);
        assertTrue(AppStart.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20));
        assertTrue(failurePopup().contains("Your payment failed"));
        assertFalse(AppStart.server().order(declined).path("_confirmed").asBoolean());

        // The retry starts from the option screen the failure left behind, and payWithPayPal skips
        // the row tap in that case.
        long paid = payWithPayPal(activity, true);
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof OrderMapParentFragment, 20));
        assertTrue(AppStart.server().order(paid).path("_confirmed").asBoolean());
    }
}
