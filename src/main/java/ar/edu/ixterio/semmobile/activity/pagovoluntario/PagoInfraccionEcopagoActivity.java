/*
 * Runs the screen for paying a fine through Ecopago: it shows the fine's record and amount, asks
 * the server for the state of the user's last payment, and lets the user start, resume or cancel
 * that payment. Each server call goes through a headless SEMFragmentTask found by tag, and results
 * come back through the TaskCallbacks methods into recibirRespuesta, which switches on the
 * response's error code. The int field layout picks which of three views showLayout displays: 0
 * progress, 1 form, 3 connection error. Starting a payment opens EcopagoWebActivity with the
 * returned URL and closes this screen. The last response and the payment fields are written to the
 * saved-state Bundle, read back on recreation and replayed in onResume.
 */
package ar.edu.ixterio.semmobile.activity.pagovoluntario;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.activity.AyudaActivity;
import ar.edu.ixterio.semmobile.activity.mediosdepago.EcopagoWebActivity;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.fragment.SEMFragmentTask;
import ar.edu.ixterio.semmobile.model.EstadoEcopago;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.ResponseWS;
import ar.edu.ixterio.semmobile.model.Usuario;
import ar.edu.ixterio.semmobile.tasks.Task;
import ar.edu.ixterio.semmobile.tasks.TaskCallbacks;
import ar.edu.ixterio.semmobile.util.JsonUtils;
import ar.edu.ixterio.semmobile.util.SEMUtil;

import java.util.HashMap;

public class PagoInfraccionEcopagoActivity extends AppCompatActivity implements TaskCallbacks {

    /**
     * acta and monto are display text read from the launching intent; preferenceId comes from the
     * status response and is sent when cancelling.
     */
    private String acta, monto, idPago, preferenceId;

    private SEMFragmentTask mTaskFragment;

    private static final String TAG_TASK_FRAGMENT = "pago_infraccion_fragment";

    //Layout
    private View mProgressView, mFormView, mErrorConexionView, mFormTransaccionView;

    private Button mPagarButton, mCancelarButton;

    private CardView mCardView;

    /**
     * When true, habilitarIniciarPago shows the start-payment form; when false it shows the pay
     * and cancel buttons or nothing, depending on tipo.
     */
    private Boolean iniciarPago = true;

    private String tipo;

    /**
     * Read by showLayout: 0 shows progress, 1 the form, 3 the connection error view; any other
     * value hides all three.
     */
    private int layout = 1;

    /**
     * Read from the intent with 0 as the default when missing, and sent as decimal strings when a
     * payment starts, e.g. montoPagar 1500 becomes "1500".
     */
    private Long montoPagar, fineId;

    private SharedPreference preference;

    private Usuario usuario;

    /**
     * The last response handled by recibirRespuesta, kept so it can be saved to the Bundle and
     * replayed by onResume; the connection-error cases set it back to null.
     */
    private ResponseHttp response;

    private Boolean confirmarPago = false;

    private Municipio municipio;

    public String getActa() {
        return acta;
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

    public String getMonto() {
        return monto;
    }

    public Long getMontoPagar() {
        return montoPagar;
    }

    public Municipio getMunicipio() {
        return municipio;
    }

    public SharedPreference getPreference() {
        return preference;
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

    public void masInformacion(View view) {
        Intent i = new Intent(this, AyudaActivity.class);
        startActivity(i);
    }

    /**
     * Re-runs whichever task kind the fragment last recorded, through realizarOperacion; does
     * nothing when no task was ever recorded.
     */
    public void reintentar(View view) {
        if (mTaskFragment.getmTask() != null) {
            realizarOperacion(mTaskFragment.getmTask());
        }
    }

    public void setActa(String acta) {
        this.acta = acta;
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

    public void setIniciarPago(Boolean iniciarPago) {
        this.iniciarPago = iniciarPago;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public void setMonto(String monto) {
        this.monto = monto;
    }

    public void setMontoPagar(Long montoPagar) {
        this.montoPagar = montoPagar;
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

    /*
     * Funcion desde donde cancela la transaccion para el usuario
     * */
    private void cancelarTransaccion() {
        // Only one request at a time: a click while a task is running is ignored rather than
        // queued.
        if (mTaskFragment.isRunning()) {
            return;
        }
        // Only sets the value; the progress view appears when the task's onPreExecute callback
        // calls showLayout.
        setLayout(0);

        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("usuario", usuario);
        parameters.put("urlSem", municipio.getUrlSem());
        // The cancel request names the payment by the preferenceId taken from the last status
        // response, so a status query has to succeed before cancelling means anything.
        parameters.put("preferenceId", getPreferenceId());
        mTaskFragment.start(Task.CANCELAR_PAGO_VOLUNTARIO_ECOPAGO, parameters);
        Log.d(PagoInfraccionEcopagoActivity.class.getCanonicalName(),
                "start -> " + Task.CANCELAR_PAGO_VOLUNTARIO_ECOPAGO);
    }

    /**
     * Fills the status card from the response's extra data and sets iniciarPago from the payment
     * state: a cancelled or paid payment lets a new one start, a pending one blocks it. An estado
     * matching none of the three names leaves the state text and iniciarPago as they were and
     * skips habilitarIniciarPago.
     */
    private void cargarEstado(ResponseWS response) {
        mCardView.setVisibility(ViewGroup.VISIBLE);
        // tipo must be set before habilitarIniciarPago runs, since the pending branch there reads
        // it.
        setPreferenceId(response.getExtra().getPreferenceId());
        setTipo(response.getExtra().getTipo());

        TextView estadoTransaccion = findViewById(R.id.estadoUltOp);

        if (response.getExtra().getEstado().equals(EstadoEcopago.CANCELADA.getNombre())) {
            estadoTransaccion.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_user_cancelled))));
            setIniciarPago(true);
            habilitarIniciarPago();
        } else if (response.getExtra().getEstado().equals(EstadoEcopago.PAGA.getNombre())) {
            estadoTransaccion.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_payed))));
            setIniciarPago(true);
            habilitarIniciarPago();
        } else if (response.getExtra().getEstado().equals(EstadoEcopago.PENDIENTE.getNombre())) {
            setPreferenceId(response.getExtra().getPreferenceId());
            estadoTransaccion.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_pending))));
            setIniciarPago(false);
            habilitarIniciarPago();
        }

        TextView actaUltop = findViewById(R.id.actaUltop);
        actaUltop.setText(SEMUtil.fromHtml(getString(R.string.acta_ult_pago, response.getExtra().getTipoMulta() + " - " + response.getExtra().getCodigoMulta())));
        TextView montoUltOp = findViewById(R.id.montoUltOp);
        // The raw amount goes through convertirMonto and is then formatted with a "$" prefix.
        montoUltOp.setText(SEMUtil.fromHtml(getString(R.string.monto_ult_pago, SEMUtil.doubleToString(SEMUtil.convertirMonto(response.getExtra().getMonto()), "$"))));
    }

    private void consultarEstado() {
        if (mTaskFragment.isRunning()) {
            return;
        }
        setLayout(0);

        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("usuario", usuario);
        parameters.put("urlSem", municipio.getUrlSem());
        mTaskFragment.start(Task.CONSULTAR_PAGO_VOLUNTARIO_ECOPAGO, parameters);
        Log.d(PagoInfraccionEcopagoActivity.class.getCanonicalName(),
                "start -> " + Task.CONSULTAR_PAGO_VOLUNTARIO_ECOPAGO);
    }

    //----------------------- GUI -----------------------

    private void habilitarIniciarPago() {
        // With a payment pending, only the two card-type values get pay and cancel buttons; every
        // other tipo hides all controls and tells the user to finish the payment in their Ecash
        // account.
        if (getIniciarPago()) {
            mFormTransaccionView.setVisibility(ViewGroup.VISIBLE);
            mPagarButton.setVisibility(ViewGroup.GONE);
            mCancelarButton.setVisibility(ViewGroup.GONE);
        } else {
            if ((getTipo().equals("EcashPagoVoluntarioTarjeta")) || (getTipo().equals("EcopagoPagoVoluntarioTarjeta"))) {
                mFormTransaccionView.setVisibility(ViewGroup.GONE);
                mPagarButton.setVisibility(ViewGroup.VISIBLE);
                mCancelarButton.setVisibility(ViewGroup.VISIBLE);
            } else {
                mFormTransaccionView.setVisibility(ViewGroup.GONE);
                mPagarButton.setVisibility(ViewGroup.GONE);
                mCancelarButton.setVisibility(ViewGroup.GONE);
                Toast.makeText(getApplicationContext(), "Complete el pago en su cuenta de Ecash", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the fine id and amount from the intent; a missing extra is sent as "0".
     */
    private void iniciarTransaccion() {
        if (mTaskFragment.isRunning()) {
            return;
        }
        setLayout(0);

        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("usuario", usuario);
        parameters.put("urlSem", municipio.getUrlSem());
        parameters.put("monto", montoPagar.toString());
        parameters.put("idMulta", getFineId().toString());

        mTaskFragment.start(Task.INICIAR_PAGO_VOLUNTARIO_ECOPAGO, parameters);
        Log.d(PagoInfraccionEcopagoActivity.class.getCanonicalName(),
                "start -> " + Task.INICIAR_PAGO_VOLUNTARIO_ECOPAGO);

    }

    private void recibirRespuesta(ResponseHttp response) {
        // The response is stored before dispatch so that onResume can replay it after the activity
        // is recreated.
        setResponse(response);
        switch (response.getErrorCode()) {
            // Payment started: opens the web payment page and finishes this screen; finish() does
            // not stop this method, so the status query below still starts.
            case 169:
                // Pago iniciado
                setLayout(1);
                showLayout();
                transaccionIniciada();
                consultarEstado();
                break;
            case 170:
                // Estado del pago Ecopago
                setLayout(1);
                showLayout();
                // The cast assumes status responses arrive as ResponseWS, which the extra data
                // needs.
                cargarEstado((ResponseWS) response);
                break;
            // After a cancel, the status is queried again so the card and buttons show the new
            // state.
            case 171:
                // Pago cancelado
                setLayout(1);
                showLayout();
                consultarEstado();
                break;
            // Codes 7, -1 and -2 all clear the stored response, so onResume does not replay it,
            // and show the connection error view, whose retry control calls reintentar.
            case 7:
                setResponse(null);
                setLayout(3);
                showLayout();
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
            // No payment found: only the start-payment form is offered, and the status card stays
            // hidden.
            case 174:
                // No se encontró pago iniciado por Ecopago
                setLayout(1);
                showLayout();
                setIniciarPago(true);
                habilitarIniciarPago();
                break;
            // Codes 1, 167 and 173 go back to the form and show the server's message as a toast.
            case 1:
                // Error general
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), response.getMessageError(), Toast.LENGTH_LONG).show();
                break;
            case 167:
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), response.getMessageError(), Toast.LENGTH_LONG).show();
                break;
            case 173:
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), response.getMessageError(), Toast.LENGTH_LONG).show();
                break;
            // A code with no case here changes nothing, so whichever view was showing, often the
            // progress view, stays on screen.
            case 11:
                // Token incorrecto: se cierra la sesion
                SEMUtil.cerrarSesion(this, response.getMessageError());
                break;
        }
    }

    private void showLayout() {
        // All three views are hidden first so that exactly one, or none for an unknown value, ends
        // up visible.
        mProgressView.setVisibility(ViewGroup.GONE);
        mFormView.setVisibility(ViewGroup.GONE);
        mErrorConexionView.setVisibility(ViewGroup.GONE);
        switch (getLayout()) {
            case 0:
                mProgressView.setVisibility(ViewGroup.VISIBLE);
                break;
            case 1:
                mFormView.setVisibility(ViewGroup.VISIBLE);
                break;
            case 3:
                mErrorConexionView.setVisibility(ViewGroup.VISIBLE);
                break;
        }
    }

    /**
     * Used both after code 169 and by the pay button; the URL comes from whichever response was
     * stored last, which after a status query is the code-170 response for the pending payment.
     */
    private void transaccionIniciada() {
        Intent i = new Intent().setClass(this, EcopagoWebActivity.class);
        i.putExtra("url", ((ResponseWS) getResponse()).getExtra().getPreferenceUrl());
        startActivity(i);
        finish();
    }

    //----------------------- TaskCallbacks -----------------------

    @Override
    public void onCancelled() {
        // Shows the view for the current layout value again, with no change of state.
        showLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pago_voluntario_ecopago);

        // The longs default to 0 when the launcher does not pass them.
        acta = getIntent().getStringExtra("acta");
        monto = getIntent().getStringExtra("monto");
        montoPagar = getIntent().getLongExtra("montoPagar", 0);
        fineId = getIntent().getLongExtra("fineId", 0);

        Toolbar toolbar = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        preference = new SharedPreference(this);
        usuario = preference.getUsuario();
        municipio = preference.getMunicipio();

        TextView montoText = findViewById(R.id.monto);
        // Filled from the intent once; values restored later in onRestoreInstanceState do not
        // update these views.
        montoText.setText(SEMUtil.fromHtml(getString(R.string.monto_ult_pago, monto)));
        TextView actaTest = findViewById(R.id.acta);
        actaTest.setText(SEMUtil.fromHtml(getString(R.string.acta_ult_pago, acta)));

        mFormView = findViewById(R.id.pago_infraccion_form);
        mProgressView = findViewById(R.id.progress_bar);
        mErrorConexionView = findViewById(R.id.error_conexion_layout);
        mFormTransaccionView = findViewById(R.id.form_transaccion);

        mCardView = findViewById(R.id.cardView);
        // The status card stays hidden until a status response reaches cargarEstado.
        mCardView.setVisibility(ViewGroup.GONE);

        Button mIniciarButton = findViewById(R.id.iniciar_button);
        mIniciarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iniciarTransaccion();
            }
        });

        mPagarButton = findViewById(R.id.pago_button);
        // Both buttons start hidden and are only shown by habilitarIniciarPago for a pending card
        // payment.
        mPagarButton.setVisibility(ViewGroup.GONE);
        mPagarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transaccionIniciada();
            }
        });

        mCancelarButton = findViewById(R.id.cancelar_button);
        mCancelarButton.setVisibility(ViewGroup.GONE);
        mCancelarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelarTransaccion();
            }
        });

        FragmentManager fm = getSupportFragmentManager();
        mTaskFragment = (SEMFragmentTask) fm
                .findFragmentByTag(TAG_TASK_FRAGMENT);

        // Reuses the fragment already registered under the tag after recreation instead of adding
        // a second one; it is added without a container, so it has no view.
        if (mTaskFragment == null) {
            mTaskFragment = new SEMFragmentTask();
            fm.beginTransaction().add(mTaskFragment, TAG_TASK_FRAGMENT)
                    .commit();
        }
    }

    @Override
    public void onPostExecute(ResponseHttp response) {
        recibirRespuesta(response);
    }

    @Override
    public void onPreExecute() {
        showLayout();
    }

    /**
     * Runs after onCreate and before onResume, so the fields below are in place when onResume
     * replays the saved response. usuario and municipio are not in the Bundle; onCreate reloads
     * them from preferences.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            String jsonResponse = savedInstanceState.getString("response");
            if (jsonResponse != null) {
                // The JSON is read back as ResponseWS, so the casts in recibirRespuesta and
                // transaccionIniciada still apply after recreation.
                setResponse(JsonUtils.gson().fromJson(jsonResponse, ResponseWS.class));
            }
            setMonto(savedInstanceState.getString("monto"));
            setActa(savedInstanceState.getString("acta"));
            // A key absent from the Bundle reads as 0 or false.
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
    protected void onResume() {
        super.onResume();
        // Replaying the stored response restores the screen that matched it, but only while no
        // task is running, since that task's result will arrive through onPostExecute.
        if (getResponse() != null && !mTaskFragment.isRunning()) {
            recibirRespuesta(getResponse());
        }
        // When the fragment has no task recorded, a status query starts; its result loads the card
        // and decides which buttons show.
        if (mTaskFragment.getmTask() == null) {
            consultarEstado();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (getResponse() != null) {
            // The response is stored as JSON text; the other fields are stored directly under
            // matching keys.
            outState.putString("response", JsonUtils.gson().toJson(getResponse()));
        }
        outState.putString("monto", getMonto());
        outState.putString("acta", getActa());
        outState.putLong("fineId", getFineId());
        outState.putBoolean("iniciarPago", getIniciarPago());
        outState.putString("preferenceId", getPreferenceId());
        outState.putString("idPago", getIdPago());
        outState.putBoolean("confirmarPago", getConfirmarPago());
        outState.putString("tipo", getTipo());
        outState.putLong("montoPagar", getMontoPagar());
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes this screen instead of navigating to a parent activity.
        finish();
        return false;
    }

    @Override
    public void onProgressUpdate(int percent) {

    }

    /**
     * Maps a task kind back to the method that starts it; null and other kinds are ignored.
     */
    @Override
    public void realizarOperacion(Task task) {
        if (task != null) {
            switch (task) {
                case CONSULTAR_PAGO_VOLUNTARIO_ECOPAGO:
                    consultarEstado();
                    break;
                case INICIAR_PAGO_VOLUNTARIO_ECOPAGO:
                    iniciarTransaccion();
                    break;
                case CANCELAR_PAGO_VOLUNTARIO_ECOPAGO:
                    cancelarTransaccion();
                    break;
                default:
            }
        }
    }

}
