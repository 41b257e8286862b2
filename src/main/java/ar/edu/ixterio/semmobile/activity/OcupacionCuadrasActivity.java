/*
 * Shows parking-block occupancy on a map for the signed-in user's municipality, and refreshes it
 * every minute while the screen is in the foreground. The flow is: fetch occupancy colour ranges,
 * then fetch the blocks, then draw each block as a coloured polyline in the map fragment. Both
 * requests run through a retained task fragment and come back through recibirRespuesta, which
 * picks the progress, map or error view by result code. The last response and the colour ranges
 * are stored on the instance and in the saved state, so they are drawn again after recreation. A
 * separate location path turns on the my-location layer and moves the camera to the user after
 * location settings are checked.
 */
package ar.edu.ixterio.semmobile.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.fragment.MapPolylineFragment;
import ar.edu.ixterio.semmobile.fragment.SEMFragmentTask;
import ar.edu.ixterio.semmobile.model.Balde;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.model.PorcentajeBalde;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.ResponseWS;
import ar.edu.ixterio.semmobile.model.Usuario;
import ar.edu.ixterio.semmobile.tasks.Task;
import ar.edu.ixterio.semmobile.tasks.TaskCallbacks;
import ar.edu.ixterio.semmobile.util.JsonUtils;
import ar.edu.ixterio.semmobile.util.SEMUtil;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.gson.reflect.TypeToken;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the map-ready callback, the task callback target and the Google API client listener,
 * so control enters from all three sources and meets in the shared fields below.
 */
public class OcupacionCuadrasActivity extends AppCompatActivity implements OnMapReadyCallback, TaskCallbacks,
		GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener ,  LocationListener{

    /**
     * Read from preferences in onCreate; its SEM URL is sent with every request.
     */
    private Municipio municipio;
    /**
     * Headless fragment found by TAG_TASK_FRAGMENT, so a task started before recreation is still
     * found afterwards.
     */
    private SEMFragmentTask mFormFragment;
    private View mFormView;
    private View mProgressView;
    private View mErrorConexionView;
    private static final String TAG_TASK_FRAGMENT = "ocupacion_cuadras_fragment";
    private GoogleMap mMap;
    private ResponseHttp response;
    /**
     * Selects the view that showLayout makes visible: 0 progress, 1 map container, 3 connection
     * error; starts at 1.
     */
    private int layout = 1;
    private Usuario usuario;
    private MapPolylineFragment fragment;
    private SharedPreference preference;
    private List<PorcentajeBalde> porcentajes;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest locRequest;
    private LocationCallback mLocationCallback;
    private final static int PETICION_PERMISO_LOCALIZACION = 101;
    private final static int PETICION_CONFIG_UBICACION=201;
    private GoogleApiClient apiClient;
    /**
     * Set only after location settings are confirmed, saved with the instance state, and used by
     * onResume to restart updates.
     */
    private Boolean mRequestingLocationUpdates = false;

    /**
     *  Handler para la actualizacion de ocupacion de cuadras
     */
    private Handler mHandler = new Handler();
    
    /**
     * Scheduled by getBaldes sixty seconds ahead, so each refresh schedules the next one; removed
     * in onPause.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {

            // postAtTime takes an absolute uptimeMillis value, so 100 is already past and
            // getBaldes runs on the next turn of the main queue.
            mHandler.postAtTime(new Runnable() {
                public void run() {

                    getBaldes();

                }
            }, 100);
        }
    };


    /**
     * Delay is 60 * 1000 = 60000 ms, one minute between block refreshes.
     */
    private void startUpdateOcupacion() {
        mHandler.postDelayed(mUpdateTimeTask, 60 * 1000);
    }

    /**
     * Removes only pending runs of mUpdateTimeTask, which ends the refresh cycle until getBaldes
     * is called again.
     */
    private void stopUpdateOcupacion() {
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * The map can become ready after a response has been restored or after the API client has
     * connected, so both are replayed here once mMap exists.
     */
    @Override
    public void onMapReady(GoogleMap mMap) {
        this.mMap = mMap;
        if (getResponse() != null) {
            recibirRespuesta(getResponse());
        }
        // onConnected returns early while mMap is null, so a connection made before the map was
        // ready is handled again at this point.
        if (apiClient != null && apiClient.isConnected()) {
            onConnected(null);
        }
    }


    /**
     * Same setup as the granted branch of onConnected, run once the user answers the permission
     * dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case PETICION_PERMISO_LOCALIZACION:
                // An empty grantResults means the request was interrupted, and that is treated as
                // a denial.
                if (grantResults.length>0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    if (mMap != null) {
                        mMap.setMyLocationEnabled(true);

                        // Location updates start only when the user taps the my-location button,
                        // not when the layer is enabled.
                        mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                            @Override
                            public boolean onMyLocationButtonClick() {
                                if (apiClient != null ){
                                    enableLocationUpdates();
                                }
                                //Para no opacar el mylocationButton
                                return false ;
                            }
                        });
                    }
                }

                break;
        }
    }
    /**
     * Enables the blue-dot layer if fine location is already granted, and otherwise asks for it;
     * the answer comes back in onRequestPermissionsResult.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // The bundle is ignored, which lets onMapReady call this with null.
        if (mMap == null) {
            return;
        }
        if (checkPermission()) {
            mMap.setMyLocationEnabled(true);

            mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                @Override
                public boolean onMyLocationButtonClick() {
                    if (apiClient != null ){
                        enableLocationUpdates();
                    }
                    //Para no opacar el mylocationButton
                    return false ;
                }
            });
        }else {
            askPermission();
        }
        }

    @Override
    public void onLocationChanged(Location location) {
        updateUI(location);
    }

    /**
     * Moves the camera without animation to the fix at zoom 15; mMap must already be set.
     */
    private void updateUI(Location loc) {
        CameraPosition.Builder builder = new CameraPosition.Builder();
        builder.target(new LatLng(loc.getLatitude(), loc.getLongitude()));
        builder.zoom(15);
        CameraPosition camPosi = builder.build();
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(camPosi));
    }

    /*
    Pide permisos al usuario
     */
    private void askPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},PETICION_PERMISO_LOCALIZACION );
    }
    /*
     Comprueba que los permisos esten concedidos
     */
    private boolean checkPermission() {
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION)==
                PackageManager.PERMISSION_GRANTED){
            return true;
        }
        return false;
    }

    /**
     * Shows the progress view, starts the block request through the task fragment, and schedules
     * the next refresh one minute ahead.
     */
    private void getBaldes() {
        setLayout(0);
        HashMap<String, Object> params = new HashMap<>();
        params.put("usuario", usuario);
        params.put("urlSem", municipio.getUrlSem());
        mFormFragment.start(Task.GET_BALDES, params);
        Log.d(OcupacionCuadrasActivity.class.getCanonicalName(),"start -> "+Task.GET_BALDES);
        // Each call reschedules, so polling keeps running as long as the activity is resumed.
        startUpdateOcupacion();
    }

    /**
     * First request of the cycle; a 133 result stores the ranges and then calls getBaldes, so
     * colours are known before any block is drawn.
     */
    private void getPorcentajesBaldes() {
        setLayout(0);
        HashMap<String, Object> params = new HashMap<>();
        params.put("usuario", usuario);
        params.put("urlSem", municipio.getUrlSem());
        mFormFragment.start(Task.GET_PORCENTAJES_BALDE, params);
        Log.d(OcupacionCuadrasActivity.class.getCanonicalName(),"start -> "+Task.GET_PORCENTAJES_BALDE);
    }
    
    public int getLayout() {
		return layout;
	}

    public Municipio getMunicipio() {
		return municipio;
	}

    public List<PorcentajeBalde> getPorcentajes() {
		return porcentajes;
	}

    public SharedPreference getPreference() {
        return preference;
    }

    public ResponseHttp getResponse() {
		return response;
	}

    
    public Usuario getUsuario() {
		return usuario;
	}

    /**
     * Both task callbacks show whichever layout was set last, so the value set before start (0)
     * brings up the progress view.
     */
    @Override
    public void onCancelled() {
        showLayout();
    }
    @Override
    public void onPostExecute(ResponseHttp result) {
        recibirRespuesta(result);
    }

    @Override
    public void onPreExecute() {
        showLayout();
    }

    /**
     * Stores the result first so it can be replayed in onResume or onMapReady, then branches on
     * the error code; codes not listed leave the views unchanged.
     */
    private void recibirRespuesta(ResponseHttp result) {
        setResponse(result);
        Log.d(OcupacionCuadrasActivity.class.getCanonicalName(),"ERROR CODE -> "+result.getErrorCode());
        switch (result.getErrorCode()) {
            case 93:
                setLayout(1);
                showLayout();
                // Casts to ResponseWS, which holds only if every result with this code is of that
                // type; results restored from saved state are always deserialized as ResponseWS.
                List<Balde> baldes = ((ResponseWS) result).getExtra().getBaldes();
                ArrayList<com.google.android.gms.maps.model.PolylineOptions> polylines = new
                        ArrayList<com.google.android.gms.maps.model.PolylineOptions>();
                // Blocks missing any of the four endpoint coordinates are skipped, so the map can
                // show fewer lines than the list has blocks.
                for (Balde balde : baldes) {
                    //Polilinea
                    if (balde.getInitialStatus().getStartLatitude() != null &&
                            balde.getInitialStatus().getStartLongitude() != null
                            && balde.getInitialStatus().getEndLatitude() != null &&
                            balde.getInitialStatus().getEndLongitude() != null) {
                        com.google.android.gms.maps.model.PolylineOptions line =
                                new com.google.android.gms.maps.model.PolylineOptions();
                        line.add(new LatLng(balde.getInitialStatus().getStartLatitude(),
                                        balde.getInitialStatus().getStartLongitude()),
                                new LatLng(balde.getInitialStatus().getEndLatitude(),
                                        balde.getInitialStatus().getEndLongitude()));
                        line.width(5);
                        // Colour uses total places from the initial status and free places from
                        // the current status, for example 20 places with 5 free gives 75%
                        // occupied.
                        line.color(getColorBalde(balde.getInitialStatus().getPlaces(),
                                balde.getCurrentStatus().getEmptyPlaces()));
                        polylines.add(line);
                    }
                }
                // The whole list is replaced and handed to the fragment along with the current map
                // each time, so every refresh redraws every line.
                fragment.setmLines(polylines);
                fragment.armarMapa(mMap);
                break;
            // This code, -1 and -2 clear the stored response so it is not replayed, and show the
            // connection-error view with its retry action.
            case 7:
                setResponse(null);
                setLayout(3);
                showLayout();
                break;
            case -1:
                setResponse(null);
                setLayout(3);
                showLayout();
                break;
            case 11:
                // Ends the session with the server message; layout and stored response are left as
                // they are.
                SEMUtil.cerrarSesion(this, result.getMessageError());
                break;
            // The stored 133 response is kept, so replaying it in onResume sets the ranges again
            // and fetches the blocks anew.
            case 133:
                setPorcentajes(((ResponseWS) result).getExtra().getPorcentajesBalde());
                getBaldes();
                break;
            case -2:
                setResponse(null);
                setLayout(3);
                showLayout();
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressUpdate(int percent) {

    }

    /**
     * !
     * Sobreescrivo onSaveInstanceState(Bundle) para poder guardar en el Bundle los datos necesarios.
     * Estos van a ser utilizados en onRestoreInstanceSate(Bundle) para restaurar
     * la actividad.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Guardo el response
        if (getResponse() != null) {
            // Saved as Gson JSON; onRestoreInstanceState reads it back as ResponseWS, the subtype
            // the switch casts to.
            outState.putString("response", JsonUtils.gson().toJson(getResponse()));
        }
        // Guardo los porcentajes
        if (getPorcentajes() != null) {
            outState.putString("porcentajes", JsonUtils.gson().toJson(getPorcentajes()));
        }
        // Stored unconditionally so onResume can tell whether the user had already turned tracking
        // on.
        outState.putBoolean("mRequestingLocationUpdates",mRequestingLocationUpdates);
    }

    @Override
    public void realizarOperacion(Task task) {
        // A null task, or any task other than these two, does nothing.
        if (task != null) {
            switch (task) {
            case GET_PORCENTAJES_BALDE:
                getPorcentajesBaldes();
                break;
            case GET_BALDES:
                getBaldes();
                break;
            default:
                break;
            }

        }
    }

    /**
     * !
     * Metodo invocado desde el onClick de reintentar en la vista, en caso de existir error por
     * falta de conexion.
     *
     * @param v vista que origino el click
     */
    public void reintentar(View v) {
        // Re-runs the task the fragment last held; if it holds none, the click has no effect.
        if (mFormFragment.getmTask() != null) {
            realizarOperacion(mFormFragment.getmTask());
        }
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public void setMunicipio(Municipio municipio) {
		this.municipio = municipio;
	}

    public void setPorcentajes(List<PorcentajeBalde> porcentajes) {
		this.porcentajes = porcentajes;
	}

    public void setPreference(SharedPreference preference) {
        this.preference = preference;
    }

    @Override
    public void setResponse(ResponseHttp response) {
		this.response = response;
	}

    
    public void setUsuario(Usuario usuario) {
		this.usuario = usuario;
	}

    /**
     * Hides all three views first so that at most one is visible; a layout value other than 0, 1
     * or 3 leaves all three hidden.
     */
    private void showLayout() {
		mProgressView.setVisibility(View.GONE);
		mFormView.setVisibility(View.GONE);
		mErrorConexionView.setVisibility(View.GONE);
		switch (getLayout()) {
		case 0:
			mProgressView.setVisibility(View.VISIBLE);
			break;
		case 1:
			mFormView.setVisibility(View.VISIBLE);
			break;
		case 3:
			mErrorConexionView.setVisibility(View.VISIBLE);
			break;
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result of the settings dialog opened from enableLocationUpdates; RESULT_OK starts
            // updates with the locRequest built there, and a cancel leaves tracking off.
            case PETICION_CONFIG_UBICACION:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        mRequestingLocationUpdates = true;
                        startLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        break;
                }
                break;
        }
    }

    /**
    * Verifica que la configuracion de ubicacion del movil satisfaga la solicitud y, si es asi,
    * inicia las actualizaciones de ubicacion.
    */
    @SuppressLint("RestrictedApi")
    private void enableLocationUpdates() {
        //Configurar la solicitud de ubicacion
        locRequest = new LocationRequest();
        // Asks for a fix every 2 s and accepts them as often as every 1 s; the same request is
        // used for the settings check and for startLocationUpdates.
        locRequest.setInterval(2000);
        locRequest.setFastestInterval(1000);
        locRequest.setPriority(100);
        //Objeto serirá obltener la configuracion actual de ubicación y para verificar que
        //esta se encuentra lista para satisfacer los requerimientos especificados en la solicitud de
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locRequest);
        LocationSettingsRequest locSettingsRequest = builder.build();

        // Checks the device's location settings against the request asynchronously; exactly one of
        // the two listeners below runs, bound to this activity's lifecycle.
        com.google.android.gms.tasks.Task<LocationSettingsResponse> task =
                LocationServices.getSettingsClient(this).checkLocationSettings(locSettingsRequest);

        //Especificar los cbs para éxito y error para saber si se debe
        //tratar el problema de falta de permiso de ubicacion adicionalmente
        //o no.
        task.addOnSuccessListener(this,
                new com.google.android.gms.tasks.OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        // Sets the flag before starting so the state saved after this point keeps
                        // tracking on across recreation.
                        mRequestingLocationUpdates = true;
                        startLocationUpdates();
                    }
                });



        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Si el error se puede resolver, se le pide al usuario que cambie la configuracion
                if (e instanceof com.google.android.gms.common.api.ResolvableApiException) {
                    // Opens the system dialog; its answer arrives in onActivityResult with
                    // PETICION_CONFIG_UBICACION.
                    try {
                        com.google.android.gms.common.api.ResolvableApiException rae = (com.google.android.gms.common.api.ResolvableApiException) e;
                        rae.startResolutionForResult(OcupacionCuadrasActivity.this, PETICION_CONFIG_UBICACION);
                    } catch (IntentSender.SendIntentException sie) {
                        // Se ignora
                    }
                }
            }

        });
    }


    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull com.google.android.gms.common.ConnectionResult result) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocupacion_cuadras);
        //Para no bloquear pantalla
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Barra superior
        Toolbar toolbar = (Toolbar) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // User and municipality come only from preferences; getBaldes and getPorcentajesBaldes
        // rely on both being non-null.
        preference = new SharedPreference(this);
        usuario = preference.getUsuario();
        municipio = preference.getMunicipio();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Looks up the task fragment by tag before creating one, so recreation keeps the existing
        // instance and its current task.
        mFormFragment = (SEMFragmentTask) getSupportFragmentManager()
                .findFragmentByTag(TAG_TASK_FRAGMENT);
        if (mFormFragment == null) {
            mFormFragment = new SEMFragmentTask();
            ft.add(mFormFragment, TAG_TASK_FRAGMENT);
        }
        // fragment belongs to this instance, so it is null on every onCreate, and a new map
        // fragment replaces whatever the container held.
        if (fragment == null) {
            fragment = (MapPolylineFragment) Fragment
                    .instantiate(getApplicationContext(), MapPolylineFragment.class.getName());
            fragment.getMapAsync(this);
        }
        // Both fragment changes go into one transaction, committed before the views are looked up.
        ft.replace(R.id.fragment_container, fragment);
        ft.commit();
        mFormView = findViewById(R.id.fragment_container);
        mProgressView = findViewById(R.id.progress_bar);
        mErrorConexionView = findViewById(R.id.error_conexion_layout);
        //Inicializaciones para poder mostrar el mapa con la locacaliçon del usaurio
        //punto azul
        //Crear cliente de localización
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Each batch of fixes moves the camera once per fix, so the camera ends at the last
        // location in the batch.
        mLocationCallback = new LocationCallback() {

            @Override
            public void onLocationResult(LocationResult locationResult) {
                for (Location location : locationResult.getLocations()) {
                    updateUI(location);
                }
            }
        };
        // enableAutoManage ties connect and disconnect to this activity's lifecycle, and the
        // connection then reaches onConnected.
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.enableAutoManage(this,this);
        builder.addConnectionCallbacks(this);
        builder.addApi(LocationServices.API);
        apiClient= builder.build();
    }

    @Override
    protected void onPause() {
        // Stops both the minute refresh and location updates; onResume restarts them.
        super.onPause();
        stopUpdateOcupacion();
        disableLocationUpdates();
    }

    /**
     * Paras las actualziaciones de localizaciones
     */
    private void disableLocationUpdates() {
        // Safe to call even if updates never started, because it only removes the callback's
        // registration.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    /*
      Inicia las actualizaciones de ubicacion; requiere tener el permiso de ubicacion.
    */
    private void startLocationUpdates() {
        // A null looper makes callbacks arrive on the calling thread's looper, the main thread
        // here.
        mFusedLocationClient.requestLocationUpdates(locRequest, mLocationCallback, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Si hay una respuesta guardada, se vuelve a procesar.
        if (getResponse() != null) {
            // Redraws or re-handles the last result; after recreation it was restored in
            // onRestoreInstanceState, which runs before onResume.
            recibirRespuesta(getResponse());
        }
        // A new cycle starts only when the task fragment holds no task, so recreation during a
        // request does not send a second one.
        if (mFormFragment.getmTask() == null) {
            getPorcentajesBaldes();
        }
        // Runs the settings check again rather than starting updates directly, so settings changed
        // meanwhile are caught.
        if (mRequestingLocationUpdates){
            enableLocationUpdates();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores only what onSaveInstanceState wrote; keys that were absent read as null and are
        // skipped.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Recupero el response
            String response = savedInstanceState.getString("response");
            if (response != null) {
                setResponse(JsonUtils.gson().fromJson(response, ResponseWS.class));
            }
            String porcentajes = savedInstanceState.getString("porcentajes");
            if (porcentajes != null) {
                // Tipo que necesito para deserealizar
                Type type = new TypeToken<List<PorcentajeBalde>>(){}.getType();
                // The TypeToken keeps the element type that erasure would lose, so the list holds
                // PorcentajeBalde objects rather than generic maps.
                this.porcentajes = JsonUtils.gson().fromJson(porcentajes,
                        type);
            }
            // A missing key reads as false, so tracking stays off unless it was saved as on.
            mRequestingLocationUpdates = savedInstanceState.getBoolean
                    ("mRequestingLocationUpdates");
        }
    }

    /**
     * Obtiene el color para un balde segun su ocupacion,
     * @param cantPlazas cantidad total de plazas del balde
     * @param plazasLibres cantidad de plazas libres del balde
     * @return color correspondiente al porcentaje de ocupacion
     */
    private int getColorBalde(Integer cantPlazas, Integer plazasLibres) {
        Double ocupacion;
        // Zero places counts as 100% occupied, which avoids dividing by zero.
        if (cantPlazas != 0) {
            ocupacion = ((Double.valueOf(cantPlazas)-Double.valueOf(plazasLibres)) /
                    Double.valueOf(cantPlazas)) * 100;
        }else {
            ocupacion = 100D;
        }
        // The first range that contains the value wins, with both ends inclusive: 75 matches a
        // 50–80 range before an 80–100 range.
        if (getPorcentajes() != null) {
            for (PorcentajeBalde porcentaje : getPorcentajes()) {
                if (ocupacion >= porcentaje.getPorcentajeInicio()
                        && ocupacion <= porcentaje.getPorcentajeFin()) {
                    return Color.parseColor(porcentaje.getColor());
                }
            }
        }
        // Red is the fallback when no ranges are loaded yet or no range covers the occupancy.
        return Color.parseColor("#FF0000");
    }

}
