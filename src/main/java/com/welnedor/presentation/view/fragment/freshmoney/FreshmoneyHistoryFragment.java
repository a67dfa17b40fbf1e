/*
 * Shows the user's history records in a list, or an empty-state message when there are none.
 * onCreateView binds the views with the empty message hidden, then requests the history. The
 * success callback either builds the adapter and shows the list, or hides the list and shows the
 * message. A failed request changes nothing, so the screen keeps its initial state with the list
 * as laid out and no empty message.
 */
package com.welnedor.presentation.view.fragment.freshmoney;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.data.models.response.FreshmoneyHistoryDTO;
import com.welnedor.data.models.response.FreshmoneyHistoryResponse;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.adapter.navbar.NavBarFreshmoneyHistoryAdapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.util.AppUtility;

import java.util.ArrayList;

public class FreshmoneyHistoryFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = FreshmoneyHistoryFragment.class.getName();
    /**
     * UI
     */
    private RecyclerView rvHistory;
    private TextView tvHistoryEmpty;


    private void fetchHistory() {
        // API call to get user freshmoney history
        AppUtility.getBeanFactory().getFreshMoneyManager().fetchFreshmoneyHistory(new CallBack() {
            @Override
            public void onFailure(AuthenticationRestError error) {
            }

            @Override
            public void onSuccess(Object response) {
                // The response arrives as a plain Object and is cast to FreshmoneyHistoryResponse.
                // A null list and an empty list both take the empty-state branch.
                FreshmoneyHistoryResponse freshmoneyHistoryResponse = (FreshmoneyHistoryResponse) response;
                ArrayList<FreshmoneyHistoryDTO> freshmoneyHistoryList = freshmoneyHistoryResponse.getFreshmoneyHistoryList();
                if (null != freshmoneyHistoryList && freshmoneyHistoryResponse.getFreshmoneyHistoryList().size() > 0) {
                    initList(freshmoneyHistoryResponse.getFreshmoneyHistoryList());
                    rvHistory.setVisibility(View.VISIBLE);
                    tvHistoryEmpty.setVisibility(View.GONE);
                } else {
                    rvHistory.setVisibility(View.GONE);
                    tvHistoryEmpty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Each call creates a new layout manager and adapter that replace any earlier ones, so a
     * repeated fetch rebuilds the whole list.
     */
    private void initList(ArrayList<FreshmoneyHistoryDTO> freshmoneyHistoryList) {
        rvHistory.setLayoutManager(new LinearLayoutManager(mParentActivity));
        NavBarFreshmoneyHistoryAdapter freshMoneyHistoryAdapter = new NavBarFreshmoneyHistoryAdapter(mParentActivity, freshmoneyHistoryList);
        rvHistory.setAdapter(freshMoneyHistoryAdapter);
    }

    private void initViews(View v) {
        rvHistory = (RecyclerView) v.findViewById(R.id.rv_fresh_money_history);
        tvHistoryEmpty = (TextView) v.findViewById(R.id.tv_fresh_money_history_empty);
        // Hidden at the start so the empty message does not show while the request is pending.
        // Only the success callback can reveal it.
        tvHistoryEmpty.setVisibility(View.GONE);

        v.findViewById(R.id.tv_fresh_money_history_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back control is registered with this listener, so clicks carrying other ids are
        // ignored.
        if (view.getId() == R.id.tv_fresh_money_history_back) {
            mParentActivity.onBackPressed();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_freshmoney_history, container, false);
        initViews(v);
        fetchHistory();
        return v;
    }
}
