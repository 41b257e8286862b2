/*
 * Fetches zones for the user and, when the error code is 40, replaces the cached zones in
 * SharedPreference; the response is returned either way.
 */
package ar.edu.ixterio.semmobile.tasks;

import android.content.Context;

import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.http.WebServiceClient;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.ResponseWS;
import ar.edu.ixterio.semmobile.model.Usuario;

import java.util.HashMap;

public class GetZonasTask implements FunctionTask {

    @Override
    public ResponseHttp execute(HashMap params, Context context) {
        Usuario usuario = (Usuario) params.get("usuario");
        String urlSem = (String) params.get("urlSem");
        // allZones has no default, unlike onlyFree in GetSensorTask, so a map without this key
        // passes null to getZonas.
        Boolean allZones = (Boolean) params.get("allZones");

        ResponseWS responseWS = new WebServiceClient(context).getZonas(usuario, urlSem, allZones);

        if (responseWS.getErrorCode().equals(40)) {
            SharedPreference sharedPreference = new SharedPreference(context);
            sharedPreference.guardarZonas(responseWS.getExtra().getZones());
        }

        return responseWS;
    }

}
