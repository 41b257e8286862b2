/*
 * Ends the parking for a plate through the web service. It then caches any returned parking list
 * and a rebuilt parking state in SharedPreference before returning the response.
 */
package ar.edu.ixterio.semmobile.tasks;

import android.content.Context;

import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.http.WebServiceClient;
import ar.edu.ixterio.semmobile.model.EstadoEstacionamiento;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.ResponseWS;
import ar.edu.ixterio.semmobile.model.Usuario;
import ar.edu.ixterio.semmobile.util.SEMUtil;

import java.util.HashMap;

public class FinEstacionamientoTask implements FunctionTask {
    @Override
    public ResponseHttp execute(HashMap params, Context context) {
        Usuario usuario = (Usuario) params.get("usuario");
        String urlSem = (String) params.get("urlSem");
        // The plate is read under the key matricula, while IniciaEstacionamientoTask reads it
        // under patente.
        String patente = (String) params.get("matricula");
        ResponseWS responseWS = new WebServiceClient(context).finalizarEstacionamiento(usuario, urlSem, patente);
        SharedPreference sharedPreference = new SharedPreference(context);
        // The list is saved only when both extra and its estacionamientos are non-null, so an
        // earlier cached list survives a response without them.
        if (responseWS.getExtra() != null) {
            if (responseWS.getExtra().getEstacionamientos() != null) {
                sharedPreference.guardarEstacionamientos(responseWS.getExtra().getEstacionamientos());
            }
        }
        // The state is rebuilt and saved on every call, with no error code check before it.
        EstadoEstacionamiento estadoEstacionamiento = new EstadoEstacionamiento();
        estadoEstacionamiento.setPatente(responseWS.getMatricula());
        // getMunicipio() must return a municipio here, since its currency symbol is read directly;
        // GetParametrosTask is the task in this package that saves one.
        estadoEstacionamiento.setSaldo(SEMUtil.doubleToStringSaldo(responseWS.getSaldo(), sharedPreference.getMunicipio().getSimboloMoneda()));
        estadoEstacionamiento.setZona(responseWS.getZona());

        sharedPreference.guardarEstadoEstacionamiento(estadoEstacionamiento);
        return responseWS;
    }
}
