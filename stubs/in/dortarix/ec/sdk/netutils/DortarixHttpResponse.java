// Stand-in for the Dortarix Express Checkout SDK's DortarixHttpResponse (the SDK is not served on
// this machine; the tree holds part of it): the status, body and headers of a gateway answer.
package in.dortarix.ec.sdk.netutils;

import java.util.List;
import java.util.Map;

public class DortarixHttpResponse {
    public final int responseCode;
    public final String responsePayload;
    public final Map<String, List<String>> headers;

    public DortarixHttpResponse(int responseCode, String responsePayload, Map<String, List<String>> headers) {
        this.responseCode = responseCode;
        this.responsePayload = responsePayload;
        this.headers = headers;
    }
}
