/*
 * Finds whether the user has a pending credit load with any payment method the municipality
 * offers. execute resets the shared fields, sets the 501 result and checks the user's preferred
 * method first. If that finds nothing, it checks the rest of the municipality's comma-separated
 * list, stopping at the first hit. consultarCarga runs one method's query and, when the result is
 * pending, rewrites the shared responseWS to 500 and records which method matched.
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

public class ConsultarUltimaCargaTask implements FunctionTask {
    /**
     * Shared result, replaced at the start of every execute and changed by consultarCarga only
     * when a pending load is found.
     */
    private ResponseWS responseWS;
    /**
     * Set true by consultarCarga on a hit and returned by it. The loop calls it only while false,
     * so each return value reflects that call alone.
     */
    private Boolean ok;

    /**
     * Unknown names fall through every case and return false with responseWS unchanged. Each case
     * needs both its own code from the service and a pending status before it reports a match.
     */
    private Boolean consultarCarga(Context context, Usuario usuario, String urlSem, String tipoPago){
        ResponseWS responseWSTmp;
        switch (tipoPago) {
            case "decidir":
                responseWSTmp = new WebServiceClient(context).consultarUltimaTransaccionDecidir(usuario, urlSem, "DECIDIR_CREDIT_CHARGE");
                // Code 87 must arrive with an Extra, since getExtra is used without a null check.
                if (responseWSTmp.getErrorCode().equals(87) && responseWSTmp.getExtra().getEstado().equals(EstadoDecidir.PENDING.getNombre())) {
                    responseWS.setErrorCode(500);
                    responseWS.setExtra(new Extra());
                    responseWS.getExtra().setMetodoPago("decidir"); //Decidir
                    ok = true;
                }
                break;
            case "mercadopago":
                responseWSTmp = new WebServiceClient(context).consultarUltimaCargaCreditoMercadoPago(usuario, urlSem);
                if (responseWSTmp.getErrorCode().equals(121) && responseWSTmp.getExtra().getEstado().equals(EstadoMP.PENDIENTE.getNombre())) {
                    responseWS.setErrorCode(500);
                    responseWS.setExtra(new Extra());
                    responseWS.getExtra().setMetodoPago("mercadopago"); //MercadoPago
                    ok = true;
                }
                break;
            case "ecopago":
            // Both names use the Ecopago query, and the given name is stored as the method so the
            // two stay distinct.
            case "ecash":
                responseWSTmp = new WebServiceClient(context).consultarUltimaCargaCreditoEcopago(usuario, urlSem);
                if (responseWSTmp.getErrorCode().equals(164) && responseWSTmp.getExtra().getEstado().equals(EstadoEcopago.PENDIENTE.getNombre())) {
                    responseWS.setErrorCode(500);
                    responseWS.setExtra(new Extra());
                    responseWS.getExtra().setMetodoPago(tipoPago); //Ecopago
                    ok = true;
                }
                break;
            case "todopago":
                // No fine id is given, Extra is checked for null, and the status comes from
                // getStatus rather than getEstado.
                responseWSTmp = new WebServiceClient(context).consultarEstadoTransaccionTodoPago(usuario, urlSem, "TODOPAGO_CREDIT_CHARGE", null);
                if (responseWSTmp.getErrorCode().equals(155) && responseWSTmp.getExtra() != null && responseWSTmp.getExtra().getStatus().equals(EstadoTodoPago.PENDING.getNombre())) {
                    responseWS.setErrorCode(500);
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
        // The list is split on commas without trimming, so a space after a comma produces a name
        // that matches no case.
        String[] metodosPago = sharedPreference.getMunicipio().getMetodoPago().split(",");
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String tipoPago = sharedPref.getString("tipo_pago", "todos");
        responseWS = new ResponseWS();
        // Kept when every queried method reports no pending load.
        responseWS.setErrorCode(501); //Sin CA PENDIENTE
        ok = false;
        //Se analiza primero si la preferencia no es "todos" y se consulta por el
        if (!tipoPago.equals("todos")) {
            ok = consultarCarga(context, usuario, urlSem, tipoPago);
        }
        //Si no se encontro CA PENDIENTE, se busca entre todos los metodos
        if (!ok){
            for (String metodoPago : metodosPago) {
                if (!metodoPago.equals(tipoPago)) {
                    ok = consultarCarga(context, usuario, urlSem, metodoPago);
                    if (ok) break;
                }
            }
        }
        // Holds just the code and, on a match, an Extra naming the method.
        return responseWS;
    }
}
