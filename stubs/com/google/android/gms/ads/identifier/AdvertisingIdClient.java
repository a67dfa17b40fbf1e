/*
 * Stand-in for com.google.android.gms.ads.identifier.AdvertisingIdClient of Google Play
 * services' ads identifier library (play-services-ads-identifier), which asks the Play services
 * app that these machines lack. It answers a fixed id in the real format (a UUID), made from the
 * app's package name, with ad tracking not limited. AppsFlyer (a served library in the build)
 * links against getId and isLimitAdTrackingEnabled.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AdvertisingIdClient {
    private AdvertisingIdClient() {
    }

    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, IllegalStateException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        // Unlike the real client, which must not run on the main thread and asks Play services,
        // this never throws and gives the same name-based UUID to every install of a package.
        String seed = "advertising-id:" + context.getPackageName();
        return new Info(UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString(), false);
    }

    public static final class Info {
        private final String advertisingId;
        private final boolean limitAdTrackingEnabled;

        public Info(String advertisingId, boolean limitAdTrackingEnabled) {
            this.advertisingId = advertisingId;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return advertisingId;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
