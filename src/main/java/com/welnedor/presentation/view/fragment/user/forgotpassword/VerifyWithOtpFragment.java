/*
 * Runs the one-time-code step of a password reset. The header names the email or phone the code
 * went to, and the continue button turns orange once the pin view reports a full entry. Continue
 * sends the code with the identifier to the user manager. An SMS delivered through the reader
 * binding is cut down to its digits and written into the pin view. A successful check stores the
 * returned user, refreshes config, closes this screen and opens the create-password screen with
 * the same identifier. setValues must run before the view is created, because onCreateView builds
 * the header text from userData.
 */
package com.welnedor.presentation.view.fragment.user.forgotpassword;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.welnedor.R;
import com.welnedor.data.models.request.AuthenticateMobileRequestDTO;
import com.welnedor.data.models.request.GenerateMobileOtpRequestDTO;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.OrderUserDTO;
import com.welnedor.presentation.helper.ABActionHelper;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.helper.OTPListener;
import com.welnedor.presentation.helper.OtpReader;
import com.welnedor.presentation.view.activity.BaseActivity;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.widget.PinEntryView;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.StringUtils;

public class VerifyWithOtpFragment extends BaseFragment implements View.OnClickListener, OTPListener {
  public static final String TAG = VerifyWithOtpFragment.class.getName();
  /**
   * Email address or phone number the code was sent to, set through setValues and sent with both
   * resend and verify requests; left empty, the header shows a blank target.
   */
  private String userData = "";
  private TextView tvVerifyWithOtpHeader;
  private PinEntryView pinEntryView;
  private TextView verifyWithOtpContinue;
  /**
   * Set only by the pin view's completion callback and cleared after a failed or successful check;
   * continue does nothing while it is false.
   */
  private boolean isOTPEntered;
  /**
   * Last full code reported by the pin view, sent as the mobile OTP on verify.
   */
  private String enteredOTP;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_verify_with_otp, container, false);
    initIds(rootView);
    pinViewListener();
    // Continue starts gray because no code has been entered yet.
    resetContinueButtonState(false);
    // Registers this fragment as the OTPListener so otpReceived is called with incoming messages;
    // the literal is passed through as given.
    OtpReader.bind(this, "FRZMNU");
    // An email identifier drops the via SMS wording from the header.
    if (AppUtility.isValidEmailId(userData)) {
      tvVerifyWithOtpHeader.setText(String.format("We have sent a verification code to \n%s. Enter it below.", userData));
    } else {
      tvVerifyWithOtpHeader.setText(String.format("We have sent a verification code to \n%s via SMS. Enter it below.", userData));
    }
    return rootView;
  }

  private void initIds(View v) {
    tvVerifyWithOtpHeader = (TextView) v.findViewById(R.id.tv_verify_with_otp_header);
    verifyWithOtpContinue = v.findViewById(R.id.verify_with_otp_continue);
    pinEntryView = (PinEntryView) v.findViewById(R.id.verify_with_otp_pin_entry);
    View btnVerifyWithOtpResendCode = v.findViewById(R.id.btn_verify_with_otp_resend_code);
    btnVerifyWithOtpResendCode.setOnClickListener(this);
    View tvVerifyWithOtpBack = v.findViewById(R.id.tv_verify_with_otp_back);
    tvVerifyWithOtpBack.setOnClickListener(this);
    verifyWithOtpContinue.setOnClickListener(this);
  }

  /**
   * Only swaps the background drawable; the click stays wired, and the isOTPEntered flag is what
   * gates verify.
   */
  private void resetContinueButtonState(boolean isEnabled) {
    if (isEnabled) {
      verifyWithOtpContinue.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.rectangle_gradient_orange_button_theme));
    } else {
      verifyWithOtpContinue.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.rectangle_gradient_gray_theme));
    }
  }

  private void pinViewListener() {
    pinEntryView.requestFocus();
    pinEntryView.setOnPinEnteredListener(new PinEntryView.OnPinEnteredListener() {
      @Override
      public void onPinEntered(String enteredOTP) {
        // Qualified with the outer class because the callback parameter shadows the field of the
        // same name.
        VerifyWithOtpFragment.this.enteredOTP = enteredOTP;
        isOTPEntered = true;
        resetContinueButtonState(true);
      }
    });
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_verify_with_otp_resend_code:
        generateOTPCall();
        // The pin view is cleared after asking for a new code so the old digits are not sent
        // again.
        pinEntryView.setText("");
        CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "resendotp");
        break;
      case R.id.verify_with_otp_continue:
        // A tap before a full entry is ignored without any message.
        if (isOTPEntered) {
          authenticateOTPCall();
          CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "verifyotp");
        }
        break;
      case R.id.tv_verify_with_otp_back:
        // Back navigation is skipped while the activity is in the background.
        if (!BaseActivity.isInBackground()) {
          mParentActivity.onBackPressed();
          break;
        }
    }
  }

  private void generateOTPCall() {
    // Requests a fresh code for userData; success only hides the progress bar and shows a toast,
    // leaving the entered state as it was.
    mParentActivity.hideKeyBoard(mParentActivity);
    mParentActivity.showProgressBar();
    GenerateMobileOtpRequestDTO generateMobileOtpRequestDTO = new GenerateMobileOtpRequestDTO();
    generateMobileOtpRequestDTO.setUserData(userData);
    AppUtility.getBeanFactory().getUserManager().postGenerateMobileOTP(generateMobileOtpRequestDTO, new CallBack() {
      @Override
      public void onSuccess(Object response) {
        mParentActivity.hideProgressBar();
        Toast.makeText(mParentActivity, "Code send successfully.", Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onFailure(AuthenticationRestError error) {
        mParentActivity.hideProgressBar();
        // The callback can arrive after the fragment is detached or hidden, so UI work beyond
        // hiding the progress bar runs only while it is attached and visible.
        if (mParentActivity != null && isAdded() && isVisible()) {
          mParentActivity.hideKeyBoard(mParentActivity);
          if (error != null && StringUtils.isNotBlank(error.getMessage())) {
            Toast.makeText(mParentActivity, error.getMessage(), Toast.LENGTH_SHORT).show();
          }
        }
      }
    });
  }

  private void authenticateOTPCall() {
    mParentActivity.hideKeyBoard(mParentActivity);
    mParentActivity.showProgressBar();
    AuthenticateMobileRequestDTO authenticateMobileRequestDTO = new AuthenticateMobileRequestDTO();
    authenticateMobileRequestDTO.setUserData(userData);
    authenticateMobileRequestDTO.setMobileOTP(enteredOTP);
    AppUtility.getBeanFactory().getUserManager().postAuthenticateMobile(authenticateMobileRequestDTO, new CallBack() {
      @Override
      public void onSuccess(Object response) {
        if (response != null) {
          // The response is cast to OrderUserDTO and stored before the config call, so the user is
          // saved before the next screen opens.
          AppUtility.storeUserDTOAction((OrderUserDTO) response);
          // Both config outcomes lead to onSuccessAuthentication, so a config failure does not
          // stop the reset.
          ABActionHelper.getAbActionHelper().getConfigCall(new CallBack() {
            @Override
            public void onSuccess(Object response) {
              mParentActivity.hideProgressBar();
              onSuccessAuthentication();
            }

            @Override
            public void onFailure(AuthenticationRestError error) {
              mParentActivity.hideProgressBar();
              onSuccessAuthentication();
            }
          }, true);
        }
      }

      @Override
      public void onFailure(AuthenticationRestError error) {
        // Clearing the flag and the pin text makes the user enter a full code again before
        // retrying.
        isOTPEntered = false;
        mParentActivity.hideProgressBar();
        if (mParentActivity != null && isAdded() && isVisible()) {
          mParentActivity.hideKeyBoard(mParentActivity);
          pinEntryView.setText("");
          if (error != null && StringUtils.isNotBlank(error.getMessage())) {
            Toast.makeText(mParentActivity, error.getMessage(), Toast.LENGTH_SHORT).show();
          }
        }
      }
    });
  }

  private void onSuccessAuthentication() {
    isOTPEntered = false;
    // This screen is popped first so the create-password screen replaces it instead of stacking on
    // top.
    mParentActivity.onBackPressed();
    CreatePasswordFragment createPasswordFragment = new CreatePasswordFragment();
    createPasswordFragment.setValues(userData);
    mParentActivity.showFragment(createPasswordFragment, CreatePasswordFragment.TAG);
  }

  @Override
  public void otpReceived(String otp) {
    // Strips the bracketed hash marker and a fixed literal, then keeps only digits; for example
    // "[#] 123456 ok" becomes "123456", which is longer than five and is cut to its last five
    // digits, "23456".
    String fullMessage = otp.replace("[#]", "");
    String fullCode = fullMessage.replace("Rzp9QKCQPff", "");
    fullMessage = fullCode.replaceAll("\\D+", "");
    if (fullMessage.length() > 5)
      fullMessage = fullMessage.substring(fullMessage.length() - 5);
    Toast.makeText(mParentActivity, "OTP : " + fullMessage, Toast.LENGTH_LONG).show();

    // The digits are written into the pin view; a code of five digits or fewer is kept whole.
    pinEntryView.setText(fullMessage);
    pinEntryView.requestFocus();

  }

  /**
   * Must be called before the fragment's view is created; the value is also handed on to
   * CreatePasswordFragment.
   */
  public void setValues(String userData) {
    this.userData = userData;
  }
}
