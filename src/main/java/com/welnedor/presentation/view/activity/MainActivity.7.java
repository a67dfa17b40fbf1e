package com.welnedor.presentation.view.activity;

import amazonpay.silentpay.APayAuthorizationResult;
import amazonpay.silentpay.AmazonPay;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import android.widget.ViewSwitcher;
import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.MenuMessageEvent;
import com.welnedor.data.models.request.UPITransitionStatusRequest;
import com.welnedor.data.models.response.PropDto;
import com.welnedor.domain.callback.PaymentListener;
import com.welnedor.network.DrawMeError;
import com.welnedor.network.RxNetwork;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.fragment.address.AddAddressFragment;
import com.welnedor.presentation.view.fragment.navbar.NavBarPayment;
import com.welnedor.presentation.view.fragment.order.OrderFragment;
import com.welnedor.presentation.view.fragment.payment.BasePaymentFragment;
import com.welnedor.presentation.view.fragment.payment.PaymentFragment;
import com.welnedor.presentation.view.fragment.payment.WalletFragment;
import com.welnedor.presentation.view.fragment.product.MenuFragment;
import com.welnedor.presentation.view.fragment.search.DefaultSearchFragment;
import com.welnedor.presentation.view.fragment.search.SearchFragment;
import com.welnedor.presentation.view.viewdatacreator.BackPressedAction;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.StringUtils;
import com.welnedor.util.localmessagemanager.LocalMessageManager;
import com.welnedor.util.permissionsutil.TedPermissionResult;
import com.welnedor.util.permissionsutil.TedRx2Permission;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener, ViewSwitcher.ViewFactory {

    private boolean merlinsBeard;
    private VideoView video;
    private MediaController ctlr;

    private boolean isPermissionPopupShown = false;
    public RelativeLayout videoLayout;

    private DrawerLayout drawerLayout;

    private TextView tvMenu;
    private TextView tvOffers;
    private TextView tvTrackOrder;
    private TextView tvRefer;
    private TextView tvPayment;
    private TextView tvAddresses;
    private TextView tvNotification;
    private TextView tvFavourites;
    private TextView tvGiftCard;
    private TextView icnMenu;
    private TextView icnOffers;
    private TextView icnTrackOrder;
    private TextView icnRefer;
    private TextView icnPayment;
    private TextView icnAddresses;
    private TextView icnNotifications;
    private TextView icnFavourites;
    private TextView icnGiftCard;

    private RelativeLayout splashLayout;
    private RelativeLayout rlLoadingLayout;

    public CardView noInternetVariant;
    private RelativeLayout mProgressLayout;
    private boolean splashComplete = false;
    private Disposable networkDisposable;
    private boolean isOrderConfirmed;


    public boolean isMerlinsBeard() {
        return merlinsBeard;
    }
    public class LocationConsumer implements Consumer<TedPermissionResult> {
        private LocationConsumer() {
        }

        @Override
        public void accept(@NonNull TedPermissionResult tedPermissionResult) {
            // Both outcomes continue app initialization. Only the recorded permission flag and the
            // pushed event differ.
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

    public class NetworkConsumer implements Consumer<Boolean> {
        private NetworkConsumer() {
        }

        /**
         * networkAction already stores the same status through setMerlinsBeard, so the second call
         * repeats that value.
         */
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
     * Query UTM values are stored only when the key name appears anywhere in the URL string. Only
     * utm_source also triggers utmGA.
     */
    public void handleIntent(Bundle savedInstanceState, final Uri data) {
        if (data != null) {
            final String urlString = data.toString();

            if (urlString != null) {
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
        // The Branch session callback runs later. The routing check after initSession runs first,
        // using any deep link data saved earlier. The callback routes again after it saves fresh
        // data.
        Branch branch = Branch.getInstance();
        branch.getDeeplinkDebugParams();
        branch.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams,
                                       BranchError error) {
                if (error == null) {
                    try {
                        if (referringParams != null) {

                            AppUtility.getSharedState().setRatingType("deeplink");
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

                            // UTM values from the canonical URL are applied after those from the
                            // referring link, so they overwrite them when both exist. utmGA still
                            // receives the referring link.
                            if (referringParams.has("$canonical_url")) {
                                Uri branchOur = Uri.parse(referringParams.optString("$canonical_url"));
                                if (branchOur != null) {
                                    if (StringUtils.isNotBlank(branchOur.getQueryParameter("utm_source"))) {
                                        AppUtility.getBeanFactory().getSharePreferenceUtil().setUtmSource(branchOur.getQueryParameter("utm_source"));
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

                        // The rating action is shown only when the session did not come from a
                        // clicked Branch link. This includes a null params object.
                        if (referringParams != null && referringParams.optBoolean("+clicked_branch_link")) {
                            AppUtility.getSharedState().setRatingActionShow(false);
                            AppUtility.getBeanFactory().getDeepLinkingManager().saveDeepLinkData(referringParams);
                            // getBoolean and getString throw JSONException when a key is absent.
                            // The outer catch then ends the callback silently, so the remaining
                            // steps, including routing, are skipped.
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
        if (AppUtility.getSharedState().getDeepLinkingDTO() != null) {
            deepLinkingRouting();
        }
    }

    public void  handleNavbarItems(String name) {
        // Names that match no case leave the navigation selection unchanged.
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

    public void hidesplash() {
        enableNavDrawer(true);

        // The splash is removed only when it is visible and splashComplete is set. The splash
        // disappears at once, while the loading layout fades out over 300 ms after a 300 ms delay,
        // ending near 600 ms.
        if (splashLayout.getVisibility() == View.VISIBLE && splashComplete) {
            splashLayout.setVisibility(View.GONE);
            PropertyValuesHolder anim = PropertyValuesHolder.ofFloat(View.ALPHA, 0);
            final ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(rlLoadingLayout, anim);
            objectAnimator.setDuration(300);
            objectAnimator.setStartDelay(300);
            objectAnimator.start();
            // The listener is added after start(). It still receives the end event because the
            // animation advances on later frames.
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    rlLoadingLayout.setVisibility(View.GONE);
                }
            });


            // This check at 1000 ms, after the fade's 600 ms end, hides the loading layout if the
            // animation listener has not already done so.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (rlLoadingLayout.getVisibility() == View.VISIBLE)
                        rlLoadingLayout.setVisibility(View.GONE);
                }
            }, 1000);
        }
    }

    public void initLocationPermission() {
        // The flag keeps a second permission request from starting while this one is shown or
        // after it has run.
        if (!isPermissionPopupShown) {
            isPermissionPopupShown = true;
            TedRx2Permission.with(MainActivity.this)
                            .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                            .request().doOnError(new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    // A permission stream error is treated the same as a denial.
                                    initializeApp(false);
                                    CleverEventPushUtility.getCleverEventPushUtility().triggerPermissionEvent(FMApplication.getContext(),"Location permission","Not shared");
                                }
                            }).subscribe(new LocationConsumer());
        }
    }

    public void initNetwork() {

        // The connectivity stream is observed on the main thread because networkAction changes
        // views. The disposable is kept in networkDisposable.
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
     * This reports whether the network location provider is enabled. With no application context
     * it assumes true.
     */
    public boolean isGpsActivated() {

        if (FMApplication.getContext() != null) {
            LocationManager lm = (LocationManager) FMApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
            return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } else {
            return true;
        }
    }

    public void networkAction(final boolean status) {
        setMerlinsBeard(status);
        if (status) {
            noInternetVariant.setVisibility(View.GONE);
            // isMerlinsBeard() is already true here because status was just stored. The loading
            // layout and the permission request start 1000 ms later, only while the splash is
            // still visible and complete.
            if (splashLayout.getVisibility() == View.VISIBLE && splashComplete && isMerlinsBeard()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rlLoadingLayout.setVisibility(View.VISIBLE);
                        // The location permission is requested only when googleServiceOk() passes.
                        if (googleServiceOk())
                            initLocationPermission();
                        toggleFullscreen(false);
                    }
                }, 1000);
            }
        } else {
            noInternetVariant.setVisibility(View.VISIBLE);
            // An IllegalStateException from the event push is logged and swallowed, so the offline
            // banner still stays visible.
            try {

                CleverEventPushUtility.getCleverEventPushUtility().triggerNormalPopupEvent(MainActivity.this,
                        "pop up", "No Internet", "displayed", "toast");
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }

    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        final BaseFragment currentFragment = getCurrentFragment();
        // YouTube standalone player
        if (requestCode == 1 && resultCode != RESULT_OK) {
            if (data != null) {
                YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(data);
                if (errorReason.isUserRecoverableError()) {
                    errorReason.getErrorDialog(this, 0).show();
                }
            } else {
                Toast.makeText(this, String.format(getString(R.string.error_player), "Error"), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 455) {
            // Amazon Pay authorization
            APayAuthorizationResult authorizationResult = APayAuthorizationResult.fromIntent(data);
            // The Amazon Pay result is acted on only while a payment, wallet or navbar payment
            // fragment is current. A null authorization result is reported as a failed "amazon"
            // charge. A non-null result triggers a balance refresh.
            if (null != currentFragment && (currentFragment instanceof PaymentFragment || currentFragment instanceof WalletFragment || currentFragment instanceof NavBarPayment)) {
                if (authorizationResult != null) {
                    updateAPayBalance();
                } else {
                    chargeAction(false, "amazon");
                }
            }
        } else if (requestCode == 302) {
            // UPI intent result, verified against the server
            UPITransitionStatusRequest upiTransitionStatusRequest = new UPITransitionStatusRequest();
            // The UPI app's "response" extra is optional. The transaction id from shared state is
            // sent whether or not it is present. The progress bar stays up until one of the two
            // callbacks hides it.
            if (data != null && data.getExtras() != null && data.getExtras().containsKey("response"))
                upiTransitionStatusRequest.setIntentResponse(data.getExtras().getString("response"));
            upiTransitionStatusRequest.setTransactionId(AppUtility.getSharedState().getTransactionId());
            showProgressBar();
            AppUtility.getBeanFactory().getPaymentManager().checkVPAStatus(upiTransitionStatusRequest, new PaymentListener.CheckVPAStatusListener() {
                @Override
                public void onCheckVPAStatusSuccess() {
                    hideProgressBar();
                    // currentFragment was captured before the server call. The callback therefore
                    // reaches the fragment that was current when the result arrived, even if
                    // another one is showing now. The three checked types are handled as
                    // BasePaymentFragment.
                    if (currentFragment instanceof NavBarPayment
                            || currentFragment instanceof WalletFragment || currentFragment instanceof PaymentFragment
                    ) {
                        ((BasePaymentFragment) currentFragment).vpaValidationComplete();
                    }
                }

                @Override
                public void onCheckVPAStatusError(DrawMeError drawMeError) {
                    hideProgressBar();
                    if (currentFragment instanceof NavBarPayment
                            || currentFragment instanceof WalletFragment || currentFragment instanceof PaymentFragment) {
                        ((BasePaymentFragment) currentFragment).onPaymentForceFailure();
                    }
                }
            });

        } else if (requestCode == 24672) {
            // PayZapp
            chargePayzappApiCall(data);
        } else if (requestCode == 234) {
            // UPI payment
            String commonResponse = "";
            // When the payment app returns no "paymentDataJson" extra, an empty string is passed
            // on instead of null.
            if (data != null && data.getExtras() != null && data.getExtras().containsKey("paymentDataJson"))
                commonResponse = data.getExtras().getString("paymentDataJson");
            upiTransitionCall(commonResponse, currentFragment);
        } else if (requestCode == 303 && !AppUtility.getSharedState().isFromPayPalProcessCompletePage()) {
            // PayPal payment
            payPalTransitionCall();
        } else if (requestCode == 304) {
            // PayPal account link
            paypalLinkAction();
        } else if (currentFragment != null && currentFragment instanceof MenuFragment) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        } else if (currentFragment != null && ((currentFragment instanceof SearchFragment ||currentFragment instanceof DefaultSearchFragment))) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        } else if (currentFragment != null && currentFragment instanceof OrderFragment) {

            currentFragment.onActivityResult(requestCode, resultCode, data);

        }else if (currentFragment != null && currentFragment instanceof AddAddressFragment) {

            currentFragment.onActivityResult(requestCode, resultCode, data);

        } else  {
            // GPS enable dialog
            if (requestCode == 290) {
                if (isGpsActivated()) {
                    // The flag is cleared so that initLocationPermission requests the permission
                    // again. This is the only place it is reset.
                    isPermissionPopupShown = false;
                    initLocationPermission();
                    hideProgressBar();
                    CleverEventPushUtility.getCleverEventPushUtility().triggerNormalPopupEvent(MainActivity.this,"pop up","Gps Dialog","allow","alert");
                } else {
                    hideProgressBar();
                    setDefaultLoc();
                    CleverEventPushUtility.getCleverEventPushUtility().triggerNormalPopupEvent(MainActivity.this,"pop up","Gps Dialog","cancel","alert");
                }

            } else if (requestCode == 1972) {
                // GPS enable dialog opened from navigation
                initLocationPermission();
            }
            // After the activity's own handling, the current fragment still receives every result
            // that reaches this block.
            if (currentFragment != null)
                currentFragment.onActivityResult(requestCode, resultCode, data);

        }

        // super is always called last, whichever branch ran.
        super.onActivityResult(requestCode, resultCode, data);
    }



    @Override
    public void onBackPressed() {
        // Back press handling follows this order: close the video, close the drawer, then
        // delegate. Delegation happens only when back press is not disabled and the activity is in
        // the foreground.
        if (videoLayout.getVisibility() == View.VISIBLE) {
            videoLayout.setVisibility(View.GONE);
            video.stopPlayback();
        } else if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (!AppUtility.getSharedState().isDisableBackPress() && !isInBackground()) {
            BackPressedAction.getBackPressedAction().onBackPressed(MainActivity.this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_activity_main_call_order) {
            if (!isInBackground()) {
                callPhoneBulkOrder();
                String tag = "menu";
                // The event tag falls back to "menu" when there is no current fragment or its tag
                // is blank.
                if (null != getCurrentFragment() && StringUtils.isNotBlank(getCurrentFragment().getTAG())) {
                    tag = getCurrentFragment().getTAG();
                }
                CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(MainActivity.this,"Clicked","call us",tag);
            }
        } else if (v.getId() == R.id.tv_activity_main_remove) {
            // Playback is stopped and suspended before the layout is hidden.
            if (videoLayout.getVisibility() == View.VISIBLE) {
                video.stopPlayback();
                video.suspend();
                ctlr.setVisibility(View.GONE);
                videoLayout.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Only the menu fragment has a gift view to hide. For any other current fragment this does
     * nothing.
     */
    public void hideGift() {
        if (getCurrentFragment() instanceof MenuFragment) {
            ((MenuFragment) getCurrentFragment()).hideGift();
        }
    }

    @Override
    public View makeView() {
        ImageView i = new ImageView(this);
        // -1 is the ARGB int 0xFFFFFFFF, which is opaque white.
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
     * The work is posted to the UI thread, so this can be called from any thread. A null progress
     * layout is ignored.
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
    public void linkUsingAuthIntent(CustomTabsIntent customTabsIntent) {
        Intent authorizationIntent = AmazonPay.getAuthorizationIntent(this, customTabsIntent);
        // 455 must match the Amazon Pay branch in onActivityResult.
        startActivityForResult(authorizationIntent, 455);
    }


}
