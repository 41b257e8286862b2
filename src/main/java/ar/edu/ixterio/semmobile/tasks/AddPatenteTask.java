/*
 * Sends a new plate for the user to the server and, when the reply reports it added, saves the
 * plate list that comes back into SharedPreference. The response is returned in every case.
 */
package ar.edu.ixterio.semmobile.tasks;

import android.content.Context;

import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.http.WebServiceClient;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.ResponseWS;
import ar.edu.ixterio.semmobile.model.Usuario;

import java.util.HashMap;

public class AddPatenteTask implements FunctionTask {

    @Override
    public ResponseHttp execute(HashMap params, Context context) {
        Usuario usuario = (Usuario) params.get("usuario");
        String urlSem = (String) params.get("urlSem");
        String patente = (String) params.get("patente");
        // The response is used below without a null check.
        ResponseWS responseWS = new WebServiceClient(context).addPatente(usuario, patente, urlSem);

        SharedPreference pref = new SharedPreference(context);
        // On any other code the locally stored plates stay as they were.
        if (responseWS.getErrorCode() == 144) { //144->patente agregada
            pref.guardarPatentes(responseWS.getExtra().getPatentes()); //guardo la informacion de las patentes
        }
        return responseWS;
    }
}
