/*
 * Runs the voluntary payment of a fine through the Decidir gateway, driven by one callback chain
 * over a task fragment. On resume, if the fragment holds no task, it requests the Decidir
 * parameters. recibirRespuesta then picks the next step from each response's error code: load the
 * payment methods, query the last transaction, start or cancel a transaction, or show an error.
 * The layout field, the iniciarPago flag, codTran and the stored response are state shared across
 * these steps and saved with the instance state. Paying always hands off to DecidirWebActivity and
 * closes this screen.
 */
package ar.edu.ixterio.semmobile.activity.pagovoluntario;

import android.content.Intent;
import android.os.Bundle;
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
import ar.edu.ixterio.semmobile.activity.mediosdepago.DecidirWebActivity;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.fragment.SEMFragmentTask;
import ar.edu.ixterio.semmobile.model.Decidir;
import ar.edu.ixterio.semmobile.model.EstadoDecidir;
import ar.edu.ixterio.semmobile.model.MetodoPago;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.ResponseWS;
import ar.edu.ixterio.semmobile.model.Usuario;
import ar.edu.ixterio.semmobile.tasks.Task;
import ar.edu.ixterio.semmobile.tasks.TaskCallbacks;
import ar.edu.ixterio.semmobile.util.JsonUtils;
import ar.edu.ixterio.semmobile.util.SEMUtil;

import java.util.HashMap;

/**
 * Implements TaskCallbacks so the task fragment reports start, result and cancellation back here,
 * and can ask for an operation to be re-run through realizarOperacion.
 */
public class PagoInfraccionDecidirActivity extends AppCompatActivity implements TaskCallbacks {

    /**
     * Tag used to find the same task fragment again when the activity is recreated, rather than
     * adding a second one.
     */
    private static final String TAG_TASK_FRAGMENT = "pago_infraccion_fragment";

    /**
     * Runs every network operation of this screen; isRunning() guards each request method against
     * starting a second task while one is in flight.
     */
    private SEMFragmentTask mTaskFragment;

    private Usuario usuario;
    private Municipio municipio;
    private MetodoPago metodoPago;
    /**
     * Last response received; transaccionIniciada reads the transaction code from it, so it must
     * hold a ResponseWS with extra data when that method runs.
     */
    private ResponseHttp response;
    private String acta;
    private String monto;
    private String tipo;
    private String idPago;
    private String preferenceId;

    private Button mCancelarButton;
    private Spinner mMetodoPagoSpinner;
    private Button mPagarButton;
    private View mFormView;
    private View mFormTransaccionView;
    private SharedPreference preference;
    private CardView mCardView;
    private View mProgressView;
    private View mErrorConexionView;
    /**
     * Transaction code of the last Decidir operation, set by cargarEstado or transaccionIniciada
     * and sent by cancelarTransaccion.
     */
    private Long codTran;
    /**
     * Which panel showLayout reveals: 0 progress bar, 1 payment form, 3 connection or unexpected
     * error; any other value leaves all three hidden.
     */
    private int layout = 1;
    private Long fineId;
    /**
     * True when a new transaction may be started, false when a pending one must be paid or
     * cancelled; read by habilitarIniciarPago.
     */
    private Boolean iniciarPago = true;
    private Boolean confirmarPago = false;

    public String getActa() {
        return acta;
    }

    public Long getCodTran() {
        return codTran;
    }

    public Boolean getConfirmarPago() {
        return confirmarPago;
    }

    public Long getFineId() {
        return fineId;
    }

    public String getIdPago() {
        return idPago;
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

    public SharedPreference getPreference() { return preference; }

    public String getPreferenceId() { return preferenceId; }

    public ResponseHttp getResponse() { return response; }

    public String getTipo() {
        return tipo;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    /**
     * Closes the screen when the toolbar up arrow is pressed.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return false;
    }

    /**
     * Redraws whatever panel the layout field currently selects when the task is cancelled.
     */
    @Override
    public void onCancelled() { showLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the fine data from the launching intent, loads the user and municipality from
        // preferences, wires the three buttons and attaches the task fragment; no request starts
        // here, as onResume starts the first one.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pago_infraccion_decidir);
        // Rescatar los datos enviados desde la activity anterior
        acta = getIntent().getStringExtra("acta");
        monto = getIntent().getStringExtra("monto");
        // Falls back to 0 when the extra is absent, so fineId is never null and the later toString
        // and putLong calls keep working.
        fineId = getIntent().getLongExtra("fineId", 0L);
        Toolbar toolbar = (Toolbar) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        preference = new SharedPreference(this);
        // Obtener los datos de preferencia
        usuario = preference.getUsuario();
        municipio = preference.getMunicipio();

        mMetodoPagoSpinner = (Spinner) findViewById(R.id.cmb_metodo_pago);
        // Settear views con texto formateado desde código
        TextView tv = (TextView) findViewById(R.id.monto);
        // The amount string is parsed to a double and reformatted with a "$" sign before being
        // inserted into the HTML resource text.
        tv.setText(SEMUtil.fromHtml(getString(R.string.monto_ult_pago, SEMUtil.doubleToString(SEMUtil.stringToDouble(this.monto), "$"))));
        tv = (TextView) findViewById(R.id.acta);
        tv.setText(SEMUtil.fromHtml(getString(R.string.acta_ult_pago, this.acta)));

        mFormView = findViewById(R.id.pago_infraccion_form);
        mProgressView = findViewById(R.id.progress_bar);
        mErrorConexionView = findViewById(R.id.error_conexion_layout);
        mFormTransaccionView = findViewById(R.id.form_transaccion);

        mCardView = (CardView) findViewById(R.id.cardView);
        // The last-operation card stays hidden until cargarEstado receives a transaction status.
        mCardView.setVisibility(View.GONE);
        Button btnIniciarp = (Button) findViewById(R.id.iniciar_button);
        btnIniciarp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iniciarTransaccion();
            }
        });

        // Pay and cancel start hidden; habilitarIniciarPago shows them only while a transaction is
        // pending.
        mPagarButton = (Button) findViewById(R.id.pago_button);
        mPagarButton.setVisibility(View.GONE);
        mPagarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transaccionIniciada();
            }
        });
        mCancelarButton = (Button) findViewById(R.id.cancelar_button);
        mCancelarButton.setVisibility(View.GONE);
        mCancelarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelarTransaccion();
            }
        });

        FragmentManager fm = getSupportFragmentManager();
        mTaskFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);
        // Reuses the fragment already registered under the tag after a recreation, so a task in
        // flight keeps reporting to the new activity instance.
        if (mTaskFragment == null) {
            // Nuevo fragment
            mTaskFragment = new SEMFragmentTask();
            fm.beginTransaction().add(mTaskFragment, TAG_TASK_FRAGMENT).commit();
        }
    }

    /**
     * Every task result goes through recibirRespuesta, which chooses the next step.
     */
    @Override
    public void onPostExecute(ResponseHttp responseHttp) {
        recibirRespuesta(responseHttp);
    }

    /**
     * The request methods set layout to 0 before starting a task, so this normally shows the
     * progress bar.
     */
    @Override
    public void onPreExecute() {
        showLayout();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android calls this after onCreate and before onResume, so the values restored here are
        // in place when onResume replays the saved response.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // La respuesta se guarda como json
            String jsonResponse = savedInstanceState.getString("response");
            if (jsonResponse != null) {
                // The response is rebuilt as a ResponseWS, which keeps the later casts in
                // cargarEstado and transaccionIniciada valid.
                setResponse(JsonUtils.gson().fromJson(jsonResponse, ResponseWS.class));
            }
            // codTran is saved only when not null, so a restore without it yields 0 rather than
            // null.
            setCodTran(savedInstanceState.getLong("codTran", 0L));
            setMonto(savedInstanceState.getString("monto"));
            setActa(savedInstanceState.getString("acta"));
            setIniciarPago(savedInstanceState.getBoolean("iniciarPago"));
            setPreferenceId(savedInstanceState.getString("preferenceId"));
            setIdPago(savedInstanceState.getString("idPago"));
            setFineId(savedInstanceState.getLong("fineId"));
            setConfirmarPago(savedInstanceState.getBoolean("confirmarPago"));
            setTipo(savedInstanceState.getString("tipo"));
        }
    }

    @Override
    protected void onResume() {
        // A response kept across recreation is processed again only when no task is running, since
        // a running task delivers its own result through onPostExecute.
        super.onResume();
        if ((getResponse() != null) && (!mTaskFragment.isRunning())) {
            recibirRespuesta(getResponse());
        }
        // Starts the flow only when the fragment has never run a task; after a recreation, the
        // previous task or the replayed response continues it instead.
        if (mTaskFragment.getmTask() == null) {
            obtenerParametrosDecidir();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Mirrors onRestoreInstanceState key by key; the response is stored as JSON because the
        // Bundle cannot hold the object itself.
        super.onSaveInstanceState(outState);
        if (getResponse() != null) {
            // La respuesta se guarda como json
            outState.putString("response", JsonUtils.gson().toJson(getResponse()));
        }
        outState.putString("monto", getMonto());
        outState.putString("acta", getActa());
        outState.putBoolean("iniciarPago", getIniciarPago());
        if (getCodTran() != null) {
            outState.putLong("codTran", getCodTran());
        }
        outState.putString("idPago", getIdPago());
        // Auto-unboxes fineId, which onCreate always sets to a non-null value.
        outState.putLong("fineId", getFineId());
        outState.putBoolean("confirmarPago", getConfirmarPago());
        outState.putString("tipo", getTipo());
    }

    @Override
    public void onProgressUpdate(int percent) {
        // Actualizar progreso de la tarea, no se usa.
    }

    /**
     * Función para iniciar la actividad de ayuda.
     */
    public void masInformacion(View view) {
        Intent intent = new Intent(this, AyudaActivity.class);
        startActivity(intent);
    }

    /*******************
     * Recibir respuesta
     ******************/

    @Override
    public void setResponse(ResponseHttp response) {
        // Called here and by the task fragment; a null value stops onResume from replaying an
        // answer already handled.
        this.response = response;
    }

    /**
     * Shows the last transaction's status, amount and code in the card. Only PENDING sets
     * iniciarPago to false; the other four known states re-enable starting a new payment. An
     * unmatched state leaves the text and the flag unchanged and does not call
     * habilitarIniciarPago.
     */
    private void cargarEstado(ResponseWS ret) {
        this.mCardView.setVisibility(View.VISIBLE);
        // Stored so that the cancel button, shown only for a pending transaction, has a code to
        // send.
        this.setCodTran(ret.getExtra().getCodigoTransaccion());

        TextView tv = (TextView) findViewById(R.id.estadoUltOp);
        if (ret.getExtra().getEstado().equals(EstadoDecidir.CANCELLED.getNombre())) {
            tv.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_cancelled))));
            this.setIniciarPago(true);
            this.habilitarIniciarPago();
        } else if (ret.getExtra().getEstado().equals(EstadoDecidir.PAYED.getNombre())) {
            tv.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_payed))));
            this.setIniciarPago(true);
            this.habilitarIniciarPago();
        } else if (ret.getExtra().getEstado().equals(EstadoDecidir.SUPERVISOR_USER_CANCELLED.getNombre())) {
            tv.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_supervisor_user_cancelled))));
            this.setIniciarPago(true);
            this.habilitarIniciarPago();
        } else if (ret.getExtra().getEstado().equals(EstadoDecidir.PENDING.getNombre())) {
            tv.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_pending))));
            this.setIniciarPago(false);
            this.habilitarIniciarPago();
        } else if (ret.getExtra().getEstado().equals(EstadoDecidir.USER_CANCELLED.getNombre())) {
            tv.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_user_cancelled))));
            this.setIniciarPago(true);
            this.habilitarIniciarPago();
        }

        tv = (TextView) findViewById(R.id.actaUltop);
        // The fine number line of the last operation is always hidden.
        tv.setVisibility(View.GONE);
        tv = (TextView) findViewById(R.id.montoUltOp);
        // The server amount goes through convertirMonto rather than stringToDouble, unlike the
        // amount shown for the current fine.
        tv.setText(SEMUtil.fromHtml(getString(R.string.monto_ult_pago, SEMUtil.doubleToString(SEMUtil.convertirMonto(ret.getExtra().getMonto()), "$"))));
    }

    /**
     * Asks the server to cancel the pending transaction identified by codTran; reachable only from
     * the cancel button or a retry of this same task.
     */
    private void cancelarTransaccion() {
        if (mTaskFragment.isRunning()) {
            return;
        }
        setLayout(0);
        HashMap<String, Object> data = new HashMap<>();
        data.put("usuario", usuario);
        data.put("urlSem", municipio.getUrlSem());
        // Relies on codTran having been set by cargarEstado before the cancel button became
        // visible.
        data.put("codigo", getCodTran().toString());
        mTaskFragment.start(Task.CANCELAR_TRANSACCION_DECIDIR, data);
        Log.d(PagoInfraccionDecidirActivity.class.getCanonicalName(), "start -> " + Task.CANCELAR_TRANSACCION_DECIDIR);
    }

    // Función que carga los métodos de pagos válidos de Decidir
    private void cargarMetodosPagos() {
        // The items come from the list stored in preferences, which is not refreshed here; a
        // previously chosen method is reselected through ArrayAdapter.getPosition, which matches
        // by equals.
        ArrayAdapter<MetodoPago> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, preference.getMetodoPagos());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMetodoPagoSpinner.setAdapter(adapter);
        if (this.getMetodoPago() != null) {
            int spinnerPosition = adapter.getPosition(this.getMetodoPago());
            mMetodoPagoSpinner.setSelection(spinnerPosition);
        }
    }

    /**
     * Consultar el estado de la ultima transacción
     */
    private void consultarEstado() {
        // Queries the last transaction of the fine voluntary payment operation; its answer (code
        // 87) fills the status card through cargarEstado.
        if (mTaskFragment.isRunning()) {
            return;
        }
        setLayout(0);
        HashMap<String, Object> data = new HashMap<>();
        data.put("usuario", usuario);
        data.put("urlSem", municipio.getUrlSem());
        data.put("op", "DECIDIR_FINE_VOLUNTARY_PAYMENT");
        mTaskFragment.start(Task.CONSULTAR_ULTIMA_TRANSACCION, data);
        Log.d(PagoInfraccionDecidirActivity.class.getCanonicalName(), "start -> " + Task.CONSULTAR_ULTIMA_TRANSACCION);

    }

    /**
     * Función para habilitar pagar la transacción o iniciar una nueva
     */
    private void habilitarIniciarPago() {
        // Example: after a PENDING status, iniciarPago is false, so the start form is hidden and
        // pay and cancel are shown.
        if (getIniciarPago()) {
            mFormTransaccionView.setVisibility(View.VISIBLE);
            mPagarButton.setVisibility(View.GONE);
            mCancelarButton.setVisibility(View.GONE);
        } else {
            mFormTransaccionView.setVisibility(View.GONE);
            mPagarButton.setVisibility(View.VISIBLE);
            mCancelarButton.setVisibility(View.VISIBLE);
        }
    }

    /*******************
     * Generar transacción
     ******************/

    /**
     * Iniciar Transacción
     */
    private void iniciarTransaccion() {
        if (mTaskFragment.isRunning()) {
            return;
        }
        setLayout(0);
        // Obtener los datos de la transacción
        this.setMetodoPago((MetodoPago) mMetodoPagoSpinner.getItemAtPosition(mMetodoPagoSpinner.getSelectedItemPosition()));
        // The amount is sent without decimals, formatted the same way that transaccionIniciada
        // later writes into the Decidir preferences.
        String montoSinDecimales = SEMUtil.montoSinDecimales(SEMUtil.stringToDouble(monto)).toString();
        HashMap<String, Object> data = new HashMap<>();
        data.put("usuario", usuario);
        data.put("urlSem", municipio.getUrlSem());
        data.put("metodoDePago", getMetodoPago().getName());
        data.put("monto", montoSinDecimales);
        // The fine is identified to the server by fineId, not by the acta string shown on screen.
        data.put("nroActa", getFineId().toString());
        data.put("op", "DECIDIR_FINE_VOLUNTARY_PAYMENT");
        mTaskFragment.start(Task.INICIAR_TRANSACCION_DECIDIR, data);
        Log.d(PagoInfraccionDecidirActivity.class.getCanonicalName(), "start -> " + Task.INICIAR_TRANSACCION_DECIDIR);
    }

    /**
     * Obtener parametros de la cuenta Decidir
     */
    private void obtenerParametrosDecidir() {
        // First request of the screen, started from onResume; its success code 92 leads to loading
        // the payment methods and querying the last transaction.
        if (mTaskFragment.isRunning()) {
            return;
        }
        setLayout(0);
        HashMap<String, Object> data = new HashMap<>();
        data.put("usuario", usuario);
        data.put("urlSem", municipio.getUrlSem());
        mTaskFragment.start(Task.OBTENER_PARAMETROS_DECIDIR_TASK, data);
        Log.d(PagoInfraccionDecidirActivity.class.getCanonicalName(), "start -> " + Task.OBTENER_PARAMETROS_DECIDIR_TASK);
    }

    /**
     * Dispatches on the response error code. Each branch either shows a panel, starts the next
     * request or leaves the screen; codes not listed do nothing, and the layout stays as it was.
     */
    private void recibirRespuesta(ResponseHttp responseHttp) {
        // Stored first because transaccionIniciada, reached from codes 82 and 85, reads the
        // transaction code from this field.
        setResponse(responseHttp);
        switch (responseHttp.getErrorCode()) {
            // These codes show the error panel; the response is cleared so onResume will not
            // replay it, and reintentar can re-run the last task.
            case -2:
            case -1:
            case 7: {
                this.setResponse(null);
                this.setLayout(3);
                this.showLayout();
                break;
            }
            // Ends the session with the server's message; nothing else on this screen is updated.
            case 11: {
                SEMUtil.cerrarSesion(this, responseHttp.getMessageError());
                break;
            }
            // Clears the response before querying the status, so the parameters answer is not
            // replayed later by onResume.
            case 92: {
                cargarMetodosPagos();
                this.setResponse(null);
                consultarEstado();
                break;
            }
            // Returns to the form and shows the server's message; the response stays stored.
            case 78:
            case 79:
            case 80:
            case 81:
            case 83:
            case 84:
            case 86:
            case 88:
            case 89: {
                this.setLayout(1);
                this.showLayout();
                Toast.makeText(this.getApplicationContext(), responseHttp.getMessageError(), Toast.LENGTH_LONG).show();
                break;
            }
            // Hands off to the payment web screen at once, using the code in this response.
            case 82: {
                transaccionIniciada();
                consultarEstado();
                break;
            }
            case 85: {
                this.setLayout(1);
                this.showLayout();
                transaccionIniciada();
                break;
            }
            // Status answer: shows the form and fills the last-transaction card from the response.
            case 87: {
                this.setLayout(1);
                this.showLayout();
                this.cargarEstado((ResponseWS) responseHttp);
                break;
            }
            case 90: {
                consultarEstado();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Hides all three panels first so exactly one, or none for an unknown value, is visible
     * afterwards.
     */
    private void showLayout() {
        mProgressView.setVisibility(View.GONE);
        mFormView.setVisibility(View.GONE);
        mErrorConexionView.setVisibility(View.GONE);
        switch (getLayout()) {
            case 0: { // Progress bar
                mProgressView.setVisibility(View.VISIBLE);
                break;
            }
            case 1: {
                mFormView.setVisibility(View.VISIBLE);
                break;
            }
            case 3: { // Error conexión o inesperado
                mErrorConexionView.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Saves the transaction for the Decidir web flow and opens it. Used by the pay button, where
     * getResponse still holds the last status answer, and by codes 82 and 85.
     */
    private void transaccionIniciada() {
        this.setCodTran(((ResponseWS) this.getResponse()).getExtra().getCodigoTransaccion());
        Decidir decidir = preference.getDecidir();
        // The transaction code, the payment method code when one was chosen, and the amount
        // without decimals are written into the stored Decidir object, which DecidirWebActivity
        // can then read from preferences.
        decidir.setNroOp(this.getCodTran().toString());
        if (getMetodoPago() != null) {
            decidir.setMedioPago(getMetodoPago().getCode());
        }
        // Double.valueOf throws NumberFormatException if monto is not a plain number, unlike the
        // SEMUtil.stringToDouble parsing used elsewhere.
        decidir.setMonto(SEMUtil.montoSinDecimales(Double.valueOf(this.monto)).toString());
        preference.guardarDecidir(decidir);
        Intent intent = new Intent().setClass(this, DecidirWebActivity.class);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so returning from the web screen does
        // not come back here.
        this.finish();
    }

    /**
     * Retry from the error panel: re-runs the last task the fragment started, if any.
     */
    public void reintentar(View v) {
        if (mTaskFragment.getmTask() != null) {
            realizarOperacion(mTaskFragment.getmTask());
        }
    }

    @Override
    public void realizarOperacion(Task task) {
        // Maps each task back to its request method; each method checks isRunning() again before
        // starting.
        if (task != null) {
            switch (task) {
                case CONSULTAR_ULTIMA_TRANSACCION: {
                    consultarEstado();
                    break;
                }
                case INICIAR_TRANSACCION_DECIDIR: {
                    iniciarTransaccion();
                    break;
                }
                case CANCELAR_TRANSACCION_DECIDIR: {
                    cancelarTransaccion();
                    break;
                }
                case OBTENER_PARAMETROS_DECIDIR_TASK: {
                    obtenerParametrosDecidir();
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    public void setActa(String acta) {
        this.acta = acta;
    }

    public void setCodTran(Long codTran) {
        this.codTran = codTran;
    }

    public void setConfirmarPago(Boolean confirmarPago) {
        this.confirmarPago = confirmarPago;
    }

    public void setFineId(Long fineId) {
        this.fineId = fineId;
    }

    public void setIdPago(String idPago) {
        this.idPago = idPago;
    }

    /**
     * Updating this flag does not change the visible buttons; habilitarIniciarPago must be called
     * after it.
     */
    public void setIniciarPago(Boolean iniciarPago) {
        this.iniciarPago = iniciarPago;
    }

    /**
     * Only takes effect on the next showLayout call.
     */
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

    public void setPreference(SharedPreference preference) {
        this.preference = preference;
    }

    public void setPreferenceId(String preferenceId) {
        this.preferenceId = preferenceId;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }
}
