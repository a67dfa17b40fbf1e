/*
 * Stand-in for com.google.android.gms.maps.model.SquareCap of Google Play services' maps library
 * (play-services-maps, not in this build).
 */
package com.google.android.gms.maps.model;

public final class SquareCap extends Cap {
    public SquareCap() {
    }
}
