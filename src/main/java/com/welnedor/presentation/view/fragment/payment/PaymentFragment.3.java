package com.welnedor.presentation.view.fragment.payment;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.data.models.response.CreateOrderResponse;
import com.welnedor.domain.model.CreateOrderNextAction;
import com.welnedor.domain.model.MessageType;
import com.welnedor.domain.model.PaymentGroup;
import com.welnedor.domain.model.PaymentMethodOptionDTO;
import com.welnedor.domain.model.PaymentMethods;
import com.welnedor.domain.model.PaymentOptionDTO;
import com.welnedor.domain.model.SavedCardDTO;
import com.welnedor.library.CreditCard;
import com.welnedor.presentation.helper.PaymentOptionClickListener;
import com.welnedor.presentation.view.adapter.payment.PreviousPaymentMethodAdapter;
import com.welnedor.presentation.view.adapter.payment.UPIAdapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.viewdatacreator.PayZappAction;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.ShimmerLayout;
import com.welnedor.util.StringUtils;
import com.welnedor.util.glide.GlideApp;
import com.welnedor.util.localmessagemanager.LocalMessageCallback;
import com.razorpay.Razorpay;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentFragment extends BaseFragment implements View.OnClickListener, PaymentOptionClickListener, LocalMessageCallback {

    public static final String TAG = PaymentFragment.class.getSimpleName();

    public Razorpay razorpay;

    private RelativeLayout rlCouponApplySection;
    private RelativeLayout rlPaymentCashbackCouponParent;
    private RelativeLayout rlPriorityICICI;
    private RelativeLayout rlPriorityHDFC;
    private RelativeLayout rlPriorityAXIS;
    private RelativeLayout rlPrioritySBI;

    private LinearLayout llPaymentBase;

    private View viewPaymentNetbankingDivider;
    private View viewPaymentUpiDivider;

    private TextView paymentNetBankingHeader;
    private TextView tvPaymentNetbankingOffer;
    private TextView tvPaymentUpiOffer;
    private TextView btnPaymentAllNetbanking;
    private TextView tvCartCouponSectionHint;
    private TextView tvCartCouponSectionRemove;
    private TextView tvCartCouponSectionArrow;
    private TextView paymentPaypalHeader;
    private TextView paymentUpiHeader;

    private RadioButton rbPaypal;

    private LinearLayout llPaymentPaypalItem;

    private ShimmerLayout shimmerLayout;

    private ImageView ivCartCouponSelection;

    private UPIAdapter adPaymentUpiAdapter;
    private RecyclerView rvPaymentUPI;

    private PreviousPaymentMethodAdapter adPaymentPrevious;
    private RecyclerView rvPaymentPreviousMethods;
    private Set<String> installedPackages = new HashSet<>();

    /**
     * Hands off to the PayZapp SDK only when the order response has a next action; otherwise the
     * progress view is hidden so the screen does not stay blocked.
     */
    private void initPayZapp(CreateOrderResponse createOrderResponse) {
        if (createOrderResponse != null && createOrderResponse.getNextAction() != null) {
            PayZappAction.getPayZappActionInstance().initiatePayZappSDK(mParentActivity, createOrderResponse);
        } else {
            hideProgressView();
        }
    }

    private void initPaymentCoupon(View parentView) {
        // The coupon section is shown only when payment coupons are enabled and no cashback coupon
        // is on the cart; otherwise none of these views are bound and the coupon fields stay null.
        if (!AppUtility.getSharedState().paymentCouponDisable() && !AppUtility.getSharedState().isCashBackCouponAppliedOnCart()) {
            rlPaymentCashbackCouponParent.setVisibility(View.VISIBLE);
            parentView.findViewById(R.id.rl_cashback_apply_section).setVisibility(View.GONE);
            rlCouponApplySection = parentView.findViewById(R.id.rl_coupon_apply_section);
            rlCouponApplySection.setOnClickListener(this);
            ivCartCouponSelection = parentView.findViewById(R.id.iv_cart_coupon_selection);
            tvCartCouponSectionHint = parentView.findViewById(R.id.tv_cart_coupon_section_hint);
            tvCartCouponSectionArrow = parentView.findViewById(R.id.tv_cart_coupon_section_arrow);
            tvCartCouponSectionRemove = parentView.findViewById(R.id.tv_cart_coupon_section_remove);
            tvCartCouponSectionRemove.setOnClickListener(this);
            shimmerLayout = parentView.findViewById(R.id.shimmer_cart);
            // Runs after all coupon views are bound, because couponAction updates them to the
            // current applied state.
            couponAction(isCouponApplied());
        }
    }

    private void initPaypal() {
        PaymentGroup paymentGroup = PaymentGroup.PAYPAL;
        // Copies the option list so later filtering leaves the shared state untouched. The map is
        // assumed to hold a PAYPAL entry; a missing one throws here.
        ArrayList<PaymentMethodOptionDTO> list = new ArrayList<>(AppUtility.getSharedState().getPaymentMethodsHashMap().get(paymentGroup).getPaymentOptions());

        // The PayPal section is offered only when the Chrome package is installed.
        if (CollectionUtils.isNotEmpty(list) && AppUtility.isPackageInstalled(mParentActivity, "com.android.chrome")) {
            // Taken before de-duplication, so the row always describes the first option from the
            // server list, even when that option was itself removed as already shown.
            PaymentMethodOptionDTO currentPaymentMethodOptionDTO = list.get(0);

            // Same de-duplication as UPI: options already listed under previous methods are
            // removed, and if none remain the PayPal section is not added.
            ArrayList<PaymentOptionDTO> alreadyShownPayments = new ArrayList<>(AppUtility.getPaymentMethodsList(paymentGroup, getLastPaymentOptionDTOHashMap()));
            ArrayList<PaymentMethodOptionDTO> remainingPayments = AppUtility.removeElementFromSecondList(list, alreadyShownPayments);
            list = CollectionUtils.isNotEmpty(remainingPayments) ? new ArrayList<>(remainingPayments) : null;

            if (CollectionUtils.isNotEmpty(list)) {
                View paypalView = mParentActivity.getLayoutInflater().inflate(R.layout.payment_options_paypal, null);
                paymentPaypalHeader = paypalView.findViewById(R.id.payment_paypal_header);
                paymentPaypalHeader.setText(getPaymentGroupHeaderName(paymentGroup));
                llPaymentPaypalItem = paypalView.findViewById(R.id.payment_paypal_item);
                rbPaypal = paypalView.findViewById(R.id.payment_paypal_item_checkbox);
                ImageView ivPaymentMethodLogo = paypalView.findViewById(R.id.payment_paypal_item_image);
                TextView tvPaymentMethodType = paypalView.findViewById(R.id.payment_paypal_item_title);
                TextView tvPaymentMethodSubTitle = paypalView.findViewById(R.id.tv_paypal_user_email);
                TextView tvPaymentMethodOffer = paypalView.findViewById(R.id.tv_paypal_offer);
                paypalView.findViewById(R.id.paypal_view_divider).setVisibility(View.GONE);

                String logoUrl = currentPaymentMethodOptionDTO.getImageUrl();

                if (StringUtils.isNotBlank(logoUrl)) {
                    // Glide is started only while the fragment is attached, so an image load is
                    // never tied to a fragment that is going away.
                    if (mParentActivity != null && isAdded() && !isDetached() && !isRemoving()){
                        GlideApp
                                .with(mParentActivity)
                                .load(logoUrl)
                                .thumbnail(0.25f)
                                .into(ivPaymentMethodLogo);
                    }
                }

                //1st row
                tvPaymentMethodType.setText(currentPaymentMethodOptionDTO.getName());

                //2nd row
                tvPaymentMethodSubTitle.setVisibility(View.GONE);

                // The account line appears only for a deeplink option whose wallet is linked and
                // has an email, and only then may the linked title replace the plain name.
                if (currentPaymentMethodOptionDTO.isDeeplink() && currentPaymentMethodOptionDTO.getWalletOption() != null && currentPaymentMethodOptionDTO.getWalletOption().isLinked() && StringUtils.isNotBlank(currentPaymentMethodOptionDTO.getWalletOption().getEmail())) {

                    String value = "Account: " + currentPaymentMethodOptionDTO.getWalletOption().getEmail();
                    tvPaymentMethodSubTitle.setText(value);
                    tvPaymentMethodSubTitle.setVisibility(View.VISIBLE);

                    if (StringUtils.isNotBlank(currentPaymentMethodOptionDTO.getLinkedTitle())) {
                        tvPaymentMethodType.setText(currentPaymentMethodOptionDTO.getLinkedTitle());
                    }
                }

                tvPaymentMethodOffer.setVisibility(View.GONE);

                //3rd row
                if (StringUtils.isNotBlank(currentPaymentMethodOptionDTO.getMessage())) {
                    tvPaymentMethodOffer.setText(currentPaymentMethodOptionDTO.getMessage());
                    tvPaymentMethodOffer.setVisibility(View.VISIBLE);
                }


                // NORMAL and ALERT rows stay tappable at full opacity and differ only in message
                // colour. CRITICAL or disabled rows are dimmed to 0.36 and lose their click
                // listener. A disabled row with a NORMAL or ALERT type still matches an earlier
                // branch and stays tappable.
                if (currentPaymentMethodOptionDTO.getMessageType() == MessageType.NORMAL) {

                    tvPaymentMethodOffer.setTextColor(ContextCompat.getColor(mParentActivity, R.color.color_code_468ee5));

                    llPaymentPaypalItem.setOnClickListener(this);
                    llPaymentPaypalItem.setAlpha(1f);

                } else if (currentPaymentMethodOptionDTO.getMessageType() == MessageType.ALERT) {

                    tvPaymentMethodOffer.setTextColor(ContextCompat.getColor(mParentActivity, R.color.color_code_c30016));

                    llPaymentPaypalItem.setOnClickListener(this);
                    llPaymentPaypalItem.setAlpha(1f);

                } else if (currentPaymentMethodOptionDTO.getMessageType() == MessageType.CRITICAL || !currentPaymentMethodOptionDTO.isEnabled()) {

                    tvPaymentMethodOffer.setTextColor(ContextCompat.getColor(mParentActivity, R.color.color_code_c30016));

                    llPaymentPaypalItem.setOnClickListener(null);
                    llPaymentPaypalItem.setAlpha(0.36f);
                }

                // The radio button only shows selection; taps are handled by the row listener so
                // selection goes through onClick.
                rbPaypal.setClickable(false);
                llPaymentBase.addView(paypalView);
            }
        }
    }

    private void initPreviousMethods() {

        View view = mParentActivity.getLayoutInflater().inflate(R.layout.payment_option_previous_methods, null);
        rvPaymentPreviousMethods = view.findViewById(R.id.rv_payment_previous_method);
        rvPaymentPreviousMethods.setLayoutManager(new LinearLayoutManager(mParentActivity));
        List<PaymentOptionDTO> paymentOptionDTOS = null;

        // With no payment map there is nothing to match, paymentOptionDTOS stays null and no
        // section is added.
        if (AppUtility.getSharedState().getPaymentMethodsHashMap() != null){
            ArrayList<PaymentMethodOptionDTO> allOptions = new ArrayList<>();
            for (PaymentGroup paymentGroup : PaymentGroup.values()){
                PaymentMethods paymentMethods = AppUtility.getSharedState().getPaymentMethodsHashMap().get(paymentGroup);

                if (paymentMethods != null &&  CollectionUtils.isNotEmpty(paymentMethods.getPaymentOptions())){
                    allOptions.addAll(paymentMethods.getPaymentOptions());
                }
            }

            // Collects options from every group in enum order before matching them against the
            // last-used data, so a previous method from any group can be found.
            paymentOptionDTOS = updateLastUsedPaymentOptionData(allOptions);
        }

        if (CollectionUtils.isNotEmpty(paymentOptionDTOS)) {

            // Saved options hold their own copy of the card; this swaps in the matching card from
            // the current CARDS group so the row shows today's card data. Numbers are compared
            // ignoring case, and an entry with no match keeps its stored card.
            if (AppUtility.getSharedState().getPaymentMethodsHashMap() != null && AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.CARDS) != null) {
                for (PaymentOptionDTO paymentOptionDTO : paymentOptionDTOS) {

                    if (paymentOptionDTO != null && paymentOptionDTO.getPaymentGroup() != null && paymentOptionDTO.getPaymentGroup() == PaymentGroup.CARDS) {

                        PaymentMethods paymentMethods = AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.CARDS);

                        if (paymentMethods != null && CollectionUtils.isNotEmpty(paymentMethods.getSavedCardDTOS())) {
                            for (SavedCardDTO savedCardDTO : paymentMethods.getSavedCardDTOS()) {

                                if (savedCardDTO != null && StringUtils.isNotBlank(savedCardDTO.getCard_number()) && paymentOptionDTO.getSavedCardDTO() != null && StringUtils.isNotBlank(paymentOptionDTO.getSavedCardDTO().getCard_number())
                                        && savedCardDTO.getCard_number().equalsIgnoreCase(paymentOptionDTO.getSavedCardDTO().getCard_number())) {

                                    paymentOptionDTO.setSavedCardDTO(savedCardDTO);
                                }
                            }
                        }
                    }
                }
            }

            // Drops previously used options whose UPI app check fails, so the list shows only
            // entries that can still be paid with; the shared installedPackages set feeds that
            // check and the true flag is passed as it is in initUPI.
            Iterator<PaymentOptionDTO> iterator = paymentOptionDTOS.iterator();

            while (iterator.hasNext()) {
                if (!AppUtility.isUPIPaymentOptionEnabled(iterator.next().getPaymentMethodOptionDTO(), installedPackages, true))
                    iterator.remove();
            }

            List<PaymentOptionDTO> previousPaymentMethodData = new ArrayList<>();
            previousPaymentMethodData.addAll(paymentOptionDTOS);

            // If building the adapter or adding the view throws, the stored last-payment list is
            // blanked and the whole payment view is rebuilt, so a bad saved entry cannot keep
            // breaking the screen on every visit.
            try {
                if (previousPaymentMethodData.size() > 0) {
                    adPaymentPrevious = new PreviousPaymentMethodAdapter(mParentActivity, previousPaymentMethodData, PaymentFragment.this);
                    rvPaymentPreviousMethods.setAdapter(adPaymentPrevious);
                    // Index 0 puts the previously used methods above every other section, whatever
                    // was added to llPaymentBase first.
                    llPaymentBase.addView(view, 0);
                }
            } catch (Exception e) {
                AppUtility.getBeanFactory().getSharePreferenceUtil().setLastPaymentListBlank();
                initPaymentView();
            }
        }
    }


    /**
     * Adds the net banking section with four shortcut banks plus an all-banks button, all routed
     * to onClick. The NETBANKING entry in the payment map must exist.
     */
    private void initPriorityBanks() {
        View paymentNeTBankingView = mParentActivity.getLayoutInflater().inflate(R.layout.payment_option_net_banking, null);
        tvPaymentNetbankingOffer = paymentNeTBankingView.findViewById(R.id.payment_netbanking_offer);
        viewPaymentNetbankingDivider = paymentNeTBankingView.findViewById(R.id.payment_netbanking_view_divider);
        btnPaymentAllNetbanking = paymentNeTBankingView.findViewById(R.id.btn_payment_all_banks);
        rlPriorityICICI = paymentNeTBankingView.findViewById(R.id.rl_priority_icici);
        rlPriorityHDFC = paymentNeTBankingView.findViewById(R.id.rl_priority_hdfc);
        rlPriorityAXIS = paymentNeTBankingView.findViewById(R.id.rl_priority_axis);
        rlPrioritySBI = paymentNeTBankingView.findViewById(R.id.rl_priority_sbi);

        paymentNetBankingHeader = paymentNeTBankingView.findViewById(R.id.payment_net_banking_header);
        PaymentGroup paymentGroup = PaymentGroup.NETBANKING;
        paymentNetBankingHeader.setText(getPaymentGroupHeaderName(paymentGroup));

        rlPriorityAXIS.setOnClickListener(this);
        rlPriorityICICI.setOnClickListener(this);
        rlPriorityHDFC.setOnClickListener(this);
        rlPrioritySBI.setOnClickListener(this);

        // The divider is shown only with an offer message; with no message both the offer text and
        // the divider are hidden.
        if (AppUtility.getSharedState().getPaymentMethodsHashMap().get(paymentGroup).getOfferMessage() != null) {
            tvPaymentNetbankingOffer.setText(AppUtility.getSharedState().getPaymentMethodsHashMap().get(paymentGroup).getOfferMessage());
            viewPaymentNetbankingDivider.setVisibility(View.VISIBLE);
        } else {
            tvPaymentNetbankingOffer.setVisibility(View.GONE);
            viewPaymentNetbankingDivider.setVisibility(View.GONE);
        }

        btnPaymentAllNetbanking.setOnClickListener(this);
        llPaymentBase.addView(paymentNeTBankingView);
    }

    /**
     * Opens Razorpay for a card payment. The progress bar is shown before the card check, so a
     * card with a null number returns with the progress bar still visible and no sheet shown.
     */
    private void initRazorPayCardPayment(PaymentOptionDTO paymentOptionDTO, CreateOrderNextAction nextAction) {
        mParentActivity.showProgressBar();
        final CreditCard creditCard = paymentOptionDTO.getCurrentCard();
        if (creditCard.getCardNumber() != null) {
            JSONObject options = new JSONObject();

            try {
                options.put("order_id", nextAction.getDetails().getRazorPayInitationResponse().getId());
                options.put("amount", nextAction.getDetails().getRazorPayInitationResponse().getAmount());
                options.put("email", AppUtility.getSharedState().getOrderUserDTO().getEmail());
                options.put("contact", AppUtility.getSharedState().getOrderUserDTO().getMobileNumber());
                options.put("method", "card");
                options.put("currency", "INR");
                options.put("card[name]", "Acme Kitchen");
                options.put("card[number]", creditCard.getCardNumber());
                options.put("card[expiry_month]", creditCard.getExpMonth());
                options.put("card[expiry_year]", creditCard.getExpYear());
                options.put("card[cvv]", creditCard.getSecurityCode());
                // Asks Razorpay to save the card against the customer_id given below.
                options.put("save", 1);
                options.put("customer_id", AppUtility.getSharedState().getOrderUserDTO().getRazorPayCustomerId());
            } catch (JSONException e) {
            }
            // The Razorpay instance is kept in a field so the result callbacks work on the same
            // instance; it is replaced on every new payment.
            razorpay = new Razorpay(mParentActivity, nextAction.getDetails().getRazorPayInitationResponse().getKey());
            showRazorPayBottomSheet(mParentActivity, options);
        }
    }

    /**
     * Same options as the card flow but with method netbanking and the bank code from the next
     * action. If building the JSON fails, the error is logged and the sheet opens with whatever
     * keys were already set.
     */
    private void initRazorPayNetBankingPayment(PaymentOptionDTO paymentOptionDTO, CreateOrderNextAction nextAction) {
        mParentActivity.showProgressBar();
        final JSONObject options = new JSONObject();
        try {
            options.put("order_id", nextAction.getDetails().getRazorPayInitationResponse().getId());
            options.put("amount", nextAction.getDetails().getRazorPayInitationResponse().getAmount());
            options.put("email", AppUtility.getSharedState().getOrderUserDTO().getEmail());
            options.put("contact", AppUtility.getSharedState().getOrderUserDTO().getMobileNumber());
            options.put("currency", "INR");
            options.put("method", "netbanking");
            options.put("bank", nextAction.getBankCode());
            options.put("customer_id", AppUtility.getSharedState().getOrderUserDTO().getRazorPayCustomerId());
        } catch (Exception e) {
            Log.e(TAG, "Error in submitting payment details", e);
        }
        razorpay = new Razorpay(mParentActivity, nextAction.getDetails().getRazorPayInitationResponse().getKey());
        showRazorPayBottomSheet(mParentActivity, options);
    }

    /**
     * Adds the UPI section only when at least one usable option remains after app-check filtering
     * and removing previously used methods.
     */
    private void initUPI() {
        View paymentUpiView = mParentActivity.getLayoutInflater().inflate(R.layout.payment_option_upi, null);
        tvPaymentUpiOffer = paymentUpiView.findViewById(R.id.payment_upi_offer);
        viewPaymentUpiDivider = paymentUpiView.findViewById(R.id.payment_upi_view_divider);
        paymentUpiHeader = paymentUpiView.findViewById(R.id.payment_upi_header);
        rvPaymentUPI = paymentUpiView.findViewById(R.id.rv_payment_upi);
        rvPaymentUPI.setLayoutManager(new LinearLayoutManager(mParentActivity));
        PaymentGroup paymentGroup = PaymentGroup.UPI;
        paymentUpiHeader.setText(getPaymentGroupHeaderName(paymentGroup));

        ArrayList<PaymentMethodOptionDTO> list = new ArrayList<>(AppUtility.getSharedState().getPaymentMethodsHashMap().get(paymentGroup).getPaymentOptions());

        Iterator<PaymentMethodOptionDTO> iterator = list.iterator();

        // Filters before the de-duplication, so an option whose app check fails is never shown
        // here, even if it is not among the previous methods.
        while (iterator.hasNext()) {
            if (!AppUtility.isUPIPaymentOptionEnabled(iterator.next(), installedPackages, true))
                iterator.remove();
        }

        List<PaymentOptionDTO> paymentOptionDTOList = new ArrayList<>(AppUtility.getPaymentMethodsList(paymentGroup, getLastPaymentOptionDTOHashMap()));

        // Removes the UPI options already shown in the previously used section so no option
        // appears twice; when nothing is left the list becomes null and the whole UPI section is
        // skipped.
        ArrayList<PaymentMethodOptionDTO> remainingPayments = CollectionUtils.isNotEmpty(list) ? AppUtility.removeElementFromSecondList(list, paymentOptionDTOList) : null;
        list = CollectionUtils.isNotEmpty(remainingPayments) ? new ArrayList<>(remainingPayments) : null;

        if (CollectionUtils.isNotEmpty(list)) {

            adPaymentUpiAdapter = new UPIAdapter(mParentActivity, PaymentFragment.this, list);
            rvPaymentUPI.setAdapter(adPaymentUpiAdapter);

            // The offer text is hidden first and then only filled in. With an offer message, the
            // text is set and the divider shown, but the text's visibility is not set back to
            // visible.
            tvPaymentUpiOffer.setVisibility(View.GONE);
            viewPaymentUpiDivider.setVisibility(View.GONE);

            if (AppUtility.getSharedState().getPaymentMethodsHashMap().get(paymentGroup).getOfferMessage() != null) {
                tvPaymentUpiOffer.setText(AppUtility.getSharedState().getPaymentMethodsHashMap().get(paymentGroup).getOfferMessage());
                viewPaymentUpiDivider.setVisibility(View.VISIBLE);
            }

            llPaymentBase.addView(paymentUpiView);
        }
    }
}
