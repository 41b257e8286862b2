/*
 * Fetches the carriers for urlSem and caches them in SharedPreference when the response's error
 * code is 81, returning the response in every case.
 */
package ar.edu.ixterio.semmobile.tasks;

import android.content.Context;

import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.http.WebServiceClient;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.ResponseWS;

import java.util.HashMap;

public class GetCarriersTask implements FunctionTask {
    @Override
    public ResponseHttp execute(HashMap params, Context context) {
        String urlSem = (String) params.get("urlSem");
        ResponseWS responseWS = new WebServiceClient(context).getCarries(urlSem);
        // getErrorCode() must be non-null because equals is called on it, and with code 81 extra
        // is dereferenced directly.
        if (responseWS.getErrorCode().equals(81)) {
            SharedPreference sharedPreference = new SharedPreference(context);
            sharedPreference.guardarCarrier(responseWS.getExtra().getCarriers());
        }
        return responseWS;
    }
}
