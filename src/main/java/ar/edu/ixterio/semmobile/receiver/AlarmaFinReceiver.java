/*
 * Broadcast receiver whose onReceive does nothing with the intent; every delivery throws
 * UnsupportedOperationException.
 */
package ar.edu.ixterio.semmobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmaFinReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
