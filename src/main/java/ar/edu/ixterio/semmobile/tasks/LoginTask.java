/*
 * Logs the user in and, depending on the returned error code, writes the Usuario to
 * SharedPreference before returning the ResponseWS, which the return type shows is a ResponseHttp.
 * With any code other than 15, 16, 182, 17 or 20, nothing is stored.
 */
package ar.edu.ixterio.semmobile.tasks;

import android.content.Context;

import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.http.WebServiceClient;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.ResponseWS;
import ar.edu.ixterio.semmobile.model.Usuario;

import java.util.HashMap;

public class LoginTask implements FunctionTask {

    @Override
    public ResponseHttp execute(HashMap hashMap, Context context) {
        Usuario usuario = (Usuario) hashMap.get("usuario");
        String urlSem = (String) hashMap.get("urlSem");
        ResponseWS responseWS = new WebServiceClient(context).login(usuario, urlSem);
        // Codes 15, 16 and 182 store the token, turn on recordar and stamp the last session. The
        // Usuario from the map is changed in place, so the caller's object sees the changes too.
        if(responseWS.getErrorCode().equals(15) || responseWS.getErrorCode().equals(16) || responseWS.getErrorCode().equals(182)){
            usuario.setToken(responseWS.getToken());
            usuario.setRecordar(true);
            if (responseWS.getExtra() != null) {
                usuario.setNroCuenta(responseWS.getExtra().getNroCuenta());
                usuario.setTipoCuenta(responseWS.getExtra().getTipoCuenta());
            } else {
                // Without extra data, the account number falls back to the login name; for
                // example, usuario "abc" gets nroCuenta "abc", and the account type stays
                // unchanged.
                usuario.setNroCuenta(usuario.getUsuario());
            }
            SharedPreference sharedPreference = new SharedPreference(context);
            sharedPreference.guardarUsuario(usuario);
            sharedPreference.setUltimaSesion();
        }else if(responseWS.getErrorCode().equals(17) || responseWS.getErrorCode().equals(20)) {
            // deshabilito el AutoLogin y guardo el usuario
            usuario.setRecordar(false);
            // Only this path saves the user without calling setUltimaSesion, so the last-session
            // time keeps its earlier value.
            SharedPreference sharedPreference = new SharedPreference(context);
            sharedPreference.guardarUsuario(usuario);
        }
        return responseWS;
    }
}
