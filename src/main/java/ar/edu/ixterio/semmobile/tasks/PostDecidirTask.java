/*
 * Posts a Decidir payment to the URL given under urlPost. It uses the commerce number, the
 * operation, the payment method, the amount, the installment and the dynamic URL, which
 * ObtenerParametrosDecidirTask saves.
 */
package ar.edu.ixterio.semmobile.tasks;

import android.content.Context;

import ar.edu.ixterio.semmobile.http.WebServiceClient;
import ar.edu.ixterio.semmobile.model.ResponseHttp;

import java.util.HashMap;

public class PostDecidirTask implements FunctionTask {

    @Override
    public ResponseHttp execute(HashMap hashMap, Context context) {
        String urlPost = (String) hashMap.get("urlPost");
        String nroComercio = (String) hashMap.get("nroComercio");
        String nroOp = (String) hashMap.get("nroOp");
        String medioPago = (String) hashMap.get("medioPago");
        String monto = (String) hashMap.get("monto");
        String cuota = (String) hashMap.get("cuota");
        String urlDinamica = (String) hashMap.get("urlDinamica");

        // No Usuario and no urlSem are read; the target URL itself comes from the map.
        ResponseHttp responseHttp = new WebServiceClient(context).postDecidir(urlPost, nroComercio, nroOp, medioPago, monto, cuota, urlDinamica);
        return responseHttp;
    }
}
