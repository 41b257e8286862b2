/*
 * Runs the key change as a FunctionTask. execute reads the user, both keys and urlSem from the
 * map, then passes them to a new WebServiceClient and returns its answer.
 */
package ar.edu.ixterio.semmobile.tasks;

import android.content.Context;

import ar.edu.ixterio.semmobile.http.WebServiceClient;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.Usuario;

import java.util.HashMap;

public class CambiarClaveTask implements FunctionTask {

    @Override
    public ResponseHttp execute(HashMap hashMap, Context context) {
        Usuario usuario = (Usuario) hashMap.get("usuario");
        String clave = (String) hashMap.get("clave");
        String claveNueva = (String) hashMap.get("claveNueva");
        String urlSem = (String) hashMap.get("urlSem");
        // cambiarClave takes the new key before the current one, the reverse of the order they are
        // read in above.
        return new WebServiceClient(context).cambiarClave(claveNueva, clave, usuario, urlSem);
    }
}
