/*
 * Lets the user pay a fine through MercadoPago: it reads the fine's amount, act text and id from
 * the launching intent, asks the server for the state of the user's last MercadoPago transaction,
 * and from that state offers either to start a new payment or to cancel a pending one. Each server
 * call goes through a SEMFragmentTask found by tag, which reports back through the TaskCallbacks
 * methods; onPostExecute hands results to recibirRespuesta, which branches on the response code.
 * The layout field picks which of the progress, form or connection-error views showLayout reveals,
 * and it is set before each task starts so that onPreExecute shows progress. The last response is
 * kept so that onResume can apply it again once no task is running.
 */
package ar.edu.ixterio.semmobile.activity.pagovoluntario;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.activity.mediosdepago.MercadoPagoWebActivity;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.fragment.SEMFragmentTask;
import ar.edu.ixterio.semmobile.model.EstadoMP;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.ResponseWS;
import ar.edu.ixterio.semmobile.model.Usuario;
import ar.edu.ixterio.semmobile.tasks.Task;
import ar.edu.ixterio.semmobile.tasks.TaskCallbacks;
import ar.edu.ixterio.semmobile.util.SEMUtil;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

import static ar.edu.ixterio.semmobile.util.SEMUtil.convertirMonto;
import static ar.edu.ixterio.semmobile.util.SEMUtil.doubleToString;
import static ar.edu.ixterio.semmobile.util.SEMUtil.montoSinDecimales;
import static ar.edu.ixterio.semmobile.util.SEMUtil.stringToDouble;

public class PagoInfraccionMercadoPagoActivity extends AppCompatActivity implements TaskCallbacks {

    /**
     * Tag under which the task fragment is registered with the fragment manager; initFragments
     * looks it up by this tag, so a recreated activity reuses the existing fragment instead of
     * adding another.
     */
    private static final String TAG_TASK_FRAGMENT = "pago_infraccion_fragment";
    private SEMFragmentTask mTaskFragment;


    private SharedPreference preference; //saved in android internal memory
    private Municipio municipio;
    private Usuario usuario;
    private View mProgressView;
    private View mFormView;

    /**
     * Values from the launching intent: monto is parsed both for display and for the payment
     * request, acta is only displayed, and fineId (0 when the extra is missing) is what gets sent
     * as nroActa.
     */
    private String monto;
    private String acta;
    private Long fineId;
    private View mErrorConexionView;
    private Button mCancelarButton;
    private TextInputEditText mEmailText;
    private TextInputLayout mEmailInputLayout;
    private View mFormTransaccionView;
    private CardView mCardView;
    /**
     * Last response passed to recibirRespuesta; onResume applies it again when no task is running,
     * and connection-error codes clear it so they are not applied again.
     */
    private ResponseHttp response;
    private Button mPagarButton;
    /**
     * Preference id taken from a status or start response; cancelarTransaccion sends it to the
     * server, and it is null until one of those responses arrives.
     */
    private String preferenceId;
    private String idPago;
    /**
     * Which view showLayout reveals: 0 progress, 1 form, 3 connection error; any other value
     * leaves all three hidden.
     */
    private int layout = 1;

    private Boolean iniciarPago = true;
    private Boolean confirmarPago = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // configureModel must run before configureViews, which reads monto, acta and municipio;
        // initFragments must run before onResume, which uses mTaskFragment.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pago_infraccion_mercado_pago);
        configureToolbar();
        configureModel();
        configureViews();
        initFragments();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the stored response so the screen matches it again, but only while no task is
        // in progress, because a running task delivers its own result through onPostExecute.
        if (response != null && !mTaskFragment.isRunning()) {
            recibirRespuesta(response);
        }
        // When the fragment reports no task, the status query is started; otherwise the stored
        // response or a rerun decides what is shown.
        if (mTaskFragment.getmTask() == null) {
            consultarEstado();
        }
    }

    private void configureToolbar() {
        Toolbar toolbar = ((Toolbar) findViewById(R.id.appbar));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void configureModel() {
        preference = new SharedPreference(this);
        usuario = preference.getUsuario();
        municipio = preference.getMunicipio();
        acta = getIntent().getStringExtra("acta");
        monto = getIntent().getStringExtra("monto");
        fineId = getIntent().getLongExtra("fineId", 0L);
    }

    private void configureViews() {

        ((TextView)findViewById(R.id.monto)).setText(SEMUtil.fromHtml(getString(R.string.monto_ult_pago,
                doubleToString((stringToDouble(monto)), "$"))));

        ((TextView)findViewById(R.id.acta)).setText(SEMUtil.fromHtml(getString(R.string.acta_ult_pago,
                acta)));

        mEmailText = (TextInputEditText)findViewById(R.id.email_edit_text);
        mEmailInputLayout = findViewById(R.id.email_input_layout);
        TextView mEmailTxt = (TextView)findViewById(R.id.email_txt);

        // The email field and its label are made visible, and the keyboard's done action is wired
        // to start the payment, only for municipalities whose user name type is TEL or TELG.
        if (municipio.getTipoNombreUsuario().equals("TEL")
                || municipio.getTipoNombreUsuario().equals("TELG")) {
            mEmailInputLayout.setVisibility(View.VISIBLE);
            mEmailTxt.setVisibility(View.VISIBLE);
            mEmailText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                    if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                        iniciarTransaccionMercadoPago();
                        return true;
                    }
                    return false;
                }
            });
        }

        mFormView = findViewById(R.id.pago_infraccion_form);
        mProgressView = findViewById(R.id.progress_bar);
        mErrorConexionView = findViewById(R.id.error_conexion_layout);
        mFormTransaccionView = findViewById(R.id.form_transaccion);

        mCardView = ((CardView)findViewById(R.id.cardView));
        // The card holds the last transaction's details and stays hidden until cargarEstado fills
        // it.
        mCardView.setVisibility(View.GONE);

        Button mIniciarPagoButton = ((Button) findViewById(R.id.iniciar_button));
        mIniciarPagoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iniciarTransaccionMercadoPago();
            }
        });

        mCancelarButton = (Button)findViewById(R.id.cancelar_button);
        // Cancel stays hidden until cargarEstado reports a pending state.
        mCancelarButton.setVisibility(View.GONE);
        mCancelarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelarTransaccion();
            }
        });

        mPagarButton = ((Button) findViewById(R.id.pago_button));
        mPagarButton.setVisibility(View.GONE);

    }

    private void initFragments() {
        FragmentManager fm = getSupportFragmentManager();
        // Reuses a fragment already registered under the tag, so an in-flight task is not orphaned
        // by a second fragment.
        mTaskFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);

        if (mTaskFragment == null) {
            mTaskFragment = new SEMFragmentTask();
            fm.beginTransaction().add(mTaskFragment, TAG_TASK_FRAGMENT).commit();
        }
    }

    private void consultarEstado() {
        // Ignored while a task is running, so a second request is not started while one is in
        // flight; the other two start methods use the same guard.
        if (mTaskFragment.isRunning()) {
            return;
        }
        // Set before start so that onPreExecute's showLayout shows the progress view.
        layout = 0;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("usuario", this.usuario);
        params.put("urlSem", this.municipio.getUrlSem());
        mTaskFragment.start(Task.CONSULTAR_ULTIMO_PAGO_TRANSACCION_MP, params);
        Log.d(PagoInfraccionMercadoPagoActivity.class.getCanonicalName(), "start -> " + Task.CONSULTAR_ULTIMO_PAGO_TRANSACCION_MP);
    }

    private void iniciarTransaccionMercadoPago() {
        if (mTaskFragment.isRunning()) {
            return;
        }

        // Reset errors.
        mEmailInputLayout.setError(null);
        mEmailInputLayout.setErrorEnabled(false);

        // Store values at the time of the payment attempt.
        String email = mEmailText.getText().toString();


        boolean cancel = false;
        View focusView = null;

        // For other user name types the email is optional and may be sent empty.
        if (municipio.getTipoNombreUsuario().equals("TEL")
                || municipio.getTipoNombreUsuario().equals("TELG")) {
            // The email is required for these user name types
            if (TextUtils.isEmpty(email)) {
                mEmailInputLayout.setError(getString(R.string.error_field_required));
                focusView = mEmailText;
                cancel = true;
            }
        }

        if (cancel) {
            // There was an error; don't start the payment and focus the
            // form field with an error.
            focusView.requestFocus();
        } else {
            layout = 0;
            // The amount string from the intent is parsed and passed through montoSinDecimales,
            // then sent as text; the fine is identified by fineId, not by the displayed acta.
            String montoC = montoSinDecimales(stringToDouble(monto)).toString();

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("usuario", this.usuario);
            params.put("urlSem", this.municipio.getUrlSem());
            params.put("monto", montoC);
            params.put("nroActa", fineId.toString());
            params.put("email", email);
            mTaskFragment.start(Task.INICIAR_PAGO_TRANSACCION_MP, params);
            Log.d(PagoInfraccionMercadoPagoActivity.class.getCanonicalName(), "start -> " + Task.INICIAR_PAGO_TRANSACCION_MP);
        }
    }

    private void cancelarTransaccion() {
        if (mTaskFragment.isRunning()) {
            return;
        }
        layout = 0;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("usuario", this.usuario);
        params.put("urlSem", this.municipio.getUrlSem());
        // May be null if neither a status nor a start response has set the preference id.
        params.put("preferenceId", this.preferenceId);
        mTaskFragment.start(Task.CANCELAR_PAGO_TRANSACCION_MP, params);
        Log.d(PagoInfraccionMercadoPagoActivity.class.getCanonicalName(), "start -> " + Task.CANCELAR_PAGO_TRANSACCION_MP);
    }

    private void transaccionIniciada(String preferenceUrl) {
        Intent v = new Intent().setClass(this, MercadoPagoWebActivity.class);
        v.putExtra("url", preferenceUrl);
        startActivity(v);
        // Finishing here means that going back from the web page does not return to this screen.
        finish();
    }

    /**
     * Procesa la respuesta recibida del background
     */
    private void recibirRespuesta(ResponseHttp response1) {
        // Stored first so onResume can apply the same response again later.
        setResponse(response1);
        switch (response1.getErrorCode()){
            case 124: //preference
                // A preference was created: its id is kept for cancelling and its URL is opened,
                // after which this activity finishes.
                layout = 1;
                showLayout();
                preferenceId = ((ResponseWS)response1).getExtra().getPreferenceId();
                transaccionIniciada(((ResponseWS)response1).getExtra().getPreferenceUrl());
                break;

            // Code 129 carries the last transaction's state, which cargarEstado renders into the
            // card.
            case 129:
                layout = 1;
                showLayout();
                cargarEstado((ResponseWS)response1);
                break;

            case 127:
                // Code 127 shows nothing itself; it starts a fresh status query, whose 129 reply
                // redraws the card.
                consultarEstado();
                break;

            // These codes return to the form and show the server's message in a toast.
            case 1:
            case 115:
            case 151:
            case 122:
            case 123:
            case 125:
            case 126:
            case 128:
                layout = 1;
                showLayout();
                Toast.makeText(getApplicationContext(), response1.getMessageError(), Toast.LENGTH_LONG).show();
                break;

            case -2:
            case -1:
            case 7:
                // The stored response is cleared so that onResume does not bring back the error,
                // and the connection-error view is shown; reintentar can rerun the task.
                setResponse(null);
                layout = 3;
                showLayout();
                break;

            case 11:
                // Code 11 ends the session through SEMUtil.cerrarSesion with the server message,
                // leaving the layout untouched.
                SEMUtil.cerrarSesion(this, response1.getMessageError());
                break;

            default:
                // Any other code changes nothing, so the progress view shown at task start stays
                // visible.
                break;
        }
    }

    /**
     * Carga las pantallas con la información del estado de la preferencia
     */
    private void cargarEstado(ResponseWS response1) {
        preferenceId = response1.getExtra().getPreferenceId();
        // Cancel is hidden first; only the PENDIENTE branch can show it again, so a state that
        // matches none of the branches below leaves cancel hidden and the start form as it was.
        mCancelarButton.setVisibility(View.GONE);
        mCardView.setVisibility(View.VISIBLE);
        TextView textView = (TextView)findViewById(R.id.estadoUltOp);
        // Cancelled, refunded and paid states all clear the stored pending payment id and
        // re-enable the start form.
        if (response1.getExtra().getEstado().equals(EstadoMP.CANCELADA.getNombre())) {
            textView.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago,
                    getString(R.string.estado_user_cancelled))));
            preference.setIdPagoInfraccionMp("");
            habilitarIniciarPago(true);
        } else if (response1.getExtra().getEstado().equals(EstadoMP.DEVUELTA.getNombre())) {
            textView.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago,
                    getString(R.string.estado_reintegrada))));
            preference.setIdPagoInfraccionMp("");
            habilitarIniciarPago(true);
        } else if (response1.getExtra().getEstado().equals(EstadoMP.PAGA.getNombre())) {
            preference.setIdPagoInfraccionMp("");
            textView.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago,
                    getString(R.string.estado_payed))));
            habilitarIniciarPago(true);
        } else if (response1.getExtra().getEstado().equals(EstadoMP.PENDIENTE.getNombre())) {
            textView.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago,
                    getString(R.string.estado_pending))));
            // For a pending payment the start form is hidden; the cancel button that
            // habilitarIniciarPago(false) shows is hidden again when preferences hold a non-empty
            // payment id.
            habilitarIniciarPago(false);
            if (!preference.getIdPagoInfraccionMp().isEmpty()) {
                mCancelarButton.setVisibility(View.GONE);
            } else {
                mCancelarButton.setVisibility(View.VISIBLE);
            }
        }

        ((TextView)findViewById(R.id.actaUltop)).setText(SEMUtil.fromHtml(getString(R.string.acta_ult_pago,
                response1.getExtra().getTipoMulta() + "-" + response1.getExtra().getNroActa())));
        ((TextView)findViewById(R.id.montoUltOp)).setText(SEMUtil.fromHtml(getString(R.string.monto_ult_pago,
                doubleToString(convertirMonto(response1.getExtra().getMonto()), "$"))));
    }

    /**
     * true shows the start form and hides cancel; false hides the form and shows cancel, which
     * cargarEstado may then hide again.
     */
    private void habilitarIniciarPago(Boolean semaforo) {
        if (semaforo) {
            mFormTransaccionView.setVisibility(View.VISIBLE);
            mCancelarButton.setVisibility(View.GONE);
        } else {
            mFormTransaccionView.setVisibility(View.GONE);
            mCancelarButton.setVisibility(View.VISIBLE);
        }
    }

    public void reintentar(View view) {
        // Reruns the task recorded in the fragment through realizarOperacion; nothing happens when
        // no task has been recorded.
        if (mTaskFragment.getmTask() != null) {
            realizarOperacion(mTaskFragment.getmTask());
        }
    }

    @Override
    public void setResponse(ResponseHttp response) {
        this.response = response;
    }

    @Override
    public void realizarOperacion(Task task) {
        if (task != null) {
            // Each task is mapped back to the method that builds its parameters, so a rerun uses
            // the current model and form values, including the email validation; other task values
            // are ignored.
            switch (task) {
                case CONSULTAR_ULTIMO_PAGO_TRANSACCION_MP:
                    consultarEstado();
                    break;
                case INICIAR_PAGO_TRANSACCION_MP:
                    iniciarTransaccionMercadoPago();
                    break;
                case CANCELAR_PAGO_TRANSACCION_MP:
                    cancelarTransaccion();
                    break;
            }
        }
    }

    @Override
    public void onPreExecute() {
        // Shows the layout set before start, which is 0 (progress) for each of the three start
        // methods here.
        showLayout();
    }

    @Override
    public void onCancelled() {
        // Redraws with the current layout value without handling any response.
        showLayout();
    }

    @Override
    public void onPostExecute(ResponseHttp result) {
        recibirRespuesta(result);
    }

    @Override
    public void onProgressUpdate(int percent) {
    }

    private void showLayout() {
        // All three are hidden first so that at most one is visible afterwards; for example,
        // layout 3 leaves only the error view, while a value outside 0, 1 and 3 leaves none.
        mProgressView.setVisibility(View.GONE);
        mFormView.setVisibility(View.GONE);
        mErrorConexionView.setVisibility(View.GONE);

        switch (layout) {
            case 0: //PROGRESS
                mProgressView.setVisibility(View.VISIBLE);
                break;
            case 1: //FORM
                mFormView.setVisibility(View.VISIBLE);
                break;
            case 3: //ERROR
                mErrorConexionView.setVisibility(View.VISIBLE);
                break;
        }
    }
}
