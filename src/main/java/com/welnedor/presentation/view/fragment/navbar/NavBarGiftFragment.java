/*
 * Shows the user's gifts in two sections: active (non-expired) gifts in a ViewPager and received
 * (expired) gifts in a horizontal list. initIds binds the views and hides four optional views: the
 * separator, the "try your luck" text, the pager and the no-gift layout. onCreateView then
 * requests the gift history only when the user is logged in and an order user exists. Without that
 * request those four views stay hidden. The response feeds setActiveGiftAdapter and
 * newGiftViewCreator for the first section, and setReceivedGiftAdapter and receivedGiftViewCreator
 * for the second. A failed request puts both sections into their empty state.
 */
package com.welnedor.presentation.view.fragment.navbar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welnedor.R;
import com.welnedor.data.models.response.GiftHistoryResponseDTO;
import com.welnedor.data.models.response.MarketingPopupDTO;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.adapter.navbar.NavBarActiveGiftAdapter;
import com.welnedor.presentation.view.adapter.navbar.NavBarReceivedGiftAdapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.viewdatacreator.TermsAndConditionAction;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.StringUtils;

import java.util.List;

public class NavBarGiftFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = NavBarNotificationFragment.class.getCanonicalName();

    private TextView tvNoOfReceivedGift, tvGiftTermsAndConditions, tvGiftTryYourLuck;
    private RelativeLayout rlNoAvailableGiftParent;
    public ViewPager vpActiveGift;
    private View viewNoReceivedGiftSep;
    private RecyclerView rvReceivedGift;

    /**
     * Binds the views and sets a horizontal layout manager on the received-gift list. It hides the
     * optional views so nothing appears before the history response decides which ones to show.
     */
    private void initIds(View view) {
        tvGiftTryYourLuck = view.findViewById(R.id.tv_gift_try_your_luck);
        rlNoAvailableGiftParent = view.findViewById(R.id.rl_no_available_gift_parent);

        tvGiftTermsAndConditions = view.findViewById(R.id.tv_gift_terms_and_conditions);
        tvGiftTermsAndConditions.setOnClickListener(this);

        tvNoOfReceivedGift = view.findViewById(R.id.tv_no_of_received_gift);

        vpActiveGift = view.findViewById(R.id.vp_active_gift);

        rvReceivedGift = view.findViewById(R.id.rv_received_gift);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mParentActivity, LinearLayoutManager.HORIZONTAL, false);
        rvReceivedGift.setLayoutManager(layoutManager);

        viewNoReceivedGiftSep = view.findViewById(R.id.view_no_received_gift_sep);

        viewNoReceivedGiftSep.setVisibility(View.GONE);
        tvGiftTryYourLuck.setVisibility(View.GONE);
        vpActiveGift.setVisibility(View.GONE);
        rlNoAvailableGiftParent.setVisibility(View.GONE);
    }

    /**
     * Switches the active-gift section between two states. With true it shows the pager and the
     * "try your luck" text. With false it shows only the no-available-gift layout. All three views
     * are hidden first, so the two states never overlap.
     */
    private void newGiftViewCreator(boolean singleView) {
        tvGiftTryYourLuck.setVisibility(View.GONE);
        vpActiveGift.setVisibility(View.GONE);
        rlNoAvailableGiftParent.setVisibility(View.GONE);

        if (singleView) {
            tvGiftTryYourLuck.setVisibility(View.VISIBLE);
            vpActiveGift.setVisibility(View.VISIBLE);
        } else {
            rlNoAvailableGiftParent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows either the titled received-gift list or a bare separator. The title counts the gifts
     * and is plural above one. For example, 3 gives "RECEIVED GIFTS (3)" and 1 gives "RECEIVED
     * GIFT (1)".
     */
    private void receivedGiftViewCreator(boolean singleView, int count) {
        if (singleView) {
            viewNoReceivedGiftSep.setVisibility(View.GONE);
            if (count > 1)
                tvNoOfReceivedGift.setText(String.format("RECEIVED GIFT%s (%s)", "S", count));
            else
                tvNoOfReceivedGift.setText(String.format("RECEIVED GIFT%s (%s)", "", count));
            tvNoOfReceivedGift.setVisibility(View.VISIBLE);
            rvReceivedGift.setVisibility(View.VISIBLE);
        } else {
            viewNoReceivedGiftSep.setVisibility(View.VISIBLE);
            tvNoOfReceivedGift.setVisibility(View.GONE);
            rvReceivedGift.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches the pager adapter. With clipToPadding off, the side padding leaves room for
     * neighbouring pages to be seen.
     */
    private void setActiveGiftAdapter(List<MarketingPopupDTO> validMarketingCouponList) {
        NavBarActiveGiftAdapter marketingPopupViewPagerAdapter = new NavBarActiveGiftAdapter(NavBarGiftFragment.this, mParentActivity, validMarketingCouponList);
        vpActiveGift.setAdapter(marketingPopupViewPagerAdapter);
        vpActiveGift.setClipToPadding(false);
        // The 40dp left and 60dp right padding and the 24-pixel page margin are applied only for
        // two or more gifts. A single gift keeps the pager's own padding.
        if (CollectionUtils.isNotEmpty(validMarketingCouponList) && validMarketingCouponList.size() > 1) {
            vpActiveGift.setPadding(AppUtility.dpToPx(40), 0, AppUtility.dpToPx(60), 0);
            vpActiveGift.setPageMargin(24);
        }
    }

    /**
     * Attaches the adapter for the expired gifts. The horizontal layout manager was already set in
     * initIds.
     */
    private void setReceivedGiftAdapter(List<MarketingPopupDTO> validMarketingCouponList) {
        NavBarReceivedGiftAdapter navBarReceivedGiftAdapter=new NavBarReceivedGiftAdapter(mParentActivity, validMarketingCouponList);
        rvReceivedGift.setAdapter(navBarReceivedGiftAdapter);
        rvReceivedGift.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Public so code holding this fragment can reload the gift history. Each call replaces the
     * adapters with ones built from the new response.
     */
    public void getHistoryAPICall() {
        mParentActivity.showProgressBar();

        AppUtility.getBeanFactory().getUserManager().getGiftHistoryCall(new CallBack() {
            @Override
            public void onSuccess(Object response) {
                // Stops before touching any view if the activity reference is gone or the fragment
                // is no longer added, since its views may be gone too.
                if (NavBarGiftFragment.this.mParentActivity == null || !NavBarGiftFragment.this.isAdded()) return;
                mParentActivity.hideProgressBar();
                GiftHistoryResponseDTO giftHistoryResponseDTO = (GiftHistoryResponseDTO) response;

                //Active Gift
                List<MarketingPopupDTO> validMarketingCouponList = giftHistoryResponseDTO.getNonExpired();
                // An empty or null non-expired list shows the no-available-gift layout instead of
                // the pager.
                if (CollectionUtils.isNotEmpty(validMarketingCouponList)) {
                    setActiveGiftAdapter(validMarketingCouponList);
                    newGiftViewCreator(true);
                } else {
                    newGiftViewCreator(false);
                }

                //Received Gift
                List<MarketingPopupDTO> expiredMarketingCouponList = giftHistoryResponseDTO.getExpired();
                // The size passed here chooses the singular or plural title in
                // receivedGiftViewCreator.
                if (CollectionUtils.isNotEmpty(expiredMarketingCouponList)) {
                    setReceivedGiftAdapter(expiredMarketingCouponList);
                    receivedGiftViewCreator(true, expiredMarketingCouponList.size());
                } else {
                    receivedGiftViewCreator(false, 0);
                }
            }

            @Override
            public void onFailure(AuthenticationRestError authenticationRestError) {
                // Hidden before the attachment check, so the progress bar is cleared even when the
                // fragment is gone, as long as the activity reference is still held.
                if (NavBarGiftFragment.this.mParentActivity != null)
                    mParentActivity.hideProgressBar();
                // Failure handling goes further only while the fragment is also visible, so no
                // toast or view change happens for a hidden screen.
                if (NavBarGiftFragment.this.mParentActivity == null || !NavBarGiftFragment.this.isAdded() || !NavBarGiftFragment.this.isVisible())
                    return;
                // A toast appears only when the error carries a non-blank message; a null error
                // skips it.
                if (authenticationRestError != null && StringUtils.isNotBlank(authenticationRestError.getMessage())) {
                    Toast.makeText(mParentActivity, authenticationRestError.getMessage(), Toast.LENGTH_SHORT).show();
                }

                // Both sections fall back to their empty states, the same as a response with no
                // gifts.
                newGiftViewCreator(false);
                receivedGiftViewCreator(false, 0);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nav_bar_gift, container, false);
        initIds(view);

        if (AppUtility.getBeanFactory().getSharePreferenceUtil().isUserLoggedIn() && AppUtility.getSharedState().getOrderUserDTO() != null)
            getHistoryAPICall();

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_gift_terms_and_conditions) {
            // Opens the gift-card terms in a bottom sheet over the parent activity.
            TermsAndConditionAction.getTermsAndConditionTask().showBottomSheet(mParentActivity, "https://foodshop.example/terms-of-service#giftCard");
        }
    }
}
