package in.dortarix.ec.sdk.api;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * <p>
 * Defines your testing environment, as well as your test account details.
 * <br>
 * Set your environment appropriately by calling {@code Environment#configure(String, String)} or
 * {@code Environment#configure(String, String, int, int)}.
 * </p>
 */
@Keep
public class Environment {
    /**
     * Supported Environments
     */
    public static final String SANDBOX = "https://sandbox.dortarix.in";
    /**
     * Values accepted by the Env string definition below; a URL is built by appending a path to
     * one of these.
     */
    public static final String PRODUCTION = "https://api.dortarix.in";
    public static final String LOCAL = "http://localhost:8080";

    /*Enums*/
    @StringDef(value = {SANDBOX, PRODUCTION, LOCAL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Env {
    }

    /**
     * Holds the base for every URL, the environment
     */
    public static String ENVIRONMENT = LOCAL;

    /**
     * The merchant ID that will be used in the API requests.
     */
    public static String MERCHANT_ID = "your-test-merchant-id";

    /**
     * Configure the SDK to connect to your testing environment and account.
     *
     * @param env        {@link #SANDBOX},{@link #LOCAL} or {@link #PRODUCTION} endpoint
     * @param merchantId your test MERCHANT_ID associated with your test project
     */
    public static void configure(@Env String env, @NonNull String merchantId) {
        Environment.MERCHANT_ID = merchantId;
        // Timeouts are reset to 15000 ms connect and 30000 ms read on every call, overwriting any
        // values set earlier.
        ENVIRONMENT = env;
        netUtilsConnectTimeout = 15000;
        netUtilsReadTimeout = 30000;
    }

    /**
     * Configure the SDK to connect to your testing environment and account.
     *
     * @param env            {@link #SANDBOX},{@link #LOCAL} or {@link #PRODUCTION} endpoint
     * @param merchantId     your test MERCHANT_ID associated with your test project
     * @param readTimeout    NetUtils read timeout
     * @param connectTimeout NetUtils connect timeout
     */
    public static void configure(@Env String env, @NonNull String merchantId, int readTimeout, int connectTimeout) {
        // Runs first so that the caller's timeouts replace the defaults it sets, rather than the
        // reverse.
        configure(env, merchantId);

        netUtilsReadTimeout = readTimeout;
        netUtilsConnectTimeout = connectTimeout;
    }


    /**
     * These stay 0 until configure is called. An ExpressCheckoutService created before then gets 0
     * for both, which HttpURLConnection treats as no timeout.
     */
    public static int netUtilsReadTimeout;
    public static int netUtilsConnectTimeout;

    @NonNull
    public static URL getUrl(@NonNull String path) throws MalformedURLException {
        // An empty path throws StringIndexOutOfBoundsException here. A path such as "txns" becomes
        // "/txns".
        if (path.charAt(0) != '/')
            path = '/' + path;
        return new URL(ENVIRONMENT + path);
    }

    public static String getUrlString() {
        return ENVIRONMENT;
    }
}
