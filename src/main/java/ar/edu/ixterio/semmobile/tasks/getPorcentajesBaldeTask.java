/*
 * Performs the getPorcentajesBalde server call with the user and host read from the shared values
 * map, returning the client's response unchanged.
 */
package ar.edu.ixterio.semmobile.tasks;

import android.content.Context;

import ar.edu.ixterio.semmobile.http.WebServiceClient;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.Usuario;

import java.util.HashMap;

public class getPorcentajesBaldeTask implements FunctionTask {

    @Override
    public ResponseHttp execute(HashMap values,Context context) {
        Usuario datosLogin = (Usuario) values.get("usuario");
        String host = (String) values.get("urlSem");

        // A new client is built from the given Context on each call, so nothing is kept between
        // calls.
        WebServiceClient cliente = new WebServiceClient(context);
        ResponseHttp response = cliente.getPorcentajesBalde(datosLogin,host);
        return response;
    }
}
