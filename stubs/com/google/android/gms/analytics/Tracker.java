/*
 * Stand-in for com.google.android.gms.analytics.Tracker of Google Play services' analytics
 * library (not in this build; see GoogleAnalytics): it keeps the hits sent, each with the
 * tracker's own parameters (tracking id "&tid", screen name "&cd") under the real keys.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final Map<String, String> params = new HashMap<>();
    private final List<Map<String, String>> sent = new ArrayList<>();
    private boolean advertisingIdCollection;
    private boolean autoActivityTracking;
    private boolean exceptionReporting;

    Tracker(String trackingId) {
        params.put("&tid", trackingId);
    }

    /**
     * These three setters only store flags that nothing reads; the real tracker would attach the
     * advertising id, send screen views for started activities and report uncaught exceptions.
     */
    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public void enableAutoActivityTracking(boolean enabled) {
        autoActivityTracking = enabled;
    }

    public void enableExceptionReporting(boolean enabled) {
        exceptionReporting = enabled;
    }

    public void setScreenName(String screenName) {
        if (screenName == null) {
            params.remove("&cd");
        } else {
            params.put("&cd", screenName);
        }
    }

    public void send(Map<String, String> hit) {
        Map<String, String> all = new HashMap<>(params);
        if (hit != null) {
            all.putAll(hit);
        }
        synchronized (sent) {
            sent.add(Collections.unmodifiableMap(all));
        }
    }
}
