/*
 * Shows the user's last Ecopago transaction and lets them start a new credit purchase for an
 * amount, or open or cancel a pending one. Every network call goes through one SEMFragmentTask,
 * which is looked up by tag or added in onCreate, and is started with a parameter map. Results
 * come back through onPostExecute into recibirRespuesta, which reads the error code to choose a
 * screen and the next step. The int layout field picks which of three views showLayout displays: 0
 * for progress, 1 for the form and 3 for the connection error. That field, the response, amount,
 * type and preference id go into the instance-state Bundle and are replayed in onResume, so
 * onCreate must bind the views and the fragment before any request.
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

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;

/**
 * Clase para consultar e iniciar operaciones de
 * pagos con Ecopago.
 */
public class ComprarCreditoEcopagoActivity extends AppCompatActivity implements
        TaskCallbacks {

    /**
     * Tag para fragments de tareas.
     */
    private static final String TAG_TASK_FRAGMENT = "cta_cte_fragment";

    // Campos de instancia
    private TextInputEditText mMontoText;
    /**
     * Holds the "required" error for the amount; iniciarTransaccion clears it before each new
     * check.
     */
    private TextInputLayout mMontoInputLayout;
    /**
     * Esta acción nos informará que layout visualizaremos. Cualquier proceso
     * que demore tiempo, hace que cambiemos el layout.
     */
    private int layout = 1;
    /**
     * Indica si se habilita el campo, según el último estado de la transacción.
     */
    private Boolean iniciarPago = true;
    /**
     * Guarda el tipo de operación.
     */
    private String tipo;
    /**
     * Monto a pagar.
     */
    private String monto;
    /**
     * External Reference.
     */
    private String preferenceId;
    /**
     * Usuario actual de la aplicación.
     */
    private Usuario usuario;
    /**
     * Esta clase guarda el municipio actual.
     */
    private Municipio municipio;
    /**
     * Aviso de carga.
     */
    private LinearLayout mContenedorAvisoCarga;
    /**
     * Texto de aviso de carga.
     */
    private TextView mTextoAvisoCarga;
    /**
     * Campos de pantalla.
     */
    private View mFormView;
    /**
     * Amount entry block; habilitarIniciarPago shows it in place of the pay and cancel buttons, or
     * hides all three.
     */
    private View mFormTransaccion;
    private View mProgressView;
    private View mErrorConexionView;
    /**
     * Pay and cancel are hidden in onCreate and appear only for a pending card transaction.
     */
    private Button mPagarButton;
    private Button mCancelarButton;
    private CardView mCardView;

    /**
     * Task que llamará a internet.
     */
    private SEMFragmentTask mFormFragment;
    /**
     * Respuesta del WS.
     */
    private ResponseHttp response;

    /**
     * Cancelar una transacción.
     */
    private void cancelarTransaccion() {
        // Only one request runs at a time; a click while the task runs is ignored, so requests
        // never overlap.
        if (mFormFragment.isRunning()) {
            return;
        }
        // setLayout only records 0; the progress view appears when showLayout runs, as it does in
        // onPreExecute.
        setLayout(0);
        HashMap<String, Object> metodos = new HashMap<>();
        metodos.put("usuario", usuario);
        metodos.put("urlSem", municipio.getUrlSem());
        // The id comes from the last pending state stored by cargarEstado or restored from the
        // Bundle, and is null if neither set it.
        metodos.put("preferenceId", getPreferenceId());
        mFormFragment.start(Task.CANCELAR_TRANSACCION_ECOPAGO, metodos);
        Log.d(ComprarCreditoEcopagoActivity.class.getCanonicalName(), "start -> " + Task.CANCELAR_TRANSACCION_ECOPAGO);
    }

    /**
     * Carga el estado de una operación y la habilita.
     *
     * @param responseWS Respuesta del WS.
     */
    private void cargarEstado(ResponseWS responseWS) {
        // The card with the last operation stays hidden from onCreate until a state is loaded
        // here.
        mCardView.setVisibility(View.VISIBLE);
        setTipo(responseWS.getExtra().getTipo());
        String estadoUltOp;
        TextView estadoUltOpText = findViewById(R.id.estadoUltOp);
        // The state is compared with the names of three EstadoEcopago values; any other value
        // leaves the status text and iniciarPago as they were, though the amount line below is
        // still updated.
        if (responseWS.getExtra().getEstado().equals(EstadoEcopago.CANCELADA.getNombre())) {
            estadoUltOp = getString(R.string.estado_user_cancelled);
            estadoUltOpText.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, estadoUltOp)));
            //Si se canceló, permito un nuevo monto.
            setIniciarPago(true);
            // The last amount is prefilled as a suggestion, turned into a number by convertirMonto
            // and written without decimals.
            mMontoText.setText(SEMUtil.doubleToStringSinDecimales(SEMUtil.convertirMonto(responseWS.getExtra().getMonto())));
            habilitarIniciarPago();
        } else if (responseWS.getExtra().getEstado().equals(EstadoEcopago.PAGA.getNombre())) {
            estadoUltOp = getString(R.string.estado_payed);
            estadoUltOpText.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, estadoUltOp)));
            //Si pagó, permito un nuevo monto.
            setIniciarPago(true);
            mMontoText.setText(SEMUtil.doubleToStringSinDecimales(SEMUtil.convertirMonto(responseWS.getExtra().getMonto())));
            habilitarIniciarPago();
        } else if (responseWS.getExtra().getEstado().equals(EstadoEcopago.PENDIENTE.getNombre())) {
            // Only the pending branch stores the preference id that cancelarTransaccion later
            // sends.
            setPreferenceId(responseWS.getExtra().getPreferenceId());
            estadoUltOp = getString(R.string.estado_pending);
            estadoUltOpText.setText(SEMUtil.fromHtml(getString(R.string.estado_ult_pago, estadoUltOp)));
            //Si está pendiente, debe completar o cancelar. No se permite un nuevo pago.
            setIniciarPago(false);
            habilitarIniciarPago();
        }
        TextView montoUltOp = findViewById(R.id.montoUltOp);
        montoUltOp.setText(SEMUtil.fromHtml(getString(R.string.monto_ult_pago, SEMUtil.doubleToString(SEMUtil.convertirMonto(responseWS.getExtra().getMonto()), "$"))));
    }

    /**
     * Completa la transacción una vez iniciada.
     */
    private void completarPago() {
        // The URL is read from the stored response cast to ResponseWS, so this works only while
        // response still holds a ResponseWS, as it does after codes 163 and 164.
        Intent intent = new Intent().setClass(this, EcopagoWebActivity.class);
        intent.putExtra("url", ((ResponseWS) getResponse()).getExtra().getPreferenceUrl());
        startActivity(intent);
        // finish() takes this screen off the back stack, so going back from the payment page does
        // not return here.
        finish();
    }

    /**
     * Accede al Web Service para pedir el estado de Ecopago.
     */
    private void consultarEstado() {
        // Same guard as the other requests: a query is not started while a task runs.
        if (mFormFragment.isRunning()) {
            return;
        }
        setLayout(0);
        HashMap<String, Object> metodos = new HashMap<>();
        metodos.put("usuario", usuario);
        metodos.put("urlSem", municipio.getUrlSem());
        mFormFragment.start(Task.CONSULTAR_ULTIMA_TRANSACCION_ECOPAGO, metodos);
        Log.d(ComprarCreditoEcopagoActivity.class.getCanonicalName(), "start -> " + Task.CONSULTAR_ULTIMA_TRANSACCION_ECOPAGO);
    }

    /**
     * Muestra u oculta el formulario según el estado de la transacción.
     */
    private void habilitarIniciarPago() {
        // While a new payment is allowed, only the amount form shows.
        if (getIniciarPago()) {
            mFormTransaccion.setVisibility(View.VISIBLE);
            mPagarButton.setVisibility(View.GONE);
            mCancelarButton.setVisibility(View.GONE);
        } else {
            // tipo is read here, so it has to be set whenever iniciarPago is false; cargarEstado
            // sets it before clearing the flag, and the Bundle restores both together.
            if (getTipo().equals("EcashCargaCreditoTarjeta") || getTipo().equals("EcopagoCargaCreditoTarjeta")) {
                mFormTransaccion.setVisibility(View.GONE);
                mPagarButton.setVisibility(View.VISIBLE);
                mCancelarButton.setVisibility(View.VISIBLE);
            } else {
                mFormTransaccion.setVisibility(View.GONE);
                mPagarButton.setVisibility(View.GONE);
                mCancelarButton.setVisibility(View.GONE);
                // For other pending types nothing can be done on this screen, and only the toast
                // is shown.
                Toast.makeText(getApplicationContext(), "Complete el pago en su cuenta de Ecash", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Accede al Web Service para iniciar una transacción.
     */
    private void iniciarTransaccion() {
        if (mFormFragment.isRunning()) {
            return;
        }
        // Resetear errores.
        mMontoInputLayout.setError(null);
        mMontoInputLayout.setErrorEnabled(false);

        // Guardar valores.
        String monto = mMontoText.getText().toString();

        boolean cancelar = false;
        View focusView = null;

        // Verifica ingreso de monto.
        if (TextUtils.isEmpty(monto)) {
            mMontoInputLayout.setError(getString(R.string.error_field_required));
            focusView = mMontoText;
            cancelar = true;
        }

        if (cancelar) {
            // Usar focus para errores.
            focusView.requestFocus();
        } else {
            setLayout(0);
            // The text is parsed as a double and passed through montoSinDecimales; the result, as
            // a string, is kept in the field and sent as "monto".
            setMonto(SEMUtil.montoSinDecimales(Double.valueOf(monto)).toString());
            HashMap<String, Object> metodos = new HashMap<>();
            metodos.put("usuario", usuario);
            metodos.put("urlSem", municipio.getUrlSem());
            metodos.put("monto", getMonto());
            mFormFragment.start(Task.INICIAR_TRANSACCION_ECOPAGO, metodos);
            Log.d(ComprarCreditoEcopagoActivity.class.getCanonicalName(), "start -> " + Task.INICIAR_TRANSACCION_ECOPAGO);
        }
    }

    /**
     * Procesa las respuesta recibida por la consulta al web service.
     *
     * @param response la respuesta del web service.
     */
    private void recibirRespuesta(ResponseHttp response) {
        // The response is stored first. Codes -2, -1, 1, 7 and 180 clear it again, while the other
        // cases keep it, so onResume can replay it and completarPago can read the URL.
        setResponse(response);
        switch (response.getErrorCode()) {
            // Codes -2, -1 and 7 all end on the connection error view, where reintentar runs the
            // fragment's last task again.
            case -2:
                setResponse(null);
                setLayout(3);
                showLayout();
                break;
            case -1:
                //Error en la conexión
                setResponse(null);
                setLayout(3);
                showLayout();
                break;
            // The form comes back with the server message, and the response is cleared so onResume
            // does not show the toast again.
            case 1:
                //Se produjo un error.
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), response.getMessageError(), Toast.LENGTH_LONG).show();
                setResponse(null);
                break;
            case 7:
                setResponse(null);
                setLayout(3);
                showLayout();
                break;
            // The session is closed with the server message, and the layout is left as it is.
            case 11:
                //Cierra la sesión del usuario.
                SEMUtil.cerrarSesion(this, response.getMessageError());
                break;
            // 163 opens the web payment page for the transaction that was just started.
            case 163:
                completarPago();
                break;
            // 164 shows the form and fills the card with the last operation's state.
            case 164:
                setLayout(1);
                showLayout();
                cargarEstado((ResponseWS) response);
                break;
            // 165 runs a new state query instead of changing the screen.
            case 165:
                consultarEstado();
                break;
            case 166:
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), response.getMessageError(), Toast.LENGTH_LONG).show();
                break;
            case 167:
                setLayout(1);
                showLayout();
                break;
            case 172:
                setLayout(1);
                showLayout();
                break;
            case 180:
                setLayout(1);
                showLayout();
                Toast.makeText(getApplicationContext(), response.getMessageError(), Toast.LENGTH_LONG).show();
                setResponse(null);
                break;
        }
    }

    /**
     * Actualiza la visualización del layout.
     */
    private void showLayout() {
        // All three views are hidden first so exactly one shows; a value other than 0, 1 or 3
        // leaves all three hidden.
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

    public Boolean getIniciarPago() {
        return iniciarPago;
    }

    public int getLayout() {
        return layout;
    }

    public String getMonto() {
        return monto;
    }

    public Municipio getMunicipio() {
        return municipio;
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

    /**
     * Abre un activity para ver ayuda.
     *
     * @param view la vista.
     */
    public void masInformacion(View view) {
        // Help opens on top of this screen, which stays open.
        Intent intent = new Intent(this, AyudaActivity.class);
        startActivity(intent);
    }

    /**
     * Callback que ejecuta si se cancela el task.
     */
    @Override
    public void onCancelled() {
        // The current layout value is shown again, and it may still be 0, the progress view.
        showLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comprar_credito_ecopago);

        Toolbar toolbar = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // User and municipio are read again on each creation; municipio is used just below and in
        // every request, so it has to be present.
        SharedPreference sharedPreference = new SharedPreference(this);
        usuario = sharedPreference.getUsuario();
        municipio = sharedPreference.getMunicipio();

        mContenedorAvisoCarga = findViewById(R.id.contenedor_aviso_carga);
        mTextoAvisoCarga = findViewById(R.id.text_aviso_carga);
        mFormTransaccion = findViewById(R.id.form_transaccion);
        mMontoText = findViewById(R.id.monto_edit_text);
        mMontoInputLayout = findViewById(R.id.monto_input_layout);
        mFormView = findViewById(R.id.cta_cte_form);
        mProgressView = findViewById(R.id.progress_bar);
        mErrorConexionView = findViewById(R.id.error_conexion_layout);
        mCardView = findViewById(R.id.cardView);
        mCardView.setVisibility(View.GONE);

        // The load notice shows only when the municipio has one; otherwise its text is emptied.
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

        FragmentManager fm = getSupportFragmentManager();
        // Looking the fragment up by tag lets a re-created activity reuse the existing fragment
        // and its task; a new one is added only when none is found.
        mFormFragment = (SEMFragmentTask) fm.findFragmentByTag(TAG_TASK_FRAGMENT);

        // Si el fragment es nulo, comenzar uno nuevo.
        if (mFormFragment == null) {
            mFormFragment = new SEMFragmentTask();
            fm.beginTransaction().add(mFormFragment, TAG_TASK_FRAGMENT).commit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPostExecute(ResponseHttp response) {
        recibirRespuesta(response);
    }

    @Override
    public void onPreExecute() {
        // This shows whatever layout was set before start, which is 0 (progress) for all three
        // requests.
        showLayout();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // The saved response is JSON from Gson and is always rebuilt as ResponseWS, which
            // completarPago and cargarEstado cast it to.
            String responseDB = savedInstanceState.getString("response");
            if (responseDB != null) {
                setResponse(JsonUtils.gson().fromJson(responseDB, ResponseWS.class));
            }
            setMonto(savedInstanceState.getString("monto"));
            // getBoolean and getInt return false and 0 for a missing key, but onSaveInstanceState
            // always writes both.
            setIniciarPago(savedInstanceState.getBoolean("iniciarPago"));
            setLayout(savedInstanceState.getInt("layout"));
            setTipo(savedInstanceState.getString("tipo"));
            setPreferenceId(savedInstanceState.getString("preferenceId"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The order matters: restored views are shown first, then a kept response is replayed to
        // rebuild the card or move on, and only then is the state queried if nothing has run yet.
        showLayout();
        habilitarIniciarPago();
        if (getResponse() != null) {
            recibirRespuesta(getResponse());
        }
        // A null task means this fragment has not started any request, as on first launch, so the
        // last transaction is queried.
        if (mFormFragment.getmTask() == null) {
            consultarEstado();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (getResponse() != null) {
            // The response is saved only when it is not null, so cleared error responses are not
            // replayed after re-creation.
            savedInstanceState.putString("response", JsonUtils.gson().toJson(getResponse()));
        }
        savedInstanceState.putString("monto", getMonto());
        savedInstanceState.putBoolean("iniciarPago", getIniciarPago());
        // The raw layout value is saved, so a re-created activity returns to the same view,
        // progress included.
        savedInstanceState.putInt("layout", this.layout);
        savedInstanceState.putString("tipo", getTipo());
        savedInstanceState.putString("preferenceId", getPreferenceId());
    }

    /**
     * Callback para el botón para que regrese a la anterior activity.
     *
     * @return siempre false.
     */
    @Override
    public boolean onSupportNavigateUp() {
        // The screen closes itself; false is returned after finish.
        finish();
        return false;
    }

    /**
     * Callback para realizar una tarea de la activity.
     */
    @Override
    public void realizarOperacion(Task task) {
        // A null task is ignored, and Task values other than these three do nothing.
        if (task != null) {
            switch (task) {
                case CONSULTAR_ULTIMA_TRANSACCION_ECOPAGO:
                    consultarEstado();
                    break;
                case INICIAR_TRANSACCION_ECOPAGO:
                    iniciarTransaccion();
                    break;
                case CANCELAR_TRANSACCION_ECOPAGO:
                    cancelarTransaccion();
                    break;
                default:
                    break;
            }
        }
    }

    public void reintentar(View view) {
        // From the error view this repeats the fragment's last task with the current fields; it
        // does nothing if no task was ever started.
        if (mFormFragment.getmTask() != null) {
            realizarOperacion(mFormFragment.getmTask());
        }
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

    public void setMunicipio(Municipio municipio) {
        this.municipio = municipio;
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

    @Override
    public void onProgressUpdate(int progress) {
    }
}
