package com.welnedor.data.network;

import com.welnedor.presentation.view.viewdatacreator.AppPopupDialogAction;
import com.welnedor.util.AppUtility;

import io.reactivex.SingleObserver;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

/**
 * SingleObserver base class whose empty onSubscribe, onSuccess and _onResponseError are for
 * subclasses to fill in. onError routes HTTP failures by status code to app-wide dialogs or to the
 * authentication handler.
 */
public class RxGlobalStatusCallback<T> implements SingleObserver<T> {
    @Override
    public void onSubscribe(@NonNull Disposable d) {

    }

    @Override
    public void onSuccess(@NonNull T t) {

    }

    @Override
    public void onError(@NonNull Throwable e) {
        // HTTP errors are handled by status code; network and parsing failures reach _onResponseError.
        if (e instanceof HttpException) {
            int httpCode = ((HttpException) e).code();
            // For a 5xx on a payment URL, the payment error dialog is shown and _onResponseError
            // is called. Any other URL shows the server-down popup and skips _onResponseError. For
            // example, a 503 on a URL containing api/payments/paypal shows only the popup.
            if (httpCode >= 500) {
                // If reading the URL or showing a dialog throws, the exception is swallowed and
                // nothing further runs for this error.
                try {
                    String requestURL = ((HttpException) e).response().raw().request().url().toString();
                    // failed payment status isn't triggered for paypal failures
                    if(!requestURL.contains("api/payments/paypal")
                            && (requestURL.contains("v2/create")||requestURL.contains("api/payments"))) {
                      AppUtility.retroPaymentErrorDialog();
                        _onResponseError(e);
                    }else{
                        AppPopupDialogAction appPopupDialogAction = AppPopupDialogAction.getAppPopupDialogAction();
                        appPopupDialogAction.showServerDownPopup();
                    }

                } catch (Exception ex) {

                }
            } else if (httpCode == 401) {
                // A 401 goes only to AppUtility.authenticationError and never reaches
                // _onResponseError.
                AppUtility.authenticationError();
            } else {
                _onResponseError(e);
            }
        } else {
            _onResponseError(e);
        }

    }

    public void _onResponseError(@NonNull Throwable e) {

    }
}
