/*
 * Handles the app's payment and checkout network calls and keeps the shared payment-method state
 * up to date. Every public call builds or passes on a request, sends it through the injected
 * IPaymentService on a new thread, and delivers the result to the caller's CallBack on the Android
 * main thread. Order placement builds up one CreateOrderRequest held by the instance: setters fill
 * it piece by piece, then createOrder or createSimplOrder adds user, cart and payment fields and
 * posts it. Wallet and saved-card responses go through walletResponseHandling, which merges them
 * into the payment-method map in AppUtility's shared state before the callback fires.
 */
package com.welnedor.domain.manager;

import com.welnedor.FMApplication;
import com.welnedor.R;
import com.welnedor.data.models.request.CartItemRequestDTO;
import com.welnedor.data.models.request.CartRequestDTO;
import com.welnedor.data.models.request.ClubSubscribeDTO;
import com.welnedor.data.models.request.CreateOrderRequest;
import com.welnedor.data.models.request.GCPurchaseRequestDTO;
import com.welnedor.data.models.request.PayZappChargeRequestDTO;
import com.welnedor.data.models.request.RazorPaySuccess;
import com.welnedor.data.models.request.RedeemQuickSilverRequest;
import com.welnedor.data.models.request.RiskContextRequestDTO;
import com.welnedor.data.models.request.TopUpRequest;
import com.welnedor.data.models.request.UPITransitionStatusRequest;
import com.welnedor.data.models.response.AdditionalProductDTO;
import com.welnedor.data.models.response.CreateOrderResponse;
import com.welnedor.data.models.response.DeleteSaveCardsResponseDTO;
import com.welnedor.data.models.response.OrderInfoDetailDTO;
import com.welnedor.data.models.response.TopUpResponse;
import com.welnedor.data.models.response.UPITransactionResponse;
import com.welnedor.data.models.response.ValidateCartResponse;
import com.welnedor.data.models.response.WalletAndSavedCardResponse;
import com.welnedor.data.models.response.WalletRechargeConfigDTO;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.data.network.ErrorUtils;
import com.welnedor.data.network.RxGlobalStatusCallback;
import com.welnedor.data.network.services.IPaymentService;
import com.welnedor.domain.model.AddressDTO;
import com.welnedor.domain.model.AmazonInitiationKey;
import com.welnedor.domain.model.Card;
import com.welnedor.domain.model.CartItemDTO;
import com.welnedor.domain.model.MessageType;
import com.welnedor.domain.model.PaymentGroup;
import com.welnedor.domain.model.PaymentMethodOptionDTO;
import com.welnedor.domain.model.PaymentMethods;
import com.welnedor.domain.model.RazorPayCardDTO;
import com.welnedor.domain.model.SavedCardDTO;
import com.welnedor.domain.model.UserDTO;
import com.welnedor.domain.model.WalletOption;
import com.welnedor.library.CreditCard;
import com.welnedor.presentation.helper.ABActionHelper;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.StringUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

/**
 * One instance keeps the pending order request and shipping address between calls, so the order in
 * which setters and createOrder run decides what gets sent.
 */
public class PaymentManager {

    /**
     * Every network call in this class goes through this service, and each call returns an RxJava
     * Single.
     */
    private IPaymentService paymentService;
    /**
     * Created once and reused for every order from this instance, never replaced. createOrder and
     * createSimplOrder overwrite only the fields they set. Notes, delivery slot, VPA, saved card
     * and other values set through the setters stay on it for later orders until they are
     * overwritten.
     */
    private CreateOrderRequest createOrderRequest = new CreateOrderRequest();
    /**
     * Read by getPaymentUser when an order is built. setShippingAddress also copies it onto
     * createOrderRequest, so both hold the same address.
     */
    private AddressDTO shippingAddress;


    /**
     * The service is injected, so tests or other wiring can supply their own IPaymentService.
     */
    public PaymentManager(IPaymentService paymentService) {
        this.paymentService = paymentService;
    }

    /**
     * Turns the validated cart into the request cart by copying only productId, quantity,
     * sellingPrice and any addons of each item, together with the cart offer. A null response, a
     * missing cart, or an empty or null item list gives an empty CartRequestDTO with no items or
     * offer. For example, a response with two items gives two CartItemRequestDTOs in the same
     * order.
     */
    private CartRequestDTO getCartItems(ValidateCartResponse validateCartResponse) {
        CartRequestDTO cart = new CartRequestDTO();
        if (validateCartResponse != null && validateCartResponse.getCart() != null &&
                validateCartResponse.getCart().getItems() != null && validateCartResponse.getCart().getItems().size() > 0) {
            ArrayList<CartItemRequestDTO> cartItemRequestDTOS = new ArrayList<>();
            CartItemRequestDTO itemRequestDTO;
            for (CartItemDTO item : validateCartResponse.getCart().getItems()) {
                itemRequestDTO = new CartItemRequestDTO();
                itemRequestDTO.setProductId(item.getProductId());
                itemRequestDTO.setQuantity(item.getQuantity());
                itemRequestDTO.setSellingPrice(item.getSellingPrice());
                // An empty or null addon list leaves the request item's addons at their default,
                // so an empty list is never set explicitly.
                if (CollectionUtils.isNotEmpty(item.getAddons())) {
                    itemRequestDTO.setAddons(item.getAddons());
                }

                cartItemRequestDTOS.add(itemRequestDTO);
            }
            cart.setItems(cartItemRequestDTOS);
            cart.setOffer(validateCartResponse.getCart().getOffer());
        }
        // Runs outside the cart check, so the additional products from shared state are attached
        // even when the validated cart is missing or empty.
        if (CollectionUtils.isNotEmpty(AppUtility.getSharedState().getAdditionalProductDTO()))
            cart.setAdditionalProductDTO(AppUtility.getSharedState().getAdditionalProductDTO());

        return cart;
    }

    /**
     * Fills the order user only when a shipping address is set. With no address it returns a blank
     * UserDTO, so id and email from the profile are not sent either. Id and email always come from
     * the shared profile, and the first and last name always come from the address.
     */
    private UserDTO getPaymentUser() {
        UserDTO user = new UserDTO();
        AddressDTO address = getShippingAddress();
        if (address != null) {
            user.setId(AppUtility.getSharedState().getUserDTO().getId());
            user.setEmail(AppUtility.getSharedState().getUserDTO().getEmail());
            // The address mobile number wins. The profile number is used only when the address has
            // none, for example when the address was saved without a phone.
            if (address.getMobileNumber() != null) {
                user.setMobileNumber(address.getMobileNumber());
            } else {
                user.setMobileNumber(AppUtility.getSharedState().getUserDTO().getMobileNumber());
            }

            user.setFirstName(address.getFirstName());
            user.setLastName(address.getLastName());
        }

        return user;
    }

    /**
     * Merges a wallet and saved-card response into the shared payment-method map. Each WALLET,
     * PAYTM, AMAZON_PAY and PAYPAL group that is present gets the matching WalletOption attached
     * to each of its options, matched by option code against the wallet name. Saved cards and food
     * wallets then replace the saved lists of the CARDS and FOOD_WALLET groups. The callback runs
     * only after all shared state has been updated, so the caller can read it straight away.
     */
    private void walletResponseHandling(WalletAndSavedCardResponse walletAndSavedCardResponse, CallBack callBack) {
        if (walletAndSavedCardResponse.getWALLET() != null) {
            // The exception flag from the response is stored as the deep-link-disabled switch
            // whenever a WALLET section is present, even if its option list is empty.
            AppUtility.getSharedState().setWalletDeepLinkDisabled(walletAndSavedCardResponse.getEXCEPTION_IN_WALLET());
            ArrayList<WalletOption> options = walletAndSavedCardResponse.getWALLET().getList();
            HashMap<String, WalletOption> hashMap = new HashMap<>();
            // optionDTOS is started as a new list in each of the WALLET, PAYTM and AMAZON_PAY
            // blocks, so each group is given its own option list.
            ArrayList<PaymentMethodOptionDTO> optionDTOS = new ArrayList<>();
            // Groups missing from the shared map are skipped. So are all groups when the response
            // holds no wallet options, and then their earlier wallet options stay as they were.
            PaymentMethods paymentMethods = AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.WALLET);
            if (paymentMethods != null && options != null && options.size() > 0) {
                for (WalletOption option : options) {
                    // The deep-link flag mirrors isLinked. The same loop runs again in each group
                    // block below and gives the same result each time.
                    option.setDeeplink(option.isLinked());
                    // Keyed by the wallet name. If two options share a name, the later one
                    // replaces the earlier one.
                    hashMap.put(option.getWallet(), option);
                }
                for (PaymentMethodOptionDTO methodOptionDTO : paymentMethods.getPaymentOptions()) {
                    // Options coded AMAZON_PAY are left out of the matching here but are still
                    // kept in the rebuilt list. Options with a null code are kept untouched.
                    if (methodOptionDTO.getCode() != null && !methodOptionDTO.getCode().equalsIgnoreCase(PaymentGroup.AMAZON_PAY.name())) {
                        // hashMap.get returns null when no wallet matches the code, so an option
                        // with no matching wallet in this response has its earlier walletOption
                        // cleared.
                        methodOptionDTO.setWalletOption(hashMap.get(methodOptionDTO.getCode()));
                        // A PAYTM_POSTPAID option is marked CRITICAL only when the response
                        // contains that wallet and it is not eligible. When it is eligible, the
                        // existing message type is left as it is.
                        if (methodOptionDTO.getCode().equalsIgnoreCase("PAYTM_POSTPAID")
                                && hashMap.containsKey("PAYTM_POSTPAID")) {
                            if (!hashMap.get("PAYTM_POSTPAID").isEligible()) {
                                methodOptionDTO.setMessageType(MessageType.CRITICAL);
                            }
                        }
                    }

                    optionDTOS.add(methodOptionDTO);

                }
                // The rebuilt list holds the same option objects in the same order. Only the list
                // instance is new, and the group is put back under the same key.
                paymentMethods.setPaymentOptions(optionDTOS);
                AppUtility.getSharedState().getPaymentMethodsHashMap().put(PaymentGroup.WALLET, paymentMethods);
            }

            // The PAYTM group gets the same matching and postpaid eligibility marking as WALLET,
            // but with no AMAZON_PAY exclusion.
            PaymentMethods paymentMethods1 = AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.PAYTM);
            optionDTOS = new ArrayList<>();
            if (paymentMethods1 != null && options != null && options.size() > 0) {
                for (WalletOption option : options) {
                    option.setDeeplink(option.isLinked());
                    hashMap.put(option.getWallet(), option);
                }
                for (PaymentMethodOptionDTO methodOptionDTO : paymentMethods1.getPaymentOptions()) {
                    if (methodOptionDTO.getCode() != null) {
                        methodOptionDTO.setWalletOption(hashMap.get(methodOptionDTO.getCode()));
                    }
                    if (methodOptionDTO.getCode().equalsIgnoreCase("PAYTM_POSTPAID")
                            && hashMap.containsKey("PAYTM_POSTPAID")) {
                        if (!hashMap.get("PAYTM_POSTPAID").isEligible()) {
                            methodOptionDTO.setMessageType(MessageType.CRITICAL);
                        }
                    }

                    optionDTOS.add(methodOptionDTO);

                }
                paymentMethods1.setPaymentOptions(optionDTOS);
                AppUtility.getSharedState().getPaymentMethodsHashMap().put(PaymentGroup.PAYTM, paymentMethods1);
            }

            // The AMAZON_PAY group only gets wallet options attached. No eligibility marking is
            // done here.
            PaymentMethods paymentMethods2 = AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.AMAZON_PAY);
            optionDTOS = new ArrayList<>();
            if (paymentMethods2 != null && options != null && options.size() > 0) {
                for (WalletOption option : options) {
                    option.setDeeplink(option.isLinked());
                    hashMap.put(option.getWallet(), option);
                }
                for (PaymentMethodOptionDTO methodOptionDTO : paymentMethods2.getPaymentOptions()) {
                    if (methodOptionDTO.getCode() != null) {
                        methodOptionDTO.setWalletOption(hashMap.get(methodOptionDTO.getCode()));
                    }

                    optionDTOS.add(methodOptionDTO);

                }
                paymentMethods2.setPaymentOptions(optionDTOS);
                AppUtility.getSharedState().getPaymentMethodsHashMap().put(PaymentGroup.AMAZON_PAY, paymentMethods2);
            }

            // PAYPAL only gets walletOption attached in place. Its option list is not replaced
            // with a new list.
            PaymentMethods paymentMethods3 = AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.PAYPAL);
            if (paymentMethods3 != null && options != null && options.size() > 0) {
                for (WalletOption option : options) {
                    option.setDeeplink(option.isLinked());
                    hashMap.put(option.getWallet(), option);
                }
                for (PaymentMethodOptionDTO methodOptionDTO : paymentMethods3.getPaymentOptions()) {
                    if (methodOptionDTO.getCode() != null) {
                        methodOptionDTO.setWalletOption(hashMap.get(methodOptionDTO.getCode()));
                    }
                }
                AppUtility.getSharedState().getPaymentMethodsHashMap().put(PaymentGroup.PAYPAL, paymentMethods3);
            }
            // Reset to an empty WalletOption first, so a postpaid option from an earlier response
            // does not remain when this response has none. Unlike the group matching, the search
            // matches on getId, and only the first match is stored.
            AppUtility.getSharedState().setPaytmPostPaidWalletOption(new WalletOption());
            // store Paytm post paid wallet option
            if (CollectionUtils.isNotEmpty(options)) {
                for (WalletOption walletOption : options) {
                    if (walletOption.getId() != null && walletOption.getId().equalsIgnoreCase("PAYTM_POSTPAID")) {
                        AppUtility.getSharedState().setPaytmPostPaidWalletOption(walletOption);
                        break;
                    }
                }
            }
        }
        // Saved cards and food wallets are handled on their own, whether or not a WALLET section
        // came back.
        if (walletAndSavedCardResponse.getSAVED_CARDS() != null) {
            if (walletAndSavedCardResponse.getSAVED_CARDS().getCards() != null) {
                PaymentMethods paymentMethods4 = AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.CARDS);
                if (paymentMethods4 != null)
                    paymentMethods4.setSavedCardDTOS((ArrayList) walletAndSavedCardResponse.getSAVED_CARDS().getCards());
                // The entry is written back even when the group was missing from the map, which
                // stores a null value under CARDS.
                AppUtility.getSharedState().getPaymentMethodsHashMap().put(PaymentGroup.CARDS, paymentMethods4);
            }

            if (walletAndSavedCardResponse.getSAVED_CARDS().getFoodWallets() != null) {
                PaymentMethods paymentMethods5 = AppUtility.getSharedState().getPaymentMethodsHashMap().get(PaymentGroup.FOOD_WALLET);
                if (paymentMethods5 != null)
                    paymentMethods5.setSavedCardDTOS((ArrayList) walletAndSavedCardResponse.getSAVED_CARDS().getFoodWallets());
                AppUtility.getSharedState().getPaymentMethodsHashMap().put(PaymentGroup.FOOD_WALLET, paymentMethods5);

            }
        }

        // Always reached once the shared state is updated, and it passes the whole response,
        // including any sections that were skipped above.
        callBack.onSuccess(walletAndSavedCardResponse);
    }

    /**
     * The amount must be a whole-number string. Long.parseLong turns "500" into 500, but text such
     * as "50.5" or "" throws NumberFormatException on the caller's thread before any request is
     * sent.
     */
    public void addTopUp(String amount, String pgGroup, CallBack callBack) {

        TopUpRequest topUpRequest = new TopUpRequest();
        topUpRequest.setAmount(Long.parseLong(amount));
        topUpRequest.setPaymentMethod(pgGroup);

        // subscribeOn runs the request on a new thread and observeOn delivers every callback on
        // the Android main thread. All the network methods below follow this pattern.
        paymentService.initiateTopUp(topUpRequest).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<TopUpResponse>() {
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {


            }

            @Override
            public void onSuccess(@NonNull TopUpResponse topUpResponse) {
                callBack.onSuccess(topUpResponse);
            }

            @Override
            public void _onResponseError(@NonNull Throwable throwable) {
                // Only HTTP errors produce a parsed AuthenticationRestError. Network IOExceptions
                // and all other failures call onFailure(null), so callers cannot tell those cases
                // apart. Most methods below map errors the same way.
                if (throwable instanceof HttpException) {
                    AuthenticationRestError restError = ErrorUtils.parseError(((HttpException) throwable).response());
                    callBack.onFailure(restError);

                } else if (throwable instanceof IOException) {
                    callBack.onFailure(null);
                } else {
                    callBack.onFailure(null);

                }
            }
        });
    }

    /**
     * On success the returned wallet is also stored as the shared auth wallet before the caller
     * hears of it.
     */
    public void authWallet(CallBack callBack, String wallet) {
        paymentService.authWallet(wallet).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<WalletOption>() {
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {
            }

            @Override
            public void onSuccess(@NonNull WalletOption walletOption) {
                AppUtility.getSharedState().setAuthWallet(walletOption);
                callBack.onSuccess(walletOption);
            }

            @Override
            public void _onResponseError(@NonNull Throwable throwable) {
                if (throwable instanceof HttpException) {
                    AuthenticationRestError restError = ErrorUtils.parseError(((HttpException) throwable).response());
                    callBack.onFailure(restError);
                } else if (throwable instanceof IOException) {
                    callBack.onFailure(null);
                } else {
                    callBack.onFailure(null);
                }
            }
        });
    }

    /**
     * The caller's map is sent unchanged, so the caller must supply every field the charge needs.
     */
    public void chargeAmazonCall(Map<String, String> request, CallBack callBack) {

        paymentService.chargeAmazonPay(request).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<Boolean>() {


            @Override
            public void onSubscribe(@NonNull Disposable disposable) {

            }

            @Override
            public void onSuccess(@NonNull Boolean aBoolean) {
                callBack.onSuccess(aBoolean);
            }

            @Override
            public void _onResponseError(@NonNull Throwable throwable) {
                if (throwable instanceof HttpException) {
                    AuthenticationRestError restError = ErrorUtils.parseError(((HttpException) throwable).response());
                    callBack.onFailure(restError);

                } else if (throwable instanceof IOException) {
                    callBack.onFailure(null);
                } else {
                    callBack.onFailure(null);

                }
            }
        });
    }

    /**
     * The raw ResponseBody goes to the caller, who must read and close it.
     */
    public void chargePayZapp(PayZappChargeRequestDTO request, CallBack callBack) {

        paymentService.payzappCharge(request).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody responseBody) {
                callBack.onSuccess(responseBody);
            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void _onResponseError(@NonNull Throwable throwable) {
                if (throwable instanceof HttpException) {
                    AuthenticationRestError restError = ErrorUtils.parseError(((HttpException) throwable).response());
                    callBack.onFailure(restError);

                } else if (throwable instanceof IOException) {
                    callBack.onFailure(null);
                } else {
                    callBack.onFailure(null);

                }
            }
        });
    }

    /**
     * Sends the caller's map for a charge status check and passes back the AmazonInitiationKey
     * result as it is.
     */
    public void chargeStatusAmazonCall(Map<String, String> request, CallBack callBack) {

        paymentService.chargeStatusAmazonPay(request).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<AmazonInitiationKey>() {


            @Override
            public void onSubscribe(@NonNull Disposable disposable) {

            }

            @Override
            public void onSuccess(AmazonInitiationKey responseBody) {
                callBack.onSuccess(responseBody);
            }

            @Override
            public void _onResponseError(@NonNull Throwable throwable) {
                if (throwable instanceof HttpException) {
                    AuthenticationRestError restError = ErrorUtils.parseError(((HttpException) throwable).response());
                    callBack.onFailure(restError);

                } else if (throwable instanceof IOException) {
                    callBack.onFailure(null);
                } else {
                    callBack.onFailure(null);

                }
            }
        });
    }

    /**
     * A null body on success is reported as onFailure(null), the same as a network failure.
     */
    public void checkVPAStatus(UPITransitionStatusRequest request, CallBack callBack) {

        paymentService.checkStatusForTransaction(request).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<UPITransactionResponse>() {
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {


            }

            @Override
            public void onSuccess(@NonNull UPITransactionResponse responseBody) {

                if (responseBody != null) {
                    callBack.onSuccess(responseBody);
                } else
                    callBack.onFailure(null);
            }

            @Override
            public void _onResponseError(@NonNull Throwable throwable) {
                if (throwable instanceof HttpException) {
                    AuthenticationRestError restError = ErrorUtils.parseError(((HttpException) throwable).response());
                    callBack.onFailure(restError);

                } else if (throwable instanceof IOException) {
                    callBack.onFailure(null);
                } else {
                    callBack.onFailure(null);
                }
            }
        });
    }

    /**
     * The result is an untyped Object that is passed on as it is, and a null result counts as a
     * failure.
     */
    public void checkValidateVPA(String vpa, CallBack callBack) {

        paymentService.validateVPA(vpa).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<Object>() {
            @Override
            public void _onResponseError(@NonNull Throwable e) {
                if (e instanceof HttpException) {
                    AuthenticationRestError restError = ErrorUtils.parseError(((HttpException) e).response());
                    callBack.onFailure(restError);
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
            public void onSuccess(@NonNull Object responseBody) {
                if (responseBody != null) {
                    callBack.onSuccess(responseBody);
                } else
                    callBack.onFailure(null);
            }
        });
    }

    /**
     * Changes the caller's request in place before sending it. The paymentGateway argument fills
     * the paymentMethod field and pgGroup fills the paymentGateway field. phonepeInstalled is
     * false unless paymentGateway matches PHONEPE ignoring case, in which case it reports whether
     * that app is installed.
     */
    public void createGCPurchaseNativePayment(final CallBack callback, GCPurchaseRequestDTO request, String paymentGateway, Long amountInPaise, String bankCode, boolean autoDebit, String pgGroup, String token) {
        request.setPaymentMethod(paymentGateway);
        request.setAmount(amountInPaise);
        request.setBankCode(bankCode);
        request.setAutoDebit(autoDebit);
        request.setPaymentGateway(pgGroup);
        request.setPaypalUUID(token);
        request.setPhonepeInstalled(false);
        if (StringUtils.isNotBlank(paymentGateway) && paymentGateway.equalsIgnoreCase(PaymentGroup.PHONEPE.toString()))
            request.setPhonepeInstalled(AppUtility.isPhonePeInstalled());

        // Takes the VPA from the PaymentManager held by AppUtility's bean factory, that is from
        // its pending order request, and copies it only when it is not blank.
        if(StringUtils.isNotBlank(AppUtility.getBeanFactory().getPaymentManager().getCustomerVPA())) {
            request.setCustomerVPA(AppUtility.getBeanFactory().getPaymentManager().getCustomerVPA());
        }

        paymentService.initiateGCPurchaseNativePayment(request).subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new RxGlobalStatusCallback<CreateOrderResponse>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onSuccess(@NonNull CreateOrderResponse createOrderResponse) {
                        if (createOrderResponse != null)
                            callback.onSuccess(createOrderResponse);
                        else
                            callback.onFailure(null);

                    }

                    @Override
                    public void _onResponseError(@NonNull Throwable error) {
                        if (error instanceof HttpException) {
                            AuthenticationRestError restError = ErrorUtils.parseError(((HttpException) error).response());
                            callback.onFailure(restError);
                        } else if (error instanceof IOException) {
                            callback.onFailure(null);
                        } else {
                            callback.onFailure(null);
                        }
                    }
                });
    }

    /**
     * Builds a new TopUpRequest each call. Its fields are set the same way as in
     * createGCPurchaseNativePayment, and the amount is in paise, so 150 rupees is passed as 15000.
     */
    public void createNativePayment(final CallBack callback, String paymentGateway, Long amountInPaise, String bankCode, boolean autoDebit, String pgGroup, String token) {
        TopUpRequest topUpRequest = new TopUpRequest();
        topUpRequest.setPaymentMethod(paymentGateway);
        topUpRequest.setAmount(amountInPaise);
        topUpRequest.setBankCode(bankCode);
        topUpRequest.setAutoDebit(autoDebit);
        topUpRequest.setPaymentGateway(pgGroup);
        topUpRequest.setPaypalUUID(token);
        topUpRequest.setPhonepeInstalled(false);
        if (StringUtils.isNotBlank(paymentGateway) && paymentGateway.equalsIgnoreCase(PaymentGroup.PHONEPE.toString()))
            topUpRequest.setPhonepeInstalled(AppUtility.isPhonePeInstalled());

        if(StringUtils.isNotBlank(AppUtility.getBeanFactory().getPaymentManager().getCustomerVPA())) {
            topUpRequest.setCustomerVPA(AppUtility.getBeanFactory().getPaymentManager().getCustomerVPA());
        }

        paymentService.initiateNativePayment(topUpRequest).subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new RxGlobalStatusCallback<CreateOrderResponse>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onSuccess(@NonNull CreateOrderResponse createOrderResponse) {
                        if (createOrderResponse != null)
                            callback.onSuccess(createOrderResponse);
                        else
                            callback.onFailure(null);

                    }

                    @Override
                    public void _onResponseError(@NonNull Throwable error) {
                        if (error instanceof HttpException) {
                            AuthenticationRestError restError = ErrorUtils.parseError(((HttpException) error).response());
                            callback.onFailure(restError);
                        } else if (error instanceof IOException) {
                            callback.onFailure(null);
                        } else {
                            callback.onFailure(null);
                        }
                    }
                });
    }

    /**
     * Fills the shared order request and posts it. pgType becomes paymentMethod, pgGroup becomes
     * paymentMode and type becomes paymentGateway. The address, notes, slot and other values must
     * be set through the setters before this call.
     */
    public void createOrder(CallBack callBack, ValidateCartResponse validateCartResponse, String pgGroup, String pgType, boolean autoDebit, String bankCode, String type) {
        createOrderRequest.setUser(getPaymentUser());
        createOrderRequest.setCart(getCartItems(validateCartResponse));
        createOrderRequest.setPaymentMethod(pgType);
        createOrderRequest.setPaymentMode(pgGroup);
        createOrderRequest.setAutoDebit(autoDebit);
        createOrderRequest.setBankCode(bankCode);
        createOrderRequest.setPaymentGateway(type);
        createOrderRequest.setPhonepeInstalled(false);
        if (StringUtils.isNotBlank(pgType) && pgType.equalsIgnoreCase(PaymentGroup.PHONEPE.toString()))
            createOrderRequest.setPhonepeInstalled(AppUtility.isPhonePeInstalled());
        // Clears the shared transaction id before the request, so an id from an earlier attempt is
        // not read while this order is in flight.
        AppUtility.getSharedState().setTransactionId(null);
        paymentService.createOrder(createOrderRequest).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<CreateOrderResponse>() {
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {

            }

            @Override
            public void onSuccess(@NonNull CreateOrderResponse orderResponse) {
                // Saves the new order id to shared preferences before the caller is told. This
                // expects the response to carry a non-null id.
                AppUtility.getBeanFactory().getSharePreferenceUtil().setOrderId(orderResponse.getId().toString());
                callBack.onSuccess(orderResponse);
            }

            @Override
            public void _onResponseError(@NonNull Throwable throwable) {
                // The error body is parsed as a ValidateCartResponse and stored in shared state,
                // even when parsing gives null. If it holds a cart, the cart and any upsell
                // products are refreshed and the server's error code and message are passed on.
                if (throwable instanceof HttpException) {
                    HttpException exception = (HttpException) throwable;
                    ValidateCartResponse response = ErrorUtils.parseErrorBody(exception.response());
                    AppUtility.getSharedState().setValidateCartResponse(response);
                    if (response != null && response.getCart() != null) {
                        AppUtility.getBeanFactory().getCartManager().setSaveCart(response.getCart());
                        if (response.getCart() != null && response.getCart().getUpsellProducts() != null)
                            AppUtility.getBeanFactory().getCartManager().setUpSellItems(response.getCart().getUpsellProducts());
                        AuthenticationRestError restError = new AuthenticationRestError();
                        // This branch also reads the response's error object for the code and
                        // message.
                        restError.setCode(response.getError().getCode());
                        restError.setMessage(response.getError().getMessage());
                        callBack.onFailure(restError);
                    } else {
                        // With no cart in the body, any status other than 500 clears the local
                        // cart, while a 500 keeps it. Either way the caller gets the generic retry
                        // message with the HTTP status.
                        if (exception.code() != 500)
                            AppUtility.getBeanFactory().getCartManager().clearCart();
                        AuthenticationRestError restError = new AuthenticationRestError();
                        restError.setMessage(FMApplication.getContext().getResources().getString(R.string.something_went_wrong_please_try_again));
                        restError.setStatus(exception.code());
                        callBack.onFailure(restError);
                    }

                } else if (throwable instanceof IOException) {
                    callBack.onFailure(null);
                } else {
                    callBack.onFailure(null);
                }
            }
        });
    }

    /**
     * Reuses the shared order request with autoDebit off. The token goes into
     * paymentAdditionalDetails under simpl_transaction_token. Fields it does not set, such as
     * bankCode, paymentGateway and phonepeInstalled, keep whatever an earlier call left on the
     * shared request.
     */
    public void createSimplOrder(CallBack callBack, ValidateCartResponse validateCartResponse, String pgGroup, String pgMode, String simplToken) {
        createOrderRequest.setUser(getPaymentUser());
        createOrderRequest.setCart(getCartItems(validateCartResponse));
        createOrderRequest.setPaymentMethod(pgMode);
        createOrderRequest.setPaymentMode(pgGroup);
        createOrderRequest.setAutoDebit(false);
        HashMap additionalData = new HashMap<String, String>();
        additionalData.put("simpl_transaction_token", simplToken);
        createOrderRequest.setPaymentAdditionalDetails(additionalData);
        AppUtility.getSharedState().setTransactionId(null);
        paymentService.createOrder(createOrderRequest).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<CreateOrderResponse>() {
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {

            }

            @Override
            public void onSuccess(@NonNull CreateOrderResponse orderResponse) {
                AppUtility.getBeanFactory().getSharePreferenceUtil().setOrderId(orderResponse.getId().toString());
                callBack.onSuccess(orderResponse);
            }

            @Override
            public void _onResponseError(@NonNull Throwable throwable) {
                // Unlike createOrder, an HTTP error here does not refresh or clear the cart. It
                // only passes on the parsed error.
                if (throwable instanceof HttpException) {
                    AuthenticationRestError restError = ErrorUtils.parseError(((HttpException) throwable).response());

                    callBack.onFailure(restError);


                } else if (throwable instanceof IOException) {
                    callBack.onFailure(null);
                } else {
                    callBack.onFailure(null);
                }
            }
        });
    }

    /**
     * Prepares the subscription request in place exactly as createGCPurchaseNativePayment does,
     * including the PHONEPE check and the VPA copy, then calls the subscription endpoint.
     */
    public void createSubScribeNativePayment(final CallBack callback, ClubSubscribeDTO request,
                                             String paymentGateway, Long amountInPaise,
                                             String bankCode, boolean autoDebit,
                                             String pgGroup, String token) {
        request.setPaymentMethod(paymentGateway);
        request.setAmount(amountInPaise);
        request.setBankCode(bankCode);
        request.setAutoDebit(autoDebit);
        request.setPaymentGateway(pgGroup);
        request.setPaypalUUID(token);
        request.setPhonepeInstalled(false);
        if (StringUtils.isNotBlank(paymentGateway) && paymentGateway.equalsIgnoreCase(PaymentGroup.PHONEPE.toString()))
            request.setPhonepeInstalled(AppUtility.isPhonePeInstalled());

        if(StringUtils.isNotBlank(AppUtility.getBeanFactory().getPaymentManager().getCustomerVPA())) {
            request.setCustomerVPA(AppUtility.getBeanFactory().getPaymentManager().getCustomerVPA());
        }

        paymentService.initiateSubscribeNativePayment(request).subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new RxGlobalStatusCallback<CreateOrderResponse>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onSuccess(@NonNull CreateOrderResponse createOrderResponse) {
                        if (createOrderResponse != null)
                            callback.onSuccess(createOrderResponse);
                        else
                            callback.onFailure(null);

                    }

                    @Override
                    public void _onResponseError(@NonNull Throwable error) {
                        if (error instanceof HttpException) {
                            AuthenticationRestError restError = ErrorUtils.parseError(((HttpException) error).response());
                            callback.onFailure(restError);
                        } else if (error instanceof IOException) {
                            callback.onFailure(null);
                        } else {
                            callback.onFailure(null);
                        }
                    }
                });
    }

    /**
     * The returned wallet and saved-card data goes through walletResponseHandling, so the shared
     * payment-method map reflects the delinked wallet before the callback runs.
     */
    public void deLinkWallet(CallBack callBack, String wallet) {
        paymentService.delinkWallet(wallet).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<WalletAndSavedCardResponse>() {
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {
            }

            @Override
            public void onSuccess(@NonNull WalletAndSavedCardResponse walletAndSavedCardResponse) {
                walletResponseHandling(walletAndSavedCardResponse, callBack);
            }

            @Override
            public void _onResponseError(@NonNull Throwable throwable) {
                if (throwable instanceof HttpException) {
                    AuthenticationRestError restError = ErrorUtils.parseError(((HttpException) throwable).response());
                    callBack.onFailure(restError);
                } else if (throwable instanceof IOException) {
                    callBack.onFailure(null);
                } else {
                    callBack.onFailure(null);
                }
            }
        });
    }

    /**
     * The card id is passed to the service as given. The shared CARDS group is not changed here,
     * so it updates only when wallets and cards are fetched again.
     */
    public void deleteCard(String cardId, CallBack callBack) {
        paymentService.deleteCard(cardId).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<DeleteSaveCardsResponseDTO>() {
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {

            }

            @Override
            public void onSuccess(@NonNull DeleteSaveCardsResponseDTO deleteSaveCardsResponseDTO) {
                callBack.onSuccess(deleteSaveCardsResponseDTO);
            }

            @Override
            public void _onResponseError(@NonNull Throwable throwable) {
                if (throwable instanceof HttpException) {
                    AuthenticationRestError restError = ErrorUtils.parseError(((HttpException) throwable).response());
                    callBack.onFailure(restError);
                } else if (throwable instanceof IOException) {
                    callBack.onFailure(null);
                } else {
                    callBack.onFailure(null);
                }
            }
        });
    }

    /**
     * Returns the VPA stored on the pending order request, which is null until setCustomerVPA has
     * been called.
     */
    public String getCustomerVPA() {
        if(createOrderRequest != null) {
            return createOrderRequest.getCustomerVPA();
        }
        return "";
    }

    public AddressDTO getShippingAddress() {
        return shippingAddress;
    }

    /**
     * Every error, HTTP ones included, gives onFailure(null) here, so no parsed server message
     * reaches the caller.
     */
    public void getWalletAndSavedCards(CallBack callBack, boolean isWalletOption, BigDecimal price) {
        paymentService.getWalletsAndSavedCards(isWalletOption, price).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<WalletAndSavedCardResponse>() {


            @Override
            public void onSubscribe(@NonNull Disposable disposable) {
            }

            @Override
            public void onSuccess(@NonNull WalletAndSavedCardResponse walletAndSavedCardResponse) {
                walletResponseHandling(walletAndSavedCardResponse, callBack);
            }

            @Override
            public void _onResponseError(@NonNull Throwable throwable) {
                callBack.onFailure(null);
            }
        });
    }

    /**
     * A null config on success is reported as a failure.
     */
    public void getWalletRechargeConfig(CallBack callBack) {
        paymentService.getWalletConfig().subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<WalletRechargeConfigDTO>() {

            @Override
            public void onSubscribe(@NonNull Disposable disposable) {
            }

            @Override
            public void onSuccess(@NonNull WalletRechargeConfigDTO walletRechargeConfigDTO) {
                if (walletRechargeConfigDTO != null)
                    callBack.onSuccess(walletRechargeConfigDTO);
                else
                    callBack.onFailure(null);
            }

            @Override
            public void _onResponseError(@NonNull Throwable throwable) {
                if (throwable instanceof HttpException) {
                    AuthenticationRestError restError = ErrorUtils.parseError(((HttpException) throwable).response());
                    callBack.onFailure(restError);

                } else if (throwable instanceof IOException) {
                    callBack.onFailure(null);
                } else {
                    callBack.onFailure(null);

                }
            }
        });
    }

    /**
     * Returns the link state of one payment method as a WalletOption. Unlike authWallet, it does
     * not touch shared state.
     */
    public void isPaymentMethodLinked(String paymentMethod, CallBack callBack) {
        paymentService.isPaymentOptionLinked(paymentMethod).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new RxGlobalStatusCallback<WalletOption>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {

                    }

                    @Override
                    public void onSuccess(@NonNull WalletOption walletOption) {
                        callBack.onSuccess(walletOption);
                    }

                    @Override
                    public void _onResponseError(@NonNull Throwable throwable) {
                        if (throwable instanceof HttpException) {
                            AuthenticationRestError restError = ErrorUtils.parseError(((HttpException) throwable).response());
                            callBack.onFailure(restError);

                        } else if (throwable instanceof IOException) {
                            callBack.onFailure(null);
                        } else {
                            callBack.onFailure(null);

                        }
                    }
                });
    }

    /**
     * Like authWallet, the linked wallet becomes the shared auth wallet before the callback runs.
     */
    public void linkPayPal(CallBack callBack, String uuid, AddressDTO addressDTO) {
        paymentService.linkPaypal(uuid, addressDTO).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<WalletOption>() {
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {
            }

            @Override
            public void onSuccess(@NonNull WalletOption walletOption) {
                AppUtility.getSharedState().setAuthWallet(walletOption);
                callBack.onSuccess(walletOption);
            }

            @Override
            public void _onResponseError(@NonNull Throwable throwable) {
                if (throwable instanceof HttpException) {
                    AuthenticationRestError restError = ErrorUtils.parseError(((HttpException) throwable).response());
                    callBack.onFailure(restError);

                } else if (throwable instanceof IOException) {
                    callBack.onFailure(null);
                } else {
                    callBack.onFailure(null);
                }
            }
        });
    }

    /**
     * Validates an order by transaction id and passes the raw ResponseBody to the caller, who must
     * read and close it.
     */
    public void paypalOrderValidAPICall(String transactionId, CallBack callBack) {
        paymentService.paypalOrderValidation(transactionId).subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new RxGlobalStatusCallback<ResponseBody>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onSuccess(@NonNull ResponseBody obj) {
                        callBack.onSuccess(obj);

                    }

                    @Override
                    public void _onResponseError(@NonNull Throwable t) {
                        if (t instanceof HttpException) {
                            AuthenticationRestError restError = ErrorUtils.parseError(((HttpException) t).response());
                            callBack.onFailure(restError);
                        } else if (t instanceof IOException) {
                            callBack.onFailure(null);
                        } else {
                            callBack.onFailure(null);
                        }
                    }
                });

    }

    /**
     * The risk context and the UUID are sent together, and the raw body is returned to the caller.
     */
    public void paypalRiskContext(RiskContextRequestDTO paypalRiskContextRequestDTO, String paypalUUID, CallBack callBack) {

        paymentService.riskContextPaypal(paypalRiskContextRequestDTO, paypalUUID).subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new RxGlobalStatusCallback<ResponseBody>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onSuccess(@NonNull ResponseBody obj) {
                        callBack.onSuccess(obj);

                    }

                    @Override
                    public void _onResponseError(@NonNull Throwable t) {
                        if (t instanceof HttpException) {
                            AuthenticationRestError restError = ErrorUtils.parseError(((HttpException) t).response());
                            callBack.onFailure(restError);
                        } else if (t instanceof IOException) {
                            callBack.onFailure(null);
                        } else {
                            callBack.onFailure(null);
                        }
                    }
                });
    }

    /**
     * Only a true result counts as success. False or null is reported as onFailure(null).
     */
    public void phonePe(String transactionId, CallBack callBack) {
        paymentService.phonePe(transactionId).subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new RxGlobalStatusCallback<Boolean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onSuccess(@NonNull Boolean aBoolean) {
                        if (aBoolean != null && aBoolean) {
                            callBack.onSuccess(aBoolean);
                        } else {
                            callBack.onFailure(null);
                        }
                    }

                    @Override
                    public void _onResponseError(@NonNull Throwable t) {

                        if (t instanceof HttpException) {
                            AuthenticationRestError restError = ErrorUtils.parseError(((HttpException) t).response());
                            callBack.onFailure(restError);

                        } else if (t instanceof IOException) {
                            callBack.onFailure(null);
                        } else {
                            callBack.onFailure(null);

                        }
                    }

                });
    }

    /**
     * The card number and pin go into a new RedeemQuickSilverRequest on each call, and the raw
     * response body is returned.
     */
    public void redeemQS(String cardNo, String pin, CallBack callBack) {
        RedeemQuickSilverRequest request = new RedeemQuickSilverRequest();
        request.setCardNo(cardNo);
        request.setPin(pin);
        paymentService.redeemQwikSilver(request).subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new RxGlobalStatusCallback<ResponseBody>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onSuccess(@NonNull ResponseBody obj) {
                        callBack.onSuccess(obj);

                    }

                    @Override
                    public void _onResponseError(@NonNull Throwable t) {
                        if (t instanceof HttpException) {
                            AuthenticationRestError restError = ErrorUtils.parseError(((HttpException) t).response());
                            callBack.onFailure(restError);
                        } else if (t instanceof IOException) {
                            callBack.onFailure(null);
                        } else {
                            callBack.onFailure(null);
                        }
                    }
                });
    }

    /**
     * Success is reported only for true, and then always as Boolean.TRUE. False or null becomes
     * onFailure(null).
     */
    public void resendOtpLazy(CallBack callBack, Long id) {
        paymentService.lazyPayResendOTP(id).subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new RxGlobalStatusCallback<Boolean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onSuccess(@NonNull Boolean aBoolean) {
                        if (aBoolean != null && aBoolean)
                            callBack.onSuccess(Boolean.TRUE);
                        else callBack.onFailure(null);
                    }


                    @Override
                    public void _onResponseError(@NonNull Throwable throwable) {

                        if (throwable instanceof HttpException) {
                            AuthenticationRestError restError = ErrorUtils.parseError(((HttpException) throwable).response());
                            callBack.onFailure(restError);
                        } else if (throwable instanceof IOException) {
                            callBack.onFailure(null);
                        } else {
                            callBack.onFailure(null);
                        }
                    }
                });
    }

    /**
     * Fire and forget: no CallBack is taken, so the caller never learns the outcome. Only
     * onSubscribe is overridden, so success and error go to RxGlobalStatusCallback's own handlers.
     */
    public void sendRazorSuccessToBackend(String orderId, String paymentId) {
        RazorPaySuccess razorPaySuccess = new RazorPaySuccess();
        razorPaySuccess.setRazorpay_order_id(orderId);
        razorPaySuccess.setRazorpay_payment_id(paymentId);
        paymentService.razorPaySuccess(razorPaySuccess).subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new RxGlobalStatusCallback<Boolean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }
                });
    }

    /**
     * Builds a card token request of method "card" from the CreditCard's number and expiry. The
     * holder name is the order user's first name turned into a String, so a null name becomes the
     * text "null".
     */
    public void sendRazorpayNewCard(CreditCard creditCard, CallBack callback, String customerId) {
        RazorPayCardDTO razorPayCardDTO = new RazorPayCardDTO();
        razorPayCardDTO.setMethod("card");
        Card card = new Card();
        card.setName("" + AppUtility.getSharedState().getOrderUserDTO().getFirstName());
        card.setExpiryMonth(creditCard.getExpMonth());
        card.setExpiryYear(creditCard.getExpYear());
        card.setNumber(creditCard.getCardNumber());
        razorPayCardDTO.setCard(card);
        try {
            // The authorization header value is read from remote config under
            // razor_pay_auth_header.
            String apiKey = ABActionHelper.getAbActionHelper()
                    .getConfigMapValue("razor_pay_auth_header");
            // The base URL can be overridden with the welnedor.api.url system property. The
            // customer id is put into the path, so "c1" gives the base URL plus
            // "v1/customers/c1/tokens/public".
            String finalLink = System.getProperty("welnedor.api.url", "https://api.razorpay.com/") + "v1/customers/" + customerId + "/tokens/public";
            paymentService.razorPayCard(apiKey, finalLink, razorPayCardDTO)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<Object>() {
                @Override
                public void _onResponseError(@NonNull Throwable throwable) {
                    if (throwable instanceof HttpException) {
                        AuthenticationRestError restError = ErrorUtils.parseError(((HttpException) throwable).response());
                        callback.onFailure(restError);
                    } else if (throwable instanceof IOException) {
                        callback.onFailure(null);
                    } else {
                        callback.onFailure(null);
                    }
                }

                @Override
                public void onSubscribe(@NonNull Disposable disposable) {

                }

                @Override
                public void onSuccess(Object method) {
                    // Unlike the other handlers, this one calls the base onSuccess before passing
                    // the result to the caller.
                    super.onSuccess(method);
                    callback.onSuccess(method);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Writes straight into the request cart, so createOrder or createSimplOrder must have set a
     * cart first, or getCart() returns null.
     */
    public void setAdditionalClubSub(List<AdditionalProductDTO> additionalProductDTO) {
        createOrderRequest.getCart().setAdditionalProductDTO(additionalProductDTO);
    }

    /**
     * The notes stay on the shared request for every later order from this instance until they are
     * overwritten.
     */
    public void setAdditionalInfo(String notes) {
        if (createOrderRequest != null)
            createOrderRequest.setNotes(notes);
    }

    /**
     * createOrder overwrites this with its own bankCode argument, so the value lasts only for
     * calls that do not set it, such as createSimplOrder.
     */
    public void setBankCode(String code) {
        if (createOrderRequest != null) {
            createOrderRequest.setBankCode(code);
        }
    }

    public void setCreateOrderApplyFreshmoney(boolean applyFreshMoney) {
        if (createOrderRequest != null) {
            createOrderRequest.setApplyFreshmoney(applyFreshMoney);
        }
    }

    /**
     * The saved card stays attached to later orders until it is replaced.
     */
    public void setCreateOrderBankOffer(SavedCardDTO savedCardDTO) {
        if (createOrderRequest != null) {
            createOrderRequest.setSavedCardDTO(savedCardDTO);
        }
    }

    public void setCreateOrderDeliverySlotInfo(String deliverySlotId) {
        if (createOrderRequest != null) {
            createOrderRequest.setDeliverySlotId(deliverySlotId);
        }
    }

    public void setCreateOrderRemoveOffer(boolean removeOffer) {
        if (createOrderRequest != null) {
            createOrderRequest.setRemovedOffer(removeOffer);
        }
    }

    /**
     * Besides the order, this value is read back through getCustomerVPA by the native payment
     * methods, which send it whenever it is not blank.
     */
    public void setCustomerVPA(String customerVPA) {
        createOrderRequest.setCustomerVPA(customerVPA);
    }

    /**
     * Stored as the eligibility response id on the pending order.
     */
    public void setLazyId(String idToLoad) {
        if (createOrderRequest != null)
            createOrderRequest.setEligibilityResponseId(idToLoad);
    }

    public void setPaypalUUID(String token) {
        if (createOrderRequest != null)
            createOrderRequest.setPaypalUUID(token);
    }

    /**
     * Keeps the address in two places: the field read by getPaymentUser and the request's address.
     * Both point to the same object.
     */
    public void setShippingAddress(AddressDTO shippingAddress) {
        this.shippingAddress = shippingAddress;
        createOrderRequest.setAddress(this.shippingAddress);
    }

    /**
     * Unlike most setters here, this one has no null check, though the request is never null in
     * this class.
     */
    public void setSodexoid(String id) {
        createOrderRequest.setSodexoSavedCardId(id);
    }

    /**
     * Sends the caller's map unchanged and passes back the boolean result as it is, false
     * included.
     */
    public void verifyDeepLinkAmazonCall(Map<String, String> request, CallBack callBack) {

        paymentService.verifyDeepLinkAmazonPay(request).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<Boolean>() {


            @Override
            public void onSubscribe(@NonNull Disposable disposable) {

            }

            @Override
            public void onSuccess(@NonNull Boolean aBoolean) {
                callBack.onSuccess(aBoolean);
            }

            @Override
            public void _onResponseError(@NonNull Throwable throwable) {
                if (throwable instanceof HttpException) {
                    AuthenticationRestError restError = ErrorUtils.parseError(((HttpException) throwable).response());
                    callBack.onFailure(restError);

                } else if (throwable instanceof IOException) {
                    callBack.onFailure(null);
                } else {
                    callBack.onFailure(null);

                }
            }
        });
    }

    public void verifyLazy(CallBack callBack, Long objectId, String cardToken) {
        // A raw Single, so the result is cast to OrderInfoDetailDTO only when it reaches
        // onSuccess.
        Single call = paymentService.lazyPay(objectId, cardToken);
        call.subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxGlobalStatusCallback<OrderInfoDetailDTO>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                    }

                    @Override
                    public void onSuccess(@NonNull OrderInfoDetailDTO stripeSubmitCardResponse) {
                        callBack.onSuccess(stripeSubmitCardResponse);
                    }

                    @Override
                    public void _onResponseError(@NonNull Throwable throwable) {
                        if (throwable instanceof HttpException) {
                            AuthenticationRestError restError = ErrorUtils.parseError(((HttpException) throwable).response());
                            callBack.onFailure(restError);
                        } else if (throwable instanceof IOException) {
                            callBack.onFailure(null);
                        } else {
                            callBack.onFailure(null);
                        }
                    }
                });
    }


    /**
     * A successful validation returns wallet and card data, which runs through
     * walletResponseHandling so the shared groups reflect it before the callback runs.
     */
    public void verifyWallet(CallBack callBack, String wallet, String authToken, BigDecimal price) {
        paymentService.validateWallet(wallet, authToken, price).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxGlobalStatusCallback<WalletAndSavedCardResponse>() {


            @Override
            public void onSubscribe(@NonNull Disposable disposable) {
            }

            @Override
            public void onSuccess(@NonNull WalletAndSavedCardResponse walletAndSavedCardResponse) {
                walletResponseHandling(walletAndSavedCardResponse, callBack);
            }

            @Override
            public void _onResponseError(@NonNull Throwable throwable) {
                if (throwable instanceof HttpException) {
                    AuthenticationRestError restError = ErrorUtils.parseError(((HttpException) throwable).response());
                    callBack.onFailure(restError);

                } else if (throwable instanceof IOException) {
                    callBack.onFailure(null);
                } else {
                    callBack.onFailure(null);

                }
            }
        });
    }

}
