/*
 * Starts a parking for a plate in a zona, optionally linked to a sensor and a GPS position,
 * through the web service. It then caches any returned parking list and saves a new parking state
 * built from the response, including its sensor, before returning the response.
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

public class IniciaEstacionamientoTask implements FunctionTask {
    @Override
    public ResponseHttp execute(HashMap params, Context context) {
        Usuario usuario = (Usuario) params.get("usuario");
        String urlSem = (String) params.get("urlSem");
        // The plate comes from the patente key and the GPS switch from location; both keys differ
        // from the local names.
        String matricula = (String) params.get("patente");
        // zona must be stored as a Long and latitud and longitud as Doubles, or these casts throw
        // ClassCastException.
        Long zona = (Long) params.get("zona");
        String externalSensorId = (String) params.get("externalSensorId");
        Boolean usarGPS = (Boolean) params.get("location");
        Double latitud = (Double) params.get("latitud");
        Double longitud = (Double) params.get("longitud");


        ResponseWS responseWS = new WebServiceClient(context).iniciarEstacionamiento(matricula, zona, usuario, urlSem, externalSensorId, usarGPS, latitud, longitud);
        SharedPreference sharedPreference = new SharedPreference(context);
        if (responseWS.getExtra() != null) {
            if (responseWS.getExtra().getEstacionamientos() != null) {
                sharedPreference.guardarEstacionamientos(responseWS.getExtra().getEstacionamientos());
            }
        }
        EstadoEstacionamiento estadoEstacionamiento = new EstadoEstacionamiento();
        estadoEstacionamiento.setPatente(responseWS.getMatricula());
        // getMunicipio() must return a municipio here, because its currency symbol is read
        // directly.
        estadoEstacionamiento.setSaldo(SEMUtil.doubleToStringSaldo(responseWS.getSaldo(),sharedPreference.getMunicipio().getSimboloMoneda()));
        estadoEstacionamiento.setZona(responseWS.getZona());

        // This is the only task in this package that copies a sensor into the saved state; the
        // status and end tasks build theirs without one.
        estadoEstacionamiento.setSensor(responseWS.getSensor());
        sharedPreference.guardarEstadoEstacionamiento(estadoEstacionamiento);
        return responseWS;
    }
}
