/*
 * Drives Amazon Pay checkout and wallet balance through one shared instance from gAmazonPayAction.
 * getEncryptionFromBackendData starts a charge by decoding the backend's key, iv and payload and
 * passing them with success and failure PendingIntents to the SDK. verifyProcessChargeResponse
 * checks the SDK result with the backend, fetches an encrypted status request, polls the SDK every
 * two seconds while the charge is pending, and has the backend confirm the final status before
 * reporting through MainActivity.chargeAction. Balance lookups cache the last GetBalanceResponse
 * and APayError on the instance, and updateAmazonPayPaymentDTO reads that cached balance to mark
 * the wallet option as linked.
 */
package com.welnedor.presentation.view.viewdatacreator;

import amazonpay.silentpay.APayCallback;
import amazonpay.silentpay.APayError;
import amazonpay.silentpay.AmazonPay;
import amazonpay.silentpay.EncryptedRequest;
import amazonpay.silentpay.GetBalanceRequest;
import amazonpay.silentpay.GetBalanceResponse;
import amazonpay.silentpay.GetChargeStatusResponse;
import amazonpay.silentpay.ProcessChargeResponse;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;

import androidx.browser.customtabs.CustomTabsIntent;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.welnedor.data.models.response.CreateOrderResponse;
import com.welnedor.data.network.ApiConstants;
import com.welnedor.data.network.AuthenticationRestError;
import com.welnedor.domain.model.AmazonInitiationKey;
import com.welnedor.domain.model.PaymentGroup;
import com.welnedor.domain.model.PaymentMethodOptionDTO;
import com.welnedor.domain.model.WalletOption;
import com.welnedor.presentation.helper.ABActionHelper;
import com.welnedor.presentation.helper.CallBack;
import com.welnedor.presentation.helper.OnResponseListener;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.util.AppUtility;
import com.welnedor.util.CollectionUtils;
import com.welnedor.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AmazonPayAction {
    /**
     * Lazily created shared instance; the cached balance and error live on it, so every caller
     * that goes through gAmazonPayAction sees the same values.
     */
    public static AmazonPayAction amazonPayAction;
    private APayError aPayError;
    /**
     * Last successful balance from the SDK; it is null while a lookup is in flight, after a failed
     * lookup and after sign-out.
     */
    public GetBalanceResponse getBalanceResponse;

    public static AmazonPayAction gAmazonPayAction() {
        if (amazonPayAction == null) {
            amazonPayAction = new AmazonPayAction();
        }
        return amazonPayAction;
    }

    private void getBalanceAmazonSDKCall(Activity activity, final OnResponseListener onResponseListener) {
        // Both cached results are cleared before the request, so during the call and after an
        // error the instance reports no balance.
        setAPayError(null);
        setGetBalanceResponse(null);
        String amazonPayMerchantId = AppUtility.getBeanFactory().getSharePreferenceUtil().getAmazonPayMerchantId();
        // The merchant id is read from shared preferences; getAmazonBalance loads config first
        // when it is blank.
        GetBalanceRequest getBalanceRequest = new GetBalanceRequest(amazonPayMerchantId, ApiConstants.AMAZON_PAY_IS_SANDBOX);
        // An exception thrown while starting the call is caught and dropped, and the listener is
        // then never called.
        try {
            AmazonPay.getBalance(activity, getBalanceRequest, new APayCallback() {
                @Override
                public void onError(APayError aPayError) {
                    setAPayError(aPayError);
                    if (onResponseListener != null) {
                        onResponseListener.onFailure(aPayError);
                    }
                }

                @Override
                public void onSuccess(Bundle bundle) {
                    GetBalanceResponse getBalanceResponse = GetBalanceResponse.fromBundle(bundle);
                    setGetBalanceResponse(getBalanceResponse);
                    if (onResponseListener != null) {
                        onResponseListener.onSuccess(getBalanceResponse);
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    public void verifyProcessChargeResponse(final MainActivity mainActivity, final ProcessChargeResponse processChargeResponse) {
        // A null response does nothing; otherwise the SDK's verification parameters go to the
        // backend, which answers with a Boolean.
        if (processChargeResponse != null) {
            AppUtility.getBeanFactory().getPaymentManager()
                    .verifyDeepLinkAmazonCall(processChargeResponse.getVerificationParameters(), new CallBack() {
                        @Override
                        public void onSuccess(Object response) {
                            if (response != null) {
                                // True moves on to fetching the status request; false or a failed
                                // call hides progress, reports a failed charge and re-enables back
                                // press.
                                boolean isSuccess = (boolean) response;
                                if (isSuccess) {
                                    getChargeStatus(mainActivity, processChargeResponse);
                                } else {
                                    mainActivity.hideProgressBar();
                                    AppUtility.getSharedState().setDisableBackPress(false);
                                    mainActivity.chargeAction(false, "amazon");
                                }
                            }
                        }

                        @Override
                        public void onFailure(AuthenticationRestError error) {
                            mainActivity.hideProgressBar();
                            mainActivity.chargeAction(false, "amazon");
                            AppUtility.getSharedState().setDisableBackPress(false);
                        }
                    });
        }
    }

    private void getChargeStatus(final MainActivity mainActivity, ProcessChargeResponse processChargeResponse) {
        AppUtility.getBeanFactory().getPaymentManager()
                .chargeStatusAmazonCall(getChargeStatusParams(processChargeResponse.getTransactionId()), new CallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        if (response != null) {
                            // The backend returns the status request already encrypted, with key,
                            // iv and payload URL-encoded; each is decoded as UTF-8 before building
                            // the SDK request.
                            AmazonInitiationKey initiationKey = (AmazonInitiationKey) response;
                            try {
                                String key = URLDecoder.decode(initiationKey.getKey(), "UTF-8");
                                String iv = URLDecoder.decode(initiationKey.getIv(), "UTF-8");
                                String payload = URLDecoder.decode(initiationKey.getPayload(), "UTF-8");
                                EncryptedRequest chargeStatusRequest = new EncryptedRequest(payload, key, iv, ApiConstants.AMAZON_PAY_IS_SANDBOX);
                                pollChargeStatus(mainActivity, chargeStatusRequest);
                            } catch (UnsupportedEncodingException e) {
                                mainActivity.hideProgressBar();
                                mainActivity.chargeAction(false, "amazon");
                                AppUtility.getSharedState().setDisableBackPress(false);
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(AuthenticationRestError error) {
                        mainActivity.hideProgressBar();
                        mainActivity.chargeAction(false, "amazon");
                        AppUtility.getSharedState().setDisableBackPress(false);
                    }
                });
    }

    private Map<String, String> getChargeStatusParams(final String transactionId) {
        final String transactionIdType = "TRANSACTION_ID";
        // Built as an anonymous HashMap subclass with an instance initializer holding the two
        // query values.
        Map<String, String> parameterMap = new HashMap<String, String>() {
            {
                put("transactionId", transactionId);
                put("transactionIdType", transactionIdType);
            }
        };
        return parameterMap;
    }

    private void pollChargeStatus(final MainActivity mainActivity, final EncryptedRequest request) {
        // Each poll sends the same encrypted request again.
        AmazonPay.getChargeStatus(mainActivity, request, new APayCallback() {
            @Override
            public void onError(APayError aPayError) {
                mainActivity.hideProgressBar();
                mainActivity.chargeAction(false, "amazon");
                AppUtility.getSharedState().setDisableBackPress(false);
            }

            @Override
            public void onSuccess(Bundle bundle) {
                GetChargeStatusResponse chargeStatus = GetChargeStatusResponse.fromBundle(bundle);
                // While the SDK reports PENDING, the same request is retried after 2000 ms on a
                // Handler created on the thread that delivers this callback, and this repeats
                // until the status leaves PENDING or an error arrives.
                if (chargeStatus != null && chargeStatus.getTransactionStatus() == GetChargeStatusResponse.TransactionStatus.PENDING) {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pollChargeStatus(mainActivity, request);

                        }
                    }, 2000);
                } else if (chargeStatus != null) {
                    // Any other non-null status, success or failure, is sent to the backend for
                    // the final verdict.
                    verifyFinalChargeStatusResponse(mainActivity, chargeStatus);
                } else {
                    // With no status, only back press is re-enabled.
                    AppUtility.getSharedState().setDisableBackPress(false);
                }
            }
        });
    }

    private void verifyFinalChargeStatusResponse(final MainActivity activity, GetChargeStatusResponse chargeStatusResponse) {
        AppUtility.getBeanFactory().getPaymentManager()
                .chargeAmazonCall(chargeStatusResponse.getVerificationParameters(), new CallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        activity.hideProgressBar();
                        if (response != null) {
                            // True reports success and starts a background balance refresh, so the
                            // cached balance reflects the payment once that returns; false reports
                            // failure.
                            if ((Boolean) response) {
                                activity.chargeAction(true, "amazon");
                                gAmazonPayAction().getBalanceAsyncCall(activity);
                            } else {
                                AppUtility.getSharedState().setDisableBackPress(false);
                                activity.chargeAction(false, "amazon");
                            }
                        }
                    }

                    @Override
                    public void onFailure(AuthenticationRestError error) {
                        activity.hideProgressBar();
                        activity.chargeAction(false, "amazon");
                        AppUtility.getSharedState().setDisableBackPress(false);
                    }
                });
    }

    public void getAmazonBalance(Activity activity, final OnResponseListener onResponseListener) {
        String amazonPayMerchantId = AppUtility.getBeanFactory().getSharePreferenceUtil().getAmazonPayMerchantId();
        // With no merchant id stored yet, config is loaded first and the SDK call is made only
        // after it succeeds; if config fails, the listener is never called.
        if (StringUtils.isBlank(amazonPayMerchantId)) {
            ABActionHelper.getAbActionHelper().getConfigCall(new CallBack() {
                @Override
                public void onSuccess(Object response) {
                    getBalanceAmazonSDKCall(activity, onResponseListener);
                }

                @Override
                public void onFailure(AuthenticationRestError error) {
                }
            }, true);
        } else {
            getBalanceAmazonSDKCall(activity, onResponseListener);
        }
    }

    /**
     * Used both by the sign-in link flow and by processCharge, so both pages open in a custom tab
     * with a black toolbar.
     */
    private CustomTabsIntent getCustomTabIntent() {
        return new CustomTabsIntent.Builder()
                .setToolbarColor(Color.BLACK).build();
    }

    public void updateAmazonPayPaymentDTO(ArrayList<PaymentMethodOptionDTO> paymentOptions) {
        if (CollectionUtils.isNotEmpty(paymentOptions)) {
            for (PaymentMethodOptionDTO paymentMethodOptionDTO : paymentOptions) {
                // Matches the option by its code against the AMAZON_PAY enum name, ignoring case;
                // other options are left unchanged.
                if (paymentMethodOptionDTO.getCode().equalsIgnoreCase(PaymentGroup.AMAZON_PAY.name())) {
                    // A new WalletOption replaces any existing one and starts as a deep link that
                    // is not linked.
                    WalletOption walletOption = new WalletOption();
                    walletOption.setDeeplink(true);
                    walletOption.setLinked(false);
                    // Linked state and balance come only from the cached lookup; for example a
                    // cached balance of "250.50" sets linked, marks the option itself as a deep
                    // link and stores 250.50 as the current balance, while no cache leaves the
                    // wallet unlinked.
                    if (gAmazonPayAction().getGetBalanceResponse() != null && StringUtils.isNotBlank(gAmazonPayAction().getGetBalanceResponse().getBalance())) {
                        paymentMethodOptionDTO.setDeeplink(true);
                        walletOption.setLinked(true);
                        walletOption.setCurrent_balance(new BigDecimal(gAmazonPayAction().getGetBalanceResponse().getBalance()));
                    }
                    paymentMethodOptionDTO.setWalletOption(walletOption);
                }
            }
        }
    }

    public void signOutAmazon(Activity activity, final OnResponseListener onResponseListener) {
        try {
            // On success the cached balance and error are cleared, so the next option update shows
            // the wallet as unlinked; the listener is used without a null check, so callers must
            // pass one.
            AuthorizationManager.signOut(activity, new Listener<Void, AuthError>() {
                @Override
                public void onSuccess(Void response) {
                    setAPayError(null);
                    setGetBalanceResponse(null);
                    onResponseListener.onSuccess(response);
                }

                @Override
                public void onError(AuthError ae) {
                    onResponseListener.onFailure(ae);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getBalanceAsyncCall(final MainActivity activity) {
        try {
            // The listener ignores both outcomes; the only effect is the cached balance set inside
            // getBalanceAmazonSDKCall.
            gAmazonPayAction().getAmazonBalance(activity, new OnResponseListener() {
                @Override
                public void onSuccess(Object response) {
                }

                @Override
                public void onFailure(Object response) {
                }
            });
        } catch (Exception e) {

        }
    }

    public void initiateAmazonPay(MainActivity activity) {
        // MainActivity starts sign-in using this class's custom tab settings.
        activity.linkUsingAuthIntent(getCustomTabIntent());
    }

    public void getEncryptionFromBackendData(MainActivity activity, CreateOrderResponse createOrderResponse) {
        try {
            // receive encryption key from backend and initiate process charge
            AmazonInitiationKey amazonInitiationKey = createOrderResponse.getNextAction().getDetails().getAmazonInitiationResponse();
            Intent intentOnChargeCompletion = new Intent(activity, MainActivity.class);
            // Both return intents target MainActivity and carry the payment mode plus a success
            // flag that tells the two outcomes apart.
            intentOnChargeCompletion.putExtra("paymentMode", PaymentGroup.AMAZON_PAY.name());
            intentOnChargeCompletion.putExtra("success", true);

            Intent intentOnChargeFailure = new Intent(activity, MainActivity.class);
            intentOnChargeFailure.putExtra("paymentMode", PaymentGroup.AMAZON_PAY.name());
            intentOnChargeFailure.putExtra("success", false);

            Bundle bundle = new Bundle();
            bundle.putBoolean("isSandbox", ApiConstants.AMAZON_PAY_IS_SANDBOX);
            // Only the completion intent gets the sandbox flag.
            intentOnChargeCompletion.putExtras(bundle);
            // Android ignores extras when it compares intents, so the two PendingIntents need
            // different request codes; with one shared code, FLAG_UPDATE_CURRENT would make both
            // resolve to a single entry.
            PendingIntent chargePendingIntent = PendingIntent.getActivity(activity, 909,
                    intentOnChargeCompletion, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent errorPendingIntent = PendingIntent.getActivity(activity, 808,
                    intentOnChargeFailure, PendingIntent.FLAG_UPDATE_CURRENT);
            String key = URLDecoder.decode(amazonInitiationKey.getKey(), "UTF-8");
            String iv = URLDecoder.decode(amazonInitiationKey.getIv(), "UTF-8");
            String payload = URLDecoder.decode(amazonInitiationKey.getPayload(), "UTF-8");

            EncryptedRequest request = new EncryptedRequest(payload, key, iv, ApiConstants.AMAZON_PAY_IS_SANDBOX);

            // The SDK opens the payment page in a custom tab and returns through one of the two
            // PendingIntents.
            AmazonPay.processCharge(activity, getCustomTabIntent(), chargePendingIntent, errorPendingIntent, request);
        } catch (Exception e) {
            activity.hideProgressBar();
            activity.chargeAction(false, "amazon");
            AppUtility.getSharedState().setDisableBackPress(false);
        }
    }

    public void setGetBalanceResponse(GetBalanceResponse getBalanceResponse) {
        this.getBalanceResponse = getBalanceResponse;
    }

    public GetBalanceResponse getGetBalanceResponse() {
        return getBalanceResponse;
    }

    public void setAPayError(APayError APayError) {
        this.aPayError = APayError;
    }

    public APayError getAPayError() {
        return aPayError;
    }
}
