// Stand-in for Play services' LocationServices: the real fused location provider and settings check
// hand their work to the Google Play services app, which is not here. These ask Android's
// LocationManager, the device's own location service, instead (see FusedLocationProviderClient and
// SettingsClient).
package com.google.android.gms.location;

import android.app.Activity;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }

    public static SettingsClient getSettingsClient(Activity activity) {
        return new SettingsClient(activity);
    }
}
