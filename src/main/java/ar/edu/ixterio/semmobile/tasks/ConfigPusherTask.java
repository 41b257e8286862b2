/*
 * Subscribes or unsubscribes the user for notifications with a registration token and an active
 * flag, then remaps one client error code before returning the response.
 */
package ar.edu.ixterio.semmobile.tasks;

import android.content.Context;

import ar.edu.ixterio.semmobile.http.WebServiceClient;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.Usuario;

import java.util.HashMap;

public class ConfigPusherTask implements FunctionTask {

    @Override
    public ResponseHttp execute(HashMap params, Context context) {
        Usuario usuario = (Usuario) params.get("usuario");
        String urlSem = (String) params.get("urlSem");
        String token = (String) params.get("regId");
        // A Boolean, not a primitive, so an absent "activa" key passes null to the client.
        Boolean activa = (Boolean) params.get("activa");
        ResponseHttp responseHttp = new WebServiceClient(context).notificationSuscribe(usuario, urlSem, token, activa);
        // A -2 from the client becomes 1005; equals is called on getErrorCode, so the response
        // must carry a non-null code.
        if (responseHttp.getErrorCode().equals(-2)) responseHttp.setErrorCode(1005);
        return responseHttp;
    }
}
