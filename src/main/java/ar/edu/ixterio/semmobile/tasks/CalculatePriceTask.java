/*
 * Runs the parking price calculation as a FunctionTask. execute reads four string parameters from
 * the map, hands them to a new WebServiceClient and returns its ResponseHttp as is.
 */
package ar.edu.ixterio.semmobile.tasks;

import android.content.Context;

import ar.edu.ixterio.semmobile.http.WebServiceClient;
import ar.edu.ixterio.semmobile.model.ResponseHttp;

import java.util.HashMap;

public class CalculatePriceTask implements FunctionTask {

    @Override
    public ResponseHttp execute(HashMap hashMap, Context context){
        // A missing key yields null, while a value of another type throws ClassCastException here.
        String urlSem = (String) hashMap.get("urlSem");
        String zoneId = (String) hashMap.get("zoneId");
        String startTimestamp = (String) hashMap.get("startTimestamp");
        String minutes = (String) hashMap.get("minutes");
        return new WebServiceClient(context).calculatePrice(urlSem, zoneId, startTimestamp, minutes);
    }
}
