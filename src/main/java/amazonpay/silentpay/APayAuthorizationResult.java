package amazonpay.silentpay;

import android.content.Intent;

/**
 * Result of an Amazon Pay authorization, read from an Intent.
 */
public class APayAuthorizationResult {

    private Status status;

    private APayAuthorizationResult(Status status) {
        this.status = status;
    }

    /**
     * Reads the authorization status from the intent extras.
     *
     * @return the result, or null if the intent carries no status or it cannot be read
     */
    public static APayAuthorizationResult fromIntent(Intent intent) {
        try {
            if (intent != null && intent.getExtras()!= null
                    && intent.getExtras().containsKey("AUTH_STATUS")) {
                // A value stored under the key that is not a Status throws ClassCastException
                // here, which the catch turns into a null result; a stored null gives a result
                // whose status is null.
                return new APayAuthorizationResult(
                        (Status) intent.getExtras().getSerializable(
                                "AUTH_STATUS"));
            }
        } catch (Exception ex) {
            // Any failure is logged and counted as a parsing failure rather than thrown, so
            // callers only see null.
            LogUtils.logError("APayAuthResult", "Error while reading authorization result", ex);
            MetricsRecorder.record(MetricsEvents.Event.AUTHORIZE_RESPONSE_PARSING_FAILED);
        }

        return null;
    }

    public Status getStatus() {
        return status;
    }

    public enum Status {
        SUCCESS, FAILURE, CANCELLED
    }
}
