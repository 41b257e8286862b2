/*
 * Finds whether the user has a pending voluntary payment with any payment method the municipality
 * offers. execute resets the shared fields, sets the 503 result and checks the user's preferred
 * method first. If that finds nothing, it checks the remaining methods from the municipality's
 * comma-separated list and stops at the first hit. consultarPago runs one method's query and, when
 * the result is pending, rewrites the shared responseWS to 502 and names the method. The result
 * and flag live in fields, so consultarPago depends on execute having reset them.
 */
package ar.edu.ixterio.semmobile.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.http.WebServiceClient;
import ar.edu.ixterio.semmobile.model.EstadoDecidir;
import ar.edu.ixterio.semmobile.model.EstadoEcopago;
import ar.edu.ixterio.semmobile.model.EstadoMP;
import ar.edu.ixterio.semmobile.model.EstadoTodoPago;
import ar.edu.ixterio.semmobile.model.Extra;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.ResponseWS;
import ar.edu.ixterio.semmobile.model.Usuario;

import java.util.HashMap;

public class ConsultaUltimoPagoVoluntarioTask implements FunctionTask {
    /**
     * Result shared by execute and consultarPago; execute replaces it on each call, and
     * consultarPago only overwrites it when it finds a pending payment.
     */
    private ResponseWS responseWS;
    /**
     * consultarPago sets this to true on a hit and returns it. Calls happen only while it is
     * false, so the return value reports whether that call matched.
     */
    private Boolean ok;

    /**
     * A name that matches no case leaves ok and responseWS untouched and returns false. Each case
     * needs both a method-specific code from the service and a pending status.
     */
    private Boolean consultarPago(Context context, Usuario usuario, String urlSem, String tipoPago){
        ResponseWS responseWSTmp;
        switch (tipoPago) {
            case "decidir":
                responseWSTmp = new WebServiceClient(context).consultarUltimaTransaccionDecidir(usuario, urlSem, "DECIDIR_FINE_VOLUNTARY_PAYMENT");
                // A code of 87 must come with an Extra, because getExtra is dereferenced without a
                // null check here.
                if (responseWSTmp.getErrorCode().equals(87) && responseWSTmp.getExtra().getEstado().equals(EstadoDecidir.PENDING.getNombre())) {
                    responseWS.setErrorCode(502);
                    responseWS.setExtra(new Extra());
                    responseWS.getExtra().setMetodoPago("decidir"); //Decidir
                    ok = true;
                }
                break;
            case "mercadopago":
                responseWSTmp = new WebServiceClient(context).consultarUltimoPagoVoluntarioMercadoPago(usuario, urlSem);
                if (responseWSTmp.getErrorCode().equals(129) && responseWSTmp.getExtra().getEstado().equals(EstadoMP.PENDIENTE.getNombre())) {
                    responseWS.setErrorCode(502);
                    responseWS.setExtra(new Extra());
                    responseWS.getExtra().setMetodoPago("mercadopago"); //MercadoPago
                    ok = true;
                }
                break;
            case "ecopago":
            // "ecopago" and "ecash" share one query, but the recorded method is the name that was
            // passed in, so the caller can tell them apart.
            case "ecash":
                responseWSTmp = new WebServiceClient(context).consultarUltimoPagoVoluntarioEcopago(usuario, urlSem);
                if (responseWSTmp.getErrorCode().equals(170) && responseWSTmp.getExtra().getEstado().equals(EstadoEcopago.PENDIENTE.getNombre())) {
                    responseWS.setErrorCode(502);
                    responseWS.setExtra(new Extra());
                    responseWS.getExtra().setMetodoPago(tipoPago); //Ecopago
                    ok = true;
                }
                break;
            case "todopago":
                // Passes no fine id, checks Extra for null and compares getStatus rather than
                // getEstado, unlike the other cases.
                responseWSTmp = new WebServiceClient(context).consultarEstadoTransaccionTodoPago(usuario, urlSem, "TODOPAGO_FINE_VOLUNTARY_PAYMENT", null);
                if (responseWSTmp.getErrorCode().equals(155) && responseWSTmp.getExtra() != null && responseWSTmp.getExtra().getStatus().equals(EstadoTodoPago.PENDING.getNombre())) {
                    responseWS.setErrorCode(502);
                    responseWS.setExtra(new Extra());
                    responseWS.getExtra().setMetodoPago("todopago"); //TodoPago
                    ok = true;
                }
                break;
        }
        return ok;
    }

    @Override
    public ResponseHttp execute(HashMap params, Context context) {
        Usuario usuario = (Usuario) params.get("usuario");
        String urlSem = (String) params.get("urlSem");
        SharedPreference sharedPreference = new SharedPreference(context);
        String[] metodosPago = sharedPreference.getMunicipio().getMetodoPago().split(",");
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String tipoPago = sharedPref.getString("tipo_pago", "todos");
        responseWS = new ResponseWS();
        // Returned as is when no method reports a pending payment.
        responseWS.setErrorCode(503); //Sin CA PENDIENTE
        ok = false;
        //Se analiza primero si la preferencia no es "todos" y se consulta por el
        if (!tipoPago.equals("todos")) {
            ok = consultarPago(context, usuario, urlSem, tipoPago);
        }
        //Si no se encontro CA PENDIENTE, se busca entre todos los metodos
        if (!ok){
            for (String metodoPago : metodosPago) {
                if (!metodoPago.equals(tipoPago)) {
                    ok = consultarPago(context, usuario, urlSem, metodoPago);
                    if (ok) break;
                }
            }
        }
        // Carries only an error code and, on a hit, an Extra holding the method name, not the
        // service's own payment details.
        return responseWS;
    }
}
