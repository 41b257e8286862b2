/*
 * Runs the screen for buying credit through Decidir. It fetches payment parameters, asks for the
 * user's last Decidir transaction, and starts a new one for the typed amount and chosen method. It
 * then either hands off to DecidirWebActivity or cancels that transaction. Every server call goes
 * through one retained SEMFragmentTask, and each result reaches recibirRespuesta through
 * onPostExecute, which picks the next step or panel from the response's error code. The fields
 * layout, iniciarPago, codTran, metodoPago, monto and response carry state between calls; they are
 * saved and restored on recreation, after which onResume redraws the screen and replays the stored
 * response.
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

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.List;

/**
 * Clase encargada del pago de cr&eacute;dito por plataforma Decidir
 */
public class ComprarCreditoDecidirActivity extends AppCompatActivity implements TaskCallbacks {

    private Spinner mMetodoPagoSpinner;
    private TextInputEditText mMontoText;
    private TextInputLayout mMontoInputLayout;
    private CardView mCardView;
    private View mFormView;
    private View mProgressView;
    private View mErrorConexionView;
    private View mFormTransaccion;
    private Button mIniciarButton;
    private Button mPagarButton;
    private Button mCancelarButton;
    private Usuario usuario;
    private Municipio municipio;
    private MetodoPago metodoPago;
    /**
     * Code of the last or current transaction, set by cargarEstado or transaccionIniciada and sent
     * by cancelarTransaccion. After a restore it is 0, not null, when no code was saved.
     */
    private Long codTran;
    /**
     * Amount as sent to the server, set in iniciarTransaccionDecidir and copied into the persisted
     * Decidir object by transaccionIniciada.
     */
    private String monto;
    /**
     * Last response handled by recibirRespuesta, kept so onResume can replay it after recreation.
     * It is cleared for codes that should not be replayed, such as connection errors.
     */
    private ResponseHttp response;
    /**
     * Headless fragment that runs every task and survives configuration changes. Each start method
     * returns early while it is running, so only one request is in flight at a time.
     */
    private SEMFragmentTask mFormFragment;
    private static final String TAG_TASK_FRAGMENT = "cta_cte_fragment";
    /**
     * Panel chosen by showLayout: 0 progress, 1 form, 3 connection error; any other value hides
     * all three. Starts at 1 so the form shows first.
     */
    private int layout = 1;
    /**
     * True when a new payment may be started (amount form visible), false while a transaction is
     * pending (pay and cancel buttons visible); read by habilitarIniciarPago.
     */
    private Boolean iniciarPago = true;
    private SharedPreference preference;

    // Aviso de carga
    private LinearLayout mContenedorAvisoCarga;
    private TextView mTextoAvisoCarga;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comprar_credito_decidir);

        Toolbar toolbar = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // municipio is used without a null check here for the load notice and later for urlSem in
        // every request.
        preference = new SharedPreference(this);
        usuario = preference.getUsuario();
        municipio = preference.getMunicipio();

        // Aviso de carga.
        mContenedorAvisoCarga = findViewById(R.id.contenedor_aviso_carga);
        mTextoAvisoCarga = findViewById(R.id.text_aviso_carga);

        // Campos de la transacción
        mFormTransaccion = findViewById(R.id.form_transaccion);
        mMontoText = findViewById(R.id.monto_edit_text);
        mMontoInputLayout = findViewById(R.id.monto_input_layout);
        mMetodoPagoSpinner = findViewById(R.id.cmb_metodo_pago);

        mFormView = findViewById(R.id.cta_cte_form);
        mProgressView = findViewById(R.id.progress_bar);
        mErrorConexionView = findViewById(R.id.error_conexion_layout);

        mCardView = findViewById(R.id.cardView);
        // The last-transaction card stays hidden until cargarEstado has a state to show.
        mCardView.setVisibility(View.GONE);

        // Aviso de carga.
        mContenedorAvisoCarga.setVisibility(municipio.tieneAvisoCarga() ? View.VISIBLE : View.GONE);
        mTextoAvisoCarga.setText(municipio.tieneAvisoCarga() ? municipio.getMensajeAvisoCargaCredito() : "");

        mIniciarButton = findViewById(R.id.iniciar_button);
        mIniciarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iniciarTransaccionDecidir();
            }
        });
        mPagarButton = findViewById(R.id.pago_button);
        // Pay and cancel start hidden; habilitarIniciarPago swaps them with the form once
        // iniciarPago turns false.
        mPagarButton.setVisibility(View.GONE);
        mPagarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completarPago();
            }
        });
        mCancelarButton = findViewById(R.id.cancelar_button);
        mCancelarButton.setVisibility(View.GONE);
        mCancelarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelarTransaccion();
            }
        });

        // Find the retained fragment on activity restarts
        FragmentManager fm = getSupportFragmentManager();
        mFormFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);

        // If the Fragment is non-null, then it is currently being
        // retained across a configuration change.
        if (mFormFragment == null) {
            mFormFragment = new SEMFragmentTask();
            // Adding it under the tag lets the lookup above find this same instance after the
            // activity is recreated.
            fm.beginTransaction().add(mFormFragment, TAG_TASK_FRAGMENT).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishes this activity directly rather than navigating to a parent screen.
        finish();
        return false;
    }

    /**
     * Asks for the user's last DECIDIR_CREDIT_CHARGE transaction; a code 87 answer fills the
     * status card. setLayout(0) only records the progress panel, and the view changes when
     * showLayout next runs, as onPreExecute does.
     */
    private void consultarEstado() {
        if (mFormFragment.isRunning()) {
            return;
        }
        setLayout(0);
        HashMap<String, Object> attributes = new HashMap<>();
        attributes.put("usuario", usuario);
        attributes.put("urlSem", getMunicipio().getUrlSem());
        attributes.put("op", "DECIDIR_CREDIT_CHARGE");
        mFormFragment.start(Task.CONSULTAR_ULTIMA_TRANSACCION, attributes);
        Log.d(ComprarCreditoDecidirActivity.class.getCanonicalName(), "start -> " + Task.CONSULTAR_ULTIMA_TRANSACCION);
    }

    private void iniciarTransaccionDecidir() {
        if (mFormFragment.isRunning()) {
            return;
        }

        // Reset errors.
        mMontoInputLayout.setError(null);
        mMontoInputLayout.setErrorEnabled(false);

        String monto = mMontoText.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid amount.
        if (TextUtils.isEmpty(monto)) {
            mMontoInputLayout.setError(getString(R.string.error_field_required));
            focusView = mMontoText;
            cancel = true;
        }

        // focusView is set whenever cancel is true, because only the empty-amount check sets
        // cancel.
        if (cancel) {
            focusView.requestFocus();
        } else {
            setLayout(0);
            // The chosen method and rounded amount go into fields so transaccionIniciada can
            // persist them and onSaveInstanceState can save them.
            MetodoPago p = (MetodoPago) mMetodoPagoSpinner.getItemAtPosition(mMetodoPagoSpinner.getSelectedItemPosition());
            setMetodoPago(p);
            setMonto(SEMUtil.montoSinDecimales(Double.valueOf(monto)).toString());
            HashMap<String, Object> attributes = new HashMap<>();
            attributes.put("usuario", usuario);
            attributes.put("urlSem", getMunicipio().getUrlSem());
            attributes.put("metodoDePago", getMetodoPago().getName());
            attributes.put("monto", getMonto());
            // nroActa is sent empty, and op carries the same DECIDIR_CREDIT_CHARGE value that
            // consultarEstado queries.
            attributes.put("nroActa", "");
            attributes.put("op", "DECIDIR_CREDIT_CHARGE");
            mFormFragment.start(Task.INICIAR_TRANSACCION_DECIDIR, attributes);
            Log.d(ComprarCreditoDecidirActivity.class.getCanonicalName(), "start -> " + Task.INICIAR_TRANSACCION_DECIDIR);
        }
    }

    /**
     * Cancels the transaction identified by codTran, which must already be set. The cancel button
     * becomes visible when iniciarPago turns false, which cargarEstado and transaccionIniciada do
     * only after setting codTran.
     */
    private void cancelarTransaccion() {
        if (mFormFragment.isRunning()) {
            return;
        }
        setLayout(0);
        HashMap<String, Object> attributes = new HashMap<>();
        attributes.put("usuario", usuario);
        attributes.put("urlSem", getMunicipio().getUrlSem());
        attributes.put("codigo", getCodTran().toString());
        mFormFragment.start(Task.CANCELAR_TRANSACCION_DECIDIR, attributes);
        Log.d(ComprarCreditoDecidirActivity.class.getCanonicalName(), "start -> " + Task.CANCELAR_TRANSACCION_DECIDIR);
    }

    /**
     * First request of the flow, started from onResume when the fragment has never run a task. A
     * code 92 answer reloads the methods and then calls consultarEstado.
     */
    private void obtenerParametrosDecidir() {
        if (mFormFragment.isRunning()) {
            return;
        }
        setLayout(0);
        HashMap<String, Object> attributes = new HashMap<>();
        attributes.put("usuario", usuario);
        attributes.put("urlSem", getMunicipio().getUrlSem());
        mFormFragment.start(Task.OBTENER_PARAMETROS_DECIDIR_TASK, attributes);
        Log.d(ComprarCreditoDecidirActivity.class.getCanonicalName(), "start -> " + Task.OBTENER_PARAMETROS_DECIDIR_TASK);
    }

    /**
     * Maps a Task value back to the method that starts it, so a request can be repeated with fresh
     * attributes. A null task is ignored.
     */
    @Override
    public void realizarOperacion(Task task) {
        if (task != null) {
            switch (task) {
                case CONSULTAR_ULTIMA_TRANSACCION:
                    consultarEstado();
                    break;
                case INICIAR_TRANSACCION_DECIDIR:
                    iniciarTransaccionDecidir();
                    break;
                case CANCELAR_TRANSACCION_DECIDIR:
                    cancelarTransaccion();
                    break;
                case OBTENER_PARAMETROS_DECIDIR_TASK:
                    obtenerParametrosDecidir();
                    break;
            }
        }
    }

    /**
     * Click handler that repeats the fragment's last task through realizarOperacion; it does
     * nothing if no task has run yet.
     */
    public void reintentar(View v) {
        if (mFormFragment.getmTask() != null) {
            realizarOperacion(mFormFragment.getmTask());
        }
    }

    /**
     * Fills the last-operation card from a code 87 response and decides whether a new payment may
     * start. Cancelled, payed, supervisor-cancelled and user-cancelled set iniciarPago true and
     * prefill the amount with the last one. PENDING sets it false, so only pay and cancel show. An
     * unmatched state leaves iniciarPago and the buttons unchanged.
     */
    private void cargarEstado(ResponseWS responseWS) {
        this.setCodTran(responseWS.getExtra().getCodigoTransaccion());
        Log.i("Cargar estado", getCodTran().toString());
        mCardView.setVisibility(View.VISIBLE);
        TextView registro = findViewById(R.id.estadoUltOp);
        if (responseWS.getExtra().getEstado().equals(EstadoDecidir.CANCELLED.getNombre())) {
            registro.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_cancelled))));
            this.setIniciarPago(true);
            mMontoText.setText(SEMUtil.doubleToStringSinDecimales(SEMUtil.convertirMonto(responseWS.getExtra().getMonto())));
            habilitarIniciarPago();
        } else if (responseWS.getExtra().getEstado().equals(EstadoDecidir.PAYED.getNombre())) {
            registro.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_payed))));
            this.setIniciarPago(true);
            mMontoText.setText(SEMUtil.doubleToStringSinDecimales(SEMUtil.convertirMonto(responseWS.getExtra().getMonto())));
            habilitarIniciarPago();
        } else if (responseWS.getExtra().getEstado().equals(EstadoDecidir.SUPERVISOR_USER_CANCELLED.getNombre())) {
            registro.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_supervisor_user_cancelled))));
            this.setIniciarPago(true);
            mMontoText.setText(SEMUtil.doubleToStringSinDecimales(SEMUtil.convertirMonto(responseWS.getExtra().getMonto())));
            habilitarIniciarPago();
        } else if (responseWS.getExtra().getEstado().equals(EstadoDecidir.PENDING.getNombre())) {
            registro.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_pending))));
            this.setIniciarPago(false);
            habilitarIniciarPago();
        } else if (responseWS.getExtra().getEstado().equals(EstadoDecidir.USER_CANCELLED.getNombre())) {
            registro.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_user_cancelled))));
            mMontoText.setText(SEMUtil.doubleToStringSinDecimales(SEMUtil.convertirMonto(responseWS.getExtra().getMonto())));
            this.setIniciarPago(true);
            habilitarIniciarPago();
        }
        registro = findViewById(R.id.montoUltOp);
        // The amount line is written for every state, converted through SEMUtil.convertirMonto and
        // prefixed with $.
        registro.setText(SEMUtil.fromHtml(getString(R.string.monto_ult_pago, SEMUtil.doubleToString(SEMUtil.convertirMonto(responseWS.getExtra().getMonto()), "$"))));
    }

    /**
     * Rebuilds the spinner from the methods held in preferences each time it runs (onResume and
     * code 92). It then reselects the method kept in metodoPago, using the adapter's equality
     * lookup, so a restore keeps the user's choice.
     */
    private void cargarMetodosPagos() {
        List<MetodoPago> metodos = preference.getMetodoPagos();
        ArrayAdapter<MetodoPago> adapterMetodos = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, metodos);
        adapterMetodos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mMetodoPagoSpinner.setAdapter(adapterMetodos);

        if (getMetodoPago() != null) {
            mMetodoPagoSpinner.setSelection(adapterMetodos.getPosition(getMetodoPago()));
        }
    }

    /**
     * Handles code 82. It stores the new transaction code, the method code and the amount in the
     * Decidir object in preferences, which outlives this activity after completarPago finishes it.
     * It then switches to the pay and cancel buttons. recibirRespuesta follows with
     * consultarEstado so the card shows the new transaction.
     */
    private void transaccionIniciada(ResponseWS responseWS) {
        this.setCodTran(responseWS.getExtra().getCodigoTransaccion());
        Decidir decidir = preference.getDecidir();
        decidir.setNroOp(getCodTran().toString());
        decidir.setMedioPago(getMetodoPago().getCode().toString());
        decidir.setMonto(getMonto());
        preference.guardarDecidir(decidir);
        this.setIniciarPago(false);
        habilitarIniciarPago();
        Log.i("Transaccion iniciada", getCodTran().toString());
    }

    /**
     * Opens DecidirWebActivity and finishes this activity, so it is not left on the back stack.
     */
    private void completarPago() {
        Intent intent = new Intent();
        startActivity(intent.setClass(this, DecidirWebActivity.class));
        finish();
    }

    // Una transacción iniciada debe completarse o cancelarse para hacer un nuevo pago
    private void habilitarIniciarPago() {
        // Example: after cargarEstado sees PENDING, iniciarPago is false, so the amount form is
        // hidden and only the pay and cancel buttons show.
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
     * Hides all three panels first, so at most one is visible; an unknown value such as 2 leaves
     * none shown.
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

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Android calls this after onRestoreInstanceState, so it redraws from restored fields: panel,
     * form or buttons, and spinner selection. A stored response is replayed; for example, a saved
     * code 87 refills the card. A fragment with no task yet marks a first start, and the flow
     * begins with obtenerParametrosDecidir.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showLayout();
        habilitarIniciarPago();
        cargarMetodosPagos();
        if (getResponse() != null) {
            recibirRespuesta(getResponse());
        }
        if (mFormFragment.getmTask() == null) {
            obtenerParametrosDecidir();
        }
    }

    /**
     * The response and the method are stored as Gson JSON; monto may still be null and is saved as
     * such.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (getResponse() != null) {
            savedInstanceState.putString("response", JsonUtils.gson().toJson(getResponse()));
        }
        if (getCodTran() != null) {
            savedInstanceState.putLong("codTran", getCodTran());
        }
        if (getMetodoPago() != null) {
            savedInstanceState.putString("metodoPago", JsonUtils.gson().toJson(getMetodoPago()));
        }
        savedInstanceState.putString("monto", getMonto());
        savedInstanceState.putBoolean("iniciarPago", getIniciarPago());
        savedInstanceState.putInt("layout", layout);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            String json = savedInstanceState.getString("response");
            if (json != null) {
                // The response is read back as ResponseWS whatever its saved class was, which
                // suits the casts done for codes 87 and 82.
                setResponse(JsonUtils.gson().fromJson(json, ResponseWS.class));
            }
            // With no saved code this yields 0, so codTran is never null after a restore.
            setCodTran(savedInstanceState.getLong("codTran", 0));
            json = savedInstanceState.getString("metodoPago");
            if (json != null) {
                setMetodoPago(JsonUtils.gson().fromJson(json, MetodoPago.class));
            }
            setMonto(savedInstanceState.getString("monto"));
            setIniciarPago(savedInstanceState.getBoolean("iniciarPago"));
            // Restored values take effect in onResume, which runs after this method.
            setLayout(savedInstanceState.getInt("layout"));
        }
    }

    /**
     * Dispatches every task result on getErrorCode. Codes 90, 92 and 82 chain into
     * consultarEstado, and 87 fills the status card. -1, -2 and 7 drop the response and show the
     * connection-error panel, and 11 ends the session through SEMUtil.cerrarSesion. The other
     * listed codes return to the form with the server message in a toast. Unlisted codes change
     * nothing on screen, but the response stays stored for replay.
     */
    private void recibirRespuesta(ResponseHttp response) {
        this.setResponse(response);
        switch (response.getErrorCode()) {
            case 90:
                consultarEstado();
                break;
            case 78: {
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), response.getMessageError(), Toast.LENGTH_LONG).show();
                break;
            }
            case 92: {
                cargarMetodosPagos();
                // Cleared before consultarEstado so a recreation before the next result does not
                // replay code 92 and restart the chain.
                setResponse(null);
                consultarEstado();
                break;
            }
            case 87: {
                setLayout(1);
                showLayout();
                ResponseWS responseWS = (ResponseWS) response;
                cargarEstado(responseWS);
                break;
            }
            case 82: {
                ResponseWS responseWS = (ResponseWS) response;
                transaccionIniciada(responseWS);
                consultarEstado();
                break;
            }
            case 79:
            case 89:
            case 83:
            case 85: {
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), response.getMessageError(), Toast.LENGTH_LONG).show();
                break;
            }
            case -1:
            case -2: {
                // Dropped so onResume does not replay the error; reintentar repeats the failed
                // task instead.
                setResponse(null);
                setLayout(3);
                showLayout();
                break;
            }
            case 7: {
                setResponse(null);
                setLayout(3);
                showLayout();
                break;
            }
            case 88:
            case 86:
            case 80:
            case 84:
            case 81: {
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), response.getMessageError(), Toast.LENGTH_LONG).show();
                break;
            }
            case 11: {
                SEMUtil.cerrarSesion(this, response.getMessageError());
                break;
            }
        }
    }

    @Override
    public void onPreExecute() {
        // Shows the panel the starting method recorded, normally 0 for progress.
        showLayout();
    }

    @Override
    public void onProgressUpdate(int percent) {
    }

    @Override
    public void onCancelled() {
        // Redraws with the current layout value, which is still 0 when a start method set it, so
        // the progress panel stays.
        showLayout();
    }

    @Override
    public void onPostExecute(ResponseHttp response) {
        // Every task result is routed through recibirRespuesta.
        recibirRespuesta(response);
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

    public Boolean getIniciarPago() {
        return iniciarPago;
    }

    public void setIniciarPago(Boolean iniciarPago) {
        this.iniciarPago = iniciarPago;
    }

    private Long getCodTran() {
        return codTran;
    }

    private void setCodTran(Long codTran) {
        this.codTran = codTran;
    }

    public MetodoPago getMetodoPago() {
        return metodoPago;
    }

    public void setMetodoPago(MetodoPago metodoPago) {
        this.metodoPago = metodoPago;
    }

    public String getMonto() {
        return monto;
    }

    public void setMonto(String monto) {
        this.monto = monto;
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

    /**
     * Declared by TaskCallbacks; recibirRespuesta uses it to keep or clear the response that
     * onResume replays.
     */
    @Override
    public void setResponse(ResponseHttp response) {
        this.response = response;
    }

    /**
     * Click handler opening the help screen, with this activity left underneath.
     */
    public void masInformacion(View v) {
        startActivity(new Intent(this, AyudaActivity.class));
    }

}
