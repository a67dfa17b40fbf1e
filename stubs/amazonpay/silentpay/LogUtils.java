// Stand-in for Amazon Pay silentpay's LogUtils (amazonpay.silentpay is not served on this
// machine): logs the SDK's errors to logcat.
package amazonpay.silentpay;

import android.util.Log;

final class LogUtils {

    private LogUtils() {
    }

    static void logError(String tag, String message, Exception e) {
        Log.e(tag, message, e);
    }
}
