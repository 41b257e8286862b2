/*
 * Opens a Decidir transaction. It reads the amount, the nroActa, the operation and the payment
 * method from the map and returns the client's response directly.
 */
package ar.edu.ixterio.semmobile.tasks;

import android.content.Context;

import ar.edu.ixterio.semmobile.http.WebServiceClient;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.Usuario;

import java.util.HashMap;

public class IniciarTransaccionDecidirTask implements FunctionTask {

    @Override
    public ResponseHttp execute(HashMap hashMap, Context context) {
        Usuario usuario = (Usuario) hashMap.get("usuario");
        String urlSem = (String) hashMap.get("urlSem");
        String monto = (String) hashMap.get("monto");
        String nroActa = (String) hashMap.get("nroActa");
        String op = (String) hashMap.get("op");
        String metodoDePago = (String) hashMap.get("metodoDePago");
        // The arguments are not passed in the order they are read: op and metodoDePago go before
        // nroActa and monto, so keep that order if the client signature changes.
        ResponseHttp responseHttp = new WebServiceClient(context).iniciarTransaccionDecidir(usuario, urlSem, op, metodoDePago, nroActa, monto);

        return responseHttp;
    }
}
