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

import b.b.a.a.i.d_2;
import b.b.a.a.i.h;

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
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZonaEMActivity extends AppCompatActivity implements TaskCallbacks, e_2, k,
        f_2.c_2, f_2.b_2 {

    private c_2 mMap;

    private SEMFragmentTask mFormFragment;

    private static final String TAG_TASK_FRAGMENT = "zona_em_fragment";

    private View mProgressView;
    private View mFormView;
    private View mErrorConexionView;
    private ResponseHttp response;

    private Usuario usuario;
    private Municipio municipio;

    private SharedPreference preference;

    private static final int PETICION_PERMISO_LOCALIZACION = 101;
    private static final int PETICION_CONFIG_UBICACION = 201;
    private LocationRequest locRequest;

    private f_2 apiClient;
    private LinearLayout listView;
    private MapPolygonFragment fragment;

    /***
     * Proveedor de localizaciones
     */
    private i mFusedLocationClient;
    /**
     * Callback de las actualizaciones
     */
    private j mLocationCallback;
    private Boolean mRequestingLocationUpdates = false;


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

        mFormFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);

        if (mFormFragment == null) {
            mFormFragment = new SEMFragmentTask();
            ft.add(mFormFragment, TAG_TASK_FRAGMENT);
        }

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

        mFusedLocationClient = com.google.android.gms.location.l.a(this);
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
    protected void onResume() {
        super.onResume();
        showLayout();
        if (this.mFormFragment.getmTask() == null) {
            getPoligonos();
        }

        if (mRequestingLocationUpdates){
            enableLocationUpdates();
        }
    }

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
        setLayout(0);
        HashMap<String, Object> params = new HashMap<>();
        params.put("usuario", usuario);
        params.put("urlSem", municipio.getUrlSem());
        mFormFragment.start(Task.GET_POLIGONOS, params);
        Log.d(ZonaEMActivity.class.getCanonicalName(), "start -> " + Task.GET_POLIGONOS);
    }

    @Override
    public void realizarOperacion(Task task) {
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
        this.showLayout();

    }

    @Override
    public void onProgressUpdate(int percent) {
    }

    @Override
    public void onCancelled() {
        this.showLayout();
    }

    @Override
    public void onPostExecute(ResponseHttp response) {
        this.recibirRespuesta(response);
    }

    private void recibirRespuesta(ResponseHttp response) {
        this.setResponse(response);
        Log.d(ZonaEMActivity.class.getCanonicalName(), "ERROR CODE -> " + response.getErrorCode());
        switch (response.getErrorCode()) {
            case 130: {
                setLayout(1);
                this.showLayout();
                ResponseWS ws = (ResponseWS) response;
                List<Segmento> segmentoses = ws.getExtra().getSegmentos();
                //Construir poligonos
                //Recorro segmentos y localizo los index de las lineas donde comienza cada nuevo poligono
                //Este array puede ser distinto entre segmentos
                ArrayList<com.google.android.gms.maps.model.i> lines = new ArrayList<>();
                for (Segmento segmento : segmentoses) {
                    List<Integer> indexLineaInicialPoligono = new ArrayList<>();
                    for (int i = 0; i < segmento.getLineas().size(); i++) {
                        if (segmento.getLineas().get(i).getPosicion().equals(0)) {
                            indexLineaInicialPoligono.add(i);
                        }
                    }
                    //Recorro nuevamente y creo los poligonos uno al lado del otro
                    com.google.android.gms.maps.model.i line = null;
                    for (int i = 0; i < segmento.getLineas().size(); i++) {
                        if (indexLineaInicialPoligono.contains(i)) {
                            if (line != null) {
                                line.l(line.E().get(0));
                                line.a1(2f);
                                line.Z0(Color.parseColor(segmento.getColor()));
                                line.y(Color.parseColor(segmento.getColor().replace("#", "#33")));
                                lines.add(line);
                            }
                            line = new com.google.android.gms.maps.model.i();
                            line.l(new LatLng(segmento.getLineas().get(i).getLat(), segmento.getLineas().get(i).getLng()));
                        } else {
                            if (line != null) {
                                line.l(new LatLng(segmento.getLineas().get(i).getLat(), segmento.getLineas().get(i).getLng()));
                            }
                        }
                    }
                    if (line != null) {
                        line.l(line.E().get(0));
                        line.a1(2f);
                        line.Z0(Color.parseColor(segmento.getColor()));
                        line.y(Color.parseColor(segmento.getColor().replace("#", "#33")));
                        lines.add(line);
                    }
                    listView.addView(this.zonaCardView(segmento.getNombre(), segmento.getHorarios(), segmento.getColor()));
                }
                fragment.setmLines(lines);
                fragment.armarMapa(mMap);
                break;
            }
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
                SEMUtil.cerrarSesion(this,response.getMessageError());
                break;
            }
        }
    }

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
        mont.setPadding(16, 16, 16, 16);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mont.setTextAppearance(R.style.TextAppearance_AppCompat_Subhead);
        } else {
            mont.setTextAppearance(ZonaEMActivity.this, R.style.TextAppearance_AppCompat_Subhead);
        }

        Drawable d = SEMUtil.drawCircle(25, 25, Color.parseColor(color));

        mont.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
        mont.setCompoundDrawablePadding(16);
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

    @SuppressWarnings("unchecked")
    private void seleccionarZona(String zona) {
        ResponseWS ws = (ResponseWS) response;
        List<Segmento> segmentoses = ws.getExtra().getSegmentos();
        for (Segmento segmento : segmentoses) {
            if (segmento.getNombre().equals(zona)) {
                com.google.android.gms.maps.model.CameraPosition.a_2 builder = new com.google.android.gms.maps.model.CameraPosition.a_2();
                builder.c(new LatLng(segmento.getLineas().get(0).getLat(), segmento.getLineas().get(0).getLng()));
                builder.e(16f);
                com.google.android.gms.maps.model.CameraPosition cameraPosition = builder.b();
                mMap.d(b_2.a(cameraPosition));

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

    public void reintentar(View v) {
        if (this.mFormFragment.getmTask() != null) {
            this.realizarOperacion(this.mFormFragment.getmTask());
        }
    }

    @Override
    public void onMapReady(c_2 googleMap) {
        mMap = googleMap;
        if (this.getResponse() != null) {
            recibirRespuesta(this.getResponse());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onConnectionFailed(@NonNull b.b.a.a.c.b_2 connectionResult) {

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (checkPermission()) {
            if (this.mMap != null) {
                this.mMap.e(true);
                this.mMap.f(new c_2.a_2() {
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
        } else {
            askPermission();
        }
    }


    @SuppressLint("RestrictedApi")
    private void enableLocationUpdates() {
        locRequest = new LocationRequest();
        locRequest.C(2000);
        locRequest.y(1000);
        locRequest.E(100); // alta precision
        m.a_2 builder = new m.a_2();
        builder.a(locRequest);
        m locationSettingsRequest = builder.b();

        h<n> locationSettingsResponse =
                com.google.android.gms.location.l.b(this).p(locationSettingsRequest);

        locationSettingsResponse.d(this, new d_2() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (e instanceof com.google.android.gms.common.api.i) {
                    try {
                        com.google.android.gms.common.api.i apiException =
                                ((com.google.android.gms.common.api.i) e);
                        apiException.b(ZonaEMActivity.this, PETICION_CONFIG_UBICACION);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // No se puede ejecutar el Intent para arreglar configuración
                    }
                }
            }

        });

        locationSettingsResponse.g(this, new b.b.a.a.i.e_2<n>() {
            @Override
            public void onSuccess(n locationSettingsResponse) {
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
        if (requestCode == PETICION_PERMISO_LOCALIZACION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (this.mMap != null) {
                this.mMap.e(true);
                this.mMap.f(new c_2.a_2() {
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

        com.google.android.gms.maps.model.CameraPosition.a_2 builder = new com.google.android.gms.maps.model.CameraPosition.a_2();
        builder.c(new LatLng(loc.getLatitude(), loc.getLongitude()));
        builder.e(15f);
        com.google.android.gms.maps.model.CameraPosition cameraPosition = builder.b();
        mMap.d(b_2.a(cameraPosition));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PETICION_CONFIG_UBICACION:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        startLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        break;
                }
                break;
        }
    }

    private void startLocationUpdates() {
        mFusedLocationClient.r(locRequest,
                mLocationCallback,
                null /* Looper */);
    }

    private void disableLocationUpdates() {
        mFusedLocationClient.q(mLocationCallback);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (this.getResponse() != null) {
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
                this.setResponse(JsonUtils.gson().fromJson(reponse, ResponseWS.class));
            }
            mRequestingLocationUpdates = savedInstanceState.getBoolean("mRequestingLocationUpdates");
        }
    }
}
