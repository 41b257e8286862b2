/*
 * Reads the user, server URL, phone and carrier id from the params map and calls
 * WebServiceClient.actualizarUsuario with them. It returns that response unchanged.
 */
package ar.edu.ixterio.semmobile.tasks;

import android.content.Context;

import ar.edu.ixterio.semmobile.http.WebServiceClient;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.Usuario;

import java.util.HashMap;

public class ActualizarUsuarioTask implements FunctionTask {

    @Override
    public ResponseHttp execute(HashMap hashMap, Context context) {
        // A value of another type under any of these keys throws ClassCastException; a missing key
        // passes null along.
        Usuario usuario = (Usuario) hashMap.get("usuario");
        String urlSem = (String) hashMap.get("urlSem");
        String celular = (String) hashMap.get("celular");
        Integer idCarrier = (Integer) hashMap.get("idCarrier");
        return new WebServiceClient(context).actualizarUsuario(usuario, celular, idCarrier, urlSem);
    }
}
