/*
 * Shows the rate table of the stored municipality before login, with one row per day and its
 * steps. It asks a retained task fragment to run GET_TARIFAS and receives the result through the
 * TaskCallbacks methods, which hand it to recibirRespuesta. The layout field picks which one of
 * three views is visible, and showLayout applies it. recibirRespuesta also keeps the response, so
 * onSaveInstanceState can store it as JSON together with the layout. After recreation,
 * onRestoreInstanceState brings both back, and onResume replays the response to rebuild the list
 * instead of fetching again.
 */
package ar.edu.ixterio.semmobile.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.fragment.SEMFragmentTask;
import ar.edu.ixterio.semmobile.model.Escalon;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.ResponseWS;
import ar.edu.ixterio.semmobile.model.Tarifa;
import ar.edu.ixterio.semmobile.tasks.Task;
import ar.edu.ixterio.semmobile.tasks.TaskCallbacks;
import ar.edu.ixterio.semmobile.util.JsonUtils;
import ar.edu.ixterio.semmobile.util.SEMUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Tarifas del municipio, antes de ingresar (LoginActivity.verTarifas): un dia por fila con sus escalones.
 */
public class TarifasActivity extends AppCompatActivity implements TaskCallbacks {

    /**
     * Tag used to find the retained fragment again after the activity is recreated, so a request
     * already under way is neither lost nor started a second time.
     */
    private static final String TAG_TASK_FRAGMENT = "task_fragment";
    private SEMFragmentTask mTaskFragment;

    /**
     * Last response handled; it is set back to null on the connection-error codes, so only the
     * layout, not the response, carries the error view across recreation.
     */
    private ResponseHttp response;
    // 0 progress, 1 lista, 3 error de conexion
    private int layout = 1;

    private Municipio municipio;

    private ListView mListView;
    private View mProgressView;
    private View mErrorConexionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tarifas);

        setSupportActionBar((Toolbar) findViewById(R.id.appbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mListView = findViewById(R.id.lista_tarifas);
        mProgressView = findViewById(R.id.progress_bar);
        mErrorConexionView = findViewById(R.id.error_conexion_layout);

        // Read once here; getTarifas uses it for the server URL and the adapter uses it for the
        // currency symbol.
        municipio = new SharedPreference(this).getMunicipio();

        FragmentManager fm = getSupportFragmentManager();
        // The fragment is retained, so after rotation the previous one is found by tag and reused;
        // a new one is added only when none exists.
        mTaskFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);
        if (mTaskFragment == null) {
            mTaskFragment = new SEMFragmentTask();
            fm.beginTransaction().add(mTaskFragment, TAG_TASK_FRAGMENT).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the current layout first, which may have come from the saved state, before any
        // response is replayed.
        showLayout();
        // After recreation the new ListView has no adapter, so the restored response is handled
        // again to rebuild the rows.
        if (getResponse() != null) {
            recibirRespuesta(getResponse());
        }
        // getmTask stays null until the fragment has started a task, so this fetch runs once per
        // fragment; later fetches come through reintentar.
        if (mTaskFragment.getmTask() == null) {
            getTarifas();
        }
    }

    private void getTarifas() {
        // Layout 0 is set before starting, so the onPreExecute callback, which calls showLayout,
        // brings up the progress view.
        setLayout(0);
        HashMap<String, Object> params = new HashMap<>();
        params.put("urlSem", municipio.getUrlSem());
        // Antes de ingresar no hay zona elegida: sin zona el servidor da la tarifa general
        params.put("idZona", "");
        // start copies params into a new map and does nothing while the fragment is still marked
        // as running.
        mTaskFragment.start(Task.GET_TARIFAS, params);
        Log.d(TarifasActivity.class.getCanonicalName(), "start -> " + Task.GET_TARIFAS);
    }

    private void recibirRespuesta(ResponseHttp result) {
        setResponse(result);
        // The response is stored first; codes -2, -1 and 7 lead to the connection-error view, 401
        // carries the rates, and any other code changes neither the layout nor the views.
        switch (result.getErrorCode()) {
            case -2:
            case -1:
            case 7:
                setResponse(null);
                setLayout(3);
                showLayout();
                break;
            case 401:
                // The cast also holds for a response restored from saved state, because that
                // response is parsed as ResponseWS.
                List<Tarifa> tarifas = ((ResponseWS) result).getExtra().getTarifas();
                mListView.setAdapter(new TarifaAdapter(this, tarifas, municipio.getSimboloMoneda()));
                setLayout(1);
                showLayout();
                break;
        }
    }

    private void showLayout() {
        // All three views are hidden first, so at most one is visible; a layout value other than
        // 0, 1 or 3 leaves all three hidden.
        mProgressView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mErrorConexionView.setVisibility(View.GONE);
        switch (getLayout()) {
            case 0:
                mProgressView.setVisibility(View.VISIBLE);
                break;
            case 1:
                mListView.setVisibility(View.VISIBLE);
                break;
            case 3:
                mErrorConexionView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate and before onResume, so onResume already sees the restored response
        // and layout.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            String responseJson = savedInstanceState.getString("response");
            if (responseJson != null) {
                setResponse(JsonUtils.gson().fromJson(responseJson, ResponseWS.class));
            }
            setLayout(savedInstanceState.getInt("layout"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null response is not written, so after a connection error only layout 3 is saved and
        // the restored screen shows just the error view.
        if (getResponse() != null) {
            outState.putString("response", JsonUtils.gson().toJson(getResponse()));
        }
        outState.putInt("layout", layout);
    }

    public void reintentar(View view) {
        // Retries only once some task has been started; realizarOperacion ignores which task it
        // receives and always fetches the rates again.
        if (mTaskFragment.getmTask() != null) {
            realizarOperacion(mTaskFragment.getmTask());
        }
    }

    @Override
    public void realizarOperacion(Task task) {
        getTarifas();
    }

    @Override
    public void onPreExecute() {
        // Shows whatever layout getTarifas set, which is the progress view.
        showLayout();
    }

    @Override
    public void onProgressUpdate(int percent) {
        //no se usa
    }

    @Override
    public void onCancelled() {
        showLayout();
    }

    @Override
    public void onPostExecute(ResponseHttp result) {
        recibirRespuesta(result);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes this screen and returns to the one that opened it.
        finish();
        return false;
    }

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public ResponseHttp getResponse() {
        return response;
    }

    @Override
    public void setResponse(ResponseHttp response) {
        this.response = response;
    }

    /**
     * Una fila por dia: nombre y horario arriba, un renglon por escalon abajo.
     */
    private static class TarifaAdapter extends ArrayAdapter<Tarifa> {

        /**
         * Passed to SEMUtil.doubleToString for every step price in every row.
         */
        private final String simboloMoneda;

        private TarifaAdapter(Context context, List<Tarifa> tarifas, String simboloMoneda) {
            // text1 is given so ArrayAdapter can bind its default text, but getView overwrites
            // both lines of each row.
            super(context, android.R.layout.simple_list_item_2, android.R.id.text1, tarifas);
            this.simboloMoneda = simboloMoneda;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView inflates or reuses the two-line row and puts the item's toString text
            // in text1, which is replaced just below.
            View view = super.getView(position, convertView, parent);
            Tarifa tarifa = getItem(position);

            ((TextView) view.findViewById(android.R.id.text1)).setText(getContext().getString(R.string.tarifas_dia,
                    tarifa.getNombreDia(), tarifa.getInicioDia(), tarifa.getFinDia()));

            // Steps are joined with a newline between them and none before the first, so two steps
            // give "step1\nstep2".
            StringBuilder escalones = new StringBuilder();
            // With no steps, text2 gets empty text, which also clears text left over in a recycled
            // row.
            if (tarifa.getEscalones() != null) {
                for (Escalon escalon : tarifa.getEscalones()) {
                    if (escalones.length() > 0) {
                        escalones.append("\n");
                    }
                    String precio = SEMUtil.doubleToString(escalon.getPrecio(), simboloMoneda);
                    // A null hasta marks an open-ended step, so its format takes only desde, price
                    // and fraccion.
                    if (escalon.getHasta() == null) {
                        escalones.append(getContext().getString(R.string.tarifas_escalon_sin_fin,
                                escalon.getDesde(), precio, escalon.getFraccion()));
                    } else {
                        escalones.append(getContext().getString(R.string.tarifas_escalon,
                                escalon.getDesde(), escalon.getHasta(), precio, escalon.getFraccion()));
                    }
                }
            }
            ((TextView) view.findViewById(android.R.id.text2)).setText(escalones);
            return view;
        }
    }
}
