/*
 * A screen root that glides a map marker from its current position to a new one over a set
 * duration. Each animation frame passes the elapsed fraction to a LatLngInterpolator and places
 * the marker at the point it returns.
 */
package com.welnedor.presentation.view.fragment.order;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * The order map screen's root: holds the inflated screen and moves the rider's marker smoothly
 * to each new position.
 */
public class MapViewWrapper extends FrameLayout {

    public MapViewWrapper(Context context) {
        super(context);
    }

    public void animateMarkerToGB(final Marker marker, final LatLng finalPosition,
                                  final LatLngInterpolator latLngInterpolator, long duration) {
        // The start is read once, before the animation runs, so every frame blends from the same
        // origin rather than from the marker's already moved position.
        final LatLng startPosition = marker.getPosition();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        // A linear time interpolator makes the fraction grow evenly with elapsed time, so the
        // marker moves at a steady speed.
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> marker.setPosition(
                latLngInterpolator.interpolate(animation.getAnimatedFraction(), startPosition, finalPosition)));
        animator.start();
    }
}
