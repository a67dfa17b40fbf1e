package com.welnedor.presentation.view.fragment.payment;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import com.welnedor.R;
import com.welnedor.data.models.response.ValidateCartResponse;
import com.welnedor.domain.model.PaymentGroup;
import com.welnedor.domain.model.PaymentMethodOptionDTO;
import com.welnedor.domain.model.PaymentOptionDTO;
import com.welnedor.presentation.helper.PaymentOptionClickListener;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.viewcontroller.PaymentViewController;
import com.welnedor.util.AppUtility;
import com.welnedor.util.StringUtils;
import com.welnedor.util.localmessagemanager.LocalMessageCallback;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.razorpay.Razorpay;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONObject;

public class PaymentFragment extends BaseFragment implements
        View.OnClickListener, PaymentOptionClickListener, LocalMessageCallback {

    public static final String TAG = PaymentFragment.class.getSimpleName();
    public Razorpay razorpay;
    private ValidateCartResponse validateCartResponse = AppUtility.getSharedState().getValidateCartResponse();
    private PaymentGroup currentSelection;
    public boolean isValidateCallHappen;
    private PaymentViewController paymentViewController;
    private PaymentOptionDTO currentPaymentOptionDTO;
    private PaymentMethodOptionDTO currentPaymentMethodOptionDTO;
    private String paymentMethod;
    private String currentOrderId;
    private Button bottomButton;
    private Dialog bottomSheetPaymentWebview;
    private TextView payButtonText;
    private TextView tvPaymentGrandTotal;

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setCurrentOrderId(String currentOrderId) {
        this.currentOrderId = currentOrderId;
    }

    public void setCurrentPaymentMethodOptionDTO(PaymentMethodOptionDTO currentPaymentMethodOptionDTO) {
        this.currentPaymentMethodOptionDTO = currentPaymentMethodOptionDTO;
    }

    public void setCurrentPaymentOptionDTO(PaymentOptionDTO currentPaymentOptionDTO) {
        this.currentPaymentOptionDTO = currentPaymentOptionDTO;
    }

    public void setCurrentSelection(PaymentGroup currentSelection) {
        this.currentSelection = currentSelection;
    }

    public void setPayButtonValues() {
        if (this.validateCartResponse != null) {
            if (AppUtility.getSharedState().checkoutCTAOld()) {
                payButtonText.setText(String.format("Pay %s", AppUtility.addRuppeSymbolWithOutSpace("" + this.validateCartResponse.getCart().getPaymentDetails().getPayableAmount())));
            } else {
                payButtonText.setText("Place Order");
            }
            tvPaymentGrandTotal.setText(AppUtility.addRuppeSymbolWithOutSpace("" + this.validateCartResponse.getCart().getPaymentDetails().getPayableAmount()));
        }

    }

    public void resetDataOnBackPress() {
        if (isAdded()) {
            clearAllPaymentSelection(PaymentGroup.DEFAULT);
            setCurrentSelection(null);
            setCurrentPaymentOptionDTO(null);
            setCurrentPaymentMethodOptionDTO(null);
        }

    }

    public void setValidateCallHappen(boolean validateCallHappen) {
        isValidateCallHappen = validateCallHappen;
    }

    public void updateValidateCartResponse(ValidateCartResponse validateCartResponse) {
        this.validateCartResponse = validateCartResponse;
    }

    public class CustomWebViewClient extends WebViewClient {

        public String succKey = AppUtility.getSharedState().getPaymentOptionInfo().getSuccessKey().toLowerCase();
        public String mobileReturnUrl = AppUtility.getSharedState().getPaymentOptionInfo().getMobileReturnUrl().toLowerCase();


        public CustomWebViewClient(String succKey, String mobileReturnUrl) {
            this.succKey = succKey;
            this.mobileReturnUrl = mobileReturnUrl;

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            return handleUri(uri);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            return handleUri(uri);
        }

        // Closes the sheet once the return URL is reached and reports success or failure
        private boolean handleUri(final Uri uri) {
            String url = uri.toString();
            Pattern pattern = Pattern.compile(mobileReturnUrl);
            Matcher matcher = pattern.matcher(url.toLowerCase());
            boolean isMatch = matcher.matches();
            if (isMatch) {
                bottomSheetPaymentWebview.dismiss();
                if (url.toLowerCase().contains(succKey)) {
                    postOrderCreated(true);
                    onBottomSheetEvent(true);
                } else {
                    postOrderCreated(false);
                    onBottomSheetEvent(false);
                }
            }

            return false;
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler,
                                       final SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

    }

    public class SodexoCustomWebViewClient extends WebViewClient {

        public String succKey = "";
        public String mobileReturnUrl = "";

        public SodexoCustomWebViewClient(String succKey, String mobileReturnUrl) {
            this.succKey = succKey;
            this.mobileReturnUrl = mobileReturnUrl;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            return handleUri(uri);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            return handleUri(uri);
        }

        // Matches the return URL anywhere in the loaded URL
        private boolean handleUri(final Uri uri) {
            String url = uri.toString();
            String patrn = ".*" + mobileReturnUrl + ".*";
            Pattern pattern = Pattern.compile(patrn);
            Matcher matcher = pattern.matcher(url.toLowerCase());
            boolean isMatch = matcher.matches();
            if (isMatch) {
                bottomSheetPaymentWebview.dismiss();
                if (url.toLowerCase().contains(succKey)) {
                    postOrderCreated(true);
                    onBottomSheetEvent(true);
                } else {
                    postOrderCreated(false);
                    onBottomSheetEvent(false);
                }
            }

            return false;
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler,
                                       final SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

    }

    public void showBottomSheet(Activity ctx, String url, WebViewClient webViewClient) {
        View view = ctx.getLayoutInflater().inflate(R.layout.dialog_privacy, null);
        TextView back = view.findViewById(R.id.back);
        TextView title = view.findViewById(R.id.title);
        ProgressBar progressBar = view.findViewById(R.id.progressBar);
        WebView webView = view.findViewById(R.id.webview);
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
            }
        });
        WebSettings webSettings = webView.getSettings();

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);

        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webView.setScrollbarFadingEnabled(false);

        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(url);
        bottomSheetPaymentWebview = new Dialog(ctx, R.style.MaterialDialogSheet);
        bottomSheetPaymentWebview.setContentView(view);
        bottomSheetPaymentWebview.setCancelable(true);
        bottomSheetPaymentWebview.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
        bottomSheetPaymentWebview.getWindow().setGravity(Gravity.BOTTOM);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetPaymentWebview.dismiss();
                postOrderCreated(false);
                onBottomSheetEvent(false);
            }
        });

        if (mParentActivity != null && bottomSheetPaymentWebview != null) {
            bottomSheetPaymentWebview.setOnKeyListener(new Dialog.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        bottomSheetPaymentWebview.dismiss();

                        postOrderCreated(false);
                        onBottomSheetEvent(false);
                    }
                    return true; // pretend we've processed it
                }
            });
        }
        bottomSheetPaymentWebview.show();
    }


    public void showRazorPayBottomSheet(Activity ctx, JSONObject razorpayData) {


        View view = ctx.getLayoutInflater().inflate(R.layout.dialog_privacy, null);
        TextView back = view.findViewById(R.id.back);
        TextView title = view.findViewById(R.id.title);
        ProgressBar progressBar = view.findViewById(R.id.progressBar);
        WebView webView = view.findViewById(R.id.webview);

        razorpay.setWebView(webView);
        bottomSheetPaymentWebview = new Dialog(ctx, R.style.MaterialDialogSheet);
        bottomSheetPaymentWebview.setContentView(view);
        bottomSheetPaymentWebview.setCancelable(true);
        bottomSheetPaymentWebview.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
        bottomSheetPaymentWebview.getWindow().setGravity(Gravity.BOTTOM);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetPaymentWebview.dismiss();
                postOrderCreated(false);
                onBottomSheetEvent(false);

            }
        });
        if (mParentActivity != null && bottomSheetPaymentWebview != null) {
            bottomSheetPaymentWebview.setOnKeyListener(new Dialog.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        bottomSheetPaymentWebview.dismiss();
                        postOrderCreated(false);
                        onBottomSheetEvent(false);
                    }
                    return true; // pretend we've processed it
                }
            });
        }
        bottomSheetPaymentWebview.show();
        try {
            razorpay.submit(razorpayData, new PaymentResultWithDataListener() {
                @Override
                public void onPaymentSuccess(String s, PaymentData paymentData) {
                    if (mParentActivity != null) {
                        bottomSheetPaymentWebview.dismiss();
                        paymentViewController.sendKeyToBackend(paymentData.getOrderId(), paymentData.getPaymentId());
                        postOrderCreated(true);
                    }
                }

                @Override
                public void onPaymentError(int i, String s, PaymentData paymentData) {
                    Toast.makeText(getActivity(), s + paymentData, Toast.LENGTH_LONG).show();
                    postOrderCreated(false);
                    bottomSheetPaymentWebview.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts the order for the given payment option and payment group.
     *
     * @param currentPaymentOptionDTO
     * @param paymentOptionIdentifier
     * @param group
     */
    @Override
    public void startPayment(PaymentOptionDTO currentPaymentOptionDTO, String paymentOptionIdentifier, final PaymentGroup group) {
        if (mParentActivity.getCurrentFragment() instanceof PaymentFragment) {
            bottomButton.setEnabled(false);
            bottomButton.setClickable(false);
        }
        String paymentVendor = null;
        if (getCurrentPaymentOptionDTO().getSavedCardDTO() != null) {
            paymentVendor = getCurrentPaymentOptionDTO().getSavedCardDTO().getPaymentGateway();
        }
        mParentActivity.showProgressBar();

        switch (group) {
            case WALLET:
            case PAYTM:
                if (currentPaymentOptionDTO.getPaymentMethodOptionDTO() != null && currentPaymentOptionDTO.getPaymentMethodOptionDTO().getWalletOption() != null && currentPaymentOptionDTO.getPaymentMethodOptionDTO().getWalletOption().isLinked() && currentPaymentOptionDTO.getPaymentMethodOptionDTO().isDeeplink()) {
                    if (StringUtils.isNotBlank(currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode())
                            && currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode().equalsIgnoreCase(PaymentGroup.AMAZON_PAY.name())) {
                        AppUtility.getSharedState().setDisableBackPress(true);
                    }
                    initiateOrder(currentPaymentOptionDTO, paymentOptionIdentifier, group, "ONLINE", true, null, null);
                } else {
                    initiateOrder(currentPaymentOptionDTO, paymentOptionIdentifier, group, "ONLINE", false, null, null);
                }
                break;
            case NEW_CARD:
            case CARDS:
            case NETBANKING:
                if (paymentVendor != null && paymentVendor.equalsIgnoreCase("razorpay")) {
                    initiateOrder(currentPaymentOptionDTO, paymentOptionIdentifier, group, "ONLINE", false, currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode(), paymentVendor);
                } else {
                    initiateOrder(currentPaymentOptionDTO, paymentOptionIdentifier, group, "ONLINE", false, currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode(), null);
                }

                break;
            case PAY_LATER:
                if (currentPaymentOptionDTO != null && currentPaymentOptionDTO.getPaymentMethodOptionDTO() != null) {
                    if (currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode().equalsIgnoreCase("LazyPay")) {
                        initiateOrder(currentPaymentOptionDTO, paymentOptionIdentifier, group, "ONLINE", false, null, null);
                    } else if (currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode().equalsIgnoreCase("Simpl")) {
                        initiateSimplOrder(currentPaymentOptionDTO, paymentOptionIdentifier, group, "SIMPL");
                    } else if (currentPaymentOptionDTO.getPaymentMethodOptionDTO().getCode().equalsIgnoreCase("PAYTM_POSTPAID")) {
                        initiateOrder(currentPaymentOptionDTO, paymentOptionIdentifier, group, "ONLINE", true, null, null);
                    }
                }
                break;
            case CASH:
                initiateOrder(currentPaymentOptionDTO, paymentOptionIdentifier, group, "COD", false, null, null);
                break;
            case FOOD_WALLET:
                if (currentPaymentOptionDTO != null && currentPaymentOptionDTO.getSavedCardDTO() != null
                        && currentPaymentOptionDTO.getSavedCardDTO().getCard_token() != null && currentPaymentOptionDTO.getSavedCardDTO().getCard_token() != null) {
                    AppUtility.getBeanFactory().getPaymentManager().setSodexoid(currentPaymentOptionDTO.getSavedCardDTO().getCard_token());
                } else {
                    AppUtility.getBeanFactory().getPaymentManager().setSodexoid("");
                }
                initiateOrder(currentPaymentOptionDTO, paymentOptionIdentifier, group, "ONLINE", false, null, null);
                break;
            case UPI:
                initiateOrder(currentPaymentOptionDTO, paymentOptionIdentifier, group, "ONLINE", false, null, null);
                break;

            case GOOGLE_TEZ:
                initiateOrder(currentPaymentOptionDTO, paymentOptionIdentifier, group, "ONLINE", false, null, null);
                break;

            case PAYPAL:
                if (currentPaymentOptionDTO.getPaymentMethodOptionDTO() != null && currentPaymentOptionDTO.getPaymentMethodOptionDTO().getWalletOption() != null && currentPaymentOptionDTO.getPaymentMethodOptionDTO().getWalletOption().isLinked() && currentPaymentOptionDTO.getPaymentMethodOptionDTO().isDeeplink()) {
                    initiateOrder(currentPaymentOptionDTO, paymentOptionIdentifier, group, "ONLINE", true, null, null);
                } else {
                    initiateOrder(currentPaymentOptionDTO, paymentOptionIdentifier, group, "ONLINE", false, null, null);
                }
                break;

            case PHONEPE:
                initiateOrder(currentPaymentOptionDTO, paymentOptionIdentifier, group, "ONLINE", false, null, null);
                break;

            default:
                initiateOrder(currentPaymentOptionDTO, paymentOptionIdentifier, group, "ONLINE", false, null, null);
                break;
        }
    }







}
