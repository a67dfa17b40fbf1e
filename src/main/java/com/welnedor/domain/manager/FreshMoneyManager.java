/*
 * Wraps the fresh-money calls of IFreshMoneyService (wallet config, card top-ups, transaction
 * history, gift-card purchase config and pass config). Each public method starts one request and
 * reports the outcome only through the given CallBack. All five methods follow the same path: the
 * service's reactive call is subscribed on a new thread, observed on the Android main thread,
 * passed unchanged to onSuccess, or mapped to onFailure on error. The manager holds only the
 * injected service and keeps no per-request state, so calls may be issued in any order and may
 * overlap.
 */
package com.welnedor.domain.manager;

import com.welnedor.data.models.request.TopUpRequest;
import com.welnedor.data.models.response.FreshPassDTO;
import com.welnedor.data.models.response.FreshmoneyConfigDTO;
import com.welnedor.data.models.response.FreshmoneyHistoryResponse;
import com.welnedor.data.models.response.GiftCardPurchaseConfigDTO;
import com.welnedor.data.models.response.TopUpResponse;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.data.network.ErrorUtils;
import com.welnedor.data.network.RxGlobalStatusCallback;
import com.welnedor.data.network.services.IFreshMoneyService;
import com.welnedor.presentation.helper.CallBack;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import retrofit2.HttpException;

public class FreshMoneyManager {

    /**
     * The injected service is the only field. Every method reads it, and it is assigned only in
     * the constructor.
     */
    private IFreshMoneyService iFreshMoneyService;


    public FreshMoneyManager(IFreshMoneyService retrofit) {
        this.iFreshMoneyService = retrofit;
    }

    public void fetchFreshmoneyDetails(final CallBack callBack) {
        // subscribeOn(Schedulers.newThread()) runs each request on a fresh thread.
        // observeOn(AndroidSchedulers.mainThread()) delivers both success and error to the main
        // thread, so the CallBack may update views directly.
        iFreshMoneyService.getFreshMoneyDetails().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<FreshmoneyConfigDTO>() {
            @Override
            public void _onResponseError(@NonNull Throwable e) {
                // For an HTTP error status, the Retrofit response is handed to
                // ErrorUtils.parseError, and whatever that returns, possibly null, goes to
                // onFailure. For example, a 400 with an error body reaches the caller as that
                // parsed object.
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

            // The Disposable is not kept, so nothing in this manager can cancel a request once it
            // has started.
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onSuccess(@NonNull FreshmoneyConfigDTO freshmoneyConfigDTO) {
                // The config DTO is forwarded as received; nothing is cached here, so every call
                // hits the service again.
                callBack.onSuccess(freshmoneyConfigDTO);
            }
        });
    }

    /**
     * The amount must be a base-10 whole-number string: "500" becomes 500L. A value such as
     * "5.00", "" or null makes Long.parseLong throw NumberFormatException on the caller's thread,
     * before any request is sent and without calling the CallBack.
     */
    public void addFreshmoney(String amount, final CallBack callBack) {
        TopUpRequest topUpRequest = new TopUpRequest();
        topUpRequest.setAmount(Long.parseLong(amount));
        // The payment method is the fixed literal "CARDS"; no other method is ever chosen here.
        topUpRequest.setPaymentMethod("CARDS");
        iFreshMoneyService.addFreshMoney(topUpRequest).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<TopUpResponse>() {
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

            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onSuccess(@NonNull TopUpResponse topUpResponse) {
                // The TopUpResponse goes straight to the caller, and no local balance or stored
                // state is updated after a top-up.
                callBack.onSuccess(topUpResponse);
            }

        });
    }


    /**
     * Fetches the transaction history with the same threading and error mapping as the other
     * calls. The whole FreshmoneyHistoryResponse is passed on, and no filtering or paging happens
     * here.
     */
    public void fetchFreshmoneyHistory(final CallBack callBack) {
        iFreshMoneyService.getFreshMoneyHistory().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<FreshmoneyHistoryResponse>() {

            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onSuccess(@NonNull FreshmoneyHistoryResponse getFreshMoneyTransactions) {
                callBack.onSuccess(getFreshMoneyTransactions);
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
    }

    /**
     * Loads the gift-card purchase configuration. The result arrives only through
     * callBack.onSuccess, on the main thread.
     */
    public void fetchGiftCardPurchaseDetails(final CallBack callBack) {
        iFreshMoneyService.getGiftCardPurchaseConfig().subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxGlobalStatusCallback<GiftCardPurchaseConfigDTO>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onSuccess(@NonNull GiftCardPurchaseConfigDTO configDTO) {
                        callBack.onSuccess(configDTO);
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
    }

    /**
     * Returns nothing directly. The FreshPassDTO from the service reaches the caller only through
     * callBack.onSuccess, and failures follow the same HTTP-parsed-or-null rule as the rest of the
     * class.
     */
    public void getFreshPassPDP(final CallBack callBack) {
        iFreshMoneyService.getFreshPassConfig().subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxGlobalStatusCallback<FreshPassDTO>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onSuccess(@NonNull FreshPassDTO configDTO) {
                        callBack.onSuccess(configDTO);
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
    }
}
