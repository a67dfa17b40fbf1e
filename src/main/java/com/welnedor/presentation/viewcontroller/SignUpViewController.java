/*
 * Runs email, Facebook and Google sign-up through SignupManager and passes each result to the
 * SignUpFragment given at construction, tagged with a LoginMode. Failures go to failedLogin along
 * with the error. Successes ignore the returned object, call afterSuccessFullSignUp and then log a
 * Google Analytics event. The events share the sign-in category but use the "Signup" action, with
 * a label naming the provider. They are sent only when ApiConstants.production is true.
 */
package com.welnedor.presentation.viewcontroller;

import com.welnedor.FMApplication;
import com.welnedor.data.models.request.FacebookApiRequest;
import com.welnedor.data.models.request.GoogleApiRequest;
import com.welnedor.data.models.request.SignupApiRequest;
import com.welnedor.data.network.ApiConstants;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.manager.SignupManager;
import com.welnedor.domain.model.LoginMode;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.fragment.user.SignUpFragment;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class SignUpViewController extends ViewController {
    private SignupManager signupManager;
    private SignUpFragment signupFragment;
    /**
     * Same category text as SignInViewController, so sign-up and sign-in events fall under one
     * category and are told apart by their action.
     */
    public final String category_login_str = "Login Events";
    public final String action_sign_up_str = "Signup";
    public final String label_sign_up_str = "Email";
    public final String label_facebook_str = "Facebook";
    public final String label_google_str = "Google Plus";

    public SignUpViewController(SignUpFragment signupFragment) {
        this.signupFragment = signupFragment;
        signupManager = getSignupManager();
    }

    public void makeSignupRequest(SignupApiRequest signupApiRequest) {
        signupManager.makeSignupRequest(signupApiRequest, new CallBack() {
            @Override
            public void onFailure(AuthenticationRestError authenticationError) {
                // Only failedLogin is called on failure; unlike SignInViewController, there is no
                // hideProgressView call here.
                signupFragment.failedLogin(authenticationError, LoginMode.EMAIL);
            }

            @Override
            public void onSuccess(Object object) {
                    // Only the login mode reaches the fragment, and the response object is
                    // dropped; the analytics event follows the fragment call.
                    signupFragment.afterSuccessFullSignUp(LoginMode.EMAIL);
                    setEventsGAnalyticsParams(category_login_str, action_sign_up_str, label_sign_up_str);
            }
        });
    }

    /**
     * Calls SignupManager.facebookLogin and reports through the sign-up callbacks with
     * LoginMode.FACEBOOK and the Facebook label.
     */
    public void loginFacebook(FacebookApiRequest facebookApiRequest) {
        signupManager.facebookLogin(facebookApiRequest, new CallBack() {
            @Override
            public void onFailure(AuthenticationRestError authenticationError) {
                signupFragment.failedLogin(authenticationError, LoginMode.FACEBOOK);
            }

            @Override
            public void onSuccess(Object object) {
                signupFragment.afterSuccessFullSignUp(LoginMode.FACEBOOK);
                setEventsGAnalyticsParams(category_login_str,action_sign_up_str,label_facebook_str);
            }
        });
    }

    /**
     * Same pattern for Google, with LoginMode.GOOGLE_PLUS and the "Google Plus" label.
     */
    public void loginGPlus(GoogleApiRequest googleApiRequest) {
        signupManager.gPlusLogin(googleApiRequest, new CallBack() {
            @Override
            public void onFailure(AuthenticationRestError authenticationError) {
                signupFragment.failedLogin(authenticationError, LoginMode.GOOGLE_PLUS);
            }

            @Override
            public void onSuccess(Object object) {
                signupFragment.afterSuccessFullSignUp(LoginMode.GOOGLE_PLUS);
                setEventsGAnalyticsParams(category_login_str,action_sign_up_str,label_google_str);

            }
        });
    }

    /**
     * Same body as SignInViewController.setEventsGAnalyticsParams: it builds one
     * category/action/label event and sends it only when ApiConstants.production is true.
     */
    public void setEventsGAnalyticsParams(String category,String action, String label){
        Tracker mTracker = FMApplication.getInstance().getDefaultTracker();
        if (ApiConstants.production){
            mTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
        }
    }
}
