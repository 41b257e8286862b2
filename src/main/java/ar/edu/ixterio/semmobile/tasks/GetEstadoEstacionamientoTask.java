/*
 * Queries the user's current parking status and refreshes four SharedPreference caches from it:
 * patentes, zones, parkings and sensors, each saved only when present. It then rebuilds the
 * parking state from the response's matricula, saldo and zona, saves it, and returns the response.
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

public class GetEstadoEstacionamientoTask implements FunctionTask {
    @Override
    public ResponseHttp execute(HashMap params, Context context) {
        Usuario usuario = (Usuario) params.get("usuario");
        String urlSem = (String) params.get("urlSem");
        ResponseWS responseWS = new WebServiceClient(context).consultarEstado(usuario, urlSem);
        SharedPreference sharedPreference = new SharedPreference(context);
        // Each list is checked separately. For example, a response carrying only zones updates the
        // zone cache and leaves the other three caches as they were.
        if (responseWS.getExtra() != null) {
            if (responseWS.getExtra().getPatentes() != null) {
                sharedPreference.guardarPatentes(responseWS.getExtra().getPatentes());
            }
            if (responseWS.getExtra().getZones()!= null) {
                sharedPreference.guardarZonas(responseWS.getExtra().getZones());
            }
            if (responseWS.getExtra().getEstacionamientos() != null) {
                sharedPreference.guardarEstacionamientos(responseWS.getExtra().getEstacionamientos());
            }
            if (responseWS.getExtra().getSensors() != null) {
                sharedPreference.guardarSensores(responseWS.getExtra().getSensors());
            }
        }
        // Unlike IniciaEstacionamientoTask, this task copies no sensor into the state, and the
        // state is saved without checking any error code.
        EstadoEstacionamiento estadoEstacionamiento = new EstadoEstacionamiento();
        estadoEstacionamiento.setPatente(responseWS.getMatricula());
        // The saldo is formatted with the stored municipio's currency symbol, so getMunicipio()
        // must return a municipio here.
        estadoEstacionamiento.setSaldo(SEMUtil.doubleToStringSaldo(responseWS.getSaldo(), sharedPreference.getMunicipio().getSimboloMoneda()));
        estadoEstacionamiento.setZona(responseWS.getZona());

        sharedPreference.guardarEstadoEstacionamiento(estadoEstacionamiento);
        return responseWS;
    }
}
