/*
 * Shows the signed-in user's account transactions, fetched from the municipality's server through
 * a task fragment and listed in a nested list fragment. onCreate loads municipio and usuario from
 * SharedPreference and finds or adds both fragments. onResume redraws the current panel, replays
 * any stored response, and starts the fetch when the task fragment holds no task. Results come
 * back through the TaskCallbacks methods. recibirRespuesta turns each error code into one of four
 * panels, drawn by showLayout, and hands the rows to the fragment's adapter. The last response, as
 * JSON, and the panel code survive recreation through the saved-instance Bundle.
 */
package ar.edu.ixterio.semmobile.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.fragment.SEMFragmentTask;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.model.Operacion;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.ResponseWS;
import ar.edu.ixterio.semmobile.model.Transaccion;
import ar.edu.ixterio.semmobile.model.Usuario;
import ar.edu.ixterio.semmobile.tasks.Task;
import ar.edu.ixterio.semmobile.tasks.TaskCallbacks;
import ar.edu.ixterio.semmobile.util.JsonUtils;
import ar.edu.ixterio.semmobile.util.SEMUtil;
import ar.edu.ixterio.semmobile.views.DetalleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MovimientosActivity extends AppCompatActivity implements TaskCallbacks {

    /**
     * Read from SharedPreference in onCreate; its getUrlSem value becomes the "urlSem" request
     * parameter, so it must be non-null before getTransacciones runs.
     */
    private Municipio municipio;

    public Municipio getMunicipio() {
        return municipio;
    }
    public void setMunicipio(Municipio municipio) {
        this.municipio = municipio;
    }

    /**
     * Read from SharedPreference in onCreate and passed unchanged as the "usuario" request
     * parameter.
     */
    private Usuario usuario;

    public Usuario getUsuario() {
        return usuario;
    }
    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    /**
     * Last result received, kept so onResume can replay it and onSaveInstanceState can serialize
     * it; recibirRespuesta resets it to null for codes -1, 7 and -2, so an error is never
     * replayed.
     */
    private ResponseHttp response = null;

    public ResponseHttp getResponse() {
        return response;
    }
    @Override
    public void setResponse(ResponseHttp response) {
        this.response = response;
    }

    /**
     * Panel code read by showLayout; it starts at 1, so the first showLayout in onResume shows the
     * list frame until a fetch sets 0.
     */
    private int layout = 1;

    public int getLayout() {
        return layout;
    }
    public void setLayout(int layout) {
        this.layout = layout;
    }

    /**
     * Lets onCreate find the existing task fragment after recreation instead of adding a second
     * one.
     */
    private static final String TAG_TASK_FRAGMENT = "task_fragment";

    private SEMFragmentTask mTaskFragment;

    /**
     * Whatever fragment sits in content_frame; recibirRespuesta casts it to TransaccionFragment,
     * so it must be one.
     */
    private Fragment transaccionFragment;

    // VISTAS
    private View mFormView;
    private View mProgressView;
    private View mErrorConexionView;
    private View mDatosVaciosView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movimientos);
        // get toolbar
        setSupportActionBar((Toolbar) findViewById(R.id.appbar));
        // enable back button
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // VISTAS
        mFormView = findViewById(R.id.content_frame);
        mProgressView = findViewById(R.id.progress_bar);
        mErrorConexionView = findViewById(R.id.error_conexion_layout);
        mDatosVaciosView = findViewById(R.id.empty_layout);
        // municipio and usuario are read only here, so later changes in SharedPreference are seen
        // only after the activity is recreated.
        SharedPreference sp = new SharedPreference(this);
        municipio = sp.getMunicipio();
        usuario = sp.getUsuario();
        // tasks
        FragmentManager fm = getSupportFragmentManager();
        // Both additions go into this one transaction, which is committed in the content-frame
        // branch below.
        FragmentTransaction ft = fm.beginTransaction();
        // After recreation the fragment manager still holds the fragment under this tag, so a new
        // one is created only when the lookup returns null.
        mTaskFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);
        if (mTaskFragment == null) {
            mTaskFragment = new SEMFragmentTask();
            ft.add(mTaskFragment, TAG_TASK_FRAGMENT);
        }
        // configuracion fragment
        transaccionFragment = fm.findFragmentById(R.id.content_frame);
        if (transaccionFragment == null) {
            transaccionFragment = new TransaccionFragment();
            ft.add(R.id.content_frame, transaccionFragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Draws the panel restored from the Bundle, or the initial 1, before anything else runs.
        showLayout();
        // Replays a restored response. After rotation with a code-14 result, for example,
        // recibirRespuesta refills the list, and addAllLast adds only into an empty adapter, so a
        // replay cannot duplicate rows.
        if (getResponse() != null) {
            recibirRespuesta(getResponse());
        }
        // obtener transacciones
        if (mTaskFragment.getmTask() == null) {
            getTransacciones();
        }
    }

    private void getTransacciones() {
        // Code 0 selects the progress panel, but it is drawn only when onPreExecute calls
        // showLayout.
        setLayout(0);
        // Inputs go to the task in a map keyed "usuario" and "urlSem"; its outcome is handled by
        // recibirRespuesta through onPostExecute.
        HashMap<String, Object> params = new HashMap<>();
        params.put("usuario", usuario);
        params.put("urlSem", municipio.getUrlSem());
        mTaskFragment.start(Task.GET_TRANSACCIONES, params);
        Log.d("TRANSACCIONES", "start -> " + Task.GET_TRANSACCIONES);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate and before onResume, so the response and panel code set here are
        // what onResume redraws and replays.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Written by onSaveInstanceState with the same Gson and read back as ResponseWS, the
            // type the code-14 branch casts to.
            String sData = savedInstanceState.getString("response");
            if (sData != null) {
                setResponse(JsonUtils.gson().fromJson(sData, ResponseWS.class));
            }
            // getInt returns 0 for a missing key, which is the progress panel.
            setLayout(savedInstanceState.getInt("layout"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (getResponse() != null) {
            // Stored as JSON text under "response"; nothing is written when the response is null,
            // so a restore then leaves it null.
            outState.putString("response", JsonUtils.gson().toJson(getResponse()));
        }
        outState.putInt("layout", layout);
    }

    /**
     * Takes a View so it can serve as a layout onClick handler; it retries only when the task
     * fragment still holds a task.
     */
    public void reintentar(View view) {
        if (mTaskFragment.getmTask() != null) {
            realizarOperacion(mTaskFragment.getmTask());
        }
    }

    @Override
    public void realizarOperacion(Task task) {
        getTransacciones();
    }

    @Override
    public void onPreExecute() {
        showLayout();
    }

    @Override
    public void onProgressUpdate(int percent) {

    }

    @Override
    public void onCancelled() {
        showLayout();
    }

    @Override
    public void onPostExecute(ResponseHttp result) {
        recibirRespuesta(result);
    }

    private void recibirRespuesta(ResponseHttp responseHttp) {
        // Stored first, so code 14, code 11 and any unlisted code leave it saved for replay and
        // for the Bundle.
        setResponse(responseHttp);
        // Codes -1, 7 and -2 clear the response and show the error panel; a code not listed leaves
        // the panel as it was.
        switch (responseHttp.getErrorCode()) {
            case -1:
            case 7: // sin conexion
                setResponse(null);
                setLayout(3);
                showLayout();
                break;
            case -2:
                setResponse(null);
                setLayout(3);
                showLayout();
                break;
            // The cast holds only if code 14 is delivered as a ResponseWS.
            case 14: { // transacciones obtenidas
                // json a ResponseWS
                ResponseWS responseWS = (ResponseWS) responseHttp;
                // obtener la lista
                List<Transaccion> transacciones = responseWS.getExtra().getTransacciones();
                // Example: an empty list gives panel 4, while three transactions give panel 1 and
                // three rows.
                if (transacciones.isEmpty()) {
                    setLayout(4);
                    showLayout();
                } else {
                    setLayout(1);
                    showLayout();
                    ((TransaccionFragment) transaccionFragment).addAllLast(transacciones);
                }
                break;
            }
            case 11: // sesion invalida
                // Passes this activity and the server's message to SEMUtil.cerrarSesion; the panel
                // is left unchanged.
                SEMUtil.cerrarSesion(this, responseHttp.getMessageError());
                break;
        }
    }

    /*
        muestra un unico layout
        0 - progress
        1 - form
        3 - error
        4 - no hay datos
    */
    private void showLayout() {
        // All four panels are hidden first, so at most one is visible; a code such as 2, which no
        // case handles, leaves none showing.
        mProgressView.setVisibility(View.GONE);
        mFormView.setVisibility(View.GONE);
        mErrorConexionView.setVisibility(View.GONE);
        mDatosVaciosView.setVisibility(View.GONE);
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
            case 4:
                mDatosVaciosView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Fragment que contiene una lista (ListView) de TransaccionAdapter
     */
    public static class TransaccionFragment extends ListFragment {

        private class TransaccionAdapter extends ArrayAdapter<Transaccion> {

            /**
             * The same list handed to the ArrayAdapter constructor, so adding to it and calling
             * notifyDataSetChanged changes what the ListView shows.
             */
            private List<Transaccion> transacciones;

            private List<Transaccion> getTransacciones() {
                return transacciones;
            }
            private void setTransacciones(List<Transaccion> transacciones) {
                this.transacciones = transacciones;
            }

            private Context context;

            @Override
            public Context getContext() {
                return context;
            }
            public void setContext(Context context) {
                this.context = context;
            }

            /**
             * Source of the currency symbol passed to SEMUtil.doubleToString for the amount rows.
             */
            private Municipio municipio;

            public Municipio getMunicipio() {
                return municipio;
            }
            public void setMunicipio(Municipio municipio) {
                this.municipio = municipio;
            }

            private TransaccionAdapter(Context context, List<Transaccion> transacciones, Municipio municipio) {
                super(context, R.layout.transaccion_row, transacciones);
                setContext(context);
                setTransacciones(transacciones);
                setMunicipio(municipio);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A fresh row is inflated on every call and convertView is not reused. Rows carry
                // a varying number of appended DetalleView children, which a reused row would
                // still hold from its previous item.
                View view;
                LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.transaccion_row, null);
                LinearLayout listTransaccion = (LinearLayout) view;

                Resources res = context.getResources();

                // row codigo
                listTransaccion.addView(new DetalleView(getContext(),
                        res.getString(R.string.movimientos_codigo),
                        transacciones.get(position).getCodigo()));
                // row matricula
                if (!transacciones.get(position).getMatricula().equals("")) {
                    listTransaccion.addView(new DetalleView(getContext(),
                            res.getString(R.string.movimientos_patente),
                            transacciones.get(position).getMatricula()));
                }
                // row monto
                if (transacciones.get(position).getMonto() != null) {
                    if (transacciones.get(position).getMonto() < 0) {
                        listTransaccion.addView(new DetalleView(getContext(),
                                res.getString(R.string.movimientos_monto),
                                SEMUtil.doubleToString(transacciones.get(position).getMonto(), getMunicipio().getSimboloMoneda()), R.color.colorButtonRed));
                    } else {
                        listTransaccion.addView(new DetalleView(getContext(),
                                res.getString(R.string.movimientos_monto),
                                SEMUtil.doubleToString(transacciones.get(position).getMonto(), getMunicipio().getSimboloMoneda())));
                    }
                }
                // row saldo previo
                if (transacciones.get(position).getSaldoPrevio() != null) {
                    if ( transacciones.get(position).getSaldoPrevio() < 0) {
                        listTransaccion.addView(new DetalleView(getContext(),
                                res.getString(R.string.movimientos_saldoPrevio),
                                SEMUtil.doubleToString(transacciones.get(position).getSaldoPrevio(), getMunicipio().getSimboloMoneda()), R.color.colorButtonRed));
                    } else { // >= 0
                        listTransaccion.addView(new DetalleView(getContext(),
                                res.getString(R.string.movimientos_saldoPrevio),
                                SEMUtil.doubleToString(transacciones.get(position).getSaldoPrevio(), getMunicipio().getSimboloMoneda())));
                    }
                }
                // row operaciones
                for (Operacion operacion : transacciones.get(position).getOperaciones()) {
                    listTransaccion.addView(new DetalleView(getContext(),
                            res.getString(R.string.movimientos_tipoOperacion),
                            operacion.getTipoOperacion() + " - " + operacion.getFechaHora()));
                }
                // row descripcion
                if (!transacciones.get(position).getDescripcion().equals("")) {
                    listTransaccion.addView(new DetalleView(getContext(),
                            res.getString(R.string.movimientos_descripcion),
                            transacciones.get(position).getDescripcion()));
                }
                // color de fondo alternado
                if ((position % 2) == 1) {
                    listTransaccion.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorButtonOption));
                } else {
                    listTransaccion.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
                }
                return view;
            }

            /**
             * Adds only while the adapter is empty, so replaying the same response in onResume
             * cannot duplicate rows; a batch arriving after rows exist is dropped.
             */
            private void addAllLast(List<Transaccion> transacciones) {
                if (getTransacciones().isEmpty()) {
                    getTransacciones().addAll(transacciones);
                    this.notifyDataSetChanged();
                }
            }

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Reads municipio from SharedPreference itself rather than from the activity; the
            // adapter starts on an empty ArrayList, which addAllLast needs to accept the first
            // batch.
            Municipio municipio = new SharedPreference(getActivity()).getMunicipio();
            // adaptador
            setListAdapter(new TransaccionAdapter(getActivity(), new ArrayList<Transaccion>(), municipio));
        }

        /**
         * Entry point for the activity; it relies on the adapter set in onCreate.
         */
        public void addAllLast(List<Transaccion> transacciones) {
            ((TransaccionAdapter) getListAdapter()).addAllLast(transacciones);
        }

    }

}
