/*
 * Stand-in for com.google.android.gms.maps.model.JointType of Google Play services' maps library
 * (play-services-maps, not in this build); the values are the real ones.
 */
package com.google.android.gms.maps.model;

public final class JointType {
    public static final int DEFAULT = 0;
    public static final int BEVEL = 1;
    public static final int ROUND = 2;

    private JointType() {
    }
}
