/*
 * Reads the appCode entry from the parameter map and returns null, making no web service call.
 */
package ar.edu.ixterio.semmobile.tasks;

import android.content.Context;

import ar.edu.ixterio.semmobile.model.ResponseHttp;

import java.util.HashMap;

public class GetNotificacionesTask implements FunctionTask {

    @Override
    public ResponseHttp execute(HashMap params, Context context) {
        String appCode = (String) params.get("appCode");

        return null;
    }
}
