/*
 * Robolectric tests that drive MainActivity through its drawer, tabs, lists and dialogs, and check
 * the same outcome over HTTP against the server at AppStart.server().getBaseUrl(). call sends raw
 * JSON requests. verifiedAccount registers an account and verifies its mobile number with the
 * server's last OTP. signedIn launches the app and logs in through the Welcome and Login screens.
 * The await helpers poll through AppStart.runUntil and fail with AppStart.describe. An account
 * must exist and be verified before signedIn uses it, and the ACCOUNTS counter keeps every
 * account's email and mobile distinct across the class.
 */
package com.welnedor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.tabs.TabLayout;
import com.jaredrummler.materialspinner.MaterialSpinner;

import com.welnedor.AppStart;
import com.welnedor.R;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.adapter.user.OfferAndGiftViewPagerAdapter;
import com.welnedor.presentation.view.adapter.user.ReferViewPagerAdapter;
import com.welnedor.presentation.view.fragment.navbar.FaqFragment;
import com.welnedor.presentation.view.fragment.navbar.NavBarFaqFragment;
import com.welnedor.presentation.view.fragment.navbar.NavBarNotificationFragment;
import com.welnedor.presentation.view.fragment.navbar.NavBarOfferAndGiftSectionFragment;
import com.welnedor.presentation.view.fragment.navbar.OrderFaqFragment;
import com.welnedor.presentation.view.fragment.quiz.QuizFragment;
import com.welnedor.presentation.view.fragment.quiz.child.QuizSubmissionFragment;
import com.welnedor.presentation.view.fragment.user.LoginFragment;
import com.welnedor.presentation.view.fragment.user.NavBarReferEarnFragment;
import com.welnedor.presentation.view.fragment.user.UserProfileFragment;
import com.welnedor.presentation.view.fragment.user.WelcomeFragment;
import com.welnedor.util.AppUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Refer and earn, offers and gift scratch cards, the notifications inbox, the quiz, and
 * the help centre, from the program's start. Each test that changes a user's state does so on an
 * account of its own, made through the server's endpoints.
 */
@RunWith(RobolectricTestRunner.class)
public class EngagementJobsTest {

    /**
     * Shared parser, used only through readTree on response bodies.
     */
    private static final ObjectMapper JSON = new ObjectMapper();
    /**
     * Counts accounts across every test in the class, so two accounts made from the same name
     * (Meera is used twice) still get different emails and mobile numbers.
     */
    private static final AtomicInteger ACCOUNTS = new AtomicInteger();
    /** The referral code of the seeded friend (server-data.json engagement.referral.friends). */
    private static final String FRIEND_CODE = "WD2VIKRAM";

    // ------------------------------------------------------------------ helpers

    private static String call(String method, String path, String json, String token) throws IOException {
        // The path is appended to the base URL as is, so every path here is written without a
        // leading slash.
        HttpURLConnection c = (HttpURLConnection) new URL(AppStart.server().getBaseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json");
        // Registration and authentication pass a null token and send no auth header; every other
        // call sends the account's token.
        if (token != null) {
            c.setRequestProperty("x-auth-token", token);
        }
        // A body is written only when json is non-null; each GET here passes null, so none of them
        // sends a body.
        if (json != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Statuses of 400 and above are read from the error stream, so refusals such as "already
        // applied" come back as a body to assert on instead of making getInputStream throw.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            in.transferTo(out);
        }
        // The body is decoded as UTF-8 whatever charset the response declares.
        return out.toString("UTF-8");
    }

    /** A new account with a verified mobile number (setup through the server's endpoints); returns its email. */
    private static String verifiedAccount(String name) throws IOException {
        int n = ACCOUNTS.incrementAndGet();
        String email = name.toLowerCase() + n + "@engage.example";
        // %08d zero-pads n to eight digits after the "94" prefix, so every mobile has ten digits
        // while n stays below 100000000.
        String mobile = String.format("94%08d", n);
        // The registration reply is not checked; a failed registration shows up later, when
        // authentication or sign-in fails.
        call("POST", "api/users/", "{\"firstName\":\"" + name + "\",\"lastName\":\"K\",\"email\":\"" + email
                + "\",\"mobileNumber\":\"" + mobile + "\",\"password\":\"secret123\"}", null);
        // The two verification calls below need the new account's token.
        String token = token(email);
        // This call must come first, because the next line reads the server's last OTP, and that
        // OTP is the one generated here.
        call("GET", "api/v1/users/mobile/verification/googleformat/" + mobile, null, token);
        call("GET", "api/v1/users/mobile/verify/" + mobile + "/" + AppStart.server().getLastOtp(), null, token);
        return email;
    }

    /**
     * Every account shares the password "secret123", and each call authenticates afresh, so each
     * caller gets a new token.
     */
    private static String token(String email) throws IOException {
        return JSON.readTree(call("POST", "api/users/authenticate", "{\"email\":\"" + email + "\",\"password\":\"secret123\"}", null))
                .path("accessToken").asText();
    }

    /** What the server answers the account for a GET, as the app would ask it. */
    private static JsonNode serverSays(String email, String path) throws IOException {
        // Authenticates on every query, so it can be used at any point after the account exists.
        return JSON.readTree(call("GET", path, null, token(email)));
    }

    private static void await(MainActivity activity, BooleanSupplier condition) {
        // The condition is polled by AppStart.runUntil with 30 as its limit; on failure, the
        // assertion message is AppStart.describe's account of the activity.
        assertTrue(AppStart.describe(activity), AppStart.runUntil(condition, 30));
    }

    private static void awaitScreen(MainActivity activity, Class<?> screen) {
        // Waits for the fragment's view as well as its type, so that later view() lookups never
        // search a null root.
        await(activity, () -> screen.isInstance(activity.getCurrentFragment()) && activity.getCurrentFragment().getView() != null);
    }

    private static String shown(MainActivity activity) {
        // Only the activity's own window is read; a dialog has a window of its own, so dialog text
        // is read from the dialog's decor view instead (see the referral test).
        return String.join("\n", AppStart.texts(activity.getWindow().getDecorView()));
    }

    private static void awaitText(MainActivity activity, String text) {
        // A substring match, so "Invite friends" also matches the longer invitation line.
        await(activity, () -> shown(activity).contains(text));
    }

    private static View view(MainActivity activity, int id) {
        // Searches only the current fragment's view and asserts the result, unlike the
        // activity-wide findViewById used for drawer items and for views outside the fragment.
        View v = activity.getCurrentFragment().getView().findViewById(id);
        assertNotNull(AppStart.describe(activity), v);
        return v;
    }

    private static void click(View v) {
        // Each tap is followed by AppStart.settle before the next step looks at the screen.
        v.performClick();
        AppStart.settle();
    }

    /** A drawer item, as the user taps it. */
    private static void drawer(MainActivity activity, int id) {
        // Drawer items are looked up on the whole activity, since they lie outside the current
        // fragment's view.
        click(activity.findViewById(id));
    }

    /** The app from its start to the menu, signed in on its own screens from the drawer's header. */
    private static MainActivity signedIn(String email) {
        MainActivity activity = AppStart.launchToMenu();
        // Tapping the drawer header as a guest opens the Welcome screen, whose login link leads to
        // LoginFragment.
        drawer(activity, R.id.rl_activity_main_header_layout);
        awaitScreen(activity, WelcomeFragment.class);
        click(view(activity, R.id.tv_welcome_login));
        awaitScreen(activity, LoginFragment.class);
        ((EditText) view(activity, R.id.et_login_username)).setText(email);
        ((EditText) view(activity, R.id.et_login_password)).setText("secret123");
        click(view(activity, R.id.tv_login_sign_in));
        // Waits both for the stored signed-in flag and for LoginFragment to be gone, then settles
        // once more before the caller navigates.
        await(activity, () -> AppUtility.isUserLoggedIn() && !(activity.getCurrentFragment() instanceof LoginFragment));
        AppStart.settle();
        return activity;
    }

    private static void selectTab(MainActivity activity, int tabsId, int position) {
        TabLayout tabs = (TabLayout) view(activity, tabsId);
        // getTabAt returns null for a position outside the tabs, and that null is dereferenced
        // here.
        tabs.getTabAt(position).select();
        AppStart.settle();
    }

    /** Waits until a row of the list shows the text, scrolling the list to each row in turn. */
    private static View awaitRow(MainActivity activity, RecyclerView list, String text) {
        await(activity, () -> {
            // Runs inside each poll: the loop scrolls positions 0, 1, 2 and so on, and stops as
            // soon as a laid-out row holds the text. Example: with 6 items and the text on item 3,
            // it scrolls to 0, 1, 2 and 3. A null adapter means no scrolling, only a check.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount() && rowOf(list, text) == null; i++) {
                list.scrollToPosition(i);
                AppStart.settle();
            }
            return rowOf(list, text) != null;
        });
        // The row is looked up again after the wait; await has already asserted that it exists.
        return rowOf(list, text);
    }

    private static View rowOf(RecyclerView list, String text) {
        // Only rows currently attached to the RecyclerView are searched, which is why awaitRow
        // scrolls before looking.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row's texts are joined with spaces before matching, so one search covers every
            // TextView in the row.
            if (String.join(" ", AppStart.texts(row)).contains(text)) {
                return row;
            }
        }
        return null;
    }

    /** A tap on the question (or topic) of an FAQ list's row. */
    private static void clickFaq(MainActivity activity, int listId, String text) {
        // The tap goes to the row's faq_parent child, not to the row itself.
        click(awaitRow(activity, (RecyclerView) view(activity, listId), text).findViewById(R.id.faq_parent));
    }

    // ------------------------------------------------------------------ refer and earn

    @Test
    public void applyAFriendsCodeAndSeeTheRewardAndNotification() throws IOException {
        // A fresh verified account, so applying a code here cannot be refused as a second
        // application.
        String email = verifiedAccount("Meera");
        MainActivity activity = signedIn(email);
        drawer(activity, R.id.rl_main_activity_refer);
        awaitScreen(activity, NavBarReferEarnFragment.class);
        awaitText(activity, "Invite friends, both of you get Rs 100 off");
        // The code the app holds in its shared state after sign-in must match the code shown on
        // the screen.
        String ownCode = AppUtility.getSharedState().getOrderUserDTO().getReferralCode();
        TextView code = activity.findViewById(R.id.tv_referral_code);
        assertEquals(ownCode, code.getText().toString());

        ((EditText) activity.findViewById(R.id.et_enter_referral_code)).setText(" " + FRIEND_CODE.toLowerCase() + " ");
        click(activity.findViewById(R.id.tv_referral_check));
        awaitText(activity, "Code applied! Rs 100 off is waiting in your rewards");
        // After a code succeeds, the entry row is hidden.
        assertFalse(activity.findViewById(R.id.rl_referral_code).isShown());
        // The server's own referral info confirms the code was recorded: the account is no longer
        // eligible to apply one.
        assertFalse(JSON.readTree(call("POST", "api/referral", "{}", token(email))).path("info").path("isEligibleToApplyCoupon").asBoolean());

        selectTab(activity, R.id.tb_refer_earn_tab, ReferViewPagerAdapter.PAGE_REWARDS);
        // The reward from the friend's code appears in the rewards tab's list.
        awaitRow(activity, activity.findViewById(R.id.rv_rewards_list), "a welcome from Vikram");

        drawer(activity, R.id.tv_main_activity_notifications);
        awaitScreen(activity, NavBarNotificationFragment.class);
        awaitText(activity, "Welcome reward unlocked");
    }

    @Test
    public void referRules_guestSignsInFirst_emptyOwnAndSecondCodesAreRefused() throws IOException {
        // A guest who taps Refer is sent to the Welcome screen instead of the referral page.
        MainActivity guest = AppStart.launchToMenu();
        drawer(guest, R.id.rl_main_activity_refer);
        awaitScreen(guest, WelcomeFragment.class);

        String email = verifiedAccount("Arjun");
        MainActivity activity = signedIn(email);
        drawer(activity, R.id.rl_main_activity_refer);
        awaitScreen(activity, NavBarReferEarnFragment.class);
        awaitText(activity, "Invite friends");
        EditText entry = activity.findViewById(R.id.et_enter_referral_code);

        // Spaces only count as an empty entry and produce a toast, not a request.
        entry.setText("   ");
        click(activity.findViewById(R.id.tv_referral_check));
        assertEquals("Please enter the code", ShadowToast.getTextOfLatestToast());

        // The account's own code is refused with a dialog, and the entry row stays visible.
        entry.setText(AppUtility.getSharedState().getOrderUserDTO().getReferralCode());
        click(activity.findViewById(R.id.tv_referral_check));
        // The dialog's text is read from its own window, which shown() does not cover.
        await(activity, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(String.join(" ", AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())).contains("Referral code not applied"));
        assertTrue(activity.findViewById(R.id.rl_referral_code).isShown());

        // the server takes one code per account, whichever screen sends it
        String token = token(email);
        // The refused own code did not use up the account's one application, so the friend's code
        // still succeeds here.
        assertTrue(JSON.readTree(call("POST", "api/referral/apply/" + FRIEND_CODE, "{}", token)).path("success").asBoolean());
        assertEquals("You have already applied a referral code",
                JSON.readTree(call("POST", "api/referral/apply/" + FRIEND_CODE, "{}", token)).path("message").asText());
        // A separate new account is used, so this answer tests the unknown code and not the
        // "already applied" rule.
        assertEquals("This referral code is not valid",
                JSON.readTree(call("POST", "api/referral/apply/NOSUCHCODE", "{}", token(verifiedAccount("Dev")))).path("message").asText());
    }

    @Test
    public void shareTheOwnCode() throws IOException {
        MainActivity activity = signedIn(verifiedAccount("Isha"));
        drawer(activity, R.id.rl_main_activity_refer);
        awaitText(activity, "Invite friends");
        String own = AppUtility.getSharedState().getOrderUserDTO().getReferralCode();
        click(activity.findViewById(R.id.tv_referral_share_code));
        // The share button starts a chooser; its EXTRA_INTENT holds the share intent, and the
        // chooser itself is read when there is none.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertNotNull(chooser);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = (share == null ? chooser : share).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Use my code " + own));
    }

    // ------------------------------------------------------------------ offers and gifts

    @Test
    public void offersListTheCouponsAndAScratchedGiftJoinsTheRewards() throws IOException {
        String email = verifiedAccount("Nila");
        MainActivity activity = signedIn(email);
        drawer(activity, R.id.tv_main_activity_offers);
        awaitScreen(activity, NavBarOfferAndGiftSectionFragment.class);
        awaitText(activity, "WELCOME20");
        // Both coupons are listed on the offers page.
        assertTrue(shown(activity), shown(activity).contains("FLAT50"));

        selectTab(activity, R.id.tl_offer_and_gift_tab, OfferAndGiftViewPagerAdapter.PAGE_GIFTS);
        // The gift row may not exist until the gifts page is built, so it is null-checked before
        // isShown.
        await(activity, () -> activity.findViewById(R.id.rl_active_gift_parent) != null
                && activity.findViewById(R.id.rl_active_gift_parent).isShown());
        assertTrue(shown(activity), shown(activity).contains("RECEIVED GIFT (1)"));
        click(activity.findViewById(R.id.rl_active_gift_parent));

        // The latest dialog is the one opened by tapping the gift row.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View scratch = dialog.findViewById(R.id.gift_scratch_card);
        // scratchAcross takes its path from the card's size; before layout both are 0 and every
        // touch would land at the corner.
        await(activity, () -> scratch.getWidth() > 0 && scratch.getHeight() > 0);
        scratchAcross(scratch);
        await(activity, () -> dialog.findViewById(R.id.rl_gift_open_header).isShown());
        assertEquals("Use the code GIFT75 at checkout", ((TextView) dialog.findViewById(R.id.tv_gift_open_title)).getText().toString());

        // the server has opened the card: the history moves it to the received gifts, the coupon is the user's
        awaitText(activity, "RECEIVED GIFTS (2)");
        assertEquals(0, serverSays(email, "api/gifts/history").path("nonExpired").size());
        click(dialog.findViewById(R.id.close));
        // Switching back to offers, going to notifications and then to offers again rebuilds the
        // offers page, which now lists the gift's coupon.
        selectTab(activity, R.id.tl_offer_and_gift_tab, OfferAndGiftViewPagerAdapter.PAGE_OFFERS);
        drawer(activity, R.id.tv_main_activity_notifications);
        drawer(activity, R.id.tv_main_activity_offers);
        awaitScreen(activity, NavBarOfferAndGiftSectionFragment.class);
        awaitRow(activity, activity.findViewById(R.id.rv_offers), "GIFT75");
    }

    /** A finger drawn in rows over the whole card. */
    private static void scratchAcross(View card) {
        // Every event uses the same time for its down time and event time.
        long t = SystemClock.uptimeMillis();
        int w = card.getWidth();
        int h = card.getHeight();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Rows are about a tenth of the height apart. Example: h=200 gives a step of 20, so 11
        // rows at y=0, 20, … 200, each stroked from x=0 to x=w. h=5 gives max(1,0)=1, so 6 rows.
        for (int y = 0; y <= h; y += Math.max(1, h / 10)) {
            card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, y, 0));
            card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, w, y, 0));
        }
        // The stroke ends at the bottom-right corner.
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, w, h, 0));
        AppStart.settle();
    }

    @Test
    public void giftsAskAGuestToSignInAndAGiftOpensOnce() throws IOException {
        MainActivity activity = AppStart.launchToMenu();
        drawer(activity, R.id.tv_main_activity_offers);
        awaitScreen(activity, NavBarOfferAndGiftSectionFragment.class);
        awaitText(activity, "FLAT50");
        selectTab(activity, R.id.tl_offer_and_gift_tab, OfferAndGiftViewPagerAdapter.PAGE_GIFTS);
        // A guest who opens the gifts tab is sent to the Welcome screen.
        awaitScreen(activity, WelcomeFragment.class);

        String email = verifiedAccount("Ravi");
        String token = token(email);
        // A new account's first unopened gift, identified by its gci.
        long gci = serverSays(email, "api/gifts/history").path("nonExpired").get(0).path("gci").asLong();
        // The same gift can be confirmed once: the first confirm claims it, and the second reports
        // it already open.
        assertTrue(call("GET", "api/gifts/confirm/" + gci, null, token).contains("is yours"));
        assertTrue(call("GET", "api/gifts/confirm/" + gci, null, token).contains("already open"));
        // The second expired entry in the account's history; confirming it reports expiry.
        long expired = serverSays(email, "api/gifts/history").path("expired").get(1).path("gci").asLong();
        assertTrue(call("GET", "api/gifts/confirm/" + expired, null, token).contains("expired"));
        // A different account cannot confirm this account's gift.
        assertTrue(call("GET", "api/gifts/confirm/" + gci, null, token(verifiedAccount("Other"))).contains("no such gift"));
    }

    // ------------------------------------------------------------------ notifications

    @Test
    public void theInboxShowsCurrentNewsNewestFirst() {
        MainActivity activity = AppStart.launchToMenu();
        drawer(activity, R.id.tv_main_activity_notifications);
        awaitScreen(activity, NavBarNotificationFragment.class);
        awaitText(activity, "Monsoon specials are here");
        String shown = shown(activity);
        // If the Gulab Jamun line were missing, indexOf would return -1, and the ordering
        // assertion would fail too.
        assertTrue(shown, shown.indexOf("Monsoon specials") < shown.indexOf("New on the menu: Gulab Jamun"));
        // The festival item is not shown.
        assertFalse(shown, shown.contains("Festival thali week"));
    }

    // ------------------------------------------------------------------ quiz

    /** The quiz's deep link, as a push notification brings it to the running app. */
    private static void openQuizByDeepLink(MainActivity activity) {
        // onNewIntent is called directly, as when a notification's intent reaches the running
        // activity, and the app then settles.
        activity.onNewIntent(new Intent(activity, MainActivity.class).putExtra("wzrk_pn", "1").putExtra("pageId", "23"));
        AppStart.settle();
    }

    @Test
    public void makeBothPredictionsAndSeeThemOnTheResult() throws IOException {
        String email = verifiedAccount("Kabir");
        MainActivity activity = signedIn(email);
        openQuizByDeepLink(activity);
        awaitScreen(activity, QuizFragment.class);
        awaitText(activity, "Who wins the final?");
        assertTrue(shown(activity), shown(activity).contains("Prediction 1/2"));

        // submitting before choosing does nothing
        click(activity.findViewById(R.id.btn_quiz_radio_submit_prediction));
        // Submitting with no option chosen leaves the first question unanswered on the server.
        assertFalse(serverSays(email, "api/quiz").path("questions").get(0).path("answered").asBoolean());

        click(activity.findViewById(R.id.btn_quiz_radio_op_2_selection));
        click(activity.findViewById(R.id.btn_quiz_radio_submit_prediction));
        awaitText(activity, "How many sixes in the final?");
        MaterialSpinner spinner = activity.findViewById(R.id.quiz_range_spinner);
        spinner.getListView().performItemClick(null, 2, 2); // the list leaves out the prompt: "More than 15"
        AppStart.settle();
        click(activity.findViewById(R.id.btn_quiz_range_submit_prediction));

        awaitScreen(activity, QuizSubmissionFragment.class);
        awaitText(activity, "More than 15");
        assertTrue(shown(activity), shown(activity).contains("Mumbai"));
        // Both answers count: the server marks the quiz as answered and returns the share text.
        JsonNode quiz = serverSays(email, "api/quiz");
        assertTrue(quiz.path("answered").asBoolean());
        assertEquals("I made 2 of 2 predictions for the big final on WelneDor. Make yours!", quiz.path("smt").asText());
    }

    /**
     * Leaving the quiz while an answer is on its way: the answer counts, nothing fails when the
     * reply comes back, and the question pages leave with the quiz, so turning the phone, which
     * rebuilds the screen, works.
     */
    @Test
    public void leaveTheQuizWhileAnAnswerIsSent() throws IOException {
        String email = verifiedAccount("Meera");
        MainActivity activity = signedIn(email);
        openQuizByDeepLink(activity);
        awaitScreen(activity, QuizFragment.class);
        awaitText(activity, "Who wins the final?");
        click(activity.findViewById(R.id.btn_quiz_radio_op_2_selection));
        List<Throwable> errors = new ArrayList<>();
        // Errors that RxJava cannot deliver go to this list instead of the default handler.
        RxJavaPlugins.setErrorHandler(errors::add); // where a server answer's callback throws
        try {
            // No settle here: the back press follows at once, so the answer's reply arrives after
            // the quiz has been left.
            activity.findViewById(R.id.btn_quiz_radio_submit_prediction).performClick();
            activity.onBackPressed();
            // Also waits for the progress overlay to hide, so the reply has been handled before
            // the errors are checked.
            await(activity, () -> !(activity.getCurrentFragment() instanceof QuizFragment)
                    && !activity.findViewById(R.id.rl_activity_main_progress).isShown());
        } finally {
            // Reset in finally, so the collecting handler never outlives this test.
            RxJavaPlugins.reset();
        }
        // Comparing the list's text gives any collected error in the failure message.
        assertEquals("[]", errors.toString());
        assertTrue(serverSays(email, "api/quiz").path("questions").get(0).path("answered").asBoolean());
        // The screen is rebuilt after leaving the quiz; the test fails only if that throws.
        activity.recreate();
        AppStart.settle();
    }

    // ------------------------------------------------------------------ help centre

    @Test
    public void readAnFaqAndCallOrEmailUs() {
        MainActivity activity = AppStart.launchToMenu();
        drawer(activity, R.id.tv_main_activity_help_center);
        awaitScreen(activity, NavBarFaqFragment.class);
        awaitText(activity, "Payments");
        clickFaq(activity, R.id.rv_faq_list, "Orders");
        awaitScreen(activity, FaqFragment.class);
        clickFaq(activity, R.id.rv_faq_list, "How do I track my order?");
        awaitText(activity, "Open Track order from the menu to see its live status.");

        // CALL_PHONE is granted before the tap, so the call button starts a dial intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(view(activity, R.id.rl_faq_call_us));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertNotNull(dial);
        // The number dialled is the one stored in the app's shared preferences.
        assertEquals("tel:" + AppUtility.getBeanFactory().getSharePreferenceUtil().getCallUsNumber(), dial.getDataString());

        // A mail app is registered for a mailto: SENDTO intent, so the email button finds an app
        // to start.
        ResolveInfo mailApp = new ResolveInfo(); // an email app on the device
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.name = "com.example.mail.Compose";
        mailApp.activityInfo.applicationInfo = new ApplicationInfo();
        // A chained assignment sets the same package name on both the ApplicationInfo and the
        // ActivityInfo.
        mailApp.activityInfo.applicationInfo.packageName = mailApp.activityInfo.packageName = "com.example.mail";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
        click(view(activity, R.id.rl_faq_send_email));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertNotNull(chooser);
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The subject is built from the question that was open.
        assertEquals("Feedback : How do I track my order?", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void aRecentOrderBringsItsTicketsAndIssues() throws IOException {
        String email = verifiedAccount("Zoya");
        // An order placed through the server before sign-in becomes the recent order the help
        // centre shows, as "WD" followed by its id.
        long id = AppStart.server().placeCashOrder(email, "Forum Mall, Hosur Road", AppStart.LAT, AppStart.LON, 1003, 1);
        MainActivity activity = signedIn(email);
        drawer(activity, R.id.tv_main_activity_help_center);
        awaitScreen(activity, NavBarFaqFragment.class);
        awaitText(activity, "WD" + id);
        awaitText(activity, "Where is my order?");
        // Before delivery, the delivered-food issue is not listed.
        assertFalse(shown(activity), shown(activity).contains("Items are missing"));

        click(view(activity, R.id.tv_faq_view_all_issues));
        awaitScreen(activity, OrderFaqFragment.class);
        awaitText(activity, "Payment and refund");
        clickFaq(activity, R.id.rv_order_faq_list, "I want to cancel my order");
        awaitScreen(activity, FaqFragment.class);
        awaitText(activity, "Call us and we will cancel it if the kitchen has not started on it.");
        // For this order issue, calling is offered and email is not.
        assertTrue(view(activity, R.id.rl_faq_call_us).isShown());
        assertFalse(view(activity, R.id.rl_faq_send_email).isShown());

        // once delivered, the issues are those of delivered food
        AppStart.server().deliverOrder(id, 5);
        // After delivery, the server's first top ticket changes to the delivered-food issue.
        assertEquals("Items are missing", serverSays(email, "api/v1/faq/fetchTopTickets").path("childCategories").get(0).path("text").asText());
        // Asking for another user's last order is refused with a message.
        assertTrue(call("GET", "api/v1/orders/getLastOrderByUserId/1", null, token(email)).contains("only see your own orders"));
    }

    @Test
    public void aNotificationOpensThePageItNames() throws IOException {
        MainActivity activity = signedIn(verifiedAccount("Tara"));
        drawer(activity, R.id.tv_main_activity_notifications);
        awaitScreen(activity, NavBarNotificationFragment.class);
        // the news names page 4 (the profile) and no further keys
        click(awaitRow(activity, (RecyclerView) view(activity, R.id.rv_notification), "Monsoon specials are here").findViewById(R.id.ll_parent));
        awaitScreen(activity, UserProfileFragment.class);
    }
}
