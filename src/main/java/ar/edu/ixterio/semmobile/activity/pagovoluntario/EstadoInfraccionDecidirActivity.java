/*
 * Checks the outcome of the user's last voluntary fine payment and routes the user to the next
 * screen. onResume starts CONSULTAR_ULTIMA_TRANSACCION through a SEMFragmentTask kept under a
 * fixed tag, and the result returns through onPostExecute to recibirRespuesta. Code 87 passes the
 * payment details to cargarEstado. It opens PagoInfraccionDecidirActivity when the payment is
 * still pending and BuscarInfraccionesActivity otherwise. Code 86 goes straight to the search
 * screen. Like the search activity, the last response is saved to the Bundle as JSON and replayed
 * on resume.
 */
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
import ar.edu.ixterio.semmobile.model.EstadoDecidir;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.ResponseWS;
import ar.edu.ixterio.semmobile.model.Usuario;
import ar.edu.ixterio.semmobile.tasks.Task;
import ar.edu.ixterio.semmobile.tasks.TaskCallbacks;
import ar.edu.ixterio.semmobile.util.JsonUtils;
import ar.edu.ixterio.semmobile.util.SEMUtil;

import java.util.HashMap;

public class EstadoInfraccionDecidirActivity extends AppCompatActivity implements TaskCallbacks {

    /**
     * The tag lets onCreate find the same task fragment after recreation, so a query in progress
     * is not started twice.
     */
    private static final String TAG_TASK_FRAGMENT = "pago_infraccion_fragment";

    private ResponseHttp response;
    private Usuario usuario;
    private SharedPreference preference;
    private Municipio municipio;

    private View mFormView;
    private View mProgressView;
    private View mErrorConexionView;

    /**
     * Panel code for showLayout: 0 progress, 1 form, 3 connection error. It starts at 1.
     */
    private int layout = 1;
    private SEMFragmentTask mTaskFragment;

    public void setMunicipio(Municipio municipio) {
        this.municipio = municipio;
    }

    public Municipio getMunicipio() {
        return municipio;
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

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estado_infraccion_decidir);
        Toolbar toolbar = (Toolbar) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //Obtengo el usuario
        preference = new SharedPreference(this);
        // User and municipality come from preferences. Both are later put into the request
        // parameters, and the municipality must be non-null for getUrlSem.
        usuario = preference.getUsuario();
        municipio = preference.getMunicipio();

        mFormView = findViewById(R.id.pago_infraccion_form);
        mProgressView = findViewById(R.id.progress_bar);
        mErrorConexionView = findViewById(R.id.error_conexion_layout);

        // Obtenemos el retainedFragment
        FragmentManager fm = getSupportFragmentManager();
        // A new fragment is added only when none is found by tag, so there is at most one under
        // this tag.
        mTaskFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);

        // If the Fragment is non-null, then it is currently retained across a configuration change.
        if (mTaskFragment == null) {
            mTaskFragment = new SEMFragmentTask();
            fm.beginTransaction().add(mTaskFragment, TAG_TASK_FRAGMENT).commit();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        //Se guardan los cambios en el bundle
        if (getResponse() != null) {
            outState.putString("response", JsonUtils.gson().toJson(getResponse()));
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            String jsonResponse = savedInstanceState.getString("response");
            if (jsonResponse != null) {
                setResponse(JsonUtils.gson().fromJson(jsonResponse, ResponseWS.class));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A saved response is replayed only when no task is running, so an old result does not
        // override a query that is still pending.
        if (getResponse() != null && !mTaskFragment.isRunning()) {
            recibirRespuesta(getResponse());
        }
        // The query starts automatically only when the fragment has no recorded task. A fragment
        // found again by tag after it has started one does not trigger a second query here.
        if (mTaskFragment.getmTask() == null) {
            consultarEstado();
        }

    }

    public void masInformacion(View view) {
        startActivity(new Intent(this, AyudaActivity.class));
    }

    public int getLayout() {
        return layout;
    }

    public ResponseHttp getResponse() {
        return response;
    }

    public void setResponse(ResponseHttp response) {
        this.response = response;
    }


    @Override
    public void realizarOperacion(Task task) {
        // Only CONSULTAR_ULTIMA_TRANSACCION can be retried. A null task or any other task does
        // nothing.
        if (task != null){
            switch (task) {
                case CONSULTAR_ULTIMA_TRANSACCION:
                    consultarEstado();
                    break;
                default:
                    break;
            }
        }
    }

    public void reintentar(View view) {
        //Funcion llamada por el click de reintentar
        if (mTaskFragment.getmTask() != null){
            realizarOperacion(mTaskFragment.getmTask());
        }
    }


    @Override
    public void onPreExecute() {
        showLayout();
    }

    @Override
    public void onCancelled() {
        showLayout();
    }

    @Override
    public void onPostExecute(ResponseHttp response) {
        recibirRespuesta(response);
    }

    @Override
    public void onProgressUpdate(int percent) {

    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return false;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    /**
     * All three panels are hidden first, so exactly one is visible for codes 0, 1 and 3. Any other
     * code leaves all three hidden.
     */
    private void showLayout() {
        mProgressView.setVisibility(View.GONE);
        mFormView.setVisibility(View.GONE);
        mErrorConexionView.setVisibility(View.GONE);
        switch (getLayout()) {
            case 0:
                //Muestro el progress bar
                mProgressView.setVisibility(View.VISIBLE);
                break;
            case 1:
                //Muestro el formulario
                mFormView.setVisibility(View.VISIBLE);
                break;
            case 3:
                //Muestro el error de conexión
                mErrorConexionView.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void consultarEstado() {
        // The guard stops a second query from starting while one is still running, for example on
        // a retry click during a request.
        if (mTaskFragment.isRunning()) {
            return;
        }
        // The progress panel is shown only when onPreExecute calls showLayout.
        setLayout(0);
        HashMap<String, Object> params = new HashMap<>();
        params.put("usuario", usuario);
        params.put("urlSem", municipio.getUrlSem());
        // "op" selects which kind of last transaction the server reports.
        params.put("op", "DECIDIR_FINE_VOLUNTARY_PAYMENT");
        mTaskFragment.start(Task.CONSULTAR_ULTIMA_TRANSACCION, params);
        // The log tag uses PagoInfraccionDecidirActivity's name, not this class's.
        Log.d(PagoInfraccionDecidirActivity.class.getCanonicalName(), "start -> " +  Task.CONSULTAR_ULTIMA_TRANSACCION);
    }

    private void recibirRespuesta(ResponseHttp response) {
        // The response is stored before branching, so codes without a case stay stored and are
        // replayed on the next onResume.
        setResponse(response);
        switch (response.getErrorCode()) {
            case 87:
                setLayout(1);
                showLayout();
                cargarEstado((ResponseWS) response);
                break;
            case 86:
                // Code 86 opens the search screen and finishes this one, so Back does not return
                // to the status check.
                startActivity(new Intent(getApplicationContext(), BuscarInfraccionesActivity.class));
                finish();
                break;
            case 11:
                SEMUtil.cerrarSesion(this, response.getMessageError());
                break;
            case -2:
            case -1:
                setResponse(null);
                setLayout(3);
                showLayout();
                break;
            case 7:
                // Connection errors clear the stored response so they are neither saved nor
                // replayed.
                setResponse(null);
                setLayout(3);
                showLayout();
                break;
        }
    }

    private void cargarEstado(ResponseWS response) {
        // The state string must be non-null, because equals is called on it, and it is compared
        // with the name of EstadoDecidir.PENDING.
        if (response.getExtra().getEstado().equals(EstadoDecidir.PENDING.getNombre())){
            Intent intent = new Intent().setClass(getApplicationContext(), PagoInfraccionDecidirActivity.class);
            // "acta" joins fine type and number with " - ". For example, type "A" and number 123
            // give "A - 123".
            intent.putExtra("acta", response.getExtra().getTipoMulta() + " - " + response.getExtra().getNroActa());
            // The amount is first passed through SEMUtil.convertirMonto and then formatted as text
            // with SEMUtil.doubleToString.
            intent.putExtra("monto", SEMUtil.doubleToString(SEMUtil.convertirMonto(response.getExtra().getMonto())));
            // "fineId" carries the same fine number that forms the second half of "acta".
            intent.putExtra("fineId", response.getExtra().getNroActa());
            startActivity(intent);
            finish();
        } else {
            // Any state other than pending sends the user back to the fine search, and this screen
            // is finished in both branches.
            startActivity(new Intent(getApplicationContext(), BuscarInfraccionesActivity.class));
            finish();
        }

    }

}
