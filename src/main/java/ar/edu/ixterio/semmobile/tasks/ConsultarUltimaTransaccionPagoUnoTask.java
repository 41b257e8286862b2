/*
 * Queries the latest PagoUno transaction for a caller-chosen movement type and returns the web
 * service client's response without changes.
 */
package ar.edu.ixterio.semmobile.tasks;

import android.content.Context;

import ar.edu.ixterio.semmobile.http.WebServiceClient;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.Usuario;
import ar.edu.ixterio.semmobile.model.pagouno.TipoMovimientoPagoUno;

import java.util.HashMap;

public class ConsultarUltimaTransaccionPagoUnoTask implements FunctionTask {

    @Override
    public ResponseHttp execute(HashMap params, Context context) {
        Usuario usuario = (Usuario) params.get("usuario");
        String urlSem = (String) params.get("urlSem");
        // The movement type must be a TipoMovimientoPagoUno value; an absent key passes null, and
        // any other type throws ClassCastException.
        TipoMovimientoPagoUno tipoMovimiento = (TipoMovimientoPagoUno) params.get("tipoMovimiento");
        return new WebServiceClient(context).consultarUltimaTransaccionPagoUno(usuario, urlSem, tipoMovimiento);
    }
}
