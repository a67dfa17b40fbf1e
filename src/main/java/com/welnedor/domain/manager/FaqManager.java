/*
 * Wraps each call to the FAQ service. Each wrapper runs the request on a new thread, switches to
 * the Android main thread and passes the response object unchanged to the caller's CallBack. Every
 * failure, whatever its kind, is reported as onFailure(null), so callers learn that a call failed
 * but not why. No Disposable is kept from any subscription. The two getOrderFaqs overloads differ
 * in the channel id they send and in the observer type they use.
 */
package com.welnedor.domain.manager;

import com.welnedor.data.models.request.CreateTicketRequest;
import com.welnedor.data.models.response.CreateTicketResponse;
import com.welnedor.data.models.response.FaqResponseDTO;
import com.welnedor.data.network.RxGlobalStatusCallback;
import com.welnedor.data.network.services.IFaqService;
import com.welnedor.domain.model.FaqDto;
import com.welnedor.presentation.helper.CallBack;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class FaqManager {

    /**
     * Same request as the channel overload, with a null channel id.
     */
    public void getOrderFaqs(final CallBack callBack) {
        faqService.getOrderFaq(null).subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<FaqDto>() {
            @Override
            public void onSuccess(@NonNull FaqDto faqs) {
                callBack.onSuccess(faqs);
            }

            @Override
            public void _onResponseError(Throwable error) {
                // HTTP and network errors alike are reduced to a null failure.
                callBack.onFailure(null);
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }
        });
    }

    /**
     * Implements SingleObserver directly instead of extending RxGlobalStatusCallback, so errors
     * arrive in onError. The caller still gets the same null failure.
     */
    public void getOrderFaqs(final String channelId, final CallBack callBack) {

        faqService.getOrderFaq(channelId).subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<FaqDto>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onSuccess(@NonNull FaqDto faqs) {
                callBack.onSuccess(faqs);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                callBack.onFailure(null);
            }
        });
    }

    /**
     * The request is sent as given, and the response is passed on without checks.
     */
    public void createTicket(CreateTicketRequest createTicketRequest, final CallBack callBack) {

        faqService.createTicket(createTicketRequest).subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<CreateTicketResponse>() {

            @Override
            public void onSuccess(@NonNull CreateTicketResponse createTicketResponse) {
                callBack.onSuccess(createTicketResponse);
            }

            @Override
            public void _onResponseError(Throwable error) {
                callBack.onFailure(null);
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }
        });

    }

    /**
     * faqId is passed to the service unchanged.
     */
    public void getFaqDetails(String faqId, final CallBack callBack) {
        faqService.getFaqDetail(faqId).subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<FaqDto>() {
            @Override
            public void onSuccess(@NonNull FaqDto faqDTOS) {
                callBack.onSuccess(faqDTOS);
            }

            @Override
            public void _onResponseError(Throwable error) {
                callBack.onFailure(null);
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }
        });
    }

    /**
     * Delivers the whole FaqResponseDTO, with no filtering or unpacking here.
     */
    public void getFaqs(final CallBack callBack) {
        faqService.getFaqs().subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<FaqResponseDTO>() {
            @Override
            public void onSuccess(@NonNull FaqResponseDTO faqResponseDTO) {
                callBack.onSuccess(faqResponseDTO);
            }

            @Override
            public void _onResponseError(Throwable error) {
                callBack.onFailure(null);
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    /**
     * The success value is a list of FaqDto rather than a single response object.
     */
    public void getOrderTickets(final CallBack callBack) {
        faqService.getOrderTickets().subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<List<FaqDto>>() {
            @Override
            public void onSuccess(@NonNull List<FaqDto> faqs) {
                callBack.onSuccess(faqs);
            }

            @Override
            public void _onResponseError(Throwable error) {
                callBack.onFailure(null);

            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });


    }

    /**
     * Same flow as getFaqs, but it calls the service's top-FAQ method.
     */
    public void getTopFaqs(final CallBack callBack) {
        faqService.getTopFaqs().subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<FaqResponseDTO>() {
            @Override
            public void onSuccess(@NonNull FaqResponseDTO faqResponseDTO) {
                callBack.onSuccess(faqResponseDTO);
            }

            @Override
            public void _onResponseError(Throwable error) {
                callBack.onFailure(null);
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }

    /**
     * Set only by the constructor. Every method reads it, so it must be non-null before any call.
     */
    @SuppressWarnings("CanBeFinal")
    private IFaqService faqService;

    public FaqManager(IFaqService faqService) {
        this.faqService = faqService;
    }
}
