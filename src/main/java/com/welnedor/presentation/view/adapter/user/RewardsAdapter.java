/*
 * Binds a list of coupon DTOs to rows. Each row shows the coupon code and, when there is one, the
 * long description. The caller's list is used as given and only read, with null treated as empty.
 */
package com.welnedor.presentation.view.adapter.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.data.models.response.MyCouponOfferDTO;
import com.welnedor.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The rewards the user has earned (referral and other coupons), one row each with its coupon code
 * and what it gives. A coupon with no description shows the code alone.
 */
public class RewardsAdapter extends RecyclerView.Adapter<RewardsAdapter.RewardsViewHolder> {

    private final List<MyCouponOfferDTO> rewards;

    public RewardsAdapter(List<MyCouponOfferDTO> rewards) {
        // A null list becomes empty, so getItemCount returns 0 instead of failing.
        this.rewards = rewards != null ? rewards : new ArrayList<MyCouponOfferDTO>();
    }

    @NonNull
    @Override
    public RewardsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_rewards_item, parent, false);
        return new RewardsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RewardsViewHolder holder, int position) {
        MyCouponOfferDTO reward = rewards.get(position);
        // The code is shown as returned, so a null code gives an empty line.
        holder.tvRewardCode.setText(reward.getCode());
        String description = reward.getLongDescription();
        if (StringUtils.isNotBlank(description)) {
            holder.tvRewardDesc.setText(description);
            holder.tvRewardDesc.setVisibility(View.VISIBLE);
        } else {
            holder.tvRewardDesc.setText("");
            holder.tvRewardDesc.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return rewards.size();
    }

    public static class RewardsViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per row view and reused on every bind.
         */
        final TextView tvRewardCode;
        final TextView tvRewardDesc;

        public RewardsViewHolder(View itemView) {
            super(itemView);
            tvRewardCode = itemView.findViewById(R.id.tv_reward_code);
            tvRewardDesc = itemView.findViewById(R.id.tv_reward_desc);
        }
    }
}
