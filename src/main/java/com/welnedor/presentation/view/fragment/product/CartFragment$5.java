package com.welnedor.presentation.view.fragment.product;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Click handler that hides the additional-charge pop-up with GONE, so it no longer takes up layout
 * space.
 */
class CartFragment$5 implements View.OnClickListener {
    public final LinearLayout val$llCartAdditionalChargePopUp;

    public CartFragment$5(LinearLayout linearLayout) {
        this.val$llCartAdditionalChargePopUp = linearLayout;
    }

    public void onClick(View v) {
        this.val$llCartAdditionalChargePopUp.setVisibility(View.GONE);
    }
}
