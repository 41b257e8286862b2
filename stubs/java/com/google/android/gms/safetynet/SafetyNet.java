// Stand-in for Play services' SafetyNet entry point: the real client hands the reCAPTCHA check to the
// Google Play services app and Google's servers, neither of which is here. Gives a SafetyNetClient
// that answers on the device (see SafetyNetClient).
package com.google.android.gms.safetynet;

import android.app.Activity;

public final class SafetyNet {

    private SafetyNet() {
    }

    public static SafetyNetClient getClient(Activity activity) {
        return new SafetyNetClient();
    }
}
