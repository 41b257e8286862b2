// Stand-in for Play services' LocationListener (the fused provider's older listener; see LocationServices).
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
