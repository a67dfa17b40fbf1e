/*
 * Shows the offer screen that follows order feedback: a header, an image, a service message, an
 * HTML body, an optional help-center button, action text and a horizontal product row. setValue
 * must be called before the view is created. onCreateView binds the views and fills them only when
 * a response was given; otherwise the inflated layout stays as it is, with the row header hidden.
 * The close, help-center and bottom buttons each go back or navigate, and each logs a click event.
 */
package com.welnedor.presentation.view.fragment.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.data.models.response.FeedbackResponseDTO;
import com.welnedor.domain.model.BannerDTO;
import com.welnedor.domain.model.CustomCollection;
import com.welnedor.presentation.helper.viewpager.ViewPagerItemClickInterface;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.adapter.navbar.OrderFeedbackOfferAdapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.fragment.navbar.NavBarFaqFragment;
import com.welnedor.presentation.view.fragment.navbar.NavbarOrdersFragment;
import com.welnedor.presentation.view.viewdatacreator.RatingAction;
import com.welnedor.presentation.view.widget.StartOffsetItemDecorator;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.StringUtils;
import com.welnedor.util.glide.GlideApp;

public class OrderFeedbackOfferFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = NavbarOrdersFragment.class.getCanonicalName();
    private FeedbackResponseDTO feedbackResponseDTO;
    private ImageView ivOrderFeedbackOfferIcon;
    private RecyclerView rvTomorrowMenu;
    private TextView tvOrderFeedbackOfferHeader, tvOrderFeedbackOfferFailureAction, tvOrderFeedbackOfferServiceMessage, tvOrderFeedbackOfferTomorrowMenuHeader, close;
    private WebView webOrderFeedbackOfferMessage;
    private Button btnOrderFeedbackOfferHelpCenter,bottomButton;

    /**
     * Requires feedbackResponseDTO to be non-null and initIds to have run.
     */
    private void inflateData() {

        tvOrderFeedbackOfferHeader.setText(feedbackResponseDTO.getOfferHeader());
        // The image loads only while the fragment is attached and not being removed, because Glide
        // is bound to the parent activity.
        if(mParentActivity!=null && isAdded() && !isDetached() && !isRemoving()) {
            GlideApp.with(mParentActivity)
                    .load(feedbackResponseDTO.getImageUrl())
                    .thumbnail(0.25f)
                    .into(ivOrderFeedbackOfferIcon);
        }
        tvOrderFeedbackOfferServiceMessage.setText(feedbackResponseDTO.getOfferServiceMessage());
        // With this base URL, relative references in the HTML resolve to the app's assets folder.
        webOrderFeedbackOfferMessage.loadDataWithBaseURL("file:///android_asset/", feedbackResponseDTO.getOfferHTML(), "text/html", "UTF-8", null);

        // Visibility is reset first, so a false flag leaves the button hidden.
        btnOrderFeedbackOfferHelpCenter.setVisibility(View.GONE);
        if (feedbackResponseDTO.getHelpCenter())
            btnOrderFeedbackOfferHelpCenter.setVisibility(View.VISIBLE);

        tvOrderFeedbackOfferFailureAction.setVisibility(View.GONE);
        // The literal text "null", in any case, is treated the same as a blank action.
        if (StringUtils.isNotBlank(feedbackResponseDTO.getAppropriateAction()) && !feedbackResponseDTO.getAppropriateAction().equalsIgnoreCase("null")) {
            tvOrderFeedbackOfferFailureAction.setText(feedbackResponseDTO.getAppropriateAction());
            tvOrderFeedbackOfferFailureAction.setVisibility(View.VISIBLE);
        }
    }

    private void initIds(View v) {

        close = (TextView) v.findViewById(R.id.close);
        close.setOnClickListener(this);

        tvOrderFeedbackOfferHeader = v.findViewById(R.id.tv_order_feedback_offer_header);
        ivOrderFeedbackOfferIcon = v.findViewById(R.id.iv_order_feedback_offer_icon);
        tvOrderFeedbackOfferServiceMessage = v.findViewById(R.id.tv_order_feedback_offer_service_message);
        tvOrderFeedbackOfferTomorrowMenuHeader = v.findViewById(R.id.tv_order_feedback_offer_tomorrow_menu_header);
        tvOrderFeedbackOfferTomorrowMenuHeader.setVisibility(View.GONE);
        webOrderFeedbackOfferMessage = v.findViewById(R.id.web_order_feedback_offer_message);
        tvOrderFeedbackOfferFailureAction = v.findViewById(R.id.tv_order_feedback_offer_failure_action);
        btnOrderFeedbackOfferHelpCenter = v.findViewById(R.id.btn_order_feedback_offer_help_center);
        btnOrderFeedbackOfferHelpCenter.setOnClickListener(this);
        bottomButton = v.findViewById(R.id.bottom_button);
        bottomButton.setOnClickListener(this);
        rvTomorrowMenu = v.findViewById(R.id.rv_tomorrows_menu);
    }

    /**
     * The header stays hidden when the recycler is missing or the product list is null or empty.
     */
    private void setTomorrowsMenuAdapter() {
        tvOrderFeedbackOfferTomorrowMenuHeader.setVisibility(View.GONE);
        if (rvTomorrowMenu == null || !CollectionUtils.isNotEmpty(feedbackResponseDTO.getProductLiteDTOList())) {
            return;
        }

        tvOrderFeedbackOfferTomorrowMenuHeader.setVisibility(View.VISIBLE);
        // Every click callback has an empty body, so taps on items in this row do nothing here.
        OrderFeedbackOfferAdapter adapter = new OrderFeedbackOfferAdapter(mParentActivity, feedbackResponseDTO.getProductLiteDTOList(), new ViewPagerItemClickInterface() {
            @Override
            public void onBannerClickListener(BannerDTO bannerDTO, int position) {
            }

            @Override
            public void onClubCloseClickListener() {

            }

            @Override
            public void onOtherBrandCL(CustomCollection customCollection) {

            }
        });

        rvTomorrowMenu.setClipToPadding(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mParentActivity, RecyclerView.HORIZONTAL, false);
        rvTomorrowMenu.setLayoutManager(layoutManager);
        rvTomorrowMenu.setHasFixedSize(false);
        // Removes all earlier decorations before adding one, so repeated calls do not stack start
        // offsets.
        while (rvTomorrowMenu.getItemDecorationCount() > 0 && rvTomorrowMenu.getItemDecorationAt(0) != null) {
            rvTomorrowMenu.removeItemDecoration(rvTomorrowMenu.getItemDecorationAt(0));
        }
        // 20 dp is converted to pixels for the start offset.
        final RecyclerView.ItemDecoration itemDecoration = new StartOffsetItemDecorator(AppUtility.dpToPx(20));
        rvTomorrowMenu.addItemDecoration(itemDecoration);
        rvTomorrowMenu.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        // Each branch navigates first and then logs its click event.
        if(v.getId()== R.id.close) {
            mParentActivity.onBackPressed();
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "dismiss rating");
        }
        else if (v.getId() == R.id.btn_order_feedback_offer_help_center) {
            mParentActivity.showFragment(new NavBarFaqFragment(), NavBarFaqFragment.TAG, 15);
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "visit help center");
        }
        else if (v.getId() == R.id.bottom_button) {
            mParentActivity.onBackPressed();
            // Any exception from the rating popup is discarded, so the "rating done" event is
            // still logged.
            try {
                RatingAction.getRatingAction().playStoreRatingPopup(mParentActivity);
            } catch (Exception e) {
            }
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "rating done");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_order_feedback_offer, container, false);
        initIds(v);

        if (feedbackResponseDTO != null) {
            inflateData();
            setTomorrowsMenuAdapter();
        }
        // The screen event is logged whether or not response data was set.
        CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(MainActivity.getInstance(), getResources().getString(R.string.clever_rating_offer));
        return v;
    }

    public void setValue(FeedbackResponseDTO feedbackResponseDTO) {
        this.feedbackResponseDTO = feedbackResponseDTO;
    }
}
