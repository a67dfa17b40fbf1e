/*
 * Configures analytics, attribution and messaging SDKs when the process starts, and hands out
 * process-wide objects through static and lazy accessors. onCreate picks CleverTap credentials and
 * log level from ApiConstants.production and registers the lifecycle callback before calling
 * super. It then starts Branch, stores the static instance and context, starts AppsFlyer, and
 * initialises Simpl and Firebase. getContext and getInstance return null until onCreate has run.
 * The bean factory, shared state and tracker are each created on the first call to their getter
 * and reused afterwards. The MainActivity reference is held only after another class passes it to
 * setMainActivity.
 */
package com.welnedor;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.appsflyer.AppsFlyerLib;
import com.clevertap.android.sdk.ActivityLifecycleCallback;
import com.clevertap.android.sdk.CleverTapAPI;
import com.welnedor.data.network.ApiConstants;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.util.AppBeanFactory;
import com.welnedor.util.SharedState;
import com.welnedor.util.localmessagemanager.LocalMessageManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.lansaro.android.sdk.Simpl;

import io.branch.referral.Branch;

public class FMApplication extends MultiDexApplication {

    /**
     * Filled in onCreate from getApplicationContext(), so getContext returns null if called before
     * the Application is created.
     */
    private static Context applicationContext;

    private static FMApplication instance;

    /**
     * Created on the first getAppBeanFactory call, not in onCreate.
     */
    private AppBeanFactory appBeanFactory;

    private Tracker mTracker;

    /**
     * Stays null until setMainActivity is called, and keeps pointing at the last activity passed
     * in until it is replaced.
     */
    private MainActivity mainActivity;

    private SharedState state;

   /**
    * Dev key handed to AppsFlyerLib.start in onCreate.
    */
   private static final String APPS_FLYER_SECRET = "YOUR_APPSFLYER_DEV_KEY";

    public static Context getContext() {
        return applicationContext;
    }

    public static FMApplication getInstance() {
        return instance;
    }

    public AppBeanFactory getAppBeanFactory() {
        if (appBeanFactory == null) {
            appBeanFactory = new AppBeanFactory();
        }
        return appBeanFactory;
    }

    /**
     * The method is synchronized, so concurrent first calls still build a single tracker.
     * ApiConstants.production chooses which property ID is used. Advertising-ID collection,
     * automatic activity tracking and exception reporting are switched on once, when the tracker
     * is created.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            if (ApiConstants.production)
                mTracker = analytics.newTracker("YOUR_GA_PROPERTY_ID");
            else
                mTracker = analytics.newTracker("YOUR_GA_STAGING_PROPERTY_ID");

            mTracker.enableAdvertisingIdCollection(true);
            mTracker.enableAutoActivityTracking(true);
            mTracker.enableExceptionReporting(true);
        }

        return mTracker;
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    public SharedState getSharedState() {
        if (state == null)
            state = new SharedState();
        return state;
    }

    @Override
    public void onCreate() {

        // Production builds use the live CleverTap account with logging off; any other build uses
        // the test account with debug logging. Both happen before
        // ActivityLifecycleCallback.register and super.onCreate.
        if (ApiConstants.production) {
            CleverTapAPI.changeCredentials("YOUR_CLEVERTAP_ACCOUNT_ID", "YOUR_CLEVERTAP_TOKEN");
            CleverTapAPI.setDebugLevel(CleverTapAPI.LogLevel.OFF);
        } else {
            CleverTapAPI.changeCredentials("YOUR_CLEVERTAP_TEST_ACCOUNT_ID", "YOUR_CLEVERTAP_TEST_TOKEN");
            CleverTapAPI.setDebugLevel(CleverTapAPI.LogLevel.DEBUG);

        }
        ActivityLifecycleCallback.register(this);
        super.onCreate();
        // The zero referrer-check timeout is set before Branch.getAutoInstance, so the instance is
        // created with that setting.
        Branch.setPlayStoreReferrerCheckTimeout(0);
        Branch.getAutoInstance(this);
        // From here on, the static getters return this object and its application context instead
        // of null.
        instance = this;
        applicationContext = getApplicationContext();
        // IMEI and Android ID collection are turned off before start, so the tracked session
        // begins with both off.
        AppsFlyerLib.getInstance().setCollectIMEI(false);
        AppsFlyerLib.getInstance().setCollectAndroidID(false);
        AppsFlyerLib.getInstance().start(this, APPS_FLYER_SECRET);
        LocalMessageManager.setDebug(true);
        Simpl.init(this);
        FirebaseApp.initializeApp(this);
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;

    }
}
