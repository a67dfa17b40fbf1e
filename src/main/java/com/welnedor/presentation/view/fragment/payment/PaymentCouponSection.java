/*
 * Fragment where the user enters or picks a coupon and sees whether it applies to the cart.
 * onCreateView binds the views and loads user and bank offers into a list whose adapter calls back
 * into onItemClicked and showDialog. Typed or picked codes go through applyCode, which stores the
 * code in the cart manager and revalidates the cart. On a valid offer updateonPromo leaves the
 * screen and broadcasts a message; otherwise promoMessageStatusBar shows the offer message and
 * then removes the offer again. The isAppliedCouponIsInvalid flag ties these together, switching
 * the apply button between applying a code and clearing the field.
 */
package com.welnedor.presentation.view.fragment.payment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.MessageEvent;
import com.welnedor.data.models.request.PromoBankOfferRequest;
import com.welnedor.data.models.response.MarketingPopupDTO;
import com.welnedor.data.models.response.MyCouponOfferDTO;
import com.welnedor.data.models.response.OffersAndBankPromoResponseDTO;
import com.welnedor.data.models.response.ValidateCartResponse;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.CartDTO;
import com.welnedor.domain.model.OfferDTO;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.activity.BaseActivity;
import com.welnedor.presentation.view.adapter.menucart.BankOfferSection;
import com.welnedor.presentation.view.adapter.menucart.PromoBankOfferAdapter;
import com.welnedor.presentation.view.adapter.menucart.PromoCodeSection;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.fragment.product.NewExploreFragment;
import com.welnedor.presentation.view.viewdatacreator.AppPopupDialogAction;
import com.welnedor.presentation.view.viewdatacreator.CatalogueFetchAction;
import com.welnedor.presentation.view.widget.ExpandCollapseAnimation;
import com.welnedor.presentation.view.widget.WelneDorTextViewSemiBold;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.StringUtils;
import com.welnedor.util.localmessagemanager.LocalMessageManager;

public class PaymentCouponSection extends BaseFragment implements View.OnClickListener, PromoCodeSection.OnItemClickListener, BankOfferSection.OnDialogClickListener {
    public static final String TAG = PaymentCouponSection.class.getName();
    private EditText etPromoCodeApplyCoupon;
    private TextView tvPromoCodeCouponApply;
    private TextView tvPromoCodeCouponDesc;
    private WelneDorTextViewSemiBold tvPromoStatusField;
    private TextView back;
    private RecyclerView promosRecycleView;
    private PromoBankOfferAdapter promoCodeAdapter;
    private String promoText;
    /**
     * True after a failed validation; while set, a tap on the apply button clears the field
     * instead of applying. Typing or a successful apply resets it to false.
     */
    private boolean isAppliedCouponIsInvalid;
    /**
     * Created in showDialog and dismissed by the back-key listener.
     */
    private Dialog bankOfferDialog;
    /**
     * Backdrop shown while the bank offer dialog is open and hidden when it closes or back is
     * pressed.
     */
    private ImageView dialogPopupBG;

    /**
     * Keeps the apply button and the error state in step with what the user types.
     */
    public final TextWatcher onCouponTextChangeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // Only reacts while the field has focus, so text changes made without focus leave the
            // button style and the invalid flag as they are.
            if (etPromoCodeApplyCoupon.hasFocus()) {

                if (s != null && s.length() > 0) {
                    applyButtonState(true);
                } else {
                    applyButtonState(false);
                }
                // Any edit hides the old error message and clears the invalid flag, so the next
                // tap applies the new text rather than clearing it.
                tvPromoCodeCouponDesc.setVisibility(View.GONE);
                setAppliedCouponIsInvalid(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_promocode, container, false);
        // Views must be bound before fetchOffers, because its callback sets the adapter on the
        // recycler view.
        initIds(view);
        fetchOffers();
        CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(mParentActivity, getResources().getString(R.string.clever_payment_coupons));
        return view;

    }

    @Override
    public void onItemClicked(MyCouponOfferDTO myCouponOfferDTO) {
        // A null item leaves promoText empty and applies nothing. Picked codes pass buttonClick
        // false, so a failure message goes to the status banner rather than under the input field.
        promoText = "";
        if (myCouponOfferDTO != null) {
            promoText = myCouponOfferDTO.getCode();
            applyCode(promoText, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The back-key listener is set up on each resume, and only when a parent activity is
        // present.
        if (mParentActivity != null) {

            initBackPressListener();
        }
    }

    public boolean isAppliedCouponIsInvalid() {
        return isAppliedCouponIsInvalid;
    }

    public void setAppliedCouponIsInvalid(boolean appliedCouponIsInvalid) {
        isAppliedCouponIsInvalid = appliedCouponIsInvalid;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            // Back is ignored while BaseActivity reports the app as being in the background.
            if (!BaseActivity.isInBackground()) {
                mParentActivity.onBackPressed();
            }

        } else if (v.getId() == R.id.tv_promo_code_coupon_apply) {
            // In the invalid state the button acts as "clear": it resets the error display and
            // empties the field.
            if (isAppliedCouponIsInvalid()) {
                resetAction();
                etPromoCodeApplyCoupon.setText("");

            } else {
                String promoText = String.valueOf(etPromoCodeApplyCoupon.getText());
                // Blank input, such as only spaces, is ignored; typed codes pass buttonClick true
                // so errors show under the input field.
                if (StringUtils.isNotBlank(promoText)) {
                    applyCode(promoText, true);
                }
            }
        }
    }

    /**
     * Removes the offer from the cart manager and revalidates the cart, ignoring the result;
     * promoMessageStatusBar calls this after every message so a rejected code does not stay on the
     * cart.
     */
    private void cancelpromo() {
        AppUtility.getBeanFactory().getCartManager().removeOffer(false);
        AppUtility.getBeanFactory().getCartManager().cartValidate(new CallBack() {
            @Override
            public void onSuccess(Object response) {

            }

            @Override
            public void onFailure(AuthenticationRestError error) {

            }
        });
    }

    /**
     * Reads the cart saved in the cart manager. A true offer status clears the invalid flag,
     * closes this screen and sends the msg_payment_promocode event, but only when the app is not
     * in the background. A false status with a non-blank message marks the code invalid and shows
     * the message, placed by the click flag.
     */
    public void updateonPromo(boolean click) {
        CartDTO cart = AppUtility.getBeanFactory().getCartManager().getSaveCart();
        if(cart.getOffer().getStatus()){
            if (!BaseActivity.isInBackground()) {
                setAppliedCouponIsInvalid(false);
                mParentActivity.onBackPressed();
                LocalMessageManager.getInstance().send(R.id.msg_payment_promocode, new MessageEvent("Promo"));
            }
        }else{
            if(StringUtils.isNotBlank(cart.getOffer().getMessage())){
                tvPromoStatusField.setText(cart.getOffer().getMessage());
                setAppliedCouponIsInvalid(true);
                promoMessageStatusBar(false, click);
            }
        }
    }

    /**
     * Active gives the orange style and the "apply" label; inactive only greys the button and
     * keeps its current label, so a "clear" label stays until the button is made active again.
     */
    private void applyButtonState(boolean active) {
        if (active) {
            tvPromoCodeCouponApply.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.curved_corners_orange));
            tvPromoCodeCouponApply.setTextColor(ContextCompat.getColor(mParentActivity, R.color.color_code_e85826));
            tvPromoCodeCouponApply.setText(FMApplication.getContext().getResources().getString(R.string.apply));
        } else {
            tvPromoCodeCouponApply.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.btn_rectangle_93999e_border));
            tvPromoCodeCouponApply.setTextColor(ContextCompat.getColor(mParentActivity, R.color.color_code_868a86));
        }
    }

    /**
     * Binds the views and registers the listeners; the status banner and the error line start
     * hidden until a validation result is shown.
     */
    private void initIds(View view) {
        promosRecycleView = (RecyclerView) view.findViewById(R.id.promo_codes_recycle_view);
        promosRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        dialogPopupBG = (ImageView) view.findViewById(R.id.dialog_popup_bg);
        tvPromoStatusField = (WelneDorTextViewSemiBold) view.findViewById(R.id.tv_promo_status_field);
        tvPromoStatusField.setVisibility(View.GONE);
        back = (TextView) view.findViewById(R.id.back);
        back.setOnClickListener(this);
        etPromoCodeApplyCoupon = (EditText) view.findViewById(R.id.et_promo_code_apply_coupon);
        etPromoCodeApplyCoupon.addTextChangedListener(onCouponTextChangeWatcher);
        tvPromoCodeCouponApply = (TextView) view.findViewById(R.id.tv_promo_code_coupon_apply);
        tvPromoCodeCouponApply.setOnClickListener(this);
        tvPromoCodeCouponDesc = (TextView) view.findViewById(R.id.tv_promo_code_coupon_desc);
        tvPromoCodeCouponDesc.setVisibility(View.GONE);

    }

    /**
     * With click true the offer message appears in red under the input field and the button label
     * becomes "clear", matching the invalid flag set by every caller. With click false the message
     * goes to an expanding banner, green when status is true and red otherwise; each call in this
     * file passes status false. Whether or not the cart has an offer, the method ends by removing
     * the offer through cancelpromo.
     */
    private void promoMessageStatusBar(boolean status, boolean click) {
        CartDTO cartDTO = AppUtility.getBeanFactory().getCartManager().getSaveCart();
        if (cartDTO.getOffer() != null) {
            if (click) {
                tvPromoCodeCouponDesc.setText(cartDTO.getOffer().getMessage());
                tvPromoCodeCouponDesc.setVisibility(View.VISIBLE);
                tvPromoCodeCouponDesc.setTextColor(ContextCompat.getColor(mParentActivity, R.color.color_code_f7295a));
                tvPromoCodeCouponApply.setText(FMApplication.getContext().getResources().getString(R.string.clear));

            } else {
                tvPromoStatusField.setText(cartDTO.getOffer().getMessage());
                tvPromoStatusField.setVisibility(View.VISIBLE);
                ExpandCollapseAnimation.expand(tvPromoStatusField);
                if (status) {
                    tvPromoStatusField.setVariantBackgroundColor(ContextCompat.getColor(mParentActivity, R.color.color_code_83cb34));
                } else {
                    tvPromoStatusField.setVariantBackgroundColor(ContextCompat.getColor(mParentActivity, R.color.color_code_f7295a));
                }
            }
        }
        cancelpromo();
    }

    private void fetchOffers() {
        // The progress bar is hidden on both success and failure.
        mParentActivity.showProgressBar();
        PromoBankOfferRequest promoBankOfferRequest = new PromoBankOfferRequest();
        // The request carries the address of the last fetched catalogue.
        promoBankOfferRequest.setAddress(CatalogueFetchAction.getCatalogueFetchAction().getLastFetchedCatalogAddress());
        AppUtility.getBeanFactory().getUserManager().fetchAllOffersOfUser(new CallBack() {
            @Override
            public void onSuccess(Object response) {
                mParentActivity.hideProgressBar();
                OffersAndBankPromoResponseDTO responseDTOS = (OffersAndBankPromoResponseDTO) response;
                // This fragment is passed as both the item-click and the dialog listener, so list
                // taps reach onItemClicked and offer taps reach showDialog.
                promoCodeAdapter = new PromoBankOfferAdapter(responseDTOS.getUserOffers().getOffers(), responseDTOS.getBankOffers(), mParentActivity, PaymentCouponSection.this, PaymentCouponSection.this, false);
                promosRecycleView.setAdapter(promoCodeAdapter);
            }

            @Override
            public void onFailure(AuthenticationRestError authenticationRestError) {
                mParentActivity.hideProgressBar();
            }
        }, promoBankOfferRequest);

    }

    @Override
    public String getTAG() {
        return TAG;
    }

    /**
     * Hides the keyboard, stores the code in the cart manager and validates the cart. buttonClick
     * decides where a failure message is shown.
     */
    private void applyCode(String promoCode, boolean buttonClick) {
        mParentActivity.hideKeyBoard(mParentActivity);
        AppUtility.getBeanFactory().getCartManager().setOfferCode(promoCode);
        AppUtility.getBeanFactory().getCartManager().cartValidate(new CallBack() {
            @Override
            public void onSuccess(Object response) {

                ValidateCartResponse validateCartResponse = (ValidateCartResponse) response;
                OfferDTO offer = validateCartResponse.getCart().getOffer();
                // A missing offer and an offer with a false status both count as failure. On
                // failure the analytics event gets the offer message, or an empty string when
                // there is no offer.
                if (offer != null && validateCartResponse.getCart().getOffer().getStatus()) {
                    updateonPromo(buttonClick);
                    CleverEventPushUtility.getCleverEventPushUtility().paymentOfferAvailedEvent(mParentActivity, validateCartResponse.getCart(), promoCode,
                            mParentActivity.getResources().getString(R.string.success), "");
                } else {
                    setAppliedCouponIsInvalid(true);
                    promoMessageStatusBar(false, buttonClick);
                    CleverEventPushUtility.getCleverEventPushUtility().paymentOfferAvailedEvent(mParentActivity, validateCartResponse.getCart(), promoCode,
                            mParentActivity.getResources().getString(R.string.failure), offer != null ? offer.getMessage() : "");
                }

            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                // A network or server error is passed to the activity's cart error handler and
                // then handled like a rejected code.
                mParentActivity.cartErrorHandler(error);
                setAppliedCouponIsInvalid(true);
                promoMessageStatusBar(false, buttonClick);
            }
        });

    }

    private void initBackPressListener() {
        View currentView = this.getView();
        if (currentView != null) {
            // The view must be focusable and focused to receive key events through the
            // OnKeyListener.
            currentView.setFocusableInTouchMode(true);
            currentView.requestFocus();
            currentView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only when the current fragment is a NewExploreFragment does a back key-down
                    // dismiss any open bank offer dialog and hide the backdrop.
                    if (mParentActivity.getCurrentFragment() != null && mParentActivity.getCurrentFragment() instanceof NewExploreFragment) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (bankOfferDialog != null)
                                bankOfferDialog.dismiss();
                            dialogPopupBG.setVisibility(View.GONE);
                            // Returning false in every case leaves the back press to the normal
                            // handling.
                            return false;
                        }
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void showDialog(MarketingPopupDTO marketingPopupDTO) {
        // The backdrop is shown before the dialog opens; both callback outcomes hide it again.
        dialogPopupBG.setVisibility(View.VISIBLE);
        bankOfferDialog = new Dialog(mParentActivity,
                R.style.MaterialDialogSheet);
        AppPopupDialogAction.getAppPopupDialogAction().showBankoffer(mParentActivity, marketingPopupDTO, new CallBack() {
            @Override
            public void onSuccess(Object response) {
                dialogPopupBG.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                dialogPopupBG.setVisibility(View.GONE);
            }
        }, bankOfferDialog);

        // Records a "view offers" click event with the offer title.
        CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(mParentActivity, "Clicked", "view offers", marketingPopupDTO.getTitle());
    }

    /**
     * Puts the form back into its normal state: hides the error line, clears the invalid flag and
     * makes the button active, which also restores the "apply" label.
     */
    private void resetAction() {
        tvPromoCodeCouponDesc.setVisibility(View.GONE);
        setAppliedCouponIsInvalid(false);
        applyButtonState(true);
    }

}
