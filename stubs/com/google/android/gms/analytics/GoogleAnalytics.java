/*
 * Stand-in for com.google.android.gms.analytics.GoogleAnalytics of Google Play services'
 * analytics library (play-services-analytics). The one that is served, 8.4.0, can't run here: it
 * needs classes of play-services-basement 8.4.0 that the basement in the build (17.1.0) no
 * longer has (NoClassDefFoundError common.internal.zzx), and 17.0.0 is an empty shell over an
 * unserved -impl. Google Analytics itself can't be reached either, so the stand-in's trackers
 * send nothing: they keep the hits.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * Trackers here only record hits in memory; the real ones dispatch them to Google Analytics.
     */
    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
