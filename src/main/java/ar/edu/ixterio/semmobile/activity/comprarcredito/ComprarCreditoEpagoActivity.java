/*
 * Drives a screen for buying credit through the ePago payment flow by starting background requests
 * on a retained SEMFragmentTask and reacting to their numeric result codes. onResume asks for
 * ePago parameters when the fragment has no task, and the 915 result fills the payment-method
 * spinner and chains into a query of the last transaction. The 922 result shows that status, and
 * the 916 result stores the operation data in preferences and opens EpagoWebActivity. The layout
 * flag, iniciarPago, monto, metodoPago and the last response are shared by the handlers and kept
 * across recreation through the saved-instance bundle.
 */
package ar.edu.ixterio.semmobile.activity.comprarcredito;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.activity.AyudaActivity;
import ar.edu.ixterio.semmobile.activity.mediosdepago.EpagoWebActivity;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.fragment.SEMFragmentTask;
import ar.edu.ixterio.semmobile.model.EstadoEPago;
import ar.edu.ixterio.semmobile.model.MetodoPago;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.model.ParametroEPago;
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
import java.util.List;

public class ComprarCreditoEpagoActivity extends AppCompatActivity implements
        TaskCallbacks {

    /**
     * Tag used both to look up and to add the task fragment, so a recreated activity finds the
     * same retained fragment and its running task.
     */
    private static final String TAG_TASK_FRAGMENT = "cta_cte_fragment";

    /**
     * Values read by showLayout; the flag is also saved, so a recreated activity shows the same
     * panel again.
     */
    private static final int LAYOUT_PRE_EXECUTE = 0;
    private static final int LAYOUT_FORMULARIO = 1;
    private static final int LAYOUT_ERROR = 3;

    /**
     * Headless fragment that runs each background Task; every request method returns early while
     * it is running, so only one request is in flight.
     */
    private SEMFragmentTask mFormFragment;

    // UI references.
    private TextInputEditText mMontoText;
    private TextInputLayout mMontoInputLayout;
    private View mFormTransaccion;
    private Spinner mMetodoPagoSpinner;
    private View mFormView;
    private View mProgressView;
    private View mErrorConexionView;
    /**
     * Last result received, kept so onResume can replay it after recreation; branches that must
     * not replay set it back to null.
     */
    private ResponseHttp response;
    private Usuario usuario;
    private Municipio municipio;
    private MetodoPago metodoPago;
    private CardView mCardView;
    /**
     * Set only when the last operation is PENDING, and sent as preferenceId when cancelling.
     */
    private String transactionId;
    /**
     * Amount entered by the user, stored without decimals as a string by iniciarTransaccion.
     */
    private String monto;
    private Button mPagarButton;
    private Button mCancelarButton;
    /**
     * True shows the amount form; false hides it and shows only the cancel button.
     */
    private Boolean iniciarPago = true;
    private LinearLayout mContenedorAvisoCarga;
    private TextView mTextoAvisoCarga;

    // Flag que permite controlar que layout se muestra en una interacción con el Usuario
    // 0: PreExecute
    // 1: Form
    // 3: Error Conexión
    private int layout = LAYOUT_FORMULARIO;

    private SharedPreference preference;

    /**
     * Método que cancela la transacción pendiente
     */
    private void cancelarTransaccion() {

        // Ignore the tap while another request is running.
        if (mFormFragment.isRunning()) {
            return;
        }

        // This only sets the flag; the progress panel appears when the fragment calls
        // onPreExecute, which runs showLayout.
        setLayout(LAYOUT_PRE_EXECUTE);

        HashMap<String, Object> parametros = new HashMap<>();
        parametros.put("usuario", usuario);
        parametros.put("urlSem", municipio.getUrlSem());
        // The id comes from the PENDING branch of cargarEstado, so cancelling is only offered
        // after a pending status was loaded.
        parametros.put("preferenceId", this.getTransactionId());

        // Start the task
        mFormFragment.start(Task.CANCELAR_TRANSACCION_EPAGO, parametros);
        Log.d(ComprarCreditoEpagoActivity.class.getCanonicalName(), "start -> " + Task.CANCELAR_TRANSACCION_EPAGO);

    }

    /**
     * Método que carga el estado de la ultima operacion
     */
    private void cargarEstado(ResponseWS response) {

        // The card starts hidden in onCreate and is revealed once a status arrives.
        mCardView.setVisibility(View.VISIBLE);

        //Estado
        TextView viewEstadoUltimaOperacion = findViewById(R.id.estadoUltOp);
        // Each branch compares the state with an EstadoEPago name; if none matches, the label and
        // form mode are left as they were. Cancelled, paid and error states refill the amount
        // field with the previous amount and reopen the form, while pending only allows
        // cancelling.
        if (response.getExtra().getEstado().equals(EstadoEPago.CANCELLED.getNombre())) {
            viewEstadoUltimaOperacion.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_user_cancelled))));
            this.setIniciarPago(true);
            mMontoText.setText(SEMUtil.doubleToStringSinDecimales(SEMUtil.convertirMonto(response.getExtra().getMonto())));
            this.habilitarIniciarPago();
        } else if (response.getExtra().getEstado().equals(EstadoEPago.PAID.getNombre())) {
            viewEstadoUltimaOperacion.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_payed))));
            this.setIniciarPago(true);
            mMontoText.setText(SEMUtil.doubleToStringSinDecimales(SEMUtil.convertirMonto(response.getExtra().getMonto())));
            this.habilitarIniciarPago();
        } else if (response.getExtra().getEstado().equals(EstadoEPago.PENDING.getNombre())) {
            // Keep the id so cancelarTransaccion can name this pending operation.
            this.setTransactionId(response.getExtra().getTransactionId());
            viewEstadoUltimaOperacion.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_pending))));
            this.setIniciarPago(false);
            this.habilitarIniciarPago();
        } else if (response.getExtra().getEstado().equals(EstadoEPago.ERROR.getNombre())) {
            viewEstadoUltimaOperacion.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_error))));
            this.setIniciarPago(true);
            mMontoText.setText(SEMUtil.doubleToStringSinDecimales(SEMUtil.convertirMonto(response.getExtra().getMonto())));
            this.habilitarIniciarPago();
        }

        // The date row is only changed when a date is present; otherwise its visibility stays as
        // set in the layout.
        if (response.getExtra().getFecha() != null) {
            //Fechas
            TextView viewFechasUltimaOperacion = findViewById(R.id.fechaUltOp);
            viewFechasUltimaOperacion.setVisibility(View.VISIBLE);
            viewFechasUltimaOperacion.setText(SEMUtil.fromHtml(getString(R.string.fecha_pago, response.getExtra().getFecha())));
        }

        //Montos
        TextView viewSaldoAnteriorUltimaOperacion = findViewById(R.id.montoUltOp);
        // The amount row is always filled, converted with convertirMonto and formatted with a "$"
        // sign.
        viewSaldoAnteriorUltimaOperacion.setText(SEMUtil.fromHtml(getString(R.string.monto_ult_pago, SEMUtil.doubleToString(SEMUtil.convertirMonto(response.getExtra().getMonto()), "$"))));


    }

    /**
     * Método que carga los metodos de pago
     */
    private void cargarMetodosPagos() {

        // The methods are read from preferences, so they must have been saved there before this
        // runs, which the 915 branch of recibirRespuesta assumes.
        List<MetodoPago> metodoPagos = preference.getMetodoPagos();

        ArrayAdapter<MetodoPago> adaptador = new ArrayAdapter<>(ComprarCreditoEpagoActivity.this,
                android.R.layout.simple_spinner_item, metodoPagos);

        adaptador.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        if (mMetodoPagoSpinner != null) {
            mMetodoPagoSpinner.setAdapter(adaptador);
            // Restores the selection after recreation; getPosition matches the stored method
            // against the adapter items by equals.
            if (this.getMetodoPago() != null) {
                mMetodoPagoSpinner.setSelection(adaptador.getPosition(this.getMetodoPago()));
            }
        }

    }

    /**
     * Método que pasa al portal de ePagos
     */
    private void completarPago() {
        // Finishing this activity means going back from the web page does not return to this form.
        Intent intent = new Intent();
        intent.setClass(ComprarCreditoEpagoActivity.this, EpagoWebActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Método para ver el estado de la última operación
     */
    private void consultarEstado() {

        if (mFormFragment.isRunning()) {
            return;
        }

        setLayout(LAYOUT_PRE_EXECUTE);

        HashMap<String, Object> parametros = new HashMap<>();
        parametros.put("usuario", usuario);
        parametros.put("urlSem", municipio.getUrlSem());

        // Start the task
        mFormFragment.start(Task.CONSULTAR_ULTIMA_TRANSACCION_EPAGO, parametros);
        Log.d(ComprarCreditoEpagoActivity.class.getCanonicalName(), "start -> " + Task.CONSULTAR_ULTIMA_TRANSACCION_EPAGO);

    }

    /**
     * Método que hbilita las acciones necesarias en la transacción
     */
    private void habilitarIniciarPago() {

        // The pay button stays hidden in both modes; only the form or the cancel button changes.
        if (this.getIniciarPago()) {
            mFormTransaccion.setVisibility(View.VISIBLE);
            mPagarButton.setVisibility(View.GONE);
            mCancelarButton.setVisibility(View.GONE);
        } else {
            mFormTransaccion.setVisibility(View.GONE);
            mPagarButton.setVisibility(View.GONE);
            mCancelarButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Método que inicia la transaccion
     */
    private void iniciarTransaccion() {

        if (mFormFragment.isRunning()) {
            return;
        }

        // Reset errors.
        mMontoInputLayout.setError(null);
        mMontoInputLayout.setErrorEnabled(false);

        // Store the entered amount.
        String monto = mMontoText.getText().toString();

        View focusView = null;
        boolean cancel = false;

        // Check that an amount was entered.
        if (TextUtils.isEmpty(monto)) {
            mMontoInputLayout.setError(getString(R.string.error_field_required));
            focusView = mMontoText;
            cancel = true;
        }

        if (cancel) {
            // There was an error; focus the form field with the error.
            focusView.requestFocus();
        } else {
            // Show the progress layout and start the background task.
            setLayout(LAYOUT_PRE_EXECUTE);
            // The text is parsed as a double and passed through montoSinDecimales before being
            // stored as the amount to send.
            this.setMonto(SEMUtil.montoSinDecimales(Double.valueOf(monto)).toString());
            // The chosen method must be stored now, because the 916 branch reads its code as the
            // agreement number when the result arrives.
            this.setMetodoPago((MetodoPago) mMetodoPagoSpinner.getItemAtPosition(mMetodoPagoSpinner.getSelectedItemPosition()));

            HashMap<String, Object> parametros = new HashMap<>();
            parametros.put("usuario", usuario);
            parametros.put("urlSem", municipio.getUrlSem());
            parametros.put("monto", this.getMonto());

            // Start the task
            mFormFragment.start(Task.INICIAR_CARGA_EPAGO, parametros);
            Log.d(ComprarCreditoEpagoActivity.class.getCanonicalName(), "start -> " + Task.INICIAR_CARGA_EPAGO);
        }

    }

    /**
     * Método para obtener los parámetros para confeccionar el pago
     */
    private void obtenerParametrosEpago() {

        // Called from onResume on first launch; its result starts the chain that loads payment
        // methods and the last status.
        if (mFormFragment.isRunning()) {
            return;
        }

        setLayout(LAYOUT_PRE_EXECUTE);

        HashMap<String, Object> parametros = new HashMap<>();
        parametros.put("usuario", usuario);
        parametros.put("urlSem", municipio.getUrlSem());

        // Start the task
        mFormFragment.start(Task.OBTENER_PARAMETROS_EPAGO, parametros);
        Log.d(ComprarCreditoEpagoActivity.class.getCanonicalName(), "start -> " + Task.OBTENER_PARAMETROS_EPAGO);

    }

    /**
     * Método que Recibe la respuesta de la tarea en background
     *
     * @param response respuesta
     */
    private void recibirRespuesta(ResponseHttp response) {

        // Stored first so the result survives recreation; branches below clear it when a replay
        // would repeat an action or a message.
        this.setResponse(response);

        // Codes not listed leave the layout flag and the panels as they were, so the progress
        // panel can stay visible.
        switch (response.getErrorCode()) {
            // Connection-level failures show the error panel, from which reintentar repeats the
            // fragment's last task.
            case -2:
            case -1:
                this.setResponse(null);
                this.setLayout(LAYOUT_ERROR);
                this.showLayout();
                break;
            case 7:
                this.setResponse(null);
                this.setLayout(LAYOUT_ERROR);
                this.showLayout();
                break;
            // Code 11 ends the session with the server's message instead of changing this screen.
            case 11:
                SEMUtil.cerrarSesion(ComprarCreditoEpagoActivity.this, response.getMessageError());
                break;
            // Merges the operation id, token, the selected method's code and the converted amount
            // into the stored ParametroEPago, saves it, then opens the payment web page.
            case 916:
                setLayout(LAYOUT_FORMULARIO);
                this.showLayout();
                ParametroEPago parametroEPago = preference.getEPagos();
                // The casts assume this code always arrives as a ResponseWS; the operation id is
                // optional and only copied when present.
                if (((ResponseWS) response).getExtra().getIdOperacion() != null) {
                    parametroEPago.setNumeroOperacion(((ResponseWS) response).getExtra().getIdOperacion().toString());
                }
                parametroEPago.setToken(((ResponseWS) response).getExtra().getToken());
                // Requires metodoPago to be set, either by iniciarTransaccion or restored from the
                // saved state.
                parametroEPago.setNroConvenio(this.getMetodoPago().getCode());
                parametroEPago.setMonto(SEMUtil.convertirMontoEpago(this.getMonto()));
                preference.guardarEPagos(parametroEPago);

                this.completarPago();

                break;
            case 919:
                setLayout(LAYOUT_FORMULARIO);
                this.showLayout();
                Toast.makeText(getApplicationContext(), response.getMessageError(), Toast.LENGTH_LONG).show();
                this.setResponse(null);
                break;
            case 920:
                setLayout(LAYOUT_FORMULARIO);
                this.showLayout();
                Toast.makeText(getApplicationContext(), response.getMessageError(), Toast.LENGTH_LONG).show();
                this.setResponse(null);
                break;
            case 922:
                setLayout(LAYOUT_FORMULARIO);
                this.showLayout();
                // The response is kept here, so a resume replays it and redraws the status card.
                this.cargarEstado((ResponseWS) response);
                break;
            case 927:
                setLayout(LAYOUT_FORMULARIO);
                this.showLayout();
                break;
            case 1:
                setLayout(LAYOUT_FORMULARIO);
                this.showLayout();
                Toast.makeText(getApplicationContext(), response.getMessageError(), Toast.LENGTH_LONG).show();
                this.setResponse(null);
                break;
            case 917:
            case 926:
                setLayout(LAYOUT_FORMULARIO);
                this.showLayout();
                Toast.makeText(getApplicationContext(), response.getMessageError(), Toast.LENGTH_LONG).show();
                this.setResponse(null);
                break;
            // Parameters were received: fill the spinner, then query the last transaction. The
            // response is cleared so a resume does not run the chain twice.
            case 915:
                this.setResponse(null);
                this.cargarMetodosPagos();
                this.consultarEstado();
                break;
            // Re-queries the last status so the card reflects the latest state.
            case 924:
                this.setResponse(null);
                this.consultarEstado();
                break;
        }
    }

    /**
     * Shows the layout selected by the layout flag and hides the others.
     */
    private void showLayout() {

        // Hide every panel first, then show the one the flag selects; an unknown flag value leaves
        // all three hidden.
        mProgressView.setVisibility(View.GONE);
        mFormView.setVisibility(View.GONE);
        mErrorConexionView.setVisibility(View.GONE);
        switch (this.getLayout()) {
            case LAYOUT_PRE_EXECUTE:
                mProgressView.setVisibility(View.VISIBLE);
                break;
            case LAYOUT_ERROR:
                mErrorConexionView.setVisibility(View.VISIBLE);
                break;
            case LAYOUT_FORMULARIO:
                mFormView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Stores the same fields as the 916 branch, but takes the amount from the response passed
     * through montoSinDecimales, then switches to cancel-only mode.
     */
    private void transaccionIniciada(ResponseWS response) {
        ParametroEPago parametroEPago = preference.getEPagos();
        if (response.getExtra().getIdOperacion() != null) {
            parametroEPago.setNumeroOperacion(response.getExtra().getIdOperacion().toString());
        }
        parametroEPago.setToken(response.getExtra().getToken());
        parametroEPago.setNroConvenio(this.getMetodoPago().getCode());
        parametroEPago.setMonto(SEMUtil.montoSinDecimales((double) response.getExtra().getMonto()).toString());
        preference.guardarEPagos(parametroEPago);
        this.setIniciarPago(false);
        this.habilitarIniciarPago();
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

    public ResponseHttp getResponse() {
        return response;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    /**
     * Método que muestra un activity con información
     *
     * @param v vista desde la cual se llama al método
     */
    public void masInformacion(View v) {
        // Opens the help screen on top of this one without finishing it.
        Intent i = new Intent(this, AyudaActivity.class);
        startActivity(i);
    }

    /**
     * When a task is cancelled, redraw whichever panel the flag currently selects.
     */
    @Override
    public void onCancelled() {
        showLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The view lookups below require this layout to have been set first.
        setContentView(R.layout.activity_comprar_credito_epago);

        // Toolbar
        Toolbar toolbar = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Preferences must exist before reading the user and municipality, which every request
        // sends.
        preference = new SharedPreference(this);

        usuario = preference.getUsuario();
        municipio = preference.getMunicipio();

        // Contenedores para el aviso de carga
        mContenedorAvisoCarga = findViewById(R.id.contenedor_aviso_carga);
        mTextoAvisoCarga = findViewById(R.id.text_aviso_carga);

        // Set up the payment form.
        mFormTransaccion = findViewById(R.id.form_transaccion);
        mMontoText = findViewById(R.id.monto_edit_text);
        mMontoInputLayout = findViewById(R.id.monto_input_layout);
        mMetodoPagoSpinner = findViewById(R.id.cmb_metodo_pago);
        mFormView = findViewById(R.id.cta_cte_form);
        mProgressView = findViewById(R.id.progress_bar);
        mErrorConexionView = findViewById(R.id.error_conexion_layout);
        mCardView = findViewById(R.id.cardView);
        mCardView.setVisibility(View.GONE);

        // Mostrar/Ocultar el contenedor para el aviso de carga según su disponibilidad
        mContenedorAvisoCarga.setVisibility(municipio.tieneAvisoCarga() ? View.VISIBLE : View.GONE);
        mTextoAvisoCarga.setText(municipio.getMensajeAvisoCargaCredito());

        Button btFormIniciarPago = findViewById(R.id.iniciar_button);
        btFormIniciarPago.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iniciarTransaccion();
            }
        });

        mPagarButton = findViewById(R.id.pago_button);
        // The pay button starts hidden; habilitarIniciarPago never shows it.
        mPagarButton.setVisibility(View.GONE);
        mPagarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                completarPago();
            }
        });

        mCancelarButton = findViewById(R.id.cancelar_button);
        mCancelarButton.setVisibility(View.GONE);
        mCancelarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelarTransaccion();
            }
        });

        FragmentManager fm = getSupportFragmentManager();
        // A retained fragment found here keeps its task and state across a configuration change; a
        // new one is added only the first time.
        mFormFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);

        // If the Fragment is non-null, then it is being retained
        // over a configuration change.
        if (mFormFragment == null) {
            mFormFragment = new SEMFragmentTask();
            fm.beginTransaction().add(mFormFragment, TAG_TASK_FRAGMENT).commit();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPostExecute(ResponseHttp response) {

        // Every background result, including errors, goes through the single dispatcher.
        recibirRespuesta(response);

    }

    @Override
    public void onPreExecute() {
        // The request methods set the flag to progress before starting, so this shows the progress
        // panel.
        this.showLayout();
    }

    @Override
    public void onProgressUpdate(int percent) {
    }

    /**
     * Runs after onCreate and before onResume, so the restored values are in place when onResume
     * replays the response.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {

            String responseJson = savedInstanceState.getString("response");
            if (responseJson != null) {
                // The saved response is read back as a ResponseWS, which the casts in
                // recibirRespuesta depend on.
                this.setResponse(JsonUtils.gson().fromJson(responseJson, ResponseWS.class));
            }

            this.setMonto(savedInstanceState.getString("monto"));

            // getBoolean would give false if the key were missing, but onSaveInstanceState always
            // writes it.
            this.setIniciarPago(savedInstanceState.getBoolean("iniciarPago"));

            // getInt would give 0, the progress layout, if the key were missing;
            // onSaveInstanceState always writes it.
            this.setLayout(savedInstanceState.getInt("layout"));

            String metodoPagoJson = savedInstanceState.getString("metodoPago");
            if (metodoPagoJson != null) {
                this.setMetodoPago(JsonUtils.gson().fromJson(metodoPagoJson, MetodoPago.class));
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Order matters: first redraw the panel and form mode from the restored state, then replay
        // a kept response, which can change both.
        this.showLayout();
        this.habilitarIniciarPago();

        if (this.getResponse() != null) {
            this.recibirRespuesta(this.getResponse());
        }

        // Only when the fragment reports no task, as on first launch, does the parameter request
        // start; a retained task is left to finish.
        if (mFormFragment.getmTask() == null) {
            this.obtenerParametrosEpago(); //carga metodos pagos
        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        if (this.getResponse() != null) {
            savedInstanceState.putString("response", JsonUtils.gson().toJson(this.getResponse()));
        }

        savedInstanceState.putString("monto", this.getMonto());

        // The Boolean field is unboxed here; it starts as true and is only set through
        // setIniciarPago.
        savedInstanceState.putBoolean("iniciarPago", this.getIniciarPago());

        savedInstanceState.putInt("layout", this.layout);
        if (this.getMetodoPago() != null) {
            savedInstanceState.putString("metodoPago", JsonUtils.gson().toJson(this.getMetodoPago()));
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Leaves the screen directly and returns false, because finish() already handled the up
        // navigation.
        finish();
        return false;
    }

    @Override
    public void realizarOperacion(Task task) {

        if (task != null) {

            switch (task) {

                case CONSULTAR_ULTIMA_TRANSACCION_EPAGO:
                    this.consultarEstado();
                    break;
                case INICIAR_CARGA_EPAGO:
                    this.iniciarTransaccion();
                    break;
                case CANCELAR_TRANSACCION_EPAGO:
                    this.cancelarTransaccion();
                    break;
                case OBTENER_PARAMETROS_EPAGO:
                    this.obtenerParametrosEpago();
                    break;

            }
        }
    }

    /**
     * Reintenta la última operación
     *
     * @param v vista desde la cual se llama al método
     */
    public void reintentar(View v) {

        // Repeats the fragment's last task; does nothing when no task has been recorded.
        if (mFormFragment.getmTask() != null) {
            this.realizarOperacion(mFormFragment.getmTask());
        }

    }

    public void setIniciarPago(Boolean iniciarPago) {
        this.iniciarPago = iniciarPago;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public void setMetodoPago(MetodoPago metodoPago) {
        this.metodoPago = metodoPago;
    }

    public void setMonto(String monto) {
        this.monto = monto;
    }

    public void setMunicipio(Municipio municipio) {
        this.municipio = municipio;
    }

    @Override
    public void setResponse(ResponseHttp response) {
        this.response = response;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

}
