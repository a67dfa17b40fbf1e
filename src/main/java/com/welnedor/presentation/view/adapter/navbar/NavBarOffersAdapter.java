/*
 * Shows offers as a RecyclerView list, one row per NotificationValue, with optional description,
 * image, coupon code and time to expiry. onBindViewHolder sets each optional part to hidden first
 * and shows it only when the item has data, so recycled rows do not carry over stale content.
 * Tapping a row that has a page id stores the item's DeepLinkingDTO, with the page id copied in,
 * in the shared state, sets the shared flag to remove the top layer, and asks the activity to
 * route. A separate copy button puts the coupon on the clipboard. Both handlers log a click event.
 */
package com.welnedor.presentation.view.adapter.navbar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.response.NotificationValue;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.viewdatacreator.AppHelper;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.DeepLinkingDTO;
import com.welnedor.util.StringUtils;
import com.welnedor.util.glide.GlideApp;

import java.util.Date;
import java.util.List;

public class NavBarOffersAdapter extends RecyclerView.Adapter<NavBarOffersAdapter.OffersViewHolder> {
    /**
     * Holds the caller's list reference as is, and binding and both click handlers index into it.
     */
    private List<NotificationValue> listNotificationValues;
    private MainActivity mParentActivity;


    @NonNull
    @Override
    public OffersViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // With no root, the inflated row's root LayoutParams are not applied.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_item_offer_alert, null);
        return new OffersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OffersViewHolder holder, int position) {
        NotificationValue offerObj = listNotificationValues.get(position);

        // Show offer title
        if (StringUtils.isNotBlank(offerObj.getTitle())) {
            holder.tvOfferTitle.setText(offerObj.getTitle());
        }

        // Show offer description
        holder.tvOfferDesc.setVisibility(View.GONE);
        // The description collapses with GONE when the content is blank, so the title row closes
        // up.
        if (StringUtils.isNotBlank(offerObj.getContent())) {
            holder.tvOfferDesc.setText(offerObj.getContent());
            holder.tvOfferDesc.setVisibility(View.VISIBLE);
        }

        // Show offer image
        holder.ivOffer.setImageDrawable(ContextCompat.getDrawable(mParentActivity, R.drawable.img_catalog_default));
        holder.ivOffer.setVisibility(View.GONE);
        if (StringUtils.isNotBlank(offerObj.getImageURL())) {
            holder.ivOffer.setVisibility(View.VISIBLE);
            // Unlike the notification list, this load sets no placeholder or error drawable, only
            // a quarter-size thumbnail.
            if (mParentActivity != null)
                GlideApp.with(mParentActivity).load(offerObj.getImageURL())
                        .thumbnail(0.25f)
                        .into(holder.ivOffer);
        }

        // Show offer code
        holder.rlOfferCode.setVisibility(View.GONE);
        // The coupon block, including its copy button, is visible only when a coupon string
        // exists.
        if (StringUtils.isNotBlank(offerObj.getCoupon())) {
            holder.rlOfferCode.setVisibility(View.VISIBLE);
            holder.tvOfferCode.setText(offerObj.getCoupon());
        }

        //Show Expiry
        holder.tvExpAt.setVisibility(View.GONE);
        Date expAt = offerObj.getExpAt();
        if (expAt != null) {
            // For example, if getTimeRemaining returns "2 days", the label becomes "Expires in 2
            // days".
            holder.tvExpAt.setText(String.format("Expires in %s", AppHelper.getTimeRemaining(expAt.getTime())));
            holder.tvExpAt.setVisibility(View.VISIBLE);
        }

    }

    public NavBarOffersAdapter(MainActivity mainActivity, List<NotificationValue> listNotificationValues) {
        this.listNotificationValues = listNotificationValues;
        this.mParentActivity = mainActivity;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return listNotificationValues != null ? listNotificationValues.size() : 0;
    }

    public class OffersViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivOffer;
        private TextView tvOfferTitle;
        private TextView tvOfferDesc;
        private TextView tvExpAt;
        private TextView tvOfferCode;
        private TextView copy;
        private RelativeLayout rlOfferCode;
        private LinearLayout llParent;

        public OffersViewHolder(@NonNull View itemView) {
            super(itemView);
            ivOffer = itemView.findViewById(R.id.iv_offer);
            tvOfferTitle = itemView.findViewById(R.id.tv_offer_title);
            tvOfferDesc = itemView.findViewById(R.id.tv_offer_desc);
            tvExpAt = itemView.findViewById(R.id.tv_exp_at);
            tvOfferCode = itemView.findViewById(R.id.tv_offer_code);
            copy = itemView.findViewById(R.id.copy);
            llParent = itemView.findViewById(R.id.ll_parent);
            rlOfferCode = itemView.findViewById(R.id.rl_offer_code);

            // Handle navigation when offer is clicked
            llParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //DEEP LINKING CODE
                    if (listNotificationValues.get(getAdapterPosition()).getPageId() != null) {
                        // When an offer has no DeepLinkingDTO, a new one is created and kept on
                        // the item; the page id is then stored in it as a string.
                        if (listNotificationValues.get(getAdapterPosition()).getExtraKeys() != null) {
                            listNotificationValues.get(getAdapterPosition()).getExtraKeys().setPageId(String.valueOf(listNotificationValues.get(getAdapterPosition()).getPageId()));
                        } else {
                            listNotificationValues.get(getAdapterPosition()).setExtraKeys(new DeepLinkingDTO());
                            listNotificationValues.get(getAdapterPosition()).getExtraKeys().setPageId(String.valueOf(listNotificationValues.get(getAdapterPosition()).getPageId()));
                        }

                        AppUtility.getSharedState().setDeepLinkingDTO(listNotificationValues.get(getAdapterPosition()).getExtraKeys());
                        // Only the offers list sets this flag before routing; the notification
                        // list routes without it.
                        AppUtility.getSharedState().setRemoveTopLayerToMenu(true);
                        mParentActivity.deepLinkingRouting();
                    }
                    // Fired on every row tap, whether or not routing happened, with the offer
                    // title as the value.
                    CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(mParentActivity, "Clicked", "offer clicked", FMApplication.getContext().getResources().getString(R.string.clever_offers), listNotificationValues.get(getAdapterPosition()).getTitle());
                }
            });

            copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the coupon of the item at the holder's current position when tapped,
                    // and logs that coupon string as the event value.
                    AppUtility.copyToClipBoard(mParentActivity, listNotificationValues.get(getAdapterPosition()).getCoupon());
                    CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(mParentActivity, "Clicked", "copy coupon code", FMApplication.getContext().getResources().getString(R.string.clever_offers), listNotificationValues.get(getAdapterPosition()).getCoupon());
                }
            });
        }

    }
}
