/*
 * Carries a merchant id with an already-built payload and signature, plus the production flag
 * inherited from BaseRequest. Each instance also gets its own random request id. The second
 * constructor adds a client id on top of the first.
 */
package amazonpay.silentpay;

import java.util.UUID;

/**
 * Encrypted request encapsulates the encrypted payload and signature for a
 * request.
 */
public class EncryptedRequest extends BaseRequest {

    private final String merchantId;

    private String payload;

    private String signature;

    private String requestId;

    public EncryptedRequest(String merchantId, String payload, String signature,
            boolean isProduction) {
        this.merchantId = merchantId;
        this.payload = payload;
        this.signature = signature;
        this.isProduction = isProduction;
        // A new random UUID per instance, so two requests with identical payloads still get
        // distinct ids.
        requestId = UUID.randomUUID().toString();
    }

    public EncryptedRequest(String merchantId, String payload, String signature,
            boolean isProduction, String clientId) {
        // Delegating first generates the request id before clientId is set.
        this(merchantId, payload, signature, isProduction);
        this.clientId = clientId;
    }

    public final String getMerchantId() {
        return merchantId;
    }

    public final String getPayload() {
        return payload;
    }

    public final String getSignature() {
        return signature;
    }

    public final String getRequestId() {
        return requestId;
    }
}
