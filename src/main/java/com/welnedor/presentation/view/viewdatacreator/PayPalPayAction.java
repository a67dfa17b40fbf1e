/*
 * Builds the PayPal row on the native payment screen, opens the PayPal linking page in a Chrome
 * custom tab, collects device data through the Magnes SDK, and opens the PayPal option selection
 * screen. initPayPal writes the row's container and radio button into fields of the given fragment
 * and appends the row to the fragment's base layout, so the fragment owns selection handling
 * afterwards. Both the row and the linking redirect depend on Chrome being installed. One shared
 * instance is created lazily, and its Magnes settings are rebuilt on every device-data call.
 */
package com.welnedor.presentation.view.viewdatacreator;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.domain.model.AddressDTO;
import com.welnedor.domain.model.MagnesSdkResponse;
import com.welnedor.domain.model.MessageType;
import com.welnedor.domain.model.PaymentGroup;
import com.welnedor.domain.model.PaymentMethodOptionDTO;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.fragment.payment.NativePaymentPayFragment;
import com.welnedor.presentation.view.fragment.payment.PaymentFragment;
import com.welnedor.presentation.view.fragment.payment.paypal.PayPalOptionSelectionFragment;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.StringUtils;
import com.welnedor.util.WelneDorConstant;
import com.welnedor.util.glide.GlideApp;

import java.util.ArrayList;

import lib.android.paypal.com.magnessdk.Environment;
import lib.android.paypal.com.magnessdk.MagnesResult;
import lib.android.paypal.com.magnessdk.MagnesSDK;
import lib.android.paypal.com.magnessdk.MagnesSettings;

public class PayPalPayAction {
    public static PayPalPayAction payPalPayAction = null;
    /**
     * This field is replaced on every call to magnesSDKAction.
     */
    public MagnesSettings magnesSettings = null;

    public static PayPalPayAction getPayPalPayAction() {
        if (payPalPayAction == null) {
            payPalPayAction = new PayPalPayAction();
        }
        return payPalPayAction;
    }

    public void initPayPal(final MainActivity activity, final NativePaymentPayFragment fragment, final View.OnClickListener paypalClickListener) {
        final PaymentGroup paymentGroup = PaymentGroup.PAYPAL;
        // The shared map must hold a PAYPAL entry. Its options are copied into a new list before
        // being read.
        final ArrayList<PaymentMethodOptionDTO> alPaypalOptions = new ArrayList<>(AppUtility.getSharedState().getPaymentMethodsHashMap()
                .get(paymentGroup).getPaymentOptions());

        // Without options or without Chrome, nothing is added and the fragment's PayPal fields are
        // left untouched.
        if (CollectionUtils.isNotEmpty(alPaypalOptions) && AppUtility.isPackageInstalled(activity, "com.android.chrome")) {
            // Only the first PayPal option is rendered; any further options are ignored here.
            final PaymentMethodOptionDTO payPalOption = alPaypalOptions.get(0);

            final View viewPayPal = activity.getLayoutInflater().inflate(R.layout.payment_options_paypal, null);

            TextView tvPaypalHeader = (TextView) viewPayPal.findViewById(R.id.payment_paypal_header);
            tvPaypalHeader.setText(AppUtility.getPaymentGroupHeaderName(paymentGroup));

            // These fragment fields are rebound on each call, so calling this twice appends two
            // rows and leaves the fields pointing at the newest one.
            fragment.llPaymentPaypalItem = (LinearLayout) viewPayPal.findViewById(R.id.payment_paypal_item);
            fragment.rbPaypal = (RadioButton) viewPayPal.findViewById(R.id.payment_paypal_item_checkbox);
            ImageView ivPaypalItemImage = (ImageView) viewPayPal.findViewById(R.id.payment_paypal_item_image);
            TextView tvPaypalItemTitle = (TextView) viewPayPal.findViewById(R.id.payment_paypal_item_title);
            TextView tvPaypalUserEmail = (TextView) viewPayPal.findViewById(R.id.tv_paypal_user_email);
            TextView tvPaypalOffer = (TextView) viewPayPal.findViewById(R.id.tv_paypal_offer);

            View viewDivider = viewPayPal.findViewById(R.id.paypal_view_divider);
            viewDivider.setVisibility(View.GONE);

            // A thumbnail multiplier of 0.25 loads a quarter-size preview first, while the full
            // image is fetched.
            GlideApp.with(activity).load(payPalOption.getImageUrl()).thumbnail(0.25f).into(ivPaypalItemImage);

            tvPaypalItemTitle.setText(payPalOption.getName());

            tvPaypalUserEmail.setVisibility(View.GONE);
            // The account email shows only for a deeplink option whose wallet is linked and has a
            // non-blank email. In that case a non-blank linked title also replaces the plain name.
            if (payPalOption.isDeeplink() && payPalOption.getWalletOption() != null
                    && payPalOption.getWalletOption().isLinked() && StringUtils.isNotBlank(payPalOption.getWalletOption().getEmail())) {
                tvPaypalUserEmail.setText("Account: " + payPalOption.getWalletOption().getEmail());
                tvPaypalUserEmail.setVisibility(View.VISIBLE);
                if (StringUtils.isNotBlank(payPalOption.getLinkedTitle())) {
                    tvPaypalItemTitle.setText(payPalOption.getLinkedTitle());
                }
            }

            tvPaypalOffer.setVisibility(View.GONE);
            if (StringUtils.isNotBlank(payPalOption.getMessage())) {
                tvPaypalOffer.setText(payPalOption.getMessage());
                tvPaypalOffer.setVisibility(View.VISIBLE);
            }

            // Branches are checked in order, so isEnabled matters only when the type is neither
            // NORMAL nor ALERT. A disabled NORMAL option stays clickable at full alpha. An enabled
            // option of any other type matches no branch and keeps the layout defaults.
            if (payPalOption.getMessageType() == MessageType.NORMAL) {
                tvPaypalOffer.setTextColor(ContextCompat.getColor(activity, R.color.color_code_468ee5));
                fragment.llPaymentPaypalItem.setOnClickListener(paypalClickListener);
                fragment.llPaymentPaypalItem.setAlpha(1f);
            } else if (payPalOption.getMessageType() == MessageType.ALERT) {
                tvPaypalOffer.setTextColor(ContextCompat.getColor(activity, R.color.color_code_c30016));
                fragment.llPaymentPaypalItem.setOnClickListener(paypalClickListener);
                fragment.llPaymentPaypalItem.setAlpha(1f);
            } else if (payPalOption.getMessageType() == MessageType.CRITICAL || !payPalOption.isEnabled()) {
                tvPaypalOffer.setTextColor(ContextCompat.getColor(activity, R.color.color_code_c30016));
                fragment.llPaymentPaypalItem.setOnClickListener(null);
                fragment.llPaymentPaypalItem.setAlpha(0.36f);
            }

            // The radio button ignores direct taps, so selection goes through the row's click
            // listener only.
            fragment.rbPaypal.setClickable(false);

            fragment.llNativePaymentBase.addView(viewPayPal);
        }
    }

    /**
     * Opens the PayPal linking URL in a Chrome custom tab pinned to the Chrome package. The result
     * comes back to the activity with request code PAYPAL_LINKING. A blank URL does nothing.
     */
    public void initiatePayPalLinkingRedirection(MainActivity activity, String paypalWebUrl) {
        if (StringUtils.isNotBlank(paypalWebUrl)) {
            if (AppUtility.isPackageInstalled(activity, "com.android.chrome")) {
                CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                customTabsIntent.intent.setPackage("com.android.chrome");
                // The shared flag is cleared before each launch, so every linking attempt starts
                // from false.
                AppUtility.getSharedState().setFromPayPalProcessCompletePage(false);
                customTabsIntent.intent.setData(Uri.parse(paypalWebUrl));
                // The custom tab's intent is pinned to the Chrome package and started for a
                // result, so the outcome comes back through the activity's result handling.
                activity.startActivityForResult(customTabsIntent.intent, WelneDorConstant.RequestCode.PAYPAL_LINKING);
            } else {
                // When Chrome is missing, the user gets a short toast and no redirect happens.
                Toast.makeText(activity, FMApplication.getContext().getResources().getString(R.string.unable_to_locate_chrome_app), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public MagnesSdkResponse magnesSDKAction(Activity activity) {
        MagnesSdkResponse magnesResponse = new MagnesSdkResponse();
        try {
            // The settings target the LIVE environment and are rebuilt, and the SDK is set up
            // again, on every call.
            magnesSettings = new MagnesSettings.Builder(activity)
                    .setMagnesEnvironment(Environment.LIVE).build();
            MagnesSDK.getInstance().setUp(magnesSettings);
            MagnesResult magnesResult = MagnesSDK.getInstance().collectAndSubmit(activity);
            // The device info is serialized with an indent of 2 before being stored in the
            // response.
            magnesResponse.setDeviceInfo(magnesResult.getDeviceInfo().toString(2));
            magnesResponse.setPaypalUUID(magnesResult.getPaypalClientMetaDataId());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return magnesResponse;
    }

    /**
     * The calling payment fragment, option, address and order flag are handed to the new fragment
     * before it is shown under its TAG.
     */
    public void showPayPalOptionSelectionFragment(MainActivity activity, PaymentFragment fragment, PaymentMethodOptionDTO payPalOption, AddressDTO addressDTO, boolean isOrderPaymentProcess) {
        PayPalOptionSelectionFragment payPalOptionSelectionFragment = new PayPalOptionSelectionFragment();
        payPalOptionSelectionFragment.setPaypalOptionSelectionData(fragment, payPalOption, addressDTO, isOrderPaymentProcess);
        activity.showFragment(payPalOptionSelectionFragment, PayPalOptionSelectionFragment.TAG);
    }
}
