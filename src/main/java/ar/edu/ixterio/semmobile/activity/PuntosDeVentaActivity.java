/*
 * Shows the municipio's points of sale as markers on a Google map and can keep the camera on the
 * device's location. onCreate reads the user and municipio from SharedPreference, finds or adds
 * the task fragment by tag, attaches a new MapFragment, and builds the fused location client and a
 * GoogleApiClient. The GET_PUNTOS_DE_VENTA request starts from onResume or reintentar, and its
 * result comes back through onPostExecute to recibirRespuesta, which sets the layout field and, on
 * success, builds markers. The last response is kept in a field, saved as JSON across recreation,
 * and replayed in onMapReady and onResume. Location updates start only after a device settings
 * check that the my-location button triggers.
 */
package ar.edu.ixterio.semmobile.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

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
import ar.edu.ixterio.semmobile.fragment.MapFragment;
import ar.edu.ixterio.semmobile.fragment.SEMFragmentTask;
import ar.edu.ixterio.semmobile.model.Comercio;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.ResponseWS;
import ar.edu.ixterio.semmobile.model.Usuario;
import ar.edu.ixterio.semmobile.tasks.Task;
import ar.edu.ixterio.semmobile.tasks.TaskCallbacks;
import ar.edu.ixterio.semmobile.util.JsonUtils;
import ar.edu.ixterio.semmobile.util.SEMUtil;

import com.google.android.gms.tasks.OnFailureListener;
import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PuntosDeVentaActivity extends AppCompatActivity implements TaskCallbacks,
        OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    /**
     * Chooses the view that showLayout makes visible: 0 is progress, 1 is content, 3 is the
     * connection error, and any other value hides all three.
     */
    private int layout = 1;
    private View mProgressView;
    private View mFormView;
    private View mErrorConexionView;
    private MapFragment fragment;
    /**
     * Last response received or restored, kept so it can be replayed and saved; error codes -2, -1
     * and 7 reset it to null.
     */
    private ResponseHttp response;
    private Usuario usuario;
    /**
     * Runs the web request; it is looked up by TAG_TASK_FRAGMENT so a recreated activity reuses it
     * instead of adding a second one.
     */
    private SEMFragmentTask mTaskFragment;
    private SharedPreference preference;
    private Municipio municipio;

    // Creamos una variable para guardar el objeto GoogleMap
    private GoogleMap mMap;

    private GoogleApiClient apiClient;
    private LocationRequest locRequest;
    /**
     * Request code that matches the settings dialog result in onActivityResult.
     */
    private static final int PETICION_CONFIG_UBICACION = 201;
    /**
     * Request code that matches the permission result in onRequestPermissionsResult.
     */
    private static final int PETICION_PERMISO_LOCALIZACION = 101;

    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    /**
     * Becomes true once the settings check succeeds, and is saved and restored so onResume
     * restarts updates after recreation.
     */
    private Boolean mRequestingLocationUpdates = false;

    private static final String TAG_TASK_FRAGMENT = "task_fragment";

    /**
     * The answer arrives in onRequestPermissionsResult under PETICION_PERMISO_LOCALIZACION.
     */
    private void askPermission() {
        ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                PETICION_PERMISO_LOCALIZACION);
    }

    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Called from onDestroy whether or not updates were ever requested with mLocationCallback.
     */
    private void disableLocationUpdates() {

        // Eliminamos las actualizaciones
        mFusedLocationClient.removeLocationUpdates(
                mLocationCallback
        );
    }

    @SuppressLint("RestrictedApi")
    private void enableLocationUpdates() {

        // Stored in a field because startLocationUpdates reuses it, including when it is called
        // later from onActivityResult.
        locRequest = new LocationRequest();
        // Intervals are in milliseconds: an update every 2000 ms, and none faster than every 1000
        // ms.
        locRequest.setInterval(2000);
        locRequest.setFastestInterval(1000);
        locRequest.setPriority(100);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locRequest);

        LocationSettingsRequest locationSettingsRequest = builder.build();

        // Comprobamos si la localización está o no activada
        com.google.android.gms.tasks.Task<LocationSettingsResponse> locationSettingsResponseTask =
                LocationServices.getSettingsClient(this).checkLocationSettings(locationSettingsRequest);

        // When the device settings already satisfy the request, updates start right away.
        locationSettingsResponseTask.addOnSuccessListener(this, new com.google.android.gms.tasks.OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // The flag is set before starting so a later onResume or a restored state turns
                // updates on again.
                mRequestingLocationUpdates = true;
                startLocationUpdates();
            }
        });

        locationSettingsResponseTask.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Only a resolvable failure leads to a system dialog; any other failure is left
                // without action and updates stay off.
                if (e instanceof com.google.android.gms.common.api.ResolvableApiException) {
                    try {
                        // Llamada que mostrará el diálogo del sistema.
                        com.google.android.gms.common.api.ResolvableApiException apiException = ((com.google.android.gms.common.api.ResolvableApiException) e);
                        // If the user accepts, onActivityResult receives RESULT_OK and starts the
                        // updates.
                        apiException.startResolutionForResult(PuntosDeVentaActivity.this, PETICION_CONFIG_UBICACION);
                    } catch (IntentSender.SendIntentException ignored) {
                    }
                }
            }
        });
    }

    /**
     * Only records layout 0; the progress view appears the next time showLayout runs, for example
     * from onPreExecute.
     */
    private void getComercios() {
        setLayout(0);

        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("usuario", getUsuario());
        parameters.put("urlSem", getMunicipio().getUrlSem());

        // The result is delivered later through onPostExecute.
        mTaskFragment.start(Task.GET_PUNTOS_DE_VENTA, parameters);
        Log.d(PuntosDeVentaActivity.class.getCanonicalName(), "start -> " + Task.GET_PUNTOS_DE_VENTA);
    }

    /**
     * The response is stored first, then the error code picks the outcome: -2, -1 and 7 clear it
     * and show the error view, 11 ends the session with the server's message, and 22 shows the
     * content and builds markers. Any other code keeps the response and leaves the views
     * unchanged. For example, code 7 sets layout 3 and a null response, so onResume has nothing to
     * replay and a retry is needed.
     */
    private void recibirRespuesta(ResponseHttp response) {

        setResponse(response);
        Log.d(PuntosDeVentaActivity.class.getCanonicalName(), "ERROR CODE -> " + response.getErrorCode());

        switch (response.getErrorCode()) {

            case -2:
                setResponse(null);
                setLayout(3);
                showLayout();
                break;

            case -1:

                setResponse(null);
                setLayout(3);
                showLayout();
                break;

            case 7:

                setResponse(null);
                setLayout(3);
                showLayout();
                break;

            case 11: // Es necesario iniciar sesión

                SEMUtil.cerrarSesion(this, response.getMessageError());
                break;

            case 22: // Comercios obtenidos correctamente

                setLayout(1);
                showLayout();

                // The cast assumes that a response with code 22 is a ResponseWS carrying the list
                // of commerces.
                ResponseWS responseWS = (ResponseWS) response;
                List<Comercio> comercios = responseWS.getExtra().getComercios();
                ArrayList<com.google.android.gms.maps.model.MarkerOptions> markers = new ArrayList<>();

                for (Comercio r : comercios) {

                    // A commerce with a null or empty latitude or longitude gets no marker.
                    if (r.getLatitud() != null && r.getLongitud() != null && !r.getLatitud().isEmpty() && !r.getLongitud().isEmpty()) {
                        com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions();
                        // Coordinates are parsed as float, so "-34.6" becomes -34.6f before
                        // widening to double; a non-numeric string throws NumberFormatException.
                        markerOptions.position(new LatLng(Float.valueOf(r.getLatitud()), Float.valueOf(r.getLongitud())));
                        markerOptions.title(r.toString());

                        // The icon arrives asynchronously, and the options are added to the list
                        // before their bitmap loads.
                        PicassoMarker marker = new PicassoMarker(markerOptions);
                        // The icon URL joins the core URL from preferences, "/images/", and the
                        // commerce's marker color, and the image is scaled to 78 by 91 pixels.
                        RequestCreator creator = Picasso.with(this).load(preference.getUrlCore() + "/images/" + r.getMarkerColor());
                        creator.resize(78, 91);
                        creator.into(marker);

                        markers.add(markerOptions);
                    }
                }

                // The full list is handed to the fragment and drawn on mMap, which is still null
                // if onMapReady has not run.
                fragment.setmMarkers(markers);
                fragment.armarMapa(mMap);
        }
    }

    /**
     * All three views are hidden first so that at most one is visible afterwards.
     */
    private void showLayout() {

        mProgressView.setVisibility(View.GONE);
        mFormView.setVisibility(View.GONE);
        mErrorConexionView.setVisibility(View.GONE);

        switch (getLayout()) {

            case 0: // Progress bar

                mProgressView.setVisibility(View.VISIBLE);
                break;

            case 1: // Contenido

                mFormView.setVisibility(View.VISIBLE);
                break;

            case 3: // Error de conexión

                mErrorConexionView.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void startLocationUpdates() {
        // Depends on locRequest set by enableLocationUpdates; the updates go to mLocationCallback.
        mFusedLocationClient.requestLocationUpdates(locRequest, mLocationCallback, null);
    }

    /**
     * Moves the camera at once to the location at zoom 15; for a batch of locations the last one
     * decides the final position, and mMap must already be set.
     */
    private void updateUI(Location l) {
        CameraPosition.Builder builder = new CameraPosition.Builder();
        builder.target(new LatLng(l.getLatitude(), l.getLongitude()));
        builder.zoom(15f);
        CameraPosition cameraPosition = builder.build();
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    public int getLayout() {
        return layout;
    }

    public Municipio getMunicipio() {
        return municipio;
    }

    public ResponseHttp getResponse() {
        return response;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result of the location settings dialog is handled here.
        if (requestCode == PETICION_CONFIG_UBICACION) {
            if (resultCode == RESULT_OK) {
                startLocationUpdates();
            }
        }
    }

    @Override
    public void onCancelled() {
        // Shows whatever layout was last recorded.
        showLayout();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

        // Called both by apiClient and from onMapReady, so it waits for the map, whichever of the
        // two finishes first.
        if (mMap == null) return;
        if (checkPermission()) {
            mMap.setMyLocationEnabled(true);
            mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                @Override
                public boolean onMyLocationButtonClick() {
                    if (apiClient != null) {
                        enableLocationUpdates();
                    }
                    // Returning false keeps the button's default camera move to the user's
                    // location.
                    return false;
                }
            });
        } else askPermission();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puntos_de_venta);

        Toolbar toolbar = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        preference = new SharedPreference(this);
        // Both values are read once here; getComercios sends them as the request parameters.
        municipio = preference.getMunicipio();
        usuario = preference.getUsuario();

        // Encontramos los elementos de la vista
        mProgressView = findViewById(R.id.progress_bar);
        mErrorConexionView = findViewById(R.id.error_conexion_layout);
        mFormView = findViewById(R.id.fragment_container);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();

        mTaskFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);

        // Only the first creation adds the task fragment; it is added in the same transaction as
        // the map.
        if (mTaskFragment == null) {
            mTaskFragment = new SEMFragmentTask();
            tx.add(mTaskFragment, TAG_TASK_FRAGMENT);
        }

        // Always true in a new instance, so each creation makes a fresh MapFragment, and
        // getMapAsync leads to onMapReady.
        if (fragment == null) {
            fragment = (MapFragment) Fragment.instantiate(getApplicationContext(), MapFragment.class.getName());
            fragment.getMapAsync(this);
        }

        tx.replace(R.id.fragment_container, fragment);
        tx.commit();

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Each location in the batch moves the camera in turn.
                for (Location location : locationResult.getLocations()) {
                    updateUI(location);
                }
            }
        };

        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        // Auto management ties connecting and disconnecting to this activity's lifecycle and
        // reports failures to onConnectionFailed.
        builder.enableAutoManage(this, this);
        // A successful connection calls onConnected.
        builder.addConnectionCallbacks(this);
        builder.addApi(LocationServices.API);
        apiClient = builder.build();
    }

    @Override
    protected void onDestroy() {
        disableLocationUpdates();
        super.onDestroy();
    }

    @Override
    public void onConnectionFailed(@NonNull com.google.android.gms.common.ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Same camera update as the callback path.
        updateUI(location);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Catches the case where the client connected before the map was ready, since onConnected
        // returned early then.
        if (apiClient != null && apiClient.isConnected()) {
            onConnected(null);
        }
        // Replays a response that arrived or was restored before the map existed, so the markers
        // are built on it.
        if (getResponse() != null) {
            recibirRespuesta(getResponse());
        }
    }

    @Override
    public void onPostExecute(ResponseHttp result) {
        recibirRespuesta(result);
    }

    @Override
    public void onPreExecute() {
        // Displays the layout recorded by getComercios, normally the progress view.
        showLayout();
    }

    @Override
    public void onProgressUpdate(int percent) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grants the same setup as onConnected; a denial or an empty result leaves the map without
        // the location layer.
        if (requestCode == PETICION_PERMISO_LOCALIZACION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (mMap == null) return;
            mMap.setMyLocationEnabled(true);
            mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                @Override
                public boolean onMyLocationButtonClick() {
                    if (apiClient != null) {
                        enableLocationUpdates();
                    }
                    return false;
                }
            });
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored as a ResponseWS from the JSON written in onSaveInstanceState; this runs
            // before onResume, which replays it.
            String response = savedInstanceState.getString("response");
            if (response != null)
                setResponse(JsonUtils.gson().fromJson(response, ResponseWS.class));

            mRequestingLocationUpdates = savedInstanceState.getBoolean("mRequestingLocationUpdates");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        showLayout();

        // Replaying a kept response rebuilds the views without a new request.
        if (getResponse() != null) {
            recibirRespuesta(getResponse());
        }

        // A request starts only when the task fragment reports no task.
        if (mTaskFragment.getmTask() == null) {
            getComercios();
        }

        if (mRequestingLocationUpdates) {
            enableLocationUpdates();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        if (getResponse() != null) {
            // Serialized with Gson so onRestoreInstanceState can rebuild it.
            savedInstanceState.putString("response", JsonUtils.gson().toJson(getResponse()));
        }

        savedInstanceState.putBoolean("mRequestingLocationUpdates", mRequestingLocationUpdates);
    }

    /**
     * The task argument is not used; every call restarts the points-of-sale request.
     */
    @Override
    public void realizarOperacion(Task task) {
        getComercios();
    }

    /**
     * Retries only when the task fragment holds a task; otherwise the tap does nothing.
     */
    public void reintentar(View view) {
        if (mTaskFragment.getmTask() != null) {
            realizarOperacion(mTaskFragment.getmTask());
        }
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public void setMunicipio(Municipio municipio) {
        this.municipio = municipio;
    }

    @Override
    public void setResponse(ResponseHttp response) {
        this.response = response;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    /**
     * Picasso target that sets a loaded bitmap as the icon of the wrapped marker options; equality
     * and hash follow those options.
     */
    public class PicassoMarker implements Target {
        com.google.android.gms.maps.model.MarkerOptions mMarker;

        PicassoMarker(com.google.android.gms.maps.model.MarkerOptions markerOptions) {
            mMarker = markerOptions;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof PicassoMarker) {
                com.google.android.gms.maps.model.MarkerOptions marker = ((PicassoMarker) o).mMarker;
                return mMarker.equals(marker);
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            return mMarker.hashCode();
        }

        /**
         * On failure the options keep their default icon.
         */
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            mMarker.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(bitmap));
        }
    }
}
