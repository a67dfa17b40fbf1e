// Stand-in for the Simpl SDK's internal AsyncRunner (the Simpl SDK is not served on this machine;
// the tree holds part of it): runs a step of the SDK's screen, and its fallback if the step fails.
package com.lansaro.android.sdk.internal;

import android.util.Log;

final class AsyncRunner {

    private AsyncRunner() {
    }

    static void run(Task task, Task onFailure) {
        try {
            task.call();
        } catch (Exception e) {
            Log.e("Simpl", "A step of the Simpl screen failed", e);
            try {
                onFailure.call();
            } catch (Exception ignored) {
                // nothing more to fall back to
            }
        }
    }

    interface Task {
        Object call() throws Exception;
    }
}
