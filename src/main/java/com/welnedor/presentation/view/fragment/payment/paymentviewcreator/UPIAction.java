/*
 * Builds the UPI section of the native payment screen and attaches it to the fragment. initUPI
 * inflates the section layout and reads the UPI entry from the shared-state payment map. It then
 * drops options that AppUtility.isUPIPaymentOptionEnabled rejects for the given regional codes.
 * Only if any remain does it create a UPIAdapter, store it in the fragment's adPaymentUpiAdapter
 * and append the view to llNativePaymentBase. ResetSelectedPaymentAction later reads that same
 * adapter field to clear its selection.
 */
package com.welnedor.presentation.view.fragment.payment.paymentviewcreator;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.domain.model.PaymentGroup;
import com.welnedor.domain.model.PaymentMethodOptionDTO;
import com.welnedor.domain.model.PaymentMethods;
import com.welnedor.presentation.helper.PaymentOptionClickListener;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.adapter.payment.UPIAdapter;
import com.welnedor.presentation.view.fragment.payment.NativePaymentPayFragment;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class UPIAction implements Serializable {
    public static UPIAction upiAction;

    /**
     * Returns one shared instance, creating it only on the first call.
     */
    public static UPIAction getUpiAction() {
        if (null == upiAction) {
            upiAction = new UPIAction();
        }
        return upiAction;
    }

    /**
     * Precondition: the shared-state map must hold a PaymentGroup.UPI entry, because
     * paymentMethods is dereferenced without a null check.
     */
    public void initUPI(MainActivity activity, NativePaymentPayFragment nativePaymentPayFragment, Set<String> regionalCodesRetrieved, PaymentOptionClickListener paymentOptionClickListener) {
        // Inflated with a null parent, so the view is detached until addView below, and it is
        // discarded if no option survives filtering.
        View paymentUPIView = activity.getLayoutInflater().inflate(R.layout.payment_option_upi, null);
        TextView upiOfferMessage = paymentUPIView.findViewById(R.id.payment_upi_offer);
        View upiHeaderDivider = paymentUPIView.findViewById(R.id.payment_upi_view_divider);
        TextView upiHeader = paymentUPIView.findViewById(R.id.payment_upi_header);
        RecyclerView rvUpi = paymentUPIView.findViewById(R.id.rv_payment_upi);
        rvUpi.setLayoutManager(new LinearLayoutManager(activity));
        PaymentGroup paymentGroup;
        paymentGroup = PaymentGroup.UPI;
        PaymentMethods paymentMethods = AppUtility.getSharedState().getPaymentMethodsHashMap().get(paymentGroup);
        upiHeader.setText(AppUtility.getPaymentGroupHeaderName(paymentGroup));
        // Built as a new list so that removing disabled options below leaves the list held in
        // shared state unchanged.
        ArrayList<PaymentMethodOptionDTO> upiPaymentOptions = new ArrayList<>(paymentMethods.getPaymentOptions());

        // Drop the UPI options that are not enabled
        Iterator<PaymentMethodOptionDTO> iterator = upiPaymentOptions.iterator();
        // Iterator.remove is used because removing through the list inside a for-each loop would
        // throw ConcurrentModificationException. Example: options A, B, C with B disabled leave A
        // and C in their original order.
        while (iterator.hasNext()) {
            PaymentMethodOptionDTO option = iterator.next();
            if (!AppUtility.isUPIPaymentOptionEnabled(option, regionalCodesRetrieved, true)) {
                iterator.remove();
            }
        }
        // When every option is filtered out, no adapter is created and nothing is added, so
        // adPaymentUpiAdapter keeps its previous value.
        if (CollectionUtils.isNotEmpty(upiPaymentOptions)) {
            nativePaymentPayFragment.adPaymentUpiAdapter = new UPIAdapter(activity, paymentOptionClickListener, upiPaymentOptions);
            rvUpi.setAdapter(nativePaymentPayFragment.adPaymentUpiAdapter);
            // The offer text and divider start hidden and are shown together, only when the UPI
            // entry has a non-null offer message.
            upiOfferMessage.setVisibility(View.GONE);
            upiHeaderDivider.setVisibility(View.GONE);
            if (AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.UPI).getOfferMessage() != null) {
                upiOfferMessage.setText(AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.UPI).getOfferMessage());
                upiOfferMessage.setVisibility(View.VISIBLE);
                upiHeaderDivider.setVisibility(View.VISIBLE);
            }
            // Sections appear in llNativePaymentBase in the order their init methods are called.
            nativePaymentPayFragment.llNativePaymentBase.addView(paymentUPIView);
        }

    }
}
