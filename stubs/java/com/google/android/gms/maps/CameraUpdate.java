// Stand-in for Google Maps' CameraUpdate (see GoogleMap): a camera position, or bounds to show in a
// width x height pixel view with padding, which GoogleMap turns into the position it would show.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    private static final float MAX_ZOOM = 21;

    private final CameraPosition position;
    private final LatLngBounds bounds;
    private final int width, height, padding;

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int width, int height, int padding) {
        this.position = position;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    /** The position shown: the bounds' centre at the largest zoom (256 dp world tiles, Mercator) that fits them. */
    CameraPosition apply(float density) {
        if (position != null) {
            return position;
        }
        double w = (width - 2.0 * padding) / density;
        double h = (height - 2.0 * padding) / density;
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        double latSpan = mercator(bounds.northeast.latitude) - mercator(bounds.southwest.latitude);
        double zoom = MAX_ZOOM;
        if (lngSpan > 0) {
            zoom = Math.min(zoom, log2(w * 360 / (256 * lngSpan)));
        }
        if (latSpan > 0) {
            zoom = Math.min(zoom, log2(h * 2 * Math.PI / (256 * latSpan)));
        }
        return new CameraPosition.Builder().target(bounds.getCenter()).zoom((float) zoom).build();
    }

    private static double mercator(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 * Math.log((1 + sin) / (1 - sin));
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }
}
