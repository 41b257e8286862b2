// Stand-in for Google Maps' GoogleMap: the real one is drawn by Google Play services, which is not
// here. This one keeps what the app hands it (markers, polygons, polylines, the camera) so that a run
// can read it back, and shows the "my location" button of its SupportMapFragment when enabled.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    private final View myLocationButton;
    private final List<MarkerOptions> markers = new ArrayList<>();
    private final List<PolygonOptions> polygons = new ArrayList<>();
    private final List<PolylineOptions> polylines = new ArrayList<>();
    private CameraPosition cameraPosition;

    GoogleMap(View myLocationButton) {
        this.myLocationButton = myLocationButton;
        myLocationButton.setVisibility(View.GONE);
    }

    // The app ignores what these return (a Marker, Polygon or Polyline in the real API).
    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public void addPolygon(PolygonOptions options) {
        polygons.add(options);
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.apply(myLocationButton.getResources().getDisplayMetrics().density);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public boolean isMyLocationEnabled() {
        return myLocationButton.getVisibility() == View.VISIBLE;
    }

    public void setOnMyLocationButtonClickListener(final OnMyLocationButtonClickListener listener) {
        myLocationButton.setOnClickListener(v -> listener.onMyLocationButtonClick());
    }

    // Read-back for a run (not in the real API): what was added, in order.
    public List<MarkerOptions> markers() {
        return Collections.unmodifiableList(markers);
    }

    public List<PolygonOptions> polygons() {
        return Collections.unmodifiableList(polygons);
    }

    public List<PolylineOptions> polylines() {
        return Collections.unmodifiableList(polylines);
    }
}
