/*
 * Stand-in for com.google.android.gms.maps.model.BitmapDescriptor of Google Play services' maps
 * library (play-services-maps, not in this build): the image a marker is drawn with, kept as the
 * bitmap or the drawable resource id it was made from.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** The bitmap given to BitmapDescriptorFactory.fromBitmap, else null. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
