package in.dortarix.ec.sdk.api.core;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.annotation.StringDef;
import androidx.annotation.WorkerThread;
import androidx.collection.ArrayMap;

import in.dortarix.ec.sdk.api.Environment;
import in.dortarix.ec.sdk.api.ExpressCheckoutService;
import in.dortarix.ec.sdk.checkout.GodelAdapter;
import in.dortarix.ec.sdk.exceptions.DortarixMissingFieldException;
import in.dortarix.juspaysafe.BrowserCallback;
import in.dortarix.juspaysafe.BrowserParams;
import in.dortarix.juspaysafe.DortarixSafeBrowser;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * It is recommended that your payment implementation override the method {@link #validate()} in order to check if all required fields are present. If they arent, then you may throw an instance of {@link DortarixMissingFieldException}.
 */
public abstract class AbstractPayment {
	public static final String AUTH_USING_POST = "POST";
	public static final String AUTH_USING_GET = "GET";
	private static final String[] basicRequiredKeys = new String[] {"order_id", "merchant_id", "payment_method_type"};
	/**
	 * Filled once when the class loads. The merchant ID is captured at that moment, so configuring
	 * Environment later does not change it.
	 */
	private static final Map<String, String> defaults = new ArrayMap<> ();
	private final ExpressCheckoutService expressCheckoutService;
	protected Map<String, String>   apiRequestFields;

	static {
		defaults.put ("redirect_after_payment", "true");
		defaults.put ("format", "json");
		defaults.put ("authentication_method", AUTH_USING_GET);
		// Without this guard, a null merchant ID would become a present key holding null, and
		// validateBasic would count it as set.
		if(Environment.MERCHANT_ID != null) {
			defaults.put ("merchant_id", Environment.MERCHANT_ID);
		}
	}

	/**
	 *  Constructs a new Payment instance. This will validate the
	 *  {@link Environment} and prepare the request fields.
	 */
	public AbstractPayment () {
		// Ensure that the Environment has been configured before proceeding.
		if (Environment.ENVIRONMENT == null) throw new RuntimeException("The Environment is not configured correctly");

		// Generate Request Fields.
		apiRequestFields = new HashMap<> ();
		// Each payment gets its own copy of the defaults, so setters on one payment never change
		// another.
		apiRequestFields.putAll (defaults);

		// Init Instances.
		expressCheckoutService = new ExpressCheckoutService ();
	}

	/**
	 * Once you override the validate method in your implementation, you may use
	 * this method to validate the basic fields required to make a payment.
	 */
	public Collection<String> validateBasic() {
		ArrayList<String> needed = new ArrayList<> ();
		for (String key : basicRequiredKeys) {
			// Only presence is checked. A key mapped to null or to an empty string counts as
			// supplied.
			if (!apiRequestFields.containsKey (key))
				needed.add (key);
		}
		// The list is mutable, and validate(String[]) appends to it.
		return needed;
	}

	/**
	 * <p>
	 * Once you override the validate method in your implementation,
	 * you should use this method to validate the remaining fields required to make a payment.
	 * </p>
	 * <p>
	 * This method calls {@link #validateBasic()} to validate the basic fields.
	 * </p>
	 * @param keys Custom Keys you would want this instance to validate.
	 * @throws DortarixMissingFieldException If a required key was not found.
	 */
	public void validate (String[] keys) throws DortarixMissingFieldException {
		Collection<String> needed = validateBasic ();
		for (String key : keys) {
			if (!apiRequestFields.containsKey (key))
				needed.add (key);
		}
		// All missing keys, basic and custom, are reported together in one exception.
		if (needed.size () > 0)
			throw new DortarixMissingFieldException (needed);
	}

	/**
	 * Once you override the validate method in your implementation, you may use {@link #validateBasic()} and {@link #validate(String[])} methods to validate all the fields required to make a payment. If a required field was not found, throw an exception instance of {@link DortarixMissingFieldException}
	 * @throws DortarixMissingFieldException If a required key was not found.
	 */
	public abstract void validate() throws DortarixMissingFieldException;

	/**
	 * Overridden method should return very quickly as payment request initialization
	 * and {@link DortarixSafeBrowser} is not activated until initialization is successful.<br>
	 * Make sure you validate the requests before sending it.<br>
	 * Override to send payments using the appropriate payment method.<br>
	 * You should call this method on a background thread by default.
	 * @param activity Executing Activity context.
	 * @param browserCallback callback to send updates to the backend.
	 * @param txnInitListener transaction initializing callbacks.
	 */
	@WorkerThread
	@Deprecated
	public void startPayment(@NonNull Activity activity, @NonNull BrowserCallback browserCallback, @NonNull ExpressCheckoutService.TxnInitListener txnInitListener) {
		// The end URL patterns are static and shared by every payment, so they may have been set
		// through a different payment.
		if (DortarixSafeBrowser.endUrlRegexes == null) {
			throw new DortarixMissingFieldException("endUrls");
		}
		if (txnInitListener == null) {
			throw new IllegalArgumentException("TxnInitListener not provided");
		}
		// Returns right away; the transaction runs on the AsyncTask thread pool.
		expressCheckoutService.initializeTransaction (this, new PaymentInitiator (this, browserCallback, activity, txnInitListener));
	}

	/**
	 * Overridden method should return very quickly as payment request initialization
	 * and {@link DortarixSafeBrowser} is not activated until initialization is successful.<br>
	 * Make sure you validate the requests before sending it.<br>
	 * Override to send payments using the appropriate payment method.<br>
	 * You should call this method on a background thread by default.
	 * @param activity Executing Activity context
	 * @param browserParams optional customizable browser parameters.
	 * @param browserCallback callback to send updates to the backend.
	 * @param txnInitListener transaction initializing callbacks.
	 */
	@WorkerThread
	public void startPayment(@NonNull Activity activity, @NonNull BrowserParams browserParams, @NonNull BrowserCallback browserCallback, @NonNull ExpressCheckoutService.TxnInitListener txnInitListener) {
		if (DortarixSafeBrowser.endUrlRegexes == null) {
			throw new DortarixMissingFieldException("endUrls");
		}
		if (txnInitListener == null) {
			throw new IllegalArgumentException("TxnInitListener not provided");
		}
		expressCheckoutService.initializeTransaction (this, new PaymentInitiator (this, browserCallback, browserParams, activity, txnInitListener));
	}

	public String getOrderId() {
		return apiRequestFields.get ("order_id");
	}

	/**
	 * Returns the live map, not a copy; callers that change it change this payment's request.
	 */
	public final Map<String, String> getProperties() {
		return apiRequestFields;
	}

	public AbstractPayment setAuthMethod (@NonNull String authMethod) {
		apiRequestFields.put ("authentication_method", authMethod);
		return this;
	}

	public AbstractPayment setEndUrlRegexes (@NonNull @Size(min = 1) String[] endUrlRegexes) {
		// This writes global state in DortarixSafeBrowser, not a field of this payment.
		DortarixSafeBrowser.endUrlRegexes = endUrlRegexes;
		return this;
	}

	public AbstractPayment setMerchantId(@NonNull String merchantId) {
		apiRequestFields.put ("merchant_id", merchantId);
		return this;
	}

	public AbstractPayment setOrderId (@NonNull String orderId) {
		apiRequestFields.put ("order_id", orderId);
		return this;
	}

	/**
	 * Whether or not to redirect the converted status to some URL after the payment is done.
	 *
	 * @param redirect <tt><b>true</b></tt> if redirection is needed, <tt><b>false</b></tt> otherwise. Leave this as default (true) unless it is needed.
	 * @return this payment
	 */
	@Deprecated
	public AbstractPayment setRedirect (boolean redirect) {
		apiRequestFields.put ("redirect_after_payment", String.valueOf(redirect));
		return this;
	}
	/**
	 * Whether or not the response received from the server should be in JSON.
	 *
	 * @param useJson true to use format=json, false otherwise
	 * @return this payment
	 */
	@Deprecated
	public AbstractPayment useJsonFormat (boolean useJson) {
		if (useJson)
			apiRequestFields.put ("format", "json");
		else
			apiRequestFields.remove ("format");
		return this;
	}

	@Retention (RetentionPolicy.SOURCE)
	@StringDef (value = {AUTH_USING_GET, AUTH_USING_POST})
	public @interface AuthMethod {}

	/**
	 * Forwards the transaction init callbacks and starts the browser once a response is received.
	 */
	public final class PaymentInitiator implements ExpressCheckoutService.TxnInitListener {

		private ExpressCheckoutService.TxnInitListener providedListener;
		private AbstractPayment payment;
		private Activity activity;
		private final BrowserCallback browserCallback;
		private final BrowserParams browserParams;

		@Deprecated
		public PaymentInitiator(@NonNull AbstractPayment payment, @NonNull BrowserCallback browserCallback,
						    @NonNull Activity activity,
						    @Nullable ExpressCheckoutService.TxnInitListener listener) {
			this(payment, browserCallback, new BrowserParams(), activity, listener);
		}
		public PaymentInitiator(@NonNull AbstractPayment payment, @NonNull BrowserCallback browserCallback, @NonNull BrowserParams browserParams,
		                        @NonNull Activity activity,
		                        @Nullable ExpressCheckoutService.TxnInitListener listener) {
			this.payment = payment;
			this.browserCallback = browserCallback;
			this.browserParams = browserParams;
			this.activity = activity;
			this.providedListener = listener;
		}

		@Override
		public void beforeInit() {
			// Throws NullPointerException if the listener is null, even though the constructor
			// allows null.
			providedListener.beforeInit ();
		}

		@Override
		public void initError(Exception e, @Nullable ExpressCheckoutService.ExpressCheckoutResponse response) {
			providedListener.initError (e, response);
		}

		@Override
		public void onTxnInitResponse(ExpressCheckoutService.ExpressCheckoutResponse response) {
			try {
				providedListener.onTxnInitResponse (response);
				// The browser starts only after the caller's listener returns normally, using the
				// authentication URL or redirect from the response.
				GodelAdapter.startBrowser(activity, browserCallback, GodelAdapter.generateBasicBrowserParams(browserParams, payment, response));
			} catch (IOException e) {
				// Only IOException is caught; other exceptions propagate to StartPaymentTask,
				// which reports them through initError.
				initError (e, response);
			}
		}
	}
}
