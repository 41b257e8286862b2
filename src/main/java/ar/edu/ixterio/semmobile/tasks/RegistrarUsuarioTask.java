/*
 * Registers a new account without a Usuario. It reads the account, identity and contact fields
 * plus a reCAPTCHA token from the map and forwards them, in read order, to registrarUsuario. The
 * response is returned unchanged.
 */
package ar.edu.ixterio.semmobile.tasks;

import android.content.Context;

import ar.edu.ixterio.semmobile.http.WebServiceClient;
import ar.edu.ixterio.semmobile.model.ResponseHttp;

import java.util.HashMap;

public class RegistrarUsuarioTask implements FunctionTask {

    @Override
    public ResponseHttp execute(HashMap hashMap, Context context) {
        String urlSem = (String) hashMap.get("urlSem");
        String celular = (String) hashMap.get("celular");
        // idCarrier must be an Integer and usaCel a Boolean; a String under either key throws
        // ClassCastException.
        Integer idCarrier = (Integer) hashMap.get("idCarrier");
        String pass = (String) hashMap.get("pass");
        String email = (String) hashMap.get("email");
        // A missing usaCel stays null rather than false, and it is passed on that way.
        Boolean usaCel = (Boolean) hashMap.get("usaCel");
        String numeroDocumento = (String) hashMap.get("numeroDocumento");
        String apellido = (String) hashMap.get("apellido");
        String nombre = (String) hashMap.get("nombre");
        String tipoDni = (String) hashMap.get("tipoDni");
        String telefono = (String) hashMap.get("telefono");
        String telefonoCelular = (String) hashMap.get("telefonoCelular");
        String tokenReCaptcha = (String) hashMap.get("tokenReCaptcha");
        ResponseHttp responseHttp = new WebServiceClient(context).registrarUsuario(urlSem, celular, idCarrier, pass, email, usaCel, numeroDocumento, apellido, nombre, tipoDni, telefono, telefonoCelular, tokenReCaptcha);
        return responseHttp;
    }
}
