/*
 * Shows a plan-purchase page built from one server response and hands the chosen plan's price to
 * the payment screen. onCreateView binds the views, hides the continue button and requests the
 * page data. On success, prepView fills the header texts and sets up the offers, features, FAQ and
 * plans lists, hiding any section whose list is empty; on failure the fragment leaves through
 * onBackPressed. Picking a plan stores it in selectedPlan and shows that plan's CTA text, so the
 * continue button appears only after a plan with non-blank CTA text is chosen. Tapping continue is
 * limited to one accepted tap per second and opens the payment fragment with the plan price.
 */
package com.welnedor.presentation.view.fragment.freshmoney;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.MenuMessageEvent;
import com.welnedor.data.models.response.FreshPassDTO;
import com.welnedor.data.models.response.FreshPassFAQDTO;
import com.welnedor.data.models.response.FreshPassFeaturesDTO;
import com.welnedor.data.models.response.FreshPassHeaderDTO;
import com.welnedor.data.models.response.FreshPassPriceDTO;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.BannerDTO;
import com.welnedor.domain.model.PaymentMethodOptionDTO;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.adapter.navbar.FreshPassFAQsAdapter;
import com.welnedor.presentation.view.adapter.navbar.FreshPassFeaturesAdapter;
import com.welnedor.presentation.view.adapter.navbar.FreshPassOffersAdapter;
import com.welnedor.presentation.view.adapter.navbar.FreshPassPlansAdapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.fragment.payment.NativePaymentPayFragment;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.StringUtils;
import com.welnedor.util.localmessagemanager.LocalMessageManager;

import java.util.List;

public class FreshPassFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = FreshPassFragment.class.getName();
    /**
     * UI
     */
    private TextView tvHeaderOffer, tvHeaderDesc, tvFeaturesTitle, tvFreshPassCta;
    private RecyclerView rvFreshPassOptions, rvOffers, rvFeatures, rvFAQs;
    private RelativeLayout rlOffers, rlFAQs;
    /**
     * Variables
     */
    private long mLastContinueBtnClickTime=0;
    /**
     * Plan last picked in the plans list. It stays null until the user selects a plan, and onClick
     * and proceedToPayment read its price.
     */
    private FreshPassPriceDTO selectedPlan;


    /**
     * Shows the progress bar before the async request and hides it on both outcomes. On failure it
     * leaves this screen through onBackPressed rather than showing a partly filled page.
     */
    private void fetchFreshPass() {
        mParentActivity.showProgressBar();
        AppUtility.getBeanFactory().getFreshMoneyManager().getFreshPassPDP(new CallBack() {
            @Override
            public void onFailure(AuthenticationRestError error) {
                mParentActivity.onBackPressed();
                mParentActivity.hideProgressBar();
            }

            @Override
            public void onSuccess(Object response) {
                // The callback delivers a plain Object, so this cast relies on the manager
                // returning a FreshPassDTO for this request.
                FreshPassDTO freshPassDTO = (FreshPassDTO) response;
                prepView(freshPassDTO);
                mParentActivity.hideProgressBar();
            }
        });
    }

    /**
     * The root view must be focusable and focused to receive key events, so it is made focusable
     * in touch mode and given focus before the listener is set. Because onResume calls this, focus
     * is requested again each time the fragment resumes.
     */
    private void initBackPressListener() {
        final View v = getView();

        if (v != null) {
            v.setFocusableInTouchMode(true);
            v.requestFocus();
            v.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only on the back key's down event, and only while this fragment is the
                    // current one, does it broadcast a menu refresh message. Returning false lets
                    // the activity still handle back as usual.
                    if ((mParentActivity.getCurrentFragment() != null && mParentActivity.getCurrentFragment() instanceof FreshPassFragment) && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        LocalMessageManager.getInstance().send(R.id.msg_menu_refresh, new MenuMessageEvent(MenuMessageEvent.MessageEnum.PRODUCTREFRESH, "Product Detail", "Add"));
                    }
                    return false;
                }
            });
        }
    }

    private void initViews(View view) {
        tvHeaderOffer = (TextView) view.findViewById(R.id.tv_fresh_pass_offer);
        tvHeaderDesc = (TextView) view.findViewById(R.id.tv_fresh_pass_desc);
        tvFeaturesTitle = (TextView) view.findViewById(R.id.tv_fresh_pass_works_header);
        rvFreshPassOptions = (RecyclerView) view.findViewById(R.id.rv_fresh_pass_options);
        rlOffers = (RelativeLayout) view.findViewById(R.id.rl_fresh_pass_offers);
        rvOffers = (RecyclerView) view.findViewById(R.id.rv_fresh_pass_offers);
        rvFeatures = (RecyclerView) view.findViewById(R.id.rv_fresh_pass_features);
        rlFAQs = (RelativeLayout) view.findViewById(R.id.rl_fresh_pass_faqs);
        rvFAQs = (RecyclerView) view.findViewById(R.id.rv_fresh_pass_faqs);

        view.findViewById(R.id.tv_fresh_pass_back).setOnClickListener(this);
        tvFreshPassCta = (TextView) view.findViewById(R.id.tv_fresh_pass_continue);
        tvFreshPassCta.setOnClickListener(this);
        // Starts with the continue button hidden. Only the plan selection listener in prepView can
        // show it.
        setCta("");
    }

    /**
     * Each optional section is hidden first and shown again only when its list holds items, so a
     * null or empty list leaves that section off the screen. Header texts are set only when
     * non-blank; otherwise the views keep whatever text they already have.
     */
    private void prepView(FreshPassDTO freshPassDTO) {
        FreshPassHeaderDTO headerDTO = freshPassDTO.getFreshPassHeaderDTO();
        FreshPassFeaturesDTO featuresDTO = freshPassDTO.getFreshPassHIWDTO();
        // The header and how-it-works objects are read directly, so the response is expected to
        // carry both.
        List<BannerDTO> featuresList = featuresDTO.getHowItWork();
        List<FreshPassFAQDTO> faqList = freshPassDTO.getFreshPassFAQDTOS();
        List<FreshPassPriceDTO> freshPassPriceList = freshPassDTO.getFreshPassPriceDTO();
        List<PaymentMethodOptionDTO> offerList = freshPassDTO.getOfferPaymentOptions();

        if (StringUtils.isNotBlank(headerDTO.getTitle())) {
            tvHeaderOffer.setText(headerDTO.getTitle());
        }
        if (StringUtils.isNotBlank(headerDTO.getDiscountMessage())) {
            tvHeaderDesc.setText(headerDTO.getDiscountMessage());
        }
        if (StringUtils.isNotBlank(featuresDTO.getHeader())) {
            tvFeaturesTitle.setText(featuresDTO.getHeader());
        }
        // only show offers if available
        rlOffers.setVisibility(View.GONE);
        if (CollectionUtils.isNotEmpty(offerList) && offerList.size() > 0) {
            rlOffers.setVisibility(View.VISIBLE);
            // Each list gets a vertical LinearLayoutManager and setHasFixedSize(false), which lets
            // the RecyclerView's size change with its content.
            rvOffers.setLayoutManager(new LinearLayoutManager(mParentActivity));
            rvOffers.setHasFixedSize(false);
            FreshPassOffersAdapter freshPassOffersAdapter = new FreshPassOffersAdapter(mParentActivity, offerList);
            rvOffers.setAdapter(freshPassOffersAdapter);
        }
        //only show featuresList if present
        tvFeaturesTitle.setVisibility(View.GONE);
        rvFeatures.setVisibility(View.GONE);
        if (CollectionUtils.isNotEmpty(featuresList) && featuresList.size() > 0) {
            tvFeaturesTitle.setVisibility(View.VISIBLE);
            rvFeatures.setVisibility(View.VISIBLE);
            rvFeatures.setLayoutManager(new LinearLayoutManager(mParentActivity));
            rvFeatures.setHasFixedSize(false);
            FreshPassFeaturesAdapter freshPassFeaturesAdapter = new FreshPassFeaturesAdapter(mParentActivity, featuresList);
            rvFeatures.setAdapter(freshPassFeaturesAdapter);
        }

        //only show faq's to screen if present
        rlFAQs.setVisibility(View.GONE);
        rvFAQs.setVisibility(View.GONE);
        if (CollectionUtils.isNotEmpty(faqList) && faqList.size() > 0) {
            rlFAQs.setVisibility(View.VISIBLE);
            rvFAQs.setVisibility(View.VISIBLE);
            rvFAQs.setLayoutManager(new LinearLayoutManager(mParentActivity));
            rvFAQs.setHasFixedSize(false);
            FreshPassFAQsAdapter freshPassFAQsAdapter = new FreshPassFAQsAdapter(faqList);
            rvFAQs.setAdapter(freshPassFAQsAdapter);
        }

        //populate plans available
        rvFreshPassOptions.setVisibility(View.GONE);
        if (CollectionUtils.isNotEmpty(freshPassPriceList) && freshPassPriceList.size() > 0) {
            rvFreshPassOptions.setVisibility(View.VISIBLE);
            rvFreshPassOptions.setLayoutManager(new LinearLayoutManager(mParentActivity));
            rvFreshPassOptions.setHasFixedSize(false);
            // Selecting a plan takes its CTA text for the continue button and remembers the plan
            // as selectedPlan for the later tap.
            FreshPassPlansAdapter freshPassPlansAdapter = new FreshPassPlansAdapter(freshPassPriceList, new FreshPassPlansAdapter.OnItemSelectListener() {
                @Override
                public void OnItemSelectListener(FreshPassPriceDTO freshPassPriceDTO) {
                    setCta(freshPassPriceDTO.getCta());
                    selectedPlan = freshPassPriceDTO;
                }
            });
            rvFreshPassOptions.setAdapter(freshPassPlansAdapter);
        }
    }

    /**
     * Turns the plan price into text and back into a long for the payment screen, which is opened
     * under the ADD_MONEY entry section. For example, a price of 199 gives "199" and then 199.
     */
    private void proceedToPayment() {
        mParentActivity.hideKeyBoard(mParentActivity);
        String depositAmount = String.valueOf(selectedPlan.getPrice());
        if (StringUtils.isNotBlank(depositAmount)) {
            NativePaymentPayFragment frag = new NativePaymentPayFragment();
            frag.setValues(Long.parseLong(depositAmount), NativePaymentPayFragment.NativePaymentEntrySection.ADD_MONEY, null, null, null);
            mParentActivity.showFragment(frag, NativePaymentPayFragment.TAG, 15);
        } else {
            mParentActivity.showToast(FMApplication.getContext().getResources().getString(R.string.enter_valid_amount), 0);
        }
    }

    /**
     * Null, empty or whitespace-only text hides the button instead of showing it blank. For
     * example, "   " hides it, while "Continue" shows it with that text.
     */
    private void setCta(String cta) {
        if (null != cta && cta.trim().length() > 0) {
            tvFreshPassCta.setVisibility(View.VISIBLE);
            tvFreshPassCta.setText(cta);
        } else {
            tvFreshPassCta.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
            if (view.getId() == R.id.tv_fresh_pass_continue) {
                // Ignores taps within 1000 ms of the previous accepted tap. The timing uses
                // elapsedRealtime, so wall-clock changes do not affect it. For example, with taps
                // at 5000 and 5600 ms the second is dropped, while a third at 6100 ms is accepted.
                if (SystemClock.elapsedRealtime() - mLastContinueBtnClickTime < 1000) {
                    return;
                }
                mLastContinueBtnClickTime = SystemClock.elapsedRealtime();
                // Only a positive price moves on to payment and logs the click event. A price
                // whose int value is zero or less makes the tap do nothing beyond recording the
                // tap time.
                if(selectedPlan.getPrice().intValue()>0) {
                    mParentActivity.hideKeyBoard(mParentActivity);
                    proceedToPayment();
                    CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(mParentActivity, "Clicked", "add freshpass", mParentActivity.getResources().getString(R.string.clever_fresh_pass), String.valueOf(selectedPlan.getPrice().toString()));
                }
            } else if (view.getId() == R.id.tv_fresh_pass_back) {
                mParentActivity.onBackPressed();
            }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_fresh_pass, container, false);
        initViews(v);
        fetchFreshPass();
        // Logs a screen-view analytics event each time the view is created, passing the
        // MainActivity singleton rather than mParentActivity.
        CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(MainActivity.getInstance(), FMApplication.getContext().getResources().getString(R.string.clever_fresh_pass));
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This check guards the key listener, which calls into mParentActivity.
        if (mParentActivity != null) {
            initBackPressListener();
        }
    }

}
