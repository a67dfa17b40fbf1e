/*
 * Lists the user's coupon offers and bank offers and applies a promo code, typed or picked from
 * the list, to the cart. onCreateView fetches the offers into a PromoBankOfferAdapter, which calls
 * back into onItemClicked for coupons and showDialog for bank offers. A typed or picked code goes
 * through applyCode, which sets it on the CartViewController and saves the cart. A valid offer
 * closes the screen and broadcasts a message; a rejected one shows the offer message and removes
 * the code again. The isAppliedCouponIsInvalid flag is shared by the text watcher, the apply
 * button and the save results, and switches the button between applying and clearing.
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
import android.widget.RelativeLayout;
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
import com.welnedor.presentation.viewcontroller.CartViewController;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.StringUtils;
import com.welnedor.util.localmessagemanager.LocalMessageManager;

import java.util.List;

/**
 * The adapter receives this instance as both its coupon click listener and its bank offer dialog
 * listener.
 */
public class PromoCodeFragment extends BaseFragment implements View.OnClickListener, PromoCodeSection.OnItemClickListener, BankOfferSection.OnDialogClickListener {
    public static final String TAG = PromoCodeFragment.class.getName();
    private TextView tvPromoCodeCouponApply, tvPromoCodeCouponDesc;
    private TextView back;
    private EditText etPromoCodeApplyCoupon;
    private WelneDorTextViewSemiBold tvPromoStatusField;
    /**
     * isFromMenu comes only from setCartViewController; isAppliedCouponIsInvalid decides whether
     * the apply button re-applies the typed code or clears the field.
     */
    private boolean isFromMenu, isAppliedCouponIsInvalid;
    private RelativeLayout rlPromoCodeCouponSection;
    private PromoBankOfferAdapter promoCodeAdapter;
    private RecyclerView promosRecycleView;
    private Dialog bankOfferDialog;
    private ImageView dialogPopupBG;
    private String promoText;
    private CartViewController cartViewController;

    public PromoCodeFragment() {
    }

    /**
     * Must be called before any code is applied, because applyCode and updateonPromo use
     * cartViewController without a null check; yes is stored as isFromMenu and also goes to the
     * adapter.
     */
    public void setCartViewController(CartViewController cartViewController, boolean yes) {
        this.cartViewController = cartViewController;
        this.isFromMenu = yes;
    }

    @Override
    public String getTAG() {
        return TAG;
    }


    public boolean isAppliedCouponIsInvalid() {
        return isAppliedCouponIsInvalid;
    }

    public void setAppliedCouponIsInvalid(boolean isAppliedCouponIsInvalid) {
        this.isAppliedCouponIsInvalid = isAppliedCouponIsInvalid;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_promocode, container, false);
        initIds(rootView);
        // The code entry section is hidden only when opened from the menu with no controller, so a
        // typed code cannot reach applyCode without the controller it needs.
        rlPromoCodeCouponSection.setVisibility(View.VISIBLE);
        if (isFromMenu && cartViewController == null)
            rlPromoCodeCouponSection.setVisibility(View.GONE);
        fetchOffers();

        CleverEventPushUtility.getCleverEventPushUtility()
                .cleverTapScreenNameEvent(mParentActivity,getResources().getString(R.string.clever_Coupons));
        return rootView;
    }

    private void initIds(View rootView) {
        rlPromoCodeCouponSection = rootView.findViewById(R.id.rl_promo_code_coupon_section);
        promosRecycleView = rootView.findViewById(R.id.promo_codes_recycle_view);
        // The layout manager is set here, but the adapter is attached only later, when fetchOffers
        // succeeds.
        promosRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        dialogPopupBG = rootView.findViewById(R.id.dialog_popup_bg);
        tvPromoStatusField = rootView.findViewById(R.id.tv_promo_status_field);
        // The status banner and the message under the field stay hidden until a code attempt sets
        // their text.
        tvPromoStatusField.setVisibility(View.GONE);

        back = rootView.findViewById(R.id.back);
        back.setOnClickListener(this);
        etPromoCodeApplyCoupon = rootView.findViewById(R.id.et_promo_code_apply_coupon);
        etPromoCodeApplyCoupon.addTextChangedListener(onCouponTextChangeWatcher);
        tvPromoCodeCouponApply = rootView.findViewById(R.id.tv_promo_code_coupon_apply);
        tvPromoCodeCouponApply.setOnClickListener(this);
        tvPromoCodeCouponDesc = rootView.findViewById(R.id.tv_promo_code_coupon_desc);
        tvPromoCodeCouponDesc.setVisibility(View.GONE);
    }

    /**
     * Reacts only while the field has focus, so text changes made without focus leave the button
     * and flag alone. Typing "A" gives the orange Apply style; deleting back to empty gives the
     * grey style. Any edit also hides the error text and clears the invalid flag, so the next
     * click applies again.
     */
    public final TextWatcher onCouponTextChangeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (etPromoCodeApplyCoupon.hasFocus()) {
                if (charSequence != null && charSequence.length() > 0) {
                    applyButtonState(true);
                } else {
                    applyButtonState(false);
                }
                tvPromoCodeCouponDesc.setVisibility(View.GONE);
                setAppliedCouponIsInvalid(false);
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Sends the last fetched catalogue address with the request. The progress bar is hidden on
     * both paths; on failure no adapter is set and the list stays empty.
     */
    private void fetchOffers() {
        mParentActivity.showProgressBar();
        PromoBankOfferRequest promoBankOfferRequest = new PromoBankOfferRequest();
        promoBankOfferRequest.setAddress(CatalogueFetchAction.getCatalogueFetchAction().getLastFetchedCatalogAddress());
        AppUtility.getBeanFactory().getUserManager().fetchAllOffersOfUser(new CallBack() {
            @Override
            public void onSuccess(Object result) {
                mParentActivity.hideProgressBar();
                OffersAndBankPromoResponseDTO offersAndBankPromoResponseDTO = (OffersAndBankPromoResponseDTO) result;
                // getUserOffers() is dereferenced directly, so the response is expected to carry a
                // user offers object even when there are no coupons.
                List<MyCouponOfferDTO> offers = offersAndBankPromoResponseDTO.getUserOffers().getOffers();
                List<MarketingPopupDTO> bankoffers = offersAndBankPromoResponseDTO.getBankOffers();
                promoCodeAdapter = new PromoBankOfferAdapter(offers, bankoffers, mParentActivity,
                        PromoCodeFragment.this, PromoCodeFragment.this,isFromMenu);
                promosRecycleView.setAdapter(promoCodeAdapter);

            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                mParentActivity.hideProgressBar();

            }
        }, promoBankOfferRequest);
    }


    /**
     * Installed from onResume on the fragment root. The root is made focusable and given focus so
     * it receives key events. The listener returns false, so the back key still reaches the
     * activity after the dialog is dismissed.
     */
    private void initBackPressListener() {
        View view = getView();
        if (view != null) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // The bank offer dialog is dismissed only when the current fragment is
                    // NewExploreFragment. It is skipped when showDialog has not yet created
                    // bankOfferDialog.
                    if (mParentActivity.getCurrentFragment() != null && mParentActivity.getCurrentFragment() instanceof NewExploreFragment) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (bankOfferDialog != null)
                                bankOfferDialog.dismiss();
                            dialogPopupBG.setVisibility(View.GONE);
                        }
                    }
                    return false;
                }
            });

        }
    }

    @Override
    public void onClick(View v) {
        // Back navigation is skipped while BaseActivity reports the app in the background.
        if (v.getId() == R.id.back) {
            if(!BaseActivity.isInBackground())
               mParentActivity.onBackPressed();
        } else if (v.getId() == R.id.tv_promo_code_coupon_apply) {
            // After a rejected code the button reads Clear, so a click resets the state and
            // empties the field instead of sending the same code again. Blank or whitespace-only
            // codes are ignored.
            if (isAppliedCouponIsInvalid()) {
                resetAction();
                etPromoCodeApplyCoupon.setText("");
            } else {
                String code = String.valueOf(etPromoCodeApplyCoupon.getText());
                if (StringUtils.isNotBlank(code)) {
                    applyCode(code, true);
                }
            }
        }
    }

    /**
     * Restores the orange style and the Apply label that promoMessageStatusBar replaced with
     * Clear.
     */
    private void resetAction() {
        tvPromoCodeCouponDesc.setVisibility(View.GONE);
        setAppliedCouponIsInvalid(false);
        applyButtonState(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mParentActivity)
            initBackPressListener();
    }

    /**
     * true sets the orange style and the Apply label; false only greys the colours and leaves the
     * label as it was.
     */
    private void applyButtonState(boolean toggle) {
        if (toggle) {
            tvPromoCodeCouponApply.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.curved_corners_orange));
            tvPromoCodeCouponApply.setTextColor(ContextCompat.getColor(mParentActivity, R.color.color_code_e85826));
            tvPromoCodeCouponApply.setText(FMApplication.getContext().getResources().getString(R.string.apply));
        } else {
            tvPromoCodeCouponApply.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.btn_rectangle_93999e_border));
            tvPromoCodeCouponApply.setTextColor(ContextCompat.getColor(mParentActivity, R.color.color_code_868a86));
        }
    }

    @Override
    public void onItemClicked(MyCouponOfferDTO myCouponOfferDTO) {
        // promoText is reset first, so a null offer leaves it empty and applies nothing.
        promoText = "";
        if (myCouponOfferDTO != null) {
            this.promoText = myCouponOfferDTO.getCode();
            // entry is false here, so any rejection shows in the status banner rather than under
            // the text field.
            applyCode(this.promoText, false);
        }
    }

    /**
     * entry is true for typed codes and false for list picks; it only decides where a rejection
     * message appears.
     */
    private void applyCode(String code, boolean entry) {
        mParentActivity.hideKeyBoard(mParentActivity);
        cartViewController.setOfferCode(code);
        cartViewController.saveCart(new CallBack() {
            @Override
            public void onSuccess(Object result) {
                ValidateCartResponse validateCartResponse = (ValidateCartResponse) result;
                // A cart error is reported, but the response is still examined below.
                if (validateCartResponse.getError() != null && validateCartResponse.getError().getMessage() != null) {
                    mParentActivity.cartErrorHandler(validateCartResponse.getError());
                }
                // An empty cart wins over any offer result and sends the user back to the menu.
                if (CollectionUtils.isEmpty(validateCartResponse.getCart().getItems())) {
                    mParentActivity.clearAlltoMenu();
                } else if (validateCartResponse.getCart().getOffer() != null && validateCartResponse.getCart().getOffer().getStatus()) {
                    updateonPromo(entry);
                    CleverEventPushUtility.getCleverEventPushUtility().
                            paymentOfferAvailedEvent(mParentActivity,validateCartResponse.getCart(),code
                                    ,mParentActivity.getResources().getString(R.string.success),"");
                } else {
                    // A missing offer or a false status marks the code invalid. The analytics
                    // event carries the offer message, or "" when there is no offer.
                    setAppliedCouponIsInvalid(true);
                    promoMessageStatusBar(false, entry);
                    OfferDTO offer = validateCartResponse.getCart().getOffer();
                    CleverEventPushUtility.getCleverEventPushUtility().
                            paymentOfferAvailedEvent(mParentActivity,validateCartResponse.getCart(),code
                                    ,mParentActivity.getResources().getString(R.string.failure),offer != null ? offer.getMessage() : "");
                }
            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                // A failed save is handled like a rejected code: the error handler runs, the flag
                // is set and the status message is shown.
                mParentActivity.cartErrorHandler(error);
                setAppliedCouponIsInvalid(true);
                promoMessageStatusBar(false, entry);

            }
        });
    }

    /**
     * Drops the offer from the cart and saves it with a callback that ignores the result, so the
     * rejected code does not stay attached to the cart.
     */
    private void cancelpromo() {
        cartViewController.removeOffer(false);
        cartViewController.saveCart(new EmptyCallBack());
    }

    @Override
    public void showDialog(MarketingPopupDTO marketingPopupDTO) {
        // The dim background is shown while the popup is open and hidden from either callback. The
        // dialog is kept in a field so the back key listener can dismiss it.
        dialogPopupBG.setVisibility(View.VISIBLE);
        bankOfferDialog = new Dialog(mParentActivity, R.style.MaterialDialogSheet);
        AppPopupDialogAction.getAppPopupDialogAction().showBankoffer(mParentActivity, marketingPopupDTO,
                new CallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        dialogPopupBG.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(AuthenticationRestError error) {
                        dialogPopupBG.setVisibility(View.GONE);
                    }
                }, bankOfferDialog);

        CleverEventPushUtility.getCleverEventPushUtility()
                .triggerClickedWithModeEvent(mParentActivity,"Clicked","view offers",marketingPopupDTO.getTitle());
    }

    /**
     * Reads the message from the controller's cart, not from the save response. Each call in this
     * class passes false for success, so the banner gets the red colour. With entry true, the
     * message goes under the field in red and the button label becomes Clear, which onClick then
     * treats as a reset. The offer is removed whenever the controller exists, even if the cart has
     * no offer.
     */
    private void promoMessageStatusBar(boolean success, boolean entry) {
        if (cartViewController != null) {
            CartDTO cart = cartViewController.getCart();
            if (cart.getOffer() != null) {
                if (entry) {
                    tvPromoCodeCouponDesc.setText(cart.getOffer().getMessage());
                    tvPromoCodeCouponDesc.setVisibility(View.VISIBLE);
                    tvPromoCodeCouponDesc.setTextColor(ContextCompat.getColor(mParentActivity, R.color.color_code_f7295a));
                    tvPromoCodeCouponApply.setText(FMApplication.getContext().getResources().getString(R.string.clear));
                } else {
                    tvPromoStatusField.setText(cart.getOffer().getMessage());
                    tvPromoStatusField.setVisibility(View.VISIBLE);
                    ExpandCollapseAnimation.expand(tvPromoStatusField);
                    if (success) {
                        tvPromoStatusField.setVariantBackgroundColor(ContextCompat.getColor(mParentActivity, R.color.color_code_83cb34));
                    } else {
                        tvPromoStatusField.setVariantBackgroundColor(ContextCompat.getColor(mParentActivity, R.color.color_code_f7295a));
                    }
                }
            }
            cancelpromo();
        }

    }

    /**
     * Expects the controller's cart to carry an offer, because getOffer() is used without a null
     * check. On success, and only while the app is in the foreground, it clears the flag, pops
     * this screen and sends msg_payment_promocode with "Promo" for other listeners. A failed offer
     * is reported only when its message is not blank.
     */
    public void updateonPromo(boolean entry) {
        CartDTO cart = cartViewController.getCart();
        if (cart.getOffer().getStatus()) {
            if(!BaseActivity.isInBackground()) {
                setAppliedCouponIsInvalid(false);
                mParentActivity.onBackPressed();
                LocalMessageManager.getInstance().send(R.id.msg_payment_promocode, new MessageEvent("Promo"));
            }
        } else {
            if (StringUtils.isNotBlank(cart.getOffer().getMessage())) {
                tvPromoStatusField.setText(cart.getOffer().getMessage());
                setAppliedCouponIsInvalid(true);
                promoMessageStatusBar(false, entry);
            }

        }

    }
}
