/*
 * Stand-in for com.google.android.gms.maps.model.Polyline of Google Play services' maps library
 * (play-services-maps, not in this build): a line on the stand-in GoogleMap, kept until remove()
 * or GoogleMap.clear().
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<Polyline> owner;
    private final List<LatLng> points;
    private final float width;
    private final int color;

    /** Made by the stand-in GoogleMap.addPolyline, which passes its list of polylines. */
    public Polyline(PolylineOptions options, List<Polyline> owner) {
        this.owner = owner;
        // a copy: the code keeps adding to one PolylineOptions and adds it again
        this.points = new ArrayList<>(options.points);
        this.width = options.width;
        this.color = options.color;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public void remove() {
        // Only leaves its owner list, while the real remove erases the line drawn on the map.
        owner.remove(this);
    }
}
