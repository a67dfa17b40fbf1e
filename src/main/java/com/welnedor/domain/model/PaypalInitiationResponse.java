/*
 * Carries five string values that Jackson reads from same-named JSON keys: an order id, a gateway
 * transaction id, a redirection URL, a success key and a URL pattern. Unknown keys are skipped and
 * null fields are left out when writing. The class only stores these values and checks none of
 * them.
 */
package com.welnedor.domain.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PaypalInitiationResponse implements Serializable {

    public PaypalInitiationResponse() {}

    @JsonProperty("orderId")
    private String orderId;
    @JsonProperty("pgTransactionId")
    private String pgTransactionId;
    @JsonProperty("redirectionURL")
    private String redirectionURL;
    @JsonProperty("successKey")
    private String successKey;
    /**
     * Stored as plain text; nothing in this class compiles or checks the pattern, so a malformed
     * expression only fails at the point where it is compiled.
     */
    @JsonProperty("urlRegex")
    private String urlRegex;

    public String getOrderId() {
        return orderId;
    }

    public String getPgTransactionId() {
        return pgTransactionId;
    }

    public String getRedirectionURL() {
        return redirectionURL;
    }

    public String getSuccessKey() {
        return successKey;
    }

    public String getUrlRegex() {
        return urlRegex;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPgTransactionId(String pgTransactionId) {
        this.pgTransactionId = pgTransactionId;
    }

    public void setRedirectionURL(String redirectionURL) {
        this.redirectionURL = redirectionURL;
    }

    public void setSuccessKey(String successKey) {
        this.successKey = successKey;
    }

    public void setUrlRegex(String urlRegex) {
        this.urlRegex = urlRegex;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a missing one shows as 'null' rather than as
        // an empty string.
        return "PaypalInitiationResponse{" +
                "orderId='" + orderId + '\'' +
                ", pgTransactionId='" + pgTransactionId + '\'' +
                ", successKey='" + successKey + '\'' +
                ", redirectionURL='" + redirectionURL + '\'' +
                ", urlRegex='" + urlRegex + '\'' +
                '}';
    }
}
