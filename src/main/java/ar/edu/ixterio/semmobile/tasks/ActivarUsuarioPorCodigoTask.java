/*
 * Reads the user, server URL, code, phone and carrier id from the params map and passes them to
 * WebServiceClient.activarUsuarioPorCodigo. It returns that response unchanged.
 */
package ar.edu.ixterio.semmobile.tasks;

import android.content.Context;

import ar.edu.ixterio.semmobile.http.WebServiceClient;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.Usuario;

import java.util.HashMap;

public class ActivarUsuarioPorCodigoTask implements FunctionTask {

    @Override
    public ResponseHttp execute(HashMap hashMap, Context context) {
        // Each key must hold exactly this type or the cast throws ClassCastException; a missing
        // key yields null.
        Usuario usuario = (Usuario) hashMap.get("usuario");
        String urlSem = (String) hashMap.get("urlSem");
        String codigo = (String) hashMap.get("codigo");
        String celular = (String) hashMap.get("celular");
        Integer idCarrier = (Integer) hashMap.get("idCarrier");
        // Argument order differs from the reads above: phone, carrier, then code.
        return new WebServiceClient(context).activarUsuarioPorCodigo(usuario, celular, idCarrier, codigo, urlSem);
    }
}
