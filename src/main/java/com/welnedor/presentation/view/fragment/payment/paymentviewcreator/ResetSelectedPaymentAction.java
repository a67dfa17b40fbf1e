/*
 * Clears payment-option selections held on NativePaymentPayFragment so that only the group just
 * chosen keeps a selection. getResetSelectedPaymentAction hands out one shared instance. Its entry
 * point, clearAllPaymentSelection, first deselects the four rlPriority* views. It then calls
 * resetAllAdapterSelection, which clears every adapter and toggle except those of the given group,
 * and finally hides paybuttonActionText. Each control is read straight from the fragment's fields
 * and null-checked, so sections that were never built are skipped. The class keeps no state of its
 * own; everything it changes belongs to the fragment passed in.
 */
package com.welnedor.presentation.view.fragment.payment.paymentviewcreator;

import android.view.View;
import android.widget.CompoundButton;

import com.welnedor.domain.model.PaymentGroup;
import com.welnedor.presentation.view.adapter.payment.SavedCardAdapter;
import com.welnedor.presentation.view.adapter.payment.UPIAdapter;
import com.welnedor.presentation.view.adapter.payment.WalletAdapter;
import com.welnedor.presentation.view.fragment.payment.NativePaymentPayFragment;

public class ResetSelectedPaymentAction {

    /**
     * Public and mutable, so code that assigns it directly changes what every later
     * getResetSelectedPaymentAction call returns.
     */
    public static ResetSelectedPaymentAction resetSelectedPaymentAction;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ResetSelectedPaymentAction getResetSelectedPaymentAction() {
        if (null == resetSelectedPaymentAction) {
            resetSelectedPaymentAction = new ResetSelectedPaymentAction();
        }
        return resetSelectedPaymentAction;
    }

    /**
     * Passing -1 to setSelectedItem sets a selected index that no list row can have, and
     * setChecked(false) unticks a toggle. Each case skips only the control that belongs to its own
     * group. A null selectedGroup throws NullPointerException when the switch reads it. A group
     * value with no case matches nothing, so no control is reset.
     */
    private void resetAllAdapterSelection(NativePaymentPayFragment nativePaymentPayFragment, PaymentGroup selectedGroup) {
        switch (selectedGroup) {
            // Example: a saved card was just tapped with CARDS passed in, so wallets, UPI and both
            // toggles are cleared while adPaymentCards keeps its row.
            case CARDS:
                if (null != nativePaymentPayFragment.adPaymentWallets) {
                    nativePaymentPayFragment.adPaymentWallets.setSelectedItem(-1);
                }
                if (null != nativePaymentPayFragment.adPaymentUpiAdapter) {
                    nativePaymentPayFragment.adPaymentUpiAdapter.setSelectedItem(-1);
                }
                if (null != nativePaymentPayFragment.rbGoogleTez) {
                    nativePaymentPayFragment.rbGoogleTez.setChecked(false);
                }
                if (null != nativePaymentPayFragment.rbPaypal) {
                    nativePaymentPayFragment.rbPaypal.setChecked(false);
                }
                break;
            case WALLET:
                if (null != nativePaymentPayFragment.adPaymentCards) {
                    nativePaymentPayFragment.adPaymentCards.setSelectedItem(-1);
                }
                if (null != nativePaymentPayFragment.adPaymentUpiAdapter) {
                    nativePaymentPayFragment.adPaymentUpiAdapter.setSelectedItem(-1);
                }
                if (null != nativePaymentPayFragment.rbGoogleTez) {
                    nativePaymentPayFragment.rbGoogleTez.setChecked(false);
                }
                if (null != nativePaymentPayFragment.rbPaypal) {
                    nativePaymentPayFragment.rbPaypal.setChecked(false);
                }
                break;
            case UPI:
                if (null != nativePaymentPayFragment.adPaymentWallets) {
                    nativePaymentPayFragment.adPaymentWallets.setSelectedItem(-1);
                }
                if (null != nativePaymentPayFragment.adPaymentCards) {
                    nativePaymentPayFragment.adPaymentCards.setSelectedItem(-1);
                }
                if (null != nativePaymentPayFragment.rbGoogleTez) {
                    nativePaymentPayFragment.rbGoogleTez.setChecked(false);
                }
                if (null != nativePaymentPayFragment.rbPaypal) {
                    nativePaymentPayFragment.rbPaypal.setChecked(false);
                }
                break;
            // The GOOGLE_TEZ case leaves rbGoogleTez alone and clears the other four controls.
            case GOOGLE_TEZ:
                if (null != nativePaymentPayFragment.adPaymentWallets) {
                    nativePaymentPayFragment.adPaymentWallets.setSelectedItem(-1);
                }
                if (null != nativePaymentPayFragment.adPaymentCards) {
                    nativePaymentPayFragment.adPaymentCards.setSelectedItem(-1);
                }
                if (null != nativePaymentPayFragment.adPaymentUpiAdapter) {
                    nativePaymentPayFragment.adPaymentUpiAdapter.setSelectedItem(-1);
                }
                if (null != nativePaymentPayFragment.rbPaypal) {
                    nativePaymentPayFragment.rbPaypal.setChecked(false);
                }
                break;
            // To add a new group, add a case that clears every other control, and also clear the
            // new group's control in every existing case, DEFAULT included.
            case PAYPAL:
                if (null != nativePaymentPayFragment.adPaymentWallets) {
                    nativePaymentPayFragment.adPaymentWallets.setSelectedItem(-1);
                }
                if (null != nativePaymentPayFragment.adPaymentCards) {
                    nativePaymentPayFragment.adPaymentCards.setSelectedItem(-1);
                }
                if (null != nativePaymentPayFragment.adPaymentUpiAdapter) {
                    nativePaymentPayFragment.adPaymentUpiAdapter.setSelectedItem(-1);
                }
                if (null != nativePaymentPayFragment.rbGoogleTez) {
                    nativePaymentPayFragment.rbGoogleTez.setChecked(false);
                }
                break;
            // DEFAULT is the only case that clears all five controls, leaving nothing selected.
            case DEFAULT:
                if (null != nativePaymentPayFragment.adPaymentWallets) {
                    nativePaymentPayFragment.adPaymentWallets.setSelectedItem(-1);
                }
                if (null != nativePaymentPayFragment.adPaymentCards) {
                    nativePaymentPayFragment.adPaymentCards.setSelectedItem(-1);
                }
                if (null != nativePaymentPayFragment.adPaymentUpiAdapter) {
                    nativePaymentPayFragment.adPaymentUpiAdapter.setSelectedItem(-1);
                }
                if (null != nativePaymentPayFragment.rbGoogleTez) {
                    nativePaymentPayFragment.rbGoogleTez.setChecked(false);
                }
                if (null != nativePaymentPayFragment.rbPaypal) {
                    nativePaymentPayFragment.rbPaypal.setChecked(false);
                }
                break;

        }
    }

    /**
     * paybuttonActionText is used without a null check, unlike every other control here, so it
     * must already be set on the fragment before this is called.
     */
    public void clearAllPaymentSelection(NativePaymentPayFragment nativePaymentPayFragment, PaymentGroup selectedGroup) {
        // The priority rows are cleared whatever selectedGroup is, because no case below touches
        // them, so a caller that wants one selected must set it after this returns.
        if (null != nativePaymentPayFragment.rlPriorityAXIS) {
            nativePaymentPayFragment.rlPriorityAXIS.setSelected(false);
        }
        if (null != nativePaymentPayFragment.rlPrioritySBI) {
            nativePaymentPayFragment.rlPrioritySBI.setSelected(false);
        }
        if (null != nativePaymentPayFragment.rlPriorityHDFC) {
            nativePaymentPayFragment.rlPriorityHDFC.setSelected(false);
        }
        if (null != nativePaymentPayFragment.rlPriorityICICI) {
            nativePaymentPayFragment.rlPriorityICICI.setSelected(false);
        }
        resetAllAdapterSelection(nativePaymentPayFragment, selectedGroup);
        // Hidden for every group; a caller that needs the text visible has to show it again after
        // this call.
        nativePaymentPayFragment.paybuttonActionText.setVisibility(View.GONE);

    }
}
