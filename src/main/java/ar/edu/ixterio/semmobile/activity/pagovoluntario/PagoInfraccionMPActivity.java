/*
 * Runs a screen for paying a fine. It talks to the SEM web service at the municipio's URL through
 * a SEMFragmentTask, and hands the payment itself to the Mercado Pago checkout SDK. On first
 * resume it asks for the last transaction, and recibirRespuesta routes each reply by its error
 * code. The iniciarPago flag switches the screen between a start-transaction form and the
 * pay/cancel buttons. Starting a transaction returns a preference id, which is loaded from Mercado
 * Pago and opened as a checkout whose result arrives in onActivityResult. An approved payment
 * stores its id in SharedPreference and sends a completion request. The layout, flags, ids and
 * last response are saved so a recreated activity rebuilds the same screen.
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

/**
 * Implements TaskCallbacks so the task fragment can report start, cancellation and results back
 * here, and can ask realizarOperacion to re-run a task by its type.
 */
@Deprecated
public class PagoInfraccionMPActivity extends AppCompatActivity implements TaskCallbacks {

    private View mProgressView;
    private View mFormView;
    /**
     * Fragment that runs one web-service Task at a time; every request method returns early while
     * it isRunning, so a second request is never started over a running one.
     */
    private SEMFragmentTask mTaskFragment;
    /**
     * Tag used to find an already added task fragment after the activity is recreated, instead of
     * adding a second one.
     */
    private static final String TAG_TASK_FRAGMENT = "pago_infraccion_fragment";
    private View mErrorConexionView;
    private TextInputEditText mEmailText;
    private TextInputLayout mEmailInputLayout;
    /**
     * Mercado Pago preference id, taken from the reply that starts a transaction or from the
     * last-transaction status; needed both to open checkout and to cancel.
     */
    private String preferenceId;
    // 0 = progress, 1 = form, 3 = connection error
    private int layout = 1;
    private Button mPagarButton;
    private Button mCancelarButton;
    /**
     * Last result delivered by the task; it is kept after handling, replayed in onResume and saved
     * as JSON across recreation.
     */
    private ResponseHttp response;
    private SharedPreference preference;
    private Usuario usuario;
    private Municipio municipio;
    private String acta;
    private String monto;
    /**
     * Sent to the server under the key nroActa; onCreate reads it as a long extra that is 0 when
     * the intent lacks it.
     */
    private Long fineId;
    /**
     * True shows the start-transaction form, false shows the pay and cancel buttons;
     * habilitarIniciarPago applies it.
     */
    private Boolean iniciarPago = true;
    /**
     * Set when checkout reports an approved payment; a later paid status then hides the form and
     * buttons instead of offering a new payment.
     */
    private Boolean confirmarPago = false;
    /**
     * Payment id from the checkout result; confirmarPago does nothing while it is null.
     */
    private String idPago;
    private CardView mCardView;
    private View mFormTransaccionView;

    public void setPreference(SharedPreference preference) {
        this.preference = preference;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    /**
     * Handles the Payment parsed from checkout. Only status "approved" stores the id in
     * SharedPreference, switches the flags and sends the completion request. Any other status only
     * shows cancel again, so the user can abandon the open transaction. Storing the id first lets
     * cargarEstado hide cancel if the status still reads as pending.
     */
    private void cargarEstadoMP(Payment payment) {
        if (payment.getId()!=null)
            setIdPago(payment.getId().toString());
        if (payment.getStatus().equals("approved")) {
            getPreference().setIdPagoInfraccionMp(getIdPago());
            setIniciarPago(false);
            setConfirmarPago(true);
            confirmarPago();
        } else {
            mCancelarButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the status card from the last-transaction reply and picks the next step from its
     * estado. Cancelled and refunded clear the stored payment id and return to the start form.
     * Paid clears it too, but returns to the form only when confirmarPago is false. Pending shows
     * pay and cancel, and hides cancel when a payment id is stored. Any other estado leaves the
     * controls unchanged but still fills acta and monto.
     */
    private void cargarEstado(ResponseWS ws) {
        setPreferenceId(ws.getExtra().getPreferenceId());
        mCancelarButton.setVisibility(View.GONE);
        mCardView.setVisibility(View.VISIBLE);
        TextView montoUltOp = (TextView) findViewById(R.id.estadoUltOp);
        if (ws.getExtra().getEstado().equals(EstadoMP.CANCELADA.getNombre())){
            montoUltOp.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_user_cancelled))));
            getPreference().setIdPagoInfraccionMp("");
            setIniciarPago(true);
            habilitarIniciarPago();
        }else if(ws.getExtra().getEstado().equals(EstadoMP.DEVUELTA.getNombre())){
            montoUltOp.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_reintegrada))));
            getPreference().setIdPagoInfraccionMp("");
            setIniciarPago(true);
            habilitarIniciarPago();
        }else if (ws.getExtra().getEstado().equals(EstadoMP.PAGA.getNombre())){
            getPreference().setIdPagoInfraccionMp("");
            montoUltOp.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_payed))));
            if (!getConfirmarPago()) {
                setIniciarPago(true);
                habilitarIniciarPago();
            }else{
                mFormTransaccionView.setVisibility(View.GONE);
                mPagarButton.setVisibility(View.GONE);
                mCancelarButton.setVisibility(View.GONE);
            }
        } else if (ws.getExtra().getEstado().equals(EstadoMP.PENDIENTE.getNombre())){
            montoUltOp.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_pending))));
            setIniciarPago(false);
            habilitarIniciarPago();
            if (!getPreference().getIdPagoInfraccionMp().isEmpty()){
                mCancelarButton.setVisibility(View.GONE);
            }else{
                mCancelarButton.setVisibility(View.VISIBLE);
            }
        }
        TextView actaUltOp = (TextView) findViewById(R.id.actaUltop);
        // Joins tipoMulta and nroActa with a hyphen, so tipo "A" and acta "123" display as
        // "A-123".
        actaUltOp.setText(SEMUtil.fromHtml(getString(R.string.acta_ult_pago, ws.getExtra().getTipoMulta() + "-" + ws.getExtra().getNroActa())));
        TextView montoUltop = (TextView) findViewById(R.id.montoUltOp);
        // The server amount goes through convertirMonto before formatting with "$"; the intent
        // amount in onCreate is parsed from a string instead.
        montoUltop.setText(SEMUtil.fromHtml(getString( R.string.monto_ult_pago, SEMUtil.doubleToString(SEMUtil.convertirMonto(ws.getExtra().getMonto()), "$"))));
    }

    @Override
    public void onPostExecute(ResponseHttp response) {
        recibirRespuesta(response);
    }

    @Override
    public void onPreExecute() {
        showLayout();
    }

    @Override
    public void onProgressUpdate(int percent){

    }

    @Override
    public void onCancelled() {
        showLayout();
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public int getLayout() {
        return layout;
    }

    public SharedPreference getPreference() {
        return preference;
    }

    public ResponseHttp getResponse() {
        return response;
    }

    @Override
    public void setResponse(ResponseHttp response) {
        this.response = response;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MercadoPagoCheckout.CHECKOUT_REQUEST_CODE) {
            if (resultCode == MercadoPagoCheckout.PAYMENT_RESULT_CODE) {
                setLayout(1);
                showLayout();
                final Payment payment = JsonUtil.getInstance().fromJson(data.getStringExtra("payment"), Payment.class);
                cargarEstadoMP(payment);
            }else{
                mPagarButton.setVisibility(View.VISIBLE);
                mCancelarButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides both buttons so the user cannot start another fetch or a cancel while the preference
     * loads with the municipio's public key. Success opens checkout; failure shows the buttons
     * again and logs the message.
     */
    private void getCheckoutPreference() {
        mPagarButton.setVisibility(View.GONE);
        mCancelarButton.setVisibility(View.GONE);
        new MercadoPagoServicesAdapter.Builder()
                .setContext(this)
                .setPublicKey(getMunicipio().getClavePublica())
                .build()
                .getPreference(getPreferenceId(), new Callback<CheckoutPreference>() {
                    @Override
                    public void success(CheckoutPreference preference) {
                        startMercadoPagoCheckout(preference);
                    }

                    @Override
                    public void failure(ApiException e) {
                        mPagarButton.setVisibility(View.VISIBLE);
                        mCancelarButton.setVisibility(View.VISIBLE);
                        Log.e("Error - Mercado Pago", e.getMessage());
                    }
                });
    }

    /**
     * Tints the checkout with the app's primary colour; startForPayment reports back to
     * onActivityResult under CHECKOUT_REQUEST_CODE.
     */
    private void startMercadoPagoCheckout(CheckoutPreference preference) {
        DecorationPreference decorationPreference =
                new DecorationPreference.Builder()
                        .setBaseColor(ContextCompat.getColor(this, R.color.colorPrimary)).build();
        new MercadoPagoCheckout.Builder()
                .setActivity(this)
                .setPublicKey(getMunicipio().getClavePublica())
                .setCheckoutPreference(preference)
                .setDecorationPreference(decorationPreference)
                .startForPayment();
    }

    public String getPreferenceId() {
        return preferenceId;
    }

    public void setPreferenceId(String preferenceId) {
        this.preferenceId = preferenceId;
    }

    /**
     * Checks the form and asks the server to open a transaction. Email is required only when the
     * municipio's user name type is TEL or TELG, the same test onCreate uses to show the field;
     * otherwise whatever is typed, possibly empty, is sent.
     */
    private void iniciarTransaccionMP() {
        if (mTaskFragment.isRunning())
            return;

        // Reset errors.
        mEmailInputLayout.setError(null);
        mEmailInputLayout.setErrorEnabled(false);

        // Store values at the time of the payment attempt.
        String email = mEmailText.getText().toString();
        boolean cancel = false;
        View focusView = null;

        if ((getMunicipio().getTipoNombreUsuario().equals("TEL"))||(getMunicipio().getTipoNombreUsuario().equals("TELG"))){
            // Check for a non-empty email address.
            if (TextUtils.isEmpty(email)) {
                mEmailInputLayout.setError(getString(R.string.error_field_required));
                focusView = mEmailText;
                cancel = true;
            }
        }        if (cancel) {
            focusView.requestFocus();
        } else {
            setLayout(0);
            // The amount string from the intent is parsed, passed through montoSinDecimales, and
            // that result's string form is sent as "monto".
            String montoComision = (SEMUtil.montoSinDecimales(SEMUtil.stringToDouble(this.monto))).toString();
            HashMap<String, Object> data = new HashMap<>();
            data.put("usuario", usuario);
            data.put("urlSem", municipio.getUrlSem());
            data.put("monto", montoComision);
            // The fine id, not the acta text, is sent under nroActa.
            data.put("nroActa", getFineId().toString());
            data.put("email", email);
            mTaskFragment.start(Task.INICIAR_PAGO_TRANSACCION_MP, data);
            Log.d(PagoInfraccionMPActivity.class.getCanonicalName(), "start -> " + Task.INICIAR_PAGO_TRANSACCION_MP);
        }
    }

    /**
     * Requests the last transaction. In recibirRespuesta, code 129 from this reply fills the
     * status card and 128 returns to the start form.
     */
    private void consultarEstado() {
        if (mTaskFragment.isRunning())
            return;

        setLayout(0);
        HashMap<String, Object> data = new HashMap<>();
        data.put("usuario", usuario);
        data.put("urlSem", municipio.getUrlSem());
        mTaskFragment.start(Task.CONSULTAR_ULTIMO_PAGO_TRANSACCION_MP, data);
        Log.d(PagoInfraccionMPActivity.class.getCanonicalName(), "start -> " + Task.CONSULTAR_ULTIMO_PAGO_TRANSACCION_MP);
    }

    /**
     * Sends the current preferenceId, so it only makes sense after a start or status reply has set
     * one.
     */
    private void cancelarTransaccion() {
        if (mTaskFragment.isRunning())
            return;

        setLayout(0);
        HashMap<String, Object> data = new HashMap<>();
        data.put("usuario", usuario);
        data.put("urlSem", municipio.getUrlSem());
        data.put("preferenceId", getPreferenceId());
        mTaskFragment.start(Task.CANCELAR_PAGO_TRANSACCION_MP, data);
        Log.d(PagoInfraccionMPActivity.class.getCanonicalName(), "start -> " + Task.CANCELAR_PAGO_TRANSACCION_MP);
    }

    /**
     * Does not switch to the progress layout, so the form stays visible while completion runs.
     * Skips when no payment id is known.
     */
    private void confirmarPago(){
        if (mTaskFragment.isRunning() || getIdPago()== null)
            return;

        HashMap<String, Object> data = new HashMap<>();
        data.put("usuario", usuario);
        data.put("urlSem", municipio.getUrlSem());
        data.put("idPago", getIdPago());
        mTaskFragment.start(Task.COMPLETAR_PAGO_TRANSACCION_MP, data);
        Log.d(PagoInfraccionMPActivity.class.getCanonicalName(), "start -> " + Task.COMPLETAR_PAGO_TRANSACCION_MP);
    }

    /**
     * Clears the response so onResume does not replay the failed reply, then shows the
     * connection-error layout. From there reintentar can re-run the last task.
     */
    private void vistaError(){
        setResponse(null);
        setLayout(3);
        showLayout();
    }

    /**
     * Acts on the reply's error code. -2, -1 and 7 show the error view; 11 ends the session. 1,
     * 115, 122, 123 and 126 show the form with the server message. 124 stores the new preference
     * id, then queries status; 125 clears the stored payment id, then queries; 127 just queries.
     * 129 fills the status card and 128 returns to the start form. Any other code leaves the
     * layout as it was, which may still be progress.
     */
    private void recibirRespuesta(ResponseHttp response){
        // Stored before dispatch so the reply is saved with the instance state and replayed by
        // onResume when no task is running.
        setResponse(response);
        switch (response.getErrorCode()) {
            case -2:
                vistaError();
                break;
            case -1:
                vistaError();
                break;
            case 7:
                vistaError();
                break;
            case 1:
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), response.getMessageError(), Toast.LENGTH_LONG).show();
                break;
            case 11:
                SEMUtil.cerrarSesion(this, response.getMessageError());
                break;
            case 127:
                setLayout(1);
                showLayout();
                consultarEstado();
                break;
            case 126:
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), response.getMessageError(), Toast.LENGTH_LONG).show();
                break;
            case 125:
                setLayout(1);
                showLayout();
                getPreference().setIdPagoInfraccionMp("");
                consultarEstado();
                break;
            case 123:
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), response.getMessageError(), Toast.LENGTH_LONG).show();
                break;
            case 124:
                setLayout(1);
                showLayout();
                // Cast to ResponseWS to reach the extra data that carries the preference id.
                transaccionIniciada((ResponseWS)response);
                consultarEstado();
                break;
            case 129:
                setLayout(1);
                showLayout();
                cargarEstado((ResponseWS)response);
                break;
            case 128:
                setLayout(1);
                showLayout();
                setIniciarPago(true);
                habilitarIniciarPago();
                break;
            case 122:
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), response.getMessageError(), Toast.LENGTH_LONG).show();
                break;
            case 115:
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), response.getMessageError(), Toast.LENGTH_LONG).show();
                break;
        }

    }

    /**
     * A started transaction moves the screen from the start form to the pay and cancel buttons.
     */
    private void transaccionIniciada(ResponseWS response){
        setPreferenceId(response.getExtra().getPreferenceId());
        setIniciarPago(false);
        habilitarIniciarPago();
    }

    /**
     * Shows either the start form or the pay/cancel pair, never both, based on iniciarPago.
     */
    private void habilitarIniciarPago(){
        if (getIniciarPago()){
            mFormTransaccionView.setVisibility(View.VISIBLE);
            mPagarButton.setVisibility(View.GONE);
            mCancelarButton.setVisibility(View.GONE);

        }else{
            mFormTransaccionView.setVisibility(View.GONE);
            mPagarButton.setVisibility(View.VISIBLE);
            mCancelarButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (getResponse() != null){
            outState.putString("response", JsonUtils.gson().toJson(getResponse()));
        }
        outState.putString("monto", getMonto());
        outState.putString("acta", getActa());
        outState.putBoolean("iniciarPago", getIniciarPago());
        outState.putString("preferenceId", getPreferenceId());
        outState.putString("idPago", getIdPago());
        outState.putLong("fineId", getFineId());
        outState.putBoolean("confirmarPago", getConfirmarPago());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            String responseJson = savedInstanceState.getString("response");
            if (responseJson != null)
                setResponse(JsonUtils.gson().fromJson(responseJson, ResponseWS.class));
            setMonto(savedInstanceState.getString("monto"));
            setActa(savedInstanceState.getString("acta"));
            setIniciarPago(savedInstanceState.getBoolean("iniciarPago"));
            setPreferenceId(savedInstanceState.getString("preferenceId"));
            setIdPago(savedInstanceState.getString("idPago"));
            setFineId(savedInstanceState.getLong("fineId"));
            setConfirmarPago(savedInstanceState.getBoolean("confirmarPago"));
        }
    }

    public Long getFineId() {
        return fineId;
    }

    public String getMonto() {
        return monto;
    }

    public String getActa() {
        return acta;
    }

    public Boolean getIniciarPago() {
        return iniciarPago;
    }

    public Boolean getConfirmarPago() {
        return confirmarPago;
    }

    public String getIdPago() {
        return idPago;
    }

    public void setMonto(String monto) {
        this.monto = monto;
    }

    public void setActa(String acta) {
        this.acta = acta;
    }

    public void setFineId(Long fineId) {
        this.fineId = fineId;
    }

    public void setIniciarPago(Boolean iniciarPago) {
        this.iniciarPago = iniciarPago;
    }

    public void setConfirmarPago(Boolean confirmarPago) {
        this.confirmarPago = confirmarPago;
    }

    public void setIdPago(String idPago) {
        this.idPago = idPago;
    }

    public Municipio getMunicipio() {
        return municipio;
    }

    public void setMunicipio(Municipio municipio) {
        this.municipio = municipio;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pago_infraccion_mp);

        acta = getIntent().getStringExtra("acta");
        monto = getIntent().getStringExtra("monto");
        fineId = getIntent().getLongExtra("fineId", 0);

        Toolbar toolbar = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        preference = new SharedPreference(this);
        usuario = preference.getUsuario();
        municipio = preference.getMunicipio();

        TextView montoVista = (TextView) findViewById(R.id.monto);
        // The intent amount string is parsed to a double, then formatted with "$" for display.
        montoVista.setText(SEMUtil.fromHtml(getString(R.string.monto_ult_pago, SEMUtil.doubleToString(SEMUtil.stringToDouble(monto), "$"))));
        TextView actaVista = (TextView) findViewById(R.id.acta);
        actaVista.setText(SEMUtil.fromHtml(getString(R.string.acta_ult_pago, acta)));

        // Set up the form
        mEmailText = (TextInputEditText) findViewById(R.id.email_edit_text);
        mEmailInputLayout = (TextInputLayout) findViewById(R.id.email_input_layout);
        TextView emailTxt = (TextView)findViewById(R.id.email_txt);

        // The email field and its keyboard action exist only for TEL and TELG municipios, matching
        // the check in iniciarTransaccionMP.
        if ((getMunicipio().getTipoNombreUsuario().equals("TEL")) || (getMunicipio().getTipoNombreUsuario().equals("TELG"))) {
            mEmailInputLayout.setVisibility(View.VISIBLE);
            emailTxt.setVisibility(View.VISIBLE);
            mEmailText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                    // IME_NULL covers the Enter key of a hardware keyboard; both actions start the
                    // transaction and consume the event.
                    if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                        iniciarTransaccionMP();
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
        mCardView = (CardView) findViewById(R.id.cardView);
        // The status card stays hidden until cargarEstado fills it; the pay and cancel buttons
        // stay hidden until a transaction exists.
        mCardView.setVisibility(View.GONE);

        Button mIniciarButton = (Button) findViewById(R.id.iniciar_button);
        mIniciarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iniciarTransaccionMP();
            }
        });

        mPagarButton = (Button) findViewById(R.id.pago_button);
        mPagarButton.setVisibility(View.GONE);
        mPagarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCheckoutPreference();
            }
        });

        mCancelarButton = (Button) findViewById(R.id.cancelar_button);
        mCancelarButton.setVisibility(View.GONE);
        mCancelarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelarTransaccion();
            }
        });

        FragmentManager fm = getSupportFragmentManager();
        // Reuses the fragment found by tag after recreation, so a task started before it is not
        // lost or duplicated.
        mTaskFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);
        if (mTaskFragment == null){
            mTaskFragment = new SEMFragmentTask();
            fm.beginTransaction().add(mTaskFragment, TAG_TASK_FRAGMENT).commit();
        }
    }

    /**
     * Hides all three views, then shows the one matching layout; a value other than 0, 1 or 3
     * leaves all of them hidden.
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

    /**
     * Re-runs the fragment's last task type through realizarOperacion; does nothing if no task has
     * run yet.
     */
    public void reintentar(View view) {
        if (mTaskFragment.getmTask() != null)
            realizarOperacion(mTaskFragment.getmTask());
    }

    public void masInformacion(View view){
        startActivity(new Intent(this, AyudaActivity.class));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getResponse() != null && !mTaskFragment.isRunning())
            recibirRespuesta(getResponse());
        if (mTaskFragment.getmTask() == null){
            consultarEstado();
        }
    }

    @Override
    public void realizarOperacion(Task task) {
        if (task == null)
            return;

        switch (task) {
            case CONSULTAR_ULTIMO_PAGO_TRANSACCION_MP:
                consultarEstado();
                break;
            case INICIAR_PAGO_TRANSACCION_MP:
                iniciarTransaccionMP();
                break;
            case COMPLETAR_PAGO_TRANSACCION_MP:
                confirmarPago();
                break;
            case CANCELAR_PAGO_TRANSACCION_MP:
                cancelarTransaccion();
                break;
            default:
                break;
        }
    }
}
