/*
 * Starts a PIM credit load by sending usuario, urlSem, monto and a dni read from the map to
 * iniciarCargaCreditoPim and returning the response.
 */
package ar.edu.ixterio.semmobile.tasks;

import android.content.Context;

import ar.edu.ixterio.semmobile.http.WebServiceClient;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.Usuario;

import java.util.HashMap;

public class IniciarCargaCreditoPIMTask implements FunctionTask {

    @Override
    public ResponseHttp execute(HashMap params, Context context) {
        Usuario usuario = (Usuario) params.get("usuario");
        String urlSem = (String) params.get("urlSem");
        String monto = (String) params.get("monto");
        // The dni is passed as a String with no format check here.
        String dni = (String) params.get("dni");

        return new WebServiceClient(context).iniciarCargaCreditoPim(usuario, urlSem, monto, dni);
    }
}
