/*
 * Receives attribution conversion data and, for non-organic installs only, copies agency, campaign
 * and media source into a PropDto kept in shared state.
 */
package com.welnedor.presentation.view.activity;

import com.appsflyer.AppsFlyerConversionListener;
import com.welnedor.data.models.response.PropDto;
import com.welnedor.util.AppUtility;

import java.util.Map;

class MainActivity$26 implements AppsFlyerConversionListener {
    public MainActivity$26() {
    }

    public void onConversionDataSuccess(Map<String, Object> map) {
        // The status comparison ignores case; any other status leaves the stored PropDto
        // untouched.
        if (((String) map.get("af_status")).equalsIgnoreCase("Non-organic")) {
            PropDto propDto = new PropDto();
            // Each key missing or null in the map leaves that PropDto field unset, while the other
            // fields are still copied.
            if (map.get("agency") != null) {
                propDto.setAgency((String) map.get("agency"));
            }
            if (map.get("campaign") != null) {
                propDto.setCampaign((String) map.get("campaign"));
            }
            if (map.get("media_source") != null) {
                propDto.setMediaSource((String) map.get("media_source"));
            }
            AppUtility.getSharedState().setPropDTO(propDto);
        }
    }

    /**
     * The failure and app-open callbacks have empty bodies, so those events are dropped.
     */
    public void onConversionDataFail(String s) {
    }

    public void onAppOpenAttribution(Map<String, String> map) {
    }

    public void onAttributionFailure(String s) {
    }
}
