/*
 * Requests the details of a subscription (abono) for a matricula starting at inicio. The call
 * needs no Usuario, and the response is returned as is.
 */
package ar.edu.ixterio.semmobile.tasks;

import android.content.Context;

import ar.edu.ixterio.semmobile.http.WebServiceClient;
import ar.edu.ixterio.semmobile.model.ResponseHttp;

import java.util.HashMap;

public class SubscriptionDetailsTask implements FunctionTask {

    @Override
    public ResponseHttp execute(HashMap hashMap, Context context){
        String urlSem = (String) hashMap.get("urlSem");
        String matricula = (String) hashMap.get("matricula");
        String abono = (String) hashMap.get("abono");
        String inicio = (String) hashMap.get("inicio");
        return new WebServiceClient(context).subscriptionDetails(urlSem, matricula, abono, inicio);
    }
}
