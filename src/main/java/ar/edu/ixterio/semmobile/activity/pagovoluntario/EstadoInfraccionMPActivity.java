/*
 * Runs the CONSULTAR_ULTIMO_PAGO_TRANSACCION_MP task through a SEMFragmentTask found by tag and
 * routes on the answer. A state equal to EstadoMP.PENDIENTE opens
 * PagoInfraccionMercadoPagoActivity with the fine's data. Other outcomes open
 * BuscarInfraccionesActivity, end the session, or show the form or a connection-error view.
 * onResume starts the query when the fragment has no task, and the TaskCallbacks methods feed each
 * result into recibirRespuesta. The last response is kept, saved as JSON in the instance state and
 * replayed on resume after recreation.
 */
package ar.edu.ixterio.semmobile.activity.pagovoluntario;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.activity.AyudaActivity;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.fragment.SEMFragmentTask;
import ar.edu.ixterio.semmobile.model.EstadoMP;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.ResponseWS;
import ar.edu.ixterio.semmobile.model.Usuario;
import ar.edu.ixterio.semmobile.tasks.Task;
import ar.edu.ixterio.semmobile.tasks.TaskCallbacks;
import ar.edu.ixterio.semmobile.util.JsonUtils;
import ar.edu.ixterio.semmobile.util.SEMUtil;

import java.util.HashMap;

public class EstadoInfraccionMPActivity extends AppCompatActivity implements TaskCallbacks {

    /**
     * Tag for finding or adding the task fragment, with the same value the Ecopago and Epago
     * screens use.
     */
    private static final String TAG_TASK_FRAGMENT = "pago_infraccion_fragment";

    // Layouts
    private View mProgressView;
    private View mFormView;
    private View mErrorConexionView;

    private SEMFragmentTask mTaskFragment;
    /**
     * Chooses the visible view in showLayout: 0 is progress, 1 is the form and 3 is the connection
     * error. The form is the default.
     */
    private int layout = 1;

    private SharedPreference preference;
    private Usuario usuario;
    private Municipio municipio;

    /**
     * Last handled response. A non-null value is replayed in onResume and saved in
     * onSaveInstanceState.
     */
    private ResponseHttp response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estado_infraccion_mp);

        Toolbar toolbar = (Toolbar) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // consultarEstado sends the Usuario and reads the Municipio's URL, so a Municipio must
        // already be stored.
        preference = new SharedPreference(this);
        usuario = preference.getUsuario();
        municipio = preference.getMunicipio();

        mFormView = findViewById(R.id.pago_infraccion_form);
        mProgressView = findViewById(R.id.progress_bar);
        mErrorConexionView = findViewById(R.id.error_conexion_layout);

        FragmentManager fm = getSupportFragmentManager();
        // Reuses a fragment already registered under the tag; only when none is found is a new one
        // added.
        mTaskFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);

        // If the Fragment is non-null, then it is currently being
        // retained across a configuration change.
        if (mTaskFragment == null) {
            mTaskFragment = new SEMFragmentTask();
            fm.beginTransaction().add(mTaskFragment, TAG_TASK_FRAGMENT).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replays a kept or restored response so the screen repeats its view or navigation. It
        // waits while a task runs, since onPostExecute will deliver that task's result.
        if (getResponse() != null && !mTaskFragment.isRunning()){
            recibirRespuesta(getResponse());
        }
        // iniciar consultar estado
        if (mTaskFragment.getmTask() == null){
            // Starts the query only when the fragment reports no task, so resumes do not restart
            // it.
            consultarEstado();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (getResponse() != null) {
            // Saved as Gson JSON under "response"; onRestoreInstanceState parses it back.
            savedInstanceState.putString("response", JsonUtils.gson().toJson(getResponse()));
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            String jsonOb = savedInstanceState.getString("response");
            if (jsonOb != null){
                // Parsed as ResponseWS so the success-branch cast holds. onResume, which runs
                // after this method, performs the replay.
                setResponse(JsonUtils.gson().fromJson(jsonOb, ResponseWS.class));
            }
        }
    }

    // Task Callbacks
    @Override
    public void onPreExecute() {
        showLayout();
    }

    @Override
    public void onProgressUpdate(int percent) {
    //  No implementado
    }

    @Override
    public void onCancelled() {
        // Cancellation does not change layout; the current view is just redrawn.
        showLayout();
    }

    @Override
    public void onPostExecute(ResponseHttp response) {
        recibirRespuesta(response);
    }

    /**
     * Ejecuta la tarea para consultar el estado de la infraccion,
     */
    private void consultarEstado(){

        // Returns while a task runs, so only one query is active at a time.
        if (mTaskFragment.isRunning()){
            return;
        }
        // Only the field is set; the progress view appears when showLayout next runs, as from
        // onPreExecute.
        setLayout(0);
        HashMap<String, Object> params = new HashMap<>();
        params.put("usuario", usuario);
        params.put("urlSem", municipio.getUrlSem());
        // Params carry the Usuario under "usuario" and the municipality's urlSem under "urlSem".
        mTaskFragment.start(Task.CONSULTAR_ULTIMO_PAGO_TRANSACCION_MP, params);
        Log.d(EstadoInfraccionMPActivity.class.getCanonicalName(), "start -> " +Task.CONSULTAR_ULTIMO_PAGO_TRANSACCION_MP);
    }

    /**
     * Reintentar la ultima operacion
     */
    public void reintentar(View view){
        // Reruns the fragment's task; when there is none, the call has no effect.
        if (mTaskFragment.getmTask() != null){
            realizarOperacion(mTaskFragment.getmTask());
        }
    }

    @Override
    public void realizarOperacion(Task operacion) {
        if (operacion != null){
            // Only CONSULTAR_ULTIMO_PAGO_TRANSACCION_MP leads to a query; any other Task value is
            // ignored.
            switch (operacion) {
                case CONSULTAR_ULTIMO_PAGO_TRANSACCION_MP:
                    consultarEstado();
                    break;
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return false;
    }

    public void masInformacion(View view) {
        startActivity(new Intent(EstadoInfraccionMPActivity.this, AyudaActivity.class));
    }

    /**
     * Shows an ProgressBar while a task operation is being performed. Once an
     * operation is completed, it shows either a error layout or data
     */
    private void showLayout() {

        // All views are hidden first; a layout value other than 0, 1 or 3 leaves none visible.
        mProgressView.setVisibility(View.GONE);
        mFormView.setVisibility(View.GONE);
        mErrorConexionView.setVisibility(View.GONE);

        switch (getLayout()) {
            case 0: // progress
                mProgressView.setVisibility(View.VISIBLE);
                break;
            case 1: // form
                mFormView.setVisibility(View.VISIBLE);
                break;
            case 3: // error con la conexion
                mErrorConexionView.setVisibility(View.VISIBLE);
                break;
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
    @Override
    public void setResponse(ResponseHttp response) {
        this.response = response;
    }

    private void recibirRespuesta(ResponseHttp response){
        // Stored first so the answer survives recreation; connection errors clear it below.
        setResponse(response);

        // A code not listed causes no view change.
        switch (response.getErrorCode()){
            case 129:
                setLayout(1);
                showLayout();

                // Code 129 is the only branch that reads the body, and the cast requires a
                // ResponseWS.
                cargarEstado((ResponseWS) response);

                break;
            case 11:
                // Code 11 passes the message to SEMUtil.cerrarSesion and leaves the views as they
                // are.
                SEMUtil.cerrarSesion(this, response.getMessageError());
                break;
            case 128:
                // Code 128 opens infraction search and closes this screen.
                startActivity(new Intent(getApplicationContext(), BuscarInfraccionesActivity.class));
                finish();
                break;
            // error con la conexion
            case -2:
            case -1:
            case 7:
                // Clearing the response means neither the replay nor the saved state brings the
                // error back; reintentar starts a new query.
                setResponse(null);
                setLayout(3);
                showLayout();
                break;
            case 1:
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), response.getMessageError(), Toast.LENGTH_LONG).show();
                break;
        }
    }

    private void cargarEstado(ResponseWS response){

        // Case-sensitive comparison with EstadoMP.PENDIENTE's name; any other state leads to
        // infraction search.
        if (response.getExtra().getEstado().equals(EstadoMP.PENDIENTE.getNombre())){
            Intent intent = new Intent().setClass(getApplicationContext(), PagoInfraccionMercadoPagoActivity.class);
            // Uses nroActa rather than a fine code; for example, type "C" and nroActa "900" give
            // "C - 900".
            intent.putExtra("acta", response.getExtra().getTipoMulta() + " - " + response.getExtra().getNroActa());
            // The amount is formatted without the "$" argument the other payment screens pass, and
            // no raw "montoPagar" extra is sent.
            intent.putExtra("monto", SEMUtil.doubleToString(SEMUtil.convertirMonto(response.getExtra().getMonto())));
            // "fineId" receives the same nroActa value used in "acta".
            intent.putExtra("fineId", response.getExtra().getNroActa());
            startActivity(intent);
            // Both branches finish this activity once the next screen is started.
            finish();
        } else {
            startActivity(new Intent(getApplicationContext(), BuscarInfraccionesActivity.class));
            finish();
        }
    }
}
