/*
 * Fetches the user's personal data. When the error code is 152, it caches the province list from
 * the response in SharedPreference. The ResponseWS is returned in every case, so callers still
 * read the personal data from it.
 */
package ar.edu.ixterio.semmobile.tasks;

import android.content.Context;

import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.http.WebServiceClient;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.ResponseWS;
import ar.edu.ixterio.semmobile.model.Usuario;

import java.util.HashMap;

public class ObtenerDatosPersonalesTask implements FunctionTask {

    @Override
    public ResponseHttp execute(HashMap hashMap, Context context) {
        Usuario usuario = (Usuario) hashMap.get("usuario");
        String urlSem = (String) hashMap.get("urlSem");
        ResponseWS responseWS = new WebServiceClient(context).obtenerDatosPersonales(usuario, urlSem);
        if (responseWS.getErrorCode().equals(152)) {
            SharedPreference sharedPreference = new SharedPreference(context);
            // getExtra() is dereferenced without a null check, so a 152 response must carry extra
            // data that holds the provinces.
            sharedPreference.guardarProvincias(responseWS.getExtra().getProvinces());
        }
        return responseWS;
    }
}
