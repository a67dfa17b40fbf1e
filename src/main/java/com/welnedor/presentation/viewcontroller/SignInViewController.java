/*
 * Runs email, Facebook and Google sign-in through SigninManager and reports each outcome to the
 * LoginFragment given at construction, tagged with the matching LoginMode. Every failure path
 * calls onLoginFailed and then hideProgressView. Every success path ignores the returned object,
 * calls onLoginSuccess and then logs a Google Analytics event. The three events share one category
 * and one action and differ only by label. They are sent only when ApiConstants.production is
 * true.
 */
package com.welnedor.presentation.viewcontroller;

import com.welnedor.FMApplication;
import com.welnedor.data.models.request.FacebookApiRequest;
import com.welnedor.data.models.request.GoogleApiRequest;
import com.welnedor.data.models.request.SigninApiRequest;
import com.welnedor.data.network.ApiConstants;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.manager.SigninManager;
import com.welnedor.domain.model.LoginMode;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.fragment.user.LoginFragment;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class SignInViewController extends ViewController {
    private SigninManager signinManager;
    private LoginFragment signinFragment;
    /**
     * The action string below is also used for the Facebook and Google logins, so only the label
     * tells the three sign-in methods apart in the reports.
     */
    public final String category_label_str = "Login Events";
    public final String action_connect_via_email_str = "Login";
    public final String label_email_str = "Email";
    public final String label_facebook_str = "Facebook";
    public final String label_google_str = "Google Plus";

    public SignInViewController(LoginFragment signinFragment) {
        this.signinFragment = signinFragment;
        signinManager = getSigninManager();
    }

    public void makeSignRequest(SigninApiRequest signinApiRequest) {
        signinManager.makeSigninRequest(signinApiRequest, new CallBack() {
            @Override
            public void onFailure(AuthenticationRestError authenticationError) {
                // On failure the error is reported first and the progress view is hidden after it;
                // the success path below makes no hideProgressView call.
                signinFragment.onLoginFailed(authenticationError, LoginMode.EMAIL);
                signinFragment.hideProgressView();
            }

            @Override
            public void onSuccess(Object object) {
                // The response object is not read, and the fragment gets only the login mode. The
                // analytics event is sent after the fragment has been notified.
                signinFragment.onLoginSuccess(LoginMode.EMAIL);
                setEventsGAnalyticsParams(category_label_str, action_connect_via_email_str, label_email_str);
            }
        });
    }

    /**
     * Same flow as makeSignRequest, using LoginMode.FACEBOOK and the Facebook label.
     */
    public void loginFacebook(FacebookApiRequest facebookApiRequest) {
        signinManager.facebookLogin(facebookApiRequest, new CallBack() {
            @Override
            public void onFailure(AuthenticationRestError authenticationError) {
                signinFragment.onLoginFailed(authenticationError, LoginMode.FACEBOOK);
                signinFragment.hideProgressView();
            }

            @Override
            public void onSuccess(Object object) {
                signinFragment.onLoginSuccess(LoginMode.FACEBOOK);
                setEventsGAnalyticsParams(category_label_str,action_connect_via_email_str,label_facebook_str);
            }
        });
    }

    /**
     * Same flow again, using LoginMode.GOOGLE_PLUS and the "Google Plus" label.
     */
    public void loginGPlus(GoogleApiRequest googleApiRequest) {
        signinManager.gPlusLogin(googleApiRequest, new CallBack() {
            @Override
            public void onFailure(AuthenticationRestError authenticationError) {
                signinFragment.onLoginFailed(authenticationError, LoginMode.GOOGLE_PLUS);
                signinFragment.hideProgressView();
            }

            @Override
            public void onSuccess(Object object) {
                signinFragment.onLoginSuccess(LoginMode.GOOGLE_PLUS);
                setEventsGAnalyticsParams(category_label_str,action_connect_via_email_str,label_google_str);

            }
        });
    }

    /**
     * The tracker is fetched on every call, but an event is built and sent only when
     * ApiConstants.production is true.
     */
    public void setEventsGAnalyticsParams(String category,String action, String label){
        Tracker mTracker = FMApplication.getInstance().getDefaultTracker();
        if (ApiConstants.production){
            mTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
        }
    }
}
