/*
 * Collects a new card's number, expiry and CVV and checks each one locally. It then wraps the card
 * in a NEW_CARD payment option and starts the payment on the PaymentFragment set beforehand. The
 * pay tap is debounced, hides the keyboard, validates every field, builds the option and hands it
 * over. isOrderPayment only changes the pay label and the analytics label; every payment goes
 * through the same fragment.
 */
package com.welnedor.presentation.view.fragment.payment;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welnedor.R;
import com.welnedor.domain.model.PaymentGroup;
import com.welnedor.domain.model.PaymentMethodOptionDTO;
import com.welnedor.domain.model.PaymentOptionDTO;
import com.welnedor.library.CreditCard;
import com.welnedor.library.inputLayouts.CardTextInputLayout;
import com.welnedor.library.transformations.CreditCardTransformation;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;

import java.math.BigDecimal;
import java.util.Calendar;

/**
 * Takes a new card's number, expiry and CVV and pays with it through the payment screen that
 * opened it (PaymentFragment for a food order, NativePaymentPayFragment for wallet money, gift
 * cards and memberships). The order is created there; the card then goes to the gateway through
 * CardAction (or Razorpay), which closes this screen.
 */
public class AddNewCardFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = AddNewCardFragment.class.getName();

    private PaymentFragment paymentFragment;
    /**
     * True when paying for the cart's order (PaymentFragment), false for the native payments.
     */
    private boolean isOrderPayment;
    private CardTextInputLayout tilCardNumber, tilCardExpiry, tilCardCvv;
    private EditText etCardNumber, etCardExpiry, etCardCvv;
    private CheckBox cbSaveCard;
    /**
     * Time of the last pay tap on the elapsedRealtime clock, in milliseconds. It is used to drop
     * taps that come less than a second apart.
     */
    private long mLastPayClickTime = 0;

    /**
     * Must be called before the pay button is tapped. Without a payment fragment, the tap still
     * validates the fields and then does nothing.
     */
    public void setPaymentFragment(PaymentFragment paymentFragment, boolean isOrderPayment) {
        this.paymentFragment = paymentFragment;
        this.isOrderPayment = isOrderPayment;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_new_card, container, false);
        tilCardNumber = view.findViewById(R.id.til_add_card_number);
        tilCardExpiry = view.findViewById(R.id.til_add_card_expiry);
        tilCardCvv = view.findViewById(R.id.til_add_card_cvv);
        etCardNumber = view.findViewById(R.id.et_add_card_number);
        etCardExpiry = view.findViewById(R.id.et_add_card_expiry);
        etCardCvv = view.findViewById(R.id.et_add_card_cvv);
        etCardCvv.setTransformationMethod(CreditCardTransformation.getInstance());
        cbSaveCard = view.findViewById(R.id.cb_add_card_save);
        // Saving the card is ticked by default, and the box's state is read only when paying.
        cbSaveCard.setChecked(true);
        TextView tvPay = view.findViewById(R.id.tv_add_card_pay);
        tvPay.setOnClickListener(this);
        BigDecimal grandTotal = AppUtility.getSharedState().getGrandTotal();
        // The amount appears on the button only for a cart order with a known grand total.
        // Otherwise the plain pay label is shown.
        if (isOrderPayment && grandTotal != null) {
            tvPay.setText(getString(R.string.add_card_pay_amount, AppUtility.addRuppeSymbolWithOutSpace(grandTotal.toPlainString())));
        } else {
            tvPay.setText(getString(R.string.add_card_pay));
        }
        view.findViewById(R.id.tv_add_card_back).setOnClickListener(this);
        CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(mParentActivity, getString(R.string.add_new_card));
        return view;
    }

    /**
     * Keeps only the digits, so the typed "4111 1111 1111 1111" becomes sixteen digits and "05/27"
     * becomes "0527". Null text gives an empty string, which fails every check below.
     */
    private static String digits(EditText editText) {
        return editText.getText() == null ? "" : editText.getText().toString().replaceAll("[^0-9]", "");
    }

    /**
     * Luhn check over 12 to 19 digits.
     */
    static boolean isValidCardNumber(String number) {
        // The number must contain only digits, which digits() ensures. From the right, every
        // second digit is doubled, and 9 is taken off when the result passes 9 (7 becomes 14, then
        // 5). For "4111111111111111", eight undoubled 1s, seven doubled 1s and the doubled 4 give
        // 8 + 14 + 8 = 30, which passes.
        if (number == null || number.length() < 12 || number.length() > 19) {
            return false;
        }
        int sum = 0;
        boolean doubleIt = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int digit = number.charAt(i) - '0';
            if (doubleIt) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubleIt = !doubleIt;
        }
        return sum % 10 == 0;
    }

    /**
     * Expiry as MMYY digits (typed "MM/YY"); the card is valid through the end of that month.
     * Returns {month, two-digit year}, or null when wrong or past.
     */
    static int[] parseExpiry(String expiryDigits, Calendar now) {
        // Anything other than exactly four digits, including an empty string, is rejected before
        // parsing. Because only digits reach this point, parseInt cannot fail here.
        if (expiryDigits == null || expiryDigits.length() != 4) {
            return null;
        }
        int month = Integer.parseInt(expiryDigits.substring(0, 2));
        int year = Integer.parseInt(expiryDigits.substring(2, 4));
        if (month < 1 || month > 12) {
            return null;
        }
        // Two-digit years are read as 2000 to 2099.
        int fullYear = 2000 + year;
        int currentYear = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to compare it with the typed month.
        int currentMonth = now.get(Calendar.MONTH) + 1;
        // An expiry in the current month still passes. In March 2027, "0327" is accepted and
        // "0227" is rejected.
        if (fullYear < currentYear || (fullYear == currentYear && month < currentMonth)) {
            return null;
        }
        return new int[]{month, year};
    }

    private boolean validate() {
        // The non-short-circuit &= runs every check, so each field shows its own error and valid
        // mark at the same time, not just the first failing one.
        boolean valid = true;
        String number = digits(etCardNumber);
        boolean numberOk = isValidCardNumber(number);
        tilCardNumber.setHasValidInput(numberOk);
        tilCardNumber.setError(numberOk ? null : getString(R.string.add_card_invalid_number));
        valid &= numberOk;

        boolean expiryOk = parseExpiry(digits(etCardExpiry), Calendar.getInstance()) != null;
        tilCardExpiry.setHasValidInput(expiryOk);
        tilCardExpiry.setError(expiryOk ? null : getString(R.string.add_card_invalid_expiry));
        valid &= expiryOk;

        String cvv = digits(etCardCvv);
        // Only the length is checked, and 3 or 4 digits are accepted.
        boolean cvvOk = cvv.length() == 3 || cvv.length() == 4;
        tilCardCvv.setHasValidInput(cvvOk);
        tilCardCvv.setError(cvvOk ? null : getString(R.string.add_card_invalid_cvv));
        valid &= cvvOk;
        return valid;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_add_card_back) {
            mParentActivity.onBackPressed();
        } else if (v.getId() == R.id.tv_add_card_pay) {
            bottomButtonClicked();
        }
    }

    /**
     * Hands the card to the payment screen as a NEW_CARD option and starts the payment there.
     */
    @Override
    public void bottomButtonClicked() {
        // A tap within one second of the last counted tap is ignored. The time is recorded before
        // validation, so a tap that fails validation also blocks a retry for that second.
        if (SystemClock.elapsedRealtime() - mLastPayClickTime < 1000) {
            return;
        }
        mLastPayClickTime = SystemClock.elapsedRealtime();
        mParentActivity.hideKeyBoard(mParentActivity);
        if (!validate() || paymentFragment == null) {
            return;
        }
        String number = digits(etCardNumber);
        // Parsed again for the month and year values. The fields passed validate() just above.
        int[] expiry = parseExpiry(digits(etCardExpiry), Calendar.getInstance());
        CreditCard creditCard = new CreditCard(number, expiry[0], expiry[1], digits(etCardCvv));

        PaymentMethodOptionDTO paymentMethod = new PaymentMethodOptionDTO();
        paymentMethod.setCode("CARD");
        // Validation guarantees at least 12 digits, so the last four always exist. For example,
        // "...1111" becomes "XXXX XXXX XXXX 1111".
        paymentMethod.setName("XXXX XXXX XXXX " + number.substring(number.length() - 4));
        PaymentOptionDTO paymentOptionDTO = new PaymentOptionDTO();
        paymentOptionDTO.setPaymentGroup(PaymentGroup.NEW_CARD);
        paymentOptionDTO.setCurrentCard(creditCard);
        paymentOptionDTO.setShouldSaveCard(cbSaveCard.isChecked());
        paymentOptionDTO.setPaymentMethodOptionDTO(paymentMethod);

        // The option is stored on the payment screen and marked as the current NEW_CARD selection
        // before startPayment is called with it.
        paymentFragment.setCurrentPaymentOptionDTO(paymentOptionDTO);
        paymentFragment.setCurrentSelection(PaymentGroup.NEW_CARD);
        paymentFragment.startPayment(paymentOptionDTO, PaymentGroup.NEW_CARD.toString(), PaymentGroup.NEW_CARD);
        // The label tells cart payments apart from native payments in the click event.
        CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "Pay by new card", isOrderPayment ? "Order" : "Native payment");
    }
}
