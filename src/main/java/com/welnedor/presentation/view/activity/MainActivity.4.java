package com.welnedor.presentation.view.activity;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.NotificationManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import com.appsflyer.AppsFlyerLib;
import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;
import com.welnedor.R;
import com.welnedor.domain.listener.IOrderCommunicationListener;
import com.welnedor.domain.model.LocationAddressEnum;
import com.welnedor.domain.model.LoginMode;
import com.welnedor.presentation.view.fragment.payment.PaymentFragment;
import com.welnedor.presentation.view.fragment.payment.UPIPaymentVerificationFragment;
import com.welnedor.presentation.view.fragment.product.CartFragment;
import com.welnedor.presentation.view.fragment.product.MenuFragment;
import com.welnedor.presentation.view.fragment.search.CurrLocationMapFragment;
import com.welnedor.presentation.view.viewdatacreator.CatalogueFetchAction;
import com.welnedor.util.AppUtility;
import com.welnedor.util.SharePreferenceUtil;
import com.welnedor.util.StringUtils;
import com.welnedor.util.TagManagerUtils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class MainActivity extends BaseActivity implements View.OnClickListener, ViewSwitcher.ViewFactory {
    public static MainActivity instance;
    private DrawerLayout drawerLayout;
    private boolean isClubUser = false;
    private Vibrator myVib;
    private ImageView ivLogo, ivWelnedor, ivPinkOval, ivBlueRhombus, ivGreenHalf, ivSteamLeft, ivSteamRight, ivorangeLeftBowl, ivOrangeRightBowl,ivSplashClublogo;
    private TextView tvWelcome, tvName;
    private RelativeLayout splashLayout, rlHideSteam, rlHideBottomLayout, rlLoadingLayout;
    private boolean merlinsBeard;


    /**
     * Paints the splash for club or regular users and starts the staggered entry animations.
     * isClubUser is set here first because the club logo is only started further down when it is
     * true.
     */
    private void initSplashAnim() {
        // Club-eligible users get the purple background with white text and the white wordmark;
        // everyone else gets white with black text and the standard wordmark.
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
        PropertyValuesHolder propertyValuesHolderX1 = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f);
        PropertyValuesHolder propertyValuesHolderY1 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0f);
        ObjectAnimator logoAnimation = ObjectAnimator.ofPropertyValuesHolder(ivLogo, propertyValuesHolderX1, propertyValuesHolderY1);
        logoAnimation.setInterpolator(new FastOutSlowInInterpolator());
        // When this 500 ms logo fade finishes, it hands off to initSubSplashAnim for the next
        // stage of the splash.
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
        // This listener also calls initSubSplashAnim when it ends, so the sub-splash is started by
        // both the logo and the wordmark animations.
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

        // The resulting timeline runs: right bowl 0 to 400 ms, left bowl 50 to 400 ms, logo 100 to
        // 600 ms, wordmark 200 to 600 ms and club logo 300 to 700 ms.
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
        // The club logo is prepared for every user, but it only runs for club users, so regular
        // users never see it.
        if(isClubUser){
            clubLogoAnimation.start();
        }
    }

    /**
     * Fades in the steam and the welcome text. The welcome animation's end is what moves the app
     * past the splash, after a further 1000 ms pause.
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

        // The personalised greeting needs both a logged-in flag and a cached order user; if either
        // is missing, the generic "Welcome" branch is used instead.
        if (AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn() && AppUtility.getSharedState().getOrderUserDTO() != null) {
            // A blank name, or one stored as the literal text "null" in any case, becomes "". So a
            // first name of "NULL" also ends up empty.
            String firstName = StringUtils.isNotBlank(AppUtility.getSharedState().getOrderUserDTO().getFirstName()) ? AppUtility.getSharedState().getOrderUserDTO().getFirstName().equalsIgnoreCase("null") ? "" : AppUtility.getSharedState().getOrderUserDTO().getFirstName() : "";
            String lastName = StringUtils.isNotBlank(AppUtility.getSharedState().getOrderUserDTO().getLastName()) ? AppUtility.getSharedState().getOrderUserDTO().getLastName().equalsIgnoreCase("null") ? "" : AppUtility.getSharedState().getOrderUserDTO().getLastName() : "";

            String name;
            // The comma is only added when at least one name part remains. With both parts empty
            // the text reads "Welcome back" and tvName shows a single space.
            if (!StringUtils.isNotBlank(firstName) && !StringUtils.isNotBlank(lastName)) {
                name = "Welcome back";
            } else {
                name = "Welcome back,";
            }
            tvWelcome.setText(name);
            // The space is always kept, so a first name "A" with no last name displays as "A "
            // with a trailing space.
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
                    // The flag is set just before isMerlinsBeard is checked, and it is also what
                    // initializeApp later branches on.
                    merlinsBeard = true;
                    tvWelcome.setVisibility(View.VISIBLE);
                    if (isMerlinsBeard()) {
                        // After a 1000 ms pause the loading layout is shown, the location
                        // permission flow starts only if Google services pass the check, and
                        // fullscreen is turned off.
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
            tvWelcome.setText("Welcome");
            tvName.setVisibility(View.GONE);
            welComeAnim.setDuration(500);
            welComeAnim.setStartDelay(100);

            // In this branch the listener is attached after start() has been called. The flow
            // still relies on onAnimationEnd firing after the 500 ms run.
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
        steamLeftAnim.setDuration(500);
        steamLeftAnim.setStartDelay(100);
        steamRightAnim.setDuration(500);
        steamRightAnim.setStartDelay(100);


        steamLeftAnim.start();
        steamRightAnim.start();

    }

    /**
     * This second splash stage fades in the pink oval, the blue rhombus and the green half. When
     * the green half finishes, it chains on to initFireAnim.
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
     * Records the permission result in the shared state before branching, because the GPS branches
     * below read it back through isPermissionDenied.
     */
    private void initializeApp(boolean granted) {

        if (granted) {
            AppUtility.getSharedState().setPermissionDenied(false);
        } else {
            AppUtility.getSharedState().setPermissionDenied(true);

        }


        // When isMerlinsBeard is true, the start screen is chosen in this order of priority: the
        // last catalogue address, then the current location map when permission is granted and GPS
        // is on, then the location settings prompt when GPS is off, and otherwise the default
        // location.
        if (isMerlinsBeard()) {
            AppUtility.getSharedState().setLocationPopUpShown(true);
            AppUtility.getSharedState().setShouldFetchCatalogue(true);
            if (CatalogueFetchAction.getCatalogueFetchAction().isLastFetchedCatalogAddressExist()) {
                AppUtility.getSharedState().setAddressEnum(LocationAddressEnum.USER_ADDRESS);
                // The saved catalogue address is stored as USER_ADDRESS so the menu loads for it
                // without asking for a location again.
                AppUtility.getSharedState().setAddressDTOHashMap(LocationAddressEnum.USER_ADDRESS, CatalogueFetchAction.getCatalogueFetchAction().getLastFetchedCatalogAddress());
                showFragment(new MenuFragment(), MenuFragment.TAG, 11);
                showProgressBar();
            } else if (!AppUtility.getSharedState().isPermissionDenied() && isGpsActivated()) {
                CurrLocationMapFragment currLocationMapFragment = new CurrLocationMapFragment();
                // setInitApp(true) marks that the map screen is being opened as part of app
                // start-up rather than from a later search.
                currLocationMapFragment.setInitApp(true);
                showFragment(currLocationMapFragment, CurrLocationMapFragment.TAG);
                showProgressBar();
            } else if (!AppUtility.getSharedState().isPermissionDenied() && !isGpsActivated()) {
                showLocationSettingsAlert();
            } else {
                setDefaultLoc();
            }
            intializeSupportThings();
        } else {
            // Otherwise the flag is passed to networkAction, and none of the location or support
            // setup above runs.
            networkAction(merlinsBeard);
        }

        // The drawer is set up on both paths. hideProgressBar runs right after the fragment
        // branches above have called showProgressBar.
        initNavigationDrawer();
        prepareDrawer();
        hideProgressBar();
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // Opening the drawer hides the keyboard and records "Hamburger" as the source
                // screen for later events.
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
        // Syncing user data happens only for logged-in users and runs off the main thread.
        if (AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn()) {
            new updateUserData().execute();
        }
    }

    /**
     * Syncs user data in the background. On success it pushes an authentication event, and
     * communication errors are ignored.
     */
    public class updateUserData extends AsyncTask {

        @Override
        public final Object doInBackground(Object[] objects) {
            AppUtility.getBeanFactory().getUserManager().syncUserData(false, new IOrderCommunicationListener() {
                @Override
                public void onOrderDataReceived(Object data) {
                    TagManagerUtils.pushAuthenticationEvent(getApplicationContext(), false);
                }

                @Override
                public void onCommunicationError(Object data, boolean reloadCall) {
                }
            });
            return null;
        }
    }

    /**
     * Looks up the advertising ID off the main thread and stores it once the lookup finishes. Any
     * Play services failure results in "".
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
            // An empty string is returned on failure, so the ID stays empty in preferences and is
            // requested again the next time intializeSupportThings runs.
            return null != adInfo ? adInfo.getId() : "";
        }
    }

    private void intializeSupportThings() {
        // The lookup only runs while the stored ID is still empty, so an ID that was fetched
        // successfully is not requested again.
        if (AppUtility.getBeanFactory().getSharePreferenceUtil().getAdvetisingId().equalsIgnoreCase("")) {
            new AdvertisingIdFetcher().execute("");
        }
        // The static instance and the vibrator are set here, so they are only available after this
        // method has run.
        setInstance(this);
        myVib = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
        new InitializeCleverTap().execute();
    }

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
            CleverTapAPI cleverTapAPI = CleverTapAPI.getInstance(getApplicationContext());
            CleverTapAPI.setDebugLevel(CleverTapAPI.LogLevel.OFF);
            cleverTapAPI.enablePersonalization();

            CleverTapAPI.createNotificationChannel(getApplicationContext(), "welnedor", "Promotions", "Promotional Push Messages", NotificationManager.IMPORTANCE_HIGH, true);
            String registeredFireBaseId = new SharePreferenceUtil().getFireBaseToken();
            // Tokens that are blank, or stored as the text "empty" in any case, are not pushed to
            // CleverTap.
            if (StringUtils.isNotBlank(registeredFireBaseId) && !registeredFireBaseId.equalsIgnoreCase("empty")) {
                try {
                    CleverTapAPI.getInstance(this).data.pushFcmRegistrationId(registeredFireBaseId, true);
                } catch (CleverTapMetaDataNotFoundException e) {
                    // Package app missing CleverTap Meta Data
                    Log.e("Clevertap", "meta data not found");

                } catch (CleverTapPermissionsNotSatisfied e) {
                    // Package app is missing permissions
                    Log.e("Clevertap", "clevertap permissions not satisfied");
                }
            }
            String cleverTapId = cleverTapAPI.getCleverTapAttributionIdentifier();
            // If CleverTap fails to initialise, the outer catch skips this line, so no AppsFlyer
            // customer ID is set.
            AppsFlyerLib.getInstance().setCustomerUserId(cleverTapId);

        } catch (CleverTapMetaDataNotFoundException e) {

        } catch (CleverTapPermissionsNotSatisfied e) {
        }

    }

    private void onCartLoad() {
        showFragment(new CartFragment(), CartFragment.TAG, 14);
        // Opening the cart for an already logged-in user also sends a user-identified event with
        // the CART login mode.
        triggerUserIdentifiedEvent("Already logged in", LoginMode.CART, AppUtility.getSharedState().getOrderUserDTO(), "success", "", "");
    }


    /**
     * Passes the UPI status result to whichever payment screen is showing. A null fragment or any
     * other fragment type is ignored.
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


}
