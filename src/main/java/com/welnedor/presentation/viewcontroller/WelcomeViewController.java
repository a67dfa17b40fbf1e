/*
 * Runs Facebook and Google sign-up through the signup manager and reports each outcome back to the
 * welcome fragment. Each login method passes the request to the manager with an anonymous
 * callback. On failure the fragment gets the error along with the login mode. On success the
 * fragment is told first and a Google Analytics sign-up event is then recorded, which is sent only
 * in production builds.
 */
package com.welnedor.presentation.viewcontroller;

import com.welnedor.FMApplication;
import com.welnedor.data.models.request.FacebookApiRequest;
import com.welnedor.data.models.request.GoogleApiRequest;
import com.welnedor.data.network.ApiConstants;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.manager.SignupManager;
import com.welnedor.domain.model.LoginMode;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.fragment.user.WelcomeFragment;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * WelcomeViewController is used to handle and manage the user SignUp/Signin using Facebook and Google account
 */
public class WelcomeViewController extends ViewController {
    private WelcomeFragment welcomeFragment;
    /**
     * Taken from the inherited getSignupManager in the constructor and used by both login methods.
     */
    private SignupManager signupManager;

    /**
     * Category, action and per-provider labels passed to setEventsGAnalyticsParams after a
     * successful sign-up; the label is what tells a Facebook event from a Google one.
     */
    public final String category_login_str = "Login Events";
    public final String action_sign_up_str = "Signup";
    public final String label_facebook_str = "Facebook";
    public final String label_google_str = "Google Plus";

    public WelcomeViewController(WelcomeFragment fragment) {
        welcomeFragment = fragment;
        signupManager = getSignupManager();
    }

    public void loginFacebook(FacebookApiRequest facebookApiRequest) {
        signupManager.facebookLogin(facebookApiRequest, new CallBack() {
            @Override
            public void onFailure(AuthenticationRestError error) {
                // The mode tells the fragment which provider failed, since both login methods
                // report to the same failedLogin.
                welcomeFragment.failedLogin(error, LoginMode.FACEBOOK);
            }

            @Override
            public void onSuccess(Object data) {
                // The data handed back by the manager is ignored; only the login mode reaches the
                // fragment.
                welcomeFragment.afterSuccessFullSignUp(LoginMode.FACEBOOK);
                setEventsGAnalyticsParams(category_login_str,action_sign_up_str,label_facebook_str);
            }
        });
    }

    public void loginGPlus(GoogleApiRequest googleApiRequest) {
        signupManager.gPlusLogin(googleApiRequest, new CallBack() {
            @Override
            public void onFailure(AuthenticationRestError error) {
                welcomeFragment.failedLogin(error,LoginMode.GOOGLE_PLUS);
            }

            @Override
            public void onSuccess(Object data) {
                welcomeFragment.afterSuccessFullSignUp(LoginMode.GOOGLE_PLUS);
                setEventsGAnalyticsParams(category_login_str,action_sign_up_str,label_google_str);

            }
        });
    }

    /*
    * Google Analytics Events
    * */
    public void setEventsGAnalyticsParams(String category, String action, String label){
        Tracker mTracker = FMApplication.getInstance().getDefaultTracker();
        // Outside production the tracker is still fetched, but no hit is sent.
        if (ApiConstants.production) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .build());
        }
    }
}
