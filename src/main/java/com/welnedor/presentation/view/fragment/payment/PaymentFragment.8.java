package com.welnedor.presentation.view.fragment.payment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.response.ValidateCartResponse;
import com.welnedor.data.network.ApiConstants;
import com.welnedor.domain.model.CartDTO;
import com.welnedor.domain.model.PaymentGroup;
import com.welnedor.domain.model.PaymentMethodOptionDTO;
import com.welnedor.domain.model.PaymentMode;
import com.welnedor.domain.model.PaymentOptionDTO;
import com.welnedor.presentation.helper.PaymentOptionClickListener;
import com.welnedor.presentation.view.adapter.payment.PayLaterAdapter;
import com.welnedor.presentation.view.adapter.payment.SavedCardAdapter;
import com.welnedor.presentation.view.adapter.payment.WalletAdapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.viewdatacreator.AppHelper;
import com.welnedor.presentation.view.viewdatacreator.PayPalPayAction;
import com.welnedor.presentation.view.widget.CustomRelativeLayout;
import com.welnedor.presentation.viewcontroller.PaymentViewController;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.localmessagemanager.LocalMessage;
import com.welnedor.util.localmessagemanager.LocalMessageCallback;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class PaymentFragment extends BaseFragment implements View.OnClickListener, PaymentOptionClickListener,LocalMessageCallback {

    private EditText etPaymentCVVField;
    public CustomRelativeLayout bottomLayout;
    private ImageView ivCvvBg;
    private PaymentGroup currentSelection;
    private RelativeLayout rlPriorityHDFC, rlPriorityICICI, rlPriorityAXIS, rlPrioritySBI,rlPaymentCashbackCouponParent;
    public boolean isValidateCallHappen = false;
    private SavedCardAdapter adPaymentCards;
    private WalletAdapter adPaymentWallets;
    private PayLaterAdapter adPaymentPayLater;
    private LinearLayout llPaymentBase;
    private RelativeLayout rlPaymentCVV;
    private Button btnPaymentCVVCancel, btnPaymentCVVDone;
    private TextView tvPaymentGlobalError;
    private TextView tvPaymentGrandTotal;
    private RadioButton rbCOD;
    public static final String TAG;
    private Button bottomButton;
    private PaymentViewController paymentViewController;


    private Set<String> installedPackages = new HashSet<>();


    private TextView payButtonText, paybuttonActionText;

    private PaymentOptionDTO currentPaymentOptionDTO;


    private ValidateCartResponse validateCartResponse = AppUtility.getSharedState().getValidateCartResponse();


    @Override
    public void handleMessage(@NonNull LocalMessage message) {
        // A wallet refresh rebuilds the whole option list; it is skipped until the wallet adapter
        // exists, which means the view has been built at least once.
        if(message.getId() == R.id.msg_wallet_refresh)
        {
            if(adPaymentWallets != null) {
                initPaymentView();
            }
        }

        // Called once the pay-later flow reports success: the chosen method is saved as the last
        // used one before the UTM data and saved items are cleared.
        if(message.getId() == R.id.msg_lazy_pay)
        {
            if(mParentActivity != null){
            AppUtility.getBeanFactory().getSharePreferenceUtil().setLastPaymentMethods(currentSelection, currentPaymentOptionDTO);
            if(validateCartResponse != null && validateCartResponse.getCart() != null && validateCartResponse.getCart().getPaymentDetails() != null) {
            if(FMApplication.getContext() != null && ApiConstants.production){
                HashMap<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_revenue", validateCartResponse.getCart().getPaymentDetails()
                        .getFinalAmount());
                eventValue.put("af_content_type", "category_a");
                eventValue.put("af_content_id", getCurrentOrderId());
                eventValue.put("af_currency", "INR");
            }
        }
        AppHelper.getAppHelper().clearUtmData();

        AppUtility.getSharedState().setSavedItemsMap(null);

        // Sends the success event with the response read at that moment, so it reflects the cart
        // that was paid for.
        CleverEventPushUtility.getCleverEventPushUtility().paymentCleverEvent(mParentActivity, validateCartResponse, PaymentMode.PAY_LATER.getValue(),"lazy pay", mParentActivity.getResources().getString(R.string.success) );
            }
        }

        if(message.getId() == R.id.msg_payment_promocode)
        {
            // A coupon change rebuilds the options and then refreshes the coupon section; nothing
            // happens when coupons are disabled for payment or the view has not been built yet.
            if(!AppUtility.getSharedState().paymentCouponDisable() && adPaymentWallets != null) {
                initPaymentView();
                couponAction(isCouponApplied());
            }
        }

    }

    public void initPaymentView() {
        // Re-reads the cart from shared state on every build, because coupon and wallet changes
        // replace the response after this fragment was created.
        validateCartResponse = AppUtility.getSharedState().getValidateCartResponse();

        // Clears the previously built option rows so that a refresh from a wallet or coupon
        // message rebuilds the list instead of adding a second copy.
        if (llPaymentBase.getChildCount() > 0)
            llPaymentBase.removeAllViews();

        AppHelper.getAppHelper().isSimpleEnable();
        if (validateCartResponse != null && validateCartResponse.getCart() != null && validateCartResponse.getCart().getPaymentDetails() != null) {
            CartDTO cart = validateCartResponse.getCart();
            tvPaymentGrandTotal.setText(AppUtility.addRuppeSymbolWithOutSpace(cart.getPaymentDetails().getPayableAmount()+""));
            // The button shows the payable amount only when the older checkout label is
            // configured; for example a payable amount of 250 shows "Pay" followed by the rupee
            // symbol and 250.
            if(!AppUtility.getSharedState().checkoutCTAOld()){
                payButtonText.setText("Place Order");
            }else{
                payButtonText.setText(String.format("Pay %s", AppUtility.addRuppeSymbolWithOutSpace(cart.getPaymentDetails().getPayableAmount()+"")) );
            }
            for (PaymentGroup key : AppUtility.getSharedState().getPaymentMethodsHashMap().keySet()) {
                switch (key) {
                    case CASH:
                        // The standalone cash row is built only when no stored last-used option
                        // belongs to the cash group; otherwise cash is presumably shown among the
                        // previous methods built after the loop.
                        if(getLastPaymentOptionDTOHashMap() == null || AppUtility.getPaymentMethodsList(PaymentGroup.CASH, getLastPaymentOptionDTOHashMap()).size() == 0) {
                            initCOD();
                        }
                        break;

                    case WALLET: {
                        initWalletList();
                        break;
                    }

                    case NETBANKING: {
                        initPriorityBanks();
                        break;
                    }

                    case CARDS: {
                        initCardList();
                        break;
                    }

                    case UPI_INTENT:
                    {
                        initUPI();
                        break;
                    }

                    case GOOGLE_TEZ:
                    {
                        initGoogleTez();
                        break;
                    }

                    case PAYPAL:
                    {
                        initPaypal();
                        break;
                    }

                    case FOOD_WALLET:
                    {
                        initFoodCard();
                        break;
                    }

                    case PAY_LATER:
                    {
                        // Pay-later options are shown only if at least one of the three pay-later
                        // providers is enabled; an empty group would otherwise still get a
                        // section.
                        if(AppHelper.getAppHelper().isSimplEnabled || AppHelper.getAppHelper().isLazyPayEnable() || AppHelper.getAppHelper().isPaytmPostPaidEnabled()){
                            initPayLater();
                        }
                        break;
                    }
                }
            }
            // Runs after every group has been built, so the previously used methods are placed
            // once the regular sections exist.
            initPreviousMethods();

        } else {
            // Cart or payment details missing: the order is invalid, go back to the menu
            mParentActivity.clearAlltoMenu();
            mParentActivity.hideProgressBar();
        }

        // Reached on both branches, so the progress bar is always hidden and the visit event
        // always fires, even after returning to the menu.
        mParentActivity.hideProgressBar();
        screenVisitedEvent();

    }

    public boolean isValidateCallHappen() {
        return isValidateCallHappen;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_payment_back) {
            mParentActivity.onBackPressed();
        }
        else if (id == R.id.rl_coupon_apply_section) {
            PaymentCouponSection couponSection = new PaymentCouponSection();
            mParentActivity.showFragment(couponSection, PaymentCouponSection.TAG);
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "Coupons available", FMApplication.getContext().getResources().getString(R.string.clever_payment));

        } else if (id == R.id.tv_cart_coupon_section_remove) {
            removeCoupon(true);

        } else if (id == R.id.bottombutton){

            // Only the fragment currently on top may place the order, so a click that reaches this
            // fragment while another screen is stacked over it does nothing.
            if(mParentActivity.getCurrentFragment() instanceof PaymentFragment){
                bottomButtonClicked();
            }
        }

        else if(id == R.id.rl_priority_icici) {
            PaymentOptionDTO paymentOptionDTO = new PaymentOptionDTO();
            PaymentMethodOptionDTO paymentMethodOptionDTO = new PaymentMethodOptionDTO();
            paymentMethodOptionDTO.setCode("NB_ICICI");
            paymentMethodOptionDTO.setName("ICICI Bank");
            paymentMethodOptionDTO.setPaymentGroup(PaymentGroup.NETBANKING);
            paymentOptionDTO.setPaymentGroup(PaymentGroup.NETBANKING);
            paymentOptionDTO.setPaymentMethodOptionDTO(paymentMethodOptionDTO);
            onPaymentOptionSelected(paymentOptionDTO);
            // Clears every other selection before marking this bank tile, so exactly one option
            // looks selected; the tile is marked after clearing, otherwise the clear would unmark
            // it.
            clearAllPaymentSelection(PaymentGroup.DEFAULT);
            rlPriorityICICI.setSelected(true);

        } else if(id == R.id.rl_priority_axis){
            PaymentOptionDTO paymentOptionDTO = new PaymentOptionDTO();
            PaymentMethodOptionDTO paymentMethodOptionDTO = new PaymentMethodOptionDTO();
            paymentMethodOptionDTO.setCode("NB_AXIS");
            paymentMethodOptionDTO.setName("AXIS Bank");
            paymentMethodOptionDTO.setPaymentGroup(PaymentGroup.NETBANKING);
            paymentOptionDTO.setPaymentGroup(PaymentGroup.NETBANKING);
            paymentOptionDTO.setPaymentMethodOptionDTO(paymentMethodOptionDTO);
            onPaymentOptionSelected(paymentOptionDTO);
            clearAllPaymentSelection(PaymentGroup.DEFAULT);
            rlPriorityAXIS.setSelected(true);

        } else if(id == R.id.rl_priority_hdfc) {
            PaymentOptionDTO paymentOptionDTO = new PaymentOptionDTO();
            PaymentMethodOptionDTO paymentMethodOptionDTO = new PaymentMethodOptionDTO();
            paymentMethodOptionDTO.setCode("NB_HDFC");
            paymentMethodOptionDTO.setName("HDFC Bank");
            paymentOptionDTO.setPaymentMethodOptionDTO(paymentMethodOptionDTO);
            paymentMethodOptionDTO.setPaymentGroup(PaymentGroup.NETBANKING);
            paymentOptionDTO.setPaymentGroup(PaymentGroup.NETBANKING);
            onPaymentOptionSelected(paymentOptionDTO);
            clearAllPaymentSelection(PaymentGroup.DEFAULT);
            rlPriorityHDFC.setSelected(true);

        } else if(id == R.id.rl_priority_sbi){
            PaymentOptionDTO paymentOptionDTO = new PaymentOptionDTO();
            PaymentMethodOptionDTO paymentMethodOptionDTO = new PaymentMethodOptionDTO();
            paymentMethodOptionDTO.setCode("NB_SBI");
            paymentMethodOptionDTO.setName("SBI Bank");
            paymentMethodOptionDTO.setPaymentGroup(PaymentGroup.NETBANKING);
            paymentOptionDTO.setPaymentGroup(PaymentGroup.NETBANKING);
            paymentOptionDTO.setPaymentMethodOptionDTO(paymentMethodOptionDTO);
            onPaymentOptionSelected(paymentOptionDTO);
            clearAllPaymentSelection(PaymentGroup.DEFAULT);
            rlPrioritySBI.setSelected(true);

        } else if(id == R.id.payment_option_item){
            PaymentOptionDTO paymentOptionDTO = new PaymentOptionDTO();
            PaymentMethodOptionDTO paymentMethodOptionDTO = new PaymentMethodOptionDTO();
            paymentMethodOptionDTO.setCode("COD");
            paymentMethodOptionDTO.setName("CASH");
            paymentMethodOptionDTO.setPaymentGroup(PaymentGroup.CASH);
            paymentOptionDTO.setPaymentGroup(PaymentGroup.CASH);
            paymentOptionDTO.setPaymentMethodOptionDTO(paymentMethodOptionDTO);
            onPaymentOptionSelected(paymentOptionDTO);
            // Cash is not part of any adapter list, so each adapter's selection is reset to -1,
            // meaning no row selected, before the cash radio button is checked.
            if (adPaymentWallets != null) {
                adPaymentWallets.setSelectedItem(-1);
            }
            if (adPaymentCards != null) {
                adPaymentCards.setSelectedItem(-1);
            }
            if (adPaymentPayLater != null) {
                adPaymentPayLater.setSelectedItem(-1);
            }
            paybuttonActionText.setText(FMApplication.getInstance().getResources().getString(R.string.on_delivery));
            clearAllPaymentSelection(PaymentGroup.DEFAULT);
            if (rbCOD != null) {
                rbCOD.setChecked(true);
            }
            
            // The "on delivery" caption is shown only with the older checkout label; with the
            // newer label it is hidden.
            if(!AppUtility.getSharedState().checkoutCTAOld()){
                paybuttonActionText.setVisibility(View.GONE);
            }else{
                paybuttonActionText.setVisibility(View.VISIBLE);
            }

        }else if(id == R.id.payment_google_tez_item){

            // Assumes the shared payment map holds this group whenever its row is shown; only the
            // first option of the group is used.
            ArrayList<PaymentMethodOptionDTO> list = new ArrayList<>(AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.GOOGLE_TEZ).getPaymentOptions());

            if(CollectionUtils.isNotEmpty(list)) {

                PaymentMethodOptionDTO paymentMethodOptionDTO = list.get(0);

                PaymentOptionDTO paymentOptionDTO = new PaymentOptionDTO();
                paymentOptionDTO.setPaymentGroup(paymentMethodOptionDTO.getPaymentGroup());
                paymentOptionDTO.setPaymentMethodOptionDTO(paymentMethodOptionDTO);


                onPaymentOptionSelected(paymentOptionDTO);
            }
        }else if (id == R.id.payment_paypal_item){

            ArrayList<PaymentMethodOptionDTO> list = new ArrayList<>(AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.PAYPAL).getPaymentOptions());
            if(CollectionUtils.isNotEmpty(list)) {

                PaymentMethodOptionDTO paymentOptionDTO = list.get(0);

                // A deeplink option that is not linked yet opens the linking screen first; it
                // becomes the selected option only once the wallet is linked.
                if(paymentOptionDTO.isDeeplink()) {

                    if(paymentOptionDTO.getWalletOption() != null && paymentOptionDTO.getWalletOption().isLinked()){

                        PaymentOptionDTO paymentOption = new PaymentOptionDTO();
                        paymentOption.setPaymentGroup(paymentOptionDTO.getPaymentGroup());
                        paymentOption.setPaymentMethodOptionDTO(paymentOptionDTO);


                        onPaymentOptionSelected(paymentOption);
                    }
                    else
                    {
                        PayPalPayAction.getPayPalPayAction().showPayPalOptionSelectionFragment(mParentActivity, this, paymentOptionDTO, AppUtility.getBeanFactory().getPaymentManager().getShippingAddress(), true);
                    }

                }
                else {
                    PaymentOptionDTO paymentOption = new PaymentOptionDTO();
                    paymentOption.setPaymentGroup(paymentOptionDTO.getPaymentGroup());
                    paymentOption.setPaymentMethodOptionDTO(paymentOptionDTO);
                    onPaymentOptionSelected(paymentOption);
                }
            }
        }else if (id == R.id.btn_payment_all_banks) {
            NetBankingFragment netBankingFragment = new NetBankingFragment();
            netBankingFragment.setPaymentFragment(this);
            // The fragment passes itself to the full list screens so that a choice made there
            // comes back through the selection callback here.
            mParentActivity.showFragment(netBankingFragment, NetBankingFragment.TAG, 14);
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", FMApplication.getContext().getResources().getString(R.string.banks_all), "");

        } else if (id == R.id.btn_payment_all_wallets) {
            WalletFragment walletFragment = new WalletFragment();
            // The wallet list is given the final amount so that each wallet can be shown against
            // the amount to be paid.
            walletFragment.setFinalAmount(getFinalAmount());
            walletFragment.setPaymentFragment(this);
            mParentActivity.showFragment(walletFragment, WalletFragment.TAG, 14);
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", FMApplication.getContext().getResources().getString(R.string.wallets_all), "");

        } else if (id == R.id.rl_payment_add_new_card) {
            AddNewCardFragment addNewCardFragment = new AddNewCardFragment();
            addNewCardFragment.setPaymentFragment(this, true);
            mParentActivity.showFragment(addNewCardFragment, AddNewCardFragment.TAG, 14);
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", FMApplication.getContext().getResources().getString(R.string.add_new_card), "");

        }else if (id == R.id.rl_payment_add_new_food_card) {

            // Adding a new food card selects a placeholder option for that group with no code,
            // then goes straight to payment, so no confirmation step is shown.
            PaymentOptionDTO paymentOptionDTO = new PaymentOptionDTO();
            PaymentMethodOptionDTO paymentMethodOptionDTO = new PaymentMethodOptionDTO();
            paymentMethodOptionDTO.setPaymentGroup(PaymentGroup.FOOD_WALLET);
            paymentOptionDTO.setPaymentGroup(PaymentGroup.FOOD_WALLET);
            paymentMethodOptionDTO.setName("Default Sodexo");
            paymentOptionDTO.setPaymentMethodOptionDTO(paymentMethodOptionDTO);

            onPaymentOptionSelected(paymentOptionDTO);
            // Adapter selections are reset after the placeholder is selected, so no saved row
            // stays highlighted while the new card flow runs.
            resetAllAdapterSelection(PaymentGroup.DEFAULT);
            bottomButtonClicked();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate rather than onCreateView, so the same controller is kept when the
        // view is rebuilt.
        paymentViewController = new PaymentViewController();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment, container, false);
        rlPaymentCashbackCouponParent = (RelativeLayout) view.findViewById(R.id.rl_payment_cashback_coupon_parent);
        // The cashback coupon area starts hidden; the coupon section set up at the end of view
        // creation decides what is shown.
        rlPaymentCashbackCouponParent.setVisibility(View.GONE);
        TextView btnPaymentBack = (TextView) view.findViewById(R.id.btn_payment_back);
        tvPaymentGlobalError = (TextView) view.findViewById(R.id.tv_payment_global_error);
        tvPaymentGrandTotal = (TextView) view.findViewById(R.id.tv_payment_grand_total);
        llPaymentBase = (LinearLayout) view.findViewById(R.id.payment_base);
        bottomButton = (Button) view.findViewById(R.id.bottombutton);
        payButtonText = (TextView) view.findViewById(R.id.tv_payment_pay_value);
        paybuttonActionText = (TextView) view.findViewById(R.id.tv_payment_pay_desc);
        rlPaymentCVV = (RelativeLayout) view.findViewById(R.id.cvv_layout);
        ivCvvBg = (ImageView) view.findViewById(R.id.iv_cvv_bg);
        etPaymentCVVField = (EditText) view.findViewById(R.id.cvv);
        btnPaymentCVVCancel = (Button) view.findViewById(R.id.btn_cancel_cvv);
        btnPaymentCVVDone = (Button) view.findViewById(R.id.btn_done_cvv);
        bottomLayout = (CustomRelativeLayout) view.findViewById(R.id.bottomLayout);

        setScreenNameAnalytics("Payment");
        view.findViewById(R.id.btn_payment_back).setOnClickListener(this);
        btnPaymentBack.setOnClickListener(this);
        bottomButton.setOnClickListener(this);
        viewUpdateOnExp();
        // Resets the flags left by an earlier payment attempt, such as the transaction id and the
        // back press lock, so a new visit starts from a clean state.
        AppUtility.getSharedState().setFromPayPalProcessCompletePage(false);
        AppUtility.getSharedState().setOrderTransId("");
        AppUtility.getSharedState().setDisableBackPress(false);

        // Options are requested before the customer VPA is cleared and the installed packages are
        // read, so those values are in place again before the option list is built when the
        // response arrives.
        getPaymentOptions();

        AppUtility.getBeanFactory().getPaymentManager().setCustomerVPA(null);

        // The installed package names are kept so that app-based payment options can be matched
        // against apps on the device.
        installedPackages = AppUtility.getAllInstalledPackageNames();
        // Any failure in the optional data post is only logged, so it never stops the payment
        // screen from opening.
        try {

            // The extra data post runs only when it is enabled in config and the Chrome browser
            // package is installed.
            if(AppUtility.getSharedState().isMagnesCallEnableFromConfig() &&
                    AppUtility.isPackageInstalled(mParentActivity,
                            "com.android.chrome")) {

                magnesSdkPostData();
            }

        } catch (
                Exception e) {
            Log.e("Error", String.valueOf(e.getMessage()));
        }

        initPaymentCoupon(view);
        return view;

    }


}
