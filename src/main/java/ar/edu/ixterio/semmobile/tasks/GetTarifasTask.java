/*
 * Requests the tarifas of one zone, given as a String idZona, and returns the response. With error
 * code 401 the tarifas are printed to standard output and are not stored.
 */
package ar.edu.ixterio.semmobile.tasks;

import android.content.Context;

import ar.edu.ixterio.semmobile.http.WebServiceClient;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.ResponseWS;

import java.util.HashMap;

public class GetTarifasTask implements FunctionTask {
    private String urlSem;

    @Override
    public ResponseHttp execute(HashMap params, Context context) {
        String urlSem = (String) params.get("urlSem");
        String idZona = (String) params.get("idZona");

        ResponseWS responseWS = new WebServiceClient(context).getTarifas(urlSem, idZona);
        // A response with code 401 must carry extra, because it is dereferenced directly.
        if (responseWS.getErrorCode().equals(401)) {
            System.out.println(responseWS.getExtra().getTarifas());
        }
        return responseWS;
    }
}
