/*
 * Runs the sign-up welcome screen: it picks a heading for the pending sign-in action and starts
 * Facebook, Google, email login or sign-up from its buttons. Facebook and Google results both come
 * back through onActivityResult; the Google path then fetches an OAuth token on a
 * RetrieveTokenTask and hands it to a WelcomeViewController, as the Facebook callback does with
 * its token. Outcomes arrive through the public afterSuccessFullSignUp and failedLogin methods. On
 * success, an ABActionHelper config call finishes first, then postUserVerification routes to the
 * cart, the OTP check, a login-action screen or a deep link. The GoogleApiClient built in onCreate
 * is connected in onStart and disconnected in onStop and onDestroy.
 */
package com.welnedor.presentation.view.fragment.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.request.FacebookApiRequest;
import com.welnedor.data.models.request.GoogleApiRequest;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.LoginAction;
import com.welnedor.domain.model.LoginMode;
import com.welnedor.domain.model.OrderUserDTO;
import com.welnedor.presentation.helper.ABActionHelper;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.adapter.user.OfferAndGiftViewPagerAdapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.fragment.product.CartFragment;
import com.welnedor.presentation.view.viewdatacreator.TermsAndConditionAction;
import com.welnedor.presentation.viewcontroller.WelcomeViewController;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.IOException;

/**
 * Acts as its own click listener for the buttons wired in initView and as its own GoogleApiClient
 * callback, so this one instance is registered in both onCreate and initView.
 */
public class WelcomeFragment extends BaseFragment implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code for the Google sign-in intent; onActivityResult uses it to tell this result
     * apart from the Facebook result and from the consent flow.
     */
    private static final int RC_GET_TOKEN = 9002;
    /**
     * Request code for the consent screen started when a token fetch needs user approval; only a
     * RESULT_OK answer to it re-runs the fetch.
     */
    private static final int RC_RECOVER_TOKEN = 9003;
    public static final String TAG = WelcomeFragment.class.getName();
    /**
     * Built once in onCreate, connected in onStart and disconnected in onStop; getGoogleIdToken
     * needs it to build the sign-in intent.
     */
    private GoogleApiClient mGoogleApiClient;
    private TextView tvWelcomeDesc, mError;
    /**
     * Reused for each Google attempt: onPostExecute overwrites both fields before loginGPlus, and
     * googleId later reads appInstanceId from it.
     */
    private GoogleApiRequest googleRequestParams;
    private FacebookApiRequest fbRequestParams;
    /**
     * Screen the user was heading to; it is passed on to LoginFragment and SignUpFragment, and
     * postUserVerification checks whether it is a CartFragment.
     */
    private BaseFragment mNextScreen;
    /**
     * Account whose token fetch needs consent; written on the background thread in doInBackground
     * and read in onActivityResult once the consent screen returns OK.
     */
    private String tokenAccountName;
    /**
     * Null until the first Facebook click; onActivityResult forwards results to it only once it
     * exists.
     */
    private CallbackManager mCallbackManager;
    private WelcomeViewController welcomeViewController;
    /**
     * Facebook login button from the layout; connectFacebook registers a callback on it and clicks
     * it in code, so the separate Facebook icon drives it.
     */
    private LoginButton mFacebookButton;

    /**
     * Heading prefix for referrals; setReferralDescText relies on its length of 25 UTF-16 units,
     * which counts the two-unit surrogate pair and the newline, so editing this text shifts the
     * spans.
     */
    private String referredText = "You’ve been referred! \ud83d\ude0e\n";
    /**
     * Default heading, used when no sign-in action is set or the action matches no case in
     * initView.
     */
    private String signUpText = "Sign up for fast, fresh, and delicious food! \ud83d\ude0d";
    private String cartText = "Sign up to place your order \uD83D\uDE0A";
    private String voteUpText = "Sign up to vote up! \uD83D\uDC4D";
    private String referDefaultText = "Sign up to refer and earn! \uD83D\uDC4D";
    private String signUpFreshClubText = "Sign up to start using FreshClub! \uD83D\uDE0D";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for the email scope, because onActivityResult needs the account email to fetch the
        // OAuth token.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // Both request objects are created once here and reused for every later login attempt.
        googleRequestParams = new GoogleApiRequest();
        fbRequestParams = new FacebookApiRequest();
        // Built on the application context with this fragment as its connection listener;
        // connecting waits until onStart.
        mGoogleApiClient = new GoogleApiClient.Builder(mParentActivity.getApplicationContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_welcome, container, false);
        initView(mView);
        // Reports the sign-up screen view to analytics each time the view is created.
        CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(
                MainActivity.getInstance(), getResources().getString(
                        R.string.clever_main_signup_screen));

        return mView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isConnected check leaves alone a client that onStop has already disconnected.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connects on each start to pair with the disconnect in onStop.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    private void initView(View view) {
        mError = view.findViewById(R.id.tv_welcome_error_field);
        final TextView tvTermsAndConditions = view.findViewById(R.id.tv_welcome_terms_condition);
        tvWelcomeDesc = view.findViewById(R.id.tv_welcome_desc);
        view.findViewById(R.id.iv_welcome_back).setOnClickListener(this);
        view.findViewById(R.id.iv_welcome_connect_facebook).setOnClickListener(this);
        view.findViewById(R.id.iv_welcome_connect_google_plus).setOnClickListener(this);
        view.findViewById(R.id.tv_welcome_login).setOnClickListener(this);
        view.findViewById(R.id.tv_welcome_sign_up).setOnClickListener(this);
        mFacebookButton = view.findViewById(R.id.lb_welcome_login_button);
        // The terms text carries clickable spans; LinkMovementMethod makes them respond to taps,
        // and the transparent highlight hides the tap colour.
        tvTermsAndConditions.setText(TermsAndConditionAction.getTermsAndConditionTask().getTermsAndPolicySpan(mParentActivity));
        tvTermsAndConditions.setMovementMethod(LinkMovementMethod.getInstance());
        tvTermsAndConditions.setHighlightColor(Color.TRANSPARENT);
        welcomeViewController = new WelcomeViewController(this);
        // The sign-in action string on the parent activity chooses the heading; a null or
        // unmatched value falls back to signUpText, and two cases build styled text instead of
        // plain text.
        if (mParentActivity.getSignInAction() != null) {
            switch (mParentActivity.getSignInAction()) {
                case "Refer default action":
                    this.tvWelcomeDesc.setText(referDefaultText);
                    break;
                case "Referral action":
                    setReferralDescText();
                    break;
                case "Cart action":
                    this.tvWelcomeDesc.setText(cartText);
                    break;
                case "Favourite action":
                    setFavDescText();
                    break;
                case "Vote up action":
                    this.tvWelcomeDesc.setText(voteUpText);
                    break;
                case "Freshclub action":
                    this.tvWelcomeDesc.setText(signUpFreshClubText);
                    break;
                case "New user action":
                    this.tvWelcomeDesc.setText(AppUtility.getSharedState().getNewUserText());
                    break;
                default:
                    this.tvWelcomeDesc.setText(signUpText);
                    break;
            }
        } else {
            this.tvWelcomeDesc.setText(signUpText);
        }
        // The error line starts hidden; a later failedLogin shows it.
        hideErrorView();
    }

    /**
     * Formats the favourite-item string and sizes three ranges: characters 0 to 12 at 20dp, 13 up
     * to 14 plus the item length at 26dp, and the rest at 20dp. With an item of length 5 the
     * larger range is 13 to 19, and the tail starts at 19. The formatted text must be at least 14
     * plus the item length long, or setSpan throws IndexOutOfBoundsException.
     */
    private void setFavDescText() {
        SpannableString spannableString = new SpannableString(
                FMApplication.getContext().getString(R.string.welcome_favourite,
                        AppUtility.getSharedState().getFavouriteItem()));
        spannableString.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL,
                        AppUtility.dpToPx(20), ContextCompat.getColorStateList(
                        mParentActivity, R.color.black), null),
                0, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL,
                        AppUtility.dpToPx(26), ContextCompat.getColorStateList(
                        mParentActivity, R.color.black), null),
                13, 14 + AppUtility.getSharedState().getFavouriteItem().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL,
                        AppUtility.dpToPx(20), ContextCompat.getColorStateList(
                        mParentActivity, R.color.black), null),
                14 + AppUtility.getSharedState().getFavouriteItem().length(), spannableString.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvWelcomeDesc.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    /**
     * Joins referredText with the stored second referral line. The first 25 characters, exactly
     * referredText, are set at 20dp and the stored line at 28dp. A stored line of 10 characters
     * gives a 35-character text whose larger span covers 25 to 35, while an empty stored line
     * gives an empty 25 to 25 span.
     */
    private void setReferralDescText() {
        String readData = referredText +
                AppUtility.getBeanFactory().getSharePreferenceUtil().getReferralLine2();
        final SpannableString spannableString = new SpannableString(readData);

        spannableString.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL,
                        AppUtility.dpToPx(20), ContextCompat.getColorStateList(
                        mParentActivity, R.color.black), null),
                0, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL,
                        AppUtility.dpToPx(28), ContextCompat.getColorStateList(
                        mParentActivity, R.color.black), null),
                25, spannableString.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvWelcomeDesc.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    /**
     * Dispatches on the view id; every branch except back first hides the previous error.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_welcome_back) {
            mParentActivity.onBackPressed();
        } else if (view.getId() == R.id.iv_welcome_connect_facebook) {
            hideErrorView();
            // Facebook login starts only when isMerlinsBeard() returns true, but the click event
            // is logged either way.
            if (mParentActivity.isMerlinsBeard()) {
                connectFacebook();
            }
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(FMApplication.getContext(), "Clicked", "Facebook",
                    FMApplication.getContext().getResources().getString(R.string.clever_main_signup_screen));
        } else if (view.getId() == R.id.iv_welcome_connect_google_plus) {
            hideErrorView();
            // Gated the same way as Facebook: the Google flow starts only when isMerlinsBeard() is
            // true, and the click is still always logged.
            if (mParentActivity.isMerlinsBeard()) {
                getGoogleIdToken();
            }
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(FMApplication.getContext(), "Clicked", "Google Plus",
                    FMApplication.getContext().getResources().getString(R.string.clever_main_signup_screen));
        } else if (view.getId() == R.id.tv_welcome_login) {
            hideErrorView();
            LoginFragment loginFragment = new LoginFragment();
            // Hands mNextScreen on, so the login screen can continue to the same destination.
            loginFragment.setNextScreen(mNextScreen);
            mParentActivity.showFragment(loginFragment, LoginFragment.TAG);
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "login",
                    FMApplication.getContext().getResources().getString(R.string.clever_main_signup_screen));
        } else if (view.getId() == R.id.tv_welcome_sign_up) {
            hideErrorView();
            SignUpFragment signUpFragment = new SignUpFragment();
            signUpFragment.setNextScreen(mNextScreen);
            mParentActivity.showFragment(signUpFragment, SignUpFragment.TAG);
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "signup",
                    FMApplication.getContext().getResources().getString(R.string.clever_main_signup_screen));
        }
    }

    /**
     * Entry point after a successful backend sign-up; only the Facebook mode shows a toast, and
     * the toast is skipped when the fragment has no activity.
     */
    public void afterSuccessFullSignUp(LoginMode loginMode) {
        if (loginMode != null) {
            if (loginMode == LoginMode.FACEBOOK && getActivity() != null) {
                Toast.makeText(getActivity(), getResources().getString(R.string.successful_facebook_login), Toast.LENGTH_LONG).show();
            }
        }
        // Logs the success with the current user and, for the Google mode, the value googleId
        // returns; other modes send an empty string.
        mParentActivity.triggerUserIdentifiedEvent("Signup", loginMode, AppUtility.getSharedState().getOrderUserDTO(), "Success", "", googleId(loginMode));
        // Routing waits for the config call; success and failure both run postUserVerification, so
        // a failed config fetch never stops the user from moving on.
        ABActionHelper.getAbActionHelper().getConfigCall(new CallBack() {
            @Override
            public void onSuccess(Object result) {
                postUserVerification();
            }

            @Override
            public void onFailure(AuthenticationRestError authenticationRestError) {
                postUserVerification();
            }
        }, true);
    }

    //Facebook connect
    public void connectFacebook() {
        // A new CallbackManager is created on each click, and onActivityResult forwards to
        // whichever one was created last.
        mCallbackManager = CallbackManager.Factory.create();
        mFacebookButton.setFragment(this);
        FacebookCallback<LoginResult> mFacebookCallback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Fills the shared request with the Facebook token and the stored device number
                // before the controller logs in against the backend.
                fbRequestParams.authToken = loginResult.getAccessToken().getToken();
                fbRequestParams.appInstanceId = AppUtility.getBeanFactory().getSharePreferenceUtil().getGcmDeviceNumber();
                welcomeViewController.loginFacebook(fbRequestParams);
            }

            @Override
            public void onCancel() {
                // Cancel and error are only logged, so the screen shows no message for either.
                Log.e("LoginActivity", "facebook login canceled");
            }

            @Override
            public void onError(FacebookException e) {
                Log.e("LoginActivity", "facebook login failed error");
            }
        };
        mFacebookButton.setReadPermissions("public_profile", "email");
        mFacebookButton.registerCallback(mCallbackManager, mFacebookCallback);
        // Clicks the button in code only while the fragment is added, visible, not detached and
        // not being removed, and the activity is not finishing. Clearing the current access token
        // first makes the click start a fresh login rather than act on an existing session.
        if (isAdded() && !mParentActivity.isFinishing() && isVisible() && !isDetached() && !isRemoving()) {
            AccessToken.setCurrentAccessToken(null);
            mFacebookButton.callOnClick();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each result goes to the Facebook manager first when one exists; it handles only its own
        // request codes, and the Google checks below still run.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }

        // A Google sign-in result with a non-null email starts the token fetch in the background;
        // a failed or missing result only shows a failure toast.
        if (requestCode == RC_GET_TOKEN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result != null) {
                if (result.isSuccess()) {
                    GoogleSignInAccount acct = result.getSignInAccount();
                    String accountName = acct.getEmail();
                    if (accountName != null) {
                        AsyncTask task = new RetrieveTokenTask();
                        task.execute(new String[]{accountName});
                    } else if (getActivity() != null) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.account_name_is_empty), Toast.LENGTH_LONG).show();
                    }
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.successful_google_login), Toast.LENGTH_LONG).show();
                    }
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.failed_to_login), Toast.LENGTH_LONG).show();
                }
            } else if (getActivity() != null) {
                Toast.makeText(getActivity(), getResources().getString(R.string.failed_to_login), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == RC_RECOVER_TOKEN && resultCode == Activity.RESULT_OK) {
            // The user gave consent, so the token is fetched again for the same account.
            AsyncTask task = new RetrieveTokenTask();
            task.execute(new String[]{tokenAccountName});
        }
    }


    @Override
    public void onConnected(@Nullable Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects straight away when the connection is suspended.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        String result = (connectionResult != null) ? connectionResult.toString() : "result is null";
    }


    /**
     * Signs out any cached Google account before building the sign-in intent; the result then
     * comes back to onActivityResult under RC_GET_TOKEN.
     */
    private void getGoogleIdToken() {
        Auth.GoogleSignInApi.signOut(mGoogleApiClient);
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_GET_TOKEN);
    }

    /**
     * Fetches a Google OAuth token for the account name passed as the first execute argument, then
     * starts the backend Google login on the main thread. When the user must first give consent,
     * onPostExecute starts the consent screen; any other caught failure makes it do nothing.
     */
    public class RetrieveTokenTask extends AsyncTask {
        /**
         * Set only when the token fetch needs user consent; onPostExecute starts it when no token
         * came back.
         */
        private Intent consentIntent;

        @Override
        public final Object doInBackground(Object[] objects) {
            // The single argument is the String array built in onActivityResult, and its first
            // element is the account name.
            String accountName = ((String[]) objects)[0];
            // Takes the context from MainActivity's instance rather than from the fragment.
            Context context = MainActivity.getInstance().getApplicationContext();
            String scope = "oauth2:profile email";
            String token = null;

            try {
                // Blocking network call, which is allowed because doInBackground runs off the main
                // thread; an IOException or a fatal auth error leaves token null and is only
                // logged.
                token = GoogleAuthUtil.getToken(context, accountName, scope);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            } catch (UserRecoverableAuthException userRecoverable) {
                // Keeps the consent intent and the account, so onPostExecute can start the consent
                // screen and onActivityResult can retry with the same account.
                consentIntent = userRecoverable.getIntent();
                tokenAccountName = accountName;
                String message = userRecoverable.toString();
            } catch (GoogleAuthException fatalException) {
                Log.e(TAG, fatalException.getMessage());
            }
            return token;
        }

        @Override
        public final void onPostExecute(Object o) {
            String token = (String) o;
            super.onPostExecute(token);
            // A token fills the shared Google request and starts the backend login; without one, a
            // stored consent intent opens the consent screen, and with neither nothing happens.
            if (token != null) {
                googleRequestParams.authToken = token;
                googleRequestParams.appInstanceId = AppUtility.getBeanFactory().getSharePreferenceUtil().getGcmDeviceNumber();
                String authToken = googleRequestParams.authToken;
                String appInstanceId = googleRequestParams.appInstanceId;
                welcomeViewController.loginGPlus(googleRequestParams);
            } else if (consentIntent != null) {
                startActivityForResult(consentIntent, RC_RECOVER_TOKEN);
            }
        }
    }

    //After sign-up, routes the user to the next view depending on mobile verification and the pending login action
    public void postUserVerification() {
        // Hides the progress bar and flags the catalogue for refetch before any routing.
        mParentActivity.hideProgressBar();
        AppUtility.getSharedState().setShouldFetchCatalogue(true);
        OrderUserDTO orderUserDTO = AppUtility.getSharedState().getOrderUserDTO();
        // Cart destination: verified and unverified users both go to the cart, and unverified ones
        // also get the OTP check; with no stored user nothing is routed here.
        if (mNextScreen instanceof CartFragment) {
            if (orderUserDTO != null) {
                if (orderUserDTO.isMobileNumberVerified()) {
                    mParentActivity.onViewCartClickAction();
                } else {
                    mParentActivity.onViewCartClickAction();
                    mParentActivity.verifyUserWithOTP(orderUserDTO.getMobileNumber());
                }
            }
        } else {
            // Any other destination: unverified users get the OTP check, then the stack is cleared
            // back to the menu.
            if (orderUserDTO != null && !orderUserDTO.isMobileNumberVerified()) {
                mParentActivity.verifyUserWithOTP(orderUserDTO.getMobileNumber());
            }
            mParentActivity.clearAlltoMenu();
            // Login-action screens open only for a verified user; otherwise, or for an action not
            // listed below, a pending deep link runs instead.
            if ((mParentActivity.getLoginAction() != null
                    && (orderUserDTO != null && orderUserDTO.isMobileNumberVerified()))) {
                if (mParentActivity.getLoginAction() == LoginAction.GIFT) {
                    mParentActivity.showGiftSection(OfferAndGiftViewPagerAdapter.PAGE_GIFTS);
                } else if (mParentActivity.getLoginAction() == LoginAction.FRESHCLUB) {
                    mParentActivity.showClubPDP(true);
                } else if (mParentActivity.getLoginAction() == LoginAction.NAVBAR_PAYMENT) {
                    // Four of the actions open their screen through a Handler on the calling
                    // thread's looper, 1000 ms later and so after clearAlltoMenu has returned;
                    // GIFT and FRESHCLUB open at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mParentActivity.showNavBarPayment();
                        }
                    }, 1000);
                } else if (mParentActivity.getLoginAction() == LoginAction.QWIK_SILVER) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mParentActivity.showGiftCardQwikSilver();
                        }
                    }, 1000);
                } else if (mParentActivity.getLoginAction() == LoginAction.PURCHASE_GIFT_CARD) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mParentActivity.showPurchaseGiftCard();
                        }
                    }, 1000);
                } else if (mParentActivity.getLoginAction() == LoginAction.FRESH_PASS) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mParentActivity.showFreshPass();
                        }
                    }, 1000);
                } else {
                    if (AppUtility.getSharedState().isDeeplinkRouting()) {
                        mParentActivity.callActionLinkAfterLogin();
                    }
                }
            } else if (AppUtility.getSharedState().isDeeplinkRouting()) {
                mParentActivity.callActionLinkAfterLogin();
            }

        }
        // Runs on every path, including the cart path with no stored user.
        mParentActivity.onSignUpSuccessFull();
    }

    /**
     * Returns the Google request's appInstanceId for the Google mode, and an empty string for any
     * other mode or for null.
     */
    private String googleId(LoginMode loginMode) {
        String googleId = "";
        if (loginMode != null) {
            if (loginMode == LoginMode.GOOGLE_PLUS) {
                googleId = googleRequestParams.appInstanceId;
            }
        }
        return googleId;
    }

    /**
     * Acts only while the fragment is attached and visible. It shows the error's message, or a
     * generic invalid-credentials string when the error or its message is null, then logs the
     * failure with no user.
     */
    public void failedLogin(AuthenticationRestError error, LoginMode loginMode) {
        if (mParentActivity != null && isAdded() && isVisible()) {
            String errorMessage = "";
            if (error != null && error.getMessage() != null) {
                errorMessage = error.getMessage();
            } else {
                errorMessage = getResources().getString(R.string.please_provide_a_valid_username_and_password);
            }
            if (mError != null) {
                mError.setText(errorMessage);
                mError.setVisibility(View.VISIBLE);
            }

            mParentActivity.hideProgressBar();
            mParentActivity.triggerUserIdentifiedEvent("Signup", loginMode, null, "Failure", errorMessage, googleId(loginMode));
        }
    }

    /**
     * mError is assigned in initView, so this may only run after the view has been created.
     */
    private void hideErrorView() {
        mError.setVisibility(View.GONE);
    }

    /**
     * Must be called before the user picks login or sign-up, so the destination can be passed on
     * to those screens.
     */
    public void setNextScreen(BaseFragment nextScreen) {
        mNextScreen = nextScreen;
    }
}
