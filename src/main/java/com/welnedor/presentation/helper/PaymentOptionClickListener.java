/*
 * Listener for payment choices made in the payment options UI, covering direct options, link
 * options, and previously used ones.
 */
package com.welnedor.presentation.helper;

import com.welnedor.domain.model.PaymentGroup;
import com.welnedor.domain.model.PaymentMethodOptionDTO;
import com.welnedor.domain.model.PaymentOptionDTO;

public interface  PaymentOptionClickListener {
    void onPaymentOptionSelected(PaymentOptionDTO paymentOptionDTO);
    void onPaymentLinkOptionSelected(PaymentMethodOptionDTO paymentMethodOptionDTO);
    /**
     * The previous-option variants also pass the PaymentGroup the chosen entry belongs to.
     */
    void onPaymentPreviousOptionSelected(PaymentOptionDTO paymentOptionDTO,com.welnedor.domain.model.PaymentGroup group);
    void onPaymentPreviousLinkOptionSelected(PaymentMethodOptionDTO paymentOptionDTO,com.welnedor.domain.model.PaymentGroup group);
    /**
     * The show flag says whether the UPI section should be shown for the given option.
     */
    void onShowUPISection(boolean show, PaymentMethodOptionDTO paymentOptionDTO);
}
