/*
 * Shows one level of a help-centre FAQ tree: a leaf node's question and HTML answer with optional
 * call and email rows, a list of child categories handed to an adapter, or an empty message. The
 * node arrives as a serialized argument. When none is supplied, the fragment treats itself as the
 * order help screen, fetches the order FAQ tree, stamps the order id as its text and redraws.
 * initView alone chooses what is visible and is rerun after that fetch. A successful order fetch
 * then loads contact details, which set the email recipient and store the number the call row
 * dials.
 */
package com.welnedor.presentation.view.fragment.navbar;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.response.ContactUsInfoResponse;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.FaqDto;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.adapter.navbar.FaqAdapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.StringUtils;

public class FaqFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = FaqFragment.class.getName();
    private RelativeLayout faqDetail;
    private TextView faqTitle;
    private TextView faqAnswer;
    private RecyclerView faqList;
    private TextView emptyView;
    private RelativeLayout rlSendEmail;
    private RelativeLayout rlCallUs;
    private RelativeLayout rlChat;
    private TextView tvPageTitle;
    private FaqDto faqDto;
    private String orderId;
    /**
     * Fixed in onCreate: true only when no faq_type argument was given; it also travels to the
     * adapter.
     */
    private boolean isOrderFaq = false;
    private View actionButtonSeparator;
    /**
     * Default recipient for the email row; only fetchContactUsDetails replaces it, and that runs
     * only after an order FAQ fetch succeeds.
     */
    private String emailId = "help@company.example";


    /**
     * Loads contact details behind the progress bar. On success the email is taken as returned,
     * while the call number is written to shared preferences only when non-blank, so a previously
     * stored number survives a blank reply. Failure only hides the progress bar.
     */
    private void fetchContactUsDetails() {
        mParentActivity.showProgressBar();
        AppUtility.getBeanFactory().getUserManager().getContactUsInfo(new CallBack() {
            @Override
            public void onFailure(AuthenticationRestError error) {
                mParentActivity.hideProgressBar();
            }

            @Override
            public void onSuccess(Object o) {
                ContactUsInfoResponse contactUsInfoResponse = (ContactUsInfoResponse) o;
                emailId = contactUsInfoResponse.company_contact_email;
                if (StringUtils.isNotBlank(contactUsInfoResponse.company_contact_number)) {
                    AppUtility.getBeanFactory().getSharePreferenceUtil().setCallUsNumber(contactUsInfoResponse.company_contact_number);
                }
                mParentActivity.hideProgressBar();
            }
        });
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resize mode lets the window shrink when the soft keyboard opens.
        mParentActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        Bundle bundle = getArguments();
        if (bundle != null) {
            faqDto = (FaqDto) bundle.getSerializable("faq_type");
            orderId = bundle.getString("order_id");
        }
        // A missing bundle and a bundle without faq_type both leave faqDto null, which both flags
        // the order screen and makes initView fetch instead of render.
        isOrderFaq = faqDto == null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_faq, container, false);

        tvPageTitle = root.findViewById(R.id.tv_faq_page_title);
        faqTitle = root.findViewById(R.id.tv_faq_title);
        faqAnswer = root.findViewById(R.id.tv_faq_answer);
        faqDetail = root.findViewById(R.id.fl_faq_detail);
        faqList = root.findViewById(R.id.rv_faq_list);
        emptyView = root.findViewById(R.id.tv_faq_empty);
        rlSendEmail = root.findViewById(R.id.rl_faq_send_email);
        rlCallUs = root.findViewById(R.id.rl_faq_call_us);
        rlChat = root.findViewById(R.id.rl_faq_chat);
        actionButtonSeparator = root.findViewById(R.id.view_faq_action_buttons_separator);
        // The chat row starts hidden; initView hides it again for leaf nodes, and nothing in this
        // class shows it.
        rlChat.setVisibility(View.GONE);

        // All view fields must be bound before this call because initView reads them; with no node
        // yet it starts fetchFaqs.
        initView();

        rlSendEmail.setOnClickListener(this);
        rlCallUs.setOnClickListener(this);
        root.findViewById(R.id.tv_faq_back).setOnClickListener(this);
        root.findViewById(R.id.tv_faq_chat_with_agent).setOnClickListener(this);

        return root;
    }


    /**
     * Requests the order FAQ tree only when isOrderFaq is set. On success the response becomes
     * faqDto, so the initView call that follows renders it rather than fetching again. Contact
     * details are then loaded. Failure only hides the progress view.
     */
    private void fetchFaqs() {

        showProgressView();
        if (isOrderFaq) {
            AppUtility.getBeanFactory().getFaqManager().getOrderFaqs(new CallBack() {

                @Override
                public void onFailure(AuthenticationRestError error) {
                    hideProgressView();
                }

                @Override
                public void onSuccess(Object o) {
                    faqDto = (FaqDto) o;
                    // The order id becomes the node's text, which initView uses as page title and
                    // adapter label and onClick reports as the reason.
                    faqDto.setText(orderId);
                    initView();
                    hideProgressView();
                    fetchContactUsDetails();
                }
            });
        }
    }


    /**
     * Chooses one of three layouts from faqDto. A leaf shows the detail pane. A non-leaf with
     * children shows the list. A non-leaf with a null or empty child list shows the empty view and
     * sends an analytics screen event. A null node starts fetchFaqs, which calls back here once
     * loaded.
     */
    private void initView() {

        if (faqDto != null) {

            if (faqDto.isLeaf()) {
                faqList.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                faqDetail.setVisibility(View.VISIBLE);
                faqTitle.setText(faqDto.getText());
                // The detailed text is HTML markup, rendered as styled text.
                faqAnswer.setText(Html.fromHtml(faqDto.getDetailedText()));
                tvPageTitle.setText(FMApplication.getContext().getResources().getString(R.string.help_center));
                rlChat.setVisibility(View.GONE);

                if (faqDto.isEmailEnabled()) {
                    rlSendEmail.setVisibility(View.VISIBLE);
                } else {
                    rlSendEmail.setVisibility(View.GONE);
                }
                if (faqDto.isCallEnabled()) {
                    rlCallUs.setVisibility(View.VISIBLE);
                } else {
                    rlCallUs.setVisibility(View.GONE);
                }
                // The separator is hidden only when both contact rows are hidden; this method
                // never sets it visible again.
                if (!faqDto.isCallEnabled() && !faqDto.isEmailEnabled()) {
                    actionButtonSeparator.setVisibility(View.GONE);
                }

            } else {
                faqDetail.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                if (faqDto.getChildCategories() != null && faqDto.getChildCategories().size() > 0) {
                    faqList.setVisibility(View.VISIBLE);
                    faqList.setLayoutManager(new LinearLayoutManager(mParentActivity));
                    // The adapter receives the children, this node's text as the parent label, and
                    // the order flag.
                    faqList.setAdapter(new FaqAdapter(faqDto.getChildCategories(), mParentActivity, faqDto.getText(), isOrderFaq));
                    tvPageTitle.setText(faqDto.getText());
                } else {
                    CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(mParentActivity,
                            FMApplication.getContext().getResources().getString(R.string.clever_faq_empty));
                    faqDetail.setVisibility(View.GONE);
                    faqList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            fetchFaqs();
        }
    }


    /**
     * Back delegates to the activity. Call and email each send an analytics click event whose
     * reason is the node's text when non-blank. Otherwise call uses a localized default string and
     * email an empty one.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tv_faq_back) {
            mParentActivity.onBackPressed();
        } else if (v.getId() == R.id.rl_faq_call_us) {
            String reason = FMApplication.getContext().getResources().getString(R.string.reason_selected);
            if (StringUtils.isNotBlank(faqDto.getText())) {
                reason = faqDto.getText();
            }

            // Dials whatever number shared preferences hold, as stored by fetchContactUsDetails in
            // this or an earlier session.
            mParentActivity.callNumber(AppUtility.getBeanFactory().getSharePreferenceUtil().getCallUsNumber());
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity,
                    "Clicked", "Call us", reason);
        } else if (v.getId() == R.id.rl_faq_send_email) {
            String reason = "";
            if (StringUtils.isNotBlank(faqDto.getText())) {
                reason = faqDto.getText();
            }
            // Opens the activity's contact mail using the current emailId, default or fetched,
            // with the reason text.
            mParentActivity.createContactUsMail(emailId, reason);
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity,
                    "Clicked", "Email us", reason);
        }
    }
}
