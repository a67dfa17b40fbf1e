/*
 * Abstract FragmentActivity that gives every subclass shared helpers: keyboard show and hide,
 * direct phone dialing, YouTube id extraction from a URL, and runtime permission requests. Each
 * permission request goes through TedRx2Permission and reports the outcome to an
 * OnResponseListener; all three request methods write the same permissionGranted field. A static
 * inBackground flag is set in onPause and cleared in onResume, so it is shared by all activities
 * built on this class. onCreate applies the resize soft-input mode to each subclass window.
 */
package com.welnedor.presentation.view.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.welnedor.FMApplication;
import com.welnedor.presentation.helper.OnResponseListener;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.permissionsutil.TedPermissionResult;
import com.welnedor.util.permissionsutil.TedRx2Permission;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseActivity extends FragmentActivity {
    public static final int REQ_START_STANDALONE_PLAYER = 1;
    public static final int REQ_RESOLVE_SERVICE_MISSING = 2;

    /**
     * Static, so one flag serves every BaseActivity: when A pauses it becomes true, and when B
     * then resumes it becomes false. It stays true only between one activity's pause and the next
     * resume.
     */
    private static boolean inBackground = false;
    private boolean permissionGranted = false;


    /**
     * Returns true only when at least one activity can handle the intent; a null or empty query
     * result both count as unresolvable.
     */
    public boolean canResolveIntent(Intent intent) {
        List<ResolveInfo> resolveInfo = getPackageManager().queryIntentActivities(intent, 0);
        return resolveInfo != null && !resolveInfo.isEmpty();
    }

    /**
     * When nothing has focus, a fresh View gives the call a non-null receiver for getWindowToken.
     */
    public static void hideKeyboard(MainActivity mainActivity) {
        InputMethodManager inputManager = (InputMethodManager)
                mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        View view = mainActivity.getCurrentFocus();
        if (view == null) {
            view = new View(mainActivity);
        }
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void contactUs(String phoneNumber) {
        // trim strips surrounding spaces so the tel: URI holds only the number; a null number
        // throws from trim.
        String phoneNo = "tel:" + phoneNumber.trim();

        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse(phoneNo));
        // ACTION_CALL needs the CALL_PHONE grant, so without it the method returns quietly and no
        // call or error reaches the caller.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the window resize when the soft keyboard opens, for every subclass that calls
        // super.onCreate.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * getMyMemoryState fills the info for this process; the method reports true for foreground or
     * visible importance and false for any lower level.
     */
    public boolean foregrounded()
    {
        ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(appProcessInfo);
        return (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
    }
    public String getYouTubeId (String youTubeUrl) {
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%\u200c\u200b2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(youTubeUrl);

        if (matcher.find()) {
            return matcher.group();
        } else {
            return "error";
        }
    }
    public void hideKeyBoard(MainActivity activity) {
        hideKeyboard(activity);
    }

    /**
     * The result arrives asynchronously through the Rx subscription, so the listener fires after
     * the user answers the system dialog, not before this method returns.
     */
    public void isLocationPermissionsGranted(final OnResponseListener onResponseListener) {
        TedRx2Permission.with(this)
                .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .request()
                .subscribe(new Consumer<TedPermissionResult>() {
                    @Override
                    public void accept(TedPermissionResult tedPermissionResult) {

                        // When the application context is null, none of the steps below run: the
                        // listener is never called and neither the shared state nor the event is
                        // updated.
                        if (FMApplication.getContext() != null) {
                            permissionGranted = tedPermissionResult.isGranted();
                            if (permissionGranted) {
                                // The shared permissionDenied flag is kept as the inverse of the
                                // grant, so other code can read the last location answer without
                                // asking again.
                                AppUtility.getSharedState().setPermissionDenied(false);
                                onResponseListener.onSuccess(permissionGranted);
                                CleverEventPushUtility.getCleverEventPushUtility().triggerPermissionEvent(FMApplication.getContext(),"Location permission","Shared");
                            } else {
                                AppUtility.getSharedState().setPermissionDenied(true);
                                onResponseListener.onFailure(permissionGranted);
                                CleverEventPushUtility.getCleverEventPushUtility().triggerPermissionEvent(FMApplication.getContext(),"Location permission","Not shared");
                            }
                        }
                    }
                });
    }

    public void isReadExternalStoragePermissionGranted(final OnResponseListener onResponseListener) {
        TedRx2Permission.with(this)
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                .request()
                .subscribe(new Consumer<TedPermissionResult>() {
                    @Override
                    public void accept(TedPermissionResult tedPermissionResult) {
                        // Each permission request overwrites the same permissionGranted field, so
                        // it holds only the last result.
                        permissionGranted = tedPermissionResult.isGranted();
                        if (permissionGranted) {
                            onResponseListener.onSuccess(permissionGranted);
                        } else {
                            onResponseListener.onFailure(permissionGranted);
                        }
                    }
                });
    }

    /**
     * Same flow as the storage request, for CALL_PHONE, which contactUs needs before it will dial.
     */
    public void isReadPhoneCallPermissionGranted(final OnResponseListener onResponseListener) {
        TedRx2Permission.with(this)
                .setPermissions(Manifest.permission.CALL_PHONE)
                .request()
                .subscribe(new Consumer<TedPermissionResult>() {
                    @Override
                    public void accept(TedPermissionResult tedPermissionResult) {
                        permissionGranted = tedPermissionResult.isGranted();
                        if (permissionGranted) {
                            onResponseListener.onSuccess(permissionGranted);
                        } else {
                            onResponseListener.onFailure(permissionGranted);
                        }
                    }
                });
    }

    public static boolean isInBackground() {
        return inBackground;
    }

    /**
     * The flag is set before super.onPause, so it is already true while the rest of the pause
     * runs.
     */
    public void onPause() {
        inBackground = true;
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        // Clearing after super.onResume means code in the superclass's resume still sees the flag
        // as true.
        if (inBackground) {
            inBackground = false;
        }
    }

    public void onStop() {
        super.onStop();
    }

    /**
     * Null entries and already-disposed subscriptions are skipped, so a subscription that was
     * never started can be passed in; with no arguments, nothing happens.
     */
    public void safelyDispose(Disposable... disposables) {
        for (Disposable subscription : disposables) {
            if (subscription != null && !subscription.isDisposed()) {
                subscription.dispose();
            }
        }
    }


    /**
     * Does nothing when no view has focus; otherwise requests the keyboard with SHOW_FORCED for
     * that view.
     */
    public void showKeyBoard() {
        View v = getCurrentFocus();
        if (v != null){
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
        }
    }
}
