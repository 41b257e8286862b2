/*
 * Cancels a voluntary payment as a FunctionTask. It reads the user, urlSem and preferenceId from
 * the map and returns the ResponseHttp of WebServiceClient's cancelarPagoVoluntarioEcopago.
 */
package ar.edu.ixterio.semmobile.tasks;

import android.content.Context;

import ar.edu.ixterio.semmobile.http.WebServiceClient;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.Usuario;

import java.util.HashMap;

public class CancelarPagoVoluntarioEcopagoTask implements FunctionTask {

    @Override
    public ResponseHttp execute(HashMap params, Context context) {
        Usuario usuario = (Usuario) params.get("usuario");
        String urlSem = (String) params.get("urlSem");
        String preferenceId = (String) params.get("preferenceId");
        // The map's values go to the client unchecked, so null entries pass through.
        return new WebServiceClient(context).cancelarPagoVoluntarioEcopago(usuario, urlSem, preferenceId);
    }
}
