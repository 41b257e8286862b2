package ar.edu.ixterio.semmobile.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import com.google.android.gms.maps.b_2;
import com.google.android.gms.maps.c_2;
import com.google.android.gms.maps.g_2;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.i;

import java.util.ArrayList;
import java.util.List;

public class MapPolygonFragment extends g_2 {

    private Activity mActivity;
    private java.util.List<i> mLines;

    public MapPolygonFragment() {
        super();
    }

    public void armarMapa(c_2 map) {
        if (mLines != null && mLines.size() > 0 && map != null) {
            LatLngBounds.a_2 builder = new LatLngBounds.a_2();
            for (i line : mLines) {
                map.b(line);
                for (LatLng latlng : line.E()) {
                    builder.b(latlng);
                }
            }
            if (mActivity != null) {
                int width = mActivity.getResources().getDisplayMetrics().widthPixels;
                int height = mActivity.getResources().getDisplayMetrics().heightPixels;

                map.d(b_2.b(builder.a(), width, height, 10));
            } else {
                CameraPosition.a_2 cameraBuilder = new CameraPosition.a_2();
                cameraBuilder.c((LatLng) mLines.get(0).E().get(0));
                cameraBuilder.e(15);
                map.d(b_2.a(cameraBuilder.b()));
            }
        }
    }

    public void setmLines(List<i> mLines) {
        this.mLines = mLines;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.mActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);

        Bundle extras = getArguments();
        if (extras != null) {
            ArrayList<Parcelable> parcels = extras.getParcelableArrayList("lines");
            if (parcels != null) {
                mLines = new ArrayList<>(parcels.size());
                for (Parcelable parcel : parcels) {
                    mLines.add((i) parcel);
                }
            }
        }
    }

    @Override
    public void onAttach(Activity mActivity) {
        super.onAttach(mActivity);
        if (Build.VERSION.SDK_INT < 23) {
            this.mActivity = mActivity;
        }
    }
}
