/*
 * Cancels a pending operation as a FunctionTask. It reads the user, urlSem and a numeric operation
 * id from the map and returns the ResponseHttp of WebServiceClient's
 * cancelarOperacionPendienteTodoPago.
 */
package ar.edu.ixterio.semmobile.tasks;

import android.content.Context;

import ar.edu.ixterio.semmobile.http.WebServiceClient;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.Usuario;

import java.util.HashMap;

public class CancelarOperacionPendienteTodoPagoTask implements FunctionTask {

    @Override
    public ResponseHttp execute(HashMap params, Context context) {
        Usuario usuario = (Usuario) params.get("usuario");
        String urlSem = (String) params.get("urlSem");
        // The id must be stored as a Long. An Integer under this key throws ClassCastException.
        Long todoPagoOperationId = (Long) params.get("todoPagoOperationId");
        return new WebServiceClient(context).cancelarOperacionPendienteTodoPago(usuario, urlSem, todoPagoOperationId);
    }
}
