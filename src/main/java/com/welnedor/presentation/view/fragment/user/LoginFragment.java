/*
 * Runs the sign-in screen: a user logs in with an email or mobile number and a password, or
 * through Facebook or Google, and each path ends in a call on SignInViewController. The Google API
 * client and both social request objects are created in onCreate, so that must run before any
 * sign-in starts. The client connects in onStart and disconnects in onStop or onDestroy. The
 * outcome comes back through the public onLoginSuccess and onLoginFailed methods. A success stores
 * the user in userDTO, fetches config, and then lets postUserVerification send the user to the
 * cart, OTP verification, a pending login action or a deep link.
 */
package com.welnedor.presentation.view.fragment.user;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.request.FacebookApiRequest;
import com.welnedor.data.models.request.GoogleApiRequest;
import com.welnedor.data.models.request.SigninApiRequest;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.DialogDataDTO;
import com.welnedor.domain.model.LoginMode;
import com.welnedor.domain.model.OrderUserDTO;
import com.welnedor.presentation.helper.ABActionHelper;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.helper.UserActionListener;
import com.welnedor.presentation.view.activity.BaseActivity;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.adapter.user.OfferAndGiftViewPagerAdapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.fragment.product.CartFragment;
import com.welnedor.presentation.view.fragment.user.forgotpassword.ForgotPasswordFragment;
import com.welnedor.presentation.view.viewdatacreator.AppPopupDialogAction;
import com.welnedor.presentation.view.widget.WelneDorAutoCompleteTextView;
import com.welnedor.presentation.view.widget.WelneDorTextView;
import com.welnedor.presentation.view.widget.WelneDorTextViewSemiBold;
import com.welnedor.presentation.viewcontroller.SignInViewController;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.StringUtils;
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
import java.util.Objects;

/**
 * One onClick dispatches on view id for every clickable control, and one onFocusChange recolours
 * the underline of whichever of the two fields changed focus.
 */
public class LoginFragment extends BaseFragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, View.OnClickListener, View.OnFocusChangeListener {
    public static final String TAG = LoginFragment.class.getName();

    private WelneDorAutoCompleteTextView mUserEmailOrMobile;
    private View mUserEmailOrMobileNormal;
    private WelneDorTextView mUserEmailOrMobileError;
    private EditText etPassword;
    private View mPasswordNormal;
    private WelneDorTextView mPasswordError;
    private WelneDorTextView mError;
    private TextView forgotPassword;
    private LoginButton mFacebookButton;
    private ImageView mShowHidePassword;
    private WelneDorTextViewSemiBold signInButton;

    /**
     * Set through setNextScreen; when it holds a CartFragment, postUserVerification sends the user
     * back to the cart instead of clearing to the menu.
     */
    private BaseFragment mNextScreen;
    /**
     * Created once in onCreate and reused; each Facebook or Google attempt overwrites authToken
     * and appInstanceId before calling the controller.
     */
    private FacebookApiRequest fbRequestParams;
    private GoogleApiRequest googleRequestParams;
    /**
     * Request code for both the Google sign-in intent and the recovery intent from
     * RetrieveTokenTask, so onActivityResult handles results from either in the same branch.
     */
    private static final int RC_GET_TOKEN = 9002;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Stays null until connectFacebook runs, so onActivityResult forwards results to the Facebook
     * SDK only after a Facebook login has started.
     */
    private CallbackManager mCallbackManager;
    private SignInViewController signInViewController;
    /**
     * Filled from shared state only in onLoginSuccess, so onLoginFailed reports whatever value a
     * previous success left, which is null on a first attempt.
     */
    private OrderUserDTO userDTO;
    public static final String TAG_ScreenName = "Sign In";

    /**
     * Attached to both the username and password fields, so editing either one runs the same
     * checks against both.
     */
    public final TextWatcher textChangeWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // If either field is blank, the eye icon is hidden and the method returns without
            // clearing error views, so an error stays visible until both fields have text.
            if (!StringUtils.isNotBlank(mUserEmailOrMobile.getText()) ||
                    !StringUtils.isNotBlank(etPassword.getText())) {
                mShowHidePassword.setVisibility(View.INVISIBLE);
                return;
            }
            hideErrorViews();
            mShowHidePassword.setVisibility(View.VISIBLE);
        }

        public void afterTextChanged(Editable s) {
            // Undoes the focus that onLoginFailed gives the sign-in button, so the next keystroke
            // does not leave focus stuck on the button.
            signInButton.setFocusableInTouchMode(false);
            signInButton.setFocusable(false);
            signInButton.setError(null);
        }
    };


    private void attemptSignin() {
        // Shows progress before the request; the progress bar is hidden again in onLoginFailed or
        // at the end of postUserVerification.
        mParentActivity.showProgressBar();
        mParentActivity.hideKeyBoard(mParentActivity);
        signInViewController.makeSignRequest(getSigninDetails());
    }

    /*
     * Get access token from google to interact with Google API on behalf of
     * user
     */
    private void getGoogleIdToken() {

        // Signs out first so the Google picker does not silently reuse the previously selected
        // account.
        Auth.GoogleSignInApi.signOut(mGoogleApiClient);
        Intent i = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        // The result returns to onActivityResult under RC_GET_TOKEN.
        startActivityForResult(i, RC_GET_TOKEN);
    }

    private String getPassword() {
        return etPassword.getText().toString();
    }

    private SigninApiRequest getSigninDetails() {
        SigninApiRequest request = new SigninApiRequest();
        request.email = getUserEnteredEmail();
        request.mobile = getUserEnteredMobile();
        request.password = getPassword();
        // appInstanceId is the device number saved in shared preferences; the Facebook and Google
        // requests fill the same value.
        request.appInstanceId = AppUtility.getBeanFactory().getSharePreferenceUtil().getGcmDeviceNumber();
        return request;
    }

    /**
     * These method returns the entered email if exist otherwise returns null
     */
    private String getUserEnteredEmail() {
        // Any text containing "@" counts as an email; no other format check happens here.
        String emailOrMobile = mUserEmailOrMobile.getText().toString();
        if (emailOrMobile.contains("@")) {
            return emailOrMobile;
        }
        return null;
    }

    private String getUserEnteredMobile() {
        String emailOrMobile = mUserEmailOrMobile.getText().toString();
        if (!emailOrMobile.contains("@")) {
            return emailOrMobile;
        }
        return null;
    }

    /**
     * For GOOGLE_PLUS, returns the device number that RetrieveTokenTask stored in
     * googleRequestParams, which is null if no token has been retrieved. Any other mode, or null,
     * gives an empty string.
     */
    private String googleId(LoginMode loginMode) {
        if (loginMode != null && loginMode == LoginMode.GOOGLE_PLUS) {
            return googleRequestParams.appInstanceId;
        }
        return "";
    }

    /**
     * Restores the non-error state of both fields and the general error banner. The onTextChanged
     * watcher calls it once both fields have text.
     */
    private void hideErrorViews() {
        mPasswordNormal.setVisibility(View.VISIBLE);
        mPasswordError.setVisibility(View.GONE);

        mUserEmailOrMobileNormal.setVisibility(View.VISIBLE);
        mUserEmailOrMobileError.setVisibility(View.GONE);
        etPassword.setTextColor(getResources().getColor(R.color.username_grey));
        mUserEmailOrMobile.setTextColor(getResources().getColor(R.color.username_grey));

        mError.setVisibility(View.GONE);
    }

    private void initViews(View rootView) {
        // The controller is created before any listener is attached, because every sign-in path
        // calls into signInViewController.
        signInViewController = new SignInViewController(this);
        mUserEmailOrMobile = (WelneDorAutoCompleteTextView) rootView.findViewById(R.id.et_login_username);
        mUserEmailOrMobileNormal = rootView.findViewById(R.id.view_login_username_no_error);
        mUserEmailOrMobileError = (WelneDorTextView) rootView.findViewById(R.id.tv_login_username_error);

        etPassword = (EditText) rootView.findViewById(R.id.et_login_password);
        mPasswordNormal = rootView.findViewById(R.id.view_login_password_no_error);
        mPasswordError = (WelneDorTextView) rootView.findViewById(R.id.tv_login_password_error);

        mError = (WelneDorTextView) rootView.findViewById(R.id.tv_login_error_field);

        // The editor action listener lets the keyboard's Go key submit the form through validate.
        etPassword.setOnEditorActionListener(mOnEditorActionListener);
        etPassword.addTextChangedListener(textChangeWatcher);
        mUserEmailOrMobile.addTextChangedListener(textChangeWatcher);
        // Offers email address suggestions in the username field.
        mUserEmailOrMobile.setAdapter(AppUtility.getEmailAddressAdapter(mParentActivity));

        mShowHidePassword = (ImageView) rootView.findViewById(R.id.iv_login_show_password);
        TextView tvReferralCode=(TextView)rootView.findViewById(R.id.tv_login_referral_code);
        mShowHidePassword.setOnClickListener(this);
        // Starts hidden; the text watcher shows it only while both fields have text.
        mShowHidePassword.setVisibility(View.INVISIBLE);
        signInButton = (WelneDorTextViewSemiBold) rootView.findViewById(R.id.tv_login_sign_in);

        View imageView = rootView.findViewById(R.id.iv_login_connect_facebook);
        imageView.setOnClickListener(this);
        imageView = rootView.findViewById(R.id.iv_login_connect_google_plus);
        imageView.setOnClickListener(this);

        signInButton.setOnClickListener(this);
        mFacebookButton = (LoginButton) rootView.findViewById(R.id.lb_login_fb_login);
        rootView.findViewById(R.id.tv_login_sign_in).setOnClickListener(this);
        forgotPassword = (TextView) rootView.findViewById(R.id.tv_login_forgot_password);
        forgotPassword.setOnClickListener(this);

        TextView tvBtnBack = (TextView) rootView.findViewById(R.id.tv_login_btn_back);
        tvBtnBack.setOnClickListener(this);

        mUserEmailOrMobile.setOnFocusChangeListener(this);
        etPassword.setOnFocusChangeListener(this);
        // A stored referral code is announced on the screen; postUserVerification later applies
        // the same code after a successful login.
        if(!AppUtility.getBeanFactory().getSharePreferenceUtil().getReferralCode().equalsIgnoreCase("")){
            tvReferralCode.setVisibility(View.VISIBLE);
            tvReferralCode.setText(String.format("Referral Code %s Received",AppUtility.getBeanFactory().getSharePreferenceUtil().getReferralCode()));
        }else{
            tvReferralCode.setVisibility(View.GONE);
        }
    }

    private void onForgotPasswordClicked() {
        mParentActivity.showFragment(new ForgotPasswordFragment(), ForgotPasswordFragment.TAG);
        CleverEventPushUtility.getCleverEventPushUtility().
                triggerClickedEvent(mParentActivity, "Clicked",
                        "forgot password", getResources().getString(R.string.clever_login));

    }

    private void showHidePassword(View v) {
        // The icon's selected state tracks whether the password is visible. Selected means plain
        // text, so a click on a selected icon masks the text again.
        if (v.isSelected()) {
            mShowHidePassword.setSelected(false);
            etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            // Moves the cursor back to the end of the text after the input type changes.
            etPassword.setSelection(etPassword.getText().length());
        } else {
            mShowHidePassword.setSelected(true);
            etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            etPassword.setSelection(etPassword.getText().length());
        }
    }

    private void validate() {
        if (StringUtils.isNotBlank(mUserEmailOrMobile.getText()) && AppUtility.isValidEmailId(mUserEmailOrMobile.getText().toString().trim())) {
            // A password made only of spaces trims to length 0 and shows the password error.
            if (etPassword.getText().toString().trim().length() > 0) {
                attemptSignin();

            } else {
                etPassword.setTextColor(getResources().getColor(R.color.red));
                mPasswordNormal.setVisibility(View.GONE);
                mPasswordError.setVisibility(View.VISIBLE);
                CleverEventPushUtility.getCleverEventPushUtility()
                        .triggerNormalPopupEvent(mParentActivity, "pop up", "Invalid Password", "displayed", "alert");

            }
        } else {
            mUserEmailOrMobile.setTextColor(getResources().getColor(R.color.red));
            mUserEmailOrMobileNormal.setVisibility(View.GONE);
            mUserEmailOrMobileError.setVisibility(View.VISIBLE);
            CleverEventPushUtility.getCleverEventPushUtility()
                    .triggerNormalPopupEvent(mParentActivity, "pop up", "Invalid Email", "displayed", "alert");
        }
    }

    private void viewUpdateOnExp() {
        // Applies the button drawable and the error background colour to the sign-in button and
        // the three error views.
        signInButton.setVariant(ContextCompat.getDrawable(FMApplication.getContext(), R.drawable.rectangle_gradient_orange_button_theme));
        mError.setBackgroundColor(ContextCompat.getColor(FMApplication.getContext(), R.color.color_code_f7295a));
        mPasswordError.setBackgroundColor(ContextCompat.getColor(FMApplication.getContext(), R.color.color_code_f7295a));
        mUserEmailOrMobileError.setBackgroundColor(ContextCompat.getColor(FMApplication.getContext(), R.color.color_code_f7295a));
    }

    public void connectFacebook() {
        // A new callback manager is created on each call, and onActivityResult forwards results to
        // the latest one.
        mCallbackManager = CallbackManager.Factory.create();
        mFacebookButton.setFragment(this);
        FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                // On success the Facebook access token and the device number are copied into the
                // shared request object before the controller is called.
                fbRequestParams.authToken = loginResult.getAccessToken().getToken();
                fbRequestParams.appInstanceId = AppUtility.getBeanFactory().getSharePreferenceUtil().getGcmDeviceNumber();
                signInViewController.loginFacebook(fbRequestParams);
            }

            @Override
            public void onCancel() {
                // Cancel and error are only logged; this path showed no progress bar, so nothing
                // else needs resetting.
                Log.e("LoginActivity", "facebook login canceled");

            }

            @Override
            public void onError(FacebookException e) {
                Log.e("LoginActivity", "facebook login failed error");
            }
        };
        // Requests email and public profile read permissions before the button is clicked in code.
        mFacebookButton.setReadPermissions("public_profile", "email");
        mFacebookButton.registerCallback(mCallbackManager, callback);
        // Clicks the layout's LoginButton in code to start the Facebook flow from the custom
        // Facebook icon.
        mFacebookButton.callOnClick();
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook results are forwarded only once connectFacebook has created the manager; Google
        // results are still checked by request code below.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == RC_GET_TOKEN) {
            // A missing or unsuccessful result shows the failed-to-login toast, and no request
            // reaches the controller.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result != null) {
                if (result.isSuccess()) {
                    GoogleSignInAccount acct = result.getSignInAccount();
                    String email = acct.getEmail();
                    if (email != null) {
                        // The account email is passed as the account name that RetrieveTokenTask
                        // uses to fetch an OAuth token off the main thread.
                        new RetrieveTokenTask().execute(new String[]{email});
                    } else if (getActivity() != null) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.account_name_is_empty), Toast.LENGTH_LONG).show();
                    }
                    // This toast appears as soon as the account comes back, before the token task
                    // has finished or the server has answered.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.successful_google_login), Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.failed_to_login), Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.failed_to_login), Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    @Override
    public void onClick(View button) {
        if (button.getId() == R.id.tv_login_btn_back) {
            // The back action runs only while the activity is not in the background.
            if (!BaseActivity.isInBackground()) {
                mParentActivity.hideKeyBoard(mParentActivity);
                // The back press runs 50 ms after the keyboard-hide call instead of immediately.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mParentActivity.onBackPressed();
                    }
                }, 50);
            }
        } else if (button.getId() == R.id.tv_login_sign_in) {
            // Validation runs first and may start a sign-in request; the click event is sent in
            // every case.
            validate();
            CleverEventPushUtility.getCleverEventPushUtility().
                    triggerClickedEvent(FMApplication.getContext(), "Clicked", "Email",
                            FMApplication.getContext().getResources().getString(R.string.clever_login));

        } else if (button.getId() == R.id.iv_login_show_password) {
            showHidePassword(button);

        } else if (button.getId() == R.id.tv_login_forgot_password) {
            onForgotPasswordClicked();
        } else if (button.getId() == R.id.iv_login_connect_facebook) {
            // The Facebook flow starts only when isMerlinsBeard() returns true, but the click
            // event is sent either way; the Google branch below follows the same pattern.
            if (mParentActivity.isMerlinsBeard()) {
                connectFacebook();
            }
            CleverEventPushUtility.getCleverEventPushUtility().
                    triggerClickedEvent(FMApplication.getContext(), "Clicked", "Facebook",
                            FMApplication.getContext().getResources().getString(R.string.clever_login));

        } else if (button.getId() == R.id.iv_login_connect_google_plus) {
            if (mParentActivity.isMerlinsBeard()) {
                getGoogleIdToken();
            }
            CleverEventPushUtility.getCleverEventPushUtility().
                    triggerClickedEvent(FMApplication.getContext(), "Clicked", "Google Plus",
                            FMApplication.getContext().getResources().getString(R.string.clever_login));
        }
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects at once when the connection is suspended.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Objects.toString(connectionResult);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Email is requested because the Google result's email becomes the account name for the
        // token request.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        googleRequestParams = new GoogleApiRequest();
        fbRequestParams = new FacebookApiRequest();
        // Built with mParentActivity, so the fragment must already be attached when onCreate runs.
        mGoogleApiClient = new GoogleApiClient.Builder(mParentActivity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        initViews(rootView);
        viewUpdateOnExp();
        ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.sv_login_parent);
        // The scroll view is turned off as soon as the view is built.
        scrollView.setEnabled(false);
        // Sends screen-name analytics each time the view is created.
        setScreenNameAnalytics(TAG_ScreenName);
        CleverEventPushUtility.getCleverEventPushUtility()
                .cleverTapScreenNameEvent(MainActivity.getInstance(), getResources().getString(R.string.clever_login));
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isConnected check avoids disconnecting a client that never connected; onStop does
        // the same.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view.getId() == R.id.et_login_username) {
            // A focused field gets the orange underline colour and an unfocused one gets light
            // grey; the two fields are handled independently.
            if (hasFocus) {
                mUserEmailOrMobileNormal.setBackgroundColor(ContextCompat.getColor(mParentActivity, R.color.color_code_e85826));
            } else {
                mUserEmailOrMobileNormal.setBackgroundColor(ContextCompat.getColor(mParentActivity, R.color.deactivated_grey_light));
            }
        }
        if (view.getId() == R.id.et_login_password) {
            if (hasFocus) {
                mPasswordNormal.setBackgroundColor(ContextCompat.getColor(mParentActivity, R.color.color_code_e85826));
            } else {
                mPasswordNormal.setBackgroundColor(ContextCompat.getColor(mParentActivity, R.color.deactivated_grey_light));
            }
        }

    }

    /**
     * Only the Go action with both fields non-empty is consumed. Any other action returns false,
     * so the default keyboard behaviour goes on.
     */
    public final TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView editText, int action, KeyEvent event) {
            // The action id is compared directly with IME_ACTION_GO; the KeyEvent argument is not
            // used.
            if (action == EditorInfo.IME_ACTION_GO) {
                if (etPassword.length() > 0 && mUserEmailOrMobile.length() > 0) {
                    validate();
                    return true;
                }
            }

            return false;
        }
    };

    public void onLoginFailed(AuthenticationRestError authenticationRestError, LoginMode loginMode) {
        // The UI is changed only when the view has been created, but the progress bar is hidden
        // and the failure event is sent in every case.
        if (signInButton != null) {
            if (authenticationRestError != null) {
                // Only this exact server message, ignoring case, opens the sign-up dialog and the
                // error banner; other errors just move focus to the sign-in button.
                if ((authenticationRestError.getMessage() != null) && authenticationRestError.getMessage().equalsIgnoreCase("Email is not registered with us.")) {
                    showSignupForUnregisteredEmail();
                    mError.setVisibility(View.VISIBLE);
                    mError.setText(authenticationRestError.getMessage());
                    CleverEventPushUtility.getCleverEventPushUtility()
                            .triggerNormalPopupEvent(mParentActivity, "pop up", authenticationRestError.getMessage(), "displayed", "alert");

                }
                // Focus on the button is released again by the text watcher's afterTextChanged
                // once the user edits either field.
                signInButton.setFocusableInTouchMode(true);
                signInButton.setFocusable(true);
                signInButton.requestFocus();
            }
        }
        mParentActivity.hideProgressBar();
        mParentActivity.triggerUserIdentifiedEvent("Login", loginMode, userDTO, "Failure", "", googleId(loginMode));
    }

    public void onLoginSuccess(LoginMode loginOption) {
        // Only a Facebook login gets a success toast here; the Google toast was already shown in
        // onActivityResult.
        if (loginOption != null) {
            if (loginOption == LoginMode.FACEBOOK) {
                if (getActivity() != null)
                    Toast.makeText(getActivity(), getResources().getString(R.string.successful_facebook_login), Toast.LENGTH_LONG).show();
            }
        }
        // Reads the logged-in user from shared state, so the controller must have stored it before
        // this call.
        userDTO = AppUtility.getSharedState().getOrderUserDTO();
        mParentActivity.triggerUserIdentifiedEvent("Login", loginOption, userDTO, "Success", "", googleId(loginOption));
        // The config call runs first, and navigation happens in both its success and failure
        // callbacks, so a failed config fetch never blocks the post-login flow.
        ABActionHelper.getAbActionHelper().getConfigCall(new CallBack() {
            @Override
            public void onSuccess(Object response) {
                postUserVerification();
            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                postUserVerification();
            }
        }, true);
    }

    @Override
    public void onStart() {
        super.onStart();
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

    public void postUserVerification() {
        // Marks the catalogue to be fetched again now that a user is logged in.
        AppUtility.getSharedState().setShouldFetchCatalogue(true);
        // When coming from the cart, the cart opens whether or not the mobile number is verified,
        // and an unverified number also starts OTP verification. A null userDTO skips routing, but
        // the progress bar is still hidden below.
        if (mNextScreen instanceof CartFragment) {
            if (userDTO != null) {
                if (userDTO.isMobileNumberVerified()) {
                    mParentActivity.onViewCartClickAction();
                } else {
                    mParentActivity.onViewCartClickAction();
                    mParentActivity.verifyUserWithOTP(userDTO.getMobileNumber());
                }
            }
        } else {
            // Clears the back stack to the menu first. An unverified mobile number then takes
            // priority over any pending login action or deep link.
            mParentActivity.clearAlltoMenu();
            if (userDTO != null && !userDTO.isMobileNumberVerified()) {
                mParentActivity.verifyUserWithOTP(userDTO.getMobileNumber());
            } else {
                if (mParentActivity.getLoginAction() != null) {
                    // The pending login action picks the destination; GIFT and FRESHCLUB open at
                    // once, while the payment and gift-card screens open after a 1000 ms delay.
                    switch (mParentActivity.getLoginAction()) {
                        case GIFT:
                            mParentActivity.showGiftSection(OfferAndGiftViewPagerAdapter.PAGE_GIFTS);
                            break;

                        case FRESHCLUB:
                            mParentActivity.showClubPDP(true);
                            break;

                        case NAVBAR_PAYMENT:
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mParentActivity.showNavBarPayment();
                                }
                            }, 1000);
                            break;

                        case QWIK_SILVER:
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mParentActivity.showGiftCardQwikSilver();
                                }
                            }, 1000);
                            break;
                        case PURCHASE_GIFT_CARD:

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mParentActivity.showPurchaseGiftCard();
                                }
                            }, 1000);
                            break;
                        case FRESH_PASS:
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mParentActivity.showFreshPass();
                                }
                            }, 1000);
                        default:
                            break;
                    }
                } else {
                    // With no pending action, a deep link is followed only when shared state says
                    // deep-link routing is active.
                    if (AppUtility.getSharedState().isDeeplinkRouting()) {
                        mParentActivity.callActionLinkAfterLogin();
                    }
                }
            }
        }
        // A stored referral code is applied after the user has been routed.
        if(!AppUtility.getBeanFactory().getSharePreferenceUtil().getReferralCode().equalsIgnoreCase("")){
            mParentActivity.applyReferralCode();
        }
        // Runs at the end of every path, including the null-user cart case.
        mParentActivity.hideProgressBar();
        mParentActivity.onSignInSuccessFull();
    }

    /**
     * Must be called before the login finishes for postUserVerification to see the target screen.
     */
    public void setNextScreen(BaseFragment nextScreen) {
        mNextScreen = nextScreen;
    }

    public void showSignupForUnregisteredEmail() {
        // The dialog offers sign-up; YES opens SignUpFragment and NO only records the choice.
        DialogDataDTO dialogDataDTO = new DialogDataDTO("New to Welnedor?", getResources().getString(R.string.signup_error), "YES", "NO", true);
        AppPopupDialogAction.getAppPopupDialogAction().verificationDialog(mParentActivity, dialogDataDTO, new UserActionListener() {
            @Override
            public void onConfirm() {
                SignUpFragment signUpFragment = new SignUpFragment();
                // getUserEnteredEmail returns null when a mobile number was typed, so sign-up then
                // starts without a pre-filled email.
                AppUtility.getSharedState().setEmail(getUserEnteredEmail());
                mParentActivity.showFragment(signUpFragment, SignUpFragment.TAG);
                CleverEventPushUtility.getCleverEventPushUtility()
                        .triggerNormalPopupEvent(mParentActivity, "pop up", "New to Welnedor?", "YES", "dialog");

            }

            @Override
            public void onCancel() {
                CleverEventPushUtility.getCleverEventPushUtility().triggerNormalPopupEvent(mParentActivity, "pop up", "New to Welnedor?", "NO", "dialog");

            }
        });
        CleverEventPushUtility.getCleverEventPushUtility()
                .triggerNormalPopupEvent(mParentActivity, "pop up", "New to Welnedor?", "displayed", "dialog");
    }


    /**
     * Fetches a Google OAuth token on a background thread in doInBackground; onPostExecute then
     * runs on the main thread and sends it to the controller. It is declared raw, so results are
     * passed as Object and cast.
     */
    public class RetrieveTokenTask extends AsyncTask {

        @Override
        public final void onPostExecute(Object result) {

            String token = (String) result;
            super.onPostExecute(token);
            // A null token, from a failed or recoverable fetch, ends the Google attempt without
            // calling the controller.
            if (token != null) {
                googleRequestParams.authToken = token;
                googleRequestParams.appInstanceId = AppUtility.getBeanFactory().getSharePreferenceUtil().getGcmDeviceNumber();
                String authToken = googleRequestParams.authToken;
                String appInstanceId = googleRequestParams.appInstanceId;
                signInViewController.loginGPlus(googleRequestParams);
            }
        }

        @Override
        public final Object doInBackground(Object... params) {
            // execute(new String[]{email}) passes the String[] itself as the varargs array, so
            // this cast succeeds and index 0 is the email.
            String accountName = ((String[]) params)[0];
            // The "oauth2:" prefix asks GoogleAuthUtil for an OAuth2 access token covering the
            // profile and email scopes.
            String scopes = "oauth2:profile email";
            String token = null;
            try {
                // On IOException or GoogleAuthException the token stays null and only a log line
                // is written.
                token = GoogleAuthUtil.getToken(MainActivity.getInstance().getApplicationContext(), accountName, scopes);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            } catch (UserRecoverableAuthException e) {
                // A recoverable error launches the consent intent under RC_GET_TOKEN, so the
                // user's answer returns to onActivityResult and the whole Google flow starts
                // again.
                Intent recover = e.getIntent();
                startActivityForResult(recover, RC_GET_TOKEN);
                e.toString();
            } catch (GoogleAuthException e) {
                Log.e(TAG, e.getMessage());
            }
            return token;
        }
    }
}
