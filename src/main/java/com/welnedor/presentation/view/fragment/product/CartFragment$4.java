package com.welnedor.presentation.view.fragment.product;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Click handler that shows the additional-charge pop-up layout it was given at construction.
 */
class CartFragment$4 implements View.OnClickListener {
    public final LinearLayout val$llCartAdditionalChargePopUp;

    public CartFragment$4(LinearLayout linearLayout) {
        this.val$llCartAdditionalChargePopUp = linearLayout;
    }

    public void onClick(View v) {
        this.val$llCartAdditionalChargePopUp.setVisibility(View.VISIBLE);
    }
}
