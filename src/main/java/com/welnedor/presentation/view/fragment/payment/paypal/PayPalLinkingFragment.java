/*
 * Shows a sheet offering to link a PayPal wallet. Its texts come from the payment option passed
 * through setData. The link button asks the payment manager to start linking, then redirects to
 * the returned URL. When the sheet is opened for deep-linked linking and shared config allows it,
 * view creation first collects device data through the Magnes SDK action and posts it as a risk
 * context. It stores the returned UUID in shared state so the later link call sends the same one.
 * onLinkingSuccess is called from outside once linking completes; it pops this sheet and, in the
 * deep-linked case, opens the payment nav bar screen.
 */
package com.welnedor.presentation.view.fragment.payment.paypal;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welnedor.R;
import com.welnedor.data.models.request.RiskContextRequestDTO;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.LoginAction;
import com.welnedor.domain.model.MagnesSdkResponse;
import com.welnedor.domain.model.PaymentMetaInfoDTO;
import com.welnedor.domain.model.PaymentMethodOptionDTO;
import com.welnedor.domain.model.WalletOption;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.fragment.navbar.NavBarPayment;
import com.welnedor.presentation.view.viewdatacreator.PayPalPayAction;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.StringUtils;

import java.util.HashMap;

public class PayPalLinkingFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = PayPalLinkingFragment.class.getName();
    /**
     * Must be set through setData before onCreateView, because setValue reads it without a null
     * check.
     */
    private PaymentMethodOptionDTO paymentMethodOptionDTO;
    private TextView tvPlH;
    private TextView tvPlM;
    private TextView tvPlOm;
    private TextView btnClose;
    private TextView btnPlLinkNow;
    /**
     * Decides both whether the risk-context post runs on view creation and what onLinkingSuccess
     * does afterwards.
     */
    private boolean isForDeepLinkedLinking;

    private void initIds(View view) {
        btnClose = view.findViewById(R.id.btn_close);
        btnPlLinkNow = view.findViewById(R.id.btn_pl_link_now);

        tvPlH = view.findViewById(R.id.tv_pl_h);
        tvPlM = view.findViewById(R.id.tv_pl_m);
        tvPlOm = view.findViewById(R.id.tv_pl_om);
        btnClose.setOnClickListener(this);
        btnPlLinkNow.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_paypal_linking, container, false);
        initIds(view);
        // The post runs only when the flag, the config switch and the check for the
        // com.android.chrome package all hold. Any exception from these checks or the post is
        // swallowed, so the sheet still renders.
        try {
            if(isForDeepLinkedLinking && AppUtility.getSharedState().isMagnesCallEnableFromConfig()) {
                if (AppUtility.isPackageInstalled(mParentActivity, "com.android.chrome")) {
                    this.magnesSdkPostData();
                }
            }
        } catch (Exception ignored) { }
        setValue();

        return view;
    }

    private void magnesSdkPostData() {
        // Device info and UUID come from the same response: the info goes into the request body
        // under the key "data", and the UUID is both stored and sent with the request.
        final MagnesSdkResponse magnesSdkResponse = PayPalPayAction.getPayPalPayAction().magnesSDKAction(mParentActivity);
        RiskContextRequestDTO riskContextRequestDTO = new RiskContextRequestDTO();
        // The last fetched address is attached only when present; it is looked up once for the
        // check and again for the value.
        if (AppUtility.getLastFetchedCatlogAddressDto(mParentActivity) != null) {
            riskContextRequestDTO.setAddressDTO(AppUtility.getLastFetchedCatlogAddressDto(mParentActivity));
        }
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("data", magnesSdkResponse.getDeviceInfo());
        riskContextRequestDTO.setData(stringStringHashMap);
        // Stored before the request, so linkPaypalApiCall, which reads the UUID from shared state,
        // sends the same UUID even if this post fails.
        AppUtility.getSharedState().setPaypalUUID(magnesSdkResponse.getPaypalUUID());
        // Both callbacks are empty, so the outcome of this post never changes what the user sees.
        AppUtility.getBeanFactory().getPaymentManager().paypalRiskContext(riskContextRequestDTO, magnesSdkResponse.getPaypalUUID(), new CallBack() {
            @Override
            public void onSuccess(Object myObject) { }

            @Override
            public void onFailure(AuthenticationRestError authenticationRestError) { }
        });
    }

    private void setValue() {
        // Header and message start hidden and become visible only for non-blank text, rendered as
        // compact HTML. With no meta info, both stay hidden.
        tvPlH.setVisibility(View.GONE);
        tvPlM.setVisibility(View.GONE);
        if(paymentMethodOptionDTO.getPaymentMetaInfo() != null) {
            PaymentMetaInfoDTO paymentMetaInfoDTO = paymentMethodOptionDTO.getPaymentMetaInfo();
            if(StringUtils.isNotBlank(paymentMetaInfoDTO.getLinkedHeader())) {
                tvPlH.setVisibility(View.VISIBLE);
                tvPlH.setText(Html.fromHtml(paymentMetaInfoDTO.getLinkedHeader(), Html.FROM_HTML_MODE_COMPACT));
            }
            if(StringUtils.isNotBlank(paymentMetaInfoDTO.getLinkedMessage())) {
                tvPlM.setVisibility(View.VISIBLE);
                tvPlM.setText(Html.fromHtml(paymentMetaInfoDTO.getLinkedMessage(), Html.FROM_HTML_MODE_COMPACT));
            }
        }
        // Unlike the header and message, the option's own message is set as plain text, not parsed
        // as HTML.
        tvPlOm.setVisibility(View.GONE);
        if(StringUtils.isNotBlank(paymentMethodOptionDTO.getMessage())) {
            tvPlOm.setVisibility(View.VISIBLE);
            tvPlOm.setText(paymentMethodOptionDTO.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close) {
            mParentActivity.onBackPressed();
        }else if(v.getId() == R.id.btn_pl_link_now){
            // The click event is pushed right after the request starts, not after it succeeds.
            linkPaypalApiCall();
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(mParentActivity, "Clicked", "link", "Hamburger Payments screen", paymentMethodOptionDTO.getName());
        }
    }

    public void setData(PaymentMethodOptionDTO paymentMethodOptionDTO, boolean isForDeepLinkedLinking) {
        this.paymentMethodOptionDTO = paymentMethodOptionDTO;
        this.isForDeepLinkedLinking = isForDeepLinkedLinking;
    }

    public void onLinkingSuccess() {
        // Runs 500 ms later on a Handler bound to the calling thread's looper. For deep-linked
        // linking it pops this sheet, opens the payment nav bar screen with setValues(true) and
        // resets the login action to DEFAULT; otherwise it only pops.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isForDeepLinkedLinking) {
                    mParentActivity.onBackPressed();
                    NavBarPayment navBarPayment = new NavBarPayment();
                    navBarPayment.setValues(true);
                    mParentActivity.showFragment(navBarPayment, NavBarPayment.TAG, 15);
                    mParentActivity.setLoginAction(LoginAction.DEFAULT);
                } else {
                    mParentActivity.onBackPressed();
                }
            }
        }, 500);
    }

    private void linkPaypalApiCall() {
        mParentActivity.showProgressBar();
        // Progress is shown before the request and hidden in both callbacks. A null success
        // payload leaves the sheet open with no redirect. The UUID from shared state and the last
        // fetched address are sent with the request.
        AppUtility.getBeanFactory().getPaymentManager().linkPayPal(new CallBack() {
            @Override
            public void onSuccess(Object object) {
                mParentActivity.hideProgressBar();
                if(object != null){
                    WalletOption walletOption = (WalletOption) object;
                    PayPalPayAction.getPayPalPayAction().initiatePayPalLinkingRedirection(mParentActivity, walletOption.getRedirectionURL());
                }
            }

            @Override
            public void onFailure(AuthenticationRestError authenticationRestError) {
                // Checks that the host activity is still set before hiding progress, and shows a
                // toast only for a non-blank server message.
                if(mParentActivity != null){ 
                    mParentActivity.hideProgressBar();
                    if(authenticationRestError!=null && StringUtils.isNotBlank(authenticationRestError.getMessage())){
                        Toast.makeText(mParentActivity, authenticationRestError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }               
            }
        }, AppUtility.getSharedState().getPaypalUUID(), AppUtility.getLastFetchedCatlogAddressDto(mParentActivity));
    }
}
