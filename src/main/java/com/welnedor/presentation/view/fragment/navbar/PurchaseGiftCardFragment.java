/*
 * Collects the details of a gift-card purchase and passes them on to the native payment screen.
 * When the view is created, the purchase config is fetched. Once it arrives, it fills in the three
 * preset amount chips, the maximum-amount text, the sender name, the banner and the title. Every
 * edit of the amount field is checked against the config's minimum and maximum, which toggles the
 * pay button's selected state and an error label. Tapping pay checks the amount again along with
 * the recipient email, then opens the payment fragment with the total and a filled
 * GCPurchaseRequestDTO.
 */
package com.welnedor.presentation.view.fragment.navbar;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.request.GCPurchaseRequestDTO;
import com.welnedor.data.models.response.GiftCardPurchaseConfigDTO;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.UserDTO;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.activity.BaseActivity;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.fragment.payment.NativePaymentPayFragment;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.StringUtils;
import com.welnedor.util.glide.GlideApp;

public class PurchaseGiftCardFragment extends BaseFragment implements View.OnClickListener, TextWatcher {

    public static final String TAG = PurchaseGiftCardFragment.class.getName();
    public static final String TAG_ScreenName = "GiftCard";

    private EditText etPurchaseGcFromEmail, etPurchaseGcAmount, etPurchaseGcPersonalComment, etPurchaseGcRecipientEmail;
    private TextView btnPurchaseGcPayNow, tvPurchaseGcAmtExceeded, tvPurchaseGcAmount1, tvPurchaseGcAmount2, tvPurchaseGcAmount3,
            tvPurchaseGcMaxRechargeAmt, tvPurchaseGcBrandName;
    private ImageView ivPurchaseGcBanner;
    private TextView tvPurchaseGcRedeem;
    private LinearLayout llPurchaseGcInputSection;

    /**
     * Stays null until the fetch callback succeeds, so the bounds checks and preset taps depend on
     * that callback having run.
     */
    private GiftCardPurchaseConfigDTO giftCardPurchaseConfigDTO;

    /**
     * Holds the elapsedRealtime of the last pay tap that passed validation. Taps that fail
     * validation do not set it, so they never start the one-second ignore window.
     */
    private long mLastContinueBtnClickTime;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are wired before the fetch starts, because the fetch callback writes into them
        // through updateLayout.
        View view = inflater.inflate(R.layout.fragment_purchase_gift_card, container, false);
        initIds(view);
        fetchGiftCardDetails();
        return view;
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (s.length() > 0) {
            // While the config or its bounds are missing, both limits stay 0. Any non-zero amount
            // then shows the exceeded message with 0 as the limit.
            int maxGCAmount = 0;
            int miNGCAmount = 0;
            if (giftCardPurchaseConfigDTO != null && giftCardPurchaseConfigDTO.getMaxCanbeAdded() != null
                    && giftCardPurchaseConfigDTO.getMinCanbeAdded() != null) {
                maxGCAmount = giftCardPurchaseConfigDTO.getMaxCanbeAdded();
                miNGCAmount = giftCardPurchaseConfigDTO.getMinCanbeAdded();
            }
            // The button is cleared first and only set again in the in-range branch. For example,
            // with min 100 and max 10000, typing 50 shows the minimum message, 20000 shows the
            // maximum message, and 500 selects the button.
            btnPurchaseGcPayNow.setSelected(false);
            // Strips that character so the text can be parsed as a plain integer.
            String data = s.toString().trim().replace("\u20b9", "");
            if (StringUtils.isNotBlank(data)) {
                if (Integer.parseInt(data) > maxGCAmount) {
                    tvPurchaseGcAmtExceeded.setVisibility(View.VISIBLE);
                    String amtExceedMessage = String.format(FMApplication.getContext().getString(R.string.gc_amt_exeeded), maxGCAmount);
                    tvPurchaseGcAmtExceeded.setText(amtExceedMessage);
                    btnPurchaseGcPayNow.setSelected(false);
                } else if (Integer.parseInt(data) < miNGCAmount) {
                    tvPurchaseGcAmtExceeded.setVisibility(View.VISIBLE);
                    String amtExceedMessage = String.format(FMApplication.getContext().getString(R.string.gc_amt_min), miNGCAmount);
                    tvPurchaseGcAmtExceeded.setText(amtExceedMessage);
                    btnPurchaseGcPayNow.setSelected(false);
                } else {
                    tvPurchaseGcAmtExceeded.setVisibility(View.GONE);
                    btnPurchaseGcPayNow.setSelected(true);
                }
                // Any edit clears the preset chip highlight. For a preset tap, setText lands here
                // first, and onClick then re-highlights the chip afterwards.
                setSelected(false, null);
            } else {
                tvPurchaseGcAmtExceeded.setVisibility(View.GONE);
            }
        } else {
            btnPurchaseGcPayNow.setSelected(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Registers this fragment as the click listener for the back label, the three amount chips,
     * pay and redeem. It also registers it as the text watcher on the amount field, which drives
     * onTextChanged.
     */
    public void initIds(View view) {
        view.findViewById(R.id.tv_purchase_gc_back).setOnClickListener(this);
        view.findViewById(R.id.tv_purchase_gc_amount_1).setOnClickListener(this);
        view.findViewById(R.id.tv_purchase_gc_amount_2).setOnClickListener(this);
        view.findViewById(R.id.tv_purchase_gc_amount_3).setOnClickListener(this);
        btnPurchaseGcPayNow = (TextView) view.findViewById(R.id.btn_purchase_gc_pay_now);
        btnPurchaseGcPayNow.setOnClickListener(this);
        etPurchaseGcAmount = (EditText) view.findViewById(R.id.et_purchase_gc_amount);
        etPurchaseGcAmount.addTextChangedListener(this);
        etPurchaseGcFromEmail = (EditText) view.findViewById(R.id.et_purchase_gc_from_email);
        etPurchaseGcRecipientEmail = (EditText) view.findViewById(R.id.et_purchase_gc_recipient_email);
        etPurchaseGcPersonalComment = (EditText) view.findViewById(R.id.et_purchase_gc_personal_comment);
        tvPurchaseGcAmtExceeded = view.findViewById(R.id.tv_purchase_gc_amt_exceeded);
        tvPurchaseGcAmount1 = view.findViewById(R.id.tv_purchase_gc_amount_1);
        tvPurchaseGcAmount2 = view.findViewById(R.id.tv_purchase_gc_amount_2);
        tvPurchaseGcAmount3 = view.findViewById(R.id.tv_purchase_gc_amount_3);
        tvPurchaseGcMaxRechargeAmt = view.findViewById(R.id.tv_purchase_gc_max_recharge_amt);
        llPurchaseGcInputSection = view.findViewById(R.id.ll_purchase_gc_input_section);
        ivPurchaseGcBanner = view.findViewById(R.id.iv_purchase_gc_banner);
        tvPurchaseGcBrandName = view.findViewById(R.id.tv_purchase_gc_brand_name);
        tvPurchaseGcRedeem = view.findViewById(R.id.tv_purchase_gc_redeem);
        tvPurchaseGcRedeem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_purchase_gc_back) {
            // Nothing happens while the activity is in the background. Otherwise the keyboard is
            // hidden and the back press is posted 50 ms later rather than run at once.
            if (!BaseActivity.isInBackground()) {
                mParentActivity.hideKeyBoard(mParentActivity);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mParentActivity.onBackPressed();
                    }
                }, 50);
            }
        } else if (v.getId() == R.id.tv_purchase_gc_amount_1) {
            // Fills the field with the first configured amount and moves the cursor to its end.
            // The chip is highlighted only after setText, because the resulting onTextChanged
            // clears all highlights.
            etPurchaseGcAmount.setText(String.valueOf(giftCardPurchaseConfigDTO.getAmounts().get(0)));
            etPurchaseGcAmount.setSelection(etPurchaseGcAmount.getText().length());
            setSelected(true, tvPurchaseGcAmount1);
        } else if (v.getId() == R.id.tv_purchase_gc_amount_2) {
            etPurchaseGcAmount.setText(String.valueOf(giftCardPurchaseConfigDTO.getAmounts().get(1)));
            etPurchaseGcAmount.setSelection(etPurchaseGcAmount.getText().length());
            setSelected(true, tvPurchaseGcAmount2);
        } else if (v.getId() == R.id.tv_purchase_gc_amount_3) {
            etPurchaseGcAmount.setText(String.valueOf(giftCardPurchaseConfigDTO.getAmounts().get(2)));
            etPurchaseGcAmount.setSelection(etPurchaseGcAmount.getText().length());
            setSelected(true, tvPurchaseGcAmount3);
        } else if (v.getId() == R.id.btn_purchase_gc_pay_now) {
            // Ignore repeated taps within one second
            if (SystemClock.elapsedRealtime() - mLastContinueBtnClickTime < 1000L) {
                return;
            }
            // Validation shows its own toast on failure, so a failed tap just falls through here.
            if (isUserCanProceed()) {
                GCPurchaseRequestDTO dto = new GCPurchaseRequestDTO();
                // The sender field's text is sent as the first name, and the recipient field's
                // text as the email.
                dto.setFirstName(etPurchaseGcFromEmail.getText().toString());
                dto.setEmail(etPurchaseGcRecipientEmail.getText().toString());
                dto.setComment(etPurchaseGcPersonalComment.getText().toString());
                dto.setMobileNo(getMobileNo());
                mLastContinueBtnClickTime = SystemClock.elapsedRealtime();
                mParentActivity.hideKeyBoard(mParentActivity);
                // The field already passed the range check in isUserCanProceed, so its text parses
                // as an integer here.
                int grandTotal=Integer.parseInt(etPurchaseGcAmount.getText().toString());
                NativePaymentPayFragment fragmentPayNow = new NativePaymentPayFragment();
                fragmentPayNow.setValues(grandTotal, NativePaymentPayFragment.NativePaymentEntrySection.GIFT_CARD,null,dto,null);
                mParentActivity.showFragment(fragmentPayNow, NativePaymentPayFragment.TAG, 15);
            }
        } else if (v.getId() == R.id.tv_purchase_gc_redeem) {

            mParentActivity.showFragment(new GifCardQwikSilverFragment(), GifCardQwikSilverFragment.TAG);
        }
    }



    /**
     * Returns false without any toast when the config or either bound is missing. Otherwise it
     * accepts the amount only if it lies within min and max inclusive, and then only if the
     * trimmed recipient email passes AppUtility.isValidEmailId. A toast names the first check that
     * fails.
     */
    private boolean isUserCanProceed() {
        boolean canUserProceed = false;
        if(giftCardPurchaseConfigDTO!=null && giftCardPurchaseConfigDTO.getMinCanbeAdded()!=null && giftCardPurchaseConfigDTO.getMaxCanbeAdded()!=null) {
            if (StringUtils.isNotBlank(etPurchaseGcAmount.getText()) && Integer.parseInt(etPurchaseGcAmount.getText().toString()) >= giftCardPurchaseConfigDTO.getMinCanbeAdded()
                    && Integer.parseInt(etPurchaseGcAmount.getText().toString()) <= giftCardPurchaseConfigDTO.getMaxCanbeAdded()) {

                if (StringUtils.isNotBlank(etPurchaseGcRecipientEmail.getText()) && AppUtility.isValidEmailId(etPurchaseGcRecipientEmail.getText().toString().trim())) {
                    canUserProceed = true;
                } else {
                    Toast.makeText(mParentActivity, "Please enter valid recipient email.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mParentActivity, "Please enter valid gift card amount.", Toast.LENGTH_SHORT).show();
            }
        }
        return canUserProceed;
    }

    /**
     * Chooses the text shown in the sender field. The stored user's first name is preferred, then
     * their email, and an empty string is used when there is neither or no stored user.
     */
    private String getFromData() {
        String message = "";
        UserDTO userDTO = AppUtility.getBeanFactory().getSharePreferenceUtil().getUserInfo();
        if (userDTO != null) {
            if (StringUtils.isNotBlank(userDTO.getFirstName())) {
                message = userDTO.getFirstName();
            } else if (StringUtils.isNotBlank(userDTO.getEmail())) {
                message = userDTO.getEmail();
            }
        }
        return message;
    }

    /**
     * Returns the stored user's mobile number, or an empty string when there is no user or the
     * number is blank.
     */
    private String getMobileNo() {
        String message = "";
        UserDTO userDTO = AppUtility.getBeanFactory().getSharePreferenceUtil().getUserInfo();
        if (userDTO != null) {
            if (StringUtils.isNotBlank(userDTO.getMobileNumber())) {
                message = userDTO.getMobileNumber();
            }
        }
        return message;
    }

    /**
     * The progress view is hidden on both success and failure. A failure or a null result leaves
     * the config null and the layout unchanged.
     */
    private void fetchGiftCardDetails() {
        showProgressView();
        AppUtility.getBeanFactory().getFreshMoneyManager().fetchGiftCardPurchaseDetails(new CallBack() {
            @Override
            public void onSuccess(Object data) {
                hideProgressView();
                if(data!=null){
                    giftCardPurchaseConfigDTO = ((GiftCardPurchaseConfigDTO) data);
                    updateLayout();
                }
            }

            @Override
            public void onFailure(AuthenticationRestError data) {
                hideProgressView();
            }
        });
    }

    private void updateLayout() {
        // The input section starts hidden and is shown only when at least three amounts are
        // configured. Only the first three amounts are ever displayed.
        llPurchaseGcInputSection.setVisibility(View.GONE);

        if (giftCardPurchaseConfigDTO != null) {
            if (CollectionUtils.isNotEmpty(giftCardPurchaseConfigDTO.getAmounts()) && giftCardPurchaseConfigDTO.getAmounts().size() > 2) {
                tvPurchaseGcAmount1.setText(AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(giftCardPurchaseConfigDTO.getAmounts().get(0))));
                tvPurchaseGcAmount2.setText(AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(giftCardPurchaseConfigDTO.getAmounts().get(1))));
                tvPurchaseGcAmount3.setText(AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(giftCardPurchaseConfigDTO.getAmounts().get(2))));
                llPurchaseGcInputSection.setVisibility(View.VISIBLE);

            }
            String maxRecharge = String.format(FMApplication.getContext().getResources().getString(R.string.max_gift_card_amount), AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(giftCardPurchaseConfigDTO.getMaxCanbeAdded())));
            tvPurchaseGcMaxRechargeAmt.setText(maxRecharge);
            etPurchaseGcFromEmail.setText(getFromData());

            // The banner is loaded only while the fragment is attached and has a parent activity.
            // The quarter-size thumbnail appears first while the full image loads.
            if(mParentActivity!=null && isAdded()){
                GlideApp.with(mParentActivity).load(giftCardPurchaseConfigDTO.getPopup().getHeaderImage()
                ).thumbnail(0.25f).into(ivPurchaseGcBanner);
            }

            tvPurchaseGcBrandName.setText(giftCardPurchaseConfigDTO.getPopup().getTitle());
        }
    }

    /**
     * Resets all three chips to unselected with the grey background, then highlights viewToSelect
     * when isSelected is true, so at most one chip is ever highlighted. With isSelected true,
     * viewToSelect must not be null.
     */
    private void setSelected(boolean isSelected, View viewToSelect) {
        tvPurchaseGcAmount1.setSelected(false);
        tvPurchaseGcAmount2.setSelected(false);
        tvPurchaseGcAmount3.setSelected(false);
        tvPurchaseGcAmount1.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.curved_corners_b5b5b5));
        tvPurchaseGcAmount2.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.curved_corners_b5b5b5));
        tvPurchaseGcAmount3.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.curved_corners_b5b5b5));

        if (isSelected) {
            viewToSelect.setSelected(true);
            viewToSelect.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.curved_corners_orange));
        }
    }
}
