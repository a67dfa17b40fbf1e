/*
 * Computes where a moving map marker stands a given fraction of the way between two positions;
 * MapViewWrapper's animator asks for a point on every frame, and Linear is the implementation
 * supplied here.
 */
package com.welnedor.presentation.view.fragment.order;

import com.google.android.gms.maps.model.LatLng;

/**
 * Gives the point a moving marker stands at, a fraction of the way from one position to the next.
 */
public interface LatLngInterpolator {

    LatLng interpolate(float fraction, LatLng a, LatLng b);

    /**
     * A straight line in latitude and longitude, which is close enough over a rider's few metres.
     */
    class Linear implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            // Fraction 0 gives a and 1 gives b. For example, 0.25 between latitudes 10 and 14
            // gives 10 + 4 × 0.25 = 11.
            double lat = (b.latitude - a.latitude) * fraction + a.latitude;
            double lng = (b.longitude - a.longitude) * fraction + a.longitude;
            return new LatLng(lat, lng);
        }
    }
}
