// Stand-in for Amazon Pay silentpay's MetricsEvents (amazonpay.silentpay is not served on this
// machine): the SDK's own failure metrics that the tree's classes record.
package amazonpay.silentpay;

final class MetricsEvents {

    private MetricsEvents() {
    }

    enum Event {
        AUTHORIZE_RESPONSE_PARSING_FAILED,
        GET_CUSTOMER_INFO_RESPONSE_PARSING_FAILED
    }
}
