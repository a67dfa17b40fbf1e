/*
 * Stand-in for com.google.android.gms.maps.CameraUpdateFactory of Google Play services' maps
 * library (play-services-maps, not in this build). Bounds are fitted with the Web Mercator
 * projection that the stand-in Projection uses (a 256 dp world at zoom 0), as the real map does.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private CameraUpdateFactory() {
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate("newLatLngZoom " + latLng + " " + zoom,
                (current, w, h, density) -> new CameraPosition(latLng, clampZoom(zoom), current.tilt, current.bearing));
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate("zoomTo " + zoom,
                (current, w, h, density) -> new CameraPosition(current.target, clampZoom(zoom), current.tilt, current.bearing));
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate("zoomOut",
                (current, w, h, density) -> new CameraPosition(current.target, clampZoom(current.zoom - 1f), current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height, final int padding) {
        return new CameraUpdate("newLatLngBounds " + bounds + " " + width + "x" + height + " padding " + padding,
                (current, w, h, density) -> {
                    double x1 = Projection.mercatorX(bounds.southwest.longitude);
                    double x2 = Projection.mercatorX(bounds.northeast.longitude);
                    double y1 = Projection.mercatorY(bounds.northeast.latitude);
                    double y2 = Projection.mercatorY(bounds.southwest.latitude);
                    double innerW = Math.max(1, width - 2 * padding);
                    double innerH = Math.max(1, height - 2 * padding);
                    double world = 256.0 * density;
                    double zx = (x2 - x1) <= 0 ? MAX_ZOOM : Math.log(innerW / ((x2 - x1) * world)) / Math.log(2);
                    double zy = (y2 - y1) <= 0 ? MAX_ZOOM : Math.log(innerH / ((y2 - y1) * world)) / Math.log(2);
                    float zoom = clampZoom((float) Math.min(zx, zy));
                    LatLng center = new LatLng(Projection.latitudeOf((y1 + y2) / 2), Projection.longitudeOf((x1 + x2) / 2));
                    // Tilt and bearing are kept from the current camera here, while the library's
                    // newLatLngBounds gives a camera with a bearing and tilt of 0.
                    return new CameraPosition(center, zoom, current.tilt, current.bearing);
                });
    }
}
