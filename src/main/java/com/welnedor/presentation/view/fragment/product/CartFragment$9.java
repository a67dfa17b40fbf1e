package com.welnedor.presentation.view.fragment.product;

import com.welnedor.presentation.helper.UserActionListener;

/**
 * Listener whose confirm and cancel both do nothing, so either choice just closes the prompt.
 */
class CartFragment$9 implements UserActionListener {
    public CartFragment$9() {
    }

    public void onConfirm() {
    }

    public void onCancel() {
    }
}
