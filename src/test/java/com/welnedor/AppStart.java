/*
 * Test support that drives the app under Robolectric. server() keeps one WelneDorServer per
 * Robolectric Application and publishes its address in the welnedor.api.url system property.
 * launch calls server() and host(), grants permissions, fakes a GPS fix, tears down the previous
 * activity, clears the message bus singleton and builds MainActivity. It then pumps the main
 * looper through runUntil until a fragment shows and no progress or splash view is visible.
 * launchToMenu goes on through the location confirmation, and describe, texts and snapshot read
 * the screen back as text or as a PNG.
 */
package com.welnedor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.facebook.internal.FacebookInitProvider;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.fragment.product.MenuFragment;
import com.welnedor.presentation.view.fragment.search.CurrLocationMapFragment;
import com.welnedor.server.WelneDorServer;
import com.welnedor.util.localmessagemanager.LocalMessageManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Starts the program the way its host does, under Robolectric: the REST server stand-in on a
 * loopback port, the app pointed at it by the welnedor.api.url setting, FMApplication (created by
 * Robolectric from the manifest) and MainActivity, with the device's location as the test gives
 * it. Tests and the README's start command all begin here.
 */
public final class AppStart {

    /** Where the device is, unless a test says otherwise: inside the first served area. */
    public static final double LAT = 12.9346, LON = 77.6113;

    /**
     * Shared by all tests in the JVM; server() replaces it whenever the Application changes.
     */
    private static WelneDorServer server;

    /** The last started activity: the app's singletons outlive a test, so it is closed first. */
    private static ActivityController<MainActivity> running;

    private AppStart() {
    }

    /** The Application the server was started for: each test has its own, and a fresh server. */
    private static Application serverOf;

    /** The server stand-in of this test, started on first use with the data file's state. */
    public static synchronized WelneDorServer server() {
        // A different Application means a new test, so the old server is stopped and a fresh one
        // started, and no data passes from one test to the next.
        if (server == null || serverOf != RuntimeEnvironment.getApplication()) {
            if (server != null) {
                server.stop();
            }
            serverOf = RuntimeEnvironment.getApplication();
            server = new WelneDorServer();
            try {
                // The property must be set before the app is launched, which is why launch calls
                // server() first.
                System.setProperty("welnedor.api.url", server.start(0));
            } catch (IOException e) {
                // A server that cannot start fails the test here, not later on some network call.
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /**
     * What the device does for the app's process before any screen: Robolectric has created
     * FMApplication; this starts the content providers that the manifest declares.
     */
    public static Application host() {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.welnedor.FacebookInitProvider");
        // Android grants the manifest's INTERNET at install; Robolectric doesn't by itself
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app at the given location and lets it run until a screen stands in the main frame. */
    public static MainActivity launch(double lat, double lon) {
        server();
        Application app = host();
        // Granted up front, so permission checks such as TedRx2Permission's find them already
        // granted and show no dialog.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        LocationManager locationManager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        // Both providers are enabled, so the app finds a provider whichever one it asks for.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(location);

        // The previous activity is driven through pause, stop and destroy so its screens
        // unregister from the bus. Errors are ignored when its environment is already gone.
        if (running != null) {
            try {
                running.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone with its test's environment
            }
        }
        // Must come before buildActivity, so the new activity's screens register on a fresh bus.
        freshProcess();
        // setup drives the activity through create, start, post-create, resume and visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        running = controller;
        MainActivity activity = controller.get();
        // If the 30 simulated seconds pass first, the activity is returned as it stands.
        runUntil(() -> activity.getCurrentFragment() != null && !isBusy(activity), 30);
        return activity;
    }

    /**
     * The start as a new user goes through it: the app opens on the map of the current location,
     * the user confirms it once its address shows, and the menu of that place follows.
     */
    public static MainActivity launchToMenu() {
        MainActivity activity = launch();
        // Any other first screen is returned without these steps.
        if (activity.getCurrentFragment() instanceof CurrLocationMapFragment) {
            View confirm = activity.findViewById(R.id.btn_curr_loc_confirm);
            TextView address = activity.findViewById(R.id.tv_curr_loc_address);
            // Waits until the button is enabled and the address text is filled before clicking.
            runUntil(() -> confirm.isEnabled() && address.getText().length() > 0, 10);
            confirm.performClick();
            runUntil(() -> activity.getCurrentFragment() instanceof MenuFragment && !isBusy(activity), 30);
        }
        return activity;
    }

    /**
     * Each start is a new process on a device, but the JVM keeps the app's static message bus
     * from one test to the next: screens of an earlier start would still take its messages.
     */
    private static void freshProcess() {
        try {
            // Setting the private static field to null makes the next getInstance build a new
            // manager with no listeners.
            Field instance = LocalMessageManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static MainActivity launch() {
        return launch(LAT, LON);
    }

    /**
     * Lets the main looper run, with the clock moving on, while the app's network calls are
     * answered on their own threads, until the condition holds or the simulated seconds pass.
     */
    public static boolean runUntil(BooleanSupplier done, int seconds) {
        // Each step moves the main looper clock on by 100 ms, so seconds * 10 steps cover the
        // simulated time; 30 seconds gives 300 steps.
        for (int step = 0; step < seconds * 10; step++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) {
                // a last turn, for what the answer posted
                settle();
                return true;
            }
            try {
                // A short real pause lets network threads deliver their answers, which then post
                // to the main looper.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Returns false when time ran out before the condition held.
        return false;
    }

    /** Runs what is due now on the main looper, and lets answers in flight arrive. */
    public static void settle() {
        // Runs twenty rounds of idle plus a 10 ms real sleep, about 200 ms of wall time, without
        // moving the looper clock.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // A final idle runs whatever the last sleep let arrive.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean isBusy(MainActivity activity) {
        View progress = activity.findViewById(R.id.rl_activity_main_progress);
        View splash = activity.findViewById(R.id.rl_main_activity_splash);
        // isShown also requires every ancestor to be visible, so a view under a hidden parent does
        // not count as busy.
        return (progress != null && progress.isShown()) || (splash != null && splash.isShown());
    }

    /** The visible fragment and the texts on screen, as a person would read them. */
    public static String describe(MainActivity activity) {
        Fragment fragment = activity.getCurrentFragment();
        StringBuilder out = new StringBuilder();
        out.append("screen: ").append(fragment == null ? "(none)" : fragment.getClass().getSimpleName()).append('\n');
        for (String text : texts(activity.getWindow().getDecorView())) {
            out.append("  ").append(text).append('\n');
        }
        return out.toString();
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are left out, and line breaks become spaces so each text stays on one
            // line.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth first, with a parent's text before its children's, which gives layout order.
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Saves a picture of the activity's window. */
    public static File snapshot(MainActivity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // At least 1x1, since createBitmap rejects zero sizes from a window that is not laid out
        // yet.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Written under the buildDir system property, or under target when it is unset.
        File file = new File(System.getProperty("buildDir", "target"), name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
