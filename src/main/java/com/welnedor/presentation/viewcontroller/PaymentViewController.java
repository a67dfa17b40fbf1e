/*
 * Turns checkout actions into PaymentManager and CartManager calls for the UI. Each order or
 * payment method wraps the caller's CallBack, casts the manager's result to CreateOrderResponse
 * and forwards it, passing errors through unchanged. Only intiateSimplOrder and intiateOrder also
 * keep that response in a field. getCreateOrderResponse reads the field back, so it returns null
 * until one of those two has succeeded. setOfferCode and the Razorpay helpers delegate directly
 * with no wrapping.
 */
package com.welnedor.presentation.viewcontroller;

import com.welnedor.data.models.request.ClubSubscribeDTO;
import com.welnedor.data.models.request.GCPurchaseRequestDTO;
import com.welnedor.data.models.response.CreateOrderResponse;
import com.welnedor.data.models.response.ValidateCartResponse;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.manager.CartManager;
import com.welnedor.domain.manager.PaymentManager;
import com.welnedor.domain.model.CartDTO;
import com.welnedor.library.CreditCard;
import com.welnedor.presentation.helper.CallBack;

public class PaymentViewController extends ViewController {
    private PaymentManager paymentManager;
    private CartManager cartManager;
    /**
     * Holds the last response from intiateSimplOrder or intiateOrder; each success there replaces
     * it, and the native payment methods never write it.
     */
    private CreateOrderResponse createOrderResponse;

    public PaymentViewController() {
        cartManager = getCartManager();
        paymentManager = getPaymentManager();
    }

    /**
     * Returns whatever cart CartManager has saved; no manager callback is involved.
     */
    public CartDTO getCartObject() {
        return cartManager.getSaveCart();
    }

    public CreateOrderResponse getCreateOrderResponse() {
        return createOrderResponse;
    }

    /**
     * The wrapping CallBack is the first argument to createSubScribeNativePayment, and the
     * remaining arguments follow in the same order they arrive here.
     */
    public void intiateClubSubscribeNativePayment(final CallBack callBack,ClubSubscribeDTO paymentMethod, String transactionId, Long totalAmount, String voucherCode, boolean freshMoneyUsed,String addressStr,String mobile){
            paymentManager.createSubScribeNativePayment (new CallBack() {
                @Override
                public void onFailure(AuthenticationRestError authenticationError) {
                    callBack.onFailure(authenticationError);
                }
                @Override
                public void onSuccess(Object object) {
                    // Casting null yields null, so a null result reaches the caller as
                    // onSuccess(null) rather than as a failure; a result of any other type throws
                    // ClassCastException.
                    final CreateOrderResponse createOrderResponse = ( CreateOrderResponse) object;
                    callBack.onSuccess(createOrderResponse);
                }
            }, paymentMethod, transactionId,totalAmount,voucherCode, freshMoneyUsed,addressStr,mobile);
    }

    /**
     * Same flow as intiateClubSubscribeNativePayment, but with a GCPurchaseRequestDTO as the
     * request and createGCPurchaseNativePayment as the manager call.
     */
    public void intiateGCPurchaseNativePayment(final CallBack callBack,GCPurchaseRequestDTO paymentMethod, String transactionId, Long totalAmount, String voucherCode, boolean freshMoneyUsed,String addressStr,String mobile){
        paymentManager.createGCPurchaseNativePayment (new CallBack() {
            @Override
            public void onFailure(AuthenticationRestError authenticationError) {
                callBack.onFailure(authenticationError);
            }
            @Override
            public void onSuccess(Object object) {
                final CreateOrderResponse createOrderResponse = ( CreateOrderResponse) object;
                callBack.onSuccess(createOrderResponse);
            }
        }, paymentMethod, transactionId,totalAmount,voucherCode, freshMoneyUsed,addressStr,mobile);
    }

    /**
     * Same wrapping as the other native payments but with no request DTO; the response is handed
     * back but not stored in createOrderResponse.
     */
    public void  intiateNativePayment(final CallBack callBack , final String transactionId, final Long amount, String voucherCode, boolean freshMoneyUsed,String addressStr,String mobile ){
        paymentManager.createNativePayment (new CallBack() {
            @Override
            public void onFailure(AuthenticationRestError authenticationError) {
                callBack.onFailure(authenticationError);
            }
            @Override
            public void onSuccess(Object object) {
                final CreateOrderResponse createOrderResponse = ( CreateOrderResponse) object;
                callBack.onSuccess(createOrderResponse);
            }
        }, transactionId,amount,voucherCode, freshMoneyUsed,addressStr,mobile);
    }

    public void intiateSimplOrder(final CallBack callBack, ValidateCartResponse orderFromShoppingCartResponse, String voucherCode, String voucherType,String addressStr){
        paymentManager.createSimplOrder( new CallBack() {
            @Override
            public void onFailure(AuthenticationRestError authenticationError) {
                callBack.onFailure(authenticationError);
            }
            @Override
            public void onSuccess(Object object) {
                final CreateOrderResponse createOrderResponse = ( CreateOrderResponse) object;
                // Stored before callBack.onSuccess runs, so the caller can already read it through
                // getCreateOrderResponse inside its own callback.
                PaymentViewController.this.createOrderResponse=createOrderResponse;
                callBack.onSuccess(PaymentViewController.this.createOrderResponse);
            }
        }, orderFromShoppingCartResponse,voucherCode, voucherType,addressStr);
    }

    /**
     * Like intiateSimplOrder, but useSaveCard and mobile also go to createOrder; a success
     * replaces any response cached by an earlier order.
     */
    public void intiateOrder(final CallBack callBack, ValidateCartResponse orderFromShoppingCartResponse, String voucherCode, String voucherType,boolean useSaveCard,String addressStr,String mobile){
        paymentManager.createOrder( new CallBack() {
            @Override
            public void onFailure(AuthenticationRestError authenticationError) {
                callBack.onFailure(authenticationError);
            }
            @Override
            public void onSuccess(Object object) {
                final CreateOrderResponse createOrderResponse = ( CreateOrderResponse) object;
                PaymentViewController.this.createOrderResponse=createOrderResponse;
                callBack.onSuccess(PaymentViewController.this.createOrderResponse);
            }
        }, orderFromShoppingCartResponse,voucherCode, voucherType,useSaveCard,addressStr,mobile);
    }

    /**
     * Only forwards the code to CartManager; this controller keeps no copy of it.
     */
    public void setOfferCode(String offerCode) {
        cartManager.setOfferCode(offerCode);
    }
    /**
     * No CallBack is passed, so the UI gets no result or error from this call.
     */
    public void sendKeyToBackend(String razorpayPaymentId,String stringResponse){
        paymentManager.sendRazorSuccessToBackend(razorpayPaymentId, stringResponse);
    }
    /**
     * The caller's callback goes to the manager unwrapped, so it receives the manager's raw
     * result; here the callback is the second argument, not the first.
     */
    public void sendAuthRazor(CreditCard creditCard, CallBack callback, String orderId){
        paymentManager.sendRazorpayNewCard( creditCard, callback,orderId);
    }
}
