package ar.edu.ixterio.semmobile.activity.pagovoluntario;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.activity.AyudaActivity;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.fragment.SEMFragmentTask;
import ar.edu.ixterio.semmobile.model.EstadoTodoPago;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.ResponseWS;
import ar.edu.ixterio.semmobile.model.Usuario;
import ar.edu.ixterio.semmobile.tasks.Task;
import ar.edu.ixterio.semmobile.tasks.TaskCallbacks;
import ar.edu.ixterio.semmobile.util.JsonUtils;
import ar.edu.ixterio.semmobile.util.SEMUtil;

import java.util.HashMap;

public class EstadoInfraccionTodoPagoActivity extends AppCompatActivity implements TaskCallbacks {

    /**
     * Finding the fragment by this tag after recreation reuses it, keeping its recorded task and
     * running flag.
     */
    private static final String TAG_TASK_FRAGMENT = "pago_infraccion_fragment";

    private Usuario usuario;
    private Municipio municipio;
    private SEMFragmentTask mTaskFragment;

    /**
     * Read by showLayout: 0 shows progress, 1 the form, 3 the connection-error view; any other
     * value hides all three.
     */
    private int layout = 1;
    /**
     * Replayed by onResume and persisted by onSaveInstanceState; set to null for every code other
     * than 11 and 155.
     */
    private ResponseHttp response;

    private View mFormView;
    private View mProgressView;
    private View mErrorConexionView;
    private SharedPreference preference;

    @Override
    public void onProgressUpdate(int percent) { }

    @Override
    public void onCancelled() {
        showLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estado_infraccion_todo_pago);

        Toolbar toolbar = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setPreference(new SharedPreference(this));
        setUsuario(getPreference().getUsuario());
        setMunicipio(getPreference().getMunicipio());

        mFormView = findViewById(R.id.pago_infraccion_form);
        mProgressView = findViewById(R.id.progress_bar);
        mErrorConexionView = findViewById(R.id.error_conexion_layout);

        FragmentManager fm = getSupportFragmentManager();
        mTaskFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);

        // Only the first creation adds a fragment; a recreated activity keeps the one already
        // registered under the tag.
        if (mTaskFragment == null) {
            mTaskFragment = new SEMFragmentTask();
            fm.beginTransaction().add(mTaskFragment, TAG_TASK_FRAGMENT).commit();
        }
    }

    @Override
    public void onPostExecute(ResponseHttp result) {
        recibirRespuesta(result);
    }

    @Override
    public void onPreExecute() {
        // The layout code is 0 after consultarEstado, so this usually brings up the progress bar.
        showLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-dispatches a kept response when nothing is running, so a restored 155 runs
        // cargarEstado again.
        if (getResponse() != null && !mTaskFragment.isRunning()) {
            recibirRespuesta(getResponse());
        }

        // No recorded task means no query has been started, so this starts the first one; later
        // resumes leave it alone.
        if (mTaskFragment.getmTask() == null) {
            consultarEstado();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            String jsonRta = savedInstanceState.getString("response");
            if(jsonRta != null){
                // Read back as ResponseWS, the type the 155 branch casts to.
                setResponse(JsonUtils.gson().fromJson(jsonRta, ResponseWS.class));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (getResponse() != null) {
            outState.putString("response", JsonUtils.gson().toJson(getResponse()));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes the screen directly.
        finish();
        return false;
    }

    /**
     * Only CONSULTAR_ESTADO_TRANSACCION_TODOPAGO restarts the query; null and other tasks do
     * nothing.
     */
    @Override
    public void realizarOperacion(Task task) {
        if (task == null) return;
        switch (task) {
            case CONSULTAR_ESTADO_TRANSACCION_TODOPAGO:
                consultarEstado();
                break;
            default:
                break;
        }
    }

    public void masInformacion(View view) {startActivity(new Intent(this, AyudaActivity.class));}

    /**
     * Repeats the fragment's last recorded task; ignored when none has been recorded.
     */
    public void reintentar(View view){
        if(mTaskFragment.getmTask() != null)
            realizarOperacion(mTaskFragment.getmTask());
    }

    private void consultarEstado() {
        // Skips the call while a request is running, leaving the current layout code in place.
        if (mTaskFragment.isRunning()) return;
        setLayout(0);
        HashMap<String, Object> parameters = new HashMap<>();

        parameters.put("usuario", getUsuario());
        parameters.put("urlSem", getMunicipio().getUrlSem());
        // Besides the user and urlSem, the request names the payment type with a fixed string.
        parameters.put("type", "TODOPAGO_FINE_VOLUNTARY_PAYMENT");

        mTaskFragment.start(Task.CONSULTAR_ESTADO_TRANSACCION_TODOPAGO, parameters);
        Log.d(PagoInfraccionTodoPagoActivity.class.getCanonicalName(), "start -> " +  Task.CONSULTAR_ESTADO_TRANSACCION_TODOPAGO);
    }

    private void recibirRespuesta(ResponseHttp result) {
        setResponse(result);
        // The result must be non-null. Code 11 logs out and 155 carries the state. Every other
        // code, including -2, -1 and 7, drops the stored response and shows the connection-error
        // view; a code of 1, for example, ends there with no message shown.
        switch (result.getErrorCode()) {
            case 11:
                SEMUtil.cerrarSesion(this, result.getMessageError());
                break;
            case 155:
                setLayout(1);
                showLayout();
                ResponseWS response = (ResponseWS) result;
                cargarEstado(response);
                break;
            case -2:
            case -1:
                setResponse(null);
                setLayout(3);
                showLayout();
                break;
            case 7:
            default:
                // Cleared so onResume does not replay the failure; the retry button starts a new
                // query.
                setResponse(null);
                setLayout(3);
                showLayout();
                break;
        }
    }

    private void showLayout() {

        // All three views are hidden before the one matching the layout code is shown.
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

    private void cargarEstado(ResponseWS response) {

        // A missing extra is treated like a non-pending state and opens the fine search; when
        // extra is present, its status must be non-null.
        if (response.getExtra() != null && response.getExtra().getStatus().equals(EstadoTodoPago.PENDING.getNombre())) {
            Intent intent = new Intent()
                    .setClass(getApplicationContext(), PagoInfraccionTodoPagoActivity.class);

            // acta joins the fine type and fine id with " - ", and the same fine id is also passed
            // as fineId; monto is converted and formatted to text before passing.
            intent.putExtra("acta", response.getExtra().getFineType() + " - " + response.getExtra().getFineId());
            intent.putExtra("monto", SEMUtil.doubleToString(SEMUtil.convertirMonto(response.getExtra().getMonto())));
            intent.putExtra("fineId", response.getExtra().getFineId());

            startActivity(intent);
            finish();
        } else {
            startActivity(new Intent(getApplicationContext(), BuscarInfraccionesActivity.class));
            finish();
        }
    }

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    public Municipio getMunicipio() {
        return municipio;
    }

    public void setMunicipio(Municipio municipio) {
        this.municipio = municipio;
    }

    public ResponseHttp getResponse() {
        return response;
    }

    /**
     * Declared by TaskCallbacks, so the task fragment can also assign the stored response.
     */
    @Override
    public void setResponse(ResponseHttp response) {
        this.response = response;
    }

    public SharedPreference getPreference() {
        return preference;
    }

    public void setPreference(SharedPreference preference) {
        this.preference = preference;
    }

}
