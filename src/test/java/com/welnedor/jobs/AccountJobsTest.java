/*
 * Drives the app's account screens end to end under Robolectric. Each test launches MainActivity,
 * types into and taps views of the current fragment, then waits for a screen change or for the
 * shared sign-in state before it checks the result. Accounts are set up, and outcomes checked,
 * through plain HTTP calls to the server that AppStart runs; the tests read that server's last
 * issued OTP to answer code prompts. Screens that return activity results, such as the gallery,
 * the crop step and social sign-in, are answered by hand through Robolectric shadows.
 */
package com.welnedor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.auth.api.signin.GoogleSignInStandIn;
import com.welnedor.presentation.view.fragment.address.AddAddressFragment;
import com.welnedor.presentation.view.fragment.navbar.NavBarAddressFragment;
import com.welnedor.presentation.view.fragment.product.MenuFragment;
import com.welnedor.presentation.view.fragment.user.ChangePasswordFragment;
import com.welnedor.presentation.view.fragment.user.EditUserProfileFragment;
import com.welnedor.presentation.view.fragment.user.OTPVerificationFragment;
import com.welnedor.presentation.view.fragment.user.PhoneNumberFragment;
import com.welnedor.presentation.view.fragment.user.SignUpFragment;
import com.welnedor.presentation.view.fragment.user.UserProfileFragment;
import com.welnedor.presentation.view.fragment.user.forgotpassword.CreatePasswordFragment;
import com.welnedor.presentation.view.fragment.user.forgotpassword.ForgotPasswordFragment;
import com.welnedor.presentation.view.fragment.user.forgotpassword.VerifyWithOtpFragment;
import java.io.File;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.welnedor.AppStart;
import com.welnedor.R;
import com.welnedor.domain.model.OrderUserDTO;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.fragment.user.LoginFragment;
import com.welnedor.presentation.view.fragment.user.WelcomeFragment;
import com.welnedor.util.AppUtility;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Sign-in, sign-up, phone OTP, forgotten password, profile, sign-out, addresses. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Used only by verifiedAccount, to read the id and access token out of the authenticate
     * response.
     */
    private static final ObjectMapper JSON = new ObjectMapper();

    // ------------------------------------------------------------------ helpers

    /** Creates an account on the server (setup, not the app's path); returns the HTTP status. */
    private static int account(String name, String email, String mobile, String password) throws IOException {
        // The values are placed into the JSON text as they are, with no escaping, so callers pass
        // plain values without quotes. lastName is always empty and no token is sent, because the
        // account does not exist yet.
        return post("api/users/", "{\"firstName\":\"" + name + "\",\"lastName\":\"\",\"email\":\"" + email
                + "\",\"mobileNumber\":\"" + mobile + "\",\"password\":\"" + password + "\"}", null);
    }

    /** An account whose mobile number is verified, set up through the server's own endpoints. */
    private static long verifiedAccount(String name, String email, String mobile, String password) throws IOException {
        // These steps must run in this order. Authenticating yields the token that both
        // verification calls need, and getLastOtp is read only after the verification request, so
        // it returns the code that request just issued. The two GET results are not checked.
        assertEquals(200, account(name, email, mobile, password));
        JsonNode user = JSON.readTree(call("POST", "api/users/authenticate", "{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}", null));
        String token = user.path("accessToken").asText();
        call("GET", "api/v1/users/mobile/verification/googleformat/" + mobile, null, token);
        call("GET", "api/v1/users/mobile/verify/" + mobile + "/" + AppStart.server().getLastOtp(), null, token);
        return user.path("id").asLong();
    }

    /** Whether the server accepts these credentials now. */
    private static boolean serverAccepts(String email, String password) throws IOException {
        // Only status 200 counts as accepted. Any other status, such as a refusal of an old
        // password after a reset, gives false.
        return post("api/users/authenticate", "{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}", null) == 200;
    }

    /**
     * Only the status code is read; the response body is ignored. The x-auth-token header is added
     * only when a token is given.
     */
    private static int post(String path, String json, String token) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(AppStart.server().getBaseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            c.setRequestProperty("x-auth-token", token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return c.getResponseCode();
    }

    /**
     * Unlike post, this method returns the response text and sends a body only when json is
     * non-null, so it also serves GET requests.
     */
    private static String call(String method, String path, String json, String token) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(AppStart.server().getBaseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            c.setRequestProperty("x-auth-token", token);
        }
        if (json != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // At status 400 or above the error stream is read instead, so a refusal's message (such as
        // "Please sign in again") can be checked in the returned text.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            in.transferTo(out);
        }
        return out.toString("UTF-8");
    }

    /**
     * The lookup covers only the current fragment's view tree. If that view or the id is missing,
     * the assertion fails and its message is AppStart.describe of the screen, which shows what was
     * on display.
     */
    private static View view(MainActivity activity, int id) {
        View root = activity.getCurrentFragment().getView();
        View v = root == null ? null : root.findViewById(id);
        assertNotNull(AppStart.describe(activity), v);
        return v;
    }

    /**
     * Sets the text directly, with no keystrokes, so text watchers still fire but focus and IME
     * events do not.
     */
    private static void type(MainActivity activity, int id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    /**
     * settle after the click lets work the click posted run before the next step looks at the
     * screen.
     */
    private static void click(MainActivity activity, int id) {
        view(activity, id).performClick();
        AppStart.settle();
    }

    /**
     * Fails with the screen description if the condition does not hold within runUntil's limit of
     * 20.
     */
    private static void await(MainActivity activity, BooleanSupplier condition) {
        assertTrue(AppStart.describe(activity), AppStart.runUntil(condition, 20));
    }

    private static void awaitScreen(MainActivity activity, Class<? extends Fragment> screen) {
        await(activity, () -> screen.isInstance(activity.getCurrentFragment()));
    }

    /**
     * Collects the texts of the activity window's view tree, one per line, so tests can look for a
     * message anywhere on it.
     */
    private static String shown(MainActivity activity) {
        return String.join("\n", AppStart.texts(activity.getWindow().getDecorView()));
    }

    /**
     * Both the stored login flag and the shared user object must be set; a session with only one
     * of them counts as signed out.
     */
    private static boolean signedIn() {
        return AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn()
                && AppUtility.getSharedState().getOrderUserDTO() != null;
    }

    /** The drawer header, as a guest: the Welcome screen, then its Login button. */
    private static void openLogin(MainActivity activity) {
        activity.findViewById(R.id.rl_activity_main_header_layout).performClick();
        awaitScreen(activity, WelcomeFragment.class);
        click(activity, R.id.tv_welcome_login);
        awaitScreen(activity, LoginFragment.class);
    }

    /**
     * Each call launches a fresh activity. The wait also requires leaving LoginFragment, so the
     * caller gets the screen that follows a successful sign-in.
     */
    private static MainActivity signIn(String email, String password) {
        MainActivity activity = AppStart.launch();
        openLogin(activity);
        type(activity, R.id.et_login_username, email);
        type(activity, R.id.et_login_password, password);
        click(activity, R.id.tv_login_sign_in);
        await(activity, () -> signedIn() && !(activity.getCurrentFragment() instanceof LoginFragment));
        return activity;
    }

    /**
     * Takes the most recently shown dialog and assumes it is a MaterialDialog; any other dialog
     * type fails the cast. Pressing the positive action is the "yes" answer.
     */
    private static void confirmDialog(MainActivity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(AppStart.describe(activity), dialog);
        ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).performClick();
        AppStart.settle();
    }

    // ------------------------------------------------------------------ sign-in

    @Test
    public void signInWithEmailAndPassword() {
        // No account is created here, so this test relies on the server already holding these
        // credentials when it starts.
        MainActivity activity = signIn("asha@example.com", "secret123");
        OrderUserDTO user = AppUtility.getSharedState().getOrderUserDTO();
        assertEquals("Asha", user.getFirstName());
        assertFalse(AppUtility.getBeanFactory().getSharePreferenceUtil().getAccessToken().isEmpty());
        assertFalse(activity.getCurrentFragment() instanceof WelcomeFragment);
        // The addresses drawer item is shown only to a signed-in user, which makes its visibility
        // a check of the drawer's state.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_main_activity_addresses).getVisibility());
    }

    /**
     * The four refusals all run on one login screen, so each step keeps the field values that
     * earlier steps typed.
     */
    @Test
    public void signInRefusesWrongPasswordUnknownEmailAndEmptyPassword() throws IOException {
        assertEquals(200, account("Ravi", "ravi26@example.com", "9000000026", "right-pass"));
        MainActivity activity = AppStart.launch();
        openLogin(activity);

        // an empty password is caught on the screen
        type(activity, R.id.et_login_username, "ravi26@example.com");
        // The password field is still empty, so the screen's own check fires and no request is
        // needed.
        click(activity, R.id.tv_login_sign_in);
        assertEquals(View.VISIBLE, view(activity, R.id.tv_login_password_error).getVisibility());

        // a wrong password: the server refuses, the user stays a guest on the login screen
        type(activity, R.id.et_login_password, "wrong-pass");
        // The username typed at the first step is still in place, so only the password changes
        // here.
        click(activity, R.id.tv_login_sign_in);
        // The condition never holds, so runUntil uses its whole limit of 2. This gives the
        // server's refusal time to arrive; the false result is ignored.
        AppStart.runUntil(() -> false, 2);
        assertFalse(signedIn());
        assertTrue(activity.getCurrentFragment() instanceof LoginFragment);

        // a mobile number is not an email: the username error, and no sign-in
        type(activity, R.id.et_login_username, "9000000026");
        type(activity, R.id.et_login_password, "right-pass");
        click(activity, R.id.tv_login_sign_in);
        // A value with no email form is refused on the screen itself, through the username error.
        assertEquals(View.VISIBLE, view(activity, R.id.tv_login_username_error).getVisibility());
        assertFalse(signedIn());

        // an email the server doesn't know: its message, and the offer to sign up
        type(activity, R.id.et_login_username, "nobody26@example.com");
        type(activity, R.id.et_login_password, "whatever");
        click(activity, R.id.tv_login_sign_in);
        await(activity, () -> shown(activity).contains("Email is not registered with us."));
        assertNotNull(ShadowDialog.getLatestDialog());
        assertFalse(signedIn());
    }

    @Test
    public void signInWithGoogle() {
        // The server and GoogleSignInStandIn must agree on the token, because the app sends the
        // token from the Google result and the server matches it against the registered one.
        AppStart.server().registerSocialAccount("google", "g-token-26", "gita26@example.com", "Gita", "Das");
        GoogleSignInStandIn.setAccount("gita26@example.com", "Gita Das", "g-token-26");
        try {
            MainActivity activity = AppStart.launch();
            openLogin(activity);
            click(activity, R.id.iv_login_connect_google_plus);
            // The Google button starts an activity for result. Feeding back GoogleSignInStandIn's
            // result code and data completes that step as the returned chooser would.
            Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(chooser, GoogleSignInStandIn.resultCode(), GoogleSignInStandIn.resultData());
            await(activity, AccountJobsTest::signedIn);
            assertEquals("gita26@example.com", AppUtility.getSharedState().getOrderUserDTO().getEmail());
        } finally {
            // The account set on GoogleSignInStandIn is static, so it is cleared even when the
            // test fails, keeping later tests from seeing it.
            GoogleSignInStandIn.clear();
        }
    }

    // ------------------------------------------------------------------ sign-up

    @Test
    public void signUpThenVerifyThePhone() throws IOException {
        MainActivity activity = AppStart.launch();
        activity.findViewById(R.id.rl_activity_main_header_layout).performClick();
        awaitScreen(activity, WelcomeFragment.class);
        click(activity, R.id.tv_welcome_sign_up);
        awaitScreen(activity, SignUpFragment.class);
        type(activity, R.id.et_sign_up_name, "Nila");
        type(activity, R.id.et_sign_up_email, "nila27@example.com");
        type(activity, R.id.et_sign_up_mobile_number, "9000000027");
        type(activity, R.id.et_sign_up_new_pass, "nila-pass");
        // The sign-up screen's submit button uses the same id as the Welcome button. view()
        // searches only the current fragment, now SignUpFragment, so this press submits the form.
        click(activity, R.id.tv_welcome_sign_up);
        // a new account's mobile number is not verified yet: the app asks to verify it
        awaitScreen(activity, PhoneNumberFragment.class);
        // The user is already signed in at this point, even though the phone check comes next.
        assertTrue(signedIn());
        assertTrue(serverAccepts("nila27@example.com", "nila-pass"));
    }

    @Test
    public void signUpWithAnExistingEmailLogsInByOtp() throws IOException {
        // The account exists first, with a different mobile number from the one typed in the form,
        // so only the email clashes.
        assertEquals(200, account("Omar", "omar27@example.com", "9000000127", "omar-pass"));
        MainActivity activity = AppStart.launch();
        activity.findViewById(R.id.rl_activity_main_header_layout).performClick();
        awaitScreen(activity, WelcomeFragment.class);
        click(activity, R.id.tv_welcome_sign_up);
        awaitScreen(activity, SignUpFragment.class);
        type(activity, R.id.et_sign_up_name, "Omar");
        type(activity, R.id.et_sign_up_email, "omar27@example.com");
        type(activity, R.id.et_sign_up_mobile_number, "9000000227");
        type(activity, R.id.et_sign_up_new_pass, "other-pass");
        click(activity, R.id.tv_welcome_sign_up);
        await(activity, () -> shown(activity).contains("An account with this email id already exists"));
        // Accepting the dialog sends an OTP. The server's last OTP is then typed into the code
        // screen, which signs the user in and moves on to CreatePasswordFragment.
        confirmDialog(activity); // "YES, SEND OTP"
        awaitScreen(activity, VerifyWithOtpFragment.class);
        type(activity, R.id.verify_with_otp_pin_entry, AppStart.server().getLastOtp());
        click(activity, R.id.verify_with_otp_continue);
        awaitScreen(activity, CreatePasswordFragment.class);
        assertTrue(signedIn());
        assertEquals("omar27@example.com", AppUtility.getSharedState().getOrderUserDTO().getEmail());
    }

    // ------------------------------------------------------------------ phone verification by OTP

    @Test
    public void verifyPhoneByOtpRefusesAWrongCode() throws IOException {
        // This account is never verified, so signing in moves to PhoneNumberFragment instead of
        // the menu.
        assertEquals(200, account("Kiran", "kiran28@example.com", "9000000028", "kiran-pass"));
        MainActivity activity = AppStart.launch();
        openLogin(activity);
        type(activity, R.id.et_login_username, "kiran28@example.com");
        type(activity, R.id.et_login_password, "kiran-pass");
        click(activity, R.id.tv_login_sign_in);
        awaitScreen(activity, PhoneNumberFragment.class);
        // The phone screen is filled in with the account's own mobile number.
        assertEquals("9000000028", ((TextView) view(activity, R.id.et_phone_number_mobile_number)).getText().toString());
        click(activity, R.id.tv_phone_number_verify_otp);
        awaitScreen(activity, OTPVerificationFragment.class);
        String otp = AppStart.server().getLastOtp();

        // The wrong code is chosen so that it always differs from the real one: if the real code
        // is 11111 the test types 22222, and for any other code, such as 48213, it types 11111.
        String wrong = otp.equals("11111") ? "22222" : "11111";
        // No button is pressed; typing the code into the pin view is enough for the screen to
        // submit it, as the awaited toast shows.
        type(activity, R.id.pin, wrong);
        await(activity, () -> activity.getString(R.string.please_retry).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppUtility.getSharedState().getOrderUserDTO().isMobileNumberVerified());

        type(activity, R.id.pin, otp);
        // After the right code, the shared user's verified flag turns true without a new sign-in.
        await(activity, () -> AppUtility.getSharedState().getOrderUserDTO().isMobileNumberVerified());
        assertEquals("Sign up successful!", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ forgotten password

    @Test
    public void resetAForgottenPasswordByOtp() throws IOException {
        // The reset runs entirely as a guest, and the OTP goes to the account found by its email.
        assertEquals(200, account("Lata", "lata29@example.com", "9000000029", "old-pass"));
        MainActivity activity = AppStart.launch();
        openLogin(activity);
        click(activity, R.id.tv_login_forgot_password);
        awaitScreen(activity, ForgotPasswordFragment.class);
        type(activity, R.id.et_enter_forgot_id, "lata29@example.com");
        click(activity, R.id.forgot_continue);
        awaitScreen(activity, VerifyWithOtpFragment.class);

        String otp = AppStart.server().getLastOtp();
        // Uses the same wrong-code choice as the phone check, so the typed code never matches the
        // real one.
        type(activity, R.id.verify_with_otp_pin_entry, otp.equals("11111") ? "22222" : "11111");
        click(activity, R.id.verify_with_otp_continue);
        await(activity, () -> "The OTP you entered is incorrect".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected code must not sign the user in.
        assertFalse(signedIn());

        type(activity, R.id.verify_with_otp_pin_entry, otp);
        click(activity, R.id.verify_with_otp_continue);
        // The right code opens the screen for the new password.
        awaitScreen(activity, CreatePasswordFragment.class);
        type(activity, R.id.et_create_password, "new-pass");
        click(activity, R.id.create_password_login);
        await(activity, () -> !(activity.getCurrentFragment() instanceof CreatePasswordFragment));
        assertTrue(serverAccepts("lata29@example.com", "new-pass"));
        // The old password must be refused once the new one is set, so the reset replaced the
        // password rather than adding one.
        assertFalse(serverAccepts("lata29@example.com", "old-pass"));
    }

    // ------------------------------------------------------------------ profile and password

    private static void openProfile(MainActivity activity) {
        // For a signed-in user the same header opens the profile, whereas openLogin relies on it
        // opening Welcome for a guest.
        activity.findViewById(R.id.rl_activity_main_header_layout).performClick();
        awaitScreen(activity, UserProfileFragment.class);
    }

    /** On the profile editor: picks a photo from the gallery and returns the crop step it starts. */
    private static Intent pickAPhoto(MainActivity activity) {
        // The callers grant READ_EXTERNAL_STORAGE before opening the profile. The tap starts the
        // gallery for a result, and answering it with a content URI and settling lets the app
        // start the crop step, whose intent is returned.
        click(activity, R.id.iv_edit_user_profile_image);
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        AppStart.settle();
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        return crop;
    }

    @Test
    public void editTheProfileAndPhoto() throws IOException {
        // The id is kept so the server's stored picture for this user can be read at the end.
        long id = verifiedAccount("Mina", "mina30@example.com", "9000000030", "mina-pass");
        MainActivity activity = signIn("mina30@example.com", "mina-pass");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        openProfile(activity);
        click(activity, R.id.tv_tv_user_profile_edit);
        awaitScreen(activity, EditUserProfileFragment.class);
        type(activity, R.id.et_edit_user_first_name, "Meena");

        // the photo: pick one from the gallery, then the crop screen writes the square picture
        Intent crop = pickAPhoto(activity);
        // At least one activity must be able to handle the crop intent the app built.
        assertNotNull(activity.getPackageManager().resolveActivity(crop, 0));
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes the bytes to the output file the app named, as a crop screen would, so the app
        // uploads exactly these bytes.
        java.nio.file.Files.write(new File(output.getPath()).toPath(), "square-photo".getBytes(StandardCharsets.UTF_8));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        AppStart.settle();

        click(activity, R.id.tv_edit_user_done);
        // Both conditions are awaited, because the screen can change back before the new picture
        // reaches the shared user.
        await(activity, () -> activity.getCurrentFragment() instanceof UserProfileFragment
                && AppUtility.getSharedState().getOrderUserDTO().getProfilePic() != null);
        // The server stored exactly the bytes written at the crop step.
        assertEquals("square-photo", AppStart.server().getProfilePic(id));
        assertTrue(shown(activity).contains("Meena"));
    }

    @Test
    public void changeThePasswordRefusesAWrongCurrentOne() throws IOException {
        verifiedAccount("Uma", "uma30@example.com", "9000000130", "uma-pass");
        MainActivity activity = signIn("uma30@example.com", "uma-pass");
        openProfile(activity);
        click(activity, R.id.tv_tv_user_profile_edit);
        awaitScreen(activity, EditUserProfileFragment.class);
        click(activity, R.id.tv_edit_user_change_password);
        awaitScreen(activity, ChangePasswordFragment.class);

        // A wrong current password must show the message and leave the server's password
        // unchanged, which the next check confirms.
        type(activity, R.id.et_change_password_current_password, "not-it");
        type(activity, R.id.et_change_password_new_password, "uma-new");
        click(activity, R.id.tv_change_password_submit);
        await(activity, () -> shown(activity).contains("Your current password is incorrect"));
        assertTrue(serverAccepts("uma30@example.com", "uma-pass"));

        type(activity, R.id.et_change_password_current_password, "uma-pass");
        type(activity, R.id.et_change_password_new_password, "uma-new");
        List<Throwable> errors = new ArrayList<>();
        // Errors that RxJava cannot deliver to a subscriber go to this handler instead of being
        // lost; the finally block resets it so later tests get the default again.
        RxJavaPlugins.setErrorHandler(errors::add); // where a server answer's callback throws
        try {
            click(activity, R.id.tv_change_password_submit);
            awaitScreen(activity, EditUserProfileFragment.class);
        } finally {
            RxJavaPlugins.reset();
        }
        // The empty list prints as "[]", so the assertion fails with the collected errors in its
        // message if any callback threw.
        assertEquals("[]", errors.toString());
        assertEquals("Your password has been changed", ShadowToast.getTextOfLatestToast());
        assertTrue(serverAccepts("uma30@example.com", "uma-new"));
    }

    // ------------------------------------------------------------------ sign-out

    @Test
    public void signOutEndsTheSession() throws IOException {
        verifiedAccount("Vik", "vik31@example.com", "9000000031", "vik-pass");
        MainActivity activity = signIn("vik31@example.com", "vik-pass");
        // The token and id are read before signing out, because signing out clears the shared user
        // and the stored session.
        String token = AppUtility.getBeanFactory().getSharePreferenceUtil().getAccessToken();
        long id = AppUtility.getSharedState().getOrderUserDTO().getId();
        openProfile(activity);
        click(activity, R.id.tv_user_profile_logout);
        confirmDialog(activity); // "Are you sure?" yes
        await(activity, () -> !signedIn() && activity.getCurrentFragment() instanceof MenuFragment);
        // The condition never holds, so runUntil uses its whole limit of 2, leaving time for the
        // sign-out request to reach the server.
        AppStart.runUntil(() -> false, 2);
        // The old token must now be refused. call reads the error stream for that status, so the
        // refusal's text is available to check.
        assertTrue(call("GET", "api/v1/users/" + id, null, token).contains("Please sign in again"));
    }

    // ------------------------------------------------------------------ saved addresses

    private static View addressRow(MainActivity activity, String text) {
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView bind its rows now. Only
        // rows laid out inside that area are searched, and null means no such row exists.
        RecyclerView list = (RecyclerView) view(activity, R.id.rv_address);
        // lay the list out now, as the next frame would
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row matches when any of its texts contains the given text, so a part of the
            // address line is enough.
            if (String.join(" ", AppStart.texts(list.getChildAt(i))).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void addEditAndDeleteSavedAddresses() throws IOException {
        verifiedAccount("Zoya", "zoya32@example.com", "9000000032", "zoya-pass");
        MainActivity activity = signIn("zoya32@example.com", "zoya-pass");
        String token = AppUtility.getBeanFactory().getSharePreferenceUtil().getAccessToken();
        long id = AppUtility.getSharedState().getOrderUserDTO().getId();
        View addresses = activity.findViewById(R.id.tv_main_activity_addresses);
        // This check also confirms that the sign-in reached the drawer before the item is tapped.
        assertEquals(View.VISIBLE, addresses.getVisibility()); // a signed-in drawer item
        addresses.performClick();
        awaitScreen(activity, NavBarAddressFragment.class);

        click(activity, R.id.ll_add_address);
        awaitScreen(activity, AddAddressFragment.class);
        // A save with an empty first line sets an error on that field and stays on the screen.
        click(activity, R.id.tv_add_address_save); // no house or street yet: the screen says so
        assertNotNull(((TextView) view(activity, R.id.et_add_address_line1)).getError());
        type(activity, R.id.et_add_address_line1, "12 Hosur Road");
        type(activity, R.id.et_add_address_label, "Home");
        AppStart.runUntil(() -> false, 2); // the save button drops a second tap within a second
        click(activity, R.id.tv_add_address_save);
        awaitScreen(activity, NavBarAddressFragment.class);
        // The new row may be bound only after the list reloads, so the test waits for it rather
        // than checking once.
        await(activity, () -> addressRow(activity, "12 Hosur Road") != null);
        // The address is checked on the server as well as on the screen.
        assertTrue(call("GET", "api/v1/users/" + id + "/address", null, token).contains("12 Hosur Road"));

        // The edit control is found inside the matching row, so it edits that address only.
        addressRow(activity, "12 Hosur Road").findViewById(R.id.nav_bar_address_book_edit_address).performClick();
        awaitScreen(activity, AddAddressFragment.class);
        type(activity, R.id.et_add_address_line1, "14 Hosur Road");
        click(activity, R.id.tv_add_address_save);
        awaitScreen(activity, NavBarAddressFragment.class);
        await(activity, () -> addressRow(activity, "14 Hosur Road") != null);

        addressRow(activity, "14 Hosur Road").findViewById(R.id.nav_bar_address_book_delete_address).performClick();
        confirmDialog(activity); // Delete
        // "Hosur Road" matches both the old and the edited line, so a null here means no address
        // row of either kind is left.
        await(activity, () -> addressRow(activity, "Hosur Road") == null);
        assertFalse(call("GET", "api/v1/users/" + id + "/address", null, token).contains("Hosur Road"));
    }

    /**
     * Facebook: the SDK's own login screen can't run here, so its answer (the token
     * Facebook issued) is fed back to the SDK as that screen returns it; the app signs in with it.
     */
    @Test
    public void signInWithFacebook() throws Exception {
        // The registered token must equal the one given to AccessToken below, because the server
        // matches the app's social sign-in against it.
        AppStart.server().registerSocialAccount("facebook", "fb-token-26", "farah26@example.com", "Farah", "Khan");
        MainActivity activity = AppStart.launch();
        activity.findViewById(R.id.rl_activity_main_header_layout).performClick();
        awaitScreen(activity, WelcomeFragment.class);
        click(activity, R.id.iv_welcome_connect_facebook);
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The Facebook button starts the SDK's own FacebookActivity for a result.
        assertEquals(com.facebook.FacebookActivity.class.getName(), login.getComponent().getClassName());

        // The request the SDK placed in the intent must be returned inside the result, so the SDK
        // can match the answer to its pending login.
        Object request = login.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        com.facebook.AccessToken token = new com.facebook.AccessToken("fb-token-26", com.facebook.FacebookSdk.getApplicationId(), "fb-user-26",
                java.util.Arrays.asList("public_profile", "email"), null, null, com.facebook.AccessTokenSource.WEB_VIEW, null, null, null);
        // LoginClient.Result.createTokenResult is not public, so it is reached through reflection.
        // It is static, which is why invoke gets null as its target.
        java.lang.reflect.Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), com.facebook.AccessToken.class);
        tokenResult.setAccessible(true);
        // The result is placed under the extra key the SDK reads when its login screen returns.
        Intent answer = new Intent().putExtra("com.facebook.LoginFragment:Result", (android.os.Parcelable) tokenResult.invoke(null, request, token));
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, answer);
        await(activity, AccountJobsTest::signedIn);
        assertEquals("farah26@example.com", AppUtility.getSharedState().getOrderUserDTO().getEmail());
    }

    @Test
    public void signInWithTheServerOutOfReachLeavesTheLoginScreenUsable() throws IOException {
        assertEquals(200, account("Nia", "nia26@example.com", "9000000226", "nia-pass"));
        MainActivity activity = AppStart.launch();
        openLogin(activity);

        // the connection drops before the user signs in: the wait ends and the login stays
        AppStart.server().stop();
        type(activity, R.id.et_login_username, "nia26@example.com");
        type(activity, R.id.et_login_password, "nia-pass");
        click(activity, R.id.tv_login_sign_in);
        // The progress overlay must go away after the failure; a spinner left on screen would
        // block the login screen.
        await(activity, () -> !activity.findViewById(R.id.rl_activity_main_progress).isShown());
        assertTrue(activity.getCurrentFragment() instanceof LoginFragment);
        assertFalse(signedIn());
    }

    /** A photo is picked but its crop is cancelled; Done saves the name and closes. */
    @Test
    public void editTheProfileAfterCancellingThePhotoCrop() throws IOException {
        long id = verifiedAccount("Rani", "rani30@example.com", "9000000230", "rani-pass");
        MainActivity activity = signIn("rani30@example.com", "rani-pass");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        openProfile(activity);
        click(activity, R.id.tv_tv_user_profile_edit);
        awaitScreen(activity, EditUserProfileFragment.class);
        type(activity, R.id.et_edit_user_first_name, "Rania");

        Intent crop = pickAPhoto(activity);
        // A cancelled crop returns no data at all, so the app must handle a null result intent.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_CANCELED, null); // the crop screen's back
        AppStart.settle();

        click(activity, R.id.tv_edit_user_done);
        awaitScreen(activity, UserProfileFragment.class);
        assertTrue(shown(activity).contains("Rania"));
        // With the crop cancelled no picture is uploaded, so the server holds none for this user.
        assertNull(AppStart.server().getProfilePic(id));
    }

    /** The user goes back while the password change is on its way; the spinner still ends. */
    @Test
    public void goingBackWhileThePasswordChangesEndsTheProgressBar() throws IOException {
        verifiedAccount("Tara", "tara30@example.com", "9000000330", "tara-pass");
        MainActivity activity = signIn("tara30@example.com", "tara-pass");
        openProfile(activity);
        click(activity, R.id.tv_tv_user_profile_edit);
        awaitScreen(activity, EditUserProfileFragment.class);
        click(activity, R.id.tv_edit_user_change_password);
        awaitScreen(activity, ChangePasswordFragment.class);
        type(activity, R.id.et_change_password_current_password, "tara-pass");
        type(activity, R.id.et_change_password_new_password, "tara-new");
        // performClick is called without settle, so the request is still pending when back is
        // pressed.
        view(activity, R.id.tv_change_password_submit).performClick();
        // Going back while the request runs must neither block the return to the edit screen nor
        // leave the progress overlay showing.
        activity.onBackPressed(); // before the server answers
        awaitScreen(activity, EditUserProfileFragment.class);
        await(activity, () -> !activity.findViewById(R.id.rl_activity_main_progress).isShown());
        // The change still completes on the server even though the screen was left first.
        assertTrue(serverAccepts("tara30@example.com", "tara-new"));
    }
}
