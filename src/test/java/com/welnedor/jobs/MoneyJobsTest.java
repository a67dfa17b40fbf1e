/*
 * Drives the money screens (payment methods, wallet linking and top-up, FreshMoney, gift cards,
 * FreshClub and FreshPass) through the app's own views in Robolectric. Each test signs in with its
 * own seeded account, so that server state shared across the run never carries from one test to
 * the next. view() looks in the current fragment first and then in the whole activity; waitFor and
 * waitForText poll with AppStart.runUntil and a limit of 20. Gateway payments go through
 * payByNetBanking, or through payOnGatewayPage for the web page in a dialog. Each flow is then
 * checked both by what the screen shows and by the server's records of balance, payments and
 * memberships.
 */
package com.welnedor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.databind.JsonNode;
import com.razorpay.Razorpay;

import com.welnedor.AppStart;
import com.welnedor.R;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.fragment.freshmoney.FreshMoneySuccessFragment;
import com.welnedor.presentation.view.fragment.freshmoney.FreshPassFragment;
import com.welnedor.presentation.view.fragment.freshmoney.FreshmoneyHistoryFragment;
import com.welnedor.presentation.view.fragment.navbar.AddFreshMoneyFragment;
import com.welnedor.presentation.view.fragment.navbar.FreshClubPDP;
import com.welnedor.presentation.view.fragment.navbar.GifCardQwikSilverFragment;
import com.welnedor.presentation.view.fragment.navbar.NavBarPayment;
import com.welnedor.presentation.view.fragment.navbar.PurchaseGiftCardFragment;
import com.welnedor.presentation.view.fragment.navbar.PurchaseGiftCardSuccessFragment;
import com.welnedor.presentation.view.fragment.navbar.WalletRechargeMoneyFragment;
import com.welnedor.presentation.view.fragment.payment.NativePaymentPayFragment;
import com.welnedor.presentation.view.fragment.payment.PaypalProcessComplete;
import com.welnedor.presentation.view.fragment.payment.WalletOtpVerification;
import com.welnedor.presentation.view.fragment.payment.paypal.PayPalLinkingFragment;
import com.welnedor.presentation.view.fragment.product.MenuFragment;
import com.welnedor.presentation.view.fragment.user.LoginFragment;
import com.welnedor.presentation.view.fragment.user.WelcomeFragment;
import com.welnedor.util.AppUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Payment methods, wallet top-up, FreshMoney and its history, gift cards, FreshClub
 * and FreshPass, from the program's start with the seeded account (asha@example.com, verified
 * mobile, FreshMoney 150).
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {

    // one seeded account per test (server-data.json "money.accounts": verified mobile, FreshMoney 150),
    // so that each test starts from the same state on the server that the tests of a run share
    private static final long BEN = 101, CHITRA = 102, DEV = 103, ESHA = 104, FARID = 105, GITA = 106, HARI = 107, INDU = 108, JAI = 109, KIRAN = 110, LEELA = 111;

    private static String email(long account) {
        // Maps account numbers 101 to 111 onto the array by subtracting 101, so 101 picks index 0
        // and 111 picks index 10. Any other number throws ArrayIndexOutOfBoundsException.
        return new String[]{"ben", "chitra", "dev", "esha", "farid", "gita", "hari", "indu", "jai", "kiran", "leela"}[(int) account - 101] + "@example.com";
    }

    private static View view(MainActivity activity, int id) {
        // Views in the activity's own layout, outside any fragment, are still found by the
        // fallback. A current fragment without a view throws a NullPointerException here.
        View v = activity.getCurrentFragment().getView().findViewById(id);
        return v != null ? v : activity.findViewById(id);
    }

    private static boolean on(MainActivity activity, Class<?> screen) {
        // Also requires the fragment's view to exist, so a screen that is added but not yet
        // created does not count as reached.
        return screen.isInstance(activity.getCurrentFragment()) && activity.getCurrentFragment().getView() != null;
    }

    private static void waitFor(MainActivity activity, Class<?> screen) {
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> on(activity, screen), 20));
    }

    private static boolean shows(MainActivity activity, String text) {
        // Guards against the moments between screens, since the polls call this while fragments
        // are being swapped.
        if (activity.getCurrentFragment() == null || activity.getCurrentFragment().getView() == null) {
            return false;
        }
        // Substring match, unlike the exact match in the menu tests: "₹150" would also match
        // "₹1500".
        for (String t : AppStart.texts(activity.getCurrentFragment().getView())) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static void waitForText(MainActivity activity, String text) {
        // On timeout, the message names the missing text and appends the screen's description.
        assertTrue(text + " not in\n" + AppStart.describe(activity), AppStart.runUntil(() -> shows(activity, text), 20));
    }

    /** Signs in on the app's own screens (Welcome, Login) with a seeded account. */
    private static void signIn(MainActivity activity, long account) {
        // Precondition: the caller has already opened the welcome screen, from the drawer header
        // or from a member-only entry.
        waitFor(activity, WelcomeFragment.class);
        view(activity, R.id.tv_welcome_login).performClick();
        waitFor(activity, LoginFragment.class);
        ((EditText) view(activity, R.id.et_login_username)).setText(email(account));
        ((EditText) view(activity, R.id.et_login_password)).setText("secret123");
        view(activity, R.id.tv_login_sign_in).performClick();
        // Finished only when the app counts the user as logged in and the login screen has been
        // left.
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> AppUtility.isUserLoggedIn()
                && !(activity.getCurrentFragment() instanceof LoginFragment), 20));
    }

    /** The app started and signed in from the drawer's header. */
    private static MainActivity signedIn(long account) {
        MainActivity activity = AppStart.launch();
        // For a guest, the drawer header leads to the welcome screen that signIn waits for.
        activity.findViewById(R.id.rl_activity_main_header_layout).performClick();
        signIn(activity, account);
        AppStart.settle();
        return activity;
    }

    private static void type(MainActivity activity, int id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    private static void click(MainActivity activity, int id) {
        view(activity, id).performClick();
        AppStart.settle();
    }

    /** Clicks the view of this id in the row at position of the list. */
    private static void clickRow(MainActivity activity, int listId, int position, int rowViewId) {
        // getChildAt takes the index among laid-out children, not the adapter position, so it
        // matches the position only while the list is shown from its first row.
        RecyclerView list = (RecyclerView) view(activity, listId);
        // Waits until enough rows are laid out to have a child at that index.
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> list.getChildCount() > position, 10));
        list.getChildAt(position).findViewById(rowViewId).performClick();
        AppStart.settle();
    }

    /**
     * On the native payment screen: picks HDFC net banking and pays; razorpay's stand-in answers
     * paid or cancelled as told.
     */
    private static void payByNetBanking(MainActivity activity, boolean paid) {
        waitFor(activity, NativePaymentPayFragment.class);
        // The bank options arrive after the screen, so the test waits for the HDFC row before
        // tapping it.
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> view(activity, R.id.rl_priority_hdfc) != null, 20));
        click(activity, R.id.rl_priority_hdfc);
        // Sets the result the Razorpay class gives for the next payment, and the server webhook it
        // reports to; both must be set before the pay button is pressed.
        Razorpay.setNextResultPaid(paid);
        Razorpay.setWebhook(AppStart.server().getBaseUrl() + "api/payments/razorpay/webhook");
        click(activity, R.id.bottombutton);
    }

    private static String toast() {
        // Text of the most recent toast, or null when none has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /** What the gateway's page does when the customer pays: it tells the server, then ends at the return URL. */
    private static void payOnGatewayPage(MainActivity activity) throws IOException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The gateway page is a WebView in the latest dialog, and the last path segment of its
        // loaded URL is the payment id.
        WebView page = dialog.findViewById(R.id.webview);
        String link = shadowOf(page).getLastLoadedUrl();
        String id = link.substring(link.lastIndexOf('/') + 1);
        String end = AppStart.server().getBaseUrl() + "api/payments/gateway/return/" + id + "?status=CHARGED";
        HttpURLConnection http = (HttpURLConnection) new URL(end).openConnection();
        // The server is told first, so by the time the app reacts to the return URL the payment is
        // already recorded as CHARGED.
        assertEquals(200, http.getResponseCode());
        // Hands the same URL to the page's WebViewClient, as a real navigation to the return
        // address would.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, end);
        AppStart.settle();
    }

    /** Back at the start, told that the club is joined. */
    private static void waitForJoined(MainActivity activity) {
        // Requires both the club screen and the payment screen to be gone, and the message to be
        // shown anywhere in the window, not only in the current fragment.
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> !(activity.getCurrentFragment() instanceof FreshClubPDP)
                && !(activity.getCurrentFragment() instanceof NativePaymentPayFragment)
                && AppStart.texts(activity.getWindow().getDecorView()).contains("You\u2019ve joined FreshClub!"), 20));
    }

    private static void linkPaytmByOtp(MainActivity activity) {
        activity.findViewById(R.id.tv_main_activity_payment).performClick();
        waitFor(activity, NavBarPayment.class);
        waitForText(activity, "Paytm");
        // The wallet is the first row of the linked-wallet list.
        clickRow(activity, R.id.rv_nav_payment_deep_linked_wallet_list, 0, R.id.rl_link_action);
        waitFor(activity, WalletOtpVerification.class);
        // The OTP is the one the server last sent.
        type(activity, R.id.wallet_otp, AppStart.server().getLastOtp());
        click(activity, R.id.verifyotp);
        waitFor(activity, NavBarPayment.class);
        // Once linked, the wallet's balance of ₹500 is listed.
        waitForText(activity, "\u20b9500");
    }

    @Test
    public void paymentMethodsShowBalanceAndLinkAWalletByOtp() {
        PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        // Adds a package under Chrome's name to the package manager's shadow, so the app finds it
        // installed on the device.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(chrome);
        // the user confirms the map's location (the delivery address PayPal gets) before signing in
        MainActivity activity = AppStart.launchToMenu();
        activity.findViewById(R.id.rl_activity_main_header_layout).performClick();
        signIn(activity, BEN);
        linkPaytmByOtp(activity);
        // The account's FreshMoney of 150 is shown on the same screen as the linked wallet.
        assertTrue(AppStart.describe(activity), shows(activity, "\u20b9150"));
        // deep link 21 (Payments): with PayPal not linked, the app opens PayPal's linking flow
        activity.onNewIntent(new Intent(activity, MainActivity.class).putExtra("wzrk_pn", "1").putExtra("pageId", "21"));
        waitFor(activity, PayPalLinkingFragment.class);
        click(activity, R.id.btn_pl_link_now);
        // The tab the app started for PayPal's page, kept so that its result can be delivered
        // below.
        Intent tab = shadowOf(activity).getNextStartedActivity();
        // The server records the link as approved, as it would after the customer agreed on
        // PayPal's page.
        AppStart.server().approvePayPalLink(BEN);
        // PayPal's page ends at the app's return, which closes the tab
        activity.onNewIntent(shadowOf(Robolectric.buildActivity(PaypalProcessComplete.class).create().get()).getNextStartedActivity());
        // The tab comes back as cancelled, which is how it returns when the return page closes it.
        shadowOf(activity).receiveResult(tab, Activity.RESULT_CANCELED, null);
        waitFor(activity, NavBarPayment.class);
        activity.onBackPressed();
        waitFor(activity, MenuFragment.class);
        // with PayPal linked, deep link 21 opens the Payments screen, PayPal's action there being Unlink
        activity.onNewIntent(new Intent(activity, MainActivity.class).putExtra("wzrk_pn", "1").putExtra("pageId", "21"));
        waitFor(activity, NavBarPayment.class);
        // Polls until the PayPal row's action label reads "Unlink".
        assertTrue(AppStart.runUntil(() -> "Unlink".contentEquals(((TextView) view(activity, R.id.rl_nav_paypal).findViewById(R.id.link_action)).getText()), 20));
    }

    @Test
    public void topUpTheLinkedPaytmWallet() throws IOException {
        MainActivity activity = signedIn(DEV);
        linkPaytmByOtp(activity);
        clickRow(activity, R.id.rv_nav_payment_deep_linked_wallet_list, 0, R.id.rl_link_action);
        waitFor(activity, WalletRechargeMoneyFragment.class);
        waitForText(activity, "\u20b9500");
        // The second amount chip, which the server later records as a top-up of 200.
        click(activity, R.id.tv_wallet_recharge_amount_2);
        click(activity, R.id.tv_wallet_recharge_continue);
        // The gateway page opens in a dialog, so the test waits for a showing dialog before acting
        // on it.
        assertTrue(AppStart.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10));
        payOnGatewayPage(activity);
        waitFor(activity, FreshMoneySuccessFragment.class);
        // 500 + 200 = 700 is the wallet's balance after the top-up.
        waitForText(activity, "\u20b9700");
        JsonNode topUp = AppStart.server().moneyLastPayment(DEV, "WALLET_TOPUP");
        assertEquals("CHARGED", topUp.path("status").asText());
        assertEquals(200, topUp.path("amount").asInt());
    }

    @Test
    public void addFreshMoneyWithCashbackAndSeeItsHistory() {
        MainActivity activity = signedIn(ESHA);
        activity.findViewById(R.id.tv_main_activity_fresh_money).performClick();
        waitFor(activity, AddFreshMoneyFragment.class);
        waitForText(activity, "\u20b9150");
        // The second chip selects 1000, as the "Pay ₹1000" that follows shows.
        click(activity, R.id.tv_fresh_money_amount_2);
        click(activity, R.id.tv_fresh_money_continue);
        waitForText(activity, "Pay \u20b91000");
        payByNetBanking(activity, true);
        waitFor(activity, FreshMoneySuccessFragment.class);
        // 150 + 1000, and 10% cashback on adding 1000 or more
        waitForText(activity, "\u20b91250");
        // The 100 of cashback is 10% of 1000: 150 + 1000 + 100 = 1250.
        assertEquals(1250, AppStart.server().moneyBalance(ESHA));

        // The history is opened from a fresh visit to the money screen.
        activity.onBackPressed();
        AppStart.settle();
        activity.findViewById(R.id.tv_main_activity_fresh_money).performClick();
        waitFor(activity, AddFreshMoneyFragment.class);
        click(activity, R.id.tv_fresh_money_history);
        waitFor(activity, FreshmoneyHistoryFragment.class);
        // The history lists the cashback, the deposit and the opening balance as separate entries.
        waitForText(activity, "Cashback on adding money");
        assertTrue(shows(activity, "Added to FreshMoney"));
        assertTrue(shows(activity, "Opening balance"));
    }

    @Test
    public void amountRulesAndAnUnpaidTopUp() {
        MainActivity activity = signedIn(FARID);
        activity.findViewById(R.id.tv_main_activity_fresh_money).performClick();
        waitFor(activity, AddFreshMoneyFragment.class);
        waitForText(activity, "\u20b9150");
        // below the minimum of 100, and beyond the room left in the wallet (10000 - 150)
        type(activity, R.id.et_fresh_money_amount, "50");
        click(activity, R.id.tv_fresh_money_continue);
        assertEquals("Payable amount should be greater than 99", toast());
        // 9900 is over the room left, which is 10000 − 150 = 9850.
        type(activity, R.id.et_fresh_money_amount, "9900");
        click(activity, R.id.tv_fresh_money_continue);
        assertEquals("You can add max 10000 to your wallet", toast());
        // Neither refusal leaves the amount screen.
        assertTrue(on(activity, AddFreshMoneyFragment.class));
        // the gateway answers cancelled: nothing is added
        type(activity, R.id.et_fresh_money_amount, "500");
        // The condition never holds, so this just runs the app for the full limit of 2; its result
        // is not checked.
        AppStart.runUntil(() -> false, 2);
        click(activity, R.id.tv_fresh_money_continue);
        payByNetBanking(activity, false);
        // A cancelled payment shows this toast and keeps the user on the payment screen.
        assertTrue(AppStart.runUntil(() -> "We were unable to get a successful payment!".equals(toast()), 10));
        assertTrue(on(activity, NativePaymentPayFragment.class));
        assertEquals(150, AppStart.server().moneyBalance(FARID));
        // The balance stays 150 and the payment stays PENDING on the server.
        assertEquals("PENDING", AppStart.server().moneyLastPayment(FARID, "ADD_MONEY").path("status").asText());
    }

    @Test
    public void buyAGiftCardForSomeone() {
        MainActivity activity = AppStart.launch();
        // a guest is asked to sign in first, then comes back to the gift card
        activity.findViewById(R.id.tv_main_activity_gift_card_offers).performClick();
        signIn(activity, GITA);
        // After signing in, the app returns to the gift card screen by itself.
        waitFor(activity, PurchaseGiftCardFragment.class);
        waitForText(activity, "Welnedor Gift Card");
        click(activity, R.id.tv_purchase_gc_amount_2);
        click(activity, R.id.btn_purchase_gc_pay_now);
        // Paying without a recipient is refused before any payment screen opens.
        assertEquals("Please enter valid recipient email.", toast());
        type(activity, R.id.et_purchase_gc_recipient_email, "ravi@example.com");
        // Lets the app run for the limit of 2 before paying again; the result is not checked.
        AppStart.runUntil(() -> false, 2);
        click(activity, R.id.btn_purchase_gc_pay_now);
        waitForText(activity, "Pay \u20b91000");
        payByNetBanking(activity, true);
        waitFor(activity, PurchaseGiftCardSuccessFragment.class);
        List<JsonNode> cards = AppStart.server().moneyGiftCardsFor("ravi@example.com");
        assertEquals(1, cards.size());
        assertEquals(1000, cards.get(0).path("amount").asInt());
        assertEquals(16, cards.get(0).path("cardNo").asText().length());
        // The card is paid by the bank, so the buyer's FreshMoney stays at 150.
        assertEquals(150, AppStart.server().moneyBalance(GITA));
    }

    @Test
    public void redeemAGiftCardOnceWithItsPin() {
        MainActivity activity = signedIn(HARI);
        activity.findViewById(R.id.tv_main_activity_payment).performClick();
        waitFor(activity, NavBarPayment.class);
        click(activity, R.id.rl_nav_gift_card_qs);
        waitFor(activity, GifCardQwikSilverFragment.class);
        // the app's own check: 16 digits
        type(activity, R.id.et_enter_gift_code, "4000");
        type(activity, R.id.et_pin_code, "246810");
        click(activity, R.id.btn_redeem);
        waitForText(activity, "Please enter 16 digit valid card number");
        // the server's: the PIN must match
        type(activity, R.id.et_enter_gift_code, "4000123412341234");
        type(activity, R.id.et_pin_code, "111111");
        click(activity, R.id.btn_redeem);
        // A 16-digit number with the wrong PIN reaches the server and is refused there.
        waitForText(activity, "The PIN does not match this gift card");
        type(activity, R.id.et_pin_code, "246810");
        click(activity, R.id.btn_redeem);
        waitFor(activity, FreshMoneySuccessFragment.class);
        // The card adds 500: 150 + 500 = 650.
        waitForText(activity, "\u20b9650");
        assertEquals(650, AppStart.server().moneyBalance(HARI));
        // and only once
        activity.onBackPressed();
        AppStart.settle();
        activity.findViewById(R.id.tv_main_activity_payment).performClick();
        waitFor(activity, NavBarPayment.class);
        click(activity, R.id.rl_nav_gift_card_qs);
        waitFor(activity, GifCardQwikSilverFragment.class);
        type(activity, R.id.et_enter_gift_code, "4000123412341234");
        type(activity, R.id.et_pin_code, "246810");
        click(activity, R.id.btn_redeem);
        // A second redemption is refused and the balance stays at 650.
        waitForText(activity, "This gift card has already been redeemed");
        assertEquals(650, AppStart.server().moneyBalance(HARI));
    }

    @Test
    public void joinFreshClubWithACoupon() {
        MainActivity activity = signedIn(INDU);
        activity.findViewById(R.id.rl_main_activity_fresh_club).performClick();
        waitFor(activity, FreshClubPDP.class);
        waitForText(activity, "Join FreshClub");
        // The first plan costs 99.
        clickRow(activity, R.id.rv_fresh_club_plans, 0, R.id.rl_sub);
        waitForText(activity, "Pay \u20b999");
        type(activity, R.id.et_fresh_club_coupon, "BOGUS");
        click(activity, R.id.tv_fresh_club_coupon_apply);
        waitForText(activity, "This coupon is not valid for FreshClub");
        type(activity, R.id.et_fresh_club_coupon, "CLUB50");
        click(activity, R.id.tv_fresh_club_coupon_apply);
        waitForText(activity, "\u20b950 off applied");
        // 99 − 50 = 49.
        waitForText(activity, "Pay \u20b949");
        click(activity, R.id.tv_fresh_club_bottom_button);
        // The payment screen carries over the discounted price.
        waitForText(activity, "Pay \u20b949");
        payByNetBanking(activity, true);
        waitForJoined(activity);
        JsonNode club = AppStart.server().moneyMemberships(INDU).path("club");
        assertEquals(30, club.path("days").asInt());
        // validTill is compared with the current time, so the membership must run into the future.
        assertTrue(club.path("validTill").asLong() > System.currentTimeMillis());
        // The server records 49 as the club payment.
        assertEquals(49, AppStart.server().moneyLastPayment(INDU, "CLUB").path("amount").asInt());
        // a member is shown the club without a way to join again
        activity.findViewById(R.id.rl_main_activity_fresh_club).performClick();
        waitFor(activity, FreshClubPDP.class);
        waitForText(activity, "You are a FreshClub member");
        // A member sees the club without the join button.
        assertFalse(view(activity, R.id.tv_fresh_club_bottom_button).isShown());
    }

    /** From the menu: the money screen's FreshPass entry, until its plans are listed. */
    private static void openFreshPass(MainActivity activity) {
        activity.findViewById(R.id.tv_main_activity_fresh_money).performClick();
        waitFor(activity, AddFreshMoneyFragment.class);
        click(activity, R.id.rl_fresh_pass);
        waitFor(activity, FreshPassFragment.class);
        // The plans have loaded once "FreshPass 10" appears; because this is a substring match, a
        // longer name that begins with it also counts.
        waitForText(activity, "FreshPass 10");
    }

    @Test
    public void buyFreshPass() {
        MainActivity activity = signedIn(JAI);
        openFreshPass(activity);
        // Picks the first plan, priced 1499.
        clickRow(activity, R.id.rv_fresh_pass_options, 0, R.id.rl_plan);
        waitForText(activity, "Buy for \u20b91499");
        click(activity, R.id.tv_fresh_pass_continue);
        waitForText(activity, "Pay \u20b91499");
        payByNetBanking(activity, true);
        waitFor(activity, FreshMoneySuccessFragment.class);
        // the app buys the pass as a deposit of its price: added with the usual 10% cashback
        assertEquals(1499, AppStart.server().moneyLastPayment(JAI, "ADD_MONEY").path("amount").asInt());
        // Cashback is 10% of 1499 = 149.9, counted as 149: 150 + 1499 + 149 = 1798.
        assertEquals(150 + 1499 + 149, AppStart.server().moneyBalance(JAI));
        waitForText(activity, "\u20b91798");
    }

    @Test
    public void deleteASavedCardAndUnlinkAWallet() {
        MainActivity activity = signedIn(LEELA);
        activity.findViewById(R.id.tv_main_activity_payment).performClick();
        waitFor(activity, NavBarPayment.class);
        waitForText(activity, "XXXX 1111");
        // Deletes the first card, which is the one shown as XXXX 1111.
        clickRow(activity, R.id.rv_nav_payment_card_list, 0, R.id.btn_delete_card);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The whole cards section hides once no card is left.
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> !view(activity, R.id.rl_nav_payment_cards_layout).isShown(), 20));
        assertFalse(shows(activity, "XXXX 1111"));

        linkPaytmByOtp(activity);
        clickRow(activity, R.id.rv_nav_payment_deep_linked_wallet_list, 0, R.id.rl_link_action);
        waitFor(activity, WalletRechargeMoneyFragment.class);
        // Unlink is offered on the recharge screen and confirmed by the same kind of dialog.
        click(activity, R.id.btn_wallet_recharge_unlink);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(activity, NavBarPayment.class);
        waitForText(activity, "Paytm");
        // Paytm stays in the list, ready to be linked again, but its ₹500 balance is no longer
        // shown.
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> !shows(activity, "\u20b9500"), 20));
    }

    @Test
    public void clubCouponRulesAndAFreeJoin() {
        MainActivity activity = signedIn(KIRAN);
        activity.findViewById(R.id.rl_main_activity_fresh_club).performClick();
        waitFor(activity, FreshClubPDP.class);
        waitForText(activity, "Join FreshClub");
        // CLUBFREE is for the 30 days plan only
        clickRow(activity, R.id.rv_fresh_club_plans, 1, R.id.rl_sub);
        waitForText(activity, "Pay \u20b9249");
        type(activity, R.id.et_fresh_club_coupon, "CLUBFREE");
        click(activity, R.id.tv_fresh_club_coupon_apply);
        waitForText(activity, "CLUBFREE is valid only on the 30 days plan");
        clickRow(activity, R.id.rv_fresh_club_plans, 0, R.id.rl_sub);
        // The coupon text is still in its field, so applying it again now targets the 30-day plan.
        click(activity, R.id.tv_fresh_club_coupon_apply);
        waitForText(activity, "Join for free");
        // nothing to pay: the club is joined at once, without the payment screen
        click(activity, R.id.tv_fresh_club_bottom_button);
        waitForJoined(activity);
        assertEquals(30, AppStart.server().moneyMemberships(KIRAN).path("club").path("days").asInt());
        assertEquals(0, AppStart.server().moneyLastPayment(KIRAN, "CLUB").path("amount").asInt());
        // The server records a club payment of 0, and FreshMoney stays at 150.
        assertEquals(150, AppStart.server().moneyBalance(KIRAN));
    }

    @Test
    public void aQuickDoubleTapOnAPassSelectsIt() {
        MainActivity activity = signedIn(CHITRA);
        openFreshPass(activity);
        RecyclerView list = (RecyclerView) view(activity, R.id.rv_fresh_pass_options);
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> list.getChildCount() > 0, 10));
        View plan = list.getChildAt(0).findViewById(R.id.rl_plan);
        plan.performClick();
        // Both taps reach the same row view before the list is laid out again, and the plan must
        // still end up selected.
        plan.performClick(); // the second tap comes before the list is laid out again
        AppStart.settle();
        // The selection holds and shows the price of the first plan.
        waitForText(activity, "Buy for \u20b91499");
    }
}
