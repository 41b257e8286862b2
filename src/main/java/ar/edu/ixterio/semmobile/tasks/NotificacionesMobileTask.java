/*
 * Asks the web service for the mobile notifications of the user taken from the map, using the
 * urlSem base URL. The response is passed back untouched, with nothing cached.
 */
package ar.edu.ixterio.semmobile.tasks;

import android.content.Context;

import ar.edu.ixterio.semmobile.http.WebServiceClient;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.Usuario;

import java.util.HashMap;

public class NotificacionesMobileTask implements FunctionTask {

    @Override
    public ResponseHttp execute(HashMap hashMap, Context context) {
        Usuario usuario = (Usuario) hashMap.get("usuario");
        String urlSem = (String) hashMap.get("urlSem");
        ResponseHttp responseHttp = new WebServiceClient(context).notificacionesMobile(usuario, urlSem);
        return responseHttp;
    }
}
