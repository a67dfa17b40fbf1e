/*
 * Works with the UPI payments client held by MainActivity. isReadyToPay sends a minimal UPI-only
 * request and reports yes or no to a callback. createTezSdkUPIRequest turns a server UPI
 * initiation response into a full payment request, and startIntentToTezSDK hands such a request to
 * the client, whose result returns through the activity result. Both client calls convert the
 * request object to a JSON string first.
 */
package com.welnedor.presentation.view.viewdatacreator;

import androidx.annotation.NonNull;

import com.welnedor.data.helpers.ObjectToJsonStringConverter;
import com.welnedor.domain.model.UPIInitiationResponse;
import com.welnedor.domain.model.gpay.AllowedPaymentMethod;
import com.welnedor.domain.model.gpay.GoogleEligibilityStatusRequest;
import com.welnedor.domain.model.gpay.Parameters;
import com.welnedor.domain.model.gpay.TezTransactionInfo;
import com.welnedor.domain.model.gpay.TokenizationSpecification;
import com.welnedor.presentation.helper.TezSdkCallback;
import com.welnedor.presentation.view.activity.MainActivity;
import com.welnedor.util.StringUtils;
import com.welnedor.util.WelneDorConstant;
import com.google.android.apps.nbu.paisa.inapp.client.api.PaymentsClient;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class TezSDKPayAction {

	public static TezSDKPayAction tezSDKPayAction;

	/**
	 * Created on the first call and reused afterwards.
	 */
	public static TezSDKPayAction getTezSDKPayAction() {
		if (tezSDKPayAction == null) {
			tezSDKPayAction = new TezSDKPayAction();
		}
		return tezSDKPayAction;
	}

	/**
	 * Builds an API version 2.0 request with one UPI payment method using DIRECT tokenization,
	 * carrying the payee details and the amount from the response.
	 */
	public GoogleEligibilityStatusRequest createTezSdkUPIRequest(UPIInitiationResponse upiInitiationResponse) {
		GoogleEligibilityStatusRequest request = new GoogleEligibilityStatusRequest();
		request.setApiVersion(2);
		request.setApiVersionMinor(0);
		List<AllowedPaymentMethod> allowedPaymentMethods = new ArrayList<>();
		AllowedPaymentMethod allowedPaymentMethod = new AllowedPaymentMethod();
		allowedPaymentMethod.setType("UPI");
		Parameters parameters = new Parameters();
		parameters.setPayeeVpa(upiInitiationResponse.getPayeeVPA());
		parameters.setPayeeName(upiInitiationResponse.getPayeeName());
		parameters.setReferenceUrl("www.google.com");
		// A blank merchant code becomes an empty string instead of null.
		parameters.setMcc(StringUtils.isNotBlank(upiInitiationResponse.getPayeeMerchantCode()) ? upiInitiationResponse.getPayeeMerchantCode() : "");
		parameters.setTransactionReferenceId(upiInitiationResponse.getTransactionId());
		// The server's transaction id goes into the reference field, while the transaction id
		// itself is taken fresh from the clock in milliseconds on every call.
		parameters.setTransactionId(System.currentTimeMillis() + "");
		TokenizationSpecification tokenizationSpecification = new TokenizationSpecification();
		tokenizationSpecification.setType("DIRECT");
		allowedPaymentMethod.setTokenizationSpecification(tokenizationSpecification);
		allowedPaymentMethod.setParameters(parameters);
		allowedPaymentMethods.add(allowedPaymentMethod);
		TezTransactionInfo tezTransactionInfo = new TezTransactionInfo();
		tezTransactionInfo.setCurrencyCode(upiInitiationResponse.getCurrency());
		tezTransactionInfo.setTransactionNote(upiInitiationResponse.getTransactionNote());
		// The amount is sent as its String.valueOf text, and the price status is FINAL.
		tezTransactionInfo.setTotalPrice(String.valueOf(upiInitiationResponse.getAmount()));
		tezTransactionInfo.setTotalPriceStatus("FINAL");
		request.setAllowedPaymentMethods(allowedPaymentMethods);
		request.setTransactionInfo(tezTransactionInfo);
		return request;
	}

	/**
	 * The eligibility request names only the UPI type, with no parameters or transaction info. The
	 * answer arrives through tezSdkCallback: the task's boolean on success, or false when the task
	 * reports an ApiException.
	 */
	public void isReadyToPay(MainActivity self, TezSdkCallback tezSdkCallback) {
		try {
			GoogleEligibilityStatusRequest request = new GoogleEligibilityStatusRequest();
			request.setApiVersion(2);
			request.setApiVersionMinor(0);
			List<AllowedPaymentMethod> allowedPaymentMethods = new ArrayList<>();
			AllowedPaymentMethod allowedPaymentMethod = new AllowedPaymentMethod();
			allowedPaymentMethod.setType("UPI");
			allowedPaymentMethods.add(allowedPaymentMethod);
			request.setAllowedPaymentMethods(allowedPaymentMethods);
			Task<Boolean> task = null;
			try {
				task = self.getPaymentsClient().isReadyToPay(self, ObjectToJsonStringConverter.convert(request));
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}

			task.addOnCompleteListener(new OnCompleteListener<Boolean>() {
				@Override
				public void onComplete(@NonNull Task<Boolean> task) {
					try {

						// getResult with ApiException rethrows an API failure as that checked
						// type, so the catch below can map it to false.
						tezSdkCallback.onResponse(task.getResult(ApiException.class));
					} catch (ApiException e) {
						e.printStackTrace();
						tezSdkCallback.onResponse(false);
					}
				}
			});
		} catch (Exception e) {
			// Any other exception while building the request or registering the listener lands
			// here and is reported as false.
			tezSdkCallback.onResponse(false);
		}

	}

	/**
	 * The payment result comes back to MainActivity's activity result with request code GPAY_DATA. If
	 * there is no payments client, or the conversion fails, nothing is launched and no result
	 * arrives.
	 */
	public void startIntentToTezSDK(MainActivity self, GoogleEligibilityStatusRequest request) {
		PaymentsClient paymentsClient = self.getPaymentsClient();
		if (paymentsClient != null) {
			try {
				// GPAY_DATA is the request code for the payment result
				paymentsClient.loadPaymentData(self, ObjectToJsonStringConverter.convert(request), WelneDorConstant.RequestCode.GPAY_DATA);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
	}
}
