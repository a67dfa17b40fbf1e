/*
 * Adds the GOOGLE_TEZ payment row to the native payment screen when its first payment option
 * passes AppUtility.isUPIPaymentOptionEnabled for the given razorPayFlows. The row layout and its
 * radio button are stored on the fragment's public fields so fragment code can use them after this
 * method returns, and the inflated view is appended to llNativePaymentBase. The option's message
 * type decides the message colour, whether the row takes clicks, and how opaque it is.
 */
package com.welnedor.presentation.view.fragment.payment.paymentviewcreator;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welnedor.R;
import com.welnedor.domain.model.MessageType;
import com.welnedor.domain.model.PaymentGroup;
import com.welnedor.domain.model.PaymentMethodOptionDTO;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.fragment.payment.NativePaymentPayFragment;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.StringUtils;
import com.welnedor.util.glide.GlideApp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class GoogleTezAction implements Serializable {

    /**
     * Shared instance, created lazily by getGoogleTezAction on first use.
     */
    public static GoogleTezAction googleTezAction;

    public static GoogleTezAction getGoogleTezAction() {
        if (googleTezAction == null) {
            googleTezAction = new GoogleTezAction();
        }
        return googleTezAction;
    }

    /**
     * Precondition: the shared map must hold a GOOGLE_TEZ entry with a non-null options list,
     * since both are used directly when building the copy below.
     */
    public void initGoogleTez(MainActivity mainActivity, NativePaymentPayFragment nativePaymentPayFragment,
                              Set<String> razorPayFlows,
                              View.OnClickListener onGoogleTezClickListener) {

        List<PaymentMethodOptionDTO> paymentMethodOptionDTOS = new ArrayList<>(AppUtility.getSharedState().getPaymentMethodsHashMap().
                get(PaymentGroup.GOOGLE_TEZ).getPaymentOptions());

        if (CollectionUtils.isNotEmpty(paymentMethodOptionDTOS)) {
            // Only the first option is shown; any further options are not read.
            PaymentMethodOptionDTO paymentMethodOptionDTO = paymentMethodOptionDTOS.get(0);
            // The true argument is passed to isUPIPaymentOptionEnabled unchanged; when it returns
            // false nothing is added to the screen.
            if (AppUtility.isUPIPaymentOptionEnabled(paymentMethodOptionDTO, razorPayFlows, true)) {
                View viewGoogleTezPayment = mainActivity.getLayoutInflater().inflate(R.layout.payment_options_google_by_tez, null);
                TextView tvPaymentHeaderGoogleTez = viewGoogleTezPayment.findViewById(R.id.payment_google_tez_header);
                tvPaymentHeaderGoogleTez.setText(AppUtility.getPaymentGroupHeaderName(PaymentGroup.GOOGLE_TEZ));
                LinearLayout paymentOptionGoogleTezLayout = viewGoogleTezPayment.findViewById(R.id.payment_google_tez_item);
                // Stored on the fragment's public fields so fragment code can reach this row and
                // radio button after this method returns.
                nativePaymentPayFragment.llPaymentGoogleTezItem = paymentOptionGoogleTezLayout;
                RadioButton rbGoogleTez = viewGoogleTezPayment.findViewById(R.id.payment_google_tez_item_checkbox);
                nativePaymentPayFragment.rbGoogleTez = rbGoogleTez;
                ImageView ivGoogleTez = viewGoogleTezPayment.findViewById(R.id.payment_google_tez_item_image);
                TextView tvGoogleTezTitle = viewGoogleTezPayment.findViewById(R.id.payment_google_tez_item_title);
                TextView tvGoogleTezOfferMessage = viewGoogleTezPayment.findViewById(R.id.tv_tez_offer);
                viewGoogleTezPayment.findViewById(R.id.tez_view_divider).setVisibility(View.GONE);

                // Glide first shows a quarter-size copy of the image (thumbnail 0.25) while the
                // full image loads.
                GlideApp.with(mainActivity).load(paymentMethodOptionDTO.getImageUrl()).thumbnail(0.25f).into(ivGoogleTez);
                tvGoogleTezTitle.setText(paymentMethodOptionDTO.getName());
                // The message starts hidden and is shown only when its text is not blank.
                tvGoogleTezOfferMessage.setVisibility(View.GONE);
                if (StringUtils.isNotBlank(paymentMethodOptionDTO.getMessage())) {
                    tvGoogleTezOfferMessage.setText(paymentMethodOptionDTO.getMessage());
                    tvGoogleTezOfferMessage.setVisibility(View.VISIBLE);
                }
                // NORMAL and ALERT rows stay clickable at full opacity and differ only in message
                // colour. A CRITICAL message or a disabled option removes the listener and dims
                // the row to 0.36. Branch order matters: a disabled option whose type is NORMAL or
                // ALERT takes an earlier branch and stays clickable, and any other type leaves the
                // listener unset and the alpha as the layout defines it.
                if (paymentMethodOptionDTO.getMessageType() == MessageType.NORMAL) {
                    tvGoogleTezOfferMessage.setTextColor(ContextCompat.getColor(mainActivity, R.color.color_code_468ee5));
                    nativePaymentPayFragment.llPaymentGoogleTezItem.setOnClickListener(onGoogleTezClickListener);
                    nativePaymentPayFragment.llPaymentGoogleTezItem.setAlpha(1.0f);
                } else if (paymentMethodOptionDTO.getMessageType() == MessageType.ALERT) {
                    tvGoogleTezOfferMessage.setTextColor(ContextCompat.getColor(mainActivity, R.color.color_code_c30016));
                    nativePaymentPayFragment.llPaymentGoogleTezItem.setOnClickListener(onGoogleTezClickListener);
                    nativePaymentPayFragment.llPaymentGoogleTezItem.setAlpha(1.0f);
                } else if (paymentMethodOptionDTO.getMessageType() == MessageType.CRITICAL || !paymentMethodOptionDTO.isEnabled()) {
                    tvGoogleTezOfferMessage.setTextColor(ContextCompat.getColor(mainActivity, R.color.color_code_c30016));
                    nativePaymentPayFragment.llPaymentGoogleTezItem.setOnClickListener(null);
                    nativePaymentPayFragment.llPaymentGoogleTezItem.setAlpha(0.36f);
                }
                // The radio button does not react to taps itself; only the row carries a click
                // listener.
                nativePaymentPayFragment.rbGoogleTez.setClickable(false);

                nativePaymentPayFragment.llNativePaymentBase.addView(viewGoogleTezPayment);

            }
        }


    }

}
