/*
 * Fetches every order for the user through OrderManager and passes the result straight to the
 * NavbarOrdersFragment given at construction, rather than to a caller's CallBack.
 */
package com.welnedor.presentation.viewcontroller;

import com.welnedor.data.models.response.OrdersDTO;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.manager.OrderManager;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.view.fragment.navbar.NavbarOrdersFragment;

public class OrdersViewController extends ViewController {
    private OrderManager orderManager;
    private NavbarOrdersFragment navbarOrdersFragment;

    public OrdersViewController(NavbarOrdersFragment navbarOrdersFragment) {
        this.navbarOrdersFragment = navbarOrdersFragment;
        this.orderManager = getOrderManager();
    }

    public void getOrderDetails() {
        orderManager.getOrdersForUser(new CallBack() {
            @Override
            public void onFailure(AuthenticationRestError authenticationError) {
                // Failure only hides the progress view; the error object is not passed on to the
                // fragment.
                navbarOrdersFragment.hideProgressView();
            }

            @Override
            public void onSuccess(Object object) {
                if (object != null) {
                    OrdersDTO order = (OrdersDTO)object;
                    navbarOrdersFragment.orderStatusFetched(order);
                } else {
                    // A null result still reaches orderStatusFetched, so the fragment receives
                    // either an OrdersDTO or null.
                    navbarOrdersFragment.orderStatusFetched(null);
                }
            }
        });
    }
}
