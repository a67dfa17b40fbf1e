/*
 * Shows a success result screen with a message from shared state and, when given, a wallet balance
 * from the fragment arguments. initView binds the views and listeners before onCreateView fills in
 * the balance. The back control pops one screen and the order-now control clears back to the menu.
 * A caller can invoke calledFromNativePayment to change how back behaves.
 */
package com.welnedor.presentation.view.fragment.freshmoney;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welnedor.R;
import com.welnedor.domain.model.BackEnum;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.widget.WelneDorTextViewSemiBold;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;

public class FreshMoneySuccessFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = FreshMoneySuccessFragment.class.getName();

    private TextView tvWalletBalance;
    private TextView tvWalletBalanceHint;
    private WelneDorTextViewSemiBold tvFreshMoneySuccessOrderNow;
    private String walletBalance;

    /**
     * This binds every view that onCreateView later touches, so it must run first. The message
     * view is hidden when shared state has no success message.
     */
    private void initView(View view) {
        tvWalletBalance = view.findViewById(R.id.tv_fresh_money_success_wallet_balance);
        tvWalletBalanceHint = view.findViewById(R.id.tv_fresh_money_success_wallet_balance_hint);
        TextView tvSuccessMessage = view.findViewById(R.id.tv_fresh_money_success_message);
        TextView tvSuccessEmoji = view.findViewById(R.id.tv_fresh_money_success_emoji);
        tvSuccessEmoji.setText("\uD83D\uDE0C");
        if (AppUtility.getSharedState().getFreshMoneySuccessMessage() != null) {
            tvSuccessMessage.setText(AppUtility.getSharedState().getFreshMoneySuccessMessage());
        } else {
            tvSuccessMessage.setVisibility(View.GONE);
        }
        view.findViewById(R.id.tv_fresh_money_success_back).setOnClickListener(this);
        tvFreshMoneySuccessOrderNow = view.findViewById(R.id.tv_fresh_money_success_order_now);
        tvFreshMoneySuccessOrderNow.setOnClickListener(this);
    }

    /**
     * Switches the back behaviour to MENU, so back leads to the menu rather than the default
     * target.
     */
    public void calledFromNativePayment() {
        setBackEnum(BackEnum.MENU);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_fresh_money_success_back) {
            mParentActivity.onBackPressed();
        } else if (v.getId() == R.id.tv_fresh_money_success_order_now) {
            mParentActivity.clearAlltoMenu();

        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fresh_money_success, container, false);
        initView(view);
        // The balance hint starts hidden and is shown only when a balance argument is present.
        tvWalletBalanceHint.setVisibility(View.GONE);
        Bundle bundle = this.getArguments();
        // With no arguments or no "wallet_balance" key, the balance view keeps its layout text and
        // no analytics event is sent. With a key holding "250", that string is passed through
        // addRuppeSymbolWithOutSpace for display, the hint becomes visible, and the event carries
        // "250".
        if (bundle != null && bundle.containsKey("wallet_balance")) {
            walletBalance = bundle.getString("wallet_balance");
            tvWalletBalance.setText(AppUtility.addRuppeSymbolWithOutSpace(walletBalance));
            tvWalletBalanceHint.setVisibility(View.VISIBLE);
            CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameWithModeEvent(MainActivity.getInstance(), getResources().getString(R.string.clever_recharge_successful), walletBalance);
        }
        return view;
    }
}
