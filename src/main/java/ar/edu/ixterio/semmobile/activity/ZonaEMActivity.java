/*
 * Shows the municipality's parking zones as colored polygons on a map, with a bottom sheet that
 * lists each zone as a card, and can follow the device location. On resume it asks the task
 * fragment to fetch the polygons using the stored user and the municipality's URL. The task
 * callbacks switch between progress, content and error layouts, and a response with code 130 is
 * turned into polygon options that are handed to the map fragment. The response is kept in a
 * field, saved as JSON across recreation and replayed in onMapReady, so polygons are drawn even
 * when the map becomes ready after the data. Location updates start from the my-location button
 * after a settings check, stop in onPause and restart in onResume while the flag is set.
 */
package ar.edu.ixterio.semmobile.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.fragment.MapPolygonFragment;
import ar.edu.ixterio.semmobile.fragment.SEMFragmentTask;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.ResponseWS;
import ar.edu.ixterio.semmobile.model.Segmento;
import ar.edu.ixterio.semmobile.model.Usuario;
import ar.edu.ixterio.semmobile.tasks.Task;
import ar.edu.ixterio.semmobile.tasks.TaskCallbacks;
import ar.edu.ixterio.semmobile.util.JsonUtils;
import ar.edu.ixterio.semmobile.util.SEMUtil;

import com.google.android.gms.tasks.OnFailureListener;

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
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own callback for the task fragment, the map, location results and the
 * GoogleApiClient connection, so every result arrives on this instance.
 */
public class ZonaEMActivity extends AppCompatActivity implements TaskCallbacks, OnMapReadyCallback, LocationListener,
        GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {

    /**
     * Null until onMapReady; recibirRespuesta, seleccionarZona and updateUI draw on it or move its
     * camera.
     */
    private GoogleMap mMap;

    /**
     * Task fragment found or added under TAG_TASK_FRAGMENT; its current task decides whether
     * onResume fetches again and what reintentar repeats.
     */
    private SEMFragmentTask mFormFragment;

    private static final String TAG_TASK_FRAGMENT = "zona_em_fragment";

    private View mProgressView;
    private View mFormView;
    private View mErrorConexionView;
    /**
     * Last response received; after code 130 it is a ResponseWS whose segments seleccionarZona
     * searches, and the error codes reset it to null.
     */
    private ResponseHttp response;

    private Usuario usuario;
    private Municipio municipio;

    private SharedPreference preference;

    /**
     * Request codes that onRequestPermissionsResult and onActivityResult match against.
     */
    private static final int PETICION_PERMISO_LOCALIZACION = 101;
    private static final int PETICION_CONFIG_UBICACION = 201;
    /**
     * Built by enableLocationUpdates; startLocationUpdates reuses it, so it must be set before
     * that call.
     */
    private LocationRequest locRequest;

    private GoogleApiClient apiClient;
    private LinearLayout listView;
    private MapPolygonFragment fragment;

    /***
     * Proveedor de localizaciones
     */
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Callback de las actualizaciones
     */
    private LocationCallback mLocationCallback;
    /**
     * Set true once the location settings check passes; saved with the instance state so onResume
     * restarts updates after recreation.
     */
    private Boolean mRequestingLocationUpdates = false;


    /**
     * Which view showLayout displays: 0 progress, 1 content, 3 connection error; starts as
     * content.
     */
    private int layout = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zona_em);
        Toolbar toolbar = (Toolbar) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        preference = new SharedPreference(this);
        usuario = preference.getUsuario();
        municipio = preference.getMunicipio();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Reuses a task fragment already registered under the tag instead of adding a second one,
        // so its task is kept.
        mFormFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);

        if (mFormFragment == null) {
            mFormFragment = new SEMFragmentTask();
            ft.add(mFormFragment, TAG_TASK_FRAGMENT);
        }

        // The field is null on every fresh instance, so a new map fragment is created and replaces
        // whatever the container holds; getMapAsync makes onMapReady fire on this activity.
        if (fragment == null) {
            fragment = (MapPolygonFragment) Fragment.instantiate(getApplicationContext(), MapPolygonFragment.class.getName());
            fragment.getMapAsync(this);
        }

        ft.replace(R.id.fragment_container, fragment);
        ft.commit();

        mProgressView = findViewById(R.id.progress_bar);
        mErrorConexionView = findViewById(R.id.error_conexion_layout);
        mFormView = findViewById(R.id.contenido);
        listView = (LinearLayout) findViewById(R.id.zonas);
        NestedScrollView nestedScrollView = (NestedScrollView) findViewById(R.id.bottomSheet);
        final BottomSheetBehavior bsb = BottomSheetBehavior.from(nestedScrollView);
        TextView titulo = (TextView)findViewById(R.id.tituloZonaEM);
        // Tapping the title expands a collapsed sheet and collapses it from any other state.
        titulo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bsb.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    bsb.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    bsb.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // A result may carry several fixes; the camera ends on the last one.
                for (Location location : locationResult.getLocations()) {
                    updateUI(location);
                }
            }
        };

        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        // enableAutoManage ties connecting and disconnecting to this activity's lifecycle and
        // reports failures to onConnectionFailed; onConnected then sets up the my-location layer.
        builder.enableAutoManage(this, this);
        builder.addConnectionCallbacks(this);
        builder.addApi(LocationServices.API);
        apiClient = builder.build();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the stored layout first; getPoligonos switches to progress only when no task is
        // held yet.
        showLayout();
        if (this.mFormFragment.getmTask() == null) {
            getPoligonos();
        }

        if (mRequestingLocationUpdates){
            enableLocationUpdates();
        }
    }

    /**
     * Hides all three views and then shows the one for the layout value; any value other than 0, 1
     * or 3 leaves all of them hidden.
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

    private void getPoligonos() {
        // Only sets the value; onPreExecute calls showLayout to actually display the progress
        // view.
        setLayout(0);
        HashMap<String, Object> params = new HashMap<>();
        params.put("usuario", usuario);
        // municipio comes from preferences in onCreate and must not be null here.
        params.put("urlSem", municipio.getUrlSem());
        mFormFragment.start(Task.GET_POLIGONOS, params);
        Log.d(ZonaEMActivity.class.getCanonicalName(), "start -> " + Task.GET_POLIGONOS);
    }

    @Override
    public void realizarOperacion(Task task) {
        // Only GET_POLIGONOS is handled; a null task or any other task does nothing.
        if (task != null) {
            switch (task) {
                case GET_POLIGONOS:
                    this.getPoligonos();
                    break;
            }
        }
    }

    @Override
    public void onPreExecute() {
        // Displays the layout set before the start, normally progress from getPoligonos.
        this.showLayout();

    }

    @Override
    public void onProgressUpdate(int percent) {
    }

    @Override
    public void onCancelled() {
        // Re-shows the stored layout, which may still be progress because nothing changes it here.
        this.showLayout();
    }

    @Override
    public void onPostExecute(ResponseHttp response) {
        this.recibirRespuesta(response);
    }

    private void recibirRespuesta(ResponseHttp response) {
        // Stored before the switch so onMapReady and onSaveInstanceState can replay it; codes not
        // listed keep it stored and leave the layout unchanged.
        this.setResponse(response);
        Log.d(ZonaEMActivity.class.getCanonicalName(), "ERROR CODE -> " + response.getErrorCode());
        switch (response.getErrorCode()) {
            // Code 130 is the only case that casts to ResponseWS and builds the map and the list.
            case 130: {
                setLayout(1);
                this.showLayout();
                ResponseWS ws = (ResponseWS) response;
                List<Segmento> segmentoses = ws.getExtra().getSegmentos();
                //Construir poligonos
                //Recorro segmentos y localizo los index de las lineas donde comienza cada nuevo poligono
                //Este array puede ser distinto entre segmentos
                ArrayList<com.google.android.gms.maps.model.PolygonOptions> lines = new ArrayList<>();
                // Clears previous cards so a replayed response does not duplicate them.
                listView.removeAllViews();
                for (Segmento segmento : segmentoses) {
                    List<Integer> indexLineaInicialPoligono = new ArrayList<>();
                    for (int i = 0; i < segmento.getLineas().size(); i++) {
                        if (segmento.getLineas().get(i).getPosicion().equals(0)) {
                            indexLineaInicialPoligono.add(i);
                        }
                    }
                    //Recorro nuevamente y creo los poligonos uno al lado del otro
                    com.google.android.gms.maps.model.PolygonOptions line = null;
                    // Lines before the first posicion 0 are skipped because line is still null.
                    for (int i = 0; i < segmento.getLineas().size(); i++) {
                        if (indexLineaInicialPoligono.contains(i)) {
                            if (line != null) {
                                // Closes the previous polygon by repeating its first point before
                                // the next one starts.
                                line.add(line.getPoints().get(0));
                                line.strokeWidth(2f);
                                line.strokeColor(Color.parseColor(segmento.getColor()));
                                // Prefixes alpha 33 hex to the color, so #FF0000 becomes
                                // #33FF0000, a fill with alpha 51 of 255; this parses only when
                                // the segment color is #RRGGBB.
                                line.fillColor(Color.parseColor(segmento.getColor().replace("#", "#33")));
                                lines.add(line);
                            }
                            line = new com.google.android.gms.maps.model.PolygonOptions();
                            line.add(new LatLng(segmento.getLineas().get(i).getLat(), segmento.getLineas().get(i).getLng()));
                        } else {
                            if (line != null) {
                                line.add(new LatLng(segmento.getLineas().get(i).getLat(), segmento.getLineas().get(i).getLng()));
                            }
                        }
                    }
                    // Finishes the segment's last polygon, which no later start index would close.
                    if (line != null) {
                        line.add(line.getPoints().get(0));
                        line.strokeWidth(2f);
                        line.strokeColor(Color.parseColor(segmento.getColor()));
                        line.fillColor(Color.parseColor(segmento.getColor().replace("#", "#33")));
                        lines.add(line);
                    }
                    // Adds one card per segment, even when the segment produced no polygon.
                    listView.addView(this.zonaCardView(segmento.getNombre(), segmento.getHorarios(), segmento.getColor()));
                }
                // Polygons from all segments go to the map fragment in one list, and armarMapa
                // draws them on mMap.
                fragment.setmLines(lines);
                fragment.armarMapa(mMap);
                break;
            }
            // Codes -1, -2 and 7 all drop the response and show the connection error view, from
            // which reintentar can repeat the task.
            case -1: {
                this.setResponse(null);
                setLayout(3);
                this.showLayout();
                break;
            }
            case -2: {
                this.setResponse(null);
                setLayout(3);
                this.showLayout();
                break;
            }
            case 7: {
                this.setResponse(null);
                setLayout(3);
                this.showLayout();
                break;
            }
            case 11: {
                // Code 11 passes the server's message to SEMUtil.cerrarSesion and changes no
                // layout.
                SEMUtil.cerrarSesion(this,response.getMessageError());
                break;
            }
        }
    }

    /**
     * segmento is the zone name; it is shown in the text and used as the key for seleccionarZona
     * on click.
     */
    private CardView zonaCardView(final String segmento, String horarios, String color) {
        CardView card = new CardView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        card.setLayoutParams(params);
        card.setRadius(5);
        card.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
        card.setCardElevation(5);
        card.setUseCompatPadding(true);


        TextView mont = new TextView(this);
        mont.setLayoutParams(params);
        // setPadding and setCompoundDrawablePadding take pixels, not dp.
        mont.setPadding(16, 16, 16, 16);
        // The single-argument setTextAppearance exists from API 23; older versions need the
        // overload that takes a Context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mont.setTextAppearance(R.style.TextAppearance_AppCompat_Subhead);
        } else {
            mont.setTextAppearance(ZonaEMActivity.this, R.style.TextAppearance_AppCompat_Subhead);
        }

        // A 25 by 25 circle in the segment color, shown to the left of the text.
        Drawable d = SEMUtil.drawCircle(25, 25, Color.parseColor(color));

        mont.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
        mont.setCompoundDrawablePadding(16);
        // desc_zona_em is a format string that takes the name and then the schedule; the result is
        // rendered as HTML.
        mont.setText(SEMUtil.fromHtml(String.format(getString(R.string.desc_zona_em), segmento, horarios)));
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seleccionarZona(segmento);
            }
        });
        card.addView(mont);


        return card;

    }

    /**
     * Centers the camera at zoom 16 on the first line point of the segment whose name matches; if
     * several match, the last one wins. Requires response to be a ResponseWS and mMap to be set.
     */
    @SuppressWarnings("unchecked")
    private void seleccionarZona(String zona) {
        ResponseWS ws = (ResponseWS) response;
        List<Segmento> segmentoses = ws.getExtra().getSegmentos();
        for (Segmento segmento : segmentoses) {
            if (segmento.getNombre().equals(zona)) {
                com.google.android.gms.maps.model.CameraPosition.Builder builder = new com.google.android.gms.maps.model.CameraPosition.Builder();
                builder.target(new LatLng(segmento.getLineas().get(0).getLat(), segmento.getLineas().get(0).getLng()));
                builder.zoom(16f);
                com.google.android.gms.maps.model.CameraPosition cameraPosition = builder.build();
                mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            }

        }

    }

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public SharedPreference getPreference() {
        return preference;
    }

    public void setPreference(SharedPreference preference) {
        this.preference = preference;
    }

    public ResponseHttp getResponse() {
        return response;
    }

    /**
     * Overrides an inherited method, so the response field can also be set outside
     * recibirRespuesta.
     */
    @Override
    public void setResponse(ResponseHttp response) {
        this.response = response;
    }

    public Municipio getMunicipio() {
        return municipio;
    }

    public void setMunicipio(Municipio municipio) {
        this.municipio = municipio;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    /**
     * Repeats the task the fragment holds; nothing happens when it holds none.
     */
    public void reintentar(View v) {
        if (this.mFormFragment.getmTask() != null) {
            this.realizarOperacion(this.mFormFragment.getmTask());
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Replays a response that arrived or was restored before the map existed, so polygons and
        // cards are rebuilt once drawing is possible.
        mMap = googleMap;
        if (this.getResponse() != null) {
            recibirRespuesta(this.getResponse());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops updates on every pause; mRequestingLocationUpdates keeps its value so onResume can
        // restart them.
        disableLocationUpdates();
    }

    @Override
    public void onConnectionFailed(@NonNull com.google.android.gms.common.ConnectionResult connectionResult) {

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Without the fine location permission it asks for it, and a grant in
        // onRequestPermissionsResult repeats the same setup; if mMap is still null, the
        // my-location layer is not set up here.
        if (checkPermission()) {
            if (this.mMap != null) {
                this.mMap.setMyLocationEnabled(true);
                this.mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                    @Override
                    public boolean onMyLocationButtonClick() {
                        // EnableGps
                        if (apiClient != null) {
                            enableLocationUpdates();
                        }
                        // Returning false lets the map also run its default move to the user's
                        // location.
                        return false;
                    }
                });
            }
        } else {
            askPermission();
        }
    }


    @SuppressLint("RestrictedApi")
    private void enableLocationUpdates() {
        // Builds a fresh request on each call, with updates every 2000 ms and none faster than
        // 1000 ms.
        locRequest = new LocationRequest();
        locRequest.setInterval(2000);
        locRequest.setFastestInterval(1000);
        locRequest.setPriority(100); // alta precision
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locRequest);
        LocationSettingsRequest locationSettingsRequest = builder.build();

        com.google.android.gms.tasks.Task<LocationSettingsResponse> locationSettingsResponse =
                LocationServices.getSettingsClient(this).checkLocationSettings(locationSettingsRequest);

        // When the settings are not met but can be resolved, the system dialog opens and its
        // answer arrives in onActivityResult under PETICION_CONFIG_UBICACION; other failures do
        // nothing.
        locationSettingsResponse.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (e instanceof com.google.android.gms.common.api.ResolvableApiException) {
                    try {
                        com.google.android.gms.common.api.ResolvableApiException apiException =
                                ((com.google.android.gms.common.api.ResolvableApiException) e);
                        apiException.startResolutionForResult(ZonaEMActivity.this, PETICION_CONFIG_UBICACION);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // No se puede ejecutar el Intent para arreglar configuración
                    }
                }
            }

        });

        // Settings already satisfy the request, so updates start at once without a dialog.
        locationSettingsResponse.addOnSuccessListener(this, new com.google.android.gms.tasks.OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                mRequestingLocationUpdates = true;
                startLocationUpdates();
            }
        });

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because askPermission requests a single permission; a
        // denial does nothing.
        if (requestCode == PETICION_PERMISO_LOCALIZACION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (this.mMap != null) {
                this.mMap.setMyLocationEnabled(true);
                this.mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                    @Override
                    public boolean onMyLocationButtonClick() {
                        // EnableGps
                        if (apiClient != null) {
                            enableLocationUpdates();
                        }
                        return false;
                    }
                });
            }
        }
    }


    private void askPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                PETICION_PERMISO_LOCALIZACION);
    }

    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return result == PackageManager.PERMISSION_GRANTED;
    }


    @Override
    public void onLocationChanged(Location location) {
        updateUI(location);
    }

    private void updateUI(Location loc) {

        // Moves the camera without animation to the fix at zoom 15, so every update recenters the
        // map.
        com.google.android.gms.maps.model.CameraPosition.Builder builder = new com.google.android.gms.maps.model.CameraPosition.Builder();
        builder.target(new LatLng(loc.getLatitude(), loc.getLongitude()));
        builder.zoom(15f);
        com.google.android.gms.maps.model.CameraPosition cameraPosition = builder.build();
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PETICION_CONFIG_UBICACION:
                switch (resultCode) {
                    // Approval starts updates with the locRequest built by the
                    // enableLocationUpdates call that opened the dialog; cancelling leaves them
                    // off.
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

    private void startLocationUpdates() {
        // Registers mLocationCallback, the same instance that disableLocationUpdates removes.
        mFusedLocationClient.requestLocationUpdates(locRequest,
                mLocationCallback,
                null /* Looper */);
    }

    private void disableLocationUpdates() {
        // Removal matches on the callback instance, so it must be the one registered in
        // startLocationUpdates.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (this.getResponse() != null) {
            // The response is saved as a JSON string through Gson rather than as an object in the
            // bundle.
            outState.putString("response", JsonUtils.gson().toJson(this.getResponse()));
        }
        outState.putBoolean("mRequestingLocationUpdates", mRequestingLocationUpdates);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            String reponse = savedInstanceState.getString("response");
            if (reponse != null) {
                // Always deserialized as ResponseWS, the type that recibirRespuesta and
                // seleccionarZona cast to; onMapReady then replays it.
                this.setResponse(JsonUtils.gson().fromJson(reponse, ResponseWS.class));
            }
            // Restoring the flag lets the following onResume restart location updates.
            mRequestingLocationUpdates = savedInstanceState.getBoolean("mRequestingLocationUpdates");
        }
    }
}
