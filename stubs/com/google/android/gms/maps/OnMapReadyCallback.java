/*
 * Stand-in for com.google.android.gms.maps.OnMapReadyCallback of Google Play services' maps
 * library (play-services-maps, not in this build).
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
