/*
 * Issues order requests through the IOrder service (order list, last order, address change, order
 * detail, not-delivered status and tracking) and hands each result or failure to a CallBack. Each
 * request is subscribed on a new thread and observed on the Android main thread, and successful
 * bodies are passed through unchanged. Three methods read the signed-in user from AppUtility's
 * shared state, which SigninManager fills on a successful login. getLastOrderForUser and
 * changeAddressOfOrder need the OrderUserDTO with a non-null id, and getOrderDetail needs the
 * UserDTO's email. HTTP errors are parsed into an AuthenticationRestError; network and other
 * failures give null.
 */
package com.welnedor.domain.manager;

import com.welnedor.data.models.response.OrderInfoDetailDTO;
import com.welnedor.data.models.response.OrderUpdateInfoDTO;
import com.welnedor.data.models.response.OrdersDTO;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.data.network.ErrorUtils;
import com.welnedor.data.network.RxGlobalStatusCallback;
import com.welnedor.data.network.services.IOrder;
import com.welnedor.domain.model.AddressDTO;
import com.welnedor.domain.model.LastOrderDTO;
import com.welnedor.domain.model.OrderNotDeliveredResponseDTO;
import com.welnedor.domain.model.OrderUserDTO;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.util.AppUtility;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import retrofit2.HttpException;

public class OrderManager {

    /**
     * The injected order service is the sole field. Every method uses it, and it is set only in
     * the constructor.
     */
    private IOrder pastOrderService;


    public OrderManager(IOrder retrofit) {
        this.pastOrderService = retrofit;
    }

    /**
     * Get the orders for the user, pass a <code>CallBack</code> object to get the response
     */
    public void getOrdersForUser(final CallBack callBack) {
        // The request runs on a fresh thread, while onSuccess and error handling run on the main
        // thread. The caller's CallBack therefore always receives results on the main thread.
        pastOrderService.getOrders()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxGlobalStatusCallback<OrdersDTO>() {

                    @Override
                    public void onSuccess(@NonNull OrdersDTO ordersDTO) {
                        callBack.onSuccess(ordersDTO);
                    }

                    @Override
                    public void _onResponseError(@NonNull Throwable e) {
                        // Only HTTP errors carry a response body worth parsing. IOException covers
                        // failures where no response came back, such as no connection.
                        if (e instanceof HttpException) {
                            HttpException error = (HttpException) e;
                            AuthenticationRestError authenticationRestError = ErrorUtils.parseError(error.response());
                            // If parsing yields no error object, the caller receives null, which
                            // is the same value it gets for network and other failures. A null
                            // argument therefore never tells the caller which kind of failure
                            // happened.
                            if (authenticationRestError != null) {
                                callBack.onFailure(authenticationRestError);
                            } else {
                                callBack.onFailure(null);
                            }
                        } else if (e instanceof IOException) {
                            callBack.onFailure(null);
                        } else {
                            callBack.onFailure(null);
                        }
                    }

                    // The Disposable is dropped, so the order list request cannot be cancelled
                    // from here once it has started.
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }
                });
    }

    /**
     * Get the last Order User recently placed
     */
    public void getLastOrderForUser(final CallBack callBack) {
        // The current user comes from shared state that the login methods in SigninManager
        // populate. It is read at call time, not cached in this manager.
        OrderUserDTO orderUserDTO = AppUtility.getSharedState().getOrderUserDTO();
        // With no stored user or no user id, no request is made and onFailure(null) runs at once,
        // on the calling thread rather than via the main-thread scheduler.
        if (orderUserDTO != null && orderUserDTO.getId() != null) {
            // The user id is turned into a string by concatenation, so an id of 42 is sent as
            // "42".
            pastOrderService.getLastOrder("" + orderUserDTO.getId())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxGlobalStatusCallback<LastOrderDTO>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }


                        @Override
                        public void onSuccess(@NonNull LastOrderDTO lastOrderDTO) {
                            callBack.onSuccess(lastOrderDTO);
                        }

                        @Override
                        public void _onResponseError(@NonNull Throwable e) {
                            if (e instanceof HttpException) {
                                HttpException error = (HttpException) e;
                                AuthenticationRestError authenticationRestError = ErrorUtils.parseError(error.response());
                                // The parsed error is forwarded even when null; unlike
                                // getOrdersForUser, there is no separate null branch, but the
                                // caller sees the same values.
                                callBack.onFailure(authenticationRestError);
                            } else if (e instanceof IOException) {
                                callBack.onFailure(null);
                            } else {
                                callBack.onFailure(null);
                            }
                        }
                    });
        } else {
            callBack.onFailure(null);
        }

    }

    /**
     * Change the address of an order
     *
     * @param orderId    id of the order whose address is to be changed
     * @param addressDTO the address to be changed with
     */
    public void changeAddressOfOrder(long orderId, AddressDTO addressDTO, final CallBack callBack) {
        OrderUserDTO orderUserDTO = AppUtility.getSharedState().getOrderUserDTO();
        // The stored user only gates the call: the request itself carries orderId and addressDTO,
        // not the user id.
        if (orderUserDTO != null && orderUserDTO.getId() != null) {
            pastOrderService.changeAddressOfOrder(orderId, addressDTO)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxGlobalStatusCallback<Object>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onSuccess(@NonNull Object response) {
                            callBack.onSuccess(response);
                        }

                        @Override
                        public void _onResponseError(@NonNull Throwable e) {
                            if (e instanceof HttpException) {
                                HttpException error = (HttpException) e;
                                AuthenticationRestError authenticationRestError = ErrorUtils.parseError(error.response());
                                callBack.onFailure(authenticationRestError);
                            } else if (e instanceof IOException) {
                                callBack.onFailure(null);
                            } else {
                                callBack.onFailure(null);
                            }
                        }
                    });
        } else {
            // Without a signed-in user the address change fails immediately with null, and no
            // network call is attempted.
            callBack.onFailure(null);
        }
    }

    /**
     * Get the details of the Order
     *
     * @param orderId id of the order whose details we need
     */
    public void getOrderDetail(final String orderId, final CallBack callBack) {
        // The order detail request takes the id and the email of the UserDTO stored at sign-in.
        // getEmail is called on that object directly, so shared state must already hold a UserDTO.
        // String.valueOf passes a string id through unchanged, while a null id becomes the text
        // "null".
        pastOrderService.getOrderDetail(String.valueOf(orderId), AppUtility.getSharedState().getUserDTO().getEmail())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxGlobalStatusCallback<OrderInfoDetailDTO>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onSuccess(@NonNull OrderInfoDetailDTO orderInfoDetailDTO) {
                        callBack.onSuccess(orderInfoDetailDTO);
                    }

                    @Override
                    public void _onResponseError(@NonNull Throwable e) {
                        if (e instanceof HttpException) {
                            HttpException error = (HttpException) e;
                            AuthenticationRestError authenticationRestError = ErrorUtils.parseError(error.response());
                            // A parsed error object is preferred. If parsing produced none, the
                            // caller receives null, as for network errors.
                            if (authenticationRestError != null) {
                                callBack.onFailure(authenticationRestError);
                            } else {
                                callBack.onFailure(null);
                            }
                        } else if (e instanceof IOException) {

                            callBack.onFailure(null);
                        } else {

                            callBack.onFailure(null);
                        }

                    }
                });
    }

    //GET call status of order not delivered
    public void getOrderNotDeliveredCall(final long orderId, final CallBack callBack) {
        // The not-delivered status takes the numeric order id as a long, whereas getOrderDetail
        // and getOrderTrackingInfo take string ids.
        pastOrderService.orderNotDelivered(orderId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxGlobalStatusCallback<OrderNotDeliveredResponseDTO>() {
                    @Override
                    public void onSuccess(@NonNull OrderNotDeliveredResponseDTO orderNotDeliveredResponseDTO) {
                        callBack.onSuccess(orderNotDeliveredResponseDTO);
                    }

                    @Override
                    public void _onResponseError(@NonNull Throwable e) {
                        if (e instanceof HttpException) {
                            HttpException error = (HttpException) e;
                            AuthenticationRestError authenticationRestError = ErrorUtils.parseError(error.response());
                            // Same mapping as the other methods: a parsed error when the body
                            // yields one, otherwise null.
                            if (authenticationRestError != null) {
                                callBack.onFailure(authenticationRestError);
                            } else {
                                callBack.onFailure(null);
                            }
                        } else if (e instanceof IOException) {
                            callBack.onFailure(null);
                        } else {
                            callBack.onFailure(null);
                        }
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }
                });

    }

    /**
     * Reads no shared state and does no user check; orderId goes to the service exactly as given.
     */
    public void getOrderTrackingInfo(final String orderId, final CallBack callBack) {
        pastOrderService.getOrderTracking(orderId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxGlobalStatusCallback<OrderUpdateInfoDTO>() {
                    @Override
                    public void onSuccess(@NonNull OrderUpdateInfoDTO orderUpdateInfoDTO) {
                        callBack.onSuccess(orderUpdateInfoDTO);
                    }

                    @Override
                    public void _onResponseError(@NonNull Throwable e) {
                        if (e instanceof HttpException) {
                            HttpException error = (HttpException) e;
                            AuthenticationRestError authenticationRestError = ErrorUtils.parseError(error.response());
                            // A tracking failure with a parseable body reaches the caller as an
                            // AuthenticationRestError. A failure with no parseable body, or a
                            // timeout or lost connection, gives null.
                            if (authenticationRestError != null) {
                                callBack.onFailure(authenticationRestError);
                            } else {
                                callBack.onFailure(null);
                            }
                        } else if (e instanceof IOException) {
                            callBack.onFailure(null);
                        } else {
                            callBack.onFailure(null);
                        }
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                });
    }


}
