/*
 * Lists the subscriptions for a matricula without a Usuario, and returns the client's response
 * unchanged.
 */
package ar.edu.ixterio.semmobile.tasks;

import android.content.Context;

import ar.edu.ixterio.semmobile.http.WebServiceClient;
import ar.edu.ixterio.semmobile.model.ResponseHttp;

import java.util.HashMap;

public class SubscriptionsListTask implements FunctionTask {

    @Override
    public ResponseHttp execute(HashMap hashMap, Context context){
        String urlSem = (String) hashMap.get("urlSem");
        String matricula = (String) hashMap.get("matricula");
        return new WebServiceClient(context).subscriptionsList(urlSem, matricula);
    }
}
