/*
 * Renders a subscription product page and drives its purchase flow. onCreateView binds the views
 * and starts an asynchronous page request, and the success callback fills the header, plans,
 * savings, offers, stats, details and testimonial sections. Tapping a plan stores selectedItem and
 * updates the bottom button; an optional coupon is checked by the server and held in
 * checkCouponResponseDTO, isAppliedSuccessfully and freshClubAppliedCode, which any text edit or
 * plan change clears. The bottom button then either opens a native payment screen or sends a
 * subscribe request, which may open a web payment sheet whose URLs are watched for successKey
 * before the app returns to the menu.
 */
package com.welnedor.presentation.view.fragment.navbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.MenuMessageEvent;
import com.welnedor.data.models.request.CheckCouponRequestDTO;
import com.welnedor.data.models.request.ClubSubscribeDTO;
import com.welnedor.data.models.response.CheckCouponResponseDTO;
import com.welnedor.data.models.response.PrimePdpV2DTO;
import com.welnedor.data.models.response.PrimePricingDTO;
import com.welnedor.data.models.response.SubscribeToClubMessageDTO;
import com.welnedor.data.models.response.WidgetDTO;
import com.welnedor.data.models.response.WidgetType;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.ABExperimentConfig;
import com.welnedor.domain.model.BackEnum;
import com.welnedor.domain.model.PaymentGroup;
import com.welnedor.presentation.helper.ABActionHelper;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.helper.viewpager.CircleIndicator;
import com.welnedor.presentation.view.activity.BaseActivity;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.adapter.navbar.ClubTestimonialAdapter;
import com.welnedor.presentation.view.adapter.navbar.FreshClubFeatureAdapter;
import com.welnedor.presentation.view.adapter.navbar.FreshClubMoreDetailsAdapter;
import com.welnedor.presentation.view.adapter.navbar.FreshClubOffersAdapter;
import com.welnedor.presentation.view.adapter.navbar.NavBarFreshClubSubAdapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.fragment.payment.NativePaymentPayFragment;
import com.welnedor.presentation.view.viewdatacreator.CatalogueFetchAction;
import com.welnedor.presentation.view.viewdatacreator.TermsAndConditionAction;
import com.welnedor.presentation.view.widget.CustomViewPager;
import com.welnedor.presentation.view.widget.WelneDorTextViewSemiBold;
import com.welnedor.presentation.view.widget.StartOffsetItemDecorator;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.StringUtils;
import com.welnedor.util.localmessagemanager.LocalMessageManager;

/**
 * Acts as the click listener for its own buttons and as the plan adapter's item listener, so every
 * user action arrives through onClick or OnItemClickListener.
 */
public class FreshClubPDP extends BaseFragment implements View.OnClickListener, NavBarFreshClubSubAdapter.OnItemClickListener {
    public static final String TAG = FreshClubPDP.class.getCanonicalName();
    private TextView tvClubHamIcon, tvClubTitle, tvClubDesc, tvClubHeader, tvClubDiscountDef,
            tvClubDeliverySavingsDef, tvClubOptHeader, tvClubDiscount, tvClubDeliverySavings,
            tvTermsConitions, tvTestimonialPrev, tvTestimonialNext;
    private RecyclerView rvClubFeatures, rvClubPlans, rvCLubStatus, rvClubMoreDetails, rvOffers;
    private RelativeLayout rlSavings, rlSavingsDef, rlTestimonials, rlOffers;
    /**
     * Holds the elapsedRealtime of the last accepted subscribe tap. It starts at 0, so the first
     * tap always passes the one-second guard.
     */
    private long mLastBtnSubscribeClickTime;
    private CircleIndicator ciClubTestimonials;
    private PrimePdpV2DTO primeWidgetV2DTO;
    private WidgetDTO primeWidgetDTO;
    private WelneDorTextViewSemiBold tvTryPrime;
    private CustomViewPager vpClubTestimonials;
    private NavBarFreshClubSubAdapter navBarFreshClubSubAdapter;
    /**
     * Stays null until the user taps a plan. While null, subscribing skips the native payment
     * screen and coupon checks go out without days or amount.
     */
    private PrimePricingDTO selectedItem;
    /**
     * Holds the text last shown on the bottom button, which is passed to every analytics event as
     * the mode.
     */
    private String ctaMode = "";
    private long mLastBtnTermsClickTime;
    public static final String TAG_ScreenName = "Club pdp";
    /**
     * Read only in onCreateView, so setValues must be called before the view is created to have
     * any effect.
     */
    private boolean isCatalogueCallRequired;
    /**
     * Holds the substring that handleUri looks for in web payment URLs. initSubscribe replaces it
     * with the subscribe response's key before the sheet opens.
     */
    private String successKey = "CHARGED";
    /**
     * Holds the dialog created by showBottomSheet, which handleUri and the close handlers dismiss.
     */
    private Dialog mBottomSheetWebview;
    private EditText etFreshClubCoupon;
    private RelativeLayout rlFreshClubCouponParent;
    private TextView freshClubCouponApply;
    /**
     * Set to true only after a coupon check returns a positive status. It decides whether the
     * apply button removes or checks a code and whether the subscribe request carries the code.
     */
    private boolean isAppliedSuccessfully;
    /**
     * Holds the last coupon check response. In the native payment path, its amount is subtracted
     * from the plan price.
     */
    private CheckCouponResponseDTO checkCouponResponseDTO;
    private TextView tvFreshClubCouponDesc;
    /**
     * Holds the code returned by the server for an accepted coupon. It is sent with the subscribe
     * request only while isAppliedSuccessfully is true.
     */
    private String freshClubAppliedCode;

    /**
     * When passed true, onCreateView flags a catalogue fetch in shared state and sets the back
     * behaviour to return to the menu.
     */
    public void setValues(boolean isCatalogueCallRequired) {
        this.isCatalogueCallRequired = isCatalogueCallRequired;
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fresh_club, container, false);
        tvTryPrime = view.findViewById(R.id.tv_fresh_club_bottom_button);
        tvClubHamIcon = view.findViewById(R.id.tv_fresh_club_ham_icon);
        tvClubHeader = view.findViewById(R.id.tv_club_desc);
        tvClubTitle = view.findViewById(R.id.tv_fresh_club_title);
        tvClubDesc = view.findViewById(R.id.tv_fresh_club_desc);
        tvClubOptHeader = view.findViewById(R.id.tv_fresh_club_options_header);
        tvClubDiscount = view.findViewById(R.id.tv_club_disc);
        tvClubDeliverySavings = view.findViewById(R.id.tv_club_del);
        tvClubDiscountDef = view.findViewById(R.id.tv_fresh_club_def_disc);
        tvClubDeliverySavingsDef = view.findViewById(R.id.tv_fresh_club_def_del);
        rvClubFeatures = view.findViewById(R.id.rv_fresh_club_features);
        rvClubPlans = view.findViewById(R.id.rv_fresh_club_plans);
        rvCLubStatus = view.findViewById(R.id.rv_fresh_club_status);
        rlSavings = view.findViewById(R.id.rl_savings);
        rlSavingsDef = view.findViewById(R.id.rlSavingsDef);
        rlTestimonials = view.findViewById(R.id.rl_testimonials);
        vpClubTestimonials = view.findViewById(R.id.vp_club_testimonials);
        ciClubTestimonials = view.findViewById(R.id.ci_club_testimonials);
        tvTestimonialPrev = view.findViewById(R.id.tv_testimonial_prev);
        tvTestimonialNext = view.findViewById(R.id.tv_testimonial_next);
        rvClubMoreDetails = view.findViewById(R.id.rv_fresh_club_more_details);
        tvTermsConitions = view.findViewById(R.id.tv_fresh_club_terms_conditions);
        rlOffers = view.findViewById(R.id.rl_fresh_club_offers);
        rvOffers = view.findViewById(R.id.rv_fresh_club_offers);
        rlFreshClubCouponParent = view.findViewById(R.id.rl_fresh_club_coupon_parent);
        etFreshClubCoupon = view.findViewById(R.id.et_fresh_club_coupon);
        // The watcher is attached before any text is set, so later programmatic setText calls also
        // fire it and clear the coupon state.
        etFreshClubCoupon.addTextChangedListener(onCouponTextChangeWatcher);
        freshClubCouponApply = view.findViewById(R.id.tv_fresh_club_coupon_apply);
        freshClubCouponApply.setOnClickListener(this);
        tvFreshClubCouponDesc = view.findViewById(R.id.tv_fresh_club_coupon_desc);

        tvTermsConitions.setOnClickListener(this);
        tvTermsConitions.setPaintFlags(tvTermsConitions.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        tvTryPrime.setOnClickListener(this);
        tvClubHamIcon.setOnClickListener(this);
        // Puts the coupon box into its unapplied state: the blank message hides the description
        // and the button gets the check label.
        onCheckCouponResponse(false, "");
        // The request is asynchronous and setPDP runs in its callback, so all views above must
        // already be bound.
        getFreshClubPDP();
        CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameWithModeEvent(MainActivity.getInstance(), FMApplication.getContext().getResources().getString(R.string.clever_club_pdp), mParentActivity.getMode());
        if (isCatalogueCallRequired) {
            AppUtility.getSharedState().setShouldFetchCatalogue(true);
            setBackEnum(BackEnum.MENU);
        }
        return view;
    }

    /**
     * Builds the page request from the subscription id held in shared state, if any, and the last
     * fetched catalogue address. It then hands the response to setPDP.
     */
    private void getFreshClubPDP() {
        ClubSubscribeDTO clubSubscribeDTO = new ClubSubscribeDTO();
        if (AppUtility.getSharedState().getPrimeWidgetDTO() != null && AppUtility.getSharedState().getPrimeWidgetDTO().getPrimeSubscriptionId() != null) {
            clubSubscribeDTO.setPrimeSubscriptionId(AppUtility.getSharedState().getPrimeWidgetDTO().getPrimeSubscriptionId());
        }
        // The progress bar shown here is hidden at the end of setPDP or in onFailure.
        showProgressView();
        clubSubscribeDTO.setAddress(CatalogueFetchAction.getCatalogueFetchAction().getLastFetchedCatalogAddress());
        AppUtility.getBeanFactory().getUserManager().getFreshClubPDP(clubSubscribeDTO, new CallBack() {
            @Override
            public void onSuccess(Object object) {
                primeWidgetV2DTO = (PrimePdpV2DTO) object;
                // The popup may be null. setPDP then hides the bottom button, the coupon box and
                // the plan list.
                primeWidgetDTO = primeWidgetV2DTO.getPrimePdpPopup();
                if (primeWidgetDTO != null) {
                    // If shared state already has a widget, only its subscription id is refreshed.
                    // Otherwise this popup becomes the shared widget, marked NEW_USER_ELIGIBLE.
                    // getClubSubscribeRequestDTO later reads the id from this shared widget.
                    if (AppUtility.getSharedState().getPrimeWidgetDTO() != null) {
                        AppUtility.getSharedState().getPrimeWidgetDTO().setPrimeSubscriptionId(getPsId(primeWidgetDTO));
                    } else {
                        primeWidgetDTO.setWidgetType(WidgetType.NEW_USER_ELIGIBLE);
                        AppUtility.getSharedState().setPrimeWidgetDTO(primeWidgetDTO);
                    }
                }
                setPDP();
            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                mParentActivity.hideProgressBar();
                // On failure, the code forces a catalogue refresh, clears back to the menu and
                // shows a generic toast.
                AppUtility.getSharedState().setShouldFetchCatalogue(true);
                mParentActivity.clearAlltoMenu();
                Toast.makeText(mParentActivity, "There seems to be an issue!", Toast.LENGTH_SHORT).show();

            }
        });
    }


    /**
     * Prefers the explicit subscription id and otherwise parses primeId as a decimal string; for
     * example, a primeId of "42" gives 42L. It returns null when the widget is null or both ids
     * are null. Long.parseLong throws NumberFormatException for a non-numeric primeId.
     */
    private Long getPsId(WidgetDTO primeWidgetDTO) {
        if (primeWidgetDTO != null && primeWidgetDTO.getPrimeSubscriptionId() != null) {
            return primeWidgetDTO.getPrimeSubscriptionId();
        }
        return primeWidgetDTO != null && primeWidgetDTO.getPrimeId() != null ? Long.parseLong(primeWidgetDTO.getPrimeId()) : null;
    }

    /**
     * Each optional section is first hidden and then shown only when its list or text is
     * non-empty, so an absent field leaves that section gone rather than showing stale content.
     */
    private void setPDP() {
        tvClubHeader.setText(primeWidgetV2DTO.getTopHeaderText());
        rvClubFeatures.setLayoutManager(new LinearLayoutManager(mParentActivity, LinearLayoutManager.HORIZONTAL, false));
        rvClubFeatures.setHasFixedSize(false);
        FreshClubFeatureAdapter freshClubFeatureAdapter = new FreshClubFeatureAdapter(mParentActivity, primeWidgetV2DTO.getHeaderFeatureList(), false);
        rvClubFeatures.setAdapter(freshClubFeatureAdapter);
        tvClubTitle.setText(primeWidgetV2DTO.getPdpTitle());
        // FROM_HTML_MODE_COMPACT exists only from API 24, so this call needs that level at
        // runtime.
        tvClubDesc.setText(Html.fromHtml(primeWidgetV2DTO.getPdpDescription(), Html.FROM_HTML_MODE_COMPACT));
        setCta(primeWidgetDTO != null ? primeWidgetDTO.getCtaText() : null);
        tvClubOptHeader.setVisibility(View.GONE);
        rvClubPlans.setVisibility(View.GONE);
        // The plan header and list become visible only when the popup has at least one pricing
        // entry. The savings block below depends on that visibility.
        if (primeWidgetDTO != null && CollectionUtils.isNotEmpty(primeWidgetDTO.getPrimePricingDTOS()) && primeWidgetDTO.getPrimePricingDTOS().size() > 0) {
            tvClubOptHeader.setVisibility(View.VISIBLE);
            rvClubPlans.setVisibility(View.VISIBLE);
            navBarFreshClubSubAdapter = new NavBarFreshClubSubAdapter(primeWidgetDTO.getPrimePricingDTOS(), this);
            rvClubPlans.setLayoutManager(new LinearLayoutManager(mParentActivity, LinearLayoutManager.HORIZONTAL, false));
            // Adds a 24dp start offset to the plan list.
            StartOffsetItemDecorator sod = new StartOffsetItemDecorator(AppUtility.dpToPx(24));
            rvClubPlans.addItemDecoration(sod);
            rvClubPlans.setAdapter(navBarFreshClubSubAdapter);
        }
        rlSavings.setVisibility(View.GONE);
        rlSavingsDef.setVisibility(View.GONE);
        // Uses two savings layouts. With plans visible, the labelled rlSavingsDef is shown if
        // either amount is non-blank. Without plans, rlSavings is shown only when the discount is
        // non-blank, while a delivery amount is written to its text view either way.
        if (rvClubPlans.getVisibility() == View.VISIBLE) {
            if (StringUtils.isNotBlank(primeWidgetV2DTO.getDiscountSavings())) {
                rlSavingsDef.setVisibility(View.VISIBLE);
                tvClubDiscountDef.setText("Discount Savings: " + AppUtility.addRuppeSymbol(primeWidgetV2DTO.getDiscountSavings()));
            }
            if (StringUtils.isNotBlank(primeWidgetV2DTO.getDeliverySavings())) {
                rlSavingsDef.setVisibility(View.VISIBLE);
                tvClubDeliverySavingsDef.setText("Delivery Savings: " + AppUtility.addRuppeSymbol(primeWidgetV2DTO.getDeliverySavings()));
            }
        } else {
            if (StringUtils.isNotBlank(primeWidgetV2DTO.getDiscountSavings())) {
                rlSavings.setVisibility(View.VISIBLE);
                tvClubDiscount.setText(AppUtility.addRuppeSymbol(primeWidgetV2DTO.getDiscountSavings()));
            }
            if (StringUtils.isNotBlank(primeWidgetV2DTO.getDeliverySavings())) {
                tvClubDeliverySavings.setText(AppUtility.addRuppeSymbol(primeWidgetV2DTO.getDeliverySavings()));
            }
        }
        rlOffers.setVisibility(View.GONE);
        // Bank offers use a vertical list, unlike the horizontal feature and stats lists.
        if (CollectionUtils.isNotEmpty(primeWidgetV2DTO.getBankOffers()) && primeWidgetV2DTO.getBankOffers().size() > 0) {
            rlOffers.setVisibility(View.VISIBLE);
            rvOffers.setLayoutManager(new LinearLayoutManager(mParentActivity));
            rvOffers.setHasFixedSize(false);
            FreshClubOffersAdapter freshClubOffersAdapter = new FreshClubOffersAdapter(mParentActivity, primeWidgetV2DTO.getBankOffers());
            rvOffers.setAdapter(freshClubOffersAdapter);
        }
        rvCLubStatus.setVisibility(View.GONE);
        if (CollectionUtils.isNotEmpty(primeWidgetV2DTO.getStatsList()) && primeWidgetV2DTO.getStatsList().size() > 0) {
            rvCLubStatus.setVisibility(View.VISIBLE);
            rvCLubStatus.setLayoutManager(new LinearLayoutManager(mParentActivity, LinearLayoutManager.HORIZONTAL, false));
            rvCLubStatus.setHasFixedSize(false);
            // Reuses the feature adapter for stats, with the third argument true instead of false.
            FreshClubFeatureAdapter freshClubStatusAdapter = new FreshClubFeatureAdapter(mParentActivity, primeWidgetV2DTO.getStatsList(), true);
            rvCLubStatus.setAdapter(freshClubStatusAdapter);
        }

        //MORE DETAILS
        rvClubMoreDetails.setVisibility(View.GONE);
        if (CollectionUtils.isNotEmpty(primeWidgetV2DTO.getTopFeatures()) && primeWidgetV2DTO.getTopFeatures().size() > 0) {
            rvClubMoreDetails.setVisibility(View.VISIBLE);
            rvClubMoreDetails.setLayoutManager(new LinearLayoutManager(mParentActivity));
            FreshClubMoreDetailsAdapter freshClubMoreDetailsAdapter = new FreshClubMoreDetailsAdapter(mParentActivity, primeWidgetV2DTO.getTopFeatures());
            rvClubMoreDetails.setAdapter(freshClubMoreDetailsAdapter);
        }

        //TESTIMONIALS

        rlTestimonials.setVisibility(View.GONE);
        if (CollectionUtils.isNotEmpty(primeWidgetV2DTO.getTestimonials()) && primeWidgetV2DTO.getTestimonials().size() > 0) {
            rlTestimonials.setVisibility(View.VISIBLE);
            ClubTestimonialAdapter clubTestimonialAdapter = new ClubTestimonialAdapter(mParentActivity, primeWidgetV2DTO.getTestimonials());
            vpClubTestimonials.setAdapter(clubTestimonialAdapter);
            vpClubTestimonials.setPagingEnabled(true);
            ciClubTestimonials.setViewPager(vpClubTestimonials);
            // Registers the indicator's observer so its dots follow changes in the testimonial
            // adapter's data.
            clubTestimonialAdapter.registerDataSetObserver(ciClubTestimonials.getDataSetObserver());
            // The testimonial arrows get listeners only when testimonials exist.
            tvTestimonialPrev.setOnClickListener(this);
            tvTestimonialNext.setOnClickListener(this);
        }
        // This is the only place the success path hides the progress bar shown in getFreshClubPDP.
        mParentActivity.hideProgressBar();
    }

    /**
     * Non-null text shows the bottom button and the coupon box, and records the text as ctaMode
     * for analytics. Null hides both and leaves ctaMode unchanged.
     */
    private void setCta(String cta) {
        if (cta != null) {
            tvTryPrime.setVisibility(View.VISIBLE);
            tvTryPrime.setText(cta);
            rlFreshClubCouponParent.setVisibility(View.VISIBLE);
            setCtaMode(cta);
        } else {
            tvTryPrime.setVisibility(View.GONE);
            rlFreshClubCouponParent.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the payment link in a WebView inside a full-width dialog anchored to the bottom of the
     * screen. The progress bar follows loading and disappears at 100. Closing through the back
     * text or the back key dismisses the dialog, hides the parent's progress bar and logs a
     * subscription event with false.
     */
    public void showBottomSheet(Activity activity, String link) {
        View bottomSheetView = activity.getLayoutInflater().inflate(R.layout.dialog_privacy, null);
        final TextView textView = bottomSheetView.findViewById(R.id.back);
        TextView headerName = bottomSheetView.findViewById(R.id.title);
        final ProgressBar progressBar = bottomSheetView.findViewById(R.id.progressBar);

        WebView webView = bottomSheetView.findViewById(R.id.webview);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        final WebSettings settings = webView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        webView.setScrollbarFadingEnabled(false);
        settings.setDomStorageEnabled(true);
        // This client watches each navigation for successKey to detect a completed payment.
        webView.setWebViewClient(new CustomWebViewClient());
        webView.loadUrl(link);

        mBottomSheetWebview = new Dialog(activity, R.style.MaterialDialogSheet);
        mBottomSheetWebview.setContentView(bottomSheetView);
        mBottomSheetWebview.setCancelable(true);
        // The window layout is set after setContentView, with full width and content height.
        mBottomSheetWebview.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetWebview.getWindow().setGravity(Gravity.BOTTOM);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetWebview.dismiss();
                mParentActivity.hideProgressBar();
                CleverEventPushUtility.getCleverEventPushUtility().triggerClubSubscribedCleverTap(mParentActivity, "Subscribed", false, getCtaMode());
            }
        });
        if (mParentActivity != null && mBottomSheetWebview != null) {
            // The listener returns true for every key, so the dialog's own key handling never
            // runs. Only the back key triggers the dismiss and logging.
            mBottomSheetWebview.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mBottomSheetWebview.dismiss();
                        mParentActivity.hideProgressBar();
                        CleverEventPushUtility.getCleverEventPushUtility().triggerClubSubscribedCleverTap(mParentActivity, "Subscribed", false, getCtaMode());
                    }
                    return true;
                }
            });
        }
        mBottomSheetWebview.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_fresh_club_ham_icon) {
            if (!BaseActivity.isInBackground()) {
                mParentActivity.toggleNavBar();
            }
        } else if (v.getId() == R.id.tv_fresh_club_bottom_button) {
            // Ignores repeat taps within one second. For example, a tap at 5000 ms is accepted,
            // and a tap at 5600 ms gives 600, which is less than 1000, so it returns.
            if (SystemClock.elapsedRealtime() - mLastBtnSubscribeClickTime < 1000) {
                return;
            }
            mLastBtnSubscribeClickTime = SystemClock.elapsedRealtime();
            if (selectedItem == null) {
                // Without a selected plan, the code subscribes directly. The amount of 0 is not
                // used on that path.
                showPaymentMethod(false, 0);
            } else if (isNativePaymentEnabled()) {
                // Native payment is skipped only when a coupon covers the full price. For example,
                // a plan of 499 with a coupon of 100 opens the native screen for 399, while a
                // coupon of 499 gives 0 and subscribes directly.
                int amount = selectedItem.getAmount();
                // A coupon that covers the whole amount skips native payment
                boolean nativePaymentChecked = true;
                if (checkCouponResponseDTO != null && checkCouponResponseDTO.getAmount() != null) {
                    amount = amount - checkCouponResponseDTO.getAmount();
                    nativePaymentChecked = amount != 0;
                }
                showPaymentMethod(nativePaymentChecked, amount);
            } else {
                // With the experiment off, the code always subscribes directly. initSubscribe does
                // not use the amount.
                showPaymentMethod(false, selectedItem.getAmount());
            }
            CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", getCtaMode(), FMApplication.getContext().getResources().getString(R.string.clever_club_pdp));
        } else if (v.getId() == R.id.tv_fresh_club_terms_conditions) {
            // Uses a separate one-second guard so that terms taps and subscribe taps do not block
            // each other.
            if (SystemClock.elapsedRealtime() - mLastBtnTermsClickTime < 1000) {
                return;
            }
            mLastBtnTermsClickTime = SystemClock.elapsedRealtime();
            // The terms sheet opens only when the widget has non-blank terms text.
            if (primeWidgetDTO != null && StringUtils.isNotBlank(primeWidgetDTO.getTerms())) {
                TermsAndConditionAction.getTermsAndConditionTask().showBottomSheet(mParentActivity, primeWidgetDTO.getTerms());
            }
        } else if (v.getId() == R.id.tv_testimonial_prev) {
            if (vpClubTestimonials != null) {
                // Steps back one page and stops at 0. For example, index 3 moves to 2, and index 0
                // stays 0.
                int position = vpClubTestimonials.getCurrentItem() != 0 ? vpClubTestimonials.getCurrentItem() - 1 : 0;
                vpClubTestimonials.setCurrentItem(position, true);
            }
        } else if (v.getId() == R.id.tv_testimonial_next) {
            if (vpClubTestimonials != null) {
                // Steps forward one page. It wraps to 0 only when the current index equals
                // getChildCount(), which is the number of page views attached to the pager, not
                // the adapter's page count.
                int position = vpClubTestimonials.getCurrentItem() != vpClubTestimonials.getChildCount() ? vpClubTestimonials.getCurrentItem() + 1 : 0;
                vpClubTestimonials.setCurrentItem(position, true);
            }
        } else if (v.getId() == R.id.tv_fresh_club_coupon_apply) {
            // The apply button toggles. When a coupon is applied, the tap removes it: resetAction
            // clears the state, clearing the text fires the watcher again, and the selected plan's
            // own CTA is restored because the coupon response may have replaced the button text.
            if (isAppliedSuccessfully()) {
                resetAction();
                etFreshClubCoupon.setText("");
                if (selectedItem != null && (StringUtils.isNotBlank(selectedItem.getCta()))) {
                    setCta(selectedItem.getCta());
                }
            } else {
                // Only a non-blank code is sent. Tapping with an empty field does nothing.
                String code = String.valueOf(etFreshClubCoupon.getText());
                if (StringUtils.isNotBlank(code)) {
                    checkCouponAPICall(code);
                }
            }
        }
    }

    /**
     * Clears all coupon state except the entered text and the apply button label. Callers that
     * need those reset handle them separately.
     */
    private void resetAction() {
        tvFreshClubCouponDesc.setVisibility(View.GONE);
        setAppliedSuccessfully(false);
        checkCouponResponseDTO = null;
        freshClubAppliedCode = null;
    }

    /**
     * Sends the code, plus the selected plan's days and amount when a plan is selected, so the
     * server validates the coupon against that plan.
     */
    private void checkCouponAPICall(final String code) {
        mParentActivity.showProgressBar();
        CheckCouponRequestDTO checkCouponRequestDTO = new CheckCouponRequestDTO();
        checkCouponRequestDTO.setCode(code);
        if (selectedItem != null) {
            checkCouponRequestDTO.setDays(selectedItem.getDays());
            checkCouponRequestDTO.setClubAmount(selectedItem.getAmount());
        }
        AppUtility.getBeanFactory().getUserManager().checkFreshClubCoupon(checkCouponRequestDTO, new CallBack() {
            @Override
            public void onFailure(AuthenticationRestError error) {
                // A null error shows no message and logs no event, but the progress bar, keyboard
                // and applied state are still reset.
                if (error != null) {
                    onCheckCouponResponse(false, error.getMessage());
                    clubCouponEvent("failure", code, error.getMessage());
                }
                mParentActivity.hideProgressBar();
                mParentActivity.hideKeyBoard(mParentActivity);
                freshClubAppliedCode = null;
                setAppliedSuccessfully(false);
            }

            @Override
            public void onSuccess(Object object) {
                // The response is stored even when its status is false. setCta then shows its CTA
                // text, or hides the button and coupon box if that text is null.
                checkCouponResponseDTO = (CheckCouponResponseDTO) object;
                if (checkCouponResponseDTO != null) {
                    setCta(checkCouponResponseDTO.getCtaText());
                    // The code is kept only on a positive status, matching isAppliedSuccessfully,
                    // so a rejected code is never sent with the subscribe request.
                    freshClubAppliedCode = checkCouponResponseDTO.getStatus() ? checkCouponResponseDTO.getCode() : null;
                    setAppliedSuccessfully(checkCouponResponseDTO.getStatus());
                    onCheckCouponResponse(checkCouponResponseDTO.getStatus(), checkCouponResponseDTO.getMessage());
                    clubCouponEvent("successful", code, checkCouponResponseDTO.getMessage());
                }
                mParentActivity.hideProgressBar();
                mParentActivity.hideKeyBoard(mParentActivity);
            }
        });
    }

    private void clubCouponEvent(String requestStatus, String coupon, String message) {
        CleverEventPushUtility.getCleverEventPushUtility().triggerClubCouponCleverTap(mParentActivity, "FreshClub coupon", requestStatus, coupon, message);
    }

    /**
     * Builds the subscribe request. The subscription id comes from the shared widget through
     * getPsId, the payment method is always CARDS, and the days are sent as a string (for example,
     * 30 becomes "30"). The coupon code is added only while a coupon is applied.
     */
    private ClubSubscribeDTO getClubSubscribeRequestDTO(boolean nativePayment) {
        ClubSubscribeDTO clubSubscribeDTO = new ClubSubscribeDTO();
        clubSubscribeDTO.setPrimeSubscriptionId(getPsId(AppUtility.getSharedState().getPrimeWidgetDTO()));
        clubSubscribeDTO.setAddress(CatalogueFetchAction.getCatalogueFetchAction().getLastFetchedCatalogAddress());
        clubSubscribeDTO.setPaymentMethod(PaymentGroup.CARDS.toString());
        if (selectedItem != null) {
            clubSubscribeDTO.setDays(selectedItem.getDays() + "");
        }
        if (isAppliedSuccessfully()) {
            clubSubscribeDTO.setCode(freshClubAppliedCode);
        }
        clubSubscribeDTO.setNativePayment(nativePayment);
        return clubSubscribeDTO;
    }


    private void showPaymentMethod(boolean nativePaymentChecked, int amount) {
        if (nativePaymentChecked) {
            NativePaymentPayFragment nativePaymentPayFragment = new NativePaymentPayFragment();
            // The native screen receives the possibly discounted amount and a request built with
            // the native flag set to true. The fragment is shown through the parent with the
            // argument 15.
            nativePaymentPayFragment.setValues(amount, NativePaymentPayFragment.NativePaymentEntrySection.CLUB, getClubSubscribeRequestDTO(true), null, getCtaMode());
            mParentActivity.showFragment(nativePaymentPayFragment, NativePaymentPayFragment.TAG, 15);
        } else {
            initSubscribe();
        }
    }

    /**
     * Sends the subscribe request and branches on the transaction status. INITIATE opens the web
     * payment sheet, SUCCESS resets to the menu with a joined message, and FAILURE or any other
     * status logs a failure and shows a toast.
     */
    private void initSubscribe() {
        mParentActivity.showProgressBar();
        CleverEventPushUtility.getCleverEventPushUtility().triggerClickedWithModeEvent(mParentActivity, "Clicked", getCtaMode(), FMApplication.getContext().getResources().getString(R.string.clever_club_pdp), "pdp");
        AppUtility.getBeanFactory().getUserManager().subscribeFreshClub(getClubSubscribeRequestDTO(false), new CallBack() {
            @Override
            public void onSuccess(Object object) {
                SubscribeToClubMessageDTO subscribeToClubMessageDTO = (SubscribeToClubMessageDTO) object;
                // successKey is replaced before showBottomSheet runs, so handleUri matches the key
                // from this response.
                successKey = subscribeToClubMessageDTO.getSuccessKey();
                switch (subscribeToClubMessageDTO.getTransactionStatus()) {
                    case INITIATE:
                        // The progress bar is not hidden here. It stays until the sheet is closed
                        // or handleUri finishes.
                        showBottomSheet(mParentActivity, subscribeToClubMessageDTO.getPaymentLink());
                        break;
                    case SUCCESS:
                        mParentActivity.hideProgressBar();
                        // Clears the header-dismissed flag and requests a catalogue refresh before
                        // going back to the menu, so the menu reloads with the new membership.
                        AppUtility.getSharedState().setClubHeaderDismissed(false);
                        AppUtility.getSharedState().setShouldFetchCatalogue(true);
                        mParentActivity.clearAlltoMenu();
                        LocalMessageManager.getInstance().send(R.id.msg_fresh_club_joined,
                                new MenuMessageEvent(MenuMessageEvent.MessageEnum.LOCATIONREFRESH, "Location Update", subscribeToClubMessageDTO.getMessage()));
                        CleverEventPushUtility.getCleverEventPushUtility().triggerClubSubscribedCleverTap(mParentActivity, "Subscribed", true, getCtaMode());
                        AppUtility.afClubFreePurchaseEvent();
                        break;
                    case FAILURE:
                        mParentActivity.hideProgressBar();
                        CleverEventPushUtility.getCleverEventPushUtility().triggerClubSubscribedCleverTap(mParentActivity, "Subscribed", false, getCtaMode());
                        Toast.makeText(mParentActivity, "There was a error. Please try again", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        mParentActivity.hideProgressBar();
                        CleverEventPushUtility.getCleverEventPushUtility().triggerClubSubscribedCleverTap(mParentActivity, "Subscribed", false, getCtaMode());
                        Toast.makeText(mParentActivity, "There was a error. Please try again", Toast.LENGTH_SHORT).show();
                        break;
                }

            }

            @Override
            public void onFailure(AuthenticationRestError error) {
                mParentActivity.hideProgressBar();
                // A failed request clears the coupon state, so the user must check the code again
                // before retrying.
                resetAction();
                CleverEventPushUtility.getCleverEventPushUtility().triggerClubSubscribedCleverTap(mParentActivity, "Subscribed", false, getCtaMode());
                if (error != null && StringUtils.isNotBlank(error.getMessage())) {
                    Toast.makeText(mParentActivity, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Intercepts page navigations in the payment sheet to detect when the payment has completed.
     */
    public class CustomWebViewClient extends WebViewClient {

        /**
         * The string overload serves platforms before API 24, and the request overload below
         * serves newer ones. Both delegate to handleUri.
         */
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUri(Uri.parse(url));
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUri(request.getUrl());
        }

        // Once the payment page reaches the success URL, close the sheet and return to the menu
        private boolean handleUri(final Uri uri) {
            String uriStr = uri.toString();
            if (uriStr.contains(successKey) && mParentActivity.getCurrentFragment() instanceof FreshClubPDP) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBottomSheetWebview.dismiss();
                        AppUtility.getSharedState().setClubHeaderDismissed(false);
                        AppUtility.getSharedState().setShouldFetchCatalogue(true);
                        mParentActivity.clearAlltoMenu();
                        LocalMessageManager.getInstance().send(R.id.msg_fresh_club_joined,
                                new MenuMessageEvent(MenuMessageEvent.MessageEnum.LOCATIONREFRESH, "Location Update", "You\u2019ve joined FreshClub!"));
                        mParentActivity.hideProgressBar();
                    }
                }, 3000);
                CleverEventPushUtility.getCleverEventPushUtility().triggerClubSubscribedCleverTap(mParentActivity, "Subscribed", true, getCtaMode());
            }

            return false;
        }

        /**
         * Delegates to WebViewClient's default, which cancels the load on an SSL error.
         */
        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler,
                                       SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

    }

    /**
     * Handles a tap on a plan. It stores the plan and shows its CTA. If the coupon field has text,
     * the coupon state is cleared, because any earlier check used the previous plan's days and
     * amount; the entered text itself is kept.
     */
    @Override
    public void OnItemClickListener(PrimePricingDTO myListData) {
        selectedItem = myListData;
        setCta(selectedItem.getCta());
        if (etFreshClubCoupon != null && StringUtils.isNotBlank(etFreshClubCoupon.getText())) {
            resetAction();
        }
        // Logs the plan's ddm value, turned into a string, as the event mode.
        CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", myListData.getDdm() + "");
    }

    public String getCtaMode() {
        return ctaMode;
    }

    public void setCtaMode(String ctaMode) {
        this.ctaMode = ctaMode;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mParentActivity != null) {
            // Refreshes the parent's nav bar items for this screen on every resume, including a
            // return from the native payment screen.
            mParentActivity.handleNavbarItems(FreshClubPDP.TAG_ScreenName);
        }
    }

    /**
     * Native payment is used only when the experiment is in the "VARIANT" variant.
     */
    private boolean isNativePaymentEnabled() {
        return ABActionHelper.getAbActionHelper().isVariantEnabled(ABExperimentConfig.NATIVE_PAYMENT_EXPERIMENT, "VARIANT");
    }

    /**
     * Any change to the coupon text, including a programmatic setText, invalidates the previous
     * check. freshClubAppliedCode is not cleared here, but with isAppliedSuccessfully false it is
     * not sent.
     */
    public final TextWatcher onCouponTextChangeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            tvFreshClubCouponDesc.setVisibility(View.GONE);
            setAppliedSuccessfully(false);
            checkCouponResponseDTO = null;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Shows the message only when it is non-blank. A true status uses R.color.color_code_2ebd59
     * and the remove label, so the next tap removes the coupon. A false status uses
     * R.color.color_code_da0032 and the check label.
     */
    private void onCheckCouponResponse(boolean status, String message) {
        tvFreshClubCouponDesc.setVisibility(View.GONE);
        if (StringUtils.isNotBlank(message)) {
            tvFreshClubCouponDesc.setText(message);
            tvFreshClubCouponDesc.setVisibility(View.VISIBLE);
        }
        if (status) {
            tvFreshClubCouponDesc.setTextColor(ContextCompat.getColor(mParentActivity, R.color.color_code_2ebd59));
            freshClubCouponApply.setText(FMApplication.getContext().getResources().getString(R.string.remove));
        } else {
            tvFreshClubCouponDesc.setTextColor(ContextCompat.getColor(mParentActivity, R.color.color_code_da0032));
            freshClubCouponApply.setText(FMApplication.getContext().getResources().getString(R.string.check));
        }
    }

    /**
     * Read by onClick and getClubSubscribeRequestDTO to choose between removing or checking a
     * coupon and to decide whether to send the code.
     */
    public boolean isAppliedSuccessfully() {
        return isAppliedSuccessfully;
    }

    /**
     * Called with false by resetAction, the text watcher and a failed check, and with the response
     * status after a successful check.
     */
    public void setAppliedSuccessfully(boolean appliedSuccessfully) {
        isAppliedSuccessfully = appliedSuccessfully;
    }
}
