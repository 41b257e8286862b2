/*
 * Loads parameters for an id from the web service. When the error code is 23, it saves the
 * returned municipio in SharedPreference, where the parking tasks read its currency symbol.
 */
package ar.edu.ixterio.semmobile.tasks;

import android.content.Context;

import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.http.WebServiceClient;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.ResponseWS;

import java.util.HashMap;

public class GetParametrosTask implements FunctionTask {
    private String urlSem;

    @Override
    public ResponseHttp execute(HashMap params, Context context) {
        String id = (String) params.get("id");
        // The key here is lowercase urlsem, unlike urlSem in most other tasks, so callers must use
        // this spelling.
        String urlsem = (String) params.get("urlsem");

        ResponseWS responseWS = new WebServiceClient(context).getParametros(id, urlsem);
        if (responseWS.getErrorCode().equals(23)) {
            SharedPreference sharedPreference = new SharedPreference(context);
            sharedPreference.guardarMunicipio(responseWS.getMunicipio());
        }
        return responseWS;
    }
}
