/*
 * Runs a payment flow through the MercadoPago checkout library. The user enters an amount, plus an
 * email when the municipality's user-name type is TEL or TELG. The backend starts a load
 * transaction and returns a checkout preference id, which is used to fetch the preference and open
 * the MercadoPago checkout; an approved payment is then confirmed with the backend. Each backend
 * call starts one task on the SEMFragmentTask found by tag, and its result comes back through
 * onPostExecute into recibirRespuesta, which switches on the error code and often starts the next
 * call. The fields layout, iniciarPago, preferenceId, idPago, monto and response decide what is
 * shown, and they are saved and restored when the activity is recreated.
 */
package ar.edu.ixterio.semmobile.activity.comprarcredito;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import ar.edu.ixterio.semmobile.R;
import ar.edu.ixterio.semmobile.activity.AyudaActivity;
import ar.edu.ixterio.semmobile.data.SharedPreference;
import ar.edu.ixterio.semmobile.fragment.SEMFragmentTask;
import ar.edu.ixterio.semmobile.model.EstadoMP;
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
import com.mercadopago.callbacks.Callback;
import com.mercadopago.core.MercadoPagoCheckout;
import com.mercadopago.core.MercadoPagoServicesAdapter;
import com.mercadopago.model.ApiException;
import com.mercadopago.model.Payment;
import com.mercadopago.preferences.CheckoutPreference;
import com.mercadopago.preferences.DecorationPreference;
import com.mercadopago.util.JsonUtil;

import java.util.HashMap;

@Deprecated
public class ComprarCreditoMPActivity extends AppCompatActivity implements TaskCallbacks {

    /**
     * Tag used to register the task fragment, so onCreate finds an already attached instance under
     * it instead of adding a second one.
     */
    private static final String TAG_TASK_FRAGMENT = "cta_cte_fragment";

    /**
     * Fragment para realizar las tareas
     */
    private SEMFragmentTask mTaskFragment;

    /**
     * Session user and municipality, read from SharedPreference in onCreate; every backend call
     * sends the user and the municipality's urlSem.
     */
    private Usuario usuario;
    private Municipio municipio;

    private SharedPreference preference;
    /**
     * Last task result. It is serialized in onSaveInstanceState and replayed by onResume through
     * recibirRespuesta. Connection-error codes clear it so they are not replayed.
     */
    private ResponseHttp response;

    /**
     * Selects the panel showLayout displays: 0 progress, 1 form, 3 connection error; any other
     * value leaves all three hidden. It starts on the form.
     */
    private int layout = 1;

    private LinearLayout mContenedorAvisoCarga;
    private TextView mTextoAvisoCarga;
    private View mFormTransaccion;
    private TextInputEditText mMontoText;
    private TextInputLayout mMontoInputLayout;
    private TextInputEditText mEmailText;
    private TextInputLayout mEmailInputLayout;

    private View mFormView;
    private View mProgressView;
    private View mErrorConexionView;

    private Button mPagarButton;
    private Button mCancelarButton;

    private CardView mCardView;
    private String monto;
    /**
     * Payment id reported by the checkout result; confirmarPago does nothing while it is null.
     */
    private String idPago;

    /**
     * True shows the amount form and hides the pay and cancel buttons; false does the reverse (see
     * habilitarIniciarPago).
     */
    private Boolean iniciarPago = true;
    /**
     * Checkout preference id from the backend (codes 114 and 121); used to fetch the preference
     * for payment and sent when cancelling.
     */
    private String preferenceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comprar_credito_mp);

        Toolbar toolbar = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        preference = new SharedPreference(this);
        setUsuario(preference.getUsuario());
        setMunicipio(preference.getMunicipio());

        mContenedorAvisoCarga = findViewById(R.id.contenedor_aviso_carga);
        mTextoAvisoCarga = findViewById(R.id.text_aviso_carga);

        mFormTransaccion = (View) findViewById(R.id.form_transaccion);
        mMontoText = (TextInputEditText) findViewById(R.id.monto_edit_text);
        mMontoInputLayout = (TextInputLayout) findViewById(R.id.monto_input_layout);
        mEmailText = (TextInputEditText) findViewById(R.id.email_edit_text);
        mEmailInputLayout = (TextInputLayout) findViewById(R.id.email_input_layout);
        TextView emailTxt = findViewById(R.id.email_txt);

        // For TEL and TELG the email field is shown and its keyboard action submits, because it is
        // the last field filled; otherwise the amount field's keyboard action submits.
        if (getMunicipio().getTipoNombreUsuario().equals("TEL") ||
                getMunicipio().getTipoNombreUsuario().equals("TELG")) {
            mEmailInputLayout.setVisibility(View.VISIBLE);
            emailTxt.setVisibility(View.VISIBLE);
            mEmailText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                    // IME_NULL is the id delivered for the Enter key, so hardware Enter also
                    // submits; returning true consumes the action.
                    if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                        iniciarTransaccion();
                        return true;
                    }
                    return false;
                }
            });
        } else {
            mMontoText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                    if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                        iniciarTransaccion();
                        return true;
                    }
                    return false;
                }
            });
        }

        mFormView = findViewById(R.id.cta_cte_form);
        mProgressView = findViewById(R.id.progress_bar);
        mErrorConexionView = findViewById(R.id.error_conexion_layout);

        mCardView = findViewById(R.id.cardView);
        // The last-operation card stays hidden until cargarEstado receives a status from the
        // backend.
        mCardView.setVisibility(View.GONE);

        // Muestro el aviso de carga
        mContenedorAvisoCarga.setVisibility(getMunicipio().tieneAvisoCarga()
                ? View.VISIBLE
                : View.GONE );
        mTextoAvisoCarga.setText(getMunicipio().tieneAvisoCarga()
                ? getMunicipio().getMensajeAvisoCargaCredito()
                : "" );

        // Acción del botón iniciar transacción
        Button button = findViewById(R.id.iniciar_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iniciarTransaccion();
            }
        });

        // Acción del botón pagar transacción
        mPagarButton = findViewById(R.id.pago_button);
        // Pay and cancel only make sense once a transaction exists, so they start hidden until
        // habilitarIniciarPago runs with iniciarPago false.
        mPagarButton.setVisibility(View.GONE);
        mPagarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCheckoutPreference();
            }
        });

        // Acción del botón cancelar transacción
        mCancelarButton = findViewById(R.id.cancelar_button);
        mCancelarButton.setVisibility(View.GONE);
        mCancelarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelarTransaccion();
            }
        });

        FragmentManager fm = getSupportFragmentManager();
        // Reuses any fragment already registered under the tag, so only one task fragment is
        // attached even when onCreate runs again.
        mTaskFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);

        // Si el fragment no existe, lo creo y agrego
        if (mTaskFragment == null) {

            mTaskFragment = new SEMFragmentTask();
            fm.beginTransaction().add(mTaskFragment, TAG_TASK_FRAGMENT).commit();
        }
    }

    // Inicio de una transacción de carga
    private void iniciarTransaccion() {

        // Only one task runs at a time; a submit while a task is running is ignored.
        if (mTaskFragment.isRunning()) {
            return;
        }

        // Reseteo los errores
        mMontoInputLayout.setError(null);
        mMontoInputLayout.setErrorEnabled(false);
        String monto = mMontoText.getText().toString();

        // Reseteo los errores
        mEmailInputLayout.setError(null);
        mEmailInputLayout.setErrorEnabled(false);
        String email = mEmailText.getText().toString();

        // Both checks always run, and the amount check comes last. With a TEL municipality and
        // both fields empty, both fields show an error and focus lands on the amount field.
        boolean cancelar = false;
        View campoFoco = mMontoText;

        if ((getMunicipio().getTipoNombreUsuario().equals("TEL") ||
                getMunicipio().getTipoNombreUsuario().equals("TELG")) &&
                TextUtils.isEmpty(email)) {
            mEmailInputLayout.setError(getString(R.string.error_field_required));
            campoFoco = mEmailText;
            cancelar = true;
        }

        if (TextUtils.isEmpty(monto)) {
            mMontoInputLayout.setError(getString(R.string.error_field_required));
            campoFoco = mMontoText;
            cancelar = true;
        }

        if (cancelar) {
            // Hubo un error; se enfoca el campo.
            campoFoco.requestFocus();

        } else {

            // Oculta el teclado
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(campoFoco.getWindowToken(), 0);

            // Selects the progress panel. It becomes visible when the fragment reports
            // onPreExecute, which calls showLayout.
            setLayout(0);

            // The amount text is parsed with Double.valueOf, which throws NumberFormatException
            // for text that is not a number. The result is reduced by SEMUtil.montoSinDecimales,
            // then stored in monto, which is saved across recreation and sent to the backend.
            setMonto(SEMUtil.montoSinDecimales(Double.valueOf(monto)).toString());

            HashMap<String, Object> params = new HashMap<>();
            params.put("usuario", usuario);
            params.put("urlSem", municipio.getUrlSem());
            params.put("monto", getMonto());
            params.put("email", email);

            // The result, code 114 on success, arrives in recibirRespuesta, which stores the
            // preference id and shows the pay buttons.
            mTaskFragment.start(Task.INICIAR_CARGA_TRANSACCION_MP, params);

            Log.d(ComprarCreditoMPActivity.class.getCanonicalName(),
                    "start -> " + Task.INICIAR_CARGA_TRANSACCION_MP);
        }
    }

    // Cancelación de la transacción de carga en curso
    private void cancelarTransaccion() {

        // Cancels using the stored preferenceId, so it relies on a previous 114 or 121 response
        // having set it.
        if (mTaskFragment.isRunning()) {
            return;
        }

        setLayout(0);

        HashMap<String, Object> params = new HashMap<>();
        params.put("usuario", usuario);
        params.put("urlSem", municipio.getUrlSem());
        params.put("preferenceId", getPreferenceId());

        mTaskFragment.start(Task.CANCELAR_CARGA_TRANSACCION_MP, params);

        Log.d(ComprarCreditoMPActivity.class.getCanonicalName(),
                "start -> " + Task.CANCELAR_CARGA_TRANSACCION_MP);
    }

    /**
     * Asks the backend for the latest load. Its answer is code 121, with the status shown by
     * cargarEstado, or 120, which returns to the amount form.
     */
    private void consultarEstado() {
        if (mTaskFragment.isRunning()) {
            return;
        }

        setLayout(0);

        HashMap<String, Object> params = new HashMap<>();
        params.put("usuario", usuario);
        params.put("urlSem", municipio.getUrlSem());

        mTaskFragment.start(Task.CONSULTAR_ULTIMA_CARGA_TRANSACCION_MP, params);

        Log.d(ComprarCreditoMPActivity.class.getCanonicalName(),
                "start -> " + Task.CONSULTAR_ULTIMA_CARGA_TRANSACCION_MP);
    }

    private void confirmarPago() {
        // idPago is set only by cargarEstadoMP from a checkout result, so confirmation can only
        // follow a completed checkout.
        if (mTaskFragment.isRunning() || getIdPago() == null) {
            return;
        }

        setLayout(0);

        HashMap<String, Object> params = new HashMap<>();
        params.put("usuario", usuario);
        params.put("urlSem", municipio.getUrlSem());
        params.put("idPago", getIdPago());

        mTaskFragment.start(Task.COMPLETAR_CARGA_TRANSACCION_MP, params);

        Log.d(ComprarCreditoMPActivity.class.getCanonicalName(),
                "start -> " + Task.COMPLETAR_CARGA_TRANSACCION_MP);
    }

    // Recibo el resultado
    private void recibirRespuesta(ResponseHttp response) {

        // Stored before the switch so the result survives recreation; the connection-error
        // branches then clear it.
        setResponse(response);

        switch (response.getErrorCode()) {

            // Codes -2, -1 and 7 show the connection-error panel, whose retry handler is
            // reintentar.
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
            case 1:
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), response.getMessageError(),
                        Toast.LENGTH_LONG).show();
                break;
            case 7:
                setResponse(null);
                setLayout(3);
                showLayout();
                break;
            // Code 11 ends the session through SEMUtil.cerrarSesion instead of changing the panel.
            case 11:
                SEMUtil.cerrarSesion(this, response.getMessageError());
                break;
            case 111:
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), response.getMessageError(),
                        Toast.LENGTH_LONG).show();
                break;
            // Code 112 is shown as an error on the amount field rather than as a toast.
            case 112:
                setLayout(1);
                showLayout();
                mMontoInputLayout.setError(response.getMessageError());
                break;
            case 113:
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), response.getMessageError(),
                        Toast.LENGTH_LONG).show();
                break;
            // The transaction is created. The preference id is stored and the pay buttons are
            // shown, then the status is queried so the card reflects the new transaction.
            case 114:
                // Transacción iniciada
                setLayout(1);
                showLayout();
                transaccionIniciada((ResponseWS) response);
                consultarEstado();
                break;
            case 115:
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), response.getMessageError(),
                        Toast.LENGTH_LONG).show();
                break;
            // Clears the MercadoPago payment id kept in SharedPreference before refreshing the
            // status, so a later pending status no longer hides the cancel button.
            case 116:
                setLayout(1);
                showLayout();
                getPreference().setIdPagoMp("");
                consultarEstado();
                break;
            case 117:
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), response.getMessageError(),
                        Toast.LENGTH_LONG).show();
                break;
            case 118:
                setLayout(1);
                showLayout();
                consultarEstado();
                break;
            // No open transaction, so the amount form is shown again.
            case 120:
                setLayout(1);
                showLayout();
                setIniciarPago(true);
                habilitarIniciarPago();
                break;
            case 121:
                setLayout(1);
                showLayout();
                cargarEstado((ResponseWS) response);
                break;
        }
    }

    /**
     * Keeps the preference id the pay button needs and switches from the amount form to the pay
     * and cancel buttons.
     */
    private void transaccionIniciada(ResponseWS response) {
        setPreferenceId(response.getExtra().getPreferenceId());
        setIniciarPago(false);
        habilitarIniciarPago();
    }

    /**
     * Fills the card from the status extra. Cancelled, refunded and paid are final states: they
     * clear the stored MercadoPago payment id, return to the form and prefill the amount of that
     * operation. Pending keeps the pay and cancel buttons. A status matching none of these updates
     * only the card and the amount line, leaving the buttons as they were.
     */
    private void cargarEstado(ResponseWS response) {

        setPreferenceId(response.getExtra().getPreferenceId());

        mCardView.setVisibility(View.VISIBLE);

        TextView tv = findViewById(R.id.estadoUltOp);
        if (response.getExtra().getEstado().equals(EstadoMP.CANCELADA.getNombre())) {
            tv.setText(SEMUtil.fromHtml(this.getString(R.string.estado_ult_pago,
                    this.getString(R.string.estado_user_cancelled))));
            getPreference().setIdPagoMp("");
            setIniciarPago(true);
            mMontoText.setText(SEMUtil.doubleToStringSinDecimales(
                    SEMUtil.convertirMonto(response.getExtra().getMonto())));
            habilitarIniciarPago();
        } else if (response.getExtra().getEstado().equals(EstadoMP.DEVUELTA.getNombre())) {
            tv.setText(SEMUtil.fromHtml(this.getString(R.string.estado_ult_pago,
                    this.getString(R.string.estado_reintegrada))));
            getPreference().setIdPagoMp("");
            setIniciarPago(true);
            mMontoText.setText(SEMUtil.doubleToStringSinDecimales(
                    SEMUtil.convertirMonto(response.getExtra().getMonto())));
            habilitarIniciarPago();
        } else if (response.getExtra().getEstado().equals(EstadoMP.PAGA.getNombre())) {
            tv.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago,
                    getString(R.string.estado_payed))));
            getPreference().setIdPagoMp("");
            setIniciarPago(true);
            mMontoText.setText(SEMUtil.doubleToStringSinDecimales(
                    SEMUtil.convertirMonto(response.getExtra().getMonto())));
            habilitarIniciarPago();
        } else if (response.getExtra().getEstado().equals(EstadoMP.PENDIENTE.getNombre())) {
            tv.setText(SEMUtil.fromHtml(this.getString(R.string.estado_ult_pago,
                    this.getString(R.string.estado_pending))));
            setIniciarPago(false);
            habilitarIniciarPago();
            // A stored payment id means checkout already approved a payment for this pending
            // transaction, so cancelling is not offered.
            if (!getPreference().getIdPagoMp().isEmpty()) {
                mCancelarButton.setVisibility(View.GONE);
            }
        }
        // The amount line is written for every status, formatted with a "$" prefix by
        // SEMUtil.doubleToString.
        tv = findViewById(R.id.montoUltOp);
        tv.setText(SEMUtil.fromHtml(this.getString(R.string.monto_ult_pago,
                (SEMUtil.doubleToString(SEMUtil.convertirMonto(response.getExtra().getMonto()),
                        "$")))));
    }

    /**
     * The only place that swaps the amount form and the pay and cancel buttons as a group. Callers
     * set iniciarPago first.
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
     * Handles the payment returned by checkout. The id is kept only when present. An approved
     * payment stores its id in SharedPreference and is confirmed with the backend. Any other
     * status re-shows only the cancel button, while pay stays hidden from getCheckoutPreference.
     */
    private void cargarEstadoMP(Payment payment) {
        if (payment.getId() != null) {
            setIdPago(payment.getId().toString());
        }

        if (payment.getStatus().equals("approved")) {
            // Stored before confirmarPago so a later pending status knows a payment exists;
            // confirmarPago returns early if no id came back.
            getPreference().setIdPagoMp(getIdPago());
            setIniciarPago(false);
            confirmarPago();
        } else {
            mCancelarButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides pay and cancel while the preference is fetched so they cannot be tapped twice; the
     * failure callback shows them again, and success opens the checkout.
     */
    private void getCheckoutPreference() {

        mPagarButton.setVisibility(View.GONE);
        mCancelarButton.setVisibility(View.GONE);

        // The adapter is built with the municipality's public key and fetches the checkout
        // preference identified by preferenceId.
        new MercadoPagoServicesAdapter.Builder()
                .setContext(this)
                .setPublicKey(getMunicipio().getClavePublica())
                .build()
                .getPreference(getPreferenceId(),
                new Callback<CheckoutPreference>() {
                    @Override
                    public void success(CheckoutPreference checkoutPreference) {
                        startMercadoPagoCheckout(checkoutPreference);
                    }

                    @Override
                    public void failure(ApiException apiException) {
                        Log.e("Error - Mercado Pago", apiException.getMessage());
                        mPagarButton.setVisibility(View.VISIBLE);
                        mCancelarButton.setVisibility(View.VISIBLE);

                    }
                });
    }

    /**
     * Launches the checkout in the library's colours based on colorPrimary; the outcome comes back
     * in onActivityResult with CHECKOUT_REQUEST_CODE.
     */
    private void startMercadoPagoCheckout(CheckoutPreference checkoutPreference) {

        DecorationPreference decorationPreference = new DecorationPreference.Builder()
                .setBaseColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .build();

        JsonUtils.gson().toJson(checkoutPreference);

        new MercadoPagoCheckout.Builder()
                .setActivity(this)
                .setPublicKey(getMunicipio().getClavePublica())
                .setCheckoutPreference(checkoutPreference)
                .setDecorationPreference(decorationPreference)
                .startForPayment();
    }

    /**
     * A cancelled task shows whatever panel layout currently selects.
     */
    @Override
    public void onCancelled() {
        showLayout();
    }

    @Override
    public void onPostExecute(ResponseHttp response) {
        recibirRespuesta(response);
    }

    @Override
    public void onProgressUpdate(int progress) {

    }

    @Override
    public void onPreExecute() {
        showLayout();
    }

    /**
     * Hides all three panels, then shows the one selected by layout, so exactly one is visible for
     * 0, 1 and 3.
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
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the checkout request is handled. Any result other than a payment, such as leaving
        // the checkout, shows the pay and cancel buttons again so the user can retry or cancel.
        if (requestCode == MercadoPagoCheckout.CHECKOUT_REQUEST_CODE) {
            if (resultCode == MercadoPagoCheckout.PAYMENT_RESULT_CODE) {
                // The payment arrives as JSON in the "payment" extra and is parsed with the
                // library's JsonUtil into a Payment.
                final String paymentJson = data.getStringExtra("payment");
                cargarEstadoMP(JsonUtil.getInstance().fromJson(paymentJson, Payment.class));
            } else {
                mPagarButton.setVisibility(View.VISIBLE);
                mCancelarButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Muestra pantalla de ayuda
     * @param view
     */
    public void masInformacion(View view) {
        startActivity(new Intent(this, AyudaActivity.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {

            // The response is restored as ResponseWS because recibirRespuesta casts to it for
            // codes 114 and 121.
            String response = savedInstanceState.getString("response");
            if (response != null) {
                setResponse(JsonUtils.gson().fromJson(response, ResponseWS.class));
            }

            setMonto(savedInstanceState.getString("monto"));
            // getBoolean returns false when the key is missing, which would mean the pay buttons
            // instead of the form.
            setIniciarPago(savedInstanceState.getBoolean("iniciarPago"));
            setPreferenceId(savedInstanceState.getString("preferenceId"));
            setIdPago(savedInstanceState.getString("idPago"));
            // The restored layout is shown by showLayout in onResume, which runs after this
            // method.
            setLayout(savedInstanceState.getInt("layout"));
        }
    }

    /**
     * Se ejecuta cuando la activity adquiere foco
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Muestro el layout correspondiente
        showLayout();

        // When a result was saved before recreation and no task is running now, it is dispatched
        // again so the screen is rebuilt from it.
        if (getResponse() != null && !mTaskFragment.isRunning()) {
            // Se esta recargando la activity y habia una tarea pendiente
            recibirRespuesta(getResponse());
        }

        // With no task ever started on the fragment, as on first opening, the latest status is
        // queried so the screen starts from the backend's state.
        if (mTaskFragment.getmTask() == null) {
            // Se consulta el estado de la última carga
            consultarEstado();
        }
    }

    /**
     * Guarda el estado de la activity
     * @param savedInstanceState
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Respuesta de la tarea
        if (getResponse() != null) {
            // The response is stored as Gson JSON because it is a model object, not a Bundle type;
            // onRestoreInstanceState reads it back under the same key.
            savedInstanceState.putString("response", JsonUtils.gson().toJson(getResponse()));
        }

        savedInstanceState.putString("monto", (getMonto()));
        savedInstanceState.putBoolean("iniciarPago", getIniciarPago());
        savedInstanceState.putString("preferenceId", getPreferenceId());
        savedInstanceState.putString("idPago", getIdPago());
        savedInstanceState.putInt("layout", layout);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return false;
    }

    /**
     * Implementación de taskCallbacs para manejar las actualizaciones desde los servicios
     * @param task
     */
    @Override
    public void realizarOperacion(Task task) {

        // Runs again the method that starts the given task. Each of those methods checks isRunning
        // and leaves the call as a no-op if a task is active; a null task is ignored.
        if (task != null) {

            switch (task) {
                // Se reintenta o inicia una tarea para descargar la respuesta
                case CONSULTAR_ULTIMA_CARGA_TRANSACCION_MP:
                    consultarEstado();
                    break;
                case INICIAR_CARGA_TRANSACCION_MP:
                    iniciarTransaccion();
                    break;
                case CANCELAR_CARGA_TRANSACCION_MP:
                    cancelarTransaccion();
                    break;
                case COMPLETAR_CARGA_TRANSACCION_MP:
                    confirmarPago();
                    break;
            }
        }
    }

    /**
     * Retry handler for the error panel. It repeats the fragment's last task through
     * realizarOperacion and does nothing when no task has been started yet.
     */
    public void reintentar(View view) {

        if (mTaskFragment.getmTask() != null) {
            realizarOperacion(mTaskFragment.getmTask());
        }
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public int getLayout() {
        return layout;
    }

    public String getMonto() {
        return monto;
    }

    public void setMonto(String monto) {
        this.monto = monto;
    }

    public void setIniciarPago(Boolean iniciarPago) {
        this.iniciarPago = iniciarPago;
    }

    public Boolean getIniciarPago() {
        return iniciarPago;
    }

    public void setPreferenceId(String preferenceId) {
        this.preferenceId = preferenceId;
    }

    public String getPreferenceId() {
        return preferenceId;
    }

    public void setIdPago(String idPago) {
        this.idPago = idPago;
    }

    public String getIdPago() {
        return idPago;
    }

    /**
     * Part of TaskCallbacks as well as used internally, so the stored response may also be set
     * from outside this class.
     */
    @Override
    public void setResponse(ResponseHttp response) {
        this.response = response;
    }

    public ResponseHttp getResponse() {
        return response;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public void setPreference(SharedPreference preference) {
        this.preference = preference;
    }

    public SharedPreference getPreference() {
        return preference;
    }

    public void setMunicipio(Municipio municipio) {
        this.municipio = municipio;
    }

    public Municipio getMunicipio() {
        return municipio;
    }
}
