/*
 * Fetches the signed-in user's wallet balance by reading the user id from the app's shared state
 * and passing it to IWalletService. The WalletResponse or an error is then delivered to the
 * caller's CallBack on the Android main thread. It depends on a login having already stored an
 * OrderUserDTO with an id in shared state.
 */
package com.welnedor.domain.manager;

import com.welnedor.data.models.response.WalletResponse;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.data.network.ErrorUtils;
import com.welnedor.data.network.RxGlobalStatusCallback;
import com.welnedor.data.network.services.IWalletService;
import com.welnedor.domain.model.OrderUserDTO;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.util.AppUtility;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import retrofit2.HttpException;

public class WalletManager {

    private IWalletService walletService;

    public WalletManager(IWalletService walletService) {
        this.walletService = walletService;
    }

    /**
     * Returns at once. If no user is stored, or the stored user has no id, no request is made and
     * callBack is never called, neither onSuccess nor onFailure.
     */
    public void getWalletAmount(final CallBack callBack) {
        final OrderUserDTO orderUserDTO = AppUtility.getSharedState().getOrderUserDTO();
        if (orderUserDTO != null && orderUserDTO.getId() != null) {
            // The request runs on a new thread and the result is observed on the main thread, so
            // callBack may update UI.
            walletService.getWalletAmount(orderUserDTO.getId()).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxGlobalStatusCallback<WalletResponse>() {
                        @Override
                        public void onSuccess(@NonNull WalletResponse walletResponse) {
                            callBack.onSuccess(walletResponse);
                        }

                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        // An HttpException body is parsed into an AuthenticationRestError; IO and
                        // all other errors pass null to onFailure.
                        @Override
                        public void _onResponseError(@NonNull Throwable e) {
                            if (e instanceof HttpException) {
                                AuthenticationRestError error = ErrorUtils.parseError(((HttpException) e).response());
                                callBack.onFailure(error);
                            } else if (e instanceof IOException) {
                                callBack.onFailure(null);
                            } else {
                                callBack.onFailure(null);
                            }
                        }
                    });
        }
    }
}
