/*
 * Lists the user's order tickets from the FAQ manager. The request starts as soon as the view is
 * created, with a progress view showing. On success, the response list is wrapped in
 * OrderFaqAdapter along with the parent activity and screen name. The RecyclerView then gets that
 * adapter and a vertical linear layout manager. On failure, only the progress view is hidden.
 */
package com.welnedor.presentation.view.fragment.navbar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.adapter.navbar.OrderFaqAdapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.util.AppUtility;

import java.util.List;

public class OrderFaqFragment extends BaseFragment {
    public static final  String TAG                 = OrderFaqFragment.class.getName();
    private              RecyclerView rvOrderFaq;
    /**
     * Screen label handed to the adapter.
     */
    private              String screenName = "View All Issues";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_faq, container, false);
        rvOrderFaq = view.findViewById(R.id.rv_order_faq_list);
        // The fetch runs on every view creation, so recreating the view sends a new request.
        fetchAllIssues();
        return view;
    }

    private void fetchAllIssues() {
        showProgressView();
        AppUtility.getBeanFactory().getFaqManager().getOrderTickets(new CallBack() {
            @Override
            public void onSuccess(Object response) {
                // The progress view is hidden first, so it does not stay up even if building the
                // list fails.
                hideProgressView();
                // The callback's Object must be a List here; any other type fails this cast.
                List tickets = (List) response;
                OrderFaqAdapter orderFaqAdapter = new OrderFaqAdapter(tickets, mParentActivity, screenName);
                rvOrderFaq.setAdapter(orderFaqAdapter);
                // The parent activity supplies the layout manager's context.
                rvOrderFaq.setLayoutManager(new LinearLayoutManager(mParentActivity));
            }

            // On failure the progress view is hidden and the list stays
            // empty.
            @Override
            public void onFailure(AuthenticationRestError restError) {
                hideProgressView();
            }
        });
    }
}
