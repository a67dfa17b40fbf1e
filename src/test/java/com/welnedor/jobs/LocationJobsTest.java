/*
 * Drives the app's start and delivery-location screens end to end under Robolectric, checking
 * which fragment MainActivity shows and which texts are on screen. Each test starts through
 * AppStart or through a hand-built start. The hand-built start grants permissions and sets the
 * shadow LocationManager's providers before the activity is built. The test then clicks views,
 * types into fields or calls onActivityResult and onRequestPermissionsResult directly, and waits
 * with AppStart.runUntil until the screen matches. The helpers near the end look views up in the
 * current fragment's view, so they must only be called once the expected fragment is current. The
 * static answered field carries the last refused permission request between calls to
 * refuseLocation.
 */
package com.welnedor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import com.welnedor.AppStart;
import com.welnedor.R;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.fragment.error.NoServiceFragment;
import com.welnedor.presentation.view.fragment.product.MenuFragment;
import com.welnedor.presentation.view.fragment.search.CurrLocationMapFragment;
import com.welnedor.presentation.view.fragment.search.DefaultSearchFragment;
import com.welnedor.presentation.view.fragment.search.SearchFragment;
import com.welnedor.presentation.view.fragment.user.LoginFragment;
import com.welnedor.presentation.view.fragment.user.WelcomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Setting the delivery location (the current location on the map, searching a place,
 * the popular addresses) and recovering from a location that the server does not serve.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {

    /** Outside every served area of the server's data (Mumbai). */
    private static final double UNSERVED_LAT = 19.0760, UNSERVED_LON = 72.8777;

    @Test
    public void theMapOffersTheCurrentLocationAndThePointItIsMovedTo() {
        MainActivity activity = AppStart.launch();
        assertTrue(AppStart.describe(activity), activity.getCurrentFragment() instanceof CurrLocationMapFragment);
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> shows(activity, "Koramangala, Bengaluru 560034"), 10));
        // isShown is false when the splash or any ancestor is not visible, so this checks that the
        // splash no longer hides the map.
        assertTrue("the splash covers the map", !activity.findViewById(R.id.rl_main_activity_splash).isShown());

        // the user drags the map to another spot: the point under its centre is taken
        SupportMapFragment map = (SupportMapFragment) activity.getCurrentFragment().getChildFragmentManager().findFragmentById(R.id.curr_loc_map);
        // Moving the camera of the map fragment's own map stands for a drag. The point at the
        // camera's centre (12.9750, 77.6400) is expected to replace the first address.
        map.getStandInMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(12.9750, 77.6400), 17f));
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> shows(activity, "Indiranagar, Bengaluru 560038"), 10));
        // Confirming sends the point currently offered, so the menu below must show the dragged-to
        // address and not the starting one.
        click(activity, R.id.btn_curr_loc_confirm);

        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof MenuFragment
                && shows(activity, "Chicken Dum Biryani"), 20));
        assertEquals("Indiranagar, Bengaluru 560038", text(activity, R.id.tv_menu_loc));
    }

    @Test
    public void searchingAPlaceFromTheMenuShowsTheMenuThere() {
        MainActivity activity = toMenu(AppStart.launchToMenu());

        click(activity, R.id.iv_loc_change);
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof SearchFragment
                && shows(activity, "Forum Mall") && shows(activity, "100 Feet Road"), 10));

        // typed a letter at a time, a slip taken back
        EditText query = activity.findViewById(R.id.et_search_query);
        // Appending one character at a time gives the field one text change per letter, unlike the
        // single setText in the no-match test.
        for (char letter : "Indiranagar Metroo".toCharArray()) {
            query.append(String.valueOf(letter));
        }
        // The typed text has 18 characters, so delete(17, 18) removes the final 'o' and leaves
        // "Indiranagar Metro".
        query.getText().delete(query.length() - 1, query.length());
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> shows(activity, "Indiranagar Metro Station"), 10));
        clickRow(activity, "Indiranagar Metro Station");

        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof MenuFragment
                && shows(activity, "Chicken Dum Biryani"), 20));
        // Only the start of the menu's location text is checked. The text passed as the assertion
        // message shows the full value when the check fails.
        assertTrue(text(activity, R.id.tv_menu_loc), text(activity, R.id.tv_menu_loc).startsWith("Chinmaya Mission Hospital Road, Indiranagar"));
    }

    @Test
    public void aSignedInUserPicksASavedAddressFromTheSearch() {
        // The saved address is put on the server before the app starts, so it is already there
        // when the signed-in user opens the search.
        AppStart.server().saveAddress("asha@example.com", "Office", "12 CMH Road", 12.9784, 77.6385);
        MainActivity activity = toMenu(AppStart.launchToMenu());
        activity.findViewById(R.id.rl_activity_main_header_layout).performClick();
        // These waits are not asserted. If a screen never appears, the failure shows up at the
        // next click or at the assertion after sign-in.
        AppStart.runUntil(() -> activity.getCurrentFragment() instanceof WelcomeFragment, 10);
        click(activity, R.id.tv_welcome_login);
        AppStart.runUntil(() -> activity.getCurrentFragment() instanceof LoginFragment, 10);
        ((EditText) activity.findViewById(R.id.et_login_username)).setText("asha@example.com");
        ((EditText) activity.findViewById(R.id.et_login_password)).setText("secret123");
        click(activity, R.id.tv_login_sign_in);
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof MenuFragment
                && shows(activity, "Chicken Dum Biryani"), 20));

        click(activity, R.id.iv_loc_change);
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof SearchFragment
                && shows(activity, "Saved addresses") && shows(activity, "Office"), 10));
        // clickRow clicks the row's rl_address view, not the row itself.
        clickRow(activity, "Office");

        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof MenuFragment
                && shows(activity, "Chicken Dum Biryani"), 20));
        // The menu shows "Indiranagar" here rather than the saved label or street, which is what
        // this assertion fixes.
        assertEquals("Indiranagar", text(activity, R.id.tv_menu_loc));
    }

    @Test
    public void aSearchWithNoMatchListsNothingAndStaysOnTheSearch() {
        MainActivity activity = toMenu(AppStart.launchToMenu());
        click(activity, R.id.iv_loc_change);
        AppStart.runUntil(() -> activity.getCurrentFragment() instanceof SearchFragment, 10);

        ((EditText) activity.findViewById(R.id.et_search_query)).setText("Marine Drive Mumbai");
        AppStart.settle();

        // Only rows that hold rl_address are counted, so a footer row left in the list does not
        // make this fail.
        assertTrue(AppStart.describe(activity), rows(activity).isEmpty());
        assertTrue(activity.getCurrentFragment() instanceof SearchFragment);
    }

    @Test
    public void anUnservedLocationShowsNoServiceAndAPopularAddressBringsTheMenu() {
        MainActivity activity = AppStart.launch(UNSERVED_LAT, UNSERVED_LON);
        // the map offers the point itself: the server knows no street there
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> shows(activity, UNSERVED_LAT + ", " + UNSERVED_LON), 10));
        click(activity, R.id.btn_curr_loc_confirm);

        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof NoServiceFragment
                && shows(activity, "Cyber Hub") && shows(activity, "Forum Mall"), 20));
        assertTrue(AppStart.describe(activity), shows(activity, "We are not serving this location yet. Try one of these places:"));
        assertEquals("Tap to select your location", text(activity, R.id.tv_no_service_curr_location));

        clickText(activity, "Cyber Hub");

        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof MenuFragment
                && shows(activity, "Chicken Dum Biryani"), 20));
        assertEquals("Cyber City", text(activity, R.id.tv_menu_loc));
    }

    @Test
    public void withTheLocationPermissionRefusedTheStartListsTheCitiesToPickFrom() {
        // Startup ends with the location permission already refused once, and answered holds that
        // request.
        MainActivity activity = launchRefusingLocation();
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof DefaultSearchFragment
                && shows(activity, "Forum Mall") && shows(activity, "100 Feet Road") && shows(activity, "Cyber Hub"), 20));
        assertTrue("the splash covers the list", !activity.findViewById(R.id.rl_main_activity_splash).isShown());

        // "use current location" asks again; refused again, the list stays with a word why
        click(activity, R.id.tv_default_search_location_use_curent_loc);
        // refuseLocation waits for a request other than the one refused at startup, so it answers
        // the request made by the click above.
        refuseLocation(activity);
        assertEquals("Please provide location permissions.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getCurrentFragment() instanceof DefaultSearchFragment);

        clickText(activity, "100 Feet Road");
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof MenuFragment
                && shows(activity, "Chicken Dum Biryani"), 20));
        assertEquals("Indiranagar", text(activity, R.id.tv_menu_loc));
    }

    @Test
    public void withLocationOffTheStartAsksToSwitchItOnAndDeclinedListsTheCities() {
        MainActivity activity = launchWithLocationOff();
        // With the providers off, the settings check makes the activity start an intent sender.
        // Its request code is what ties the result below to MainActivity.
        assertEquals(MainActivity.REQUEST_CHECK_GPS, settingsPrompt(activity).requestCode);
        // Calling onActivityResult directly plays the user declining the prompt, since no settings
        // screen runs under Robolectric.
        activity.onActivityResult(MainActivity.REQUEST_CHECK_GPS, Activity.RESULT_CANCELED, null);

        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof DefaultSearchFragment
                && shows(activity, "Forum Mall") && shows(activity, "Cyber Hub"), 20));
    }

    @Test
    public void currentLocationFromTheSearchAsksForLocationServicesWhenTheyAreOff() {
        MainActivity activity = toMenu(AppStart.launchToMenu());
        click(activity, R.id.iv_loc_change);
        AppStart.runUntil(() -> activity.getCurrentFragment() instanceof SearchFragment, 10);
        // The providers are turned off only after the search is open, so the earlier start and the
        // menu run with location on.
        locationServices(false);

        click(activity, R.id.btn_search_curr_loc);
        assertEquals(MainActivity.REQUEST_CHECK_GPS, settingsPrompt(activity).requestCode);

        // declined: the search stays, with a word why
        activity.onActivityResult(MainActivity.REQUEST_CHECK_GPS, Activity.RESULT_CANCELED, null);
        AppStart.settle();
        assertEquals("Please switch on Location services", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getCurrentFragment() instanceof SearchFragment);

        // switched on: the map of the current location opens
        locationServices(true);
        // The providers are switched back on before the OK result, so the current location can be
        // read when the activity handles it.
        activity.onActivityResult(MainActivity.REQUEST_CHECK_GPS, Activity.RESULT_OK, null);
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof CurrLocationMapFragment
                && shows(activity, "Koramangala, Bengaluru 560034"), 10));
    }

    /** The start as AppStart.launch does it, with the user refusing the location permission. */
    private static MainActivity launchRefusingLocation() {
        // The return value is not used. The call is kept before the activity is built, as in the
        // other hand-built starts.
        AppStart.server();
        Application app = AppStart.host();
        // Only the notification permission is granted, so the app has to ask for location, and
        // that request is what refuseLocation answers.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        locationServices(true);
        // setup() runs the activity through create, start and resume, so its start logic and
        // permission request run inside this call.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // answered is static and outlives each test. Clearing it keeps a request object from an
        // earlier test from being taken as already answered.
        answered = null;
        refuseLocation(activity);
        return activity;
    }

    private static ShadowActivity.PermissionsRequest answered;

    /** The user answers the app's location permission request with "deny". */
    private static void refuseLocation(MainActivity activity) {
        // The wait ends only on a request that differs by identity from the last one answered.
        // This keeps a second refusal from answering the first request again.
        AppStart.runUntil(() -> shadowOf(activity).getLastRequestedPermission() != null
                && shadowOf(activity).getLastRequestedPermission() != answered, 30);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue("no permission request", request != null && request != answered);
        answered = request;
        // Every permission in the request is denied, whatever its length. Arrays.fill sets each
        // entry of the new int array.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, android.content.pm.PackageManager.PERMISSION_DENIED);
        // The result goes to the activity with the request's own code and permission array, so it
        // reaches whichever handler made the request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        AppStart.settle();
    }

    /** The start as AppStart.launch does it, with the device's location services switched off. */
    private static MainActivity launchWithLocationOff() {
        AppStart.server();
        Application app = AppStart.host();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        locationServices(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Start is complete only once the activity has asked for the location-settings resolution.
        // The tests then read it through settingsPrompt.
        AppStart.runUntil(() -> shadowOf(activity).getLastIntentSenderRequest() != null, 30);
        return activity;
    }

    private static void locationServices(boolean on) {
        // Both the GPS and network providers are set together. The GPS-only test sets them apart
        // on purpose.
        LocationManager manager = (LocationManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    private static ShadowActivity.IntentSenderRequest settingsPrompt(MainActivity activity) {
        // The wait's result is ignored. The null assertion below reports a prompt that never came.
        AppStart.runUntil(() -> shadowOf(activity).getLastIntentSenderRequest() != null, 10);
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        assertTrue("no settings prompt", request != null);
        return request;
    }

    /** The start as a new user goes through it (the map's place confirmed) ends on the menu. */
    private static MainActivity toMenu(MainActivity activity) {
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof MenuFragment
                && shows(activity, "Chicken Dum Biryani"), 20));
        return activity;
    }

    private static boolean shows(MainActivity activity, String text) {
        // Matches whole texts as collected by AppStart.texts from the whole window, not
        // substrings, and includes views outside the current fragment.
        return AppStart.texts(activity.getWindow().getDecorView()).contains(text);
    }

    private static String text(MainActivity activity, int id) {
        // Throws ClassCastException if the view with this id is not a TextView, and
        // NullPointerException if the current fragment has no such view.
        return ((TextView) activity.getCurrentFragment().getView().findViewById(id)).getText().toString();
    }

    private static void click(MainActivity activity, int id) {
        click(activity.getCurrentFragment().getView().findViewById(id));
    }

    private static void click(View view) {
        // performClick returns true only when a click listener ran, so a view with no handler
        // fails here rather than doing nothing.
        assertTrue(view.performClick());
        AppStart.settle();
    }

    private static void clickText(MainActivity activity, String text) {
        // The search is limited to the current fragment's view, so texts elsewhere in the window
        // are not clicked.
        View found = find(activity.getCurrentFragment().getView(), text);
        assertTrue("no " + text, found != null);
        click(found);
    }

    private static View find(View view, String text) {
        // contentEquals compares the CharSequence itself, so styled text matches the same way as a
        // plain String. The match is exact.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            // Children are searched in order, depth first, so the first matching TextView in
            // layout order is the one returned.
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void clickRow(MainActivity activity, String text) {
        for (View row : rows(activity)) {
            if (AppStart.texts(row).contains(text)) {
                click(row.findViewById(R.id.rl_address));
                return;
            }
        }
        // The error carries AppStart.describe's output so a missing row can be diagnosed from the
        // failure alone.
        throw new AssertionError("no row " + text + "\n" + AppStart.describe(activity));
    }

    /** The address rows of the search list (the footer row aside). */
    private static List<View> rows(MainActivity activity) {
        RecyclerView list = activity.getCurrentFragment().getView().findViewById(R.id.search_list);
        List<View> rows = new java.util.ArrayList<>();
        // Only child views the RecyclerView currently holds are looked at, so rows that were never
        // laid out are not seen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.rl_address) != null) {
                rows.add(row);
            }
        }
        return rows;
    }

    @Test
    public void withLocationByGpsOnlyTheStartListsTheCitiesToPickFrom() {
        AppStart.server();
        Application app = AppStart.host();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        // the device locates by GPS alone: the location settings are met, so no dialog is shown
        LocationManager manager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        // GPS on and network off is the device state under test. Per the comment above, it meets
        // the location settings, so no intent-sender prompt is expected.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The bound of 30 is wider than the 20 used for the same screen elsewhere. The test ends
        // once the city list is shown.
        assertTrue(AppStart.describe(activity), AppStart.runUntil(() -> activity.getCurrentFragment() instanceof DefaultSearchFragment
                && shows(activity, "Forum Mall") && shows(activity, "Cyber Hub"), 30));
    }
}
