/*
 * Shows the user's notification alerts as a RecyclerView list, one row per NotificationValue, and
 * turns a row tap into deep-link routing plus an analytics event. onCreateViewHolder inflates the
 * row, the holder finds its views and wires the tap listener, and onBindViewHolder fills title,
 * content, optional image and relative creation time. A tap on an item that has a page id writes
 * that id into the item's DeepLinkingDTO, places the DTO in the app's shared state and then asks
 * the parent activity to route. The list and activity passed to the constructor are shared by
 * binding and by every holder's click handler.
 */
package com.welnedor.presentation.view.adapter.navbar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class NavBarNotificationAdapter extends RecyclerView.Adapter<NavBarNotificationAdapter.NotificationViewHolder> {
    /**
     * Holds the caller's list reference as is, so later changes to that list reach the screen only
     * after a RecyclerView notify call.
     */
    private List<NotificationValue> notificationValueList;
    /**
     * Acts as the Glide lifecycle owner for image loads and as the target for routing and event
     * logging.
     */
    private MainActivity mParentActivity;

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // With a null root, the LayoutParams on the row layout's root element are not applied when
        // it is inflated.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_item_notification_alert, null);
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position) {
        NotificationValue notificationValue = notificationValueList.get(position);

        //Show title
        if (StringUtils.isNotBlank(notificationValue.getTitle())) {
            holder.tvNotificationTitle.setText(notificationValue.getTitle());
        }

        //Show Content
        if (StringUtils.isNotBlank(notificationValue.getContent())) {
            holder.tvNotificationDesc.setText(notificationValue.getContent());
        }

        //Show notification image
        holder.ivNotification.setVisibility(View.GONE);
        if (StringUtils.isNotBlank(notificationValue.getImageURL())) {
            holder.ivNotification.setVisibility(View.VISIBLE);
            if (mParentActivity != null) {
                // The default catalog drawable is shown while loading and when loading fails, and
                // a quarter-size thumbnail is drawn before the full image.
                GlideApp.with(mParentActivity)
                        .load(notificationValue.getImageURL())
                        .error(R.drawable.img_catalog_default)
                        .placeholder(R.drawable.img_catalog_default)
                        .thumbnail(0.25f)
                        .into(holder.ivNotification);
            }
        }

        // Show created time
        holder.tvCreatedAt.setVisibility(View.INVISIBLE);
        // INVISIBLE rather than GONE keeps the row's layout space when there is no timestamp.
        Date createdAt = notificationValue.getCreatedAt();
        if (createdAt != null) {
            // The Date is passed to AppHelper.getTimeAgo as epoch milliseconds, and the result is
            // shown as relative text.
            holder.tvCreatedAt.setText(AppHelper.getTimeAgo(createdAt.getTime()));
            holder.tvCreatedAt.setVisibility(View.VISIBLE);
        }
    }

    public NavBarNotificationAdapter(MainActivity mainActivity, List<NotificationValue> listNotificationValues) {
        notificationValueList = listNotificationValues;
        mParentActivity = mainActivity;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows no rows rather than throwing.
        return notificationValueList != null ? notificationValueList.size() : 0;
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivNotification;
        private TextView tvNotificationTitle;
        private TextView tvNotificationDesc;
        private TextView tvCreatedAt;
        private LinearLayout llParent;

        /**
         * Finds the row's views once per holder and attaches the tap listener, which reads the
         * item at the holder's current adapter position when it fires.
         */
        public NotificationViewHolder(@NonNull View itemView) {
            super(itemView);
            ivNotification = itemView.findViewById(R.id.iv_notification);
            tvNotificationTitle = itemView.findViewById(R.id.tv_notification_title);
            tvNotificationDesc = itemView.findViewById(R.id.tv_notification_desc);
            tvCreatedAt = itemView.findViewById(R.id.tv_created_at);
            llParent = itemView.findViewById(R.id.ll_parent);

            // Handle notification click event.
            llParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //DEEP LINKING CODE
                    if (notificationValueList.get(getAdapterPosition()).getPageId() != null) {
                        // The page id is copied into the existing extra keys as a string; when
                        // there are none, a new DeepLinkingDTO is stored and the page id is put
                        // into it.
                        if (notificationValueList.get(getAdapterPosition()).getExtraKeys() != null) {
                            // The DTO is changed in place on the list item, so on later taps the
                            // same object is reused and its page id is written over.
                            notificationValueList.get(getAdapterPosition()).getExtraKeys().setPageId(String.valueOf(notificationValueList.get(getAdapterPosition()).getPageId()));
                        } else {
                            notificationValueList.get(getAdapterPosition()).setExtraKeys(new DeepLinkingDTO());
                            notificationValueList.get(getAdapterPosition()).getExtraKeys().setPageId(String.valueOf(notificationValueList.get(getAdapterPosition()).getPageId()));
                        }

                        // The shared state is set before deepLinkingRouting is called, so the DTO
                        // is in place when the activity routes.
                        AppUtility.getSharedState().setDeepLinkingDTO(notificationValueList.get(getAdapterPosition()).getExtraKeys());
                        mParentActivity.deepLinkingRouting();
                    }
                    // Logged on every tap, including taps on items without a page id, with the
                    // notification title as the event value.
                    CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(mParentActivity, "Clicked", "notification clicked", FMApplication.getContext().getResources().getString(R.string.clever_notification), notificationValueList.get(getAdapterPosition()).getTitle());
                }
            });
        }
    }
}
