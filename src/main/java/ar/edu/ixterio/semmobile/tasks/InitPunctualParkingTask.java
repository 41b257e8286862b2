/*
 * Starts a punctual parking session without a Usuario. It reads the zone, the duration, the start
 * time, the method, the patente, the email and a captcha value from the map, then returns the
 * client's response.
 */
package ar.edu.ixterio.semmobile.tasks;

import android.content.Context;

import ar.edu.ixterio.semmobile.http.WebServiceClient;
import ar.edu.ixterio.semmobile.model.ResponseHttp;

import java.util.HashMap;

public class InitPunctualParkingTask implements FunctionTask {

    @Override
    public ResponseHttp execute(HashMap hashMap, Context context){
        String urlSem = (String) hashMap.get("urlSem");
        String zoneId = (String) hashMap.get("zoneId");
        String minutes = (String) hashMap.get("minutes");
        String startTimestamp = (String) hashMap.get("startTimestamp");
        String metodo = (String) hashMap.get("metodo");
        String patente = (String) hashMap.get("patente");
        String monto = (String) hashMap.get("captcha");
        String email = (String) hashMap.get("email");
        // The client expects startTimestamp before minutes, and email before the value read from
        // the captcha key, so the parameter order differs from the read order above.
        ResponseHttp responseHttp = new WebServiceClient(context).initPunctualParking(urlSem, zoneId, startTimestamp, minutes, metodo, patente, email, monto);
        return responseHttp;
    }
}
