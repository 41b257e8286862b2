/*
 * Queries the latest PagoUno transaction, fixed to the voluntary fine payment movement, and
 * returns the web service client's response as is.
 */
package ar.edu.ixterio.semmobile.tasks;

import android.content.Context;

import ar.edu.ixterio.semmobile.http.WebServiceClient;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.Usuario;
import ar.edu.ixterio.semmobile.model.pagouno.TipoMovimientoPagoUno;

import java.util.HashMap;

public class ConsultarUltimoPagoVoluntarioPagoUnoTask implements FunctionTask {

    @Override
    public ResponseHttp execute(HashMap params, Context context) {
        Usuario usuario = (Usuario) params.get("usuario");
        String urlSem = (String) params.get("urlSem");
        // Hard-coded, so any "tipoMovimiento" entry in the map is ignored. The more general
        // PagoUno task reads that entry instead.
        TipoMovimientoPagoUno tipoMovimiento = TipoMovimientoPagoUno.PAGOUNO_FINE_VOLUNTARY_PAYMENT;
        return new WebServiceClient(context).consultarUltimaTransaccionPagoUno(usuario, urlSem, tipoMovimiento);
    }
}
