// Stand-in for the Dortarix safe browser's BrowserParams (the SDK is not served on this machine):
// what the safe browser opens and for which order.
package in.dortarix.juspaysafe;

import java.util.Map;

public class BrowserParams {
    private String url;
    private String orderId;
    private String clientId;
    private String merchantId;
    private String transactionId;
    private String postData;
    private Map<String, String> customParameters;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setPostData(String postData) {
        this.postData = postData;
    }

    public Map<String, String> getCustomParameters() {
        return customParameters;
    }

    public void setCustomParameters(Map<String, String> customParameters) {
        this.customParameters = customParameters;
    }
}
