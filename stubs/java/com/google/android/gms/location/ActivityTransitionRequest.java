// Stand-in for Play services' ActivityTransitionRequest (see ActivityRecognition): the transitions the
// app asks to be told of.
package com.google.android.gms.location;

import java.util.List;

public class ActivityTransitionRequest {

    private final List<ActivityTransition> transitions;

    public ActivityTransitionRequest(List<ActivityTransition> transitions) {
        this.transitions = transitions;
    }
}
