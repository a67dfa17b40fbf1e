/*
 * Stand-in for com.google.android.gms.location.LocationServices of Google Play services'
 * location library (play-services-location), whose services live in the Play services app that
 * these machines lack. Location answers from Android's own LocationManager:
 * - getFusedLocationProviderClient: see FusedLocationProviderClient;
 * - SettingsApi.checkLocationSettings: SUCCESS ("settings satisfied") when the LocationManager
 *   has the GPS or the network provider enabled, else RESOLUTION_REQUIRED with a resolution that
 *   opens the system's location settings, as the real API answers when location is off.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class LocationServices {
    public static final Api<Void> API = new Api<>("LocationServices.API");

    public static final SettingsApi SettingsApi = new SettingsApi() {
        // The request is ignored here: any enabled GPS or network provider passes. The library
        // instead checks the settings against the priorities of the requests it holds.
        @Override
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
            Context context = client.getContext();
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean enabled = manager != null
                    && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
            Status status;
            if (enabled) {
                status = new Status(CommonStatusCodes.SUCCESS);
            } else {
                Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                PendingIntent resolution = PendingIntent.getActivity(context, 0, settings, PendingIntent.FLAG_IMMUTABLE);
                status = new Status(CommonStatusCodes.RESOLUTION_REQUIRED, "Location settings are not satisfied", resolution);
            }
            return new PendingResult<>(new LocationSettingsResult(status));
        }
    };

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
