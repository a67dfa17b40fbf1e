/*
 * Shows a sheet offering to unlink a PayPal wallet. Its texts come from the unlinked header,
 * unlinked message and option message of the option passed through setData. The unlink button asks
 * the payment manager to delink that option's wallet by id. On success the sheet is popped; on
 * failure only the progress view is hidden. setData must be called before view creation, because
 * setValue reads the option without a null check.
 */
package com.welnedor.presentation.view.fragment.payment.paypal;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnedor.R;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.PaymentMetaInfoDTO;
import com.welnedor.domain.model.PaymentMethodOptionDTO;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.StringUtils;

public class PayPalUnLinkingFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = PayPalUnLinkingFragment.class.getName();
    private PaymentMethodOptionDTO paymentMethodOptionDTO;
    private TextView tvPuH;
    private TextView tvPuM;
    private TextView tvPuOm;
    private TextView btnClose;
    private TextView btnPuUnlinkNow;

    private void initIds(View view) {
        btnClose = view.findViewById(R.id.btn_close);
        btnPuUnlinkNow = view.findViewById(R.id.btn_pu_unlink_now);
        tvPuH = view.findViewById(R.id.tv_pu_h);
        tvPuM = view.findViewById(R.id.tv_pu_m);
        tvPuOm = view.findViewById(R.id.tv_pu_om);
        btnClose.setOnClickListener(this);
        btnPuUnlinkNow.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_paypal_unlinking, container, false);
        initIds(view);

        setValue();

        return view;
    }

    private void setValue() {
        tvPuH.setVisibility(View.GONE);
        tvPuM.setVisibility(View.GONE);
        // Header and message stay hidden unless their text is non-blank, and are rendered as
        // compact HTML; the option message below is set as plain text.
        if (paymentMethodOptionDTO.getPaymentMetaInfo() != null) {
            PaymentMetaInfoDTO paymentMetaInfoDTO = paymentMethodOptionDTO.getPaymentMetaInfo();
            if (StringUtils.isNotBlank(paymentMetaInfoDTO.getUnlinkedHeader())) {
                tvPuH.setVisibility(View.VISIBLE);
                tvPuH.setText(Html.fromHtml(paymentMetaInfoDTO.getUnlinkedHeader(), Html.FROM_HTML_MODE_COMPACT));
            }
            if (StringUtils.isNotBlank(paymentMetaInfoDTO.getUnlinkedMessage())) {
                tvPuM.setVisibility(View.VISIBLE);
                tvPuM.setText(Html.fromHtml(paymentMetaInfoDTO.getUnlinkedMessage(), Html.FROM_HTML_MODE_COMPACT));
            }
        }
        tvPuOm.setVisibility(View.GONE);
        if (StringUtils.isNotBlank(paymentMethodOptionDTO.getMessage())) {
            tvPuOm.setVisibility(View.VISIBLE);
            tvPuOm.setText(paymentMethodOptionDTO.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close) {
            mParentActivity.onBackPressed();
        }else if(v.getId() == R.id.btn_pu_unlink_now){
            // The event is pushed as soon as the request starts, whatever its outcome.
            deLink(paymentMethodOptionDTO);
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(mParentActivity, "Clicked", "Unlink", "Hamburger Payments screen",paymentMethodOptionDTO.getName());
        }
    }

    public void setData(PaymentMethodOptionDTO paymentMethodOptionDTO) {
        this.paymentMethodOptionDTO = paymentMethodOptionDTO;
    }

    private void deLink(PaymentMethodOptionDTO paymentMethodOptionDTO) {
        // Progress is hidden only in the failure path; on success the sheet is popped instead. The
        // option must carry a wallet option, since its id is read to build the request.
        showProgressView();
        AppUtility.getBeanFactory().getPaymentManager().deLinkWallet(new CallBack() {
            @Override
            public void onSuccess(Object state) {
                mParentActivity.onBackPressed();
            }

            @Override
            public void onFailure(AuthenticationRestError authenticationRestError) {
                hideProgressView();
            }
        }, paymentMethodOptionDTO.getWalletOption().getId());
    }
}
