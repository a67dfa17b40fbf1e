package com.welnedor.presentation.view.activity;

import amazonpay.silentpay.ProcessChargeResponse;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.ViewSwitcher;
import com.welnedor.domain.model.PaymentGroup;
import com.welnedor.presentation.view.viewdatacreator.AmazonPayAction;
import com.welnedor.util.AppUtility;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener, ViewSwitcher.ViewFactory {
    private boolean isDeeplinkConsumed = false;
    private ImageView ivFireA1, ivFireA2, ivFireA3, ivFireA4, ivFireB1, ivFireB2,
            ivFireC1, ivFireC2, ivFireC3;

    private void handleDeeplink(Intent intent) {

        // Only an intent carrying both "paymentMode" and "success" is treated as a payment result.
        // Every other intent falls through to the deeplink branches below.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("paymentMode") && intent.getExtras().containsKey("success")) {
            // Result of an Amazon Pay charge
            if (intent.getExtras().get("paymentMode").equals(PaymentGroup.AMAZON_PAY.name()) && intent.getExtras().getBoolean("success")) {
                // Verification runs only when a charge response can be built from the intent. If
                // none can be built, the progress bar and back press are left as they are.
                ProcessChargeResponse processChargeResponse = ProcessChargeResponse.fromIntent(intent);
                if (processChargeResponse != null) {
                    showProgressBar();
                    // The progress bar stays visible while the verification call is in progress.
                    AmazonPayAction.gAmazonPayAction().verifyProcessChargeResponse(this, processChargeResponse);
                }
            } else if (intent.getExtras().get("paymentMode").equals(PaymentGroup.AMAZON_PAY.name()) && !intent.getExtras().getBoolean("Success")) {
                // A failed or non-Amazon result reports the charge as failed and lets the user
                // leave the screen with back again.
                hideProgressBar();
                chargeAction(false, "amazon");
                AppUtility.getSharedState().setDisableBackPress(false);
            } else {
                hideProgressBar();
                chargeAction(false, "amazon");
                AppUtility.getSharedState().setDisableBackPress(false);
            }
        } else if (intent.getExtras() != null && intent.getExtras().containsKey("app_shortcuts")) {
            fetchDeeplinkDataFromIntent(intent.getExtras());
        } else if (intent.getExtras() != null && intent.getExtras().containsKey("wzrk_pn")) {
            // A notification with a "pageId" is resolved from its extras. One carrying "branch" or
            // "wzrk_dl" goes through handleIntent together with the intent's data URI.
            if (intent.getExtras().containsKey("pageId")) {
                fetchDeeplinkDataFromIntent(intent.getExtras());
            } else if (intent.getExtras().containsKey("branch") || intent.getExtras().containsKey("wzrk_dl")) {
                handleIntent(intent.getExtras(), intent.getData());
            } else {
                // A notification with no target returns the user to the menu. The 100 ms delay
                // posts the work to this thread's looper, so it runs after the current call
                // finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearAlltoMenu();
                    }
                }, 100);
            }
        } else if (getIntent().getExtras() != null || getIntent().getData() != null) {
            handleIntent(getIntent().getExtras(), getIntent().getData());
            isDeeplinkConsumed = true;
        }
        // Runs after every branch, including the payment result.
        AppUtility.getSharedState().setComingFromFeedback(true);
        AppUtility.getSharedState().setRatingActionShow(false);
    }

    /**
     * Returns true only when the device has a GPS provider, whether or not location is enabled. It
     * returns false when no LocationManager is available.
     */
    private boolean hasGPSDevice(Context context) {
        final LocationManager mgr = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null)
            return false;
        final List<String> providers = mgr.getAllProviders();
        return providers != null && providers.contains(LocationManager.GPS_PROVIDER);
    }

    private void initFireAnim() {

        // Every holder animates translationY to 0, so each flame slides back to its resting place
        // from whatever offset it had before the animation began.
        PropertyValuesHolder x = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -0);
        PropertyValuesHolder holderA3 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -0);
        PropertyValuesHolder x2 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -0);
        PropertyValuesHolder holderC2 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -0);
        PropertyValuesHolder y2 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -0);
        PropertyValuesHolder holderC3 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -0);
        PropertyValuesHolder y3 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -0);
        PropertyValuesHolder y = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -0);
        PropertyValuesHolder z = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -0);

        ObjectAnimator animX = ObjectAnimator.ofPropertyValuesHolder(ivFireA1, x);
        animX.setDuration(400);
        animX.setStartDelay(100);
        animX.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator animX2 = ObjectAnimator.ofPropertyValuesHolder(ivFireA2, x2);
        animX2.setDuration(600);
        animX2.setStartDelay(100);
        animX2.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator animX3 = ObjectAnimator.ofPropertyValuesHolder(ivFireA3, holderA3);
        animX3.setDuration(400);
        animX3.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator animX4 = ObjectAnimator.ofPropertyValuesHolder(ivFireA4, y3);
        animX4.setDuration(400);
        animX4.setStartDelay(200);
        animX4.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator animY = ObjectAnimator.ofPropertyValuesHolder(ivFireB1, y);
        animY.setDuration(500);
        animY.setStartDelay(100);
        animY.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator animY2 = ObjectAnimator.ofPropertyValuesHolder(ivFireB2, y2);
        animY2.setDuration(400);
        animY2.setStartDelay(150);
        animY2.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator animZ = ObjectAnimator.ofPropertyValuesHolder(ivFireC1, z);
        animZ.setDuration(200);
        animZ.setStartDelay(50);
        animZ.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator animZ2 = ObjectAnimator.ofPropertyValuesHolder(ivFireC2, holderC2);
        animZ2.setDuration(400);
        animZ2.setStartDelay(100);
        animZ2.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator animZ3 = ObjectAnimator.ofPropertyValuesHolder(ivFireC3, holderC3);
        animZ3.setDuration(400);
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

        // animX2 ends last (100 ms delay + 600 ms = 700 ms, against at most 600 ms for the
        // others), so the steam animation starts only once every flame has settled. Registering
        // the listener after start() still works because the end event fires later.
        animX2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                initSteamAnim();
            }
        });
    }

}
