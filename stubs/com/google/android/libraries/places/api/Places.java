/*
 * Stand-in for com.google.android.libraries.places.api.Places of the Places SDK
 * (com.google.android.libraries.places:places), which asks Google's servers with an API key and
 * so can't answer here. It answers from a small place list shipped beside it,
 * places-data.json (named places inside the areas the REST server stand-in serves):
 * autocomplete matches the query text, fetchPlace gives the place's fields. See PlacesClient.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {
    private static volatile boolean initialized;

    private Places() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Context context, String apiKey) {
        if (context == null) {
            throw new NullPointerException("Application context must not be null");
        }
        if (apiKey == null || apiKey.isEmpty()) {
            throw new IllegalArgumentException("API Key must not be null or empty");
        }
        // The key is only checked for being non-empty, then dropped; the real SDK sends it with
        // each server request.
        initialized = true;
    }

    public static PlacesClient createClient(Context context) {
        if (!initialized) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new PlacesClient(PlaceList.get());
    }
}
