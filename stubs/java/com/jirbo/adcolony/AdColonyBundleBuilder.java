/* Stand-in for the AdColony mediation extras (an ad service, not rebuilt). */
package com.jirbo.adcolony;

import android.os.Bundle;

public class AdColonyBundleBuilder {

    private static String zoneId;

    public static void setZoneId(String id) {
        zoneId = id;
    }

    public static Bundle build() {
        Bundle bundle = new Bundle();
        bundle.putString("zone_id", zoneId);
        return bundle;
    }
}
