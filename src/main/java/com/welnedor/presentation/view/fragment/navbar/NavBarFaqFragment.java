/*
 * Builds the help-center screen: a card for the user's latest order when the server allows tickets
 * for it, followed by a list of FAQ categories. fetchLastOrder runs from onCreateView, and its
 * result chooses between two paths: the top-FAQ request, with the order stored in lastOrderDetail,
 * or the general FAQ request. initOrder then lays out the header and order card from
 * lastOrderDetail while the FAQ request is still pending, and initFaqs fills the list when the
 * request returns. A ticket-created local message, handled only between onStart and onStop, pops
 * the back stack to this screen and shows a status line for five seconds. initBackPressListener,
 * set up on each resume, limits how often the back key is accepted.
 */
package com.welnedor.presentation.view.fragment.navbar;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.response.CreateTicketResponse;
import com.welnedor.data.models.response.FaqResponseDTO;
import com.welnedor.data.models.response.OrderInfoDetailDTO;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.FaqDto;
import com.welnedor.domain.model.LastOrderDTO;
import com.welnedor.navigationhelper.Navigator;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.adapter.navbar.FaqAdapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.widget.WelneDorTextViewSemiBold;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.localmessagemanager.LocalMessage;
import com.welnedor.util.localmessagemanager.LocalMessageCallback;
import com.welnedor.util.localmessagemanager.LocalMessageManager;

public class NavBarFaqFragment extends BaseFragment implements View.OnClickListener, LocalMessageCallback {

    public static final String TAG = NavBarFaqFragment.class.getName();
    private TextView tvOtherTopics;
    private TextView tvOrderId;
    private TextView tvOrderDate;
    private TextView tvOrderAmount;
    private WelneDorTextViewSemiBold tvViewAllIssues;
    private LinearLayout llReadFaqs;
    private RecyclerView rvFaqList;
    private RelativeLayout rlLastOrder;
    /**
     * Holds the last FAQ response received. Each of the three FAQ requests overwrites it, and
     * initFaqs reads it.
     */
    private FaqResponseDTO faqResponseDTO;
    /**
     * Set only when the last-order response allows tickets. Otherwise it stays null, which makes
     * initOrder show the FAQ-only layout.
     */
    private OrderInfoDetailDTO lastOrderDetail;
    private TextView tvLastOrder;
    private TextView tvTicketStatus;
    private TextView tvBack;
    /**
     * The elapsedRealtime of the last back-key press that initBackPressListener let through.
     */
    private long mLastClickTime = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nav_bar_faq, container, false);
        rvFaqList = view.findViewById(R.id.rv_faq_list);
        tvOtherTopics = view.findViewById(R.id.tv_faq_other_topics);
        rlLastOrder = view.findViewById(R.id.rl_faq_last_order);
        tvLastOrder = view.findViewById(R.id.tv_faq_last_order);
        tvOrderDate = view.findViewById(R.id.tv_faq_order_time);
        tvOrderId = view.findViewById(R.id.tv_faq_order_id);
        tvOrderAmount = view.findViewById(R.id.tv_faq_order_amount);
        tvTicketStatus = view.findViewById(R.id.tv_faq_ticket_status);
        llReadFaqs = view.findViewById(R.id.ll_faq_read_faqs);
        tvViewAllIssues = view.findViewById(R.id.tv_faq_view_all_issues);
        // The ticket status line stays hidden until showTicketCreated runs.
        tvTicketStatus.setVisibility(View.GONE);
        viewUpdateOnExp();
        // The loads start before the click listeners below are set. Their callbacks only use views
        // already found above.
        fetchLastOrder();
        tvBack = view.findViewById(R.id.tv_faq_back);

        tvBack.setOnClickListener(this);
        tvViewAllIssues.setOnClickListener(this);
        llReadFaqs.setOnClickListener(this);

        CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(MainActivity.getInstance(), FMApplication.getContext().getResources().getString(R.string.clever_help_center));

        return view;
    }

    private void viewUpdateOnExp() {
        tvViewAllIssues.setVariant(ContextCompat.getDrawable(FMApplication.getContext(), R.drawable.curved_gradient_orange_theme_25_corner));
    }
    private void fetchLastOrder() {
        // On failure the default FAQs load, and initOrder runs with whatever lastOrderDetail
        // holds. On a first load that is null, so the order card is hidden.
        AppUtility.getBeanFactory().getOrderManager().getLastOrderForUser(new CallBack() {
            @Override
            public void onFailure(AuthenticationRestError exception) {
                fetchDefaultTickets();
                initOrder();
            }

            @Override
            public void onSuccess(Object body) {

                hideProgressView();
                LastOrderDTO lastOrderDTO = (LastOrderDTO) body;
                // The latest order is kept, and the top FAQs requested, only when the response
                // says tickets may be shown. A null response, or one without tickets, falls back
                // to the general FAQs.
                if(lastOrderDTO !=null && lastOrderDTO.isShowTickets()) {
                        lastOrderDetail = lastOrderDTO.latestOrderByUser;
                        fetchTopTickets();
                }
                else {
                    fetchDefaultTickets();
                }
                // Runs right after the FAQ request starts, not after it completes, so the order
                // card and header appear before the FAQ list.
                initOrder();
            }
        });
    }

    /**
     * The progress view shown here is hidden on failure, or by initFaqs, which hides the
     * activity progress bar.
     */
    private void fetchTopTickets() {
        showProgressView();

        AppUtility.getBeanFactory().getFaqManager().getTopFaqs(new CallBack() {
            // On failure the FAQ list stays empty.
            @Override
            public void onFailure(AuthenticationRestError exception) {
                hideProgressView();
            }

            @Override
            public void onSuccess(Object body) {
                faqResponseDTO = (FaqResponseDTO) body;
                if (faqResponseDTO != null) {
                    initFaqs();
                }

            }
        });

    }

    /**
     * Fetches the general FAQ list. Unlike fetchTopTickets, it hides the progress view on success
     * as well as on failure.
     */
    private void fetchDefaultTickets() {
        showProgressView();

        AppUtility.getBeanFactory().getFaqManager().getFaqs(new CallBack() {
            @Override
            public void onFailure(AuthenticationRestError exception) {
                hideProgressView();
            }

            @Override
            public void onSuccess(Object body) {
                hideProgressView();
                faqResponseDTO = (FaqResponseDTO) body;
                if (faqResponseDTO != null) {
                    initFaqs();
                }

            }
        });

    }
    /**
     * Attaches a new layout manager and adapter on each call, so the list shows only the child
     * categories of the latest faqResponseDTO.
     */
    private void initFaqs() {
        mParentActivity.hideProgressBar();
        rvFaqList.setLayoutManager(new LinearLayoutManager(mParentActivity));
        FaqAdapter faqAdapter = new FaqAdapter(faqResponseDTO.getChildCategories(), mParentActivity,"Help Center", false);
        rvFaqList.setAdapter(faqAdapter);
    }

    private void initOrder() {
        // With an order, the card shows its external id, date and amount. Without one, the order
        // card, the view-all-issues button and the read-FAQs row are all hidden, and the header
        // switches to the FAQ title.
        if (lastOrderDetail != null) {
            tvLastOrder.setVisibility(View.VISIBLE);
            rlLastOrder.setVisibility(View.VISIBLE);
            tvOtherTopics.setVisibility(View.VISIBLE);
            tvOtherTopics.setText(FMApplication.getContext().getResources().getString(R.string.issues_with_your_recent_order));
            tvOrderId.setText(lastOrderDetail.getExternalOrderId());
            // hh is the 12-hour field and no AM/PM marker is added, so an order created at 14:05
            // shows its time as 02:05.
            tvOrderDate.setText(DateFormat.format("dd/MM/yyyy, hh:mm", lastOrderDetail.getCreatedAt()));
            tvOrderAmount.setText(AppUtility.addRuppeSymbolWithOutSpace(lastOrderDetail.getFinalAmount().toString()));

        } else {
            tvLastOrder.setVisibility(View.GONE);
            rlLastOrder.setVisibility(View.GONE);
            tvViewAllIssues.setVisibility(View.GONE);
            llReadFaqs.setVisibility(View.GONE);
            tvOtherTopics.setVisibility(View.VISIBLE);
            tvOtherTopics.setText(FMApplication.getContext().getResources().getString(R.string.frequently_asked_questions));
        }
    }

    /**
     * Uses the ticket id from the shared create-ticket response when there is one, and a generic
     * message otherwise. A callback posted on the same view hides the line again after 5000 ms.
     */
    private void showTicketCreated() {
        CreateTicketResponse createTicketResponse = AppUtility.getSharedState().getCreateTicketResponse();
        tvTicketStatus.setVisibility(View.VISIBLE);
        if (createTicketResponse != null && createTicketResponse.getTicketId() != null) {
            tvTicketStatus.setText(String.format("Ticket no %s has been created successfully", createTicketResponse.getTicketId()));
        } else
        {
            tvTicketStatus.setText(FMApplication.getContext().getResources().getString(R.string.ticket_created));

        }
        tvTicketStatus.postDelayed(new Runnable() {
            @Override
            public void run() {
                tvTicketStatus.setVisibility(View.GONE);
            }
        }, 5000);
    }

    @Override
    public void handleMessage(@NonNull LocalMessage localMessage) {
        if (localMessage.getId() == R.id.msg_faq_ticket_created) {

            // Posted to the UI thread because it pops the fragment back stack and updates views.
            mParentActivity.runOnUiThread(() -> {
                // The if without braces makes the next check nested, so both conditions must hold.
                // Only then does the stack return to this fragment in the main frame and the
                // status line appear.
                if(Navigator.with(mParentActivity).utils().canGoBack(mParentActivity.getSupportFragmentManager()))

                if(Navigator.with(mParentActivity).utils().canGoBackToSpecificPoint(TAG,R.id.activity_main_mainframe,mParentActivity.getSupportFragmentManager()))
                {
                    Navigator.with(mParentActivity).utils().goBackToSpecificPoint(TAG);
                    showTicketCreated();
                }

            });

        }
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

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_faq_back) {
            // Disables the back button for 1000 ms, so repeated taps in that window do not call
            // onBackPressed more than once.
            tvBack.setClickable(false);
            tvBack.setFocusable(false);
            tvBack.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvBack.setFocusable(true);
                    tvBack.setClickable(true);
                }
            }, 1000);
            mParentActivity.onBackPressed();
        } else if (v.getId() == R.id.tv_faq_view_all_issues) {
            BaseFragment fragment = new OrderFaqFragment();
            this.mParentActivity.showFragment(fragment, OrderFaqFragment.TAG);
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "View All Issues", "Help Center");

        } else if (v.getId() == R.id.ll_faq_read_faqs) {
            // Fetches the general FAQs again instead of reusing the list already shown, then opens
            // FaqFragment with them.
            showProgressView();
            AppUtility.getBeanFactory().getFaqManager().getFaqs(new CallBack() {
                @Override
                public void onFailure(AuthenticationRestError exception) {
                    hideProgressView();
                }

                @Override
                public void onSuccess(Object body) {
                    hideProgressView();
                    // This path returns when the response is null, before it reads the child
                    // categories.
                    faqResponseDTO = (FaqResponseDTO) body;
                    if (faqResponseDTO == null) {
                        return;
                    }
                    // Wraps the categories in a FaqDto titled FAQs and passes it to FaqFragment as
                    // a serializable argument under the key faq_type.
                    FaqDto faqDto = new FaqDto();
                    faqDto.setChildCategories(faqResponseDTO.getChildCategories());
                    faqDto.setText("FAQs");
                    FaqFragment faqFragment = new FaqFragment();
                    Bundle arg = new Bundle();
                    arg.putSerializable("faq_type", faqDto);
                    faqFragment.setArguments(arg);
                    mParentActivity.showFragment(faqFragment, FaqFragment.TAG);
                    CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "Read FAQs", "Help Center");

                }
            });

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the root view gets focus again and the key listener is in place
        // each time the screen comes back.
        initBackPressListener();

    }

    /**
     * Gives the root view focus in touch mode so it receives key events, then limits how often the
     * hardware back key is accepted. Does nothing if the view is gone.
     */
    private void initBackPressListener() {
        View v = getView();
        if (v == null)
            return;
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only back-key down events while this fragment is current are checked. All other
                // keys, and key-up events, return false and pass through.
                if (mParentActivity.getCurrentFragment() != null && mParentActivity.getCurrentFragment() instanceof NavBarFaqFragment && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // A press within 1000 ms of the last allowed one is consumed. For example,
                    // presses at 5,000, 5,600 and 6,100 ms give pass, consumed, pass: 5,600 is
                    // only 600 ms after 5,000, while 6,100 is 1,100 ms after it, because the
                    // consumed press did not move the reference. Returning false lets the activity
                    // carry out the normal back action.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return true; // BACK WONT WORK
                    } else {
                        mLastClickTime = SystemClock.elapsedRealtime();
                        return false; // BACK WILL WORK PROPERLY
                    }

                }
                return false;
            }
        });
    }
}
