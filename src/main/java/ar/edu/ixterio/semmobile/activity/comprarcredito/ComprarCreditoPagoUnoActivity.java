/*
 * Lets the user buy credit through the PagoUno payment flow. It fetches the status of the last
 * credit-charge transaction, shows it, and lets the user start a new charge for an entered amount
 * or pay or cancel a pending one. Every backend call goes through a SEMFragmentTask, found or
 * added by tag, which reports back through the TaskCallbacks methods; onPostExecute passes each
 * result to recibirRespuesta, which picks a layout or opens PagoUnoWebActivity based on the error
 * code. The integer field layout decides which of the progress, form or connection-error views
 * showLayout displays, and the last response is kept so onResume can replay it.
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
import ar.edu.ixterio.semmobile.activity.mediosdepago.PagoUnoWebActivity;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.fragment.SEMFragmentTask;
import ar.edu.ixterio.semmobile.model.Municipio;
import ar.edu.ixterio.semmobile.model.ResponseHttp;
import ar.edu.ixterio.semmobile.model.ResponseWS;
import ar.edu.ixterio.semmobile.model.Usuario;
import ar.edu.ixterio.semmobile.model.pagouno.EstadoPagoUno;
import ar.edu.ixterio.semmobile.model.pagouno.TipoMovimientoPagoUno;
import ar.edu.ixterio.semmobile.tasks.Task;
import ar.edu.ixterio.semmobile.tasks.TaskCallbacks;
import ar.edu.ixterio.semmobile.util.SEMUtil;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;

public class ComprarCreditoPagoUnoActivity extends AppCompatActivity implements TaskCallbacks{

    /**
     * Tag under which the task fragment is added and later looked up, so a recreated activity
     * finds the same fragment instead of adding a second one.
     */
    private static final String TAG_TASK_FRAGMENT = "cta_cte_fragment";
    private SEMFragmentTask mFormFragment;
    /**
     * Last result received from a task; kept after the 997, 984, 990 and 11 codes so the pay
     * button and onResume can reuse it, and cleared on connection errors and unknown codes.
     */
    private ResponseHttp response;
    private SharedPreference preference;
    private Usuario usuario;
    private Municipio municipio;
    /**
     * monto holds the amount last sent to start a charge; transactionId is filled only when the
     * loaded status is PENDING, and it is what cancelarTransaccion sends.
     */
    private String monto, transactionId;
    /**
     * Selects the view showLayout displays: 0 is the progress bar, 1 the form, 3 the
     * connection-error layout, and any other value hides all three. It starts at 1 so the form
     * shows before any call.
     */
    private int layout = 1;

    private TextInputEditText mMontoText;
    private LinearLayout mContenedorAvisoCarga;
    private TextView mTextoAvisoCarga;
    private View mFormTransaccion, mFormView, mProgressView, mErrorConexionView;
    private CardView mCardView;
    private TextInputLayout mMontoInputLayout;
    private Button mPagarButton, mCancelarButton;

    // -------------------------------------------- Funciones de ciclo de Vida --------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comprar_credito_pago_uno);

        // configModel must run before configViews, which reads municipio for the load notice;
        // initFragment runs before onResume, which calls into mFormFragment.
        configToolbar();
        configModel();
        configViews();
        initFragment();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from the current layout value and resets to the start form before any stored
        // response is replayed; replaying a 997 response shows the pay and cancel buttons again if
        // the last status was PENDING.
        showLayout();
        habilitarIniciarPago(true);
        if (response != null) recibirRespuesta(response);
        // A null task means the fragment has not run anything yet, so the last transaction's
        // status is fetched; otherwise no new query is started here.
        if (mFormFragment.getmTask() == null) consultarEstado();
    }

    // -------------------------------------------- Configuración --------------------------------------------

    private void configToolbar() {
        Toolbar toolbar = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void configModel() {
        preference = new SharedPreference(this);
        usuario = preference.getUsuario();
        municipio = preference.getMunicipio();
    }

    private void configViews() {
        mContenedorAvisoCarga = findViewById(R.id.contenedor_aviso_carga);
        mTextoAvisoCarga = findViewById(R.id.text_aviso_carga);
        mFormTransaccion = findViewById(R.id.form_transaccion);
        mMontoText = findViewById(R.id.monto_edit_text);
        mMontoInputLayout = findViewById(R.id.monto_input_layout);
        mFormView = findViewById(R.id.cta_cte_form);
        mProgressView = findViewById(R.id.progress_bar);
        mErrorConexionView = findViewById(R.id.error_conexion_layout);
        mCardView = findViewById(R.id.cardView);
        // The status card stays hidden until cargarEstado fills it.
        mCardView.setVisibility(View.GONE);

        Button mSendTransaccionButton = findViewById(R.id.iniciar_button);
        mSendTransaccionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iniciarTransaccion();
            }
        });

        mPagarButton = findViewById(R.id.pago_button);
        // Pay and cancel are shown only for a pending transaction, when
        // habilitarIniciarPago(false) reveals them.
        mPagarButton.setVisibility(View.GONE);
        mPagarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a stored response there is no payment URL to open, so the status is
                // fetched again instead.
                if (response == null) {
                    consultarEstado();
                    return;
                }
                // The stored response is read as a ResponseWS, and its preference URL opens the
                // payment page, which also closes this screen.
                String urlPg = ((ResponseWS) response).getExtra().getPreferenceUrl();
                transaccionIniciada(urlPg);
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

        // The load notice and its text come from the municipality settings; without a notice the
        // text is cleared and the container hidden.
        mContenedorAvisoCarga.setVisibility(municipio.tieneAvisoCarga() ? View.VISIBLE : View.GONE);
        mTextoAvisoCarga.setText(municipio.tieneAvisoCarga() ? municipio.getMensajeAvisoCargaCredito() : "");
    }

    private void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        mFormFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);

        // If the Fragment is non-null, then it is currently being retained across a configuration change.
        if (mFormFragment == null) {
            mFormFragment = new SEMFragmentTask();
            fm.beginTransaction().add(mFormFragment, TAG_TASK_FRAGMENT).commit();
        }

    }

    /**
     * Hides all three views first, so exactly one is shown for layout 0, 1 or 3, and none for any
     * other value.
     */
    private void showLayout() {
        mProgressView.setVisibility(View.GONE);
        mFormView.setVisibility(View.GONE);
        mErrorConexionView.setVisibility(View.GONE);
        switch (layout) {
            case 0: mProgressView.setVisibility(View.VISIBLE);
                break;
            case 1: mFormView.setVisibility(View.VISIBLE);
                break;
            case 3: mErrorConexionView.setVisibility(View.VISIBLE);
                break;
        }
    }

    // -------------------------------------------- Recibir respuesta --------------------------------------------

    private void recibirRespuesta (ResponseHttp response) {
        // Stored first so the branches that keep it (997, 984, 990, 11) leave it for onResume and
        // the pay button; branches that treat it as a failure clear it again.
        setResponse(response);
        switch (response.getErrorCode()) {
            // 997 carries the last transaction: the form is shown and the status card is filled
            // from it.
            case 997:
                layout = 1;
                showLayout();
                cargarEstado((ResponseWS) response);
                break;
            // 984 carries a pay-button URL, which is opened in the web activity while this screen
            // finishes.
            case 984:
                transaccionIniciada(((ResponseWS) response).getExtra().getPayButtonUrl());
                break;
            // 990 starts a new status query.
            case 990:
                consultarEstado();
                break;
            case -2:
            case -1:
            case 7:
                // Connection problem: show the retry layout
                setResponse(null);
                layout = 3;
                showLayout();
                break;
            case 11:
                // 11 ends the session, showing the server's message.
                SEMUtil.cerrarSesion(this, response.getMessageError());
                break;
            // Any other code shows the server message as a toast over the form and drops the
            // response.
            default:
                layout = 1;
                showLayout();
                Toast.makeText(this.getApplicationContext(), response.getMessageError(), Toast.LENGTH_LONG).show();
                setResponse(null);
                break;
        }
    }

    /**
     * Retries whatever task the fragment last recorded by dispatching it through
     * realizarOperacion; does nothing if no task was recorded.
     */
    public void reintentar(View view) {
        if (mFormFragment.getmTask() != null)
            realizarOperacion(mFormFragment.getmTask());
    }

    @Override
    public void realizarOperacion(Task task) {
        if (task != null) {
            switch (task) {
                case CONSULTAR_ULTIMA_TRANSACCION_PAGOUNO: consultarEstado();
                    break;
                case INICIAR_CARGA_PAGOUNO: iniciarTransaccion();
                    break;
                case CANCELAR_TRANSACCION_PAGOUNO: cancelarTransaccion();
                    break;
            }
        }
    }

    private void consultarEstado() {
        // Each start method returns early while the fragment is running a task, so taps during a
        // call start nothing.
        if (mFormFragment.isRunning()) return;
        // Set before start so the next showLayout call, from onPreExecute or onResume, shows the
        // progress bar.
        layout = 0;

        HashMap<String, Object> param = new HashMap<>();
        param.put("usuario", usuario);
        param.put("urlSem", municipio.getUrlSem());
        // Asks only for the last credit-charge transaction.
        param.put("tipoMovimiento", TipoMovimientoPagoUno.PAGOUNO_CREDIT_CHARGE);
        mFormFragment.start(Task.CONSULTAR_ULTIMA_TRANSACCION_PAGOUNO, param);
        Log.d(ComprarCreditoPagoUnoActivity.class.getCanonicalName(), "start -> " + Task.CONSULTAR_ULTIMA_TRANSACCION_PAGOUNO);
    }

    private void cargarEstado(ResponseWS ws) {
        mCardView.setVisibility(View.VISIBLE);
        TextView estado_view = findViewById(R.id.estadoUltOp);
        // The status string is compared against the EstadoPagoUno names. CANCELLED, PAID and ERROR
        // are finished states, so the amount field is prefilled with that last amount without
        // decimals and the start form is shown. A status that matches none of the four leaves the
        // status text, form and buttons unchanged.
        if (ws.getExtra().getEstado().equals(EstadoPagoUno.CANCELLED.getNombre())) {
            estado_view.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_user_cancelled))));
            mMontoText.setText(SEMUtil.doubleToStringSinDecimales(SEMUtil.convertirMonto(ws.getExtra().getMonto())));
            habilitarIniciarPago(true);
        } else if (ws.getExtra().getEstado().equals(EstadoPagoUno.PAID.getNombre())) {
            estado_view.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_payed))));
            mMontoText.setText(SEMUtil.doubleToStringSinDecimales(SEMUtil.convertirMonto(ws.getExtra().getMonto())));
            habilitarIniciarPago(true);
        } else if (ws.getExtra().getEstado().equals(EstadoPagoUno.PENDING.getNombre())) {
            // A pending transaction keeps its id for cancelling and swaps the form for the pay and
            // cancel buttons.
            transactionId = ws.getExtra().getTransactionId();
            estado_view.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_pending))));
            habilitarIniciarPago(false);
        } else if (ws.getExtra().getEstado().equals(EstadoPagoUno.ERROR.getNombre())) {
            estado_view.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_error))));
            mMontoText.setText(SEMUtil.doubleToStringSinDecimales(SEMUtil.convertirMonto(ws.getExtra().getMonto())));
            habilitarIniciarPago(true);
        }
        // The date line is shown only when the response carries a date; otherwise it is left as it
        // is.
        if (ws.getExtra().getFecha() != null) {
            TextView fecha_view = findViewById(R.id.fechaUltOp);
            fecha_view.setVisibility(View.VISIBLE);
            fecha_view.setText(SEMUtil.fromHtml(getString(R.string.fecha_pago, ws.getExtra().getFecha())));
        }
        TextView monto_view = findViewById(R.id.montoUltOp);

        // The amount line is filled for every status, formatted with a $ sign.
        monto_view.setText(SEMUtil.fromHtml(getString(R.string.monto_ult_pago, SEMUtil.doubleToString(SEMUtil.convertirMonto(ws.getExtra().getMonto()), "$"))));
        
    }

    /**
     * The start form and the pay and cancel buttons are shown as opposites: true shows the form
     * and hides both buttons, and false does the reverse.
     */
    private void habilitarIniciarPago(Boolean habilitar) {
        if (habilitar) {
            mFormTransaccion.setVisibility(View.VISIBLE);
            mPagarButton.setVisibility(View.GONE);
            mCancelarButton.setVisibility(View.GONE);
        } else {
            mFormTransaccion.setVisibility(View.GONE);
            mPagarButton.setVisibility(View.VISIBLE);
            mCancelarButton.setVisibility(View.VISIBLE);
        }
    }

    private void iniciarTransaccion() {
        if (mFormFragment.isRunning()) return;

        // Reset errors.
        mMontoInputLayout.setError(null);
        mMontoInputLayout.setErrorEnabled(false);

        // Read the amount entered.
        String monto = mMontoText.getText().toString();

        boolean cancela = false;
        View focusView = null;

        // Check that an amount was entered.
        if (TextUtils.isEmpty(monto)) {
            mMontoInputLayout.setError(getString(R.string.error_field_required));
            focusView = mMontoText;
            cancela = true;
        }

        if (cancela) {
            // There was an error; don't attempt start and focus the first form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to perform the user start attempt.
            layout = 0;

            // The local monto shadows the field; the parsed value goes through montoSinDecimales
            // and is stored in this.monto, which is the value sent.
            Double doubleMonto = Double.valueOf(monto);

            this.monto = SEMUtil.montoSinDecimales(doubleMonto).toString();

            HashMap<String , Object> param = new HashMap<>();
            param.put("usuario", usuario);
            param.put("urlSem", municipio.getUrlSem());
            param.put("monto", this.monto);
            mFormFragment.start(Task.INICIAR_CARGA_PAGOUNO, param);
            Log.d(ComprarCreditoPagoUnoActivity.class.getCanonicalName(), "start -> " + Task.INICIAR_CARGA_PAGOUNO);
        }
    }

    private void cancelarTransaccion() {
        if (mFormFragment.isRunning()) return;

        layout = 0;

        HashMap<String, Object> param = new HashMap<>();
        param.put("usuario", usuario);
        param.put("urlSem", municipio.getUrlSem());
        // transactionId comes from the last PENDING status loaded by cargarEstado, the only case
        // in which the cancel button is made visible.
        param.put("transactionId", transactionId);
        mFormFragment.start(Task.CANCELAR_TRANSACCION_PAGOUNO, param);
        Log.d(ComprarCreditoPagoUnoActivity.class.getCanonicalName(), "start -> " + Task.CANCELAR_TRANSACCION_PAGOUNO);
    }

    /**
     * Opens the payment page in PagoUnoWebActivity with the URL under the extra urlPagoUno, then
     * finishes so back navigation does not return here.
     */
    private void transaccionIniciada(String urlPPg) {
        Intent intent = new Intent().setClass(this, PagoUnoWebActivity.class);
        intent.putExtra("urlPagoUno", urlPPg);
        startActivity(intent);
        finish();
    }

    // -------------------------------------------- Sobreescritura Callbacks del Fragment --------------------------------------------

    @Override
    public void setResponse(ResponseHttp response) {
        // Also used by recibirRespuesta to keep or clear the last result.
        this.response = response;
    }

    @Override
    public void onPreExecute() {
        showLayout();
    }

    @Override
    public void onProgressUpdate(int percent) {

    }

    @Override
    public void onCancelled() {
        // After a cancelled task, the current layout is redrawn as is.
        showLayout();
    }

    @Override
    public void onPostExecute(ResponseHttp http) {
        // Every task result, whatever the task, goes through the error-code switch in
        // recibirRespuesta.
        recibirRespuesta(http);
    }
}
