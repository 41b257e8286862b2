/*
 * Lets a user pay a fine through an external web payment page, using a retained task fragment that
 * runs each server call and reports back through the TaskCallbacks methods. On resume, the
 * activity asks for the state of the last operation. recibirRespuesta then branches on the
 * response's error code to do one of several things: draw the last operation's card, load the
 * user's personal data into the form, open the payment page, show the pay and cancel buttons, or
 * query again after a cancellation. The fields layout, iniciarPago, response, estado and
 * personalData hold the shared state. Request methods set layout before starting a task, and
 * showLayout and habilitarIniciarPago draw the screen from these fields. They are saved as Gson
 * JSON across recreation so that onResume can replay them.
 */
package ar.edu.ixterio.semmobile.activity.pagovoluntario;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.activity.AyudaActivity;
import ar.edu.ixterio.semmobile.activity.mediosdepago.TodoPagoWebActivity;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.fragment.SEMFragmentTask;
import ar.edu.ixterio.semmobile.model.EstadoOperacionTodoPago;
import ar.edu.ixterio.semmobile.model.EstadoTodoPago;
import ar.edu.ixterio.semmobile.model.MetodoPago;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.model.PersonalData;
import ar.edu.ixterio.semmobile.model.Province;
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

/**
 * Each request is started through mFormFragment.start, and onPostExecute hands each result to
 * recibirRespuesta, so every server reply goes through one switch on its error code.
 */
public class PagoInfraccionTodoPagoActivity extends AppCompatActivity implements TaskCallbacks {

    /**
     * Looked up by TAG_TASK_FRAGMENT in onCreate and reused when found, so a task started before
     * the activity was recreated still reports to the new instance.
     */
    private SEMFragmentTask mFormFragment;
    private static final String TAG_TASK_FRAGMENT = "cta_cte_fragment";

    // Valores posibles de la variable layout
    private static final int LAYOUT_PROGRESS_BAR = 0;
    /**
     * The three values only need to differ from each other; showLayout matches on them and
     * onSaveInstanceState stores the current one as an int.
     */
    private static final int LAYOUT_FORM_VIEW = 1;
    private static final int LAYOUT_ERROR_VIEW = 3;

    private SharedPreference preference;
    private View mFormView;
    private View mErrorConexionView;
    private View mProgressView;

    /**
     * Summary of the last operation, copied field by field from a response with code 155 and drawn
     * by cargarEstado. When it is non-null, onResume redraws the card from it.
     */
    private EstadoOperacionTodoPago estado;

    private Button mPagarButton;
    private Button mCancelarButton;

    /**
     * Container of the data-entry form and its start button; habilitarIniciarPago shows it only
     * while iniciarPago is true, swapping it with the pay and cancel buttons.
     */
    private View mFormTransaccion;
    private TextInputEditText mApellidoEditText;
    private TextInputLayout mApellidoInputLayout;
    private TextInputEditText mNombreEditText;
    private TextInputLayout mNombreInputLayout;
    private TextInputEditText mCalleEditText;
    private TextInputLayout mCalleInputLayout;
    private TextInputEditText mCiudadEditText;
    private TextInputLayout mCiudadInputLayout;
    private TextInputEditText mCodigoPostalEditText;
    private TextInputLayout mCodigoInputLayout;
    private TextInputEditText mNroCelularEditText;
    private TextInputLayout mNroCelularInputLayout;
    private TextInputEditText mEmailEditText;
    private TextInputLayout mEmailInputLayout;
    private Spinner mComboProvincia;
    private CardView mCardView;

    private String preferenceId;
    private String monto;
    private String acta;
    private String tipo;
    private Municipio municipio;
    private Usuario usuario;
    private MetodoPago metodoPago;

    /**
     * Read from the intent with a default of 0 and sent as fineId when a payment is started.
     */
    private Long fineId;

    /**
     * Set from the first code 152 reply and then left alone, so later replies with the same code
     * do not overwrite what the user typed.
     */
    private PersonalData personalData;

    /**
     * Selects which of the three panels showLayout makes visible. Request methods set it to
     * LAYOUT_PROGRESS_BAR before starting a task, and recibirRespuesta sets it back to the form or
     * error panel.
     */
    private int layout = LAYOUT_FORM_VIEW;
    /**
     * True shows the form to start a payment; false shows the pay and cancel buttons. Code 158 and
     * cargarEstado are the places that change it.
     */
    private Boolean iniciarPago = true;

    /**
     * Last response received. cancelarTransaccion and completarPago read the operation id and URL
     * from its extra, so both need it to be a ResponseWS that carries an extra.
     */
    private ResponseHttp response;

    /**
     * Has the signature of a click handler taking the clicked View; it opens the help screen.
     */
    public void masInformacion(View view) {
        Intent intent = new Intent(this, AyudaActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCancelled() {
        // Redraws the panel for the current layout value without changing that value.
        showLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pago_infraccion_todo_pago);

        // acta and monto are display strings and are null when the extras are missing; fineId
        // falls back to 0.
        acta = getIntent().getStringExtra("acta");
        monto = getIntent().getStringExtra("monto");
        fineId = getIntent().getLongExtra("fineId", 0);

        Toolbar myToolbar = findViewById(R.id.appbar);
        setSupportActionBar(myToolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView montoText = findViewById(R.id.monto);
        // The amount arrives as text, is parsed to a double and formatted with a "$" prefix before
        // it is placed into the HTML string resource.
        montoText.setText(SEMUtil.fromHtml(getString(R.string.monto_ult_pago,
                SEMUtil.doubleToString(SEMUtil.stringToDouble(monto),"$"))));
        TextView actaText = findViewById(R.id.acta);
        actaText.setText(SEMUtil.fromHtml(getString(R.string.acta_ult_pago, acta)));

        preference = new SharedPreference(this);
        usuario = preference.getUsuario();
        municipio = preference.getMunicipio();

        mFormTransaccion = findViewById(R.id.form_transaccion);
        mFormView = findViewById(R.id.pago_infraccion_form);
        mProgressView = findViewById(R.id.progress_bar);
        mErrorConexionView = findViewById(R.id.error_conexion_layout);
        mApellidoEditText = findViewById(R.id.apellido_edit_text);
        mApellidoInputLayout = findViewById(R.id.apellido_input_layout);
        mNombreEditText = findViewById(R.id.nombre_edit_text);
        mNombreInputLayout = findViewById(R.id.nombre_input_layout);
        mCalleEditText = findViewById(R.id.calle_edit_text);
        mCalleInputLayout = findViewById(R.id.calle_input_layout);
        mCiudadEditText = findViewById(R.id.ciudad_edit_text);
        mCiudadInputLayout = findViewById(R.id.ciudad_input_layout);
        mCodigoPostalEditText = findViewById(R.id.cp_edit_text);
        mCodigoInputLayout = findViewById(R.id.cp_input_layout);
        mCodigoInputLayout = findViewById(R.id.cp_input_layout);
        mNroCelularEditText = findViewById(R.id.celular_edit_text);
        mNroCelularInputLayout = findViewById(R.id.celular_input_layout);
        mEmailEditText = findViewById(R.id.email_edit_text);
        mEmailInputLayout = findViewById(R.id.email_input_layout);
        mComboProvincia = findViewById(R.id.cmb_provincia);
        mCardView =  findViewById(R.id.cardView);
        // The last-operation card stays hidden until cargarEstado has an estado to show.
        mCardView.setVisibility(View.GONE);

        Button  mPresencialButton = findViewById(R.id.iniciar_button);
        mPresencialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iniciarTransaccion();
            }
        });

        mPagarButton = findViewById(R.id.pago_button);
        // Pay and cancel start hidden; habilitarIniciarPago in onResume decides which controls
        // appear.
        mPagarButton.setVisibility(View.GONE);
        mPagarButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                completarPago();
            }
        });

        mCancelarButton = findViewById(R.id.cancelar_button);
        mCancelarButton.setVisibility(View.GONE);
        //Acción que se ejecutará tras ser pulsado el botón
        mCancelarButton.setOnClickListener(new View.OnClickListener() {
            //Método que indica la acción a seguir
            public void onClick(View v) {
                cancelarTransaccion();
            }
        });

        // Find the retained fragment on activity restarts
        FragmentManager fm = getSupportFragmentManager();
        mFormFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);

        // If the Fragment is non-null, then it is being retained
        // over a configuration change.
        if (mFormFragment == null) {
            mFormFragment = new SEMFragmentTask();
            // The commit is scheduled, not immediate, but the field already holds the new
            // fragment, so onResume can call it directly.
            fm.beginTransaction().add(mFormFragment, TAG_TASK_FRAGMENT).commit();
        }

        // Las provincias se cargan una vez: al recrearse, el combo y los campos recuperan lo que el usuario eligió
        cargarProvicias();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPostExecute(ResponseHttp resp) {
        // Results of every task type arrive here and go through the same code switch.
        recibirRespuesta(resp);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate and before onResume, so restored values replace the intent extras
        // and are what onResume replays.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            String jsonStr = savedInstanceState.getString("response");
            if(jsonStr != null)
                setResponse(JsonUtils.gson().fromJson(jsonStr, ResponseWS.class));

            setMonto(savedInstanceState.getString("monto"));
            setActa(savedInstanceState.getString("acta"));

            // getLong returns 0 when the key is missing, the same default onCreate uses for the
            // extra.
            setFineId(savedInstanceState.getLong("fineId"));
            setIniciarPago(savedInstanceState.getBoolean("iniciarPago"));
            // The restored layout is what showLayout draws first in onResume.
            setLayout(savedInstanceState.getInt("layout"));
            setTipo(savedInstanceState.getString("tipo"));

            String estadoStr = savedInstanceState.getString("estado");
            if(estadoStr != null)
                setEstado(JsonUtils.gson().fromJson(estadoStr, EstadoOperacionTodoPago.class));

            String datosPersonales = savedInstanceState.getString("personalData");
            if(datosPersonales != null)
                setPersonalData(JsonUtils.gson().fromJson(datosPersonales, PersonalData.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // showLayout draws the saved panel and habilitarIniciarPago picks form or buttons from
        // iniciarPago; the replays below may change both.
        showLayout();

        //Se habilita el boton de pago infracción o el boton completar pago.
        habilitarIniciarPago();

        // Replays the saved response through the same switch to rebuild the panels it had set. For
        // code 155 without an extra, and for codes 157 and 160, the replay also runs the follow-up
        // action.
        if (getResponse() != null)
            recibirRespuesta(getResponse());

        // cargarEstado redraws the card and, for any status other than PENDING, requests personal
        // data; the isRunning guard keeps that from overlapping a running task.
        if (getEstado() != null)
            cargarEstado();

        // A new status query starts only when the fragment reports no task; on a first launch this
        // is what starts the whole flow.
        if (mFormFragment.getmTask() == null)
            consultarEstado();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only data and flags are saved, and onResume rebuilds the views from them. Objects are
        // stored as Gson JSON strings; a null response, estado or personalData is left out, so it
        // stays null after restore.
        super.onSaveInstanceState(outState);

        if (getResponse() != null) {
            String jsonStr = JsonUtils.gson().toJson(getResponse());
            outState.putString("response", jsonStr);
        }

        outState.putString("monto", getMonto());
        outState.putBoolean("iniciarPago", getIniciarPago());
        outState.putInt("layout", layout);
        outState.putString("tipo", getTipo());
        outState.putString("acta", getActa());
        outState.putLong("fineId", getFineId());

        if(getEstado() != null){
            String jsonStr = JsonUtils.gson().toJson(getEstado());
            outState.putString("estado", jsonStr);
        }

        if(getPersonalData() != null){
            String jsonStr = JsonUtils.gson().toJson(getPersonalData());
            outState.putString("personalData", jsonStr);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return false;
    }

    /**
     * Realiza la tarea indicada
     * @param task tarea
     */
    @Override
    public void realizarOperacion(Task task){
        // Maps a Task back to the method that starts it, so reintentar can rerun it. A null task
        // or one not listed here does nothing.
        if (task != null) {
            switch (task) {
                case CONSULTAR_ESTADO_TRANSACCION_TODOPAGO: {
                    consultarEstado();
                    break;
                }
                case PAGO_VOLUNTARIO_TODOPAGO: {
                    iniciarTransaccion();
                    break;
                }
                case CANCELAR_TRANSACCION_TODOPAGO: {
                    cancelarTransaccion();
                    break;
                }
                case OBTENER_DATOS_PERSONALES: {
                    obtenerDatosPersonales();
                    break;
                }
            }
        }
    }

    public void reintentar(View view){
        // Reruns the task the fragment reports. Each start method rebuilds its parameters from the
        // current fields, so a retried payment validates the form again.
        if(mFormFragment.getmTask() != null) {
            realizarOperacion(mFormFragment.getmTask());
        }
    }

    /**
     * Completar Pago
     */
    private void completarPago() {
        // The URL comes from the extra of the stored response. After code 158 that is the 158
        // reply itself. finish removes this screen so the web activity takes its place.
        Intent intent = new Intent().setClass(this, TodoPagoWebActivity.class);
        intent.putExtra("url", ((ResponseWS)getResponse()).getExtra().getUrl());
        startActivity(intent);
        finish();
    }

    /**
     * Cancela la transacción en curso
     */
    private void cancelarTransaccion() {
        // Each request method returns early while a task is running, so repeated taps cannot start
        // overlapping tasks.
        if(mFormFragment.isRunning()) return;
        if (getResponse() == null) {
            //Sin respuesta previa se vuelve a consultar el estado de la transacción.
            consultarEstado();
            return;
        }
        // Set before start so that onPreExecute's showLayout displays the progress panel.
        setLayout(LAYOUT_PROGRESS_BAR);

        HashMap<String, Object> params = new HashMap<>();
        params.put("usuario", usuario);
        params.put("urlSem", municipio.getUrlSem());
        // The operation id is taken from the stored response, which is why the branch above falls
        // back to a status query when there is none.
        params.put("todoPagoOperationId", ((ResponseWS) getResponse()).getExtra().getTodoPagoOperationId());
        mFormFragment.start(Task.CANCELAR_TRANSACCION_TODOPAGO, params);
        Log.d(PagoInfraccionTodoPagoActivity.class.getCanonicalName(), "start -> " + Task.CANCELAR_TRANSACCION_TODOPAGO);
    }

    /**
     * Consulta el estado de la ultima transacción
     */
    private void consultarEstado() {
        if(mFormFragment.isRunning()) return;
        setLayout(LAYOUT_PROGRESS_BAR);

        HashMap<String, Object> params = new HashMap<>();
        params.put("usuario", usuario);
        params.put("urlSem", municipio.getUrlSem());
        params.put("type", "TODOPAGO_FINE_VOLUNTARY_PAYMENT");

        // Its reply is handled by code 155: with an extra the card is drawn, without one personal
        // data is requested.
        mFormFragment.start(Task.CONSULTAR_ESTADO_TRANSACCION_TODOPAGO, params);
        Log.d(PagoInfraccionTodoPagoActivity.class.getCanonicalName(), "start -> " + Task.CONSULTAR_ESTADO_TRANSACCION_TODOPAGO);
    }

    /**
     * Obtiene los datos personales del usuario
     */
    private void obtenerDatosPersonales() {
        if(mFormFragment.isRunning()) return;
        setLayout(LAYOUT_PROGRESS_BAR);

        HashMap<String, Object> params = new HashMap<>();
        params.put("usuario", usuario);
        params.put("urlSem", municipio.getUrlSem());
        // Its reply is handled by code 152, which fills the form only if no personal data is held
        // yet.
        mFormFragment.start(Task.OBTENER_DATOS_PERSONALES, params);
        Log.d(PagoInfraccionTodoPagoActivity.class.getCanonicalName(), "start -> " + Task.OBTENER_DATOS_PERSONALES);
    }

    /**
     * Inicia transaccin con TodoPago
     */
    private void iniciarTransaccion() {
        // Validates the seven form fields and, when all are filled, sends them with the fine id,
        // amount and province code as a payment request.
        if(mFormFragment.isRunning()) return;
        //Reset errors.
        mApellidoEditText.setError(null);
        // Clearing both the edit text and its layout removes the message from a field fixed since
        // the last attempt.
        mApellidoInputLayout.setErrorEnabled(false);
        String apellido = mApellidoEditText.getText().toString();

        mNombreEditText.setError(null);
        mNombreInputLayout.setErrorEnabled(false);
        String nombre = mNombreEditText.getText().toString();

        mCalleEditText.setError(null);
        mCalleInputLayout.setErrorEnabled(false);
        String calle =  mCalleEditText.getText().toString();

        mCiudadEditText.setError(null);
        mCiudadInputLayout.setErrorEnabled(false);
        String ciudad = mCiudadEditText.getText().toString();

        mCodigoPostalEditText.setError(null);
        mCodigoInputLayout.setErrorEnabled(false);
        String cp = mCodigoPostalEditText.getText().toString();

        mNroCelularEditText.setError(null);
        mNroCelularInputLayout.setErrorEnabled(false);
        String celular = mNroCelularEditText.getText().toString();

        mEmailEditText.setError(null);
        mEmailInputLayout.setErrorEnabled(false);
        String email = mEmailEditText.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid ...
        if (TextUtils.isEmpty(email)) {
            // Fields are checked from the bottom of the form upward, and each empty one overwrites
            // focusView, so focus lands on the topmost empty field. For example, with email and
            // nombre empty, email is set first and nombre last, so nombre gets focus. Every empty
            // field still shows its error.
            mEmailInputLayout.setError(getString(R.string.error_field_required));
            focusView = mEmailEditText;
            cancel = true;
        }

        if (TextUtils.isEmpty(celular)) {
            mNroCelularInputLayout.setError(getString(R.string.error_field_required));
            focusView = mNroCelularEditText;
            cancel = true;
        }

        if (TextUtils.isEmpty(cp)) {
            mCodigoInputLayout.setError(getString(R.string.error_field_required));
            focusView = mCodigoPostalEditText;
            cancel = true;
        }

        if (TextUtils.isEmpty(ciudad)) {
            mCiudadInputLayout.setError(getString(R.string.error_field_required));
            focusView = mCiudadEditText;
            cancel = true;
        }

        if (TextUtils.isEmpty(calle)) {
            mCalleInputLayout.setError(getString(R.string.error_field_required));
            focusView = mCalleEditText;
            cancel = true;
        }

        if (TextUtils.isEmpty(nombre)) {
            mNombreInputLayout.setError(getString(R.string.error_field_required));
            focusView = mNombreEditText;
            cancel = true;
        }

        if (TextUtils.isEmpty(apellido)) {
            mApellidoInputLayout.setError(getString(R.string.error_field_required));
            focusView = mApellidoEditText;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt the operation and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the user operation.
            setLayout(LAYOUT_PROGRESS_BAR);

            // The amount text is parsed, passed through montoSinDecimales and sent as a string.
            Double dMonto = SEMUtil.stringToDouble(monto);
            String smonto = SEMUtil.montoSinDecimales(dMonto).toString();

            HashMap<String, Object> params = new HashMap<>();
            params.put("usuario", usuario);
            params.put("urlSem", municipio.getUrlSem());
            params.put("fineId", getFineId());
            params.put("monto", smonto);
            params.put("email", email);
            params.put("city", ciudad);
            params.put("name", nombre);
            params.put("surname", apellido);
            params.put("cellphoneNumber", celular);
            params.put("postalCode", cp);
            // The state code comes from the Province currently selected in the combo.
            Province p = (Province) mComboProvincia.getSelectedItem();
            params.put("stateCode", p.getCode());
            params.put("street", calle);

            // The reply goes through recibirRespuesta; code 157 opens the payment page and code
            // 158 shows the pay and cancel buttons.
            mFormFragment.start(Task.PAGO_VOLUNTARIO_TODOPAGO, params);
            Log.d(PagoInfraccionTodoPagoActivity.class.getCanonicalName(), "start -> " + Task.PAGO_VOLUNTARIO_TODOPAGO);
        }
    }

    /**
     * Procesa la respuesta de la tarea según su código.
     * @param response
     */
    private void recibirRespuesta(ResponseHttp response) {
        // Stored first so every branch, and any later save, sees it. Codes not listed below change
        // nothing but the stored response.
        setResponse(response);
        switch (response.getErrorCode()) {
            case -2:
            case -1:
            case 7: {
                // Clearing the response keeps onResume from replaying these codes and makes
                // cancelarTransaccion fall back to a status query.
                setResponse(null);
                setLayout(LAYOUT_ERROR_VIEW);
                showLayout();
                break;
            }
            case 11: {
                // Code 11 ends the session, passing the server's message to SEMUtil.cerrarSesion.
                SEMUtil.cerrarSesion(this, response.getMessageError());
                break;
            }
            case 152: {
                setLayout(LAYOUT_FORM_VIEW);
                showLayout();
                // Los datos del servidor se cargan una sola vez, para no pisar lo que el usuario editó
                if (getPersonalData() == null) {
                    // Read from the extra of the stored response; cargarDatosPersonales then
                    // writes it into the form.
                    personalData = ((ResponseWS) getResponse()).getExtra().getPersonalData();
                    cargarDatosPersonales();
                }
                break;
            }
            case 153: {
                setLayout(LAYOUT_FORM_VIEW);
                showLayout();
                // Codes 153, 154 and 159 return to the form and show the server's message in a
                // long toast.
                Toast.makeText(getApplicationContext(), response.getMessageError(), Toast.LENGTH_LONG).show();
                break;
            }
            case 154: {
                setLayout(LAYOUT_FORM_VIEW);
                showLayout();
                Toast.makeText(getApplicationContext(), response.getMessageError(), Toast.LENGTH_LONG).show();
                break;
            }
            case 155: {
                //Se consulta el estado del pago.
                if(((ResponseWS)getResponse()).getExtra() != null) {
                    estado = new EstadoOperacionTodoPago();
                    estado.setFineId(((ResponseWS) getResponse()).getExtra().getFineId());
                    estado.setFineType(((ResponseWS) getResponse()).getExtra().getFineType());
                    estado.setLicensePlate(((ResponseWS) getResponse()).getExtra().getLicensePlate());
                    estado.setMonto(((ResponseWS) getResponse()).getExtra().getMonto());
                    estado.setStatus(((ResponseWS) getResponse()).getExtra().getStatus());
                    estado.setTimestamp(((ResponseWS) getResponse()).getExtra().getTimestamp());
                    estado.setTodoPagoOperationId(((ResponseWS) getResponse()).getExtra().getTodoPagoOperationId());
                    estado.setTodoPagoStatusCode(((ResponseWS) getResponse()).getExtra().getTodoPagoStatusCode());
                    estado.setTodoPagoStatusMessage(((ResponseWS) getResponse()).getExtra().getTodoPagoStatusMessage());
                    estado.setUrl(((ResponseWS) getResponse()).getExtra().getUrl());
                    estado.setType(((ResponseWS) getResponse()).getExtra().getType());

                    setLayout(LAYOUT_FORM_VIEW);
                    showLayout();
                    cargarEstado();
                }else{
                    //Si no hay estado, se obtienen los datos personales.
                    obtenerDatosPersonales();
                }
                break;
            }
            case 157: {
                // Code 157 hands over to the payment page right away.
                completarPago();
                break;
            }
            case 158: {
                setLayout(LAYOUT_FORM_VIEW);
                showLayout();
                // Code 158 switches to the pay and cancel buttons for the operation just created.
                setIniciarPago(false);
                habilitarIniciarPago();
                break;
            }
            case 159: {
                setLayout(LAYOUT_FORM_VIEW);
                showLayout();
                Toast.makeText(getApplicationContext(), response.getMessageError(), Toast.LENGTH_LONG).show();
                break;
            }
            case 160: {
                // Code 160 queries the status again, which redraws the card with the new state.
                consultarEstado();
                break;
            }
        }
    }

    /**
     * Carga los datos personales del usuario.
     */
    private void cargarDatosPersonales() {
        // The adapter is rebuilt first so the province selection below applies to a filled combo.
        // Only non-null fields are written, so a missing value leaves the user's text in place.
        cargarProvicias();
        if (getPersonalData() != null){
            if(getPersonalData().getSurname() != null)
                mApellidoEditText.setText(getPersonalData().getSurname());
            if(getPersonalData().getName() != null)
                mNombreEditText.setText(getPersonalData().getName());
            if(getPersonalData().getStreet() != null)
                mCalleEditText.setText(getPersonalData().getStreet());
            if(getPersonalData().getCity() != null)
                mCiudadEditText.setText(getPersonalData().getCity());
            if(getPersonalData().getPostalCode() != null)
                mCodigoPostalEditText.setText(getPersonalData().getPostalCode());
            if(getPersonalData().getCellphoneNumber() != null)
                mNroCelularEditText.setText(getPersonalData().getCellphoneNumber());
            if(getPersonalData().getEmail() != null)
                mEmailEditText.setText(getPersonalData().getEmail());

            if(getPersonalData().getStateCode() != null) {
                Province p = new Province(getPersonalData().getStateCode());
                // getPosition finds the item with the adapter's equality check, so a Province
                // built from just the code has to compare equal to the listed one; with no match
                // it returns -1.
                mComboProvincia.setSelection(((ArrayAdapter) mComboProvincia.getAdapter()).getPosition(p));
            }
        }
    }

    /**
     * Habilita el boton para iniciar pagos con medios externos.
     */
    private void habilitarIniciarPago(){
        // Form and buttons are mutually exclusive: exactly one of the two groups is visible after
        // each call.
        if(getIniciarPago()){
            mFormTransaccion.setVisibility(View.VISIBLE);
            mPagarButton.setVisibility(View.GONE);
            mCancelarButton.setVisibility(View.GONE);
        }else{
            mFormTransaccion.setVisibility(View.GONE);
            mPagarButton.setVisibility(View.VISIBLE);
            mCancelarButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Carga las provicias
     */
    private void cargarProvicias(){
                // Creating adapter for spinner
        ArrayAdapter<Province> dataAdapter = new ArrayAdapter<Province>(this, android.R.layout.simple_spinner_item, preference.getProvicias());
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        mComboProvincia.setAdapter(dataAdapter);
    }

    /**
     * Carga lo datos del estado del ultimo
     */
    private void cargarEstado() {
        //Hago visible el card view que muestra el estado del ultimo pago.
        mCardView.setVisibility(View.VISIBLE);

        // Draws the card from estado. After the card is drawn, personal data is requested only
        // when the status is not PENDING, since a pending operation keeps the form hidden.
        TextView estadoUltOp = (TextView) findViewById(R.id.estadoUltOp);
        // PENDING is the only listed status that sets iniciarPago to false; the other four allow a
        // new payment. A status matching none of the five leaves the label and iniciarPago
        // unchanged.
        if(estado.getStatus().equals(EstadoTodoPago.CANCELLED.getNombre())){
            estadoUltOp.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_user_cancelled))));
            setIniciarPago(true);
            habilitarIniciarPago();
        }else{
            if(estado.getStatus().equals(EstadoTodoPago.PAID.getNombre())){
                estadoUltOp.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_payed))));
                setIniciarPago(true);
                habilitarIniciarPago();
            }else{
                if(estado.getStatus().equals(EstadoTodoPago.REFUNDED.getNombre())){
                    estadoUltOp.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_reintegrada))));
                    setIniciarPago(true);
                    habilitarIniciarPago();
                }else{
                    if(estado.getStatus().equals(EstadoTodoPago.REJECTED.getNombre())){
                        estadoUltOp.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_cancelled))));
                        setIniciarPago(true);
                        habilitarIniciarPago();
                    }else{
                        if(estado.getStatus().equals(EstadoTodoPago.PENDING.getNombre())){
                            estadoUltOp.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_pending))));
                            setIniciarPago(false);
                            habilitarIniciarPago();
                        }
                    }
                }
            }
        }

        TextView actaUltop = (TextView) findViewById(R.id.actaUltop);
        actaUltop.setText(SEMUtil.fromHtml(getString(R.string.acta_ult_pago,
                estado.getFineType() + " - " + estado.getFineId())));

        TextView montoUltOp = (TextView) findViewById(R.id.montoUltOp);
        montoUltOp.setText(SEMUtil.fromHtml(getString(R.string.monto_ult_pago,
                                                        SEMUtil.doubleToString(SEMUtil.convertirMonto(estado.getMonto()),"$"))));

        TextView fechaUltOp = (TextView) findViewById(R.id.fechaUltOp);
        fechaUltOp.setVisibility(View.VISIBLE);
        fechaUltOp.setText(SEMUtil.fromHtml(getString(R.string.fecha_pago, estado.getTimestamp())));

        TextView msjUltOp = (TextView) findViewById(R.id.msjUltOp);
        // The message row is shown only when the operation carries a status message.
        if(estado.getTodoPagoStatusMessage() != null){
            msjUltOp.setVisibility(View.VISIBLE);
            msjUltOp.setText(SEMUtil.fromHtml(getString(R.string.mensaje_todo_pago, estado.getTodoPagoStatusMessage())));
        }else{
            msjUltOp.setVisibility(View.GONE);
        }

        //Se consultan los datos personales del usuario.
        if(!estado.getStatus().equals(EstadoTodoPago.PENDING.getNombre()))
            obtenerDatosPersonales();
    }

    /**
     * Muestra el layout segun el valor de la variable layout.
     */
    private void showLayout() {
        // Hides all three panels, then shows the one matching layout. For example, layout 3 shows
        // only the error view, and a value matching no case leaves all three hidden.
        mProgressView.setVisibility(View.GONE);
        mFormView.setVisibility(View.GONE);
        mErrorConexionView.setVisibility(View.GONE);

        switch (getLayout()){
            case LAYOUT_PROGRESS_BAR:{
                mProgressView.setVisibility(View.VISIBLE);
                break;
            }
            case LAYOUT_FORM_VIEW:{
                mFormView.setVisibility(View.VISIBLE);
                break;
            }
            case LAYOUT_ERROR_VIEW: {
                mErrorConexionView.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    public String getActa() {
        return acta;
    }

    public EstadoOperacionTodoPago getEstado() {
        return estado;
    }

    public Long getFineId() {
        return fineId;
    }

    public Boolean getIniciarPago() {
        return iniciarPago;
    }

    public int getLayout() {
        return layout;
    }

    public MetodoPago getMetodoPago() {
        return metodoPago;
    }

    public String getMonto() {
        return monto;
    }

    public Municipio getMunicipio() {
        return municipio;
    }

    public PersonalData getPersonalData() {
        return personalData;
    }

    public String getPreferenceId() {
        return preferenceId;
    }

    public ResponseHttp getResponse() {
        return response;
    }

    public String getTipo() {
        return tipo;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public void setActa(String acta) {
        this.acta = acta;
    }

    public void setEstado(EstadoOperacionTodoPago estado) {
        this.estado = estado;
    }

    public void setFineId(Long fineId) {
        this.fineId = fineId;
    }

    public void setIniciarPago(Boolean iniciarPago) {
        this.iniciarPago = iniciarPago;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public void setMonto(String monto) {
        this.monto = monto;
    }

    public void setMunicipio(Municipio municipio) {
        this.municipio = municipio;
    }

    public void setPersonalData(PersonalData personalData) {
        this.personalData = personalData;
    }

    public void setPreferenceId(String preferenceId) {
        this.preferenceId = preferenceId;
    }

    @Override
    public void setResponse(ResponseHttp response) {
        this.response = response;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    @Override
    public void onProgressUpdate(int percent){    }

    @Override
    public void onPreExecute() {
        // Draws whatever layout the start method set, which is the progress panel for every
        // request started here.
        showLayout();
    }
}
