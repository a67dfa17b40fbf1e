// Stand-in for the Dortarix Express Checkout SDK's NetUtils (the SDK is not served on this
// machine; the tree holds part of it). The SDK posts to the Dortarix gateway; the stand-in is
// that gateway and uses no network. POST /txns opens a transaction for the order (merchant_id,
// order_id and payment_method_type are required, else 400) and answers 200 with the payment page
// to open (payment.authentication, method GET). Whether the payment is then made is the safe
// browser stand-in's answer (DortarixSafeBrowser). Other paths answer 404.
package in.dortarix.ec.sdk.netutils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class NetUtils {
    private static final AtomicInteger txnCount = new AtomicInteger();

    private int connectionTimeout;
    private int readTimeout;

    public NetUtils(int connectionTimeout, int readTimeout) {
        this.connectionTimeout = connectionTimeout;
        this.readTimeout = readTimeout;
    }

    public void setConnectionTimeout(int millis) {
        connectionTimeout = millis;
    }

    public void setReadTimeout(int millis) {
        readTimeout = millis;
    }

    public static String generateQueryString(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return query.toString();
    }

    public DortarixHttpResponse postUrl(URL url) throws IOException {
        return postUrl(url, Collections.<String, String>emptyMap());
    }

    public DortarixHttpResponse postUrl(URL url, Map<String, String> params) throws IOException {
        return postForm(url, params);
    }

    public DortarixHttpResponse postForm(URL url, Map<String, String> params) throws IOException {
        try {
            if (url.getPath().endsWith("/txns")) {
                return openTransaction(url, params);
            }
            return answer(HttpURLConnection.HTTP_NOT_FOUND, new JSONObject()
                    .put("status", "error").put("error_message", "Not found: " + url.getPath()));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private DortarixHttpResponse openTransaction(URL url, Map<String, String> params) throws JSONException {
        for (String key : new String[]{"merchant_id", "order_id", "payment_method_type"}) {
            String value = params.get(key);
            if (value == null || value.isEmpty()) {
                return answer(HttpURLConnection.HTTP_BAD_REQUEST, new JSONObject()
                        .put("status", "error").put("error_message", key + " is required"));
            }
        }
        String orderId = params.get("order_id");
        String txnId = params.get("merchant_id") + "-" + orderId + "-" + txnCount.incrementAndGet();
        String pageUrl = url.getProtocol() + "://" + url.getAuthority() + "/pay/start/" + txnId;
        JSONObject authentication = new JSONObject().put("method", "GET").put("url", pageUrl);
        return answer(HttpURLConnection.HTTP_OK, new JSONObject()
                .put("order_id", orderId)
                .put("txn_id", txnId)
                .put("status", "PENDING_VBV")
                .put("payment", new JSONObject().put("authentication", authentication)));
    }

    private static DortarixHttpResponse answer(int code, JSONObject body) {
        return new DortarixHttpResponse(code, body.toString(), Collections.<String, List<String>>emptyMap());
    }
}
