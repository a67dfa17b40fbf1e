/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate of Google Play services' maps library
 * (play-services-maps, not in this build): a change of the camera, applied by the stand-in
 * GoogleMap to its current position and viewport size.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Change {
        CameraPosition apply(CameraPosition current, int viewWidth, int viewHeight, float density);
    }

    final Change change;
    private final String description;

    CameraUpdate(String description, Change change) {
        this.description = description;
        this.change = change;
    }

    @Override
    public String toString() {
        return "CameraUpdate{" + description + "}";
    }
}
