// Stand-in for Play services' activity recognition entry point (play-services-location): the real
// client hands its requests to the Google Play services app on the device, which is not here, so no
// activity would ever be detected. Gives the one ActivityRecognitionClient of the process, which keeps
// what the app registers (see ActivityRecognitionClient).
package com.google.android.gms.location;

import android.content.Context;

public final class ActivityRecognition {

    private static final ActivityRecognitionClient CLIENT = new ActivityRecognitionClient();

    private ActivityRecognition() {
    }

    public static ActivityRecognitionClient getClient(Context context) {
        return CLIENT;
    }
}
