/*
 * Stand-in for com.google.android.libraries.places.api.net.PlacesClient of the Places SDK (not in
 * this build; see Places). It answers from the stand-in's place list:
 * - findAutocompletePredictions: the places whose name or address contains every word of the
 *   query (case ignored), those inside the location bias first, at most 5, as the real answer
 *   caps them; an empty query gives none;
 * - fetchPlace: the place with that id, holding the asked fields; an unknown id fails the task
 *   with ApiException NOT_FOUND (status 9013), as the real one.
 * The tasks are play-services-tasks' own (in the build) and complete at once; their listeners
 * run on the main looper.
 */
package com.google.android.libraries.places.api.net;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.LocationBias;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A class built from the place list, where the real PlacesClient is an interface reached only
 * through Places.createClient.
 */
public class PlacesClient {
    private static final int MAX_PREDICTIONS = 5;
    private static final int NOT_FOUND = 9013;

    private final List<Place> places;

    public PlacesClient(List<Place> places) {
        this.places = places;
    }

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        String query = request.getQuery() == null ? "" : request.getQuery().trim();
        List<AutocompletePrediction> inside = new ArrayList<>();
        List<AutocompletePrediction> outside = new ArrayList<>();
        if (!query.isEmpty()) {
            String[] words = query.toLowerCase(Locale.ROOT).split("[\\s,]+");
            LocationBias bias = request.getLocationBias();
            for (Place place : places) {
                String text = (place.getName() + " " + place.getAddress()).toLowerCase(Locale.ROOT);
                boolean all = true;
                for (String word : words) {
                    if (!word.isEmpty() && !text.contains(word)) {
                        all = false;
                        break;
                    }
                }
                if (!all) {
                    continue;
                }
                AutocompletePrediction p = new AutocompletePrediction(place.getId(), place.getName(), place.getSecondaryText(), query);
                if (bias instanceof RectangularBounds && !((RectangularBounds) bias).contains(place.getLatLng())) {
                    outside.add(p);
                } else {
                    inside.add(p);
                }
            }
        }
        inside.addAll(outside);
        List<AutocompletePrediction> answer = new ArrayList<>(inside.subList(0, Math.min(MAX_PREDICTIONS, inside.size())));
        return Tasks.forResult(new FindAutocompletePredictionsResponse(answer));
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        for (Place place : places) {
            if (place.getId().equals(request.getPlaceId())) {
                return Tasks.forResult(new FetchPlaceResponse(place.withFields(request.getPlaceFields())));
            }
        }
        return Tasks.forException(new ApiException(new Status(NOT_FOUND, "NOT_FOUND: " + request.getPlaceId())));
    }
}
