/*
 * Lists a user's earlier gifts as MarketingPopupDTO rows, each showing a styled expiry label, a
 * gift image and an unlock message. Binding builds the expiry text with
 * getSpanOfReceivedGIftExpiry, which gives the fixed label a regular typeface and the expiry value
 * a semi typeface. The gift image URL is made by prefixing the stored image base URL from shared
 * preferences to the relative path in the DTO. Tapping a row sets the activity's source screen,
 * opens the old-gift popup for that DTO and logs an analytics click.
 */
package com.welnedor.presentation.view.adapter.navbar;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.data.models.response.GiftMessageDTO;
import com.welnedor.data.models.response.MarketingPopupDTO;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.viewdatacreator.AppPopupDialogAction;
import com.welnedor.presentation.view.widget.CustomTypefaceSpan;
import com.welnedor.presentation.view.widget.TypefaceSingleton;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.StringUtils;
import com.welnedor.util.glide.GlideApp;

import java.util.List;

public class NavBarReceivedGiftAdapter extends RecyclerView.Adapter<NavBarReceivedGiftAdapter.ReceivedGiftViewHolder> {
    /**
     * The caller's list of gifts, used directly by binding, by the count and by the click handler.
     */
    private List<MarketingPopupDTO> expired;
    private MainActivity mParentActivity;

    @Override
    public void onBindViewHolder(@NonNull ReceivedGiftViewHolder holder, int position) {
        MarketingPopupDTO dto = expired.get(position);
        // A null entry still takes a row but binds nothing, so it keeps whatever the recycled
        // views last showed.
        if (dto != null) {
            if (StringUtils.isNotBlank(dto.getExpiry())) {
                holder.tvReceivedGiftExpiry.setText(getSpanOfReceivedGIftExpiry("Gift Expiry: "
                        , dto.getExpiry()));
            }
            GiftMessageDTO giftMessage = dto.getGiftMessage();
            if (giftMessage != null) {
                String imageUrl = giftMessage.getImageUrl();
                if (mParentActivity != null) {
                    // The base URL and the DTO's path are joined with no separator added, so the
                    // path must fit the base URL's format.
                    GlideApp.with(mParentActivity)
                            .load(AppUtility.getBeanFactory().getSharePreferenceUtil().getImageBaseUrl() + imageUrl)
                            .thumbnail(0.25f)
                            .into(holder.ivReceivedGiftType);
                }

                if (StringUtils.isNotBlank(giftMessage.getImageTitle())) {
                    holder.tvReceivedGiftUnlockedMessage.setText(giftMessage.getImageTitle());
                }
            }
        }
    }

    @NonNull
    @Override
    public ReceivedGiftViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with no parent, so the row root's LayoutParams are not applied.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_item_nav_bar_received_gift, null);
        return new ReceivedGiftViewHolder(view);
    }

    public NavBarReceivedGiftAdapter(MainActivity mainActivity, List<MarketingPopupDTO> listReceivedGifts) {
        expired = listReceivedGifts;
        this.mParentActivity = mainActivity;
    }


    /**
     * For example, "Gift Expiry: " (13 chars) plus "3 days" (6 chars) gives a regular span over 0
     * to 13 and a semi span over 13 to 19. Any exception from setSpan is caught and the string is
     * returned with whatever spans were already set.
     */
    private Spannable getSpanOfReceivedGIftExpiry(String constantText, String timeLeft) {
        Typeface regularTypeface = TypefaceSingleton.getInstance().getRegularTypeface(mParentActivity);
        Typeface semiTypeface = TypefaceSingleton.getInstance().getSemiTypeface(mParentActivity);
        SpannableString string = new SpannableString(constantText + timeLeft);
        try {
            string.setSpan(new CustomTypefaceSpan("sans-serif", regularTypeface), 0, constantText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            string.setSpan(new CustomTypefaceSpan("sans-serif", semiTypeface), constantText.length(), constantText.length() + timeLeft.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            // Do Nothing
        }
        return string;
    }


    @Override
    public int getItemCount() {
        // A null or empty list both give zero rows.
        return CollectionUtils.isNotEmpty(expired) ? expired.size() : 0;
    }

    public class ReceivedGiftViewHolder extends RecyclerView.ViewHolder {
        public final ImageView ivReceivedGiftType;
        public final TextView tvReceivedGiftExpiry;
        public final TextView tvReceivedGiftUnlockedMessage;

        public ReceivedGiftViewHolder(@NonNull View itemView) {
            super(itemView);
            tvReceivedGiftExpiry = itemView.findViewById(R.id.tv_received_gift_expiry);
            tvReceivedGiftUnlockedMessage = itemView.findViewById(R.id.tv_gift_unlocked_message);
            RelativeLayout rlReceivedGiftParent = itemView.findViewById(R.id.rl_received_gift_parent);
            ivReceivedGiftType = itemView.findViewById(R.id.iv_received_gift_type);

            rlReceivedGiftParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The source screen is set before the popup opens, so the activity already
                    // holds it while the popup is showing.
                    mParentActivity.setSourceScreen("gift screen");
                    AppPopupDialogAction.getAppPopupDialogAction().showOldGiftOpenPopup(mParentActivity, expired.get(getAdapterPosition()));
                    CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "view gift card", "previous gift");
                }
            });
        }


    }
}
