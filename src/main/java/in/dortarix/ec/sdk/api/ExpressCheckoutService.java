package in.dortarix.ec.sdk.api;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;
import androidx.collection.ArrayMap;

import in.dortarix.ec.sdk.api.core.AbstractPayment;
import in.dortarix.ec.sdk.api.core.CardPayment;
import in.dortarix.ec.sdk.api.core.SavedCardPayment;
import in.dortarix.ec.sdk.exceptions.DortarixMissingFieldException;
import in.dortarix.ec.sdk.netutils.DortarixHttpResponse;
import in.dortarix.ec.sdk.netutils.NetUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class provides all the methods required to retrieve data and to make an order all using
 * Express Checkout APIs.
 */
public class ExpressCheckoutService {
	private static final String EC_CONFIG = "ec-config-sync";
	private static final String EC_CONFIG_LAST_SYNC = "ec-config-sync-sync";
	private static final String EC_CARDS = "ec-stored-cards-sync";
	private static final String EC_CARDS_LAST_SYNC = "ec-stored-cards-sync-sync";

	private SharedPreferences prefs;
	private boolean updateConfigs;
	private NetUtils netUtils;

	public ExpressCheckoutService() {
		// Timeouts are copied when the service is constructed, so a later configure call does not
		// affect this instance.
		netUtils = new NetUtils(Environment.netUtilsConnectTimeout, Environment.netUtilsReadTimeout);
	}

	@WorkerThread
	public static DortarixHttpResponse tokenize (@NonNull CardPayment payment, @NonNull NetUtils netUtils)
	throws URISyntaxException, JSONException, IOException {
		return doTokenize (new String[] {"card_number", "card_security_code", "card_exp_month", "card_exp_year", "save_to_locker"}, payment.getProperties (), netUtils);
	}

	public ExpressCheckoutService (@NonNull SharedPreferences prefs) {
		this ();
		this.prefs = prefs;
	}

	/**
	 * Attempts to tokenize the details provided via the saved card payment
	 * This request must be made on a background thread - using any means you prefer,
	 * maybe AsyncTask, IntentService, or Thread.
	 *
	 * @param payment a SavedCardPayment filled with required arguments to tokenize
	 * @param netUtils a netutils object to perform the api calls
	 * @return the response of the tokenize request
	 * @throws URISyntaxException
	 * @throws IOException
	 * @throws JSONException
	 */
	@WorkerThread
	public static DortarixHttpResponse tokenize(@NonNull SavedCardPayment payment, @NonNull NetUtils netUtils)
	throws URISyntaxException, JSONException, IOException {
		Map<String, String> props = payment.getProperties ();
		// This mutates the payment's own property map, so "stored_card_token" stays in later
		// requests made with the same payment.
		props.put ("stored_card_token", props.get ("card_token"));
		return doTokenize (new String[] {"stored_card_token", "card_security_code"}, payment.getProperties (), netUtils);
	}

	@WorkerThread
	public static DortarixHttpResponse checkCardBins(@NonNull @Size(value = 6) String cardNumber, @NonNull String merchantId , @NonNull NetUtils netUtils)
	throws IOException, URISyntaxException {
		// The card number and merchant ID are concatenated without URL encoding, so both must
		// already be URL-safe.
		return netUtils.postUrl(Environment.getUrl("/cardbins/" + cardNumber + "?merchant_id=" + merchantId + "&options.check_atm_pin_auth_support=true"));
	}

	@WorkerThread
	private static DortarixHttpResponse doTokenize (@NonNull @Size (min = 1) String[] keys, Map<String, String> props, @NonNull NetUtils netUtils)
	throws URISyntaxException, JSONException, IOException {
		final HashMap<String, String> fields = new HashMap<>();

		// Copy over the required properties.
		for (String key : keys) {
			// Absent or null values are skipped, so the tokenize request sends only the keys that
			// were set.
			if (props.get (key) != null) {
				fields.put (key, props.get (key));
			}
		}

		// Always uses the global merchant ID, even if the payment set a different "merchant_id".
		fields.put("merchant_id", Environment.MERCHANT_ID);
		if (props.get ("name_on_card") != null) {
			fields.put ("name_on_card", props.get ("name_on_card"));
		}
		return netUtils.postUrl(Environment.getUrl("/card/tokenize"), fields);
	}

	/**
	 * Fetch any updated configurations for this merchant.
	 * This request must be made on a background thread - using any means you prefer,
	 * maybe AsyncTask, IntentService, or Thread.
	 *
	 * @param orderId An order id you wish to use the paymentmethods
	 * @param netUtils a netutils object to perform the api calls
	 * @return DortarixHttpResponse for the merchant
	 * @throws URISyntaxException
	 * @throws IOException
	 * @throws JSONException
	 */
	@VisibleForTesting
	@WorkerThread
	public static DortarixHttpResponse fetchConfigsFromAPI(@NonNull String orderId, @NonNull NetUtils netUtils)
	throws URISyntaxException, JSONException, IOException {

		// The order ID is inserted into the path as given, without encoding.
		return netUtils.postUrl(Environment.getUrl(String.format("/merchants/%s/orders/%s/paymentmethods", Environment.MERCHANT_ID, orderId)));
	}

	/**
	 * Initiates a Dortarix transaction.
	 * This request must be made on a background thread - using any means you prefer,
	 * maybe AsyncTask, IntentService, or Thread.
	 *
	 * @param payment Payment containing all required properties needed to make an order.
	 * @param netUtils a netutils object to perform the api calls
	 * @return the parsed response of the transaction request.
	 * @throws URISyntaxException
	 * @throws IOException
	 * @throws JSONException
	 */
	@CheckResult
	@VisibleForTesting
	@WorkerThread
	public static ExpressCheckoutResponse initTxn(@NonNull AbstractPayment payment, @NonNull NetUtils netUtils)
	throws DortarixMissingFieldException, IOException, URISyntaxException, JSONException {

	    // Throw an exception if required data is missing
		payment.validate ();

		URL url = Environment.getUrl("/txns");
		// The request fields go out exactly as returned by getProperties, including defaults
		// copied when the payment was constructed.
		return new ExpressCheckoutResponse (netUtils.postForm (url, payment.getProperties ()));
	}

	/**
	 * Fetches payment categories and saved cards supported by the merchant and user.
	 * A stored result is returned as is; otherwise the configs are fetched from the backend.
	 * @param handler A handler to be passed to the AsyncTask. The responses from the Task will
	 *                be returned here.
	 * @param orderId OrderId which you wish to check for supported methods of payment.
	 */
	public void fetchConfigs(@NonNull ApiResponseHandler handler, @NonNull String orderId) {
		if (prefs != null) {
			// The saved sync time is never in the future here, so this test holds whenever any
			// time has passed, and a cached result is returned unconditionally. The else branch
			// runs only when the saved time is at or after the current time.
			if (System.currentTimeMillis() - prefs.getLong(EC_CONFIG_LAST_SYNC, 0) > 0) {
				String cachedResult = prefs.getString(EC_CONFIG, null);
				if (cachedResult != null) {
					// Return the stored result as is instead of doing a sync.
					handler.onResponseReceived(new DortarixHttpResponse(HttpURLConnection.HTTP_NOT_MODIFIED, cachedResult, null));
					return;
				}
			} else {
				// Mark the configs for update.
				updateConfigs = true;
			}
		}
		// The fetched result is not written to prefs here, so the cache is only filled elsewhere.
		GetMerchantPaymentMethodsTask configsTask = new GetMerchantPaymentMethodsTask(orderId, netUtils, handler);
		configsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * This method invokes an Asynchronous Task to contact the Dortarix server with your provided
	 * details. The payment is validated before the transaction is initiated.
	 * @param payment Payment containing all required properties needed to make an order.
	 * @param txnInitListener A listener to receive updates from the AsyncTask.
	 */
	public void initializeTransaction(@NonNull AbstractPayment payment, @NonNull TxnInitListener txnInitListener) {
		StartPaymentTask paymentTask = new StartPaymentTask(payment, txnInitListener, netUtils);
		paymentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void setConnectTimeout(int millis){
		netUtils.setConnectionTimeout (millis);
	}

	public void setReadTimeout(int millis){
		netUtils.setReadTimeout (millis);
	}

	public static class ExpressCheckoutResponse {
		public final DortarixHttpResponse response;
        public final String     paymentUrl;
		public final Map<String, String> postParameters;
		public final Boolean    isSuccess;

		public ExpressCheckoutResponse(DortarixHttpResponse response) throws JSONException {
		    this.response = response;
		    // On 200, the payload must hold payment.authentication with both "method" and "url",
		    // or a JSONException is thrown.
		    if (response.responseCode == HttpURLConnection.HTTP_OK) {
				JSONObject json = new JSONObject (response.responsePayload);
				JSONObject authenticationDetails = json.getJSONObject ("payment").getJSONObject ("authentication");
				String method = authenticationDetails.getString ("method");
				paymentUrl = authenticationDetails.getString ("url");
				if (method.equals (AbstractPayment.AUTH_USING_POST)) {
					// The POST case copies the form fields that the response gives under "params".
					postParameters = new ArrayMap<> ();
					JSONObject params = authenticationDetails.optJSONObject ("params");
					if (params != null) {
						Iterator<String> keys = params.keys ();
						while (keys.hasNext ()) {
							String key = keys.next ();
							postParameters.put (key, params.getString (key));
						}
					}
				} else {
					postParameters = null;
				}
				isSuccess = true;
			} else if (response.responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
				// A 302 must carry a Location header, or this throws NullPointerException.
				paymentUrl = response.headers.get ("Location").get (0);
				postParameters = null;
				isSuccess = true;
			} else {
		        // Any other status is reported as failure with no URL. The raw response stays
		        // available in the response field.
		        paymentUrl = null;
		        postParameters = null;
		        isSuccess = false;
            }
		}
	}

	public interface ApiResponseHandler extends EventListener {
		void onResponseReceived(DortarixHttpResponse response);
		void onError(Exception e);
	}

	public static class GetMerchantPaymentMethodsTask extends AsyncTask<Void, Void, DortarixHttpResponse> {
		private final ApiResponseHandler configRef;
		private final NetUtils netUtils;
		private final String orderId;

		public GetMerchantPaymentMethodsTask(@NonNull String orderId, @NonNull NetUtils netUtils, @NonNull ApiResponseHandler configRef) {
			this.netUtils = netUtils;
			this.orderId = orderId;
		    this.configRef = configRef;
		}

		@Override
		public DortarixHttpResponse doInBackground(Void... voids) {
			try {
				DortarixHttpResponse response = fetchConfigsFromAPI(orderId, netUtils);
				configRef.onResponseReceived(response);
				return response;
			} catch (Exception e) {
				configRef.onError (e);
				return null;
			}
		}
	}

	public interface TxnInitListener extends EventListener {
		void beforeInit();
		void initError (Exception e, @Nullable ExpressCheckoutResponse response);
		void onTxnInitResponse(ExpressCheckoutResponse response);
	}

	/**
	 * AsyncTask used to start a payment.
	 * This will initialize the transaction on the server and report the result,
	 * or any failure, to the provided {@link TxnInitListener}.
	 */
	public static class StartPaymentTask extends AsyncTask<Void, Void, ExpressCheckoutResponse> {
		ArrayMap extras;
		private NetUtils netUtils;
		private TxnInitListener callbacks;
		private AbstractPayment payment;

		public StartPaymentTask(@NonNull AbstractPayment payment, @NonNull TxnInitListener callbacks, @NonNull NetUtils netUtils) {
			this.payment = payment;
			this.callbacks = callbacks;
			this.netUtils = netUtils;
		}

		@Override
		public ExpressCheckoutResponse doInBackground(Void... voids) {
		    ExpressCheckoutResponse response = null;
			try {
				callbacks.beforeInit ();
				response = initTxn(payment, netUtils);
				// A non-success HTTP status goes to initError with a null exception and the parsed
				// response.
				if (!response.isSuccess) {
					callbacks.initError (null, response);
					return null;
				}

				callbacks.onTxnInitResponse(response);
			} catch (Exception e) {
				// The response is null here when initTxn itself threw, but non-null when a
				// listener callback threw.
				callbacks.initError (e, response);
			}
			return null;
		}
	}
}
