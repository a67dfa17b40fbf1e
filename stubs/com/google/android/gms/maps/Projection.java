/*
 * Stand-in for com.google.android.gms.maps.Projection of Google Play services' maps library
 * (play-services-maps, not in this build): screen pixels to LatLng and back, with the Web
 * Mercator projection of the real map (a 256 dp world at zoom 0), the camera's target at the
 * centre of the map's view.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final CameraPosition camera;
    private final int viewWidth;
    private final int viewHeight;
    private final double worldSize;

    Projection(CameraPosition camera, int viewWidth, int viewHeight, float density) {
        this.camera = camera;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.worldSize = 256.0 * density * Math.pow(2, camera.zoom);
    }

    /** 0..1 across the world, west to east. */
    static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** 0..1 down the world, north to south. */
    static double mercatorY(double latitude) {
        double lat = Math.max(-85.05112878, Math.min(85.05112878, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitudeOf(double x) {
        return x * 360.0 - 180.0;
    }

    static double latitudeOf(double y) {
        double n = Math.PI - 2 * Math.PI * y;
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    /**
     * Tilt and bearing are ignored here, while the library's projection allows for a tilted or
     * rotated camera.
     */
    public Point toScreenLocation(LatLng location) {
        double dx = (mercatorX(location.longitude) - mercatorX(camera.target.longitude)) * worldSize;
        double dy = (mercatorY(location.latitude) - mercatorY(camera.target.latitude)) * worldSize;
        return new Point((int) Math.round(viewWidth / 2.0 + dx), (int) Math.round(viewHeight / 2.0 + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = mercatorX(camera.target.longitude) + (point.x - viewWidth / 2.0) / worldSize;
        double y = mercatorY(camera.target.latitude) + (point.y - viewHeight / 2.0) / worldSize;
        return new LatLng(latitudeOf(y), longitudeOf(x));
    }
}
