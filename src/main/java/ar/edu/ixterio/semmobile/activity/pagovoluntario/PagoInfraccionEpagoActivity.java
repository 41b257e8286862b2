/*
 * Runs the payment of a single fine through an external e-payment web flow, driven by server
 * responses. On resume, if the retained SEMFragmentTask has never started a task, the screen
 * requests the e-payment parameters. Each result goes to recibirRespuesta, which branches on the
 * error code. Depending on the code it may start the next request, such as loading payment methods
 * and then querying the last payment, or saving the token to preferences and opening
 * EpagoWebActivity. The fragment runs one task at a time, and every request method returns early
 * while it is busy. The last response is kept in a field and saved in the instance state so it can
 * be replayed after recreation.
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

import java.util.HashMap;

import lombok.Getter;
import lombok.Setter;

/**
 * Receives task lifecycle callbacks from SEMFragmentTask and, through realizarOperacion, is asked
 * to re-run a task by its identifier.
 */
public class PagoInfraccionEpagoActivity extends AppCompatActivity implements TaskCallbacks {

    /**
     * Tag under which the task fragment is registered, so a recreated activity finds the same
     * fragment and its running task instead of starting a second one.
     */
    private static final String TAG_TASK_FRAGMENT = "pago_infraccion_fragment";

    private View mProgressView;
    private View mFormView;
    private View mErrorConexionView;
    private View mFormTransaccionView;
    private CardView mCardView;
    private SEMFragmentTask mTaskFragment;
    private Spinner mMetodoPagoSpinner;
    private Button mPagarButton;
    private Button mCancelarButton;

    @Getter @Setter private SharedPreference preference;

    /**
     * Selects the visible panel in showLayout: 0 is the progress bar, 1 is the payment form and 3
     * is the connection error view. It starts at 1.
     */
    @Getter @Setter private int layout = 1;
    /**
     * When true, the new transaction form is shown. When false, only the cancel button is shown,
     * for a pending earlier payment.
     */
    @Getter @Setter private Boolean iniciarPago = true;

    /**
     * Last server response, replayed by onResume when no task is running; branches that must not
     * run twice set it back to null.
     */
    @Getter @Setter private ResponseHttp response;
    @Getter @Setter private Usuario usuario;
    @Getter @Setter private Municipio municipio;
    @Getter @Setter private String monto;
    @Getter @Setter private Long montoPagar;
    @Getter @Setter private String idPago;
    @Getter @Setter private Boolean confirmarPago = false;
    @Getter @Setter private MetodoPago metodoPago;
    @Getter @Setter private Long fineId;
    @Getter @Setter private String acta;
    @Getter @Setter private String tipo;
    /**
     * Identifier sent with the cancel request; cargarEstado overwrites it with the transaction id
     * when the last payment is pending.
     */
    @Getter @Setter private String preferenceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pago_infraccion_epago);

        acta = getIntent().getStringExtra("acta");
        monto = getIntent().getStringExtra("monto");
        // Both numeric extras default to 0 when the caller does not pass them.
        montoPagar = getIntent().getLongExtra("montoPagar",0);
        fineId = getIntent().getLongExtra("fineId",0);

        Toolbar toolbar = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        preference = new SharedPreference(this);
        usuario = preference.getUsuario();
        municipio = preference.getMunicipio();

        ((TextView)findViewById(R.id.monto)).setText(SEMUtil.fromHtml(getString(R.string.monto_ult_pago,monto)));
        ((TextView)findViewById(R.id.acta)).setText(SEMUtil.fromHtml(getString(R.string.acta_ult_pago,acta)));

        mFormView = findViewById(R.id.pago_infraccion_form);
        mProgressView = findViewById(R.id.progress_bar);
        mErrorConexionView = findViewById(R.id.error_conexion_layout);

        mFormTransaccionView = findViewById(R.id.form_transaccion);
        mCardView = findViewById(R.id.cardView);
        // The card with the last payment's state stays hidden until a 923 response reaches
        // cargarEstado.
        mCardView.setVisibility(View.GONE);

        mMetodoPagoSpinner = findViewById(R.id.cmb_metodo_pago);

        Button mIniciarButton = findViewById(R.id.iniciar_button);
        mIniciarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iniciarTransaccion();
            }
        });

        mPagarButton = findViewById(R.id.pago_button);
        // Hidden at start; neither branch of habilitarIniciarPago makes it visible, so it is
        // reached only if another path shows it.
        mPagarButton.setVisibility(View.GONE);
        mPagarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transaccionIniciada();
            }
        });

        mCancelarButton = findViewById(R.id.cancelar_button);
        // Shown only once cargarEstado finds a pending payment and habilitarIniciarPago runs with
        // iniciarPago false.
        mCancelarButton.setVisibility(View.GONE);
        mCancelarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelarTransaccion();
            }
        });

        // Busca el fragment
        FragmentManager fm = getSupportFragmentManager();
        // A fragment surviving a configuration change is found here, keeping its running task and
        // its getmTask value.
        mTaskFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);
        // Si no se puede encontrar el fragment, significa que esta activity se esta iniciando desde el comienzo,
        // entonces crea un nuevo fragment
        if (mTaskFragment == null) {
            mTaskFragment = new SEMFragmentTask();
            fm.beginTransaction().add(mTaskFragment, TAG_TASK_FRAGMENT).commit();
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Deserialized as ResponseWS so the casts in recibirRespuesta still work on a replayed
            // response.
            String json = savedInstanceState.getString("response");
            if (json != null)
                setResponse(JsonUtils.gson().fromJson(json, ResponseWS.class));
            setMonto(savedInstanceState.getString("monto"));
            setActa(savedInstanceState.getString("acta"));
            // Bundle.getLong and getBoolean return 0 and false when a key is absent.
            setFineId(savedInstanceState.getLong("fineId"));
            setIniciarPago(savedInstanceState.getBoolean("iniciarPago"));
            setPreferenceId(savedInstanceState.getString("preferenceId"));
            setIdPago(savedInstanceState.getString("idPago"));
            setConfirmarPago(savedInstanceState.getBoolean("confirmarPago"));
            setTipo(savedInstanceState.getString("tipo"));
            setMontoPagar(savedInstanceState.getLong("montoPagar"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Guarda la respuesta
        if (getResponse() != null)
            outState.putString("response", JsonUtils.gson().toJson(getResponse()));
        outState.putString("monto", getMonto());
        outState.putLong("montoPagar", getMontoPagar());
        outState.putString("acta", getActa());
        outState.putLong("fineId", getFineId());
        outState.putBoolean("iniciarPago", getIniciarPago());
        outState.putString("preferenceId",getPreferenceId());
        outState.putString("idPago",getIdPago());
        outState.putBoolean("confirmarPago",getConfirmarPago());
        outState.putString("tipo",getTipo());
        outState.putLong("montoPagar", getMontoPagar());

    }

    /**
     * Asks the server for the state of the last voluntary payment; a 923 reply fills the status
     * card.
     */
    private void consultarEstado(){
        if (mTaskFragment.isRunning())
            return;
        // This only records the desired panel; the progress bar appears when the fragment calls
        // onPreExecute and that calls showLayout.
        setLayout(0);
        HashMap<String, Object> parametros = new HashMap<>();
        parametros.put("usuario", getUsuario());
        parametros.put("urlSem", getMunicipio().getUrlSem());
        mTaskFragment.start(Task.CONSULTAR_ULTIMO_PAGO_VOLUNTARIO_EPAGO, parametros);
        Log.d(PagoInfraccionEpagoActivity.class.getCanonicalName(), "start -> " + Task.CONSULTAR_ULTIMO_PAGO_VOLUNTARIO_EPAGO);
    }

    private void cancelarTransaccion(){
        if (mTaskFragment.isRunning())
            return;
        setLayout(0);
        HashMap<String, Object> parametros = new HashMap<>();
        parametros.put("usuario", getUsuario());
        parametros.put("urlSem", getMunicipio().getUrlSem());
        // The server needs the stored preference or transaction id to know which transaction to
        // cancel.
        parametros.put("preferenceId", getPreferenceId());
        mTaskFragment.start(Task.CANCELAR_TRANSACCION_EPAGO, parametros);
        Log.d(PagoInfraccionEcopagoActivity.class.getCanonicalName(), "start -> " + Task.CANCELAR_TRANSACCION_EPAGO);
    }

    private void cargarMetodosPagos(){
        // Fills the spinner from the payment methods held in preferences and reselects the
        // previously chosen method by adapter position.
        ArrayAdapter<MetodoPago> dataAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, preference.getMetodoPagos());
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mMetodoPagoSpinner.setAdapter(dataAdapter);
        if (getMetodoPago() != null){
            mMetodoPagoSpinner.setSelection(dataAdapter.getPosition(getMetodoPago()));
        }
    }

    /**
     * Switches the form between starting a new payment and offering only cancellation of a pending
     * one.
     */
    private void habilitarIniciarPago(){
        if (getIniciarPago()){
            mFormTransaccionView.setVisibility(View.VISIBLE);
            mPagarButton.setVisibility(View.GONE);
            mCancelarButton.setVisibility(View.GONE);
        } else {
            mFormTransaccionView.setVisibility(View.GONE);
            mPagarButton.setVisibility(View.GONE);
            mCancelarButton.setVisibility(View.VISIBLE);
        }
    }

    private void iniciarTransaccion(){
        if (mTaskFragment.isRunning())
            return;
        setLayout(0);
        // The selection is captured before the request because the 916 branch reads its code into
        // the e-payment data.
        setMetodoPago((MetodoPago)mMetodoPagoSpinner.getItemAtPosition(mMetodoPagoSpinner.getSelectedItemPosition()));
        HashMap<String, Object> parametros = new HashMap<>();
        parametros.put("usuario", getUsuario());
        parametros.put("urlSem", getMunicipio().getUrlSem());
        // Sent as text; a fine id missing from the intent goes out as "0".
        parametros.put("idMulta", getFineId().toString());
        mTaskFragment.start(Task.INICIAR_PAGO_VOLUNTARIO_EPAGO, parametros);
        Log.d(PagoInfraccionEpagoActivity.class.getCanonicalName(), "start -> " + Task.INICIAR_PAGO_VOLUNTARIO_EPAGO);
    }

    /**
     * First request of the screen, started from onResume when the fragment has no task yet.
     */
    private void obtenerParametrosEpago(){
        if (mTaskFragment.isRunning())
            return;
        setLayout(0);
        HashMap<String, Object> parametros = new HashMap<>();
        parametros.put("usuario", getUsuario());
        parametros.put("urlSem", getMunicipio().getUrlSem());
        mTaskFragment.start(Task.OBTENER_PARAMETROS_EPAGO, parametros);
        Log.d(PagoInfraccionEpagoActivity.class.getCanonicalName(), "start -> " + Task.OBTENER_PARAMETROS_EPAGO);
    }

    private void transaccionIniciada(){
        // No extras are passed; the 916 branch saves the token, agreement number and amount to
        // preferences before calling this.
        startActivity(new Intent().setClass(this, EpagoWebActivity.class));
        finish();
    }

    private void showLayout(){
        // All panels are hidden first, so only one is visible; a layout value outside 0, 1 and 3
        // leaves every panel hidden.
        mProgressView.setVisibility(View.GONE);
        mFormView.setVisibility(View.GONE);
        mErrorConexionView.setVisibility(View.GONE);
        switch (getLayout()){
            case 0 :
                mProgressView.setVisibility(View.VISIBLE);
                break;
            case 1 :
                mFormView.setVisibility(View.VISIBLE);
                break;
            case 3 :
                mErrorConexionView.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void recibirRespuesta(ResponseHttp response){
        // Stored before branching so an interrupted flow can be replayed from onResume; the
        // branches that clear it stop that replay.
        setResponse(response);
        switch (response.getErrorCode()){
            case -2:
                setResponse(null);
                setLayout(3);
                showLayout();
                break;
            case -1:
                setResponse(null);
                setLayout(3);
                showLayout();
                break;
            case 924:
                // Answers with a new status query instead of showing anything.
                consultarEstado();
                break;
            case 916:
                setLayout(1);
                showLayout();
                // Merges the start-payment reply into the stored e-payment parameters: operation
                // id if present, token, the code of the method chosen in iniciarTransaccion, and
                // the converted amount.
                ParametroEPago epago = preference.getEPagos();
                ResponseWS responseWS = (ResponseWS)response;
                if (responseWS.getExtra().getIdOperacion() !=  null)
                    epago.setNumeroOperacion(responseWS.getExtra().getIdOperacion().toString());
                epago.setToken(responseWS.getExtra().getToken());
                epago.setNroConvenio(getMetodoPago().getCode());
                // The amount to pay is passed as its decimal string, for example 1500 becomes
                // "1500", and SEMUtil.convertirMontoEpago formats it.
                epago.setMonto(SEMUtil.convertirMontoEpago(montoPagar.toString()));
                preference.guardarEPagos(epago);
                transaccionIniciada();
                break;
            case 915:
                // Cleared so a replay in onResume does not reload methods and query again. The
                // chain continues with the spinner filled before the status request starts.
                setResponse(null);
                cargarMetodosPagos();
                consultarEstado();
                break;
            case 928:
                setLayout(1);
                showLayout();
                // Re-enables the new transaction form without showing the status card.
                setIniciarPago(true);
                habilitarIniciarPago();
                break;
            case 1:
                setLayout(1);
                showLayout();
                // Codes 1, 918 and 926 all return to the form and show the server's message as a
                // long toast.
                Toast.makeText(getApplicationContext(),response.getMessageError(),Toast.LENGTH_LONG).show();
                break;
            case 918:
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(),response.getMessageError(),Toast.LENGTH_LONG).show();
                break;
            case 926:
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(),response.getMessageError(),Toast.LENGTH_LONG).show();
                break;
            case 11:
                // Ends the session through SEMUtil, passing the server message.
                SEMUtil.cerrarSesion(this, response.getMessageError());
                break;
            case 7:
                setResponse(null);
                setLayout(3);
                showLayout();
                break;
            case 923:
                // Muestra el estado del ultimo pago
                setLayout(1);
                showLayout();
                // The cast holds because responses carrying status data arrive as ResponseWS.
                cargarEstado((ResponseWS)response);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the last payment in the card and decides whether a new payment or a cancellation is
     * offered. For a state other than the three compared ones, the status text and buttons are
     * left as they were, while the record and amount lines are still filled.
     */
    private void cargarEstado(ResponseWS response) {
        mCardView.setVisibility(View.VISIBLE);
        setPreferenceId(response.getExtra().getPreferenceId());
        setTipo(response.getExtra().getTipo());
        TextView estado = findViewById(R.id.estadoUltOp);
        if (response.getExtra().getEstado().equals(EstadoEPago.CANCELLED.getNombre())){
            estado.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago,getString(R.string.estado_user_cancelled))));
            setIniciarPago(true);
            habilitarIniciarPago();
        }else if (response.getExtra().getEstado().equals(EstadoEPago.PAID.getNombre())){
            estado.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago,getString(R.string.estado_payed))));
            setIniciarPago(true);
            habilitarIniciarPago();
        }else if (response.getExtra().getEstado().equals(EstadoEPago.PENDING.getNombre())){
            // For a pending payment the transaction id replaces the preference id, so
            // cancelarTransaccion sends that value.
            setPreferenceId(response.getExtra().getTransactionId());
            estado.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago,getString(R.string.estado_pending))));
            setIniciarPago(false);
            habilitarIniciarPago();
        }
        ((TextView)findViewById(R.id.actaUltop)).setText(SEMUtil.fromHtml(getString(R.string.acta_ult_pago,response.getExtra().getTipoMulta()+ " - "+response.getExtra().getCodigoMulta())));
        ((TextView)findViewById(R.id.montoUltOp)).setText(SEMUtil.fromHtml(getString(R.string.monto_ult_pago,SEMUtil.doubleToString(SEMUtil.convertirMonto(response.getExtra().getMonto()),"$"))));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After recreation the saved response is processed again, unless a task is still running,
        // whose result will arrive through onPostExecute.
        if (getResponse() != null && !(mTaskFragment.isRunning()))
            recibirRespuesta(getResponse());
        // getmTask is null only when this fragment has never started a task, so the parameters are
        // requested once per fragment.
        if (mTaskFragment.getmTask() == null)
            obtenerParametrosEpago();
    }

    @Override
    public void onPreExecute() {
        // Shows the panel chosen before the task started, normally the progress bar set by the
        // request methods.
        showLayout();
    }

    @Override
    public void onProgressUpdate(int args) { }

    @Override
    public void onPostExecute(ResponseHttp response) {
        recibirRespuesta(response);
    }

    @Override
    public void onCancelled() {
        // A cancelled task leaves whatever layout was last set, with no new response to process.
        showLayout();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes the screen instead of navigating to a parent.
        finish();
        return false;
    }

    /**
     * Opens the help screen.
     */
    public void masInformacion(View view) {
        Intent intent = new Intent(this, AyudaActivity.class);
        startActivity(intent);
    }

    /**
     * Re-runs the last task started by the fragment through realizarOperacion.
     */
    public void reintentar(View view) {
        if (mTaskFragment.getmTask() != null)
            realizarOperacion(mTaskFragment.getmTask());
    }

    @Override
    public void realizarOperacion(Task task) {
        // Only these three tasks are re-run. Any other task, including the parameters request,
        // falls through the switch with no action.
        if (task != null)
            switch (task) {
                case CONSULTAR_ULTIMO_PAGO_VOLUNTARIO_EPAGO:
                    consultarEstado();
                    break;
                case INICIAR_PAGO_VOLUNTARIO_EPAGO:
                    iniciarTransaccion();
                    break;
                case CANCELAR_TRANSACCION_EPAGO:
                    cancelarTransaccion();
                    break;
            }
    }
}
