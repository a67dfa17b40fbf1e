// Stand-in for the Simpl SDK's internal SimplTransactionWebViewFragment (the Simpl SDK is not
// served on this machine; the tree holds part of it), the web page in the SDK's own screen where
// the user approves a transaction. The Simpl stand-in answers without that screen, so the
// fragment only carries its arguments and shows nothing.
package com.lansaro.android.sdk.internal;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

public class SimplTransactionWebViewFragment extends Fragment implements BaseSimplScreen.PermissionResultListener {
    static final String TAG = "SimplTransactionWebViewFragment";

    static SimplTransactionWebViewFragment newInstance(String merchantId, SimplTransaction transaction,
                                                       HashMap<String, String> params, boolean firstTransaction) {
        Bundle arguments = new Bundle();
        arguments.putString("merchant_id", merchantId);
        arguments.putParcelable("transaction", transaction);
        arguments.putSerializable("params", params);
        arguments.putBoolean("first_transaction", firstTransaction);
        SimplTransactionWebViewFragment fragment = new SimplTransactionWebViewFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onPermissionResult(boolean granted, String permission) {
    }
}
