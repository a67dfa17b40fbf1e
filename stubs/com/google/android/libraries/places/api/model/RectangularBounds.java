/*
 * Stand-in for com.google.android.libraries.places.api.model.RectangularBounds of the Places SDK
 * (not in this build; see Places).
 */
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class RectangularBounds implements LocationBias {
    private final LatLngBounds bounds;

    private RectangularBounds(LatLngBounds bounds) {
        this.bounds = bounds;
    }

    /**
     * Only the LatLngBounds form; the real class also takes two corner LatLngs.
     */
    public static RectangularBounds newInstance(LatLngBounds bounds) {
        if (bounds == null) {
            throw new NullPointerException("bounds must not be null");
        }
        return new RectangularBounds(bounds);
    }

    /** Not a member of the real class: whether the point lies inside. */
    public boolean contains(LatLng point) {
        return bounds.contains(point);
    }
}
