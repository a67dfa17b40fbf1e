/*
 * Runs the app's one main screen. It starts with a chained splash animation, then asks for
 * location permission, and the answer decides the first screen. Every later screen is added as a
 * fragment in the main frame, and a side drawer switches between signed-in and guest items.
 * Intents from app shortcuts, pushes, Branch links and payment apps become a DeepLinkingDTO in
 * shared state; deepLinkingRouting routes it, retrying each second until the splash is hidden.
 * onActivityResult hands results from Amazon Pay, UPI, Google Pay, PayZapp, PayPal, YouTube and
 * the GPS dialog to the fragment on top. A connectivity stream subscribed in onResume and disposed
 * in onPause and onStop keeps merlinsBeard current; initializeApp picks a start screen, and the
 * error handlers show their dialogs, only while it is true.
 */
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
import amazonpay.silentpay.ProcessChargeResponse;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.location.LocationManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import com.welnedor.domain.model.PaymentGroup;
import com.welnedor.presentation.view.viewdatacreator.AmazonPayAction;
import android.view.Gravity;
import android.widget.LinearLayout;
import com.welnedor.presentation.view.adapter.user.OfferAndGiftViewPagerAdapter;
import com.welnedor.presentation.view.fragment.error.NoServiceFragment;
import com.welnedor.presentation.view.fragment.navbar.AddFreshMoneyFragment;
import com.welnedor.presentation.view.fragment.navbar.NavBarAddressFragment;
import com.welnedor.presentation.view.fragment.navbar.NavBarFaqFragment;
import com.welnedor.presentation.view.fragment.navbar.NavBarFavouritesFragment;
import com.welnedor.presentation.view.fragment.navbar.NavBarNotificationFragment;
import com.welnedor.presentation.view.fragment.navbar.NavBarOfferAndGiftSectionFragment;
import com.welnedor.presentation.view.fragment.navbar.NavBarPayment;
import com.welnedor.presentation.view.fragment.navbar.NavbarOrdersFragment;
import com.welnedor.presentation.view.fragment.navbar.PurchaseGiftCardFragment;
import com.welnedor.presentation.view.fragment.product.MenuFragment;
import com.welnedor.presentation.view.fragment.user.NavBarReferEarnFragment;
import com.welnedor.presentation.view.fragment.user.UserProfileFragment;
import com.welnedor.presentation.view.fragment.user.WelcomeFragment;
import com.welnedor.presentation.view.viewdatacreator.TermsAndConditionAction;
import com.google.android.material.navigation.NavigationView;
import android.app.NotificationManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.animation.LinearInterpolator;
import androidx.fragment.app.Fragment;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import com.clevertap.android.sdk.CleverTapAPI;
import com.welnedor.domain.model.LocationAddressEnum;
import com.welnedor.domain.model.LoginMode;
import com.welnedor.presentation.view.fragment.payment.PaymentFragment;
import com.welnedor.presentation.view.fragment.payment.UPIPaymentVerificationFragment;
import com.welnedor.presentation.view.fragment.product.CartFragment;
import com.welnedor.presentation.view.fragment.search.CurrLocationMapFragment;
import com.welnedor.presentation.view.viewdatacreator.CatalogueFetchAction;
import com.welnedor.util.SharePreferenceUtil;
import com.welnedor.util.StringUtils;
import com.welnedor.util.WelneDorConstant;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import java.io.IOException;
import android.view.Window;
import androidx.fragment.app.FragmentManager;
import com.afollestad.materialdialogs.DialogAction;
import com.welnedor.data.models.MenuMessageEvent;
import com.welnedor.data.models.request.LogoutRequest;
import com.welnedor.domain.model.CartItemDTO;
import com.welnedor.domain.model.PaymentMode;
import com.welnedor.domain.model.ReferralApplyResponseDTO;
import com.welnedor.domain.model.UserDTO;
import com.welnedor.presentation.helper.OnResponseListener;
import com.welnedor.presentation.view.fragment.order.OrderMapParentFragment;
import com.welnedor.presentation.view.fragment.payment.AddNewCardFragment;
import com.welnedor.presentation.view.fragment.payment.NativePaymentPayFragment;
import com.welnedor.presentation.view.fragment.payment.WalletFragment;
import com.welnedor.presentation.view.viewdatacreator.AppPopupDialogAction;
import com.welnedor.util.localmessagemanager.LocalMessageManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.facebook.AccessToken;
import com.welnedor.data.models.response.FilterDTO;
import com.welnedor.presentation.view.fragment.product.NewExploreFragment;
import com.welnedor.presentation.view.fragment.product.OrderFeedbackFragment;
import com.welnedor.presentation.view.fragment.quiz.QuizFragment;
import com.welnedor.presentation.view.fragment.user.LoginFragment;
import com.welnedor.presentation.view.fragment.user.SignUpFragment;
import com.google.android.gms.maps.model.LatLng;
import org.json.JSONException;
import org.json.JSONObject;
import amazonpay.silentpay.APayAuthorizationResult;
import amazonpay.silentpay.AmazonPay;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;
import androidx.browser.customtabs.CustomTabsIntent;
import com.welnedor.data.models.request.UPITransitionStatusRequest;
import com.welnedor.data.models.response.PropDto;
import com.welnedor.network.RxNetwork;
import com.welnedor.presentation.view.fragment.address.AddAddressFragment;
import com.welnedor.presentation.view.fragment.order.OrderFragment;
import com.welnedor.presentation.view.fragment.search.DefaultSearchFragment;
import com.welnedor.presentation.view.fragment.search.SearchFragment;
import com.welnedor.presentation.view.viewdatacreator.BackPressedAction;
import com.welnedor.util.permissionsutil.TedPermissionResult;
import com.welnedor.util.permissionsutil.TedRx2Permission;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import android.media.MediaPlayer;
import android.os.StrictMode;
import com.welnedor.domain.model.DialogDataDTO;
import com.welnedor.presentation.helper.UserActionListener;
import com.welnedor.presentation.view.fragment.payment.PaypalProcessComplete;
import com.welnedor.presentation.view.fragment.payment.paypal.PayPalLinkingFragment;
import com.welnedor.presentation.view.fragment.payment.paypal.PayPalOptionSelectionFragment;
import com.welnedor.presentation.view.viewdatacreator.AppHelper;
import com.google.android.apps.nbu.paisa.inapp.client.api.Wallet;
import com.google.android.libraries.places.api.Places;
import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.welnedor.data.models.response.DefaultAddressResponse;
import com.welnedor.domain.model.AddressDTO;
import com.welnedor.presentation.view.fragment.freshmoney.FreshPassFragment;
import com.welnedor.presentation.view.fragment.navbar.FreshClubPDP;
import com.welnedor.presentation.view.fragment.navbar.GifCardQwikSilverFragment;
import com.welnedor.presentation.view.fragment.payment.PromoCodeFragment;
import com.welnedor.presentation.view.fragment.user.EditUserProfileFragment;
import com.welnedor.util.glide.GlideApp;
import android.view.WindowManager;
import androidx.core.view.GravityCompat;
import com.welnedor.data.models.response.FeedbackResponseDTO;
import com.welnedor.data.models.response.ProductAddOnsResponse;
import com.welnedor.data.models.response.UPITransactionResponse;
import com.welnedor.data.models.response.UPITransactionStatus;
import com.welnedor.data.models.response.WalletAndSavedCardResponse;
import com.welnedor.domain.model.PaymentMethodOptionDTO;
import com.welnedor.domain.model.ProductDTO;
import com.welnedor.domain.model.UPIInitiationResponse;
import com.welnedor.domain.model.WalletOption;
import com.welnedor.presentation.view.fragment.payment.UPITransactionStatusFragment;
import com.welnedor.presentation.view.fragment.product.OrderFeedbackOfferFragment;
import com.welnedor.presentation.view.fragment.product.ProductCustomizationFragment;
import com.welnedor.presentation.view.fragment.product.ProductCustomizationRemoveItemFragment;
import com.welnedor.presentation.view.fragment.user.PhoneNumberFragment;
import com.welnedor.presentation.view.viewdatacreator.RatingAction;
import com.welnedor.util.CollectionUtils;

/**
 * Implements View.OnClickListener for the call-order and close-video buttons wired in onCreate,
 * and ViewSwitcher.ViewFactory through makeView; the drawer items use their own listener built in
 * initNavigationDrawer.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, ViewSwitcher.ViewFactory {

    /**
     * Request code for the location-settings dialog started in enableLoc. When no dialog is shown,
     * enableLoc calls onActivityResult with this code and RESULT_CANCELED itself. The fallback
     * branch there then calls initLocationPermission if location is on, or setDefaultLoc if it is
     * off. That branch is reached only when the fragment on top is none of those that take results
     * directly.
     */
    public static final int REQUEST_CHECK_GPS = 290;
    /**
     * Google Pay in-app payments client, created in onCreate and handed out through
     * getPaymentsClient.
     */
    public PaymentsClient paymentsClient;
    /**
     * Static, so every instance of the class shares it: onStart sets it true and onStop sets it
     * false.
     */
    public static boolean isMainActivityCreated = false;
    /**
     * Static reference set through setInstance from intializeSupportThings. getInstance therefore
     * returns null until initializeApp has run its connected branch at least once.
     * signOutConfirmed passes it to the logout analytics events.
     */
    public static MainActivity instance;
    /**
     * Local copy of shared state's OrderUserDTO. It is refreshed after a user sync, sign-in or
     * sign-up, and set to null when logout succeeds.
     */
    OrderUserDTO userDTO;
    private boolean isOrderConfirmed;
    private DrawerLayout drawerLayout;
    /**
     * Icon views paired one-to-one with the tv* labels below. setNavItemSelected and
     * setHelpCenterSelected clear the selected state on all of them before marking one.
     */
    private TextView icnMenu, icnPayment, icnAddresses, icnTrackOrder, icnOffers, icnRefer,
            icnNotifications, icnFavourites, icnVoteUp, icnGiftCard;
    private VideoView video;
    private MediaController ctlr;
    /**
     * rlHideSteam and rlHideBottomLayout take the splash background colour in initSplashAnim.
     * rlLoadingLayout appears after the welcome text and is faded out by hidesplash.
     * rlForGuestUser and rlFreshClub belong to the drawer.
     */
    private RelativeLayout rlLoadingLayout, rlHideSteam, rlForGuestUser, rlFreshClub, rlHideBottomLayout;
    /**
     * prepareDrawer shows userLayout or rlForGuestUser, never both, depending on whether the user
     * counts as signed in.
     */
    private RelativeLayout userLayout, splashLayout;
    private TextView tvMenu, tvPayment, tvAddresses, tvTrackOrder, tvOffers, tvRefer,
            tvNotification, tvFavourites, tvVoteUp, tvHelpCenter, tvName, tvWelcome, tvGiftCard;
    /**
     * tvReferOffer and tvFreshClubOffer take their text from config values in prepareDrawer;
     * tvFreshmoneyOffer takes the first entry of the user's offer list.
     */
    private TextView tvReferOffer, tvFreshmoneyOffer, tvFreshClubOffer;
    private TextView tvFreshmoneyAmount;
    private TextView drawerName, drawerEmail;
    private ImageView ivSplashClublogo, ivLogo, ivWelnedor;
    private ImageView userProfile;
    private ImageView ivOrangeRightBowl, ivBlueRhombus, ivorangeLeftBowl, ivGreenHalf;
    /**
     * Dots on the notification and gift items. toggleNavBar shows each one while its "viewed"
     * preference is still false. Tapping the item stores the preference and hides the dot.
     */
    private View viewNewNotificationIndicator, viewNewGiftIndicator;
    /**
     * Every drawer tap is ignored while this is false; onDrawerOpenedAction sets it back to true.
     */
    private boolean isHamburgerDrawableEnabled = true;
    //Deeplinking Params
    private boolean isDeeplinkConsumed = false;
    /**
     * Text sent as the sign-in action in triggerUserIdentifiedEvent. Screens that need a signed-in
     * user set it from a resource string before showing WelcomeFragment; a plain sign-in sets it
     * to null.
     */
    private String signInAction;
    private String orderContactInfo;
    /**
     * Starts as the empty string. It is set to "Hamburger" each time the drawer opens and is sent
     * with the cart-clicked analytics event.
     */
    private String sourceScreen = "";
    private String productSource = "";
    /**
     * Splash images moved by initSteamAnim (the two steam views) and initFireAnim (fire A1 to A4,
     * B1 and B2, C1 to C3); the pink oval below is animated by initSubSplashAnim.
     */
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
    /**
     * Last dialog built by cartErrorHandler, failedErrorHandler or showCartIsNotValid. Each build
     * overwrites the field, and those methods test isShowing on it before calling show.
     */
    private MaterialDialog dialog;
    /**
     * Created and connected in enableLoc. Once the resolution dialog has started it is
     * disconnected and set to null, since the answer then comes back through onActivityResult.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Limits initLocationPermission to one request until the flag is reset, which happens in
     * onStop and when the GPS dialog returns with location on.
     */
    private boolean isPermissionPopupShown = false;
    /**
     * Holds the outcome of the last permission answer passed to LocationConsumer.
     */
    private boolean isPermissionObtained = false;
    /**
     * Where the Fresh Club screen was opened from: "Hamburger" from the drawer, "deeplink" from
     * routing. Read through getMode.
     */
    private String mode;
    private TextView tvFreshmoney;
    private ImageView icnFreshmoney;
    /**
     * Obtained again on every getLastLocation call.
     */
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Set true when the welcome-text animation ends. hidesplash and networkAction both require it
     * before they touch the splash.
     */
    private boolean splashComplete = false;
    /**
     * Assigned in intializeSupportThings, so vibrate does nothing before then.
     */
    private Vibrator myVib;

    /**
     * Chosen in initSplashAnim from the club-eligible preference. It decides the splash colours
     * and whether the club logo animates.
     */
    private boolean isClubUser = false;
    private String menuVersion;
    /**
     * The gated screen a sign-in or OTP flow should lead to. The show* methods set it before
     * sending the user to WelcomeFragment or the phone screen, and reset it to DEFAULT once the
     * screen opens. onSuccessForgotPassword reads NAVBAR_PAYMENT, FRESH_PASS and
     * PURCHASE_GIFT_CARD from it.
     */
    public LoginAction loginAction;
    /**
     * While this layout is visible, back press and the remove button stop playback instead of
     * navigating.
     */
    public RelativeLayout videoLayout;
    /**
     * Card shown whenever networkAction gets false, and when the config call fails with no
     * network.
     */
    public CardView noInternetVariant;
    /**
     * Written by every connectivity update through networkAction. It is also set true when the
     * splash's welcome animation ends. initializeApp, cartErrorHandler and failedErrorHandler
     * branch on it through isMerlinsBeard.
     */
    private boolean merlinsBeard;
    /**
     * Full-screen progress overlay toggled by showProgressBar and hideProgressBar.
     */
    private RelativeLayout mProgressLayout;
    /**
     * Connectivity subscription made by initNetwork on every onResume and disposed in both onPause
     * and onStop.
     */
    private Disposable networkDisposable;

    /**
     * Registered in a field initializer because the AndroidX result API requires registration
     * before the activity reaches STARTED. askNotificationPermission launches it, and the answer
     * goes to onNotificationPermissionResult.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            isGranted -> onNotificationPermissionResult(isGranted));

    /**
     * Adds the fragment to the main frame with no animation, through animation type 10.
     */
    public void showFragment(BaseFragment fragment, String tag) {
        showFragment(fragment, tag, 10);
    }

    /**
     * animationType picks how the fragment enters. 10 and 14 add it with no animation, 12 adds it
     * sliding up from the bottom, 11 adds it with the popup animation, and 15 replaces the current
     * fragment with the popup animation. Every path puts the transaction on the back stack under
     * tag, which the clearAllTo* methods use to pop back. Any other number commits nothing.
     */
    public void showFragment(BaseFragment setScreen, String tag, int animationType) {
        switch (animationType) {
            case 10:
            case 14:
                // Add keeps the fragment beneath in the container, while replace in case 15
                // removes it; getCurrentFragment reports the newest fragment either way.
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

    /**
     * Stores the AppsFlyer install id in preferences, turns off IMEI and Android ID collection,
     * and registers a listener that saves campaign attribution to shared state. Only
     * onConversionDataSuccess does any work; the other three callbacks are empty.
     */
    private void appsFlyerInit() {
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> data) {
                // Attribution is kept only for non-organic installs; a missing af_status throws
                // NullPointerException, other absent keys leave the matching fields unset.
                if (((String) data.get("af_status")).equalsIgnoreCase("Non-organic")) {
                    // Only non-null values are copied. Example: campaign "summer" with no agency
                    // or media_source gives a PropDto with just the campaign set.
                    PropDto propDto = new PropDto();
                    if (data.get("agency") != null) {
                        propDto.setAgency((String) data.get("agency"));
                    }
                    if (data.get("campaign") != null) {
                        propDto.setCampaign((String) data.get("campaign"));
                    }
                    if (data.get("media_source") != null) {
                        propDto.setMediaSource((String) data.get("media_source"));
                    }
                    AppUtility.getSharedState().setPropDTO(propDto);
                }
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
        // Read before the listener is registered, so the id is saved whether or not conversion
        // data ever arrives.
        String appsFlyerUid = AppsFlyerLib.getInstance().getAppsFlyerUID(this);
        AppUtility.getBeanFactory().getSharePreferenceUtil().setAppsFlyerIdr(appsFlyerUid);
        AppsFlyerLib.getInstance().setCollectIMEI(false);
        AppsFlyerLib.getInstance().setCollectAndroidID(false);
        // Runs on every onCreate, so a recreated activity registers a new listener.
        AppsFlyerLib.getInstance().registerConversionListener(this, conversionListener);
    }

    /**
     * Called last in onCreate. Nothing is launched, and no toast appears, below API 33, when the
     * permission is already granted, or when a rationale is due.
     */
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
     * Handles the PayZapp branch of onActivityResult. The returned intent is turned into
     * charge-status params, and the server's answer becomes chargeAction(true or false) with
     * "payzapp" in the orderId argument.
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
     * Starts a last-location read, then fetches config; success needs no action here. On failure
     * with a network, the access token is emptied, authentication is flagged as required, and
     * authenticateGuestUser fetches config again. With no network, the no-internet card appears.
     * For a signed-in user the rating action is turned on and the feedback flag cleared before the
     * config answer arrives.
     */
    private void configApiCall() {
        getLastLocation();
        ABActionHelper.getAbActionHelper().getConfigCall(new CallBack() {
            @Override
            public void onSuccess(Object object) {

            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                if (AppUtility.isNetworkEnabled(MainActivity.this)) {
                    AppUtility.getSharePrefUtil().setAccessToken("");
                    AppUtility.setIsAuthenticationRequired(true);
                    authenticateGuestUser();
                } else {
                    noInternetVariant.setVisibility(View.VISIBLE);
                }
            }
        }, false);
        if (AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn()) {
            AppUtility.getSharedState().setRatingActionShow(true);
            AppUtility.getSharedState().setComingFromFeedback(false);
        }
    }

    /**
     * Builds the launcher shortcuts on each onCreate. setDynamicShortcuts replaces the whole
     * dynamic set, so a guest gets help and offers, while a signed-in user also gets track order,
     * added first. Each shortcut reopens this activity with the page id extras that handleDeeplink
     * parses.
     */
    @TargetApi(Build.VERSION_CODES.N_MR1)
    private void createAppShorcuts() {
        List<ShortcutInfo> infos = new ArrayList<>();
        ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);

        Intent trackOrderIntent = new Intent(Intent.ACTION_MAIN, Uri.EMPTY, this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // "app_shortcuts" and "pageId" carry the same value, so the shortcut lands on the same
        // page id that fetchDeeplinkDataFromShortcutIntent switches on (TRACK_ORDER here).
        trackOrderIntent.putExtra("app_shortcuts", WelneDorConstant.DeepLinkPageId.TRACK_ORDER);
        trackOrderIntent.putExtra("pageId", WelneDorConstant.DeepLinkPageId.TRACK_ORDER);
        trackOrderIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The string ids "trackorder", "helpcentre" and "offers" identify each shortcut to
        // ShortcutManager, so changing them creates new shortcuts rather than updating these.
        ShortcutInfo trackOrder = new ShortcutInfo.Builder(this, "trackorder")
                .setShortLabel(this.getString(R.string.shortcut_order))
                .setLongLabel(this.getString(R.string.shortcut_order))
                .setIcon(Icon.createWithResource(this, R.drawable.ic_track_order))
                .setIntent(trackOrderIntent)
                .build();


        Intent helpIntent = new Intent(Intent.ACTION_MAIN, Uri.EMPTY, this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        helpIntent.putExtra("app_shortcuts", WelneDorConstant.DeepLinkPageId.HELP_CENTER);
        helpIntent.putExtra("pageId", WelneDorConstant.DeepLinkPageId.HELP_CENTER);
        helpIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ShortcutInfo help = new ShortcutInfo.Builder(this, "helpcentre")
                .setShortLabel(this.getString(R.string.shortcut_help))
                .setLongLabel(this.getString(R.string.shortcut_help))
                .setIcon(Icon.createWithResource(this, R.drawable.ic_help))
                .setIntent(helpIntent)
                .build();

        Intent offersIntent = new Intent(Intent.ACTION_MAIN, Uri.EMPTY, this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        offersIntent.putExtra("app_shortcuts", WelneDorConstant.DeepLinkPageId.OFFERS);
        offersIntent.putExtra("pageId", WelneDorConstant.DeepLinkPageId.OFFERS);
        offersIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ShortcutInfo offers = new ShortcutInfo.Builder(this, "offers")
                .setShortLabel(this.getString(R.string.shortcut_offer))
                .setLongLabel(this.getString(R.string.shortcut_offer))
                .setIcon(Icon.createWithResource(this, R.drawable.ic_offers))
                .setIntent(offersIntent)
                .build();
        if (AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn()) {
            infos.add(trackOrder);
            infos.add(help);
            infos.add(offers);
        } else {
            infos.add(help);
            infos.add(offers);
        }

        // getSystemService can return null for ShortcutManager, in which case no shortcuts are
        // set.
        if (shortcutManager != null) {
            shortcutManager.setDynamicShortcuts(infos);
        }
    }

    /**
     * Asks Play services whether the device's location settings allow high-accuracy updates and,
     * if not, offers the system dialog to turn location on. The GPS dialog analytics event is sent
     * before the check, so it is logged even when no dialog appears. showLocationSettingsAlert
     * calls this when permission is granted but the location provider is off.
     */
    private void enableLoc() {
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {

                    }

                    // A suspended connection is reopened straight away.
                    @Override
                    public void onConnectionSuspended(int i) {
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
        // Interval 30 * 1000 = 30000 ms and fastest 5 * 1000 = 5000 ms. The request only feeds the
        // settings check; no location updates are requested here.
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        // Marks location as required, which changes the wording of the settings dialog.
        builder.setAlwaysShow(true);

        CleverEventPushUtility.getCleverEventPushUtility().triggerNormalPopupEvent(MainActivity.this, "pop up", "Gps Dialog", "displayed", "alert");
        // The result callback runs later on the main thread.
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {
                final Status status = result.getStatus();
                // Only RESOLUTION_REQUIRED shows the dialog. On success, when settings cannot be
                // changed or the dialog fails to start, the screen that asked gets the declined
                // dialog's result (at start, the default location); the client stays connected.
                if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                    try {
                        // Show the dialog by calling startResolutionForResult()
                        status.startResolutionForResult(MainActivity.this, REQUEST_CHECK_GPS);
                        // The answer now returns through onActivityResult with REQUEST_CHECK_GPS,
                        // so the client is dropped here.
                        if (googleApiClient != null) {
                            googleApiClient.disconnect();
                        }
                        googleApiClient = null;
                    } catch (IntentSender.SendIntentException e) {
                        onActivityResult(REQUEST_CHECK_GPS, RESULT_CANCELED, null);
                    }
                } else {
                    onActivityResult(REQUEST_CHECK_GPS, RESULT_CANCELED, null);
                }
            }
        });
    }

    /**
     * Turns the extras of a shortcut or push intent into a fresh DeepLinkingDTO in shared state
     * and routes it at once. A bundle without pageId routes nothing and rebuilds the menu after
     * 100 ms instead.
     */
    private void fetchDeeplinkDataFromIntent(Bundle intent) {
        // removeExtra acts on the activity's own intent. getExtras hands out a copy, so the bundle
        // being read still holds the key, but onStart no longer sees a push and does not parse it
        // a second time.
        getIntent().removeExtra("wzrk_pn");
        if (intent.containsKey("pageId")) {
            // Clearing first means an exception while reading the bundle leaves no stale link in
            // shared state.
            AppUtility.getSharedState().setDeepLinkingDTO(null);
            DeepLinkingDTO deeplinkingDTO = new DeepLinkingDTO();
            deeplinkingDTO.setPageId(intent.getString("pageId"));
            // A pageId key holding null makes this string switch throw NullPointerException. An id
            // not listed keeps only the page id and is still routed.
            switch (intent.getString("pageId")) {
                case WelneDorConstant.DeepLinkPageId.MENU:
                    if (intent.containsKey("categoryId")) {
                        deeplinkingDTO.setCategory(intent.getString("categoryId"));
                    }
                    break;
                case WelneDorConstant.DeepLinkPageId.PRODUCT_DETAIL: {
                    // productId is tested with get != null where other keys use containsKey, so a
                    // key present with a null value sets nothing here.
                    if (intent.get("productId") != null) {
                        deeplinkingDTO.setProductId(intent.getString("productId"));
                    }
                    if (intent.containsKey("cartAction")) {
                        deeplinkingDTO.setCartAction(intent.getString("cartAction"));
                    }
                    break;
                }
                case WelneDorConstant.DeepLinkPageId.MENU_PRODUCT: {
                    if (intent.get("productId") != null) {
                        deeplinkingDTO.setProductId(intent.getString("productId"));
                    }
                    if (intent.containsKey("cartAction")) {
                        deeplinkingDTO.setCartAction(intent.getString("cartAction"));
                    }
                    break;
                }
                case WelneDorConstant.DeepLinkPageId.TRACK_ORDER:
                    if (intent.containsKey("orderId")) {
                        deeplinkingDTO.setOrderId(intent.getString("orderId"));
                    }
                    break;
                case WelneDorConstant.DeepLinkPageId.PROMOTIONAL_PAGE:
                    if (intent.containsKey("link")) {
                        deeplinkingDTO.setLink(intent.getString("link"));
                    }
                    break;
                case WelneDorConstant.DeepLinkPageId.RATING:
                    if (intent.containsKey("orderId")) {
                        // Marks the rating as coming from a notification, saves the order id as
                        // the one whose rating popup was shown, and turns the automatic rating
                        // action off.
                        AppUtility.getSharedState().setRatingType("notification");
                        deeplinkingDTO.setOrderId(intent.getString("orderId"));
                        AppUtility.getBeanFactory().getSharePreferenceUtil().setRatingPopupShowedOrderId(String.valueOf(intent.getString("orderId")));
                        AppUtility.getSharedState().setRatingActionShow(false);
                    }
                    // falls through to the referrer check
                case WelneDorConstant.DeepLinkPageId.VOTING:
                    // Bundle.getLong returns 0 when the value was stored under another type, such
                    // as a string.
                    if (intent.containsKey("referrerUserId") && intent.containsKey("referrerUserId"))
                        deeplinkingDTO.setReferrerUserId(intent.getLong("referrerUserId"));
                    break;
                // line1 to line3 are copied only when a referral code is present; a missing line
                // gives null.
                case WelneDorConstant.DeepLinkPageId.REFERRAL:
                    if (intent.containsKey("referralCode")) {
                        deeplinkingDTO.setReferralCode(intent.getString("referralCode"));
                        deeplinkingDTO.setLine1(intent.getString("line1"));
                        deeplinkingDTO.setLine2(intent.getString("line2"));
                        deeplinkingDTO.setLine3(intent.getString("line3"));
                    }
                    break;
                // Only this parser handles EXPLORE; the shortcut parser below has no case for it.
                case WelneDorConstant.DeepLinkPageId.EXPLORE:
                    if (intent.containsKey("filterName")) {
                        deeplinkingDTO.setFilterName(intent.getString("filterName"));
                    }
                    if (intent.containsKey("filterId")) {
                        deeplinkingDTO.setFilterId(intent.getString("filterId"));
                    }
                    break;
            }
            // deepLinkingRouting acts at once only when the splash is gone; otherwise it re-checks
            // every second.
            AppUtility.getSharedState().setDeepLinkingDTO(deeplinkingDTO);
            deepLinkingRouting();
        } else {
            // clearAlltoMenu runs 100 ms later on this thread's looper, after the current call has
            // returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    clearAlltoMenu();
                }
            }, 100);

        }
    }

    /**
     * Parses like fetchDeeplinkDataFromIntent but does not route and has no EXPLORE case. onCreate
     * calls it before any view is looked up. handleDeeplink then sees the same app_shortcuts
     * extra, parses it again and routes it.
     */
    private void fetchDeeplinkDataFromShortcutIntent(Bundle intent) {
        getIntent().removeExtra("wzrk_pn");
        if (intent.containsKey("pageId")) {
            AppUtility.getSharedState().setDeepLinkingDTO(null);
            DeepLinkingDTO deeplinkingDTO = new DeepLinkingDTO();
            deeplinkingDTO.setPageId(intent.getString("pageId"));
            switch (intent.getString("pageId")) {
                case WelneDorConstant.DeepLinkPageId.MENU:
                    if (intent.containsKey("categoryId")) {
                        deeplinkingDTO.setCategory(intent.getString("categoryId"));
                    }
                    break;
                case WelneDorConstant.DeepLinkPageId.PRODUCT_DETAIL: {
                    if (intent.get("productId") != null) {
                        deeplinkingDTO.setProductId(intent.getString("productId"));
                    }
                    if (intent.containsKey("cartAction")) {
                        deeplinkingDTO.setCartAction(intent.getString("cartAction"));
                    }
                    break;
                }
                case WelneDorConstant.DeepLinkPageId.MENU_PRODUCT: {
                    if (intent.get("productId") != null) {
                        deeplinkingDTO.setProductId(intent.getString("productId"));
                    }
                    if (intent.containsKey("cartAction")) {
                        deeplinkingDTO.setCartAction(intent.getString("cartAction"));
                    }
                    break;
                }
                case WelneDorConstant.DeepLinkPageId.TRACK_ORDER:
                    if (intent.containsKey("orderId")) {
                        deeplinkingDTO.setOrderId(intent.getString("orderId"));
                    }
                    break;
                case WelneDorConstant.DeepLinkPageId.PROMOTIONAL_PAGE:
                    if (intent.containsKey("link")) {
                        deeplinkingDTO.setLink(intent.getString("link"));
                    }
                    // In this shortcut path, case RATING skips the setRatingType("notification")
                    // call made by the other deeplink parser, so a rating opened from here carries
                    // whatever rating type was set before.
                    break;
                case WelneDorConstant.DeepLinkPageId.RATING:
                    if (intent.containsKey("orderId")) {
                        deeplinkingDTO.setOrderId(intent.getString("orderId"));
                        AppUtility.getBeanFactory().getSharePreferenceUtil().setRatingPopupShowedOrderId(String.valueOf(intent.getString("orderId")));
                        AppUtility.getSharedState().setRatingActionShow(false);
                    }
                    // falls through to the referrer check
                case WelneDorConstant.DeepLinkPageId.VOTING:
                    if (intent.containsKey("referrerUserId") && intent.containsKey("referrerUserId"))
                        deeplinkingDTO.setReferrerUserId(intent.getLong("referrerUserId"));
                    break;
                case WelneDorConstant.DeepLinkPageId.REFERRAL:
                    if (intent.containsKey("referralCode")) {
                        deeplinkingDTO.setReferralCode(intent.getString("referralCode"));
                        deeplinkingDTO.setLine1(intent.getString("line1"));
                        deeplinkingDTO.setLine2(intent.getString("line2"));
                        deeplinkingDTO.setLine3(intent.getString("line3"));
                    }
                    break;
            }
            // Nothing is routed here, and a bundle without pageId changes nothing.
            AppUtility.getSharedState().setDeepLinkingDTO(deeplinkingDTO);
        }
    }

    /**
     * Used by playYoutubeVideo, which reads lowMemory, the flag the system sets when available
     * memory falls under its threshold.
     */
    private ActivityManager.MemoryInfo getAvailableMemory() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    /**
     * Returns null until setInstance has run.
     */
    public static MainActivity getInstance() {
        return instance;
    }

    @SuppressLint("MissingPermission")
    private void getLastLocation() {
        // This call assumes the location permission is already granted. A found location is saved
        // as the current location address and as the "lat,lon" preference; null changes nothing.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Example: a fix at 12.97, 77.59 is stored as the preference "12.97,77.59" and as a
        // CURRENT_LOCATION address with those strings. The listener is tied to this activity, so
        // it is removed if the activity stops before the result arrives.
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            AddressDTO dto = new AddressDTO();
                            dto.setLat(String.valueOf(location.getLatitude()));
                            dto.setLon(String.valueOf(location.getLongitude()));
                            AppUtility.getBeanFactory().getSharePreferenceUtil().setLatLong(location.getLatitude() + "," + location.getLongitude());
                            AppUtility.getSharedState().setAddressDTOHashMap(LocationAddressEnum.CURRENT_LOCATION, dto);
                        }
                    }
                });
    }

    /**
     * Returns true only when Play services report SUCCESS. For a fixable problem it shows the
     * error dialog with request code 1972, which onActivityResult sends to initLocationPermission;
     * cancelling the dialog asks for permission too. It then returns false, so callers skip their
     * own request. An unfixable problem shows a toast, finishes the activity and also returns
     * false.
     */
    private boolean googleServiceOk() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        final int isAvailable = googleApiAvailability.isGooglePlayServicesAvailable(this);

        if (isAvailable == ConnectionResult.SUCCESS) {
            return true;
        } else if (googleApiAvailability.isUserResolvableError(isAvailable)) {
            Dialog dialog = googleApiAvailability.getErrorDialog(this, isAvailable, 1972);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    initLocationPermission();
                }
            });
            dialog.show();
            try {
                // The popup analytics call is wrapped so any exception from it is swallowed and
                // the dialog stays up.
                CleverEventPushUtility.getCleverEventPushUtility().triggerNormalPopupEvent(FMApplication.getContext(), "pop up", "google service updated", "displayed", "alert");
            } catch (Exception e) {
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.this_device_is_not_supported), Toast.LENGTH_SHORT).show();
            finish();
        }
        return false;
    }

    /**
     * Checks the intent in a fixed order: an Amazon Pay result (paymentMode and success extras),
     * then an app shortcut, then a push marked wzrk_pn, and last any extras or data on the
     * activity's intent, which go once to handleIntent. Whatever branch runs, the feedback flag is
     * then set and the automatic rating action turned off. onCreate and onNewIntent both call
     * this.
     */
    private void handleDeeplink(Intent intent) {

        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("paymentMode") && intent.getExtras().containsKey("success")) {
            // Result of an Amazon Pay charge
            if (intent.getExtras().get("paymentMode").equals(PaymentGroup.AMAZON_PAY.name()) && intent.getExtras().getBoolean("success")) {
                // The progress bar stays up while AmazonPayAction verifies the charge. A response
                // that cannot be read from the intent leaves the screen unchanged.
                ProcessChargeResponse processChargeResponse = ProcessChargeResponse.fromIntent(intent);
                if (processChargeResponse != null) {
                    showProgressBar();
                    AmazonPayAction.gAmazonPayAction().verifyProcessChargeResponse(this, processChargeResponse);
                }
            } else if (intent.getExtras().get("paymentMode").equals(PaymentGroup.AMAZON_PAY.name()) && !intent.getExtras().getBoolean("Success")) {
                // A failed charge hides the progress bar, reports failure to the payment screen
                // through chargeAction, and allows back presses again.
                hideProgressBar();
                chargeAction(false, "amazon");
                AppUtility.getSharedState().setDisableBackPress(false);
            } else {
                // The same failure handling applies when paymentMode names another payment group.
                hideProgressBar();
                chargeAction(false, "amazon");
                AppUtility.getSharedState().setDisableBackPress(false);
            }
        } else if (intent.getExtras() != null && intent.getExtras().containsKey("app_shortcuts")) {
            fetchDeeplinkDataFromIntent(intent.getExtras());
        } else if (intent.getExtras() != null && intent.getExtras().containsKey("wzrk_pn")) {
            // A push with pageId is parsed like a shortcut, and one with a branch or wzrk_dl extra
            // goes to handleIntent. Any other push just rebuilds the menu after 100 ms.
            if (intent.getExtras().containsKey("pageId")) {
                fetchDeeplinkDataFromIntent(intent.getExtras());
            } else if (intent.getExtras().containsKey("branch") || intent.getExtras().containsKey("wzrk_dl")) {
                handleIntent(intent.getExtras(), intent.getData());
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearAlltoMenu();
                    }
                }, 100);
            }
        } else if (getIntent().getExtras() != null || getIntent().getData() != null) {
            // Reads getIntent rather than the argument; from onNewIntent the two are the same
            // object because setIntent runs first. isDeeplinkConsumed stops onStart from handling
            // the intent a second time.
            handleIntent(getIntent().getExtras(), getIntent().getData());
            isDeeplinkConsumed = true;
        }
        // Runs for every intent, even one with no extras, so the automatic rating action is off
        // after any launch through here.
        AppUtility.getSharedState().setComingFromFeedback(true);
        AppUtility.getSharedState().setRatingActionShow(false);
    }

    /**
     * True only when a LocationManager exists and lists GPS_PROVIDER among all its providers,
     * enabled or not.
     */
    private boolean hasGPSDevice(Context context) {
        final LocationManager mgr = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null)
            return false;
        final List<String> providers = mgr.getAllProviders();
        return providers != null && providers.contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * Settles each fire image to translationY 0 from its current translationY. Worked ends: A1 100
     * + 400 = 500 ms, A2 100 + 600 = 700, A3 400, A4 200 + 400 = 600, B1 100 + 500 = 600, B2 150 +
     * 400 = 550, C1 50 + 200 = 250, C2 100 + 400 = 500, C3 400. A2 ends last, so its end listener
     * starts initSteamAnim after every fire image has settled.
     */
    private void initFireAnim() {

        // With one value the animator takes its start from the view's current translationY; -0 is
        // just the int 0.
        PropertyValuesHolder holderA1 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -0);
        PropertyValuesHolder holderA3 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -0);
        PropertyValuesHolder holderA2 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -0);
        PropertyValuesHolder holderC2 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -0);
        PropertyValuesHolder holderB2 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -0);
        PropertyValuesHolder holderC3 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -0);
        PropertyValuesHolder holderA4 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -0);
        PropertyValuesHolder holderB1 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -0);
        PropertyValuesHolder holderC1 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -0);

        ObjectAnimator animX = ObjectAnimator.ofPropertyValuesHolder(ivFireA1, holderA1);
        animX.setDuration(400);
        animX.setStartDelay(100);
        animX.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator animX2 = ObjectAnimator.ofPropertyValuesHolder(ivFireA2, holderA2);
        animX2.setDuration(600);
        animX2.setStartDelay(100);
        animX2.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator animX3 = ObjectAnimator.ofPropertyValuesHolder(ivFireA3, holderA3);
        animX3.setDuration(400);
        animX3.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator animX4 = ObjectAnimator.ofPropertyValuesHolder(ivFireA4, holderA4);
        animX4.setDuration(400);
        animX4.setStartDelay(200);
        animX4.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator animY = ObjectAnimator.ofPropertyValuesHolder(ivFireB1, holderB1);
        animY.setDuration(500);
        animY.setStartDelay(100);
        animY.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator animY2 = ObjectAnimator.ofPropertyValuesHolder(ivFireB2, holderB2);
        animY2.setDuration(400);
        animY2.setStartDelay(150);
        animY2.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator animZ = ObjectAnimator.ofPropertyValuesHolder(ivFireC1, holderC1);
        animZ.setDuration(200);
        animZ.setStartDelay(50);
        animZ.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator animZ2 = ObjectAnimator.ofPropertyValuesHolder(ivFireC2, holderC2);
        animZ2.setDuration(400);
        animZ2.setStartDelay(100);
        animZ2.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator animZ3 = ObjectAnimator.ofPropertyValuesHolder(ivFireC3, holderC3);
        animZ3.setDuration(400);
        // AnticipateOvershootInterpolator makes C3 pull back and overshoot before settling, unlike
        // the smooth ease of the others.
        animZ3.setInterpolator(new AnticipateOvershootInterpolator());

        animX.start();
        animY.start();
        animZ.start();
        animX2.start();
        animY2.start();
        animZ2.start();
        animX3.start();
        animX4.start();
        animZ3.start();

        // Adding the listener after start still catches the end, which comes on a later frame.
        animX2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                initSteamAnim();
            }
        });
    }

    
     /**
      * Binds the drawer's views and gives them one shared click listener that switches on the
      * tapped view's id. It also assigns drawerLayout, so enableNavDrawer, toggleNavBar and the
      * selection helpers do nothing until this has run. initializeApp calls it once per call.
      */
     private void initNavigationDrawer() {

        NavigationView activityMainNavigationView = findViewById(R.id
                .activity_main_navigation_view);
        tvMenu = activityMainNavigationView.findViewById(R.id.tv_main_activity_menu);
        tvPayment = activityMainNavigationView.findViewById(R.id.tv_main_activity_payment);
        tvAddresses = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_addresses);
        tvTrackOrder = activityMainNavigationView
                .findViewById(R.id.tv_main_activity_track_order);

        tvRefer = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_refer_and_earn);
        tvReferOffer = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_refer_offer);
        // Starts hidden; prepareDrawer shows it when the referralOffer config value is set.
        tvReferOffer.setVisibility(View.GONE);

        RelativeLayout rlRefer = activityMainNavigationView.findViewById(R.id
                .rl_main_activity_refer);
        tvFavourites = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_product_favourites);
        tvNotification = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_notifications);
        tvOffers = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_offers);
        tvGiftCard = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_gift_card_offers);

        tvVoteUp = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_vote_up);
        tvFreshmoney = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_fresh_money);
        tvFreshmoneyAmount = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_fresh_money_amount);
        tvFreshmoneyOffer = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_fresh_money_offer);
        tvFreshClubOffer = activityMainNavigationView.findViewById(R.id.tv_main_activity_fresh_club_offer);

        tvHelpCenter = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_help_center);

        icnMenu = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_menu_icn);
        icnPayment = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_payment_icn);
        icnAddresses = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_addresses_icn);
        icnTrackOrder = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_track_order_icn);
        icnFavourites = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_favourites_icn);
        icnRefer = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_refer_and_earn_icn);
        icnVoteUp = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_vote_up_icn);
        icnNotifications = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_notification_icn);
        icnOffers = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_offers_icn);
        icnGiftCard = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_gift_card_icn);

        icnFreshmoney = activityMainNavigationView.findViewById(R.id
                .tv_main_activity_fresh_money_icn);

        viewNewNotificationIndicator = activityMainNavigationView.findViewById(R.id
                .view_main_activity_new_notification_indicator);
        // Both dots start hidden; toggleNavBar decides their visibility each time it opens the
        // drawer.
        viewNewNotificationIndicator.setVisibility(View.GONE);
        viewNewGiftIndicator = activityMainNavigationView.findViewById(R.id
                .view_main_activity_new_gift_indicator);
        viewNewGiftIndicator.setVisibility(View.GONE);


        LinearLayout llOurBlog = activityMainNavigationView.findViewById(R.id
                .ll_main_activity_our_blog);

        LinearLayout llAboutUs = activityMainNavigationView.findViewById(R.id
                .ll_main_activity_about_us);

        LinearLayout llPrivacyPolicy = activityMainNavigationView.findViewById(R.id
                .ll_main_activity_privacy_policy);

        rlFreshClub = activityMainNavigationView.findViewById(R.id
                .rl_main_activity_fresh_club);

        
        // Most cases check the current fragment first, so tapping the item for the screen already
        // shown does not stack a second copy. The catalogue-fetch flag is set false in most cases;
        // only the menu paths set it true.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while isHamburgerDrawableEnabled is false. Accepted taps
                // vibrate for 50 ms once the vibrator is set up.
                if(isHamburgerDrawableEnabled) {
                    vibrate();
                    switch (view.getId()) {
                        case R.id.tv_main_activity_menu:
                            // On the menu or the no-service screen nothing is rebuilt, but the
                            // menu item is still marked and the event still sent.
                            if (!(getCurrentFragment() instanceof NoServiceFragment) && !(getCurrentFragment() instanceof MenuFragment)) {
                                clearAlltoMenu();
                                enableNavDrawer(true);
                            }
                            setNavItemSelected(tvMenu, icnMenu);
                            CleverEventPushUtility.getCleverEventPushUtility().triggerTodayMenuClickedEvent(MainActivity.this, "Todays menu clicked", "Hamburger menu",getResources().getString(R.string.success));
                            break;

                        case R.id.tv_main_activity_payment:

                            if (!(getCurrentFragment() instanceof NavBarPayment)) {
                                setNavItemSelected(tvPayment, icnPayment);
                                enableNavDrawer(true);
                                // Type 15 replaces the current fragment instead of adding over it.
                                showFragment(new NavBarPayment(), NavBarPayment.TAG, 15);
                                AppUtility.getSharedState().setShouldFetchCatalogue(false);
                                CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(MainActivity.this, "Clicked", "Payments title", "Hamburger");
                            }
                            break;

                        case R.id.tv_main_activity_addresses:
                            if (!(getCurrentFragment() instanceof NavBarAddressFragment)) {
                                NavBarAddressFragment navBarAddressFragment = new NavBarAddressFragment();
                                showFragment(navBarAddressFragment, NavBarAddressFragment.TAG, 15);
                                setNavItemSelected(tvAddresses, icnAddresses);
                                AppUtility.getSharedState().setShouldFetchCatalogue(false);
                                enableNavDrawer(true);
                                CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(MainActivity.this, "Clicked", "Address title", "Hamburger");
                            }
                            break;

                        case R.id.tv_main_activity_track_order:
                            if (!(getCurrentFragment() instanceof NavbarOrdersFragment)) {
                                setNavItemSelected(tvTrackOrder, icnTrackOrder);
                                enableNavDrawer(true);
                                NavbarOrdersFragment navbarOrdersFragment = new NavbarOrdersFragment();
                                showFragment(navbarOrdersFragment, NavbarOrdersFragment.TAG, 15);
                                AppUtility.getSharedState().setShouldFetchCatalogue(false);
                                CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(MainActivity.this, "Clicked", "Order info title", "Hamburger");
                            }
                            break;

                        // A signed-in user with a verified number gets the refer screen, unless it
                        // is already on top. An unverified user goes to OTP with their stored
                        // number. A guest gets WelcomeFragment with the referral sign-in action
                        // and a locked drawer.
                        case R.id.rl_main_activity_refer:
                            setNavItemSelected(tvRefer, icnRefer);
                            enableNavDrawer(true);

                            if (AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn()
                                    && AppUtility.getSharedState().getOrderUserDTO() != null) {
                                if (AppUtility.getSharedState().getOrderUserDTO().isMobileNumberVerified()) {
                                    if (!(getCurrentFragment() instanceof NavBarReferEarnFragment)) {
                                        showFragment(new NavBarReferEarnFragment(), NavBarReferEarnFragment.TAG, 15);
                                    }
                                } else {
                                    verifyUserWithOTP(AppUtility.getSharedState().getOrderUserDTO().getMobileNumber());
                                }
                            } else {
                                setSignInAction(FMApplication.getContext().getResources().getString(R
                                        .string.referral_action));
                                showFragment(new WelcomeFragment(), WelcomeFragment.TAG);
                                enableNavDrawer(false);
                            }
                            AppUtility.getSharedState().setShouldFetchCatalogue(false);
                            setNavItemSelected(tvRefer, icnRefer);
                            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(MainActivity.this, "Clicked", "Refer and earn title", "Hamburger");
                            break;


                        case R.id.tv_main_activity_notifications:
                            if (!(getCurrentFragment() instanceof NavBarNotificationFragment)) {
                                NavBarNotificationFragment navBarNotificationFragment = new NavBarNotificationFragment();
                                showFragment(navBarNotificationFragment, NavBarNotificationFragment.TAG, 15);
                                setNavItemSelected(tvNotification, icnNotifications);
                                AppUtility.getSharedState().setShouldFetchCatalogue(false);
                                CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(MainActivity.this, "Clicked", getResources().getString(R.string.clever_notification), "Hamburger");
                                // Storing the viewed flag keeps toggleNavBar from showing the dot
                                // again.
                                AppUtility.getBeanFactory().getSharePreferenceUtil().setIsNewNotificationViewed(true);
                                viewNewNotificationIndicator.setVisibility(View.GONE);
                                enableNavDrawer(true);
                            }
                            break;

                        case R.id.tv_main_activity_product_favourites:
                            if (!(getCurrentFragment() instanceof NavBarFavouritesFragment)) {
                                setNavItemSelected(tvFavourites, icnFavourites);
                                enableNavDrawer(true);
                                NavBarFavouritesFragment navBarFavouritesFragment = new NavBarFavouritesFragment();
                                showFragment(navBarFavouritesFragment, NavBarFavouritesFragment.TAG, 15);
                                AppUtility.getSharedState().setShouldFetchCatalogue(false);
                                CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(MainActivity.this, "Clicked", "Favourites title", "Catalog");
                            }
                            break;

                        // showClubPDP makes its own sign-in and verification checks, so none are
                        // made here; setMode records that the drawer opened it.
                        case R.id.rl_main_activity_fresh_club:
                            setMode("Hamburger");
                            showClubPDP(false);
                            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(MainActivity.this, "Clicked", "FreshClub", "Hamburger");
                            break;

                        case R.id.tv_main_activity_offers:
                            if (!(getCurrentFragment() instanceof NavBarOfferAndGiftSectionFragment)) {
                                NavBarOfferAndGiftSectionFragment navBarOfferAndGiftSectionFragment = new NavBarOfferAndGiftSectionFragment();
                                // The first value is true when AppUtility.isUserIsVerified returns
                                // false; the offers tab is preselected.
                                navBarOfferAndGiftSectionFragment.setValues(!AppUtility.isUserIsVerified(),OfferAndGiftViewPagerAdapter.PAGE_OFFERS);
                                showFragment(navBarOfferAndGiftSectionFragment, NavBarOfferAndGiftSectionFragment.TAG, 15);
                                setNavItemSelected(tvOffers, icnOffers);
                                AppUtility.getSharedState().setShouldFetchCatalogue(false);
                                AppUtility.getBeanFactory().getSharePreferenceUtil().setIsNewGiftViewed(true);
                                viewNewGiftIndicator.setVisibility(View.GONE);
                                enableNavDrawer(true);
                            }
                            // Sent even when the offers screen was already on top.
                            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(MainActivity.this, "Clicked","view gifts","hamburger","");
                            break;

                        case R.id.tv_main_activity_gift_card_offers:
                            if (!(getCurrentFragment() instanceof PurchaseGiftCardFragment)) {
                                enableNavDrawer(true);
                                setNavItemSelected(tvGiftCard, icnGiftCard);
                                showPurchaseGiftCard();
                                AppUtility.getSharedState().setShouldFetchCatalogue(false);
                                CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(MainActivity.this, "Clicked", "GiftCard", "Hamburger");
                            }
                            break;

                        // The header opens the profile for a signed-in user, or WelcomeFragment
                        // with no sign-in action for a guest, and locks the drawer in both cases.
                        case R.id.rl_activity_main_header_layout:

                            if (AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn()) {
                                showFragment(new UserProfileFragment(), UserProfileFragment.TAG);
                            } else {
                                setSignInAction(null);
                                showFragment(new WelcomeFragment(), WelcomeFragment.TAG);
                            }
                            enableNavDrawer(false);
                            AppUtility.getSharedState().setShouldFetchCatalogue(false);
                            break;

                        case R.id.tv_main_activity_sign_up:
                            if (!(getCurrentFragment() instanceof WelcomeFragment)) {
                                setSignInAction(null);
                                enableNavDrawer(false);
                                showFragment(new WelcomeFragment(), WelcomeFragment.TAG);
                                CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(MainActivity.this, "Clicked", "Sign up title", "Hamburger");
                            }
                            break;

                        // Help center has no icon, so setHelpCenterSelected marks only its label.
                        // The drawer is locked while the FAQ screen is up.
                        case R.id.tv_main_activity_help_center:
                            if (!(getCurrentFragment() instanceof NavBarFaqFragment)) {
                                setHelpCenterSelected();
                                enableNavDrawer(false);
                                showFragment(new NavBarFaqFragment(), NavBarFaqFragment.TAG, 15);
                                CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(MainActivity.this, "Clicked", FMApplication.getContext().getResources().getString(R.string.clever_help_center), "Catalog");
                                AppUtility.getSharedState().setShouldFetchCatalogue(false);
                            }
                            break;

                        // The blog, about and privacy links open in a bottom sheet without
                        // changing the screen or the selected item.
                        case R.id.ll_main_activity_our_blog:
                            TermsAndConditionAction.getTermsAndConditionTask().showBottomSheet(MainActivity.this, "http://www.blog.foodco.example/");
                            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(MainActivity.this, "Clicked", "Our blog title", "Hamburger");
                            break;

                        case R.id.ll_main_activity_about_us:
                            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(MainActivity.this, "Clicked", "About us title", "Hamburger");
                            TermsAndConditionAction.getTermsAndConditionTask().showBottomSheet(MainActivity.this, "https://foodco.example/about");
                            break;

                        case R.id.ll_main_activity_privacy_policy:
                            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(MainActivity.this, "Clicked", "privacy policy title", "Hamburger");
                            TermsAndConditionAction.getTermsAndConditionTask().showBottomSheet(MainActivity.this, "https://foodco.example/privacy");
                            break;

                        // No sign-in check here, because prepareDrawer hides this item from
                        // guests. It also marks no drawer item as selected.
                        case R.id.tv_main_activity_fresh_money:
                            if (!(getCurrentFragment() instanceof AddFreshMoneyFragment)) {
                                showFragment(new AddFreshMoneyFragment(),AddFreshMoneyFragment.TAG,15);
                                CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(MainActivity.this, "Clicked", "Freshmoney", "Hamburger");
                            }
                            break;

                    }

                    // Close the drawer after a short delay
                    Handler handler = new Handler();
                    // Every tap that passes the enabled check, including ones that opened nothing
                    // new, closes the drawer 200 ms later.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            drawerLayout.closeDrawer(Gravity.START);
                        }
                    }, 200 );
                }
            }
        };

        tvMenu.setOnClickListener(onClickListener);
        tvPayment.setOnClickListener(onClickListener);
        tvAddresses.setOnClickListener(onClickListener);
        tvTrackOrder.setOnClickListener(onClickListener);
        rlRefer.setOnClickListener(onClickListener);
        tvFavourites.setOnClickListener(onClickListener);
        tvOffers.setOnClickListener(onClickListener);
        tvGiftCard.setOnClickListener(onClickListener);
        tvNotification.setOnClickListener(onClickListener);
        tvHelpCenter.setOnClickListener(onClickListener);
        llOurBlog.setOnClickListener(onClickListener);
        llAboutUs.setOnClickListener(onClickListener);
        llPrivacyPolicy.setOnClickListener(onClickListener);
        tvVoteUp.setOnClickListener(onClickListener);
        tvFreshmoney.setOnClickListener(onClickListener);

        userProfile = activityMainNavigationView.findViewById(R.id.iv_main_activity_profile_image);
        drawerEmail = activityMainNavigationView.findViewById(R.id.tv_activity_main_email);
        drawerName = activityMainNavigationView.findViewById(R.id.tv_activity_main_name);

        // First assignment of drawerLayout; until this line enableNavDrawer and toggleNavBar find
        // it null and do nothing.
        drawerLayout = (DrawerLayout) findViewById(R.id.activity_main_drawer);

        userLayout = activityMainNavigationView.findViewById(R.id.rl_main_activity_user_layout);
        rlForGuestUser = activityMainNavigationView.findViewById(R.id.rl_main_activity_guest_user);

        RelativeLayout rlActivityMainHeaderLayout = activityMainNavigationView.findViewById(R.id.rl_activity_main_header_layout);
        rlActivityMainHeaderLayout.setOnClickListener(onClickListener);

        TextView tvSignUo = activityMainNavigationView.findViewById(R.id.tv_main_activity_sign_up);
        tvSignUo.setOnClickListener(onClickListener);
        rlFreshClub.setOnClickListener(onClickListener);
    }


    /**
     * First splash stage. Colours are set by club eligibility, then the bowls, logo, wordmark and
     * club logo fade in and settle. Logo (100 + 500 ms) and wordmark (200 + 400 ms) both end at
     * about 600 ms, and each end listener calls initSubSplashAnim, which leads on to the fire,
     * steam and welcome stages.
     */
    private void initSplashAnim() {
        // A club-eligible user gets the #603b6d background with white text and the white wordmark;
        // others get a white background with black text and the standard wordmark.
        if (AppUtility.getBeanFactory().getSharePreferenceUtil().getClubEligible()) {
            splashLayout.setBackgroundColor(Color.parseColor("#603b6d"));
            rlHideSteam.setBackgroundColor(Color.parseColor("#603b6d"));
            rlHideBottomLayout.setBackgroundColor(Color.parseColor("#603b6d"));
            tvWelcome.setTextColor(Color.parseColor("#ffffff"));
            tvName.setTextColor(Color.parseColor("#ffffff"));
            ivWelnedor.setImageResource(R.drawable.ic_welnedor_white);
            isClubUser = true;
        } else {
            splashLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            rlHideSteam.setBackgroundColor(Color.parseColor("#ffffff"));
            rlHideBottomLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            tvWelcome.setTextColor(Color.parseColor("#000000"));
            tvName.setTextColor(Color.parseColor("#000000"));
            isClubUser = false;
            ivWelnedor.setImageResource(R.drawable.wordmark);
        }
        // Each splash animator fades alpha from 0 to 1 and brings translationY to 0 from its
        // current value.
        PropertyValuesHolder propertyValuesHolderX1 = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f);
        PropertyValuesHolder propertyValuesHolderY1 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0f);
        ObjectAnimator logoAnimation = ObjectAnimator.ofPropertyValuesHolder(ivLogo, propertyValuesHolderX1, propertyValuesHolderY1);
        logoAnimation.setInterpolator(new FastOutSlowInInterpolator());
        logoAnimation.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(android.animation.Animator animator) {
                ivLogo.setVisibility(View.VISIBLE);
                initSubSplashAnim();
            }

            public void onAnimationStart(android.animation.Animator animator) {
                ivLogo.setVisibility(View.VISIBLE);
            }
        });

        PropertyValuesHolder propertyValuesHolderX2 = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f);
        PropertyValuesHolder propertyValuesHolderY2 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0f);
        ObjectAnimator welneDorAnimation = ObjectAnimator.ofPropertyValuesHolder(ivWelnedor, propertyValuesHolderX2, propertyValuesHolderY2);
        welneDorAnimation.setInterpolator(new LinearInterpolator());
        welneDorAnimation.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(android.animation.Animator animator) {
                ivWelnedor.setVisibility(View.VISIBLE);
                initSubSplashAnim();
            }

            public void onAnimationStart(android.animation.Animator animator) {
                ivWelnedor.setVisibility(View.VISIBLE);
            }
        });


        PropertyValuesHolder propertyValuesHolderX4 = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f);
        PropertyValuesHolder propertyValuesHolderY4 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0f);
        ObjectAnimator clubLogoAnimation = ObjectAnimator.ofPropertyValuesHolder(ivSplashClublogo, propertyValuesHolderX4, propertyValuesHolderY4);
        clubLogoAnimation.setInterpolator(new LinearInterpolator());
        clubLogoAnimation.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(android.animation.Animator animator) {
                ivSplashClublogo.setVisibility(View.VISIBLE);
            }

            public void onAnimationStart(android.animation.Animator animator) {
                ivSplashClublogo.setVisibility(View.VISIBLE);
            }
        });

        PropertyValuesHolder propertyValuesHolderX3 = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f);
        PropertyValuesHolder propertyValuesHolderY3 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0f);
        ObjectAnimator leftBowlAnimation = ObjectAnimator.ofPropertyValuesHolder(ivorangeLeftBowl, propertyValuesHolderX3, propertyValuesHolderY3);

        PropertyValuesHolder propertyValuesHolderX5 = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f);
        PropertyValuesHolder propertyValuesHolderY5 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0f);
        ObjectAnimator rightBowlAnimation = ObjectAnimator.ofPropertyValuesHolder(ivOrangeRightBowl, propertyValuesHolderX5, propertyValuesHolderY5);

        // Start and end times: right bowl 0 to 400 ms, left bowl 50 to 400, logo 100 to 600,
        // wordmark 200 to 600, club logo 300 to 700.
        rightBowlAnimation.setDuration(400);

        leftBowlAnimation.setStartDelay(50);
        leftBowlAnimation.setDuration(350);

        logoAnimation.setStartDelay(100);
        logoAnimation.setDuration(500);

        welneDorAnimation.setStartDelay(200);
        welneDorAnimation.setDuration(400);

        clubLogoAnimation.setStartDelay(300);
        clubLogoAnimation.setDuration(400);

        rightBowlAnimation.start();
        leftBowlAnimation.start();
        logoAnimation.start();
        welneDorAnimation.start();
        // The club logo's animator is built for everyone but started only for club users.
        if(isClubUser){
            clubLogoAnimation.start();
        }
    }

    /**
     * Last splash stage: the steam images fade in, and so does the welcome line, plus the user's
     * name when signed in, over 100 + 500 ms. When the welcome animation ends it sets merlinsBeard
     * and splashComplete. 1000 ms later it shows the loading layout, checks Play services, asks
     * for location permission and leaves full screen; the permission answer then runs
     * initializeApp.
     */
    private void initSteamAnim() {

        PropertyValuesHolder propertyValuesHolders2of1 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0f);
        PropertyValuesHolder propertyValuesHolders2of2 = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f);

        PropertyValuesHolder propertyValuesHolders2of3 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0f);
        PropertyValuesHolder propertyValuesHolders2of4 = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f);

        ObjectAnimator steamLeftAnim = ObjectAnimator.ofPropertyValuesHolder(ivSteamLeft, propertyValuesHolders2of2, propertyValuesHolders2of1);
        ObjectAnimator steamRightAnim = ObjectAnimator.ofPropertyValuesHolder(ivSteamRight, propertyValuesHolders2of4, propertyValuesHolders2of3);

        PropertyValuesHolder propertyValuesHoldersOfW = PropertyValuesHolder.ofFloat(View.ALPHA, 0, 1);
        ObjectAnimator welComeAnim = ObjectAnimator.ofPropertyValuesHolder(tvWelcome, propertyValuesHoldersOfW);

        PropertyValuesHolder propertyValuesHoldersOfWN = PropertyValuesHolder.ofFloat(View.ALPHA, 0, 1);
        final ObjectAnimator nameAnim = ObjectAnimator.ofPropertyValuesHolder(tvName, propertyValuesHoldersOfWN);

        if (AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn() && AppUtility.getSharedState().getOrderUserDTO() != null) {
            // A blank name, or the literal text "null" in any case, becomes the empty string.
            // Example: first "null" and last blank give "" and "", so the greeting is "Welcome
            // back" without a comma.
            String firstName = StringUtils.isNotBlank(AppUtility.getSharedState().getOrderUserDTO().getFirstName()) ? AppUtility.getSharedState().getOrderUserDTO().getFirstName().equalsIgnoreCase("null") ? "" : AppUtility.getSharedState().getOrderUserDTO().getFirstName() : "";
            String lastName = StringUtils.isNotBlank(AppUtility.getSharedState().getOrderUserDTO().getLastName()) ? AppUtility.getSharedState().getOrderUserDTO().getLastName().equalsIgnoreCase("null") ? "" : AppUtility.getSharedState().getOrderUserDTO().getLastName() : "";

            String name;
            if (!StringUtils.isNotBlank(firstName) && !StringUtils.isNotBlank(lastName)) {
                name = "Welcome back";
            } else {
                name = "Welcome back,";
            }
            tvWelcome.setText(name);
            // The name line is formatted "%s %s", so an empty first name leaves a leading space
            // before the last name.
            tvName.setText(String.format("%s %s", firstName, lastName));

            welComeAnim.setDuration(500);
            welComeAnim.setStartDelay(100);
            nameAnim.setDuration(500);
            nameAnim.setStartDelay(100);

            nameAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(android.animation.Animator animation) {
                    super.onAnimationStart(animation);
                    tvName.setVisibility(View.VISIBLE);
                }
            });

            welComeAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(android.animation.Animator animation) {
                    super.onAnimationStart(animation);
                    tvWelcome.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    super.onAnimationEnd(animation);
                    // Setting merlinsBeard just before the check makes the check pass here; the
                    // connectivity stream can set it false again afterwards.
                    merlinsBeard = true;
                    splashComplete = true;
                    tvWelcome.setVisibility(View.VISIBLE);
                    if (isMerlinsBeard()) {
                        // When googleServiceOk returns false, the permission request is left to
                        // its error dialog's result instead.
                        new android.os.Handler().postDelayed(new Runnable() {
                            public void run() {
                                rlLoadingLayout.setVisibility(View.VISIBLE);
                                if (googleServiceOk()) {
                                    initLocationPermission();
                                }
                                toggleFullscreen(false);
                            }
                        }, 1000L);
                    }
                }
            });
            welComeAnim.start();
            nameAnim.start();
        } else {
            // Guests see "Welcome" alone, and the name view is removed from the layout.
            tvWelcome.setText("Welcome");
            tvName.setVisibility(View.GONE);
            welComeAnim.setDuration(500);
            welComeAnim.setStartDelay(100);

            welComeAnim.start();
            welComeAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(android.animation.Animator animation) {
                    super.onAnimationStart(animation);
                    tvWelcome.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    super.onAnimationEnd(animation);

                    merlinsBeard = true;
                    splashComplete = true;
                    tvWelcome.setVisibility(View.VISIBLE);
                    if (isMerlinsBeard()) {
                        new android.os.Handler().postDelayed(new Runnable() {
                            public void run() {
                                rlLoadingLayout.setVisibility(View.VISIBLE);
                                if (googleServiceOk()) {
                                    initLocationPermission();
                                }
                                toggleFullscreen(false);
                            }
                        }, 1000L);
                    }
                }
            });


        }
        // Both steam images run from 100 to 600 ms, the same window as the welcome text.
        steamLeftAnim.setDuration(500);
        steamLeftAnim.setStartDelay(100);
        steamRightAnim.setDuration(500);
        steamRightAnim.setStartDelay(100);


        steamLeftAnim.start();
        steamRightAnim.start();

    }

    /**
     * Middle splash stage: the pink oval (0 to 500 ms), blue rhombus (100 to 500) and green half
     * (100 to 500) fade in. The green half's end listener starts initFireAnim.
     */
    private void initSubSplashAnim() {
        PropertyValuesHolder propertyValuesHolderX1 = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f);
        PropertyValuesHolder propertyValuesHolderY1 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0f);
        ObjectAnimator pinkObject = ObjectAnimator.ofPropertyValuesHolder(ivPinkOval, propertyValuesHolderX1, propertyValuesHolderY1);
        pinkObject.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(android.animation.Animator animation) {
                super.onAnimationStart(animation);
                ivPinkOval.setVisibility(View.VISIBLE);

            }
        });

        PropertyValuesHolder propertyValuesHolderX2 = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f);
        PropertyValuesHolder propertyValuesHolderY2 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0f);
        ObjectAnimator blueRhombusObject = ObjectAnimator.ofPropertyValuesHolder(ivBlueRhombus, propertyValuesHolderX2, propertyValuesHolderY2);
        blueRhombusObject.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(android.animation.Animator animation) {
                super.onAnimationStart(animation);
                ivBlueRhombus.setVisibility(View.VISIBLE);
            }
        });
        PropertyValuesHolder propertyValuesHolderX3 = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f);
        PropertyValuesHolder propertyValuesHolderY3 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0f);
        ObjectAnimator greenHalf = ObjectAnimator.ofPropertyValuesHolder(ivGreenHalf, propertyValuesHolderX3, propertyValuesHolderY3);

        greenHalf.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                super.onAnimationEnd(animation);
                initFireAnim();
            }

            @Override
            public void onAnimationStart(android.animation.Animator animation) {
                super.onAnimationStart(animation);
                ivGreenHalf.setVisibility(View.VISIBLE);


            }
        });

        pinkObject.setDuration(500);
        blueRhombusObject.setStartDelay(100);
        blueRhombusObject.setDuration(400);

        greenHalf.setStartDelay(100);
        greenHalf.setDuration(400);

        pinkObject.start();
        blueRhombusObject.start();

        greenHalf.start();

    }

    /**
     * Runs on each location-permission answer. It records whether permission was denied, then,
     * while connected, picks the first screen. The last catalogue address opens the menu. Granted
     * permission with location on opens the current-location map, granted permission with location
     * off raises the settings dialog, and a denial falls back to setDefaultLoc. Offline,
     * networkAction shows the no-internet card instead. The drawer is then bound and filled, and a
     * signed-in user's data is synced in the background.
     */
    private void initializeApp(boolean granted) {

        if (granted) {
            AppUtility.getSharedState().setPermissionDenied(false);
        } else {
            AppUtility.getSharedState().setPermissionDenied(true);

        }


        if (isMerlinsBeard()) {
            AppUtility.getSharedState().setLocationPopUpShown(true);
            AppUtility.getSharedState().setShouldFetchCatalogue(true);
            // The stored address becomes the USER_ADDRESS entry and the selected address type
            // before the menu is added.
            if (CatalogueFetchAction.getCatalogueFetchAction().isLastFetchedCatalogAddressExist()) {
                AppUtility.getSharedState().setAddressEnum(LocationAddressEnum.USER_ADDRESS);
                AppUtility.getSharedState().setAddressDTOHashMap(LocationAddressEnum.USER_ADDRESS, CatalogueFetchAction.getCatalogueFetchAction().getLastFetchedCatalogAddress());
                showFragment(new MenuFragment(), MenuFragment.TAG, 11);
                showProgressBar();
            } else if (!AppUtility.getSharedState().isPermissionDenied() && isGpsActivated()) {
                CurrLocationMapFragment currLocationMapFragment = new CurrLocationMapFragment();
                // setInitApp(true) tells the map fragment it was opened during start-up.
                currLocationMapFragment.setInitApp(true);
                showFragment(currLocationMapFragment, CurrLocationMapFragment.TAG);
                showProgressBar();
            } else if (!AppUtility.getSharedState().isPermissionDenied() && !isGpsActivated()) {
                showLocationSettingsAlert();
            } else {
                setDefaultLoc();
            }
            // The advertising id, the static instance, the vibrator and CleverTap are set up only
            // on this connected path.
            intializeSupportThings();
        } else {
            networkAction(merlinsBeard);
        }

        // The drawer is bound after the start screen is chosen, on both the connected and the
        // offline path.
        initNavigationDrawer();
        prepareDrawer();
        hideProgressBar();
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // Opening the drawer marks the new options as viewed, re-enables drawer taps,
                // hides the keyboard and records "Hamburger" as the source screen.
                onDrawerOpenedAction();
                hideKeyBoard(MainActivity.this);
                setSourceScreen("Hamburger");
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        if (AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn()) {
            // The sync is started from an AsyncTask; on success it saves the user's access token
            // and refreshes the drawer.
            new updateUserData().execute();
        }
    }

    /**
     * Reads the advertising id off the main thread, which AdvertisingIdClient requires, and saves
     * it to preferences in onPostExecute. Every failure yields the empty string, the value
     * intializeSupportThings checks for, so the fetch is tried again on the next run.
     */
    public class AdvertisingIdFetcher extends AsyncTask<String, String, String> {
        private AdvertisingIdFetcher() {
        }

        @Override
        public final void onPostExecute(String s) {
            super.onPostExecute(s);
            AppUtility.getBeanFactory().getSharePreferenceUtil().setAdvetisingId(s);
        }

        @Override
        public final String doInBackground(String... strings) {
            AdvertisingIdClient.Info adInfo = null;
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(MainActivity.this);
            } catch (IOException e) {
                // Unrecoverable error connecting to Google Play services (e.g.,
                // the old version of the service doesn't support getting AdvertisingId).

            } catch (GooglePlayServicesNotAvailableException e) {
                // Google Play services is not available entirely.

            } catch (GooglePlayServicesRepairableException e) {

            }
            // Play services errors leave adInfo null, which maps to the empty string.
            return null != adInfo ? adInfo.getId() : "";
        }
    }

    /**
     * Starts the advertising id fetch when none is stored, publishes this activity through
     * setInstance, gets the vibrator, and initializes CleverTap on a background task.
     */
    private void intializeSupportThings() {
        if (AppUtility.getBeanFactory().getSharePreferenceUtil().getAdvetisingId().equalsIgnoreCase("")) {
            new AdvertisingIdFetcher().execute("");
        }
        setInstance(this);
        myVib = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
        new InitializeCleverTap().execute();
    }

    /**
     * Raw AsyncTask whose only job is to run initializeCleverTap off the main thread.
     */
    public class InitializeCleverTap extends AsyncTask {

        @Override
        public final Object doInBackground(Object[] objects) {
            initializeCleverTap();
            return null;
        }
    }

    /**
     * Sets up CleverTap, creates the "welnedor" promotions channel at high importance, registers
     * the FCM token and uses the CleverTap attribution ID as the AppsFlyer customer ID.
     */
    private void initializeCleverTap() {

        try {
            CleverTapAPI cleverTapAPI = CleverTapAPI.getDefaultInstance(getApplicationContext());
            CleverTapAPI.setDebugLevel(CleverTapAPI.LogLevel.OFF);
            cleverTapAPI.enablePersonalization();

            CleverTapAPI.createNotificationChannel(getApplicationContext(), "welnedor", "Promotions", "Promotional Push Messages", NotificationManager.IMPORTANCE_HIGH, true);
            // A new SharePreferenceUtil is created here instead of the bean factory's. A blank
            // token or the text "empty" is not pushed to CleverTap.
            String registeredFireBaseId = new SharePreferenceUtil().getFireBaseToken();
            if (StringUtils.isNotBlank(registeredFireBaseId) && !registeredFireBaseId.equalsIgnoreCase("empty")) {
                cleverTapAPI.pushFcmRegistrationId(registeredFireBaseId, true);
            }
            String cleverTapId = cleverTapAPI.getCleverTapAttributionIdentifier();
            // Links the two SDKs by making the CleverTap attribution id the AppsFlyer customer
            // user id.
            AppsFlyerLib.getInstance().setCustomerUserId(cleverTapId);

        } catch (Exception e) {
            // A failed setup (getDefaultInstance gives null without CleverTap meta-data) is skipped.
        }

    }

    /**
     * Type 14 adds CartFragment without animation; an "Already logged in" user-identified event
     * with mode CART follows.
     */
    private void onCartLoad() {
        showFragment(new CartFragment(), CartFragment.TAG, 14);
        triggerUserIdentifiedEvent("Already logged in", LoginMode.CART, AppUtility.getSharedState().getOrderUserDTO(), "success", "", "");
    }


    /**
     * Passes the server's UPI verdict to the screen that asked, either the UPI verification screen
     * or the payment screen. Any other fragment, or null, ignores it.
     */
    final void onUPICheckStatusAction(Fragment currentFragment, boolean checkStatusApiSuccess) {
        if (currentFragment != null) {
            if (currentFragment instanceof UPIPaymentVerificationFragment) {
                ((UPIPaymentVerificationFragment) currentFragment).postOrderCreation(checkStatusApiSuccess);
            } else if (currentFragment instanceof PaymentFragment) {
                ((PaymentFragment) currentFragment).postOrderCreated(checkStatusApiSuccess);
            }
        }
    }

    public static void setInstance(MainActivity instanceMain) {
        instance = instanceMain;
    }

    /**
     * prepareDrawer runs at once with the cached user and again after a successful sync; a failed
     * sync leaves the first result in place.
     */
    private void syncUserData() {
        AppUtility.getBeanFactory().getUserManager().syncUserData(false, new CallBack() {
            @Override
            public void onSuccess(Object response) {
                userDTO = AppUtility.getSharedState().getOrderUserDTO();
                prepareDrawer();
            }

            @Override
            public void onFailure(AuthenticationRestError errorObject) { }
        });
        prepareDrawer();
    }

    /**
     * Sends a screen view named "MainActivity", carrying the campaign parameters parsed from url,
     * to the app's default analytics tracker.
     */
    private void utmGA(String url) {
        Tracker gaTracker = FMApplication.getInstance().getDefaultTracker();
        gaTracker.setScreenName("MainActivity");

        HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder();
        screenViewBuilder.setCampaignParamsFromUrl(url);
        gaTracker.send(screenViewBuilder.build());
    }

    /**
     * Opens a chooser with a mail draft to mailAddress, with the user's info as the body and
     * "Feedback : " plus category as the subject. The mailto: data limits it to mail apps.
     * resolveActivity skips the chooser when no such app is installed, instead of throwing
     * ActivityNotFoundException.
     */
    public void createContactUsMail(String mailAddress, String category) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:")); // only email apps should handle this

        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailAddress});
        emailIntent.putExtra(Intent.EXTRA_TEXT, AppUtility.userInfoInContactUs());
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback : " + category);

        if (emailIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(emailIntent, "Share"));
        }
    }

    /**
     * Clears every drawer label and icon, then marks only the help-center label, which has no
     * icon. The tvMenu test stands for all these views, since initNavigationDrawer binds them
     * together.
     */
    private void setHelpCenterSelected() {
        if (tvMenu != null) {
            tvMenu.setSelected(false);
            tvPayment.setSelected(false);
            tvAddresses.setSelected(false);
            tvTrackOrder.setSelected(false);
            tvRefer.setSelected(false);
            tvFavourites.setSelected(false);
            tvNotification.setSelected(false);
            tvOffers.setSelected(false);
            tvGiftCard.setSelected(false);
            tvVoteUp.setSelected(false);
            tvFreshmoney.setSelected(false);
            tvHelpCenter.setSelected(false);

            icnMenu.setSelected(false);
            icnPayment.setSelected(false);
            icnAddresses.setSelected(false);
            icnTrackOrder.setSelected(false);
            icnRefer.setSelected(false);
            icnFavourites.setSelected(false);
            icnVoteUp.setSelected(false);
            icnNotifications.setSelected(false);
            icnOffers.setSelected(false);
            icnGiftCard.setSelected(false);
            icnFreshmoney.setSelected(false);


            tvHelpCenter.setSelected(true);
        }

    }

    /**
     * Same clearing as setHelpCenterSelected, then marks the given label and icon. Does nothing
     * before initNavigationDrawer has bound the views.
     */
    private void setNavItemSelected(TextView text, TextView img) {
        if (tvMenu != null) {
            tvMenu.setSelected(false);
            tvPayment.setSelected(false);
            tvAddresses.setSelected(false);
            tvTrackOrder.setSelected(false);
            tvRefer.setSelected(false);
            tvFavourites.setSelected(false);
            tvNotification.setSelected(false);
            tvOffers.setSelected(false);
            tvGiftCard.setSelected(false);
            tvVoteUp.setSelected(false);
            tvFreshmoney.setSelected(false);
            tvHelpCenter.setSelected(false);

            icnMenu.setSelected(false);
            icnPayment.setSelected(false);
            icnAddresses.setSelected(false);
            icnTrackOrder.setSelected(false);
            icnRefer.setSelected(false);
            icnFavourites.setSelected(false);
            icnVoteUp.setSelected(false);
            icnNotifications.setSelected(false);
            icnOffers.setSelected(false);
            icnGiftCard.setSelected(false);
            icnFreshmoney.setSelected(false);

            img.setSelected(true);
            text.setSelected(true);
        }
    }

    /**
     * Sends the stored referral code with the shared UserDTO. An accepted code is cleared from
     * preferences and confirmed either by a popup, when the already-logged-in flag is set (the
     * flag is then reset), or by the menu screen. A rejected code is cleared and a failure popup
     * shown. A failed request shows the same popup but leaves the code stored.
     */
    public void applyReferralCode(){
        UserDTO userDTO = AppUtility.getSharedState().getUserDTO();
        AppUtility.getBeanFactory().getUserManager().applyReferralCode(AppUtility.getBeanFactory().getSharePreferenceUtil().getReferralCode(), userDTO, new CallBack() {
            @Override
            public void onSuccess(Object response) {
                ReferralApplyResponseDTO referralApplyResponseDTO = (ReferralApplyResponseDTO) response;

                if (referralApplyResponseDTO.isSuccess()) {
                    // The event reads the code from preferences, so it must be sent before the
                    // next line clears it.
                    CleverEventPushUtility.getCleverEventPushUtility().triggerReferralCode(MainActivity.this, "Referral code", "code applied", AppUtility.getBeanFactory().getSharePreferenceUtil().getReferralCode(), "success");
                    AppUtility.getBeanFactory().getSharePreferenceUtil().setReferralCode(null);
                    if(AppUtility.getBeanFactory().getSharePreferenceUtil().getIsUserALreadyLoggedIn()) {
                        AppPopupDialogAction.getAppPopupDialogAction().showReferralSuccessVariant(MainActivity.this);
                        AppUtility.getBeanFactory().getSharePreferenceUtil().setIsUserAlreadyLoggedIn(false);
                    } else
                    if (getCurrentFragment() instanceof MenuFragment)
                        ((MenuFragment)getCurrentFragment()).showReferralSuccessVariant(referralApplyResponseDTO.getMessage());
                } else {
                    // The failure event also reads the code, which is still stored at this point.
                    AppPopupDialogAction.getAppPopupDialogAction().showReferralFailureVariant(MainActivity.this);
                    CleverEventPushUtility.getCleverEventPushUtility().triggerReferralCode(MainActivity.this, "Referral code", "code applied", AppUtility.getBeanFactory().getSharePreferenceUtil().getReferralCode(), "failure");
                    AppUtility.getBeanFactory().getSharePreferenceUtil().setReferralCode(null);
                }
            }

            @Override
            public void onFailure(AuthenticationRestError errorObject) {
                CleverEventPushUtility.getCleverEventPushUtility().triggerReferralCode(MainActivity.this, "Referral code", "code applied", AppUtility.getBeanFactory().getSharePreferenceUtil().getReferralCode(), "failure");
                AppPopupDialogAction.getAppPopupDialogAction().showReferralFailureVariant(MainActivity.this);
            }
        });
    }

    /**
     * Asks for dark status-bar icons and sets the bar colour. setSystemUiVisibility sets the whole
     * visibility value, so this flag is the only one left.
     */
    private void setStatusBar() {
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.setStatusBarColor(Color.parseColor("#fffafafa"));
    }

    // Process intent parameter
    private void processIntent(Intent intentFM) {
        // Treats an intent as a notification open when it carries the "nt" extra, and sends the
        // click event with the id AppUtility reads from the extras. server_push counts only when
        // its string equals "true" in any case. A missing key leaves false, and a non-string value
        // also ends as false through the swallowed exception.
        if (null != intentFM.getExtras() && intentFM.getExtras().containsKey("nt")) {
            boolean isServerPush = false;
            try {
                if (intentFM.getExtras().containsKey("server_push") && intentFM.getExtras().getString("server_push").equalsIgnoreCase("true")) {
                    isServerPush = true;
                }
            } catch (Exception e) {
            }
            CleverEventPushUtility.getCleverEventPushUtility().cleverTapNotificationClickEvent(this, AppUtility.getNotificationId(intentFM.getExtras()), isServerPush);
        }
    }

    /**
     * Scrolls the menu back to the top when MenuFragment is on top; other screens are left alone.
     */
    public void backToTopOnBackPress() {
        BaseFragment currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.activity_main_mainframe);
        if (null != currentFragment && currentFragment instanceof MenuFragment) {
            ((MenuFragment) currentFragment).navigateToTop();
        }
    }

    /**
     * Opens the daily coupon popup only when MenuFragment is on top.
     */
    public void dailyCouponAction() {
        BaseFragment currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.activity_main_mainframe);
        if (null != currentFragment && currentFragment instanceof MenuFragment) {
            ((MenuFragment) currentFragment).showDailyCouponPopup();
        }
    }

    /**
     * Handles cart errors from the server while connected. The cart screen refreshes, and other
     * screens return to the cart unless a payment or UPI screen received a 400. A dialog is built
     * for a stock-out, a delivery-slot error or an error with a message. The catalogue is then
     * marked for refetch, the user address reset to the last catalogue address, and the menu told
     * to refresh. Offline, only the no-internet card shows. The progress bar is hidden in every
     * case.
     */
    public void  cartErrorHandler(AuthenticationRestError errorObject) {

        if(isMerlinsBeard()) {
            // A null error changes nothing except hiding the progress bar.
            if (null != errorObject) {
                if (getCurrentFragment() instanceof CartFragment) {
                    ((CartFragment)getCurrentFragment()).refresh();
                } else if(!((getCurrentFragment() instanceof PaymentFragment || getCurrentFragment() instanceof UPIPaymentVerificationFragment) &&
                        StringUtils.isNotBlank(errorObject.getCode()) && errorObject.getCode().equalsIgnoreCase("400"))){
                    // Example: code "400" while PaymentFragment is on top keeps that screen. The
                    // same code on the menu, or any other code on the payment screen, goes back to
                    // the cart.
                    clearAllToCart();
                }
                AppUtility.getSharedState().setShouldFetchCatalogue(true);
                // Default text for the analytics event below. It stays in use only when no branch
                // replaces it, for example a code other than STOCKOUT_ERROR or DELIVERY_SLOT_ERROR
                // with a blank message.
                String message = getResources().getString(R.string.we_are_currently_not_servicing_this_location);

                // STOCKOUT_ERROR (unless the cart manager flags a price-change error) means the cart
                // was cut down to what can still be ordered. A non-empty remaining cart lists the
                // survivors; an empty one falls through to the out-of-stock dialog below.
                if (StringUtils.isNotBlank(errorObject.getCode()) && errorObject.getCode().equalsIgnoreCase(WelneDorConstant.ErrorHandlingCode.STOCKOUT_ERROR) && !AppUtility.getBeanFactory().getCartManager().isPriceChangeError()) {
                    if (AppUtility.getBeanFactory().getCartManager().getCart().size() > 0) {
                        StringBuilder builder = new StringBuilder();
                        if (AppUtility.getBeanFactory().getCartManager().getCart().size() > 1) {
                            builder.append("The following items are available to order now.");
                        } else {
                            builder.append("The following item is available to order now.");
                        }
                        builder.append("\n");
                        // Items are numbered from 1 by list index. Example: cart [Tea, Soup] gives
                        // "The following items are available to order now.\n1. Tea\n2. Soup\n".
                        for(CartItemDTO cartItem: AppUtility.getBeanFactory().getCartManager().getCart()) {
                            builder.append(String.valueOf(AppUtility.getBeanFactory().getCartManager().getCart().indexOf(cartItem) + 1));
                            builder.append(". ");
                            builder.append(cartItem.getProductName());
                            builder.append("\n");
                        }
                        message = builder.toString();
                        String title = "Your cart has changed";
                        dialog = new MaterialDialog.Builder(this)
                                .autoDismiss(false)
                                .content(message)
                                .title(title)
                                .positiveText(getResources().getString(R.string.ok))
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                })
                                .build();
                        // Back and outside taps cannot cancel it, so OK is the only way to close
                        // it, as with the other dialogs here.
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                    } else {

                        message = "The product you tried to add went of stock now. Sorry for the inconvenience.";
                        // A non-blank server message replaces the default out-of-stock text.
                        if (StringUtils.isNotBlank(errorObject.getMessage()))
                            message = errorObject.getMessage();
                        String title = "Product out of stock";

                        dialog = new MaterialDialog.Builder(this)
                                .autoDismiss(false)
                                .content(message)
                                .title(title)
                                .positiveText(getResources().getString(R.string.ok))
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                })
                                .build();
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                    }
                } else if (StringUtils.isNotBlank(errorObject.getCode()) && errorObject.getCode().equalsIgnoreCase(WelneDorConstant.ErrorHandlingCode.DELIVERY_SLOT_ERROR)) {
                    // DELIVERY_SLOT_ERROR trims the server message without a blank check, so this
                    // branch expects the message to be present.
                    message = errorObject.getMessage().trim();
                    String title = "Product cannot be added";

                    dialog = new MaterialDialog.Builder(this)
                            .autoDismiss(false)
                            .content(message)
                            .title(title)
                            .positiveText(getResources().getString(R.string.ok))
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .build();
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                } else if (StringUtils.isNotBlank(errorObject.getMessage()) && errorObject.getMessage().trim().length() > 0) {
                    // Any other error with a non-blank message shows that message with no title;
                    // an error with neither a listed code nor a message builds no dialog here.
                    message = errorObject.getMessage().trim();
                    dialog = new MaterialDialog.Builder(this)
                            .autoDismiss(false)
                            .content(message)
                            .positiveText(getResources().getString(R.string.ok))
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .build();
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                }

                if (null != dialog && !dialog.isShowing()) {
                    dialog.show();
                }

                // Runs even when no dialog appeared; the menu refresh message carries "SaveCart"
                // and "Error".
                AppUtility.getSharedState().setAddressDTOHashMap(LocationAddressEnum.USER_ADDRESS, CatalogueFetchAction.getCatalogueFetchAction().getLastFetchedCatalogAddress());
                LocalMessageManager.getInstance().send(R.id.msg_menu_refresh, new MenuMessageEvent(MenuMessageEvent.MessageEnum.MENUREFRESH, "SaveCart", "Error"));
                try {
                    // The analytics event carries whichever message text was chosen above.
                    CleverEventPushUtility.getCleverEventPushUtility().triggerNormalPopupEvent(FMApplication.getContext(), "pop up", message, "displayed", "dialog");
                } catch (Exception e) {
                }
            }
        } else {
            networkAction(isMerlinsBeard());
        }
        hideProgressBar();
    }

    /**
     * Checks the call permission first. When granted, contactUs dials the given number; otherwise
     * a toast shows the stored call-us number rather than the argument.
     */
    public void callNumber(final String contactUsNumber) {

        isReadPhoneCallPermissionGranted(new OnResponseListener() {
            @Override
            public void onSuccess(Object response) {
                contactUs(contactUsNumber);
            }

            @Override
            public void onFailure(Object error) {
                String details = "Insufficient Permissions, Call us on :" + AppUtility.getBeanFactory().getSharePreferenceUtil().getCallUsNumber();
                Toast.makeText(MainActivity.this, details, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void checkSimplEnabled() {
    }

    /**
     * The caller must make sure a user is in shared state, because its id is read without a null
     * check; signOutConfirmed checks this.
     */
    public LogoutRequest createSignOutRequest() {
        SharePreferenceUtil spu = AppUtility.getBeanFactory().getSharePreferenceUtil();
        OrderUserDTO orderUserDTO = AppUtility.getSharedState().getOrderUserDTO();
        LogoutRequest logoutRequest = new LogoutRequest();
        logoutRequest.appInstanceId = spu.getGcmDeviceNumber();
        logoutRequest.userId = orderUserDTO.getId();
        return logoutRequest;
    }

    /**
     * Pops each back-stack entry synchronously. count is read once, so 3 entries give 3 pops.
     * Skipped while finishing or destroyed, when fragment transactions would fail; any exception
     * is printed rather than thrown.
     */
    public void clearAllFragments() {
        if(!isFinishing() && !isDestroyed()) {
            try {
                int count;
                FragmentManager fragmentManager = getSupportFragmentManager();
                count = fragmentManager.getBackStackEntryCount();
                for (int i = 0; i < count; i++) {
                    fragmentManager.popBackStackImmediate();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void callPhoneBulkOrder() {
        callNumber(AppUtility.getBeanFactory().getSharePreferenceUtil().getCallUsNumber());
    }

    /**
     * The order matters: the back stack is emptied, the catalogue flagged for fetching, and then a
     * fresh MenuFragment added with the popup animation, with the progress bar shown over it.
     */
    public void clearAlltoMenu() {
        clearAllFragments();
        AppUtility.getSharedState().setShouldFetchCatalogue(true);
        showFragment(new MenuFragment(), MenuFragment.TAG, 11);
        showProgressBar();
    }

    /**
     * Replays the stored deep link once sign-in completes, if routing was held for it, then clears
     * the hold flag.
     */
    public void callActionLinkAfterLogin() {
        if (AppUtility.getSharedState().isDeeplinkRouting()) {
            deepLinkingRouting();
            AppUtility.getSharedState().setDeeplinkRouting(false);
        }
    }

    /**
     * Reports a payment result to PaymentFragment or WalletFragment; other screens ignore it.
     * Callers here pass a label such as "payzapp" or "amazon" as orderId, and the analytics event
     * always records wallet mode.
     */
    public void chargeAction(boolean success, String orderId) {
        BaseFragment currentFragment = getCurrentFragment();
        if (null != currentFragment && (currentFragment instanceof PaymentFragment || (currentFragment instanceof WalletFragment))) {
            if (currentFragment instanceof PaymentFragment) {
                ((PaymentFragment) currentFragment).postOrderCreated(success);
            } else if (currentFragment instanceof WalletFragment) {
                ((WalletFragment) currentFragment).postOrderCreation(success);
            }
            // The analytics event is skipped when the fragment is also a NativePaymentPayFragment.
            if (!(currentFragment instanceof NativePaymentPayFragment)) {
                if (success) {
                    CleverEventPushUtility.getCleverEventPushUtility().paymentCleverEvent(this, AppUtility.getSharedState().getValidateCartResponse(), PaymentMode.WALLET.getValue(), orderId, getResources().getString(R.string.success));
                } else {
                    CleverEventPushUtility.getCleverEventPushUtility().paymentCleverEvent(this, AppUtility.getSharedState().getValidateCartResponse(), PaymentMode.WALLET.getValue(), orderId, getResources().getString(R.string.failure));
                }
            }
        }
    }

    /**
     * True while PaymentFragment or AddNewCardFragment is on top.
     */
    public boolean binNumberRequestChanges() {
        return getCurrentFragment() != null && (getCurrentFragment() instanceof PaymentFragment || getCurrentFragment() instanceof AddNewCardFragment);
    }

    /**
     * With a back stack, returns to the CartFragment entry when Navigator finds one and otherwise
     * stays put. With no back stack, returns to a MenuFragment entry when there is one.
     */
    public void clearAllToCart() {

        if (Navigator.with(MainActivity.this).utils().canGoBack(getSupportFragmentManager())) {
            if (Navigator.with(MainActivity.this).utils().canGoBackToSpecificPoint(CartFragment.TAG, R.id.activity_main_mainframe, getSupportFragmentManager())) {
                Navigator.with(MainActivity.this).utils().goBackToSpecificPoint(CartFragment.TAG);
            }
        } else if (Navigator.with(MainActivity.this).utils().canGoBackToSpecificPoint(MenuFragment.TAG, R.id.activity_main_mainframe, getSupportFragmentManager())) {
                Navigator.with(MainActivity.this).utils().goBackToSpecificPoint(MenuFragment.TAG);
            }
    }
    /**
     * In a deep-link flow with a back stack, it returns to the MenuFragment entry; otherwise it
     * rebuilds the menu from scratch. Either way the remove-top-layer flag is cleared.
     */
    public void clearAllToMenuDeeplink(boolean deepLinkFlow) {

        if (deepLinkFlow && Navigator.with(MainActivity.this).utils().canGoBack(getSupportFragmentManager())) {
            if (Navigator.with(MainActivity.this).utils().canGoBackToSpecificPoint(MenuFragment.TAG, R.id.activity_main_mainframe, getSupportFragmentManager())) {
                Navigator.with(MainActivity.this).utils().goBackToSpecificPoint(MenuFragment.TAG);
            }
        } else {
            clearAlltoMenu();
        }
        AppUtility.getSharedState().setRemoveTopLayerToMenu(false);
    }

    /**
     * Same pattern as clearAllToCart, with OrderMapParentFragment as the target when there is a
     * back stack.
     */
    public void clearAllToOrder() {
        if (Navigator.with(MainActivity.this).utils().canGoBack(getSupportFragmentManager())) {
            if (Navigator.with(MainActivity.this).utils().canGoBackToSpecificPoint(OrderMapParentFragment.TAG, R.id.activity_main_mainframe, getSupportFragmentManager())) {
                Navigator.with(MainActivity.this).utils().goBackToSpecificPoint(OrderMapParentFragment.TAG);
            }
        } else
          if (Navigator.with(MainActivity.this).utils().canGoBackToSpecificPoint(MenuFragment.TAG, R.id.activity_main_mainframe, getSupportFragmentManager())) {
            Navigator.with(MainActivity.this).utils().goBackToSpecificPoint(MenuFragment.TAG);
        }
    }

    /**
     * true unlocks the drawer; false locks it closed so it cannot be swiped open. Before
     * initNavigationDrawer it does nothing.
     */
    public void enableNavDrawer(boolean actionEvent) {
        if (drawerLayout != null) {
            if (actionEvent) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            } else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        }
    }


    /**
     * While connected, a non-null error rebuilds the menu and shows the server message in a dialog
     * that only OK closes. A blank message is replaced by the not-servicing text. Offline, only
     * the no-internet card shows.
     */
    public void failedErrorHandler(AuthenticationRestError authenticationRestError) {
        if (isMerlinsBeard()) {
            if (authenticationRestError != null) {
                AppUtility.getSharedState().setShouldFetchCatalogue(true);
                clearAlltoMenu();
                String appErrorMessage = getResources().getString(R.string.we_are_currently_not_servicing_this_location);
                if (StringUtils.isNotBlank(authenticationRestError.getMessage()) && authenticationRestError.getMessage().trim().length() > 0) {
                    appErrorMessage = authenticationRestError.getMessage();
                }
                dialog = new MaterialDialog.Builder(this)
                        .autoDismiss(false)
                        .content(appErrorMessage)
                        .neutralText(getResources().getString(R.string.ok))
                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                // OK also hides the progress bar, which the menu rebuild above had
                                // shown.
                                MainActivity.this.hideProgressBar();
                            }
                        })
                        .build();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                if (dialog != null && !dialog.isShowing())
                    dialog.show();
            }
        } else {
            networkAction(isMerlinsBeard());
        }
        hideProgressBar();
    }

    /**
     * Returns null when the main frame is empty; the cast throws ClassCastException if the frame
     * holds a fragment that is not a BaseFragment.
     */
    public BaseFragment getCurrentFragment() {
        return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.activity_main_mainframe);
    }

    public LoginAction getLoginAction() {
        return loginAction;
    }

    public PaymentsClient getPaymentsClient() {
        return paymentsClient;
    }

    public String getSignInAction() {
        return signInAction;
    }

    public String getMode() {
        return mode;
    }

    public String getOrderContactInfo() {
        return orderContactInfo;
    }


    public String getProductSource() {
        return productSource;
    }


    public String getMenuVersion() {
        return menuVersion;
    }


    /**
     * Reverse-geocodes the coordinates. The caller's callback is told of a success only while the
     * activity is not finishing, and of every failure.
     */
    public void getAddressFromGoogleApi(LatLng locationCoordinates, final CallBack callBack) {
        AppUtility.getBeanFactory().getGeocodeManager().getAddressFromLatLong(locationCoordinates, new CallBack() {
            @Override
            public void onSuccess(Object addressToConfirm) {
                if (!isFinishing()) {
                    if (callBack != null) callBack.onSuccess(addressToConfirm);
                }
            }

            @Override
            public void onFailure(AuthenticationRestError authenticationRestError) {
                if (callBack != null) callBack.onFailure(authenticationRestError);
            }
        });
    }

    public String getSourceScreen() {
        return sourceScreen;
    }

    /**
     * A missing key gives "" and a printed stack trace instead of an exception. A number value
     * comes back as its text, so {"n":5} gives "5".
     */
    public String getString(JSONObject jsonObject,String key){
        String value = "";
        try {
            value =jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  value;
    }

    /**
     * Routes the DTO in shared state to a screen, but only once the splash is gone; before that it
     * re-checks every second. The drawer closes and the keyboard hides first. After routing, the
     * DTO is cleared unless a case kept it, and the menu is sent a DEEPLINK message either way.
     */
    public void deepLinkingRouting() {
        if (splashLayout.getVisibility() == View.GONE) {

            if (drawerLayout != null) {
                drawerLayout.closeDrawers();
            }
            hideKeyBoard(MainActivity.this);
            // Cases set this false to keep the DTO: for replay after sign-in, for the menu's
            // deeplinkHandling, or alongside a referral code saved in preferences.
            boolean shouldDeepLinkNavigation = true;

            if (AppUtility.getSharedState().getDeepLinkingDTO() != null) {
                switch (AppUtility.getSharedState().getDeepLinkingDTO().getPageId()) {
                    case WelneDorConstant.DeepLinkPageId.SIGN_IN:
                        // A user counts as signed in with a current Facebook access token or the
                        // app's own sign-in flag.
                        if (AccessToken.getCurrentAccessToken() != null || AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn()) {
                            // User Profile
                            showFragment(new UserProfileFragment(), UserProfileFragment.TAG, 11);
                        } else {
                            // Signin page
                            setLoginAction(LoginAction.DEFAULT);
                            // A user signed in neither by Facebook nor by the app's own account
                            // is sent to login and the routing flag is set, keeping the link so it
                            // can be replayed after sign-in.
                            showFragment(new LoginFragment(), LoginFragment.TAG, 11);
                            // The routing flag tells callActionLinkAfterLogin to replay this link
                            // after sign-in.
                            AppUtility.getSharedState().setDeeplinkRouting(true);
                            shouldDeepLinkNavigation = false;
                        }
                        AppUtility.getSharedState().setShouldFetchCatalogue(false);
                        break;
                    case WelneDorConstant.DeepLinkPageId.SIGN_UP:
                        //Signup Page
                        if (AccessToken.getCurrentAccessToken() != null || AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn()) {
                            //User Profile
                            showFragment(new UserProfileFragment(), UserProfileFragment.TAG, 11);
                        } else {
                            //Signup page
                            showFragment(new SignUpFragment(), SignUpFragment.TAG, 11);
                        }
                        AppUtility.getSharedState().setShouldFetchCatalogue(false);
                        break;

                    case WelneDorConstant.DeepLinkPageId.REFERRAL:
                        //navbar refer and Earn section -  with Referral code
                        if (AppUtility.getSharedState().getDeepLinkingDTO().getReferralCode() != null) {
                            // The code and its three lines go to preferences and the DTO is kept;
                            // no screen is opened.
                            AppUtility.getBeanFactory().getSharePreferenceUtil().setReferralCode(AppUtility.getSharedState().getDeepLinkingDTO().getReferralCode());
                            AppUtility.getBeanFactory().getSharePreferenceUtil().setReferralLine1(AppUtility.getSharedState().getDeepLinkingDTO().getLine1());
                            AppUtility.getBeanFactory().getSharePreferenceUtil().setReferralLine2(AppUtility.getSharedState().getDeepLinkingDTO().getLine2());
                            AppUtility.getBeanFactory().getSharePreferenceUtil().setReferralLine3(AppUtility.getSharedState().getDeepLinkingDTO().getLine3());
                            shouldDeepLinkNavigation = false;
                        } else if ((AccessToken.getCurrentAccessToken() != null || AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn()) &&
                                AppUtility.getBeanFactory().getSharePreferenceUtil().getIsUserVerifiedMobile()) {
                            showFragment(new NavBarReferEarnFragment(), NavBarReferEarnFragment.TAG, 11);
                        } else {

                            // A user without a code who is not signed in or not verified just gets
                            // the drawer opened.
                            drawerLayout.openDrawer(Gravity.START);

                        }
                        break;
                    case WelneDorConstant.DeepLinkPageId.PROFILE:
                        if (AccessToken.getCurrentAccessToken() != null || AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn()) {
                            showFragment(new UserProfileFragment(), UserProfileFragment.TAG, 11);
                        } else {
                            setSignInAction(null);
                            showFragment(new WelcomeFragment(), WelcomeFragment.TAG, 11);
                            AppUtility.getSharedState().setDeeplinkRouting(true);
                            shouldDeepLinkNavigation = false;
                        }
                        AppUtility.getSharedState().setShouldFetchCatalogue(false);
                        break;

                    case WelneDorConstant.DeepLinkPageId.MENU:
                        // Let the menu handle the deep link, going back to it first if needed
                        if (getCurrentFragment() instanceof MenuFragment) {
                            ((MenuFragment) getCurrentFragment()).deeplinkHandling();
                            shouldDeepLinkNavigation = false;
                        } else {
                            // isRemoveTopLayerToMenu decides whether to pop back to an existing
                            // menu or rebuild the stack.
                            new Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            boolean isRemoveTopLayout = AppUtility.getSharedState().isRemoveTopLayerToMenu();
                                            clearAllToMenuDeeplink(isRemoveTopLayout);
                                        }
                                    },
                                    100L);
                            shouldDeepLinkNavigation = false;
                        }
                        break;

                    // Case PRODUCT_DETAIL has no break and falls through to MENU_PRODUCT, so both
                    // ids share the same menu handling.
                    case WelneDorConstant.DeepLinkPageId.PRODUCT_DETAIL:
                        // Menu
                    case WelneDorConstant.DeepLinkPageId.MENU_PRODUCT:
                        // When the menu is already on top nothing is rebuilt; either way the DTO
                        // is kept.
                        if (!(getCurrentFragment() instanceof MenuFragment)) {
                            new Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            clearAlltoMenu();
                                        }
                                    },
                                    100L);
                        }
                        shouldDeepLinkNavigation = false;
                        break;

                    case WelneDorConstant.DeepLinkPageId.CART:
                        // Show Cart page if the user has items in Cart when he opens the app via deep link
                        if (!AppUtility.getBeanFactory().getCartManager().isCartEmpty()) {
                            onViewCartClickAction();
                        }
                        break;
                    case WelneDorConstant.DeepLinkPageId.TRACK_ORDER:
                        if (AccessToken.getCurrentAccessToken() != null || AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn()) {
                            if (AppUtility.getSharedState().getDeepLinkingDTO().getOrderId() != null) {

                                // An order screen already on top takes the new id instead of
                                // opening a second one.
                                if (getCurrentFragment() instanceof OrderMapParentFragment) {
                                    ((OrderMapParentFragment) getCurrentFragment()).setOrderId(AppUtility.getSharedState().getDeepLinkingDTO().getOrderId());
                                } else {
                                    OrderMapParentFragment orderMapParentFragment = new OrderMapParentFragment();
                                    orderMapParentFragment.setOrderId(AppUtility.getSharedState().getDeepLinkingDTO().getOrderId());
                                    showFragment(orderMapParentFragment, OrderMapParentFragment.TAG, 11);
                                    AppUtility.getSharedState().setShouldFetchCatalogue(true);
                                }
                            } else {
                                // A signed-in user without an order id gets the list of orders
                                // instead.
                                showFragment(new NavbarOrdersFragment(), NavbarOrdersFragment.TAG);
                            }
                        } else {
                            // A guest is returned to the menu.
                            clearAlltoMenu();
                        }
                        break;
                    // Without a link nothing opens, and the DTO is still cleared.
                    case WelneDorConstant.DeepLinkPageId.PROMOTIONAL_PAGE:
                        // TNC
                        if ((AppUtility.getSharedState().getDeepLinkingDTO().getLink()) != null) {
                            TermsAndConditionAction.getTermsAndConditionTask().showBottomSheet(MainActivity.this, AppUtility.getSharedState().getDeepLinkingDTO().getLink());
                        }
                        break;

                    case WelneDorConstant.DeepLinkPageId.RATING:
                        // Needs both an order id and a signed-in user; the id is stored in
                        // preferences before OrderFeedbackFragment opens.
                        if (AppUtility.getSharedState().getDeepLinkingDTO().getOrderId() != null && (AccessToken.getCurrentAccessToken() != null || AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn())) {
                            AppUtility.getBeanFactory().getSharePreferenceUtil().setOrderId(AppUtility.getSharedState().getDeepLinkingDTO().getOrderId());
                            showFragment(new OrderFeedbackFragment(), OrderFeedbackFragment.TAG, 11);
                        }
                        break;

                    case WelneDorConstant.DeepLinkPageId.FRESHMONEY:
                        // Fresh Money
                        if (AccessToken.getCurrentAccessToken() != null || AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn()) {
                            // Signed-in users get the Fresh Money screen; guests get
                            // WelcomeFragment, and the link is held for replay.
                            showFragment(new AddFreshMoneyFragment(), AddFreshMoneyFragment.TAG, 11);

                        } else {
                            setSignInAction(null);
                            showFragment(new WelcomeFragment(), WelcomeFragment.TAG, 11);
                            AppUtility.getSharedState().setDeeplinkRouting(true);
                            shouldDeepLinkNavigation = false;
                        }
                        AppUtility.getSharedState().setShouldFetchCatalogue(false);
                        break;
                    // Notifications open without a sign-in check.
                    case WelneDorConstant.DeepLinkPageId.NOTIFICATION:
                        //Notification
                        showFragment(new NavBarNotificationFragment(), NavBarNotificationFragment.TAG, 11);
                        AppUtility.getSharedState().setShouldFetchCatalogue(false);
                        break;

                    case WelneDorConstant.DeepLinkPageId.OFFERS:
                        // Offers and gifts open the same section on different tabs;
                        // showGiftSection also clears loginAction.
                        showGiftSection(OfferAndGiftViewPagerAdapter.PAGE_OFFERS);
                        CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(MainActivity.this, "Clicked", "view offers", "deeplink", "");
                        break;

                    case WelneDorConstant.DeepLinkPageId.HELP_CENTER:
                        showFragment(new NavBarFaqFragment(), NavBarFaqFragment.TAG, 11);
                        AppUtility.getSharedState().setShouldFetchCatalogue(false);
                        break;

                    case WelneDorConstant.DeepLinkPageId.FRESH_CLUB:
                        setMode("deeplink");
                        if (AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn()) {

                            // showClubPDP runs in both callbacks, so a failed sync still opens the
                            // Fresh Club flow.
                            AppUtility.getBeanFactory().getUserManager().syncUserData(true, new CallBack() {

                                @Override
                                public void onSuccess(Object object) {
                                    showClubPDP(false);
                                }

                                @Override
                                public void onFailure(AuthenticationRestError authenticationRestError) {
                                    showClubPDP(false);
                                }
                            });
                        } else {
                            showClubPDP(false);
                        }
                        break;

                    case WelneDorConstant.DeepLinkPageId.GIFT:
                        showGiftSection(OfferAndGiftViewPagerAdapter.PAGE_GIFTS);
                        CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(MainActivity.this, "Clicked", "view gifts", "deeplink", "");
                        break;
                    case WelneDorConstant.DeepLinkPageId.EXPLORE:
                        //magic screen
                        DeepLinkingDTO deepLinkingDTO = AppUtility.getSharedState().getDeepLinkingDTO();
                        // Both filter values are required. Long.valueOf throws
                        // NumberFormatException for a filterId that is not a whole number.
                        if (deepLinkingDTO != null) {
                            String filterName = deepLinkingDTO.getFilterName();
                            String filterId = deepLinkingDTO.getFilterId();
                            if (StringUtils.isNotBlank(filterName) && StringUtils.isNotBlank(filterId)) {
                                FilterDTO filterDTO = new FilterDTO();
                                filterDTO.setName(filterName);
                                filterDTO.setId(Long.valueOf(filterId));
                                NewExploreFragment newExploreFragment = new NewExploreFragment();
                                newExploreFragment.setSelectedFilter(filterDTO);
                                showFragment(newExploreFragment, NewExploreFragment.TAG);
                            }
                        }
                        break;
                    case WelneDorConstant.DeepLinkPageId.FRESH_PASS:
                        showFreshPass();
                        break;
                    case WelneDorConstant.DeepLinkPageId.NAV_BAR_PAYMENT:
                        showNavBarPayment();
                        break;
                    case WelneDorConstant.DeepLinkPageId.GIFT_CARD_QWIK_SILVER:
                        //Show qwik silver
                        showGiftCardQwikSilver();
                        break;
                    case WelneDorConstant.DeepLinkPageId.QUIZ:
                        if (AccessToken.getCurrentAccessToken() != null || AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn()) {
                            // The quiz is shown only to signed-in users (a Facebook token or the
                            // app's own sign-in); other users get no screen and the link is cleared.
                            showFragment(QuizFragment.newInstance(false), QuizFragment.TAG, 15);
                            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(FMApplication.getContext(), "Clicked", "Quiz_Prediction", "Menu");
                        }
                        break;
                    case WelneDorConstant.DeepLinkPageId.MENU_OFFER:
                        showMenuOfferSection();
                        break;
                    case WelneDorConstant.DeepLinkPageId.PURCHASE_GIFT_CARD:
                        showPurchaseGiftCard();
                        break;
                    case WelneDorConstant.DeepLinkPageId.RATE_FM_ON_PLAY_STORE:
                        AppUtility.launchPlayStore(this);
                        CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(FMApplication.getContext(), "Clicked", "PlayStoreRate", "Menu");
                        break;
                    default:
                        // An unknown page id is treated as needing a newer app and raises the
                        // update dialog.
                        AppPopupDialogAction.getAppPopupDialogAction().forceUpdate(MainActivity.this, true, false, FMApplication.getInstance().getResources().getString(R.string.deeplink_update_app));
                        CleverEventPushUtility.getCleverEventPushUtility().triggerNormalPopupEvent(FMApplication.getContext(), "pop up", "Deeplink not available", "displayed", "alert");
                        break;
                }
            }
            // The DTO stays whenever a case set shouldDeepLinkNavigation false.
            if (shouldDeepLinkNavigation) {
                AppUtility.getSharedState().setDeepLinkingDTO(null);
            }
            LocalMessageManager.getInstance().send(R.id.msg_menu_refresh, new MenuMessageEvent(MenuMessageEvent.MessageEnum.DEEPLINK, "Deeplink", "MainActivity"));

        } else {
            // Splash still showing: retry the routing later
            splashLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Retries stop as soon as the DTO is cleared, so a link dropped in the
                    // meantime is not routed.
                    if (AppUtility.getSharedState().getDeepLinkingDTO() != null) {
                        deepLinkingRouting();
                    }
                }
            }, 1000);
        }
    }


    public boolean isMerlinsBeard() {
        return merlinsBeard;
    }
    /**
     * Passes the permission answer to initializeApp and logs it; isPermissionObtained keeps the
     * result.
     */
    public class LocationConsumer implements Consumer<TedPermissionResult> {
        private LocationConsumer() {
        }

        @Override
        public void accept(@NonNull TedPermissionResult tedPermissionResult) {
            if (tedPermissionResult.isGranted()) {
                isPermissionObtained = true;
                initializeApp(true);
                CleverEventPushUtility.getCleverEventPushUtility().triggerPermissionEvent(FMApplication.getContext(),"Location permission","Shared");
            } else {
                isPermissionObtained = false;
                initializeApp(false);
                CleverEventPushUtility.getCleverEventPushUtility().triggerPermissionEvent(FMApplication.getContext(),"Location permission","Not shared");
            }
        }
    }

    /**
     * Forwards each connectivity value from RxNetwork to networkAction and merlinsBeard.
     */
    public class NetworkConsumer implements Consumer<Boolean> {
        private NetworkConsumer() {
        }

        @Override
        public void accept(@NonNull Boolean aBoolean) {
            if (aBoolean) {
                networkAction(true);
                setMerlinsBeard(true);
            } else {
                networkAction(false);
                setMerlinsBeard(false);
            }
        }
    }

    /**
     * Stores UTM values from the intent's data URI, then starts a Branch session. Its callback
     * reads the referring link, stores its UTM and attribution values, and routes any clicked
     * link. A DTO already in shared state is also routed right away, before Branch answers.
     */
    public void handleIntent(Bundle savedInstanceState, final Uri data) {
        if (data != null) {
            final String urlString = data.toString();

            if (urlString != null) {
                // The match is on the whole URL text, and the value is then read with
                // getQueryParameter; for "...?utm_source=mail" the stored source is "mail".
                if (urlString.contains("utm_source")) {
                    AppUtility.getBeanFactory().getSharePreferenceUtil().setUtmSource(data.getQueryParameter("utm_source"));
                    utmGA(urlString);
                }
                if (urlString.contains("utm_campaign")) {
                    AppUtility.getBeanFactory().getSharePreferenceUtil().setUtmCampaign(data.getQueryParameter("utm_campaign"));
                }
                if (urlString.contains("utm_medium")) {
                    AppUtility.getBeanFactory().getSharePreferenceUtil().setUtmMedium(data.getQueryParameter("utm_medium"));
                }
            }
        }
        Branch branch = Branch.getInstance();
        branch.getDeeplinkDebugParams();
        branch.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams,
                                       BranchError error) {
                if (error == null) {
                    try {
                        if (referringParams != null) {

                            // Any successful session with params marks the rating as coming from a
                            // deep link.
                            AppUtility.getSharedState().setRatingType("deeplink");
                            // optString gives "" for a missing link; Uri.parse("") has no query,
                            // so none of the checks below pass.
                            String mLink = referringParams.optString("~referring_link");
                            Uri branchCall = Uri.parse(mLink);
                            //GA
                            if (StringUtils.isNotBlank(branchCall.getQueryParameter("utm_source"))) {
                                AppUtility.getBeanFactory().getSharePreferenceUtil().setUtmSource(branchCall.getQueryParameter("utm_source"));
                                utmGA(mLink);
                                LocalMessageManager.getInstance().send(R.id.msg_menu_refresh, new MenuMessageEvent(MenuMessageEvent.MessageEnum.UTMSOURCE, "UTM", "MainActivity"));
                            }
                            if (StringUtils.isNotBlank(branchCall.getQueryParameter("utm_campaign"))) {
                                AppUtility.getBeanFactory().getSharePreferenceUtil().setUtmCampaign(branchCall.getQueryParameter("utm_campaign"));
                            }
                            if (StringUtils.isNotBlank(branchCall.getQueryParameter("utm_medium"))) {
                                AppUtility.getBeanFactory().getSharePreferenceUtil().setUtmMedium(branchCall.getQueryParameter("utm_medium"));
                            }

                            if (referringParams.has("$canonical_url")) {
                                Uri branchOur = Uri.parse(referringParams.optString("$canonical_url"));
                                if (branchOur != null) {
                                    if (StringUtils.isNotBlank(branchOur.getQueryParameter("utm_source"))) {
                                        AppUtility.getBeanFactory().getSharePreferenceUtil().setUtmSource(branchOur.getQueryParameter("utm_source"));
                                        // The analytics call passes the referring link, not the
                                        // canonical one.
                                        utmGA(mLink);
                                        LocalMessageManager.getInstance().send(R.id.msg_menu_refresh, new MenuMessageEvent(MenuMessageEvent.MessageEnum.UTMSOURCE, "UTM", "MainActivity"));
                                    }
                                    if (StringUtils.isNotBlank(branchOur.getQueryParameter("utm_campaign"))) {
                                        AppUtility.getBeanFactory().getSharePreferenceUtil().setUtmCampaign(branchOur.getQueryParameter("utm_campaign"));
                                    }
                                    if (StringUtils.isNotBlank(branchOur.getQueryParameter("utm_medium"))) {
                                        AppUtility.getBeanFactory().getSharePreferenceUtil().setUtmMedium(branchOur.getQueryParameter("utm_medium"));
                                    }
                                }
                            }
                        }

                        // A clicked Branch link turns the rating action off and is saved through
                        // the deep-linking manager; any other session turns it on.
                        if (referringParams != null && referringParams.optBoolean("+clicked_branch_link")) {
                            AppUtility.getSharedState().setRatingActionShow(false);
                            AppUtility.getBeanFactory().getDeepLinkingManager().saveDeepLinkData(referringParams);
                            // getBoolean throws JSONException when the key is absent, and the
                            // catch below then skips the rest, including routing.
                            if (referringParams.getBoolean("+is_first_session")) {
                                PropDto propDto = new PropDto();
                                if (referringParams.getString("~referring_link") != null) {
                                    propDto.setDeeplinkUrl(referringParams.getString("~referring_link"));
                                }
                                if (referringParams.getString("~campaign") != null) {
                                    propDto.setCampaign(referringParams.getString("~campaign"));
                                }
                                if (referringParams.getString("~channel") != null) {
                                    propDto.setMediaSource(referringParams.getString("~channel"));
                                }
                                AppUtility.getSharedState().setPropDTO(propDto);
                            }

                            // Routes whatever DTO shared state holds once the link data is saved.
                            if (AppUtility.getSharedState().getDeepLinkingDTO() != null) {
                                deepLinkingRouting();
                            }
                        } else {
                            AppUtility.getSharedState().setRatingActionShow(true);
                        }
                    } catch (Exception e) {
                    }

                }
            }
        }, data, this);
        // Runs before Branch answers, so a DTO already set from the intent is routed without
        // waiting.
        if (AppUtility.getSharedState().getDeepLinkingDTO() != null) {
            deepLinkingRouting();
        }
    }

    /**
     * Marks the drawer item that matches a screen name. Unknown names change nothing, and a null
     * name throws NullPointerException in the switch.
     */
    public void  handleNavbarItems(String name) {
        switch (name) {
            case "Menu":
                setNavItemSelected(tvMenu, icnMenu);
                break;
            case "Offer":
                setNavItemSelected(tvOffers, icnOffers);
                break;
            case "Orders":
                setNavItemSelected(tvTrackOrder, icnTrackOrder);
                break;
            case "Navbar Payment":
                setNavItemSelected(tvPayment, icnPayment);
                break;
            case "Refer and Earn":
                setNavItemSelected(tvRefer, icnRefer);
                break;
            case "Address List":
                setNavItemSelected(tvAddresses, icnAddresses);
                break;
            case "Notification":
                setNavItemSelected(tvNotification, icnNotifications);
                break;
            case "Favourites":
                setNavItemSelected(tvFavourites, icnFavourites);
                break;
            case "GiftCard":
                setNavItemSelected(tvGiftCard, icnGiftCard);
                break;
        }
    }

    /**
     * Always unlocks the drawer. Only while the splash is visible and its animation has finished
     * does it hide the splash and fade the loading layout out: 300 ms delay plus a 300 ms fade,
     * then GONE at 600 ms. The 1000 ms fallback hides the layout if the fade's end listener has
     * not.
     */
    public void hidesplash() {
        enableNavDrawer(true);

        if (splashLayout.getVisibility() == View.VISIBLE && splashComplete) {
            splashLayout.setVisibility(View.GONE);
            PropertyValuesHolder anim = PropertyValuesHolder.ofFloat(View.ALPHA, 0);
            final ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(rlLoadingLayout, anim);
            objectAnimator.setDuration(300);
            objectAnimator.setStartDelay(300);
            objectAnimator.start();
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    rlLoadingLayout.setVisibility(View.GONE);
                }
            });


            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (rlLoadingLayout.getVisibility() == View.VISIBLE)
                        rlLoadingLayout.setVisibility(View.GONE);
                }
            }, 1000);
        }
    }

    /**
     * Requests coarse and fine location, once until isPermissionPopupShown is reset.
     * LocationConsumer handles the answer; an error in the request runs initializeApp(false) and
     * logs "Not shared".
     */
    public void initLocationPermission() {
        if (!isPermissionPopupShown) {
            isPermissionPopupShown = true;
            TedRx2Permission.with(MainActivity.this)
                            .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                            .request().doOnError(new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    initializeApp(false);
                                    CleverEventPushUtility.getCleverEventPushUtility().triggerPermissionEvent(FMApplication.getContext(),"Location permission","Not shared");
                                }
                            }).subscribe(new LocationConsumer());
        }
    }

    /**
     * Subscribes to RxNetwork on the io scheduler, with updates delivered on the main thread. Each
     * value goes to NetworkConsumer, and an error is handled as offline.
     */
    public void initNetwork() {

        networkDisposable = RxNetwork.stream(getApplicationContext()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        networkAction(false);
                        setMerlinsBeard(false);
                    }
                }).subscribe(new NetworkConsumer());
    }

    /**
     * Reports whether the network location provider is enabled; with no application context it
     * returns true.
     */
    public boolean isGpsActivated() {

        if (FMApplication.getContext() != null) {
            LocationManager lm = (LocationManager) FMApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
            return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } else {
            return true;
        }
    }

    /**
     * Stores status in merlinsBeard. Online, the no-internet card hides; if the splash has
     * finished but is still up, the loading layout, Play services check, permission request and
     * exit from full screen follow 1000 ms later. Offline, the card shows and a toast-type popup
     * event is logged.
     */
    public void networkAction(final boolean status) {
        setMerlinsBeard(status);
        if (status) {
            noInternetVariant.setVisibility(View.GONE);
            // isMerlinsBeard here always equals status, which was stored two lines up.
            if (splashLayout.getVisibility() == View.VISIBLE && splashComplete && isMerlinsBeard()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rlLoadingLayout.setVisibility(View.VISIBLE);
                        if (googleServiceOk())
                            initLocationPermission();
                        toggleFullscreen(false);
                    }
                }, 1000);
            }
        } else {
            noInternetVariant.setVisibility(View.VISIBLE);
            try {

                CleverEventPushUtility.getCleverEventPushUtility().triggerNormalPopupEvent(MainActivity.this,
                        "pop up", "No Internet", "displayed", "toast");
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }

    }


    /**
     * Handles payment and system results by request code first. Next it lets the menu, search,
     * order or add-address screens take the result. Only otherwise does it apply the GPS and Play
     * services handling, then forward to the current fragment. super runs last for every code.
     * enableLoc also calls this directly with null data.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        final BaseFragment currentFragment = getCurrentFragment();
        // YouTube standalone player
        if (requestCode == REQ_START_STANDALONE_PLAYER && resultCode != RESULT_OK) {
            if (data != null) {
                // The player's error reason is read from the returned intent; only a
                // user-recoverable one gets an error dialog.
                YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(data);
                if (errorReason.isUserRecoverableError()) {
                    errorReason.getErrorDialog(this, 0).show();
                }
            } else {
                Toast.makeText(this, String.format(getString(R.string.error_player), "Error"), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == WelneDorConstant.AmazonKey.REQUEST_CODE) {
            // Amazon Pay authorization
            APayAuthorizationResult authorizationResult = APayAuthorizationResult.fromIntent(data);
            // Acts only when a payment, wallet or drawer payment screen is on top. A readable
            // authorization refreshes the Amazon Pay balance; otherwise the charge is reported as
            // failed.
            if (null != currentFragment && (currentFragment instanceof PaymentFragment || currentFragment instanceof WalletFragment || currentFragment instanceof NavBarPayment)) {
                if (authorizationResult != null) {
                    updateAPayBalance();
                } else {
                    chargeAction(false, "amazon");
                }
            }
        } else if (requestCode == WelneDorConstant.RequestCode.UPI_INTENT) {
            // UPI intent result, verified against the server. The UPI app's "response" extra is
            // optional; the transaction id from shared state is sent either way.
            String intentResponse = null;
            if (data != null && data.getExtras() != null && data.getExtras().containsKey("response"))
                intentResponse = data.getExtras().getString("response");
            // UPI_INTENT sends null when the response extra is missing, while GPAY_DATA below
            // sends the empty string.
            upiTransitionCall(intentResponse, currentFragment);

        } else if (requestCode == 24672) {
            // PayZapp
            chargePayzappApiCall(data);
        } else if (requestCode == WelneDorConstant.RequestCode.GPAY_DATA) {
            // UPI payment
            String commonResponse = "";
            if (data != null && data.getExtras() != null && data.getExtras().containsKey("paymentDataJson"))
                commonResponse = data.getExtras().getString("paymentDataJson");
            upiTransitionCall(commonResponse, currentFragment);
        } else if (requestCode == WelneDorConstant.RequestCode.CHROME_INTENT && !AppUtility.getSharedState().isFromPayPalProcessCompletePage()) {
            // PayPal payment
            payPalTransitionCall();
        } else if (requestCode == WelneDorConstant.RequestCode.PAYPAL_LINKING) {
            // PayPal account link
            paypalLinkAction();
        } else if (currentFragment != null && currentFragment instanceof MenuFragment) {
            // These screens receive the result directly, so the GPS branch below is skipped while
            // they are on top.
            currentFragment.onActivityResult(requestCode, resultCode, data);
        } else if (currentFragment != null && ((currentFragment instanceof SearchFragment ||currentFragment instanceof DefaultSearchFragment))) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        } else if (currentFragment != null && currentFragment instanceof OrderFragment) {

            currentFragment.onActivityResult(requestCode, resultCode, data);

        }else if (currentFragment != null && currentFragment instanceof AddAddressFragment) {

            currentFragment.onActivityResult(requestCode, resultCode, data);

        } else  {
            // GPS enable dialog
            if (requestCode == REQUEST_CHECK_GPS) {
                if (isGpsActivated()) {
                    // Resetting the flag lets initLocationPermission ask again now that location
                    // is on.
                    isPermissionPopupShown = false;
                    initLocationPermission();
                    hideProgressBar();
                    CleverEventPushUtility.getCleverEventPushUtility().triggerNormalPopupEvent(MainActivity.this,"pop up","Gps Dialog","allow","alert");
                } else {
                    hideProgressBar();
                    // With location still off, the default address flow is used instead.
                    setDefaultLoc();
                    CleverEventPushUtility.getCleverEventPushUtility().triggerNormalPopupEvent(MainActivity.this,"pop up","Gps Dialog","cancel","alert");
                }

            } else if (requestCode == 1972) {
                // GPS enable dialog opened from navigation
                initLocationPermission();
            }
            // The current fragment also gets the result after the GPS handling.
            if (currentFragment != null)
                currentFragment.onActivityResult(requestCode, resultCode, data);

        }

        // super runs after the handling above for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * Back first closes the video, then the drawer. Only then is BackPressedAction asked, and not
     * while back is disabled in shared state or the app is in the background.
     */
    @Override
    public void onBackPressed() {
        if (videoLayout.getVisibility() == View.VISIBLE) {
            videoLayout.setVisibility(View.GONE);
            video.stopPlayback();
        } else if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (!AppUtility.getSharedState().isDisableBackPress() && !isInBackground()) {
            BackPressedAction.getBackPressedAction().onBackPressed(MainActivity.this);
        }
    }

    /**
     * The call button dials the stored call-us number and logs the current screen's tag, or "menu"
     * when there is none. The remove button stops and hides the video.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_activity_main_call_order) {
            if (!isInBackground()) {
                callPhoneBulkOrder();
                String tag = "menu";
                if (null != getCurrentFragment() && StringUtils.isNotBlank(getCurrentFragment().getTAG())) {
                    tag = getCurrentFragment().getTAG();
                }
                CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(MainActivity.this,"Clicked","call us",tag);
            }
        } else if (v.getId() == R.id.tv_activity_main_remove) {
            if (videoLayout.getVisibility() == View.VISIBLE) {
                // suspend releases the player along with stopping playback; the controller is
                // hidden with the layout.
                video.stopPlayback();
                video.suspend();
                ctlr.setVisibility(View.GONE);
                videoLayout.setVisibility(View.GONE);

            }
        }
    }

    public void hideGift() {
        if (getCurrentFragment() instanceof MenuFragment) {
            ((MenuFragment) getCurrentFragment()).hideGift();
        }
    }

    /**
     * View factory for an ImageSwitcher. Each view fills the width, wraps its height, stretches
     * its image with FIT_XY, and has a background of -1, the ARGB int for opaque white.
     */
    @Override
    public View makeView() {
        ImageView i = new ImageView(this);
        i.setBackgroundColor(-1);
        i.setScaleType(ImageView.ScaleType.FIT_XY);
        i.setLayoutParams(new
                ImageSwitcher.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return i;
    }

    public boolean isOrderConfirmed() {
        return isOrderConfirmed;
    }
    /**
     * Posts to the UI thread, so network callbacks on other threads may call it; showProgressBar
     * has no such wrapper and needs the main thread.
     */
    public void hideProgressBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressLayout != null)
                    mProgressLayout.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Opens the Amazon Pay authorization page in a custom tab; its result comes back through
     * onActivityResult.
     */
    public void linkUsingAuthIntent(CustomTabsIntent customTabsIntent) {
        Intent authorizationIntent = AmazonPay.getAuthorizationIntent(this, customTabsIntent);
        // AmazonKey.REQUEST_CODE must match the Amazon Pay branch in onActivityResult.
        startActivityForResult(authorizationIntent, WelneDorConstant.AmazonKey.REQUEST_CODE);
    }

    /**
     * Lifts all StrictMode thread checks, then sets up Places, Google Pay, shortcuts, the splash
     * and analytics, parses the launching intent and starts the config call. The splash views are
     * looked up before initSplashAnim uses them; the drawer is bound much later, in initializeApp.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        try {
            if (!Places.isInitialized()) {
                // A failed Places setup is swallowed, and the rest of onCreate goes on.
                Places.initialize(getApplicationContext(), AppUtility.getGeoAPIKey(this));
            }
        } catch (Exception exception) {
        }

        paymentsClient = Wallet.getPaymentsClient();

        FMApplication.getInstance().setMainActivity(this);

        //createAppShortcuts
        createAppShorcuts();

        // Full screen lasts through the splash; the welcome animation's end, or networkAction,
        // turns it off.
        toggleFullscreen(true);
        setStatusBar();
        // A shortcut launch stores its DTO before the splash starts; handleDeeplink below parses
        // it again and routes it.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("app_shortcuts")) {
            fetchDeeplinkDataFromShortcutIntent(getIntent().getExtras());
        }
        splashLayout = (RelativeLayout) findViewById(R.id.rl_main_activity_splash);
        rlLoadingLayout = (RelativeLayout) findViewById(R.id.rl_loading_layout);
        ivSplashClublogo = (ImageView) findViewById(R.id.iv_splash_fresh_club);
        rlHideSteam = (RelativeLayout) findViewById(R.id.rl_hideSteamlayout);
        rlHideBottomLayout = (RelativeLayout) findViewById(R.id.rl_hidelayout);
        ivLogo = (ImageView) findViewById(R.id.iv_splash_logo_image);

        ivWelnedor = (ImageView) findViewById(R.id.iv_splash_logo_word_mark);
        ivorangeLeftBowl = (ImageView) findViewById(R.id.iv_splash_orange_light);
        ivOrangeRightBowl = (ImageView) findViewById(R.id.iv_splash_orange);
        ivPinkOval = (ImageView) findViewById(R.id.iv_splash_oval);
        ivBlueRhombus = (ImageView) findViewById(R.id.iv_splash_rhombus);
        ivGreenHalf = (ImageView) findViewById(R.id.iv_splash_green_half);

        ivFireA1 = (ImageView) findViewById(R.id.fire_a_1);
        ivFireA2 = (ImageView) findViewById(R.id.fire_a_2);
        ivFireA3 = (ImageView) findViewById(R.id.fire_a_3);
        ivFireA4 = (ImageView) findViewById(R.id.fire_a_4);

        ivFireB1 = (ImageView) findViewById(R.id.fire_b_1);
        ivFireB2 = (ImageView) findViewById(R.id.fire_b_2);

        ivFireC1 = (ImageView) findViewById(R.id.fire_c_1);
        ivFireC2 = (ImageView) findViewById(R.id.fire_c_2);
        ivFireC3 = (ImageView) findViewById(R.id.fire_c_3);

        ivSteamLeft = (ImageView) findViewById(R.id.iv_splash_steam_left);
        ivSteamRight = (ImageView) findViewById(R.id.iv_splash_steam_right);
        tvWelcome = (TextView) findViewById(R.id.tv_welcome_back);
        tvName = (TextView) findViewById(R.id.tv_name);

        mProgressLayout = (RelativeLayout) findViewById(R.id.rl_activity_main_progress);
        noInternetVariant = (CardView) findViewById(R.id.rl_activity_main_internet_error_field_variant);
        this.noInternetVariant.setVisibility(View.GONE);

        findViewById(R.id.tv_activity_main_call_order).setOnClickListener(this);

        videoLayout = (RelativeLayout) findViewById(R.id.rl_activity_main_video_player);
        TextView removeVideo = (TextView) findViewById(R.id.tv_activity_main_remove);
        video = (VideoView) findViewById(R.id.vv_activity_main_video);
        removeVideo.setOnClickListener(this);

        // configApiCall also starts the last-location read.
        configApiCall();
        initSplashAnim();

        appsFlyerInit();
        CleverEventPushUtility.getCleverEventPushUtility().triggerSplashCleverTap(this, "Splash", 1);
        CleverEventPushUtility.getCleverEventPushUtility().triggerAppOpenedCleverTap(this, "App opened");
        AppHelper.getAppHelper().updateContactNumber();


        if (AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn()) {
            // The Amazon Pay balance is fetched only for a signed-in user.
            AmazonPayAction.gAmazonPayAction().getBalanceAsyncCall(this);
        }
        AppUtility.getSharedState().setApplyFreshmoney(true);
        AppUtility.recentPaymentMethodCountHandling();
        processIntent(getIntent());
        handleDeeplink(getIntent());
        // Cleared after the intent is handled, so no sign-in replay is pending when the activity
        // starts.
        AppUtility.getSharedState().setDeeplinkRouting(false);

        try {
            // PayZapp is set up only when shared state allows it, and any exception during setup
            // is swallowed.
            if (!AppUtility.getSharedState().payzappDisable()) {
                PayZappAction.getPayZappActionInstance().initializePayZapp();
            }
        } catch (Exception e) {

        }

        // Request notification permission
        askNotificationPermission();
    }

    /**
     * Resets the marketing-popup flag and re-enables back press in shared state once this activity
     * is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtility.getSharedState().setShowMarketingPopup(true);
        AppUtility.getSharedState().setDisableBackPress(false);
    }

    /**
     * Marks the new drawer options as viewed, re-enables drawer taps, and raises the drawer above
     * the other views.
     */
    public void onDrawerOpenedAction() {
        AppUtility.getBeanFactory().getSharePreferenceUtil().setIsNewHamburgerOptionViewed(true);
        isHamburgerDrawableEnabled = true;

        this.drawerLayout.bringToFront();
        this.drawerLayout.requestLayout();
    }

    /**
     * setIntent runs first, so getIntent in handleDeeplink and processIntent sees the new intent.
     * A PayPal custom-tab redirect validates the order before the usual intent handling.
     */
    @Override
    public final void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        if (null != intent && intent.getAction() != null && PaypalProcessComplete.CUSTOM_TAB_REDIRECT_ACTION.equals(intent.getAction())) {
            payPalTransitionCall();
        }
        processIntent(getIntent());
        handleDeeplink(intent);
    }

    /**
     * The connectivity subscription ends here, and onResume makes a new one. The sticky success
     * message is reset to "NA".
     */
    @Override
    public final void onPause() {
        super.onPause();
        safelyDispose(networkDisposable);
        AppUtility.getBeanFactory().getSharePreferenceUtil().setSuccessStickyMessage("NA");
        try {
            CleverEventPushUtility.getCleverEventPushUtility().triggerWentToEvent(this, "Went To", "bg");
        } catch (Exception e) {
        }
    }

    /**
     * Subscribes to connectivity on every resume, and calls PaymentFragment's onResume again when
     * it is on top.
     */
    @Override
    public final void onResume() {
        super.onResume();
        initNetwork();
        final Fragment fragmentById = getSupportFragmentManager().findFragmentById(R.id.activity_main_mainframe);
        if (fragmentById instanceof PaymentFragment) {
            fragmentById.onResume();
        }
        try {
            CleverEventPushUtility.getCleverEventPushUtility().triggerWentToEvent(this, "Went To", "fg");
        } catch (Exception e) {
        }
    }

    /**
     * Adds "outstate" = "appfinish" to the saved state before the framework saves its own.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("outstate", "appfinish");
        super.onSaveInstanceState(outState);
    }

    /**
     * Refreshes the local user and resets the user address to the last catalogue address; the
     * drawer is redrawn only when a user is present.
     */
    public void onSignInSuccessFull() {
        userDTO = AppUtility.getSharedState().getOrderUserDTO();
        AppUtility.getSharedState().setAddressDTOHashMap(LocationAddressEnum.USER_ADDRESS,
                CatalogueFetchAction.getCatalogueFetchAction().getLastFetchedCatalogAddress());
        if (userDTO != null) {
            prepareDrawer();
        }
    }

    /**
     * Asks for confirmation. Yes signs out through signOutConfirmed; no only closes the dialog.
     */
    public void onSignOutClicked() {
        new MaterialDialog.Builder(this)
                .content(getResources().getString(R.string.are_you_sure))
                .positiveText(getResources().getString(R.string.yes))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        signOutConfirmed();
                        dialog.dismiss();
                    }
                })
                .negativeText(getResources().getString(R.string.no))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Same as onSignInSuccessFull, then applies a stored referral code once the user's number is
     * verified.
     */
    public void onSignUpSuccessFull() {
        userDTO = AppUtility.getSharedState().getOrderUserDTO();
        AppUtility.getSharedState().setAddressDTOHashMap(LocationAddressEnum.USER_ADDRESS,
                CatalogueFetchAction.getCatalogueFetchAction().getLastFetchedCatalogAddress());
        if (userDTO != null) {
            prepareDrawer();

            if (!AppUtility.getBeanFactory().getSharePreferenceUtil().getReferralCode().equalsIgnoreCase("") && userDTO.isMobileNumberVerified()) {

                applyReferralCode();
            }
        }
    }

    /**
     * A push with pageId is parsed on each start until fetchDeeplinkDataFromIntent removes its
     * wzrk_pn key. Other pushes and plain intents go to handleIntent once, guarded by
     * isDeeplinkConsumed.
     */
    @Override
    public void onStart() {
        super.onStart();
        isMainActivityCreated = true;
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("wzrk_pn")) {
            if (getIntent().getExtras().containsKey("pageId")) {
                fetchDeeplinkDataFromIntent(getIntent().getExtras());
            } else if (!isDeeplinkConsumed) {
                handleIntent(getIntent().getExtras(), getIntent().getData());
                isDeeplinkConsumed = true;
            }
        } else if ((getIntent().getExtras() != null || getIntent().getData() != null) && !isDeeplinkConsumed) {
            handleIntent(getIntent().getExtras(), getIntent().getData());
            isDeeplinkConsumed = true;
        }
    }

    /**
     * Clearing isPermissionPopupShown lets the next start ask for location again; the connectivity
     * subscription is disposed here too.
     */
    @Override
    public final void onStop() {
        super.onStop();
        isPermissionPopupShown = false;
        isMainActivityCreated = false;
        safelyDispose(networkDisposable);
    }

    /**
     * After a password reset, the user event is logged, the menu rebuilt, any stored referral code
     * applied, and the drawer refreshed. Then loginAction reopens the payment, Fresh Pass or
     * gift-card screen the user was heading to.
     */
    public void onSuccessForgotPassword() {
        triggerUserIdentifiedEvent("Forgot password", LoginMode.RESET,
                AppUtility.getSharedState().getOrderUserDTO(), "success", "", "");
        clearAlltoMenu();
        if (!AppUtility.getBeanFactory().getSharePreferenceUtil().getReferralCode().equalsIgnoreCase("")) {
            applyReferralCode();
        }
        onSignInSuccessFull();
        if (loginAction != null) {
            switch (loginAction) {
                case NAVBAR_PAYMENT:
                    showNavBarPayment();
                    break;
                case FRESH_PASS:
                    showFreshPass();
                    break;
                case PURCHASE_GIFT_CARD:
                    showPurchaseGiftCard();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The cart opens only when the user is signed in (an active Facebook access token or the app's
     * own sign-in) and a user is in shared state; otherwise the stored login status is set to
     * false and sign-up is shown. The analytics event is sent in both cases.
     */
    public void onViewCartClickAction() {
        boolean isLoggedIn = AccessToken.isCurrentAccessTokenActive() || AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn();
        OrderUserDTO orderUserDTO = AppUtility.getSharedState().getOrderUserDTO();
        if (isLoggedIn && orderUserDTO != null) {
            onCartLoad();
        } else {
            AppUtility.getBeanFactory().getSharePreferenceUtil().loginStatus(false);
            showSignUp();
        }
        try {
            CleverEventPushUtility.getCleverEventPushUtility().triggerCartClickedCleverTap(this, "Cart clicked",
                    AppUtility.getBeanFactory().getCartManager().getSaveCart(), getSourceScreen());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Validates the PayPal order only when shared state holds a transaction id; the result goes to
     * paypalOrderAction.
     */
    public void payPalTransitionCall() {
        if (StringUtils.isNotBlank(AppUtility.getSharedState().getOrderTransId())) {
            showProgressBar();
            AppUtility.getBeanFactory().getPaymentManager().paypalOrderValidAPICall(AppUtility.getSharedState().getOrderTransId(),
                    new CallBack() {
                        @Override
                        public void onSuccess(Object result) {
                            hideProgressBar();
                            paypalOrderAction(true);
                        }

                        @Override
                        public void onFailure(AuthenticationRestError error) {
                            hideProgressBar();
                            paypalOrderAction(false);
                        }
                    });
        }
    }

    /**
     * Tells whichever PayPal screen is on top that linking succeeded.
     */
    public void paypalLinkAction() {

        final Fragment fragmentById = getSupportFragmentManager().findFragmentById(R.id.activity_main_mainframe);
        if (fragmentById != null) {
            if (fragmentById instanceof PayPalOptionSelectionFragment) {
                ((PayPalOptionSelectionFragment) fragmentById).onLinkingSuccess();
            }

            if (fragmentById instanceof PayPalLinkingFragment) {
                ((PayPalLinkingFragment) fragmentById).onLinkingSuccess();
            }
        }

    }

    /**
     * Passes the PayPal result to PaymentFragment or PayPalOptionSelectionFragment. It is logged
     * with "PayPal" as the order label unless the screen is a NativePaymentPayFragment.
     */
    public void paypalOrderAction(boolean isSuccess) {
        final Fragment fragmentById = getSupportFragmentManager().findFragmentById(R.id.activity_main_mainframe);
        if (fragmentById != null) {
            if (fragmentById instanceof PaymentFragment) {
                ((PaymentFragment) fragmentById).postOrderCreated(isSuccess);
            } else if (fragmentById instanceof PayPalOptionSelectionFragment) {
                ((PayPalOptionSelectionFragment) fragmentById).postOrderCreation(isSuccess);
            }

            if ((!(fragmentById instanceof NativePaymentPayFragment))) {
                if (isSuccess) {
                    CleverEventPushUtility.getCleverEventPushUtility().paymentCleverEvent(this, AppUtility.getSharedState().getValidateCartResponse(),
                            PaymentMode.WALLET.getValue(), "PayPal", getResources().getString(R.string.success));
                } else {
                    CleverEventPushUtility.getCleverEventPushUtility().paymentCleverEvent(this, AppUtility.getSharedState().getValidateCartResponse(),
                            PaymentMode.WALLET.getValue(), "PayPal", getResources().getString(R.string.failure));
                }
            }
        }
    }

    /**
     * Plays videoUrl in the in-app player, with a new controller each time.
     */
    public void playVideo(String videoUrl) {

        videoLayout.setVisibility(View.VISIBLE);
        video.setVideoPath(videoUrl);
        ctlr = new MediaController(MainActivity.this);
        ctlr.setVisibility(View.VISIBLE);
        ctlr.setMediaPlayer(video);
        video.setMediaController(ctlr);
        video.requestFocus();

        // Returning true marks the error as handled, so VideoView shows no dialog of its own and
        // the completion listener is not called.
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                video.stopPlayback();
                video.suspend();
                ctlr.setVisibility(View.GONE);
                videoLayout.setVisibility(View.GONE);
                Toast.makeText(MainActivity.this, "Error in Playback", Toast.LENGTH_SHORT).show();
                return true;
            }
        });


        video.start();

    }

    /**
     * On low memory it shows a dialog instead of playing. Otherwise, when the YouTube service is
     * available, it launches the standalone player for the id taken from videoUrl: start at 0 ms,
     * autoplay, lightbox mode. The result returns to onActivityResult under
     * REQ_START_STANDALONE_PLAYER. A null videoUrl does nothing.
     */
    public void playYoutubeVideo(String videoUrl) {
        if (!getAvailableMemory().lowMemory) {
            if (videoUrl != null) {
                final YouTubeInitializationResult result = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(this);
                if (result.equals(YouTubeInitializationResult.SUCCESS)) {
                    String apiKey = "YOUR_YOUTUBE_API_KEY";
                    Intent intent = YouTubeStandalonePlayer.createVideoIntent(
                            this, apiKey, getYouTubeId(videoUrl), 0, true, true);
                    if (intent != null) {
                        // NO_HISTORY is added only when some activity can handle the intent; the
                        // intent is started either way.
                        if (canResolveIntent(intent)) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        }
                        startActivityForResult(intent, REQ_START_STANDALONE_PLAYER);
                    } else {
                        // Could not resolve the intent - the YouTube API service needs to be installed or updated.
                        YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(this, REQ_RESOLVE_SERVICE_MISSING)
                                .show();
                    }
                    CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(this, "Clicked", "view video", "menu catalog");
                } else {
                    Toast.makeText(this, "Unable to play the video", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // A fresh AppPopupDialogAction instance is made here rather than the shared one.
            AppPopupDialogAction action = new AppPopupDialogAction();
            action.verificationDialog(MainActivity.this, new DialogDataDTO("Low on Memory", "Your Device is running low on memory, video won't play ! ",
                    "Ok", "", false), new UserActionListener() {
                @Override
                public void onConfirm() {
                    // Ok closes this dialog by itself; the activity's dialog field holds another one.
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }
    
    /**
     * Runs after the user's number is verified. With an empty back stack, the menu is added if the
     * frame is empty or refreshed if it is on top. Otherwise the edit-profile screen closes
     * through back press, the menu refreshes, or the refer screen re-runs onResume. Any pending
     * deep link is routed last.
     */
    public void postUserVerification(){
		BaseFragment currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.activity_main_mainframe);
		int fragmentBackStackCount = getSupportFragmentManager().getBackStackEntryCount();
		
		if(fragmentBackStackCount == 0){
			if (currentFragment == null) {
	            AppUtility.getSharedState().setShouldFetchCatalogue(true);
	            showFragment(new MenuFragment(), MenuFragment.TAG, 11);
	            showProgressBar();
			}else if(currentFragment instanceof MenuFragment){
				MenuFragment currentChildFragment = (MenuFragment) currentFragment;
				AppUtility.getSharedState().setShouldFetchCatalogue(true);
				currentChildFragment.refreshCataloguePage();
			}
		}else{
			if (null != currentFragment && currentFragment instanceof EditUserProfileFragment) {
				onBackPressed();
			}else if(currentFragment instanceof MenuFragment){
				MenuFragment currentChildFragment = (MenuFragment) currentFragment;
				AppUtility.getSharedState().setShouldFetchCatalogue(true);
				currentChildFragment.refreshCataloguePage();
			}else if(currentFragment instanceof NavBarReferEarnFragment){
				NavBarReferEarnFragment currentChildFragment = (NavBarReferEarnFragment) currentFragment;
				AppUtility.getSharedState().setShouldFetchCatalogue(true);
				currentChildFragment.onResume();
			}
		}
		
		if (AppUtility.getSharedState().getDeepLinkingDTO() != null) {
			deepLinkingRouting();
		}
    }
    
    /**
     * Fills the drawer header and items from the cached user. Both the user and guest blocks are
     * hidden first, and exactly one is shown again below.
     */
    public void prepareDrawer() {
		OrderUserDTO orderUserDTO = AppUtility.getSharedState().getOrderUserDTO();

		if (userLayout != null) {
			userLayout.setVisibility(View.GONE);
		}

		if (rlForGuestUser != null) {
			rlForGuestUser.setVisibility(View.GONE);
		}

		// The header shows the email, and the first name only when it is not blank.
		if (orderUserDTO != null) {
			drawerEmail.setVisibility(View.VISIBLE);
			drawerEmail.setText(orderUserDTO.getEmail());
			drawerName.setVisibility(View.GONE);
			if (StringUtils.isNotBlank(orderUserDTO.getFirstName())) {
				drawerName.setText(orderUserDTO.getFirstName());
				drawerName.setVisibility(View.VISIBLE);
			}
			// Glide shows the default avatar while loading and on error, and loads a quarter-size
			// thumbnail first.
			if(getApplicationContext() != null)
				GlideApp.with(getApplicationContext())
						.load(orderUserDTO.getProfilePic())
						.error(R.drawable.img_defaultavatar)
						.placeholder(R.drawable.img_defaultavatar)
						.centerCrop()
						.thumbnail(0.25f)
						.into(userProfile);
		}

		// Signed-in items need a sign-in (an active Facebook access token or the app's own) and a
		// cached OrderUserDTO; either missing puts the drawer in guest mode.
		if ((AccessToken.isCurrentAccessTokenActive() || AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn()) && AppUtility.getSharedState().getOrderUserDTO() != null) {
			tvAddresses.setVisibility(View.VISIBLE);
			icnAddresses.setVisibility(View.VISIBLE);
			tvTrackOrder.setVisibility(View.VISIBLE);
			icnTrackOrder.setVisibility(View.VISIBLE);
			tvPayment.setVisibility(View.VISIBLE);
			icnPayment.setVisibility(View.VISIBLE);
			tvNotification.setVisibility(View.VISIBLE);
			tvOffers.setVisibility(View.VISIBLE);
			// Favourites appear only when shared state enables them.
			if (AppUtility.getSharedState().favEnabled()) {
				tvFavourites.setVisibility(View.VISIBLE);
				icnFavourites.setVisibility(View.VISIBLE);
			}
			tvFreshmoney.setVisibility(View.VISIBLE);
			tvFreshmoneyAmount.setVisibility(View.VISIBLE);
			icnFreshmoney.setVisibility(View.VISIBLE);
			rlForGuestUser.setVisibility(View.GONE);
			userLayout.setVisibility(View.VISIBLE);

			// Example: a balance of 150 shows the rupee-prefixed "150" in color_code_2ebd59; 0 or
			// less shows "0" in color_code_d0021b.
			if (AppUtility.getSharedState().getOrderUserDTO() != null
					&& AppUtility.getSharedState().getOrderUserDTO().getWalletBalance() > 0) {

				tvFreshmoneyAmount.setText(AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(
						AppUtility.getSharedState().getOrderUserDTO().getWalletBalance())));

				tvFreshmoneyAmount.setTextColor(FMApplication.getContext().getResources().getColor(R.color.color_code_2ebd59));

			} else {
				tvFreshmoneyAmount.setText(AppUtility.addRuppeSymbolWithOutSpace("0"));
				tvFreshmoneyAmount.setTextColor(FMApplication.getContext().getResources().getColor(R.color.color_code_d0021b));
			}

			// Only the first offer string is shown.
			if (AppUtility.getSharedState().getOrderUserDTO().getFmOffers() != null
					&& !AppUtility.getSharedState().getOrderUserDTO().getFmOffers().isEmpty()
					&& AppUtility.getSharedState().getOrderUserDTO().getFmOffers().get(0) != null) {

				tvFreshmoneyOffer.setVisibility(View.VISIBLE);
				tvFreshmoneyOffer.setText(AppUtility.getSharedState().getOrderUserDTO().getFmOffers().get(0));

			} else {

				tvFreshmoneyOffer.setVisibility(View.GONE);
			}

			rlFreshClub.setVisibility(View.VISIBLE);

		} else {
			tvAddresses.setVisibility(View.GONE);
			icnAddresses.setVisibility(View.GONE);
			tvTrackOrder.setVisibility(View.GONE);
			icnTrackOrder.setVisibility(View.GONE);
			tvPayment.setVisibility(View.GONE);
			icnPayment.setVisibility(View.GONE);
			tvFavourites.setVisibility(View.GONE);
			icnFavourites.setVisibility(View.GONE);
			tvFreshmoney.setVisibility(View.GONE);
			tvFreshmoneyAmount.setVisibility(View.GONE);
			tvFreshmoneyOffer.setVisibility(View.GONE);
			icnFreshmoney.setVisibility(View.GONE);
			userLayout.setVisibility(View.GONE);

			rlForGuestUser.setVisibility(View.VISIBLE);
		}
		// Joins the three club offers with " ∙ ". Example: "A", blank, "C" gives "A ∙ C", while a
		// blank first offer followed by "B" gives " ∙ B".
		StringBuilder clubOffer = new StringBuilder();

		// Without a stored AB response and config, the club offer text keeps its previous value.
		if (AppUtility.getBeanFactory().getSharePreferenceUtil().getABResponse() != null && AppUtility.getBeanFactory().getSharePreferenceUtil().getABResponse().getConfig() != null) {

			if (StringUtils.isNotBlank(ABActionHelper.getAbActionHelper().getConfigMapValue("cluboffer1"))) {
				clubOffer.append(ABActionHelper.getAbActionHelper().getConfigMapValue("cluboffer1"));
			}
			if (StringUtils.isNotBlank(ABActionHelper.getAbActionHelper().getConfigMapValue("cluboffer2"))) {
				clubOffer.append(" \u2219 ").append(ABActionHelper.getAbActionHelper().getConfigMapValue("cluboffer2"));

			}
			if (StringUtils.isNotBlank(ABActionHelper.getAbActionHelper().getConfigMapValue("cluboffer3"))) {
				clubOffer.append(" \u2219 ").append(ABActionHelper.getAbActionHelper().getConfigMapValue("cluboffer3"));

			}

			 tvFreshClubOffer.setText(clubOffer);
		}

		tvReferOffer.setVisibility(View.GONE);
		
		// The referral offer is read from config even when no AB response is stored.
		if (StringUtils.isNotBlank(ABActionHelper.getAbActionHelper().getConfigMapValue("referralOffer"))) {

			tvReferOffer.setVisibility(View.VISIBLE);
			tvReferOffer.setText(ABActionHelper.getAbActionHelper().getConfigMapValue("referralOffer"));

		}
		
		// Vote up is hidden on every call.
		icnVoteUp.setVisibility(View.GONE);
		tvVoteUp.setVisibility(View.GONE);
	}

    /**
     * Redraws the menu list or refreshes the cart, whichever is on top.
     */
    public void refreshMenu() {
        BaseFragment currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.activity_main_mainframe);
        if (currentFragment != null && currentFragment instanceof MenuFragment) {
            MenuFragment currentChildFragment = (MenuFragment) currentFragment;
            currentChildFragment.notifyAdapter();
        } else if (currentFragment != null && currentFragment instanceof CartFragment) {
            CartFragment childFragment = (CartFragment) currentFragment;
            childFragment.refresh();
        }

    }

    /**
     * Asks the server for a default address. With showDefault set, its first address becomes the
     * selected DEFAULT_ADDRESS and the last catalogue address, and the menu opens. Otherwise, or
     * on failure, the default search screen opens. The showDefault case needs at least one address
     * in the list.
     */
    public void setDefaultLoc() {
        AddressDTO addressDTO = new AddressDTO();

        AppUtility.getBeanFactory().getUserManager().getDefaultAddress(addressDTO, new CallBack() {
            @Override
            public void onSuccess(Object successObj) {

                DefaultAddressResponse defaultAddressResponse = (DefaultAddressResponse) successObj;
                AppUtility.getSharedState().setDefaultAddressResponse(defaultAddressResponse);
                if (defaultAddressResponse.isShowDefault()) {
                    AppUtility.getSharedState().setAddressEnum(LocationAddressEnum.DEFAULT_ADDRESS);
                    AppUtility.getSharedState().setAddressDTOHashMap(LocationAddressEnum.DEFAULT_ADDRESS, defaultAddressResponse.getDefaultAddress().get(0));
                    CatalogueFetchAction.getCatalogueFetchAction().setLastFetchedCatalogAddress(defaultAddressResponse.getDefaultAddress().get(0));
                    showFragment(new MenuFragment(), MenuFragment.TAG, 11);
                    showProgressBar();
                }else {
                    showFragment(new DefaultSearchFragment(), DefaultSearchFragment.TAG, 11);

                }

            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                AppUtility.getSharedState().setDefaultAddressResponse(null);
                showFragment(new DefaultSearchFragment(), DefaultSearchFragment.TAG, 11);
            }
        });
    }
    
    public void setLoginAction(LoginAction loginAction) {

        this.loginAction = loginAction;

    }

    public void setMenuVersion(String menuVersion) {
        this.menuVersion = menuVersion;
    }

    public void setMerlinsBeard(boolean merlinsBeard) {

        this.merlinsBeard = merlinsBeard;

    }

    public void setMode(String mode) {

        this.mode = mode;

    }

    /**
     * Marks the offers item only for a signed-in user with a cached user, once the drawer views
     * are bound.
     */
    public void setOfferSelectionOnSPAction() {

		if ((AccessToken.isCurrentAccessTokenActive() || AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn()) && AppUtility.getSharedState().getOrderUserDTO() != null) {

			if (tvOffers != null && icnOffers != null) {
				setNavItemSelected(tvOffers, icnOffers);
			}

		}

	}
    
    public void setOrderConfirmed(boolean orderConfirmed) {

        isOrderConfirmed = orderConfirmed;

    }
    
    public void setOrderContactInfo(String orderContactInfo) {

		this.orderContactInfo = orderContactInfo;

	}
    
    public void setProductSource(String onProductSource) {

        this.productSource = onProductSource;

    }
    
    public void setSignInAction(String signInAction) {

        this.signInAction = signInAction;

    }
    
    public void setSourceScreen(String source) {
        this.sourceScreen = source;
    }

    /**
     * OK clears the cart-version-change flag, closes the dialog, and refreshes the menu or cart.
     */
    public void showCartIsNotValid() {

		dialog = new MaterialDialog.Builder(MainActivity.this)
				.autoDismiss(false)
				.content(getResources().getString(R.string.our_menu_has_refreshed))
				.neutralText(getResources().getString(R.string.ok))
				.onNeutral(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {

						AppUtility.getSharedState().setCartVersionChange(false);
						dialog.dismiss();
						MainActivity.this.refreshMenu();
						materialDialog.dismiss();

					}
				})
				.build();

		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		if (null != dialog && !dialog.isShowing())
			dialog.show();
	}

    /**
     * Guests get WelcomeFragment and unverified users the OTP screen, both with loginAction
     * FRESHCLUB so the flow can resume afterwards. Verified users get FreshClubPDP unless it is
     * already on top, and loginAction returns to DEFAULT.
     */
    public void showClubPDP(boolean viaMenu) {

		if (!(AccessToken.isCurrentAccessTokenActive() || AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn()) || AppUtility.getSharedState().getOrderUserDTO() == null) {
			setLoginAction(LoginAction.FRESHCLUB);
			setSignInAction(FMApplication.getContext().getResources().getString(R.string.fresh_club_action));
			showFragment(new WelcomeFragment(), WelcomeFragment.TAG);
		} else {

			if (!AppUtility.getSharedState().getOrderUserDTO().isMobileNumberVerified()) {

				setLoginAction(LoginAction.FRESHCLUB);
				verifyUserWithOTP(AppUtility.getSharedState().getOrderUserDTO().getMobileNumber());

			} else {

				if (!(getCurrentFragment() instanceof FreshClubPDP)) {
					FreshClubPDP freshClubPDP = new FreshClubPDP();
					freshClubPDP.setValues(viaMenu);
					showFragment(freshClubPDP, FreshClubPDP.TAG, 15);
					AppUtility.getSharedState().setShouldFetchCatalogue(false);
				}
				setLoginAction(LoginAction.DEFAULT);

			}
		}
	}

    /**
     * Same gate as showClubPDP, with FRESH_PASS; the sign-in action text is the Fresh Club one.
     */
    public void showFreshPass() {

		if (!(AccessToken.isCurrentAccessTokenActive() || AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn()) || AppUtility.getSharedState().getOrderUserDTO() == null) {
			setLoginAction(LoginAction.FRESH_PASS);
			setSignInAction(FMApplication.getContext().getResources().getString(R.string.fresh_club_action));
			showFragment(new WelcomeFragment(), WelcomeFragment.TAG);
		} else {

			if (!AppUtility.getSharedState().getOrderUserDTO().isMobileNumberVerified()) {

				setLoginAction(LoginAction.FRESH_PASS);
				verifyUserWithOTP(AppUtility.getSharedState().getOrderUserDTO().getMobileNumber());

			} else {
				setLoginAction(LoginAction.DEFAULT);
				showFragment(new FreshPassFragment(), FreshPassFragment.TAG);
			}
		}
	}

    /**
     * Same gate for the gifts tab; unlike the others it sets no sign-in action text.
     */
    public void showGiftAction() {

		if (!(AccessToken.isCurrentAccessTokenActive() || AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn()) || AppUtility.getSharedState().getOrderUserDTO() == null) {
			showFragment(new WelcomeFragment(), WelcomeFragment.TAG);
			setLoginAction(LoginAction.GIFT);

		} else {

			if (!AppUtility.getSharedState().getOrderUserDTO().isMobileNumberVerified()) {

				verifyUserWithOTP(AppUtility.getSharedState().getOrderUserDTO().getMobileNumber());
				setLoginAction(LoginAction.GIFT);

			} else {

				NavBarOfferAndGiftSectionFragment offerAndGiftSectionFragment = new NavBarOfferAndGiftSectionFragment();
				offerAndGiftSectionFragment.setValues(false, OfferAndGiftViewPagerAdapter.PAGE_GIFTS);
				showFragment(offerAndGiftSectionFragment, NavBarOfferAndGiftSectionFragment.TAG, 15);
				AppUtility.getSharedState().setShouldFetchCatalogue(false);

			}
		}
	}

    /**
     * Same gate, with QWIK_SILVER, before the gift-card screen.
     */
    public void showGiftCardQwikSilver() {

		if (!(AccessToken.isCurrentAccessTokenActive() || AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn()) || AppUtility.getSharedState().getOrderUserDTO() == null) {
			setLoginAction(LoginAction.QWIK_SILVER);
			setSignInAction(FMApplication.getContext().getResources().getString(R.string.fresh_club_action));
			showFragment(new WelcomeFragment(), WelcomeFragment.TAG);

		} else {

			if (!AppUtility.getSharedState().getOrderUserDTO().isMobileNumberVerified()) {

				setLoginAction(LoginAction.QWIK_SILVER);
				verifyUserWithOTP(AppUtility.getSharedState().getOrderUserDTO().getMobileNumber());

			} else {

				setLoginAction(LoginAction.DEFAULT);
				showFragment(new GifCardQwikSilverFragment(), GifCardQwikSilverFragment.TAG);
			}
		}
	}

    /**
     * Opens the offer and gift section on the given tab with no sign-in check, and clears
     * loginAction.
     */
    public void showGiftSection(int tab) {

		NavBarOfferAndGiftSectionFragment offerAndGiftSectionFragment = new NavBarOfferAndGiftSectionFragment();
		offerAndGiftSectionFragment.setValues(true, tab);
		showFragment(offerAndGiftSectionFragment, NavBarOfferAndGiftSectionFragment.TAG, 15);
		AppUtility.getSharedState().setShouldFetchCatalogue(false);

		setLoginAction(null);
	}

	/**
	 * Without a GPS provider only a toast appears, and no address or screen is chosen.
	 */
	public void showLocationSettingsAlert() {
		if(hasGPSDevice(this)) {
			enableLoc();
		} else{
			Toast.makeText(this,"Gps not Supported",Toast.LENGTH_SHORT).show();
		}
	}
    
    /**
     * Opens the promo code screen with no cart controller and the second value true, then clears
     * loginAction.
     */
    public void showMenuOfferSection() {

		PromoCodeFragment promoCodeFragment = new PromoCodeFragment();
		promoCodeFragment.setCartViewController(null, true);
		showFragment(promoCodeFragment, PromoCodeFragment.TAG);
		CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(this, "Clicked", "menu offer");
		AppUtility.getSharedState().setShouldFetchCatalogue(false);
		setLoginAction(null);

	}

    /**
     * Show Nav bar payment
     */
    public void showNavBarPayment() {
        // Unlike most gates here, this one uses AppUtility.isUserLoggedIn rather than the Facebook
        // token check.
        if (AppUtility.isUserLoggedIn() && AppUtility.getSharedState().getOrderUserDTO() != null) {
            if (!AppUtility.getSharedState().getOrderUserDTO().isMobileNumberVerified()) {
                this.setLoginAction(LoginAction.NAVBAR_PAYMENT);
                this.verifyUserWithOTP(AppUtility.getSharedState().getOrderUserDTO().getMobileNumber());
            } else {
                // Progress shows while wallets and saved cards load; it is hidden before the
                // second request, which runs without it.
                showProgressBar();
                AppUtility.getBeanFactory().getPaymentManager().getWalletAndSavedCards(new CallBack() {
                    @Override
                    public void onFailure(AuthenticationRestError restError) {
                        hideProgressBar();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        hideProgressBar();
                        if (o != null) {
                            final WalletAndSavedCardResponse walletAndSavedCardResponse = (WalletAndSavedCardResponse) o;
                            if (walletAndSavedCardResponse != null && walletAndSavedCardResponse.getWALLET() != null) {
                                ArrayList<WalletOption> walletOptionDTOS = walletAndSavedCardResponse.getWALLET().getList();
                                if (CollectionUtils.isNotEmpty(walletOptionDTOS)) {
                                    for (WalletOption walletOption : walletOptionDTOS) {
                                        // Only the PayPal wallet entry matters. A linked account
                                        // opens NavBarPayment in linked mode and ends the loop. An
                                        // unlinked one loads payment options and opens linking
                                        // with the first enabled deep-link option. With no PayPal
                                        // entry, nothing opens.
                                        if (walletOption.getId().equalsIgnoreCase(PaymentGroup.PAYPAL.toString())) {
                                            if (walletOption.isLinked()) {
                                                NavBarPayment navBarPayment = new NavBarPayment();
                                                navBarPayment.setValues(true);
                                                showFragment(navBarPayment, NavBarPayment.TAG, 15);
                                                setLoginAction(LoginAction.DEFAULT);
                                                return;
                                            } else {
                                                AppUtility.getBeanFactory().getCartManager().getPaymentOptions(true, false, true, new CallBack() {
                                                    @Override
                                                    public void onFailure(AuthenticationRestError restError) {
                                                        hideProgressBar();
                                                    }

                                                    @Override
                                                    public void onSuccess(Object o) {
                                                        // Nothing opens while the wallet response flags an
                                                        // exception.
                                                        if (walletAndSavedCardResponse.getEXCEPTION_IN_WALLET() == null ||
                                                                !walletAndSavedCardResponse.getEXCEPTION_IN_WALLET()) {
                                                            // Only enabled PayPal options that support deep linking are offered
                                                            ArrayList<PaymentMethodOptionDTO> list = AppUtility.getSharedState()
                                                                    .getPaymentMethodsHashMap().get(PaymentGroup.PAYPAL).getPaymentOptions();
                                                            if (CollectionUtils.isNotEmpty(list)) {
                                                                ArrayList<PaymentMethodOptionDTO> paymentMethodOptionDTOS = new ArrayList<>();
                                                                for (PaymentMethodOptionDTO paymentMethodOptionDTO : list) {
                                                                    if (paymentMethodOptionDTO.isEnabled() && paymentMethodOptionDTO.isDeeplink()) {
                                                                        paymentMethodOptionDTOS.add(paymentMethodOptionDTO);
                                                                    }
                                                                }
                                                                if (CollectionUtils.isNotEmpty(paymentMethodOptionDTOS)) {
                                                                    // The first matching option is used; with none,
                                                                    // nothing opens and loginAction is unchanged.
                                                                    PaymentMethodOptionDTO paymentOption = paymentMethodOptionDTOS.get(0);
                                                                    PayPalLinkingFragment payPalLinkingFragment = new PayPalLinkingFragment();
                                                                    payPalLinkingFragment.setData(paymentOption, true);
                                                                    showFragment(payPalLinkingFragment, PayPalLinkingFragment.TAG, 15);
                                                                    setLoginAction(LoginAction.DEFAULT);
                                                                }
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }, false, null);
            }

        } else {
            this.setLoginAction(LoginAction.NAVBAR_PAYMENT);
            this.setSignInAction(FMApplication.getContext().getResources().getString(R.string.fresh_club_action));
            this.showFragment(new WelcomeFragment(), WelcomeFragment.TAG);
        }
    }

    /**
     * Opens the feedback offer page, sliding up, only when the response's flag is set.
     */
    public void showOrderFeedbackOffer(Object responseObject) {
        if (responseObject != null) {
            FeedbackResponseDTO feedbackResponseDTO = (FeedbackResponseDTO) responseObject;
            if (feedbackResponseDTO.getFlag()) {
                // Method for enable the offer on order feedback page
                OrderFeedbackOfferFragment orderFeedbackOfferFragment = new OrderFeedbackOfferFragment();
                orderFeedbackOfferFragment.setValue(feedbackResponseDTO);
                this.showFragment(orderFeedbackOfferFragment, OrderFeedbackOfferFragment.TAG, 12);
            }
        }
    }

    /**
     * Type 12 slides the customization sheet up from the bottom.
     */
    public void showProductCustomizationFragment(final List<ProductAddOnsResponse> addons, final ProductDTO productItem) {
        ProductCustomizationFragment productCustomizationFragment = new ProductCustomizationFragment();
        productCustomizationFragment.setAddons(addons, productItem);
        this.showFragment(productCustomizationFragment, ProductCustomizationFragment.TAG, 12);
    }

    public void showProductCustomizationRemoveItemFragment(ProductDTO productItem) {
        ProductCustomizationRemoveItemFragment productCustomizationRemoveItemFragment = new ProductCustomizationRemoveItemFragment();
        productCustomizationRemoveItemFragment.setProductItem(productItem);
        this.showFragment(productCustomizationRemoveItemFragment, ProductCustomizationRemoveItemFragment.TAG, 12);
    }

    /**
     * Needs the main thread, unlike hideProgressBar.
     */
    public void showProgressBar() {
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same gate as showNavBarPayment, with PURCHASE_GIFT_CARD.
     */
    public void showPurchaseGiftCard() {
        if (AppUtility.isUserLoggedIn() && AppUtility.getSharedState().getOrderUserDTO() != null) {
            if (!AppUtility.getSharedState().getOrderUserDTO().isMobileNumberVerified()) {
                this.setLoginAction(LoginAction.PURCHASE_GIFT_CARD);
                this.verifyUserWithOTP(AppUtility.getSharedState().getOrderUserDTO().getMobileNumber());
            } else {
                this.setLoginAction(LoginAction.DEFAULT);
                this.showFragment(new PurchaseGiftCardFragment(), PurchaseGiftCardFragment.TAG);
            }

        } else {
            this.setLoginAction(LoginAction.PURCHASE_GIFT_CARD);
            this.setSignInAction(FMApplication.getContext().getResources().getString(R.string.fresh_club_action));
            this.showFragment(new WelcomeFragment(), WelcomeFragment.TAG);
        }
    }

    /**
     * Sends a guest to WelcomeFragment with the cart sign-in action and CartFragment as the screen
     * to open next.
     */
    public void showSignUp() {
        this.setSignInAction(FMApplication.getContext().getResources().getString(R.string.cart_action));
        WelcomeFragment welcomeFragment = new WelcomeFragment();
        showFragment(welcomeFragment, WelcomeFragment.TAG);
        welcomeFragment.setNextScreen(new CartFragment());
    }

    public void showUPITransitionFragment(PaymentFragment paymentFragment, UPIInitiationResponse upiInitiationResponse) {
        UPITransactionStatusFragment upiTransactionStatusFragment = new UPITransactionStatusFragment();
        upiTransactionStatusFragment.setUPITransactionStatusFragment(paymentFragment, upiInitiationResponse);
        showFragment(upiTransactionStatusFragment, UPITransactionStatusFragment.TAG);
    }

    public void showUPIVerificationFragment(PaymentMethodOptionDTO paymentOption, PaymentFragment parentFragment) {
        UPIPaymentVerificationFragment upiPaymentVerificationFragment = new UPIPaymentVerificationFragment();
        upiPaymentVerificationFragment.setUPIVerificationIntentData(paymentOption, parentFragment);
        showFragment(upiPaymentVerificationFragment, UPIPaymentVerificationFragment.TAG);
    }

    /**
     * Needs a cached user with an id. Local sign-in state and several preferences are cleared at
     * once and the logout request is sent; successfulLogout then wipes shared state without
     * waiting for the server. Success rebuilds the menu and asks for location again; failure only
     * refreshes the menu and logs.
     */
    public void signOutConfirmed() {
        if ((AppUtility.getSharedState().getOrderUserDTO() != null) && (AppUtility.getSharedState().getOrderUserDTO().getId() != null)) {
            final LogoutRequest logoutRequest = createSignOutRequest();
            final SharePreferenceUtil sharePreferenceUtil = AppUtility.getBeanFactory().getSharePreferenceUtil();
            AppUtility.getSharedState().setShouldFetchCatalogue(true);
            sharePreferenceUtil.loginStatus(false);
            sharePreferenceUtil.setPastOrders("");
            sharePreferenceUtil.setOrderId("");
            sharePreferenceUtil.setSavePreference(false);
            sharePreferenceUtil.setFilterName(-1);
            sharePreferenceUtil.setReferralCode("");
            sharePreferenceUtil.setAppRatedOnPlayStore(false);
            AppUtility.getBeanFactory().getSigninManager().logout(logoutRequest, new CallBack() {
                @Override
                public void onFailure(AuthenticationRestError restError) {
                    refreshMenu();
                    if (restError != null)
                        CleverEventPushUtility.getCleverEventPushUtility().triggerLogoutEvent(getInstance(), "Logout", getResources().getString(R.string.failure), restError.getMessage());
                }

                @Override
                public void onSuccess(Object responseObject) {
                    clearAlltoMenu();
                    // initLocationPermission asks only if isPermissionPopupShown has been reset
                    // since the last request.
                    initLocationPermission();
                    userDTO = null;
                    sharePreferenceUtil.setReferralCode("");
                    setSignInAction(getResources().getString(R.string.catalog_action));
                    CleverEventPushUtility.getCleverEventPushUtility().triggerLogoutEvent(getInstance(), "Logout", MainActivity.this.getResources().getString(R.string.success), "");
                }
            });

            // Cleared right after the request is sent, so successfulLogout draws the guest drawer
            // at once.
            AppUtility.getSharedState().setOrderUserDTO(null);
            successfulLogout();
        }
    }

    /**
     * session successful logout
     */
    public void successfulLogout() {
        final SharePreferenceUtil sharePreferenceUtil = AppUtility.getBeanFactory().getSharePreferenceUtil();
        // Clears logout preferences and the cart, and resets club, widget, payment, rating and
        // search data. The drawer is redrawn for a guest with the default avatar.
        sharePreferenceUtil.clearForLogout();
        AppUtility.getBeanFactory().getCartManager().clearCart();
        sharePreferenceUtil.setIsAppViralityRegistered(Boolean.TRUE);
        AppUtility.getSharedState().setPrimeWidgetDTO(null);
        AppUtility.getBeanFactory().getSharePreferenceUtil().setClubEligible(false);
        AppUtility.getSharedState().setNewUserWidgetDTO(null);
        AppUtility.getBeanFactory().getSharePreferenceUtil().setClubEligible(false);
        AppUtility.getBeanFactory().getSharePreferenceUtil().clearLastPaymentMethods();
        AppUtility.getBeanFactory().getSharePreferenceUtil().setFreshClubUserPrefs(null);
        RatingAction.getRatingAction().setLastPlacedOrderId("");
        AppUtility.getBeanFactory().getSharePreferenceUtil().setRecentSearchBlank();
        prepareDrawer();
        GlideApp.with(getApplicationContext()).load(R.drawable.img_defaultavatar).thumbnail(0.25f).into(userProfile);
        AppUtility.getSharedState().setShouldFetchCatalogue(true);
        AppUtility.getSharedState().getAddressDTOHashMap();
        // The user address is reset to the last catalogue address so the menu keeps its location
        // after logout.
        AppUtility.getSharedState().setAddressDTOHashMap(LocationAddressEnum.USER_ADDRESS, CatalogueFetchAction.getCatalogueFetchAction().getLastFetchedCatalogAddress());
        AppUtility.getBeanFactory().getSharePreferenceUtil().setSavedFoodPreference(9999L);
        // Amazon Pay is signed out, and both outcomes are ignored.
        AmazonPayAction.gAmazonPayAction().signOutAmazon(this, new OnResponseListener() {
            @Override
            public void onFailure(Object responseObject) {
            }

            @Override
            public void onSuccess(Object responseObject) {
            }
        });
    }

    /**
     * Sets or clears only FLAG_FULLSCREEN, keeping the other window flags.
     */
    public void toggleFullscreen(boolean isFullscreen) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (isFullscreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        getWindow().setAttributes(attrs);
    }

    /**
     * Opens the drawer if closed and closes it otherwise. On opening, each dot shows only while
     * its viewed preference is false. The hamburger screen event is sent either way.
     */
    public void toggleNavBar() {
        if (drawerLayout != null) {
            if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
                viewNewNotificationIndicator.setVisibility(View.GONE);
                if (!AppUtility.getBeanFactory().getSharePreferenceUtil().isNewNotificationViewed()) {
                    viewNewNotificationIndicator.setVisibility(View.VISIBLE);
                }
                viewNewGiftIndicator.setVisibility(View.GONE);
                if (!AppUtility.getBeanFactory().getSharePreferenceUtil().isNewGiftViewed()) {
                    viewNewGiftIndicator.setVisibility(View.VISIBLE);
                }

            }
            //cleverTap Screen
            CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(this, getResources().getString(R.string.clever_hamburger));
        }
    }

    /**
     * Adds the current sign-in action to every user-identified event.
     */
    public void triggerUserIdentifiedEvent(String cleverTapEventType, LoginMode loginMode, OrderUserDTO orderUser, String customKey, String customValue, String pageCome) {
        CleverEventPushUtility.getCleverEventPushUtility().triggerUserIdentifiedCleverTap(this, "User identified", cleverTapEventType, loginMode.getName(), customKey, customValue, pageCome, getSignInAction(), orderUser);
    }

    /**
     * Refreshes the Amazon Pay balance, then updates the wallet group's payment options from
     * shared state and sends a wallet refresh message.
     */
    public void updateAPayBalance() {
        showProgressBar();
        AmazonPayAction.gAmazonPayAction().getAmazonBalance(this, new OnResponseListener() {
            @Override
            public void onFailure(Object responseObject) {
                hideProgressBar();
            }

            @Override
            public void onSuccess(Object responseObject) {
                hideProgressBar();
                ArrayList<PaymentMethodOptionDTO> values = AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.WALLET).getPaymentOptions();
                AmazonPayAction.gAmazonPayAction().updateAmazonPayPaymentDTO(values);
                LocalMessageManager.getInstance().send(R.id.msg_wallet_refresh, "WalletRefresh");

            }
        });
    }

    /**
     * Same as syncUserData.
     */
    public void updateSidepane() {
        syncUserData();
    }

    /**
     * Sends the UPI app's response and the shared transaction id to the server. Only a SUCCESS
     * status reports true; any other status, a null status or a failed request reports false. A
     * null response hides the progress without telling the screen.
     */
    public void upiTransitionCall(String paymentResponseString, Fragment currentFragment) {
        UPITransitionStatusRequest upiTransitionStatusRequest = new UPITransitionStatusRequest();
        upiTransitionStatusRequest.setIntentResponse(paymentResponseString);

        upiTransitionStatusRequest.setTransactionId(AppUtility.getSharedState().getTransactionId());
        showProgressBar();
        AppUtility.getBeanFactory().getPaymentManager().checkVPAStatus(upiTransitionStatusRequest, new CallBack() {
            @Override
            public void onFailure(AuthenticationRestError restError) {
                onUPICheckStatusAction(currentFragment, false);
                hideProgressBar();
            }

            @Override
            public void onSuccess(Object responseObject) {
                if (responseObject != null) {
                    UPITransactionResponse upiTransactionResponse = (UPITransactionResponse) responseObject;
                    if (upiTransactionResponse.getUpiTransactionStatus() != null) {
                        if (upiTransactionResponse.getUpiTransactionStatus() == UPITransactionStatus.SUCCESS) {
                            onUPICheckStatusAction(currentFragment, true);
                        } else {
                            onUPICheckStatusAction(currentFragment, false);
                        }
                    } else {
                        onUPICheckStatusAction(currentFragment, false);
                    }
                }
                hideProgressBar();
            }
        });
    }

    /**
     * Verify User with OTP.
     *
     * @param phoneNumber The phone number
     */
    public void verifyUserWithOTP(String phoneNumber) {
        // The number is placed in shared state before the phone-number screen opens.
        AppUtility.getSharedState().setOtpPhoneNumber(phoneNumber);
        showFragment(new PhoneNumberFragment(), PhoneNumberFragment.TAG);
    }

    /**
     * Fetches the config again with the cleared token, so the server starts a new guest session.
     */
    private void authenticateGuestUser() {
        ABActionHelper.getAbActionHelper().getConfigCall(new CallBack() {
            @Override
            public void onSuccess(Object object) {
                // Clears the authentication-required flag set by configApiCall; a failure leaves
                // it set.
                AppUtility.setIsAuthenticationRequired(false);
            }

            @Override
            public void onFailure(AuthenticationRestError error) {
            }
        }, true);
    }

    /**
     * Order updates come as notifications, so a refusal is told to the user.
     */
    private void onNotificationPermissionResult(Boolean isGranted) {
        if (!isGranted) {
            showToast(getString(R.string.notification_permission_denied), Toast.LENGTH_SHORT);
        }
    }

    public void showToast(String message, int duration) {
        Toast.makeText(this, message, duration).show();
    }

    /**
     * method for vibrator
     */
    public void vibrate() {
        if (myVib != null) {
            // Vibrates for 50 ms.
            myVib.vibrate(50);
        }

    }

    /**
     * Raw AsyncTask that only starts the sync; the callbacks do the work.
     */
    public class updateUserData extends AsyncTask {

        @Override
        public final Object doInBackground(final Object[] params) {

            // The sync is started from a background task.
            AppUtility.getBeanFactory().getUserManager().syncUserData(false, new CallBack() {
                @Override
                public void onFailure(AuthenticationRestError restError) {
                }

                @Override
                public void onSuccess(Object responseObject) {
                    // The synced user is read from shared state, then its token and the drawer
                    // are refreshed from it.
                    userDTO = AppUtility.getSharedState().getOrderUserDTO();
                    AppUtility.getBeanFactory().getSharePreferenceUtil().setAccessToken(userDTO.getAccessToken());
                    prepareDrawer();
                }
            });
            return null;
        }
    }
}
