/*
 * Shows the wallet payment options stored under the WALLET group of the shared payment-methods map
 * and hands the chosen one to the owning PaymentFragment when the bottom button is pressed. The
 * click listener records either a full PaymentOptionDTO or a bare PaymentMethodOptionDTO, nulling
 * the other, and relabels the button "Pay" or "Link Wallet". On a press, an unlinked wallet starts
 * Amazon Pay or a wallet auth request that opens WalletOtpVerification, and any other selection
 * goes straight to startPayment. setPaymentFragment has to be called before a press, because
 * bottomButtonClicked uses paymentFragment without a null check. Between onStart and onStop, a
 * wallet refresh message redraws the list and resets the button to "Pay".
 */
package com.welnedor.presentation.view.fragment.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.PaymentGroup;
import com.welnedor.domain.model.PaymentMethodOptionDTO;
import com.welnedor.domain.model.PaymentMethods;
import com.welnedor.domain.model.PaymentOptionDTO;
import com.welnedor.domain.model.WalletOption;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.helper.PaymentOptionClickListener;
import com.welnedor.presentation.view.adapter.payment.WalletAdapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.viewdatacreator.AmazonPayAction;
import com.welnedor.presentation.view.widget.WelneDorButtonDrawable;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.StringUtils;
import com.welnedor.util.localmessagemanager.LocalMessage;
import com.welnedor.util.localmessagemanager.LocalMessageCallback;
import com.welnedor.util.localmessagemanager.LocalMessageManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class WalletFragment extends BaseFragment implements View.OnClickListener, LocalMessageCallback {


    public static final String TAG = WalletFragment.class.getName();

    private RecyclerView walletList;
    private WalletAdapter walletAdapter;
    /**
     * The WALLET group's payment options, passed to the adapter as its data; it stays null when
     * the shared map has no WALLET entry.
     */
    private ArrayList<PaymentMethodOptionDTO> walletNames;
    private WelneDorButtonDrawable bottomButton;
    private TextView btnClose;
    /**
     * Receives the selection, payment start and analytics calls; the selection handlers and
     * postOrderCreation check it for null, bottomButtonClicked does not.
     */
    private PaymentFragment paymentFragment;
    /**
     * Each selection handler sets one of these two and nulls the other. The bare-link branch of
     * bottomButtonClicked later fills currentPaymentOptionDTO as well, so both can be set after a
     * press, and the first branch then takes precedence on the next press.
     */
    private PaymentMethodOptionDTO currentPaymentMethodOptionDTO;
    private PaymentOptionDTO currentPaymentOptionDTO;
    /**
     * Forwarded to WalletOtpVerification for the verify call; it stays null unless setFinalAmount
     * was called.
     */
    private BigDecimal finalAmount;

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_wallets_list, container, false);
        walletList = view.findViewById(R.id.wallet_list);
        bottomButton = view.findViewById(R.id.bottombutton);
        bottomButton.setOnClickListener(this);
        btnClose = view.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this);
        // Both calls need the views found above: viewUpdateOnExp styles bottomButton and
        // initWallet fills walletList.
        viewUpdateOnExp();
        initWallet();
        CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(mParentActivity, mParentActivity.getResources().getString(R.string.clever_wallets_screen));
        return view;

    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btn_close) {
            mParentActivity.onBackPressed();
        }else if(view.getId() == R.id.bottombutton){
            bottomButtonClicked();
        }
    }

    public void setPaymentFragment(PaymentFragment paymentFragment) {
        this.paymentFragment = paymentFragment;
    }

    public void setFinalAmount(BigDecimal finalAmount) {
        this.finalAmount = finalAmount;
    }

    public final PaymentOptionClickListener onWalletItemClickListener = new PaymentOptionClickListener() {

        @Override
        public void onPaymentOptionSelected(PaymentOptionDTO paymentOptionDTO) {
            walletAdapter.setSelectedItem(walletAdapter.getSelectedItem());
            currentPaymentOptionDTO = paymentOptionDTO;
            currentPaymentMethodOptionDTO = null;
            // The label follows the wallet option nested in the chosen method; a null wallet
            // option yields "Pay".
            updateBottomButton(currentPaymentOptionDTO.getPaymentMethodOptionDTO().getWalletOption());
            if(paymentFragment != null && paymentOptionDTO != null && paymentOptionDTO.getPaymentMethodOptionDTO() != null && paymentOptionDTO.getPaymentMethodOptionDTO().getName() != null) {
                paymentFragment.cleverPaymentVendorSelected(paymentOptionDTO.getPaymentMethodOptionDTO().getName());
            }
        }

        @Override
        public void onPaymentLinkOptionSelected(PaymentMethodOptionDTO paymentMethodOptionDTO) {
            walletAdapter.setSelectedItem(walletAdapter.getSelectedItem());
            currentPaymentOptionDTO = null;
            currentPaymentMethodOptionDTO = paymentMethodOptionDTO;
            // When the method carries no WalletOption, a temporary one holding only the deeplink
            // flag is built so the label rule still applies; it is not stored on the DTO.
            if(paymentMethodOptionDTO.getWalletOption() != null) {
                paymentMethodOptionDTO.getWalletOption().setDeeplink(paymentMethodOptionDTO.isDeeplink());
                updateBottomButton(paymentMethodOptionDTO.getWalletOption());
            } else {
                WalletOption walletOption = new WalletOption();
                walletOption.setDeeplink(paymentMethodOptionDTO.isDeeplink());
                updateBottomButton(walletOption);
            }
            if(paymentFragment != null && currentPaymentMethodOptionDTO != null) {
                paymentFragment.cleverPaymentVendorSelected(currentPaymentMethodOptionDTO.getName());
            }
        }

        // The previous-option and UPI callbacks do nothing on this screen.
        @Override
        public void onPaymentPreviousOptionSelected(PaymentOptionDTO previousPaymentOptionDTO, PaymentGroup currentPaymentGroup) {

        }

        @Override
        public void onPaymentPreviousLinkOptionSelected(PaymentMethodOptionDTO previousPaymentMethodOptionDTO, PaymentGroup currentPaymentGroup) {

        }

        @Override
        public void onShowUPISection(boolean isVPA, PaymentMethodOptionDTO paymentMethodOptionDTO) {

        }
    };

    /**
     * If the map or its WALLET entry is missing, no layout manager or adapter is set and
     * walletAdapter stays null, so bottomButtonClicked skips its no-selection toast.
     */
    private void initWallet() {
        LinkedHashMap<PaymentGroup, PaymentMethods> paymentMethodsHashMap = AppUtility.getSharedState().getPaymentMethodsHashMap();
        if (paymentMethodsHashMap != null && paymentMethodsHashMap.get(PaymentGroup.WALLET) != null) {
            walletList.setLayoutManager(new LinearLayoutManager(getActivity()));
            walletNames = paymentMethodsHashMap.get(PaymentGroup.WALLET).getPaymentOptions();
            walletAdapter = new WalletAdapter(mParentActivity, onWalletItemClickListener, walletNames);
            walletList.setAdapter(walletAdapter);
        }
    }

    /**
     * "Link Wallet" appears only when the wallet supports deep linking, deep linking is not
     * disabled in shared state, and the wallet is unlinked. For example, deeplink true, disabled
     * false and linked false gives "Link Wallet"; switching disabled to true gives "Pay".
     */
    private void updateBottomButton(WalletOption walletOption) {
        if (walletOption != null && walletOption.isDeeplink() && !AppUtility.getSharedState().getWalletDeepLinkDisabled()) {
                if (walletOption.isLinked()) {
                    bottomButton.setText("Pay");
                }else {
                    bottomButton.setText("Link Wallet");
                }
        } else {
            bottomButton.setText("Pay");
        }
    }

    @Override
    public void bottomButtonClicked() {
        // The toast does not return, so execution continues. Before any listener call both current
        // fields are null, so none of the branches below runs.
        if (walletAdapter != null && walletAdapter.getSelectedItem() == -1) {
            Toast.makeText(mParentActivity, getResources().getString(R.string.please_select_a_wallet), Toast.LENGTH_LONG).show();
        }

        // A full option pays with its method's code and group, while analytics is reported with
        // the option's own group.
        if (currentPaymentOptionDTO != null) {
            paymentFragment.setCurrentPaymentOptionDTO(currentPaymentOptionDTO);
            paymentFragment.setCurrentSelection(currentPaymentOptionDTO.getPaymentMethodOptionDTO().getPaymentGroup());
            paymentFragment.startPayment(currentPaymentOptionDTO, currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode(), currentPaymentOptionDTO.getPaymentMethodOptionDTO().getPaymentGroup());
            paymentFragment.cleverPaymentInitiated(currentPaymentOptionDTO.getPaymentGroup(), currentPaymentOptionDTO);
        } else if (currentPaymentMethodOptionDTO != null && currentPaymentMethodOptionDTO.getWalletOption() != null && !currentPaymentMethodOptionDTO.getWalletOption().isLinked()) {
            paymentFragment.setCurrentPaymentMethodOptionDTO(currentPaymentMethodOptionDTO);
            paymentFragment.setCurrentSelection(currentPaymentMethodOptionDTO.getPaymentGroup());
            if (currentPaymentMethodOptionDTO.getCode().equalsIgnoreCase(PaymentGroup.AMAZON_PAY.name())) {
                AmazonPayAction.gAmazonPayAction().initiateAmazonPay(mParentActivity);
            } else {
                mParentActivity.showProgressBar();
                initWalletAuth();
            }
        } else if (currentPaymentMethodOptionDTO != null){
            currentPaymentOptionDTO = new PaymentOptionDTO();
            currentPaymentOptionDTO.setPaymentMethodOptionDTO(currentPaymentMethodOptionDTO);
            paymentFragment.setCurrentPaymentOptionDTO(currentPaymentOptionDTO);
            paymentFragment.setCurrentSelection(currentPaymentMethodOptionDTO.getPaymentGroup());
            paymentFragment.startPayment(currentPaymentOptionDTO, currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode(), currentPaymentMethodOptionDTO.getPaymentGroup());
            paymentFragment.cleverPaymentInitiated(PaymentGroup.WALLET, currentPaymentOptionDTO);
        }
    }

    /**
     * Forwards the result only while this fragment is attached and visible; results that arrive
     * after it has left are dropped.
     */
    public void postOrderCreation(boolean createdSuccessfully) {
        if(paymentFragment != null && isAdded() && isVisible()){
            paymentFragment.postOrderCreated(createdSuccessfully);
        }
    }

    /**
     * Sends the selected method's code to the auth call. Success opens the OTP screen with
     * finalAmount; failure hides progress and toasts a non-blank error message.
     */
    private void initWalletAuth() {

        AppUtility.getBeanFactory().getPaymentManager().authWallet(new CallBack() {
            @Override
            public void onSuccess(Object dto) {
                mParentActivity.hideProgressBar();
                WalletOtpVerification walletOtpVerification = new WalletOtpVerification();
                walletOtpVerification.setFinalAmount(finalAmount);
                mParentActivity.showFragment(walletOtpVerification, WalletOtpVerification.TAG);
            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                if (mParentActivity != null) {
                    mParentActivity.hideProgressBar();
                    if (error != null && StringUtils.isNotBlank(error.getMessage())) {
                        Toast.makeText(mParentActivity, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, currentPaymentMethodOptionDTO.getCode());
    }

    private void viewUpdateOnExp() {
        // Applies the orange gradient drawable, loaded through the application context, as the
        // button variant.
        bottomButton.setVariant(ContextCompat.getDrawable(FMApplication.getContext(), R.drawable.rectangle_gradient_orange_button_theme));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with the removal in onStop, so refresh messages are handled only
        // while the fragment is started.
        LocalMessageManager.getInstance().addListener(this);
    }

    @Override
    public void onStop() {
        LocalMessageManager.getInstance().removeListener(this);
        super.onStop();
    }

    @Override
    public void handleMessage(@NonNull LocalMessage message) {

        switch (message.getId()) {
            // Sent by WalletOtpVerification after a successful verification. The list is redrawn
            // and the label reset, but the current selection fields are left unchanged.
            case R.id.msg_wallet_refresh:
                if (walletAdapter != null)
                    walletAdapter.notifyDataSetChanged();
                bottomButton.setText("Pay");
                break;
        }

    }
}
