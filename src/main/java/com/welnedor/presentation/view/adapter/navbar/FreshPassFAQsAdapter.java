/*
 * Shows FreshPassFAQDTO entries as rows of rv_fresh_pass_faq. Each row puts the title in tv_title
 * and the message in tv_desc, and there is no click handling.
 */
package com.welnedor.presentation.view.adapter.navbar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.data.models.response.FreshPassFAQDTO;

import java.util.List;

public class FreshPassFAQsAdapter extends RecyclerView.Adapter<FreshPassFAQsAdapter.OfferViewHolder> {

    /**
     * The list is read on each bind and for the count, and the adapter never changes it. Updates
     * must come from the owner, followed by a notify call.
     */
    private final List<FreshPassFAQDTO> offerPaymentOptions;

    @Override
    public void onBindViewHolder(OfferViewHolder featureViewHolder, int i) {

        FreshPassFAQDTO faqdto = offerPaymentOptions.get(i);
        featureViewHolder.featureName.setText(faqdto.getTitle());
        featureViewHolder.featureDesc.setText(faqdto.getMessage());
    }

    @Override
    public OfferViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_fresh_pass_faq, null);
        OfferViewHolder viewHolder = new OfferViewHolder(view);
        return viewHolder;
    }

    public FreshPassFAQsAdapter(List<FreshPassFAQDTO> offerPaymentOptions) {
        this.offerPaymentOptions = offerPaymentOptions;
    }

    @Override
    public int getItemCount() {
        return offerPaymentOptions.size();
    }


    public class OfferViewHolder extends RecyclerView.ViewHolder {

        private TextView featureName;
        private TextView featureDesc;

        public OfferViewHolder(View itemView) {
            super(itemView);

            featureName = itemView.findViewById(R.id.tv_title);
            featureDesc = itemView.findViewById(R.id.tv_desc);
        }
    }
}
