/*
 * Lists the user's offers in a RecyclerView, or shows an empty view when there are none.
 * fetchRewards builds a PromoBankOfferRequest with the last catalogue address and requests all of
 * the user's offers. Both outcomes hide the progress bar and call initRewards, which chooses what
 * is visible from the stored offerResponseDTO. While started, the fragment listens on
 * LocalMessageManager and refetches on msg_referral_applied, which ReferralFragment sends after
 * loading info or applying a code.
 */
package com.welnedor.presentation.view.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.data.models.request.PromoBankOfferRequest;
import com.welnedor.data.models.response.OfferResponseDTO;
import com.welnedor.data.models.response.OffersAndBankPromoResponseDTO;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.adapter.user.RewardsAdapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.viewdatacreator.CatalogueFetchAction;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.localmessagemanager.LocalMessage;
import com.welnedor.util.localmessagemanager.LocalMessageCallback;
import com.welnedor.util.localmessagemanager.LocalMessageManager;

public class RewardsFragment extends BaseFragment implements LocalMessageCallback {

    private RecyclerView rewardsListView;
    private RelativeLayout emptyView;
    /**
     * Offers from the last successful reply; null until a fetch succeeds and never cleared by a
     * failure.
     */
    private OfferResponseDTO offerResponseDTO;
    private ScrollView rewardsParent;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rewards, container, false);
        rewardsListView = (RecyclerView) view.findViewById(R.id.rv_rewards_list);
        emptyView = (RelativeLayout) view.findViewById(R.id.rl_rewards_empty_view);
        rewardsParent = (ScrollView) view.findViewById(R.id.ll_rewards_parent);
        // The progress bar is hidden on success and on failure.
        fetchRewards();
        CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameWithSourceEvent(mParentActivity, getResources().getString(R.string.clever_Rewards), "profile section");
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        LocalMessageManager.getInstance().addListener(this);
    }

    @Override
    public void onStop() {
        LocalMessageManager.getInstance().removeListener(this);
        super.onStop();
    }

    private void fetchRewards() {
        PromoBankOfferRequest addr = new PromoBankOfferRequest();
        // The request carries the address of the last catalogue fetch and is passed after the
        // callback.
        addr.setAddress(CatalogueFetchAction.getCatalogueFetchAction().getLastFetchedCatalogAddress());
        AppUtility.getBeanFactory().getUserManager().fetchAllOffersOfUser(new CallBack() {
            @Override
            public void onSuccess(Object object) {
                mParentActivity.hideProgressBar();
                // Only the user-offer part of the combined offers-and-bank-promo reply is kept.
                offerResponseDTO = ((OffersAndBankPromoResponseDTO) object).getUserOffers();
                initRewards();
            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                mParentActivity.hideProgressBar();
                // A failure leaves offerResponseDTO unchanged, so a failed refetch redraws any
                // earlier list, and a first failure shows the empty view.
                initRewards();
            }
        }, addr);
    }

    /**
     * A null response or an empty offer list shows the empty view. Otherwise each call builds a
     * new adapter and layout manager that replace any previous ones.
     */
    private void initRewards() {
        if (offerResponseDTO == null || CollectionUtils.isEmpty(offerResponseDTO.getOffers())) {
            rewardsParent.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            rewardsParent.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            RewardsAdapter rewardsAdapter = new RewardsAdapter(offerResponseDTO.getOffers());
            rewardsListView.setLayoutManager(new LinearLayoutManager(getActivity()));
            rewardsListView.setAdapter(rewardsAdapter);
        }
    }

    @Override
    public void handleMessage(@NonNull LocalMessage localMessage) {
        switch (localMessage.getId()) {
            case R.id.msg_referral_applied:
                // Posted through runOnUiThread so the fetch starts on the UI thread whatever
                // thread delivers the message. Messages arrive only between onStart and onStop.
                mParentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fetchRewards();
                    }
                });

                break;
        }
    }
}
