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

import b.b.a.a.i.d_2;
import b.b.a.a.i.h;
import b.f.b.c0;
import b.f.b.t;
import b.f.b.x;

import com.google.android.gms.common.api.f_2;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.i;
import com.google.android.gms.location.j;
import com.google.android.gms.location.k;
import com.google.android.gms.location.l;
import com.google.android.gms.location.m;
import com.google.android.gms.location.n;
import com.google.android.gms.maps.b_2;
import com.google.android.gms.maps.c_2;
import com.google.android.gms.maps.e_2;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows points of sale as map markers. Layout codes used by showLayout(): 0 shows progress, 1
 * shows content, 3 shows the connection error view. Any other value leaves all three hidden.
 */
public class PuntosDeVentaActivity extends AppCompatActivity implements TaskCallbacks,
        e_2,
        f_2.b_2,
        f_2.c_2,
        k {

    /**
     * Starts on content (1). getComercios() switches it to progress before the fetch starts.
     */
    private int layout = 1;
    private View mProgressView;
    private View mFormView;
    private View mErrorConexionView;
    private MapFragment fragment;
    private ResponseHttp response;
    private Usuario usuario;
    private SEMFragmentTask mTaskFragment;
    private SharedPreference preference;
    private Municipio municipio;

    // Creamos una variable para guardar el objeto GoogleMap
    private c_2 mMap;

    private f_2 apiClient;
    private LocationRequest locRequest;
    private static final int PETICION_CONFIG_UBICACION = 201;
    private static final int PETICION_PERMISO_LOCALIZACION = 101;

    private i mFusedLocationClient;
    private j mLocationCallback;
    /**
     * Saved in onSaveInstanceState() so that onResume() turns location updates back on after the
     * activity is recreated.
     */
    private Boolean mRequestingLocationUpdates = false;

    private static final String TAG_TASK_FRAGMENT = "task_fragment";

    private void askPermission() {
        ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                PETICION_PERMISO_LOCALIZACION);
    }

    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void disableLocationUpdates() {

        // Eliminamos las actualizaciones
        mFusedLocationClient.q(
                mLocationCallback
        );
    }

    @SuppressLint("RestrictedApi")
    private void enableLocationUpdates() {

        locRequest = new LocationRequest();
        locRequest.C(2000);
        locRequest.y(1000);
        locRequest.E(100);

        m.a_2 builder = new m.a_2();
        builder.a(locRequest);

        m locationSettingsRequest = builder.b();

        // Comprobamos si la localización está o no activada
        h<n> locationSettingsResponseTask =
                l.b(this).p(locationSettingsRequest);

        // The flag is set only when the settings check succeeds. It is not set when updates start
        // from onActivityResult().
        locationSettingsResponseTask.g(this, new b.b.a.a.i.e_2<n>() {
            @Override
            public void onSuccess(n locationSettingsResponse) {
                mRequestingLocationUpdates = true;
                startLocationUpdates();
            }
        });

        // Only this exception type is handled. It opens a dialog whose result arrives in
        // onActivityResult() under PETICION_CONFIG_UBICACION. Other failures are dropped and no
        // updates start.
        locationSettingsResponseTask.d(this, new d_2() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (e instanceof com.google.android.gms.common.api.i) {
                    try {
                        // Llamada que mostrará el diálogo del sistema.
                        com.google.android.gms.common.api.i apiException = ((com.google.android.gms.common.api.i) e);
                        apiException.b(PuntosDeVentaActivity.this, PETICION_CONFIG_UBICACION);
                    } catch (IntentSender.SendIntentException ignored) {
                    }
                }
            }
        });
    }

    /**
     * Only sets the layout code. The progress view appears on the next showLayout(), for example
     * in onPreExecute().
     */
    private void getComercios() {
        setLayout(0);

        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("usuario", getUsuario());
        parameters.put("urlSem", getMunicipio().getUrlSem());

        mTaskFragment.start(Task.GET_PUNTOS_DE_VENTA, parameters);
        Log.d(PuntosDeVentaActivity.class.getCanonicalName(), "start -> " + Task.GET_PUNTOS_DE_VENTA);
    }

    /**
     * The response is stored first so onSaveInstanceState() can persist it. Error codes then clear
     * it so it is not replayed by onResume() or onMapReady(). Codes not listed keep it stored and
     * leave the layout unchanged.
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

                // This cast holds for restored state, because onRestoreInstanceState() always
                // rebuilds the response as ResponseWS.
                ResponseWS responseWS = (ResponseWS) response;
                List<Comercio> comercios = responseWS.getExtra().getComercios();
                ArrayList<com.google.android.gms.maps.model.f_2> markers = new ArrayList<>();

                for (Comercio r : comercios) {

                    // Entries with a null or empty coordinate are skipped. A non-numeric
                    // coordinate makes Float.valueOf throw, which ends the whole loop.
                    if (r.getLatitud() != null && r.getLongitud() != null && !r.getLatitud().isEmpty() && !r.getLongitud().isEmpty()) {
                        com.google.android.gms.maps.model.f_2 markerOptions = new com.google.android.gms.maps.model.f_2();
                        markerOptions.b1(new LatLng(Float.valueOf(r.getLatitud()), Float.valueOf(r.getLongitud())));
                        markerOptions.c1(r.toString());

                        PicassoMarker marker = new PicassoMarker(markerOptions);
                        x creator = t.q(this).l(preference.getUrlCore() + "/images/" + r.getMarkerColor());
                        creator.j(78, 91);
                        creator.g(marker);

                        // The options are added whether or not their image has loaded. Any icon
                        // set later changes this same object.
                        markers.add(markerOptions);
                    }
                }

                fragment.setmMarkers(markers);
                fragment.armarMapa(mMap);
        }
    }

    /**
     * All three views are hidden first, so at most one is visible afterwards.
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
        mFusedLocationClient.r(locRequest, mLocationCallback, null);
    }

    /**
     * Every location in a batch moves the camera, so the last one decides where it ends up.
     */
    private void updateUI(Location l) {
        CameraPosition.a_2 builder = new CameraPosition.a_2();
        builder.c(new LatLng(l.getLatitude(), l.getLongitude()));
        builder.e(15f);
        CameraPosition cameraPosition = builder.b();
        mMap.d(b_2.a(cameraPosition));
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
        // Only RESULT_OK starts updates. If the user cancels, updates stay off.
        if (requestCode == PETICION_CONFIG_UBICACION) {
            if (resultCode == RESULT_OK) {
                startLocationUpdates();
            }
        }
    }

    @Override
    public void onCancelled() {
        showLayout();
    }

    /**
     * Without the permission, the same map setup runs from onRequestPermissionsResult() once it is
     * granted.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

        if (checkPermission()) {
            mMap.e(true);
            mMap.f(new c_2.a_2() {
                @Override
                public boolean onMyLocationButtonClick() {
                    if (apiClient != null) {
                        enableLocationUpdates();
                    }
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
        municipio = preference.getMunicipio();
        usuario = preference.getUsuario();

        // Encontramos los elementos de la vista
        mProgressView = findViewById(R.id.progress_bar);
        mErrorConexionView = findViewById(R.id.error_conexion_layout);
        mFormView = findViewById(R.id.fragment_container);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();

        // The task fragment is looked up by tag so a running task is reused across recreation. A
        // new one is added only if none exists.
        mTaskFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);

        if (mTaskFragment == null) {
            mTaskFragment = new SEMFragmentTask();
            tx.add(mTaskFragment, TAG_TASK_FRAGMENT);
        }

        // On a new activity instance this field is always null. A new map fragment is therefore
        // created and replaces whatever the container holds.
        if (fragment == null) {
            fragment = (MapFragment) Fragment.instantiate(getApplicationContext(), MapFragment.class.getName());
            fragment.getMapAsync(this);
        }

        tx.replace(R.id.fragment_container, fragment);
        // Adding the task fragment and replacing the map fragment are committed together in one
        // transaction.
        tx.commit();

        mFusedLocationClient = l.a(this);
        mLocationCallback = new j() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                for (Location location : locationResult.l()) {
                    updateUI(location);
                }
            }
        };

        f_2.a_2 builder = new f_2.a_2(this);
        builder.f(this, this);
        builder.b(this);
        builder.a(l.c);
        apiClient = builder.c();
    }

    @Override
    public void onConnectionFailed(@NonNull b.b.a.a.c.b_2 connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
        updateUI(location);
    }

    @Override
    public void onMapReady(c_2 googleMap) {
        mMap = googleMap;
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
        showLayout();
    }

    @Override
    public void onProgressUpdate(int percent) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, matching the single permission requested in
        // askPermission(). If it is denied, nothing happens.
        if (requestCode == PETICION_PERMISO_LOCALIZACION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Without a map there is nothing to configure.
            if (mMap == null) return;
            mMap.e(true);
            mMap.f(new c_2.a_2() {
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
            String response = savedInstanceState.getString("response");
            if (response != null)
                setResponse(JsonUtils.gson().fromJson(response, ResponseWS.class));

            mRequestingLocationUpdates = savedInstanceState.getBoolean("mRequestingLocationUpdates");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restores the view that matches the current layout code before any replay or new fetch.
        showLayout();

        if (getResponse() != null) {
            recibirRespuesta(getResponse());
        }

        // A new fetch starts only when the task fragment has no task. A task kept across
        // recreation is not restarted.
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
            // Stored as JSON and read back in onRestoreInstanceState().
            savedInstanceState.putString("response", JsonUtils.gson().toJson(getResponse()));
        }

        savedInstanceState.putBoolean("mRequestingLocationUpdates", mRequestingLocationUpdates);
    }

    @Override
    public void realizarOperacion(Task task) {
        getComercios();
    }

    public void reintentar(View view) {
        // With no task in the fragment, the retry does nothing.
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
     * Wraps marker options so a loaded bitmap becomes their icon. A failed load leaves the options
     * without an icon.
     */
    public class PicassoMarker implements c0 {
        com.google.android.gms.maps.model.f_2 mMarker;

        PicassoMarker(com.google.android.gms.maps.model.f_2 markerOptions) {
            mMarker = markerOptions;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof PicassoMarker) {
                com.google.android.gms.maps.model.f_2 marker = ((PicassoMarker) o).mMarker;
                return mMarker.equals(marker);
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            return mMarker.hashCode();
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, t.e_2 from) {
            mMarker.X0(com.google.android.gms.maps.model.b_2.b(bitmap));
        }
    }
}
