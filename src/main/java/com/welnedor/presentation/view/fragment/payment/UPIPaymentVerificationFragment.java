/*
 * Shows a UPI payment screen where the user either picks one of the UPI apps found on the device
 * or types a VPA, has it verified by the payment manager, and then hands the start of payment to
 * the owning PaymentFragment. The caller must pass data through setUPIVerificationIntentData
 * before the view is created, because onCreateView reads paymentMethodOptionDTO to build the app
 * grid. Each text edit updates the continue button state. A continue tap runs checkVPA, and its
 * result goes to onVerifyVPAResponse, which starts payment through initiateCreate only when the
 * VPA is reported valid. The back key, the close button and onDestroy each ask paymentFragment to
 * reset its data.
 */
package com.welnedor.presentation.view.fragment.payment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.response.ValidateVPAResponseDTO;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.PaymentGroup;
import com.welnedor.domain.model.PaymentMethodOptionDTO;
import com.welnedor.domain.model.PaymentOptionDTO;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.helper.PaymentOptionClickListener;
import com.welnedor.presentation.view.adapter.payment.InstalledUpiAppsAdapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class UPIPaymentVerificationFragment extends BaseFragment implements View.OnClickListener, TextWatcher {
    public static final String TAG = UPIPaymentVerificationFragment.class.getName();

    private TextView tvHeaderDetectedUpi;
    private RecyclerView rvInstalledUPIApps;
    private EditText etEnterVpa;
    private TextView tvVpaHolderName;
    private InstalledUpiAppsAdapter installedUpiAppsAdapter;
    private RelativeLayout rlVpaContinue;
    /**
     * Mirrors whether the continue button is drawn as enabled; it is written only through
     * verifyAndPayButtonState, and onClick ignores continue taps while it is false.
     */
    private boolean isContinueActive;
    private TextView tvManuallyEnterVpaHint;
    /**
     * Parent UPI option supplied through the setter; its child options are filtered into the
     * installed-apps grid, and a null value leaves the grid hidden.
     */
    private PaymentMethodOptionDTO paymentMethodOptionDTO;
    private PaymentOptionDTO currentPaymentOptionDTO;
    private PaymentFragment paymentFragment;

    /**
     * Handed to the installed-apps adapter; only onPaymentLinkOptionSelected has a body, the other
     * callbacks do nothing.
     */
    public final PaymentOptionClickListener onItemClickListener = new PaymentOptionClickListener() {
        @Override
        public void onPaymentOptionSelected(PaymentOptionDTO paymentOptionDTO) {
        }

        @Override
        public void onPaymentPreviousOptionSelected(PaymentOptionDTO paymentOptionDTO, PaymentGroup lastSelectedTab) {

        }

        @Override
        public void onPaymentLinkOptionSelected(PaymentMethodOptionDTO paymentMethodOptionDTO) {
            // Clears any VPA stored by an earlier verification before payment starts with the
            // chosen app.
            AppUtility.getBeanFactory().getPaymentManager().setCustomerVPA(null);
            // Payment starts only when AppUtility.isIntentEnabled accepts the option; otherwise a
            // short toast reports that the UPI app could not be located.
            if (AppUtility.isIntentEnabled(paymentMethodOptionDTO)) {
                initiateCreate(paymentMethodOptionDTO);
            } else {
                Toast.makeText(mParentActivity, FMApplication.getContext().getResources().getString(R.string.unable_to_locate_upi_app), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onPaymentPreviousLinkOptionSelected(PaymentMethodOptionDTO paymentMethodOptionDTO, PaymentGroup currentlySelectedTab) {
        }

        @Override
        public void onShowUPISection(boolean isExpand, PaymentMethodOptionDTO paymentMethodOptionDTO) {
        }
    };


    public UPIPaymentVerificationFragment() {
        // Required empty public constructor
    }

    /**
     * Gives the root view key focus so its key listener receives the back key; it is called from
     * onResume because getView returns null before the view exists.
     */
    private void initBackPressListener() {
        View paymentScreen = getView();
        if (paymentScreen != null) {
            paymentScreen.setFocusableInTouchMode(true);
            paymentScreen.requestFocus();
            paymentScreen.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Resets only while this fragment is the activity's current one and only on
                    // ACTION_DOWN, so one press resets once; returning false lets the normal back
                    // handling still run.
                    if (mParentActivity.getCurrentFragment() != null && (mParentActivity.getCurrentFragment() instanceof UPIPaymentVerificationFragment)) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && paymentFragment != null) {
                            paymentFragment.resetDataOnBackPress();
                        }
                    }
                    return false;
                }
            });
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upi_verification, container, false);
        CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(FMApplication.getContext(), FMApplication.getContext().getResources().getString(R.string.clever_upi));
        initIds(view);
        // Starts with the holder name hidden, continue disabled and the app grid hidden; these
        // defaults stay unless the filtering below finds matching apps.
        onVerifyVPAResponse(false, "");
        verifyAndPayButtonState(false);
        setVPIActiveOptionExist(false);
        if (paymentMethodOptionDTO != null) {
            //Manually Enter Your VPA
            tvManuallyEnterVpaHint.setText(FMApplication.getContext().getResources().getString(R.string.please_manually_enter_your_vpa));
            // Keeps only the children that isUPIPaymentOptionEnabled accepts against the installed
            // package names. For example, with three children of which one matches an installed
            // package, the grid shows that one app and the hint switches to the "or manually
            // enter" text. With no children, no packages or no match, the grid stays hidden and
            // the "please manually enter" hint remains.
            List<PaymentMethodOptionDTO> paymentMethodOptionDTOS = paymentMethodOptionDTO.getPaymentMethodOptionDTOS();
            Set<String> installedPackageNames = AppUtility.getAllInstalledPackageNames();
            if (CollectionUtils.isNotEmpty(paymentMethodOptionDTOS) && CollectionUtils.isNotEmpty(installedPackageNames)) {
                List<PaymentMethodOptionDTO> filterPaymentMethodOptionList = new ArrayList<>();
                for (PaymentMethodOptionDTO method : paymentMethodOptionDTOS) {
                    if (AppUtility.isUPIPaymentOptionEnabled(method, installedPackageNames, false))
                        filterPaymentMethodOptionList.add(method);
                }
                if (CollectionUtils.isNotEmpty(filterPaymentMethodOptionList)) {
                    tvHeaderDetectedUpi.setText(FMApplication.getContext().getResources().getString(R.string.upi_payment_apps_on_your_phone_select));
                    tvManuallyEnterVpaHint.setText(FMApplication.getContext().getResources().getString(R.string.or_manually_enter_your_vpa));
                    setVPIActiveOptionExist(true);
                    setInstalledUpiAppsAdapter(filterPaymentMethodOptionList);
                }
            }
        }

        // Prefills the last used VPA, which the status screen saves after a successful
        // transaction; setText fires onTextChanged, so a saved value containing "@" enables
        // continue at once.
        String lastUsedVPA = AppUtility.getBeanFactory().getSharePreferenceUtil().getLastUsedVPAHandler();
        if (StringUtils.isNotBlank(lastUsedVPA)) {
            etEnterVpa.setText(lastUsedVPA);
        }
        return view;
    }

    /**
     * Wraps the option in a new PaymentOptionDTO, stores it together with its group and code on
     * paymentFragment, then calls startPayment followed by the cleverPaymentInitiated event. It
     * does nothing when paymentFragment is null, and serves both an app pick and a verified VPA.
     */
    private void initiateCreate(PaymentMethodOptionDTO paymentMethodOptionDTO) {
        if (paymentFragment != null) {
            currentPaymentOptionDTO = new PaymentOptionDTO();
            currentPaymentOptionDTO.setPaymentMethodOptionDTO(paymentMethodOptionDTO);
            paymentFragment.setCurrentPaymentOptionDTO(currentPaymentOptionDTO);
            paymentFragment.setCurrentSelection(paymentMethodOptionDTO.getPaymentGroup());
            paymentFragment.setPaymentMethod(paymentMethodOptionDTO.getCode());
            paymentFragment.startPayment(currentPaymentOptionDTO, currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode(), paymentMethodOptionDTO.getPaymentGroup());
            paymentFragment.cleverPaymentInitiated(paymentMethodOptionDTO.getPaymentGroup(), currentPaymentOptionDTO);
        }
    }

    private void initIds(View view) {
        etEnterVpa = view.findViewById(R.id.et_enter_vpa);
        tvVpaHolderName = view.findViewById(R.id.tv_vpa_holder_name);
        tvHeaderDetectedUpi = view.findViewById(R.id.tv_header_detected_upi);
        tvManuallyEnterVpaHint = view.findViewById(R.id.tv_manually_enter_vpa_hint);
        rlVpaContinue = view.findViewById(R.id.rl_vpa_continue);
        rvInstalledUPIApps = view.findViewById(R.id.rv_installed_upi_apps);
        // The installed UPI apps are laid out in a grid of four columns.
        rvInstalledUPIApps.setLayoutManager(new GridLayoutManager(mParentActivity,4));
        View ivCross = view.findViewById(R.id.cross_vpi_verification);
        // This fragment itself handles the close and continue clicks and watches the VPA text.
        ivCross.setOnClickListener(this);
        rlVpaContinue.setOnClickListener(this);
        etEnterVpa.addTextChangedListener(this);
    }

    private void setInstalledUpiAppsAdapter(List<PaymentMethodOptionDTO> paymentMethodOptionDTOS) {
        installedUpiAppsAdapter = new InstalledUpiAppsAdapter(mParentActivity, onItemClickListener, paymentMethodOptionDTOS);
        rvInstalledUPIApps.setAdapter(installedUpiAppsAdapter);
    }

    /**
     * Shows or removes the header and grid together; GONE also frees their layout space.
     */
    private void setVPIActiveOptionExist(boolean visible) {
        if (visible) {
            tvHeaderDetectedUpi.setVisibility(View.VISIBLE);
            rvInstalledUPIApps.setVisibility(View.VISIBLE);
        } else {
            tvHeaderDetectedUpi.setVisibility(View.GONE);
            rvInstalledUPIApps.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Close resets payment data before leaving the screen, the same reset the back key
        // performs.
        if (v.getId() == R.id.cross_vpi_verification) {
            if (paymentFragment != null) {
                paymentFragment.resetDataOnBackPress();
            }
            mParentActivity.onBackPressed();
        } else if (v.getId() == R.id.rl_vpa_continue && isContinueActive()) {
            checkVPA(String.valueOf(etEnterVpa.getText()));
        }
    }

    /**
     * Runs only while attached. It hides the keyboard and shows progress before the request, and
     * both callbacks hide progress again.
     */
    private void checkVPA(final String vpa) {
        if (mParentActivity != null && isAdded()) {
            mParentActivity.hideKeyBoard(mParentActivity);
            mParentActivity.showProgressBar();
            AppUtility.getBeanFactory().getPaymentManager().checkValidateVPA(vpa, new CallBack() {
                @Override
                public void onFailure(AuthenticationRestError error) {
                    // On a request failure the stored VPA is cleared and the holder line is set to
                    // the red invalid state without a message.
                    mParentActivity.hideProgressBar();
                    onVerifyVPAResponse(false, "");
                    AppUtility.getBeanFactory().getPaymentManager().setCustomerVPA(null);
                    CleverEventPushUtility.getCleverEventPushUtility().triggerNormalPopupEvent(FMApplication.getContext(), "pop up", "invalid vpi", "displayed", "alert");
                }

                @Override
                public void onSuccess(Object object) {
                    mParentActivity.hideProgressBar();
                    // A null response object leaves the screen unchanged apart from the hidden
                    // progress bar.
                    if (object != null) {
                        ValidateVPAResponseDTO response = (ValidateVPAResponseDTO) object;
                        if (response.getValid() != null) {
                            // The VPA is stored whenever a validity flag comes back, even when it
                            // is false; an invalid result also logs a popup event carrying the
                            // server message.
                            AppUtility.getBeanFactory().getPaymentManager().setCustomerVPA(vpa);
                            onVerifyVPAResponse(response.getValid(), response.getMessage());
                            if(!response.getValid()){
                                CleverEventPushUtility.getCleverEventPushUtility().triggerNormalPopupEvent(FMApplication.getContext(), "pop up", response.getMessage(), "displayed", "alert");
                            }
                        } else {
                            // A response without a validity flag is handled like a failure: red
                            // state and the stored VPA cleared.
                            onVerifyVPAResponse(false, "");
                            AppUtility.getBeanFactory().getPaymentManager().setCustomerVPA(null);
                        }
                    }
                }
            });
        }
    }

    /**
     * The holder line is shown only for a non-blank message. It is coloured for valid or red for
     * invalid, and a valid result also starts payment with the generic UPI option.
     */
    private void onVerifyVPAResponse(boolean isValid, String message) {
        tvVpaHolderName.setVisibility(View.GONE);
        if (StringUtils.isNotBlank(message)) {
            tvVpaHolderName.setText(message);
            tvVpaHolderName.setVisibility(View.VISIBLE);
        }
        if (isValid) {
            initiateCreate(getPaymentMethodOptionDTO());
            tvVpaHolderName.setTextColor(ContextCompat.getColor(mParentActivity, R.color.color_code_9febc3));
        } else {
            tvVpaHolderName.setTextColor(ContextCompat.getColor(mParentActivity, R.color.red));
        }
    }

    /**
     * Builds a new generic UPI option on each call; its code and name are both the enum name of
     * PaymentGroup.UPI.
     */
    private PaymentMethodOptionDTO getPaymentMethodOptionDTO() {
        PaymentMethodOptionDTO paymentMethodOptionDTO = new PaymentMethodOptionDTO();
        paymentMethodOptionDTO.setCode(PaymentGroup.UPI.name());
        paymentMethodOptionDTO.setName(PaymentGroup.UPI.name());
        paymentMethodOptionDTO.setPaymentGroup(PaymentGroup.UPI);
        return paymentMethodOptionDTO;
    }

    public boolean isContinueActive() {
        return isContinueActive;
    }

    public void setContinueActive(boolean continueActive) {
        isContinueActive = continueActive;
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Continue is enabled only when the text contains "@": for example, "name@bank" enables it
        // and "namebank" disables it.
        if (s.length() > 0 && String.valueOf(s).contains("@")) {
            verifyAndPayButtonState(true);
        } else {
            verifyAndPayButtonState(false);
        }
        // Hides the holder line on every edit, so a verification message never stays beside text
        // that has changed.
        tvVpaHolderName.setVisibility(View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Changes the background and the flag together, so the button's look and its click handling
     * stay in step.
     */
    private void verifyAndPayButtonState(boolean enable) {
        if (enable) {
            rlVpaContinue.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.curved_gradient_orange_theme_25_corner));
        } else {
            rlVpaContinue.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.curved_gradient_a4afb6));
        }
        setContinueActive(enable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The reset runs inside a catch-all, so any exception from it does not escape onDestroy.
        try {
            if (paymentFragment != null) {
                paymentFragment.resetDataOnBackPress();
            }
        } catch (Exception e) {
        }
    }

    //data pass via setter
    public void setUPIVerificationIntentData(PaymentMethodOptionDTO paymentMethodOptionDTO, PaymentFragment paymentFragment) {
        // Both values are read later: paymentMethodOptionDTO by onCreateView and paymentFragment
        // by every handoff, so this call is expected before the view is created.
        this.paymentMethodOptionDTO = paymentMethodOptionDTO;
        this.paymentFragment = paymentFragment;
    }

    public void postOrderCreation(boolean isSuccess) {
        // Acts only while attached and visible. It replaces the current option with the generic
        // UPI option, then forwards the result to postOrderCreated.
        if (paymentFragment != null && isAdded() && isVisible()) {
            currentPaymentOptionDTO = new PaymentOptionDTO();
            currentPaymentOptionDTO.setPaymentMethodOptionDTO(getPaymentMethodOptionDTO());
            paymentFragment.setCurrentPaymentOptionDTO(currentPaymentOptionDTO);
            paymentFragment.postOrderCreated(isSuccess);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, so the root view takes focus again and the back key listener is
        // set.
        initBackPressListener();
    }
}
