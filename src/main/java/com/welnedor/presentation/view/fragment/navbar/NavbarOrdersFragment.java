/*
 * Shows the user's orders in two tabs, or an empty-state panel when there are none. Each resume
 * shows the parent activity's progress bar and asks OrdersViewController for order details.
 * orderStatusFetched takes the result, picks the empty or populated layout, and hides the progress
 * view. The populated path stores the current and past order lists in the app-wide shared state
 * before it builds the pager adapter. A hamburger icon toggles the parent's navigation bar, and
 * the browse button returns to the menu and logs a click event.
 */
package com.welnedor.presentation.view.fragment.navbar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.response.OrdersDTO;
import com.welnedor.presentation.view.activity.BaseActivity;
import com.welnedor.presentation.view.adapter.user.OrderViewPagerAdapter;
import com.welnedor.presentation.view.fragment.BaseFragment;
import com.welnedor.presentation.view.widget.WelneDorTextViewSemiBold;
import com.welnedor.presentation.viewcontroller.OrdersViewController;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CleverEventPushUtility;
import com.google.android.material.tabs.TabLayout;

public class NavbarOrdersFragment extends BaseFragment implements View.OnClickListener {

    public static final  String             TAG          = NavbarOrdersFragment.class.getName();
    /**
     * Screen label sent with the browse-menu click event.
     */
    public static final  String             TAG_ScreenName          = "Orders";
    private              TabLayout          tlOrderTab;
    private              View               shadowView;
    private              ViewPager          vpOrder;
    private              RelativeLayout     rlEmptyView;
    private              WelneDorTextViewSemiBold btnBrowseMenu;
    /**
     * Last non-empty result passed to orderStatusFetched; initView reads its current and past
     * lists.
     */
    private              OrdersDTO          ordersDTo;
    private              OrdersViewController ordersViewController;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_orders, container, false);
        vpOrder = view.findViewById(R.id.vp_order);
        tlOrderTab = view.findViewById(R.id.tl_order_tab);
        shadowView = view.findViewById(R.id.view_orders_shadow);
        rlEmptyView = view.findViewById(R.id.rl_order_empty_view);
        // A new controller is made on each view creation and is given this fragment;
        // fetchOrdersForUser uses it.
        ordersViewController = new OrdersViewController(this);
        view.findViewById(R.id.tv_order_ham_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while BaseActivity reports the app is in the background.
                if (BaseActivity.isInBackground()) return;
                mParentActivity.toggleNavBar();
            }
        });
         btnBrowseMenu = view.findViewById(R.id.tv_order_browse_menu);
         btnBrowseMenu.setOnClickListener(this);

         // Must run after btnBrowseMenu is assigned just above, or the call would hit a null
         // field.
         viewUpdateOnExp();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Orders are fetched again on every resume, so returning to this screen redraws the list
        // from a new response.
        fetchOrdersForUser();
        if (mParentActivity != null)
            mParentActivity.handleNavbarItems("Orders");
    }

    private void fetchOrdersForUser() {
        // The progress bar is shown before the request; orderStatusFetched hides it on each of its
        // paths.
        mParentActivity.showProgressBar();
        ordersViewController.getOrderDetails();
    }

    /**
     * If the fragment is detached, hidden or being removed, only the progress view is hidden and
     * no layout is touched. A null result, or one with zero current and zero past orders, gives
     * the empty view. For example, 0 current and 2 past orders still builds both tabs.
     */
    public void orderStatusFetched(OrdersDTO ordersDTo) {
        if (mParentActivity == null || !isAdded() || !isVisible() || isDetached() || isRemoving()) {
            hideProgressView();
            return;
        }
        if (ordersDTo == null || (ordersDTo.getCurrentOrderInfoDetailDTOs().size() == 0 && ordersDTo.getPastOrderInfoDetailDTOs().size() == 0)) {
            initEmptyView();
        } else {
            this.ordersDTo = new OrdersDTO();
            this.ordersDTo = ordersDTo;
            initView();
        }
        hideProgressView();
    }
    /**
     * Exact inverse of the first four steps of initView.
     */
    private void initEmptyView() {
        tlOrderTab.setVisibility(View.GONE);
        shadowView.setVisibility(View.GONE);
        vpOrder.setVisibility(View.GONE);
        rlEmptyView.setVisibility(View.VISIBLE);
    }


    private void initView() {
        tlOrderTab.setVisibility(View.VISIBLE);
        shadowView.setVisibility(View.VISIBLE);
        vpOrder.setVisibility(View.VISIBLE);
        rlEmptyView.setVisibility(View.GONE);
        // initView runs on every fetch, so old tabs are removed first; otherwise each resume would
        // add two more tabs.
        tlOrderTab.removeAllTabs();
        tlOrderTab.addTab(tlOrderTab.newTab().setText("Current Order"));
        tlOrderTab.addTab(tlOrderTab.newTab().setText("Past Order"));
        // The lists are placed in shared state before the adapter is created.
        AppUtility.getSharedState().setCurrentOrders(ordersDTo.getCurrentOrderInfoDetailDTOs());
        AppUtility.getSharedState().setPastOrders(ordersDTo.getPastOrderInfoDetailDTOs());
        OrderViewPagerAdapter orderPageAdapter = new OrderViewPagerAdapter(getChildFragmentManager());
        // Swiping the pager moves the tab indicator, and the tab listener below moves the pager,
        // which keeps the two in step.
        vpOrder.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tlOrderTab));
        vpOrder.setAdapter(orderPageAdapter);
        // Drops listeners from earlier fetches so that one tap does not send several screen
        // events.
        tlOrderTab.clearOnTabSelectedListeners();
        if (isAdded()) {
            tlOrderTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    try {
                        vpOrder.setCurrentItem(tab.getPosition());

                        // A screen event is sent only while this fragment is the current one;
                        // PAGE_CURRENT is the current-orders tab, any other is past orders.
                        if (mParentActivity.getCurrentFragment() instanceof NavbarOrdersFragment) {
                            if (tab.getPosition() == OrderViewPagerAdapter.PAGE_CURRENT) {
                                CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(mParentActivity, getResources().getString(R.string.clever_Current_Order));
                            } else {
                                CleverEventPushUtility.getCleverEventPushUtility().cleverTapScreenNameEvent(mParentActivity, getResources().getString(R.string.clever_Past_Order));
                            }
                        }
                    } catch ( IllegalStateException ex ) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
    }

    private void viewUpdateOnExp(){
            // The drawable is loaded with the application context, not the activity context.
            btnBrowseMenu.setVariant(ContextCompat.getDrawable(FMApplication.getContext(),R.drawable.curved_gradient_orange_theme_25_corner));
    }

    @Override
    public void onClick(View view) {
        mParentActivity.clearAlltoMenu();
        CleverEventPushUtility.getCleverEventPushUtility().triggerClickedEvent(mParentActivity, "Clicked", "BrowseMenu", TAG_ScreenName);
    }
}
