// Stand-in for Amazon Pay silentpay's BaseRequest (amazonpay.silentpay is not served on this
// machine; the tree holds some of its request classes): what every request carries.
package amazonpay.silentpay;

public abstract class BaseRequest {
    protected boolean isProduction;
    protected String clientId;
}
