// Stand-in for Amazon Pay silentpay's MetricsRecorder (amazonpay.silentpay is not served on this
// machine). The SDK posts its metrics to Amazon; the stand-in posts nothing and only logs them.
package amazonpay.silentpay;

import android.util.Log;

final class MetricsRecorder {

    private MetricsRecorder() {
    }

    static void record(MetricsEvents.Event event) {
        Log.w("APayMetrics", event.name());
    }
}
