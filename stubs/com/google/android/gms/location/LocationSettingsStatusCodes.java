/*
 * Stand-in for com.google.android.gms.location.LocationSettingsStatusCodes of Google Play
 * services' location library (play-services-location, not in this build); the codes are the
 * real ones, on top of CommonStatusCodes (play-services-basement, in the build).
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class LocationSettingsStatusCodes extends CommonStatusCodes {
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

    private LocationSettingsStatusCodes() {
    }
}
