/*
 * Starts a pago voluntario through MercadoPago, sending usuario, urlSem, monto, nroActa and an
 * email to WebServiceClient and returning its response.
 */
package ar.edu.ixterio.semmobile.tasks;

import android.content.Context;

import ar.edu.ixterio.semmobile.http.WebServiceClient;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.Usuario;

import java.util.HashMap;

public class IniciarPagoVoluntarioMercadoPagoTask implements FunctionTask {

    @Override
    public ResponseHttp execute(HashMap params, Context context) {
        Usuario usuario = (Usuario) params.get("usuario");
        String urlSem = (String) params.get("urlSem");
        String monto = (String) params.get("monto");
        // The key here is nroActa, unlike idMulta in the EPagos and Ecopago variants, so callers
        // must store the value under this name.
        String nroActa = (String) params.get("nroActa");
        String email = (String) params.get("email");

        return new WebServiceClient(context).iniciarPagoVoluntarioMercadoPago(usuario, urlSem, monto, nroActa, email);
    }
}
