/*
 * Gets the version from the server at urlsem and returns the response; the key is lowercase, as in
 * GetParametrosTask.
 */
package ar.edu.ixterio.semmobile.tasks;

import android.content.Context;

import ar.edu.ixterio.semmobile.http.WebServiceClient;
import ar.edu.ixterio.semmobile.model.ResponseHttp;

import java.util.HashMap;

public class GetVersionTask implements FunctionTask {
    @Override
    public ResponseHttp execute(HashMap params, Context context) {
        String urlsem = (String) params.get("urlsem");
        return new WebServiceClient(context).getVersion(urlsem);
    }
}
