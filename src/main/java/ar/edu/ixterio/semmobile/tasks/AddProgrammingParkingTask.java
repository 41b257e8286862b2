/*
 * Reads the user, server URL and an Alarma from the params map and passes them to
 * WebServiceClient.addProgrammingParking. It returns that response unchanged.
 */
package ar.edu.ixterio.semmobile.tasks;

import android.content.Context;

import ar.edu.ixterio.semmobile.http.WebServiceClient;
import ar.edu.ixterio.semmobile.model.Alarma;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.Usuario;

import java.util.HashMap;

public class AddProgrammingParkingTask implements FunctionTask {

    @Override
    public ResponseHttp execute(HashMap hashMap, Context context){
        Usuario usuario = (Usuario) hashMap.get("usuario");
        String urlSem = (String) hashMap.get("urlSem");
        // Casts as for the other keys: a wrong type throws ClassCastException and a missing key
        // gives null.
        Alarma alarma = (Alarma) hashMap.get("alarma");
        return new WebServiceClient(context).addProgrammingParking(usuario, urlSem, alarma);
    }
}
