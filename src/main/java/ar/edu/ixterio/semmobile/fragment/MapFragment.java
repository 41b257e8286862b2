/*
 * A Google Maps fragment that draws a list of markers and moves the camera to frame them. The
 * markers come from the "markers" parcelable list in the arguments, read in onCreate, or from
 * setmMarkers. The host calls armarMapa with a ready GoogleMap, and the activity captured in
 * onAttach gives the screen size used to fit the camera.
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
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class MapFragment extends SupportMapFragment {

    private Activity mActivity;
    private List<MarkerOptions> mMarkers;

    public MapFragment() {
        super();
    }

    /**
     * Does nothing for a null map or an empty or missing list. Each marker is added and its
     * position widens the bounds; for example, two markers give a box covering both. With an
     * activity, the camera fits that box to the full screen size with 10 px padding; without one,
     * it centres on the first marker at zoom 15.
     */
    public void armarMapa(GoogleMap map) {
        if (mMarkers != null && mMarkers.size() > 0 && map != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (MarkerOptions m : mMarkers) {
                map.addMarker(m);
                builder.include(m.getPosition());
            }
            if (mActivity != null) {
                int width = mActivity.getResources().getDisplayMetrics().widthPixels;
                int height = mActivity.getResources().getDisplayMetrics().heightPixels;

                map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), width, height, 10));
            } else {
                CameraPosition.Builder cameraBuilder = new CameraPosition.Builder();
                cameraBuilder.target(mMarkers.get(0).getPosition());
                cameraBuilder.zoom(15);
                map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraBuilder.build()));
            }
        }
    }

    public void setmMarkers(List<MarkerOptions> mMarkers) {
        this.mMarkers = mMarkers;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast requires the fragment to be attached to an Activity context.
        this.mActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps mMarkers across activity re-creation.
        setRetainInstance(true);

        Bundle extras = getArguments();
        if (extras != null) {
            ArrayList<Parcelable> parcels = extras.getParcelableArrayList("markers");
            if (parcels != null) {
                // Each parcel must be a MarkerOptions, or the cast below throws
                // ClassCastException.
                mMarkers = new ArrayList<>(parcels.size());
                for (Parcelable parcel : parcels) {
                    mMarkers.add((MarkerOptions) parcel);
                }
            }
        }
    }

    @Override
    public void onAttach(Activity mActivity) {
        super.onAttach(mActivity);
        // On SDK levels below 23 the activity is also stored from this overload; the Context
        // overload stores it as well.
        if (Build.VERSION.SDK_INT < 23) {
            this.mActivity = mActivity;
        }
    }
}
