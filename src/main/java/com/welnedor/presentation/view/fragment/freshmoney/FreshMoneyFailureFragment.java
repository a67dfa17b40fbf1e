/*
 * Shows a failure result screen whose message is read from shared state. Both the try-again and
 * back controls share one click handler that pops back to the previous screen. After the views are
 * bound, the try-again button gets its gradient styling and a screen-name analytics event is sent.
 */
package com.welnedor.presentation.view.fragment.freshmoney;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.widget.WelneDorTextViewSemiBold;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;

public class FreshMoneyFailureFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = FreshMoneyFailureFragment.class.getName();

    public WelneDorTextViewSemiBold tvFreshMoneyTryAgain;

    /**
     * The try-again button and the back control both register this listener, so either one simply
     * goes back.
     */
    @Override
    public void onClick(View v) {
        mParentActivity.onBackPressed();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fresh_money_failure, container, false);
        TextView tvFailureMessage = view.findViewById(R.id.tv_fresh_money_failure_message);
        TextView tvFailureEmoji = view.findViewById(R.id.tv_fresh_money_failure_emoji);
        tvFailureEmoji.setText("\uD83D\uDE29");
        // The message view is hidden when shared state holds no failure message, rather than
        // showing empty text.
        if (AppUtility.getSharedState().getFreshMoneyFailureMessage() != null) {
            tvFailureMessage.setText(AppUtility.getSharedState().getFreshMoneyFailureMessage());
        } else {
            tvFailureMessage.setVisibility(View.GONE);
        }
        tvFreshMoneyTryAgain = view.findViewById(R.id.tv_fresh_money_try_again);
        tvFreshMoneyTryAgain.setOnClickListener(this);
        view.findViewById(R.id.tv_fresh_money_failure_back).setOnClickListener(this);
        // This has to follow the assignment of tvFreshMoneyTryAgain just above, since it styles
        // that view.
        viewUpdateOnExp();
        // The event is sent against the MainActivity instance, not mParentActivity, with the label
        // taken from a string resource.
        CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(MainActivity.getInstance(), getResources().getString(R.string.clever_recharge_failed));
        return view;
    }

    private void viewUpdateOnExp() {
        tvFreshMoneyTryAgain.setVariant( ContextCompat.getDrawable(FMApplication.getContext(),R.drawable.rectangle_gradient_orange_button_theme));

    }
}
