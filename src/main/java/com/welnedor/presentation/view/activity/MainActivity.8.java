package com.welnedor.presentation.view.activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import android.widget.ViewSwitcher;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.AccessToken;
import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.DialogDataDTO;
import com.welnedor.domain.model.LocationAddressEnum;
import com.welnedor.domain.model.LoginAction;
import com.welnedor.domain.model.LoginMode;
import com.welnedor.domain.model.OrderUserDTO;
import com.welnedor.domain.model.PaymentMode;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.helper.UserActionListener;
import com.welnedor.presentation.view.fragment.payment.NativePaymentPayFragment;
import com.welnedor.presentation.view.fragment.payment.PaymentFragment;
import com.welnedor.presentation.view.fragment.payment.PaypalProcessComplete;
import com.welnedor.presentation.view.fragment.payment.paypal.PayPalLinkingFragment;
import com.welnedor.presentation.view.fragment.payment.paypal.PayPalOptionSelectionFragment;
import com.welnedor.presentation.view.viewdatacreator.AmazonPayAction;
import com.welnedor.presentation.view.viewdatacreator.AppHelper;
import com.welnedor.presentation.view.viewdatacreator.AppPopupDialogAction;
import com.welnedor.presentation.view.viewdatacreator.CatalogueFetchAction;
import com.welnedor.presentation.view.viewdatacreator.PayZappAction;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.StringUtils;
import com.google.android.apps.nbu.paisa.inapp.client.api.PaymentsClient;
import com.google.android.apps.nbu.paisa.inapp.client.api.Wallet;
import com.google.android.libraries.places.api.Places;
import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import io.reactivex.disposables.Disposable;

public class MainActivity extends BaseActivity implements View.OnClickListener, ViewSwitcher.ViewFactory {

    public static boolean isMainActivityCreated = false;
    public PaymentsClient paymentsClient;
    public RelativeLayout videoLayout;
    public LoginAction loginAction;
    public CardView noInternetVariant;
    OrderUserDTO userDTO;
    private DrawerLayout drawerLayout;
    private boolean isHamburgerDrawableEnabled = true;
    private RelativeLayout mProgressLayout, splashLayout, rlHideBottomLayout, rlHideSteam, rlLoadingLayout;
    private Disposable networkDisposable;
    private ImageView ivWelnedor, ivorangeLeftBowl, ivOrangeRightBowl, ivPinkOval, ivLogo, ivSplashClublogo, ivSteamLeft, ivSteamRight, ivBlueRhombus, ivGreenHalf,
            ivFireA1, ivFireA2, ivFireA3, ivFireA4, ivFireB1, ivFireB2, ivFireC1, ivFireC2, ivFireC3;
    private TextView tvWelcome, tvName;
    private VideoView video;
    private MediaController ctlr;
    private boolean isDeeplinkConsumed = false;
    private boolean isPermissionPopupShown = false;
    private MaterialDialog dialog;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The permissive thread policy is set before super.onCreate so it already applies to
        // everything the activity does during creation.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Exceptions thrown while setting up Places are ignored, so a failure there never stops
        // the activity from starting.
        try {
            // The isInitialized check keeps Places from being initialized twice when the activity
            // is created again.
            if (!Places.isInitialized()) {
                Places.initialize(getApplicationContext(), AppUtility.getGeoAPIKey(this));
            }
        } catch (Exception exception) {
        }

        paymentsClient = Wallet.getPaymentsClient();

        // The application keeps this instance as its main activity, so code elsewhere can reach it
        // through FMApplication.
        FMApplication.getInstance().setMainActivity(this);

        //createAppShortcuts
        createAppShorcuts();

        toggleFullscreen(true);
        setStatusBar();
        // Launches from an app shortcut carry the "app_shortcuts" extra, and their deep-link data
        // is read before any views are bound.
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
        // The no-internet card starts hidden; only the network state set up in onResume can show
        // it.
        this.noInternetVariant.setVisibility(View.GONE);

        findViewById(R.id.tv_activity_main_call_order).setOnClickListener(this);

        videoLayout = (RelativeLayout) findViewById(R.id.rl_activity_main_video_player);
        TextView removeVideo = (TextView) findViewById(R.id.tv_activity_main_remove);
        video = (VideoView) findViewById(R.id.vv_activity_main_video);
        removeVideo.setOnClickListener(this);

        configApiCall();
        initSplashAnim();

        appsFlyerInit();
        CleverEventPushUtility.getCleverEventPushUtility().triggerSplashCleverTap(this, "Splash", 1);
        CleverEventPushUtility.getCleverEventPushUtility().triggerAppOpenedCleverTap(this, "App opened");
        AppHelper.getAppHelper().updateContactNumber();


        // The Amazon Pay balance is fetched only for a logged-in user.
        if (AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn()) {
            AmazonPayAction.gAmazonPayAction().getBalanceAsyncCall(this);
        }
        AppUtility.getSharedState().setApplyFreshmoney(true);
        AppUtility.recentPaymentMethodCountHandling();
        // The intent is processed before the deep link is handled, and the deep-link routing flag
        // is cleared only after both have run.
        processIntent(getIntent());
        handleDeeplink(getIntent());
        AppUtility.getSharedState().setDeeplinkRouting(false);

        // A PayZapp setup failure is ignored so that it cannot abort onCreate; PayZapp is skipped
        // entirely when the shared state disables it.
        try {
            if (!AppUtility.getSharedState().payzappDisable()) {
                PayZappAction.getPayZappActionInstance().initializePayZapp();
            }
        } catch (Exception e) {

        }

        // Request notification permission
        askNotificationPermission();
    }

    /**
     * Shared flags are reset on destroy so that the next activity instance shows the marketing
     * popup again and allows back presses.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtility.getSharedState().setShowMarketingPopup(true);
        AppUtility.getSharedState().setDisableBackPress(false);
    }

    /**
     * Marks the new hamburger option as seen and brings the drawer above sibling views so it is
     * not hidden behind them.
     */
    public void onDrawerOpenedAction() {
        AppUtility.getBeanFactory().getSharePreferenceUtil().setIsNewHamburgerOptionViewed(true);
        isHamburgerDrawableEnabled = true;

        this.drawerLayout.bringToFront();
        this.drawerLayout.requestLayout();
    }

    /**
     * Replaces the stored intent first so that processIntent and later reads of getIntent() in
     * onStart see the new intent, not the one that created the activity.
     */
    @Override
    public final void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        // A PayPal custom-tab redirect arrives with this action; the order is then checked with
        // the server before the normal intent handling runs.
        if (null != intent && intent.getAction() != null && PaypalProcessComplete.CUSTOM_TAB_REDIRECT_ACTION.equals(intent.getAction())) {
            payPalTransitionCall();
        }
        // Handles the new intent the same way onCreate handles the launch intent.
        processIntent(getIntent());
        handleDeeplink(intent);
    }

    /**
     * The network subscription is disposed here and set up again in onResume, so only a foreground
     * activity listens for network changes.
     */
    @Override
    public final void onPause() {
        super.onPause();
        safelyDispose(networkDisposable);
        // "NA" is written over the stored sticky success message when the activity goes to the
        // background.
        AppUtility.getBeanFactory().getSharePreferenceUtil().setSuccessStickyMessage("NA");
        try {
            // Failures in analytics events are ignored so they cannot affect the lifecycle
            // callback.
            CleverEventPushUtility.getCleverEventPushUtility().triggerWentToEvent(this, "Went To", "bg");
        } catch (Exception e) {
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        initNetwork();
        // When a PaymentFragment is in the main frame, its onResume is called again from the
        // activity's onResume.
        final Fragment fragmentById = getSupportFragmentManager().findFragmentById(R.id.activity_main_mainframe);
        if (fragmentById instanceof PaymentFragment) {
            fragmentById.onResume();
        }
        try {
            CleverEventPushUtility.getCleverEventPushUtility().triggerWentToEvent(this, "Went To", "fg");
        } catch (Exception e) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A marker is added to the saved state before the super call writes its own data.
        outState.putString("outstate", "appfinish");
        super.onSaveInstanceState(outState);
    }

    /**
     * The user is read from shared state, and the drawer is rebuilt only when a user is present.
     * The last fetched catalogue address is stored as the user address even when no user is found.
     */
    public void onSignInSuccessFull() {
        userDTO = AppUtility.getSharedState().getOrderUserDTO();
        AppUtility.getSharedState().setAddressDTOHashMap(LocationAddressEnum.USER_ADDRESS,
                CatalogueFetchAction.getCatalogueFetchAction().getLastFetchedCatalogAddress());
        if (userDTO != null) {
            prepareDrawer();
        }
    }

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
     * Same steps as sign-in. A referral code is applied only when one is stored and the user's
     * mobile number is verified.
     */
    public void onSignUpSuccessFull() {
        userDTO = AppUtility.getSharedState().getOrderUserDTO();
        AppUtility.getSharedState().setAddressDTOHashMap(LocationAddressEnum.USER_ADDRESS,
                CatalogueFetchAction.getCatalogueFetchAction().getLastFetchedCatalogAddress());
        if (userDTO != null) {
            prepareDrawer();

            // An empty stored referral code means there is none to apply.
            if (!AppUtility.getBeanFactory().getSharePreferenceUtil().getReferralCode().equalsIgnoreCase("") && userDTO.isMobileNumberVerified()) {

                applyReferralCode();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isMainActivityCreated = true;
        // Push-notification intents carry "wzrk_pn"; with a "pageId" extra they are routed on
        // every start, otherwise they are handled only once per activity instance through
        // isDeeplinkConsumed.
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
     * Both the permission popup flag and the created flag are reset on stop, so the popup may be
     * shown again on the next start.
     */
    @Override
    public final void onStop() {
        super.onStop();
        isPermissionPopupShown = false;
        isMainActivityCreated = false;
        safelyDispose(networkDisposable);
    }

    /**
     * After a password reset, the user is returned to the menu and signed in, and then sent on to
     * whatever the pending login action asked for.
     */
    public void onSuccessForgotPassword() {
        triggerUserIdentifiedEvent("Forgot password", LoginMode.RESET,
                AppUtility.getSharedState().getOrderUserDTO(), "success", "", "");
        clearAlltoMenu();
        // Unlike sign-up, this path does not check whether the mobile number is verified before
        // applying the referral code.
        if (!AppUtility.getBeanFactory().getSharePreferenceUtil().getReferralCode().equalsIgnoreCase("")) {
            applyReferralCode();
        }
        onSignInSuccessFull();
        // A null loginAction, or one not listed here, leaves the user on the menu.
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
     * The cart opens only when both a Facebook access token is active and a user is in shared
     * state; otherwise the stored login status is set to false and sign-up is shown. The analytics
     * event is sent in both cases.
     */
    public void onViewCartClickAction() {
        boolean isLoggedIn = AccessToken.isCurrentAccessTokenActive();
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
     * Nothing happens when no order transaction id is stored. The progress bar is hidden on both
     * the success and the failure callback.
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
     * Only the PayPal option or linking fragment in the main frame is told about the linking
     * result; any other fragment is left alone.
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
     * The result goes to whichever payment fragment is in the main frame. The payment analytics
     * event is skipped for NativePaymentPayFragment, and nothing runs when the frame is empty.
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
     * Shows the video overlay and starts playback. On a playback error the player is stopped and
     * suspended, the overlay is hidden, and the error listener returns true to mark the error as
     * handled.
     */
    public void playVideo(String videoUrl) {

        videoLayout.setVisibility(View.VISIBLE);
        video.setVideoPath(videoUrl);
        ctlr = new MediaController(MainActivity.this);
        ctlr.setVisibility(View.VISIBLE);
        ctlr.setMediaPlayer(video);
        video.setMediaController(ctlr);
        video.requestFocus();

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
     * No video is played while the system reports low memory; a dialog is shown instead. A null
     * URL is ignored without any message.
     */
    public void playYoutubeVideo(String videoUrl) {
        if (!getAvailableMemory().lowMemory) {
            if (videoUrl != null) {
                final YouTubeInitializationResult result = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(this);
                if (result.equals(YouTubeInitializationResult.SUCCESS)) {
                    String apiKey = "YOUR_YOUTUBE_API_KEY";
                    Intent intent = YouTubeStandalonePlayer.createVideoIntent(
                            this, apiKey, getYouTubeId(videoUrl), 0, true, true);
                    // A null player intent means the YouTube service must be installed or updated,
                    // so its error dialog is shown. The no-history flag is set only when the
                    // intent can be resolved.
                    if (intent != null) {
                        if (canResolveIntent(intent)) {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        }
                        startActivityForResult(intent, 1);
                    } else {
                        // Could not resolve the intent - the YouTube API service needs to be installed or updated.
                        YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(this, 2)
                                .show();
                    }
                    // The click event is logged whenever the YouTube service is available, even
                    // when no player intent could be created.
                    CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(this, "Clicked", "view video", "menu catalog");
                } else {
                    Toast.makeText(this, "Unable to play the video", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            AppPopupDialogAction action = new AppPopupDialogAction();
            action.verificationDialog(MainActivity.this, new DialogDataDTO("Low on Memory", "Your Device is running low on memory, video won't play ! ",
                    "Ok", "", false), new UserActionListener() {
                @Override
                public void onConfirm() {
                    dialog.dismiss();
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

}
