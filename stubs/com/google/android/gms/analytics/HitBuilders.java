/*
 * Stand-in for com.google.android.gms.analytics.HitBuilders of Google Play services' analytics
 * library (not in this build; see GoogleAnalytics): builders of a hit's parameters, under the
 * real Measurement Protocol keys ("&t" hit type, "&ec"/"&ea"/"&el" event fields, "&cn", "&cs",
 * "&cm", "&ck", "&cc", "&ci" campaign fields from a URL's utm_* query).
 */
package com.google.android.gms.analytics;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class HitBuilder<T extends HitBuilder> {
        private final Map<String, String> map = new HashMap<>();

        protected HitBuilder() {
        }

        @SuppressWarnings("unchecked")
        public final T set(String paramName, String paramValue) {
            if (paramName != null) {
                map.put(paramName, paramValue);
            }
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public final T setAll(Map<String, String> params) {
            if (params != null) {
                map.putAll(new HashMap<>(params));
            }
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setCampaignParamsFromUrl(String utmParams) {
            if (utmParams == null || utmParams.isEmpty()) {
                return (T) this;
            }
            Uri uri = Uri.parse(utmParams.contains("?") || utmParams.contains("://") ? utmParams : "http://x/?" + utmParams);
            // Only these six utm_* keys are copied into the hit. The library's own builder also
            // takes click ids such as gclid from the URL into the hit; this stub drops them.
            String[][] keys = {{"utm_campaign", "&cn"}, {"utm_source", "&cs"}, {"utm_medium", "&cm"},
                    {"utm_term", "&ck"}, {"utm_content", "&cc"}, {"utm_id", "&ci"}};
            for (String[] key : keys) {
                String value = uri.getQueryParameter(key[0]);
                if (value != null) {
                    map.put(key[1], value);
                }
            }
            return (T) this;
        }

        public Map<String, String> build() {
            return new HashMap<>(map);
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            set("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            set("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            set("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            set("&el", label);
            return this;
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            set("&t", "screenview");
        }
    }
}
