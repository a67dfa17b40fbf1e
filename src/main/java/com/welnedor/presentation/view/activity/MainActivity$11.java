/*
 * Handles a location lookup result: stores the latitude and longitude as the current-location
 * address in shared state and as one "lat,lon" preference string.
 */
package com.welnedor.presentation.view.activity;

import android.location.Location;

import com.welnedor.domain.model.AddressDTO;
import com.welnedor.domain.model.LocationAddressEnum;
import com.welnedor.util.AppUtility;
import com.google.android.gms.tasks.OnSuccessListener;

class MainActivity$11 implements OnSuccessListener<Location> {

    public MainActivity$11() {
    }

    public void onSuccess(Location location) {
        // A null location leaves both the preference and the stored address unchanged.
        if (location != null) {
            AddressDTO dto = new AddressDTO();
            dto.setLat(String.valueOf(location.getLatitude()));
            dto.setLon(String.valueOf(location.getLongitude()));
            // Example: latitude 12.97 and longitude 77.59 are saved as "12.97,77.59".
            AppUtility.getBeanFactory().getSharePreferenceUtil().setLatLong(String.valueOf(location.getLatitude()) + "," + String.valueOf(location.getLongitude()));
            AppUtility.getSharedState().setAddressDTOHashMap(LocationAddressEnum.CURRENT_LOCATION, dto);
        }
    }
}
