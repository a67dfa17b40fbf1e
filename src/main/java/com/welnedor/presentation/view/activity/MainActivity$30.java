/*
 * Response listener with empty success and failure bodies; both outcomes are ignored.
 */
package com.welnedor.presentation.view.activity;

import com.welnedor.presentation.helper.OnResponseListener;

class MainActivity$30 implements OnResponseListener {
    public MainActivity$30() {
    }

    public void onSuccess(Object object) {
    }

    public void onFailure(Object object) {
    }
}
