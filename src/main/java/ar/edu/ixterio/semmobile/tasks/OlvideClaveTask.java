/*
 * Requests a password reset for a phone number, sending the reCAPTCHA token along. The client's
 * response is returned directly.
 */
package ar.edu.ixterio.semmobile.tasks;

import android.content.Context;

import ar.edu.ixterio.semmobile.http.WebServiceClient;
import ar.edu.ixterio.semmobile.model.ResponseHttp;

import java.util.HashMap;

public class OlvideClaveTask implements FunctionTask {

    @Override
    public ResponseHttp execute(HashMap hashMap, Context context){
        String urlSem = (String) hashMap.get("urlSem");
        String celular = (String) hashMap.get("celular");
        String tokenReCaptcha = (String) hashMap.get("tokenReCaptcha");
        return new WebServiceClient(context).olvideClave(celular, urlSem, tokenReCaptcha);
    }
}
