// Stand-in for Play services' DetectedActivity (see ActivityRecognition): the activity type codes.
package com.google.android.gms.location;

public class DetectedActivity {

    public static final int IN_VEHICLE = 0;

    private DetectedActivity() {
    }
}
