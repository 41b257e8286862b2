/*
 * Runs the screen for buying parking credit through Mercado Pago. On resume it asks the server,
 * through a task fragment, for the state of the last transaction and shows that state in a card.
 * The user can then start a new payment (an amount, plus an email for some username types) or
 * cancel a pending one. Every server result arrives in onPostExecute and goes to recibirRespuesta,
 * which branches on the error code. The layout field selects whether the progress, form or
 * connection-error view is visible, and it is saved across recreation with the last response and
 * the payment identifiers.
 */
package ar.edu.ixterio.semmobile.activity.comprarcredito;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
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
import ar.edu.ixterio.semmobile.util.JsonUtils;
import ar.edu.ixterio.semmobile.util.SEMUtil;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;

/**
 * Implements TaskCallbacks so the task fragment can report the start, cancellation and result of
 * each request back to this activity.
 */
public class ComprarCreditoMercadoPagoActivity extends AppCompatActivity implements TaskCallbacks {

    private Button mCancelarButton;
    private Button mPagarButton;
    private AppCompatButton mIniciarPagoButton;
    /**
     * Id of the Mercado Pago preference. It is set from a loaded state or from code 114, sent when
     * cancelling, and cleared on code 116.
     */
    private String preferenceId;
    /**
     * Amount of the last started payment after montoSinDecimales, kept as a string so it can be
     * stored in the saved-instance Bundle.
     */
    private String monto;
    /**
     * Stored payment id read from preferences when the last payment is pending; a non-empty value
     * hides the cancel button.
     */
    private String idPago;
    private LinearLayout mContenedorAvisoCarga;
    private TextView mTextoAvisoCarga;
    private Municipio municipio;
    /**
     * Last server response, kept so onResume can replay it after recreation; error branches clear
     * it so they are not replayed.
     */
    private ResponseHttp response;
    private Usuario usuario;
    private SharedPreference preference;
    private View mErrorConexionView;
    private View mFormView;
    private View mFormTransaccion;
    private TextInputEditText mMontoText;
    private TextInputLayout mMontoInputLayout;
    private TextInputEditText mEmailText;
    private TextInputLayout mEmailInputLayout;
    private View mProgressView;
    private CardView mCardView;

    private SEMFragmentTask mFormFragment;

    private static final String TAG_TASK_FRAGMENT = "cta_cte_fragment";
    /**
     * Selects the view for showLayout: 0 progress, 1 form, 3 connection error; any other value
     * leaves all three hidden.
     */
    private int layout = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comprar_credito_mercado_pago);
        configToolbar();
        // Must run before configViews, which reads municipio to decide which input fields to show.
        configModel();
        configViews();
        // Runs last; consultarEstado, iniciarTransaccion and onResume all use mFormFragment
        // without a null check.
        initFragment();
    }

    /**
     * Configurar Toolbar
     */
    private void configToolbar() {
        Toolbar toolbar = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Inflar modelo de datos
     */
    private void configModel() {
        preference = new SharedPreference(this);
        usuario = preference.getUsuario();
        municipio = preference.getMunicipio();
    }

    /**
     * Configurar Views
     */
    private void configViews() {
        //Contenedor de Aviso de Carga
        mContenedorAvisoCarga = findViewById(R.id.contenedor_aviso_carga);
        mTextoAvisoCarga = findViewById(R.id.text_aviso_carga);

        //Formulario Transacción
        mFormTransaccion = findViewById(R.id.form_transaccion);
        mMontoText = findViewById(R.id.monto_edit_text);
        mMontoInputLayout = findViewById(R.id.monto_input_layout);
        mEmailText = findViewById(R.id.email_edit_text);
        mEmailInputLayout = findViewById(R.id.email_input_layout);
        TextView mEmailName = findViewById(R.id.email_txt);

        // For TEL and TELG username types the email field is shown and its keyboard done action
        // submits; otherwise the amount field's done action submits.
        if (municipio.getTipoNombreUsuario().equals("TEL") || municipio.getTipoNombreUsuario().equals("TELG")) {
            mEmailInputLayout.setVisibility(View.VISIBLE);
            mEmailName.setVisibility(View.VISIBLE);
            mEmailText.setOnEditorActionListener((v, id, event) -> {
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                    iniciarTransaccion();
                    return true;
                }
                return false;
            });
        } else {
            mMontoText.setOnEditorActionListener((v, id, event) -> {
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                    iniciarTransaccion();
                    return true;
                }
                return false;
            });
        }


        //Body
        mFormView = findViewById(R.id.cta_cte_form);
        mProgressView = findViewById(R.id.progress_bar);
        mErrorConexionView = findViewById(R.id.error_conexion_layout);

        //Card Estado último Pago
        mCardView = findViewById(R.id.cardView);
        // Hidden until cargarEstado receives a state to show.
        mCardView.setVisibility(View.GONE);

        //Botones
        mIniciarPagoButton = findViewById(R.id.iniciar_button);
        mIniciarPagoButton.setOnClickListener(view -> iniciarTransaccion());
        mPagarButton = findViewById(R.id.pago_button);
        // The pay button is hidden here and in both branches of habilitarIniciarPago, so nothing
        // on this screen shows it.
        mPagarButton.setVisibility(View.GONE);
        mCancelarButton = findViewById(R.id.cancelar_button);
        mCancelarButton.setVisibility(View.GONE);
        mCancelarButton.setOnClickListener(view -> cancelarTransaccion());

        // The notice and its text are shown only when the municipio has a credit-load notice;
        // otherwise the text is set empty.
        mContenedorAvisoCarga.setVisibility((municipio.tieneAvisoCarga()) ? View.VISIBLE : View.GONE);
        mTextoAvisoCarga.setText((municipio.tieneAvisoCarga()) ? municipio.getMensajeAvisoCargaCredito() : "");
    }

    /**
     * Configurar Fragment Tarea Asincrónica
     */
    private void initFragment() {
        // Busco el fragment para reconectarme al task en ejecución
        FragmentManager manager = getSupportFragmentManager();
        // After recreation the fragment is found by tag, so a task that is still running keeps
        // reporting to this activity.
        mFormFragment = (SEMFragmentTask) manager.findFragmentByTag(TAG_TASK_FRAGMENT);

        // Si no existe el fragment, lo instancio
        if (mFormFragment == null) {
            mFormFragment = new SEMFragmentTask();
            // Agrego el fragment al contexto
            manager.beginTransaction().add(mFormFragment, TAG_TASK_FRAGMENT).commit();
        }
    }

    /**
     * Consultar Estado
     */
    private void consultarEstado() {
        if (!mFormFragment.isRunning()) {
            // Set before starting so that the showLayout call in onPreExecute shows the progress
            // view.
            layout = 0;
            HashMap<String, Object> bundle = new HashMap<>();
            bundle.put("usuario", usuario);
            bundle.put("urlSem", municipio.getUrlSem());
            mFormFragment.start(Task.CONSULTAR_ULTIMA_CARGA_TRANSACCION_MP, bundle);
            Log.d(ComprarCreditoMercadoPagoActivity.class.getCanonicalName(), "start -> " + Task.CONSULTAR_ULTIMA_CARGA_TRANSACCION_MP);
        }
    }


    /**
     * Iniciar la Transacción
     */
    private void iniciarTransaccion() {
        //Previene realizar más de una transacción a la vez
        if (mFormFragment.isRunning()) return;

        Boolean cancel = false;
        View focusView = null;

        // Borro los errores.
        mMontoInputLayout.setError(null);
        mMontoInputLayout.setErrorEnabled(false);
        final String monto = mMontoText.getText().toString();

        // Borro los errores.
        mEmailInputLayout.setError(null);
        mEmailInputLayout.setErrorEnabled(false);
        final String email = mEmailText.getText().toString();

        // The email is checked before the amount. If both are empty, both fields show errors and
        // focus ends on the amount field because it is assigned last.
        if ((municipio.getTipoNombreUsuario().equals("TEL") || municipio.getTipoNombreUsuario().equals("TELG")) && TextUtils.isEmpty(email)) {
            mEmailInputLayout.setError(getString(R.string.error_field_required));
            focusView = mEmailText;
            cancel = true;
        }

        // Controlo que el monto no esté vacío
        if (TextUtils.isEmpty(monto)) {
            mMontoInputLayout.setError(getString(R.string.error_field_required));
            focusView = mMontoText;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            layout = 0;
            // The amount passes through montoSinDecimales and is stored in the field, so the value
            // that is sent is also the one saved across recreation.
            Double amount = Double.valueOf(monto);
            this.monto = SEMUtil.montoSinDecimales(amount).toString();
            HashMap<String, Object> bundle = new HashMap<>();
            bundle.put("usuario", usuario);
            bundle.put("urlSem", municipio.getUrlSem());
            bundle.put("monto", this.monto);
            bundle.put("email", email);
            mFormFragment.start(Task.INICIAR_CARGA_TRANSACCION_MP, bundle);
            Log.d(ComprarCreditoMercadoPagoActivity.class.getCanonicalName(), "start -> " + Task.INICIAR_CARGA_TRANSACCION_MP);
        }
    }

    /**
     * Cancelar la Transacción
     */
    private void cancelarTransaccion() {
        // Previene la ejecución de otro task cuando hay uno corriendo
        if (mFormFragment.isRunning()) return;

        // preferenceId is sent as it stands and may be null if no state or preference has been
        // loaded yet.
        layout = 0;
        HashMap<String, Object> bundle = new HashMap<>();
        bundle.put("usuario", usuario);
        bundle.put("urlSem", municipio.getUrlSem());
        bundle.put("preferenceId", preferenceId);
        mFormFragment.start(Task.CANCELAR_CARGA_TRANSACCION_MP, bundle);
        Log.d(ComprarCreditoMercadoPagoActivity.class.getCanonicalName(), "start -> " + Task.CANCELAR_CARGA_TRANSACCION_MP);
    }


    @Override
    public void realizarOperacion(Task transaccion) {
        // Dispatches a task by its type; a null task or any other Task value does nothing.
        if (transaccion != null) {
            switch (transaccion) {
                case INICIAR_CARGA_TRANSACCION_MP:
                    iniciarTransaccion();
                    break;
                case CANCELAR_CARGA_TRANSACCION_MP:
                    cancelarTransaccion();
                    break;
                case CONSULTAR_ULTIMA_CARGA_TRANSACCION_MP:
                    consultarEstado();
                    break;
            }
        }
    }

    /**
     * Recibir respuesta
     *
     * @param responseHttp Respuesta del servidor
     */
    private void recibirRespuesta(ResponseHttp responseHttp) {
        // Stored first so onSaveInstanceState can persist it and onResume can replay it; some
        // branches then clear it.
        setResponse(responseHttp);

        switch (responseHttp.getErrorCode()) {
            //Cargar estado
            case 121:
                layout = 1;
                showLayout();
                // Code 121 carries the last transaction's state in the response extra.
                cargarEstado((ResponseWS) responseHttp);
                break;
            //Sin pago previo: se vuelve a consultar
            case 116:
                layout = 1;
                showLayout();
                // Cleared so a later cancel does not send a stale preference, and the state is
                // queried again.
                preferenceId = null;
                consultarEstado();
                break;
            case 118:
                // Code 118 queries the state again without changing the layout, so the progress
                // view set by consultarEstado stays visible.
                consultarEstado();
                break;
            //Abrir el WebViewMercadoPago
            case 114:
                ResponseWS responseWS = (ResponseWS) responseHttp;
                // The preference id is kept, then this activity starts the payment web page and
                // finishes.
                preferenceId = responseWS.getExtra().getPreferenceId();
                openWebViewMercadoPago(responseWS.getExtra().getPreferenceUrl());
                break;
            //Monto Incorrecto
            case 112:
                layout = 1;
                showLayout();
                mMontoInputLayout.setError(responseHttp.getMessageError());
                break;
            // Code 7, -1 and -2 show the connection-error view, whose retry calls reintentar; the
            // response is cleared so onResume does not replay the error.
            case 7:
                layout = 3;
                showLayout();
                setResponse(null);
                break;
            case -2:
            case -1:
                layout = 3;
                showLayout();
                setResponse(null);
                break;
            case 11:
                // Code 11 ends the session with the server's message.
                SEMUtil.cerrarSesion(this, responseHttp.getMessageError());
                break;
            default:
                // Any other code returns to the form and shows the server message as a long toast.
                layout = 1;
                showLayout();
                Toast.makeText(getApplicationContext(), responseHttp.getMessageError(), Toast.LENGTH_LONG).show();
                setResponse(null);
                break;
        }
    }

    /**
     * Cargar estado
     *
     * @param responseWS Respuesta del servidor
     */
    private void cargarEstado(ResponseWS responseWS) {
        // The preference id always comes from the loaded state, so a cancel acts on the last
        // transaction the server reported.
        preferenceId = responseWS.getExtra().getPreferenceId();
        mCardView.setVisibility(View.VISIBLE);
        TextView mEstadoTextView = findViewById(R.id.estadoUltOp);
        // Cancelled, refunded and paid states clear the stored payment id, prefill the amount with
        // the last amount and show the form. A pending state hides the form and shows the cancel
        // button. Any other state leaves the form as it was.
        if (responseWS.getExtra().getEstado().equals(EstadoMP.CANCELADA.getNombre())) {
            mEstadoTextView.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_user_cancelled))));
            preference.setIdPagoMp("");
            mMontoText.setText(SEMUtil.doubleToStringSinDecimales(SEMUtil.convertirMonto(responseWS.getExtra().getMonto())));
            habilitarIniciarPago(true);
        } else if (responseWS.getExtra().getEstado().equals(EstadoMP.DEVUELTA.getNombre())) {
            mEstadoTextView.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_reintegrada))));
            preference.setIdPagoMp("");
            mMontoText.setText(SEMUtil.doubleToStringSinDecimales(SEMUtil.convertirMonto(responseWS.getExtra().getMonto())));
            habilitarIniciarPago(true);
        } else if (responseWS.getExtra().getEstado().equals(EstadoMP.PAGA.getNombre())) {
            mEstadoTextView.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_payed))));
            preference.setIdPagoMp("");
            mMontoText.setText(SEMUtil.doubleToStringSinDecimales(SEMUtil.convertirMonto(responseWS.getExtra().getMonto())));
            habilitarIniciarPago(true);
        } else if (responseWS.getExtra().getEstado().equals(EstadoMP.PENDIENTE.getNombre())) {
            mEstadoTextView.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, getString(R.string.estado_pending))));
            habilitarIniciarPago(false);
            idPago = preference.getIdPagoMp();

            // A pending payment that already has a stored id hides the cancel button again, after
            // habilitarIniciarPago(false) showed it.
            if (!idPago.isEmpty())
                mCancelarButton.setVisibility(View.GONE);
        }
        TextView mMontoTextView = findViewById(R.id.montoUltOp);
        // The last amount is shown in every state, converted with convertirMonto and formatted
        // with a "$" prefix.
        mMontoTextView.setText(SEMUtil.fromHtml(getString(R.string.monto_ult_pago, SEMUtil.doubleToString(SEMUtil.convertirMonto(responseWS.getExtra().getMonto()), "$"))));
    }

    /**
     * Habilitar el botón de iniciar pago
     *
     * @param estado Prendido o Apagado
     */
    private void habilitarIniciarPago(Boolean estado) {
        // true shows the amount form and hides cancel; false hides the form and shows only the
        // cancel button.
        if (estado) {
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
     * Reintentar el pedido fallido
     *
     * @param view Vista
     */
    public void reintentar(View view) {
        // Runs the last task the fragment recorded again through realizarOperacion; does nothing
        // if no task has run yet.
        if (mFormFragment.getmTask() != null) {
            realizarOperacion(mFormFragment.getmTask());
        }
    }

    /**
     * Mostrar el layout correspondiente
     */
    private void showLayout() {
        // All three views are hidden first, so at most one is visible afterwards.
        mProgressView.setVisibility(View.GONE);
        mFormView.setVisibility(View.GONE);
        mErrorConexionView.setVisibility(View.GONE);
        switch (layout) {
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
     * Abrir el WebViewMercadoPago
     *
     * @param url URL de inicio de pago
     */
    private void openWebViewMercadoPago(String url) {
        Intent openActivity = new Intent().setClass(this, MercadoPagoWebActivity.class);
        openActivity.putExtra("url", url);
        startActivity(openActivity);
        // Finishing removes this screen, so leaving the web page does not return to a form with an
        // outdated state.
        finish();
    }

    @Override
    public void setResponse(ResponseHttp responseHttp) {
        this.response = responseHttp;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            String respuesta = savedInstanceState.getString("response");
            if (respuesta != null) {
                // The response was saved as Gson JSON and is always restored as a ResponseWS,
                // whatever its original type was.
                ResponseWS responseWS = JsonUtils.gson().fromJson(respuesta, ResponseWS.class);
                setResponse(responseWS);
            }
            monto = savedInstanceState.getString("monto");
            preferenceId = savedInstanceState.getString("preferenceId");
            idPago = savedInstanceState.getString("idPago");
            // getInt gives 0 when the key is missing, which selects the progress view.
            layout = savedInstanceState.getInt("layout");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (response != null) {
            // Saved only when present; the monto, preferenceId and idPago values are saved even
            // when null.
            outState.putString("response", JsonUtils.gson().toJson(response));
        }
        outState.putString("monto", monto);
        outState.putString("preferenceId", preferenceId);
        outState.putString("idPago", idPago);
        outState.putInt("layout", layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the view for the current layout: 1 on first start, or the restored value after
        // recreation.
        showLayout();
        // Resets to the form state before a stored response is replayed, which may switch to the
        // pending view again.
        habilitarIniciarPago(true);
        if (response != null) {
            // Replays a stored response, for example after rotation, running the same branch of
            // recibirRespuesta again.
            recibirRespuesta(response);
        }
        // The state is queried here only before the fragment has run any task; later queries come
        // from the response branches.
        if (mFormFragment.getmTask() == null) {
            consultarEstado();
        }
    }

    @Override
    public void onCancelled() {
        // Shows whatever layout the request set when it started, usually the progress view.
        showLayout();
    }

    @Override
    public void onPreExecute() {
        // Each start method sets layout to 0 before starting, so the progress view is shown here.
        showLayout();
    }

    @Override
    public void onProgressUpdate(int percent) {
    }

    @Override
    public void onPostExecute(ResponseHttp resultado) {
        // Every result, successful or not, goes through the error-code branches in
        // recibirRespuesta.
        recibirRespuesta(resultado);
    }
}
