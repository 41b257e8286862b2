/*
 * Shows parking sensors as markers on a Google map with a bottom-sheet list, and centers the
 * camera on the device's position when asked. onResume starts a fetch when the retained task
 * fragment holds no task. getSensores rebuilds the map fragment, sets the progress layout and
 * starts GET_SENSORES with the stored user, the municipality URL and the free-only flag. The task
 * reports back through the TaskCallbacks methods, and recibirRespuesta picks the layout that
 * showLayout displays, drawing markers and filling the list on success. Location updates start
 * only after the settings check in enableLocationUpdates passes, stop in onPause, and the response
 * and updates flag survive recreation through the saved-state bundle.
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
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.adapter.sensor.SensorAdapter;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.fragment.MapFragment;
import ar.edu.ixterio.semmobile.fragment.SEMFragmentTask;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.ResponseWS;
import ar.edu.ixterio.semmobile.model.Sensor;
import ar.edu.ixterio.semmobile.model.Usuario;
import ar.edu.ixterio.semmobile.tasks.Task;
import ar.edu.ixterio.semmobile.tasks.TaskCallbacks;
import ar.edu.ixterio.semmobile.util.JsonUtils;
import ar.edu.ixterio.semmobile.util.SEMUtil;

import com.google.android.gms.tasks.OnFailureListener;
import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements TaskCallbacks so the retained SEMFragmentTask can report start, result, cancel and
 * retry. The map and location interfaces let the same instance receive the GoogleMap, API-client
 * connection events and location fixes.
 */
public class MapaSensoresActivity extends AppCompatActivity implements TaskCallbacks,
                                                                      OnMapReadyCallback,
                                                                      GoogleApiClient.OnConnectionFailedListener,
                                                                      GoogleApiClient.ConnectionCallbacks,
                                                                      LocationListener {

  /**
   * setupMap looks the task fragment up under this tag, so a task retained across recreation is
   * reused instead of duplicated.
   */
  private static final String
      TAG_TASK_FRAGMENT = "task_fragment";
  /**
   * Request code for the fine-location permission dialog, matched in onRequestPermissionsResult.
   */
  private static final int
      PETICION_PERMISO_LOCALIZACION = 101;
  /**
   * Request code for the location-settings resolution dialog, matched in onActivityResult.
   */
  private static final int
      PETICION_CONFIG_UBICACION = 201;
  /**
   * Set only in onMapReady and null until the map fragment delivers it, which is why onConnected
   * and onRequestPermissionsResult check it first.
   */
  private GoogleMap mMap;
  private Usuario usuario;
  private Municipio municipio;
  private RecyclerView mSensorRecyclerView;
  private LinearLayoutManager mLinearLayoutManager;
  private SensorAdapter mSensorAdapter;
  private SharedPreference preference;
  private SwitchCompat switchSensoresLibres;
  /**
   * Last task result; written to the instance state as JSON and cleared on connection errors, so a
   * failed result is not saved.
   */
  private ResponseHttp response;
  private SEMFragmentTask mTaskFragment;
  private View mProgressView;
  private View mErrorConexionView;
  private View mFormView;
  /**
   * Selects the view that showLayout makes visible: 0 progress, 1 map container, 3
   * connection-error layout. Any other value hides all three.
   */
  private int layout = 1;
  /**
   * Replaced by a new MapFragment on each setupMap call; addMarkers hands it the markers to draw.
   */
  private MapFragment fragment;
  private GoogleApiClient apiClient;
  private FusedLocationProviderClient mFusedLocationClient;
  private LocationRequest locRequest;
  private LocationCallback mLocationCallback;
  /**
   * Set once the location settings are satisfied; saved across recreation so onResume can restart
   * updates.
   */
  private Boolean mRequestingLocationUpdates = false;

  public MapaSensoresActivity() {
  }

  /**
   * Creates one marker for each sensor that has both latitude and longitude and skips the rest.
   * The full list, skipped sensors included, still goes to updateSensorData, so the title count
   * can include sensors with no marker.
   */
  private void addMarkers(List<Sensor> sensores) {
    ArrayList<com.google.android.gms.maps.model.MarkerOptions> markers = new ArrayList<>();
    for (Sensor sensor : sensores) {
      if (sensor.getLatitud() != null && sensor.getLongitud() != null) {
        com.google.android.gms.maps.model.MarkerOptions marker = new com.google.android.gms.maps.model.MarkerOptions();
        marker.position(new LatLng(sensor.getLatitud(), sensor.getLongitud()));
        // verde si el sensor está libre, rojo si está ocupado
        marker.icon(BitmapDescriptorFactory.defaultMarker(sensor.isFree() ? 120.0F : 0.0F));
        marker.title(sensor.toString());
        markers.add(marker);
      }
    }
    // The markers must reach the fragment before armarMapa draws them on mMap.
    fragment.setmMarkers(markers);
    fragment.armarMapa(mMap);
    updateSensorData(sensores);
  }

  private void askPermission() {
    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PETICION_PERMISO_LOCALIZACION);
  }

  /**
   * Checks only fine location; onConnected calls askPermission when this returns false.
   */
  private boolean checkPermission() {
    return (ContextCompat.checkSelfPermission(this,
                                              Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED);
  }

  /**
   * Looks up views, so it must run after setContentView. It puts the sensor list in the bottom
   * sheet, lets the title toggle the sheet, and makes the switch refetch.
   */
  private void configureNestedListView() {

    mSensorRecyclerView = (RecyclerView) findViewById(R.id.sensoresView);

    mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    mSensorAdapter = new SensorAdapter(this);
    mSensorRecyclerView.setLayoutManager(mLinearLayoutManager);
    mSensorRecyclerView.setAdapter(mSensorAdapter);

    View bottomSheet = findViewById(R.id.bottomSheet);
    final BottomSheetBehavior<View> bsb = BottomSheetBehavior.from((NestedScrollView) bottomSheet);

    TextView tituloSensoresEM = (TextView) findViewById(R.id.tituloSensoresEM);
    tituloSensoresEM.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Any state other than collapsed, including dragging or settling, collapses the sheet on
        // tap.
        if (bsb.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
          bsb.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
          bsb.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
      }
    });

    switchSensoresLibres = findViewById(R.id.switch_sensores_libres);
    switchSensoresLibres.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each toggle runs a full fetch and map rebuild, with isChecked sent as the onlyFree
        // parameter.
        getSensores(isChecked);
      }
    });
  }

  /**
   * Unregisters the same mLocationCallback instance that startLocationUpdates registered.
   */
  private void disableLocationUpdates() {
    mFusedLocationClient.removeLocationUpdates(mLocationCallback);
  }

  /**
   * Builds a request with a 2000 ms interval and a 1000 ms fastest interval, then asks the
   * settings client whether the device meets it. On success, updates start at once. On a
   * resolvable failure the system dialog opens and its outcome arrives in onActivityResult. Any
   * other failure leaves updates off.
   */
  @SuppressLint("RestrictedApi")
  private void enableLocationUpdates() {
    locRequest = new LocationRequest();
    locRequest.setInterval(2000);
    locRequest.setFastestInterval(1000);
    locRequest.setPriority(100);
    LocationSettingsRequest.Builder locationRequestBuilder = new LocationSettingsRequest.Builder();
    locationRequestBuilder.addLocationRequest(locRequest);
    LocationSettingsRequest locationRequest = locationRequestBuilder.build();
    com.google.android.gms.tasks.Task<LocationSettingsResponse> settingsTask = LocationServices.getSettingsClient(this).checkLocationSettings(locationRequest);
    settingsTask.addOnSuccessListener(this, new com.google.android.gms.tasks.OnSuccessListener<LocationSettingsResponse>() {
          @Override
          public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
            // Setting the flag first lets a later onResume call this method again after the app
            // returns from the background.
            mRequestingLocationUpdates = true;
            startLocationUpdates();
          }
        });
    settingsTask.addOnFailureListener(this, new OnFailureListener() {
      @Override
      public void onFailure(@NonNull Exception e) {
        if (e instanceof com.google.android.gms.common.api.ResolvableApiException) {
          /*
           * Mostrará un diálogo del sistema para habilitar GPS.
           */
          try {
            com.google.android.gms.common.api.ResolvableApiException apiException = (com.google.android.gms.common.api.ResolvableApiException) e;
            apiException
                .startResolutionForResult(MapaSensoresActivity.this, PETICION_CONFIG_UBICACION);
          } catch (IntentSender.SendIntentException sendEx) {
            // Ignorar error.
          }
        }
      }
    });
  }

  /**
   * setupMap also assigns mTaskFragment, which the start call below needs. Layout 0 is only stored
   * here and becomes visible when the task calls onPreExecute, which runs showLayout.
   */
  private void getSensores(Boolean filtro) {
    setupMap();
    setLayout(0);
    HashMap<String, Object> parametros = new HashMap<>();
    parametros.put("usuario", getUsuario());
    parametros.put("urlSem", getMunicipio().getUrlSem());
    parametros.put("onlyFree", filtro);
    mTaskFragment.start(Task.GET_SENSORES, parametros);
    Log.d(MapaSensoresActivity.class.getCanonicalName(), "start -> " + Task.GET_SENSORES);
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

  /**
   * Only the settings-resolution request is handled. Accepting the dialog starts updates as the
   * success branch of enableLocationUpdates does, and locRequest was already built there.
   * Cancelling leaves the flag unchanged.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == PETICION_CONFIG_UBICACION) {
      if (resultCode == RESULT_OK) {
        mRequestingLocationUpdates = true;
        startLocationUpdates();
      }
    }
  }

  /**
   * Shows the layout that was last set and does not change it.
   */
  @Override
  public void onCancelled() {
    showLayout();
  }

  /**
   * With permission and a ready map, turns on the my-location layer and routes button taps to
   * enableLocationUpdates. Without permission it asks, and onRequestPermissionsResult repeats the
   * same setup. If the map is not ready yet, nothing is set up here.
   */
  @Override
  public void onConnected(@Nullable Bundle bundle) {
    if (this.checkPermission()) {
      if (mMap == null) {
        return;
      }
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

    } else {
      askPermission();
    }
  }

  @Override
  public void onConnectionFailed(@NonNull com.google.android.gms.common.ConnectionResult connectionResult) {
  }

  @Override
  public void onConnectionSuspended(int i) {
  }

  /**
   * The steps run in order: views are looked up after setContentView, preferences load before any
   * fetch, and the fused client and callback exist before the API client connects, because
   * onConnected and onResume can lead to location calls.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mapa_sensores);

    Toolbar toolbar = (Toolbar) findViewById(R.id.appbar);
    setSupportActionBar(toolbar);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    configureNestedListView();

    preference = new SharedPreference(this);
    municipio = preference.getMunicipio();
    usuario = preference.getUsuario();
    mProgressView = findViewById(R.id.progress_bar);
    mErrorConexionView = findViewById(R.id.error_conexion_layout);
    mFormView = findViewById(R.id.fragment_container);

    // Adds the task fragment and map fragment; getMapAsync later delivers the map to onMapReady.
    setupMap();


    mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

    // One result may carry several fixes, and each one moves the camera, so the last fix decides
    // the final view.
    mLocationCallback = new LocationCallback() {
      @Override
      public void onLocationResult(LocationResult locationResult) {
        for (Location location : locationResult.getLocations()) {
          updateUI(location);
        }
      }
    };

    GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
    // enableAutoManage ties the client's connection to this activity's lifecycle and sends
    // failures to onConnectionFailed.
    builder.enableAutoManage(this, this);
    builder.addConnectionCallbacks(this);
    builder.addApi(LocationServices.API);
    apiClient = builder.build();
  }

  @Override
  public void onLocationChanged(Location location) {
    updateUI(location);
  }

  @Override
  public void onMapReady(GoogleMap map) {
    mMap = map;
  }

  @Override
  protected void onPause() {
    super.onPause();
    // mRequestingLocationUpdates is left set, so onResume can turn updates back on.
    disableLocationUpdates();
  }

  @Override
  public void onPostExecute(ResponseHttp response) {
    recibirRespuesta(response);
  }

  @Override
  public void onPreExecute() {
    showLayout();
  }

  @Override
  public void onProgressUpdate(int percent) {
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
    // Only a granted fine-location request continues. A denial, or an empty result from a
    // cancelled dialog, leaves the my-location layer off.
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == PETICION_PERMISO_LOCALIZACION &&
        grantResults.length > 0
        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      if (mMap != null) {
        //Habilita el servicio de detección de ubicación a través de la posición de red/gps.
        mMap.setMyLocationEnabled(true);
        //Esta función procesará el evento de click sobre el botón "Mi ubicación".
        mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
          @Override
          public boolean onMyLocationButtonClick() {
            if (apiClient != null) {
              //solicitar a la API la mejor posición actual
              enableLocationUpdates();
            }
            //devolver false para indicar que también se ejecute el evento onClick por defecto
            return false;
          }
        });
      }
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    if (savedInstanceState != null) {
      String jsonResponse = savedInstanceState.getString("response");
      if (jsonResponse != null) {
        ResponseWS response = JsonUtils.gson().fromJson(jsonResponse,
                                                                            ResponseWS.class);
        setResponse(response);
      }
      mRequestingLocationUpdates = savedInstanceState.getBoolean("mRequestingLocationUpdates");
    }

  }

  @Override
  protected void onResume() {
    super.onResume();
    showLayout();
    if (mTaskFragment.getmTask() == null) {
      getSensores(false);
    }
    if (mRequestingLocationUpdates) {
      enableLocationUpdates();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    if (getResponse() != null) {
      outState.putString("response", JsonUtils.gson().toJson(getResponse()));
    }
    outState.putBoolean("mRequestingLocationUpdates", mRequestingLocationUpdates);

  }

  /**
   * Ignores the given task and refetches with the switch's current state.
   */
  @Override
  public void realizarOperacion(Task task) {
    getSensores(switchSensoresLibres.isChecked());
  }

  /**
   * Stores the response, then branches on its error code. 209 shows the map and draws the sensors.
   * -2, -1 and 7 drop the response and show the error layout. 11 passes the message to
   * SEMUtil.cerrarSesion. Any other code keeps the response and leaves the layout as it was.
   */
  private void recibirRespuesta(ResponseHttp response) {
    setResponse(response);
    Log.d(MapaSensoresActivity.class.getCanonicalName(), "ERROR CODE -> " + response.getErrorCode());
    switch (response.getErrorCode()) {
      case 209:
        setLayout(1);
        showLayout();
        // A 209 response is read as a ResponseWS whose extra supplies the sensor list.
        addMarkers(((ResponseWS) response).getExtra().getSensors());
        break;
      case -2:
      case -1:
      case 7:
        // errores de conexión: se muestra la vista para reintentar
        setResponse(null);
        setLayout(3);
        showLayout();
        break;
      case 11:
        SEMUtil.cerrarSesion(this, response.getMessageError());
        break;
    }

  }

  public void reintentar(View view) {
    // A retry happens only when a task exists. realizarOperacion refetches with the filter the
    // switch shows.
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
   * The task fragment is added only if the tag lookup finds none, so one instance outlives
   * recreation. The map fragment is always new and replaces the container's content, so earlier
   * markers go with the old fragment. Both changes go in one transaction.
   */
  private void setupMap() {
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fm.beginTransaction();
    // Check to see if we were retained.
    mTaskFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);
    if (mTaskFragment == null) {
      mTaskFragment = new SEMFragmentTask();
      fragmentTransaction.add(mTaskFragment, TAG_TASK_FRAGMENT);
    }
    fragment = (MapFragment) Fragment.instantiate(getApplicationContext(),
                                                  MapFragment.class.getName());
    fragment.getMapAsync(this);
    fragmentTransaction.replace(R.id.fragment_container, fragment);
    fragmentTransaction.commit();
  }


  /**
   * Hides all three views first, so at most one of them is visible afterwards.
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

  /**
   * Uses the locRequest built in enableLocationUpdates, so it must not run before that method has
   * run.
   */
  private void startLocationUpdates() {
    mFusedLocationClient.requestLocationUpdates(locRequest,
                                                   mLocationCallback, null);
  }

  /**
   * The title shows the free count from SEMUtil.cantFreeSensors; for example, 5 sensors with 2
   * free give "Sensores (2 libres)". A fresh adapter replaces the old one, so the list holds only
   * this result instead of adding to earlier ones.
   */
  private void updateSensorData(List<Sensor> sensores) {
    TextView textViewTituloSensores = (TextView) findViewById(R.id.tituloSensoresEM);
    textViewTituloSensores.setText(String.format("Sensores (%d libres)", SEMUtil.cantFreeSensors(sensores)));
    mSensorAdapter = new SensorAdapter(this);
    mSensorRecyclerView.setAdapter(mSensorAdapter);
    mSensorAdapter.addAll(sensores);
  }

  /**
   * Both the fused callback and onLocationChanged call this method. It jumps the camera, without
   * animation, to the fix at zoom 15.
   */
  private void updateUI(Location loc) {
    CameraPosition.Builder builder = new CameraPosition.Builder();
    builder.target(new LatLng(loc.getLatitude(), loc.getLongitude()));
    builder.zoom(15);
    CameraPosition cCameraPosition = builder.build();
    mMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(cCameraPosition));
  }

  /**
   * A Picasso target that sets a loaded bitmap as the icon of the wrapped MarkerOptions. Equality
   * and hashCode delegate to that options object.
   */
  public class PicassoMarker implements Target {
    com.google.android.gms.maps.model.MarkerOptions mMarker;

    PicassoMarker(com.google.android.gms.maps.model.MarkerOptions marker) {
      mMarker = marker;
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

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
      // Changes the options object only, so the icon applies to markers created from it after the
      // load.
      mMarker.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
  }


}
