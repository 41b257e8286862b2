// Stand-in for Play services' LocationSettingsResponse (see SettingsClient): the settings satisfy the request.
package com.google.android.gms.location;

public final class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
