/*
 * Loads the ePagos parameters. On error code 915, it stores the payment methods and then fills a
 * ParametroEPago with the response's jsonValues before saving it to SharedPreference. The values
 * come from two levels: postUrl from the extra itself, and every other field from
 * extra.getJsonValues(). Any other code returns the response with storage untouched.
 */
package ar.edu.ixterio.semmobile.tasks;

import android.content.Context;

import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.http.WebServiceClient;
import ar.edu.ixterio.semmobile.model.ParametroEPago;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.ResponseWS;
import ar.edu.ixterio.semmobile.model.Usuario;

import java.util.HashMap;

public class ObtenerParametrosEPagosTask implements FunctionTask {

    @Override
    public ResponseHttp execute(HashMap hashMap, Context context) {
        Usuario usuario = (Usuario) hashMap.get("usuario");
        String urlSem = (String) hashMap.get("urlSem");
        ResponseWS responseWS = new WebServiceClient(context).obtenerParametrosEPagos(usuario, urlSem);
        if (responseWS.getErrorCode().equals(915)) {
            SharedPreference sharedPreference = new SharedPreference(context);
            // guardo todos los métodos de pago que se leyeron
            sharedPreference.guardarMetodoPago(responseWS.getExtra().getJsonValues().getMetodosDePago());
            // obtengo los datos de ePagos guardados si existen, o defino un nuevo objeto para guardar
            ParametroEPago ePagos = sharedPreference.getEPagos();
            // The saved object is reused when present, and a new one is made otherwise; the
            // setters below then overwrite each listed field in both cases.
            if (ePagos == null) {
                ePagos = new ParametroEPago();
            }
            // postUrl is the only value read from extra rather than from jsonValues.
            ePagos.setPostUrl(responseWS.getExtra().getPostUrl());
            ePagos.setCantidad_item(responseWS.getExtra().getJsonValues().getCantidad_item());
            ePagos.setDesc_item(responseWS.getExtra().getJsonValues().getDesc_item());
            ePagos.setDetalle_operacion_visible(responseWS.getExtra().getJsonValues().getDetalle_operacion_visible());
            ePagos.setError_url(responseWS.getExtra().getJsonValues().getError_url());
            ePagos.setId_moneda_operacion(responseWS.getExtra().getJsonValues().getId_moneda_operacion());
            ePagos.setId_item(responseWS.getExtra().getJsonValues().getId_item());
            ePagos.setId_organismo(responseWS.getExtra().getJsonValues().getId_organismo());
            ePagos.setOk_url(responseWS.getExtra().getJsonValues().getOk_url());
            ePagos.setOperacion(responseWS.getExtra().getJsonValues().getOperacion());
            ePagos.setVersion(responseWS.getExtra().getJsonValues().getVersion());
            // getConvenio() is dereferenced on both sides without a null check, so a freshly
            // constructed ParametroEPago and the response must each already hold a convenio.
            ePagos.getConvenio().setBILL(responseWS.getExtra().getJsonValues().getConvenio().getBILL());
            ePagos.getConvenio().setCREDIT_CARD(responseWS.getExtra().getJsonValues().getConvenio().getCREDIT_CARD());
            ePagos.getConvenio().setDEBIT_CARD(responseWS.getExtra().getJsonValues().getConvenio().getDEBIT_CARD());
            // The object is written back only after every field is set, so a partial copy is never
            // saved.
            sharedPreference.guardarEPagos(ePagos);
        }
        return responseWS;
    }
}
