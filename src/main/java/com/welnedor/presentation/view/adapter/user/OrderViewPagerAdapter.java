/*
 * Turns the orders held in the app's shared state into two swipeable tabs. The pager adapter makes
 * one OrderListFragment per tab, with a boolean argument that chooses current or past orders. When
 * that fragment builds its view, it reads the matching list from AppUtility.getSharedState() and
 * hands it to OrderListAdapter, whose rows open OrderMapParentFragment through the activity. The
 * lists are read, not fetched, so they must be in the shared state before a tab's view is created.
 */
package com.welnedor.presentation.view.adapter.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.R;
import com.welnedor.data.models.response.OrderInfoDetailDTO;
import com.welnedor.data.models.response.OrderItemInfoDTO;
import com.welnedor.presentation.view.activity.BaseActivity;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.fragment.order.OrderMapParentFragment;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CollectionUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Pages of the Orders screen, in the order of its tabs: 0 the current orders, 1 the past orders.
 * Each page lists the orders that NavbarOrdersFragment stored in the shared state before making
 * this adapter; tapping an order opens its tracking and detail screen.
 */
public class OrderViewPagerAdapter extends FragmentPagerAdapter {

    public static final int PAGE_CURRENT = 0;
    public static final int PAGE_PAST = 1;
    private static final String[] TITLES = {"Current Order", "Past Order"};

    public OrderViewPagerAdapter(@NonNull FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Position 0 gives the current orders; every other position, including 1, gives the past
        // orders.
        return OrderListFragment.newInstance(position == PAGE_CURRENT);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    /**
     * One tab of the Orders screen: the current or the past orders from the shared state, newest
     * first as the server sends them, or a line saying there are none.
     */
    public static class OrderListFragment extends BaseFragment {

        /**
         * Bundle key for the tab choice. It is kept in the arguments so the fragment gets it back
         * when the system recreates it.
         */
        private static final String ARG_CURRENT = "is_current_orders";

        public static OrderListFragment newInstance(boolean currentOrders) {
            OrderListFragment fragment = new OrderListFragment();
            Bundle args = new Bundle();
            args.putBoolean(ARG_CURRENT, currentOrders);
            fragment.setArguments(args);
            return fragment;
        }

        public boolean isCurrentOrders() {
            // With no arguments, or no stored key, the tab counts as current orders.
            return getArguments() == null || getArguments().getBoolean(ARG_CURRENT, true);
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_order_list, container, false);
            RecyclerView rvOrders = view.findViewById(R.id.rv_order_list);
            TextView tvEmpty = view.findViewById(R.id.tv_order_list_empty);

            // The list is read once per view creation, so changes in the shared state show only
            // when the view is built again.
            List<OrderInfoDetailDTO> orders = isCurrentOrders()
                    ? AppUtility.getSharedState().getCurrentOrders()
                    : AppUtility.getSharedState().getPastOrders();
            if (CollectionUtils.isNotEmpty(orders)) {
                rvOrders.setVisibility(View.VISIBLE);
                tvEmpty.setVisibility(View.GONE);
                rvOrders.setLayoutManager(new LinearLayoutManager(getContext()));
                // mParentActivity comes from BaseFragment and is handed to the rows for their tap
                // handling.
                rvOrders.setAdapter(new OrderListAdapter(orders, mParentActivity));
            } else {
                rvOrders.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.VISIBLE);
                tvEmpty.setText(isCurrentOrders() ? "You have no current orders." : "You have no past orders.");
            }
            return view;
        }
    }

    /** Rows of one orders tab. */
    static class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderViewHolder> {

        /**
         * Holds the caller's list itself; a null list becomes an empty one so getItemCount never
         * fails.
         */
        private final List<OrderInfoDetailDTO> orders;
        private final MainActivity mParentActivity;
        /**
         * One formatter per adapter. The fixed English locale keeps month names and AM/PM the same
         * whatever the device language, giving day, short month, year and 12-hour time.
         */
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH);

        OrderListAdapter(List<OrderInfoDetailDTO> orders, MainActivity mainActivity) {
            this.orders = orders != null ? orders : new ArrayList<OrderInfoDetailDTO>();
            this.mParentActivity = mainActivity;
        }

        @NonNull
        @Override
        public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_order_list_item, parent, false);
            return new OrderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
            final OrderInfoDetailDTO order = orders.get(position);
            // The number shown prefers the external order id and falls back to the numeric id,
            // while a tap always opens the order by its numeric id.
            String number = order.getExternalOrderId() != null ? order.getExternalOrderId() : String.valueOf(order.getId());
            holder.tvNumber.setText(String.format("Order #%s", number));
            // A null creation time sets the date to blank, so the holder doesn't keep the date of
            // the previous row that used it.
            holder.tvDate.setText(order.getCreatedAt() != null ? dateFormat.format(order.getCreatedAt()) : "");
            holder.tvItems.setText(itemsSummary(order.getItemInfoDetails()));
            // The total is rounded to a whole amount before the currency symbol is added, so 249.5
            // shows as 250 and 249.4 as 249.
            holder.tvAmount.setText(AppUtility.addRuppeSymbolWithOutSpace(String.valueOf(Math.round(order.getTotalAmount()))));
            // A new listener is set on every bind and replaces the one from the row this holder
            // showed before, so a tap always uses this row's order.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing without an activity, or while BaseActivity.isInBackground()
                    // reports true.
                    if (mParentActivity == null || BaseActivity.isInBackground()) return;
                    OrderMapParentFragment orderMapParentFragment = new OrderMapParentFragment();
                    orderMapParentFragment.setOrderId(String.valueOf(order.getId()));
                    mParentActivity.showFragment(orderMapParentFragment, OrderMapParentFragment.TAG);
                }
            });
        }

        /** "Name x quantity" for each product, comma separated, for example "Paneer Wrap x 2, Cola x 1". */
        static String itemsSummary(List<OrderItemInfoDTO> items) {
            // A null list gives an empty string. Null entries and entries without a product are
            // skipped, and the separator goes only between written entries, so a skipped first
            // item leaves no leading comma.
            if (items == null) return "";
            StringBuilder summary = new StringBuilder();
            for (OrderItemInfoDTO item : items) {
                if (item == null || item.getProductLiteDTO() == null) continue;
                if (summary.length() > 0) summary.append(", ");
                summary.append(item.getProductLiteDTO().getSubTitle());
                // A null quantity drops the " x n" suffix, leaving only the product's subtitle.
                if (item.getQuantity() != null) summary.append(" x ").append(item.getQuantity());
            }
            return summary.toString();
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }

        static class OrderViewHolder extends RecyclerView.ViewHolder {
            /**
             * Looked up once per row view, so binding doesn't search the layout again.
             */
            final TextView tvNumber;
            final TextView tvDate;
            final TextView tvItems;
            final TextView tvAmount;

            OrderViewHolder(View itemView) {
                super(itemView);
                tvNumber = itemView.findViewById(R.id.tv_order_list_number);
                tvDate = itemView.findViewById(R.id.tv_order_list_date);
                tvItems = itemView.findViewById(R.id.tv_order_list_items);
                tvAmount = itemView.findViewById(R.id.tv_order_list_amount);
            }
        }
    }
}
