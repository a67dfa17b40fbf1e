/*
 * Stand-in for com.google.android.gms.maps.model.Cap of Google Play services' maps library
 * (play-services-maps, not in this build): how a polyline's end is drawn.
 */
package com.google.android.gms.maps.model;

public class Cap {
    Cap() {
    }
}
