// Stand-in for Play services' ActivityRecognitionClient (see ActivityRecognition): a transition
// request succeeds at once, through a real Play services Task, and is kept with its PendingIntent, so a
// run can read it back and deliver a transition by sending that PendingIntent with an
// ActivityTransitionResult, as the device would.
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ActivityRecognitionClient {

    /** The last transition request the app registered, and where its transitions go (null before any). */
    public ActivityTransitionRequest request;
    public PendingIntent pendingIntent;

    ActivityRecognitionClient() {
    }

    public Task<Void> requestActivityTransitionUpdates(ActivityTransitionRequest activityTransitionRequest,
                                                       PendingIntent pendingIntent) {
        this.request = activityTransitionRequest;
        this.pendingIntent = pendingIntent;
        return Tasks.forResult(null);
    }
}
