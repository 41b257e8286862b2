/*
 * Loads the Decidir parameters from the web service. On error code 92, it persists both the
 * payment methods and a Decidir object holding the commerce number, the post URL and the dynamic
 * URL. Any other code returns the response without touching storage. Later tasks such as
 * PostDecidirTask take the same three values from their own parameter map.
 */
package ar.edu.ixterio.semmobile.tasks;

import android.content.Context;

import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.http.WebServiceClient;
import ar.edu.ixterio.semmobile.model.Decidir;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.ResponseWS;
import ar.edu.ixterio.semmobile.model.Usuario;

import java.util.HashMap;

public class ObtenerParametrosDecidirTask implements FunctionTask {

    @Override
    public ResponseHttp execute(HashMap hashMap, Context context) {
        Usuario usuario = (Usuario) hashMap.get("usuario");
        String urlSem = (String) hashMap.get("urlSem");
        ResponseWS responseWS = new WebServiceClient(context).obtenerParametrosDecidir(usuario, urlSem);
        if (responseWS.getErrorCode().equals(92)) {
            SharedPreference sharedPreference = new SharedPreference(context);
            // guardo todos los métodos de pago que se leyeron
            sharedPreference.guardarMetodoPago(responseWS.getExtra().getMetodosDePago());
            // obtengo los datos de Decidir guardados si existen, o defino un nuevo objeto para guardar
            Decidir decidir = sharedPreference.getDecidir();
            // On first use nothing is saved yet, so a fresh object is built from the three
            // response values.
            if (decidir == null) {
                decidir = new Decidir(responseWS.getExtra().getNroComercio(),
                                      responseWS.getExtra().getPostUrl(),
                                      responseWS.getExtra().getUrlDinamica());
            } else {
                // A saved object is updated in place rather than rebuilt, so any other state it
                // holds is written back as it was.
                decidir.setNroComercio(responseWS.getExtra().getNroComercio());
                decidir.setPostUrl(responseWS.getExtra().getPostUrl());
                decidir.setUrlDinamica(responseWS.getExtra().getUrlDinamica());
            }
            // Saving happens after the payment methods are stored, and it runs in both branches.
            sharedPreference.guardarDecidir(decidir);
        }
        return responseWS;
    }
}
