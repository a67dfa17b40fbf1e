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
import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.meltelix.elvevio.sdk.ElvevioSDK;
import com.welnedor.AppStart;
import com.welnedor.R;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.fragment.address.AddAddressFragment;
import com.welnedor.presentation.view.fragment.order.OrderMapParentFragment;
import com.welnedor.presentation.view.fragment.payment.PayLaterOtpVerification;
import com.welnedor.presentation.view.fragment.payment.PaymentFragment;
import com.welnedor.presentation.view.fragment.payment.WalletOtpVerification;
import com.welnedor.presentation.view.fragment.product.CartFragment;
import com.welnedor.presentation.view.fragment.product.MenuFragment;
import com.welnedor.presentation.view.fragment.search.CurrLocationMapFragment;
import com.welnedor.util.AppUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import in.dortarix.juspaysafe.DortarixSafeBrowser;

/** Jobs 13-21: paying for an order from the payment screen. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {

    /**
     * As a user: starts the app, confirms the location, adds a dish from the menu, opens the cart
     * from the cart bar, signs in as the seeded account, adds the delivery address the cart asks
     * for, and proceeds from the cart to the payment screen.
     */
    private static MainActivity paymentScreen() {
        MainActivity activity = AppStart.launch();
        if (activity.getCurrentFragment() instanceof CurrLocationMapFragment) {
            activity.findViewById(R.id.btn_curr_loc_confirm).performClick();
        }
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof MenuFragment
                && dishRow(activity) != null, 30));
        dishRow(activity).findViewById(R.id.rl_add_cart).performClick();
        assertTrue(AppStart.runUntil(() -> shown(activity, R.id.rl_menu_cart_parent_default), 20));
        activity.findViewById(R.id.rl_menu_cart_parent_default).performClick();
        assertTrue(AppStart.runUntil(() -> shown(activity, R.id.tv_welcome_login), 10));
        activity.findViewById(R.id.tv_welcome_login).performClick();
        assertTrue(AppStart.runUntil(() -> shown(activity, R.id.et_login_username), 10));
        ((EditText) activity.findViewById(R.id.et_login_username)).setText("asha@example.com");
        ((EditText) activity.findViewById(R.id.et_login_password)).setText("secret123");
        activity.findViewById(R.id.tv_login_sign_in).performClick();
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof CartFragment
                && shown(activity, R.id.tv_cart_popup_cta), 30));
        activity.findViewById(R.id.tv_cart_popup_cta).performClick();
        assertTrue(AppStart.runUntil(() -> activity.getCurrentFragment() instanceof AddAddressFragment, 10));
        ((EditText) activity.findViewById(R.id.et_add_address_label)).setText("Home");
        ((EditText) activity.findViewById(R.id.et_add_address_line1)).setText("12 Hosur Road");
        activity.findViewById(R.id.tv_add_address_save).performClick();
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof CartFragment
                && !shown(activity, R.id.rl_cart_no_address_popup) && shown(activity, R.id.ll_cart_bottom_button), 20));
        activity.findViewById(R.id.ll_cart_bottom_button).performClick();
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof PaymentFragment
                && shown(activity, R.id.payment_option_item), 20));
        return activity;
    }

    /** The menu's row of a dish without add-ons (Paneer Tikka Bowl, Rs 189), scrolled into view. */
    private static View dishRow(MainActivity activity) {
        View row = find(root(activity), v -> v.getParent() instanceof RecyclerView && v.findViewById(R.id.rl_add_cart) != null
                && AppStart.texts(v).contains("Paneer Tikka Bowl"));
        if (row == null) {
            find(root(activity), v -> {
                if (v instanceof RecyclerView) {
                    v.scrollBy(0, 400);
                }
                return false;
            });
        }
        return row;
    }

    private static View root(MainActivity activity) {
        return activity.getWindow().getDecorView();
    }

    private static boolean shown(MainActivity activity, int id) {
        View v = activity.findViewById(id);
        return v != null && v.isShown();
    }

    /** Job 13: cash on delivery places the order on the server and goes on to its tracking. */
    @Test
    public void cashOnDeliveryPlacesTheOrderAndShowsTracking() {
        MainActivity activity = paymentScreen();
        activity.findViewById(R.id.payment_option_item).performClick();
        activity.findViewById(R.id.bottombutton).performClick();
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof OrderMapParentFragment, 20));
        String orderId = AppUtility.getBeanFactory().getSharePreferenceUtil().getOrderId();
        ObjectNode order = AppStart.server().order(Long.parseLong(orderId));
        assertNotNull(order);
        assertEquals("COD", order.path("_paymentMode").asText());
        assertTrue(order.path("_confirmed").asBoolean());
        assertTrue(order.path("amountToBeCollected").asInt() > 0);
    }

    /** The failure popup that the payment screen shows on an unpaid answer, dismissed with "retry". */
    private static String failurePopup() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        String text = String.join(" ", AppStart.texts(dialog.getWindow().getDecorView()));
        ((MaterialDialog) dialog).getActionButton(DialogAction.NEGATIVE).performClick();
        AppStart.settle();
        return text;
    }

    private static void payWithCvv(MainActivity activity, String cvv) {
        activity.findViewById(R.id.bottombutton).performClick();
        assertTrue(shown(activity, R.id.cvv_layout));
        ((EditText) activity.findViewById(R.id.cvv)).setText(cvv);
        activity.findViewById(R.id.btn_done_cvv).performClick();
    }

    /**
     * Job 14: a saved card asks for its CVV (too short is refused), goes to the card gateway with
     * the order, shows the failure on unpaid, and confirms the order when the gateway is paid.
     */
    @Test
    public void savedCardAsksForCvvAndHandlesBothAnswers() {
        MainActivity activity = paymentScreen();
        assertTrue(AppStart.runUntil(() -> shown(activity, R.id.base_card_item_layout), 10));
        activity.findViewById(R.id.base_card_item_layout).performClick();
        payWithCvv(activity, "12");
        assertEquals("Enter your cvv", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btn_done_cvv).performClick();
        ((EditText) activity.findViewById(R.id.cvv)).setText("123");
        activity.findViewById(R.id.btn_done_cvv).performClick();
        assertTrue(AppStart.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20));
        long unpaid = Long.parseLong(AppUtility.getBeanFactory().getSharePreferenceUtil().getOrderId());
        assertEquals("FM" + unpaid, DortarixSafeBrowser.getLastParams().getOrderId());
        assertTrue(failurePopup().contains("Your payment failed"));
        assertFalse(AppStart.server().order(unpaid).path("_confirmed").asBoolean());

        DortarixSafeBrowser.setNextEndUrl(AppStart.server().getBaseUrl() + "api/payments/gateway/return?status=CHARGED");
        payWithCvv(activity, "123");
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof OrderMapParentFragment, 20));
        long paid = Long.parseLong(AppUtility.getBeanFactory().getSharePreferenceUtil().getOrderId());
        assertTrue(paid != unpaid);
        assertTrue(AppStart.server().order(paid).path("_confirmed").asBoolean());
        assertEquals(0, AppStart.server().order(paid).path("amountToBeCollected").asInt());
    }

    /** In the shown list row that names the method, the view with the id (the part the user taps). */
    private static View rowPart(MainActivity activity, String name, int id) {
        View row = find(root(activity), v -> v.getParent() instanceof RecyclerView && v.findViewById(id) != null
                && AppStart.texts(v).contains(name));
        return row == null ? null : row.findViewById(id);
    }

    private static View walletRow(MainActivity activity, String name) {
        return rowPart(activity, name, R.id.rl_wallet_item_layout);
    }

    private static View find(View view, java.util.function.Predicate<View> which) {
        if (!view.isShown()) {
            return null;
        }
        if (which.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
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
     * Job 16: a wallet that is not linked is linked by the OTP sent to the phone (a wrong OTP is
     * refused), and the linked wallet then pays the order at once.
     */
    @Test
    public void walletIsLinkedByOtpAndThenPays() {
        MainActivity activity = paymentScreen();
        walletRow(activity, "Paytm").performClick();
        activity.findViewById(R.id.bottombutton).performClick();
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof WalletOtpVerification, 10));
        String otp = AppStart.server().getLastOtp();
        ((EditText) activity.findViewById(R.id.wallet_otp)).setText(otp.charAt(0) == '1' ? "2" + otp.substring(1) : "1" + otp.substring(1));
        activity.findViewById(R.id.verifyotp).performClick();
        assertTrue(AppStart.runUntil(() -> "The OTP you entered is incorrect".equals(ShadowToast.getTextOfLatestToast()), 10));

        ((EditText) activity.findViewById(R.id.wallet_otp)).setText(otp);
        activity.findViewById(R.id.verifyotp).performClick();
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof PaymentFragment
                && walletRow(activity, "Paytm") != null, 10));
        walletRow(activity, "Paytm").performClick();
        activity.findViewById(R.id.bottombutton).performClick();
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof OrderMapParentFragment, 20));
        long orderId = Long.parseLong(AppUtility.getBeanFactory().getSharePreferenceUtil().getOrderId());
        assertTrue(AppStart.server().order(orderId).path("_confirmed").asBoolean());
        assertEquals("ONLINE", AppStart.server().order(orderId).path("_paymentMode").asText());
    }

    /** Job 15: a priority bank pays through the net banking page, the order confirmed when the bank pays. */
    @Test
    public void netBankingPaysThroughTheBankPage() {
        MainActivity activity = paymentScreen();
        activity.findViewById(R.id.rl_priority_hdfc).performClick();
        DortarixSafeBrowser.setNextEndUrl(AppStart.server().getBaseUrl() + "api/payments/gateway/return?status=CHARGED");
        activity.findViewById(R.id.bottombutton).performClick();
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof OrderMapParentFragment, 20));
        long orderId = Long.parseLong(AppUtility.getBeanFactory().getSharePreferenceUtil().getOrderId());
        assertEquals("FM" + orderId, DortarixSafeBrowser.getLastParams().getOrderId());
        assertTrue(AppStart.server().order(orderId).path("_confirmed").asBoolean());
    }

    /**
     * Job 21: LazyPay places the order and asks for the OTP that LazyPay sends; a wrong OTP is
     * refused, the right one confirms the order and shows its tracking.
     */
    @Test
    public void lazyPayConfirmsTheOrderWithItsOtp() {
        MainActivity activity = paymentScreen();
        assertTrue(AppStart.runUntil(() -> rowPart(activity, "LazyPay", R.id.rl_pay_later_item_layout) != null, 10));
        rowPart(activity, "LazyPay", R.id.rl_pay_later_item_layout).performClick();
        activity.findViewById(R.id.bottombutton).performClick();
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof PayLaterOtpVerification, 20));
        long orderId = Long.parseLong(AppUtility.getBeanFactory().getSharePreferenceUtil().getOrderId());
        assertFalse(AppStart.server().order(orderId).path("_confirmed").asBoolean());

        String otp = AppStart.server().getLastOtp();
        ((EditText) activity.findViewById(R.id.etOrpEnter)).setText(otp.charAt(0) == '1' ? "2" + otp.substring(1) : "1" + otp.substring(1));
        activity.findViewById(R.id.btnVerifyPayment).performClick();
        assertTrue(AppStart.runUntil(() -> "The OTP you entered is incorrect".equals(ShadowToast.getTextOfLatestToast()), 10));

        ((EditText) activity.findViewById(R.id.etOrpEnter)).setText(otp);
        activity.findViewById(R.id.btnVerifyPayment).performClick();
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof OrderMapParentFragment, 20));
        assertTrue(AppStart.server().order(orderId).path("_confirmed").asBoolean());
    }

    private static final String GOOGLE_PAY = "com.google.android.apps.nbu.paisa.user";

    /** The device has the UPI app installed, taking upi://pay intents. */
    private static void installUpiApp(String packageName) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        ComponentName pay = new ComponentName(packageName, packageName + ".Pay");
        pm.addActivityIfNotPresent(pay);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("upi");
        pm.addIntentFilterForActivity(pay, filter);
    }

    /** Pays with the selected UPI app, which answers the request with the status given. */
    private static String payInUpiApp(MainActivity activity, String status) {
        activity.findViewById(R.id.bottombutton).performClick();
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, 20));
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GOOGLE_PAY, request.getPackage());
        Uri upi = request.getData();
        long orderId = Long.parseLong(AppUtility.getBeanFactory().getSharePreferenceUtil().getOrderId());
        assertEquals(AppStart.server().order(orderId).path("onlineAmountPaid").asText(), upi.getQueryParameter("am"));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("response", "txnId=UPI1&responseCode=00&Status=" + status + "&txnRef=" + upi.getQueryParameter("tr")));
        return String.valueOf(orderId);
    }

    /**
     * Job 17: Google Pay gets the order's UPI request (payee, transaction and amount); a declined
     * payment shows the failure, a paid one confirms the order on the server and shows tracking.
     */
    @Test
    public void googlePayAnswersThroughItsUpiRequest() throws Exception {
        installUpiApp(GOOGLE_PAY);
        MainActivity activity = paymentScreen();
        assertTrue(AppStart.runUntil(() -> shown(activity, R.id.payment_google_tez_item), 10));
        activity.findViewById(R.id.payment_google_tez_item).performClick();

        long declined = Long.parseLong(payInUpiApp(activity, "FAILURE"));
        assertTrue(AppStart.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20));
        assertTrue(failurePopup().contains("Your payment failed"));
        assertFalse(AppStart.server().order(declined).path("_confirmed").asBoolean());

        long paid = Long.parseLong(payInUpiApp(activity, "SUCCESS"));
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof OrderMapParentFragment, 20));
        assertTrue(AppStart.server().order(paid).path("_confirmed").asBoolean());
    }

    /** Job 20: PayZapp gets the order's transaction; a cancelled payment shows the failure, a paid one confirms the order. */
    @Test
    public void payZappChargesTheOrderOnlyWhenPaid() {
        MainActivity activity = paymentScreen();
        assertTrue(AppStart.runUntil(() -> walletRow(activity, "PayZapp") != null, 10));
        walletRow(activity, "PayZapp").performClick();
        activity.findViewById(R.id.bottombutton).performClick();
        assertTrue(AppStart.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20));
        long cancelled = Long.parseLong(AppUtility.getBeanFactory().getSharePreferenceUtil().getOrderId());
        assertEquals("TXN" + cancelled, ElvevioSDK.getLastRequest().getMerTxnId());
        assertTrue(failurePopup().contains("Your payment failed"));
        assertFalse(AppStart.server().order(cancelled).path("_confirmed").asBoolean());

        ElvevioSDK.setNextResultPaid(true);
        activity.findViewById(R.id.bottombutton).performClick();
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof OrderMapParentFragment, 20));
        long paid = Long.parseLong(AppUtility.getBeanFactory().getSharePreferenceUtil().getOrderId());
        assertTrue(AppStart.server().order(paid).path("_confirmed").asBoolean());
    }

    /** The pay button with no method chosen asks for one and places nothing. */
    @Test
    public void payingWithoutAMethodAsksForOne() {
        MainActivity activity = paymentScreen();
        activity.findViewById(R.id.bottombutton).performClick();
        AppStart.settle();
        assertEquals("Please select a payment option", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getCurrentFragment() instanceof PaymentFragment);
    }
}
