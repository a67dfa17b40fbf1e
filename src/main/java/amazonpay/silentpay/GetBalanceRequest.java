package amazonpay.silentpay;

/**
 * Get Balance Request.
 */
public class GetBalanceRequest extends BaseRequest {

    private String merchantId;

    /**
     * Constructor for GetBalance request object.
     */
    public GetBalanceRequest(String merchantId, boolean isProduction) {
        // Validation runs before any field is set, so a rejected merchantId leaves no object
        // built.
        Validator.validate(merchantId, "merchantId");
        this.merchantId = merchantId;
        this.isProduction = isProduction;
    }

    /**
     * Get Merchant ID.
     */
    public final String getMerchantId() {
        return merchantId;
    }
}
