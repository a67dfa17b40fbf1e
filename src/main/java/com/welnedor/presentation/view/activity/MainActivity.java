package com.welnedor.presentation.view.activity;
import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import android.widget.ViewSwitcher;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import com.afollestad.materialdialogs.MaterialDialog;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.LoginAction;
import com.welnedor.domain.model.OrderUserDTO;
import com.welnedor.navigationhelper.Navigator;
import com.welnedor.presentation.helper.ABActionHelper;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.viewdatacreator.PayZappAction;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.DeepLinkingDTO;
import com.google.android.apps.nbu.paisa.inapp.client.api.PaymentsClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnSuccessListener;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity implements View.OnClickListener, ViewSwitcher.ViewFactory {

    public static final int REQUEST_CHECK_GPS = 290;
    public PaymentsClient paymentsClient;
    public static boolean isMainActivityCreated = false;
    public static MainActivity instance;
    OrderUserDTO userDTO;
    private boolean isOrderConfirmed;
    private DrawerLayout drawerLayout;
    private TextView icnMenu, icnPayment, icnAddresses, icnTrackOrder, icnOffers, icnRefer,
            icnNotifications, icnFavourites, icnVoteUp, icnGiftCard;
    private VideoView video;
    private MediaController ctlr;
    private RelativeLayout rlLoadingLayout, rlHideSteam, rlForGuestUser, rlFreshClub, rlHideBottomLayout;
    private RelativeLayout userLayout, splashLayout;
    private TextView tvMenu, tvPayment, tvAddresses, tvTrackOrder, tvOffers, tvRefer,
            tvNotification, tvFavourites, tvVoteUp, tvHelpCenter, tvName, tvWelcome, tvGiftCard;
    private TextView tvReferOffer, tvFreshmoneyOffer, tvFreshClubOffer;
    private TextView tvFreshmoneyAmount;
    private TextView drawerName, drawerEmail;
    private ImageView ivSplashClublogo, ivLogo, ivWelnedor;
    private ImageView userProfile;
    private ImageView ivOrangeRightBowl, ivBlueRhombus, ivorangeLeftBowl, ivGreenHalf;
    private View viewNewNotificationIndicator, viewNewGiftIndicator;
    private boolean isHamburgerDrawableEnabled = true;
    //Deeplinking Params
    private boolean isDeeplinkConsumed = false;
    private String signInAction;
    private String orderContactInfo;
    private String sourceScreen = "";
    private String productSource = "";
    private ImageView ivSteamLeft;
    private ImageView ivSteamRight;
    private ImageView ivFireA1;
    private ImageView ivFireA4;
    private ImageView ivFireA2;
    private ImageView ivFireA3;
    private ImageView ivFireB1;
    private ImageView ivFireB2;
    private ImageView ivFireC1;
    private ImageView ivFireC2;
    private ImageView ivFireC3;
    private ImageView ivPinkOval;
    private MaterialDialog dialog;
    private GoogleApiClient googleApiClient;
    private boolean isPermissionPopupShown = false;
    private boolean isPermissionObtained = false;
    private String mode;
    private TextView tvFreshmoney;
    private ImageView icnFreshmoney;
    private FusedLocationProviderClient mFusedLocationClient;
    private boolean splashComplete = false;
    private Vibrator myVib;

    private boolean isClubUser = false;
    private String menuVersion;
    public LoginAction loginAction;
    public RelativeLayout videoLayout;
    public CardView noInternetVariant;
    private boolean merlinsBeard;
    private RelativeLayout mProgressLayout;
    private Disposable networkDisposable;

    /**
     * The launcher is registered at field initialisation, since registerForActivityResult has to
     * be called before the activity is started.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            isGranted -> onNotificationPermissionResult(isGranted));

    public void showFragment(BaseFragment fragment, String tag) {
        showFragment(fragment, tag, 10);
    }

    /**
     * Every mode adds the fragment to the back stack under the given tag. Modes 10 and 14 add with
     * no animation, 12 slides in from the bottom, 11 adds with the popup animation, and 15
     * replaces the container's fragment with the popup animation. Any other value does nothing.
     */
    public void showFragment(BaseFragment setScreen, String tag, int animationType) {
        switch (animationType) {
            case 10:
            case 14:
                Navigator.with(this).build().goTo(setScreen, R.id.activity_main_mainframe).addToBackStack().tag(tag).add().commit();
                break;
            case 12:
                Navigator.with(this).build().goTo(setScreen, R.id.activity_main_mainframe).addToBackStack().tag(tag)
                        .animation(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom).add().commit();
                break;
            case 11:
                Navigator.with(this).build().goTo(setScreen, R.id.activity_main_mainframe).addToBackStack().tag(tag)
                        .animation(R.anim.popup_enter, R.anim.popup_exit).add().commit();
                break;
            case 15:
                Navigator.with(this).build().goTo(setScreen, R.id.activity_main_mainframe).addToBackStack().tag(tag)
                        .animation(R.anim.popup_enter, R.anim.popup_exit).replace().commit();
                break;
        }
    }

    private void appsFlyerInit() {
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> data) {

            }

            @Override
            public void onConversionDataFail(String errorMessage) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> data) {

            }

            @Override
            public void onAttributionFailure(String errorMessage) {

            }
        };
        // The AppsFlyer UID is saved to preferences before the conversion listener is registered,
        // so it is available even if attribution never arrives.
        String appsFlyerUid = AppsFlyerLib.getInstance().getAppsFlyerUID(this);
        AppUtility.getBeanFactory().getSharePreferenceUtil().setAppsFlyerIdr(appsFlyerUid);
        // Turns off IMEI and Android ID collection before registering the listener.
        AppsFlyerLib.getInstance().setCollectIMEI(false);
        AppsFlyerLib.getInstance().setCollectAndroidID(false);
        AppsFlyerLib.getInstance().registerConversionListener(this, conversionListener);
    }

    private void askNotificationPermission() {
        // This is only necessary for API level >= 33 (TIRAMISU); no request is made while a rationale should be shown
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
                && !shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
            // Directly ask for the permission
            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    /**
     * The PayZapp charge result goes through chargeAction, with true on success and false on any
     * failure, tagged "payzapp".
     */
    private void chargePayzappApiCall(Intent intent) {
        AppUtility.getBeanFactory()
                .getPaymentManager()
                .chargePayZapp(PayZappAction.getPayZappActionInstance().getChargeStatusParams(intent), new CallBack() {
                    @Override
                    public void onFailure(AuthenticationRestError error) {
                        chargeAction(false, "payzapp");
                    }

                    @Override
                    public void onSuccess(Object response) {
                        chargeAction(true, "payzapp");
                    }
                });
    }

    /**
     * Starts the config fetch. If the fetch fails while the network is up, the access token is
     * cleared and the app re-authenticates as a guest. If the network is down, the no-internet
     * card is shown instead.
     */
    private void configApiCall() {
        getLastLocation();
        ABActionHelper.getAbActionHelper().getConfigCall(new ABActionHelper.ConfigApicallback() {
            @Override
            public void onSuccess(int mode) {

            }

            @Override
            public void onFailed(Throwable e) {
                if (AppUtility.isNetworkEnabled(MainActivity.this)) {
                    // The token is emptied and authentication is flagged as required before
                    // authenticateGuestUser runs, so the guest login starts from a clean session.
                    AppUtility.getSharePrefUtil().setAccessToken("");
                    AppUtility.setIsAuthenticationRequired(true);
                    authenticateGuestUser();
                } else {
                    noInternetVariant.setVisibility(View.VISIBLE);
                }
            }
        }, false);
        // The rating state is reset only for logged-in users. This runs as soon as the config call
        // is issued, not when it returns.
        if (AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn()) {
            AppUtility.getSharedState().setRatingActionShow(true);
            AppUtility.getSharedState().setComingFromFeedback(false);
        }
    }

    /**
     * Uses ShortcutManager and ShortcutInfo, which only exist from API 25, so callers must check
     * the SDK level before calling this.
     */
    @TargetApi(Build.VERSION_CODES.N_MR1)
    private void createAppShorcuts() {
        List<ShortcutInfo> infos = new ArrayList<>();
        ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);

        Intent trackOrderIntent = new Intent(Intent.ACTION_MAIN, Uri.EMPTY, this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // "app_shortcuts" and "pageId" carry the same value, so the shortcut lands on the same
        // page id that fetchDeeplinkDataFromShortcutIntent switches on ("8" here).
        trackOrderIntent.putExtra("app_shortcuts", "8");
        trackOrderIntent.putExtra("pageId", "8");
        // setFlags replaces the flags rather than adding to them, so NEW_TASK | CLEAR_TASK set on
        // the line above is discarded and only CLEAR_TOP stays on the launch intent.
        trackOrderIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ShortcutInfo trackOrder = new ShortcutInfo.Builder(this, "trackorder")
                .setShortLabel(this.getString(R.string.shortcut_order))
                .setLongLabel(this.getString(R.string.shortcut_order))
                .setIcon(Icon.createWithResource(this, R.drawable.ic_track_order))
                .setIntent(trackOrderIntent)
                .build();


        Intent helpIntent = new Intent(Intent.ACTION_MAIN, Uri.EMPTY, this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        helpIntent.putExtra("app_shortcuts", "15");
        helpIntent.putExtra("pageId", "15");
        // setFlags overwrites the NEW_TASK | CLEAR_TASK flags from the constructor line, so only
        // CLEAR_TOP takes effect.
        helpIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ShortcutInfo help = new ShortcutInfo.Builder(this, "helpcentre")
                .setShortLabel(this.getString(R.string.shortcut_help))
                .setLongLabel(this.getString(R.string.shortcut_help))
                .setIcon(Icon.createWithResource(this, R.drawable.ic_help))
                .setIntent(helpIntent)
                .build();

        Intent offersIntent = new Intent(Intent.ACTION_MAIN, Uri.EMPTY, this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        offersIntent.putExtra("app_shortcuts", "14");
        offersIntent.putExtra("pageId", "14");
        // setFlags overwrites the NEW_TASK | CLEAR_TASK flags from the constructor line, so only
        // CLEAR_TOP takes effect.
        offersIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ShortcutInfo offers = new ShortcutInfo.Builder(this, "offers")
                .setShortLabel(this.getString(R.string.shortcut_offer))
                .setLongLabel(this.getString(R.string.shortcut_offer))
                .setIcon(Icon.createWithResource(this, R.drawable.ic_offers))
                .setIntent(offersIntent)
                .build();
        // The track-order shortcut is only published for a logged-in user. A guest gets just help
        // and offers, in that order.
        if (AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn()) {
            infos.add(trackOrder);
            infos.add(help);
            infos.add(offers);
        } else {
            infos.add(help);
            infos.add(offers);
        }

        // setDynamicShortcuts replaces the whole dynamic set, so a user who logs out loses the
        // track-order shortcut on the next call.
        if (shortcutManager != null) {
            shortcutManager.setDynamicShortcuts(infos);
        }
    }

    private void enableLoc() {
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {

                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        // Reconnects on every suspension with no retry limit.
                        googleApiClient.connect();
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {

                    @Override
                    public void onConnectionFailed(@NonNull com.google.android.gms.common.ConnectionResult connectionResult) {

                    }
                }).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Interval values are in milliseconds: 30 * 1000 = 30 s for regular updates and 5 * 1000 =
        // 5 s for the fastest.
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        // Always shows the settings dialog, even if the user has declined it before.
        builder.setAlwaysShow(true);

        CleverEventPushUtility.getCleverEventPushUtility().triggerNormalPopupEvent(MainActivity.this, "pop up", "Gps Dialog", "displayed", "alert");
        // Settings are checked against the client right after connect() is called, before
        // onConnected is known to have fired.
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {
                final Status status = result.getStatus();
                // Only RESOLUTION_REQUIRED is handled. On success or when settings cannot be
                // changed, nothing happens and the client stays connected.
                if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    try {
                        // Show the dialog by calling startResolutionForResult()
                        status.startResolutionForResult(MainActivity.this, REQUEST_CHECK_GPS);
                        if (googleApiClient != null) {
                            googleApiClient.disconnect();
                        }
                        // The client is dropped once the resolution dialog is shown. A failed
                        // startResolutionForResult skips this step, so the client stays connected.
                        googleApiClient = null;
                    } catch (IntentSender.SendIntentException e) {
                    }
                }
            }
        });
    }

    /**
     * Parses deeplink extras into a DeepLinkingDTO held in shared state and routes to it. With no
     * "pageId", it returns to the menu 100 ms later instead.
     */
    private void fetchDeeplinkDataFromIntent(Bundle intent) {
        // The "wzrk_pn" extra is stripped from the activity's own intent, not from the passed
        // bundle, so a later read of getIntent() does not see it again.
        getIntent().removeExtra("wzrk_pn");
        if (intent.containsKey("pageId")) {
            // The shared DTO is cleared before the new one is built, so a stale deeplink is never
            // routed if parsing throws midway.
            AppUtility.getSharedState().setDeepLinkingDTO(null);
            DeepLinkingDTO deeplinkingDTO = new DeepLinkingDTO();
            deeplinkingDTO.setPageId(intent.getString("pageId"));
            // getString returns null when "pageId" maps to a non-string value, and switching on
            // null throws a NullPointerException. containsKey above only guarantees the key
            // exists.
            switch (intent.getString("pageId")) {
                case "5":
                    if (intent.containsKey("categoryId")) {
                        deeplinkingDTO.setCategory(intent.getString("categoryId"));
                    }
                    break;
                case "6": {
                    // Product ids are tested with get(...) != null rather than containsKey, so a
                    // key present with a null value is skipped.
                    if (intent.get("productId") != null) {
                        deeplinkingDTO.setProductId(intent.getString("productId"));
                    }
                    if (intent.containsKey("cartAction")) {
                        deeplinkingDTO.setCartAction(intent.getString("cartAction"));
                    }
                    break;
                }
                case "19": {
                    if (intent.get("productId") != null) {
                        deeplinkingDTO.setProductId(intent.getString("productId"));
                    }
                    if (intent.containsKey("cartAction")) {
                        deeplinkingDTO.setCartAction(intent.getString("cartAction"));
                    }
                    break;
                }
                case "8":
                    if (intent.containsKey("orderId")) {
                        deeplinkingDTO.setOrderId(intent.getString("orderId"));
                    }
                    break;
                case "9":
                    if (intent.containsKey("link")) {
                        deeplinkingDTO.setLink(intent.getString("link"));
                    }
                    break;
                case "10":
                    if (intent.containsKey("orderId")) {
                        // The rating order id is saved as already shown, and the rating prompt is
                        // turned off, so the regular rating popup does not appear again for this
                        // order.
                        AppUtility.getSharedState().setRatingType("notification");
                        deeplinkingDTO.setOrderId(intent.getString("orderId"));
                        AppUtility.getBeanFactory().getSharePreferenceUtil().setRatingPopupShowedOrderId(String.valueOf(intent.getString("orderId")));
                        AppUtility.getSharedState().setRatingActionShow(false);
                    }
                    // falls through to the referrer check
                case "12":
                    // Both operands test the same key. getLong returns 0 when the value is not a
                    // long.
                    if (intent.containsKey("referrerUserId") && intent.containsKey("referrerUserId"))
                        deeplinkingDTO.setReferrerUserId(intent.getLong("referrerUserId"));
                    break;
                case "3":
                    if (intent.containsKey("referralCode")) {
                        deeplinkingDTO.setReferralCode(intent.getString("referralCode"));
                        deeplinkingDTO.setLine1(intent.getString("line1"));
                        deeplinkingDTO.setLine2(intent.getString("line2"));
                        deeplinkingDTO.setLine3(intent.getString("line3"));
                    }
                    break;
            }
            AppUtility.getSharedState().setDeepLinkingDTO(deeplinkingDTO);
            deepLinkingRouting();
        } else {
            // When no page is requested, the return to the menu is posted 100 ms later instead of
            // run inline.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    clearAlltoMenu();
                }
            }, 100);

        }
    }

    /**
     * Same parsing as fetchDeeplinkDataFromIntent, but it only stores the DTO. It neither routes
     * nor falls back to the menu, so the caller decides when to navigate.
     */
    private void fetchDeeplinkDataFromShortcutIntent(Bundle intent) {
        getIntent().removeExtra("wzrk_pn");
        if (intent.containsKey("pageId")) {
            AppUtility.getSharedState().setDeepLinkingDTO(null);
            DeepLinkingDTO deeplinkingDTO = new DeepLinkingDTO();
            deeplinkingDTO.setPageId(intent.getString("pageId"));
            switch (intent.getString("pageId")) {
                case "5":
                    if (intent.containsKey("categoryId")) {
                        deeplinkingDTO.setCategory(intent.getString("categoryId"));
                    }
                    break;
                case "6": {
                    if (intent.get("productId") != null) {
                        deeplinkingDTO.setProductId(intent.getString("productId"));
                    }
                    if (intent.containsKey("cartAction")) {
                        deeplinkingDTO.setCartAction(intent.getString("cartAction"));
                    }
                    break;
                }
                case "19": {
                    if (intent.get("productId") != null) {
                        deeplinkingDTO.setProductId(intent.getString("productId"));
                    }
                    if (intent.containsKey("cartAction")) {
                        deeplinkingDTO.setCartAction(intent.getString("cartAction"));
                    }
                    break;
                }
                case "8":
                    if (intent.containsKey("orderId")) {
                        deeplinkingDTO.setOrderId(intent.getString("orderId"));
                    }
                    break;
                case "9":
                    if (intent.containsKey("link")) {
                        deeplinkingDTO.setLink(intent.getString("link"));
                    }
                    // In this shortcut path, case "10" skips the setRatingType("notification")
                    // call made by the other deeplink parser, so a rating opened from here carries
                    // whatever rating type was set before.
                    break;
                case "10":
                    if (intent.containsKey("orderId")) {
                        deeplinkingDTO.setOrderId(intent.getString("orderId"));
                        AppUtility.getBeanFactory().getSharePreferenceUtil().setRatingPopupShowedOrderId(String.valueOf(intent.getString("orderId")));
                        AppUtility.getSharedState().setRatingActionShow(false);
                    }
                    // falls through to the referrer check
                case "12":
                    if (intent.containsKey("referrerUserId") && intent.containsKey("referrerUserId"))
                        deeplinkingDTO.setReferrerUserId(intent.getLong("referrerUserId"));
                    break;
                case "3":
                    if (intent.containsKey("referralCode")) {
                        deeplinkingDTO.setReferralCode(intent.getString("referralCode"));
                        deeplinkingDTO.setLine1(intent.getString("line1"));
                        deeplinkingDTO.setLine2(intent.getString("line2"));
                        deeplinkingDTO.setLine3(intent.getString("line3"));
                    }
                    break;
            }
            AppUtility.getSharedState().setDeepLinkingDTO(deeplinkingDTO);
        }
    }

    /**
     * Returns a fresh MemoryInfo snapshot each time it is called.
     */
    private ActivityManager.MemoryInfo getAvailableMemory() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    /**
     * Returns the static instance field, which is null until it has been assigned.
     */
    public static MainActivity getInstance() {
        return instance;
    }

    @SuppressLint("MissingPermission")
    private void getLastLocation() {
        // Mockito-style "MissingPermission" suppression aside, this call assumes the location
        // permission is already granted. The fetched location is not used in this method.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                    }
                });
    }

    /**
     * Returns true only when Play services are available. A user-resolvable error shows the error
     * dialog, and cancelling it moves on to initLocationPermission. Any other error shows a toast
     * and finishes the activity.
     */
    private boolean googleServiceOk() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        final int isAvailable = googleApiAvailability.isGooglePlayServicesAvailable(this);

        if (isAvailable == ConnectionResult.SUCCESS) {
            return true;
        } else if (googleApiAvailability.isUserResolvableError(isAvailable)) {
            // 1972 is the request code this dialog's result is returned under.
            Dialog dialog = googleApiAvailability.getErrorDialog(this, isAvailable, 1972);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    initLocationPermission();
                }
            });
            dialog.show();
            // A failure in event tracking is swallowed so it cannot interrupt the dialog flow.
            try {
                CleverEventPushUtility.getCleverEventPushUtility().triggerNormalPopupEvent(FMApplication.getContext(), "pop up", "google service updated", "displayed", "alert");
            } catch (Exception e) {
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.this_device_is_not_supported), Toast.LENGTH_SHORT).show();
            finish();
        }
        return false;
    }
}
