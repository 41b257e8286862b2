/*
 * A Google Maps fragment that draws a list of polylines and moves the camera so that every point
 * of every line is in view. The lines are read from the "lines" parcelable list in the arguments
 * in onCreate, or set with setmLines. The host passes a ready map to armarMapa, and the activity
 * kept from onAttach provides the screen size for the bounds fit.
 */
package ar.edu.ixterio.semmobile.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class MapPolylineFragment extends SupportMapFragment {

    private Activity mActivity;
    private java.util.List<PolylineOptions> mLines;

    public MapPolylineFragment() {
        super();
    }

    /**
     * A null map or an empty list leaves the map unchanged. Each polyline is added, and all its
     * points feed the bounds builder. With an activity, the camera fits the bounds to the screen
     * size with 10 px padding; without one, it centres on the first point of the first line at
     * zoom 15, so that line must not be empty.
     */
    public void armarMapa(GoogleMap map) {
        if (mLines != null && mLines.size() > 0 && map != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (PolylineOptions line : mLines) {
                map.addPolyline(line);
                for (LatLng latlng : line.getPoints()) {
                    builder.include(latlng);
                }
            }
            if (mActivity != null) {
                int width = mActivity.getResources().getDisplayMetrics().widthPixels;
                int height = mActivity.getResources().getDisplayMetrics().heightPixels;

                map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), width, height, 10));
            } else {
                CameraPosition.Builder cameraBuilder = new CameraPosition.Builder();
                cameraBuilder.target((LatLng) mLines.get(0).getPoints().get(0));
                cameraBuilder.zoom(15);
                map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraBuilder.build()));
            }
        }
    }

    public void setmLines(List<PolylineOptions> mLines) {
        this.mLines = mLines;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Requires the context to be an Activity, since it is cast directly.
        this.mActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained so that mLines survives activity re-creation.
        setRetainInstance(true);

        Bundle extras = getArguments();
        if (extras != null) {
            ArrayList<Parcelable> parcels = extras.getParcelableArrayList("lines");
            if (parcels != null) {
                // Each parcel is cast to PolylineOptions, so the list must hold only polylines.
                mLines = new ArrayList<>(parcels.size());
                for (Parcelable parcel : parcels) {
                    mLines.add((PolylineOptions) parcel);
                }
            }
        }
    }

    @Override
    public void onAttach(Activity mActivity) {
        super.onAttach(mActivity);
        // Below SDK 23 the activity is also taken from this overload.
        if (Build.VERSION.SDK_INT < 23) {
            this.mActivity = mActivity;
        }
    }
}
