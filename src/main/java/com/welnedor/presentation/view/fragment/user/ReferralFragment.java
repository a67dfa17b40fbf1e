/*
 * Shows the user's own referral code and lets them apply someone else's code, copy or share their
 * own, and open a how-it-works sheet. onCreateView binds and styles the views. initViews then
 * picks the content or the empty view from the shared order user's isReferralActive flag.
 * fetchInfoObject then loads referral info, fills the title and subtitle, decides whether the
 * code-entry block shows, and keeps the reply for shareCode. A successful info load and a
 * successfully applied code both send msg_referral_applied through LocalMessageManager, which
 * RewardsFragment handles by refetching its offers.
 */
package com.welnedor.presentation.view.fragment.user;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.ReferralAppliedEvent;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.OrderUserDTO;
import com.welnedor.domain.model.ReferralApplyResponseDTO;
import com.welnedor.domain.model.ReferralResponseDTO;
import com.welnedor.domain.model.UserDTO;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.viewdatacreator.AppPopupDialogAction;
import com.welnedor.presentation.view.viewdatacreator.ProductShareAction;
import com.welnedor.presentation.view.viewdatacreator.TermsAndConditionAction;
import com.welnedor.presentation.view.widget.WelneDorTextViewSemiBold;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.localmessagemanager.LocalMessageManager;

public class ReferralFragment extends BaseFragment implements View.OnClickListener{
    private TextView tvReferralAccepted;
    private EditText etEnterReferralCode;
    private TextView tvCheck;
    private TextView tvSeeHowItsWork;
    private TextView tvReferralCode;
    private TextView tvCopy;
    private LinearLayout llReferralParent;
    private WelneDorTextViewSemiBold tvShareCode;  // share code button
    /**
     * Null until fetchInfoObject succeeds, and it stays null after a failed fetch.
     */
    private ReferralResponseDTO referralResponseDTO;  // to get referralInfo data
    private RelativeLayout rlReferralCodeParent; // referral code layout
    /**
     * Filled with the info title and subtitle when fetchInfoObject succeeds.
     */
    private TextView  tvField1;
    private TextView tvField2;
    private RelativeLayout rlEmptyView; // no referral code

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: views are bound before viewUpdateOnExp and initViews use them, and
        // the layout is set from cached state before the network fetch can change it.
        View view = inflater.inflate(R.layout.fragment_referral, container, false);
        tvReferralAccepted = (TextView) view.findViewById(R.id.tv_referral_code_accepted);
        etEnterReferralCode = (EditText) view.findViewById(R.id.et_enter_referral_code);
        tvCheck = (TextView) view.findViewById(R.id.tv_referral_check);
        tvSeeHowItsWork = (TextView) view.findViewById(R.id.tv_referral_see_how_it_work);
        tvReferralCode = (TextView) view.findViewById(R.id.tv_referral_code);
        tvCopy = (TextView) view.findViewById(R.id.tv_referral_copy);
        llReferralParent = (LinearLayout) view.findViewById(R.id.ll_referral_parent);
        tvShareCode = (WelneDorTextViewSemiBold) view.findViewById(R.id.tv_referral_share_code);
        rlReferralCodeParent = (RelativeLayout) view.findViewById(R.id.rl_referral_code);
        tvField1 = (TextView) view.findViewById(R.id.tv_referral_title);
        tvField2 = (TextView) view.findViewById(R.id.tv_referral_desc);
        rlEmptyView=(RelativeLayout) view.findViewById(R.id.rl_referral_empty_view);
        viewUpdateOnExp();
        initViews();
        fetchInfoObject();
        CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameWithSourceEvent(mParentActivity, getResources().getString(R.string.clever_Referral), "profile section");
        return view;
    }

    private void initViews() {
        // The order user must exist and have isReferralActive set. Otherwise only the empty view
        // is shown and no click listeners are attached.
        if (AppUtility.getSharedState().getOrderUserDTO()!=null && AppUtility.getSharedState().getOrderUserDTO().isReferralActive){
            rlEmptyView.setVisibility(View.GONE);
            llReferralParent.setVisibility(View.VISIBLE);
            tvShareCode.setOnClickListener(this);
            tvCheck.setOnClickListener(this);
            tvSeeHowItsWork.setOnClickListener(this);
            tvCopy.setOnClickListener(this);
            OrderUserDTO orderUserDTO = AppUtility.getSharedState().getOrderUserDTO();
            if (orderUserDTO != null) {
                // The code-entry block starts out visible; the fetchInfoObject reply can hide it
                // when it arrives.
                rlReferralCodeParent.setVisibility(View.VISIBLE);
                tvReferralAccepted.setVisibility(View.GONE);
                tvReferralCode.setText(orderUserDTO.getReferralCode());
            }
        }else {
            rlEmptyView.setVisibility(View.VISIBLE);
            llReferralParent.setVisibility(View.GONE);
        }
    }

    private void fetchInfoObject() {
        // The progress bar shown here is hidden on both outcomes. On success the code-entry block
        // is shown only when the user is eligible to apply a coupon, which overrides what
        // initViews set.
        mParentActivity.showProgressBar();
        UserDTO userDTO = AppUtility.getSharedState().getUserDTO();
        AppUtility.getBeanFactory().getUserManager().fetchReferralInfo(userDTO, new CallBack() {
            @Override
            public void onSuccess(Object object) {
                referralResponseDTO = (ReferralResponseDTO) object;
                tvField1.setText(referralResponseDTO.getInfo().getTitle());
                tvField2.setText(referralResponseDTO.getInfo().getSubTitle());
                if(referralResponseDTO.getInfo().isEligibleToApplyCoupon()) {
                    rlReferralCodeParent.setVisibility(View.VISIBLE);
                }else {
                    rlReferralCodeParent.setVisibility(View.GONE);
                }
                mParentActivity.hideProgressBar();
                // Sent after every successful info load as well, so a started RewardsFragment
                // refetches its offers even when no code was applied.
                LocalMessageManager.getInstance().send(R.id.msg_referral_applied, new ReferralAppliedEvent(1));
            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                // On failure referralResponseDTO stays null, so a later share attempt shows the
                // link-unavailable toast.
                Toast.makeText(mParentActivity, "Something went wrong", Toast.LENGTH_SHORT).show();
                mParentActivity.hideProgressBar();
            }
        });
    }

    /**
     * Runs only when isMerlinsBeard returns true; otherwise the tap does nothing. The trimmed code
     * is sent along with the shared user. A reply with isSuccess shows the server message, hides
     * the entry block and broadcasts msg_referral_applied. Any other reply shows the failure
     * popup. Every path, including the error callback, hides the progress bar and keyboard and
     * logs an analytics event with the code and its outcome.
     */
    private void applyReferralCode() {
        if (mParentActivity.isMerlinsBeard()){
            mParentActivity.showProgressBar();
            UserDTO userDTO = AppUtility.getSharedState().getUserDTO();
            AppUtility.getBeanFactory().getUserManager().applyReferralCode(etEnterReferralCode.getText().toString().trim(), userDTO, new CallBack() {
                @Override
                public void onSuccess(Object object) {
                    ReferralApplyResponseDTO referralApplyResponseDTO = (ReferralApplyResponseDTO) object;
                    if(referralApplyResponseDTO.isSuccess()){
                        tvReferralAccepted.setVisibility(View.VISIBLE);
                        tvReferralAccepted.setText(referralApplyResponseDTO.getMessage());
                        rlReferralCodeParent.setVisibility(View.GONE);
                        // lets listeners such as the rewards list refetch
                        LocalMessageManager.getInstance().send(R.id.msg_referral_applied, new ReferralAppliedEvent(1));
                        CleverEventPushUtility.getCleverEventPushUtility().triggerReferralCode(mParentActivity,"Referral code","code applied",etEnterReferralCode.getText().toString().trim(),"success");
                    }else {
                        // show dialog
                        AppPopupDialogAction.getAppPopupDialogAction().showReferralFailureVariant(mParentActivity);
                        CleverEventPushUtility.getCleverEventPushUtility().triggerReferralCode(mParentActivity,"Referral code","code applied",etEnterReferralCode.getText().toString().trim(),"failure");
                    }
                    mParentActivity.hideProgressBar();
                    mParentActivity.hideKeyBoard(mParentActivity);
                }

                @Override
                public void onFailure(AuthenticationRestError error) {
                    // Shows the server error's message, or a generic text when no error object is
                    // passed.
                    if(error!=null)
                        Toast.makeText(mParentActivity, error.getMessage(), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(mParentActivity, "Something went wrong", Toast.LENGTH_SHORT).show();
                    mParentActivity.hideProgressBar();
                    mParentActivity.hideKeyBoard(mParentActivity);
                    CleverEventPushUtility.getCleverEventPushUtility().triggerReferralCode(mParentActivity,"Referral code","code applied",etEnterReferralCode.getText().toString().trim(),"failure");
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_referral_copy) {
            copyToClipBoard();
        } else if (v.getId() == R.id.tv_referral_see_how_it_work) {
            // Opens the how-it-works page in a bottom sheet and logs the click.
            TermsAndConditionAction.getTermsAndConditionTask().showBottomSheet(mParentActivity, "https://shop.example/referral-how-it-works");
            // clever event referral
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity,"Clicked","seeHowItsWork",getResources().getString(R.string.clever_Referral));
        } else if (v.getId() == R.id.tv_referral_check) {
            // Input of only whitespace, such as three spaces, trims to length 0 and gets a toast
            // without any request.
            if (etEnterReferralCode.getText().toString().trim().length() > 0) {
                applyReferralCode();
            } else {
                Toast.makeText(mParentActivity, "Please enter the code", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.tv_referral_share_code) {
            shareCode();
        }

    }

    /**
     * Uses the same isMerlinsBeard() guard as applyReferralCode. The order user's referral link is
     * checked, and the share text comes from referralResponseDTO, which must already have been
     * filled by fetchInfoObject.
     */
    private void shareCode() {
        if (mParentActivity.isMerlinsBeard()){
            // When the link, the fetched reply or its info is missing, for example because
            // fetchInfoObject failed or has not yet returned, the toast and a failure event are
            // used instead. Both events carry the code shown on screen.
            if (AppUtility.getSharedState().getOrderUserDTO().getReferralLink() != null
                    && referralResponseDTO != null && referralResponseDTO.getInfo() != null) {
                ProductShareAction.getProductShare().shareTextUrl(mParentActivity, referralResponseDTO.getInfo().getShareTitle(), referralResponseDTO.getInfo().getShareMessage());
                CleverEventPushUtility.getCleverEventPushUtility().triggerReferralCode(mParentActivity,"Referral code","code shared",tvReferralCode.getText().toString().trim(),"success");
            } else {
                Toast.makeText(mParentActivity, "Link not available", Toast.LENGTH_SHORT).show();
                CleverEventPushUtility.getCleverEventPushUtility().triggerReferralCode(mParentActivity,"Referral code","code shared",tvReferralCode.getText().toString().trim(),"failure");
            }
        }
    }

    private void copyToClipBoard() {
        // Copies the trimmed code shown on screen, then confirms with a toast, logs the copy and
        // vibrates through the parent activity.
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("CODE", tvReferralCode.getText().toString().trim());
        //CODE is the label which can be seen in clipboard
        clipboard.setPrimaryClip(clip);
        Toast.makeText(mParentActivity, "Copied to clipboard", Toast.LENGTH_SHORT).show();
        CleverEventPushUtility.getCleverEventPushUtility().triggerReferralCode(mParentActivity,"Referral code","code copied",tvReferralCode.getText().toString().trim(),"success");
        mParentActivity.vibrate();
    }
    /**
     * Sets the orange rounded gradient drawable as the share button's variant.
     */
    private void viewUpdateOnExp(){
        tvShareCode.setVariant(ContextCompat.getDrawable(FMApplication.getContext(), R.drawable.curved_gradient_orange_theme_25_corner));
    }
}
