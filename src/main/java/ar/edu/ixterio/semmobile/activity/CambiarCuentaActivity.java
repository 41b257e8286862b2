/*
 * Lets the logged-in user submit a new cell number and carrier to the SEM service, and fills the
 * carrier spinner from preferences or by fetching the list first. Background work runs through a
 * retained SEMFragmentTask found by tag, which reports back through the TaskCallbacks methods, and
 * onPostExecute hands each ResponseHttp to recibirRespuesta, which picks the next screen state by
 * error code. The layout field decides which of three views showLayout makes visible. That field,
 * the pending response, the number and the carrier id are written to the saved instance state and
 * read back when the activity is recreated.
 */
package ar.edu.ixterio.semmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.fragment.SEMFragmentTask;
import ar.edu.ixterio.semmobile.model.Carrier;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.ResponseWS;
import ar.edu.ixterio.semmobile.model.Usuario;
import ar.edu.ixterio.semmobile.tasks.Task;
import ar.edu.ixterio.semmobile.tasks.TaskCallbacks;
import ar.edu.ixterio.semmobile.util.JsonUtils;
import ar.edu.ixterio.semmobile.util.SEMUtil;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;

public class CambiarCuentaActivity extends AppCompatActivity implements TaskCallbacks {

    // Referencias a las tareas en segundo plano
    private static final String TAG_TASK_FRAGMENT = "task_fragment";
    /**
     * Looked up by tag in onCreate, so a task started before a configuration change keeps
     * reporting to the recreated activity instead of being started again.
     */
    private SEMFragmentTask mTaskFragment;

    /**
     * Last result from the service; onResume replays it. It is cleared on outcomes that must not
     * be replayed, such as connection errors and code 103.
     */
    private ResponseHttp response;
    /**
     * Values for layout read by showLayout: PROGRESO shows the progress bar, CONTENIDO the form
     * and ERROR the connection-error view; any other value leaves all three hidden.
     */
    private static final int PROGRESO = 0;
    private static final int CONTENIDO = 1;
    private static final int ERROR = 3;
    /**
     * Starts as CONTENIDO so a fresh screen shows the form.
     */
    private int layout = CONTENIDO;

    private SharedPreference preference;
    private Usuario usuario;
    private Municipio municipio;

    // Referencias hacia componentes de la interfaz
    private View mFormView;
    private View mProgressView;
    private View mErrorConexionView;

    private TextInputLayout mNumeroLayout;
    private TextInputEditText mNumeroEditText;
    private Spinner mComboCarries;

    // Variables de estado necesarios para la tarea
    private String celular;
    /**
     * Integer rather than int so it can stay null until a carrier is picked; onSaveInstanceState
     * skips it while null.
     */
    private Integer idCarrier;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cambiar_cuenta);

        // Configurar Appbar
        Toolbar toolbar = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);

        // Inicializar variables.
        mNumeroLayout = findViewById(R.id.cel_input_layout);
        mNumeroEditText = findViewById(R.id.cel_edit_text);
        mComboCarries = findViewById(R.id.listCarriers);

        mFormView = findViewById(R.id.form);
        mProgressView = findViewById(R.id.progress_bar);
        mErrorConexionView = findViewById(R.id.error_conexion_layout);

        preference = new SharedPreference(this);
        // Read once per creation; municipio's urlSem goes into the params of both tasks, so later
        // steps assume it is present.
        usuario = preference.getUsuario();
        municipio = preference.getMunicipio();

        Button mCambiarCuentaButton = findViewById(R.id.olvide_clave_button);
        mCambiarCuentaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptCambiarCuenta();
            }
        });

        // Obtiene el fragmento que retiene la referencia a la tarea, de existir.
        FragmentManager fm = getSupportFragmentManager();
        mTaskFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);

        // Si el fragmento no fue creado, crear uno nuevo y agregarlo.
        if (mTaskFragment == null) {
            // Created only on the first run; the tag lets the next onCreate find this same
            // instance.
            mTaskFragment = new SEMFragmentTask();
            fm.beginTransaction().add(mTaskFragment, TAG_TASK_FRAGMENT).commit();
        }

        // Mostrar el layout correspondiente al estado actual
        showLayout();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        // Closes the screen directly instead of relying on default up navigation.
        return false;
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        if (state != null) {
            // The response is kept as JSON under "response" and decoded back into ResponseWS.
            String encodedResponse = state.getString("response");
            if (encodedResponse != null)
                setResponse(JsonUtils.gson().fromJson(encodedResponse, ResponseWS.class));
            setLayout(state.getInt("layout"));
            setCelular(state.getString("celular"));
            // getInt yields 0 when the key is missing, so a carrier id that was null when saved
            // comes back as 0, not null.
            setIdCarrier(state.getInt("idcarrier"));

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Handles a result stored before recreation again, now that the new views exist.
        if (getResponse() != null)
            recibirRespuesta(getResponse());

        // Fetches carriers only when the fragment holds no task and preferences have none;
        // otherwise the spinner is filled from whatever list preferences hold.
        if (mTaskFragment.getmTask() == null && preference.getCarriers().isEmpty())
            getCarries();
        else
            cargarCarriers();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (getResponse() != null)
            outState.putString("response", JsonUtils.gson().toJson(getResponse()));

        // The layout is always saved, so the screen state survives recreation even with no
        // response pending.
        outState.putInt("layout", layout);
        outState.putString("celular", celular);
        if (idCarrier != null)
            outState.putInt("idcarrier", idCarrier);
    }

    @Override
    public void onProgressUpdate(int percent) {}

    @Override
    public void onCancelled() {
        showLayout();
    }

    @Override
    public void onPreExecute() {
        // Shows whatever layout the caller set before starting the task; both starters set
        // PROGRESO first.
        showLayout();
    }

    @Override
    public void onPostExecute(ResponseHttp result) {
        recibirRespuesta(result);
    }

    // Actúa según el código de error devuelto por el servicio
    private void recibirRespuesta(ResponseHttp result) {
        setResponse(result);
        // Codes not listed fall through with no effect: the response stays stored and the current
        // layout is kept.
        switch (result.getErrorCode()) {
            case 11: {
                // Code 11 ends the session, passing the service's message along.
                SEMUtil.cerrarSesion(this, result.getMessageError());
                break;
            }
            case -2:
            case -1:
            case 7:
            case 139: {
                // Cleared so onResume does not show the error again; the retry button repeats the
                // fragment's task instead.
                setResponse(null);
                setLayout(CambiarCuentaActivity.ERROR);
                showLayout();
                break;
            }
            case 103: {
                setLayout(CambiarCuentaActivity.CONTENIDO);
                showLayout();
                Toast.makeText(getApplicationContext(), result.getMessageError(), Toast.LENGTH_LONG).show();
                setResponse(null);
                break;
            }
            // Code 81 rebuilds the spinner from the carriers now stored in preferences and shows
            // the form.
            case 81: {
                setLayout(CambiarCuentaActivity.CONTENIDO);
                showLayout();
                cargarCarriers();
                break;
            }
            case 101: {
                // Codes 101, 104 and 178 all put the service's message under the number field and
                // keep the form visible so the user can correct it.
                mNumeroLayout.setError(result.getMessageError());
                mNumeroEditText.requestFocus();
                setLayout(CambiarCuentaActivity.CONTENIDO);
                showLayout();
                break;
            }
            case 104: {
                mNumeroLayout.setError(result.getMessageError());
                mNumeroEditText.requestFocus();
                setLayout(CambiarCuentaActivity.CONTENIDO);
                showLayout();
                break;
            }
            case 178: {
                mNumeroLayout.setError(result.getMessageError());
                mNumeroEditText.requestFocus();
                setLayout(CambiarCuentaActivity.CONTENIDO);
                showLayout();
                break;
            }
            case 177: {
                // Code 177 hands the submitted number and carrier to ActivarCuentaActivity and
                // finishes this screen, so back navigation does not return to it; the fade
                // transition is set right after finish.
                Intent intent = new Intent(getApplicationContext(), ActivarCuentaActivity.class);
                intent.putExtra("celular", celular);
                intent.putExtra("idcarrier", idCarrier);
                startActivity(intent);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            }
        }
    }

    private void showLayout() {
        // All three views are hidden first, so for known values exactly one ends up visible.
        mProgressView.setVisibility(View.GONE);
        mFormView.setVisibility(View.GONE);
        mErrorConexionView.setVisibility(View.GONE);
        switch (getLayout()) {
            case PROGRESO:
                mProgressView.setVisibility(View.VISIBLE);
                break;
            case CONTENIDO:
                mFormView.setVisibility(View.VISIBLE);
                break;
            case ERROR:
                mErrorConexionView.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void attemptCambiarCuenta() {
        // Taps are ignored while a task runs, which avoids sending a second request.
        if (mTaskFragment.isRunning())
            return;

        // Borrar errores
        mNumeroLayout.setError(null);
        mNumeroLayout.setErrorEnabled(false);

        // Guardar valores en las variables
        boolean cancel = false;
        View focusView = null;
        // Stored in the field, not a local variable, so it survives in the saved state and can be
        // forwarded on code 177.
        celular = mNumeroEditText.getText().toString();

        // Revisar errores en el celular.
        if (TextUtils.isEmpty(celular)) {
            mNumeroLayout.setError(getString(R.string.error_field_required));
            focusView = mNumeroEditText;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            // Returns null when nothing is selected, for example with an empty carrier list, in
            // which case the submit silently does nothing.
            Carrier carrier = (Carrier) mComboCarries.getItemAtPosition(mComboCarries.getSelectedItemPosition());
            if (carrier == null)
                return;
            idCarrier = carrier.getId();
            // Set before start so onPreExecute shows the progress view.
            setLayout(PROGRESO);
            HashMap<String, Object> params = new HashMap<>();
            params.put("usuario", getUsuario());
            params.put("urlSem", municipio.getUrlSem());
            params.put("celular", celular);
            params.put("idCarrier", idCarrier);
            // The fragment receives the user, service URL, number and carrier id as named params
            // for ACTUALIZAR_USUARIO.
            mTaskFragment.start(Task.ACTUALIZAR_USUARIO, params);
            Log.d(CambiarCuentaActivity.class.getCanonicalName(), "start -> " + Task.ACTUALIZAR_USUARIO);
        }
    }

    private void getCarries() {
        // Shows progress while the carrier list is fetched; the result returns through
        // recibirRespuesta as code 81.
        setLayout(PROGRESO);
        HashMap<String, Object> params = new HashMap<>();
        params.put("urlSem", municipio.getUrlSem());
        mTaskFragment.start(Task.GET_CARRIERS_TASK, params);
        Log.d(CambiarCuentaActivity.class.getCanonicalName(), "start -> " + Task.GET_CARRIERS_TASK);
    }

    /**
     * Each call replaces the adapter, so the spinner's selection resets to the first carrier;
     * items are shown by their string form.
     */
    public void cargarCarriers() {
        // Creates an ArrayAdapter using the carriers list and a default spinner layout
        ArrayAdapter<Carrier> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, preference.getCarriers());
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        mComboCarries.setAdapter(adapter);
    }

    /**
     * Takes a View so it can be bound as a click handler; it repeats the fragment's last task and
     * does nothing if none is held.
     */
    public void reintentar(View view) {
        if (mTaskFragment.getmTask() != null) {
            realizarOperacion(mTaskFragment.getmTask());
        }
    }

    @Override
    public void realizarOperacion(Task task) {
        switch (task) {
            case ACTUALIZAR_USUARIO:
                attemptCambiarCuenta();
                break;
            case GET_CARRIERS_TASK:
                getCarries();
                break;
        }
    }

    public String getCelular() {
        return celular;
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }

    public Integer getIdCarrier() {
        return idCarrier;
    }

    public void setIdCarrier(Integer idCarrier) {
        this.idCarrier = idCarrier;
    }

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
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

    public Usuario getUsuario() {
        return usuario;
    }
    
    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }
}
