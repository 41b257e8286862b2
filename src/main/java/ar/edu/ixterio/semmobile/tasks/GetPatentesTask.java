/*
 * Fetches the user's patentes and, when the error code is 148, replaces the cached patentes in
 * SharedPreference with the returned list.
 */
package ar.edu.ixterio.semmobile.tasks;

import android.content.Context;

import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.http.WebServiceClient;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.ResponseWS;
import ar.edu.ixterio.semmobile.model.Usuario;

import java.util.HashMap;

public class GetPatentesTask implements FunctionTask {

    @Override
    public ResponseHttp execute(HashMap params, Context context) {
        Usuario usuario = (Usuario) params.get("usuario");
        String urlSem = (String) params.get("urlSem");

        ResponseWS responseWS = new WebServiceClient(context).getPatentes(usuario, urlSem);
        // Code 148 is the only case that is cached. Any other code returns the response and leaves
        // stored patentes untouched, and a code-148 response must carry extra.
        if (responseWS.getErrorCode().equals(148)) {
            SharedPreference sharedPreference = new SharedPreference(context);
            sharedPreference.guardarPatentes(responseWS.getExtra().getPatentes());
        }
        return responseWS;
    }
}
