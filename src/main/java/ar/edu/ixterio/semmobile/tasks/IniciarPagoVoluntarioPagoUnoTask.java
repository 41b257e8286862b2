/*
 * Starts a voluntary fine payment through the PagoUno endpoint. It takes the user, the base URL
 * and the fine id from the map and returns the client's response as is.
 */
package ar.edu.ixterio.semmobile.tasks;

import android.content.Context;

import ar.edu.ixterio.semmobile.http.WebServiceClient;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.Usuario;

import java.util.HashMap;

public class IniciarPagoVoluntarioPagoUnoTask implements FunctionTask {

    @Override
    public ResponseHttp execute(HashMap hashMap, Context context){
        Usuario usuario = (Usuario) hashMap.get("usuario");
        String urlSem = (String) hashMap.get("urlSem");
        // Unlike the PIM variant, no dni key is read; the fine id arrives as a String.
        String idMulta = (String) hashMap.get("idMulta");
        ResponseHttp responseHttp = new WebServiceClient(context).iniciarPagoVoluntarioPagoUno(usuario, urlSem, idMulta);
        return responseHttp;
    }
}
