/*
 * Wraps OrderManager lookups of a single order for the UI. Each public fetch hands the manager its
 * own CallBack, then casts the Object result to a typed DTO and forwards it to the caller's
 * CallBack; a null result becomes onFailure(null). getOrderDetails also saves the order and its id
 * through SharePreferenceUtil and logs a Google Analytics payment success or failure event.
 * getOrderDetailsFeedback saves only the order, and getOrderTrackingDetails saves nothing.
 * Analytics events go out only when ApiConstants.production is true.
 */
package com.welnedor.presentation.viewcontroller;

import com.welnedor.FMApplication;
import com.welnedor.data.models.response.OrderInfoDetailDTO;
import com.welnedor.data.models.response.OrderUpdateInfoDTO;
import com.welnedor.data.network.ApiConstants;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.manager.OrderManager;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.util.AppUtility;
import com.welnedor.util.SharePreferenceUtil;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class OrderInfoViewController extends ViewController {
    /**
     * Fetched again from the application on every analytics call, so it holds the tracker from the
     * last event; it stays null until one of the event methods runs.
     */
    private Tracker mTracker;

    /**
     * Runs after the ViewController constructor, so beanFactory is already set when
     * getOrderManager is called here.
     */
    public OrderInfoViewController() {
        sharePreferenceUtil=AppUtility.getBeanFactory().getSharePreferenceUtil();
        orderManager=  getOrderManager();
    }
    private OrderManager orderManager;
    private SharePreferenceUtil sharePreferenceUtil;
    /**
     * Category shared by both payment events; each event method pairs it with its own action and
     * label string below.
     */
    public final String category_payment_selected_str = "Payment Events";
    public final String action_payment_successful_str = "Payment Made";
    public final String label_payment_successful_str = "Payment Made";
    public final String action_payment_failed_str = "Payment Failed";
    public final String label_payment_failed_str = "Payment Failed";

    /**
     * A null orderId makes this a no-op: neither callback method is ever called. On failure the
     * caller is told first, and the payment-failed event is sent after that.
     */
    public void getOrderDetails(String orderId, final CallBack callBack) {
        if(orderId!=null) {
            orderManager.getOrderDetail(orderId, new CallBack() {
                @Override
                public void onFailure(AuthenticationRestError authenticationError) {
                    callBack.onFailure(authenticationError);
                    setEventsPaymentFailedAnalytics();
                }

                @Override
                public void onSuccess(Object object) {
                    if(object!=null){
                        // The order response is saved through this freshly fetched
                        // SharePreferenceUtil, while the order id below goes through the one
                        // stored by the constructor.
                        SharePreferenceUtil sharePreferenceUtil= AppUtility.getBeanFactory().getSharePreferenceUtil();
                        OrderInfoDetailDTO  orderById= (OrderInfoDetailDTO) object;
                        sharePreferenceUtil.setOrderResponse(orderById);
                        // The numeric id is stored as text, so an id of 1052 is saved as "1052".
                        // Both saves finish before callBack.onSuccess runs, so the caller can read
                        // them straight away.
                        OrderInfoViewController.this.sharePreferenceUtil.setOrderId(String.valueOf(orderById.getId()));
                        callBack.onSuccess(orderById);
                        // Runs only for a non-null order; a null result goes to onFailure(null)
                        // and sends no analytics event at all.
                        setEventsPaymentSuccessfulAnalytics();
                    }else{
                        callBack.onFailure(null);
                    }
                }
            });
        }
    }
    /**
     * Same fetch and null handling as getOrderDetails, but it saves only the order response, not
     * the order id, and sends no analytics events.
     */
    public void getOrderDetailsFeedback(String orderId, final CallBack callBack) {
        if(orderId!=null) {
            orderManager.getOrderDetail(orderId, new CallBack() {
                @Override
                public void onFailure(AuthenticationRestError authenticationError) {
                    callBack.onFailure(authenticationError);
                }

                @Override
                public void onSuccess(Object object) {
                    if(object!=null){
                        SharePreferenceUtil sharePreferenceUtil= AppUtility.getBeanFactory().getSharePreferenceUtil();
                        OrderInfoDetailDTO  orderById= (OrderInfoDetailDTO) object;
                        sharePreferenceUtil.setOrderResponse(orderById);
                        callBack.onSuccess(orderById);
                    }else{
                        callBack.onFailure(null);
                    }
                }
            });
        }
    }
    /**
     * Unlike the two fetches above, orderNo is not checked for null and goes straight to the
     * manager; the result is an OrderUpdateInfoDTO and nothing is saved.
     */
    public void getOrderTrackingDetails(String orderNo, final CallBack callBack) {
         orderManager.getOrderTrackingInfo(orderNo, new CallBack() {
            @Override
            public void onFailure(AuthenticationRestError authenticationError) {
                callBack.onFailure(authenticationError);
            }

            @Override
            public void onSuccess(Object object) {
                if(object!=null){
                    OrderUpdateInfoDTO  orderById= (OrderUpdateInfoDTO) object;
                    callBack.onSuccess(orderById);
                }else{
                    callBack.onFailure(null);
                }
            }
        });
    }
    /**
     * The custom fields payment_mode and Label are filled with their own names as fixed text, so
     * every failure event carries the same extra data.
     */
    public void setEventsPaymentFailedAnalytics(){
        mTracker = FMApplication.getInstance().getDefaultTracker();
        if (ApiConstants.production){
            mTracker.send(new HitBuilders.EventBuilder().setCategory(category_payment_selected_str).setAction(action_payment_failed_str).setLabel(label_payment_failed_str).
                            set("payment_mode", "payment_mode").set("Label", "Label").build()
            );
        }
    }
    /**
     * Mirrors setEventsPaymentFailedAnalytics with the success action and label; it is called only
     * after a non-null order arrives in getOrderDetails.
     */
    public void setEventsPaymentSuccessfulAnalytics(){
        mTracker = FMApplication.getInstance().getDefaultTracker();
        if (ApiConstants.production){
            mTracker.send(new HitBuilders.EventBuilder().setCategory(category_payment_selected_str).setAction(action_payment_successful_str).setLabel(label_payment_successful_str).
                    set("payment_mode", "payment_mode").set("Label", "Label").build()
            );
        }
    }
}
