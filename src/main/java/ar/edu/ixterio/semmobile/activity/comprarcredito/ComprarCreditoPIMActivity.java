/*
 * An Android screen for buying credit through PIM transactions: it loads the last transaction's
 * status, starts a new one from an amount and a DNI, and completes or cancels a pending one. Each
 * action method refuses to run while the task fragment is busy, sets layout 0 and hands the
 * fragment a Task with a map holding the user, the municipality's SEM URL and any transaction
 * data. Results come back through the TaskCallbacks methods: onPreExecute shows the chosen panel
 * and onPostExecute passes the response to recibirRespuesta, which switches on its error code. The
 * fields layout, iniciarPago, transaccionId, monto and response carry state across recreation
 * through the instance-state Bundle, with the response stored as Gson JSON. onResume replays a
 * stored response when no task is running and queries the last transaction when the fragment holds
 * no task.
 */
package ar.edu.ixterio.semmobile.activity.comprarcredito;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.activity.AyudaActivity;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.fragment.SEMFragmentTask;
import ar.edu.ixterio.semmobile.model.EstadoPIM;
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

public class ComprarCreditoPIMActivity extends AppCompatActivity implements TaskCallbacks {

    /**
     * Tag under which the task fragment is looked up in onCreate, so a fragment already registered
     * with the manager is reused instead of adding a second one.
     */
    private static final String TAG_TASK_FRAGMENT = "cta_cte_fragment";

    private SharedPreference preference;
    private Municipio municipio;
    private Usuario usuario;
    /**
     * Last response handled by recibirRespuesta. onResume replays it and onSaveInstanceState
     * serializes it. It is cleared for connection-error codes so those are not replayed.
     */
    private ResponseHttp response;

    private View mFormView;
    private View mFormTransaccion;
    private View mProgressView;
    private View mErrorConexionView;
    private TextInputLayout mMontoInputLayout;
    private TextInputEditText mMontoText;
    private TextInputEditText mDniEditText;
    private TextInputLayout mDniInputLayout;
    private CardView mCardView;

    private LinearLayout mContenedorAvisoCarga;
    private TextView mTextoAvisoCarga;

    private Button mPagarButton;
    private Button mCancelarButton;

    private SEMFragmentTask mFormFragment;

    /**
     * Transaction id taken from the last status load in cargarEstado. The cancel and complete
     * requests send it, and it may still be null if no status has been loaded.
     */
    private String transaccionId;
    /**
     * Amount as sent to the server, the whole-number string built in iniciarTransaccion.
     */
    private String monto;
    /**
     * True shows the form for starting a new payment. False hides the form and shows the pay and
     * cancel buttons for a pending transaction (see habilitarIniciarPago).
     */
    private Boolean iniciarPago = true;

    /**
     * Panel selector read by showLayout: 0 progress, 1 form, 3 connection error. Any other value
     * hides all three panels.
     */
    private int layout = 1;

    public Boolean getIniciarPago() { return iniciarPago; }

    public int getLayout() { return layout; }

    public String getMonto() { return monto; }

    public Municipio getMunicipio() {
        return municipio;
    }

    public SharedPreference getPreference() {
        return preference;
    }

    public ResponseHttp getResponse() { return response; }

    public String getTransaccionId() {

        return transaccionId;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public void setIniciarPago(Boolean iniciarPago) { this.iniciarPago = iniciarPago; }

    public void setLayout(int layout) { this.layout = layout; }

    public void setMonto(String monto) { this.monto = monto; }

    public void setMunicipio(Municipio municipio) {
        this.municipio = municipio;
    }

    public void setPreference(SharedPreference preference) {
        this.preference = preference;
    }

    /**
     * Declared by TaskCallbacks. In this class it is also called by recibirRespuesta and
     * onRestoreInstanceState.
     */
    @Override
    public void setResponse(ResponseHttp response) {
        this.response = response;
    }

    public void setTransaccionId(String transaccionId) {
        this.transaccionId = transaccionId;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    /**
     * Cancels the pending transaction identified by transaccionId. This only records layout 0; the
     * progress panel appears when showLayout next runs, as in the onPreExecute callback.
     */
    private void cancelarTransaccion() {
        if (mFormFragment.isRunning()) {
            return;
        }

        setLayout(0);

        HashMap<String, Object> data = new HashMap<>();
        data.put("usuario", usuario);
        data.put("urlSem", municipio.getUrlSem());
        data.put("transactionId", getTransaccionId());

        mFormFragment.start(Task.CANCELAR_TRANSACCION_PIM, data);
        Log.d(ComprarCreditoPIMActivity.class.getCanonicalName(), "start -> " + Task.CANCELAR_TRANSACCION_PIM);
    }

    /**
     * Fills the status card from a status response: it stores the transaction id and prefills the
     * DNI when one is present. It then compares the state text with the EstadoPIM names.
     * Cancelled, paid and refunded allow a new payment and prefill the amount; pending switches to
     * pay/cancel mode. A state matching none of these leaves the buttons as they were.
     */
    private void cargarEstado(ResponseWS responseWS) {

        mCardView.setVisibility(View.VISIBLE);
        setTransaccionId(responseWS.getExtra().getTransactionId());
        if (responseWS.getExtra().getNroDocumento() != null && !responseWS.getExtra().getNroDocumento().isEmpty()) {
            mDniEditText.setText(responseWS.getExtra().getNroDocumento());
        }

        // Each branch formats its state label into the same estado_ult_pago template and renders
        // it as HTML.
        final TextView estado_ult_op = findViewById(R.id.estadoUltOp);
        if (responseWS.getExtra().getEstado().equals(EstadoPIM.CANCELADA.getNombre())) {
            estado_ult_op.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_user_cancelled))));
            // The amount is run through convertirMonto first and then written without decimals, so
            // the form can resubmit it as a new payment.
            mMontoText.setText(SEMUtil.doubleToStringSinDecimales(SEMUtil.convertirMonto(responseWS.getExtra().getMonto())));
            setIniciarPago(true);
            habilitarIniciarPago();
        } else if (responseWS.getExtra().getEstado().equals(EstadoPIM.PAGA.getNombre())) {
            estado_ult_op.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_payed))));
            setIniciarPago(true);
            habilitarIniciarPago();
            mMontoText.setText(SEMUtil.doubleToStringSinDecimales(SEMUtil.convertirMonto(responseWS.getExtra().getMonto())));
        } else if (responseWS.getExtra().getEstado().equals(EstadoPIM.DEVUELTA.getNombre())) {
            estado_ult_op.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_reintegrada))));
            setIniciarPago(true);
            habilitarIniciarPago();
            mMontoText.setText(SEMUtil.doubleToStringSinDecimales(SEMUtil.convertirMonto(responseWS.getExtra().getMonto())));
        } else if (responseWS.getExtra().getEstado().equals(EstadoPIM.PENDIENTE.getNombre())) {
            estado_ult_op.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_pending))));
            // A pending transaction must be paid or cancelled before another can start, so the
            // amount is not prefilled here.
            setIniciarPago(false);
            habilitarIniciarPago();
        }

        // The amount line is written for every state, including one that matched no branch above,
        // using the same conversion with a "$" prefix.
        final TextView monto_ult_op = findViewById(R.id.montoUltOp);
        monto_ult_op.setText(SEMUtil.fromHtml(getString(R.string.monto_ult_pago, SEMUtil.doubleToString(SEMUtil.convertirMonto(responseWS.getExtra().getMonto()), "$"))));
    }

    /**
     * Confirms payment of the pending transaction. It sends the same map shape as
     * cancelarTransaccion, with only the Task differing.
     */
    private void completarPago() {
        if (mFormFragment.isRunning()) {
            return;
        }

        setLayout(0);

        HashMap<String, Object> data = new HashMap<>();
        data.put("usuario", usuario);
        data.put("urlSem", municipio.getUrlSem());
        data.put("transactionId", getTransaccionId());

        mFormFragment.start(Task.COMPLETAR_OPERACION_PIM, data);
        Log.d(ComprarCreditoPIMActivity.class.getCanonicalName(), "start -> " + Task.COMPLETAR_OPERACION_PIM);
    }

    /**
     * Requests the user's last PIM transaction. Only the user and the SEM URL are sent; codes 185
     * and 192 in recibirRespuesta lead into cargarEstado.
     */
    private void consultarEstado() {
        if (mFormFragment.isRunning()) {
            return;
        }

        setLayout(0);

        HashMap<String, Object> data = new HashMap<>();
        data.put("usuario", usuario);
        data.put("urlSem", municipio.getUrlSem());

        mFormFragment.start(Task.CONSULTAR_ULTIMA_TRANSACCION_PIM, data);
        Log.d(ComprarCreditoPIMActivity.class.getCanonicalName(), "start -> " + Task.CONSULTAR_ULTIMA_TRANSACCION_PIM);
    }

    /**
     * The start form and the pay/cancel buttons are mutually exclusive; this mirrors iniciarPago
     * into their visibility.
     */
    private void habilitarIniciarPago() {
        if (getIniciarPago()) {
            mFormTransaccion.setVisibility(View.VISIBLE);
            mPagarButton.setVisibility(View.GONE);
            mCancelarButton.setVisibility(View.GONE);
        } else {
            mFormTransaccion.setVisibility(View.GONE);
            mPagarButton.setVisibility(View.VISIBLE);
            mCancelarButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Validates both fields before any check returns, so both errors can show at once. The amount
     * is checked last, so when both fields are empty the focus lands on the amount field.
     */
    private void iniciarTransaccion() {
        if (mFormFragment.isRunning()) {
            return;
        }

        // Reset errors.
        mMontoInputLayout.setError(null);
        mMontoInputLayout.setErrorEnabled(false);
        // Store values at the time of the attempt.
        String monto = mMontoText.getText().toString();

        // Reset errors.
        mDniEditText.setError(null);
        mDniInputLayout.setErrorEnabled(false);
        // Store values at the time of the attempt.
        String dni = mDniEditText.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid dni
        if (TextUtils.isEmpty(dni)) {
            mDniInputLayout.setError(getString(R.string.error_field_required));
            focusView = mDniEditText;
            cancel = true;
        }

        // Check for a valid monto
        if (TextUtils.isEmpty(monto)) {
            mMontoInputLayout.setError(getString(R.string.error_field_required));
            focusView = mMontoText;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't start the transaction but focus
            // the form field with an error.
            focusView.requestFocus();
        } else {
            // Switch to the progress layout and kick off a background task
            // to start the transaction.
            setLayout(0);

            // The text is parsed with Double.valueOf and reduced by montoSinDecimales. That string
            // is both stored in monto and sent, so a retry or restore reuses the same value.
            setMonto(SEMUtil.montoSinDecimales(Double.valueOf(monto)).toString());

            HashMap<String, Object> data = new HashMap<>();
            data.put("usuario", usuario);
            data.put("urlSem", municipio.getUrlSem());
            data.put("dni", dni);
            data.put("monto", getMonto());

            mFormFragment.start(Task.INICIAR_TRANSACCION_PIM, data);
            Log.d(ComprarCreditoPIMActivity.class.getCanonicalName(), "start -> " + Task.INICIAR_TRANSACCION_PIM);
        }
    }

    /**
     * Stores the response first so it can be replayed after recreation, then acts on the code.
     * Codes -1, -2 and 7 drop the response and show the error panel. Codes 1, 188 and 189 show the
     * form with the server's message in a toast. Codes 185 and 192 load the status, and 187 enters
     * pay/cancel mode. Any unlisted code changes nothing.
     */
    private void recibirRespuesta(ResponseHttp response) {
        setResponse(response);

        switch (response.getErrorCode()) {
            case 1:
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), response.getMessageError(), Toast.LENGTH_LONG)
                        .show();
                break;
            case -1:
                setResponse(null);
                setLayout(3);
                showLayout();
                break;
            case -2:
                setResponse(null);
                setLayout(3);
                showLayout();
                break;
            case 7:
                setResponse(null);
                setLayout(3);
                showLayout();
                break;
            case 11:
                // The session-closing path leaves layout untouched and shows no panel here.
                SEMUtil.cerrarSesion(this, response.getMessageError());
                break;
            case 185:
                setLayout(1);
                showLayout();
                // The cast assumes responses with this code are ResponseWS instances carrying the
                // extra status data.
                cargarEstado((ResponseWS) response);
                break;
            case 187:
                setLayout(1);
                showLayout();
                setIniciarPago(false);
                habilitarIniciarPago();
                break;
            case 188:
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), response.getMessageError(), Toast.LENGTH_LONG)
                        .show();
                break;
            case 189:
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), response.getMessageError(), Toast.LENGTH_LONG)
                        .show();
                break;
            case 190:
                setLayout(1);
                showLayout();
                // The form is shown briefly, then consultarEstado sets layout 0 and starts a fresh
                // status query, so the screen moves on to the progress panel.
                consultarEstado();
                break;
            case 192:
                setLayout(1);
                showLayout();
                cargarEstado((ResponseWS) response);
                break;
            case 194:
                setLayout(1);
                showLayout();
                break;
            default:
                break;
        }
    }

    /**
     * Hides every panel before showing the selected one. At most one is visible, and none is for
     * values other than 0, 1 and 3.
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
            default:
                break;

        }
    }

    /**
     * Has the View-parameter signature Android uses for onClick handlers declared in layout XML.
     * It opens AyudaActivity.
     */
    public void masInformacion(View view) {
        Intent intent = new Intent(this, AyudaActivity.class);
        startActivity(intent);
    }

    /**
     * Re-shows whatever layout was last recorded without changing it.
     */
    @Override
    public void onCancelled() {
        showLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comprar_credito_pim);
        Toolbar toolbar = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // User and municipality come from stored preferences. The municipality's methods are
        // called without a null check here and in every request, so it must be present.
        preference = new SharedPreference(this);
        usuario = preference.getUsuario();
        municipio = preference.getMunicipio();

        //Textview avisoCarga
        mContenedorAvisoCarga = findViewById(R.id.contenedor_aviso_carga);
        mTextoAvisoCarga = findViewById(R.id.text_aviso_carga);

        // Set up the form.
        mFormTransaccion = findViewById(R.id.form_transaccion);
        mFormView = findViewById(R.id.cta_cte_form);
        mProgressView = findViewById(R.id.progress_bar);
        mErrorConexionView = findViewById(R.id.error_conexion_layout);
        mCardView = findViewById(R.id.cardView);
        // Stays hidden until cargarEstado has status data to show.
        mCardView.setVisibility(View.GONE);

        mMontoText = findViewById(R.id.monto_edit_text);
        mMontoInputLayout = findViewById(R.id.monto_input_layout);
        mDniEditText = findViewById(R.id.dni_edit_text);
        mDniInputLayout = findViewById(R.id.dni_input_layout);

        // The notice container and its text both depend on tieneAvisoCarga. The text is blanked
        // when the notice is off.
        mContenedorAvisoCarga.setVisibility(municipio.tieneAvisoCarga() ? View.VISIBLE : View.GONE);
        mTextoAvisoCarga.setText(municipio.tieneAvisoCarga() ? municipio.getMensajeAvisoCargaCredito() : "");

        Button mIniciarButton = findViewById(R.id.iniciar_button);
        mIniciarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iniciarTransaccion();
            }
        });

        mPagarButton = findViewById(R.id.pago_button);
        // Hidden at creation; onResume calls habilitarIniciarPago, which sets the real visibility
        // from iniciarPago.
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

        FragmentManager fmView = getSupportFragmentManager();
        mFormFragment = (SEMFragmentTask) fmView.findFragmentByTag(TAG_TASK_FRAGMENT);

        // A new fragment is added only when none is found. The commit is asynchronous, so the
        // fragment attaches after this method returns.
        if (mFormFragment == null) {
            mFormFragment = new SEMFragmentTask();
            fmView.beginTransaction().add(mFormFragment, TAG_TASK_FRAGMENT).commit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPostExecute(ResponseHttp responseHttp) {
        recibirRespuesta(responseHttp);
    }

    /**
     * The action methods set layout 0 before starting a task, so this normally shows the progress
     * panel.
     */
    @Override
    public void onPreExecute() {
        showLayout();
    }

    @Override
    public void onProgressUpdate(int percent) {

    }

    /**
     * Runs before onResume, so the restored layout, mode and response are in place when onResume
     * redraws and replays. The response is always rebuilt as ResponseWS, whatever subtype was
     * saved.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            // Restore last state for response, iniciarPago, layout, transaccionId, monto
            String jsonResponse = savedInstanceState.getString("response");
            if (jsonResponse != null) {
                setResponse(JsonUtils.gson().fromJson(jsonResponse, ResponseWS.class));
            }

            setIniciarPago(savedInstanceState.getBoolean("iniciarPago"));
            setLayout(savedInstanceState.getInt("layout"));
            setTransaccionId(savedInstanceState.getString("transaccionId"));
            setMonto(savedInstanceState.getString("monto"));
        }
    }

    /**
     * The order matters: panels are drawn from restored state first. A saved response is replayed
     * only when no task is running, so a task still in flight reports its own result. A status
     * query starts only when the fragment holds no task.
     */
    @Override
    protected void onResume() {
        super.onResume();

        showLayout();
        habilitarIniciarPago();

        if (getResponse() != null && !mFormFragment.isRunning()) {
            recibirRespuesta(getResponse());
        }

        if (mFormFragment.getmTask() == null) {
            consultarEstado();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Save response, iniciarPago, layout, transaccionId, monto
        if (getResponse() != null) {
            // The response object is stored as JSON text in the Bundle and read back by
            // onRestoreInstanceState.
            savedInstanceState.putString("response", JsonUtils.gson().toJson(getResponse()));
        }

        savedInstanceState.putBoolean("iniciarPago", getIniciarPago());
        savedInstanceState.putInt("layout", layout);
        savedInstanceState.putString("transaccionId", getTransaccionId());
        savedInstanceState.putString("monto", getMonto());
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation closes this screen and returns false.
        finish();
        return false;
    }

    /**
     * Re-dispatches a Task to its action method. Each method rebuilds its request from current
     * fields, so INICIAR_TRANSACCION_PIM re-reads and re-validates the form rather than reusing
     * the earlier map.
     */
    @Override
    public void realizarOperacion(Task task) {
        if (task != null) {
            switch (task) {
                case CONSULTAR_ULTIMA_TRANSACCION_PIM:
                    consultarEstado();
                    break;
                case INICIAR_TRANSACCION_PIM:
                    iniciarTransaccion();
                    break;
                case CANCELAR_TRANSACCION_PIM:
                    cancelarTransaccion();
                    break;
                case COMPLETAR_OPERACION_PIM:
                    completarPago();
                    break;
            }
        }
    }

    /**
     * View-parameter click handler that reruns the fragment's last task through realizarOperacion.
     * It does nothing when the fragment holds no task.
     */
    public void reintentar(View view) {
        if (mFormFragment.getmTask() != null) {
            realizarOperacion(mFormFragment.getmTask());
        }
    }
}
