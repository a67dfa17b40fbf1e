/*
 * A builder stores a context and permission names, and request returns a cold Single that checks
 * again which permissions are missing on each subscribe. Missing ones are asked for through a
 * launcher registered on the activity's ActivityResultRegistry under a fresh key. The launcher is
 * launched at once and unregistered when its callback fires, and the callback combines a fresh
 * check with the user's answer. The Single always succeeds and reports denial through
 * TedPermissionResult.
 */
package com.welnedor.util.permissionsutil;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

/**
 * Runtime permission request as an Rx2 Single:
 * {@code TedRx2Permission.with(activity).setPermissions(...).request().subscribe(...)}.
 * Permissions already granted come back at once without any dialog; otherwise the activity's own
 * permission request (its ActivityResultRegistry) asks the user on the main thread, and the
 * answer is emitted there.
 */
public class TedRx2Permission {

    /**
     * Makes every registration key unique within the process, so two requests in flight never
     * share a registry slot.
     */
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final Context context;
    /**
     * Empty by default, so a request with no permissions succeeds at once as granted.
     */
    private String[] permissions = new String[0];

    private TedRx2Permission(Context context) {
        this.context = context;
    }

    public static TedRx2Permission with(Context context) {
        return new TedRx2Permission(context);
    }

    public TedRx2Permission setPermissions(String... permissions) {
        this.permissions = permissions == null ? new String[0] : permissions;
        return this;
    }

    public Single<TedPermissionResult> request() {
        // Nothing runs until subscribe, and each subscription repeats the check and may ask the
        // user again.
        return Single.create(new SingleOnSubscribe<TedPermissionResult>() {
            @Override
            public void subscribe(final SingleEmitter<TedPermissionResult> emitter) {
                final List<String> denied = deniedPermissions();
                if (denied.isEmpty()) {
                    emitter.onSuccess(new TedPermissionResult(denied));
                    return;
                }
                if (!(context instanceof ComponentActivity)) {
                    // Without an activity nobody can be asked: report the missing permissions.
                    emitter.onSuccess(new TedPermissionResult(denied));
                    return;
                }
                Runnable ask = new Runnable() {
                    @Override
                    public void run() {
                        ask((ComponentActivity) context, denied, emitter);
                    }
                };
                // The registry and the launch are used on the main thread, so a subscribe from
                // another thread posts there first.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    ask.run();
                } else {
                    new Handler(Looper.getMainLooper()).post(ask);
                }
            }
        });
    }

    private void ask(ComponentActivity activity, List<String> denied,
                     final SingleEmitter<TedPermissionResult> emitter) {
        // A one-element array lets the callback, created before register returns, reach the
        // launcher and unregister it.
        final ActivityResultLauncher<String[]>[] holder = new ActivityResultLauncher[1];
        // Registering on the registry directly, rather than through registerForActivityResult, is
        // allowed after the activity has started but leaves unregistering to this code.
        holder[0] = activity.getActivityResultRegistry().register(
                "ted_permission_" + NEXT_KEY.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        // Frees the key first, so each launcher serves exactly one answer.
                        holder[0].unregister();
                        List<String> stillDenied = new ArrayList<>();
                        // Walks the permissions still missing now. One counts as denied only if it
                        // is missing and the answer did not grant it; for example, asking for A
                        // and B with only A granted leaves B denied.
                        for (String permission : deniedPermissions()) {
                            // The user's answer counts even if the check lags behind it.
                            if (result == null || !Boolean.TRUE.equals(result.get(permission))) {
                                stillDenied.add(permission);
                            }
                        }
                        emitter.onSuccess(new TedPermissionResult(stillDenied));
                    }
                });
        // Only the missing permissions are asked for.
        holder[0].launch(denied.toArray(new String[0]));
    }

    /**
     * Checks every requested permission against the context at call time, keeping their order;
     * duplicates in the request stay duplicated.
     */
    private List<String> deniedPermissions() {
        List<String> denied = new ArrayList<>();
        for (String permission : Arrays.asList(permissions)) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
