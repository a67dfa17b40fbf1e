/*
 * Stand-in for com.google.android.gms.location.SettingsApi of Google Play services' location
 * library (play-services-location, not in this build). See LocationServices.SettingsApi.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public interface SettingsApi {
    PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request);
}
