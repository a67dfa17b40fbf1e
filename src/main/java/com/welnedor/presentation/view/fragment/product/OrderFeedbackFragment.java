/*
 * Shows a rating screen for one order and posts the result through RatingAction. The screen has
 * two five-face question rows, a per-item rating list, up to four improvement option chips and a
 * free-text comment. onCreateView binds the views, picks a header and loads the order, either from
 * the DTO handed over by setLoadingInfo or from the network. orderStatusFetched then builds one
 * row per order item and loads the rating config, which fills in the question texts and may
 * preselect a default rating. Every face tap arrives in onItemClicked, which stores the chosen
 * RatingEnum as that row's view tag; the other methods read the rows' state from these tags.
 */
package com.welnedor.presentation.view.fragment.product;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.MessageEvent;
import com.welnedor.data.models.response.OrderInfoDetailDTO;
import com.welnedor.data.models.response.OrderItemInfoDTO;
import com.welnedor.data.models.response.RatingResponseDTO;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.ProductDTO;
import com.welnedor.domain.model.QuestionsDTO;
import com.welnedor.domain.model.RatingEnum;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.activity.BaseActivity;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.fragment.navbar.NavbarOrdersFragment;
import com.welnedor.presentation.view.viewdatacreator.RatingAction;
import com.welnedor.presentation.view.widget.WelneDorTextViewSemiBold;
import com.welnedor.presentation.view.widget.RatingCustomClickListener;
import com.welnedor.presentation.viewcontroller.OrderInfoViewController;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.SharePreferenceUtil;
import com.welnedor.util.StringUtils;
import com.welnedor.util.glide.GlideApp;
import com.welnedor.util.localmessagemanager.LocalMessageManager;

import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the close buttons, the comment field and the submit button. It is
 * also the RatingCustomClickListener callback for every face and option chip, so all taps come
 * through onClick or onItemClicked.
 */
public class OrderFeedbackFragment extends BaseFragment implements View.OnClickListener, RatingCustomClickListener.OnItemClickListener {

    public static final String TAG = NavbarOrdersFragment.class.getCanonicalName();
    /**
     * Face to preselect on both question rows once the config arrives: 1 to 5 maps terrible to
     * great. The default of 0, or any other value, preselects nothing.
     */
    private int defaultRate = 0;
    /**
     * Chooses the dialog-style header over the normal one. On submit its inverse is stored through
     * setRateOnPlayStoreEnabled.
     */
    private boolean showPopupHeader = false;
    private OrderInfoViewController orderInfoViewController;
    /**
     * Order being rated. When it is set before onCreateView, the network fetch is skipped; after
     * submission its id keys the per-order rated flag.
     */
    private OrderInfoDetailDTO orderInfoDetailDTO;
    /**
     * Rating config holding the question texts and the option lists, keyed by
     * RatingAction.getOptionKey. It is null until loaded, and until then howsDeliveryOption does
     * nothing.
     */
    private RatingResponseDTO ratingResponseDTO;
    private WelneDorTextViewSemiBold tvButtonFeedback;
    private LinearLayout llQuestionRoot;
    /**
     * Both question rows are inflated from the same layout, so they share child ids and every
     * lookup is scoped to its own row. The first row drives the per-item list; both rows feed the
     * option key.
     */
    private LinearLayout llRatingQuestionItem1;
    private LinearLayout llRatingQuestionItem2;
    /**
     * Vertical container with one rating row per order item. It and its header stay null until
     * orderStatusFetched runs, which is why the first-row tap checks them before calling
     * foodClickAction.
     */
    private LinearLayout llItemLayout;
    private LinearLayout llOrderItemHeader;
    private TextView tvHowCanImprove;
    /**
     * The four option chips. Their selected flags are the only record kept here of which options
     * the user picked.
     */
    private TextView tvHowCanImprove1;
    private TextView tvHowCanImprove2;
    private TextView tvHowCanImprove3;
    private TextView tvHowCanImprove4;
    private SharePreferenceUtil sharePreferenceUtil;
    private LinearLayout llHowToImproveOption;
    private LinearLayout llHowToImprove;
    private TextView tvQuestion1;
    private TextView tvQuestion2;
    private EditText etComment;
    /**
     * When true, the comment field is focused by a simulated tap 1500 ms after the order is shown.
     */
    private boolean inputFiled;
    private RelativeLayout rlOrderFeedbackNormalHeader;
    private RelativeLayout rlOrderFeedbackDialogHeader;
    public static final String TAG_ScreenName = "Feedback and Rating";
    /**
     * initIds must run first, because every later step here uses the views it binds.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_orders_feedback, container, false);
        initIds(rootView);
        viewUpdateOnExp();
        setFeedbackHeader();
        fetchOrderDetails();
        // Logs the screen-view analytics event each time the view is created.
        CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(MainActivity.getInstance(), getResources().getString(R.string.clever_feedback));
        return rootView;
    }

    /**
     * Binds views and wires listeners. The question texts and option chips start hidden;
     * setQuestion and howsDeliveryOption reveal them once config data exists.
     */
    private void initIds(View rootView) {
        sharePreferenceUtil = AppUtility.getBeanFactory().getSharePreferenceUtil();
        orderInfoViewController = new OrderInfoViewController();
        rlOrderFeedbackNormalHeader = rootView.findViewById(R.id.rl_order_feedback_normal_header);
        rlOrderFeedbackDialogHeader = rootView.findViewById(R.id.rl_order_feedback_dialog_header);
        rootView.findViewById(R.id.iv_order_feedback_cross).setOnClickListener(this);
        rootView.findViewById(R.id.close_feedback_popup).setOnClickListener(this);
        etComment = rootView.findViewById(R.id.et_order_feedback_comment);
        etComment.setOnClickListener(this);
        tvButtonFeedback = rootView.findViewById(R.id.tv_order_feedback_bottom_button);
        tvButtonFeedback.setOnClickListener(this);
        tvHowCanImprove = rootView.findViewById(R.id.tv_order_feedback_how_can_improve);
        tvHowCanImprove1 = rootView.findViewById(R.id.tv_order_feedback_how_can_improve_1);
        tvHowCanImprove2 = rootView.findViewById(R.id.tv_order_feedback_how_can_improve_2);
        tvHowCanImprove3 = rootView.findViewById(R.id.tv_order_feedback_how_can_improve_3);
        tvHowCanImprove4 = rootView.findViewById(R.id.tv_order_feedback_how_can_improve_4);
        tvHowCanImprove1.setVisibility(View.GONE);
        tvHowCanImprove2.setVisibility(View.GONE);
        tvHowCanImprove3.setVisibility(View.GONE);
        tvHowCanImprove4.setVisibility(View.GONE);
        llHowToImproveOption = rootView.findViewById(R.id.ll_order_feedback_how_to_improve_option);
        llHowToImprove = rootView.findViewById(R.id.ll_order_feedback_how_to_improve);
        // One listener is shared by the four chips and carries llHowToImproveOption. onItemClicked
        // compares against that layout to tell a chip tap from a face tap.
        RatingCustomClickListener questionClickListener = new RatingCustomClickListener(llHowToImproveOption, this);
        tvHowCanImprove1.setOnClickListener(questionClickListener);
        tvHowCanImprove2.setOnClickListener(questionClickListener);
        tvHowCanImprove3.setOnClickListener(questionClickListener);
        tvHowCanImprove4.setOnClickListener(questionClickListener);
        llQuestionRoot = rootView.findViewById(R.id.ll_order_feedback_question_root);
        llRatingQuestionItem1 = (LinearLayout) View.inflate(mParentActivity, R.layout.rating_question_root_item, null);
        llRatingQuestionItem2 = (LinearLayout) View.inflate(mParentActivity, R.layout.rating_question_root_item, null);
        // Adds the rows at indexes 0 and 1. orderStatusFetched later inserts the item header at 1
        // and the item list at 2, giving the order: first row, item header, item list, second row.
        llQuestionRoot.addView(llRatingQuestionItem1);
        llQuestionRoot.addView(llRatingQuestionItem2);
        tvQuestion1 = llRatingQuestionItem1.findViewById(R.id.tv_food_question);
        tvQuestion1.setVisibility(View.GONE);
        // Each row gets its own listener bound to that row, so onItemClicked receives the row
        // whose face was tapped and sets the tag on it.
        RatingCustomClickListener foodClick = new RatingCustomClickListener(llRatingQuestionItem1, this);
        llRatingQuestionItem1.findViewById(R.id.iv_terrible).setOnClickListener(foodClick);
        llRatingQuestionItem1.findViewById(R.id.iv_sad).setOnClickListener(foodClick);
        llRatingQuestionItem1.findViewById(R.id.iv_ok).setOnClickListener(foodClick);
        llRatingQuestionItem1.findViewById(R.id.iv_good).setOnClickListener(foodClick);
        llRatingQuestionItem1.findViewById(R.id.iv_great).setOnClickListener(foodClick);
        tvQuestion2 = llRatingQuestionItem2.findViewById(R.id.tv_food_question);
        tvQuestion2.setVisibility(View.GONE);

        RatingCustomClickListener deliveryClick = new RatingCustomClickListener(llRatingQuestionItem2, this);
        llRatingQuestionItem2.findViewById(R.id.iv_terrible).setOnClickListener(deliveryClick);
        llRatingQuestionItem2.findViewById(R.id.iv_sad).setOnClickListener(deliveryClick);
        llRatingQuestionItem2.findViewById(R.id.iv_ok).setOnClickListener(deliveryClick);
        llRatingQuestionItem2.findViewById(R.id.iv_good).setOnClickListener(deliveryClick);
        llRatingQuestionItem2.findViewById(R.id.iv_great).setOnClickListener(deliveryClick);
        setScreenNameAnalytics(TAG_ScreenName);
    }

    /**
     * Reacts to the first row's rating. GOOD or GREAT hides the per-item list and copies the
     * rating onto every item row's tag. Any other rating shows the list and resets each item row
     * to dimmed faces carrying the same tag, highlighting the matching face for values 1 to 3; a
     * value of 2, for example, lights the sad face on every item. With no tag, the item list stays
     * hidden.
     */
    private void foodClickAction() {
        if (null != llRatingQuestionItem1 && null != llRatingQuestionItem1.getTag()) {
            if (llRatingQuestionItem1.getTag() == RatingEnum.GOOD || llRatingQuestionItem1.getTag() == RatingEnum.GREAT) {
                llOrderItemHeader.setVisibility(View.GONE);
                llItemLayout.setVisibility(View.GONE);
                for (int i = 0; i < llItemLayout.getChildCount(); i++) {
                    llItemLayout.getChildAt(i).setTag(llRatingQuestionItem1.getTag());
                }
            } else {
                llOrderItemHeader.setVisibility(View.VISIBLE);
                llItemLayout.setVisibility(View.VISIBLE);
                int ratingValue = ((RatingEnum) llRatingQuestionItem1.getTag()).getNumValue();
                for (int i = 0; i < llItemLayout.getChildCount(); i++) {
                    View view = llItemLayout.getChildAt(i);
                    ImageView ivTerrible = view.findViewById(R.id.iv_terrible);
                    ImageView ivSad = view.findViewById(R.id.iv_sad);
                    ImageView ivOk = view.findViewById(R.id.iv_ok);
                    ImageView ivGood = view.findViewById(R.id.iv_good);
                    ImageView ivGreat = view.findViewById(R.id.iv_great);
                    ivTerrible.setImageDrawable(ContextCompat.getDrawable(mParentActivity, R.drawable.ic_terrible_normal));
                    ivSad.setImageDrawable(ContextCompat.getDrawable(mParentActivity, R.drawable.ic_sad_normal));
                    ivOk.setImageDrawable(ContextCompat.getDrawable(mParentActivity, R.drawable.ic_ok_normal));
                    ivGood.setImageDrawable(ContextCompat.getDrawable(mParentActivity, R.drawable.ic_good_normal));
                    ivGreat.setImageDrawable(ContextCompat.getDrawable(mParentActivity, R.drawable.ic_great_normal));
                    // Dims every face to 0.42 alpha; a later tap on an item row restores full
                    // alpha in onItemClicked.
                    ivTerrible.setAlpha(.42f);
                    ivSad.setAlpha(.42f);
                    ivOk.setAlpha(.42f);
                    ivGood.setAlpha(.42f);
                    ivGreat.setAlpha(.42f);
                    view.setTag(llRatingQuestionItem1.getTag());
                    switch (ratingValue) {
                        case 1:
                            ivTerrible.setImageDrawable(ContextCompat.getDrawable(mParentActivity, R.drawable.ic_terrible_selected));
                            break;
                        case 2:
                            ivSad.setImageDrawable(ContextCompat.getDrawable(mParentActivity, R.drawable.ic_sad_selected));
                            break;
                        case 3:
                            ivOk.setImageDrawable(ContextCompat.getDrawable(mParentActivity, R.drawable.ic_ok_selected));
                            break;
                    }
                }
            }
            // Refreshes the option chips, because the key returned by getOptionKey depends on the
            // tags of both rows.
            howsDeliveryOption(RatingAction.getRatingAction().getOptionKey(llRatingQuestionItem1, llRatingQuestionItem2));
            // Picks the prompt: when averageRatingValue over both rows returns 10 the "what did
            // you like the most" text is shown, otherwise the "how can we improve" text.
            if (RatingAction.getRatingAction().averageRatingValue(llRatingQuestionItem1, llRatingQuestionItem2) == 10) {
                tvHowCanImprove.setText(getResources().getString(R.string.what_did_you_like_the_most));
            } else {
                tvHowCanImprove.setText(getResources().getString(R.string.how_can_we_improve));
            }
        } else {
            llOrderItemHeader.setVisibility(View.GONE);
            llItemLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Once the second row has a rating, shows the improvement section and refreshes its chips and
     * prompt the same way foodClickAction does. Without a tag, the section is hidden.
     */
    private void deliveryClickAction() {
        if (null != llRatingQuestionItem2 && null != llRatingQuestionItem2.getTag()) {
            llHowToImprove.setVisibility(View.VISIBLE);
            howsDeliveryOption(RatingAction.getRatingAction().getOptionKey(llRatingQuestionItem1, llRatingQuestionItem2));
            if (RatingAction.getRatingAction().averageRatingValue(llRatingQuestionItem1, llRatingQuestionItem2) == 10) {
                tvHowCanImprove.setText(getResources().getString(R.string.what_did_you_like_the_most));
            } else {
                tvHowCanImprove.setText(getResources().getString(R.string.how_can_we_improve));
            }
        } else {
            llHowToImprove.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the preloaded order when one was handed over. Otherwise it shows the progress bar and
     * fetches the order whose id is stored in shared preferences. A blank id closes the screen
     * through onBackPressed, and a failed fetch only hides the progress bar. After a successful
     * fetch the bar stays up until orderStatusFetched's config step hides it.
     */
    private void fetchOrderDetails() {
        if (null != orderInfoDetailDTO) {
            orderStatusFetched(orderInfoDetailDTO);
        } else {
            mParentActivity.showProgressBar();
            String orderId = AppUtility.getBeanFactory().getSharePreferenceUtil().getOrderId();
            if (StringUtils.isNotBlank(orderId)) {
                orderInfoViewController.getOrderDetailsFeedback(orderId, new CallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        if (data != null) {
                            orderStatusFetched(((OrderInfoDetailDTO) data));
                        }
                    }

                    @Override
                    public void onFailure(AuthenticationRestError error) {
                        if (mParentActivity != null) {
                            mParentActivity.hideProgressBar();
                        }
                    }
                });
            } else {
                mParentActivity.onBackPressed();
            }
        }
    }

    /**
     * Builds the per-item section for the loaded order, then loads the rating config. A null order
     * skips the building but still runs the config step.
     */
    public void orderStatusFetched(OrderInfoDetailDTO orderStatusDTO) {
        if (null != orderStatusDTO) {
            orderInfoDetailDTO = orderStatusDTO;
            llOrderItemHeader = (LinearLayout) View.inflate(mParentActivity, R.layout.rating_order_item_header, null);
            // Inserted between the two question rows, after the first one. The header and the list
            // start hidden until a first-row rating below GOOD shows them.
            llQuestionRoot.addView(llOrderItemHeader, 1);
            llItemLayout = new LinearLayout(mParentActivity);
            llItemLayout.setOrientation(LinearLayout.VERTICAL);
            // One row per order item, each with its own listener, so a tap sets the rating tag on
            // that item's row only.
            for (OrderItemInfoDTO orderItemInfoDTO : orderStatusDTO.getItemInfoDetails()) {
                LinearLayout linearLayout = (LinearLayout) View.inflate(mParentActivity, R.layout.rating_order_root_item, null);
                llItemLayout.addView(linearLayout);
                RatingCustomClickListener ratingCustomClickListener = new RatingCustomClickListener(linearLayout, this);
                linearLayout.findViewById(R.id.iv_terrible).setOnClickListener(ratingCustomClickListener);
                linearLayout.findViewById(R.id.iv_sad).setOnClickListener(ratingCustomClickListener);
                linearLayout.findViewById(R.id.iv_ok).setOnClickListener(ratingCustomClickListener);
                linearLayout.findViewById(R.id.iv_good).setOnClickListener(ratingCustomClickListener);
                linearLayout.findViewById(R.id.iv_great).setOnClickListener(ratingCustomClickListener);
                ProductDTO productLiteDTO = orderItemInfoDTO.getProductLiteDTO();
                TextView tvItemName = linearLayout.findViewById(R.id.tv_dishName);
                tvItemName.setText(productLiteDTO.getSubTitle());
                // Skips the image load when the fragment is not attached or is being removed; the
                // row still gets its name and price.
                if (mParentActivity != null && isAdded() && !isDetached() && !isRemoving()) {
                    GlideApp
                            .with(mParentActivity)
                            .load(productLiteDTO.getImage())
                            .error(R.drawable.img_catalog_default)
                            .placeholder(R.drawable.img_catalog_default)
                            .thumbnail(0.25f)
                            .into((ImageView) linearLayout.findViewById(R.id.item_image));
                }
                TextView tvItemPrice = linearLayout.findViewById(R.id.total_price);
                tvItemPrice.setText(AppUtility.addRuppeSymbol(String.valueOf(orderItemInfoDTO.getTotalPrice())));
            }
            llQuestionRoot.addView(llItemLayout, 2);
            llOrderItemHeader.setVisibility(View.GONE);
            llItemLayout.setVisibility(View.GONE);
            try {
                // Sends a synthetic ACTION_DOWN then ACTION_UP at (0,0) to the comment field 1500
                // ms later, then requests focus, so the field behaves as though tapped. Any
                // exception thrown while scheduling this is ignored.
                if (inputFiled) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            float x = 0.0f;
                            float y = 0.0f;
                            etComment.dispatchTouchEvent(MotionEvent.obtain(
                                    SystemClock.uptimeMillis(),
                                    SystemClock.uptimeMillis(),
                                    MotionEvent.ACTION_DOWN,
                                    x,
                                    y,
                                    0));
                            etComment.dispatchTouchEvent(MotionEvent.obtain(
                                    SystemClock.uptimeMillis(),
                                    SystemClock.uptimeMillis(),
                                    MotionEvent.ACTION_UP
                                    , x,
                                    y,
                                    0));
                            etComment.requestFocus();
                            etComment.setCursorVisible(true);
                        }
                    }, 1500);
                }
            } catch (Exception ignored) {
            }
        }

        // A config already held in shared state is re-read and applied after 1000 ms, and that
        // step also hides the progress bar. Otherwise getRatingConfig fetches the config.
        if (null != AppUtility.getSharedState().getRatingResponseDTO()) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    ratingResponseDTO = AppUtility.getSharedState().getRatingResponseDTO();
                    ratingConfigResponseAction();
                    mParentActivity.hideProgressBar();
                }
            }, 1000);
        } else {
            getRatingConfig();
        }
    }

    /**
     * Hides the progress bar before the request is made, then applies the config on success. A
     * null result or a failure leaves the questions hidden and defaultRate unapplied.
     */
    private void getRatingConfig() {
        mParentActivity.hideProgressBar();
        AppUtility.getBeanFactory().getUserManager().getRatingConfigData(new CallBack() {
            @Override
            public void onSuccess(Object data) {
                if (null != data) {
                    ratingResponseDTO = (RatingResponseDTO) data;
                    ratingConfigResponseAction();
                }
            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                if (mParentActivity != null && isAdded()) {
                    mParentActivity.hideProgressBar();
                }
            }
        });
    }

    /**
     * Persists the config to shared preferences, fills in the question texts, then applies
     * defaultRate. Preselection calls performClick on the same face in both rows, which runs the
     * listener set in initIds just as a tap would. For example, defaultRate 4 clicks iv_good in
     * each row, tagging both rows GOOD and hiding the item list. onItemClicked drops these clicks
     * if the fragment is not yet visible.
     */
    private void ratingConfigResponseAction() {
        AppUtility.getBeanFactory().getSharePreferenceUtil().setRatingConfig(ratingResponseDTO);
        setQuestion();
        if (defaultRate > 0 && null != llRatingQuestionItem1 && null != llRatingQuestionItem2) {
            switch (defaultRate) {
                case 1:
                    llRatingQuestionItem1.findViewById(R.id.iv_terrible).performClick();
                    llRatingQuestionItem2.findViewById(R.id.iv_terrible).performClick();
                    break;
                case 2:
                    llRatingQuestionItem1.findViewById(R.id.iv_sad).performClick();
                    llRatingQuestionItem2.findViewById(R.id.iv_sad).performClick();
                    break;
                case 3:
                    llRatingQuestionItem1.findViewById(R.id.iv_ok).performClick();
                    llRatingQuestionItem2.findViewById(R.id.iv_ok).performClick();
                    break;
                case 4:
                    llRatingQuestionItem1.findViewById(R.id.iv_good).performClick();
                    llRatingQuestionItem2.findViewById(R.id.iv_good).performClick();
                    break;
                case 5:
                    llRatingQuestionItem1.findViewById(R.id.iv_great).performClick();
                    llRatingQuestionItem2.findViewById(R.id.iv_great).performClick();
                    break;
            }
        }
    }

    /**
     * Hides all four chips, then shows one chip per entry of the option list stored under key, in
     * list order. An absent key or an empty list leaves every chip hidden; a null config leaves
     * the chips untouched. Chip text changes here, but each chip's selected flag and colours are
     * kept.
     */
    private void howsDeliveryOption(String key) {
        if (null != ratingResponseDTO) {
            Map<String, List<String>> optionListMap = ratingResponseDTO.getOptions();
            tvHowCanImprove1.setVisibility(View.GONE);
            tvHowCanImprove2.setVisibility(View.GONE);
            tvHowCanImprove3.setVisibility(View.GONE);
            tvHowCanImprove4.setVisibility(View.GONE);
            if (null != optionListMap && optionListMap.containsKey(key)) {
                List<String> optionName = optionListMap.get(key);
                if (null != optionName && optionName.size() > 0) {
                    for (int i = 0; i < optionName.size(); i++) {
                        setDeliveryValue(i, optionName.get(i));
                    }
                }
            }
        }
    }

    /**
     * Maps list indexes 0 to 3 onto the four chips. An index of 4 or more matches no case, so a
     * five-entry list displays four chips.
     */
    private void setDeliveryValue(int i, String name) {
        switch (i) {
            case 0:
                tvHowCanImprove1.setText(name);
                tvHowCanImprove1.setVisibility(View.VISIBLE);
                break;
            case 1:
                tvHowCanImprove2.setText(name);
                tvHowCanImprove2.setVisibility(View.VISIBLE);
                break;
            case 2:
                tvHowCanImprove3.setText(name);
                tvHowCanImprove3.setVisibility(View.VISIBLE);
                break;
            case 3:
                tvHowCanImprove4.setText(name);
                tvHowCanImprove4.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Must be called before the view is created. setFeedbackHeader reads showPopupHeader,
     * fetchOrderDetails uses the order to skip the fetch, and orderStatusFetched and
     * ratingConfigResponseAction read inputFiled and defaultRate.
     */
    public void setLoadingInfo(boolean showPopupHeader, int defaultRate, OrderInfoDetailDTO orderInfoDetailDTO, boolean inputFiled) {
        this.showPopupHeader = showPopupHeader;
        this.defaultRate = defaultRate;
        this.orderInfoDetailDTO = orderInfoDetailDTO;
        this.inputFiled = inputFiled;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_order_feedback_cross:
            case R.id.close_feedback_popup:
                // Closing is skipped while BaseActivity reports the app as being in the
                // background.
                if (!BaseActivity.isInBackground()) {
                    mParentActivity.onBackPressed();
                }
                break;
            // A tap on the comment field makes its cursor visible again.
            case R.id.et_order_feedback_comment:
                if (view.getId() == etComment.getId()) {
                    etComment.setCursorVisible(true);
                }
                break;
            case R.id.tv_order_feedback_bottom_button:
                // Submits only when RatingAction.isPostRatingEnabled accepts the two rows and the
                // chips.
                if (RatingAction.getRatingAction().isPostRatingEnabled(mParentActivity, llRatingQuestionItem1, llRatingQuestionItem2, tvHowCanImprove1, tvHowCanImprove2, tvHowCanImprove3, tvHowCanImprove4)) {
                    // Disabling the button stops a second tap from posting again while the request
                    // runs; both callbacks re-enable it.
                    tvButtonFeedback.setEnabled(false);
                    tvButtonFeedback.setClickable(false);
                    // The store-rating flag is true exactly when the normal header is in use.
                    AppUtility.getSharedState().setRateOnPlayStoreEnabled(!showPopupHeader);
                    // Both question rows must carry a RatingEnum tag at this point, as stored by
                    // onItemClicked; getNumValue gives the submitted score.
                    int foodRating = ((RatingEnum) llRatingQuestionItem1.getTag()).getNumValue();
                    int deliveryRating = ((RatingEnum) llRatingQuestionItem2.getTag()).getNumValue();
                    // RatingAction builds the comment from the four chips and the free-text field.
                    // llItemLayout is passed along, so the item rows and their tags go with the
                    // post.
                    String comment = RatingAction.getRatingAction().constructComment(tvHowCanImprove1, tvHowCanImprove2, tvHowCanImprove3, tvHowCanImprove4, etComment);
                    RatingAction.getRatingAction().postRatingAndFeedback(mParentActivity, orderInfoDetailDTO, foodRating, deliveryRating, comment, llItemLayout, 0, new CallBack() {
                        @Override
                        public void onSuccess(Object data) {
                            // Marks this order id as rated in shared preferences before the screen
                            // closes.
                            sharePreferenceUtil.setIsRated(orderInfoDetailDTO.getId(), true);
                            tvButtonFeedback.setEnabled(true);
                            tvButtonFeedback.setClickable(true);
                            // A 5 and 5 while the app is not yet rated on the store sends
                            // showGRating; every other case sends OrderDetailRefresh. For example,
                            // ratings of 4 and 5 send OrderDetailRefresh.
                            if (foodRating == 5 && deliveryRating == 5 && !AppUtility.getBeanFactory().getSharePreferenceUtil().isAppRatedOnPlayStore()){
                                LocalMessageManager.getInstance().send(R.id.msg_order_detail, new MessageEvent("showGRating"));
                            } else {
                                LocalMessageManager.getInstance().send(R.id.msg_order_detail, new MessageEvent("OrderDetailRefresh"));
                            }
                            mParentActivity.onBackPressed();
                            // The "great feedback" toast needs both ratings above 3, so 4 and 5
                            // gets it while 3 and 5 gets the plain thanks.
                            if (foodRating > 3 && deliveryRating > 3) {
                                Toast.makeText(mParentActivity, "Thanks for the great feedback :)", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mParentActivity, "Thanks for the feedback :)", Toast.LENGTH_SHORT).show();
                            }
                            // The post's response object is handed to showOrderFeedbackOffer after
                            // the screen is popped.
                            mParentActivity.showOrderFeedbackOffer(data);
                        }

                        @Override
                        public void onFailure(AuthenticationRestError error) {
                            // A failed post still marks the order as rated, re-enables the button
                            // and closes the screen, but shows no toast.
                            sharePreferenceUtil.setIsRated(orderInfoDetailDTO.getId(), true);
                            tvButtonFeedback.setEnabled(true);
                            tvButtonFeedback.setClickable(true);
                            mParentActivity.onBackPressed();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets the submit button's orange gradient variant, loading the drawable through the
     * application context.
     */
    private void viewUpdateOnExp() {
        tvButtonFeedback.setVariant(ContextCompat.getDrawable(FMApplication.getContext(), R.drawable.rectangle_gradient_orange_button_theme));
    }

    /**
     * Shows exactly one of the two headers: the dialog header when showPopupHeader is true,
     * otherwise the normal one.
     */
    private void setFeedbackHeader() {
        rlOrderFeedbackDialogHeader.setVisibility(View.GONE);
        rlOrderFeedbackNormalHeader.setVisibility(View.VISIBLE);
        if (showPopupHeader) {
            rlOrderFeedbackDialogHeader.setVisibility(View.VISIBLE);
            rlOrderFeedbackNormalHeader.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the first two question texts from the config onto the rows and reveals them. The
     * default branch returns, so a third question and any later ones are ignored, and a null or
     * empty list keeps both rows hidden. ratingResponseDTO is assigned just before each call.
     */
    private void setQuestion() {
        List<QuestionsDTO> questionList = ratingResponseDTO.getQuestions();
        if (questionList != null && questionList.size() > 0) {
            for (int h = 0; h < questionList.size(); h++) {
                String questionName = questionList.get(h).getText();
                switch (h) {
                    case 0:
                        tvQuestion1.setText(questionName);
                        tvQuestion1.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        tvQuestion2.setText(questionName);
                        tvQuestion2.setVisibility(View.VISIBLE);
                        break;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Handles every tap from the RatingCustomClickListeners. Taps are dropped unless the fragment
     * is added and visible and is neither detached nor being removed.
     */
    @Override
    public void onItemClicked(LinearLayout linearLayout, View view) {
        if (!isAdded() || !isVisible() || isDetached() || isRemoving()) {
            return;
        }

        // A chip tap toggles that chip's selected flag, switching it between black text on the
        // enable background and grey text on the disable background.
        if (linearLayout == llHowToImproveOption) {
            if (view.getId() == R.id.tv_order_feedback_how_can_improve_1) {
                if (view.isSelected()) {
                    view.setSelected(false);
                    tvHowCanImprove1.setTextColor(ContextCompat.getColor(mParentActivity, R.color.color_code_4a4a4a));
                    tvHowCanImprove1.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.rating_improve_text_disable));
                } else {
                    view.setSelected(true);
                    tvHowCanImprove1.setTextColor(ContextCompat.getColor(mParentActivity, R.color.black));
                    tvHowCanImprove1.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.rating_improve_text_enable));
                }
            } else if (view.getId() == R.id.tv_order_feedback_how_can_improve_2) {
                if (view.isSelected()) {
                    view.setSelected(false);
                    tvHowCanImprove2.setTextColor(ContextCompat.getColor(mParentActivity, R.color.color_code_4a4a4a));
                    tvHowCanImprove2.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.rating_improve_text_disable));
                } else {
                    view.setSelected(true);
                    tvHowCanImprove2.setTextColor(ContextCompat.getColor(mParentActivity, R.color.black));
                    tvHowCanImprove2.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.rating_improve_text_enable));
                }
            } else if (view.getId() == R.id.tv_order_feedback_how_can_improve_3) {
                if (view.isSelected()) {
                    view.setSelected(false);
                    tvHowCanImprove3.setTextColor(ContextCompat.getColor(mParentActivity, R.color.color_code_4a4a4a));
                    tvHowCanImprove3.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.rating_improve_text_disable));
                } else {
                    view.setSelected(true);
                    tvHowCanImprove3.setTextColor(ContextCompat.getColor(mParentActivity, R.color.black));
                    tvHowCanImprove3.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.rating_improve_text_enable));
                }
            } else if (view.getId() == R.id.tv_order_feedback_how_can_improve_4) {
                if (view.isSelected()) {
                    view.setSelected(false);
                    tvHowCanImprove4.setTextColor(ContextCompat.getColor(mParentActivity, R.color.color_code_4a4a4a));
                    tvHowCanImprove4.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.rating_improve_text_disable));
                } else {
                    view.setSelected(true);
                    tvHowCanImprove4.setTextColor(ContextCompat.getColor(mParentActivity, R.color.black));
                    tvHowCanImprove4.setBackground(ContextCompat.getDrawable(mParentActivity, R.drawable.rating_improve_text_enable));
                }
            }
        } else {
            // Any other layout is a face row, either a question row or an item row. All five faces
            // are reset to the normal icon at full alpha before the tapped one is highlighted,
            // which also clears the 0.42 dimming that foodClickAction applies to item rows.
            ImageView ivTerrible = linearLayout.findViewById(R.id.iv_terrible);
            ImageView ivSad = linearLayout.findViewById(R.id.iv_sad);
            ImageView ivOk = linearLayout.findViewById(R.id.iv_ok);
            ImageView ivGood = linearLayout.findViewById(R.id.iv_good);
            ImageView ivGreat = linearLayout.findViewById(R.id.iv_great);

            ivTerrible.setImageDrawable(ContextCompat.getDrawable(mParentActivity, R.drawable.ic_terrible_normal));
            ivSad.setImageDrawable(ContextCompat.getDrawable(mParentActivity, R.drawable.ic_sad_normal));
            ivOk.setImageDrawable(ContextCompat.getDrawable(mParentActivity, R.drawable.ic_ok_normal));
            ivGood.setImageDrawable(ContextCompat.getDrawable(mParentActivity, R.drawable.ic_good_normal));
            ivGreat.setImageDrawable(ContextCompat.getDrawable(mParentActivity, R.drawable.ic_great_normal));

            ivGreat.setAlpha(1.0f);
            ivSad.setAlpha(1.0f);
            ivOk.setAlpha(1.0f);
            ivGood.setAlpha(1.0f);
            ivTerrible.setAlpha(1.0f);
            TextView tvterrible, tvsad, tvokay, tvgood, tvgreat;
            TextView tvterribleSelect, tvsadSelect, tvokaySelect, tvgoodSelect, tvgreatSelect;

            tvterribleSelect = linearLayout.findViewById(R.id.tv_terrible_selected);
            tvsadSelect = linearLayout.findViewById(R.id.tv_sad_selected);
            tvokaySelect = linearLayout.findViewById(R.id.tv_okay_selected);
            tvgoodSelect = linearLayout.findViewById(R.id.tv_good_selected);
            tvgreatSelect = linearLayout.findViewById(R.id.tv_great_selected);

            tvterrible = linearLayout.findViewById(R.id.tv_terrible);
            tvsad = linearLayout.findViewById(R.id.tv_sad);
            tvokay = linearLayout.findViewById(R.id.tv_okay);
            tvgood = linearLayout.findViewById(R.id.tv_good);
            tvgreat = linearLayout.findViewById(R.id.tv_great);

            // Only the question rows swap face captions: every caption returns to its plain label
            // here, and below the tapped face's selected label replaces its plain one. Item rows
            // leave their captions alone.
            if (linearLayout == llRatingQuestionItem1 || linearLayout == llRatingQuestionItem2) {
                tvterribleSelect.setVisibility(View.GONE);
                tvsadSelect.setVisibility(View.GONE);
                tvokaySelect.setVisibility(View.GONE);
                tvgoodSelect.setVisibility(View.GONE);
                tvgreatSelect.setVisibility(View.GONE);
                tvterrible.setVisibility(View.VISIBLE);
                tvsad.setVisibility(View.VISIBLE);
                tvokay.setVisibility(View.VISIBLE);
                tvgood.setVisibility(View.VISIBLE);
                tvgreat.setVisibility(View.VISIBLE);
            }

            // Pulses the tapped face to 1.2x scale and back: one reversed repeat of 120 ms gives a
            // 240 ms bounce.
            ObjectAnimator animatorY2 = ObjectAnimator.ofPropertyValuesHolder(view,
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.2f),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.2f));
            animatorY2.setRepeatMode(ObjectAnimator.REVERSE);
            animatorY2.setRepeatCount(1);
            animatorY2.setDuration(120);
            animatorY2.start();
            TextView selectedView = null;
            TextView deselectedView = null;
            RatingEnum ratingEnum = null;

            if (view.getId() == R.id.iv_terrible) {
                ivTerrible.setImageDrawable(ContextCompat.getDrawable(mParentActivity, R.drawable.ic_terrible_selected));
                ratingEnum = RatingEnum.TERRIBLE;
                selectedView = tvterribleSelect;
                deselectedView = tvterrible;
            } else if (view.getId() == R.id.iv_sad) {
                ivSad.setImageDrawable(ContextCompat.getDrawable(mParentActivity, R.drawable.ic_sad_selected));
                ratingEnum = RatingEnum.SAD;
                selectedView = tvsadSelect;
                deselectedView = tvsad;
            } else if (view.getId() == R.id.iv_ok) {
                ivOk.setImageDrawable(ContextCompat.getDrawable(mParentActivity, R.drawable.ic_ok_selected));
                ratingEnum = RatingEnum.OK;
                selectedView = tvokaySelect;
                deselectedView = tvokay;
            } else if (view.getId() == R.id.iv_good) {
                ivGood.setImageDrawable(ContextCompat.getDrawable(mParentActivity, R.drawable.ic_good_selected));
                ratingEnum = RatingEnum.GOOD;
                selectedView = tvgoodSelect;
                deselectedView = tvgood;
            } else if (view.getId() == R.id.iv_great) {
                ivGreat.setImageDrawable(ContextCompat.getDrawable(mParentActivity, R.drawable.ic_great_selected));
                ratingEnum = RatingEnum.GREAT;
                selectedView = tvgreatSelect;
                deselectedView = tvgreat;
            }
            if (linearLayout == llRatingQuestionItem1 || linearLayout == llRatingQuestionItem2) {
                if (null != deselectedView && null != selectedView) {
                    deselectedView.setVisibility(View.GONE);
                    selectedView.setVisibility(View.VISIBLE);
                }
            }
            // The row's tag is the rating that foodClickAction, RatingAction and the submit
            // handler read. A view id matching none of the five faces stores null.
            linearLayout.setTag(ratingEnum);
            // The first row drives the item list only once the order's rows exist; a tap before
            // the order loads only records the tag.
            if (linearLayout == llRatingQuestionItem1) {
                if (null != llOrderItemHeader && null != llItemLayout) {
                    foodClickAction();
                }
            }
            // A second-row tap updates the improvement section and its chips.
            if (linearLayout == llRatingQuestionItem2) {
                deliveryClickAction();
            }
        }
    }
}
