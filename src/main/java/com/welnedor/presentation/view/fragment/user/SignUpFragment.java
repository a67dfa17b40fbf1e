/*
 * Runs the sign-up screen: it collects name, email, mobile number and password, checks them, and
 * passes a SignupApiRequest to SignUpViewController, with Facebook and Google sign-in as
 * alternatives. The controller is given this fragment in onCreateView, and afterSuccessFullSignUp
 * and failedLogin are public so results can be reported back. Success refreshes config and then
 * routes through postUserVerification. A failure whose message names an existing email id or
 * mobile number can lead to OTP login through loginWithOTP, generateOTPCall, retrieveSms and
 * VerifyWithOtpFragment. The Google client is built in onCreate, connected in onStart and
 * disconnected in onStop and onDestroy, and social login results come back through
 * onActivityResult.
 */
package com.welnedor.presentation.view.fragment.user;

import android.content.Context;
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
import com.welnedor.data.models.request.GenerateMobileOtpRequestDTO;
import com.welnedor.data.models.request.GoogleApiRequest;
import com.welnedor.data.models.request.SignupApiRequest;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.DialogDataDTO;
import com.welnedor.domain.model.LoginAction;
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
import com.welnedor.presentation.view.fragment.user.forgotpassword.VerifyWithOtpFragment;
import com.welnedor.presentation.view.viewdatacreator.AppPopupDialogAction;
import com.welnedor.presentation.view.widget.WelneDorAutoCompleteTextView;
import com.welnedor.presentation.view.widget.WelneDorTextView;
import com.welnedor.presentation.view.widget.WelneDorTextViewSemiBold;
import com.welnedor.presentation.viewcontroller.SignUpViewController;
import com.welnedor.util.AppBeanFactory;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.StringUtils;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.Objects;

public class SignUpFragment extends BaseFragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, View.OnFocusChangeListener{

    /**
     * Returned by getTAG and used as the log tag inside RetrieveTokenTask.
     */
    public static final String TAG = SignUpFragment.class.getName();
    /**
     * Screen name reported to analytics in onCreateView.
     */
    public static final String TAG_ScreenName = "Sign Up";
    /**
     * Built in onCreate on the application instance, connected in onStart, disconnected in onStop
     * and onDestroy, and used by getGoogleIdToken to build the sign-in intent.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code that onActivityResult matches, both for the sign-in intent and for the recovery
     * intent started from RetrieveTokenTask.
     */
    private static final int RC_GET_TOKEN = 9002;

    private EditText mPassword = null;
    private EditText mMobile = null;
    private WelneDorAutoCompleteTextView mEmail = null;
    private EditText mName;

    /**
     * Set through setNextScreen; postUserVerification only checks whether it is a CartFragment to
     * choose between opening the cart and returning to the menu.
     */
    private BaseFragment mNextScreen;

    /**
     * Created in onCreateView with this fragment and used to send the email, Facebook and Google
     * requests.
     */
    private SignUpViewController signUpViewController;
    /**
     * Created once in onCreate and reused; the Facebook success callback fills in its token and
     * device id before each send.
     */
    private FacebookApiRequest fbRequestParams;
    /**
     * Created once in onCreate; RetrieveTokenTask fills it before sending, and googleId reads its
     * appInstanceId afterwards.
     */
    private GoogleApiRequest googleRequestParams;
    private WelneDorTextView mNameError, mEmailError, mMobileError, mError;
    private WelneDorTextViewSemiBold signUpButton;
    /**
     * Email of the chosen Google account, passed to RetrieveTokenTask to look up an auth token.
     */
    private String mAccountName;
    /**
     * Null until connectFacebook runs, so onActivityResult only forwards results to Facebook after
     * a Facebook login was started.
     */
    private CallbackManager mCallbackManager;
    private LoginButton mFacebookButton;
    /**
     * Normal-state underline views; each is swapped with the matching error label, and
     * onFocusChange recolours them.
     */
    private View mNameNoError, mEmailNoError, mPasswordNoError, mMobileNoError;
    private ImageView mShowHidePassword;

    /**
     * Shows progress and asks the server for an OTP for userData, which is the email or mobile
     * text chosen by loginWithOTP. On success it starts the SMS retriever; on failure it only
     * hides progress and shows a toast with the server message.
     */
    private void generateOTPCall(String userData) {
        mParentActivity.hideKeyBoard(mParentActivity);
        mParentActivity.showProgressBar();
        GenerateMobileOtpRequestDTO generateMobileOtpReqDto = new GenerateMobileOtpRequestDTO();
        generateMobileOtpReqDto.setUserData(userData);
        AppUtility.getBeanFactory().getUserManager().postGenerateMobileOTP(generateMobileOtpReqDto, new CallBack() {
            @Override
            public void onSuccess(Object object) {
                mParentActivity.hideProgressBar();
                // retrieveSms is posted to the UI thread because its success path leads to a
                // fragment transaction.
                if (mParentActivity != null) {
                    mParentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            retrieveSms(userData);
                        }
                    });
                }
            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                mParentActivity.hideProgressBar();
                // The toast appears only while the fragment is attached and visible and the
                // message is not blank; otherwise the failure is silent apart from hiding
                // progress.
                if (mParentActivity != null && isAdded() && isVisible() && error != null
                        && StringUtils.isNotBlank(error.getMessage())) {
                    Toast.makeText(mParentActivity, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Signing out first makes the account chooser appear each time instead of reusing the last
     * signed-in account.
     */
    private void getGoogleIdToken() {
        Auth.GoogleSignInApi.signOut(mGoogleApiClient);
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        // The result comes back to onActivityResult under RC_GET_TOKEN.
        startActivityForResult(signInIntent, RC_GET_TOKEN);
    }

    /**
     * Builds the email sign-up request from the trimmed field values; the form has one name field,
     * so lastName is always empty, and appInstanceId is the stored device number.
     */
    private SignupApiRequest getUserSignupDetails() {
        SignupApiRequest signupApiRequest = new SignupApiRequest();
        signupApiRequest.email = mEmail.getText().toString().trim();
        signupApiRequest.password = mPassword.getText().toString().trim();
        signupApiRequest.firstName = mName.getText().toString().trim();
        signupApiRequest.lastName = "";
        signupApiRequest.mobileNumber = mMobile.getText().toString().trim();
        signupApiRequest.appInstanceId = AppUtility.getBeanFactory().getSharePreferenceUtil().getGcmDeviceNumber();
        return signupApiRequest;

    }

    /**
     * Gives the Google request's appInstanceId only for GOOGLE_PLUS and an empty string for every
     * other mode; the result is the last argument of triggerUserIdentifiedEvent.
     */
    private String googleId(LoginMode loginMode) {
        return loginMode != null && loginMode == LoginMode.GOOGLE_PLUS
                ? googleRequestParams.appInstanceId
                : "";
    }


    /**
     * Resets the error state: each normal underline is shown, each field error label and the
     * general error are hidden, and the password, mobile and email text return to grey.
     */
    private void hideErrorViews() {
        mNameNoError.setVisibility(View.VISIBLE);
        mNameError.setVisibility(View.GONE);
        mMobileNoError.setVisibility(View.VISIBLE);
        mMobileError.setVisibility(View.GONE);
        mEmailNoError.setVisibility(View.VISIBLE);
        mEmailError.setVisibility(View.GONE);
        mPassword.setTextColor(getResources().getColor(R.color.username_grey));
        mMobile.setTextColor(getResources().getColor(R.color.username_grey));
        mEmail.setTextColor(getResources().getColor(R.color.username_grey));
        mError.setVisibility(View.GONE);
    }

    /**
     * Binds views and wires listeners. The same textChangeWatcher goes on all four inputs, so any
     * edit re-checks the show/hide icon and error reset, and the GO key on the password field
     * submits.
     */
    private void initViews(View rootLayout) {
        mEmail = rootLayout.findViewById(R.id.et_sign_up_email);
        mEmailNoError = rootLayout.findViewById(R.id.et_sign_up_email_no_error);
        mEmailError = rootLayout.findViewById(R.id.et_sign_up_email_error);
        mPassword = rootLayout.findViewById(R.id.et_sign_up_new_pass);
        mName = rootLayout.findViewById(R.id.et_sign_up_name);
        mNameNoError = rootLayout.findViewById(R.id.et_sign_up_name_no_error);
        mPasswordNoError = rootLayout.findViewById(R.id.et_sign_up_password_no_error);
        mNameError = rootLayout.findViewById(R.id.et_sign_up_name_error);
        mMobile =  rootLayout.findViewById(R.id.et_sign_up_mobile_number);
        mMobileNoError =  rootLayout.findViewById(R.id.et_sign_up_mobile_number_no_error);
        mMobileError =  rootLayout.findViewById(R.id.et_sign_up_mobile_number_error);
        mError =  rootLayout.findViewById(R.id.tv_sign_up_error_field);

        TextView mBackButton = rootLayout.findViewById(R.id.tv_rewards_back);
        TextView textReferralCode = rootLayout.findViewById(R.id.tv_sign_up_referral_code);
        mBackButton.setOnClickListener(mClickListener);

        mMobile.addTextChangedListener(textChangeWatcher);
        mEmail.addTextChangedListener(textChangeWatcher);
        mName.addTextChangedListener(textChangeWatcher);
        mEmail.setAdapter(AppUtility.getEmailAddressAdapter(mParentActivity));
        mPassword.addTextChangedListener(textChangeWatcher);
        mPassword.setOnEditorActionListener(mOnEditorActionListener);
        signUpButton = rootLayout.findViewById(R.id.tv_welcome_sign_up);
        signUpButton.setOnClickListener(mClickListener);
        rootLayout.findViewById(R.id.iv_sign_up_connect_facebook).setOnClickListener(mClickListener);
        rootLayout.findViewById(R.id.iv_sign_up_google_plus).setOnClickListener(mClickListener);

        mFacebookButton = rootLayout.findViewById(R.id.lb_sign_up_fb_login);
        mShowHidePassword = rootLayout.findViewById(R.id.iv_sign_up_show_hide_password);
        mShowHidePassword.setOnClickListener(mClickListener);
        // The show/hide icon starts hidden; textChangeWatcher reveals it once email, mobile and
        // password are all non-blank.
        mShowHidePassword.setVisibility(View.INVISIBLE);

        // The referral notice is shown only when a stored referral code is non-empty, with the
        // code placed inside the text.
        if(!AppUtility.getBeanFactory().getSharePreferenceUtil().getReferralCode().equalsIgnoreCase("")){
            textReferralCode.setVisibility(View.VISIBLE);
            textReferralCode.setText("Referral Code "+AppUtility.getBeanFactory().getSharePreferenceUtil().getReferralCode()+" Received");
        } else {
            textReferralCode.setVisibility(View.GONE);
        }

        // Pre-fills the email when shared state already holds one.
        if (StringUtils.isNotBlank(AppUtility.getSharedState().getEmail())) {
            mEmail.setText(AppUtility.getSharedState().getEmail());
        }

        // Focus changes on the four inputs go to onFocusChange, which recolours their underlines.
        mEmail.setOnFocusChangeListener(this);
        mName.setOnFocusChangeListener(this);
        mMobile.setOnFocusChangeListener(this);
        mPassword.setOnFocusChangeListener(this);
    }

    /**
     * Chooses the field named in the server error by substring, checking "email id" before "mobile
     * number", so the email wins if both appear. For example, "User with this mobile number
     * exists" gives the title "Phone number already exists" and takes userData from the mobile
     * field; any other message shows no dialog.
     */
    private void loginWithOTP(String errorMessage){
        String errorMsg = "";
        String userData = "";
        String title = "";

        if(errorMessage.contains("email id")){
            errorMsg = String.format("This %s already \nexists. But you can login via OTP.\nWant to proceed? ","email id");
            userData = mEmail.getText().toString().trim();
            title = "Email id already exists";
        } else if (errorMessage.contains("mobile number")){
            errorMsg = String.format("This %s already \nexists. But you can login via OTP.\nWant to proceed? ","phone number");
            userData = mMobile.getText().toString().trim();
            title = "Phone number already exists";
        }

        // The dialog is shown only when a case matched and the chosen field is not blank.
        if(StringUtils.isNotBlank(errorMsg) && StringUtils.isNotBlank(userData)){
            // Copies that the anonymous listener below can capture.
            String finalUserData = userData;
            String finalTitle = title;
            DialogDataDTO dialogData = new DialogDataDTO(title, errorMsg, "YES, SEND OTP", "NOT NOW", true);
            AppPopupDialogAction.getAppPopupDialogAction().verificationDialog(mParentActivity, dialogData, new
                    UserActionListener() {
                @Override
                public void onConfirm() {
                    // Confirming starts OTP generation for the matched email or mobile and then
                    // logs the choice.
                    generateOTPCall(finalUserData);
                    CleverEventPushUtility.getCleverEventPushUtility().triggerNormalPopupEvent(mParentActivity,"pop up",
                            finalTitle,"YES, SEND OTP","dialog");
                }

                @Override
                public void onCancel() {
                    CleverEventPushUtility.getCleverEventPushUtility().triggerNormalPopupEvent(mParentActivity,"pop up",
                            finalTitle,"NOT NOW","dialog");
                }
            });
            // Logs that the dialog was displayed, separate from the confirm and cancel events.
            CleverEventPushUtility.getCleverEventPushUtility().triggerNormalPopupEvent(mParentActivity,"pop up",
                    title,"displayed","dialog");
        }
    }

    /**
     * Does nothing while the app is in the background. Otherwise it starts the SMS retriever; on
     * success it opens VerifyWithOtpFragment for the same email or mobile, and on failure it only
     * hides progress, so no verification screen opens.
     */
    private void retrieveSms(String userData) {
        // start retrieving sms
        if (!BaseActivity.isInBackground()) {
            Task<Void> task = SmsRetriever.getClient(mParentActivity).startSmsRetriever();
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    if (mParentActivity != null) {
                        mParentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                VerifyWithOtpFragment verifyWithOtpFragment = new VerifyWithOtpFragment();
                                verifyWithOtpFragment.setValues(userData);
                                mParentActivity.showFragment(verifyWithOtpFragment, VerifyWithOtpFragment.TAG);
                            }
                        });
                    }
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    mParentActivity.hideProgressBar();
                }
            });
        }
    }

    /**
     * The icon's selected state means the password is currently visible. Tapping when selected
     * masks it again, and tapping when not selected shows it; either way the cursor is moved to
     * the end after the input type changes.
     */
    private void showHidePassword(View view){
        if (view.isSelected()) {
            mShowHidePassword.setSelected(false);
            mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mPassword.setSelection(mPassword.getText().length());
        }else {
            mShowHidePassword.setSelected(true);
            mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mPassword.setSelection(mPassword.getText().length());
        }
    }

    /**
     * Checks fields in order: mobile, then email, then name. Only the first failing field is
     * marked red, so a second problem shows up on the next submit. The password is not checked
     * here.
     */
    private void validate() {
        mParentActivity.hideKeyBoard(mParentActivity);
        // The trimmed mobile text must pass isValidMobileNumber and be exactly 10 characters; for
        // example "98765 43210" trims to 11 characters and fails.
        if (AppUtility.isValidMobileNumber(mMobile.getText().toString().trim()) && mMobile.getText().toString().trim().length() == 10){
            // Email must be non-blank and pass isValidEmailId on its trimmed text.
            if (StringUtils.isNotBlank(mEmail.getText()) && AppUtility.isValidEmailId(mEmail.getText().toString().trim())) {
                if (StringUtils.isNotBlank(mName.getText())) {
                    // All three checks passed, so the sign-up request is sent.
                    validateAndShowSignupStatus();
                } else {
                    mName.setTextColor(getResources().getColor(R.color.red));
                    mNameNoError.setVisibility(View.GONE);
                    mNameError.setVisibility(View.VISIBLE);
                    CleverEventPushUtility.getCleverEventPushUtility().triggerNormalPopupEvent(mParentActivity,"pop up",
                            "Invalid Name","displayed","alert");
                }
            } else {
                mEmail.setTextColor(getResources().getColor(R.color.red));
                mEmailNoError.setVisibility(View.GONE);
                mEmailError.setVisibility(View.VISIBLE);
                CleverEventPushUtility.getCleverEventPushUtility().triggerNormalPopupEvent(mParentActivity,"pop up",
                        "Invalid Email","displayed","alert");
            }
        }
        else{
            mMobile.setTextColor(getResources().getColor(R.color.red));
            mMobileNoError.setVisibility(View.GONE);
            mMobileError.setVisibility(View.VISIBLE);
            CleverEventPushUtility.getCleverEventPushUtility().triggerNormalPopupEvent(mParentActivity,"pop up",
                    "Invalid Mobile Number","displayed","alert");
        }
    }

    /**
     * Shows progress before sending; postUserVerification or failedLogin hides it later.
     */
    private void validateAndShowSignupStatus() {
        SignupApiRequest userSignupDetails = getUserSignupDetails();
        mParentActivity.showProgressBar();
        signUpViewController.makeSignupRequest(userSignupDetails);
    }
    /**
     * Applies the alternate button drawable and the error-label background colour; onCreateView
     * runs it before hideErrorViews.
     */
    private void viewUpdateOnExp() {
        signUpButton.setVariant(ContextCompat.getDrawable(FMApplication.getContext(), R.drawable.rectangle_gradient_orange_button_theme));
        mEmailError.setBackgroundColor(ContextCompat.getColor(FMApplication.getContext(), R.color.color_code_f7295a));
        mNameError.setBackgroundColor(ContextCompat.getColor(FMApplication.getContext(), R.color.color_code_f7295a));
        mMobileError.setBackgroundColor(ContextCompat.getColor(FMApplication.getContext(), R.color.color_code_f7295a));
        mError.setBackgroundColor(ContextCompat.getColor(FMApplication.getContext(), R.color.color_code_f7295a));
    }

    /**
     * Handles a successful sign-up for the given login mode
     * @param loginMode mode used to sign up
     */
    public void afterSuccessFullSignUp( LoginMode loginMode) {
        // The success toast is shown only for Facebook and only while attached to an activity.
        if (loginMode != null && loginMode == LoginMode.FACEBOOK && getActivity() != null) {
            Toast.makeText(getActivity(), getResources().getString(R.string.successful_facebook_login), Toast.LENGTH_LONG)
                    .show();
        }
        // Logs the successful sign-up with the current order user and, for Google, the id from
        // googleId.
        mParentActivity.triggerUserIdentifiedEvent("Signup", loginMode, AppUtility.getSharedState().getOrderUserDTO(),
                "Success", "", googleId(loginMode));

        // Refreshes config and then calls postUserVerification on both success and failure, so
        // routing goes ahead whatever the config call returns.
        ABActionHelper.getAbActionHelper().getConfigCall(new CallBack() {
            @Override
            public void onSuccess(Object object) {
                postUserVerification();
            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                postUserVerification();
            }
        }, true);

    }
    /**
     * Creates a new CallbackManager on each call, registers the callback on the login button and
     * clicks it in code to start Facebook login. The result comes back through onActivityResult.
     * Success sends the access token and device id through loginFacebook; cancel and error are
     * only logged.
     */
    public void connectFacebook() {
        mCallbackManager = CallbackManager.Factory.create();
        // Makes the Facebook login activity report to this fragment, so its result reaches
        // onActivityResult here.
        mFacebookButton.setFragment(this);
        FacebookCallback<LoginResult> mFacebookCallback = new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                String accessToken = loginResult.getAccessToken().getToken();
                fbRequestParams.authToken = accessToken;
                fbRequestParams.appInstanceId = AppUtility.getBeanFactory().getSharePreferenceUtil().getGcmDeviceNumber();
                signUpViewController.loginFacebook(fbRequestParams);
            }

            @Override
            public void onCancel() {
                Log.e("LoginActivity", "facebook login canceled");
            }

            @Override
            public void onError(FacebookException e) {
                Log.e("LoginActivity", "facebook login failed error");
            }
        };
        // Permissions and callback are set before callOnClick so that the login started by the
        // click uses them.
        mFacebookButton.setReadPermissions("public_profile", "email");
        mFacebookButton.registerCallback(mCallbackManager, mFacebookCallback);
        mFacebookButton.callOnClick();
    }


    /**
     * Handles a failed sign-up: shows the error and offers OTP login when the user already exists
     * @param error error returned for the request
     * @param loginMode mode used to sign up
     */
    public void failedLogin(AuthenticationRestError error, LoginMode loginMode) {
        // Everything is skipped when the fragment is detached or hidden.
        if (mParentActivity != null && isAdded() && isVisible()) {
            String message = "";
            // A server message is shown and also checked by loginWithOTP for an existing-account
            // offer; without one, a generic invalid-credentials string is shown.
            if (error != null && error.getMessage() != null) {
                message = error.getMessage();
                loginWithOTP(message);
            } else {
                message = getResources().getString(R.string.please_provide_a_valid_username_and_password);
            }
            if (mError != null && signUpButton != null) {
                mError.setText(message);
                // Moves focus onto the button so it leaves the input fields; textChangeWatcher's
                // afterTextChanged makes the button unfocusable again on the next edit.
                signUpButton.setFocusableInTouchMode(true);
                signUpButton.setFocusable(true);
                signUpButton.requestFocus();
                mError.setVisibility(View.VISIBLE);
                CleverEventPushUtility.getCleverEventPushUtility().triggerNormalPopupEvent(mParentActivity,"pop up",
                        message,"displayed","alert");
            }
            mParentActivity.hideProgressBar();
            // Logs the failure with the displayed message and no order user.
            mParentActivity.triggerUserIdentifiedEvent("Signup", loginMode, null, "Failure",
                    message, googleId(loginMode));
        }
    }
    @Override
    public String getTAG() {
        return TAG;
    }

    /**
     * Passes every result to the Facebook CallbackManager once connectFacebook has run, then
     * handles the Google sign-in result separately.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == RC_GET_TOKEN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result != null) {
                if (result.isSuccess()) {
                    // The account email is the only input RetrieveTokenTask needs to request a
                    // token.
                    mAccountName = result.getSignInAccount().getEmail();
                    if (mAccountName != null) {
                        // Token lookup blocks, so it runs in a background task.
                        RetrieveTokenTask retrieveTokenTask = new RetrieveTokenTask();
                        retrieveTokenTask.execute(mAccountName);
                    } else {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.account_name_is_empty),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                    // The success toast is shown once sign-in succeeds, before or without a token.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.successful_google_login),
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.failed_to_login), Toast.LENGTH_LONG)
                                .show();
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
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Objects.toString(connectionResult);
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects straight away when the connection is suspended.
        mGoogleApiClient.connect();
    }

    /**
     * Builds Google sign-in options that request email, the reusable Facebook and Google request
     * objects, and the Google client with this fragment as its connection listener.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        googleRequestParams = new GoogleApiRequest();
        fbRequestParams = new FacebookApiRequest();
        mGoogleApiClient = new GoogleApiClient.Builder(FMApplication.getInstance())
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    /**
     * Inflates the layout and sets it up in order: bind views, apply the alternate colours, reset
     * the error state, create the controller, then report the screen to analytics.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootLayout = inflater.inflate(R.layout.fragment_sign_up, container, false);
        initViews(rootLayout);
        viewUpdateOnExp();
        hideErrorViews();
        signUpViewController = new SignUpViewController(SignUpFragment.this);
        setScreenNameAnalytics(TAG_ScreenName);
        CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(MainActivity.getInstance(),getResources().getString(R.string.clever_sign_up));
        return rootLayout;
    }

    /**
     * Disconnects if still connected, as onStop does.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Matches the view by id; the focused field's underline turns to the highlight colour and the
     * unfocused one to light grey.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.et_sign_up_email) {
            if (hasFocus) {
                mEmailNoError.setBackgroundColor(ContextCompat.getColor(mParentActivity, R.color.color_code_e85826));
            } else {
                mEmailNoError.setBackgroundColor(ContextCompat.getColor(mParentActivity, R.color.deactivated_grey_light));
            }
        } else if (v.getId() == R.id.et_sign_up_name) {
            if (hasFocus) {
                mNameNoError.setBackgroundColor(ContextCompat.getColor(mParentActivity, R.color.color_code_e85826));
            } else {
                mNameNoError.setBackgroundColor(ContextCompat.getColor(mParentActivity, R.color.deactivated_grey_light));
            }
        } else if (v.getId() == R.id.et_sign_up_mobile_number) {
            if (hasFocus) {
                mMobileNoError.setBackgroundColor(ContextCompat.getColor(mParentActivity, R.color.color_code_e85826));
            } else {
                mMobileNoError.setBackgroundColor(ContextCompat.getColor(mParentActivity, R.color.deactivated_grey_light));
            }
        } else if (v.getId() == R.id.et_sign_up_new_pass) {
            if (hasFocus) {
                mPasswordNoError.setBackgroundColor(ContextCompat.getColor(mParentActivity, R.color.color_code_e85826));
            } else {
                mPasswordNoError.setBackgroundColor(ContextCompat.getColor(mParentActivity, R.color.deactivated_grey_light));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Pairs with the connect in onStart so the Google client is connected only while the fragment
     * is started.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Hides progress, flags the catalogue for refetch, then routes, and always ends with
     * onSignUpSuccessFull. With a cart next screen it opens the cart and adds OTP verification for
     * an unverified mobile; with a null order user nothing opens there. For any other next screen
     * it clears back to the menu, verifies an unverified mobile, and routes by login action.
     */
    public void postUserVerification() {
        mParentActivity.hideProgressBar();
        OrderUserDTO orderUserDTO = AppUtility.getSharedState().getOrderUserDTO();
        AppUtility.getSharedState().setShouldFetchCatalogue(true);
        // For example, a user arriving from the cart with an unverified mobile gets the cart
        // opened and then OTP verification for their stored mobile number.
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
            mParentActivity.clearAlltoMenu();
            if (orderUserDTO != null && !orderUserDTO.isMobileNumberVerified()) {
                mParentActivity.verifyUserWithOTP(orderUserDTO.getMobileNumber());
            }
            // Login-action routing runs only for a known, verified user; unverified users get OTP
            // verification and only the deep link check below.
            if (mParentActivity.getLoginAction() != null && orderUserDTO != null && orderUserDTO.isMobileNumberVerified()) {
                if (mParentActivity.getLoginAction() == LoginAction.GIFT) {
                    mParentActivity.showGiftSection(OfferAndGiftViewPagerAdapter.PAGE_GIFTS);
                } else if (mParentActivity.getLoginAction() == LoginAction.FRESHCLUB) {//Show FreshClub PDP if login action was from FreshClub Page
                    mParentActivity.showClubPDP(true);
                } else if (mParentActivity.getLoginAction() == LoginAction.NAVBAR_PAYMENT) {
                    // This target and the next three open through a 1000 ms delayed Handler post
                    // instead of immediately.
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
                } else if (AppUtility.getSharedState().isDeeplinkRouting()) {
                    mParentActivity.callActionLinkAfterLogin();
                }
            } else if (AppUtility.getSharedState().isDeeplinkRouting()) {
                mParentActivity.callActionLinkAfterLogin();
            }
        }
        mParentActivity.onSignUpSuccessFull();
    }

    /**
     * Takes effect only if called before sign-up completes, since postUserVerification reads it
     * then.
     */
    public void setNextScreen(BaseFragment nextScreen) {
        mNextScreen = nextScreen;
    }

    /**
     * Sends clicks by view id to back, submit, Facebook, Google or the show/hide password action.
     */
    public final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tv_rewards_back) {
                // Back works only while the app is in the foreground; the keyboard is hidden first
                // and the back press follows 50 ms later.
                if (!BaseActivity.isInBackground()) {
                    mParentActivity.hideKeyBoard(mParentActivity);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mParentActivity.onBackPressed();
                        }
                    }, 50);
                }
            } else if (view.getId() == R.id.tv_welcome_sign_up) {
                validate();
                CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(FMApplication.getContext(),
                        "Clicked", "Email",FMApplication.getContext().getResources().getString(R.string.clever_sign_up));
            }
            else if(view.getId() == R.id.iv_sign_up_connect_facebook){
                // Facebook login starts only when isMerlinsBeard returns true, but the click event
                // is logged either way.
                if(mParentActivity.isMerlinsBeard()){
                    connectFacebook();
                }
                CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(FMApplication.getContext(),
                        "Clicked", "Facebook",FMApplication.getContext().getResources().getString(R.string.clever_sign_up));
            }else if(view.getId() == R.id.iv_sign_up_google_plus){
                // Same rule for Google: sign-in starts only when isMerlinsBeard returns true, and
                // the click is logged regardless.
                if(mParentActivity.isMerlinsBeard()){
                    getGoogleIdToken();
                }
                CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(FMApplication.getContext(),
                        "Clicked", "Google Plus",FMApplication.getContext().getResources().getString(R.string.clever_sign_up));
            }else if(view.getId() == R.id.iv_sign_up_show_hide_password){
                showHidePassword(view);
            }
        }
    };

    /**
     * The GO action on the password keyboard submits like the button and consumes the event; other
     * actions are left to the default handling.
     */
    public final TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_GO) {
                validate();
                return true;
            }
            return false;
        }
    };

    /**
     * Shared by all four inputs, so an edit to any of them re-runs the checks below.
     */
    public final TextWatcher textChangeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Name is not part of this check. When email, mobile and password are all non-blank,
            // every error mark is cleared and the show/hide icon appears; for example, clearing
            // the password hides the icon again.
            if (StringUtils.isNotBlank(mEmail.getText()) && StringUtils.isNotBlank(mMobile.getText()) && StringUtils.isNotBlank(mPassword.getText())) {
                hideErrorViews();
                mShowHidePassword.setVisibility(View.VISIBLE);
            }
            else{
                mShowHidePassword.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit makes the button unfocusable again, undoing the focus that failedLogin gave
            // it.
            signUpButton.setFocusableInTouchMode(false);
            signUpButton.setFocusable(false);
        }

    };

    /**
     * Asynchronous task to get authentication token from google
     */
    public class RetrieveTokenTask extends AsyncTask<String, Void, String> {
        /**
         * Fetches an OAuth token for the account email off the main thread, asking for the profile
         * and email scopes; token stays null if any listed exception is caught.
         */
        @Override
        protected String doInBackground(String... params) {
            String accountName = params[0];
            String scopes = "oauth2:profile email";
            String token = null;
            try {
                Context context = MainActivity.getInstance().getApplicationContext();
                // This call blocks and uses the application context, so it must not run on the UI
                // thread.
                token = GoogleAuthUtil.getToken(context, accountName, scopes);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            } catch (UserRecoverableAuthException e) {
                // When user consent is needed, the consent intent is started with RC_GET_TOKEN, so
                // its result comes back to onActivityResult and starts the token lookup again.
                Intent i = e.getIntent();
                startActivityForResult(i, RC_GET_TOKEN);
                e.toString();
            } catch (GoogleAuthException e) {
                Log.e(TAG, e.getMessage());
            }
            return token;
        }

        /**
         * Runs on the UI thread; a non-null token is stored with the device id in
         * googleRequestParams and sent through loginGPlus, while a null token does nothing.
         */
        @Override
        protected void onPostExecute(String token) {
            super.onPostExecute(token);

            if (null != token) {
                AppBeanFactory appBeanFactory = new AppBeanFactory();
                googleRequestParams.authToken = token;
                googleRequestParams.appInstanceId = AppUtility.getBeanFactory().getSharePreferenceUtil().getGcmDeviceNumber();
                String authToken = googleRequestParams.authToken;
                String appInstanceId = googleRequestParams.appInstanceId;
                signUpViewController.loginGPlus(googleRequestParams);
            }
        }
    }
}
