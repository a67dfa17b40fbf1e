// Stand-in for the Simpl SDK's resource ids (com.lansaro.android.sdk.R; the SDK and its resources
// are not served on this machine). Its screen's layout is not shipped: the Simpl stand-in answers
// without BaseSimplScreen, which, if started, finds no layout and finishes at once. The fragment
// container is the window's content frame.
package com.lansaro.android.sdk;

public final class R {

    private R() {
    }

    public static final class id {
        public static final int __simpl_fragment_container = android.R.id.content;

        private id() {
        }
    }

    public static final class layout {
        /** No layout: setContentView fails and the screen finishes. */
        public static final int __activity_simpl = 0;

        private layout() {
        }
    }
}
