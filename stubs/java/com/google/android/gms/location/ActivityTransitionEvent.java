// Stand-in for Play services' ActivityTransitionEvent (see ActivityRecognition): one detected
// transition, as the device reports it inside an ActivityTransitionResult.
package com.google.android.gms.location;

import java.io.Serializable;

public class ActivityTransitionEvent implements Serializable {

    private final int activityType;
    private final int transitionType;
    private final long elapsedRealTimeNanos;

    public ActivityTransitionEvent(int activityType, int transitionType, long elapsedRealTimeNanos) {
        this.activityType = activityType;
        this.transitionType = transitionType;
        this.elapsedRealTimeNanos = elapsedRealTimeNanos;
    }

    public int getTransitionType() {
        return transitionType;
    }
}
