/*
 * Gathers static helpers that reach the application singleton through FMApplication: the bean
 * factory, shared state and preference store are looked up again on every call, and most helpers
 * read a missing application or store as "nothing there" and return false, "" or null. Session
 * helpers write preferences and shared state together, while the 401 handler and the error dialog
 * first move to the main thread through runOnMainThread. Favourite toggles either queue ids in
 * shared state for a guest or call the user manager and undo the toggle on failure. Payment
 * helpers filter the server's groups against recent options and installed apps, and the
 * delivery-window helpers compare the current minute of the day with each product's windows.
 */
package com.welnedor.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.request.FavouritesRequestDTO;
import com.welnedor.data.network.ApiConstants;
import com.welnedor.domain.model.ActionType;
import com.welnedor.domain.model.AddressDTO;
import com.welnedor.domain.model.CartItemDTO;
import com.welnedor.domain.model.JustPayInitiationResponse;
import com.welnedor.domain.model.OrderUserDTO;
import com.welnedor.domain.model.PaymentGroup;
import com.welnedor.domain.model.PaymentMethodOptionDTO;
import com.welnedor.domain.model.PaymentMethods;
import com.welnedor.domain.model.PaymentOptionDTO;
import com.welnedor.domain.model.ProductDTO;
import com.welnedor.domain.model.ProductDeliveryTimingLiteDTO;
import com.welnedor.domain.model.UserDTO;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.gcm.dto.SegmentedNotificationInfoDTO;
import com.welnedor.presentation.helper.ABActionHelper;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.activity.MainActivity;

import in.dortarix.ec.sdk.api.Environment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Static facade used across the app: the application-wide bean factory and shared state, money,
 * date and phone formatting, input validation, device and version helpers, payment option
 * filtering and the analytics events that several screens send the same way.
 */
public final class AppUtility {

    /**
     * The rupee sign that every displayed amount carries.
     */
    public static final String RUPEE_SYMBOL = "\u20B9";

    /**
     * Indexed 0 to 11 like Calendar.MONTH, so theMonth takes a Calendar month value as it is.
     */
    private static final String[] MONTHS = {"January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December"};

    /**
     * The package name that isPhonePeInstalled looks for on the device.
     */
    private static final String PHONEPE_PACKAGE = "com.phonepe.app";

    /**
     * The manifest meta-data key whose value getGeoAPIKey reads.
     */
    private static final String GEO_API_KEY_META_DATA = "com.google.android.geo.API_KEY";

    /**
     * Used when the manifest carries no maps key; no real key is shipped with the app.
     */
    private static final String GEO_API_KEY_PLACEHOLDER = "YOUR_GEO_API_KEY";

    /**
     * The favourite toggle shows a filled heart when the item is liked and an outlined one when not.
     */
    private static final String SELECTED = "\u2665";
    private static final String UNSELECTED = "\u2661";

    /**
     * India, the country the app serves, used to bias place search when no location is known.
     */
    private static final LatLngBounds INDIA_BOUNDS = new LatLngBounds(new LatLng(6.5, 68.1), new LatLng(35.7, 97.4));

    /**
     * Half the side, in degrees, of the search box drawn around the user's last known location.
     */
    private static final double SEARCH_BOUNDS_DELTA = 0.5;

    /**
     * Set when the session token was dropped, so the next start authenticates again.
     */
    private static volatile boolean isAuthenticationRequired = false;

    /**
     * Only static members, so no instance is ever made.
     */
    private AppUtility() {
    }

    // ---------------------------------------------------------------------------------------------
    // Application-wide objects
    // ---------------------------------------------------------------------------------------------

    /**
     * The factory FMApplication holds; null before the application object exists.
     */
    public static AppBeanFactory getBeanFactory() {
        FMApplication application = FMApplication.getInstance();
        return application != null ? application.getAppBeanFactory() : null;
    }

    /**
     * The state FMApplication holds; null before the application object exists.
     */
    public static SharedState getSharedState() {
        FMApplication application = FMApplication.getInstance();
        return application != null ? application.getSharedState() : null;
    }

    public static SharePreferenceUtil getSharePrefUtil() {
        AppBeanFactory beanFactory = getBeanFactory();
        // Null passes along the chain: no application means no factory and so no preference store,
        // which is why the callers below check for null before use.
        return beanFactory != null ? beanFactory.getSharePreferenceUtil() : null;
    }

    public static Context getApplicationContext() {
        // The same static context that the helpers below use whenever no Context is passed in.
        return FMApplication.getContext();
    }

    // ---------------------------------------------------------------------------------------------
    // Session
    // ---------------------------------------------------------------------------------------------

    public static boolean isUserLoggedIn() {
        SharePreferenceUtil sharePreferenceUtil = getSharePrefUtil();
        // A missing preference store reads as logged out instead of throwing.
        return sharePreferenceUtil != null && sharePreferenceUtil.isUserLoggedIn();
    }

    /**
     * True only for a logged-in user whose mobile number the server marked as verified.
     */
    public static boolean isUserIsVerified() {
        if (!isUserLoggedIn()) {
            return false;
        }
        OrderUserDTO orderUserDTO = getSharedState().getOrderUserDTO();
        // A logged-in user with no stored OrderUserDTO counts as unverified.
        return orderUserDTO != null && orderUserDTO.isMobileNumberVerified();
    }

    public static void setIsAuthenticationRequired(boolean authenticationRequired) {
        // The only write besides the initializer; authenticationError sets it on the main thread,
        // and the field is volatile, so other threads see the new value.
        isAuthenticationRequired = authenticationRequired;
    }

    /**
     * Stores a user the server has just authenticated, the same way sign-in does: login flag and
     * token in preferences, the user and its short UserDTO copy in shared state.
     */
    public static void storeUserDTOAction(OrderUserDTO orderUserDTO) {
        // A null user changes nothing: the current login flag, token and shared-state users stay
        // as they were.
        if (orderUserDTO == null) {
            return;
        }
        SharePreferenceUtil sharePreferenceUtil = getSharePrefUtil();
        sharePreferenceUtil.loginStatus(true);
        // A blank token in the response keeps the token already stored instead of overwriting it
        // with nothing.
        if (StringUtils.isNotBlank(orderUserDTO.getAccessToken())) {
            sharePreferenceUtil.setAccessToken(orderUserDTO.getAccessToken());
        }
        getSharedState().setOrderUserDTO(orderUserDTO);
        // A fresh UserDTO gets only these five identity fields from the order user, so anything
        // reading the shared UserDTO sees nothing else of it.
        UserDTO userDTO = new UserDTO();
        userDTO.setEmail(orderUserDTO.getEmail());
        userDTO.setMobileNumber(orderUserDTO.getMobileNumber());
        userDTO.setId(orderUserDTO.getId());
        userDTO.setFirstName(orderUserDTO.getFirstName());
        userDTO.setLastName(orderUserDTO.getLastName());
        getSharedState().setUserDTO(userDTO);
    }

    /**
     * Called for any HTTP 401: the session token is no longer accepted. The token is dropped and,
     * for a signed-in user, the local session ends, so the next calls run as a guest.
     */
    public static void authenticationError() {
        // Runs on the main thread whatever thread reports the 401; runOnMainThread runs it at once
        // when already there and posts it otherwise, so the caller may return before the session
        // is cleared.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SharePreferenceUtil sharePreferenceUtil = getSharePrefUtil();
                // With no preference store there is no token or login flag to clear.
                if (sharePreferenceUtil == null) {
                    return;
                }
                // The token is cleared and the re-authentication flag is set for guests too; only
                // a logged-in user also loses the login flag and the stored order user, and the
                // catalogue is marked to be fetched again.
                sharePreferenceUtil.setAccessToken("");
                setIsAuthenticationRequired(true);
                if (sharePreferenceUtil.isUserLoggedIn()) {
                    sharePreferenceUtil.loginStatus(false);
                    getSharedState().setOrderUserDTO(null);
                    getSharedState().setShouldFetchCatalogue(true);
                }
            }
        });
    }

    /**
     * Shown when the server fails (5xx) while creating an order or a payment.
     */
    public static void retroPaymentErrorDialog() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The dialog needs a live activity window; with no MainActivity instance, or one
                // already finishing, nothing is shown, because a dialog can't be attached to a
                // finishing window.
                MainActivity activity = MainActivity.getInstance();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // A null positive-button listener just dismisses the dialog, and
                // setCancelable(true) also lets back close it.
                new AlertDialog.Builder(activity)
                        .setMessage(activity.getString(R.string.something_went_wrong_please_try_again))
                        .setPositiveButton(activity.getString(R.string.ok), null)
                        .setCancelable(true)
                        .show();
            }
        });
    }

    // ---------------------------------------------------------------------------------------------
    // Money
    // ---------------------------------------------------------------------------------------------

    /**
     * "250" becomes "₹ 250".
     */
    public static String addRuppeSymbol(String amount) {
        // A null amount shows as 0 and whitespace around the value is trimmed, so "  99 " gives "₹
        // 99".
        return RUPEE_SYMBOL + " " + (amount == null ? "0" : amount.trim());
    }

    /**
     * "250" becomes "₹250".
     */
    public static String addRuppeSymbolWithOutSpace(String amount) {
        // Same null and trim rules as addRuppeSymbol, with no space after the sign.
        return RUPEE_SYMBOL + (amount == null ? "0" : amount.trim());
    }

    /**
     * Whole percent saved on the MRP, rounded down: MRP 300 and price 249 give 17. A missing or
     * non-positive MRP, a missing price or a price above the MRP give 0.
     */
    public static int getDiscountPercentage(Number mrp, Number price) {
        // A zero or negative MRP is rejected first, so the division below can never divide by zero
        // or flip the sign.
        if (mrp == null || price == null || mrp.doubleValue() <= 0) {
            return 0;
        }
        // MRP 200 and price 150 give (50 × 100) / 200 = 25.0; a price equal to the MRP gives 0 and
        // a higher price a negative value, both returned as 0 below.
        double discount = (mrp.doubleValue() - price.doubleValue()) * 100d / mrp.doubleValue();
        // The 1e-9 nudge stops a quotient that should be whole but lands just under it in floating
        // point, such as 16.999999999999996, from being floored to one less.
        return discount > 0 ? (int) Math.floor(discount + 1e-9) : 0;
    }

    // ---------------------------------------------------------------------------------------------
    // Text
    // ---------------------------------------------------------------------------------------------

    /**
     * 0-based month index to its English name: 0 gives "January". Out of range gives "".
     */
    public static String theMonth(int month) {
        // Negatives and values of 12 or more are turned away before indexing, so an out-of-range
        // month never throws.
        if (month < 0 || month >= MONTHS.length) {
            return "";
        }
        return MONTHS[month];
    }

    /**
     * Upper-cases the first letter of every word and leaves the rest as it is: "paneer tikka"
     * becomes "Paneer Tikka". Null gives "".
     */
    public static String camelCase(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(text.length());
        boolean startOfWord = true;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Any whitespace, tabs and newlines included, starts a new word; other characters such
            // as '-' don't, so "ready-to-eat" gives "Ready-to-eat".
            if (Character.isWhitespace(c)) {
                startOfWord = true;
                builder.append(c);
            } else if (startOfWord) {
                builder.append(Character.toUpperCase(c));
                startOfWord = false;
            } else {
                // Letters after the first keep their case, so "pAneer" gives "PAneer" and not
                // "Paneer".
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * Ten-digit numbers are split 5 + 5 with the separator: ("9876543210", " ") gives
     * "98765 43210". A leading +91, 91 or 0 is dropped first. Other numbers come back unchanged.
     */
    public static String formatPhoneNumber(String phoneNumber, String separator) {
        if (phoneNumber == null) {
            return "";
        }
        // Keeps only digits, so "+91 98765-43210" becomes "919876543210" before the prefix checks.
        String digits = phoneNumber.replaceAll("[^0-9]", "");
        // A 12-digit number starting 91 loses the country code, and an 11-digit one starting 0
        // loses the leading zero: "09876543210" becomes "9876543210".
        if (digits.length() == 12 && digits.startsWith("91")) {
            digits = digits.substring(2);
        } else if (digits.length() == 11 && digits.startsWith("0")) {
            digits = digits.substring(1);
        }
        if (digits.length() != 10) {
            // Anything that isn't ten digits after stripping comes back exactly as passed in,
            // separators included, not as the stripped digits.
            return phoneNumber;
        }
        // "9876543210" with "-" gives "98765-43210"; a null separator joins the two halves
        // directly.
        return digits.substring(0, 5) + (separator == null ? "" : separator) + digits.substring(5);
    }

    /**
     * Non-blank entries joined with ", ". Null or empty gives "".
     */
    public static String getCommaSeparatedString(List<String> values) {
        if (CollectionUtils.isEmpty(values)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String value : values) {
            // Blank entries are skipped before a separator is added, so ["a", " ", "b"] gives "a,
            // b" with no empty slot.
            if (StringUtils.isBlank(value)) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(value.trim());
        }
        return builder.toString();
    }

    public static boolean isValidEmailId(String email) {
        // The value is trimmed before matching, so a stray space around an address doesn't fail
        // it.
        return StringUtils.isNotBlank(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * A phone number made of digits (with the separators a phone number may carry); callers check
     * the length themselves.
     */
    public static boolean isValidMobileNumber(String mobileNumber) {
        // Both patterns must match the trimmed value; the first allows only an optional leading +
        // followed by digits, so "98765 43210" with a space is rejected.
        return StringUtils.isNotBlank(mobileNumber) && mobileNumber.trim().matches("\\+?[0-9]+")
                && Patterns.PHONE.matcher(mobileNumber.trim()).matches();
    }

    public static String getSELECTED() {
        return SELECTED;
    }

    public static String getUNSELECTED() {
        return UNSELECTED;
    }

    /**
     * The button text for a wallet: "Unlink" when it is linked, "Link" otherwise.
     */
    public static String deepLinButtonState(Context context, boolean isLinked) {
        return context.getString(isLinked ? R.string.unlink : R.string.link);
    }

    /**
     * The user and device details placed in the body of a contact-us mail.
     */
    public static String userInfoInContactUs() {
        // The leading blank lines and the dashed rule put these details below whatever is typed
        // above them in the mail.
        StringBuilder builder = new StringBuilder("\n\n\n----------\n");
        // User lines are added only for a logged-in user with a stored OrderUserDTO; the version,
        // device and OS lines always follow.
        OrderUserDTO orderUserDTO = isUserLoggedIn() ? getSharedState().getOrderUserDTO() : null;
        if (orderUserDTO != null) {
            // A missing first or last name becomes "" and trim removes the joining space, so a
            // user with only one name gets it without a stray space, and one with neither gets no
            // Name line.
            String name = ((orderUserDTO.getFirstName() != null ? orderUserDTO.getFirstName() : "") + " "
                    + (orderUserDTO.getLastName() != null ? orderUserDTO.getLastName() : "")).trim();
            if (StringUtils.isNotBlank(name)) {
                builder.append("Name: ").append(name).append("\n");
            }
            if (StringUtils.isNotBlank(orderUserDTO.getEmail())) {
                builder.append("Email: ").append(orderUserDTO.getEmail()).append("\n");
            }
            if (StringUtils.isNotBlank(orderUserDTO.getMobileNumber())) {
                builder.append("Mobile: ").append(orderUserDTO.getMobileNumber()).append("\n");
            }
        }
        builder.append("App version: ").append(getAppVersion()).append("\n");
        builder.append("Device: ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append("\n");
        builder.append("OS: ").append(getOSVersion());
        return builder.toString();
    }

    // ---------------------------------------------------------------------------------------------
    // Views
    // ---------------------------------------------------------------------------------------------

    public static int dpToPx(int dp) {
        // Uses the system display density, not a passed Context: at density 2.75, 6 dp is 16.5 px,
        // which Math.round makes 17.
        return Math.round(dp * android.content.res.Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Gives the view the theme's borderless touch ripple.
     */
    public static void rippleEffectOnView(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        TypedValue outValue = new TypedValue();
        // With resolveRefs true the attribute resolves to the drawable's resource id; a theme
        // without it, or with a plain value instead of a reference, leaves the background
        // unchanged.
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true)
                && outValue.resourceId != 0) {
            view.setBackgroundResource(outValue.resourceId);
        }
    }

    /**
     * Animates the view's height from its current height to targetHeight.
     */
    public static void collapse(final View view, int duration, int targetHeight, AnimatorListenerAdapter listener) {
        // The measured height is preferred; a view not measured yet (0) falls back to its laid-out
        // height.
        int startHeight = view.getMeasuredHeight() > 0 ? view.getMeasuredHeight() : view.getHeight();
        ValueAnimator animator = ValueAnimator.ofInt(startHeight, targetHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams != null) {
                    // Each frame writes the animated value into the layout height and sets the
                    // params again so the view is laid out anew; a view without params is skipped.
                    layoutParams.height = (Integer) animation.getAnimatedValue();
                    view.setLayoutParams(layoutParams);
                }
            }
        });
        // Attached before start so the listener also gets the start callback.
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * A small rounded tag for one product marker; the first tag in a row has no left margin.
     */
    public static TextView createProductTagButton(Context context, String tagName, boolean isFirst) {
        TextView tag = new TextView(context);
        tag.setText(tagName);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tag.setTextColor(Color.parseColor("#6b6b6b"));
        tag.setGravity(Gravity.CENTER);
        tag.setSingleLine(true);
        // Padding, corner radius, stroke and margins are given in dp and converted through dpToPx,
        // so the tag keeps its size across screen densities.
        tag.setPadding(dpToPx(6), dpToPx(2), dpToPx(6), dpToPx(2));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dpToPx(10));
        background.setStroke(dpToPx(1), Color.parseColor("#d4d4d4"));
        background.setColor(Color.WHITE);
        tag.setBackground(background);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only later tags get a 5 dp left gap, so a row of tags starts flush with its container.
        layoutParams.setMargins(isFirst ? 0 : dpToPx(5), dpToPx(2), 0, dpToPx(2));
        tag.setLayoutParams(layoutParams);
        return tag;
    }

    /**
     * Suggestions for an e-mail field: the e-mail addresses of the accounts on the device.
     */
    public static ArrayAdapter<String> getEmailAddressAdapter(Context context) {
        // A LinkedHashSet drops an address that several accounts share and keeps the order
        // AccountManager returned.
        Set<String> emails = new LinkedHashSet<>();
        try {
            Account[] accounts = AccountManager.get(context).getAccounts();
            for (Account account : accounts) {
                // Account names that aren't e-mail addresses are left out of the suggestions.
                if (isValidEmailId(account.name)) {
                    emails.add(account.name);
                }
            }
        } catch (SecurityException e) {
            // Without the accounts permission there are simply no suggestions.
        }
        // An empty list still gives a working adapter, just one with nothing to suggest.
        return new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<>(emails));
    }

    public static void copyToClipBoard(Context context, String text) {
        if (context == null || text == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // The clip is labelled "CODE" and its text trimmed; the toast appears only when a
            // clipboard service exists.
            clipboard.setPrimaryClip(ClipData.newPlainText("CODE", text.trim()));
            Toast.makeText(context, "Copied to clipboard", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the app over from its splash: a new MainActivity task replaces the current one.
     */
    public static void refreshSplashView(Activity activity) {
        // Without an activity the application context starts MainActivity, which the platform
        // allows only with FLAG_ACTIVITY_NEW_TASK, set below.
        Context context = activity != null ? activity : FMApplication.getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the old task's activities, so back doesn't
        // lead to the screens that were open before.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (activity != null) {
            activity.finish();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Device, network and version
    // ---------------------------------------------------------------------------------------------

    public static boolean isNetworkEnabled(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        // getActiveNetworkInfo is null when there is no default network; a network that exists but
        // isn't connected also counts as offline.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || StringUtils.isBlank(packageName)) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException for a package the package manager
            // doesn't report, which is returned as false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isPhonePeInstalled() {
        return isPackageInstalled(FMApplication.getContext(), PHONEPE_PACKAGE);
    }

    /**
     * True when Chrome, which hosts the custom tabs that close themselves after a redirect, is
     * installed and enabled.
     */
    public static boolean isChromeAutoCloseEnabled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(WelneDorConstant.Chrome.PACKAGE_NAME, 0);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static Set<String> getAllInstalledPackageNames() {
        // Comes back empty, never null, when there is no application context.
        Set<String> packageNames = new LinkedHashSet<>();
        Context context = FMApplication.getContext();
        if (context == null) {
            return packageNames;
        }
        // Flags 0 asks only for basic package info; the names suit membership checks such as the
        // installedPackages set that isUPIPaymentOptionEnabled takes.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (PackageInfo packageInfo : packages) {
                packageNames.add(packageInfo.packageName);
            }
        }
        return packageNames;
    }

    /**
     * Opens the app's store page in the Play Store app, or in the browser when there is none.
     */
    public static void launchPlayStore(Context context) {
        String packageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                // PLAY_STORE is a format string filled in with this app's package name.
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(String.format(WelneDorConstant.StringFormat.PLAY_STORE, packageName))));
            } catch (ActivityNotFoundException ignored) {
                // Neither a store nor a browser is there to open the page.
            }
        }
    }

    /**
     * The maps key from the manifest's com.google.android.geo.API_KEY entry, or a placeholder.
     */
    public static String getGeoAPIKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A blank value counts as absent, so it also leads to the placeholder.
            if (info.metaData != null && StringUtils.isNotBlank(info.metaData.getString(GEO_API_KEY_META_DATA))) {
                return info.metaData.getString(GEO_API_KEY_META_DATA);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Falls through to the placeholder.
        }
        return GEO_API_KEY_PLACEHOLDER;
    }

    /**
     * The installed version name, "" when it can't be read.
     */
    public static String getAppVersion() {
        Context context = FMApplication.getContext();
        if (context == null) {
            return "";
        }
        try {
            // Package info for this app itself; versionName can be null when the manifest sets
            // none, which is returned as "".
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName != null ? versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String appVersionName() {
        return getAppVersion();
    }

    /**
     * A version name as a number of three places: "4.2.1" gives 421 and "4.2" gives 420. Parts
     * after the third and non-digits are ignored; a blank version gives 0.
     */
    public static Integer versionWithThreePoints(String version) {
        if (StringUtils.isBlank(version)) {
            return 0;
        }
        // Split on literal dots; a part like "3-beta" keeps only its digits, so "1.2.3-beta" gives
        // 123.
        String[] parts = version.trim().split("\\.");
        StringBuilder number = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            // Missing parts count as 0 and each part adds all of its digits, so "4.10.2" gives "4"
            // + "10" + "2" = 4102.
            String digits = i < parts.length ? parts[i].replaceAll("[^0-9]", "") : "";
            number.append(digits.isEmpty() ? "0" : digits);
        }
        try {
            // A digit string above Integer.MAX_VALUE, as from "99999.99999.9", throws
            // NumberFormatException and gives 0.
            return Integer.valueOf(number.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The Android release, for example "14"; never null, since it goes into a request header.
     */
    public static String getOSVersion() {
        // RELEASE is tried first; SDK_INT, for example 34, is used only when RELEASE is null.
        return Build.VERSION.RELEASE != null ? Build.VERSION.RELEASE : String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * The device's HTTP user agent, kept to the printable ASCII that an HTTP header allows.
     */
    public static String userAgent() {
        // http.agent usually holds the runtime's default user agent; when blank, one is built from
        // the release, maker and model.
        String agent = System.getProperty("http.agent");
        if (StringUtils.isBlank(agent)) {
            agent = "Android/" + Build.VERSION.RELEASE + " (" + Build.MANUFACTURER + " " + Build.MODEL + ")";
        }
        StringBuilder clean = new StringBuilder(agent.length());
        for (int i = 0; i < agent.length(); i++) {
            char c = agent.charAt(i);
            // Each character outside 0x20 to 0x7E, such as a tab or an accented letter in a model
            // name, becomes '?', so the length never changes.
            clean.append(c >= 0x20 && c < 0x7f ? c : '?');
        }
        return clean.toString();
    }

    // ---------------------------------------------------------------------------------------------
    // Notifications
    // ---------------------------------------------------------------------------------------------

    /**
     * The id a notification's extras carry, "NA" when they carry none.
     */
    public static String getNotificationId(Bundle extras) {
        if (extras != null) {
            // "id" is checked before "wzrk_id", so extras that carry both report "id"; a value of
            // any type is turned into text with String.valueOf.
            for (String key : new String[]{"id", "wzrk_id"}) {
                Object value = extras.get(key);
                if (value != null) {
                    return String.valueOf(value);
                }
            }
        }
        return "NA";
    }

    /**
     * The campaign code of the last segmented notification, "" when there is none (it goes into a
     * request header, which may not be null).
     */
    public static String getSegmentedNotificationCampaignCode() {
        SharePreferenceUtil sharePreferenceUtil = getSharePrefUtil();
        if (sharePreferenceUtil == null) {
            return "";
        }
        SegmentedNotificationInfoDTO info = sharePreferenceUtil.getSegmentedNotificationResponse();
        // A stored notification with a blank campaign code also gives "".
        if (info != null && StringUtils.isNotBlank(info.getCampaignCode())) {
            return info.getCampaignCode();
        }
        return "";
    }

    // ---------------------------------------------------------------------------------------------
    // Location
    // ---------------------------------------------------------------------------------------------

    public static AddressDTO getLastFetchedCatlogAddressDto(Context context) {
        SharePreferenceUtil sharePreferenceUtil = getSharePrefUtil();
        // Read from preferences; null when there is no preference store.
        return sharePreferenceUtil != null ? sharePreferenceUtil.getLastFetchedCatalogAddress() : null;
    }

    /**
     * The locality name of a point from the device geocoder. Throws IOException when the geocoder
     * fails or finds nothing, so callers can fall back to the server's geocoding.
     */
    public static String getLocalityFromGeoPoints(Context context, double lat, double lon) throws IOException {
        // Geocoder.isPresent() is false on devices without a geocoding backend; the IOException
        // sends callers to their fallback just as a failed lookup does.
        if (!Geocoder.isPresent()) {
            throw new IOException("No geocoder on this device");
        }
        // getFromLocation can block on network I/O, so this belongs off the main thread; only the
        // best match is asked for.
        List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(lat, lon, 1);
        if (addresses != null && !addresses.isEmpty()) {
            Address address = addresses.get(0);
            // The most specific name wins: sub-locality, then locality, then the first full
            // address line.
            if (StringUtils.isNotBlank(address.getSubLocality())) {
                return address.getSubLocality();
            }
            if (StringUtils.isNotBlank(address.getLocality())) {
                return address.getLocality();
            }
            if (StringUtils.isNotBlank(address.getAddressLine(0))) {
                return address.getAddressLine(0);
            }
        }
        throw new IOException("No locality found for " + lat + "," + lon);
    }

    /**
     * Address lines for a location the app doesn't serve, looked up from its coordinates. Never
     * null: without coordinates or a geocoder result the lines stay empty.
     */
    public static AddressDTO getAddressLineForNonServiceableLocation(Context context, AddressDTO addressDTO) {
        AddressDTO result = new AddressDTO();
        // Without both coordinates the result carries no lat/lon either; with them, lat and lon
        // are copied even if the lookup below fails.
        if (addressDTO == null || StringUtils.isBlank(addressDTO.getLat()) || StringUtils.isBlank(addressDTO.getLon())) {
            return result;
        }
        result.setLat(addressDTO.getLat());
        result.setLon(addressDTO.getLon());
        if (context == null || !Geocoder.isPresent()) {
            return result;
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(Double.parseDouble(addressDTO.getLat()), Double.parseDouble(addressDTO.getLon()), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                // The first address line is the geocoder's first full line; the second joins
                // locality and admin area as "City, State", or holds just one of them when the
                // other is blank.
                result.setAddressLine1(address.getAddressLine(0));
                StringBuilder line2 = new StringBuilder();
                if (StringUtils.isNotBlank(address.getLocality())) {
                    line2.append(address.getLocality());
                }
                if (StringUtils.isNotBlank(address.getAdminArea())) {
                    line2.append(line2.length() > 0 ? ", " : "").append(address.getAdminArea());
                }
                if (line2.length() > 0) {
                    result.setAddressLine2(line2.toString());
                }
            }
        } catch (IOException | NumberFormatException e) {
            // The lines stay empty.
        }
        return result;
    }

    /**
     * The place-search bias: a box around the user's last known location, or India.
     */
    public static LatLngBounds getSearchBounds() {
        SharePreferenceUtil sharePreferenceUtil = getSharePrefUtil();
        String latLong = sharePreferenceUtil != null ? sharePreferenceUtil.getLatLong() : null;
        // A stored "12.97,77.59" gives a box from 12.47,77.09 to 13.47,78.09.
        if (StringUtils.isNotBlank(latLong) && latLong.contains(",")) {
            try {
                // A value like "12.97," splits into one part, so parts[1] throws; that case and a
                // bad number both end in the RuntimeException catch.
                String[] parts = latLong.split(",");
                double lat = Double.parseDouble(parts[0].trim());
                double lon = Double.parseDouble(parts[1].trim());
                return new LatLngBounds(new LatLng(lat - SEARCH_BOUNDS_DELTA, lon - SEARCH_BOUNDS_DELTA),
                        new LatLng(lat + SEARCH_BOUNDS_DELTA, lon + SEARCH_BOUNDS_DELTA));
            } catch (RuntimeException e) {
                // Falls back to the country.
            }
        }
        return INDIA_BOUNDS;
    }

    // ---------------------------------------------------------------------------------------------
    // Products and favourites
    // ---------------------------------------------------------------------------------------------

    /**
     * "Pre-order" for a product whose action type is pre-order, "Order now" otherwise.
     */
    public static String checkForOrderType(ProductDTO productDTO) {
        Context context = FMApplication.getContext();
        // Decided only by the action type; unlike the cart-item overload, no delivery windows are
        // consulted.
        if (productDTO != null && productDTO.getActionType() == ActionType.PRE_ORDER) {
            return context.getResources().getString(R.string.pre_order);
        }
        return context.getResources().getString(R.string.order_now);
    }

    /**
     * "Pre-order" for a cart item that can't be delivered in any of its windows right now, "Order
     * now" otherwise.
     */
    public static String checkForOrderType(CartItemDTO cartItemDTO) {
        Context context = FMApplication.getContext();
        // A cart item with no windows counts as deliverable now, so it gets "Order now"; a null
        // cart item also gets "Order now".
        if (cartItemDTO != null && !isDeliverableNow(cartItemDTO.getProductDeliveryTimingLiteDTOs())) {
            return context.getResources().getString(R.string.pre_order);
        }
        return context.getResources().getString(R.string.order_now);
    }

    /**
     * A ProductDTO carrying the cart item's name, selling price and id, for analytics events.
     */
    public static ProductDTO getProductDTO(CartItemDTO cartItemDTO) {
        ProductDTO product = new ProductDTO();
        // The cart item must not be null; its name goes into subTitle and its selling price into
        // price.
        product.setSubTitle(cartItemDTO.getProductName());
        product.setPrice(cartItemDTO.getSellingPrice());
        product.setId(cartItemDTO.getProductId());
        return product;
    }

    /**
     * The line under a product's name: when it can't be delivered now, when it can be ordered
     * ("Available from 07:30 PM"), and whether it takes add-ons ("Customisable"), joined by " | ".
     * Empty when neither applies.
     */
    public static StringBuilder getProductAvailableAndCustomInfo(ProductDTO productDTO) {
        StringBuilder info = new StringBuilder();
        if (productDTO == null) {
            return info;
        }
        List<ProductDeliveryTimingLiteDTO> timings = productDTO.getProductDeliveryTimingLiteDTOList();
        // The time note is added only when windows exist and none of them covers now; if none is
        // left later today, nextDeliveryTime returns null and no note is added.
        if (CollectionUtils.isNotEmpty(timings) && !isDeliverableNow(timings)) {
            String nextTime = nextDeliveryTime(timings);
            if (nextTime != null) {
                info.append(String.format(WelneDorConstant.StringFormat.DELIVERY_TIME, nextTime));
            }
        }
        // A true isIca() adds "Customisable", after " | " only when a time note is already there.
        if (productDTO.isIca()) {
            if (info.length() > 0) {
                info.append(" | ");
            }
            info.append("Customisable");
        }
        return info;
    }

    /**
     * Marks the product as a favourite on the server. A guest's like is queued in shared state and
     * sent once a user is set. If the server refuses, the toggle is turned back.
     */
    public static void likeProduct(final ProductDTO productDTO, final TextView favouriteView) {
        if (productDTO == null || productDTO.getId() == null) {
            return;
        }
        // A guest's like never reaches the server here: the id is queued in shared state's like
        // list, which is created on first use.
        if (!isUserLoggedIn()) {
            FavouritesRequestDTO likeList = getSharedState().getLikeList();
            if (likeList == null) {
                likeList = new FavouritesRequestDTO();
                likeList.setProductIds(new ArrayList<Long>());
                getSharedState().setLikeList(likeList);
            }
            // The contains check keeps each id once, so liking the same product twice as a guest
            // queues it once.
            if (!likeList.getProductIds().contains(productDTO.getId())) {
                likeList.getProductIds().add(productDTO.getId());
            }
            return;
        }
        FavouritesRequestDTO request = new FavouritesRequestDTO();
        List<Long> productIds = new ArrayList<>();
        productIds.add(productDTO.getId());
        request.setProductIds(productIds);
        // A logged-in user sends a one-id request; success leaves the product and view untouched,
        // while failure marks the product unliked and resets the view's selected state and heart.
        getBeanFactory().getUserManager().addFavourites(request, new CallBack() {
            @Override
            public void onSuccess(Object response) {
            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                productDTO.setIsLiked(false);
                if (favouriteView != null) {
                    favouriteView.setSelected(false);
                    favouriteView.setText(getUNSELECTED());
                }
            }
        });
    }

    /**
     * Removes the product from the favourites on the server (or from a guest's queued likes). If
     * the server refuses, the toggle is turned back.
     */
    public static void unlikeProduct(final ProductDTO productDTO, final TextView favouriteView) {
        if (productDTO == null || productDTO.getId() == null) {
            return;
        }
        if (!isUserLoggedIn()) {
            FavouritesRequestDTO likeList = getSharedState().getLikeList();
            if (likeList != null && likeList.getProductIds() != null) {
                // getId() is a boxed Long (it is null-checked above), so this calls remove(Object)
                // and drops the matching id, not an index; an id that was never queued is ignored.
                likeList.getProductIds().remove(productDTO.getId());
            }
            return;
        }
        FavouritesRequestDTO request = new FavouritesRequestDTO();
        List<Long> productIds = new ArrayList<>();
        productIds.add(productDTO.getId());
        request.setProductIds(productIds);
        // Mirrors likeProduct: failure marks the product liked again and restores the filled heart
        // and selected state.
        getBeanFactory().getUserManager().deleteFavourites(request, new CallBack() {
            @Override
            public void onSuccess(Object response) {
            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                productDTO.setIsLiked(true);
                if (favouriteView != null) {
                    favouriteView.setSelected(true);
                    favouriteView.setText(getSELECTED());
                }
            }
        });
    }

    // ---------------------------------------------------------------------------------------------
    // Payments
    // ---------------------------------------------------------------------------------------------

    /**
     * The payment groups the server offers, in its order (the same map shared state holds).
     */
    public static LinkedHashMap<PaymentGroup, PaymentMethods> getsPaymentOptions() {
        return getSharedState().getPaymentMethodsHashMap();
    }

    /**
     * The server's display name of a payment group, "" when it has none.
     */
    public static String getPaymentGroupHeaderName(PaymentGroup paymentGroup) {
        LinkedHashMap<PaymentGroup, PaymentMethods> paymentMethodsHashMap = getSharedState().getPaymentMethodsHashMap();
        // A missing map or a group not in it gives "", the same as a blank name.
        PaymentMethods paymentMethods = paymentMethodsHashMap != null ? paymentMethodsHashMap.get(paymentGroup) : null;
        if (paymentMethods != null && StringUtils.isNotBlank(paymentMethods.getName())) {
            return paymentMethods.getName();
        }
        return "";
    }

    /**
     * The payment methods of one group among the recently used options, oldest first. A null list
     * gives an empty one.
     */
    public static ArrayList<PaymentMethodOptionDTO> getPaymentMethodsList(PaymentGroup paymentGroup, List<PaymentOptionDTO> recentOptions) {
        ArrayList<PaymentMethodOptionDTO> methods = new ArrayList<>();
        if (recentOptions == null) {
            return methods;
        }
        for (PaymentOptionDTO option : recentOptions) {
            // Keeps only options of the requested group that carry a method, comparing the group
            // by identity with ==; null entries are skipped and the input order is kept.
            if (option != null && option.getPaymentGroup() == paymentGroup && option.getPaymentMethodOptionDTO() != null) {
                methods.add(option.getPaymentMethodOptionDTO());
            }
        }
        return methods;
    }

    /**
     * A copy of the first list without the elements that the second list already holds, so an
     * option shown among the recent methods is not listed twice. A recent PaymentOptionDTO matches
     * through its payment method.
     */
    public static <T> ArrayList<T> removeElementFromSecondList(List<T> source, List<?> alreadyShown) {
        ArrayList<T> remaining = new ArrayList<>();
        if (source == null) {
            return remaining;
        }
        for (T element : source) {
            // Source [A, B, C] with already shown [a recent option wrapping B, C] leaves [A].
            if (!containsMatch(alreadyShown, element)) {
                remaining.add(element);
            }
        }
        return remaining;
    }

    /**
     * An app-bound option (one with a package name) is enabled when that app is installed. An
     * option bound to no app is enabled only when allowWithoutPackage is true.
     */
    public static boolean isUPIPaymentOptionEnabled(PaymentMethodOptionDTO option, Set<String> installedPackages, boolean allowWithoutPackage) {
        if (option == null) {
            return false;
        }
        if (StringUtils.isBlank(option.getPackageName())) {
            return allowWithoutPackage;
        }
        // A null installedPackages set disables every option bound to an app.
        return installedPackages != null && installedPackages.contains(option.getPackageName());
    }

    /**
     * True when the option's app is installed and takes a UPI payment intent.
     */
    public static boolean isIntentEnabled(PaymentMethodOptionDTO option) {
        Context context = FMApplication.getContext();
        if (option == null || context == null || StringUtils.isBlank(option.getPackageName())) {
            return false;
        }
        Intent upiIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay"));
        upiIntent.setPackage(option.getPackageName());
        return upiIntent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Trims the stored recent payment methods to the count the config allows now, dropping the
     * oldest.
     */
    public static void recentPaymentMethodCountHandling() {
        SharePreferenceUtil sharePreferenceUtil = getSharePrefUtil();
        // Needs a preference store; the stored list keeps the newest options at its end, so
        // trimming keeps the tail.
        ArrayList<PaymentOptionDTO> recent = sharePreferenceUtil.getLastPaymentMethods();
        if (recent == null) {
            return;
        }
        int allowed;
        try {
            // The allowed count comes from the config helper; a value it can't parse leaves the
            // stored list as it is.
            allowed = ABActionHelper.getAbActionHelper().recentPaymentCount();
        } catch (NumberFormatException e) {
            return;
        }
        if (recent.size() > allowed) {
            // 5 stored and 3 allowed keep subList(2, 5), the last three; a negative count is
            // treated as 0 and empties the list.
            List<PaymentOptionDTO> kept = new ArrayList<>(recent.subList(recent.size() - Math.max(allowed, 0), recent.size()));
            sharePreferenceUtil.setLastPaymentMethodList(kept);
        }
    }

    /**
     * Points the card/wallet/net-banking SDK at the environment the app runs against, with the
     * merchant the server named for this payment.
     */
    public static void setDortaRixEnv(JustPayInitiationResponse paymentInitiation) {
        // No merchant id means no configure call, so the SDK keeps whatever setup it already had.
        if (paymentInitiation == null || StringUtils.isBlank(paymentInitiation.getMerchant_id())) {
            return;
        }
        // ApiConstants.production picks PRODUCTION; otherwise the SDK runs against SANDBOX.
        Environment.configure(ApiConstants.production ? Environment.PRODUCTION : Environment.SANDBOX,
                paymentInitiation.getMerchant_id());
    }

    // ---------------------------------------------------------------------------------------------
    // Attribution events
    // ---------------------------------------------------------------------------------------------

    public static void addToCartAppFlyer(Context context, Number price) {
        if (context == null) {
            return;
        }
        Map<String, Object> eventValues = new HashMap<>();
        // A null price is sent as 0, and the currency is always INR.
        eventValues.put(AFInAppEventParameterName.PRICE, price != null ? price : 0);
        eventValues.put(AFInAppEventParameterName.CURRENCY, "INR");
        // Logged with the application context, not the caller's context.
        AppsFlyerLib.getInstance().logEvent(context.getApplicationContext(), AFInAppEventType.ADD_TO_CART, eventValues);
    }

    public static void afClubPaidPurchaseEvent() {
        logClubEvent(WelneDorConstant.AppsFlyerEvent.CLUB_PAID_SUBSCRIBED);
    }

    public static void afClubFreePurchaseEvent() {
        logClubEvent(WelneDorConstant.AppsFlyerEvent.CLUB_FREE_SUBSCRIBED);
    }

    // ---------------------------------------------------------------------------------------------
    // Helpers
    // ---------------------------------------------------------------------------------------------

    private static void logClubEvent(String eventName) {
        Context context = FMApplication.getContext();
        // With no application context the event is dropped.
        if (context == null) {
            return;
        }
        Map<String, Object> eventValues = new HashMap<>();
        SharePreferenceUtil sharePreferenceUtil = getSharePrefUtil();
        // The user id is attached only when preferences hold a non-blank one; otherwise the event
        // goes out with an empty value map.
        if (sharePreferenceUtil != null && StringUtils.isNotBlank(sharePreferenceUtil.getUserId())) {
            eventValues.put(AFInAppEventParameterName.CUSTOMER_USER_ID, sharePreferenceUtil.getUserId());
        }
        AppsFlyerLib.getInstance().logEvent(context, eventName, eventValues);
    }

    private static boolean containsMatch(List<?> candidates, Object element) {
        if (candidates == null) {
            return false;
        }
        for (Object candidate : candidates) {
            // A PaymentOptionDTO candidate is unwrapped to its method only when the element isn't
            // a PaymentOptionDTO itself, so two lists of options still compare whole options.
            Object comparable = candidate instanceof PaymentOptionDTO && !(element instanceof PaymentOptionDTO)
                    ? ((PaymentOptionDTO) candidate).getPaymentMethodOptionDTO() : candidate;
            // equals is called on the candidate side, and null matches only null.
            if (comparable == null ? element == null : comparable.equals(element)) {
                return true;
            }
        }
        return false;
    }

    private static int minutesOfDayNow() {
        Calendar calendar = Calendar.getInstance();
        // 19:30 gives 19 × 60 + 30 = 1170, read in the device's default time zone.
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    /**
     * True when now falls in one of the windows (minutes of the day, end exclusive), or when there
     * are no windows.
     */
    private static boolean isDeliverableNow(List<ProductDeliveryTimingLiteDTO> timings) {
        if (CollectionUtils.isEmpty(timings)) {
            return true;
        }
        int now = minutesOfDayNow();
        for (ProductDeliveryTimingLiteDTO timing : timings) {
            // Start inclusive, end exclusive: a 600 to 900 window matches from 10:00 through 14:59
            // and no longer at 900 (15:00).
            if (timing.getStartTime() <= now && now < timing.getEndTime()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The start of the first window after now, as "hh:mm AM/PM", or null when none is left today.
     */
    private static String nextDeliveryTime(List<ProductDeliveryTimingLiteDTO> timings) {
        int now = minutesOfDayNow();
        Integer next = null;
        for (ProductDeliveryTimingLiteDTO timing : timings) {
            // Keeps the smallest start strictly after now; windows already open or earlier today
            // are ignored, and the order of the list doesn't matter.
            if (timing.getStartTime() > now && (next == null || timing.getStartTime() < next)) {
                next = timing.getStartTime();
            }
        }
        if (next == null) {
            return null;
        }
        int hours = next / 60;
        int minutes = next % 60;
        // 1170 gives hours 19 and minutes 30, 19 % 12 = 7, so "07:30 PM"; 720 gives 12 % 12 = 0,
        // shown as 12 with PM. Locale.ENGLISH keeps the digits ASCII whatever the device locale.
        int displayHours = hours % 12 == 0 ? 12 : hours % 12;
        return String.format(Locale.ENGLISH, "%02d:%02d %s", displayHours, minutes, hours < 12 ? "AM" : "PM");
    }

    private static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs before this returns; from any other thread it is
        // posted to the main looper and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
